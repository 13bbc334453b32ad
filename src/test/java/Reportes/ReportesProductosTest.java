/*
 * Tests of the sales report screens, run on the rows ReportesPrueba writes before each test. Each
 * test opens a screen from the menu, sets its dates and combos, and searches the preview text for
 * lines derived from those rows. porTipo runs one screen through several report types in turn, and
 * some tests change a configuration, branch or client between two previews of the same window.
 * Most expected figures come from the 113.00 ticket less the 22.60 return, plus the 40.00
 * consignment ticket.
 */
package Reportes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.Sesion;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The screens of Reportes > Ventas por Producto and Reportes > Vendedores, on the sales of ReportesPrueba. */
class ReportesProductosTest extends ReportesPrueba {

    /**
     * Detallado lists CAFE at 2 − 0.4 = 1.60 units, 80.00 without IVA and 113.00 − 22.60 = 90.40
     * with it. Consolidado adds TE's 1.00 unit and 40.00, giving 2.60 units, 130.40 with IVA and
     * 80.00 + 35.40 = 115.40 without.
     */
    @Test
    void porFamiliasDetalladoYConsolidado() throws Exception {
        ReporteVentasPorFamilias w = Informe.abrir("Ventas por Familias", ReporteVentasPorFamilias.class);
        fechas(w);
        porTipo(w, "tipoReporte", new String[][] {
            {"Detallado", "Sucursal: CASA MATRIZ\nR14 FAMILIA\nR14-CAFE\nCAFE MOLIDO R14\n1.60\n80.00\n90.40"},
            {"Consolidado", "R14 FAMILIA\n2.60\n115.40\n130.40"},
        });
    }

    /**
     * The second preview runs with company configuration 4 set to 'A', and its text must then
     * carry the branch and city grouping. The configuration is set back to 'I' before the
     * assertion, so a failed check still leaves it off.
     */
    @Test
    void porMarcaYPorMarcaSucursalYCiudad() throws Exception {
        ReporteVentasMarcas w = Informe.abrir("Ventas por Marca", ReporteVentasMarcas.class);
        fechas(w);
        elegir(w, "cmbMarca", "R14 MARCA");
        String texto = vista(w);
        assertTrue(texto.contains("Marca: R14 MARCA\nR14-CAFE\nCAFE MOLIDO R14\n1.60\n90.40\nR14-TE\nTE VERDE R14\n1.00\n40.00"), texto);
        Informe.sql("UPDATE far_empresas_configuraciones SET ESTADO = 'A' WHERE ID_EMPRESA_CONFIGURACION = 4");
        texto = vista(w);
        Informe.sql("UPDATE far_empresas_configuraciones SET ESTADO = 'I' WHERE ID_EMPRESA_CONFIGURACION = 4");
        assertTrue(texto.contains("Sucursal y Ciudad") && texto.contains("CASA MATRIZ\n\nR14-TE\nTE VERDE R14\n1.00\n40.00"), texto);
    }

