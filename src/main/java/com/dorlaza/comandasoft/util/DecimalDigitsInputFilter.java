package com.dorlaza.comandasoft.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave more than the given number of digits after the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int decimales;

    public DecimalDigitsInputFilter(int decimales) {
        this.decimales = decimales;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String texto = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int punto = texto.indexOf('.');
        // null keeps the edit as typed; "" drops it.
        return punto >= 0 && texto.length() - punto - 1 > decimales ? "" : null;
    }
}
