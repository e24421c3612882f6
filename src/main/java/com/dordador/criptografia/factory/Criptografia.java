package com.dordador.criptografia.factory;

import com.dordador.registro.factory.PropiedadRegistro;
import com.dordador.registro.factory.Registro;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible AES cipher with a fixed key, written as hex text. The same input always gives the same
 * output, as Licencia.validaLicenciaUsb needs to compare two encrypted serials. On any failure the
 * input is logged and returned unchanged, which Licencia.creaLicencia reads as failure.
 */
public class Criptografia {

    private static final String ALGORITMO = "AES/ECB/PKCS5Padding";
    private static final SecretKeySpec LLAVE = new SecretKeySpec("dordador-llave16".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encripta(String texto) {
        String encriptado = texto;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITMO);
            cipher.init(Cipher.ENCRYPT_MODE, LLAVE);
            encriptado = HexFormat.of().formatHex(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }
        return encriptado;
    }

    public static String desencripta(String texto) {
        String desencriptado = texto;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITMO);
            cipher.init(Cipher.DECRYPT_MODE, LLAVE);
            desencriptado = new String(cipher.doFinal(HexFormat.of().parseHex(texto)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }
        return desencriptado;
    }

}
