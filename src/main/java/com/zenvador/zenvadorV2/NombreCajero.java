/*
 * Manages cashiers: it lists those stored in the local users table, adds one after a server
 * confirms its token, and deletes one once the user confirms. Adding runs from the add button
 * through local format checks and a duplicate check on pin and token. It then shows a confirm
 * dialog and starts PeticionHTTPthread, whose reply is parsed, inserted locally and followed by a
 * rebuild of the list. The parametros field is shared: guardarNuevoCajero fills it, the background
 * task sends it, and onPostExecute later reads the token back from index 1. The token and pinventa
 * fields are bound only inside validarParametros, which must run before guardarNuevoCajero reads
 * them.
 */
package com.zenvador.zenvadorV2;

import HTTPcontroladores.PeticionHTTP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import validaciones.ValidarNuevoNombreCajero;

public class NombreCajero extends AppCompatActivity {

    private EditText pinventa;

    private EditText token;

    private DBManagerUsuarios dbManagerUsuarios;

    private Cursor datoDeUsuario;

    private TextView usuarioActual;

    /**
     * Request parameters for the add: index 0 is the fixed "20" and index 1 is the token.
     * onPostExecute reads index 1 again when it stores the cashier.
     */
    ArrayList<String> parametros = new ArrayList();

    String idPuntoventa = null;

    String nombreCajero = null;

    /**
     * Last raw server reply; the task writes it both in the background and on the UI thread.
     */
    String response = null;

    private ProgressBar bar;

    String idDistribuidor = null;

    String pinNuevo = null;

    /**
     * Cursor behind the list adapter, replaced each time cargarListaCajero runs.
     */
    private Cursor cursorCajero;

