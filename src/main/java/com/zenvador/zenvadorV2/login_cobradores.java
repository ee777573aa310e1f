/*
 * Logs in a cobrador: it checks the three fields, then hands the request to PeticionProcesar,
 * which returns to the cobrador main menu on success or back to this login on error. Clicking
 * btnIniciar calls validarCobrador, which first calls validarParametros. That call fills
 * cobradorDisp, so it has to run before cobradorDisp is put into the intent.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import helpers.ActividadesNombres;
import helpers.MensajesAlerta;

import java.util.ArrayList;

import validaciones.ValidarSolicitudCobrador;

public class login_cobradores extends AppCompatActivity {

    EditText usuario;
    EditText contrasena;
    EditText pin;
    Button btnIniciar;
    /**
     * Raw, untrimmed user, password and PIN, in that order. It is set only by validarParametros
     * and is forwarded as parametroRetornoExito.
     */
    private ArrayList<String> cobradorDisp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cobradores);
        usuario = (EditText) findViewById(R.id.usuario);
        contrasena = (EditText) findViewById(R.id.contrasena);
        pin = (EditText) findViewById(R.id.pinseguridad);
        btnIniciar = (Button) findViewById(R.id.btnlogin);
        MensajesAlerta.mensajeParaUsuario(this);
        btnIniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarCobrador();
            }
        });
    }
    /**
     * Nothing happens unless validation passes; a failed check has already shown its messages.
     */
    private void validarCobrador(){
        if (validarParametros()) {
            String usuarioCobrador = usuario.getText().toString().trim();
            String password = contrasena.getText().toString().trim();
            // The trimmed PIN is never added to parametrosHTTP; it reaches the next screen only
            // through cobradorDisp.
            String pinseguridad = pin.getText().toString().trim();

            //instanciar el objeto de tipo ActividadesNombres
            ActividadesNombres actividadNombreError = ActividadesNombres.LOGINCOBRADOR;
            ActividadesNombres actividadNombreExito = ActividadesNombres.MENUPRINCIPALCOBRADOR;

            //instanciar el objeto parametros
            ArrayList<String> parametrosHTTP = new ArrayList<>();
            // The request list is positional: the fixed code "60" first, then the trimmed user,
            // then the trimmed password.
            parametrosHTTP.add("60");
            parametrosHTTP.add(usuarioCobrador);
            parametrosHTTP.add(password);

            //Objeto Intento para enviar a la actividades PeticionProcesar
            Intent intent = new Intent(this, PeticionProcesar.class);
            intent.putExtra("parametrosHTTP", parametrosHTTP);
            intent.putExtra("actividadRetornoExito", actividadNombreExito);
            intent.putExtra("actividadRetornoError", actividadNombreError);
            // This is the list that validarParametros built on this same click, so it matches the
            // fields as they were typed, spaces included.
            intent.putExtra("parametroRetornoExito", cobradorDisp);
            startActivity(intent);
            // Finishing removes the login from the back stack, so Back from PeticionProcesar does
            // not come back here. The error path reaches this screen only because LOGINCOBRADOR is
            // passed as the error target.
            finish();
        }

    }

    /**
     * Validation fails when parametrosInvalidos() returns true. Its messages are shown and nothing is
     * sent.
     */
    private boolean validarParametros() {
        //agregar los datos a arrayList
        ArrayList<String> parametros = new ArrayList<>();
        parametros.add(usuario.getText().toString());
        parametros.add(contrasena.getText().toString());
        parametros.add(pin.getText().toString());
        // Storing the list here is what later lets validarCobrador forward it, because validation
        // always runs first.
        cobradorDisp = parametros;
        //instancia un objeto de tipo ValidaSolicitudCobrador
        ValidarSolicitudCobrador validarSolicitudCobrador = new ValidarSolicitudCobrador(parametros);
        //evaluar que los paramatros no esten vacios
        if (validarSolicitudCobrador.parametrosInvalidos()) {
            MensajesAlerta.mensajeErrorValidacion(login_cobradores.this, validarSolicitudCobrador.mensajeErrores());
            return false;
        }
        return true;
    }
}
