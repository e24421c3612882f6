/*
 * Stores the order lines of a comanda in the SQLite comanda_articulo table. It adds and changes
 * lines, soft-deletes all lines of a comanda, and reads lines back for display, per-article checks
 * and sales totals. id_estatus drives the flow: the per-article lookups search only status 1,
 * removeComandaArticulo marks lines with 4, and selectPedidos hides every line with 4. The caller
 * passes in an open SQLiteDatabase and keeps ownership of it, and SQLExceptions are logged and
 * turned into empty results, false, 0 or -1.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.ComandaArticuloDTO;

import java.util.ArrayList;
import java.util.List;

public class ComandaArticuloDAO {

    /**
     * Returns the visible lines of one comanda, ordered by status and then by line id. Columns are
     * read by position from SELECT *, so the table must keep the order id_comanda,
     * id_comanda_articulo, id_articulo, cantidad, id_estatus, precio, inicio, fin, sincronizado.
     */
    public List<ComandaArticuloDTO> selectPedidos(SQLiteDatabase db, String idComanda) {
        List<ComandaArticuloDTO> pedidoTotal = new ArrayList<>();
        try {
            String query = "SELECT * FROM comanda_articulo WHERE id_comanda =? AND id_estatus != 4 ORDER BY id_estatus, id_comanda_articulo";

            Cursor cursor = db.rawQuery(query, new String[]{idComanda});
            while (cursor.moveToNext()) {
                ComandaArticuloDTO pedidoPorPersona = new ComandaArticuloDTO();
                pedidoPorPersona.setId_comanda(cursor.getString(0));
                pedidoPorPersona.setId_comanda_articulo(cursor.getInt(1));
                pedidoPorPersona.setId_articulo(cursor.getString(2));
                pedidoPorPersona.setCantidad(cursor.getFloat(3));
                pedidoPorPersona.setId_estatus(cursor.getInt(4));
                pedidoPorPersona.setPrecio(cursor.getFloat(5));
                pedidoPorPersona.setInicio(cursor.getString(6));
                pedidoPorPersona.setFin(cursor.getString(7));
                pedidoPorPersona.setSincronizado(cursor.getInt(8));

                pedidoTotal.add(pedidoPorPersona);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ComandaDAO", "selectPedido" + ex.getMessage());
        }
        return pedidoTotal;
    }

    /**
     * Ranks the ten articles with the highest summed quantity, counting only lines with status 2
     * inside comandas with status 6. The DTO's cantidad holds the summed quantity, and its precio
     * holds the summed amount rather than a unit price. Example: lines of one article with
     * quantity 2 at 10 and quantity 1 at 12 give cantidad 3 and precio 32.
     */
    public List<ComandaArticuloDTO> selectProductosVendidos(SQLiteDatabase db) {
        List<ComandaArticuloDTO> dtoList = new ArrayList<>();
        String query = "SELECT id_articulo, SUM(cantidad) AS total, SUM(precio*cantidad) AS importe " +
                "FROM comanda_articulo AS a INNER JOIN comanda AS c on c.id_comanda=a.id_comanda " +
                "WHERE c.id_estatus = 6 AND a.id_estatus = 2 GROUP BY id_articulo ORDER BY total DESC LIMIT 10";

        try {
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                ComandaArticuloDTO dto = new ComandaArticuloDTO();
                dto.setId_articulo(cursor.getString(0));
                dto.setCantidad(cursor.getFloat(1));
                dto.setPrecio(cursor.getFloat(2));

                dtoList.add(dto);
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ComandaArticuloDAO", "selectProductosVendidos" + ex.getMessage());
        }
        return dtoList;
    }

    /**
     * Fills the given DTO from the first status-1 line of its article, in any comanda, and returns
     * that same object. When no line matches, the DTO comes back with the values it already had.
     */
    public ComandaArticuloDTO selectComandaArticulo(ComandaArticuloDTO dto, SQLiteDatabase db) {
        String query = "SELECT id_comanda_articulo, cantidad, inicio, precio " +
                "FROM comanda_articulo WHERE id_articulo = ? AND id_estatus = 1";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{dto.getId_articulo()});

            if (cursor.moveToNext()) {
                dto.setId_comanda_articulo(cursor.getInt(0));
                dto.setCantidad(cursor.getFloat(1));
                dto.setInicio(cursor.getString(2));
                dto.setPrecio(cursor.getFloat(3));
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ComandaArticuloDAO", "selectCantidadArticulo " + ex.getMessage());
        }
        return dto;

    }

    /**
     * Returns the quantity of the first status-1 line for the article, read as an int, or 0 when
     * there is none or the query fails.
     */
    public int selectCantidadArticulo (String idArticulo, SQLiteDatabase db) {
        int cantidad = 0;
        String query = "SELECT cantidad FROM comanda_articulo WHERE id_articulo = ? AND id_estatus = 1";

        try {
            Cursor cursor = db.rawQuery(query, new String[]{idArticulo});

            if(cursor.moveToNext()) {
                cantidad = cursor.getInt(0);
            }
            cursor.close();
        }catch (SQLException ex) {
            Log.e("ComandaArticuloDAO", "selectCantidadArticulo " + ex.getMessage());
        }
        return  cantidad;
    }
    /**
     * True when at least one status-1 line exists for the article. It uses the same filter as
     * selectComandaArticulo and selectCantidadArticulo, so a true here means those two find a row.
     */
    public boolean isPedido(String idArticulo, SQLiteDatabase db) {
        boolean exito = false;

        String query = "SELECT * FROM comanda_articulo WHERE id_articulo = ? AND id_estatus = 1";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{idArticulo});
            if (cursor.moveToNext()) {
                exito = true;
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("ComandaArticuloDAO", "idPedido " + ex.getMessage());
        }
        return exito;
    }

    /**
     * Inserts a line with sincronizado forced to 0 and returns a line id. It returns -1 when the
     * insert fails or throws.
     */
    public int insertPedido(SQLiteDatabase db, ComandaArticuloDTO comandaArticuloDTO) {
        boolean exito = true;
        int id = -1;
        try {
            ContentValues contenido = new ContentValues();
            contenido.put("id_comanda", comandaArticuloDTO.getId_comanda());
            contenido.put("id_articulo", comandaArticuloDTO.getId_articulo());
            contenido.put("cantidad", comandaArticuloDTO.getCantidad());
            contenido.put("id_estatus", comandaArticuloDTO.getId_estatus());
            contenido.put("precio", comandaArticuloDTO.getPrecio());
            contenido.put("inicio", comandaArticuloDTO.getInicio());
            contenido.put("fin", comandaArticuloDTO.getFin());
            contenido.put("sincronizado", 0);

            exito = db.insert("comanda_articulo", null, contenido) > 0 ? true : false;

            // After a successful insert, all line ids of the same comanda are read, and the id
            // from the last row the cursor yields is kept.
            if (exito) {
                String query = "SELECT id_comanda_articulo FROM comanda_articulo WHERE id_comanda=?";
                Cursor cursor = db.rawQuery(query, new String[]{comandaArticuloDTO.getId_comanda()});

                while (cursor.moveToNext()) {
                    id = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (SQLException ex) {
            Log.e("ComandaArticuloDAO", "insertPedido" + ex.getMessage());
        }
        return id;
    }

    /**
     * Rewrites every field except id_comanda and sincronizado on the line whose
     * id_comanda_articulo matches. String.format turns the int id into the string selection
     * argument. Returns true only if a row changed.
     */
    public boolean updateComandaArticulo(SQLiteDatabase db, ComandaArticuloDTO comandaArticuloDTO) {
        boolean exito = false;
        try {
            ContentValues contenido = new ContentValues();

            contenido.put("id_articulo", comandaArticuloDTO.getId_articulo());
            contenido.put("cantidad", comandaArticuloDTO.getCantidad());
            contenido.put("id_estatus", comandaArticuloDTO.getId_estatus());
            contenido.put("precio", comandaArticuloDTO.getPrecio());
            contenido.put("inicio", comandaArticuloDTO.getInicio());
            contenido.put("fin", comandaArticuloDTO.getFin());

            exito = db.update("comanda_articulo", contenido, "id_comanda_articulo=?",
                    new String[]{String.format("%s",
                            comandaArticuloDTO.getId_comanda_articulo())}) > 0 ? true : false;

        } catch (SQLException ex) {
            Log.e("ComandaArticuloDAO", "updateComandaArticulo" + ex.getMessage());
        }
        return exito;
    }

    /**
     * Soft-deletes all lines of a comanda by setting id_estatus to 4 instead of removing rows,
     * which is what makes selectPedidos skip them. Returns false when the comanda has no lines.
     */
    public boolean removeComandaArticulo(SQLiteDatabase db, String idComanda) {
        boolean exito = false;

        try {
            ContentValues contenido = new ContentValues();
            contenido.put("id_estatus", 4);

            exito = db.update("comanda_articulo", contenido, "id_comanda=?",
                    new String[]{idComanda}) > 0 ? true : false;
        } catch (SQLException ex) {
            Log.e("ComArticulo", "removeComaArticulo" + ex.getMessage());
        }
        return exito;
    }
}