    private ListView listacajero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nombre_cajero);
        setiarBotones();
        listacajero = (ListView) findViewById(R.id.listacajeros);
        cargarListaCajero();

    }




    /**
     * Shows column 3 of the first current-user row as the name; with a null or empty cursor
     * nothing is shown.
     */
    private void cargarCajeroActual()
    {
        dbManagerUsuarios = new DBManagerUsuarios(this);
        datoDeUsuario = dbManagerUsuarios.cargarCursorUsuario();

        // cargamos la informacion
        boolean cargarInformacionUsuario = datoDeUsuario != null && datoDeUsuario.moveToFirst();

        if(cargarInformacionUsuario)  //si obtenrmos informacion
        {
            verNombreActual(datoDeUsuario.getString(3));
        }

    }


    private void verNombreActual(String nombre)
    {
        this.usuarioActual.setText("Cajero actual: " + nombre);
    }


    private void setiarBotones()
    {
        final Button botonAgregarCajero = (Button) findViewById(R.id.botonAgregarCajero);
        final Button botonVolverAtras = (Button) findViewById(R.id.botonVolverAtras);

        botonAgregarCajero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Pin and token are checked against local cashiers only after the format checks
                // pass. Either one being taken blocks the add, so a free pin with a taken token
                // still shows the message.
                if ( validarParametros() ){

                    if ( validarPinExiste(pinventa.getText().toString() ) || validarTokenExiste(token.getText().toString() ) ){
                        mensajeUsuario("El Pin de Venta o No. de Token Introducido esta siendo utilizado por otro Usuario", "Pin o Token Existe");
                    }
                    else{
                        mensajeConfimacionAgregarCajero();
                    }


                }

            }
        });

        botonVolverAtras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Closes this screen without saving anything.
                finish();
            }
        });

    }


    /**
     * A true result from parametrosInvalidos() is treated as failure. The errors are shown, and the
     * click goes no further.
     */
    private boolean validarParametros()
    {

        // Binding the fields here is what makes token and pinventa non-null for
        // guardarNuevoCajero, which is reached only after this returns true.
        this.token = (EditText) findViewById(R.id.token);
        this.pinventa = (EditText) findViewById(R.id.pinVenta);

        ArrayList<String> parametros = new ArrayList<String>();

        // The validator receives the token first and the pin second.
        parametros.add(this.token.getText().toString() );
        parametros.add(this.pinventa.getText().toString() );


        ValidarNuevoNombreCajero validadarNuevoNombreCajero = new ValidarNuevoNombreCajero(parametros);

        if (  validadarNuevoNombreCajero.parametrosInvalidos() ){

            MensajesAlerta.mensajeErrorValidacion(this, validadarNuevoNombreCajero.mensajeErrores() );  // Mostramos los errores de validacion
            return false;

        }
        else{
            return true;
        }

    }


    private void mensajeConfimacionAgregarCajero()
    {

        // Nothing is sent until Aceptar is pressed; Cancelar only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\u00bfDesea Agrear cajero?")

                .setTitle("Confirmaci\u00f3n");

        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The bar is shown before the request starts and is hidden again by the task's
                // onPostExecute.
                activarbarraProgreso();
                guardarNuevoCajero();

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


    private void activarbarraProgreso()
    {
        // When called on the UI thread, as from the dialog click, runOnUiThread runs this at once.
        // The bar is looked up each time rather than cached.
        runOnUiThread(new Runnable() {
            public void run() {
                bar = (ProgressBar) findViewById(R.id.progressBar);
                bar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void desactivarbarraProgreso()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                bar = (ProgressBar) findViewById(R.id.progressBar);
                bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void guardarNuevoCajero()
    {
        // Cleared first so that a repeated add does not append to the previous request's values.
        parametros.clear();
        parametros.add("20");
        parametros.add(token.getText().toString());
        pinNuevo = pinventa.getText().toString();


        // A new task is created for each add, because one AsyncTask instance can execute only
        // once.
        PeticionHTTPthread sendPostReqAsyncTask = new PeticionHTTPthread();
        sendPostReqAsyncTask.execute();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                NombreCajero.this.finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Finishing after starting the target keeps this screen off the back stack.
     */
    private void abrirActivadad(Class clase)
    {
        Intent intent = new Intent(NombreCajero.this, clase);
        startActivity(intent);
        finish();
    }


    /**
     * Sends parametros off the UI thread and handles the reply back on it.
     */
    class PeticionHTTPthread extends AsyncTask<Void, Void, String> {

        protected String doInBackground(Void... urls) {
            PeticionHTTP mainclass = new PeticionHTTP(parametros );
            StringBuilder responsehttp = mainclass.hacerPeticionHTTP();
            response = responsehttp.toString();
            return response;
        }

        protected void onPostExecute(String resultado) {

            response = resultado;
            // Any reply containing "#14" anywhere is treated as an unknown token, and no JSON
            // parsing is tried for it.
            boolean error = response.contains("#14");
            if ( error ){
                desactivarbarraProgreso();

                ArrayList<String> mensaje = new ArrayList();
                mensaje.add("Token Invalido");
                mensaje.add("Token Digitado no Existe.");
                mensaje.add("Cerrar");

                // The list order is title, message, then button label, the same order
                // mensajeUsuario builds.
                MensajesAlerta.mensajeUnBotom(NombreCajero.this, mensaje);
                return;
            }



            try {
                // Only the first object of the array is read. A reply that is not a JSON array, or
                // lacks any of the three keys, throws JSONException, which skips the insert, the
                // list reload and the success message.
                JSONArray array = new JSONArray(response);
                JSONObject mensage = array.getJSONObject(0);

                idPuntoventa = mensage.getString("id_puntoventa");
                nombreCajero = mensage.getString("cajero_usuario");
                idDistribuidor = mensage.getString("id_distribuidor");

                // guardamos campos del nuevo cajero en la base de datos
                dbManagerUsuarios = new DBManagerUsuarios(NombreCajero.this);
                // Pin and token are the ones taken when the request started, so edits made while
                // waiting are not stored. The cashier name goes into two positions, and "1" is a
                // fixed value.
                dbManagerUsuarios.insertar(nombreCajero, null, nombreCajero, pinNuevo, null, idPuntoventa,null,null,null,null,parametros.get(1),"1",null,null,idDistribuidor);
                //nueva lista
                cargarListaCajero();
                //mensaje de usaurio.
                MensajesAlerta.mensajeCambioRealizadoSatisfactoriamente(NombreCajero.this);

            } catch (JSONException e) {
                // The failure is only printed: the user gets no message, but the bar is still
                // hidden below.
                e.printStackTrace();
            }

              // Reached after both a successful insert and a JSON error.
              desactivarbarraProgreso();
        }
    }




//LISTA DE CAJEROS

    private void cargarListaCajero()
    {
        // Builds a fresh adapter over all cashiers on each call; add and delete both call this to
        // refresh. SimpleCursorAdapter needs the "_id" column that the from array also maps.
        dbManagerUsuarios = new DBManagerUsuarios(this);

        // obtenemos la Cursor para cargar nuestro ListView
        cursorCajero = dbManagerUsuarios.cargarCursorCajeros();
        cursorCajero.moveToFirst();

        // referenciamos el ListView
        listacajero = (ListView) findViewById(R.id.listacajeros);


        // columnas
        String[] from = new String[] {  "_id" , "usuario" };

        // vistas de destino
        int[] to = new int[] { R.id.idusuario, R.id.nombrecajero } ;

        // ahora creamos el adaptador y volvemos a cargar el ListView
        SimpleCursorAdapter adaptador = new SimpleCursorAdapter(getApplicationContext(), R.layout.item_listacajero, cursorCajero, from, to, 0){

            // newView and getView only delegate to the superclass.
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return super.newView(context, cursor, parent);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }



            // Fills each row from the _id and usuario columns and gives its delete button a
            // listener bound to that row's id. Reused views are bound again, and
            // setOnClickListener replaces the old listener rather than adding another.
            @Override
            public void bindView(View v, Context context, Cursor c) {
                TextView id = (TextView)v.findViewById(R.id.idusuario);
                TextView nombreCajero = (TextView)v.findViewById(R.id.nombrecajero);



                final String idcajero = c.getString(c.getColumnIndex("_id"));
                String nombre = c.getString(c.getColumnIndex("usuario"));


                ImageButton eliminar = (ImageButton) v.findViewById(R.id.eliminar);


                id.setText(idcajero);
                nombreCajero.setText(nombre);

                    eliminar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(NombreCajero.this);
                            builder.setMessage("\u00bfDesea Eliminar el Cajero?")

                                    .setTitle("Confirmaci\u00f3n");

                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Deletes by the captured id and then rebuilds the list so the
                                    // removed row disappears.
                                    dbManagerUsuarios.deleteUsuario(idcajero);
                                    cargarListaCajero();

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
                    });




            }
        };

        listacajero.setAdapter(adaptador);
    }


    /**
     * On Aceptar this calls guardarNuevoCajero, which sends the add request built from the token
     * and pin fields.
     */
    public void confirmacionEliminarCajero()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\u00bfDesea Eliminar el Cajero?")

                .setTitle("Confirmaci\u00f3n");

        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                guardarNuevoCajero();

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


    /**
     * True when at least one local cashier already has this pin. The cursor is closed before
     * returning, and a null cursor counts as no match.
     */
    public boolean validarPinExiste(String pin)
    {
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorCajerosPorPin(pin);

        boolean existe = cursor != null && cursor.moveToFirst();
        if (cursor != null) cursor.close();
        return existe;

    }


    /**
     * The same check as validarPinExiste, applied to the token.
     */
    public boolean validarTokenExiste(String token)
    {
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorCajerosPorToken(token);

        boolean existe = cursor != null && cursor.moveToFirst();
        if (cursor != null) cursor.close();
        return existe;

    }




    //Errores

    private void mensajeUsuario(String mensajeUsuario, String titulo)
    {
        // Builds the list mensajeUnBotom expects: title, message, then button label.
        ArrayList<String> mensaje = new ArrayList();
        mensaje.add(titulo);
        mensaje.add(mensajeUsuario);
        mensaje.add("Cerrar");

        MensajesAlerta.mensajeUnBotom(this, mensaje);
    }



}
