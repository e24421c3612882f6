/*
 * Feeds the indicator charts. Each method hands its arguments straight to ComandaDAO or
 * ComandaArticuloDAO and returns the map, list or number they produce without reshaping it. Series
 * come back as Integer-keyed maps with Float sales values or Integer count values, so chart code
 * reads keys and values exactly as the DAO filled them.
 */
package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

import com.dorlaza.comandasoft.dao.ComandaArticuloDAO;
import com.dorlaza.comandasoft.dao.ComandaDAO;
import com.dorlaza.comandasoft.dto.ComandaArticuloDTO;

import java.util.List;
import java.util.Map;

public class IndicadorDelegate {

    ComandaDAO comandaDAO = new ComandaDAO();
    ComandaArticuloDAO comandaArticuloDAO = new ComandaArticuloDAO();

    /**
     * inicio is the start bound of the range, next to fin.
     */
    public Map<Integer, Float> getVentasDias(String inicio, String fin, SQLiteDatabase db){
        return comandaDAO.selectVentasDias(inicio, fin, db);
    }

    public Map<Integer, Float> getVentasSemana(int mes, int year, SQLiteDatabase db){
        return comandaDAO.selectVentasSemana(mes, year, db);
    }

    public Map<Integer, Float> getVentasMes(int year, SQLiteDatabase db){
        return comandaDAO.selectVentasMes(year, db);
    }

    /**
     * The dayOfWeek argument is forwarded to selectVentasHoras, whose Integer-keyed map carries
     * Integer counts rather than Float amounts.
     */
    public Map<Integer, Integer> getVentasAfluencia(int dayOfWeek, SQLiteDatabase db){
        return comandaDAO.selectVentasHoras(dayOfWeek, db);
    }

    public List<ComandaArticuloDTO> getProductosVendidos(SQLiteDatabase db){
        return comandaArticuloDAO.selectProductosVendidos(db);
    }

    public List<String> getAniosComanda(SQLiteDatabase db){
        return comandaDAO.selectAnioComanda(db);
    }

    public float getTicketPromedio(SQLiteDatabase db){
        return comandaDAO.selectTicketPromedio(db);
    }
}
