/*
 * Gson model of four lists of Tipo entries, read from the JSON keys tipos, marcas, ciudades and
 * modelos.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datos {

    /**
     * Each list stays null rather than empty when its key is absent, so callers must null-check
     * before iterating; for example, JSON carrying only modelos leaves the other three null.
     */
    @SerializedName("tipos")
    @Expose
    private List<Tipo> tipos = null;

    @SerializedName("marcas")
    @Expose
    private List<Tipo> marcas = null;

    @SerializedName("ciudades")
    @Expose
    private List<Tipo> ciudades = null;

    @SerializedName("modelos")
    @Expose
    private List<Tipo> modelos = null;

    public List<Tipo> getTipos() {
        return tipos;
    }

    public void setTipos(List<Tipo> tipos) {
        this.tipos = tipos;
    }

    public List<Tipo> getMarcas() {
        return marcas;
    }

    public void setMarcas(List<Tipo> marcas) {
        this.marcas = marcas;
    }

    public List<Tipo> getCiudades() {
        return ciudades;
    }

    public void setCiudades(List<Tipo> ciudades) {
        this.ciudades = ciudades;
    }

    public List<Tipo> getModelos() {
        return modelos;
    }

    public void setModelos(List<Tipo> modelos) {
        this.modelos = modelos;
    }

}
