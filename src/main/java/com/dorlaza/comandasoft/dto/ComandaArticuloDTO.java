/*
 * Holds one line of an order. id_comanda links it to its ComandaDTO and id_articulo to the
 * article. Every field has a getter and setter except sincronizado, which can only be set.
 */
package com.dorlaza.comandasoft.dto;

/**
 * One article inside an order. id_estatus takes the ids of estatus_comanda (1 new, 2 printed,
 * 4 cancelled); dates are kept as text.
 */
public class ComandaArticuloDTO {
    /**
     * The line's own id is numeric, while the order and article ids it points to are text.
     */
    private int id_comanda_articulo;
    private String id_comanda;
    private String id_articulo;
    /**
     * Quantity and unit price are floats; the line amount is their product.
     */
    private float cantidad;
    /**
     * Example: cantidad 2 and precio 12.5 give a line amount of 25.0. A float keeps only about 7
     * significant digits, so large amounts are rounded.
     */
    private float precio;
    private int id_estatus;
    /**
     * inicio and fin are free text with no format enforced here, so any code that compares or
     * sorts them must agree on one format.
     */
    private String inicio;
    private String fin;
    /**
     * sincronizado is an int flag that can only be set, and it is 0 until setSincronizado is
     * called.
     */
    private int sincronizado;

    public int getId_comanda_articulo() {
        return id_comanda_articulo;
    }

    public void setId_comanda_articulo(int id_comanda_articulo) {
        this.id_comanda_articulo = id_comanda_articulo;
    }

    public String getId_comanda() {
        return id_comanda;
    }

    public void setId_comanda(String id_comanda) {
        this.id_comanda = id_comanda;
    }

    public String getId_articulo() {
        return id_articulo;
    }

    public void setId_articulo(String id_articulo) {
        this.id_articulo = id_articulo;
    }

    public float getCantidad() {
        return cantidad;
    }

    public void setCantidad(float cantidad) {
        this.cantidad = cantidad;
    }

    public float getPrecio() {
        return precio;
    }

    public void setPrecio(float precio) {
        this.precio = precio;
    }

    public int getId_estatus() {
        return id_estatus;
    }

    public void setId_estatus(int id_estatus) {
        this.id_estatus = id_estatus;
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
