/*
 * Shows sales as a bar chart for one of three periods picked in a filter spinner: a range of at
 * most seven days, a month, or a year. Building the view fills the spinners; the year list for the
 * month view comes from the database through IndicadorDelegate. onActivityCreated then writes
 * start and end dates, taken from the MenuPrincipal host, into two text views. Each button click
 * clears the chart, opens a database, asks the delegate for a map of totals, draws it with
 * barGraphic and closes the database.
 */
package com.dorlaza.comandasoft.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.dorlaza.comandasoft.MenuPrincipal;
import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.IndicadorDelegate;
import com.dorlaza.comandasoft.util.Factory;
import com.dorlaza.comandasoft.util.FormatoEnteroChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IndicadorVenta extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created in onCreateView before the spinners are filled, because cargarSpinnerSemanaAnio
     * already queries through it.
     */
    IndicadorDelegate delegate;
    TextView fechaInicioTV;
    TextView fechaFinTV;
    /**
     * Kept as a field because onClick reads the selected year from it for the month chart.
     */
    Spinner semanaAnio;
    /**
     * Holds the date text in the form "d / M / yyyy", which the day branch of onClick splits back
     * apart.
     */
    private String fechaInicio;
    private String fechaFin;

    public IndicadorVenta() {
        // Required empty public constructor
    }

    /**
     * The two strings become the initial start and end date text, but onActivityCreated replaces
     * both once the host activity exists.
     */
    public static IndicadorVenta newInstance(String param1, String param2) {
        IndicadorVenta fragment = new IndicadorVenta();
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
            fechaInicio = getArguments().getString(ARG_PARAM1);
            fechaFin = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_indicador_venta, container, false);
        // Must come before cargarSpinnerSemanaAnio, which would otherwise call a null delegate.
        delegate = new IndicadorDelegate();
        cargarSpinnerFiltro(v);
        cargarSpinnerSemana(v);
        cargarSpinnerSemanaAnio(v);
        cargarSpinnerMes(v);

        fechaInicioTV = v.findViewById(R.id.textViewFechaInicio);
        fechaFinTV = v.findViewById(R.id.textViewFechaFin);

        BarChart ventasChart = v.findViewById(R.id.barChartIndicadorVenta);

        Button generarDia = v.findViewById(R.id.buttonGenerarDia);
        Button generarSemana = v.findViewById(R.id.buttonGenerarSemana);
        Button generarMes = v.findViewById(R.id.buttonGenerarMes);

        generarDia.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_button));
        generarSemana.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_button));
        generarMes.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_button));

        generarDia.setOnClickListener(this);
        generarSemana.setOnClickListener(this);
        generarMes.setOnClickListener(this);

        // Shows the argument dates only until onActivityCreated overwrites them with the host's
        // dates.
        fechaInicioTV.setText(fechaInicio);
        fechaFinTV.setText(fechaFin);

        // This text is shown while the chart has no data, both before the first click and after
        // onClick clears it.
        ventasChart.setNoDataText("Seleccione el periodo a graficar");

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Months are added in calendar order, so position 0 is January; onClick adds 1 to the position
     * to get the month number.
     */
    private void cargarSpinnerSemana(View v) {
        Spinner spinnerSemana = v.findViewById(R.id.spinnerSemana);

        List<String> filtros = new ArrayList<>();

        filtros.add("Enero");
        filtros.add("Febrero");
        filtros.add("Marzo");
        filtros.add("Abril");
        filtros.add("Mayo");
        filtros.add("Junio");
        filtros.add("Julio");
        filtros.add("Agosto");
        filtros.add("Septiembre");
        filtros.add("Octubre");
        filtros.add("Noviembre");
        filtros.add("Diciembre");

        ArrayAdapter<String> adaptadorTipo = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, filtros);
        if (spinnerSemana != null) {
            spinnerSemana.setAdapter(adaptadorTipo);
        }

    }

    /**
     * The year list comes from the years found in orders. The database is opened and closed around
     * this single query.
     */
    private void cargarSpinnerSemanaAnio(View v) {
        semanaAnio = v.findViewById(R.id.spinnerSemanaAnio);

        SQLiteDatabase db = Factory.getBaseDatos(getContext());
        List<String> filtros = delegate.getAniosComanda(db);
        Factory.close(db);

        ArrayAdapter<String> adaptadorTipo = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, filtros);
        if (semanaAnio != null) {
            semanaAnio.setAdapter(adaptadorTipo);
        }

    }

    /**
     * Despite the name, this fills the year list used by the month chart. It holds the years 2017
     * through the current one. onClick parses the selected text back into an int.
     */
    private void cargarSpinnerMes(View v) {
        Spinner spinnerMes = v.findViewById(R.id.spinnerMes);

        List<String> filtros = new ArrayList<>();

        for (int i = 2017; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            filtros.add(String.format("%s", i));
        }

        ArrayAdapter<String> adaptadorTipo = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, filtros);
        if (spinnerMes != null) {
            spinnerMes.setAdapter(adaptadorTipo);
        }

    }

    /**
     * The order Día, Semana, Mes must match cases 0, 1 and 2 of the listener below, which shows
     * only the matching input panel.
     */
    private void cargarSpinnerFiltro(View v) {
        final Spinner spinnerFiltro = v.findViewById(R.id.spinnerFiltro);

        List<String> filtros = new ArrayList<>();

        filtros.add("Día");
        filtros.add("Semana");
        filtros.add("Mes");

        ArrayAdapter<String> adaptadorTipo = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, filtros);
        if (spinnerFiltro != null) {
            spinnerFiltro.setAdapter(adaptadorTipo);
            spinnerFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The panels are looked up through the activity, so the fragment's view must
                    // already be attached when a selection arrives. A Spinner also reports its
                    // initial selection, so the day panel is shown at start.
                    LinearLayout dia = getActivity().findViewById(R.id.linearLayoutDia);
                    LinearLayout semana = getActivity().findViewById(R.id.linearLayoutSemana);
                    LinearLayout mes = getActivity().findViewById(R.id.linearLayoutMes);

                    switch (position) {
                        case 0:
                            dia.setVisibility(View.VISIBLE);
                            semana.setVisibility(View.GONE);
                            mes.setVisibility(View.GONE);
                            break;

                        case 1:
                            dia.setVisibility(View.GONE);
                            semana.setVisibility(View.VISIBLE);
                            mes.setVisibility(View.GONE);
                            break;

                        case 2:
                            dia.setVisibility(View.GONE);
                            semana.setVisibility(View.GONE);
                            mes.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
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

    @Override
    public void onClick(View v) {
        SQLiteDatabase db;
        // Clearing first means a rejected range or a parse error leaves an empty chart with the
        // no-data text, not the previous result.
        BarChart ventasChart = getActivity().findViewById(R.id.barChartIndicadorVenta);
        ventasChart.clear();
        switch (v.getId()) {
            case R.id.buttonGenerarDia:
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                // Splitting "5 / 3 / 2024" on " / " gives {"5", "3", "2024"}, so index 0 is the
                // day, 1 the month and 2 the year; these are rejoined as "5/3/2024" for the
                // dd/MM/yyyy parser.
                String[] fechaInicio = fechaInicioTV.getText().toString().split(" / ");
                String[] fechaFin = fechaFinTV.getText().toString().split(" / ");
                try {
                    Date dateInicio = formatter.parse(fechaInicio[0] + "/" + fechaInicio[1] + "/" + fechaInicio[2]);
                    Date dateFin = formatter.parse(fechaFin[0] + "/" + fechaFin[1] + "/" + fechaFin[2]);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateInicio);
                    // date7 is the start date plus seven calendar days, the last end date that is
                    // allowed.
                    cal.add(Calendar.DATE, 7);
                    Date date7 = cal.getTime();
                    // The end must not be before the start and not after date7. With a start of
                    // 1/3, an end of 8/3 passes (date7 is 8/3), while 9/3 or 28/2 give the toast.
                    if ((dateInicio.equals(dateFin) || dateFin.after(dateInicio)) && !date7.before(dateFin)) {
                        db = Factory.getBaseDatos(getActivity());
                        // The delegate gets zero-padded "yyyy-MM-dd HH:mm:ss" bounds: "5 / 3 /
                        // 2024" becomes "2024-03-05 00:00:00". The end uses 23:59:59 so that the
                        // whole last day is included.
                        barGraphic(ventasChart,
                                delegate.getVentasDias(
                                        fechaInicio[2] + "-" +
                                                (fechaInicio[1].length() == 1 ? "0" + fechaInicio[1] : fechaInicio[1]) + "-" +
                                                (fechaInicio[0].length() == 1 ? "0" + fechaInicio[0] : fechaInicio[0]) + " 00:00:00",
                                        fechaFin[2] + "-" +
                                                (fechaFin[1].length() == 1 ? "0" + fechaFin[1] : fechaFin[1]) + "-" +
                                                (fechaFin[0].length() == 1 ? "0" + fechaFin[0] : fechaFin[0]) + " 23:59:59",
                                        db));
                        Factory.close(db);
                    } else {
                        Toast.makeText(getActivity(), "El rango de fechas no puede ser mayor a 7 días", Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException ex) {
                    // A date that fails to parse is only logged, and the chart stays cleared.
                    Log.e("IndicadorVenta", "onClick" + ex.getMessage());
                }
                break;

            case R.id.buttonGenerarSemana:
                db = Factory.getBaseDatos(getActivity());
                Spinner mes = getActivity().findViewById(R.id.spinnerSemana);
                // Spinner positions are 0-based, so the delegate gets a month from 1 to 12. The
                // year list holds only the years with orders; with none it is the current year.
                int numMes = mes.getSelectedItemPosition();
                int numAnio = semanaAnio.getCount() == 0 ? Calendar.getInstance().get(Calendar.YEAR)
                        : Integer.parseInt(semanaAnio.getSelectedItem().toString());
                // getVentasSemana gets the month from 1 to 12 and the chosen year.
                barGraphic(ventasChart, delegate.getVentasSemana(numMes + 1, numAnio, db));
                Factory.close(db);
                break;

            case R.id.buttonGenerarMes:
                db = Factory.getBaseDatos(getActivity());
                Spinner year = getActivity().findViewById(R.id.spinnerMes);
                // The selected entry is year text from cargarSpinnerMes, so "2019" parses to 2019.
                int numYear = Integer.parseInt(year.getItemAtPosition(year.getSelectedItemPosition()).toString());
                barGraphic(ventasChart, delegate.getVentasMes(numYear, db));
                Factory.close(db);
                break;
        }
    }

    /**
     * Draws one bar per map entry, in the map's key iteration order. Bars sit at x positions 0, 1,
     * 2 and so on, and each is labelled with its key. For example, {1: 250.0, 2: 100.0} gives bars
     * at x 0 and 1 labelled "1" and "2". Each entry also carries the Factory.moneda text of its
     * value as data.
     */
    public void barGraphic(BarChart barChart, Map<Integer, Float> valores) {
        List<Integer> colors = new ArrayList<>();

        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_1));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_2));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_3));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_4));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_5));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_6));
        colors.add(ContextCompat.getColor(getActivity(), R.color.grafica_7));

        List<BarEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        int i = 0;
        for (Integer key : valores.keySet()) {
            entries.add(new BarEntry(valores.get(key), i, Factory.moneda(valores.get(key))));
            labels.add(String.format("%s", key));
            i++;
        }

        barChart.setDescription("");

        BarDataSet dataSet = new BarDataSet(entries, "");

        // The seven colors are set on the data set; MPAndroidChart reuses them in turn when there
        // are more bars than colors.
        dataSet.setColors(colors);
        dataSet.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.negro));
        dataSet.setValueTextSize(12);
        // Values drawn above the bars go through FormatoEnteroChart in its "MONEDA" mode.
        dataSet.setValueFormatter(new FormatoEnteroChart("MONEDA"));

        BarData data = new BarData(labels, dataSet);

        barChart.setDescription("");
        barChart.setData(data);
        // Draws the chart with a 1.2-second animation on both axes, puts the x labels at the
        // bottom and hides the legend and the right y axis.
        barChart.animateXY(1200, 1200);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the displayed date text under FECHA_INICIO and FECHA_FIN.
        outState.putString("FECHA_INICIO", fechaInicioTV.getText().toString());
        outState.putString("FECHA_FIN", fechaFinTV.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host must be a MenuPrincipal, because of the casts below. This runs after
        // onCreateView, so the date text from the arguments is replaced here.
        super.onActivityCreated(savedInstanceState);
        if (fechaInicioTV != null) {
            // Adds 1 to the month the host returns before showing it. The string is built with the
            // " / " separators that onClick splits on.
            fechaInicio = ((MenuPrincipal) getActivity()).getDay() + " / " + (((MenuPrincipal) getActivity()).getMonth() + 1) + " / " + ((MenuPrincipal) getActivity()).getYear();
            fechaInicioTV.setText(fechaInicio);
        }
        if (fechaFinTV != null) {
            // Builds the end date the same way from the host's end-date getters.
            fechaFin = ((MenuPrincipal) getActivity()).getDayF() + " / " + (((MenuPrincipal) getActivity()).getMonthF() + 1) + " / " + ((MenuPrincipal) getActivity()).getYearF();
            fechaFinTV.setText(fechaFin);
        }
    }
}
