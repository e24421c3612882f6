package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet, which no reachable registry serves: the bars, their
 * colours (used in turn), and the colour, size (in dp) and formatter of the value texts.
 */
public class BarDataSet {

    private final List<BarEntry> entradas;
    private final String etiqueta;
    private List<Integer> colores = new ArrayList<>();
    private int colorTexto = Color.BLACK;
    private float tamanoTexto = 12;
    private ValueFormatter formato;

    public BarDataSet(List<BarEntry> entradas, String etiqueta) {
        this.entradas = entradas;
        this.etiqueta = etiqueta;
    }

    public List<BarEntry> getEntries() {
        return entradas;
    }

    public void setColors(List<Integer> colores) {
        this.colores = colores;
    }

    public List<Integer> getColors() {
        return colores;
    }

    public void setValueTextColor(int color) {
        colorTexto = color;
    }

    public int getValueTextColor() {
        return colorTexto;
    }

    public void setValueTextSize(float tamano) {
        tamanoTexto = tamano;
    }

    public float getValueTextSize() {
        return tamanoTexto;
    }

    public void setValueFormatter(ValueFormatter formato) {
        this.formato = formato;
    }

    public ValueFormatter getValueFormatter() {
        return formato;
    }
}
