/*
 * Integration tests for Sesion against a MySQL database. Before each test a connection is opened
 * and the example schema and rows are loaded; after the test the connection is closed.
 * getSesion(user, page, con) is checked for the modules, pages, actions and alert count the user's
 * profile grants. It must return null when the page is outside the profile, or when the user is
 * unknown or inactive. Mocked JSF ExternalContext and servlet objects check how setSesion, the
 * context-based getSesion and cierraSesion use the HTTP session.
 */
package com.dordador.sesion.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.dordador.conexion.factory.Conexion;
import com.dordador.conexion.factory.DBMS;
import com.dordador.ejemplo.Ejemplo;
import com.dordador.sesion.dao.SesionDAO;
import com.dordador.sesion.dto.ModuloSesionDTO;
import com.dordador.sesion.dto.PaginaSesionDTO;
import com.dordador.sesion.dto.SesionDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.context.ExternalContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs on the example's rows: profile CAJERO holds VENTAS and CORTE of VEN and EXISTENCIA of INV,
 * not USUARIOS of CFG; one of three alerts counts.
 */
public class SesionTest {

    /**
     * Shared by the tests; opened and loaded in cargaBase before each test and closed in cierra
     * after it.
     */
    private Connection con;

    @Before
    public void cargaBase() throws Exception {
        // Needs a reachable MySQL server on the local host; without one every test fails here, in
        // setup.
        con = Conexion.getConnection(DBMS.MY_SQL, "localhost", "3306", "dordador", "dordador", "dordador");
        // Schema before data, since the example rows need their tables.
        Ejemplo.creaEsquema(con);
        Ejemplo.cargaDatos(con);
    }

    @After
    public void cierra() {
        Conexion.close(con);
    }

    /**
     * Maps the session's modules to their ids in the order getModulos returns them, so the List.of
     * comparisons also check ordering.
     */
    private static List<String> modulos(SesionDTO sesion) {
        return sesion.getModulos().stream().map(ModuloSesionDTO::getIdModulo).collect(Collectors.toList());
    }

    private static List<String> paginas(SesionDTO sesion) {
        return sesion.getPaginas().stream().map(PaginaSesionDTO::getIdPagina).collect(Collectors.toList());
    }

    @Test
    public void construyeLaSesionDeUnaPaginaYGuardaAlUsuario() {
        SesionDTO inicio = Sesion.getSesion("dlara", "INICIO", con);
        assertEquals("Cajero Dorlaza", inicio.getUsuario().getPerfil() + " " + inicio.getUsuario().getEmpresa());
        assertEquals(List.of("VEN", "INV"), modulos(inicio));
        assertEquals("VEN Ventas", inicio.getIdModulo() + " " + inicio.getModulo());
        assertEquals(List.of("VENTAS", "CORTE"), paginas(inicio));
        assertEquals("Inicio", inicio.getPagina().getNombre());
        assertTrue(inicio.getAcciones().isEmpty());
        // Only one of the example's three alerts is expected to count for this user.
        assertEquals(1, inicio.getAlertas());
        assertEquals("", inicio.getFecha());

        SesionDTO existencia = Sesion.getSesion("dlara", "EXISTENCIA", con);
        assertEquals("INV Inventario", existencia.getIdModulo() + " " + existencia.getModulo());
        assertEquals(List.of("EXISTENCIA"), paginas(existencia));
        // Unlike INICIO, the EXISTENCIA page carries an action list, here just BUSCA.
        assertEquals(List.of("BUSCA"), existencia.getAcciones());
        // USUARIOS belongs to the CFG module, which the CAJERO profile lacks, so no session is
        // built for it.
        assertNull(Sesion.getSesion("dlara", "USUARIOS", con));

        HttpSession http = mock(HttpSession.class);
        ExternalContext ec = mock(ExternalContext.class);
        // Every getSession call returns the same mock, whatever its flag, so the verifications
        // below see every attribute write.
        when(ec.getSession(anyBoolean())).thenReturn(http);
        HttpServletRequest peticion = mock(HttpServletRequest.class);
        when(ec.getRequest()).thenReturn(peticion);
        // setSesion is expected to store the user id under usuario and to change the request's
        // session id.
        assertTrue(Sesion.setSesion(inicio.getUsuario(), ec));
        verify(http).setAttribute("usuario", "dlara");
        verify(peticion).changeSessionId();
        // Stubbing the stored user lets the context-based getSesion find the same user without
        // being given one.
        when(http.getAttribute("usuario")).thenReturn("dlara");
        // CORTE lies in VEN, so the page list is the VEN one.
        assertEquals(List.of("VENTAS", "CORTE"), paginas(Sesion.getSesion("CORTE", ec, con)));
        assertTrue(Sesion.cierraSesion(ec));
        // cierraSesion is expected to clear the user by setting usuario to null.
        verify(http).setAttribute("usuario", null);
    }

    @Test
    public void actualizaModuloYPagina() {
        SesionDTO sesion = Sesion.getSesion("dlara", "INICIO", con);
        // Changing only the module id and calling actualizaModulo is expected to reload the page
        // list for that module.
        sesion.setIdModulo("INV");
        Sesion.actualizaModulo(sesion, con);
        assertEquals(List.of("EXISTENCIA"), paginas(sesion));
        // In the same way, setting just the page id and calling actualizaPagina fills the rest of
        // the page, such as its URL, from the database.
        sesion.getPagina().setIdPagina("CORTE");
        Sesion.actualizaPagina(sesion, con);
        assertEquals("corte.jsf", sesion.getPagina().getUrl());
    }

    @Test
    public void sinUsuarioActivoNiSesionHttpNoHaySesion() throws Exception {
        // A bare Mockito mock returns null from getSession, so there is no HTTP session to read a
        // user from.
        ExternalContext sinSesion = mock(ExternalContext.class);
        assertNull(Sesion.getSesion("INICIO", sinSesion, con));
        assertFalse(Sesion.cierraSesion(sinSesion));
        assertNull(Sesion.getSesion("nadie", "INICIO", con));
        // With this password selectUsuario finds no user.
        assertNull(new SesionDAO().selectUsuario("dlara", "secreto", con));
        // Deactivating the user directly in the table shows that getSesion also checks the activo
        // flag.
        try (PreparedStatement st = con.prepareStatement("UPDATE usuario SET activo = ? WHERE id_usuario = ?")) {
            st.setBoolean(1, false);
            st.setString(2, "dlara");
            st.executeUpdate();
        }
        assertNull(Sesion.getSesion("dlara", "INICIO", con));
    }

    @Test
    public void inicioSinModulosDaUnaSesionVacia() throws Exception {
        // Removing every profile–module–page link leaves the user with no modules at all.
        try (PreparedStatement st = con.prepareStatement("DELETE FROM perfil_modulo_pagina")) {
            st.executeUpdate();
        }
        SesionDTO inicio = Sesion.getSesion("dlara", "INICIO", con);
        assertTrue(inicio.getModulos().isEmpty() && inicio.getPaginas().isEmpty());
        // Module id and name must both be empty strings, not null; a null would concatenate as the
        // text null and fail this check.
        assertEquals("", inicio.getIdModulo() + inicio.getModulo());
    }

}
