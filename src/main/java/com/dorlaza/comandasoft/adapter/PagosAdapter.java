package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.PagarDelegate;
import com.dorlaza.comandasoft.dto.ComandaPagoDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

/**
 * Adaptador de pagos, cada elemento del arreglo debe ser del tipo ComandaPagoDTO.
 **/

public class PagosAdapter extends ArrayAdapter {

    /**
     * Variable de la clase PagarDelegate para el acceso a la base de datos SQLite.
     **/
    private PagarDelegate delegate;

    /**
     * Constructor de clase con los parametros definidos por el super de ArrayAdapter.
     *
     * @param context Una referencia a un Context, clase desde la cual se evocan muchos metodos del sistema.
     * @param resource El identificador del layout a usar para cada fila.
     * @param textViewResourceId El identificador del textview que se debe asignar a cada dato.
     * @param objects Lista de elementos del tipo ComandaPagoDTO, los datos a desplegar en la lista.
     **/
    public PagosAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        delegate = new PagarDelegate();
    }

    /**
     * Metodo que sobreescribe al de la clase padre, permite asignar valores a las vistas de la lista de pagos.
     *
     * @param position La posicion del dato dentro de la lista enviada al constructor del adaptador.
     * @param convertView La referencia de la vista no despleda o null si no se encontro.
     * @param parent El ViewGroup padre, donde se debe aplicar el layout de la vista.
     * @return La referencia de la vista con el layout desplegado.
     **/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The payment name is read from the database for every row, since the DTO holds only the
        // payment-method id.
        View v = super.getView(position, convertView, parent);

        ComandaPagoDTO pago = (ComandaPagoDTO) getItem(position);

        TextView formaPago = v.findViewById(R.id.textViewVentaFormaPago);
        TextView importe = v.findViewById(R.id.textViewVentaImporte);

        SQLiteDatabase db = Factory.getBaseDatos(getContext());
        // The id is passed to the lookup as text produced by String.format.
        formaPago.setText(delegate.getNombreFormaPago(db, String.format("%s", pago.getIdFormaPago())));
        // The connection is closed before the amount is set; the amount does not need the
        // database.
        Factory.close(db);
        importe.setText(Factory.moneda(pago.getImporte()));

        return v;

    }

}
