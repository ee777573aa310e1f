/*
 * Mutable record for one sales transaction together with count and sum totals. It can be filled
 * through setters after the no-argument constructor, or all at once through the constructor that
 * takes every field in declared order. Values are stored exactly as given, with no validation or
 * conversion. Monetary fields such as monto and balancePendiente are text, while sumaTrans and
 * sumTransCancelada are doubles.
 */
package com.zenvador.zenvadorV2;

public class datosTransVentas {

    private String idtrans;
    private String notel;
    private String fecha;
    /**
     * Kept as text, so any arithmetic on it needs parsing by the caller first.
     */
    private String monto;
    private int idproducto;
    private int contadorTrans;
    private double sumaTrans;
    private int estado;
    private int cantTransCanceladas;
    private double sumTransCancelada;
    private String nombrecliente;
    private String plan_id;
    private String balancePendiente;

    /**
     * Leaves the Strings null, the ints 0 and the doubles 0.0 until the setters are called.
     */
    public datosTransVentas(){

    }

    /**
     * Arguments must follow the field order exactly. Several neighbours share a type, such as the
     * four leading Strings or the int and double pairs, so swapped arguments still compile and go
     * into the wrong fields.
     */
    public datosTransVentas(String idtrans, String notel, String fecha, String monto, int idproducto, int contadorTrans, double sumaTrans, int estado, int cantTransCanceladas, double sumTransCancelada, String nombrecliente, String plan_id, String balancePendiente ) {
        this.idtrans = idtrans;
        this.notel = notel;
        this.fecha = fecha;
        this.monto = monto;
        this.idproducto = idproducto;
        this.contadorTrans = contadorTrans;
        this.sumaTrans = sumaTrans;
        this.estado = estado;
        this.cantTransCanceladas = cantTransCanceladas;
        this.sumTransCancelada = sumTransCancelada;
        this.nombrecliente = nombrecliente;
        this.plan_id = plan_id;
        this.balancePendiente = balancePendiente;
    }

    public String getIdtrans() {
        return idtrans;
    }

    public void setIdtrans(String idtrans) {
        this.idtrans = idtrans;
    }

    public String getNotel() {
        return notel;
    }

    public void setNotel(String notel) {
        this.notel = notel;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public int getIdproducto() {
        return idproducto;
    }

    public void setIdproducto(int idproducto) {
        this.idproducto = idproducto;
    }

    public int getContadorTrans() {
        return contadorTrans;
    }

    public void setContadorTrans(int contadorTrans) {
        this.contadorTrans = contadorTrans;
    }

    public double getSumaTrans() {
        return sumaTrans;
    }

    public void setSumaTrans(double sumaTrans) {
        this.sumaTrans = sumaTrans;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getCantTransCanceladas() {
        return cantTransCanceladas;
    }

    public void setCantTransCanceladas(int cantTransCanceladas) {
        this.cantTransCanceladas = cantTransCanceladas;
    }

    public double getSumTransCancelada() {
        return sumTransCancelada;
    }

    public void setSumTransCancelada(double sumTransCancelada) {
        this.sumTransCancelada = sumTransCancelada;
    }

    public String getNombrecliente() {
        return nombrecliente;
    }

    public void setNombrecliente(String nombrecliente) {
        this.nombrecliente = nombrecliente;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getBalancePendiente() {
        return balancePendiente;
    }

    public void setBalancePendiente(String balancePendiente) {
        this.balancePendiente = balancePendiente;
    }



}
