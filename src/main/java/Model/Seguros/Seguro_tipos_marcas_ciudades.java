/*
 * Gson model holding a "codigo" string and a Datos payload under "datos". Keys missing from the
 * JSON leave the fields null.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Seguro_tipos_marcas_ciudades {

    @SerializedName("codigo")
    @Expose
    private String codigo;

    @SerializedName("datos")
    @Expose
    private Datos datos;

    public String getCodigo() {
        return codigo;
    }

    public Datos getDatos() {
        return datos;
    }
}
