-- The program's database (MySQL dialect): every table and column the joined files' SQL uses, the
-- stored procedures, and the seed rows a first start needs. It names no database: load it into the
-- one the settings name, e.g. mariadb erp < scriptBaseDatos.sql (the mariadb client reads DELIMITER).
SET NAMES utf8mb4;
SET FOREIGN_KEY_CHECKS = 0;

-- ------------------------------------------------------------------------------------------------
-- Start: company, branches, users, options, modules and permissions (Farmacias, Permisos, Seguridad)
-- ------------------------------------------------------------------------------------------------

-- The companies (ID_EMPRESA of far_sucursales; FrameMain shows the branch's company).
CREATE TABLE aco_empresas (
    ID_EMPRESA INT NOT NULL PRIMARY KEY,
    NOMBRE_EMPRESA VARCHAR(150) NOT NULL,
    ACTIVO CHAR(1) NOT NULL DEFAULT 'A',
    PORCENTAJE_IVA DECIMAL(10,4) NULL,
    PORCENTAJE_RETENCION DECIMAL(10,4) NULL,
    PORCENTAJE_ISR DECIMAL(10,4) NULL,
    NOMBRE_PRECIO_1 VARCHAR(50) NULL,
    NOMBRE_PRECIO_2 VARCHAR(50) NULL,
    NOMBRE_PRECIO_3 VARCHAR(50) NULL,
    NOMBRE_PRECIO_4 VARCHAR(50) NULL,
    NOMBRE_PRECIO_5 VARCHAR(50) NULL
);

-- The branches. PING_EQUIPO is the "host/database" address of the branch's database (LogIn.getcon);
-- the other flags fill FrameMain's parallel lists, one entry per branch.
CREATE TABLE far_sucursales (
    ID_SUCURSAL INT NOT NULL PRIMARY KEY,
    ID_EMPRESA INT NOT NULL DEFAULT 1,
    NOMBRE_SUCURSAL VARCHAR(100) NOT NULL,
    GRAN_CONTRIBUYENTE VARCHAR(2) NOT NULL DEFAULT 'No',
    PING_EQUIPO VARCHAR(100) NOT NULL DEFAULT '',
    ID_TIPO_CAJA VARCHAR(10) NOT NULL DEFAULT '1',
    VALIDAR_INVENTARIO VARCHAR(2) NOT NULL DEFAULT 'No',
    CARGAR_INVENTARIO VARCHAR(2) NOT NULL DEFAULT 'Si',
    TIPO_IMPRESION_TICKETS VARCHAR(10) NOT NULL DEFAULT '1',
    VALIDAR_TAMANO_ORDEN_ENVIO VARCHAR(2) NOT NULL DEFAULT 'No',
    VENDEDOR_EN_FACTURA VARCHAR(10) NOT NULL DEFAULT '1',
    MODO_IMPRESION_FACTURAS VARCHAR(10) NOT NULL DEFAULT '1',
    ACTIVO_PARA_SINCRONIZAR TINYINT(1) NOT NULL DEFAULT 0,
    ACTIVO CHAR(1) NOT NULL DEFAULT 'A',
    DEPARTAMENTO VARCHAR(100) NULL,
    NOMBRE_BODEGA VARCHAR(100),
    ID_SUCURSAL_BODEGA INT NULL,
    INICIAL VARCHAR(10),
    EN_LINEA VARCHAR(2) DEFAULT 'Si',
    MONTO_MAXIMO_CAJA DECIMAL(14,2) DEFAULT 0,
    ES_PISTA VARCHAR(2) NOT NULL DEFAULT 'No',
    DESGLOSAR_IVA_PRODUCTOS VARCHAR(2) NOT NULL DEFAULT 'No',
    DESGLOSAR_IVA_REQUISICION VARCHAR(2) NOT NULL DEFAULT 'No',
    DESGLOSAR_IVA_COTIZACION VARCHAR(2) NOT NULL DEFAULT 'No',
    MOSTRAR_LOGO_REPORTE VARCHAR(2) NOT NULL DEFAULT 'No',
    PERMITIR_TRANSITO VARCHAR(2) NOT NULL DEFAULT 'Si',
    SUCURSAL_PROPIA VARCHAR(2),
    DIRECCION VARCHAR(300),
    PBX VARCHAR(50),
    FAX VARCHAR(50),
    EMAIL VARCHAR(200),
    SUPERVISOR VARCHAR(100),
    FACTURA INT,
    CREDITO_FISCAL INT,
    NOTA_CREDITO INT,
    NOTA_DEBITO INT,
    NOTA_REMISION INT,
    FACTURA_EXPORTACION INT,
    COMPROBANTE_RETENCION INT,
    TIPO_INVENTARIO VARCHAR(20),
    IMPRESOR_FACTURAS VARCHAR(200),
    IMPRESOR_TICKETS VARCHAR(200),
    RANGO VARCHAR(50),
    INICIALES_DESPACHO VARCHAR(20),
    B_ENCARGADO DOUBLE,
    B_EXCEDENTE DOUBLE,
    B_VENDEDOR DOUBLE,
    B_PREMIO DOUBLE,
    B_PREMIO_VENDEDOR DOUBLE,
    META DOUBLE,
    ID_EMPLEADO_ENCARGADO VARCHAR(50),
    IVA DOUBLE,
    MOSTRAR_SUCURSALES VARCHAR(2),
    DESGLOSAR_IVA_CCF VARCHAR(2) DEFAULT 'No'
);

-- Users. Passwords are kept as typed (the screens compare the text), case-sensitive.
CREATE TABLE far_usuarios (
    ID_USUARIO VARCHAR(30) NOT NULL PRIMARY KEY,
    CONTRASENA VARCHAR(100) COLLATE utf8mb4_bin NOT NULL,
    NOMBRE_USUARIO VARCHAR(100) NOT NULL,
    ID_PERFIL_USUARIO INT,
    ACTIVO CHAR(1) NOT NULL DEFAULT 'A',
    COMISION DECIMAL(10,2) NOT NULL DEFAULT 0,
    ID_SUCURSAL INT,
    EMAIL VARCHAR(100),
    ES_VENDEDOR VARCHAR(2) NOT NULL DEFAULT 'No',
    DUI VARCHAR(50),
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
);

CREATE TABLE far_usuarios_bodegas (
    ID_SUCURSAL INT NOT NULL,
    ID_USUARIO VARCHAR(30) NOT NULL,
    ACCESO TINYINT(1) NOT NULL DEFAULT 0,
    PRIMARY KEY (ID_SUCURSAL, ID_USUARIO)
);

CREATE TABLE far_usuarios_perfiles (
    ID_PERFIL_USUARIO INT NOT NULL PRIMARY KEY,
    NOMBRE_PERFIL_USUARIO VARCHAR(100) NOT NULL,
    ACTIVO CHAR(1) NOT NULL DEFAULT 'A'
);

-- The profiles a user belongs to (SeguridadClase grants a profile's options to its members).
CREATE TABLE far_usuarios_perfiles_det (
    ID_USUARIO_PERFIL_DET INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ID_USUARIO VARCHAR(30) NOT NULL,
    ID_PERFIL_USUARIO INT NOT NULL,
    ACTIVO VARCHAR(1) DEFAULT 'A',
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
);

CREATE TABLE far_usuarios_perfiles_opciones (
    ID_PERFIL_USUARIO INT NOT NULL,
    ID_OPCION INT NOT NULL,
    PRIMARY KEY (ID_PERFIL_USUARIO, ID_OPCION)
);

-- The security options (Permisos.SeguridadClase.ValidarOpcion), one per permission the screens ask.
CREATE TABLE far_opciones (
    ID_OPCION INT NOT NULL PRIMARY KEY,
    NOMBRE_OPCION VARCHAR(150) NOT NULL,
    ID_APLICACION VARCHAR(10) NOT NULL DEFAULT 'FAC',
    ACTIVO CHAR(1) NOT NULL DEFAULT 'A'
);

CREATE TABLE far_usuario_opciones (
    ID_USUARIO VARCHAR(30) NOT NULL,
    ID_OPCION INT NOT NULL,
    PRIMARY KEY (ID_USUARIO, ID_OPCION)
);

-- The modules the installation has (FrameMain.permisoModulos, Beans.beansModulos): one row.
CREATE TABLE far_modulos (
    moduloFacturacionInventarios TINYINT(1) NOT NULL DEFAULT 1,
    moduloCajaGeneralChica TINYINT(1) NOT NULL DEFAULT 1,
    moduloCxCyCxP TINYINT(1) NOT NULL DEFAULT 1,
    moduloProduccion TINYINT(1) NOT NULL DEFAULT 1,
    moduloGarantias TINYINT(1) NOT NULL DEFAULT 1,
    moduloTransormaciones TINYINT(1) NOT NULL DEFAULT 1,
    moduloBelleRia TINYINT(1) NOT NULL DEFAULT 1,
    moduloEnviosDomicilio TINYINT(1) NOT NULL DEFAULT 1,
    detf07 TINYINT(1) NOT NULL DEFAULT 1,
    moduloCanalesVenta TINYINT(1) NOT NULL DEFAULT 1,
    moduloZonaDigital TINYINT(1) NOT NULL DEFAULT 1,
    moduloCargarJson TINYINT(1) NOT NULL DEFAULT 1,
    moduloGiftcardsporNC TINYINT(1) NOT NULL DEFAULT 1,
    moduloAbastecimientoWms TINYINT(1) NOT NULL DEFAULT 1,
    moduloPuntosWings TINYINT(1) NOT NULL DEFAULT 1,
    moduloGastosCaja TINYINT(1) NOT NULL DEFAULT 1,
    moduloInventarios TINYINT(1) NOT NULL DEFAULT 1,
    moduloCompras TINYINT(1) NOT NULL DEFAULT 1
);

-- The statements queued for the other branches' databases (Traslados.TrasladoCatalogos.insertQuery,
-- which the Seguridad screens and CambiarPassword call on every change).
CREATE TABLE far_querys_sincronizacion (
    ID_QUERY INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    QUERY LONGTEXT,
    ID_SUCURSAL INT,
    IMAGEN LONGBLOB,
    IMAGEN_GRANDE LONGBLOB,
    TIPO VARCHAR(5),
    NOMBRE_IMAGEN VARCHAR(200)
);

-- Seed rows: one company, two branches on this machine's database (the one this script is loaded
-- into), the administrator (admin/admin, every option) and a plain user (usuario/usuario, the petty
-- cash options only).
INSERT INTO aco_empresas (ID_EMPRESA, NOMBRE_EMPRESA, NOMBRE_PRECIO_1, NOMBRE_PRECIO_2, NOMBRE_PRECIO_3, NOMBRE_PRECIO_4, NOMBRE_PRECIO_5)
VALUES (1, 'EMPRESA EJEMPLO', 'Precio 1', 'Precio 2', 'Precio 3', 'Precio 4', 'Precio 5');

INSERT INTO far_sucursales (ID_SUCURSAL, ID_EMPRESA, NOMBRE_SUCURSAL, PING_EQUIPO) VALUES
(1, 1, 'CASA MATRIZ', CONCAT('127.0.0.1/', DATABASE())),
(2, 1, 'SUCURSAL CENTRO', CONCAT('127.0.0.1/', DATABASE()));

INSERT INTO far_usuarios_perfiles (ID_PERFIL_USUARIO, NOMBRE_PERFIL_USUARIO) VALUES
(1, 'ADMINISTRADOR'),
(2, 'VENDEDOR');

INSERT INTO far_usuarios (ID_USUARIO, CONTRASENA, NOMBRE_USUARIO, ID_PERFIL_USUARIO, ID_SUCURSAL, EMAIL, ES_VENDEDOR) VALUES
('admin', 'admin', 'ADMINISTRADOR', 1, 1, 'admin@example.com', 'No'),
('usuario', 'usuario', 'USUARIO', 2, 1, 'usuario@example.com', 'Si');

INSERT INTO far_usuarios_perfiles_det (ID_USUARIO, ID_PERFIL_USUARIO, ID_USUARIO_CREACION, FECHA_CREACION) VALUES
('admin', 1, 'admin', NOW()),
('usuario', 2, 'admin', NOW());

INSERT INTO far_usuarios_bodegas (ID_SUCURSAL, ID_USUARIO, ACCESO) VALUES
(1, 'admin', 1), (2, 'admin', 1), (1, 'usuario', 1);

INSERT INTO far_opciones (ID_OPCION, NOMBRE_OPCION, ID_APLICACION, ACTIVO) VALUES
(1,'DocumentoCompraAdministrador (1)','FAC','A'),
(2,'DocumentoCompraAdministrador (2)','FAC','A'),
(3,'DocumentoCompraAdministrador (3)','FAC','A'),
(4,'QuedanAdministrador (4)','FAC','A'),
(5,'QuedanAdministrador (5)','FAC','A'),
(6,'QuedanAdministrador (6)','FAC','A'),
(7,'QuedanAdministrador (7)','FAC','A'),
(9,'galroTixAdministrador (9)','FAC','A'),
(10,'pedidosAdministrador (10)','FAC','A'),
(11,'CortesAdministrador (11)','FAC','A'),
(12,'pedidosAdministrador (12)','FAC','A'),
(18,'consultaPreciosExistenciasKardex (18)','FAC','A'),
(20,'DocumentoCompraAdministrador (20)','FAC','A'),
(21,'pedidosNuevoTS (21)','FAC','A'),
(22,'cotizacionesCargaVenta (22)','FAC','A'),
(23,'ajusteExcedentes (23)','FAC','A'),
(24,'CreditosAbonos (24)','FAC','A'),
(25,'CreditosAbonos (25)','FAC','A'),
(26,'CreditosAbonos (26)','FAC','A'),
(27,'CreditosAbonos (27)','FAC','A'),
(28,'CreditosAbonos (28)','FAC','A'),
(29,'CreditosAbonos (29)','FAC','A'),
(30,'ajusteFaltantesAdministrador (30)','FAC','A'),
(31,'ajusteFaltantesAdministrador (31)','FAC','A'),
(33,'ajusteExcedentesAdministrador (33)','FAC','A'),
(34,'ajusteAveriasAdministrador (34)','FAC','A'),
(39,'CajaChicaAdministrador (39)','FAC','A'),
(42,'CreditosCambioEstadoVentas (42)','FAC','A'),
(43,'CajaChicaAdministrador (43)','FAC','A'),
(44,'CajaChicaAdministrador (44)','FAC','A'),
(45,'CajaChicaAdministrador (45)','FAC','A'),
(65,'OrdenCompraCreditosBusqueda (65)','FAC','A'),
(70,'galroTixAdministrador (70)','FAC','A'),
(71,'galroTixAdministrador (71)','FAC','A'),
(83,'cierreCajaChicaAdministrador (83)','FAC','A'),
(88,'ajusteAverias (88)','FAC','A'),
(89,'ajusteAverias (89)','FAC','A'),
(92,'SalidasTransitoBusqueda (92)','FAC','A'),
(95,'gastosAdministrador (95)','FAC','A'),
(96,'gastosAdministrador (96)','FAC','A'),
(100,'consultaPreciosExistenciasKardex (100)','FAC','A'),
(101,'CorrelativosSucursalVer (101)','FAC','A'),
(102,'CorrelativosSucursalVer (102)','FAC','A'),
(103,'CorrelativosSucursalVer (103)','FAC','A'),
(105,'ajusteAveriasAdministrador (105)','FAC','A'),
(106,'ajusteFaltantesAdministrador (106)','FAC','A'),
(107,'cotizacionesAdministrador (107)','FAC','A'),
(108,'cotizacionesAdministrador (108)','FAC','A'),
(109,'cotizacionesAdministrador (109)','FAC','A'),
(110,'cotizacionesAdministrador (110)','FAC','A'),
(111,'enviosRecepcionNoOrden (111)','FAC','A'),
(115,'priladexAdministrador (115)','FAC','A'),
(116,'priladexAdministrador (116)','FAC','A'),
(117,'priladexAdministrador (117)','FAC','A'),
(120,'cierreCajaAdministradorDepositos (120)','FAC','A'),
(121,'cierreCajaAdministradorDepositos (121)','FAC','A'),
(122,'ingresosAdministrador (122)','FAC','A'),
(123,'ingresosAdministrador (123)','FAC','A'),
(124,'brivoMexHistorial (124)','FAC','A'),
(125,'brivoMexHistorial (125)','FAC','A'),
(126,'brivoMexHistorial (126)','FAC','A'),
(127,'brivoMexHistorial (127)','FAC','A'),
(128,'ajustesCostos (128)','FAC','A'),
(129,'ajusteDevolucionesAdministrador (129)','FAC','A'),
(130,'SalidasEditarFormaPago (130)','FAC','A'),
(141,'ordenProduccionNuevo (141)','FAC','A'),
(142,'salidaProduccionAdministrador (142)','FAC','A'),
(143,'salidaProduccionAdministrador (143)','FAC','A'),
(144,'salidaProduccionAdministrador (144)','FAC','A'),
(145,'ingresoProduccionAdministrador (145)','FAC','A'),
(146,'ingresoProduccionAdministrador (146)','FAC','A'),
(147,'ingresoProduccionAdministrador (147)','FAC','A'),
(148,'ingresoProduccionAdministrador (148)','FAC','A'),
(149,'ajusteDevolucionesAdministrador (149)','FAC','A'),
(150,'ajusteDevolucionesAdministrador (150)','FAC','A'),
(151,'ajusteDevolucionesAdministrador (151)','FAC','A'),
(152,'ajusteDevolucionesAdministrador (152)','FAC','A'),
(153,'CortesAdministrador (153)','FAC','A'),
(154,'correoClientes (154)','FAC','A'),
(166,'validacionMinimosMaximos (166)','FAC','A'),
(168,'PellaVioAdministrador (168)','FAC','A'),
(169,'ordenProduccionAdministrador (169)','FAC','A'),
(170,'PellaVioAdministrador (170)','FAC','A'),
(171,'PellaVioAdministrador (171)','FAC','A'),
(172,'PellaVioAdministrador (172)','FAC','A'),
(173,'entregasAdministrador (173)','FAC','A'),
(174,'entregasAdministrador (174)','FAC','A'),
(175,'entregasAdministrador (175)','FAC','A'),
(176,'entregasAdministrador (176)','FAC','A'),
(177,'CosteosProduccionAdministrador (177)','FAC','A'),
(178,'CosteosProduccionAdministrador (178)','FAC','A'),
(179,'CosteosProduccionAdministrador (179)','FAC','A'),
(180,'CosteosProduccionAdministrador (180)','FAC','A'),
(181,'cotizacionesCargaVenta (181)','FAC','A'),
(187,'CatalogoProductosTexaco (187)','FAC','A'),
(197,'melteviaNueva (197)','FAC','A'),
(200,'ListaProduccionAgregar (200)','FAC','A'),
(203,'CreditosAbonosNuevo (203)','FAC','A'),
(204,'melteviaNueva (204)','FAC','A'),
(207,'melteviaAdministrador (207)','FAC','A'),
(208,'melteviaAdministrador (208)','FAC','A'),
(209,'melteviaAdministrador (209)','FAC','A'),
(215,'OrdenCompraMasivaAdmon (215)','FAC','A'),
(220,'transformacionesAdministrador (220)','FAC','A'),
(221,'transformacionesAdministrador (221)','FAC','A'),
(222,'transformacionesAdministrador (222)','FAC','A'),
(225,'cierreCajaChicaAdministrador (225)','FAC','A'),
(226,'cierreCajaChicaAdministrador (226)','FAC','A'),
(227,'cierreCajaChicaAdministrador (227)','FAC','A'),
(228,'cierreCajaChicaAdministrador (228)','FAC','A'),
(232,'CreditosAbonos (232)','FAC','A'),
(237,'gastosAdministrador (237)','FAC','A'),
(238,'gastosAdministrador (238)','FAC','A'),
(239,'DocumentoCompraAdministrador (239)','FAC','A'),
(240,'ajusteIngresoProductosAdministrador (240)','FAC','A'),
(241,'ajusteIngresoProductosAdministrador (241)','FAC','A'),
(242,'ajusteIngresoProductosAdministrador (242)','FAC','A'),
(243,'ajusteIngresoProductosAdministrador (243)','FAC','A'),
(248,'CreditosAbonosProveedoresNuevo (248)','FAC','A'),
(249,'comprobantesAdministrador (249)','FAC','A'),
(250,'comprobantesAdministrador (250)','FAC','A'),
(257,'ordenProduccionAdministrador (257)','FAC','A'),
(275,'SalidaFacturaCanjearPuntosPCP (275)','FAC','A'),
(330,'cierreCajaChicaAdministrador (330)','FAC','A'),
(345,'DocumentoCompraAdministrador (345)','FAC','A'),
(346,'ListaProductosCompraBusqueda (346)','FAC','A'),
(357,'AjusteCuotasPagar (357)','FAC','A'),
(358,'transformaciones (358)','FAC','A'),
(359,'transformaciones (359)','FAC','A'),
(360,'transformaciones (360)','FAC','A'),
(361,'transformaciones (361)','FAC','A'),
(362,'transformaciones (362)','FAC','A'),
(365,'SalidasEditarFormaPago (365)','FAC','A'),
(366,'despachosComprasPantalla (366)','FAC','A'),
(376,'transformacionesAdministrador (376)','FAC','A'),
(377,'transformacionesAdministrador (377)','FAC','A'),
(378,'transformacionesAdministrador (378)','FAC','A'),
(379,'transformacionesAdministrador (379)','FAC','A'),
(389,'ListaProveedorDTE (389)','FAC','A'),
(398,'ordenProduccionAdministrador (398)','FAC','A'),
(399,'ordenProduccionAdministrador (399)','FAC','A'),
(400,'ordenProduccionAdministrador (400)','FAC','A'),
(401,'ordenProduccionAdministrador (401)','FAC','A'),
(409,'CentroCostoElegir (409)','FAC','A'),
(418,'farSolleToAdministrador (418)','FAC','A'),
(419,'farSolleToAdministrador (419)','FAC','A'),
(420,'farSolleToAdministrador (420)','FAC','A'),
(421,'farSolleToAdministrador (421)','FAC','A'),
(422,'farSolleToAdministrador (422)','FAC','A'),
(450,'ordenProduccionNuevo (450)','FAC','A'),
(624,'SalidasEditarFormaPago (624)','FAC','A'),
(630,'brivoMexNueva (630)','FAC','A'),
(646,'ordenProduccionNuevo (646)','FAC','A'),
(647,'ordenProduccionNuevo (647)','FAC','A'),
(648,'ordenProduccionNuevo (648)','FAC','A'),
(649,'ordenProduccionNuevo (649)','FAC','A'),
(651,'ordenProduccionNuevo (651)','FAC','A'),
(652,'ordenProduccionNuevo (652)','FAC','A'),
(653,'ordenProduccionNuevo (653)','FAC','A'),
(654,'ordenProduccionNuevo (654)','FAC','A'),
(656,'ordenProduccionAdministrador (656)','FAC','A'),
(657,'ordenProduccionAdministrador (657)','FAC','A'),
(659,'ordenProduccionNuevo (659)','FAC','A'),
(826,'ralviLioNuevo (826)','FAC','A'),
(875,'SeleccionProductosMixMatch (875)','FAC','A'),
(914,'CatalogoGiros (914)','FAC','A'),
(917,'DocumentoCompraAdministrador (917)','FAC','A'),
(920,'calvitorAdministrador (920)','FAC','A'),
(921,'calvitorAdministrador (921)','FAC','A'),
(922,'calvitorAdministrador (922)','FAC','A'),
(923,'calvitorAdministrador (923)','FAC','A'),
(1035,'brivoMexNueva (1035)','FAC','A'),
(1048,'cierreCajaEditar (1048)','FAC','A'),
(1063,'consultaPreciosExistenciasKardex (1063)','FAC','A'),
(1064,'DocumentoCompraAdministrador (1064)','FAC','A');

INSERT INTO far_usuario_opciones (ID_USUARIO, ID_OPCION) SELECT 'admin', ID_OPCION FROM far_opciones;
INSERT INTO far_usuario_opciones (ID_USUARIO, ID_OPCION) VALUES ('usuario', 43), ('usuario', 45);

INSERT INTO far_modulos () VALUES ();





-- ------------------------------------------------------------------------------------------------
-- GeneralTools' constants, rules and settings, and Tools.ConstantesSistema (system settings)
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
  ('PERMITIR_MODIFICAR_COSTO_RECEPCION', 0, 'No', NULL),
  ('ENTREGAS_PARCIALES_TRANSFORMACIONES', 0, 'No', NULL),
  ('CODIGO_PRODUCTOS_MANUALES', 0, '0', NULL),
  ('ID_PRODUCTO_CANJE_PUNTOS', 0, '1', NULL),
  ('TIPO_LECTURA_PRODUCTO', 0, 'ID_PRODUCTO', NULL);

-- E-mail domains accepted by GeneralTools.validarEmail although their addresses fail the format.
CREATE TABLE far_correos_dominios_excepciones (
  DOMINIO VARCHAR(150) NOT NULL PRIMARY KEY
);

-- Read by setConstantesSistema and obtenerPingEquipo (the start section seeds the rows).
-- far_sucursales: defined above

-- Read by setConstantesSistema: the company's name, tax rates (fractions) and price names.
-- aco_empresas: defined above

-- Read by fechaDistinta.
CREATE TABLE far_operaciones (
    ID_OPERACION INT NOT NULL PRIMARY KEY,
    FECHA_OPERACION DATE NULL,
    ID_SUCURSAL INT,
    ID_TIPO_OPERACION INT,
    NUM_DOCUMENTO VARCHAR(50),
    FACTURA_PROVEEDOR VARCHAR(50),
    ID_ORDEN_COMPRA BIGINT,
    ICV_SERIE VARCHAR(50),
    FECHA_IVA DATE,
    CARGAR_INVENTARIO INT DEFAULT 1,
    TOTAL_CIF DOUBLE DEFAULT 0,
    REVISADA_CONTA VARCHAR(2) DEFAULT 'No',
    ID_CLIENTE BIGINT,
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
    UNIDADES_PRODUCIR DECIMAL(14,4) DEFAULT 0,
    FECHA_CONTABLE DATE,
    DIAS_CREDITO INT DEFAULT 0,
    IVA DECIMAL(6,4),
    TOTAL_GRAVADO DECIMAL(18,2) DEFAULT 0,
    TOTAL_EXENTO DECIMAL(18,2) DEFAULT 0,
    PAGADO CHAR(1) DEFAULT 'N',
    FECHA_PAGO_CREDITO VARCHAR(10),
    PAGO_TRANSITO VARCHAR(2) DEFAULT 'No',
    -- Read by the sales reports (Reportes): when a cash-on-delivery sale was paid, the client's branch,
    -- the sales channel, freight and insurance, and a home delivery's carrier, state, phone and town.
    FECHA_PAGO_TRANSITO VARCHAR(10),
    ID_CLIENTE_SUCURSAL INT,
    ID_CANAL_VENTA INT,
    VALOR_FLETE DOUBLE DEFAULT 0,
    VALOR_SEGURO DOUBLE DEFAULT 0,
    ID_MODALIDAD_ENVIO INT DEFAULT 1,
    ID_EMPRESA_ENVIO INT,
    ID_ESTADO_ENVIO INT,
    ENVIO_TELEFONO VARCHAR(50),
    ENVIO_MUNICIPIO INT,
    ID_COMPRA BIGINT,
    ID_OPERACION_PRODUCCION BIGINT,
    DOCUMENTO_ABIERTO BOOLEAN DEFAULT FALSE,
    ORDEN_PRODUCCION_PORCENTUAL BOOLEAN DEFAULT FALSE,
    ID_ESTADO_PRODUCCION VARCHAR(10),
    ID_LINEA_PRODUCCION INT,
    ID_DESTINO_PRODUCCION INT,
    FECHA_INICIO_PRODUCCION VARCHAR(10),
    FECHA_FIN_PRODUCCION VARCHAR(10),
    FECHA_CIERRE_PRODUCCION DATE,
    UNIDADES_ENTREGADAS DOUBLE DEFAULT 0,
    ID_COTIZACION_PRODUCCION INT,
    ID_OPERACION_ORIGINAL INT,
    ID_OPERACION_TRANSFORMACION INT,
    ENTREGAS_PARCIALES_TRANSFORMACIONES BOOLEAN DEFAULT FALSE,
    LOTE VARCHAR(50) DEFAULT '',
    FECHA_VENCE VARCHAR(10) DEFAULT '',
    DETALLE_DESTINO_PRODUCCION VARCHAR(500),
    SERIALES_CONFIRMADOS VARCHAR(2) DEFAULT 'No',
    ID_USUARIO VARCHAR(30),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(30),
    FECHA_MOD DATETIME,
    ID_VENDEDOR INT,
    NIT_CLIENTE VARCHAR(30),
    DUI_CLIENTE VARCHAR(30),
    DIRECCION_CLIENTE VARCHAR(300),
    TOTAL_NO_SUJETO DOUBLE DEFAULT 0,
    RETENCION DOUBLE DEFAULT 0,
    EFECTIVO DOUBLE DEFAULT 0,
    VUELTO DOUBLE DEFAULT 0,
    FECHA_ANULACION VARCHAR(10),
    NUM_DECLARACION VARCHAR(50),
    ENVIO_PERSONA_RECIBE VARCHAR(200),
    ENVIO_DIRECCION VARCHAR(300),
    ENVIO_PUNTO_REFERENCIA VARCHAR(300),
    ENVIO_DEPARTAMENTO INT,
    ID_FORMA_PAGO_TRANSITO INT,
    ID_SUCURSAL_PAGO_TRANSITO INT,
    ID_CIERRE_CAJA_PAGO_TRANSITO INT,
    ID_AJUSTE_CONCILIACION INT,
    -- A consignment's (Meltevia, type 500) due date, which its lines repeat.
    FECHA_VENC_CONSIGNACION DATE,
    -- An order (type 100): the document type it will be issued as; an annulled one's reason.
    ID_TIPO_PEDIDO INT DEFAULT 0,
    COMENTARIO_ANULACION VARCHAR(500),
    -- The quedan (Renlano) a purchase document is paid by.
    ID_QUEDAN INT DEFAULT 0
);

-- Read by ImprimirParteTicket.
CREATE TABLE far_operaciones_detalle (
    ID_OPERACION INT NOT NULL,
    CORRELATIVO INT NOT NULL,
    UNIDADES_VENDIDAS DECIMAL(20,6) NULL,
    DESCRIPCION VARCHAR(500) NULL,
    ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ID_SUCURSAL INT,
    ID_PRODUCTO VARCHAR(50),
    LOTE VARCHAR(50),
    FECHA_VENCIMIENTO DATE,
    UNIDADES_RECIBIDAS DECIMAL(14,4) DEFAULT 0,
    GRAVADA DECIMAL(14,2) DEFAULT 0,
    PRECIO_PROMEDIO DECIMAL(18,6) DEFAULT 0,
    PRECIO_PROMEDIO_RETACEO DECIMAL(18,6) DEFAULT 0,
    ESTADO_ITEM CHAR(1) DEFAULT 'A',
    ID_CLIENTE_CONSIGNACION BIGINT NULL,
    UNIDADES_UTILIZADAS DECIMAL(18,5) DEFAULT 0,
    UNIDADES_VENDIDAS_COMBO DECIMAL(18,5),
    PRESENTACION DECIMAL(18,5) DEFAULT 1,
    PRECIO_COMPRA DECIMAL(18,6) DEFAULT 0,
    PRECIO_VENTA DECIMAL(18,6) DEFAULT 0,
    PRECIO_VENTA_ORIGEN DECIMAL(18,6) DEFAULT 0,
    DESCUENTO DECIMAL(10,4) DEFAULT 0,
    DESCUENTO_GENERAL DECIMAL(10,4) DEFAULT 0,
    EXENTA DECIMAL(18,2) DEFAULT 0,
    IVA DECIMAL(6,4) DEFAULT 0,
    CESC DECIMAL(18,4),
    ADVALOREM DECIMAL(18,4),
    PRECIO_ADVALOREM DECIMAL(18,4),
    ID_PRODUCTO_FAMILIA INT,
    CODIGO_EQUIVALENTE VARCHAR(50),
    GARANTIA INT,
    ID_COMBO VARCHAR(30),
    ID_CENTRO_COSTO INT,
    ID_UNIDAD_MEDIDA_SALIDA INT,
    ID_PROMOCION INT,
    ID_MP_UTILIZACION INT,
    ID_TRANSACCION_CONSIGNACION BIGINT,
    NUM_REFERENCIA VARCHAR(50),
    ID_USUARIO VARCHAR(30),
    NO_SUJETAS DOUBLE DEFAULT 0,
    FECHA_OPERACION DATETIME,
    FECHA_INVENTARIO DATE,
    ID_PRODUCTO_COMBO VARCHAR(50),
    UBICACION_FISICA VARCHAR(100),
    ID_UBICACION_FISICA VARCHAR(50),
    PRECIO_CIF DOUBLE,
    PRECIO_OTROS DOUBLE,
    PRECIO_RETACEO DOUBLE,
    UNIDADES_ORDENADAS DOUBLE,
    ISR DOUBLE,
    INTANGIBLE DOUBLE,
    FOVIAL DOUBLE,
    COTRANS DOUBLE,
    ID_TRANSACCION_ORIGEN INT,
    LONGITUD DOUBLE,
    PESO DOUBLE,
    UNIDAD_MEDIDA_VALOR DOUBLE,
    UNIDAD_MEDIDA_OPERADOR VARCHAR(1),
    UNIDAD_MEDIDA_CANTIDAD DOUBLE,
    ID_COMPOSICION INT,
    DESCUENTO_FINANCIERO DOUBLE,
    ID_OPERACION_REFERENCIA INT,
    ID_CLIENTE_CONSIGNACION_PEDIDO BIGINT,
    FECHA_VENC_CONSIGNACION DATE,
    ID_ORDEN_TRABAJO INT,
    FECHA_CREACION DATETIME,
    HOST_CREACION VARCHAR(100),
    ES_ADICION VARCHAR(10),
    ID_TRANSACCION_PEDIDO INT,
    ID_TRANSACCION_ENVIO INT,
    ID_TRANSACCION_ORDEN_COMPRA INT,
    ID_COTIZACION_DETALLE INT,
    ID_ORDEN_PRODUCCION_VENTA INT,
    ID_TRANSACCION_REQUISICION_PRODUCCION BIGINT,
    ID_TRANSACCION_COTIZACION INT,
    ID_TRANSACCION_REQUISICION INT,
    ACTIVO VARCHAR(1) DEFAULT 'A',
    KEY (ID_OPERACION, CORRELATIVO),
    KEY (ID_OPERACION)
);


-- ------------------------------------------------------------------------------------------------
-- GeneralTools: the catalogues the load* methods read
-- ------------------------------------------------------------------------------------------------

-- Branches and their warehouses: a warehouse is a row whose ID_SUCURSAL_BODEGA names its branch.
-- PING_EQUIPO is the "host/database" a branch's data lives in; branch 0 stands for all.
-- far_sucursales: defined above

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
    ACTIVO CHAR(1) DEFAULT 'A',
    ID_PRODUCTO_CATEGORIA INT NULL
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
    PRECIO_PROMEDIO DECIMAL(18,6) DEFAULT 0,
    ID_TIPO_PRODUCTO INT,
    PRECIO_VENTA_1 DECIMAL(18,10) DEFAULT 0,
    PRECIO_VENTA_2 DECIMAL(18,10) DEFAULT 0,
    PRECIO_VENTA_3 DECIMAL(18,10) DEFAULT 0,
    PRECIO_VENTA_4 DECIMAL(18,10) DEFAULT 0,
    PRECIO_VENTA_5 DECIMAL(18,10) DEFAULT 0,
    PRECIO_PROMEDIO_RETACEO DECIMAL(18,6) DEFAULT 0,
    GRAVADO VARCHAR(2) DEFAULT 'Si',
    APLICAR_RECARGO_TARJETA VARCHAR(2) DEFAULT 'No',
    ACTIVO CHAR(1) DEFAULT 'A',
    OD_ESFERA VARCHAR(10),
    OD_CILINDRO VARCHAR(10),
    OD_ADICION VARCHAR(10),
    OI_ESFERA VARCHAR(10),
    OI_CILINDRO VARCHAR(10),
    OI_ADICION VARCHAR(10),
    ID_LINEA INT NULL,
    PRECIO_COSTO DOUBLE DEFAULT 0,
    PRECIO_VENTA DOUBLE DEFAULT 0,
    PRESENTACION DOUBLE DEFAULT 1,
    IMAGEN_GRANDE LONGBLOB NULL,
    EXISTENCIA_MINIMA DOUBLE,
    EXISTENCIA_MAXIMA DOUBLE,
    UNIDAD_MEDIDA VARCHAR(50),
    UBICACION_FISICA VARCHAR(100),
    PORCENTAJE DOUBLE,
    DESCUENTO DOUBLE,
    IMAGEN VARCHAR(200),
    MATERIA_PRIMA VARCHAR(2),
    ID_UNIDAD_MEDIDA INT,
    ID_UNIDAD_MEDIDA_COMPRA INT,
    ID_UNIDAD_MEDIDA_VENTA INT,
    EDITAR_DESCRIPCION VARCHAR(2),
    PERMITIR_FACTURAR_MENOS_COSTO VARCHAR(2) DEFAULT 'No',
    ACUMULAR_PUNTOS VARCHAR(2),
    FECHA_CREACION DATETIME,
    FECHA_INGRESO DATETIME,
    FECHA_ACTUALIZACION DATETIME,
    ID_PRODUCTO_CLASIFICACION INT,
    ID_GRUPO_PRODUCCION INT,
    ID_BONO_VENTA INT,
    CANTIDAD_PRODUCTOS DOUBLE,
    PORCENTAJE_UTILIDAD DOUBLE,
    ID_PCP INT,
    PESO DOUBLE,
    ES_PRODUCIDO VARCHAR(2),
    DESCONTINUADO VARCHAR(2),
    MDO DOUBLE,
    CIF DOUBLE,
    COSTO_PRODUCCION_MINIMO DOUBLE,
    COSTO_PRODUCCION_MAXIMO DOUBLE,
    ES_PARA_NOTA_CREDITO VARCHAR(2),
    TIEMPO_REPOSICION INT,
    IMPRIMIR_FACTURA VARCHAR(2),
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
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
    IMPRESOR VARCHAR(50),
    URL_XML VARCHAR(300),
    -- The most lines a document type's printed form holds (0: no limit).
    MAXIMO_LINEAS INT DEFAULT 0
);

CREATE TABLE far_tipo_operaciones_impresiones (
  ID_SUCURSAL INT NOT NULL,
  ID_TIPO_OPERACION INT NOT NULL,
  DOCUMENTO_IMPRESION VARCHAR(100),
  JASPER LONGBLOB,
  PRIMARY KEY (ID_SUCURSAL, ID_TIPO_OPERACION)
);

-- far_operaciones: defined above

