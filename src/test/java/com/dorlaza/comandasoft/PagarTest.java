/*
 * Paying an order (Pagar), reached from the table's order screen through its pay item. Cash
 * with change, card and other amounts, closing the order; unconfirmed items and the LIMITE of cash
 * sales in the cut refuse the payment. The orders are seeded with SQL over ComandaTest's menu.
 */
package com.dorlaza.comandasoft;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorlaza.comandasoft.delegate.CorteDelegate;
import com.dorlaza.comandasoft.util.Factory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.dorlaza.comandasoft.ComandaTest.abreMesa;
import static com.dorlaza.comandasoft.ComandaTest.clic;
import static com.dorlaza.comandasoft.ComandaTest.propiedad;
import static com.dorlaza.comandasoft.PrincipalTest.sql;
import static com.dorlaza.comandasoft.ComandaTest.texto;
import static com.dorlaza.comandasoft.PrincipalTest.uno;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagarTest {

    @Before
    public void semilla() {
        new ComandaTest().semilla();
    }

    @Test
    public void efectivoConCambio() {
        pedido("A", "1", 55);
        sql("UPDATE mesa SET nombre=? WHERE id_mesa=?", "Terraza", "1");
        Comanda c = abreMesa(0);
        Pagar p = pagar(c);
        assertTrue(c.isFinishing());
        assertEquals("55.00", texto(p, R.id.textViewTotalCuenta));
        assertEquals("55.00", texto(p, R.id.textViewVentaPorPagar));
        assertEquals(View.GONE, p.findViewById(R.id.button_pagar).getVisibility());

        // 50 first, then corrected to 100: the change is what passes the bill.
        escribe(p, R.id.editTextImporteEfectivo, "50");
        assertEquals("5.00", texto(p, R.id.textViewVentaPorPagar));
        escribe(p, R.id.editTextImporteEfectivo, "100");
        assertEquals("100.00", texto(p, R.id.textViewVentaPago));
        assertEquals("0.00", texto(p, R.id.textViewVentaPorPagar));
        assertEquals("45.00", texto(p, R.id.textViewVentaCambio));
        assertEquals("1|100", uno("SELECT id_forma_pago || '|' || CAST(importe AS INT) FROM comanda_pago WHERE id_comanda=?", "A"));
        assertEquals("100|45", uno("SELECT CAST(pago AS INT) || '|' || CAST(cambio AS INT) FROM comanda WHERE id_comanda=?", "A"));

        // Closing: the order is status 6 with an end date, the table free and without its name.
        clic(p, R.id.button_pagar);
        assertEquals("6", uno("SELECT id_estatus FROM comanda WHERE id_comanda=? AND fin!=?", "A", ""));
        assertEquals("", uno("SELECT nombre FROM mesa WHERE id_mesa=?", "1"));
        clic(ShadowDialog.getLatestDialog(), R.id.dialogNo);
        assertEquals(MenuPrincipal.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // The cut nets the cash received less the change.
        SQLiteDatabase db = Factory.getBaseDatos(p);
        CorteDelegate corte = new CorteDelegate();
        assertEquals(55f, corte.getTotalVentaEfectivo(db, "C1", "01") - corte.getCambios(db, "C1"), 0.001);
        Factory.close(db);
    }

    @Test
    public void tarjetaYOtro() {
        pedido("A", "1", 55);
        Pagar p = pagar(abreMesa(0));
        // Card amount saved when the field loses focus, the other amount by the keyboard's action.
        // 30 first, then corrected to 40.
        tarjeta(p, "30");
        assertEquals("25.00", texto(p, R.id.textViewVentaPorPagar));
        tarjeta(p, "40");
        assertEquals("15.00", texto(p, R.id.textViewVentaPorPagar));
        assertEquals(View.GONE, p.findViewById(R.id.button_pagar).getVisibility());
        escribe(p, R.id.editTextImporteOtro, "15");
        assertEquals("0.00", texto(p, R.id.textViewVentaPorPagar));
        assertEquals("0.00", texto(p, R.id.textViewVentaCambio));
        assertEquals(View.VISIBLE, p.findViewById(R.id.button_pagar).getVisibility());
        assertEquals("2|40,3|15", uno("SELECT GROUP_CONCAT(id_forma_pago || '|' || CAST(importe AS INT), ',')"
                + " FROM (SELECT * FROM comanda_pago WHERE id_comanda=? ORDER BY id_forma_pago)", "A"));

        // Coming back to the payment screen shows what was paid by each form.
        p = Robolectric.buildActivity(Pagar.class, p.getIntent()).setup().get();
        assertEquals("", texto(p, R.id.editTextImporteEfectivo));
        assertEquals("40.00", texto(p, R.id.editTextImporteTarjetas));
        assertEquals("15.00", texto(p, R.id.editTextImporteOtro));
        assertEquals(View.VISIBLE, p.findViewById(R.id.button_pagar).getVisibility());
    }

    @Test
    public void cobroRechazado() {
        // An item still unconfirmed blocks paying.
        pedido("A", "1", 55);
        sql("INSERT INTO comanda_articulo (id_comanda,id_articulo,cantidad,id_estatus,precio,inicio,fin,sincronizado)"
                + " VALUES (?,?,?,?,?,?,?,?)", "A", "0002", 1, 1, 15, "2024-05-01 09:00:00", "", 0);
        Comanda c = abreMesa(0);
        shadowOf(c).clickMenuItem(R.id.buttonMenuComandaPagarTodo);
        assertEquals(c.getString(R.string.comanda_articulo_nuevo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());

        // 3,990 of cash already sold in the cut plus this 55 pass the LIMITE of 4,000.
        sql("UPDATE comanda_articulo SET id_estatus=? WHERE id_articulo=?", 4, "0002");
        pedido("B", "2", 3990);
        sql("UPDATE comanda SET id_estatus=?, fin=? WHERE id_comanda=?", 6, "2024-05-01 10:00:00", "B");
        sql("INSERT INTO comanda_pago VALUES (?,?,?,?)", "B", 1, 3990, 0);
        c = abreMesa(0);
        shadowOf(c).clickMenuItem(R.id.buttonMenuComandaPagarTodo);
        assertEquals(c.getString(R.string.ventas_superadas), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());
        propiedad("LIMITE", "4045");
        pagar(c);
    }

    /** An open order of the open cut on a table, with one confirmed item of that total. */
    private static void pedido(String id, String mesa, int total) {
        sql("INSERT INTO comanda VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", id, "C1", mesa, 1, "2024-05-01 09:00:00",
                "", 0, total, 0, 0, "2024-05-01 09:00:00", "", "", "TIENDA_PRINCIPAL", 0);
        sql("INSERT INTO comanda_articulo (id_comanda,id_articulo,cantidad,id_estatus,precio,inicio,fin,sincronizado)"
                + " VALUES (?,?,?,?,?,?,?,?)", id, "0001", 1, 2, total, "2024-05-01 09:00:00", "", 0);
    }

    /** The order screen's pay item, and the payment screen it starts. */
    private static Pagar pagar(Comanda c) {
        shadowOf(c).clickMenuItem(R.id.buttonMenuComandaPagarTodo);
        Intent intent = shadowOf(c).getNextStartedActivity();
        assertEquals(Pagar.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Pagar.class, intent).setup().get();
    }

    /** Types a card amount and leaves the field for the next one. */
    private static void tarjeta(Pagar p, String importe) {
        EditText tarjeta = p.findViewById(R.id.editTextImporteTarjetas);
        tarjeta.requestFocus();
        tarjeta.setText(importe);
        p.findViewById(R.id.editTextImporteOtro).requestFocus();
        ShadowLooper.idleMainLooper();
    }

    /** Types an amount and presses the keyboard's done action. */
    private static void escribe(Pagar p, int id, String importe) {
        EditText campo = p.findViewById(id);
        campo.setText(importe);
        campo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
    }
}
