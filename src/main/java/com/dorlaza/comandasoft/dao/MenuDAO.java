/*
 * Reads and edits the menu table of categories and reads the articles linked to them through
 * menu_articulo. The query methods build DTOs from the caller's open database, and the
 * configuration methods insert or update one menu row from a MenuDTO. Errors are logged and give
 * an empty list, an empty string or false.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorlaza.comandasoft.dto.ArticuloDTO;
import com.dorlaza.comandasoft.dto.MenuDTO;

import java.util.ArrayList;
import java.util.List;

public class MenuDAO {

    /**
     * activo is passed as a string bind value, e.g. "1". SELECT * is mapped by position, so this
     * relies on the column order id_menu, nombre, orden, icono, color, activo, impresora,
     * sincronizado; the list is sorted by orden.
     */
    public List<MenuDTO> selectMenu(String activo,SQLiteDatabase db){

        List<MenuDTO> menuDTOList = new ArrayList<MenuDTO>();
        try {
            String query = "SELECT * FROM menu WHERE activo=? ORDER BY orden";
            Cursor cursor = db.rawQuery(query,new String[]{activo});

            while (cursor.moveToNext()){
                MenuDTO menuDTO = new MenuDTO();

                menuDTO.setId_menu(cursor.getString(0));
                menuDTO.setNombre(cursor.getString(1));
                menuDTO.setOrden(cursor.getInt(2));
                menuDTO.setIcono(cursor.getString(3));
                menuDTO.setColor(cursor.getString(4));
                menuDTO.setActivo(cursor.getInt(5));
                menuDTO.setImpresora(cursor.getString(6));
                menuDTO.setSincronizado(cursor.getInt(7));

                menuDTOList.add(menuDTO);
            }

            cursor.close();

        }
        catch (SQLException ex){
            Log.e("MenuDAO","selectMenu "+ex.getMessage());
        }
        return menuDTOList;
    }

    /**
     * Joins articulo with menu_articulo to list the articles linked to one category; the query has
     * no ORDER BY, so the list follows whatever order SQLite returns, not the link's orden.
     */
    public List<ArticuloDTO> selectMenuArticulo(SQLiteDatabase db, String idCategoria){
        List<ArticuloDTO> articuloDTOList = new ArrayList<ArticuloDTO>();

        try {
            String query = "SELECT a.id_articulo, a.nombre, a.imagen FROM articulo AS a " +
                           "JOIN menu_articulo AS m ON a.id_articulo = m.id_articulo WHERE m.id_menu = ? ";
            Cursor cursor = db.rawQuery(query,new String[]{idCategoria});

            while (cursor.moveToNext()){
                ArticuloDTO articuloDTO = new ArticuloDTO();
                articuloDTO.setId_articulo(cursor.getString(0));
                articuloDTO.setNombre(cursor.getString(1));
                articuloDTO.setImagen(cursor.getString(2));

                articuloDTOList.add(articuloDTO);
            }

            cursor.close();
        }
        catch (SQLException ex){
            Log.e("MenuDAO","selectMenuArticulo "+ex.getMessage());
        }

        return articuloDTOList;
    }

    /**
     * The scalar subquery finds the menu the article is linked to; if the article is linked to
     * several menus, SQLite compares against the first id the subquery yields, and an article in
     * no menu gives the empty string.
     */
    public String selectColorArticulo(SQLiteDatabase db, String idArticulo){
        String color = "";

        try{
            String query = "SELECT color FROM menu WHERE id_menu = (SELECT id_menu FROM menu_articulo WHERE id_articulo=?)";
            Cursor cursor = db.rawQuery(query, new String[]{idArticulo});

            while (cursor.moveToNext()){
                color = cursor.getString(0);
            }
            cursor.close();
        }
        catch (SQLException ex){
            Log.e("MenuDAO","selectColorArticulo" + ex.getMessage());
        }

        return color;
    }

//    ##################################################################
//    #########           MÉTODOS PARA LAS CONFIGURACIONES   ###########
//    ##################################################################

    public boolean insertMenu(MenuDTO dto, SQLiteDatabase db){
        // New menus always get orden 1 and an empty impresora, whatever the DTO holds, and start
        // with sincronizado 0; insert returns -1 on failure, such as a constraint conflict, which
        // gives false.
        boolean exito = false;
        try {
            ContentValues contenido = new ContentValues();

            contenido.put("id_menu",dto.getId_menu());
            contenido.put("nombre",dto.getNombre());
            contenido.put("orden",1);
            contenido.put("icono",dto.getIcono());
            contenido.put("color",dto.getColor());
            contenido.put("activo",dto.getActivo());
            contenido.put("impresora","");
            contenido.put("sincronizado",0);

            long c = db.insert("menu",null, contenido);

            if (c > 0)
                exito = true;
            else
                exito = false;

        }
        catch (SQLException ex){
            Log.e("MenuDAO","insertMenu "+ex.getMessage());
        }
        return exito;
    }

    /**
     * Updates the menu matched by id_menu, resetting impresora to the empty string and leaving
     * orden and sincronizado as stored; false means no row had that id.
     */
    public boolean updateMenu(MenuDTO dto, SQLiteDatabase db){
        boolean exito = false;
        try {
            ContentValues contenido = new ContentValues();
            contenido.put("nombre",dto.getNombre());
            contenido.put("icono",dto.getIcono());
            contenido.put("color",dto.getColor());
            contenido.put("activo",dto.getActivo());
            contenido.put("impresora","");

            long c = db.update("menu",contenido,"id_menu = ?",new String[]{dto.getId_menu()});

            if (c > 0)
                exito = true;
            else
                exito = false;

        }
        catch (SQLException ex){
            Log.e("MenuDAO","updateMenu "+ex.getMessage());
        }

        return exito;
    }
}
