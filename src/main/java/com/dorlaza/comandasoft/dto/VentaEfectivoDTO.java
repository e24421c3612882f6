/*
 * Represents one cash movement tied to a cut. CorteDelegate and MenuPrincipalDelegate pass the
 * whole object to insertMovimiento, and getVentaEfectivoList returns lists of it for a given cut
 * and entradaSalida value. Fields are private with plain getters and setters and no checks, so the
 * DAO receives exactly what the caller set.
 */
package com.dorlaza.comandasoft.dto;

public class VentaEfectivoDTO {
    private String idVentaEfectivo;
    private String idCorte;
    private String fecha;
    /**
     * Typed as a String, like the entradaSalida argument taken by getMovimientos and
     * getVentaEfectivoList; this class places no limit on its value.
     */
    private String entradaSalida;
    /**
     * Starts at 0.0, and is a float like the movement totals getMovimientos returns.
     */
    private float importe;
    private String idTienda;
    private String idTerminal;
    private String idUsuario;
    private String comentario;
    private int sincronizado;

    public String getIdVentaEfectivo() {
        return idVentaEfectivo;
    }

    public void setIdVentaEfectivo(String idVentaEfectivo) {
        this.idVentaEfectivo = idVentaEfectivo;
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

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public float getImporte() {
        return importe;
    }

    public void setImporte(float importe) {
        this.importe = importe;
    }

    public String getEntradaSalida() {
        return entradaSalida;
    }

    public void setEntradaSalida(String entradaSalida) {
        this.entradaSalida = entradaSalida;
    }

    public String getIdCorte() {
        return idCorte;
    }

    public void setIdCorte(String idCorte) {
        this.idCorte = idCorte;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }
}
