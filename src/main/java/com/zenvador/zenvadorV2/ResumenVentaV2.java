/*
 * Shows a sales summary for a date range inside this screen and can print it. onCreate reads an
 * optional pin extra, fills today's date into both fields, wires the search button and the date
 * pickers, sets up the RecyclerView and connects the printer service. A search records a timestamp
 * and loads a user row: the logged-in user when there is no pin, or the cashier matching the pin.
 * It takes the token and name from that row and runs a four-element request through
 * PeticionProcesarHide, with this activity as listener. The reply arrives in onResultsSucceeded,
 * which parses the JSON array into rows with running totals, fills the list and total labels and
 * enables printing. Changing either date disables printing until the next non-empty result.
 */
package com.zenvador.zenvadorV2;

import Impresion.ImprimirVenta;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvador.zenvadorV2.printerhelper.utils.AidlUtil;

import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ResultsListener lets PeticionProcesarHide hand its reply back through
 * onResultsSucceeded.
 */
public class ResumenVentaV2 extends AppCompatActivity implements ResultsListener {
    public String response = null;
    private EditText fechaInicio;
    private EditText fechaFinal;
    private SimpleDateFormat simpleDateFormat;
    private DatePickerDialog dateIni;
    private DatePickerDialog dateFin;
    private String fechaInicioFormatiada;
    private String fechaFinalFormatiada;
    private Cursor datoDeUsuario;
    private String token;
    public EditText pin;
    public String pinventa;
    private String pinDeVenta;
    private String Response;
    /**
     * Reused across searches and cleared before each request is built.
     */
    private ArrayList<String> parametrosHTTP = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private datosResumenVentasAdapter adapter;
    private List<datosResumenVentas> listaitems;
    /**
     * Reused across searches. listaitems is set to this same object rather than a copy, so the
     * next parse clears the rows the adapter and the print handler hold.
     */
    private List<datosResumenVentas> list = new ArrayList<>();
    private TextView tCantTrx,tBeneficios,tCostos,tMonto;
    private String nombreCajero;
    private String FechaHora;
    private ProgressBar bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen_venta_v2);
        ObtenerParametros();
        setiarFechaActual();
        setiarBotonBuscar();
        setiarFechas();
        setDate();
        recyclerView = (RecyclerView)findViewById(R.id.contenedor);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The service is connected and then initialised here; the print handler set in
        // llenarResumenVentas depends on it.
        AidlUtil.getInstance().connectPrinterService(this);
        AidlUtil.getInstance().initPrinter();

    }

    private void ObtenerParametros() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // When the extra is absent, pinventa stays null and searches use the logged-in user
            // instead of a cashier pin.
            pinventa = extras.getString("pin");
        }
    }

    private void setiarFechaActual() {
        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd-MM-yyyy");
        fechaInicio = (EditText)findViewById(R.id.fechaInicio);
        fechaFinal = (EditText)findViewById(R.id.fechaFinal);
        fechaInicio.setText(formatoFecha.format(new Date()));
        fechaFinal.setText(formatoFecha.format(new Date()));
    }
    public void setiarBotonBuscar(){
        Button procesar = (Button) findViewById(R.id.btnbuscar);
        procesar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
                // Taken when the search is clicked and printed later as the report time, even if
                // printing happens much later.
                FechaHora = simpleDateFormat.format(new Date());
                confirmacionSolicitudResumen();
            }
        });
    }

    private void setiarFechas() {
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        fechaInicio.setInputType(InputType.TYPE_NULL);
        fechaInicio.requestFocus();
        fechaFinal.setInputType(InputType.TYPE_NULL);
    }
    private void setDate(){
        final Calendar newCalendar = Calendar.getInstance();
        dateIni = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fechaInicio.setText(simpleDateFormat.format(newDate.getTime()));

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        dateFin = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fechaFinal.setText(simpleDateFormat.format(newDate.getTime()));


            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        //Hacemos la llamada a los Dialog de Fechas para mostrar el Calendar
        fechaInicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dateIni.show();
                // The print handler reads the date fields when it is clicked. Disabling it here
                // stops a printout from pairing new dates with rows fetched for the old ones. Only
                // a non-empty result in llenarResumenVentas turns it back on.
                Button button = (Button) findViewById(R.id.btnimprimir);
                button.setEnabled(false);
            }
        });
        fechaFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dateFin.show();
                Button button = (Button) findViewById(R.id.btnimprimir);
                button.setEnabled(false);
            }
        });
    }
    /**
     * Looks up the cashier row for pinventa and accepts it only if column 4 holds the same pin. A
     * missing row or a different value shows the wrong-pin alert and returns false.
     */
    private boolean validarPinVenta() {
        DBManagerUsuarios baseUsuario = new DBManagerUsuarios(this);
        datoDeUsuario = baseUsuario.cargarCursorCajerosPorPin(pinventa);
        boolean validado = false;
        // Column 4 of the cashier row must equal the pin. This also reassigns datoDeUsuario as a
        // side effect, to a cursor closed once read.
        if(datoDeUsuario!=null && datoDeUsuario.moveToFirst() && datoDeUsuario.getString(4).equals(pinventa)){
            validado = true;
        }
        if (datoDeUsuario != null) datoDeUsuario.close();
        if(!validado){
            mensajePinIncorrecto();
        }
        return validado;
    }
    private void mensajePinIncorrecto() {
        MensajesAlerta.mensajeErrorValidacion(this, "Pin de venta incorrecto.");
    }


    private void formatiarFecha() {
        fechaInicioFormatiada = fechaInicio.getText().toString().replace("-"," ");
        fechaFinalFormatiada = fechaFinal.getText().toString().replace("-"," ");
    }

    /**
     * Dates are converted first so the request uses the current field text.
     */
    private void confirmacionSolicitudResumen() {
        formatiarFecha();
        DBManagerUsuarios baseUsuario = new DBManagerUsuarios(this);
        // A null pin means the logged-in user's row supplies the token. Otherwise the cashier row
        // is loaded only after the pin check passes.
        if (pinventa == null){
            datoDeUsuario = baseUsuario.cargarCursorUsuario();
        }
        else {
            if (validarPinVenta()) {
                datoDeUsuario = baseUsuario.cargarCursorCajerosPorPin(pinventa);
            }
        }
        boolean datosdeusuario = false;
        // With no row, the method ends here without sending anything and without showing a
        // message.
        if (datoDeUsuario != null && datoDeUsuario.moveToFirst()){
            datosdeusuario = true;
        }
        if (datosdeusuario){
            // Column 11 holds the token and column 3 the name used on the printout. The cursor is
            // closed right after these reads.
            token = datoDeUsuario.getString(11).toString();
            nombreCajero = datoDeUsuario.getString(3).toString();
            datoDeUsuario.close();
            if (pinventa == null){
                parametrosHTTP.clear();
                // Four elements in this order: fixed value, token, start date, end date.
                parametrosHTTP.add("400");
                parametrosHTTP.add(token);
                parametrosHTTP.add(fechaInicioFormatiada);
                parametrosHTTP.add(fechaFinalFormatiada);

                PeticionProcesarHide downloadRegistroVenta = new PeticionProcesarHide(ResumenVentaV2.this, parametrosHTTP);
                downloadRegistroVenta.setOnResultsListener(this);
                // Runs asynchronously; the reply comes back later through onResultsSucceeded.
                downloadRegistroVenta.execute();

            }
            else {
                // The pin is checked again before the request is sent, so a wrong pin shows its
                // alert here as well.
                if (validarPinVenta()){
                    parametrosHTTP.clear();
                    parametrosHTTP.add("400");
                    parametrosHTTP.add(token);
                    parametrosHTTP.add(fechaInicioFormatiada);
                    parametrosHTTP.add(fechaFinalFormatiada);

                    PeticionProcesarHide downloadRegistroVenta = new PeticionProcesarHide(ResumenVentaV2.this, parametrosHTTP);
                    downloadRegistroVenta.setOnResultsListener(this);
                    downloadRegistroVenta.execute();
                }
            }
        }
    }

    @Override
    public void onResultsSucceeded(String result) {
        // Without a connection the reply is null; the request has already said so.
        if (result == null) return;
        Response = result;
        // A JSONException is only printed. llenarResumenVentas is then skipped, and list may hold
        // only the rows parsed before the failure.
        try {
            procesarRespuesta();
            llenarResumenVentas();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element must have id_producto, CantTrx, Total, costos and beneficios; a missing key
     * throws. Each row also stores the running totals up to and including itself. For two rows
     * with CantTrx 3 and 2 and Total 10.5 and 4.0, the first row carries 3 and 10.5 and the second
     * carries 5 and 14.5. The last row therefore holds the grand totals.
     */
    void procesarRespuesta() throws JSONException {
        // Cleared first so a new search replaces the earlier rows instead of adding to them.
        list.clear();
        JSONArray resultadoJsno = new JSONArray(Response);
        JSONObject valores = null;
        double montoVenta = 0f;
        int cantTrans = 0;
        double costosVenta = 0f;
        double benefReal = 0f;
        datosResumenVentas ventas;
        for(int x=0;resultadoJsno.length() > x ; x++){
            valores = resultadoJsno.getJSONObject(x);
            ventas = new datosResumenVentas();
            int id_producto = valores.getInt("id_producto");
            int CantTrx = valores.getInt("CantTrx");
            double Total = valores.getDouble("Total");
            double costos = valores.getDouble("costos");
            double beneficios = valores.getDouble("beneficios");
            cantTrans = CantTrx + cantTrans;
            montoVenta = Total + montoVenta;
            costosVenta = costos + costosVenta;
            benefReal = beneficios + benefReal;

            ventas.setIdProducto(id_producto);
            ventas.setCantTrx(CantTrx);
            ventas.setTotal(Total);
            ventas.setCostos(costos);
            ventas.setBeneficios(beneficios);
            ventas.settCantTrx(cantTrans);
            ventas.settTotal(montoVenta);
            ventas.settCostos(costosVenta);
            ventas.settBeneficios(benefReal);
            list.add(ventas);
        }
    }

    /**
     * Builds a new adapter on every result, then reads the grand totals from the last row, where
     * procesarRespuesta leaves them.
     */
    void llenarResumenVentas(){
        listaitems = list;
        recyclerView = (RecyclerView)findViewById(R.id.contenedor);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
       recyclerView.setLayoutManager(layoutManager);
        //Especificar Adaptador
        adapter = new datosResumenVentasAdapter(this, listaitems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (!listaitems.isEmpty()){
            // Index of the last row, the only one whose running totals cover every product.
            int start = listaitems.size() - 1 ;
            String cantTr = String.valueOf(listaitems.get(start).gettCantTrx());
            String total = String.valueOf(listaitems.get(start).gettTotal());
            String costo = String.valueOf(listaitems.get(start).gettCostos());
            String beneficio = String.valueOf(listaitems.get(start).gettBeneficios());
            tCantTrx = (TextView)findViewById(R.id.tvtotalTrans);
            tMonto = (TextView)findViewById(R.id.tvsumaTrans);
            tCostos = (TextView)findViewById(R.id.tvcostototal);
            tBeneficios = (TextView)findViewById(R.id.tvbeneficiototal);
            tCantTrx.setText("Total Transacciones: "+cantTr.toString()); // parametro que pasamos es la cantidad de datos totales
            tMonto.setText("Monto Total: "+total.toString());
            tCostos.setText("Total Costo:"+costo.toString());
            tBeneficios.setText("Beneficio Total: "+beneficio.toString());
            Button button = (Button) findViewById(R.id.btnimprimir);
            button.setEnabled(true);
            // The listener is replaced on each non-empty result, so printing always uses the
            // latest rows and cashier name.
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImprimirVenta imprimirSolicitarVenta = new ImprimirVenta(ResumenVentaV2.this);
                    // Passes the dates currently in the fields, which the picker handlers keep in
                    // step by disabling this button whenever a date changes.
                    imprimirSolicitarVenta.ImprimirResumendeVenta(listaitems,nombreCajero,fechaInicio.getText().toString(),fechaFinal.getText().toString(),FechaHora);
                }
            });
        }else {
            ArrayList<String> mensajeCajero = new ArrayList();
            mensajeCajero.add("Resumen de Venta");
            mensajeCajero.add("No Existen Transacciones para el rango de fecha indicado.");
            mensajeCajero.add("Aceptar");
            MensajesAlerta.mensajeParaUsuarioServicios(this,mensajeCajero);
            tCantTrx = (TextView)findViewById(R.id.tvtotalTrans);
            tMonto = (TextView)findViewById(R.id.tvsumaTrans);
            tCostos = (TextView)findViewById(R.id.tvcostototal);
            tBeneficios = (TextView)findViewById(R.id.tvbeneficiototal);
            tCantTrx.setText("Total Transacciones: "+"0"); // parametro que pasamos es la cantidad de datos totales
            tMonto.setText("Monto Total: "+"0");
            tCostos.setText("Total Costo: "+"0");
            tBeneficios.setText("Beneficio Total: "+"0");
        }
    }

}
