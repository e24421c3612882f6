/*
 * Runs the session library end to end against a local database. It connects, rebuilds the schema
 * from a bundled script, inserts one fixed data set and prints the session built for the same user
 * on three pages. It then writes a session object and a marker string into a byte buffer, saves
 * the buffer to a temporary file and reads both values back in the same order. Last, it builds a
 * licence dated one day back and prints how it reads back and whether it is valid. The connection
 * is closed before the file step, so every database call has to come before that point.
 */
package com.dordador.ejemplo;

import com.dordador.archivo.factory.Archivo;
import com.dordador.conexion.factory.Conexion;
import com.dordador.conexion.factory.DBMS;
import com.dordador.formato.factory.Formato;
import com.dordador.registro.factory.PropiedadRegistro;
import com.dordador.serializacion.factory.Serializacion;
import com.dordador.sesion.dto.LicenciaDTO;
import com.dordador.sesion.dto.ModuloSesionDTO;
import com.dordador.sesion.dto.PaginaSesionDTO;
import com.dordador.sesion.dto.SesionDTO;
import com.dordador.sesion.factory.Licencia;
import com.dordador.sesion.factory.Sesion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HexFormat;
import java.util.stream.Collectors;

/**
 * Short example of the library on the local MariaDB: loads the session schema and a few rows,
 * prints the sessions that Sesion builds from them, writes and reads back a file with Archivo and
 * Serializacion, and shows that an expired licence is refused.
 */
public class Ejemplo {

