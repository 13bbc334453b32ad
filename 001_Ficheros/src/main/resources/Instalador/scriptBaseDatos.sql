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
CREATE TABLE far_sucursales (
  ID_SUCURSAL INT NOT NULL PRIMARY KEY,
  ES_PISTA VARCHAR(2) NOT NULL DEFAULT 'No',
  DESGLOSAR_IVA_PRODUCTOS VARCHAR(2) NOT NULL DEFAULT 'No',
  DESGLOSAR_IVA_REQUISICION VARCHAR(2) NOT NULL DEFAULT 'No',
  DESGLOSAR_IVA_COTIZACION VARCHAR(2) NOT NULL DEFAULT 'No',
  MOSTRAR_LOGO_REPORTE VARCHAR(2) NOT NULL DEFAULT 'No',
  PERMITIR_TRANSITO VARCHAR(2) NOT NULL DEFAULT 'Si'
);

CREATE TABLE far_productos (
  ID_PRODUCTO VARCHAR(30) NOT NULL PRIMARY KEY,
  ID_TIPO_PRODUCTO INT,
  PRECIO_VENTA_1 DECIMAL(18,10) DEFAULT 0,
  PRECIO_VENTA_2 DECIMAL(18,10) DEFAULT 0,
  PRECIO_VENTA_3 DECIMAL(18,10) DEFAULT 0,
  PRECIO_VENTA_4 DECIMAL(18,10) DEFAULT 0,
  PRECIO_VENTA_5 DECIMAL(18,10) DEFAULT 0,
  PRECIO_PROMEDIO DECIMAL(18,6) DEFAULT 0,
  PRECIO_PROMEDIO_RETACEO DECIMAL(18,6) DEFAULT 0,
  GRAVADO VARCHAR(2) DEFAULT 'Si',
  APLICAR_RECARGO_TARJETA VARCHAR(2) DEFAULT 'No',
  ACTIVO CHAR(1) DEFAULT 'A',
  OD_ESFERA VARCHAR(10), OD_CILINDRO VARCHAR(10), OD_ADICION VARCHAR(10),
  OI_ESFERA VARCHAR(10), OI_CILINDRO VARCHAR(10), OI_ADICION VARCHAR(10)
);

CREATE TABLE far_productos_porcentajes_extras (
  ID_PRODUCTO VARCHAR(30) NOT NULL,
  ID_SUCURSAL INT NOT NULL,
  PORCENTAJE DECIMAL(10,4) DEFAULT 0,
  PRIMARY KEY (ID_PRODUCTO, ID_SUCURSAL)
);

CREATE TABLE far_productos_clientes (
  ID_PRODUCTO VARCHAR(30) NOT NULL,
  ID_CLIENTE INT NOT NULL,
  CODIGO VARCHAR(50),
  PRIMARY KEY (ID_PRODUCTO, ID_CLIENTE)
);

CREATE TABLE far_productos_familias (
  ID_PRODUCTO_FAMILIA INT NOT NULL PRIMARY KEY,
  NOMBRE_PRODUCTO_FAMILIA VARCHAR(100)
);

CREATE TABLE pro_unidades_medidas (
  ID_UNIDAD_MEDIDA INT NOT NULL PRIMARY KEY,
  NOMBRE_UNIDAD_MEDIDA VARCHAR(100)
);

CREATE TABLE far_clientes (
  ID_CLIENTE INT NOT NULL PRIMARY KEY,
  ID_TIPO_CLIENTE INT
);

CREATE TABLE far_clientes_tipos (
  ID_TIPO_CLIENTE INT NOT NULL PRIMARY KEY,
  PRECIO1 VARCHAR(2) DEFAULT 'Si',
  PRECIO2 VARCHAR(2) DEFAULT 'No',
  PRECIO3 VARCHAR(2) DEFAULT 'No',
  PRECIO4 VARCHAR(2) DEFAULT 'No',
  PRECIO5 VARCHAR(2) DEFAULT 'No'
);

-- TIPO: 'E' the document brings stock in, 'S' takes it out.
CREATE TABLE far_tipo_operaciones (
  ID_TIPO_OPERACION INT NOT NULL PRIMARY KEY,
  TIPO CHAR(1),
  MOSTRAR_REPORTES CHAR(1)
);

CREATE TABLE far_formas_pago (
  ID_FORMA_PAGO INT NOT NULL PRIMARY KEY,
  APLICA_CXC VARCHAR(2) DEFAULT 'No'
);

