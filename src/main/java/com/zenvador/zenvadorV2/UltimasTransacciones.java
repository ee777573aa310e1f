/*
 * onCreate wires the list to an adapter over the shared items list, then solicitudPagosRealizados
 * builds the request from the stored user row. PeticionProcesarHide runs the request and reports
 * back through onResultsSucceeded. A reply containing "#46" replaces the items and refreshes the
 * list. Any other reply, including "#47", is turned into a message by RepuestaUsuario and shown in
 * an alert.
 */
package com.zenvador.zenvadorV2;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;
import helpers.RepuestaUsuario;

import java.util.ArrayList;
import java.util.List;

/**
 * Pagos realizados: operacion 45 con token y contrasenia. La respuesta trae una linea por pago,
 * "id\tmonto\tfecha\tcomentario" (fecha y comentario opcionales), y termina con "#46"; "#47" si
 * no hay pagos.
 */
public class UltimasTransacciones extends AppCompatActivity implements ResultsListener {

    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned.
     */
    private List<datosUltimasTransacciones> items = new ArrayList<>();
    private datosUltimasTransaccionesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultimas_transacciones);

        ImageButton botonVolver = (ImageButton) findViewById(R.id.btnvolveratras);
        botonVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView contenedor = (RecyclerView) findViewById(R.id.contenedor);
        contenedor.setLayoutManager(new LinearLayoutManager(this));
        adapter = new datosUltimasTransaccionesAdapter(this, items);
        contenedor.setAdapter(adapter);

        solicitudPagosRealizados();
    }

    private void solicitudPagosRealizados() {
        // With no user row, both stay null and are added to the request as null entries.
        String token = null;
        String passwordApi = null;
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorUsuario();
        if (cursor != null && cursor.moveToFirst()) {
            // By use, column 2 holds the API password and column 11 the token.
            passwordApi = cursor.getString(2);
            token = cursor.getString(11);
        }
        ArrayList<String> parametrosHTTP = new ArrayList<>();
        // Order matters: element 0 is the operation code, and the token and password follow as
        // positional parameters.
        parametrosHTTP.add("45");
        parametrosHTTP.add(token);
        parametrosHTTP.add(passwordApi);
        PeticionProcesarHide procesarHide = new PeticionProcesarHide(this, parametrosHTTP);
        procesarHide.setOnResultsListener(this);
        procesarHide.execute();
    }

    @Override
    public void onResultsSucceeded(String result) {
        // A null result is dropped without a message.
        if (result == null) {
            return;
        }
        if (result.contains("#46")) {
            items.clear();
            for (String linea : result.split("\n")) {
                // Limit -1 keeps trailing empty fields. Example: "7\t50\t\t" yields four fields,
                // with an empty date and comment.
                String[] campos = linea.split("\t", -1);
                // Blank lines and other lines with fewer than two fields are skipped, and so is
                // the marker line. Fields are reordered to the constructor's (fecha, monto, id,
                // comentario). Example: "123\t500.00" gives id "123", amount "500.00", and an
                // empty date and comment.
                if (campos.length >= 2 && !linea.contains("#46")) {
                    items.add(new datosUltimasTransacciones(campo(campos, 2), campo(campos, 1), campo(campos, 0), campo(campos, 3)));
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            RepuestaUsuario repuestaUsuario = new RepuestaUsuario(result);
            repuestaUsuario.mensajeUsuario();
            MensajesAlerta.mensajeUnBotom(this, repuestaUsuario.getMensajeParametros());
        }
    }

    /**
     * A missing trailing field becomes "" instead of throwing ArrayIndexOutOfBoundsException.
     * Fields that are present are trimmed.
     */
    private static String campo(String[] campos, int i) {
        return i < campos.length ? campos[i].trim() : "";
    }
}
