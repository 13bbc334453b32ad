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




-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans A-F, EllaVex and the beans no file held)
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans F-Z)
-- ------------------------------------------------------------------------------------------------

-- The module flags Farmacias.FrameMain.permisoModulos (a Beans.beansModulos) holds: one row, one
-- column per flag of the bean (1 on, 0 off), named after its property.
CREATE TABLE far_modulos (
  ID_MODULOS INT NOT NULL PRIMARY KEY,
  MODULO_FACTURACION_INVENTARIOS TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_CAJA_GENERAL_CHICA TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_CXC_Y_CXP TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_PRODUCCION TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_GARANTIAS TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_TRANSORMACIONES TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_BELLE_RIA TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_ENVIOS_DOMICILIO TINYINT(1) NOT NULL DEFAULT 0,
  DETF07 TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_CANALES_VENTA TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_ZONA_DIGITAL TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_CARGAR_JSON TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_GIFTCARDS_POR_NC TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_ABASTECIMIENTO_WMS TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_PUNTOS_WINGS TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_GASTOS_CAJA TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_INVENTARIOS TINYINT(1) NOT NULL DEFAULT 0,
  MODULO_COMPRAS TINYINT(1) NOT NULL DEFAULT 0
);

-- Branches: only the columns the beans' SQL reads (beanProTiposOperarios).
CREATE TABLE far_sucursales (
  ID_SUCURSAL INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT
);

