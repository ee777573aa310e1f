/*
 * Confirms and sends one payment for the contract, amount and product passed in the launching
 * Intent, then handles the server's reply. onCreate reads the extras and fills the screen. The
 * apply button runs confirmacionPago, which picks a local user or cashier, takes its token and the
 * install id, and builds a parameter list for PeticionProcesarHide. The request calls back
 * onResultsSucceeded, which stores the reply in Response and parses it as JSON for product 206 or
 * as text otherwise. On success a sale may be printed, and the user is sent back to pagos_facil.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import nordemex.DBManagerCommon;
import nordemex.DBManagerRecargasAnular;
import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;
import helpers.RepuestaUsuario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers read shared fields that earlier steps fill, so the order is fixed: extras, then user
 * lookup, then request, then the callback sets Response and parsing may start.
 */
public class confirmar_transaccion extends AppCompatActivity implements ResultsListener {

    public TextView tvcontrato;
    public TextView tvmon;
    public TextView tvnombrecli;
    public EditText edpindeVenta;

    public String pinventa;
    private String contrato;
    private String monto;
    public String nombrecliente;
    private int idproducto;
    private int opcionPago;

    /**
     * Reused for each request and cleared before it is refilled, so a second attempt never carries
     * entries from the first.
     */
    public ArrayList<String> parametrosHTTP = new ArrayList<>();

    /**
     * Both come from the local user tables in confirmacionPago and must be set before either
     * request builder runs.
     */
    private String token;
    private String idInstall;
    private Cursor datoDeUsuario;
    private ProgressBar bar;
    /**
     * Holds the last element of the JSON reply, which is read again for the transaction id once
     * the loop ends.
     */
    JSONObject jsonObject;
    private int transaccionId;
    private String mensajeRespuesta;
    private boolean procesoPagoExitoso;
    private String Response;

    ImageButton btnAplicar;
    /**
     * Total owed across the invoices, taken from the extras; printing subtracts the paid amount
     * from it.
     */
    private Double totalFacturas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // obtenerParametro has to run before the views are filled and before setiarImagenProducto,
        // because both read the fields it sets.
        setContentView(R.layout.activity_confirmar_transaccion);


        obtenerParametro();
        setiarBoton();
        setiarImagenProducto();

        tvcontrato = findViewById(R.id.tvcontrato);
        tvmon = findViewById(R.id.tvmonto);
        edpindeVenta = findViewById(R.id.edpindeventa);
        tvnombrecli = findViewById(R.id.tvnombretitular);
        bar = findViewById(R.id.progressBar);
        // monto and contrato come from the extras, so this relies on the launching Intent
        // supplying them.
        String montoMostrar = "RD$ " + monto.toString();

        tvcontrato.setText(contrato.toString());
        tvmon.setText(montoMostrar);
        tvnombrecli.setText(nombrecliente);

