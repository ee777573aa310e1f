/*
 * Shows a cashier's sales and recharge transactions for a chosen date range, with counts and
 * totals for valid and cancelled ones, and keeps a link to the device's printer service. A search
 * first checks the cashier: the device user when no pin was passed in, otherwise the sale pin
 * checked against the local users database. It then builds the request parameters, sends them
 * through PeticionProcesarHide, and receives the reply in onResultsSucceeded. procesarJSON turns
 * the reply into datosTransVentas rows with running totals, and llenarListaTransacciones shows
 * them. The activity binds to the printer service in onResume and releases it in onPause, and
 * turns printer status broadcasts into handler messages.
 */
package com.zenvador.zenvadorV2;

import HTTPcontroladores.PeticionHTTP;

import Impresion.JicaiQ2.HandlerUtils;
import Impresion.JicaiQ2.ThreadPoolManager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;
import com.zenvador.zenvadorV2.printerhelper.utils.AidlUtil;

import nordemex.DBManagerRecargasAnular;
import nordemex.DBManagerUsuarios;

import helpers.GlobalsVar;
import helpers.MensajesAlerta;
import helpers.RepuestaUsuario;

import java.text.ParseException;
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
 * Clase para mostrar las transacciones por recarga hecha en un intervalo de fecha.
 */
public class transacciones_ventas extends Activity implements View.OnClickListener, ResultsListener {
    /**
     * Reply text kept by PeticionHTTPthread. setiarParametrosPeticion sets it back to null before
     * each request. It is separate from Response, the trimmed text that procesarJSON parses.
     */
    public String response = null;
    /**
     * Shared cursor that confirmacionSolicitudTransacciones, validarPinVenta and
     * setiarParametrosPeticion each overwrite with their own lookup, so its contents depend on
     * which of them ran last.
     */
    private Cursor datoDeUsuario;
    /**
     * Start and end dates as formatiarFecha leaves them, in the form dd MM yyyy, with spaces in
     * place of the dashes.
     */
    private String fechaInicioFormatiada;
    private String fechaFinalFormatiada;
    private ProgressBar bar;
    private EditText fechaInicio;
    private EditText fechaFinal;
    /**
     * Pattern dd-MM-yyyy shared by both date pickers. It is created in setiarFechas, which runs
     * before any picker can call back.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Both pickers are built once in setDate and open on the day the activity was created.
     */
    private DatePickerDialog dateIni;
    private DatePickerDialog dateFin;
    /**
     * Trimmed reply from onResultsSucceeded. procesarJSON parses it as a JSON array.
     */
    private String Response;
    private TextView cantCanceladas;
    private TextView sumaCancelada;
    private TextView cantTrans;
    private TextView sumaTrans;

    public EditText pin;

    /**
     * Sale pin from the "pin" extra. When it is null, the device user's record is used and no pin
     * check takes place.
     */
    public String pinventa;
    private String pinDeVenta;
    /**
     * Request parameters, rebuilt in place by setiarParametrosPeticion in a fixed order: the code
     * "40", the cashier code, the start date, the end date. The same list object goes to
     * PeticionProcesarHide and PeticionHTTP.
     */
    private ArrayList<String> parametrosHTTP = new ArrayList<>();

    private DBManagerRecargasAnular recargasAnular;

    /**
     * listaitems is pointed at list, so the adapter shows the same object that procesarJSON clears
     * and refills.
     */
    private List<datosTransVentas> listaitems;
    List<datosTransVentas> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private datosTransVentasAdapter adapter;
    /**
     * Binder to the printer service. It is non-null only between onServiceConnected and
     * onServiceDisconnected, and every call on it checks for null first.
     */
    private IPosPrinterService mIPosPrinterService;
    //handler
    private HandlerUtils.MyHandler handler;

