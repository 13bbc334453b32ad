package Tools;

// imports of group A (constants, window and table helpers, text, number and date rules, settings)
import java.sql.Connection;


// imports of group B (load* and the reads that fill combos and lists)
import Beans.beanClientes;
import Beans.beanFormasPago;
import Beans.beanGarneLin;
import Beans.beanLotes;
import Beans.beanTipoContribuyente;
import Beans.beansCanalVenta;
import Beans.beansCategoriasProductos;
import Beans.beansComposicionesProduccion;
import Beans.beansGenericoString;
import Beans.beansMarcasProductos;
import Beans.beansPuntosPCP;
import Beans.beansRetaceosOtrosCif;
import Beans.beansSerieDatos;
import Beans.beansSincronizacionCatalogos;
import Beans.beansSucursales;
import Beans.beansTipoGravamenes;
import Beans.beansTiposDocumentosGastos;
import Beans.beansTiposProductos;
import EllaVex.beansTipoDocumentos;
import Farmacias.FrameMain;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;


// imports of group C (transactions, writes and the database checks)


/**
 * The shared helpers every screen calls: constants and icons, window and table helpers, the text,
 * number and date rules, the database reads that fill combos and lists, and the transactions and
 * writes that several screens share.
 */
public class GeneralTools {

    // ---- group A: constants, window and table helpers, text, number and date rules, settings


    // ---- group B: load* and the reads that fill combos and lists

