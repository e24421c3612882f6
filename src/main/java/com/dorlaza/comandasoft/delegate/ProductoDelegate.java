/*
 * Serves product editing by passing calls to three DAOs: a menu-article lookup by category and
 * product, the list of sale prices for an article, and insert or update of articles and prices.
 * Each boolean comes straight from the DAO, and every method takes the database as its last
 * argument.
 */
package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

import com.dorlaza.comandasoft.dao.ArticuloDAO;
import com.dorlaza.comandasoft.dao.MenuArticuloDAO;
import com.dorlaza.comandasoft.dao.PrecioVentaDAO;
import com.dorlaza.comandasoft.dto.ArticuloDTO;
import com.dorlaza.comandasoft.dto.MenuArticuloDTO;
import com.dorlaza.comandasoft.dto.PrecioVentaDTO;

import java.util.List;

public class ProductoDelegate {

    private ArticuloDAO articuloDAO = new ArticuloDAO();
    private PrecioVentaDAO precioVentaDAO = new PrecioVentaDAO();
    private MenuArticuloDAO menuArticuloDAO = new MenuArticuloDAO();

    public MenuArticuloDTO getMenuArticulo(String idCategoria, String idProducto, SQLiteDatabase db){
        return menuArticuloDAO.selectMenuArticulo(idCategoria, idProducto, db);
    }

    public List<PrecioVentaDTO> getPrecioArticulo(String idArticulo, SQLiteDatabase db){
        return precioVentaDAO.selectPreciosArticulo(idArticulo, db);
    }

    public boolean setArticulo(ArticuloDTO dto, SQLiteDatabase db){
        return articuloDAO.insertArticulo(dto, db);
    }

    /**
     * Forwards to the DAO method insertPrecioArticulo.
     */
    public boolean setPrecio(PrecioVentaDTO dto, SQLiteDatabase db){
        // The DTO is passed as is, with whatever fields the caller filled; any left unset are
        // still null or zero.
        return precioVentaDAO.insertPrecioArticulo(dto, db);
    }

    public boolean updateArticulo(ArticuloDTO dto, SQLiteDatabase db){
        return articuloDAO.updateArticulo(dto, db);
    }

    public boolean updatePrecio(PrecioVentaDTO dto, SQLiteDatabase db){
        return precioVentaDAO.updatePrecio(dto, db);
    }
}
