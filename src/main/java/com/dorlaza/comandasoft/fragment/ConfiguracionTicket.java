package com.dorlaza.comandasoft.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.adapter.TicketAdapter;
import com.dorlaza.comandasoft.delegate.ConfiguracionDelegate;
import com.dorlaza.comandasoft.dto.TicketDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConfiguracionTicket extends Fragment implements View.OnClickListener {
    /**
     * Elemento que permite agregar elementos al ticket.
     */
    EditText texto;
    /**
     * Indicador de tipo para el ticket.
     */
    RadioButton encabezado;
    /**
     * Clase de manejo de informacion para el ticket.
     */
    ConfiguracionDelegate delegate;
    /**
     * Componente grafico de los datos del ticket.
     */
    ListView ticketV;
    /**
     * Adapatador para la vista previa del ticket.
     */
    TicketAdapter adapter;
    /**
     * Elementos que integran el ticket.
     */
    List<TicketDTO> ticket;
    List<TicketDTO> editable;

    public ConfiguracionTicket() {
        // Required empty public constructor
    }

    /**
     * Crea una nueva instancia del fragmento.
     *
     * @return la nueva instancia.
     */
    public static ConfiguracionTicket newInstance() {
        ConfiguracionTicket fragment = new ConfiguracionTicket();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Se inicializa la vista.
        View v = inflater.inflate(R.layout.fragment_configuracion_ticket, container, false);

        // Componentes de la vista.
        ImageButton agregar = v.findViewById(R.id.imageButtonTicket);
        ticketV = v.findViewById(R.id.listViewTicket);
        texto = v.findViewById(R.id.editTextTicketTexto);
        encabezado = v.findViewById(R.id.radioButtonEncabezado);

        // Se inicializan los componentes.
        texto.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.style_edit_text));
        agregar.setOnClickListener(this);
        delegate = new ConfiguracionDelegate();

        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        // Both fields point to the same list that the adapter receives. Clearing or refilling
        // ticket therefore changes what editable and the adapter see as well.
        editable = ticket = delegate.getTicket(db);
        Factory.close(db);

        adapter = new TicketAdapter(getActivity(), R.layout.ticket_list_view, R.id.textViewTicketTexto, ticket);
        // Gives the adapter a reference back to this fragment, presumably so it can call
        // actualizaTicket after it changes rows.
        adapter.setTicket(this);
        ticketV.setAdapter(adapter);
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
    public void onClick(View view) {
        TicketDTO dto = new TicketDTO();
        // The new row's id comes from a date-based value supplied by Factory.
        dto.setIdTicket(Factory.formatoFechaId());
        dto.setTexto(texto.getText().toString());

        int i = 0;

        // 1 marks a header line and 0 a body line. The order is fetched per type so that the new
        // line is appended within its own group.
        if (encabezado.isChecked())
            i = 1;

        dto.setEncabezado(i);
        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        dto.setOrden(delegate.getOrden(i, db));

        // The input is cleared and the list reloaded only when the insert reports success, so a
        // failed insert keeps the typed text.
        if (delegate.setTicket(dto, db)) {
            texto.setText("");
            ticket.clear();
            ticket.addAll(delegate.getTicket(db));
            adapter.notifyDataSetChanged();
        }

        Factory.close(db);
    }

    /**
     * Actualiza la informacion mostrada en el ticket.
     */
    public void actualizaTicket() {
        SQLiteDatabase db = Factory.getBaseDatos(getActivity());

        // ticket is null until onCreateView has run, so a call from the adapter before then only
        // opens and closes the database.
        if (ticket != null) {
            ticket.clear();
            ticket.addAll(delegate.getTicket(db));
            adapter.notifyDataSetChanged();
        }

        Factory.close(db);
    }
}
