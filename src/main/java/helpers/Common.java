/*
 * Groups device and app helpers around one Context: network checks, a blocking progress dialog,
 * phone identifiers, package checks and uninstall, and the app version. It also refreshes the
 * client-reply table. peticionTablaRespuestaCliente sends method "100" with the stored user id and
 * registers this object as listener, then onResultsSucceeded passes the JSON reply to
 * procesarTabla, which replaces the local rows. Logos are read from a logo folder under the app's
 * files directory. When one is missing, cargarLogo starts DownloadLogo, which downloads it in the
 * background and saves it as PNG under the same name for later calls.
 */
package helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenvador.zenvadorV2.PeticionProcesarHide;
import com.zenvador.zenvadorV2.R;
import com.zenvador.zenvadorV2.ResultsListener;

import nordemex.DBManagerCommon;
import nordemex.DBManagerUsuarios;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common implements ResultsListener {

    /**
     * Created in the constructor with the given context and reused by every show and hide call, so
     * one Common drives a single dialog object.
     */
    ProgressDialog dialog;

    private Context context;
    /**
     * Request code sent with the uninstall intent; the activity's onActivityResult receives the
     * outcome under this value.
     */
    private int UNINSTALL_REQUEST_CODE = 1;
    private Cursor datoDeUsuario;
    /**
     * Public and shared: each request clears and refills it, so it always holds the parameters of
     * the last request sent.
     */
    public ArrayList<String> parametrosHTTP = new ArrayList<>();
    public Common(Context context){
        this.context = context;
        dialog = new ProgressDialog(this.context,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }

    /**
     * Returns true only when a Wi-Fi NetworkInfo exists and reports connected; a missing
     * ConnectivityManager or network entry gives false.
     */
    public Boolean conectadoWifi(){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager!=null){
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(connectivityManager.TYPE_WIFI);
            if (networkInfo!=null && networkInfo.isConnected()){
                return true;
            }else return false;
        }else return false;
    }

    /**
     * Same check as conectadoWifi but for the mobile network type; both can be false at once, for
     * example with no active connection.
     */
    public Boolean conectadoRedMovil(){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager!=null){
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(connectivityManager.TYPE_MOBILE);
            if (networkInfo!=null && networkInfo.isConnected()){
                return true;
            }else return false;
        }else return false;
    }

    /**
     * Muestra una alerta diciendo que por favor espere hasta que el sistema termine de realizar
     * tareas
     */
    public void ShowProgressDialog(){
        dialog.setTitle("Por Favor Espere");
        dialog.setMessage("Cargando....");
        // The back key and outside touches can't close it, so the caller must call
        // HideProgressDialog when the work ends or the dialog stays up.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        dialog.setIcon(R.mipmap.logo);
        dialog.show();
    }

    /**
     * Elimina la alerta del ProgressDialog
     */
    public void HideProgressDialog(){
        // The isShowing check makes a call with no dialog on screen do nothing.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Retorna en un String el IMEI del dispositivo, o null si no hay permiso o no esta disponible
     */
    public String obtenerIMEI(){
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
            Log.i("Mensaje", "No tiene permiso para obtener IMEI");
            return null;
        }else{
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getDeviceId()!=null){
                return telephonyManager.getDeviceId();
            }
            else{
                return  null;
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when no installed package has that name, which
     * becomes false; any installed package gives true.
     */
    public boolean existeApp(String nombre){
        PackageManager pm = context.getPackageManager();
        try{
            pm.getPackageInfo(nombre, PackageManager.GET_ACTIVITIES);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }

    }

    /**
     * The context given to the constructor must be an Activity, since the uninstall screen is
     * started for a result; EXTRA_RETURN_RESULT asks the system to report the outcome back under
     * UNINSTALL_REQUEST_CODE.
     */
    public void uninstallApp(String nombre){

        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + nombre));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true );
        ((Activity)context).startActivityForResult(intent,UNINSTALL_REQUEST_CODE);

    }

    /**
     * Reads versionName from this app's own PackageInfo; if the lookup fails the error is logged
     * and an empty string is returned instead.
     */
    public String getVersionName(){
        String version = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Error.Version", "Ha habido un error al obtener la Version :S" , e);
            version = "";
        }
        return version;
    }

    /**
     * Takes the user id from column 11 of the first user row, so at least one stored user must
     * exist; the reply is handled later in onResultsSucceeded.
     */
    public void peticionTablaRespuestaCliente(){
        datoDeUsuario = new DBManagerUsuarios(context).cargarCursorUsuario();
        datoDeUsuario.moveToFirst();

        String usuario_id = datoDeUsuario.getString(11).toString();
        // The cursor is closed as soon as the id is copied, before the request starts.
        datoDeUsuario.close();

        parametrosHTTP.clear();
        parametrosHTTP.add("100"); //Metodo
        parametrosHTTP.add(usuario_id);

        PeticionProcesarHide peticionProcesarHide = new PeticionProcesarHide(context,parametrosHTTP);
        peticionProcesarHide.setOnResultsListener(this);
        peticionProcesarHide.execute();
    }

    /**
     * The whole reply is parsed first, so text that is not a JSON array throws before the table is
     * touched. Old rows are then deleted and each object is inserted in order; an object missing
     * one of the four keys throws midway, leaving only the rows inserted before it.
     */
    private void procesarTabla(String result) throws JSONException{
        JSONArray jsonArrayData = new JSONArray(result);

        DBManagerCommon commonManager = new DBManagerCommon(context);
        commonManager.deleteRespuesta();

        for (int i=0; i< jsonArrayData.length();i++){
            JSONObject dato = jsonArrayData.getJSONObject(i);

            String id = dato.getString("id");
            String texto = dato.getString("texto");
            String codigo = dato.getString("codigo");
            String respuestas_cliente_tipos_id = dato.getString("repuestas_cliente_tipos_id");

            commonManager.insertar(id,texto,codigo,respuestas_cliente_tipos_id);
        }

    }

    @Override
    public void onResultsSucceeded(String result) {
        // Without a connection the reply is null; the request has already said so.
        if (result == null) return;
        try {
            procesarTabla(result);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Takes two strings: index 0 is the URL to fetch and index 1 the file name to save under. The
     * name is stored in doInBackground and read in onPostExecute, which runs after it on the UI
     * thread.
     */
    private class DownloadLogo extends AsyncTask<String, String,Bitmap>{
        String nombreArchivo = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed download gives null, so nothing is written and the next cargarLogo call
            // starts a new download.
            if (bitmap!=null){
                guardarLogo(bitmap,nombreArchivo,"/logo");
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            nombreArchivo = strings[1];
            return descargarLogo(strings[0]);
        }
    }

    /**
     * Any error while opening or decoding the stream is printed and null is returned.
     */
    private Bitmap descargarLogo(String nombre){
        Bitmap bm = null;
        try{
            URL aURL = new URL(nombre);
            InputStream is = aURL.openStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Writes into the files directory plus the given folder, creating the folder first if needed;
     * an existing file with the same name is overwritten. PNG is lossless, so the quality value
     * 100 has no effect.
     */
    private void guardarLogo(Bitmap finalBitmap,String name,String folder) {
        String path = context.getFilesDir() + folder;
        File myDir = new File(path);
        if (!myDir.exists()){
            myDir.mkdirs();
        }


        String fname = name;
        File file = new File (myDir, fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: name "a.png" reads filesDir/logo/a.png. The first call with no such file returns
     * null, and a later call, made once the download has saved the file, decodes and returns it.
     */
    public Bitmap cargarLogo(String name){
        Bitmap imagen = null;
        String archivo = context.getFilesDir() + "/logo/" + name;

        File newFile = new File(archivo);
        long longitud = newFile.length();
        boolean exist = newFile.exists();
        // Si no hay copia local valida se descarga en segundo plano y se devuelve null
        if (!(newFile.exists() && newFile.length()>0)){
            new DownloadLogo().execute(HTTPcontroladores.PeticionHTTP.urlServidor("http://dev-api.example/logos/"+name),name);
        }else{
            imagen = loadImageBitmap(context,archivo);
        }

        return imagen;

    }

    /**
     * BitmapFactory.decodeFile returns null when the path does not exist or can't be decoded, so
     * callers must handle a null result.
     */
    public Bitmap loadImageBitmap(Context context, String imageName) {
        Bitmap bitmap = null;

        try{
            bitmap = BitmapFactory.decodeFile(imageName);

        }catch (Exception e) {
            Log.d("saveImage", "Exception 3, Something went wrong!");
            e.printStackTrace();
        }
        return bitmap;
    }

    public void getSimCardInfo(){
        String simOperatorName= null;
        String imeiSIM=null;
        String simSerialNumber=null;
        ArrayList<String> lista = new ArrayList<>();
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is read before the permission check, so it is collected even when the
        // method returns early below.
        simOperatorName = telephonyManager.getNetworkOperatorName();
        lista.add(simOperatorName);

        // Como en obtenerIMEI: sin el permiso de estado del telefono no se leen IMEI ni serie
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
            return;
        }

        imeiSIM = telephonyManager.getImei();

        lista.add(imeiSIM);

        simSerialNumber = telephonyManager.getSimSerialNumber();

        lista.add(simSerialNumber);
    }
}
