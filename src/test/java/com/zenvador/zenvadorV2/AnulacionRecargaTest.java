/*
 * Robolectric tests for the top-up cancellation screen AnulacionRecarga. Sales are either made
 * through the carrier grid with the RecargaSeleccionProductoTest helpers, or inserted straight
 * into DBManagerRecargasAnular. They are then cancelled by the row button or by a sale id. The id
 * comes either from a QR frame decoded by the real scanner view, or from an activity result handed
 * back directly. The tests check the list size, the dialog and screen texts, and the sales string
 * from ventas.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.Pantallas.boton;
import static com.zenvador.zenvadorV2.Pantallas.dialogos;
import static com.zenvador.zenvadorV2.Pantallas.tocar;
import static com.zenvador.zenvadorV2.RecargaSeleccionProductoTest.confirmar;
import static com.zenvador.zenvadorV2.RecargaSeleccionProductoTest.vender;
import static com.zenvador.zenvadorV2.RecargaSeleccionProductoTest.ventas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import nordemex.DBManagerRecargasAnular;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnulacionRecargaTest {

    /** Sells a top-up from the carrier grid, declines the ticket and opens the cancellation screen. */
    private static Activity venderYAbrirAnulacion(Activity productos, String numero) {
        Activity r = vender(confirmar(productos, "ic_101", "ic_101", numero, "100"));
        boton(AlertDialog.BUTTON_NEGATIVE);
        r.findViewById(R.id.btnanularec).performClick();
        return Pantallas.seguir(5000);
    }

    private static RecyclerView lista(Activity a) {
        // The list is measured and laid out first; a RecyclerView that has not been laid out binds
        // no holders, and findViewHolderForAdapterPosition would return null.
        return Pantallas.medir(a.findViewById(R.id.contenedor), 800);
    }

    private static String idVenta(Activity a, String numero) {
        // Walks every stored sale and returns column 5 of the first row whose column 1 equals the
        // number, or null if none match; the column order is that of cursorListaVentas.
        Cursor v = new DBManagerRecargasAnular(a).cursorListaVentas();
        while (v.moveToNext()) {
            if (v.getString(1).equals(numero)) {
                return v.getString(5);
            }
        }
        return null;
    }

    /** Accepts the confirmation and follows PeticionProcesar back to the cancellation screen. */
    private static Activity aceptar() {
        // The camera permission and scanner requests stay queued; only the screens started from here are followed.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        boton(AlertDialog.BUTTON_POSITIVE);
        return Pantallas.procesar();
    }

    /** A camera preview frame (NV21) showing the text as a QR code. */
    private static byte[] cuadroQR(String texto, int ancho, int alto) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, ancho, alto);
        // The first width*height bytes are luma: 0 for a QR module and 255 elsewhere. The
        // remaining half-size plane is interleaved chroma set to 128, meaning no colour. For
        // example, 640x480 gives 307200 luma bytes plus 153600 chroma bytes.
        byte[] nv21 = new byte[ancho * alto * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            nv21[i] = i < ancho * alto && m.get(i % ancho, i / ancho) ? 0 : (byte) (i < ancho * alto ? 255 : 128);
        }
        return nv21;
    }

    @Test
    public void ventaSeAnulaConElBotonYConElQRDelTicket() throws Exception {
        Activity productos = tocar(Pantallas.iniciarSesion("ZV1234"), "ic_1");
        Activity an = venderYAbrirAnulacion(productos, "8095550201");
        assertTrue(an instanceof AnulacionRecarga);
        RecyclerView rv = lista(an);
        // Only the sale just made is pending.
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnanular).performClick();
        assertTrue(dialogos(), dialogos().contains("Telefono: 8095550201"));
        an = aceptar();
        assertTrue(dialogos(), dialogos().contains("Anulación  de venta efectuada correctamente."));
        assertEquals(0, lista(an).getAdapter().getItemCount());
        // With nothing left to cancel, the scan button is hidden.
        assertEquals(View.GONE, an.findViewById(R.id.botonScanQR).getVisibility());
        // Compared whole because this is the only sale so far; after the second sale only the end
        // of the string is checked.
        assertEquals("8095550201|100|101|1;", ventas(an));

        an.findViewById(R.id.botonVolverAtras).performClick();
        // Goes back to the grid to sell a second number, this time cancelled through the QR path.
        an = venderYAbrirAnulacion(Pantallas.seguir(5000), "8095550202");
        // The id is read from the local database so it can be encoded into the QR frame.
        String id = idVenta(an, "8095550202");
        an.findViewById(R.id.botonScanQR).performClick();
        // The scan button starts ScanCodeActivity for a result; the same intent builds the scanner
        // and later carries the result back.
        Intent pedido = shadowOf(an).getNextStartedActivityForResult().intent;
        Activity scan = Robolectric.buildActivity(ScanCodeActivity.class, pedido).setup().get();
        ZXingScannerView vista = (ZXingScannerView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        // The scanner view's private camera field is read by reflection to get the preview size,
        // because the generated frame must match it to decode.
        Field f = ZXingScannerView.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera.Size tam = ((Camera) f.get(vista)).getParameters().getPreviewSize();
        // Calls the preview callback directly with the generated frame, as a camera frame would
        // arrive.
        vista.onPreviewFrame(cuadroQR(id, tam.width, tam.height), null);
        Pantallas.esperar(scan::isFinishing, 5000);
        assertEquals(id, shadowOf(scan).getResultIntent().getStringExtra("idventa"));
        // Robolectric does not deliver activity results on its own, so receiveResult passes the
        // scanner's result to the cancellation screen.
        shadowOf(an).receiveResult(pedido, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertTrue(dialogos(), dialogos().contains("Telefono: 8095550202"));
        an = aceptar();
        assertEquals(0, lista(an).getAdapter().getItemCount());
        assertTrue(ventas(an), ventas(an).endsWith("8095550202|100|101|1;"));
    }

    @Test
    public void soloSeListanVentasPendientesDentroDeSuPlazo() {
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        DBManagerRecargasAnular db = new DBManagerRecargasAnular(menu);
        db.guardarNuevaVenta("8095550001", "100", "100", hace(6), "1", "", "0");
        db.guardarNuevaVenta("8095550002", "100", "100", hace(9), "2", "", "0");
        db.guardarNuevaVenta("8095550003", "100", "103", hace(14), "3", "", "0");
        db.guardarNuevaVenta("8095550004", "100", "101", hace(1), "4", "", "1");
        db.guardarNuevaVenta("8095550005", "100", "102", hace(1), "5", "", "2");
        db.guardarNuevaVenta("8095550006", "100", "101", hace(1), "6", "", "3");
        Activity an = Pantallas.abrir(new Intent(menu, AnulacionRecarga.class));
        // Of the three sales whose last field is "0", only two are expected in the list, so one
        // falls outside its time limit. The sales with "1", "2" or "3" there are not listed
        // either.
        assertEquals(2, lista(an).getAdapter().getItemCount());
        // Each id is fed back as a scan result. Sale 4 is reported as already cancelled, sale 5 as
        // a product that does not accept cancellation, and sale 6, like the unknown id 99, as
        // nonexistent.
        String[][] casos = {{"4", "Esta venta ya fue cancelada."}, {"5", "Este producto no acepta cancelación."},
                {"6", "El número de cancelación no existe."}, {"99", "El número de cancelación no existe."}};
        for (String[] caso : casos) {
            an.findViewById(R.id.botonScanQR).performClick();
            shadowOf(an).receiveResult(shadowOf(an).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("idventa", caso[0]));
            assertTrue(caso[0] + dialogos(), Pantallas.textos(an).contains(caso[1]));
        }
    }

    @Test
    public void lasFilasVaciasDeReinicioNoImpidenListarLasVentas() {
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        DBManagerRecargasAnular db = new DBManagerRecargasAnular(menu);
        // Adds the reset rows; they and a sale with an empty date must be skipped while the dated
        // sale is still listed.
        db.insertarInicioAnularVenta();
        db.guardarNuevaVenta("8095550001", "100", "100", hace(1), "1", "", "0");
        db.guardarNuevaVenta("8095550002", "100", "101", "", "2", "", "0");
        Activity an = Pantallas.abrir(new Intent(menu, AnulacionRecarga.class));
        assertEquals(1, lista(an).getAdapter().getItemCount());
    }

    private static String hace(int minutos) {
        // Formats the current time minus the given minutes. The long literal makes the
        // multiplication 64-bit, so large minute counts cannot overflow an int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutos * 60000L));
    }
}
