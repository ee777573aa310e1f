/*
 * Fills in the account creation form reached from the start screen and follows where it leads. A
 * valid form goes through PeticionProcesar to the menu, with a new account stored in the user row.
 * An invalid form, or a mismatched password, is rejected on the form itself and starts nothing. A
 * user name the server already knows returns to InicioApp with its message.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.Pantallas.mensaje;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrearCuentaTest {

    /** El formulario de crear cuenta, abierto desde el boton del formulario de inicio. */
    private static Activity formulario() {
        Activity inicio = Pantallas.inicio();
        // The register button becomes visible only once the start screen has finished loading, so
        // the test waits up to 10 s before clicking it.
        assertTrue(Pantallas.esperar(() -> inicio.findViewById(R.id.registrarcuenta).getVisibility() == View.VISIBLE, 10000));
        inicio.findViewById(R.id.registrarcuenta).performClick();
        Activity a = Pantallas.seguir(2000);
        assertTrue(a instanceof crear_cuenta);
        return a;
    }

    private static void llenar(Activity a, String usuario, String email, String clave, String confirmar) {
        // ids and v are parallel arrays: index i writes v[i] into ids[i]. For example, index 7
        // puts the usuario argument into R.id.usuario, so the two arrays must keep the same order
        // and length.
        int[] ids = {R.id.nombre, R.id.apellidos, R.id.cedula, R.id.telefono, R.id.email, R.id.direccion,
                R.id.nombrecomercial, R.id.usuario, R.id.password, R.id.confirmarpassword};
        String[] v = {"Pedro", "Gomez", "40255566677", "8095559999", email, "Calle Luna 5",
                "Tienda Pedro", usuario, clave, confirmar};
        for (int i = 0; i < ids.length; i++) {
            Pantallas.escribir(a, ids[i], v[i]);
        }
        // Submits at once; each call overwrites every field, so one form can be filled in again in
        // the same test.
        a.findViewById(R.id.aceptar).performClick();
    }

    @Test
    public void crearCuentaGuardaLaCuentaNuevaYAbreElMenu() {
        Activity a = formulario();
        // Appends nanoTime modulo 1000, for example "pedro417", so the name is never "colmado",
        // which the second test shows already exists on the server.
        llenar(a, "pedro" + System.nanoTime() % 1000, "pedro@correo.example", "clave1", "clave1");
        assertTrue(Pantallas.seguir(2000) instanceof PeticionProcesar);
        assertTrue(Pantallas.seguir(15000) instanceof MenuPrincipal);
        // After the first menu, the flow starts one more screen and then the menu again; the
        // second menu is the one whose texts are checked.
        Pantallas.seguir(5000);
        Activity menu = Pantallas.seguir(15000);
        assertTrue(menu instanceof MenuPrincipal);
        assertTrue(Pantallas.textos(menu).contains("Nombre del Cliente: Tienda Pedro"));
        Cursor c = Pantallas.usuario();
        // The new account's token in column 11 starts with "NV5", and column 12 holds "0".
        assertTrue(c.getString(11), c.getString(11).startsWith("NV5"));
        assertEquals("0", c.getString(12));
    }

    @Test
    public void camposInvalidosSeRechazanYUnUsuarioExistenteVuelveConSuMensaje() {
        Activity a = formulario();
        llenar(a, "pedro", "no-es-correo", "clave1", "clave1");
        assertTrue(mensaje().contains("-El campo Email no contiene un correo valido."));
        // A bad email is caught on the form: no screen is started within 300 ms.
        assertNull(Pantallas.siguienteIntent(300));

        // The same form is refilled with a valid email, but with the user name the server already
        // has.
        llenar(a, "colmado", "otro@correo.example", "clave1", "clave1");
        assertTrue(Pantallas.seguir(2000) instanceof PeticionProcesar);
        Activity error = Pantallas.seguir(15000);
        assertTrue(error instanceof InicioApp);
        assertEquals("No. de Cedula y/o Usuario ya Existe", mensaje());
    }

    @Test
    public void laContraseniaAdmiteCeroYDebeIgualarSuConfirmacion() {
        Activity a = formulario();
        llenar(a, "pedro", "pedro@correo.example", "clave10", "clave20");
        // "clave10" and "clave20" both contain a zero; they are refused only because they differ.
        assertTrue(mensaje().contains("-Contraseña y Confirmar Contraseña no son iguales."));
        assertNull(Pantallas.siguienteIntent(300));
        llenar(a, "colmado", "pedro@correo.example", "clave10", "clave10");
        // Matching passwords that contain a zero pass the form's check and reach PeticionProcesar.
        assertTrue(Pantallas.seguir(2000) instanceof PeticionProcesar);
    }
}
