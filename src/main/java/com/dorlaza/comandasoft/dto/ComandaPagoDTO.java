package com.dorlaza.comandasoft.dto;

/**
 * One payment of an order in one payment form.
 */
public class ComandaPagoDTO {
    private String idComanda;
    /**
     * The id of forma_pago as a number: 1 cash, 2 card, 3 other.
     */
    private int idFormaPago;
    private double importe;

    public String getIdComanda() {
        return idComanda;
    }

    public void setIdComanda(String idComanda) {
        this.idComanda = idComanda;
    }

    public int getIdFormaPago() {
        return idFormaPago;
    }

    public void setIdFormaPago(int idFormaPago) {
        this.idFormaPago = idFormaPago;
    }

    public double getImporte() {
        return importe;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }
}
