package Iva;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * What the accounting screens share when they bring documents in: the supplier of the accounting
 * database that a document's supplier is, and the journal entry (partida) a document posts.
 */
public class IvaImportarTools {

    private Connection conn;

    public IvaImportarTools(Connection conn) {
        this.conn = conn;
    }

    /**
     * The id of the supplier with this id, or else with this registry (credito fiscal), NIT or DUI
     * (dashes aside); one that none of them finds is created with the data given. "" on error.
     */
    public String validarProveedor(String idProveedor, String dui, String registro, String nit, String nombre,
                                   String giro, String granContribuyente) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String id = "";
            stmt = conn.prepareStatement(
                "SELECT ID_PROVEEDOR FROM far_proveedores WHERE (? <> '' AND ID_PROVEEDOR = ?) OR " +
                "(? <> '' AND REPLACE(CREDITO_FISCAL,'-','') = REPLACE(?,'-','')) OR " +
                "(? <> '' AND REPLACE(NIT,'-','') = REPLACE(?,'-','')) OR (? <> '' AND REPLACE(DUI,'-','') = REPLACE(?,'-','')) " +
                "ORDER BY ID_PROVEEDOR = ? DESC");
            String[] valores = { vacio(idProveedor), vacio(idProveedor), vacio(registro), vacio(registro), vacio(nit), vacio(nit), vacio(dui), vacio(dui), vacio(idProveedor) };
            for (int i = 0; i < valores.length; i++) {
                stmt.setString(i + 1, valores[i]);
            }
            rs = stmt.executeQuery();
            if (rs.next()) {
                id = rs.getString(1);
            }
            stmt.close();
            if (id.equals("")) {
                id = String.valueOf(GeneralTools.GenerarCodigo(conn, "ID_PROVEEDOR", "far_proveedores"));
                stmt = conn.prepareStatement(
                    "INSERT INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, CREDITO_FISCAL, NIT, DUI, GIRO, GRAN_CONTRIBUYENTE) " +
                    "VALUES (?,?,?,?,?,?,?)");
                stmt.setString(1, id);
                stmt.setString(2, nombre);
                stmt.setString(3, registro);
                stmt.setString(4, nit);
                stmt.setString(5, dui);
                stmt.setString(6, giro);
                stmt.setString(7, granContribuyente == null ? "No" : granContribuyente);
                stmt.executeUpdate();
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            cerrar(rs);
            cerrar(stmt);
        }
    }

    private static String vacio(String valor) {
        return valor == null ? "" : valor.trim();
    }

    private static void cerrar(AutoCloseable recurso) {
        if (recurso != null) {
            try {
                recurso.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a journal entry of the company and returns its id. Each line is
     * {idCuenta, idCodigoCuenta, concepto, debe, haber, idOperacion}. Errors reach the caller, which
     * rolls back.
     */
    public int guardarPartida(String idEmpresa, String idTipoPartida, String fecha, String concepto, String idUsuario,
                              List<Object[]> lineas) throws SQLException {
        int idPartida = GeneralTools.GenerarCodigo(conn, "ID_PARTIDA", "aco_partidas");
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(
                "INSERT INTO aco_partidas (ID_PARTIDA, ID_EMPRESA, ID_TIPO_PARTIDA, FECHA_PARTIDA, CONCEPTO, ID_USUARIO) VALUES (?,?,?,?,?,?)");
            stmt.setInt(1, idPartida);
            stmt.setString(2, idEmpresa);
            stmt.setString(3, idTipoPartida);
            stmt.setString(4, fecha);
            stmt.setString(5, concepto);
            stmt.setString(6, idUsuario);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement(
                "INSERT INTO aco_partidas_detalle (ID_PARTIDA, CORRELATIVO, ID_CUENTA, ID_CODIGO_CUENTA, CONCEPTO, DEBE, HABER, ID_OPERACION) " +
                "VALUES (?,?,?,?,?,?,?,?)");
            for (int i = 0; i < lineas.size(); i++) {
                Object[] linea = lineas.get(i);
                stmt.setInt(1, idPartida);
                stmt.setInt(2, i + 1);
                for (int j = 0; j < linea.length; j++) {
                    stmt.setObject(j + 3, linea[j]);
                }
                stmt.executeUpdate();
            }
        } finally {
            cerrar(stmt);
        }
        return idPartida;
    }
}