    /**
     * The years typed span a range ending with the sales' year. CAFE's 90.40 shows under May at
     * CASA MATRIZ, and TE's 40.00 in the consolidated report.
     */
    @Test
    void anualesPorProductoYMes() throws Exception {
        ReporteVentasProductosAnuales w = Informe.abrir("Ventas Anuales por Producto", ReporteVentasProductosAnuales.class);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(w, "Ano")).setText("2040");
            ((JTextField) Sesion.campo(w, "Ano1")).setText("2043");
        });
        porTipo(w, "reporte", new String[][] {
            {"Detallado", "2043\nR14-CAFE  CAFE MOLIDO R14  (R14 FAMILIA)\nMayo\nCASA MATRIZ\n0.00\n0.00\n0.00\n90.40"},
            {"Consolidado", "R14-TE\nTE VERDE R14\nR14 FAMILIA\n0.00\n0.00\n0.00\n40.00"},
        });
    }

    @Test
    void anualesDeOtraSucursalDejanLaVentanaConSuConexion() throws Exception {
        ReporteVentasProductosAnuales w = Informe.abrir("Ventas Anuales por Producto", ReporteVentasProductosAnuales.class);
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(w, "Ano")).setText("2040");
            ((JTextField) Sesion.campo(w, "Ano1")).setText("2043");
        });
        // SUCURSAL CENTRO has none of the test sales, which are all at branch 1, so its preview
        // names the branch but no product.
        elegir(w, "nombreSucursal", "SUCURSAL CENTRO");
        String texto = vista(w);
        assertTrue(texto.contains("SUCURSAL CENTRO") && !texto.contains("R14-CAFE"), texto);
        // The product code is looked up on the window's own connection, which the other branch's report must leave open.
        elegir(w, "nombreSucursal", "CASA MATRIZ");
        // A product filter limits the second run to CAFE, which checks that the code lookup still
        // works after the other branch's run.
        Sesion.edt(() -> ((JTextField) Sesion.campo(w, "idProducto")).setText("R14-CAFE"));
        texto = vista(w);
        assertTrue(texto.contains("R14-CAFE") && !texto.contains("R14-TE"), texto);
    }

    @Test
    void losMenosVendidosHastaElLimite() throws Exception {
        ReporteVentasProductosMasMenosVendidos w = Informe.abrir("Productos Mas y Menos Vendidos", ReporteVentasProductosMasMenosVendidos.class);
        fechas(w);
        elegir(w, "ordenarPor", "Menos Vendidos - Cantidad");
        // Least sold by quantity with a limit of 1: TE's 1.00 unit is below CAFE's 1.60, so only
        // TE is listed.
        Sesion.edt(() -> ((JTextField) Sesion.campo(w, "limite")).setText("1"));
        // This screen's report is on jButton3, not the default jButton1.
        String texto = vista(w, "jButton3");
        assertTrue(texto.contains("Reporte Productos Menos Vendidos - Cantidad") && texto.contains("R14-TE\nTE VERDE R14\n1.00\n40.00"), texto);
        assertFalse(texto.contains("CAFE"), texto);
    }

    @Test
    void ventasPerdidas() throws Exception {
        // One lost sale of 3 units of TE at branch 1, inside the typed month.
        Informe.sql("REPLACE INTO far_operaciones_ventas_perdidas (ID_VENTA_PERDIDA, ID_PRODUCTO, ID_SUCURSAL, FECHA, CANTIDAD) "
                    + "VALUES (971401, 'R14-TE', 1, '2043/05/10', 3)");
        String texto = reporte("Ventas Perdidas", ReporteVentasPerdidas.class);
        assertTrue(texto.contains("R14-TE\nTE VERDE R14\nCASA MATRIZ\n1\n3.00"), texto);
    }

    @Test
    void consignasSusVentasYRemesas() throws Exception {
        // A remittance of 25 at branch 1, set against the 40.00 consignment sale in the two
        // Priladex reports.
        Informe.sql("REPLACE INTO far_priladex (ID_REMESA, ID_SUCURSAL, FECHA, TOTAL_ENVIO, ACTIVO) VALUES (971401, 1, '2043-05-14', 25, 'A')");
        ReporteVentasMeltevia w = Informe.abrir("Ventas por Consignacion", ReporteVentasMeltevia.class);
        fechas(w);
        // The consignment sent 5 units (the type 500 document), 1 was sold by the in-transit
        // ticket, and 4 remain. The by-consignment report lists that ticket beside the
        // consignment's document number.
        porTipo(w, "tipoReporte", new String[][] {
            {"Ventas por Consignacion", "Cliente: CLIENTE REPORTES R14\n14/05/2043\nTK 71405\n71406\nR14-TE\nTE VERDE R14\n1.00\n40.00"},
            {"Consignas, Ventas y Diferencias", "R14-TE\nTE VERDE R14\n5.00\n1.00\n4.00"},
            {"Consignas vs Priladex - Consolidado", "CASA MATRIZ\n40.00\n25.00"},
            {"Consignas vs Priladex", "14/05/2043\n40.00\n25.00"},
        });
    }

    @Test
    void consignasDeUnClienteSinSucursalesTrasUnoConSucursales() throws Exception {
        // Adds a second client that owns the branch SUC NORTE R14, and sets GRAN_CONTRIBUYENTE to
        // 'No' on both clients.
        Informe.sql("REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, GRAN_CONTRIBUYENTE, ACTIVO) VALUES "
                    + "(971402, 'CLIENTE SUCURSALES R14', 1, 'No', 'A')",
                    "UPDATE far_clientes SET GRAN_CONTRIBUYENTE = 'No' WHERE ID_CLIENTE = 971401",
                    "REPLACE INTO far_clientes_sucursales (ID_CLIENTE_SUCURSAL, ID_CLIENTE, NOMBRE_CLIENTE_SUCURSAL, ACTIVO) "
                    + "VALUES (971401, 971402, 'SUC NORTE R14', 'A')");
        ReporteVentasMeltevia w = Informe.abrir("Ventas por Consignacion", ReporteVentasMeltevia.class);
        fechas(w);
        elegir(w, "tipoReporte", "Ventas por Consignacion");
        cliente(w, "CLIENTE SUCURSALES R14");
        elegir(w, "comboSucursalCliente", "SUC NORTE R14");
        // The second client has no branches: the first one's branch no longer filters the report.
        cliente(w, "CLIENTE REPORTES R14");
        String texto = vista(w);
        assertTrue(texto.contains("TK 71405"), texto);
    }

    @Test
    void porVendedorEnCadaAgrupacion() throws Exception {
        ReporteVentasVendedor w = Informe.abrir("Ventas por Vendedor", ReporteVentasVendedor.class);
        fechas(w);
        elegir(w, "Vendedor", "VEN14");
        JComboBox<?> tipos = Sesion.campo(w, "tipoReporte");
        // Every report type in the combo must show the seller's total of 130.40 and the code
        // VEN14.
        for (int i = 0; i < tipos.getItemCount(); i++) {
            // An effectively final copy of the index, for use inside the lambda.
            int tipo = i;
            Sesion.edt(() -> tipos.setSelectedIndex(tipo));
            String texto = vista(w);
            assertTrue(texto.contains("130.40") && texto.contains("VEN14"), tipos.getItemAt(i) + ": " + texto);
            // Commission types must also show 5% of 130.40 = 6.52, from VEN14's COMISION of 5.
            if (tipos.getItemAt(i).toString().startsWith("Comisiones")) {
                assertTrue(texto.contains("6.52"), texto);
            }
        }
    }

    @Test
    void porFamiliaYVendedor() throws Exception {
        ReporteVentasPorFamiliasVendedor w = Informe.abrir("Ventas por Familia y Vendedor", ReporteVentasPorFamiliasVendedor.class);
        fechas(w);
        porTipo(w, "tipoReporte", new String[][] {
            {"Consolidado", "Vendedor: VENDEDOR R14\nR14 FAMILIA\n2.60\n130.40"},
            {"Detallado", "R14 FAMILIA\nR14-CAFE\nCAFE MOLIDO R14\n1.60\n90.40"},
        });
    }

    @Test
    void comisionesDelMesSinIva() throws Exception {
        ReporteVentasComision w = Informe.abrir("Ventas y Comisiones", ReporteVentasComision.class);
        fechas(w);
        // Without IVA the month's base is 115.40, and 5% of it gives the 5.77 shown after the rate
        // 5.00.
        elegir(w, "iva", "No");
        String texto = vista(w);
        assertTrue(texto.contains("VEN14\nVENDEDOR R14\n2043/05\n115.40\n5.00\n5.77"), texto);
    }
}
