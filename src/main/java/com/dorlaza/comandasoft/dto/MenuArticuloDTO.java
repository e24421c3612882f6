package com.dorlaza.comandasoft.dto;

/**
 * The link between a menu (category) and one of its articles.
 */
public class MenuArticuloDTO {
    private String id_menu;
    private String id_articulo;
    private int orden;
    private int activo;

    public void setId_menu(String id_menu) {
        this.id_menu = id_menu;
    }

    public void setId_articulo(String id_articulo) {
        this.id_articulo = id_articulo;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }
}
