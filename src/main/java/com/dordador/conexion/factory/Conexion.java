package com.dordador.conexion.factory;

import static com.dordador.conexion.factory.PropiedadConexion.CONTEXT;
import static com.dordador.conexion.factory.PropiedadConexion.JNDI;
import static com.dordador.registro.factory.PropiedadRegistro.AVISO;
import static com.dordador.registro.factory.PropiedadRegistro.ERROR;

import com.dordador.registro.factory.Registro;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Static JDBC helpers. Failures are logged through Registro and reported by returning null, "" or
 * a default, never by throwing.
 */
public class Conexion {

    /**
     * Loading the driver class registers it with DriverManager. A missing class is only logged, so
     * the connection attempt that follows is where the failure shows.
     */
    public static void cargaDriver(DBMS dbms) {
        try {
            Class.forName(dbms.getDriver());
        } catch(ClassNotFoundException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
    }

    public static void cargaDriver(String driver) {
        try {
            Class.forName(driver);
        } catch(ClassNotFoundException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        }
    }

    /**
     * Devuelve una conexión.
     * @return java.sql.Connection
     */
    public static Connection getConnection() {
        // Returns null on any failure. Callers must check the result before using it.
        Connection conexion = null;
        try {
            Context initCtx = new InitialContext();
            // CONTEXT is looked up first, and the JNDI name is then resolved relative to it.
            Context contexto = (Context)initCtx.lookup(CONTEXT.getValor());
            DataSource ds = (DataSource)contexto.lookup(JNDI.getValor());

            conexion = ds.getConnection();

        } catch (NamingException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        }
        return conexion;
    }

    /**
     * Devuelve una conexión.
     * @param jndi (Java Naming y Directorio)
     * @return java.sql.Connection
     */
    public static Connection getConnection(String jndi) {
        Connection conexion = null;
        try {
            Context initCtx = new InitialContext();
            Context contexto = (Context)initCtx.lookup(CONTEXT.getValor());
            // The jndi name is relative to CONTEXT, so it must not repeat that prefix.
            DataSource ds = (DataSource)contexto.lookup(jndi);

            conexion = ds.getConnection();

        } catch (NamingException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        }
        return conexion;
    }

    /**
     * Devuelve una conexión.
     * @param url
     * @param usuario
     * @param password
     * @return java.sql.Connection
     */
    public static Connection getConnection(String url, String usuario, String password) {
        Connection conexion = null;
        try {
            // Returns null on failure. A driver that is not yet registered may need cargaDriver to
            // be called first.
            conexion = DriverManager.getConnection(url, usuario, password);
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        }
        return conexion;
    }

    /**
     * Devuelve una conexión.
     * @param dbms
     * @param servidor nombre o dirección IP.
     * @param puerto
     * @param bd nombre de la base de datos en el servidor.
     * @param usuario
     * @param password
     * @return java.sql.Connection
     */
    public static Connection getConnection(DBMS dbms, String servidor, String puerto, String bd, String usuario, String password) {
        Connection conexion = null;
        try {
            conexion = DriverManager.getConnection(dbms.getUrl(servidor, puerto, bd), usuario, password);
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        }
        return conexion;
    }

    /**
     * Devuelve una conexión con el puerto por defecto según el DBMS indicado.
     * @param dbms
     * @param servidor nombre o dirección IP.
     * @param bd nombre de la base de datos en el servidor.
     * @param usuario
     * @param password
     * @return java.sql.Connection
     */
    public static Connection getConnection(DBMS dbms, String servidor, String bd, String usuario, String password) {
        Connection conexion = null;
        try {
            // The default port comes from the DBMS constant.
            conexion = DriverManager.getConnection(dbms.getUrl(servidor, dbms.getPuerto(), bd), usuario, password);
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), ERROR);
        }
        return conexion;
    }

    /**
     * Devuelve un valor lógico indicando si el objeto Connection
     * está cerrado (true) o abierto (false).
     * @return true si el objeto Connection ya está cerrado o
     * no se encuentra instanciado;
     * false, CASO CONTRARIO.
     */
    public static boolean isCerrada(Connection con) {
        // A null connection counts as closed. If isClosed throws, the result stays true.
        boolean cerrada = true;
        if (con != null) {
            try {
                cerrada = con.isClosed();
            } catch (SQLException ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }catch (Exception ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }
        }
        return cerrada;
    }

    /**
     * Cierra una conexión, previamente comprobando que
     * ésta no sea null.
     * @param conexion java.sql.Connection
     */
    public static void close(Connection conexion) {
        if (conexion != null){
            try {
                conexion.close();
            } catch (SQLException ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }catch (Exception ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }
        }
    }

    /**
     * Cierra un objeto Statement, previamente comprobando
     * que éste no sea null.
     * @param statement java.sql.Statement
     */
    public static void close(Statement statement) {
        if (statement != null){
            try {
                statement.close();
            } catch (SQLException ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }catch (Exception ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }
        }
    }

    /**
     * Cierra un objeto PreparedStatement, previamente comprobando
     * que éste no sea null.
     * @param statement java.sql.PreparedStatement
     */
    public static void close(PreparedStatement statement) {
        if (statement != null){
            try {
                statement.close();
            } catch (SQLException ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }catch (Exception ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }
        }
    }

    /**
     * Cierra un objeto CallableStatement, previamente comprobando
     * que éste no sea null.
     * @param statement java.sql.CallableStatement
     */
    public static void close(CallableStatement statement) {
        if (statement != null){
            try {
                statement.close();
            } catch (SQLException ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }catch (Exception ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }
        }
    }

    /**
     * Cierra un objeto ResultSet, previamente comprobando
     * que éste no sea null.
     * @param resultSet java.sql.ResultSet
     */
    public static void close(ResultSet resultSet) {
        if (resultSet != null){
            try {
                resultSet.close();
            } catch (SQLException ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            } catch (Exception ex) {
                Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
            }
        }
    }

    /**
     * Returns the database server's current date as dd/mm/yyyy, using style 103. The query is SQL
     * Server syntax. It returns "" when there are no rows or on an error. A null con is caught and
     * logged.
     */
    public static String getFecha(Connection con) {
        String fecha = "";
        Statement st = null;
        ResultSet rs = null;
        try {
            String query = "SELECT CONVERT(VARCHAR,GETDATE(),103) AS fecha";
            st = con.createStatement();
            rs = st.executeQuery(query);
            if (rs.next())
                fecha = rs.getString("fecha");
        } catch (SQLException ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        } catch (Exception ex) {
            Registro.escribe(Registro.getClase(), Registro.getMetodo(), ex.getMessage(), AVISO);
        } finally {
            Conexion.close(rs);
            Conexion.close(st);
        }
        return fecha;
    }

}
