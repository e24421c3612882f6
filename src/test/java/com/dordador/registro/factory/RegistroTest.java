/*
 * Tests Registro against the real log file named by PropiedadRegistro.ARCHIVO. A failing
 * Archivo.copia must leave a warning line, and turning file logging off must send lines to
 * standard error without touching the file. Reaching CAPACIDAD must start the file over. Because
 * the file is shared, each test reads only its last line, or sets the size first.
 */
package com.dordador.registro.factory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordador.archivo.factory.Archivo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class RegistroTest {

    private final File archivo = new File(PropiedadRegistro.ARCHIVO.getValor());

    @After
    public void restaura() {
        // File logging is switched back on after every test, because one test turns it off through
        // a static call and that setting would otherwise carry into later tests.
        Registro.setRegistroArchivo(true);
    }

    private List<String> lineas() throws Exception {
        // ISO-8859-1 maps each byte to one character, so the read never fails whatever bytes the
        // file holds.
        return Files.readAllLines(archivo.toPath(), ISO_8859_1);
    }

    @Test
    public void escribeEnSuArchivoLaFallaDeUnMetodo() throws Exception {
        Archivo.copia("no-existe", "no-se-crea");
        List<String> lineas = lineas();
        // The line has a two-two-four digit date, a time, the level, the full class and method, an
        // arrow, then the message beginning with the path that failed.
        assertTrue(lineas.get(lineas.size() - 1).matches(
                "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d: Aviso com\\.dordador\\.archivo\\.factory\\.Archivo\\.copia -> no-existe .*"));
    }

    @Test
    public void escribeEnErrorEstandarSiSeDesactivaElArchivo() {
        long tamano = archivo.length();
        PrintStream err = System.err;
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // The stream flushes on each line, so the entry is in salida before System.err is
        // restored.
        System.setErr(new PrintStream(salida, true));
        try {
            Registro.setRegistroArchivo(false);
            Registro.escribe("Clase", "metodo", "mensaje", PropiedadRegistro.ERROR);
        } finally {
            System.setErr(err);
        }
        assertTrue(salida.toString().trim().endsWith(": Error Clase.metodo -> mensaje"));
        assertEquals(tamano, archivo.length());
    }

    @Test
    public void reiniciaElArchivoAlLlegarASuCapacidad() throws Exception {
        long capacidad = Long.parseLong(PropiedadRegistro.CAPACIDAD.getValor());
        // At one byte below capacity the entry is appended and the file grows past CAPACIDAD. At
        // exactly CAPACIDAD the next entry starts the file over and is its only line.
        ajusta(capacidad - 1);
        Registro.escribe("Clase", "metodo", "agrega", PropiedadRegistro.AVISO);
        assertTrue(archivo.length() > capacidad);
        ajusta(capacidad);
        Registro.escribe("Clase", "metodo", "reinicia", PropiedadRegistro.AVISO);
        List<String> lineas = lineas();
        assertEquals(1, lineas.size());
        assertTrue(lineas.get(0).endsWith("Clase.metodo -> reinicia"));
    }

    private void ajusta(long tamano) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(archivo, "rw")) {
            // setLength truncates the file or pads it to the size the test needs.
            f.setLength(tamano);
        }
    }

}
