/*
 * Shows ticket lines in a list, drawing each item either as a text row with a delete button or,
 * when its text is "LINEA", as a separator row. A delete click reads the row position back from
 * the button's content description, asks the hosting MenuPrincipal to remove that item and then
 * calls actualizaTicket on the ConfiguracionTicket given to setTicket. The adapter's context must
 * be a MenuPrincipal, and setTicket must run before any delete click.
 */
package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaza.comandasoft.MenuPrincipal;
import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.dto.TicketDTO;
import com.dorlaza.comandasoft.fragment.ConfiguracionTicket;

import java.util.List;

public class TicketAdapter extends ArrayAdapter implements View.OnClickListener{

    /**
     * Stays null until setTicket runs; only onClick reads it.
     */
    ConfiguracionTicket ticket;

    public void setTicket(ConfiguracionTicket ticket){
        this.ticket=ticket;
    }


    public TicketAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List objects) {

        super(context, resource, textViewResourceId, objects);

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View v = super.getView(position, convertView, parent);

        LinearLayout linea = v.findViewById(R.id.linearLayoutTicketLinea);
        LinearLayout texto = v.findViewById(R.id.linearLayoutTicketTexto);

        TextView valor = v.findViewById(R.id.textViewTicketTexto);
        ImageButton eliminar = v.findViewById(R.id.imageButtonEliminarTicket);

        TicketDTO dto = (TicketDTO) getItem(position);

        // A null item also gets the separator row; visibility is set both ways on every call
        // because rows can be recycled.
        if (dto!=null && !dto.getTexto().equals("LINEA")) {
            texto.setVisibility(View.VISIBLE);
            linea.setVisibility(View.GONE);
            valor.setText(dto.getTexto());
            // The position is stored as text, e.g. row 3 stores "3", which onClick parses back to
            // fetch the item.
            eliminar.setContentDescription(""+position);
            eliminar.setOnClickListener(this);
        } else {
            texto.setVisibility(View.GONE);
            linea.setVisibility(View.VISIBLE);
        }

        return v;

    }

    @Override
    public void onClick(View view) {

        MenuPrincipal principal = (MenuPrincipal)getContext();
        TicketDTO dto = (TicketDTO) getItem(Integer.parseInt(view.getContentDescription().toString()));
        principal.eliminarTicket(dto);
        ticket.actualizaTicket();

    }
}
