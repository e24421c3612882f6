/*
 * Reads and writes per-article prices in the precio_venta table, keyed by the pair of article id
 * and price group id. A price can be read for one group, or as the list of all its groups for an
 * article. It can also be inserted as a new row or changed in place for an existing pair. Each
 * method catches and logs SQLException, then returns 0, an empty or partial list, or false.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.PrecioVentaDTO;

import java.util.ArrayList;
import java.util.List;

public class PrecioVentaDAO {


    /**
     * idTipoMesa is bound to id_grupo_precio, so callers pass a group id such as the one
     * MesaDAO.selectTipoMesa returns. The loop keeps the last matching row's price; with no match
     * the price stays 0.
     */
    public float selectPrecioArticulo(SQLiteDatabase db, String idArticulo, String idTipoMesa){

        float precio = 0;
        String strSelect = "SELECT precio " +
                "FROM precio_venta " +
                "WHERE id_articulo=? AND id_grupo_precio=?";

        try {

            Cursor cursorPrecio = db.rawQuery(strSelect,new String[]{ idArticulo, idTipoMesa });
            while (cursorPrecio.moveToNext()){
                precio = cursorPrecio.getFloat(0);
            }
            cursorPrecio.close();

        }catch ( SQLException ex ){

            Log.e("PrecioVentaDAO", "selectPrecioArticulo" + ex.getMessage() );
        }

        return precio;
    }


    /**
     * Returns one DTO per price group defined for the article; an article with no prices gives an
     * empty list.
     */
    public List<PrecioVentaDTO> selectPreciosArticulo (String idArticulo, SQLiteDatabase db ){

        List<PrecioVentaDTO> precioList = new ArrayList<>();
        String strSelect =  "SELECT id_grupo_precio, id_articulo, precio " +
                            "FROM precio_venta " +
                            "WHERE id_articulo=?";

        try {
            Cursor cursorPrecio = db.rawQuery(strSelect, new String[]{idArticulo});

            while (cursorPrecio.moveToNext()) {

                PrecioVentaDTO precio = new PrecioVentaDTO();

                precio.setIdGrupoPrecio(cursorPrecio.getString(0) );
                precio.setIdArticulo(cursorPrecio.getString(1) );
                precio.setPrecio(cursorPrecio.getFloat(2) );
                precioList.add( precio );
            }
            cursorPrecio.close();

        }catch ( SQLException ex ){

            Log.e("PrecioVentaDAO", "selectPreciosArticulo" + ex.getMessage() );
        }

        return precioList;
    }

    /**
     * The sync column is always written as 0 here, whatever the DTO holds. insert returns -1 when
     * the row is not stored, which makes this method return false.
     */
    public boolean insertPrecioArticulo( PrecioVentaDTO precioVentaDTO, SQLiteDatabase db ){

        boolean isInsert = false;

        try{
            ContentValues contenidoPrecio = new ContentValues();
            contenidoPrecio.put("id_grupo_precio", precioVentaDTO.getIdGrupoPrecio() );
            contenidoPrecio.put("id_articulo", precioVentaDTO.getIdArticulo() );
            contenidoPrecio.put("precio", precioVentaDTO.getPrecio() );
            contenidoPrecio.put("sincronizado", 0);

            long y = db.insert("precio_venta",null, contenidoPrecio);         // Se inserta el precio nuevo

            // Se actualiza el valor si la inserción fue satisfactoria
            if(y > 0){
                isInsert = true;
            }else{
                isInsert = false;
            }

        }catch ( SQLException ex ){
            Log.e("PrecioVentaDAO", "insertPrecio " + ex.getMessage() );
        }

        return isInsert;
    }

    /**
     * Only the price column changes, on rows matching both the article and the price group. If no
     * such row exists, the count is 0, false is returned and no row is created.
     */
    public boolean updatePrecio( PrecioVentaDTO precio, SQLiteDatabase db ){

        boolean isUpdate = false;

        ContentValues contenidoPrecio = new ContentValues();
        contenidoPrecio.put("precio", precio.getPrecio());

        try{

            long x = db.update( "precio_venta", contenidoPrecio,"id_articulo =? AND id_grupo_precio=?",
                    new String[]{ precio.getIdArticulo(), precio.getIdGrupoPrecio() } );
            // Se actualiza el valor si la actualización fue satisfactoria
            if(x > 0){
                isUpdate = true;
            }else{
                isUpdate = false;
            }

        }catch ( SQLException ex ){

            Log.e("PrecioVentaDAO", "updatePrecio " + ex.getMessage() );
        }

        return isUpdate;
    }
}
