package com.dorlaza.comandasoft.delegate;

import android.database.sqlite.SQLiteDatabase;

public class PortadaDelegate {

    /**
     * Ignores both arguments and never touches db. Every call returns the same literal.
     */
    public String getPropiedad(SQLiteDatabase db, String idPropiedad){
        return  "";
    }
}
