/*
 * Data holder for one earnings entry: date, amount, month, point-of-sale id, entry id and state,
 * all stored as strings. The adapter shows the date, amount and month, and sends the two ids and
 * the amount on to the collection screen. It also checks the state to decide how the row's button
 * looks.
 */
package com.zenvador.zenvadorV2;

public class datosGanancias {
     private String fechaGanancia;
     /**
      * Kept as text and shown without formatting.
      */
     private String montoGanancia;
     private String mesGanancia;

    private String idPuntoventa;
    private String idGanancia;
    /**
     * The adapter tests this against "0" and "1" with equalsIgnoreCase, so it must not be null
     * once bound; any other value leaves the button as laid out.
     */
    private String estado;
    public datosGanancias() {
    }

    public datosGanancias(String fechaGanancia, String montoGanancia,
                          String mesGanancia, String idPuntoventa,
                          String idGanancia,String estado ) {
        this.fechaGanancia = fechaGanancia;
        this.montoGanancia = montoGanancia;
        this.mesGanancia = mesGanancia;
        this.idPuntoventa = idPuntoventa;
        this.idGanancia = idGanancia;
        this.estado = estado;
    }

    public String getFechaGanancia() {
        return fechaGanancia;
    }

    public void setFechaGanancia(String fechaGanancia) {
        this.fechaGanancia = fechaGanancia;
    }

    public String getMontoGanancia() {
        return montoGanancia;
    }

    public void setMontoGanancia(String montoGanancia) {
        this.montoGanancia = montoGanancia;
    }

    public String getMesGanancia() {
        return mesGanancia;
    }

    public void setMesGanancia(String mesGanancia) {
        this.mesGanancia = mesGanancia;
    }

    public String getIdPuntoventa() {
        return idPuntoventa;
    }

    public void setIdPuntoventa(String idPuntoventa) {
        this.idPuntoventa = idPuntoventa;
    }

    public String getIdGanancia() {
        return idGanancia;
    }

    public void setIdGanancia(String idGanancia) {
        this.idGanancia = idGanancia;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
