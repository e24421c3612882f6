/*
 * Runs the session queries for login and navigation on a Connection the caller supplies. No method
 * closes that connection; only the statements and result sets are closed, through Conexion. The
 * queries chain by id: selectUsuario yields the profile id taken by the module, page and action
 * lookups, and a module id from selectModulo feeds the page list. Every method catches SQL and
 * other exceptions, logs them through Registro at the ERROR level, and returns zero, null, an
 * empty list or an unfilled object instead, so callers must check results.
 */
package com.dordador.sesion.dao;

import com.dordador.conexion.factory.Conexion;
import com.dordador.registro.factory.PropiedadRegistro;
import com.dordador.registro.factory.Registro;
import com.dordador.sesion.dto.ModuloSesionDTO;
import com.dordador.sesion.dto.PaginaSesionDTO;
import com.dordador.sesion.dto.UsuarioSesionDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so any instance serves every call.
 */
public class SesionDAO {

    /**
     * Obtiene el número de alertas visibles con etiqueta distinta de 'Ok'.
     *
     * @param con
     * @return int
     */
    public int selectTotalAlerta(Connection con) {
        // Declared outside the try so finally can close whatever was opened.
        Statement st = null;
        ResultSet rs = null;
        int total = 0;
        try {
            // A fixed query with no input, so a plain Statement suffices. COUNT(*) yields one row
            // even when nothing matches, giving 0.
            String query = "SELECT COUNT(*) AS total FROM reporte_alerta WHERE visible = '1' AND etiqueta <> 'Ok' ";
            st = con.createStatement();
            rs = st.executeQuery(query);
            if (rs.next()) {
                total = rs.getInt("total");
            }
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } finally {
            Conexion.close(rs);
            Conexion.close(st);
        }
        // A SQL failure also yields 0, the same as when no alerts match.
        return total;
    }

    /**
     * Recupera un usuario por identificador y contraseña.
     *
     * @param idUsuario
     * @param password
     * @param con
     * @return UsuarioSesionDTO
     */
    public UsuarioSesionDTO selectUsuario(String idUsuario, String password, Connection con) {
        PreparedStatement st = null;
        ResultSet rs = null;
        UsuarioSesionDTO usuario = null;
        try {
            // La contraseña se convierte a VARCHAR para que el hash coincida con el de un literal de texto
            String query = "SELECT u.id_usuario, u.id_perfil, p.nombre AS perfil, u.nombre, u.paterno, u.materno, u.activo, e.nombre AS empresa FROM usuario AS u INNER JOIN perfil AS p ON u.id_perfil = p.id_perfil INNER JOIN empresa AS e ON u.id_empresa = e.id_empresa WHERE u.id_usuario = ? AND u.password = CONVERT(VARCHAR(50),HASHBYTES('MD5', CAST(? AS VARCHAR(8000))),2) ";
            // Both values are bound as parameters. The database, not Java, hashes the password
            // with MD5, and CONVERT style 2 turns the hash bytes into a hex string without a 0x
            // prefix before comparing it with u.password.
            st = con.prepareStatement(query);
            st.setString(1, idUsuario);
            st.setString(2, password);
            rs = st.executeQuery();
            // Only the first row is read. Because of the inner joins, a user whose profile or
            // company row is absent is never found, even with the right password.
            if (rs.next()) {
                usuario = new UsuarioSesionDTO();
                usuario.setIdUsuario(rs.getString("id_usuario"));
                usuario.setIdPerfil(rs.getString("id_perfil"));
                usuario.setPerfil(rs.getString("perfil"));
                usuario.setNombre(rs.getString("nombre"));
                usuario.setPaterno(rs.getString("paterno"));
                usuario.setMaterno(rs.getString("materno"));
                // activo is only copied, not checked, so an inactive user with valid credentials
                // still gets a DTO and the caller decides whether to reject it.
                usuario.setActivo(rs.getBoolean("activo"));
                usuario.setEmpresa(rs.getString("empresa"));
            }
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } finally {
            Conexion.close(rs);
            Conexion.close(st);
        }
        // Null covers a wrong id, a wrong password, missing joined rows and errors alike.
        return usuario;
    }

