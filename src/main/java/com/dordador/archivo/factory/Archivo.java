/*
 * Static helpers that write text, uploads, streams and byte arrays to disk, copy files in
 * fixed-size channel chunks, and save images as JPEG, either stretched to an exact size or fitted
 * inside a bound. Every I/O method catches IOException, logs the message through Registro at AVISO
 * level and returns false instead of throwing. The image methods share one pipeline: load with
 * ImageIcon, check the MediaTracker status, rescale if needed, paint onto an RGB BufferedImage and
 * write it with ImageIO under the format name from PropiedadArchivo.JPG.
 */
package com.dordador.archivo.factory;

import static com.dordador.registro.factory.PropiedadRegistro.AVISO;

import com.dordador.registro.factory.Registro;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.primefaces.model.UploadedFile;

public class Archivo {

    /**
     * Runs escalaJPG once on fixed paths with a 300 by 300 bound and ignores the returned flag.
     */
    public static void main(String[] args){
        escalaJPG("C:\\sitio\\apache-tomcat_sitio\\webapps\\img\\1.jpg", "C:\\sitio\\apache-tomcat_sitio\\webapps\\img\\1_.jpg", 300, 300);
    }

    /**
     * Returns the text after the last dot, without the dot and with its case kept: "foto.tar.jpg"
     * gives "jpg", while "archivo" and a name ending in a dot both give "".
     */
    public static String getExtension(String nombre) {
        String extension = "";
        int i = nombre.lastIndexOf(".");
        if (i > -1) {
            extension = nombre.substring(i + 1);
        }
        return extension;
    }

