/*
 * The cash cut: movements of cash in and out, and the cut screen with its totals, the articles
 * sold, the movements and the closing of the cut.
 */
package com.dorlaza.comandasoft;

import static com.dorlaza.comandasoft.PrincipalTest.comanda;
import static com.dorlaza.comandasoft.PrincipalTest.corteAbierto;
import static com.dorlaza.comandasoft.PrincipalTest.escribe;
import static com.dorlaza.comandasoft.PrincipalTest.principal;
import static com.dorlaza.comandasoft.PrincipalTest.sql;
import static com.dorlaza.comandasoft.PrincipalTest.toca;
import static com.dorlaza.comandasoft.PrincipalTest.uno;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CorteTest {

    /**
     * Clicks an options-menu item through the Robolectric shadow, then drains the main looper so
     * that any toast, dialog or started activity it posts can be seen by the next assertion.
     */
    private static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, so callers
     * pass only text ids.
     */
    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** The texts of one row of a list, as its adapter draws it. */
    private static String fila(ListView lista, int posicion, int... ids) {
        // Passing a null convertView makes the adapter inflate a fresh row. A row can then be read
        // even when the ListView has never been laid out and has no children.
        View fila = lista.getAdapter().getView(posicion, null, lista);
        StringBuilder texto = new StringBuilder();
        // Puts a "|" only between texts, never before the first. For example, the ids for name,
        // count and amount give "Refresco|4|$ 100.00".
        for (int id : ids)
            texto.append(texto.length() > 0 ? "|" : "").append(texto(fila, id));
        return texto.toString();
    }

    /**
     * Inserts a cash movement straight into venta_efectivo, with the store fixed and the last
     * column set to 0. The amount is stored as given, so a withdrawal is passed already negative.
     */
    private static void movimiento(String id, String idCorte, String fecha, float importe, String es, String comentario) {
        sql("INSERT INTO venta_efectivo VALUES (?,?,?,?,?,?,?,?,?,?)", id, "TIENDA_PRINCIPAL", "", "",
                fecha, importe, es, idCorte, comentario, 0);
    }

    // A cash movement from the main screen's menu, only with an open cut, an amount and a
    // comment; a withdrawal is stored negative.
    @Test
    public void movimientoDesdeMenuPrincipal() {
        // With no open cut yet, the movement item only shows a toast and opens no dialog, and the
        // cut item starts no activity.
        MenuPrincipal activity = principal();
        menu(activity, R.id.movimiento);
        assertEquals("Primero debe iniciar el corte", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        menu(activity, R.id.corte);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second argument is the cut's starting cash. The main screen is rebuilt so that it
        // reads the newly seeded cut.
        corteAbierto("C1", 0);
        activity = principal();
        menu(activity, R.id.movimiento);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The amount is checked before the comment, so an empty form reports the amount first.
        toca(dialogo.findViewById(R.id.buttonAgregaMovimiento));
        assertEquals("El tiene que ser mayor a 0", ShadowToast.getTextOfLatestToast());
        escribe(dialogo, R.id.editTextAgregaMovimiento, "150.5");
        toca(dialogo.findViewById(R.id.buttonAgregaMovimiento));
        assertEquals("El concepto no puede ir vacio", ShadowToast.getTextOfLatestToast());
        // A rejected form keeps the dialog open and writes nothing, as the zero row count
        // confirms.
        assertTrue(dialogo.isShowing());
        assertEquals("0", uno("SELECT COUNT(*) FROM venta_efectivo"));

        escribe(dialogo, R.id.editTextMovimientoComentario, "Compra de hielo");
        // Choosing the withdrawal radio button turns the typed 150.5 into -150.5 with kind S.
        toca(dialogo.findViewById(R.id.radioButtonSalida));
        toca(dialogo.findViewById(R.id.buttonAgregaMovimiento));
        assertEquals("Movimiento guardado", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogo.isShowing());
        assertEquals("-150.5|S|C1|Compra de hielo|TIENDA_PRINCIPAL", uno("SELECT importe||'|'||"
                + "entrada_salida||'|'||id_corte||'|'||comentario||'|'||id_tienda FROM venta_efectivo"));
    }

    // The cut screen (and a movement made there): the main menu opens the cut; General totals
    // count only this cut's closed orders and movements, Desglose the articles sold, Movimientos
    // both kinds; closing is refused while an order is open, asks, and returns to the main screen.
    @Test
    public void pantallaCorte() {
        // C1 opens with 500 in cash. C0 is an older, closed cut, and its order K0, its 9 Refrescos
        // and its movement M0 of 999 must all stay out of C1's figures.
        corteAbierto("C1", 500);
        sql("INSERT INTO comanda_corte VALUES (?,?,?,?,?,?,?,?,?,?,?)", "C0", "TIENDA_PRINCIPAL", "",
                "2026-03-06 09:00:00", "2026-03-06 22:00:00", 100, 0, "", "", 0, 0);
        comanda("K0", "C0", 1, 6, 1000, 1000, 0, "2026-03-06 12:00:00");
        comanda("K1", "C1", 1, 6, 300, 500, 200, "2026-03-07 11:00:00");
        comanda("K2", "C1", 2, 6, 150, 150, 0, "2026-03-07 11:30:00");
        comanda("K3", "C1", 3, 6, 50, 50, 0, "2026-03-07 12:00:00");
        // K4 is still open (status 1, empty fin). It adds to no total, but later it blocks closing
        // the cut.
        comanda("K4", "C1", 1, 1, 80, 0, 0, "");
        sql("INSERT INTO comanda_pago VALUES (?,?,?,?),(?,?,?,?),(?,?,?,?),(?,?,?,?),(?,?,?,?)",
                "K0", 1, 1000, 0, "K1", 1, 500, 0, "K2", 2, 150, 0, "K3", 3, 50, 0, "K4", 1, 80, 0);
        sql("INSERT INTO articulo VALUES (?,?,NULL,?,?),(?,?,NULL,?,?)", "A1", "Tacos", 0, 1, "A2", "Refresco", 0, 1);
        // The breakdown adds quantities per article within C1: Tacos 2 from K1 plus 1 from K2
        // gives 3 × 100 = $300, and Refresco 4 × 25 = $100.
        sql("INSERT INTO comanda_articulo (id_comanda,id_articulo,cantidad,id_estatus,precio,inicio,"
                + "fin,sincronizado) VALUES (?,?,?,?,?,?,?,?),(?,?,?,?,?,?,?,?),(?,?,?,?,?,?,?,?),(?,?,?,?,?,?,?,?)",
                "K1", "A1", 2, 2, 100, "", "", 0, "K1", "A2", 4, 2, 25, "", "", 0,
                "K2", "A1", 1, 2, 100, "", "", 0, "K0", "A2", 9, 2, 25, "", "", 0);
        movimiento("M1", "C1", "2026-03-07 11:05:00", -50, "S", "Hielo");
        movimiento("M2", "C1", "2026-03-07 11:10:00", 20, "E", "Fondo");
        movimiento("M0", "C0", "2026-03-06 11:10:00", 999, "E", "Otro corte");

        MenuPrincipal principal = principal();
        // The cut item hands the open cut's id to Corte in the ID_CORTE extra and finishes the
        // main screen.
        menu(principal, R.id.corte);
        Intent intent = shadowOf(principal).getNextStartedActivity();
        assertEquals("C1", intent.getStringExtra("ID_CORTE"));
        assertTrue(principal.isFinishing());
        Corte corte = Robolectric.buildActivity(Corte.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The title ends with the cut's start date, shown as dd/MM/yyyy HH:mm:ss.
        assertTrue(corte.getTitle().toString().endsWith("FECHA INICIO 07/03/2026 09:30:00"));

        View general = corte.findViewById(R.id.textViewCorteEfectivoInicio).getRootView();
        // Sales are split by payment row: $300 cash from K1, $150 from K2 and $50 from K3, for a
        // sales total of $500. Final cash is 500 + 300 + 20 − 50 = 770.
        assertEquals("$ 500.00|$ 300.00|$ 150.00|$ 50.00|$ 20.00|$ -50.00|$ 770.00|$ 500.00",
                texto(general, R.id.textViewCorteEfectivoInicio) + "|" + texto(general, R.id.textViewCorteVentaEfectivo)
                        + "|" + texto(general, R.id.textViewCorteVentaTarjeta) + "|" + texto(general, R.id.textViewCorteVentaOtro)
                        + "|" + texto(general, R.id.textViewCorteIngreso) + "|" + texto(general, R.id.textViewCorteRetiro)
                        + "|" + texto(general, R.id.textViewCorteEfectivoFin) + "|" + texto(general, R.id.textViewCorteVentaTotal));
        // Opening the screen also writes the computed final cash to efectivo_fin. SQLite's
        // comparison gives 1 when the stored value equals 770.
        assertEquals("1", uno("SELECT efectivo_fin=? FROM comanda_corte WHERE id_corte=?", "770", "C1"));

        ListView desglose = corte.findViewById(R.id.listViewDetalleCorte);
        assertEquals(2, desglose.getAdapter().getCount());
        int[] columnas = {R.id.textViewNombre, R.id.textViewNProducto, R.id.textViewImporteProducto};
        assertEquals("Refresco|4|$ 100.00", fila(desglose, 0, columnas));
        assertEquals("Tacos|3|$ 300.00", fila(desglose, 1, columnas));

        ((ViewPager) corte.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The Movimientos page lives on the third pager page. The looper is drained so that its
        // list exists before findViewById.
        ShadowLooper.idleMainLooper();
        ListView movimientos = corte.findViewById(R.id.listViewMovimientos);
        assertEquals(2, movimientos.getAdapter().getCount());
        int[] campos = {R.id.movimiento_fecha, R.id.movimiento_comentario, R.id.movimiento_importe};
        // Only C1's two movements are listed, in date order, with dates as dd/MM/yy HH:mm and
        // withdrawals shown negative.
        assertEquals("07/03/26 11:05|Hielo|$ -50.00", fila(movimientos, 0, campos));
        assertEquals("07/03/26 11:10|Fondo|$ 20.00", fila(movimientos, 1, campos));

        menu(corte, R.id.movimiento);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // No radio button is touched here, so the movement is stored as an entry, with a positive
        // 100.0 and kind E.
        escribe(dialogo, R.id.editTextAgregaMovimiento, "100");
        escribe(dialogo, R.id.editTextMovimientoComentario, "Cambio");
        toca(dialogo.findViewById(R.id.buttonAgregaMovimiento));
        assertEquals("Movimiento guardado", ShadowToast.getTextOfLatestToast());
        assertEquals("100.0|E", uno("SELECT importe||'|'||entrada_salida FROM venta_efectivo "
                + "WHERE id_corte=? AND comentario=?", "C1", "Cambio"));
        // The list's adapter already counts the new movement, so saving refreshes the open page.
        assertEquals(3, movimientos.getAdapter().getCount());

        // With K4 still open, closing only shows the toast. The latest dialog is still the
        // movement dialog, which shows that no confirmation was opened.
        menu(corte, R.id.cerrar_corte);
        assertEquals(corte.getString(R.string.corte_mesas_abiertas), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogo, ShadowDialog.getLatestDialog());

        // Closing K4 with status 6 and an end date clears the way for closing the cut.
        sql("UPDATE comanda SET id_estatus=?, fin=? WHERE id_comanda=?", 6, "2026-03-07 13:00:00", "K4");
        menu(corte, R.id.cerrar_corte);
        dialogo = ShadowDialog.getLatestDialog();
        assertEquals(corte.getString(R.string.corte_terminar), texto(dialogo.getWindow().getDecorView(), R.id.dialogText));
        // Answering No leaves the cut open.
        toca(dialogo.findViewById(R.id.dialogNo));
        assertEquals("1", uno("SELECT abierto FROM comanda_corte WHERE id_corte=?", "C1"));

        menu(corte, R.id.cerrar_corte);
        toca(ShadowDialog.getLatestDialog().findViewById(R.id.dialogSi));
        // Answering Yes marks the cut closed, records the closing user and sets a non-empty
        // fecha_fin, which the comparison turns into 1.
        assertEquals("0|US00001|1", uno("SELECT abierto||'|'||id_usuario_fin||'|'||(fecha_fin<>?) "
                + "FROM comanda_corte WHERE id_corte=?", "", "C1"));
        assertTrue(corte.isFinishing());
        assertEquals(MenuPrincipal.class.getName(),
                shadowOf(corte).getNextStartedActivity().getComponent().getClassName());

        // With no open cut left, a fresh main screen shows the layout for starting a new cut.
        principal = principal();
        assertTrue(principal.findViewById(R.id.linearLayoutCorteIniciar).isShown());
    }
}
