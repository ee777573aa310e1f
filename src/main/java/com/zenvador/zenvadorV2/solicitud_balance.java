/*
 * Shows a form with a spinner of three fixed bank account labels and two buttons. The send button
 * shows the selected item's id in a toast, and the cancel button closes the activity. With an
 * ArrayAdapter the item id equals the position, so the toast reads 0, 1 or 2.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class solicitud_balance extends AppCompatActivity {

    Spinner spinner;
    Button enviardeposito, botonCancelar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitud_balance);

        spinner = (Spinner) findViewById(R.id.bancos);
        botonCancelar = (Button) findViewById(R.id.cancelar);
        enviardeposito = (Button) findViewById(R.id.enviardeposito);

        // List order sets the positions: BANCO POPULAR is 0, BANCO RESERVAS is 1 and BANCO BHD
        // LEON is 2.
        List<String> datosSpinner = new ArrayList<>();
        datosSpinner.add("CTA. BANCO POPULAR");
        datosSpinner.add("CTA. BANCO RESERVAS");
        datosSpinner.add("CTA. BANCO BHD LEON");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, datosSpinner);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(spinnerArrayAdapter);

        enviardeposito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getSelectedItemId returns the row id of the current choice, which for this
                // adapter is its index in datosSpinner.
                Toast.makeText(getApplicationContext(), String.valueOf(spinner.getSelectedItemId()), Toast.LENGTH_LONG).show();

            }
        });

        botonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the form without keeping the selection.
                finish();
            }
        });
    }

    private void abrirActivadad(Class c) {
        Intent activity = new Intent(this, c);
        startActivity(activity);
        finish();
    }
}
