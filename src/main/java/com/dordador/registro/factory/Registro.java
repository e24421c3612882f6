package com.dordador.registro.factory;

import com.dordador.formato.factory.Formato;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Registro {

    private static boolean registroArchivo = true;

    /**
     * Indica si el registro se escribe en archivo o en la salida de error.
     * @param registroArchivo
     */
    public static void setRegistroArchivo(boolean registroArchivo) {
        Registro.registroArchivo = registroArchivo;
    }

    /** 
     * Escribe mensaje en archivo o, si está desactivado, en la salida de error.
     * El archivo se reinicia al alcanzar la capacidad indicada.
     * @param clase
     * @param metodo
     * @param mensaje
     * @param tipo
     */
    public static void escribe(String clase, String metodo, String mensaje, PropiedadRegistro tipo) {
        if (registroArchivo) {
            File archivo = new File(PropiedadRegistro.ARCHIVO.getValor());
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(archivo, archivo.length() < Long.parseLong(PropiedadRegistro.CAPACIDAD.getValor())))) {
                bw.write(Formato.fechaHora(new Date()) + ": " + tipo.getValor() + " " + clase + "." + metodo + " -> " + mensaje);
                bw.newLine();
                bw.close();
            } catch (IOException ex) {
                System.err.println("Error: " + ex.getMessage());
            } catch (Exception ex) {
                System.err.println("Error: " + ex.getMessage());
            }
        } else {
            System.err.println(Formato.fechaHora(new Date()) + ": " + tipo.getValor() + " " + clase + "." + metodo + " -> " + mensaje);
        }
    }

    /**
     * Obtiene nombre de la clase.
     * @return String
     */
    public static String getClase() {
        return new Exception().getStackTrace()[1].getClassName();
    }

    /**
     * Obtiene nombre del método.
     * @return String
     */
    public static String getMetodo() {
        return new Exception().getStackTrace()[1].getMethodName();
    }

}
