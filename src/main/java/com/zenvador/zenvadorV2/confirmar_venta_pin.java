/*
 * Confirms the sale of a prepaid PIN plan. It shows the plan price, checks the optional sale PIN,
 * sends the sale, and offers a ticket print once the server reports success. The price lookup and
 * the sale both go through PeticionProcesarHide with this activity as listener. The shared fuente
 * field records which request is in flight, so onResultsSucceeded routes the reply to
 * procesarResponse (1) or procesarResponsePago (2). When the intent marks the card as external,
 * the price comes from the intent and no lookup is made. The sell button is disabled on tap and
 * enabled again on a wrong PIN, a failed sale or a missing reply.
 */
package com.zenvador.zenvadorV2;

import Impresion.ImprimirVenta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.pt.Cprinter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;
import helpers.RepuestaUsuario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class confirmar_venta_pin extends AppCompatActivity implements ResultsListener {

    TextView tvmon,tvNoTicket;
    ImageButton btnAplicar;
    private EditText edpindeVenta;
    private Cursor datoDeUsuario;
    private String pin;
    private String token;
    private String id_producto;
    private int plan_id;

    /**
     * Plan price, from the intent for external cards and from the lookup reply otherwise; it is
     * shown, sent in the external sale and printed on the ticket.
     */
    double montoPlan;

    /**
     * Latest reply text, set in onResultsSucceeded before either handler reads it.
     */
    private String Response;
    /**
     * 1 while the price lookup is pending, 2 while the sale is; each new request overwrites it.
     */
    private int fuente;

    private Boolean cardPinExternal;

    private int idProductoPadre;

    /**
     * Shared by both requests and cleared before each one is built.
     */
    public ArrayList<String> parametrosHTTP = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmar_venta_pin);

        // Must come first, because cardPinExternal, plan_id and montoPlan decide the branch below.
        // setiarBoton also runs before any request, since the reply handlers enable btnAplicar.
        obtenerParametrosIntent();
        setiarBoton();

        if(cardPinExternal){
            // For example, a montoPin of 150 shows "RD$ 150.0", since a double is concatenated.
            String m ="RD$ "+ montoPlan;
            tvmon = (TextView) findViewById(R.id.tvmonto);
            tvmon.setText(m);
        }else{
            // The amount label is filled later, by procesarResponse, when the lookup replies.
            peticionMontoPlan(plan_id);
        }


        setiarImagenProducto();

        tvNoTicket = (TextView) findViewById(R.id.tvnoticket);
        edpindeVenta = (EditText) findViewById(R.id.edpindeventa);

        if (pin == null)edpindeVenta.setVisibility(View.GONE);
        else edpindeVenta.setVisibility(View.VISIBLE);
    }

    public void confirmacionVenta(){
        String pindeventa = edpindeVenta.getText().toString();
        DBManagerUsuarios manager = new DBManagerUsuarios(this);

        // An empty box with no PIN in the intent means the logged-in user; otherwise the cashier
        // for the typed text is looked up.
        if (pindeventa.equalsIgnoreCase("") && pin == null){
            datoDeUsuario = manager.cargarCursorUsuario(); }
        else {
            datoDeUsuario = manager.cargarCursorCajerosPorPin(pindeventa);
        }

        // If nothing is found, the wrong-PIN alert is shown, which also re-enables the sell
        // button.
        boolean validar = datoDeUsuario == null ? false : datoDeUsuario.moveToFirst();
        if (validar) {
            // Column 11 becomes the token used by both sale layouts.
            token = datoDeUsuario.getString(11).toString();
            if (pindeventa.equalsIgnoreCase("") && pin == null){
              aplicar();}
            else{
                // validarPinVenta repeats the lookup and also compares column 4 with the typed
                // text before the sale is sent.
                if (validarPinVenta()){
                   aplicar();
                }
            }
        }
        else mensajePinIncorrecto();
    }// fin del metodo confirmacionVenta


    void aplicar() {


        // Plan sales send 30, the plan id and the token. External cards send 300, the token, the
        // parent product id and the price as text, e.g. 150.0 becomes "150.0".
        if(!cardPinExternal) {
            parametrosHTTP.clear();
            parametrosHTTP.add("30");
            parametrosHTTP.add(String.valueOf(plan_id));
            parametrosHTTP.add(token);
        }else{
            parametrosHTTP.clear();
            parametrosHTTP.add("300");
            parametrosHTTP.add(token);
            parametrosHTTP.add(String.valueOf(idProductoPadre));
            parametrosHTTP.add(String.valueOf(montoPlan));
        }

        // Set before execute so the reply is routed to procesarResponsePago.
        fuente = 2;
        PeticionProcesarHide procesarHide = new PeticionProcesarHide(confirmar_venta_pin.this, parametrosHTTP);
        procesarHide.setOnResultsListener(confirmar_venta_pin.this);
        procesarHide.execute();
    }

    void procesarResponsePago() {
        RepuestaUsuario manejoRespuestaUsuario = new RepuestaUsuario(Response);
        manejoRespuestaUsuario.mensajeUsuario();
        ArrayList<String> parametrosMensajeRespuesta = manejoRespuestaUsuario.getMensajeParametros();

        // A reply containing "#20" is a success. It is split on "TK": the sale id is the first
        // part after its first three characters, and the ticket is the second part without
        // newlines, e.g. "#20123TK456\n" gives id "123" and ticket "456".
        if (Response.contains("#20")) {
            String[] mensaje = Response.split("TK");
            final String idVenta = mensaje[0].substring(3,mensaje[0].length());
            final String noTicket = mensaje[1].replace("\n","");
            tvNoTicket.setText(noTicket);
            tvNoTicket.setEnabled(true);

            // The sale time is taken from the device clock when the reply arrives, in the format
            // the ticket prints.
            Date hora_venta = new Date();
            SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            final String datefecha= ft.format(hora_venta);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Pin Generado Exitosamente. \n Desea Imprimir Ticket? \n " + noTicket)
                    .setTitle("Imprimir Ticket")
                            .setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Prints using the ticket number, sale id, price, plan id and
                                    // device time.
                                    ImprimirVenta venta = new ImprimirVenta(confirmar_venta_pin.this);
                                    venta.ImprimirTicketPin(noTicket,idVenta, String.valueOf(montoPlan), String.valueOf(plan_id),datefecha);
                                }
                            })
                            .setNegativeButton("No Imprimir", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Declining shows a final notice whose button leaves for
                                    // venta_pin.
                                    mensajeUsuario(confirmar_venta_pin.this,"Pin Generado Exitosamente.");
                                }
                        });
            builder.show();


        } else {
            // Any other reply lets the user try again; the generic service alert is shown only
            // when mensajeUsuario returns false.
            btnAplicar.setEnabled(true);
            boolean mensajes = manejoRespuestaUsuario.mensajeUsuario();
            if (!mensajes)
                MensajesAlerta.mensajeParaUsuarioServicios(this, parametrosMensajeRespuesta);
        }
    }

    private boolean validarPinVenta(){
        DBManagerUsuarios manager1 = new DBManagerUsuarios(this);
        datoDeUsuario = manager1.cargarCursorCajerosPorPin(edpindeVenta.getText().toString());
        boolean validar = datoDeUsuario == null ? false : datoDeUsuario.moveToFirst();
        if (validar){
            // Column 4 must equal the typed text exactly; an empty or null lookup also fails and
            // shows the alert.
            if (datoDeUsuario.getString(4).equals(edpindeVenta.getText().toString()))  validar = true;
            else validar = false;
        }else validar = false;
        if (!validar) mensajePinIncorrecto();
        return validar;
    }

    private void mensajePinIncorrecto(){
        // The tap disabled the button, so it is enabled here to allow another attempt.
        btnAplicar.setEnabled(true);
        MensajesAlerta.mensajeErrorValidacion(this, "Pin de venta incorrecto.");
    }

    private void setiarBoton() {
        btnAplicar = (ImageButton) findViewById(R.id.btnaplicar);
        ImageButton btnvolveratras = (ImageButton) findViewById(R.id.btnvolveratras);
        Button btnimprimir = (Button)findViewById(R.id.btnimprimir);

        btnAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before confirming so repeated taps cannot start a second sale. A wrong
                // PIN or a failed sale enables it again.
                btnAplicar.setEnabled(false);
               confirmacionVenta();
            }
        });

        btnvolveratras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen, with no target activity.
                finish();
            }
        });

        btnimprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cprinter cp = new Cprinter();
                cp.openPrinter();
                cp.printString("Impresion de Prueba");
                cp.setAlignType(1);
                cp.feedPaper(255);
                cp.closePrinter();
            }
        });


    } // --- fin de la configuracion de botones


    void obtenerParametrosIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!= null) {
            // Missing keys fall back to 0, null or false; id_producto picks the icon and pin
            // controls the PIN box.
            plan_id = bundle.getInt("planid");
            pin = bundle.getString("pin");
            id_producto = bundle.getString("id_producto");
            cardPinExternal = bundle.getBoolean("cardPinExternal");
            montoPlan = bundle.getDouble("montoPin");
            idProductoPadre = bundle.getInt("idProductoPadre");
        }

    } // ---- fin obtenerParametrosIntent


    private void peticionMontoPlan(int planid){
        // The lookup sends 30 and the plan id with no token; fuente 1 routes the reply to
        // procesarResponse.
        parametrosHTTP.clear();
        parametrosHTTP.add("30");
        parametrosHTTP.add(String.valueOf(planid));
        fuente = 1;
        PeticionProcesarHide procesarHide = new PeticionProcesarHide(confirmar_venta_pin.this, parametrosHTTP);
        procesarHide.setOnResultsListener(confirmar_venta_pin.this);
        procesarHide.execute();
    }


    void procesarResponse() throws JSONException {
        // Expects a JSON array whose first object holds a numeric precio, e.g. [{"precio":150}]
        // shows "RD$ 150.0". A parse error is caught in onResultsSucceeded and leaves the label
        // unchanged.
        JSONArray rootArray = new JSONArray(Response);
        JSONObject arrayRegistros=rootArray.getJSONObject(0);
        montoPlan = arrayRegistros.getDouble("precio");
        String m ="RD$ "+ montoPlan;

        tvmon = (TextView) findViewById(R.id.tvmonto);
        tvmon.setText(m);
    } // ---- fin procesarResponse

    private void abrirActivadad(Class actividad) {
        Intent i = new Intent(this, actividad);
        startActivity(i);
        finish();
    }

    /**
     * Static so the no-print listener can call it with this activity. Its Cerrar button opens
     * venta_pin, passing the idProductoPadre extra from the activity's own starting intent (0 if
     * missing), and then finishes the activity.
     */
    public static void mensajeUsuario(final Activity contexto, String mensaje) {

        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setMessage(mensaje)
                .setTitle("Informacion")
                .setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(contexto, venta_pin.class);
                        i.putExtra("idproductopadre", contexto.getIntent().getIntExtra("idProductoPadre", 0));
                        contexto.startActivity(i);
                        contexto.finish();
                    }
                });
        builder.show();
    } //--- fin mensajeUsuario

    void setiarImagenProducto(){
        ImageView itemImagen = (ImageView)findViewById(R.id.ivproducto);
        int id = setImageId(0);
        itemImagen.setImageResource(id);
    }

    private int setImageId(int id){
        // String ids map to icons; any id not listed returns the 0 that was passed in.
        switch (id_producto){
            case "ic_719": id = R.mipmap.ic_719; break;
            case "ic_720": id = R.mipmap.ic_720; break;
            case "ic_721": id = R.mipmap.ic_721; break;
            case "ic_722": id = R.mipmap.ic_722; break;
            case "ic_723": id = R.mipmap.ic_723; break;
            case "ic_724": id = R.mipmap.ic_724; break;

            case "ic_a50": id = R.mipmap.ic_a50; break;
            case "ic_a60": id = R.mipmap.ic_a60; break;
            case "ic_a100": id = R.mipmap.ic_a100; break;
            case "ic_a150": id = R.mipmap.ic_a150; break;
            case "ic_a200": id = R.mipmap.ic_a200; break;
            case "ic_a250": id = R.mipmap.ic_a250; break;
            case "ic_a300": id = R.mipmap.ic_a300; break;

            case "ic_c75": id = R.mipmap.ic_c75; break;
            case "ic_c100": id = R.mipmap.ic_c100; break;
            case "ic_c150": id = R.mipmap.ic_c150; break;
            case "ic_c250": id = R.mipmap.ic_c250; break;
            case "ic_c500": id = R.mipmap.ic_c500; break;

            case "ic_v50": id = R.mipmap.ic_v50; break;
            case "ic_v70": id = R.mipmap.ic_v70; break;
            case "ic_v100": id = R.mipmap.ic_v100; break;
            case "ic_v150": id = R.mipmap.ic_v150; break;
            case "ic_v200": id = R.mipmap.ic_v200; break;
            case "ic_v250": id = R.mipmap.ic_v250; break;

        }
        return id;
    }

    @Override
    public void onResultsSucceeded(String result) {
        Response = result;
        // Without a connection the reply is null: the request's toast says so, and the sale can be
        // tried again.
        if (Response == null) {
            btnAplicar.setEnabled(true);
            return;
        }
        // fuente tells which request this reply answers; any other value leaves the reply
        // unhandled.
        if(fuente == 1){
            try {
                procesarResponse();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(fuente == 2){
            procesarResponsePago();
        }

    }

}
