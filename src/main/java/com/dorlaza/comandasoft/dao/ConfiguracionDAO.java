/*
 * Reads and edits the propiedad, configuracion_carta and ticket tables, which hold settings and
 * the lines printed on tickets. As in the other DAOs, the caller passes an open SQLiteDatabase,
 * and errors are logged and turned into an empty string, an empty list, 0 or false. Ticket lines
 * carry an orden used for sorting: selectOrdenTicket supplies the current maximum, and
 * insertTicket, when adding a header line, moves the row whose texto is 'LINEA' to just after the
 * new one.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.PropiedadDTO;
import com.dorlaza.comandasoft.dto.TicketDTO;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracionDAO {

    /**
     * Returns the nombre column of the property, which this class treats as its value; no match
     * gives the empty string, and if several rows matched, the last one read would win.
     */
    public String selectPropiedad(SQLiteDatabase db,String idPropiedad){
        String propiedad = "";
        String query = "SELECT nombre FROM propiedad WHERE id_propiedad=?";
        try {
            Cursor cursor = db.rawQuery(query,new String[]{idPropiedad});
            while (cursor.moveToNext()){
                propiedad = cursor.getString(0);
            }

            cursor.close();
        }
        catch (SQLException ex){
            Log.e("ConfiguracionDAO","selectPropiedad"+ex.getMessage());
        }

        return propiedad;
    }

    /**
     * Lists only rows with sistema 0. The columns land in shifted fields: id_propiedad goes into
     * nombre, the stored nombre into valor, and descripcion into descripcion.
     */
    public List<PropiedadDTO> selectPropiedades(SQLiteDatabase db){
        List<PropiedadDTO> propiedadDTOList = new ArrayList<PropiedadDTO>();

        String query = "SELECT id_propiedad, nombre, descripcion FROM propiedad WHERE sistema == 0";
        try {
            Cursor cursor = db.rawQuery(query,null);
            while (cursor.moveToNext()){
                PropiedadDTO dto = new PropiedadDTO();
                dto.setNombre(cursor.getString(0));
                dto.setValor(cursor.getString(1));
                dto.setDescripcion(cursor.getString(2));


                propiedadDTOList.add(dto);
            }

            cursor.close();
        }
        catch (SQLException ex){
            Log.e("ConfiguracionDAO","selectPropiedad "+ex.getMessage());
        }

        return propiedadDTOList;
    }

    /**
     * Collects every valor for the given tipo; the query has no ORDER BY, so the list follows
     * whatever order SQLite returns.
     */
    public List<String> selectConfiguracionCarta(String tipo,SQLiteDatabase db){
        List<String> valor = new ArrayList<String>();

        String query = "SELECT valor FROM configuracion_carta WHERE tipo = ?";
        try {
            Cursor cursor = db.rawQuery(query,new String[]{tipo});
            while (cursor.moveToNext()){

                valor.add(cursor.getString(0));
            }

            cursor.close();
        }
        catch (SQLException ex){
            Log.e("ConfiguracionDAo","selectConfiguracionCarta "+ex.getMessage());
        }

        return valor;
    }

    /**
     * SELECT * is read by position, so this mapping holds only while the ticket columns are
     * id_ticket, texto, encabezado, orden and sincronizado, in that order; rows come back sorted
     * by orden.
     */
    public List<TicketDTO> selectTicket(SQLiteDatabase db){
        List<TicketDTO> dtoList = new ArrayList<TicketDTO>();
        String query = "SELECT * FROM ticket ORDER BY orden";

        try {
            Cursor cursor = db.rawQuery(query,null);
            while (cursor.moveToNext()){

                TicketDTO dto = new TicketDTO();

                dto.setIdTicket(cursor.getString(0));
                dto.setTexto(cursor.getString(1));
                dto.setEncabezado(cursor.getInt(2));
                dto.setOrden(cursor.getInt(3));
                dto.setSincronizado(cursor.getInt(4));

                dtoList.add(dto);
            }

            cursor.close();

        }
        catch (SQLException ex){
            Log.e("ConfiguracionDAO","selectTicket "+ex.getMessage());
        }

        return dtoList;
    }

    /**
     * With top equal to 1, returns the highest orden among header lines (encabezado 1); with any
     * other value, the highest orden over all lines.
     */
    public int selectOrdenTicket(int top, SQLiteDatabase db){
        int orden = 0;
        try{
            String query;
            Cursor cursor;
            if (top == 1) {
                query = "SELECT MAX(orden) FROM ticket WHERE encabezado=?";
                cursor = db.rawQuery(query, new String[]{top + ""});
            }
            else{
                query = "SELECT MAX(orden) FROM ticket";
                cursor = db.rawQuery(query, null);
            }

            while (cursor.moveToNext()){
                orden = cursor.getInt(0);
            }

            cursor.close();

        }
        catch (SQLException ex){
            Log.e("ConfiguracionDAO","selectOrdenTicket"+ex.getMessage());
        }
        return orden;

    }

    /**
     * Stores the line with sincronizado 0. For a header line (encabezado 1) it also sets the orden
     * of every row whose texto is 'LINEA' to the new orden plus 1; e.g. a header inserted at orden
     * 4 moves LINEA to 5, so it stays right after the headers. The returned flag reflects only the
     * insert, not that update.
     */
    public boolean insertTicket(TicketDTO dto, SQLiteDatabase db){

        boolean exito = false;
        ContentValues contenido = new ContentValues();

        contenido.put("id_ticket", dto.getIdTicket());
        contenido.put("texto", dto.getTexto());
        contenido.put("encabezado", dto.getEncabezado());
        contenido.put("orden",dto.getOrden());
        contenido.put("sincronizado",0);

        try {
            long v = db.insert("ticket",null,contenido);

            if (dto.getEncabezado() == 1){
                ContentValues cont = new ContentValues();
                cont.put("orden",dto.getOrden() + 1 );
                db.update("ticket",cont,"texto = 'LINEA'", null);
            }

            if (v > 0)
                exito = true;
            else
                exito = false;

        }
        catch (SQLException ex){
            Log.e("ConfiguracionDAO","insertTicket"+ex.getMessage());
        }
        return exito;
    }

    /**
     * Writes the new value into the nombre column, which is where selectPropiedad reads it; false
     * means no row had that id_propiedad.
     */
    public boolean updatePropiedad(SQLiteDatabase db, String idPropiedad, String propiedad){

        boolean exito = false;

        try {
            ContentValues contenido = new ContentValues();
            contenido.put("nombre",propiedad);

            long eq = db.update("propiedad",contenido,"id_propiedad=?",new String[]{idPropiedad});

            if (eq > 0)
                exito = true;
            else
                exito = false;
        }
        catch (SQLException ex){
            Log.e("ConfiguracioDAO","updatePropiedad"+ex.getMessage());
        }
        return exito;
    }

    /**
     * True when at least one row with that id_ticket was removed; the remaining lines keep their
     * orden values, so gaps in the numbering can appear.
     */
    public boolean deleteTicket(String id, SQLiteDatabase db){
        boolean exito = false;

        try {
            long n = db.delete("ticket", "id_ticket = ?",new String[]{id});
            if (n > 0)
                exito = true;
            else
                exito = false;
        }
        catch (SQLException ex){
            Log.e("ConfiguracionDAO","deleteTicket "+ex.getMessage());
        }

        return exito;
    }
}
