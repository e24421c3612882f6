/*
 * Opens the app's SQLite database through Android's SQLiteOpenHelper, which takes one of two paths
 * depending on the stored schema version. A new file goes to onCreate, which runs every Consulta
 * statement. An older file goes to onUpgrade, which steps through the changes of each later
 * version. Because a new file goes only through onCreate, the Consulta definitions must already
 * contain what the upgrade steps add, such as the sincronizado columns of case 3.
 */
package com.dorlaza.comandasoft.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLite extends SQLiteOpenHelper {

    private static final String TAG = "SQLite";
    /**
     * The version passed here is compared by the helper with the version stored in the file, and
     * that decides whether onCreate, onUpgrade or neither runs when the database is first opened.
     */
    public SQLite(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing statement stops the loop; it is logged and thrown on, so the creation is
        // rolled back and the database is not marked as being at the requested version.
        try{
            // Consulta.values() follows declaration order, so each table exists before its seed
            // INSERT runs.
            for(Consulta consulta : Consulta.values())
                db.execSQL(consulta.getConsulta());
        }catch(SQLException sqlite){
            Log.e(TAG + ".onCreate", sqlite.getMessage());
            throw sqlite;
        }catch(Exception ex) {
            Log.e(TAG + ".onCreate", ex.getMessage());
            throw ex;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version after oldVersion runs its case in turn, so going from 2 to 4 runs case 3
        // and then case 4.
        for (int version = oldVersion + 1; version <= newVersion; version++)
        switch (version){
            // Uses the update helpers on existing rows, so a key absent from the table matches
            // nothing and is left as it is.
            case 2:
                ContentValues cont = new ContentValues();
                cont.put("sistema", "0");
                cont.put("descripcion", "Da permisos de borrar pedidos y comandas");
                cont.put("uso", "Da permisos de borrar pedidos y comandas");
                db.update("propiedad", cont, "id_propiedad=?", new String[]{"CODIGO"});

                // A fresh ContentValues keeps CODIGO's sistema and descripcion off AGRUPAR. It can
                // then be reused for MOSTRAR_CANTIDAD, because put on the same key replaces uso
                // and no other key is held.
                cont = new ContentValues();
                cont.put("uso", "Activala para agrupar productos. Desactivala para agregar cada producto en una fila diferente");
                db.update("propiedad", cont, "id_propiedad=?", new String[]{"AGRUPAR"});
                cont.put("uso", "Activala para mostrar el cuadro de cantidad cada que se agrege un producto. Desactivala para mostrarlo sólo cuando presiones la cantidad en el pedido");
                db.update("propiedad", cont, "id_propiedad=?", new String[]{"MOSTRAR_CANTIDAD"});
                cont.put("uso", "Activala para mostrar el cuadro de cantidad cada que se agrege un producto. Desactivala para mostrarlo sólo cuando presiones la cantidad en el pedido");
                db.update("propiedad", cont, "id_propiedad=?", new String[]{"MOSTRAR_CANTIDAD"});
                break;
            case 3:
                // SQLite only lets ADD COLUMN add a NOT NULL column when it has a non-null
                // default, so existing rows get 0.
                db.execSQL("ALTER TABLE [propiedad] ADD COLUMN [sincronizado] Int NOT NULL DEFAULT '0'");
                db.execSQL("ALTER TABLE [comanda_pago] ADD COLUMN [sincronizado] Int NOT NULL DEFAULT '0'");
                db.execSQL("ALTER TABLE [tienda_forma_pago] ADD COLUMN [sincronizado] Int NOT NULL DEFAULT '0'");

                // cont is declared under case 2, but its scope is the whole switch block. Jumping
                // straight to this case skips that initialiser, so Java requires cont to be
                // assigned again before use.
                cont = new ContentValues();
                cont.put("descripcion", "Otorga permisos a tu personal para cancelar productos y comandas.");
                db.update("propiedad", cont, "id_propiedad=?", new String[]{"AGRUPAR"});

                // The old table is renamed, recreated from the current definition and reseeded
                // with defaults; the user's values of the settings that are not the system's are
                // copied back from the old table, and then the old copy is dropped. The earlier
                // AGRUPAR update on the old table does not carry over.
                db.execSQL("ALTER TABLE [propiedad] RENAME TO [propiedad_old]");
                db.execSQL(Consulta.CREA_TABLA_PROPIEDAD.getConsulta());
                // Unlike INSERTA_PROPIEDAD, this list has no COSTO row and seeds MOSTRAR_CANTIDAD
                // with 1; case 5 later sets that value to 0.
                db.execSQL("INSERT INTO [propiedad] " +
                        "([id_propiedad],[nombre],[descripcion],[sistema],[sincronizado])" +
                        "SELECT 'TERMINAL','','','1','0'" +
                        "UNION SELECT 'ID_TIENDA','TIENDA_PRINCIPAL','','1','0'"+
                        "UNION SELECT 'ID_TERMINAL','TR00001','','1','0'"+
                        "UNION SELECT 'ID_USUARIO','US00001','','1','0'"+
                        "UNION SELECT 'CATEGORIA_LIMIT','3','','1','0'"+
                        "UNION SELECT 'PRODUCTOS_LIMIT','20','','1','0'"+
                        "UNION SELECT 'MESERO','001','','1','0'"+
                        "UNION SELECT 'PROVEEDOR','','','1','0'"+
                        "UNION SELECT 'COLUMNAS','0','','1','0'"+
                        "UNION SELECT 'URL_CARGA','','','1','0'"+
                        "UNION SELECT 'URL_DESCARGA','','','1','0'"+
                        "UNION SELECT 'FTP','','','1','0'"+
                        "UNION SELECT 'FTP_USUARIO','','','1','0'"+
                        "UNION SELECT 'FTP_PASSWORD','','','1','0'"+
                        "UNION SELECT 'FTP_DIRECTORIO','','','1','0'"+
                        "UNION SELECT 'FTP_PUERTO','','','1','0'"+
                        "UNION SELECT 'LIMITE','4000','','1','0'"+
                        "UNION SELECT 'CODIGO','1234','Otorga permisos a tu personal para cancelar productos y comandas.','0','0'"+
                        "UNION SELECT 'AGRUPAR','1','Suma los productos al agregarlos varias veces en la comanda.','0','0'"+
                        "UNION SELECT 'MOSTRAR_CANTIDAD','1','Al agregar un producto muestra el cuadro de cantidad en la comanda.','0','0'");
                // The IN guard keeps rows that are missing from the old table from getting a NULL
                // nombre, which NOT NULL would reject. For example, an old CODIGO of 9999 replaces
                // 1234, while ID_TERMINAL, with sistema 1, stays TR00001.
                db.execSQL("UPDATE [propiedad] SET [nombre] = (SELECT o.[nombre] FROM [propiedad_old] o WHERE o.[id_propiedad] = [propiedad].[id_propiedad])" +
                        " WHERE [sistema] = '0' AND [id_propiedad] IN (SELECT [id_propiedad] FROM [propiedad_old])");
                db.execSQL("DROP TABLE [propiedad_old]");
                break;
            case 4:
                // Sets COLUMNAS to the number of mesa rows, capped at 4. For example, 6 tables
                // give 4, 2 give 2, and none gives 0.
                db.execSQL("UPDATE propiedad set nombre = (SELECT CASE  WHEN COUNT(*) > 4 THEN 4 ELSE COUNT(*) END FROM mesa) WHERE id_propiedad = 'COLUMNAS'");
                break;
            case 5:
                cont = new ContentValues();
                cont.put("nombre", "0");
                db.update("propiedad", cont, "id_propiedad=?", new String[]{"MOSTRAR_CANTIDAD"});

                // If a ticket with id 3 already exists, the primary key rejects this row;
                // SQLiteDatabase.insert then returns -1 instead of throwing, so the upgrade goes
                // on.
                ContentValues cont1 = new ContentValues();
                cont1.put("id_ticket", "3");
                cont1.put("texto", "GRACIAS POR SU COMPRA");
                cont1.put("encabezado", "0");
                cont1.put("orden", "20");
                cont1.put("sincronizado", "0");
                db.insert("ticket", null, cont1);
                break;
        }
    }

}
