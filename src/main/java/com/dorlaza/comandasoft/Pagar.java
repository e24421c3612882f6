/*
 * Records how much of an order's bill is paid in cash, by card or by other means, and closes the
 * order once the payments cover the bill. onCreate reads the four ids from the intent or saved
 * state and loads the stored amounts and totals through PagarDelegate. It then shows the amount
 * still owed or the change. When a field loses focus or its editor action fires, the typed amount
 * is saved as a payment row, totalPago is rebuilt from the three fields, and actualizaInterfaz
 * stores the change and refreshes the balance. The pay button and the pagarTerminar menu item run
 * the same closing sequence and then show a dialog that cannot be cancelled.
 */
package com.dorlaza.comandasoft;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlaza.comandasoft.adapter.PagosAdapter;
import com.dorlaza.comandasoft.delegate.PagarDelegate;
import com.dorlaza.comandasoft.dto.ComandaPagoDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.List;

public class Pagar extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * All database reads and writes go through this delegate. Each method here opens a database
     * with Factory.getBaseDatos and closes it with Factory.close before it returns.
     */
    PagarDelegate delegate;
    PagosAdapter adapter;

    /**
     * These ids arrive as intent extras, are kept across recreation through the saved instance
     * state, and are sent back to Comanda on back navigation. idComanda selects every payment and
     * total read here.
     */
    String idMesa;
    String idCorte;
    String idTienda;
    String idComanda;

    EditText efectivoET;
    EditText tarjetaET;
    EditText otroET;

    List<ComandaPagoDTO> pagos;

    /**
     * These flags follow the pay button's visibility. When payments cover the bill, showTerminar
     * becomes true and actualizaInterfaz also clears hideMenu; onCreate sets only showTerminar.
     */
    boolean hideMenu = true;
    boolean showTerminar = false;

    TextView totalCuentaTV;
    TextView totalPagoTV;
    TextView porPagarTV;
    TextView cambioTV;

    Button pagar;

    /**
     * totalCuenta is loaded once in onCreate. totalPago is first read from the database and is
     * later recomputed as the sum of the three fields after each saved edit. Every balance and
     * change decision uses these two values.
     */
    double totalCuenta;
    double totalPago;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagar);

        /** Evita que el teclado aparezca de forma automatica */
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        delegate = new PagarDelegate();

        efectivoET = findViewById(R.id.editTextImporteEfectivo);
        tarjetaET = findViewById(R.id.editTextImporteTarjetas);
        otroET = findViewById(R.id.editTextImporteOtro);

        totalCuentaTV = findViewById(R.id.textViewTotalCuenta);
        totalPagoTV = findViewById(R.id.textViewVentaPago);
        porPagarTV = findViewById(R.id.textViewVentaPorPagar);
        cambioTV = findViewById(R.id.textViewVentaCambio);

        pagar = findViewById(R.id.button_pagar);
        pagar.setOnClickListener(this);

        /** Eventos para los Edit Text de los importes a realizar el pago */
        efectivoET.setOnFocusChangeListener(this);
        tarjetaET.setOnFocusChangeListener(this);
        otroET.setOnFocusChangeListener(this);

        // Both listeners lead to the same save logic: the focus one saves when a field loses
        // focus, and the editor one saves when the keyboard action fires.
        efectivoET.setOnEditorActionListener(this);
        tarjetaET.setOnEditorActionListener(this);
        otroET.setOnEditorActionListener(this);

        /** Aplicación del Estilo a los Botones y EditTexts (del XML del Drawable) */
        efectivoET.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
        tarjetaET.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
        otroET.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
        pagar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button));

        /** Determina el Color de la etiqueta y el valor de importe dependiendo si el
         * EditText esta vacio o no */
        efectivoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable valor) {
                // The views are looked up on every change, and the null checks skip labels the
                // layout lacks. Text that is empty, "0" or "0.00" greys the label, the currency
                // sign and the field; any other text turns them black, so "0.0" shows black.
                TextView titulo = findViewById(R.id.textViewEfectivo);
                TextView pesos = findViewById(R.id.textViewEfectivoP);

                if (valor.toString().isEmpty() || valor.toString().equals("0") || valor.toString().equals("0.00")) {
                    if (titulo != null) {
                        titulo.setTextColor(ContextCompat.getColor(Pagar.this, R.color.gris_desactivado));
                    }
                    if (pesos != null) {
                        pesos.setTextColor(ContextCompat.getColor(Pagar.this, R.color.gris_desactivado));
                    }
                    if (efectivoET != null) {
                        efectivoET.setTextColor(ContextCompat.getColor(Pagar.this, R.color.gris_desactivado));
                    }
                } else {
                    if (titulo != null) {
                        titulo.setTextColor(ContextCompat.getColor(Pagar.this, R.color.negro));
                    }
                    if (pesos != null) {
                        pesos.setTextColor(ContextCompat.getColor(Pagar.this, R.color.negro));
                    }
                    if (efectivoET != null) {
                        efectivoET.setTextColor(ContextCompat.getColor(Pagar.this, R.color.negro));
                    }
                }
            }
        });

        tarjetaET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable valor) {
                // This watcher mirrors the cash watcher, using the card labels.
                TextView titulo = findViewById(R.id.textViewTarjeta);
                TextView pesos = findViewById(R.id.textViewTarjetaP);

                if (valor.toString().isEmpty() || valor.toString().equals("0") || valor.toString().equals("0.00")) {

                    if (titulo != null) {
                        titulo.setTextColor(ContextCompat.getColor(Pagar.this, R.color.gris_desactivado));
                    }
                    if (pesos != null) {
                        pesos.setTextColor(ContextCompat.getColor(Pagar.this, R.color.gris_desactivado));
                    }
                    if (tarjetaET != null) {
                        tarjetaET.setTextColor(ContextCompat.getColor(Pagar.this, R.color.gris_desactivado));
                    }
                } else {

                    if (titulo != null) {
                        titulo.setTextColor(ContextCompat.getColor(Pagar.this, R.color.negro));
                    }
                    if (pesos != null) {
                        pesos.setTextColor(ContextCompat.getColor(Pagar.this, R.color.negro));
                    }
                    if (tarjetaET != null) {
                        tarjetaET.setTextColor(ContextCompat.getColor(Pagar.this, R.color.negro));
                    }
                }
            }
        });

        otroET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable valor) {
                // This watcher mirrors the cash watcher, using the labels for the other form of
                // payment.
                TextView titulo = findViewById(R.id.textViewOtro);
                TextView pesos = findViewById(R.id.textViewOtroP);

                if (valor.toString().isEmpty() || valor.toString().equals("0") || valor.toString().equals("0.00")) {
                    if (titulo != null) {
                        titulo.setTextColor(ContextCompat.getColor(Pagar.this, R.color.gris_desactivado));
                    }
                    if (pesos != null) {
                        pesos.setTextColor(ContextCompat.getColor(Pagar.this, R.color.gris_desactivado));
                    }
                    if (otroET != null) {
                        otroET.setTextColor(ContextCompat.getColor(Pagar.this, R.color.gris_desactivado));
                    }
                } else {
                    if (titulo != null) {
                        titulo.setTextColor(ContextCompat.getColor(Pagar.this, R.color.negro));
                    }
                    if (pesos != null) {
                        pesos.setTextColor(ContextCompat.getColor(Pagar.this, R.color.negro));
                    }
                    if (otroET != null) {
                        otroET.setTextColor(ContextCompat.getColor(Pagar.this, R.color.negro));
                    }
                }
            }
        });

        // The intent extras give the ids on first launch. When a saved state exists, the block
        // below overwrites them.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            /** Obtiene los datos proporcionados por la actividad padre Comanda */
            idMesa = extras.getString("ID_MESA");
            idCorte = extras.getString("ID_CORTE");
            idTienda = extras.getString("ID_TIENDA");
            idComanda = extras.getString("ID_COMANDA");
        }

        if (savedInstanceState != null) {
            idMesa = savedInstanceState.getString("ID_MESA");
            idCorte = savedInstanceState.getString("ID_CORTE");
            idTienda = savedInstanceState.getString("ID_TIENDA");
            idComanda = savedInstanceState.getString("ID_COMANDA");
        }

        // One connection serves every read in onCreate and is closed as soon as they are done.
        SQLiteDatabase db = Factory.getBaseDatos(this);

        // The codes "01", "02" and "03" belong to the cash, card and other fields. onFocusChange
        // and onEditorAction use the same mapping.
        double importeEfectivo = delegate.getPagoFormaPago("01", idComanda, db);
        double importeTarjeta = delegate.getPagoFormaPago("02", idComanda, db);
        double importeOtro = delegate.getPagoFormaPago("03", idComanda, db);

        // A zero amount is shown as an empty field. The watchers are already attached at this
        // point, so this setText also applies the grey or black colour.
        efectivoET.setText(Factory.decimal(importeEfectivo).equals("0.00") ? "" : Factory.decimal(importeEfectivo));
        tarjetaET.setText(Factory.decimal(importeTarjeta).equals("0.00") ? "" : Factory.decimal(importeTarjeta));
        otroET.setText(Factory.decimal(importeOtro).equals("0.00") ? "" : Factory.decimal(importeOtro));

        pagos = delegate.getPagos(db, idComanda);
        adapter = new PagosAdapter(this, R.layout.pago_list_view, R.id.textViewVentaFormaPago, pagos);

        pagos = delegate.getPagos(db, idComanda);

        // totalCuenta and totalPago drive the balance shown below and every later decision on
        // whether the bill is covered.
        totalCuenta = delegate.getPrecioTotal(db, idComanda);
        totalPago = delegate.getTotalPagos(db, idComanda);

        // The database is closed before the views are updated; from here on only in-memory values
        // are used.
        Factory.close(db);

        totalCuentaTV.setText(Factory.decimal(totalCuenta));
        totalPagoTV.setText(Factory.decimal(totalPago));

        // With totalCuenta 250 and totalPago 200, the screen shows 50 still owed and 0 change, and
        // the button is hidden. With totalPago 260, it shows 0 owed and 10 change, and the button
        // is shown. Equal totals fall into the else branch, which shows the button with 0 change.
        if (totalCuenta - totalPago > 0) {
            porPagarTV.setText(Factory.decimal(totalCuenta - totalPago));
            cambioTV.setText(Factory.decimal(0.0));
            pagar.setVisibility(View.GONE);
        } else {
            showTerminar = true;
            pagar.setVisibility(View.VISIBLE);
            porPagarTV.setText(Factory.decimal(0.0));
            cambioTV.setText(Factory.decimal(totalPago - totalCuenta));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back behaviour, so both routes return to Comanda with the ids.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Comanda is started again with the four ids instead of relying on the back stack, and
        // this activity finishes.
        Intent i = new Intent(Pagar.this, Comanda.class);

        i.putExtra("ID_MESA", idMesa);
        i.putExtra("ID_COMANDA", idComanda);
        i.putExtra("ID_TIENDA", idTienda);
        i.putExtra("ID_CORTE", idCorte);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_pagar:
                // Pressing the button closes the order: its status is set to 6 with the current
                // date and time, and the table's name is cleared. The connection is closed before
                // the dialog appears.
                SQLiteDatabase db = Factory.getBaseDatos(this);
                delegate.updateComandaFinEstatus(db, idComanda, Factory.formatoFechaHora(), 6);
                delegate.setNombreMesa(idMesa, "", db);
                Factory.close(db);
                // The dialog cannot be dismissed by touching outside or pressing back, so the exit
                // button is the only way out.
                final Dialog confirmarReimprimir = new Dialog(Pagar.this);
                confirmarReimprimir.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmarReimprimir.setContentView(R.layout.confirmar_dialogo);
                confirmarReimprimir.setCanceledOnTouchOutside(false);
                confirmarReimprimir.setCancelable(false);
                confirmarReimprimir.show();

                TextView titular = confirmarReimprimir.findViewById(R.id.textVIewTextoConfirmacion);
                // The confirmation text is blanked, so the dialog shows only its two buttons.
                titular.setText("");

                Button reimprimir = confirmarReimprimir.findViewById(R.id.dialogSi);
                reimprimir.setText(R.string.pagar_reimprimir);
                reimprimir.setBackgroundDrawable(ContextCompat.getDrawable(Pagar.this, R.drawable.style_button));

                reimprimir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                TextView salir = confirmarReimprimir.findViewById(R.id.dialogNo);
                salir.setText(R.string.pagar_salir);
                salir.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                salir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        confirmarReimprimir.dismiss();
                        // The exit button goes to MenuPrincipal rather than Comanda, because the
                        // order was already closed above.
                        Intent i = new Intent(Pagar.this, MenuPrincipal.class);
                        startActivity(i);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This menu item runs the same closing sequence and dialog as the pay button. A change
            // to one needs the same change in the other.
            case R.id.pagarTerminar:
                SQLiteDatabase db = Factory.getBaseDatos(this);
                delegate.updateComandaFinEstatus(db, idComanda, Factory.formatoFechaHora(), 6);
                delegate.setNombreMesa(idMesa, "", db);
                Factory.close(db);
                final Dialog confirmarReimprimir = new Dialog(Pagar.this);
                confirmarReimprimir.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmarReimprimir.setContentView(R.layout.confirmar_dialogo);
                confirmarReimprimir.setCanceledOnTouchOutside(false);
                confirmarReimprimir.setCancelable(false);
                confirmarReimprimir.show();

                TextView titular = confirmarReimprimir.findViewById(R.id.textVIewTextoConfirmacion);
                titular.setText("");

                Button reimprimir = confirmarReimprimir.findViewById(R.id.dialogSi);
                reimprimir.setText(R.string.pagar_reimprimir);
                reimprimir.setBackgroundDrawable(ContextCompat.getDrawable(Pagar.this, R.drawable.style_button));

                reimprimir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                TextView salir = confirmarReimprimir.findViewById(R.id.dialogNo);
                salir.setText(R.string.pagar_salir);
                salir.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                salir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        confirmarReimprimir.dismiss();
                        Intent i = new Intent(Pagar.this, MenuPrincipal.class);
                        startActivity(i);
                        finish();
                    }
                });
                break;
        }
        // The superclass is still called after the pagarTerminar case has run.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read back in onCreate and onRestoreInstanceState.
        outState.putString("ID_MESA", idMesa);
        outState.putString("ID_COMANDA", idComanda);
        outState.putString("ID_TIENDA", idTienda);
        outState.putString("ID_CORTE", idCorte);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate, which has already read these same values from the bundle, so
        // it reassigns identical ids.
        idMesa = savedInstanceState.getString("ID_MESA");
        idTienda = savedInstanceState.getString("ID_TIENDA");
        idComanda = savedInstanceState.getString("ID_COMANDA");
        idCorte = savedInstanceState.getString("ID_CORTE");
    }

    /**
     * The caller must update totalPago first and must pass an open database; this method does not
     * close it. It stores the total paid and the change, then refreshes the balance views and the
     * flags.
     */
    public void actualizaInterfaz(SQLiteDatabase db, String idFormaPago) {
        // Change is the overpayment, and never negative. With totalPago 120 and totalCuenta 100,
        // cambio is 20; with totalPago 90, it is 0.
        double cambio = totalPago - totalCuenta > 0 ? totalPago - totalCuenta : 0;

        if (cambio != 0) {
            // Only a cash edit stores the change. A card or other edit that leaves an overpayment
            // stores 0 change.
            if (idFormaPago.equals("01")) {
                delegate.updateComandaPagoCambio(db, idComanda, totalPago, cambio);
            } else {
                delegate.updateComandaPagoCambio(db, idComanda, totalPago, 0);
            }
        } else {
            delegate.updateComandaPagoCambio(db, idComanda, totalPago, cambio);
        }

        totalPagoTV.setText(Factory.decimal(totalPago));

        // The comparison is strict, so equal totals count as fully paid and show the pay button.
        if (totalCuenta > totalPago) {
            hideMenu = true;
            showTerminar = false;
            pagar.setVisibility(View.GONE);
            porPagarTV.setText(Factory.decimal(totalCuenta - totalPago));
            cambioTV.setText(Factory.decimal(0.0));

        } else {
            showTerminar = true;
            pagar.setVisibility(View.VISIBLE);
            hideMenu = false;
            porPagarTV.setText(Factory.decimal(0.0));
            cambioTV.setText(Factory.decimal(totalPago - totalCuenta));
        }

        // The options menu is rebuilt so it picks up the new values of hideMenu and showTerminar.
        invalidateOptionsMenu();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This runs both when a field gains focus and when it loses focus. The database is opened
        // and the previous amount read in both cases, but only a loss of focus saves anything.
        String idFormaPago = "";
        double importe = 0.0;
        double importeANT = 0.0;
        SQLiteDatabase db = Factory.getBaseDatos(this);
        // Any other view leaves idFormaPago empty and importe at 0, so nothing is saved.
        switch (v.getId()) {
            case R.id.editTextImporteEfectivo:
                idFormaPago = "01";
                importe = Factory.textoDecimal(efectivoET.getText().toString());
                importeANT = delegate.getPagoFormaPago(idFormaPago, idComanda, db);
                break;
            case R.id.editTextImporteOtro:
                idFormaPago = "03";
                importe = Factory.textoDecimal(otroET.getText().toString());
                importeANT = delegate.getPagoFormaPago(idFormaPago, idComanda, db);
                break;
            case R.id.editTextImporteTarjetas:
                idFormaPago = "02";
                importe = Factory.textoDecimal(tarjetaET.getText().toString());
                importeANT = delegate.getPagoFormaPago(idFormaPago, idComanda, db);
                break;
        }

        // Clearing a field or entering 0 leaves that form's stored payment as it was.
        if (!hasFocus) {
            if (importe > 0) {
                // The save goes ahead while something is still owed, or when the new amount is
                // lower than the stored one. With totalCuenta 100, totalPago 100 and a stored card
                // amount of 100, typing 60 passes because 60 is less than 100.
                if (totalCuenta > 0 && (totalCuenta - totalPago > 0 || importe < importeANT)) {
                    double importeFinal;
                    // The amount is capped at what is owed without this form's stored amount. With
                    // totalCuenta 100, totalPago 30 and importe 80, the sum 100 - 30 - 80 is -10, so
                    // importeFinal becomes 70; correcting a stored card 30 to 80 stores 80.
                    if (totalCuenta - (totalPago - importeANT) - importe < 0) {
                        importeFinal = totalCuenta - (totalPago - importeANT);
                    } else {
                        importeFinal = importe;
                    }

                    /** Actualizar el registro del pago en la base de datos con el nuevo importe.
                     * Si el registro del pago es inexistente se crea uno nuevo. */
                    int cantidadRegistros = delegate.getCountPagos(db, idComanda, idFormaPago);
                    // If no row exists for this order and form of payment, one is inserted;
                    // otherwise the existing row's amount is replaced.
                    if (cantidadRegistros == 0) {
                        ComandaPagoDTO pagoDTO = new ComandaPagoDTO();
                        pagoDTO.setIdComanda(idComanda);
                        pagoDTO.setIdFormaPago(Integer.parseInt(idFormaPago));
                        // A cash row keeps the full typed amount, so the excess can become change;
                        // card and other rows store the capped amount, on insert and on update.
                        if (idFormaPago.equals("01")) {
                            pagoDTO.setImporte(importe);
                        } else {
                            pagoDTO.setImporte(importeFinal);
                        }


                        delegate.setPago(db, pagoDTO);
                    } else {
                        delegate.updatePago(db, new Object[]{idFormaPago.equals("01") ? importe : importeFinal, idComanda, idFormaPago});
                    }

                    totalCuentaTV.setText(Factory.decimal(totalCuenta));
                    // totalPago is rebuilt from the text of all three fields, not from the stored
                    // rows. A typed card amount of 80 therefore counts as 80 even when 70 was
                    // stored.
                    totalPago = Factory.textoDecimal(efectivoET.getText().toString()) + Factory.textoDecimal(tarjetaET.getText().toString()) + Factory.textoDecimal(otroET.getText().toString());

                    totalPagoTV.setText(Factory.decimal(totalPago));
                    // actualizaInterfaz uses this same connection, which is closed below.
                    actualizaInterfaz(db, idFormaPago);
                }
            }
        }
        // The connection is closed on every path, including gaining focus and non-positive
        // amounts.
        Factory.close(db);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The save logic is the same as onFocusChange, but no focus state is checked. The cash
        // field acts only on IME_ACTION_DONE, while the card and other fields act on any editor
        // action.
        String idFormaPago = "";
        double importe = 0.0;
        SQLiteDatabase db = Factory.getBaseDatos(this);
        switch (v.getId()) {
            case R.id.editTextImporteEfectivo:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    idFormaPago = "01";
                    importe = Factory.textoDecimal(efectivoET.getText().toString());
                }
                break;
            case R.id.editTextImporteOtro:
                idFormaPago = "03";
                importe = Factory.textoDecimal(otroET.getText().toString());

                break;
            case R.id.editTextImporteTarjetas:
                idFormaPago = "02";
                importe = Factory.textoDecimal(tarjetaET.getText().toString());
                break;
        }

        // The previous amount is read for whichever form the switch chose, before the checks
        // below.
        double importeANT = delegate.getPagoFormaPago(idFormaPago, idComanda, db);
        if (importe > 0) {
            if (totalCuenta > 0 && (totalCuenta - totalPago > 0 || importe < importeANT)) {
                double importeFinal;
                // The cap works as in onFocusChange: owing 70 and typing 80 stores 70 for card or other.
                if (totalCuenta - (totalPago - importeANT) - importe < 0) {
                    importeFinal = totalCuenta - (totalPago - importeANT);
                } else {
                    importeFinal = importe;
                }

                /** Actualizar el registro del pago en la base de datos con el nuevo importe.
                 * Si el registro del pago es inexistente se crea uno nuevo. */
                int cantidadRegistros = delegate.getCountPagos(db, idComanda, idFormaPago);
                // A missing row is inserted, and an existing row is updated with the same amount.
                if (cantidadRegistros == 0) {
                    ComandaPagoDTO pagoDTO = new ComandaPagoDTO();
                    pagoDTO.setIdComanda(idComanda);
                    pagoDTO.setIdFormaPago(Integer.parseInt(idFormaPago));
                    // As in onFocusChange, only a cash row keeps the uncapped typed amount.
                    if (idFormaPago.equals("01")) {
                        pagoDTO.setImporte(importe);
                    } else {
                        pagoDTO.setImporte(importeFinal);
                    }
                    delegate.setPago(db, pagoDTO);
                } else {
                    delegate.updatePago(db, new Object[]{idFormaPago.equals("01") ? importe : importeFinal, idComanda, idFormaPago});
                }

                totalCuentaTV.setText(Factory.decimal(totalCuenta));
                // The total paid is again the sum of the three fields' text, which
                // actualizaInterfaz then uses to store the change and refresh the balance.
                totalPago = Factory.textoDecimal(efectivoET.getText().toString()) + Factory.textoDecimal(tarjetaET.getText().toString()) + Factory.textoDecimal(otroET.getText().toString());

                totalPagoTV.setText(Factory.decimal(totalPago));
                actualizaInterfaz(db, idFormaPago);

            }
        }
        Factory.close(db);
        // Returning false leaves the event unconsumed, so the default handling of the editor
        // action still runs.
        return false;
    }
}
