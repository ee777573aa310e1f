/*
 * Immutable holder for one payment, with four strings set once in the constructor and read through
 * getters. The constructor order is fecha, monto, id, comentario, which differs from the reply's
 * id, amount, date order.
 */
package com.zenvador.zenvadorV2;

/**
 * Un pago realizado de la respuesta de la operacion 45.
 */
public class datosUltimasTransacciones {

    private String fecha;
    private String monto;
    private String id_transaccion;
    private String comentario;

    public datosUltimasTransacciones(String fecha, String monto, String id_transaccion, String comentario) {
        this.fecha = fecha;
        this.monto = monto;
        this.id_transaccion = id_transaccion;
        this.comentario = comentario;
    }

    public String getFecha() {
        return fecha;
    }

    public String getMonto() {
        return monto;
    }

    public String getId_transaccion() {
        return id_transaccion;
    }

    public String getComentario() {
        return comentario;
    }
}
