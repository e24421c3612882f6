/*
 * Reads and writes the mesa table through an SQLiteDatabase that each caller opens and passes in.
 * Reads turn cursor rows into MesaDTO objects or single strings, and writes use ContentValues with
 * the same six column names. Each method catches SQLException, logs it and returns its default
 * instead: an empty or partial list, an empty string, or false. insertMesas replaces the whole
 * table, while updateNombreMesa changes one table's name in place.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.MesaDTO;

import java.util.ArrayList;
import java.util.List;

public class MesaDAO {


    /**
     * Returns every table sorted by the orden column. With no rows the list is empty, and if an
     * error is caught partway, the rows already read stay in the list.
     */
    public List<MesaDTO> selectMesas( SQLiteDatabase db ){

        MesaDTO mesasDTO;
        List<MesaDTO> mapaMesasDTOList = new ArrayList<MesaDTO>();
        String strQuery = "SELECT * FROM mesa ORDER BY orden";
        try {

            Cursor cursorMesas = db.rawQuery(strQuery,null);

            while (cursorMesas.moveToNext()){

                mesasDTO = new MesaDTO();

                // Columns are read by position from SELECT *, so the schema must keep the order
                // id, name, type, order, color, sync flag, or the wrong setters get the values.
                mesasDTO.setId_mesa( cursorMesas.getString(0) );
                mesasDTO.setNombre( cursorMesas.getString(1) );
                mesasDTO.setId_tipo_mesa( cursorMesas.getInt(2) );
                mesasDTO.setOrden( cursorMesas.getInt(3) );
                mesasDTO.setColor( cursorMesas.getString(4) );
                mesasDTO.setSincronizado( cursorMesas.getInt(5) );
                mapaMesasDTOList.add( mesasDTO );
            }
            cursorMesas.close();

        }catch ( SQLException ex ){
            Log.e("MesasDAO", "selectMesas" + ex.getMessage() );
        }

        return mapaMesasDTOList;
    }



    /**
     * Only the first matching row is read; an unknown id or a caught error leaves the empty
     * string.
     */
    public String selectNombreMesa(String strIdMesa, SQLiteDatabase db ){

        String nombre = "";

        try {

            String strQuery =   "SELECT nombre " +
                                "FROM mesa " +
                                "WHERE id_mesa = ?";
            Cursor cursorNombre = db.rawQuery(strQuery, new String[]{ strIdMesa });
            if( cursorNombre.moveToNext() ){
                nombre = cursorNombre.getString(0);
            }
            cursorNombre.close();

        }catch ( SQLException ex ){
            Log.e("MesaDAO", "selectNombreMesa " + ex.getMessage() );
        }

        return nombre;
    }



    /**
     * The value returned is the id_grupo_precio of the table's type, found through the join, which
     * PrecioVentaDAO.selectPrecioArticulo takes as its price group. A table whose id_tipo_mesa has
     * no tipo_mesa row is dropped by the INNER JOIN and gives the empty string.
     */
    public String selectTipoMesa( String strIdMesa, SQLiteDatabase db ){

        String strIdTipoMesa = "";
        String strQuery =   "SELECT t.id_grupo_precio " +
                            "FROM mesa AS m " +
                            "INNER JOIN tipo_mesa AS t ON m.id_tipo_mesa = t.id_tipo_mesa " +
                            "WHERE m.id_mesa = ?";

        try {

            Cursor cursorIdTipoMesa = db.rawQuery(strQuery,new String[] {strIdMesa});
            if ( cursorIdTipoMesa.moveToNext() ){

                strIdTipoMesa = cursorIdTipoMesa.getString(0);
            }
            cursorIdTipoMesa.close();

        }catch ( SQLException ex ){
            Log.e("MesaDAO", "selectTipoMesa" + ex.getMessage() );
        }


        return strIdTipoMesa;

    }


    /**
     * Deletes all rows, then inserts each DTO. The flag is overwritten on every row, so only the
     * last insert decides the result: with three tables where the second fails and the third
     * succeeds, it returns true. An empty list still empties the table and returns false.
     */
    public boolean insertMesas( SQLiteDatabase db, List<MesaDTO> mesasDTOList ){

        boolean isInsert = false;

        try {

            // Borra todas las mesas de la tabla
            db.delete("mesa", null, null);

            MesaDTO mesa;
            ContentValues contenidoMesa;

            for (int i = 0; i < mesasDTOList.size(); i++) {

                mesa = mesasDTOList.get(i);

                contenidoMesa = new ContentValues();
                contenidoMesa.put("id_mesa", mesa.getId_mesa() );
                contenidoMesa.put("nombre", mesa.getNombre() );
                contenidoMesa.put("id_tipo_mesa", mesa.getId_tipo_mesa() );
                contenidoMesa.put("orden", mesa.getOrden() );
                contenidoMesa.put("color", mesa.getColor() );
                contenidoMesa.put("sincronizado", mesa.getSincronizado() );

                long insertado = db.insert("mesa", null, contenidoMesa);

                // Se actualiza el valor si la inserción fue satisfactoria
                if (insertado > 0) {
                    isInsert = true;
                }else{
                    isInsert = false;
                }
            }
        }catch ( SQLException ex ){

            Log.e("MesasDAO", "insertMesa" + ex.getMessage() );
        }

        return isInsert;
    }

    /**
     * update returns the number of rows changed, so an unknown id gives 0 and false.
     */
    public boolean updateNombreMesa( String idMesa, String nombre, SQLiteDatabase db ){

        boolean isUpdate = false;

        try{

            ContentValues contenidoMesa = new ContentValues();
            contenidoMesa.put("nombre",nombre);

            long updated = db.update("mesa", contenidoMesa,"id_mesa=?", new String[]{ idMesa });

            if (updated > 0) {
                isUpdate = true;
            }else{
                isUpdate = false;
            }

        }catch ( SQLException ex ){

            Log.e("MesaDAO", "updateNombreMesa " + ex.getMessage() );

        }

        return  isUpdate;

    }
}
