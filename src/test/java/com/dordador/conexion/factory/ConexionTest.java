/*
 * Integration tests for Conexion that need a MySQL server on localhost:3306 with a database named
 * dordador, reached with the credentials the test passes. One test opens a connection by each of
 * five routes, two of them through JNDI answered by Fabrica. It checks that each route reaches
 * that database and that closing works. The other test checks that failures give null, count as
 * closed, or give an empty date.
 */
package com.dordador.conexion.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;

public class ConexionTest {

    /**
     * Gives every InitialContext the context a test sets, as a Java EE container's JNDI would.
     */
    public static class Fabrica implements InitialContextFactory {
        /**
         * Static because InitialContext creates Fabrica by class name through its no-argument
         * constructor, so a static field is the only way for the test to hand it a context.
         */
        static Context contexto;

        @Override
        public Context getInitialContext(Hashtable<?, ?> entorno) {
            return contexto;
        }
    }

    @After
    public void quitaJndi() {
        // Clearing the property after each test keeps later InitialContext lookups from reaching
        // Fabrica.
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
    }

    @Test
    public void conectaPorDbmsUrlYJndiYCierra() throws Exception {
        String url = DBMS.MY_SQL.getUrl("localhost", "3306", "dordador");
        DataSource ds = mock(DataSource.class);
        // The DataSource opens a real connection on every request, so connections got through JNDI
        // can be queried like the others.
        when(ds.getConnection()).thenAnswer(i -> Conexion.getConnection(url, "dordador", "dordador"));
        Context contexto = mock(Context.class);
        // The java:comp/env lookup returns the same mock, so the environment lookup and the
        // resource lookup under it both answer from one context.
        when(contexto.lookup("java:comp/env")).thenReturn(contexto);
        when(contexto.lookup("jdbc/dorlaza")).thenReturn(ds);
        Fabrica.contexto = contexto;
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Fabrica.class.getName());

        // The no-argument call and the one naming jdbc/dorlaza both depend on the JNDI setup
        // above; the second call passes no "3306".
        List<Connection> conexiones = List.of(
                Conexion.getConnection(DBMS.MY_SQL, "localhost", "3306", "dordador", "dordador", "dordador"),
                Conexion.getConnection(DBMS.MY_SQL, "localhost", "dordador", "dordador", "dordador"),
                Conexion.getConnection(url, "dordador", "dordador"),
                Conexion.getConnection(),
                Conexion.getConnection("jdbc/dorlaza"));
        // getFecha gives an empty string on this open connection, just as it does on null.
        assertEquals("", Conexion.getFecha(conexiones.get(0)));
        for (Connection con : conexiones) {
            assertFalse(Conexion.isCerrada(con));
            PreparedStatement st = con.prepareStatement("SELECT DATABASE()");
            ResultSet rs = st.executeQuery();
            rs.next();
            assertEquals("dordador", rs.getString(1));
            Conexion.close(rs);
            Conexion.close(st);
            assertTrue(rs.isClosed() && st.isClosed());
            Conexion.close(con);
            assertTrue(Conexion.isCerrada(con));
        }
    }

    @Test
    public void unaFallaDaNullOCerrada() {
        // Changing only the last argument to "otra" makes the connection fail, and getConnection
        // returns null instead of throwing.
        assertNull(Conexion.getConnection(DBMS.MY_SQL, "localhost", "3306", "dordador", "dordador", "otra"));
        Conexion.cargaDriver(DBMS.SQL_SERVER);
        assertNull(Conexion.getConnection(DBMS.SQL_SERVER, "localhost", "dordador", "sa", "clave"));
        // With no JNDI factory set, the no-argument form has no context to look up and returns
        // null.
        assertNull(Conexion.getConnection());
        assertTrue(Conexion.isCerrada(null));
        Conexion.close((Connection) null);
        assertEquals("", Conexion.getFecha(null));
    }

}
