/*
 * Reads and writes rows of the comanda_pago table, where each row records an amount paid toward
 * one comanda with one payment form. Every method takes an open SQLiteDatabase from the caller and
 * never opens or closes it, so the caller owns the connection and any transaction. Each method
 * catches database errors, logs them and returns its default (an empty list, zero or false), so a
 * caller cannot tell a failure from an empty result. Sums are computed by SQLite and read back as
 * float, except in selectPago, which reads a double.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.ComandaPagoDTO;

import java.util.ArrayList;
import java.util.List;

public class ComandaPagoDAO {

    /**
     * Returns one DTO per payment form used on the comanda, with importe set to the sum of all of
     * its rows for that form; e.g. two cash rows of 50 and 30 give a single cash entry of 80. A
     * comanda with no rows gives an empty list.
     */
    public List<ComandaPagoDTO> selectPagos(SQLiteDatabase db, String idComanda){
        List<ComandaPagoDTO> pagos = new ArrayList<ComandaPagoDTO>();

        try {
            String query = "SELECT id_comanda,id_forma_pago,SUM(importe) FROM comanda_pago WHERE id_comanda=? GROUP BY id_forma_pago";
            Cursor cursor = db.rawQuery(query,new String[]{idComanda});

            while (cursor.moveToNext()){
                ComandaPagoDTO pago = new ComandaPagoDTO();

                pago.setIdComanda(cursor.getString(0));
                pago.setIdFormaPago(cursor.getInt(1));
                pago.setImporte(cursor.getFloat(2));

                pagos.add(pago);
            }

            cursor.close();
        }
        catch (SQLException ex){
            Log.e("ComandaPagoDAO","selectPagos"+ex.getMessage());
        }

        return pagos;
    }

    /**
     * COUNT(*) always yields exactly one row, so the loop runs once; the result is 0 both when no
     * row matches the comanda and form pair and when the query fails.
     */
    public int selectCountPago(SQLiteDatabase db,String idComanda, String idFormaPago){
        int count = 0;
        try{
            String query = "SELECT COUNT(*) FROM comanda_pago WHERE id_comanda = ? AND id_forma_pago = ?";
            Cursor cursor = db.rawQuery(query, new String[]{idComanda,idFormaPago});

            while (cursor.moveToNext()){
                count = cursor.getInt(0);
            }

            cursor.close();
        }
        catch (Exception ex){
            Log.e("ComandaPagoDAO", "selectCountPagos"+ex.getMessage());
        }

        return  count;
    }

    /**
     * Reads only the first matching row's importe, so if several rows exist for the pair the
     * others are not added, unlike selectPagos, which sums them. The parameters come in the order
     * form, comanda, database, unlike the other methods.
     */
    public double selectPago(String idFormaPago, String idComanda, SQLiteDatabase db) {
        double importe = 0.0;
        try{
            String query = "SELECT importe FROM comanda_pago WHERE id_forma_pago = ? AND id_comanda = ?";
            Cursor cursor = db.rawQuery(query,new String[]{idFormaPago,idComanda});

            if (cursor.moveToNext()){
                importe = cursor.getDouble(0);
            }

            cursor.close();
        }
        catch (Exception ex){
            Log.e("ComandaPagoDAO","selectPago"+ex.getMessage());
        }

        return importe;
    }

    /**
     * Adds every payment of the comanda regardless of form; SUM returns a single row even when
     * nothing matches, so the loop reads one value.
     */
    public float selectTotalPagos(SQLiteDatabase db, String idComanda){
        float total = 0;
        try {
            String query = "SELECT SUM(importe) from comanda_pago WHERE id_comanda=?";
            Cursor cursor = db.rawQuery(query, new String[]{idComanda});

            while (cursor.moveToNext()){
                total = cursor.getFloat(0);
            }

            cursor.close();
        }
        catch (SQLException ex){
            Log.e("ComandaPagoDAO","selectTotalPagos"+ex.getMessage());
        }
        return total;
    }

    /**
     * Totals one payment form across the comandas of one corte whose id_estatus is 6: the inner
     * query picks those comandas, the join keeps only their payment rows, and the outer WHERE then
     * filters by form.
     */
    public float selectTotalDia(SQLiteDatabase db,String idCorte,String idFormaPago){
        float total = 0;
        try{
            String query = "SELECT SUM(importe) FROM comanda_pago AS c JOIN " +
                    "(SELECT id_comanda FROM comanda WHERE id_corte=? AND id_estatus = 6) AS p " +
                    "ON c.id_comanda=p.id_comanda WHERE c.id_forma_pago=?";

            Cursor cursor = db.rawQuery(query,new String[]{idCorte,idFormaPago});

            while (cursor.moveToNext()){
                total = cursor.getFloat(0);
            }

            cursor.close();
        }
        catch (SQLException ex){
            Log.e("ComandaPagoDAO","selectTotalDia"+ex.getMessage());
        }
        return total;
    }

    /**
     * Groups the payments of every comanda in the corte by payment form, summing importe per form.
     * The idComanda field is reused as a display label made of an id_comanda, then " - ", then the
     * form's nombre; since id_comanda is not grouped, SQLite takes it from one of the grouped
     * rows.
     */
    public List<ComandaPagoDTO> selectPagosList(SQLiteDatabase db,String idCorte){
        List<ComandaPagoDTO> pagoDTOs = new ArrayList<ComandaPagoDTO>();
        try{
            String query = "SELECT c.id_comanda, c.id_forma_pago, c.nombre, SUM(c.importe) "
                    + " FROM (SELECT id_comanda, f.id_forma_pago AS id_forma_pago, nombre, importe"
                    + " FROM comanda_pago AS f JOIN forma_pago "
                    + " AS p ON f.id_forma_pago=p.id_forma_pago) AS c JOIN comanda"
                    + " AS a ON c.id_comanda=a.id_comanda WHERE a.id_corte=? GROUP BY c.id_forma_pago";

            Cursor cursor = db.rawQuery(query,new String[]{idCorte});

            while (cursor.moveToNext()){
                ComandaPagoDTO pagoDTO = new ComandaPagoDTO();

                pagoDTO.setIdComanda(cursor.getString(0)+" - "+cursor.getString(2));
                pagoDTO.setIdFormaPago(cursor.getInt(1));
                pagoDTO.setImporte(cursor.getFloat(3));

                pagoDTOs.add(pagoDTO);
            }

            cursor.close();
        }
        catch (SQLException ex){
            Log.e("ComandaPagoDAO","selectPagoList"+ex.getMessage());
        }

        return pagoDTOs;
    }

    /**
     * Adds a new row marked sincronizado 0 without merging it with an existing row for the same
     * comanda and form, so repeated payments become separate rows that selectPagos later sums.
     * insert returns -1 on failure, so exito is true only for a positive row id.
     */
    public boolean insertPago(SQLiteDatabase db, ComandaPagoDTO pago){
        boolean exito = false;
        ContentValues contenido = new ContentValues();

        contenido.put("id_comanda",pago.getIdComanda());
        contenido.put("id_forma_pago",pago.getIdFormaPago());
        contenido.put("importe",pago.getImporte());
        contenido.put("sincronizado",0);

        try {
            long v = db.insert("comanda_pago",null, contenido);

            if (v > 0)
                exito = true;
            else
                exito = false;
        }
        catch (SQLException ex){
            Log.e("ComandaPagoDAO","insetPago"+ex.getMessage());
        }
        return exito;
    }

    /**
     * items must hold, in order, the new importe, the id_comanda and the id_forma_pago, matching
     * the three placeholders; every matching row gets that amount and the number of rows changed
     * is not reported.
     */
    public void updatePago(SQLiteDatabase db, Object[] items){
        try{
            String query = "UPDATE comanda_pago SET importe = ? WHERE id_comanda = ? AND id_forma_pago = ? ";
            db.execSQL(query, items);
        }
        catch (SQLException ex){
            Log.e("ComandaPagoDAO","updatePago"+ex.getMessage());
        }
    }

    /**
     * Removes every row for the DTO's comanda and payment form, ignoring its importe; the numeric
     * form id is turned into a string for the bind argument.
     */
    public void deletePago(SQLiteDatabase db, ComandaPagoDTO pagoDTO){

        try{
            db.delete("comanda_pago","id_comanda=? AND id_forma_pago=?",new String[]{pagoDTO.getIdComanda(),pagoDTO.getIdFormaPago()+""});

        }
        catch (SQLException ex){
            Log.e("ComandaPagoDTO","deletePago"+ex.getMessage());
        }


    }
}
