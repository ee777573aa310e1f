/*
 * Turns a raw server response string into display lines and a success flag. The constructor keeps
 * the response and fills a table that maps error codes such as "#23" to user messages.
 * mensajeUsuario then searches the response for known codes by substring match. It checks the
 * success codes first, then the error codes through erroresConosidos, which records the matched
 * code in codigoDeError for the table lookup. After calling mensajeUsuario, the caller reads the
 * title, message and "Cerrar" entries with getMensajeParametros.
 */
package helpers;

import java.util.ArrayList;
import java.util.Hashtable;

public class RepuestaUsuario {
    /**
     * Set only by erroresConosidos when it finds a match, so it holds the last matched code and
     * stays null until the first match.
     */
    private String codigoDeError;
    /**
     * Collects the display lines and is never cleared, so each call to mensajeUsuario appends
     * three more entries after whatever earlier calls left.
     */
    private ArrayList<String> mensajeParametros = new ArrayList<>();
    /**
     * Holds an entry for every code that erroresConosidos can select, so the lookup in
     * mensajeUsuario always finds a message for a matched code.
     */
    private Hashtable<String,String> mensajesPorCodigo = new Hashtable<String,String>();
    /**
     * Every check in mensajeUsuario searches within this text, so a null value makes the first
     * contains call throw NullPointerException.
     */
    private String repuestaHTTP;

    /**
     * Only stores the response and fills the code table; no parsing happens until mensajeUsuario
     * is called.
     */
    public RepuestaUsuario(String repuestaHTTP) {
        this.repuestaHTTP = repuestaHTTP;
        setirarMensajePorCodigos();
    }

    private void setirarMensajePorCodigos(){
        mensajesPorCodigo.put("#8","El cajero no esta registrado en el punto de venta.");
        mensajesPorCodigo.put("#9","Fuera de horario de trabajo.");
        mensajesPorCodigo.put("#11","A utilzado carracteres no validos.");
        mensajesPorCodigo.put("#12","No se encontro ninguna petición valida.");
        mensajesPorCodigo.put("#13","No introdujo los parámetros necesario para realizar algunas de la peticiónes.");
        mensajesPorCodigo.put("#14","No. de Token No Existe.");
        mensajesPorCodigo.put("#17","Error desconocido.");
        mensajesPorCodigo.put("#18","Usuario esta inactivo.");
        mensajesPorCodigo.put("#19","Cajero esta inactivo.");
        mensajesPorCodigo.put("#21","Número de telefónica inválido.");
        mensajesPorCodigo.put("#22","Monto es menor o mayor a la cantidad permitida.");
        mensajesPorCodigo.put("#23","No tiene créditos suficientes.");
        mensajesPorCodigo.put("#24","Tiempo de espera terminado, intentelo de nuevo.");
        mensajesPorCodigo.put("#25","Longitud de teléfono invalida.");
        mensajesPorCodigo.put("#26","Producto inactivo.");
        mensajesPorCodigo.put("#27","Producto inválido.");
        mensajesPorCodigo.put("#28","Error #28.");
        mensajesPorCodigo.put("#29","Supero el limite de facturas pendientes.");
        mensajesPorCodigo.put("#31","El número de cancelación no existe.");
        mensajesPorCodigo.put("#32","Esta venta ya fue cancelada.");
        mensajesPorCodigo.put("#35","Este producto no acepta cancelación.");
        mensajesPorCodigo.put("#41","Formato de fecha incorrecto.");
        mensajesPorCodigo.put("#42","No se encontraron ventas.");
        mensajesPorCodigo.put("#47","No hay pagos realizados.");
        mensajesPorCodigo.put("#60","Dispositivo inactivo.");
        mensajesPorCodigo.put("#61","No tiene dispositivo asignado.");
        mensajesPorCodigo.put("#62","Error en del distribuidor #62.");
        mensajesPorCodigo.put("#63","Su distribuidor no tiene créditos suficiente.");
        mensajesPorCodigo.put("#64","Su distribuidor no tiene créditos suficiente. #2");
        mensajesPorCodigo.put("#65","Porcentaje de punto de venta es mayor que el distribuidor.");
        mensajesPorCodigo.put("#70","Error Generico.");
        mensajesPorCodigo.put("#99","Estamos en mantenimiento, volvemos en un instante. Gracias por su compresión.");
        mensajesPorCodigo.put("#33","El Limite de Consulta Permitido ha sido Agotado.");
        mensajesPorCodigo.put("#72","Cobrador No Existe");
        mensajesPorCodigo.put("#084","No Existen Ganancias Pendientes de Cobro.");
        mensajesPorCodigo.put("#086","Error Aplicando Cobro de Ganancia.");
        mensajesPorCodigo.put("#087","No existen productos activos. Favor contactar a servicio al cliente.");
        mensajesPorCodigo.put("#088","Esta ganancia ya fue cobrada.");
        mensajesPorCodigo.put("#500","No. de Cedula y/o Usuario ya Existe");
        mensajesPorCodigo.put("#501","Error en monto.");
        mensajesPorCodigo.put("#502","Rechazado por el operador.");
        mensajesPorCodigo.put("#503","Producto no disponible temporalmente. Intentelo en unos minutos.");
        mensajesPorCodigo.put("#504","Monto Invalido para la operadora");
        mensajesPorCodigo.put("#505","Este dispositivo no esta asignado a este PV.");
        mensajesPorCodigo.put("#506","Este dispositivo no esta actualizado.");
        mensajesPorCodigo.put("#601","Error Interno #1");
        mensajesPorCodigo.put("#602","Error Interno #1");
        mensajesPorCodigo.put("#603","Error Interno #2");
        mensajesPorCodigo.put("#604","Error de Api ClickWireless.");
    }

