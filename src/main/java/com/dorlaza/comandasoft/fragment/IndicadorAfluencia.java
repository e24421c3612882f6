/*
 * Draws a bar chart of how many sales fall into each two-hour band, for the option picked with one
 * of eight buttons. onCreateView wires the buttons to this fragment and creates the delegate;
 * onClick highlights the pressed button, asks the delegate for a map from band index to count and
 * hands it to barGraphic, which turns the map into bars and labels. The chart itself is looked up
 * through the activity at click time, so it is drawn only once the fragment's view is on screen.
 */
package com.dorlaza.comandasoft.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.IndicadorDelegate;
import com.dorlaza.comandasoft.util.Factory;
import com.dorlaza.comandasoft.util.FormatoEnteroChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class IndicadorAfluencia extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The eight option buttons; onClick restyles all of them on every tap so only one looks
     * selected.
     */
    Button botonD, botonL, botonM, botonX, botonJ, botonV, botonS, botonT;
    /**
     * Created in onCreateView and used by every click, so clicks rely on the view having been
     * built first.
     */
    IndicadorDelegate delegate;
    private String mParam1;
    private String mParam2;

    public IndicadorAfluencia() {
    }

    public static IndicadorAfluencia newInstance(String param1, String param2) {
        IndicadorAfluencia fragment = new IndicadorAfluencia();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_indicador_afluencia, container, false);

        // Se inicializan los componentes en la interfaz.
        botonD = view.findViewById(R.id.buttonIndicadorD);
        botonL = view.findViewById(R.id.buttonIndicadorL);
        botonM = view.findViewById(R.id.buttonIndicadorM);
        botonX = view.findViewById(R.id.buttonIndicadorX);
        botonJ = view.findViewById(R.id.buttonIndicadorJ);
        botonV = view.findViewById(R.id.buttonIndicadorV);
        botonS = view.findViewById(R.id.buttonIndicadorS);
        botonT = view.findViewById(R.id.buttonIndicadorT);

        botonD.setOnClickListener(this);
        botonL.setOnClickListener(this);
        botonM.setOnClickListener(this);
        botonX.setOnClickListener(this);
        botonJ.setOnClickListener(this);
        botonV.setOnClickListener(this);
        botonS.setOnClickListener(this);
        botonT.setOnClickListener(this);

        delegate = new IndicadorDelegate();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        BarChart afluencia = getActivity().findViewById(R.id.barChartIndicadorAfluencia);
        // Clearing first removes the bars of the previous choice before the new data is set.
        afluencia.clear();

        // One handle serves the chosen query and is closed after the switch, whichever branch ran.
        SQLiteDatabase db = Factory.getBaseDatos(getActivity());

        // Every button is reset to no background and black text, then only the tapped one gets the
        // style_button background and white text.
        botonD.setBackground(null);
        botonL.setBackground(null);
        botonM.setBackground(null);
        botonX.setBackground(null);
        botonJ.setBackground(null);
        botonV.setBackground(null);
        botonS.setBackground(null);
        botonT.setBackground(null);

        botonD.setTextColor(getActivity().getResources().getColor(R.color.negro));
        botonL.setTextColor(getActivity().getResources().getColor(R.color.negro));
        botonM.setTextColor(getActivity().getResources().getColor(R.color.negro));
        botonX.setTextColor(getActivity().getResources().getColor(R.color.negro));
        botonJ.setTextColor(getActivity().getResources().getColor(R.color.negro));
        botonV.setTextColor(getActivity().getResources().getColor(R.color.negro));
        botonS.setTextColor(getActivity().getResources().getColor(R.color.negro));
        botonT.setTextColor(getActivity().getResources().getColor(R.color.negro));

        // Only the eight buttons register this listener, so the clicked view is always one of
        // them.
        Button boton = (Button) view;
        boton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_button));
        boton.setTextColor(getActivity().getResources().getColor(R.color.blanco));

        // Each button passes its own code, 1 through 8 in the order D, L, M, X, J, V, S, T, to the
        // same query; any other id draws nothing.
        switch (view.getId()) {
            case R.id.buttonIndicadorD:
                barGraphic(afluencia, delegate.getVentasAfluencia(1, db));
                break;
            case R.id.buttonIndicadorL:
                barGraphic(afluencia, delegate.getVentasAfluencia(2, db));
                break;
            case R.id.buttonIndicadorM:
                barGraphic(afluencia, delegate.getVentasAfluencia(3, db));
                break;
            case R.id.buttonIndicadorX:
                barGraphic(afluencia, delegate.getVentasAfluencia(4, db));
                break;
            case R.id.buttonIndicadorJ:
                barGraphic(afluencia, delegate.getVentasAfluencia(5, db));
                break;
            case R.id.buttonIndicadorV:
                barGraphic(afluencia, delegate.getVentasAfluencia(6, db));
                break;
            case R.id.buttonIndicadorS:
                barGraphic(afluencia, delegate.getVentasAfluencia(7, db));
                break;
            case R.id.buttonIndicadorT:
                barGraphic(afluencia, delegate.getVentasAfluencia(8, db));
                break;
        }
        Factory.close(db);
    }

    /**
     * Crea el grafico de barras con los valores obtenidos.
     *
     * @param barChart grafica donde se dibujan los datos.
     * @param valores  valores por rango de horas.
     */
    public void barGraphic(BarChart barChart, Map<Integer, Integer> valores) {
        // Seven colors are given and the chart cycles through them by bar index, so with twelve
        // bands the eighth bar reuses the first color.
        List<Integer> colors = new ArrayList<>();

        // Se agregan los colores a utilizar en la grafica.
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_1));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_2));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_3));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_4));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_5));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_6));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_7));

        // Se separan los datos en dos arreglos, uno para las etiquetas eje x y el otro para las
        // barras.
        List<BarEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        int i = 0;

        // Bars are placed at consecutive x positions in the map's iteration order, not at their
        // key, and each label is appended in the same pass, so labels and bars line up one to one
        // for keys 0 to 11.
        for (Integer key : valores.keySet()) {
            // The count sets the bar height, and its Factory.entero form is attached as the
            // entry's data object.
            entries.add(new BarEntry(valores.get(key), i, Factory.entero(valores.get(key))));

            // Key k labels the band from 2k to 2k+2 hours; e.g. key 7 gives "14-16hrs". A key
            // outside 0–11 still gets a bar but adds no label.
            switch (key) {
                case 0:
                    labels.add("0-2hrs");
                    break;
                case 1:
                    labels.add("2-4hrs");
                    break;
                case 2:
                    labels.add("4-6hrs");
                    break;
                case 3:
                    labels.add("6-8hrs");
                    break;
                case 4:
                    labels.add("8-10hrs");
                    break;
                case 5:
                    labels.add("10-12hrs");
                    break;
                case 6:
                    labels.add("12-14hrs");
                    break;
                case 7:
                    labels.add("14-16hrs");
                    break;
                case 8:
                    labels.add("16-18hrs");
                    break;
                case 9:
                    labels.add("18-20hrs");
                    break;
                case 10:
                    labels.add("20-22hrs");
                    break;
                case 11:
                    labels.add("22-24hrs");
                    break;
            }
            i++;
        }

        // An empty description hides the chart's default description text.
        barChart.setDescription("");
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.negro));
        dataSet.setValueTextSize(12);
        // Values printed above the bars go through FormatoEnteroChart in its "ENTERO" mode.
        dataSet.setValueFormatter(new FormatoEnteroChart("ENTERO"));

        // The labels list becomes the x-axis captions, matched to the entries by their x index.
        BarData data = new BarData(labels, dataSet);
        barChart.setDescription("");
        barChart.setData(data);
        // Bars animate in over 1200 ms along both axes each time new data is set.
        barChart.animateXY(1200, 1200);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The legend is off because the single dataset has an empty label, and the right y-axis is
        // off so values are read only from the left one.
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);

        YAxis yAxis = barChart.getAxisRight();
        yAxis.setEnabled(false);
    }
}
