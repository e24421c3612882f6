/*
 * The menu settings (Ajustes, Carta tab) as a user runs them from MenuPrincipal: the
 * category and product grids, visible or hidden, the Categorias and Productos screens, and the
 * category and product limits of this version.
 */
package com.dorlaza.comandasoft;

import static com.dorlaza.comandasoft.PrincipalTest.uno;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.dorlaza.comandasoft.util.Factory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts from the seeded database of a fresh install, adds its own rows through the
 * static helpers, and drives the screens through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class CartaTest {

    /**
     * Controller of the current test's MenuPrincipal. siguiente pauses and stops it while a child
     * screen runs, and vuelve restarts it, so the lists can be checked after the return.
     */
    ActivityController<MenuPrincipal> principal;

    @Test
    public void creaYEditaCategoria() {
        // Three visible products; A3 is then placed in C9, a hidden category (activo 0).
        articulo("A1", "Agua", 1);
        articulo("A2", "Refresco", 1);
        articulo("A3", "Cerveza", 1);
        categoria("C9", 0);
        SQLiteDatabase db = Factory.getBaseDatos(RuntimeEnvironment.getApplication());
        // Linking A3 to C9 means the new category's product picker must leave A3 out.
        db.execSQL("INSERT INTO menu_articulo VALUES (?, ?, ?, ?, ?)", new Object[]{"C9", "A3", 0, 1, 0});
        db.close();
        MenuPrincipal a = ajustes();
        ((Spinner) a.findViewById(R.id.spinnerCarta)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Spinner item 1 shows the categories section of the Carta tab.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutCategoria).getVisibility());

        // New category: name, icon, colour and one product; a product of another category is
        // not offered.
        Categorias cat = abre(a, R.id.imageButtonAgregarCarta, Categorias.class);
        ((EditText) cat.findViewById(R.id.textViewNombreCategoria)).setText("Bebidas");
        // Icon item 2 is bebidasb in the seeded list, as checked below.
        toca(cat, R.id.recyclerViewIcono, 2);
        // Colour item 1 is #EF5D5E in the seeded list.
        toca(cat, R.id.recyclerViewColor, 1);
        cat.findViewById(R.id.imageButtonAgregarProductos).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridViewAgregarProductos);
        // Only A1 and A2 are offered, since A3 already belongs to C9.
        assertEquals(2, grid.getCount());
        // Selects the first offered product, A1, and then confirms.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSi).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((GridView) cat.findViewById(R.id.gridViewCategoriaDetalles)).getCount());
        // Saves through the options menu's save item.
        guarda(cat);
        assertEquals("Categoria creada", ShadowToast.getTextOfLatestToast());
        assertTrue(cat.isFinishing());
        // The new category is the only visible one, since C9 was inserted hidden.
        assertEquals("Bebidas|bebidasb|#EF5D5E|1", uno("SELECT nombre||'|'||icono||'|'||color||'|'||activo FROM menu WHERE activo=?", "1"));
        assertEquals("A1", uno("SELECT id_articulo FROM menu_articulo WHERE id_menu<>?", "C9"));
        vuelve();

        // Edit it: rename, recolour and hide it, and swap its product for the other one.
        GridView categorias = a.findViewById(R.id.gridViewCartaCategoria);
        // While the switch is on, only the visible category is listed.
        assertEquals(1, categorias.getCount());
        cat = abreItem(a, categorias, 0, Categorias.class);
        assertEquals("Bebidas", ((EditText) cat.findViewById(R.id.textViewNombreCategoria)).getText().toString());
        ((EditText) cat.findViewById(R.id.textViewNombreCategoria)).setText("Bebidas frias");
        ((Switch) cat.findViewById(R.id.switchCategoriaVisible)).setChecked(false);
        // Colour item 3 is #60B4D8 in the seeded list.
        toca(cat, R.id.recyclerViewColor, 3);
        cat.findViewById(R.id.imageButtonAgregarProductos).performClick();
        ShadowLooper.idleMainLooper();
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridViewAgregarProductos);
        // Clicking both offered items toggles them; the result below shows only A2 kept.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSi).performClick();
        ShadowLooper.idleMainLooper();
        guarda(cat);
        assertEquals("Categoria actualizada", ShadowToast.getTextOfLatestToast());
        assertEquals("Bebidas frias|bebidasb|#60B4D8|0", uno("SELECT nombre||'|'||icono||'|'||color||'|'||activo FROM menu WHERE id_menu<>?", "C9"));
        // For each link: 1 if it belongs to C9 and 0 if not, then the product and its orden. A2 is
        // now the new category's only product, and A3 still belongs to C9.
        assertEquals("0 A2 0,1 A3 0", uno("SELECT group_concat((id_menu=?)||' '||id_articulo||' '||orden) FROM (SELECT * FROM menu_articulo ORDER BY id_articulo)", "C9"));
        vuelve();
        // Now hidden, the category drops out of the visible list.
        assertEquals(0, categorias.getCount());
        ((Switch) a.findViewById(R.id.switchVisible)).setChecked(false);
        ShadowLooper.idleMainLooper();
        // With the switch off, the hidden categories are listed: the renamed one and C9.
        assertEquals(2, categorias.getCount());

        // Back from editing a hidden one, the grid still lists what the switch shows.
        guarda(abreItem(a, categorias, 0, Categorias.class));
        vuelve();
        assertEquals(2, categorias.getCount());
    }

    // An ImageView shows a picture file, as a gallery gives it, only with native graphics.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void creaYEditaProductoConFoto() throws Exception {
        MenuPrincipal a = ajustes();
        Productos p = abre(a, R.id.imageButtonAgregarCarta, Productos.class);
        // One price for each table type, the comedor, llevar and domicilio prices, stored under
        // TPV, TPL and TPD.
        texto(p, R.id.editTextNombreProducto, "Tacos");
        texto(p, R.id.editTextPrecioProducto, "10.5");
        texto(p, R.id.editTextPrecioLlevarProducto, "11");
        texto(p, R.id.editTextPrecioDomicilioProducto, "12");
        // With all three permissions granted, the picture options open directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The camera writes its photo to the file named in the request.
        Intent camara = elige(p, 0);
        // Option 0 of the picture dialog is the camera; its request names the output file in
        // EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        File foto = new File(((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a real PNG to the file the camera was asked to fill.
        png(foto);
        // Many cameras answer with an empty Intent.
        shadowOf(p).receiveResult(camara, Activity.RESULT_OK, new Intent());
        assertEquals("Imagen guardada", ShadowToast.getTextOfLatestToast());
        guarda(p);
        assertTrue(p.isFinishing());
        // The stored image name is the photo file's name, and a new product is active.
        assertEquals("Tacos|" + foto.getName() + "|1", uno("SELECT nombre||'|'||imagen||'|'||activo FROM articulo"));
        // Prices ordered by group id; each is stored as a real, so 12 reads back as 12.0.
        assertEquals("TPD 12.0,TPL 11.0,TPV 10.5", precios());
        vuelve();

        // Edit it: new price, a photo from the gallery.
        GridView productos = a.findViewById(R.id.gridViewCartaProductos);
        assertEquals(1, productos.getCount());
        // The grid loads the stored photo as a bitmap, which needs the native graphics mode set on
        // this test.
        assertTrue(((ImageView) productos.getChildAt(0).findViewById(R.id.imageViewMenu)).getDrawable() instanceof BitmapDrawable);
        p = abreItem(a, productos, 0, Productos.class);
        // Prices come back from the stored real: 10.5 as typed, and 12 as 12.0.
        assertEquals("10.5", ((EditText) p.findViewById(R.id.editTextPrecioProducto)).getText().toString());
        assertEquals("12.0", ((EditText) p.findViewById(R.id.editTextPrecioDomicilioProducto)).getText().toString());
        texto(p, R.id.editTextPrecioProducto, "9");
        // A new second, so the gallery copy gets a name different from the camera photo's.
        otroSegundo();
        ImageView vista = p.findViewById(R.id.imageViewProducto);
        Drawable antes = vista.getDrawable();
        // A file that is no picture is not taken.
        File sinFoto = File.createTempFile("galeria", ".txt");
        // Option 1 is the gallery; answering with a .txt file leaves the image view's drawable as
        // it was.
        shadowOf(p).receiveResult(elige(p, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sinFoto)));
        assertSame(antes, vista.getDrawable());
        Intent pide = elige(p, 1);
        // The gallery answers with the Uri of a picture file.
        File galeria = File.createTempFile("galeria", ".png");
        png(galeria);
        shadowOf(p).receiveResult(pide, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galeria)));
        assertNotNull(vista.getDrawable());
        assertNotSame(antes, vista.getDrawable());
        guarda(p);
        assertTrue(p.isFinishing());
        // Only the comedor price changed.
        assertEquals("TPD 12.0,TPL 11.0,TPV 9.0", precios());
        String imagen = uno("SELECT imagen FROM articulo");
        // The gallery choice is saved under a new file name, and that copy sits, non-empty, in the
        // same folder as the camera photo.
        assertNotEquals(foto.getName(), imagen);
        assertTrue(new File(foto.getParentFile(), imagen).length() > 0);
    }

    /** The picture's options open only with all three permissions; a missing one is asked for. */
    @Test
    public void permisosDeLaFoto() {
        Productos p = abre(ajustes(), R.id.imageButtonAgregarCarta, Productos.class);
        View foto = p.findViewById(R.id.imageViewProducto);
        // Refused once: the reason is shown and they are asked for again.
        shadowOf(p.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Only the rationale flag for WRITE_EXTERNAL_STORAGE is set, and no permission is granted
        // yet.
        foto.performClick();
        // A permission request is still made alongside the reason toast.
        ShadowActivity.PermissionsRequest pedido = shadowOf(p).getLastRequestedPermission();
        assertNotNull(pedido);
        assertEquals("Los permisos son necesarios para agregar una imagen al producto", ShadowToast.getTextOfLatestToast());

        // Grants the storage pair but not CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        foto.performClick();
        // The second click makes a new request, whose third entry is CAMERA.
        assertNotSame(pedido, pedido = shadowOf(p).getLastRequestedPermission());
        assertEquals(Manifest.permission.CAMERA, pedido.requestedPermissions[2]);
        // The camera refused: no options.
        Dialog antes = ShadowDialog.getLatestDialog();
        int si = PackageManager.PERMISSION_GRANTED;
        // Answers the request the way the system would: both storage permissions granted, CAMERA
        // denied.
        p.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{si, si, PackageManager.PERMISSION_DENIED});
        // No new dialog appeared, so the options stayed closed.
        assertSame(antes, ShadowDialog.getLatestDialog());
    }

    @Test
    public void limitesDeEstaVersion() {
        // Nineteen visible products and one hidden one: twenty in all, the seeded PRODUCTOS_LIMIT.
        for (int i = 1; i <= 19; i++)
            articulo("A" + i, "Producto " + i, 1);
        articulo("A20", "Oculto", 0);
        // One visible and one hidden category, two of the seeded CATEGORIA_LIMIT of 3.
        categoria("C1", 1);
        categoria("C2", 0);
        MenuPrincipal a = ajustes();

        // Twenty products, visible or hidden, reach PRODUCTOS_LIMIT whichever the switch lists.
        GridView productos = a.findViewById(R.id.gridViewCartaProductos);
        // The switch starts on visible, so the hidden A20 is not listed.
        assertEquals(19, productos.getCount());
        for (boolean visibles : new boolean[]{true, false}) {
            ((Switch) a.findViewById(R.id.switchVisible)).setChecked(visibles);
            a.findViewById(R.id.imageButtonAgregarCarta).performClick();
            assertEquals("Limite de productos alcanzado para esta versión", ShadowToast.getTextOfLatestToast());
            // Refused: no activity was started.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // The loop ends with the switch off, which lists only the hidden A20.
        assertEquals(1, productos.getCount());
        ((Switch) a.findViewById(R.id.switchVisible)).setChecked(true);

        // CATEGORIA_LIMIT (3) counts visible and hidden categories: with two, a new one may start,
        // and a third saved meanwhile makes its save refused.
        ((Spinner) a.findViewById(R.id.spinnerCarta)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Categorias opens while the count is two.
        Categorias cat = abre(a, R.id.imageButtonAgregarCarta, Categorias.class);
        // A third category reaches the database while that screen is open.
        categoria("C3", 1);
        ((EditText) cat.findViewById(R.id.textViewNombreCategoria)).setText("Postres");
        toca(cat, R.id.recyclerViewIcono, 0);
        guarda(cat);
        // Saving checks the limit again and refuses, so menu keeps its three rows.
        assertEquals("Limite de categorías alcanzadas para esta versión", ShadowToast.getTextOfLatestToast());
        assertEquals("3", uno("SELECT COUNT(*) FROM menu"));
        vuelve();
        a.findViewById(R.id.imageButtonAgregarCarta).performClick();
        // With three categories, the add button refuses before opening anything, with its own
        // wording of the message.
        assertEquals("Limite de categorías alcanzado para esta versión", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Builds the activity, keeps its controller in principal, and opens Ajustes from the drawer.
     */
    private MenuPrincipal ajustes() {
        principal = Robolectric.buildActivity(MenuPrincipal.class).setup();
        MenuPrincipal a = principal.get();
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_ajustes));
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Clicks a button on MenuPrincipal and returns the activity that the click started.
     */
    private <T extends Activity> T abre(MenuPrincipal a, int boton, Class<T> clase) {
        a.findViewById(boton).performClick();
        return siguiente(a, clase);
    }

    private <T extends Activity> T abreItem(MenuPrincipal a, GridView grid, int pos, Class<T> clase) {
        grid.performItemClick(grid.getChildAt(pos), pos, 0);
        return siguiente(a, clase);
    }

    /**
     * Robolectric does not launch started activities, so the Intent is read back and checked
     * against the expected class. MenuPrincipal is paused and stopped, as it would be underneath,
     * and a new activity is built from that Intent.
     */
    private <T extends Activity> T siguiente(MenuPrincipal a, Class<T> clase) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        principal.pause().stop();
        T act = Robolectric.buildActivity(clase, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    /**
     * Restarts and resumes MenuPrincipal, as on return from a child screen; the grids are checked
     * afterwards for what this return shows.
     */
    private void vuelve() {
        principal.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the laid-out RecyclerView item at pos, so that item has to be on screen.
     */
    private void toca(Activity act, int lista, int pos) {
        ((RecyclerView) act.findViewById(lista)).getChildAt(pos).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fires the options menu's save item, then drains the looper.
     */
    private void guarda(Activity act) {
        shadowOf(act).clickMenuItem(R.id.buttonMenuGuardar);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the picture options, picks the item at opcion, and returns the Intent the activity
     * then started for a result. receiveResult needs this exact Intent to deliver the answer.
     */
    private Intent elige(Productos p, int opcion) {
        p.findViewById(R.id.imageViewProducto).performClick();
        ShadowLooper.idleMainLooper();
        ListView opciones = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        opciones.performItemClick(opciones.getChildAt(opcion), opcion, opcion);
        ShadowLooper.idleMainLooper();
        return shadowOf(p).getNextStartedActivityForResult().intent;
    }

    private static void texto(Activity act, int id, String texto) {
        ((EditText) act.findViewById(id)).setText(texto);
    }

    /**
     * Writes a 40 by 30 PNG, so the file decodes as a picture.
     */
    private static void png(File archivo) throws Exception {
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * All prices ordered by price group, each as group id and price.
     */
    private static String precios() {
        return uno("SELECT group_concat(id_grupo_precio||' '||precio) FROM (SELECT * FROM precio_venta ORDER BY id_grupo_precio)");
    }

    /**
     * New files and rows are named after the current second.
     */
    static void otroSegundo() {
        // Polls every 50 ms (50,000,000 ns) until Factory.formatoFechaId changes, that is, until
        // the clock reaches the next second.
        for (String id = Factory.formatoFechaId(); id.equals(Factory.formatoFechaId()); )
            LockSupport.parkNanos(50_000_000);
    }

    /**
     * Inserts a category directly, with the fixed icon tacosb and colour #F9A239; activo 1 is
     * visible and 0 hidden. The eight values must match menu's columns.
     */
    static void categoria(String id, int activo) {
        SQLiteDatabase db = Factory.getBaseDatos(RuntimeEnvironment.getApplication());
        db.execSQL("INSERT INTO menu VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{id, "Categoria " + id, 1, "tacosb", "#F9A239", activo, "", 0});
        db.close();
    }

    /**
     * Inserts a product by column name with an empty image name, marked unsynchronised, and leaves
     * its other columns unset.
     */
    static void articulo(String id, String nombre, int activo) {
        ContentValues v = new ContentValues();
        v.put("id_articulo", id);
        v.put("nombre", nombre);
        v.put("imagen", "");
        v.put("sincronizado", 0);
        v.put("activo", activo);
        SQLiteDatabase db = Factory.getBaseDatos(RuntimeEnvironment.getApplication());
        db.insert("articulo", null, v);
        db.close();
    }
}
