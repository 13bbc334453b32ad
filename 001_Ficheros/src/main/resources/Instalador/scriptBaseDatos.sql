-- The program's database (MySQL dialect): every table and column the joined files' SQL uses, the
-- stored procedures, and the seed rows a first start needs. It names no database: load it into the
-- one the settings name, e.g. mariadb erp < scriptBaseDatos.sql (the mariadb client reads DELIMITER).
SET NAMES utf8mb4;
SET FOREIGN_KEY_CHECKS = 0;

-- ------------------------------------------------------------------------------------------------
-- Start: company, branches, users, options, modules and permissions (Farmacias, Permisos, Seguridad)
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- GeneralTools group A and Tools.ConstantesSistema (system settings)
-- ------------------------------------------------------------------------------------------------

-- System settings (GeneralTools.setConstantesSistema, tipoLecturaProducto). A row of ID_SUCURSAL 0
-- applies to every branch; a row of a branch takes its place for that branch. Yes/no settings are
-- 'Si'/'No'; DECIMALES_SUCURSAL is the number of decimals; LOGO keeps its image in IMAGEN.
CREATE TABLE far_constantes_sistema (
  NOMBRE_CONSTANTE VARCHAR(100) NOT NULL,
  ID_SUCURSAL INT NOT NULL DEFAULT 0,
  VALOR VARCHAR(500) NULL,
  IMAGEN MEDIUMBLOB NULL,
  PRIMARY KEY (NOMBRE_CONSTANTE, ID_SUCURSAL)
);

INSERT INTO far_constantes_sistema (NOMBRE_CONSTANTE, ID_SUCURSAL, VALOR, IMAGEN) VALUES
  ('ES_BASE_CENTRALIZADA', 0, 'Si', NULL),
  ('APLICA_FACTURA_ELECTRONICA_SUCURSAL', 0, 'No', NULL),
  ('CONTEO_PRODUCTO_RECEPCION_ENVIO', 0, 'No', NULL),
  ('UTILIZAR_CENTROS_COSTOS', 0, 'No', NULL),
  ('UTILIZAR_CENTROS_COSTOS_VENTAS', 0, 'No', NULL),
  ('DECIMALES_SUCURSAL', 0, '2', NULL),
  ('REVISAR_COMPRA_CONTA', 0, 'No', NULL),
  ('IMAGEN_COMENTARIOS', 0, '/Farmacias/Imagenes/note_pinned.png', NULL),
  ('DESGLOSAR_IVA_OBVEVEX', 0, 'No', NULL),
  ('REPORTE_ORDEN_ENVIO', 0, 'OrdenEnvio', NULL),
  ('REPORTE_RECEPCION_ENVIO', 0, 'RecepcionEnvio', NULL),
  ('COMPROBANTE_RETENCION', 0, 'ComprobanteRetencion', NULL),
  ('TIPO_REQUISICION', 0, 'No', NULL),
  ('REALIZARQUEDANSSINDOCASOC', 0, 'No', NULL),
  ('LOGO', 0, NULL, X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF610000001249444154789C63601805A360148C020800000410000155375AD00000000049454E44AE426082'),
  ('UTILIAR_CORRELATIVOS_ABONOS', 0, 'No', NULL),
  ('IMAGENES_SUCURSALES', 0, 'No', NULL),
  ('MOSTRAR_SIN_SERIAL', 0, 'Si', NULL),
  ('AGREGA_NOMBRE_TRANSFORMACION', 0, 'No', NULL),
  ('ANULACION_POR_DEVOLUCION', 0, 'No', NULL),
  ('RESTRINGIR_OC_A_SUCURSAL', 0, 'No', NULL),
  ('FACTURAR_CON_EXISTENCIAS', 0, 'Si', NULL),
  ('ENTREGAS_PARCIALES_TRANSFORMACIONES', 0, 'No', NULL),
  ('CODIGO_PRODUCTOS_MANUALES', 0, '0', NULL),
  ('ID_PRODUCTO_CANJE_PUNTOS', 0, '1', NULL),
  ('TIPO_LECTURA_PRODUCTO', 0, 'ID_PRODUCTO', NULL);

-- E-mail domains accepted by GeneralTools.validarEmail although their addresses fail the format.
CREATE TABLE far_correos_dominios_excepciones (
  DOMINIO VARCHAR(150) NOT NULL PRIMARY KEY
);

-- Read by setConstantesSistema and obtenerPingEquipo (the start section seeds the rows).
CREATE TABLE far_sucursales (
  ID_SUCURSAL INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT NULL,
  DEPARTAMENTO VARCHAR(100) NULL,
  PING_EQUIPO VARCHAR(100) NULL
);

-- Read by setConstantesSistema: the company's name, tax rates (fractions) and price names.
CREATE TABLE aco_empresas (
  ID_EMPRESA INT NOT NULL PRIMARY KEY,
  NOMBRE_EMPRESA VARCHAR(200) NULL,
  PORCENTAJE_IVA DECIMAL(10,4) NULL,
  PORCENTAJE_RETENCION DECIMAL(10,4) NULL,
  PORCENTAJE_ISR DECIMAL(10,4) NULL,
  NOMBRE_PRECIO_1 VARCHAR(50) NULL,
  NOMBRE_PRECIO_2 VARCHAR(50) NULL,
  NOMBRE_PRECIO_3 VARCHAR(50) NULL,
  NOMBRE_PRECIO_4 VARCHAR(50) NULL,
  NOMBRE_PRECIO_5 VARCHAR(50) NULL
);

-- Read by fechaDistinta.
CREATE TABLE far_operaciones (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  FECHA_OPERACION DATE NULL
);

-- Read by ImprimirParteTicket.
CREATE TABLE far_operaciones_detalle (
  ID_OPERACION INT NOT NULL,
  CORRELATIVO INT NOT NULL,
  UNIDADES_VENDIDAS DECIMAL(20,6) NULL,
  DESCRIPCION VARCHAR(500) NULL,
  PRIMARY KEY (ID_OPERACION, CORRELATIVO)
);


-- ------------------------------------------------------------------------------------------------
-- GeneralTools group B: the catalogues the load* methods read
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- GeneralTools group C: documents, transactions and the checks
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- Reports and petty cash (Tools.ReportManager, Farmacias.CajaChica*)
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- The Tools package's own SQL
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans A-F, EllaVex and the beans no file held)
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans F-Z)
-- ------------------------------------------------------------------------------------------------




SET FOREIGN_KEY_CHECKS = 1;
