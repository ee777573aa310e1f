/*
 * Drives the settings screens under Robolectric, starting from a real login through Pantallas. The
 * owner test sets a sale PIN and then checks that both reports and settings first pass through
 * UsuarioValidacion. It then configures a paired Bluetooth printer, adds and removes a cashier,
 * changes the token, and asks for an update, each reached from the settings screen opened after
 * validation. The second test logs in as a cashier, who gets a three-option grid, and shows that a
 * wrong PIN is refused. Every stored result is read back from the logged user's row through
 * Pantallas.usuario(), by column index.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.Pantallas.aceptar;
import static com.zenvador.zenvadorV2.Pantallas.escribir;
import static com.zenvador.zenvadorV2.Pantallas.usuario;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionesTest {

    /** Abre la opcion del menu de ajustes y devuelve su pantalla (o null si ninguna se abrio). */
    private static Activity opcion(Activity ajustes, int posicion) {
        ((GridView) ajustes.findViewById(R.id.menugrid)).performItemClick(null, posicion, posicion);
        // Passes posicion as both the position and the id of the item click, then follows the next
        // screen for up to 1000 ms. A null return means the option started no screen, as the
        // update option does further down.
        return Pantallas.seguir(1000);
    }

    private static ListView cajeros(Activity a) {
        // Lays the list out at 480 wide by 800 high on every call, so that getCount and getChildAt
        // reflect the adapter as it stands after the list has refreshed.
        return Pantallas.medir(a.findViewById(R.id.listacajeros), 800);
    }

    @Test
    public void elDuenoCambiaPinImpresoraCajerosYTokenYLosAjustesPidenElPin() {
        // Logs in with the owner token; the six-option count checked below depends on it, against
        // three for the cashier token in the second test.
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        menu.findViewById(R.id.btnajuste).performClick();
        Activity ajustes = Pantallas.seguir(1000);
        assertTrue(ajustes instanceof Configuraciones);
        // Six options for the owner; the positions used below are 0 for the PIN, 1 for the
        // printer, 3 for cashiers, 4 for the token and 5 for the update.
        assertEquals(6, ((GridView) ajustes.findViewById(R.id.menugrid)).getAdapter().getCount());

        // Pin de venta
        Activity pin = opcion(ajustes, 0);
        escribir(pin, R.id.editTextContrasenia, "1234");
        escribir(pin, R.id.editTextConfimarContrasenia, "1234");
        pin.findViewById(R.id.botonSalvarPinVenta).performClick();
        // Confirms the dialog shown after saving; only after that is column 4 of the user row
        // expected to hold the PIN.
        aceptar();
        assertEquals("1234", usuario().getString(4));

        // Con pin, ajustes y reportes pasan por UsuarioValidacion.
        menu.findViewById(R.id.btnreporte).performClick();
        Activity validar = Pantallas.seguir(1000);
        assertTrue(validar instanceof UsuarioValidacion);
        escribir(validar, R.id.pinventa, "1234");
        validar.findViewById(R.id.btnvalidar).performClick();
        // The Reportes intent is only read, not opened; the PIN just validated travels with it as
        // the "pinactual" extra.
        Intent reportes = Pantallas.siguienteIntent(1000);
        assertEquals(Reportes.class.getName(), reportes.getComponent().getClassName());
        assertEquals("1234", reportes.getStringExtra("pinactual"));
        menu.findViewById(R.id.btnajuste).performClick();
        validar = Pantallas.seguir(1000);
        escribir(validar, R.id.pinventa, "1234");
        validar.findViewById(R.id.btnvalidar).performClick();
        Intent aj = Pantallas.siguienteIntent(1000);
        // After validation, the settings intent carries the user id from column 0 and tipo "0". It
        // is opened with abrir, so every later option comes from this validated settings screen
        // rather than the first one.
        assertEquals(usuario().getString(0), aj.getStringExtra("id"));
        assertEquals("0", aj.getStringExtra("tipo"));
        final Activity ajustesPin = Pantallas.abrir(aj);

        // Impresora: un equipo Bluetooth emparejado y el tipo.
        BluetoothDevice equipo = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The adapter and its single bonded device are set before opcion opens the printer screen.
        // The name saved in column 13 must come from this device.
        shadowOf(equipo).setName("Impresora BT");
        // Con target SDK 28 el permiso BLUETOOTH basta; el anfitrion (SDK 35) pide BLUETOOTH_CONNECT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(equipo));
        Activity printer = opcion(ajustesPin, 1);
        ((Switch) printer.findViewById(R.id.tipoprinter)).setChecked(true);
        // With the type switch checked, saving stores "1" in column 14 next to the device name in
        // column 13.
        printer.findViewById(R.id.btnguardar).performClick();
        assertEquals("Impresora BT", usuario().getString(13));
        assertEquals("1", usuario().getString(14));

        // Cajeros: agregar uno con su token (op 20) y borrarlo.
        Activity cajero = opcion(ajustesPin, 3);
        escribir(cajero, R.id.token, "CJ5678");
        escribir(cajero, R.id.pinVenta, "5678");
        cajero.findViewById(R.id.botonAgregarCajero).performClick();
        aceptar();
        // The cashier list fills asynchronously, so the test polls for up to 10 s until exactly
        // one row is present.
        assertTrue(Pantallas.esperar(() -> cajeros(cajero).getCount() == 1, 10000));
        assertTrue(Pantallas.textos(cajero).contains("cajero1"));
        // Deleting goes through the first row's own delete button. After the confirmation, the
        // count is checked at once, without polling.
        cajeros(cajero).getChildAt(0).findViewById(R.id.eliminar).performClick();
        aceptar();
        assertEquals(0, cajeros(cajero).getCount());

        // Token: uno desconocido se rechaza, uno valido se guarda (op 40).
        Activity token = opcion(ajustesPin, 4);
        escribir(token, R.id.token, "XXXX");
        token.findViewById(R.id.botonacceder).performClick();
        // A token the server does not know leaves its message on the screen, and nothing is
        // stored.
        assertTrue(Pantallas.esperar(() -> Pantallas.textos(token).contains("Token Digitado no Existe."), 10000));
        escribir(token, R.id.token, "ZV9090");
        token.findViewById(R.id.botonacceder).performClick();
        // A known token ends up in column 11 of the user row. The test polls because the change
        // arrives from the server.
        assertTrue(Pantallas.esperar(() -> "ZV9090".equals(usuario().getString(11)), 10000));

        // Actualizacion: el servidor no tiene una version nueva.
        assertNull(opcion(ajustesPin, 5));
        // The update option stays on the settings screen; textos also reads the latest dialog that
        // is showing, which is where the message may appear.
        assertTrue(Pantallas.esperar(() -> Pantallas.textos(ajustesPin).contains("No Hay Actualizaciones..."), 10000));
    }

    @Test
    public void unPinIncorrectoSeRechazaYElCajeroVeTresOpciones() {
        // The cashier token gives the reduced three-option grid checked below.
        Activity menu = Pantallas.iniciarSesion("CJ5678");
        menu.findViewById(R.id.btnajuste).performClick();
        Activity ajustes = Pantallas.seguir(1000);
        assertEquals(3, ((GridView) ajustes.findViewById(R.id.menugrid)).getAdapter().getCount());
        Activity pin = opcion(ajustes, 0);
        escribir(pin, R.id.editTextContrasenia, "4321");
        escribir(pin, R.id.editTextConfimarContrasenia, "4321");
        pin.findViewById(R.id.botonSalvarPinVenta).performClick();
        // The cashier saves the PIN 4321, so the next settings tap goes through validation.
        aceptar();

        menu.findViewById(R.id.btnajuste).performClick();
        Activity validar = Pantallas.seguir(1000);
        // Enters 9999, which does not match the stored 4321.
        escribir(validar, R.id.pinventa, "9999");
        validar.findViewById(R.id.btnvalidar).performClick();
        assertTrue(Pantallas.textos(validar).contains("El Pin de venta no es correcto."));
        // Waits 300 ms to make sure the wrong PIN started no screen.
        assertNull(Pantallas.siguienteIntent(300));
    }
}
