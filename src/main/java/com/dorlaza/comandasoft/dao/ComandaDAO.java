/*
 * Reads and writes the comanda table of an SQLite database that the caller opens and passes into
 * each method, so the class itself holds no state. Query methods run one query, read the cursor
 * and return a value, logging any SQLException instead of throwing it. A comanda counts as open
 * while its fin column holds the empty string, and updateFin and removeComanda set fin, which
 * removes it from estatusMesa and selectCountComandasAbiertas. Ticket averages, change sums and
 * daily and monthly charts count only rows with id_estatus 6, and removeComanda marks a row with
 * estatus 4. The chart methods split fecha, text of the form "yyyy-MM-dd HH:mm:ss", and fill maps
 * keyed by day, week, month or two-hour slot.
 */
package com.dorlaza.comandasoft.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.dorlaza.comandasoft.dto.ComandaDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ComandaDAO {

    /**
     * Returns the open comanda of a table, or null when none matches; if several rows match, each
     * one replaces the last, so the last row read is returned. Columns are read by position, 0 for
     * id_comanda through 14 for sincronizado, so the comanda table's column order must match these
     * reads.
     */
    public ComandaDTO estatusMesa(String idMesa, SQLiteDatabase db){

        ComandaDTO comanda = null;

        try{
            String query = "SELECT * FROM comanda WHERE id_mesa =? AND fin=?";

            // fin=? with an empty string matches only the empty text, so a row whose fin is NULL
            // is never treated as open here.
            String[] param = {idMesa, ""};

            Cursor cursor = db.rawQuery(query, param);
            while (cursor.moveToNext()) {
                comanda = new ComandaDTO();
                comanda.setId_comanda(cursor.getString(0));
                comanda.setId_mesa(cursor.getString(1));
                comanda.setId_estatus(cursor.getInt(2));
                comanda.setId_corte(cursor.getString(3));
                comanda.setFecha(cursor.getString(4));
                comanda.setId_usuario(cursor.getString(5));
                comanda.setAbierta(cursor.getInt(6));
                comanda.setTotal(cursor.getFloat(7));
                comanda.setPago(cursor.getFloat(8));
                comanda.setCambio(cursor.getFloat(9));
                comanda.setInicio(cursor.getString(10));
                comanda.setFin(cursor.getString(11));
                comanda.setId_terminal(cursor.getString(12));
                comanda.setId_tienda(cursor.getString(13));
                comanda.setSincronizado(cursor.getInt(14));
            }
            cursor.close();
        }catch (SQLException ex){
            Log.e("ComandaDAO", "estatusMesa" + ex.getMessage());
        }

        return comanda;
    }

    /**
     * COUNT yields exactly one row, so the loop runs once; the result stays 0 if the query fails.
     */
    public int selectCountComandasAbiertas(SQLiteDatabase db, String idCorte){
        int count = 0;

        try{
            String query = "SELECT COUNT(id_comanda) FROM comanda WHERE id_corte=? AND fin=?";
            String[] param = {idCorte, ""};
            Cursor cursor = db.rawQuery(query, param);

            while (cursor.moveToNext()){
                count = cursor.getInt(0);
            }
            cursor.close();
        }catch (SQLException ex){
            Log.e("ComandaDAO", "selectCountComandaAbiertas" + ex.getMessage());
        }

        return count;
    }

    /**
     * Reads the stored total, the value that updateTotalComanda adds to, and not a sum over items;
     * 0 when no comanda has this id.
     */
    public float selectTotalPago(SQLiteDatabase db, String idComanda){

        float importe = 0;

        try{
            String query = "SELECT total FROM comanda WHERE id_comanda=?";
            String[] param = {idComanda};
            Cursor cursor = db.rawQuery(query, param);

            while (cursor.moveToNext()){
                importe = cursor.getFloat(0);
            }
            cursor.close();
        }catch (SQLException ex){
            Log.e("ComandaDAO", "selectTotalPago" + ex.getMessage());
        }

        return importe;
    }

    /**
     * Works out the amount from the item rows as quantity times price, leaving out items with
     * estatus 4. It may therefore differ from the stored total that selectTotalPago reads.
     */
    public float selectTotalComanda(String idComanda, SQLiteDatabase db){
        float importe = 0;
        try{
            String sql = "SELECT SUM(cantidad * precio) FROM comanda_articulo WHERE id_comanda=?" +
                    " AND id_estatus!=4";
            String[] param = {idComanda};

            Cursor cursor = db.rawQuery(sql, param);

            if(cursor.moveToNext()){
                importe = cursor.getFloat(0);
            }

            cursor.close();
        }catch (SQLException ex){
            Log.e("ComandaDAO", "selectTotalComanda " + ex.getMessage());
        }
        return importe;
    }

    /**
     * Averages total over every estatus 6 comanda in the table, across all cuts and dates.
     */
    public float selectTicketPromedio(SQLiteDatabase db){
        float total = 0;
        String sql = "SELECT AVG(total) FROM comanda where id_estatus = 6";

        try{
            Cursor cursor = db.rawQuery(sql, null);
            while(cursor.moveToNext()){
                total = cursor.getFloat(0);
            }
            cursor.close();
        }catch(SQLException ex){
            Log.e("ComandaDAO", "selectTicketPromedio " + ex.getMessage());
        }

        return total;
    }

    /**
     * Adds up the change given on estatus 6 comandas of one cut.
     */
    public float selectCambios(SQLiteDatabase db, String idCorte){
        float cambio = 0;

        try{
            String query = "SELECT SUM(cambio) FROM comanda WHERE id_corte=? AND id_estatus = 6";
            String[] param = {idCorte};
            Cursor cursor = db.rawQuery(query, param);

            while (cursor.moveToNext()){
                cambio = cursor.getFloat(0);
            }
            cursor.close();
        }catch (SQLException ex){
            Log.e("ComandaDAO", "selectCambios" + ex.getMessage());
        }

        return cambio;
    }

    /**
     * Returns one total per calendar day from inicio to fin inclusive, keyed by day of the month
     * in date order, so a range over a month end keeps its days in order (28, 29, 1...).
     * inicio and fin must start with "yyyy-MM-dd". Keying by day of month means a range longer
     * than a month overwrites earlier days. When the query returns no rows, the map is empty
     * rather than filled with zeros.
     */
    public Map<Integer, Float> selectVentasDias(String inicio, String fin, SQLiteDatabase db){
        Map<Integer, Float> values = new LinkedHashMap<>();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try{
            boolean continuar = true;
            // BETWEEN compares fecha as text; with the yyyy-MM-dd HH:mm:ss layout, text order
            // equals time order, so fin needs an end-of-day time to take in rows of its last day.
            String query = "SELECT total, fecha FROM comanda WHERE fecha BETWEEN ? AND ? AND id_estatus = 6 ORDER BY fecha";

            String[] param = {inicio, fin};

            Cursor cursor = db.rawQuery(query, param);
            // dia starts as the day part of inicio; for a date part ending in "-07" it is 7, and
            // it always matches the day of dateInicio.
            int dia = Integer.parseInt(inicio.split(" ")[0].split("-")[2]);
            if(cursor.moveToNext()){
                try{
                    // The date part is rebuilt as dd/MM/yyyy so the formatter can parse it; parsed
                    // dates fall at midnight, so equals compares whole days.
                    Date dateInicio = formatter.parse(inicio.split(" ")[0].split("-")[2] + "/" + inicio.split(" ")[0].split("-")[1] + "/" + inicio.split(" ")[0].split("-")[0]);
                    Date dateFin = formatter.parse(fin.split(" ")[0].split("-")[2] + "/" + fin.split(" ")[0].split("-")[1] + "/" + fin.split(" ")[0].split("-")[0]);
                    // Walks the range one day at a time while the cursor moves forward through the
                    // rows in date order.
                    while(dateInicio.before(dateFin)||dateInicio.equals(dateFin)){
                        float total = 0;
                        // Date of the row the cursor is on; it is only replaced when the inner
                        // loop moves the cursor.
                        Date date = formatter.parse(cursor.getString(1).split(" ")[0].split("-")[2] + "/" +
                                cursor.getString(1).split(" ")[0].split("-")[1] + "/" +
                                cursor.getString(1).split(" ")[0].split("-")[0]);
                        // Adds every consecutive row dated on the current day. It stops on the
                        // first row of a later day, which stays under the cursor until the walk
                        // reaches that day.
                        while(dateInicio.equals(date)) {
                            total += cursor.getFloat(0);
                            if(!cursor.moveToNext()){
                                // Tells the outer loop that the rows are used up, so the rest of
                                // the range is filled with zeros.
                                continuar = false;
                                break;
                            }
                            date = formatter.parse(cursor.getString(1).split(" ")[0].split("-")[2] + "/" +
                                    cursor.getString(1).split(" ")[0].split("-")[1] + "/" +
                                    cursor.getString(1).split(" ")[0].split("-")[0]);
                        }
                        // A day with no rows is stored with a total of 0.
                        values.put(dia, total);
                        // Calendar handles the month end, so after a day 31 the next dia is 1.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dateInicio);
                        cal.add(Calendar.DATE,1);
                        dateInicio = cal.getTime();
                        dia = cal.get(Calendar.DATE);
                        if(!continuar){
                            // No more rows: remaining days of the range get zero
                            while(dateInicio.before(dateFin)||dateInicio.equals(dateFin)){
                                values.put(dia, Float.parseFloat("0"));
                                cal = Calendar.getInstance();
                                cal.setTime(dateInicio);
                                cal.add(Calendar.DATE, 1);
                                dateInicio = cal.getTime();
                                dia = cal.get(Calendar.DATE);
                            }
                            break;
                        }
                    }
                }catch(ParseException ex){
                    Log.e("ComandaDAO", "selectVentasDias " + ex.getMessage());
                }
            }
            cursor.close();
        }catch (SQLException ex){
            Log.e("ComandaDAO", "selectVentasDias " + ex.getMessage());
        }
        return values;
    }

    /**
     * Returns totals for weeks 1 to 5 of the given month of the given year, keyed by
     * Calendar.WEEK_OF_MONTH. Rows in a sixth week, which depends on the locale's first day of the
     * week, are not stored. Unlike the other charts, this query does not filter by estatus.
     */
    public Map<Integer, Float> selectVentasSemana(int mes, int year, SQLiteDatabase db){
        // ArrayMap keeps its keys sorted, so weeks 1 to 5 come back in order whatever the put
        // order.
        Map<Integer, Float> values = new ArrayMap<>();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try{
            // mes is 1-based, for example 3 gives "01/03/" plus the year.
            Date inicio = formatter.parse("01/" + (mes < 10 ? "0" + mes : mes) + "/" + year);
            Calendar c = Calendar.getInstance();
            c.setTime(inicio);
            // Calendar.MONTH counts from 0, hence the +1; month and day are zero-padded so the
            // text sorts like fecha.
            String inicioString = c.get(Calendar.YEAR)+"-"+((c.get(Calendar.MONTH)+1 < 10) ? "0" + (c.get(Calendar.MONTH)+1) : (c.get(Calendar.MONTH)+1)) + "-"
                    + ((c.get(Calendar.DATE) < 10) ? "0" + c.get(Calendar.DATE) : c.get(Calendar.DATE)) + " 00:00:00";
            // getActualMaximum gives the month's last day, 28 to 31, so the range ends on that day
            // at 23:59:59.
            c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
            String finString = c.get(Calendar.YEAR)+"-"+((c.get(Calendar.MONTH)+1 < 10) ? "0" + (c.get(Calendar.MONTH)+1) : (c.get(Calendar.MONTH)+1)) + "-"
                    + ((c.get(Calendar.DATE) < 10) ? "0" + c.get(Calendar.DATE) : c.get(Calendar.DATE)) + " 23:59:59";
            String query = "SELECT total, fecha FROM comanda WHERE fecha BETWEEN ? AND ? ORDER BY fecha";

            String[] param = {inicioString, finString};

            Cursor cursor = db.rawQuery(query, param);
            int week = 1;
            if(cursor.moveToNext()){
                c.setTime(formatter.parse(cursor.getString(1).split(" ")[0].split("-")[2] + "/" +
                        cursor.getString(1).split(" ")[0].split("-")[1] + "/" +
                        cursor.getString(1).split(" ")[0].split("-")[0]));
                // The week of the first row seeds the loop, and weeks before it get 0.
                week = c.get(Calendar.WEEK_OF_MONTH);
                // Rows come in date order, so their week numbers never go down. For each week i,
                // the inner loop uses up the run of rows in week i and then stops on the first row
                // of a later week.
                for(int i = 1; i < 6; i++){
                    float total = 0.0F;
                    while(week == i){
                        total += cursor.getFloat(0);
                        if(!cursor.moveToNext()){
                            // Out of range so no later week matches
                            week = 7;
                            break;
                        }
                        c.setTime(formatter.parse(cursor.getString(1).split(" ")[0].split("-")[2] + "/" +
                                cursor.getString(1).split(" ")[0].split("-")[1] + "/" +
                                cursor.getString(1).split(" ")[0].split("-")[0]));
                        week = c.get(Calendar.WEEK_OF_MONTH);
                    }
                    // Every week from 1 to 5 gets an entry, 0 when it had no rows.
                    values.put(i, total);
                }
            }else{
                // With no rows all five weeks are set to 0, so the map has the same keys as when
                // rows exist.
                for(int i = 1; i < 6; i++){
                    float total = 0.0F;
                    values.put(i, total);
                }
            }
            cursor.close();
        }catch (SQLException | ParseException e){
            Log.e("ComandaDAO", "selectVentasSemana " + e.getMessage());
        }
        return values;
    }

    /**
     * Totals estatus 6 comandas by month, keyed 1 to 12. An empty year gives an empty map, unlike
     * selectVentasSemana.
     */
    public Map<Integer, Float> selectVentasMes(int year, SQLiteDatabase db){
        Map<Integer, Float> values = new ArrayMap<>();
        String query = "SELECT total, fecha FROM comanda WHERE fecha BETWEEN ? AND ? AND id_estatus = 6 ORDER BY fecha";
        try{
            boolean continuar = true;
            // The year is bound as text from the first second to the last second of the year,
            // which matches fecha text order.
            Cursor cursor = db.rawQuery(query, new String[]{year + "-01-01 00:00:00", year + "-12-31 23:59:59"});
            if(cursor.moveToNext()) {
                for (int i = 1; i < 13; i++) {
                    float total = 0;
                    // The month is the second dash part of fecha, so "-03-" gives 3; consecutive
                    // rows of month i add up until a row from a later month shows up.
                    while (i == Integer.parseInt(cursor.getString(1).split(" ")[0].split("-")[1])) {
                        total += cursor.getFloat(0);
                        if (!cursor.moveToNext()) {
                            // Once the last row is used, months i to 12 are set to 0 first; the
                            // put after the loop then writes the real total for month i.
                            for (int j = i; j < 13; j++) {
                                values.put(j, Float.parseFloat("0"));
                            }
                            continuar = false;
                            break;
                        }
                    }
                    values.put(i, total);
                    // With no rows left, later months already hold 0, so the outer loop stops.
                    if(!continuar){
                        break;
                    }
                }
            }
            cursor.close();
        }catch (SQLException ex){
            Log.e("ComandaDAO", "selectVentasMes " + ex.getMessage());
        }
        return values;
    }

    /**
     * Counts comandas whose estatus is not 4, per two-hour slot 0 to 11, on one day of the week or
     * on all days. It then divides each slot by a month counter to give an average.
     */
    public Map<Integer, Integer> selectVentasHoras(int dayOfWeek, SQLiteDatabase db){
        Map<Integer, Integer> values = new ArrayMap<>();
        // One divisor per slot. All twelve start at 1 and always grow together, so they hold the
        // same value.
        List<Integer> mes = new ArrayList<>();
        for(int i = 0; i < 12; i++){
            values.put(i, 0);
            mes.add(1);
        }
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String query = "SELECT fecha FROM comanda WHERE id_estatus != 4";
        try{
            Cursor cursor = db.rawQuery(query, null);
            int month = 1;
            // The current calendar year, compared as text with each row's year.
            Integer year = Calendar.getInstance().get(Calendar.YEAR);
            while(cursor.moveToNext()){
                Date fecha = formatter.parse(cursor.getString(0).split(" ")[0].split("-")[2] + "/" +
                        cursor.getString(0).split(" ")[0].split("-")[1] + "/" +
                        cursor.getString(0).split(" ")[0].split("-")[0]);
                Calendar c = Calendar.getInstance();
                c.setTime(fecha);
                // A row from a year other than the current one sets the month counter back to 1.
                if(!cursor.getString(0).split(" ")[0].split("-")[0].equals(String.format("%s", year))){
                    month = 1;
                }
                // When the row's month text differs from the zero-padded counter, every divisor
                // grows by one and the counter steps to the next month. For example, a row in
                // "-02-" while month is 1 makes the divisors 2 and the counter 2.
                if(!cursor.getString(0).split(" ")[0].split("-")[1].equals((month < 10 ? "0" + month : String.format("%s", month)))){
                    for(int i = 0; i < 12; i++){
                        mes.set(i, mes.get(i) + 1);
                    }
                    month ++;
                }
                // 8 means every day of the week
                if(c.get(Calendar.DAY_OF_WEEK) == dayOfWeek || dayOfWeek == 8){
                    // The hour is the text before the first ':' after the space in fecha, read
                    // as a number so that "09" matches case "9".
                    switch (String.valueOf(Integer.parseInt(cursor.getString(0).split(" ")[1].split(":")[0]))) {
                        // Each slot covers two hours, so hour h falls into slot h/2; for example,
                        // 13 goes to slot 6. An hour outside 0 to 23 matches no case and is not
                        // counted.
                        case "0":
                        case "1":
                            values.put(0, values.get(0) + 1);
                            break;
                        case "2":
                        case "3":
                            values.put(1, values.get(1) + 1);
                            break;
                        case "4":
                        case "5":
                            values.put(2, values.get(2) + 1);
                            break;
                        case "6":
                        case "7":
                            values.put(3, values.get(3) + 1);
                            break;
                        case "8":
                        case "9":
                            values.put(4, values.get(4) + 1);
                            break;
                        case "10":
                        case "11":
                            values.put(5, values.get(5) + 1);
                            break;
                        case "12":
                        case "13":
                            values.put(6, values.get(6) + 1);
                            break;
                        case "14":
                        case "15":
                            values.put(7, values.get(7) + 1);
                            break;
                        case "16":
                        case "17":
                            values.put(8, values.get(8) + 1);
                            break;
                        case "18":
                        case "19":
                            values.put(9, values.get(9) + 1);
                            break;
                        case "20":
                        case "21":
                            values.put(10, values.get(10) + 1);
                            break;
                        case "22":
                        case "23":
                            values.put(11, values.get(11) + 1);
                            break;
                    }
                }
            }
            cursor.close();
        }catch(SQLException | ParseException ex){
            Log.e("ComandaDAO", "selectVentasHoras" + ex.getMessage());
        }
        // Average per counted month
        for(int i = 0; i < 12; i++){
            // Rounded to the nearest whole number; for example, 7 in a slot over 2 months gives 4.
            values.put(i, Math.round((float) values.get(i)/mes.get(i)));
        }
        return values;
    }

    /**
     * Returns each distinct year found in fecha, as text, in ascending order.
     */
    public List<String> selectAnioComanda(SQLiteDatabase db){
        List<String> anios = new ArrayList<>();
        // In SQLite, substr with a start of 0 and a length of 5 returns the first four characters,
        // the year. Four-digit years sort as text in numeric order.
        String query = "select substr(fecha,0,5) AS anio from comanda group by anio order by anio";
        try{
            Cursor cursor = db.rawQuery(query, null);
            while(cursor.moveToNext()){
                anios.add(cursor.getString(0));
            }
            cursor.close();
        }catch(SQLException ex){
            Log.e("ComandaDAO", "selectAnioComanda " + ex.getMessage());
        }
        return anios;
    }

    /**
     * Copies every DTO field into its column, except sincronizado, which is stored as 0 whatever
     * the DTO holds.
     */
    public boolean insertComanda(SQLiteDatabase db, ComandaDTO comandaDTO){
        boolean exito = false;
        try{
            ContentValues contenido = new ContentValues();
            contenido.put("id_comanda", comandaDTO.getId_comanda());
            contenido.put("id_mesa", comandaDTO.getId_mesa());
            contenido.put("id_estatus", comandaDTO.getId_estatus());
            contenido.put("id_corte", comandaDTO.getId_corte());
            contenido.put("fecha", comandaDTO.getFecha());
            contenido.put("id_usuario", comandaDTO.getId_usuario());
            contenido.put("abierta", comandaDTO.getAbierta());
            contenido.put("total", comandaDTO.getTotal());
            contenido.put("pago", comandaDTO.getPago());
            contenido.put("cambio", comandaDTO.getCambio());
            contenido.put("inicio", comandaDTO.getInicio());
            contenido.put("fin", comandaDTO.getFin());
            contenido.put("id_terminal", comandaDTO.getId_terminal());
            contenido.put("id_tienda", comandaDTO.getId_tienda());
            contenido.put("sincronizado", 0);

            // insert returns the new row id, or -1 when the insert fails, so a result above 0
            // means the row was written.
            exito = db.insert("comanda", null, contenido) > 0;
        }catch (SQLException ex){
            Log.e("ComandaDAO", "insertComanda" + ex.getMessage());
        }
        return exito;
    }

    /**
     * Overwrites pago and cambio rather than adding to them; true when at least one row with this
     * id was updated.
     */
    public boolean updatePagoCambio(SQLiteDatabase db, String idComanda, double pago, double cambio){
        boolean exito = false;

        try{
            ContentValues contenido = new ContentValues();
            contenido.put("pago", pago);
            contenido.put("cambio", cambio);

            exito = db.update("comanda", contenido, "id_comanda=?", new String[]{idComanda}) > 0;
        }catch (SQLException ex){
            Log.e("ComandaDAO", "updateTotalComanda" + ex.getMessage());
        }

        return exito;
    }

    /**
     * Adds importe to the stored total inside SQL, so repeated calls add up and a negative importe
     * subtracts. If no row has this id, nothing changes and nothing is reported.
     */
    public void updateTotalComanda(SQLiteDatabase db, String idComanda, float importe){
        try{
            String query = "UPDATE comanda SET total=total+? WHERE id_comanda=?";
            db.execSQL(query, new Object[]{importe, idComanda});
        }catch (SQLException ex){
            Log.e("ComandaDAO", "updateTotalComanda" + ex.getMessage());
        }
    }

    /**
     * Writing a non-empty fin takes the comanda out of the open-comanda queries that match on fin
     * equal to the empty string.
     */
    public boolean updateFin(SQLiteDatabase db, String idComanda, String fin, int idEstatus){

        boolean exito = false;

        try{
            ContentValues contenido = new ContentValues();
            contenido.put("fin", fin);
            contenido.put("id_estatus", idEstatus);

            exito =  db.update("comanda", contenido, "id_comanda=?",
                    new String[]{idComanda}) > 0;
        }catch (SQLException ex){
            Log.e("ComandaDAO", "updateFin" + ex.getMessage());
        }

        return exito;
    }

    /**
     * Marks the comanda with estatus 4 and sets fin instead of deleting the row. It then drops out
     * of the estatus 6 reports and the hourly counts.
     */
    public boolean removeComanda(SQLiteDatabase db, String idComanda, String fin){
        boolean exito = false;

        try{
            ContentValues contenido = new ContentValues();
            contenido.put("id_estatus", 4);
            contenido.put("fin", fin);

            exito = db.update("comanda", contenido, "id_comanda=?", new String[]{idComanda}) > 0;
        }catch (SQLException ex){
            Log.e("ComandaDAO", "removeComanda" + ex.getMessage());
        }
        return exito;
    }
}
