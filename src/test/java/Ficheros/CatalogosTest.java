/*
 * Exercises the catalogue screens of the Ficheros menu against the database under one admin login
 * shared by the whole class. Most tests go through nuevo, which opens a screen from the menu,
 * fills its dialog and saves, then count matching rows with contar. Others seed rows with sql,
 * choose a row in a catalogue table and drive Edit, Delete or search buttons by widget name.
 * cerrar disposes every window except the main frame after each test, and some tests call it
 * between steps to close one dialog before opening the next. Names come from nombre, so repeated
 * runs add distinct rows.
 */
package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Beans.beansCategoriasProductos;
import Beans.beansSucursales;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import RalviLio.ralviLioAdministrador;
import RalviLio.ralviLioNuevo;

import RenneFen.OrdenCompraMasivaAdmon;

import Reportes.Informe;

import Tools.TestSupport;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The catalogue screens of the Ficheros menu as it opens them: each one's New button (jButton3)
 * opens its dialog, whose Ingresar (jButton1) writes the new row; the "Nuevo ..." items open the
 * dialog itself.
 */
class CatalogosTest {

    /** One session for the class (each login holds its connections until the program ends). */
    private static FrameMain f;

    /**
     * Logs in once. f is the frame that cerrar spares and that every menu call starts from.
     */
    @BeforeAll
    static void ingresar() throws Exception {
        f = Sesion.ingresar("admin", "admin", 0);
    }

    @AfterAll
    static void salir() throws Exception {
        Sesion.cerrarTodo();
    }

    /** Closes the screens the test opened; the session stays. */
    @AfterEach
    void cerrar() throws Exception {
        // Disposes every window but the main frame on the event thread, including dialogs left
        // open by a failed assertion.
        Sesion.edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != f) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Fills a dialog's extra fields. Unlike Consumer, it may throw checked exceptions such as
     * those texto declares.
     */
    interface Relleno<T> {
        void en(T dialogo) throws Exception;
    }

    /**
     * Worked example: a nanoTime of 1234567890123 gives 1234567890123 % 100000000 = 67890123, so
     * the name is R3B 67890123. Tests needing two names call it twice.
     */
    private static String nombre() {
        return "R3B " + (System.nanoTime() % 100000000);
    }

    /**
     * Casts the named field to JTextField, so it is only for plain text fields, not combos or text
     * areas.
     */
    private static void texto(Object o, String campo, String valor) throws Exception {
        ((JTextField) Sesion.campo(o, campo)).setText(valor);
    }

    /**
     * The SQL must hold exactly one ?, bound to valor as a string. The result of rs.next is not
     * checked because a COUNT query returns one row.
     */
    private static int contar(String sql, String valor) throws Exception {
        try (Connection c = TestSupport.connection(); java.sql.PreparedStatement st = c.prepareStatement(sql)) {
            st.setString(1, valor);
            ResultSet rs = st.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Runs the statements in order on one connection and stops at the first that throws, so later
     * ones such as inserts after deletes do not run.
     */
    private static void sql(String... sentencias) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            for (String s : sentencias) {
                st.executeUpdate(s);
            }
        }
    }

    /** Opens the catalogue from the menu, its New dialog, fills the name (Campo2) and the rest, and saves. */
    private static <D extends Window> void nuevo(String menu, Class<? extends Window> catalogo, Class<D> dialogo, String nombre,
                                                 Relleno<D> relleno) throws Exception {
        // When catalogo is null, the menu item itself opens the dialog, as the Nuevo items do.
        Sesion.menu(f, menu);
        if (catalogo != null) {
            Window c = Sesion.ventana(catalogo, 10);
            assertNotNull(c, menu);
            Sesion.despues(() -> Sesion.click(c, "jButton3"));
        }
        D d = Sesion.ventana(dialogo, 10);
        assertNotNull(d, menu);
        Sesion.edt(() -> {
            // The name is set before the filler runs, so a filler may overwrite Campo2. The save
            // click comes last, in the same EDT call.
            texto(d, "Campo2", nombre);
            relleno.en(d);
            Sesion.click(d, "jButton1");
        });
    }

    private static <D extends Window> void nuevo(String menu, Class<? extends Window> catalogo, Class<D> dialogo, String tabla,
                                                 String columna) throws Exception {
        // Saves under a fresh name and expects exactly one row with it in the given table and
        // column. The collected messages go into the failure text.
        String n = nombre();
        nuevo(menu, catalogo, dialogo, n, d -> { });
        assertEquals(1, contar("SELECT COUNT(*) FROM " + tabla + " WHERE " + columna + " = ?", n), menu + ": " + TestSupport.messages());
    }

    /** A branch flagged WMS and given a WMS category in Sucursales is offered by the internal requisition and the suggested orders. */
    @Test
    void sucursalesMarcaLaSucursalWmsConSusCategorias() throws Exception {
        // REPLACE lets the seeded category be reused on every run.
        sql("REPLACE INTO far_productos_categorias (ID_PRODUCTO_CATEGORIA, NOMBRE_PRODUCTO_CATEGORIA) VALUES (95231, 'FERRETERIA W23')");
        Sesion.menu(f, "Sucursales");
        CatalogoSucursales s = Sesion.ventana(CatalogoSucursales.class, 10);
        Sesion.edt(() -> {
            // Branch 2 is picked by column 0 and put in edit mode before the WMS flag and the
            // category are set.
            Inventario.elegir(Sesion.campo(s, "jTable1"), 0, "2");
            Sesion.click(s, "jButton5");
            ((JComboBox<?>) Sesion.campo(s, "aplicaWms")).setSelectedItem("Si");
            JTable categorias = Sesion.campo(s, "tablaCategorias");
            // elegir's result is used as the row index, so the tick in column 1 lands on the
            // FERRETERIA W23 row.
            categorias.setValueAt(true, Inventario.elegir(categorias, 0, "FERRETERIA W23"), 1);
            Sesion.click(s, "jButton1");
        });
        Sesion.menu(f, "Requisiciones Internas");
        // Opens the requisition administrator and clicks its btnNuevo in one EDT call, which makes
        // ralviLioNuevo appear.
        Sesion.edt(() -> Sesion.click(Sesion.ventana(ralviLioAdministrador.class, 10), "btnNuevo"));
        ralviLioNuevo n = Sesion.ventana(ralviLioNuevo.class, 10);
        Sesion.menu(f, "Compras Sugeridas por Proveedor");
        OrdenCompraMasivaAdmon m = Sesion.ventana(OrdenCompraMasivaAdmon.class, 10);
        // Both screens have read the branches: the flag goes back for the other tests.
        sql("UPDATE far_sucursales SET APLICA_WMS = 0 WHERE ID_SUCURSAL = 2");
        Sesion.edt(() -> {
            JComboBox<?> recibe = Sesion.campo(n, "nombreSucursalRecibe");
            // A bean with only the id is passed. A non-editable JComboBox then selects its own
            // equal item, whose toString carries the loaded name, so the check fails if branch 2
            // is not among the items.
            recibe.setSelectedItem(new beansSucursales("2", "", ""));
            assertEquals("SUCURSAL CENTRO", String.valueOf(recibe.getSelectedItem()));
            JComboBox<?> categoria = Sesion.campo(n, "idCategoria");
            categoria.setSelectedItem(new beansCategoriasProductos("95231", ""));
            assertEquals("FERRETERIA W23", String.valueOf(categoria.getSelectedItem()));
            JComboBox<?> bodega = Sesion.campo(m, "idBodega");
            bodega.setSelectedItem(new beansSucursales("2", "", ""));
            assertEquals("SUCURSAL CENTRO", String.valueOf(bodega.getSelectedItem()));
        });
    }

