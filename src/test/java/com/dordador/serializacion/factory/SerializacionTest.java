/*
 * Round-trips one value of each kind through Serializacion's write and read helpers over an
 * in-memory Java object stream. Values are read back in the order they were written. The failure
 * paths are then checked: unserializable or null values make the writes return false. Reads from a
 * stream holding nothing return null, false, 0, 0.0 or an empty string.
 */
package com.dordador.serializacion.factory;

import static com.dordador.serializacion.factory.Serializacion.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.Test;

public class SerializacionTest {

    @Test
    public void escribeYLeeCadaTipo() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        // The reads below must follow this same order, because the stream carries values one after
        // another with no names.
        assertTrue(serializaObjeto(oos, List.of("a", "b")));
        assertTrue(serializaBooleano(oos, true));
        assertTrue(serializaEntero(oos, -7));
        assertTrue(serializaEnteroLargo(oos, Long.MAX_VALUE));
        assertTrue(serializaDecimal(oos, 2.5));
        assertTrue(serializaTexto(oos, "año"));
        oos.close();

        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(List.of("a", "b"), deserializaObjeto(ois));
        assertTrue(deserializaBooleano(ois));
        assertEquals(-7, deserializaEntero(ois));
        assertEquals(Long.MAX_VALUE, deserializaEnteroLargo(ois));
        // The delta is 0 because 2.5 is exact in binary and must come back unchanged.
        assertEquals(2.5, deserializaDecimal(ois), 0);
        assertEquals("año", deserializaTexto(ois));
    }

    @Test
    public void unaFallaDaFalsoOElValorPorDefecto() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        // A plain Object is not Serializable, so the write fails and returns false.
        assertFalse(serializaObjeto(oos, new Object()));
        // A null decimal or null text is refused with false.
        assertFalse(serializaDecimal(oos, null));
        assertFalse(serializaTexto(oos, null));

        ByteArrayOutputStream vacio = new ByteArrayOutputStream();
        // A stream closed at once holds only its header, so ObjectInputStream opens without error
        // but every read hits the end and falls back to its default.
        new ObjectOutputStream(vacio).close();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(vacio.toByteArray()));
        assertNull(deserializaObjeto(ois));
        assertFalse(deserializaBooleano(ois));
        assertEquals(0, deserializaEntero(ois));
        assertEquals(0L, deserializaEnteroLargo(ois));
        assertEquals(0.0, deserializaDecimal(ois), 0);
        assertEquals("", deserializaTexto(ois));
    }

}
