/*
 * Drives the insurance sale wizard under Robolectric, from the menu through the vehicle, term,
 * owner, extra-services and confirmation pages, and checks the totals, dialogs and printed ticket.
 * Each test opens the wizard with asistente and then calls the page helpers in page order. Every
 * helper finds its page with pagina, which fails the test when that page's view is not built, so
 * calling helpers out of order breaks the test. Some tests point the app at a local server through
 * the zenvador.servidor system property, so that requests hang or answer 500. Those tests then
 * check that leaving the wizard or retrying the sale keeps the app running.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.PagoFacturasTest.dialogo;
import static com.zenvador.zenvadorV2.PagoFacturasTest.aviso;
import static com.zenvador.zenvadorV2.PagoFacturasTest.impreso;
import static com.zenvador.zenvadorV2.Pantallas.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import Model.Seguros.PageViewModel;

import Seguros.seguros_page_confirmar_venta;
import Seguros.seguros_page_propietario;
import Seguros.seguros_page_servicios_adicionales;
import Seguros.seguros_page_vehiculo;
import Seguros.seguros_page_vigencia;

@RunWith(RobolectricTestRunner.class)
public class SeguroVehiculoTest {

    /**
     * Returns the first fragment of the given class whose view exists, skipping pages the pager
     * holds without a view. fail throws, so the trailing return null is never reached.
     */
    static Fragment pagina(Activity w, Class<?> clase) {
        for (Fragment f : ((FragmentActivity) w).getSupportFragmentManager().getFragments()) {
            if (clase.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        fail("sin " + clase);
        return null;
    }

    static void siguiente(Activity w, Class<?> clase) {
        // Clicks the page's own next button, then calls esperar with a condition that is never
        // true, so it waits its full 100 ms limit for the page change to settle.
        pagina(w, clase).getView().findViewById(R.id.btnNext).performClick();
        Pantallas.esperar(() -> false, 100);
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Taps the policy tile. Retrofit posts its callbacks to the main looper only on a Dalvik VM (as on
     * a device); the JVM that hosts Robolectric is told it is one while Retrofit sets itself up.
     */
    static Activity abrirAsistente(Activity seguros) {
        // The real VM name is saved first and put back in finally, so the Dalvik value only holds
        // while tocar opens the wizard, even if tocar throws.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            return tocar(seguros, "ic_200");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Opens the wizard from the menu and waits until the vehicle page has its lists and tariff. */
    static Activity asistente() throws Exception {
        // The menu route is menu, then ic_8, then ic_3, which reaches the insurance screen;
        // abrirAsistente then taps the policy tile there.
        Activity w = abrirAsistente(tocar(tocar(PagoFacturasTest.menuConImpresora(), "ic_8"), "ic_3"));
        Fragment veh = pagina(w, seguros_page_vehiculo.class);
        // vehiculoTarifa is private, so it is read by reflection to tell when the tariff request
        // has answered.
        Field tarifa = seguros_page_vehiculo.class.getDeclaredField("vehiculoTarifa");
        tarifa.setAccessible(true);
        // Waits up to 15 s until the model spinner has entries and the tariff is set; assertTrue
        // fails the test if time runs out first.
        assertTrue(Pantallas.esperar(() -> ((Spinner) veh.getView().findViewById(R.id.spinnerModelo)).getCount() > 0
                && tarifa.get(veh) != null, 15000));
        return w;
    }

    static void vehiculoYVigencia(Activity w) {
        // nanoTime gives each call a different chassis number.
        poner(pagina(w, seguros_page_vehiculo.class), R.id.edChassis, "CHS-" + System.nanoTime());
        poner(pagina(w, seguros_page_vehiculo.class), R.id.edPlaca, "A123456");
        siguiente(w, seguros_page_vehiculo.class);
        ((CheckableCardView) pagina(w, seguros_page_vigencia.class).getView().findViewById(R.id.cardViewVigencia3Meses)).setChecked(true);
        siguiente(w, seguros_page_vigencia.class);
    }

    static void propietario(Activity w) {
        Fragment prop = pagina(w, seguros_page_propietario.class);
        poner(prop, R.id.edtNombre, "Pedro");
        poner(prop, R.id.edtApellidos, "Mota");
        poner(prop, R.id.edtCedula, "00112345678");
        poner(prop, R.id.edtTelefono, "8095550101");
        poner(prop, R.id.edtDireccion, "Calle 5");
        siguiente(w, seguros_page_propietario.class);
    }

    /**
     * Row indices are child positions in the RecyclerView's laid-out rows. With no indices,
     * nothing is ticked and the page just advances.
     */
    static void marcar(Activity w, int... filas) {
        RecyclerView rv = pagina(w, seguros_page_servicios_adicionales.class).getView().findViewById(R.id.rv_servicios);
        for (int f : filas) {
            rv.getChildAt(f).findViewById(R.id.chk_select).performClick();
        }
        siguiente(w, seguros_page_servicios_adicionales.class);
    }

    @Test
    public void vendeUnaPolizaDesdeElMenuConServiciosEImprime() throws Exception {
        Activity w = asistente();
        vehiculoYVigencia(w);
        propietario(w);
        marcar(w, 0, 2);
        View conf = pagina(w, seguros_page_confirmar_venta.class).getView();
        // For the three-month term the base is 1,500. Rows 0 and 2 add 700 together, so the total
        // is 1,500 + 700 = 2,200.
        assertEquals("RD$ 1,500.00|RD$ 700.00|RD$ 700.00|RD$ 2,200.00", texto(conf, R.id.costo) + "|"
                + texto(conf, R.id.costo_servicios) + "|" + texto(conf, R.id.total_servicios_sel) + "|" + texto(conf, R.id.total_pagar));
        // No sales pin was set in this test, so the pin section stays hidden. The second test sets
        // one and finds it shown.
        assertEquals(View.GONE, conf.findViewById(R.id.datosPinVenta).getVisibility());
        conf.findViewById(R.id.btnConfirmar).performClick();
        AlertDialog d = dialogo("Venta hecha exitosamente.");
        // impreso captures what is printed while the OK button of the success dialog is clicked.
        String ticket = impreso(() -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // (?s) lets . cross line breaks. The ticket must carry POL- with six digits and the
        // 1,500.00 base price.
        assertTrue(ticket, ticket.matches("(?s).*Poliza: POL-\\d{6}.*RD\\$ 1,500.00.*"));
        // After printing, the next screen is the insurance screen and the wizard is finishing.
        assertTrue(Pantallas.seguir(5000) instanceof seguros);
        assertTrue(w.isFinishing());
    }

    @Test
    public void cadaPaginaDiceQueFaltaYElTotalDeServiciosSigueLoMarcado() throws Exception {
        Activity w = asistente();
        // Setting a pin makes the confirmation page ask for it, which is checked at the end.
        Pantallas.ponerPin("4321");
        siguiente(w, seguros_page_vehiculo.class);
        // The warning lists every empty field. Once the chassis is filled, only the plate is left.
        aviso("Debe Completar Datos: \n \nNo. Chassis \nNo. Placa");
        poner(pagina(w, seguros_page_vehiculo.class), R.id.edChassis, "CHS-X");
        siguiente(w, seguros_page_vehiculo.class);
        aviso("Debe Completar Datos: \n \nNo. Placa");
        poner(pagina(w, seguros_page_vehiculo.class), R.id.edPlaca, "B1");
        siguiente(w, seguros_page_vehiculo.class);
        // Advancing with no term card ticked gives the term warning instead of moving on.
        siguiente(w, seguros_page_vigencia.class);
        aviso("Debe Seleccionar la Vigencia");
        ((CheckableCardView) pagina(w, seguros_page_vigencia.class).getView().findViewById(R.id.cardViewVigencia6Meses)).setChecked(true);
        siguiente(w, seguros_page_vigencia.class);
        siguiente(w, seguros_page_propietario.class);
        aviso("Debe Completar Datos: \n \nNombres \nApellidos \nCedula \nTelefono \nDireccion");
        propietario(w);

        marcar(w);
        View conf = pagina(w, seguros_page_confirmar_venta.class).getView();
        // No services are ticked, so the selected total is RD$ .00 and the six-month total is
        // 2,500.
        assertEquals("RD$ .00|RD$ 2,500.00", texto(conf, R.id.total_servicios_sel) + "|" + texto(conf, R.id.total_pagar));
        // conf keeps pointing at the same view after going back one page, so the totals read below
        // are the updated ones.
        conf.findViewById(R.id.btnBack).performClick();
        marcar(w, 1);
        // Row 1 costs 350, so the total becomes 2,500 + 350 = 2,850.
        assertEquals("RD$ 350.00|RD$ 2,850.00", texto(conf, R.id.total_servicios_sel) + "|" + texto(conf, R.id.total_pagar));

        assertEquals(View.VISIBLE, conf.findViewById(R.id.datosPinVenta).getVisibility());
        // 9999 differs from the 4321 set earlier, so the sale is refused.
        poner(pagina(w, seguros_page_confirmar_venta.class), R.id.edtPin, "9999");
        conf.findViewById(R.id.btnConfirmar).performClick();
        aviso("Pin de venta incorrecto.");
    }

    @Test
    public void volverAPaginasYaVistasMuestraLosPreciosYNoDejaObservadores() throws Exception {
        Activity w = asistente();
        vehiculoYVigencia(w);
        propietario(w);
        // On page 3 the term page's view is gone, and on page 1 the services page's view.
        PageViewModel vm = ViewModelProviders.of((FragmentActivity) w).get(PageViewModel.class);
        // The term page's observer of fecha_final is gone now that its view is destroyed.
        assertFalse(vm.getFecha_final().hasObservers());
        // Two back presses go from the services page back to the term page.
        w.onBackPressed();
        w.onBackPressed();
        // The services page's view is gone on page 1, so its observer of servAdicionales is too.
        assertFalse(vm.getServAdicionales().hasObservers());
        // Revisiting the term page shows the three-month price again.
        assertEquals("RD$ 1,500.00", texto(pagina(w, seguros_page_vigencia.class).getView(), R.id.tvPrecioTres));
    }

    /** The user backs out of the wizard, page by page, and Android destroys it. */
    static void salir(Activity w) throws Exception {
        // Each back press moves one page back, until the wizard itself finishes.
        while (!w.isFinishing()) {
            w.onBackPressed();
        }
        // ShadowActivity keeps its controller in a private field. Reading it lets the test pause,
        // stop and destroy the activity as Android would.
        Field c = ShadowActivity.class.getDeclaredField("controller");
        c.setAccessible(true);
        ((ActivityController<?>) c.get(shadowOf(w))).pause().stop().destroy();
    }

    /** Runs r with the app pointed at another server; pages built meanwhile keep it. */
    static <T> T conServidor(String url, java.util.concurrent.Callable<T> r) throws Exception {
        // The previous server is restored in finally, even when r throws. Only pages built while r
        // runs use url.
        String antes = System.getProperty("zenvador.servidor");
        System.setProperty("zenvador.servidor", url);
        try {
            return r.call();
        } finally {
            System.setProperty("zenvador.servidor", antes);
        }
    }

    @Test
    public void salirAntesDeQueFalleLaPeticionNoCierraLaApp() throws Exception {
        // Opens the insurance screen only; the wizard is opened below, against the silent server.
        Activity seguros = tocar(tocar(PagoFacturasTest.menuConImpresora(), "ic_8"), "ic_3");
        // A server that never answers; closing it makes the pending request fail after the user left.
        try (ServerSocket mudo = new ServerSocket(0)) {
            // Port 0 picks a free port. The socket is never accepted from, so no reply comes.
            // Closing it at the end of the try block makes the pending request fail after salir
            // has destroyed the wizard.
            salir(conServidor("http://127.0.0.1:" + mudo.getLocalPort(), () -> abrirAsistente(seguros)));
        }
        // Gives the late failure 1.5 s to arrive. The test passes as long as nothing throws
        // meanwhile.
        Pantallas.esperar(() -> false, 1500);
    }

    @Test
    public void salirAntesDeLaRespuestaDeLaVentaNoCierraLaApp() throws Exception {
        Activity w = asistente();
        vehiculoYVigencia(w);
        propietario(w);
        marcar(w);
        // The sale request goes out and the wizard is destroyed right away, before any reply.
        pagina(w, seguros_page_confirmar_venta.class).getView().findViewById(R.id.btnConfirmar).performClick();
        salir(w);
        // The reply reaches a wizard that is gone; nothing is left to show it on.
        Pantallas.esperar(() -> false, 1500);
    }

    @Test
    public void unErrorHttpDelServidorSeMuestraYSePuedeReintentar() throws Exception {
        // Listens on a free loopback port and answers every path with status 500 and no body; -1
        // means no response body.
        HttpServer caido = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        caido.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        caido.start();
        try {
            Activity w = asistente();
            vehiculoYVigencia(w);
            // Only the owner step runs against the failing server, so the pages built during it
            // send their requests there.
            conServidor("http://127.0.0.1:" + caido.getAddress().getPort(), () -> {
                propietario(w);
                return null;
            });
            marcar(w);
            View confirmar = pagina(w, seguros_page_confirmar_venta.class).getView().findViewById(R.id.btnConfirmar);
            confirmar.performClick();
            aviso("Error del servidor: 500");
            // After the error, the confirm button is enabled again so the sale can be retried.
            assertTrue(confirmar.isEnabled());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            caido.stop(0);
        }
    }

    /** A finger tap: a disabled button takes it without a click. */
    static void pulsar(View v) {
        // Sends a down and then an up event at (0,0), then idles the main looper so any posted
        // click runs before returning.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dosToquesSeguidosEnConfirmarVendenUnaSolaPoliza() throws Exception {
        Activity w = asistente();
        vehiculoYVigencia(w);
        propietario(w);
        marcar(w);
        View confirmar = pagina(w, seguros_page_confirmar_venta.class).getView().findViewById(R.id.btnConfirmar);
        // Two taps in a row, with the looper idled after each, stand in for a quick double tap.
        pulsar(confirmar);
        pulsar(confirmar);
        dialogo("Venta hecha exitosamente.");
        Pantallas.esperar(() -> false, 1500);
        String dialogos = Pantallas.dialogos();
        // indexOf equals lastIndexOf only if the success text appears once. dialogo has already
        // shown that it appears at least once.
        assertEquals(dialogos, dialogos.indexOf("Venta hecha"), dialogos.lastIndexOf("Venta hecha"));
    }

    /**
     * Sets a text field on a page's built view. It throws if the page has no view.
     */
    static void poner(Fragment f, int id, String texto) {
        ((TextView) f.getView().findViewById(id)).setText(texto);
    }
}
