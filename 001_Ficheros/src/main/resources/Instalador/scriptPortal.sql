-- The web portal's database (MySQL dialect): the tables that Portal and BelleRia reach over the
-- portal's connection (BelleRia's connServerWeb, Portal.ConexionPortal), and the tables the
-- statements queued for the portal (far_querys_sincronizacion, PortalWeb.querysPortal) write.
-- It is a second database on the same server: load it into the database that
-- xportal_configuraciones names (the program's database name with "_portal"), e.g.
--   mariadb -e 'create database erp_portal' && mariadb erp_portal < scriptPortal.sql

-- Registered web users, their client types, and the places they give.
CREATE TABLE far_clientes_tipos (
  ID_TIPO_CLIENTE INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_CLIENTE VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_clientes (
  ID_CLIENTE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  NOMBRE_CLIENTE VARCHAR(200),
  REGISTRO VARCHAR(50),
  NIT VARCHAR(50),
  GIRO VARCHAR(200),
  DIRECCION VARCHAR(300),
  TELEFONO VARCHAR(50),
  EMAIL VARCHAR(100),
  ID_DEPARTAMENTO INT,
  ID_CIUDAD INT,
  OTROS_DATOS VARCHAR(300),
  PUNTO_REFERENCIA VARCHAR(300),
  LATITUD VARCHAR(30),
  LONGITUD VARCHAR(30),
  ID_TIPO_CLIENTE INT,
  ACTIVO CHAR(1) DEFAULT 'A'
);

-- Departments and towns; a town's shipping: the tariff, whether the checkout offers it
-- (ACTIVO_CHECKOUT 'A'/'I'), its delivery points, restrictions, and the amount from which shipping
-- is free (NULL: never).
CREATE TABLE far_departamentos (
  ID_DEPARTAMENTO INT NOT NULL PRIMARY KEY,
  NOMBRE_DEPARTAMENTO VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_departamentos_ciudades (
  ID_CIUDAD INT NOT NULL PRIMARY KEY,
  ID_DEPARTAMENTO INT,
  NOMBRE_CIUDAD VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A',
  TARIFA DECIMAL(10,2) DEFAULT 0,
  ACTIVO_CHECKOUT CHAR(1) DEFAULT 'I',
  PUNTOS_ENTREGA TEXT,
  RESTRICCIONES TEXT,
  MONTO_TARIFA_CERO DECIMAL(10,2)
);

-- Products as the portal sells them.
CREATE TABLE far_productos (
  ID_PRODUCTO VARCHAR(50) NOT NULL PRIMARY KEY,
  NOMBRE_PRODUCTO VARCHAR(200),
  ID_PRODUCTO_FAMILIA INT,
  ID_TIPO_PRODUCTO INT DEFAULT 1,
  GRAVADO VARCHAR(2) DEFAULT 'Si',
  APLICA_CESC VARCHAR(2) DEFAULT 'No',
  GARANTIA VARCHAR(50) DEFAULT '0'
);

-- Bank accounts that web orders paid by transfer name.
CREATE TABLE aco_cuentas_bancarias (
  ID_CUENTA_BANCARIA INT NOT NULL PRIMARY KEY,
  ID_BANCO INT,
  NUMERO_CUENTA VARCHAR(50)
);

DELIMITER //
CREATE FUNCTION obtenerIdBancoDeCuentaBancaria(pIdCuentaBancaria INT) RETURNS INT
READS SQL DATA
BEGIN
  RETURN (SELECT ID_BANCO FROM aco_cuentas_bancarias WHERE ID_CUENTA_BANCARIA = pIdCuentaBancaria);
END //
DELIMITER ;

-- Web orders (BelleRia.belleRiaTools, belleRiaAdministrador, the report ReporteEcommercePedidos).
-- FORMA_ENVIO 'Recoger en Sucursal' is picked up at the branch, anything else delivered at home;
-- TRACKING_INFO the shipping guides as JSON ({"guias":[{"guia":...}]}), ES_GUIA_MANUAL set when
-- the guide was typed by hand (belleRiaGuiaManual).
CREATE TABLE far_cotizacion (
  ID_COTIZACION INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  FECHA DATETIME DEFAULT CURRENT_TIMESTAMP,
  ID_CLIENTE INT,
  NOMBRE_CLIENTE VARCHAR(200),
  DIRECCION VARCHAR(300),
  CIUDAD VARCHAR(100),
  DEPARTAMENTO VARCHAR(100),
  PUNTO_REFERENCIA VARCHAR(300),
  TELEFONO VARCHAR(50),
  EMAIL VARCHAR(100),
  ID_FORMA_PAGO_WEB VARCHAR(20),
  DESCUENTO_FORMA_PAGO_WEB DECIMAL(6,2) DEFAULT 0,
  COSTO_ENVIO DECIMAL(10,2) DEFAULT 0,
  TOTAL DECIMAL(14,2) DEFAULT 0,
  TRANSFERENCIA_TITULAR_CUENTA VARCHAR(200),
  TRANSFERENCIA_REFERENCIA VARCHAR(100),
  ID_CUENTA_BANCARIA INT,
  FORMA_ENVIO VARCHAR(50),
  DESEA_CCF TINYINT(1) DEFAULT 0,
  GIRO VARCHAR(200),
  NIT VARCHAR(50),
  REGISTRO VARCHAR(50),
  PROCESADO TINYINT(1) DEFAULT 0,
  DOCUMENTO_EMITIDO VARCHAR(200),
  FECHA_PROCESADO DATETIME,
  ID_ESTADO_ENVIO VARCHAR(20),
  FECHA_POSIBLE_ENTREGA DATE,
  EMPRESA_ENVIO VARCHAR(200),
  TRACKING_INFO TEXT,
  ES_GUIA_MANUAL TINYINT(1) DEFAULT 0
);

CREATE TABLE far_cotizacion_detalles (
  ID_COTIZACION INT NOT NULL,
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  CANTIDAD DOUBLE,
  PRECIO DOUBLE,
  TOTAL DOUBLE
);

-- Banners of the portal's templates (BelleRia.xportalBanners*, Beans.beanXportalBanners), their
-- types per template, and the portal's sections.
CREATE TABLE adm_banners_tipos (
  ID_TIPO_BANNER INT NOT NULL PRIMARY KEY,
  ID_PLANTILLA INT,
  NOMBRE_TIPO_BANNER VARCHAR(100),
  TAMANO VARCHAR(50)
);

CREATE TABLE adm_banners (
  ID_BANNERS INT NOT NULL PRIMARY KEY,
  BAN_IMAGE_NAME VARCHAR(200),
  BAN_IMAGE_EXT VARCHAR(10),
  BAN_IMAGE_BLOB LONGBLOB,
  URL VARCHAR(500),
  BAN_TEXTO VARCHAR(500),
  ID_TIPO_BANNER INT,
  ACTIVO CHAR(1) DEFAULT 'A'
);

-- xportalBannersNuevo reads a banner under this name.
CREATE VIEW xportal_banners AS SELECT * FROM adm_banners;

CREATE TABLE adm_secciones (
  ID_SECCION INT NOT NULL PRIMARY KEY,
  NOMBRE_SECCION VARCHAR(100),
  ESTADO INT DEFAULT 1
);

-- Visits to the portal's pages: TIPO is what was visited ('PRODUCTO', 'MARCA', 'FAMILIA',
-- 'DESCUENTO'), ID_REFERENCIA and NOMBRE which one (the ReporteWeb*MasVisitado reports).
CREATE TABLE adm_visitas (
  ID_VISITA INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TIPO VARCHAR(20),
  ID_REFERENCIA VARCHAR(50),
  NOMBRE VARCHAR(200),
  FECHA DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- The store's catalogue, which PortalWeb.querysPortal's statements write.
CREATE TABLE xfederated_products (
  products_id INT NOT NULL PRIMARY KEY,
  products_quantity INT,
  products_model VARCHAR(64),
  products_image VARCHAR(255),
  products_price DECIMAL(15,4),
  products_date_added DATETIME,
  products_last_modified DATETIME,
  products_date_available DATETIME,
  products_weight DECIMAL(5,2),
  products_status TINYINT(1),
  products_tax_class_id INT,
  manufacturers_id INT
);

CREATE TABLE xfederated_products_description (
  products_id INT NOT NULL,
  language_id INT NOT NULL,
  products_name VARCHAR(200),
  products_description TEXT,
  products_url VARCHAR(255),
  PRIMARY KEY (products_id, language_id)
);

CREATE TABLE xfederated_products_to_categories (
  products_id INT NOT NULL,
  categories_id INT NOT NULL
);

CREATE TABLE xfederated_specials (
  specials_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  products_id INT NOT NULL,
  specials_new_products_price DECIMAL(15,4),
  specials_date_added DATETIME
);

CREATE TABLE xfederated_categories (
  categories_id INT NOT NULL PRIMARY KEY,
  categories_image VARCHAR(255),
  parent_id INT,
  sort_order INT,
  date_added DATETIME,
  last_modified DATETIME
);

CREATE TABLE xfederated_categories_description (
  categories_id INT NOT NULL,
  language_id INT NOT NULL,
  categories_name VARCHAR(200),
  PRIMARY KEY (categories_id, language_id)
);

-- Seed rows: the client types, the banner types of template 1 (the one xportal_configuraciones
-- names), a few places.
INSERT INTO far_clientes_tipos (ID_TIPO_CLIENTE, NOMBRE_TIPO_CLIENTE) VALUES
  (1, 'CONSUMIDOR FINAL'), (2, 'CONTRIBUYENTE');

INSERT INTO adm_banners_tipos (ID_TIPO_BANNER, ID_PLANTILLA, NOMBRE_TIPO_BANNER, TAMANO) VALUES
  (1, 1, 'Principal', '1200x400'), (2, 1, 'Secundario', '600x300');

INSERT INTO far_departamentos (ID_DEPARTAMENTO, NOMBRE_DEPARTAMENTO) VALUES
  (1, 'SAN SALVADOR'), (2, 'LA LIBERTAD');

INSERT INTO far_departamentos_ciudades (ID_CIUDAD, ID_DEPARTAMENTO, NOMBRE_CIUDAD) VALUES
  (1, 1, 'SAN SALVADOR'), (2, 1, 'SOYAPANGO'), (3, 2, 'SANTA TECLA'), (4, 2, 'ANTIGUO CUSCATLAN');
