/*
 * Lists and finds printers known to the Java print service. Loading the class looks printers up
 * once, logging each name and the count through Registro; the static methods ignore that array and
 * look up afresh on each call, so they see printers added later.
 */
package com.dordador.impresion.factory;

import com.dordador.registro.factory.PropiedadRegistro;
import com.dordador.registro.factory.Registro;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class Impresora {

    private static PrintService[] servicios = PrintServiceLookup.lookupPrintServices(null, null);

    static {
        for (PrintService printService : servicios) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), "SRV: " + printService.getName(), PropiedadRegistro.ERROR);
        }
        Registro.escribe(Registro.getClase(), Registro.getMetodo(), "Impresoras: " + servicios.length, PropiedadRegistro.ERROR);
    }

    public Impresora() {

    }

    public static List<String> getImpresorasInstaladas() {
        List<String> impresoras = new ArrayList<>();
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService printService : services) {
            impresoras.add(printService.getName());
        }
        return impresoras;
    }

    public static PrintService getServicio(String nombre) {
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            // Exact, case-sensitive name match: the first match wins, null comes back if none
            // match, and a null nombre throws NullPointerException.
            if (nombre.equals(service.getName())) {
                return service;
            }
        }
        return null;
    }

}
