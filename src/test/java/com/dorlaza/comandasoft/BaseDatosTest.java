/*
 * The app's database: the schema and seeds of Consulta on a fresh install, the upgrade of an
 * older database by SQLite.onUpgrade, and the first-run flag and property reader of the
 * cover.
 */
package com.dorlaza.comandasoft;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;

import com.dorlaza.comandasoft.dao.ConfiguracionDAO;
import com.dorlaza.comandasoft.dao.FormaPagoDAO;
import com.dorlaza.comandasoft.delegate.PagarDelegate;
import com.dorlaza.comandasoft.delegate.PortadaDelegate;
import com.dorlaza.comandasoft.dto.ComandaPagoDTO;
import com.dorlaza.comandasoft.dto.TicketDTO;
import com.dorlaza.comandasoft.util.Factory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric gives each test a new application with its own storage, so every test starts from a
 * fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDatosTest {

    /**
     * Context used to open the database and to build Intromanager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void esquemaYSemillasDeUnaInstalacionNueva() {
        // Opening on a fresh install creates the database at version 5, with every table and its
        // seed rows.
        SQLiteDatabase db = Factory.getBaseDatos(app);
        assertEquals(5, db.getVersion());
        // Lists the app's tables by name, leaving out SQLite's internal tables and Android's
        // android_metadata.
        assertEquals("[articulo, comanda, comanda_articulo, comanda_corte, comanda_pago, configuracion_carta,"
                + " estatus_comanda, forma_pago, mapa_mesas, menu, menu_articulo, mesa, precio_venta, propiedad,"
                + " ticket, tienda_forma_pago, tipo_mesa, venta_efectivo]", lista(db,
                "SELECT name FROM sqlite_master WHERE type=? AND name NOT LIKE ? AND name<>? ORDER BY name", "table",
                "sqlite%", "android_metadata"));
        // Eight of the seeded properties, each as id, value and sistema flag.
        assertEquals("[AGRUPAR 1 0, CATEGORIA_LIMIT 3 1, CODIGO 1234 0, COLUMNAS 0 1, ID_TIENDA TIENDA_PRINCIPAL 1,"
                + " LIMITE 4000 1, MOSTRAR_CANTIDAD 0 0, PRODUCTOS_LIMIT 20 1]", lista(db,
                "SELECT id_propiedad || ' ' || nombre || ' ' || sistema FROM propiedad WHERE id_propiedad IN"
                        + " (?,?,?,?,?,?,?,?) ORDER BY 1", "AGRUPAR", "CATEGORIA_LIMIT", "CODIGO", "COLUMNAS",
                "ID_TIENDA", "LIMITE", "MOSTRAR_CANTIDAD", "PRODUCTOS_LIMIT"));
        // Twenty-one properties in all, so thirteen more are seeded beyond the eight above.
        assertEquals("[21]", lista(db, "SELECT COUNT(*) FROM propiedad"));

        ConfiguracionDAO configuracion = new ConfiguracionDAO();
        List<String> lineas = new ArrayList<>();
        for (TicketDTO t : configuracion.selectTicket(db))
            lineas.add(t.getIdTicket() + " " + t.getTexto() + " " + t.getEncabezado());
        // Seeded ticket lines as id, text and encabezado: the separator LINEA is a header (1), the
        // closing line a footer (0).
        assertEquals("[2 LINEA 1, 3 GRACIAS POR SU COMPRA 0]", lineas.toString());
        // Nine icon names and, below, seven colours offered for categories, in the order the DAO
        // returns them.
        assertEquals("[carnesb, cemitasb, bebidasb, de_la_barrab, ensaladasb, entradasb, postresb, sopasb, tacosb]",
                configuracion.selectConfiguracionCarta("ICONO", db).toString());
        assertEquals("[#F9A239, #EF5D5E, #F36630, #60B4D8, #B2A288, #9161D6, #BDDC36]",
                configuracion.selectConfiguracionCarta("COLOR", db).toString());
        FormaPagoDAO formas = new FormaPagoDAO();
        // The three payment methods are looked up by id passed as a string.
        assertEquals("Efectivo Tarjeta Otro", formas.selectNombreFormaPago(db, "1") + " "
                + formas.selectNombreFormaPago(db, "2") + " " + formas.selectNombreFormaPago(db, "3"));
        // All three are enabled for TIENDA_PRINCIPAL, in this order.
        assertEquals("[1 Efectivo, 2 Tarjeta, 3 Otro]", lista(db, "SELECT t.orden || ' ' || f.nombre FROM tienda_forma_pago t"
                + " JOIN forma_pago f ON f.id_forma_pago = t.id_forma_pago WHERE t.id_tienda=? ORDER BY 1", "TIENDA_PRINCIPAL"));
        // Table types with their price group; VACIA has an empty group, hence the trailing space.
        assertEquals("[1 COMEDOR TPV, 2 LLEVAR TPL, 3 DOMICILIO TPD, 4 VACIA ]", lista(db,
                "SELECT id_tipo_mesa || ' ' || nombre || ' ' || id_grupo_precio FROM tipo_mesa ORDER BY 1"));
        assertEquals("[1 NUEVO, 2 IMPRESO, 3 ENTREGADO, 4 CANCELADO, 5 PENDIENTE, 6 CERRADO]", lista(db,
                "SELECT id_estatus || ' ' || nombre FROM estatus_comanda ORDER BY 1"));
        Factory.close(db);
    }

    /**
     * A version-3 database with tables skips case 4 unless the versions between run in turn: its
     * COLUMNAS stays 0 and the order screen hides the tables.
     */
    @Test
    public void actualizaDesdeLaVersion3() {
        // Starts from a current database and reshapes it into what a version-3 install could hold,
        // then reopens it.
        SQLiteDatabase db = Factory.getBaseDatos(app);
        // Six tables give the upgrade a non-empty mesa table.
        mesas(db, 6);
        // Non-default values for one property the upgrade resets (MOSTRAR_CANTIDAD) and one it
        // keeps (CODIGO), both checked below.
        db.execSQL("UPDATE propiedad SET nombre=? WHERE id_propiedad=?", new Object[]{"1", "MOSTRAR_CANTIDAD"});
        db.execSQL("UPDATE propiedad SET nombre=? WHERE id_propiedad=?", new Object[]{"4321", "CODIGO"});
        // Removing the closing ticket line lets the check below see that the upgrade puts it back.
        db.execSQL("DELETE FROM ticket WHERE id_ticket=?", new Object[]{3});
        // One row in comanda_corte, so the upgrade runs with data in that table; the eleven values
        // must match its column count.
        db.execSQL("INSERT INTO comanda_corte VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"C1", "TIENDA_PRINCIPAL", "", "2026-01-01 09:00:00", "", 100, 0, "", "", 1, 0});
        // Marking the file as version 3 makes the next open run onUpgrade from 3 up to 5.
        db.setVersion(3);
        // Closed first, so the next getBaseDatos opens the file again and the version change takes
        // effect.
        Factory.close(db);

        db = Factory.getBaseDatos(app);
        assertEquals(5, db.getVersion());
        // CODIGO keeps the user's 4321, MOSTRAR_CANTIDAD returns to 0, and COLUMNAS becomes 4 with
        // six tables.
        assertEquals("[CODIGO 4321, COLUMNAS 4, MOSTRAR_CANTIDAD 0]", lista(db, "SELECT id_propiedad || ' ' || nombre"
                + " FROM propiedad WHERE id_propiedad IN (?,?,?) ORDER BY 1", "COLUMNAS", "MOSTRAR_CANTIDAD", "CODIGO"));
        assertEquals("[2 LINEA, 3 GRACIAS POR SU COMPRA]", lista(db, "SELECT id_ticket || ' ' || texto FROM ticket ORDER BY 1"));
        Factory.close(db);

        // On the upgraded database, the order screen shows all six tables in four columns and
        // hides the link to Ajustes.
        MenuPrincipal menu = Robolectric.setupActivity(MenuPrincipal.class);
        ShadowLooper.idleMainLooper();
        GridView grid = menu.findViewById(R.id.gridViewComanda);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, grid.getNumColumns());
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(View.GONE, menu.findViewById(R.id.linearLayoutIrAjustes).getVisibility());
    }

    /**
     * Version 1, as onUpgrade's cases imply: propiedad had a uso column, and propiedad, comanda_pago
     * and tienda_forma_pago had no sincronizado. Cases 2 to 5 run in turn.
     */
    @Test
    public void actualizaDesdeLaVersion1() {
        // Rebuilds propiedad, comanda_pago and tienda_forma_pago in their older shape before
        // marking the file as version 1.
        SQLiteDatabase db = Factory.getBaseDatos(app);
        db.execSQL("DROP TABLE propiedad");
        db.execSQL("CREATE TABLE propiedad (id_propiedad Text PRIMARY KEY NOT NULL, nombre Text NOT NULL,"
                + " descripcion Text NOT NULL, sistema Int NOT NULL, uso Text)");
        // Every property gets the value 9 and sistema 0, so the check below shows which values the
        // upgrade rewrites.
        for (String id : new String[]{"CODIGO", "AGRUPAR", "MOSTRAR_CANTIDAD", "COLUMNAS", "LIMITE", "ID_TIENDA"})
            db.execSQL("INSERT INTO propiedad VALUES (?,?,?,?,?)", new Object[]{id, "9", "", 0, ""});
        db.execSQL("DROP TABLE comanda_pago");
        db.execSQL("CREATE TABLE comanda_pago (id_comanda Text NOT NULL, id_forma_pago Int NOT NULL, importe Real NOT NULL)");
        db.execSQL("DROP TABLE tienda_forma_pago");
        db.execSQL("CREATE TABLE tienda_forma_pago (id_tienda Text NOT NULL, id_forma_pago Int NOT NULL, orden Int NOT NULL)");
        // As in the version-3 test, the closing ticket line has to come back.
        db.execSQL("DELETE FROM ticket WHERE id_ticket=?", new Object[]{3});
        mesas(db, 3);
        db.setVersion(1);
        Factory.close(db);

        db = Factory.getBaseDatos(app);
        assertEquals(5, db.getVersion());
        // The user's settings are kept; the system's come back to this version's values.
        assertEquals("[AGRUPAR 9, CODIGO 9, COLUMNAS 3, ID_TIENDA TIENDA_PRINCIPAL, LIMITE 4000, MOSTRAR_CANTIDAD 0]",
                lista(db, "SELECT id_propiedad || ' ' || nombre FROM propiedad WHERE id_propiedad IN (?,?,?,?,?,?)"
                        + " ORDER BY 1", "CODIGO", "AGRUPAR", "MOSTRAR_CANTIDAD", "COLUMNAS", "LIMITE", "ID_TIENDA"));
        // The re-created propiedad has a sincronizado column, and its values sum to 0.
        assertEquals("[0]", lista(db, "SELECT SUM(sincronizado) FROM propiedad"));
        // The column is found in the CREATE statement that SQLite keeps for the table.
        assertTrue(lista(db, "SELECT sql FROM sqlite_master WHERE name=?", "tienda_forma_pago").contains("sincronizado"));
        assertEquals("[2 LINEA, 3 GRACIAS POR SU COMPRA]", lista(db, "SELECT id_ticket || ' ' || texto FROM ticket ORDER BY 1"));
        // Saving a payment through PagarDelegate shows that comanda_pago accepts the current
        // insert after the upgrade.
        ComandaPagoDTO pago = new ComandaPagoDTO();
        pago.setIdComanda("C1");
        pago.setIdFormaPago(1);
        pago.setImporte(50);
        assertTrue(new PagarDelegate().setPago(db, pago));
        Factory.close(db);
    }

    @Test
    public void primeraVezYPropiedadDeLaPortada() {
        // check is true on a fresh install and false once setFirst(false) is stored, even through
        // a new Intromanager.
        assertTrue(new Intromanager(app).check());
        new Intromanager(app).setFirst(false);
        assertFalse(new Intromanager(app).check());

        SQLiteDatabase db = Factory.getBaseDatos(app);
        PortadaDelegate portada = new PortadaDelegate();
        // getPropiedad returns the stored value, or an empty string for an unknown id.
        assertEquals("TIENDA_PRINCIPAL", portada.getPropiedad(db, "ID_TIENDA"));
        assertEquals("1234", portada.getPropiedad(db, "CODIGO"));
        assertEquals("", portada.getPropiedad(db, "NO_EXISTE"));
        Factory.close(db);
    }

    /**
     * Inserts tables numbered 1 to cuantas, using i both as the id text and as the fourth value;
     * the six values must match mesa's columns.
     */
    private static void mesas(SQLiteDatabase db, int cuantas) {
        for (int i = 1; i <= cuantas; i++)
            db.execSQL("INSERT INTO mesa VALUES (?,?,?,?,?,?)", new Object[]{"" + i, "", 1, i, "", 0});
    }

    /**
     * Runs the query and returns its first column as a list string such as [a, b]. Values are read
     * with getString, so numbers come out as digits; the cursor is closed before returning.
     */
    private static String lista(SQLiteDatabase db, String sql, String... valores) {
        List<String> filas = new ArrayList<>();
        Cursor c = db.rawQuery(sql, valores);
        while (c.moveToNext())
            filas.add(c.getString(0));
        c.close();
        return filas.toString();
    }
}
