/*
 * Reads hardware identifiers on a Windows host and builds, parses and checks license strings bound
 * to them. Volume serials come from running "cmd /C vol" for each drive root, and adapter
 * addresses come from "getmac" in CSV form. A license is the five LicenciaDTO fields joined with
 * "|" and passed through Criptografia.encripta, and getLicencia reverses this. isLicenciaValida
 * combines the parsed date with a live MAC or volume lookup, while the serie.lic file on a drive
 * holds the encrypted volume serial that creaSerieUsb writes and validaLicenciaUsb compares.
 */
package com.dordador.sesion.factory;

import com.dordador.archivo.factory.Archivo;
import com.dordador.criptografia.factory.Criptografia;
import com.dordador.formato.factory.Formato;
import com.dordador.registro.factory.PropiedadRegistro;
import com.dordador.registro.factory.Registro;
import com.dordador.sesion.dto.LicenciaDTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Licencia {

    /**
     * Returns the volume serial of each filesystem root and skips roots whose second output line
     * is missing or has no space. An IOException on one drive is logged and the loop moves on to
     * the next root.
     */
    public static List<String> listaUsb() {
        List<String> usbs = new ArrayList<>();
        File[] discos = File.listRoots();
        for (File disco : discos) {
            // For a root such as "C:\", the first two characters give "C:", the form that vol
            // accepts.
            String comando = "cmd /C vol " + disco.getPath().substring(0, 2);
            try {
                Process proceso = Runtime.getRuntime().exec(comando);
                InputStreamReader isr = new InputStreamReader(proceso.getInputStream());
                BufferedReader br = new BufferedReader(isr);
                // The first output line is discarded, and the serial is the text after the last
                // space of the second line, so a line ending "is 1A2B-3C4D" yields "1A2B-3C4D".
                String salida = br.readLine();
                if (salida != null) {
                    salida = br.readLine();
                    if (salida != null && salida.lastIndexOf(" ") > -1) {
                        usbs.add(salida.substring(salida.lastIndexOf(" ") + 1));
                    }
                }
                br.close();
                isr.close();
                proceso.destroy();
            } catch (IOException ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
            }
        }
        return usbs;
    }

    /**
     * Returns the first line of serie.lic when it equals the encrypted current serial of the same
     * drive, and null otherwise. A missing file, an empty first line or a logged read error all
     * give null.
     */
    public static String validaLicenciaUsb(String unidad) {
        // Verifica si existe el archivo
        File f = new File(unidad + File.separator + "serie.lic");
        if (f.exists() && f.isFile()) {
            try {
                // Lee la serie encriptada para comparar con la serie real de
                // la unidad, todo va encriptado
                BufferedReader br = new BufferedReader(new FileReader(f));
                String s = br.readLine();
                br.close();
                if (s != null && !s.isEmpty()) {
                    // getUsb gets the same unidad string, so unidad must be a drive form such as
                    // "E:" for vol to report a serial.
                    if (s.equals(Criptografia.encripta(Licencia.getUsb(unidad)))) {
                        return s;
                    }
                }
            } catch (FileNotFoundException ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
            } catch (IOException ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
            }
        }
        return null;
    }

    /**
     * Stores the encrypted serial of the drive in serie.lic on that drive so that a later
     * validaLicenciaUsb there matches. The result is whatever Archivo.escribeArchivo reports.
     */
    public static boolean creaSerieUsb(String unidad) {
        return Archivo.escribeArchivo(Criptografia.encripta(Licencia.getUsb(unidad)), unidad + File.separator + "serie.lic");
    }

    /**
     * Uses the same parsing as listaUsb for one drive, but the result varies on failure. It is ""
     * when exec throws, null when either output line is missing, and the whole second line when
     * that line has no space.
     */
    public static String getUsb(String unidad) {
        String salida = "";
        String comando = "cmd /C vol " + unidad;
        try {
            Process proceso = Runtime.getRuntime().exec(comando);
            InputStreamReader isr = new InputStreamReader(proceso.getInputStream());
            BufferedReader br = new BufferedReader(isr);
            salida = br.readLine();
            if (salida != null) {
                salida = br.readLine();
                if (salida != null && salida.lastIndexOf(" ") > -1) {
                    salida = salida.substring(salida.lastIndexOf(" ") + 1);
                }
            }
            br.close();
            isr.close();
            proceso.destroy();
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }
        return salida;
    }

    /**
     * Lists drive prefixes. listaUsb omits roots whose serial could not be read, so the indices of
     * the two lists only line up when none were skipped.
     */
    public static List<String> listaUnidadUsb() {
        List<String> usbs = new ArrayList<>();
        File[] discos = File.listRoots();
        for (File disco : discos) {
            usbs.add(disco.getPath().substring(0, 2));
        }
        return usbs;
    }

    /**
     * Splits each CSV line of getmac /V /NH on the quoted separator "\",\"" and takes the third
     * field, the physical address, with its quotes stripped. Lines without a comma, such as blank
     * lines, are ignored.
     */
    public static List<String> listaMac() {
        List<String> macs = new ArrayList<>();
        try {
            String comando = "cmd /C getmac /V /NH /FO CSV";
            Process proceso = Runtime.getRuntime().exec(comando);
            InputStreamReader isr = new InputStreamReader(proceso.getInputStream());
            BufferedReader br = new BufferedReader(isr);
            String salida;
            while ((salida = br.readLine()) != null) {
                if (salida.contains(",")) {
                    macs.add(salida.split("\",\"")[2].replaceAll("\"", ""));
                }
            }
            br.close();
            isr.close();
            proceso.destroy();
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }
        return macs;
    }

    /**
     * Uses the same parse as listaMac but pairs the first field, the connection name, with the
     * address as {name, address}.
     */
    public static List<String[]> listaMacNombre() {
        List<String[]> macs = new ArrayList<>();
        try {
            String comando = "cmd /C getmac /V /NH /FO CSV";
            Process proceso = Runtime.getRuntime().exec(comando);
            InputStreamReader isr = new InputStreamReader(proceso.getInputStream());
            BufferedReader br = new BufferedReader(isr);
            String salida;
            while ((salida = br.readLine()) != null) {
                if (salida.contains(",")) {
                    String[] ma = salida.split("\",\"");
                    macs.add(new String[]{ma[0].replaceAll("\"", ""), ma[2].replaceAll("\"", "")});
                }
            }
            br.close();
            isr.close();
            proceso.destroy();
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }
        return macs;
    }

    /**
     * Decrypts the string and splits it on a literal "|". Any result other than exactly five parts
     * leaves the default DTO, whose empty serie callers treat as invalid. For example, "S|1|f|2|3"
     * gives serie S, tipo 1, 2 companies and 3 stores. split drops trailing empty strings, so an
     * empty last field also fails the count.
     */
    public static LicenciaDTO getLicencia(String licencia) {
        // Desencripta
        LicenciaDTO licenciaDto = new LicenciaDTO();
        String[] licencias = Criptografia.desencripta(licencia).split("\\|");
        if (licencias.length == 5) {
            licenciaDto.setSerie(licencias[0]);
            licenciaDto.setTipo(Formato.textoEntero(licencias[1]));
            licenciaDto.setVigencia(Formato.textoFecha(licencias[2]));
            licenciaDto.setMaxEmpresas(Formato.textoEntero(licencias[3]));
            licenciaDto.setMaxTiendas(Formato.textoEntero(licencias[4]));
        }
        return licenciaDto;
    }

    /**
     * Builds the five-field layout that getLicencia expects, so serie "X", tipo 2, 3 companies and
     * 4 stores gives "X|2|<fecha>|3|4" before encryption. It returns "" when serie is empty or
     * when encripta hands back the plain text unchanged. A serie containing "|" would not parse
     * back into five parts.
     */
    public static String creaLicencia(LicenciaDTO licenciaDto) {
        String licencia = licenciaDto.getSerie() + "|"
                + licenciaDto.getTipo() + "|"
                + Formato.fecha(licenciaDto.getVigencia()) + "|"
                + licenciaDto.getMaxEmpresas() + "|"
                + licenciaDto.getMaxTiendas();
        String licenciaEncriptada = Criptografia.encripta(licencia);
        if (licenciaDto.getSerie().isEmpty() || licencia.equals(licenciaEncriptada)) {
            licenciaEncriptada = "";
        }
        return licenciaEncriptada;
    }

    /**
     * Works like creaLicencia but also writes a non-empty result to licencia.txt on the given
     * drive. Nothing is written for an empty result, and the outcome of the write is not checked.
     */
    public static String creaLicenciaUsb(LicenciaDTO licenciaDto, String unidad) {
        String licencia = licenciaDto.getSerie() + "|"
                + licenciaDto.getTipo() + "|"
                + Formato.fecha(licenciaDto.getVigencia()) + "|"
                + licenciaDto.getMaxEmpresas() + "|"
                + licenciaDto.getMaxTiendas();
        String licenciaEncriptada = Criptografia.encripta(licencia);
        if (licenciaDto.getSerie().isEmpty() || licencia.equals(licenciaEncriptada)) {
            licenciaEncriptada = "";
        } else {
            Archivo.escribeArchivo(licenciaEncriptada, unidad + File.separator + "licencia.txt");
        }
        return licenciaEncriptada;
    }

    /**
     * Prints whether one fixed license string validates on the current machine.
     */
    public static void main(String[] args) {
        System.out.println(Licencia.isLicenciaValida("49bfcfc76eec192b2fc1d964f13661f232c61c5"));
    }

    /**
     * Only a license with a non-empty serie and tipo 1, 2 or 3 can be valid. For tipos 2 and 3 the
     * serie is decrypted a second time and looked up among the live addresses or volume serials,
     * so serie holds an encrypted identifier inside the encrypted license. Each call runs the
     * external commands again.
     */
    public static boolean isLicenciaValida(String licencia) {
        boolean valida = false;
        LicenciaDTO licenciaDto = Licencia.getLicencia(licencia);
        if (!licenciaDto.getSerie().isEmpty()) {
            // 1: por fecha, 2: por MAC, 3: por USB
            switch (licenciaDto.getTipo()) {
                case 1:
                    valida = isVigente(licenciaDto.getVigencia());
                    break;
                case 2:
                    valida = isVigente(licenciaDto.getVigencia())
                            && listaMac().contains(Criptografia.desencripta(licenciaDto.getSerie()));
                    break;
                case 3:
                    valida = isVigente(licenciaDto.getVigencia())
                            && listaUsb().contains(Criptografia.desencripta(licenciaDto.getSerie()));
                    break;
            }
        }
        return valida;
    }

    /**
     * A license counts as demo when it is the date-only tipo 1, whether or not it has expired.
     */
    public static boolean isLicenciaDemo(String licencia) {
        LicenciaDTO licenciaDto = Licencia.getLicencia(licencia);
        return !licenciaDto.getSerie().isEmpty() ? licenciaDto.getTipo() == 1 : false;
    }

    /**
     * Checks the date strictly after the current instant, so a date equal to now counts as
     * expired.
     */
    public static boolean isVigente(Date fecha) {
        return fecha.after(new Date());
    }
}
