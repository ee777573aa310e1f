/*
 * Launch screen that, once permissions allow, registers or refreshes the installation id through a
 * background request, checks for a newer app version and shows the distributor logo. When the
 * version check finishes, or the no-connection dialog is dismissed, HayUsuarioRegistrado picks the
 * next step. A stored user row sends the app to MenuPrincipal after a delay; otherwise the token
 * field and buttons are shown. Pressing access hands the token to PeticionProcesar with its return
 * screens and finishes this screen. Fields such as idInstall, context and versionChecker are set
 * along init's chain and read later by callbacks, so those callbacks depend on init having run
 * first.
 */
package com.zenvador.zenvadorV2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.Common;
import helpers.MensajesAlerta;
import helpers.VersionChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import validaciones.ValidarSolicitudUsuario;

public class InicioApp extends AppCompatActivity implements com.zenvador.zenvadorV2.ResultsListener {
    /**
     * Shared by both permission requests and matched in onRequestPermissionsResult; any other code
     * is passed to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    private Button botonAcceder;

    private Context context;
    private String Response;
    private Common common;
    private Button registrarcuenta;
    private EditText token;
    private Bundle parametroIntent;

    private ProgressDialog dialog;

    /**
     * Rebuilt by existeCodigoInstall before each install request; order is fixed: operation "10",
     * install id, imei, version name, "0".
     */
    public ArrayList<String> parametrosHTTP = new ArrayList<>();
    /**
     * Set by validarParametros to a one-element list holding the raw token text, then forwarded as
     * parametroRetornoExito.
     */
    private ArrayList<String> cuentaUsuarioDipositivo;
    private String idDistribuidor = null;
    private String codigo;
    /**
     * An empty string means no id was stored and a new one was requested; onResultsSucceeded uses
     * that to decide whether to save the reply.
     */
    private String idInstall;
    private TextView id;
    private ImageView logo;
    private Bitmap logoDistribuidor;
    private TextView titulo;
    private ProgressBar cargando;

    private static final String TAG = "InicioApp.java";
    private VersionChecker versionChecker;
    DBManagerUsuarios dbManagerUsuarios;

    /**
     * Matched in onActivityResult to recognise the reply to uninstallApp.
     */
    private  int UNINSTALL_REQUEST_CODE = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MensajesAlerta.mensajeParaUsuario(this);

        common = new Common(this);
        dbManagerUsuarios = new DBManagerUsuarios(this);

