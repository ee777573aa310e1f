/*
 * Loads the chosen operator's packages from the local database into two parallel lists and a
 * display list, filled in the same loop so all three share indices. Each row shows the name with
 * its price. A tap at position n opens VentaRecarga with the n-th id parsed to int and the n-th
 * name as "titulo", then closes this screen.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import nordemex.DBManagerRecargasAnular;

import java.util.ArrayList;

/**
 * Lista los paqueticos de la operadora recibida en "idproducto" (100, 101 o 102): las filas activas
 * de productos_config cuyo id_tipo es el id de la operadora. Al elegir uno abre VentaRecarga con el
 * id del paquetico.
 */
public class SeleccionPaquetico extends AppCompatActivity {
    /**
     * Stays 0 when the intent has no extras, and the query then runs with "0".
     */
    private int idProducto;
    /**
     * Index-aligned with nombresPaqueticos and with the list rows.
     */
    private ArrayList<String> idsPaqueticos = new ArrayList<>();
    private ArrayList<String> nombresPaqueticos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccion_paquetico);

        Bundle parametros = getIntent().getExtras();
        if (parametros != null) {
            idProducto = parametros.getInt("idproducto");
        }
        cargarPaqueticos();
        setiarBotones();
    }

    private void cargarPaqueticos() {
        ArrayList<String> lineas = new ArrayList<>();
        // Judging by use, column 0 is the package id, 3 the price text and 4 the name. The cursor
        // is read without a null check.
        Cursor cursor = new DBManagerRecargasAnular(this).cargarListaProductos(String.valueOf(idProducto));
        while (cursor.moveToNext()) {
            idsPaqueticos.add(cursor.getString(0));
            nombresPaqueticos.add(cursor.getString(4));
            // The price is shown as stored, not formatted. Example: name "Plan X" and price "100"
            // give the row "Plan X\nRD$ 100".
            lineas.add(cursor.getString(4) + "\nRD$ " + cursor.getString(3));
        }
        cursor.close();

        ListView lista = (ListView) findViewById(R.id.listapaqueticos);
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lineas));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), VentaRecarga.class);
                // Integer.parseInt throws NumberFormatException if the stored id is not numeric.
                intent.putExtra("idproducto", Integer.parseInt(idsPaqueticos.get(position)));
                intent.putExtra("titulo", nombresPaqueticos.get(position));
                startActivity(intent);
                // Finishing removes this screen, so pressing back in VentaRecarga does not return
                // here.
                finish();
            }
        });
    }

    private void setiarBotones() {
        ImageButton btnVolver = (ImageButton) findViewById(R.id.btnvolveratras);
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
