/*
 * Runs the sale screen for one top-up product whose id arrives in the launching intent. onCreate
 * reads that id, then sets the phone field's length limit, the icon and the buttons. For package
 * ids it also locks the amount field and requests the price through PeticionProcesarHide, and the
 * reply comes back through onResultsSucceeded and procesarPeticion. The sell button reads both
 * fields and the stored user PIN into telefono, monto and pinVenta, validates phone and amount,
 * and hands all four values to confirmar_venta.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import nordemex.DBManagerUsuarios;

import helpers.MaskWatcher;
import helpers.MensajesAlerta;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import validaciones.ValidarVentaRegargasTelefono;

public class VentaRecarga extends AppCompatActivity implements ResultsListener {
    private int idProducto;
    private EditText telefonoEditText;
    private EditText montoEditText;
    /**
     * Both lists are comma-separated ids tested with String.contains on the decimal id, so any id
     * whose digits appear inside the string counts as a member.
     */
    private String productoPaqueticos = "707,708,709,710,711,712,713,714,715,716,717,718,719,720,721,722,723,724";
    private String validarMascarilla = "100,101,102,103,707,708,709,710,711,712,713,714,715,716,717,718";

    private String telefono, monto;
    private Cursor datoDeUsuario;
    private String pinVenta;
    private ArrayList<String> parametrosHTTP = new ArrayList<>();
    String response = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venta_recarga);

        telefonoEditText = (EditText) findViewById(R.id.ventatelefono);
        montoEditText = (EditText) findViewById(R.id.ventamonto);

        optenerParametro();
        maximoNumeroPorPais();
        setiarImagenProducto();
        setiarBotonVender();
        IsPaquetico();

        // Ids in validarMascarilla get the dash mask, so their phone text holds dashes that
        // validarParrametros later strips.
        if(validarMascarilla.contains(String.valueOf(idProducto))){
            telefonoEditText.addTextChangedListener(new MaskWatcher("###-###-####"));
        }
        // Id 205 takes a contract number instead of a phone, with a 15-character limit set in
        // maximoNumeroPorPais.
        if(idProducto == 205){
            telefonoEditText.setHint("# Contrato");
        }
    }

    /**
     * For package products the price is fixed, so the amount field is disabled and filled later,
     * when the price request answers through onResultsSucceeded.
     */
    private void IsPaquetico() {
        if(productoPaqueticos.contains(String.valueOf(idProducto))){
            montoEditText.setEnabled(false);
            peticionMontoPaquetico(String.valueOf(idProducto));
            montoEditText.setText(monto);
        }
    }

    /**
     * parametrosHTTP is a shared field, so it is cleared before each request. The list is sent as
     * "200" followed by the product id. The listener is registered before execute so the reply
     * reaches this activity.
     */
    private void peticionMontoPaquetico(String idProducto) {
        parametrosHTTP.clear();
        parametrosHTTP.add("200");
        parametrosHTTP.add(idProducto);
        PeticionProcesarHide procesarHide = new PeticionProcesarHide(this, parametrosHTTP);
        procesarHide.setOnResultsListener(this);
        procesarHide.execute();
    }

    /**
     * Parses response as a JSON array. Each element's monto_paquetico overwrites monto, so the
     * last element wins. An empty array writes "" into the field. Example:
     * [{"monto_paquetico":"150.00"}] leaves monto as "150.00" and shows "150".
     */
    private void procesarPeticion() throws JSONException {
        JSONArray jsonecommerce = new JSONArray(response);
        String numeroIzquierda ="";

            for (int j = 0; j < jsonecommerce.length(); j++) {
                JSONObject itemsUsuario = jsonecommerce.getJSONObject(j);
                monto = itemsUsuario.getString("monto_paquetico");
                // Removes a decimal point followed only by zeros. For example, "150.00" and "150"
                // both give "150".
                numeroIzquierda = monto.replaceAll("\\.0*$", "");
            }
            montoEditText.setText(String.valueOf(numeroIzquierda));
    }

    /*
    Obtener el paramtro enviado al activity.
     */
    private void optenerParametro() {
        // With no extras or no "idproducto" key, idProducto stays 0, which matches none of the
        // product branches below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("idproducto")) {
                idProducto = extras.getInt("idproducto");
            }
        }
    }

    /*
    Asignar el numero de digitos que acepta por
    cada producto de cada pais.
     */
    private void maximoNumeroPorPais() {
        // Ids 104 and 106 are not in the mask list, so their 11 characters are all digits.
        if (idProducto == 104 || idProducto == 106) {
            telefonoEditText.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(11)});
        }

        if(idProducto == 205){
            telefonoEditText.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(15)});
        }
    }


    /*
    Asignar la imagen al producto.
     */
    private void setiarImagenProducto() {
        ImageView iconoProducto = (ImageView) findViewById(R.id.iconoventarecarga);
        iconoProducto.setImageResource(setImageId(0));
    }

    /**
     * Returns the argument unchanged when no id matches; setiarImagenProducto passes 0, so an
     * unknown product gets resource id 0.
     */
    private int setImageId(int imageView) {
        if (idProducto == 100) {
            imageView = R.mipmap.ic_100;
        } else if (idProducto == 101) {
            imageView = R.mipmap.ic_101;
        } else if (idProducto == 102) {
            imageView = R.mipmap.ic_102;
        } else if (idProducto == 104) {
            imageView = R.mipmap.ic_104;
        } else if (idProducto == 106) {
            imageView = R.mipmap.ic_106;
        } else if (idProducto == 205) {
            imageView = R.mipmap.ic_205;
        }else if (idProducto == 201) {
            imageView = R.mipmap.ic_201;
        }else if (idProducto == 707) {
            imageView = R.mipmap.ic_707;
        }else if (idProducto == 708) {
            imageView = R.mipmap.ic_708;
        }else if (idProducto == 709) {
            imageView = R.mipmap.ic_709;
        }else if (idProducto == 710) {
            imageView = R.mipmap.ic_710;
        }else if (idProducto == 711) {
            imageView = R.mipmap.ic_711;
        }else if (idProducto == 712) {
            imageView = R.mipmap.ic_712;
        }else if (idProducto == 713) {
            imageView = R.mipmap.ic_713;
        }else if (idProducto == 714) {
            imageView = R.mipmap.ic_714;
        }else if (idProducto == 715) {
            imageView = R.mipmap.ic_715;
        }else if (idProducto == 716) {
            imageView = R.mipmap.ic_716;
        }else if (idProducto == 717) {
            imageView = R.mipmap.ic_717;
        }else if (idProducto == 718) {
            imageView = R.mipmap.ic_718;
        }else if (idProducto == 719) {
            imageView = R.mipmap.ic_719;
        }else if (idProducto == 720) {
            imageView = R.mipmap.ic_720;
        }else if (idProducto == 721) {
            imageView = R.mipmap.ic_721;
        }else if (idProducto == 722) {
            imageView = R.mipmap.ic_722;
        }else if (idProducto == 723) {
            imageView = R.mipmap.ic_723;
        }else if (idProducto == 724) {
            imageView = R.mipmap.ic_724;
        }
        return imageView;
    }

    private void setiarBotonVender() {
        ImageButton btnvender = (ImageButton) findViewById(R.id.btnvender);
        final ImageButton btnVolferAtras = (ImageButton) findViewById(R.id.btnvolveratras);
        btnvender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read first so that validation and the confirm intent see the current
                // text and PIN.
                optenerValoresEditText();
                if (validarParrametros()) {
                    abrirActivadad(confirmar_venta.class);
                }
            }
        });
        btnVolferAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /*
Entrar los datos del producto primero.
 */
    public void confirmacionVenta() {

        optenerValoresEditText();

        DBManagerUsuarios db = new DBManagerUsuarios(this);
        datoDeUsuario = db.cargarCursorUsuario();
        if (datoDeUsuario != null) {
            datoDeUsuario.moveToFirst();
        }
        pinVenta = datoDeUsuario.getString(4).toString();
    }

    /*
    Validar los parametros del producto
     */
    private boolean validarParrametros() {
        ArrayList<String> parametrosVenta = new ArrayList<>();
        // Removes the mask dashes before validation, e.g. "809-555-1234" becomes "8095551234". The
        // amount is passed as typed.
        parametrosVenta.add(telefono.replace("-",""));
        parametrosVenta.add(monto);
        ValidarVentaRegargasTelefono validacion = new ValidarVentaRegargasTelefono(parametrosVenta);
        if (validacion.parametrosInvalidos()) {
            MensajesAlerta.mensajeErrorValidacion(this, validacion.mensajeErrores());
            return false;
        }
        return true;
    }

    /**
     * Validar pin de venta
     */
    private boolean validarPinVenta() {
        DBManagerUsuarios db = new DBManagerUsuarios(this);
        datoDeUsuario = db.cargarCursorCajerosPorPin(pinVenta);
        boolean ok = false;

        if (datoDeUsuario != null && datoDeUsuario.moveToFirst() && datoDeUsuario.getString(4).equals(pinVenta)) {
            ok = true;
        }
        if (!ok) {
            mensajePinIncorrecto();
        }
        return ok;
    }

    /**
     * Mostrar en dialogo de error el pin incorrecto.
     */
    private void mensajePinIncorrecto() {
        MensajesAlerta.mensajeErrorValidacion(this, "Pin de venta incorrecto.");
    }

    /**
     * Recilir el variable del usuario para hacer la validacion del pin
     */
    private void optenerValoresEditText() {

        // Reads the amount from the field itself, so for packages it is the trimmed value shown,
        // not the raw monto_paquetico.
        montoEditText = (EditText) findViewById(R.id.ventamonto);

        telefono = telefonoEditText.getText().toString();
        monto = montoEditText.getText().toString();

        DBManagerUsuarios db = new DBManagerUsuarios(this);
        datoDeUsuario = db.cargarCursorUsuario();
        boolean ok = false;
        // pinVenta comes from column 4 of the first user row. If there is no row, the previous
        // pinVenta is kept.
        if (datoDeUsuario != null && datoDeUsuario.moveToFirst()) {
            ok = true;
        }
        if (ok) {
            if (datoDeUsuario.getString(4) == null){
                pinVenta = null;
            } else{
                pinVenta = datoDeUsuario.getString(4).toString();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key, so no other back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * confirmar_venta receives the keys "idprod", "telefono", "monto" and "pin". finish removes
     * this screen, so going back from the confirmation does not return here.
     */
    private void abrirActivadad(Class<?> activity) {
        Intent i = new Intent(this, activity);
        i.putExtra("idprod",idProducto);
        i.putExtra("telefono",telefono);
        i.putExtra("monto",monto);
        i.putExtra("pin",pinVenta);
        startActivity(i);
        finish();
    }

    @Override

    public void onResultsSucceeded(String resultado) {
        // Stored in a field because procesarPeticion parses the response from there. Parse errors
        // are only printed, so the amount field is left unchanged. Without a connection the reply
        // is null and the field stays empty.
        response = resultado;
        if (response == null) return;
        try {
            procesarPeticion();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
