package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry, which no reachable registry serves: one bar's value, the
 * index of its label and an object the caller attaches.
 */
public class BarEntry extends Entry {

    public BarEntry(float valor, int indiceX, Object datos) {
        super(valor, indiceX, datos);
    }
}
