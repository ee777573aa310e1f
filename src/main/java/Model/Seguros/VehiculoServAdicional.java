/*
 * Gson model whose "datos" is a JSON array of arrays of DatosServicios. Callers index a group
 * first, then a service. Missing keys leave fields null.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehiculoServAdicional {

    @SerializedName("codigo")
    @Expose
    private String codigo;

    @SerializedName("datos")
    @Expose
    private List<List<DatosServicios>> datos;

    public String getCodigo() {
        return codigo;
    }

    public List<List<DatosServicios>> getDatos() {
        return datos;
    }
}
