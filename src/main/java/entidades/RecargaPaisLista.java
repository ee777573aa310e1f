/*
 * Read-only holder for a country entry: a name, an ISO code and an int icon value, set once in the
 * constructor.
 */
package entidades;

public class RecargaPaisLista {
    private String nombrePais;
    private String iso;
    private int icono;

    /**
     * The constructor takes the ISO code first and the name second, unlike the field order.
     */
    public RecargaPaisLista(String iso, String nombrePais, int icono) {
        this.nombrePais = nombrePais;
        this.iso = iso;
        this.icono = icono;
    }

    public String getNombrePais() {
        return nombrePais;
    }

    public int getIcono() {
        return icono;
    }

    public String getIso() {
        return iso;
    }

}
