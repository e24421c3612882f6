package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend, which no reachable registry serves: it only keeps whether
 * it is enabled; the stand-in BarChart draws no legend.
 */
public class Legend {

    private boolean activo = true;

    public void setEnabled(boolean activo) {
        this.activo = activo;
    }
}
