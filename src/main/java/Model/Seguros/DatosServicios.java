/*
 * Gson model of one additional service: id, name and prices for 3-, 6- and 12-month terms, all
 * kept as strings, plus a local selection flag.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatosServicios {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("nombre")
    @Expose
    private String nombre;

    /**
     * Prices are not parsed here; any summing or comparison is left to callers, who must handle
     * null or non-numeric text.
     */
    @SerializedName("precio3meses")
    @Expose
    private String precio3meses;

    @SerializedName("precio6meses")
    @Expose
    private String precio6meses;

    @SerializedName("precio12meses")
    @Expose
    private String precio12meses;

    boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPrecio3meses() {
        return precio3meses;
    }

    public void setPrecio3meses(String precio3meses) {
        this.precio3meses = precio3meses;
    }

    public String getPrecio6meses() {
        return precio6meses;
    }

    public void setPrecio6meses(String precio6meses) {
        this.precio6meses = precio6meses;
    }

    public String getPrecio12meses() {
        return precio12meses;
    }

    public void setPrecio12meses(String precio12meses) {
        this.precio12meses = precio12meses;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
