/*
 * Gson model whose "datos" is a JSON array of arrays of Dato, declared as ArrayList so Gson builds
 * ArrayLists. Missing keys leave fields null.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehiculoTarifa {

    @SerializedName("codigo")
    @Expose
    private String codigo;

    @SerializedName("datos")
    @Expose
    private ArrayList<ArrayList<Dato>> datos;

    public String getCodigo() {
        return codigo;
    }

    public ArrayList<ArrayList<Dato>> getDatos() {
        return datos;
    }
}
