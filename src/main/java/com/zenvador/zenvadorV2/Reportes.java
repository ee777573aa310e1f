/*
 * Shows the reports menu and sends each option either to a report screen or to a background
 * request. onCreate loads the stored API user, password and token, wires the back button and
 * builds the grid according to the tipo extra. Tapping an item switches on its image id: some
 * options open a report screen with the current PIN, and others ask for confirmation first. The
 * balance query runs PeticionProcesarHide with this activity as ResultsListener. The peticion
 * field tells onResultsSucceeded which request the reply belongs to.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.MensajesAlerta;
import helpers.RepuestaUsuario;

import java.util.ArrayList;

public class Reportes extends AppCompatActivity implements AdapterView.OnItemClickListener, ResultsListener {

    private menuGridAdapter adapter;
    private GridView menuGrid;
    /**
     * Request parameters, shared by every request and cleared before each one is built; the first
     * element is the numeric code that differs per request.
     */
    private ArrayList<String> parametrosHTTP = new ArrayList<>();
    private Cursor datoDeUsuario;
    /**
     * Set to 1 or 2 just before a request starts; onResultsSucceeded reads it to choose how to
     * handle the reply.
     */
    private int peticion;
    private String Response;
    /**
     * usuarioApi, passwordApi and token are filled by setUsuarioContrasenia in onCreate and stay
     * null when the user table has no row. pinVenta is set only when a report screen is opened.
     */
    private String usuarioApi, passwordApi, token, pinVenta;
    private final ActividadesNombres nombreActividadError = ActividadesNombres.REPORTES;
    private final ActividadesNombres nombreActividadExito = ActividadesNombres.REPORTES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportes);
        // Runs first so the credential fields are ready before any menu action can use them.
        setUsuarioContrasenia();
        setiarBotones();
    }

    /**
     * Reads the pinactual extra each time a report screen is opened; without extras pinVenta keeps
     * its previous value, which is null at first.
     */
    private void setiaPin(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pinVenta = extras.getString("pinactual");
        }
    }

    private void setiarBotones(){
        ImageButton button = (ImageButton) findViewById(R.id.btnvolveratras);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The grid is built from here, so it exists only once onCreate has called setiarBotones.
        validarTipoUsuario();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void validarTipoUsuario() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String tipoUsuario = extras.getString("tipo");
            if (tipoUsuario != null){
                // tipo "1" gets the shorter menu of three items, and any other non-null value gets
                // all six. A missing tipo leaves the grid without adapter or listener. A missing
                // extras bundle only shows a toast.
                if (tipoUsuario.equals("1")) {
                    menuGrid = (GridView) findViewById(R.id.menugrid);
                    // The item list lives in the static menuGridView.ITEMS and is replaced before
                    // the adapter is created.
                    menuGridView.ITEMS = new menuGridView[]{
                            new menuGridView(R.mipmap.ic_resumenventas),
                            new menuGridView(R.mipmap.ic_transventas),
                            new menuGridView(R.mipmap.ic_balance)
                    };
                    adapter = new menuGridAdapter(this);
                    menuGrid.setAdapter(adapter);
                    menuGrid.setOnItemClickListener(this);
                } else {
                    menuGrid = (GridView) findViewById(R.id.menugrid);
                    menuGridView.ITEMS = new menuGridView[]{
                            new menuGridView(R.mipmap.ic_resumenventas),
                            new menuGridView(R.mipmap.ic_transventas),
                            new menuGridView(R.mipmap.ic_pagosrealizados),
                            new menuGridView(R.mipmap.ic_ganancias),
                            new menuGridView(R.mipmap.ic_balance),
                            new menuGridView(R.mipmap.ic_ventascajeros)
                    };
                    adapter = new menuGridAdapter(this);
                    menuGrid.setAdapter(adapter);
                    menuGrid.setOnItemClickListener(this);
                }
            }
        }else {
            Toast.makeText(getApplicationContext(), "Extras Null", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dispatch is by the item's image resource id, so the cases must match the ids placed in
        // ITEMS; an id with no case does nothing.
        switch (((menuGridView)adapterView.getItemAtPosition(position)).getIdImage()){
            case R.mipmap.ic_resumenventas:
                // setiaPin runs before opening, so the PIN passed on comes from this screen's
                // current extras.
                setiaPin();
                abrirActivadadTransacciones(ResumenVentaV2.class);
                break;
            case R.mipmap.ic_transventas:
                setiaPin();
                abrirActivadadTransacciones(transacciones_ventas.class);
                break;
            case R.mipmap.ic_pagosrealizados:
                confirmarPagosRealizados();
                break;
            case R.mipmap.ic_balance:
                confirmarConsultaBalance();
                break;
            case R.mipmap.ic_ganancias:
                confirmarGanancias();
                break;
            case R.mipmap.ic_ventascajeros:
                setiaPin();
                abrirActivadadTransacciones(ventas_cajeros.class);
                break;
        }
    }

    private void confirmarConsultaBalance(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmación");
        builder.setMessage("¿Desea realizar una consulta de balance?")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        consultaBalance();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }
    /**
     * Reads the token from column 11 of the first stored user row and closes the cursor before the
     * request starts. The request is sent as ["10", token], and peticion = 1 routes the reply to
     * the balance branch of onResultsSucceeded.
     */
    private void consultaBalance() {
        DBManagerUsuarios datosUsuario = new DBManagerUsuarios(Reportes.this);
        datoDeUsuario = datosUsuario.cargarCursorUsuario();
        datoDeUsuario.moveToFirst();
        String tokenp = datoDeUsuario.getString(11);
        datoDeUsuario.close();
        peticion = 1;
        parametrosHTTP.clear();
        parametrosHTTP.add("10");
        parametrosHTTP.add(tokenp);
        PeticionProcesarHide procesarHide = new PeticionProcesarHide(this, parametrosHTTP);
        procesarHide.setOnResultsListener(this);
        procesarHide.execute();
    }

    /**
     * Accepting opens UltimasTransacciones with no extras; no request is sent from this dialog.
     */
    private void confirmarPagosRealizados() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmación");
        builder.setMessage("¿Desea realizar una consulta de Pagos Realizados?")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        abrirActivadad(UltimasTransacciones.class);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Sends ["45", token, passwordApi] with peticion = 2. It depends on token and passwordApi from
     * onCreate, which are null if no user row was found.
     */
    private void solisitudPagosRealizados() {
        peticion = 2;
        parametrosHTTP.clear();
        parametrosHTTP.add("45");
        parametrosHTTP.add(token);
        parametrosHTTP.add(passwordApi);
        PeticionProcesarHide procesarHide = new PeticionProcesarHide(this, parametrosHTTP);
        procesarHide.setOnResultsListener(this);
        procesarHide.execute();
    }

    private void abrirActivadad(Class clase) {
        Intent intent = new Intent(this, clase);
        startActivity(intent);
    }

    /**
     * Passes pinVenta under the key pin; it is null when the opening intent had no pinactual
     * extra.
     */
    private void abrirActivadadTransacciones(Class clase) {
        Intent intent = new Intent(this, clase);
        intent.putExtra("pin",pinVenta);
        startActivity(intent);
    }

    /**
     * Takes columns 1, 2 and 11 of the first row as user, password and token. The cursor is closed
     * whether or not a row was found.
     */
    private void setUsuarioContrasenia() {
        DBManagerUsuarios datosUsuario = new DBManagerUsuarios(this);
        Cursor datosUsuarios = datosUsuario.cargarCursorUsuario();
        if (datosUsuarios != null && datosUsuarios.moveToFirst()) {
            usuarioApi = datosUsuarios.getString(1);
            passwordApi = datosUsuarios.getString(2);
            token = datosUsuarios.getString(11);
        }
        if (datosUsuarios != null) datosUsuarios.close();
    }

    /**
     * Accepting opens the ganancias screen with no extras.
     */
    private void confirmarGanancias() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmación");
        builder.setMessage("¿Desea realizar una consulta de Ganancias?")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        abrirActivadad(ganancias.class);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    @Override
    public void onResultsSucceeded(String result) {
        // Without a connection the reply is null; the request has already said so.
        if (result == null) return;
        Response = result;
        // Both request types are handled the same way: RepuestaUsuario parses the reply, and a
        // one-button alert is shown only when mensajeUsuario returns true.
        if (peticion == 1) {
            RepuestaUsuario repuestaUsuario = new RepuestaUsuario(Response);
            if (repuestaUsuario.mensajeUsuario()) {
                MensajesAlerta.mensajeUnBotom(Reportes.this, repuestaUsuario.getMensajeParametros());
            }
        } else if (peticion == 2) {
            RepuestaUsuario repuestaUsuario = new RepuestaUsuario(Response);
            if (repuestaUsuario.mensajeUsuario()) {
                MensajesAlerta.mensajeUnBotom(Reportes.this, repuestaUsuario.getMensajeParametros());
            }
        }
    }
}