-- Documents. ESTADO: 'P' pending (header created, not saved yet), 'A' active, 'N' annulled,
-- 'X' deleted. Date columns that the screens also clear with '' are text.
CREATE TABLE far_operaciones (
  ID_OPERACION BIGINT NOT NULL PRIMARY KEY,
  ID_SUCURSAL INT,
  ID_TIPO_OPERACION INT,
  FECHA_OPERACION DATE,
  FECHA_CONTABLE DATE,
  ESTADO CHAR(1) DEFAULT 'P',
  NUM_DOCUMENTO VARCHAR(30),
  ID_CLIENTE INT DEFAULT 0,
  ID_PROVEEDOR INT DEFAULT 0,
  ID_FORMA_PAGO INT DEFAULT 1,
  DIAS_CREDITO INT DEFAULT 0,
  IVA DECIMAL(6,4),
  TOTAL_GRAVADO DECIMAL(18,2) DEFAULT 0,
  TOTAL_EXENTO DECIMAL(18,2) DEFAULT 0,
  TOTAL_CON_IVA DECIMAL(18,2) DEFAULT 0,
  PAGADO CHAR(1) DEFAULT 'N',
  FECHA_PAGO_CREDITO VARCHAR(10),
  PAGO_TRANSITO VARCHAR(2) DEFAULT 'No',
  ID_CIERRE_CAJA INT,
  ID_COMPRA BIGINT,
  ID_OPERACION_PRODUCCION BIGINT,
  DOCUMENTO_ABIERTO BOOLEAN DEFAULT FALSE,
  ORDEN_PRODUCCION_PORCENTUAL BOOLEAN DEFAULT FALSE,
  SERIALES_CONFIRMADOS VARCHAR(2) DEFAULT 'No',
  ID_USUARIO VARCHAR(30),
  FECHA_CREACION DATETIME,
  ID_USUARIO_MOD VARCHAR(30),
  FECHA_MOD DATETIME
);

CREATE TABLE far_operaciones_detalle (
  ID_TRANSACCION BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ID_OPERACION BIGINT NOT NULL,
  ID_SUCURSAL INT,
  ID_PRODUCTO VARCHAR(30),
  CORRELATIVO INT,
  ESTADO_ITEM CHAR(1) DEFAULT 'G',
  DESCRIPCION VARCHAR(500),
  LOTE VARCHAR(50) DEFAULT '',
  FECHA_VENCIMIENTO VARCHAR(10),
  UNIDADES_VENDIDAS DECIMAL(18,5) DEFAULT 0,
  UNIDADES_RECIBIDAS DECIMAL(18,5) DEFAULT 0,
  UNIDADES_UTILIZADAS DECIMAL(18,5) DEFAULT 0,
  UNIDADES_VENDIDAS_COMBO DECIMAL(18,5),
  PRESENTACION DECIMAL(18,5) DEFAULT 1,
  PRECIO_COMPRA DECIMAL(18,6) DEFAULT 0,
  PRECIO_VENTA DECIMAL(18,6) DEFAULT 0,
  PRECIO_VENTA_ORIGEN DECIMAL(18,6) DEFAULT 0,
  PRECIO_PROMEDIO DECIMAL(18,6) DEFAULT 0,
  PRECIO_PROMEDIO_RETACEO DECIMAL(18,6) DEFAULT 0,
  DESCUENTO DECIMAL(10,4) DEFAULT 0,
  DESCUENTO_GENERAL DECIMAL(10,4) DEFAULT 0,
  GRAVADA DECIMAL(18,2) DEFAULT 0,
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
  KEY (ID_OPERACION)
);

CREATE TABLE far_operaciones_cuotas (
  ID_OPERACION_CUOTA INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MONTO_CUOTA DECIMAL(18,2),
  PAGADA CHAR(1) DEFAULT 'N',
  FECHA_PAGO_CREDITO VARCHAR(10)
);

-- Credit payments: the payment (maestro) and the documents and installments it pays.
CREATE TABLE far_operaciones_abonos_maestro (
  ID_ABONO INT NOT NULL PRIMARY KEY,
  FECHA_ABONO DATE
);

CREATE TABLE far_operaciones_abonos (
  ID_OPERACION BIGINT NOT NULL,
  ID_ABONO INT NOT NULL,
  MONTO DECIMAL(18,2),
  ID_OPERACION_CUOTA INT
);

-- Serials of sales and of purchases.
CREATE TABLE far_operaciones_garantias (
  ID_OPERACION BIGINT NOT NULL,
  CODIGO VARCHAR(100)
);

CREATE TABLE far_operaciones_garantias_compras (
  ID_OPERACION BIGINT NOT NULL,
  CODIGO VARCHAR(100)
);

-- Petty cash closings and cash closings: FECHA_CIERRE is '' while open.
CREATE TABLE far_cierres_caja_chica (
  ID_CIERRE_CAJA INT NOT NULL PRIMARY KEY,
  FECHA_CIERRE VARCHAR(10) DEFAULT ''
);

CREATE TABLE far_cierres_caja_aperturas (
  ID_CIERRE_CAJA INT NOT NULL PRIMARY KEY,
  FECHA_CIERRE VARCHAR(10) DEFAULT ''
);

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
  UNIDADES_VENDIDAS DECIMAL(18,5) DEFAULT 0,
  PRECIO_PROMEDIO DECIMAL(18,6) DEFAULT 0,
  PRECIO_PROMEDIO_RETACEO DECIMAL(18,6) DEFAULT 0
);

CREATE TABLE far_sucursales_correlativos (
  ID_CORRELATIVO INT NOT NULL PRIMARY KEY,
  NO_ACTUAL INT DEFAULT 0
);

CREATE TABLE pro_ordenes_produccion_horas_hombre (
  ID_HORA_HOMBRE INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  FECHA_HORA_FIN DATETIME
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
