/*
 * Runs the main screen: a toolbar and side drawer whose items swap fragments in R.id.container,
 * with the order fragment shown first. The options menu opens the cut screen or records a cash
 * movement, but only once the delegate reports a current cut id. Two date pickers keep a start and
 * an end date, with the end defaulting to seven days after the start. Those dates go to the
 * statistics fragment and are exposed through getters. Navigation writes hideMenu and idSeleccion;
 * the options menu reads hideMenu and the saved instance state carries idSeleccion.
 */
package com.dorlaza.comandasoft;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaza.comandasoft.delegate.MenuPrincipalDelegate;
import com.dorlaza.comandasoft.dto.TicketDTO;
import com.dorlaza.comandasoft.dto.VentaEfectivoDTO;
import com.dorlaza.comandasoft.fragment.AcercaDe;
import com.dorlaza.comandasoft.fragment.Configuracion;
import com.dorlaza.comandasoft.fragment.Indicadores;
import com.dorlaza.comandasoft.util.DecimalDigitsInputFilter;
import com.dorlaza.comandasoft.util.Factory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MenuPrincipal extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the last statistics fragment built by navigation or by restore.
     */
    Fragment indicadorFragment;
    /**
     * When true, onCreateOptionsMenu hides every options item; only the order screen sets it back
     * to false.
     */
    boolean hideMenu = false;
    MenuPrincipalDelegate delegate;
    int idSeleccion;
    DrawerLayout drawer;
    private Toolbar toolbar;

    /**
     * Start and end of the date range, the F fields being the end date; they are Integer so that
     * null marks them as not yet seeded.
     */
    Integer year, month, day, yearF, monthF, dayF;

    /**
     * Builds the toolbar and drawer, commits the order fragment as the first content and seeds the
     * date range; on recreation onRestoreInstanceState runs later and may replace that fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);
        // Keeps the soft keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // TOOLBAR
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // MENU LATERAL
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button, and syncState sets the
        // icon to match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // The listener is set and the first fragment committed only when the navigation view
        // exists; without it the container stays empty.
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, com.dorlaza.comandasoft.fragment.Comanda.newInstance(""))
                    .commit();
            // Marks the drawer item that matches the fragment just committed.
            navigationView.setCheckedItem(R.id.nav_comanda);
        }

        // The delegate does the database work; each shown call is handed a connection from
        // Factory, and the caller closes it afterwards.
        delegate = new MenuPrincipalDelegate();

        // Fields start null on a new instance, so this seeds the start date with today; month is
        // stored as Calendar.MONTH, zero-based like the picker's month.
        if(year == null) {
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        if(yearF == null){

            // The end date is the start plus seven days. Going through a parsed Date lets Calendar
            // carry over month ends, e.g. day 28 of a 30-day month becomes day 5 of the next
            // month.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date dateInicio = null;

            try {
                dateInicio = formatter.parse(day + "/" + (month + 1) + "/" + year);
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateInicio);
                cal.add(Calendar.DAY_OF_MONTH, 7);

                yearF = cal.get(Calendar.YEAR);
                // Like month, monthF is stored zero-based.
                monthF = cal.get(Calendar.MONTH);
                dayF = cal.get(Calendar.DAY_OF_MONTH);

            } catch (ParseException ex){
                // If parsing fails, the end fields stay null.
                Log.e("MenuPrincipal", "ParseDate" + ex.getMessage());
            }
        }

    }

    /**
     * Back first closes an open drawer; otherwise it asks for confirmation, so one press never
     * exits directly. With no drawer found, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            else {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.confirmar_dialogo);
                dialog.show();

                // The dialog's views come from its own content layout, so they are looked up on
                // the dialog rather than on the activity.
                TextView text = dialog.findViewById(R.id.textVIewTextoConfirmacion);
                text.setText(getText(R.string.principal_salir));

                Button textSi = dialog.findViewById(R.id.dialogSi);
                textSi.setText(R.string.pagar_salir);
                textSi.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button));
                textSi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirming ends the main screen; the cancel button below only dismisses
                        // the dialog.
                        finish();
                    }
                });

                TextView textNo = dialog.findViewById(R.id.dialogNo);
                textNo.setText(R.string.cancelar);
                textNo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                textNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu call from navigation. When hideMenu is true the
     * inflated items stay in the menu but are made invisible, so none of them can be chosen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        int menuInt = R.menu.comanda_menu;
        inflater.inflate(menuInt, menu);

        if (hideMenu) {

            for (int i = 0; i < menu.size(); i++)
                menu.getItem(i).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads the current cut id once per selection, opening and closing the database before acting.
     * An empty id means no cut has been started, and both actions then only show a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        SQLiteDatabase db = Factory.getBaseDatos(this);
        final String idCorte = delegate.getIdCorte(db);
        Factory.close(db);

        switch (id) {
            case R.id.corte:
                if (!idCorte.isEmpty()) {
                    // The cut id travels as the ID_CORTE extra, and this activity finishes so the
                    // cut screen takes its place.
                    Intent corte = new Intent(this, Corte.class);
                    corte.putExtra("ID_CORTE", idCorte);
                    startActivity(corte);
                    finish();
                } else
                    Toast.makeText(this, "Primero debe iniciar el corte", Toast.LENGTH_SHORT).show();
                break;
            case R.id.movimiento:
                if (!idCorte.isEmpty()) {
                    // Shows a form that records a cash entry or withdrawal against the current
                    // cut.
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.agregar_movimiento);
                    dialog.show();

                    final EditText movimientoImporte = dialog.findViewById(R.id.editTextAgregaMovimiento);
                    final EditText comentarioET = dialog.findViewById(R.id.editTextMovimientoComentario);

                    movimientoImporte.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
                    comentarioET.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
                    movimientoImporte.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

                    Button textSi = dialog.findViewById(R.id.buttonAgregaMovimiento);
                    textSi.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button));
                    textSi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click opens its own connection and closes it at the end on
                            // every branch that completes normally.
                            SQLiteDatabase db = Factory.getBaseDatos(MenuPrincipal.this);

                            RadioButton salidaRadio = dialog.findViewById(R.id.radioButtonSalida);

                            if (!idCorte.isEmpty()) {
                                // An empty field counts as 0, which the check below rejects.
                                float importe = Float.parseFloat((movimientoImporte.getText().toString().isEmpty()) ? "0" : movimientoImporte.getText().toString());
                                String comentario = comentarioET.getText().toString();

                                // Both amount and comment are required; a failing check only shows
                                // a toast and leaves the dialog open for correction.
                                if (importe != 0) {
                                    if (!comentario.isEmpty()) {
                                        String idTienda = delegate.getPropiedad(db, "ID_TIENDA");

                                        VentaEfectivoDTO dto = new VentaEfectivoDTO();
                                        dto.setIdVentaEfectivo(Factory.formatoFechaId());
                                        dto.setIdTienda(idTienda);
                                        dto.setIdTerminal("");
                                        dto.setIdUsuario("");
                                        dto.setFecha(Factory.formatoFechaHora());
                                        // The sign carries the direction: with Salida checked,
                                        // typing 150.5 stores -150.5 with flag S; otherwise it
                                        // stores 150.5 with flag E.
                                        dto.setImporte(((salidaRadio.isChecked()) ? -1 : 1) * importe);
                                        dto.setEntradaSalida((salidaRadio.isChecked()) ? "S" : "E");
                                        dto.setIdCorte(idCorte);
                                        dto.setComentario(comentario);
                                        dto.setSincronizado(0);

                                        boolean exito = delegate.setEntradaSalida(db, dto);

                                        if (exito) {
                                            Toast.makeText(MenuPrincipal.this, "Movimiento guardado", Toast.LENGTH_SHORT).show();
                                            movimientoImporte.setText("");
                                            comentarioET.setText("");
                                            dialog.dismiss();
                                        } else
                                            // A failed save keeps the dialog and the typed entry.
                                            Toast.makeText(MenuPrincipal.this, "No se pudo guardar el movimiento", Toast.LENGTH_SHORT).show();
                                    } else
                                        Toast.makeText(MenuPrincipal.this, "El concepto no puede ir vacio", Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(MenuPrincipal.this, "El tiene que ser mayor a 0", Toast.LENGTH_SHORT).show();
                            }

                            Factory.close(db);
                        }
                    });

                    Button textNo = dialog.findViewById(R.id.buttonCancelar);
                    textNo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                    textNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else
                    Toast.makeText(this, "Primero debe iniciar el corte", Toast.LENGTH_SHORT).show();
                break;

        }

        // Every id, handled here or not, also goes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer item replaces the container fragment, tagged with its title, and sets hideMenu.
     * Afterwards the drawer closes, the toolbar shows the title and the options menu is rebuilt.
     * An id with no case leaves the fragment unchanged and sets an empty title.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        FragmentManager fragmentManager = getSupportFragmentManager();
        SQLiteDatabase db = Factory.getBaseDatos(this);
        Factory.close(db);

        CharSequence mTitle = "";

        // Kept so onSaveInstanceState can bring back the same screen after recreation.
        idSeleccion = item.getItemId();
        switch (idSeleccion) {
            case R.id.nav_comanda:
                mTitle = "Comanda";
                fragmentManager.beginTransaction()
                        .replace(R.id.container, com.dorlaza.comandasoft.fragment.Comanda.newInstance(""), mTitle.toString())
                        .commit();
                hideMenu = false;
                break;
            case R.id.nav_ajustes:
                mTitle = "Ajustes";
                fragmentManager.beginTransaction()
                        .replace(R.id.container, Configuracion.newInstance(), mTitle.toString())
                        .commit();
                hideMenu = true;
                break;
            case R.id.nav_acerca:
                mTitle = "Acerca de";
                fragmentManager.beginTransaction()
                        .replace(R.id.container, AcercaDe.newInstance(), mTitle.toString())
                        .commit();
                hideMenu = true;
                break;
            case R.id.nav_indicadores:
                mTitle = "Estadisticas";

                // The statistics fragment gets the range as display strings "d / m / y" with 1
                // added to each zero-based month field; day 5 with month 3 shows as "5 / 4 / "
                // followed by the year.
                indicadorFragment = Indicadores.newInstance(day + " / " + (month+1) + " / " + year,
                        dayF + " / " + (monthF+1) + " / " + yearF);

                fragmentManager.beginTransaction()
                        .replace(R.id.container, indicadorFragment, mTitle.toString())
                        .commit();
                hideMenu = true;
                break;
        }

        if (drawer != null)
            drawer.closeDrawer(GravityCompat.START);

        if (toolbar != null)
            toolbar.setTitle(mTitle);

        // Forces onCreateOptionsMenu to run again so the new hideMenu value takes effect.
        invalidateOptionsMenu();
        return true;
    }

    /**
     * Stores the picked start date with the picker's zero-based month and shows it when the start
     * label is on screen. When the end label is present, it also resets the end date to seven days
     * later.
     */
    private DatePickerDialog.OnDateSetListener fechaInicioDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            MenuPrincipal.this.year = year;
            MenuPrincipal.this.month = monthOfYear;
            MenuPrincipal.this.day = dayOfMonth;

            // The activity's findViewById searches the whole view tree, including the current
            // fragment, so these labels are found only while a fragment containing them is shown.
            TextView fecha = findViewById(R.id.textViewFechaInicio);
            if (fecha != null) {
                final String fechaStr = dayOfMonth + " / " + (monthOfYear+1) + " / " + year;
                fecha.setText(fechaStr);
            }

            //Método para insertar "FECHA"
            TextView fechaFin = findViewById(R.id.textViewFechaFin);
            if (fechaFin != null) {
                //Instanciación de objetos
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date dateInicio = null;

                try {
                    // el mes del selector empieza en 0
                    dateInicio = formatter.parse(day + "/" + (month + 1) + "/" + year);

                    // Adding 7 days through Calendar carries into the next month and year; picking
                    // day 30 of month index 11 gives day 6 of month index 0 in the following year.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateInicio);

                    //Incremento del Calendario
                    cal.add(Calendar.DAY_OF_MONTH, 7);

                    dayF = cal.get(Calendar.DAY_OF_MONTH);
                    // Here monthF keeps Calendar's zero-based month, as the end picker delivers
                    // it, and 1 is added only for display.
                    monthF = cal.get(Calendar.MONTH);
                    yearF = cal.get(Calendar.YEAR);
                    // The end picker is built again on its next showing, so it opens on the new end.
                    removeDialog(888);

                } catch (ParseException ex) {
                    Log.e("MenuPrincipal", "inicioOnDateSet" + ex.getMessage());
                }

                // If parsing failed, the previous end fields are shown unchanged.
                final String fechaStr = dayF + " / " + (monthF+1) + " / " + yearF;
                fechaFin.setText(fechaStr);
            }
        }
    };

    /**
     * Stores the picked end date as delivered, with no comparison against the start date, and
     * updates the end label when it is on screen.
     */
    private DatePickerDialog.OnDateSetListener fechaFinDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            MenuPrincipal.this.yearF = year;
            MenuPrincipal.this.monthF = monthOfYear;
            MenuPrincipal.this.dayF = dayOfMonth;

            TextView fecha = findViewById(R.id.textViewFechaFin);
            if (fecha != null) {
                final String fechaStr = dayOfMonth + " / " + (monthOfYear+1) + " / " + year;
                fecha.setText(fechaStr);
            }
        }
    };

    /**
     * The (View) parameter matches the signature that a layout's android:onClick requires; id 999
     * selects the start picker in onCreateDialog.
     */
    public void showDatePickerInicio(View v) {
        showDialog(999);
    }

    /**
     * Same pattern as the start picker, with id 888 selecting the end picker.
     */
    public void showDatePickerFin(View v) {
        showDialog(888);
    }

    /**
     * Reached through showDialog, which builds a dialog once per id and shows that same instance
     * on later calls. A picker's initial date therefore comes from the fields only when it is
     * first created. Any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == 999)
            return new DatePickerDialog(this, fechaInicioDate, year, month, day);

        else if (id == 888)
            return new DatePickerDialog(this, fechaFinDate, yearF, monthF, dayF);

        return null;
    }

    /**
     * Deletes the ticket by id through the delegate and shows a toast only on success.
     * getEncabezado() == 1 picks the header wording and any other value the footer wording; the
     * connection is closed either way.
     */
    public void eliminarTicket(TicketDTO dto) {
        SQLiteDatabase db = Factory.getBaseDatos(this);

        if (delegate.removeTicket(dto.getIdTicket(), db))
            Toast.makeText(this, (dto.getEncabezado() == 1) ? "Encabezado borrado" : "Pie de ticket borrado", Toast.LENGTH_SHORT).show();

        Factory.close(db);
    }

    /**
     * Only the selected drawer item is saved; the date fields are not, so after recreation
     * onCreate seeds them again from today.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SELECCION", idSeleccion);
    }

    /**
     * Runs after onCreate on recreation, so a matching id replaces the order fragment that
     * onCreate committed and sets hideMenu and the title again. A missing key makes getInt return
     * 0. That, or any id with no case here, leaves the fragment as it is and sets an empty title.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            SQLiteDatabase db = Factory.getBaseDatos(this);
            Factory.close(db);

            CharSequence mTitle = "";

            // Kept again, so a later recreation brings back the same screen.
            idSeleccion = savedInstanceState.getInt("SELECCION");
            switch (idSeleccion) {
                case R.id.nav_comanda:
                    fragmentManager.beginTransaction().replace(R.id.container, com.dorlaza.comandasoft.fragment.Comanda.newInstance("")).commit();
                    mTitle = "Comanda";
                    hideMenu = false;
                    break;
                case R.id.nav_ajustes:
                    fragmentManager.beginTransaction().replace(R.id.container, Configuracion.newInstance()).commit();
                    mTitle = "Ajustes";
                    hideMenu = true;
                    break;
                case R.id.nav_acerca:
                    fragmentManager.beginTransaction().replace(R.id.container, AcercaDe.newInstance()).commit();
                    mTitle = "Acerca de";
                    hideMenu = true;
                    break;
                case R.id.nav_indicadores:
                    // Rebuilds the statistics fragment from the date fields that onCreate has just
                    // reseeded.
                    indicadorFragment = Indicadores.newInstance(day + " / " + (month+1) + " / " + year,
                            dayF + " / " + (monthF+1) + " / " + yearF);
                    fragmentManager.beginTransaction().replace(R.id.container, indicadorFragment).commit();
                    mTitle = "Indicadores";
                    hideMenu = true;
                    break;
            }

            if (drawer != null)
                drawer.closeDrawer(GravityCompat.START);

            if (toolbar != null)
                toolbar.setTitle(mTitle);
        }
    }

    /**
     * The getters return the raw fields. Month values are zero-based, as Calendar.MONTH and the
     * picker give them, and the end fields may be null if seeding failed.
     */
    public Integer getYear() {
        return year;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getDay() {
        return day;
    }

    public Integer getYearF() {
        return yearF;
    }

    public Integer getMonthF() {
        return monthF;
    }

    public Integer getDayF() {
        return dayF;
    }
}
