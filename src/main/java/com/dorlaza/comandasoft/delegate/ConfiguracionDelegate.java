/*
 * Backs the configuration screens with six DAOs. Each method forwards one call with the caller's
 * SQLiteDatabase and returns the DAO's result. It covers properties, the current cut and a comanda
 * count for it, tables, menu categories and articles, and ticket settings.
 */
package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

import com.dorlaza.comandasoft.dao.ArticuloDAO;
import com.dorlaza.comandasoft.dao.ComandaCorteDAO;
import com.dorlaza.comandasoft.dao.ComandaDAO;
import com.dorlaza.comandasoft.dao.ConfiguracionDAO;
import com.dorlaza.comandasoft.dao.MenuDAO;
import com.dorlaza.comandasoft.dao.MesaDAO;
import com.dorlaza.comandasoft.dto.MenuDTO;
import com.dorlaza.comandasoft.dto.MesaDTO;
import com.dorlaza.comandasoft.dto.PropiedadDTO;
import com.dorlaza.comandasoft.dto.TicketDTO;

import java.util.List;

public class ConfiguracionDelegate {

    private MenuDAO menuDAO;
    private MesaDAO mesaDAO;
    private ArticuloDAO articuloDAO;
    private ComandaDAO comandaDAO;
    private ComandaCorteDAO comandaCorteDAO;
    private ConfiguracionDAO configuracionDAO;

    public ConfiguracionDelegate() {

        menuDAO = new MenuDAO();
        mesaDAO = new MesaDAO();
        articuloDAO = new ArticuloDAO();
        comandaDAO = new ComandaDAO();
        comandaCorteDAO = new ComandaCorteDAO();
        configuracionDAO = new ConfiguracionDAO();
    }

    public List<PropiedadDTO> getPropiedades( SQLiteDatabase db) {
        return configuracionDAO.selectPropiedades( db );
    }


    public String getPropiedad(String idPropiedad, SQLiteDatabase db) {
        return configuracionDAO.selectPropiedad( db, idPropiedad );
    }

    public String getIdCorte(SQLiteDatabase db) {
        return comandaCorteDAO.selectIdCorte( db );
    }

    /**
     * Tables come back sorted by orden, as MesaDAO.selectMesas reads them.
     */
    public List<MesaDTO> getMesas(SQLiteDatabase db) {
        return mesaDAO.selectMesas( db );
    }

    public int getCountComandasAbiertas(SQLiteDatabase db, String strIdCorte) {
        return comandaDAO.selectCountComandasAbiertas( db, strIdCorte );
    }

    public List<MenuDTO> getMenuCategoria( String activo, SQLiteDatabase db) {
        return menuDAO.selectMenu( activo, db );
    }

    /**
     * Returns MenuDTO items from ArticuloDAO.selectMenuArticulos, not ArticuloDTO items.
     */
    public List<MenuDTO> getMenuArticulo( String activo, SQLiteDatabase db  ) {
        return articuloDAO.selectMenuArticulos( activo, db );
    }

    public List<TicketDTO> getTicket(SQLiteDatabase db) {
        return configuracionDAO.selectTicket( db );
    }

    public int getOrden(int ordenTicket, SQLiteDatabase db) {
        return configuracionDAO.selectOrdenTicket( ordenTicket, db );
    }

    /**
     * Replaces every row of the mesa table with the given list. MesaDAO deletes all tables first,
     * so an empty list clears them and returns false, and the result reflects only the last
     * insert.
     */
    public boolean setMesas(SQLiteDatabase db, List<MesaDTO> mesasDTOList) {
        return mesaDAO.insertMesas( db, mesasDTOList );
    }

    public boolean setTicket(TicketDTO ticketDTO, SQLiteDatabase db) {
        return configuracionDAO.insertTicket( ticketDTO, db );
    }

    /**
     * Unpacks the DTO and passes only its nombre and valor on to ConfiguracionDAO.
     */
    public boolean updatePropiedad(PropiedadDTO propiedadDTO, SQLiteDatabase db) {
        return configuracionDAO.updatePropiedad( db, propiedadDTO.getNombre(), propiedadDTO.getValor() );
    }
}
