/*
 * Serves the cash-cut screens. Each public method passes its arguments unchanged to one call on
 * one of five DAOs and returns that call's result as is, with no checks, caching or transactions
 * of its own. Reads cover a cut record, open-order counts, payment and cash-movement totals,
 * change and article detail. Writes add a cash movement, store the closing cash and finish a cut.
 * The caller owns the SQLiteDatabase and passes it on every call; no method here opens or closes
 * it.
 */
package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

import com.dorlaza.comandasoft.dao.ComandaCorteDAO;
import com.dorlaza.comandasoft.dao.ComandaDAO;
import com.dorlaza.comandasoft.dao.ComandaPagoDAO;
import com.dorlaza.comandasoft.dao.ConfiguracionDAO;
import com.dorlaza.comandasoft.dao.VentaEfectivoDAO;
import com.dorlaza.comandasoft.dto.ArticuloDetalleDTO;
import com.dorlaza.comandasoft.dto.ComandaCorteDTO;
import com.dorlaza.comandasoft.dto.VentaEfectivoDTO;

import java.util.List;

public class CorteDelegate {

    /**
     * Each delegate instance builds its own DAO objects once, when it is constructed, and this
     * code shares none of them across instances.
     */
    ComandaDAO comandaDAO = new ComandaDAO();
    ComandaPagoDAO comandaPagoDAO = new ComandaPagoDAO();
    ComandaCorteDAO comandaCorteDAO = new ComandaCorteDAO();
    ConfiguracionDAO configuracionDAO = new ConfiguracionDAO();
    VentaEfectivoDAO ventaEfectivoDAO = new VentaEfectivoDAO();

    public String getPropiedad(SQLiteDatabase db, String idPropiedad){
        return configuracionDAO.selectPropiedad(db, idPropiedad);
    }

    /**
     * It returns the DAO count for this cut unchanged.
     */
    public int getCountComandasAbiertas(SQLiteDatabase db, String idCorte){
        return comandaDAO.selectCountComandasAbiertas(db, idCorte);
    }

    public ComandaCorteDTO getCorte(SQLiteDatabase db, String idCorte){
        return comandaCorteDAO.selectCorte(db, idCorte);
    }

    /**
     * The idFormaPago argument goes straight to the DAO, so the same method serves any payment
     * form for the given cut.
     */
    public float getTotalVentaEfectivo(SQLiteDatabase db, String idCorte, String idFormaPago){
        return comandaPagoDAO.selectTotalDia(db, idCorte, idFormaPago);
    }

    public float getMovimientos(SQLiteDatabase db, String idCorte, String entradaSalida){
        return ventaEfectivoDAO.selectTotalMovimiento(db, idCorte, entradaSalida);
    }

    public float getCambios(SQLiteDatabase db, String idCorte){
        return comandaDAO.selectCambios(db, idCorte);
    }

    /**
     * Unlike its neighbours, this method takes the cut id before the database, so call sites must
     * follow that order.
     */
    public List<ArticuloDetalleDTO> getArticuloDetalle(String idCorte, SQLiteDatabase db){
        return comandaCorteDAO.selectArticuloDetalle(idCorte, db);
    }

    public List<VentaEfectivoDTO> getVentaEfectivoList(SQLiteDatabase db, String idCorte, String entradaSalida){
        return ventaEfectivoDAO.selectMovimientos(db, idCorte, entradaSalida);
    }

    public boolean setEntradaSalida(SQLiteDatabase db, VentaEfectivoDTO dto){
        return ventaEfectivoDAO.insertMovimiento(db, dto);
    }

    public boolean updateCorte(SQLiteDatabase db, String idCorte, float efectivoFin){
        return comandaCorteDAO.updateCorte(db, idCorte, efectivoFin);
    }

    public boolean terminarCorte(SQLiteDatabase db, String idCorte, String fechaFin, String idUsuario){
        return comandaCorteDAO.updateFinCorte(db, idCorte, fechaFin, idUsuario);
    }
}
