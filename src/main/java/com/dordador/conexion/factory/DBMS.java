/*
 * Lists the supported database engines with a display name, JDBC driver class and default port,
 * and builds each engine's connection URL in its own syntax.
 */
package com.dordador.conexion.factory;

public enum DBMS {

    MY_SQL("MySQL", "com.mysql.jdbc.Driver", "3306"),
    SQL_SERVER("SQL Server", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "1433"),
    ORACLE ("Oracle", "oracle.jdbc.driver.OracleDriver", "1521");

    private String nombre;
    private String driver;
    private String puerto;

    private DBMS (String nombre, String driver, String puerto) {
        this.nombre = nombre;
        this.driver = driver;
        this.puerto = puerto;
    }

    public String getUrl(String servidor, String puerto, String bd) {
        String s;
        switch (this) {
            case MY_SQL:
                s = "jdbc:mysql://" + servidor + ":" + puerto + "/" + bd;
                break;
            case SQL_SERVER:
                s = "jdbc:sqlserver://" + servidor + ":" + puerto + ";DataBase=" + bd;
                break;
            case ORACLE:
                s = "jdbc:oracle:thin:@" + servidor + ":" + puerto + ":" + bd;
                break;
            default:
                s = null;
                break;
        }
        return s;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDriver() {
        return driver;
    }

    public String getPuerto() {
        return puerto;
    }

}
