/*
 * JUnit tests for Archivo, each run in a fresh temporary folder that the TemporaryFolder rule
 * deletes afterwards. They cover writing text, bytes, streams and uploaded files, copying, saving,
 * and scaling or resizing JPEG images, then the false results that failures give. Outcomes are
 * checked by reading the files back as UTF-8 or decoding them with ImageIO.
 */
package com.dordador.archivo.factory;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.primefaces.model.UploadedFile;

public class ArchivoTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    private String ruta(String nombre) {
        return carpeta.getRoot() + File.separator + nombre;
    }

    private String lee(String nombre) throws Exception {
        return Files.readString(Path.of(ruta(nombre)), UTF_8);
    }

    @Test
    public void escribeCopiaYGuardaArchivos() throws Exception {
        // The extension is what follows the last dot, so "respaldo.tar.gz" gives "gz" and a name
        // with no dot gives "".
        assertEquals("gz", Archivo.getExtension("respaldo.tar.gz"));
        assertEquals("", Archivo.getExtension("sinpunto"));
        // a.txt is written twice and reads back as "texto", so a second write replaces the first
        // instead of appending.
        assertTrue(Archivo.escribeArchivo("primero", ruta("a.txt")));
        assertTrue(Archivo.escribeArchivo("texto", ruta("a.txt")));
        assertTrue(Archivo.escribeArchivo("bytes".getBytes(UTF_8), ruta("b.bin")));
        assertTrue(Archivo.escribeArchivo(new ByteArrayInputStream("flujo".getBytes(UTF_8)), ruta("c.bin")));
        UploadedFile subido = mock(UploadedFile.class);
        // The upload's content comes through getInputstream, stubbed to return "subido".
        when(subido.getInputstream()).thenReturn(new ByteArrayInputStream("subido".getBytes(UTF_8)));
        assertTrue(Archivo.escribeArchivo(subido, ruta("d.bin")));
        // e.bin is copied from d.bin, so reading "subido" from it checks both the upload write and
        // the copy.
        assertTrue(Archivo.copia(ruta("d.bin"), ruta("e.bin")));
        // guarda takes the folder, with its trailing separator, apart from the file name; "año" is
        // compared as raw UTF-8 bytes so the accented letter must survive.
        assertTrue(Archivo.guarda("año", carpeta.getRoot() + File.separator, "f.txt"));

        assertEquals("texto", lee("a.txt"));
        assertEquals("bytes", lee("b.bin"));
        assertEquals("flujo", lee("c.bin"));
        assertEquals("subido", lee("e.bin"));
        assertArrayEquals("año".getBytes(UTF_8), Files.readAllBytes(Path.of(ruta("f.txt"))));
    }

    @Test
    public void redimensionaYEscalaJPG() throws Exception {
        BufferedImage original = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics pincel = original.getGraphics();
        pincel.setColor(Color.RED);
        pincel.fillRect(0, 0, 800, 600);
        ImageIO.write(original, "jpg", new File(ruta("o.jpg")));
        byte[] bytes = Files.readAllBytes(Path.of(ruta("o.jpg")));

        // escalaJPG keeps the 4:3 ratio inside the box: 800x600 into 300x300 gives 300x225, and
        // into 1600x1600 gives 1600x1200, so it enlarges as well as shrinks.
        assertTrue(Archivo.escalaJPG(ruta("o.jpg"), ruta("abajo.jpg"), 300, 300));
        assertTrue(Archivo.escalaJPG(bytes, ruta("arriba.jpg"), 1600, 1600));
        // redimensionaJPG sets the exact size, so 100x50 stretches the picture out of its ratio.
        assertTrue(Archivo.redimensionaJPG(ruta("o.jpg"), ruta("estirada.jpg"), 100, 50));
        assertTrue(Archivo.redimensionaJPG(bytes, ruta("igual.jpg"), 800, 600));

        int[][] tamanos = {{300, 225}, {1600, 1200}, {100, 50}, {800, 600}};
        String[] nombres = {"abajo.jpg", "arriba.jpg", "estirada.jpg", "igual.jpg"};
        for (int i = 0; i < nombres.length; i++) {
            BufferedImage imagen = ImageIO.read(new File(ruta(nombres[i])));
            assertEquals(nombres[i], tamanos[i][0], imagen.getWidth());
            assertEquals(nombres[i], tamanos[i][1], imagen.getHeight());
            // A centre pixel with red above 200 shows the red fill survived both the scaling and
            // JPEG's lossy compression.
            assertTrue(nombres[i], new Color(imagen.getRGB(imagen.getWidth() / 2, imagen.getHeight() / 2)).getRed() > 200);
        }
    }

    @Test
    public void copiaPorPasosYResto() throws Exception {
        // Writing one byte at offset 0 and one at 30000000 makes a 30000001-byte file without
        // writing the gap. The copy must keep that length and both end bytes.
        try (RandomAccessFile grande = new RandomAccessFile(ruta("g.bin"), "rw")) {
            grande.write(1);
            grande.seek(30000000L);
            grande.write(2);
        }
        assertTrue(Archivo.copia(ruta("g.bin"), ruta("h.bin")));
        try (RandomAccessFile copia = new RandomAccessFile(ruta("h.bin"), "r")) {
            assertEquals(30000001L, copia.length());
            assertEquals(1, copia.read());
            copia.seek(30000000L);
            assertEquals(2, copia.read());
        }
    }

    @Test
    public void unaFallaDaFalso() throws Exception {
        // The folder's own path is a directory and cannot be written as a file, and the failed
        // write must leave the directory in place.
        assertFalse(Archivo.escribeArchivo("texto", carpeta.getRoot().getPath()));
        assertTrue(carpeta.getRoot().isDirectory());
        // The parent folder "falta" does not exist, so the write fails instead of creating it.
        assertFalse(Archivo.escribeArchivo(new ByteArrayInputStream(new byte[1]), ruta("falta/c.bin")));
        assertFalse(Archivo.copia(ruta("no-existe"), ruta("z.bin")));
        assertFalse(Archivo.guarda("x", ruta("falta"), "/f.txt"));
    }

    @Test
    public void sinImagenLegibleDaFalsoYNoEscribe() {
        byte[] texto = "texto".getBytes(UTF_8);
        assertFalse(Archivo.redimensionaJPG(ruta("no-existe.jpg"), ruta("i.jpg"), 100, 50));
        assertFalse(Archivo.escalaJPG(ruta("no-existe.jpg"), ruta("j.jpg"), 300, 300));
        assertFalse(Archivo.redimensionaJPG(texto, ruta("k.jpg"), 100, 50));
        assertFalse(Archivo.escalaJPG(texto, ruta("l.jpg"), 300, 300));
        // Failed image calls must leave no output at all, not even empty files, so the folder
        // still holds nothing.
        assertEquals(0, carpeta.getRoot().list().length);
    }

}
