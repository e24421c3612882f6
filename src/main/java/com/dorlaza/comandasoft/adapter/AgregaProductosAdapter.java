/*
 * Fills each row of a list of ProductosSeleccionDTO items with a check image shown only for
 * selected items, a product picture and the name. ArrayAdapter inflates or recycles the row from
 * the layout and text view given to the constructor, so that layout must hold imageViewMenu,
 * imageViewSeleccion and textViewNombreMenu. The picture is read from an img folder under a
 * package-named directory on external storage. When there is no such file, the bundled "producto"
 * drawable is used instead.
 */
package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.dto.ProductosSeleccionDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.io.File;
import java.util.List;

public class AgregaProductosAdapter extends ArrayAdapter {

    public AgregaProductosAdapter(@NonNull Context context, int resource, int textViewResourceId,
                                  @NonNull List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The base ArrayAdapter inflates or recycles the row and fills the text view textViewResourceId with the
        // item's toString, and the fields below then overwrite it.
        View v = super.getView(position, convertView, parent);

        ImageView imagen = v.findViewById(R.id.imageViewMenu);
        ImageView seleccionado = v.findViewById(R.id.imageViewSeleccion);
        TextView nombre = v.findViewById(R.id.textViewNombreMenu);

        // getItem returns the raw list element, so every element must be a ProductosSeleccionDTO
        // or this cast throws ClassCastException.
        ProductosSeleccionDTO dto = (ProductosSeleccionDTO) getItem(position);

        if (dto != null) {

            // GONE rather than INVISIBLE, so the check image takes no room in rows whose item is
            // not selected.
            seleccionado.setVisibility((dto.isSeleccionado()) ? View.VISIBLE : View.GONE);

            String nombreFoto = dto.getIcono();

            // When an icon name is set but the file is absent, the bundled "producto" drawable is
            // shown, so a recycled row shows no other item's picture.
            if (nombreFoto != null && !nombreFoto.isEmpty()) {

                File directorio = new File(Environment.getExternalStorageDirectory(), getContext().getPackageName());
                // The path is <external storage>/<package name>/img/<icon>. For example, icon
                // "a.png" gives <external storage>/<package name>/img/a.png.
                File existe = new File(directorio.getPath() + File.separator + "img/" + nombreFoto);

                if (existe.exists()) {

                    Drawable d = new BitmapDrawable(getContext().getResources(), Factory.getBitmap(Uri.fromFile(existe), getContext()));
                    imagen.setImageDrawable(d);
                } else
                    imagen.setImageDrawable(getContext().getResources().getDrawable(getContext().getResources().getIdentifier("producto", "drawable", getContext().getPackageName())));

            } else {
                Drawable image = getContext().getResources().getDrawable(getContext().getResources().getIdentifier("producto", "drawable", getContext().getPackageName()));
                imagen.setImageDrawable(image);
            }

            nombre.setText(dto.getNombre());
        }

        return v;
    }
}