    /**
     * Builds the display lines in order: a fixed title, one message chosen by the first branch
     * whose code occurs anywhere in the response, and a closing "Cerrar" entry. It returns false
     * only for a known error code or an unrecognized response. Because the success checks come
     * first, a response containing both "#20" and "#23" is reported as a successful sale.
     */
    public boolean mensajeUsuario(){
            boolean respuestaExitosa = true;
            // The title is added before any branch runs, so it precedes the message line of this
            // call.
            mensajeParametros.add("Repuesta servidor");
            // Tomar en cuenta que el codigo de error se obtiene del mensaje
            // #XX o #XXX donde el texto representativo al codigo de error es
            // extraido y mostrado por pantallla.
            if(this.repuestaHTTP.contains("#100")){ // Balance request
                // Everything after the "#100" marker is taken as the balance. For example,
                // "#10050.00" gives index 0 and start 4, producing the line "Tu balance es de: RD$
                // 50.00".
                String nTokens =  this.repuestaHTTP.substring(this.repuestaHTTP.indexOf("#100")+4,this.repuestaHTTP.length());
                mensajeParametros.add("Tu balance es de: RD$ "+nTokens);

            }else if(this.repuestaHTTP.contains("#102")) { //Numero invalido
                mensajeParametros.add("Numero Invalido");
            }else if(this.repuestaHTTP.contains("#20")){
                mensajeParametros.add("Solicitud de venta efectuada correctamente.");
            }else if (this.repuestaHTTP.contains("#30")) {
                mensajeParametros.add("Anulación  de venta efectuada correctamente.\n");
            }else if(this.repuestaHTTP.contains("#40#")){
                // The check requires a closing '#' after "#40", so error codes such as "#41",
                // "#42" or "#47" fall through to the error table instead of matching here.
                mensajeParametros.add("Solicitud de Resumen de venta efectuada correctamente.");
            }else if(this.repuestaHTTP.contains("#46")){
                // Drops the last four characters of the whole response and shows the rest under an
                // ID/MONTO header; for example, "7 10.00#46." becomes "7 10.00". The response must
                // therefore be at least four characters long.
                String ultimasVentas = this.repuestaHTTP.substring(0,this.repuestaHTTP.length()-4);
                mensajeParametros.add("Ultimas transacciones: \n ID" + " \t \t \t " + " MONTO \n"+ultimasVentas );
            }else if(this.repuestaHTTP.contains("#51")){ //Token valido
                mensajeParametros.add("Su Token fue validado correctamente.");
            }else if(this.repuestaHTTP.contains("#52")) { //Cuenta Creada
                mensajeParametros.add("Cuenta Creada Exitosamente");
            }else if(erroresConosidos(this.repuestaHTTP)){
                mensajeParametros.add(this.mensajesPorCodigo.get(codigoDeError));
                respuestaExitosa = false;
            }else if(this.repuestaHTTP.contains("#71")){ //Cobrador
                mensajeParametros.add("Sesion Iniciada Correctamente");
            }else if(this.repuestaHTTP.contains("#085")){ //Cobro Ganancia
                mensajeParametros.add("Cobro de Ganancia Aplicado Exitosamente");
            }else{
                // An unmatched response is shown verbatim and counted as a failure.
                mensajeParametros.add("Respuesta desconocida: "+this.repuestaHTTP);
                respuestaExitosa = false;//Respuesta no entendida
            }
            // Appended on every path, so each call adds exactly three entries: title, message and
            // this one.
            mensajeParametros.add("Cerrar");
            return respuestaExitosa;
    }

