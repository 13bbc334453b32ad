/*
 * Exercises production orders by stages end to end, through their windows and the database. Static
 * helpers seed a production line, open a new order from the administrator on a given line and
 * destination, select an order's row in the administrator's table, and read a product's rounded
 * stock. The tests cover saving an order and its stock movements: loading a composition or a
 * requisition, delivering finished product, returning and removing raw material, and closing with
 * a date. They also cover the list windows for deliveries and returns, and the single attempt at a
 * header insert that fails. The tests log in fresh each time, and every window is closed after
 * each test.
 */
package ObnoNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Beans.beansComposicionesProduccion;
import Beans.beansGenericoString;
import Beans.beansSucursales;

import Cotizaciones.obvevexCargaProduccion;

import EvvoVo.evvoVoAdministrador;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaObvevex;
import Listas.ListaProduccionAgregar;

import Obvevex.obvevexProduccionAdministrador;
import Obvevex.obvevexProduccionNuevo;

import Tools.GeneralTools;
import Tools.TestSupport;

import com.toedter.calendar.JDateChooser;

import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class ordenProduccionAdministradorTest {

    /**
     * Closes every window and takes any pending program messages, so each test starts with none.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** Line id with two stages (ids id and id + 1, 40 and 60 %), an activity of the first, a destination and a raw material use of the same id. */
    public static void linea(Statement st, int id) throws Exception {
        // Every insert uses REPLACE, so the same ids can be seeded again on each run.
        st.executeUpdate("REPLACE INTO pro_lineas_produccion (ID_LINEA_PRODUCCION, NOMBRE_LINEA_PRODUCCION, ACTIVO) VALUES (" + id + ", 'LINEA " + id + "', 'A')");
        // The two stages are ordered 1 and 2, with percentages 40 and 60 that add up to 100.
        // Orders on this line are expected to get them in that order.
        st.executeUpdate("REPLACE INTO pro_lineas_produccion_etapas (ID_ETAPA, ID_LINEA_PRODUCCION, NOMBRE_ETAPA, ORDEN, ACTIVO, PORCENTAJE) VALUES ("
                + id + ", " + id + ", 'CORTE " + id + "', 1, 'A', 40), (" + (id + 1) + ", " + id + ", 'ENSAMBLE " + id + "', 2, 'A', 60)");
        st.executeUpdate("REPLACE INTO pro_lineas_produccion_etapas_actividades (ID_ETAPA_ACTIVIDAD, ID_ETAPA, NOMBRE_ETAPA_ACTIVIDAD, ACTIVO) VALUES ("
                + id + ", " + id + ", 'CORTAR " + id + "', 'A')");
        st.executeUpdate("REPLACE INTO pro_destinos_produccion (ID_DESTINO_PRODUCCION, NOMBRE_DESTINO_PRODUCCION, ACTIVO) VALUES (" + id + ", 'DESTINO " + id + "', 'A')");
        st.executeUpdate("REPLACE INTO pro_materia_prima_utilizacion (ID_MP_UTILIZACION, NOMBRE_MP_UTILIZACION, ACTIVO, OTROS_COSTOS) VALUES (" + id + ", 'MATERIA " + id + "', 'A', 'M')");
    }

    /** A new order from the administrator, on line and destination id. */
    private static ordenProduccionNuevo nueva(ordenProduccionAdministrador a, int id) throws Exception {
        // jButton4 of the administrator opens a new-order window, which the next line waits up to
        // 10 seconds for.
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ordenProduccionNuevo o = Sesion.ventana(ordenProduccionNuevo.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(o, "idLineaProduccion")).setSelectedItem(new beansGenericoString("" + id, ""));
            ((JComboBox<?>) Sesion.campo(o, "destinoProduccion")).setSelectedItem(new beansGenericoString("" + id, ""));
        });
        return o;
    }

    /** Selects the administrator's row of that order; its index. */
    static int fila(JTable t, String idOperacion) {
        for (int r = 0; r < t.getRowCount(); r++) {
            // Column -1 is read as the whole row bean rather than a cell, and the order is matched
            // on that bean's idOperacion.
            if (idOperacion.equals(((ordenProduccionAdministrador.beanPellaVio) t.getValueAt(r, -1)).idOperacion)) {
                // The row is selected as well as found, because the administrator's buttons act on
                // the selected order.
                t.setRowSelectionInterval(r, r);
                return r;
            }
        }
        // -1 means the order is not listed, and callers assert that the index is not negative.
        return -1;
    }

    private static String stock(String producto) throws Exception {
        // The stock is rounded to a whole number so that assertions can compare plain text such as
        // "32".
        return Inventario.valor("SELECT ROUND(obtenerStock(1, '" + producto + "'))");
    }

    /**
     * An order is refused without its product and units (the program's message); loading the
     * composition of 10 cakes (4 of flour, 1 of sugar) for 20 cakes and saving takes 8 and 2 out
     * of stock and gives the order its line's stages; 15 cakes delivered come into stock; opened
     * again, a raw material taken out goes back to stock; closed with a date (a comment asked while
     * units are pending), it is listed closed and its cost is the flour's.
     */
    @Test
    void unaOrdenSacaSuMateriaPrimaEntregaSuProductoYSeCierraConFecha() throws Exception {
        // Flour costs 0.5 with 40 in stock and sugar costs 2 with 30 in stock. These starting
        // amounts give the expected stocks below, for example 40 - 8 = 32.
        Inventario.producto("P13-OM1", "HARINA P13", 0.5, 40, 95321);
        Inventario.producto("P13-OM2", "AZUCAR P13", 2, 30, 95322);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            linea(st, 95321);
            // Operations -95321 and -95322, the negatives of the ids given above, get a lot
            // number.
            st.executeUpdate("UPDATE far_operaciones_detalle SET LOTE = 'L13' WHERE ID_OPERACION IN (-95321, -95322)");
            // Earlier movements of the cake product are deleted so that its stock starts at 0 and
            // reads exactly 15 after the delivery.
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'P13-OPT'");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) "
                    + "VALUES ('P13-OPT', 'PASTEL P13', 2, 1, 'Si', 'A')");
            st.executeUpdate("REPLACE INTO pro_composiciones (ID_COMPOSICION, ID_PRODUCTO, CANTIDAD) VALUES (95321, 'P13-OPT', 10)");
            st.executeUpdate("DELETE FROM pro_composiciones_detalle WHERE ID_COMPOSICION = 95321");
            // The composition makes 10 cakes from 4 flour and 1 sugar, so loading it for 20 cakes
            // scales the lines to 8 and 2.
            st.executeUpdate("INSERT INTO pro_composiciones_detalle (ID_COMPOSICION, ID_PRODUCTO, CANTIDAD, ID_SUCURSAL, ID_MP_UTILIZACION) "
                    + "VALUES (95321, 'P13-OM1', 4, 1, 95321), (95321, 'P13-OM2', 1, 1, 95321)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ordenes de Producción por Etapas");
        ordenProduccionAdministrador a = Sesion.ventana(ordenProduccionAdministrador.class, 10);
        ordenProduccionNuevo o = nueva(a, 95321);
        String id = Sesion.campo(o, "idOperacion");
        TestSupport.messages();
        // jButton6 saves. With no product or units, the save is refused with the program's message
        // and the operation keeps ESTADO 'X'.
        Sesion.edt(() -> Sesion.click(o, "jButton6"));
        assertEquals("[Debe de agregar la cantidad de unidades a producir.]", TestSupport.messages().toString());
        assertEquals("X", Inventario.valor("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = " + id));

        Sesion.edt(() -> Sesion.click(o, "btnCargarComposicion"));
        ordenProduccionCargarComposicion cc = Sesion.ventana(ordenProduccionCargarComposicion.class, 10);
        Sesion.edt(() -> {
            JComboBox<?> composicion = Sesion.campo(cc, "idComposicion");
            for (int i = 0; i < composicion.getItemCount(); i++) {
                if ("95321".equals(((beansComposicionesProduccion) composicion.getItemAt(i)).getIdComposicion())) {
                    composicion.setSelectedIndex(i);
                }
            }
            ((JTextField) Sesion.campo(cc, "unidades")).setText("20");
            // Selects composition 95321 by its id, asks for 20 units and accepts. The next line
            // waits up to 10 seconds for the window to hide.
            Sesion.click(cc, "jButton1");
        });
        Inventario.oculta(cc, 10);
        // 4 × 20 / 10 = 8 flour and 1 × 20 / 10 = 2 sugar, listed in product order.
        assertEquals("P13-OM1 8,P13-OM2 2", Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS)) ORDER BY ID_PRODUCTO) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        Sesion.edt(() -> assertEquals("PASTEL P13 20", ((JTextField) Sesion.campo(o, "nombreProducto")).getText() + " " + o.unidadesProducir.getText()));
        // Lines of an unsaved order take nothing out of stock yet.
        assertEquals("40", stock("P13-OM1"));

        // Saving now gives the order ESTADO 'A', the cake product, 20 units, production state ING,
        // and line and destination 95321.
        Sesion.edt(() -> Sesion.click(o, "jButton6"));
        assertEquals("A P13-OPT 20 ING 95321 95321", Inventario.valor("SELECT CONCAT_WS(' ', ESTADO, ID_PRODUCTO_PRODUCIR, ROUND(UNIDADES_PRODUCIR), "
                + "ID_ESTADO_PRODUCCION, ID_LINEA_PRODUCCION, ID_DESTINO_PRODUCCION) FROM far_operaciones WHERE ID_OPERACION = " + id));
        // The order's stages are the line's two stages, in the order set by linea.
        assertEquals("95321,95322", Inventario.valor("SELECT GROUP_CONCAT(ID_ETAPA ORDER BY ORDEN) FROM pro_ordenes_produccion_etapas WHERE ID_OPERACION = " + id));
        // Saving takes the loaded lines out of stock: 40 - 8 = 32 flour and 30 - 2 = 28 sugar.
        assertEquals("32 28", stock("P13-OM1") + " " + stock("P13-OM2"));
        // The stages' administrator lists them.
        Sesion.menu(f, "Etapas de Ordenes de Producción");
        evvoVoAdministrador ev = Sesion.ventana(evvoVoAdministrador.class, 10);
        JTable etapas = Sesion.campo(ev, "jTable1");
        Sesion.edt(() -> {
            int n = 0;
            for (int r = 0; r < etapas.getRowCount(); r++) {
                // Column 1 of the stages administrator holds the operation id as an Integer, so
                // the order's id is compared as Integer rather than as text. One order with two
                // stages gives a count of 2.
                n += Integer.valueOf(id).equals(etapas.getValueAt(r, 1)) ? 1 : 0;
            }
            assertEquals(2, n);
        });
        Inventario.cerrar(ev);

        // The finished product delivered from the order.
        Sesion.edt(() -> Sesion.click(o, "btnEntregas"));
        entregasAdministrador ea = Sesion.ventana(entregasAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(ea, "jButton1"));
        entregasAdministradorNueva en = Sesion.ventana(entregasAdministradorNueva.class, 10);
        Sesion.edt(() -> {
            JTable pendientes = Sesion.campo(en, "jTable1");
            // The only pending row shows the 20 units ordered in column 0 and the product name in
            // column 4.
            assertEquals("20.0 PASTEL P13", pendientes.getValueAt(0, 0) + " " + pendientes.getValueAt(0, 4));
            // Delivering 15 of the 20 in branch 1 leaves 5 pending, which the closing step later
            // reports.
            pendientes.setValueAt("15", 0, 0);
            ((JComboBox<?>) Sesion.campo(en, "sucursal")).setSelectedItem(new beansSucursales("1", "", ""));
            Sesion.click(en, "jButton1");
        });
        // The cake product started at 0 in stock, so the delivery brings it to 15, and the order
        // records 15 delivered.
        assertEquals("15", stock("P13-OPT"));
        assertEquals("15", Inventario.valor("SELECT ROUND(UNIDADES_ENTREGADAS) FROM far_operaciones WHERE ID_OPERACION = " + id));
        Inventario.cerrar(en);
        Inventario.cerrar(ea);
        // After the delivery windows close, the order window shows the real production as 15 with
        // four decimals.
        Sesion.edt(() -> assertEquals("15.0000", o.unidadesRealProducida.getText()));
        Inventario.cerrar(o);

        // Opened again from the list, a raw material taken out goes back to stock.
        JTable t = Sesion.campo(a, "jTable1");
        // jButton1 opens the selected order again in a new order window.
        Sesion.edt(() -> {
            assertTrue(fila(t, id) >= 0);
            Sesion.click(a, "jButton1");
        });
        ordenProduccionNuevo e = Sesion.ventana(ordenProduccionNuevo.class, 10);
        Sesion.edt(() -> {
            ((JTabbedPane) Sesion.campo(e, "jTabbedPane1")).setSelectedComponent((JScrollPane) Sesion.campo(e, "tabMateriaPrima"));
            JTable materia = Sesion.campo(e, "jTable1");
            // Column 1 of the raw material table holds the product code. Removing the sugar line
            // leaves only the flour line.
            Inventario.elegir(materia, 1, "P13-OM2");
            Sesion.click(e, "btnBorrar");
            assertEquals(1, materia.getRowCount());
        });
        // The 2 sugar go back to stock (28 + 2 = 30), while the flour stays at 32.
        assertEquals("32 30", stock("P13-OM1") + " " + stock("P13-OM2"));
        Inventario.cerrar(e);

        // Closed with a date: 5 cakes are still pending, so a comment is asked first.
        String hoy = GeneralTools.ObtenerFecha(0, FrameMain.conn);
        Sesion.edt(() -> fila(t, id));
        Sesion.despues(() -> Sesion.click(a, "btnCerrar"));
        ordenProduccionCierreConFecha cierre = Sesion.ventana(ordenProduccionCierreConFecha.class, 10);
        // Takes earlier messages so that the check below sees only those shown by the closing
        // window.
        TestSupport.messages();
        Sesion.edt(() -> {
            ((JDateChooser) Sesion.campo(cierre, "txtFechaFin")).setDate(GeneralTools.convertirStringToDate(hoy, "yyyy/MM/dd"));
            // The first accept has no comment while 5 of the 20 cakes are still pending, so the
            // window refuses with that message and stays open.
            Sesion.click(cierre, "jButton1");
        });
        assertTrue(TestSupport.messages().toString().contains("aun tiene productos pendientes de entrega"));
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(cierre, "txtComentario")).setText("CERRADA CON 15 P13");
            Sesion.click(cierre, "jButton1");
        });
        Inventario.oculta(cierre, 10);
        // The stored closing date reads with dashes, so a date of 2024/03/05 is expected as
        // 2024-03-05, after state CER.
        assertEquals("CER " + hoy.replace('/', '-'), Inventario.valor("SELECT CONCAT_WS(' ', ID_ESTADO_PRODUCCION, FECHA_CIERRE_PRODUCCION) FROM far_operaciones WHERE ID_OPERACION = " + id));
        assertTrue(Inventario.valor("SELECT DESCRIPCION FROM produccion_log WHERE ID_OPERACION = " + id).contains("CERRADA CON 15 P13"));
        // Column 4 of the administrator's row shows the state as "Cerrada".
        Sesion.edt(() -> assertEquals("Cerrada", t.getValueAt(fila(t, id), 4)));
        // The costs recalculated on closing: the order's 8 of flour at 0.50 make each of its 20 cakes cost 0.20.
        assertEquals("0.20", Inventario.valor("SELECT ROUND(produccionObtenerCostoUnitario(" + id + "), 2)"));
    }

    /**
     * Raw material given back from a saved order of 8 flour and 2 sugar (Devolucion de MP, to the
     * other branch): 3 of the flour leave the order with 5, and all the sugar leaves it without
     * that line.
     */
    @Test
    void laDevolucionDeMateriaPrimaLaRebajaDeLaOrden() throws Exception {
        // Flour costs 0.5 with 40 in stock and sugar costs 2 with 30 in stock. The order saved
        // below holds 8 flour and 2 sugar.
        Inventario.producto("P56-OM1", "HARINA P56", 0.5, 40, 95641);
        Inventario.producto("P56-OM2", "AZUCAR P56", 2, 30, 95642);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            linea(st, 95641);
            st.executeUpdate("UPDATE far_operaciones_detalle SET LOTE = 'L56' WHERE ID_OPERACION IN (-95641, -95642)");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) "
                    + "VALUES ('P56-OPT', 'PASTEL P56', 2, 1, 'Si', 'A')");
            st.executeUpdate("REPLACE INTO pro_composiciones (ID_COMPOSICION, ID_PRODUCTO, CANTIDAD) VALUES (95641, 'P56-OPT', 10)");
            st.executeUpdate("DELETE FROM pro_composiciones_detalle WHERE ID_COMPOSICION = 95641");
            st.executeUpdate("INSERT INTO pro_composiciones_detalle (ID_COMPOSICION, ID_PRODUCTO, CANTIDAD, ID_SUCURSAL, ID_MP_UTILIZACION) "
                    + "VALUES (95641, 'P56-OM1', 4, 1, 95641), (95641, 'P56-OM2', 1, 1, 95641)");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ordenes de Producción por Etapas");
        ordenProduccionAdministrador a = Sesion.ventana(ordenProduccionAdministrador.class, 10);
        ordenProduccionNuevo o = nueva(a, 95641);
        String id = Sesion.campo(o, "idOperacion");
        Sesion.edt(() -> Sesion.click(o, "btnCargarComposicion"));
        ordenProduccionCargarComposicion cc = Sesion.ventana(ordenProduccionCargarComposicion.class, 10);
        Sesion.edt(() -> {
            JComboBox<?> composicion = Sesion.campo(cc, "idComposicion");
            for (int i = 0; i < composicion.getItemCount(); i++) {
                if ("95641".equals(((beansComposicionesProduccion) composicion.getItemAt(i)).getIdComposicion())) {
                    composicion.setSelectedIndex(i);
                }
            }
            ((JTextField) Sesion.campo(cc, "unidades")).setText("20");
            Sesion.click(cc, "jButton1");
        });
        Inventario.oculta(cc, 10);
        // The order is saved (jButton6) and closed before it is reopened, because the return acts
        // on a stored order.
        Sesion.edt(() -> Sesion.click(o, "jButton6"));
        Inventario.cerrar(o);

        // Opened again from the list, its returns tab adds a return.
        JTable t = Sesion.campo(a, "jTable1");
        Sesion.edt(() -> {
            assertTrue(fila(t, id) >= 0);
            Sesion.click(a, "jButton1");
        });
        ordenProduccionNuevo e = Sesion.ventana(ordenProduccionNuevo.class, 10);
        Sesion.edt(() -> {
            ((JTabbedPane) Sesion.campo(e, "jTabbedPane1")).setSelectedComponent((JScrollPane) Sesion.campo(e, "jScrollPane1"));
            Sesion.click(e, "btnAgregar");
        });
        DevolucionOrdenProduccion d = Sesion.ventana(DevolucionOrdenProduccion.class, 10);
        Sesion.edt(() -> {
            JTable lineas = Sesion.campo(d, "jTable1");
            // elegir finds the row by the product code in column 2 and returns its index. The
            // units to return go in column 1: 3 of the 8 flour and all 2 sugar.
            lineas.setValueAt("3", Inventario.elegir(lineas, 2, "P56-OM1"), 1);
            lineas.setValueAt("2", Inventario.elegir(lineas, 2, "P56-OM2"), 1);
            ((JComboBox<?>) Sesion.campo(d, "nombreSucursalRecibe")).setSelectedIndex(1);
            Sesion.click(d, "jButton6");
        });
        // The order keeps 8 - 3 = 5 flour. The sugar line, with 2 - 2 = 0 left, is no longer among
        // its lines.
        assertEquals("P56-OM1 5", Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS)) ORDER BY ID_PRODUCTO) "
                + "FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        // The return is stored as an operation of type 402 linked through ID_OPERACION_PRODUCCION,
        // with the 3 flour and 2 sugar as received units.
        assertEquals("P56-OM1 3,P56-OM2 2", Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', a.ID_PRODUCTO, ROUND(a.UNIDADES_RECIBIDAS)) ORDER BY a.ID_PRODUCTO) "
                + "FROM far_operaciones_detalle a, far_operaciones b WHERE a.ID_OPERACION = b.ID_OPERACION AND b.ID_TIPO_OPERACION = 402 AND b.ID_OPERACION_PRODUCCION = " + id));
    }

    /** A return of two lines: taking out the first leaves it active, taking out the last annuls it. */
    @Test
    void laDevolucionSinLineasQuedaAnulada() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            linea(st, 95851);
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, ACTIVO) "
                    + "VALUES ('P58-OPT', 'PASTEL P58', 2, 1, 'Si', 'A')");
            // Earlier lines of the return are deleted so it has exactly the two lines inserted
            // below.
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = 95852");
            // Order 95851 has type 400 and return 95852 has type 402. ID_OPERACION_PRODUCCION
            // links the return to the order.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_CLIENTE, ID_PRODUCTO_PRODUCIR, ID_LINEA_PRODUCCION, "
                    + "ID_ESTADO_PRODUCCION, ESTADO, FECHA_OPERACION, NUM_DOCUMENTO) VALUES (95851, 1, 400, 0, 'P58-OPT', 95851, 'ING', 'A', " + Inventario.HOY + ", '95851')");
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, ID_OPERACION_PRODUCCION, ESTADO, FECHA_OPERACION, NUM_DOCUMENTO) "
                    + "VALUES (95852, 1, 402, 95851, 'A', " + Inventario.HOY + ", '95852')");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, ESTADO_ITEM) "
                    + "VALUES (95852, 1, 1, 'P58-OPT', 2, 'G'), (95852, 2, 1, 'P58-OPT', 1, 'G')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ordenes de Producción por Etapas");
        ordenProduccionAdministrador a = Sesion.ventana(ordenProduccionAdministrador.class, 10);
        Sesion.edt(() -> {
            assertTrue(fila(Sesion.campo(a, "jTable1"), "95851") >= 0);
            Sesion.click(a, "jButton1");
        });
        ordenProduccionNuevo o = Sesion.ventana(ordenProduccionNuevo.class, 10);
        // Each pass removes the first line of the returns table. After the first pass the return
        // still has a line and stays 'A'; after the second it has none and becomes 'N'.
        for (String estado : new String[] {"A", "N"}) {
            Sesion.edt(() -> {
                ((JTabbedPane) Sesion.campo(o, "jTabbedPane1")).setSelectedComponent((JScrollPane) Sesion.campo(o, "jScrollPane1"));
                ((JTable) Sesion.campo(o, "tableDevolucionMP")).setRowSelectionInterval(0, 0);
                Sesion.click(o, "btnBorrar");
            });
            assertEquals(estado, Inventario.valor("SELECT ESTADO FROM far_operaciones WHERE ID_OPERACION = 95852"));
        }
        // Both lines are gone from the database, not just from the table.
        assertEquals("0", Inventario.valor("SELECT COUNT(*) FROM far_operaciones_detalle WHERE ID_OPERACION = 95852"));
    }

    /** An order's delivery is listed by its document number with its type's initials (EP). */
    @Test
    void laEntregaSeListaConLasSiglasDeSuDocumento() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Earlier lines of the delivery are deleted so that the insert below cannot duplicate
            // a correlative.
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = -95341");
            // Delivery -95341 has type 401 and document number 77, and it belongs to production
            // operation -95340.
            st.executeUpdate("REPLACE INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, "
                    + "ID_OPERACION_PRODUCCION) VALUES (-95341, '2000-01-01', 1, 401, '77', 'A', -95340)");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS) "
                    + "VALUES (-95341, 1, 1, 'P13-EP', 5)");
        }
        Sesion.ingresar("admin", "admin", 0);
        Sesion.edt(() -> {
            // The window is built directly for branch "1" and production -95340, without going
            // through the menu.
            entregasAdministrador ea = new entregasAdministrador(null, FrameMain.conn, "1", "-95340");
            JTable t = Sesion.campo(ea, "jTable1");
            // Column 1 joins the type's initials EP with the document number 77, and column 2
            // shows the type's name.
            assertEquals("EP77 ENTREGA DE PRODUCCION", t.getValueAt(0, 1) + " " + t.getValueAt(0, 2));
            ea.dispose();
        });
    }

    /** Returns sorted by code: unticking the first shown one leaves that return out of the print, not another. */
    @Test
    void laDevolucionDesmarcadaEsLaMostradaAunOrdenada() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Both returns belong to operation -95342. DA has the lower id -95343, and it sorts
            // first by product code.
            st.executeUpdate("REPLACE INTO pro_ordenes_produccion_devoluciones (ID_DEVOLUCION, ID_OPERACION, ID_PRODUCTO, UNIDADES, DESCRIPCION) "
                    + "VALUES (-95343, -95342, 'P13-DA', 1, 'DEVOLUCION A'), (-95342, -95342, 'P13-DB', 1, 'DEVOLUCION B')");
        }
        Sesion.ingresar("admin", "admin", 0);
        Sesion.edt(() -> {
            proPellaVioDevolucionesAdministrador d = new proPellaVioDevolucionesAdministrador(FrameMain.conn, "admin", -95342);
            JTable t = Sesion.campo(d, "jTable1");
            ((SortTable.SortableTableModel) t.getModel()).sortByColumn(1, true);
            assertEquals("P13-DA", t.getValueAt(0, 1));
            // Unticking is done through the table as sorted. The check below reads both shown
            // rows, so the flag must land on the shown DA row and not on the other return.
            t.setValueAt(false, 0, 0);
            assertEquals("false true", t.getValueAt(0, 0) + " " + t.getValueAt(1, 0));
            d.dispose();
        });
    }

    /**
     * A production requisition made and loaded into a new order: its line becomes the order's raw
     * material (naming the line it came from), the requisition is used ('C'), and the order refuses
     * to drop that line.
     */
    @Test
    void laRequisicionDeProduccionSeCargaEnLaOrden() throws Exception {
        // The wood product costs 1.5 with 50 in stock, matching the cost of 1.50 expected on the
        // order's line.
        Inventario.producto("P13-OR1", "MADERA P13", 1.5, 50, 95331);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            linea(st, 95331);
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Requisiciones de Producción");
        obvevexProduccionAdministrador p = Sesion.ventana(obvevexProduccionAdministrador.class, 10);
        // jButton5 opens a new production requisition, and jButton3 below opens its list for
        // adding products.
        Sesion.edt(() -> Sesion.click(p, "jButton5"));
        obvevexProduccionNuevo pn = Sesion.ventana(obvevexProduccionNuevo.class, 10);
        String requisicion = Sesion.campo(pn, "idOperacion");
        Sesion.despues(() -> Sesion.click(pn, "jButton3"));
        ListaProduccionAgregar lps = Inventario.ventana(ListaProduccionAgregar.class, pn);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(lps, "BodegaCombo")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(lps, "utilizacionMP")).setSelectedItem(new beansGenericoString("95331", ""));
            // "6*P13-OR1" followed by Enter adds the product with 6 units, the quantity later
            // found on the order's line.
            lps.idProducto.setText("6*P13-OR1");
            Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
        });
        // After Enter the list hides and shows again for another product. The test waits for both
        // before closing it and waiting for it to hide.
        Inventario.oculta(lps, 5);
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 5);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(pn, "noRequisicion")).setText("RP-P13B");
            Sesion.click(pn, "jButton6");
        });
        // The requisition line's transaction id is kept so the order's loaded line can be checked
        // to point back to it.
        String linea = Inventario.valor("SELECT ID_TRANSACCION FROM far_obvevex_produccion_detalle WHERE ID_OPERACION = " + requisicion);
        Inventario.cerrar(pn);

        Sesion.menu(f, "Ordenes de Producción por Etapas");
        ordenProduccionAdministrador a = Sesion.ventana(ordenProduccionAdministrador.class, 10);
        ordenProduccionNuevo o = nueva(a, 95331);
        String id = Sesion.campo(o, "idOperacion");
        // btnCargarRequisicion opens the loader, and its jButton2 opens the list of requisitions.
        Sesion.despues(() -> Sesion.click(o, "btnCargarRequisicion"));
        obvevexCargaProduccion carga = Sesion.ventana(obvevexCargaProduccion.class, 10);
        Sesion.despues(() -> Sesion.click(carga, "jButton2"));
        ListaObvevex lista = Sesion.ventana(ListaObvevex.class, 10);
        // Column 0 of the list holds the requisition number. Choosing RP-P13B fills the loader's
        // noDocumento with the requisition's operation id.
        Sesion.edt(() -> Inventario.elegir(Sesion.campo(lista, "jTable1"), 0, "RP-P13B"));
        Inventario.oculta(lista, 5);
        Sesion.edt(() -> {
            assertEquals(requisicion, ((JTextField) Sesion.campo(carga, "noDocumento")).getText());
            Sesion.click(carga, "jButton1");
        });
        Inventario.cerrar(carga);
        Inventario.oculta(carga, 5);
        // The order gets 6 wood at the product's cost of 1.50, and its line records the
        // requisition line it came from.
        assertEquals("P13-OR1 6 1.50 " + linea, Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS), "
                + "ROUND(PRECIO_PROMEDIO + PRECIO_PROMEDIO_RETACEO, 2), ID_TRANSACCION_REQUISICION_PRODUCCION) FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        // Loading marks the requisition as used with ESTADO 'C'.
        assertEquals("C", Inventario.valor("SELECT ESTADO FROM far_obvevex_produccion WHERE ID_OPERACION = " + requisicion));

        // Takes earlier messages so that the next check sees only the refusal.
        TestSupport.messages();
        Sesion.edt(() -> {
            JTable materia = Sesion.campo(o, "jTable1");
            assertEquals("MADERA P13", materia.getValueAt(0, 2));
            ((JTabbedPane) Sesion.campo(o, "jTabbedPane1")).setSelectedComponent((JScrollPane) Sesion.campo(o, "tabMateriaPrima"));
            materia.setRowSelectionInterval(0, 0);
            Sesion.click(o, "btnBorrar");
        });
        // The line that came from a requisition is not removed; the program says so and the order
        // keeps its single line.
        assertEquals("[No se puede eliminar es requicision]", TestSupport.messages().toString());
        assertEquals("1", Inventario.valor("SELECT COUNT(*) FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
    }

    /** A new order whose header insert keeps failing (here a constraint it breaks) says so once and is not tried again under the same id. */
    @Test
    void unEncabezadoQueNoSeGuardaNoSeIntentaSinFin() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        // A one-element array lets the lambda below count the attempts.
        int[] intentos = new int[1];
        // The proxy passes every call to the session's connection, except preparing the order
        // header insert. The first such prepare throws an SQLException, and any later one throws
        // an AssertionError that fails the test.
        Connection falla = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
            if (m.getName().equals("prepareStatement") && ((String) a[0]).startsWith("INSERT INTO far_operaciones(")) {
                if (++intentos[0] > 1) {
                    throw new AssertionError("the header insert is tried again under the same id");
                }
                throw new SQLException("Cannot add or update a child row");
            }
            return m.invoke(FrameMain.conn, a);
        });
        TestSupport.messages();
        // Building a new order window is what triggers the header insert; the window is not shown.
        Sesion.edt(() -> new ordenProduccionNuevo(f, falla, "1", "admin", true, ""));
        // Exactly one attempt was made, and the only message shown is the SQLException's text.
        assertEquals(1, intentos[0]);
        assertEquals("[Cannot add or update a child row]", TestSupport.messages().toString());
    }
}
