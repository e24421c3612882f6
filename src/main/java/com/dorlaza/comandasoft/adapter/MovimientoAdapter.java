package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.dto.VentaEfectivoDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

/**
 * Adaptador de movimientos, cada elemento del arreglo debe ser del tipo VentaEfectivoDTO.
 **/

public class MovimientoAdapter extends ArrayAdapter {

    /**
     * Constructor de clase con los parametros definidos por el super de ArrayAdapter.
     *
     * @param context Una referencia a un Context, clase desde la cual se evocan muchos metodos del sistema.
     * @param resource El identificador del layout a usar para cada fila.
     * @param textViewResourceId El identificador del textview que se debe asignar a cada dato.
     * @param objects Lista de elementos del tipo VentaEfectivoDTO, los datos a desplegar en la lista.
     **/
    public MovimientoAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Metodo que sobreescribe al de la clase padre, permite asignar valores a las vistas de la lista de movimientos.
     *
     * @param position La posicion del dato dentro de la lista enviada al constructor del adaptador.
     * @param convertView La referencia de la vista no despleda o null si no se encontro.
     * @param parent El ViewGroup padre, donde se debe aplicar el layout de la vista.
     * @return La referencia de la vista con el layout desplegado.
     **/
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row view may be recycled, so all three fields are rewritten whenever dto is present.
        View v = super.getView(position, convertView, parent);

        VentaEfectivoDTO dto = (VentaEfectivoDTO) getItem(position);
        TextView fechaTV = v.findViewById(R.id.movimiento_fecha);
        TextView importeTV = v.findViewById(R.id.movimiento_importe);
        TextView comentarioTV = v.findViewById(R.id.movimiento_comentario);

        if (dto!=null) {
            // The date text is split on the first space into a date part and a time part, and a
            // dash-separated year-month-day is expected. Example: "2019-03-07 14:05:00" gives
            // "07/03/19 14:05".
            String[] fecha = dto.getFecha().split(" ")[0].split("-");
            String[] hora = dto.getFecha().split(" ")[1].split(":");
            // substring(2) keeps the last two digits of a four-digit year.
            String mostrarFecha = fecha[2] + "/" + fecha[1] + "/" + fecha[0].substring(2) + " " + hora[0] + ":" + hora[1];
            fechaTV.setText(mostrarFecha);
            importeTV.setText(Factory.moneda(dto.getImporte()));
            // Only "E" is shown in the entry colour; any other value, including an empty one, is
            // shown in the exit colour.
            importeTV.setTextColor(getContext().getResources().getColor(dto.getEntradaSalida().equals("E") ? R.color.verde_entrada : R.color.rojo_salida));
            comentarioTV.setText(dto.getComentario());
        }

        return v;
    }

}
