package com.dorlaza.comandasoft.dto;

/**
 * An article offered in a category's product picker, with whether it is chosen for that
 * category. The article id is kept in id_menu.
 */
public class ProductosSeleccionDTO {
    private String id_menu;
    private String nombre;
    private String icono;
    private int activo;
    private boolean seleccionado;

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

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }
}
