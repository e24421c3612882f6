-- Tables that SesionDAO reads, in MariaDB's dialect. Running it drops and creates them empty.
DROP TABLE IF EXISTS reporte_alerta;
DROP TABLE IF EXISTS perfil_pagina_accion;
DROP TABLE IF EXISTS perfil_modulo_pagina;
DROP TABLE IF EXISTS modulo_pagina;
DROP TABLE IF EXISTS pagina;
DROP TABLE IF EXISTS modulo;
DROP TABLE IF EXISTS usuario;
DROP TABLE IF EXISTS empresa;
DROP TABLE IF EXISTS perfil;

CREATE TABLE perfil (
    id_perfil VARCHAR(20) NOT NULL PRIMARY KEY,
    nombre VARCHAR(50) NOT NULL
);

CREATE TABLE empresa (
    id_empresa INT NOT NULL PRIMARY KEY,
    nombre VARCHAR(100) NOT NULL
);

-- password holds the uppercase hex MD5 of the password, as SQL Server's selectUsuario compares it.
CREATE TABLE usuario (
    id_usuario VARCHAR(20) NOT NULL PRIMARY KEY,
    id_perfil VARCHAR(20) NOT NULL,
    id_empresa INT NOT NULL,
    nombre VARCHAR(50) NOT NULL,
    paterno VARCHAR(50) NOT NULL,
    materno VARCHAR(50),
    password VARCHAR(50) NOT NULL,
    activo BOOLEAN NOT NULL DEFAULT TRUE,
    FOREIGN KEY (id_perfil) REFERENCES perfil (id_perfil),
    FOREIGN KEY (id_empresa) REFERENCES empresa (id_empresa)
);

CREATE TABLE modulo (
    id_modulo VARCHAR(20) NOT NULL PRIMARY KEY,
    nombre VARCHAR(50) NOT NULL,
    descripcion VARCHAR(200),
    icono VARCHAR(50),
    orden INT NOT NULL
);

CREATE TABLE pagina (
    id_pagina VARCHAR(20) NOT NULL PRIMARY KEY,
    nombre VARCHAR(50) NOT NULL,
    descripcion VARCHAR(200),
    url VARCHAR(200) NOT NULL
);

CREATE TABLE modulo_pagina (
    id_modulo VARCHAR(20) NOT NULL,
    id_pagina VARCHAR(20) NOT NULL,
    orden INT NOT NULL,
    PRIMARY KEY (id_modulo, id_pagina),
    FOREIGN KEY (id_modulo) REFERENCES modulo (id_modulo),
    FOREIGN KEY (id_pagina) REFERENCES pagina (id_pagina)
);

-- A page is granted to a profile through the module that holds it.
CREATE TABLE perfil_modulo_pagina (
    id_perfil VARCHAR(20) NOT NULL,
    id_modulo VARCHAR(20) NOT NULL,
    id_pagina VARCHAR(20) NOT NULL,
    PRIMARY KEY (id_perfil, id_modulo, id_pagina),
    FOREIGN KEY (id_perfil) REFERENCES perfil (id_perfil),
    FOREIGN KEY (id_modulo, id_pagina) REFERENCES modulo_pagina (id_modulo, id_pagina)
);

CREATE TABLE perfil_pagina_accion (
    id_perfil VARCHAR(20) NOT NULL,
    id_pagina VARCHAR(20) NOT NULL,
    id_accion VARCHAR(20) NOT NULL,
    PRIMARY KEY (id_perfil, id_pagina, id_accion),
    FOREIGN KEY (id_perfil) REFERENCES perfil (id_perfil),
    FOREIGN KEY (id_pagina) REFERENCES pagina (id_pagina)
);

-- Alerts count while visible is '1' and etiqueta is not 'Ok'.
CREATE TABLE reporte_alerta (
    id_reporte_alerta INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    etiqueta VARCHAR(50) NOT NULL,
    visible CHAR(1) NOT NULL DEFAULT '1'
);
