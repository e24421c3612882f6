/*
 * Holds a page's id, name, description and URL. It is Serializable so pages can be saved with
 * their session. The description can be set but has no getter, so readers get only the id, name
 * and URL.
 */
package com.dordador.sesion.dto;

import java.io.Serializable;

/**
 * A page of a module, or the current page of the session.
 */
public class PaginaSesionDTO implements Serializable {

    private String idPagina;
    private String nombre;
    private String descripcion;
    private String url;

    public String getIdPagina() {
        return idPagina;
    }

    public void setIdPagina(String idPagina) {
        this.idPagina = idPagina;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
