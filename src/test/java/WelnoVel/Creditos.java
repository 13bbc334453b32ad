package WelnoVel;

import java.sql.Statement;

/** Test helper: a client's credit sales and a supplier's credit purchases, and the branch's open till. */
final class Creditos {
    private Creditos() {
    }

    /** Credit tickets of branch 1 to client idCliente, ids from id on, of the amounts given, unpaid. */
    static void ventas(Statement st, int idCliente, String nombre, int id, double... montos) throws Exception {
        st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, GRAN_CONTRIBUYENTE, ACTIVO) VALUES ("
                + idCliente + ", '" + nombre + "', 1, 'No', 'A')");
        for (int i = 0; i < montos.length; i++) {
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                    + "ID_CLIENTE, NOMBRE_CLIENTE, ID_FORMA_PAGO, TOTAL_CON_IVA, PAGADO, ESTADO) VALUES (" + (id + i)
                    + ", DATE_SUB(CURDATE(), INTERVAL " + (20 - i) + " DAY), 1, 11, '" + (id + i) + "', " + idCliente + ", '" + nombre
                    + "', 2, " + montos[i] + ", 'N', 'A')");
        }
    }

    /** Credit purchases of branch 1 from supplier idProveedor, ids from id on (invoices F-id), unpaid. */
    static void compras(Statement st, int idProveedor, String nombre, int id, double... montos) throws Exception {
        st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, CONTACTO, TELEFONO1, GRAN_CONTRIBUYENTE, ACTIVO) VALUES ("
                + idProveedor + ", '" + nombre + "', 'ANA', '2222-0000', 'No', 'A')");
        for (int i = 0; i < montos.length; i++) {
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FACTURA_PROVEEDOR, "
                    + "ID_PROVEEDOR, ID_FORMA_PAGO, TOTAL_CON_IVA, PAGADO, ESTADO) VALUES (" + (id + i) + ", DATE_SUB(CURDATE(), INTERVAL "
                    + (20 - i) + " DAY), 1, 1, 'F-" + (id + i) + "', " + idProveedor + ", 2, " + montos[i] + ", 'N', 'A')");
        }
    }

    /** The till of branch 1 opened today (id idCierre). */
    static void cajaAbierta(Statement st, int idCierre) throws Exception {
        st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, FECHA_APERTURA, FECHA_CIERRE) VALUES ("
                + idCierre + ", 1, DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
    }

    /** Removes the documents id .. id + 9, the payments that paid them and the till idCierre. */
    static void borrar(Statement st, int id, int idCierre) throws Exception {
        st.executeUpdate("DELETE m FROM far_operaciones_abonos_maestro m JOIN far_operaciones_abonos b ON b.ID_ABONO = m.ID_ABONO "
                + "WHERE b.ID_OPERACION BETWEEN " + id + " AND " + (id + 9));
        st.executeUpdate("DELETE FROM far_operaciones_abonos WHERE ID_OPERACION BETWEEN " + id + " AND " + (id + 9));
        st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION BETWEEN " + id + " AND " + (id + 9));
        st.executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = " + idCierre);
    }
}