    public static void main(String[] args) throws Exception {
        Connection con = Conexion.getConnection(DBMS.MY_SQL, "localhost", "3306", "dordador", "dordador", "dordador");
        // A null from getConnection is taken as no database, so the example prints the host, port,
        // database and user it expected and stops.
        if (con == null) {
            System.out.println("Sin conexión a MariaDB en localhost:3306/dordador (usuario dordador)");
            return;
        }
        creaEsquema(con);
        cargaDatos(con);
        // Each page id gets its own getSesion call. imprime reports a null result as the profile
        // lacking that page.
        for (String idPagina : new String[] {"INICIO", "EXISTENCIA", "USUARIOS"}) {
            imprime(idPagina, Sesion.getSesion("dlara", idPagina, con));
        }

        // The file goes into the JVM's temporary folder, e.g. /tmp/ejemplo.ser on a typical Linux
        // setup.
        String ruta = System.getProperty("java.io.tmpdir") + File.separator + "ejemplo.ser";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The objects are written into memory first. Closing the ObjectOutputStream flushes them,
        // and it writes the stream header that the ObjectInputStream below expects, so the buffer
        // is complete before toByteArray is taken.
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            // This is a separate getSesion call, so the connection must still be open here; it is
            // closed only after the writing block.
            Serializacion.serializaObjeto(oos, Sesion.getSesion("dlara", "INICIO", con));
            Serializacion.serializaTexto(oos, "fin");
        }
        Conexion.close(con);
        System.out.println("\nArchivo " + ruta + " (." + Archivo.getExtension(ruta) + "), escrito: " + Archivo.escribeArchivo(bytes.toByteArray(), ruta));
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(ruta))) {
            // Reads must follow the write order: the session object first, then the text "fin".
            // Reading in another order would fail on the cast or on the text read.
            SesionDTO leida = (SesionDTO) Serializacion.deserializaObjeto(ois);
            System.out.println("  leído: sesión de " + leida.getUsuario().getNombre() + " con " + leida.getModulos().size() + " módulos, luego \"" + Serializacion.deserializaTexto(ois) + "\"");
        }

        LicenciaDTO licencia = new LicenciaDTO();
        licencia.setSerie("DEMO");
        licencia.setTipo(1);
        // 86400000 ms is 24 h, so the vigencia is one day before the current instant.
        licencia.setVigencia(new Date(System.currentTimeMillis() - 86400000L));
        String texto = Licencia.creaLicencia(licencia);
        System.out.println("\nLicencia por fecha vencida: " + texto);
        // getLicencia parses the text that creaLicencia produced, and Formato.fecha prints its
        // date as dd/MM/yyyy. The printed date shows the value that isLicenciaValida then checks.
        System.out.println("  vigencia leída: " + Formato.fecha(Licencia.getLicencia(texto).getVigencia()) + ", válida: " + Licencia.isLicenciaValida(texto));
    }

    /**
     * Prints the user, granted module names, current module, page URLs, current page with its
     * actions, alerts and server date from one SesionDTO. A null session prints one line and
     * returns before any getter is called.
     */
    private static void imprime(String idPagina, SesionDTO sesion) {
        System.out.println("\nSesión de dlara en " + idPagina + ":");
        if (sesion == null) {
            System.out.println("  ninguna: su perfil no tiene la página");
            return;
        }
        System.out.println("  usuario: " + sesion.getUsuario().getNombre() + " " + sesion.getUsuario().getPaterno() + " " + sesion.getUsuario().getMaterno() + " (" + sesion.getUsuario().getPerfil() + ", " + sesion.getUsuario().getEmpresa() + ")");
        System.out.println("  módulos: " + sesion.getModulos().stream().map(ModuloSesionDTO::getNombre).collect(Collectors.toList()));
        System.out.println("  módulo actual: " + sesion.getIdModulo() + " " + sesion.getModulo());
        System.out.println("  páginas: " + sesion.getPaginas().stream().map(PaginaSesionDTO::getUrl).collect(Collectors.toList()));
        System.out.println("  página: " + sesion.getPagina().getNombre() + ", acciones: " + sesion.getAcciones());
        System.out.println("  alertas: " + sesion.getAlertas() + ", fecha del servidor: \"" + sesion.getFecha() + "\" (su consulta es de SQL Server: el aviso va a " + PropiedadRegistro.ARCHIVO.getValor() + ")");
    }

    /**
     * Drops and creates the tables of the schema resource, one statement per ';'.
     */
    public static void creaEsquema(Connection con) throws IOException, SQLException {
        String esquema;
        // The resource path is absolute on the class path. (?m) makes ^ and $ match at each line,
        // so every line starting with -- is blanked before the split, and a ';' inside such a
        // comment cannot cut a statement.
        try (InputStream is = Ejemplo.class.getResourceAsStream("/com/dordador/sesion/dao/esquema.sql")) {
            esquema = new String(is.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        }
        try (Statement st = con.createStatement()) {
            // Statements are cut at every ';', so no statement may hold a ';' inside a string
            // literal. Blank pieces, such as the text after the last ';', are skipped.
            for (String sentencia : esquema.split(";")) {
                if (!sentencia.isBlank()) {
                    st.execute(sentencia);
                }
            }
        }
    }

    /**
     * One active user of the profile CAJERO, which is granted two of the three modules and some of
     * their pages and actions, and three alerts of which one counts.
     */
    public static void cargaDatos(Connection con) throws Exception {
        // The stored password is the MD5 digest of "secreto", written as 32 upper-case hex
        // characters (16 bytes).
        String password = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest("secreto".getBytes(StandardCharsets.UTF_8)));
        // Rows go in parent-first order: perfil and empresa before usuario, and modulo and pagina
        // before the link tables that name them.
        inserta(con, "perfil", new Object[] {"CAJERO", "Cajero"});
        inserta(con, "empresa", new Object[] {1, "Dorlaza"});
        inserta(con, "usuario", new Object[] {"dlara", "CAJERO", 1, "Diana", "Lara", "Ruiz", password, true});
        inserta(con, "modulo", new Object[] {"VEN", "Ventas", "Punto de venta", "fa-shopping-cart", 1},
                new Object[] {"INV", "Inventario", "Existencias", "fa-cubes", 2},
                new Object[] {"CFG", "Configuración", "Usuarios y perfiles", "fa-cog", 3});
        inserta(con, "pagina", new Object[] {"INICIO", "Inicio", "Página de inicio", "inicio.jsf"},
                new Object[] {"VENTAS", "Ventas", "Registro de ventas", "ventas.jsf"},
                new Object[] {"CORTE", "Corte", "Corte de caja", "corte.jsf"},
                new Object[] {"EXISTENCIA", "Existencias", "Existencias por tienda", "existencia.jsf"},
                new Object[] {"USUARIOS", "Usuarios", "Alta de usuarios", "usuarios.jsf"});
        inserta(con, "modulo_pagina", new Object[] {"VEN", "VENTAS", 1}, new Object[] {"VEN", "CORTE", 2},
                new Object[] {"INV", "EXISTENCIA", 1}, new Object[] {"CFG", "USUARIOS", 1});
        inserta(con, "perfil_modulo_pagina", new Object[] {"CAJERO", "VEN", "VENTAS"},
                new Object[] {"CAJERO", "VEN", "CORTE"}, new Object[] {"CAJERO", "INV", "EXISTENCIA"});
        inserta(con, "perfil_pagina_accion", new Object[] {"CAJERO", "VENTAS", "NUEVO"},
                new Object[] {"CAJERO", "VENTAS", "GUARDA"}, new Object[] {"CAJERO", "EXISTENCIA", "BUSCA"});
        inserta(con, "reporte_alerta", new Object[] {1, "Existencia baja", "1"},
                new Object[] {2, "Ok", "1"}, new Object[] {3, "Corte pendiente", "0"});
    }

    /**
     * Builds one INSERT with as many ? marks as the first row has values, e.g. 3 values give "?,
     * ?, ?", and runs it once per row. Values bind by position, so every row needs that same
     * count, in the table's column order. At least one row is required, since filas[0] is read
     * first.
     */
    private static void inserta(Connection con, String tabla, Object[]... filas) throws SQLException {
        String marcas = "?" + ", ?".repeat(filas[0].length - 1);
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + tabla + " VALUES (" + marcas + ")")) {
            for (Object[] fila : filas) {
                for (int i = 0; i < fila.length; i++) {
                    // setObject leaves the SQL type to the driver, based on the Java value:
                    // Integer, String or Boolean here.
                    ps.setObject(i + 1, fila[i]);
                }
                ps.executeUpdate();
            }
        }
    }

}
