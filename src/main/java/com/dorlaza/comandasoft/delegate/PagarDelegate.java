/*
 * Supports paying an order. Reads give the order total, the sum and list of its payments, the
 * count of payments per form and the payment-form names. Writes add or update payments, rename a
 * table, and store the paid amount, change, end date and status on the order. Every method passes
 * straight to one of four DAOs with no checks in between, so the order of calls is left entirely
 * to the caller.
 */
package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

import com.dorlaza.comandasoft.dao.ComandaDAO;
import com.dorlaza.comandasoft.dao.ComandaPagoDAO;
import com.dorlaza.comandasoft.dao.FormaPagoDAO;
import com.dorlaza.comandasoft.dao.MesaDAO;
import com.dorlaza.comandasoft.dto.ComandaPagoDTO;

import java.util.List;

public class PagarDelegate {

    private MesaDAO mesaDAO = new MesaDAO();
    private ComandaDAO comandaDAO = new ComandaDAO();
    private FormaPagoDAO formaPagoDAO = new FormaPagoDAO();
    private ComandaPagoDAO comandaPagoDAO = new ComandaPagoDAO();

    public float getPrecioTotal(SQLiteDatabase db, String idComanda){
        return comandaDAO.selectTotalPago(db, idComanda);
    }

    public float getTotalPagos(SQLiteDatabase db, String idComanda){
        return comandaPagoDAO.selectTotalPagos(db, idComanda);
    }

    public int getCountPagos(SQLiteDatabase db, String idComanda, String idFormaPago){
        return comandaPagoDAO.selectCountPago(db, idComanda, idFormaPago);
    }

    public List<ComandaPagoDTO> getPagos(SQLiteDatabase db, String idComanda){
        return comandaPagoDAO.selectPagos(db, idComanda);
    }

    public String getNombreFormaPago(SQLiteDatabase db, String idFormaPago){
        return formaPagoDAO.selectNombreFormaPago(db, idFormaPago);
    }

    /**
     * Returns double while most amount reads here return float, so callers mixing the two get the
     * wider type from this one.
     */
    public double getPagoFormaPago(String idFormaPago, String idComanda, SQLiteDatabase db){
        return comandaPagoDAO.selectPago(idFormaPago, idComanda, db);
    }

    public boolean setPago(SQLiteDatabase db, ComandaPagoDTO pago){
        return comandaPagoDAO.insertPago(db, pago);
    }

    public boolean setNombreMesa(String idMesa, String nombre, SQLiteDatabase db){
        return mesaDAO.updateNombreMesa(idMesa, nombre, db);
    }

    /**
     * The Object[] is passed through untouched; ComandaPagoDAO.updatePago sets the meaning and
     * order of its elements, and no success flag comes back.
     */
    public void updatePago(SQLiteDatabase db, Object[] items){
        comandaPagoDAO.updatePago(db, items);
    }

    public boolean updateComandaPagoCambio(SQLiteDatabase db, String idComanda, double pago, double cambio){
        return comandaDAO.updatePagoCambio(db, idComanda, pago, cambio);
    }

    public boolean updateComandaFinEstatus(SQLiteDatabase db, String idComanda, String fechaFin, int idEstatus){
        return comandaDAO.updateFin(db, idComanda, fechaFin, idEstatus);
    }
}
