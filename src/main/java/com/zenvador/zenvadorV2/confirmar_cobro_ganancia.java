/*
 * Confirms collection of a commission for a point of sale. The commission, current balance and
 * point-of-sale id arrive as intent extras, the screen shows their sum, and on confirmation it
 * checks the stored sales PIN before handing the request to PeticionProcesar. Column 4 of the user
 * cursor holds the PIN; when it is null, no PIN is asked for. onCreate must read the extras before
 * setiarDatos parses them.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.MensajesAlerta;

import java.util.ArrayList;

public class confirmar_cobro_ganancia extends AppCompatActivity {

    private String idPuntoVenta;
    private String pinVenta;
    private String montoGanancia;
    private String idGanancia;
    private String balancePv;
    private String pincobro;
    /**
     * Reassigned by each lookup in confirmarCobro and validarPinVenta, and never closed here.
     */
    private Cursor datosPV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmar_cobro_ganancia);
        obtenerParametros();
        setiarDatos();
        setiarBotones();
    }


    void obtenerParametros(){
        Bundle parametros = this.getIntent().getExtras();
        if (parametros != null) {
            idPuntoVenta = parametros.getString("idPuntoVenta");
            montoGanancia = parametros.getString("montoGanancia");
            idGanancia = parametros.getString("idGanancia");
            balancePv = parametros.getString("balancePv");
        }
    }

    void setiarDatos(){
        TextView txtcomision = (TextView) findViewById(R.id.txtmontocomision);
        TextView txtdeuda = (TextView) findViewById(R.id.txtmontodeuda);
        TextView txtpendiente = (TextView) findViewById(R.id.txtmontopendiente);
        // Both extras must be numeric strings; a missing or malformed value makes the parse throw.
        // For example a balance of 150.5 and a commission of 20 show a pending amount of "170.5".
        double mtoCom = Double.valueOf(montoGanancia);
        double balance =Double.valueOf(balancePv);
        String mtopendiente =String.valueOf(balance + mtoCom);
        txtcomision.setText(montoGanancia);
        txtdeuda.setText(balancePv);
        txtpendiente.setText(mtopendiente);
    }

    void setiarBotones(){
        final Button btnconfirmar = (Button) findViewById(R.id.btconfirmar);
        btnconfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first prevents a double tap from sending two requests; the failed-PIN
                // branch re-enables it.
                btnconfirmar.setEnabled(false);
                confirmarCobro();
            }
        });
    }

    void confirmarCobro(){
     DBManagerUsuarios dbPM = new DBManagerUsuarios(this);
     datosPV = dbPM.cargarCursorUsuario();
     // If no user row exists, nothing further happens and the button stays disabled.
     boolean existe = datosPV != null && datosPV.moveToFirst();
     if (existe){
      pinVenta = datosPV.getString(4);
      if (pinVenta!=null){
         // On the first tap the PIN field is still hidden and empty, so validation fails, the
         // field is revealed and the user types the PIN before tapping again.
         if (validarPinVenta()) {
             realizarPeticionCobroGanancia(idPuntoVenta,montoGanancia,idGanancia);
         } else {
             findViewById(R.id.edpin).setVisibility(View.VISIBLE);
             findViewById(R.id.btconfirmar).setEnabled(true);
         }
     }else{
             realizarPeticionCobroGanancia(idPuntoVenta,montoGanancia,idGanancia);
         }
     }
    }

    private boolean validarPinVenta(){
        EditText edpin = (EditText) findViewById(R.id.edpin);
        boolean resultadoValidacionPin = false;
        pincobro = edpin.getText().toString();
        DBManagerUsuarios dbPM = new DBManagerUsuarios(this);
        datosPV = dbPM.cargarCursorUsuario();
        if (datosPV != null && datosPV.moveToFirst()) {
            String clavedeventa = datosPV.getString(4);
            // Exact string comparison against the stored PIN; an empty entry only matches an empty
            // stored value.
            if (clavedeventa.equals(pincobro)) {
                resultadoValidacionPin = true;

            }
        }
        if (!resultadoValidacionPin){
            mensajePinIncorrecto();
        }
        return resultadoValidacionPin;
    }

    private void mensajePinIncorrecto(){
        MensajesAlerta.mensajeErrorValidacion(confirmar_cobro_ganancia.this,"Pin de venta incorrecto.");
    }

    void realizarPeticionCobroGanancia(String idPuntoVenta, String montoGanancia, String idGanancia){
        ActividadesNombres actividaError = ActividadesNombres.GANANCIAS;
        ActividadesNombres actividaExito = ActividadesNombres.GANANCIAS;
        ArrayList<String> parametrosHttp = new ArrayList<>();
        // The list starts with the fixed code "90" followed by point of sale, amount and
        // commission id in that order; the success extras repeat the same three values.
        parametrosHttp.add("90");
        parametrosHttp.add(idPuntoVenta);
        parametrosHttp.add(montoGanancia);
        parametrosHttp.add(idGanancia);
        ArrayList<String> parametroExito = new ArrayList<>();
        parametroExito.add(idPuntoVenta);
        parametroExito.add(montoGanancia);
        parametroExito.add(idGanancia);
        Intent peticionHttp = new Intent(getApplicationContext(), PeticionProcesar.class);
        peticionHttp.putExtra("parametrosHTTP",parametrosHttp);
        peticionHttp.putExtra("actividadRetornoExito",actividaExito);
        peticionHttp.putExtra("actividadRetornoError",actividaError);
        peticionHttp.putExtra("parametroRetornoExito", parametroExito);
        // Calling finish right after starting the request removes this screen, so the result
        // returns to the GANANCIAS activity in both the success and error cases.
        startActivity(peticionHttp);
        finish();
    }

    void validarPinDeCuenta(){

        DBManagerUsuarios dbm = new DBManagerUsuarios(this);
        Cursor csuarios = dbm.cargarCursorUsuario();
        csuarios.moveToFirst();
        String pinDeCuenta=csuarios.getString(4);
        EditText edPin=(EditText)findViewById(R.id.edpin);
        if( pinDeCuenta != null){
            edPin.setVisibility(View.VISIBLE);
        }else{
            edPin.setVisibility(View.GONE);

        }
    }
}
