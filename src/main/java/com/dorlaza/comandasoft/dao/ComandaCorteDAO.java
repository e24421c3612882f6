/*
 * Creates, reads and closes rows of the comanda_corte table, each holding start and end dates,
 * users and cash amounts, and reports per-article sales for one corte. insertCorte creates a row.
 * selectIdCorte finds it while abierto is 1, and updateFinCorte sets abierto to 0 so it is no
 * longer found. updateCorte only records efectivo_fin. Each method uses a database opened by the
 * caller and logs SQLExceptions instead of throwing them.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.ArticuloDetalleDTO;
import com.dorlaza.comandasoft.dto.ComandaCorteDTO;

import java.util.ArrayList;
import java.util.List;

public class ComandaCorteDAO {
    /**
     * Returns the id of an open corte (abierto = 1). If several are open, the last row read wins.
     * An empty string means none is open or the query failed.
     */
    public String selectIdCorte (SQLiteDatabase db) {
        String idCorte = "";

        try {
            String query = "SELECT id_corte FROM comanda_corte WHERE abierto=?";

            Cursor cursor = db.rawQuery(query, new String[]{"1"});
            while (cursor.moveToNext()){
                idCorte = cursor.getString(0);
            }
            cursor.close();

        }catch (SQLException ex){
            Log.e("ComandaCorteDAO", "selectIdCorte" + ex.getMessage());
        }
        return idCorte;
    }

    /**
     * Columns are read by position from SELECT *, so the table order must match these ten setters.
     * An unknown id returns a new DTO with default field values rather than null.
     */
    public ComandaCorteDTO selectCorte (SQLiteDatabase db, String idCorte){
        ComandaCorteDTO dto = new ComandaCorteDTO();

        String query = "SELECT * FROM comanda_corte WHERE id_corte=?";
        try{
            Cursor cursor = db.rawQuery(query, new String[]{idCorte});

            while (cursor.moveToNext()){
                dto.setIdCorte(cursor.getString(0));
                dto.setIdTienda(cursor.getString(1));
                dto.setIdTerminal(cursor.getString(2));
                dto.setFechaInicio(cursor.getString(3));
                dto.setFechaFin(cursor.getString(4));
                dto.setEfectivoInicio(cursor.getFloat(5));
                dto.setEfectivoFin(cursor.getFloat(6));
                dto.setIdUsuarioInicio(cursor.getString(7));
                dto.setIdUsuarioFin(cursor.getString(8));
                dto.setAbierto(cursor.getInt(9));
            }
            cursor.close();

        } catch (SQLException ex){
            Log.e("ComandaCorteDAO", "selectCorte" + ex.getMessage());
        }

        return dto;
    }

    /**
     * Totals each article sold under one corte, quantity and quantity times price, with the
     * largest quantity first. The WHERE on d.id_corte drops lines with no matching comanda even
     * though the join is LEFT. No status filter is applied, so lines of every status count.
     * Example: lines of 2 at 10 and 3 at 10 give cantidad 5 and precio 50. The name is null when
     * the article row is missing.
     */
    public List<ArticuloDetalleDTO> selectArticuloDetalle (String idCorte, SQLiteDatabase db) {
        List<ArticuloDetalleDTO> articuloDetalleDTOS = new ArrayList<>();

        String query = "SELECT a.nombre, SUM(c.cantidad) AS cant, SUM(c.cantidad * c.precio) AS precio " +
                "FROM comanda_articulo AS c " +
                "LEFT JOIN articulo AS a ON c.id_articulo = a.id_articulo " +
                "LEFT JOIN comanda AS d ON c.id_comanda = d.id_comanda " +
                "WHERE d.id_corte = ? " +
                "GROUP BY c.id_articulo ORDER BY cant DESC";

        try {
            Cursor cursor = db.rawQuery(query, new String[]{idCorte});
            while (cursor.moveToNext()){
                ArticuloDetalleDTO dto = new ArticuloDetalleDTO();
                dto.setArticulo(cursor.getString(0));
                // The summed quantity is read as an int.
                dto.setCantidad(cursor.getInt(1));
                dto.setPrecio(cursor.getFloat(2));

                articuloDetalleDTOS.add(dto);
            }
            cursor.close();
        } catch (SQLException ex){
            Log.e("ComandaCorteDAO", "selectArticuloDetalle " + ex.getMessage());
        }
        return articuloDetalleDTOS;
    }

    /**
     * Copies every DTO field into a new row, sincronizado included. insert returns -1 instead of
     * throwing on a constraint failure, and that becomes false here.
     */
    public boolean insertCorte (SQLiteDatabase db, ComandaCorteDTO dto) {
        boolean exito = false;
        ContentValues contenido = new ContentValues();

        contenido.put("id_corte", dto.getIdCorte());
        contenido.put("id_tienda", dto.getIdTienda());
        contenido.put("id_terminal", dto.getIdTerminal());
        contenido.put("fecha_inicio", dto.getFechaInicio());
        contenido.put("fecha_fin", dto.getFechaFin());
        contenido.put("efectivo_inicio", dto.getEfectivoInicio());
        contenido.put("efectivo_fin", dto.getEfectivoFin());
        contenido.put("id_usuario_inicio", dto.getIdUsuarioInicio());
        contenido.put("id_usuario_fin", dto.getIdUsuarioFin());
        contenido.put("abierto", dto.getAbierto());
        contenido.put("sincronizado", dto.getSincronizado());

        try{
            exito = db.insert("comanda_corte", null, contenido) > 0 ? true : false;
        }catch (SQLException ex) {
            Log.e("ComandaCorteDAO", "insertCorte" + ex.getMessage());
        }
        return exito;
    }

    /**
     * Only efectivo_fin changes; abierto is left as it is, so the corte stays open.
     */
    public boolean updateCorte (SQLiteDatabase db, String idCorte, float efectivoFin) {
        boolean exito = false;
        try {
            ContentValues contenido = new ContentValues();

            contenido.put("efectivo_fin", efectivoFin);

            exito = db.update("comanda_corte", contenido, "id_corte=?",
                    new String[]{idCorte}) > 0 ? true : false;

        }catch (SQLException ex) {
            Log.e("ComandaCorteDAO", "updateCorte" + ex.getMessage());
        }
        return exito;
    }

    /**
     * Closes the corte by recording the end date and user and setting abierto to 0, after which
     * selectIdCorte no longer returns it. Returns false for an unknown id.
     */
    public boolean updateFinCorte(SQLiteDatabase db, String idCorte,
                                  String fecha, String idUsuario) {
        boolean exito = false;

        try {
            ContentValues contenido = new ContentValues();

            contenido.put("fecha_fin", fecha);
            contenido.put("id_usuario_fin", idUsuario);
            contenido.put("abierto", 0);

            exito = db.update("comanda_corte", contenido, "id_corte=?",
                    new String[]{idCorte}) > 0 ? true : false;

        }catch (SQLException ex){
            Log.e("ComandaCorteDAO", "updateFinCorte" + ex.getMessage());
        }

        return exito;
    }


}
