/*
 * Gson model of a sale response: a code, a message and a nested ResponseVentaDatos, read from the
 * JSON keys "codigo", "mensaje" and "datos". Absent keys stay null.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseVenta {

    @SerializedName("codigo")
    @Expose
    private String codigo;

    @SerializedName("mensaje")
    @Expose
    private String mensaje;

    @SerializedName("datos")
    @Expose
    private ResponseVentaDatos datos;

    public String getCodigo() {
        return codigo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public ResponseVentaDatos getDatos() {
        return datos;
    }
}
