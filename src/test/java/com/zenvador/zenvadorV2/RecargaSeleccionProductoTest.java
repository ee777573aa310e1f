/*
 * Robolectric tests for the top-up sale flow: menu, carrier grid, top-up type, phone and amount
 * entry, confirmation, then the processing screen back to the carrier grid. The helpers chain
 * these steps. confirmar fills the form and returns the confirmation screen, vender submits it,
 * and ventas reads the stored sales back from the local database as one string. Printed tickets
 * are checked by copying System.out into IMPRESO; menuConImpresora starts that capture and
 * restaurar ends it after each test. Other tests cover packages whose amount comes from the
 * server, checks on input and PIN, server errors, and leaving while a request is still pending.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.Pantallas.boton;
import static com.zenvador.zenvadorV2.Pantallas.dialogos;
import static com.zenvador.zenvadorV2.Pantallas.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import nordemex.DBManagerRecargasAnular;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;


@RunWith(RobolectricTestRunner.class)
public class RecargaSeleccionProductoTest {

    /**
     * Receives everything written to System.out while capture is on. Because it is static, all
     * tests share it, and only menuConImpresora clears it.
     */
    static final ByteArrayOutputStream IMPRESO = new ByteArrayOutputStream();
    /**
     * The original System.out, kept so captured output still reaches the console and restaurar can
     * put it back.
     */
    static final PrintStream OUT = System.out;

    /** Login with the built-in printer (android.pt.Cprinter stand-in) assigned; System.out is captured. */
    static Activity menuConImpresora() {
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        // The second argument is a point of sale id, as in ReportesTest where it comes from a new
        // account.
        Pantallas.ponerImpresora(null, "501");
        // Cleared before the stream swap so each test that uses the printer starts with an empty
        // capture.
        IMPRESO.reset();
        // The replacement stream flushes on its own and copies each write into both IMPRESO and
        // the original stream.
        System.setOut(new PrintStream(IMPRESO, true) {
            @Override
            public void write(byte[] buf, int off, int len) {
                super.write(buf, off, len);
                OUT.write(buf, off, len);
            }
        });
        return menu;
    }

    @After
    public void restaurar() {
        // Runs after every test. Without it, later test classes would keep writing into the
        // capture stream.
        System.setOut(OUT);
    }

    /**
     * Appends one character at a time instead of one setText call, so listeners on the field see
     * each keystroke as they would during typing.
     */
    static void escribir(Activity a, int id, String texto) {
        TextView t = a.findViewById(id);
        for (char ch : texto.toCharArray()) {
            t.append(String.valueOf(ch));
        }
    }

    static boolean impreso(String texto) {
        // Polls the capture through Pantallas.impreso with a limit of 5000, for output that
        // appears only after the call that triggers it.
        return Pantallas.impreso(IMPRESO, 5000, texto);
    }

    /** From the carrier grid: carrier, top-up type, number and amount; returns the confirmation screen or null. */
    static Activity confirmar(Activity productos, String operadora, String tipo, String numero, String monto) {
        // Two taps: the carrier tile, then the top-up type tile on the next screen. For a plain
        // top-up both ids are the same, e.g. "ic_101" twice.
        Activity v = tocar(tocar(productos, operadora), tipo);
        escribir(v, R.id.ventatelefono, numero);
        escribir(v, R.id.ventamonto, monto);
        v.findViewById(R.id.btnvender).performClick();
        // Returns null when a form check fails and no new screen starts; the input-check test
        // asserts exactly that.
        return Pantallas.seguir(500);
    }

    /** Confirms the sale and follows PeticionProcesar back to the carrier grid. */
    static Activity vender(Activity confirmacion) {
        // The confirmation screen uses the btnvender id for its own submit button.
        confirmacion.findViewById(R.id.btnvender).performClick();
        return Pantallas.procesar();
    }

    static String ventas(Activity a) {
        StringBuilder sb = new StringBuilder();
        // Joins columns 1, 2, 3 and 7 of each stored sale with '|' and ends each row with ';'. One
        // plain top-up gives "8095550101|100|101|0;", and no sales give the empty string.
        Cursor v = new DBManagerRecargasAnular(a).cursorListaVentas();
        while (v.moveToNext()) {
            sb.append(v.getString(1)).append('|').append(v.getString(2)).append('|').append(v.getString(3))
                    .append('|').append(v.getString(7)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void recargaDesdeElMenuSeVendeSeGuardaYSeImprime() {
        Activity c = confirmar(tocar(menuConImpresora(), "ic_1"), "ic_101", "ic_101", "8095550101", "100");
        // The confirmation shows the number with dashes: 8095550101 appears as 809-555-0101.
        assertTrue(Pantallas.textos(c), Pantallas.textos(c).contains("809-555-0101"));
        c.findViewById(R.id.btnimprimir).performClick();
        // Printing from the confirmation screen emits the test print before any sale is made.
        assertTrue(IMPRESO.toString(), IMPRESO.toString().contains("Impresion de Prueba"));
        Activity r = vender(c);
        assertTrue(r instanceof RecargaSeleccionProducto);
        assertTrue(dialogos(), dialogos().contains("Solicitud de venta efectuada correctamente."));
        assertEquals("8095550101|100|101|0;", ventas(r));
        // The sale ticket is checked only after the dialog's positive button, and through the
        // polling helper impreso, because it prints after that.
        boton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(IMPRESO.toString(), impreso("Telefono: 809-555-0101"));
        // The amount 100 is printed with two decimals.
        assertTrue(IMPRESO.toString(), IMPRESO.toString().contains("RD$ 100.00"));
    }

    @Test
    public void laVentaNoSeGuardaOtraVezAlRecrearLaPantalla() {
        Activity c = confirmar(tocar(menuConImpresora(), "ic_1"), "ic_101", "ic_101", "8095550101", "100");
        // The sale is submitted directly here, not through vender, so the intent that returns to
        // the carrier grid can be caught before it is used.
        c.findViewById(R.id.btnvender).performClick();
        Pantallas.seguir(5000);
        Intent vuelta = Pantallas.siguienteIntent(15000);
        // The carrier grid is built from that intent and then recreated. A single stored row
        // afterwards shows that recreation does not save the sale a second time.
        Activity r = Robolectric.buildActivity(RecargaSeleccionProducto.class, vuelta).setup().recreate().get();
        assertEquals("8095550101|100|101|0;", ventas(r));
    }

    @Test
    public void elSelectorDePaisLlevaALasOperadoras() {
        Activity pais = Pantallas.abrir(new Intent(RuntimeEnvironment.getApplication(), RecargaSeleccionPais.class));
        ((GridView) pais.findViewById(R.id.menugrid)).performItemClick(null, 1, 1);
        Intent i = Pantallas.siguienteIntent(500);
        assertEquals(RecargaSeleccionProducto.class.getName(), i.getComponent().getClassName());
        assertEquals("HAI", i.getStringExtra("paisISO"));
    }

    @Test
    public void salirDeLaEsperaNoAbreLaRespuestaDespues() {
        Activity c = confirmar(tocar(menuConImpresora(), "ic_1"), "ic_101", "ic_101", "8095550101", "100");
        List<Runnable> pendientes = new ArrayList<>();
        // Background tasks are queued in pendientes instead of running, so the request is still
        // pending while the user backs out of the wait screen.
        ShadowPausedAsyncTask.overrideExecutor(pendientes::add);
        c.findViewById(R.id.btnvender).performClick();
        Pantallas.seguir(5000).onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Confirms leaving through the dialog's positive button.
        boton(AlertDialog.BUTTON_POSITIVE);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The queued tasks run only after the normal executor is back. Their reply must not start
        // any screen, because the user has already left.
        pendientes.forEach(Runnable::run);
        assertNull(Pantallas.siguienteIntent(1000));
    }

    @Test
    public void paqueticoTomaElMontoDelServidorYSeVende() {
        Activity tipo = tocar(tocar(menuConImpresora(), "ic_1"), "ic_100");
        Activity paq = tocar(tipo, "ic_100_PAQ");
        ListView lista = paq.findViewById(R.id.listapaqueticos);
        // The package list filled from the server has four entries; the first is the 1GB 7-day
        // package.
        assertEquals(4, lista.getCount());
        assertTrue(lista.getItemAtPosition(0).toString(), lista.getItemAtPosition(0).toString().contains("Altice 1GB 7 dias"));
        lista.performItemClick(null, 0, 0);
        Activity v = Pantallas.seguir(5000);
        EditText monto = v.findViewById(R.id.ventamonto);
        // The amount arrives asynchronously and the field is then locked, so the test waits for
        // "150" instead of reading it at once.
        assertTrue(Pantallas.esperar(() -> monto.getText().toString().equals("150"), 10000));
        assertFalse(monto.isEnabled());
        escribir(v, R.id.ventatelefono, "8295550707");
        v.findViewById(R.id.btnvender).performClick();
        Activity r = vender(Pantallas.seguir(500));
        assertTrue(dialogos(), dialogos().contains("Solicitud de venta efectuada correctamente."));
        // The stored row carries the package values 707 and 2 where a plain top-up stores 101 and
        // 0.
        assertEquals("8295550707|150|707|2;", ventas(r));
    }

    @Test
    public void paqueticoConMontoEnteroConservaSusCifras() {
        Activity paq = tocar(tocar(tocar(Pantallas.iniciarSesion("ZV1234"), "ic_1"), "ic_100"), "ic_100_PAQ");
        ((ListView) paq.findViewById(R.id.listapaqueticos)).performItemClick(null, 1, 1);
        EditText monto = Pantallas.seguir(5000).findViewById(R.id.ventamonto);
        assertTrue(Pantallas.esperar(() -> monto.getText().toString().equals("300"), 10000));
    }

    @Test
    public void contratoCepmSePagaConCincoParametros() {
        // A contract number takes the place of the phone number. The row stores 205 and 2, and the
        // ticket prints the contract number.
        Activity c = confirmar(tocar(menuConImpresora(), "ic_1"), "ic_205", "ic_205", "123456789", "500");
        Activity r = vender(c);
        assertTrue(dialogos(), dialogos().contains("Solicitud de venta efectuada correctamente."));
        assertEquals("123456789|500|205|2;", ventas(r));
        boton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(IMPRESO.toString(), impreso("123456789"));
    }

    @Test
    public void telefonoMontoYPinSeRevisanAntesDeEnviar() {
        Activity menu = menuConImpresora();
        Activity productos = tocar(menu, "ic_1");
        // A 5-digit number fails the length check on the form, so no confirmation opens.
        assertNull(confirmar(productos, "ic_101", "ic_101", "80955", "100"));
        assertTrue(dialogos(), dialogos().contains("Teléfono/ # Contrato minimo"));
        // Each attempt starts again from a newly opened carrier grid.
        productos = Pantallas.abrir(new Intent(menu, RecargaSeleccionProducto.class));
        // An amount of 5 is refused with the minimum-amount message, and again no confirmation
        // opens.
        assertNull(confirmar(productos, "ic_101", "ic_101", "8095550101", "5"));
        assertTrue(dialogos(), dialogos().contains("Monto minimo 2"));

        // Once a sale PIN is set, the confirmation shows a PIN field.
        Pantallas.ponerPin("4321");
        productos = Pantallas.abrir(new Intent(menu, RecargaSeleccionProducto.class));
        Activity c = confirmar(productos, "ic_101", "ic_101", "8095550101", "100");
        EditText pin = c.findViewById(R.id.pindeventa);
        assertEquals(View.VISIBLE, pin.getVisibility());
        pin.setText("1111");
        c.findViewById(R.id.btnvender).performClick();
        // A wrong PIN keeps the confirmation screen: no next screen starts and a dialog reports
        // the error.
        assertNull(Pantallas.siguienteIntent(300));
        assertTrue(dialogos().contains("Pin de venta incorrecto."));
        pin.setText("4321");
        // With the right PIN the same screen goes on to a normal sale.
        Activity r = vender(c);
        assertEquals("8095550101|100|101|0;", ventas(r));
    }

    @Test
    public void erroresDelServidorSeMuestranYNoSeGuardanVentas() {
        // For token ZV9090 the server answers each of these sales with an error. Each failed sale
        // still returns to a carrier grid, which the next attempt reuses.
        Activity productos = tocar(Pantallas.iniciarSesion("ZV9090"), "ic_1");
        productos = vender(confirmar(productos, "ic_101", "ic_101", "9995550101", "100"));
        assertTrue(dialogos(), dialogos().contains("Número de telefónica inválido."));
        productos = vender(confirmar(productos, "ic_101", "ic_101", "8095550101", "10"));
        assertTrue(dialogos(), dialogos().contains("Monto es menor o mayor a la cantidad permitida."));
        productos = vender(confirmar(productos, "ic_101", "ic_101", "8095550101", "3000"));
        assertTrue(dialogos(), dialogos().contains("No tiene créditos suficientes."));
        // None of the three failures leaves a stored sale.
        assertEquals("", ventas(productos));
    }
}
