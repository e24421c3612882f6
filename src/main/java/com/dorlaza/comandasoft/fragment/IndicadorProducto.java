/*
 * Builds the products tab in one pass when its view is created. One database connection serves
 * both queries: the best-selling products go to IndicadorProductosAdapter with the product row
 * layout, and the average ticket is shown as money. The connection is closed before the view is
 * returned. The two newInstance arguments go into the fragment's Bundle.
 */
package com.dorlaza.comandasoft.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.adapter.IndicadorProductosAdapter;
import com.dorlaza.comandasoft.delegate.IndicadorDelegate;
import com.dorlaza.comandasoft.util.Factory;

/**
 * Products tab of the statistics: the best-selling products with quantity and amount, and the
 * average ticket of the closed orders.
 */
public class IndicadorProducto extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public IndicadorProducto() {
        // Required empty public constructor
    }

    public static IndicadorProducto newInstance(String param1, String param2) {
        IndicadorProducto fragment = new IndicadorProducto();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_indicador_producto, container, false);

        ListView productos = v.findViewById(R.id.listViewIndicadorProductos);
        TextView promedio = v.findViewById(R.id.textViewTicketPromedio);
        IndicadorDelegate delegate = new IndicadorDelegate();

        // Both delegate calls use this connection, so they come before the Factory.close below.
        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        // The adapter gets R.id.textViewNombre as the text view it fills for each row of the
        // indicador_producto_list_view layout.
        productos.setAdapter(new IndicadorProductosAdapter(getActivity(),
                R.layout.indicador_producto_list_view, R.id.textViewNombre, delegate.getProductosVendidos(db)));
        // Factory.moneda uses US symbols, so an average of 85.5 shows "$ 85.50" and 1234.5 shows
        // "$ 1,234.50".
        promedio.setText(Factory.moneda(delegate.getTicketPromedio(db)));
        Factory.close(db);

        return v;
    }
}
