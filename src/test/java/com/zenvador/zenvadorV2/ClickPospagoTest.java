/*
 * Robolectric tests for the click_pospago bill payment screen: looking up an account, choosing an
 * amount, confirming the payment and printing the ticket. Each test reaches the screen from
 * PagoFacturasTest.menuConImpresora through the ic_8, ic_7 and ic_206 tiles and searches a
 * contract with buscar. The cases cover a suspended account with reconnection, empty, unknown and
 * fully paid accounts, and invalid amounts. They also cover a lost connection, a success response
 * without bills, and a payment response that can't be read.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.PagoFacturasTest.aviso;
import static com.zenvador.zenvadorV2.PagoFacturasTest.dialogo;
import static com.zenvador.zenvadorV2.PagoFacturasTest.impreso;
import static com.zenvador.zenvadorV2.Pantallas.escribir;
import static com.zenvador.zenvadorV2.Pantallas.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClickPospagoTest {

    /**
     * Returns the same activity so calls can be chained, since a search stays on this screen.
     */
    static Activity buscar(Activity click, String cuenta) {
        escribir(click, R.id.contrato, cuenta);
        click.findViewById(R.id.btnbuscar).performClick();
        return click;
    }

    @Test
    public void pagaUnaCuentaSuspendidaConReconexionEImprimeLoQueResta() {
        Activity menu = PagoFacturasTest.menuConImpresora();
        Activity click = buscar(tocar(tocar(tocar(menu, "ic_8"), "ic_7"), "ic_206"), "80002");
        // ly5 becomes visible once the account's bills are loaded; the wait allows for the lookup
        // finishing in the background.
        assertTrue(Pantallas.esperar(() -> click.findViewById(R.id.ly5).getVisibility() == View.VISIBLE, 15000));
        String t = Pantallas.textos(click);
        assertTrue(t, t.contains("ID: 80002\nEstado: Suspendida\nCliente: Rosa Pena\nDir: Calle Ocho 8\n"
                + "Costo de Reconexion: 350.00\nPago Minimo para Reconexion: 1,300.00\nBalance Total: 1,900.00\n"
                + "Balance + Reconexion: 2,250.00\n"));
        assertEquals(2, ((RecyclerView) click.findViewById(R.id.contenedor)).getAdapter().getItemCount());
        // 1299 is one below the 1,300.00 minimum for reconnection, so the reconnection checkbox
        // stays hidden; 1300 reaches the minimum and shows it.
        escribir(click, R.id.edmontopagar, "1299");
        assertEquals(View.GONE, click.findViewById(R.id.chkreconexion).getVisibility());
        escribir(click, R.id.edmontopagar, "1300");
        assertEquals(View.VISIBLE, click.findViewById(R.id.chkreconexion).getVisibility());
        click.findViewById(R.id.btnaplicarpago).performClick();
        Activity conf = Pantallas.seguir(5000);
        assertTrue(Pantallas.textos(conf).contains("80002\nTitular:\nRosa Pena\nMonto:\nRD$ 1300"));
        conf.findViewById(R.id.btnaplicar).performClick();
        AlertDialog d = dialogo("Desea Imprimir Ticket?");
        // PagoFacturasTest.impreso captures what the Yes click prints. The remaining 600.00 is the
        // 1,900.00 balance minus the 1,300.00 paid.
        String ticket = impreso(() -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertTrue(ticket, ticket.contains("Contrato: 80002") && ticket.contains("RD$ 1,300.00")
                && ticket.contains("Monto Restante") && ticket.contains("RD$ 600.00"));
        assertTrue(Pantallas.seguir(5000) instanceof pagos_facil);
        // Searching the same contract again must now show it active.
        Activity otra = buscar(tocar(tocar(tocar(menu, "ic_8"), "ic_7"), "ic_206"), "80002");
        assertTrue(Pantallas.espera(otra, "Estado: Activa\n"));
    }

    @Test
    public void cuentasSinFacturasDesconocidasYMontosInvalidos() {
        Activity menu = PagoFacturasTest.menuConImpresora();
        Activity click = tocar(tocar(tocar(menu, "ic_8"), "ic_7"), "ic_206");
        click.findViewById(R.id.btnbuscar).performClick();
        aviso("El campo No. Contrato no puede estar vacio.");
        // An unknown contract leaves ly3 invisible; a contract with nothing owed shows its header
        // but keeps ly5 invisible.
        buscar(click, "99999");
        aviso("Contrato o cuenta no encontrado.");
        assertEquals(View.INVISIBLE, click.findViewById(R.id.ly3).getVisibility());
        buscar(click, "80003");
        aviso("La factura no tiene balance pendiente.");
        assertTrue(Pantallas.textos(click).contains("ID: 80003\nEstado: Activa\nCliente: Miguel Soto\n"));
        assertEquals(View.INVISIBLE, click.findViewById(R.id.ly5).getVisibility());

        buscar(click, "80001");
        assertTrue(Pantallas.esperar(() -> click.findViewById(R.id.ly5).getVisibility() == View.VISIBLE, 15000));
        assertEquals(View.GONE, click.findViewById(R.id.txtCostoReconexion).getVisibility());
        GridView opciones = click.findViewById(R.id.menugrid);
        // Three payment options. Position 0 fills the minimum payment, which is 1200.0 for this
        // account, and position 2 lets the amount be typed.
        assertEquals(3, opciones.getAdapter().getCount());
        opciones.performItemClick(null, 0, 0); // pago minimo
        assertEquals("1200.0", Pantallas.texto(click, R.id.edmontopagar));
        opciones.performItemClick(null, 2, 2); // otro monto
        escribir(click, R.id.edmontopagar, "5000");
        // This account has no reconnection cost, so the checkbox stays hidden even for an amount
        // far above the minimum.
        assertEquals(View.GONE, click.findViewById(R.id.chkreconexion).getVisibility());
        // A lone dot and a zero both fail with the same greater-than-zero warning.
        escribir(click, R.id.edmontopagar, ".");
        click.findViewById(R.id.btnaplicarpago).performClick();
        aviso("debe ser mayor que Cero (0)");
        escribir(click, R.id.edmontopagar, "0");
        click.findViewById(R.id.btnaplicarpago).performClick();
        aviso("debe ser mayor que Cero (0)");
    }

    @Test
    public void consultasSinFacturasOSinConexionNoCierranLaPantalla() {
        click_pospago click = (click_pospago) buscar(tocar(tocar(tocar(PagoFacturasTest.menuConImpresora(), "ic_8"), "ic_7"), "ic_206"), "80001");
        assertTrue(Pantallas.esperar(() -> click.ly5.getVisibility() == View.VISIBLE, 15000));
        // With no active network the next search only shows the connection toast, and the loaded
        // options keep their amount: the minimum option leaves the field unchanged.
        shadowOf((ConnectivityManager) click.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        buscar(click, "80002");
        assertTrue(Pantallas.esperar(() -> ShadowToast.showedToast("Favor revisar su conexion a internet."), 15000));
        String monto = Pantallas.texto(click, R.id.edmontopagar);
        ((GridView) click.findViewById(R.id.menugrid)).performItemClick(null, 0, 0);
        assertEquals(monto, Pantallas.texto(click, R.id.edmontopagar));
        // Exito sin facturas, o cortado por "#52": codigos sin fila en la tabla de mensajes.
        for (String codigo : new String[] {"#00", "#52"}) {
            // Calls the result handler directly with a successful response that holds no bills.
            // The dialog must show the code itself, and the bill section must stay hidden.
            click.onResultsSucceeded("[{\"data\":{\"PagoFacturas\":{\"procesoExitoso\":true,\"mensajeRespuesta\":\"" + codigo
                    + "\",\"otrosDatos\":{\"data\":{\"Cuenta\":{\"id\":\"80009\",\"direccion\":\"D\",\"estado\":1,\"mora\":0,"
                    + "\"cliente\":{\"nombre\":\"N\",\"apellido\":\"A\"},\"facturas\":[]}}}}}}]");
            dialogo(codigo);
            assertEquals(View.INVISIBLE, click.ly5.getVisibility());
        }
    }

    @Test
    public void unaRespuestaDelPagoQueNoSeLeeSeAvisa() {
        Activity click = buscar(tocar(tocar(tocar(PagoFacturasTest.menuConImpresora(), "ic_8"), "ic_7"), "ic_206"), "80001");
        assertTrue(Pantallas.esperar(() -> click.findViewById(R.id.ly5).getVisibility() == View.VISIBLE, 15000));
        escribir(click, R.id.edmontopagar, "100");
        click.findViewById(R.id.btnaplicarpago).performClick();
        Activity conf = Pantallas.seguir(5000);
        // The server property is saved before pointing it at a closed local port, and restored in
        // finally so later tests reach the configured server again.
        String servidor = System.getProperty("zenvador.servidor");
        // La conexion se corta durante el pago: la respuesta llega vacia.
        System.setProperty("zenvador.servidor", "http://127.0.0.1:1");
        try {
            conf.findViewById(R.id.btnaplicar).performClick();
            dialogo("No se pudo leer la respuesta del pago.");
        } finally {
            System.setProperty("zenvador.servidor", servidor);
        }
    }
}
