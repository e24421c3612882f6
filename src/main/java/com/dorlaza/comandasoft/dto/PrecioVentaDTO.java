/*
 * Carries one sale price for an article between ProductoDelegate and PrecioVentaDAO, as private
 * fields behind plain getters and setters with no checks. The start date is a String stored as
 * given, and the price is a float that reads as 0.0 until set.
 */
package com.dorlaza.comandasoft.dto;

public class PrecioVentaDTO {
    private String idArticulo;
    private String idCondicionPago;
    private String idGrupoPrecio;
    private String fechaInicio;
    private float precio;

    public String getIdGrupoPrecio() {
        return idGrupoPrecio;
    }

    public void setIdGrupoPrecio(String idGrupoPrecio) {
        this.idGrupoPrecio = idGrupoPrecio;
    }

    public String getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(String idArticulo) {
        this.idArticulo = idArticulo;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public float getPrecio() {
        return precio;
    }

    public void setPrecio(float precio) {
        this.precio = precio;
    }

    public String getIdCondicionPago() {
        return idCondicionPago;
    }

    public void setIdCondicionPago(String idCondicionPago) {
        this.idCondicionPago = idCondicionPago;
    }
}
