/*
 * Looks up a postpaid account's invoices and prepares a payment for it. A search sends the typed
 * account id, with the seller id read from the local user database, through PeticionProcesarHide.
 * The reply comes back to onResultsSucceeded, which hands it to procesarJSON. That method fills
 * listaFacturas, the account fields and the running totals, then fills the screen and the grid of
 * payment options. A grid option or a typed amount sets edmontopagar and opcionPago. Applying the
 * payment reads the sale PIN, opens confirmar_transaccion with these values and closes this
 * screen.
 */
package com.zenvador.zenvadorV2;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ResultsListener of its own request, so each reply arrives through onResultsSucceeded
 * on this activity.
 */
public class click_pospago extends AppCompatActivity implements ResultsListener
{

    public TextView txtIdCuenta, txtEstado, txtNombre, txtDireccion, txtCostoReconexion, txtPagoMinReconexion, txtBalanceTotal, txtBalanceReconexion, tipopago;
    public EditText idCuenta, edmontopagar;
    public Button btnBuscar, btnAplicarPago;
    private Cursor datoDeUsuario;
    private String pinVenta;
    private ProgressBar bar;
    private CheckBox chkReconexion;
    /**
     * opcionPago holds the chosen payment kind: 0 to 4 from the grid options, or 0 and 1 from the
     * reconnection checkbox. estado holds the account state code from the last reply;
     * DescripcionEstado names codes 1 to 6.
     */
    public int opcionPago, estado;
    /**
     * Raw text of the last reply, stored by onResultsSucceeded and parsed by procesarJSON.
     */
    String response = null;
    private int transaccionId;
    /**
     * Outcome flag and message code from the reply's PagoFacturas object. The message also feeds
     * the error dialog.
     */
    private boolean procesoPagoExitoso;
    private String mensajeRespuesta;
    public RecyclerView recyclerView;
    private  datosFacturasClickWirelessAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Request parameters, cleared and refilled in a fixed order for each lookup.
     */
    private ArrayList<String> parametrosHTTP = new ArrayList<>();
    /**
     * Account id, address and client name from the last parsed reply. A reply that does not reach
     * them leaves the earlier values in place.
     */
    public String idC,dir,nombreCliente,apellidoCliente;
    /**
     * After a reply, listaitems is set to this same list object, so clearing listaFacturas empties
     * both.
     */
    public List<datosFacturasClickWireless> listaFacturas = new ArrayList<>();
    /**
     * Reconnection cost from the reply, added to both the minimum and the total balance.
     */
    public double mora;
    private List<datosFacturasClickWireless> listaitems;
    private ArrayList<String> otrosDatosPago = new ArrayList<>();
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    /**
     * ly3, ly4 and ly5 are shown after a good reply and hidden after a failed one.
     */
    RelativeLayout ly3;
    LinearLayout ly4, ly5, ly6;
    /**
     * Running totals from the invoice loop. totalFacturas is also passed on to the confirmation
     * screen.
     */
    double totalFacturas = 0;
    int cantFacturas = 0;
    double balanceTotal = 0;
    /**
     * Threshold the amount watcher compares against; it is 0 until a good reply sets it.
     */
    double pagoMinimoMasReconexion = 0;
    double balanceTotalMasReconexion = 0;
    /**
     * State codes, as text, for which the reconnection checkbox can be shown. An int's digits are
     * contained in this text only for 2 or 3.
     */
    private String estadoValido = "2,3";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_click_pospago);
        // All views and listeners are wired here, before any lookup can run.
        setiarObjetos();
    }

    /**
     * Binds views and installs listeners that read fields filled only by a lookup. Before the
     * first lookup estado is 0, which the watcher treats as not eligible for reconnection.
     */
    void setiarObjetos()
    {
        idCuenta = (EditText) findViewById(R.id.contrato);
        edmontopagar = (EditText) findViewById(R.id.edmontopagar);
        btnBuscar = (Button) findViewById(R.id.btnbuscar);
        btnAplicarPago = (Button) findViewById(R.id.btnaplicarpago);
        txtIdCuenta = (TextView) findViewById(R.id.txtidcuenta);
        txtEstado = (TextView) findViewById(R.id.txtestado);
        txtNombre = (TextView) findViewById(R.id.txtnombre);
        txtDireccion = (TextView) findViewById(R.id.txtdireccion);
        txtCostoReconexion = (TextView) findViewById(R.id.txtCostoReconexion);
        txtPagoMinReconexion = (TextView) findViewById(R.id.txtPagoMinReconexion);
        txtBalanceTotal = (TextView) findViewById(R.id.txtBalanceTotal);
        txtBalanceReconexion = (TextView) findViewById(R.id.txtBalanceReconexion);
        chkReconexion = (CheckBox) findViewById(R.id.chkreconexion);
        ly3 = (RelativeLayout) findViewById(R.id.ly3);
        ly4  = (LinearLayout) findViewById(R.id.ly4);
        ly5 = (LinearLayout) findViewById(R.id.ly5);


        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only a non-empty id is sent; an empty one shows a validation message instead.
                if(!idCuenta.getText().toString().isEmpty())
                {
                    procesarPeticionHTTP(idCuenta.getText().toString());
                    view.clearFocus();
                    if (view != null)
                    {
                        // Dismisses the soft keyboard using the clicked button's window token.
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                else
                {
                    mensajeNoContrato();
                }
            }
        });

        btnAplicarPago.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               aplicarPagoClick();
            }
        });

        final ImageButton bck = (ImageButton) findViewById(R.id.btnvolveratras);
        bck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });

        edmontopagar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                if(charSequence.length() > 0)
                {
                    // Shows and ticks the checkbox only when the amount reaches the minimum plus
                    // reconnection and the state is 2 or 3. Example: minimum 150, mora 25, estado
                    // 2; 175 shows it, 174 hides it. setChecked fires the checkbox listener when
                    // the state changes, so typing can rewrite opcionPago.
                    if(montoEscrito(charSequence.toString()) >= pagoMinimoMasReconexion && estadoValido.contains(String.valueOf(estado)))
                    {
                        chkReconexion.setVisibility(View.VISIBLE);
                        chkReconexion.setChecked(true);
                    }
                    else
                    {
                        chkReconexion.setVisibility(View.GONE);
                        chkReconexion.setChecked(false);
                    }
                }
                else
                {
                    // An empty field always hides and unticks the checkbox.
                    chkReconexion.setVisibility(View.GONE);
                    chkReconexion.setChecked(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        chkReconexion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Ticked means reconnection (1) and unticked falls back to 0. This overwrites any
                // option picked from the grid.
                if(isChecked)
                {
                    opcionPago = 1;
                }
                else
                {
                    opcionPago = 0;
                }
            }
        });

        idCuenta.requestFocus();

        // Sets up the invoice list before any adapter exists; procesarJSON installs a new adapter
        // after each reply.
        recyclerView = (RecyclerView) findViewById(R.id.contenedor);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Sends the value "20", the seller id and the account id, in that order. The seller id comes
     * from column 11 of the first user row and stays null when there is no row.
     */
    void procesarPeticionHTTP(String id)
    {
        String idvendedor = null;

        DBManagerUsuarios usuarios = new DBManagerUsuarios(this);
        Cursor cursor;
        cursor = usuarios.cargarCursorUsuario();
        if (cursor != null && cursor.moveToFirst())
        {
            idvendedor = cursor.getString(11);
        }
        // Clearing here also empties the list the grid options read, so after a lookup with no
        // usable reply those options do nothing.
        listaFacturas.clear();

        parametrosHTTP.clear();

        parametrosHTTP.add("20");
        parametrosHTTP.add(idvendedor);
        parametrosHTTP.add(id);

        PeticionProcesarHide procesarHide = new PeticionProcesarHide(click_pospago.this, parametrosHTTP);
        // Registers this activity to receive the reply before the request starts.
        procesarHide.setOnResultsListener(this);
        procesarHide.execute();
    }
    /**
     * Walks a JSON array whose items hold data.PagoFacturas. From it the method reads the outcome,
     * then otrosDatos.data.Cuenta for the account, its client and its invoices.
     */
    void procesarJSON() throws JSONException
    {
        listaFacturas.clear();
        JSONArray array              =  new JSONArray(response);
        for(int i = 0 ; i < array.length() ; i++)
        {
            JSONObject jsonResponse  = array.getJSONObject(i);
            for(int x = 0 ; x < jsonResponse.length() ; x++)
            {
                JSONObject dataJson     =  jsonResponse.getJSONObject("data");
                for(int y = 0 ; y < dataJson.length() ; y++)
                {
                    JSONObject pagoFacturasJson =  dataJson.getJSONObject("PagoFacturas");
                    procesoPagoExitoso = pagoFacturasJson.getBoolean("procesoExitoso");
                    mensajeRespuesta = pagoFacturasJson.getString("mensajeRespuesta");
                    // Because && binds tighter than ||, this stops on "#14" only when the process
                    // failed, but stops on "#52" always. The break leaves only this loop, so the
                    // account and invoices are not read in that pass.
                    if (!procesoPagoExitoso && mensajeRespuesta.equalsIgnoreCase("#14") || mensajeRespuesta.equalsIgnoreCase("#52"))
                    {
                        break;
                    }
                    JSONObject otrosDatosJson = pagoFacturasJson.getJSONObject("otrosDatos");

                    for(int z = 0; z < otrosDatosJson.length(); z++)
                    {
                        JSONObject dataCuentaJson = otrosDatosJson.getJSONObject("data");

                        for(int fg = 0; fg < dataCuentaJson.length(); fg++)
                        {
                            JSONObject cuentaJson = dataCuentaJson.getJSONObject("Cuenta");

                            // Every pass overwrites the account fields, so the last one read is
                            // what the screen shows.
                            idC     = cuentaJson.getString("id");
                            dir     = cuentaJson.getString("direccion");
                            estado  = cuentaJson.getInt("estado");
                            mora = cuentaJson.getDouble("mora");

                            for(int ng = 0; ng < dataCuentaJson.length(); ng++)
                            {
                                JSONObject clienteJson = cuentaJson.getJSONObject("cliente");

                                nombreCliente    = clienteJson.getString("nombre");
                                apellidoCliente  = clienteJson.getString("apellido");
                            }
                            JSONArray facturas = cuentaJson.getJSONArray("facturas");

                            // Only a non-empty invoice array resets the list and totals; an empty
                            // one leaves them as they were.
                            if(facturas.length() > 0)
                            {
                                listaFacturas.clear();
                                totalFacturas = 0;
                                cantFacturas = 0;
                                for(int pqfac = 0; pqfac < facturas.length(); pqfac++)
                                {
                                    datosFacturasClickWireless df = new datosFacturasClickWireless();
                                    JSONObject faturasob = facturas.getJSONObject(pqfac);
                                    // Each invoice stores the count and running total up to
                                    // itself, so the last one carries the totals for all. Example:
                                    // balances 100, 50 and 30 give totals 100, 150 and 180 and
                                    // counts 1, 2 and 3.
                                    totalFacturas += faturasob.getDouble("balance");
                                    cantFacturas++;
                                    df.setIdFactura(faturasob.getInt("id"));
                                    df.setBalance(faturasob.getDouble("balance"));
                                    df.setTipo(faturasob.getString("tipo"));
                                    df.setFecha(faturasob.getString("fecha"));
                                    df.setFecha_vencimiento(faturasob.getString("fecha_vencimiento"));
                                    df.setCantFacturas(cantFacturas);
                                    df.setTotalFacturas(totalFacturas);

                                    listaFacturas.add(df);
                                }
                            }
                        }
                    }
                }
            }
        }

        // A success with no invoices, or cut short by "#52", goes to the failure branch below.
        if(procesoPagoExitoso && !listaFacturas.isEmpty())
        {
            // This needs at least one invoice, hence the check above. The minimum payment
            // is everything except the last invoice's balance: with the numbers above, 180 − 30 =
            // 150. With mora 25, the minimum plus reconnection is 175 and the balance plus
            // reconnection is 205.
            int posicion = listaFacturas.size() - 1;
            balanceTotal = listaFacturas.get(posicion).getTotalFacturas();
            double pagoMinimo = balanceTotal - listaFacturas.get(posicion).getBalance();
            pagoMinimoMasReconexion = pagoMinimo + mora;
            balanceTotalMasReconexion = balanceTotal + mora;
            txtIdCuenta.setText("ID: " + idC);
            txtDireccion.setText("Dir: " + dir);
            txtEstado.setText("Estado: " + DescripcionEstado(estado));
            txtNombre.setText("Cliente: " + nombreCliente + " " + apellidoCliente);
            // Amounts are shown through currencyFormat, with two decimals and grouping.
            txtCostoReconexion.setText("Costo de Reconexion: " + currencyFormat(String.valueOf(mora)));
            txtPagoMinReconexion.setText("Pago Minimo para Reconexion: " + currencyFormat(String.valueOf(pagoMinimoMasReconexion)));
            txtBalanceTotal.setText("Balance Total: " + currencyFormat(String.valueOf(balanceTotal)));
            txtBalanceReconexion.setText("Balance + Reconexion: " + currencyFormat(String.valueOf(balanceTotalMasReconexion)));
            // Reconnection figures are hidden for states 1 and 4, matching the three-option grid
            // that getData builds for those states.
            if (estado != 1 && estado != 4)
            {
                txtCostoReconexion.setVisibility(View.VISIBLE);
                txtPagoMinReconexion.setVisibility(View.VISIBLE);
                txtBalanceReconexion.setVisibility(View.VISIBLE);
            }
            else
            {
                txtCostoReconexion.setVisibility(View.GONE);
                txtPagoMinReconexion.setVisibility(View.GONE);
                txtBalanceReconexion.setVisibility(View.GONE);
            }

            // listaitems becomes the same list object, not a copy.
            listaitems = listaFacturas;
            recyclerView = (RecyclerView) findViewById(R.id.contenedor);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);

            adapter = new datosFacturasClickWirelessAdapter(getApplicationContext(),listaitems);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The grid is rebuilt for this state, so its options match the figures shown.
            cargarOpcionesPago(estado);

            ly3.setVisibility(View.VISIBLE);
            ly4.setVisibility(View.VISIBLE);
            ly5.setVisibility(View.VISIBLE);
        }
        else
        {
            // Shows the reply's message code as the error. If this reply never reached
            // PagoFacturas, mensajeRespuesta still holds the code from an earlier reply.
            MensajesAlerta.mensajeError(mensajeRespuesta,click_pospago.this);
            txtIdCuenta.setText("ID: ");
            txtDireccion.setText("Dir: ");
            txtEstado.setText("Estado: ");
            txtNombre.setText("Cliente: ");
            txtCostoReconexion.setText("Costo de Reconexion:");
            txtPagoMinReconexion.setText("Pago Minimo Reconexion:");
            txtBalanceTotal.setText("Balance Total:");
            txtBalanceReconexion.setText("Balance + Reconexion:");
            // Rebinds the list, which may still hold invoices when the process flag was false.
            listaitems = listaFacturas;
            recyclerView = (RecyclerView) findViewById(R.id.contenedor);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);

            adapter = new datosFacturasClickWirelessAdapter(getApplicationContext(),listaitems);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            ly3.setVisibility(View.INVISIBLE);
            ly4.setVisibility(View.INVISIBLE);
            ly5.setVisibility(View.INVISIBLE);

            // On "#53" the account's identity is still shown in ly3 and ly4, while ly5 stays
            // hidden.
            if (mensajeRespuesta.equalsIgnoreCase("#53"))
            {
                ly3.setVisibility(View.VISIBLE);
                ly4.setVisibility(View.VISIBLE);
                txtIdCuenta.setText("ID: " + idC);
                txtDireccion.setText("Dir: " + dir);
                txtEstado.setText("Estado: " + DescripcionEstado(estado));
                txtNombre.setText("Cliente: " + nombreCliente + " " + apellidoCliente);
            }
        }
    }

    /**
     * Reads the estado field, not a parameter. States 2 and 3 blink in red; any other state stops
     * blinking and turns black.
     */
    private void manageBlinkEffect(TextView textView)
    {
        Animation parpadeo = null;
        parpadeo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        if (estado == 2 || estado == 3)
        {
            textView.startAnimation(parpadeo);
            textView.setTextColor(getResources().getColor(R.color.red800));
        }
        else
        {
            textView.clearAnimation();
            textView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Parses the text as a double and formats it with two decimals and thousands grouping, using
     * the default locale's separators. "1234.5" gives "1,234.50" where those separators are comma
     * and point. Non-numeric text throws NumberFormatException.
     */
    public static String currencyFormat(String amount)
    {
        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
        return formatter.format(Double.parseDouble(amount));
    }

    /**
     * Maps codes 1 to 6 to state names and updates txtEstado's blink for them. Any other code
     * returns null and leaves the effect unchanged, so the label reads "Estado: null".
     */
    public String DescripcionEstado(int estado)
    {
        String estatus = null;
        switch (estado) {
            case 1:
                manageBlinkEffect(txtEstado);
                estatus = "Activa";
                break;
            case 2:
                manageBlinkEffect(txtEstado);
                estatus = "Suspendida";
                break;
            case 3:
                manageBlinkEffect(txtEstado);
                estatus = "Deshabilitada";
                break;
            case 4:
                manageBlinkEffect(txtEstado);
                estatus = "Instalacion";
                break;
            case 5:
                manageBlinkEffect(txtEstado);
                estatus = "Parqueada";
                break;
            case 6:
                manageBlinkEffect(txtEstado);
                estatus = "Cancelada";
                break;
        }
        return estatus;
    }
    /**
     * A malformed reply is only logged. The labels and layouts keep their previous state, though
     * listaFacturas may already have been cleared.
     */
    @Override
    public void onResultsSucceeded(String result)
    {
        // Without a connection the reply is null; the request has already said so.
        if (result == null) return;
        response = result;
        try
        {
            procesarJSON();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the option grid for this state. Its click handler recomputes the amounts from the last
     * invoice instead of using the stored fields.
     */
    public void cargarOpcionesPago(int estado)
    {
        gridView = (GridView) findViewById(R.id.menugrid);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_opciones_pago, getData(estado));
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // The item's product tag picks the option. An unknown tag leaves produ at -1, and
                // the click then changes nothing.
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                String producto = item.getProducto();
                double totalPagar = 0;

                // The index comes from listaFacturas while the values are read from listaitems.
                // After procesarJSON these are the same list. A later lookup empties it first, so
                // when it gets no readable reply an option does nothing.
                if (listaFacturas.isEmpty()) return;
                int posicion = listaFacturas.size() - 1;
                totalPagar = listaitems.get(posicion).getTotalFacturas();
                // pagoMinimo and pagoMin hold the same value. Example: total 180 and last balance
                // 30 give 150, so with mora 25 option 1 fills 175 and option 3 fills 205.
                double pagoMinimo = totalPagar - listaitems.get(posicion).getBalance();
                double pagoMin = totalPagar - listaitems.get(posicion).getBalance();

                int produ = -1;
                switch(producto)
                {
                    case "pagomin":
                        produ = 0;
                        break;
                    case "pagominreconexion":
                        produ = 1;
                        break;
                    case "balancetotal":
                        produ = 2;
                        break;
                    case "balancetotal+reconexion":
                        produ = 3;
                        break;
                    case "otromonto":
                        produ = 4;
                        break;
                }
                switch(produ)
                {
                    // Each fixed option writes its amount and locks the field. setText fires the
                    // watcher, which may tick or untick the checkbox and change opcionPago, so
                    // opcionPago is set afterwards to keep the grid's choice.
                    case 0:  edmontopagar.setText(String.valueOf(pagoMinimo));
                        edmontopagar.setEnabled(false);
                        opcionPago = 0;
                        break;
                    case 1:  edmontopagar.setText(String.valueOf(pagoMin + mora));
                        edmontopagar.setEnabled(false);
                        opcionPago = 1;
                        break;
                    case 2:  edmontopagar.setText(String.valueOf(totalPagar));
                        edmontopagar.setEnabled(false);
                        opcionPago = 2;
                        break;
                    case 3:  edmontopagar.setText(String.valueOf(totalPagar + mora));
                        edmontopagar.setEnabled(false);
                        opcionPago = 3;
                        break;
                    // Sets "0" and unlocks the field. Later typing changes opcionPago only when
                    // the checkbox flips, for example to 1 once the amount reaches the
                    // reconnection minimum in state 2 or 3.
                    case 4:
                        edmontopagar.setText("0");
                        edmontopagar.setEnabled(true);
                        opcionPago = 4;
                        break;
                }
            }
        });
    }

    /**
     * Decodes one icon per option from the tipoPagoFactura typed array by fixed index. States 1
     * and 4 get the three options without reconnection (indices 0, 2 and 4); any other state gets
     * all five.
     */
    private ArrayList<ImageItem> getData(int estado) {
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.tipoPagoFactura);
        if (estado == 1 || estado == 4)
        {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(0, -1));
            imageItems.add(new ImageItem(bitmap1, "pagomin"));

            Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(2, -1));
            imageItems.add(new ImageItem(bitmap3, "balancetotal"));

            Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(4, -1));
            imageItems.add(new ImageItem(bitmap5, "otromonto"));
        }
        else
        {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(0, -1));
            imageItems.add(new ImageItem(bitmap1, "pagomin"));

            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(1, -1));
            imageItems.add(new ImageItem(bitmap2, "pagominreconexion"));

            Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(2, -1));
            imageItems.add(new ImageItem(bitmap3, "balancetotal"));

            Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(3, -1));
            imageItems.add(new ImageItem(bitmap4, "balancetotal+reconexion"));

            Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(4, -1));
            imageItems.add(new ImageItem(bitmap5, "otromonto"));

        }

        return imageItems;
    }

    public void aplicarPagoClick()
    {
        // A payment needs a non-empty amount greater than zero and a non-empty account id. A
        // non-numeric amount counts as zero.
        if (!edmontopagar.getText().toString().isEmpty() && montoEscrito(edmontopagar.getText().toString()) > 0 && !idC.isEmpty())
        {
            // The PIN is read first because abrirActivadadPago puts it into the intent.
            obtenerPindeVenta();
            abrirActivadadPago(confirmar_transaccion.class);
        }
        else
        {
            mensajeMontoApagar();
        }
    }

    /**
     * The typed amount, or 0 when the text is not a number, such as a lone "." or "-".
     */
    private static double montoEscrito(String texto)
    {
        try
        {
            // Double.valueOf trims surrounding whitespace, so " 150 " reads as 150.
            return Double.valueOf(texto);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private void mensajeNoContrato()
    {
        MensajesAlerta.mensajeErrorValidacion(click_pospago.this, "El campo No. Contrato no puede estar vacio.");
    }
    private void mensajeMontoApagar()
    {
        MensajesAlerta.mensajeErrorValidacion(click_pospago.this, "El campo Monto a Pagar no puede estar Nulo y debe ser mayor que Cero (0)");
    }

    private void desactivarbarraProgreso()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                bar = (ProgressBar) findViewById(R.id.progressBar);
                bar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Passes the payment to the given screen as extras: product id, account id, the amount text as
     * typed, the sale PIN, full client name, payment option and invoice total. It then finishes
     * this screen, so going back does not return here.
     */
    private void abrirActivadadPago(Class clase)
    {
        int idprod = 206;
        String contrato = idC;
        String monto = edmontopagar.getText().toString();
        String nombre = nombreCliente + " " + apellidoCliente;

        // define la clase de la actividad que se abrirá.
        Intent explicit_intent = new Intent(this, clase);

        //pasar datos extra a la actividad.
        explicit_intent.putExtra("idprod", idprod);
        explicit_intent.putExtra("contrato", contrato);
        explicit_intent.putExtra("monto", monto);
        explicit_intent.putExtra("pin", pinVenta);
        explicit_intent.putExtra("nombrecliente", nombre);
        explicit_intent.putExtra("opcionDePago" , opcionPago);
        explicit_intent.putExtra("totalFacturas" , totalFacturas);
        // inicia la nueva actividad.
        startActivity(explicit_intent);
        finish();
    }

    /**
     * Takes the PIN from column 4 of the first user row. When there is no row, pinVenta keeps
     * whatever it held, which is null at first.
     */
    private void obtenerPindeVenta()
    {
        DBManagerUsuarios usuarios = new DBManagerUsuarios(this);
        datoDeUsuario = usuarios.cargarCursorUsuario();
        boolean pin;
        pin = datoDeUsuario != null && datoDeUsuario.moveToFirst();
        if (pin)
        {
            if (datoDeUsuario.getString(4) == null)
            {
                pinVenta = null;
            }
            else
            {
                pinVenta = datoDeUsuario.getString(4);
            }
        }
    }
}