    /**
     * Broadcast actions the printer service sends. The receiver maps each one to a MSG_ code for
     * the handler.
     */
    private static final String PRINTER_NORMAL_ACTION = "com.iposprinter.iposprinterservic" +
            "e.NORMAL_ACTION";
    private static final String PRINTER_PAPERLESS_ACTION = "com.iposprinter.iposprinterservice.PAPERLESS_ACTION";
    private static final String PRINTER_PAPEREXISTS_ACTION = "com.iposprinter.iposprinterservice.PAPEREXISTS_ACTION";
    private static final String PRINTER_THP_HIGHTEMP_ACTION = "com.iposprinter.iposprinterservice.THP_HIGHTEMP_ACTION";
    private static final String PRINTER_THP_NORMALTEMP_ACTION = "com.iposprinter.iposprinterservice.THP_NORMALTEMP_ACTION";
    private static final String PRINTER_MOTOR_HIGHTEMP_ACTION = "com.iposprinter.iposprinterservice.MOTOR_HIGHTEMP_ACTION";
    private static final String PRINTER_BUSY_ACTION = "com.iposprinter.iposprinterservice.BUSY_ACTION";
    private static final String PRINTER_CURRENT_TASK_PRINT_COMPLETE_ACTION = "com.iposprinter.iposprinterservice.CURRENT_TASK_PRINT_COMPLETE_ACTION";
    private static final String GET_CUST_PRINTAPP_PACKAGENAME_ACTION = "android.print.action.CUST_PRINTAPP_PACKAGENAME";

    /**
     * Values for Message.what that iHandlerIntent dispatches on. MSG_MOTOR_HIGH_TEMP_INIT_PRINTER
     * is posted only by the handler itself, as a delayed follow-up to MSG_MOTOR_HIGH_TEMP.
     */
    private static final int MSG_TEST = 1;
    private static final int MSG_IS_NORMAL = 2;
    private static final int MSG_IS_BUSY = 3;
    private static final int MSG_PAPER_LESS = 4;
    private static final int MSG_PAPER_EXISTS = 5;
    private static final int MSG_THP_HIGH_TEMP = 6;
    private static final int MSG_THP_TEMP_NORMAL = 7;
    private static final int MSG_MOTOR_HIGH_TEMP = 8;
    private static final int MSG_MOTOR_HIGH_TEMP_INIT_PRINTER = 9;
    private static final int MSG_CURRENT_TASK_PRINT_COMPLETE = 10;

    /**
     * Status codes for comparing with the value getPrinterStatus reads from the service.
     */
    private static final int PRINTER_NORMAL = 0;
    private static final int PRINTER_PAPERLESS = 1;
    private static final int PRINTER_THP_HIGH_TEMPERATURE = 2;
    private static final int PRINTER_MOTOR_HIGH_TEMPERATURE = 3;
    private static final int PRINTER_IS_BUSY = 4;
    private static final int PRINTER_ERROR_UNKNOWN = 5;

    /**
     * Last status read by getPrinterStatus. It starts as PRINTER_NORMAL.
     */
    private int printerStatus = PRINTER_NORMAL;

    private static final int MULTI_THREAD_LOOP_PRINT = 1;
    private static final int INPUT_CONTENT_LOOP_PRINT = 2;
    private static final int DEMO_LOOP_PRINT = 3;
    private static final int PRINT_DRIVER_ERROR_TEST = 4;
    private static final int DEFAULT_LOOP_PRINT = 0;
    /**
     * Set back to DEFAULT_LOOP_PRINT when the printer reports no paper or a hot motor.
     */
    private int loopPrintFlag = DEFAULT_LOOP_PRINT;
    private byte loopContent = 0x00;
    private int printDriverTestCount = 0;

