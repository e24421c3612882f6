/*
 * Links the servlet session to the database view of a user. At login only the user id goes into
 * the HTTP session. On each request getSesion reads that id back and rebuilds a full SesionDTO
 * from SesionDAO queries on the caller's connection, so permissions reflect the database at that
 * moment. actualizaModulo and actualizaPagina refresh parts of an existing SesionDTO, and
 * cierraSesion clears the stored id.
 */
package com.dordador.sesion.factory;

import com.dordador.conexion.factory.Conexion;
import com.dordador.registro.factory.PropiedadRegistro;
import com.dordador.registro.factory.Registro;
import com.dordador.sesion.dao.SesionDAO;
import com.dordador.sesion.dto.ModuloSesionDTO;
import com.dordador.sesion.dto.SesionDTO;
import com.dordador.sesion.dto.UsuarioSesionDTO;

import java.sql.Connection;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Sesion {

    /**
     * Creates the HTTP session if needed, gives it a new id at login and stores only the user id,
     * not the DTO.
     */
    public static boolean setSesion(UsuarioSesionDTO usuario, ExternalContext ec) {
        // The session must exist before changeSessionId, which needs a current session, so it is
        // fetched with create set to true first.
        HttpSession session = Web.getSesion(true, ec);
        ((HttpServletRequest) ec.getRequest()).changeSessionId();
        return Web.setAtributoSesion(session, PropiedadWeb.ATRIBUTO_USUARIO.getValor(), usuario.getIdUsuario());
    }

    /**
     * Returns null when the session holds no user id, and otherwise rebuilds the DTO from the
     * database.
     */
    public static SesionDTO getSesion(String idPagina, ExternalContext ec, Connection con) {
        SesionDTO sesion = null;
        HttpSession session = Web.getSesion(false, ec);
        String idUsuario = (String) Web.getAtributoSesion(session, PropiedadWeb.ATRIBUTO_USUARIO.getValor());
        if (idUsuario != null) {
            sesion = getSesion(idUsuario, idPagina, con);
        }
        return sesion;
    }

    /**
     * Returns null for an unknown or inactive user and for a page outside every module of the
     * user's profile, except the INICIO page. For INICIO without a module, the profile's first
     * module becomes the current module. idPagina must not be null, because equals is called on it
     * when no module is found.
     */
    public static SesionDTO getSesion(String idUsuario, String idPagina, Connection con) {
        SesionDAO sesionDao = new SesionDAO();
        SesionDTO sesion = null;
        UsuarioSesionDTO usuario = sesionDao.selectUsuario(idUsuario, con);
        if (usuario != null && usuario.isActivo()) {
            String idModulo = sesionDao.selectModulo(usuario.getIdPerfil(), idPagina, con);
            if (idModulo != null || idPagina.equals(PropiedadWeb.ID_INICIO.getValor())) {
                sesion = new SesionDTO();
                sesion.setUsuario(usuario);
                sesion.setModulos(sesionDao.selectModulo(sesion.getUsuario().getIdPerfil(), con));
                sesion.setAlertas(sesionDao.selectTotalAlerta(con));
                // When idModulo is null and the modules are [A, B], A's id and name become
                // current, and when the list is empty both are "".
                sesion.setIdModulo(idModulo == null ? getIdModulo(sesion.getModulos()) : idModulo);
                sesion.setModulo(getModulo(idModulo, sesion.getModulos()));
                // This runs after setIdModulo because the pages are selected for the module just
                // chosen.
                sesion.setPaginas(sesionDao.selectPagina(sesion.getUsuario().getIdPerfil(), sesion.getIdModulo(), con));
                sesion.setPagina(sesionDao.selectPagina(idPagina, con));
                sesion.setAcciones(sesionDao.selectAccion(sesion.getUsuario().getIdPerfil(), idPagina, con));
                sesion.setFecha(Conexion.getFecha(con));
            }
        }
        return sesion;
    }

    /**
     * An id that is not in the list gives "", and a null id gives the first module's name,
     * matching getIdModulo.
     */
    private static String getModulo(String idModulo, List<ModuloSesionDTO> modulos) {
        String nombre;
        if (modulos != null && !modulos.isEmpty()) {
            if (idModulo != null) {
                nombre = "";
                for (ModuloSesionDTO m : modulos) {
                    if (m.getIdModulo().equals(idModulo)) {
                        nombre = m.getNombre();
                        break;
                    }
                }
            } else {
                nombre = modulos.get(0).getNombre();
            }
        } else {
            nombre = "";
        }
        return nombre;
    }

    private static String getIdModulo(List<ModuloSesionDTO> modulos) {
        return modulos != null && !modulos.isEmpty() ? modulos.get(0).getIdModulo() : "";
    }

    /**
     * Reloads the page list for whatever idModulo the caller has already set, for example after
     * the user switches modules.
     */
    public static void actualizaModulo(SesionDTO sesion, Connection con) {
        SesionDAO sesionDao = new SesionDAO();
        sesion.setPaginas(sesionDao.selectPagina(sesion.getUsuario().getIdPerfil(), sesion.getIdModulo(), con));
    }

    /**
     * Reloads the current page record using its own id.
     */
    public static void actualizaPagina(SesionDTO sesion, Connection con) {
        SesionDAO sesionDao = new SesionDAO();
        sesion.setPagina(sesionDao.selectPagina(sesion.getPagina().getIdPagina(), con));
    }

    /**
     * Clears the user id by setting the attribute to null but leaves the session itself in place.
     * Any exception, NullPointerException included, is logged, and false is returned from the
     * finally block.
     */
    public static boolean cierraSesion(ExternalContext ec) {
        boolean ok = false;
        try {
            HttpSession session = Web.getSesion(false, ec);
            ok = Web.setAtributoSesion(session, PropiedadWeb.ATRIBUTO_USUARIO.getValor(), null);
        } catch (NullPointerException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.AVISO);
        } finally {
            return ok;
        }
    }

}
