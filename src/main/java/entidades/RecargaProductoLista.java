/*
 * Read-only holder for a product entry: an int id, a name and an int icon value, set once in the
 * constructor and exposed only through getters.
 */
package entidades;

public class RecargaProductoLista {

    private int productoId;
    private String nombreProducto;
    private int iconoProducto;

    public RecargaProductoLista(int productoId, String nombreProducto, int iconoProducto) {
        this.productoId = productoId;
        this.nombreProducto = nombreProducto;
        this.iconoProducto = iconoProducto;
    }

    public int getProductoId(){
        return productoId;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public int getIconoProducto() {
        return iconoProducto;
    }
}
