/*
 * Gson model holding prices for 3-, 6- and 12-month terms plus four further values under the JSON
 * keys dpa, rc, rc2 and fj. Every field is a String, so no number is parsed or validated here. Any
 * key absent from the JSON leaves its field null.
 */
package Model.Seguros;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dato {

    @SerializedName("precio3meses")
    @Expose
    private String precio3meses;

    @SerializedName("precio6meses")
    @Expose
    private String precio6meses;

    @SerializedName("precio12meses")
    @Expose
    private String precio12meses;

    @SerializedName("dpa")
    @Expose
    private String dpa;

    @SerializedName("rc")
    @Expose
    private String rc;

    @SerializedName("rc2")
    @Expose
    private String rc2;

    @SerializedName("fj")
    @Expose
    private String fj;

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

    public String getDpa() {
        return dpa;
    }

    public void setDpa(String dpa) {
        this.dpa = dpa;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getRc2() {
        return rc2;
    }

    public void setRc2(String rc2) {
        this.rc2 = rc2;
    }

    public String getFj() {
        return fj;
    }

    public void setFj(String fj) {
        this.fj = fj;
    }

}
