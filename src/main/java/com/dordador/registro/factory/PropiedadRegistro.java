/*
 * Supplies Registro with the log path, the size limit at which the file restarts, and the entry
 * level labels.
 */
package com.dordador.registro.factory;

public enum PropiedadRegistro {

    ARCHIVO("C:\\sistema\\error.log"),
    CAPACIDAD("5242880"),
    AVISO("Aviso"),
    ERROR("Error");
    
    private String valor;
    
    private PropiedadRegistro(String valor){
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

}