-- far_operaciones_detalle: defined above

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
    CODIGO VARCHAR(100),
    ES_PEDIDO TINYINT DEFAULT 0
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
    ACTIVO CHAR(1) DEFAULT 'A',
    ID_FORMA_PAGO_CLASIFICACION INT,
    APLICAR_CLIENTE VARCHAR(2),
    APLICAR_PROVEEDOR VARCHAR(2),
    APLICA_CONTABILIDAD BOOLEAN,
    ID_CUENTA_BANCARIA INT,
    ID_TRANSACCION_BANCARIA INT,
    BLOQUEADO BOOLEAN DEFAULT 0,
    APLICAR_RECARGO VARCHAR(2),
    TARJETA_COMIS DOUBLE,
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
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
    EMAIL VARCHAR(100),
    ID_TIPO_CLIENTE INT,
    GRAN_CONTRIBUYENTE VARCHAR(2),
    GIRO VARCHAR(200),
    REGISTRO VARCHAR(50),
    ID_EMPRESA INT,
    ID_CUENTA VARCHAR(50),
    ID_SUCURSAL INT,
    ID_PERFIL_CREDITICIO INT,
    DIRECCION VARCHAR(300),
    TELEFONO VARCHAR(50),
    FAX VARCHAR(50),
    EMPRESA VARCHAR(200),
    MUNICIPIO VARCHAR(100),
    DEPARTAMENTO VARCHAR(100),
    ID_DEPARTAMENTO INT,
    ID_MUNICIPIO INT,
    OTROS_DATOS VARCHAR(300),
    OTROS_DOCUMENTOS VARCHAR(300),
    NIT VARCHAR(50),
    DUI VARCHAR(50),
    ID_FORMA_PAGO VARCHAR(20),
    ID_VENDEDOR VARCHAR(50),
    LIMITE_CREDITO DOUBLE,
    DIAS_CREDITO INT,
    DIAS_CREDITO_IMPRESION INT,
    NO_CLIENTE_PROMOTOR VARCHAR(50),
    PUNTOS DECIMAL(14,2) DEFAULT 0,
    TIPO_CAMBIO_PUNTOS DECIMAL(10,4) DEFAULT 1,
    ASEGURADO VARCHAR(2),
    MAL_RECORD VARCHAR(2),
    VALIDAR_MORA VARCHAR(2),
    PERSONA_NATURAL VARCHAR(2),
    ID_PAIS INT,
    ES_HOMOLOGADO INT DEFAULT 0,
    ACCESA_PORTAL_CLIENTE INT DEFAULT 0,
    REQUIERE_AUTORIZACION_FACTURACION INT DEFAULT 0,
    CONTRASENA VARCHAR(200),
    ACTIVO VARCHAR(1) DEFAULT 'A',
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
);

CREATE TABLE far_clientes_tipos (
    ID_TIPO_CLIENTE INT NOT NULL PRIMARY KEY,
    NOMBRE_TIPO_CLIENTE VARCHAR(100),
    ACTIVO CHAR(1) DEFAULT 'A',
    PRECIO1 VARCHAR(2) DEFAULT 'Si',
    PRECIO2 VARCHAR(2) DEFAULT 'No',
    PRECIO3 VARCHAR(2) DEFAULT 'No',
    PRECIO4 VARCHAR(2) DEFAULT 'No',
    PRECIO5 VARCHAR(2) DEFAULT 'No'
);

CREATE TABLE far_proveedores (
  ID_PROVEEDOR INT NOT NULL PRIMARY KEY,
  NOMBRE_PROVEEDOR VARCHAR(200)
);

-- Users (passwords as the login stores them)
-- far_usuarios: defined above

-- far_usuarios_perfiles: defined above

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
    ESTADO CHAR(1) DEFAULT 'A',
    `YEAR` INT,
    ACTIVO VARCHAR(1) DEFAULT 'A',
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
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
    ACTIVO CHAR(1) DEFAULT 'A',
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
);

CREATE TABLE pro_lineas_produccion_etapas (
    ID_ETAPA INT NOT NULL PRIMARY KEY,
    ID_LINEA_PRODUCCION INT,
    NOMBRE_ETAPA VARCHAR(100),
    ORDEN INT,
    ACTIVO CHAR(1) DEFAULT 'A',
    PORCENTAJE DOUBLE,
    TIEMPO_ESTIMADO DOUBLE,
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
);

CREATE TABLE pro_lineas_produccion_etapas_actividades (
    ID_ETAPA_ACTIVIDAD INT NOT NULL PRIMARY KEY,
    ID_ETAPA INT,
    NOMBRE_ETAPA_ACTIVIDAD VARCHAR(100),
    ACTIVO CHAR(1) DEFAULT 'A',
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME,
    ES_ACABADO VARCHAR(10),
    CODIGO VARCHAR(50)
);

CREATE TABLE pro_ordenes_produccion_etapas (
    ID_OPERACION BIGINT,
    ID_ETAPA INT,
    ID_ORDEN_ETAPA INT NOT NULL PRIMARY KEY,
    FECHA_INICIO DATETIME,
    FECHA_FIN DATETIME,
    ORDEN INT,
    PORCENTAJE DOUBLE DEFAULT 0,
    ACTIVO VARCHAR(1) DEFAULT 'A',
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
);

CREATE TABLE pro_formulas (
  ID_FORMULA INT NOT NULL PRIMARY KEY,
  NUMERO_FORMULA VARCHAR(50),
  DESCRIPCION_FORMULA VARCHAR(200)
);

CREATE TABLE pro_materia_prima_utilizacion (
    ID_MP_UTILIZACION INT NOT NULL PRIMARY KEY,
    NOMBRE_MP_UTILIZACION VARCHAR(100),
    ACTIVO CHAR(1) DEFAULT 'A',
    OTROS_COSTOS VARCHAR(1),
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
);

CREATE TABLE pro_destinos_produccion (
    ID_DESTINO_PRODUCCION INT NOT NULL PRIMARY KEY,
    NOMBRE_DESTINO_PRODUCCION VARCHAR(100),
    ACTIVO CHAR(1) DEFAULT 'A',
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME
);

CREATE TABLE pro_composiciones (
  ID_COMPOSICION INT NOT NULL PRIMARY KEY,
  ID_PRODUCTO VARCHAR(50),
  ID_UNIDAD_MEDIDA INT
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
-- GeneralTools: documents, transactions and the checks
-- ------------------------------------------------------------------------------------------------

-- Configuration options (GeneralTools.validarConfiguracion, Tools.EmpresaConfiguracionClass): an
-- option is on when its ESTADO is 'A'. All start off.
CREATE TABLE far_empresas_configuraciones (
    ID_EMPRESA_CONFIGURACION INT NOT NULL PRIMARY KEY,
    DESCRIPCION VARCHAR(200) NOT NULL DEFAULT '',
    ESTADO CHAR(1) NOT NULL DEFAULT 'I'
);
INSERT INTO far_empresas_configuraciones (ID_EMPRESA_CONFIGURACION, DESCRIPCION, ESTADO) VALUES
  (4, 'Reporte de ventas por marca detallado por sucursal y ciudad', 'I'),
  (5, 'Cargar cotizaciones a la venta con su promocion', 'I'),
  (6, 'Descuentos tambien para las bodegas de las sucursales', 'I'),
  (10, 'Precio fijo por sucursal en lugar de porcentaje extra', 'I'),
  (12, 'Boton de faltante en el cierre de caja', 'I'),
  (15, 'Filtro por bodega en las graficas de ventas', 'I'),
  (19, 'Exigir un cierre de caja aperturado con fecha valida para nuevas compras', 'I'),
  (20, 'Notas de credito restan del saldo en los abonos', 'I'),
  (22, 'Guardar faltantes y sobrantes en el cierre de caja', 'I'),
  (23, 'Editar la remesa priladex en el cierre de caja', 'I'),
  (25, 'Filtro por ubicacion de productos en las consultas', 'I'),
  (29, 'Columna extra en las ordenes de compra por pedido a proveedor', 'I');

-- Blocked dates (Bloqueo de Fechas): every date on or before the latest one is closed.
CREATE TABLE far_fechas_bloqueadas (
    FECHA DATE NOT NULL PRIMARY KEY,
    ID_USUARIO_CREACION VARCHAR(30),
    FECHA_CREACION DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- The same, per company and accounting module (e.g. 'IVA').
CREATE TABLE aco_fechas_bloqueadas (
  ID_EMPRESA INT NOT NULL,
  MODULO VARCHAR(30) NOT NULL,
  FECHA DATE NOT NULL,
  PRIMARY KEY (ID_EMPRESA, MODULO, FECHA)
);

-- Branch settings read by the checks ('Si'/'No').
-- far_sucursales: defined above

-- far_productos: defined above

CREATE TABLE far_productos_porcentajes_extras (
    ID_PRODUCTO VARCHAR(30) NOT NULL,
    ID_SUCURSAL INT NOT NULL,
    PORCENTAJE DECIMAL(10,4) DEFAULT 0,
    ID_PRODUCTO_PORCENTAJE_EXTRA INT NOT NULL,
    PRECIO DOUBLE,
    ACTIVO VARCHAR(1) DEFAULT 'A',
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME,
    PRIMARY KEY (ID_PRODUCTO, ID_SUCURSAL),
    UNIQUE KEY (ID_PRODUCTO, ID_SUCURSAL)
);

CREATE TABLE far_productos_clientes (
  ID_PRODUCTO VARCHAR(30) NOT NULL,
  ID_CLIENTE BIGINT NOT NULL,
  CODIGO VARCHAR(50),
  PRIMARY KEY (ID_PRODUCTO, ID_CLIENTE)
);

-- far_productos_familias: defined above

CREATE TABLE pro_unidades_medidas (
    ID_UNIDAD_MEDIDA INT NOT NULL PRIMARY KEY,
    NOMBRE_UNIDAD_MEDIDA VARCHAR(100),
    ESTADO CHAR(1) DEFAULT 'A',
    ABREVIATURA_UNIDAD_MEDIDA VARCHAR(20)
);

-- far_clientes: defined above

-- far_clientes_tipos: defined above

-- TIPO: 'E' the document brings stock in, 'S' takes it out.
-- far_tipo_operaciones: defined above

-- far_formas_pago: defined above

-- Documents. ESTADO: 'P' pending (header created, not saved yet), 'A' active, 'N' annulled,
-- 'X' deleted. Date columns that the screens also clear with '' are text.
-- far_operaciones: defined above

-- far_operaciones_detalle: defined above

CREATE TABLE far_operaciones_cuotas (
    ID_OPERACION_CUOTA INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    MONTO_CUOTA DECIMAL(18,2),
    PAGADA CHAR(1) DEFAULT 'N',
    FECHA_PAGO_CREDITO VARCHAR(10),
    ID_OPERACION BIGINT,
    NO_CUOTA INT,
    FECHA_VENCIMIENTO DATE,
    FECHA_INGRESO DATETIME,
    FECHA_MOD DATETIME,
    ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Credit payments: the payment (maestro) and the documents and installments it pays.
CREATE TABLE far_operaciones_abonos_maestro (
  ID_ABONO INT NOT NULL PRIMARY KEY,
  FECHA_ABONO DATE
);

-- far_operaciones_abonos: defined above

-- Serials of sales and of purchases.
-- far_operaciones_garantias: defined above

-- far_operaciones_garantias_compras: defined above

-- Petty cash closings and cash closings: FECHA_CIERRE is '' while open.
-- far_cierres_caja_chica: defined above

-- far_cierres_caja_aperturas: defined above

CREATE TABLE far_gastos (
  ID_GASTO INT NOT NULL PRIMARY KEY,
  ID_CIERRE_CAJA INT,
  ID_CIERRE_CAJA_GENERAL INT
);

-- Requisitions and production requisitions (their lines).
CREATE TABLE far_obvevex_detalle (
  ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_PRODUCTO VARCHAR(30),
  UNIDADES_VENDIDAS DECIMAL(18,5) DEFAULT 0,
  PRECIO_VENTA DECIMAL(18,6) DEFAULT 0,
  DESCUENTO DECIMAL(10,4) DEFAULT 0,
  DESCUENTO_GENERAL DECIMAL(10,4) DEFAULT 0,
  GRAVADA DECIMAL(18,2) DEFAULT 0,
  EXENTA DECIMAL(18,2) DEFAULT 0
);

CREATE TABLE far_obvevex_produccion_detalle (
  ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ESTADO_ITEM CHAR(1) DEFAULT 'G',
  PRESENTACION DECIMAL(18,5) DEFAULT 1,
  UNIDADES_VENDIDAS DECIMAL(18,5) DEFAULT 0,
  PRECIO_PROMEDIO DECIMAL(18,6) DEFAULT 0,
  PRECIO_PROMEDIO_RETACEO DECIMAL(18,6) DEFAULT 0
);

-- far_sucursales_correlativos: defined above

CREATE TABLE pro_ordenes_produccion_horas_hombre (
    ID_HORA_HOMBRE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    FECHA_HORA_FIN DATETIME,
    ID_OPERACION INT,
    ID_ETAPA_ACTIVIDAD INT,
    ID_EMPRESA INT,
    ID_EMPLEADO VARCHAR(50),
    FECHA_HORA_INICIO DATETIME,
    VALOR_HORA DOUBLE,
    ACTIVO VARCHAR(1) DEFAULT 'A',
    -- A finished record's hours and their value (NULL while it runs).
    TOTAL_HORAS DOUBLE AS (TIMESTAMPDIFF(SECOND, FECHA_HORA_INICIO, FECHA_HORA_FIN) / 3600),
    VALOR_TOTAL DOUBLE AS (TIMESTAMPDIFF(SECOND, FECHA_HORA_INICIO, FECHA_HORA_FIN) / 3600 * IFNULL(VALOR_HORA, 0))
);

-- Chart of accounts per company; ACEPTA_MOVIMIENTOS marks the detail accounts that take entries.
CREATE TABLE aco_cuentas (
  ID_EMPRESA INT NOT NULL,
  ID_CUENTA VARCHAR(30) NOT NULL,
  ACEPTA_MOVIMIENTOS VARCHAR(2) DEFAULT 'Si',
  PRIMARY KEY (ID_EMPRESA, ID_CUENTA)
);

-- Bank movements recorded for paid documents (a purchase paid from a bank account).
CREATE TABLE aco_cuentas_bancarias_movimientos (
  ID_MOVIMIENTO INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_CUENTA_BANCARIA INT,
  ID_OPERACION BIGINT,
  MONTO DECIMAL(18,2)
);

-- Recalculates a product's average cost in a branch from a date on: walks its movements of
-- active documents in order; an entry ('E') brings its units at the purchase price without IVA
-- and discount (an entry without price, e.g. an adjustment, at the running average) and averages
-- them with the stock on hand; every line keeps the average in PRECIO_PROMEDIO; the product
-- keeps the final one.
DELIMITER $$
CREATE PROCEDURE COSTO_PROMEDIO_RECALCULAR_PRODUCTOS(IN p_sucursal INT, IN p_fecha VARCHAR(20), IN p_producto VARCHAR(30))
BEGIN
  DECLARE v_fin INT DEFAULT 0;
  DECLARE v_transaccion BIGINT;
  DECLARE v_tipo CHAR(1);
  DECLARE v_entran, v_salen, v_costo DECIMAL(18,6);
  DECLARE v_existencia DECIMAL(18,6) DEFAULT 0;
  DECLARE v_promedio DECIMAL(18,6) DEFAULT NULL;
  DECLARE movimientos CURSOR FOR
    SELECT d.ID_TRANSACCION, t.TIPO, IFNULL(d.UNIDADES_RECIBIDAS, 0), IFNULL(d.UNIDADES_VENDIDAS, 0),
           IFNULL(d.PRECIO_COMPRA, 0) / (1 + IFNULL(d.IVA, 0)) * (1 - IFNULL(d.DESCUENTO, 0) / 100)
      FROM far_operaciones o
      JOIN far_operaciones_detalle d ON d.ID_OPERACION = o.ID_OPERACION
      JOIN far_tipo_operaciones t ON t.ID_TIPO_OPERACION = o.ID_TIPO_OPERACION
     WHERE o.ESTADO = 'A' AND t.TIPO IN ('E', 'S') AND d.ID_SUCURSAL = p_sucursal
       AND d.ID_PRODUCTO = p_producto AND o.FECHA_OPERACION >= DATE(p_fecha)
     ORDER BY o.FECHA_OPERACION, o.ID_OPERACION, d.CORRELATIVO, d.ID_TRANSACCION;
  DECLARE CONTINUE HANDLER FOR NOT FOUND SET v_fin = 1;

  SELECT IFNULL(SUM(IF(t.TIPO = 'E', IFNULL(d.UNIDADES_RECIBIDAS, 0), -IFNULL(d.UNIDADES_VENDIDAS, 0))), 0)
    INTO v_existencia
    FROM far_operaciones o
    JOIN far_operaciones_detalle d ON d.ID_OPERACION = o.ID_OPERACION
    JOIN far_tipo_operaciones t ON t.ID_TIPO_OPERACION = o.ID_TIPO_OPERACION
   WHERE o.ESTADO = 'A' AND t.TIPO IN ('E', 'S') AND d.ID_SUCURSAL = p_sucursal
     AND d.ID_PRODUCTO = p_producto AND o.FECHA_OPERACION < DATE(p_fecha);
  SELECT d.PRECIO_PROMEDIO INTO v_promedio
    FROM far_operaciones o
    JOIN far_operaciones_detalle d ON d.ID_OPERACION = o.ID_OPERACION
    JOIN far_tipo_operaciones t ON t.ID_TIPO_OPERACION = o.ID_TIPO_OPERACION
   WHERE o.ESTADO = 'A' AND t.TIPO IN ('E', 'S') AND d.ID_SUCURSAL = p_sucursal
     AND d.ID_PRODUCTO = p_producto AND o.FECHA_OPERACION < DATE(p_fecha)
   ORDER BY o.FECHA_OPERACION DESC, o.ID_OPERACION DESC, d.CORRELATIVO DESC, d.ID_TRANSACCION DESC LIMIT 1;
  IF v_promedio IS NULL THEN
    SELECT IFNULL(MAX(PRECIO_PROMEDIO), 0) INTO v_promedio FROM far_productos WHERE ID_PRODUCTO = p_producto;
  END IF;

  SET v_fin = 0;
  OPEN movimientos;
  recorrer: LOOP
    FETCH movimientos INTO v_transaccion, v_tipo, v_entran, v_salen, v_costo;
    IF v_fin = 1 THEN
      LEAVE recorrer;
    END IF;
    IF v_tipo = 'E' THEN
      IF v_costo <= 0 THEN
        SET v_costo = v_promedio;
      END IF;
      IF v_existencia > 0 AND v_existencia + v_entran > 0 THEN
        SET v_promedio = (v_existencia * v_promedio + v_entran * v_costo) / (v_existencia + v_entran);
      ELSE
        SET v_promedio = v_costo;
      END IF;
      SET v_existencia = v_existencia + v_entran;
    ELSE
      SET v_existencia = v_existencia - v_salen;
    END IF;
    UPDATE far_operaciones_detalle SET PRECIO_PROMEDIO = v_promedio WHERE ID_TRANSACCION = v_transaccion;
  END LOOP;
  CLOSE movimientos;

  UPDATE far_productos SET PRECIO_PROMEDIO = v_promedio WHERE ID_PRODUCTO = p_producto;
END$$
DELIMITER ;


-- ------------------------------------------------------------------------------------------------
-- Reports and petty cash (Tools.ReportManager, Farmacias.CajaChica*)
-- ------------------------------------------------------------------------------------------------

-- Petty cash (Farmacias.CajaChicaNuevo inserts the six visible columns in this order, without a
-- column list; CajaChicaAdministrador filters its "No. Doc." on NUM_DOCUMENTO, the voucher's number,
-- which is its transaction id: an invisible column, so that the insert without a column list holds).
CREATE TABLE far_caja_chica (
  ID_TRANSACCION INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  FECHA DATE,
  TIPO VARCHAR(10),
  MONTO DECIMAL(12,2),
  CONCEPTO TEXT,
  NUM_DOCUMENTO VARCHAR(20) AS (ID_TRANSACCION) VIRTUAL INVISIBLE
);

-- The report name each code maps to (ReportManager.getReportePorCodigo); a code with no row gives
-- an empty name, and the caller falls back to its default report.
CREATE TABLE far_reportes_codigos (
  CODIGO VARCHAR(50) NOT NULL PRIMARY KEY,
  NOMBRE_REPORTE VARCHAR(100) NOT NULL
);
INSERT INTO far_reportes_codigos (CODIGO, NOMBRE_REPORTE) VALUES
  ('VENTAS_CONSOLIDADO_D', 'ReporteVentasConsolidado_Datos'),
  ('CONSOLIDADO_IMPRE', 'ReporteCuentasPagarConsolidadoPorDocumento2'),
  ('RepVentPorTipoDoc', 'ReporteVentasPorTipoDocumento');




-- ------------------------------------------------------------------------------------------------
-- The Tools package's own SQL
-- ------------------------------------------------------------------------------------------------

-- Combos, GridsReportes, ReportesListasSeleccion: the catalogues the combos and selection lists show
-- far_productos_familias: defined above
-- far_productos_tipos: defined above
-- far_clientes_tipos: defined above
CREATE TABLE far_proveedores_tipos (
  ID_TIPO_PROVEEDOR INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_PROVEEDOR VARCHAR(100),
  ACTIVO CHAR(1) DEFAULT 'A'
);
-- far_paises: defined above
CREATE TABLE pro_estados_produccion (
  ID_ESTADO_PRODUCCION VARCHAR(10) NOT NULL PRIMARY KEY,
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
-- far_usuarios_perfiles: defined above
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
-- far_marcas: defined above
CREATE TABLE far_formas_pago_clasificacion (
  ID_FORMA_PAGO_CLASIFICACION INT NOT NULL PRIMARY KEY,
  NOMBRE_FORMA_PAGO_CLASIFICACION VARCHAR(100)
);
-- far_formas_pago: defined above
CREATE TABLE aco_cuentas_bancarias (
  ID_CUENTA_BANCARIA INT NOT NULL PRIMARY KEY,
  DESCRIPCION VARCHAR(200),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE TABLE aco_transacciones_bancarias (
  ID_TRANSACCION_BANCARIA INT NOT NULL PRIMARY KEY,
  NOMBRE_TRANSACCION_BANCARIA VARCHAR(100)
);
-- pro_unidades_medidas: defined above

-- Branches, products and documents as the stock queries (queryCentral, validacionMinimosMaximos),
-- ConnectionTools, CodigoBarraTool, CopyImageToClipboard and XmlPost read them
-- far_sucursales: defined above
CREATE TABLE FAR_SUCURSALES_BLOQUEO_CONSULTAS (
  ID_SUCURSAL INT NOT NULL,
  ID_SUCURSAL_BLOQUEADA INT NOT NULL,
  PRIMARY KEY (ID_SUCURSAL, ID_SUCURSAL_BLOQUEADA)
);
-- far_productos: defined above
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
    ID_PRODUCTO_UBICACION_TIPO INT,
    ID_PRODUCTO_UBICACION INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    PORCENTAJE DOUBLE,
    PRECIO DOUBLE,
    ID_USUARIO_CREACION VARCHAR(50),
    FECHA_CREACION DATETIME,
    ID_USUARIO_MOD VARCHAR(50),
    FECHA_MOD DATETIME,
    UNIQUE KEY (ID_PRODUCTO, ID_SUCURSAL)
);
CREATE TABLE far_productos_ubicaciones_tipos (
  ID_PRODUCTO_UBICACION_TIPO INT NOT NULL PRIMARY KEY,
  DESCRIPCION VARCHAR(100)
);
-- far_tipo_operaciones: defined above
-- far_clientes: defined above
-- far_operaciones: defined above
-- far_operaciones_detalle: defined above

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
    FECHA DATE NOT NULL,
    FECHA_INGRESO DATETIME,
    FECHA_ACTUALIZACION DATETIME,
    ACTIVO VARCHAR(1) DEFAULT 'A',
    PRIMARY KEY (ID_SUCURSAL, FECHA)
);
CREATE TABLE xservidores_conexion_activa (
  ID_SERVIDOR VARCHAR(100) NOT NULL PRIMARY KEY
);
-- far_empresas_configuraciones: defined above
CREATE TABLE querys (
  ID_QUERY INT NOT NULL PRIMARY KEY,
  QUERY LONGTEXT
);




-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans A-F, EllaVex and others)
-- ------------------------------------------------------------------------------------------------

-- Production lines, destinations, machines and their factors (beanBrineRen, beanEltaNo, beanEvmeNia,
-- beanFormulas, beanFactoresMaquinaria)
-- pro_lineas_produccion: defined above

-- pro_destinos_produccion: defined above

CREATE TABLE pro_maquinarias (
  ID_MAQUINARIA INT NOT NULL PRIMARY KEY,
  NOMBRE_MAQUINARIA VARCHAR(100),
  CODIGO_MAQUINA VARCHAR(50),
  ETAPA VARCHAR(20),
  TIPO_FORMULA VARCHAR(20),
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50), FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50), FECHA_MOD DATETIME
);

CREATE TABLE pro_maquinas_factores_detalle (
  ID_MAQUINAS_FACTORES_DETALLE INT NOT NULL PRIMARY KEY,
  ID_MAQUINARIA INT,
  ID_FACTOR_TIPO INT,
  VALOR DOUBLE
);

-- Production orders: stages and hours (beanEvvoVo, beanCalbeBex)
-- pro_ordenes_produccion_etapas: defined above

-- pro_ordenes_produccion_horas_hombre: defined above

CREATE TABLE pro_horas_indirectas (
    ID_HORA_HOMBRE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ID_OPERACION INT,
    ID_OPERACION_INDIRECTAS INT,
    ID_EMPRESA INT,
    ID_EMPLEADO VARCHAR(50),
    FECHA_HORA_INICIO DATETIME,
    FECHA_HORA_FIN DATETIME,
    VALOR_HORA DOUBLE,
    ID_HORA_MAQUINA INT,
    ID_ETAPA_ACTIVIDAD INT,
    ID_MAQUINARIA INT
);

-- pro_unidades_medidas: defined above

-- Products and what hangs on them (beanFarProductos, beanFarProductosPrecios,
-- beanFarProductosGraduaciones, beanFarProductoConversiones, beanFarCodigosBarra,
-- beanFarProductosAgrupaciones(Det), beanFarProductosTintes, beanFarProductosProveedores,
-- beanFarProductosPorcentajesExtras, beanFarProductosUbicaciones)
-- far_productos: defined above

CREATE TABLE far_productos_conversiones (
  ID_PRODUCTO_CONVERSION INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_PRODUCTO VARCHAR(50),
  ID_UNIDAD_MEDIDA INT,
  VALOR_CONVERSION DOUBLE,
  PORCENTAJE_VENTA_EXTRA DOUBLE,
  ID_USUARIO_CREACION VARCHAR(50), FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50), FECHA_MOD DATETIME
);

-- far_codigos_barra: defined above

CREATE TABLE far_productos_agrupaciones (
  ID_PRODUCTO_AGRUPACION INT NOT NULL PRIMARY KEY,
  DESCRIPCION VARCHAR(200),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE far_productos_agrupaciones_det (
  ID_PRODUCTO_AGRUPACION_DET INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_PRODUCTO_AGRUPACION INT,
  ID_PRODUCTO VARCHAR(50),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE far_productos_tintes (
  ID_PRODUCTO_TINTE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_PRODUCTO VARCHAR(50),
  ID_TINTE VARCHAR(50),
  CANTIDAD DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE far_productos_proveedores (
  ID_CORRELATIVO INT NOT NULL PRIMARY KEY,
  ID_PROVEEDOR BIGINT,
  ID_PRODUCTO VARCHAR(50),
  PRECIO_COSTO DOUBLE,
  PRECIO_COSTO_ANTERIOR DOUBLE,
  PRECIO_RETACEO DOUBLE,
  ID_OPERACION BIGINT,
  ID_PRODUCTO_PROVEEDOR VARCHAR(50),
  CODIGO_BARRA VARCHAR(50),
  FECHA_ACTUALIZACION DATETIME,
  CAMBIO_PRECIO_AUTORIZADO VARCHAR(10),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- One row per product and branch; the beans insert "on duplicate key update" on that pair.
-- far_productos_porcentajes_extras: defined above

-- far_productos_ubicacion: defined above

-- Clients (beanFarClientes, beanFarClientesSucursales, beanFarClientesPrecios,
-- beanFarClientesTiposPrecios, beanFarClientesUsuariosPortal)
-- far_clientes: defined above

CREATE TABLE far_clientes_sucursales (
  ID_CLIENTE_SUCURSAL INT NOT NULL PRIMARY KEY,
  ID_CLIENTE BIGINT,
  NOMBRE_CLIENTE_SUCURSAL VARCHAR(200),
  DIRECCION_SUCURSAL VARCHAR(300),
  ID_DEPARTAMENTO INT, ID_CIUDAD INT,
  TELEFONO_SUCURSAL VARCHAR(50), FAX_SUCURSAL VARCHAR(50),
  ID_VENDEDOR VARCHAR(50),
  CODIGO_ANTIGUO VARCHAR(50),
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREA VARCHAR(50), FECHA_CREA DATETIME,
  ID_USUARIO_MOD VARCHAR(50), FECHA_MOD DATETIME
);

CREATE TABLE far_clientes_precios (
  ID_CLIENTE_PRECIO INT NOT NULL PRIMARY KEY,
  ID_CLIENTE BIGINT,
  DESCRIPCION VARCHAR(200),
  ID_SUCURSAL INT,
  VIGENTE_DESDE DATE, VIGENTE_HASTA DATE,
  ESTADO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREA VARCHAR(50), FECHA_CREA DATETIME,
  ID_USUARIO_MOD VARCHAR(50), FECHA_MOD DATETIME
);

CREATE TABLE far_clientes_tipos_precios (
  ID_TIPO_CLIENTE_PRECIO INT NOT NULL PRIMARY KEY,
  ID_TIPO_CLIENTE BIGINT,
  ID_SUCURSAL INT,
  DESCRIPCION VARCHAR(200),
  VIGENTE_DESDE DATE, VIGENTE_HASTA DATE,
  ESTADO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREA VARCHAR(50), FECHA_CREA DATETIME,
  ID_USUARIO_MOD VARCHAR(50), FECHA_MOD DATETIME
);

CREATE TABLE far_clientes_usuarios_portal (
  ID_CLIENTE_USUARIO_PORTAL INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_CLIENTE BIGINT,
  EMAIL VARCHAR(200),
  CONTRASENA VARCHAR(200),
  ESTADO VARCHAR(1),
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50), FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50), FECHA_MOD DATETIME
);

-- Coupons and their restrictions (beanFarCupones, beanFarCuponesRestric*, beanFarCuponesSucursales)
CREATE TABLE far_cupones (
  ID_CUPON INT NOT NULL PRIMARY KEY,
  NOMBRE_CUPON VARCHAR(200),
  CODIGO_CUPON VARCHAR(50),
  VIGENTE_DESDE DATE, VIGENTE_HASTA DATE,
  CANTIDAD_DISPONIBLES INT,
  TIPO_CUPON VARCHAR(20),
  VALOR_CUPON DOUBLE,
  MONTO_MINIMO DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50), FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50), FECHA_MOD DATETIME
);

