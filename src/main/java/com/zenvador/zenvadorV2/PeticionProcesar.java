/*
 * Loading screen that runs one HTTP request handed over by another screen and then forwards to a
 * result screen. onCreate reads the request parameters and two ActividadesNombres targets from the
 * intent extras and checks connectivity. Without a network it goes straight to the error target;
 * otherwise it starts the PeticionHTTPthread held in a field. RepuestaUsuario interprets the reply
 * and picks the success or error target, which receives the user message, any
 * parametroRetornoExito list, the raw reply and the cepm flag. Back is intercepted, so leaving
 * needs confirmation and also cancels the request.
 */
package com.zenvador.zenvadorV2;

import HTTPcontroladores.PeticionHTTP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import helpers.ActividadesNombres;
import helpers.RepuestaUsuario;
import helpers.SeleccionarActividadRetorno;

import java.util.ArrayList;

public class PeticionProcesar extends AppCompatActivity {

    private ArrayList<String> parametrosHTTP = new ArrayList();

    private ActividadesNombres actividadRetornoExito;

    private ActividadesNombres actividadRetornoError;

    private Class activityRetornoClass;

    private Bundle obtenerParametrosIntent;

    /**
     * Created together with the activity; because an AsyncTask executes only once,
     * procesarPeticionHTTP may run only once per instance.
     */
    private PeticionHTTPthread sendPostReqAsyncTask = new PeticionHTTPthread();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ventana_cargando);

        // The calling screen must supply extras holding parametrosHTTP and both return targets.
        obtenerParametrosIntent = this.getIntent().getExtras();

        parametrosHTTP = obtenerParametrosIntent.getStringArrayList("parametrosHTTP");
        actividadRetornoExito = (ActividadesNombres) obtenerParametrosIntent.get("actividadRetornoExito");
        actividadRetornoError = (ActividadesNombres) obtenerParametrosIntent.get("actividadRetornoError");

        procesarPeticion();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back never finishes the screen directly; it asks first and returns true to stop
                // the default action.
                mesajeDeIntentoSalir();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    private void mesajeDeIntentoSalir()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Si sale de la aplicación no vera la respuesta del servidor, ¿esta seguro de que deseas salir?")

                .setTitle("Intento de Salir!!!");

        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The request is cancelled too, so its answer opens no screen after leaving.
                sendPostReqAsyncTask.cancel(true);
                finish();
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User cancelled the dialog
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.show();
    }




    private void procesarPeticion()
    {
        // Only local connectivity is checked. Without it, the error target is chosen and the user
        // is sent there with a fixed connection message, and no request is made.
        if( hayInternet()  !=true){

            // si existe un Error la actividad

            activityRetornoClass = SeleccionarActividadRetorno.setActividadRetorno (actividadRetornoError )   ;

            ArrayList<String> param = new ArrayList();
            param.add("Error de conexión");
            param.add("Por favor revise su conexión a Internet.");
            param.add("Cerrar");

            mensajeUsuario(param);

        }
        else{
            procesarPeticionHTTP();
        }

    }

    private boolean hayInternet()
    {
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // True only when an active network exists and reports itself connected; with no active
        // network the info is null and the result is false.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }



    public Boolean isOnlineNet() {

        try {
            // Runs a single ping and treats exit status 0 as reachable. It blocks until the
            // process ends, and any exception counts as offline.
            Process p = java.lang.Runtime.getRuntime().exec("ping -c 1 8.8.8.8");
            int val           = p.waitFor();
            boolean reachable = (val == 0);
            return reachable;

        } catch (Exception e) {

            e.printStackTrace();
            return false;

        }

    }





    private void procesarPeticionHTTP()
    {

        sendPostReqAsyncTask.execute();

    }

     private void mensajeUsuario(ArrayList<String> mensajeUsuario)
     {
         // Used on the no-network path: passes the message and, when present,
         // parametroRetornoExito to activityRetornoClass, then closes this screen.
         Intent intent = new Intent(PeticionProcesar.this, activityRetornoClass);
         intent.putExtra("mensajeUsuario", mensajeUsuario);

         if ( obtenerParametrosIntent.containsKey("parametroRetornoExito") == true )
             intent.putExtra("parametroRetornoExito", obtenerParametrosIntent.getStringArrayList("parametroRetornoExito") );

         startActivity(intent);
         finish();

     }


    class PeticionHTTPthread extends AsyncTask<Void, Void, String> {

        protected String doInBackground(Void... urls) {
            PeticionHTTP mainclass = new PeticionHTTP(parametrosHTTP );
            StringBuilder responsehttp = mainclass.hacerPeticionHTTP() ;
            return  responsehttp.toString();
        }

        protected void onPostExecute(String resultado) {

            // Runs on the UI thread, so the next activity can be started from here.
            repuestaHTTPprocesar(resultado);
        }
    }


    //si la respuesta tiene exito o no.
    public void repuestaHTTPprocesar(String respuestaHTTP)
    {
       RepuestaUsuario repuestaUsuario =  new RepuestaUsuario(respuestaHTTP);

         // A true mensajeUsuario() result selects the success target; false selects the error
         // target.
         if( repuestaUsuario.mensajeUsuario()  ){
             //si existe un exito la actividad
             activityRetornoClass = SeleccionarActividadRetorno.setActividadRetorno (actividadRetornoExito )   ;
         }
         else{
             // si existe un Error la actividad
             activityRetornoClass = SeleccionarActividadRetorno.setActividadRetorno (actividadRetornoError )   ;
         }

        mensajeUsuario(repuestaUsuario.getMensajeParametros(), respuestaHTTP);
        this.finish();
    }

    private void mensajeUsuario(ArrayList<String> mensajeUsuario, String repuestaHTTP)
    {
        Intent intent = new Intent(PeticionProcesar.this, activityRetornoClass);
        intent.putExtra("mensajeUsuario", mensajeUsuario);

        if ( obtenerParametrosIntent.containsKey("parametroRetornoExito") == true )
            intent.putExtra("parametroRetornoExito", obtenerParametrosIntent.getStringArrayList("parametroRetornoExito") );

        // Unlike the no-network path, the raw reply is passed on too. cepm is forwarded as the
        // integer 1 whenever the incoming extras contain that key, whatever its stored value.
        intent.putExtra("repustaHTTP", repuestaHTTP);

        if ( obtenerParametrosIntent.containsKey("cepm") == true )
            intent.putExtra("cepm", 1);

        startActivity(intent);
        finish();
    }







}
