/*
 * Plain data holder for one invoice row: an id, a balance, a type, a date and a due date, plus a
 * count and a total amount. The adapter reads the id, balance, type and both dates. The class
 * computes nothing, so the count and total are only what a caller sets.
 */
package com.zenvador.zenvadorV2;

public class datosFacturasClickWireless {
    private int idFactura;
    private double balance;
    private String tipo;
    /**
     * Dates are kept as text and shown unparsed, so their format is whatever the caller supplies.
     */
    private String fecha;
    private String fecha_vencimiento;

    private int cantFacturas; //CantidadDeEsteItem
    private double totalFacturas; //TotalMontoDeEsteItem



    /**
     * Leaves every field at its default: zero for the numbers and null for the strings.
     */
    public datosFacturasClickWireless() {
    }

    /**
     * Arguments are stored exactly as given, with no checks or rounding.
     */
    public datosFacturasClickWireless(int idFactura, double balance, String tipo,
                                      String fecha, String fecha_vencimiento, int cantFacturas,
                                      double totalFacturas) {
        this.idFactura = idFactura;
        this.balance = balance;
        this.tipo = tipo;
        this.fecha = fecha;
        this.fecha_vencimiento = fecha_vencimiento;
        this.cantFacturas = cantFacturas;
        this.totalFacturas = totalFacturas;
    }

    public int getIdFactura() {
        return idFactura;
    }

    public void setIdFactura(int idFactura) {
        this.idFactura = idFactura;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getFecha_vencimiento() {
        return fecha_vencimiento;
    }

    public void setFecha_vencimiento(String fecha_vencimiento) {
        this.fecha_vencimiento = fecha_vencimiento;
    }

    public int getCantFacturas() {
        return cantFacturas;
    }

    public void setCantFacturas(int cantFacturas) {
        this.cantFacturas = cantFacturas;
    }

    public double getTotalFacturas() {
        return totalFacturas;
    }

    public void setTotalFacturas(double totalFacturas) { this.totalFacturas = totalFacturas; }
}
