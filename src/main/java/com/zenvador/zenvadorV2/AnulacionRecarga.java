/*
 * Lets an operator cancel a recharge sale by scanning its QR code, then applies the server's
 * answer to the sale's locally stored state. onActivityResult receives the scanned id, looks the
 * sale up through the static cursorConsulta and paramidVenta, and checks its stored state in
 * realizarAnulacion. After the user confirms, peticionAnuluacion hands the request to
 * PeticionProcesar and closes this screen. When this screen is started with a "repustaHTTP" extra,
 * onCreate maps the codes in it to a new state for the sale before the list of cancellable sales
 * is loaded.
 */
package com.zenvador.zenvadorV2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import nordemex.DBManagerRecargasAnular;
import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.MensajesAlerta;

import java.util.ArrayList;
import java.util.List;

public class AnulacionRecarga extends AppCompatActivity {

    /**
     * Local sale state codes written by buscarErroresConosido and matched by realizarAnulacion;
     * "0", tested directly, means the sale can still be cancelled.
     */
    private  String anulada = "1";
    private  String noAnuble = "2";
    private  String noExite = "3";

    private Bundle obtenerParametrosIntent;

    public static DBManagerRecargasAnular dbManagerRecargasAnular;
    private DBManagerRecargasAnular recargasAnular;


    /**
     * onActivityResult positions this cursor on the scanned sale's row and confirmarAnulacionVenta
     * reads columns 1, 2 and 4 from it; paramidVenta holds the scanned sale id until
     * peticionAnuluacion sends it.
     */
    public static Cursor cursorConsulta;
    public static String paramidVenta = "";

    private List<datosTransVentas> listaitems;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private datosTransVentasAdapter adapter;

    private ImageButton btnScanQR;

