/*
 * Gson model with a "codigo" string and a ResponseValidarChassis under "datos". Any field absent
 * from the JSON stays null.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidarChassis {

    @SerializedName("codigo")
    @Expose
    private String codigo;

    @SerializedName("datos")
    @Expose
    private ResponseValidarChassis datos;

    public String getCodigo() {
        return codigo;
    }

    public ResponseValidarChassis getDatos() {
        return datos;
    }
}
