/*
 * Robolectric tests for the reports menu and the screens behind it: balance, sales summary by
 * product, transactions with cancellations and reprints, sales by cashier, bill payments, earnings
 * collection, the text summary and the collector login. Data is first created through real
 * requests. pedir sends form fields with PeticionHTTP, cuentaNueva opens a fresh account so totals
 * start from zero, and recarga records sales on it. Screens are then reached by tile taps (tocar,
 * buscar) and read through the rows of their RecyclerView (fila). Printer output goes to papel,
 * which is captured before each test and released after it.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.Pantallas.aceptar;
import static com.zenvador.zenvadorV2.Pantallas.escribir;
import static com.zenvador.zenvadorV2.Pantallas.espera;
import static com.zenvador.zenvadorV2.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import HTTPcontroladores.PeticionHTTP;
import nordemex.DBManagerUsuarios;

/** Reports, sales summaries, cashier sales, payments, earnings, the text summary and the collector login. */
@RunWith(RobolectricTestRunner.class)
public class ReportesTest {
    /**
     * Receives printed text for the current test; each test gets its own instance.
     */
    private final ByteArrayOutputStream papel = new ByteArrayOutputStream();
    /**
     * The stream System.out held before capture, put back in soltarImpresora.
     */
    private PrintStream salida;

    @Before
    public void capturarImpresora() {
        // Pantallas.capturar redirects System.out into papel and returns the previous stream.
        salida = Pantallas.capturar(papel);
    }

    @After
    public void soltarImpresora() {
        System.setOut(salida);
    }

    /** A request to the stand-in server with the form fields PeticionHTTP sends (test setup only). */
    public static String pedir(String... p) {
        // Pantallas.servidor is called before every request made by these helpers.
        Pantallas.servidor();
        // The varargs become the parameter list of the request, and the reply is turned into a
        // trimmed string.
        return new PeticionHTTP(new ArrayList<>(Arrays.asList(p))).hacerPeticionHTTP().toString().trim();
    }

    /** A new owner account with RD$ 1000.00 and no sales; returns {token, punto de venta}. */
    public static String[] cuentaNueva() {
        // System.nanoTime modulo 1000000000 gives up to nine digits, which make the id, user and
        // store name differ from one call to the next.
        String n = String.valueOf(System.nanoTime() % 1000000000L);
        String r = pedir("60", "Ana", "Prueba", "8095550000", "ana@correo.example", "C" + n, "u" + n, "clave9",
                "Tienda " + n, "Calle 1");
        // The reply is parsed by position: the token is everything after the first comma, and the
        // point of sale runs from index 3 up to that comma. For example, "abc501,TK99" gives
        // {"TK99", "501"}.
        return new String[]{r.substring(r.indexOf(',') + 1), r.substring(3, r.indexOf(','))};
    }

    public static String recarga(String token, String producto, String monto) {
        // Records a sale to a fixed number with the given product and amount. Dropping the first
        // three characters of the reply leaves the value later used to cancel the sale.
        return pedir("30", token, "8095551111", producto, monto, "1", "1").substring(3);
    }

    /** From the main menu to the reports menu, as a user without sale PIN gets there. */
    public static Activity reportes(String token) {
        Activity menu = Pantallas.iniciarSesion(token);
        // For a user without a sale PIN, the reports button opens the reports screen directly.
        menu.findViewById(R.id.btnreporte).performClick();
        return Pantallas.seguir(5000);
    }

    public static void tocar(Activity reportes, int imagen) {
        GridView g = reportes.findViewById(R.id.menugrid);
        // Searches the adapter for the tile with the matching image id, since tile positions and
        // counts differ by user type.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((menuGridView) g.getAdapter().getItem(i)).getIdImage() == imagen) {
                // The image id is passed as the item id. Idling the main looper lets the tile's
                // work run before the helper returns.
                g.performItemClick(null, i, imagen);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing tile fails the test with its image id.
        throw new AssertionError("sin tile " + imagen);
    }

    /** Opens the report of the tile and taps its search button. */
    public static Activity buscar(Activity reportes, int imagen) {
        tocar(reportes, imagen);
        Activity v = Pantallas.seguir(5000);
        v.findViewById(R.id.btnbuscar).performClick();
        return v;
    }

