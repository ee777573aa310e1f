/*
 * Pays utility bills from the menu with a printer bound, checking the printed ticket, the stored
 * sale and each refusal along the way. The static helpers wait for dialogs by their text, capture
 * what the printer writes to System.out, and refill the contract field. The happy path prints a
 * receipt and then finds the sale by its receipt number. The second test walks through unknown
 * contracts, zero balances, the amount options, invalid amounts and the sale PIN.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.Pantallas.escribir;
import static com.zenvador.zenvadorV2.Pantallas.textoDialogo;
import static com.zenvador.zenvadorV2.Pantallas.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagoFacturasTest {

    /** Logs in with the iPos stand-in bound and chosen as the printer; returns the main menu. */
    static Activity menuConImpresora() {
        // Without a Sunmi service the menu's bind to it must fail, as on a device that has none.
        Pantallas.enlazarIPos();
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        // Runs after login, because it updates the user row that the login creates; "501" is the
        // value the login stores in column 6 of that row.
        Pantallas.ponerImpresora("IPos", "501");
        return menu;
    }

    static AlertDialog dialogo(String texto) {
        // Polls for up to 15 s until the latest dialog is showing and contains the text. The
        // result of the wait is not checked here; the assertion below fails instead, with the
        // dialog's texts as its message.
        Pantallas.esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && textoDialogo(d).contains(texto);
        }, 15000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(textoDialogo(d), textoDialogo(d).contains(texto));
        // Casts to AlertDialog so the callers can reach its buttons.
        return (AlertDialog) d;
    }

    /** Runs the click and returns what the printer stand-in printed meanwhile. */
    static String impreso(Runnable r) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is redirected before the click, so the printer output produced by r lands in
        // out.
        PrintStream antes = Pantallas.capturar(out);
        try {
            r.run();
            // Waits up to 5 s for "Gracias" in the printed output; the wait is not asserted, so a
            // ticket without it is returned after the timeout.
            Pantallas.impreso(out, 5000, "Gracias");
        } finally {
            // Restores System.out even when r throws, so later output is not lost into the buffer.
            System.setOut(antes);
        }
        return out.toString();
    }

    static void aviso(String texto) {
        // Waits for the dialog with the text and closes it with its positive button.
        dialogo(texto).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static Activity consultar(Activity pago, String contrato) {
        escribir(pago, R.id.edcontrato, contrato);
        pago.findViewById(R.id.btconsultar).performClick();
        // Returns the same screen, so a consult can be chained after a tocar.
        return pago;
    }

    @Test
    public void pagaUnaFacturaDeLuzDesdeElMenuEImprime() {
        Activity menu = menuConImpresora();
        Activity pago = consultar(tocar(tocar(tocar(menu, "ic_8"), "ic_5"), "ic_202"), "1000123");
        assertTrue(Pantallas.esperar(() -> pago.findViewById(R.id.lyinfotrx).getVisibility() == View.VISIBLE, 15000));
        assertTrue(Pantallas.textos(pago).contains("Maria Gomez\nFecha de vencimiento:\n2025-12-30"));
        // The minimum payment option gives the RD$ 500.0 shown on the confirmation.
        pago.findViewById(R.id.rbPagoMinimo).performClick();
        pago.findViewById(R.id.btaplicar).performClick();
        Activity conf = Pantallas.seguir(5000);
        assertTrue(Pantallas.textos(conf).contains("1000123\nTitular:\nMaria Gomez\nMonto:\nRD$ 500.0"));
        // No sale PIN has been set in this test, so the confirmation hides the PIN field.
        assertEquals(View.GONE, conf.findViewById(R.id.edpindeventa).getVisibility());
        conf.findViewById(R.id.btnaplicar).performClick();
        AlertDialog d = dialogo("Desea Imprimir Ticket?");
        String ticket = impreso(() -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // With (?s), . also matches line breaks, so the whole ticket is reduced to the digits
        // after "No. Recibo: ". For example, "...No. Recibo: 42\n..." gives "42"; without a match,
        // the ticket comes back whole and the lookup below fails.
        String recibo = ticket.replaceAll("(?s).*No. Recibo: (\\d+).*", "$1");
        assertTrue(ticket, ticket.contains("Contrato: 1000123") && ticket.contains("RD$ 500.00"));
        android.database.Cursor venta = new nordemex.DBManagerRecargasAnular(conf).cursorListaVentasPorVentaID(recibo);
        assertTrue(recibo, venta.moveToFirst());
        // Columns 1 to 3 of the stored sale are the contract, the amount and the product key
        // "202".
        assertEquals("1000123|500.0|202", venta.getString(1) + "|" + venta.getString(2) + "|" + venta.getString(3));
        aviso("Transaccion Aplicada Exitosamente.");
        // Closing the success dialog returns to the pagos_facil screen.
        assertTrue(Pantallas.seguir(5000) instanceof pagos_facil);
    }

    @Test
    public void montosContratosDesconocidosYPinDeVenta() {
        Activity menu = menuConImpresora();
        Activity luz = tocar(tocar(menu, "ic_8"), "ic_5");
        Activity edes = consultar(tocar(luz, "ic_202"), "9999999");
        aviso("Contrato o cuenta no encontrado.");
        // An unknown contract leaves the client information hidden.
        assertEquals(View.INVISIBLE, edes.findViewById(R.id.lyinfocliente).getVisibility());
        consultar(edes, "7000444");
        aviso("La factura no tiene balance pendiente.");
        // A contract with nothing to pay shows the client's name but keeps the payment section
        // hidden.
        assertTrue(Pantallas.textos(edes).contains("Luis Mota"));
        assertEquals(View.INVISIBLE, edes.findViewById(R.id.lyinfotrx).getVisibility());

        Activity pago = consultar(tocar(luz, "ic_203"), "1000124");
        Pantallas.esperar(() -> pago.findViewById(R.id.lyinfotrx).getVisibility() == View.VISIBLE, 15000);
        TextView monto = pago.findViewById(R.id.edmontopagar);
        pago.findViewById(R.id.rbPagoMinimo).performClick();
        // The minimum option fills in 300.0; the total option fills in 600.0 and locks the field;
        // the other-amount option clears the field and unlocks it.
        assertEquals("300.0", monto.getText().toString());
        pago.findViewById(R.id.rbTotal).performClick();
        assertEquals("600.0|false", monto.getText() + "|" + monto.isEnabled());
        pago.findViewById(R.id.rbOtroMonto).performClick();
        assertEquals("|true", monto.getText() + "|" + monto.isEnabled());
        pago.findViewById(R.id.btaplicar).performClick();
        aviso("El monto a pagar debe ser mayor que 0.0");
        // A lone "." is refused with the same message as an empty field.
        monto.setText(".");
        pago.findViewById(R.id.btaplicar).performClick();
        aviso("El monto a pagar debe ser mayor que 0.0");

        // The PIN is set before the confirmation opens, so that screen shows its PIN field.
        Pantallas.ponerPin("4321");
        // 700 is above the 600.0 total. The payment screen only checks that the amount is above 0,
        // so the range is refused at the confirmation, after the PIN.
        monto.setText("700");
        pago.findViewById(R.id.btaplicar).performClick();
        Activity conf = Pantallas.seguir(5000);
        escribir(conf, R.id.edpindeventa, "9999");
        conf.findViewById(R.id.btnaplicar).performClick();
        // A wrong PIN is refused before the amount is checked; the correct one then reaches the
        // range message.
        aviso("Pin de venta incorrecto.");
        escribir(conf, R.id.edpindeventa, "4321");
        conf.findViewById(R.id.btnaplicar).performClick();
        aviso("Monto es menor o mayor a la cantidad permitida.");
    }
}
