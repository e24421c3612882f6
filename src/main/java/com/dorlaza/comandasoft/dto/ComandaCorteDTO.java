/*
 * Holds one cash-cut record as a mutable bean: a private field per value with a matching getter
 * and setter, and no validation, conversion or derived values. Dates are plain Strings kept
 * exactly as set, cash amounts are float, and abierto and sincronizado are ints, so any integer is
 * stored and returned unchanged. CorteDelegate.getCorte returns this type, while closing a cut
 * through CorteDelegate passes the final cash, end date and user as separate arguments rather than
 * through this object.
 */
package com.dorlaza.comandasoft.dto;

public class ComandaCorteDTO {
    private String idCorte;
    private String idTienda;
    private String idTerminal;
    private String fechaInicio;
    private String fechaFin;
    /**
     * Both cash fields default to 0.0 until set, so an unset value can't be told apart from a real
     * zero.
     */
    private float efectivoInicio;
    private float efectivoFin;
    private String idUsuarioInicio;
    private String idUsuarioFin;
    private int abierto;
    private int sincronizado;

    public String getIdCorte() {
        return idCorte;
    }

    public void setIdCorte(String idCorte) {
        this.idCorte = idCorte;
    }

    public String getIdTienda() {
        return idTienda;
    }

    public void setIdTienda(String idTienda) {
        this.idTienda = idTienda;
    }

    public String getIdTerminal() {
        return idTerminal;
    }

    public void setIdTerminal(String idTerminal) {
        this.idTerminal = idTerminal;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public float getEfectivoInicio() {
        return efectivoInicio;
    }

    public void setEfectivoInicio(float efectivoInicio) {
        this.efectivoInicio = efectivoInicio;
    }

    public float getEfectivoFin() {
        return efectivoFin;
    }

    public void setEfectivoFin(float efectivoFin) {
        this.efectivoFin = efectivoFin;
    }

    public String getIdUsuarioInicio() {
        return idUsuarioInicio;
    }

    public void setIdUsuarioInicio(String idUsuarioInicio) {
        this.idUsuarioInicio = idUsuarioInicio;
    }

    public String getIdUsuarioFin() {
        return idUsuarioFin;
    }

    public void setIdUsuarioFin(String idUsuarioFin) {
        this.idUsuarioFin = idUsuarioFin;
    }

    public int getAbierto() {
        return abierto;
    }

    public void setAbierto(int abierto) {
        this.abierto = abierto;
    }

    public int getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }
}
