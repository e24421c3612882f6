/*
 * Shows each colour string in the list as a circular swatch that toggles between a plain look and
 * a ringed look when tapped. Putting the ring on reports that colour to the hosting Categorias
 * activity through onColorItemClick, while taking it off reports nothing. Every bind sets the
 * plain look again, so a ring lasts only until the view is rebound.
 */
package com.dorlaza.comandasoft.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorlaza.comandasoft.Categorias;
import com.dorlaza.comandasoft.R;

import java.util.List;

public class ColorRecycleView extends RecyclerView.Adapter<ColorRecycleView.ColoresViewHolder> {

    /**
     * Static, so this is shared by every instance of the adapter. It is written only in
     * onBindViewHolder.
     */
    private static ImageView lastImage = null;
    private static int lastImagePos = 0;
    private List<String> listaColor;
    /**
     * Must be a Categorias activity, because the click handler casts it to that type.
     */
    Activity context;

    public ColorRecycleView(List<String> colores, Activity context) {
        this.listaColor = colores;
        this.context = context;
    }

    @Override
    public ColoresViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.imagen, viewGroup, false);

        return new ColoresViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColoresViewHolder holder, int i) {

        // The plain swatch is a 144 by 144 px circle. The selected one is 159 px with a 15 px
        // #D2D1D2 ring, so it appears slightly larger.
        final GradientDrawable unselected = new GradientDrawable();
        unselected.setShape(GradientDrawable.OVAL);
        unselected.setColor(Color.parseColor(listaColor.get(i)));
        unselected.setSize(144, 144);

        final GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.OVAL);
        selected.setColor(Color.parseColor(listaColor.get(i)));
        selected.setSize(159, 159);
        selected.setStroke(15, Color.parseColor("#D2D1D2"));

        holder.imagen.setClickable(true);
        holder.imagen.setBackground(unselected);

        if (i == 0 && holder.imagen.getBackground() == selected) {

            lastImage = holder.imagen;
            lastImagePos = 0;
        }

        holder.imagen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ImageView img = (ImageView) v;
                img.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));

                // Compares by identity with the selected drawable made in this bind, so the toggle
                // tracks only the look set on this view since its last bind.
                if (img.getBackground() == selected) {

                    img.setBackground(unselected);

                } else {

                    img.setBackground(selected);

                    Categorias cd = (Categorias) context;
                    // getAdapterPosition gives the item's position at tap time, which can differ
                    // from i if items moved after binding.
                    cd.onColorItemClick(listaColor.get(holder.getAdapterPosition()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listaColor.size();
    }

    public static class ColoresViewHolder extends RecyclerView.ViewHolder {

        ImageView imagen;

        ColoresViewHolder(View itemView) {

            super(itemView);

            imagen = itemView.findViewById(R.id.imageViewImagen);
        }
    }
}
