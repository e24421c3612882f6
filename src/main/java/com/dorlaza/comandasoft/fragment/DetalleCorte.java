package com.dorlaza.comandasoft.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.CorteDelegate;
import com.dorlaza.comandasoft.dto.ArticuloDetalleDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

/**
 * Lists the articles sold in the cut whose id is passed as ID_CORTE, each with the quantity sold
 * and the amount it made.
 */
public class DetalleCorte extends Fragment {
    private static final String ARG_PARAM1 = "ID_CORTE";
    CorteDelegate delegate;
    private String idCorte;

    public DetalleCorte() {
        // Required empty public constructor
    }

    public static DetalleCorte newInstance(String param1) {
        DetalleCorte fragment = new DetalleCorte();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idCorte = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detalle_corte, container, false);
        delegate = new CorteDelegate();

        ListView articulos = v.findViewById(R.id.listViewDetalleCorte);
        // The message shows in place of the list while the cut has no articles.
        articulos.setEmptyView(v.findViewById(R.id.textViewDetalleCorteVacio));

        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        List<ArticuloDetalleDTO> detalleList = delegate.getArticuloDetalle(idCorte, db);
        Factory.close(db);

        articulos.setAdapter(new ArrayAdapter<ArticuloDetalleDTO>(getActivity(),
                R.layout.indicador_producto_list_view, R.id.textViewNombre, detalleList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row of the products sold in the statistics; the base class fills the name view
                // with toString, then the three fields are written from the DTO.
                View fila = super.getView(position, convertView, parent);
                ArticuloDetalleDTO dto = getItem(position);

                ((TextView) fila.findViewById(R.id.textViewNombre)).setText(dto.getArticulo());
                ((TextView) fila.findViewById(R.id.textViewNProducto)).setText(Factory.entero(dto.getCantidad()));
                ((TextView) fila.findViewById(R.id.textViewImporteProducto)).setText(Factory.moneda(dto.getPrecio()));

                return fila;
            }
        });

        return v;
    }
}
