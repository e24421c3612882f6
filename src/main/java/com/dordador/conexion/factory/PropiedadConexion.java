/*
 * Holds the JNDI names: the environment context root and the data source name looked up under it.
 */
package com.dordador.conexion.factory;

public enum PropiedadConexion {

    CONTEXT("java:comp/env"),
    JNDI("jdbc/dorlaza");

    private String valor;

    private PropiedadConexion (String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

}
