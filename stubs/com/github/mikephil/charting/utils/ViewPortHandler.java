package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler, which no reachable registry serves: the stand-in
 * BarChart passes one to the value formatter, which does not read it.
 */
public class ViewPortHandler {
}
