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




-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans A-F, EllaVex and the beans no file held)
-- ------------------------------------------------------------------------------------------------




-- ------------------------------------------------------------------------------------------------
-- Data beans (Beans F-Z)
-- ------------------------------------------------------------------------------------------------




SET FOREIGN_KEY_CHECKS = 1;
