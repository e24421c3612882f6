package com.dorlaza.comandasoft.dto;

/**
 * One menu category, or an article listed like one: name, icon name, colour as "#RRGGBB" or
 * "#AARRGGBB" text, order and active flag.
 */
public class MenuDTO {
    private String id_menu;
    private String nombre;
    private int orden;
    /**
     * Name of a drawable resource, looked up by name.
     */
    private String icono;
    private String color;
    private int activo;
    private String impresora;
    private int sincronizado;

    public String getId_menu() {
        return id_menu;
    }

    public void setId_menu(String id_menu) {
        this.id_menu = id_menu;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getActivo() {
        return activo;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }

    public void setImpresora(String impresora) {
        this.impresora = impresora;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }
}