    @Test
    void tiposDeClientes() throws Exception {
        String n = nombre();
        nuevo("Tipos de Clientes", CatalogoClientesTipos.class, IngresarClienteTipo.class, n, d -> {
            // All five prices are enabled and the third entry of precioDefault is chosen. The
            // check looks only at PRECIO5.
            for (int i = 1; i <= 5; i++) {
                ((JComboBox<?>) Sesion.campo(d, "cmbPrecio" + i)).setSelectedItem("Si");
            }
            ((JComboBox<?>) Sesion.campo(d, "precioDefault")).setSelectedIndex(2);
        });
        assertEquals(1, contar("SELECT COUNT(*) FROM far_clientes_tipos WHERE NOMBRE_TIPO_CLIENTE = ? AND PRECIO5 = 'Si'", n),
                     String.valueOf(TestSupport.messages()));
    }

    @Test
    void tiposDeProveedores() throws Exception {
        nuevo("Tipos de Proveedores", CatalogoProveedoresTipos.class, IngresarProveedoresTipos.class, "far_proveedores_tipos", "NOMBRE_TIPO_PROVEEDOR");
    }

    @Test
    void empresasGuardaLaEmpresaEditada() throws Exception {
        Sesion.menu(f, "Empresas");
        CatalogoEmpresas c = Sesion.ventana(CatalogoEmpresas.class, 10);
        String auditor = nombre();
        Sesion.edt(() -> {
            ((JTable) Sesion.campo(c, "jTable1")).setRowSelectionInterval(0, 0);
            Sesion.click(c, "jButton5");
            texto(c, "Campo6", auditor);
            ((JComboBox<?>) Sesion.campo(c, "departamento")).setSelectedIndex(1);
            ((JComboBox<?>) Sesion.campo(c, "personeria")).setSelectedIndex(1);
            texto(c, "textNumAcciones", "100");
            texto(c, "textValorNominal", "1.00");
            Sesion.click(c, "jButton1");
        });
        // Both the new auditor and 100 shares must be on the same row.
        assertEquals(1, contar("SELECT COUNT(*) FROM aco_empresas WHERE AUDITOR_EXTERNO = ? AND CANTIDAD_ACCIONES = 100", auditor),
                     String.valueOf(TestSupport.messages()));
    }

