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




-- ------------------------------------------------------------------------------------------------
-- GeneralTools group B: the catalogues the load* methods read
-- ------------------------------------------------------------------------------------------------

-- Branches and their warehouses: a warehouse is a row whose ID_SUCURSAL_BODEGA names its branch.
-- PING_EQUIPO is the "host/database" a branch's data lives in; branch 0 stands for all.
CREATE TABLE far_sucursales (
  ID_SUCURSAL INT NOT NULL PRIMARY KEY,
  NOMBRE_SUCURSAL VARCHAR(100),
  NOMBRE_BODEGA VARCHAR(100),
  ID_SUCURSAL_BODEGA INT NULL,
  PING_EQUIPO VARCHAR(100),
  INICIAL VARCHAR(10),
  EN_LINEA VARCHAR(2) DEFAULT 'Si',
  ACTIVO CHAR(1) DEFAULT 'A',
  MONTO_MAXIMO_CAJA DECIMAL(14,2) DEFAULT 0
);

-- Which catalogues a branch hands on to the other branches and to the web portal
CREATE TABLE far_sucursales_sincronizacion (
  ID_SUCURSAL INT NOT NULL PRIMARY KEY,
  PRODUCTOS VARCHAR(2) NOT NULL DEFAULT 'No', CLIENTES VARCHAR(2) NOT NULL DEFAULT 'No',
  TIPOS_CLIENTES VARCHAR(2) NOT NULL DEFAULT 'No', BANCOS VARCHAR(2) NOT NULL DEFAULT 'No',
  FAMILIAS VARCHAR(2) NOT NULL DEFAULT 'No', GASTOS VARCHAR(2) NOT NULL DEFAULT 'No',
  INGRESOS VARCHAR(2) NOT NULL DEFAULT 'No', PRODUCTOS_COMBOS VARCHAR(2) NOT NULL DEFAULT 'No',
  PROVEEDORES VARCHAR(2) NOT NULL DEFAULT 'No', UNIDADES_MEDIDA VARCHAR(2) NOT NULL DEFAULT 'No',
  UNIDADES_MEDIDA_EQUIVALENCIAS VARCHAR(2) NOT NULL DEFAULT 'No', USUARIOS VARCHAR(2) NOT NULL DEFAULT 'No',
  PORTAL_PRODUCTOS VARCHAR(2) NOT NULL DEFAULT 'No', PORTAL_CLIENTES VARCHAR(2) NOT NULL DEFAULT 'No',
  PORTAL_TIPOS_CLIENTES VARCHAR(2) NOT NULL DEFAULT 'No', PORTAL_FAMILIAS VARCHAR(2) NOT NULL DEFAULT 'No',
  MARCAS VARCHAR(2) NOT NULL DEFAULT 'No', PORTAL_MARCAS VARCHAR(2) NOT NULL DEFAULT 'No',
  DESCUENTOS VARCHAR(2) NOT NULL DEFAULT 'No'
);

CREATE TABLE far_sucursales_impresores (
  ID_SUCURSAL INT NOT NULL,
  NOMBRE_EQUIPO VARCHAR(100) NOT NULL,
  IMPRESOR_FACTURAS VARCHAR(200),
  IMPRESOR_TICKETS VARCHAR(200),
  ES_CAJA VARCHAR(5),
  PRIMARY KEY (ID_SUCURSAL, NOMBRE_EQUIPO)
);

CREATE TABLE far_sucursales_correlativos (
  ID_CORRELATIVO INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  ID_TIPO_OPERACION INT,
  DESDE INT,
  HASTA INT,
  NO_ACTUAL INT,
  ID_CAJA VARCHAR(100)
);

