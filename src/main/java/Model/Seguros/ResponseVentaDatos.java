/*
 * Gson model of two strings, numero_poliza and transacionId, read from JSON keys of the same
 * names.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseVentaDatos {

    /**
     * Both fields stay null when their keys are absent from the JSON, matching the explicit null
     * initializers.
     */
    @SerializedName("numero_poliza")
    @Expose
    private String numero_poliza = null;
    /**
     * The annotation must match the key exactly as the server spells it, or Gson leaves this field
     * null.
     */
    @SerializedName("transacionId")
    @Expose
    private String transacionId = null;

    public String getNumero_poliza() {
        return numero_poliza;
    }

    public void setNumero_poliza(String numero_poliza) {
        this.numero_poliza = numero_poliza;
    }

    public String getTransacionId() {
        return transacionId;
    }

    public void setTransacionId(String transacionId) {
        this.transacionId = transacionId;
    }

}
