/*
 * The Propiedades and Ticket tabs of Ajustes, reached from MenuPrincipal's drawer.
 */
package com.dorlaza.comandasoft;

import static com.dorlaza.comandasoft.CartaTest.otroSegundo;
import static com.dorlaza.comandasoft.PrincipalTest.uno;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs the Android activities in the JVM; each test builds its own MenuPrincipal
 * through pestana.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen, tall enough that the tab's list shows all its rows below the table setup.
@Config(qualifiers = "w411dp-h891dp")
public class AjustesTest {

    @Test
    public void editaPropiedades() {
        // Tab 1 is Propiedades; its list is expected to show three editable rows.
        ListView lista = pestana(1).findViewById(R.id.listViewPropiedades);
        assertEquals(3, lista.getCount());
        // CODIGO is shown masked with one asterisk per character: the seeded 1234 shows as four,
        // and 98765 later as five.
        assertEquals("****", valor(lista, "CODIGO"));

        // CODIGO is text; AGRUPAR and MOSTRAR_CANTIDAD are switches.
        ((EditText) edita(lista, "CODIGO").findViewById(R.id.editTextValorPropiedad)).setText("98765");
        // Each edit is committed with the dialog's close button before the next row is opened.
        guarda();
        ((Switch) edita(lista, "AGRUPAR").findViewById(R.id.switchActivado)).setChecked(false);
        guarda();
        Dialog dialogo = edita(lista, "MOSTRAR_CANTIDAD");
        // The dialog's status label follows the switch, starting from the stored 0 of
        // MOSTRAR_CANTIDAD.
        assertEquals("Desactivado", ((TextView) dialogo.findViewById(R.id.textViewEstadoSwitch)).getText().toString());
        ((Switch) dialogo.findViewById(R.id.switchActivado)).setChecked(true);
        guarda();

        // Values are stored in the nombre column: text as typed, switches as 1 or 0.
        assertEquals("98765", uno("SELECT nombre FROM propiedad WHERE id_propiedad=?", "CODIGO"));
        assertEquals("0", uno("SELECT nombre FROM propiedad WHERE id_propiedad=?", "AGRUPAR"));
        assertEquals("1", uno("SELECT nombre FROM propiedad WHERE id_propiedad=?", "MOSTRAR_CANTIDAD"));
        // The list refreshes after saving and shows switches as ACTIVO or DESACTIVO.
        assertEquals("*****", valor(lista, "CODIGO"));
        assertEquals("DESACTIVO", valor(lista, "AGRUPAR"));
        assertEquals("ACTIVO", valor(lista, "MOSTRAR_CANTIDAD"));
    }

    @Test
    public void lineasDelTicket() {
        // Tab 2 is Ticket.
        MenuPrincipal a = pestana(2);
        ListView lista = a.findViewById(R.id.listViewTicket);
        EditText texto = a.findViewById(R.id.editTextTicketTexto);

        // A header goes above the separator line, a footer at the end.
        texto.setText("MI RESTAURANTE");
        // With the default radio choice, the line is added as a header (encabezado 1).
        a.findViewById(R.id.imageButtonTicket).performClick();
        // Waits for a new second, so the next line gets an id different from this one.
        otroSegundo();
        ((RadioButton) ((ViewGroup) a.findViewById(R.id.radioButtonEncabezado).getParent()).getChildAt(1)).setChecked(true);
        // Typed after selecting the radio group's second child, so this line is added as a footer
        // (encabezado 0).
        texto.setText("VUELVA PRONTO");
        a.findViewById(R.id.imageButtonTicket).performClick();
        ShadowLooper.idleMainLooper();
        // Adding a line clears the text field.
        assertEquals("", texto.getText().toString());
        // Rows in orden, as texto|encabezado: the new header goes before the seeded LINEA
        // separator, and the new footer after the seeded GRACIAS POR SU COMPRA.
        assertEquals("MI RESTAURANTE|1,LINEA|1,GRACIAS POR SU COMPRA|0,VUELVA PRONTO|0", ticket());
        assertEquals("MI RESTAURANTE", ((TextView) lista.getChildAt(0).findViewById(R.id.textViewTicketTexto)).getText().toString());
        // Two seeded rows plus the two added.
        assertEquals(4, lista.getCount());

        // Deleting a line goes through MenuPrincipal.
        lista.getChildAt(0).findViewById(R.id.imageButtonEliminarTicket).performClick();
        ShadowLooper.idleMainLooper();
        // Row 0 was the header just added, so the toast reports a header.
        assertEquals("Encabezado borrado", ShadowToast.getTextOfLatestToast());
        // After the first delete three rows remain, so index 2 is the VUELVA PRONTO footer.
        lista.getChildAt(2).findViewById(R.id.imageButtonEliminarTicket).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Pie de ticket borrado", ShadowToast.getTextOfLatestToast());
        // Only the seeded separator and closing line remain.
        assertEquals("LINEA|1,GRACIAS POR SU COMPRA|0", ticket());
        assertEquals(2, lista.getCount());
    }

    /**
     * Builds a new MenuPrincipal, opens Ajustes from the navigation drawer and selects the tab at
     * posicion. The main looper is drained after each step so the posted UI work runs.
     */
    private MenuPrincipal pestana(int posicion) {
        MenuPrincipal a = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_ajustes));
        ShadowLooper.idleMainLooper();
        ((TabLayout) a.findViewById(R.id.tabLayoutConfiguracion)).getTabAt(posicion).select();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Searches only the laid-out children, so every row must be drawn, which the tall screen
     * configured above allows. A name that is not found fails the test with the name as its
     * message.
     */
    private static View fila(ListView lista, String nombre) {
        for (int i = 0; i < lista.getChildCount(); i++)
            if (((TextView) lista.getChildAt(i).findViewById(R.id.textViewNombrePropiedad)).getText().toString().equals(nombre))
                return lista.getChildAt(i);
        throw new AssertionError(nombre);
    }

    private static String valor(ListView lista, String nombre) {
        return ((TextView) fila(lista, nombre).findViewById(R.id.textViewValorPropiedad)).getText().toString();
    }

    /**
     * Clicks the row through the ListView so its item click listener runs, then returns the dialog
     * that listener opened.
     */
    private static Dialog edita(ListView lista, String nombre) {
        View fila = fila(lista, nombre);
        int i = lista.getPositionForView(fila);
        lista.performItemClick(fila, i, lista.getItemIdAtPosition(i));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses Cerrar on the latest dialog; that press is what saves the edit.
     */
    private static void guarda() {
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCerrar).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Joins the ticket rows in orden as texto|encabezado, separated by commas; in SQLite, ||
     * concatenates text.
     */
    private static String ticket() {
        return uno("SELECT group_concat(texto||'|'||encabezado) FROM (SELECT * FROM ticket ORDER BY orden)");
    }
}
