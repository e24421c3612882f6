/*
 * The main screen and what starts from it: the toolbar and drawer, leaving with back, starting a
 * cut, setting up the tables in Ajustes, opening a table's order and the about screen.
 */
package com.dorlaza.comandasoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.comandasoft.fragment.AcercaDe;
import com.dorlaza.comandasoft.fragment.Configuracion;
import com.dorlaza.comandasoft.fragment.Indicadores;
import com.dorlaza.comandasoft.util.Factory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The static helpers below are also imported by EstadisticasTest and PagarTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    /** Runs one statement on the app's database, values as parameters. */
    static void sql(String sql, Object... valores) {
        // Each call opens and closes its own connection, so no connection stays open between
        // seeding and the screens that read the rows.
        SQLiteDatabase db = Factory.getBaseDatos(RuntimeEnvironment.getApplication());
        db.execSQL(sql, valores);
        Factory.close(db);
    }

    /** The first column of the first row, or null. */
    static String uno(String sql, String... valores) {
        SQLiteDatabase db = Factory.getBaseDatos(RuntimeEnvironment.getApplication());
        Cursor c = db.rawQuery(sql, valores);
        // moveToFirst is false when there are no rows, and then the result is null.
        String r = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        Factory.close(db);
        return r;
    }

    static void corteAbierto(String idCorte, float efectivo) {
        // An open cut of store TIENDA_PRINCIPAL with the given opening cash. It has the same
        // terminal and user that iniciaCorte finds in the cut it creates.
        sql("INSERT INTO comanda_corte VALUES (?,?,?,?,?,?,?,?,?,?,?)", idCorte, "TIENDA_PRINCIPAL",
                "TR00001", "2026-03-07 09:30:00", "", efectivo, 0, "US00001", "", 1, 0);
    }

    static void comanda(String id, String idCorte, int mesa, int estatus, float total, float pago,
                        float cambio, String fin) {
        // Status 1 with an empty end is the open order configuraMesas relies on; start and
        // creation times are fixed.
        sql("INSERT INTO comanda VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", id, idCorte, mesa, estatus,
                "2026-03-07 10:00:00", "", 0, total, pago, cambio, "2026-03-07 10:00:00", fin, "",
                "TIENDA_PRINCIPAL", 0);
    }

    static MenuPrincipal principal() {
        // setupActivity runs the activity up to resumed; idling lets posted work, such as showing
        // the first fragment, finish.
        MenuPrincipal activity = Robolectric.setupActivity(MenuPrincipal.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void navega(MenuPrincipal activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the handler directly rather than tapping the drawer, then idles so the fragment
        // swap completes.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    static Fragment pantalla(MenuPrincipal activity) {
        // The fragment currently shown in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void escribe(Object vista, int id, String texto) {
        // Fills a field of a dialog or of an activity without idling, since setText alone changes
        // nothing on the screen until a button is tapped.
        EditText campo = vista instanceof Dialog ? ((Dialog) vista).findViewById(id)
                : ((android.app.Activity) vista).findViewById(id);
        campo.setText(texto);
    }

    static void toca(View vista) {
        vista.performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean visible(MenuPrincipal activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // Toolbar, drawer items opening their screens, the options menu only on the order
    // screen, and back asking before leaving.
    @Test
    public void pantallaDeAjustesTrasGirarDosVeces() {
        // The controller is kept so that the same activity can be recreated.
        ActivityController<MenuPrincipal> controlador = Robolectric.buildActivity(MenuPrincipal.class).setup();
        navega(controlador.get(), R.id.nav_ajustes);
        for (int i = 0; i < 2; i++) {
            // Recreating twice checks that the settings screen is restored even from an instance
            // that was itself restored.
            controlador.recreate();
            ShadowLooper.idleMainLooper();
            assertTrue(pantalla(controlador.get()) instanceof Configuracion);
        }
    }

    @Test
    public void menuLateralYSalir() {
        MenuPrincipal activity = principal();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("ComandaSoft", toolbar.getTitle().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.corte).isVisible());
        assertTrue(pantalla(activity) instanceof com.dorlaza.comandasoft.fragment.Comanda);

        int[] ids = {R.id.nav_ajustes, R.id.nav_indicadores, R.id.nav_acerca, R.id.nav_comanda};
        Class<?>[] clases = {Configuracion.class, Indicadores.class, AcercaDe.class,
                com.dorlaza.comandasoft.fragment.Comanda.class};
        String[] titulos = {"Ajustes", "Estadisticas", "Acerca de", "Comanda"};
        for (int i = 0; i < ids.length; i++) {
            navega(activity, ids[i]);
            assertTrue(clases[i].isInstance(pantalla(activity)));
            assertEquals(titulos[i], toolbar.getTitle().toString());
            // The cut item shows only on the order screen, the last one in the loop (i == 3).
            assertEquals(i == 3, toolbar.getMenu().findItem(R.id.corte).isVisible());
            // The about screen shows the app's name and the manifest's version.
            if (ids[i] == R.id.nav_acerca)
                assertEquals("Versión 1.0", ((TextView) activity.findViewById(R.id.textViewVersion)).getText().toString());
        }

        // With the drawer open, back only closes it and asks nothing (Robolectric draws no frames,
        // so the closing slide is finished by hand).
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false skips the animation.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        drawer.closeDrawer(GravityCompat.START, false);

        // With the drawer closed, back asks before leaving.
        activity.onBackPressed();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.principal_salir),
                ((TextView) dialogo.findViewById(R.id.textVIewTextoConfirmacion)).getText().toString());
        // No closes the dialog and keeps the activity; the next back asks again and Si finishes
        // it.
        toca(dialogo.findViewById(R.id.dialogNo));
        assertFalse(dialogo.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialogo = ShadowDialog.getLatestDialog();
        toca(dialogo.findViewById(R.id.dialogSi));
        assertTrue(activity.isFinishing());
    }

    // With no open cut the order screen asks for the opening cash and starts the cut.
    @Test
    public void iniciaCorte() {
        MenuPrincipal activity = principal();
        assertTrue(visible(activity, R.id.linearLayoutCorteIniciar));
        assertFalse(visible(activity, R.id.linearLayoutComandaCorteIniciado));

        // The typed 500.5 is shown as "$ 500.50" in the confirmation but stored as 500.5.
        escribe(activity, R.id.editTextCorteDetalleImporte, "500.5");
        toca(activity.findViewById(R.id.buttonCorteIniciar));
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("Vas a iniciar el corte con $ 500.50 ¿Desea continuar?",
                ((TextView) dialogo.findViewById(R.id.textVIewTextoConfirmacion)).getText().toString());
        toca(dialogo.findViewById(R.id.dialogSi));

        assertEquals("Corte iniciado", ShadowToast.getTextOfLatestToast());
        assertEquals("500.5|1|TIENDA_PRINCIPAL|TR00001|US00001", uno("SELECT efectivo_inicio||'|'||"
                + "abierto||'|'||id_tienda||'|'||id_terminal||'|'||id_usuario_inicio FROM comanda_corte"));
        assertFalse(visible(activity, R.id.linearLayoutCorteIniciar));
        // With COLUMNAS still 0 the order screen points to Ajustes instead of a grid.
        assertTrue(visible(activity, R.id.linearLayoutIrAjustes));
        assertFalse(visible(activity, R.id.gridViewComanda));
    }

    // The tables and columns set in Ajustes make the order screen's grid; each kind starts
    // a row of its own; refused while the open cut has an open order.
    @Test
    public void configuraMesas() {
        corteAbierto("C1", 0);
        MenuPrincipal activity = principal();
        assertTrue(visible(activity, R.id.linearLayoutIrAjustes));

        navega(activity, R.id.nav_ajustes);
        assertEquals("0", ((TextView) activity.findViewById(R.id.editTextMesasComedor)).getText().toString());
        // 3 dining tables, 1 takeaway, 1 delivery and 2 columns.
        escribe(activity, R.id.editTextMesasComedor, "3");
        escribe(activity, R.id.editTextMesasLlevar, "1");
        escribe(activity, R.id.editTextMesasDomicilio, "1");
        escribe(activity, R.id.editTextColumnas, "2");
        toca(activity.findViewById(R.id.buttonGuardarMesas));
        assertEquals("Mesas guardadas", ShadowToast.getTextOfLatestToast());
        assertEquals("2", uno("SELECT nombre FROM propiedad WHERE id_propiedad=?", "COLUMNAS"));
        // id:name:type by position, with empty names. Two dining rows hold 1,2 and then 3 with
        // empty cell 4; table 5 gets empty 6 so that table 7 starts its own row. That is 7 cells,
        // with type 2 for table 5 and type 3 for table 7.
        String mesas = "1::1,2::1,3::1,4::4,5::2,6::4,7::3";
        assertEquals(mesas, uno("SELECT group_concat(id_mesa||':'||nombre||':'||id_tipo_mesa) "
                + "FROM (SELECT * FROM mesa ORDER BY orden)"));

        navega(activity, R.id.nav_comanda);
        GridView grid = activity.findViewById(R.id.gridViewComanda);
        assertTrue(grid.isShown());
        assertFalse(visible(activity, R.id.linearLayoutIrAjustes));
        assertEquals(2, grid.getNumColumns());
        assertEquals(7, grid.getAdapter().getCount());

        // An open order K1 on table 1 in cut C1 makes the next save refused.
        comanda("K1", "C1", 1, 1, 0, 0, 0, "");
        navega(activity, R.id.nav_ajustes);
        escribe(activity, R.id.editTextMesasComedor, "9");
        toca(activity.findViewById(R.id.buttonGuardarMesas));
        assertEquals("No se pueden cambiar las mesas con comandas abiertas", ShadowToast.getTextOfLatestToast());
        // Still 7 tables: the refused save wrote nothing.
        assertEquals("7", uno("SELECT COUNT(*) FROM mesa"));
    }

    // Tapping a table opens its order in the Comanda activity and the table shows busy;
    // an empty cell (type 4) ignores the tap.
    @Test
    public void abreMesa() {
        corteAbierto("C1", 0);
        sql("UPDATE propiedad SET nombre=? WHERE id_propiedad=?", "2", "COLUMNAS");
        // The third value is the type and the fourth the position: table 1 of type 1, cell 2 of
        // type 4, and table 3 of type 2, drawn with the takeaway image.
        sql("INSERT INTO mesa VALUES (?,?,?,?,?,?),(?,?,?,?,?,?),(?,?,?,?,?,?)", "1", "", 1, 1, "", 0,
                "2", "", 4, 2, "", 0, "3", "", 2, 3, "", 0);
        MenuPrincipal activity = principal();
        GridView grid = activity.findViewById(R.id.gridViewComanda);
        assertEquals(R.drawable.mesa_libre, imagen(grid, 0));
        assertEquals(R.drawable.llevar_libre, imagen(grid, 2));
        assertEquals("", ((TextView) grid.getChildAt(1).findViewById(R.id.textViewMesaNombre)).getText().toString());

        // Tapping the empty cell starts no activity and inserts no order.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("0", uno("SELECT COUNT(*) FROM comanda"));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Comanda.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("ID_MESA"));
        assertEquals("C1", intent.getStringExtra("ID_CORTE"));
        assertEquals("TIENDA_PRINCIPAL", intent.getStringExtra("ID_TIENDA"));
        // The main screen finishes as Comanda starts.
        assertTrue(activity.isFinishing());
        String idComanda = intent.getStringExtra("ID_COMANDA");
        // The new order has cut C1, table 1, status 1 and an empty end.
        assertEquals("C1|1|1|", uno("SELECT id_corte||'|'||id_mesa||'|'||id_estatus||'|'||fin "
                + "FROM comanda WHERE id_comanda=?", idComanda));

        Comanda comanda = Robolectric.buildActivity(Comanda.class, intent).setup().get();
        assertEquals("Mesa # 1", comanda.getTitle().toString());

        // Back on the main screen the table is busy, and tapping it again opens the same order.
        activity = principal();
        // A fresh main screen reads the table as busy from its open order.
        grid = activity.findViewById(R.id.gridViewComanda);
        assertEquals(R.drawable.mesa_ocupada, imagen(grid, 0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(idComanda, shadowOf(activity).getNextStartedActivity().getStringExtra("ID_COMANDA"));
        // The second tap reuses the open order; no second row is inserted.
        assertEquals("1", uno("SELECT COUNT(*) FROM comanda"));
    }

    private static int imagen(GridView grid, int posicion) {
        // getChildAt counts visible children only, so the adapter position is shifted by the first
        // visible one. The result is 0 when the image has no drawable.
        ImageView imagen = grid.getChildAt(posicion - grid.getFirstVisiblePosition()).findViewById(R.id.imageViewMesa);
        return imagen.getDrawable() == null ? 0 : shadowOf(imagen.getDrawable()).getCreatedFromResId();
    }

    // The grid reuses the cells scrolled out of sight: an empty cell (type 4) drawn in a reused
    // table cell shows no table.
    @Test
    public void celdaVaciaAlDesplazar() {
        corteAbierto("C1", 0);
        sql("UPDATE propiedad SET nombre=? WHERE id_propiedad=?", "1", "COLUMNAS");
        // 30 tables in one column, with table 25 (position 24) of type 4.
        for (int i = 1; i <= 30; i++)
            sql("INSERT INTO mesa VALUES (?,?,?,?,?,?)", String.valueOf(i), "Mesa " + i, i == 25 ? 4 : 1, i, "", 0);
        GridView grid = principal().findViewById(R.id.gridViewComanda);
        // Position 24 lies below the first visible rows, so once scrolled to, it is drawn in a
        // reused cell.
        assertTrue(grid.getLastVisiblePosition() < 24);
        grid.setSelection(24);
        ShadowLooper.idleMainLooper();
        // The reused cell must show no image, while the next table still shows its free image.
        assertEquals(0, imagen(grid, 24));
        assertEquals(R.drawable.mesa_libre, imagen(grid, 25));
    }
}
