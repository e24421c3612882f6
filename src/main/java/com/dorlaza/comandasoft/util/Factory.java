package com.dorlaza.comandasoft.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dorlaza.comandasoft.Productos;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: opens and closes the app's database, formats amounts, quantities and dates, and
 * reads text typed as a number. Numbers always use a point for decimals, whatever the locale.
 */
public class Factory {

    private static final String BASE_DATOS = "comandasoft.db";
    /**
     * The newest case of SQLite.onUpgrade; raising it runs that case on existing databases.
     */
    private static final int VERSION = 5;

    public static SQLiteDatabase getBaseDatos(Context contexto) {
        return new SQLite(contexto, BASE_DATOS, null, VERSION).getWritableDatabase();
    }

    public static void close(SQLiteDatabase db) {
        db.close();
    }

    /**
     * Money text, for example 1234.5 gives "$ 1,234.50".
     */
    public static String moneda(double importe) {
        return "$ " + new DecimalFormat("###,###,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(importe);
    }

    /**
     * Two decimals with a point and no grouping, for example 0 gives "0.00" and 1234.5 "1234.50".
     */
    public static String decimal(double importe) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(importe);
    }

    /**
     * A quantity as a whole number with no grouping, so textoDecimal reads it back.
     */
    public static String entero(double cantidad) {
        return new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US)).format(cantidad);
    }

    /**
     * The number in the text, or 0 when the text is empty or no number.
     */
    public static double textoDecimal(String texto) {
        try {
            return Double.parseDouble(texto.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The current date and time as "yyyy-MM-dd HH:mm:ss", the form the queries compare.
     */
    public static String formatoFechaHora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The current date and time as digits, "yyyyMMddHHmmss", used as a new row's id.
     */
    public static String formatoFechaId() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static Bitmap getBitmap(Uri uri, Context contexto) {
        return Productos.getBitmap(uri, contexto);
    }
}