    /**
     * Returns true at the first code in the check order that occurs anywhere in the string, and
     * stores that code in codigoDeError. The order therefore decides which code wins when several
     * occur; for example, "Error#601" yields "#601" rather than "#60".
     */
    private boolean erroresConosidos(String codigoErrorStr){
        boolean errorDetectado = true;
        // Los codigos mas largos se revisan antes que los que son su prefijo
        if (codigoErrorStr.contains("#8"))
            this.codigoDeError = "#8";
        else if(codigoErrorStr.contains("#99"))
            this.codigoDeError = "#99";
        else if(codigoErrorStr.contains("#9"))
            this.codigoDeError = "#9";
        else if(codigoErrorStr.contains("#11"))
            this.codigoDeError = "#11";
        else if(codigoErrorStr.contains("#12"))
            this.codigoDeError = "#12";
        else if(codigoErrorStr.contains("#13"))
            this.codigoDeError = "#13";
        else if(codigoErrorStr.contains("#14"))
            this.codigoDeError = "#14";
        else if(codigoErrorStr.contains("#17"))
            this.codigoDeError = "#17";
        else if(codigoErrorStr.contains("#18"))
            this.codigoDeError = "#18";
        else if(codigoErrorStr.contains("#19"))
            this.codigoDeError = "#19";
        else if(codigoErrorStr.contains("#21"))
            this.codigoDeError = "#21";
        else if(codigoErrorStr.contains("#22"))
            this.codigoDeError = "#22";
        else if(codigoErrorStr.contains("#23"))
            this.codigoDeError = "#23";
        else if(codigoErrorStr.contains("#24"))
            this.codigoDeError = "#24";
        else if(codigoErrorStr.contains("#25"))
            this.codigoDeError = "#25";
        else if(codigoErrorStr.contains("#26"))
            this.codigoDeError = "#26";
        else if(codigoErrorStr.contains("#27"))
            this.codigoDeError = "#27";
        else if(codigoErrorStr.contains("#28"))
            this.codigoDeError = "#28";
        else if(codigoErrorStr.contains("#29"))
            this.codigoDeError = "#29";
        else if(codigoErrorStr.contains("#31"))
            this.codigoDeError = "#31";
        else if(codigoErrorStr.contains("#32"))
            this.codigoDeError = "#32";
        else if(codigoErrorStr.contains("#35"))
            this.codigoDeError = "#35";
        else if(codigoErrorStr.contains("#41"))
            this.codigoDeError = "#41";
        else if(codigoErrorStr.contains("#42"))
            this.codigoDeError = "#42";
        else if(codigoErrorStr.contains("#47"))
            this.codigoDeError = "#47";
        else if(codigoErrorStr.contains("#601"))
            this.codigoDeError = "#601";
        else if(codigoErrorStr.contains("#602"))
            this.codigoDeError = "#602";
        else if(codigoErrorStr.contains("#603"))
            this.codigoDeError = "#603";
        else if(codigoErrorStr.contains("#604"))
            this.codigoDeError = "#604";
        else if(codigoErrorStr.contains("#60"))
            this.codigoDeError = "#60";
        else if(codigoErrorStr.contains("#61"))
            this.codigoDeError = "#61";
        else if(codigoErrorStr.contains("#62"))
            this.codigoDeError = "#62";
        else if(codigoErrorStr.contains("#63"))
            this.codigoDeError = "#63";
        else if(codigoErrorStr.contains("#64"))
            this.codigoDeError = "#64";
        else if(codigoErrorStr.contains("#65"))
            this.codigoDeError = "#65";
        else if(codigoErrorStr.contains("#70"))
            this.codigoDeError = "#70";
        else if(codigoErrorStr.contains("#500"))
            this.codigoDeError = "#500";
        else if(codigoErrorStr.contains("#72"))
            this.codigoDeError = "#72";
        else if(codigoErrorStr.contains("#084"))
            this.codigoDeError = "#084";
        else if(codigoErrorStr.contains("#086"))
            this.codigoDeError = "#086";
        else if(codigoErrorStr.contains("#33"))
            this.codigoDeError = "#33";
        else if(codigoErrorStr.contains("#087"))
            this.codigoDeError = "#087";
        else if(codigoErrorStr.contains("#088"))
            this.codigoDeError = "#088";
        else if(codigoErrorStr.contains("#501"))
            this.codigoDeError = "#501";
        else if(codigoErrorStr.contains("#502"))
            this.codigoDeError = "#502";
        else if(codigoErrorStr.contains("#503"))
            this.codigoDeError = "#503";
        else if(codigoErrorStr.contains("#504"))
            this.codigoDeError = "#504";
        else if(codigoErrorStr.contains("#505"))
            this.codigoDeError = "#505";
        else if(codigoErrorStr.contains("#506"))
            this.codigoDeError = "#506";
        else{
            // No code matched, so codigoDeError keeps its earlier value and the caller falls
            // through to its remaining checks.
            errorDetectado=false;
        }
        return errorDetectado;
    }

    /**
     * Returns the internal list itself, so changes the caller makes show up in later reads; it is
     * empty until mensajeUsuario runs.
     */
    public ArrayList<String> getMensajeParametros() {
        return mensajeParametros;
    }
}
