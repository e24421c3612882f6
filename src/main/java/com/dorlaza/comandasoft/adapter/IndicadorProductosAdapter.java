/*
 * Fills each row of a list of ComandaArticuloDTO items with the article name, its quantity and its
 * amount. The name is looked up by id_articulo on every getView. Each lookup opens the database,
 * asks ComandaDelegate for the name, and closes the database again.
 */
package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.ComandaDelegate;
import com.dorlaza.comandasoft.dto.ComandaArticuloDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

public class IndicadorProductosAdapter extends ArrayAdapter {

    /**
     * One delegate per adapter, used for every row.
     */
    private ComandaDelegate delegate = new ComandaDelegate();

    public IndicadorProductosAdapter(Context context, int resource, int textViewResourceId,
                                     List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);

        TextView nombre = v.findViewById(R.id.textViewNombre);
        TextView nProducto = v.findViewById(R.id.textViewNProducto);
        TextView importe = v.findViewById(R.id.textViewImporteProducto);

        // The raw list element is cast, so every item must be a ComandaArticuloDTO.
        ComandaArticuloDTO dto = (ComandaArticuloDTO) getItem(position);

        SQLiteDatabase db = Factory.getBaseDatos(getContext());
        String nombreString = delegate.getNombreArticulo(db, dto.getId_articulo());
        Factory.close(db);

        nombre.setText(nombreString);
        // The quantity is formatted for display through Factory.entero and the price through
        // Factory.moneda.
        nProducto.setText(Factory.entero(dto.getCantidad()));
        importe.setText(Factory.moneda(dto.getPrecio()));

        return v;
    }
}
