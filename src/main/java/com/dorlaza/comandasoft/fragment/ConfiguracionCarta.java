/*
 * Edits the menu (carta): two grids hold categories and products, and a spinner picks which grid
 * is visible. The spinner also decides whether item clicks and the add button open Categorias or
 * Productos. The two lists are created once and shared with their adapters. onStart and the
 * visibility switch clear and refill those same lists with the "1" or "0" set from
 * ConfiguracionDelegate, then notify the adapters. Before adding an item, the add button compares
 * a configured limit with the count of both sets. Each handler opens and closes its own database.
 */
package com.dorlaza.comandasoft.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.dorlaza.comandasoft.Categorias;
import com.dorlaza.comandasoft.Productos;
import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.adapter.CartaAdapter;
import com.dorlaza.comandasoft.adapter.CartaProductoAdapter;
import com.dorlaza.comandasoft.delegate.ConfiguracionDelegate;
import com.dorlaza.comandasoft.dto.MenuDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracionCarta extends Fragment
        implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    GridView carta;
    GridView productos;
    LinearLayout categoria;
    LinearLayout producto;
    ImageButton agregar;
    Spinner spinnerCarta;
    Switch visible;
    ConfiguracionDelegate delegate;
    CartaAdapter adapter;
    CartaProductoAdapter adapterP;
    /**
     * Both lists are handed to the adapters, so they must be changed in place rather than
     * reassigned, or the grids would keep showing the old objects.
     */
    List<MenuDTO> menuList;
    List<MenuDTO> prodList;

    public ConfiguracionCarta() {

    }

    public static ConfiguracionCarta newInstance() {
        ConfiguracionCarta fragment = new ConfiguracionCarta();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_configuracion_carta, container, false);

        carta = v.findViewById(R.id.gridViewCartaCategoria);
        productos = v.findViewById(R.id.gridViewCartaProductos);
        categoria = v.findViewById(R.id.linearLayoutCategoria);
        producto = v.findViewById(R.id.linearLayoutCartaProductos);
        agregar = v.findViewById(R.id.imageButtonAgregarCarta);
        visible = v.findViewById(R.id.switchVisible);

        carta.setOnItemClickListener(this);
        productos.setOnItemClickListener(this);
        agregar.setOnClickListener(this);
        visible.setOnCheckedChangeListener(this);

        delegate = new ConfiguracionDelegate();
        SQLiteDatabase db = Factory.getBaseDatos(getActivity());

        // The first load always uses the "1" set, whatever the switch state.
        menuList =  delegate.getMenuCategoria("1", db);
        prodList = delegate.getMenuArticulo("1", db);

        Factory.close(db);

        adapter = new CartaAdapter(getContext(), menuList, R.layout.menu_grid_view);
        adapterP = new CartaProductoAdapter(getContext(), prodList, R.layout.producto_carta_grid_view);
        carta.setAdapter(adapter);
        productos.setAdapter(adapterP);
        // The spinner is set up last. Its first entry, "Productos", is the initial selection that
        // onItemSelected acts on.
        cargarSpinner(v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The delegate is null until onCreateView has run, so there is nothing to reload before
        // then.
        if(delegate != null){
            SQLiteDatabase db = Factory.getBaseDatos(getContext());
            menuList.clear();
            prodList.clear();

            // Reloads the items the visibility switch shows, so the lists and the switch agree
            // after returning from another screen.
            menuList.addAll(delegate.getMenuCategoria(visible.isChecked()?"1":"0", db));
            prodList.addAll(delegate.getMenuArticulo(visible.isChecked()?"1":"0", db));

            if(adapter != null) {
                adapter.notifyDataSetChanged();
                adapterP.notifyDataSetChanged();
            }

            Factory.close(db);
        }
    }

    private void cargarSpinner(View v) {

        spinnerCarta = v.findViewById(R.id.spinnerCarta);
        List<String> filtros = new ArrayList<>();
        // These labels are matched literally by the switch statements in onItemSelected,
        // onItemClick and onClick, so a change here must be made in all of them.
        filtros.add("Productos");
        filtros.add("Categorías");

        ArrayAdapter<String> adaptadorTipo= new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, filtros);

        spinnerCarta.setAdapter(adaptadorTipo);
        spinnerCarta.setOnItemSelectedListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        // Only the layout for the selected label is made visible; the other is set to GONE.
        switch (parent.getItemAtPosition(position).toString() ) {
            case "Categorías" :

                categoria.setVisibility(View.VISIBLE);
                producto.setVisibility(View.GONE);

                break;
            case "Productos":
                producto.setVisibility(View.VISIBLE);
                categoria.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        Factory.close(db);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The target activity is chosen from the spinner text, not from which grid was tapped.
        // Only the selected grid is visible, so the two agree.
        if(spinnerCarta != null) {
            switch ((String) spinnerCarta.getSelectedItem()) {
                case "Categorías":

                    Intent intent = new Intent(getActivity(), Categorias.class);
                    // ID_CATEGORIA is turned into a String by concatenation, while ID_PRODUCTO
                    // below is passed in getId_menu's own type. Each receiving activity must read
                    // the matching extra type.
                    intent.putExtra("ID_CATEGORIA",
                            ""+((MenuDTO) adapterView.getItemAtPosition(position)).getId_menu());
                    intent.putExtra("NOMBRE",
                            ((MenuDTO) adapterView.getItemAtPosition(position)).getNombre());
                    intent.putExtra("VISIBLE",
                            ((MenuDTO) adapterView.getItemAtPosition(position)).getActivo());
                    // ORDEN is also sent as a String, formatted with %s.
                    intent.putExtra("ORDEN",
                            String.format("%s", ((MenuDTO) adapterView.getItemAtPosition(position)).getOrden()));
                    intent.putExtra("ICONO",
                            ((MenuDTO) adapterView.getItemAtPosition(position)).getIcono());
                    intent.putExtra("COLOR",
                            ((MenuDTO) adapterView.getItemAtPosition(position)).getColor());

                    startActivity(intent);

                    break;
                case "Productos":
                    Intent intent2 = new Intent(getActivity(), Productos.class);
                    intent2.putExtra("ID_PRODUCTO",
                            ((MenuDTO) adapterView.getItemAtPosition(position)).getId_menu());
                    intent2.putExtra("NOMBRE",
                            ((MenuDTO) adapterView.getItemAtPosition(position)).getNombre());
                    intent2.putExtra("IMAGEN",
                            ((MenuDTO) adapterView.getItemAtPosition(position)).getIcono());
                    intent2.putExtra("ACTIVO",
                            ((MenuDTO) adapterView.getItemAtPosition(position)).getActivo());

                    startActivity(intent2);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(spinnerCarta != null) {
            SQLiteDatabase db = Factory.getBaseDatos(getContext());
            switch ((String) spinnerCarta.getSelectedItem()) {
                case "Categorías":

                    // A negative limit means no limit. Otherwise the limit is compared with active
                    // plus inactive categories: with a limit of 10 and 6 + 4 existing, 10 <= 10
                    // shows the toast; with a limit of -1, Categorias always opens. A non-numeric
                    // property makes parseInt throw.
                    int limit = Integer.parseInt(delegate.getPropiedad("CATEGORIA_LIMIT", db));
                    int cat1 = delegate.getMenuCategoria("1", db).size();
                    int cat0 = delegate.getMenuCategoria("0", db).size();
                    int catCount = (cat1 + cat0);

                    if(limit >= 0 && limit <= catCount){
                        Toast.makeText(getContext(), "Limite de categorías alcanzado para esta versión", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Intent intent = new Intent(getActivity(), Categorias.class);
                        startActivity(intent);
                    }
                    break;
                case "Productos":
                    int limitP = Integer.parseInt(delegate.getPropiedad("PRODUCTOS_LIMIT", db));
                    // Active and inactive products are counted, as for categories; the listed ones
                    // are only those the visibility switch shows.
                    int prodCount = delegate.getMenuArticulo("1", db).size() + delegate.getMenuArticulo("0", db).size();

                    // The same rule applies to products: a negative PRODUCTOS_LIMIT never blocks,
                    // and otherwise reaching the limit only shows the toast.
                    if(limitP >= 0 && limitP <= prodCount){
                        Toast.makeText(getContext(), "Limite de productos alcanzado para esta versión", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Intent intent2 = new Intent(getActivity(), Productos.class);
                        startActivity(intent2);
                    }
                    break;
                default:
                    break;
            }
            Factory.close(db);
        }
    }

    /**
     * A checked switch loads the "1" set and an unchecked one the "0" set, refilling the lists the
     * adapters already hold.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SQLiteDatabase db = Factory.getBaseDatos(getContext());
        menuList.clear();
        prodList.clear();

        menuList.addAll(delegate.getMenuCategoria(b?"1":"0", db));
        prodList.addAll(delegate.getMenuArticulo(b?"1":"0", db));

        adapter.notifyDataSetChanged();
        adapterP.notifyDataSetChanged();

        Factory.close(db);
    }
}
