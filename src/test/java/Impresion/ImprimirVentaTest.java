/*
 * Robolectric tests that a reprinted sale or a report goes to the printer chosen for the signed-in
 * user. Each test signs in with an account from ReportesTest that already holds one 150 top-up. It
 * then selects a printer, either a paired Bluetooth device through definir_printer or a printer
 * name set with Pantallas.ponerImpresora, and triggers a print. Bluetooth output is read from the
 * socket's output sink; other printers are checked in the captured standard output. The GlobalsVar
 * printer flags and services are cleared before and after each test so no test inherits another's
 * printer.
 */
package Impresion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvador.zenvadorV2.Pantallas;
import com.zenvador.zenvadorV2.R;
import com.zenvador.zenvadorV2.ReportesTest;
import com.zenvador.zenvadorV2.definir_printer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import helpers.GlobalsVar;

/** Each receipt goes to the printer that the user row selects: Bluetooth, Sunmi, iPos or the built-in one. */
@RunWith(RobolectricTestRunner.class)
public class ImprimirVentaTest {
    private final ByteArrayOutputStream papel = new ByteArrayOutputStream();
    /**
     * The stream returned by Pantallas.capturar, restored as System.out in soltar so later tests
     * print to the console again.
     */
    private PrintStream salida;
    private String[] cuenta;
    /**
     * Set by abrir in each test that reprints; reimprimir needs it assigned first.
     */
    private Activity transacciones;

    @Before
    public void preparar() {
        sinServicios();
        salida = Pantallas.capturar(papel);
        cuenta = ReportesTest.cuentaNueva();
        ReportesTest.recarga(cuenta[0], "100", "150");
    }

    @After
    public void soltar() {
        System.setOut(salida);
        sinServicios();
    }

    private static void sinServicios() {
        GlobalsVar.isSunmiV1s = false;
        GlobalsVar.isJicaiQ2 = false;
        GlobalsVar.iWoyouService = null;
        GlobalsVar.iPosPrinterService = null;
    }

    /**
     * Taps the print button of the first row, which is the single sale recorded in preparar.
     */
    private void reimprimir() {
        ReportesTest.fila(transacciones, 0).findViewById(R.id.btnimprimir).performClick();
    }

    private boolean impreso(String... textos) {
        return Pantallas.impreso(papel, 10000, textos);
    }

