/*
 * Holds report name strings as public static fields; they are not final, so any code can reassign
 * them at run time.
 */
package Tools;

public class ReportesConstantes {
    
    public static String REPORTE_VENTAS_POR_FAMILIAS = "ReporteVentasPorFamilia";
    public static String REPORTE_VENTAS_POR_FAMILIAS_CONSOLIDADO = "ReporteVentasPorFamiliaConsolidado";
    public static String REPORTE_EXISTENCIAS_INVENTARIO_GERENCIAL = "ReporteExistenciasInventarioGerencial";
    public static String REPORTE_VENTAS_PRODUCTOS_ANUALES = "ReporteVentasProductosAnuales";
    public static String REPORTE_VENTAS_PRODUCTOS_ANUALES_CONSOLIDADO = "ReporteVentasProductosAnualesConsolidado";
    /**
     * Names and values don't line up one to one: this detail-by-document entry holds the plain
     * "ReporteVentasProductos", and the two detail-by-branch entries below differ only by the "02"
     * suffix.
     */
    public static String REPORTE_VENTAS_PRODUCTOS_DETALLE_POR_DOCUMENTO = "ReporteVentasProductos";
    public static String REPORTE_VENTAS_PRODUCTOS_DETALLE_PRODUCTO_X_SUCURSAL = "ReporteVentasProductosConsolidado";
    public static String REPORTE_VENTAS_PRODUCTOS_DETALLE_SUCURSAL_X_PRODUCTO = "ReporteVentasProductosConsolidado02";
    public static String REPORTE_COMPRAS_SUGERIDOS = "ReporteComprasSugeridas";
    public static String REPORTE_VENTAS_PRODUCTOS_DETALLE_POR_BODEGAS = "ReporteVentasProductosBodegas";
    public static String REPORTE_VENTAS_PRODUCTOS_VENDEDOR_SERVICIOS = "ReporteVentasProductosXVendedor";
}
