/*
 * Shows one cash-register cut, identified by ID_CORTE, as tabbed pages, and offers two menu
 * actions: closing the cut and recording a cash movement. onCreate takes the id from the intent,
 * prefers the saved-state value when the activity is recreated, and passes it to
 * CortePagerAdapter. It also titles the screen with the cut's start date. Closing is only allowed
 * when no comandas are open; after confirmation it ends the cut and returns to MenuPrincipal. The
 * movement dialog validates the amount and comment, then stores a signed VentaEfectivoDTO.
 */
package com.dorlaza.comandasoft;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaza.comandasoft.adapter.CortePagerAdapter;
import com.dorlaza.comandasoft.delegate.CorteDelegate;
import com.dorlaza.comandasoft.dto.VentaEfectivoDTO;
import com.dorlaza.comandasoft.fragment.Movimiento;
import com.dorlaza.comandasoft.util.DecimalDigitsInputFilter;
import com.dorlaza.comandasoft.util.Factory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Corte extends AppCompatActivity {

    ViewPager viewPager;
    /**
     * Id of the cut being shown. It is null when neither the intent nor the saved state supplied
     * one, which skips the title and blocks movements.
     */
    String idCorte;
    CorteDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corte);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        viewPager = findViewById(R.id.viewpager);
        final TabLayout tabLayout = findViewById(R.id.appbartabs);

        Bundle bundle=getIntent().getExtras();

        if(bundle != null){
            idCorte = bundle.getString("ID_CORTE");
        }

        // Checked after the extras, so on recreation the value written by onSaveInstanceState wins
        // over the intent's.
        if(savedInstanceState != null){
            idCorte = savedInstanceState.getString("ID_CORTE");
        }

        delegate=new CorteDelegate();

        CortePagerAdapter adapter = new CortePagerAdapter(getSupportFragmentManager());

        // The id is given to the adapter before setAdapter, so the pager never holds the adapter
        // without it.
        adapter.setIdCorte(idCorte);

        // The stored start date uses the first pattern, and the title shows it in the second,
        // day-first form. A parse failure is only logged and leaves the default title.
        SimpleDateFormat formatoGuardado = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        SQLiteDatabase db = Factory.getBaseDatos(this);

        try {
            if(idCorte!=null) {
                Date d = formatoGuardado.parse(delegate.getCorte(db, idCorte).getFechaInicio());
                setTitle(Html.fromHtml("<font color='#ffffff'>Corte &ensp;&ensp; FECHA INICIO " + sdf.format(d) + "</font>"));
                Log.e("Corte", "Fecha " + d.toString());
            }
        }catch(ParseException ex){
            Log.e("Corte", "pasreFecha " + ex.getMessage());
        }

        Factory.close(db);

        assert viewPager != null;
        viewPager.setAdapter(adapter);
        assert tabLayout != null;

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Posted to the view's queue, so the tabs are linked after onCreate returns, when the
        // pager already has its adapter.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current corte when the activity is recreated
        outState.putString("ID_CORTE", idCorte);
    }

    /**
     * Makes the Up arrow behave like Back, which also reopens MenuPrincipal.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        int menuInt = R.menu.cerrar_corte_menu;
        inflater.inflate(menuInt, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Dialog dialog;
        // The handle opened here is closed at the end of the method. The dialog buttons run later,
        // so each opens its own.
        SQLiteDatabase db = Factory.getBaseDatos(this);
        switch (item.getItemId()){
            case R.id.cerrar_corte:
                // Closing requires zero open comandas for this cut; otherwise only a message is
                // shown.
                if (delegate.getCountComandasAbiertas(db, idCorte) == 0) {
                    dialog = new Dialog(Corte.this);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.cuadro_confirmacion);

                    dialog.show();

                    ((TextView)dialog.findViewById(R.id.dialogText)).setText(R.string.corte_terminar);

                    Button textSi = dialog.findViewById(R.id.dialogSi);
                    textSi.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_button));
                    textSi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SQLiteDatabase db = Factory.getBaseDatos(Corte.this);
                            String idUsuario = delegate.getPropiedad(db, "ID_USUARIO");
                            // Stamps the end of the cut with the current time and the user id read
                            // from the ID_USUARIO property.
                            delegate.terminarCorte(db, idCorte, Factory.formatoFechaHora(), idUsuario);
                            Factory.close(db);
                            // finish() followed by startActivity leaves MenuPrincipal as the next
                            // screen in place of this one.
                            finish();
                            startActivity(new Intent(Corte.this, MenuPrincipal.class));
                            dialog.dismiss();
                        }
                    });
                    Button textNo = dialog.findViewById(R.id.dialogNo);
                    textNo.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                    textNo.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(this, getResources().getString(R.string.corte_mesas_abiertas), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.movimiento:
                // Movements need an existing cut, so both null and empty ids are rejected here.
                if(idCorte != null && !idCorte.isEmpty()){
                    dialog = new Dialog(Corte.this);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.agregar_movimiento);
                    dialog.show();

                    final EditText movimientoImporte = dialog.findViewById(R.id.editTextAgregaMovimiento);
                    final EditText comentarioET = dialog.findViewById(R.id.editTextMovimientoComentario);

                    movimientoImporte.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_edit_text));
                    comentarioET.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_edit_text));

                    // Limits the typed amount to two decimal places.
                    movimientoImporte.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

                    Button textSi = dialog.findViewById(R.id.buttonAgregaMovimiento);
                    textSi.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_button));
                    textSi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SQLiteDatabase db = Factory.getBaseDatos(Corte.this);
                            RadioButton salidaRadio = dialog.findViewById(R.id.radioButtonSalida);
                            if (!idCorte.isEmpty()) {
                                // An empty field parses as 0, which the check below rejects.
                                float importe = Float.parseFloat(movimientoImporte.getText().toString().isEmpty() ? "0" : movimientoImporte.getText().toString());
                                String comentario = comentarioET.getText().toString();
                                // Any non-zero amount passes; the sign comes from the radio
                                // button, not from the text.
                                if (importe != 0) {
                                    if (!comentario.isEmpty()) {
                                        String idTienda = delegate.getPropiedad(db, "ID_TIENDA");
                                        VentaEfectivoDTO dto = new VentaEfectivoDTO();
                                        dto.setIdVentaEfectivo(Factory.formatoFechaId());
                                        dto.setIdTienda(idTienda);
                                        // Terminal and user ids are stored empty, and sincronizado
                                        // is set to 0.
                                        dto.setIdTerminal("");
                                        dto.setIdUsuario("");
                                        dto.setFecha(Factory.formatoFechaHora());
                                        // Salida stores a negative amount with flag "S", and
                                        // entrada a positive amount with "E". Example: 150.5 with
                                        // Salida checked saves -150.5 and "S".
                                        dto.setImporte((salidaRadio.isChecked() ? -1 : 1) * importe);
                                        dto.setEntradaSalida(salidaRadio.isChecked() ? "S" : "E");
                                        dto.setIdCorte(idCorte);
                                        dto.setComentario(comentario);
                                        dto.setSincronizado(0);

                                        boolean exito = delegate.setEntradaSalida(db, dto);

                                        // On failure nothing is shown, and the dialog stays open
                                        // with the entered values.
                                        if (exito) {
                                            Toast.makeText(Corte.this, "Movimiento guardado", Toast.LENGTH_SHORT).show();
                                            // The Movimientos tab, when it is built, shows the new one.
                                            for (Fragment fragment : getSupportFragmentManager().getFragments())
                                                if (fragment instanceof Movimiento)
                                                    ((Movimiento) fragment).actualizaInterfaz();
                                            movimientoImporte.setText("");
                                            comentarioET.setText("");
                                            dialog.dismiss();
                                        }
                                    } else {
                                        Toast.makeText(Corte.this, "El concepto no puede ir vacio", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Corte.this, "El tiene que ser mayor a 0", Toast.LENGTH_SHORT).show();
                                }
                            }
                            Factory.close(db);
                        }
                    });


                    Button textNo = dialog.findViewById(R.id.buttonCancelar);
                    textNo.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                    textNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else  {
                    Toast.makeText(this, "Primero debe iniciar el corte", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        Factory.close(db);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts MenuPrincipal before the default back handling finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MenuPrincipal.class);
        startActivity(intent);
        super.onBackPressed();
    }
}