    /**
     * FileWriter encodes with the platform default charset, unlike guarda, which always writes
     * UTF-8.
     */
    public static boolean escribeArchivo(String texto, String archivo) {
        boolean escrito = true;
        File f = new File(archivo);
        // Only an existing regular file is deleted first; if the path is a directory, it is left
        // in place, the FileWriter cannot open it, and the method returns false.
        if (f.exists() && f.isFile()) {
            f.delete();
        }
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
            bw.write(texto);
            // Closed here so that a failed flush gives false; if write throws, the try closes it.
            bw.close();
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            escrito = false;
        }
        return escrito;
    }

    /**
     * Copies the upload stream into the file in 1024-byte blocks, creating or truncating the file;
     * the try closes both streams, and ok becomes true only after both explicit closes succeed.
     */
    public static boolean escribeArchivo(UploadedFile entrada, String archivo) {
        boolean ok = false;
        File f = new File(archivo);
        try (OutputStream salida = new FileOutputStream(f); InputStream stream = entrada.getInputstream()) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = stream.read(buf)) > 0)
                salida.write(buf, 0, len);
            salida.close();
            stream.close();
            ok = true;
        } catch (FileNotFoundException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
        return ok;
    }

    /**
     * Uses the same block copy, but the caller's stream is only read to its end and is not closed
     * here, so the caller keeps ownership of it.
     */
    public static boolean escribeArchivo(InputStream entrada, String archivo) {
        boolean ok = false;
        File f = new File(archivo);
        try (OutputStream salida = new FileOutputStream(f)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = entrada.read(buf)) > 0)
                salida.write(buf, 0, len);
            salida.close();
            ok = true;
        } catch (FileNotFoundException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
        return ok;
    }

    /**
     * Only IOException is caught, so a null array escapes as a NullPointerException after the
     * target file has already been opened and truncated.
     */
    public static boolean escribeArchivo(byte[] datos, String archivo) {
        boolean ok = false;
        File f = new File(archivo);
        try (OutputStream salida = new FileOutputStream(f)) {
            int len = datos.length;
            salida.write(datos, 0, len);
            salida.close();
            ok = true;
        } catch (FileNotFoundException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
        return ok;
    }

    /**
     * Copies through FileChannel.transferTo in steps of paso bytes plus a final remainder. For
     * example, a 70,000,000-byte file gives ciclos 2 and resto 10,000,000, so the transfers are
     * 30M bytes at offset 0, 30M at 30M, and 10M at 60M; an empty file gives one zero-length
     * transfer.
     */
    public static boolean copia(String origen, String destino) {
        boolean ok = false;
        long paso = 30000000; // bytes
        try (FileInputStream fis = new FileInputStream(origen); FileOutputStream fos = new FileOutputStream(destino)) {
            FileChannel canalFuente = fis.getChannel();
            FileChannel canalDestino = fos.getChannel();
            long ciclos = canalFuente.size() / paso;
            long resto = canalFuente.size() % paso;
            for (int i = 0; i < ciclos; i++)
                canalFuente.transferTo(i * paso, paso, canalDestino);
            canalFuente.transferTo(ciclos * paso, resto, canalDestino);
            fis.close();
            fos.close();
            ok = true;
        } catch (FileNotFoundException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
        return ok;
    }

    /**
     * Stretches the image to exactly ancho by alto without keeping its aspect ratio; an image
     * already that size is redrawn unscaled.
     */
    public static boolean redimensionaJPG(String origen, String destino, int ancho, int alto) {
        boolean ok = false;
        try {
            ImageIcon imageIcon = new ImageIcon(origen);
            // Any status other than COMPLETE, such as for a missing or undecodable file, is turned
            // into an IOException, so it is logged and false is returned.
            if (imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE)
                throw new IOException("No se pudo leer la imagen " + origen);
            if (imageIcon.getIconWidth() != ancho || imageIcon.getIconHeight() != alto)
                imageIcon = new ImageIcon(imageIcon.getImage().getScaledInstance(ancho, alto, BufferedImage.SCALE_DEFAULT));
            // TYPE_INT_RGB has no alpha channel, so transparent source areas come out black, which
            // is the starting pixel value of a new image.
            BufferedImage bi = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
            Graphics g = bi.getGraphics();
            g.drawImage(imageIcon.getImage(), 0, 0, null);
            ImageIO.write(bi, PropiedadArchivo.JPG.getValor(), new File(destino));
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
        return ok;
    }

    /**
     * Same steps as the path overload, but the image is decoded from an in-memory byte array.
     */
    public static boolean redimensionaJPG(byte[] origen, String destino, int ancho, int alto) {
        boolean ok = false;
        try {
            ImageIcon imageIcon = new ImageIcon(origen);
            if (imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE)
                throw new IOException("No se pudo leer la imagen");
            if (imageIcon.getIconWidth() != ancho || imageIcon.getIconHeight() != alto)
                imageIcon = new ImageIcon(imageIcon.getImage().getScaledInstance(ancho, alto, BufferedImage.SCALE_DEFAULT));
            BufferedImage bi = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
            Graphics g = bi.getGraphics();
            g.drawImage(imageIcon.getImage(), 0, 0, null);
            ImageIO.write(bi, PropiedadArchivo.JPG.getValor(), new File(destino));
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
        return ok;
    }

    /**
     * Fits the image inside anchoMaximo by altoMaximo while keeping its aspect ratio, enlarging
     * small images as well as shrinking large ones.
     */
    public static boolean escalaJPG(String origen, String destino, int anchoMaximo, int altoMaximo) {
        boolean ok = false;
        try {
            ImageIcon imageIcon = new ImageIcon(origen);
            if (imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE)
                throw new IOException("No se pudo leer la imagen " + origen);
            int ancho = imageIcon.getIconWidth();
            int alto = imageIcon.getIconHeight();
            if (ancho != anchoMaximo || alto != altoMaximo) {
                double anchoI = (double)ancho;
                double altoI = (double)alto;
                double anchoM = (double)anchoMaximo;
                double altoM = (double)altoMaximo;
                // The smaller ratio makes the limiting side reach its bound exactly. For example,
                // 1200x800 into 300x300 gives min(0.25, 0.375) = 0.25 and an output of 300x200;
                // 100x50 gives min(3, 6) = 3 and an output of 300x150.
                double escala = Math.min(anchoM / anchoI, altoM / altoI);
                // The cast truncates toward zero; a side that an extreme aspect ratio would make 0
                // keeps 1 pixel.
                ancho = Math.max(1, (int)(anchoI * escala));
                alto = Math.max(1, (int)(altoI * escala));
                imageIcon = new ImageIcon(imageIcon.getImage().getScaledInstance(ancho, alto, BufferedImage.SCALE_DEFAULT));
            }
            // The canvas takes the computed size without padding, so one side usually ends up
            // below its bound.
            BufferedImage bi = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
            Graphics g = bi.getGraphics();
            g.drawImage(imageIcon.getImage(), 0, 0, null);
            ImageIO.write(bi, PropiedadArchivo.JPG.getValor(), new File(destino));
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
        return ok;
    }

    /**
     * Byte-array counterpart of the path overload, with the same fitting arithmetic and error
     * handling.
     */
    public static boolean escalaJPG(byte[] origen, String destino, int anchoMaximo, int altoMaximo) {
        boolean ok = false;
        try {
            ImageIcon imageIcon = new ImageIcon(origen);
            if (imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE)
                throw new IOException("No se pudo leer la imagen");
            int ancho = imageIcon.getIconWidth();
            int alto = imageIcon.getIconHeight();
            if (ancho != anchoMaximo || alto != altoMaximo) {
                double anchoI = (double)ancho;
                double altoI = (double)alto;
                double anchoM = (double)anchoMaximo;
                double altoM = (double)altoMaximo;
                double escala = Math.min(anchoM / anchoI, altoM / altoI);
                ancho = Math.max(1, (int)(anchoI * escala));
                alto = Math.max(1, (int)(altoI * escala));
                imageIcon = new ImageIcon(imageIcon.getImage().getScaledInstance(ancho, alto, BufferedImage.SCALE_DEFAULT));
            }
            BufferedImage bi = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
            Graphics g = bi.getGraphics();
            g.drawImage(imageIcon.getImage(), 0, 0, null);
            ImageIO.write(bi, PropiedadArchivo.JPG.getValor(), new File(destino));
            ok = true;
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
        return ok;
    }

    /**
     * The path is plain concatenation, so directorio needs a trailing separator: "/datos/" plus
     * "a.txt" gives "/datos/a.txt", but "/datos" gives "/datosa.txt". An existing file is
     * overwritten.
     */
    public static boolean guarda(String contenido, String directorio, String nombre) {
        boolean ok = false;
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(directorio + nombre), "UTF-8"))) {
            bw.write(contenido);
            bw.close();
            ok = true;
        } catch(IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
        return ok;
    }

}
