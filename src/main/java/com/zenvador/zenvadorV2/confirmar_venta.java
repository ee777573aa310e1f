/*
 * Shows a top-up sale for confirmation and hands it off for processing. onCreate first copies the
 * phone number, amount, optional sale PIN and product id out of the starting intent, then fills
 * the screen and the product icon from them. Tapping sell loads the install id and a user row from
 * the local database, and checks the typed PIN when one was passed. It then builds one of two
 * request lists, chosen by the product id. The list goes to PeticionProcesar, which is told to
 * return to the product selection screen on both success and error, and this screen finishes.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.pt.Cprinter;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.Common;
import helpers.MensajesAlerta;

import java.util.ArrayList;

import validaciones.ValidarVentaRegargasTelefono;

public class confirmar_venta extends AppCompatActivity {

    public TextView tel;
    public TextView mon;
    public EditText pindeVenta;
    /**
     * User or cashier row picked in confirmacionVenta or validarPinVenta; it is left on its first
     * row because both sale builders read token columns from it.
     */
    private Cursor datoDeUsuario;

    private String notelefono;
    private String monto;
    private int idproducto;
    /**
     * Sale PIN from the intent; null hides the PIN box and makes the sale use the stored user
     * record instead of a cashier.
     */
    public String pinventa;
    public String IMEI;
    /**
     * Read from the first column of the install cursor's first row, and sent as the last request
     * parameter.
     */
    private String idInstall;
    Common common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmar_venta);
        // Must run before the view setup below: setiarImagenProducto reads idproducto, and the
        // labels read notelefono and monto.
        obtenerParametro();
        setiarBotonVender();
        setiarImagenProducto();

        tel = (TextView) findViewById(R.id.telefono);
        mon = (TextView) findViewById(R.id.monto);
        pindeVenta = (EditText) findViewById(R.id.pindeventa);

        // For example a monto of "150" is shown as "RD$ 150".
        String m ="RD$ "+ monto.toString();
        tel.setText(notelefono.toString());
        mon.setText(m);
        // The PIN box only appears when the caller passed a PIN, the same condition
        // confirmacionVenta uses to decide whether to check it.
        if (pinventa == null)pindeVenta.setVisibility(View.GONE);
        else pindeVenta.setVisibility(View.VISIBLE);
    }

    /*
    Inicio, configuracion de botones
     */
    private void setiarBotonVender() {
        ImageButton btnRecargaVender = (ImageButton)findViewById(R.id.btnvender);
        ImageButton btnvolveratras = (ImageButton) findViewById(R.id.btnvolveratras);
        Button btnimprimir = (Button)findViewById(R.id.btnimprimir);

        btnRecargaVender.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
             confirmacionVenta();
            }
        });

        btnvolveratras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               abrirActivadad(RecargaSeleccionProducto.class);
            }
        });

        // Test print on the device printer: after the text, alignment type 1 is set and 255 is
        // passed to feedPaper before the printer is closed.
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

    /**
     * configura e inicia una nueva actividad por medio del identificador de esta, usado para los botones
     * @param actividad es una clase
     */
    private void abrirActivadad(Class actividad) {
        Intent i = new Intent(this, actividad);
        startActivity(i);
        // Finishing removes this screen, so it is not behind the newly opened one.
        finish();
    }


    private void obtenerParametro() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its default; getInt also gives 0 for a missing idprod,
        // which matches no icon and no CEPM path.
        if (bundle == null) return;
        notelefono = bundle.getString("telefono");
        monto = bundle.getString("monto");
        pinventa = bundle.getString("pin");
        idproducto = bundle.getInt("idprod");
    } // ---- fin obtenerParametro


    public void confirmacionVenta(){
        DBManagerUsuarios manager = new DBManagerUsuarios(this);
        // Cursor holding the install id; it is read only once a user row is found, and closed at
        // the end either way.
        Cursor datos = manager.cargarIdCodigoInstall();
        datos.moveToFirst();
        // No PIN: the stored user record is used. With a PIN, the cashier matching the intent's
        // PIN is loaded first.
        if (pinventa == null){
            datoDeUsuario = manager.cargarCursorUsuario();
        }else datoDeUsuario = manager.cargarCursorCajerosPorPin(pinventa);

        // A null cursor or an empty one stops here, and no sale is started.
        boolean validar = datoDeUsuario == null ? false : datoDeUsuario.moveToFirst();
        if (validar) {
            idInstall = datos.getString(0);
            if (pinventa == null){
                // Product 205 takes the CEPM request layout; every other id uses the general one.
                if(idproducto==205){
                    realizarVentaCEPM();
                }else{
                    realizarVenta();
                }
            }else {
                // validarPinVenta replaces datoDeUsuario with the cashier matching the typed PIN,
                // so the sale builder reads that row; on a mismatch it shows an alert and no sale
                // starts.
                if (validarPinVenta()){
                    if(idproducto==205){
                        realizarVentaCEPM();
                    }else{
                        realizarVenta();
                    }
                }
            }
        }
        datos.close();
    } // --- fin del metodo confirmar venta

    private void realizarVenta(){
        final ActividadesNombres actividadErrorRedireccionar = ActividadesNombres.RECARGASELECCIONPRODUCTO;
        final ActividadesNombres actividadRetornoRedireccionar = ActividadesNombres.RECARGASELECCIONPRODUCTO;
        // Column 12 is the token and column 11 the provider token.
        String token = datoDeUsuario.getString(12);
        String tokenProveedor = datoDeUsuario.getString(11);
        // Dashes are stripped for the request, e.g. "12-34" becomes "1234"; the formatted number
        // still goes back as the fourth success parameter.
        String notelefonoRecargas = notelefono.replace("-", "");

        ArrayList<String>parametrosHTTP = new ArrayList<>();
        ArrayList<String> parametrosIntentRetornoExito = new ArrayList<>();
        // Order is positional: 30, provider token, bare phone, product id, amount, token, install
        // id.
        parametrosHTTP.add("30");
        parametrosHTTP.add(tokenProveedor);
        parametrosHTTP.add(notelefonoRecargas);
        parametrosHTTP.add(String.valueOf(idproducto));
        parametrosHTTP.add(monto);
        parametrosHTTP.add(token);
        parametrosHTTP.add(idInstall);

        // Handed back on success: bare phone, amount, product id, formatted phone, install id.
        parametrosIntentRetornoExito.add(notelefonoRecargas);
        parametrosIntentRetornoExito.add(monto);
        parametrosIntentRetornoExito.add(String.valueOf(idproducto));
        parametrosIntentRetornoExito.add(notelefono);
        parametrosIntentRetornoExito.add(idInstall);

        Intent sendMsg = new Intent(confirmar_venta.this, PeticionProcesar.class);
        sendMsg.putExtra("parametrosHTTP", parametrosHTTP);
        sendMsg.putExtra("actividadRetornoExito", actividadRetornoRedireccionar);
        sendMsg.putExtra("actividadRetornoError", actividadErrorRedireccionar);
        sendMsg.putExtra("parametroRetornoExito",parametrosIntentRetornoExito);
        startActivity(sendMsg);
        // Finishing after the hand-off leaves PeticionProcesar to choose the next screen.
        this.finish();
    }

    private void realizarVentaCEPM(){
        final ActividadesNombres actividadErrorRedireccionar = ActividadesNombres.RECARGASELECCIONPRODUCTO;
        final ActividadesNombres actividadRetornoRedireccionar = ActividadesNombres.RECARGASELECCIONPRODUCTO;
        String token = datoDeUsuario.getString(12);
        String tokenProveedor = datoDeUsuario.getString(11);
        String notelefonoRecargas = notelefono.replace("-", "");
        String nombreUsuario =  datoDeUsuario.getString(6);

        ArrayList<String>parametrosHTTP = new ArrayList<>();
        ArrayList<String> parametrosIntentRetornoExito = new ArrayList<>();
        // A shorter layout than realizarVenta: 30, bare phone, amount, provider token, install id,
        // with no product id or user token.
        parametrosHTTP.add("30");
        parametrosHTTP.add(notelefonoRecargas);
        parametrosHTTP.add(monto);
        parametrosHTTP.add(tokenProveedor);
        parametrosHTTP.add(idInstall);


        parametrosIntentRetornoExito.add(notelefonoRecargas);
        parametrosIntentRetornoExito.add(monto);
        parametrosIntentRetornoExito.add(String.valueOf(idproducto));
        parametrosIntentRetornoExito.add(notelefono);
        parametrosIntentRetornoExito.add(idInstall);

        Intent sendMsg = new Intent(confirmar_venta.this, PeticionProcesar.class);
        sendMsg.putExtra("parametrosHTTP", parametrosHTTP);
        sendMsg.putExtra("actividadRetornoExito", actividadRetornoRedireccionar);
        sendMsg.putExtra("actividadRetornoError", actividadErrorRedireccionar);
        sendMsg.putExtra("parametroRetornoExito",parametrosIntentRetornoExito);
        // Only this builder adds cepm=1; the success parameters match realizarVenta.
        sendMsg.putExtra("cepm",1);
        startActivity(sendMsg);
        this.finish();
    }


    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // The back key is consumed: it opens the product selection screen and finishes this one,
        // instead of the default back behaviour.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            abrirActivadad(RecargaSeleccionProducto.class);
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    private boolean validarParrametros(){
        ArrayList<String> parametros = new ArrayList<>();
        parametros.add(pinventa);
        ValidarVentaRegargasTelefono validarTelefono = new ValidarVentaRegargasTelefono(parametros);
        if(validarTelefono.parametrosInvalidos()){
            MensajesAlerta.mensajeErrorValidacion(this, validarTelefono.mensajeErrores());
        }else{
            return validarPinVenta();
        }
        return false;
    }

    private boolean validarPinVenta(){
        DBManagerUsuarios manager1 = new DBManagerUsuarios(this);
        // Looks up by the typed text, not the PIN from the intent, and overwrites datoDeUsuario.
        datoDeUsuario = manager1.cargarCursorCajerosPorPin(pindeVenta.getText().toString());
        boolean validar = datoDeUsuario == null ? false : datoDeUsuario.moveToFirst();
        if (validar){
            // Column 4 must equal the typed text exactly; a miss, an empty cursor or a null result
            // all end in the wrong-PIN alert.
            if (datoDeUsuario.getString(4).equals(pindeVenta.getText().toString()))
                validar = true;
            else validar = false;
        }else validar = false;
        if (!validar) mensajePinIncorrecto();
        return validar;
    }

    private void mensajePinIncorrecto(){
        MensajesAlerta.mensajeErrorValidacion(this, "Pin de venta incorrecto.");
    }


    private void setiarImagenProducto(){
        ImageView itemImagen = (ImageView)findViewById(R.id.iconoventarecarga);
        // Starting from 0 means an unlisted product id yields resource id 0.
        int id = setImageId(0);
        itemImagen.setImageResource(id);
    }

    private int setImageId(int id){
        // Maps numeric product ids to icons one by one; 205 here is the same id that picks the
        // CEPM sale.
        if (idproducto == 100) id = R.mipmap.ic_100;
            else if (idproducto == 101) id = R.mipmap.ic_101;
            else if (idproducto == 102) id = R.mipmap.ic_102;
            else if (idproducto == 104) id = R.mipmap.ic_104;
            else if (idproducto == 106) id = R.mipmap.ic_106;
            else if (idproducto == 205) id = R.mipmap.ic_205;
            else if (idproducto == 201) id = R.mipmap.ic_201;
            else if (idproducto == 707) id = R.mipmap.ic_707;
            else if (idproducto == 708) id = R.mipmap.ic_708;
            else if (idproducto == 709) id = R.mipmap.ic_709;
            else if (idproducto == 710) id = R.mipmap.ic_710;
            else if (idproducto == 711) id = R.mipmap.ic_711;
            else if (idproducto == 712) id = R.mipmap.ic_712;
            else if (idproducto == 713) id = R.mipmap.ic_713;
            else if (idproducto == 714) id = R.mipmap.ic_714;
            else if (idproducto == 715) id = R.mipmap.ic_715;
            else if (idproducto == 716) id = R.mipmap.ic_716;
            else if (idproducto == 717) id = R.mipmap.ic_717;
            else if (idproducto == 718) id = R.mipmap.ic_718;
            else if (idproducto == 719) id = R.mipmap.ic_719;
            else if (idproducto == 720) id = R.mipmap.ic_720;
            else if (idproducto == 721) id = R.mipmap.ic_721;
            else if (idproducto == 722) id = R.mipmap.ic_722;
            else if (idproducto == 723) id = R.mipmap.ic_723;
            else if (idproducto == 724) id = R.mipmap.ic_724;
        return id;
    }

}
