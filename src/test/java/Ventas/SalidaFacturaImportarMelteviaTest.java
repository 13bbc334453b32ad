package Ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Meltevia.melteviaAdministrador;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A consignment (Meltevia, operation 500) of 5 units to the client 98030 invoiced from the
 * consignments' screen: the sale opens with the consigned units and, once saved, nothing of them is
 * left pending.
 */
class SalidaFacturaImportarMelteviaTest {

    @BeforeEach
    void preparar() throws Exception {
        Venta.caja(true);
        Inventario.producto("S8-M1", "CARRETILLA S8", 30, 20, 98031);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // The program's connections keep the time of El Salvador (mensajeAlertaCierreCaja.setTimeZone): its today.
            st.executeUpdate("SET time_zone = '-6:00'");
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = -98032");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = -98032");
            st.executeUpdate("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, REGISTRO, GRAN_CONTRIBUYENTE, ACTIVO) "
                    + "VALUES (98030, 'DISTRIBUIDORA S8', 1, '98030-1', 'No', 'A')");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, "
                    + "ID_CLIENTE, NOMBRE_CLIENTE, TOTAL_CON_IVA, ESTADO) VALUES (-98032, CURDATE(), 1, 500, 'C98032', 98030, "
                    + "'DISTRIBUIDORA S8', 50, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_VENDIDAS, "
                    + "PRECIO_VENTA, GRAVADA, IVA, DESCRIPCION, ID_PRODUCTO_FAMILIA, ID_CLIENTE_CONSIGNACION, FECHA_VENC_CONSIGNACION) "
                    + "VALUES (-98032, 1, 1, 'S8-M1', 5, 10, 50, 0, 'CARRETILLA S8', 1, 98030, CURDATE())");
            st.executeUpdate("UPDATE far_operaciones_detalle SET ID_TRANSACCION_CONSIGNACION = ID_TRANSACCION WHERE ID_OPERACION = -98032");
        }
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
        Venta.caja(false);
    }

    @Test
    void laConsignacionSeFacturaDesdeSuPantalla() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Consignaciones");
        melteviaAdministrador m = Sesion.ventana(melteviaAdministrador.class, 10);
        Sesion.edt(() -> {
            JTable tabla = Sesion.campo(m, "jTable1");
            for (int i = 0; i < tabla.getRowCount(); i++) {
                if ("C98032".equals(String.valueOf(tabla.getValueAt(i, 1)))) {
                    tabla.setRowSelectionInterval(i, i);
                }
            }
        });
        Sesion.despues(() -> Sesion.click(m, "btnFacturacionDirecta"));
        SalidaFacturaNuevo tipo = Sesion.ventana(SalidaFacturaNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(tipo, "jCombo")).setSelectedItem("FACTURA");
            Sesion.click(tipo, "jButton1");
        });
        SalidaFactura v = Sesion.ventana(SalidaFactura.class, 10);
        assertEquals("DISTRIBUIDORA S8", ((javax.swing.JTextField) Sesion.campo(v, "nombreCliente")).getText(), TestSupport.messages().toString());
        assertEquals("S8-M1 5.000000 50.00 98030", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, UNIDADES_VENDIDAS, GRAVADA, "
                + "ID_CLIENTE_CONSIGNACION) FROM far_operaciones_detalle WHERE ID_OPERACION = " + v.getIdOperacion()));
        assertEquals("1", String.valueOf(((JTable) Sesion.campo(v, "jTable1")).getRowCount()));
        Venta.guardar(v, "50");
        assertEquals("0.00", Inventario.valor("SELECT ROUND(SUM(IF(o.ID_TIPO_OPERACION = 500, d.UNIDADES_VENDIDAS, -d.UNIDADES_VENDIDAS)), 2) "
                + "FROM far_operaciones_detalle d JOIN far_operaciones o ON o.ID_OPERACION = d.ID_OPERACION "
                + "WHERE o.ESTADO = 'A' AND d.ID_CLIENTE_CONSIGNACION = 98030 AND d.ID_PRODUCTO = 'S8-M1'"));
    }
}
