/*
 * Three message severities, each returning its own name from getValor.
 */
package com.dordador.sesion.factory;

public enum PropiedadMensaje {

    ERROR("ERROR"),
    ALERTA("ALERTA"),
    AVISO("AVISO");

    private String valor;

    private PropiedadMensaje(String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }
}
