/*
 * Exercises the licence utility from start to finish. datos builds a LicenciaDTO, creaLicencia
 * turns it into a lowercase hex string, and getLicencia, isLicenciaDemo and isLicenciaValida read
 * that string back. The tests pin the expected outcomes for demo, MAC, USB and unknown-type
 * licences, for blank or malformed input, and for the encryption and date helpers these rely on.
 * The last test writes its serial and licence files into a JUnit temporary folder used as the
 * drive root.
 */
package com.dordador.sesion.factory;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordador.archivo.factory.Archivo;
import com.dordador.criptografia.factory.Criptografia;
import com.dordador.formato.factory.Formato;
import com.dordador.sesion.dto.LicenciaDTO;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * No licence made here is one that isLicenciaValida accepts: each is expired, of an unknown type,
 * or bound to a MAC or USB serial that this machine lacks.
 */
public class LicenciaTest {

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000); passing DIA or -DIA to datos gives a validity
     * date one day ahead or one day behind now.
     */
    private static final long DIA = 86400000L;

    /**
     * A new, empty folder for each test, deleted afterwards, so the serie.lic and licencia.txt
     * written by one test are not seen by another.
     */
    @Rule
    public TemporaryFolder unidad = new TemporaryFolder();

    /**
     * Builds licence data whose validity is offset from the current time by desdeAhora
     * milliseconds. The company and store caps are fixed at 2 and 5 so the round trip below can
     * check them.
     */
    private static LicenciaDTO datos(String serie, int tipo, long desdeAhora) {
        LicenciaDTO dto = new LicenciaDTO();
        dto.setSerie(serie);
        dto.setTipo(tipo);
        dto.setVigencia(new Date(System.currentTimeMillis() + desdeAhora));
        dto.setMaxEmpresas(2);
        dto.setMaxTiendas(5);
        return dto;
    }

    @Test
    public void creaLeeYRechazaUnaLicenciaVencida() {
        LicenciaDTO vencida = datos("DEMO", 1, -DIA);
        String licencia = Licencia.creaLicencia(vencida);
        // The encoded licence is expected to be non-empty and made only of lowercase hex digits.
        assertTrue(licencia.matches("[0-9a-f]+"));
        LicenciaDTO leida = Licencia.getLicencia(licencia);
        assertEquals("DEMO 1 2 5", leida.getSerie() + " " + leida.getTipo() + " " + leida.getMaxEmpresas() + " " + leida.getMaxTiendas());
        // Dates are compared through Formato.fecha, so only the formatted day has to survive the
        // round trip, not the milliseconds.
        assertEquals(Formato.fecha(vencida.getVigencia()), Formato.fecha(leida.getVigencia()));
        // Serie DEMO with tipo 1 still counts as a demo licence after expiry, while the validity
        // check fails on the past date.
        assertTrue(Licencia.isLicenciaDemo(licencia));
        assertFalse(Licencia.isLicenciaValida(licencia));
    }

    @Test
    public void porMacUsbOTipoDesconocidoNoEsValida() {
        // Tipo 2 with an encrypted MAC as serie and a future date is still rejected; listaMac is
        // empty in this environment, as serieYLicenciaEnUnidadUsb asserts.
        assertFalse(Licencia.isLicenciaValida(Licencia.creaLicencia(datos(Criptografia.encripta("00-00-5E-00-53-01"), 2, DIA))));
        // Expired too: with a future date, listaUsb throws here, as Linux's root "/" has no drive letter.
        assertFalse(Licencia.isLicenciaValida(Licencia.creaLicencia(datos(Criptografia.encripta("1A2B-3C4D"), 3, -DIA))));
        // Tipo 9 with serie DEMO and a future date is neither valid nor demo, so the demo check
        // depends on the type as well as the serie.
        String desconocida = Licencia.creaLicencia(datos("DEMO", 9, DIA));
        assertFalse(Licencia.isLicenciaValida(desconocida));
        assertFalse(Licencia.isLicenciaDemo(desconocida));
    }

    @Test
    public void sinSerieOConOtrosCamposNoEsLicencia() {
        // An empty serie makes creaLicencia return an empty string instead of an encoding.
        assertEquals("", Licencia.creaLicencia(datos("", 1, -DIA)));
        // Encrypted text with only three pipe-separated fields. getLicencia is expected to give
        // back a DTO with an empty serie rather than throw.
        String tresCampos = Criptografia.encripta("DEMO|1|01/01/2000");
        assertEquals("", Licencia.getLicencia(tresCampos).getSerie());
        assertFalse(Licencia.isLicenciaValida(tresCampos) || Licencia.isLicenciaDemo(tresCampos));
    }

    @Test
    public void cifradoYFechaVanYVuelven() {
        // Encryption is expected to be deterministic (the same input gives the same output) and
        // reversible.
        String cifrado = Criptografia.encripta("serie|1");
        assertNotEquals("serie|1", cifrado);
        assertEquals(cifrado, Criptografia.encripta("serie|1"));
        assertEquals("serie|1", Criptografia.desencripta(cifrado));
        // Text that is not hex comes back from desencripta unchanged instead of raising an error.
        assertEquals("no es hex", Criptografia.desencripta("no es hex"));
        assertEquals("31/12/2030", Formato.fecha(Formato.textoFecha("31/12/2030")));
        // An unparsable date string must not count as in force, whatever textoFecha returns for
        // it.
        assertFalse(Licencia.isVigente(Formato.textoFecha("sin fecha")));
        // textoEntero falls back to 0 on non-numeric text.
        assertEquals(0, Formato.textoEntero("x"));
    }

    @Test
    public void serieYLicenciaEnUnidadUsb() throws Exception {
        // No MAC addresses are expected here, and no USB serial for a drive letter.
        assertTrue(Licencia.listaMac().isEmpty() && Licencia.listaMacNombre().isEmpty());
        assertEquals("", Licencia.getUsb("C:"));
        assertEquals("", Web.getSerie());

        // The temporary folder's path is passed wherever a drive root is expected.
        String raiz = unidad.getRoot().getPath();
        assertNull(Licencia.validaLicenciaUsb(raiz));
        // An arbitrary encrypted serial in serie.lic is not enough: validaLicenciaUsb stays null
        // until creaSerieUsb writes the drive's own serial.
        Archivo.escribeArchivo(Criptografia.encripta("1A2B-3C4D"), raiz + File.separator + "serie.lic");
        assertNull(Licencia.validaLicenciaUsb(raiz));
        assertTrue(Licencia.creaSerieUsb(raiz));
        // After creaSerieUsb, validaLicenciaUsb is expected to return the encryption of the serial
        // that getUsb reports for the same root.
        assertEquals(Criptografia.encripta(Licencia.getUsb(raiz)), Licencia.validaLicenciaUsb(raiz));

        // creaLicenciaUsb returns the licence string and also writes exactly that text, as UTF-8,
        // to licencia.txt in the root.
        String licencia = Licencia.creaLicenciaUsb(datos("DEMO", 1, -DIA), raiz);
        assertEquals(licencia, Files.readString(new File(raiz, "licencia.txt").toPath(), UTF_8));
    }

}
