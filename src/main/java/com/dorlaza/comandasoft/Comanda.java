/*
 * Runs the order screen for one table. It reads the table, order, store and shift ids from the
 * launching intent and loads the order's lines and totals through ComandaDelegate. Staff can
 * browse categories and articles to add lines, confirm or cancel them, rename the table, cancel
 * the order or go on to payment. Handlers that touch the database open a connection with
 * Factory.getBaseDatos and close it with Factory.close in the same handler, and after line changes
 * actualizaInterfaz reloads pedidoTotalList and both totals. pedidoTotalList also decides whether
 * payment is allowed, while showPagar, applied through invalidateOptionsMenu, decides whether the
 * pay-all item is shown.
 */
package com.dorlaza.comandasoft;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaza.comandasoft.adapter.CategoriasAdapter;
import com.dorlaza.comandasoft.adapter.PedidosAdapter;
import com.dorlaza.comandasoft.adapter.ProductosAdapter;
import com.dorlaza.comandasoft.delegate.ComandaDelegate;
import com.dorlaza.comandasoft.delegate.PagarDelegate;
import com.dorlaza.comandasoft.dto.ArticuloDTO;
import com.dorlaza.comandasoft.dto.ComandaArticuloDTO;
import com.dorlaza.comandasoft.dto.ComandaDTO;
import com.dorlaza.comandasoft.dto.ComandaPagoDTO;
import com.dorlaza.comandasoft.dto.MenuDTO;
import com.dorlaza.comandasoft.util.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemClickListener itself so the category grid and the article grid share one
 * onItemClick, which tells them apart by the parent view id.
 */
