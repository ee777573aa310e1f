package com.zenvador.zenvadorV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import nordemex.DBManagerUsuarios;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.iposprinter.iposprinterservice.IPosPrinterServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PagoFacturasTest {

    /** Logs in with the iPos stand-in bound and chosen as the printer; returns the main menu. */
    static Activity menuConImpresora() {
        String paquete = "com.iposprinter.iposprinterservice";
        Intent i = new Intent().setPackage(paquete).setAction(paquete + ".IPosPrintService");
        IBinder b = Robolectric.setupService(IPosPrinterServiceStandIn.class).onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(i,
                new ComponentName(paquete, IPosPrinterServiceStandIn.class.getName()), b);
        // Without a Sunmi service the menu's bind to it must fail, as on a device that has none.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService");
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        new DBManagerUsuarios(menu).actualizarPrinter("IPos", "1", "501");
        return menu;
    }

    /** Taps the grid tile of the given product key and opens the screen it starts. */
    static Activity tocar(Activity a, String clave) {
        GridView g = a.findViewById(R.id.menugrid);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((ImageItem) g.getAdapter().getItem(i)).getProducto().equals(clave)) {
                g.performItemClick(null, i, i);
                return Pantallas.seguir(5000);
            }
        }
        fail("sin " + clave);
        return null;
    }

    static void escribir(Activity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    static AlertDialog dialogo(String texto) {
        Pantallas.esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && textoDialogo(d).contains(texto);
        }, 15000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(textoDialogo(d), textoDialogo(d).contains(texto));
        return (AlertDialog) d;
    }

    static String textoDialogo(Dialog d) {
        StringBuilder sb = new StringBuilder();
        juntar(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void juntar(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                juntar(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Runs the click and returns what the printer stand-in printed meanwhile. */
    static String impreso(Runnable r) {
        PrintStream antes = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            r.run();
            Pantallas.esperar(() -> out.toString().contains("Gracias"), 5000);
        } finally {
            System.setOut(antes);
        }
        return out.toString();
    }

    /** Sets the sale PIN on the logged user's row, as the PIN settings screen does. */
    static void ponerPin(Activity a, String pin) {
        android.database.Cursor c = new DBManagerUsuarios(a).cargarCursorUsuario();
        c.moveToFirst();
        new DBManagerUsuarios(a).actulizarPinVenta(pin, c.getString(0));
    }

    static void aviso(String texto) {
        dialogo(texto).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static Activity consultar(Activity pago, String contrato) {
        escribir(pago, R.id.edcontrato, contrato);
        pago.findViewById(R.id.btconsultar).performClick();
        return pago;
    }

    @Test
    public void pagaUnaFacturaDeLuzDesdeElMenuEImprime() {
        Activity menu = menuConImpresora();
        Activity pago = consultar(tocar(tocar(tocar(menu, "ic_8"), "ic_5"), "ic_202"), "1000123");
        assertTrue(Pantallas.esperar(() -> pago.findViewById(R.id.lyinfotrx).getVisibility() == View.VISIBLE, 15000));
        assertTrue(Pantallas.textos(pago).contains("Maria Gomez\nFecha de vencimiento:\n2025-12-30"));
        pago.findViewById(R.id.rbPagoMinimo).performClick();
        pago.findViewById(R.id.btaplicar).performClick();
        Activity conf = Pantallas.seguir(5000);
        assertTrue(Pantallas.textos(conf).contains("1000123\nTitular:\nMaria Gomez\nMonto:\nRD$ 500.0"));
        assertEquals(View.GONE, conf.findViewById(R.id.edpindeventa).getVisibility());
        conf.findViewById(R.id.btnaplicar).performClick();
        AlertDialog d = dialogo("Desea Imprimir Ticket?");
        String ticket = impreso(() -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        String recibo = ticket.replaceAll("(?s).*No. Recibo: (\\d+).*", "$1");
        assertTrue(ticket, ticket.contains("Contrato: 1000123") && ticket.contains("RD$ 500.00"));
        android.database.Cursor venta = new nordemex.DBManagerRecargasAnular(conf).cursorListaVentasPorVentaID(recibo);
        assertTrue(recibo, venta.moveToFirst());
        assertEquals("1000123|500.0|202", venta.getString(1) + "|" + venta.getString(2) + "|" + venta.getString(3));
        aviso("Transaccion Aplicada Exitosamente.");
        assertTrue(Pantallas.seguir(5000) instanceof pagos_facil);
    }

    @Test
    public void montosContratosDesconocidosYPinDeVenta() {
        Activity menu = menuConImpresora();
        Activity luz = tocar(tocar(menu, "ic_8"), "ic_5");
        Activity edes = consultar(tocar(luz, "ic_202"), "9999999");
        aviso("Contrato o cuenta no encontrado.");
        assertEquals(View.INVISIBLE, edes.findViewById(R.id.lyinfocliente).getVisibility());
        consultar(edes, "7000444");
        aviso("La factura no tiene balance pendiente.");
        assertTrue(Pantallas.textos(edes).contains("Luis Mota"));
        assertEquals(View.INVISIBLE, edes.findViewById(R.id.lyinfotrx).getVisibility());

        Activity pago = consultar(tocar(luz, "ic_203"), "1000124");
        Pantallas.esperar(() -> pago.findViewById(R.id.lyinfotrx).getVisibility() == View.VISIBLE, 15000);
        TextView monto = pago.findViewById(R.id.edmontopagar);
        pago.findViewById(R.id.rbPagoMinimo).performClick();
        assertEquals("300.0", monto.getText().toString());
        pago.findViewById(R.id.rbTotal).performClick();
        assertEquals("600.0|false", monto.getText() + "|" + monto.isEnabled());
        pago.findViewById(R.id.rbOtroMonto).performClick();
        assertEquals("|true", monto.getText() + "|" + monto.isEnabled());
        pago.findViewById(R.id.btaplicar).performClick();
        aviso("El monto a pagar debe ser mayor que 0.0");

        ponerPin(pago, "4321");
        monto.setText("700");
        pago.findViewById(R.id.btaplicar).performClick();
        Activity conf = Pantallas.seguir(5000);
        escribir(conf, R.id.edpindeventa, "9999");
        conf.findViewById(R.id.btnaplicar).performClick();
        aviso("Pin de venta incorrecto.");
        escribir(conf, R.id.edpindeventa, "4321");
        conf.findViewById(R.id.btnaplicar).performClick();
        aviso("Monto es menor o mayor a la cantidad permitida.");
    }
}