    /**
     * Recupera un usuario por identificador.
     *
     * @param idUsuario
     * @param con
     * @return UsuarioSesionDTO
     */
    public UsuarioSesionDTO selectUsuario(String idUsuario, Connection con) {
        PreparedStatement st;
        ResultSet rs;
        UsuarioSesionDTO usuario = null;
        try {
            // Same columns and joins as the password overload but without the credential check, so
            // the two mappings below must stay in step with it.
            String query = "SELECT u.id_usuario, u.id_perfil, p.nombre AS perfil, u.nombre, u.paterno, u.materno, u.activo, e.nombre AS empresa FROM usuario AS u INNER JOIN perfil AS p ON u.id_perfil = p.id_perfil INNER JOIN empresa AS e ON u.id_empresa = e.id_empresa WHERE u.id_usuario = ? ";
            st = con.prepareStatement(query);
            st.setString(1, idUsuario);
            rs = st.executeQuery();
            if (rs.next()) {
                usuario = new UsuarioSesionDTO();
                usuario.setIdUsuario(rs.getString("id_usuario"));
                usuario.setIdPerfil(rs.getString("id_perfil"));
                usuario.setPerfil(rs.getString("perfil"));
                usuario.setNombre(rs.getString("nombre"));
                usuario.setPaterno(rs.getString("paterno"));
                usuario.setMaterno(rs.getString("materno"));
                usuario.setActivo(rs.getBoolean("activo"));
                usuario.setEmpresa(rs.getString("empresa"));
            }
            Conexion.close(rs);
            Conexion.close(st);
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        }
        // Null when the id has no user or the query fails.
        return usuario;
    }

    /**
     * Recupera el identificador del módulo al que pertenece la página.
     *
     * @param idPerfil
     * @param idPagina
     * @param con
     * @return String
     */
    public String selectModulo(String idPerfil, String idPagina, Connection con) {
        PreparedStatement st;
        ResultSet rs;
        String idModulo = null;
        try {
            // Looks up which module holds the page under this profile; a module id comes back only
            // if a row links the profile to the page.
            String query = "SELECT id_modulo FROM perfil_modulo_pagina WHERE id_perfil = ? AND id_pagina = ?";
            st = con.prepareStatement(query);
            st.setString(1, idPerfil);
            st.setString(2, idPagina);
            rs = st.executeQuery();
            if (rs.next()) {
                // If several rows match, the first one returned wins, and with no ORDER BY the
                // database decides which row that is.
                idModulo = rs.getString("id_modulo");
            }
            Conexion.close(rs);
            Conexion.close(st);
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        }
        // Null means no row links the profile to the page, or the query failed.
        return idModulo;
    }

    /**
     * Recupera los módulos asignados al perfil.
     *
     * @param idPerfil
     * @param con
     * @return List
     */
    public List<ModuloSesionDTO> selectModulo(String idPerfil, Connection con) {
        PreparedStatement st;
        ResultSet rs;
        ModuloSesionDTO modulo;
        // Created before the try so a failure still returns a list, holding whatever rows were
        // mapped before the failure.
        List<ModuloSesionDTO> modulos = new ArrayList<>();
        try {
            // The subquery groups by id_modulo so a module with several pages for the profile
            // appears once, and modules come back in m.orden order.
            String query = "SELECT m.id_modulo, m.nombre, m.descripcion, m.icono FROM modulo AS m INNER JOIN ( SELECT id_modulo FROM perfil_modulo_pagina WHERE id_perfil = ? GROUP BY id_modulo ) AS p ON m.id_modulo = p.id_modulo ORDER BY m.orden";
            st = con.prepareStatement(query);
            st.setString(1, idPerfil);
            rs = st.executeQuery();
            while (rs.next()) {
                modulo = new ModuloSesionDTO();
                modulo.setIdModulo(rs.getString("id_modulo"));
                modulo.setNombre(rs.getString("nombre"));
                modulo.setDescripcion(rs.getString("descripcion"));
                modulo.setIcono(rs.getString("icono"));
                modulos.add(modulo);
            }
            Conexion.close(rs);
            Conexion.close(st);
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        }
        // Empty when the profile has no pages or on error, and never null.
        return modulos;
    }