CREATE TABLE far_cupones_restric_familias (
  ID_CUPON_RESTRIC_FAMILIAS INT NOT NULL PRIMARY KEY,
  ID_CUPON INT,
  ID_PRODUCTO_FAMILIA INT,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE far_cupones_restric_formas_pago (
  ID_CUPON_RESTRIC_FORMA_PAGO INT NOT NULL PRIMARY KEY,
  ID_CUPON INT,
  ID_FORMA_PAGO INT,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE far_cupones_restric_marcas (
  ID_CUPON_RESTRIC_MARCA INT NOT NULL PRIMARY KEY,
  ID_CUPON INT,
  ID_MARCA INT,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE far_cupones_sucursales (
  ID_CUPON_SUCURSAL INT NOT NULL PRIMARY KEY,
  ID_CUPON INT,
  ID_SUCURSAL INT,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Operations: payment instalments and payment forms, quote comments, reconciliation adjustments
-- (beanFarOperacionesCuotas, beanFarOperacionesFormasPago, beanDraneLix, beanFarSolleTo(Det))
-- far_operaciones: defined above

-- far_operaciones_cuotas: defined above

CREATE TABLE far_operaciones_formas_pago (
  ID_OPERACION_FORMA_PAGO INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION BIGINT,
  ID_FORMA_PAGO INT,
  MONTO DOUBLE,
  ID_BANCO INT,
  NUMERO_REFERENCIA VARCHAR(100),
  TITULAR_REFERENCIA VARCHAR(200),
  FECHA_CREACION DATETIME,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE far_cotizaciones_comentarios (
  ID_OPERACION_COMENTARIO INT NOT NULL PRIMARY KEY,
  ID_OPERACION BIGINT,
  COMENTARIO VARCHAR(1000),
  ID_USUARIO VARCHAR(50),
  FECHA_CREACION DATETIME,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE far_ajustes_conciliaciones (
  ID_AJUSTE_CONCILIACION INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  FECHA DATE,
  COMENTARIO VARCHAR(1000),
  ESTADO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50), FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50), FECHA_MOD DATETIME
);

CREATE TABLE far_ajustes_conciliaciones_det (
  ID_AJUSTE_CONCILIACION_DET INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_AJUSTE_CONCILIACION INT,
  ID_PRODUCTO VARCHAR(50),
  SALDO_AL VARCHAR(20),
  CANTIDAD_SISTEMA DOUBLE, CANTIDAD_FISICA DOUBLE, DIFERENCIA DOUBLE,
  ID_SUCURSAL INT,
  LOTE VARCHAR(50),
  FECHA_VENCIMIENTO VARCHAR(20),
  PROCESADO BOOLEAN DEFAULT 0,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Branches, their invoice settings, cash-closing dates, money transfers, blocked dates
-- (beanFarSucursales, beanConfiguraciones, beanFarCierresCajasFechas, beanFarNorveVex, beanGarvaVia)
-- far_sucursales: defined above

CREATE TABLE far_sucursales_ubicaciones (
  ID_SUCURSAL INT
);

-- Invoice layout per branch; a single row applies to every branch. FACTURACION_DESGLOZAR_IVA lists
-- the operation types (comma separated, "*" for all) whose invoices break out the IVA.
CREATE TABLE far_configuraciones (
  ID_SUCURSAL INT,
  FACTURACION_MOSTRAR_COLUMN_LOTE BOOLEAN DEFAULT 1,
  FACTURACION_MOSTRAR_COLUMN_SIGLAS_UNIDAD_MEDIDA BOOLEAN DEFAULT 0,
  FACTURACION_MOSTRAR_COLUMN_SERIE BOOLEAN DEFAULT 0,
  FACTURACION_COLUMN_CANTIDAD_DECIMALES VARCHAR(10) DEFAULT '##',
  FACTURACION_COLUMN_PRECIO_DECIMALES VARCHAR(10) DEFAULT '####',
  FACTURACION_COLUMN_GRAVADA_DECIMALES VARCHAR(10) DEFAULT '##',
  FACTURACION_COLUMN_EXENTA_DECIMALES VARCHAR(10) DEFAULT '##',
  FACTURACION_COLUMN_DESCUENTO_DECIMALES VARCHAR(10) DEFAULT '##',
  FACTURACION_DESGLOZAR_IVA VARCHAR(100) DEFAULT ''
);

-- far_cierres_cajas_fechas: defined above

CREATE TABLE far_envios_dinero (
  ID_ENVIO_DINERO INT NOT NULL PRIMARY KEY,
  FECHA DATE,
  HORA VARCHAR(20),
  ID_SUCURSAL INT,
  ID_CIERRE_CAJA INT,
  VALOR DOUBLE,
  ID_USUARIO VARCHAR(50),
  ENTREGADO_POR VARCHAR(100),
  NUM_DIARIO INT
);

-- far_fechas_bloqueadas: defined above

-- Users and their profiles (beanFarUsuarios, beanFarUsuariosPerfilesDet)
-- far_usuarios: defined above

-- far_usuarios_perfiles_det: defined above

-- far_usuarios_bodegas: defined above

-- Vehicles and payment forms (beanGarneLin, beanGarneLio)
-- far_equipos: defined above

-- far_formas_pago: defined above

-- Budgets (beanGartaLio, beanGartaLioDet). ID_TIPO_PRESUPUESTO: GEN (the period rows that
-- PRESUPUESTOS_CREAR makes), FAM, GRU, PRO. ID_TIPO_INTERVALO: D days, S weeks, M months, A years.
CREATE TABLE far_presupuestos (
  ID_PRESUPUESTO INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT,
  ID_CENTRO_COSTO INT,
  FECHA_DESDE DATE, FECHA_HASTA DATE,
  DESCRIPCION VARCHAR(300),
  ID_TIPO_INTERVALO VARCHAR(1),
  INTERVALO INT,
  ESTADO VARCHAR(1) DEFAULT 'A',
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50), FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50), FECHA_MOD DATETIME
);

CREATE TABLE far_presupuestos_det (
  ID_PRESUPUESTO_DET INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_PRESUPUESTO INT,
  ID_TIPO_PRESUPUESTO VARCHAR(3),
  ID_PRODUCTO VARCHAR(50),
  ID_PRODUCTO_FAMILIA INT,
  ID_GRUPO INT,
  FECHA_DESDE DATE, FECHA_HASTA DATE,
  VALOR DOUBLE DEFAULT 0,
  EXCEDER_PRESUPUESTO BOOLEAN DEFAULT 0,
  CANTIDAD DOUBLE,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Splits a new budget's period into its intervals: one GEN row per interval of INTERVALO days,
-- weeks, months or years from FECHA_DESDE, the last one cut at FECHA_HASTA, each with value 0.
DELIMITER $$
CREATE PROCEDURE PRESUPUESTOS_CREAR(IN p_id_presupuesto INT)
BEGIN
  DECLARE v_desde, v_hasta, v_fin DATE;
  DECLARE v_tipo VARCHAR(1);
  DECLARE v_intervalo INT;
  SELECT FECHA_DESDE, FECHA_HASTA, ID_TIPO_INTERVALO, GREATEST(IFNULL(INTERVALO, 1), 1)
    INTO v_desde, v_hasta, v_tipo, v_intervalo
    FROM far_presupuestos WHERE ID_PRESUPUESTO = p_id_presupuesto;
  WHILE v_desde <= v_hasta DO
    SET v_fin = CASE v_tipo
        WHEN 'D' THEN DATE_ADD(v_desde, INTERVAL v_intervalo DAY)
        WHEN 'S' THEN DATE_ADD(v_desde, INTERVAL v_intervalo WEEK)
        WHEN 'M' THEN DATE_ADD(v_desde, INTERVAL v_intervalo MONTH)
        ELSE DATE_ADD(v_desde, INTERVAL v_intervalo YEAR) END;
    INSERT INTO far_presupuestos_det(ID_PRESUPUESTO, ID_TIPO_PRESUPUESTO, FECHA_DESDE, FECHA_HASTA, VALOR, EXCEDER_PRESUPUESTO)
      VALUES (p_id_presupuesto, 'GEN', v_desde, LEAST(DATE_SUB(v_fin, INTERVAL 1 DAY), v_hasta), 0, 0);
    SET v_desde = v_fin;
  END WHILE;
END$$
DELIMITER ;


-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans F-Z)
-- ------------------------------------------------------------------------------------------------

-- The module flags Farmacias.FrameMain.permisoModulos (a Beans.beansModulos) holds: one row, one
-- column per flag of the bean (1 on, 0 off), named after its property.
-- far_modulos: defined above

-- Branches: only the columns the beans' SQL reads (beanProTiposOperarios).
-- far_sucursales: defined above

-- Inventory document lines (beanSelviLinDetalle).
-- far_operaciones_detalle: defined above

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
-- pro_lineas_produccion_etapas: defined above

-- pro_lineas_produccion_etapas_actividades: defined above

-- Uses of raw material (beanPrileRix), dead times (beanQuanoNex), sizes (beanProTamanos).
-- pro_materia_prima_utilizacion: defined above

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
  ACTIVO VARCHAR(1) DEFAULT 'A',
  -- The machine's hour value (insertar_factores_maquina_produccion), a finished record's hours and their value.
  VALOR_HORA DOUBLE DEFAULT 0,
  TOTAL_HORAS DOUBLE AS (TIMESTAMPDIFF(SECOND, FECHA_HORA_INICIO, FECHA_HORA_FIN) / 3600),
  VALOR_TOTAL DOUBLE AS (TIMESTAMPDIFF(SECOND, FECHA_HORA_INICIO, FECHA_HORA_FIN) / 3600 * IFNULL(VALOR_HORA, 0))
);

-- pro_ordenes_produccion_horas_hombre: defined above

-- pro_horas_indirectas: defined above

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
  ID_ORDEN_PRODUCCION_GASTO INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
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
CREATE TABLE pro_solicitudes (
  ID_SOLICITUD INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_CLIENTE BIGINT,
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


-- ------------------------------------------------------------------------------------------------
-- Cash closings, petty-cash closings, backups, mail and charts (Cortes, VeltaVia, Respaldos, Email, Graficas)
-- ------------------------------------------------------------------------------------------------

-- Cash cuts (Cortes): the kinds of cut, each drawing its ticket number from the correlative of its
-- operation type; the first two listed take today's date only, and kind 1 (partial X) counts only
-- the sales no earlier partial X counted.
CREATE TABLE far_cortes_tipo (
  ID_TIPO_CORTE INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_CORTE VARCHAR(100),
  ID_TIPO_OPERACION INT,
  ACTIVO CHAR(1) DEFAULT 'A'
);
INSERT INTO far_cortes_tipo VALUES
  (1, 'CORTE PARCIAL X', 11, 'A'),
  (2, 'CORTE Z', 11, 'A'),
  (3, 'CORTE GRAN TOTAL Z', 11, 'A');

-- A cut, inserted with its columns in this order (CortesNuevo); dates as 'yyyy/MM/dd' text.
CREATE TABLE far_cortes (
  ID_CORTE INT NOT NULL PRIMARY KEY,
  NO_TICKET VARCHAR(20),
  ID_TIPO_CORTE INT,
  ID_SUCURSAL INT,
  FECHA_INICIO VARCHAR(10),
  FECHA_FIN VARCHAR(10),
  ID_USUARIO VARCHAR(30),
  ID_CIERRE_CAJA INT,
  ID_CAJA VARCHAR(100)
);

-- The totals of a cut per sale document type, with the first and last document numbers.
CREATE TABLE far_cortes_detalle (
  ID_CORTE INT NOT NULL,
  ID_TIPO_OPERACION INT NOT NULL,
  VENTAS_GRAVADAS DECIMAL(18,2) DEFAULT 0,
  VENTAS_EXENTAS DECIMAL(18,2) DEFAULT 0,
  VENTAS_CESC DECIMAL(18,2) DEFAULT 0,
  NUM_MINIMO BIGINT DEFAULT 0,
  NUM_MAXIMO BIGINT DEFAULT 0,
  PRIMARY KEY (ID_CORTE, ID_TIPO_OPERACION)
);

-- The sales a cut sums: the till that issued them and the partial X cut that counted them.
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS TOTAL_CESC DECIMAL(18,2) DEFAULT 0;
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ID_CAJA VARCHAR(100);
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ID_CORTE_PARCIAL_X INT NULL;

-- The ticket, whose correlative numbers the cuts and whose initials head their numbers.
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES)
VALUES (11, 'TICKET', 'S', 'Si', 'TK', 'V');

-- The cut report mailed after each cut to the addresses chosen for it (kind 'CX').
INSERT INTO far_reportes_automaticos (ID_REPORTE, NOMBRE_REPORTE, NOMBRE_JASPER, TIPO) VALUES
  (11, 'Corte de Caja', 'ReporteCortes', 'CX');

-- Marks the sales of a partial X cut (its branch, till and dates) as counted by it.
DELIMITER $$
CREATE PROCEDURE VENTAS_ACTUALIZAR_CORTE_PARCIAL_X(IN p_id_corte INT)
BEGIN
  UPDATE far_operaciones a
    JOIN far_tipo_operaciones b ON b.ID_TIPO_OPERACION = a.ID_TIPO_OPERACION
    JOIN far_cortes c ON c.ID_CORTE = p_id_corte
     SET a.ID_CORTE_PARCIAL_X = p_id_corte
   WHERE b.MOSTRAR_REPORTES = 'V'
     AND a.FECHA_OPERACION >= STR_TO_DATE(c.FECHA_INICIO, '%Y/%m/%d')
     AND a.FECHA_OPERACION <= STR_TO_DATE(c.FECHA_FIN, '%Y/%m/%d')
     AND a.ID_CLIENTE <> 0 AND a.ESTADO = 'A'
     AND a.ID_SUCURSAL = c.ID_SUCURSAL AND a.ID_CAJA = c.ID_CAJA
     AND a.ID_CORTE_PARCIAL_X IS NULL;
END$$
DELIMITER ;

-- Petty cash closings (VeltaVia): opened with the authorized fund, closed with what is left
-- (FECHA_CIERRE and HORA_CIERRE '' while open); times as 'HH:mm:ss' text.
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS FECHA_APERTURA VARCHAR(10);
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS HORA_APERTURA VARCHAR(8);
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS HORA_CIERRE VARCHAR(8) DEFAULT '';
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS ID_USUARIO VARCHAR(30);
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS ID_CAJA VARCHAR(100);
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS FONDO_AUTORIZADO DECIMAL(14,2) DEFAULT 0;
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS TOTAL_REINTEGRAR DECIMAL(14,2) DEFAULT 0;
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS LIQUIDACION_TRANSITO DECIMAL(14,2) DEFAULT 0;
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS VALOR_EFECTIVO_FLOTANTE DECIMAL(14,2) DEFAULT 0;
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS EFECTIVO_EN_CAJA DECIMAL(14,2) DEFAULT 0;
ALTER TABLE far_cierres_caja_chica ADD COLUMN IF NOT EXISTS CIERRE_MONEDAS DECIMAL(14,2) DEFAULT 0;

-- Quotes (the comments window of DraneLix names them), and mailing a quotation or a purchase order
-- (Email): the addresses of the customer, the supplier and the seller.
CREATE TABLE far_cotizaciones (
    ID_OPERACION BIGINT NOT NULL PRIMARY KEY,
    FECHA_OPERACION DATE,
    ID_OPERACION_FACTURA BIGINT DEFAULT 0,
    NOMBRE_OPERACION VARCHAR(200),
    ID_CLIENTE BIGINT,
    ID_VENDEDOR VARCHAR(30),
    -- The client's data, comments, totals, and whether it was delivered (Cotizaciones.cotizacionesNuevo,
    -- EltaDex.despachosPantallaCotizaciones).
    NIT_CLIENTE VARCHAR(30),
    DIRECCION_CLIENTE VARCHAR(300),
    COMENTARIOS TEXT,
    TOTAL_GRAVADO DECIMAL(18,2) DEFAULT 0,
    TOTAL_EXENTO DECIMAL(18,2) DEFAULT 0,
    IVA DECIMAL(6,4),
    COMENTARIO_ANULACION VARCHAR(500),
    ENTREGADO VARCHAR(2) DEFAULT 'No',
    ID_USUARIO VARCHAR(30)
);
ALTER TABLE far_proveedores ADD COLUMN IF NOT EXISTS EMAIL VARCHAR(200);


-- ------------------------------------------------------------------------------------------------
-- Employee advances, inventory records, production destinations and machinery (Calvitor, DraneLix, ElroVex, EltaNo, EvmeNia)
-- ------------------------------------------------------------------------------------------------

-- Inventory actas (ElroVex): the legal record of a branch's physical count, signed by its legal
-- representative and accountant. ACTIVO 'N' once annulled.
CREATE TABLE far_actas_inventario (
  ID_ACTA_INVENTARIO INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  NUM_ACTA INT,
  FECHA_ACTA DATE,
  REPRESENTANTE_LEGAL VARCHAR(200),
  CONTADOR VARCHAR(200),
  FECHA_INVENTARIO DATE,
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_CREACION VARCHAR(50),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50),
  FECHA_MOD DATETIME
);

-- The formulas a machine works with (EvmeNia: Asociar Formula).
CREATE TABLE pro_formulas_maquinas (
  ID_MAQUINA INT NOT NULL,
  ID_FORMULA INT NOT NULL
);

-- Quotes, as the comments window (DraneLix) names them.
-- far_cotizaciones: defined above

-- Employees' advances and payroll discounts (Calvitor: class 5, the advances given from the till).
-- The employees and the payroll that deducts the installments live outside this program; these are
-- the tables they share with it. Dates are 'yyyy/MM/dd' text, as the screens write and compare them.
CREATE TABLE per_afps (
    ID_AFP INT NOT NULL PRIMARY KEY,
    NOMBRE_AFP VARCHAR(100),
    PORCENTAJE DOUBLE
);

CREATE TABLE per_empleados_admon (
    ID_EMPLEADO VARCHAR(20) NOT NULL PRIMARY KEY,
    APELLIDOS_EMPLEADO VARCHAR(100),
    NOMBRE_EMPLEADO VARCHAR(100),
    FECHA_INGRESO VARCHAR(10),
    SALARIO DOUBLE,
    ID_AFP INT,
    ID_SUCURSAL INT,
    RETIRO_ANTICIPO_TODAS_SUCURSALES TINYINT(1) DEFAULT 0,
    ACTIVO INT DEFAULT 1,
    ID_TIPO_PLANILLA INT
);

-- The branch whose employees may draw advances at a branch (Listas.ListaEmpleadosAdmon).
CREATE TABLE far_sucursales_calvitor_conf (
    ID_SUCURSAL INT NOT NULL PRIMARY KEY,
    ID_SUCURSAL_EMPLEADO INT
);

CREATE TABLE per_descuentos (
  ID_DESCUENTO INT NOT NULL PRIMARY KEY,
  NOMBRE_DESCUENTO VARCHAR(100)
);

-- LIMITE 'Si': CANTIDAD is a debt paid off in CUOTAS installments of MONTO_CUOTA; ACTIVO 'I' annulled.
CREATE TABLE per_descuentos_empleado_admon (
  CORRELATIVO INT NOT NULL PRIMARY KEY,
  ID_EMPLEADO VARCHAR(20),
  ID_CLASE_DESCUENTO INT,
  FECHA_APLICACION VARCHAR(10),
  COMENTARIO VARCHAR(500),
  CANTIDAD DOUBLE,
  CUOTAS INT,
  LIMITE VARCHAR(2),
  MONTO_CUOTA DOUBLE,
  ID_CIERRE_CAJA INT,
  APLICAR_EN INT,
  ID_USUARIO VARCHAR(50),
  ID_EMPRESA INT,
  ID_SUCURSAL INT,
  ACTIVO VARCHAR(1) DEFAULT 'A',
  ID_USUARIO_MOD VARCHAR(50),
  FECHA_MOD VARCHAR(10)
);

-- The installments of a discount that the payroll has deducted, one row per payroll.
CREATE TABLE per_planillas_descuentos (
  ID_PLANILLA INT NOT NULL,
  CORRELATIVO INT NOT NULL,
  MONTO DOUBLE
);

CREATE TABLE per_SERVICIOS (
  ID_SERVICIO INT NOT NULL PRIMARY KEY,
  BAND_ACTUALIZACION VARCHAR(1)
);

INSERT INTO per_afps (ID_AFP, NOMBRE_AFP, PORCENTAJE) VALUES (1, 'AFP', 0.0725);
INSERT INTO per_descuentos (ID_DESCUENTO, NOMBRE_DESCUENTO) VALUES (5, 'ANTICIPO DE SALARIO');

DELIMITER //
-- What the payroll has deducted of a discount so far.
CREATE FUNCTION planillasObtenerSaldoDescuento(pCorrelativo INT) RETURNS DOUBLE
READS SQL DATA
BEGIN
  RETURN (SELECT IFNULL(SUM(MONTO), 0) FROM per_planillas_descuentos WHERE CORRELATIVO = pCorrelativo);
END //

-- What an employee still owes on the active debts given up to a date ('yyyy/MM/dd').
CREATE FUNCTION planillasObtenerSaldoEmpleado(pIdEmpleado VARCHAR(20), pFecha VARCHAR(10)) RETURNS DOUBLE
READS SQL DATA
BEGIN
  RETURN (SELECT IFNULL(SUM(CANTIDAD - planillasObtenerSaldoDescuento(CORRELATIVO)), 0) FROM per_descuentos_empleado_admon
          WHERE ID_EMPLEADO = pIdEmpleado AND LIMITE = 'Si' AND ACTIVO = 'A' AND FECHA_APLICACION <= pFecha);
END //

-- The payroll's own step after a discount is saved (it runs outside this program). Here there is
-- nothing of the payroll's to update: the screens read the balance through the functions above.
CREATE PROCEDURE PLANILLAS_CANCELAR_DESCUENTOS(IN pCorrelativo INT)
BEGIN
END //
DELIMITER ;




-- ------------------------------------------------------------------------------------------------
-- Vehicles, blocked dates, specifications, remittances and raw-material use (GarneLin, GarvaVia, LorvaLia, PeltaVio, Priladex, PrileRix)
-- ------------------------------------------------------------------------------------------------

-- LorvaLia.lorvaLiaAdministrador joins the specification types spelled in capitals.
CREATE VIEW PRO_ESPECIFICACIONES_TIPOS AS SELECT * FROM pro_especificaciones_tipos;

-- Blocked months (GarvaVia.garvaViaNuevo reads one by its MES, "yyyy/MM/dd").
CREATE TABLE far_meses_bloqueados (
    MES VARCHAR(10) NOT NULL PRIMARY KEY
);

-- Banks (Priladex: the bank a remittance is delivered to; id 0 is never listed).
CREATE TABLE far_bancos (
    ID_BANCO INT NOT NULL PRIMARY KEY,
    NOMBRE_BANCO VARCHAR(100),
    ACTIVO CHAR(1) DEFAULT 'A'
);

-- Remittances of a branch's cash to a bank (Priladex) and their seven lines of seals and amounts.
CREATE TABLE far_priladex (
    ID_REMESA INT NOT NULL PRIMARY KEY,
    ID_SUCURSAL INT,
    ID_BANCO INT,
    FECHA DATE,
    DOMICILIO_BANCO VARCHAR(200),
    TOTAL_ENVASES INT DEFAULT 0,
    TOTAL_ENVIO DECIMAL(14,2) DEFAULT 0,
    ID_CIERRE_CAJA INT,
    NO_FOLIO VARCHAR(50),
    ACTIVO CHAR(1) DEFAULT 'A'
);

CREATE TABLE far_priladex_detalle (
    ID_REMESA INT NOT NULL,
    NO_SELLO_PLOMO VARCHAR(200),
    TIPO VARCHAR(5),
    CANTIDAD INT DEFAULT 0,
    CONTENIDO VARCHAR(200),
    MONTO DECIMAL(14,2) DEFAULT 0
);




-- ------------------------------------------------------------------------------------------------
-- Dead times, deliveries, production costing and cost factors (QuanoNex, RenlaDex, RenraLor, SelreZa, TalleRia, TalroNo)
-- ------------------------------------------------------------------------------------------------

-- Deliveries of sold products (RenlaDex): the sales listed for delivery, the units handed over per
-- sale line, and the sale's delivered flag (Entregas.cargarentregas).
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS PERMITIR_REIMPRESION VARCHAR(2) DEFAULT 'No';
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ENTREGADO VARCHAR(2) DEFAULT 'No';
ALTER TABLE far_tipo_operaciones ADD COLUMN IF NOT EXISTS DOCUMENTO_IMPRESION VARCHAR(100);

CREATE TABLE far_operaciones_detalle_entregas (
  ID_ENTREGA INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT,
  ID_TRANSACCION BIGINT,
  ID_PRODUCTO VARCHAR(50),
  FECHA_ENTREGA DATE,
  CANTIDAD DOUBLE DEFAULT 0,
  KEY (ID_OPERACION)
);

-- Production costing (RenraLor): a costing spreads its indirect costs over the finished units of the
-- production orders it takes in; saving writes the per-unit share to the order lines (DESPERDICIO),
-- marks the orders COSTEADA and passes the cost on to the orders' deliveries (type 401).
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ID_ORDEN_PRODUCCION INT;
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS RECIBIDA VARCHAR(2) DEFAULT 'No';
-- A send order (type 104) names the branch that receives it; the receiving branch's operation
-- names the send order it came from (CosteosProduccionPorSucursal).
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ID_SUCURSAL_RECIBE INT;
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ID_OPERACION_ENVIO INT;

CREATE TABLE IF NOT EXISTS pro_ordenes_produccion (
  ID_ORDEN_PRODUCCION INT NOT NULL PRIMARY KEY
);
ALTER TABLE pro_ordenes_produccion ADD COLUMN IF NOT EXISTS ID_LINEA_PRODUCCION INT;
ALTER TABLE pro_ordenes_produccion ADD COLUMN IF NOT EXISTS FECHA_CREACION DATE;
ALTER TABLE pro_ordenes_produccion ADD COLUMN IF NOT EXISTS FECHA_FINALIZACION DATE;
ALTER TABLE pro_ordenes_produccion ADD COLUMN IF NOT EXISTS ESTADO CHAR(1) DEFAULT 'A';
ALTER TABLE pro_ordenes_produccion ADD COLUMN IF NOT EXISTS COSTEADA VARCHAR(2) DEFAULT 'No';

CREATE TABLE IF NOT EXISTS pro_ordenes_produccion_detalle (
  ID_ORDEN_PRODUCCION INT NOT NULL,
  CORRELATIVO INT NOT NULL,
  KEY (ID_ORDEN_PRODUCCION, CORRELATIVO)
);
ALTER TABLE pro_ordenes_produccion_detalle ADD COLUMN IF NOT EXISTS ID_PRODUCTO VARCHAR(50);
ALTER TABLE pro_ordenes_produccion_detalle ADD COLUMN IF NOT EXISTS CANTIDAD DOUBLE DEFAULT 0;
ALTER TABLE pro_ordenes_produccion_detalle ADD COLUMN IF NOT EXISTS COSTO DOUBLE DEFAULT 0;
ALTER TABLE pro_ordenes_produccion_detalle ADD COLUMN IF NOT EXISTS DESPERDICIO DOUBLE DEFAULT 0;

-- The indirect costs a costing may take (catalogue kept by Ficheros.IngresarCostoIndirecto).
CREATE TABLE IF NOT EXISTS pro_costos_indirectos (
  ID_COSTO_INDIRECTO INT NOT NULL PRIMARY KEY,
  NOMBRE_COSTO_INDIRECTO VARCHAR(200)
);

CREATE TABLE pro_costeos_produccion (
  ID_COSTEO_PRODUCCION INT NOT NULL PRIMARY KEY,
  FECHA_CREACION DATE,
  ESTADO CHAR(1) DEFAULT 'A'
);

CREATE TABLE pro_costeos_produccion_detalle (
  ID_COSTEO_PRODUCCION INT NOT NULL,
  ID_ORDEN_PRODUCCION INT NOT NULL,
  CORRELATIVO INT NOT NULL,
  KEY (ID_COSTEO_PRODUCCION),
  KEY (ID_ORDEN_PRODUCCION)
);

CREATE TABLE pro_costeos_produccion_indirecto (
  ID_COSTEO_PRODUCCION INT NOT NULL,
  ID_COSTO_INDIRECTO INT NOT NULL,
  PRECIO_COSTO DECIMAL(18,2) DEFAULT 0,
  KEY (ID_COSTEO_PRODUCCION)
);

-- The sale lines a delivered product was sold on (CosteosProduccionClass copies the cost to them).
CREATE TABLE IF NOT EXISTS far_operaciones_detalle_venta (
  ID_TRANSACCION BIGINT
);
ALTER TABLE far_operaciones_detalle_venta ADD COLUMN IF NOT EXISTS ID_TRANSACCION_ORIGEN BIGINT;
ALTER TABLE far_operaciones_detalle_venta ADD COLUMN IF NOT EXISTS PRECIO_COMPRA DOUBLE;
ALTER TABLE far_operaciones_detalle_venta ADD COLUMN IF NOT EXISTS PRECIO_RETACEO DOUBLE;

-- Annulling a document: the operation is marked 'N' (annulled) with who did it; id_cierre is the
-- cash closing the annulment belongs to (0: none), the comment is kept with the operation.
DELIMITER $$
CREATE PROCEDURE IF NOT EXISTS VENTAS_ANULAR_DOCUMENTO(IN p_operacion INT, IN p_comentario TEXT, IN p_cierre INT, IN p_usuario VARCHAR(50))
BEGIN
  UPDATE far_operaciones SET ESTADO = 'N', ID_CIERRE_CAJA_ANULACION = p_cierre, ID_USUARIO_MOD = p_usuario, FECHA_MOD = NOW()
   WHERE ID_OPERACION = p_operacion;
  IF IFNULL(p_comentario, '') <> '' THEN
    INSERT INTO far_operaciones_comentarios (ID_OPERACION_COMENTARIO, ID_OPERACION, COMENTARIO, ID_USUARIO, FECHA_CREACION)
    SELECT IFNULL(MAX(ID_OPERACION_COMENTARIO), 0) + 1, p_operacion, p_comentario, p_usuario, NOW()
      FROM far_operaciones_comentarios;
  END IF;
END$$

-- Annulling a production order: the order is marked 'N' (annulled).
CREATE PROCEDURE IF NOT EXISTS VENTAS_ANULAR_DOCUMENTO_ORDEN_PRODUCCION(IN p_orden INT)
BEGIN
  UPDATE pro_ordenes_produccion SET ESTADO = 'N' WHERE ID_ORDEN_PRODUCCION = p_orden;
END$$
DELIMITER ;

-- Counting of an internal requisition's products (ValteDor.valteDor_TableConteo): units confirmed
-- per line and units counted per product.
CREATE TABLE far_obvevex_internas_detalle (
    ID_OPERACION INT NOT NULL,
    ID_PRODUCTO VARCHAR(50),
    ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    KEY (ID_OPERACION)
);
ALTER TABLE far_obvevex_internas_detalle ADD COLUMN IF NOT EXISTS UNIDADES_CONFIRMADAS DOUBLE DEFAULT 0;

CREATE TABLE far_obvevex_internas_conteo_productos (
  ID_OPERACION INT NOT NULL,
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  CANTIDAD DOUBLE DEFAULT 0,
  PRIMARY KEY (ID_OPERACION, ID_PRODUCTO)
);




-- ------------------------------------------------------------------------------------------------
-- The web portal, catalogue transfers and lists (Portal, PortalWeb, Traslados, BelleRia, Listas)
-- ------------------------------------------------------------------------------------------------

-- Traslados, Portal, PortalWeb, BelleRia and Listas. Tables that other parts' files use too are
-- made with IF NOT EXISTS and their columns added with ADD COLUMN IF NOT EXISTS, so that the order
-- in which the parts' sections stand does not matter. The web portal's own tables (the second
-- database that Portal and BelleRia reach over connServerWeb / ConexionPortal) are not here: they
-- are in Instalador/scriptPortal.sql, loaded into the database xportal_configuraciones names.

-- The web portal: its database (a second database on the same server, named after this one with
-- "_portal": load scriptPortal.sql into it), its user, and the FTP server its images go to.
INSERT INTO xportal_configuraciones (NOMBRE_BASE_DATOS, HOST_BASE_DATOS, USUARIO, PASSWORD, URL_FTP,
  USUARIO_FTP, PASS_FTP, FOLDER_BANNERS, ID_PLANTILLA, SUBIR_IMAGENES_FISICAS) VALUES
  (CONCAT(DATABASE(), '_portal'), '127.0.0.1', 'root', '', '127.0.0.1', 'portal', 'portal', 'image/banners/', 1, 0);

-- Statements for the portal's stock (Portal.sincronizacionPortalClass.iniciarSincronizacionPortalInventarios).
CREATE TABLE IF NOT EXISTS xportal_querys (
  ID_QUERY INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  QUERY LONGTEXT,
  PORTAL VARCHAR(2) DEFAULT 'Si'
);

-- Web orders as the program keeps them (BelleRia.belleRiaTools): the order processed locally, the
-- documents emitted for an order (far_operaciones.ID_PEDIDO_WEB), the web user a client is.
CREATE TABLE IF NOT EXISTS far_cotizacion (
  ID_COTIZACION INT NOT NULL PRIMARY KEY
);
ALTER TABLE far_cotizacion ADD COLUMN IF NOT EXISTS PROCESADO TINYINT(1) DEFAULT 0;
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ID_PEDIDO_WEB INT,
  ADD COLUMN IF NOT EXISTS RECIBIDA VARCHAR(2) DEFAULT 'No',
  ADD COLUMN IF NOT EXISTS ID_PRODUCTO_PRODUCIR VARCHAR(50);
ALTER TABLE far_clientes ADD COLUMN IF NOT EXISTS ID_USUARIO_WEB VARCHAR(50);

-- Products: brand, specifications, expense flag, warranty; combos and their components.
ALTER TABLE far_productos ADD COLUMN IF NOT EXISTS ID_MARCA INT,
  ADD COLUMN IF NOT EXISTS ESPECIFICACIONES VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ES_GASTO VARCHAR(2) DEFAULT 'No',
  ADD COLUMN IF NOT EXISTS GARANTIA VARCHAR(50);
CREATE TABLE IF NOT EXISTS far_productos_combos (
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  ID_PRODUCTO_COMBO VARCHAR(50) NOT NULL,
  CANTIDAD DOUBLE,
  PRECIO DOUBLE
);
ALTER TABLE pro_composiciones ADD COLUMN IF NOT EXISTS CANTIDAD DOUBLE;

-- The stock of a product at a branch: units in less units out of its active documents
-- (the same count as Tools.queryCentral.querystock).
DELIMITER //
CREATE FUNCTION IF NOT EXISTS obtenerStock(pIdSucursal INT, pIdProducto VARCHAR(50)) RETURNS DOUBLE
READS SQL DATA
BEGIN
  RETURN (SELECT IFNULL(SUM(CASE c.SUMA WHEN 'Si' THEN 1 ELSE -1 END *
                            CASE c.TIPO WHEN 'E' THEN a.UNIDADES_RECIBIDAS WHEN 'S' THEN -a.UNIDADES_VENDIDAS ELSE 0 END), 0)
          FROM far_operaciones_detalle a, far_operaciones b, far_tipo_operaciones c
          WHERE a.ID_OPERACION = b.ID_OPERACION AND b.ID_TIPO_OPERACION = c.ID_TIPO_OPERACION
          AND a.ID_PRODUCTO = pIdProducto AND a.ID_SUCURSAL = pIdSucursal
          AND b.ID_TIPO_DEVOLUCION = 1 AND b.ESTADO = 'A');
END //
DELIMITER ;

-- Each branch's stock of each product (the requisitions, shipments by sale and supplier orders read it).
CREATE VIEW far_inventarios_diarios AS SELECT s.ID_SUCURSAL, p.ID_PRODUCTO, obtenerStock(s.ID_SUCURSAL, p.ID_PRODUCTO) AS EXISTENCIAS,
  0 AS EN_PEDIDO, 0 AS EN_CONSIGNA FROM far_sucursales s, far_productos p;

-- Suppliers (Listas.ListaProveedoresGranContribuyente, the report ListaReporteProveedores).
ALTER TABLE far_proveedores ADD COLUMN IF NOT EXISTS GRAN_CONTRIBUYENTE VARCHAR(2) DEFAULT 'No',
  ADD COLUMN IF NOT EXISTS NIT VARCHAR(50),
  ADD COLUMN IF NOT EXISTS REGISTRO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS TELEFONO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS DIRECCION VARCHAR(300),
  ADD COLUMN IF NOT EXISTS ACTIVO CHAR(1) DEFAULT 'A';

