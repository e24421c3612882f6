package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarData, which no reachable registry serves: the labels of the x
 * positions and the one data set drawn over them.
 */
public class BarData {

    private final List<String> etiquetas;
    private final BarDataSet conjunto;

    public BarData(List<String> etiquetas, BarDataSet conjunto) {
        this.etiquetas = etiquetas;
        this.conjunto = conjunto;
    }

    public List<String> getXVals() {
        return etiquetas;
    }

    public BarDataSet getDataSet() {
        return conjunto;
    }
}
