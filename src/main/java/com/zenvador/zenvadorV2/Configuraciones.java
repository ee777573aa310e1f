/*
 * Shows a settings menu as an icon grid and sends each tapped cell to another screen, a product
 * refresh request or an app update check. The "tipo" intent extra decides in validarTipo whether
 * the grid gets three or six icons, and onItemClick maps the tapped position to an action, so
 * positions 3 to 5 exist only in the six-icon grid. Screens opened from here receive the caller's
 * "id" extra. The update path first checks storage permissions; comenzarActualizar then sets
 * context and versionChecker, which the finishBackgroundDownload callback later reads to show
 * either an install prompt or a no-update notice.
 */
package com.zenvador.zenvadorV2;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import nordemex.DBManagerRecargasAnular;
import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.Common;
import helpers.MensajesAlerta;
import helpers.VersionChecker;

import java.util.ArrayList;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The activity registers itself as the grid's click listener in validarTipo; its dialog click
 * callback has an empty body.
 */
public class Configuraciones extends AppCompatActivity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {


    private Bundle parametroIntent;
    private GridView menuGrid;
    /**
     * Replaced by each validarPin or validarToken call, so it holds the row from whichever of the
     * two ran last.
     */
    public Cursor datosUsuario;
    private Common common;
    private menuGridAdapter adapter;
    /**
     * Set by validarPin; null means no user row was found for the stored id.
     */
    public String pinactual;
    /**
     * Set by validarToken; null means no user row was found for the stored id.
     */
    public String tokenactual;
    String estado;
    String id_categoria_producto;
    String id_producto;
    String id_tipo;
    String origen;


    private RelativeLayout loadingPanel;
    private TextView mVersionActual;
    private TextView mVersionNueva;
    private View mActualizacion;
    private View mActualizada;
    private View mProgressBar;
    private Button mDescargar;
    private Button mObtenerDatos;
    /**
     * Datos de una nueva version
     */
    private VersionChecker versionChecker;
    /**
     * Assigned in comenzarActualizar just before the download starts, because
     * finishBackgroundDownload builds its dialogs on it and would have no context otherwise.
     */
    private Context context;

