package Tools;

// imports of group A (constants, window and table helpers, text, number and date rules, settings)
import java.sql.Connection;


// imports of group B (load* and the reads that fill combos and lists)


// imports of group C (transactions, writes and the database checks)
import Beans.beanFarOperacionesDetalle;
import Farmacias.FrameMain;
import java.awt.Desktop;
import java.io.File;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import javax.swing.JTable;


/**
 * The shared helpers every screen calls: constants and icons, window and table helpers, the text,
 * number and date rules, the database reads that fill combos and lists, and the transactions and
 * writes that several screens share.
 */
public class GeneralTools {

    // ---- group A: constants, window and table helpers, text, number and date rules, settings


    // ---- group B: load* and the reads that fill combos and lists


    // ---- group C: transactions, writes and the database checks

    /**
     * Whether a serial typed in a dispatch must already be in stock: "No" lets an unregistered
     * serial through, anything else refuses it.
     */
    public static String validarExistenciaSeriales = "Si";

    /** Opens a transaction on the program's connection (FrameMain.conn): autocommit off. */
    public static void START_TRANSACTION() {
        try {
            FrameMain.conn.setAutoCommit(false);
        } catch (SQLException e) {
            // Unchecked, so that the caller's catch block rolls back and shows the error.
            throw new IllegalStateException(e.toString(), e);
        }
    }

    /** Commits the open transaction and turns autocommit back on. A failure reaches the caller. */
    public static void COMMIT() {
        try {
            FrameMain.conn.commit();
            FrameMain.conn.setAutoCommit(true);
        } catch (SQLException e) {
            throw new IllegalStateException(e.toString(), e);
        }
    }

    /**
     * Undoes the open transaction and turns autocommit back on. It runs inside the callers' catch
     * blocks, so it never throws.
     */
    public static void ROLLBACK() {
        try {
            if (!FrameMain.conn.getAutoCommit()) {
                FrameMain.conn.rollback();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                FrameMain.conn.setAutoCommit(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** True when the query with these parameters returns a row; an error is shown and gives false. */
    private static boolean hayFilas(Connection conn, String sql, Object... parametros) {
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                stmt.setObject(i + 1, parametros[i]);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /** Runs an insert, update or delete with these parameters and returns the rows it touched. */
    private static int ejecutarActualizacion(Connection conn, String sql, Object... parametros) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                stmt.setObject(i + 1, parametros[i]);
            }
            return stmt.executeUpdate();
        }
    }

    /** A branch setting of far_sucursales that is on when it reads 'Si'. */
    private static boolean indicadorSucursal(Connection conn, String idSucursal, String columna) {
        return hayFilas(conn, "SELECT 1 FROM far_sucursales WHERE ID_SUCURSAL = ? AND " + columna + " = 'Si'", idSucursal);
    }

    /** A number typed or shown by the screens: thousands commas allowed, empty or null is 0. */
    private static double aNumero(String valor) {
        return textoVacio(valor) ? 0d : Double.parseDouble(valor.replaceAll(",", "").trim());
    }

    private static boolean textoVacio(String valor) {
        return valor == null || valor.trim().isEmpty();
    }

    // ---- dates and settings

    /**
     * Whether the date (yyyy/MM/dd) falls in a closed period: on or before the latest date blocked
     * in far_fechas_bloqueadas (Bloqueo de Fechas). A blocked date is told to the user.
     */
    public boolean esFechaBloqueada(Connection conn, String fecha) {
        return esFechaBloqueada(conn, fecha, true);
    }

    /** As above; mostrarMensaje false only answers, with no message. */
    public boolean esFechaBloqueada(Connection conn, String fecha, boolean mostrarMensaje) {
        boolean bloqueada = hayFilas(conn, "SELECT 1 FROM far_fechas_bloqueadas WHERE FECHA >= ?", fecha);
        if (bloqueada && mostrarMensaje) {
            FrameMain.Ap.GetMessage("La fecha " + fecha + " se encuentra bloqueada, no se pueden registrar ni modificar documentos en esa fecha.", 1, "");
        }
        return bloqueada;
    }

    /**
     * The accounting twin of esFechaBloqueada: whether the date falls on or before the latest date
     * blocked for this company and module (e.g. "IVA") in aco_fechas_bloqueadas. Told to the user.
     */
    public boolean esFechaBloqueadaContabilidad(Connection conn, String idEmpresa, String fecha, String modulo) {
        boolean bloqueada = hayFilas(conn, "SELECT 1 FROM aco_fechas_bloqueadas WHERE ID_EMPRESA = ? AND MODULO = ? AND FECHA >= ?",
                                     idEmpresa, modulo, fecha);
        if (bloqueada) {
            FrameMain.Ap.GetMessage("La fecha " + fecha + " se encuentra bloqueada para " + modulo + ".", 1, "");
        }
        return bloqueada;
    }

    /** Whether configuration option idConfiguracion (far_empresas_configuraciones) is on. */
    public boolean validarConfiguracion(Connection conn, String idConfiguracion) {
        return new EmpresaConfiguracionClass().validarConfiguracion(conn, idConfiguracion);
    }

    /** Whether the branch is a service-station forecourt (pista), which sells fuel products. */
    public boolean EsPista(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "ES_PISTA");
    }

    /** Whether the product file of this branch shows and takes prices without IVA. */
    public boolean desglosarIvaFicheroProducto(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "DESGLOSAR_IVA_PRODUCTOS");
    }

