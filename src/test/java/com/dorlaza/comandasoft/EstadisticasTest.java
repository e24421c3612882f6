/*
 * Statistics from the drawer of MenuPrincipal: the sales tab by days, weeks and months
 * with the date pickers, traffic by hour, products sold and the average ticket; and the
 * year of sample orders of Comanda.poblarBase. Orders are seeded with plain SQL.
 */
package com.dorlaza.comandasoft;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlaza.comandasoft.util.Factory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.dorlaza.comandasoft.PrincipalTest.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit makes a new instance of this class for each test, so the order counter below starts again
 * at 0 in every test.
 */
@RunWith(RobolectricTestRunner.class)
public class EstadisticasTest {

    /**
     * A running count appended to each seeded order id, so two orders with the same timestamp
     * still get different ids.
     */
    private int comandas;

    /** The dates shown, the pickers and the range queried agree, also on a rebuilt tab. */
    @Test
    public void ventasPorDiasConElSelectorDeFechas() {
        // Sales by day add up the totals of one date, so the 100 and the 50 of 26 February make
        // the first bar's 150.
        comanda("2024-02-26 10:00:00", 100, 6);
        comanda("2024-02-26 20:00:00", 50, 6);
        // An order of status 4 is expected to count for nothing: the 27th shows $ 0.00 even though
        // it holds 70.
        comanda("2024-02-27 12:00:00", 70, 4);
        // An order of an earlier cut that falls on a later day still counts on its day.
        sql("UPDATE comanda SET id_corte=? WHERE id_comanda=?", "C0", comanda("2024-02-29 09:30:00", 80, 6));
        // This 20 at 23:00 is the last day's bar.
        comanda("2024-03-04 23:00:00", 20, 6);
        // This order at 00:30 of 5 March falls after the range, so its 999 appears in no bar.
        comanda("2024-03-05 00:30:00", 999, 6);
        MenuPrincipal a = abreEstadisticas();

        // Before any pick, the start label and its picker show today, and the end label shows
        // today plus seven days.
        Calendar hoy = Calendar.getInstance();
        assertEquals(fecha(hoy), texto(a, R.id.textViewFechaInicio));
        DatePickerDialog selector = selector(a, R.id.textViewFechaInicio);
        assertEquals(fecha(hoy), fecha(selector));
        hoy.add(Calendar.DATE, 7);
        assertEquals(fecha(hoy), texto(a, R.id.textViewFechaFin));

        // Picking 26 February moves the end to seven days later. 2024 is a leap year, so that is 4
        // March, and the chart has 8 bars, from day 26 to day 4.
        selector.updateDate(2024, Calendar.FEBRUARY, 26);
        acepta(selector);
        assertEquals("26 / 2 / 2024", texto(a, R.id.textViewFechaInicio));
        assertEquals("4 / 3 / 2024", texto(a, R.id.textViewFechaFin));
        // The end picker opens on the end label's date.
        assertEquals("4 / 3 / 2024", fecha(selector(a, R.id.textViewFechaFin)));
        // The end picker opened just above is accepted unchanged, so the range stays 26 February
        // to 4 March.
        acepta((DatePickerDialog) ShadowDialog.getLatestDialog());

        // Each bar gives its amount and then its day: 26 is 150, 27 is 0 (status 4), 28 is 0, 29
        // is 80 (cut C0), 1 to 3 March are 0, and 4 is 20.
        String esperada = "$ 150.00 26 $ 0.00 27 $ 0.00 28 $ 80.00 29 $ 0.00 1 $ 0.00 2 $ 0.00 3 $ 20.00 4";
        clic(a, R.id.buttonGenerarDia);
        assertEquals(esperada, grafica(a, R.id.barChartIndicadorVenta));

        // Back from the third tab the sales tab is built again, on the picked dates.
        pestana(a, 2);
        pestana(a, 0);
        assertEquals("26 / 2 / 2024", texto(a, R.id.textViewFechaInicio));
        assertEquals("4 / 3 / 2024", texto(a, R.id.textViewFechaFin));
        clic(a, R.id.buttonGenerarDia);
        assertEquals(esperada, grafica(a, R.id.barChartIndicadorVenta));

        // Moving the end to 6 March makes 26 February to 6 March a span of 9 days, which is over
        // the limit.
        selector = selector(a, R.id.textViewFechaFin);
        selector.updateDate(2024, Calendar.MARCH, 6);
        acepta(selector);
        clic(a, R.id.buttonGenerarDia);
        // The refused range shows a toast, and the chart drops its earlier bars for its no-data
        // text.
        assertEquals("El rango de fechas no puede ser mayor a 7 días", ShadowToast.getTextOfLatestToast());
        assertEquals("Seleccione el periodo a graficar", grafica(a, R.id.barChartIndicadorVenta));
    }

