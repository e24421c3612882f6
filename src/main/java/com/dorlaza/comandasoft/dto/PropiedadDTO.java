package com.dorlaza.comandasoft.dto;

/**
 * One setting the user may edit: nombre holds the property id (such as CODIGO), valor its
 * value as text, and descripcion what it does.
 */
public class PropiedadDTO {
    private String nombre;
    private String valor;
    private String descripcion;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
