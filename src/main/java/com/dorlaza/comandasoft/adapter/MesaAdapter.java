package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.ComandaDelegate;
import com.dorlaza.comandasoft.dto.ComandaDTO;
import com.dorlaza.comandasoft.dto.MesaDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

/**
 * Adaptador de mesas, cada elemento del arreglo debe ser del tipo MesaDTO.
 **/

public class MesaAdapter extends ArrayAdapter {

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
     * @param objects Lista de elementos del tipo MesaDTO, los datos a desplegar en la lista.
     **/
    public MesaAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        delegate = new ComandaDelegate();
    }

    /**
     * Metodo que sobreescribe al de la clase padre, permite asignar valores a las vistas de la lista de mesas.
     *
     * @param position La posicion del dato dentro de la lista enviada al constructor del adaptador.
     * @param convertView La referencia de la vista no despleda o null si no se encontro.
     * @param parent El ViewGroup padre, donde se debe aplicar el layout de la vista.
     * @return La referencia de la vista con el layout desplegado.
     **/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The parent inflates or reuses the row layout, so each branch below must set every field
        // it uses, or a recycled row keeps its old values.
        View v = super.getView(position, convertView, parent);

        MesaDTO mesa = (MesaDTO) getItem(position);

        // Each row opens and closes its own database connection to read the table status, so one
        // query runs per visible row on every redraw.
        SQLiteDatabase db = Factory.getBaseDatos(getContext());
        ComandaDTO comanda = delegate.estatusMesa(mesa.getId_mesa(),db);
        Factory.close(db);

        TextView nombre = v.findViewById(R.id.textViewMesaNombre);
        ImageView imageMesa = v.findViewById(R.id.imageViewMesa);

        // Tipo 1, 2 and 3 choose a free or occupied icon depending on whether estatusMesa returned
        // a command; tipo 4 blanks the name and the image.
        switch(mesa.getId_tipo_mesa()) {
            case 1:
                if (comanda==null) {
                    imageMesa.setImageResource(R.drawable.mesa_libre);
                    // An empty name falls back to the table id as the label.
                    nombre.setText(mesa.getNombre().isEmpty()?mesa.getId_mesa():mesa.getNombre());
                } else {
                    imageMesa.setImageResource(R.drawable.mesa_ocupada);
                    nombre.setText(mesa.getNombre().isEmpty()?mesa.getId_mesa():mesa.getNombre());
                }
                break;
            case 2:
                if (comanda==null) {
                    imageMesa.setImageResource(R.drawable.llevar_libre);
                    nombre.setText(mesa.getNombre().isEmpty()?mesa.getId_mesa():mesa.getNombre());
                } else {
                    imageMesa.setImageResource(R.drawable.llevar_ocupada);
                    nombre.setText(mesa.getNombre().isEmpty()?mesa.getId_mesa():mesa.getNombre());
                }
                break;
            case 3:
                if (comanda==null) {
                    imageMesa.setImageResource(R.drawable.domicilio_libre);
                    nombre.setText(mesa.getNombre().isEmpty()?mesa.getId_mesa():mesa.getNombre());
                } else {
                    imageMesa.setImageResource(R.drawable.domicilio_ocupada);
                    nombre.setText(mesa.getNombre().isEmpty()?mesa.getId_mesa():mesa.getNombre());
                }
                break;
            case 4:

                nombre.setText("");
                imageMesa.setImageDrawable(null);

                break;
        }

        return v;

    }


}
