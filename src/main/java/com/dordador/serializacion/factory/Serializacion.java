/*
 * Wraps single ObjectOutputStream and ObjectInputStream calls so callers get a status or a default
 * value instead of an exception. Each writer returns true only when its write call returned, and
 * each reader returns what it read or a fixed fallback. Failures are logged through Registro at
 * the AVISO level, with the class and method names taken from the call stack inside the method
 * that failed. Writers and readers must be paired in the same order and types, since primitive
 * values carry no type marker in the stream.
 */
package com.dordador.serializacion.factory;

import com.dordador.registro.factory.PropiedadRegistro;
import com.dordador.registro.factory.Registro;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializacion {

    public Serializacion() {

    }

    /**
     * Serializa un objeto en el objeto de salida.
     *
     * @param oos
     * @param valor
     * @return boolean
     */
    public static boolean serializaObjeto(ObjectOutputStream oos, Object valor) {
        // Stays false unless writeObject returns, so any exception leaves the result false.
        boolean ok = false;
        try {
            oos.writeObject(valor);
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            // Returning from finally also discards any throwable the catches above do not handle,
            // such as an Error, so the method returns normally in every case.
            return ok;
        }
    }

    /**
     * Serializa un booleano en el objeto de salida.
     *
     * @param oos
     * @param valor
     * @return boolean
     */
    public static boolean serializaBooleano(ObjectOutputStream oos, boolean valor) {
        boolean ok = false;
        try {
            // Written as primitive data, so it can only be read back with deserializaBooleano at
            // the same position.
            oos.writeBoolean(valor);
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return ok;
        }
    }

    /**
     * Serializa un entero en el objeto de salida.
     *
     * @param oos
     * @param valor
     * @return boolean
     */
    public static boolean serializaEntero(ObjectOutputStream oos, int valor) {
        boolean ok = false;
        try {
            // Occupies four bytes in the stream, and deserializaEntero must read it back at the
            // same point.
            oos.writeInt(valor);
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return ok;
        }
    }

    /**
     * Serializa un entero largo en el objeto de salida.
     *
     * @param oos
     * @param valor
     * @return boolean
     */
    public static boolean serializaEnteroLargo(ObjectOutputStream oos, long valor) {
        boolean ok = false;
        try {
            // Eight bytes, paired with deserializaEnteroLargo.
            oos.writeLong(valor);
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return ok;
        }
    }

    /**
     * Serializa un decimal en el objeto de salida.
     *
     * @param oos
     * @param valor
     * @return boolean
     */
    public static boolean serializaDecimal(ObjectOutputStream oos, Double valor) {
        boolean ok = false;
        try {
            // The Double is unboxed here, so a null valor throws NullPointerException, which the
            // Exception catch logs before false is returned.
            oos.writeDouble(valor);
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return ok;
        }
    }

    /**
     * Serializa un texto en el objeto de salida.
     *
     * @param oos
     * @param valor
     * @return boolean
     */
    public static boolean serializaTexto(ObjectOutputStream oos, String valor) {
        boolean ok = false;
        try {
            // writeUTF stores a length prefix and modified UTF-8. A string longer than 65535
            // encoded bytes raises UTFDataFormatException and null raises NullPointerException,
            // and both end in false.
            oos.writeUTF(valor);
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return ok;
        }
    }

    /**
     * Des-serializa un objeto.
     *
     * @param ois
     * @return Object
     */
    public static Object deserializaObjeto(ObjectInputStream ois) {
        // Null is both the failure result and a legitimately serialized null, so callers cannot
        // tell them apart.
        Object valor = null;
        try {
            // Resolving the class can fail with ClassNotFoundException when the reading side lacks
            // the written class, and that is logged like the other cases.
            valor = ois.readObject();
        } catch (ClassCastException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (ClassNotFoundException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }  catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } 
        catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }
        // Unlike the other readers, this one returns after the try rather than from finally, so a
        // throwable not caught above propagates to the caller.
        return valor;
    }

    /**
     * Des-serializa un boolean.
     *
     * @param ois
     * @return boolean
     */
    public static boolean deserializaBooleano(ObjectInputStream ois) {
        // False on failure looks the same as a stored false.
        boolean valor = false;
        try {
            valor = ois.readBoolean();
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return valor;
        }
    }

    /**
     * Des-serializa un entero.
     *
     * @param ois
     * @return int
     */
    public static int deserializaEntero(ObjectInputStream ois) {
        int valor = 0;
        try {
            // Reading past the end of the stream raises EOFException, an IOException, so a missing
            // value yields 0.
            valor = ois.readInt();
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return valor;
        }
    }

    /**
     * Des-serializa un entero largo.
     *
     * @param ois
     * @return long
     */
    public static long deserializaEnteroLargo(ObjectInputStream ois) {
        // The zero fallback is indistinguishable from a stored zero.
        long valor = 0;
        try {
            valor = ois.readLong();
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return valor;
        }
    }

    /**
     * Des-serializa un decimal.
     *
     * @param ois
     * @return double
     */
    public static double deserializaDecimal(ObjectInputStream ois) {
        // A failed read returns 0.0.
        double valor = 0;
        try {
            valor = ois.readDouble();
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return valor;
        }
    }

    /**
     * Des-serializa un texto.
     *
     * @param ois
     * @return String
     */
    public static String deserializaTexto(ObjectInputStream ois) {
        // The failure result is an empty string, not null, so an empty text may mean the read
        // failed.
        String valor = "";
        try {
            valor = ois.readUTF();
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return valor;
        }
    }

}