-- The Listas pickers' catalogues. Where the code spells a table with a capital letter too, the
-- table is lowercase and a view bears the other spelling (table names are case-sensitive here).
CREATE TABLE Far_centros_costos (
  ID_CENTRO_COSTO INT NOT NULL PRIMARY KEY,
  NOMBRE_CENTRO_COSTO VARCHAR(200),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE VIEW Far_grupos AS SELECT * FROM far_grupos;
CREATE VIEW Far_zonas AS SELECT * FROM far_zonas;
CREATE TABLE IF NOT EXISTS far_secciones (
  ID_SECCION INT NOT NULL PRIMARY KEY,
  NOMBRE_SECCION VARCHAR(200),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE VIEW Far_secciones AS SELECT * FROM far_secciones;
CREATE TABLE IF NOT EXISTS far_subzonas (
  ID_SUBZONA INT NOT NULL PRIMARY KEY,
  ID_ZONA INT,
  NOMBRE_SUBZONA VARCHAR(200),
  ACTIVO CHAR(1) DEFAULT 'A'
);
CREATE VIEW Far_subzonas AS SELECT * FROM far_subzonas;
-- ListaProductosMateriaPrima names the units of measure in the singular.
CREATE VIEW pro_unidades_medida AS SELECT * FROM pro_unidades_medidas;

-- Quotes (Listas.ListaCotizaciones).
-- far_cotizaciones: defined above
ALTER TABLE far_cotizaciones ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS NUM_DOCUMENTO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS ID_CLIENTE BIGINT,
  ADD COLUMN IF NOT EXISTS NOMBRE_CLIENTE VARCHAR(200),
  ADD COLUMN IF NOT EXISTS TOTAL_CON_IVA DECIMAL(14,2),
  ADD COLUMN IF NOT EXISTS ESTADO CHAR(1) DEFAULT 'A';

-- Employees and their pension funds (Listas.ListaEmpleados, ListaEmpleadosAdmon); the branch
-- whose employees a branch may also pay (far_sucursales_calvitor_conf).
-- per_afps: defined above
ALTER TABLE per_afps ADD COLUMN IF NOT EXISTS NOMBRE_AFP VARCHAR(100),
  ADD COLUMN IF NOT EXISTS PORCENTAJE DOUBLE;
-- per_empleados_admon: defined above
ALTER TABLE per_empleados_admon ADD COLUMN IF NOT EXISTS NOMBRE_EMPLEADO VARCHAR(100),
  ADD COLUMN IF NOT EXISTS APELLIDOS_EMPLEADO VARCHAR(100),
  ADD COLUMN IF NOT EXISTS FECHA_INGRESO DATE,
  ADD COLUMN IF NOT EXISTS SALARIO DECIMAL(14,2),
  ADD COLUMN IF NOT EXISTS ID_AFP INT,
  ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS RETIRO_ANTICIPO_TODAS_SUCURSALES TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ACTIVO TINYINT(1) DEFAULT 1;
-- far_sucursales_calvitor_conf: defined above
ALTER TABLE far_sucursales_calvitor_conf ADD COLUMN IF NOT EXISTS ID_SUCURSAL_EMPLEADO INT;

-- Production costs of a shipment order (Listas.ListaProductosSalidaOrdenEnvioCostos).
CREATE TABLE IF NOT EXISTS pro_costos (
  ID_COSTO INT NOT NULL PRIMARY KEY,
  NOMBRE_COSTO VARCHAR(200)
);
CREATE TABLE PRO_OPERACIONES_COSTOS (
  ID_OPERACION BIGINT NOT NULL,
  ID_COSTO INT NOT NULL,
  CORRELATIVO INT NOT NULL,
  MONTO DOUBLE,
  COMENTARIO VARCHAR(500),
  PRIMARY KEY (ID_OPERACION, CORRELATIVO)
);

-- Promotions in force for a product at a branch (Listas.ListaPreciosEnPromocion): type 1 a
-- percentage off each price of the product, type 2 a discount from a minimum quantity.
CREATE TABLE IF NOT EXISTS far_productos_promociones_tipos (
  ID_TIPO_PROMOCION INT NOT NULL PRIMARY KEY
);
ALTER TABLE far_productos_promociones_tipos ADD COLUMN IF NOT EXISTS NOMBRE_TIPO_PROMOCION VARCHAR(100);
CREATE TABLE IF NOT EXISTS far_productos_promociones_validez (
  ID_PRODUCTO_PROMOCION_VALIDEZ INT NOT NULL PRIMARY KEY
);
ALTER TABLE far_productos_promociones_validez ADD COLUMN IF NOT EXISTS FECHA_INICIO DATE,
  ADD COLUMN IF NOT EXISTS FECHA_FIN DATE,
  ADD COLUMN IF NOT EXISTS HORA_INICIO TIME,
  ADD COLUMN IF NOT EXISTS HORA_FIN TIME;
CREATE TABLE IF NOT EXISTS far_productos_promociones (
  ID_PRODUCTO_PROMOCION INT NOT NULL PRIMARY KEY
);
ALTER TABLE far_productos_promociones ADD COLUMN IF NOT EXISTS CODIGO_PROMOCION VARCHAR(50),
  ADD COLUMN IF NOT EXISTS ID_TIPO_PROMOCION INT,
  ADD COLUMN IF NOT EXISTS DESCRIPCION_PROMOCION VARCHAR(300),
  ADD COLUMN IF NOT EXISTS ID_PRODUCTO_PROMOCION_VALIDEZ INT,
  ADD COLUMN IF NOT EXISTS PRIORIDAD INT,
  ADD COLUMN IF NOT EXISTS TIPO_DESCUENTO VARCHAR(20),
  ADD COLUMN IF NOT EXISTS ID_LISTADO_PRECIO INT,
  ADD COLUMN IF NOT EXISTS ESTADO CHAR(1) DEFAULT 'A';
CREATE TABLE IF NOT EXISTS far_productos_promociones_detalle (
  ID_PRODUCTO_PROMOCION INT NOT NULL,
  ID_PRODUCTO VARCHAR(50) NOT NULL
);
ALTER TABLE far_productos_promociones_detalle ADD COLUMN IF NOT EXISTS PORCENTAJE_DESCUENTO DOUBLE;
CREATE TABLE IF NOT EXISTS far_productos_promociones_sucursales (
  ID_PRODUCTO_PROMOCION INT NOT NULL,
  ID_SUCURSAL INT NOT NULL
);
CREATE TABLE IF NOT EXISTS far_productos_promociones_multicompra (
  ID_PRODUCTO_PROMOCION INT NOT NULL
);
ALTER TABLE far_productos_promociones_multicompra ADD COLUMN IF NOT EXISTS CANTIDAD_MINIMA DOUBLE,
  ADD COLUMN IF NOT EXISTS VALOR_DESCUENTO DOUBLE;
CREATE TABLE IF NOT EXISTS far_clientes_tipos_precios_detalle (
  ID_PRODUCTO VARCHAR(50) NOT NULL
);
ALTER TABLE far_clientes_tipos_precios_detalle ADD COLUMN IF NOT EXISTS PRECIO DOUBLE;




-- ------------------------------------------------------------------------------------------------
-- Company certificates, accounting configuration, money transfers and the promotions report (Contabilidad, Configuraciones.Gca, NorveVex)
-- ------------------------------------------------------------------------------------------------

-- Accounting (Contabilidad, Configuraciones.Gca), money transfers (NorveVex), the promotions report
-- (Reportes.ReportePromociones) and the bean of RalviLio.

-- The companies each user works with (Contabilidad.ConfiguracionCertificadoAcciones lists them).
CREATE TABLE aco_empresas_usuarios (
  ID_EMPRESA INT NOT NULL,
  ID_USUARIO VARCHAR(50) NOT NULL,
  PRIMARY KEY (ID_EMPRESA, ID_USUARIO)
);
INSERT INTO aco_empresas_usuarios (ID_EMPRESA, ID_USUARIO) VALUES (1, 'admin');

-- A company's share-certificate texts and minimums, one row per company (kept as typed).
CREATE TABLE aco_acciones_configuraciones (
  ID_EMPRESA INT NOT NULL PRIMARY KEY,
  ENCABEZADO_ACCIONES TEXT,
  REVERSO_CERTIFICACION_ACCIONES TEXT,
  CANTIDAD_MINIMA_ACCION VARCHAR(30),
  VALOR_MINIMO_ACCION VARCHAR(30)
);

-- The company's banks (Contabilidad.IngresarBanco).
CREATE TABLE aco_bancos (
  ID_BANCO INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_EMPRESA INT,
  NOMBRE_BANCO VARCHAR(100)
);

-- The accounts each product family posts to, per branch (Configuraciones.Gca.ConfiguracionesGcaIngresos
-- edits them; Ficheros.CatalogoFamiliasProductos deletes a family's rows).
CREATE TABLE IF NOT EXISTS far_productos_familias_contabilidad (
  ID_PRODUCTO_FAMILIA INT NOT NULL,
  ID_SUCURSAL INT NOT NULL,
  PRIMARY KEY (ID_PRODUCTO_FAMILIA, ID_SUCURSAL)
);
ALTER TABLE far_productos_familias_contabilidad
  ADD COLUMN IF NOT EXISTS ID_CUENTA_INGRESO VARCHAR(30),
  ADD COLUMN IF NOT EXISTS ID_CUENTA_COBRAR VARCHAR(30),
  ADD COLUMN IF NOT EXISTS ID_CUENTA_DESCUENTO_INGRESO VARCHAR(30),
  ADD COLUMN IF NOT EXISTS ID_CUENTA_COSTO_VENTAS VARCHAR(30),
  ADD COLUMN IF NOT EXISTS ID_CUENTA_INVENTARIO VARCHAR(30);

-- Products: expense items (left out of the accounting families) and the brand (the promotions report).
ALTER TABLE far_productos
  ADD COLUMN IF NOT EXISTS ES_GASTO VARCHAR(2) DEFAULT 'No',
  ADD COLUMN IF NOT EXISTS ID_MARCA INT;

-- Lines of the internal orders (RalviLio.beanRalviLio updates the units asked for).
-- far_obvevex_internas_detalle: defined above
ALTER TABLE far_obvevex_internas_detalle
  ADD COLUMN IF NOT EXISTS UNIDADES_VENDIDAS DECIMAL(20,6);




-- ------------------------------------------------------------------------------------------------
-- Electronic invoices (sv.com.wingssystems.svfe, Tools.DTETools, Herramientas, SolraLia)
-- ------------------------------------------------------------------------------------------------

-- Electronic invoices (DTE, sv.com.wingssystems.svfe and Tools.DTETools). The DTE configuration:
-- the issuer, the tax authority's addresses (here the local stand-in stubs servidores.ServidorHacienda
-- on port 8113; URL_CONSULTA_PUBLICA its public site, where anyone queries a document), its user, the certificate (a PKCS#12 keystore in base64 opened by PASSWORD_PRI,
-- whose subject names the NIT; load your own) and the templates of the mails, WhatsApp and SMS to
-- clients ($info is the document).
CREATE TABLE far_empresas_dte_config (
  ID_EMPRESA_DTE_CONFIG INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT,
  NIT VARCHAR(20),
  NRC VARCHAR(20),
  NOMBRE VARCHAR(200),
  NOMBRE_COMERCIAL VARCHAR(200),
  COD_ACTIVIDAD VARCHAR(10),
  DESC_ACTIVIDAD VARCHAR(200),
  TIPO_ESTABLECIMIENTO VARCHAR(2) DEFAULT '01',
  DEPARTAMENTO VARCHAR(2),
  MUNICIPIO VARCHAR(2),
  DIRECCION VARCHAR(300),
  TELEFONO VARCHAR(30),
  CORREO VARCHAR(100),
  COD_ESTABLE VARCHAR(4),
  COD_PUNTO_VENTA VARCHAR(4),
  AMBIENTE VARCHAR(2) DEFAULT '00',
  PASSWORD_PRI VARCHAR(100),
  ACTIVO TINYINT(1) DEFAULT 1,
  URL_AUTH VARCHAR(300),
  URL_RECEPCION_DTE VARCHAR(300),
  URL_RECEPCION_DTE_LOTE VARCHAR(300),
  URL_CONSULTA_DTE VARCHAR(300),
  URL_CONSULTA_DTE_LOTE VARCHAR(300),
  URL_CONSULTA_DTE_GET VARCHAR(300),
  URL_CONTINGENCIA VARCHAR(300),
  URL_ANULAR_DTE VARCHAR(300),
  URL_CONSULTA_PUBLICA VARCHAR(300),
  AUTH_USER VARCHAR(100),
  AUTH_PASS VARCHAR(100),
  TOKEN TEXT,
  CERTIFICADO MEDIUMTEXT,
  EMAIL_SUBJECT VARCHAR(300),
  EMAIL_BODY TEXT,
  WP_MSG_TEMPLATE TEXT,
  ENVIAR_JSON_WP TINYINT(1) DEFAULT 0,
  ENVIAR_DTE_SEPARADO_WP TINYINT(1) DEFAULT 0,
  TIPO_ALMACENAJE VARCHAR(10),
  URL_SMS VARCHAR(300),
  MENSAJE_SMS VARCHAR(300)
);
INSERT INTO far_empresas_dte_config (ID_EMPRESA_DTE_CONFIG, ID_EMPRESA, NIT, NRC, NOMBRE, NOMBRE_COMERCIAL, COD_ACTIVIDAD,
  DESC_ACTIVIDAD, DEPARTAMENTO, MUNICIPIO, DIRECCION, TELEFONO, CORREO, COD_ESTABLE, COD_PUNTO_VENTA, AMBIENTE, PASSWORD_PRI,
  URL_AUTH, URL_RECEPCION_DTE, URL_RECEPCION_DTE_LOTE, URL_CONSULTA_DTE, URL_CONSULTA_DTE_LOTE, URL_CONSULTA_DTE_GET,
  URL_CONTINGENCIA, URL_ANULAR_DTE, URL_CONSULTA_PUBLICA, AUTH_USER, AUTH_PASS, EMAIL_SUBJECT, EMAIL_BODY, WP_MSG_TEMPLATE, URL_SMS, MENSAJE_SMS)
VALUES (1, 1, '06140101001010', '1234567', 'EMPRESA EJEMPLO', 'EMPRESA EJEMPLO', '46900', 'VENTA AL POR MAYOR', '06', '14',
  'SAN SALVADOR', '22220000', 'facturacion@empresa.local', 'M001', 'P001', '00', '',
  'http://127.0.0.1:8113/seguridad/auth', 'http://127.0.0.1:8113/fesv/recepciondte', 'http://127.0.0.1:8113/fesv/recepcionlote/',
  'http://127.0.0.1:8113/fesv/recepcion/consultadte/', 'http://127.0.0.1:8113/fesv/recepcion/consultadtelote/',
  'http://127.0.0.1:8113/fesv/recepcion/consultadte/', 'http://127.0.0.1:8113/fesv/contingencia',
  'http://127.0.0.1:8113/fesv/anulardte', 'http://127.0.0.1:8113', '06140101001010', 'local',
  'Documento Tributario Electronico $info.tipoDocumento $info.numeroControl',
  '<p>Estimado(a) $info.nombreCliente:</p><p>Le enviamos su $info.tipoDocumento, codigo de generacion $info.codigoGeneracion, sello de recepcion $info.selloRecibido.</p>',
  'Estimado(a) $info.nombreCliente, le enviamos su $info.tipoDocumento $info.numeroControl.',
  'http://127.0.0.1:8114/sms?numero=$contacto&mensaje=$mensaje',
  'Su $info.tipoDocumento $info.numeroControl fue emitido. Codigo: $info.codigoGeneracion');

-- The WhatsApp API of the sends to clients (far_smtp_config row 2: SMTP is where documents go,
-- CORREO where text messages go, CONTRASENA its token); the local stand-in servidores.ServidorMensajes.
INSERT IGNORE INTO far_smtp_config (ID, SMTP, PUERTO, CORREO, CONTRASENA, P_SSL, P_TTLS, ALMACENAR)
VALUES (2, 'http://127.0.0.1:8114/messages/document', '8114', 'http://127.0.0.1:8114/messages/chat', 'token-local', 'No', 'No', 0);

-- The kinds of DTE: the name, the report of its printed form (/Tools/Reportes/<DOCUMENTO_DTE>.jasper,
-- or the compiled design in JASPER) and an optional background image (FONDO).
CREATE TABLE far_tipos_dte (
    TIPO_DTE VARCHAR(2) NOT NULL PRIMARY KEY,
    NOMBRE_DTE VARCHAR(100),
    DOCUMENTO_DTE VARCHAR(100),
    JASPER LONGBLOB,
    FONDO LONGBLOB,
    ID_TIPO_OPERACION INT
);
INSERT INTO far_tipos_dte (TIPO_DTE, NOMBRE_DTE, DOCUMENTO_DTE) VALUES
  ('01', 'Factura', 'DocumentoDTE'), ('03', 'Comprobante de Credito Fiscal', 'DocumentoDTE'),
  ('05', 'Nota de Credito', 'DocumentoDTE'), ('06', 'Nota de Debito', 'DocumentoDTE'),
  ('07', 'Comprobante de Retencion', 'comprobanteRetencionDTE'), ('11', 'Factura de Exportacion', 'DocumentoDTE'),
  ('14', 'Factura de Sujeto Excluido', 'DocumentoDTE');
ALTER TABLE far_tipo_operaciones ADD COLUMN IF NOT EXISTS TIPO_DTE VARCHAR(2);
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES)
VALUES (202, 'Sujetos Excluidos', 'E', 'Si', 'SE', 'C');
UPDATE far_tipo_operaciones SET TIPO_DTE = '14' WHERE ID_TIPO_OPERACION IN (202, 47);

-- A DTE table per kind of document (its JSON, numbers, seal and state), its annulments, and the log
-- of the tax authority's answers.
CREATE TABLE far_operaciones_dte (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  TIPO_DTE VARCHAR(2),
  CODIGO_GENERACION VARCHAR(36),
  NUMERO_CONTROL VARCHAR(31),
  ANIO INT,
  DTE_JSON LONGTEXT,
  FECHA_INGRESO DATETIME,
  SELLO_RECIBIDO VARCHAR(40),
  FECHA_PROCESAMIENTO VARCHAR(30),
  ESTADO VARCHAR(20),
  OBSERVACIONES TEXT,
  ID_CONTINGENCIA INT
);
CREATE TABLE far_operaciones_dte_anulaciones (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  CODIGO_GENERACION VARCHAR(36),
  ANULACION_JSON LONGTEXT,
  MOTIVO_ANULACION VARCHAR(250),
  NUM_DOC_RESPONSABLE VARCHAR(20),
  ID_USUARIO VARCHAR(30),
  FECHA_INGRESO DATETIME,
  SELLO_RECIBIDO VARCHAR(40),
  FECHA_PROCESAMIENTO VARCHAR(30),
  ESTADO VARCHAR(20),
  OBSERVACIONES TEXT
);
CREATE TABLE far_operaciones_dte_gastos_oficina (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  TIPO_DTE VARCHAR(2),
  CODIGO_GENERACION VARCHAR(36),
  NUMERO_CONTROL VARCHAR(31),
  ANIO INT,
  DTE_JSON LONGTEXT,
  FECHA_INGRESO DATETIME,
  SELLO_RECIBIDO VARCHAR(40),
  FECHA_PROCESAMIENTO VARCHAR(30),
  ESTADO VARCHAR(20),
  OBSERVACIONES TEXT,
  ID_CONTINGENCIA INT
);
CREATE TABLE far_operaciones_dte_gastos_oficina_anulaciones (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  CODIGO_GENERACION VARCHAR(36),
  ANULACION_JSON LONGTEXT,
  MOTIVO_ANULACION VARCHAR(250),
  NUM_DOC_RESPONSABLE VARCHAR(20),
  ID_USUARIO VARCHAR(30),
  FECHA_INGRESO DATETIME,
  SELLO_RECIBIDO VARCHAR(40),
  FECHA_PROCESAMIENTO VARCHAR(30),
  ESTADO VARCHAR(20),
  OBSERVACIONES TEXT
);
CREATE TABLE far_comprobantes_retencion_dte (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  TIPO_DTE VARCHAR(2),
  CODIGO_GENERACION VARCHAR(36),
  NUMERO_CONTROL VARCHAR(31),
  ANIO INT,
  DTE_JSON LONGTEXT,
  FECHA_INGRESO DATETIME,
  SELLO_RECIBIDO VARCHAR(40),
  FECHA_PROCESAMIENTO VARCHAR(30),
  ESTADO VARCHAR(20),
  OBSERVACIONES TEXT,
  ID_CONTINGENCIA INT
);
CREATE TABLE far_comprobantes_retencion_dte_anulaciones (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  CODIGO_GENERACION VARCHAR(36),
  ANULACION_JSON LONGTEXT,
  MOTIVO_ANULACION VARCHAR(250),
  NUM_DOC_RESPONSABLE VARCHAR(20),
  ID_USUARIO VARCHAR(30),
  FECHA_INGRESO DATETIME,
  SELLO_RECIBIDO VARCHAR(40),
  FECHA_PROCESAMIENTO VARCHAR(30),
  ESTADO VARCHAR(20),
  OBSERVACIONES TEXT
);
CREATE TABLE far_operaciones_dte_envios_hacienda (
  ID_ENVIO_HACIENDA INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT NOT NULL,
  EVENTO VARCHAR(20),
  ID_ENVIO INT,
  FECHA_ENVIO DATETIME(6),
  ESTADO VARCHAR(20),
  SELLO_RECIBIDO VARCHAR(40),
  OBSERVACIONES TEXT,
  RESPUESTA_JSON LONGTEXT,
  KEY (ID_OPERACION)
);
CREATE TABLE far_operaciones_dte_envios_hacienda_gastos_oficina (
  ID_ENVIO_HACIENDA INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT NOT NULL,
  EVENTO VARCHAR(20),
  ID_ENVIO INT,
  FECHA_ENVIO DATETIME(6),
  ESTADO VARCHAR(20),
  SELLO_RECIBIDO VARCHAR(40),
  OBSERVACIONES TEXT,
  RESPUESTA_JSON LONGTEXT,
  KEY (ID_OPERACION)
);
CREATE TABLE far_comprobantes_retencion_dte_envios_hacienda (
  ID_ENVIO_HACIENDA INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT NOT NULL,
  EVENTO VARCHAR(20),
  ID_ENVIO INT,
  FECHA_ENVIO DATETIME(6),
  ESTADO VARCHAR(20),
  SELLO_RECIBIDO VARCHAR(40),
  OBSERVACIONES TEXT,
  RESPUESTA_JSON LONGTEXT,
  KEY (ID_OPERACION)
);

-- Contingency events and the lot of the documents issued during each (far_operaciones_dte.ID_CONTINGENCIA).
CREATE TABLE far_dte_contingencias (
  ID_CONTINGENCIA INT NOT NULL PRIMARY KEY,
  CONTINGENCIA_JSON LONGTEXT,
  FECHA_ENVIO DATETIME,
  SELLO_RECIBIDO VARCHAR(40),
  FECHA_PROCESAMIENTO VARCHAR(30),
  ESTADO VARCHAR(20),
  OBSERVACIONES TEXT,
  CODIGO_LOTE VARCHAR(40),
  ESTADO_LOTE VARCHAR(20),
  RESPUESTA_LOTE LONGTEXT
);

-- Changes of seals made by hand (Herramientas.MovimientosDTEModificar).
CREATE TABLE far_operaciones_dte_modificaciones_log (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT,
  ID_USUARIO VARCHAR(30),
  ACCION VARCHAR(200),
  TIPO_OPERACION VARCHAR(5),
  FECHA TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- How a DTE reaches its client: the kinds of send (1 WhatsApp, 2 mail, 3 the printed ticket's QR,
-- nothing sent; 4 SMS), the contacts of clients and suppliers, and the sends of each document.
CREATE TABLE far_tipos_envios_dte (
    ID_TIPO_ENVIO_DTE INT NOT NULL PRIMARY KEY,
    NOMBRE_TIPO_ENVIO_DTE VARCHAR(100),
    ACTIVO CHAR(1) DEFAULT 'A'
);
INSERT INTO far_tipos_envios_dte VALUES (1, 'WhatsApp', 'A'), (2, 'Correo Electronico', 'A'), (3, 'Ticket QR', 'A'), (4, 'SMS', 'A');
CREATE TABLE far_clientes_tipos_envios_dte (
    ID_CLIENTE_TIPO_ENVIO_DTE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ID_CLIENTE INT NOT NULL,
    ID_TIPO_ENVIO INT,
    ENVIO_A VARCHAR(200),
    NOMBRE_CONTACTO VARCHAR(100),
    CARGO_PUESTO_LAB VARCHAR(100),
    KEY (ID_CLIENTE)
);
CREATE TABLE far_proveedores_tipos_envios_dte (
    ID_PROVEEDOR_TIPO_ENVIO_DTE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ID_PROVEEDOR INT NOT NULL,
    ID_TIPO_ENVIO INT,
    ENVIO_A VARCHAR(200),
    NOMBRE_CONTACTO VARCHAR(100),
    CARGO_PUESTO_LAB VARCHAR(100),
    KEY (ID_PROVEEDOR)
);
CREATE TABLE far_operaciones_envios_dte (
  ID_OPERACION_ENVIO_DTE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT NOT NULL,
  ID_TIPO_ENVIO_DTE INT,
  DATO VARCHAR(200),
  NOMBRE_CONTACTO VARCHAR(100),
  CARGO_PUESTO_LAB VARCHAR(100),
  ENVIADO TINYINT(1) NOT NULL DEFAULT 0,
  FECHA_PRIMER_ENVIO DATETIME,
  FECHA_ULTIMO_ENVIO DATETIME,
  ERROR TEXT,
  KEY (ID_OPERACION)
);
CREATE TABLE far_comprobantes_retencion_envios_dte (
  ID_OPERACION_ENVIO_DTE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT NOT NULL,
  ID_TIPO_ENVIO_DTE INT,
  DATO VARCHAR(200),
  NOMBRE_CONTACTO VARCHAR(100),
  CARGO_PUESTO_LAB VARCHAR(100),
  ENVIADO TINYINT(1) NOT NULL DEFAULT 0,
  FECHA_PRIMER_ENVIO DATETIME,
  FECHA_ULTIMO_ENVIO DATETIME,
  ERROR TEXT,
  KEY (ID_OPERACION)
);

-- Withholding vouchers (SolraLia) and the purchases each holds.
CREATE TABLE far_comprobantes_retencion (
  ID_COMPROBANTE INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  FECHA DATE,
  NUM_DOCUMENTO VARCHAR(50),
  ID_PROVEEDOR INT,
  TOTAL_GRAVADO DECIMAL(18,2) DEFAULT 0,
  TOTAL_RETENCION DECIMAL(18,2) DEFAULT 0,
  ESTADO CHAR(1) DEFAULT 'A',
  ID_USUARIO VARCHAR(30),
  FECHA_CREACION DATETIME
);
CREATE TABLE far_comprobantes_retencion_detalle (
  ID_COMPROBANTE INT NOT NULL,
  ID_OPERACION INT NOT NULL,
  MONTO_GRAVADO DECIMAL(18,2) DEFAULT 0,
  MONTO_RETENCION DECIMAL(18,2) DEFAULT 0,
  PRIMARY KEY (ID_COMPROBANTE, ID_OPERACION)
);
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ID_COMPROBANTE INT DEFAULT 0;
ALTER TABLE far_proveedores ADD COLUMN IF NOT EXISTS CREDITO_FISCAL VARCHAR(50),
  ADD COLUMN IF NOT EXISTS DUI VARCHAR(50),
  ADD COLUMN IF NOT EXISTS GIRO VARCHAR(200),
  ADD COLUMN IF NOT EXISTS TELEFONO1 VARCHAR(50),
  ADD COLUMN IF NOT EXISTS EMAIL VARCHAR(200);
-- The vouchers withhold the company's PORCENTAJE_RETENCION (a fraction); 1 % where none is set.
UPDATE aco_empresas SET PORCENTAJE_RETENCION = 0.01 WHERE PORCENTAJE_RETENCION IS NULL;




-- ------------------------------------------------------------------------------------------------
-- The products catalogue (Ficheros)
-- ------------------------------------------------------------------------------------------------

-- The products catalogue (CatalogoProductos, IngresarProducto and their tables per tab), the
-- catalogue screens of Ficheros and Ficheros.Productos (conversions, combos).

-- far_productos: the product file's columns (prices' margins, taxes, e-commerce, images, the
-- optics' graduations, the Ventura and expense classifications); IMAGEN holds the picture itself.
ALTER TABLE far_productos MODIFY COLUMN IMAGEN LONGBLOB NULL,
  ADD COLUMN IF NOT EXISTS PORCENTAJE_1 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PORCENTAJE_2 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PORCENTAJE_3 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PORCENTAJE_4 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PORCENTAJE_5 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ISR DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS FOVIAL DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS COTRANS DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS FOSALUD DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS APLICA_CESC VARCHAR(2) DEFAULT 'No',
  ADD COLUMN IF NOT EXISTS APLICA_MANTENIMIENTO TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS VENTA_PISTA TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ID_PORCENTAJE_IVA INT DEFAULT 1,
  ADD COLUMN IF NOT EXISTS ID_CATEGORIA_BIEN INT,
  ADD COLUMN IF NOT EXISTS ID_REFERENCIA_LIBRO INT,
  ADD COLUMN IF NOT EXISTS ID_USUARIO_CREACION VARCHAR(50),
  ADD COLUMN IF NOT EXISTS IMAGEN_EXT VARCHAR(10),
  ADD COLUMN IF NOT EXISTS MOSTRAR_ECOMMERCE TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS MOSTRAR_ECOMMERCE_PRECIO TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS DESCRIPCION_SEO TEXT,
  ADD COLUMN IF NOT EXISTS KEYWORDS_SEO VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ROBOTS_SEO VARCHAR(200),
  ADD COLUMN IF NOT EXISTS URL_VIDEO VARCHAR(500),
  ADD COLUMN IF NOT EXISTS TAGS_BUSQUEDA TEXT,
  ADD COLUMN IF NOT EXISTS URL_AMIGABLE VARCHAR(300),
  ADD COLUMN IF NOT EXISTS NOMBRE_PRODUCTO_WEB VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ID_MODELO INT,
  ADD COLUMN IF NOT EXISTS ID_COLOR INT,
  ADD COLUMN IF NOT EXISTS ID_MEDIDA INT,
  ADD COLUMN IF NOT EXISTS ID_CARACTERISTICA INT,
  ADD COLUMN IF NOT EXISTS N_SERIE VARCHAR(2) DEFAULT 'No',
  ADD COLUMN IF NOT EXISTS ID_TIPO_GASTO INT,
  ADD COLUMN IF NOT EXISTS ID_CLASIFICACION INT,
  ADD COLUMN IF NOT EXISTS ID_SECTOR INT,
  ADD COLUMN IF NOT EXISTS COMBUSTIBLE INT DEFAULT 0;

-- The tabs' tables per branch: the extra percentages and the locations are upserted per product
-- and branch, by rows that name no id of their own.
ALTER TABLE far_productos_porcentajes_extras MODIFY COLUMN ID_PRODUCTO_PORCENTAJE_EXTRA INT NOT NULL DEFAULT 0;
ALTER TABLE far_productos_ubicacion ADD COLUMN IF NOT EXISTS USUARIO_CREACION VARCHAR(50),
  ADD COLUMN IF NOT EXISTS USUARIO_MODIFICACION VARCHAR(50),
  ADD COLUMN IF NOT EXISTS FECHA_MODIFICACION DATETIME;
-- The imports give each product a row per branch with its minimum, maximum, stock and reserved
-- units (the last two in that order).
ALTER TABLE far_productos_minimos_maximos ADD COLUMN IF NOT EXISTS EXISTENCIAS DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS RESERVADAS DOUBLE DEFAULT 0;
ALTER TABLE far_sucursales_caja_chica ADD COLUMN IF NOT EXISTS ACTIVO VARCHAR(1) DEFAULT 'A';

-- The product groups are the rows of far_productos_familias that belong to no group (each names
-- its category): IngresarGrupo writes them there, the families' catalogue leaves them out, and the
-- groups' readers (far_grupos, Far_grupos) see them through this view.
DROP VIEW IF EXISTS Far_grupos;
DROP TABLE IF EXISTS far_grupos;
CREATE VIEW far_grupos AS
  SELECT ID_PRODUCTO_FAMILIA AS ID_GRUPO, NOMBRE_PRODUCTO_FAMILIA AS NOMBRE_GRUPO, ID_PRODUCTO_CATEGORIA, ES_GASTO, ACTIVO
  FROM far_productos_familias WHERE ID_GRUPO IS NULL;
CREATE VIEW Far_grupos AS
  SELECT ID_PRODUCTO_FAMILIA AS ID_GRUPO, NOMBRE_PRODUCTO_FAMILIA AS NOMBRE_GRUPO, ID_PRODUCTO_CATEGORIA, ES_GASTO, ACTIVO
  FROM far_productos_familias WHERE ID_GRUPO IS NULL;

-- Whether a branch's product file shows the Graduaciones tab (GeneralTools.tabGraduaciones).
ALTER TABLE far_sucursales ADD COLUMN IF NOT EXISTS TAB_GRADUACIONES VARCHAR(2) NOT NULL DEFAULT 'No';

-- The products of a combo, each with its quantity and its five prices.
ALTER TABLE far_productos_combos ADD COLUMN IF NOT EXISTS ID_COMBO INT NOT NULL DEFAULT 0 FIRST,
  ADD COLUMN IF NOT EXISTS PRECIO2 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PRECIO3 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PRECIO4 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PRECIO5 DOUBLE DEFAULT 0;

-- The further images of a product (CatalogoProductos_TableImagenes), in their order.
CREATE TABLE far_productos_imagenes (
  ID_PRODUCTO_IMAGEN INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_PRODUCTO VARCHAR(50),
  IMAGEN LONGBLOB,
  OTRO VARCHAR(100),
  EXTENSION VARCHAR(10),
  ORDEN INT DEFAULT 0,
  ID_USUARIO_CREA VARCHAR(50),
  FECHA_CREA DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- Sanitary registration of a product per country (one row per pair: the tab upserts it).
CREATE TABLE far_productos_registros (
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  ID_PAIS INT NOT NULL,
  REGISTRO_SANITARIO VARCHAR(100),
  PRIMARY KEY (ID_PRODUCTO, ID_PAIS)
);

-- Attributes a product may carry; TIPO_ATRIBUTO: F date, T text, N number, C list of VALORES.
CREATE TABLE far_productos_tipos_atributos (
  ID_PRODUCTO_TIPO_ATRIBUTO INT NOT NULL PRIMARY KEY,
  NOMBRE_ATRIBUTO VARCHAR(100),
  VALORES VARCHAR(500),
  OBLIGATORIO TINYINT(1) DEFAULT 0,
  TIPO_ATRIBUTO VARCHAR(1) DEFAULT 'T',
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_productos_tipos_atributos_det (
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  ID_PRODUCTO_TIPO_ATRIBUTO INT NOT NULL,
  VALOR_ATRIBUTO VARCHAR(500),
  PRIMARY KEY (ID_PRODUCTO, ID_PRODUCTO_TIPO_ATRIBUTO)
);

-- The categories a branch's warehouse works (CatalogoSucursales_CategoriasWms).
CREATE TABLE far_sucursales_productos_categorias (
    ID_SUCURSAL INT NOT NULL,
    ID_PRODUCTO_CATEGORIA INT NOT NULL,
    SELECCION TINYINT(1) DEFAULT 0,
    PRIMARY KEY (ID_SUCURSAL, ID_PRODUCTO_CATEGORIA)
);

-- Product features of the Ventura catalogue: models (of a brand), colours, sizes, characteristics.
CREATE TABLE far_modelos (
  ID_MODELO INT NOT NULL PRIMARY KEY,
  NOMBRE_MODELO VARCHAR(100),
  ID_MARCA INT,
  `AÑO` VARCHAR(10),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_colores (
  ID_COLOR INT NOT NULL PRIMARY KEY,
  NOMBRE_COLOR VARCHAR(100),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_medidas (
  ID_MEDIDA INT NOT NULL PRIMARY KEY,
  NOMBRE_MEDIDA VARCHAR(100),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_caracteristicas (
  ID_CARACTERISTICA INT NOT NULL PRIMARY KEY,
  NOMBRE_CARACTERISTICA VARCHAR(100),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Expense products' classifications (CatalogoProductosGastos).
CREATE TABLE far_tipo_gasto_costo (
  ID_TIPO_GASTO INT NOT NULL PRIMARY KEY,
  DESCRIPCION VARCHAR(100),
  ESTADO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_clasificacion (
  ID_CLASIFICACION INT NOT NULL PRIMARY KEY,
  DESCRIPCION VARCHAR(100),
  ESTADO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_sectores (
  ID_SECTOR INT NOT NULL PRIMARY KEY,
  DESCRIPCION VARCHAR(100),
  ESTADO VARCHAR(1) DEFAULT 'A'
);

-- Kinds of expense and of income (CatalogoGastos, IngresarGasto, IngresarIngreso).
CREATE TABLE far_gastos_tipos (
  ID_TIPO_GASTO INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_GASTO VARCHAR(100),
  ID_PORCENTAJE_IVA INT DEFAULT 1,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_ingresos_tipos (
  ID_TIPO_INGRESO INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_INGRESO VARCHAR(100),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Small catalogues: economic activities, incoterms, work-order states, requesting units,
-- transport ways and companies, city zones, producers, salesmen.
CREATE TABLE far_giros_economicos (
    ID_GIRO INT NOT NULL PRIMARY KEY,
    DESCRIPCION VARCHAR(200),
    ESTADO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_incoterms (
  ID_INCOTERMS INT NOT NULL PRIMARY KEY,
  NOMBRE_INCOTERMS VARCHAR(100),
  ESTADO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_ordenes_trabajo_estados_procesos (
  ID_ORDENES_ESTADO INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  NOMBRE_ESTADO VARCHAR(100),
  ESTADO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_unidades_solicitantes (
  ID_UNIDAD INT NOT NULL PRIMARY KEY,
  NOMBRE_UNIDAD VARCHAR(100),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_vias_transporte (
  ID_VIA_TRANSPORTE INT NOT NULL PRIMARY KEY,
  NOMBRE_VIA_TRANSPORTE VARCHAR(100),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_empresas_transporte (
  ID_EMPRESA_TRANSPORTE INT NOT NULL PRIMARY KEY,
  NOMBRE_EMPRESA_TRANSPORTE VARCHAR(150),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_zonas_ciudades (
  ID_ZONA INT NOT NULL PRIMARY KEY,
  NOMBRE_ZONA VARCHAR(100),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
ALTER TABLE far_departamentos_ciudades ADD COLUMN IF NOT EXISTS ID_ZONA INT;
CREATE TABLE far_productores (
  ID_PRODUCTOR INT NOT NULL PRIMARY KEY,
  NOMBRE_PRODUCTOR VARCHAR(150),
  DIRECCION VARCHAR(300),
  GERENTE_GENERAL VARCHAR(150),
  SUPERVISOR_VENDEDORES VARCHAR(150),
  SECRETARIA VARCHAR(150),
  TELEFONO1 VARCHAR(30),
  TELEFONO2 VARCHAR(30),
  FAX VARCHAR(30),
  EMAIL VARCHAR(150),
  VISITADOR1 VARCHAR(150),
  CELULAR1 VARCHAR(30),
  VISITADOR2 VARCHAR(150),
  CELULAR2 VARCHAR(30),
  CREDITO_FISCAL VARCHAR(50),
  ACTIVO VARCHAR(1) DEFAULT 'A'
);
CREATE TABLE far_vendedores (
  ID_VENDEDOR INT NOT NULL PRIMARY KEY,
  NOMBRE_VENDEDOR VARCHAR(150),
  DIRECCION VARCHAR(300),
  TELEFONO VARCHAR(30),
  CELULAR VARCHAR(30),
  MUNICIPIO VARCHAR(100),
  DEPARTAMENTO VARCHAR(100),
  DUI VARCHAR(20),
  OTROS_DATOS VARCHAR(300),
  COMISION DOUBLE DEFAULT 0,
  ACTIVO VARCHAR(1) DEFAULT 'A'
);

-- Import costs (retaceos) and their groups; the screens spell the table in three ways.
CREATE TABLE far_retaceos_grupos (
  ID_RETACEO_GRUPO INT NOT NULL PRIMARY KEY,
  NOMBRE_GRUPO VARCHAR(100)
);
ALTER TABLE far_retaceos ADD COLUMN IF NOT EXISTS ID_RETACEO_GRUPO INT,
  ADD COLUMN IF NOT EXISTS APLICA_PARA_DAI VARCHAR(2) DEFAULT 'No',
  ADD COLUMN IF NOT EXISTS ASOCIAR_GASTO_OFICINA VARCHAR(2) DEFAULT 'No';
CREATE VIEW FAR_RETACEOS AS SELECT * FROM far_retaceos;
CREATE VIEW FAR_retaceos AS SELECT * FROM far_retaceos;

-- Kinds of indirect operations of production.
CREATE TABLE far_tipo_operacion_indirecta (
    ID_OPERACION_INDIRECTAS INT NOT NULL PRIMARY KEY,
    CODIGO_OPERACION VARCHAR(20),
    DESCRIPCION VARCHAR(150),
    ESTADO VARCHAR(1) DEFAULT 'A'
);

-- The company file (CatalogoEmpresas); far_empresas is the same table under the name some
-- screens use.
ALTER TABLE aco_empresas ADD COLUMN IF NOT EXISTS REGISTRO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS REPRESENTANTE_LEGAL VARCHAR(150),
  ADD COLUMN IF NOT EXISTS AUDITOR_EXTERNO VARCHAR(150),
  ADD COLUMN IF NOT EXISTS DEPARTAMENTO VARCHAR(100),
  ADD COLUMN IF NOT EXISTS PERSONA_JURIDICA VARCHAR(2),
  ADD COLUMN IF NOT EXISTS PORCENTAJE_BIENES DECIMAL(10,4),
  ADD COLUMN IF NOT EXISTS CANTIDAD_ACCIONES INT DEFAULT 0,
  ADD COLUMN IF NOT EXISTS VALOR_ACCIONES DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CONTADOR VARCHAR(150),
  ADD COLUMN IF NOT EXISTS GIRO VARCHAR(200),
  ADD COLUMN IF NOT EXISTS ID_GIRO INT,
  ADD COLUMN IF NOT EXISTS NIT VARCHAR(30),
  ADD COLUMN IF NOT EXISTS GRAN_CONTRIBUYENTE VARCHAR(2) DEFAULT 'No';
CREATE VIEW far_empresas AS SELECT * FROM aco_empresas;

-- Pictures and friendly URLs of the catalogues of categories, groups, families and brands.
ALTER TABLE far_productos_categorias ADD COLUMN IF NOT EXISTS CODIGO_NEGOCIO VARCHAR(20),
  ADD COLUMN IF NOT EXISTS MOSTRAR_ECOMMERCE TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS DESCRIPCION_SEO TEXT,
  ADD COLUMN IF NOT EXISTS KEYWORDS_SEO VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ROBOTS_SEO VARCHAR(200),
  ADD COLUMN IF NOT EXISTS IMAGEN LONGBLOB,
  ADD COLUMN IF NOT EXISTS IMAGEN_GRANDE LONGBLOB,
  ADD COLUMN IF NOT EXISTS IMAGEN_EXT VARCHAR(10),
  ADD COLUMN IF NOT EXISTS URL_AMIGABLE VARCHAR(300);
ALTER TABLE far_productos_familias ADD COLUMN IF NOT EXISTS CODIGO VARCHAR(20),
  ADD COLUMN IF NOT EXISTS PORCENTAJE_ADVALOREM DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS MOSTRAR_ECOMMERCE TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS DESCRIPCION_SEO TEXT,
  ADD COLUMN IF NOT EXISTS KEYWORDS_SEO VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ROBOTS_SEO VARCHAR(200),
  ADD COLUMN IF NOT EXISTS IMAGEN LONGBLOB,
  ADD COLUMN IF NOT EXISTS IMAGEN_GRANDE LONGBLOB,
  ADD COLUMN IF NOT EXISTS IMAGEN_EXT VARCHAR(10),
  ADD COLUMN IF NOT EXISTS URL_AMIGABLE VARCHAR(300);
ALTER TABLE far_marcas ADD COLUMN IF NOT EXISTS MOSTRAR_ECOMMERCE TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS DESCRIPCION_SEO TEXT,
  ADD COLUMN IF NOT EXISTS KEYWORDS_SEO VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ROBOTS_SEO VARCHAR(200),
  ADD COLUMN IF NOT EXISTS IMAGEN LONGBLOB,
  ADD COLUMN IF NOT EXISTS IMAGEN_GRANDE LONGBLOB,
  ADD COLUMN IF NOT EXISTS IMAGEN_EXT VARCHAR(10),
  ADD COLUMN IF NOT EXISTS URL_AMIGABLE VARCHAR(300);

ALTER TABLE aco_centros_costo ADD COLUMN IF NOT EXISTS ID_EMPRESA INT DEFAULT 1,
  ADD COLUMN IF NOT EXISTS ES_GLOBAL TINYINT(1) DEFAULT 0;
ALTER TABLE far_paises ADD COLUMN IF NOT EXISTS CODIGO VARCHAR(10);
ALTER TABLE far_productos_ubicaciones_tipos ADD COLUMN IF NOT EXISTS ESTADO VARCHAR(1) DEFAULT 'A';
ALTER TABLE far_puerto_destino ADD COLUMN IF NOT EXISTS ACTIVO VARCHAR(1) DEFAULT 'A';

-- Machinery factor kinds (production machines' factors).
CREATE TABLE pro_maquinas_factores_tipos (
  ID_FACTOR_TIPO INT NOT NULL PRIMARY KEY,
  NOMBRE_FACTOR_TIPO VARCHAR(100),
  ESTADO VARCHAR(1) DEFAULT 'A'
);

-- Formulas and work-order services are inserted without an id of their own.
ALTER TABLE pro_formulas MODIFY COLUMN ID_FORMULA INT NOT NULL AUTO_INCREMENT;
ALTER TABLE far_ordenes_trabajo_tipo_servicios MODIFY COLUMN ID_TIPO_SERVICIO INT NOT NULL AUTO_INCREMENT;

-- A new product asks for its units (the spreadsheet import gives every product unit 1, "Unidad"),
-- its category of goods and its book reference (form F983): one of each to start with.
INSERT INTO pro_unidades_medidas (ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA, ESTADO, ABREVIATURA_UNIDAD_MEDIDA) VALUES (1, 'Unidad', 'A', 'UND')
  ON DUPLICATE KEY UPDATE ID_UNIDAD_MEDIDA = ID_UNIDAD_MEDIDA;
INSERT INTO far_f983_categorias_bienes (ID_CATEGORIA_BIEN, NOMBRE_CATEGORIA_BIEN, CODIGO_F983, ACTIVO) VALUES (1, 'Mercaderia', '1', 'A')
  ON DUPLICATE KEY UPDATE ID_CATEGORIA_BIEN = ID_CATEGORIA_BIEN;
INSERT INTO far_f983_referencias_libros (ID_REFERENCIA_LIBRO, NOMBRE_REFERENCIA_LIBRO, CODIGO_F983, ACTIVO) VALUES (1, 'Compras', '1', 'A')
  ON DUPLICATE KEY UPDATE ID_REFERENCIA_LIBRO = ID_REFERENCIA_LIBRO;

-- A new import cost names its group.
INSERT INTO far_retaceos_grupos (ID_RETACEO_GRUPO, NOMBRE_GRUPO) VALUES (1, 'Gastos de Importacion')
  ON DUPLICATE KEY UPDATE ID_RETACEO_GRUPO = ID_RETACEO_GRUPO;

-- A friendly URL from a product's or catalogue's name: lower case, letters and digits, words
-- joined by '-'.
DELIMITER //
CREATE FUNCTION IF NOT EXISTS convertirUrlAmigable(texto VARCHAR(500)) RETURNS VARCHAR(500)
DETERMINISTIC
BEGIN
  DECLARE salida VARCHAR(500) DEFAULT '';
  DECLARE i INT DEFAULT 1;
  DECLARE c CHAR(1);
  SET texto = LOWER(TRIM(IFNULL(texto, '')));
  WHILE i <= CHAR_LENGTH(texto) DO
    SET c = SUBSTRING(texto, i, 1);
    IF c REGEXP '^[a-z0-9]$' THEN
      SET salida = CONCAT(salida, c);
    ELSEIF salida <> '' AND RIGHT(salida, 1) <> '-' THEN
      SET salida = CONCAT(salida, '-');
    END IF;
    SET i = i + 1;
  END WHILE;
  RETURN TRIM(BOTH '-' FROM salida);
END//

-- The code of a new product where the codes are not typed (CODIGO_PRODUCTOS_MANUALES 0,
-- IngresarProducto): its family's code followed by the next free number of four digits.
CREATE FUNCTION IF NOT EXISTS obtenerCodigoProducto(pIdFamilia INT) RETURNS VARCHAR(50)
READS SQL DATA
BEGIN
  DECLARE prefijo VARCHAR(20) DEFAULT '';
  DECLARE n INT;
  SELECT IFNULL(MAX(CODIGO), '') INTO prefijo FROM far_productos_familias WHERE ID_PRODUCTO_FAMILIA = pIdFamilia;
  SELECT COUNT(*) + 1 INTO n FROM far_productos WHERE ID_PRODUCTO_FAMILIA = pIdFamilia;
  WHILE EXISTS (SELECT 1 FROM far_productos WHERE ID_PRODUCTO = CONCAT(prefijo, LPAD(n, 4, '0'))) DO
    SET n = n + 1;
  END WHILE;
  RETURN CONCAT(prefijo, LPAD(n, 4, '0'));
END//

-- Gives a product a new code, in the product file and in every table that names it.
CREATE PROCEDURE PRODUCTOS_CAMBIO_CODIGO(IN pNuevo VARCHAR(50), IN pActual VARCHAR(50), IN pUsuario VARCHAR(50))
BEGIN
  IF EXISTS (SELECT 1 FROM far_productos WHERE ID_PRODUCTO = pNuevo) THEN
    SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'El codigo del producto ya existe.';
  END IF;
  UPDATE far_productos SET ID_PRODUCTO = pNuevo, ID_USUARIO_MOD = pUsuario, FECHA_MOD = CURRENT_TIMESTAMP WHERE ID_PRODUCTO = pActual;
  UPDATE far_operaciones_detalle SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_minimos_maximos SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_porcentajes_extras SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_proveedores SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_clientes SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_combos SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_combos SET ID_PRODUCTO_COMBO = pNuevo WHERE ID_PRODUCTO_COMBO = pActual;
  UPDATE far_productos_conversiones SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_ubicacion SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_imagenes SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_registros SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_productos_tipos_atributos_det SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
  UPDATE far_codigos_barra SET ID_PRODUCTO = pNuevo WHERE ID_PRODUCTO = pActual;
END//
DELIMITER ;


-- ------------------------------------------------------------------------------------------------
-- Clients, suppliers, price lists and configuration (Ficheros, Configuraciones, Listados)
-- ------------------------------------------------------------------------------------------------

-- Clients and suppliers (Ficheros: IngresarCliente, CatalogoClientes, CatalogoClientesImportar,
-- IngresarClienteManual, CatalogoProveedores, IngresarProveedor), client branches and price lists,
-- discounts, document counters, printers, credit profiles (Configuraciones) and the listings
-- (Listados).

-- Client ids are the registration, NIT or DUI without dashes (up to 14 digits), else a generated
-- code kept in CODIGO_CLIENTE; a supplier's id may be the first 11 digits of its NIT.
ALTER TABLE far_clientes MODIFY ID_CLIENTE BIGINT NOT NULL;
ALTER TABLE far_clientes
  ADD COLUMN IF NOT EXISTS CODIGO_CLIENTE VARCHAR(50),
  ADD COLUMN IF NOT EXISTS PERSONA_JURIDICA VARCHAR(2),
  ADD COLUMN IF NOT EXISTS ID_GIRO VARCHAR(20),
  ADD COLUMN IF NOT EXISTS ID_CIUDAD INT,
  ADD COLUMN IF NOT EXISTS ID_ZONA VARCHAR(20),
  ADD COLUMN IF NOT EXISTS ID_SUBZONA VARCHAR(20),
  ADD COLUMN IF NOT EXISTS CODIGO_ANTIGUO VARCHAR(50);
ALTER TABLE far_proveedores MODIFY ID_PROVEEDOR BIGINT NOT NULL;
ALTER TABLE far_proveedores
  ADD COLUMN IF NOT EXISTS CONTACTO VARCHAR(200),
  ADD COLUMN IF NOT EXISTS TELEFONO1 VARCHAR(50),
  ADD COLUMN IF NOT EXISTS TELEFONO2 VARCHAR(50),
  ADD COLUMN IF NOT EXISTS FAX VARCHAR(50),
  ADD COLUMN IF NOT EXISTS CREDITO_FISCAL VARCHAR(50),
  ADD COLUMN IF NOT EXISTS DUI VARCHAR(50),
  ADD COLUMN IF NOT EXISTS ID_DEPARTAMENTO INT,
  ADD COLUMN IF NOT EXISTS ID_CIUDAD INT,
  ADD COLUMN IF NOT EXISTS DEPARTAMENTO VARCHAR(100),
  ADD COLUMN IF NOT EXISTS GIRO VARCHAR(200),
  ADD COLUMN IF NOT EXISTS ID_GIRO VARCHAR(20),
  ADD COLUMN IF NOT EXISTS ID_EMPRESA INT,
  ADD COLUMN IF NOT EXISTS ID_PAIS INT,
  ADD COLUMN IF NOT EXISTS DIAS_CREDITO INT DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PERSONA_JURIDICA VARCHAR(2),
  ADD COLUMN IF NOT EXISTS ID_TIPO_PROVEEDOR INT,
  ADD COLUMN IF NOT EXISTS ID_TIPO_DOC_EXTRANJERO INT,
  ADD COLUMN IF NOT EXISTS DOC_EXTRANJERO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS EMITE_DTE TINYINT(1) DEFAULT 0;
ALTER TABLE far_clientes_tipos ADD COLUMN IF NOT EXISTS PRECIO_PREDETERMINADO INT DEFAULT 1;

-- Economic activities (giros) that clients, suppliers and companies name.
-- far_giros_economicos: defined above

-- The ways a DTE reaches a client or supplier and each one's contacts (as made above,
-- which Tools.DTETools fills); the ids of clients and suppliers may be documents of 14 digits.
-- far_tipos_envios_dte: defined above
INSERT IGNORE INTO far_tipos_envios_dte VALUES (1, 'WhatsApp', 'A'), (2, 'Correo Electronico', 'A'), (3, 'Ticket QR', 'A'), (4, 'SMS', 'A');
-- far_clientes_tipos_envios_dte: defined above
-- far_proveedores_tipos_envios_dte: defined above
ALTER TABLE far_clientes_tipos_envios_dte MODIFY ID_CLIENTE BIGINT NOT NULL;
ALTER TABLE far_proveedores_tipos_envios_dte MODIFY ID_PROVEEDOR BIGINT NOT NULL;

-- Price lists per client and per client type: the price of each product, as typed (with IVA)
-- and without IVA (what the sales read).
CREATE TABLE far_clientes_precios_detalle (
  ID_CLIENTE_PRECIO INT NOT NULL,
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  PRECIO DOUBLE,
  PRECIO_SIN_IMPUESTOS DOUBLE,
  PRIMARY KEY (ID_CLIENTE_PRECIO, ID_PRODUCTO)
);
-- far_clientes_tipos_precios_detalle: defined above
ALTER TABLE far_clientes_tipos_precios_detalle
  ADD COLUMN IF NOT EXISTS ID_TIPO_CLIENTE_PRECIO INT,
  ADD COLUMN IF NOT EXISTS PRECIO_SIN_IMPUESTOS DOUBLE;

-- Discounts by period (Configuraciones.Descuentos): ACTIVO 'A' not started, 'E' in process,
-- anything else processed.
CREATE TABLE far_descuentos_tipos (
  ID_TIPO_DESCUENTO INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_DESCUENTO VARCHAR(100)
);
CREATE TABLE far_descuentos (
  ID_DESCUENTO INT NOT NULL PRIMARY KEY,
  DESCRIPCION VARCHAR(200),
  ID_SUCURSAL INT,
  ID_TIPO_DESCUENTO INT,
  FECHA_INICIO DATE,
  FECHA_FIN DATE,
  ACTIVO VARCHAR(1) DEFAULT 'A',
  IMAGEN_EXT VARCHAR(10),
  IMAGEN LONGBLOB,
  IMAGEN_GRANDE LONGBLOB,
  DESCRIPCION_ECOMMERCE VARCHAR(200),
  COLOR_FUENTE_ETIQUETA_ECOMMERCE VARCHAR(10),
  COLOR_FONDO_ETIQUETA_ECOMMERCE VARCHAR(10),
  URL_AMIGABLE VARCHAR(300),
  CONDICIONES TEXT
);
-- convertirUrlAmigable: defined above
CREATE TABLE far_descuentos_detalle (
  ID_DESCUENTO INT NOT NULL,
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  DESCUENTO DOUBLE,
  PRIMARY KEY (ID_DESCUENTO, ID_PRODUCTO)
);
CREATE TABLE far_descuentos_sucursales (
  ID_DESCUENTO INT NOT NULL,
  ID_SUCURSAL INT NOT NULL,
  ACTIVAR TINYINT(1) DEFAULT 0,
  PRIMARY KEY (ID_DESCUENTO, ID_SUCURSAL)
);

-- Document counters: the operation types that take one, the counters a unique document keeps
-- per type, and the users allowed to use a counter.
ALTER TABLE far_tipo_operaciones
  ADD COLUMN IF NOT EXISTS COLUMNA_CORRELATIVO VARCHAR(50) DEFAULT '',
  ADD COLUMN IF NOT EXISTS APLICA_DOCUMENTO_UNICO TINYINT(1) DEFAULT 0;
ALTER TABLE far_sucursales_correlativos
  ADD COLUMN IF NOT EXISTS NO_AUTORIZACION VARCHAR(100),
  ADD COLUMN IF NOT EXISTS SERIE_AUTORIZADA_INICIO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS SERIE_AUTORIZADA_FIN VARCHAR(50),
  ADD COLUMN IF NOT EXISTS FECHA_AUTORIZACION VARCHAR(10),
  ADD COLUMN IF NOT EXISTS SERIE_AUTORIZADA VARCHAR(50),
  ADD COLUMN IF NOT EXISTS SERIE VARCHAR(50);
ALTER TABLE far_usuarios_por_documentos_correlativos
  ADD COLUMN IF NOT EXISTS ID_USUARIO_CORRELATIVO INT NOT NULL AUTO_INCREMENT PRIMARY KEY FIRST;
CREATE TABLE far_correlativos_documentos_unicos (
  ID_CORRELATIVO INT NOT NULL,
  ID_TIPO_OPERACION INT NOT NULL,
  CORRELATIVO INT DEFAULT 0,
  PRIMARY KEY (ID_CORRELATIVO, ID_TIPO_OPERACION)
);

-- The printers and cash-desk settings of each computer of a branch.
ALTER TABLE far_sucursales_impresores
  ADD COLUMN IF NOT EXISTS SERIE VARCHAR(50),
  ADD COLUMN IF NOT EXISTS NO_CAJA VARCHAR(20),
  ADD COLUMN IF NOT EXISTS PANTALLA_DUPLICADA TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS TIPO_VISOR_FACTURA VARCHAR(20);

-- Credit profiles: the payment forms each allows, with days, limit and amount.
CREATE TABLE far_perfiles_crediticios (
  ID_PERFIL_CREDITICIO INT NOT NULL PRIMARY KEY,
  NOMBRE_PERFIL_CREDITICIO VARCHAR(100)
);
INSERT INTO far_perfiles_crediticios (ID_PERFIL_CREDITICIO, NOMBRE_PERFIL_CREDITICIO) VALUES (0, 'SIN PERFIL');
CREATE TABLE far_perfiles_formas_pago (
  ID_PERFIL_CREDITICIO INT NOT NULL,
  ID_FORMA_PAGO INT NOT NULL,
  DIAS_CREDITO INT,
  LIMITE_CREDITO VARCHAR(20),
  MONTO DOUBLE,
  PRIMARY KEY (ID_PERFIL_CREDITICIO, ID_FORMA_PAGO)
);

-- The invoice print layout of each branch and operation type (Configuraciones.ajusteImpresionFactura).
ALTER TABLE far_tipo_operaciones_impresiones
  ADD COLUMN IF NOT EXISTS JASPER_JRXML LONGTEXT,
  ADD COLUMN IF NOT EXISTS JASPER_JRXML_BASE LONGTEXT,
  ADD COLUMN IF NOT EXISTS ENCABEZADO_VALUE INT DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PIE_VALUE INT DEFAULT 0,
  ADD COLUMN IF NOT EXISTS IMAGEN LONGBLOB;
CREATE TABLE far_tipo_operaciones_impresiones_campos_tipos (
  ID_TIPO_CAMPO INT NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_CAMPO VARCHAR(100),
  FUENTE_XML TEXT
);
CREATE TABLE far_tipo_operaciones_impresiones_campos (
  ID_TIPO_OPERACION INT NOT NULL,
  ID_SUCURSAL INT NOT NULL,
  ID_CAMPO INT NOT NULL,
  ID_TIPO_CAMPO INT,
  GRUPO VARCHAR(1),
  NOMBRE_CAMPO VARCHAR(100),
  NOMBRE_BASE VARCHAR(100),
  NOMBRE_ETIQUETA VARCHAR(100),
  X INT DEFAULT 0, Y INT DEFAULT 0, W INT DEFAULT 0, H INT DEFAULT 0,
  ETIQUETA VARCHAR(2) DEFAULT 'No',
  MOSTRAR VARCHAR(2) DEFAULT 'Si',
  DECIMALES INT DEFAULT 2,
  PRIMARY KEY (ID_TIPO_OPERACION, ID_SUCURSAL, ID_CAMPO)
);

-- The listings (Listados): the columns each listing offers. NOMBRE_DB is the expression selected
-- (over the listing's table aliases), NOMBRE_JASPER its field, ORDER_BY the sort it gives.
CREATE TABLE far_listados (
  ID_LISTADO INT NOT NULL PRIMARY KEY,
  NOMBRE_LISTADO VARCHAR(100)
);
CREATE TABLE far_listados_detalle (
  ID_LISTADO INT NOT NULL,
  ID_CAMPO INT NOT NULL,
  NOMBRE_CAMPO VARCHAR(100),
  NOMBRE_JASPER VARCHAR(100),
  ANCHO INT,
  FORMATO VARCHAR(50) DEFAULT '',
  TITULO VARCHAR(100),
  TIPO_DATO VARCHAR(20) DEFAULT 'String',
  NOMBRE_DB VARCHAR(300),
  ORDER_BY VARCHAR(100),
  ORDEN INT,
  PRIMARY KEY (ID_LISTADO, ID_CAMPO)
);

-- The catalogues the client and supplier screens offer (kept if another section seeded them).
INSERT IGNORE INTO far_tipos_contribuyentes (ID_TIPO_CONTRIBUYENTE, NOMBRE_TIPO_CONTRIBUYENTE) VALUES
  ('Na', 'NO CONTRIBUYENTE'), ('Pe', 'PEQUENO CONTRIBUYENTE'), ('Me', 'MEDIANO CONTRIBUYENTE'),
  ('Gr', 'GRAN CONTRIBUYENTE'), ('Gb', 'GOBIERNO'), ('Ex', 'EXENTO');
INSERT IGNORE INTO far_paises (ID_PAIS, NOMBRE_PAIS, CODIGO) VALUES (1, 'GUATEMALA', 'GT'), (2, 'EL SALVADOR', 'SV'), (3, 'HONDURAS', 'HN');
INSERT IGNORE INTO far_departamentos (ID_DEPARTAMENTO, NOMBRE_DEPARTAMENTO) VALUES
  (3, 'SONSONATE'), (5, 'LA LIBERTAD'), (6, 'SAN SALVADOR');
INSERT IGNORE INTO far_departamentos_ciudades (ID_CIUDAD, ID_DEPARTAMENTO, NOMBRE_CIUDAD) VALUES
  (31, 3, 'SONSONATE'), (51, 5, 'SANTA TECLA'), (52, 5, 'ANTIGUO CUSCATLAN'), (61, 6, 'SAN SALVADOR'), (62, 6, 'SOYAPANGO');
-- The client import looks blank places up as 'N/A' (kept out of the lists).
INSERT IGNORE INTO far_departamentos (ID_DEPARTAMENTO, NOMBRE_DEPARTAMENTO, ACTIVO) VALUES (0, 'N/A', 'I');
INSERT IGNORE INTO far_departamentos_ciudades (ID_CIUDAD, ID_DEPARTAMENTO, NOMBRE_CIUDAD, ACTIVO) VALUES (0, 0, 'N/A', 'I');
INSERT IGNORE INTO far_tipos_documentos_extranjeros (ID_TIPO_DOC_EXTRANJERO, NOMBRE_TIPO_DOC_EXTRANJERO) VALUES
  (1, 'PASAPORTE'), (2, 'CARNET DE RESIDENTE');
-- Type 0 is the one the client import gives.
INSERT IGNORE INTO far_clientes_tipos (ID_TIPO_CLIENTE, NOMBRE_TIPO_CLIENTE) VALUES (0, 'SIN CLASIFICAR'), (1, 'CONSUMIDOR FINAL'), (2, 'MAYORISTA');
INSERT IGNORE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, GRAN_CONTRIBUYENTE, ID_PAIS)
  VALUES (1, 'CLIENTES VARIOS', 1, 'Na', 2);
INSERT IGNORE INTO far_proveedores_tipos (ID_TIPO_PROVEEDOR, NOMBRE_TIPO_PROVEEDOR) VALUES (1, 'LOCAL'), (2, 'EXTRANJERO');
INSERT IGNORE INTO far_giros_economicos (ID_GIRO, DESCRIPCION) VALUES
  (46900, 'VENTA AL POR MAYOR DE OTROS PRODUCTOS'), (47190, 'VENTA AL POR MENOR EN COMERCIOS NO ESPECIALIZADOS'),
  (10005, 'OTROS');
INSERT INTO far_descuentos_tipos (ID_TIPO_DESCUENTO, NOMBRE_TIPO_DESCUENTO) VALUES (1, 'DESCUENTO POR PORCENTAJE');
-- The ticket takes a document counter.
UPDATE far_tipo_operaciones SET COLUMNA_CORRELATIVO = 'TICKET' WHERE ID_TIPO_OPERACION = 11;

-- Listings: 1 products, 2 clients, 3 product families, 4 client types, 5 suppliers, 8 clients
-- with their branches.
INSERT INTO far_listados (ID_LISTADO, NOMBRE_LISTADO) VALUES
  (1, 'LISTADO DE PRODUCTOS'), (2, 'LISTADO DE CLIENTES'), (3, 'LISTADO DE FAMILIAS DE PRODUCTOS'),
  (4, 'LISTADO DE TIPOS DE CLIENTES'), (5, 'LISTADO DE PROVEEDORES'), (8, 'LISTADO DE CLIENTES Y SUCURSALES');
INSERT INTO far_listados_detalle (ID_LISTADO, ID_CAMPO, NOMBRE_CAMPO, NOMBRE_JASPER, ANCHO, FORMATO, TITULO, TIPO_DATO, NOMBRE_DB, ORDER_BY, ORDEN) VALUES
  (1, 1, 'Correlativo', 'NUMERO', 30, '', 'No.', 'Integer', '(@rownum:=@rownum+1) AS NUMERO', 'a.ID_PRODUCTO', 1),
  (1, 2, 'Codigo', 'ID_PRODUCTO', 80, '', 'Codigo', 'String', 'a.ID_PRODUCTO', 'a.ID_PRODUCTO', 2),
  (1, 3, 'Nombre del Producto', 'NOMBRE_PRODUCTO', 250, '', 'Producto', 'String', 'a.NOMBRE_PRODUCTO', 'a.NOMBRE_PRODUCTO', 3),
  (1, 4, 'Familia', 'NOMBRE_PRODUCTO_FAMILIA', 120, '', 'Familia', 'String', 'b.NOMBRE_PRODUCTO_FAMILIA', 'b.NOMBRE_PRODUCTO_FAMILIA', 4),
  (1, 5, 'Marca', 'NOMBRE_MARCA', 100, '', 'Marca', 'String', 'g.NOMBRE_MARCA', 'g.NOMBRE_MARCA', 5),
  (1, 6, 'Tipo de Producto', 'NOMBRE_TIPO_PRODUCTO', 100, '', 'Tipo', 'String', 'f.NOMBRE_TIPO_PRODUCTO', 'f.NOMBRE_TIPO_PRODUCTO', 6),
  (1, 7, 'Unidad de Venta', 'UNIDAD_VENTA', 80, '', 'Unidad', 'String', 'd.NOMBRE_UNIDAD_MEDIDA AS UNIDAD_VENTA', 'd.NOMBRE_UNIDAD_MEDIDA', 7),
  (1, 8, 'Precio de Venta #1', 'PRECIO_VENTA_1', 70, '#,##0.00', 'Precio', 'Double', 'ROUND(a.PRECIO_VENTA_1, 2) AS PRECIO_VENTA_1', 'a.PRECIO_VENTA_1', 8),
  (1, 9, 'Existencias', 'EXISTENCIAS', 70, '#,##0.00', 'Existencias', 'Double', 'obtenerStock(idSucursal, a.ID_PRODUCTO) AS EXISTENCIAS', 'a.ID_PRODUCTO', 9),
  (2, 1, 'Correlativo', 'NUMERO', 30, '', 'No.', 'Integer', '(@rownum:=@rownum+1) AS NUMERO', 'a.ID_CLIENTE', 1),
  (2, 2, 'Codigo', 'ID_CLIENTE', 90, '', 'Codigo', 'String', 'a.ID_CLIENTE', 'a.ID_CLIENTE', 2),
  (2, 3, 'Nombre del Cliente', 'NOMBRE_CLIENTE', 250, '', 'Cliente', 'String', 'a.NOMBRE_CLIENTE', 'a.NOMBRE_CLIENTE', 3),
  (2, 4, 'Clasificacion', 'NOMBRE_TIPO_CLIENTE', 120, '', 'Clasificacion', 'String', 'b.NOMBRE_TIPO_CLIENTE', 'b.NOMBRE_TIPO_CLIENTE', 4),
  (2, 5, 'No. Registro', 'REGISTRO', 80, '', 'Registro', 'String', 'a.REGISTRO', 'a.REGISTRO', 5),
  (2, 6, 'NIT', 'NIT', 100, '', 'NIT', 'String', 'a.NIT', 'a.NIT', 6),
  (2, 7, 'Direccion', 'DIRECCION', 200, '', 'Direccion', 'String', 'a.DIRECCION', 'a.DIRECCION', 7),
  (2, 8, 'Telefono', 'TELEFONO', 80, '', 'Telefono', 'String', 'a.TELEFONO', 'a.TELEFONO', 8),
  (2, 9, 'Limite de Credito', 'LIMITE_CREDITO', 70, '#,##0.00', 'Limite', 'Double', 'a.LIMITE_CREDITO', 'a.LIMITE_CREDITO', 9),
  (3, 1, 'Codigo', 'ID_PRODUCTO_FAMILIA', 60, '', 'Codigo', 'String', 'a.ID_PRODUCTO_FAMILIA', 'a.ID_PRODUCTO_FAMILIA', 1),
  (3, 2, 'Nombre de la Familia', 'NOMBRE_PRODUCTO_FAMILIA', 250, '', 'Familia', 'String', 'a.NOMBRE_PRODUCTO_FAMILIA', 'a.NOMBRE_PRODUCTO_FAMILIA', 2),
  (3, 3, 'Estado', 'ESTADO', 70, '', 'Estado', 'String', 'IF(a.ACTIVO = ''A'', ''Activo'', ''Inactivo'') AS ESTADO', 'a.ACTIVO', 3),
  (4, 1, 'Codigo', 'ID_TIPO_CLIENTE', 60, '', 'Codigo', 'String', 'a.ID_TIPO_CLIENTE', 'a.ID_TIPO_CLIENTE', 1),
  (4, 2, 'Nombre del Tipo', 'NOMBRE_TIPO_CLIENTE', 250, '', 'Tipo de Cliente', 'String', 'a.NOMBRE_TIPO_CLIENTE', 'a.NOMBRE_TIPO_CLIENTE', 2),
  (4, 3, 'Estado', 'ESTADO', 70, '', 'Estado', 'String', 'IF(a.ACTIVO = ''A'', ''Activo'', ''Inactivo'') AS ESTADO', 'a.ACTIVO', 3),
  (5, 1, 'Correlativo', 'NUMERO', 30, '', 'No.', 'Integer', '(@rownum:=@rownum+1) AS NUMERO', 'a.ID_PROVEEDOR', 1),
  (5, 2, 'Codigo', 'ID_PROVEEDOR', 90, '', 'Codigo', 'String', 'a.ID_PROVEEDOR', 'a.ID_PROVEEDOR', 2),
  (5, 3, 'Nombre del Proveedor', 'NOMBRE_PROVEEDOR', 250, '', 'Proveedor', 'String', 'a.NOMBRE_PROVEEDOR', 'a.NOMBRE_PROVEEDOR', 3),
  (5, 4, 'Pais', 'NOMBRE_PAIS', 100, '', 'Pais', 'String', 'b.NOMBRE_PAIS', 'b.NOMBRE_PAIS', 4),
  (5, 5, 'No. Registro', 'CREDITO_FISCAL', 80, '', 'Registro', 'String', 'a.CREDITO_FISCAL', 'a.CREDITO_FISCAL', 5),
  (5, 6, 'NIT', 'NIT', 100, '', 'NIT', 'String', 'a.NIT', 'a.NIT', 6),
  (5, 7, 'Contacto', 'CONTACTO', 150, '', 'Contacto', 'String', 'a.CONTACTO', 'a.CONTACTO', 7),
  (5, 8, 'Telefono', 'TELEFONO1', 80, '', 'Telefono', 'String', 'a.TELEFONO1', 'a.TELEFONO1', 8),
  (8, 1, 'Correlativo', 'NUMERO', 30, '', 'No.', 'Integer', '(@rownum:=@rownum+1) AS NUMERO', 'ID_CLIENTE', 1),
  (8, 2, 'Codigo', 'ID_CLIENTE', 90, '', 'Codigo', 'String', 'ID_CLIENTE', 'ID_CLIENTE', 2),
  (8, 3, 'Nombre', 'NOMBRE_CLIENTE', 250, '', 'Cliente / Sucursal', 'String', 'NOMBRE_CLIENTE', 'NOMBRE_CLIENTE', 3),
  (8, 4, 'Es Sucursal', 'ES_SUCURSAL', 50, '', 'Sucursal', 'String', 'ES_SUCURSAL', 'ES_SUCURSAL', 4),
  (8, 5, 'Clasificacion', 'NOMBRE_TIPO_CLIENTE', 120, '', 'Clasificacion', 'String', 'NOMBRE_TIPO_CLIENTE', 'NOMBRE_TIPO_CLIENTE', 5),
  (8, 6, 'Direccion', 'DIRECCION', 200, '', 'Direccion', 'String', 'DIRECCION', 'DIRECCION', 6),
  (8, 7, 'Departamento', 'DEPARTAMENTO', 100, '', 'Departamento', 'String', 'DEPARTAMENTO', 'DEPARTAMENTO', 7),
  (8, 8, 'Municipio', 'MUNICIPIO', 100, '', 'Municipio', 'String', 'MUNICIPIO', 'MUNICIPIO', 8);




-- ------------------------------------------------------------------------------------------------
-- Stock adjustments, production issues and entries, and the product and client pickers (BelleVio, Produccion, Listas)
-- ------------------------------------------------------------------------------------------------

-- The product and client pickers (Listas), the inventory adjustments (BelleVio) and the
-- production issues and entries (Produccion). Tables other sections make get their columns with
-- ADD COLUMN IF NOT EXISTS; the seed rows use INSERT IGNORE.

-- The documents' header as the adjustments and the production screens write it. The seller is a
-- user (far_usuarios.ID_USUARIO, text), as the screens store it.
ALTER TABLE far_operaciones
  ADD COLUMN IF NOT EXISTS COMENTARIOS VARCHAR(1000),
  ADD COLUMN IF NOT EXISTS FECHA_ENTREGA VARCHAR(20),
  ADD COLUMN IF NOT EXISTS HORA_OPERACION VARCHAR(20),
  ADD COLUMN IF NOT EXISTS ID_BANCO INT,
  ADD COLUMN IF NOT EXISTS ID_CENTRO_COSTO INT,
  ADD COLUMN IF NOT EXISTS NO_ORDEN_COMPRA VARCHAR(50),
  ADD COLUMN IF NOT EXISTS NUM_COM_RETENCION VARCHAR(50),
  ADD COLUMN IF NOT EXISTS NUMERO_REFERENCIA VARCHAR(100),
  ADD COLUMN IF NOT EXISTS TITULAR_REFERENCIA VARCHAR(200),
  ADD COLUMN IF NOT EXISTS TIPO_RETENCION VARCHAR(10);
ALTER TABLE far_operaciones MODIFY ID_VENDEDOR VARCHAR(50);
-- The entries' lines (ajusteIngresoProductos, ingresoProduccion) are written without a line number.
ALTER TABLE far_operaciones_detalle ALTER CORRELATIVO SET DEFAULT 0;

-- The operation types of the adjustments and of production ('E' takes goods in, 'S' out). The
-- adjustments' reports list them by MOSTRAR_REPORTES: 'AE' those of entry, 'AS' those of exit.
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES) VALUES
  (6, 'AJUSTE DE INGRESO DE PRODUCTOS', 'E', 'Si', 'AI', 'AE'),
  (7, 'AJUSTE POR FALTANTES', 'E', 'Si', 'AF', 'AE'),
  (8, 'AJUSTE POR EXCEDENTES', 'S', 'Si', 'AE', 'AS'),
  (12, 'AJUSTE POR VENCIMIENTO', 'S', 'Si', 'AV', 'AS'),
  (13, 'AJUSTE DE SALIDA', 'S', 'Si', 'AS', 'AS'),
  (14, 'AJUSTE POR AVERIAS', 'S', 'Si', 'AA', 'AS'),
  (104, 'ORDEN DE ENVIO', 'S', 'Si', 'OE', 'A'),
  (300, 'SALIDA DE MATERIA PRIMA', 'S', 'Si', 'SP', 'A'),
  (301, 'INGRESO DE PRODUCTO TERMINADO', 'E', 'Si', 'IP', 'A'),
  (403, 'CONSUMO DE MATERIALES INDIRECTOS', 'S', 'Si', 'CI', 'A');

-- The adjustments have no client and no supplier: their documents name client 0 and supplier 0.
INSERT IGNORE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ACTIVO) VALUES (0, 'SIN CLIENTE', 'N');
INSERT IGNORE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR) VALUES (0, 'SIN PROVEEDOR');

-- The options the adjustments and production screens ask for (the administrator holds them all).
INSERT IGNORE INTO far_opciones (ID_OPCION, NOMBRE_OPCION, ID_APLICACION, ACTIVO) VALUES
  (105, 'Anular Ajustes de Inventario (105)', 'FAC', 'A'),
  (106, 'Anular Ajustes de Faltantes (106)', 'FAC', 'A'),
  (128, 'Ajustes de Costos (128)', 'FAC', 'A'),
  (129, 'Eliminar Documentos (129)', 'FAC', 'A'),
  (141, 'Nueva Salida de Materia Prima (141)', 'FAC', 'A'),
  (142, 'Editar Salida de Materia Prima (142)', 'FAC', 'A'),
  (143, 'Imprimir Salida de Materia Prima (143)', 'FAC', 'A'),
  (144, 'Anular Salida de Materia Prima (144)', 'FAC', 'A'),
  (145, 'Nuevo Ingreso de Producto Terminado (145)', 'FAC', 'A'),
  (146, 'Editar Ingreso de Producto Terminado (146)', 'FAC', 'A'),
  (147, 'Anular Ingreso de Producto Terminado (147)', 'FAC', 'A'),
  (148, 'Imprimir Ingreso de Producto Terminado (148)', 'FAC', 'A'),
  (149, 'Nuevo Ajuste por Vencimiento (149)', 'FAC', 'A'),
  (150, 'Editar Ajuste por Vencimiento (150)', 'FAC', 'A'),
  (151, 'Imprimir Ajuste por Vencimiento (151)', 'FAC', 'A'),
  (152, 'Anular Ajuste por Vencimiento (152)', 'FAC', 'A'),
  (155, 'Nuevo Ajuste de Salida (155)', 'FAC', 'A'),
  (156, 'Editar Ajuste de Salida (156)', 'FAC', 'A'),
  (157, 'Anular Ajuste de Salida (157)', 'FAC', 'A'),
  (181, 'Vender bajo el costo (181)', 'FAC', 'A'),
  (200, 'Cantidades negativas en produccion (200)', 'FAC', 'A'),
  (240, 'Nuevo Ajuste de Ingreso (240)', 'FAC', 'A'),
  (241, 'Editar Ajuste de Ingreso (241)', 'FAC', 'A'),
  (242, 'Anular Ajuste de Ingreso (242)', 'FAC', 'A'),
  (243, 'Imprimir Ajuste de Ingreso (243)', 'FAC', 'A'),
  (346, 'Ver todos los productos en las listas de compras (346)', 'FAC', 'A');
INSERT IGNORE INTO far_usuario_opciones (ID_USUARIO, ID_OPCION) SELECT 'admin', ID_OPCION FROM far_opciones
  WHERE ID_OPCION IN (22, 105, 106, 128, 129, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 155, 156, 157, 181,
                      200, 240, 241, 242, 243, 346);

-- A document's line removed (the lines after it move up one), an unsaved document dropped, a
-- document deleted with its lines.
DELIMITER $$
CREATE PROCEDURE IF NOT EXISTS VENTAS_BORRAR_LINEA(IN p_operacion BIGINT, IN p_transaccion BIGINT, IN p_correlativo INT)
BEGIN
  DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = p_operacion AND ID_TRANSACCION = p_transaccion;
  UPDATE far_operaciones_detalle SET CORRELATIVO = CORRELATIVO - 1
   WHERE ID_OPERACION = p_operacion AND CORRELATIVO > p_correlativo;
END$$
CREATE PROCEDURE IF NOT EXISTS ELIMINAR_DOCUMENTO(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = p_operacion;
  DELETE FROM far_operaciones WHERE ID_OPERACION = p_operacion;
END$$
CREATE PROCEDURE IF NOT EXISTS VENTAS_ELIMINAR_DOCUMENTO(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = p_operacion;
  DELETE FROM far_operaciones WHERE ID_OPERACION = p_operacion;
END$$
DELIMITER ;

-- The cost of each sold line (BelleVio.ajustesCostosGenericos): the sale, its line and product.
ALTER TABLE far_operaciones_detalle_venta
  ADD COLUMN IF NOT EXISTS ID_VENTA INT,
  ADD COLUMN IF NOT EXISTS ID_PRODUCTO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS CORRELATIVO INT;

-- The costs' screens spell these tables in capitals: views with that spelling (of the columns the
-- tables have up to here).
CREATE OR REPLACE VIEW FAR_OPERACIONES AS SELECT * FROM far_operaciones;
CREATE OR REPLACE VIEW FAR_OPERACIONES_DETALLE AS SELECT * FROM far_operaciones_detalle;
CREATE OR REPLACE VIEW FAR_TIPO_OPERACIONES AS SELECT * FROM far_tipo_operaciones;
CREATE OR REPLACE VIEW FAR_PRODUCTOS AS SELECT * FROM far_productos;
CREATE OR REPLACE VIEW FAR_PROVEEDORES AS SELECT * FROM far_proveedores;

-- The sales pickers: units asked for and missing, the requisitions', workshop orders', quotations'
-- and internal requisitions' lines.
CREATE TABLE IF NOT EXISTS far_operaciones_ventas_perdidas (
  ID_VENTA_PERDIDA INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_PRODUCTO VARCHAR(50),
  ID_SUCURSAL INT,
  FECHA VARCHAR(10),
  CANTIDAD DOUBLE
);
ALTER TABLE far_obvevex_detalle
  ADD COLUMN IF NOT EXISTS ID_OPERACION INT,
  ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS CORRELATIVO INT,
  ADD COLUMN IF NOT EXISTS DESCRIPCION VARCHAR(500),
  ADD COLUMN IF NOT EXISTS PRECIO_VENTA_ORIGEN DECIMAL(18,6) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS IVA DECIMAL(6,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ID_PRODUCTO_FAMILIA INT,
  ADD COLUMN IF NOT EXISTS CODIGO_EQUIVALENTE VARCHAR(50),
  ADD COLUMN IF NOT EXISTS PRESENTACION DECIMAL(18,5) DEFAULT 1,
  ADD COLUMN IF NOT EXISTS ID_UNIDAD_MEDIDA_SALIDA INT,
  ADD COLUMN IF NOT EXISTS ESTADO_ITEM CHAR(1) DEFAULT 'A',
  ADD COLUMN IF NOT EXISTS ID_USUARIO VARCHAR(50);
CREATE TABLE IF NOT EXISTS far_orden_taller_detalle (
  ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_ORDEN_TALLER INT,
  ID_SUCURSAL INT,
  ID_PRODUCTO VARCHAR(50),
  CORRELATIVO INT,
  UNIDADES_VENDIDAS DECIMAL(18,5) DEFAULT 0,
  DESCRIPCION VARCHAR(500),
  PRECIO_VENTA DECIMAL(18,6) DEFAULT 0,
  PRECIO_VENTA_ORIGEN DECIMAL(18,6) DEFAULT 0,
  DESCUENTO_GENERAL DECIMAL(10,4) DEFAULT 0,
  EXENTA DECIMAL(18,2) DEFAULT 0,
  GRAVADA DECIMAL(18,2) DEFAULT 0,
  IVA DECIMAL(6,4) DEFAULT 0,
  ID_PRODUCTO_FAMILIA INT,
  CODIGO_EQUIVALENTE VARCHAR(50),
  PRESENTACION DECIMAL(18,5) DEFAULT 1,
  ID_UNIDAD_MEDIDA_SALIDA INT,
  ESTADO_ITEM CHAR(1) DEFAULT 'A',
  ID_USUARIO VARCHAR(50),
  KEY (ID_ORDEN_TALLER)
);
CREATE TABLE far_cotizaciones_detalle (
    ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ID_OPERACION BIGINT,
    ID_TRANSACCION_COTIZACION INT,
    ID_UNIDAD_MEDIDA_SALIDA INT,
    PRESENTACION DECIMAL(18,5) DEFAULT 1,
    KEY (ID_OPERACION)
);
ALTER TABLE far_cotizaciones_detalle
  ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS ID_PRODUCTO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS CORRELATIVO INT,
  ADD COLUMN IF NOT EXISTS LOTE VARCHAR(50),
  ADD COLUMN IF NOT EXISTS PRECIO_COMPRA DECIMAL(18,6) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PRECIO_VENTA DECIMAL(18,6) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS DESCUENTO DECIMAL(10,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS UNIDADES_VENDIDAS DECIMAL(18,5) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS EXENTA DECIMAL(18,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS GRAVADA DECIMAL(18,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ID_USUARIO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS FECHA_VENCIMIENTO VARCHAR(10),
  ADD COLUMN IF NOT EXISTS DESCRIPCION VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ID_PRODUCTO_FAMILIA INT,
  ADD COLUMN IF NOT EXISTS IVA DECIMAL(6,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CODIGO_EQUIVALENTE VARCHAR(50),
  ADD COLUMN IF NOT EXISTS PRECIO_VENTA_ORIGEN DECIMAL(18,6) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ID_COMBO VARCHAR(30),
  ADD COLUMN IF NOT EXISTS ID_PROMOCION INT;
ALTER TABLE far_obvevex_internas_detalle
  ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS CORRELATIVO INT,
  ADD COLUMN IF NOT EXISTS LOTE VARCHAR(50),
  ADD COLUMN IF NOT EXISTS PRECIO_COMPRA DECIMAL(18,6) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PRECIO_VENTA DECIMAL(18,6) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS DESCUENTO DECIMAL(10,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS UNIDADES_VENDIDAS DECIMAL(18,5) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS EXENTA DECIMAL(18,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS GRAVADA DECIMAL(18,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ID_USUARIO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS FECHA_VENCIMIENTO VARCHAR(10),
  ADD COLUMN IF NOT EXISTS DESCRIPCION VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ID_PRODUCTO_FAMILIA INT,
  ADD COLUMN IF NOT EXISTS IVA DECIMAL(6,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CODIGO_EQUIVALENTE VARCHAR(50),
  ADD COLUMN IF NOT EXISTS PRECIO_VENTA_ORIGEN DECIMAL(18,6) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS EXISTENCIAS_ACTUALES DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PRESENTACION DOUBLE DEFAULT 1,
  ADD COLUMN IF NOT EXISTS ESTADO_ITEM CHAR(1) DEFAULT 'A';

-- The production picker (ListaProduccionAgregar): products' warranty, the client type's default
-- price level, the combos' other price levels and the production requisitions' lines.
ALTER TABLE far_productos ADD COLUMN IF NOT EXISTS GARANTIA INT;
ALTER TABLE far_clientes_tipos
  ADD COLUMN IF NOT EXISTS PRECIO_PREDETERMINADO VARCHAR(10),
  ADD COLUMN IF NOT EXISTS FACTURAR_POR_COSTO VARCHAR(2) DEFAULT 'No';
ALTER TABLE far_productos_combos
  ADD COLUMN IF NOT EXISTS PRECIO2 DOUBLE,
  ADD COLUMN IF NOT EXISTS PRECIO3 DOUBLE,
  ADD COLUMN IF NOT EXISTS PRECIO4 DOUBLE,
  ADD COLUMN IF NOT EXISTS PRECIO5 DOUBLE;
ALTER TABLE far_obvevex_produccion_detalle
  ADD COLUMN IF NOT EXISTS ID_OPERACION INT,
  ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS ID_PRODUCTO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS CORRELATIVO INT,
  ADD COLUMN IF NOT EXISTS LOTE VARCHAR(50),
  ADD COLUMN IF NOT EXISTS PRECIO_COMPRA DECIMAL(18,6) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PRECIO_VENTA DECIMAL(18,6) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS DESCUENTO DECIMAL(10,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS EXENTA DECIMAL(18,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS GRAVADA DECIMAL(18,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ID_USUARIO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS FECHA_VENCIMIENTO VARCHAR(10),
  ADD COLUMN IF NOT EXISTS DESCRIPCION VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ID_PRODUCTO_FAMILIA INT,
  ADD COLUMN IF NOT EXISTS IVA DECIMAL(6,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CODIGO_EQUIVALENTE VARCHAR(50),
  ADD COLUMN IF NOT EXISTS GARANTIA INT,
  ADD COLUMN IF NOT EXISTS ID_MP_UTILIZACION INT,
  ADD COLUMN IF NOT EXISTS ES_ADICION VARCHAR(10),
  ADD COLUMN IF NOT EXISTS ID_UNIDAD_MEDIDA_SALIDA INT,
  ADD COLUMN IF NOT EXISTS FECHA_INVENTARIO VARCHAR(10);

-- The indirect operations of production (hours on indirect activities, BelleVio.operacionesIndirectasNuevo).
-- far_tipo_operacion_indirecta: defined above
ALTER TABLE pro_horas_indirectas
  ADD COLUMN IF NOT EXISTS TOTAL_HORAS DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS VALOR_TOTAL DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ACTIVO VARCHAR(1) DEFAULT 'A';
ALTER TABLE per_empleados_admon ADD COLUMN IF NOT EXISTS ID_VENDEDOR VARCHAR(50);
ALTER TABLE pro_ordenes_produccion ADD COLUMN IF NOT EXISTS ID_OPERACION INT;

-- ------------------------------------------------------------------------------------------------
-- Purchase dispatch, receptions, home deliveries and reconciliation adjustments (EldaVia, BrivoMex, Domicilios, SolleTo)
-- ------------------------------------------------------------------------------------------------

-- A purchase received in parts (CARGAR_INVENTARIO 2) brings its stock by its receptions (200,
-- BrivoMex), each naming the purchase (ID_COMPRA); a reception may lock the purchase costs
-- (BLOQUEAR_CAMBIO_PRECIOS_COMPRA). A reconciliation (SolleTo) brings the counted units over the
-- system's in (800) and takes those under out (801).
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS CARGAR_INVENTARIO INT DEFAULT 1,
  ADD COLUMN IF NOT EXISTS BLOQUEAR_CAMBIO_PRECIOS_COMPRA BOOLEAN DEFAULT FALSE;
-- A document delivered at home (ID_MODALIDAD_ENVIO 2, Domicilios): the shipping company, the
-- delivery's state, who receives it where, and the date it should arrive; an order keeps the
-- document type it will be issued as (ID_TIPO_PEDIDO).
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ID_MODALIDAD_ENVIO INT DEFAULT 1,
  ADD COLUMN IF NOT EXISTS ID_EMPRESA_ENVIO INT,
  ADD COLUMN IF NOT EXISTS ID_ESTADO_ENVIO INT,
  ADD COLUMN IF NOT EXISTS ENVIO_PERSONA_RECIBE VARCHAR(200),
  ADD COLUMN IF NOT EXISTS ENVIO_TELEFONO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS ENVIO_DIRECCION VARCHAR(300),
  ADD COLUMN IF NOT EXISTS ENVIO_PUNTO_REFERENCIA VARCHAR(300),
  ADD COLUMN IF NOT EXISTS ENVIO_DEPARTAMENTO INT,
  ADD COLUMN IF NOT EXISTS ENVIO_MUNICIPIO INT,
  ADD COLUMN IF NOT EXISTS FECHA_POSIBLE_ENTREGA DATE,
  ADD COLUMN IF NOT EXISTS ID_TIPO_PEDIDO INT DEFAULT 0;
-- The most lines a document type's printed form holds (0: no limit).
ALTER TABLE far_tipo_operaciones ADD COLUMN IF NOT EXISTS MAXIMO_LINEAS INT DEFAULT 0;
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES) VALUES
  (200, 'RECEPCION DE COMPRA', 'E', 'Si', 'RC', 'N'),
  (800, 'AJUSTE POR CONCILIACION (ENTRADA)', 'E', 'Si', 'ACE', 'AE'),
  (801, 'AJUSTE POR CONCILIACION (SALIDA)', 'S', 'Si', 'ACS', 'AS');

DELIMITER $$
-- The serial slots of a document that brings units in (a purchase, a reception, an adjustment by
-- shortage): one per unit of each line of a product with serials or warranty, numbered from 1 in
-- the line; slots of lines gone or beyond the line's units are dropped, those typed are kept.
CREATE PROCEDURE IF NOT EXISTS VENTAS_INGRESAR_GARANTIAS_COMPRAS(IN p_operacion BIGINT)
BEGIN
  DELETE g FROM far_operaciones_garantias_compras g
    LEFT JOIN far_operaciones_detalle d ON d.ID_TRANSACCION = g.ID_OPERACION_TRANSACCION AND d.ID_OPERACION = g.ID_OPERACION
   WHERE g.ID_OPERACION = p_operacion
     AND (d.ID_TRANSACCION IS NULL OR g.ID_TRANSACCION > ABS(IF(d.UNIDADES_RECIBIDAS <> 0, d.UNIDADES_RECIBIDAS, d.UNIDADES_VENDIDAS)));
  INSERT INTO far_operaciones_garantias_compras (ID_OPERACION, ID_SUCURSAL, ID_OPERACION_TRANSACCION, ID_TRANSACCION, ID_PRODUCTO,
                                                 DESCRIPCION, CODIGO)
  SELECT d.ID_OPERACION, d.ID_SUCURSAL, d.ID_TRANSACCION, n.seq, d.ID_PRODUCTO, d.DESCRIPCION, NULL
    FROM far_operaciones_detalle d JOIN far_productos p ON p.ID_PRODUCTO = d.ID_PRODUCTO
    JOIN seq_1_to_10000 n ON n.seq <= ABS(IF(d.UNIDADES_RECIBIDAS <> 0, d.UNIDADES_RECIBIDAS, d.UNIDADES_VENDIDAS))
   WHERE d.ID_OPERACION = p_operacion AND (p.N_SERIE = 'Si' OR IFNULL(d.GARANTIA, 0) > 0 OR IFNULL(p.GARANTIA, 0) > 0)
     AND NOT EXISTS (SELECT 1 FROM far_operaciones_garantias_compras g
                      WHERE g.ID_OPERACION_TRANSACCION = d.ID_TRANSACCION AND g.ID_TRANSACCION = n.seq);
END$$
-- Its twin for a document that takes units out (an adjustment by surplus): the slots, sold
-- (ES_PEDIDO 0), in far_operaciones_garantias, which the dispatch screen (EltaDex.despachosPantalla) fills.
CREATE PROCEDURE IF NOT EXISTS VENTAS_INGRESAR_GARANTIAS(IN p_operacion BIGINT)
BEGIN
  DELETE g FROM far_operaciones_garantias g
    LEFT JOIN far_operaciones_detalle d ON d.ID_TRANSACCION = g.ID_OPERACION_TRANSACCION AND d.ID_OPERACION = g.ID_OPERACION
   WHERE g.ID_OPERACION = p_operacion AND (d.ID_TRANSACCION IS NULL OR g.ID_TRANSACCION > ABS(d.UNIDADES_VENDIDAS));
  INSERT INTO far_operaciones_garantias (ID_OPERACION, ID_SUCURSAL, ID_OPERACION_TRANSACCION, ID_TRANSACCION, ID_PRODUCTO, DESCRIPCION,
                                         GARANTIA, CODIGO, ES_PEDIDO)
  SELECT d.ID_OPERACION, d.ID_SUCURSAL, d.ID_TRANSACCION, n.seq, d.ID_PRODUCTO, d.DESCRIPCION, IFNULL(p.GARANTIA, 0), '', 0
    FROM far_operaciones_detalle d JOIN far_productos p ON p.ID_PRODUCTO = d.ID_PRODUCTO
    JOIN seq_1_to_10000 n ON n.seq <= ABS(d.UNIDADES_VENDIDAS)
   WHERE d.ID_OPERACION = p_operacion AND (p.N_SERIE = 'Si' OR IFNULL(p.GARANTIA, 0) > 0)
     AND NOT EXISTS (SELECT 1 FROM far_operaciones_garantias g WHERE g.ID_OPERACION_TRANSACCION = d.ID_TRANSACCION AND g.ID_TRANSACCION = n.seq);
END$$
-- A serial (codigo, a LIKE pattern) of the product (all: '') at the branch: the units bought with it
-- (active entries), sold (active sales), reserved by orders not yet issued, and those left.
CREATE PROCEDURE IF NOT EXISTS INVENTARIO_SERIALES(IN p_sucursal INT, IN p_producto VARCHAR(50), IN p_codigo VARCHAR(100))
BEGIN
  SELECT x.CODIGO, x.unidades, x.ventas, x.pedidos, x.unidades - x.ventas AS existencia FROM (
    SELECT c.CODIGO, c.ID_PRODUCTO, COUNT(*) AS unidades,
           (SELECT COUNT(*) FROM far_operaciones_garantias g JOIN far_operaciones o ON o.ID_OPERACION = g.ID_OPERACION
             WHERE g.CODIGO = c.CODIGO AND g.ID_PRODUCTO = c.ID_PRODUCTO AND o.ESTADO = 'A' AND IFNULL(g.ES_PEDIDO, 0) = 0) AS ventas,
           (SELECT COUNT(*) FROM far_operaciones_garantias g JOIN far_operaciones o ON o.ID_OPERACION = g.ID_OPERACION
             WHERE g.CODIGO = c.CODIGO AND g.ID_PRODUCTO = c.ID_PRODUCTO AND o.ESTADO = 'A' AND g.ES_PEDIDO = 1
               AND IFNULL(o.ID_OPERACION_FACTURA, 0) = 0) AS pedidos
      FROM far_operaciones_garantias_compras c JOIN far_operaciones o ON o.ID_OPERACION = c.ID_OPERACION
     WHERE o.ESTADO = 'A' AND c.ID_SUCURSAL = p_sucursal AND (p_producto = '' OR c.ID_PRODUCTO = p_producto) AND c.CODIGO LIKE p_codigo
     GROUP BY c.CODIGO, c.ID_PRODUCTO) x;
END$$
-- After a reception: its purchase is received ('Si') once its active receptions brought every unit
-- it ordered.
CREATE PROCEDURE IF NOT EXISTS COMPRAS_ACTUALIZAR_ESTADO_RECEPCION(IN p_recepcion BIGINT)
BEGIN
  UPDATE far_operaciones c JOIN far_operaciones r ON r.ID_COMPRA = c.ID_OPERACION AND r.ID_OPERACION = p_recepcion
     SET c.RECIBIDA = IF((SELECT IFNULL(SUM(d.UNIDADES_RECIBIDAS), 0) FROM far_operaciones_detalle d, far_operaciones o
                           WHERE d.ID_OPERACION = o.ID_OPERACION AND o.ID_COMPRA = c.ID_OPERACION AND o.ESTADO = 'A')
                         >= (SELECT IFNULL(SUM(d.UNIDADES_ORDENADAS), 0) FROM far_operaciones_detalle d
                              WHERE d.ID_OPERACION = c.ID_OPERACION), 'Si', 'No');
END$$
-- Processing a reconciliation: an entry (800) of the units counted over the system's and an exit
-- (801) of those under, at the branch and date of the reconciliation, at each product's average
-- cost (the entry's price with the IVA of p_iva when the product is taxed), counted rows (PROCESADO,
-- the screen's mark of a count edited or scanned) like the rest; its lines processed.
CREATE PROCEDURE IF NOT EXISTS AJUSTES_CONCILIACIONES(IN p_ajuste INT, IN p_iva DOUBLE, IN p_usuario VARCHAR(50))
BEGIN
  DECLARE v_sucursal INT;
  DECLARE v_fecha DATE;
  DECLARE v_tipo INT DEFAULT 800;
  DECLARE v_operacion INT;
  SELECT ID_SUCURSAL, FECHA INTO v_sucursal, v_fecha FROM far_ajustes_conciliaciones WHERE ID_AJUSTE_CONCILIACION = p_ajuste;
  WHILE v_tipo <= 801 DO
    IF EXISTS (SELECT 1 FROM far_ajustes_conciliaciones_det WHERE ID_AJUSTE_CONCILIACION = p_ajuste AND ACTIVO = 'A'
                AND IF(v_tipo = 800, DIFERENCIA > 0, DIFERENCIA < 0)) THEN
      SELECT IFNULL(MAX(ID_OPERACION), 0) + 1 INTO v_operacion FROM far_operaciones;
      INSERT INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FECHA_OPERACION, FECHA_CONTABLE, NUM_DOCUMENTO,
                                   ID_CLIENTE, ID_PROVEEDOR, ID_FORMA_PAGO, ESTADO, IVA, ID_AJUSTE_CONCILIACION, ID_USUARIO,
                                   FECHA_CREACION, COMENTARIOS)
      VALUES (v_operacion, v_sucursal, v_tipo, v_fecha, v_fecha, p_ajuste, 0, 0, 1, 'A', p_iva, p_ajuste, p_usuario, NOW(),
              CONCAT('Ajuste por conciliacion ', p_ajuste));
      INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, DESCRIPCION, LOTE, FECHA_VENCIMIENTO,
                                           UNIDADES_ORDENADAS, UNIDADES_RECIBIDAS, UNIDADES_VENDIDAS, PRECIO_COMPRA, PRECIO_PROMEDIO,
                                           IVA, GRAVADA, EXENTA, ID_PRODUCTO_FAMILIA, PRESENTACION, ID_USUARIO)
      SELECT v_operacion, 0, d.ID_SUCURSAL, d.ID_PRODUCTO, p.NOMBRE_PRODUCTO, IFNULL(d.LOTE, ''),
             NULLIF(REPLACE(IFNULL(d.FECHA_VENCIMIENTO, ''), '/', '-'), ''),
             IF(v_tipo = 800, d.DIFERENCIA, 0), IF(v_tipo = 800, d.DIFERENCIA, 0), IF(v_tipo = 801, -d.DIFERENCIA, 0),
             IF(v_tipo = 800, IFNULL(p.PRECIO_PROMEDIO, 0) * (1 + IF(p.GRAVADO = 'Si', p_iva, 0)), 0), IFNULL(p.PRECIO_PROMEDIO, 0),
             IF(p.GRAVADO = 'Si', p_iva, 0),
             IF(p.GRAVADO = 'Si', ABS(d.DIFERENCIA) * IFNULL(p.PRECIO_PROMEDIO, 0) * (1 + p_iva), 0),
             IF(p.GRAVADO = 'Si', 0, ABS(d.DIFERENCIA) * IFNULL(p.PRECIO_PROMEDIO, 0)), p.ID_PRODUCTO_FAMILIA, 1, p_usuario
        FROM far_ajustes_conciliaciones_det d JOIN far_productos p ON p.ID_PRODUCTO = d.ID_PRODUCTO
       WHERE d.ID_AJUSTE_CONCILIACION = p_ajuste AND d.ACTIVO = 'A'
         AND IF(v_tipo = 800, d.DIFERENCIA > 0, d.DIFERENCIA < 0);
    END IF;
    SET v_tipo = v_tipo + 1;
  END WHILE;
  UPDATE far_ajustes_conciliaciones_det SET PROCESADO = 1 WHERE ID_AJUSTE_CONCILIACION = p_ajuste AND ACTIVO = 'A';
END$$
DELIMITER ;




-- ------------------------------------------------------------------------------------------------
-- Coupons, budgets, payment forms, shipment receptions and cash closings (Cupones, ObriLix, SelviLin, GartaLio, GarneLio, Envios, VelneRen)
-- ------------------------------------------------------------------------------------------------
-- The cash closings (VelneRen): what the till opens with and what it closes with.
ALTER TABLE far_cierres_caja_aperturas
  ADD COLUMN IF NOT EXISTS HORA_APERTURA VARCHAR(10),
  ADD COLUMN IF NOT EXISTS HORA_CIERRE VARCHAR(10),
  ADD COLUMN IF NOT EXISTS ENTREGADO_100 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ENTREGADO_50 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ENTREGADO_20 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ENTREGADO_10 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ENTREGADO_5 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ENTREGADO_1 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS MONEDAS DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CHEQUES DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ID_USUARIO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS PRILADEX VARCHAR(20),
  ADD COLUMN IF NOT EXISTS CIERRE_100 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CIERRE_50 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CIERRE_20 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CIERRE_10 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CIERRE_5 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CIERRE_1 DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CIERRE_CHEQUES DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CIERRE_MONEDAS DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS CIERRE_PRILADEX DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS FALTANTES DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS SOBRANTES DOUBLE DEFAULT 0;
-- What a closing received (queryCentral.queryVistaCierreCaja puts the closing's id for idCierreCaja):
-- its documents' payments by payment form, as its screen's forms table totals them.
INSERT IGNORE INTO querys (ID_QUERY, QUERY) VALUES (1,
'SELECT a.ID_CIERRE_CAJA, c.NOMBRE_FORMA_PAGO, SUM(CASE top.SUMA WHEN ''Si'' THEN 1 ELSE -1 END * b.MONTO) AS TOTAL
   FROM far_operaciones a, far_tipo_operaciones top, far_operaciones_formas_pago b, far_formas_pago c
  WHERE a.ID_TIPO_OPERACION = top.ID_TIPO_OPERACION AND a.ID_OPERACION = b.ID_OPERACION AND b.ID_FORMA_PAGO = c.ID_FORMA_PAGO
    AND top.MOSTRAR_REPORTES = ''V'' AND a.ID_CIERRE_CAJA = idCierreCaja AND a.ESTADO = ''A''
  GROUP BY a.ID_CIERRE_CAJA, c.NOMBRE_FORMA_PAGO');

-- The web portal's payment forms a coupon can be restricted to (Cupones.farCuponesRestricFormasPagoNuevo).
CREATE TABLE far_formas_pago_web (
  ID_FORMA_PAGO_WEB INT NOT NULL PRIMARY KEY,
  NOMBRE_FORMA_PAGO_WEB VARCHAR(100)
);
INSERT INTO far_formas_pago_web VALUES (1,'Tarjeta de Credito'),(2,'Transferencia Bancaria'),(3,'Pago Contra Entrega');

-- The payment forms' classes: garneLioGenerales saves class 1, garneLioTarjetaC class 2.
INSERT INTO far_formas_pago_clasificacion VALUES (1,'Generales/Otros'),(2,'Tarjeta de Credito');

-- An expense's comment (GarneLio.gastosVerComentario).
ALTER TABLE far_gastos ADD COLUMN IF NOT EXISTS COMENTARIOS VARCHAR(1000), ADD COLUMN IF NOT EXISTS ACTIVO CHAR(1) DEFAULT 'A';

-- The reception of a shipping order (Envios.enviosRecepcionNuevo, type 105) and the order it
-- reads on the sending branch (type 104): FECHA_CONTABLE and FECHA_ENTREGA are written as '' there,
-- so they are text; a branch that applies WMS ships only orders whose picking is done (state 3).
-- The reception writes the receiving user into ID_VENDEDOR.
ALTER TABLE far_operaciones MODIFY FECHA_CONTABLE VARCHAR(10), MODIFY ID_VENDEDOR VARCHAR(50);
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS FECHA_ENTREGA VARCHAR(10),
  ADD COLUMN IF NOT EXISTS COMENTARIOS VARCHAR(1000),
  ADD COLUMN IF NOT EXISTS ID_BANCO INT,
  ADD COLUMN IF NOT EXISTS NUMERO_REFERENCIA VARCHAR(100),
  ADD COLUMN IF NOT EXISTS TITULAR_REFERENCIA VARCHAR(200),
  ADD COLUMN IF NOT EXISTS NUM_COM_RETENCION VARCHAR(50),
  ADD COLUMN IF NOT EXISTS TIPO_RETENCION VARCHAR(20),
  ADD COLUMN IF NOT EXISTS TOTAL_RETACEO DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS NUM_ORDEN_ENVIO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS ENVIO_NOTA_REMISION VARCHAR(50),
  ADD COLUMN IF NOT EXISTS ID_ESTADO_WMS INT,
  ADD COLUMN IF NOT EXISTS ID_REQUISICION_INTERNA INT;
ALTER TABLE far_sucursales ADD COLUMN IF NOT EXISTS APLICA_WMS BOOLEAN DEFAULT 0;
-- The units counted while receiving a shipping order (Envios.recepcionEnvioScanner).
CREATE TABLE far_operaciones_conteo_producto (
  ID_OPERACION INT NOT NULL,
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  CANTIDAD DOUBLE DEFAULT 0,
  PRIMARY KEY (ID_OPERACION, ID_PRODUCTO)
);
-- The product categories a WMS branch supplies (ValteDor.toolsWms, Ficheros.CatalogoSucursales_CategoriasWms).
-- far_sucursales_productos_categorias: defined above
-- The cash closings' deposits (TIPO 'S') and returns (TIPO 'E') of an opening (VelneRen), and
-- the order a payment on account pays (the JDR sellers' table of a closing).
CREATE TABLE far_cierres_caja_devoluciones (
  ID_DEVOLUCION INT NOT NULL PRIMARY KEY,
  ID_CIERRE_CAJA INT,
  D20 DOUBLE DEFAULT 0, D10 DOUBLE DEFAULT 0, D5 DOUBLE DEFAULT 0, D1 DOUBLE DEFAULT 0,
  DMONEDAS DOUBLE DEFAULT 0, DCHEQUES DOUBLE DEFAULT 0,
  HORA VARCHAR(20),
  ID_USUARIO VARCHAR(50),
  TIPO CHAR(1),
  ACTIVO CHAR(1) DEFAULT 'A'
);
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS ID_PEDIDO_ABONO INT, ADD COLUMN IF NOT EXISTS ID_CIERRE_CAJA_ANULACION INT;
-- The reception's lines carry no line number.
ALTER TABLE far_operaciones_detalle MODIFY CORRELATIVO INT NOT NULL DEFAULT 0;
ALTER TABLE far_operaciones_garantias_compras ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS ID_OPERACION_TRANSACCION BIGINT,
  ADD COLUMN IF NOT EXISTS ID_TRANSACCION BIGINT,
  ADD COLUMN IF NOT EXISTS DESCRIPCION VARCHAR(300);
ALTER TABLE far_operaciones_garantias ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS ID_OPERACION_TRANSACCION BIGINT,
  ADD COLUMN IF NOT EXISTS ID_TRANSACCION BIGINT,
  ADD COLUMN IF NOT EXISTS DESCRIPCION VARCHAR(300),
  ADD COLUMN IF NOT EXISTS GARANTIA INT;

-- Internal requisitions (type 501) a branch asks another for (RalviLio): the header that
-- ralviLioNuevo writes and ralviLioRecepcionNoOrden finds by number; a product's asset category
-- (cargaCSVTools).
CREATE TABLE far_obvevex_internas (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  ID_SUCURSAL_RECIBE INT,
  ID_TIPO_OPERACION INT,
  FECHA_OPERACION DATE,
  FECHA_CONTABLE VARCHAR(10),
  ID_CLIENTE BIGINT, ID_PROVEEDOR INT, DIAS_CREDITO INT,
  FECHA_ENTREGA VARCHAR(10),
  COMENTARIOS VARCHAR(1000),
  NUM_DOCUMENTO VARCHAR(50),
  HORA_OPERACION VARCHAR(20),
  ID_VENDEDOR VARCHAR(50),
  TOTAL_CON_IVA DOUBLE DEFAULT 0, RETENCION DOUBLE DEFAULT 0,
  ID_FORMA_PAGO INT, ID_BANCO INT,
  NUMERO_REFERENCIA VARCHAR(100), TITULAR_REFERENCIA VARCHAR(200),
  NOMBRE_CLIENTE VARCHAR(300), TOTAL_GRAVADO DOUBLE DEFAULT 0, TOTAL_EXENTO DOUBLE DEFAULT 0,
  IVA DOUBLE, NO_ORDEN_COMPRA VARCHAR(50), TIPO_RETENCION VARCHAR(20),
  DIRECCION_CLIENTE VARCHAR(300), NIT_CLIENTE VARCHAR(30),
  ID_CIERRE_CAJA INT, FECHA_CREACION DATETIME,
  ID_PRODUCTO_CATEGORIA INT,
  RECIBIDA VARCHAR(2) DEFAULT 'No',
  ESTADO CHAR(1) DEFAULT 'A'
);
-- Its lines (far_obvevex_internas_detalle) as ralviLioNuevo keeps them: saving keeps the picked ones
-- ('G') and drops the taken-out ones ('E'); leaving an edit unsaved drops the new ones and puts the
-- taken-out ones back; leaving a new one unsaved removes it with its lines.
DELIMITER $$
CREATE PROCEDURE IF NOT EXISTS ENVIOS_GUARDAR_ITEMS_REQ(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_obvevex_internas_detalle WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
  UPDATE far_obvevex_internas_detalle SET ESTADO_ITEM = 'G' WHERE ID_OPERACION = p_operacion;
END$$
CREATE PROCEDURE IF NOT EXISTS ENVIOS_ELIMINAR_ITEMS_REQ(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_obvevex_internas_detalle WHERE ID_OPERACION = p_operacion AND IFNULL(ESTADO_ITEM, 'A') NOT IN ('G', 'E');
  UPDATE far_obvevex_internas_detalle SET ESTADO_ITEM = 'G' WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
END$$
CREATE PROCEDURE IF NOT EXISTS ELIMINAR_DOCUMENTO_REQ(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_obvevex_internas_detalle WHERE ID_OPERACION = p_operacion;
  DELETE FROM far_obvevex_internas WHERE ID_OPERACION = p_operacion;
END$$
DELIMITER ;
ALTER TABLE far_productos ADD COLUMN IF NOT EXISTS ID_CATEGORIA_BIEN INT;

-- The columns the pickers of SelviLin.farOperacionesDetalleNuevo list.
ALTER TABLE far_productos ADD COLUMN IF NOT EXISTS ID_PRODUCTO_COMBO VARCHAR(50);
ALTER TABLE pro_unidades_medidas ADD COLUMN IF NOT EXISTS ID_UNIDAD_MEDIDA_SALIDA INT;
-- The base unit goes out as itself.
UPDATE pro_unidades_medidas SET ID_UNIDAD_MEDIDA_SALIDA = ID_UNIDAD_MEDIDA WHERE ID_UNIDAD_MEDIDA = 1 AND ID_UNIDAD_MEDIDA_SALIDA IS NULL;
-- far_cotizaciones_detalle: defined above




-- ------------------------------------------------------------------------------------------------
-- Accounting: cheques, debit notes, VAT books and the JSON documents import (Bancos, Iva, JalteLin, AlbeNia)
-- ------------------------------------------------------------------------------------------------

-- Accounting of 002_JalteLin: bank cheques and debit notes (Bancos), the IVA books (Iva,
-- Contabilidad.IvaConsumidoresCargaCSV), the account list (Contabilidad.ListaCuentas) and the reading
-- of electronic documents' JSON (JalteLin, AlbeNia).

-- The chart of accounts: each account also has a numeric code (ID_CODIGO_CUENTA) and a name.
ALTER TABLE aco_cuentas
  ADD COLUMN IF NOT EXISTS ID_CODIGO_CUENTA INT NOT NULL AUTO_INCREMENT UNIQUE,
  ADD COLUMN IF NOT EXISTS NOMBRE_CUENTA VARCHAR(200);

-- The numeric code of a company's account (Tools.Iva_Csv_Tools.validarCuenta); null if none.
DELIMITER //
CREATE FUNCTION obtenerIdCodigoCuenta(pIdEmpresa INT, pIdCuenta VARCHAR(30)) RETURNS INT
READS SQL DATA
BEGIN
  RETURN (SELECT ID_CODIGO_CUENTA FROM aco_cuentas WHERE ID_EMPRESA = pIdEmpresa AND ID_CUENTA = pIdCuenta);
END //
DELIMITER ;

-- A company's bank accounts post to an account of its chart (ID_CODIGO_CUENTA).
ALTER TABLE aco_cuentas_bancarias
  ADD COLUMN IF NOT EXISTS ID_EMPRESA INT,
  ADD COLUMN IF NOT EXISTS ID_BANCO INT,
  ADD COLUMN IF NOT EXISTS NUMERO_CUENTA VARCHAR(50),
  ADD COLUMN IF NOT EXISTS ID_CODIGO_CUENTA INT;

-- Journal entries (partidas) and their lines; ID_TIPO_PARTIDA is a short code.
CREATE TABLE aco_tipos_partidas (
  ID_TIPO_PARTIDA VARCHAR(10) NOT NULL PRIMARY KEY,
  NOMBRE_TIPO_PARTIDA VARCHAR(100)
);
INSERT INTO aco_tipos_partidas VALUES ('CH', 'Cheques'), ('NC', 'Notas de Cargo'), ('IVA', 'Libros de Iva'), ('DI', 'Diario');

CREATE TABLE aco_partidas (
  ID_PARTIDA INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT,
  ID_TIPO_PARTIDA VARCHAR(10),
  FECHA_PARTIDA DATE,
  CONCEPTO VARCHAR(500),
  ESTADO CHAR(1) DEFAULT 'A',
  ID_USUARIO VARCHAR(50),
  FECHA_CREACION DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE aco_partidas_detalle (
  ID_PARTIDA INT NOT NULL,
  CORRELATIVO INT NOT NULL,
  ID_CUENTA VARCHAR(30),
  ID_CODIGO_CUENTA INT,
  CONCEPTO VARCHAR(500),
  DEBE DECIMAL(18,2) DEFAULT 0,
  HABER DECIMAL(18,2) DEFAULT 0,
  ID_OPERACION BIGINT,
  PRIMARY KEY (ID_PARTIDA, CORRELATIVO)
);

-- Cheques (Bancos.ChequeVoucher) and debit notes (Bancos.NotaCargoNuevo), with the supplier
-- documents each one pays.
CREATE TABLE aco_cheques (
  ID_CHEQUE INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT,
  ID_CUENTA_BANCARIA INT,
  NUMERO VARCHAR(30),
  FECHA DATE,
  ID_PROVEEDOR INT,
  NOMBRE_CHEQUE VARCHAR(200),
  MONTO DECIMAL(18,2),
  CONCEPTO VARCHAR(500),
  ID_PARTIDA INT,
  ESTADO CHAR(1) DEFAULT 'A',
  ID_USUARIO VARCHAR(50),
  FECHA_CREACION DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE aco_cheques_documentos (
  ID_CHEQUE INT NOT NULL,
  ID_OPERACION BIGINT,
  ID_OPERACION_CUOTA BIGINT,
  ID_SUCURSAL INT,
  NO_DOCUMENTO VARCHAR(60),
  FECHA_DOCUMENTO DATE,
  NOMBRE_PROVEEDOR VARCHAR(200),
  MONTO DECIMAL(18,2)
);
CREATE TABLE aco_notas_cargo (
  ID_NOTA_CARGO INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT,
  ID_CUENTA_BANCARIA INT,
  NUMERO VARCHAR(30),
  FECHA DATE,
  ID_PROVEEDOR INT,
  NOMBRE_CHEQUE VARCHAR(200),
  MONTO DECIMAL(18,2),
  CONCEPTO VARCHAR(500),
  ID_PARTIDA INT,
  ESTADO CHAR(1) DEFAULT 'A',
  ID_USUARIO VARCHAR(50),
  FECHA_CREACION DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE aco_notas_cargo_documentos (
  ID_NOTA_CARGO INT NOT NULL,
  ID_OPERACION BIGINT,
  ID_OPERACION_CUOTA BIGINT,
  ID_SUCURSAL INT,
  NO_DOCUMENTO VARCHAR(60),
  FECHA_DOCUMENTO DATE,
  NOMBRE_PROVEEDOR VARCHAR(200),
  MONTO DECIMAL(18,2)
);

-- What a cheque or a debit note pays is recorded as a supplier payment (abono) in the branch.
ALTER TABLE far_operaciones_abonos_maestro
  ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS ID_PROVEEDOR INT,
  ADD COLUMN IF NOT EXISTS ES_COMPRA VARCHAR(2),
  ADD COLUMN IF NOT EXISTS MONTO DECIMAL(14,2),
  ADD COLUMN IF NOT EXISTS NUMERO_REFERENCIA VARCHAR(50),
  ADD COLUMN IF NOT EXISTS COMENTARIO VARCHAR(300),
  ADD COLUMN IF NOT EXISTS ID_USUARIO VARCHAR(50);

-- Quedans (promises of payment grouping supplier documents) that a cheque or a note imports.
CREATE TABLE far_renlano (
  ID_QUEDAN INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  NUM_DOCUMENTO INT,
  FECHA_QUEDAN DATE,
  ID_PROVEEDOR INT,
  MONTO DECIMAL(14,2),
  ESTADO CHAR(1) DEFAULT 'A',
  FECHA_PAGO DATE,
  ID_CHEQUE INT DEFAULT 0,
  FACTURAS VARCHAR(2000),
  DESCRIPCION VARCHAR(500),
  IMPRESO VARCHAR(2) DEFAULT 'No',
  ID_USUARIO_CREACION VARCHAR(50),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(50),
  FECHA_MOD DATETIME
);
-- A line with no operation is a document not entered yet (Renlano.IngresarDocumentoPorAsociado);
-- the purchase of that number takes its place (Compras.ListaRenlanoSinDocAsociado).
CREATE TABLE far_renlano_detalle (
  ID_QUEDAN INT NOT NULL,
  ID_OPERACION BIGINT NULL,
  ID_QUEDAN_DETALLE INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

-- 'Si' when no active document of the quedan still owes anything, else 'No'.
DELIMITER //
CREATE FUNCTION obtenerEstadoQuedan(pIdQuedan INT) RETURNS VARCHAR(2)
READS SQL DATA
BEGIN
  RETURN IF((SELECT COUNT(*) FROM far_renlano_detalle d JOIN far_operaciones o ON o.ID_OPERACION = d.ID_OPERACION
             WHERE d.ID_QUEDAN = pIdQuedan AND o.ESTADO = 'A' AND obtenerSaldoDocumento(o.ID_OPERACION) > 0) = 0, 'Si', 'No');
END //
DELIMITER ;

-- The account a supplier's credit documents are owed on, per company, and the account each
-- payment form of a branch posts to.
CREATE TABLE far_proveedores_empresas (
  ID_PROVEEDOR INT NOT NULL,
  ID_EMPRESA INT NOT NULL,
  ID_CUENTA VARCHAR(30),
  PRIMARY KEY (ID_PROVEEDOR, ID_EMPRESA)
);
CREATE TABLE far_formas_pago_contabilidad (
  ID_SUCURSAL INT NOT NULL,
  ID_FORMA_PAGO INT NOT NULL,
  ID_CUENTA VARCHAR(30),
  PRIMARY KEY (ID_SUCURSAL, ID_FORMA_PAGO)
);

-- Suppliers: tax registry, activity, and how their electronic documents' lines are read (a single
-- product for every line, or each supplier code mapped to a product; null: not set up yet).
ALTER TABLE far_proveedores
  ADD COLUMN IF NOT EXISTS CREDITO_FISCAL VARCHAR(50),
  ADD COLUMN IF NOT EXISTS DUI VARCHAR(30),
  ADD COLUMN IF NOT EXISTS GIRO VARCHAR(200),
  ADD COLUMN IF NOT EXISTS ES_PRODUCTO_UNICO VARCHAR(2),
  ADD COLUMN IF NOT EXISTS CODIGO_PRODUCTO_UNICO VARCHAR(50);
CREATE TABLE far_proveedores_productos (
  ID_PROVEEDOR INT NOT NULL,
  CODIGO_PRODUCTO_PROVEEDOR VARCHAR(100) NOT NULL,
  DESCRIPCION VARCHAR(500),
  ID_PRODUCTO VARCHAR(50),
  ID_USUARIO VARCHAR(50),
  PRIMARY KEY (ID_PROVEEDOR, CODIGO_PRODUCTO_PROVEEDOR)
);

-- Electronic document types and payment codes, and the documents and payment forms they are.
-- far_tipos_dte: defined above
UPDATE far_tipos_dte SET ID_TIPO_OPERACION = 1 WHERE TIPO_DTE IN ('01', '03', '14');
UPDATE far_tipos_dte SET ID_TIPO_OPERACION = 4 WHERE TIPO_DTE = '05';
ALTER TABLE far_formas_pago ADD COLUMN IF NOT EXISTS CODIGO_DTE VARCHAR(2);
UPDATE far_formas_pago SET CODIGO_DTE = '01' WHERE ID_FORMA_PAGO = 1;
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES)
VALUES (1, 'COMPRA', 'E', 'Si', 'CF', 'C'), (3, 'COMPROBANTE DE CREDITO FISCAL', 'S', 'Si', 'CCF', 'V'),
  (4, 'NOTA DE CREDITO', 'E', 'No', 'NC', 'C');
UPDATE far_tipo_operaciones SET TIPO_DTE = IF(ID_TIPO_OPERACION = 3, '03', '05') WHERE ID_TIPO_OPERACION IN (3, 4);

-- The IVA books: one row per document. ID_TIPO_LIBRO: 1 consumidores, 2 contribuyentes,
-- 3 exportaciones, 4 compras. ID_OPERACION: the branch document an import took it from.
CREATE TABLE aco_tipos_documentos (
  ID_TIPO_DOCUMENTO INT NOT NULL PRIMARY KEY,
  INICIALES VARCHAR(10),
  NOMBRE_TIPO_DOCUMENTO VARCHAR(100),
  TIPO CHAR(1)
);
INSERT INTO aco_tipos_documentos VALUES (1, 'FC', 'Factura de Consumidor Final', 'V'),
  (2, 'CCF', 'Comprobante de Credito Fiscal', 'V'), (3, 'NC', 'Nota de Credito', 'V'),
  (4, 'ND', 'Nota de Debito', 'V'), (5, 'FEX', 'Factura de Exportacion', 'V'),
  (6, 'CCF', 'Comprobante de Credito Fiscal', 'C'), (7, 'FC', 'Factura', 'C'), (8, 'NC', 'Nota de Credito', 'C');

CREATE TABLE aco_libros_iva (
  ID_IVA INT NOT NULL PRIMARY KEY,
  ID_EMPRESA INT,
  ID_TIPO_LIBRO INT,
  ID_SUCURSAL INT,
  ID_TIPO_DOCUMENTO INT,
  FECHA_DOCUMENTO DATE,
  FECHA_CONTABLE DATE,
  NUMERO_DOCUMENTO VARCHAR(100),
  DEL_NUMERO VARCHAR(50),
  AL_NUMERO VARCHAR(50),
  ID_CLIENTE BIGINT,
  ID_PROVEEDOR INT,
  NOMBRE VARCHAR(200),
  REGISTRO VARCHAR(50),
  NIT VARCHAR(50),
  CAJA VARCHAR(20),
  SERIE VARCHAR(50),
  RESOLUCION VARCHAR(100),
  EXENTAS DECIMAL(18,2) DEFAULT 0,
  GRAVADAS DECIMAL(18,2) DEFAULT 0,
  NO_SUJETAS DECIMAL(18,2) DEFAULT 0,
  IVA DECIMAL(18,2) DEFAULT 0,
  IVA_RETENIDO DECIMAL(18,2) DEFAULT 0,
  PROPINA DECIMAL(18,2) DEFAULT 0,
  TOTAL DECIMAL(18,2) DEFAULT 0,
  ID_CENTRO_COSTO INT,
  ID_OPERACION BIGINT,
  ID_PARTIDA INT,
  ESTADO CHAR(1) DEFAULT 'A',
  ID_USUARIO VARCHAR(50),
  FECHA_CREACION DATETIME DEFAULT CURRENT_TIMESTAMP
);

-- A first chart of accounts for the sample company, and its bank account.
INSERT INTO aco_cuentas (ID_EMPRESA, ID_CUENTA, NOMBRE_CUENTA, ACEPTA_MOVIMIENTOS) VALUES
  (1, '1101', 'EFECTIVO Y EQUIVALENTES', 'No'), (1, '110201', 'BANCOS CUENTA CORRIENTE', 'Si'),
  (1, '110301', 'IVA CREDITO FISCAL', 'Si'), (1, '210101', 'PROVEEDORES LOCALES', 'Si'),
  (1, '210201', 'IVA DEBITO FISCAL', 'Si'), (1, '210202', 'IVA RETENIDO', 'Si'),
  (1, '410101', 'VENTAS', 'Si'), (1, '510101', 'COMPRAS', 'Si');
INSERT INTO aco_cuentas_bancarias (ID_CUENTA_BANCARIA, DESCRIPCION, ID_EMPRESA, NUMERO_CUENTA, ID_CODIGO_CUENTA)
  SELECT 1, 'CUENTA CORRIENTE', 1, '0001', ID_CODIGO_CUENTA FROM aco_cuentas WHERE ID_EMPRESA = 1 AND ID_CUENTA = '110201';




-- ------------------------------------------------------------------------------------------------
-- Receivables and payables, queries and mix-and-match promotions (WelnoVel, Consultas, Promociones)
-- ------------------------------------------------------------------------------------------------

-- Credit payments (WelnoVel): the payment (abono) of a client or to a supplier, its receipt
-- number, how it was paid, who collected it and whether it is annulled.
ALTER TABLE far_operaciones_abonos_maestro
  ADD COLUMN IF NOT EXISTS ID_CLIENTE BIGINT DEFAULT 0,
  ADD COLUMN IF NOT EXISTS NO_RECIBO BIGINT,
  ADD COLUMN IF NOT EXISTS ID_FORMA_PAGO INT,
  ADD COLUMN IF NOT EXISTS ID_BANCO INT,
  ADD COLUMN IF NOT EXISTS TITULAR_REFERENCIA VARCHAR(150),
  ADD COLUMN IF NOT EXISTS ID_CIERRE_CAJA INT,
  ADD COLUMN IF NOT EXISTS ID_CAJA_CHICA INT,
  ADD COLUMN IF NOT EXISTS ID_VENDEDOR VARCHAR(50),
  ADD COLUMN IF NOT EXISTS FORMATO_PRIMA TINYINT(1) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ESTADO CHAR(1) DEFAULT 'A',
  ADD COLUMN IF NOT EXISTS FECHA_ANULACION DATETIME,
  ADD COLUMN IF NOT EXISTS COMENTARIO_ANULACION VARCHAR(500),
  ADD COLUMN IF NOT EXISTS ID_USUARIO_ANULACION VARCHAR(50);
-- A sale that returns goods (devolucion_factura) is no debt; a purchase returned points at its return.
ALTER TABLE far_operaciones ADD COLUMN IF NOT EXISTS DEVOLUCION_FACTURA TINYINT(1) NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ID_OPERACION_DEVOLUCION BIGINT;
-- The clients whose debts their seller collects (payments per seller).
ALTER TABLE far_clientes ADD COLUMN IF NOT EXISTS ESTADO_CUENTA_VENDEDOR VARCHAR(2) DEFAULT 'No';
-- Financing requests: the number of the request a sale on installments came from.
CREATE TABLE IF NOT EXISTS fin_solicitudes (
  ID_SOLICITUD INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION BIGINT,
  NO_SOLICITUD VARCHAR(50)
);
-- The credit form of payment also applies to suppliers' documents.
UPDATE far_formas_pago SET APLICAR_PROVEEDOR = 'Si', APLICAR_CLIENTE = 'Si' WHERE ID_FORMA_PAGO = 2;

-- Which documents move the stock (the product's kardex, Consultas.consultaPreciosExistenciasKardex).
ALTER TABLE far_tipo_operaciones ADD COLUMN IF NOT EXISTS INVENTARIO VARCHAR(2) DEFAULT 'Si';
-- The receipts of a client's payment (31) and of a payment to a supplier (32), printed with the
-- design each branch names.
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES, INVENTARIO) VALUES
  (31, 'RECIBO DE ABONO', 'O', 'No', 'RA', 'N', 'No'),
  (32, 'RECIBO DE ABONO A PROVEEDOR', 'O', 'No', 'RP', 'N', 'No');
INSERT IGNORE INTO far_tipo_operaciones_impresiones (ID_SUCURSAL, ID_TIPO_OPERACION, DOCUMENTO_IMPRESION)
  SELECT ID_SUCURSAL, 31, 'ReciboAbonoCliente' FROM far_sucursales
  UNION ALL SELECT ID_SUCURSAL, 32, 'ReciboAbonoProveedor' FROM far_sucursales;

DELIMITER //
-- What was owed on a document on a day: its total less the payments made up to that day.
CREATE FUNCTION IF NOT EXISTS obtenerSaldoDocumentoCorteFecha(pIdOperacion BIGINT, pFecha VARCHAR(10)) RETURNS DECIMAL(14,2)
READS SQL DATA
BEGIN
  RETURN (SELECT IFNULL(o.TOTAL_CON_IVA, 0) - IFNULL((SELECT SUM(ab.MONTO) FROM far_operaciones_abonos ab
            LEFT JOIN far_operaciones_abonos_maestro m ON m.ID_ABONO = ab.ID_ABONO
            WHERE ab.ID_OPERACION = o.ID_OPERACION AND ab.ID_OPERACION_CUOTA IS NULL
              AND (m.FECHA_ABONO IS NULL OR m.FECHA_ABONO <= pFecha)), 0)
          FROM far_operaciones o WHERE o.ID_OPERACION = pIdOperacion);
END //
-- What is still owed on an installment (its number within the document).
CREATE FUNCTION IF NOT EXISTS obtenerSaldoDocumentoCuota(pIdOperacion BIGINT, pNoCuota INT) RETURNS DECIMAL(14,2)
READS SQL DATA
BEGIN
  RETURN (SELECT IFNULL(c.MONTO_CUOTA, 0) - IFNULL((SELECT SUM(ab.MONTO) FROM far_operaciones_abonos ab
            WHERE ab.ID_OPERACION_CUOTA = c.ID_OPERACION_CUOTA), 0)
          FROM far_operaciones_cuotas c WHERE c.ID_OPERACION = pIdOperacion AND c.NO_CUOTA = pNoCuota LIMIT 1);
END //
-- What was owed on an installment on a day.
CREATE FUNCTION IF NOT EXISTS obtenerSaldoDocumentoCuotaCorteFecha(pIdOperacion BIGINT, pNoCuota INT, pFecha VARCHAR(10)) RETURNS DECIMAL(14,2)
READS SQL DATA
BEGIN
  RETURN (SELECT IFNULL(c.MONTO_CUOTA, 0) - IFNULL((SELECT SUM(ab.MONTO) FROM far_operaciones_abonos ab
            LEFT JOIN far_operaciones_abonos_maestro m ON m.ID_ABONO = ab.ID_ABONO
            WHERE ab.ID_OPERACION_CUOTA = c.ID_OPERACION_CUOTA AND (m.FECHA_ABONO IS NULL OR m.FECHA_ABONO <= pFecha)), 0)
          FROM far_operaciones_cuotas c WHERE c.ID_OPERACION = pIdOperacion AND c.NO_CUOTA = pNoCuota LIMIT 1);
END //
-- Annuls a payment: the documents and installments it settled owe again (its lines keep the
-- documents they paid, at 0) and the payment is marked 'N' with the comment, user and time.
CREATE PROCEDURE IF NOT EXISTS CXC_ANULAR_RECIBO(IN pIdAbono INT, IN pComentario VARCHAR(500), IN pUsuario VARCHAR(50))
MODIFIES SQL DATA
BEGIN
  UPDATE far_operaciones o JOIN far_operaciones_abonos b ON b.ID_OPERACION = o.ID_OPERACION
     SET o.PAGADO = 'N', o.FECHA_PAGO_CREDITO = NULL
   WHERE b.ID_ABONO = pIdAbono AND o.PAGADO = 'S';
  UPDATE far_operaciones_cuotas c JOIN far_operaciones_abonos b ON b.ID_OPERACION_CUOTA = c.ID_OPERACION_CUOTA
     SET c.PAGADA = 'N', c.FECHA_PAGO_CREDITO = NULL
   WHERE b.ID_ABONO = pIdAbono;
  UPDATE far_operaciones_abonos SET MONTO = 0 WHERE ID_ABONO = pIdAbono;
  UPDATE far_operaciones_abonos_maestro SET ESTADO = 'N', FECHA_ANULACION = NOW(),
         COMENTARIO_ANULACION = pComentario, ID_USUARIO_ANULACION = pUsuario
   WHERE ID_ABONO = pIdAbono;
END //
-- Annulling a sales credit note: the payment it made to the sale it credits (Ventas.SalidaNotaCredito
-- books one whose reference is the note's number) is annulled as above, so the sale owes it again.
CREATE PROCEDURE IF NOT EXISTS CXC_CANCELAR_DOCUMENTOS_POR_NC(IN pIdOperacion INT)
MODIFIES SQL DATA
BEGIN
  DECLARE vAbono INT;
  SET vAbono = (SELECT m.ID_ABONO FROM far_operaciones n
                  JOIN far_operaciones_abonos b ON b.ID_OPERACION = n.ID_OPERACION_FACTURA
                  JOIN far_operaciones_abonos_maestro m ON m.ID_ABONO = b.ID_ABONO
                 WHERE n.ID_OPERACION = pIdOperacion AND m.ES_COMPRA = 'No' AND m.ESTADO = 'A' AND m.ID_SUCURSAL = n.ID_SUCURSAL
                   AND m.NUMERO_REFERENCIA = n.NUM_DOCUMENTO AND m.COMENTARIO = CONCAT('NOTA DE CREDITO ', n.NUM_DOCUMENTO) LIMIT 1);
  IF vAbono IS NOT NULL THEN
    CALL CXC_ANULAR_RECIBO(vAbono, 'ANULACION DE NOTA DE CREDITO',
                           (SELECT ID_USUARIO_MOD FROM far_operaciones WHERE ID_OPERACION = pIdOperacion));
  END IF;
END //
-- A prompt payment: the payment of the discounted balance settles the document.
CREATE PROCEDURE IF NOT EXISTS CXC_PRONTO_PAGO(IN pIdOperacion BIGINT, IN pIdAbono INT)
MODIFIES SQL DATA
BEGIN
  UPDATE far_operaciones o, far_operaciones_abonos_maestro m
     SET o.PAGADO = 'S', o.FECHA_PAGO_CREDITO = m.FECHA_ABONO
   WHERE o.ID_OPERACION = pIdOperacion AND m.ID_ABONO = pIdAbono;
END //
DELIMITER ;

-- The serial history (Consultas.historialSeries): purchases and sales of a serial of a product,
-- oldest first; @serie and @producto are bound, @sucursal is a branch id or ID_SUCURSAL (all).
INSERT IGNORE INTO querys (ID_QUERY, QUERY) VALUES (69,
'SELECT ACCION, DOCUMENTO, SUCURSAL, FECHA, ID_OPERACION FROM (
  SELECT t.NOMBRE_TIPO_OPERACION AS ACCION, CONCAT(t.SIGLAS, '' '', IFNULL(o.FACTURA_PROVEEDOR, o.NUM_DOCUMENTO)) AS DOCUMENTO,
         s.NOMBRE_SUCURSAL AS SUCURSAL, DATE_FORMAT(o.FECHA_OPERACION, ''%d/%m/%Y'') AS FECHA, o.ID_OPERACION,
         o.ID_SUCURSAL, o.FECHA_OPERACION AS ORDEN
    FROM far_operaciones_garantias_compras g JOIN far_operaciones o ON o.ID_OPERACION = g.ID_OPERACION
    JOIN far_tipo_operaciones t ON t.ID_TIPO_OPERACION = o.ID_TIPO_OPERACION JOIN far_sucursales s ON s.ID_SUCURSAL = o.ID_SUCURSAL
   WHERE g.CODIGO = @serie AND g.ID_PRODUCTO = @producto AND o.ESTADO = ''A''
  UNION ALL
  SELECT t.NOMBRE_TIPO_OPERACION, CONCAT(t.SIGLAS, '' '', o.NUM_DOCUMENTO), s.NOMBRE_SUCURSAL,
         DATE_FORMAT(o.FECHA_OPERACION, ''%d/%m/%Y''), o.ID_OPERACION, o.ID_SUCURSAL, o.FECHA_OPERACION
    FROM far_operaciones_garantias g JOIN far_operaciones o ON o.ID_OPERACION = g.ID_OPERACION
    JOIN far_tipo_operaciones t ON t.ID_TIPO_OPERACION = o.ID_TIPO_OPERACION JOIN far_sucursales s ON s.ID_SUCURSAL = o.ID_SUCURSAL
   WHERE g.CODIGO = @serie AND g.ID_PRODUCTO = @producto AND o.ESTADO = ''A''
) h WHERE ID_SUCURSAL = @sucursal ORDER BY ORDEN, ID_OPERACION');

-- Promotions (Promociones, Consultas.consultaMixAndMach): type 1 a percentage off a product, type 2
-- a discount from a minimum quantity, type 3 mix and match: the promotion's products (or a line's,
-- ID_LINEA) fall in categories, CANTIDAD units of a category per combo; a combo is
-- VALOR_DESCUENTO percent off (TIPO_DESCUENTO 'PORCENTAJE') or costs VALOR_DESCUENTO ('VALOR').
INSERT IGNORE INTO far_productos_promociones_tipos (ID_TIPO_PROMOCION, NOMBRE_TIPO_PROMOCION) VALUES
  (1, 'DESCUENTO POR PRODUCTO'), (2, 'MULTICOMPRA'), (3, 'MIX AND MATCH');
ALTER TABLE far_productos_promociones ADD COLUMN IF NOT EXISTS VALOR_DESCUENTO DOUBLE;
ALTER TABLE far_productos_promociones_detalle ADD COLUMN IF NOT EXISTS CANTIDAD DOUBLE DEFAULT 1,
  ADD COLUMN IF NOT EXISTS ID_LINEA INT,
  ADD COLUMN IF NOT EXISTS CATEGORIA VARCHAR(100);

DELIMITER //
-- The promotion of type 1 or 2 in force today at the branch that gives the product its discount
-- for that quantity (the first by PRIORIDAD); NULL when none does.
CREATE FUNCTION IF NOT EXISTS obtenerIdDescuentoPromociones(pIdCliente BIGINT, pIdProducto VARCHAR(50), pIdSucursal INT, pCantidad DOUBLE) RETURNS INT
READS SQL DATA
BEGIN
  RETURN (SELECT a.ID_PRODUCTO_PROMOCION
            FROM far_productos_promociones a
            JOIN far_productos_promociones_validez c ON c.ID_PRODUCTO_PROMOCION_VALIDEZ = a.ID_PRODUCTO_PROMOCION_VALIDEZ
            JOIN far_productos_promociones_detalle d ON d.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION
            JOIN far_productos_promociones_sucursales e ON e.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION
           WHERE a.ESTADO = 'A' AND a.ID_TIPO_PROMOCION IN (1, 2) AND d.ID_PRODUCTO = pIdProducto AND e.ID_SUCURSAL = pIdSucursal
             AND CURDATE() >= c.FECHA_INICIO AND (c.FECHA_FIN IS NULL OR CURDATE() <= c.FECHA_FIN)
             AND (a.ID_TIPO_PROMOCION = 1 OR EXISTS (SELECT 1 FROM far_productos_promociones_multicompra x
                   WHERE x.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION AND x.CANTIDAD_MINIMA <= pCantidad))
           ORDER BY a.PRIORIDAD, a.ID_PRODUCTO_PROMOCION LIMIT 1);
END //
-- The discount (percent) of a line: with pValidarMM 'Si' the mix and match promotion pIdPromocion's
-- for a combo worth pTotalPromocion; else that of the product's promotion in force for the quantity.
CREATE FUNCTION IF NOT EXISTS obtenerDescuentoPromociones(pIdCliente BIGINT, pIdProducto VARCHAR(50), pIdSucursal INT, pCantidad DOUBLE,
    pPrecio DOUBLE, pTotalPromocion DOUBLE, pIdPromocion BIGINT, pValidarMM VARCHAR(2)) RETURNS DOUBLE
READS SQL DATA
BEGIN
  DECLARE vTipo VARCHAR(20);
  DECLARE vValor DOUBLE;
  DECLARE vId INT;
  IF pValidarMM = 'Si' THEN
    SELECT TIPO_DESCUENTO, VALOR_DESCUENTO INTO vTipo, vValor FROM far_productos_promociones WHERE ID_PRODUCTO_PROMOCION = pIdPromocion;
    IF vTipo = 'VALOR' THEN
      RETURN IF(pTotalPromocion > 0, GREATEST(ROUND((1 - vValor / pTotalPromocion) * 100, 4), 0), 0);
    END IF;
    RETURN IFNULL(vValor, 0);
  END IF;
  SET vId = obtenerIdDescuentoPromociones(pIdCliente, pIdProducto, pIdSucursal, pCantidad);
  IF vId IS NULL THEN
    RETURN 0;
  END IF;
  RETURN IFNULL((SELECT IF(a.ID_TIPO_PROMOCION = 1, d.PORCENTAJE_DESCUENTO,
                           (SELECT MAX(x.VALOR_DESCUENTO) FROM far_productos_promociones_multicompra x
                             WHERE x.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION AND x.CANTIDAD_MINIMA <= pCantidad))
                   FROM far_productos_promociones a JOIN far_productos_promociones_detalle d ON d.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION
                  WHERE a.ID_PRODUCTO_PROMOCION = vId AND d.ID_PRODUCTO = pIdProducto LIMIT 1), 0);
END //
-- The products of a mix and match promotion (those named, and those of the lines named), each with
-- its category, the units of it a combo takes (VALOR) and the client's price with IVA: that of
-- the list of the client's type at the branch, else the product's first price.
CREATE PROCEDURE IF NOT EXISTS LOAD_TABLE_MIXMATCH(IN pIdPromocion INT, IN pIdProducto VARCHAR(50), IN pCantidad DOUBLE,
    IN pIdSucursal INT, IN pIdCliente BIGINT, IN pIva DOUBLE)
READS SQL DATA
BEGIN
  SELECT p.ID_PRODUCTO, p.NOMBRE_PRODUCTO, d.CANTIDAD AS VALOR, d.CATEGORIA AS TEXTO,
         IFNULL((SELECT ROUND(tp.PRECIO_SIN_IMPUESTOS * (1 + pIva), 4)
                   FROM far_clientes cl JOIN far_clientes_tipos_precios t ON t.ID_TIPO_CLIENTE = cl.ID_TIPO_CLIENTE
                   JOIN far_clientes_tipos_precios_detalle tp ON tp.ID_TIPO_CLIENTE_PRECIO = t.ID_TIPO_CLIENTE_PRECIO
                  WHERE cl.ID_CLIENTE = pIdCliente AND tp.ID_PRODUCTO = p.ID_PRODUCTO AND t.ESTADO = 'A'
                    AND (t.ID_SUCURSAL IS NULL OR t.ID_SUCURSAL = pIdSucursal) LIMIT 1), p.PRECIO_VENTA_1) AS PRECIO_PRODUCTO,
         a.DESCRIPCION_PROMOCION, IF(p.ID_TIPO_PRODUCTO IN (3, 4), 'No', 'Si') AS VALIDAR_EXISTENCIA,
         p.ID_PRODUCTO_FAMILIA, p.ID_LINEA AS id_linea, p.ID_TIPO_PRODUCTO AS id_tipo_producto
    FROM far_productos_promociones a
    JOIN far_productos_promociones_detalle d ON d.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION
    JOIN far_productos p ON (d.ID_LINEA IS NULL AND p.ID_PRODUCTO = d.ID_PRODUCTO) OR (d.ID_LINEA IS NOT NULL AND p.ID_LINEA = d.ID_LINEA)
   WHERE a.ID_PRODUCTO_PROMOCION = pIdPromocion AND (p.ACTIVO = 'A' OR p.ID_PRODUCTO = pIdProducto)
   ORDER BY d.CATEGORIA, p.ID_PRODUCTO;
END //
-- The units of each category one combo takes, with the factor given.
CREATE PROCEDURE IF NOT EXISTS LOAD_CONFIG_MIXMATCH_V2(IN pIdPromocion INT, IN pFactor DOUBLE, IN pIdProducto VARCHAR(50))
READS SQL DATA
BEGIN
  SELECT d.CATEGORIA AS TEXTO, MAX(d.CANTIDAD) AS VALOR, pFactor AS factor
    FROM far_productos_promociones_detalle d WHERE d.ID_PRODUCTO_PROMOCION = pIdPromocion
   GROUP BY d.CATEGORIA ORDER BY d.CATEGORIA;
END //
-- The units of each category the combos that pCantidad units of the trigger product make take.
CREATE PROCEDURE IF NOT EXISTS LOAD_CONFIG_MIXMATCH(IN pIdPromocion INT, IN pCantidad DOUBLE, IN pIdProducto VARCHAR(50))
READS SQL DATA
BEGIN
  DECLARE vFactor DOUBLE;
  SELECT IFNULL(FLOOR(pCantidad / MAX(d.CANTIDAD)), 0) INTO vFactor
    FROM far_productos_promociones_detalle d JOIN far_productos p ON p.ID_PRODUCTO = pIdProducto
   WHERE d.ID_PRODUCTO_PROMOCION = pIdPromocion AND (d.ID_PRODUCTO = pIdProducto OR d.ID_LINEA = p.ID_LINEA);
  SELECT d.CATEGORIA AS TEXTO, MAX(d.CANTIDAD) * vFactor AS VALOR
    FROM far_productos_promociones_detalle d WHERE d.ID_PRODUCTO_PROMOCION = pIdPromocion
   GROUP BY d.CATEGORIA ORDER BY d.CATEGORIA;
END //
DELIMITER ;




-- ------------------------------------------------------------------------------------------------
-- Expenses, other income, production orders and tint types (GarneLio, PellaVio, Ficheros)
-- ------------------------------------------------------------------------------------------------

-- Expenses (GarneLio.gastosNuevo: petty cash, ID_CIERRE_CAJA; gastosCajaGeneralNuevo: the general
-- cash, ID_CIERRE_CAJA_GENERAL and ID_FORMA_PAGO 1). Dates are written as 'yyyy/MM/dd' text,
-- FECHA_IVA as '' when the document type takes no IVA; ACTIVO 'A' active, 'N' annulled.
ALTER TABLE far_gastos
  ADD COLUMN IF NOT EXISTS ID_SUCURSAL INT,
  ADD COLUMN IF NOT EXISTS FECHA_GASTO VARCHAR(10),
  ADD COLUMN IF NOT EXISTS FECHA_PAGO VARCHAR(10),
  ADD COLUMN IF NOT EXISTS NUM_DOCUMENTO VARCHAR(50),
  ADD COLUMN IF NOT EXISTS ID_PROVEEDOR BIGINT,
  ADD COLUMN IF NOT EXISTS ID_TIPO_DOCUMENTO INT,
  ADD COLUMN IF NOT EXISTS ID_TIPO_GASTO INT,
  ADD COLUMN IF NOT EXISTS MONTO DECIMAL(14,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS TIPO_RETENCION INT DEFAULT 0,
  ADD COLUMN IF NOT EXISTS RETENCION DECIMAL(14,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PORCENTAJE_RETENCION DECIMAL(10,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS IVA DECIMAL(14,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS TOTAL_IVA DECIMAL(14,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PORCENTAJE_IVA DECIMAL(10,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ISR DECIMAL(14,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PORCENTAJE_ISR DECIMAL(10,4) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS SEC DECIMAL(14,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS FOVIAL DECIMAL(14,2) DEFAULT 0,
  ADD COLUMN IF NOT EXISTS ID_GASTO_CONTABLE VARCHAR(20),
  ADD COLUMN IF NOT EXISTS ID_GASTO_FOVIAL VARCHAR(20),
  ADD COLUMN IF NOT EXISTS FECHA_IVA VARCHAR(10),
  ADD COLUMN IF NOT EXISTS ID_FORMA_PAGO INT,
  ADD COLUMN IF NOT EXISTS ID_EQUIPO INT,
  ADD COLUMN IF NOT EXISTS VENDEDOR VARCHAR(100),
  ADD COLUMN IF NOT EXISTS ID_USUARIO_CREACION VARCHAR(50),
  ADD COLUMN IF NOT EXISTS ID_USUARIO_MOD VARCHAR(50),
  ADD COLUMN IF NOT EXISTS FECHA_MOD DATETIME;
-- The expense documents: SIGLAS goes before the number in the lists; APLICA_IVA 'No' takes no IVA.
ALTER TABLE far_gastos_tipos_documentos ADD COLUMN IF NOT EXISTS SIGLAS VARCHAR(10);
INSERT IGNORE INTO far_gastos_tipos_documentos (ID_TIPO_DOCUMENTO, NOMBRE_TIPO_DOCUMENTO, SIGLAS, PORCENTAJE_RETENCION, APLICA_IVA, ACTIVO) VALUES
  (1, 'FACTURA', 'FAC', 0, 'No', 'A'),
  (2, 'CREDITO FISCAL', 'CCF', 0.01, 'Si', 'A'),
  (3, 'RECIBO', 'REC', 0, 'No', 'A');

-- Other income (GarneLio.ingresosNuevo), in the open cash closing; ACTIVO 'A' active, 'N' annulled.
CREATE TABLE far_ingresos (
  ID_INGRESO INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  FECHA_INGRESO VARCHAR(10),
  NUM_DOCUMENTO VARCHAR(50),
  ID_CLIENTE BIGINT,
  NOMBRE_CLIENTE VARCHAR(200),
  ID_TIPO_INGRESO INT,
  MONTO DECIMAL(14,2) DEFAULT 0,
  DESCRIPCION VARCHAR(1000),
  ID_CIERRE_CAJA INT,
  ACTIVO CHAR(1) DEFAULT 'A'
);

DELIMITER $$
CREATE PROCEDURE IF NOT EXISTS GASTOS_ANULAR(IN p_gasto INT)
BEGIN
  UPDATE far_gastos SET ACTIVO = 'N' WHERE ID_GASTO = p_gasto;
END$$
CREATE PROCEDURE IF NOT EXISTS INGRESOS_ANULAR(IN p_ingreso INT)
BEGIN
  UPDATE far_ingresos SET ACTIVO = 'N' WHERE ID_INGRESO = p_ingreso;
END$$
DELIMITER ;

-- Production orders (PellaVio.OrdenProduccion): a far_operaciones row of type 400 (403 for strips)
-- and a pro_ordenes_produccion row with the same id; the raw materials are its lines (they leave the
-- stock), the products made are pro_ordenes_produccion_detalle, their deliveries type 401 documents;
-- ENTREGADA 'Si' once delivered.
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES) VALUES
  (400, 'ORDEN DE PRODUCCION', 'S', 'Si', 'OP', 'A'),
  (401, 'ENTREGA DE PRODUCCION', 'E', 'Si', 'EP', 'A');
ALTER TABLE pro_ordenes_produccion ADD COLUMN IF NOT EXISTS ENTREGADA VARCHAR(2) DEFAULT 'No';
-- The warehouse a raw material line is taken from: the one it was picked in (ID_SUCURSAL) until it
-- is changed in the order's grid.
ALTER TABLE far_operaciones_detalle ADD COLUMN IF NOT EXISTS ID_BODEGA INT DEFAULT (ID_SUCURSAL);
ALTER TABLE pro_ordenes_produccion_detalle
  ADD COLUMN IF NOT EXISTS LONGITUD DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS PESO DOUBLE DEFAULT 0,
  ADD COLUMN IF NOT EXISTS IVA DOUBLE DEFAULT 0;
-- A product's composition: the raw materials one batch of CANTIDAD units takes
-- (Listas.ListaProductosSalidaOrdenEnvioProduccion adds them with the product made).
CREATE TABLE IF NOT EXISTS pro_composiciones_detalle (
  ID_COMPOSICION_DETALLE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_COMPOSICION INT NOT NULL,
  ID_PRODUCTO VARCHAR(50) NOT NULL,
  CANTIDAD DOUBLE DEFAULT 0,
  ID_UNIDAD_MEDIDA_SALIDA VARCHAR(20),
  UNIDAD_MEDIDA_VALOR DOUBLE DEFAULT 1,
  UNIDAD_MEDIDA_OPERADOR VARCHAR(1) DEFAULT '/',
  UNIDAD_MEDIDA_CANTIDAD DOUBLE DEFAULT 0,
  ID_MP_UTILIZACION INT,
  DESPERDICIO DOUBLE DEFAULT 0,
  ID_SUCURSAL INT
);

-- A document's lines are written as they are picked (ESTADO_ITEM 'A') and marked 'E' when taken
-- out; saving keeps them ('G') and drops the taken-out ones, leaving without saving drops the
-- unsaved ones and puts the taken-out ones back.
DELIMITER $$
CREATE PROCEDURE IF NOT EXISTS ENVIOS_GUARDAR_ITEMS(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
  UPDATE far_operaciones_detalle SET ESTADO_ITEM = 'G' WHERE ID_OPERACION = p_operacion;
END$$
CREATE PROCEDURE IF NOT EXISTS ENVIOS_ELIMINAR_ITEMS(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = p_operacion AND IFNULL(ESTADO_ITEM, 'A') NOT IN ('G', 'E');
  UPDATE far_operaciones_detalle SET ESTADO_ITEM = 'G' WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
END$$
-- A production order left unsaved is removed with its products.
CREATE PROCEDURE IF NOT EXISTS ELIMINAR_DOCUMENTO_ORDEN_PRODUCCION(IN p_orden BIGINT)
BEGIN
  DELETE FROM pro_ordenes_produccion_detalle WHERE ID_ORDEN_PRODUCCION = p_orden;
  DELETE FROM pro_ordenes_produccion WHERE ID_ORDEN_PRODUCCION = p_orden;
END$$
DELIMITER ;

-- The production order's other spellings of its tables (made after the columns above).
CREATE OR REPLACE VIEW PRO_ORDENES_PRODUCCION AS SELECT * FROM pro_ordenes_produccion;
CREATE OR REPLACE VIEW PRO_ORDENES_PRODUCCION_DETALLE AS SELECT * FROM pro_ordenes_produccion_detalle;
CREATE OR REPLACE VIEW PRO_LINEAS_PRODUCCION AS SELECT * FROM pro_lineas_produccion;
CREATE OR REPLACE VIEW far_OPERACIONES AS SELECT * FROM far_operaciones;

-- Requisitions (Obvevex.obvevexNuevo) and production requisitions (obvevexProduccionNuevo): a
-- header each, ESTADO 'A' active, 'N' annulled ('C' or 'Q' once a production order used it); their
-- lines are far_obvevex_detalle and far_obvevex_produccion_detalle.
CREATE TABLE far_obvevex (
  ID_OPERACION INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  ID_SUCURSAL_RECIBE INT,
  ID_TIPO_OPERACION INT,
  FECHA_OPERACION DATE,
  FECHA_CONTABLE DATE,
  ID_CLIENTE BIGINT,
  ID_CLIENTE_SUCURSAL INT,
  ID_PROVEEDOR INT,
  DIAS_CREDITO INT DEFAULT 0,
  FECHA_ENTREGA VARCHAR(20),
  COMENTARIOS VARCHAR(1000),
  CONDICIONES_COTIZACION VARCHAR(1000),
  NUM_DOCUMENTO VARCHAR(50),
  HORA_OPERACION VARCHAR(20),
  ID_VENDEDOR VARCHAR(50),
  TOTAL_CON_IVA DECIMAL(14,2) DEFAULT 0,
  RETENCION DOUBLE DEFAULT 0,
  TIPO_RETENCION VARCHAR(10),
  ID_FORMA_PAGO INT,
  ID_BANCO INT,
  NUMERO_REFERENCIA VARCHAR(100),
  TITULAR_REFERENCIA VARCHAR(200),
  NOMBRE_CLIENTE VARCHAR(200),
  DIRECCION_CLIENTE VARCHAR(300),
  NIT_CLIENTE VARCHAR(30),
  TOTAL_GRAVADO DECIMAL(18,2) DEFAULT 0,
  TOTAL_EXENTO DECIMAL(18,2) DEFAULT 0,
  IVA DECIMAL(6,4),
  NO_ORDEN_COMPRA VARCHAR(50),
  ID_CIERRE_CAJA INT,
  PRECIO_AGRUPADO VARCHAR(2) DEFAULT 'No',
  ID_OPERACION_FACTURA BIGINT,
  ESTADO CHAR(1) DEFAULT 'A',
  COMENTARIO_ANULACION VARCHAR(1000)
);
CREATE TABLE far_obvevex_produccion LIKE far_obvevex;

-- A requisition's lines are written as they are picked (ESTADO_ITEM 'A') and marked 'E' when taken
-- out; saving keeps them ('G') and drops the taken-out ones, leaving without saving drops the unsaved
-- ones and puts the taken-out ones back. A production requisition's lines are kept as picked ('G'),
-- 'E' when taken out, 'N' once annulled: both screens save through OBVEVEX_GUARDAR_ITEMS, each with
-- its own document's id.
DELIMITER $$
CREATE PROCEDURE IF NOT EXISTS OBVEVEX_GUARDAR_ITEMS(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_obvevex_detalle WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
  UPDATE far_obvevex_detalle SET ESTADO_ITEM = 'G' WHERE ID_OPERACION = p_operacion;
  DELETE FROM far_obvevex_produccion_detalle WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
END$$
CREATE PROCEDURE IF NOT EXISTS OBVEVEX_ELIMINAR_ITEMS(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_obvevex_detalle WHERE ID_OPERACION = p_operacion AND IFNULL(ESTADO_ITEM, 'A') NOT IN ('G', 'E');
  UPDATE far_obvevex_detalle SET ESTADO_ITEM = 'G' WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
END$$
CREATE PROCEDURE IF NOT EXISTS OBVEVEX_PRODUCCION_ELIMINAR_ITEMS(IN p_operacion BIGINT)
BEGIN
  UPDATE far_obvevex_produccion_detalle SET ESTADO_ITEM = 'G' WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
END$$
-- An unsaved (new) requisition is removed with its lines.
CREATE PROCEDURE IF NOT EXISTS ELIMINAR_REQUISICION(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_obvevex_detalle WHERE ID_OPERACION = p_operacion;
  DELETE FROM far_obvevex WHERE ID_OPERACION = p_operacion;
END$$
CREATE PROCEDURE IF NOT EXISTS ELIMINAR_REQUISICION_PRODUCCION(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_obvevex_produccion_detalle WHERE ID_OPERACION = p_operacion;
  DELETE FROM far_obvevex_produccion WHERE ID_OPERACION = p_operacion;
END$$
-- A line of an annulled production requisition.
CREATE PROCEDURE IF NOT EXISTS ANULAR_REQUISICION(IN p_transaccion BIGINT)
BEGIN
  UPDATE far_obvevex_produccion_detalle SET ESTADO_ITEM = 'N' WHERE ID_TRANSACCION = p_transaccion;
END$$
DELIMITER ;

-- Transformations (Transformaciones.transformaciones): the raw materials leave in a type 701
-- document, the products made come in by the type 700 document whose ID_OPERACION_TRANSFORMACION
-- is the 701's; with partial deliveries (ENTREGAS_PARCIALES_TRANSFORMACIONES) the 700 only orders
-- them (UNIDADES_ORDENADAS) and type 702 documents (ID_OPERACION_TRANSFORMACION the 700's) bring
-- them in. ID_ESTADO_PRODUCCION: the codes of pro_estados_produccion.
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES) VALUES
  (700, 'ENTRADA POR TRANSFORMACION', 'E', 'Si', 'ET', 'A'),
  (701, 'SALIDA POR TRANSFORMACION', 'S', 'Si', 'ST', 'A'),
  (702, 'ENTREGA DE TRANSFORMACION', 'E', 'Si', 'RT', 'A');
INSERT IGNORE INTO pro_estados_produccion (ID_ESTADO_PRODUCCION, NOMBRE_ESTADO_PRODUCCION) VALUES
  ('ING', 'INGRESADA'), ('FIN', 'FINALIZADA'), ('RAP', 'REAPERTURADA');
DELIMITER $$
-- The share (0 to 100) of the units a type 700 document orders that its active deliveries brought.
CREATE FUNCTION IF NOT EXISTS obtenerPorcentajeEntregasTransformaciones(p_entrada BIGINT) RETURNS DOUBLE
READS SQL DATA
BEGIN
  DECLARE v_ordenadas DOUBLE;
  SELECT SUM(UNIDADES_ORDENADAS) INTO v_ordenadas FROM far_operaciones_detalle WHERE ID_OPERACION = p_entrada;
  IF IFNULL(v_ordenadas, 0) = 0 THEN
    RETURN 0;
  END IF;
  RETURN 100 * IFNULL((SELECT SUM(d.UNIDADES_RECIBIDAS) FROM far_operaciones o, far_operaciones_detalle d
                        WHERE o.ID_OPERACION = d.ID_OPERACION AND o.ID_TIPO_OPERACION = 702 AND o.ESTADO = 'A'
                        AND o.ID_OPERACION_TRANSFORMACION = p_entrada), 0) / v_ordenadas;
END$$
-- Annulling a transformation: its 701, the 700 that came from it and that one's deliveries.
CREATE PROCEDURE IF NOT EXISTS VENTAS_ANULAR_DOCUMENTO_TRANSFORMACION(IN p_operacion INT, IN p_comentario TEXT, IN p_cierre INT, IN p_usuario VARCHAR(50))
BEGIN
  UPDATE far_operaciones e, far_operaciones s SET s.ESTADO = 'N', s.ID_USUARIO_MOD = p_usuario, s.FECHA_MOD = NOW()
   WHERE e.ID_OPERACION_TRANSFORMACION = p_operacion AND e.ID_TIPO_OPERACION = 700
     AND s.ID_OPERACION_TRANSFORMACION = e.ID_OPERACION AND s.ID_TIPO_OPERACION = 702;
  UPDATE far_operaciones SET ESTADO = 'N', ID_USUARIO_MOD = p_usuario, FECHA_MOD = NOW()
   WHERE ID_OPERACION_TRANSFORMACION = p_operacion AND ID_TIPO_OPERACION = 700;
  CALL VENTAS_ANULAR_DOCUMENTO(p_operacion, p_comentario, p_cierre, p_usuario);
END$$
DELIMITER ;

-- Production orders by stages (ObnoNor.ordenProduccionNuevo): a far_operaciones row of type 400
-- (ESTADO 'X' until first saved, then 'A') whose lines are the raw materials it takes out of stock;
-- its finished products come in by type 401 deliveries (ID_OPERACION_PRODUCCION the order's), its
-- unused raw materials go back by type 402 returns. ID_ESTADO_PRODUCCION: ING when made, CER once
-- closed, RAP reopened, FIN finished. Its stages are those of its production line; the hours worked
-- on their activities are pro_ordenes_produccion_horas_hombre and _maquinaria (CalbeBex, IxneVio).
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES) VALUES
  (402, 'DEVOLUCION DE MATERIA PRIMA', 'E', 'Si', 'DM', 'A');
INSERT IGNORE INTO pro_estados_produccion (ID_ESTADO_PRODUCCION, NOMBRE_ESTADO_PRODUCCION) VALUES ('CER', 'Cerrada');
-- What an order does, as its administrator's history shows it.
CREATE TABLE produccion_log (
  ID_LOG INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT,
  ID_USUARIO VARCHAR(50),
  DESCRIPCION TEXT,
  FECHA DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY (ID_OPERACION)
);
-- The raw materials an order is estimated to take (its "Estimación MP" tab), split with it.
CREATE TABLE pro_ordenes_materia_prima_estimacion (
  ID_ORDEN_MP_ESTAMACION INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION INT,
  ID_PRODUCTO VARCHAR(50),
  NOMBRE_PRODUCTO VARCHAR(500),
  CANTIDAD DOUBLE DEFAULT 0,
  ID_BODEGA_SALIDA INT,
  COSTO_ESTIMADO DOUBLE DEFAULT 0,
  ID_MP_UTILIZACION INT,
  ID_UNIDAD_MEDIDA INT,
  KEY (ID_OPERACION)
);
-- The production quote line an order comes from, and its request (the order's prints read it).
CREATE TABLE pro_cotizaciones_detalles (
  ID_COTIZACION_DETALLE INT NOT NULL PRIMARY KEY,
  ID_SOLICITUD INT
);

DELIMITER $$
-- The unit cost of what an order makes: its raw materials' cost over its units to produce.
CREATE FUNCTION IF NOT EXISTS produccionObtenerCostoUnitario(p_orden BIGINT) RETURNS DOUBLE
READS SQL DATA
BEGIN
  RETURN (SELECT IFNULL((SELECT SUM(d.UNIDADES_VENDIDAS * (d.PRECIO_PROMEDIO + d.PRECIO_PROMEDIO_RETACEO))
                           FROM far_operaciones_detalle d WHERE d.ID_OPERACION = o.ID_OPERACION
                           AND IFNULL(d.ESTADO_ITEM, '') <> 'E'), 0) / o.UNIDADES_PRODUCIR
            FROM far_operaciones o WHERE o.ID_OPERACION = p_orden AND o.UNIDADES_PRODUCIR > 0);
END$$
-- A new order gets the active stages of its line, in their order, none started.
CREATE PROCEDURE IF NOT EXISTS PRODUCCION_INGRESAR_ETAPAS(IN p_orden BIGINT)
BEGIN
  DECLARE v_ultima INT;
  SELECT IFNULL(MAX(ID_ORDEN_ETAPA), 0) INTO v_ultima FROM pro_ordenes_produccion_etapas;
  INSERT INTO pro_ordenes_produccion_etapas (ID_OPERACION, ID_ETAPA, ID_ORDEN_ETAPA, ORDEN, PORCENTAJE, ACTIVO, ID_USUARIO_CREACION, FECHA_CREACION)
  SELECT o.ID_OPERACION, e.ID_ETAPA, v_ultima + ROW_NUMBER() OVER (ORDER BY e.ORDEN, e.ID_ETAPA), e.ORDEN, 0, 'A', o.ID_VENDEDOR, NOW()
    FROM far_operaciones o JOIN pro_lineas_produccion_etapas e ON e.ID_LINEA_PRODUCCION = o.ID_LINEA_PRODUCCION
   WHERE o.ID_OPERACION = p_orden AND IFNULL(e.ACTIVO, 'A') = 'A';
END$$
-- Ends the stage that runs: it takes its line stage's share of the order (PORCENTAJE); once no
-- stage is left unended, the production ends today.
CREATE PROCEDURE IF NOT EXISTS PRODUCCION_FINALIZAR_ETAPAS(IN p_orden BIGINT)
BEGIN
  UPDATE pro_ordenes_produccion_etapas a JOIN pro_lineas_produccion_etapas e ON e.ID_ETAPA = a.ID_ETAPA
     SET a.FECHA_FIN = NOW(), a.PORCENTAJE = IFNULL(e.PORCENTAJE, 0), a.FECHA_MOD = NOW()
   WHERE a.ID_OPERACION = p_orden AND a.FECHA_INICIO IS NOT NULL AND a.FECHA_FIN IS NULL;
  IF NOT EXISTS (SELECT 1 FROM pro_ordenes_produccion_etapas WHERE ID_OPERACION = p_orden AND FECHA_FIN IS NULL) THEN
    UPDATE far_operaciones SET FECHA_FIN_PRODUCCION = DATE_FORMAT(NOW(), '%Y/%m/%d') WHERE ID_OPERACION = p_orden;
  END IF;
END$$
-- Starts the order's next stage, ending the one that runs: the first stage starts on the
-- production's start date (p_fecha, yyyy/MM/dd) at the present time, the others now.
CREATE PROCEDURE IF NOT EXISTS PRODUCCION_AVANZAR_ETAPAS(IN p_orden BIGINT, IN p_fecha VARCHAR(20))
BEGIN
  DECLARE v_siguiente INT;
  DECLARE v_inicio DATETIME DEFAULT NOW();
  IF NOT EXISTS (SELECT 1 FROM pro_ordenes_produccion_etapas WHERE ID_OPERACION = p_orden AND FECHA_INICIO IS NOT NULL) THEN
    SET v_inicio = TIMESTAMP(DATE(REPLACE(p_fecha, '/', '-')), CURTIME());
  END IF;
  SELECT ID_ORDEN_ETAPA INTO v_siguiente FROM pro_ordenes_produccion_etapas
   WHERE ID_OPERACION = p_orden AND FECHA_INICIO IS NULL ORDER BY ORDEN, ID_ORDEN_ETAPA LIMIT 1;
  CALL PRODUCCION_FINALIZAR_ETAPAS(p_orden);
  UPDATE pro_ordenes_produccion_etapas SET FECHA_INICIO = v_inicio, FECHA_MOD = NOW() WHERE ID_ORDEN_ETAPA = v_siguiente;
END$$
-- A new line for an order: its stages not started yet give way to the new line's.
CREATE PROCEDURE IF NOT EXISTS PRODUCCION_CAMBIO_LINEA(IN p_orden BIGINT, IN p_linea INT)
BEGIN
  UPDATE far_operaciones SET ID_LINEA_PRODUCCION = p_linea WHERE ID_OPERACION = p_orden;
  DELETE FROM pro_ordenes_produccion_etapas WHERE ID_OPERACION = p_orden AND FECHA_INICIO IS NULL;
  CALL PRODUCCION_INGRESAR_ETAPAS(p_orden);
END$$
-- An order saved again: what it has delivered takes its lot and expiry date.
CREATE PROCEDURE IF NOT EXISTS PRODUCCION_CAMBIO_FECHA_LOTE(IN p_orden BIGINT)
BEGIN
  UPDATE far_operaciones o JOIN far_operaciones e ON e.ID_OPERACION_PRODUCCION = o.ID_OPERACION AND e.ID_TIPO_OPERACION = 401
         JOIN far_operaciones_detalle d ON d.ID_OPERACION = e.ID_OPERACION
     SET d.LOTE = o.LOTE, d.FECHA_VENCIMIENTO = NULLIF(o.FECHA_VENCE, '')
   WHERE o.ID_OPERACION = p_orden;
END$$
-- The machines' factors priced into an order: each of its machine-hour records is worth, an hour,
-- the sum of its machine's factor values.
CREATE PROCEDURE IF NOT EXISTS insertar_factores_maquina_produccion(IN p_orden BIGINT)
BEGIN
  UPDATE pro_ordenes_produccion_horas_maquinaria h
     SET h.VALOR_HORA = IFNULL((SELECT SUM(f.VALOR) FROM pro_maquinas_factores_detalle f WHERE f.ID_MAQUINARIA = h.ID_MAQUINARIA), 0)
   WHERE h.ID_OPERACION = p_orden;
END$$
-- Closes an order (CER) and ends its production if it had not; a factor above 0 is the value of
-- an hour of its man hours (p_factor_hombre) or machine hours (p_factor_maquina).
CREATE PROCEDURE IF NOT EXISTS PRODUCCION_CERRAR_ORDEN(IN p_orden BIGINT, IN p_factor_hombre DOUBLE, IN p_factor_maquina DOUBLE)
BEGIN
  UPDATE far_operaciones SET ID_ESTADO_PRODUCCION = 'CER',
         FECHA_FIN_PRODUCCION = IFNULL(NULLIF(FECHA_FIN_PRODUCCION, ''), DATE_FORMAT(NOW(), '%Y/%m/%d'))
   WHERE ID_OPERACION = p_orden;
  IF p_factor_hombre > 0 THEN
    UPDATE pro_ordenes_produccion_horas_hombre SET VALOR_HORA = p_factor_hombre WHERE ID_OPERACION = p_orden;
  END IF;
  IF p_factor_maquina > 0 THEN
    UPDATE pro_ordenes_produccion_horas_maquinaria SET VALOR_HORA = p_factor_maquina WHERE ID_OPERACION = p_orden;
  END IF;
END$$
-- A delivery saved: its order counts the units its active deliveries brought.
CREATE PROCEDURE IF NOT EXISTS PRODUCCION_COMPLETAR_RECEPCION(IN p_entrega BIGINT)
BEGIN
  UPDATE far_operaciones o JOIN far_operaciones e ON e.ID_OPERACION_PRODUCCION = o.ID_OPERACION AND e.ID_OPERACION = p_entrega
     SET o.UNIDADES_ENTREGADAS = (SELECT IFNULL(SUM(d.UNIDADES_RECIBIDAS), 0) FROM far_operaciones x, far_operaciones_detalle d
                                   WHERE x.ID_OPERACION = d.ID_OPERACION AND x.ID_OPERACION_PRODUCCION = o.ID_OPERACION
                                   AND x.ID_TIPO_OPERACION = 401 AND x.ESTADO = 'A');
END$$
-- An active production requisition's kept lines ('G') become the order's raw materials, each
-- naming the line it came from; the requisition is then used ('C').
CREATE PROCEDURE IF NOT EXISTS PRODUCCION_CARGAR_REQUISICION(IN p_requisicion BIGINT, IN p_orden BIGINT)
BEGIN
  DECLARE v_correlativo INT;
  SELECT IFNULL(MAX(CORRELATIVO), 0) INTO v_correlativo FROM far_operaciones_detalle WHERE ID_OPERACION = p_orden;
  INSERT INTO far_operaciones_detalle (ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, CORRELATIVO, LOTE, FECHA_VENCIMIENTO,
         UNIDADES_VENDIDAS, PRECIO_COMPRA, PRECIO_VENTA, PRECIO_PROMEDIO, PRECIO_PROMEDIO_RETACEO, DESCRIPCION,
         ID_PRODUCTO_FAMILIA, IVA, ID_MP_UTILIZACION, ID_UNIDAD_MEDIDA_SALIDA, ID_USUARIO, ES_ADICION,
         FECHA_INVENTARIO, ID_TRANSACCION_REQUISICION_PRODUCCION)
  SELECT p_orden, d.ID_SUCURSAL, d.ID_PRODUCTO, v_correlativo + ROW_NUMBER() OVER (ORDER BY d.ID_TRANSACCION), d.LOTE,
         NULLIF(d.FECHA_VENCIMIENTO, ''), d.UNIDADES_VENDIDAS, d.PRECIO_COMPRA, d.PRECIO_VENTA, d.PRECIO_PROMEDIO,
         d.PRECIO_PROMEDIO_RETACEO, d.DESCRIPCION, d.ID_PRODUCTO_FAMILIA, d.IVA, d.ID_MP_UTILIZACION,
         d.ID_UNIDAD_MEDIDA_SALIDA, d.ID_USUARIO, d.ES_ADICION, NULLIF(d.FECHA_INVENTARIO, ''), d.ID_TRANSACCION
    FROM far_obvevex_produccion r JOIN far_obvevex_produccion_detalle d ON d.ID_OPERACION = r.ID_OPERACION
   WHERE r.ID_OPERACION = p_requisicion AND r.ESTADO = 'A' AND d.ESTADO_ITEM = 'G';
  UPDATE far_obvevex_produccion SET ESTADO = 'C' WHERE ID_OPERACION = p_requisicion AND ESTADO = 'A';
END$$
DELIMITER ;

-- Ink types (Ficheros.CatalogoTipoTinta): products that are inks ('Tin').
CREATE TABLE pro_tipos_tinta (
  ID_TIPOTINTA INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_PRODUCTO VARCHAR(50),
  TIPO VARCHAR(3) DEFAULT 'Tin'
);

-- A product's prices at a branch: its extra percentage there (far_productos_porcentajes_extras),
-- and the discount of a period discount in process ('E') that holds it and reaches the branch.
DELIMITER $$
CREATE FUNCTION IF NOT EXISTS obtenerProductoPorcentajeExtra(pIdSucursal INT, pIdProducto VARCHAR(50)) RETURNS DOUBLE
READS SQL DATA
BEGIN
  RETURN IFNULL((SELECT PORCENTAJE FROM far_productos_porcentajes_extras
                  WHERE ID_SUCURSAL = pIdSucursal AND ID_PRODUCTO = pIdProducto AND ACTIVO = 'A' LIMIT 1), 0);
END$$
CREATE FUNCTION IF NOT EXISTS obtenerDescuentoProducto(pIdSucursal INT, pIdProducto VARCHAR(50)) RETURNS DOUBLE
READS SQL DATA
BEGIN
  RETURN IFNULL((SELECT b.DESCUENTO FROM far_descuentos a, far_descuentos_detalle b, far_descuentos_sucursales c
                  WHERE a.ID_DESCUENTO = b.ID_DESCUENTO AND a.ID_DESCUENTO = c.ID_DESCUENTO AND a.ACTIVO = 'E'
                    AND c.ID_SUCURSAL = pIdSucursal AND b.ID_PRODUCTO = pIdProducto
                    AND CURDATE() BETWEEN a.FECHA_INICIO AND a.FECHA_FIN
                  ORDER BY a.ID_DESCUENTO DESC LIMIT 1), 0);
END$$
DELIMITER ;


-- ------------------------------------------------------------------------------------------------
-- Orders, quotes, workshop orders and their dispatch (Pedidos, Cotizaciones, GalroTix, EltaDex)
-- ------------------------------------------------------------------------------------------------

-- Orders (type 100, Pedidos.pedidosNuevo, far_operaciones): the document type the order will be issued
-- as (ID_TIPO_PEDIDO), the client's branch and the delivery way; the sale issued from an order keeps
-- the order line of each of its lines (ID_TRANSACCION_PEDIDO), the order the sale
-- (ID_OPERACION_FACTURA). An order takes no stock (TIPO 'O'); its lines reserve it (RESERVADO).
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES) VALUES
  (100, 'ORDEN DE PEDIDO', 'O', 'No', 'PED', 'N'),
  (101, 'NOTA DE REMISION', 'S', 'Si', 'NR', 'V'),
  (103, 'FACTURA DE EXPORTACION', 'S', 'Si', 'FEX', 'V');
-- The document types an order may be issued as are those with a print layout at the branch (the
-- sale's own, 2, 3 and 11, come with the sale below).
INSERT IGNORE INTO far_tipo_operaciones_impresiones (ID_SUCURSAL, ID_TIPO_OPERACION, DOCUMENTO_IMPRESION)
  SELECT s.ID_SUCURSAL, t.ID_TIPO_OPERACION, 'SalidaConsultaDocumento' FROM far_sucursales s, far_tipo_operaciones t
   WHERE t.ID_TIPO_OPERACION IN (101, 103);

-- The serials of a sale's or an order's lines (ES_PEDIDO 1: reserved by an order), of the excess
-- adjustments (type 8) and of the quotations: one row per unit, CODIGO the serial once dispatched.
CREATE TABLE far_operaciones_garantias_excedentes (
  ID_OPERACION BIGINT,
  ID_SUCURSAL INT,
  ID_PRODUCTO VARCHAR(50),
  ID_TRANSACCION BIGINT,
  DESCRIPCION VARCHAR(300),
  CODIGO VARCHAR(100),
  KEY (ID_OPERACION)
);
CREATE TABLE far_cotizaciones_garantias (
  ID_OPERACION BIGINT,
  ID_PRODUCTO VARCHAR(50),
  ID_TRANSACCION BIGINT,
  CODIGO VARCHAR(100),
  KEY (ID_OPERACION)
);


-- Work orders of the repair shop (GalroTix.ordenTrabajoNuevo): the client's data, the products under
-- warranty it brings back (found by serial or by sale) and the equipment received for service with
-- its price. ACTIVO 'A' open, 'F' finished, 'N' annulled; ID_OPERACION the exchange document (0: none).
CREATE TABLE far_ordenes_trabajo (
  ID_ORDEN_TRABAJO INT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  FECHA_INGRESO DATETIME,
  FECHA_FINALIZACION DATETIME,
  NOMBRE_CLIENTE VARCHAR(200),
  DIRECCION VARCHAR(300),
  NIT VARCHAR(30),
  EMAIL VARCHAR(200),
  TELEFONO VARCHAR(50),
  COMENTARIOS TEXT,
  ID_BODEGA_DESTINO INT DEFAULT 0,
  ID_OPERACION BIGINT DEFAULT 0,
  ACTIVO CHAR(1) DEFAULT 'A',
  ESTADO_PROCESO INT DEFAULT 1,
  TIPO_SERVICIO INT,
  ID_USUARIO_CREACION VARCHAR(30),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MODIFICACION VARCHAR(30),
  FECHA_MODIFICACION DATETIME
);
CREATE TABLE far_ordenes_trabajo_detalle (
  ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_ORDEN_TRABAJO INT,
  SERIE VARCHAR(100),
  DESCRIPCION VARCHAR(500),
  DOCUMENTO VARCHAR(60),
  FALLA TEXT,
  CAMBIO VARCHAR(2),
  PRECIO DECIMAL(18,4) DEFAULT 0,
  UBICACION VARCHAR(50),
  GARANTIA_UTILIZADA INT,
  ID_PRODUCTO_FAMILIA INT,
  ID_PRODUCTO VARCHAR(50),
  ID_OPERACION BIGINT,
  ESTADO VARCHAR(10),
  PRECIO_PROMEDIO DECIMAL(18,6) DEFAULT 0,
  PRECIO_PROMEDIO_RETACEO DECIMAL(18,6) DEFAULT 0,
  CANTIDAD DECIMAL(18,4) DEFAULT 1,
  ID_ESTADO_GARANTIA INT,
  KEY (ID_ORDEN_TRABAJO)
);
CREATE TABLE far_ordenes_trabajo_servicios (
  ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_ORDEN_TRABAJO INT,
  DESCRIPCION VARCHAR(500),
  MARCA VARCHAR(100),
  MODELO VARCHAR(100),
  NTS VARCHAR(100),
  SERVTAG VARCHAR(100),
  FALLA TEXT,
  PRECIO DECIMAL(18,2) DEFAULT 0,
  KEY (ID_ORDEN_TRABAJO)
);
-- The changes of a work order's process state, as the history window lists them.
CREATE TABLE far_ordenes_trabajo_log (
  ID_LOG INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_ORDEN_TRABAJO INT,
  CAMPO VARCHAR(100),
  VALOR_ANTERIOR VARCHAR(100),
  VALOR_NUEVO VARCHAR(100),
  USUARIO VARCHAR(30),
  FECHA DATETIME
);
-- The pictures of a workshop order (GalroTix.GalroTixImagenes), in their order.
CREATE TABLE far_ordenes_imagenes (
  ID_ORDEN_IMAGEN INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_ORDEN INT,
  IMAGEN LONGBLOB,
  OTRO VARCHAR(100),
  EXTENSION VARCHAR(10),
  ORDEN INT,
  ID_USUARIO_CREA VARCHAR(30),
  KEY (ID_ORDEN)
);
-- The workshop's vehicle orders (GalroTix.ordenTallerNuevo): the vehicle, what it came with, the
-- diagnosis and the work; their parts and services are far_orden_taller_detalle.
CREATE TABLE far_orden_taller (
  ID_ORDEN_TALLER INT NOT NULL PRIMARY KEY,
  ID_CLIENTE BIGINT,
  TIPO_SERVICIO VARCHAR(20),
  ID_SUCURSAL INT,
  N_ORDEN VARCHAR(50),
  FECHA_INGRESO DATE,
  FECHA_AUTORIZACION VARCHAR(10),
  FECHA_ENTREGA VARCHAR(10),
  FECHA_FINALIZACION VARCHAR(10),
  ACTIVO CHAR(1) DEFAULT 'A',
  MARCA VARCHAR(100),
  MODELO VARCHAR(100),
  ANO VARCHAR(10),
  MECANICO VARCHAR(100),
  PLACAS VARCHAR(10),
  DIRECCION VARCHAR(300),
  TELEFONO VARCHAR(50),
  LLAVE VARCHAR(2), T_CIRCULACION VARCHAR(2), SILVINES VARCHAR(2), EMBLEMAS VARCHAR(2), ANTENAS VARCHAR(2),
  ESCOBILLAS_DEL VARCHAR(2), ESCOBILLAS_TRAS VARCHAR(2), ESPEJO_EXT VARCHAR(2), ESPEJO_INT VARCHAR(2), COPAS VARCHAR(2),
  LODERAS VARCHAR(2), VIDRIOS VARCHAR(2), MICA VARCHAR(2), EXTINTOR VARCHAR(2), LLANTA_REPUESTO VARCHAR(2),
  VIA_BUEN_ESTADO VARCHAR(2), HERRAMIENTAS VARCHAR(2),
  DIAGNOSTICO TEXT,
  COMENTARIOS TEXT,
  TRABAJO_REALIZAR TEXT,
  ID_USUARIO_CREACION VARCHAR(30),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MODIFICACION VARCHAR(30),
  FECHA_MODIFICACION DATETIME
);
-- A first start's process states (the spare-parts report takes the orders waiting for parts) and
-- kinds of service; the catalogues of Ficheros keep them.
INSERT IGNORE INTO far_ordenes_trabajo_estados_procesos (ID_ORDENES_ESTADO, NOMBRE_ESTADO, ESTADO) VALUES
  (1, 'Recibido', 'A'), (2, 'En Diagnostico', 'A'), (3, 'Pedido de Repuesto', 'A'), (4, 'Finalizado', 'A');
INSERT IGNORE INTO far_ordenes_trabajo_tipo_servicios (ID_TIPO_SERVICIO, NOMBRE, DESCRIPCION, ACTIVO) VALUES
  (1, 'Garantia', 'Reparacion en garantia', 'A'), (2, 'Reparacion', 'Reparacion con costo', 'A');

DELIMITER $$
-- Saving an order: its taken-out lines dropped, the rest kept ('G'), and one serial slot per unit of
-- each line of a product with serials or warranty (reserved by the order until dispatched).
CREATE PROCEDURE IF NOT EXISTS PEDIDOS_GUARDAR_ITEMS(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
  UPDATE far_operaciones_detalle SET ESTADO_ITEM = 'G' WHERE ID_OPERACION = p_operacion;
  DELETE FROM far_operaciones_garantias WHERE ID_OPERACION = p_operacion
     AND ID_OPERACION_TRANSACCION NOT IN (SELECT ID_TRANSACCION FROM far_operaciones_detalle WHERE ID_OPERACION = p_operacion);
  INSERT INTO far_operaciones_garantias (ID_OPERACION, ID_SUCURSAL, ID_OPERACION_TRANSACCION, ID_TRANSACCION, ID_PRODUCTO, DESCRIPCION,
                                         GARANTIA, CODIGO, ES_PEDIDO)
  SELECT d.ID_OPERACION, d.ID_SUCURSAL, d.ID_TRANSACCION, n.seq, d.ID_PRODUCTO, d.DESCRIPCION, IFNULL(p.GARANTIA, 0), '', 1
    FROM far_operaciones_detalle d JOIN far_productos p ON p.ID_PRODUCTO = d.ID_PRODUCTO JOIN seq_1_to_10000 n ON n.seq <= d.UNIDADES_VENDIDAS
   WHERE d.ID_OPERACION = p_operacion AND (p.N_SERIE = 'Si' OR IFNULL(p.GARANTIA, 0) > 0)
     AND NOT EXISTS (SELECT 1 FROM far_operaciones_garantias g WHERE g.ID_OPERACION_TRANSACCION = d.ID_TRANSACCION);
END$$
-- Leaving an order unsaved: the lines added since it was saved dropped, the taken-out ones back.
CREATE PROCEDURE IF NOT EXISTS PEDIDOS_ELIMINAR_ITEMS(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = p_operacion AND IFNULL(ESTADO_ITEM, 'A') NOT IN ('G', 'E');
  UPDATE far_operaciones_detalle SET ESTADO_ITEM = 'G' WHERE ID_OPERACION = p_operacion AND ESTADO_ITEM = 'E';
END$$
-- A consignment (Meltevia) hands its goods over when it is saved: each of its lines is delivered
-- whole on the document's date (far_operaciones_detalle_entregas, as RenlaDex.Entregas reads it).
CREATE PROCEDURE IF NOT EXISTS VENTAS_INGRESAR_ENTREGAS(IN p_operacion BIGINT)
BEGIN
  DELETE FROM far_operaciones_detalle_entregas WHERE ID_OPERACION = p_operacion;
  INSERT INTO far_operaciones_detalle_entregas (ID_OPERACION, ID_TRANSACCION, ID_PRODUCTO, FECHA_ENTREGA, CANTIDAD)
  SELECT d.ID_OPERACION, d.ID_TRANSACCION, d.ID_PRODUCTO, o.FECHA_OPERACION, d.UNIDADES_VENDIDAS
    FROM far_operaciones_detalle d JOIN far_operaciones o ON o.ID_OPERACION = d.ID_OPERACION WHERE d.ID_OPERACION = p_operacion;
END$$
-- Copies a quotation's client, comments, totals and lines into the (new) quotation p_destino.
CREATE PROCEDURE IF NOT EXISTS COTIZACIONES_DUPLICAR(IN p_origen BIGINT, IN p_sucursal INT, IN p_usuario VARCHAR(30), IN p_iva DOUBLE,
                                                    IN p_destino BIGINT)
BEGIN
  UPDATE far_cotizaciones d JOIN far_cotizaciones o ON o.ID_OPERACION = p_origen
     SET d.ID_CLIENTE = o.ID_CLIENTE, d.NOMBRE_CLIENTE = o.NOMBRE_CLIENTE, d.NIT_CLIENTE = o.NIT_CLIENTE,
         d.DIRECCION_CLIENTE = o.DIRECCION_CLIENTE, d.COMENTARIOS = o.COMENTARIOS, d.TOTAL_GRAVADO = o.TOTAL_GRAVADO,
         d.TOTAL_EXENTO = o.TOTAL_EXENTO, d.TOTAL_CON_IVA = o.TOTAL_CON_IVA, d.ID_SUCURSAL = p_sucursal, d.IVA = p_iva
   WHERE d.ID_OPERACION = p_destino;
  INSERT INTO far_cotizaciones_detalle (ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, CORRELATIVO, LOTE, PRECIO_COMPRA, PRECIO_VENTA, DESCUENTO,
         UNIDADES_VENDIDAS, EXENTA, GRAVADA, ID_USUARIO, FECHA_VENCIMIENTO, DESCRIPCION, ID_PRODUCTO_FAMILIA, IVA, CODIGO_EQUIVALENTE,
         PRECIO_VENTA_ORIGEN, ID_COMBO, ID_PROMOCION, ID_UNIDAD_MEDIDA_SALIDA, PRESENTACION)
  SELECT p_destino, p_sucursal, ID_PRODUCTO, CORRELATIVO, LOTE, PRECIO_COMPRA, PRECIO_VENTA, DESCUENTO, UNIDADES_VENDIDAS, EXENTA, GRAVADA,
         p_usuario, FECHA_VENCIMIENTO, DESCRIPCION, ID_PRODUCTO_FAMILIA, IVA, CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN, ID_COMBO, ID_PROMOCION,
         ID_UNIDAD_MEDIDA_SALIDA, PRESENTACION
    FROM far_cotizaciones_detalle WHERE ID_OPERACION = p_origen ORDER BY CORRELATIVO;
END$$
CREATE PROCEDURE IF NOT EXISTS ANULAR_ORDEN_TRABAJO(IN p_orden INT)
BEGIN
  UPDATE far_ordenes_trabajo SET ACTIVO = 'N' WHERE ID_ORDEN_TRABAJO = p_orden;
END$$
-- A work order's change of process state goes to its log.
CREATE TRIGGER far_ordenes_trabajo_estado AFTER UPDATE ON far_ordenes_trabajo FOR EACH ROW
BEGIN
  IF NOT (OLD.ESTADO_PROCESO <=> NEW.ESTADO_PROCESO) THEN
    INSERT INTO far_ordenes_trabajo_log (ID_ORDEN_TRABAJO, CAMPO, VALOR_ANTERIOR, VALOR_NUEVO, USUARIO, FECHA)
    VALUES (NEW.ID_ORDEN_TRABAJO, 'Estado', OLD.ESTADO_PROCESO, NEW.ESTADO_PROCESO, NEW.ID_USUARIO_MODIFICACION, NOW());
  END IF;
END$$
DELIMITER ;

-- Purchases: documents, orders, returns and quedans (Compras, RenneFen, Renlano)
-- ------------------------------------------------------------------------------------------------

-- The purchase order (15) moves no stock and waits to be loaded into purchases (RECIBIDA); the
-- supplier's credit note of a return or discount (10) takes the units back out; the quedan (30)
-- only names its print. Each branch prints them with the design named here.
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES, INVENTARIO) VALUES
  (10, 'NOTA DE CREDITO DE PROVEEDOR', 'E', 'No', 'NCP', 'C', 'Si'),
  (15, 'ORDEN DE COMPRA', 'O', 'No', 'OC', 'O', 'No'),
  (30, 'QUEDAN', 'O', 'No', 'QD', 'N', 'No');
INSERT IGNORE INTO far_tipo_operaciones_impresiones (ID_SUCURSAL, ID_TIPO_OPERACION, DOCUMENTO_IMPRESION)
  SELECT ID_SUCURSAL, 15, 'OrdenCompra' FROM far_sucursales
  UNION ALL SELECT ID_SUCURSAL, 30, 'Quedan' FROM far_sucursales;

-- The retaceos and other CIF costs of a purchase (Listas.ListaRetaceos, ListaOtrosCif); a retaceo of
-- a product, or of all the lines, that goes to cost (APLICA_COSTO) is in the lines' PRECIO_RETACEO.
CREATE TABLE far_operaciones_retaceos (
  ID_OPERACION INT NOT NULL,
  ID_RETACEO INT NOT NULL,
  ID_PRODUCTO VARCHAR(50),
  COSTO DOUBLE,
  IVA DOUBLE,
  APLICA_COSTO VARCHAR(2),
  KEY (ID_OPERACION)
);

-- The warranty states of the work orders' products sent back to their suppliers, and those
-- products' states (Compras.OrdenCompraPendientesGarantia, which spells the tables in capitals too).
CREATE TABLE far_ordenes_trabajo_estados_garantias (
  ID_ESTADO_GARANTIA INT NOT NULL PRIMARY KEY,
  NOMBRE_ESTADO_GARANTIA VARCHAR(100)
);
INSERT INTO far_ordenes_trabajo_estados_garantias VALUES (1, 'PENDIENTE'), (2, 'ENVIADO A PROVEEDOR'), (3, 'RESUELTO');
CREATE VIEW FAR_ORDENES_TRABAJO AS SELECT * FROM far_ordenes_trabajo;
CREATE VIEW FAR_ORDENES_TRABAJO_ESTADOS_GARANTIAS AS SELECT * FROM far_ordenes_trabajo_estados_garantias;
CREATE VIEW FAR_ORDENES_TRABAJO_DETALLE AS SELECT * FROM far_ordenes_trabajo_detalle;
-- Sales: the sale, the credit note and the sales searches (Ventas, Meltevia)
-- ------------------------------------------------------------------------------------------------

-- The documents a sale issues (Ventas.SalidaFactura: an invoice, a tax credit voucher, a ticket), the
-- sales credit note (Ventas.SalidaNotaCredito: a sale that gives back, so its units return to the
-- stock) and the consignment (Meltevia: units that stay the branch's until they are invoiced), with
-- the kind of electronic document each one is.
INSERT IGNORE INTO far_tipo_operaciones (ID_TIPO_OPERACION, NOMBRE_TIPO_OPERACION, TIPO, SUMA, SIGLAS, MOSTRAR_REPORTES) VALUES
  (2, 'FACTURA', 'S', 'Si', 'FAC', 'V'), (5, 'NOTA DE CREDITO', 'S', 'No', 'NC', 'V'), (500, 'CONSIGNACION', 'O', 'Si', 'CON', 'N');
UPDATE far_tipo_operaciones SET TIPO_DTE = '01' WHERE ID_TIPO_OPERACION = 2;
UPDATE far_tipo_operaciones SET TIPO_DTE = '03' WHERE ID_TIPO_OPERACION = 3;
UPDATE far_tipo_operaciones SET TIPO_DTE = '05' WHERE ID_TIPO_OPERACION = 5;

-- Each branch prints them with these designs (/Tools/Reportes/<name>.jasper) and numbers them from
-- these correlatives.
INSERT IGNORE INTO far_tipo_operaciones_impresiones (ID_SUCURSAL, ID_TIPO_OPERACION, DOCUMENTO_IMPRESION) VALUES
  (1, 2, 'Factura'), (1, 3, 'Factura'), (1, 11, 'Ticket'), (1, 5, 'NotaCredito'),
  (2, 2, 'Factura'), (2, 3, 'Factura'), (2, 11, 'Ticket'), (2, 5, 'NotaCredito');
INSERT IGNORE INTO far_sucursales_correlativos (ID_CORRELATIVO, ID_SUCURSAL, ID_TIPO_OPERACION, DESDE, HASTA, NO_ACTUAL) VALUES
  (801, 1, 2, 1, 999999, 0), (802, 1, 3, 1, 999999, 0), (803, 1, 11, 1, 999999, 0), (804, 1, 5, 1, 999999, 0),
  (805, 2, 2, 1, 999999, 0), (806, 2, 3, 1, 999999, 0), (807, 2, 11, 1, 999999, 0), (808, 2, 5, 1, 999999, 0);

-- A client's credit: what its unpaid credit sales owe (their totals less their payments, by
-- obtenerSaldoDocumento). OBTENER_SALDO_CLIENTE gives by how much a sale of p_total would pass the
-- limit (more than 0: it would), OBTENER_SALDO_DISPONIBLE_CLIENTE what the limit leaves.
-- A sale in transit (payment form 8) is paid later, at a till, with the forms that pay transit
-- documents (Ventas.SalidasTransitoPago).
INSERT IGNORE INTO far_formas_pago (ID_FORMA_PAGO, NOMBRE_FORMA_PAGO, VENTA, DEVOLUCION, ABONOS, ABONOS_CXP, COMPRAS, APLICA_CXC)
VALUES (8, 'En Transito', 'Si', 'No', 'No', 'No', 'No', 'No');
UPDATE far_formas_pago SET TRANSITO = 'Si' WHERE ID_FORMA_PAGO = 1;

DELIMITER $$
CREATE FUNCTION IF NOT EXISTS obtenerSaldoCliente(pIdCliente BIGINT) RETURNS DECIMAL(14,2)
READS SQL DATA
BEGIN
  RETURN (SELECT IFNULL(SUM(obtenerSaldoDocumento(o.ID_OPERACION)), 0)
            FROM far_operaciones o, far_tipo_operaciones t, far_formas_pago f
           WHERE o.ID_TIPO_OPERACION = t.ID_TIPO_OPERACION AND o.ID_FORMA_PAGO = f.ID_FORMA_PAGO AND t.TIPO = 'S' AND t.SUMA = 'Si'
             AND f.APLICA_CXC = 'Si' AND o.ESTADO = 'A' AND o.PAGADO = 'N' AND o.ID_CLIENTE = pIdCliente);
END$$
CREATE PROCEDURE IF NOT EXISTS OBTENER_SALDO_CLIENTE(IN p_cliente BIGINT, IN p_total DOUBLE, IN p_limite DOUBLE, OUT p_saldo DOUBLE)
BEGIN
  SET p_saldo = obtenerSaldoCliente(p_cliente) + IFNULL(p_total, 0) - IFNULL(p_limite, 0);
END$$
CREATE PROCEDURE IF NOT EXISTS OBTENER_SALDO_DISPONIBLE_CLIENTE(IN p_cliente BIGINT, IN p_total DOUBLE, IN p_limite DOUBLE, OUT p_saldo DOUBLE)
BEGIN
  SET p_saldo = IFNULL(p_limite, 0) - obtenerSaldoCliente(p_cliente);
END$$
DELIMITER ;

SET FOREIGN_KEY_CHECKS = 1;
