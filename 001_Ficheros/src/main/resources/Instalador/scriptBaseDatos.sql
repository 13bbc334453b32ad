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
    ACTIVO CHAR(1) NOT NULL DEFAULT 'A'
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
    ACTIVO CHAR(1) NOT NULL DEFAULT 'A'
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
    ES_VENDEDOR VARCHAR(2) NOT NULL DEFAULT 'No'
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
    ID_PERFIL_USUARIO INT NOT NULL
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
INSERT INTO aco_empresas (ID_EMPRESA, NOMBRE_EMPRESA) VALUES (1, 'EMPRESA EJEMPLO');

INSERT INTO far_sucursales (ID_SUCURSAL, ID_EMPRESA, NOMBRE_SUCURSAL, PING_EQUIPO) VALUES
(1, 1, 'CASA MATRIZ', CONCAT('127.0.0.1/', DATABASE())),
(2, 1, 'SUCURSAL CENTRO', CONCAT('127.0.0.1/', DATABASE()));

INSERT INTO far_usuarios_perfiles (ID_PERFIL_USUARIO, NOMBRE_PERFIL_USUARIO) VALUES
(1, 'ADMINISTRADOR'),
(2, 'VENDEDOR');

INSERT INTO far_usuarios (ID_USUARIO, CONTRASENA, NOMBRE_USUARIO, ID_PERFIL_USUARIO, ID_SUCURSAL, EMAIL, ES_VENDEDOR) VALUES
('admin', 'admin', 'ADMINISTRADOR', 1, 1, 'admin@example.com', 'No'),
('usuario', 'usuario', 'USUARIO', 2, 1, 'usuario@example.com', 'Si');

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




SET FOREIGN_KEY_CHECKS = 1;
