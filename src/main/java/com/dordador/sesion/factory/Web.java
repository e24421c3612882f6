/*
 * Static helpers for JSF pages that wrap the current Faces, PrimeFaces and servlet contexts,
 * session attributes, request parameters, redirects and page messages. They also look up the host
 * machine's address, MAC address and BIOS serial. Callers first take an ExternalContext or
 * FacesContext from the accessors and pass it into the other methods, which keep no state of their
 * own. Many helpers catch the exceptions they expect, log the message through Registro.escribe at
 * PropiedadRegistro.AVISO level and return a default (false, null, 0 or an empty string), so a
 * caller can detect failure only by that default.
 */
package com.dordador.sesion.factory;

import com.dordador.registro.factory.PropiedadRegistro;
import com.dordador.registro.factory.Registro;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Scanner;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.context.RequestContext;

public class Web {

    /**
     * FacesContext.getCurrentInstance() is set only on a thread handling a JSF request, so a call
     * made elsewhere gets null and fails with a NullPointerException.
     */
    public static ExternalContext getContexto() {
        return FacesContext.getCurrentInstance().getExternalContext();
    }

    public static RequestContext getContextoRequest() {
        return RequestContext.getCurrentInstance();
    }

    public static FacesContext getContextoFaces() {
        return FacesContext.getCurrentInstance();
    }

