/*
 * Lists the cash sale records of one cash cut, named by the ID_CORTE argument, in a ListView.
 * onCreateView loads them from the database through CorteDelegate with the "E" filter and binds
 * them to a MovimientoAdapter. actualizaInterfaz later reloads them into the same list.
 */
package com.dorlaza.comandasoft.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.adapter.MovimientoAdapter;
import com.dorlaza.comandasoft.delegate.CorteDelegate;
import com.dorlaza.comandasoft.dto.VentaEfectivoDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

public class Movimiento extends Fragment {
    private static final String ARG_PARAM1 = "ID_CORTE";
    MovimientoAdapter adapter;
    List<VentaEfectivoDTO> movimientosList;
    CorteDelegate delegate;
    /**
     * Taken from the ID_CORTE argument in onCreate; it stays null when the fragment is created
     * without arguments.
     */
    private String idCorte;

    public Movimiento() {
        // Required empty public constructor
    }

    public static Movimiento newInstance(String param1) {
        Movimiento fragment = new Movimiento();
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
        View v = inflater.inflate(R.layout.fragment_movimiento, container, false);
        delegate = new CorteDelegate();

        ListView movimientos = v.findViewById(R.id.listViewMovimientos);

        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        movimientosList = delegate.getVentaEfectivoList(db, idCorte, "E");

        adapter = new MovimientoAdapter(getActivity(),
                R.layout.movimiento_list_view, R.id.movimiento_fecha, movimientosList);

        movimientos.setAdapter(adapter);
        // The database is closed only after the list has been read and bound, since the adapter
        // needs the loaded list.
        Factory.close(db);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Does nothing until onCreateView has run, because delegate is still null before then. It
     * clears and refills the same list object the adapter was built with, instead of replacing it,
     * and then notifies the adapter so the ListView redraws.
     */
    public void actualizaInterfaz() {
        if (delegate != null) {
            movimientosList.clear();
            SQLiteDatabase db = Factory.getBaseDatos(getContext());
            movimientosList.addAll(delegate.getVentaEfectivoList(db, idCorte, "E"));
            Factory.close(db);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
