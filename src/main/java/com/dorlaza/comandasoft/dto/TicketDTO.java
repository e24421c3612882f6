/*
 * Holds one ticket entry as a mutable bean with plain accessors and no validation. encabezado,
 * orden and sincronizado are ints that start at 0 and keep any value set, while idTicket and texto
 * start as null.
 */
package com.dorlaza.comandasoft.dto;

public class TicketDTO {
    private String idTicket;
    private String texto;
    private int encabezado;
    private int orden;
    private int sincronizado;

    public String getIdTicket() {
        return idTicket;
    }

    public void setIdTicket(String idTicket) {
        this.idTicket = idTicket;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public int getEncabezado() {
        return encabezado;
    }

    public void setEncabezado(int encabezado) {
        this.encabezado = encabezado;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }
}
