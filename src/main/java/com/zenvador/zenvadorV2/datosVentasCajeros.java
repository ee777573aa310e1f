/*
 * Holds one cashier's sales figures: two transaction counts, two double totals and the cashier's
 * name. The adapter in this package shows only the name, the plain count and the plain total.
 */
package com.zenvador.zenvadorV2;

public class datosVentasCajeros {

    private int Transacciones;
    private int tTransacciones;
    private double Total;
    private double tTotal;
    private String nombreCajero;

    public datosVentasCajeros() {
    }

    /**
     * Arguments are assigned by position; Transacciones and Total differ from their parameters
     * only in case, so they need no "this.".
     */
    public datosVentasCajeros(int transacciones, int tTransacciones, double total, double tTotal, String nombreCajero) {
        Transacciones = transacciones;
        this.tTransacciones = tTransacciones;
        Total = total;
        this.tTotal = tTotal;
        this.nombreCajero = nombreCajero;
    }

    public int getTransacciones() {
        return Transacciones;
    }

    public void setTransacciones(int transacciones) {
        Transacciones = transacciones;
    }

    public int gettTransacciones() {
        return tTransacciones;
    }

    public void settTransacciones(int tTransacciones) {
        this.tTransacciones = tTransacciones;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

    public double gettTotal() {
        return tTotal;
    }

    public void settTotal(double tTotal) {
        this.tTotal = tTotal;
    }

    public String getNombreCajero() {
        return nombreCajero;
    }

    public void setNombreCajero(String nombreCajero) {
        this.nombreCajero = nombreCajero;
    }
}
