/*
 * Hosts the statistics tabs. newInstance stores the start and end dates as arguments and onCreate
 * reads them back. onCreateView then hands them to IndicadoresPagerAdapter, whose pages and titles
 * the TabLayout turns into tabs.
 */
package com.dorlaza.comandasoft.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.adapter.IndicadoresPagerAdapter;

/**
 * Statistics: tabs for sales, traffic and products sold; the sales tab starts on the given date
 * range, texts in the form "d / M / yyyy".
 */
public class Indicadores extends Fragment {
    /**
     * The keys under which newInstance stores the range and onCreate reads it back, so the two
     * must stay equal.
     */
    private static final String ARG_PARAM1 = "FECHA_INICIO";
    private static final String ARG_PARAM2 = "FECHA_FIN";
    private String fechaInicio;
    private String fechaFin;

    public Indicadores() {
        // Required empty public constructor
    }

    public static Indicadores newInstance(String fechaInicio, String fechaFin) {
        Indicadores fragment = new Indicadores();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, fechaInicio);
        args.putString(ARG_PARAM2, fechaFin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created through the empty constructor without arguments, both dates stay null and reach
        // the adapter as null.
        if (getArguments() != null) {
            fechaInicio = getArguments().getString(ARG_PARAM1);
            fechaFin = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_indicadores, container, false);

        ViewPager viewPager = v.findViewById(R.id.viewPagerIndicadores);
        TabLayout tabLayout = v.findViewById(R.id.tabLayoutIndicadores);
        // The child fragment manager is used because the tab fragments live inside this fragment
        // and are kept with it.
        viewPager.setAdapter(new IndicadoresPagerAdapter(getChildFragmentManager(), fechaInicio, fechaFin));
        // The TabLayout builds its tabs from the page titles of the adapter set just above.
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }
}