    /**
     * Recupera las páginas asignadas al perfil y al módulo.
     *
     * @param idPerfil
     * @param idModulo
     * @param con
     * @return List
     */
    public List<PaginaSesionDTO> selectPagina(String idPerfil, String idModulo, Connection con) {
        PreparedStatement st = null;
        ResultSet rs = null;
        PaginaSesionDTO pagina;
        List<PaginaSesionDTO> paginas = new ArrayList<>();
        try {
            // Joining modulo_pagina on both module and page keeps only assignments that also exist
            // in that module's definition, and ORDER BY uses the page's order within the module.
            String query = "SELECT a.id_pagina, a.nombre, a.descripcion, a.url FROM perfil_modulo_pagina AS p INNER JOIN modulo_pagina AS m ON p.id_modulo = m.id_modulo AND p.id_pagina = m.id_pagina INNER JOIN pagina AS a ON m.id_pagina = a.id_pagina WHERE p.id_perfil = ? AND p.id_modulo = ? ORDER BY m.orden";
            st = con.prepareStatement(query);
            st.setString(1, idPerfil);
            st.setString(2, idModulo);
            rs = st.executeQuery();
            while (rs.next()) {
                pagina = new PaginaSesionDTO();
                pagina.setIdPagina(rs.getString("id_pagina"));
                pagina.setNombre(rs.getString("nombre"));
                pagina.setDescripcion(rs.getString("descripcion"));
                pagina.setUrl(rs.getString("url"));
                paginas.add(pagina);
            }
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } finally {
            Conexion.close(rs);
            Conexion.close(st);
        }
        // An empty list means no pages or a failure.
        return paginas;
    }

    /**
     * Recupera la página indicada.
     *
     * @param idPagina
     * @param con
     * @return PaginaSesionDTO
     */
    public PaginaSesionDTO selectPagina(String idPagina, Connection con) {
        PreparedStatement st;
        ResultSet rs;
        // Created before the query so the method never returns null; an unknown id returns this
        // object with no setter called.
        PaginaSesionDTO pagina = new PaginaSesionDTO();
        try {
            String query = "SELECT a.id_pagina, a.nombre, a.descripcion, a.url FROM pagina AS a WHERE a.id_pagina = ? ";
            st = con.prepareStatement(query);
            st.setString(1, idPagina);
            rs = st.executeQuery();
            // A loop rather than an if, so with duplicate rows the values of the last row remain.
            while (rs.next()) {
                pagina.setIdPagina(rs.getString("id_pagina"));
                pagina.setNombre(rs.getString("nombre"));
                pagina.setDescripcion(rs.getString("descripcion"));
                pagina.setUrl(rs.getString("url"));
            }
            Conexion.close(rs);
            Conexion.close(st);
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        }
        return pagina;
    }

    /**
     * Recupera las acciones asignadas al perfil y a la página.
     *
     * @param idPerfil
     * @param idPagina
     * @param con
     * @return List
     */
    public List<String> selectAccion(String idPerfil, String idPagina, Connection con) {
        PreparedStatement st = null;
        ResultSet rs = null;
        List<String> acciones = new ArrayList<>();
        try {
            // With no ORDER BY, action ids come back in whatever order the database chooses, so
            // only membership in the list is dependable, not position.
            String query = "SELECT id_accion FROM perfil_pagina_accion WHERE id_perfil = ? AND id_pagina = ? ";
            st = con.prepareStatement(query);
            st.setString(1, idPerfil);
            st.setString(2, idPagina);
            rs = st.executeQuery();
            while (rs.next()) {
                acciones.add(rs.getString("id_accion"));
            }
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), PropiedadRegistro.ERROR);
        } finally {
            Conexion.close(rs);
            Conexion.close(st);
        }
        // Empty when the profile has no actions on the page or the query fails.
        return acciones;
    }

}
