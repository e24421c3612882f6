/*
 * Stores and reads one boolean under key CHECK in the "first" preferences file; check() yields
 * true until setFirst writes a value.
 */
package com.dorlaza.comandasoft;

import android.content.Context;
import android.content.SharedPreferences;

public class Intromanager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;

    /**
     * Intromanager ->constructor
     * @param con ->Intromanager context
     */
    public Intromanager(Context con)
    {
        context = con;
        pref = context.getSharedPreferences("first", Context.MODE_PRIVATE);
        // One editor is created here and reused by every setFirst call.
        editor = pref.edit();
    }

    public void setFirst(Boolean isFirst){
        editor.putBoolean("CHECK",isFirst);
        // commit() persists the value synchronously before returning.
        editor.commit();
    }

    public boolean check()
    {
        return  pref.getBoolean("CHECK",true);  // By default its true
    }
}
