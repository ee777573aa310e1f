package com.zenvador.zenvadorV2;

import android.graphics.Bitmap;

/**
 * Opcion de una cuadricula: imagen (puede ser null) y el producto que representa. Soporte usa
 * ademas el texto a mostrar (telefono o correo).
 */
public class ImageItem {

    private Bitmap image;
    private String producto;
    private String titulo;
    private String texto;

    public ImageItem(Bitmap image, String producto) {
        this.image = image;
        this.producto = producto;
    }

    public ImageItem(Bitmap image, String producto, String titulo, String texto) {
        this(image, producto);
        this.titulo = titulo;
        this.texto = texto;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getProducto() {
        return producto;
    }

    public String getTexto() {
        return texto;
    }
}
