package com.dordador.formato.factory;

import com.dordador.registro.factory.PropiedadRegistro;
import com.dordador.registro.factory.Registro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static text helpers for dates and numbers. fecha and textoFecha share the dd/MM/yyyy pattern, so
 * a date written by one is read back by the other; bad text is logged and gives a default.
 */
public class Formato {

    public static String fechaHora(Date fecha) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(fecha);
    }

    public static String fecha(Date fecha) {
        return new SimpleDateFormat("dd/MM/yyyy").format(fecha);
    }

    /**
     * Text that is no date gives the current instant, the same default LicenciaDTO starts with,
     * which isVigente already counts as expired.
     */
    public static Date textoFecha(String texto) {
        Date fecha = new Date();
        try {
            fecha = new SimpleDateFormat("dd/MM/yyyy").parse(texto);
        } catch (ParseException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }
        return fecha;
    }

    public static int textoEntero(String texto) {
        int entero = 0;
        try {
            entero = Integer.parseInt(texto);
        } catch (NumberFormatException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }
        return entero;
    }

}
