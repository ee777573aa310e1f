/*
 * Checks the main menu's navigation: every grid tile and button opens its screen, the about dialog
 * shows the app details, and exit asks for confirmation. The support list dials or emails the
 * contact that is tapped, and the balance request confirms the chosen bank. The last test reopens
 * the menu after the phone-state permission has been taken away.
 */
package com.zenvador.zenvadorV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import nordemex.DBManagerCommon;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {

    private static String abre(View boton) {
        boton.performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Takes the next activity started on the application and drops the dots from its short
        // class name, so ".Reportes" becomes "Reportes".
        return i.getComponent().getShortClassName().replace(".", "");
    }

    @Test
    public void elMenuAbreCadaPantallaMuestraAcercaDeYGuardaLosTextos() {
        final Activity menu = Pantallas.iniciarSesion("ZV1234");
        // Waits until the common database holds a stored response under "#23" before any tile is
        // tapped.
        assertTrue(Pantallas.esperar(() -> new DBManagerCommon(menu).getRespuestaCliente("#23").moveToFirst(), 10000));

        GridView grid = menu.findViewById(R.id.menugrid);
        List<String> abiertas = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            // Each tile's intent is taken from the menu's own shadow right after its click, so the
            // list keeps the grid order.
            abiertas.add(shadowOf(menu).getNextStartedActivity().getComponent().getShortClassName().replace(".", ""));
        }
        assertEquals("[RecargaSeleccionProducto, tarjeta_pin, pagos_facil, loterias]", abiertas.toString());
        assertEquals("productos_disponible", abre(menu.findViewById(R.id.btnmasproductos)));
        assertEquals("solicitud_balance", abre(menu.findViewById(R.id.btnnotificacion)));
        assertEquals("soporte", abre(menu.findViewById(R.id.btnsoporte)));
        assertEquals("Reportes", abre(menu.findViewById(R.id.btnreporte)));
        assertEquals("Configuraciones", abre(menu.findViewById(R.id.btnajuste)));

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.menuAcercade));
        String acerca = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtMensaje)).getText().toString();
        // The about dialog must show the app version, the environment and an installation id with
        // the "IN" prefix.
        assertTrue(acerca, acerca.contains("Version app: 2.0") && acerca.contains("Ambiente: Pruebas")
                && acerca.contains("Id Instalacion: IN"));

        menu.findViewById(R.id.btnsalir).performClick();
        assertTrue(Pantallas.textos(menu).contains("¿Estás seguro de realizar esta acción?"));
        Pantallas.aceptar();
        // Confirming the exit question finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void soporteMuestraLosContactosYUnToqueMarcaOEscribe() {
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        menu.findViewById(R.id.btnsoporte).performClick();
        Activity soporte = Pantallas.seguir(2000);
        RecyclerView lista = soporte.findViewById(R.id.lst_items);
        // The support list's adapter is filled asynchronously; the test polls until it holds three
        // contacts.
        assertTrue(Pantallas.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 3, 10000));
        // Lays out the list so that its three rows exist as children for the text and click checks
        // below.
        Pantallas.medir(lista, 800);
        assertTrue(Pantallas.textos(soporte), Pantallas.textos(soporte).contains("809-555-0000\n809-555-0001\nsoporte@servicios.example"));
        // The first row starts ACTION_DIAL with the number, dashes removed: "809-555-0000" becomes
        // "tel:8095550000".
        lista.getChildAt(0).performClick();
        Intent marcar = shadowOf(soporte).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, marcar.getAction());
        assertEquals("tel:8095550000", marcar.getData().toString());
        // The third row, the email address, starts an intent with a mailto: URI.
        lista.getChildAt(2).performClick();
        Intent correo = shadowOf(soporte).getNextStartedActivity();
        assertEquals("mailto:soporte@servicios.example", correo.getData().toString());

        // La solicitud de balance confirma la cuenta de banco elegida.
        menu.findViewById(R.id.btnnotificacion).performClick();
        Activity balance = Pantallas.seguir(2000);
        ((Spinner) balance.findViewById(R.id.bancos)).setSelection(1);
        ((Button) balance.findViewById(R.id.enviardeposito)).performClick();
        // After index 1 of the bank spinner is chosen and the button is pressed, the latest toast
        // reads "1".
        assertEquals("1", ShadowToast.getTextOfLatestToast());
    }

    /** Android vuelve a abrir el menu tras retirar el usuario el permiso del telefono en Ajustes. */
    @Test
    public void elMenuAbreSinElPermisoDelTelefono() {
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        // The permission is taken away both from the application and from the TelephonyManager, so
        // the menu reopens without access to phone state.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(menu.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Activity otra = Pantallas.abrir(new Intent(menu, MenuPrincipal.class));
        // The new menu must still show its client label.
        assertTrue(Pantallas.textos(otra).contains("Nombre del Cliente:"));
    }
}
