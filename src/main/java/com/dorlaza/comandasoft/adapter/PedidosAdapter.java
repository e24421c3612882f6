package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.comandasoft.Comanda;
import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.ComandaDelegate;
import com.dorlaza.comandasoft.dto.ComandaArticuloDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

/**
 * Adaptador de pedidos, cada elemento del arreglo debe ser del tipo ComandaArticuloDTO.
 **/

public class PedidosAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * Variable de la clase ComandaDelegate para el acceso a la base de datos SQLite.
     **/
    private ComandaDelegate delegate;

    /**
     * Constructor de clase con los parametros definidos por el super de ArrayAdapter.
     *
     * @param context Una referencia a un Context, clase desde la cual se evocan muchos metodos del sistema.
     * @param resource El identificador del layout a usar para cada fila.
     * @param textViewResourceId El identificador del textview que se debe asignar a cada dato.
     * @param objects Lista de elementos del tipo ComandaArticuloDTO, los datos a desplegar en la lista.
     **/
    public PedidosAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        delegate = new ComandaDelegate();
    }

    /**
     * Metodo que sobreescribe al de la clase padre, permite asignar valores a las vistas de la lista de pedidos.
     *
     * @param position La posicion del dato dentro de la lista enviada al constructor del adaptador.
     * @param convertView La referencia de la vista no despleda o null si no se encontro.
     * @param parent El ViewGroup padre, donde se debe aplicar el layout de la vista.
     * @return La referencia de la vista con el layout desplegado.
     **/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row's position is stored in each clickable view's content description, and onClick
        // reads it back to find the item.
        View v = super.getView(position, convertView, parent);

        TextView cantidad = v.findViewById(R.id.textViewCantidad);
        TextView nombre = v.findViewById(R.id.textViewNombreProducto);
        TextView precio = v.findViewById(R.id.textViewPrecio);

        ImageView eliminar = v.findViewById(R.id.imageViewEliminar);

        // This listener is set again on every bind, so a recycled row always points at its current
        // position.
        eliminar.setContentDescription(String.format("%s",position));
        eliminar.setOnClickListener(this);

        ComandaArticuloDTO dto = (ComandaArticuloDTO) getItem(position);

        // Status 2 rows get bold text and no quantity click; every other status gets normal text
        // and an editable quantity. Both branches reset the typeface and colour, because the view
        // may be recycled.
        if (dto != null && dto.getId_estatus() == 2) {
            // articulo con estatus 2: tipografia bold y cantidad no editable
            nombre.setTypeface(Typeface.DEFAULT_BOLD);
            nombre.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            cantidad.setOnClickListener(null);
        } else {
            // tipografia normal y cantidad editable
            nombre.setTypeface(Typeface.DEFAULT);
            nombre.setTextColor(ContextCompat.getColor(getContext(), R.color.negro));
            cantidad.setOnClickListener(this);
        }

        // dto is dereferenced here without the null check used above, so a null item would fail at
        // this point.
        cantidad.setText(Factory.entero(dto.getCantidad()));
        cantidad.setContentDescription(String.format("%s", position));

        SQLiteDatabase db = Factory.getBaseDatos(getContext());
        String nombreString = delegate.getNombreArticulo(db, dto.getId_articulo());
        Factory.close(db);

        nombre.setText(nombreString);
        // The line total is unit price times quantity. Example: 12.5 × 3 gives 37.5, formatted by
        // Factory.moneda.
        precio.setText(Factory.moneda(dto.getPrecio() * dto.getCantidad()));

        return v;
    }

    /**
     * Metodo publico para el manejo del evento onclick, permite asignar el control hacia la actividad.
     *
     * @param v View de la vista que genero el evento.
     **/
    @Override
    public void onClick(View v) {

        // The position comes back from the content description set in getView; the view must have
        // one that parses as an integer.
        ComandaArticuloDTO dto = (ComandaArticuloDTO) getItem(Integer.parseInt(v.getContentDescription().toString()));

        // The adapter's context must be a Comanda activity, or this cast throws.
        Comanda comanda = ((Comanda)getContext());

        switch(v.getId()) {

            case R.id.imageViewEliminar:

                // The boolean tells eliminarProducto whether the item had status 2.
                if (dto.getId_estatus() == 2) {
                    comanda.eliminarProducto(dto,true);
                } else {
                    comanda.eliminarProducto(dto,false);
                }

                break;
            case R.id.textViewCantidad:
                comanda.actualizaCantidad(dto);
                break;
        }

    }

}
