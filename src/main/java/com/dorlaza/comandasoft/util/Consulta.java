/*
 * Holds, as enum constants, the SQL that builds the app's SQLite schema and fills it with default
 * rows; each constant keeps one statement, and getConsulta hands it out. SQLite.onCreate runs
 * every constant through execSQL in declaration order, so all CREATE TABLE constants come before
 * the INSERT constants that fill those tables, and a new INSERT must be placed after the table it
 * writes to. Part of the propiedad seed is also copied inline into SQLite.onUpgrade, so a change
 * to one list does not reach the other.
 */
package com.dorlaza.comandasoft.util;

/**
 * Package-private, so only classes in com.dorlaza.comandasoft.util, such as SQLite, can reach
 * these statements.
 */
enum Consulta {

    /**
     * A key/value settings table: id_propiedad is the key and nombre holds the value, as the seed
     * and the onUpgrade steps use it. Rows with sistema 0 are the ones whose nombre
     * SQLite.onUpgrade keeps across its version-3 rebuild.
     */
    CREA_TABLA_PROPIEDAD("CREATE TABLE [propiedad] " +
            "([id_propiedad] Text PRIMARY KEY NOT NULL, " +
            "[nombre] Text NOT NULL, " +
            "[descripcion] Text NOT NULL, " +
            "[sistema] Int NOT NULL, " +
            "[sincronizado] Int NOT NULL)"),
    CREA_TABLA_MAPA_MESAS("CREATE TABLE [mapa_mesas] " +
            "([id_mapa_mesa] Text PRIMARY KEY NOT NULL, " +
            "[posicion] Int NOT NULL, " +
            "[tipo] Text NOT NULL, " +
            "[sincronizado] Int NOT NULL)"),
    CREA_TABLA_ARTICULO("CREATE TABLE [articulo] " +
            "([id_articulo] Text PRIMARY KEY NOT NULL, " +
            "[nombre] Text NOT NULL, "+
            "[imagen] Text, "+
            "[sincronizado] Int NOT NULL, "+
            "[activo] Int NOT NULL)"),
    CREA_TABLA_MENU("CREATE TABLE [menu] " +
            "([id_menu] Text PRIMARY KEY NOT NULL, "+
            "[nombre] Text NOT NULL, "+
            "[orden] Int NOT NULL, "+
            "[icono] Text NOT NULL, "+
            "[color] Text NOT NULL, "+
            "[activo] Int NOT NULL, "+
            "[impresora] Text, " +
            "[sincronizado] Int NOT NULL)"),
    /**
     * No primary key or unique constraint, so nothing stops the same id_menu and id_articulo pair
     * from being stored twice.
     */
    CREA_TABLA_MENU_ARTICULO("CREATE TABLE [menu_articulo] " +
            "([id_menu] Text NOT NULL, "+
            "[id_articulo] Text NOT NULL, "+
            "[orden] Int NOT NULL, "+
            "[activo] Int NOT NULL, "+
            "[sincronizado] Int NOT NULL)"),
    /**
     * The date and time columns fecha, inicio and fin are Text, since SQLite has no separate date
     * type.
     */
    CREA_TABLA_COMANDA("CREATE TABLE [comanda] " +
            "([id_comanda] Text PRIMARY KEY NOT NULL, "+
            "[id_corte] Text NOT NULL, "+
            "[id_mesa] Int NOT NULL, "+
            "[id_estatus] Int NOT NULL, "+
            "[fecha] Text NOT NULL, "+
            "[id_usuario] Text NOT NULL, "+
            "[abierta] Int NOT NULL, "+
            "[total] Real NOT NULL, "+
            "[pago] Real NOT NULL, "+
            "[cambio] Real NOT NULL, "+
            "[inicio] Text NOT NULL, "+
            "[fin] Text NOT NULL, "+
            "[id_terminal] Text NOT NULL, "+
            "[id_tienda] Text NOT NULL, "+
            "[sincronizado] Int NOT NULL)"),
    CREA_TABLA_COMANDA_CORTE("CREATE TABLE [comanda_corte] " +
            "([id_corte] Text PRIMARY KEY NOT NULL, "+
            "[id_tienda] Text NOT NULL, "+
            "[id_terminal] Text NOT NULL, "+
            "[fecha_inicio] Text NOT NULL, "+
            "[fecha_fin] Text NOT NULL, "+
            "[efectivo_inicio] Real NOT NULL, "+
            "[efectivo_fin] Real NOT NULL, "+
            "[id_usuario_inicio] Text NOT NULL, "+
            "[id_usuario_fin] Text NOT NULL, "+
            "[abierto] Int NOT NULL, "+
            "[sincronizado] Int NOT NULL)"),
    /**
     * As an INTEGER PRIMARY KEY, id_comanda_articulo is filled by SQLite when an insert leaves it
     * out. AUTOINCREMENT keeps the ids of deleted rows from being handed out again.
     */
    CREA_TABLA_COMANDA_ARTICULO("CREATE TABLE [comanda_articulo] " +
            "([id_comanda] Text NOT NULL, "+
            "[id_comanda_articulo] INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "[id_articulo] Text NOT NULL, "+
            "[cantidad] Int NOT NULL, "+
            "[id_estatus] Int NOT NULL, "+
            "[precio] Real NOT NULL, "+
            "[inicio] Text NOT NULL, "+
            "[fin] Text NOT NULL, "+
            "[sincronizado] Int NOT NULL)"),
    CREA_TABLA_COMANDA_PAGO("CREATE TABLE [comanda_pago] " +
            "([id_comanda] Text NOT NULL, "+
            "[id_forma_pago] Int NOT NULL, "+
            "[importe] Real NOT NULL, "+
            "[sincronizado] Int NOT NULL)"),
    CREA_TABLA_PRECIO_VENTA("CREATE TABLE [precio_venta] " +
            "([id_grupo_precio] Text NOT NULL, "+
            "[id_articulo] Real NOT NULL, "+
            "[precio] Real NOT NULL, "+
            "[sincronizado] Int NOT NULL)"),
    CREA_TABLA_MESA("CREATE TABLE [mesa] " +
            "([id_mesa] Text NOT NULL, "+
            "[nombre] Text NOT NULL, "+
            "[id_tipo_mesa] Int NOT NULL, "+
            "[orden] Int NOT NULL, "+
            "[color] Text NOT NULL, "+
            "[sincronizado] Int NOT NULL)"),
    CREA_TABLA_VENTA_EFECTIVO("CREATE TABLE [venta_efectivo] " +
            "([id_venta_efectivo] Text PRIMARY KEY NOT NULL, "+
            "[id_tienda] Text NOT NULL, "+
            "[id_terminal] Text NOT NULL, "+
            "[id_usuario] Text NOT NULL, "+
            "[fecha] Text NOT NULL, "+
            "[importe] Real NOT NULL, "+
            "[entrada_salida] Int NOT NULL, "+
            "[id_corte] Text NOT NULL, "+
            "[comentario] Text, "+
            "[sincronizado] Int NOT NULL)"),
    CREA_TABLA_TIENDA_FORMA_PAGO("CREATE TABLE [tienda_forma_pago] " +
            "([id_tienda] Text NOT NULL, "+
            "[id_forma_pago] Int NOT NULL, "+
            "[orden] Int NOT NULL, "+
            "[sincronizado] Int NOT NULL)"),
    /**
     * The type is Int, not INTEGER, so id_ticket is not a rowid alias. NOT NULL means it must
     * always be given, and the primary key rejects a second row with the same id.
     */
    CREA_TABLA_TICKET("CREATE TABLE [ticket] " +
            "([id_ticket] Int NOT NULL PRIMARY KEY, "+
            "[texto] Text NOT NULL, "+
            "[encabezado] Int NOT NULL, "+
            "[orden] Int NOT NULL, "+
            "[sincronizado] Int NOT NULL)"),
    /**
     * Like estatus_comanda and tipo_mesa, this table has no sincronizado column.
     */
    CREA_TABLA_CONFIGURACION_CARTA("CREATE TABLE [configuracion_carta] " +
            "([id] INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "[tipo] Text NOT NULL, "+
            "[valor] Text)"),
    CREA_TABLA_FORMA_PAGO("CREATE TABLE [forma_pago] " +
            "([id_forma_pago] Int NOT NULL, "+
            "[nombre] Text NOT NULL, "+
            "[descripcion] Text, "+
            "[sincronizado] Int NOT NULL)"),
    CREA_TABLA_ESTATUS_COMANDA("CREATE TABLE [estatus_comanda] " +
            "([id_estatus] Int NOT NULL, "+
            "[nombre] Text NOT NULL)"),
    CREA_TABLA_TIPO_MESA("CREATE TABLE [tipo_mesa] " +
            "([id_tipo_mesa] Int PRIMARY KEY NOT NULL, "+
            "[nombre] Text NOT NULL, "+
            "[id_grupo_precio] Text NOT NULL)"),
    /**
     * Each row's value is in nombre, for example LIMITE 4000 or CODIGO 1234; only CODIGO, AGRUPAR
     * and MOSTRAR_CANTIDAD get sistema 0 and a description. The quoted numbers land in Int
     * columns, and any declared type containing INT gets INTEGER affinity, so '1' is stored as the
     * integer 1. UNION drops exact duplicate rows, but two rows with the same id_propiedad and
     * different values would break the primary key and fail the whole insert.
     */
    INSERTA_PROPIEDAD("INSERT INTO [propiedad] " +
            "([id_propiedad],[nombre],[descripcion],[sistema],[sincronizado])" +
            "SELECT 'TERMINAL','','','1','0'" +
            "UNION SELECT 'ID_TIENDA','TIENDA_PRINCIPAL','','1','0'"+
            "UNION SELECT 'ID_TERMINAL','TR00001','','1','0'"+
            "UNION SELECT 'ID_USUARIO','US00001','','1','0'"+
            "UNION SELECT 'CATEGORIA_LIMIT','3','','1','0'"+
            "UNION SELECT 'PRODUCTOS_LIMIT','20','','1','0'"+
            "UNION SELECT 'MESERO','001','','1','0'"+
            "UNION SELECT 'PROVEEDOR','','','1','0'"+
            "UNION SELECT 'COLUMNAS','0','','1','0'"+
            "UNION SELECT 'URL_CARGA','','','1','0'"+
            "UNION SELECT 'URL_DESCARGA','','','1','0'"+
            "UNION SELECT 'FTP','','','1','0'"+
            "UNION SELECT 'FTP_USUARIO','','','1','0'"+
            "UNION SELECT 'FTP_PASSWORD','','','1','0'"+
            "UNION SELECT 'FTP_DIRECTORIO','','','1','0'"+
            "UNION SELECT 'FTP_PUERTO','','','1','0'"+
            "UNION SELECT 'LIMITE','4000','','1','0'"+
            "UNION SELECT 'CODIGO','1234','Otorga permisos a tu personal para cancelar productos y comandas.','0','0'"+
            "UNION SELECT 'AGRUPAR','1','Suma los productos al agregarlos varias veces en la comanda.','0','0'"+
            "UNION SELECT 'MOSTRAR_CANTIDAD','0','Al agregar un producto muestra el cuadro de cantidad en la comanda.','0','0'"+
            "UNION SELECT 'COSTO','500','','1','0'"),
    /**
     * Seeds ids 2 and 3, with orden 1 and 20. SQLite.onUpgrade case 5 inserts the same id-3 row
     * again for upgraded databases.
     */
    INSERTA_TICKET("INSERT INTO [ticket] "+
            "([id_ticket],[texto],[encabezado],[orden],[sincronizado])"+
            "SELECT '2','LINEA','1','1','0'"+
            "UNION SELECT '3','GRACIAS POR SU COMPRA','0','20','0'"),
    /**
     * The ids are given explicitly: 1 to 9 are ICONO rows and 10 to 16 are COLOR rows. Under
     * AUTOINCREMENT, the next id SQLite assigns itself is 17.
     */
    INSERTA_CONFIGURACION_CARTA("INSERT INTO [configuracion_carta] "+
            "([id],[tipo],[valor])"+
            "SELECT '1','ICONO','carnesb'"+
            "UNION SELECT '2','ICONO','cemitasb'"+
            "UNION SELECT '3','ICONO','bebidasb'"+
            "UNION SELECT '4','ICONO','de_la_barrab'"+
            "UNION SELECT '5','ICONO','ensaladasb'"+
            "UNION SELECT '6','ICONO','entradasb'"+
            "UNION SELECT '7','ICONO','postresb'"+
            "UNION SELECT '8','ICONO','sopasb'"+
            "UNION SELECT '9','ICONO','tacosb'"+
            "UNION SELECT '10','COLOR','#F9A239'"+
            "UNION SELECT '11','COLOR','#EF5D5E'"+
            "UNION SELECT '12','COLOR','#F36630'"+
            "UNION SELECT '13','COLOR','#60B4D8'"+
            "UNION SELECT '14','COLOR','#B2A288'"+
            "UNION SELECT '15','COLOR','#9161D6'"+
            "UNION SELECT '16','COLOR','#BDDC36'"),
    /**
     * Seeds six statuses with ids 1 to 6 into an Int column, so they are stored as integers.
     */
    INSERTA_ESTATUS_COMANDA("INSERT INTO [estatus_comanda] "+
            "([id_estatus], [nombre])"+
            "SELECT '1','NUEVO'"+
            "UNION SELECT '2','IMPRESO'"+
            "UNION SELECT '3','ENTREGADO'"+
            "UNION SELECT '4','CANCELADO'"+
            "UNION SELECT '5','PENDIENTE'"+
            "UNION SELECT '6','CERRADO'"),
    /**
     * The empty id_grupo_precio of VACIA passes NOT NULL, because an empty string is not NULL.
     */
    INSERTA_TIPO_MESA("INSERT INTO [tipo_mesa] "+
            "([id_tipo_mesa], [nombre], [id_grupo_precio])"+
            "SELECT '1','COMEDOR','TPV'"+
            "UNION SELECT '2','LLEVAR','TPL'"+
            "UNION SELECT '3','DOMICILIO','TPD'"+
            "UNION SELECT '4','VACIA',''"),
    /**
     * Under Int affinity, '01' is stored as the integer 1, so these ids compare equal to the '01',
     * '02' and '03' written to tienda_forma_pago's Int column. These rows are seeded with
     * sincronizado 1, while the other seeds use 0.
     */
    INSERTA_FORMA_PAGO("INSERT INTO [forma_pago] "+
            "([id_forma_pago], [nombre], [descripcion], [sincronizado])"+
            "SELECT '01','Efectivo','Efectivo','1'"+
            "UNION SELECT '02','Tarjeta','Tarjeta','1'"+
            "UNION SELECT '03','Otro','Otro','1'"),
    /**
     * This seeds payment form ids 01, 02 and 03 with orden 1, 2 and 3, the forms INSERTA_FORMA_PAGO
     * seeds.
     */
    INSERTA_TIENDA_FORMA_PAGO("INSERT INTO [tienda_forma_pago] "+
            "([id_tienda], [id_forma_pago], [orden], [sincronizado])"+
            "SELECT 'TIENDA_PRINCIPAL','01','1','0'"+
            "UNION SELECT 'TIENDA_PRINCIPAL','03','3','0'"+
            "UNION SELECT 'TIENDA_PRINCIPAL','02','2','0'");

    /**
     * Set once by the constructor and never changed.
     */
    private String consulta;

    /**
     * Enum constructors are implicitly private; this one runs once for each constant when the enum
     * class is initialised.
     */
    Consulta(String consulta) {
        this.consulta = consulta;
    }

    public String getConsulta() {
        return consulta;
    }

}
