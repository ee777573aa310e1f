/*
 * Shows the plain-text sales summary passed in the "repustaHTTP" extra as formatted text, adding
 * bold labels and line breaks. onCreate must read the extras before visualizarResultados runs,
 * since that method reads parametroIntent. The back key and the back button both open Reportes and
 * finish this screen.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import helpers.MensajesAlerta;

public class ResumenVentasResultados extends AppCompatActivity {

    private Bundle parametroIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen_ventas_resultados);
        MensajesAlerta.mensajeParaUsuario(this);
        parametroIntent = getIntent().getExtras();
        visualizarResultados();
        setiarBotones();
    }

    /**
     * Returning true consumes the back key, so Reportes is opened explicitly instead of popping
     * the back stack.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(ResumenVentasResultados.this, Reportes.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void visualizarResultados() {
        // The intent must carry this extra with at least four characters; a null value or a
        // shorter one throws in formatiarTextoResumenVenta.
        String respuestaServicio = parametroIntent.getString("repustaHTTP");
        EditText mensajeResumenVenta =  (EditText) findViewById(R.id.verResultaResumenVenta);
        // Html.fromHtml turns the inserted b and br tags into bold text and line breaks in the
        // field.
        mensajeResumenVenta.setText(Html.fromHtml(formatiarTextoResumenVenta(respuestaServicio)));
    }

    private String formatiarTextoResumenVenta(String mensajeServicio) {
        // Drops the first four characters, so "abcdTotal:" becomes "Total:".
        mensajeServicio = mensajeServicio.substring(4,mensajeServicio.length());
        // Removes only runs of exactly this many underscores; a longer run leaves its extra
        // underscores behind.
        mensajeServicio = mensajeServicio.replace("__________________________","");
        // Every label after this one also gets a line break before it, so each value starts on its
        // own line. "Total:" stays inline at the start.
        mensajeServicio = mensajeServicio.replace("Total:","<b>Total:</b>");
        mensajeServicio = mensajeServicio.replace("Costo:","<br><b>Costo:</b>");
        mensajeServicio = mensajeServicio.replace("Ganancia:","<br><b>Ganancia:</b>");
        mensajeServicio = mensajeServicio.replace("Ganacia Neta:","<br><b>Ganacia Neta:</b>");
        mensajeServicio = mensajeServicio.replace("Reversadas:","<br><b>Reversadas:</b>");
        mensajeServicio = mensajeServicio.replace("No. Transacciones:","<br><b>No. Transacciones:</b>");
        mensajeServicio = mensajeServicio.replace("Monto:","<br><b>Monto:</b>");
        // Each of these names starts a new block after a blank line; one entry also writes a
        // different name in place of the one it finds.
        mensajeServicio = mensajeServicio.replace("Claro","<br><br>Claro");
        mensajeServicio = mensajeServicio.replace("Orange","<br><br>Altice");
        mensajeServicio = mensajeServicio.replace("Viva","<br><br>Viva");
        mensajeServicio = mensajeServicio.replace("Tricom","<br><br>Tricom");
        mensajeServicio = mensajeServicio.replace("Digicel","<br><br>Digicel");
        mensajeServicio = mensajeServicio.replace("Moun","<br><br>Moun");
        mensajeServicio = mensajeServicio.replace("Natcom","<br><br>Natcom");
        return mensajeServicio;
    }
    private void setiarBotones() {

        Button botonVolver = (Button) findViewById(R.id.botonVolverAtras);
        botonVolver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                volverAtras();
            }
        });
    }
    private void volverAtras() {
        Intent intent = new Intent(ResumenVentasResultados.this, Reportes.class);
        startActivity(intent);
        finish();
    }
}