    /**
     * The cast holds only when the application runs in a servlet container; getDireccionReal
     * expects the ServletContext this returns.
     */
    public static ServletContext getContextoServlet() {
        return (ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext();
    }

    /**
     * With crear true the container creates a session if none exists; with false the result is
     * null when there is no session, which setAtributoSesion and getAtributoSesion accept.
     */
    public static HttpSession getSesion(boolean crear, ExternalContext ec) {
        return (HttpSession) ec.getSession(crear);
    }

    /**
     * Returns true only when the attribute was stored; a null session gives false without logging.
     * A thrown exception is logged and also gives false, since the return in finally always runs
     * last.
     */
    public static boolean setAtributoSesion(HttpSession session, String llave, Object atributo) {
        boolean ok = false;
        try {
            if (session != null) {
                session.setAttribute(llave, atributo);
                ok = true;
            }
        } catch (NullPointerException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return ok;
        }
    }

    /**
     * Gives null both for a missing session and for a key with no attribute, so callers cannot
     * tell the two apart.
     */
    public static Object getAtributoSesion(HttpSession session, String llave) {
        Object atributo = null;
        try {
            if (session != null) {
                atributo = session.getAttribute(llave);
            }
        } catch (NullPointerException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return atributo;
        }
    }

    /**
     * Returns the raw request value for llave, or null when the parameter is absent or ec is null.
     */
    public static String getParametro(ExternalContext ec, String llave) {
        String parametro = null;
        try {
            parametro = ec.getRequestParameterMap().get(llave);
        } catch (NullPointerException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return parametro;
        }
    }

    /**
     * A missing parameter reaches Integer.parseInt as null, which throws NumberFormatException, so
     * absence and bad text both yield 0. For example, "42" gives 42 while "4.2" or "" give 0, so a
     * real 0 looks the same as a failure.
     */
    public static int getParametroEntero(ExternalContext ec, String llave) {
        int parametro = 0;
        try {
            String p = ec.getRequestParameterMap().get(llave);
            parametro = Integer.parseInt(p);
        } catch (NullPointerException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (NumberFormatException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return parametro;
        }
    }

    /**
     * Double.parseDouble throws NullPointerException on a missing parameter, and the first handler
     * catches it; "3.5" gives 3.5 and "abc" gives 0.0.
     */
    public static double getParametroDecimal(ExternalContext ec, String llave) {
        double parametro = 0;
        try {
            String p = ec.getRequestParameterMap().get(llave);
            parametro = Double.parseDouble(p);
        } catch (NullPointerException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (NumberFormatException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return parametro;
        }
    }

    /**
     * Same rules as getParametroEntero but with long range, so "3000000000" parses here, while it
     * would give 0 there.
     */
    public static long getParametroEnteroLargo(ExternalContext ec, String llave) {
        long parametro = 0;
        try {
            String p = ec.getRequestParameterMap().get(llave);
            parametro = Long.parseLong(p);
        } catch (NullPointerException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (NumberFormatException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return parametro;
        }
    }

    /**
     * Boolean.parseBoolean never throws on bad text: only "true" in any letter case gives true,
     * while "yes", "1" or a missing parameter give false.
     */
    public static boolean getParametroBooleano(ExternalContext ec, String llave) {
        boolean parametro = false;
        try {
            String p = ec.getRequestParameterMap().get(llave);
            parametro = Boolean.parseBoolean(p);
        } catch (NullPointerException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return parametro;
        }
    }

    /**
     * getRemoteHost gives the client's host name, or its IP address when the container does not
     * resolve names; behind a proxy it reports the proxy instead.
     */
    public static String getIP(ExternalContext ec) {
        HttpServletRequest hr = (HttpServletRequest) ec.getRequest();
        return hr.getRemoteHost();
    }

    /**
     * Reports the server's own address, not the client's; the loopback literal stays only when the
     * local host name cannot be resolved.
     */
    public static String getIP() {
        String ip = "127.0.0.1";
        try {
            ip = Inet4Address.getLocalHost().getHostAddress();
        } catch (UnknownHostException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }

        return ip;
    }

    /**
     * Obtiene el número de serie de la BIOS mediante wmic.
     *
     * @return el número de serie, o cadena vacía si no se pudo obtener
     */
    public static String getSerie() {
        String serie = "";
        try {
            // Starts the Windows wmic tool; on a system without it, exec throws IOException and
            // the method returns the empty string.
            Process process = Runtime.getRuntime().exec(new String[] { "wmic", "bios", "get", "serialnumber" });
            // Closing the child's standard input tells wmic that no input will come, so it can
            // finish instead of waiting on the stream.
            process.getOutputStream().close();
            try (Scanner sc = new Scanner(process.getInputStream())) {
                // wmic prints a header token before the value, so the first token is skipped and the
                // rest of the next line that is not blank, which may hold spaces, is the serial
                // number; an empty serial leaves "".
                sc.next(); // Salta el encabezado de la salida
                serie = sc.hasNext() ? sc.skip("\\s*").nextLine().trim() : ""; // Para obtener el número
            } finally {
                // Destroying the process in finally ends the child even when reading its output
                // throws.
                process.destroy();
            }
        } catch (IOException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }

        return serie;
    }

    public static String getMacAddress() {
        String macAddress = "";
        try {
            // The MAC comes from the interface that owns the local host address. If that address
            // belongs to no interface, or the interface has no hardware address (as with
            // loopback), the result stays "".
            InetAddress ip = InetAddress.getLocalHost();
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);
            byte[] mac = network != null ? network.getHardwareAddress() : null;
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    // Each byte is printed as two upper-case hex digits, with a dash between bytes
                    // but none after the last. For example, bytes 0x00, 0x1A, 0xFF give
                    // "00-1A-FF", because %X on a byte adds 256 to negative values.
                    sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
                }
                macAddress = sb.toString();
            }
        } catch (UnknownHostException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (SocketException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        }

        return macAddress;
    }

    /**
     * Returns true once ec.redirect returns normally; any failure to redirect, including a null
     * ec, is logged and gives false.
     */
    public static boolean redirecciona(String pagina, ExternalContext ec) {
        boolean ok = false;
        try {
            ec.redirect(pagina);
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
     * Same rules as redirecciona, with the target taken from PropiedadWeb.URL_INICIO.
     */
    public static boolean redireccionaInicio(ExternalContext ec) {
        boolean ok = false;
        try {
            ec.redirect(PropiedadWeb.URL_INICIO.getValor());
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
     * Same rules as redirecciona, with the target taken from PropiedadWeb.URL_CONFIGURACION.
     */
    public static boolean redireccionaConfiguracion(ExternalContext ec) {
        boolean ok = false;
        try {
            ec.redirect(PropiedadWeb.URL_CONFIGURACION.getValor());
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
     * Same rules as redirecciona, with the target taken from PropiedadWeb.URL_ACCESO.
     */
    public static boolean redireccionaAcceso(ExternalContext ec) {
        boolean ok = false;
        try {
            ec.redirect(PropiedadWeb.URL_ACCESO.getValor());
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
     * A null client id makes this a global message that is not tied to one component, with "Error"
     * as summary and mensaje as detail.
     */
    public static void mensajeError(String mensaje, FacesContext fc) {
        fc.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", mensaje));
    }

    /**
     * Same as mensajeError, but with warning severity and "Alerta" as summary.
     */
    public static void mensajeAlerta(String mensaje, FacesContext fc) {
        fc.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Alerta", mensaje));
    }

    /**
     * Same as mensajeError, but with information severity and "Aviso" as summary.
     */
    public static void mensajeAviso(String mensaje, FacesContext fc) {
        fc.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Aviso", mensaje));
    }

    /**
     * getRealPath("/") maps the web application root to a file-system path. The servlet API lets
     * it return null when the content is not on disk, for example when served straight from an
     * unexpanded archive.
     */
    public static String getDireccionReal(ServletContext sc){
        return sc.getRealPath("/");
    }
}
