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




-- ------------------------------------------------------------------------------------------------
-- GeneralTools group C: documents, transactions and the checks
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- Reports and petty cash (Tools.ReportManager, Farmacias.CajaChica*)
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- The Tools package's own SQL
-- ------------------------------------------------------------------------------------------------

-- Combos, GridsReportes, ReportesListasSeleccion: the catalogues the combos and selection lists show
CREATE TABLE far_productos_familias (
  ID_PRODUCTO_FAMILIA INT NOT NULL PRIMARY KEY,
  NOMBRE_PRODUCTO_FAMILIA VARCHAR(200),
  ID_GRUPO INT NULL,
  ID_PRODUCTO_CATEGORIA INT NULL,
  ES_GASTO VARCHAR(2) DEFAULT 'No',
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_productos_tipos (
  ID_TIPO_PRODUCTO INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_PRODUCTO VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_clientes_tipos (
  ID_TIPO_CLIENTE INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_CLIENTE VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_proveedores_tipos (
  ID_TIPO_PROVEEDOR INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_PROVEEDOR VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_paises (
  ID_PAIS INT NOT NULL PRIMARY KEY,
  NOMBRE_PAIS VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE pro_estados_produccion (
  ID_ESTADO_PRODUCCION INT NOT NULL PRIMARY KEY,
  NOMBRE_ESTADO_PRODUCCION VARCHAR(100)
);
CREATE TABLE far_puerto_embarque (
  ID_EMBARQUE INT NOT NULL PRIMARY KEY,
  NOMBRE_EMBARQUE VARCHAR(100)
);
CREATE TABLE far_puerto_destino (
  ID_DESTINO INT NOT NULL PRIMARY KEY,
  NOMBRE_DESTINO VARCHAR(100)
);
CREATE TABLE aco_centros_costo (
  ID_CENTRO_COSTO INT NOT NULL PRIMARY KEY,
  NOMBRE_CENTRO_COSTO VARCHAR(200),
  ID_SUCURSAL INT DEFAULT 0,
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_usuarios_perfiles (
  ID_PERFIL_USUARIO INT NOT NULL PRIMARY KEY,
  NOMBRE_PERFIL_USUARIO VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_f983_categorias_bienes (
  ID_CATEGORIA_BIEN INT NOT NULL PRIMARY KEY,
  NOMBRE_CATEGORIA_BIEN VARCHAR(200),
  CODIGO_F983 VARCHAR(20),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_f983_referencias_libros (
  ID_REFERENCIA_LIBRO INT NOT NULL PRIMARY KEY,
  NOMBRE_REFERENCIA_LIBRO VARCHAR(200),
  CODIGO_F983 VARCHAR(20),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_marcas (
  ID_MARCA INT NOT NULL PRIMARY KEY,
  NOMBRE_MARCA VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_formas_pago_clasificacion (
  ID_FORMA_PAGO_CLASIFICACION INT NOT NULL PRIMARY KEY,
  NOMBRE_FORMA_PAGO_CLASIFICACION VARCHAR(100)
);
CREATE TABLE far_formas_pago (
  ID_FORMA_PAGO INT NOT NULL PRIMARY KEY,
  NOMBRE_FORMA_PAGO VARCHAR(100),
  VENTA VARCHAR(2) DEFAULT 'Si',
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE aco_cuentas_bancarias (
  ID_CUENTA_BANCARIA INT NOT NULL PRIMARY KEY,
  DESCRIPCION VARCHAR(200),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE aco_transacciones_bancarias (
  ID_TRANSACCION_BANCARIA INT NOT NULL PRIMARY KEY,
  NOMBRE_TRANSACCION_BANCARIA VARCHAR(100)
);
CREATE TABLE pro_unidades_medidas (
  ID_UNIDAD_MEDIDA INT NOT NULL PRIMARY KEY,
  NOMBRE_UNIDAD_MEDIDA VARCHAR(100),
  ESTADO CHAR(1) DEFAULT 'A'
);

-- Branches, products and documents as the stock queries (queryCentral, validacionMinimosMaximos),
-- ConnectionTools, CodigoBarraTool, CopyImageToClipboard and XmlPost read them
CREATE TABLE far_sucursales (
  ID_SUCURSAL INT NOT NULL PRIMARY KEY,
  NOMBRE_SUCURSAL VARCHAR(100),
  ID_SUCURSAL_BODEGA INT NULL,
  EN_LINEA VARCHAR(2),
  SUCURSAL_PROPIA VARCHAR(2),
  PING_EQUIPO VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE FAR_SUCURSALES_BLOQUEO_CONSULTAS (
  ID_SUCURSAL INT NOT NULL,
  ID_SUCURSAL_BLOQUEADA INT NOT NULL,
  PRIMARY KEY (ID_SUCURSAL, ID_SUCURSAL_BLOQUEADA)
);
CREATE TABLE far_productos (
  ID_PRODUCTO VARCHAR(50) NOT NULL PRIMARY KEY,
  NOMBRE_PRODUCTO VARCHAR(300),
  CODIGO_BARRA VARCHAR(50),
  ID_PRODUCTO_FAMILIA INT,
  ID_TIPO_PRODUCTO INT,
  ID_LINEA INT NULL,
  PRECIO_COSTO DOUBLE DEFAULT 0,
  PRECIO_VENTA DOUBLE DEFAULT 0,
  PRESENTACION DOUBLE DEFAULT 1,
  IMAGEN_GRANDE LONGBLOB NULL,
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_productos_minimos_maximos (
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  ID_SUCURSAL INT NOT NULL,
  EXISTENCIA_MINIMA DOUBLE DEFAULT 0,
  EXISTENCIA_MAXIMA DOUBLE DEFAULT 0,
  PRIMARY KEY (ID_PRODUCTO, ID_SUCURSAL)
);
CREATE TABLE far_productos_inventarios (
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  ID_SUCURSAL INT NOT NULL,
  EXISTENCIAS DOUBLE DEFAULT 0
);
CREATE TABLE far_productos_ubicacion (
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  ID_SUCURSAL INT NOT NULL,
  ID_PRODUCTO_UBICACION_TIPO INT
);
CREATE TABLE far_productos_ubicaciones_tipos (
  ID_PRODUCTO_UBICACION_TIPO INT NOT NULL PRIMARY KEY,
  DESCRIPCION VARCHAR(100)
);
CREATE TABLE far_tipo_operaciones (
  ID_TIPO_OPERACION INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_OPERACION VARCHAR(100),
  SIGLAS VARCHAR(10),
  TIPO CHAR(1),
  SUMA VARCHAR(2) DEFAULT 'Si',
  MOSTRAR_REPORTES CHAR(1),
  URL_XML VARCHAR(300)
);
CREATE TABLE far_clientes (
  ID_CLIENTE INT NOT NULL PRIMARY KEY,
  GRAN_CONTRIBUYENTE VARCHAR(2),
  GIRO VARCHAR(200),
  REGISTRO VARCHAR(50)
);
CREATE TABLE far_operaciones (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  ID_TIPO_OPERACION INT,
  ID_TIPO_DEVOLUCION INT DEFAULT 1,
  ID_OPERACION_FACTURA INT DEFAULT 0,
  ID_CIERRE_CAJA INT,
  ID_CLIENTE INT,
  ID_FORMA_PAGO INT,
  ID_VENDEDOR INT,
  FECHA_OPERACION DATE,
  NIT_CLIENTE VARCHAR(30),
  DUI_CLIENTE VARCHAR(30),
  DIRECCION_CLIENTE VARCHAR(300),
  NOMBRE_CLIENTE VARCHAR(200),
  TOTAL_NO_SUJETO DOUBLE DEFAULT 0,
  TOTAL_EXENTO DOUBLE DEFAULT 0,
  TOTAL_GRAVADO DOUBLE DEFAULT 0,
  TOTAL_CON_IVA DOUBLE DEFAULT 0,
  IVA DOUBLE DEFAULT 0,
  RETENCION DOUBLE DEFAULT 0,
  RESERVADO VARCHAR(2) DEFAULT 'No',
  ESTADO CHAR(1) DEFAULT 'A'
);
CREATE TABLE far_operaciones_detalle (
  ID_OPERACION INT NOT NULL,
  ID_SUCURSAL INT,
  ID_PRODUCTO VARCHAR(50),
  ID_PRODUCTO_FAMILIA INT,
  LOTE VARCHAR(50),
  FECHA_VENCIMIENTO DATE NULL,
  UNIDADES_RECIBIDAS DOUBLE DEFAULT 0,
  UNIDADES_VENDIDAS DOUBLE DEFAULT 0,
  PRECIO_VENTA DOUBLE DEFAULT 0,
  GRAVADA DOUBLE DEFAULT 0,
  NO_SUJETAS DOUBLE DEFAULT 0,
  EXENTA DOUBLE DEFAULT 0,
  DESCUENTO DOUBLE DEFAULT 0,
  IVA DOUBLE DEFAULT 0,
  ESTADO_ITEM CHAR(1) DEFAULT 'A',
  ID_CLIENTE_CONSIGNACION INT NULL
);

-- Tools.Historial, ConnectionTools, EmpresaConfiguracionClass, queryCentral's stored queries
CREATE TABLE far_transacciones (
  ID_TRANSACCION INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  NOMBRE_TRANSACCION VARCHAR(200),
  NUM_DOCUMENTO VARCHAR(50),
  A_NOMBRE_DE VARCHAR(200),
  TOTAL DECIMAL(18,2) NULL,
  ID_USUARIO VARCHAR(50),
  FECHA_TRANSACCION DATE,
  HORA_TRANSACCION VARCHAR(20)
);
CREATE TABLE far_cierres_cajas_fechas (
  ID_SUCURSAL INT NOT NULL,
  FECHA DATE NOT NULL
);
CREATE TABLE xservidores_conexion_activa (
  ID_SERVIDOR VARCHAR(100) NOT NULL PRIMARY KEY
);
CREATE TABLE far_empresas_configuraciones (
  ID_EMPRESA_CONFIGURACION INT NOT NULL PRIMARY KEY,
  ESTADO CHAR(1) DEFAULT 'I'
);
CREATE TABLE querys (
  ID_QUERY INT NOT NULL PRIMARY KEY,
  QUERY LONGTEXT
);




-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans A-F, EllaVex and the beans no file held)
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans F-Z)
-- ------------------------------------------------------------------------------------------------




SET FOREIGN_KEY_CHECKS = 1;
