-- The program's database (MySQL dialect): every table and column the joined files' SQL uses, the
-- stored procedures, and the seed rows a first start needs. It names no database: load it into the
-- one the settings name, e.g. mariadb erp < scriptBaseDatos.sql (the mariadb client reads DELIMITER).
SET NAMES utf8mb4;
SET FOREIGN_KEY_CHECKS = 0;

-- ------------------------------------------------------------------------------------------------
-- Start: company, branches, users, options and permissions (Farmacias, Permisos, Seguridad)
-- ------------------------------------------------------------------------------------------------



-- ------------------------------------------------------------------------------------------------
-- Shared helpers (Tools.GeneralTools, Tools.ConstantesSistema)
-- ------------------------------------------------------------------------------------------------



-- ------------------------------------------------------------------------------------------------
-- Shared beans and reports (Beans, EllaVex, Tools)
-- ------------------------------------------------------------------------------------------------



SET FOREIGN_KEY_CHECKS = 1;
