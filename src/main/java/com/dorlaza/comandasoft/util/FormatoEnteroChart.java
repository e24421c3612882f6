/*
 * Formats chart values for the MPAndroidChart charting library, either as whole numbers or as
 * amounts with two decimals and a "$ " prefix. The constructor picks a DecimalFormat pattern from
 * the mode string, and getFormattedValue applies it. Group and decimal separators follow the
 * default locale.
 */
package com.dorlaza.comandasoft.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class FormatoEnteroChart implements ValueFormatter {

    String format;
    private DecimalFormat mFormat;

    public FormatoEnteroChart(String format){
        this.format = format;
        switch (format){
            case "ENTERO":
                mFormat = new DecimalFormat("###,###,##0");
                break;
            case "MONEDA":
                mFormat = new DecimalFormat("###,###,##0.00");
                break;
        }
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        String text = "";
        // For example, 1234.25 gives "1,234" as ENTERO and "$ 1,234.25" as MONEDA under an English
        // locale. DecimalFormat rounds half-even, so 1234.5 as ENTERO gives "1,234".
        switch (format){
            case "ENTERO":
                text = mFormat.format(value);
                break;
            case "MONEDA":
                text = "$ " + mFormat.format(value);
                break;
            default:
                text = mFormat.format(value);
                break;
        }
        return text;
    }

}
