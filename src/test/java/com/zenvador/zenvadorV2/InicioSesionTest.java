/*
 * Covers the start screen: a first start shows the token form and the installation code the app
 * stored. A valid token saves the account and opens the menu, after which the launcher goes
 * straight to the menu. Short or unknown tokens are refused. When the server reports a newer
 * version, an update offer appears. The server is shared by the whole JVM through
 * Pantallas.servidor(), so the version test puts the version back in a finally block.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.Pantallas.formulario;
import static com.zenvador.zenvadorV2.Pantallas.inicio;
import static com.zenvador.zenvadorV2.Pantallas.usuario;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import nordemex.DBManagerUsuarios;

@RunWith(RobolectricTestRunner.class)
public class InicioSesionTest {

    @Test
    public void arranqueNuevoMuestraElFormularioConElCodigoDeInstalacion() {
        Activity a = inicio();
        assertTrue(formulario(a));
        TextView id = a.findViewById(R.id.tvidinstall);
        // The installation id is requested in the background; the label is polled until it shows
        // the "IN" prefix.
        assertTrue(Pantallas.esperar(() -> id.getText().toString().startsWith("Id Instalacion: IN"), 10000));
        Cursor c = new DBManagerUsuarios(a).cargarIdCodigoInstall();
        assertTrue(c.moveToFirst());
        // The label must match the code stored in the local database, with the "Id Instalacion: "
        // prefix added.
        assertEquals("Id Instalacion: " + c.getString(0), id.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.token).getVisibility());
    }

    @Test
    public void tokenValidoGuardaLaCuentaYMuestraLasCategorias() {
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        assertTrue(menu instanceof MenuPrincipal);
        assertTrue(Pantallas.textos(menu), Pantallas.textos(menu).contains("Nombre del Cliente: Colmado Perez"));
        Cursor c = usuario();
        assertEquals("ZV1234", c.getString(11));
        // Column 6 of the saved user row holds "501", and column 11 holds the token used to log
        // in.
        assertEquals("501", c.getString(6));
        GridView grid = menu.findViewById(R.id.menugrid);
        assertEquals(4, grid.getAdapter().getCount());
        // Con la cuenta guardada, el lanzador abre el menu tras la pausa, sin formulario.
        Activity otra = Pantallas.abrir(Pantallas.lanzador());
        // A second launcher start with the account stored must start MenuPrincipal within 10 s,
        // then finish itself with the access button hidden.
        Intent siguiente = Pantallas.siguienteIntent(10000);
        assertEquals(MenuPrincipal.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(Pantallas.esperar(otra::isFinishing, 2000));
        assertEquals(View.INVISIBLE, otra.findViewById(R.id.acceder).getVisibility());
    }

    @Test
    public void tokenCortoSeRechazaYElTokenDesconocidoVuelveConSuMensaje() {
        Activity a = inicio();
        assertTrue(formulario(a));
        // "ab1" is three characters and is refused by its length on the form, before any request
        // is made.
        Pantallas.escribir(a, R.id.token, "ab1");
        a.findViewById(R.id.acceder).performClick();
        assertTrue(Pantallas.textos(a).contains("El campo token tiene una longitud incorrecta"));
        assertNull(Pantallas.siguienteIntent(300));

        // "XXXX" passes the length check, so it goes through PeticionProcesar and back to
        // InicioApp with the server's error.
        Pantallas.escribir(a, R.id.token, "XXXX");
        a.findViewById(R.id.acceder).performClick();
        assertTrue(Pantallas.seguir(5000) instanceof PeticionProcesar);
        Activity error = Pantallas.seguir(15000);
        assertTrue(error instanceof InicioApp);
        // El mensaje queda bajo el dialogo de progreso de la solicitud del codigo de instalacion.
        assertEquals("No. de Token No Existe.", Pantallas.mensaje());
    }

    @Test
    public void versionNuevaSeOfreceAceptarLaEntregaAlInstaladorYCancelarSigue() {
        try {
            // The server answers "7,3.1", which the dialog shows as "Lastest Version: 3.1(7)": the
            // part after the comma is the version name, and the part before it goes in
            // parentheses.
            Pantallas.servidor().version("7,3.1");
            Activity a = inicio();
            assertTrue(Pantallas.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(Pantallas.textos(a), Pantallas.textos(a).contains("Lastest Version: 3.1(7)"));
            // Accepting the offer starts an ACTION_VIEW intent with the APK mime type, pointing at
            // a file ending in zenvador.apk.
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent instalar = Pantallas.siguienteIntent(10000);
            assertEquals(Intent.ACTION_VIEW, instalar.getAction());
            assertEquals("application/vnd.android.package-archive", instalar.getType());
            assertTrue(instalar.getData().toString().endsWith("zenvador.apk"));

            Activity b = inicio();
            // Waits for a dialog other than d, so the negative button goes to the second start's
            // offer.
            assertTrue(Pantallas.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != d
                    && ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
            Pantallas.boton(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(formulario(b));
        } finally {
            // Restores the server's "1,2.0" answer even when an assertion fails, since later tests
            // share the same server.
            Pantallas.servidor().version("1,2.0");
        }
    }
}