    @Test
    public void ventasPorSemanasYPorMeses() {
        // These orders use the current year so that the year spinner's last item finds them; the
        // 2024 and 2025 orders serve the later picks.
        int anio = Calendar.getInstance().get(Calendar.YEAR);
        comanda(anio + "-03-01 10:00:00", 100, 6);
        comanda(anio + "-03-01 21:00:00", 50, 6);
        comanda(anio + "-03-20 12:00:00", 70, 6);
        // April's 500 lies outside March and must reach no week.
        comanda(anio + "-04-01 12:00:00", 500, 6);
        comanda("2024-01-10 10:00:00", 100, 6);
        comanda("2024-03-02 10:00:00", 40, 6);
        comanda("2024-03-30 10:00:00", 60, 6);
        comanda("2024-03-31 10:00:00", 300, 4);
        comanda("2024-12-31 23:00:00", 10, 6);
        comanda("2025-01-01 10:00:00", 900, 6);
        MenuPrincipal a = abreEstadisticas();

        // Filter position 1 shows the week row; week spinner position 2 is March, going by the
        // expected totals.
        selecciona(a, R.id.spinnerFiltro, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutSemana).getVisibility());
        selecciona(a, R.id.spinnerSemana, 2);
        Spinner semanaAnio = a.findViewById(R.id.spinnerSemanaAnio);
        // The year spinner ends at the current year.
        assertEquals(String.valueOf(anio), semanaAnio.getItemAtPosition(semanaAnio.getCount() - 1));
        selecciona(a, R.id.spinnerSemanaAnio, semanaAnio.getCount() - 1);
        clic(a, R.id.buttonGenerarSemana);
        // Which week of March holds the 20th depends on the year and on the default calendar's
        // week rules, so the expected bar is found with the same Calendar instead of being written
        // out.
        Calendar c = Calendar.getInstance();
        c.set(anio, Calendar.MARCH, 20);
        float[] semanas = new float[5];
        // The 150 of 1 March always falls in week 1, whatever the year.
        semanas[0] = 150;
        semanas[c.get(Calendar.WEEK_OF_MONTH) - 1] += 70;
        StringBuilder esperada = new StringBuilder();
        // Builds the same "amount week" pairs that the chart draws, such as "$ 150.00 1", with the
        // app's own money format.
        for (int i = 0; i < 5; i++)
            esperada.append(" ").append(Factory.moneda(semanas[i])).append(" ").append(i + 1);
        // substring(1) drops the leading space added before the first pair.
        assertEquals(esperada.substring(1), grafica(a, R.id.barChartIndicadorVenta));
        // The weeks of March of the year picked (1 March 2024 was a Friday).
        selecciona(a, R.id.spinnerSemanaAnio, 0);
        clic(a, R.id.buttonGenerarSemana);
        // 40 on Saturday 2 March falls in week 1 and 60 on 30 March in week 5. The 300 of 31 March
        // has status 4 and adds nothing, and orders of other years don't count.
        assertEquals("$ 40.00 1 $ 0.00 2 $ 0.00 3 $ 0.00 4 $ 60.00 5", grafica(a, R.id.barChartIndicadorVenta));

