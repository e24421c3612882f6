package com.dorlaza.comandasoft.dto;

/**
 * One line of the articles sold in a cut: the article name, the quantity sold and the amount.
 */
public class ArticuloDetalleDTO {
    private String articulo;
    private int cantidad;
    /**
     * The amount sold, as a float, so it is not stored exactly.
     */
    private float precio;

    public String getArticulo() {
        return articulo;
    }

    public void setArticulo(String articulo) {
        this.articulo = articulo;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public float getPrecio() {
        return precio;
    }

    public void setPrecio(float precio) {
        this.precio = precio;
    }
}
