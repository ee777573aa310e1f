/*
 * Gson model carrying an existe flag and a fecha_final date string.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseValidarChassis {

    /**
     * Boxed Boolean stays null when the key is missing, so unboxing it in a condition throws
     * NullPointerException.
     */
    @SerializedName("existe")
    @Expose
    private Boolean existe;

    @SerializedName("fecha_final")
    @Expose
    private String fecha_final;

    public Boolean getExiste() {
        return existe;
    }

    public void setExiste(Boolean existe) {
        this.existe = existe;
    }

    public String getFecha_final() {
        return fecha_final;
    }

    public void setFecha_final(String fecha_final) {
        this.fecha_final = fecha_final;
    }
}
