/*
 * Shows ArticuloDTO items in a grid, each cell inflated from producto_grid_view with the article
 * name and a picture. The price view is flattened to one pixel. The picture comes from the img
 * folder under a package-named directory on external storage, and getBitmap decodes it to about
 * 300,000 pixels. When the image name is empty or the file is absent, the bundled "producto"
 * drawable is used. Every branch sets the image, so a recycled cell never keeps its previous
 * item's picture.
 */
package com.dorlaza.comandasoft.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;
import com.dorlaza.comandasoft.dto.ArticuloDTO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ArticuloAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is kept, so getCount and getView read its current contents.
     */
    private List<ArticuloDTO> items;

    public ArticuloAdapter(Context context, List<ArticuloDTO> values) {
        this.context = context;
        this.items = values;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ArticuloDTO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so it follows whatever hashCode ArticuloDTO defines.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View row_view = view;
        if (row_view == null) {
            // Inflate only when no recycled view is passed in. The false argument keeps the new
            // view from being attached to parent, since the grid adds it itself.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row_view = inflater.inflate(R.layout.producto_grid_view,
                    parent, false);
        }

        TextView nombreArticulo = (TextView) row_view
                .findViewById(R.id.textViewProductoNombre);

        TextView precio = (TextView) row_view
                .findViewById(R.id.textViewProductoPrecio);

        ImageView imagenArticulo = row_view.findViewById(R.id.imageViewProducto);

        ArticuloDTO item = getItem(position);
        String nombreImagen = item.getImagen();

        if (!nombreImagen.isEmpty()) {

            File directorio = new File(Environment.getExternalStorageDirectory(),
                    context.getPackageName());
            File existe = new File(directorio.getPath() + File.separator + "img/" +
                    item.getImagen());

            if (existe.exists()) {

                Drawable d = new BitmapDrawable(context.getResources(), getBitmap(Uri.fromFile(existe)));
                imagenArticulo.setImageDrawable(d);
            } else {

                Drawable draw = context.getResources().getDrawable(context.getResources().getIdentifier("producto", "drawable",
                        context.getPackageName()));
                imagenArticulo.setImageDrawable(draw);
            }
        } else {

            Drawable draw = context.getResources().getDrawable(context.getResources().getIdentifier("producto", "drawable",
                    context.getPackageName()));
            imagenArticulo.setImageDrawable(draw);
        }

        // Leaves the price view one pixel tall, and no price text is set here, so the cell
        // effectively shows only the name and the picture.
        precio.setHeight(1);
        nombreArticulo.setText(item.getNombre());

        return row_view;
    }

    @Nullable
    private Bitmap getBitmap(Uri uriImagen) {

        int targetSize = 300000; // Maximum bitmap size in pixels (width * height)

        try {
            // Query the image meta data
            InputStream input = context.getContentResolver().openInputStream(uriImagen);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // returns no bitmap. That read uses up the stream, which is why it is reopened below.
            BitmapFactory.decodeStream(input , null, onlyBoundsOptions);
            if (input != null) input.close();

            // find scale to rescale the image and avoid out of memory exception
            int scale = 1;
            // Finds the smallest whole scale for which width times height divided by scale squared
            // is at most targetSize. For example, a 1000x1200 image has 1,200,000 pixels, and
            // 1,200,000 / 4 = 300,000 at scale 2, so the loop stops at 2.
            while((onlyBoundsOptions.outWidth * onlyBoundsOptions.outHeight *
                    (1 / Math.pow(scale,2))) > targetSize){
                scale++;
            }

            Log.d("Error", "scale = " + scale + ", orig-width: " + onlyBoundsOptions.outWidth + ", orig-height: " + onlyBoundsOptions.outHeight);

            input = context.getContentResolver().openInputStream(uriImagen);
            Bitmap resizedBitmap;
            if(scale > 1){

                // Steps back one, so the sampled image keeps at least targetSize pixels before the
                // exact resize. In the example above, scale 1 decodes the full 1000x1200.
                scale--;
                // scale to max possible inSampleSize that still yields an image
                // larger than target
                BitmapFactory.Options bitMapOptions = new BitmapFactory.Options();
                bitMapOptions.inSampleSize = scale;
                resizedBitmap = BitmapFactory.decodeStream(input , null, bitMapOptions);

                // resize to desired dimensions
                int height = resizedBitmap.getHeight();
                int width = resizedBitmap.getWidth();
                Log.d("Error", "1th scale operation dimenions - width: " + width + ",height: " + height);

                // Picks a height y and width x that keep the aspect ratio with x*y equal to
                // targetSize. For 1000x1200, y = sqrt(300000 / (1000/1200)) = 600 and x = 600 /
                // 1200 * 1000 = 500.
                double y = Math.sqrt(targetSize / (((double) width) / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) x, ( int) y, true);
                resizedBitmap.recycle();
                resizedBitmap = scaledBitmap;

                System.gc();


            } else{
                // Images already at or under targetSize pixels are decoded at full size with no
                // resizing.
                resizedBitmap = BitmapFactory.decodeStream(input );
            }

            if (input != null) input.close();

            Log.d("Error", "bitmap size - width: " +resizedBitmap.getWidth() + ", height: " +  resizedBitmap.getHeight());

            return resizedBitmap;

        } catch (IOException | NullPointerException e) {

            // Failed opens or reads end here, as does a decode that yields no bitmap, which throws
            // NullPointerException at getHeight or getWidth. In each case the method returns null.
            Log.e("Error", e.getMessage(), e);
            return null;
        }

    }
}
