/*
 * Shows per-cashier sales totals for a chosen date range and lets them be printed. Both date
 * fields start at today and change only through date-picker dialogs. On Search the activity picks
 * a user cursor (cargarCursorUsuario when no "pin" extra arrived, otherwise the cashier matching
 * that pin) and sends its token with the two dates through PeticionProcesarHide. The reply comes
 * back in onResultsSucceeded, is parsed from a JSON array into list with running totals, and
 * llenarVentasCajeros binds it to the RecyclerView, shows the grand totals from the last row and
 * enables printing through ImprimirVenta. Picking either date disables printing until a non-empty
 * result is shown again.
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

public class ventas_cajeros extends AppCompatActivity  implements ResultsListener {


    /**
     * Rows parsed from the latest reply; each search clears and refills this same object.
     */
    private List<datosVentasCajeros> list = new ArrayList<>();

    private RecyclerView recyclerView;
    private datosVentasCajerosAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private List<datosVentasCajeros> listaitems;

    private ProgressBar bar;
    private DatePickerDialog dateIni;
    private DatePickerDialog dateFin;

    private SimpleDateFormat simpleDateFormat;
    private EditText fechaInicio;
    private EditText fechaFinal;

    private  String fechaInicioFormatiada;
    private  String fechaFinalFormatiada;

    private TextView tCantTrx;
    private TextView tMonto;


    private String nombreCajero;
    private String token;
    /**
     * Pin passed in the launching intent; null means no cashier pin was given, which switches
     * confirmacionSolicitudVentasCajeros to cargarCursorUsuario.
     */
    public String pinventa;

    private String pinDeVenta;
    public  EditText pin;

    private String Response;

    public String response = null;

    /**
     * Reused request parameters, cleared before each request so earlier searches do not add extra
     * entries.
     */
    private ArrayList<String> parametrosHTTP = new ArrayList<String>();
    private Cursor datoDeUsuario;

    /**
     * Timestamp of the last Search press, printed with the report; it is not reset when dates
     * change.
     */
    private String FechaHoraImpresion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ventas_cajeros);

        // Runs first so pinventa is set before any search can read it.
        ObtenerParametros();

        // Must precede setiarFechas and setDate, which use the fechaInicio and fechaFinal
        // references found here; without it they would be null.
        setiarFechaActual();

        setiarBotonBuscar();

        setiarFechas();

        setDate();

        recyclerView = (RecyclerView)findViewById(R.id.contenedor);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // The printer service is connected once here and used later by ImprimirVenta when Imprimir
        // is pressed.
        AidlUtil.getInstance().connectPrinterService(this);
        AidlUtil.getInstance().initPrinter();
    }

    private void ObtenerParametros()
    {
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null)
        {

            pinventa =  bundle.getString("pin");

        }
    }


    private void setiarFechaActual()
    {
        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy");

        fechaInicio = (EditText)findViewById(R.id.fechaInicio);
        fechaFinal = (EditText)findViewById(R.id.fechaFinal);

        fechaInicio.setText(date.format(new Date()));
        fechaFinal.setText(date.format(new Date()));

    }


    public void setiarBotonBuscar()
    {

        Button btnBuscar = (Button)findViewById(R.id.btnbuscar);

        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {


                // hh is the 12-hour hour field; the value is stored for the printout before the
                // request is sent.
                SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
                FechaHoraImpresion=date.format(new Date());

                confirmacionSolicitudVentasCajeros();



            }
        });

    }


    private void setiarFechas()
    {
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // TYPE_NULL keeps the soft keyboard from opening, so dates are entered only through the
        // pickers and stay in dd-MM-yyyy form.
        fechaInicio.setInputType(InputType.TYPE_NULL);
        fechaInicio.requestFocus();

        fechaFinal.setInputType(InputType.TYPE_NULL);

    }


    private void setDate()
    {
        final Calendar calendar = Calendar.getInstance();

        // Both dialogs open on the current date; picking a value rewrites the field but does not
        // start a search.
        dateIni = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day)
            {

                Calendar c = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass straight through;
                // the time of day left in c is ignored by the date-only format.
                c.set(year,month,day);

                fechaInicio.setText(simpleDateFormat.format(c.getTime()));

            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));

        dateFin = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day)
            {

                Calendar c = Calendar.getInstance();
                c.set(year,month,day);

                fechaFinal.setText(simpleDateFormat.format(c.getTime()));

            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));


        fechaInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dateIni.show();

                // Changing a date disables printing so the old results cannot be printed under the
                // new range before the next search.
                Button btnImprimir = (Button)findViewById(R.id.btnimprimir);
                btnImprimir.setEnabled(false);

            }
        });


        fechaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dateFin.show();

                Button btnImprimir = (Button)findViewById(R.id.btnimprimir);
                btnImprimir.setEnabled(false);

            }
        });



    }

    /**
     * Looks up the cashier by pinventa and accepts only when the first row's column 4 equals it
     * exactly; on any failure it shows an error alert. It also leaves datoDeUsuario pointing at
     * the cursor it loaded.
     */
    private boolean validarPinVenta()
    {
        boolean bandPin = false;
        DBManagerUsuarios dbUsuario = new  DBManagerUsuarios(this);
        datoDeUsuario = dbUsuario.cargarCursorCajerosPorPin(pinventa);

        if(datoDeUsuario != null )
        {
            if (datoDeUsuario.moveToFirst()) {

                pinDeVenta = datoDeUsuario.getString(4);

                if(pinDeVenta.equals(pinventa)){

                    bandPin = true;
                }
            }
        }
        if(!bandPin){
            mensajePinIncorrecto();
        }
        return bandPin;
    }


    private void mensajePinIncorrecto(){

        String mensajeDeError = "Pin de venta incorrecto.";

        MensajesAlerta.mensajeErrorValidacion(ventas_cajeros.this,mensajeDeError);
    }


    /**
     * Swaps dashes for spaces, so text in dd-MM-yyyy form is sent as dd MM yyyy.
     */
    private void formatiarFecha()
    {
        fechaInicioFormatiada = fechaInicio.getText().toString().replace("-", " ");
        fechaFinalFormatiada = fechaFinal.getText().toString().replace("-", " ");
    }


    /**
     * With no pin, the cursor from cargarCursorUsuario supplies the token; with a pin, the token
     * comes from the cashier matched by validarPinVenta. The request is sent only if the chosen
     * cursor has a first row.
     */
    private void confirmacionSolicitudVentasCajeros()
    {

        formatiarFecha();



        DBManagerUsuarios dbCliente = new DBManagerUsuarios(this);
        boolean datosDeUsuario = false;
        if(pinventa == null)
        {
             datoDeUsuario = dbCliente.cargarCursorUsuario();
        }
        else{
            if(validarPinVenta())
            {
                 datoDeUsuario = dbCliente.cargarCursorCajerosPorPin(pinventa);
            }
        }


        if (datoDeUsuario != null) {
			
			if (datoDeUsuario.moveToFirst()) {
            datosDeUsuario = true;
            }
		}

		if(datosDeUsuario) {
			
            // Column 11 of the selected row is used as the request token.
            token = datoDeUsuario.getString(11).toString();

            // Both branches send the same four values: the fixed "500", the token, then start and
            // end dates.
            if (pinventa == null) {
                parametrosHTTP.clear();
                parametrosHTTP.add("500");
                parametrosHTTP.add(token);
                parametrosHTTP.add(fechaInicioFormatiada);
                parametrosHTTP.add(fechaFinalFormatiada);

                PeticionProcesarHide peticiones = new PeticionProcesarHide(this, parametrosHTTP);

                // The activity is the listener, so the reply arrives in onResultsSucceeded.
                peticiones.setOnResultsListener(this);
                peticiones.execute();
            } else if (validarPinVenta()) {

                parametrosHTTP.clear();
                parametrosHTTP.add("500");
                parametrosHTTP.add(token);
                parametrosHTTP.add(fechaInicioFormatiada);
                parametrosHTTP.add(fechaFinalFormatiada);

                PeticionProcesarHide peticiones = new PeticionProcesarHide(this, parametrosHTTP);

                peticiones.setOnResultsListener(this);
                peticiones.execute();
            }
        }

    }


    @Override
    public void onResultsSucceeded(String result)
    {
        // Without a connection the reply is null; the request has already said so.
        if (result == null) return;
        Response=result;

        // A malformed reply stops in procesarRespuesta, so llenarVentasCajeros is skipped and the
        // totals and print button are not refreshed.
        try {
            procesarRespuesta();
            llenarVentasCajeros();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects a JSON array of objects with cajero, Transacciones and Total; any missing key or
     * wrong type throws JSONException and stops the loop.
     */
    void procesarRespuesta() throws JSONException {



        list.clear();

        JSONArray jsonArray = new JSONArray(Response); //obtenemos todo el objeto array (incluso con corchetes)

        int totTrx=0;

        double sumaTot = 0.0;


        for(int i=0; i< jsonArray.length(); i++)
        {
            JSONObject objetos = jsonArray.getJSONObject(i);

            datosVentasCajeros ventaCajero = new datosVentasCajeros();

            //parsear los datos obtenidos a variables

            String cajero = objetos.getString("cajero");
            int cantidad = objetos.getInt("Transacciones");
            double total = objetos.getDouble("Total");

            // Running sums are stored in every row, so the last row holds the grand totals.
            // Example: rows with 3 and 5 transactions totalling 10.0 and 20.5 end with 8 and 30.5
            // in the second row.
            totTrx = totTrx + cantidad;
            sumaTot = sumaTot + total;

            ventaCajero.setNombreCajero(cajero);
            ventaCajero.setTransacciones(cantidad);
            ventaCajero.setTotal(total);

            ventaCajero.settTransacciones(totTrx);
            ventaCajero.settTotal(sumaTot);


            //asignar el dato obtenido a la lista

            list.add(ventaCajero);
        }
    }


    /**
     * Builds a fresh layout manager and adapter over the parsed rows on every reply, then fills
     * the totals and wires printing.
     */
    void llenarVentasCajeros()
    {

        // listaitems and list are the same object, so the next search's clear also changes what
        // the print handler prints.
        listaitems = list;
        recyclerView = (RecyclerView)findViewById(R.id.contenedor);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        //Crear un adaptador//

        adapter = new datosVentasCajerosAdapter(this, listaitems );
        //asignar el adaptador al recicleviwe//
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if(!listaitems.isEmpty())
        {
            // Only the last row carries the cumulative totals from procesarRespuesta.
            int posicion =  listaitems.size()-1;

            String TotalTrx = String.valueOf(listaitems.get(posicion).gettTransacciones());

            String TotalMonto = String.valueOf(listaitems.get(posicion).gettTotal());

            tCantTrx = (TextView)findViewById(R.id.tvtotalTrans);
            tMonto = (TextView)findViewById(R.id.tvsumaTrans);

            tCantTrx.setText("Total Transacciones: "+TotalTrx);
            tMonto.setText("Monto Total: "+TotalMonto);

            Button btnImprimir = (Button)findViewById(R.id.btnimprimir);
            btnImprimir.setEnabled(true);
            // The handler reads listaitems and the date fields when pressed, not when it is set
            // up.
            btnImprimir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

    new ImprimirVenta(getApplicationContext()).ImprimirVentasPorCajero(listaitems,fechaInicio.getText().toString(),fechaFinal.getText().toString(),FechaHoraImpresion);

                }
            });
        }
        else
        {
            // An empty array shows an alert whose entries are title, message and button text, in
            // that order, and resets both totals to 0.
            ArrayList<String> data = new ArrayList<String>();
            String titulo = "Ventas Por Cajeros";
            String boton ="Aceptar";

            data.add(titulo);
            data.add("No Existen Transacciones para el rango de fecha indicado.");
            data.add(boton);
            MensajesAlerta.mensajeParaUsuarioServicios(ventas_cajeros.this,data);



            tCantTrx = (TextView)findViewById(R.id.tvtotalTrans);
            tMonto = (TextView)findViewById(R.id.tvsumaTrans);

            tCantTrx.setText("Total Transacciones: "+0);
            tMonto.setText("Monto Total: "+0);
        }

        }


}
