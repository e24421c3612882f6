/*
 * Shows MenuDTO items like CartaAdapter does, but here getIcono names a picture file rather than a
 * drawable resource. The file is looked up in the img folder under a package-named directory on
 * external storage, and the result of Factory.getBitmap is wrapped in a BitmapDrawable. Each row
 * also gets a rectangular background in the item's colour and the name. The layout passed at
 * construction must contain relativeLayoutMenu, imageViewMenu and textViewNombreMenu.
 */
package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.dto.MenuDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.io.File;
import java.util.List;

public class CartaProductoAdapter extends BaseAdapter {

    private Context context;
    private List<MenuDTO> items;
    /**
     * The layout resource for rows inflated here. There is no setter, so it stays as given at
     * construction.
     */
    private int layout;

    public CartaProductoAdapter(Context context, List<MenuDTO> values, int layout) {
        this.context = context;
        this.items = values;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuDTO getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return items.get(i).hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View row_view = view;
        // A recycled view is reused as it is. Every field below is rewritten, so the row carries
        // nothing over from its last item.
        if (row_view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row_view = inflater.inflate(layout,
                    viewGroup, false);
        }

        RelativeLayout fondo = row_view.findViewById(R.id.relativeLayoutMenu);
        ImageView imagen = row_view.findViewById(R.id.imageViewMenu);
        TextView nombre = row_view.findViewById(R.id.textViewNombreMenu);

        MenuDTO dto = items.get(i);

        String nombreFoto = dto.getIcono();

        // A null or empty icon, or a named icon that does not exist as a file, uses the "producto"
        // drawable.
        if (nombreFoto != null && !nombreFoto.isEmpty()) {

            File directorio = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
            // For icon "sopa.jpg", the path is <external storage>/<package name>/img/sopa.jpg.
            File existe = new File(directorio.getPath() + File.separator + "img/" + nombreFoto);

            if (existe.exists()) {

                Drawable d = new BitmapDrawable(context.getResources(), Factory.getBitmap(Uri.fromFile(existe), context));
                imagen.setImageDrawable(d);
            } else
                imagen.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("producto", "drawable", context.getPackageName())));

        } else {
            Drawable image = context.getResources().getDrawable(context.getResources().getIdentifier("producto", "drawable", context.getPackageName()));
            imagen.setImageDrawable(image);
        }

        // Rectangular background filled with the menu colour
        GradientDrawable unselected = new GradientDrawable();
        unselected.setShape(GradientDrawable.RECTANGLE);
        // getColor must return a string Color.parseColor accepts, such as "#FF8800". Otherwise
        // IllegalArgumentException is thrown and the row is not built.
        unselected.setColor(Color.parseColor(items.get(i).getColor()));

        fondo.setBackground(unselected);

        nombre.setText(items.get(i).getNombre());

        return row_view;
    }
}