-- Product catalogues
CREATE TABLE far_productos_categorias (
  ID_PRODUCTO_CATEGORIA INT NOT NULL PRIMARY KEY,
  NOMBRE_PRODUCTO_CATEGORIA VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_grupos (
  ID_GRUPO INT NOT NULL PRIMARY KEY,
  NOMBRE_GRUPO VARCHAR(100),
  ID_PRODUCTO_CATEGORIA INT,
  ES_GASTO VARCHAR(2) DEFAULT 'No',
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_productos_familias (
  ID_PRODUCTO_FAMILIA INT NOT NULL PRIMARY KEY,
  NOMBRE_PRODUCTO_FAMILIA VARCHAR(100),
  ID_GRUPO INT NULL,
  ES_GASTO VARCHAR(2) DEFAULT 'No',
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_marcas (
  ID_MARCA INT NOT NULL PRIMARY KEY,
  NOMBRE_MARCA VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_productos_tipos (
  ID_TIPO_PRODUCTO INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_PRODUCTO VARCHAR(50),
  ACTIVO CHAR(1) DEFAULT 'A'
);
INSERT INTO far_productos_tipos VALUES (1,'Producto','A'),(2,'Servicio','A'),(3,'Intangibles','A'),(4,'Combo','A');

-- Income-tax rate (a fraction) a branch applies to a product type (services, intangibles)
CREATE TABLE far_productos_tipos_isr (
  ID_SUCURSAL INT NOT NULL,
  ID_TIPO_PRODUCTO INT NOT NULL,
  PORCENTAJE_ISR DECIMAL(8,4) DEFAULT 0,
  PRIMARY KEY (ID_SUCURSAL, ID_TIPO_PRODUCTO)
);

CREATE TABLE aco_tipos_gravamenes (
  ID_TIPO_GRAVAMEN INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_GRAVAMEN VARCHAR(50)
);
INSERT INTO aco_tipos_gravamenes VALUES (1,'Gravado'),(2,'Exento'),(3,'No Sujeto');

CREATE TABLE aco_porcentajes_iva (
  ID_IVA INT NOT NULL PRIMARY KEY,
  PORCENTAJE_IVA DECIMAL(8,4)
);
INSERT INTO aco_porcentajes_iva VALUES (1,0.13),(2,0.00);

CREATE TABLE pro_unidades_medidas_equivalencias (
  ID_EQUIVALENCIA INT NOT NULL PRIMARY KEY,
  ID_UNIDAD_MEDIDA INT,
  CORRELATIVO INT,
  CANTIDAD DECIMAL(14,4),
  NOMBRE_EQUIVALENCIA VARCHAR(100),
  ESTADO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_productos (
  ID_PRODUCTO VARCHAR(50) NOT NULL PRIMARY KEY,
  CODIGO_BARRA VARCHAR(50),
  NOMBRE_PRODUCTO VARCHAR(200),
  ID_PRODUCTO_FAMILIA INT,
  PRECIO_PROMEDIO DECIMAL(18,6) DEFAULT 0
);

CREATE TABLE far_codigos_barra (
  ID_CODIGO_BARRA INT NOT NULL PRIMARY KEY,
  CODIGO_BARRA VARCHAR(50),
  ID_PRODUCTO VARCHAR(50),
  ACTIVO CHAR(1) DEFAULT 'A'
);

-- Documents and their lines (stock: queryCentral.querystock)
CREATE TABLE far_tipo_operaciones (
  ID_TIPO_OPERACION INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_OPERACION VARCHAR(100),
  TIPO VARCHAR(2),
  SUMA VARCHAR(2) DEFAULT 'Si',
  SIGLAS VARCHAR(10),
  MOSTRAR_REPORTES VARCHAR(2),
  IMPRESOR VARCHAR(50)
);

CREATE TABLE far_tipo_operaciones_impresiones (
  ID_SUCURSAL INT NOT NULL,
  ID_TIPO_OPERACION INT NOT NULL,
  DOCUMENTO_IMPRESION VARCHAR(100),
  JASPER LONGBLOB,
  PRIMARY KEY (ID_SUCURSAL, ID_TIPO_OPERACION)
);

CREATE TABLE far_operaciones (
  ID_OPERACION BIGINT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  ID_TIPO_OPERACION INT,
  FECHA_OPERACION DATE,
  NUM_DOCUMENTO VARCHAR(50),
  FACTURA_PROVEEDOR VARCHAR(50),
  ID_CLIENTE INT,
  NOMBRE_CLIENTE VARCHAR(200),
  ID_PROVEEDOR INT,
  ID_FORMA_PAGO INT,
  ID_CIERRE_CAJA INT,
  TOTAL_CON_IVA DECIMAL(14,2) DEFAULT 0,
  ESTADO CHAR(1) DEFAULT 'A',
  ID_TIPO_DEVOLUCION INT DEFAULT 1,
  ID_OPERACION_FACTURA BIGINT DEFAULT 0,
  RESERVADO VARCHAR(2) DEFAULT 'No',
  NOMBRE_COMERCIAL VARCHAR(200),
  UNIDADES_PRODUCIR DECIMAL(14,4) DEFAULT 0
);

CREATE TABLE far_operaciones_detalle (
  ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION BIGINT,
  ID_SUCURSAL INT,
  ID_PRODUCTO VARCHAR(50),
  LOTE VARCHAR(50),
  FECHA_VENCIMIENTO DATE,
  UNIDADES_RECIBIDAS DECIMAL(14,4) DEFAULT 0,
  UNIDADES_VENDIDAS DECIMAL(14,4) DEFAULT 0,
  GRAVADA DECIMAL(14,2) DEFAULT 0,
  PRECIO_PROMEDIO DECIMAL(18,6) DEFAULT 0,
  PRECIO_PROMEDIO_RETACEO DECIMAL(18,6) DEFAULT 0,
  ESTADO_ITEM CHAR(1) DEFAULT 'A',
  ID_CLIENTE_CONSIGNACION INT NULL
);

CREATE TABLE far_operaciones_abonos (
  ID_OPERACION BIGINT,
  ID_ABONO INT,
  MONTO DECIMAL(14,2),
  ID_OPERACION_CUOTA BIGINT NULL
);

-- What is still owed on a document: its total less its payments on account
DELIMITER //
CREATE FUNCTION obtenerSaldoDocumento(pIdOperacion BIGINT) RETURNS DECIMAL(14,2)
READS SQL DATA
BEGIN
  RETURN (SELECT IFNULL(o.TOTAL_CON_IVA, 0) - IFNULL((SELECT SUM(ab.MONTO) FROM far_operaciones_abonos ab WHERE ab.ID_OPERACION = o.ID_OPERACION), 0)
          FROM far_operaciones o WHERE o.ID_OPERACION = pIdOperacion);
END //
DELIMITER ;

CREATE TABLE far_operaciones_garantias_compras (
  ID_OPERACION BIGINT,
  ID_PRODUCTO VARCHAR(50),
  CODIGO VARCHAR(100)
);

CREATE TABLE far_operaciones_garantias (
  ID_OPERACION BIGINT,
  ID_PRODUCTO VARCHAR(50),
  CODIGO VARCHAR(100)
);

CREATE TABLE far_formas_pago (
  ID_FORMA_PAGO INT NOT NULL PRIMARY KEY,
  NOMBRE_FORMA_PAGO VARCHAR(100),
  PEDIR_DATOS_BANCO VARCHAR(2) DEFAULT 'No',
  RECARGO DECIMAL(8,4) DEFAULT 0,
  VENTA VARCHAR(2) DEFAULT 'No',
  DEVOLUCION VARCHAR(2) DEFAULT 'No',
  ABONOS VARCHAR(2) DEFAULT 'No',
  ABONOS_CXP VARCHAR(2) DEFAULT 'No',
  COMPRAS VARCHAR(2) DEFAULT 'No',
  TRANSITO VARCHAR(2) DEFAULT 'No',
  APLICA_CXC VARCHAR(2) DEFAULT 'No',
  N_CUOTAS INT NULL,
  PORCENTAJE_PRONTO_PAGO DECIMAL(8,4) DEFAULT 0,
  DIAS_PRONTO_PAGO INT DEFAULT 0,
  ACTIVO CHAR(1) DEFAULT 'A'
);
INSERT INTO far_formas_pago (ID_FORMA_PAGO,NOMBRE_FORMA_PAGO,VENTA,DEVOLUCION,ABONOS,ABONOS_CXP,COMPRAS,APLICA_CXC) VALUES
  (1,'Contado','Si','Si','Si','Si','Si','No'),(2,'Credito','Si','No','No','No','Si','Si'),(101,'Anticipo','Si','No','Si','No','No','No');

CREATE TABLE far_operaciones_canales_venta (
  ID_CANAL_VENTA INT NOT NULL PRIMARY KEY,
  NOMBRE_CANAL_VENTA VARCHAR(100),
  PREDETERMINADO INT DEFAULT 0,
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_modalidades_envio (
  ID_MODALIDAD_ENVIO INT NOT NULL PRIMARY KEY,
  NOMBRE_MODALIDAD_ENVIO VARCHAR(50)
);
INSERT INTO far_modalidades_envio VALUES (1,'Local'),(2,'Envio a domicilio');

CREATE TABLE far_empresas_envios (
  ID_EMPRESA_ENVIO INT NOT NULL PRIMARY KEY,
  NOMBRE_EMPRESA_ENVIO VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_estados_envios (
  ID_ESTADO_ENVIO INT NOT NULL PRIMARY KEY,
  NOMBRE_ESTADO_ENVIO VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_puntos_rangos (
  ID_PUNTOS_RANGO INT NOT NULL PRIMARY KEY,
  NOMBRE_RANGO VARCHAR(100),
  CANTIDAD_PUNTOS DECIMAL(14,2),
  TIPO VARCHAR(10),
  DESCUENTO DECIMAL(14,2),
  T_PRODUCTO VARCHAR(50),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_clientes (
  ID_CLIENTE INT NOT NULL PRIMARY KEY,
  NOMBRE_CLIENTE VARCHAR(200),
  CELULAR VARCHAR(30),
  EMAIL VARCHAR(100)
);

CREATE TABLE far_clientes_tipos (
  ID_TIPO_CLIENTE INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_CLIENTE VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_proveedores (
  ID_PROVEEDOR INT NOT NULL PRIMARY KEY,
  NOMBRE_PROVEEDOR VARCHAR(200)
);

-- Users (passwords as the login stores them)
CREATE TABLE far_usuarios (
  ID_USUARIO VARCHAR(50) NOT NULL PRIMARY KEY,
  NOMBRE_USUARIO VARCHAR(100),
  CONTRASENA VARCHAR(100),
  ES_VENDEDOR VARCHAR(2) DEFAULT 'No',
  EMAIL VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_usuarios_perfiles (
  ID_PERFIL_USUARIO INT NOT NULL PRIMARY KEY,
  NOMBRE_PERFIL_USUARIO VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_usuarios_por_documentos_correlativos (
  ID_USUARIO VARCHAR(50),
  ID_CORRELATIVO INT
);

-- Cash and petty cash (dates kept as 'yyyy/MM/dd' text; an open closing has FECHA_CIERRE '')
CREATE TABLE far_cierres_caja_aperturas (
  ID_CIERRE_CAJA INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  ID_CAJA VARCHAR(100),
  FECHA_APERTURA VARCHAR(10),
  FECHA_CIERRE VARCHAR(10) DEFAULT ''
);

CREATE TABLE far_sucursales_caja_chica (
  ID_CAJA_CHICA INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  NOMBRE_CAJA_CHICA VARCHAR(100)
);

CREATE TABLE far_cierres_caja_chica (
  ID_CIERRE_CAJA INT NOT NULL PRIMARY KEY,
  ID_CAJA_CHICA INT,
  ID_SUCURSAL INT,
  FECHA_CIERRE VARCHAR(10) DEFAULT ''
);

CREATE TABLE far_gastos_tipos_documentos (
  ID_TIPO_DOCUMENTO INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_DOCUMENTO VARCHAR(100),
  PORCENTAJE_RETENCION DECIMAL(8,4) DEFAULT 0,
  APLICA_IVA VARCHAR(2) DEFAULT 'Si',
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_equipos (
  ID_EQUIPO INT NOT NULL PRIMARY KEY,
  NO_PLACA VARCHAR(20),
  MARCA VARCHAR(50),
  MODELO VARCHAR(50),
  ESTADO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_retaceos (
  ID_RETACEO INT NOT NULL PRIMARY KEY,
  NOMBRE_RETACEO VARCHAR(100),
  TIPO CHAR(1),
  APLICA_IVA_CIF TINYINT(1) DEFAULT 0,
  APLICA_COSTO TINYINT(1) DEFAULT 1,
  IMPORTAR_PARTIDA_CONTABLE TINYINT(1) DEFAULT 0,
  ACTIVO CHAR(1) DEFAULT 'A'
);

-- Production
CREATE TABLE pro_lineas_produccion (
  ID_LINEA_PRODUCCION INT NOT NULL PRIMARY KEY,
  NOMBRE_LINEA_PRODUCCION VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_lineas_produccion_etapas (
  ID_ETAPA INT NOT NULL PRIMARY KEY,
  ID_LINEA_PRODUCCION INT,
  NOMBRE_ETAPA VARCHAR(100),
  ORDEN INT,
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_lineas_produccion_etapas_actividades (
  ID_ETAPA_ACTIVIDAD INT NOT NULL PRIMARY KEY,
  ID_ETAPA INT,
  NOMBRE_ETAPA_ACTIVIDAD VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_ordenes_produccion_etapas (
  ID_OPERACION BIGINT,
  ID_ETAPA INT
);

CREATE TABLE pro_formulas (
  ID_FORMULA INT NOT NULL PRIMARY KEY,
  NUMERO_FORMULA VARCHAR(50),
  DESCRIPCION_FORMULA VARCHAR(200)
);

CREATE TABLE pro_materia_prima_utilizacion (
  ID_MP_UTILIZACION INT NOT NULL PRIMARY KEY,
  NOMBRE_MP_UTILIZACION VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_destinos_produccion (
  ID_DESTINO_PRODUCCION INT NOT NULL PRIMARY KEY,
  NOMBRE_DESTINO_PRODUCCION VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_composiciones (
  ID_COMPOSICION INT NOT NULL PRIMARY KEY,
  ID_PRODUCTO VARCHAR(50)
);

-- Places, suppliers' documents and services
CREATE TABLE far_departamentos (
  ID_DEPARTAMENTO INT NOT NULL PRIMARY KEY,
  NOMBRE_DEPARTAMENTO VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_departamentos_ciudades (
  ID_CIUDAD INT NOT NULL PRIMARY KEY,
  ID_DEPARTAMENTO INT,
  NOMBRE_CIUDAD VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_zonas (
  ID_ZONA INT NOT NULL PRIMARY KEY,
  NOMBRE_ZONA VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_paises (
  ID_PAIS INT NOT NULL PRIMARY KEY,
  NOMBRE_PAIS VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_tipos_documentos_extranjeros (
  ID_TIPO_DOC_EXTRANJERO INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_DOC_EXTRANJERO VARCHAR(100)
);

CREATE TABLE far_tipos_contribuyentes (
  ID_TIPO_CONTRIBUYENTE VARCHAR(5) NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_CONTRIBUYENTE VARCHAR(100)
);

CREATE TABLE far_ordenes_trabajo_tipo_servicios (
  ID_TIPO_SERVICIO INT NOT NULL PRIMARY KEY,
  NOMBRE VARCHAR(100),
  DESCRIPCION VARCHAR(200),
  ACTIVO CHAR(1) DEFAULT 'A'
);

-- Mail: the server (row 1, which the SMTP settings screen edits) and the automatic reports
CREATE TABLE far_smtp_config (
  ID INT NOT NULL PRIMARY KEY,
  SMTP VARCHAR(100),
  PUERTO VARCHAR(10),
  CORREO VARCHAR(100),
  CONTRASENA VARCHAR(100),
  P_SSL VARCHAR(2) DEFAULT 'No',
  P_TTLS VARCHAR(2) DEFAULT 'No',
  ALMACENAR INT DEFAULT 0
);
INSERT INTO far_smtp_config VALUES (1,'127.0.0.1','25','','','No','No',0);

CREATE TABLE far_correos (
  ID_CORREO INT NOT NULL PRIMARY KEY,
  NOMBRE_CORREO VARCHAR(100),
  DIRECCION VARCHAR(100)
);

CREATE TABLE far_reportes_automaticos (
  ID_REPORTE INT NOT NULL PRIMARY KEY,
  NOMBRE_REPORTE VARCHAR(100),
  NOMBRE_JASPER VARCHAR(100),
  TIPO VARCHAR(5)
);

CREATE TABLE far_correos_reportes_automaticos (
  ID_CORREO INT,
  ID_REPORTE INT
);

-- The web portal's database and FTP server
CREATE TABLE xportal_configuraciones (
  NOMBRE_BASE_DATOS VARCHAR(100),
  HOST_BASE_DATOS VARCHAR(100),
  USUARIO VARCHAR(50),
  PASSWORD VARCHAR(100),
  URL_FTP VARCHAR(100),
  USUARIO_FTP VARCHAR(50),
  PASS_FTP VARCHAR(100),
  FOLDER_BANNERS VARCHAR(200),
  ID_PLANTILLA INT,
  SUBIR_IMAGENES_FISICAS TINYINT(1) DEFAULT 0
);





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
