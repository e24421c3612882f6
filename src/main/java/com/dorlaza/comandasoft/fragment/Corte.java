/*
 * Shows the cash-register cut whose id arrives as a fragment argument, with a banner ad above or
 * below it. onCreate reads the id, onCreateView inflates the layout and loads the banner, and
 * onStart looks up the eight total views, builds the delegate and calls actualizarInterfaz with a
 * fresh database handle. actualizarInterfaz sums sales, change, deposits and withdrawals for the
 * cut, saves the resulting closing cash back to it and prints every figure as currency.
 */
package com.dorlaza.comandasoft.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.CorteDelegate;
import com.dorlaza.comandasoft.dto.ComandaCorteDTO;
import com.dorlaza.comandasoft.util.Factory;

public class Corte extends Fragment {
    /**
     * Bundle key under which newInstance stores the cut id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "ID_CORTE";
    TextView efectivoInicioTV, ventaTV, tarjetaTV, otroTV,
            ingresosTV, retirosTV, efectivoFinalTV, ventaFinalTV;
    CorteDelegate delegate;
    /**
     * Stays null when the fragment is created without arguments, and is then passed as null to
     * every query in actualizarInterfaz.
     */
    private String idCorte;
    // Facebook AD
    private AdView adView;

    public Corte() {
        // Required empty public constructor
    }

    public static Corte newInstance(String param1) {
        Corte fragment = new Corte();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Se inicializa la vista.
        View v = inflater.inflate(R.layout.fragment_corte, container, false);

        // Publicidad
        LinearLayout adContainer = v.findViewById(R.id.banner_container);
        // The banner is created per view; the one of an earlier view is destroyed here and the
        // last one in onDetach.
        if (adView != null)
            adView.destroy();
        adView = new AdView(getActivity(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views are found through the activity rather than the inflated view, so they must
        // already be attached, which holds by onStart.
        efectivoInicioTV = getActivity().findViewById(R.id.textViewCorteEfectivoInicio);
        ventaTV = getActivity().findViewById(R.id.textViewCorteVentaEfectivo);
        tarjetaTV = getActivity().findViewById(R.id.textViewCorteVentaTarjeta);
        otroTV = getActivity().findViewById(R.id.textViewCorteVentaOtro);
        ingresosTV = getActivity().findViewById(R.id.textViewCorteIngreso);
        retirosTV = getActivity().findViewById(R.id.textViewCorteRetiro);
        efectivoFinalTV = getActivity().findViewById(R.id.textViewCorteEfectivoFin);
        ventaFinalTV = getActivity().findViewById(R.id.textViewCorteVentaTotal);

        // Must be set before actualizarInterfaz runs, so that method can only be called once
        // onStart has run.
        delegate = new CorteDelegate();

        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        actualizarInterfaz(db);
        Factory.close(db);
    }

    /**
     * Actualiza los valores que se muestran en pantalla.
     *
     * @param db base de datos.
     */
    public void actualizarInterfaz(SQLiteDatabase db) {
        ComandaCorteDTO dto = delegate.getCorte(db, idCorte);

        String efectivoInicio = Factory.moneda(dto.getEfectivoInicio());
        // The three codes select separate payment totals, which feed the cash, card and other
        // lines respectively.
        float ventaEfectivo = delegate.getTotalVentaEfectivo(db, idCorte, "01");
        float ventaTarjeta = delegate.getTotalVentaEfectivo(db, idCorte, "02");
        float ventaOtro = delegate.getTotalVentaEfectivo(db, idCorte, "03");
        float cambio = delegate.getCambios(db, idCorte);
        float ingreso = delegate.getMovimientos(db, idCorte, "E");
        float retiro = delegate.getMovimientos(db, idCorte, "S");
        // Closing cash is start cash plus cash received less change given, plus ingreso and retiro
        // as the delegate returns them; e.g. 500 + (1200 − 200) + 100 + 0 = 1600.
        float efectivoFinal = dto.getEfectivoInicio() + (ventaEfectivo - cambio) + ingreso + retiro;

        // The computed closing cash is written to the cut on every refresh, so the stored figure
        // follows the latest movements.
        delegate.updateCorte(db, idCorte, efectivoFinal);

        efectivoInicioTV.setText(efectivoInicio);
        // Venta Efectivo = Total recibido contado (efectivo) menos el total cambio de devuelto.
        ventaTV.setText(Factory.moneda(ventaEfectivo - cambio));
        tarjetaTV.setText(Factory.moneda(ventaTarjeta));
        otroTV.setText(Factory.moneda(ventaOtro));
        ingresosTV.setText(Factory.moneda(ingreso));
        retirosTV.setText(Factory.moneda(retiro));
        efectivoFinalTV.setText(Factory.moneda(efectivoFinal));
        // Total sales add net cash, card and other, leaving out start cash and movements; with the
        // example above and 300 by card, 1000 + 300 + 0 = 1300.
        ventaFinalTV.setText(Factory.moneda((ventaEfectivo - cambio) + ventaTarjeta + ventaOtro));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Releases the last banner built in onCreateView.
        if (adView != null)
            adView.destroy();
        super.onDetach();
    }

}
