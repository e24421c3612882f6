/*
 * Plain holder for one grid cell, with a getter and setter for every field, sincronizado included.
 */
package com.dorlaza.comandasoft.dto;

/**
 * One table of the grid. id_tipo_mesa takes the ids of tipo_mesa (1 dining room, 2 take-away,
 * 3 delivery, 4 empty cell).
 */
public class MesaDTO {
    private String id_mesa;
    private String nombre;
    /**
     * id_tipo_mesa is a primitive int, so a new MesaDTO has type 0, which is none of the four
     * tipo_mesa ids until a setter runs.
     */
    private int id_tipo_mesa;
    /**
     * orden is a plain int with no range or uniqueness checked here.
     */
    private int orden;
    /**
     * color is free text; no format is checked in this class.
     */
    private String color;
    private int sincronizado;

    public String getId_mesa() {
        return id_mesa;
    }

    public void setId_mesa(String id_mesa) {
        this.id_mesa = id_mesa;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getId_tipo_mesa() {
        return id_tipo_mesa;
    }

    public void setId_tipo_mesa(int id_tipo_mesa) {
        this.id_tipo_mesa = id_tipo_mesa;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }
}
