/*
 * Maps a screen identifier from ActividadesNombres to the activity class to return to. The single
 * static method needs no instance or shared state. It switches on the given constant and yields
 * the matching class object, using InicioApp both as the starting value and for any constant
 * without its own case.
 */
package helpers;

import com.zenvador.zenvadorV2.AnulacionRecarga;
import com.zenvador.zenvadorV2.Configuraciones;
import com.zenvador.zenvadorV2.CuentaUsuario;
import com.zenvador.zenvadorV2.InicioApp;
import com.zenvador.zenvadorV2.MenuPrincipal;
import com.zenvador.zenvadorV2.RecargaSeleccionPais;
import com.zenvador.zenvadorV2.RecargaSeleccionProducto;
import com.zenvador.zenvadorV2.Reportes;
import com.zenvador.zenvadorV2.ResumenVenta;
import com.zenvador.zenvadorV2.ResumenVentasResultados;
import com.zenvador.zenvadorV2.UsuarioValidacion;
import com.zenvador.zenvadorV2.cobrador_inicio;
import com.zenvador.zenvadorV2.confirmar_cobro_ganancia;
import com.zenvador.zenvadorV2.datosGananciasAdapter;
import com.zenvador.zenvadorV2.ganancias;
import com.zenvador.zenvadorV2.login_cobradores;

public class SeleccionarActividadRetorno {
    /**
     * Each listed constant picks one class; for example, GANANCIAS gives ganancias.class and
     * MAINACTIVITY gives InicioApp.class. A null argument makes the switch throw
     * NullPointerException, as switching on a null enum does in Java. The result is the class
     * object itself, not an instance, and the raw Class type gives callers no compile-time check
     * of which class they get.
     */
    public static Class setActividadRetorno(ActividadesNombres actividadRetorno){
        Class retorno_actividad = InicioApp.class;
        switch (actividadRetorno){
            case MAINACTIVITY:
                retorno_actividad = InicioApp.class;
                break;
            case MENUPRINCIPAL:
                retorno_actividad = MenuPrincipal.class;
                break;
            case REPORTES:
                retorno_actividad = Reportes.class;
                break;
            case RESUMEMVEMTA:
                retorno_actividad = ResumenVenta.class;
                    break;
            case RESUMENVENTASRESULTADOS:
                retorno_actividad = ResumenVentasResultados.class;
                break;
            case RECARGASELECCIONPAIS:
                retorno_actividad = RecargaSeleccionPais.class;
                break;
            case ANULACIONRECARGA:
                retorno_actividad = AnulacionRecarga.class;
                break;
            case CONFIGURACIONES:
                retorno_actividad = Configuraciones.class;
                break;
            case CUENTAUSUARIO:
                retorno_actividad = CuentaUsuario.class;
                break;
            case USUARIOVALIDACIONES:
                retorno_actividad = UsuarioValidacion.class;
                break;
            case LOGINCOBRADOR:
                retorno_actividad = login_cobradores.class;
                break;
            case MENUPRINCIPALCOBRADOR:
                retorno_actividad = cobrador_inicio.class;
                break;
            case GANANCIAS:
                retorno_actividad = ganancias.class;
                break;
            case CONFIRMARCOBROGANANCIA:
                retorno_actividad = confirmar_cobro_ganancia.class;
                break;
            case DATOSGANANCIAS:
                retorno_actividad = datosGananciasAdapter.class;
                break;
            case RECARGASELECCIONPRODUCTO:
                retorno_actividad = RecargaSeleccionProducto.class;
                break;
            // Any constant not listed above falls back to the start screen rather than failing.
            default:
                retorno_actividad = InicioApp.class;
        }
        return retorno_actividad;
    }
}
