/*
 * Gives the category screens one object over four DAOs. Each method forwards a single call, passes
 * along the SQLiteDatabase the caller supplies, and returns the DAO's result unchanged. The
 * delegate keeps no state beyond the DAO instances made in the constructor.
 */
package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

import com.dorlaza.comandasoft.dao.ArticuloDAO;
import com.dorlaza.comandasoft.dao.ConfiguracionDAO;
import com.dorlaza.comandasoft.dao.MenuArticuloDAO;
import com.dorlaza.comandasoft.dao.MenuDAO;
import com.dorlaza.comandasoft.dto.ArticuloDTO;
import com.dorlaza.comandasoft.dto.MenuDTO;
import com.dorlaza.comandasoft.dto.ProductosSeleccionDTO;

import java.util.List;

public class CategoriaDelegate {
    private MenuDAO menuDAO;
    private ArticuloDAO articuloDAO;
    private MenuArticuloDAO menuArticuloDAO;
    private ConfiguracionDAO configuracionDAO;

    public CategoriaDelegate() {
        menuDAO = new MenuDAO();
        articuloDAO = new ArticuloDAO();
        menuArticuloDAO = new MenuArticuloDAO();
        configuracionDAO = new ConfiguracionDAO();
    }

    /**
     * The two getMenuArticulo overloads differ only in argument order. This one, with the database
     * first, returns ArticuloDTO items from MenuDAO; the other returns ProductosSeleccionDTO items
     * from ArticuloDAO.
     */
    public List<ArticuloDTO> getMenuArticulo(SQLiteDatabase db, String idCategoria) {
        return menuDAO.selectMenuArticulo(db, idCategoria);
    }

    public List<ProductosSeleccionDTO> getMenuArticulo(String idCategoria, SQLiteDatabase db) {
        return articuloDAO.selectMenuAgregar(idCategoria, db);
    }

    public List<String> getConfiguracionCarta(String propiedad, SQLiteDatabase db) {
        return configuracionDAO.selectConfiguracionCarta(propiedad, db);
    }

    /**
     * Arguments reach selectPropiedad in the opposite order from this method's.
     */
    public String getPropiedad(String idPropiedad, SQLiteDatabase db) {
        return configuracionDAO.selectPropiedad(db, idPropiedad);
    }

    public List<MenuDTO> getMenuCategoria(String activo, SQLiteDatabase db) {
        return menuDAO.selectMenu(activo, db);
    }

    public boolean creaCategoria(MenuDTO categoria, SQLiteDatabase db) {
        return menuDAO.insertMenu(categoria, db);
    }

    public boolean setMenuArticulos(List<ProductosSeleccionDTO> articulos, String idCategoria, SQLiteDatabase db) {
        return menuArticuloDAO.insertMenuArticulos(articulos, idCategoria, db);
    }

    public boolean actualizaCategoria(MenuDTO categoria, SQLiteDatabase db) {
        return menuDAO.updateMenu(categoria, db);
    }
}
