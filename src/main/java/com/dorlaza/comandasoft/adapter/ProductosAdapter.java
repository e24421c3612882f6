package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.delegate.ComandaDelegate;
import com.dorlaza.comandasoft.dto.ArticuloDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.io.File;
import java.util.List;

/**
 * Adaptador de productos, cada elemento del arreglo debe ser del tipo ArticuloDTO.
 **/

public class ProductosAdapter extends ArrayAdapter {

    /**
     * Variable de la clase ComandaDelegate para el acceso a la base de datos SQLite.
     **/
    private ComandaDelegate delegate;

    /**
     * Variable del tipo String que contiene el indicador del precio activo.
     **/
    private String tipoPrecio;

    /**
     * Constructor de clase con los parametros definidos por el super de ArrayAdapter.
     *
     * @param context Una referencia a un Context, clase desde la cual se evocan muchos metodos del sistema.
     * @param resource El identificador del layout a usar para cada fila.
     * @param textViewResourceId El identificador del textview que se debe asignar a cada dato.
     * @param objects Lista de elementos del tipo ArticuloDTO, los datos a desplegar en la lista.
     **/
    public ProductosAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        delegate = new ComandaDelegate();
    }

    /**
     * Metodo que sobreescribe al de la clase padre, permite asignar valores a las vistas de la lista de productos.
     *
     * @param position La posicion del dato dentro de la lista enviada al constructor del adaptador.
     * @param convertView La referencia de la vista no despleda o null si no se encontro.
     * @param parent El ViewGroup padre, donde se debe aplicar el layout de la vista.
     * @return La referencia de la vista con el layout desplegado.
     **/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every branch below sets the image, because a recycled row could otherwise show the
        // previous product's picture.
        View v = super.getView(position, convertView, parent);

        TextView nombre = v.findViewById(R.id.textViewProductoNombre);
        TextView precio = v.findViewById(R.id.textViewProductoPrecio);
        ImageView imagen = v.findViewById(R.id.imageViewProducto);
        ArticuloDTO articulo = (ArticuloDTO) getItem(position);

        String nombreFoto = articulo.getImagen();

        // si existe un nombre de imagen asociado al articulo
        if (nombreFoto!= null && !nombreFoto.isEmpty()) {

            // Photos are looked up under external storage, in a folder named after the package,
            // inside an img subfolder.
            File directory = new File(Environment.getExternalStorageDirectory(), this.getContext().getPackageName());
            File file = new File(directory.getPath() + File.separator + "img/" + nombreFoto);

            // A missing file falls back to the same default "producto" drawable that is used when
            // there is no image name.
            if (file.exists()) {
                BitmapDrawable drawable = new BitmapDrawable(this.getContext().getResources(),Factory.getBitmap(Uri.fromFile(file), this.getContext()));
                imagen.setImageDrawable(drawable);
            } else {
                Drawable image = getContext().getResources().getDrawable(
                        getContext().getResources().getIdentifier("producto", "drawable", getContext().getPackageName()));
                imagen.setImageDrawable(image);
            }

        } else {

            Drawable image = getContext().getResources().getDrawable(
                    getContext().getResources().getIdentifier("producto", "drawable", getContext().getPackageName()));
            imagen.setImageDrawable(image);
        }

        SQLiteDatabase db = Factory.getBaseDatos(getContext());
        // The price depends on tipoPrecio, which stays null until setTipoPrecio is called.
        float precioArticulo = delegate.getPrecioArticulo(db,articulo.getId_articulo(),tipoPrecio);
        Factory.close(db);

        nombre.setText(articulo.getNombre());
        precio.setText(Factory.moneda(precioArticulo));

        return v;
    }

    /**
     * Metodo para asignar el tipo de precio que se aplica.
     *
     * @param tipoPrecio Una cadena que contiene el tipo de precio activo.
     **/
    public void setTipoPrecio(String tipoPrecio) {

        // The new price type applies only to rows bound after this call; rows already on screen
        // keep the old price.
        this.tipoPrecio = tipoPrecio;

    }

}
