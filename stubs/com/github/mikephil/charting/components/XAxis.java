package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis, which no reachable registry serves: it only keeps the
 * position it is given; the stand-in BarChart always draws its labels below the bars.
 */
public class XAxis {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition posicion = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition posicion) {
        this.posicion = posicion;
    }
}
