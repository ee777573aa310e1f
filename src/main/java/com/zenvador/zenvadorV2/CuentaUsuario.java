/*
 * Lets the user enter a sales token and stores it on the local user record after a server check.
 * The send button runs format validation through validarParametros, which also binds the token
 * field. It then rejects a token already held by a local cashier. Otherwise it fills the shared
 * parametros list with service code "40" and the token, and PeticionHTTPthread sends it off the UI
 * thread. The reply text decides the outcome: an invalid-token reply shows a message, while an
 * accepted one writes the token into the first user row and closes the screen.
 */
package com.zenvador.zenvadorV2;

import HTTPcontroladores.PeticionHTTP;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.MensajesAlerta;

import java.util.ArrayList;

import validaciones.ValidarCuentaUsuario;

public class CuentaUsuario extends AppCompatActivity {

    private Bundle parametroIntent;
    private DBManagerUsuarios dbManagerUsuarios;
    private EditText token;
    /**
     * Shared with PeticionHTTPthread: filled on the UI thread just before execute and read in
     * doInBackground.
     */
    ArrayList<String> parametros = new ArrayList<String>();
    /**
     * Holds the text of the last server reply, written from both doInBackground and onPostExecute.
     */
    String response = null;
    private ProgressBar bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuenta_usuario);
        setiarBotones();
    }

    /**
     * When any extras are present, shows the user message and then tries to save the token.
     */
    private void procesarParametrosIntent(){
        parametroIntent = getIntent().getExtras();

        // verifricamos los parametros enviador
        if((parametroIntent!=null)){
            // tipo de mensaje para el usuario
            MensajesAlerta.mensajeParaUsuario(this);
            guardarCuentaUsuario();
        }
    }

    /**
     * Writes the typed token onto the first user row, matched by its column 0 id, and closes the
     * screen; if there is no user row, nothing changes and the screen stays open.
     */
    private void guardarCuentaUsuario(){
        DBManagerUsuarios dbManager = new DBManagerUsuarios(this);
        Cursor cursorCuentaUsuario = dbManager.cargarCursorUsuario();
        boolean cursorValido = (cursorCuentaUsuario!=null) && (cursorCuentaUsuario.moveToFirst());
        if(cursorValido){
            dbManager.actulizarToken(token.getText().toString(),cursorCuentaUsuario.getString(0));
            finish();
        }
    }

    /**
     * Returns the first user row's id from column 0, or "0" when the table has no row.
     */
    private String idUsuario(){
        dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorUsuario();
        boolean cursorValido = (cursor != null) && (cursor.moveToFirst());
        if(cursorValido){
            return cursor.getString(0);
        }else{

            return "0";
        }
    }

    private void setiarBotones(){
        Button enviar = (Button)findViewById(R.id.botonacceder);
        Button volver = (Button)findViewById(R.id.botonVolverAtras);

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validamos el TOKEN
                if(validarParametros()){
                    // se verifica si la palabra clave ya Existe en la base de datos
                    if(validarTokenExiste(token.getText().toString())){
                        // The local duplicate check runs before any network call, so a token
                        // already held by a cashier is never sent to the server.
                        mensajeUsuario("El Token de Venta Introducido esta siendo utilizado por otro Usuario","Token Existe en el Dispositivo");
                    }else{
                        // se verifica si el token es valido con respeto al servicio Pago Multiples
                        parametros.clear();
                        // parametros was cleared just before, so each tap sends exactly two
                        // values: service "40" and the typed token.
                        parametros.add("40");
                        parametros.add(token.getText().toString());
                        // The request runs on a background thread, and its result arrives in
                        // onPostExecute on the UI thread.
                        new PeticionHTTPthread().execute();
                    }
                }
            }
        });

        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private boolean validarParametros(){

        // token is bound here, so it stays null until the first send tap; later reads of it, as in
        // guardarCuentaUsuario, depend on this having run.
        token = (EditText) findViewById(R.id.token);
        ArrayList<String> textos = new ArrayList<String>();
        textos.add(token.getText().toString());
        ValidarCuentaUsuario validator = new ValidarCuentaUsuario((textos));
        // Here a true result from parametrosInvalidos() means errors were found. They are shown and
        // false is returned.
        if(validator.parametrosInvalidos()){
            MensajesAlerta.mensajeErrorValidacion(this, validator.mensajeErrores());
            return false;
        }else{
            return true;
        }

    }

    /**
     * Builds a service "50" request with the token and hands it to PeticionProcesar, which returns
     * to this screen on both success and error.
     */
    private void validarNuevaCuentaUsuario(){

        ActividadesNombres actividadRetornar = ActividadesNombres.CUENTAUSUARIO;
        ActividadesNombres enviarActivdadError = ActividadesNombres.CUENTAUSUARIO;

        // datos para la peticion
        ArrayList<String> parametrosHTTP = new ArrayList<String>();
        parametrosHTTP.add("50");
        parametrosHTTP.add(token.getText().toString());

        ArrayList<String> parametrosRetornoExito = new ArrayList<String>();
        parametrosRetornoExito.add(token.getText().toString());

        //iniciar la actividad procesar
        Intent procesar = new Intent(this, PeticionProcesar.class);
        procesar.putExtra("parametrosHTTP",parametrosHTTP);
        procesar.putExtra("actividadRetornoExito",actividadRetornar);
        procesar.putExtra("actividadRetornoError",enviarActivdadError);
        procesar.putExtra("parametroRetornoExito",parametrosRetornoExito);
        startActivity(procesar);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // The back key closes the screen and returns true, so the event is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Opens the given screen with no extras and closes this one.
     */
    private void abrirActivadad(Class clase){
        Intent abrirActividad = new Intent(CuentaUsuario.this,clase);

        startActivity(abrirActividad);
        finish();
    }

    /**
     * Metodo que se encarga de verificar si el token existe en la base de datos
     * @param token_a_verificar        Token que se desea buscar
     * @return                      Devuelve true si el token a sido encontrado en la tabla
     */
    public boolean validarTokenExiste(String token_a_verificar) {
        DBManagerUsuarios dbManager = new DBManagerUsuarios(this);
        Cursor cursorCuentaUsuario = dbManager.cargarCursorCajerosPorToken(token_a_verificar);
        // Any matching cashier row counts as taken; the cursor is closed before the result is
        // returned.
        boolean existe = (cursorCuentaUsuario != null) && (cursorCuentaUsuario.moveToFirst()) ? true : false;
        if (cursorCuentaUsuario != null) {
            cursorCuentaUsuario.close();
        }
        return existe;

    }

    /**
     * Metodo que se encarga de mostar un mensaje al usuario
     * @param mensaje               Mensaje que se va mostrar al usuario
     * @param titulo                Titulo del mensaje
     */
    private void mensajeUsuario(String mensaje,String titulo){
        ArrayList<String> parametros = new ArrayList<String>();
        parametros.add(titulo);
        parametros.add(mensaje);
        parametros.add("Cerrar");
        MensajesAlerta.mensajeUnBotom(this,parametros);
    }

    private void activarbarraProgreso(){
        // The visibility change is posted to the UI thread, so the method can be called from any
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {

                bar = (ProgressBar) findViewById(R.id.progressBar);
                bar.setVisibility(ProgressBar.VISIBLE);
            }
        });


    }

    private void desactivarbarraProgreso(){
        runOnUiThread(new Runnable() {
            public void run() {
                bar = (ProgressBar) findViewById(R.id.progressBar);
                bar.setVisibility(ProgressBar.INVISIBLE);
            }
        });
    }


    class PeticionHTTPthread extends AsyncTask<Void, Void,String>{
        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the UI thread; the reply text is also stored in response.
            StringBuilder sb = new PeticionHTTP(parametros).hacerPeticionHTTP();
            response=sb.toString();
            return response;
        }

        @Override
        protected void onPostExecute(String respuesta) {
            response=respuesta;
            // "#14": token invalido, "#51": token valido
            if(response.contains("#14")){
                // The progress bar is hidden in both branches.
                desactivarbarraProgreso();
                ArrayList<String> parametros = new ArrayList<String>();
                parametros.add("Token Invalido");
                parametros.add("Token Digitado no Existe.");
                parametros.add("Cerrar");
                MensajesAlerta.mensajeUnBotom(CuentaUsuario.this,parametros);
            }else{
                if(response.contains("#51")){
                    // Only a reply containing "#51" saves the token and closes the screen; any
                    // other reply just hides the progress bar.
                    guardarCuentaUsuario();
                }
                desactivarbarraProgreso();
            }
        }
    }







}
