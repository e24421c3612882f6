/*
 * Looks up the display name of one payment form in forma_pago using the caller's open database; an
 * unknown id and a logged database error both return the empty string.
 */
package com.dorlaza.comandasoft.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class FormaPagoDAO {

    /**
     * If several rows shared the id, the loop would keep the last nombre read.
     */
    public String selectNombreFormaPago(SQLiteDatabase db, String idFormaPago){
        String nombre = "";
        try{
            String query = "SELECT nombre FROM forma_pago WHERE id_forma_pago=?";
            Cursor cursor = db.rawQuery(query,new String[]{idFormaPago});

            while (cursor.moveToNext()){
                nombre = cursor.getString(0);
            }

            cursor.close();
        }
        catch (SQLException ex){
            Log.e("FormaPagoDAO","selectNombreFormaPago"+ex.getMessage());
        }

        return nombre;
    }
}
