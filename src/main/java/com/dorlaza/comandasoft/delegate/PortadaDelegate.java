package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

import com.dorlaza.comandasoft.dao.ConfiguracionDAO;

public class PortadaDelegate {

    /**
     * The value of the property, or an empty string when the id is not found.
     */
    public String getPropiedad(SQLiteDatabase db, String idPropiedad){
        return new ConfiguracionDAO().selectPropiedad(db, idPropiedad);
    }
}
