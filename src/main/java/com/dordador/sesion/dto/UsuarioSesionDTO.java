/*
 * Plain holder with one getter and one setter per field. It is Serializable so the user is written
 * along with the rest of the session.
 */
package com.dordador.sesion.dto;

import java.io.Serializable;

/**
 * The logged-in user as SesionDAO reads it: ids, names, profile, company and whether the account
 * is active.
 */
public class UsuarioSesionDTO implements Serializable {

    private String idUsuario;
    private String idPerfil;
    /**
     * The profile name is kept next to idPerfil. Ejemplo prints it in parentheses together with
     * the company.
     */
    private String perfil;
    private String nombre;
    private String paterno;
    private String materno;
    /**
     * activo is a primitive boolean, so a user built without calling setActivo counts as inactive
     * (false).
     */
    private boolean activo;
    private String empresa;

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(String idPerfil) {
        this.idPerfil = idPerfil;
    }

    public String getPerfil() {
        return perfil;
    }

    public void setPerfil(String perfil) {
        this.perfil = perfil;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPaterno() {
        return paterno;
    }

    public void setPaterno(String paterno) {
        this.paterno = paterno;
    }

    public String getMaterno() {
        return materno;
    }

    public void setMaterno(String materno) {
        this.materno = materno;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

}