    /**
     * Passed to VersionChecker.DownloadData and run when the download finishes; it compares the
     * versions and offers either an install or a plain notice.
     */
    private Runnable finishBackgroundDownload = new Runnable() {
        public void run() {

            if (versionChecker.isNewVersionAvailable()){

                // For example, a current version 1.2(12) and a latest version 1.3(13) give three
                // lines, followed by the question about updating.
                String texto ="Nueva Actualizacion Disponible: \n" + "Current Version: " + versionChecker.getCurrentVersionName() + "(" + versionChecker.getCurrentVersionCode() + ")";
                texto = texto + "\nLastest Version: " +  versionChecker.getLatestVersionName() + "(" + versionChecker.getLatestVersionCode() + ")";
                texto = texto + "\nDesea Actualizar?";

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage(texto);
                // Not cancelable, so the user has to choose one of the two buttons to close it.
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton("Cancelar", null);
                alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The install proceeds only on Wifi; on any other connection a notice is
                        // shown and nothing is downloaded.
                        common = new Common(getApplicationContext());
                        if(common.conectadoWifi()){
                            versionChecker.InstallNewVersion(null);
                        }else{
                            showAlertDialog("Conexion Wifi","Debe estar conectado a Wifi para poder descargar la actualizacion.");
                        }

                    }
                });
                alertDialog.show();

            }else{
                // This dialog stays cancelable and only offers a button to close it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage("No Hay Actualizaciones...");
                alertDialog.setNegativeButton("Cancelar", null);
                alertDialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuraciones);
        // setiarBotones also builds the grid through validarTipo, so it must run after
        // setContentView has inflated the views it looks up.
        setiarBotones();
        //procesamos los parametros del intent
        parametroIntent = getIntent().getExtras();
        // Only a "repustaHTTP" extra whose text contains "#14" triggers the MensajesAlerta
        // message; with no extras or no such key, nothing is shown.
        if((parametroIntent!=null)&&(parametroIntent.containsKey("repustaHTTP")&&(parametroIntent.getString("repustaHTTP").contains("#14")))){
            MensajesAlerta.mensajeParaUsuario(this);
        }
    }

    private void setiarBotones(){
        /*
         * |||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
         * Boton Volver para atras
         * |||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
         */
        ImageButton botonRegresaraAtras = (ImageButton)findViewById(R.id.btnvolveratras);
        botonRegresaraAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button closes the activity, the same as the hardware back
                // key.
                finish();
            }
        });
        // menu de Operaciones
        validarTipo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The back key closes the activity directly and returns true, so the event is consumed and
        // not passed on.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards only the "id" extra to the opened screen; when the intent has no extras, an empty
     * string is sent.
     */
    private void abrirActivadad(Class clase){
        Bundle extras = getIntent().getExtras();
        String id = new String();
        if(extras != null){
            id = extras.getString("id");
        }

        Intent abrirActividad = new Intent(Configuraciones.this,clase);
        Bundle parametros = new Bundle();
        parametros.putString("id", id);
        abrirActividad.putExtras(parametros);
        startActivity(abrirActividad);
    }

    /**
     * A "tipo" of "1" gives three icons, and any other non-null value gives six; a null "tipo"
     * leaves the grid empty and unwired.
     */
    private void validarTipo(){

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            String tipo= extras.getString("tipo");
            if(tipo!=null){
                if(tipo.equals("1")){
                    menuGrid = (GridView) findViewById(R.id.menugrid);
                    // ITEMS is a static array and is set before the adapter is created; its order
                    // decides which action each position triggers in onItemClick.
                    menuGridView.ITEMS = new menuGridView[] { new menuGridView (R.mipmap.ic_pindeventa),  new menuGridView (R.mipmap.ic_printer), new menuGridView (R.mipmap.ic_actualizarmenu)};
                    adapter = new menuGridAdapter(this);
                    menuGrid.setAdapter(adapter);
                    menuGrid.setOnItemClickListener(this);
                }else{
                    menuGrid = (GridView) findViewById(R.id.menugrid);
                    menuGridView.ITEMS = new menuGridView[] { new menuGridView (R.mipmap.ic_pindeventa),  new menuGridView (R.mipmap.ic_printer), new menuGridView (R.mipmap.ic_actualizarmenu), new menuGridView (R.mipmap.ic_cajeros), new menuGridView (R.mipmap.ic_token), new menuGridView (R.mipmap.ic_actualizarsistema)};
                    adapter = new menuGridAdapter(this);
                    menuGrid.setAdapter(adapter);
                    menuGrid.setOnItemClickListener(this);
                }
            }
        }else{
            // Without extras no grid is built, so only this toast appears.
            Toast.makeText(getApplicationContext(),"Extras Null",Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Metodo que abrira la activiad para informar sobre un error del PIN de venta
     * @param mensaje
     */
    private void mensajeError(String mensaje){
        // The list passed to MensajesAlerta.mensajeUnBotom holds the title, the message and the
        // button text, in that order.
        ArrayList<String> parametros = new ArrayList<String>();
        parametros.add("Configurar No. de Pin y Token!!!");
        parametros.add(mensaje);
        parametros.add("Cerrar");
        MensajesAlerta.mensajeUnBotom(this,parametros);
    }

    /**
     * First saves the intent's "id" into the private "datos" preferences, then looks up the user
     * by the stored id, so a value from an earlier launch is used when no extras arrive. It
     * returns column 4 of that row.
     */
    private String validarPin() {
        DBManagerUsuarios dbManager = new DBManagerUsuarios(this);
        Bundle extras = getIntent().getExtras();
        String id = new String();
        String token = new String();
        SharedPreferences pref = getSharedPreferences("datos",MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if(extras != null){
            id = extras.getString("id");
            editor.putString("id",id);
            editor.commit();
        }
        // When no id has ever been stored, the lookup uses the literal text "null" as the id.
        datosUsuario = dbManager.cargarCursorUsuarioPorID(pref.getString("id", "null"));
        // Without a stored user row the PIN counts as not set, and onItemClick shows the setup message.
        pinactual = datosUsuario.moveToFirst() ? datosUsuario.getString(4) : null;

        return pinactual;
    }

    /**
     * Same lookup and preference update as validarPin, but returns column 11 of the user row.
     */
    private String validarToken(){
        DBManagerUsuarios dbManager = new DBManagerUsuarios(this);
        Bundle extras = getIntent().getExtras();
        String id = new String();
        String token = new String();
        SharedPreferences pref = getSharedPreferences("datos",MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if(extras != null){
            id = extras.getString("id");
            editor.putString("id",id);
            editor.commit();
        }
        datosUsuario = dbManager.cargarCursorUsuarioPorID(pref.getString("id", "null"));
        tokenactual = datosUsuario.moveToFirst() ? datosUsuario.getString(11) : null;

        return tokenactual;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions follow the ITEMS order set in validarTipo: 0 opens the PIN screen, 1 the
        // printer screen, 2 refreshes products, 3 opens cashiers, 4 opens the token account screen
        // and 5 checks for updates.
        switch(position){
            case 0 :
                abrirActivadad(PinVenta.class);
                break;

            case 1:
                abrirActivadad(definir_printer.class);
                break;

            case 2:
                realizarPeticionProductos();
                break;


            case 3:

                // Both values must be present; if either is missing, the setup message is shown
                // instead of opening the cashier screen.
                pinactual = validarPin();
                tokenactual = validarToken();
                if( (pinactual ==null ) || (tokenactual==null) ){
                    mensajeError("Debe Configurar su Pin de Venta y No. de Token antes usar esta opcion");
                }else{
                    abrirActivadad(NombreCajero.class);
                }
                break;
            case 4:
                abrirActivadad(CuentaUsuario.class);
                break;

            case 5:
                // Exceptions from the permission or update steps are shown as a toast, and the
                // screen stays open.
                try{
                    // checkPermission is true only when both storage permissions are denied, so if
                    // at least one is granted the update check starts at once.
                    if(!checkPermission()){
                        comenzarActualizar();
                    }else{
                        if (checkPermission()){
                            requestPermissionAndContinue();
                        }else{
                            comenzarActualizar();
                        }
                    }
                }catch (Exception ex){
                    Toast.makeText(Configuraciones.this,ex.getMessage(),Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a service "50" request from local table data, hands it to PeticionProcesar, and then
     * closes this screen.
     */
    public void realizarPeticionProductos(){

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        DBManagerRecargasAnular dbManagerRecargasAnular = new DBManagerRecargasAnular(this);
        // obtenemos el cursor con los datos a ser utilizados como parametros para el servicio.
        Cursor cursorUsuario= dbManagerUsuarios.cargarCursorUsuario();
        Cursor cursorProductos = dbManagerRecargasAnular.cargarListaProductos();
        Cursor cursorProductosConfig = dbManagerRecargasAnular.cargarListaProductoConfig();

        // obtenemos los datos correspendites a los parametros http.
        cursorUsuario.moveToFirst();
        String token_id = cursorUsuario.getString(11);
        // Counts are sent as text: 12 product rows and 3 config rows give the parameters ["50",
        // token, "12", "3"].
        String cantidadProductos = String.valueOf(cursorProductos.getCount());
        String cantidadIndices = String.valueOf(cursorProductosConfig.getCount());
        cursorUsuario.close();
        cursorProductos.close();
        cursorProductosConfig.close();

        // datos para enviar al actividad procesar
        ActividadesNombres actividadRetornar = ActividadesNombres.MENUPRINCIPAL;
        ActividadesNombres enviarActivdadError = ActividadesNombres.MENUPRINCIPAL;
        ArrayList<String> parametrosHTTP = new ArrayList<String>(); // id_servicio - TOKEN
        parametrosHTTP.add("50");
        parametrosHTTP.add(token_id);
        parametrosHTTP.add(cantidadProductos);
        parametrosHTTP.add(cantidadIndices);
        ArrayList<String> parametrosRetornoExito = new ArrayList<String>();
        parametrosRetornoExito.add(token_id);
        parametrosRetornoExito.add(cantidadProductos);
        parametrosRetornoExito.add(cantidadIndices);

        //iniciar la actividad procesar
        Intent procesar = new Intent(getApplicationContext(), PeticionProcesar.class);
        procesar.putExtra("parametrosHTTP",parametrosHTTP);
        procesar.putExtra("actividadRetornoExito",actividadRetornar);
        procesar.putExtra("actividadRetornoError",enviarActivdadError);
        procesar.putExtra("parametroRetornoExito",parametrosRetornoExito);
        procesar.putExtra("actualizarMenu","1");
        startActivity(procesar);
        // finish removes this screen from the back stack, so leaving PeticionProcesar does not
        // return here.
        finish();


    }



    /**
     * Sets context before DownloadData so the callback can build its dialogs; versionChecker is
     * created anew on every update tap.
     */
    private void comenzarActualizar() {
        context = this;
        versionChecker = new VersionChecker(this);
        versionChecker.DownloadData(finishBackgroundDownload);

    }


    /**
     * Returns true only when WRITE and READ external storage are both denied; if either one is
     * granted, it returns false.
     */
    private boolean checkPermission(){
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED && result1 != PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    private void requestPermissionAndContinue() {
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            // When the system advises a rationale for both permissions, a dialog explains first
            // and its Yes button sends the request; otherwise the request is sent directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permisos");
                alertBuilder.setMessage("Permisos Necesarios");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(Configuraciones.this,
                                new String[] {WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE}
                                ,PERMISSION_REQUEST_CODE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(this, new String[] {WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        } else {
            // If either permission is already granted, the update starts without asking.
            comenzarActualizar();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only answers to PERMISSION_REQUEST_CODE are handled here; any other code goes to the
        // superclass.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissions.length > 0 && grantResults.length > 0) {
                boolean flag = true;
                // Every returned permission must be granted; a single denial, or an empty result
                // such as a cancelled request, closes the activity.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                    }
                }
                if (flag) {
                    comenzarActualizar();
                } else {
                    finish();
                }

            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Links the requestPermissions calls to their answer in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;


    /**
     * Muestra un dialog que contiene un mensaje personalizado
     * @param title                 Nombre del dialog
     * @param msg                   Mensaje a mostrar en el dialog
     */
    public void showAlertDialog(String title, String msg){
        // The Ok button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton("Ok", null);

        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }



}