    /** Whether the branch prints requisitions with IVA broken out (the "SinIva" layout). */
    public boolean requisicionDesglosarIva(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "DESGLOSAR_IVA_REQUISICION");
    }

    /** Whether the branch sends quotations with IVA broken out (the "SinIva" layout). */
    public boolean cotizacionDesglosarIva(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "DESGLOSAR_IVA_COTIZACION");
    }

    /** Whether the branch's reports carry its logo (the "V2" layouts). */
    public static boolean mostrarLogoReporte(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "MOSTRAR_LOGO_REPORTE");
    }

    /** Whether the branch may not issue documents in transit (payment form 8). */
    public boolean sucursalNoPermiteTransito(Connection conn, String idSucursal) {
        return indicadorSucursal(conn, idSucursal, "PERMITIR_TRANSITO") == false;
    }

    // ---- products, prices and customers

    /** Whether the product code exists in far_productos. */
    public boolean existeProducto(Connection conn, String idProducto) {
        return hayFilas(conn, "SELECT 1 FROM far_productos WHERE ID_PRODUCTO = ?", idProducto);
    }

    /**
     * Whether the product's stock is kept by lot and expiry date (product type 1, perishable),
     * whatever the branch.
     */
    public boolean esProductoLote(Connection conn, String idProducto, String idSucursal) {
        return hayFilas(conn, "SELECT 1 FROM far_productos WHERE ID_PRODUCTO = ? AND ID_TIPO_PRODUCTO = 1", idProducto);
    }

    /**
     * Whether the sale price (with IVA, as the screens show it) is below the product's cost, the
     * average cost plus its retaceo share.
     */
    public boolean validarPrecioCosto(Connection conn, String idProducto, String precio) {
        return hayFilas(conn, "SELECT 1 FROM far_productos WHERE ID_PRODUCTO = ? AND ROUND(? / (1 + ?), 4) < "
                              + "ROUND(IFNULL(PRECIO_PROMEDIO, 0) + IFNULL(PRECIO_PROMEDIO_RETACEO, 0), 4)",
                        idProducto, aNumero(precio), IVA);
    }

    /**
     * Whether the price (with IVA) is allowed: not below the lowest of the price levels the
     * customer's type may use (far_clientes_tipos PRECIO1..5 = 'Si'), with the branch's extra
     * percentage. A customer or product with no such level allows any price.
     */
    public boolean validarPrecioMenor(Connection conn, String idProducto, String idCliente, String idSucursal, String precio) {
        String sql = "SELECT ROUND(LEAST(IF(t.PRECIO1 = 'Si', p.PRECIO_VENTA_1, 1e15), IF(t.PRECIO2 = 'Si', p.PRECIO_VENTA_2, 1e15), "
                   + "IF(t.PRECIO3 = 'Si', p.PRECIO_VENTA_3, 1e15), IF(t.PRECIO4 = 'Si', p.PRECIO_VENTA_4, 1e15), "
                   + "IF(t.PRECIO5 = 'Si', p.PRECIO_VENTA_5, 1e15)) "
                   + "* (1 + IFNULL((SELECT e.PORCENTAJE FROM far_productos_porcentajes_extras e "
                   + "WHERE e.ID_PRODUCTO = p.ID_PRODUCTO AND e.ID_SUCURSAL = ?), 0) / 100) * (1 + ?), 2) AS MINIMO "
                   + "FROM far_productos p, far_clientes c, far_clientes_tipos t "
                   + "WHERE c.ID_TIPO_CLIENTE = t.ID_TIPO_CLIENTE AND p.ID_PRODUCTO = ? AND c.ID_CLIENTE = ?";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idSucursal);
            stmt.setDouble(2, IVA);
            stmt.setString(3, idProducto);
            stmt.setString(4, idCliente);
            try (ResultSet rs = stmt.executeQuery()) {
                return !rs.next() || aNumero(precio) >= rs.getDouble("MINIMO");
            }
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return true;
        }
    }

    /**
     * Whether the price levels of the previous customer's type differ from the ones now shown
     * (precio1..precio5 of the customer just chosen), so that the lines entered must go.
     */
    public boolean verificarPerfilPrecios(Connection conn, String idClienteAnterior, String precio1, String precio2,
                                          String precio3, String precio4, String precio5) {
        return hayFilas(conn, "SELECT 1 FROM far_clientes c, far_clientes_tipos t WHERE c.ID_TIPO_CLIENTE = t.ID_TIPO_CLIENTE "
                              + "AND c.ID_CLIENTE = ? AND NOT (t.PRECIO1 <=> ? AND t.PRECIO2 <=> ? AND t.PRECIO3 <=> ? "
                              + "AND t.PRECIO4 <=> ? AND t.PRECIO5 <=> ?)",
                        idClienteAnterior, precio1, precio2, precio3, precio4, precio5);
    }

    /**
     * Whether the customer has credit sales past their due date (fecha + dias de credito) that
     * are still unpaid.
     */
    public boolean clienteEnMora(Connection conn, String idCliente) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones a, far_tipo_operaciones d, far_formas_pago e "
                              + "WHERE a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION AND a.ID_FORMA_PAGO = e.ID_FORMA_PAGO "
                              + "AND d.TIPO = 'S' AND e.APLICA_CXC = 'Si' AND a.ESTADO = 'A' AND a.PAGADO = 'N' "
                              + "AND a.ID_CLIENTE = ? AND DATE_ADD(a.FECHA_OPERACION, INTERVAL IFNULL(a.DIAS_CREDITO, 0) DAY) < CURDATE()",
                        idCliente);
    }

    /** Whether the customer has documents in transit (payment form 8) unpaid for more than 5 days. */
    public boolean verificarDocumentosEnTransitoNoPagados(Connection conn, String idCliente) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones a, far_tipo_operaciones b WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "
                              + "AND b.MOSTRAR_REPORTES = 'V' AND a.ID_FORMA_PAGO = 8 AND a.ESTADO = 'A' "
                              + "AND IFNULL(a.PAGO_TRANSITO, 'No') = 'No' AND a.ID_CLIENTE = ? "
                              + "AND DATEDIFF(CURDATE(), a.FECHA_OPERACION) > 5",
                        idCliente);
    }

    /** Whether the document has credit payments (far_operaciones_abonos). */
    public boolean tieneAbonosDeCredito(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_abonos WHERE ID_OPERACION = ?", idOperacion);
    }

    /**
     * Whether the account code exists in the chart of accounts of the current company
     * (FrameMain.IdEmpresa); soloDetalle also asks that it takes entries (a detail account).
     */
    public boolean validarCuenta(Connection conn, String idCuenta, boolean soloDetalle) {
        return hayFilas(conn, "SELECT 1 FROM aco_cuentas WHERE ID_EMPRESA = ? AND ID_CUENTA = ?"
                              + (soloDetalle ? " AND ACEPTA_MOVIMIENTOS = 'Si'" : ""),
                        String.valueOf(FrameMain.IdEmpresa), idCuenta);
    }

    // ---- documents: states and checks

    /** Whether someone has the order open for editing (far_operaciones.DOCUMENTO_ABIERTO). */
    public boolean esDocumentoAbierto(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones WHERE ID_OPERACION = ? AND DOCUMENTO_ABIERTO", idOperacion);
    }

    /** Marks the order open (true) while a user edits it, or free again (false). */
    public void actualizarEstadoDocumentoAbierto(Connection conn, String idOperacion, boolean abierto) {
        try {
            ejecutarActualizacion(conn, "UPDATE far_operaciones SET DOCUMENTO_ABIERTO = ? WHERE ID_OPERACION = ?", abierto, idOperacion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Whether the production order is costed by percentage (ORDEN_PRODUCCION_PORCENTUAL). */
    public static boolean ValidarOperacionPorcentual(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones WHERE ID_OPERACION = ? AND ORDEN_PRODUCCION_PORCENTUAL", idOperacion);
    }

    /** Whether the document holding this line still has other active lines. */
    public boolean devolucionConItems(Connection conn, String idTransaccion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_detalle d WHERE IFNULL(d.ESTADO_ITEM, '') <> 'E' AND d.ID_OPERACION = "
                              + "(SELECT x.ID_OPERACION FROM far_operaciones_detalle x WHERE x.ID_TRANSACCION = ?) "
                              + "AND d.ID_TRANSACCION <> ?",
                        idTransaccion, idTransaccion);
    }

    /** Whether the purchase was paid from a petty cash box that is already closed. */
    public boolean esCajaChicaCerradaCompras(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones a, far_cierres_caja_chica c WHERE a.ID_CIERRE_CAJA = c.ID_CIERRE_CAJA "
                              + "AND a.ID_OPERACION = ? AND IFNULL(c.FECHA_CIERRE, '') <> ''", idOperacion);
    }

    /** Whether the expense belongs to a petty cash box that is already closed. */
    public boolean esCajaChicaCerradaGastos(Connection conn, String idGasto) {
        return hayFilas(conn, "SELECT 1 FROM far_gastos g, far_cierres_caja_chica c WHERE g.ID_CIERRE_CAJA = c.ID_CIERRE_CAJA "
                              + "AND g.ID_GASTO = ? AND IFNULL(c.FECHA_CIERRE, '') <> ''", idGasto);
    }

    /** Whether the expense belongs to a cash closing (caja general) that is already closed. */
    public boolean esCajaGeneralCerradaGastos(Connection conn, String idGasto) {
        return hayFilas(conn, "SELECT 1 FROM far_gastos g, far_cierres_caja_aperturas c WHERE g.ID_CIERRE_CAJA_GENERAL = c.ID_CIERRE_CAJA "
                              + "AND g.ID_GASTO = ? AND IFNULL(c.FECHA_CIERRE, '') <> ''", idGasto);
    }

    /** Whether an active reception (far_operaciones.ID_COMPRA) has received units of the purchase. */
    public boolean compraTieneRecepciones(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones op, far_operaciones_detalle d WHERE op.ID_OPERACION = d.ID_OPERACION "
                              + "AND op.ID_COMPRA = ? AND op.ESTADO = 'A' AND d.UNIDADES_RECIBIDAS > 0", idOperacion);
    }

    /** Whether any consignment line of the document was already invoiced or returned. */
    public boolean esOperacionConsignacionUtilizada(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_detalle c, far_operaciones_detalle d, far_operaciones o "
                              + "WHERE d.ID_TRANSACCION_CONSIGNACION = c.ID_TRANSACCION AND d.ID_OPERACION = o.ID_OPERACION "
                              + "AND d.ID_OPERACION <> c.ID_OPERACION AND o.ESTADO = 'A' AND c.ID_OPERACION = ?", idOperacion);
    }

    /** Whether the consignment line (its id_transaccion) was already invoiced or returned. */
    public boolean esConsignacionUtilizada(Connection conn, String idTransaccion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_detalle d, far_operaciones o WHERE d.ID_OPERACION = o.ID_OPERACION "
                              + "AND o.ESTADO = 'A' AND d.ID_TRANSACCION_CONSIGNACION = ? AND d.ID_TRANSACCION <> ?",
                        idTransaccion, idTransaccion);
    }

    /** Whether the cash closing holds sales still pending (not saved) or saved with no number. */
    public boolean existenDocumentosSinProcesarEnCorte(Connection conn, String idCierre) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones a, far_tipo_operaciones b WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "
                              + "AND b.MOSTRAR_REPORTES = 'V' AND a.ID_CIERRE_CAJA = ? "
                              + "AND (a.ESTADO = 'P' OR (a.ESTADO = 'A' AND IFNULL(a.NUM_DOCUMENTO, '') = ''))", idCierre);
    }

    /**
     * Whether the sale's header totals (total_gravado, total_exento) differ from the sums of its
     * active lines by more than a cent; false means they do not match.
     */
    public boolean validarSumatoriasDocumentoVenta(Connection conn, String idOperacion) {
        return !hayFilas(conn, "SELECT 1 FROM far_operaciones a WHERE a.ID_OPERACION = ? AND "
                               + "(ABS(IFNULL(a.TOTAL_GRAVADO, 0) - (SELECT IFNULL(SUM(d.GRAVADA), 0) FROM far_operaciones_detalle d "
                               + "WHERE d.ID_OPERACION = a.ID_OPERACION AND IFNULL(d.ESTADO_ITEM, '') <> 'E')) > 0.01 "
                               + "OR ABS(IFNULL(a.TOTAL_EXENTO, 0) - (SELECT IFNULL(SUM(d.EXENTA), 0) FROM far_operaciones_detalle d "
                               + "WHERE d.ID_OPERACION = a.ID_OPERACION AND IFNULL(d.ESTADO_ITEM, '') <> 'E')) > 0.01)", idOperacion);
    }

    /**
     * Whether the totals shown (ventas gravadas, exentas) differ from the sums of the table's
     * lines. columns holds the table row by row (getColumnCount values each): exenta at 4,
     * gravada at 5, each rounded to cents as the screens add them.
     */
    public boolean sumatoriasNoValidas(JTable tabla, Vector columns, double gravadas, double exentas) {
        BigDecimal sumaGravadas = BigDecimal.ZERO, sumaExentas = BigDecimal.ZERO;
        for (int i = 0; i + 5 < columns.size(); i += tabla.getColumnCount()) {
            sumaExentas = sumaExentas.add(new BigDecimal(columns.elementAt(i + 4).toString().replaceAll(",", "")).setScale(2, RoundingMode.HALF_UP));
            sumaGravadas = sumaGravadas.add(new BigDecimal(columns.elementAt(i + 5).toString().replaceAll(",", "")).setScale(2, RoundingMode.HALF_UP));
        }
        return sumaGravadas.compareTo(BigDecimal.valueOf(gravadas).setScale(2, RoundingMode.HALF_UP)) != 0
            || sumaExentas.compareTo(BigDecimal.valueOf(exentas).setScale(2, RoundingMode.HALF_UP)) != 0;
    }

    /** Whether the serials of the document may still be edited (not yet confirmed). */
    public boolean permitirEditarSeriales(Connection conn, String idOperacion) {
        return !hayFilas(conn, "SELECT 1 FROM far_operaciones WHERE ID_OPERACION = ? AND SERIALES_CONFIRMADOS = 'Si'", idOperacion);
    }

    /** Whether some serial of the document (sale or purchase) is still missing. */
    public boolean ValidarNSerie(Connection conn, String idOperacion) {
        return hayFilas(conn, "SELECT 1 FROM far_operaciones_garantias WHERE ID_OPERACION = ? AND IFNULL(CODIGO, '') = '' "
                              + "UNION ALL SELECT 1 FROM far_operaciones_garantias_compras WHERE ID_OPERACION = ? AND IFNULL(CODIGO, '') = ''",
                        idOperacion, idOperacion);
    }

    /** Confirms the document's serials, which locks their editing. */
    public void actualizarEstadoSeriales(Connection conn, String idOperacion) {
        try {
            ejecutarActualizacion(conn, "UPDATE far_operaciones SET SERIALES_CONFIRMADOS = 'Si' WHERE ID_OPERACION = ?", idOperacion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    // ---- document writes

    /**
     * Creates a pending header (estado 'P') of this type, date and branch in far_operaciones, so
     * that lines can be added before the screen saves it; returns its id ("" on error). It joins
     * whatever transaction is open.
     */
    public String insertarEncabezadoOperaciones(Connection conn, String idTipoOperacion, String fecha, String idSucursal) {
        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT IFNULL(MAX(ID_OPERACION), 0) + 1 FROM far_operaciones")) {
            rs.next();
            String idOperacion = rs.getString(1);
            ejecutarActualizacion(conn, "INSERT INTO far_operaciones(ID_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, FECHA_OPERACION, "
                                        + "FECHA_CONTABLE, ESTADO, IVA, ID_USUARIO, FECHA_CREACION) "
                                        + "VALUES (?, ?, ?, ?, ?, 'P', ?, ?, CURRENT_TIMESTAMP)",
                                  idOperacion, idSucursal, idTipoOperacion, fecha, fecha, IVA, FrameMain.idUsuario);
            return idOperacion;
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    /** Adds one line, as the bean holds it, to far_operaciones_detalle. Errors reach the caller. */
    public void insertarDetalleFactura(Connection conn, beanFarOperacionesDetalle bean) throws SQLException {
        ejecutarActualizacion(conn, "INSERT INTO far_operaciones_detalle(ID_OPERACION, ID_SUCURSAL, ID_PRODUCTO, CORRELATIVO, LOTE, "
                                    + "FECHA_VENCIMIENTO, PRECIO_COMPRA, PRECIO_VENTA, PRECIO_VENTA_ORIGEN, DESCUENTO, DESCUENTO_GENERAL, "
                                    + "UNIDADES_VENDIDAS, UNIDADES_RECIBIDAS, UNIDADES_UTILIZADAS, EXENTA, GRAVADA, IVA, CESC, DESCRIPCION, "
                                    + "ID_PRODUCTO_FAMILIA, CODIGO_EQUIVALENTE, GARANTIA, ID_COMBO, UNIDADES_VENDIDAS_COMBO, ID_CENTRO_COSTO, "
                                    + "ID_UNIDAD_MEDIDA_SALIDA, ADVALOREM, PRECIO_ADVALOREM, ID_PROMOCION, ID_MP_UTILIZACION, PRESENTACION, "
                                    + "NUM_REFERENCIA, ID_USUARIO) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                              bean.getIdOperacion(), bean.getIdSucursal(), bean.getIdProducto(), bean.getContador(),
                              bean.getLote() == null ? "" : bean.getLote(),
                              textoVacio(bean.getFechaVencimiento()) ? null : bean.getFechaVencimiento(),
                              bean.getPrecioCompra(), bean.getPrecioVenta(), bean.getPrecioVentaOrigen(), bean.getDescuento(),
                              bean.getDescuentoGeneral(), bean.getUnidadesVendidas(), bean.getUnidadesRecibidas(),
                              bean.getUnidadesUtilizadas(), bean.getExenta(), bean.getGravada(), bean.getIva(), bean.getCesc(),
                              bean.getDescripcion(), bean.getIdProductoFamilia(), bean.getCodigoEquivalente(), bean.getGarantia(),
                              bean.getIdCombo(), bean.getCantidadCombo(), bean.getIdCentroCosto(), bean.getIdUnidadMedidaSalida(),
                              bean.getValAdValoren(), bean.getValPrecioAdvaloren(), bean.getIdPromocion(), bean.getIdMpUtilizion(),
                              bean.getPresentacion(), bean.getNumRef(),
                              bean.getVendedor() != null ? bean.getVendedor() : FrameMain.idUsuario);
    }

    /**
     * Adds one line from the screens' invoice vector: 0 cantidad, 1 descripcion, 2 descuento,
     * 3 precio, 4 exenta, 5 gravada, 6 codigo equivalente, 7 (unused), 8 precio de origen, 9 iva,
     * 10 familia, 11 producto. Errors reach the caller.
     */
    public void insertarDetalleFactura(Connection conn, String idOperacion, String idSucursal, int contador, String lote,
                                       String fechaVencimiento, String garantia, String precioCompra, String unidadesRecibidas,
                                       Vector vectorFactura, double descuentoGeneral, String idCombo, String idPromocion) throws SQLException {
        beanFarOperacionesDetalle bean = new beanFarOperacionesDetalle();
        bean.setIdOperacion(Long.valueOf(idOperacion));
        bean.setIdSucursal(idSucursal);
        bean.setContador(contador);
        bean.setLote(lote);
        bean.setFechaVencimiento(fechaVencimiento);
        bean.setGarantia(garantia);
        bean.setPrecioCompra(precioCompra);
        bean.setUnidadesRecibidas(unidadesRecibidas);
        bean.setUnidadesVendidas(valorVector(vectorFactura, 0));
        bean.setDescripcion(vectorFactura.elementAt(1).toString());
        bean.setDescuento(valorVector(vectorFactura, 2));
        bean.setPrecioVenta(valorVector(vectorFactura, 3));
        bean.setExenta(valorVector(vectorFactura, 4));
        bean.setGravada(valorVector(vectorFactura, 5));
        bean.setCodigoEquivalente(vectorFactura.elementAt(6).toString());
        bean.setPrecioVentaOrigen(valorVector(vectorFactura, 8));
        bean.setIva(valorVector(vectorFactura, 9));
        bean.setIdProductoFamilia(vectorFactura.elementAt(10).toString());
        bean.setIdProducto(vectorFactura.elementAt(11).toString());
        bean.setDescuentoGeneral(descuentoGeneral);
        bean.setIdCombo(textoVacio(idCombo) ? null : idCombo);
        bean.setIdPromocion(idPromocion);
        insertarDetalleFactura(conn, bean);
    }

    /** A number of the invoice vector, which holds Strings (thousands commas allowed) and Doubles. */
    private static Double valorVector(Vector vectorFactura, int indice) {
        return aNumero(String.valueOf(vectorFactura.elementAt(indice)));
    }

    /**
     * Adds a product to a sale or order with the screens' pricing: an untaxed line (gravado not
     * "Si") takes the price without IVA and goes to exenta, the card surcharge (porcentajeRecargo,
     * %) raises the price, the discount (%) lowers the amount, and type 103 or an untaxed line
     * carries no IVA. The line number follows cantidadItems. With actualizarFilaOperacion an
     * active line of the same product and lot takes the units instead. codigoEquivalente is kept
     * for the customer (actualizarCodigosEquivalentes). idSucursalVenta and idTipoPedido name the
     * selling branch and the order type; the line itself needs neither. Errors reach the caller.
     */
    public void cargarVectorFactura(Connection conn, String idOperacion, String idSucursal, String idSucursalVenta,
                                    String idTipoOperacion, String idTipoPedido, String gravado, int cantidadItems,
                                    double porcentajeRecargo, String cantidad, String descripcion, String descuento, String precio,
                                    String idFamilia, String idProducto, String lote, String fechaVencimiento, String idCliente,
                                    String garantia, String codigoEquivalente, String idCombo, String idCentroCosto,
                                    boolean actualizarFilaOperacion) throws SQLException {
        agregarLineaFactura(conn, idOperacion, idSucursal, idTipoOperacion, gravado, cantidadItems, porcentajeRecargo, cantidad,
                            descripcion, aNumero(descuento), precio, idFamilia, idProducto, lote,
                            fechaVencimiento, idCliente, garantia, codigoEquivalente, idCombo, idCentroCosto, null,
                            actualizarFilaOperacion);
    }

    /**
     * cargarVectorFactura for a promotion's products (Promociones): the same line, with the
     * promotion it comes from. An error is shown to the user.
     */
    public void cargarFactura(Connection conn, String idOperacion, String idSucursal, String idTipoOperacion, String gravado,
                              double porcentajeRecargo, String cantidad, String descripcion, double descuento, String precio,
                              String idFamilia, String idProducto, String lote, String fechaVencimiento, String garantia,
                              String codigoEquivalente, String idCombo, String idCentroCosto, int cantidadItems, String idPromocion) {
        try {
            agregarLineaFactura(conn, idOperacion, idSucursal, idTipoOperacion, gravado, cantidadItems, porcentajeRecargo, cantidad,
                                descripcion, descuento, precio, idFamilia, idProducto, lote, fechaVencimiento, null, garantia,
                                codigoEquivalente, idCombo, idCentroCosto, idPromocion, false);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void agregarLineaFactura(Connection conn, String idOperacion, String idSucursal, String idTipoOperacion, String gravado,
                                     int cantidadItems, double porcentajeRecargo, String cantidad, String descripcion,
                                     double descuento, String precio, String idFamilia, String idProducto, String lote,
                                     String fechaVencimiento, String idCliente, String garantia, String codigoEquivalente,
                                     String idCombo, String idCentroCosto, String idPromocion,
                                     boolean actualizarFilaOperacion) throws SQLException {
        boolean esGravado = "Si".equals(gravado);
        double unidades = aNumero(cantidad);
        double precioOrigen = aNumero(precio) / ("No".equals(gravado) ? 1 + IVA : 1);
        double precioVenta = precioOrigen * (1 + porcentajeRecargo / 100);
        double iva = (!esGravado || "103".equals(idTipoOperacion)) ? 0 : IVA;
        if (actualizarFilaOperacion) {
            String sql = "UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS = UNIDADES_VENDIDAS + ?, "
                       + "GRAVADA = IF(? , ROUND(PRECIO_VENTA * UNIDADES_VENDIDAS, 2) - ROUND(PRECIO_VENTA * UNIDADES_VENDIDAS * (DESCUENTO / 100), 2), 0), "
                       + "EXENTA = IF(? , 0, ROUND(PRECIO_VENTA * UNIDADES_VENDIDAS, 2) - ROUND(PRECIO_VENTA * UNIDADES_VENDIDAS * (DESCUENTO / 100), 2)) "
                       + "WHERE ID_OPERACION = ? AND ID_PRODUCTO = ? AND IFNULL(LOTE, '') = ? AND IFNULL(ESTADO_ITEM, '') <> 'E' LIMIT 1";
            if (ejecutarActualizacion(conn, sql, unidades, esGravado, esGravado, idOperacion, idProducto, lote == null ? "" : lote) > 0) {
                return;
            }
        }
        double total = unidades * precioVenta;
        double neto = total - total * (descuento / 100);
        beanFarOperacionesDetalle bean = new beanFarOperacionesDetalle();
        bean.setIdOperacion(Long.valueOf(idOperacion));
        bean.setIdSucursal(idSucursal);
        bean.setContador(cantidadItems + 1);
        bean.setIdProducto(idProducto);
        bean.setDescripcion(descripcion);
        bean.setUnidadesVendidas(unidades);
        bean.setDescuento(descuento);
        bean.setPrecioVenta(precioVenta);
        bean.setPrecioVentaOrigen(precioOrigen);
        bean.setGravada(esGravado ? BigDecimal.valueOf(neto).setScale(2, RoundingMode.HALF_UP).doubleValue() : 0d);
        bean.setExenta(esGravado ? 0d : BigDecimal.valueOf(neto).setScale(2, RoundingMode.HALF_UP).doubleValue());
        bean.setIva(iva);
        bean.setIdProductoFamilia(idFamilia);
        bean.setLote(lote);
        bean.setFechaVencimiento(fechaVencimiento);
        bean.setGarantia(garantia);
        bean.setCodigoEquivalente(codigoEquivalente == null ? "" : codigoEquivalente);
        bean.setIdCombo(textoVacio(idCombo) ? null : idCombo);
        bean.setIdCentroCosto(textoVacio(idCentroCosto) ? null : idCentroCosto);
        bean.setIdPromocion(idPromocion);
        insertarDetalleFactura(conn, bean);
        actualizarCodigosEquivalentes(conn, idProducto, idCliente, codigoEquivalente);
    }

    /**
     * Stores the customer's own code for the product (far_productos_clientes), when both a
     * customer and a code are given.
     */
    public void actualizarCodigosEquivalentes(Connection conn, String idProducto, String idCliente, String codigo) {
        if (textoVacio(idCliente) || "0".equals(idCliente) || textoVacio(codigo)) {
            return;
        }
        try {
            if (ejecutarActualizacion(conn, "UPDATE far_productos_clientes SET CODIGO = ? WHERE ID_PRODUCTO = ? AND ID_CLIENTE = ?",
                                      codigo, idProducto, idCliente) == 0) {
                ejecutarActualizacion(conn, "INSERT INTO far_productos_clientes(ID_PRODUCTO, ID_CLIENTE, CODIGO) VALUES (?, ?, ?)",
                                      idProducto, idCliente, codigo);
            }
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Changes a line's units, price and discount (%) and recomputes its gravada or exenta amount
     * from the product's gravado. Errors reach the caller.
     */
    public void actualizarTransaccionFactura(Connection conn, String idTransaccion, String unidades, double precioVenta,
                                             double descuento) throws SQLException {
        ejecutarActualizacion(conn, "UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS = ?, PRECIO_VENTA = ?, DESCUENTO = ? "
                                    + "WHERE ID_TRANSACCION = ?", aNumero(unidades), precioVenta, descuento, idTransaccion);
        recalcularImportes(conn, "far_operaciones_detalle", "ID_TRANSACCION", idTransaccion);
    }

    /**
     * Recomputes gravada and exenta of the lines of tabla whose columna is valor: price times
     * units less the line and document discounts (%), by the product's gravado.
     */
    private static void recalcularImportes(Connection conn, String tabla, String columna, String valor) throws SQLException {
        String neto = "ROUND(a.PRECIO_VENTA * a.UNIDADES_VENDIDAS, 2) - ROUND(a.PRECIO_VENTA * a.UNIDADES_VENDIDAS "
                    + "* ((IFNULL(a.DESCUENTO, 0) + IFNULL(a.DESCUENTO_GENERAL, 0)) / 100), 2)";
        ejecutarActualizacion(conn, "UPDATE " + tabla + " a, far_productos b SET "
                                    + "a.GRAVADA = CASE b.GRAVADO WHEN 'No' THEN 0 ELSE " + neto + " END, "
                                    + "a.EXENTA = CASE b.GRAVADO WHEN 'Si' THEN 0 ELSE " + neto + " END "
                                    + "WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND a." + columna + " = ?", valor);
    }

    /** Applies the document discount (%) to every line of the sale and recomputes the amounts. */
    public static void actualizarDescuentoGeneral(Connection conn, String idOperacion, double descuento) {
        try {
            ejecutarActualizacion(conn, "UPDATE far_operaciones_detalle SET DESCUENTO_GENERAL = ? WHERE ID_OPERACION = ?",
                                  descuento, idOperacion);
            recalcularImportes(conn, "far_operaciones_detalle", "ID_OPERACION", idOperacion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Applies the payment form's surcharge (%) to the lines of products that take the card
     * surcharge (APLICAR_RECARGO_TARJETA): price = original price + surcharge; 0 restores it.
     */
    public void recargoTarjetaCredito(Connection conn, String idOperacion, double recargo) {
        try {
            ejecutarActualizacion(conn, "UPDATE far_operaciones_detalle a, far_productos b "
                                        + "SET a.PRECIO_VENTA = ROUND(a.PRECIO_VENTA_ORIGEN * (1 + ? / 100), 5) "
                                        + "WHERE a.ID_PRODUCTO = b.ID_PRODUCTO AND b.APLICAR_RECARGO_TARJETA = 'Si' AND a.ID_OPERACION = ?",
                                  recargo, idOperacion);
            recalcularImportes(conn, "far_operaciones_detalle", "ID_OPERACION", idOperacion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Removes every line entered in the document (the customer's price profile changed). */
    public void eliminarProductosIngresados(Connection conn, String idOperacion) {
        try {
            ejecutarActualizacion(conn, "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION = ?", idOperacion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Changes a requisition line's units and price (with IVA) and recomputes its amounts with the
     * line and document discounts.
     */
    public void actualizarTransaccionRequisicion(Connection conn, String idTransaccion, String unidades, double precio) {
        try {
            ejecutarActualizacion(conn, "UPDATE far_obvevex_detalle SET UNIDADES_VENDIDAS = ?, PRECIO_VENTA = ? WHERE ID_TRANSACCION = ?",
                                  aNumero(unidades), precio, idTransaccion);
            recalcularImportes(conn, "far_obvevex_detalle", "ID_TRANSACCION", idTransaccion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Changes a production requisition line's units and unit cost; the cost shown is the average
     * price plus its retaceo share, so the average takes the rest.
     */
    public void actualizarTransaccionRequisicionProduccion(Connection conn, String idTransaccion, String unidades, double costo) {
        try {
            ejecutarActualizacion(conn, "UPDATE far_obvevex_produccion_detalle SET UNIDADES_VENDIDAS = ?, "
                                        + "PRECIO_PROMEDIO = ? - IFNULL(PRECIO_PROMEDIO_RETACEO, 0) WHERE ID_TRANSACCION = ?",
                                  aNumero(unidades), costo, idTransaccion);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Recalculates the average cost of every product the document moves, in its branch, from the
     * document's date on (COSTO_PROMEDIO_RECALCULAR_PRODUCTOS). esAjuste: the document moves stock
     * (every caller passes true); a document that does not needs nothing recalculated.
     */
    public void recalcularCostos(Connection conn, String idOperacion, boolean esAjuste) {
        recalcularCostos(conn, idOperacion, esAjuste, false);
    }

    /**
     * As above; conDocumentosOrden also takes the documents of the production order
     * (ID_OPERACION_PRODUCCION: its issues, returns and deliveries), as when the order closes.
     */
    public void recalcularCostos(Connection conn, String idOperacion, boolean esAjuste, boolean conDocumentosOrden) {
        if (!esAjuste) {
            return;
        }
        String sql = "SELECT d.ID_SUCURSAL, d.ID_PRODUCTO, MIN(o.FECHA_OPERACION) AS FECHA "
                   + "FROM far_operaciones o, far_operaciones_detalle d WHERE o.ID_OPERACION = d.ID_OPERACION "
                   + "AND (o.ID_OPERACION = ?" + (conDocumentosOrden ? " OR o.ID_OPERACION_PRODUCCION = ?" : "") + ") "
                   + "GROUP BY d.ID_SUCURSAL, d.ID_PRODUCTO";
        try (PreparedStatement stmt = conn.prepareStatement(sql);
             CallableStatement cs = conn.prepareCall("{call COSTO_PROMEDIO_RECALCULAR_PRODUCTOS(?,?,?)}")) {
            stmt.setString(1, idOperacion);
            if (conDocumentosOrden) {
                stmt.setString(2, idOperacion);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    cs.setString(1, rs.getString("ID_SUCURSAL"));
                    cs.setString(2, rs.getString("FECHA"));
                    cs.setString(3, rs.getString("ID_PRODUCTO"));
                    cs.execute();
                }
            }
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Records the number just used (noActual) as the current one of the branch's document range
     * (far_sucursales_correlativos). The one caller passes the last three empty; nothing in the
     * code tells what they carry, so they are not used. Errors reach the caller.
     */
    public void actualizarCorrelativo(Connection conn, String idCorrelativo, String noActual, String dato1, String dato2,
                                      String dato3) throws SQLException {
        ejecutarActualizacion(conn, "UPDATE far_sucursales_correlativos SET NO_ACTUAL = ? WHERE ID_CORRELATIVO = ?", noActual, idCorrelativo);
    }

    /** Removes the bank movement that paying the purchase recorded. Errors reach the caller. */
    public void eliminarTransaccionBancariaCompra(Connection conn, String idOperacion) throws SQLException {
        ejecutarActualizacion(conn, "DELETE FROM aco_cuentas_bancarias_movimientos WHERE ID_OPERACION = ?", idOperacion);
    }

    /** Ends a production activity's man-hours record now (the database clock), if still running. */
    public void produccionFinalizarActividad(Connection conn, String idHoraHombre) {
        try {
            ejecutarActualizacion(conn, "UPDATE pro_ordenes_produccion_horas_hombre SET FECHA_HORA_FIN = CURRENT_TIMESTAMP "
                                        + "WHERE ID_HORA_HOMBRE = ? AND FECHA_HORA_FIN IS NULL", idHoraHombre);
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * After a payment (abono) is saved: every document it pays whose payments now cover its total
     * is marked paid (PAGADO 'S', paid on the payment's date), and so is every installment
     * covered. esCompra: the payment is to suppliers (documents with a supplier) rather than from
     * customers. Errors reach the caller, which rolls back.
     */
    public void cancelarDocumentosPagados(Connection conn, int idAbono, boolean esCompra, String idUsuario) throws SQLException {
        String pagos = "(SELECT IFNULL(SUM(x.MONTO), 0) FROM far_operaciones_abonos x WHERE x.ID_OPERACION = a.ID_OPERACION)";
        ejecutarActualizacion(conn, "UPDATE far_operaciones a, far_operaciones_abonos b, far_operaciones_abonos_maestro m "
                                    + "SET a.PAGADO = 'S', a.FECHA_PAGO_CREDITO = m.FECHA_ABONO, a.ID_USUARIO_MOD = ?, a.FECHA_MOD = CURRENT_TIMESTAMP "
                                    + "WHERE a.ID_OPERACION = b.ID_OPERACION AND b.ID_ABONO = m.ID_ABONO AND m.ID_ABONO = ? "
                                    + "AND " + (esCompra ? "a.ID_PROVEEDOR" : "a.ID_CLIENTE") + " <> 0 "
                                    + "AND ROUND(a.TOTAL_CON_IVA - " + pagos + ", 2) <= 0",
                              idUsuario, idAbono);
        ejecutarActualizacion(conn, "UPDATE far_operaciones_cuotas c, far_operaciones_abonos b, far_operaciones_abonos_maestro m "
                                    + "SET c.PAGADA = 'S', c.FECHA_PAGO_CREDITO = m.FECHA_ABONO "
                                    + "WHERE c.ID_OPERACION_CUOTA = b.ID_OPERACION_CUOTA AND b.ID_ABONO = m.ID_ABONO AND m.ID_ABONO = ? "
                                    + "AND ROUND(c.MONTO_CUOTA - (SELECT IFNULL(SUM(x.MONTO), 0) FROM far_operaciones_abonos x "
                                    + "WHERE x.ID_OPERACION_CUOTA = c.ID_OPERACION_CUOTA), 2) <= 0",
                              idAbono);
    }

    /** Creates the product family of this name and returns its id ("" on error). */
    public static String insertFamilia(Connection conn, String nombreFamilia) {
        return insertarCatalogo(conn, "far_productos_familias", "ID_PRODUCTO_FAMILIA", "NOMBRE_PRODUCTO_FAMILIA", nombreFamilia);
    }

    /**
     * Creates the unit of measure for a presentation of this many units (named by the number,
     * e.g. "12") and returns its id ("" on error).
     */
    public static String insertPresentacion(Connection conn, int presentacion) {
        return insertarCatalogo(conn, "pro_unidades_medidas", "ID_UNIDAD_MEDIDA", "NOMBRE_UNIDAD_MEDIDA", String.valueOf(presentacion));
    }

    private static String insertarCatalogo(Connection conn, String tabla, String columnaId, String columnaNombre, String nombre) {
        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT IFNULL(MAX(" + columnaId + "), 0) + 1 FROM " + tabla)) {
            rs.next();
            String id = rs.getString(1);
            ejecutarActualizacion(conn, "INSERT INTO " + tabla + "(" + columnaId + ", " + columnaNombre + ") VALUES (?, ?)", id, nombre);
            return id;
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    // ---- CSV templates of the bulk loads

    /**
     * Writes the template of the price load (productoPreciosCargaCSV): a header and, when tipo is
     * "1", one line per active product with its five prices with IVA, as the load reads them. The
     * file (nombre.csv) goes to the user's folder and is opened when abrir says so.
     */
    public void generarPlantillaCambioPrecio(String tipo, String nombre, boolean abrir, String separador) {
        String precios = "ROUND(PRECIO_VENTA_1 * (1 + ?), 2), ROUND(PRECIO_VENTA_2 * (1 + ?), 2), ROUND(PRECIO_VENTA_3 * (1 + ?), 2), "
                       + "ROUND(PRECIO_VENTA_4 * (1 + ?), 2), ROUND(PRECIO_VENTA_5 * (1 + ?), 2)";
        escribirPlantilla(tipo, nombre, abrir, separador, "ID_PRODUCTO,PRECIO_1,PRECIO_2,PRECIO_3,PRECIO_4,PRECIO_5",
                          "SELECT ID_PRODUCTO, " + precios + " FROM far_productos WHERE ACTIVO = 'A' ORDER BY ID_PRODUCTO",
                          IVA, IVA, IVA, IVA, IVA);
    }

    /**
     * Writes the template of the graduations load (productosGraduacionesCargaCSV): a header and,
     * when tipo is "1", one line per active product with its current graduations.
     */
    public void generarPlantillaGraduaciones(String tipo, String nombre, boolean abrir, String separador) {
        escribirPlantilla(tipo, nombre, abrir, separador, "ID_PRODUCTO,OD_ESFERA,OD_CILINDRO,OD_ADICION,OI_ESFERA,OI_CILINDRO,OI_ADICION",
                          "SELECT ID_PRODUCTO, OD_ESFERA, OD_CILINDRO, OD_ADICION, OI_ESFERA, OI_CILINDRO, OI_ADICION "
                          + "FROM far_productos WHERE ACTIVO = 'A' ORDER BY ID_PRODUCTO");
    }

    private void escribirPlantilla(String tipo, String nombre, boolean abrir, String separador, String encabezado, String sql,
                                   Object... parametros) {
        File archivo = new File(System.getProperty("user.home"), nombre + ".csv");
        try (PrintWriter out = new PrintWriter(archivo, "UTF-8")) {
            out.println(encabezado.replace(",", separador));
            if ("1".equals(tipo)) {
                try (PreparedStatement stmt = FrameMain.conn.prepareStatement(sql)) {
                    for (int i = 0; i < parametros.length; i++) {
                        stmt.setObject(i + 1, parametros[i]);
                    }
                    try (ResultSet rs = stmt.executeQuery()) {
                        int columnas = rs.getMetaData().getColumnCount();
                        while (rs.next()) {
                            StringBuilder linea = new StringBuilder();
                            for (int c = 1; c <= columnas; c++) {
                                linea.append(c > 1 ? separador : "").append(rs.getString(c) == null ? "" : rs.getString(c));
                            }
                            out.println(linea);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        FrameMain.Ap.GetMessage("Plantilla generada en " + archivo.getAbsolutePath(), 3, "");
        try {
            if (abrir && Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(archivo);
            }
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }


}
