package com.dorlaza.comandasoft.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.ConfiguracionDelegate;
import com.dorlaza.comandasoft.dto.MesaDTO;
import com.dorlaza.comandasoft.dto.PropiedadDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * Ajustes: the table setup of the order screen (how many tables of each kind and how many
 * columns its grid has) above the tabs of the menu, the properties and the ticket.
 */
public class Configuracion extends Fragment implements View.OnClickListener {

    EditText comedor, llevar, domicilio, columnas;
    ConfiguracionDelegate delegate;

    public Configuracion() {
        // Required empty public constructor
    }

    public static Configuracion newInstance() {
        Configuracion fragment = new Configuracion();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_configuracion, container, false);

        comedor = v.findViewById(R.id.editTextMesasComedor);
        llevar = v.findViewById(R.id.editTextMesasLlevar);
        domicilio = v.findViewById(R.id.editTextMesasDomicilio);
        columnas = v.findViewById(R.id.editTextColumnas);
        Button guardar = v.findViewById(R.id.buttonGuardarMesas);
        guardar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.style_button));
        guardar.setOnClickListener(this);

        delegate = new ConfiguracionDelegate();
        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        // Tables per tipo_mesa (1 comedor, 2 para llevar, 3 a domicilio); 4 is an empty cell.
        int[] cuenta = new int[5];
        for (MesaDTO mesa : delegate.getMesas(db))
            cuenta[mesa.getId_tipo_mesa()]++;
        comedor.setText(String.valueOf(cuenta[1]));
        llevar.setText(String.valueOf(cuenta[2]));
        domicilio.setText(String.valueOf(cuenta[3]));
        columnas.setText(delegate.getPropiedad("COLUMNAS", db));
        Factory.close(db);

        ViewPager viewPager = v.findViewById(R.id.viewPagerConfiguracion);
        TabLayout tabLayout = v.findViewById(R.id.tabLayoutConfiguracion);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            private String[] tabTitles = {"Carta", "Propiedades", "Ticket"};

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return ConfiguracionCarta.newInstance();
                    case 1:
                        return ConfiguracionPropiedades.newInstance();
                    default:
                        return ConfiguracionTicket.newInstance();
                }
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }

    /**
     * Replaces every table with the counts typed, each kind starting on a row of its own (empty
     * cells, type 4, fill the row before it), and writes COLUMNAS. Each table starts with no name,
     * as a closed order leaves it, so it shows its id. Refused while the open cut has open orders.
     */
    @Override
    public void onClick(View view) {
        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        if (delegate.getCountComandasAbiertas(db, delegate.getIdCorte(db)) > 0) {
            Toast.makeText(getActivity(), "No se pueden cambiar las mesas con comandas abiertas", Toast.LENGTH_SHORT).show();
        } else {
            int col = entero(columnas);
            int[] cantidad = {entero(comedor), entero(llevar), entero(domicilio)};
            List<MesaDTO> mesas = new ArrayList<>();
            for (int tipo = 1; tipo <= 3; tipo++)
                for (int i = 1; i <= cantidad[tipo - 1]; i++) {
                    while (i == 1 && col > 0 && mesas.size() % col != 0)
                        mesas.add(mesa(mesas.size() + 1, 4));
                    mesas.add(mesa(mesas.size() + 1, tipo));
                }
            delegate.setMesas(db, mesas);

            PropiedadDTO dto = new PropiedadDTO();
            dto.setNombre("COLUMNAS");
            dto.setValor(String.valueOf(col));
            delegate.updatePropiedad(dto, db);
            Toast.makeText(getActivity(), "Mesas guardadas", Toast.LENGTH_SHORT).show();
        }
        Factory.close(db);
    }

    /**
     * The fields take digits only; an empty one counts as 0.
     */
    private int entero(EditText campo) {
        return Integer.parseInt(campo.getText().toString().isEmpty() ? "0" : campo.getText().toString());
    }

    /**
     * The grid position is both the id and the order of the cell.
     */
    private MesaDTO mesa(int orden, int tipo) {
        MesaDTO dto = new MesaDTO();
        dto.setId_mesa(String.valueOf(orden));
        dto.setNombre("");
        dto.setId_tipo_mesa(tipo);
        dto.setOrden(orden);
        dto.setColor("");
        dto.setSincronizado(0);
        return dto;
    }
}