    /** Pairs the Bluetooth printer PRN-01 and chooses it in definir_printer, as the signed-in user does. */
    private static void elegirBluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        BluetoothDevice prn = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(prn).setName("PRN-01");
        shadowOf(adaptador).setBondedDevices(new HashSet<>(Arrays.asList(prn)));
        Activity def = Robolectric.buildActivity(definir_printer.class).setup().get();
        ((Spinner) def.findViewById(R.id.impresoras)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        def.findViewById(R.id.btnguardar).performClick();
        // Drains every started intent so later getNextStartedActivity calls in the tests see only
        // screens started afterwards.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // la peticion de activar Bluetooth
        }
    }

    /** What one print sends to the paired printer's serial socket, which a print closes. */
    private static String impresoBT(Runnable imprimir) throws Exception {
        ShadowBluetoothDevice.reset();
        BluetoothDevice prn = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
        BluetoothSocket socket = prn.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream sumidero = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream bt = new ByteArrayOutputStream();
        // The sink is read on a separate thread while the print runs, because each read blocks
        // until bytes arrive or the stream ends. An exception ends the read loop as the end of the
        // receipt.
        Thread lector = new Thread(() -> {
            try {
                for (int b; (b = sumidero.read()) >= 0; ) {
                    bt.write(b);
                }
            } catch (Exception e) {
                // fin del recibo
            }
        });
        lector.start();
        imprimir.run();
        // Waits at most 5 seconds, so a print that never closes the socket still returns what was
        // read so far.
        lector.join(5000);
        // windows-1252 maps each byte to one character, so the ESC/POS bytes don't break the text
        // comparisons.
        return new String(bt.toByteArray(), "windows-1252");
    }

    @Test
    public void bluetoothElegidoEnDefinirPrinterYLaImpresoraIntegrada() throws Exception {
        Activity menu = Pantallas.iniciarSesion(cuenta[0]);
        elegirBluetooth();
        transacciones = abrir(menu);
        String recibo = impresoBT(this::reimprimir);
        assertTrue(recibo, recibo.contains("Telefono: 8095551111") && recibo.contains("RD$ 150.00"));
        // The same amount must not reach standard output, showing the built-in printer was not
        // also used.
        assertFalse(papel.toString().contains("RD$ 150.00"));
        // Without a printer name and a non-Bluetooth type, the built-in printer prints it.
        Pantallas.ponerImpresora(null, cuenta[1]);
        reimprimir();
        assertTrue(papel.toString(), impreso("::::: RECARGA :::::", "RD$ 150.00"));
    }

    @Test
    public void resumenYVentasPorCajeroEnBluetooth() throws Exception {
        Activity r = ReportesTest.reportes(cuenta[0]);
        elegirBluetooth();
        Activity v = ReportesTest.buscar(r, R.mipmap.ic_resumenventas);
        // Waits until the summary shows one transaction before printing, so the printed summary
        // includes the sale.
        assertTrue(Pantallas.esperar(() -> Pantallas.texto(v, R.id.tvtotalTrans).endsWith(": 1.0"), 15000));
        String resumen = impresoBT(() -> v.findViewById(R.id.btnimprimir).performClick());
        assertTrue(resumen, resumen.contains("RESUMEN DE VENTA") && resumen.contains("Producto: Altice")
                && resumen.contains("Monto: 150.00") && resumen.contains("Monto Total: 150.00")
                && resumen.contains("Beneficio Total: 7.50"));
        Activity c = ReportesTest.buscar(r, R.mipmap.ic_ventascajeros);
        assertTrue(Pantallas.esperar(() -> Pantallas.texto(c, R.id.tvtotalTrans).endsWith(": 1"), 15000));
        // The cashier name is read from the first row rather than fixed. The printed report must
        // contain it, compared upper-cased, at the end of a line.
        String cajero = ((TextView) ReportesTest.fila(c, 0).findViewById(R.id.tvNombreCajero)).getText().toString();
        String porCajero = impresoBT(() -> c.findViewById(R.id.btnimprimir).performClick());
        assertTrue(porCajero, porCajero.contains("VENTAS POR CAJERO") && porCajero.toUpperCase().contains(cajero.toUpperCase() + "\n")
                && porCajero.contains("Cant.Trx: 1  Monto: 150.00") && porCajero.contains("Transacciones: 1"));
        // Neither report may reach standard output.
        assertFalse(papel.toString().contains("150.00"));
    }

    private static Activity abrir(Activity menu) {
        menu.findViewById(R.id.btnreporte).performClick();
        // Pantallas.seguir follows the screen started by the report button; buscar then opens the
        // sales transactions entry, and the wait makes sure the one sale is loaded.
        Activity t = ReportesTest.buscar(Pantallas.seguir(5000), R.mipmap.ic_transventas);
        assertTrue(Pantallas.esperar(() -> Pantallas.texto(t, R.id.totalTrans).endsWith(": 1"), 15000));
        return t;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sunmiEnlazado() {
        Pantallas.enlazarSunmi();
        Activity menu = Pantallas.iniciarSesion(cuenta[0]);
        // The printer name is set for the user in cuenta[1] after the service is bound, and before
        // the reprint.
        Pantallas.ponerImpresora("V1s", cuenta[1]);
        transacciones = abrir(menu);
        reimprimir();
        assertTrue(papel.toString(), impreso("RECARGA", "Telefono: 8095551111", "RD$ 150.00", "[QR "));
    }

    @Test
    public void iposEnlazado() {
        Pantallas.enlazarIPos();
        Activity menu = Pantallas.iniciarSesion(cuenta[0]);
        Pantallas.ponerImpresora("Q2", cuenta[1]);
        transacciones = abrir(menu);
        reimprimir();
        assertTrue(papel.toString(), impreso("RECARGA", "Telefono: 8095551111", "RD$ 150.00", "[QR "));
    }
}