    /**
     * Built in onCreate, where it only logs results. It is passed to printerInit and stored in
     * GlobalsVar when the service connects.
     */
    private IPosPrinterCallback callback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transacciones_ventas);
        // Keeps the screen on while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         // iHandlerIntent is a field initializer, so it already exists here. The handler is
         // created before onResume registers the receiver that posts to it.
         handler = new HandlerUtils.MyHandler(iHandlerIntent);
         // Both callbacks only log what the printer service reports.
         callback = new IPosPrinterCallback.Stub() {

            @Override
            public void onRunResult(final boolean isSuccess) throws RemoteException {
                Log.i("Impresion JICAI Q2", "result:" + isSuccess + "\n");
            }

            @Override
            public void onReturnString(final String value) throws RemoteException {
                Log.i("Impresion JICAI Q2", "result:" + value + "\n");
            }
        };
        //impresion
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        }

        // Order matters: setiarFechaActual looks up the two date fields that setiarFechas and
        // setDate then use, and setiarFechas creates the format the pickers need.
        ObtenerParametros();
        setiarFechaActual();
        setiarBotonBuscar();
        setiarFechas();
        setDate();

        // The layout manager is set up here, and llenarListaTransacciones attaches an adapter
        // after each search.
        recyclerView = (RecyclerView) findViewById(R.id.contenedor);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //conexion a la impresora
        AidlUtil.getInstance().connectPrinterService(this);

        //preparar impresora
        AidlUtil.getInstance().initPrinter();

    }

    /**
     * Sobrecarga del metodo onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The package is set explicitly because bindService rejects implicit service intents from
        // Android 5.0 on.
        Intent intent = new Intent();
        intent.setPackage("com.iposprinter.iposprinterservice");
        intent.setAction("com.iposprinter.iposprinterservice.IPosPrintService");
        // Binding happens on every onResume, and the receiver is registered on every onResume as
        // well; onPause releases both. Status broadcasts reach the handler only while this
        // receiver is registered.
        bindService(intent, connectService, Context.BIND_AUTO_CREATE);

        IntentFilter printerStatusFilter = new IntentFilter();
        printerStatusFilter.addAction(PRINTER_NORMAL_ACTION);
        printerStatusFilter.addAction(PRINTER_PAPERLESS_ACTION);
        printerStatusFilter.addAction(PRINTER_PAPEREXISTS_ACTION);
        printerStatusFilter.addAction(PRINTER_THP_HIGHTEMP_ACTION);
        printerStatusFilter.addAction(PRINTER_THP_NORMALTEMP_ACTION);
        printerStatusFilter.addAction(PRINTER_MOTOR_HIGHTEMP_ACTION);
        printerStatusFilter.addAction(PRINTER_BUSY_ACTION);
        printerStatusFilter.addAction(GET_CUST_PRINTAPP_PACKAGENAME_ACTION);
        registerReceiver(IPosPrinterStatusListener, printerStatusFilter);

    }

    @Override
    protected void onPause() {
        // Both releases match the registration and binding made in onResume. Calling either
        // without that registration or binding throws IllegalArgumentException.
        super.onPause();
        unregisterReceiver(IPosPrinterStatusListener);
        unbindService(connectService);
    }

    /**
     * Metodo para inicializar las fechas a vacio
     */
    private void setiarFechas() {

        // Locale.US keeps the digits of the formatted dates in ASCII.
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // With TYPE_NULL no soft keyboard appears, so the dates are set only through the pickers
        // that setDate attaches.
        fechaInicio.setInputType(InputType.TYPE_NULL);
        fechaInicio.requestFocus();
        fechaFinal.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Metodo que se encarga de mostrar el calendario.
     */
    private void setDate() {
        final Calendar calendar = Calendar.getInstance();

        dateIni = new DatePickerDialog(transacciones_ventas.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // DatePicker months start at zero, as Calendar.set expects, so they pass through
                // unchanged. Month 0 is written as "01" by the MM pattern.
                cal.set(year, month, dayOfMonth);
                fechaInicio.setText(simpleDateFormat.format(cal.getTime()));
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Same as dateIni, but it writes to the end date field.
        dateFin = new DatePickerDialog(transacciones_ventas.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, dayOfMonth);
                fechaFinal.setText(simpleDateFormat.format(cal.getTime()));
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Each tap reopens the same dialog, which still shows the date picked last.
        fechaInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateIni.show();
            }
        });

        fechaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFin.show();
            }
        });

    }

    /**
     * Metodo para obtener el valor de la variable que viene desde otra activity
     */
    private void ObtenerParametros() {
        Bundle parametrosRecibidos = getIntent().getExtras();
        // When the activity is started without extras, pinventa stays null and searches use the
        // device user.
        if (parametrosRecibidos != null) {
            pinventa = parametrosRecibidos.getString("pin");
        }
    }

    /**
     * Metodo que  se encarga de llenar l alista de transacciones por cada una de ellas en el adaptador
     */
    public void llenarListaTransacciones(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String fechaDesde = fechaInicio.getText().toString();
        String fechaHasta = fechaFinal.getText().toString();

        try {
            Date dateDesde = sdf.parse(fechaDesde);
            Date dateHasta = sdf.parse(fechaHasta);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // listaitems points at list, which procesarJSON filled during the last search.
        listaitems = list;

        recyclerView = (RecyclerView) findViewById(R.id.contenedor);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A new adapter is built on every call, so the view shows only the rows from the last
        // parse.
        adapter = new datosTransVentasAdapter(this, listaitems);
        adapter.inflate_layout = 1;
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The totals are read from the last item only, because procesarJSON accumulates them row
        // by row. When the list is empty, the four totals are set to zero.
        if(!listaitems.isEmpty()) {
            String cantidadValidas = String.valueOf(listaitems.get(listaitems.size() - 1).getContadorTrans());
            String montoValidas = String.valueOf(listaitems.get(listaitems.size() - 1).getSumaTrans());
            String cantidadCanceladas = String.valueOf(listaitems.get(listaitems.size() - 1).getCantTransCanceladas());
            String montoCanceladas = String.valueOf(listaitems.get(listaitems.size() - 1).getSumTransCancelada());

            cantTrans = (TextView) findViewById(R.id.totalTrans);
            sumaTrans = (TextView) findViewById(R.id.sumaTrans);
            cantCanceladas = (TextView) findViewById(R.id.totalTransCanceladas);
            sumaCancelada = (TextView) findViewById(R.id.sumaTransCanceladas);

            cantTrans.setText("Cantidad Trans. Validas: " + cantidadValidas);
            sumaTrans.setText("Monto Total: " + montoValidas);
            cantCanceladas.setText("Trans. Canceladas: " + cantidadCanceladas);
            sumaCancelada.setText("Monto Total: " + montoCanceladas);

        } else {
            ((TextView) findViewById(R.id.totalTrans)).setText("Cantidad Trans. Validas: 0");
            ((TextView) findViewById(R.id.sumaTrans)).setText("Monto Total: 0.0");
            ((TextView) findViewById(R.id.totalTransCanceladas)).setText("Trans. Canceladas: 0");
            ((TextView) findViewById(R.id.sumaTransCanceladas)).setText("Monto Total: 0.0");
        }
    }

    /**
     * Metodo para formatiar la fecha adecuadamente
     * y preparar los parametros de la peticion HTTP al servidor
     */
    void setiarParametrosPeticion() {
        // The date strings are formatted first, because they go into the last two parameters.
        formatiarFecha();

        DBManagerUsuarios usuarioDBManager = new DBManagerUsuarios(this);

        // Same choice of cursor as in confirmacionSolicitudTransacciones: the device user when
        // there is no pin, otherwise the cashier found by pin.
        if (pinventa == null) {
            datoDeUsuario = usuarioDBManager.cargarCursorUsuario();
        } else {
            datoDeUsuario = usuarioDBManager.cargarCursorCajerosPorPin(pinventa);
        }

        String codCajero = null;

        if (datoDeUsuario != null) {
            if (datoDeUsuario.moveToFirst()) {
                // Column 11 of the first row is taken as the cashier code. With no row, codCajero
                // stays null and is sent as null.
                codCajero = datoDeUsuario.getString(11);
            }
        }

        response = null;
        // The list is cleared so that the same object holds exactly four entries in a fixed order
        // on each request.
        parametrosHTTP.clear();
        parametrosHTTP.add("40");
        parametrosHTTP.add(codCajero);
        parametrosHTTP.add(fechaInicioFormatiada);
        parametrosHTTP.add(fechaFinalFormatiada);

    }

    /**
     * Metodo para setiar la fecha actual por default
     */
    private void setiarFechaActual() {
        // Uses the default locale, unlike the pickers, which use Locale.US.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        fechaInicio = (EditText)findViewById(R.id.fechaInicio);
        fechaFinal = (EditText)findViewById(R.id.fechaFinal);
        String strFecha = sdf.format(new Date());
        fechaInicio.setText(strFecha);
        fechaFinal.setText(strFecha);
    }

    /**
     * Sobrecarga del evento del boton atras del dispositivo
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and consumes the event; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Metodo para configurar el boton de busqueda de transacciones
     */
    public void setiarBotonBuscar() {
        Button btnBuscar = (Button)findViewById(R.id.btnbuscar);
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every tap runs the full check before any request is sent.
                confirmacionSolicitudTransacciones();
            }
        });
    }

    /**
     * Rebuilds list from Response, one datosTransVentas per array element. A missing key or
     * malformed JSON throws JSONException, which leaves list with only the rows built so far. A
     * cancelada value other than 0 or 1 still adds a row but is counted in neither total.
     */
    void procesarJSON() throws JSONException {

        double sumaValidas = 0.00;
        double sumaCanceladas = 0.00;

        int contadorValidas = 0;
        int contadorCanceladas = 0;

        // Clearing first makes a new search replace the previous rows instead of adding to them.
        list.clear();
        JSONArray jsonArray = new JSONArray(Response);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            datosTransVentas datosTransVentas = new datosTransVentas();

            int cancelada = jsonObject.getInt("cancelada");
            // The running totals are copied into every row, so the last row holds the totals for
            // the whole range.
            if(cancelada == 0 ) { sumaValidas += Double.valueOf(jsonObject.getString("monto")) ;  contadorValidas += 1;}
            else if(cancelada == 1) {sumaCanceladas += Double.valueOf(jsonObject.getString("monto")); contadorCanceladas += 1;}

            datosTransVentas.setIdtrans(jsonObject.getString("id_venta"));
            datosTransVentas.setNotel(jsonObject.getString("numero"));
            datosTransVentas.setFecha(jsonObject.getString("created_at"));
            datosTransVentas.setMonto(jsonObject.getString("monto"));
            datosTransVentas.setIdproducto(jsonObject.getInt("id_producto"));
            datosTransVentas.setEstado(jsonObject.getInt("cancelada"));
            datosTransVentas.setNombrecliente(jsonObject.getString("nombreCliente"));
            datosTransVentas.setPlan_id(jsonObject.getString("plan_id"));
            datosTransVentas.setBalancePendiente(jsonObject.getString("balance_pendiente"));
            // Example: rows with cancelada 0, 1, 0 and monto 10, 5, 20. The last row gets
            // contadorTrans 2, sumaTrans 30.0, cantTransCanceladas 1 and sumTransCancelada 5.0.
            datosTransVentas.setContadorTrans(contadorValidas);
            datosTransVentas.setSumaTrans(sumaValidas);
            datosTransVentas.setCantTransCanceladas(contadorCanceladas);
            datosTransVentas.setSumTransCancelada(sumaCanceladas);

            list.add(datosTransVentas);
        }
        // Reached only when parsing succeeds. An empty array such as [] gives an empty list and
        // this alert.
        if(list.isEmpty()) {
            ArrayList<String> mensajeErrorQuerys = new ArrayList<>();
            mensajeErrorQuerys.add("Resumen de Venta");
            mensajeErrorQuerys.add("No Existen Transacciones para el rango de fecha indicado.");
            mensajeErrorQuerys.add("Aceptar");
            MensajesAlerta.mensajeParaUsuarioServicios(this, mensajeErrorQuerys);
        }
    }

    /**
     * Metodo para activar la barra de progreso
     */
    private void activarbarraProgreso() {

        // The view is touched through runOnUiThread, so this can be called from a background
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                bar = (ProgressBar) findViewById(R.id.progressBar);
                bar.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Metodo para desactivar la barra de progreso
     */
    private void desactivarbarraProgreso() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bar = (ProgressBar) findViewById(R.id.progressBar);
                bar.setVisibility(View.INVISIBLE);

            }
        });

    }

    /**
     * Metodo para estabecer elo estado de la recarga o venta
     * @param Response este puede ser variable o si es cancelada
     * @return el exito o el error de la consulta
     */
    private String estadoVeta(String Response) {
        // These are plain substring checks. "ic100", or any text that contains 101 or 103, gives
        // "0"; everything else, including an empty string, gives "2".
        String status;
        if(Response.contains("ic100")  ||
                Response.contains("101")
                ||  Response.contains("103")) {
            status = "0"; // Ventas y recargas exitosas
        }
        else {
            status = "2"; // Variable y canceladas por algun error
        }

        return status;
    }

    private void formatiarFecha() {
        // Only the dashes change: a field in the form dd-MM-yyyy becomes dd MM yyyy.
        fechaInicioFormatiada = fechaInicio.getText().toString().replace("-", " ");
        fechaFinalFormatiada = fechaFinal.getText().toString().replace("-", " ");
    }

    /**
     * Metodo para validar el pin de venta
     */
    public void confirmacionSolicitudTransacciones() {

        // Finds the record that authorises the search. The request is sent only when that lookup
        // returns at least one row.
        DBManagerUsuarios usuarioDBManager = new DBManagerUsuarios(this);

        if (pinventa == null) {
            datoDeUsuario = usuarioDBManager.cargarCursorUsuario();
        } else {
            // validarPinVenta loads datoDeUsuario by pin itself, so after it the cursor holds that
            // lookup whether or not the pin matched.
            if(validarPinVenta()) datoDeUsuario = usuarioDBManager.cargarCursorCajerosPorPin(pinventa);
        }

        boolean existe = false;

        // moveToFirst returns false on an empty cursor, which blocks the request.
        if (datoDeUsuario!= null && datoDeUsuario.moveToFirst()) {
            existe = true;
        }

        if (existe == true) {

            if (pinventa == null) {
                setiarParametrosPeticion();
                // The request runs in PeticionProcesarHide, and its result comes back through this
                // activity's onResultsSucceeded.
                PeticionProcesarHide hilo = new PeticionProcesarHide(this, parametrosHTTP);
                hilo.setOnResultsListener(this);
                hilo.execute();
            } else {
                if(validarPinVenta()) {
                    setiarParametrosPeticion();
                    PeticionProcesarHide hilo = new PeticionProcesarHide(this, parametrosHTTP);
                    hilo.setOnResultsListener(this);
                    hilo.execute();
                }
            }

        }
    }

    /**
     * Metodo para validar el pin
     * @return existe o no pin en el dispositivo
     */
    private boolean validarPinVenta() {
        DBManagerUsuarios usuarioDBManager = new DBManagerUsuarios(this);
        boolean existe = false;
        boolean pinCorrecto = false;

        // Looks up the cashier by pin, then requires that column 4 of the first row equals the pin
        // exactly, case included.
        datoDeUsuario = usuarioDBManager.cargarCursorCajerosPorPin(pinventa);

        if (datoDeUsuario!= null && datoDeUsuario.moveToFirst()) {
            if(datoDeUsuario.getString(4).equals(pinventa)){
                existe = true;
                pinCorrecto = true;
            }
        }

        // The message appears both when no row is found and when the stored pin differs.
        if(!pinCorrecto) {
            mensajePinIncorrecto();
        }

        return existe;
    }

    /**
     * Metodo para mostrar el mensaje de pin incorrecto
     */
    private void mensajePinIncorrecto() {

        // Shows the error through the shared alert helper, with this activity as its context.
        MensajesAlerta.mensajeErrorValidacion(this, "Pin de venta incorrecto.");



    }

    /**
    Class for servicies connection
    **/

    private ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that getPrinterStatus and printerInit skip the remote call after the
            // service goes away.
            mIPosPrinterService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder and callback are also stored in GlobalsVar, in static fields that reach
            // beyond this activity.
            mIPosPrinterService = IPosPrinterService.Stub.asInterface(service);
            GlobalsVar.iPosPrinterService = mIPosPrinterService;
            GlobalsVar.callbackF = callback;
        }
    };


    /**
     * class for get the printer Status in a broadcast receiver
     * **/
    private BroadcastReceiver IPosPrinterStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull final Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is logged and ignored.
            if (action == null) {
                Log.d("Impresion Jicai","IPosPrinterStatusListener onReceive action = null");
                return;
            }
            Log.d("Impresion Jicai","IPosPrinterStatusListener action = "+action);
            // Each known action is turned into a handler message with no delay, so it is queued
            // rather than handled inside onReceive.
            if (action.equals(PRINTER_NORMAL_ACTION)) {
                handler.sendEmptyMessageDelayed(MSG_IS_NORMAL, 0);
            } else if (action.equals(PRINTER_PAPERLESS_ACTION)) {
                handler.sendEmptyMessageDelayed(MSG_PAPER_LESS, 0);
            } else if (action.equals(PRINTER_BUSY_ACTION)) {
                handler.sendEmptyMessageDelayed(MSG_IS_BUSY, 0);
            } else if (action.equals(PRINTER_PAPEREXISTS_ACTION)) {
                handler.sendEmptyMessageDelayed(MSG_PAPER_EXISTS, 0);
            } else if (action.equals(PRINTER_THP_HIGHTEMP_ACTION)) {
                handler.sendEmptyMessageDelayed(MSG_THP_HIGH_TEMP, 0);
            } else if (action.equals(PRINTER_THP_NORMALTEMP_ACTION)) {
                handler.sendEmptyMessageDelayed(MSG_THP_TEMP_NORMAL, 0);
            } else if (action.equals(PRINTER_MOTOR_HIGHTEMP_ACTION)) {
                handler.sendEmptyMessageDelayed(MSG_MOTOR_HIGH_TEMP, 0);
            } else if (action.equals(PRINTER_CURRENT_TASK_PRINT_COMPLETE_ACTION)) {
                handler.sendEmptyMessageDelayed(MSG_CURRENT_TASK_PRINT_COMPLETE, 0);
            } else if (action.equals(GET_CUST_PRINTAPP_PACKAGENAME_ACTION)) {
                // This action is only logged with the intent's package, and it sends no handler
                // message.
                String mPackageName = intent.getPackage();
                Log.d("Impresion Jicai","*******GET_CUST_PRINTAPP_PACKAGENAME_ACTION："+action+"*****mPackageName:"+mPackageName);
            } else handler.sendEmptyMessageDelayed(MSG_TEST, 0);
        }
    };

    /**
     * Runs each message the receiver or the handler itself queued. Its cases set the loop flag,
     * show toasts, or call into the printer service.
     */
    HandlerUtils.IHandlerIntent iHandlerIntent = new HandlerUtils.IHandlerIntent() {
        @Override
        public void handlerIntent(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_TEST:
                    break;
                case MSG_IS_NORMAL:
                    // A normal status broadcast only refreshes printerStatus from the service.
                    getPrinterStatus();
                    break;
                case MSG_IS_BUSY:
                    Toast.makeText(getApplicationContext(), R.string.printer_is_working,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PAPER_LESS:
                    loopPrintFlag = DEFAULT_LOOP_PRINT;
                    Toast.makeText(getApplicationContext(), R.string.out_of_paper, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PAPER_EXISTS:
                    Toast.makeText(getApplicationContext(), R.string.exists_paper, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_THP_HIGH_TEMP:
                    Toast.makeText(getApplicationContext(), R.string.printer_high_temp_alarm, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_MOTOR_HIGH_TEMP:
                    loopPrintFlag = DEFAULT_LOOP_PRINT;
                    Toast.makeText(getApplicationContext(), R.string.motor_high_temp_alarm, Toast.LENGTH_SHORT).show();
                    // After a motor overheat, printerInit runs again after 180000 ms, which is
                    // three minutes.
                    handler.sendEmptyMessageDelayed(MSG_MOTOR_HIGH_TEMP_INIT_PRINTER, 180000);
                    break;
                case MSG_CURRENT_TASK_PRINT_COMPLETE:
                    Toast.makeText(getApplicationContext(), R.string.printer_current_task_print_complete, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_MOTOR_HIGH_TEMP_INIT_PRINTER:
                    printerInit();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Method for get the printer status
     **/
    public int getPrinterStatus() {
        // The value is logged before and after the refresh, so the log shows any change in status.
        Log.i("Jicai Printer","***** printerStatus"+printerStatus);
        try {
            // mIPosPrinterService is non-null only after onServiceConnected. Without it, or on a
            // RemoteException, printerStatus keeps its previous value, which starts at 0, the
            // PRINTER_NORMAL value.
            if (mIPosPrinterService != null) printerStatus = mIPosPrinterService.getPrinterStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.i("Jicai Printer","#### printerStatus"+printerStatus);
        return printerStatus;

    }

    /**
     * Method for printer initialization
     */
    public void printerInit() {
        // The binder call runs on a pool thread from ThreadPoolManager, not on the caller's
        // thread. The result reaches the callback, which only logs it.
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mIPosPrinterService != null) mIPosPrinterService.printerInit(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Clase hilo para realizar la peticion de forma asincrona
     */
    class PeticionHTTPthread extends AsyncTask<Void, Void, String> {
        /**
         * Sends parametrosHTTP and parses the reply away from the UI thread. If parsing throws
         * JSONException, the stack trace is printed and the unparsed reply is still returned.
         */
        protected String doInBackground(Void... rurl) {

            PeticionHTTP peticionHTTP = new PeticionHTTP(parametrosHTTP);

            StringBuilder responsehttp = peticionHTTP.hacerPeticionHTTP();
            // Stored in the shared response field before parsing, so it is also readable outside
            // this task.
            response = responsehttp.toString();

            try {
                procesarJSON();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return response;

        }

        /**
         * Runs on the UI thread, so the list and the progress bar can be updated here.
         */
        protected void onPostExecute(String result) {
            llenarListaTransacciones();
            desactivarbarraProgreso();
        }
    }

    /**
     * Metodo para procesar datos despues de realizar la peticion al servidor
     * @param resultado son los datos que se desean procesar
     */
    @Override
    public void onResultsSucceeded(String resultado) {
        // Without a connection the reply is null; the request has already said so.
        if (resultado == null) return;

        // The text is trimmed before it is stored, because JSONArray is parsed from Response. If
        // parsing throws, the list is shown as procesarJSON left it and the server's message is
        // shown to the user.
        resultado = resultado.trim();

        // procesarJSON reads this field, not its parameter, so it must be set before the call.
        Response = resultado;

        try {
            // The list must be parsed before llenarListaTransacciones, because that method shows
            // whatever list holds.
            procesarJSON();
            llenarListaTransacciones();
        } catch (JSONException e) {
            e.printStackTrace();
            llenarListaTransacciones();
            // RepuestaUsuario is built from the trimmed reply, and its parameters are what the
            // one-button alert displays.
            RepuestaUsuario repuestaUsuario = new RepuestaUsuario(resultado);
            repuestaUsuario.mensajeUsuario();
            MensajesAlerta.mensajeUnBotom(this, repuestaUsuario.getMensajeParametros());
        }

    }

    /**
     * Metodo para el onClick
     * @param v vista
     */
    @Override
    public void onClick(View v) {

    }
}
