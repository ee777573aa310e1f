/*
 * Sells PIN products through the sale confirmation screen, reached by tapping grid tiles from the
 * menu. It uses the printer helpers of RecargaSeleccionProductoTest, which redirect System.out so
 * that printed tickets can be read back. One test sells two products and prints both a test page
 * and the ticket, then returns to the plans screen. The others cover a missing network connection
 * and a wrong sale PIN.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.Pantallas.boton;
import static com.zenvador.zenvadorV2.Pantallas.dialogos;
import static com.zenvador.zenvadorV2.Pantallas.texto;
import static com.zenvador.zenvadorV2.Pantallas.tocar;
import static com.zenvador.zenvadorV2.RecargaSeleccionProductoTest.IMPRESO;
import static com.zenvador.zenvadorV2.RecargaSeleccionProductoTest.impreso;
import static com.zenvador.zenvadorV2.RecargaSeleccionProductoTest.menuConImpresora;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmarVentaPinTest {

    @After
    public void restaurar() {
        // Puts back the stream kept in RecargaSeleccionProductoTest.OUT, so a redirect made by the
        // printing helpers does not outlast the test.
        System.setOut(RecargaSeleccionProductoTest.OUT);
    }

    @Test
    public void pinDePlanYDeTarjetaSeVendenImprimenYVuelvenALosPlanes() {
        // The tarjetas screen is kept, so the second sale can start from it again.
        Activity tarjetas = tocar(menuConImpresora(), "ic_2");
        Activity c = tocar(tocar(tarjetas, "ic_201"), "ic_719");
        // The amount arrives asynchronously, so the test waits up to 10 s for it to read "RD$
        // 100.0".
        assertTrue(Pantallas.esperar(() -> texto(c, R.id.tvmonto).equals("RD$ 100.0"), 10000));
        c.findViewById(R.id.btnimprimir).performClick();
        // The print button, used before any sale, prints only the test page.
        assertTrue(impreso("Impresion de Prueba"));
        c.findViewById(R.id.btnaplicar).performClick();
        // The ticket number appears once the sale is applied; it is kept so the printout can be
        // matched to it.
        assertTrue(Pantallas.esperar(() -> texto(c, R.id.tvnoticket).length() > 0, 10000));
        String ticket = texto(c, R.id.tvnoticket);
        assertTrue(dialogos(), dialogos().contains("Pin Generado Exitosamente."));
        boton(AlertDialog.BUTTON_POSITIVE);
        // Accepting the success dialog prints the ticket, whose number must appear in what the
        // printer wrote; on failure, IMPRESO's content is the message.
        assertTrue(IMPRESO.toString(), impreso(ticket));

        Activity t = tocar(tocar(tarjetas, "ic_122"), "ic_v250");
        assertEquals("RD$ 250.0", texto(t, R.id.tvmonto));
        // The product image must be built from the same mipmap resource as the tapped tile's key.
        assertEquals(R.mipmap.ic_v250, shadowOf(((ImageView) t.findViewById(R.id.ivproducto)).getDrawable()).getCreatedFromResId());
        t.findViewById(R.id.btnaplicar).performClick();
        assertTrue(Pantallas.esperar(() -> texto(t, R.id.tvnoticket).length() > 0, 10000));
        // Answers the latest dialog with negative and then the next one with positive; the second
        // answer leads to venta_pin and finishes the confirmation screen.
        boton(AlertDialog.BUTTON_NEGATIVE);
        boton(AlertDialog.BUTTON_POSITIVE);
        Activity planes = Pantallas.seguir(5000);
        assertTrue(planes instanceof venta_pin);
        assertTrue(t.isFinishing());
        // tocar fails the test when the tile is missing, so this checks that the plans screen
        // lists ic_v50.
        tocar(planes, "ic_v50");
    }

    @Test
    public void sinConexionSeAvisaYLaVentaSePuedeReintentar() {
        Activity planes = tocar(tocar(Pantallas.iniciarSesion("ZV1234"), "ic_2"), "ic_201");
        // The network is removed before the confirmation screen opens, so the warning toast has to
        // come from opening that screen.
        shadowOf((ConnectivityManager) planes.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity c = tocar(planes, "ic_719");
        assertTrue(Pantallas.esperar(() -> ShadowToast.showedToast("Favor revisar su conexion a internet."), 5000));
        c.findViewById(R.id.btnaplicar).performClick();
        // After a tap with no connection, the apply button must become enabled again so the sale
        // can be retried.
        assertTrue(Pantallas.esperar(() -> c.findViewById(R.id.btnaplicar).isEnabled(), 5000));
    }

    @Test
    public void pinDeVentaIncorrectoNoVende() {
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        // Writing the PIN straight into the user row makes the confirmation screen show its PIN
        // field.
        Pantallas.ponerPin("4321");
        Activity c = tocar(tocar(tocar(menu, "ic_2"), "ic_201"), "ic_720");
        EditText pin = c.findViewById(R.id.edpindeventa);
        assertEquals(View.VISIBLE, pin.getVisibility());
        pin.setText("1111");
        c.findViewById(R.id.btnaplicar).performClick();
        assertTrue(dialogos(), dialogos().contains("Pin de venta incorrecto."));
        assertTrue(c.findViewById(R.id.btnaplicar).isEnabled());
        // Runs the looper for 500 ms with a condition that never holds, giving any late sale time
        // to appear before the ticket field is checked as empty.
        Pantallas.esperar(() -> false, 500);
        assertEquals("", texto(c, R.id.tvnoticket));
    }
}
