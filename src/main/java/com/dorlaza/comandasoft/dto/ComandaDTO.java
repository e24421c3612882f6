/*
 * Holds one order's header: where it was taken (table, store, terminal), by which user, in which
 * cut, for which customer and invoice, plus its status, amounts and times. Most fields have a
 * getter and setter; id_cliente, id_factura, comentario and sincronizado can only be set.
 */
package com.dorlaza.comandasoft.dto;

/**
 * One order (comanda) of a table within a cut. Dates are kept as text and amounts as floats;
 * nothing is checked here.
 */
public class ComandaDTO {
    /**
     * The order id is text, and ComandaArticuloDTO.id_comanda holds the same value for each line
     * of this order.
     */
    private String id_comanda;
    private String id_mesa;
    private String id_tienda;
    private String id_terminal;
    private String id_usuario;
    private String id_corte;
    private String id_cliente;
    private String id_factura;
    private String comentario;
    /**
     * Status id from estatus_comanda; 6 is closed.
     */
    private int id_estatus;
    /**
     * abierta is a separate int from id_estatus. The open flag and the closed status 6 can
     * therefore be set independently, and nothing here keeps them in step.
     */
    private int abierta;
    /**
     * Nothing here derives one amount from another. For example, total 85.5 and pago 100 give
     * cambio 14.5 only if the caller sets it; all three are floats.
     */
    private float total;
    private float pago;
    private float cambio;
    /**
     * fecha, inicio and fin are plain strings, so ordering or comparing orders by time depends on
     * the format the writer used.
     */
    private String fecha;
    private String inicio;
    private String fin;
    /**
     * sincronizado can only be set, and it is 0 by default.
     */
    private int sincronizado;

    public String getId_comanda() {
        return id_comanda;
    }

    public void setId_comanda(String id_comanda) {
        this.id_comanda = id_comanda;
    }

    public String getId_mesa() {
        return id_mesa;
    }

    public void setId_mesa(String id_mesa) {
        this.id_mesa = id_mesa;
    }

    public String getId_tienda() {
        return id_tienda;
    }

    public void setId_tienda(String id_tienda) {
        this.id_tienda = id_tienda;
    }

    public String getId_terminal() {
        return id_terminal;
    }

    public void setId_terminal(String id_terminal) {
        this.id_terminal = id_terminal;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getId_corte() {
        return id_corte;
    }

    public void setId_corte(String id_corte) {
        this.id_corte = id_corte;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public void setId_factura(String id_factura) {
        this.id_factura = id_factura;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getId_estatus() {
        return id_estatus;
    }

    public void setId_estatus(int id_estatus) {
        this.id_estatus = id_estatus;
    }

    public int getAbierta() {
        return abierta;
    }

    public void setAbierta(int abierta) {
        this.abierta = abierta;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getPago() {
        return pago;
    }

    public void setPago(float pago) {
        this.pago = pago;
    }

    public float getCambio() {
        return cambio;
    }

    public void setCambio(float cambio) {
        this.cambio = cambio;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getInicio() {
        return inicio;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public String getFin() {
        return fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }
}
