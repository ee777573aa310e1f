/*
 * Checks how RepuestaUsuario reads a server reply string. The reply becomes a success flag plus
 * three message parameters: the second is the user's text and the third is the Cerrar button
 * label. Each case goes through the mensaje helper, which checks the flag and the parameter shape
 * and returns the text.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RepuestaUsuarioTest {

    /**
     * The reply is passed as the assertion message, so a failed flag check names the reply. The
     * helper returns the second parameter, the text shown to the user.
     */
    private static String mensaje(String respuesta, boolean exito) {
        RepuestaUsuario r = new RepuestaUsuario(respuesta);
        assertEquals(respuesta, exito, r.mensajeUsuario());
        assertEquals(3, r.getMensajeParametros().size());
        assertEquals("Cerrar", r.getMensajeParametros().get(2));
        return r.getMensajeParametros().get(1);
    }

    @Test
    public void codigosDeExito() {
        // The balance in the reply ends up formatted in the text with an RD$ prefix.
        assertEquals("Tu balance es de: RD$ 250.75", mensaje("#100250.75", true));
        assertEquals("Solicitud de venta efectuada correctamente.", mensaje("#2012TK99", true));
        assertTrue(mensaje("#3012", true).startsWith("Anulación"));
        assertEquals("Su Token fue validado correctamente.", mensaje("#51Juan,Perez", true));
        assertEquals("Cuenta Creada Exitosamente", mensaje("#5210,tok1", true));
        assertEquals("Sesion Iniciada Correctamente", mensaje("#71", true));
        assertEquals("Cobro de Ganancia Aplicado Exitosamente", mensaje("#085", true));
    }

    @Test
    public void codigoDeErrorConocidoDaSuMensaje() {
        assertEquals("No. de Token No Existe.", mensaje("#14", false));
        assertEquals("No tiene créditos suficientes.", mensaje("#23", false));
        assertEquals("Esta ganancia ya fue cobrada.", mensaje("#088", false));
    }

    @Test
    public void codigosConPrefijoComunSeDistinguen() {
        assertEquals("Error de Api ClickWireless.", mensaje("#604", false));
        assertEquals("Dispositivo inactivo.", mensaje("#60", false));
        assertTrue(mensaje("#99", false).startsWith("Estamos en mantenimiento"));
        assertEquals("Fuera de horario de trabajo.", mensaje("#9", false));
    }

    @Test
    public void respuestaDesconocida() {
        // A reply without a known code is echoed back after Respuesta desconocida and counts as
        // failure.
        assertEquals("Respuesta desconocida: hola", mensaje("hola", false));
        // An empty reply is not a success.
        assertFalse(new RepuestaUsuario("").mensajeUsuario());
    }
}