    public static View fila(Activity a, int i) {
        // Pantallas.medir gives the list a height of 4000 so that rows are laid out and their
        // holders exist.
        RecyclerView rv = Pantallas.medir(a.findViewById(R.id.contenedor), 4000);
        // If the row at i has no holder, findViewHolderForAdapterPosition returns null and this
        // line throws.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static void fecha(Activity a, int campo, Calendar c) {
        a.findViewById(campo).performClick();
        // The date picker opened by the field click is the latest dialog shown.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button passes the date to the screen, and idling lets its listener run.
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuDeReportesDelDuenoTieneSeisTiles() {
        Activity r = reportes("ZV1234");
        assertTrue(r instanceof Reportes);
        // The owner account sees six tiles.
        assertEquals(6, ((GridView) r.findViewById(R.id.menugrid)).getAdapter().getCount());
    }

    @Test
    public void tiposDeUsuarioEnElMenuDeReportes() {
        // With tipo "1" the menu has three tiles. With no extras at all a toast appears. With
        // extras but no tipo the grid gets no adapter.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Reportes.class).putExtra("tipo", "1");
        Activity cajero = Robolectric.buildActivity(Reportes.class, i).setup().get();
        assertEquals(3, ((GridView) cajero.findViewById(R.id.menugrid)).getAdapter().getCount());
        Robolectric.buildActivity(Reportes.class).setup();
        assertEquals("Extras Null", ShadowToast.getTextOfLatestToast());
        i = new Intent(RuntimeEnvironment.getApplication(), Reportes.class).putExtra("id", "1");
        Activity sinTipo = Robolectric.buildActivity(Reportes.class, i).setup().get();
        assertNull(((GridView) sinTipo.findViewById(R.id.menugrid)).getAdapter());
    }

    @Test
    public void balanceBajaConLasVentas() {
        String[] c = cuentaNueva();
        Activity r = reportes(c[0]);
        tocar(r, R.mipmap.ic_balance);
        // aceptar confirms the dialog that comes before the balance request.
        aceptar();
        assertTrue(Pantallas.textos(r), espera(r, "Tu balance es de: RD$ 1000.00"));
        aceptar();
        // A sale of 150 lowers the new account's 1000.00 to 850.00.
        recarga(c[0], "100", "150");
        tocar(r, R.mipmap.ic_balance);
        aceptar();
        assertTrue(Pantallas.textos(r), espera(r, "Tu balance es de: RD$ 850.00"));
    }

    @Test
    public void resumenDeVentasPorProductoConTotalesEImpresion() {
        String[] c = cuentaNueva();
        recarga(c[0], "100", "150");
        recarga(c[0], "100", "200");
        recarga(c[0], "101", "100");
        Activity r = reportes(c[0]);
        Pantallas.ponerImpresora(null, c[1]);
        Activity v = buscar(r, R.mipmap.ic_resumenventas);
        // The count field fills asynchronously, so the test waits for it. Sales of 150, 200 and
        // 100 give 450 in total, a cost of 427.5 and a profit of 22.5, which is 5% of 450.
        assertTrue(Pantallas.esperar(() -> texto(v, R.id.tvtotalTrans).endsWith(": 3.0"), 15000));
        assertEquals("Monto Total: 450.0", texto(v, R.id.tvsumaTrans));
        assertEquals("Total Costo:427.5", texto(v, R.id.tvcostototal));
        assertEquals("Beneficio Total: 22.5", texto(v, R.id.tvbeneficiototal));
        // Row 0 groups the two sales of product 100: 150 + 200 = 350. Non-digits are stripped from
        // the text before comparing.
        assertEquals("350.0", ((TextView) fila(v, 0).findViewById(R.id.tvMonto)).getText().toString().replaceAll("[^0-9.]", ""));
        v.findViewById(R.id.btnimprimir).performClick();
        String p = papel.toString();
        // Printed amounts use two decimals, while the screen shows one.
        assertTrue(p, p.contains("RESUMEN DE VENTA") && p.contains("Producto: Altice") && p.contains("Monto: 350.00")
                && p.contains("Monto Total: 450.00") && p.contains("Beneficio Total: 22.50"));
    }

    @Test
    public void filaDeProductoSinIconoNoMuestraElDeOtraFila() {
        String[] c = cuentaNueva();
        // Six products at 20 each make six rows; the test expects the row at position 5 to have no
        // icon.
        for (String producto : new String[]{"100", "101", "102", "104", "106", "108"}) {
            recarga(c[0], producto, "20");
        }
        Activity v = buscar(reportes(c[0]), R.mipmap.ic_resumenventas);
        assertTrue(Pantallas.esperar(() -> texto(v, R.id.tvtotalTrans).endsWith(": 6.0"), 15000));
        int alto = fila(v, 0).getHeight();
        // A list one row high: scrolling down reuses the rows that left the screen.
        RecyclerView rv = Pantallas.medir(v.findViewById(R.id.contenedor), alto);
        for (int i = 0; i < 5; i++) {
            // Five scrolls of one row each bring row 5 into view on a recycled holder.
            rv.scrollBy(0, alto);
        }
        View sinIcono = rv.findViewHolderForAdapterPosition(5).itemView;
        // The recycled image view must be cleared rather than keep the icon of an earlier row.
        assertNull(((ImageView) sinIcono.findViewById(R.id.imgproducto)).getDrawable());
    }

    @Test
    public void fechasYPinDelResumen() {
        String[] c = cuentaNueva();
        recarga(c[0], "100", "150");
        Activity r = reportes(c[0]);
        tocar(r, R.mipmap.ic_resumenventas);
        Activity v = Pantallas.seguir(5000);
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        // Setting both ends of the range to yesterday leaves out today's sale, so the search finds
        // nothing.
        fecha(v, R.id.fechaInicio, ayer);
        fecha(v, R.id.fechaFinal, ayer);
        // Printing stays disabled before a search and after an empty one.
        assertFalse(v.findViewById(R.id.btnimprimir).isEnabled());
        v.findViewById(R.id.btnbuscar).performClick();
        assertTrue(espera(v, "No Existen Transacciones para el rango de fecha indicado."));
        assertEquals("Total Transacciones: 0", texto(v, R.id.tvtotalTrans));
        assertFalse(v.findViewById(R.id.btnimprimir).isEnabled());
        aceptar();
        // Moving the end date to today brings the sale back into the range.
        fecha(v, R.id.fechaFinal, Calendar.getInstance());
        v.findViewById(R.id.btnbuscar).performClick();
        assertTrue(Pantallas.esperar(() -> texto(v, R.id.tvtotalTrans).endsWith(": 1.0"), 15000));
        // A sale PIN that matches no stored cashier stops the search before any request.
        Intent i = new Intent(v, ResumenVentaV2.class).putExtra("pin", "9999");
        Activity conPin = Robolectric.buildActivity(ResumenVentaV2.class, i).setup().get();
        conPin.findViewById(R.id.btnbuscar).performClick();
        assertTrue(espera(conPin, "Pin de venta incorrecto."));
        // Waits a full second on a condition that never holds, which gives any late reply time to
        // fill the total.
        Pantallas.esperar(() -> false, 1000);
        // The label stays without a number because no request was sent.
        assertEquals("Total Transacciones:", texto(conPin, R.id.tvtotalTrans).trim());
    }

    @Test
    public void transaccionesConAnuladasYReimpresion() {
        String[] c = cuentaNueva();
        recarga(c[0], "100", "150");
        String anulada = recarga(c[0], "101", "200");
        // Cancels the second sale by the value recarga returned; the reply is "#30".
        assertEquals("#30", pedir("30", c[0], "x", anulada));
        // A further request with the token. Its reply contains "TK" followed by the ticket number
        // that is later checked on paper.
        String pin = pedir("30", "1", c[0]);
        Activity r = reportes(c[0]);
        Pantallas.ponerImpresora(null, c[1]);
        Activity t = buscar(r, R.mipmap.ic_transventas);
        // The valid transactions, 150 and the 100 from the ticket, sum to 250. The cancelled 200
        // is counted separately.
        assertTrue(Pantallas.esperar(() -> texto(t, R.id.totalTrans).endsWith(": 2"), 15000));
        assertEquals("Monto Total: 250.0", texto(t, R.id.sumaTrans));
        assertEquals("Trans. Canceladas: 1", texto(t, R.id.totalTransCanceladas));
        assertEquals("Monto Total: 200.0", texto(t, R.id.sumaTransCanceladas));
        // Row 1 is the cancelled sale, and its reprint button is disabled.
        assertFalse(fila(t, 1).findViewById(R.id.btnimprimir).isEnabled());
        // Rows 0 and 2 reprint the top-up and the ticket, both into papel.
        fila(t, 0).findViewById(R.id.btnimprimir).performClick();
        fila(t, 2).findViewById(R.id.btnimprimir).performClick();
        String p = papel.toString();
        assertTrue(p, p.contains("::::: RECARGA :::::") && p.contains("Producto: Altice") && p.contains("Telefono: 8095551111")
                && p.contains("RD$ 150.00"));
        String ticket = pin.substring(pin.indexOf("TK") + 2);
        assertTrue(p, p.contains("::::: TICKET :::::") && p.contains(ticket) && p.contains("Cantidad Dias: 1 Dia")
                && p.contains("RD$ 100.0"));
    }

    @Test
    public void transaccionesSinVentasOConErrorDejanLaPantallaVacia() {
        String[] c = cuentaNueva();
        recarga(c[0], "100", "150");
        Activity t = buscar(reportes(c[0]), R.mipmap.ic_transventas);
        assertTrue(Pantallas.esperar(() -> texto(t, R.id.totalTrans).endsWith(": 1"), 15000));
        RecyclerView rv = (RecyclerView) fila(t, 0).getParent();
        // A reply that is not a list: the server's message, and no rows of the earlier search.
        new DBManagerUsuarios(t).actulizarToken("ZX0000", "1");
        t.findViewById(R.id.btnbuscar).performClick();
        assertTrue(Pantallas.textos(t), espera(t, "No. de Token No Existe."));
        // The rows of the earlier search must be gone after the failed reply.
        assertEquals(0, rv.getChildCount());
        aceptar();
        // Puts the real token back before the empty-range search.
        new DBManagerUsuarios(t).actulizarToken(c[0], "1");
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        fecha(t, R.id.fechaInicio, ayer);
        fecha(t, R.id.fechaFinal, ayer);
        t.findViewById(R.id.btnbuscar).performClick();
        assertTrue(espera(t, "No Existen Transacciones para el rango de fecha indicado."));
        // An empty range also resets the count and sum labels to zero.
        assertEquals("Cantidad Trans. Validas: 0", texto(t, R.id.totalTrans));
        assertEquals("Monto Total: 0.0", texto(t, R.id.sumaTrans));
    }

    @Test
    public void avisosDeLaImpresoraEnTransacciones() {
        tocar(reportes("ZV1234"), R.mipmap.ic_transventas);
        ActivityController<transacciones_ventas> t =
                Robolectric.buildActivity(transacciones_ventas.class, Pantallas.siguienteIntent(5000)).setup();
        Application app = RuntimeEnvironment.getApplication();
        // The printer reports it is ready before its service has connected.
        app.sendBroadcast(new Intent("com.iposprinter.iposprinterservice.NORMAL_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        // The toast count is recorded here so that only toasts shown after this point are counted.
        int avisos = ShadowToast.shownToastCount();
        // After pause and resume, one busy broadcast must show exactly one toast.
        t.pause().resume();
        app.sendBroadcast(new Intent("com.iposprinter.iposprinterservice.BUSY_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(avisos + 1, ShadowToast.shownToastCount());
        int enlaces = shadowOf(app).getBoundServiceConnections().size();
        // After destroy, a busy broadcast shows no toast, and one service binding has been
        // released.
        t.pause().stop().destroy();
        app.sendBroadcast(new Intent("com.iposprinter.iposprinterservice.BUSY_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(avisos + 1, ShadowToast.shownToastCount());
        assertEquals(enlaces - 1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void ventasPorCajeroConTotalesEImpresion() {
        // Sales by owner token ZV9090 and cashier token CJ9191: 150 + 100 + 50 = 300 over three
        // transactions, two of them by the cashier.
        recarga("ZV9090", "100", "150");
        recarga("CJ9191", "101", "100");
        recarga("CJ9191", "102", "50");
        Activity r = reportes("ZV9090");
        Pantallas.ponerImpresora(null, "502");
        Activity v = buscar(r, R.mipmap.ic_ventascajeros);
        assertTrue(Pantallas.esperar(() -> texto(v, R.id.tvtotalTrans).endsWith(": 3"), 15000));
        assertEquals("Monto Total: 300.0", texto(v, R.id.tvsumaTrans));
        // Row 1 holds the cashier with two sales.
        assertEquals("CAJERO2", ((TextView) fila(v, 1).findViewById(R.id.tvNombreCajero)).getText().toString());
        v.findViewById(R.id.btnimprimir).performClick();
        String p = papel.toString();
        assertTrue(p, p.contains("VENTAS POR CAJERO") && p.contains("bodega") && p.contains("Cant.Trx: 2")
                && p.contains("Transacciones: 3") && p.contains("Monto Total: 300.00"));
    }

    @Test
    public void pagosRealizadosYSinPagos() {
        String[] c = cuentaNueva();
        String[] sinPagos = cuentaNueva();
        // A bill payment of 120 on the new account. The reply without its first three characters
        // is the value expected on the payments screen.
        String venta = pedir("30", "1000123", "202", "120", c[0], "x").substring(3);
        Activity r = reportes(c[0]);
        tocar(r, R.mipmap.ic_pagosrealizados);
        aceptar();
        Activity u = Pantallas.seguir(5000);
        assertTrue(u instanceof UltimasTransacciones);
        assertTrue(Pantallas.textos(u), espera(u, venta));
        assertTrue(Pantallas.textos(u).contains("120.00"));
        // An account without bill payments gets the server's message instead.
        new DBManagerUsuarios(u).actulizarToken(sinPagos[0], "1");
        Activity vacio = Robolectric.buildActivity(UltimasTransacciones.class).setup().get();
        assertTrue(espera(vacio, "No hay pagos realizados."));
    }

    /** From the reports menu to the earnings list, through the request screen. */
    static Activity ganancias(Activity r) {
        // The tile asks for confirmation and opens the request screen; Pantallas.procesar then
        // follows it to the earnings list.
        tocar(r, R.mipmap.ic_ganancias);
        aceptar();
        Pantallas.seguir(5000);
        return Pantallas.procesar();
    }

    @Test
    public void gananciaSeCobraUnaVez() {
        String[] c = cuentaNueva();
        recarga(c[0], "100", "200");
        Activity g = ganancias(reportes(c[0]));
        assertTrue(g instanceof ganancias);
        RecyclerView rv = g.findViewById(R.id.listganancias);
        View f = rv.findViewHolderForAdapterPosition(0).itemView;
        // A sale of 200 earns 10.00, which is 5%.
        assertEquals("10.00", ((TextView) f.findViewById(R.id.txtmonto)).getText().toString());
        f.findViewById(R.id.btaplicarpago).performClick();
        Activity conf = Pantallas.seguir(15000);
        // The new account's balance of 1000 minus the 200 sale leaves 800.00; collecting the
        // earning of 10 makes it 810.0.
        assertEquals("800.00", texto(conf, R.id.txtmontodeuda));
        assertEquals("810.0", texto(conf, R.id.txtmontopendiente));
        // The confirmation intent is kept so the same earning can be opened again later.
        Intent repetir = conf.getIntent();
        conf.findViewById(R.id.btconfirmar).performClick();
        Activity cobrada = Pantallas.procesar();
        assertTrue(espera(cobrada, "Cobro de Ganancia Aplicado Exitosamente"));
        View f2 = ((RecyclerView) cobrada.findViewById(R.id.listganancias)).findViewHolderForAdapterPosition(0).itemView;
        // The row's button now reads as already collected.
        assertEquals("GANANCIA COBRADA", ((TextView) f2.findViewById(R.id.btaplicarpago)).getText().toString());
        // The balance reply confirms the collection: it ends in 810.00.
        assertTrue(pedir("10", c[0]).endsWith("810.00"));
        // Collecting the same earning again is refused by the server, and the user is told so.
        Activity otra = Pantallas.abrir(repetir);
        otra.findViewById(R.id.btconfirmar).performClick();
        Activity rechazo = Pantallas.procesar();
        assertTrue(Pantallas.textos(rechazo), espera(rechazo, "Esta ganancia ya fue cobrada."));
        // The balance is unchanged after the refusal.
        assertTrue(pedir("10", c[0]).endsWith("810.00"));
    }

    @Test
    public void balanceYGananciasSinConexionAvisanAlUsuario() {
        Activity r = reportes("ZV1234");
        ConnectivityManager red = (ConnectivityManager) r.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the balance path shows a toast, while the earnings screen shows
        // its message as text.
        shadowOf(red).setActiveNetworkInfo(null);
        tocar(r, R.mipmap.ic_balance);
        aceptar();
        assertTrue(Pantallas.esperar(() -> ShadowToast.showedToast("Favor revisar su conexion a internet."), 5000));
        Activity g = ganancias(r);
        assertTrue(g instanceof ganancias);
        assertTrue(Pantallas.textos(g), espera(g, "Por favor revise su conexión a Internet."));
    }

    @Test
    public void cobroDeGananciaPideElPinDeVenta() {
        DBManagerUsuarios db = new DBManagerUsuarios(RuntimeEnvironment.getApplication());
        // Stores a user with sale PIN 4321 for point of sale 501.
        db.insertar("u", "c", "Juan", "4321", "Tienda", "501", null, null, null, null, "ZV1234", "0", null, null, null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), confirmar_cobro_ganancia.class)
                .putExtra("idPuntoVenta", "501").putExtra("montoGanancia", "10.00")
                .putExtra("idGanancia", "999").putExtra("balancePv", "100.00");
        Activity conf = Robolectric.buildActivity(confirmar_cobro_ganancia.class, i).setup().get();
        // The first tap shows the error and reveals the PIN field, which was not visible before.
        conf.findViewById(R.id.btconfirmar).performClick();
        assertTrue(espera(conf, "Pin de venta incorrecto."));
        assertEquals(View.VISIBLE, conf.findViewById(R.id.edpin).getVisibility());
        escribir(conf, R.id.edpin, "1111");
        conf.findViewById(R.id.btconfirmar).performClick();
        // A wrong PIN starts no request screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        escribir(conf, R.id.edpin, "4321");
        conf.findViewById(R.id.btconfirmar).performClick();
        Intent peticion = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The right PIN starts the request screen with "90", the point of sale, the amount and the
        // earning id.
        assertEquals(Arrays.asList("90", "501", "10.00", "999"), peticion.getStringArrayListExtra("parametrosHTTP"));
    }

    @Test
    public void resumenEnTextoYLoginDeCobradorAbiertosDirectamente() {
        String[] c = cuentaNueva();
        recarga(c[0], "100", "150");
        Pantallas.iniciarSesion(c[0]);
        // Opened directly without extras; the earlier login has stored the user the screen reads.
        Activity rv = Robolectric.buildActivity(ResumenVenta.class).setup().get();
        rv.findViewById(R.id.botonSolicitarResumenVenta).performClick();
        // aceptar confirms the dialog before the summary request is sent.
        aceptar();
        Activity res = Pantallas.procesar();
        assertTrue(res instanceof ResumenVentasResultados);
        String t = texto(res, R.id.verResultaResumenVenta);
        assertTrue(t, t.contains("Altice") && t.contains("No. Transacciones: 1") && t.contains("Total: 150.00"));
        // Dates that are not dd-MM-yyyy are refused before any request.
        Activity mal = Robolectric.buildActivity(ResumenVenta.class).setup().get();
        // A single-digit day and month do not match dd-MM-yyyy.
        escribir(mal, R.id.fechaInicio, "1-1-2024");
        mal.findViewById(R.id.botonSolicitarResumenVenta).performClick();
        assertTrue(espera(mal, "Campo Fecha inicio no es valido."));

        Activity login = Robolectric.buildActivity(login_cobradores.class).setup().get();
        escribir(login, R.id.usuario, "cobrador1");
        escribir(login, R.id.contrasena, "clave123");
        escribir(login, R.id.pinseguridad, "1234");
        login.findViewById(R.id.btnlogin).performClick();
        // Valid collector credentials lead to the collector home screen.
        assertTrue(Pantallas.procesar() instanceof cobrador_inicio);
        // A changed password on the same screen gets the server's error, and the login screen is
        // shown again.
        escribir(login, R.id.contrasena, "otra123");
        login.findViewById(R.id.btnlogin).performClick();
        Activity error = Pantallas.procesar();
        assertTrue(error instanceof login_cobradores);
        assertTrue(espera(error, "Cobrador No Existe"));
        // A two-digit security PIN is refused before any request screen starts.
        escribir(error, R.id.pinseguridad, "12");
        error.findViewById(R.id.btnlogin).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
