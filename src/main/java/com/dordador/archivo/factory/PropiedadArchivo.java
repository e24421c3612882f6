/*
 * Names file formats; JPG supplies the "jpg" name that the image methods pass to ImageIO.write.
 */
package com.dordador.archivo.factory;

public enum PropiedadArchivo {

    JPG("jpg");

    private String valor;

    private PropiedadArchivo (String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

}
