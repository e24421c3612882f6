/*
 * Shows MenuDTO items, each row with a drawable icon, a rectangular background in the item's
 * colour, and the name. The icon name from getIcono is looked up as a drawable resource, and
 * "producto" stands in when no resource has that name. The caller picks the row layout and can
 * swap it with setLayout.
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

/**
 * The row layout comes from layout, so the layout must contain relativeLayoutMenu, imageViewMenu and
 * textViewNombreMenu.
 */
public class CartaAdapter extends BaseAdapter {

    private Context context;
    private List<MenuDTO> items;
    /**
     * The layout resource inflated for rows that arrive without a recycled view.
     */
    private int layout;

    public CartaAdapter(Context context, List<MenuDTO> values, int layout) {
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
        if (row_view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row_view = inflater.inflate(layout,
                    viewGroup, false);
        }

        RelativeLayout fondo = row_view.findViewById(R.id.relativeLayoutMenu);
        ImageView imagen = row_view.findViewById(R.id.imageViewMenu);
        TextView nombre = row_view.findViewById(R.id.textViewNombreMenu);

        Drawable image;
        try {
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
            // Resources.NotFoundException, which sends the row to the fallback.
            image = context.getResources().getDrawable(context.getResources().getIdentifier(items.get(i).getIcono(), "drawable", context.getPackageName()));
        } catch (Resources.NotFoundException e){
            image = context.getResources().getDrawable(context.getResources().getIdentifier("producto", "drawable", context.getPackageName()));
        }


        imagen.setImageDrawable(image);


        // Rectangular background filled with the menu colour
        GradientDrawable unselected = new GradientDrawable();
        unselected.setShape(GradientDrawable.RECTANGLE);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for strings it cannot read.
        unselected.setColor(Color.parseColor(items.get(i).getColor()));

        fondo.setBackground(unselected);

        // Each call resets the icon, background and name, so a recycled row shows only the current
        // item.
        nombre.setText(items.get(i).getNombre());

        return row_view;
    }

    /**
     * After changing layout, rows already inflated with the old layout are still recycled; only new
     * rows use it.
     */
    public void setLayout (int layout){
        this.layout = layout;
    }
}
