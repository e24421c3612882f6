package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarChart, which no reachable registry serves. It keeps the data it
 * is given and draws one plain bar per entry, scaled to the largest, with the entry's label below
 * and the text of the data set's formatter above, in the data set's colours; without data it shows
 * its no-data text. Axes, legend, description and animation only keep what they are given.
 */
public class BarChart extends View {

    private BarData datos;
    private String textoSinDatos = "";
    private String descripcion = "";
    private int duracionX, duracionY;
    private final XAxis ejeX = new XAxis();
    private final YAxis ejeDerecho = new YAxis();
    private final Legend leyenda = new Legend();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData datos) {
        this.datos = datos;
        invalidate();
    }

    /**
     * Empties the chart, which then shows its no-data text.
     */
    public void clear() {
        datos = null;
        invalidate();
    }

    public void setNoDataText(String texto) {
        textoSinDatos = texto;
        invalidate();
    }

    public void setDescription(String descripcion) {
        this.descripcion = descripcion;
    }

    public void animateXY(int duracionX, int duracionY) {
        this.duracionX = duracionX;
        this.duracionY = duracionY;
    }

    public XAxis getXAxis() {
        return ejeX;
    }

    public YAxis getAxisRight() {
        return ejeDerecho;
    }

    public Legend getLegend() {
        return leyenda;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float densidad = getResources().getDisplayMetrics().density;
        Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        texto.setTextAlign(Paint.Align.CENTER);

        if (datos == null || datos.getDataSet().getEntries().isEmpty()) {
            texto.setColor(Color.BLACK);
            texto.setTextSize(12 * densidad);
            canvas.drawText(textoSinDatos, getWidth() / 2f, getHeight() / 2f, texto);
            return;
        }

        BarDataSet conjunto = datos.getDataSet();
        List<BarEntry> entradas = conjunto.getEntries();
        List<Integer> colores = conjunto.getColors();
        texto.setColor(conjunto.getValueTextColor());
        texto.setTextSize(conjunto.getValueTextSize() * densidad);
        float altoTexto = texto.getTextSize();

        float maximo = 0;
        for (BarEntry entrada : entradas)
            maximo = Math.max(maximo, entrada.getVal());

        // Room for the value above the tallest bar and for the label below the bars.
        float base = getHeight() - altoTexto * 1.5f;
        float alturaUtil = base - altoTexto * 1.5f;
        float ancho = getWidth() / (float) entradas.size();
        Paint barra = new Paint();
        ViewPortHandler puerto = new ViewPortHandler();

        for (int i = 0; i < entradas.size(); i++) {
            BarEntry entrada = entradas.get(i);
            float alto = maximo > 0 ? alturaUtil * entrada.getVal() / maximo : 0;
            float izquierda = i * ancho;
            barra.setColor(colores.isEmpty() ? Color.GRAY : colores.get(i % colores.size()));
            canvas.drawRect(izquierda + ancho * 0.1f, base - alto, izquierda + ancho * 0.9f, base, barra);

            String valor = conjunto.getValueFormatter() == null ? String.valueOf(entrada.getVal())
                    : conjunto.getValueFormatter().getFormattedValue(entrada.getVal(), entrada, 0, puerto);
            ajusta(texto, valor, ancho, altoTexto);
            canvas.drawText(valor, izquierda + ancho / 2, base - alto - altoTexto * 0.3f, texto);

            int x = entrada.getXIndex();
            String etiqueta = x >= 0 && x < datos.getXVals().size() ? datos.getXVals().get(x) : "";
            ajusta(texto, etiqueta, ancho, altoTexto);
            canvas.drawText(etiqueta, izquierda + ancho / 2, getHeight() - altoTexto * 0.3f, texto);
        }
    }

    /**
     * A text wider than its bar's width is drawn smaller, so neighbouring texts don't overlap.
     */
    private static void ajusta(Paint texto, String cadena, float ancho, float tamano) {
        texto.setTextSize(tamano);
        texto.setTextSize(tamano * Math.min(1, ancho * 0.95f / Math.max(1, texto.measureText(cadena))));
    }
}
