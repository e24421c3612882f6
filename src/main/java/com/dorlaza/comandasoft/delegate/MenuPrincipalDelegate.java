/*
 * Backs the main menu with four one-line forwards: reading a configuration property, recording a
 * cash movement, fetching a cut id and deleting a ticket. Each returns the DAO result unchanged.
 */
package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

import com.dorlaza.comandasoft.dao.ComandaCorteDAO;
import com.dorlaza.comandasoft.dao.ConfiguracionDAO;
import com.dorlaza.comandasoft.dao.VentaEfectivoDAO;
import com.dorlaza.comandasoft.dto.VentaEfectivoDTO;

public class MenuPrincipalDelegate {

    private ComandaCorteDAO comandaCorteDAO = new ComandaCorteDAO();
    private ConfiguracionDAO configuracionDAO = new ConfiguracionDAO();
    private VentaEfectivoDAO ventaEfectivoDAO = new VentaEfectivoDAO();

    public String getPropiedad(SQLiteDatabase db, String idPropiedad){
        return configuracionDAO.selectPropiedad(db, idPropiedad);
    }

    /**
     * Takes the same VentaEfectivoDTO and calls the same insertMovimiento as
     * CorteDelegate.setEntradaSalida, so both screens record movements the same way.
     */
    public boolean setEntradaSalida(SQLiteDatabase db, VentaEfectivoDTO dto){
        return ventaEfectivoDAO.insertMovimiento(db, dto);
    }

    public String getIdCorte(SQLiteDatabase db){ return comandaCorteDAO.selectIdCorte(db); }

    public boolean removeTicket(String idTicket, SQLiteDatabase db){
        return configuracionDAO.deleteTicket(idTicket, db);
    }
}
