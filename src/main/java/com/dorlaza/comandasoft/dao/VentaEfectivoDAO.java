/*
 * Records and reports cash movements in the venta_efectivo table, each tied to a cut id (id_corte)
 * and marked in entrada_salida. selectTotalMovimiento sums the amounts of one movement kind within
 * a cut. selectMovimientos lists a cut's movements, and insertMovimiento stores one movement from
 * a DTO. SQL errors are caught and logged, and the method falls back to 0, the rows read so far,
 * or false.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.VentaEfectivoDTO;

import java.util.ArrayList;
import java.util.List;

public class VentaEfectivoDAO {

    /**
     * SUM always yields exactly one row, so the loop runs once; that row holds NULL when no
     * movement matches the cut and kind.
     */
    public float selectTotalMovimiento(SQLiteDatabase db, String strIdCorte, String movimiento){

        float importe = 0;
        String strSelect = "SELECT SUM(importe) FROM venta_efectivo WHERE id_corte=? AND entrada_salida=?";

        try {

            Cursor cursorEntrada = db.rawQuery(strSelect, new String[]{strIdCorte, movimiento});

            while (cursorEntrada.moveToNext()) {
                importe = cursorEntrada.getFloat(0);
            }
            cursorEntrada.close();


        }catch ( SQLException ex ){

            Log.e("VentaEfectivoDAO", "selectMovimiento" + ex.getMessage() );
        }

        return importe;
    }


    /**
     * The range bounds are fixed to "E" and "S", so the text comparison takes in both of those
     * values and any other entrada_salida text that sorts between them.
     */
    public List<VentaEfectivoDTO> selectMovimientos(SQLiteDatabase db, String strIdCorte, String movimiento){

        List<VentaEfectivoDTO> ventaEfectivoList = new ArrayList<>();
        String strQuery =   "SELECT fecha, entrada_salida, id_usuario, importe, comentario " +
                "FROM venta_efectivo " +
                "WHERE id_corte=? AND entrada_salida BETWEEN ? AND ?";

        try {

            Cursor cursorMovimiento = db.rawQuery(strQuery, new String[]{strIdCorte, "E", "S" });

            while (cursorMovimiento.moveToNext()) {

                VentaEfectivoDTO venta = new VentaEfectivoDTO();
                venta.setFecha( cursorMovimiento.getString(0) );
                venta.setEntradaSalida( cursorMovimiento.getString(1) );
                venta.setIdUsuario( cursorMovimiento.getString(2) );
                venta.setImporte( cursorMovimiento.getFloat(3) );
                venta.setComentario( cursorMovimiento.getString(4) );
                ventaEfectivoList.add( venta );
            }
            cursorMovimiento.close();


        }catch ( SQLException ex ){

            Log.e("VentaEfectivoDAO", "selectMovimientos" + ex.getMessage() );
        }


        return ventaEfectivoList;
    }



    /**
     * Every DTO field is copied as given, including its own id_venta_efectivo and sync flag, with
     * no checks here. Only the insert call sits inside the try.
     */
    public boolean insertMovimiento(SQLiteDatabase db, VentaEfectivoDTO ventaEfectivoDTO){

        boolean isInsert = false;

        ContentValues contenido = new ContentValues();
        contenido.put("id_venta_efectivo", ventaEfectivoDTO.getIdVentaEfectivo());
        contenido.put("id_tienda", ventaEfectivoDTO.getIdTienda());
        contenido.put("id_terminal", ventaEfectivoDTO.getIdTerminal());
        contenido.put("id_usuario", ventaEfectivoDTO.getIdUsuario());
        contenido.put("fecha", ventaEfectivoDTO.getFecha());
        contenido.put("importe", ventaEfectivoDTO.getImporte());
        contenido.put("entrada_salida", ventaEfectivoDTO.getEntradaSalida());
        contenido.put("id_corte", ventaEfectivoDTO.getIdCorte());
        contenido.put("comentario", ventaEfectivoDTO.getComentario());
        contenido.put("sincronizado", ventaEfectivoDTO.getSincronizado());

        try {


            long y = db.insert( "venta_efectivo", null, contenido);         // Se inserta el movimiento nuevo

            // Se actualiza el valor si la inserción fue satisfactoria
            if(y > 0){
                isInsert = true;
            }else{
                isInsert = false;
            }

        }catch ( SQLException ex ){

            Log.e("VentaEfectivoDAO", "insertMovimiento" + ex.getMessage() );
        }

        return isInsert;

    }


}