    @Test
    void factoresPorMaquinariaGuardaElValorDeCadaFactor() throws Exception {
        // Deletes the detail rows before the machine and factor type they refer to, then seeds
        // both with id 9517.
        sql("DELETE FROM pro_maquinas_factores_detalle WHERE ID_MAQUINARIA = 9517", "DELETE FROM pro_maquinarias WHERE ID_MAQUINARIA = 9517",
            "DELETE FROM pro_maquinas_factores_tipos WHERE ID_FACTOR_TIPO = 9517",
            "INSERT INTO pro_maquinarias (ID_MAQUINARIA, NOMBRE_MAQUINARIA) VALUES (9517, 'MAQUINA 9517')",
            "INSERT INTO pro_maquinas_factores_tipos (ID_FACTOR_TIPO, NOMBRE_FACTOR_TIPO) VALUES (9517, 'FACTOR 9517')");
        Sesion.menu(f, "Factores por Maquinaria");
        CatalogoMaquinariaFactores c = Sesion.ventana(CatalogoMaquinariaFactores.class, 10);
        Sesion.edt(() -> {
            JTable m = Sesion.campo(c, "jTable1");
            for (int r = 0; r < m.getRowCount(); r++) {
                // Selects the machine whose column 0 in the model reads 9517.
                if ("9517".equals(String.valueOf(m.getModel().getValueAt(r, 0)))) {
                    m.setRowSelectionInterval(r, r);
                }
            }
            JTable t = Sesion.campo(c, "jTable2");
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("9517".equals(String.valueOf(t.getModel().getValueAt(r, 0)))) {
                    // The value goes into model column 2 of the factor 9517 row as text, and the
                    // check reads it back as the number 2.5.
                    t.getModel().setValueAt("2.5", r, 2);
                }
            }
            Sesion.click(c, "jButton1");
        });
        assertEquals(1, contar("SELECT COUNT(*) FROM pro_maquinas_factores_detalle WHERE ID_FACTOR_TIPO = 9517 AND VALOR = 2.5 AND ID_MAQUINARIA = ?",
                               "9517"));
    }

    /** When the machine's old factors cannot be deleted (here a lock wait timeout), saving says so and writes none beside them. */
    @Test
    void factoresPorMaquinariaNoSeDuplicanSiNoSeBorranLosAnteriores() throws Exception {
        // The seeded detail id is MAX+1 over the table, or 1 when the table is empty, so it fits
        // beside the rows already there.
        sql("DELETE FROM pro_maquinas_factores_detalle WHERE ID_MAQUINARIA = 9518", "DELETE FROM pro_maquinarias WHERE ID_MAQUINARIA = 9518",
            "DELETE FROM pro_maquinas_factores_tipos WHERE ID_FACTOR_TIPO = 9518",
            "INSERT INTO pro_maquinarias (ID_MAQUINARIA, NOMBRE_MAQUINARIA) VALUES (9518, 'MAQUINA 9518')",
            "INSERT INTO pro_maquinas_factores_tipos (ID_FACTOR_TIPO, NOMBRE_FACTOR_TIPO) VALUES (9518, 'FACTOR 9518')",
            "INSERT INTO pro_maquinas_factores_detalle (ID_MAQUINAS_FACTORES_DETALLE, ID_MAQUINARIA, ID_FACTOR_TIPO, VALOR) "
                + "SELECT IFNULL(MAX(ID_MAQUINAS_FACTORES_DETALLE), 0) + 1, 9518, 9518, 1.5 FROM pro_maquinas_factores_detalle");
        // The proxy passes every call to FrameMain.conn except preparing the DELETE of old
        // factors, which throws a lock-timeout SQLException. Because of the &&, a[0] is read only
        // for prepareStatement, whose overloads all take the SQL first, so argument-less calls
        // never reach the cast.
        Connection falla = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
            if (m.getName().equals("prepareStatement") && ((String) a[0]).startsWith("DELETE FROM pro_maquinas_factores_detalle")) {
                throw new SQLException("Lock wait timeout exceeded");
            }
            return m.invoke(FrameMain.conn, a);
        });
        TestSupport.messages();
        Sesion.edt(() -> {
            // The catalogue is built directly on the proxy instead of opened from the menu, so
            // only this window uses the failing connection.
            CatalogoMaquinariaFactores c = new CatalogoMaquinariaFactores(falla);
            JTable m = Sesion.campo(c, "jTable1");
            for (int r = 0; r < m.getRowCount(); r++) {
                if ("9518".equals(String.valueOf(m.getModel().getValueAt(r, 0)))) {
                    m.setRowSelectionInterval(r, r);
                }
            }
            JTable t = Sesion.campo(c, "jTable2");
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("9518".equals(String.valueOf(t.getModel().getValueAt(r, 0)))) {
                    t.getModel().setValueAt("2.5", r, 2);
                }
            }
            Sesion.click(c, "jButton1");
        });
        // Exactly one message is expected, the save error.
        assertEquals("[Error al guardar]", TestSupport.messages().toString());
        // Machine 9518 still has only its seeded row, so the new value was not written beside it.
        assertEquals(1, contar("SELECT COUNT(*) FROM pro_maquinas_factores_detalle WHERE ID_MAQUINARIA = ?", "9518"));
    }

    @Test
    void colores() throws Exception {
        nuevo("Colores", CatalogoColor.class, IngresarColor.class, "far_colores", "NOMBRE_COLOR");
    }

    @Test
    void medidas() throws Exception {
        nuevo("Medidas", CatalogoMedidas.class, IngresarMedida.class, "far_medidas", "NOMBRE_MEDIDA");
    }

    /** After a measure is deleted nothing is selected: Edit asks for a row instead of editing an empty code. */
    @Test
    void medidaEliminadaNoQuedaSeleccionada() throws Exception {
        // Measure 9532 is seeded again on each run so that it can be deleted.
        sql("DELETE FROM far_medidas WHERE ID_MEDIDA = 9532", "INSERT INTO far_medidas (ID_MEDIDA, NOMBRE_MEDIDA, ACTIVO) VALUES (9532, 'MEDIDA 9532', 'A')");
        Sesion.menu(f, "Medidas");
        CatalogoMedidas c = Sesion.ventana(CatalogoMedidas.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "9532");
            // jButton4 asks to delete and jButton2 confirms.
            Sesion.click(c, "jButton4");
            Sesion.click(c, "jButton2");
        });
        assertEquals(0, contar("SELECT COUNT(*) FROM far_medidas WHERE ID_MEDIDA = ?", "9532"));
        TestSupport.messages();
        // Edit with nothing selected must warn rather than act on the deleted code.
        Sesion.edt(() -> Sesion.click(c, "jButton5"));
        assertEquals(java.util.List.of("No ha seleccionado ningun Registro !!!"), TestSupport.messages());
    }

    @Test
    void caracteristicas() throws Exception {
        nuevo("Caracteristicas", CatalogoCaracteristicas.class, IngresarCaracteristicas.class, "far_caracteristicas", "NOMBRE_CARACTERISTICA");
    }

    @Test
    void zonas() throws Exception {
        nuevo("Zonas", CatalogoZona.class, IngresarZona.class, "far_zonas_ciudades", "NOMBRE_ZONA");
    }

    @Test
    void incoterms() throws Exception {
        nuevo("Incoterms", CatalogoIncoterms.class, IngresarIncoterms.class, "far_incoterms", "NOMBRE_INCOTERMS");
    }

    @Test
    void viasDeTransporte() throws Exception {
        nuevo("Vias de Transporte", CatalogoViasTransporte.class, IngresarViaTransporte.class, "far_vias_transporte", "NOMBRE_VIA_TRANSPORTE");
    }

    @Test
    void unidadesSolicitantes() throws Exception {
        nuevo("Unidades Solicitantes", CatalogoUnidadesSolicitantes.class, IngresarUnidadSolicitante.class, "far_unidades_solicitantes", "NOMBRE_UNIDAD");
    }

    @Test
    void tiposDeGastos() throws Exception {
        nuevo("Tipos de Gastos", CatalogoGastos.class, IngresarGasto.class, "far_gastos_tipos", "NOMBRE_TIPO_GASTO");
    }

    @Test
    void factoresDeMaquinaria() throws Exception {
        nuevo("Factores de Maquinaria", CatalogoTipoFactores.class, IngresarTipoFactores.class, "pro_maquinas_factores_tipos", "NOMBRE_FACTOR_TIPO");
    }

    @Test
    void estadosDeOrdenes() throws Exception {
        nuevo("Estados de Ordenes de Trabajo", CatalogoEstadosOrdenes.class, IngresarEstado.class, "far_ordenes_trabajo_estados_procesos", "NOMBRE_ESTADO");
    }

    @Test
    void tiposDeServicio() throws Exception {
        String n = nombre();
        nuevo("Tipos de Servicio", CatalogoTiposServicio.class, IngresarServicio.class, n,
              d -> ((javax.swing.text.JTextComponent) Sesion.campo(d, "txtDescripcion")).setText("Servicio de prueba"));
        // The description is typed as well, and the row is found by NOMBRE alone.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_ordenes_trabajo_tipo_servicios WHERE NOMBRE = ?", n));
    }

    /** A service type named with an apostrophe is saved under that name. */
    @Test
    void tiposDeServicioConApostrofo() throws Exception {
        String n = "D'ANGELO " + nombre();
        nuevo("Tipos de Servicio", CatalogoTiposServicio.class, IngresarServicio.class, n,
              d -> ((javax.swing.text.JTextComponent) Sesion.campo(d, "txtDescripcion")).setText("Servicio de prueba"));
        // contar binds the name as a parameter, so the apostrophe is compared as part of the exact
        // text.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_ordenes_trabajo_tipo_servicios WHERE NOMBRE = ?", n), String.valueOf(TestSupport.messages()));
    }

    /** A service once deactivated is no longer the one Edit works on: Edit asks for a row again. */
    @Test
    void tiposDeServicioNoSeEditanTrasDesactivar() throws Exception {
        // Service 9514 is seeded as active, so the delete below is what makes it inactive.
        sql("DELETE FROM far_ordenes_trabajo_tipo_servicios WHERE ID_TIPO_SERVICIO = 9514",
            "INSERT INTO far_ordenes_trabajo_tipo_servicios (ID_TIPO_SERVICIO, NOMBRE, DESCRIPCION, ACTIVO) VALUES (9514, 'SERVICIO 9514', 'D', 'A')");
        Sesion.menu(f, "Tipos de Servicio");
        CatalogoTiposServicio c = Sesion.ventana(CatalogoTiposServicio.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "9514");
            // Delete and confirm deactivate the service. Edit then asks for a row, so the new name
            // and Activo typed afterwards must not reach it.
            Sesion.click(c, "jButton4");
            Sesion.click(c, "jButton2");
            Sesion.click(c, "jButton5");
            texto(c, "Campo2", "OTRO 9514");
            ((JComboBox<?>) Sesion.campo(c, "Campo4")).setSelectedItem("Activo");
            Sesion.click(c, "jButton1");
        });
        // The row keeps its old name with ACTIVO I, so neither change typed after Edit was saved.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_ordenes_trabajo_tipo_servicios WHERE NOMBRE = 'SERVICIO 9514' AND ACTIVO = 'I' AND ID_TIPO_SERVICIO = ?", "9514"));
    }

    @Test
    void bancos() throws Exception {
        nuevo("Bancos", CatalogoBancos.class, IngresarBanco.class, "far_bancos", "NOMBRE_BANCO");
    }

    @Test
    void cajasChicas() throws Exception {
        String n = nombre();
        nuevo("Cajas Chicas", CatalogoCajasChicas.class, IngresarCajaChica.class, n,
              d -> ((JComboBox<?>) Sesion.campo(d, "sucursal")).setSelectedIndex(1));
        // The new petty cash must be stored as active.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_sucursales_caja_chica WHERE NOMBRE_CAJA_CHICA = ? AND ACTIVO = 'A'", n));
    }

    @Test
    void centrosDeCosto() throws Exception {
        String n = nombre();
        nuevo("Centros de Costo", CatalogoCentroCostos.class, IngresarCentroCostos.class, n,
              d -> ((JComboBox<?>) Sesion.campo(d, "comboSucursales")).setSelectedIndex(1));
        // The company is the branch's (far_empresas is the companies' table under another name).
        assertEquals(1, contar("SELECT COUNT(*) FROM aco_centros_costo WHERE NOMBRE_CENTRO_COSTO = ? AND ID_EMPRESA = 1", n));
    }

    /** A cost centre's name may hold an apostrophe. */
    @Test
    void centroDeCostoConApostrofo() throws Exception {
        String n = "D'" + nombre();
        nuevo("Centros de Costo", CatalogoCentroCostos.class, IngresarCentroCostos.class, n,
              d -> ((JComboBox<?>) Sesion.campo(d, "comboSucursales")).setSelectedIndex(1));
        assertEquals(1, contar("SELECT COUNT(*) FROM aco_centros_costo WHERE NOMBRE_CENTRO_COSTO = ?", n), String.valueOf(TestSupport.messages()));
    }

    @Test
    void canalesDeVentaTomanCadaUnoUnCodigoNuevo() throws Exception {
        // Two channels are created with cerrar in between. Each nuevo expects its own row, and
        // neither may be stored under code 0.
        nuevo("Canales de Venta", CatalogoCanalesVenta.class, IngresarCanalesVenta.class, "far_operaciones_canales_venta", "NOMBRE_CANAL_VENTA");
        cerrar();
        nuevo("Canales de Venta", CatalogoCanalesVenta.class, IngresarCanalesVenta.class, "far_operaciones_canales_venta", "NOMBRE_CANAL_VENTA");
        assertEquals(0, contar("SELECT COUNT(*) FROM far_operaciones_canales_venta WHERE ID_CANAL_VENTA = ?", "0"));
    }

    /** A backslash in a channel's name is saved as typed. */
    @Test
    void canalDeVentaGuardaLaBarraInvertida() throws Exception {
        // The Java literal puts one backslash before B, so the name is, for example, R3B
        // 67890123\B.
        String n = nombre() + "\\B";
        nuevo("Canales de Venta", CatalogoCanalesVenta.class, IngresarCanalesVenta.class, n, d -> { });
        assertEquals(1, contar("SELECT COUNT(*) FROM far_operaciones_canales_venta WHERE NOMBRE_CANAL_VENTA = ?", n), String.valueOf(TestSupport.messages()));
    }

    @Test
    void vendedores() throws Exception {
        String n = nombre();
        // Removes any seller with code 9511 so that the code typed in Campo10 can be used again.
        sql("DELETE FROM far_vendedores WHERE ID_VENDEDOR = 9511");
        nuevo("Vendedores", CatalogoVendedores.class, IngresarVendedor.class, n, d -> {
            texto(d, "Campo10", "9511");
            texto(d, "Campo11", "2.5");
        });
        assertEquals(1, contar("SELECT COUNT(*) FROM far_vendedores WHERE NOMBRE_VENDEDOR = ? AND COMISION = 2.5", n));
    }

    @Test
    void modelos() throws Exception {
        sql("DELETE FROM far_marcas WHERE ID_MARCA = 9512", "INSERT INTO far_marcas (ID_MARCA, NOMBRE_MARCA) VALUES (9512, 'MARCA 9512')");
        String n = nombre();
        nuevo("Modelos", CatalogoModelos.class, IngresarModelo.class, n, d -> {
            JComboBox<?> marca = Sesion.campo(d, "cmbMarca");
            // Picks the brand by its shown name. If the name appears twice, the last match wins.
            for (int i = 0; i < marca.getItemCount(); i++) {
                if (marca.getItemAt(i).toString().equals("MARCA 9512")) {
                    marca.setSelectedIndex(i);
                }
            }
        });
        // The model must be linked to brand 9512.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_modelos WHERE NOMBRE_MODELO = ? AND ID_MARCA = 9512", n));
    }

    /** A model renamed to a name with an apostrophe keeps it. */
    @Test
    void modeloEditadoConApostrofo() throws Exception {
        // The model is deleted before its brand. The year column's name holds Ñ and is quoted with
        // backticks.
        sql("DELETE FROM far_modelos WHERE ID_MODELO = 9533", "DELETE FROM far_marcas WHERE ID_MARCA = 9533",
            "INSERT INTO far_marcas (ID_MARCA, NOMBRE_MARCA) VALUES (9533, 'MARCA 9533')",
            "INSERT INTO far_modelos (ID_MODELO, NOMBRE_MODELO, ID_MARCA, `AÑO`, ACTIVO) VALUES (9533, 'MODELO 9533', 9533, '2020', 'A')");
        Sesion.menu(f, "Modelos");
        CatalogoModelos c = Sesion.ventana(CatalogoModelos.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "9533");
            Sesion.click(c, "jButton5");
            texto(c, "Campo2", "D'ANGELO 9533");
            Sesion.click(c, "jButton1");
        });
        // The edit must keep the apostrophe in the new name.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_modelos WHERE ID_MODELO = 9533 AND NOMBRE_MODELO = ?", "D'ANGELO 9533"),
                     String.valueOf(TestSupport.messages()));
    }

    @Test
    void marcas() throws Exception {
        nuevo("Marcas", CatalogoMarcas.class, IngresarMarca.class, "far_marcas", "NOMBRE_MARCA");
    }

    @Test
    void marcasVentura() throws Exception {
        nuevo("Marcas (Ventura)", CatalogoMarcas2.class, IngresarMarca.class, "far_marcas", "NOMBRE_MARCA");
    }

    @Test
    void retaceos() throws Exception {
        String n = nombre();
        nuevo("Retaceos", CatalogoRetaceos.class, IngresarRetaceo.class, n,
              d -> ((JComboBox<?>) Sesion.campo(d, "jComboBox1")).setSelectedIndex(1));
        // Choosing index 1 of jComboBox1 must store group 1.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_retaceos WHERE NOMBRE_RETACEO = ? AND ID_RETACEO_GRUPO = 1", n));
    }

    /** Confirming an edited retaceo with the blank status asks for a status and leaves the row as it was. */
    @Test
    void retaceoSinEstadoPideElEstado() throws Exception {
        sql("DELETE FROM far_retaceos WHERE ID_RETACEO = 9534",
            "INSERT INTO far_retaceos (ID_RETACEO, NOMBRE_RETACEO, TIPO, ACTIVO, ID_RETACEO_GRUPO, APLICA_PARA_DAI, ASOCIAR_GASTO_OFICINA) "
            + "VALUES (9534, 'RETACEO 9534', 'R', 'A', 1, '0', '0')");
        Sesion.menu(f, "Retaceos");
        CatalogoRetaceos c = Sesion.ventana(CatalogoRetaceos.class, 10);
        TestSupport.messages();
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "9534");
            Sesion.click(c, "jButton5");
            texto(c, "Campo2", "RETACEO 9534 B");
            ((JComboBox<?>) Sesion.campo(c, "Campo4")).setSelectedIndex(0);
            Sesion.click(c, "jButton1");
        });
        assertEquals(java.util.List.of("Debe seleccionar un estado"), TestSupport.messages());
        // The old name and ACTIVO A show the update was not written.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_retaceos WHERE ACTIVO = 'A' AND NOMBRE_RETACEO = ?", "RETACEO 9534"));
    }

    /** Saving an edited economic activity with the blank status asks for a status and leaves the row as it was. */
    @Test
    void giroSinEstadoPideElEstado() throws Exception {
        sql("REPLACE INTO far_giros_economicos (ID_GIRO, DESCRIPCION, ESTADO) VALUES (95421, 'GIRO R42', 'A')");
        Sesion.menu(f, "Empresas");
        CatalogoEmpresas e = Sesion.ventana(CatalogoEmpresas.class, 10);
        // In CatalogoEmpresas, jButton3 opens the economic activity catalogue.
        Sesion.despues(() -> Sesion.click(e, "jButton3"));
        CatalogoGiros g = Sesion.ventana(CatalogoGiros.class, 10);
        Sesion.edt(() -> Inventario.elegir(Sesion.campo(g, "jTable1"), 0, "95421"));
        Sesion.despues(() -> Sesion.click(g, "btnEditar"));
        IngresarGiros d = Sesion.ventana(IngresarGiros.class, 10);
        TestSupport.messages();
        Sesion.edt(() -> {
            texto(d, "Campo2", "GIRO R42 B");
            ((JComboBox<?>) Sesion.campo(d, "cbxEstado")).setSelectedIndex(0);
            Sesion.click(d, "jButton1");
        });
        assertEquals(java.util.List.of("El estado no puede ser vacio."), TestSupport.messages());
        // The old description with ESTADO A shows nothing was saved.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_giros_economicos WHERE ESTADO = 'A' AND DESCRIPCION = ?", "GIRO R42"));
    }

    @Test
    void descuentosDeRetaceos() throws Exception {
        String n = nombre();
        nuevo("Descuentos de Retaceos", CatalogoRetaceosDescuentos.class, IngresarRetaceoDescuento.class, n, d -> { });
        // Discounts share far_retaceos with the retaceos and are told apart by TIPO D.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_retaceos WHERE NOMBRE_RETACEO = ? AND TIPO = 'D'", n));
    }

    @Test
    void tiposDeOperacionesIndirectas() throws Exception {
        String n = nombre();
        nuevo("Tipos de Operaciones Indirectas", CatalogoTipoOperacionIndirectas.class, IngresarTipoOperacionIndirecta.class, n,
              d -> texto(d, "campo1", "OI" + (System.nanoTime() % 10000)));
        assertEquals(1, contar("SELECT COUNT(*) FROM far_tipo_operacion_indirecta WHERE DESCRIPCION = ?", n));
    }

    /** A code typed over in edit mode does not move the update from the chosen operation to the one with that code. */
    @Test
    void tipoDeOperacionIndirectaEditadaEsLaElegida() throws Exception {
        sql("DELETE FROM far_tipo_operacion_indirecta WHERE ID_OPERACION_INDIRECTAS IN (9541, 9542)",
            "INSERT INTO far_tipo_operacion_indirecta (ID_OPERACION_INDIRECTAS, CODIGO_OPERACION, DESCRIPCION, ESTADO) VALUES "
            + "(9541, 'OI9541', 'OPERACION 9541', 'A'), (9542, 'OI9542', 'OPERACION 9542', 'A')");
        Sesion.menu(f, "Tipos de Operaciones Indirectas");
        CatalogoTipoOperacionIndirectas c = Sesion.ventana(CatalogoTipoOperacionIndirectas.class, 10);
        Sesion.edt(() -> {
            // Operation OI9541 is chosen by its code in column 0.
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "OI9541");
            Sesion.click(c, "jButton5");
            JTextField codigo = Sesion.campo(c, "Campo1");
            // The code is replaced as if typed. DefaultKeyTypedAction inserts the action command
            // OI9542 over the selected text through replaceSelection, the way a keystroke does.
            codigo.selectAll();
            new DefaultEditorKit.DefaultKeyTypedAction().actionPerformed(new ActionEvent(codigo, ActionEvent.ACTION_PERFORMED, "OI9542"));
            texto(c, "Campo2", "OTRA 9541");
            Sesion.click(c, "jButton1");
        });
        // The update must land on id 9541 with the new description, not on 9542, whose code was
        // typed.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_tipo_operacion_indirecta WHERE DESCRIPCION = 'OTRA 9541' AND ID_OPERACION_INDIRECTAS = ?", "9541"));
    }

    @Test
    void formulas() throws Exception {
        String n = nombre();
        nuevo("Formulas de Maquinaria", CatalogoFormulas.class, IngresarFormula.class, n, d -> texto(d, "numero", "12"));
        assertEquals(1, contar("SELECT COUNT(*) FROM pro_formulas WHERE DESCRIPCION_FORMULA = ? AND NUMERO_FORMULA = '12'", n));
    }

    /** A chosen formula shows its own record (its number differs from its id); once deleted, Edit asks for a row. */
    @Test
    void formulasMuestraLaFormulaElegidaYTrasEliminarlaNoQuedaElegida() throws Exception {
        String n = nombre();
        // Formula 9521 has number 9522 and formula 9522 has number 1, so showing by number instead
        // of by id would load the other record.
        sql("DELETE FROM pro_formulas WHERE ID_FORMULA IN (9521, 9522)",
            "INSERT INTO pro_formulas (ID_FORMULA, NUMERO_FORMULA, DESCRIPCION_FORMULA) VALUES (9521, '9522', '" + n + "')",
            "INSERT INTO pro_formulas (ID_FORMULA, NUMERO_FORMULA, DESCRIPCION_FORMULA) VALUES (9522, '1', 'OTRA 9522')");
        Sesion.menu(f, "Formulas de Maquinaria");
        CatalogoFormulas c = Sesion.ventana(CatalogoFormulas.class, 10);
        TestSupport.messages();
        Sesion.edt(() -> {
            // The formula is chosen by its description in column 1.
            Inventario.elegir(Sesion.campo(c, "jTable1"), 1, n);
            // Campo1 must show the id 9521, not the number 9522.
            assertEquals("9521", ((JTextField) Sesion.campo(c, "Campo1")).getText());
            assertEquals(n, ((JTextField) Sesion.campo(c, "Campo2")).getText());
            Sesion.click(c, "jButton4");
            Sesion.click(c, "jButton2");
        });
        assertEquals(0, contar("SELECT COUNT(*) FROM pro_formulas WHERE DESCRIPCION_FORMULA = ?", n));
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(c, "jButton5"));
        assertEquals(java.util.List.of("No ha seleccionado ningun Registro !!!"), TestSupport.messages());
    }

    /** The search's "Activo" state lists only the active brands. */
    @Test
    void marcasBuscaSoloLasActivas() throws Exception {
        String n = nombre();
        // Two brands share the fresh name, one active and one inactive.
        sql("DELETE FROM far_marcas WHERE ID_MARCA IN (9523, 9524)",
            "INSERT INTO far_marcas (ID_MARCA, NOMBRE_MARCA, ACTIVO) VALUES (9523, '" + n + " A', 'A'), (9524, '" + n + " I', 'I')");
        Sesion.menu(f, "Marcas");
        CatalogoMarcas c = Sesion.ventana(CatalogoMarcas.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton8"));
        CatalogoMarcasBusqueda b = Sesion.ventana(CatalogoMarcasBusqueda.class, 10);
        Sesion.edt(() -> {
            texto(b, "Nombre", n);
            ((JComboBox<?>) Sesion.campo(b, "combo")).setSelectedItem("Activo");
            Sesion.click(b, "jButton1");
        });
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            assertEquals(1, t.getRowCount());
            assertEquals("9523", String.valueOf(t.getValueAt(0, 0)));
        });
    }

    @Test
    void empresasDeEnvios() throws Exception {
        nuevo("Empresas de Envios", CatalogoEmpresasEnvios.class, IngresarEmpresaEnvio.class, "far_empresas_envios", "NOMBRE_EMPRESA_ENVIO");
    }

    @Test
    void estadosDeEnvios() throws Exception {
        nuevo("Estados de Envios", CatalogoEmpresasEstadosEnvios.class, IngresarEmpresaEstadosEnvio.class, "far_estados_envios", "NOMBRE_ESTADO_ENVIO");
    }

    @Test
    void puertosDestinos() throws Exception {
        nuevo("Puertos Destinos", CatalogoPuertosDestinos.class, IngresarPuertoDestino.class, "far_puerto_destino", "NOMBRE_DESTINO");
    }

    @Test
    void unidadesDeMedida() throws Exception {
        nuevo("Unidades de Medida", CatalogoUnidadesMedidas.class, IngresarUnidadMedida.class, "pro_unidades_medidas", "NOMBRE_UNIDAD_MEDIDA");
    }

    /** The equivalences, sorted by a click on their header, show all those of the next unit chosen, still sorted. */
    @Test
    void unidadesDeMedidaMuestranOrdenadasLasEquivalenciasDeLaUnidadElegida() throws Exception {
        // Clears the equivalences that belong to or point at the test units, then the units 9515
        // to 9520 themselves, before seeding them again.
        sql("DELETE FROM pro_unidades_medidas_equivalencias WHERE ID_UNIDAD_MEDIDA IN (9515, 9516) OR ID_EQUIVALENCIA BETWEEN 9515 AND 9520",
            "DELETE FROM pro_unidades_medidas WHERE ID_UNIDAD_MEDIDA BETWEEN 9515 AND 9520",
            "INSERT INTO pro_unidades_medidas (ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA) VALUES (9515, 'UNIDAD 9515'), (9516, 'UNIDAD 9516'), "
            + "(9517, 'UNIDAD 9517'), (9518, 'UNIDAD 9518'), (9519, 'UNIDAD 9519'), (9520, 'UNIDAD 9520')",
            "INSERT INTO pro_unidades_medidas_equivalencias (ID_EQUIVALENCIA, ID_UNIDAD_MEDIDA, CORRELATIVO, CANTIDAD, NOMBRE_EQUIVALENCIA) VALUES "
            + "(9517, 9515, 1, 2, 'UNIDAD 9517'), (9520, 9516, 1, 3, 'UNIDAD 9520'), (9518, 9516, 2, 4, 'UNIDAD 9518'), (9519, 9516, 3, 5, 'UNIDAD 9519')");
        Sesion.menu(f, "Unidades de Medida");
        CatalogoUnidadesMedidas c = Sesion.ventana(CatalogoUnidadesMedidas.class, 10);
        java.util.List<Object> vistas = new java.util.ArrayList<>();
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1"), e = Sesion.campo(c, "jTable2");
            for (String unidad : new String[] { "9515", "9516" }) {
                Inventario.elegir(t, 0, unidad);
                if (unidad.equals("9515")) {
                    // A click 5 pixels inside the first header cell sorts jTable2 by column 0
                    // while unit 9515 is shown.
                    java.awt.Rectangle h = e.getTableHeader().getHeaderRect(0);
                    e.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(e.getTableHeader(), java.awt.event.MouseEvent.MOUSE_CLICKED,
                            System.currentTimeMillis(), 0, h.x + 5, h.y + 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
                }
            }
            // Read after 9516 is chosen. Its equivalences are seeded in CORRELATIVO order 9520,
            // 9518, 9519 and must show sorted by name as 9518, 9519, 9520.
            for (int r = 0; r < e.getRowCount(); r++) {
                vistas.add(e.getValueAt(r, 0));
            }
        });
        assertEquals(java.util.List.of("UNIDAD 9518", "UNIDAD 9519", "UNIDAD 9520"), vistas);
    }

    @Test
    void tiposDeUbicacionesTomanCadaUnoUnCodigoNuevo() throws Exception {
        // Two types are created back to back, each expected once under its own description.
        nuevo("Tipos de Ubicaciones de Productos", CatalogoProductosUbicaciones.class, IngresarProductosUbicaciones.class,
              "far_productos_ubicaciones_tipos", "DESCRIPCION");
        cerrar();
        nuevo("Tipos de Ubicaciones de Productos", CatalogoProductosUbicaciones.class, IngresarProductosUbicaciones.class,
              "far_productos_ubicaciones_tipos", "DESCRIPCION");
    }

    /** Edit on a location type lets its status be changed, and the update stores it. */
    @Test
    void tiposDeUbicacionesCambianDeEstado() throws Exception {
        sql("REPLACE INTO far_productos_ubicaciones_tipos (ID_PRODUCTO_UBICACION_TIPO, DESCRIPCION, ESTADO) VALUES (95401, 'ESTANTE R40', 'A')");
        Sesion.menu(f, "Tipos de Ubicaciones de Productos");
        CatalogoProductosUbicaciones u = Sesion.ventana(CatalogoProductosUbicaciones.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(u, "jTable1"), 0, "95401");
            Sesion.click(u, "jButton5");
            JComboBox<?> estado = Sesion.campo(u, "Campo4");
            // The status combo must be enabled in edit mode.
            assertEquals(true, estado.isEnabled());
            estado.setSelectedItem("Inactivo");
            Sesion.click(u, "jButton1");
        });
        // Inactivo must be stored as I.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_productos_ubicaciones_tipos WHERE ID_PRODUCTO_UBICACION_TIPO = 95401 AND ESTADO = ?", "I"),
                     String.valueOf(TestSupport.messages()));
    }

    @Test
    void bodegasDeLaSucursal() throws Exception {
        String n = nombre();
        try {
            nuevo("Bodegas de la Sucursal", CatalogoSucursalesBodegas.class, IngresarSucursalBodega.class, n, d -> texto(d, "inicial", "B"));
            // The warehouse is stored as a far_sucursales row tied to the current branch,
            // FrameMain.IdSucursal.
            assertEquals(1, contar("SELECT COUNT(*) FROM far_sucursales WHERE NOMBRE_BODEGA = ? AND ID_SUCURSAL_BODEGA = " + FrameMain.IdSucursal, n));
        } finally {
            // Deletes the warehouse by its name even when the assertion fails.
            try (Connection c = TestSupport.connection(); java.sql.PreparedStatement st = c.prepareStatement("DELETE FROM far_sucursales WHERE NOMBRE_BODEGA = ?")) {
                st.setString(1, n);
                st.executeUpdate();
            }
        }
    }

    /** A warehouse named with an apostrophe is saved under that name. */
    @Test
    void bodegaConApostrofo() throws Exception {
        String n = "D'ANGELO " + nombre();
        try {
            nuevo("Bodegas de la Sucursal", CatalogoSucursalesBodegas.class, IngresarSucursalBodega.class, n, d -> texto(d, "inicial", "B"));
            assertEquals(1, contar("SELECT COUNT(*) FROM far_sucursales WHERE NOMBRE_BODEGA = ?", n), String.valueOf(TestSupport.messages()));
        } finally {
            // The doubled quote in the literal stands for one apostrophe, so the pattern matches
            // every name this test builds.
            sql("DELETE FROM far_sucursales WHERE NOMBRE_BODEGA LIKE 'D''ANGELO R3B %'");
        }
    }

    @Test
    void categoriasGruposYFamiliasFormanLaCadenaDeLosProductos() throws Exception {
        String categoria = nombre();
        // The new category is what the group below is filed under.
        nuevo("Categorias de Productos", CatalogoCategoriasProductos.class, IngresarCategoriaProducto.class, categoria, d -> { });
        assertEquals(1, contar("SELECT COUNT(*) FROM far_productos_categorias WHERE NOMBRE_PRODUCTO_CATEGORIA = ?", categoria));
        cerrar();

        String grupo = nombre();
        // With no catalogue, the Nuevo Grupo de Productos item opens the dialog directly.
        nuevo("Nuevo Grupo de Productos", null, IngresarGrupo.class, grupo, d -> {
            JComboBox<?> c = Sesion.campo(d, "idProductoCategoria");
            for (int i = 0; i < c.getItemCount(); i++) {
                if (c.getItemAt(i).toString().equals(categoria)) {
                    c.setSelectedIndex(i);
                }
            }
        });
        // A group is a family row of no group, seen through far_grupos under its category.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_grupos g JOIN far_productos_categorias c ON g.ID_PRODUCTO_CATEGORIA = c.ID_PRODUCTO_CATEGORIA "
                               + "WHERE g.NOMBRE_GRUPO = '" + grupo + "' AND c.NOMBRE_PRODUCTO_CATEGORIA = ?", categoria));
        cerrar();

        String familia = nombre();
        // The group combo is expected to list the group just made, chosen by its shown name.
        nuevo("Familias de Productos", CatalogoFamiliasProductos.class, IngresarFamiliaProductos.class, familia, d -> {
            JComboBox<?> g = Sesion.campo(d, "grupo");
            for (int i = 0; i < g.getItemCount(); i++) {
                if (g.getItemAt(i).toString().equals(grupo)) {
                    g.setSelectedIndex(i);
                }
            }
        });
        // The family must be linked through ID_GRUPO to the group made above.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_productos_familias f JOIN far_grupos g ON f.ID_GRUPO = g.ID_GRUPO "
                               + "WHERE f.NOMBRE_PRODUCTO_FAMILIA = '" + familia + "' AND g.NOMBRE_GRUPO = ?", grupo));
    }

    /** A category's name may hold an apostrophe. */
    @Test
    void categoriaConApostrofo() throws Exception {
        String n = "D'" + nombre();
        nuevo("Categorias de Productos", CatalogoCategoriasProductos.class, IngresarCategoriaProducto.class, n, d -> { });
        assertEquals(1, contar("SELECT COUNT(*) FROM far_productos_categorias WHERE NOMBRE_PRODUCTO_CATEGORIA = ?", n), String.valueOf(TestSupport.messages()));
    }

    /** A family's name may hold an apostrophe. */
    @Test
    void familiaConApostrofo() throws Exception {
        // The seeded family row with id 95422 is the group the new family is filed under, as the
        // ID_GRUPO in the check shows.
        sql("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ES_GASTO, ACTIVO) VALUES (95422, 'GRUPO R42', 'No', 'A')");
        String n = "D'" + nombre();
        // Informe.elegir picks the grupo item by its shown name.
        nuevo("Familias de Productos", CatalogoFamiliasProductos.class, IngresarFamiliaProductos.class, n, d -> Informe.elegir(d, "grupo", "GRUPO R42"));
        assertEquals(1, contar("SELECT COUNT(*) FROM far_productos_familias WHERE ID_GRUPO = 95422 AND NOMBRE_PRODUCTO_FAMILIA = ?", n), String.valueOf(TestSupport.messages()));
    }

    @Test
    void nuevoTipoDeIngreso() throws Exception {
        // Each Nuevo item passes null for the catalogue, so nuevo goes straight to the dialog.
        nuevo("Nuevo Tipo de Ingreso", null, IngresarIngreso.class, "far_ingresos_tipos", "NOMBRE_TIPO_INGRESO");
    }

    @Test
    void nuevoProductor() throws Exception {
        nuevo("Nuevo Productor", null, IngresarProductor.class, "far_productores", "NOMBRE_PRODUCTOR");
    }

    @Test
    void nuevaEmpresaDeTransporte() throws Exception {
        nuevo("Nueva Empresa de Transporte", null, IngresarEmpresaTransporte.class, "far_empresas_transporte", "NOMBRE_EMPRESA_TRANSPORTE");
    }

    @Test
    void nuevoPuertoDeEmbarque() throws Exception {
        nuevo("Nuevo Puerto de Embarque", null, IngresarPuertoEmbarque.class, "far_puerto_embarque", "NOMBRE_EMBARQUE");
    }

    @Test
    void nuevoCostoIndirecto() throws Exception {
        nuevo("Nuevo Costo Indirecto", null, IngresarCostoIndirecto.class, "pro_costos_indirectos", "NOMBRE_COSTO_INDIRECTO");
    }

    /**
     * The catalogue shows its rows (a column's class is its first row's cell, the seeded countries
     * included), takes two new countries, each under an id of its own, and asks for the name.
     */
    @Test
    void paises() throws Exception {
        String a = nombre(), b = nombre();
        nuevo("Paises", CatalogoPaises.class, IngresarPais.class, a, d -> texto(d, "txtSiglas", "RA"));
        cerrar();
        nuevo("Paises", CatalogoPaises.class, IngresarPais.class, b, d -> texto(d, "txtSiglas", "RB"));
        assertEquals(1, contar("SELECT COUNT(*) FROM far_paises WHERE NOMBRE_PAIS = ? AND CODIGO = 'RA'", a));
        assertEquals(1, contar("SELECT COUNT(*) FROM far_paises WHERE NOMBRE_PAIS = ? AND CODIGO = 'RB'", b));
        // Both names are in one IN list, and a distinct count of 2 shows the two countries got
        // different ids.
        assertEquals(2, contar("SELECT COUNT(DISTINCT ID_PAIS) FROM far_paises WHERE NOMBRE_PAIS IN (?, '" + b + "')", a));
        cerrar();

        Sesion.menu(f, "Paises");
        CatalogoPaises c = Sesion.ventana(CatalogoPaises.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                for (int k = 0; k < t.getColumnCount(); k++) {
                    // Runs every cell through its renderer, so a value that does not fit its
                    // column's class fails the test here.
                    t.prepareRenderer(t.getCellRenderer(r, k), r, k);
                }
            }
        });
        Sesion.despues(() -> Sesion.click(c, "jButton3"));
        IngresarPais d = Sesion.ventana(IngresarPais.class, 10);
        TestSupport.messages();
        // Saving with an empty name must only warn.
        Sesion.edt(() -> Sesion.click(d, "jButton1"));
        assertEquals(java.util.List.of("El nombre no puede ser vacio !!!"), TestSupport.messages());
        // jButton2 closes the dialog.
        Sesion.edt(() -> Sesion.click(d, "jButton2"));
    }

    @Test
    void unMunicipioSeAsignaAUnaZonaYSeElimina() throws Exception {
        sql("DELETE FROM far_departamentos_ciudades WHERE ID_CIUDAD = 9513", "DELETE FROM far_zonas_ciudades WHERE ID_ZONA = 9513",
            "DELETE FROM far_departamentos WHERE ID_DEPARTAMENTO = 9513",
            "INSERT INTO far_departamentos (ID_DEPARTAMENTO, NOMBRE_DEPARTAMENTO) VALUES (9513, 'DEPARTAMENTO 9513')",
            "INSERT INTO far_zonas_ciudades (ID_ZONA, NOMBRE_ZONA) VALUES (9513, 'ZONA 9513')",
            "INSERT INTO far_departamentos_ciudades (ID_CIUDAD, NOMBRE_CIUDAD, ID_DEPARTAMENTO) VALUES (9513, 'CIUDAD 9513', 9513)");
        Sesion.menu(f, "Municipios por Zonas");
        CatalogoCiudadXZona c = Sesion.ventana(CatalogoCiudadXZona.class, 10);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            for (int r = 0; r < t.getRowCount(); r++) {
                // Cities are matched in column 1 here, not column 0.
                if ("9513".equals(String.valueOf(t.getValueAt(r, 1)))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
            Sesion.click(c, "jButton5");
            JComboBox<?> zona = Sesion.campo(c, "zona");
            for (int i = 0; i < zona.getItemCount(); i++) {
                if (zona.getItemAt(i).toString().equals("ZONA 9513")) {
                    zona.setSelectedIndex(i);
                }
            }
            Sesion.click(c, "jButton1");
        });
        // The city must now carry zone 9513.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_departamentos_ciudades WHERE ID_ZONA = 9513 AND ID_CIUDAD = ?", "9513"));
        Sesion.edt(() -> {
            Sesion.click(c, "jButton4");
            Sesion.click(c, "jButton2");
        });
        // Delete removes the city row itself.
        assertEquals(0, contar("SELECT COUNT(*) FROM far_departamentos_ciudades WHERE ID_CIUDAD = ?", "9513"));
    }

    /** Renaming the default sales channel keeps it the default. */
    @Test
    void canalPredeterminadoLoSigueSiendoAlCambiarleElNombre() throws Exception {
        sql("DELETE FROM far_operaciones_canales_venta WHERE ID_CANAL_VENTA = 9521",
            "INSERT INTO far_operaciones_canales_venta (ID_CANAL_VENTA, NOMBRE_CANAL_VENTA, PREDETERMINADO, ACTIVO) VALUES (9521, 'CANAL 9521', 1, 'A')");
        Sesion.menu(f, "Canales de Venta");
        CatalogoCanalesVenta c = Sesion.ventana(CatalogoCanalesVenta.class, 10);
        String n = nombre();
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "9521");
            Sesion.click(c, "jButton5");
            texto(c, "Campo2", n);
            Sesion.click(c, "jButton1");
        });
        // PREDETERMINADO is still 1 under the new name.
        assertEquals(1, contar("SELECT COUNT(*) FROM far_operaciones_canales_venta WHERE PREDETERMINADO = 1 AND NOMBRE_CANAL_VENTA = ?", n),
                     String.valueOf(TestSupport.messages()));
    }

    /** After New the detail is empty, so Edit asks for a row again instead of saving under no code. */
    @Test
    void cajaChicaPideUnRegistroDespuesDeNuevo() throws Exception {
        sql("DELETE FROM far_sucursales_caja_chica WHERE ID_CAJA_CHICA = 9522",
            "INSERT INTO far_sucursales_caja_chica (ID_CAJA_CHICA, ID_SUCURSAL, NOMBRE_CAJA_CHICA, ACTIVO) VALUES (9522, 1, 'CAJA 9522', 'A')");
        Sesion.menu(f, "Cajas Chicas");
        CatalogoCajasChicas c = Sesion.ventana(CatalogoCajasChicas.class, 10);
        Sesion.edt(() -> Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "9522"));
        // A row is selected, then New is opened and closed with jButton2. Edit afterwards must ask
        // for a row.
        Sesion.despues(() -> Sesion.click(c, "jButton3"));
        IngresarCajaChica d = Sesion.ventana(IngresarCajaChica.class, 10);
        Sesion.edt(() -> Sesion.click(d, "jButton2"));
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(c, "jButton5"));
        assertEquals(java.util.List.of("No ha seleccionado ningun Registro !!!"), TestSupport.messages());
    }

    /** The search's state Activo leaves the inactive characteristics out. */
    @Test
    void buscadorDeCaracteristicasDejaFueraLasInactivas() throws Exception {
        sql("DELETE FROM far_caracteristicas WHERE ID_CARACTERISTICA IN (9523, 9524)",
            "INSERT INTO far_caracteristicas (ID_CARACTERISTICA, NOMBRE_CARACTERISTICA, ACTIVO) VALUES (9523, 'BUSCADA 9523', 'A'), (9524, 'BUSCADA 9524', 'I')");
        Sesion.menu(f, "Caracteristicas");
        CatalogoCaracteristicas c = Sesion.ventana(CatalogoCaracteristicas.class, 10);
        Sesion.despues(() -> Sesion.click(c, "jButton6"));
        CatalogoCaracteristicasBusqueda b = Sesion.ventana(CatalogoCaracteristicasBusqueda.class, 10);
        Sesion.edt(() -> {
            // BUSCADA 952 matches both seeded names, so only the state Activo leaves 9524 out.
            texto(b, "Nombre", "BUSCADA 952");
            ((JComboBox<?>) Sesion.campo(b, "combo")).setSelectedItem("Activo");
            Sesion.click(b, "jButton1");
        });
        Sesion.edt(() -> {
            JTable t = Sesion.campo(c, "jTable1");
            assertEquals(1, t.getRowCount());
            assertEquals("9523", String.valueOf(t.getValueAt(0, 0)));
        });
    }
}
