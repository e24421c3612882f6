/*
 * Lets the user edit one product: its name, visible flag, picture and three prices. When the
 * starting Intent carries extras, onCreate fills the form from them and from the price rows in the
 * database. Without extras it starts a new product with an id from Factory.formatoFechaId. The
 * save menu item turns the form into an ArticuloDTO plus three PrecioVentaDTO rows and updates or
 * inserts them, chosen by whether extras were present. Tapping the picture checks permissions,
 * then offers camera or gallery, and onActivityResult stores the chosen file name in nombreFoto so
 * the next save keeps it.
 */
package com.dorlaza.comandasoft;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dorlaza.comandasoft.delegate.ProductoDelegate;
import com.dorlaza.comandasoft.dto.ArticuloDTO;
import com.dorlaza.comandasoft.dto.PrecioVentaDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener both for the picture view and for the camera/gallery choice dialog,
 * so there are two onClick overloads.
 */
public class Productos extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnClickListener {
    //AD
    private AdView adView;

    /**
     * Request codes are matched in onActivityResult to tell a camera result from a gallery result.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQ = 1;
    /**
     * Matched in onRequestPermissionsResult against the request made in onClick.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    private static final int SELECT_PICTURE = 300;
    /**
     * fotoProducto both shows the product picture and opens the camera/gallery choice when tapped.
     */
    ImageView photoView, fotoProducto;
    /**
     * Set by takePhoto just before the camera starts and read back in onActivityResult to find the
     * file the camera wrote.
     */
    Uri fileUri;
    /**
     * nombreFoto holds only the file name, not a path; the full path is always rebuilt under the
     * package's img folder.
     */
    String nombreFoto, idArticulo, nombreImagen;
    ProductoDelegate delegate;
    EditText nombre, precio, precioDom, precioLlev;
    Switch activoSwitch;
    /**
     * Non-null means an existing product is being edited, which makes save call the update methods
     * instead of the insert ones.
     */
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos);

        //Ad
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // The banner is created and loaded here and released in onDestroy.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();




        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        fotoProducto = findViewById(R.id.imageViewProducto);
        fotoProducto.setOnClickListener(this);

        bundle = getIntent().getExtras();

        delegate = new ProductoDelegate();
        nombre = findViewById(R.id.editTextNombreProducto);
        precio = findViewById(R.id.editTextPrecioProducto);
        precioDom = findViewById(R.id.editTextPrecioDomicilioProducto);
        precioLlev = findViewById(R.id.editTextPrecioLlevarProducto);
        activoSwitch = findViewById(R.id.switchProductoVisible);

        //se agrega el estilo a los EditText
        nombre.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
        precio.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
        precioDom.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
        precioLlev.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));

        // Edit mode: every field comes from the extras or from the stored prices of idArticulo.
        if (bundle != null) {
            nombre.setText(bundle.getString("NOMBRE"));
            idArticulo = bundle.getString("ID_PRODUCTO");
            nombreFoto = bundle.getString("IMAGEN");
            // ACTIVO is read as an int and only the value 1 turns the switch on.
            int activo = bundle.getInt("ACTIVO");

            //si existe alguna imagen se añade al campo
            if (nombreFoto != null && !nombreFoto.isEmpty()) {
                // Builds the same <external storage>/<package>/img/ folder that getOutputPhotoFile
                // and getFilename write into.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getPackageName());
                File fotoArchivo = new File(mediaStorageDir.getPath() + File.separator + "img/" + nombreFoto);
                // getBitmap returns a bitmap already reduced to about 300000 pixels, or null if
                // the file could not be read.
                final BitmapDrawable d = new BitmapDrawable(getResources(), getBitmap(Uri.fromFile(fotoArchivo), this));
                fotoProducto.setImageDrawable(d);
            }

            // The database is opened only for this read and closed before the loop, which works on
            // the returned list.
            SQLiteDatabase db = Factory.getBaseDatos(this);
            List<PrecioVentaDTO> precios = delegate.getPrecioArticulo(idArticulo, db);
            Factory.close(db);
            for (PrecioVentaDTO precioVentaDTO : precios) {

                // Each stored row fills the field for its group code and any other code is
                // ignored; a code with no row leaves its field empty.
                switch (precioVentaDTO.getIdGrupoPrecio()) {
                    case "TPV":
                        // "%s" prints the price as text, so a price of 12.5 shows as "12.5".
                        precio.setText(String.format("%s", precioVentaDTO.getPrecio()));
                        break;
                    case "TPD":
                        precioDom.setText(String.format("%s", precioVentaDTO.getPrecio()));
                        break;
                    case "TPL":
                        precioLlev.setText(String.format("%s", precioVentaDTO.getPrecio()));
                        break;
                    default:
                        break;

                }

            }

            activoSwitch.setChecked(activo == 1);
        } else {
            // New mode: a fresh id, and an empty image name so that saving without a photo stores
            // "".
            idArticulo = Factory.formatoFechaId();
            nombreFoto = "";
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.guardar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false unless the article write returns true; only then is the activity finished
        // after the switch.
        boolean salir = false;
        switch (item.getItemId()) {
            case R.id.buttonMenuGuardar:
                ArticuloDTO dto = new ArticuloDTO();

                PrecioVentaDTO mostDTO = new PrecioVentaDTO();
                PrecioVentaDTO domDTO = new PrecioVentaDTO();
                PrecioVentaDTO llevDTO = new PrecioVentaDTO();

                dto.setId_articulo(idArticulo);
                dto.setNombre(nombre.getText().toString());
                dto.setImagen(nombreFoto);
                dto.setActivo(activoSwitch.isChecked() ? 1 : 0);

                mostDTO.setIdArticulo(idArticulo);
                mostDTO.setIdGrupoPrecio("TPV");
                // An empty field is stored as 0, so "" becomes 0.0 and "3.5" becomes 3.5; text
                // that is not a number makes Float.parseFloat throw NumberFormatException.
                mostDTO.setPrecio(Float.parseFloat(precio.getText().toString().isEmpty() ? "0" : precio.getText().toString()));

                domDTO.setIdArticulo(idArticulo);
                domDTO.setIdGrupoPrecio("TPD");
                domDTO.setPrecio(Float.parseFloat(precioDom.getText().toString().isEmpty() ? "0" : precioDom.getText().toString()));

                llevDTO.setIdArticulo(idArticulo);
                llevDTO.setIdGrupoPrecio("TPL");
                llevDTO.setPrecio(Float.parseFloat(precioLlev.getText().toString().isEmpty() ? "0" : precioLlev.getText().toString()));

                SQLiteDatabase bd = Factory.getBaseDatos(this);
                // In edit mode all three prices are updated whatever the article update returns,
                // and the name is not checked for being empty.
                if (bundle != null) {
                    salir = delegate.updateArticulo(dto, bd);
                    delegate.updatePrecio(mostDTO, bd);
                    delegate.updatePrecio(domDTO, bd);
                    delegate.updatePrecio(llevDTO, bd);
                } else {
                    // In new mode nothing is written when the name is empty; the toast is shown
                    // and the screen stays open.
                    if (!dto.getNombre().isEmpty()) {
                        salir = delegate.setArticulo(dto, bd);
                        delegate.setPrecio(mostDTO, bd);
                        delegate.setPrecio(domDTO, bd);
                        delegate.setPrecio(llevDTO, bd);
                    } else {
                        Toast.makeText(this, "El nombre del producto no puede ir vacio", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached from both branches, so the connection is closed even when nothing was
                // written.
                Factory.close(bd);
                break;
            case android.R.id.home:
                // Makes the action bar's up arrow act like the back button.
                super.onBackPressed();
                break;

        }
        if (salir) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // The same dialog onClick shows; passing this as listener sends the choice to
                    // onClick(DialogInterface, int).
                    CharSequence[] opciones = {"Tomar foto", "Elegir de galeria"};
                    AlertDialog.Builder alertOpciones = new AlertDialog.Builder(this);
                    alertOpciones.setTitle("Elige sabiamente");
                    alertOpciones.setItems(opciones, this);
                    alertOpciones.show();
                } else {
                    Toast.makeText(this, "Los permisos son necesarios para agregar una imagen al producto", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /**
     * Decodes in two passes so that a large photo is never loaded at full size; the result has
     * about 300000 pixels and keeps the original aspect ratio.
     */
    public static Bitmap getBitmap(Uri uri, Context context) {
        Bitmap bitmap = null;

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight; the stream is used up, so it is
            // closed here and opened again below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) inputStream.close();

            // se busca la escala con la que la imagen queda por debajo de 300000 píxeles
            int sampleSize = 1;
            // Finds the smallest s with width*height/s² ≤ 300000. For 4000x3000 (12,000,000 px),
            // s=6 gives 333,333 and s=7 gives 244,898, so the loop stops at 7.
            while (options.outWidth * options.outHeight * (1.0 / Math.pow(sampleSize, 2.0)) > 300000.0) {
                sampleSize++;
            }
            Log.d("Error", "scale = " + sampleSize + ", orig-width: " + options.outWidth + ", orig-height: " + options.outHeight);

            inputStream = context.getContentResolver().openInputStream(uri);
            if (sampleSize > 1) {
                // Steps back one (7 to 6 in the example) so the decoded bitmap is still at least
                // 300000 pixels before the exact resize below.
                sampleSize--;
                // use the decoder
                BitmapFactory.Options opts2 = new BitmapFactory.Options();
                opts2.inSampleSize = sampleSize;

                bitmap = BitmapFactory.decodeStream(inputStream, null, opts2);

                // Get bitmap dimensions and calculate aspect ratio
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                Log.d("Error", "1th scale operation dimenions - width: " + width + ",height: " + height);

                // Solves x*y = 300000 with x/y equal to the decoded aspect ratio. For a 4:3 image
                // y = sqrt(300000*3/4) ≈ 474.3 and x ≈ 632.5, so the result is 632x474.
                double y = Math.sqrt(300.0 * 1000.0 / (((double) width) / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) x, (int) y, true);
                // The intermediate bitmap is freed as soon as the scaled copy exists, so two large
                // bitmaps are not held at once.
                bitmap.recycle();
                bitmap = scaledBitmap;

                System.gc();
            } else {
                // The image already has at most 300000 pixels, so it is decoded at full size.
                bitmap = BitmapFactory.decodeStream(inputStream);
            }

            if (inputStream != null) inputStream.close();

            Log.d("Error", "bitmap size - width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());

        } catch (IOException | NullPointerException e) {
            Log.e("Error", e.getMessage(), e);
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    public void onClick(View view) {
        // The permission request runs when any of the three permissions is missing; only with all
        // three held does the choice dialog open directly.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // When Android asks for a rationale, after a first refusal, the reason is shown and
            // the permissions are asked for again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                Toast.makeText(this, "Los permisos son necesarios para agregar una imagen al producto", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {

            CharSequence[] opciones = {"Tomar foto", "Elegir de galeria"};
            AlertDialog.Builder alertOpciones = new AlertDialog.Builder(this);
            alertOpciones.setTitle("Elige sabiamente");
            alertOpciones.setItems(opciones, this);
            alertOpciones.show();
        }

    }

    /**
     * Passing EXTRA_OUTPUT makes the camera write the full-size image to the given file and not
     * return it in the result Intent.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = getOutputPhotoFile();

        // Kept in a field because onActivityResult gets no reference to this file.
        fileUri = Uri.fromFile(photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQ);
    }

    /**
     * Creates the img folder if needed; if mkdirs fails it only logs and still returns the path.
     */
    public File getOutputPhotoFile() {
        File directory = new File(Environment.getExternalStorageDirectory(),
                getPackageName() + "/img/");
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e("CAMERA APP", "Error al crear el directorio de almacenamiento");
            }
        }

        // Names change once per second, so two photos taken in the same second get the same file
        // name; Locale.US keeps the digits ASCII on every device.
        String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.US).format(new Date());
        nombreImagen = "IMG" + timeStamp + ".jpg";

        return new File(directory.getPath() + File.separator
                + "IMG" + timeStamp + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQ) {
                // With EXTRA_OUTPUT the camera gives no data, or an Intent without a Uri; the
                // photo is then in the file recorded in fileUri.
                if (data == null || data.getData() == null) {
                    Toast.makeText(this, "Imagen guardada", Toast.LENGTH_LONG).show();
                    if (fileUri != null) {
                        File fotoArchivo = new File(fileUri.getPath());
                        nombreFoto = fotoArchivo.getName();
                        // showPhoto writes the downsampled bitmap as PNG data and then displays
                        // it.
                        showPhoto(getBitmap(fileUri, this), fotoArchivo.getPath());
                    }
                } else {
                    Log.e("DATA", "null");
                }
            } else if (requestCode == SELECT_PICTURE) {
                // The picked image is downsampled and copied into the app's img folder, and
                // nombreFoto names that copy, so the product refers to the local file while the
                // preview shows the picked Uri.
                // A picture that cannot be decoded is not taken.
                Uri photoUri = data.getData();
                Bitmap foto = photoUri == null ? null : getBitmap(photoUri, this);
                if (foto != null) {
                    File photoFile = new File(saveImageFile(foto));
                    nombreFoto = photoFile.getName();

                    fotoProducto.setImageURI(photoUri);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Any other result code is reported as a camera error, even when the gallery was used.
            Toast.makeText(this, "Acción Cancelada", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Error al usar la cámara", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same folder and the same per-second naming as getOutputPhotoFile but returns an
     * absolute path string.
     */
    private String getFilename() {
        File tempDir = new File(Environment.getExternalStorageDirectory(),
                getPackageName() + "/img/");
        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                Log.e("CAMERA APP", "Error al crear el directorio de almacenamiento");
            }
        }

        String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.US).format(new Date());
        nombreImagen = "IMG" + timeStamp + ".jpg";

        return tempDir.getAbsolutePath() + "/IMG" + timeStamp + ".jpg";
    }

    /**
     * Returns the generated path even when the file could not be opened, because the exception is
     * only printed.
     */
    public String saveImageFile(Bitmap image) {
        String filename = getFilename();
        try {
            FileOutputStream out = new FileOutputStream(filename);
            // Guarda la imagen en el path del dispositivo en formato PNG.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (filename);
    }

    /**
     * A failed write is only logged, and the bitmap is displayed either way.
     */
    public void showPhoto(Bitmap image, String pathFoto) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pathFoto);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            Log.e("Compras", "Comprimir" + e.getMessage());
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released whether or not compress threw.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("Compras", "Comprimir" + e.getMessage());
                }
            }
        }
        BitmapDrawable d = new BitmapDrawable(this.getResources(), image);
        fotoProducto.setImageDrawable(d);
    }

    /**
     * Index 0 and 1 follow the order of the opciones array: camera, then gallery.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                takePhoto();
                break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The chooser lets the user pick which app serves the pick; its result comes back
                // under SELECT_PICTURE.
                startActivityForResult(Intent.createChooser(intent, "Selecciona app"), SELECT_PICTURE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity's own teardown.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
