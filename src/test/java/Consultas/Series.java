/*
 * Seeds and removes one serial-numbered product's purchase and sale for the serial query tests.
 * compraYVenta first calls borrar, so leftovers from an earlier run do not collide. It writes the
 * product and supplier with REPLACE, and the two operations and their serial rows with INSERT.
 * Because each call uses two consecutive operation ids, callers space their ids two apart.
 */
package Consultas;

import java.sql.Statement;

/** Test helper: a product bought with a serial from a supplier and sold with it to a client. */
final class Series {
    /**
     * Private constructor; the class only offers static helpers.
     */
    private Series() {
    }

    /** The purchase is operation id (2030-05-02, branch 1), the sale id + 1 (2030-06-10, branch 2). */
    static void compraYVenta(Statement st, int id, String serie) throws Exception {
        borrar(st, id);
        // The product id is "R4A-" followed by id, for example R4A-94001 for id 94001. The same id
        // is also used as the supplier id.
        st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, ACTIVO) "
                + "VALUES ('R4A-" + id + "', 'TALADRO R4A', 2, 1, 'A')");
        st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR) VALUES (" + id + ", 'PROVEEDOR R4A')");
        // serie and the ids are spliced into the SQL text, so serie must contain no single quote.
        st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FACTURA_PROVEEDOR, "
                + "ID_PROVEEDOR, ESTADO) VALUES (" + id + ", '2030-05-02', 1, 1, 'F-" + id + "', " + id + ", 'A')");
        st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                + "ID_CLIENTE, NOMBRE_CLIENTE, ESTADO) VALUES (" + (id + 1) + ", '2030-06-10', 2, 11, '" + (id + 1) + "', 1, 'JUAN SERIE R4A', 'A')");
        // The purchase's serial row ties serie and the product to operation id. The next statement
        // ties them to the sale, id + 1.
        st.executeUpdate("INSERT INTO far_operaciones_garantias_compras (ID_OPERACION, ID_PRODUCTO, CODIGO) VALUES (" + id + ", 'R4A-" + id
                + "', '" + serie + "')");
        st.executeUpdate("INSERT INTO far_operaciones_garantias (ID_OPERACION, ID_PRODUCTO, CODIGO) VALUES (" + (id + 1) + ", 'R4A-" + id
                + "', '" + serie + "')");
    }

    /**
     * Serial rows are deleted before their operations. Product and supplier rows are kept; the
     * next compraYVenta overwrites them with REPLACE.
     */
    static void borrar(Statement st, int id) throws Exception {
        st.executeUpdate("DELETE FROM far_operaciones_garantias_compras WHERE ID_OPERACION = " + id);
        st.executeUpdate("DELETE FROM far_operaciones_garantias WHERE ID_OPERACION = " + (id + 1));
        st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION IN (" + id + ", " + (id + 1) + ")");
    }
}
