/*
 * Lists the stored properties and lets each one be edited in a popup dialog. onCreate makes the
 * delegate, onCreateView reads every property from the database into propiedadesList and binds
 * that list to the adapter, and onItemClick opens the editor for the tapped row. Saving writes the
 * row back and refills the same list object in place, so the adapter, which holds that list,
 * redraws without being rebuilt. Each database use opens its own handle from Factory and closes it
 * when done.
 */
package com.dorlaza.comandasoft.fragment;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.adapter.PropiedadesAdapter;
import com.dorlaza.comandasoft.delegate.ConfiguracionDelegate;
import com.dorlaza.comandasoft.dto.PropiedadDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConfiguracionPropiedades extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Clase que maneja el listado de las propiedades
     */
    PropiedadesAdapter adapter;
    /**
     * Backing list shared with the adapter; only its contents are ever replaced, never the
     * reference, so notifyDataSetChanged keeps reaching the adapter.
     */
    List<PropiedadDTO> propiedadesList;
    ConfiguracionDelegate delegate;

    public ConfiguracionPropiedades() {
        // Required empty public constructor
    }

    /**
     * Crea una nueva instancia del fragmento.
     *
     * @return la nueva instancia.
     */
    public static ConfiguracionPropiedades newInstance() {
        ConfiguracionPropiedades fragment = new ConfiguracionPropiedades();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView and the dialog's save button both need it set before
        // they run.
        delegate = new ConfiguracionDelegate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Se inicializa la vista.
        View view = inflater.inflate(R.layout.fragment_configuracion_propiedades, container, false);

        // Componentes de la vista.
        ListView propiedades;

        // Se inicializan los componentes.
        propiedades = view.findViewById(R.id.listViewPropiedades);

        SQLiteDatabase db = Factory.getBaseDatos(getActivity());
        propiedadesList = delegate.getPropiedades(db);
        // The handle is closed right after the read; the save path opens a new one of its own.
        Factory.close(db);
        adapter = new PropiedadesAdapter(getActivity(), R.layout.propiedades_list_view, R.id.textViewNombrePropiedad, propiedadesList);
        propiedades.setAdapter(adapter);
        propiedades.setOnItemClickListener(this);
        return view;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns the PropiedadDTO at the tapped position, and the dialog edits that
        // same object, so setValor changes the row held in the list even before the reload.
        final PropiedadDTO dto = (PropiedadDTO) parent.getItemAtPosition(position);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.editar_propiedad);
        dialog.show();

        TextView nombre = dialog.findViewById(R.id.textViewPropiedad);
        final VideoView video = dialog.findViewById(R.id.videoViewPropiedad);
        final TextView activado = dialog.findViewById(R.id.textViewEstadoSwitch);
        final EditText valor = dialog.findViewById(R.id.editTextValorPropiedad);
        LinearLayout texto = dialog.findViewById(R.id.linearLayoutValor);
        LinearLayout bool = dialog.findViewById(R.id.linearLayoutBoolean);
        final Switch val = dialog.findViewById(R.id.switchActivado);
        final TextView uso;

        // getIdentifier looks up a raw resource named like the property in lower case and returns
        // 0 when none exists, so the path then ends in "/0".
        String uriPath = "android.resource://" + getContext().getPackageName() + "/" + getContext().getResources().getIdentifier(dto.getNombre().toLowerCase(), "raw", getContext().getPackageName());
        Uri uri = Uri.parse(uriPath);
        LinearLayout videoLL = dialog.findViewById(R.id.linearLayoutVideo);
        LinearLayout textLL = dialog.findViewById(R.id.linearLayoutTexto);

        // When a clip is found, it plays looping in the video area and the description goes to
        // textViewUso; otherwise the video area is hidden and the description goes to
        // textViewOtroUso.
        if (!uriPath.contains("/0")) {
            videoLL.setVisibility(View.VISIBLE);
            textLL.setVisibility(View.GONE);
            uso = dialog.findViewById(R.id.textViewUso);
            video.setVideoURI(uri);
            video.start();
            // Puts the video surface above the dialog window so the clip is not drawn behind it.
            video.setZOrderOnTop(true);
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set once the player is ready, since the MediaPlayer is only
                    // handed over in this callback.
                    mp.setLooping(true);
                }
            });
        } else {
            videoLL.setVisibility(View.GONE);
            textLL.setVisibility(View.VISIBLE);
            uso = dialog.findViewById(R.id.textViewOtroUso);
        }

        // Keeps the Activado/Desactivado label in step with the switch while the user toggles it.
        val.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                activado.setText(b ? "Activado" : "Desactivado");
            }
        });
        valor.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.style_edit_text));
        // Underscores in the stored name are shown as spaces, so "A_B" reads "A B".
        nombre.setText(dto.getNombre().replace("_", " "));
        final String valorProp = dto.getValor();
        uso.setText(dto.getDescripcion());

        // A value of exactly "1" or "0" is treated as on/off and shown with the switch; any other
        // value is edited as free text.
        if (valorProp.equals("1") || valorProp.equals("0")) {
            texto.setVisibility(View.GONE);
            bool.setVisibility(View.VISIBLE);
            val.setChecked(valorProp.equals("1"));
            activado.setText(valorProp.equals("1") ? "Activado" : "Desactivado");
        } else {
            texto.setVisibility(View.VISIBLE);
            bool.setVisibility(View.GONE);
            valor.setText(valorProp);
        }
        ImageButton textSi = dialog.findViewById(R.id.buttonCerrar);
        textSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The kind is decided by the value captured when the dialog opened, so a switch
                // property is saved as "1" or "0" and a text property as whatever was typed.
                if (valorProp.equals("1") || valorProp.equals("0")) {
                    dto.setValor(val.isChecked() ? "1" : "0");
                } else {
                    dto.setValor(valor.getText().toString());
                }
                // Update, reload and redraw share one handle, which is closed before the dialog
                // goes away; leaving the dialog any other way saves nothing.
                SQLiteDatabase db = Factory.getBaseDatos(getActivity());
                delegate.updatePropiedad(dto, db);
                propiedadesList.clear();
                propiedadesList.addAll(delegate.getPropiedades(db));
                adapter.notifyDataSetChanged();
                Factory.close(db);
                dialog.dismiss();
            }
        });
    }

}
