/*
 * Looks up an electricity contract for the product idproducto taken from the launching intent and
 * collects the amount to pay. consultarContrato sends the contract number through
 * PeticionProcesarHide. The reply arrives in onResultsSucceeded, and procesarRespuestaConsulta
 * parses it into shared fields (codigo, procesoExitoso, amounts, names) that setiarDatos then
 * shows. The radio buttons copy the minimum or total into the amount field. btAplicar checks that
 * the amount is positive, loads the sale PIN from the local user table, and opens
 * confirmar_transaccion. onCreate must read the extras before the product image is chosen, and
 * find the views before the radio listener is attached.
 */
package com.zenvador.zenvadorV2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pago_servicios_edes extends AppCompatActivity implements ResultsListener{

    /**
     * Stays 0 when the intent carries no extras, and then no image or company name matches.
     */
    private int idproducto;
    private EditText edContrato;
    private EditText edMontoPagar;
    private TextView tvIdContrato;
    private TextView tvNombreCli;
    private TextView tvFechaVenc;
    private TextView tvDeudaTotal;
    private TextView tvMontoMin;
    private Button btConsultar;
    private ImageView btAplicar;
    private ImageView btRegresar;
    LinearLayout lyInfoCli;
    LinearLayout lyInfoTrx;
    private ProgressBar bar;

    /**
     * These six fields are filled only by parsing a query reply, so they are null until a reply
     * with data arrives.
     */
    private Double montoMinimo;
    private String fechaVencimiento;
    private Double deudaTotal;
    private String nombreCompania;
    private String numeroContrato;
    private String nombreCliente;
    private RadioGroup radioGroup;
    /**
     * The last raw reply text, kept so it can be parsed after the callback returns.
     */
    private String Response;
    private String pinVenta;
    private Cursor datoDeUsuario;


    /**
     * One list is reused for every request and cleared before each build, so values from an
     * earlier request never carry over.
     */
    public ArrayList<String> parametrosHTTP = new ArrayList<>();
    /**
     * Set from the reply; "#53" marks an unsuccessful reply whose client data is still shown.
     */
    String codigo = null;
    boolean procesoExitoso = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_servicios_edes);
        obtenerParametro();
        setiarImagenProducto();
        setiarObjetos();
        onRadioButtonClicked();
    }

    void consultarContrato(){
        // Only the first user row is read, and its column 11 is sent as the agent code.
        Cursor datoDeUsuail = new DBManagerUsuarios(this).cargarCursorUsuario();
        datoDeUsuail.moveToFirst();
        String codagente = datoDeUsuail.getString(11);
        datoDeUsuail.close();

        // The order is fixed: the code "100", the contract as typed, the product id, then the
        // agent code.
        parametrosHTTP.clear();
        parametrosHTTP.add("100");
        parametrosHTTP.add(edContrato.getText().toString());
        parametrosHTTP.add(String.valueOf(idproducto));
        parametrosHTTP.add(codagente);

        // The reply comes back asynchronously through onResultsSucceeded, because this activity is
        // registered as the listener.
        PeticionProcesarHide peticionProcesarHide = new PeticionProcesarHide(this, parametrosHTTP);
        peticionProcesarHide.setOnResultsListener(this);
        peticionProcesarHide.execute();
    }

    /**
     * Builds the list with the code "40", the contract shown on screen, the company name from
     * nombreEde, the typed amount and the agent code.
     */
    void aplicarPago(){
        Cursor datoDeUsuail = new DBManagerUsuarios(this).cargarCursorUsuario();
        datoDeUsuail.moveToFirst();
        String codagente = datoDeUsuail.getString(11);

        parametrosHTTP.clear();
        parametrosHTTP.add("40");
        parametrosHTTP.add(tvIdContrato.getText().toString());
        parametrosHTTP.add(nombreEde());
        parametrosHTTP.add(edMontoPagar.getText().toString());
        parametrosHTTP.add(codagente);
    }
    void setiarObjetos(){
        edContrato= (EditText) findViewById(R.id.edcontrato);
        edMontoPagar = (EditText) findViewById(R.id.edmontopagar);
        tvIdContrato = (TextView) findViewById(R.id.tvidcontrato);
        tvNombreCli = (TextView) findViewById(R.id.tvnombrecliente);
        tvFechaVenc = (TextView) findViewById(R.id.tvfechavenc);
        tvDeudaTotal = (TextView) findViewById(R.id.tvdeudatotal);
        tvMontoMin = (TextView) findViewById(R.id.tvmontominimo);
        btConsultar = (Button) findViewById(R.id.btconsultar);
        btAplicar = (ImageView) findViewById(R.id.btaplicar);
        btRegresar = (ImageView) findViewById(R.id.btregresar);
        lyInfoCli = (LinearLayout) findViewById(R.id.lyinfocliente);
        lyInfoTrx = (LinearLayout) findViewById(R.id.lyinfotrx);
        radioGroup = (RadioGroup) findViewById(R.id.rgMonto);
        bar = (ProgressBar) findViewById(R.id.progressBar);

        btConsultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultarContrato();
            }
        });

        // An empty amount, or one that is not a number such as "." or "1,5", counts as 0.0 and is
        // rejected with a message. Only a positive amount opens the confirmation.
        btAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optenerValoresEditText();
                Double monto = 0.0;
                String montoAux = edMontoPagar.getText().toString();
                if ((montoAux != null && !montoAux.equalsIgnoreCase(""))){
                    try {
                        // The text is read again here. It is the same text that montoAux holds.
                        monto = Double.valueOf(edMontoPagar.getText().toString());
                    } catch (NumberFormatException e) {
                        monto = 0.0;
                    }
                }
                // For example, "250" gives 250.0 and opens the confirmation, while "0" or "-5"
                // shows the message.
                if (monto <= 0.0){
                    mensajeUsuario(pago_servicios_edes.this, "El monto a pagar debe ser mayor que " + 0.0);
                }else{
                    // optenerValoresEditText has run just before this on the same click, so
                    // pinVenta is loaded before it is put into the intent.
                    abrirActivadadPago(confirmar_transaccion.class);
                }

            }
        });

        // This return goes to the electricity category and closes this screen. The top back button
        // only closes it.
        btRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirActivadad(electricidad.class);
            }
        });

        ImageButton btnregresar = (ImageButton) findViewById(R.id.btnvolveratras);
        btnregresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    void setiarImagenProducto(){
        ImageView imgProducto = (ImageView) findViewById(R.id.ivproducto);
        int id = 0;
        imgProducto.setImageResource(setImageId(id));
    }
    /**
     * The argument is returned unchanged when idproducto matches no case; setiarImagenProducto
     * passes 0. For example, 202 gives R.mipmap.ic_202, and an unknown product gives 0.
     */
    private int setImageId(int id) {
        if (idproducto == 202){ id = R.mipmap.ic_202;
        } else if(idproducto == 203){ id = R.mipmap.ic_203;
        } else if(idproducto == 204){ id = R.mipmap.ic_204;
        } else if(idproducto == 207){ id = R.mipmap.ic_207;
        } else if(idproducto == 300){ id = R.mipmap.ic_300;
        } else if(idproducto == 301){ id = R.mipmap.ic_301;
        } else if(idproducto == 304){ id = R.mipmap.ic_304;
        } else if(idproducto == 305){ id = R.mipmap.ic_305;
        } else if(idproducto == 306){ id = R.mipmap.ic_306;
        } else if(idproducto == 307){ id = R.mipmap.ic_307;
        } else if(idproducto == 308){ id = R.mipmap.ic_308;
        } else if(idproducto == 500){ id = R.mipmap.ic_500;
        } else if(idproducto == 501){ id = R.mipmap.ic_501;
        } else if(idproducto == 502){ id = R.mipmap.ic_502;
        } else if(idproducto == 503){ id = R.mipmap.ic_503;
        } else if(idproducto == 505){ id = R.mipmap.ic_505;
        } else if(idproducto == 600){ id = R.mipmap.ic_600;
        } else if(idproducto == 601){ id = R.mipmap.ic_601;
        } else if(idproducto == 700){ id = R.mipmap.ic_700;
        } else if(idproducto == 701){ id = R.mipmap.ic_701;
        } else if(idproducto == 705){ id = R.mipmap.ic_705;
        } else if(idproducto == 706){ id = R.mipmap.ic_706;
        } else if(idproducto == 605){ id = R.mipmap.ic_605;
        } else if(idproducto == 606){ id = R.mipmap.ic_606;
        }
        return id;
    }

    private void obtenerParametro(){

        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            // If the key is absent, getInt gives 0.
            idproducto = bundle.getInt("idproducto");
        }
    }

    /**
     * Only 202, 203, 204 and 207 have company names; every other product gives "".
     */
    private String nombreEde(){
        String ede = "";
        if (idproducto == 202){
            ede = "edenorte";
        }else if(idproducto == 203){
            ede = "edeeste";
        }else if(idproducto == 204){
            ede = "edesur";
        }else if(idproducto == 207){
            ede = "cepm";
        }
        return ede;
    }
    /**
     * Expects one top-level JSON object with these keys. procesarRespuestaConsulta instead expects
     * an array holding data.otrosDatos.
     */
    void procesarResponse() throws JSONException {
        JSONObject reader = new JSONObject(Response);
        montoMinimo = reader.getDouble("MinimunPayment");
        fechaVencimiento = reader.getString("DueDate");
        deudaTotal = reader.getDouble("TotalAmount");
        nombreCompania = reader.getString("CompanyName");
        numeroContrato = reader.getString("ExternalContract");
        nombreCliente = reader.getString("BillerCustomerName");
    }

    /**
     * Reads codigo and procesoExitoso as procesarRespuestaConsulta left them, so it must run after
     * that parse.
     */
    void setiarDatos(){
        if (procesoExitoso){
            tvMontoMin.setText(montoMinimo.toString());
            tvFechaVenc.setText(fechaVencimiento);
            tvDeudaTotal.setText(deudaTotal.toString());
            tvIdContrato.setText(numeroContrato);
            tvNombreCli.setText(nombreCliente);
            lyInfoCli.setVisibility(View.VISIBLE);
            lyInfoTrx.setVisibility(View.VISIBLE);
        }else if(!procesoExitoso && codigo.equalsIgnoreCase("#53")){
            tvMontoMin.setText(montoMinimo.toString());
            tvFechaVenc.setText(fechaVencimiento);
            tvDeudaTotal.setText(deudaTotal.toString());
            tvIdContrato.setText(numeroContrato);
            tvNombreCli.setText(nombreCliente);
            lyInfoCli.setVisibility(View.VISIBLE);
            lyInfoTrx.setVisibility(View.INVISIBLE);
        }
        else{
            // Any other failure hides both sections. Values from an earlier successful query stay
            // in the text views.
            lyInfoCli.setVisibility(View.INVISIBLE);
            lyInfoTrx.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Attaches the listener once; it does not react to a single click.
     */
    public void onRadioButtonClicked() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbPagoMinimo:
                        // This copies the text currently shown, so before any query it copies
                        // whatever the layout holds. For example, a shown "150.0" becomes the
                        // amount and the field is locked.
                        String minimo = tvMontoMin.getText().toString();
                        edMontoPagar.setText(minimo);
                        edMontoPagar.setEnabled(false);
                        break;
                    case R.id.rbTotal:
                        String total = tvDeudaTotal.getText().toString();
                        edMontoPagar.setText(total);
                        edMontoPagar.setEnabled(false);
                        break;
                    case R.id.rbOtroMonto:
                        // Only "other amount" unlocks the field, and it clears the field so
                        // nothing left over is submitted.
                        edMontoPagar.setText("");
                        edMontoPagar.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the key; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void abrirActivadad(Class clase){
        Intent i = new Intent(this, clase);
        startActivity(i);
        finish();
    }

    private void abrirActivadadPago(Class clase){
        Intent intent = new Intent(this, clase);
        intent.putExtra("idprod",idproducto);
        // The contract sent is the one the reply returned (ExternalContract), not the number typed
        // in edContrato.
        intent.putExtra("contrato", tvIdContrato.getText().toString());
        intent.putExtra("monto",edMontoPagar.getText().toString());
        intent.putExtra("pin",pinVenta);
        intent.putExtra("nombrecliente",tvNombreCli.getText().toString());
        startActivity(intent);
        finish();
    }

    //buscar datos de la base de datos
    private void optenerValoresEditText() {
        // Column 4 of the first user row becomes pinVenta. When the cursor is null or empty,
        // pinVenta keeps its previous value, which starts as null.
        DBManagerUsuarios db = new DBManagerUsuarios(this);
        datoDeUsuario = db.cargarCursorUsuario();
        boolean existeUsuario = datoDeUsuario != null;
        if (existeUsuario) {
            existeUsuario = datoDeUsuario.moveToFirst();
            if (existeUsuario) {
                if (datoDeUsuario.getString(4) == null) {
                    pinVenta = null;
                } else {
                    pinVenta = datoDeUsuario.getString(4);
                }
            }
        }
    }

    /**
     * Shows a one-button dialog titled "Informacion" with a "Cerrar" button.
     */
    public static void mensajeUsuario(Activity activity, String mensaje){
        MensajesAlerta mensajesAlerta = new MensajesAlerta(activity);
        mensajesAlerta.mensajeUnBotom("Informacion", mensaje, "Cerrar");
    }

    @Override
    public void onResultsSucceeded(String results) {
        // Without a connection the reply is null; the request has already said so.
        if (results == null) return;
        // The reply is stored before parsing because procesarRespuestaConsulta reads it from this
        // field.
        Response = results;
        // If the JSON is malformed, setiarDatos is skipped, so the screen stays as it was; parsing
        // may already have changed some fields.
        try {
            procesarRespuestaConsulta();
            setiarDatos();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void procesarRespuestaConsulta() throws JSONException{
        // The reply must be a JSON array; each element holds a "data" object with "codigo" and
        // "procesoExitoso".
        JSONArray reader = new JSONArray(Response);
        JSONObject jsonData = null;

        for (int i = 0; i < reader.length() ; i++) {
            jsonData = reader.getJSONObject(i);
            JSONObject resJson = null;
            for (int j = 0; j < reader.length(); j++) {
                resJson = jsonData.getJSONObject("data");
                codigo = resJson.getString("codigo");
                procesoExitoso = resJson.getBoolean("procesoExitoso");
                // Amounts and names are read only on success or "#53"; any other code leaves the
                // earlier values in place. With several elements, the last one read wins.
                if (procesoExitoso || codigo.equalsIgnoreCase("#53")){
                    JSONObject objData = resJson.getJSONObject("otrosDatos");
                    montoMinimo = objData.getDouble("MinimunPayment");
                    fechaVencimiento = objData.getString("DueDate");
                    deudaTotal = objData.getDouble("TotalAmount");
                    nombreCompania = objData.getString("CompanyName");
                    numeroContrato = objData.getString("ExternalContract");
                    nombreCliente = objData.getString("BillerCustomerName");
                }else {
                    break;
                }
            }
        }
        // "#53" also counts as a failure here, so its error message appears even though
        // setiarDatos still shows the client data. With an empty array, the state from the
        // previous query decides.
        if(!procesoExitoso){
            MensajesAlerta.mensajeError(codigo,this);
        }
    }
}