-- Inventory document lines (beanSelviLinDetalle).
CREATE TABLE far_operaciones_detalle (
  ID_TRANSACCION INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT,
  ID_SUCURSAL INT,
  FECHA_OPERACION DATETIME,
  FECHA_INVENTARIO DATE,
  CORRELATIVO INT,
  ID_PRODUCTO VARCHAR(50),
  ID_PRODUCTO_COMBO VARCHAR(50),
  CODIGO_EQUIVALENTE VARCHAR(50),
  ID_PRODUCTO_FAMILIA INT,
  LOTE VARCHAR(50),
  UBICACION_FISICA VARCHAR(100),
  ID_UBICACION_FISICA VARCHAR(50),
  PRECIO_COMPRA DOUBLE,
  PRECIO_CIF DOUBLE,
  PRECIO_OTROS DOUBLE,
  PRECIO_RETACEO DOUBLE,
  PRECIO_VENTA DOUBLE,
  PRECIO_VENTA_ORIGEN DOUBLE,
  PRECIO_PROMEDIO DOUBLE,
  PRECIO_PROMEDIO_RETACEO DOUBLE,
  IVA DOUBLE,
  DESCUENTO_GENERAL DOUBLE,
  DESCUENTO DOUBLE,
  UNIDADES_ORDENADAS DOUBLE,
  UNIDADES_RECIBIDAS DOUBLE,
  UNIDADES_VENDIDAS DOUBLE,
  UNIDADES_VENDIDAS_COMBO DOUBLE,
  UNIDADES_UTILIZADAS DOUBLE,
  EXENTA DOUBLE,
  GRAVADA DOUBLE,
  NO_SUJETAS DOUBLE,
  CESC DOUBLE,
  ISR DOUBLE,
  INTANGIBLE DOUBLE,
  FOVIAL DOUBLE,
  COTRANS DOUBLE,
  ID_USUARIO VARCHAR(50),
  FECHA_VENCIMIENTO DATE,
  DESCRIPCION VARCHAR(500),
  PRESENTACION DOUBLE,
  ESTADO_ITEM VARCHAR(1),
  ID_TRANSACCION_ORIGEN INT,
  LONGITUD DOUBLE,
  PESO DOUBLE,
  ID_UNIDAD_MEDIDA_SALIDA INT,
  UNIDAD_MEDIDA_VALOR DOUBLE,
  UNIDAD_MEDIDA_OPERADOR VARCHAR(1),
  UNIDAD_MEDIDA_CANTIDAD DOUBLE,
  ID_COMPOSICION INT,
  DESCUENTO_FINANCIERO DOUBLE,
  ID_OPERACION_REFERENCIA INT,
  ID_CLIENTE_CONSIGNACION INT,
  ID_CLIENTE_CONSIGNACION_PEDIDO INT,
  ID_TRANSACCION_CONSIGNACION INT,
  FECHA_VENC_CONSIGNACION DATE,
  GARANTIA INT,
  ID_ORDEN_TRABAJO INT,
  FECHA_CREACION DATETIME,
  HOST_CREACION VARCHAR(100),
  ID_MP_UTILIZACION INT,
  ES_ADICION VARCHAR(10),
  ID_TRANSACCION_PEDIDO INT,
  ID_TRANSACCION_ENVIO INT,
  ID_TRANSACCION_ORDEN_COMPRA INT,
  ID_CENTRO_COSTO INT,
  ID_COTIZACION_DETALLE INT,
  ID_ORDEN_PRODUCCION_VENTA INT,
  ID_TRANSACCION_COTIZACION INT,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Comments on a document (beanTalroNo).
CREATE TABLE far_operaciones_comentarios (
  ID_OPERACION_COMENTARIO INT NOT NULL PRIMARY KEY,
  ID_OPERACION INT,
  COMENTARIO TEXT,
  ID_USUARIO VARCHAR(50),
  FECHA_CREACION DATETIME,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Production cost factors per company (beanSelreZa).
CREATE TABLE far_factores (
  ID_FACTOR INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT,
  FACTOR_HORA_HOMBRE_DIURNA DOUBLE,
  FACTOR_HORA_HOMBRE_NOCTURNA DOUBLE,
  FACTOR_HORA_MAQUINA DOUBLE,
  FACTOR_COSTOS_INDIRECTOS DOUBLE,
  VIGENTE_DESDE DATE,
  VIGENTE_HASTA DATE,
  FACTOR_GIF_VARIABLE DOUBLE,
  FACTOR_GIF_FIJO DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Supplier order proposal (beanPedidoComprasProveedor).
CREATE TABLE xpedido (
  ID_PRODUCTO VARCHAR(50) NOT NULL PRIMARY KEY,
  NOMBRE_PRODUCTO VARCHAR(200),
  EXISTENCIA_MINIMA DOUBLE,
  EXISTENCIA_MAXIMA DOUBLE,
  EXISTENCIA_ACTUAL DOUBLE,
  PEDIDO DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Web portal banners (beanXportalBanners, written over the portal's connection).
CREATE TABLE adm_banners (
  id_banners INT NOT NULL PRIMARY KEY,
  ban_image_name VARCHAR(200),
  ban_image_ext VARCHAR(10),
  ban_image_blob LONGBLOB,
  url VARCHAR(500),
  ban_texto VARCHAR(500),
  id_tipo_banner INT,
  activo VARCHAR(1) DEFAULT 'A'
);

-- Production: specifications and their types (beanLorvaLia, beanObriLix).
CREATE TABLE pro_especificaciones (
  ID_ESPECIFICACION INT NOT NULL PRIMARY KEY,
  NOMBRE_ESPECIFICACION VARCHAR(200),
  ID_TIPO_ESPECIFICACION INT,
  ESTADO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_especificaciones_tipos (
  ID_TIPO_ESPECIFICACION INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_ESPECIFICACION VARCHAR(200),
  ESTADO VARCHAR(1) DEFAULT 'A'
);

-- Production lines' stages and their activities (beanTalleRia, beanPeltaVio).
CREATE TABLE pro_lineas_produccion_etapas (
  ID_ETAPA INT NOT NULL PRIMARY KEY,
  ID_LINEA_PRODUCCION INT,
  NOMBRE_ETAPA VARCHAR(200),
  PORCENTAJE DOUBLE,
  TIEMPO_ESTIMADO DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50),
  FECHA_MOD DATETIME,
  ORDEN INT
);

CREATE TABLE pro_lineas_produccion_etapas_actividades (
  ID_ETAPA_ACTIVIDAD INT NOT NULL PRIMARY KEY,
  ID_ETAPA INT,
  NOMBRE_ETAPA_ACTIVIDAD VARCHAR(200),
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50),
  FECHA_MOD DATETIME,
  ES_ACABADO VARCHAR(10),
  CODIGO VARCHAR(50)
);

-- Uses of raw material (beanPrileRix), dead times (beanQuanoNex), sizes (beanProTamanos).
CREATE TABLE pro_materia_prima_utilizacion (
  ID_MP_UTILIZACION INT NOT NULL PRIMARY KEY,
  NOMBRE_MP_UTILIZACION VARCHAR(200),
  OTROS_COSTOS VARCHAR(1),
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50),
  FECHA_MOD DATETIME
);

CREATE TABLE pro_tiempos_muertos (
  ID_TIEMPO_MUERTO INT NOT NULL PRIMARY KEY,
  NOMBRE_TIEMPO_MUERTO VARCHAR(200),
  ACTIVO VARCHAR(1) DEFAULT 'S',
  ID_USUARIO_CREACION VARCHAR(50),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50),
  FECHA_MOD DATETIME
);

CREATE TABLE pro_tamanos (
  ID_TAMANO INT NOT NULL PRIMARY KEY,
  NOMBRE_TAMANOS VARCHAR(200),
  ESTADO VARCHAR(1) DEFAULT 'A'
);

-- Operator types and the users that are operators (beanProTiposOperarios, beanProOperariosUsuarios).
CREATE TABLE pro_tipos_operarios (
  ID_TIPO_OPERARIO INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT,
  NOMBRE_TIPO_OPERARIO VARCHAR(200),
  VALOR_HORA_DIURNA DOUBLE,
  VALOR_HORA_NOCTURNA DOUBLE,
  VALOR_HORA_FERIADA DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50),
  FECHA_MOD DATETIME
);

CREATE TABLE pro_operarios_usuarios (
  ID_OPERARIO_USUARIO INT NOT NULL PRIMARY KEY,
  ID_USUARIO VARCHAR(50),
  ID_TIPO_OPERARIO INT,
  ESTADO VARCHAR(1) DEFAULT 'A',
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Production orders: machine hours, man hours, indirect hours, returns and expenses (beanIxneVio,
-- beanProOperacionesIndirectas, beanProPellaVioDevoluciones, beanProPellaVioGasto*). Rows of
-- pro_horas_indirectas get ID_HORA_HOMBRE from the table; beanIxneVio writes ID_HORA_MAQUINA.
CREATE TABLE pro_ordenes_produccion_horas_maquinaria (
  ID_HORA_MAQUINA INT NOT NULL PRIMARY KEY,
  ID_OPERACION INT,
  ID_ETAPA_ACTIVIDAD INT,
  ID_MAQUINARIA INT,
  FECHA_HORA_INICIO DATETIME,
  FECHA_HORA_FIN DATETIME,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_ordenes_produccion_horas_hombre (
  ID_HORA_HOMBRE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT,
  ID_ETAPA_ACTIVIDAD INT,
  ID_EMPRESA INT,
  ID_EMPLEADO VARCHAR(50),
  FECHA_HORA_INICIO DATETIME,
  FECHA_HORA_FIN DATETIME,
  VALOR_HORA DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_horas_indirectas (
  ID_HORA_HOMBRE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_HORA_MAQUINA INT,
  ID_OPERACION INT,
  ID_OPERACION_INDIRECTAS INT,
  ID_ETAPA_ACTIVIDAD INT,
  ID_MAQUINARIA INT,
  ID_EMPRESA INT,
  ID_EMPLEADO VARCHAR(50),
  FECHA_HORA_INICIO DATETIME,
  FECHA_HORA_FIN DATETIME,
  VALOR_HORA DOUBLE
);

CREATE TABLE pro_ordenes_produccion_devoluciones (
  ID_DEVOLUCION INT NOT NULL PRIMARY KEY,
  ID_OPERACION INT,
  ID_TRANSACCION INT,
  ID_PRODUCTO VARCHAR(50),
  ID_UNIDAD_MEDIDA_SALIDA INT,
  UNIDADES DOUBLE,
  DESCRIPCION VARCHAR(500),
  FECHA DATETIME,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_ordenes_produccion_gastos (
  ID_ORDEN_PRODUCCION INT,
  ID_OPERACION_GASTO INT,
  PORCENTAJE DOUBLE
);

CREATE TABLE pro_ordenes_produccion_gastos_oficina (
  ID_GASTO INT NOT NULL PRIMARY KEY,
  ID_GASTO_OFICINA INT,
  ID_HORA_HOMBRE INT,
  COSTO DOUBLE
);

-- Production requests and their details (beanProSolicitud*, beanManodeObra, beanOtrosCostos).
-- beanProSolicitudColoresDetalles.update names the key and two columns otherwise than its insert
-- (id_solicitud_colores_detalles, id_solicitu_colores, id_materia_prima): both sets are here.
CREATE TABLE pro_solicitudes (
  ID_SOLICITUD INT NOT NULL PRIMARY KEY,
  ID_CLIENTE INT,
  ID_PRODUCTO VARCHAR(50),
  CANTIDAD DOUBLE,
  TIPO_IMPRESION INT,
  N_PAGINAS INT,
  ID_TAMANO INT,
  ID_VENDEDOR VARCHAR(50),
  ATENCION_A VARCHAR(200),
  COMENTARIOS VARCHAR(1000),
  ID_SUCURSAL INT,
  FECHA_SOLICITUD_COTIZACION DATETIME,
  NUM_SOLICITUD_COTIZACION VARCHAR(50),
  ESTADO_SOLICITUD_COTIZACION VARCHAR(20),
  FECHA_SOLICITUD_COSTOS DATETIME,
  NUM_SOLICITUD_COSTOS VARCHAR(50),
  ESTADO_SOLICITUD_COSTOS VARCHAR(20),
  FECHA_SOLICITUD_PLANIFICACION DATETIME,
  NUM_SOLICITUD_PLANIFICACION VARCHAR(50),
  ESTADO_SOLICITUD_PLANIFICACION VARCHAR(20),
  FACTOR_CI DOUBLE,
  ID_TINTA INT,
  NOMBRE_COMERCIAL VARCHAR(200),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_solicitudes_detalle (
  ID_SOLICITUD INT
);

CREATE TABLE pro_solicitudes_colores (
  id_solicitud_color INT NOT NULL PRIMARY KEY,
  id_solicitud INT,
  descripcion VARCHAR(200),
  porcentaje VARCHAR(20),
  tipo VARCHAR(20),
  activo VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_solicitud_colores_detalles (
  id_solicitud_color_detalle INT NOT NULL PRIMARY KEY,
  id_solicitud_color INT,
  id_producto VARCHAR(50),
  cantidad DOUBLE,
  desperdicio DOUBLE,
  id_solicitud_colores_detalles INT,
  id_solicitu_colores INT,
  id_materia_prima VARCHAR(50),
  activo VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_solicitud_otros_costos (
  ID_OTROS INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_SOLICITUD INT,
  DESCRIPCION VARCHAR(200),
  MONTO DOUBLE,
  ESTADO VARCHAR(1),
  ESTADO_SOLICITUD_PLANIFICACION VARCHAR(20),
  FACTOR_CI DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_solicitudes_costos_detalle (
  ID_SOLICITUD_COSTO INT NOT NULL PRIMARY KEY,
  ID_SOLICITUD INT,
  ID_MAQUINA_FACTOR_DETALLE INT,
  N_HORAS DOUBLE,
  VALOR DOUBLE,
  ESTADO VARCHAR(1),
  velocidad DOUBLE,
  Proceso VARCHAR(200),
  formula VARCHAR(500),
  pasada INT,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_solicitudes_mano_obra (
  ID_HORA_HOMBRE INT NOT NULL PRIMARY KEY,
  ID_OPERACION INT,
  ID_ETAPA_ACTIVIDAD INT,
  TOTAL_HORAS DOUBLE,
  MOTO_HORA DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A',
  REPETICIONES INT
);

CREATE TABLE pro_solicitudes_materia_prima_detalle (
  ID_MATERIA_PRIMA INT NOT NULL PRIMARY KEY,
  ID_SOLICITUD INT,
  ID_PRODUCTO VARCHAR(50),
  DESCRIPCION VARCHAR(500),
  CANTIDAD DOUBLE,
  ID_UNIDAD_MEDIDA_SALIDA INT,
  ID_BODEGA INT,
  PRECIO_PROMEDIO DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_solicitudes_paginas (
  id_solicitudes_paginas INT NOT NULL PRIMARY KEY,
  abierta_altura DOUBLE,
  abierta_base DOUBLE,
  cerrada_altura DOUBLE,
  cerrada_base DOUBLE,
  id_solicitud INT,
  activo VARCHAR(1) DEFAULT 'A'
);


SET FOREIGN_KEY_CHECKS = 1;
