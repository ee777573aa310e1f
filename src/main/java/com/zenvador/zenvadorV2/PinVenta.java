/*
 * Lets a cashier's sale pin be changed. The save button validates the new pin and its confirmation
 * and rejects a pin already found among local cashiers. After the user confirms, it updates the
 * user whose id arrived in the "id" intent extra and closes. editTextContrasenia is bound in
 * validarParametros, so that method must run before validarPinExiste and guardarNuevoPinVenta read
 * it.
 */
package com.zenvador.zenvadorV2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;

import java.util.ArrayList;

import validaciones.ValidarPinVenta;

public class PinVenta extends AppCompatActivity {

    private EditText editTextContrasenia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_venta);
        setiarBotones();
    }

    private void setiarBotones()
    {
        final Button botonSalvarPinVenta = (Button) findViewById(R.id.botonSalvarPinVenta);
        final Button botonVolverAtras = (Button) findViewById(R.id.botonVolverAtras);

        botonSalvarPinVenta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // The duplicate check runs only after the format validation passes.
                if ( validarParametros() ){

                    if ( validarPinExiste(editTextContrasenia.getText().toString()) ){
                        mensajeUsuario("El Pin de Venta Introducido esta siendo utilizado por otro Usuario", "Pin Existe");
                    }
                    else{
                        mensajeConfimacionCambioPin();
                    }


                }

            }
        });

        botonVolverAtras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Closes without saving.
                finish();
            }
        });


    }


    private boolean validarParametros()
    {

        this.editTextContrasenia = (EditText) findViewById(R.id.editTextContrasenia);
        final EditText editTextConfimarContrasenia = (EditText) findViewById(R.id.editTextConfimarContrasenia);

        ArrayList<String> parametros = new ArrayList<String>();

        // The validator receives the new pin first and its confirmation second.
        parametros.add(editTextContrasenia.getText().toString() );
        parametros.add(editTextConfimarContrasenia.getText().toString() );


        ValidarPinVenta validarPinVenta = new ValidarPinVenta(parametros);

        // A true result from parametrosInvalidos() is treated as failure. The errors are shown, and
        // nothing is saved.
        if (  validarPinVenta.parametrosInvalidos() ){

            MensajesAlerta.mensajeErrorValidacion(this, validarPinVenta.mensajeErrores() );  // Mostramos los errores de validacion
            return false;

        }
        else{
            return true;
        }

    }


    private void mensajeConfimacionCambioPin()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Nothing is saved until Aceptar is pressed.
        builder.setMessage("\u00bfDesea cambiar Pin de Venta actual?")

                .setTitle("Confirmaci\u00f3n");

        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

              guardarNuevoPinVenta();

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


    private void guardarNuevoPinVenta()
    {
        Bundle extras = getIntent().getExtras();  //obtenemos el id del cajero que deseamos cambiar el PIN.

        String idUsuario = new String();

        if (extras != null) {
            // Without extras, idUsuario keeps the value created above.
            idUsuario = extras.getString("id");
        }

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);

        Cursor cursor =  dbManagerUsuarios.cargarCursorUsuarioPorID(idUsuario);

        // cargamos la informacion
        boolean cargarInformacionUsuario = cursor != null && cursor.moveToFirst();

        if(cargarInformacionUsuario)  //si obtenrmos informacion
        {

            // Column 0 of the found row is the key for the update, and the screen closes only
            // afterwards. If no row matched, nothing is saved and the screen stays open.
            dbManagerUsuarios.actulizarPinVenta(editTextContrasenia.getText().toString(), cursor.getString(0));

            finish();

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back closes the screen without saving and consumes the event.
                PinVenta.this.finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Finishing after starting the target means the user does not return to this screen.
     */
    private void abrirActivadad(Class clase)
    {
        Intent intent = new Intent(this, clase);
        startActivity(intent);
        finish();
    }



    public boolean validarPinExiste(String pin)
    {
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorCajerosPorPin(pin);

        // True when the pin lookup returns at least one row; a null cursor counts as no match.
        return   cursor != null && cursor.moveToFirst();

    }



    //Errores

    private void mensajeUsuario(String mensajeUsuario, String titulo)
    {
        // The list order is title, message, then button label, as mensajeUnBotom takes it.
        ArrayList<String> mensaje = new ArrayList();
        mensaje.add(titulo);
        mensaje.add(mensajeUsuario);
        mensaje.add("Cerrar");

        MensajesAlerta.mensajeUnBotom(this, mensaje);
    }




}
