package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.dto.PropiedadDTO;

import java.util.List;

/**
 * Controlador de clase para el adaptador de propiedades del sistema.
 */

public class PropiedadesAdapter extends ArrayAdapter {

    /**
     * Constructor predefinido que llama a la clase super.
     *
     * @param context Contexto a desplegar.
     * @param resource Recursos a desplegar.
     * @param textViewResourceId Id del textView a desplegar.
     * @param objects Objetos servidos como parametros.
     */
    public PropiedadesAdapter(@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List objects) {

        super(context, resource, textViewResourceId, objects);

    }

    /**
     * Se sobreescribe la clase original, permite asignar valores a las vistas de la lista de propiedades.
     *
     * @param position La posicion del dato dentro de la lista enviada al constructor del adaptador.
     * @param convertView La referencia de la vista no despleda o null si no se encontro.
     * @param parent El ViewGroup padre, donde se debe aplicar el layout de la vista.
     * @return La referencia de la vista con el layout desplegado.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View v = super.getView(position, convertView, parent);

        TextView nombre = v.findViewById(R.id.textViewNombrePropiedad);
        TextView valor = v.findViewById(R.id.textViewValorPropiedad);

        PropiedadDTO dto = (PropiedadDTO) getItem(position);

        if (dto!=null) {

            String descrip = "";
            // "1" and "0" are shown as ACTIVO and DESACTIVO for any property, checked before the
            // name; this means a CODIGO value of "1" or "0" is shown in clear text.
            switch(dto.getValor()) {
                case "1":
                    descrip = "ACTIVO";
                    break;
                case "0":
                    descrip = "DESACTIVO";
                    break;
                default:
                    // Any other CODIGO value is masked with one asterisk per character. Example:
                    // "4821" shows "****".
                    if (dto.getNombre().equals("CODIGO")) {
                        for (int i=0;i<dto.getValor().length();i++) {
                            descrip += "*";
                        }
                    } else {
                        descrip = dto.getValor();
                    }
            }

            nombre.setText(dto.getNombre());
            valor.setText(descrip);
        }

        return v;

    }

}
