/*
 * Holds a module's id, name, description and icon name. It is Serializable because modules travel
 * inside the SesionDTO that Ejemplo serializes. Description and icon have setters but no getters.
 */
package com.dordador.sesion.dto;

import java.io.Serializable;

/**
 * A menu module granted to the user's profile.
 */
public class ModuloSesionDTO implements Serializable {

    private String idModulo;
    private String nombre;
    private String descripcion;
    private String icono;

    public String getIdModulo() {
        return idModulo;
    }

    public void setIdModulo(String idModulo) {
        this.idModulo = idModulo;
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

    public void setIcono(String icono) {
        this.icono = icono;
    }

}
