/*
 * Data holder for one product's sales summary: a transaction count, a sales total, costs and
 * profit, plus four t-prefixed values. It computes nothing, so the t-values are whatever the
 * caller passes and are not sums of the per-product values.
 */
package com.zenvador.zenvadorV2;

public class datosResumenVentas {
    /**
     * These five fields are public, so callers can change them directly as well as through the
     * setters; the four t-fields are private.
     */
    public int idProducto, CantTrx;
        public double total, costos, beneficios;
        /**
         * Held as a double although CantTrx is an int, so the count passed here can have a
         * fractional part.
         */
        private double tCantTrx;
        private double tTotal;
        private double tCostos;
        private double tBeneficios;

        /**
         * Leaves every number at zero.
         */
        public datosResumenVentas() {
        }

        /**
         * The nine arguments are stored unchanged, in the order the fields are declared.
         */
        public datosResumenVentas(int idProducto, int cantTrx, double total, double costos, double beneficios, double tCantTrx, double tTotal, double tCostos, double tBeneficios) {
            this.idProducto = idProducto;
            CantTrx = cantTrx;
            this.total = total;
            this.costos = costos;
            this.beneficios = beneficios;
            this.tCantTrx = tCantTrx;
            this.tTotal = tTotal;
            this.tCostos = tCostos;
            this.tBeneficios = tBeneficios;
        }

        public int getIdProducto() {
            return idProducto;
        }

        public void setIdProducto(int idProducto) {
            this.idProducto = idProducto;
        }

        public int getCantTrx() {
            return CantTrx;
        }

        public void setCantTrx(int cantTrx) {
            CantTrx = cantTrx;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getCostos() {
            return costos;
        }

        public void setCostos(double costos) {
            this.costos = costos;
        }

        public double getBeneficios() {
            return beneficios;
        }

        public void setBeneficios(double beneficios) {
            this.beneficios = beneficios;
        }

    public double gettCantTrx() {
        return tCantTrx;
    }

    public void settCantTrx(double tCantTrx) {
        this.tCantTrx = tCantTrx;
    }

    public double gettTotal() {
        return tTotal;
    }

    public void settTotal(double tTotal) {
        this.tTotal = tTotal;
    }

    public double gettCostos() {
        return tCostos;
    }

    public void settCostos(double tCostos) {
        this.tCostos = tCostos;
    }

    public double gettBeneficios() {
        return tBeneficios;
    }

    public void settBeneficios(double tBeneficios) {
        this.tBeneficios = tBeneficios;
    }
}
