/*
 * Carries the five parts of a license between Licencia's parse and build steps. A new instance has
 * an empty serie, which Licencia reads as "no license", and a vigencia set to the moment it was
 * created.
 */
package com.dordador.sesion.dto;

import java.io.Serializable;
import java.util.Date;

public class LicenciaDTO implements Serializable {

    private String serie;
    private Date vigencia;
    private int maxEmpresas;
    private int maxTiendas;
    /**
     * Values 1, 2 and 3 select the date-only, MAC-bound and drive-bound checks in
     * Licencia.isLicenciaValida, and any other value makes the license invalid.
     */
    private int tipo;

    public LicenciaDTO() {
        serie = "";
        vigencia = new Date();
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public Date getVigencia() {
        return vigencia;
    }

    public void setVigencia(Date vigencia) {
        this.vigencia = vigencia;
    }

    public int getMaxEmpresas() {
        return maxEmpresas;
    }

    public void setMaxEmpresas(int maxEmpresas) {
        this.maxEmpresas = maxEmpresas;
    }

    public int getMaxTiendas() {
        return maxTiendas;
    }

    public void setMaxTiendas(int maxTiendas) {
        this.maxTiendas = maxTiendas;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

}
