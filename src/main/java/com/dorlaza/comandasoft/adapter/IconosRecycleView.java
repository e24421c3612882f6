/*
 * Shows a list of icon names as drawables on circular backgrounds, all in one colour. A tap passes
 * the tapped ImageView to the hosting Categorias activity through onImageItemClick. Each view's
 * tag holds the icon name and the colour joined by "&".
 */
package com.dorlaza.comandasoft.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlaza.comandasoft.Categorias;
import com.dorlaza.comandasoft.R;

import java.util.List;

public class IconosRecycleView  extends RecyclerView.Adapter<IconosRecycleView.ImagenesViewHolder>  {

    private List<String> listaImagen;
    /**
     * One colour for every icon. It stays null when the constructor receives null, until setColor
     * is called.
     */
    private String color;
    Activity context;

    public IconosRecycleView (List<String> listaImagenes, Activity context, String color) {

        this.listaImagen = listaImagenes;
        this.context = context;

        if (color != null)

            this.color = color;
    }

    @Override
    public ImagenesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.imagen, viewGroup, false);

        return new IconosRecycleView.ImagenesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImagenesViewHolder holder, int i) {

        Drawable image;

        try {
            // Icon names become resource names by lower-casing them and turning spaces into
            // underscores, so "Platos Fuertes" becomes "platos_fuertes". An unknown name falls
            // back to "entradas".
            image = context.getResources().getDrawable(context.getResources().getIdentifier(listaImagen.get(i).toLowerCase().replace(" ", "_"), "drawable", context.getPackageName()));
        } catch (Resources.NotFoundException e){
            image = context.getResources().getDrawable(context.getResources().getIdentifier("entradas", "drawable", context.getPackageName()));
        }

        holder.imagen.setImageDrawable(image);

        final GradientDrawable unselected = new GradientDrawable();
        unselected.setShape(GradientDrawable.OVAL);
        unselected.setColor(Color.parseColor(color));

        holder.imagen.setBackground(unselected);
        // For example, icon "Sopas" with colour "#FF5722" gives the tag "Sopas&#FF5722".
        holder.imagen.setTag(listaImagen.get(i) + "&" + color);

        holder.imagen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Categorias cd = (Categorias) context;
                cd.onImageItemClick(holder.imagen);

            }
        });
    }

    public String getColor() {
        return color;
    }

    /**
     * Only binds after this call use the new colour. Views already shown keep the old colour until
     * they are rebound.
     */
    public void setColor(String color) {

        this.color = color;
    }

    @Override
    public int getItemCount() { return listaImagen.size(); }

    public static class ImagenesViewHolder extends RecyclerView.ViewHolder {

        ImageView imagen;

        ImagenesViewHolder(View itemView) {

            super(itemView);
            imagen = itemView.findViewById(R.id.imageViewImagen);
        }
    }
}
