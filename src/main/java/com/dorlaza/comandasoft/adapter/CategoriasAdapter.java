/*
 * Shows category MenuDTO items in cells inflated from menu_grid_view. Each cell has a drawable
 * icon found by the name in getIcono, a rectangular background in the item's colour, and the name.
 * Unlike CartaAdapter, the layout is fixed, and when no drawable has that name the fallback icon
 * is "entradas".
 */
package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.dto.MenuDTO;

import java.util.List;

public class CategoriasAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is used directly, so getCount and getView see its current size and
     * contents.
     */
    private List<MenuDTO> items;

    public CategoriasAdapter(Context context, List<MenuDTO> values) {
        this.context = context;
        this.items = values;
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
        if (row_view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row_view = inflater.inflate(R.layout.menu_grid_view,
                    viewGroup, false);
        }

        RelativeLayout fondo = row_view.findViewById(R.id.relativeLayoutMenu);
        ImageView imagen = row_view.findViewById(R.id.imageViewMenu);
        TextView nombre = row_view.findViewById(R.id.textViewNombreMenu);

        Drawable image;
        try {
            // An unknown name makes getIdentifier return 0, and getDrawable(0) then throws
            // Resources.NotFoundException, which is caught below.
            image = context.getResources().getDrawable(context.getResources().getIdentifier(items.get(i).getIcono(), "drawable", context.getPackageName()));
        } catch (Resources.NotFoundException e){
            image = context.getResources().getDrawable(context.getResources().getIdentifier("entradas", "drawable", context.getPackageName()));
        }


        imagen.setImageDrawable(image);


        // Rectangular background filled with the category colour
        GradientDrawable unselected = new GradientDrawable();
        unselected.setShape(GradientDrawable.RECTANGLE);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
        // getColor must give a form like "#3F51B5".
        unselected.setColor(Color.parseColor(items.get(i).getColor()));

        fondo.setBackground(unselected);

        nombre.setText(items.get(i).getNombre());

        return row_view;
    }
}