        // On Android M and above, init waits for permissions: verifyPermission calls it at once if
        // they are already granted, otherwise onRequestPermissionsResult calls it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            verifyPermission();
        }else {
            init();
        }
        titulo = (TextView) findViewById(R.id.titulo);
        botonAcceder = (Button) findViewById(R.id.acceder);
        registrarcuenta = (Button) findViewById(R.id.registrarcuenta);
        cargando = (ProgressBar) findViewById(R.id.progressBar2);
        token = (EditText) findViewById(R.id.token);
        id = (TextView) findViewById(R.id.tvidinstall);
        // All login widgets start hidden; HayUsuarioRegistrado reveals them only when no user row
        // is stored.
        titulo.setVisibility(View.INVISIBLE);
        botonAcceder.setVisibility(View.INVISIBLE);
        token.setVisibility(View.INVISIBLE);
        registrarcuenta.setVisibility(View.INVISIBLE);
        id.setVisibility(View.INVISIBLE);
        // When init has already run, existeCodigoInstall has set idInstall to the stored id or to
        // an empty string; otherwise the field is still null and the label shows "null" until
        // onResultsSucceeded rewrites it.
        id.setText("Id Instalacion: "+idInstall);



    }

    private void init() {
        // The install request is sent only over Wi-Fi or mobile data; without either, the dialog's
        // Ok button still moves startup on to the account check.
        if(common.conectadoWifi() || common.conectadoRedMovil()){

            existeCodigoInstall();
        }else{
            showAlertDialog("Aun no esta conectado","Favor verificar su conexion a Internet.");

        }

        // The version check and the logo load run whether or not there is a connection.
        ActualizacionApp();
        cargarLogo();
    }

    private  void cargarLogo(){

        // Only the first user row is read; with no row the logo view is left as the layout set it.
        Cursor cur = dbManagerUsuarios.cargarCursorUsuario();
        if ((cur != null) && (cur.moveToFirst())) {

            // Column 15 of the user row holds the distributor id; null and empty both fall back to
            // the default logo.
            idDistribuidor =  cur.getString (15); // Carga el id del distribuidor

            if(idDistribuidor==null) {

                logo = (ImageView) findViewById(R.id.imageView);
                logo.setImageDrawable(getResources().getDrawable(R.drawable.logo));

            }
            else if(idDistribuidor.equalsIgnoreCase(""))
            {

                logo = (ImageView) findViewById(R.id.imageView);
                logo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            }
            else {
                // The trimmed id becomes the file name, e.g. " 42 " gives "42.png"; if
                // common.cargarLogo returns null, the nologo drawable is shown.
                String idLogo = idDistribuidor.trim();
                idLogo = idLogo + ".png";
                 logo = (ImageView) findViewById(R.id.imageView);
                logoDistribuidor = common.cargarLogo(idLogo);
                if (logoDistribuidor != null) {
                    logo.setImageBitmap(logoDistribuidor);
                } else { logo.setImageDrawable(getResources().getDrawable(R.drawable.nologo)); }

            }


        }



    }
    /**
     * Called only from the no-account branch of HayUsuarioRegistrado, so the buttons get handlers
     * only when they become visible.
     */
    private void setClickListener(){

        View.OnClickListener listenerAcceder = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cuentaUsuarioExite();
            }
        };

        View.OnClickListener listenerCrearCuenta = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent activity2Intent = new Intent(getApplication(), crear_cuenta.class);
                startActivity(activity2Intent);

            }
        };
        // Looks up the same view as botonAcceder.
        final Button layoutAcceder = (Button) this.findViewById(R.id.acceder);
        layoutAcceder.setOnClickListener(listenerAcceder);
        registrarcuenta.setOnClickListener(listenerCrearCuenta);
    }

    /**
     * Validation checks the untrimmed text, while the request sends the trimmed token under
     * operation code "50". PeticionProcesar receives the success and error screens to return to,
     * and finish removes this screen so Back does not come here.
     */
    private void cuentaUsuarioExite(){

        if(validarParametros()){

            String tokenAppDispositivo = token.getText().toString().trim();

            ActividadesNombres actividadRetornoError = ActividadesNombres.MAINACTIVITY;
            ActividadesNombres actividadRetornoExito = ActividadesNombres.MENUPRINCIPAL;

            ArrayList parametroHTTP = new ArrayList();
            parametroHTTP.add("50");
            parametroHTTP.add(tokenAppDispositivo);

            Intent goToNewActivity = new Intent(this, PeticionProcesar.class);
            goToNewActivity.putExtra("parametrosHTTP", parametroHTTP);
            goToNewActivity.putExtra("actividadRetornoExito", actividadRetornoExito);
            goToNewActivity.putExtra("actividadRetornoError", actividadRetornoError);
            goToNewActivity.putExtra("parametroRetornoExito", cuentaUsuarioDipositivo);
            startActivity(goToNewActivity);

            finish();

        }
    }

    /**
     * Returns true when the token passes ValidarSolicitudUsuario. Otherwise it shows the collected
     * error messages and returns false. cuentaUsuarioDipositivo is assigned before the check, so
     * it holds the text even when validation fails.
     */
    private boolean validarParametros(){

        ArrayList parametro = new ArrayList();
        parametro.add(token.getText().toString());
        cuentaUsuarioDipositivo = parametro;

        ValidarSolicitudUsuario validarParametros = new ValidarSolicitudUsuario(parametro);
        // parametrosInvalidos() returns true when there are errors, so true means invalid here.
        boolean error = validarParametros.parametrosInvalidos();

        if(error){
         MensajesAlerta.mensajeErrorValidacion(this,validarParametros.mensajeErrores());
        }

        else{ return true;}



    return false;

    }



    private void HayUsuarioRegistrado(){


        // This local manager hides the field of the same name for the rest of the method.
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cur = dbManagerUsuarios.cargarCursorUsuario();




        // Any first row counts as a registered account.
        if ((cur != null) && (cur.moveToFirst())) {

                titulo.setVisibility(View.INVISIBLE);
                botonAcceder.setVisibility(View.INVISIBLE);
                token.setVisibility(View.INVISIBLE);
                registrarcuenta.setVisibility(View.INVISIBLE);
                id.setVisibility(View.INVISIBLE);

                // The worker thread sleeps 3.5 seconds, then opens MenuPrincipal and finishes this
                // screen; an exception is only printed, so the user stays on the blank screen.
                new Thread(new Runnable() {

                    public void run() {

                        try {

                            Thread.sleep(3500);
                            Intent activity2Intent = new Intent(getApplication(), com.zenvador.zenvadorV2.MenuPrincipal.class);
                            startActivity(activity2Intent);
                            finish();

                        } catch (Exception e) {
                            System.out.println("Exception caught");

                        }

                    }


                }).start();

        }
        else {

            setClickListener();
            titulo.setVisibility(View.VISIBLE);
            botonAcceder.setVisibility(View.VISIBLE);
            token.setVisibility(View.VISIBLE);
            registrarcuenta.setVisibility(View.VISIBLE);
            id.setVisibility(View.VISIBLE);

        }
        // Closed in both branches; the worker thread never reads the cursor, so closing it here
        // does not affect the delayed start.
        if (cur != null) {
            cur.close();
        }


    }

    /**
     * Passed to VersionChecker.DownloadData and run when version data is ready. With a newer
     * version, a dialog that cannot be dismissed offers Cancelar, which continues to the account
     * check, or Aceptar, which starts the install and does not continue. Without one, it goes
     * straight to the account check. The dialog uses the context field, so comenzarActualizar must
     * assign it first.
     */
    private Runnable finishBackgroundDownload = new Runnable() {
        @Override
        public void run() {

            if (versionChecker.isNewVersionAvailable()) {

                String message;
                message = "Nueva Actualizacion Disponible: \n";
                message += "Current Version: " + versionChecker.getCurrentVersionName()
                        + "(" + versionChecker.getCurrentVersionCode() + ")";
                message += "\nLastest Version: " + versionChecker.getLatestVersionName()
                        + "(" + versionChecker.getLatestVersionCode() + ")";
                message += "\nDesea Actualizar?";

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setCancelable(false);

                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        HayUsuarioRegistrado();

                    }
                });

                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        versionChecker.InstallNewVersion(null);

                    }
                });

                builder.show();


            } else {


                HayUsuarioRegistrado();// Procesar y verificar si hay cuenta registrada

            }

        }
    };

    private void ActualizacionApp(){

        comenzarActualizar();

    }


    private void comenzarActualizar(){

        // Stored for the AlertDialog built in finishBackgroundDownload, which runs later from a
        // callback.
        context = this;
        versionChecker = new VersionChecker(this);
        versionChecker.DownloadData(finishBackgroundDownload);

    }

    /**
     * The && chain returns true only when all four permissions are denied; a single grant makes it
     * false.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED

                &&

                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED

                &&
                ContextCompat.checkSelfPermission(
                        this,Manifest.permission.READ_PHONE_STATE)

                        != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the same all-denied condition: it requests the four permissions together, or else
     * starts the version check directly.
     */
    private void requestPermissionAndContinue() {


        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED

                &&

                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED

                &&

                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED

                &&
                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED
                ) {

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);

        } else {

            comenzarActualizar();

        }



    }

    @TargetApi(Build.VERSION_CODES.M)
    private void verifyPermission() {

        // The decision rests on write storage and phone state: if both are granted, init runs now;
        // otherwise only these two are requested and onRequestPermissionsResult continues.
        String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

        int writeExternal = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternal = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int callPhone = checkSelfPermission(Manifest.permission.CALL_PHONE);
        int getIdInstall = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);


        if (writeExternal == PackageManager.PERMISSION_GRANTED && getIdInstall == PackageManager.PERMISSION_GRANTED ){

            init();
        } else {

            requestPermissions(requiredPermissions, PERMISSION_REQUEST_CODE);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Empty arrays, as when the request is interrupted, close the screen.
                if (permissions.length > 0 && grantResults.length > 0) {
                    boolean allowed = true;

                    // A single denial blocks startup, e.g. [GRANTED, DENIED] sets allowed to false
                    // and finishes; only all-granted runs init.
                    for (int i=0; i<grantResults.length; i++) {
                        if (grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                            allowed = false;
                        }
                    }


                    if (allowed) {

                        init();

                    } else {

                finish();

                    }
                }
                else {
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The Ok button continues startup into HayUsuarioRegistrado, so this dialog is a step of the
     * launch flow, not just a notice.
     */
    public void showAlertDialog(String title, String msg)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                HayUsuarioRegistrado();
            }
        });
        builder.show();

    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which is
     * turned into false.
     */
    private boolean existeApp(Context context, String packageName) {

        PackageManager pm = context.getPackageManager();

        try {

            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true; // Existe la apk

        } catch (PackageManager.NameNotFoundException e) {

            return false;// No existe

        }

    }

    /**
     * EXTRA_RETURN_RESULT makes the system installer return a result code, which onActivityResult
     * reads under UNINSTALL_REQUEST_CODE.
     */
    private void uninstallApp(String packageNameToUnInstall) {

        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + packageNameToUnInstall));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, UNINSTALL_REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UNINSTALL_REQUEST_CODE) {



            // Success and cancel both restart this activity through abrirActividad, which also
            // finishes the current instance.
            if (resultCode == RESULT_OK) {


                abrirActividad(InicioApp.class);

            } else if (resultCode == RESULT_CANCELED) {


                abrirActividad(InicioApp.class);

            } else if (resultCode == RESULT_FIRST_USER) {

                Toast.makeText(this, "FIRST USER", Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * Finishes the caller after starting the target, so the calling screen is not kept on the back
     * stack.
     */
    public void abrirActividad(Class actividad) {

        Intent otraActividad;

        otraActividad = new Intent(this, actividad);
        startActivity(otraActividad);
        finish();

    }

    /**
     * Copies the database file to the app's external files directory and returns the copy's
     * absolute path. It returns null when that directory is missing or not writable, when the
     * source file does not exist, or when any exception occurs.
     */
    private static String extractDatabase(Context context) {

        try {

            File dbsd = context.getExternalFilesDir(null);
            File dbdata = Environment.getDataDirectory();

            if (dbsd != null && dbsd.canWrite()) {

                // Resolved against Environment.getDataDirectory(), so the full path is that
                // directory plus this relative path.
                String currentDBPath = "data/" + "com.zenvador.zenvador" + "/databases/PagosMuliples.sqlite";

                File currentDB = new File(dbdata, currentDBPath);
                File backupDB = new File(dbsd, "PagosMuliples.sqlite");

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel(); // FileChannel instance for source file
                    FileChannel dst = new FileOutputStream(backupDB).getChannel(); // FileChannel instance for destination file
                    // Copies src.size() bytes starting at position 0 of the destination; the
                    // channels are closed only after a successful transfer.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                    return backupDB.getAbsolutePath();

                } else {

                    return null;// no existe

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A stored install id is sent with an empty imei. Without one, idInstall becomes empty and the
     * device imei is sent with an empty id. Both forms share operation "10", the version name and
     * the trailing "0".
     */
    private void existeCodigoInstall(){

      Cursor cur = dbManagerUsuarios.cargarIdCodigoInstall();//existe codigo install

      String VersionName = common.getVersionName();

        if ((cur != null) && (cur.moveToFirst())) {

            idInstall = cur.getString(0); //Get the first column in the cursor

            parametrosHTTP.clear();
            parametrosHTTP.add("10");
            parametrosHTTP.add(idInstall);//Id
            parametrosHTTP.add("");//imei
            parametrosHTTP.add(VersionName);//version
            parametrosHTTP.add("0");

            PeticionProcesarHide peticionProcesarHide = new PeticionProcesarHide(this,parametrosHTTP);
            // The listener is set before execute so the reply reaches onResultsSucceeded.
            peticionProcesarHide.setOnResultsListener(this);
            peticionProcesarHide.execute();



        }


        else{

            idInstall ="";//No existe, solicito un nuevo id install

            parametrosHTTP.clear();
            String imei = common.obtenerIMEI();

            parametrosHTTP.clear();
            parametrosHTTP.add("10");
            parametrosHTTP.add("");//Id
            parametrosHTTP.add(imei);//imei
            parametrosHTTP.add(VersionName);//version
            parametrosHTTP.add("0");

            PeticionProcesarHide peticionProcesarHide = new PeticionProcesarHide(this,parametrosHTTP);
            peticionProcesarHide.setOnResultsListener(this);
            peticionProcesarHide.execute();

        }
    }

    @Override
    public void onResultsSucceeded(String result) {
        // Without a connection the reply is null; the request has already said so.
        if (result == null) return;
        Response = result;

        // Newlines are stripped from the reply, e.g. "ABC123\n" becomes "ABC123".
        codigo = Response.replace("\n", "");

        // With a stored id, the reply is not saved and the label keeps the stored id. With an
        // empty idInstall, the cleaned reply is stored as the new install code and shown.
        if(!idInstall.isEmpty()){//Ya existe

            id.setText("Id Instalacion: "+idInstall);
        }
        else {

            dbManagerUsuarios.insertarCodigoInstall(codigo);
            id.setText("Id Instalacion: "+codigo);
        }


    }
}