        // Filter position 2 shows the month chart. Its spinner lists years, with 2024 at position
        // 7 and the current year last.
        selecciona(a, R.id.spinnerFiltro, 2);
        Spinner anios = a.findViewById(R.id.spinnerMes);
        assertEquals("2024", anios.getItemAtPosition(7));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                anios.getItemAtPosition(anios.getCount() - 1));
        selecciona(a, R.id.spinnerMes, 7);
        clic(a, R.id.buttonGenerarMes);
        // The months of 2024: January 100; March 40 + 60 = 100, leaving out the 300 of status 4;
        // December 10 from 23:00 of the 31st. The 900 of 1 January 2025 belongs to the next year.
        assertEquals("$ 100.00 1 $ 0.00 2 $ 100.00 3 $ 0.00 4 $ 0.00 5 $ 0.00 6 $ 0.00 7 $ 0.00 8"
                        + " $ 0.00 9 $ 0.00 10 $ 0.00 11 $ 10.00 12",
                grafica(a, R.id.barChartIndicadorVenta));
    }

    /** Orders per two-hour slot of a weekday (1 January 2024 was a Monday); T takes every day. */
    @Test
    public void afluenciaPorHora() {
        // On Monday 1 January the 9:15 and 9:40 orders make 2 in the 8-10 slot.
        comanda("2024-01-01 09:15:00", 10, 6);
        comanda("2024-01-01 09:40:00", 10, 6);
        // This status 4 order at 13:10 is expected not to count in any slot.
        comanda("2024-01-01 13:10:00", 10, 4);
        comanda("2024-01-02 10:00:00", 10, 6);
        comanda("2024-01-08 13:00:00", 10, 6);
        // This status 1 order at 23:30 does count, in the 22-24 slot of Monday 8 January.
        comanda("2024-01-08 23:30:00", 10, 1);
        MenuPrincipal a = abreEstadisticas();
        // Tab 1 holds the traffic chart.
        pestana(a, 1);

        clic(a, R.id.buttonIndicadorL);
        // L gives 2 at 8-10, 1 at 12-14 from 8 January, and 1 at 22-24.
        assertEquals(horas(0, 0, 0, 0, 2, 0, 1, 0, 0, 0, 0, 1), grafica(a, R.id.barChartIndicadorAfluencia));
        clic(a, R.id.buttonIndicadorM);
        // M counts only Tuesday 2 January at 10:00, in the 10-12 slot.
        assertEquals(horas(0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0), grafica(a, R.id.barChartIndicadorAfluencia));
        clic(a, R.id.buttonIndicadorT);
        // T adds up all days: L's counts plus the Tuesday order at 10-12.
        assertEquals(horas(0, 0, 0, 0, 2, 1, 1, 0, 0, 0, 0, 1), grafica(a, R.id.barChartIndicadorAfluencia));
    }

    /** Confirmed lines of closed orders, most sold first; the average of the closed orders. */
    @Test
    public void productosVendidosYTicketPromedio() {
        sql("INSERT INTO articulo VALUES (?,?,NULL,?,?),(?,?,NULL,?,?),(?,?,NULL,?,?)",
                "0001", "Tacos", 0, 1, "0002", "Sopa", 0, 1, "0003", "Flan", 0, 1);
        String uno = comanda("2024-05-01 10:00:00", 100, 6);
        String dos = comanda("2024-05-01 11:00:00", 50, 6);
        // A closed order of status 4: its 999 and its Tacos line must be left out.
        String cancelada = comanda("2024-05-01 12:00:00", 999, 4);
        // Lines of status 2 count; Flan's lines have status 4 and 1, so its 6 units never appear.
        linea(uno, "0001", 2, 20, 2);
        linea(uno, "0002", 1, 60, 2);
        linea(uno, "0003", 5, 10, 4);
        linea(dos, "0002", 2, 25, 2);
        linea(dos, "0003", 1, 10, 1);
        linea(cancelada, "0001", 9, 20, 2);
        MenuPrincipal a = abreEstadisticas();
        pestana(a, 2);

        // The average ticket is (100 + 50) / 2 = 75, leaving out the 999 of status 4.
        assertEquals("$ 75.00", texto(a, R.id.textViewTicketPromedio));
        ListView lista = a.findViewById(R.id.listViewIndicadorProductos);
        // Only two rows, since Flan has no line of status 2.
        assertEquals(2, lista.getAdapter().getCount());
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            filas.add(texto(fila, R.id.textViewNombre) + " " + texto(fila, R.id.textViewNProducto)
                    + " " + texto(fila, R.id.textViewImporteProducto));
        }
        // Each row shows name, units and quantity × price: Sopa 1×60 + 2×25 = 110 over 3 units,
        // and Tacos 2×20 = 40.
        assertEquals("[Sopa 3 $ 110.00, Tacos 2 $ 40.00]", filas.toString());
    }

    /**
     * The sample orders from the order screen of a table. Unhurried it takes about 105 s here:
     * each new line looks up its id by a scan of comanda_articulo. An index on that column (a
     * test-only aid that changes no result) brings it to about 20 s.
     */
    @Test
    public void poblarBaseLlenaUnAnioDeComandas() {
        // The order screen needs a table, one column and an open cut C1. The price of 10 for
        // articles 1 to 128 in list TPV is the factor the last assertion checks.
        sql("INSERT INTO mesa VALUES (?,?,?,?,?,?)", "1", "", 1, 1, "", 0);
        sql("UPDATE propiedad SET nombre=? WHERE id_propiedad=?", "1", "COLUMNAS");
        sql("INSERT INTO comanda_corte VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                "C1", "TIENDA_PRINCIPAL", "", "2026-01-01 09:00:00", "", 100, 0, "", "", 1, 0);
        for (int i = 1; i <= 128; i++)
            sql("INSERT INTO precio_venta VALUES (?,?,?,?)", "TPV", i, 10, 0);
        sql("CREATE INDEX indice_prueba ON comanda_articulo(id_comanda)");
        MenuPrincipal menu = Robolectric.setupActivity(MenuPrincipal.class);
        ShadowLooper.idleMainLooper();
        GridView mesas = menu.findViewById(R.id.gridViewComanda);
        // Tapping the only table creates its order and hands over the Comanda intent, so
        // poblarBase runs on a real order screen.
        mesas.performItemClick(mesas.getChildAt(0), 0, 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Comanda comanda = Robolectric.buildActivity(Comanda.class, intent).setup().get();

        comanda.poblarBase(null);

        // 2916 orders are dated 2017: all of status 6 and all with an end date. No line of an
        // order whose id starts with 2017 has a status other than 2. The dates run from 1 January
        // 10:00 to 27 December 18:08, and no total differs from the sum of its payments.
        assertEquals("2916 2916 2916 0 2017-01-01 10:00:00 2017-12-27 18:08:00 0", consulta(
                "SELECT COUNT(*), SUM(id_estatus=?), SUM(fin<>?),"
                        + " (SELECT COUNT(*) FROM comanda_articulo WHERE id_estatus<>? AND id_comanda LIKE ?),"
                        + " MIN(fecha), MAX(fecha), SUM(total<>(SELECT SUM(importe) FROM comanda_pago p"
                        + " WHERE p.id_comanda=c.id_comanda)) FROM comanda c WHERE fecha LIKE ?",
                "6", "", "2", "2017%", "2017%"));
        // MIN of a comparison is 1 only if every 2017 order's total equals 10 times the quantities
        // of its lines.
        assertEquals("1", consulta("SELECT MIN(total=?*(SELECT SUM(cantidad) FROM comanda_articulo a"
                + " WHERE a.id_comanda=c.id_comanda)) FROM comanda c WHERE fecha LIKE ?", "10", "2017%"));
    }

    /**
     * Calls the drawer handler directly, then idles so the statistics fragment is attached before
     * its views are looked up.
     */
    private MenuPrincipal abreEstadisticas() {
        MenuPrincipal a = Robolectric.setupActivity(MenuPrincipal.class);
        NavigationView nav = a.findViewById(R.id.nav_view);
        a.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_indicadores));
        ShadowLooper.idleMainLooper();
        return a;
    }

    private String comanda(String fecha, double total, int estatus) {
        // The id is the date's digits plus the counter: the first order, dated "2024-02-26
        // 10:00:00", becomes "202402261000000".
        String id = fecha.replaceAll("\\D", "") + (comandas++);
        // The same date and total fill more than one column. The order belongs to cut C1 and table
        // 1 unless it is changed afterwards.
        sql("INSERT INTO comanda VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", id, "C1", 1, estatus, fecha,
                "", 0, total, total, 0, fecha, fecha, "", "TIENDA_PRINCIPAL", 0);
        return id;
    }

    private void linea(String comanda, String articulo, int cantidad, double precio, int estatus) {
        // Only the listed columns are given; start and end are empty.
        sql("INSERT INTO comanda_articulo (id_comanda,id_articulo,cantidad,id_estatus,precio,inicio,fin,"
                + "sincronizado) VALUES (?,?,?,?,?,?,?,?)", comanda, articulo, cantidad, estatus, precio, "", "", 0);
    }

    private String consulta(String sql, String... valores) {
        SQLiteDatabase db = Factory.getBaseDatos(RuntimeEnvironment.getApplication());
        Cursor c = db.rawQuery(sql, valores);
        StringBuilder texto = new StringBuilder();
        // Only the first row is read; each query here returns one row.
        c.moveToNext();
        for (int i = 0; i < c.getColumnCount(); i++)
            texto.append(i > 0 ? " " : "").append(c.getString(i));
        c.close();
        Factory.close(db);
        return texto.toString();
    }

    private static String fecha(Calendar c) {
        // Calendar months start at 0, hence the + 1, giving labels such as "26 / 2 / 2024".
        return c.get(Calendar.DATE) + " / " + (c.get(Calendar.MONTH) + 1) + " / " + c.get(Calendar.YEAR);
    }

    private static String fecha(DatePickerDialog d) {
        // DatePicker months also start at 0.
        return d.getDatePicker().getDayOfMonth() + " / " + (d.getDatePicker().getMonth() + 1) + " / "
                + d.getDatePicker().getYear();
    }

    /**
     * One "count from-tohrs" pair per two-hour slot, with slot i covering 2i to 2i+2, so horas(2)
     * gives "2 0-2hrs".
     */
    private static String horas(int... cuentas) {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < cuentas.length; i++)
            texto.append(i > 0 ? " " : "").append(cuentas[i]).append(" ").append(2 * i).append("-")
                    .append(2 * i + 2).append("hrs");
        return texto.toString();
    }

    private static String texto(Object raiz, int id) {
        // The root may be the activity or a list row built by an adapter.
        View v = raiz instanceof Activity ? ((Activity) raiz).findViewById(id) : ((View) raiz).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static DatePickerDialog selector(Activity a, int etiqueta) {
        // Clicking a date label opens its picker; idling lets it show before it is fetched as the
        // latest dialog.
        a.findViewById(etiqueta).performClick();
        ShadowLooper.idleMainLooper();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void acepta(DatePickerDialog d) {
        // The positive button is what hands the date to the screen; idling lets the label update.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clic(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void selecciona(Activity a, int id, int posicion) {
        ((Spinner) a.findViewById(id)).setSelection(posicion);
        ShadowLooper.idleMainLooper();
    }

    private static void pestana(Activity a, int posicion) {
        ((TabLayout) a.findViewById(R.id.tabLayoutIndicadores)).getTabAt(posicion).select();
        ShadowLooper.idleMainLooper();
    }

    /** The texts the chart draws: each bar's value, then its label; or the no-data text. */
    private static String grafica(Activity a, int id) {
        // The chart is drawn onto an off-screen bitmap, and ShadowCanvas records each text drawn,
        // in order.
        Canvas lienzo = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
        a.findViewById(id).draw(lienzo);
        ShadowCanvas sombra = shadowOf(lienzo);
        StringBuilder texto = new StringBuilder();
        // Texts come out in draw order, so each bar gives its value and then its label.
        for (int i = 0; i < sombra.getTextHistoryCount(); i++)
            texto.append(i > 0 ? " " : "").append(sombra.getDrawnTextEvent(i).text);
        return texto.toString();
    }
}
