package com.dorlaza.comandasoft.dto;

/**
 * One article (product) of the menu. imagen holds the name of its picture file.
 */
public class ArticuloDTO {
    private String id_articulo;
    private String nombre;
    private String imagen;
    /**
     * 1 shows the article and 0 hides it.
     */
    private int activo;

    public String getId_articulo() {
        return id_articulo;
    }

    public void setId_articulo(String id_articulo) {
        this.id_articulo = id_articulo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public int getActivo() {
        return activo;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }
}