public class Comanda extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The four ids come in as intent extras, are kept across recreation and are put on each intent
     * this screen starts. tipoMesa instead comes from the delegate and picks the price used for
     * new lines.
     */
    String idMesa, idTienda, idComanda, idCorte, tipoMesa;
    GridView menuGrid, productosGrid;
    LinearLayout linearLayoutTexto, linearLayoutMenu, linearLayoutProducto;
    ListView productos;
    /**
     * Lines of the current order as last loaded from the database. The same object is handed to
     * pedidosAdapter and refilled in place by actualizaInterfaz, so it must never be swapped for a
     * new list.
     */
    List<ComandaArticuloDTO> pedidoTotalList;
    ComandaDelegate delegate;
    PedidosAdapter pedidosAdapter;
    ProductosAdapter productosAdapter;
    /**
     * Articles of the chosen category. This is the list given to productosAdapter, and onItemClick
     * clears and refills it rather than replacing it.
     */
    List<ArticuloDTO> articuloDTOs;
    TextView totalCuenta, cuentaPendiente;
    /**
     * True when getTotalCuenta for this order is above zero. onCreateOptionsMenu reads it to show
     * or hide pay-all, so each change is followed by invalidateOptionsMenu.
     */
    boolean showPagar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comanda);

        //Configura la barra superior con el boton de regreso
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        //Obtiene los extras para buscar el pedido de la mesa
        Bundle bundle=getIntent().getExtras();
        // Without extras the ids stay null unless a saved state supplies them.
        if(bundle!=null){
            idMesa = bundle.getString("ID_MESA");
            idComanda = bundle.getString("ID_COMANDA");
            idTienda = bundle.getString("ID_TIENDA");
            idCorte = bundle.getString("ID_CORTE");
        }
        // The saved state is read after the extras, so on recreation its values win over the
        // intent's.
        if (savedInstanceState != null){
            idMesa = savedInstanceState.getString("ID_MESA");
            idComanda = savedInstanceState.getString("ID_COMANDA");
            idTienda = savedInstanceState.getString("ID_TIENDA");
            idCorte = savedInstanceState.getString("ID_CORTE");
        }

        //Control de vistas
        menuGrid = findViewById(R.id.gridViewComandaCategorias);
        productosGrid = findViewById(R.id.gridViewComandaProductos);
        linearLayoutTexto = findViewById(R.id.linearLayoutSinCategorias);
        linearLayoutMenu = findViewById(R.id.linearLayoutMenu);
        linearLayoutProducto = findViewById(R.id.linearLayoutProductos);
        productos = findViewById(R.id.listViewProductos);
        totalCuenta = findViewById(R.id.textViewTotal);
        cuentaPendiente = findViewById(R.id.textViewPendiente);

        //Obtiene el menu para mostrar en las categorias
        delegate = new ComandaDelegate();
        SQLiteDatabase db = Factory.getBaseDatos(Comanda.this);

        // The pay-all item starts visible only when getTotalCuenta returns more than zero; at 0 it
        // stays hidden.
        showPagar = delegate.getTotalCuenta(db, idComanda) > 0;

        pedidoTotalList = delegate.getPedidoTotal(idComanda, db);
        tipoMesa = delegate.getTipoMesa(idMesa, db);
        // pedidoTotalList is handed to the adapter here; later reloads change its contents, not
        // the reference.
        pedidosAdapter = new PedidosAdapter(this, R.layout.producto_list_view, R.id.textViewNombreProducto, pedidoTotalList);
        productos.setAdapter(pedidosAdapter);

        float tCuenta = delegate.getTotalCuenta(db, idComanda);
        totalCuenta.setText(Factory.moneda(tCuenta));
        // The pending label is getTotalComanda minus getTotalCuenta, formatted by Factory.moneda.
        // For example, 250 and 180 show 70.
        cuentaPendiente.setText(Factory.moneda(delegate.getTotalComanda(idComanda, db) - tCuenta));
        List<MenuDTO> menuDTOList = delegate.getMenu("1", db);

        //Actualiza la descripción del pedido
        setTitle(Html.fromHtml("<font color='#ffffff'>" + (delegate.getNombreMesa(idMesa,db).isEmpty()?"Mesa # " + idMesa:delegate.getNombreMesa(idMesa,db)) + "</font>"));

        // The connection is closed before the adapters are built, because they only receive lists
        // that are already loaded.
        Factory.close(db);

        articuloDTOs = new ArrayList<>();
        CategoriasAdapter adapter = new CategoriasAdapter(this, menuDTOList);
        productosAdapter = new ProductosAdapter(this, R.layout.producto_grid_view, R.id.textViewProductoNombre, articuloDTOs);
        // The article grid shows prices for the table type read above.
        productosAdapter.setTipoPrecio(tipoMesa);
        menuGrid.setAdapter(adapter);

        //Define los eventos para clicks en las vistas
        menuGrid.setOnItemClickListener(this);
        productosGrid.setOnItemClickListener(this);
        productosGrid.setAdapter(productosAdapter);

        //Muestra los mensajes si no hay menu
        if(menuDTOList.size() == 0){

            linearLayoutMenu.setVisibility(View.GONE);
            linearLayoutProducto.setVisibility(View.GONE);
            linearLayoutTexto.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Factory method para generar el menu de la barra
     *
     * @param menu Menu para inflar
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        int menuInt;

        MenuInflater inflater = getMenuInflater();
        menuInt = R.menu.pagar_menu;
        inflater.inflate(menuInt, menu);
        // Pay-all visibility follows showPagar each time the menu is rebuilt, which
        // invalidateOptionsMenu triggers after lines are confirmed or a printed line is cancelled.
        if(showPagar){
            menu.findItem(R.id.buttonMenuComandaPagarTodo).setVisible(true);
        }else{
            menu.findItem(R.id.buttonMenuComandaPagarTodo).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Agregar la capacidad del boton de la barra por medio de los ids
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final SQLiteDatabase db;
        final Dialog dialog;
        // Starts true, so an empty order counts as chargeable. The loop below clears it at the
        // first line with status 1, and each menu item sees the result.
        boolean cobrar = true;

        //Solo se puede cobrar si ningun articulo sigue en estatus ordenado
        for (ComandaArticuloDTO dto : pedidoTotalList){
            if(dto.getId_estatus() == 1){
                cobrar = false;
                break;
            }
        }

        switch (item.getItemId())
        {

            // Rename dialog. The name is saved only when the field is not empty, and on success
            // the title shows "Mesa # " followed by the entered text.
            case R.id.buttonMenuComandaEditarMesa:

                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.cambiar_nombre_dialogo);
                dialog.show();
                TextView text = dialog.findViewById(R.id.textVIewTextoConfirmacion);
                final EditText codigo = dialog.findViewById(R.id.editTextCodigo);
                codigo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
                text.setText(R.string.comanda_cambiar_mesa);
                Button textSi = dialog.findViewById(R.id.dialogSi);
                textSi.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button));
                textSi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!codigo.getText().toString().isEmpty()) {

                            dialog.dismiss();
                            // This db shadows the outer final variable. The click runs after
                            // onOptionsItemSelected has returned, so it opens its own connection.
                            SQLiteDatabase db = Factory.getBaseDatos(Comanda.this);
                            if (delegate.setNombreMesa(idMesa, codigo.getText().toString(), db)) {

                                Toast.makeText(Comanda.this, "Nombre actualizado", Toast.LENGTH_SHORT).show();
                                setTitle(Html.fromHtml("<font color='#ffffff'>" + "Mesa # " + codigo.getText().toString() + "</font>"));

                            }

                            Factory.close(db);

                        }

                    }

                });

                Button textNo = dialog.findViewById(R.id.dialogNo);
                textNo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                textNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }

                });

                break;

            case R.id.buttonMenuComandaConfirmarTodo:

                // Every line not yet at status 2 is moved to status 2 with a fresh start time, and
                // its price times quantity is added to the order total. With unconfirmed lines of
                // 35 x 2 and 20 x 1, the total grows by 90. Lines already at 2 add nothing, so
                // pressing it twice adds no more.
                if(pedidoTotalList.size() > 0){

                    db = Factory.getBaseDatos(this);
                    for (ComandaArticuloDTO dto : pedidoTotalList){

                        if(dto.getId_estatus() != 2){

                            dto.setId_estatus(2);
                            dto.setInicio(Factory.formatoFechaHora());
                            delegate.updateComandaArticulo(db, dto);
                            delegate.updateTotalComanda(db, idComanda, (dto.getPrecio() * dto.getCantidad()));
                        }

                    }

                    // Confirming can make getTotalCuenta positive for the first time, so showPagar
                    // is refreshed and the menu rebuilt.
                    showPagar = delegate.getTotalCuenta(db, idComanda) > 0;
                    invalidateOptionsMenu();
                    actualizaInterfaz(db);
                    Toast.makeText(this, getText(R.string.comanda_articulos_confirmados).toString(), Toast.LENGTH_SHORT).show();
                    Factory.close(db);

                }

                break;

            // Pay-all goes ahead only when no line has status 1 and the shift figure from
            // getTotalVentaEfectivo plus this order's getTotalCuenta stays within the LIMITE
            // property.
            case R.id.buttonMenuComandaPagarTodo:

                db = Factory.getBaseDatos(this);

                if(cobrar){

                    // Example: 4800 for the shift plus 150 for this order gives 4950, which passes
                    // a LIMITE of 5000; a sum of 5100 shows the ventas_superadas message instead.
                    // LIMITE must hold text that Float.parseFloat accepts.
                    float acumulado  = delegate.getTotalVentaEfectivo(db, idCorte) + delegate.getTotalCuenta(db, idComanda);
                    if(acumulado <= Float.parseFloat(delegate.getPropiedad(db, "LIMITE"))) {

                        // Pagar receives the same four ids, and this screen finishes so back does
                        // not return to it.
                        Intent intent = new Intent(this, Pagar.class);
                        intent.putExtra("ID_MESA", idMesa);
                        intent.putExtra("ID_COMANDA", idComanda);
                        intent.putExtra("ID_TIENDA", idTienda);
                        intent.putExtra("ID_CORTE", idCorte);
                        Factory.close(db);
                        startActivity(intent);
                        finish();

                    }else{

                        Toast.makeText(this, getResources().getString(R.string.ventas_superadas), Toast.LENGTH_LONG).show();

                    }

                }else{

                    Toast.makeText(this, R.string.comanda_articulo_nuevo, Toast.LENGTH_SHORT).show();

                }

                Factory.close(db);

                break;
            // Printing only warns while some line still has status 1; with none pending, nothing
            // else happens.
            case R.id.buttonMenuComandaImprimirTodo:
                if(!cobrar)
                    Toast.makeText(this, R.string.comanda_pendientes, Toast.LENGTH_SHORT).show();
                break;

            // An empty order is cancelled after a plain yes/no confirmation and also has its table
            // name cleared. An order with lines requires the CODIGO property to be typed in.
            case R.id.buttonMenuComandaCancelar:

                if(pedidoTotalList != null) {

                    if (pedidoTotalList.isEmpty()) {

                        final Dialog dialogCancela = new Dialog(this);
                        dialogCancela.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogCancela.setContentView(R.layout.confirmar_dialogo);
                        dialogCancela.show();
                        TextView textCancela = dialogCancela.findViewById(R.id.textVIewTextoConfirmacion);
                        textCancela.setText(R.string.comanda_cancelar_todo);
                        Button textSiCancela = dialogCancela.findViewById(R.id.dialogSi);
                        textSiCancela.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button));
                        textSiCancela.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialogCancela.dismiss();
                                SQLiteDatabase db = Factory.getBaseDatos(Comanda.this);
                                // The order is removed with the current time and the table name is
                                // reset to empty before returning to MenuPrincipal with the ids.
                                delegate.removeComanda(db, idComanda, Factory.formatoFechaHora());
                                delegate.setNombreMesa(idMesa, "", db);
                                Factory.close(db);
                                Intent i = new Intent(Comanda.this, MenuPrincipal.class);
                                i.putExtra("ID_MESA", idMesa);
                                i.putExtra("ID_COMANDA", idComanda);
                                i.putExtra("ID_TIENDA", idTienda);
                                i.putExtra("ID_CORTE", idCorte);
                                startActivity(i);
                                finish();

                            }

                        });
                        Button textNoCancela = dialogCancela.findViewById(R.id.dialogNo);
                        textNoCancela.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                        textNoCancela.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialogCancela.dismiss();

                            }

                        });

                    } else {

                        final Dialog dialogCancela = new Dialog(this);
                        dialogCancela.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogCancela.setContentView(R.layout.confirmar_codigo_dialogo);
                        dialogCancela.show();
                        TextView textCancela = dialogCancela.findViewById(R.id.textVIewTextoConfirmacion);
                        final EditText cancelacion = dialogCancela.findViewById(R.id.editTextCodigo);
                        cancelacion.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
                        textCancela.setText(R.string.comanda_codigo_cancelar);
                        Button textSiCancela = dialogCancela.findViewById(R.id.dialogSi);
                        textSiCancela.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button));
                        textSiCancela.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                SQLiteDatabase db = Factory.getBaseDatos(Comanda.this);
                                String codigoConfirmacion = delegate.getPropiedad(db, "CODIGO");
                                // Only an exact match with CODIGO removes the order; a wrong or
                                // empty entry just closes the dialog. This path leaves the table
                                // name as it is.
                                if((cancelacion.getText().toString()).equals(codigoConfirmacion)) {

                                    delegate.removeComanda(db, idComanda, Factory.formatoFechaHora());
                                    Factory.close(db);
                                    Intent i = new Intent(Comanda.this, MenuPrincipal.class);
                                    i.putExtra("ID_MESA", idMesa);
                                    i.putExtra("ID_COMANDA", idComanda);
                                    i.putExtra("ID_TIENDA", idTienda);
                                    i.putExtra("ID_CORTE", idCorte);
                                    startActivity(i);
                                    finish();


                                }
                                Factory.close(db);
                                dialogCancela.dismiss();

                            }

                        });
                        Button textNoCancela = dialogCancela.findViewById(R.id.dialogNo);
                        textNoCancela.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
                        textNoCancela.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialogCancela.dismiss();

                            }


                        });

                    }

                }

            break;

        }

        // Whichever case ran, the selection is passed on to the superclass.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Maneja el boton superior de regreso
     * @return
     */
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the device back button, and returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }

    /**
     * Evento para cuando se presiona el boton regresar del dispositivo
     */
    @Override
    public void onBackPressed() {

        // At the top level, with categories or the empty-menu message on screen, back returns to
        // MenuPrincipal with the four ids. From an article list it only swaps back to the category
        // grid.
        if(linearLayoutMenu.getVisibility() == View.VISIBLE || linearLayoutTexto.getVisibility() == View.VISIBLE){

            Intent i = new Intent(this,MenuPrincipal.class);
            i.putExtra("ID_MESA", idMesa);
            i.putExtra("ID_COMANDA", idComanda);
            i.putExtra("ID_TIENDA", idTienda);
            i.putExtra("ID_CORTE", idCorte);
            startActivity(i);
            finish();

        }else {

            linearLayoutMenu.setVisibility(View.VISIBLE);
            linearLayoutProducto.setVisibility(View.GONE);

        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The ids are stored under the same keys that onCreate and onRestoreInstanceState read
        // back.
        super.onSaveInstanceState(outState);
        outState.putString("ID_MESA", idMesa);
        outState.putString("ID_COMANDA", idComanda);
        outState.putString("ID_TIENDA", idTienda);
        outState.putString("ID_CORTE", idCorte);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the ids are restored here; the lists and adapters built in onCreate are not
        // rebuilt.
        idMesa = savedInstanceState.getString("ID_MESA");
        idTienda = savedInstanceState.getString("ID_TIENDA");
        idComanda = savedInstanceState.getString("ID_COMANDA");
        idCorte = savedInstanceState.getString("ID_CORTE");
    }

    /**
     * Evento para cuando se seleccione un elemento de vista
     * @param parent Padre del elemento seleccionado
     * @param view Elemento seleccionado
     * @param position Posición del elemento dentro del padre
     * @param id ID del elemento en el padre
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both grids report clicks here, and the parent view id decides which case runs.
        switch (parent.getId()){

            case R.id.gridViewComandaCategorias:

                // Picking a category swaps the category grid for the article grid; onBackPressed
                // swaps them back.
                linearLayoutMenu.setVisibility(View.GONE);
                linearLayoutProducto.setVisibility(View.VISIBLE);

                MenuDTO menu = (MenuDTO) parent.getItemAtPosition(position);
                TextView nombre = findViewById(R.id.textViewMenuNombre);

                // If the header view is not found, its colour and name are skipped, but the
                // articles still load.
                if(nombre != null) {

                    nombre.setBackgroundColor(Color.parseColor(menu.getColor()));
                    nombre.setText(menu.getNombre());

                }

                SQLiteDatabase db = Factory.getBaseDatos(this);
                List<ArticuloDTO> articulos = delegate.getMenuArticulo(menu.getId_menu(), db);

                Factory.close(db);

                // articuloDTOs is refilled in place because productosAdapter was built on that
                // object.
                articuloDTOs.clear();
                articuloDTOs.addAll(articulos);
                productosAdapter.notifyDataSetChanged();

                break;

            case R.id.gridViewComandaProductos:

                // db is the variable declared in the category case. A switch body is one scope, so
                // here it is only assigned.
                db = Factory.getBaseDatos(Comanda.this);

                String idArticulo = ((ArticuloDTO) parent.getItemAtPosition(position)).getId_articulo();
                ComandaArticuloDTO comandaArticuloDTO = new ComandaArticuloDTO();
                comandaArticuloDTO.setId_comanda(idComanda);
                comandaArticuloDTO.setId_articulo(idArticulo);
                // New lines start at status 1 with an empty end time, which the cobrar check
                // counts as not yet confirmed.
                comandaArticuloDTO.setId_estatus(1);
                comandaArticuloDTO.setFin("");

                // When the AGRUPAR property is "1" and the item is already unconfirmed in this
                // order, that row's quantity goes up by one instead of adding a new row.
                ComandaArticuloDTO agrupado = null;
                for (ComandaArticuloDTO dto : pedidoTotalList)
                    if (agrupado == null && dto.getId_estatus() == 1 && dto.getId_articulo().equals(idArticulo))
                        agrupado = dto;
                if (delegate.getPropiedad(db, "AGRUPAR").equals("1") && agrupado != null){

                    comandaArticuloDTO = agrupado;
                    // Only the first matching status-1 row is chosen, and the order total is not
                    // touched here. Totals grow only when lines are confirmed.
                    comandaArticuloDTO.setCantidad(comandaArticuloDTO.getCantidad() + 1);
                    delegate.updateComandaArticulo(db, comandaArticuloDTO);

                } else {

                    // A separate row gets the price for tipoMesa, the current time and quantity 1.
                    // setPedido returns the new row id, which is stored back so later updates
                    // address that row.
                    comandaArticuloDTO.setPrecio(delegate.getPrecioArticulo(db, idArticulo, tipoMesa));
                    comandaArticuloDTO.setInicio(Factory.formatoFechaHora());
                    comandaArticuloDTO.setCantidad(1f);
                    int idComandaArticulo = delegate.setPedido(db, comandaArticuloDTO);
                    comandaArticuloDTO.setId_comanda_articulo(idComandaArticulo);

                }

                // When MOSTRAR_CANTIDAD is 1, the quantity dialog opens for the row just added or
                // grouped. actualizaInterfaz runs right away, before that dialog is answered.
                if(delegate.getPropiedad(db,"MOSTRAR_CANTIDAD").equals("1"))
                    actualizaCantidad(comandaArticuloDTO);
                actualizaInterfaz(db);
                Factory.close(db);

                break;

        }

    }

    /**
     * Dialogo que actualiza la cantidad de un producto
     * @param dto Articulo de comanda a actualizar
     */
    public void actualizaCantidad(final ComandaArticuloDTO dto){

        // The dialog edits the given row object directly and saves it only on Si. No leaves both
        // the database and the object untouched.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cantidad_dialogo);
        dialog.show();

        final EditText cantidadET = dialog.findViewById(R.id.editTextCantidad);
        cantidadET.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
        cantidadET.setText(Factory.entero(dto.getCantidad()));

        ImageButton mas = dialog.findViewById(R.id.imageButtonMas);
        ImageButton menos = dialog.findViewById(R.id.imageButtonMenos);

        mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Plus reads the field through Factory.textoDecimal, adds 1 and writes the value
                // back through Factory.entero.
                cantidadET.setText(Factory.entero(Factory.textoDecimal(cantidadET.getText().toString()) + 1.0));

            }

        });

        menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Minus stops at 1: a value of 3 becomes 2, while 1 stays 1.
                if (Factory.textoDecimal(cantidadET.getText().toString()) > 1)
                    cantidadET.setText(Factory.entero(Factory.textoDecimal(cantidadET.getText().toString()) - 1.0));

            }

        });

        Button textSi = dialog.findViewById(R.id.dialogSi);
        textSi.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button));
        textSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field is ignored and the dialog stays open. Otherwise the text is
                // parsed with Float.parseFloat, saved and the lists reloaded, and the order total
                // is left unchanged.
                if (!cantidadET.getText().toString().isEmpty()) {

                    SQLiteDatabase db = Factory.getBaseDatos(Comanda.this);
                    dto.setCantidad(Float.parseFloat(cantidadET.getText().toString()));
                    delegate.updateComandaArticulo(db, dto);
                    actualizaInterfaz(db);
                    Factory.close(db);
                    dialog.dismiss();

                }

            }

        });

        Button textNo = dialog.findViewById(R.id.dialogNo);
        textNo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
        textNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }

        });

    }

    /**
     * Elimina un articulo de la comanda
     * @param dto Articulo de comanda para eliminar
     */
    public void eliminarProducto(final ComandaArticuloDTO dto, boolean impreso){

        // Printed lines need the CODIGO property typed in before they are cancelled; other lines
        // only need a yes/no confirmation.
        if(impreso) {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.confirmar_codigo_dialogo);
            dialog.show();
            TextView text = dialog.findViewById(R.id.textVIewTextoConfirmacion);
            final EditText codigo = dialog.findViewById(R.id.editTextCodigo);
            codigo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_edit_text));
            text.setText(R.string.comanda_cancelar_impreso);
            Button textSi = dialog.findViewById(R.id.dialogSi);
            textSi.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button));
            textSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog closes before the code is checked, so a wrong code ends the
                    // attempt with a message.
                    dialog.dismiss();
                    SQLiteDatabase db = Factory.getBaseDatos(Comanda.this);

                    String codigoConfirmacion = delegate.getPropiedad(db, "CODIGO");
                    if((codigo.getText().toString()).equals(codigoConfirmacion)) {

                        // Status 4 is written first, and only if that update succeeds is price
                        // times quantity subtracted from the order total. For example, 35 x 2
                        // removes 70. showPagar is then recomputed, so pay-all hides once
                        // getTotalCuenta is no longer above zero.
                        dto.setId_estatus(4);
                        if(delegate.updateComandaArticulo(db, dto)){

                            delegate.updateTotalComanda(db, idComanda, -1 * (dto.getPrecio() * dto.getCantidad()));
                            showPagar = delegate.getTotalCuenta(db, idComanda) > 0;
                            invalidateOptionsMenu();
                            actualizaInterfaz(db);
                            Toast.makeText(Comanda.this, "Articulo cancelado", Toast.LENGTH_SHORT).show();

                        }

                    }else {

                        Toast.makeText(Comanda.this, "C\u00f3digo incorrecto", Toast.LENGTH_SHORT).show();

                    }

                    Factory.close(db);

                }

            });
            Button textNo = dialog.findViewById(R.id.dialogNo);
            textNo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }

            });

        }else{

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.confirmar_dialogo);
            dialog.show();
            TextView text = dialog.findViewById(R.id.textVIewTextoConfirmacion);
            text.setText(R.string.comanda_cancelar);
            Button textSi = dialog.findViewById(R.id.dialogSi);
            textSi.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button));
            textSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    SQLiteDatabase db = Factory.getBaseDatos(Comanda.this);
                    // This path sets status 4 without subtracting anything from the order total or
                    // refreshing showPagar.
                    dto.setId_estatus(4);
                    if(delegate.updateComandaArticulo(db, dto)){

                        actualizaInterfaz(db);
                        Toast.makeText(Comanda.this, "Articulo cancelado", Toast.LENGTH_SHORT).show();

                    }
                    Factory.close(db);

                }

            });
            Button textNo = dialog.findViewById(R.id.dialogNo);
            textNo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.style_button_cancelar));
            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }

            });

        }

    }

    /**
     * Actualiza la interfaz de pedidos por medio de la base
     * @param db Base de datos
     */
    private void actualizaInterfaz(SQLiteDatabase db){

        // The list is cleared and refilled rather than replaced, so pedidosAdapter, built on this
        // same object, sees the change. The two labels are recomputed the same way as in onCreate.
        pedidoTotalList.clear();
        pedidoTotalList.addAll(delegate.getPedidoTotal(idComanda, db));
        pedidosAdapter.notifyDataSetChanged();
        float tCuenta = delegate.getTotalCuenta(db, idComanda);
        totalCuenta.setText(Factory.moneda(tCuenta));
        cuentaPendiente.setText(Factory.moneda(delegate.getTotalComanda(idComanda, db) - tCuenta));

    }

    /**
     * Llena la base con comandas, articulos y pagos de prueba
     * @param v Vista que dispara el evento
     */
    public void poblarBase(View v){

        // Fills the database with sample orders, each with random lines that are then confirmed
        // and paid. It reuses this screen's table, shift, store and tipoMesa over one connection,
        // which is closed once at the end.
        SQLiteDatabase db = Factory.getBaseDatos(this);

        // The loops give 1 year x 12 months x 27 days (1 to 27) x 9 orders per day, 2916 orders in
        // all.
        for (int year = 2017; year < 2018; year++){
            for (int mes = 1; mes < 13; mes++){
                for (int dia = 1; dia < 28; dia++){
                    for (int i = 0; i < 9; i++){
                        // idComanda is the field, not a local, because actualizaInterfaz and the
                        // delegate calls below read it. For 5 March 2017 with i = 2, the id is
                        // 20170305120200 and the date is 2017-03-05 12:02:00.
                        idComanda = year + "" + (mes < 10 ? "0"+mes:mes) + "" + (dia < 10 ? "0"+dia:dia) + 1 + "" + i + 0 + "" + i + "00";
                        String fecha = year + "-" + (mes < 10 ? "0"+mes:mes) + "-" + (dia < 10 ? "0"+dia:dia) + " 1" + i + ":0" + i + ":00";
                        ComandaDTO comanda = new ComandaDTO();
                        comanda.setId_comanda(idComanda);
                        comanda.setId_mesa(idMesa);
                        comanda.setId_estatus(1);
                        comanda.setId_corte(idCorte);
                        comanda.setFecha(fecha);
                        comanda.setId_usuario("");
                        comanda.setAbierta(0);
                        comanda.setTotal(0);
                        comanda.setPago(0);
                        comanda.setCambio(0);
                        comanda.setId_factura("");
                        comanda.setInicio(fecha);
                        comanda.setFin("");
                        comanda.setId_cliente("");
                        comanda.setId_terminal("");
                        comanda.setId_tienda(idTienda);
                        comanda.setComentario("");
                        delegate.setComanda(db, comanda);

                        // Math.random() * 15 + 1 truncates to between 1 and 15 lines per order.
                        int max = (int) (Math.random() * 15 + 1);
                        for (int j = 0; j < max; j++) {

                            // Article ids run from 1 to 128 padded to four digits, so 7 becomes
                            // 0007.
                            String idArticulo = String.format("%04d", (int) (Math.random() * 128 + 1));
                            ComandaArticuloDTO comandaArticuloDTO = new ComandaArticuloDTO();
                            comandaArticuloDTO.setId_comanda(idComanda);
                            comandaArticuloDTO.setId_articulo(idArticulo);
                            comandaArticuloDTO.setCantidad(1);
                            comandaArticuloDTO.setId_estatus(1);
                            comandaArticuloDTO.setPrecio(delegate.getPrecioArticulo(db, idArticulo, tipoMesa));
                            comandaArticuloDTO.setInicio(fecha);
                            comandaArticuloDTO.setFin("");
                            int idComandaArticulo = delegate.setPedido(db, comandaArticuloDTO);
                            comandaArticuloDTO.setId_comanda_articulo(idComandaArticulo);

                        }

                        //Confirma pedido
                        actualizaInterfaz(db);

                        // Reloading first fills pedidoTotalList with the new order's lines, so
                        // this loop, the same as the confirm-all item, can move them to status 2
                        // and add them to the total.
                        if(pedidoTotalList.size() > 0){

                            for (ComandaArticuloDTO dto : pedidoTotalList){

                                if(dto.getId_estatus() != 2){

                                    dto.setId_estatus(2);
                                    dto.setInicio(Factory.formatoFechaHora());
                                    delegate.updateComandaArticulo(db, dto);
                                    delegate.updateTotalComanda(db, idComanda, (dto.getPrecio() * dto.getCantidad()));
                                }

                            }

                        }

                        //Pagar
                        String idFormaPago = String.format("%02d", (int) (Math.random() * 2 + 1));
                        // The payment method is 1 or 2 at random, and the amount is whatever
                        // getTotalCuenta returns after confirming.
                        ComandaPagoDTO pagoDTO = new ComandaPagoDTO();
                        pagoDTO.setIdComanda(idComanda);
                        pagoDTO.setIdFormaPago(Integer.parseInt(idFormaPago));
                        pagoDTO.setImporte(delegate.getTotalCuenta(db, idComanda));

                        PagarDelegate delegatePagar = new PagarDelegate();
                        delegatePagar.setPago(db, pagoDTO);
                        Log.e("Comanda", "poblar " + idComanda);

                        // The order is then closed through PagarDelegate with the current time and
                        // status 6.
                        delegatePagar.updateComandaFinEstatus(db, idComanda, Factory.formatoFechaHora(), 6);

                    }

                }

            }

        }

        Factory.close(db);

    }

}
