/*
 * Matches the typed sale PIN against the local user table. The target screen arrives as a
 * serializable ActividadesNombres extra and is resolved to a class only after a match. On success,
 * the matched row's column 0, column 12 and the PIN are passed on and this screen finishes.
 * Otherwise the field is cleared and an error alert is shown.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.MensajesAlerta;
import helpers.SeleccionarActividadRetorno;

/**
 * Pide el pin de venta y, si coincide con un usuario, abre la pantalla de actividadRetornoExito
 * con los extras id, tipo y pinactual de ese usuario.
 */
public class UsuarioValidacion extends AppCompatActivity {

    private EditText pinVenta;
    private ActividadesNombres actividadRetornoExito;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usuario_validacion);

        // Null when the caller sends no extra. Validation then always fails, whatever PIN is
        // typed.
        actividadRetornoExito = (ActividadesNombres) getIntent().getSerializableExtra("actividadRetornoExito");
        pinVenta = (EditText) findViewById(R.id.pinventa);

        Button botonValidar = (Button) findViewById(R.id.btnvalidar);
        botonValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarPin();
            }
        });

        Button botonVolver = (Button) findViewById(R.id.btnvolveratras);
        botonVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void validarPin() {
        // Trimmed, so surrounding spaces do not affect the match.
        String pin = pinVenta.getText().toString().trim();
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        // The query runs even for an empty PIN. The empty check in the condition below rejects
        // that case.
        Cursor cursor = dbManagerUsuarios.cargarCursorCajerosPorPin(pin);
        // The checks short-circuit left to right, so moveToFirst runs only for a non-empty PIN and
        // a non-null cursor. If several rows share the PIN, the first one wins.
        if (!pin.isEmpty() && cursor != null && cursor.moveToFirst() && actividadRetornoExito != null) {
            Intent intent = new Intent(this, SeleccionarActividadRetorno.setActividadRetorno(actividadRetornoExito));
            intent.putExtra("id", cursor.getString(0));
            intent.putExtra("tipo", cursor.getString(12));
            intent.putExtra("pinactual", pin);
            startActivity(intent);
            // Finishing keeps back navigation from the target screen away from PIN entry.
            finish();
        } else {
            // Any failure clears the field, including a missing target screen.
            pinVenta.setText("");
            MensajesAlerta.mensajeErrorValidacion(this, "-El Pin de venta no es correcto.");
        }
    }
}