    /**
     * Runs sql with the given values bound in order and adds one beansGenericoString per row (its
     * first column as id, its second as name) after a first item with an empty id and
     * textoInicial. Errors are shown through FrameMain.Ap; the combo keeps what was added.
     */
    private static void llenarComboCatalogo(Connection conn, JComboBox combo, String textoInicial, String sql, String... valores) {
        combo.addItem(new beansGenericoString("", textoInicial));
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < valores.length; i++) {
                stmt.setString(i + 1, valores[i]);
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Runs sql with the values bound in order and returns the first column of the first row, or null. */
    private static String leerValorCatalogo(Connection conn, String sql, Object... valores) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) {
            stmt.setObject(i + 1, valores[i]);
        }
        ResultSet rs = stmt.executeQuery();
        String valor = rs.next() ? rs.getString(1) : null;
        rs.close();
        stmt.close();
        return valor;
    }

    // ---- branches and warehouses (far_sucursales: a warehouse is a row whose ID_SUCURSAL_BODEGA
    // names its branch; both share the branch's PING_EQUIPO, the "host/database" it lives in)

    /**
     * Fills combo with textoInicial (id "0", connection "0.0.0.0", the mark of "no branch chosen")
     * and then the active branches, warehouses and branch 0 left out, in id order, so that the
     * combo index of a branch matches its place in FrameMain.idCambioSucursal.
     */
    public void loadSucursales(Connection conn, JComboBox combo, String textoInicial) {
        llenarSucursales(conn, combo, textoInicial, null);
    }

    /**
     * As loadSucursales(conn, combo, textoInicial); with todasLasSucursales false the list holds
     * only the branch idSucursal.
     */
    public void loadSucursales(Connection conn, String idSucursal, JComboBox combo, boolean todasLasSucursales, String textoInicial) {
        llenarSucursales(conn, combo, textoInicial, todasLasSucursales ? null : idSucursal);
    }

    private static void llenarSucursales(Connection conn, JComboBox combo, String textoInicial, String idSucursal) {
        combo.addItem(new beansSucursales("0", textoInicial, "0.0.0.0"));
        String sql = "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales "
                + "where id_sucursal <> 0 and activo = 'A' and id_sucursal_bodega is null "
                + (idSucursal != null ? "and id_sucursal = ? " : "") + "order by id_sucursal";
        llenarBodegas(conn, combo, sql, idSucursal);
    }

    /** Adds a beansSucursales (id, name, connection) per row of sql, with the values bound in order. */
    private static void llenarBodegas(Connection conn, JComboBox combo, String sql, String... valores) {
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < valores.length; i++) {
                if (valores[i] != null) {
                    stmt.setString(i + 1, valores[i]);
                }
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                beansSucursales bean = new beansSucursales(rs.getString("id_sucursal"), rs.getString("nombre_sucursal"), rs.getString("ping_equipo"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Fills combo with textoInicial and then the branch idSucursal and its warehouses, by name;
     * with soloActivas only those with ACTIVO 'A'.
     */
    public void loadBodegasPorSucursal(Connection conn, String idSucursal, JComboBox combo, String textoInicial, boolean soloActivas) {
        combo.addItem(new beansSucursales("0", textoInicial, "0.0.0.0"));
        llenarBodegas(conn, combo, "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales "
                + "where (id_sucursal = ? or id_sucursal_bodega = ?) " + (soloActivas ? "and activo = 'A' " : "")
                + "order by nombre_sucursal", idSucursal, idSucursal);
    }

    /** The branch idSucursal and its warehouses, with no first item: what the warehouse cells of a grid offer. */
    public Vector<beansSucursales> loadBodegasPorSucursal(Connection conn, String idSucursal) {
        JComboBox combo = new JComboBox();
        llenarBodegas(conn, combo, "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales "
                + "where (id_sucursal = ? or id_sucursal_bodega = ?) and activo = 'A' order by nombre_sucursal", idSucursal, idSucursal);
        Vector<beansSucursales> bodegas = new Vector<beansSucursales>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            bodegas.add((beansSucursales) combo.getItemAt(i));
        }
        return bodegas;
    }

    /** Fills combo with textoInicial and every branch and warehouse but branch 0, by name. */
    public void loadBodegasTodas(Connection conn, JComboBox combo, String textoInicial, boolean soloActivas) {
        combo.addItem(new beansSucursales("0", textoInicial, "0.0.0.0"));
        llenarBodegas(conn, combo, "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales where id_sucursal <> 0 "
                + (soloActivas ? "and activo = 'A' " : "") + "order by nombre_sucursal");
    }

    /**
     * Fills combo with textoInicial and the branches and warehouses a shipment can come from: all
     * but branch 0 and those of this branch (FrameMain.IdSucursal).
     */
    public void loadBodegasRecepcionTodas(Connection conn, JComboBox combo, String textoInicial, boolean soloActivas) {
        combo.addItem(new beansSucursales("0", textoInicial, "0.0.0.0"));
        llenarBodegas(conn, combo, "select id_sucursal, nombre_sucursal, ping_equipo from far_sucursales where id_sucursal <> 0 "
                + "and id_sucursal <> ? and ifnull(id_sucursal_bodega, -1) <> ? " + (soloActivas ? "and activo = 'A' " : "")
                + "order by nombre_sucursal", FrameMain.IdSucursal, FrameMain.IdSucursal);
    }

    /**
     * On a centralized database (every branch's data in one place) the first item of a branch
     * combo becomes " - Todas - ", all branches, read through this branch's connection; elsewhere
     * the combo is returned as it is.
     */
    public JComboBox permitirTodasLasSucursales(JComboBox combo) {
        if (ConstantesSistema.getES_BASE_CENTRALIZADA() && combo.getItemCount() > 0) {
            String conexion = FrameMain.vectorIpConexion.elementAt(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString();
            combo.insertItemAt(new beansSucursales("0", " - Todas - ", conexion), 0);
            combo.removeItemAt(1);
            combo.setSelectedIndex(0);
        }
        return combo;
    }

    // ---- product catalogues

    /** Active product families (with a group, not expenses), by name, after textoInicial. */
    public void loadFamiliasProductos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_producto_familia, nombre_producto_familia from far_productos_familias "
                + "where activo = 'A' and id_grupo is not null and es_gasto = 'No' order by nombre_producto_familia");
    }

    /** Active expense families, by name, after textoInicial. */
    public void loadFamiliasGastos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_producto_familia, nombre_producto_familia from far_productos_familias "
                + "where activo = 'A' and es_gasto = 'Si' order by nombre_producto_familia");
    }

    /** The id of the family named nombreFamilia, or "" when there is none. */
    public static String loadFamilia(Connection conn, String nombreFamilia) {
        try {
            String id = leerValorCatalogo(conn, "select id_producto_familia from far_productos_familias where nombre_producto_familia = ?", nombreFamilia);
            return id == null ? "" : id;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    /** The unit of measure that stands for a pack of presentacion units, or "" when there is none. */
    public static String loadPresentacion(Connection conn, int presentacion) {
        try {
            String id = leerValorCatalogo(conn, "select id_unidad_medida from pro_unidades_medidas_equivalencias where cantidad = ? and estado = 'A'", presentacion);
            return id == null ? "" : id;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    /** Active product categories, by name, after textoInicial. */
    public void loadCategoriasProductos(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansCategoriasProductos("", textoInicial));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_producto_categoria, nombre_producto_categoria from far_productos_categorias "
                    + "where activo = 'A' order by nombre_producto_categoria");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansCategoriasProductos(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Active brands, by name, after textoInicial. */
    public void loadMarcasProductos(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansMarcasProductos("", textoInicial));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_marca, nombre_marca from far_marcas where activo = 'A' order by nombre_marca");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansMarcasProductos(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Active product types (product, service, intangible, combo...), by id, after textoInicial. */
    public void loadTiposProductos(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansTiposProductos("", textoInicial));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_tipo_producto, nombre_tipo_producto from far_productos_tipos where activo = 'A' order by id_tipo_producto");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansTiposProductos(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The income-tax rate (a fraction) that the branch applies to the product type named nombreTipoProducto; 0 when none. */
    public double ObtenerPorcentajeIntagible(Connection conn, String idSucursal, String nombreTipoProducto) {
        try {
            String valor = leerValorCatalogo(conn, "select a.porcentaje_isr from far_productos_tipos_isr a, far_productos_tipos b "
                    + "where a.id_tipo_producto = b.id_tipo_producto and a.id_sucursal = ? and b.nombre_tipo_producto = ?", idSucursal, nombreTipoProducto);
            return valor == null ? 0.0 : Double.parseDouble(valor);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /** The tax treatments (gravado, exento, no sujeto) of aco_tipos_gravamenes, by id. */
    public void loadTipoGravamenes(Connection conn, JComboBox combo) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_tipo_gravamen, nombre_tipo_gravamen from aco_tipos_gravamenes order by id_tipo_gravamen");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansTipoGravamenes(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The IVA rates (aco_porcentajes_iva), shown as percents ("13%"), by rate. */
    public void loadIvaPorcentajes(Connection conn, JComboBox combo) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_iva, concat(round(porcentaje_iva * 100, 2), '%') from aco_porcentajes_iva order by porcentaje_iva");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Active product groups, by name, after textoInicial. */
    public void loadGrupos(Connection conn, JComboBox combo, String textoInicial) {
        loadGrupos(conn, combo, textoInicial, null, null);
    }

    /**
     * Active groups after textoInicial; idCategoria (when not null) keeps those of that category,
     * esGasto (when not null, "Si" or "No") those of expenses or of products.
     */
    public void loadGrupos(Connection conn, JComboBox combo, String textoInicial, String idCategoria, String esGasto) {
        ArrayList<String> valores = new ArrayList<String>();
        String sql = "select id_grupo, nombre_grupo from far_grupos where activo = 'A' ";
        if (idCategoria != null) {
            sql += "and id_producto_categoria = ? ";
            valores.add(idCategoria);
        }
        if (esGasto != null) {
            sql += "and es_gasto = ? ";
            valores.add(esGasto);
        }
        llenarComboCatalogo(conn, combo, textoInicial, sql + "order by nombre_grupo", valores.toArray(new String[0]));
    }

    /** The id of the family that advance payments (ANTICIPO) are booked under, or "" when none. */
    public String getFamiliaAnticipo(Connection conn) {
        try {
            String id = leerValorCatalogo(conn, "select id_producto_familia from far_productos where id_producto = 'ANTICIPO'");
            return id == null ? "" : id;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    /**
     * The product id that codigo names: a product id, the product's barcode or one of its extra
     * barcodes (far_codigos_barra); null when none matches.
     */
    public String getProductosPorCodigos(Connection conn, String codigo) {
        try {
            return leerValorCatalogo(conn, "select a.id_producto from far_productos a where a.id_producto = ? or a.codigo_barra = ? "
                    + "or a.id_producto = (select r.id_producto from far_codigos_barra r where r.codigo_barra = ? limit 1) limit 1", codigo, codigo, codigo);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return null;
        }
    }

    /**
     * The last average cost (without taxes) of the product at the branch or warehouse idSucursal,
     * from its latest active line there, else the product's own.
     */
    public double obtenerPrecioPromedio(Connection conn, String idSucursal, String idProducto) {
        try {
            String valor = leerValorCatalogo(conn, "select ifnull((select a.precio_promedio from far_operaciones_detalle a, far_operaciones b "
                    + "where a.id_operacion = b.id_operacion and b.estado = 'A' and a.id_producto = ? and a.id_sucursal = ? "
                    + "order by b.fecha_operacion desc, a.id_transaccion desc limit 1), "
                    + "(select p.precio_promedio from far_productos p where p.id_producto = ?))", idProducto, idSucursal, idProducto);
            return valor == null ? 0.0 : Double.parseDouble(valor);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    // ---- stock and lots (queryCentral.querystock: one row per lot of the product at the branch,
    // with existencias, consignacion and reservadas; what is free to use is existencias less the
    // other two)

    private static double[] leerStock(Connection conn, String idProducto, String idSucursal, String lote, String fechaVencimiento) throws SQLException {
        double[] stock = new double[3];
        PreparedStatement stmt = conn.prepareStatement(queryCentral.querystock(idSucursal, idProducto, lote, true, ""));
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            if (fechaVencimiento != null && !soloDigitos(fechaVencimiento).equals(soloDigitos(rs.getString("fecha_vencimiento")))) {
                continue;
            }
            stock[0] += rs.getDouble("existencias");
            stock[1] += rs.getDouble("consignacion");
            stock[2] += rs.getDouble("reservadas");
        }
        rs.close();
        stmt.close();
        return stock;
    }

    private static String soloDigitos(String texto) {
        return texto == null ? "" : texto.replaceAll("[^0-9]", "");
    }

    /**
     * Writes into existencia what of the product is free to use at the branch or warehouse
     * idSucursal (lot lote, or all lots when lote is ""), into reservadas what open orders hold and
     * into consignacion what is out on consignment.
     */
    public void loadStock(Connection conn, String idProducto, String idSucursal, String lote, JTextField existencia, JTextField reservadas, JTextField consignacion) {
        try {
            double[] stock = leerStock(conn, idProducto, idSucursal, lote, null);
            existencia.setText(String.valueOf(stock[0] - stock[1] - stock[2]));
            reservadas.setText(String.valueOf(stock[2]));
            consignacion.setText(String.valueOf(stock[1]));
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** As loadStock with lote, over all lots. */
    public void loadStock(Connection conn, String idProducto, String idSucursal, JTextField existencia, JTextField reservadas, JTextField consignacion) {
        loadStock(conn, idProducto, idSucursal, "", existencia, reservadas, consignacion);
    }

    /** As loadStock with lote, over all lots, without the consignment. */
    public void loadStock(Connection conn, String idProducto, String idSucursal, JTextField existencia, JTextField reservadas) {
        loadStock(conn, idProducto, idSucursal, "", existencia, reservadas, new JTextField());
    }

    /** The stock of the product at the branch or warehouse idSucursal, all lots (the system's count). */
    public Double loadStock(Connection conn, String idSucursal, String idProducto) {
        try {
            return leerStock(conn, idProducto, idSucursal, "", null)[0];
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /** The stock of one lot of the product, with that expiry date, at the branch or warehouse idSucursal. */
    public Double getStockLoteFechaVencimiento(Connection conn, String idProducto, String idSucursal, String lote, String fechaVencimiento) {
        try {
            return leerStock(conn, idProducto, idSucursal, lote, fechaVencimiento)[0];
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /**
     * The lots of the product with stock at the branch or warehouse idSucursal, earliest expiry
     * first; with fecha ("yyyy/MM/dd", or "" for now) the stock they had before that day.
     */
    private static ArrayList<beanLotes> leerLotes(Connection conn, String idProducto, String idSucursal, String fecha) throws SQLException {
        ArrayList<beanLotes> lotes = new ArrayList<beanLotes>();
        PreparedStatement stmt = conn.prepareStatement(queryCentral.querystock(idSucursal, idProducto, "", true, fecha));
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            double disponibles = rs.getDouble("existencias") - rs.getDouble("consignacion") - rs.getDouble("reservadas");
            if (rs.getString("lote") != null && disponibles > 0) {
                String vence = rs.getString("fecha_vencimiento") == null ? "" : rs.getString("fecha_vencimiento");
                lotes.add(new beanLotes(rs.getString("lote"), vence, rs.getString("lote") + " (" + vence + ") - " + disponibles, disponibles));
            }
        }
        rs.close();
        stmt.close();
        return lotes;
    }

    /** Fills combo with a first "- Lotes -" item (all lots, the product's whole stock) and then the lots that have stock. */
    public void loadLotes(Connection conn, String idProducto, String idSucursal, JComboBox combo, String fecha) {
        try {
            ArrayList<beanLotes> lotes = leerLotes(conn, idProducto, idSucursal, fecha);
            double total = 0;
            for (beanLotes lote : lotes) {
                total += lote.getExistencias();
            }
            combo.addItem(new beanLotes("", "", "- Lotes -", total));
            for (beanLotes lote : lotes) {
                combo.addItem(lote);
            }
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The lots of the product that have stock at the branch, earliest expiry first. */
    public ArrayList<beanLotes> loadLotes(Connection conn, String idProducto, String idSucursal) {
        try {
            return leerLotes(conn, idProducto, idSucursal, "");
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return new ArrayList<beanLotes>();
        }
    }

    // ---- documents, printing and sales

    /**
     * The print setting of an operation type at this branch (FrameMain.IdSucursal): its name, the
     * report it prints with (a precompiled name or a stored design) and the printer setting it
     * uses. An empty bean when the type has none.
     */
    public beansTipoDocumentos loadTipoImpresionDocumento(Connection conn, String idTipoOperacion) {
        beansTipoDocumentos bean = new beansTipoDocumentos();
        try {
            PreparedStatement stmt = conn.prepareStatement("select a.id_tipo_operacion, a.nombre_tipo_operacion, a.impresor, b.documento_impresion, b.jasper "
                    + "from far_tipo_operaciones a, far_tipo_operaciones_impresiones b "
                    + "where a.id_tipo_operacion = b.id_tipo_operacion and b.id_sucursal = ? and a.id_tipo_operacion = ?");
            stmt.setString(1, FrameMain.IdSucursal);
            stmt.setString(2, idTipoOperacion);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                bean.setIdTipoDocumento(rs.getString("id_tipo_operacion"));
                bean.setNombreTipoDocumento(rs.getString("nombre_tipo_operacion"));
                bean.setImpresor(rs.getString("impresor"));
                bean.setJasperPreCompilado(rs.getString("documento_impresion"));
                bean.setJasperBlob(rs.getBlob("jasper"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
        return bean;
    }

    /**
     * The printer this computer uses at this branch for the setting named tipoImpresor
     * ("IMPRESOR_FACTURAS" or "IMPRESOR_TICKETS"), from far_sucursales_impresores; "" when none.
     */
    public String loadImpresorSeleccionado(String tipoImpresor) {
        String columna = "IMPRESOR_TICKETS".equalsIgnoreCase(tipoImpresor) ? "impresor_tickets" : "impresor_facturas";
        try {
            String impresor = leerValorCatalogo(FrameMain.conn, "select " + columna + " from far_sucursales_impresores where id_sucursal = ? and nombre_equipo = ?",
                    FrameMain.IdSucursal, InetAddress.getLocalHost().getHostName());
            return impresor == null ? "" : impresor;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    /** Fills combo with textoInicial and the operation types whose MOSTRAR_REPORTES is tipo. */
    private static void llenarTiposOperacion(Connection conn, JComboBox combo, String textoInicial, String tipo) {
        beansTipoDocumentos inicial = new beansTipoDocumentos("");
        inicial.setNombreTipoDocumento(textoInicial);
        combo.addItem(inicial);
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_tipo_operacion, nombre_tipo_operacion, siglas, tipo, suma, impresor "
                    + "from far_tipo_operaciones where mostrar_reportes = ? order by nombre_tipo_operacion");
            stmt.setString(1, tipo);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                beansTipoDocumentos bean = new beansTipoDocumentos(rs.getString("id_tipo_operacion"));
                bean.setNombreTipoDocumento(rs.getString("nombre_tipo_operacion"));
                bean.setSiglas(rs.getString("siglas"));
                bean.setTipo(rs.getString("tipo"));
                bean.setSuma(rs.getString("suma"));
                bean.setImpresor(rs.getString("impresor"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The purchase document types (MOSTRAR_REPORTES 'C'), after textoInicial. */
    public void loadTipoDocumentosCompra(Connection conn, JComboBox combo, String textoInicial) {
        llenarTiposOperacion(conn, combo, textoInicial, "C");
    }

    /** The sale document types (MOSTRAR_REPORTES 'V'), after textoInicial. */
    public void loadTipoOperacionesParaVenta(Connection conn, JComboBox combo, String textoInicial) {
        llenarTiposOperacion(conn, combo, textoInicial, "V");
    }

    /** The operation types of one kind (MOSTRAR_REPORTES, e.g. "AE"/"AS" for stock adjustments), after textoInicial. */
    public void loadTipoOperacionesPorTipo(Connection conn, JComboBox combo, String textoInicial, String tipo) {
        llenarTiposOperacion(conn, combo, textoInicial, tipo);
    }

    /** Fills combo with "- Seleccione -" and the active payment forms whose flag columna is 'Si'. */
    private static void llenarFormasPago(Connection conn, JComboBox combo, String columna) {
        combo.addItem(new beanFormasPago("", "- Seleccione -", "No", 0));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_forma_pago, nombre_forma_pago, pedir_datos_banco, recargo, aplica_cxc, n_cuotas "
                    + "from far_formas_pago where activo = 'A' and " + columna + " = 'Si' order by id_forma_pago");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                beanFormasPago bean = new beanFormasPago(rs.getString("id_forma_pago"), rs.getString("nombre_forma_pago"),
                        rs.getString("pedir_datos_banco"), rs.getDouble("recargo"));
                bean.setAplicaCxC(rs.getString("aplica_cxc"));
                bean.setNCuotas(rs.getObject("n_cuotas") == null ? null : rs.getInt("n_cuotas"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The payment forms of sales. */
    public void loadFormasPagoParaVenta(Connection conn, JComboBox combo) {
        llenarFormasPago(conn, combo, "venta");
    }

    /** The payment forms of sale returns. */
    public void loadFormasPagoParaDevolucionVenta(Connection conn, JComboBox combo) {
        llenarFormasPago(conn, combo, "devolucion");
    }

    /** The payment forms of customer payments on account. */
    public void loadFormasPagoParaAbonos(Connection conn, JComboBox combo) {
        llenarFormasPago(conn, combo, "abonos");
    }

    /** The payment forms of payments to suppliers on account. */
    public void loadFormasPagoParaAbonosCxP(Connection conn, JComboBox combo) {
        llenarFormasPago(conn, combo, "abonos_cxp");
    }

    /** The payment forms with one flag on ("APLICA_CXC", "VENTA", "DEVOLUCION", "ABONOS", "ABONOS_CXP", "COMPRAS", "TRANSITO"). */
    public void loadFormasPagoPorTipo(Connection conn, JComboBox combo, String columna) {
        String[] columnas = {"APLICA_CXC", "VENTA", "DEVOLUCION", "ABONOS", "ABONOS_CXP", "COMPRAS", "TRANSITO"};
        for (String permitida : columnas) {
            if (permitida.equalsIgnoreCase(columna)) {
                llenarFormasPago(conn, combo, permitida);
            }
        }
    }

    /** The sales channels, after a first "- Todos -" item with id 0. */
    public void loadCanalVenta(Connection conn, JComboBox combo) {
        combo.addItem(new beansCanalVenta(0, "- Todos -"));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_canal_venta, nombre_canal_venta from far_operaciones_canales_venta where activo = 'A' order by nombre_canal_venta");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansCanalVenta(rs.getInt(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Active users who are salesmen, by name, after textoInicial. */
    public void loadVendedores(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_usuario, nombre_usuario from far_usuarios where es_vendedor = 'Si' and activo = 'A' order by nombre_usuario");
    }

    /** Active user profiles, by name, after textoInicial. */
    public void loadPerfiles(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_perfil_usuario, nombre_perfil_usuario from far_usuarios_perfiles where activo = 'A' order by nombre_perfil_usuario");
    }

    /** Active customer types, by name, after textoInicial. */
    public void loadTipoClientes(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_tipo_cliente, nombre_tipo_cliente from far_clientes_tipos where activo = 'A' order by nombre_tipo_cliente");
    }

    /** The delivery modes (1 local, 2 shipment) of far_modalidades_envio, after textoInicial. */
    public void loadTipoModalidaEnvio(Connection conn, JComboBox combo, String textoInicial) {
        Beans.beansGenerico inicial = new Beans.beansGenerico();
        inicial.setId("");
        inicial.setNombre(textoInicial);
        combo.addItem(inicial);
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_modalidad_envio, nombre_modalidad_envio from far_modalidades_envio order by id_modalidad_envio");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Beans.beansGenerico bean = new Beans.beansGenerico();
                bean.setId(rs.getString(1));
                bean.setNombre(rs.getString(2));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Active delivery companies, by name, after textoInicial. */
    public void cargarEmpresasEnvios(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_empresa_envio, nombre_empresa_envio from far_empresas_envios where activo = 'A' order by nombre_empresa_envio");
    }

    /** Active delivery states, by id, after textoInicial. */
    public void cargarEstadoEnvios(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_estado_envio, nombre_estado_envio from far_estados_envios where activo = 'A' order by id_estado_envio");
    }

    /**
     * The points rewards (far_puntos_rangos, read through FrameMain.conn) after textoInicial; tipo
     * (when not "") keeps those of that kind.
     */
    public void loadRangosPuntos(JComboBox combo, String tipo, String textoInicial) {
        combo.addItem(new beansPuntosPCP("0", textoInicial, 0, "", 0, ""));
        try {
            PreparedStatement stmt = FrameMain.conn.prepareStatement("select id_puntos_rango, nombre_rango, cantidad_puntos, tipo, descuento, t_producto "
                    + "from far_puntos_rangos where activo = 'A' " + (tipo.equals("") ? "" : "and tipo = ? ") + "order by cantidad_puntos");
            if (!tipo.equals("")) {
                stmt.setString(1, tipo);
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansPuntosPCP(rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getString(4), rs.getDouble(5), rs.getString(6)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The balance of advance payments of the customer: what ANTICIPO lines added less what they took. */
    public Double getSaldoAnticipoCliente(Connection conn, String idCliente) {
        try {
            String valor = leerValorCatalogo(conn, "select ifnull(sum(b.gravada), 0) from far_operaciones a, far_operaciones_detalle b "
                    + "where a.id_operacion = b.id_operacion and a.estado = 'A' and ifnull(b.estado_item, '') <> 'E' "
                    + "and b.id_producto = 'ANTICIPO' and a.id_cliente = ?", idCliente);
            return Double.parseDouble(valor);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /**
     * The prompt-payment discount (a fraction) of the document: its payment form's rate while the
     * document is within that form's days; 0 otherwise.
     */
    public double obtenerPorcentajeprontoPago(Connection conn, Long idOperacion) {
        try {
            String valor = leerValorCatalogo(conn, "select b.porcentaje_pronto_pago from far_operaciones a, far_formas_pago b "
                    + "where a.id_forma_pago = b.id_forma_pago and a.id_operacion = ? "
                    + "and datediff(curdate(), a.fecha_operacion) <= b.dias_pronto_pago", idOperacion);
            return valor == null ? 0.0 : Double.parseDouble(valor);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /** What is still owed on the document (the database function obtenerSaldoDocumento); errors go to Ap. */
    public double obtenerSaldoDocumento(Connection conn, ApplicationMessages Ap, String idOperacion) {
        try {
            String valor = leerValorCatalogo(conn, "select obtenerSaldoDocumento(?)", idOperacion);
            return valor == null ? 0.0 : Double.parseDouble(valor);
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /** The customer's mobile phone and e-mail. */
    public beanClientes getDatosCliente(Connection conn, String idCliente) {
        beanClientes bean = new beanClientes();
        try {
            PreparedStatement stmt = conn.prepareStatement("select celular, email from far_clientes where id_cliente = ?");
            stmt.setString(1, idCliente);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                bean.setCelular(rs.getString("celular"));
                bean.setEmail(rs.getString("email"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
        return bean;
    }

    /**
     * Who bought and who sold the serial number: product, supplier, purchase document and date,
     * customer, sale document and date (blank where not found).
     */
    public beansSerieDatos loadSerieDatos(Connection conn, String serie) {
        beansSerieDatos bean = new beansSerieDatos();
        try {
            PreparedStatement stmt = conn.prepareStatement("select p.nombre_producto, pr.nombre_proveedor, o.factura_proveedor, "
                    + "date_format(o.fecha_operacion, '%d/%m/%Y') as fecha from far_operaciones_garantias_compras g, far_operaciones o, far_productos p, far_proveedores pr "
                    + "where g.id_operacion = o.id_operacion and g.id_producto = p.id_producto and o.id_proveedor = pr.id_proveedor "
                    + "and o.estado = 'A' and g.codigo = ? order by o.fecha_operacion desc limit 1");
            stmt.setString(1, serie);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                bean.setProducto(rs.getString("nombre_producto"));
                bean.setProveedor(rs.getString("nombre_proveedor"));
                bean.setFacturaCompra(rs.getString("factura_proveedor"));
                bean.setFechaCompra(rs.getString("fecha"));
            }
            rs.close();
            stmt.close();
            stmt = conn.prepareStatement("select p.nombre_producto, o.nombre_cliente, o.num_documento, date_format(o.fecha_operacion, '%d/%m/%Y') as fecha "
                    + "from far_operaciones_garantias g, far_operaciones o, far_productos p "
                    + "where g.id_operacion = o.id_operacion and g.id_producto = p.id_producto and o.estado = 'A' and g.codigo = ? "
                    + "order by o.fecha_operacion desc limit 1");
            stmt.setString(1, serie);
            rs = stmt.executeQuery();
            if (rs.next()) {
                bean.setProducto(rs.getString("nombre_producto"));
                bean.setCliente(rs.getString("nombre_cliente"));
                bean.setFacturaVenta(rs.getString("num_documento"));
                bean.setFechaVenta(rs.getString("fecha"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
        return bean;
    }

    // ---- cash, petty cash and correlatives

    /**
     * The open cash closing of the branch (FECHA_CIERRE ''), this computer's where the branch's
     * till type is "2" or "3" (one till per computer); "0" when none is open.
     */
    public String loadCierreCaja(Connection conn, String idSucursal) {
        try {
            String tipoCaja = FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(idSucursal)).toString();
            boolean porEquipo = tipoCaja.equals("2") || tipoCaja.equals("3");
            String idCierre = porEquipo
                    ? leerValorCatalogo(conn, "select max(id_cierre_caja) from far_cierres_caja_aperturas where fecha_cierre = '' and id_sucursal = ? and id_caja = ?",
                            idSucursal, InetAddress.getLocalHost().getHostName())
                    : leerValorCatalogo(conn, "select max(id_cierre_caja) from far_cierres_caja_aperturas where fecha_cierre = '' and id_sucursal = ?", idSucursal);
            return idCierre == null ? "0" : idCierre;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "0";
        }
    }

    /** True when the branch's open cash closing was opened on a day other than today (the database's). */
    public boolean ObtenerCierre_Aaperturado(Connection conn, String idSucursal) {
        try {
            String abiertos = leerValorCatalogo(conn, "select count(*) from far_cierres_caja_aperturas where fecha_cierre = '' and id_sucursal = ? "
                    + "and fecha_apertura <> date_format(curdate(), '%Y/%m/%d')", idSucursal);
            return Integer.parseInt(abiertos) > 0;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /** The most cash the branch's till may hold (far_sucursales.MONTO_MAXIMO_CAJA); 0 means no limit. */
    public double LoadMaxCaja(Connection conn, String idSucursal) {
        try {
            String valor = leerValorCatalogo(conn, "select ifnull(monto_maximo_caja, 0) from far_sucursales where id_sucursal = ?", idSucursal);
            return valor == null ? 0.0 : Double.parseDouble(valor);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /**
     * True when the cash of the closing (its active cash operations, payment form 1) plus monto
     * goes over the branch's maximum.
     */
    public boolean montoCajaV(Connection conn, String idSucursal, String idCierre, String monto) {
        try {
            String efectivo = leerValorCatalogo(conn, "select ifnull(sum(total_con_iva), 0) from far_operaciones where id_cierre_caja = ? and id_sucursal = ? "
                    + "and id_forma_pago = 1 and estado = 'A'", idCierre, idSucursal);
            return Double.parseDouble(efectivo) + Double.parseDouble(monto.replaceAll(",", "")) > LoadMaxCaja(conn, idSucursal);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /**
     * The next number of the branch's correlative for the operation type (of the till idCaja when
     * not ""), read through FrameMain.conn: {next number, id of the correlative}; both null when
     * there is none or its range is used up.
     */
    public String[] LoadMaxCorrelativo(String idSucursal, String idTipoOperacion, String idCaja) {
        String[] correlativo = new String[2];
        try {
            PreparedStatement stmt = FrameMain.conn.prepareStatement("select id_correlativo, no_actual + 1 as siguiente from far_sucursales_correlativos "
                    + "where id_sucursal = ? and id_tipo_operacion = ? and no_actual + 1 <= hasta " + (idCaja.equals("") ? "" : "and id_caja = ? ")
                    + "order by id_correlativo limit 1");
            stmt.setString(1, idSucursal);
            stmt.setString(2, idTipoOperacion);
            if (!idCaja.equals("")) {
                stmt.setString(3, idCaja);
            }
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                correlativo[0] = rs.getString("siguiente");
                correlativo[1] = rs.getString("id_correlativo");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
        return correlativo;
    }

    /**
     * The tills (computers, far_sucursales_impresores.NOMBRE_EQUIPO) of the branch as text, after
     * textoInicial; with soloCajas only those marked as a till.
     */
    public void loadCajas(Connection conn, String idSucursal, JComboBox combo, boolean soloCajas, String textoInicial) {
        combo.addItem(textoInicial);
        try {
            PreparedStatement stmt = conn.prepareStatement("select nombre_equipo from far_sucursales_impresores where id_sucursal = ? "
                    + (soloCajas ? "and es_caja = 'sí' " : "") + "order by nombre_equipo");
            stmt.setString(1, idSucursal);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(rs.getString(1));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The branch's petty cash boxes, by name, after textoInicial. */
    public void loadTiposCajaChicaPorSucural(Connection conn, String idSucursal, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_caja_chica, nombre_caja_chica from far_sucursales_caja_chica where id_sucursal = ? order by nombre_caja_chica", idSucursal);
    }

    /** The branch's open petty cash closings (id of the closing, name of its box), after textoInicial. */
    public void loadCajaChicaAbiertasPorSucural(Connection conn, String idSucursal, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select a.id_cierre_caja, b.nombre_caja_chica from far_cierres_caja_chica a, far_sucursales_caja_chica b "
                + "where a.id_caja_chica = b.id_caja_chica and a.fecha_cierre = '' and a.id_sucursal = ? order by b.nombre_caja_chica", idSucursal);
    }

    /** The expense document types, by name, after textoInicial. */
    public void loadTipoDocumentosGastos(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansTiposDocumentosGastos("", textoInicial, 0.0, "No"));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_tipo_documento, nombre_tipo_documento, porcentaje_retencion, aplica_iva "
                    + "from far_gastos_tipos_documentos where activo = 'A' order by nombre_tipo_documento");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansTiposDocumentosGastos(rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getString(4)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The active vehicles (far_equipos), after textoInicial. */
    public void cargarEquipos(Connection conn, JComboBox combo, String textoInicial) {
        beanGarneLin inicial = new beanGarneLin();
        inicial.setNoPlaca(textoInicial);
        combo.addItem(inicial);
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_equipo, no_placa, marca, modelo from far_equipos where estado = 'A' order by no_placa");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                beanGarneLin bean = new beanGarneLin(rs.getString("id_equipo"), "");
                bean.setNoPlaca(rs.getString("no_placa"));
                bean.setMarca(rs.getString("marca"));
                bean.setModelo(rs.getString("modelo"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The active additional-cost kinds of type R (the CIF of an import), by name, after textoInicial. */
    public void loadRecatecosCif(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansRetaceosOtrosCif("", textoInicial));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_retaceo, nombre_retaceo, aplica_iva_cif, aplica_costo, importar_partida_contable "
                    + "from far_retaceos where tipo = 'R' and activo = 'A' order by nombre_retaceo");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                beansRetaceosOtrosCif bean = new beansRetaceosOtrosCif(rs.getString(1), rs.getString(2));
                bean.setAplicaIvaCif(rs.getBoolean(3));
                bean.setAplicaCosto(rs.getBoolean(4));
                bean.setImportarPartidaContable(rs.getBoolean(5));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    // ---- production

    /**
     * The production cost of one unit of the order: what its material and cost lines (returned
     * ones aside) cost, over the units it is to produce; 0 when it has no units.
     */
    public double obtenerCostoUnitarioProduccion(Connection conn, String idOperacion) {
        try {
            String valor = leerValorCatalogo(conn, "select ifnull((select sum(d.unidades_vendidas * (d.precio_promedio + d.precio_promedio_retaceo)) "
                    + "from far_operaciones_detalle d where d.id_operacion = o.id_operacion and ifnull(d.estado_item, '') <> 'E'), 0) "
                    + "/ o.unidades_producir from far_operaciones o where o.id_operacion = ? and o.unidades_producir > 0", idOperacion);
            return valor == null ? 0.0 : Double.parseDouble(valor);
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return 0.0;
        }
    }

    /**
     * The active production orders (type 400: number and product), and idOperacion whatever its
     * state, after textoInicial.
     */
    public void loadOperacionProduccion(Connection conn, JComboBox combo, String textoInicial, String idOperacion) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_operacion, concat(num_documento, ' - ', ifnull(nombre_comercial, '')) from far_operaciones "
                + "where id_tipo_operacion = 400 and (estado = 'A' or id_operacion = ?) order by id_operacion desc", idOperacion);
    }

    /** Clears combo and fills it with textoInicial and the activities of the stages of the production order. */
    public void loadIdEtapaActividadPorOrden(Connection conn, JComboBox combo, String textoInicial, String idOperacion) {
        combo.removeAllItems();
        llenarComboCatalogo(conn, combo, textoInicial, "select c.id_etapa_actividad, concat(b.nombre_etapa, ' - ', c.nombre_etapa_actividad) "
                + "from pro_ordenes_produccion_etapas a, pro_lineas_produccion_etapas b, pro_lineas_produccion_etapas_actividades c "
                + "where a.id_etapa = b.id_etapa and b.id_etapa = c.id_etapa and c.activo = 'A' and a.id_operacion = ? "
                + "order by b.orden, c.nombre_etapa_actividad", idOperacion);
    }

    /** The active production lines, by name, after textoInicial. */
    public void loadIdLineaProduccion(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_linea_produccion, nombre_linea_produccion from pro_lineas_produccion "
                + "where activo = 'A' and id_linea_produccion <> 0 order by nombre_linea_produccion");
    }

    /** The active stages of the active production lines ("line - stage"), after textoInicial. */
    public void loadIdEtapa(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select b.id_etapa, concat(c.nombre_linea_produccion, ' - ', b.nombre_etapa) "
                + "from pro_lineas_produccion_etapas b, pro_lineas_produccion c where b.id_linea_produccion = c.id_linea_produccion "
                + "and c.activo = 'A' and b.activo = 'A' order by c.nombre_linea_produccion, b.orden");
    }

    /** The formulas ("number - description"), after textoInicial. */
    public void cargarFormulas(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_formula, concat(numero_formula, ' - ', descripcion_formula) from pro_formulas order by descripcion_formula");
    }

    /** The active uses of raw material, by name, after textoInicial. */
    public void loadUtilizacionMP(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_mp_utilizacion, nombre_mp_utilizacion from pro_materia_prima_utilizacion where activo = 'A' order by nombre_mp_utilizacion");
    }

    /** The active production destinations, by name, after textoInicial. */
    public void loadDestinosProduccion(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_destino_produccion, nombre_destino_produccion from pro_destinos_produccion where activo = 'A' order by nombre_destino_produccion");
    }

    /** The compositions (bills of materials) with their product, by product name, after textoInicial. */
    public void loadComposiciones(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beansComposicionesProduccion("", textoInicial, "", ""));
        try {
            PreparedStatement stmt = conn.prepareStatement("select a.id_composicion, b.nombre_producto, a.id_producto, b.id_producto_familia "
                    + "from pro_composiciones a, far_productos b where a.id_producto = b.id_producto order by b.nombre_producto");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beansComposicionesProduccion(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    // ---- places, suppliers and services

    /** Active departments, by name, after textoInicial. */
    public void loadDepartamentos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_departamento, nombre_departamento from far_departamentos where activo = 'A' order by nombre_departamento");
    }

    /** Department names (the text is the value), after textoInicial. */
    public void loadDepartamentosPorNombre(Connection conn, JComboBox<String> combo, String textoInicial) {
        combo.addItem(textoInicial);
        try {
            PreparedStatement stmt = conn.prepareStatement("select nombre_departamento from far_departamentos where activo = 'A' order by nombre_departamento");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(rs.getString(1));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Clears municipio and fills it with textoInicial and the active towns of the department chosen in departamento. */
    public void loadMunicipio(Connection conn, JComboBox municipio, JComboBox departamento, String textoInicial) {
        municipio.removeAllItems();
        llenarComboCatalogo(conn, municipio, textoInicial, "select id_ciudad, nombre_ciudad from far_departamentos_ciudades where activo = 'A' and id_departamento = ? "
                + "order by nombre_ciudad", ((beansGenericoString) departamento.getSelectedItem()).getId());
    }

    /** The zones, by name, after textoInicial. */
    public void loadZona(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_zona, nombre_zona from far_zonas where activo = 'A' order by nombre_zona");
    }

    /** Countries: names into combo after "- Elija -", their ids into idPais at the same index ("" for the first). */
    public void loadPaises(Connection conn, Vector idPais, JComboBox combo) {
        idPais.add("");
        combo.addItem("- Elija -");
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_pais, nombre_pais from far_paises where activo = 'A' order by nombre_pais");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                idPais.add(rs.getString(1));
                combo.addItem(rs.getString(2));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The identity document types of foreign suppliers, after textoInicial. */
    public void loadTiposDocumentos(Connection conn, JComboBox combo, String textoInicial) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_tipo_doc_extranjero, nombre_tipo_doc_extranjero from far_tipos_documentos_extranjeros order by nombre_tipo_doc_extranjero");
    }

    /** The taxpayer types, after textoInicial. */
    public void loadTipoContribuyente(Connection conn, JComboBox combo, String textoInicial) {
        combo.addItem(new beanTipoContribuyente("", textoInicial));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_tipo_contribuyente, nombre_tipo_contribuyente from far_tipos_contribuyentes order by nombre_tipo_contribuyente");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                combo.addItem(new beanTipoContribuyente(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The active kinds of workshop service, after textoInicial; the one with id idTipoServicio (when not "") is chosen. */
    public void loadtipoServicios(Connection conn, JComboBox combo, String textoInicial, String idTipoServicio) {
        llenarComboCatalogo(conn, combo, textoInicial, "select id_tipo_servicio, nombre from far_ordenes_trabajo_tipo_servicios where id_tipo_servicio > 0 and activo = 'A' order by id_tipo_servicio");
        if (!idTipoServicio.equals("")) {
            combo.setSelectedItem(new beansGenericoString(idTipoServicio, ""));
        }
    }

    /** The active kinds of workshop service, by id (a work order keeps the position chosen), after textoInicial. */
    public void loadtipoServiciosOrdenTaller(Connection conn, JComboBox combo, String textoInicial) {
        loadtipoServicios(conn, combo, textoInicial, "");
    }

    // ---- users, mail and settings

    /** True when usuario and contrasena name an active user. */
    public boolean VerificarUsuario(Connection conn, JTextField usuario, JPasswordField contrasena) {
        try {
            return leerValorCatalogo(conn, "select id_usuario from far_usuarios where id_usuario = ? and contrasena = ? and activo = 'A'",
                    usuario.getText(), new String(contrasena.getPassword())) != null;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /** The id of the active user whose password is typed in contrasena, or "" when none. */
    public String buscarUsuarioPorContrasena(Connection conn, JPasswordField contrasena) {
        try {
            String id = leerValorCatalogo(conn, "select id_usuario from far_usuarios where contrasena = ? and activo = 'A'", new String(contrasena.getPassword()));
            return id == null ? "" : id;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    /** The name of the user, or "" when no user has that id. */
    public String loadDatosUsuario(Connection conn, String idUsuario) {
        try {
            String nombre = leerValorCatalogo(conn, "select nombre_usuario from far_usuarios where id_usuario = ?", idUsuario);
            return nombre == null ? "" : nombre;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return "";
        }
    }

    /** True when the user has a document correlative assigned (far_usuarios_por_documentos_correlativos). */
    public static boolean loadValidarUsuarioDocumento(Connection conn, String idUsuario) {
        try {
            return Integer.parseInt(leerValorCatalogo(conn, "select count(*) from far_usuarios_por_documentos_correlativos where id_usuario = ?", idUsuario)) > 0;
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /**
     * For a password reset: {the user's e-mail, a new random password of 32 characters}. Throws
     * when the user does not exist.
     */
    public String[] obtenerCorreoUsuario(Connection conn, String idUsuario) throws Exception {
        String correo = leerValorCatalogo(conn, "select ifnull(email, '') from far_usuarios where id_usuario = ? and activo = 'A'", idUsuario);
        if (correo == null) {
            throw new Exception("El usuario " + idUsuario + " no existe.");
        }
        return new String[]{correo, UUID.randomUUID().toString().replace("-", "")};
    }

    /** Sets the user's password. */
    public void udpateContrasenaUsuario(Connection conn, String idUsuario, String contrasena) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement("update far_usuarios set contrasena = ? where id_usuario = ?");
        stmt.setString(1, contrasena);
        stmt.setString(2, idUsuario);
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * The mail server settings (far_smtp_config, row 1): smtp, puerto, correo, contrasena, ssl and
     * ttls ("Si"/"No") and almacenar (1 keeps a copy of what is sent in the Sent folder).
     */
    public Map loadStmp(Connection conn) {
        Map<String, Object> config = new HashMap<String, Object>();
        try {
            PreparedStatement stmt = conn.prepareStatement("select smtp, puerto, correo, contrasena, p_ssl, p_ttls, almacenar from far_smtp_config where id = 1");
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                config.put("smtp", rs.getString("smtp"));
                config.put("puerto", rs.getString("puerto"));
                config.put("correo", rs.getString("correo"));
                config.put("contrasena", rs.getString("contrasena"));
                config.put("ssl", rs.getString("p_ssl"));
                config.put("ttls", rs.getString("p_ttls"));
                config.put("almacenar", rs.getInt("almacenar"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
        return config;
    }

    /**
     * The addresses that get the automatic reports of kind idTipoReporte ("CC": cash closing), each
     * with its reports' design names joined by commas (read through FrameMain.conn).
     */
    public static ArrayList<correosBean> loadCorreosAutomaticos(String idTipoReporte) {
        ArrayList<correosBean> correos = new ArrayList<correosBean>();
        try {
            PreparedStatement stmt = FrameMain.conn.prepareStatement("select c.direccion, group_concat(r.nombre_jasper order by r.id_reporte) as reportes "
                    + "from far_correos c, far_correos_reportes_automaticos cr, far_reportes_automaticos r "
                    + "where c.id_correo = cr.id_correo and cr.id_reporte = r.id_reporte and r.tipo = ? group by c.id_correo, c.direccion");
            stmt.setString(1, idTipoReporte);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                correosBean bean = new correosBean();
                bean.setEmail(rs.getString("direccion"));
                bean.setNombreReporte(rs.getString("reportes"));
                bean.setNombreJrxml(rs.getString("reportes"));
                correos.add(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
        return correos;
    }

    /**
     * Fills beanConfig with the web portal's settings (xportal_configuraciones): its database
     * ("host/database" in ipConexion, user, password), the FTP server and the banners folder.
     */
    public void cargarConfiguracionesPortal(Connection conn, Portal.beanConfiguraciones beanConfig) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select * from xportal_configuraciones");
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                beanConfig.setNombreBase(rs.getString("nombre_base_datos"));
                beanConfig.setUsuarioBase(rs.getString("usuario"));
                beanConfig.setPassBaseDatos(rs.getString("password"));
                beanConfig.setIpConexion(rs.getString("host_base_datos") + "/" + rs.getString("nombre_base_datos"));
                beanConfig.setUrlFtp(rs.getString("url_ftp"));
                beanConfig.setUsuarioFtp(rs.getString("usuario_ftp"));
                beanConfig.setPassFtp(rs.getString("pass_ftp"));
                beanConfig.setFolderBanners(rs.getString("folder_banners"));
                beanConfig.setIdPLantilla(rs.getInt("id_plantilla"));
                beanConfig.setSubirImagenesFisicas(rs.getBoolean("subir_imagenes_fisicas"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Which catalogues the branch hands on to the other branches and to the web portal
     * (far_sucursales_sincronizacion): "Si"/"No" per catalogue, descuentos as a flag; all off when
     * the branch has no row.
     */
    public beansSincronizacionCatalogos obtenerCatalogosSincronizados(Connection conn, String idSucursal) {
        beansSincronizacionCatalogos bean = new beansSincronizacionCatalogos();
        String[] valores = new String[18];
        java.util.Arrays.fill(valores, "No");
        boolean descuentos = false;
        try {
            PreparedStatement stmt = conn.prepareStatement("select productos, clientes, tipos_clientes, bancos, familias, gastos, ingresos, productos_combos, "
                    + "proveedores, unidades_medida, unidades_medida_equivalencias, usuarios, portal_productos, portal_clientes, portal_tipos_clientes, "
                    + "portal_familias, marcas, portal_marcas, descuentos from far_sucursales_sincronizacion where id_sucursal = ?");
            stmt.setString(1, idSucursal);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                for (int i = 0; i < valores.length; i++) {
                    valores[i] = rs.getString(i + 1);
                }
                descuentos = rs.getString("descuentos").equals("Si");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
        bean.setProductos(valores[0]);
        bean.setClientes(valores[1]);
        bean.setTiposClientes(valores[2]);
        bean.setBancos(valores[3]);
        bean.setFamilias(valores[4]);
        bean.setGastos(valores[5]);
        bean.setIngresos(valores[6]);
        bean.setProductosCombos(valores[7]);
        bean.setProveedores(valores[8]);
        bean.setUnidadesMedida(valores[9]);
        bean.setUnidadesMedidaEquivalencias(valores[10]);
        bean.setUsuarios(valores[11]);
        bean.setPortalProductos(valores[12]);
        bean.setPortalClientes(valores[13]);
        bean.setPortalTiposClientes(valores[14]);
        bean.setPortalFamilias(valores[15]);
        bean.setMarcas(valores[16]);
        bean.setPortalMarcas(valores[17]);
        bean.setDescuentos(descuentos);
        return bean;
    }



    // ---- group C: transactions, writes and the database checks


}