        // The PIN field is shown only when the caller passed a "pin" extra; otherwise the default
        // local user pays and no PIN is asked for.
        if (pinventa == null) {
            edpindeVenta.setVisibility(View.GONE);
        } else {
            edpindeVenta.setVisibility(View.VISIBLE);
        }

    }

    private void obtenerParametro() {

        // A missing extra leaves its field at its default: null for strings, 0 for ints and 0.0
        // for totalFacturas.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {

            contrato = extras.getString("contrato");
            monto = extras.getString("monto");
            pinventa = extras.getString("pin");
            idproducto = extras.getInt("idprod");
            nombrecliente = extras.getString("nombrecliente");
            opcionPago = extras.getInt("opcionDePago");
            totalFacturas = extras.getDouble("totalFacturas");

        }
    }

    private void setiarBoton() {

        btnAplicar = findViewById(R.id.btnaplicar);
        ImageButton btnVolver = findViewById(R.id.btnvolveratras);
        Button btnImprimir = findViewById(R.id.btnimprimir);

        btnAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmacionPago();
            }
        });
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends a fixed test line straight to the device printer, separate from the sale ticket
        // printed after a payment.
        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cprinter cprinter = new Cprinter();
                cprinter.openPrinter();
                cprinter.printString("Impresion de Prueba");
                cprinter.setAlignType(1);
                cprinter.feedPaper(255);
                cprinter.closePrinter();
            }
        });
    }

    void setiarImagenProducto() {

        ImageView ivproducto = findViewById(R.id.ivproducto);
        // An id with no match below keeps 0, which is then passed to setImageResource.
        int img = 0;
        img = setImageId(img);
        ivproducto.setImageResource(img);

    }

    /**
     * Maps each known product id to its mipmap icon, one branch per id, for example 204 to ic_204.
     */
    private int setImageId(int img) {

        if (idproducto == 202) {
            img = R.mipmap.ic_202;
        } else if (idproducto == 203) {
            img = R.mipmap.ic_203;
        } else if (idproducto == 204) {
            img = R.mipmap.ic_204;
        } else if (idproducto == 207) {
            img = R.mipmap.ic_207;
        } else if (idproducto == 300) {
            img = R.mipmap.ic_300;
        } else if (idproducto == 301) {
            img = R.mipmap.ic_301;
        } else if (idproducto == 304) {
            img = R.mipmap.ic_304;
        } else if (idproducto == 305) {
            img = R.mipmap.ic_305;
        } else if (idproducto == 306) {
            img = R.mipmap.ic_306;
        } else if (idproducto == 307) {
            img = R.mipmap.ic_307;
        } else if (idproducto == 308) {
            img = R.mipmap.ic_308;
        } else if (idproducto == 500) {
            img = R.mipmap.ic_500;
        } else if (idproducto == 501) {
            img = R.mipmap.ic_501;
        } else if (idproducto == 502) {
            img = R.mipmap.ic_502;
        } else if (idproducto == 503) {
            img = R.mipmap.ic_503;
        } else if (idproducto == 505) {
            img = R.mipmap.ic_505;
        } else if (idproducto == 600) {
            img = R.mipmap.ic_600;
        } else if (idproducto == 601) {
            img = R.mipmap.ic_601;
        }else if (idproducto == 700) {
            img = R.mipmap.ic_700;
        } else if (idproducto == 701) {
            img = R.mipmap.ic_701;
        } else if (idproducto == 705) {
            img = R.mipmap.ic_705;
        } else if (idproducto == 706) {
            img = R.mipmap.ic_706;
        }else if (idproducto == 206) {
            img = R.mipmap.ic_206;
        } else if (idproducto == 605) {
            img = R.mipmap.ic_605;
        } else if (idproducto == 606) {
            img = R.mipmap.ic_606;
        }
        return img;

    }

    public void confirmacionPago() {

        // The typed PIN chooses the lookup: empty text with no "pin" extra means the stored
        // default user, anything else means the cashier whose PIN was typed.
        String pinVenta = edpindeVenta.getText().toString();

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor idInstalc = dbManagerUsuarios.cargarIdCodigoInstall();
        // Column 0 of this cursor's first row is the install id sent with every payment request.
        idInstalc.moveToFirst();

        if (pinVenta.equalsIgnoreCase("") && pinventa == null) {
            datoDeUsuario = dbManagerUsuarios.cargarCursorUsuario();
        } else {
            datoDeUsuario = dbManagerUsuarios.cargarCursorCajerosPorPin(pinVenta);
        }

        // An empty or null cursor means no user or cashier matched, and no request is sent.
        boolean usuarioValido = datoDeUsuario != null && datoDeUsuario.moveToFirst();
        if (usuarioValido) {
            idInstall = idInstalc.getString(0);
            // Column 11 of the user row holds the token that goes into the request list.
            token = datoDeUsuario.getString(11).toString();

            // The same condition as above decides whether the PIN still has to be checked; product
            // 206 always uses the request that is answered in JSON.
            if (pinVenta.equalsIgnoreCase("") && pinventa == null) {
                if (idproducto == 206) {
                    aplicarPagoClickPostpago();

                } else {
                    aplicarPago();
                }

            } else if (validarPinVenta()) {

                if (idproducto == 206) {
                    aplicarPagoClickPostpago();
                } else {
                    aplicarPago();

                }
            }
        } else {
            mensajePinIncorrecto();
        }


    }


    /**
     * Opens the given screen and finishes this one, so Back does not return to a confirmed
     * payment.
     */
    private void abrirActivadad(Class activadad) {
        Intent intent = new Intent(this, activadad);
        startActivity(intent);
        finish();
    }

    private boolean validarPinVenta() {


        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        // Runs the cashier lookup again and also requires column 4 of the row to equal the typed
        // text exactly, so a cursor row alone is not enough.
        datoDeUsuario = dbManagerUsuarios.cargarCursorCajerosPorPin(edpindeVenta.getText().toString());

        boolean pinValido = datoDeUsuario != null && datoDeUsuario.moveToFirst() &&
                datoDeUsuario.getString(4).equals(edpindeVenta.getText().toString());
        if (!pinValido) {
            mensajePinIncorrecto();
        }
        return pinValido;
    }

    private void mensajePinIncorrecto() {
        MensajesAlerta.mensajeErrorValidacion(this, "Pin de venta incorrecto.");
    }

    /**
     * The two request builders differ in the leading value and in where the token and contract
     * sit, so the entries must stay in this order for the request to read them.
     */
    void aplicarPagoClickPostpago(){

        parametrosHTTP.clear();
        parametrosHTTP.add("50");
        parametrosHTTP.add(token);
        parametrosHTTP.add(tvcontrato.getText().toString());
        parametrosHTTP.add(String.valueOf(opcionPago));
        parametrosHTTP.add(monto);
        parametrosHTTP.add(idInstall);

      // Results arrive through onResultsSucceeded on this activity.
      PeticionProcesarHide pr = new PeticionProcesarHide(confirmar_transaccion.this, parametrosHTTP);
       pr.setOnResultsListener(confirmar_transaccion.this);
      pr.execute();

    }

    /**
     * Sends the contract, product id, amount, token and install id after the leading value; the
     * reply is plain text that procesarResponsePago reads.
     */
    void aplicarPago() {

        parametrosHTTP.clear();
        parametrosHTTP.add("30");
        parametrosHTTP.add(tvcontrato.getText().toString());
        parametrosHTTP.add(String.valueOf(idproducto));
        parametrosHTTP.add(monto);
        parametrosHTTP.add(token);
        parametrosHTTP.add(idInstall);


        PeticionProcesarHide pr = new PeticionProcesarHide(confirmar_transaccion.this, parametrosHTTP);
        pr.setOnResultsListener(confirmar_transaccion.this);
        pr.execute();

    }

    void procesarResponsePago() {

        // Runs the reply through RepuestaUsuario before the success test.
        RepuestaUsuario msuario = new RepuestaUsuario(Response);
        msuario.mensajeUsuario();
        msuario.getMensajeParametros();

        // Newlines are removed only for this test; the substring below still works on the raw
        // reply.
        if (Response.replace("\n", "").contains("#20")) {

            // The first three characters and the last one are dropped: a reply of "#2012345\n"
            // gives the sale id "12345".
            final String idVenta = Response.substring(3, Response.length() - 1);
            // fecha_hora is stored on the 24-hour clock, as getRecargasListAnulables parses it.
            final String fechaCompleta = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            DBManagerRecargasAnular recargasAnular = new DBManagerRecargasAnular(this);
            // The sale is saved locally with this status whether or not a ticket is printed.
            final String estado = estadoVeta(String.valueOf(idproducto));

            recargasAnular.guardarNuevaVenta(tvcontrato.getText().toString(), monto, String.valueOf(idproducto),
                    fechaCompleta, idVenta, "", estado);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Pago Realizado Exitosamente. \n Desea Imprimir Ticket?")
                    .setTitle("Imprimir Ticket")
                    .setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            String contrato = tvcontrato.getText().toString();
                            ImprimirVenta imprimirVenta = new ImprimirVenta(confirmar_transaccion.this);
                            // Worked example: totalFacturas 1500.0 and monto "500" print a
                            // remaining balance of 1000.0.
                            imprimirVenta.montoRestante = totalFacturas - Double.valueOf(monto);
                            imprimirVenta.ImprimirBT(idVenta, monto, String.valueOf(idproducto),
                                    contrato, fechaCompleta, nombrecliente);
                            // Both buttons end in mensajeUsuario, whose close button leaves for
                            // pagos_facil.
                            mensajeUsuario(confirmar_transaccion.this, "Transaccion Aplicada Exitosamente.");

                        }
                    }).setNegativeButton("No Imprimir", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    mensajeUsuario(confirmar_transaccion.this, "Transaccion Aplicada Exitosamente.");
                }
            });


            builder.show();
        } else {
            MensajesAlerta.mensajeError(Response.trim(), this);
        }


    }

    private String nombreEde() {

        if (idproducto == 202) {
            return "edenorte";

        } else if (idproducto == 203) {
            return "edeeste";

        } else if (idproducto == 204) {
            return "edesur";
        } else if (idproducto == 207) {
            return "cepm";
        }
        return "";
    }

    private String estadoVeta(String idProd) {

        // Matches by substring, not equality: "100", "1003" and "2101" all give "0", while 202
        // gives "2".
        if (idProd.contains("100") || idProd.contains("101") || idProd.contains("103")) {
            return "0";
        }
        return "2";
    }

    /**
     * Static so that any activity can show it; closing the dialog opens pagos_facil and finishes
     * the activity that was passed in.
     */
    public static void mensajeUsuario(final Activity contexto, String mensaje) {

        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setMessage(mensaje).setTitle("Informacion")
                .setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(contexto, pagos_facil.class);
                        contexto.startActivity(intent);
                        contexto.finish();

                    }
                });

        builder.show();
    }

    /**
     * The reply is a JSON array whose elements carry data.PagoFacturas with procesoExitoso,
     * mensajeRespuesta and otrosDatos. Each pass of the nested loops reads the same keys again, so
     * the values left in the fields come from the last array element.
     */
    void procesarRespuestaPagoClick() throws JSONException {

        // A reply that is not a JSON array throws here, and onResultsSucceeded catches it.
        JSONArray jsonArray = new JSONArray(Response);

        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            for (int z = 0; z < jsonArray.length(); z++) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                for (int x = 0; x < dataJson.length(); x++) {
                    JSONObject facturaObject = dataJson.getJSONObject("PagoFacturas");
                    procesoPagoExitoso = facturaObject.getBoolean("procesoExitoso");
                    mensajeRespuesta = facturaObject.getString("mensajeRespuesta");
                    JSONArray otrosDatos = facturaObject.getJSONArray("otrosDatos");
                    String infoCliente = otrosDatos.getString(0);
                    infoCliente.split(infoCliente);

                }
            }


        }

        if (procesoPagoExitoso == true) {

            // Read from the element left in jsonObject by the loop; the key is spelled
            // "transacionId" here.
            transaccionId = jsonObject.getInt("transacionId");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Pago Realizado Exitosamente. \n Desea Imprimir Ticket?")
                    .setTitle("Imprimir Ticket")
                    .setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The ticket time is taken when Imprimir is pressed, not when the
                            // payment was confirmed.
                            String fechaHora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            String contrato = tvcontrato.getText().toString();
                            ImprimirVenta imprimirVenta = new ImprimirVenta(confirmar_transaccion.this);
                            imprimirVenta.montoRestante = totalFacturas - Double.valueOf(monto);
                            // The product id is fixed to "206" because only that product reaches
                            // this parser.
                            imprimirVenta.ImprimirBT(String.valueOf(transaccionId), monto, "206",
                                    contrato,fechaHora,nombrecliente);
                            abrirActivadad(pagos_facil.class);

                        }
                    }).setNegativeButton("No Imprimir", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    abrirActivadad(pagos_facil.class);
                }
            });


            builder.show();
        } else {
            // mensajeRespuesta was set during parsing, so this can only run after the loop has
            // read at least one element.
            mensajePagoFallido();
        }


    }

    private void mensajePagoFallido() {


        DBManagerCommon dbManagerCommon = new DBManagerCommon(this);
        // The server message is mapped to a customer-facing text through the local table, using
        // column 1 of its first row. A message with no row there is shown as the server sent it.
        Cursor mensajeClienteCursor = dbManagerCommon.getRespuestaCliente(mensajeRespuesta);
        String mensajeCliente = mensajeClienteCursor.moveToFirst() ? mensajeClienteCursor.getString(1) : mensajeRespuesta;

        ArrayList<String> advertencia = new ArrayList<>();
        advertencia.add("Pagos Multiples");
        advertencia.add(mensajeCliente);
        advertencia.add("Cerrar");

        // The first entry is the title, the second the text and the third the button label.
        MensajesAlerta.mensajeUnBotom(this, advertencia);


    }

    @Override
    public void onResultsSucceeded(String result) {
        // Without a connection the reply is null; the request has already said so.
        if (result == null) return;
        // Stored before either parser runs, since both read Response instead of taking a
        // parameter.
        Response = result;
        // The product chooses the parser: 206 uses the JSON reply from aplicarPagoClickPostpago,
        // and every other product uses the text reply from aplicarPago.
        if (idproducto == 206) {
            try {
                procesarRespuestaPagoClick();
            } catch (JSONException e) {
                e.printStackTrace();
                // The payment may have been applied even though its reply cannot be read.
                new MensajesAlerta(this).mensajeUnBotom("Pagos Multiples",
                        "No se pudo leer la respuesta del pago. Verifique en Reportes si fue aplicado antes de repetirlo.", "Cerrar");
            }
        } else {
            procesarResponsePago();
        }

    }
}