    private static final int CAMERA_REQUEST = 50;
    private Camera dispCamara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anulacion_recarga);

        dbManagerRecargasAnular = new DBManagerRecargasAnular(this);

        obtenerParametrosIntent = getIntent().getExtras();

        MensajesAlerta.mensajeParaUsuario(AnulacionRecarga.this);

        // Runs before the list is loaded, so any state written from a returned response is already
        // stored when the cancellable sales are read.
        buscarErroresEnRepuesta();

        llenarListaTransaccionesAnulables();

        // Must follow llenarListaTransaccionesAnulables, because it reads listaitems to decide
        // whether the scan button is shown.
        setiarBotonVolverAtras();

        ActivityCompat.requestPermissions(AnulacionRecarga.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);

    }
    private void llenarListaTransaccionesAnulables(){
        recargasAnular = new DBManagerRecargasAnular(AnulacionRecarga.this);
        listaitems = recargasAnular.getRecargasListAnulables();

        recyclerView = (RecyclerView)findViewById(R.id.contenedor);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new datosTransVentasAdapter(AnulacionRecarga.this , listaitems);
        adapter.inflate_layout = 2;
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    /**
     * Picks the action from the stored state with contains, and the first match wins: "0" opens
     * the confirmation, while "1", "2" and "3" each show their own warning. A value matching none
     * of them does nothing, and "10" goes to confirmation because "0" is tested first.
     */
    public void realizarAnulacion(String estadoVenta){
        if (estadoVenta.contains("0")){
            confirmarAnulacionVenta();
        }else {
            if (estadoVenta.contains(anulada)){
                mensajeAdvertencia("Esta venta ya fue cancelada.");
            }else {
                if (estadoVenta.contains(noAnuble)){
                    mensajeAdvertencia("Este producto no acepta cancelación.");
                }else{
                    if (estadoVenta.contains(noExite)){
                        mensajeAdvertencia("El número de cancelación no existe.");
                    }
                }
            }
        }
    }

    /**
     * Needs cursorConsulta already moved to the scanned sale's row; the dialog shows phone, amount
     * and date from it, and only Aceptar sends the request.
     */
    public void confirmarAnulacionVenta(){

            AlertDialog.Builder builder = new AlertDialog.Builder(AnulacionRecarga.this);
        builder.setMessage("Telefono: "+cursorConsulta.getString(1)+"\n Mondo: $"
                +cursorConsulta.getString(2)+"\n Fecha y hora:\n"+cursorConsulta.getString(4))
                .setTitle("Confirme la anulación de venta")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        peticionAnuluacion();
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
     * Reads the id card (column 1) and the user id (column 11) from the first stored user row, and
     * builds the request list in the fixed order "30", user id, id card, sale id. Both return
     * targets are this screen. The sale id is also passed as parametroRetornoExito so that
     * buscarErroresConosido can tell which sale the response is about.
     */
    public void peticionAnuluacion(){
        DBManagerUsuarios manager = new DBManagerUsuarios(AnulacionRecarga.this);
        Cursor cursor = manager.cargarCursorUsuario();
        cursor.moveToFirst();
        String cedula = cursor.getString(1);
        cursor.getString(2);

        String idUsuario = cursor.getString(11);
        cursor.close();

        ActividadesNombres actividadRetornoError = ActividadesNombres.ANULACIONRECARGA;
        ActividadesNombres actividadRetornoExito = ActividadesNombres.ANULACIONRECARGA;
        ArrayList<String> parametrosHTTP = new ArrayList<>();

        parametrosHTTP.add("30");

        parametrosHTTP.add(idUsuario);
        parametrosHTTP.add(cedula);
        parametrosHTTP.add(paramidVenta);

        ArrayList<String> parametrosRetornoExito = new ArrayList<>();
        parametrosRetornoExito.add(paramidVenta);


        Intent abrirActividadEspera = new Intent(AnulacionRecarga.this, PeticionProcesar.class);
        abrirActividadEspera.putExtra("parametrosHTTP", parametrosHTTP);
        abrirActividadEspera.putExtra("actividadRetornoExito", actividadRetornoExito);
        abrirActividadEspera.putExtra("actividadRetornoError", actividadRetornoError);
        abrirActividadEspera.putExtra("parametroRetornoExito", parametrosRetornoExito);
        startActivity(abrirActividadEspera);
        finish();

    }
    private void mensajeAdvertencia(String textoMensaje){
        ArrayList<String>  mensajes = new ArrayList<>();
        mensajes.add("Mensaje de Información");
        mensajes.add(textoMensaje);
        mensajes.add("Cerrar");

        MensajesAlerta.mensajeUnBotom(AnulacionRecarga.this, mensajes);

    }
    /**
     * Only acts when the start extras carry a "repustaHTTP" response; it expects the matching
     * "parametroRetornoExito" list to be present too.
     */
    private void buscarErroresEnRepuesta(){

        if (obtenerParametrosIntent != null){
            if ( obtenerParametrosIntent.containsKey("repustaHTTP")){

                buscarErroresConosido(obtenerParametrosIntent.getString("repustaHTTP"));

                obtenerParametrosIntent.remove("repustaHTTP");
            }
        }
    }
    /**
     * Maps the first matching code in the response to a local state for the sale at index 0 of
     * parametroRetornoExito: "#31" gives "3", "#32" or "#30" give "1", "#35" gives "2", and any
     * other response leaves the state unchanged. Codes are tested in that order, so a response
     * holding both "#31" and "#32" is stored as "3".
     */
    private void buscarErroresConosido(String respuestaHTTP){
        ArrayList<String> datosRetornoExito = obtenerParametrosIntent.getStringArrayList("parametroRetornoExito");
        String idventa = datosRetornoExito.get(0);

        if (respuestaHTTP.contains("#31")){
            dbManagerRecargasAnular.actulizarEstadoVenta(idventa, noExite);
        }else{
            if (respuestaHTTP.contains("#32")){
                dbManagerRecargasAnular.actulizarEstadoVenta(idventa, anulada);
            }else{
                if (respuestaHTTP.contains("#30")){
                    dbManagerRecargasAnular.actulizarEstadoVenta(idventa, anulada);
                }else{
                    if (respuestaHTTP.contains("#35")){
                        dbManagerRecargasAnular.actulizarEstadoVenta(idventa, noAnuble);
                    }
                }
            }
        }
        obtenerParametrosIntent.remove("parametroRetornoExito");
    }
    // The back key returns to the product selection screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            abrirActivadad(RecargaSeleccionProducto.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void abrirActivadad(Class clase){
        Intent abrirActivaidad = new Intent(AnulacionRecarga.this, clase);
        startActivity(abrirActivaidad);
        finish();
    }
    private void setiarBotonVolverAtras(){

        ImageButton volverAtras = findViewById(R.id.botonVolverAtras);
        volverAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirActivadad(RecargaSeleccionProducto.class);
            }
        });

        btnScanQR = (ImageButton) findViewById(R.id.botonScanQR);
        // The scan button is shown only when there is at least one cancellable sale.
        if(listaitems.size()>0){
            btnScanQR.setVisibility(View.VISIBLE);
        }
        else{
            btnScanQR.setVisibility(View.GONE);
        }
        btnScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 253 is matched in onActivityResult to read the scanned sale id.
                startActivityForResult(new Intent(getApplicationContext(), ScanCodeActivity.class), 253);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 253 ) {
           if(resultCode == RESULT_OK){
               // The scanned id is trimmed before the lookup, and column 7 of the found row holds
               // the state passed on; if no row matches, the not-found warning is shown instead.
               paramidVenta = data.getStringExtra("idventa");
               cursorConsulta = dbManagerRecargasAnular.cursorListaVentasPorVentaID(paramidVenta.trim());
               if(cursorConsulta.moveToFirst()) {
                   cursorConsulta.getString(1);
                   realizarAnulacion(cursorConsulta.getString(7));
               }else {
                   mensajeAdvertencia("El número de cancelación no existe.");
               }
           }
        }


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_REQUEST) {

            // An empty grantResults array is handled the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            } else {

                Toast.makeText(AnulacionRecarga.this, "Permiso Denegado para acceder a la Camara", Toast.LENGTH_LONG).show();

            }
        }
    }
}
