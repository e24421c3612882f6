/*
 * A table's order (Comanda), opened by tapping the table on the main screen. Products
 * are added through the category and product grids (AGRUPAR, MOSTRAR_CANTIDAD, the price of the
 * table type's price group), a quantity is changed, the table renamed, the items confirmed, an item
 * and the whole order cancelled (CODIGO). The menu, the tables and the open cut are seeded with SQL.
 */
package com.dorlaza.comandasoft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.dorlaza.comandasoft.CartaTest.otroSegundo;
import static com.dorlaza.comandasoft.PrincipalTest.sql;
import static com.dorlaza.comandasoft.PrincipalTest.uno;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComandaTest {

    @Before
    public void semilla() {
        // An open cut, two columns of tables (1 dining room, 2 take away) and two categories with
        // a product each, priced for the groups TPV, TPL and TPD.
        sql("INSERT INTO comanda_corte VALUES (?,?,?,?,?,?,?,?,?,?,?)", "C1", "TIENDA_PRINCIPAL", "TR00001",
                "2024-05-01 08:00:00", "", 100, 0, "US00001", "", 1, 0);
        propiedad("COLUMNAS", "2");
        for (int i = 1; i <= 2; i++)
            sql("INSERT INTO mesa VALUES (?,?,?,?,?,?)", "" + i, "", i, i, "", 0);
        producto("M1", "Tacos", "#F9A239", "0001", "Taco", 20, 25, 30);
        producto("M2", "Bebidas", "#60B4D8", "0002", "Refresco", 15, 18, 20);
    }

    /** Grids, AGRUPAR, MOSTRAR_CANTIDAD, price by table type, quantity, rename. */
    @Test
    public void agregaProductos() {
        // Another table (2, take away) has a Taco still unconfirmed.
        sql("INSERT INTO comanda VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", "OTRA", "C1", 2, 1,
                "2024-05-01 09:00:00", "", 0, 0, 0, 0, "2024-05-01 09:00:00", "", "", "TIENDA_PRINCIPAL", 0);
        sql("INSERT INTO comanda_articulo (id_comanda,id_articulo,cantidad,id_estatus,precio,inicio,fin,sincronizado)"
                + " VALUES (?,?,?,?,?,?,?,?)", "OTRA", "0001", 1, 1, 25, "2024-05-01 09:00:00", "", 0);

        Comanda c = abreMesa(0);
        assertEquals("Mesa # 1", c.getTitle().toString());
        toca(c, R.id.gridViewComandaCategorias, 0);
        assertEquals(View.VISIBLE, c.findViewById(R.id.linearLayoutProductos).getVisibility());
        View celda = ((GridView) c.findViewById(R.id.gridViewComandaProductos)).getChildAt(0);
        assertEquals("Taco", texto(celda, R.id.textViewProductoNombre));
        assertEquals("$ 20.00", texto(celda, R.id.textViewProductoPrecio));

        // AGRUPAR (seeded 1): two taps give one row of 2 at the dining room's price, and the other
        // table's order is left alone.
        toca(c, R.id.gridViewComandaProductos, 0);
        toca(c, R.id.gridViewComandaProductos, 0);
        String idComanda = uno("SELECT id_comanda FROM comanda WHERE id_mesa=? AND fin=?", "1", "");
        assertEquals("0001|2|1|20", articulos(idComanda));
        assertEquals("1", uno("SELECT cantidad FROM comanda_articulo WHERE id_comanda=?", "OTRA"));
        assertEquals("$ 40.00", texto(c, R.id.textViewPendiente));
        assertEquals("$ 0.00", texto(c, R.id.textViewTotal));

        // Back goes to the categories; without AGRUPAR and with MOSTRAR_CANTIDAD each tap adds a
        // row and asks its quantity.
        c.onBackPressed();
        assertEquals(View.VISIBLE, c.findViewById(R.id.linearLayoutMenu).getVisibility());
        propiedad("AGRUPAR", "0");
        propiedad("MOSTRAR_CANTIDAD", "1");
        toca(c, R.id.gridViewComandaCategorias, 1);
        toca(c, R.id.gridViewComandaProductos, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("1", ((EditText) d.findViewById(R.id.editTextCantidad)).getText().toString());
        clic(d, R.id.imageButtonMas);
        clic(d, R.id.imageButtonMas);
        clic(d, R.id.dialogSi);
        toca(c, R.id.gridViewComandaProductos, 0);
        clic(ShadowDialog.getLatestDialog(), R.id.dialogNo);
        assertEquals("0001|2|1|20,0002|3|1|15,0002|1|1|15", articulos(idComanda));

        // The quantity of a listed row is changed by tapping it.
        clic(fila(c, 0), R.id.textViewCantidad);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextCantidad)).setText("5");
        clic(d, R.id.dialogSi);
        assertEquals("0001|5|1|20,0002|3|1|15,0002|1|1|15", articulos(idComanda));
        assertEquals("5", texto(fila(c, 0), R.id.textViewCantidad));
        assertEquals("$ 160.00", texto(c, R.id.textViewPendiente));

        // Rename the table: an empty name is ignored, a name is stored and shown.
        shadowOf(c).clickMenuItem(R.id.buttonMenuComandaEditarMesa);
        d = ShadowDialog.getLatestDialog();
        clic(d, R.id.dialogSi);
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.editTextCodigo)).setText("Terraza");
        clic(d, R.id.dialogSi);
        assertEquals("Terraza", uno("SELECT nombre FROM mesa WHERE id_mesa=?", "1"));
        assertEquals("Mesa # Terraza", c.getTitle().toString());

        // The take-away table takes its own price group (TPL).
        propiedad("MOSTRAR_CANTIDAD", "0");
        sql("UPDATE comanda SET fin=? WHERE id_comanda=?", "2024-05-01 10:00:00", "OTRA");
        c = abreMesa(1);
        toca(c, R.id.gridViewComandaCategorias, 0);
        toca(c, R.id.gridViewComandaProductos, 0);
        assertEquals("0001|1|1|25", articulos(uno("SELECT id_comanda FROM comanda WHERE id_mesa=? AND fin=?", "2", "")));
    }

    /** Confirm, cancel an item (CODIGO for a confirmed one), cancel the order. */
    @Test
    public void confirmaYCancela() {
        Comanda c = abreMesa(0);
        String idComanda = uno("SELECT id_comanda FROM comanda WHERE id_mesa=? AND fin=?", "1", "");
        toca(c, R.id.gridViewComandaCategorias, 0);
        toca(c, R.id.gridViewComandaProductos, 0);
        toca(c, R.id.gridViewComandaProductos, 0);
        c.onBackPressed();
        toca(c, R.id.gridViewComandaCategorias, 1);
        toca(c, R.id.gridViewComandaProductos, 0);

        // The pay item shows only once something is confirmed.
        assertTrue(!shadowOf(c).getOptionsMenu().findItem(R.id.buttonMenuComandaPagarTodo).isVisible());
        shadowOf(c).clickMenuItem(R.id.buttonMenuComandaConfirmarTodo);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(c).getOptionsMenu().findItem(R.id.buttonMenuComandaPagarTodo).isVisible());
        assertEquals("Artículos confirmados", ShadowToast.getTextOfLatestToast());
        assertEquals("0001|2|2|20,0002|1|2|15", articulos(idComanda));
        assertEquals("55", uno("SELECT total FROM comanda WHERE id_comanda=?", idComanda));
        assertEquals("$ 55.00", texto(c, R.id.textViewTotal));
        assertEquals("$ 0.00", texto(c, R.id.textViewPendiente));
        // The confirmed items keep a date in inicio, as every other writer of that column.
        assertTrue(uno("SELECT MIN(inicio) FROM comanda_articulo WHERE id_comanda=?", idComanda)
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Confirming again adds nothing twice.
        shadowOf(c).clickMenuItem(R.id.buttonMenuComandaConfirmarTodo);
        assertEquals("55", uno("SELECT total FROM comanda WHERE id_comanda=?", idComanda));

        // Another Refresco is not grouped with the confirmed one, and is listed first; cancelling
        // it asks no code.
        toca(c, R.id.gridViewComandaProductos, 0);
        assertEquals("0001|2|2|20,0002|1|2|15,0002|1|1|15", articulos(idComanda));
        clic(fila(c, 0), R.id.imageViewEliminar);
        clic(ShadowDialog.getLatestDialog(), R.id.dialogSi);
        assertEquals("4", uno("SELECT id_estatus FROM comanda_articulo WHERE id_comanda_articulo=?", "3"));
        assertEquals("55", uno("SELECT total FROM comanda WHERE id_comanda=?", idComanda));

        // A confirmed item asks for CODIGO: a wrong code keeps it, the right one cancels it.
        clic(fila(c, 1), R.id.imageViewEliminar);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextCodigo)).setText("9999");
        clic(d, R.id.dialogSi);
        assertEquals("Código incorrecto", ShadowToast.getTextOfLatestToast());
        assertEquals("2", uno("SELECT id_estatus FROM comanda_articulo WHERE id_comanda_articulo=?", "2"));
        clic(fila(c, 1), R.id.imageViewEliminar);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextCodigo)).setText("1234");
        clic(d, R.id.dialogSi);
        assertEquals("4", uno("SELECT id_estatus FROM comanda_articulo WHERE id_comanda_articulo=?", "2"));
        assertEquals("40", uno("SELECT total FROM comanda WHERE id_comanda=?", idComanda));
        assertEquals(1, ((ListView) c.findViewById(R.id.listViewProductos)).getAdapter().getCount());

        // The whole order, with items, asks for CODIGO too.
        shadowOf(c).clickMenuItem(R.id.buttonMenuComandaCancelar);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextCodigo)).setText("1234");
        clic(d, R.id.dialogSi);
        assertEquals("4", uno("SELECT id_estatus FROM comanda WHERE id_comanda=?", idComanda));
        assertTrue(!uno("SELECT fin FROM comanda WHERE id_comanda=?", idComanda).isEmpty());
        assertEquals("0", uno("SELECT COUNT(*) FROM comanda_articulo WHERE id_estatus!=?", "4"));
        assertEquals(MenuPrincipal.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        // An empty order is cancelled with a plain confirmation, and the table's name is cleared.
        sql("UPDATE mesa SET nombre=? WHERE id_mesa=?", "Barra", "2");
        c = abreMesa(1);
        shadowOf(c).clickMenuItem(R.id.buttonMenuComandaCancelar);
        clic(ShadowDialog.getLatestDialog(), R.id.dialogSi);
        assertEquals("4", uno("SELECT id_estatus FROM comanda WHERE id_mesa=? AND id_comanda!=?", "2", idComanda));
        assertEquals("", uno("SELECT nombre FROM mesa WHERE id_mesa=?", "2"));
    }

    // ---- helpers shared with PagarTest ----

    static void propiedad(String id, String valor) {
        sql("UPDATE propiedad SET nombre=? WHERE id_propiedad=?", valor, id);
    }

    /** A category with one product and its three prices (dining room, take away, delivery). */
    static void producto(String idMenu, String menu, String color, String id, String nombre, float... precios) {
        sql("INSERT INTO menu VALUES (?,?,?,?,?,?,?,?)", idMenu, menu, 1, "tacosb", color, 1, "", 0);
        sql("INSERT INTO articulo VALUES (?,?,?,?,?)", id, nombre, "", 0, 1);
        sql("INSERT INTO menu_articulo VALUES (?,?,?,?,?)", idMenu, id, 1, 1, 0);
        String[] grupos = {"TPV", "TPL", "TPD"};
        for (int i = 0; i < 3; i++)
            sql("INSERT INTO precio_venta VALUES (?,?,?,?)", grupos[i], id, precios[i], 0);
    }

    /** The order's rows as article|quantity|status|price, in id order. */
    static String articulos(String idComanda) {
        return uno("SELECT GROUP_CONCAT(r, ',') FROM (SELECT id_articulo || '|' || cantidad"
                + " || '|' || id_estatus || '|' || CAST(precio AS INT) AS r FROM comanda_articulo WHERE id_comanda=?"
                + " ORDER BY id_comanda_articulo)", idComanda);
    }

    /** Starts the app, taps the table at that position of the grid and opens the order screen it starts. */
    static Comanda abreMesa(int posicion) {
        MenuPrincipal menu = Robolectric.setupActivity(MenuPrincipal.class);
        ShadowLooper.idleMainLooper();
        // A new order's id is the second it is made in (Factory.formatoFechaId): wait for the next.
        otroSegundo();
        toca(menu.findViewById(R.id.gridViewComanda), posicion);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Comanda.class.getName(), intent.getComponent().getClassName());
        Comanda comanda = Robolectric.buildActivity(Comanda.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return comanda;
    }

    static void toca(Activity a, int grid, int posicion) {
        toca((AdapterView<?>) a.findViewById(grid), posicion);
    }

    static void toca(AdapterView<?> grid, int posicion) {
        ShadowLooper.idleMainLooper();
        grid.performItemClick(grid.getChildAt(posicion - grid.getFirstVisiblePosition()), posicion,
                grid.getItemIdAtPosition(posicion));
        ShadowLooper.idleMainLooper();
    }

    /** The shown row of the order list at that position. */
    static View fila(Comanda c, int posicion) {
        ListView lista = c.findViewById(R.id.listViewProductos);
        ShadowLooper.idleMainLooper();
        return lista.getChildAt(posicion - lista.getFirstVisiblePosition());
    }

    static void clic(Object en, int id) {
        vista(en, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String texto(Object en, int id) {
        return ((TextView) vista(en, id)).getText().toString();
    }

    /** The view with that id in an activity, a dialog or a view. */
    static View vista(Object en, int id) {
        return en instanceof Activity ? ((Activity) en).findViewById(id)
                : en instanceof Dialog ? ((Dialog) en).findViewById(id) : ((View) en).findViewById(id);
    }
}
