/*
 * Manages menu_articulo, the link table that places articles in a menu (category) with an orden
 * and an activo flag, using the caller's open database. insertMenuArticulo adds one link only when
 * it is missing, while insertMenuArticulos replaces a category's whole set with the selected
 * items, numbered from 0. Errors are logged and reported as false or as an empty DTO.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.MenuArticuloDTO;
import com.dorlaza.comandasoft.dto.ProductosSeleccionDTO;

import java.util.List;

public class MenuArticuloDAO {

    /**
     * Returns the link row for the category and article, or a DTO with no fields set when none
     * matches; errors are logged under the tag ArticuloDAO.
     */
    public MenuArticuloDTO selectMenuArticulo(String idCategoria, String idProducto, SQLiteDatabase db) {
        MenuArticuloDTO dto = new MenuArticuloDTO();
        try {
            String query = "SELECT id_menu, id_articulo, orden, activo FROM menu_articulo WHERE id_menu = ? AND id_articulo =?";
            Cursor cursor = db.rawQuery(query, new String[]{idCategoria, idProducto});

            while (cursor.moveToNext()) {
                dto.setId_menu(cursor.getString(0));
                dto.setId_articulo(cursor.getString(1));
                dto.setOrden(cursor.getInt(2));
                dto.setActivo(cursor.getInt(3));

            }

            cursor.close();
        } catch (SQLException ex) {
            Log.e("ArticuloDAO", "selectNombreArticulo" + ex.getMessage());
        }
        return dto;
    }

    /**
     * The article id is taken from the DTO's getId_menu, both for the existence check and for
     * id_articulo. When the pair already exists nothing is written and false is returned, so false
     * means either a duplicate or a failed insert.
     */
    public boolean insertMenuArticulo(ProductosSeleccionDTO dto, String idCategoria, int orden, SQLiteDatabase db) {
        boolean exito = false;

        try{
            String query = "SELECT id_articulo FROM menu_articulo WHERE id_menu = ? AND id_articulo = ?";
            Cursor cursor = db.rawQuery(query, new String[]{idCategoria, dto.getId_menu()});

            if (!cursor.moveToNext()) {
                ContentValues contenido = new ContentValues();
                contenido.put("id_menu", idCategoria);
                contenido.put("id_articulo", dto.getId_menu());
                contenido.put("orden", orden);
                contenido.put("activo", 1);
                contenido.put("sincronizado", 0);

                long v = db.insert("menu_articulo", null, contenido);

                if (v > 0) {
                    exito = true;
                } else {
                    exito = false;
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Log.e("MenuArticuloDAO", "insertMenuArticulo"+ex.getMessage());
        }
        return exito;
    }


    /**
     * Deletes every link of the category first, then inserts one row per selected DTO in list
     * order; the returned flag reflects only the last insert and stays false when nothing is
     * selected. No transaction is opened here, so the delete and the inserts are all-or-nothing
     * only if the caller wraps the call in one.
     */
    public boolean insertMenuArticulos(List<ProductosSeleccionDTO> dtos, String idCategoria, SQLiteDatabase db) {
        boolean exito = false;

        try{

            db.delete("menu_articulo", "id_menu = ?", new String[]{idCategoria});

            int orden = 0;
            for (ProductosSeleccionDTO dto : dtos) {
                if (dto.isSeleccionado()) {
                    ContentValues contenido = new ContentValues();
                    contenido.put("id_menu", idCategoria);
                    contenido.put("id_articulo", dto.getId_menu());
                    contenido.put("orden", orden);
                    contenido.put("activo", 1);
                    contenido.put("sincronizado", 0);

                    // orden advances only for selected items, so the numbering has no gaps; e.g.
                    // selections at list positions 1 and 3 get orden 0 and 1.
                    orden++;
                    long v = db.insert("menu_articulo", null, contenido);

                    if (v > 0) {
                        exito = true;
                    } else {
                        exito = false;
                    }
                }
            }

        } catch (SQLException ex) {
            Log.e("MenuArticuloDAO", "insertMenuArticulo"+ex.getMessage());
        }
        return exito;
    }
}
