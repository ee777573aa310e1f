/*
 * Checks the Validaciones subclasses, each of which takes its field values as a list in a fixed
 * order. Each test builds one valid list, which must pass, and lists with one broken field each.
 * For a broken list, parametrosInvalidos must be true and mensajeErrores must contain the expected
 * phrase. The last test breaks several fields at once and counts the lines in the error text.
 */
package validaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ValidacionesTest {

    /**
     * Copies into an ArrayList so the list is a new, growable one.
     */
    private static ArrayList<String> l(String... v) {
        return new ArrayList<>(Arrays.asList(v));
    }

    /**
     * The full error text is the assertion message, so a missing phrase shows what was reported
     * instead.
     */
    private static void falla(Validaciones v, String mensaje) {
        assertTrue(v.parametrosInvalidos());
        assertTrue(v.mensajeErrores(), v.mensajeErrores().contains(mensaje));
    }

    @Test
    public void tokenDeAccesoSoloMideLongitud() {
        // Symbols pass here; only length matters, and 3 and 11 characters both fail.
        assertFalse(new ValidarSolicitudUsuario(l("ab#$")).parametrosInvalidos());
        falla(new ValidarSolicitudUsuario(l("abc")), "longitud incorrecta");
        falla(new ValidarSolicitudUsuario(l("12345678901")), "longitud incorrecta");
    }

    @Test
    public void tokenDeCuentaYCajeroPidenLetrasYLongitud() {
        // A space is accepted but # is not. 21 characters fail with a message naming the minimum
        // of 4.
        assertFalse(new ValidarCuentaUsuario(l("Token 99")).parametrosInvalidos());
        falla(new ValidarCuentaUsuario(l("tok#n")), "Token tiene símbolo");
        falla(new ValidarCuentaUsuario(l("abcdefghijklmnopqrstu")), "Token minimo 4");
        // Fields are name then pin; the pin must be digits only, and five digits fail.
        assertFalse(new ValidarNuevoNombreCajero(l("cajero1", "1234")).parametrosInvalidos());
        falla(new ValidarNuevoNombreCajero(l("cajero1", "12a4")), "Pin tiene símbolo");
        falla(new ValidarNuevoNombreCajero(l("cajero1", "12345")), "Pin minimo 4");
    }

    @Test
    public void pinDeVentaYSuConfirmacion() {
        assertFalse(new ValidarPinVenta(l("1234", "1234")).parametrosInvalidos());
        // Order is new pin then confirmation. Swapped digits fail the match even though both are
        // numeric.
        falla(new ValidarPinVenta(l("1234", "1243")), "no son iguales");
        falla(new ValidarPinVenta(l("123", "123")), "Nuevo Pin de venta minimo 4");
        falla(new ValidarPinVenta(l("12a4", "12a4")), "no es numérico");
    }

    @Test
    public void ventaDeRecargaTelefonoMontoYPin() {
        assertFalse(new ValidarVentaRegargasTelefono(l("8095551234", "100", "1234")).parametrosInvalidos());
        // Fields are phone, amount and sale pin. A dash makes the phone non-numeric, and five
        // digits fall short of ten.
        falla(new ValidarVentaRegargasTelefono(l("809-555", "100", "1234")), "Teléfono no es numérico");
        falla(new ValidarVentaRegargasTelefono(l("80955", "100", "1234")), "Contrato minimo 10");
        // An amount of 5 fails the minimum check, and an empty amount fails the numeric check.
        falla(new ValidarVentaRegargasTelefono(l("8095551234", "5", "1234")), "Monto minimo 2");
        falla(new ValidarVentaRegargasTelefono(l("8095551234", "", "1234")), "Monto no es numérico");
        falla(new ValidarVentaRegargasTelefono(l("8095551234", "100", "12")), "Pin de venta minimo 4");
    }

    @Test
    public void fechasDelResumenTienenFormaDiaMesAnio() {
        // Dates must be day-month-year with dashes. Year-first order fails, and day 41 fails.
        assertFalse(new ValidarSolicitudResumenVenta(l("01-12-2026", "31-12-2026")).parametrosInvalidos());
        falla(new ValidarSolicitudResumenVenta(l("2026-12-01", "31-12-2026")), "Fecha inicio no es valido");
        falla(new ValidarSolicitudResumenVenta(l("01-12-2026", "41-12-2026")), "Fecha final no es valido");
    }

    @Test
    public void cobradorUsuarioContraseniaYPin() {
        assertFalse(new ValidarSolicitudCobrador(l("cobrador", "clave1", "1234")).parametrosInvalidos());
        falla(new ValidarSolicitudCobrador(l("cob", "clave1", "1234")), "Usuario minimo 4");
        // A space in the password counts as a symbol.
        falla(new ValidarSolicitudCobrador(l("cobrador", "cla ve", "1234")), "Contraseña tiene símbolo");
        falla(new ValidarSolicitudCobrador(l("cobrador", "clave1", "")), "Pin de venta no es numérico");
    }

    @Test
    public void crearCuentaRevisaCadaCampo() {
        // The ten fields in order: names, surnames, ID, phone, email, address, shop name, user,
        // password, confirmation.
        ArrayList<String> buena = l("Juan", "Perez", "001-1234567-8", "(809) 555-1234", "juan@correo.com",
                "Calle 1", "Colmado Juan", "juanp", "clave1", "clave1");
        assertFalse(new ValidacionesCrearCuenta(buena).parametrosInvalidos());
        ArrayList<String> mala = new ArrayList<>(buena);
        mala.set(0, "Ju@n");
        mala.set(3, "809555");
        mala.set(4, "juan@");
        // Four fields are broken, but five errors are expected, because the changed password also
        // no longer matches its confirmation.
        mala.set(8, "cla ve");
        ValidacionesCrearCuenta v = new ValidacionesCrearCuenta(mala);
        assertTrue(v.parametrosInvalidos());
        String errores = v.mensajeErrores();
        assertTrue(errores.contains("Nombres tiene símbolo"));
        assertTrue(errores.contains("Telefono longitu minimo 10"));
        assertTrue(errores.contains("Email no contiene"));
        assertTrue(errores.contains("Contraseña tiene símbolo"));
        assertTrue(errores.contains("Contraseña y Confirmar Contraseña no son iguales"));
        // Counting lines assumes mensajeErrores puts one error per line.
        assertEquals(5, errores.split("\n").length);
    }
}
