package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis, which no reachable registry serves: it only keeps whether
 * it is enabled; the stand-in BarChart draws no axis.
 */
public class YAxis {

    private boolean activo = true;

    public void setEnabled(boolean activo) {
        this.activo = activo;
    }
}
