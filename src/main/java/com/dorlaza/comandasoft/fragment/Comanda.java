/*
 * Shows a start panel for a new corte when no corte id is stored, and otherwise a grid of tables
 * (mesas) read from SQLite through ComandaDelegate. onCreateView loads the tables, the COLUMNAS
 * and ID_TIENDA properties and the current corte id, then calls actualizarInterfaz to choose which
 * panel is visible. The start button asks for confirmation with the entered amount and, on
 * acceptance, stores a new ComandaCorteDTO and switches panels. Tapping a table reuses or creates
 * a ComandaDTO for it, then opens the Comanda activity and finishes the host activity. Each
 * handler opens its own database and closes it before returning.
 */
package com.dorlaza.comandasoft.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.adapter.MesaAdapter;
import com.dorlaza.comandasoft.delegate.ComandaDelegate;
import com.dorlaza.comandasoft.dto.ComandaCorteDTO;
import com.dorlaza.comandasoft.dto.ComandaDTO;
import com.dorlaza.comandasoft.dto.MesaDTO;
import com.dorlaza.comandasoft.util.DecimalDigitsInputFilter;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

public class Comanda extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Bundle key under which newInstance stores the corte id and onCreate reads it back.
     */
    private static final String ARG_ID_CORTE = "ID_CORTE";

    private ComandaDelegate delegate;
    /**
     * An empty idCorte selects the start panel and a non-empty one the table grid. idTienda is
     * copied into every new comanda and into the intent extras.
     */
    private String idCorte, idTienda;
    private EditText importe;

    public Comanda() {
    }

    /**
     * The argument only fills idCorte until onCreateView, which overwrites it with the value from
     * delegate.getIdCorte.
     */
    public static Comanda newInstance(String idCorte) {
        Comanda fragment = new Comanda();
        Bundle args = new Bundle();
        args.putString(ARG_ID_CORTE, idCorte);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idCorte  = getArguments().getString(ARG_ID_CORTE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * With a null view the layouts are looked up through the activity; the confirmation dialog
     * uses this path once the fragment view is already attached. A null idCorte leaves both panels
     * as they are.
     */
    private void actualizarInterfaz(View v) {
        LinearLayout iniciaCorte, comanda;

        if(v != null) {
            iniciaCorte = v.findViewById(R.id.linearLayoutCorteIniciar);
            comanda = v.findViewById(R.id.linearLayoutComandaCorteIniciado);
        }
        else{
            iniciaCorte = getActivity().findViewById(R.id.linearLayoutCorteIniciar);
            comanda = getActivity().findViewById(R.id.linearLayoutComandaCorteIniciado);
        }

        if(idCorte != null){
            if(idCorte.isEmpty()) {
                iniciaCorte.setVisibility(View.VISIBLE);
                comanda.setVisibility(View.GONE);
            }
            else{
                iniciaCorte.setVisibility(View.GONE);
                comanda.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_comanda, container, false);

        GridView mesasComanda = v.findViewById(R.id.gridViewComanda);
        LinearLayout conf = v.findViewById(R.id.linearLayoutIrAjustes);
        Button iniciarCorte = v.findViewById(R.id.buttonCorteIniciar);
        importe = v.findViewById(R.id.editTextCorteDetalleImporte);
        importe.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.style_edit_text));
        iniciarCorte.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.style_button));
        // The amount field is parsed later with Float.parseFloat, so its text has to be a plain
        // number.
        importe.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        delegate = new ComandaDelegate();
        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        List<MesaDTO> listaMesas = delegate.getMesas(db);

        MesaAdapter adapter = new MesaAdapter(getActivity(),R.layout.mesas_grid_view, R.id.textViewMesaNombre, listaMesas);
        // The COLUMNAS property must hold an integer, or parseInt throws NumberFormatException.
        // For example, "3" shows a three-column grid, while "0" or a negative value hides the grid
        // and shows the settings link.
        int col = Integer.parseInt(delegate.getPropiedad(db, "COLUMNAS"));

        if(col > 0){
            conf.setVisibility(View.GONE);
            mesasComanda.setVisibility(View.VISIBLE);
            mesasComanda.setNumColumns(col);
            mesasComanda.setAdapter(adapter);
            mesasComanda.setOnItemClickListener(this);
        }
        else{
            conf.setVisibility(View.VISIBLE);
            mesasComanda.setVisibility(View.GONE);
        }

        iniciarCorte.setOnClickListener(this);

        // The stored corte id replaces any value passed in the arguments.
        idCorte = delegate.getIdCorte(db);
        idTienda = delegate.getPropiedad(db, "ID_TIENDA");

        actualizarInterfaz(v);
        // The adapter already holds the loaded list, so the database can be closed before the view
        // is returned.
        Factory.close(db);

        return v;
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
        switch (v.getId()){
            case R.id.buttonCorteIniciar :
                // An empty field becomes "0" so that parseFloat below gets a number and the dialog
                // shows a zero amount.
                if(importe.getText().toString().isEmpty())
                    importe.setText("0");

                SQLiteDatabase db = Factory.getBaseDatos(getActivity());

                // This local copy shadows the field and is captured by the accept listener.
                final String idTienda = delegate.getPropiedad(db, "ID_TIENDA");
                final String idTerminal = delegate.getPropiedad(db, "ID_TERMINAL");
                final String idUsuarioInicio = delegate.getPropiedad(db, "ID_USUARIO");

                // The amount is read once here, so edits made while the dialog is open do not
                // change the stored value.
                final float cant = Float.parseFloat(importe.getText().toString());

                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.confirmar_dialogo);
                dialog.show();

                TextView text = dialog.findViewById(R.id.textVIewTextoConfirmacion);
                text.setText("Vas a iniciar el corte con "+ Factory.moneda(cant)+" ¿Desea continuar?");

                Button textSi = dialog.findViewById(R.id.dialogSi);
                textSi.setText(R.string.aceptar);
                textSi.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_button));
                textSi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The outer connection is already closed when the user taps, so the
                        // listener opens its own.
                        SQLiteDatabase db = Factory.getBaseDatos(getActivity());

                        ComandaCorteDTO dto = new ComandaCorteDTO();
                        // The field takes the new id before the insert, so it holds that id
                        // whichever way setComandaCorte returns.
                        idCorte= Factory.formatoFechaId();
                        dto.setIdCorte(idCorte);
                        dto.setIdTienda(idTienda);
                        dto.setIdTerminal(idTerminal);

                        dto.setFechaInicio(Factory.formatoFechaHora());
                        dto.setFechaFin("");
                        dto.setEfectivoInicio(cant);
                        dto.setEfectivoFin(0F);
                        dto.setIdUsuarioInicio(idUsuarioInicio);
                        dto.setIdUsuarioFin("");
                        // The corte is stored with the open flag set to 1 and the sync flag set to
                        // 0; its end date, end user and final cash are left empty or zero.
                        dto.setAbierto(1);
                        dto.setSincronizado(0);
                        boolean inicio = delegate.setComandaCorte(db, dto);
                        if(inicio) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.corte_iniciado), Toast.LENGTH_SHORT).show();
                            // Passing null makes actualizarInterfaz find the panels through the
                            // activity; idCorte is now non-empty, so the grid is shown.
                            actualizarInterfaz(null);
                        }
                        Factory.close(db);
                        dialog.dismiss();
                    }
                });

                TextView textNo = dialog.findViewById(R.id.dialogNo);
                textNo.setText(R.string.cancelar);
                textNo.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_button_cancelar));
                textNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Runs right after the dialog is shown, not after the user answers.
                Factory.close(db);

                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), com.dorlaza.comandasoft.Comanda.class);

        MesaDTO mesa = (MesaDTO) parent.getItemAtPosition(position);

        // Tables whose type is 4 do nothing when tapped.
        if(mesa.getId_tipo_mesa() != 4) {

            SQLiteDatabase db = Factory.getBaseDatos(getActivity());

            ComandaDTO comanda = delegate.estatusMesa(mesa.getId_mesa(), db);

            // If estatusMesa returns null, a new ComandaDTO is built and stored for this table.
            // Its id comes from formatoFechaId, its status is 1, it is tied to the current idCorte
            // and idTienda, and its totals are 0. The result of setComanda is not checked.
            if(comanda == null){

                comanda = new ComandaDTO();
                comanda.setId_comanda(Factory.formatoFechaId());
                comanda.setId_mesa(mesa.getId_mesa());
                comanda.setId_estatus(1);
                comanda.setId_corte(idCorte);
                comanda.setFecha(Factory.formatoFechaHora());
                comanda.setId_usuario("");
                comanda.setAbierta(0);
                comanda.setTotal(0);
                comanda.setPago(0);
                comanda.setCambio(0);
                comanda.setId_factura("");
                comanda.setInicio(Factory.formatoFechaHora());
                comanda.setFin("");
                comanda.setId_cliente("");
                comanda.setId_terminal("");
                comanda.setId_tienda(idTienda);
                comanda.setComentario("");
                delegate.setComanda(db, comanda);

                Log.e("Comanda","Fecha inicio "+ comanda.getFecha());
            }
            Factory.close(db);

            // The receiving activity gets the table, comanda, store and corte ids as extras.
            intent.putExtra("ID_MESA", mesa.getId_mesa());
            intent.putExtra("ID_COMANDA", comanda.getId_comanda());
            intent.putExtra("ID_TIENDA", idTienda);
            intent.putExtra("ID_CORTE", idCorte);

            Log.e("Comanda","itemClick "+ comanda.getFecha());

            startActivity(intent);
            // Finishing the host activity removes it from the back stack once the Comanda activity
            // starts.
            getActivity().finish();
        }
    }
}
