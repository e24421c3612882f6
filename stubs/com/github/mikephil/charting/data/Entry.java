package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's Entry, which no reachable registry serves: a value, the index of
 * its label and an object the caller attaches.
 */
public class Entry {

    private final float valor;
    private final int indiceX;
    private final Object datos;

    public Entry(float valor, int indiceX, Object datos) {
        this.valor = valor;
        this.indiceX = indiceX;
        this.datos = datos;
    }

    public float getVal() {
        return valor;
    }

    public int getXIndex() {
        return indiceX;
    }
}
