/*
 * Reads and writes rows of the SQLite articulo table, and joins it with menu_articulo to build the
 * article list shown when filling one menu. Every method takes an already opened SQLiteDatabase
 * from the caller and neither opens nor closes it, so the caller owns its lifetime. Cursor columns
 * are mapped by position into DTOs. When no row matches or an SQLException is caught and logged,
 * lookups fall back to an empty string, 0 or an empty list, and writes return false.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.ArticuloDTO;
import com.dorlaza.comandasoft.dto.MenuDTO;
import com.dorlaza.comandasoft.dto.ProductosSeleccionDTO;

import java.util.ArrayList;
import java.util.List;

public class ArticuloDAO {
    /**
     * Returns the name of the article with the given id; the loop keeps the last matching row, and
     * an empty string comes back when none matches or the query fails.
     */
    public String selectNombreArticulo (SQLiteDatabase db, String idArticulo) {
        String nombre = "";

        try {
            String query = "SELECT nombre FROM articulo WHERE id_articulo =?";

            Cursor cursor = db.rawQuery(query, new String[]{idArticulo});
            while (cursor.moveToNext()){
                nombre = cursor.getString(0);
            }
            cursor.close();
        }catch (SQLException ex) {
            Log.e("ArticuloDAO", "selectNombreArticulo" + ex.getMessage());
        }
        return nombre;
    }

    /**
     * The id passed in is bound to id_menu. Join c holds only the links to that menu, join m holds
     * links to any menu, and IFNULL turns a missing link into 'vacio'. The WHERE keeps articles
     * already in this menu or in no menu at all. Example for menu 3: article A linked to 3 and
     * article B linked nowhere are kept, while C, linked only to menu 5, is dropped.
     */
    public List<ProductosSeleccionDTO> selectMenuAgregar(String idCategoria, SQLiteDatabase db) {
        List<ProductosSeleccionDTO> dtos = new ArrayList<>();
        try {
            String query = "SELECT a.id_articulo, a.nombre, a.imagen, a.activo, "+
                           "IFNULL(c.id_articulo, 'vacio') AS id, " +
                           "IFNULL(m.id_articulo, 'vacio') AS id_m FROM articulo AS a "+
                           "LEFT JOIN (SELECT * FROM menu_articulo WHERE id_menu = ?) AS c " +
                           "ON a.id_articulo = c.id_articulo " +
                           "LEFT JOIN menu_articulo AS m ON a.id_articulo = m.id_articulo "+
                           "WHERE id != 'vacio' OR id_m = 'vacio' ORDER BY nombre";
            Cursor cursor = db.rawQuery(query, new String[]{idCategoria});

            while (cursor.moveToNext()){
                ProductosSeleccionDTO dto = new ProductosSeleccionDTO();
                // The article id goes into the DTO's id_menu field.
                dto.setId_menu(cursor.getString(0));
                dto.setNombre(cursor.getString(1));
                dto.setIcono(cursor.getString(2));
                dto.setActivo(cursor.getInt(3));
                // Column 4 is the link to the requested menu, so in the example only A comes back
                // selected.
                dto.setSeleccionado(cursor.getString(4).equals("vacio")? false : true);
                dtos.add(dto);
            }
            cursor.close();

        } catch (SQLException e) {
            Log.e("ArticuloDAO", "selectMenuAgregar");
        }
        return dtos;
    }

    /**
     * Returns the tiempo column of the article, or 0 when the id matches no row or the query
     * fails.
     */
    public int selectTiempoArticulo (SQLiteDatabase db, String idArticulo){
        int tiempo = 0;
        try{
            String query = "SELECT tiempo FROM articulo WHERE id_articulo=?";

            Cursor cursor = db.rawQuery(query, new String[]{idArticulo});
            while (cursor.moveToNext()){
                tiempo = cursor.getInt(0);
            }
            cursor.close();

        }catch (SQLException ex){
            Log.e("ArticuloDAO", "selectTiempoArticulo" + ex.getMessage());
        }
        return tiempo;
    }

    /**
     * Reads columns by position from SELECT *, so the column order of articulo must stay id, name,
     * image, sincronizado, active.
     */
    public List<MenuDTO> selectMenuArticulos(String activo, SQLiteDatabase db){
        List<MenuDTO> menuDTOs = new ArrayList<>();
        String query = "SELECT * FROM articulo WHERE activo = ? ORDER BY nombre";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{activo});
            while (cursor.moveToNext()){
                MenuDTO dto = new MenuDTO();
                dto.setId_menu(cursor.getString(0));
                dto.setNombre(cursor.getString(1));
                dto.setIcono(cursor.getString(2));
                // Every entry gets the same fixed ARGB colour, whose 00 alpha makes it fully
                // transparent; column 3 is not read.
                dto.setColor("#00ffffff");
                dto.setActivo(cursor.getInt(4));

                menuDTOs.add(dto);
            }
            cursor.close();
        }catch (SQLException ex){
            Log.e("ArticuloDAO", "selectMenuArticulo" + ex.getMessage());
        }

        return menuDTOs;
    }

    /**
     * Inserts the article with sincronizado forced to 0, whatever the DTO holds.
     * SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure such as a
     * duplicate id, and the row-id check turns that into false.
     */
    public boolean insertArticulo (ArticuloDTO dto, SQLiteDatabase db) {
        boolean exito = false;

        try{
            ContentValues contenido = new ContentValues();

            contenido.put("id_articulo", dto.getId_articulo());
            contenido.put("nombre", dto.getNombre());
            contenido.put("imagen", dto.getImagen());
            contenido.put("sincronizado", 0);
            contenido.put("activo", dto.getActivo());

            exito = db.insert("articulo", null, contenido) > 0 ? true : false;

        }catch (SQLException ex){
            Log.e("ArticuloDAO", "insertArticulo " + ex.getMessage());

        }
        return exito;
    }

    /**
     * Overwrites the name, image and active flag of the matching row and leaves the id and
     * sincronizado untouched. An unknown id changes no rows and gives false.
     */
    public boolean updateArticulo(ArticuloDTO dto, SQLiteDatabase db){
        boolean exito = false;
        try{
            ContentValues contenido = new ContentValues();

            contenido.put("nombre", dto.getNombre());
            contenido.put("imagen", dto.getImagen());
            contenido.put("activo", dto.getActivo());

            exito = db.update("articulo", contenido, "id_articulo = ?",
                    new String[]{dto.getId_articulo()}) > 0? true : false;

        }catch (SQLException ex){
            Log.e("ArticuloDAO", "updateArticulo" + ex.getMessage());
        }

        return exito;
    }
}
