/*
 * Fixed web constants: page addresses, the INICIO page id that Sesion.getSesion admits without a
 * module, and the session key for the user id.
 */
package com.dordador.sesion.factory;

public enum PropiedadWeb {
    
    URL_ACCESO("acceso.jsf"),
    URL_INICIO("inicio.jsf"),
    URL_CONFIGURACION("configuracion.jsf"),
    ID_INICIO("INICIO"),
    ATRIBUTO_USUARIO("usuario");
    
    private String valor;

    private PropiedadWeb(String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

}
