/*
 * Unit tests for the JSF helper Web, run with Mockito doubles and no servlet container. A small
 * FacesContext subclass exposes the protected setCurrentInstance, so a mock can be installed as
 * the current context and removed after each test. The tests cover typed reading of request
 * parameters with their zero or false defaults, redirects and their failure, and faces messages of
 * three severities. They also cover session attributes with no context, and the host IP and MAC
 * address.
 */
package com.dordador.sesion.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class WebTest {

    /**
     * Sets the request's FacesContext, as the JSF container does.
     */
    private abstract static class Contexto extends FacesContext {
        /**
         * The class is abstract and never instantiated; fija is called statically only to reach
         * the protected setter.
         */
        static void fija(FacesContext fc) {
            setCurrentInstance(fc);
        }
    }

    /**
     * A new mock for each test, since JUnit creates a new test instance for every test method.
     */
    private final ExternalContext ec = mock(ExternalContext.class);

    @After
    public void quitaContexto() {
        // Clears the thread's current FacesContext so the mock installed by one test does not leak
        // into the next.
        Contexto.fija(null);
    }

    @Test
    public void leeParametrosRedireccionaAvisaYDaIpYMac() throws Exception {
        FacesContext fc = mock(FacesContext.class);
        when(fc.getExternalContext()).thenReturn(ec);
        Contexto.fija(fc);
        // Every value is a string, as in a real request; the l value exceeds the int range, so it
        // needs the long reader.
        when(ec.getRequestParameterMap()).thenReturn(Map.of("t", "hola", "i", "42", "l", "9000000000", "d", "2.5", "b", "TRUE"));
        // getContexto is expected to return the external context of the FacesContext installed
        // above.
        ExternalContext actual = Web.getContexto();
        assertEquals("hola", Web.getParametro(actual, "t"));
        assertEquals(42, Web.getParametroEntero(actual, "i"));
        assertEquals(9000000000L, Web.getParametroEnteroLargo(actual, "l"));
        assertEquals(2.5, Web.getParametroDecimal(actual, "d"), 0);
        assertTrue(Web.getParametroBooleano(actual, "b"));

        // The && chain stops at the first false, so every redirect has to succeed before all four
        // verifications below can pass.
        assertTrue(Web.redirecciona("ventas.jsf", actual) && Web.redireccionaInicio(actual)
                && Web.redireccionaConfiguracion(actual) && Web.redireccionaAcceso(actual));
        for (String url : new String[] {"ventas.jsf", "inicio.jsf", "configuracion.jsf", "acceso.jsf"}) {
            verify(ec).redirect(url);
        }

        // getContextoFaces is expected to return the installed mock, so all three messages land on
        // fc.
        Web.mensajeError("m", Web.getContextoFaces());
        Web.mensajeAlerta("m", fc);
        Web.mensajeAviso("m", fc);
        ArgumentCaptor<FacesMessage> mensajes = ArgumentCaptor.forClass(FacesMessage.class);
        // Messages are global: addMessage is called with a null client id.
        verify(fc, times(3)).addMessage(isNull(), mensajes.capture());
        // Each message pairs a severity with a fixed summary (Error, Alerta or Aviso) and carries
        // the given text as its detail.
        assertEquals(List.of(FacesMessage.SEVERITY_ERROR + " Error m", FacesMessage.SEVERITY_WARN + " Alerta m", FacesMessage.SEVERITY_INFO + " Aviso m"),
                mensajes.getAllValues().stream().map(m -> m.getSeverity() + " " + m.getSummary() + " " + m.getDetail()).collect(Collectors.toList()));

        HttpServletRequest peticion = mock(HttpServletRequest.class);
        when(peticion.getRemoteHost()).thenReturn("10.0.0.7");
        when(ec.getRequest()).thenReturn(peticion);
        assertEquals("10.0.0.7", Web.getIP(ec));
        // The no-argument forms read the machine itself, so only the shape is checked: a dotted
        // IPv4 address, and either upper-case hex pairs joined by dashes or an empty string.
        assertTrue(Web.getIP().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertTrue(Web.getMacAddress().matches("([0-9A-F]{2}(-[0-9A-F]{2})*)?"));
    }

    @Test
    public void faltaOFallaDaElValorPorDefecto() throws Exception {
        // n holds text that parses as none of the numeric or boolean types.
        when(ec.getRequestParameterMap()).thenReturn(Map.of("n", "x"));
        assertNull(Web.getParametro(ec, "falta"));
        // A missing key and an unparsable value both give 0, 0L, 0.0 or false.
        for (String llave : new String[] {"falta", "n"}) {
            assertEquals(0, Web.getParametroEntero(ec, llave));
            assertEquals(0L, Web.getParametroEnteroLargo(ec, llave));
            assertEquals(0.0, Web.getParametroDecimal(ec, llave), 0);
            assertFalse(Web.getParametroBooleano(ec, llave));
        }
        // When redirect throws IOException, redirecciona returns false instead of passing the
        // exception on.
        doThrow(new IOException("respuesta enviada")).when(ec).redirect(anyString());
        assertFalse(Web.redirecciona("ventas.jsf", ec));
        // With a null context, the session attribute writer reports false and the reader returns
        // null.
        assertFalse(Web.setAtributoSesion(null, "usuario", "dlara"));
        assertNull(Web.getAtributoSesion(null, "usuario"));
    }

}
