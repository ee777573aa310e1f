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
    private PrintStream salida;
    private String[] cuenta;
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

    private void reimprimir() {
        ReportesTest.fila(transacciones, 0).findViewById(R.id.btnimprimir).performClick();
    }

    private boolean impreso(String... textos) {
        return Pantallas.impreso(papel, 10000, textos);
    }

    @Test
    public void bluetoothElegidoEnDefinirPrinterYLaImpresoraIntegrada() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        BluetoothDevice prn = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(prn).setName("PRN-01");
        shadowOf(adaptador).setBondedDevices(new HashSet<>(Arrays.asList(prn)));
        BluetoothSocket socket = prn.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream sumidero = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream bt = new ByteArrayOutputStream();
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
        Activity menu = Pantallas.iniciarSesion(cuenta[0]);
        Activity def = Robolectric.buildActivity(definir_printer.class).setup().get();
        ((Spinner) def.findViewById(R.id.impresoras)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        def.findViewById(R.id.btnguardar).performClick();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // la peticion de activar Bluetooth
        }
        transacciones = abrir(menu);
        reimprimir();
        lector.join(5000);
        String recibo = new String(bt.toByteArray(), "windows-1252");
        assertTrue(recibo, recibo.contains("Telefono: 8095551111") && recibo.contains("RD$ 150.00"));
        assertFalse(papel.toString().contains("RD$ 150.00"));
        // Without a printer name and a non-Bluetooth type, the built-in printer prints it.
        Pantallas.ponerImpresora(null, cuenta[1]);
        reimprimir();
        assertTrue(papel.toString(), impreso("::::: RECARGA :::::", "RD$ 150.00"));
    }

    private static Activity abrir(Activity menu) {
        menu.findViewById(R.id.btnreporte).performClick();
        Activity t = ReportesTest.buscar(Pantallas.seguir(5000), R.mipmap.ic_transventas);
        assertTrue(Pantallas.esperar(() -> Pantallas.texto(t, R.id.totalTrans).endsWith(": 1"), 15000));
        return t;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sunmiEnlazado() {
        Pantallas.enlazarSunmi();
        Activity menu = Pantallas.iniciarSesion(cuenta[0]);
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
