/*
 * JUnit tests that drive the bulk load of supplier DTE files through the real windows. Each test
 * logs in, opens the purchases administrator and chooses a temporary folder of JSON files. Where a
 * test saves, it then opens a listed document as a purchase and saves it. Tests that save first
 * remove earlier purchases with the same generation code and rewrite the supplier and its
 * code-to-product mapping, so reruns start from the same rows. Results are checked with SQL on
 * far_operaciones, on the stock function and on the list table's rows.
 */
package AlbeNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BelleVio.Inventario;

import Compras.DocumentoCompraAdministrador;
import Compras.DocumentoCompraNuevo;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import Ventas.Venta;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** An electronic purchase document (the supplier's DTE JSON) read by the bulk load and entered as a purchase. */
class AlbeNiaCargaMasivaTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * A type 03 document with one taxed line, 3 × 5 = 15, under tributo 20, where 16.95 is 15 plus
     * 13% (1.95); its NRC 10007-7 and its name match the supplier the first test writes.
     */
    private static final String DTE = "{\"identificacion\":{\"tipoDte\":\"03\",\"fecEmi\":\"2031-02-03\",\"codigoGeneracion\":\"A1B2C3D4-0000-0000-0000-000000010007\","
        + "\"numeroControl\":\"DTE-03-00000001-000000000000007\"},"
        + "\"emisor\":{\"nrc\":\"10007-7\",\"nit\":\"06140000000007\",\"nombre\":\"PROVEEDOR JSON 10007\"},"
        + "\"cuerpoDocumento\":[{\"codigo\":\"JS-1\",\"descripcion\":\"CLAVO\",\"cantidad\":3,\"precioUni\":5,\"montoDescu\":0,"
        + "\"ventaGravada\":15,\"ventaExenta\":0,\"ventaNoSuj\":0,\"tributos\":[\"20\"]}],"
        + "\"resumen\":{\"totalGravada\":15,\"totalExenta\":0,\"totalNoSuj\":0,\"montoTotalOperacion\":16.95,\"pagos\":null,\"tributos\":null},"
        + "\"sello\":\"SELLO10007\"}";

    @Test
    void unDocumentoElectronicoDeCompraSeIngresaComoCompra() throws Exception {
        Inventario.producto("P10-J", "CLAVO P10", 4, 0, 10007);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            // Removes a purchase left by an earlier run, found by the file's codigoGeneracion.
            st.executeUpdate("DELETE FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'A1B2C3D4-0000-0000-0000-000000010007'");
            // REPLACE makes the supplier row exactly this on every run; CREDITO_FISCAL equals the
            // file's nrc, so the NRC search finds supplier 10007.
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, CREDITO_FISCAL, ES_PRODUCTO_UNICO, DIAS_CREDITO, ACTIVO) "
                             + "VALUES (10007, 'PROVEEDOR JSON 10007', '10007-7', 'No', 0, 'A')");
            st.executeUpdate("DELETE FROM far_proveedores_productos WHERE ID_PROVEEDOR = 10007");
            // Maps the file's line code JS-1 to product P10-J.
            st.executeUpdate("INSERT INTO far_proveedores_productos (ID_PROVEEDOR, CODIGO_PRODUCTO_PROVEEDOR, DESCRIPCION, ID_PRODUCTO) "
                             + "VALUES (10007, 'JS-1', 'CLAVO', 'P10-J')");
        }
        File carpeta = Files.createTempDirectory("compras").toFile();
        Files.writeString(new File(carpeta, "dte10007.json").toPath(), DTE);

        AlbeNiaCargaMasiva carga = abrirCarga(carpeta);
        assertNotNull(carga);
        // Column 1 of the first row shows the supplier found for the file.
        Sesion.edt(() -> assertEquals("PROVEEDOR JSON 10007", ((JTable) Sesion.campo(carga, "jTable1")).getValueAt(0, 1)));
        DocumentoCompraNuevo d = abrirPrimero(carga);
        assertNotNull(d);
        // Index 1 picks the second entry of the payment-form list; this file's pagos is null.
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(d, "formaPago")).setSelectedIndex(1);
            Sesion.click(d, "jButton6");
        });

        // Type 1, supplier 10007, the file's fecEmi and its 15.00 taxed total, joined with '|'.
        assertEquals("1|10007|2031-02-03|15.00", Inventario.valor("SELECT CONCAT_WS('|', ID_TIPO_OPERACION, ID_PROVEEDOR, FECHA_OPERACION, TOTAL_GRAVADO) "
                                                                 + "FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'A1B2C3D4-0000-0000-0000-000000010007'"));
        // The stock query must show the line's quantity of 3.
        assertEquals("3", Inventario.valor("SELECT ROUND(obtenerStock(1, 'P10-J'))"));
        // The file is marked done and leaves the list.
        assertTrue(new File(carpeta, "PROCESADO_dte10007.json").exists());
        // After saving, no rows are left in the list.
        Sesion.edt(() -> assertEquals(0, ((JTable) Sesion.campo(carga, "jTable1")).getRowCount()));
    }

    /** The bulk-load window over carpeta, opened from the purchases' administrator as a user does. */
    private static AlbeNiaCargaMasiva abrirCarga(File carpeta) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Administrador de Compras");
        DocumentoCompraAdministrador a = Sesion.ventana(DocumentoCompraAdministrador.class, 10);
        // The click goes through Sesion.despues, and then the chooser from Inventario.selector is
        // approved with the folder selected.
        Sesion.despues(() -> Sesion.click(a, "btnImportarJson"));
        JFileChooser fc = Inventario.selector();
        Sesion.edt(() -> {
            fc.setSelectedFile(carpeta);
            fc.approveSelection();
        });
        // Waits for the bulk-load window that the chosen folder opens.
        return Sesion.ventana(AlbeNiaCargaMasiva.class, 10);
    }

    /** The list's first document opened as a purchase, its lines going to the first warehouse. */
    private static DocumentoCompraNuevo abrirPrimero(AlbeNiaCargaMasiva carga) throws Exception {
        // Row 0 must be selected before abrirDocumento runs.
        Sesion.edt(() -> ((JTable) Sesion.campo(carga, "jTable1")).setRowSelectionInterval(0, 0));
        Sesion.despues(carga::abrirDocumento);
        CentroCostoElegir cce = Sesion.ventana(CentroCostoElegir.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(cce, "idBodega")).setSelectedIndex(1);
            Sesion.click(cce, "jButton1");
        });
        return Sesion.ventana(DocumentoCompraNuevo.class, 10);
    }

    @Test
    void unArchivoIlegibleEnLaCarpetaNoOcultaLosDocumentosValidos() throws Exception {
        File carpeta = Files.createTempDirectory("compras").toFile();
        // aaa_nota.json is not JSON at all and zzz_nota.txt is cut-off JSON; by name they sort
        // before and after dte10007.json.
        Files.writeString(new File(carpeta, "aaa_nota.json").toPath(), "esto no es un documento");
        Files.writeString(new File(carpeta, "dte10007.json").toPath(), DTE);
        Files.writeString(new File(carpeta, "zzz_nota.txt").toPath(), "{\"identificacion\":");

        AlbeNiaCargaMasiva carga = abrirCarga(carpeta);
        assertNotNull(carga);
        Sesion.edt(() -> {
            JTable t = Sesion.campo(carga, "jTable1");
            // Exactly one row: the unreadable files add none and do not stop the valid file from
            // being listed.
            assertEquals(1, t.getRowCount());
            assertEquals("PROVEEDOR JSON 10007", t.getValueAt(0, 1));
        });
    }

    @Test
    void unDocumentoConPagosTraeSuFormaDePagoYCadaLineaSuTratoDeIva() throws Exception {
        Inventario.producto("P10-K", "TORNILLO P10", 4, 0, 10008);
        Inventario.producto("P10-L", "TUERCA P10", 4, 0, 10009);
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'A1B2C3D4-0000-0000-0000-000000010008'");
            st.executeUpdate("REPLACE INTO far_proveedores (ID_PROVEEDOR, NOMBRE_PROVEEDOR, CREDITO_FISCAL, ES_PRODUCTO_UNICO, DIAS_CREDITO, ACTIVO) "
                             + "VALUES (10008, 'PROVEEDOR JSON 10008', '10008-8', 'No', 0, 'A')");
            st.executeUpdate("DELETE FROM far_proveedores_productos WHERE ID_PROVEEDOR = 10008");
            // Two line codes mapped to two products in one insert.
            st.executeUpdate("INSERT INTO far_proveedores_productos (ID_PROVEEDOR, CODIGO_PRODUCTO_PROVEEDOR, DESCRIPCION, ID_PRODUCTO) "
                             + "VALUES (10008, 'JS-1', 'TORNILLO', 'P10-K'), (10008, 'JS-2', 'TUERCA', 'P10-L')");
        }
        // Paid in cash (payment code 01); the first line is priced without IVA (tributo 20), the
        // second, with no tributo 20, with it: 11.30 is 10.00 before IVA.
        String dte = "{\"identificacion\":{\"tipoDte\":\"03\",\"fecEmi\":\"2031-02-04\",\"codigoGeneracion\":\"A1B2C3D4-0000-0000-0000-000000010008\","
            + "\"numeroControl\":\"DTE-03-00000001-000000000000008\"},"
            + "\"emisor\":{\"nrc\":\"10008-8\",\"nit\":\"06140000000008\",\"nombre\":\"PROVEEDOR JSON 10008\"},"
            + "\"cuerpoDocumento\":[{\"codigo\":\"JS-1\",\"descripcion\":\"TORNILLO\",\"cantidad\":3,\"precioUni\":5,\"montoDescu\":0,"
            + "\"ventaGravada\":15,\"ventaExenta\":0,\"ventaNoSuj\":0,\"tributos\":[\"20\"]},"
            + "{\"codigo\":\"JS-2\",\"descripcion\":\"TUERCA\",\"cantidad\":1,\"precioUni\":11.3,\"montoDescu\":0,"
            + "\"ventaGravada\":11.3,\"ventaExenta\":0,\"ventaNoSuj\":0,\"tributos\":[]}],"
            + "\"resumen\":{\"totalGravada\":26.3,\"totalExenta\":0,\"totalNoSuj\":0,\"montoTotalOperacion\":28.25,"
            + "\"pagos\":[{\"codigo\":\"01\",\"montoPago\":28.25,\"referencia\":null,\"plazo\":null,\"periodo\":null}],\"tributos\":null},"
            + "\"sello\":\"SELLO10008\"}";
        File carpeta = Files.createTempDirectory("compras").toFile();
        Files.writeString(new File(carpeta, "dte10008.json").toPath(), dte);

        // 0.13 is the rate that makes 11.30 / 1.13 = 10.00; the finally block sets it back to NULL
        // even if the steps throw.
        Venta.iva("0.13");
        try {
            DocumentoCompraNuevo d = abrirPrimero(abrirCarga(carpeta));
            assertNotNull(d);
            // The payment form is left as the document set it.
            Sesion.edt(() -> Sesion.click(d, "jButton6"));
        } finally {
            Venta.iva("NULL");
        }

        // Payment form 1 for the file's cash code 01, no credit days, and a taxed total of 15.00 +
        // 10.00 = 25.00: the line without tributo 20 is brought back to its amount before IVA,
        // while the other line is kept as it is.
        assertEquals("1|0|25.00", Inventario.valor("SELECT CONCAT_WS('|', ID_FORMA_PAGO, DIAS_CREDITO, TOTAL_GRAVADO) "
                                                  + "FROM far_operaciones WHERE FACTURA_PROVEEDOR = 'A1B2C3D4-0000-0000-0000-000000010008'"));
    }
}
