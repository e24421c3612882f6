/*
 * Edits an existing menu category or creates a new one, then saves it through CategoriaDelegate.
 * Intent extras pick the mode: when present they fill the form and the category's product grid,
 * and when absent a fresh id is generated and the product list starts empty. The icon and color
 * pickers call back into onImageItemClick and onColorItemClick, which keep the chosen pair in
 * imagenCategoria's tag as "icon&color". Saving splits that tag to fill the MenuDTO. A dialog lets
 * the user tick products, and confirming it writes the selection and refreshes the grid; each step
 * opens its own database and closes it before returning.
 */
package com.dorlaza.comandasoft;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.dorlaza.comandasoft.adapter.AgregaProductosAdapter;
import com.dorlaza.comandasoft.adapter.ArticuloAdapter;
import com.dorlaza.comandasoft.adapter.ColorRecycleView;
import com.dorlaza.comandasoft.adapter.IconosRecycleView;
import com.dorlaza.comandasoft.delegate.CategoriaDelegate;
import com.dorlaza.comandasoft.dto.ArticuloDTO;
import com.dorlaza.comandasoft.dto.MenuDTO;
import com.dorlaza.comandasoft.dto.ProductosSeleccionDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.ArrayList;
import java.util.List;

public class Categorias extends AppCompatActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * Backs the category's product grid and holds articuloDTOList itself, which is why that list
     * is refilled in place rather than replaced.
     */
    ArticuloAdapter adapter;
    /**
     * Adapter of the product-selection dialog's grid; it is only set once the dialog has been
     * opened, and onItemClick relies on that.
     */
    AgregaProductosAdapter adapterP;
    /**
     * Preview of the chosen icon; its tag carries "icon&color", the value that save reads back.
     */
    ImageView imagenCategoria;
    EditText nombreEditText;
    Switch visibleSwitch;
    ImageButton productos;

    /**
     * Id of the category being edited, or a new id from Factory.formatoFechaId() in create mode;
     * it is used both for saving and for linking products.
     */
    String idCategoria;
    List<ArticuloDTO> articuloDTOList;
    List<ProductosSeleccionDTO> prodList;

    CategoriaDelegate delegate;
    /**
     * Null means create mode; onOptionsItemSelected tests it again to choose between update and
     * create.
     */
    Bundle bundle;

    /**
     * Current color; it is handed to the icon adapter and replaced by onColorItemClick.
     */
    String color;

    IconosRecycleView iconosAdapter;

    /**
     * Holds the most recent product dialog so onPause can dismiss it.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorias);

        // Keeps the keyboard hidden when the screen opens, even though the name field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        GridView detalleCategoriaGrid = findViewById(R.id.gridViewCategoriaDetalles);
        RecyclerView imagenRV = findViewById(R.id.recyclerViewIcono);
        RecyclerView colorRV = findViewById(R.id.recyclerViewColor);

        imagenCategoria = findViewById(R.id.imageViewCategoria);
        nombreEditText = findViewById(R.id.textViewNombreCategoria);
        visibleSwitch = findViewById(R.id.switchCategoriaVisible);
        productos = findViewById(R.id.imageButtonAgregarProductos);

        imagenRV.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_recycle));
        colorRV.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_recycle));
        productos.setOnClickListener(this);

        nombreEditText.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_edit_text));

        bundle=getIntent().getExtras();
        delegate= new CategoriaDelegate();
        SQLiteDatabase db = Factory.getBaseDatos(this);
        if(bundle!=null){

            idCategoria=bundle.getString("ID_CATEGORIA");
            nombreEditText.setText(bundle.getString("NOMBRE"));
            // VISIBLE is stored as 1 for visible, and any other value leaves the switch off; this
            // matches the 1/0 that save writes through setActivo.
            visibleSwitch.setChecked(bundle.getInt("VISIBLE")==1);
            // The ICONO extra is a drawable resource name, resolved to a resource id at run time.
            imagenCategoria.setImageDrawable(
                    getResources().getDrawable(getResources().getIdentifier(bundle.getString("ICONO"), "drawable", getPackageName())));

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);

            color=bundle.getString("COLOR");
            shape.setColor(Color.parseColor(color));
            imagenCategoria.setBackground(shape);
            // Seeds the tag in the same "icon&color" form that onColorItemClick and save split on
            // '&'.
            imagenCategoria.setTag(bundle.getString("ICONO") + "&" + bundle.getString("COLOR"));

            // Loads the products already assigned to this category; the grid's click listener is
            // only registered in edit mode.
            articuloDTOList=delegate.getMenuArticulo(db, idCategoria);

            detalleCategoriaGrid.setOnItemClickListener(this);

        }else{
            // New categories get a generated id and an empty product list. No tag is set, so save
            // reports a missing icon until one is picked.
            idCategoria=Factory.formatoFechaId();
            articuloDTOList = new ArrayList<>();
            // Default color passed to the icon picker until the user picks another.
            color = "#F9A239";
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.parseColor("#63ffffff"));
            imagenCategoria.setBackground(shape);
        }

        adapter = new ArticuloAdapter(this, articuloDTOList);

        detalleCategoriaGrid.setAdapter(adapter);

        // Both pickers' choices come from the same configuration query with different keys. The
        // database is closed right after, before the adapters are built.
        List<String> listaImagenes = delegate.getConfiguracionCarta("ICONO",db);
        List<String> listaColores = delegate.getConfiguracionCarta("COLOR",db);
        Factory.close(db);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagenRV.setLayoutManager(llm);

        iconosAdapter = new IconosRecycleView(listaImagenes, this, color);
        imagenRV.setAdapter(iconosAdapter);

        LinearLayoutManager llmc = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRV.setLayoutManager(llmc);
        colorRV.setAdapter( new ColorRecycleView(listaColores, this));

    }

    /**
     * Called by the color picker. It stores the color, recolors the icon adapter and, once an icon
     * is shown, repaints the preview and swaps the color half of the tag. Example: tag "x&#000000"
     * with color "#FFFFFF" becomes "x&#FFFFFF".
     */
    public void onColorItemClick(String color){
        this.color = color;
        iconosAdapter.setColor(color);
        iconosAdapter.notifyDataSetChanged();
        // In create mode there is no drawable until an icon is picked, so only the picker is
        // recolored.
        if(imagenCategoria.getDrawable() != null){
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.parseColor(color));
            imagenCategoria.setBackground(shape);
            imagenCategoria.setTag(imagenCategoria.getTag().toString().split("&")[0] + "&" + color);
        }
    }

    /**
     * Called by the icon picker; it copies the picked view's drawable, background and tag. That
     * tag must already hold "icon&color" for save to split it.
     */
    public void onImageItemClick(ImageView imagen){
        imagenCategoria.setImageDrawable(imagen.getDrawable());
        imagenCategoria.setBackground(imagen.getBackground());
        imagenCategoria.setTag(imagen.getTag());
    }

    /**
     * Handles only the dialog grid: each tap flips that product's selection flag and redraws the
     * grid. Taps on the detail grid match no case and are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        switch (parent.getId()){
            case R.id.gridViewAgregarProductos:
                ((ProductosSeleccionDTO)parent.getItemAtPosition(position))
                        .setSeleccionado(!((ProductosSeleccionDTO)parent.getItemAtPosition(position)).isSeleccionado());

                adapterP.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        int menuInt = R.menu.guardar;
        inflater.inflate(menuInt, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * One database is opened for the whole switch and closed after it, whichever item was chosen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SQLiteDatabase db = Factory.getBaseDatos(this);
        switch(item.getItemId()){
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.buttonMenuGuardar:
                MenuDTO dto = new MenuDTO();
                dto.setId_menu(idCategoria);
                dto.setNombre(nombreEditText.getText().toString());
                dto.setActivo(visibleSwitch.isChecked() ? 1 : 0);
                // Icon and color are the two halves of the tag. A null tag gives empty strings,
                // which the create path rejects as a missing icon.
                dto.setIcono(imagenCategoria.getTag() != null ? imagenCategoria.getTag().toString().split("&")[0] : "");
                dto.setColor(imagenCategoria.getTag() != null ? imagenCategoria.getTag().toString().split("&")[1] : "");

                // Edit mode saves straight through actualizaCategoria; the limit, name and icon
                // checks below apply only to new categories.
                if(bundle!=null){
                    if(delegate.actualizaCategoria(dto, db)){
                        Toast.makeText(this,"Categoria actualizada", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }else{
                    // CATEGORIA_LIMIT caps the total of active and inactive categories, and a
                    // negative value disables the cap. Example: a limit of 5 with 3 visible and 2
                    // hidden categories blocks creation; a limit of -1 never does.
                    int limit = Integer.parseInt(delegate.getPropiedad("CATEGORIA_LIMIT", db));

                    int catCount = delegate.getMenuCategoria("1", db).size() + delegate.getMenuCategoria("0", db).size();

                    if(limit >= 0 && limit <= catCount){
                        Toast.makeText(this,"Limite de categorías alcanzadas para esta versión", Toast.LENGTH_SHORT).show();
                    }else if(!dto.getNombre().isEmpty()){
                        if(!dto.getIcono().isEmpty()){
                            if(delegate.creaCategoria(dto, db)){
                                Toast.makeText(this,"Categoria creada", Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(this,"Hubo un error al guardar la categoría, por favor intentelo de nuevo", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(this,"Seleccione un icono", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this,"El nombre de la categoría no puede ir vacio", Toast.LENGTH_SHORT).show();
                    }
                }


                break;
            default:
                break;
        }
        Factory.close(db);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageButtonAgregarProductos:
                // A new dialog is built on each tap, and the field keeps the latest one so onPause
                // can close it.
                dialog=new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.agregar_productos);

                dialog.show();

                GridView productos = dialog.findViewById(R.id.gridViewAgregarProductos);
                SQLiteDatabase db = Factory.getBaseDatos(this);
                // This overload takes the id first and returns selectable entries for the dialog,
                // unlike the (db, id) call that fills the detail grid.
                prodList = delegate.getMenuArticulo(idCategoria, db);
                Factory.close(db);
                adapterP = new AgregaProductosAdapter(this,R.layout.producto_seleccion,R.id.textViewNombreMenu,prodList);

                productos.setAdapter(adapterP);
                // Routes taps to onItemClick, which identifies this grid by its id.
                productos.setOnItemClickListener(this);

                Button textSi=dialog.findViewById(R.id.dialogSi);
                textSi.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_button));
                textSi.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Runs after onClick has already closed its database, so it opens its own.
                        SQLiteDatabase db = Factory.getBaseDatos(Categorias.this);

                        // Writes the ticked selection for this category, then reloads the detail
                        // list from the database.
                        delegate.setMenuArticulos(prodList, idCategoria, db);

                        // Refills the same list object that the ArticuloAdapter holds; assigning a
                        // new list would leave the grid showing the old data.
                        articuloDTOList.clear();
                        articuloDTOList.addAll(delegate.getMenuArticulo(db, idCategoria));
                        adapter.notifyDataSetChanged();

                        dialog.dismiss();

                        Factory.close(db);
                    }
                });

                Button textNo=dialog.findViewById(R.id.dialogNo);
                textNo.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                textNo.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until the product dialog has been opened once. Dismissing it here keeps the dialog
        // from outliving the activity's window.
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
