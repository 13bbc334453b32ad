/*
 * Fills Swing combo boxes with selectable items. Most loaders add a placeholder item with an empty
 * id and a caller-supplied label, run one SQL query, and append one bean per row in result order,
 * holding the row's id and display name. Some methods use the static FrameMain.conn and others use
 * a Connection the caller passes. A few lists are built from constants with no query. Only
 * getCentrosCostos, getUnidadesMedida, getUnidadesMedidaVenta and getEstadosCreditos clear the
 * combo first; the rest append, so calling them twice on the same combo repeats every entry,
 * placeholder included.
 */
package Tools;

import Beans.beanFarProductoConversiones;
import Beans.beanPuertoDestino;
import Beans.beanPuertoEmbarque;
import Beans.beansEstadosProduccion;
import Beans.beansGenericoString;
import Beans.beansProductosCategoriasBien;
import Beans.beansProductosReferenciaLibros;
import Beans.beansTipoProveedores;

import Beans.beansGenerico;
import EllaVex.beansProductosFamilias;

import Farmacias.FrameMain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;

public class Combos {

    /**
     * Loads product families through FrameMain.conn. When mostrarSoloActivos is true, only rows
     * with ACTIVO 'A', a non-null id_grupo and es_gasto 'No' qualify; when false, the whole table
     * is read with no WHERE clause. The placeholder is added before the query, so it stays at
     * index 0 even if the query fails. The try-with-resources closes the result set and statement
     * whether or not the loop completes.
     */
    public static void getProductosFamilias(JComboBox combo, boolean mostrarSoloActivos, String valorPorDefecto) {
        String sql
                = "SELECT * FROM far_productos_familias "
                + (mostrarSoloActivos ? "WHERE ACTIVO = 'A' and id_grupo is not null and es_gasto = 'No' " : "");

        beansProductosFamilias bean = new beansProductosFamilias();
        bean.setIdProductoFamilia("");
        bean.setNombreProductoFamilia(valorPorDefecto);
        combo.addItem(bean);

        try (Statement stmt = FrameMain.conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                // A new bean is made per row because JComboBox stores object references; reusing
                // one bean would make every entry show the last row.
                bean = new beansProductosFamilias();
                bean.setIdProductoFamilia(rs.getString("id_producto_familia"));
                bean.setNombreProductoFamilia(rs.getString("nombre_producto_familia"));
                combo.addItem(bean);
            }
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Same family list as getProductosFamilias, but its active filter has no es_gasto condition,
     * so families with es_gasto 'Yes' or any other value also appear. With mostrarSoloActivos
     * false, the two methods select the same rows, and this one reads only the two columns it
     * needs.
     */
    public static void getFamiliasProductos_y_Gastos(JComboBox combo, boolean mostrarSoloActivos, String valorPorDefecto) {
        String sql
                = "SELECT id_producto_familia, nombre_producto_familia FROM far_productos_familias "
                + (mostrarSoloActivos ? "WHERE ACTIVO = 'A' and id_grupo is not null " : "");

        beansProductosFamilias bean = new beansProductosFamilias();
        bean.setIdProductoFamilia("");
        bean.setNombreProductoFamilia(valorPorDefecto);
        combo.addItem(bean);

        try {
            Statement stmt = FrameMain.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansProductosFamilias();
                bean.setIdProductoFamilia(rs.getString("id_producto_familia"));
                bean.setNombreProductoFamilia(rs.getString("nombre_producto_familia"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Loads product types from FrameMain.conn, optionally only ACTIVO 'A'. The mixed-case column
     * labels still resolve because JDBC getter column names are case-insensitive.
     */
    public static void getProductosTips(JComboBox combo, boolean mostrarSoloActivos, String valorPorDefecto) {
        String sql
                = "SELECT * FROM  far_productos_tipos "
                + (mostrarSoloActivos ? "WHERE ACTIVO = 'A' " : "");

        beansGenerico bean = new beansGenerico();
        bean.setId("");
        bean.setNombre(valorPorDefecto);
        combo.addItem(bean);

        try {

            Statement stmt = FrameMain.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansGenerico();
                bean.setId(rs.getString("id_TIPO_PRODucTO"));
                bean.setNombre(rs.getString("nombre_TIPO_PRODUCTO"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Loads client types from FrameMain.conn into generic id/name beans. With mostrarSoloActivos
     * true, only rows with ACTIVO 'A' are read.
     */
    public static void getClientesTipos(JComboBox combo, boolean mostrarSoloActivos, String valorPorDefecto) {
        String sql
                = "SELECT * FROM far_clientes_tipos "
                + (mostrarSoloActivos ? "WHERE ACTIVO = 'A' " : "");

        beansGenerico bean = new beansGenerico();
        bean.setId("");
        bean.setNombre(valorPorDefecto);
        combo.addItem(bean);

        try {
            Statement stmt = FrameMain.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansGenerico();
                bean.setId(rs.getString("ID_TIPO_CLIENTE"));
                bean.setNombre(rs.getString("nombre_TIPO_CLIENTE"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Loads active provider types through the passed connection. There is no flag, and the query
     * has no ORDER BY. Columns are read by position, so 1 is the id and 2 the name, matching the
     * SELECT order. Unlike most loaders here, query errors go to getMensajeError with only the
     * exception message.
     */
    public static void getTiposProveedores(Connection conn, JComboBox<beansTipoProveedores> idTipoProveedor, String textoInicial) {
        String sql = "select id_tipo_proveedor, nombre_tipo_proveedor from far_proveedores_tipos where activo = 'A'";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Added before the try, so the placeholder is present even if prepareStatement throws.
        idTipoProveedor.addItem(new beansTipoProveedores("", textoInicial));
        try {
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                idTipoProveedor.addItem(new beansTipoProveedores(rs.getString(1), rs.getString(2)));
            }
        } catch (Exception e) {
            FrameMain.Ap.getMensajeError(e.getMessage());
        } finally {
            // Each close has its own try, so a failure closing the statement still lets the result
            // set close. Closing the statement first also closes its result set under JDBC, and
            // closing an already closed result set does nothing.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    FrameMain.Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    FrameMain.Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
    }

    /**
     * Loads countries through FrameMain.conn. With mostrarSoloActivos true, only rows with ACTIVO
     * 'A' are read.
     */
    public static void getPaises(JComboBox combo, boolean mostrarSoloActivos, String valorPorDefecto) {
        String sql
                = "SELECT * FROM  far_paises "
                + (mostrarSoloActivos ? "WHERE ACTIVO = 'A' " : "");

        beansGenerico bean = new beansGenerico();
        bean.setId("");
        bean.setNombre(valorPorDefecto);
        combo.addItem(bean);
        try {
            Statement stmt = FrameMain.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansGenerico();
                bean.setId(rs.getString("ID_PAIS"));
                bean.setNombre(rs.getString("NOMBRE_PAIS"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Builds a fixed status list with no query; mostrarSoloActivos is not read. The ids "A" and
     * "I" are the same codes the queries in this class compare ACTIVO against, so the selected id
     * can be stored or filtered on directly.
     */
    public static void getEstados(JComboBox combo, boolean mostrarSoloActivos, String valorPorDefecto) {
        beansGenerico bean = new beansGenerico();
        bean.setId("");
        bean.setNombre(valorPorDefecto);
        combo.addItem(bean);

        bean = new beansGenerico();
        bean.setId("A");
        bean.setNombre("Activo");
        combo.addItem(bean);

        bean = new beansGenerico();
        bean.setId("I");
        bean.setNombre("Inactivo");
        combo.addItem(bean);
    }

    /**
     * Fixed taxpayer options with no query, and the flag is unused. The ids are "Si", "No" and
     * "Gb", with "Gb" shown as "Gobierno", so callers comparing ids must use these exact codes,
     * not the display names.
     */
    public static void getClienteTipoContribuyente(JComboBox combo, boolean mostrarSoloActivos, String valorPorDefecto) {
        beansGenerico bean = new beansGenerico();
        bean.setId("");
        bean.setNombre(valorPorDefecto);
        combo.addItem(bean);

        bean = new beansGenerico();
        bean.setId("Si");
        bean.setNombre("Si");
        combo.addItem(bean);

        bean = new beansGenerico();
        bean.setId("No");
        bean.setNombre("No");
        combo.addItem(bean);

        bean = new beansGenerico();
        bean.setId("Gb");
        bean.setNombre("Gobierno");
        combo.addItem(bean);

    }

    /**
     * Loads every production state through the passed connection. There is no active filter and no
     * ordering. The placeholder uses the two-argument constructor, while each row bean is built
     * empty and filled through setters.
     */
    public static void getEstadosProduccion(Connection conn, JComboBox<beansEstadosProduccion> combo, String valorPorDefecto) {
        String sql
                = "SELECT * FROM pro_estados_produccion";
        beansEstadosProduccion bean = new beansEstadosProduccion("", valorPorDefecto);
        combo.addItem(bean);
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansEstadosProduccion();
                bean.setId(rs.getString("id_estado_produccion"));
                bean.setNombre(rs.getString("nombre_estado_produccion"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Loads every port of embarkation from far_puerto_embarque in database order. Row beans start
     * as ("", "") and then get ID_EMBARQUE and NOMBRE_EMBARQUE through setters.
     */
    public static void getPuertoEmbarque(Connection conn, JComboBox<beanPuertoEmbarque> combo, String valorPorDefecto) {
        String sql
                = "SELECT * FROM far_puerto_embarque";
        beanPuertoEmbarque bean = new beanPuertoEmbarque("", valorPorDefecto);
        combo.addItem(bean);
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beanPuertoEmbarque("", "");
                bean.setIdPuertoEmbarque(rs.getString("ID_EMBARQUE"));
                bean.setNombrePuertoEmbarque(rs.getString("NOMBRE_EMBARQUE"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Same pattern as getPuertoEmbarque, reading ID_DESTINO and NOMBRE_DESTINO from
     * far_puerto_destino.
     */
    public static void getPuertoDestino(Connection conn, JComboBox<beanPuertoDestino> combo, String valorPorDefecto) {
        String sql
                = "SELECT * FROM far_puerto_destino";
        beanPuertoDestino bean = new beanPuertoDestino("", valorPorDefecto);
        combo.addItem(bean);
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beanPuertoDestino("", "");
                bean.setIdPuertoDestino(rs.getString("ID_DESTINO"));
                bean.setNombrePuertoDestino(rs.getString("NOMBRE_DESTINO"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Rebuilds the list of active cost centers, ordered by name. It clears the combo first, so
     * calling it again for another bodega replaces the items instead of adding to them. A null
     * bodega throws NullPointerException on equals after the combo has been cleared, leaving it
     * empty.
     */
    public static void getCentrosCostos(Connection conn, String bodega, JComboBox combo, String valorPorDefecto) {
        combo.removeAllItems();
        // Treats both "" and "0" as no bodega chosen. For example, "5" gives true and "0" gives
        // false.
        boolean usarBodega = !bodega.equals("") && !bodega.equals("0");
        // Sucursal 0 is always in the IN list, so shared centers appear for every branch. With
        // bodega "5", the clause becomes in(0 , ? ) with "5" bound, returning centers of sucursals
        // 0 and 5. With bodega "0", FrameMain.IdSucursal is written into the SQL text in place of
        // the parameter.
        String sql = "select * from aco_centros_costo "
                + "where ACTIVO='A' and ID_SUCURSAL in(0 "
                + (usarBodega ? ", ?" : ", "
                + FrameMain.IdSucursal) + " ) "
                + "order by NOMBRE_CENTRO_COSTO";

        beansGenericoString bean = new beansGenericoString("", valorPorDefecto);
        combo.addItem(bean);
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // The parameter marker exists only when usarBodega is true, so index 1 is bound only
            // then; binding it otherwise would fail.
            if (usarBodega) {
                stmt.setString(1, bodega);
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                bean = new beansGenericoString();
                bean.setId(rs.getString("ID_CENTRO_COSTO"));
                bean.setNombre(rs.getString("NOMBRE_CENTRO_COSTO"));
                combo.addItem(bean);
            }
            rs.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage("Error al cargar centros de costos:\n" + e.toString(), 1, "");
        }
    }

    /**
     * Loads active security profiles through the passed connection, sorted by profile name. Error
     * text is prefixed with "Error al cargar perfiles:" before being passed to GetMessage.
     */
    public static void getPerfilesSeguridad(Connection conn, JComboBox combo, String valorPorDefecto) {
        String sql = "select * from far_usuarios_perfiles where activo = 'A' order by nombre_perfil_usuario ";

        beansGenericoString bean = new beansGenericoString("", valorPorDefecto);
        combo.addItem(bean);
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansGenericoString();
                bean.setId(rs.getString("id_perfil_usuario"));
                bean.setNombre(rs.getString("nombre_perfil_usuario"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage("Error al cargar perfiles:\n" + e.toString(), 1, "");
        }

    }

    /**
     * Fixed budget interval list with no query and no clearing. valorPredeterminado is not read;
     * the placeholder label is always "- Elija -". The ids are D, S, M and A.
     */
    public static void getPrespuestosTiposIntervalos(JComboBox<beansGenericoString> idTipoIntervalo, String valorPredeterminado) {
        idTipoIntervalo.addItem(new beansGenericoString("", "- Elija -"));
        idTipoIntervalo.addItem(new beansGenericoString("D", "Diarios"));
        idTipoIntervalo.addItem(new beansGenericoString("S", "Semanales"));
        idTipoIntervalo.addItem(new beansGenericoString("M", "Mensuales"));
        idTipoIntervalo.addItem(new beansGenericoString("A", "Anuales"));
    }

    /**
     * Reads the same table as getTiposProveedores but sorts by NOMBRE_TIPO_PROVEEDOR, reads
     * columns by name, and fills beansGenericoString items instead of beansTipoProveedores.
     */
    public static void getProveedoresTipos(Connection conn, JComboBox combo, String valorPorDefecto) {
        String sql = "select * from far_proveedores_tipos where ACTIVO='A' order by NOMBRE_TIPO_PROVEEDOR";

        beansGenericoString bean = new beansGenericoString("", valorPorDefecto);
        combo.addItem(bean);
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansGenericoString();
                bean.setId(rs.getString("ID_TIPO_PROVEEDOR"));
                bean.setNombre(rs.getString("NOMBRE_TIPO_PROVEEDOR"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Loads active asset categories sorted by name. Each bean also carries CODIGO_F983, and the
     * placeholder gets an empty code, so it holds the same three fields as the rows.
     */
    public static void getProductosCategoriaBien(Connection conn, JComboBox<beansProductosCategoriasBien> combo, String valorPorDefecto) {
        String sql = "select * from far_f983_categorias_bienes where ACTIVO='A' order by NOMBRE_CATEGORIA_BIEN";

        beansProductosCategoriasBien bean = new beansProductosCategoriasBien();
        bean.setId("");
        bean.setNombre(valorPorDefecto);
        bean.setCodigoF983("");
        combo.addItem(bean);

        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansProductosCategoriasBien();
                bean.setId(rs.getString("ID_CATEGORIA_BIEN"));
                bean.setNombre(rs.getString("NOMBRE_CATEGORIA_BIEN"));
                bean.setCodigoF983(rs.getString("CODIGO_F983"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Same three-field pattern as getProductosCategoriaBien, applied to the active rows of
     * far_f983_referencias_libros.
     */
    public static void getProductosReferenciaLibros(Connection conn, JComboBox<beansProductosReferenciaLibros> combo, String valorPorDefecto) {
        String sql = "select * from far_f983_referencias_libros where ACTIVO='A' order by NOMBRE_REFERENCIA_LIBRO";

        beansProductosReferenciaLibros bean = new beansProductosReferenciaLibros();
        bean.setId("");
        bean.setNombre(valorPorDefecto);
        bean.setCodigoF983("");
        combo.addItem(bean);

        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansProductosReferenciaLibros();
                bean.setId(rs.getString("ID_REFERENCIA_LIBRO"));
                bean.setNombre(rs.getString("NOMBRE_REFERENCIA_LIBRO"));
                bean.setCodigoF983(rs.getString("CODIGO_F983"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Loads active brands sorted by name through the passed connection. Errors are prefixed with
     * "Error al cargar marcas:".
     */
    public static void getMarcas(Connection conn, JComboBox combo, String valorPorDefecto) {
        String sql = "select * from far_marcas where ACTIVO='A' ORDER BY NOMBRE_MARCA ";

        beansGenericoString bean = new beansGenericoString("", valorPorDefecto);
        combo.addItem(bean);

        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansGenericoString();
                bean.setId(rs.getString("ID_MARCA"));
                bean.setNombre(rs.getString("NOMBRE_MARCA"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage("Error al cargar marcas:\n" + e.toString(), 1, "");
        }

    }

    /**
     * Loads every payment-method classification. The SQL aliases the columns to id and nombre, so
     * the row reads stay short. The placeholder is added inside the try, before the query.
     * SQLException is only printed to standard output, not shown through FrameMain.Ap.
     */
    public static void loadGarneLioClasificacion(Connection conn, JComboBox<beansGenericoString> IdFormaPagoClasificacion, String etiquetaPredeterminada) {
        PreparedStatement stmt = null;
        try {
            IdFormaPagoClasificacion.addItem(new beansGenericoString("", etiquetaPredeterminada));
            String sql = "SELECT ID_FORMA_PAGO_CLASIFICACION as id, NOMBRE_FORMA_PAGO_CLASIFICACION as nombre from far_formas_pago_clasificacion";
            stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                IdFormaPagoClasificacion.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
        } catch (SQLException e) {
            System.out.println(e);
        } finally {
            // The finally block closes the statement even when the loop throws; under JDBC, that
            // also closes its result set.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    System.out.println(e);
                }
            }
        }
    }

    /**
     * Loads active bank accounts, shown by DESCRIPCION, with ID_CUENTA_BANCARIA as the id. A
     * failing query is reported through GetMessage.
     */
    public static void loadAcoCuentasBancarias(Connection conn, JComboBox<beansGenericoString> IdCuentaBancaria, String etiquetaPredeterminada) {
        try {
            IdCuentaBancaria.addItem(new beansGenericoString("", etiquetaPredeterminada));
            String sql = "SELECT ID_CUENTA_BANCARIA as id,DESCRIPCION as nombre from aco_cuentas_bancarias where activo = 'A'";
            PreparedStatement stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                IdCuentaBancaria.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Loads every bank transaction type with no active filter. Like loadGarneLioClasificacion,
     * errors are only printed to standard output.
     */
    public static void loadAcoTransaccionesBancarias(Connection conn, JComboBox<beansGenericoString> IdTransaccionBancaria, String etiquetaPredeterminada) {
        try {
            IdTransaccionBancaria.addItem(new beansGenericoString("", etiquetaPredeterminada));
            String sql = "SELECT ID_TRANSACCION_BANCARIA as id, NOMBRE_TRANSACCION_BANCARIA as nombre from aco_transacciones_bancarias";
            PreparedStatement stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                IdTransaccionBancaria.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Reloads units of measure, clearing the combo first. The active filter tests ESTADO = 'A',
     * not ACTIVO like the other tables here.
     */
    public static void getUnidadesMedida(Connection conn, JComboBox combo, boolean mostrarSoloActivos, String valorPorDefecto) {
        String sql
                = "SELECT * FROM  pro_unidades_medidas "
                + (mostrarSoloActivos ? "WHERE ESTADO = 'A' " : "");
        combo.removeAllItems();
        beansGenerico bean = new beansGenerico();
        bean.setId("");
        bean.setNombre(valorPorDefecto);
        combo.addItem(bean);

        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                bean = new beansGenerico();
                bean.setId(rs.getString("ID_UNIDAD_MEDIDA"));
                bean.setNombre(rs.getString("NOMBRE_UNIDAD_MEDIDA"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Fills a combo with the sale units of one product. First comes a synthetic entry for the
     * product's base sale unit, then each conversion the refreshed list holds. No placeholder item
     * is added.
     */
    public static void getUnidadesMedidaVenta(Connection conn, JComboBox combo, String idProducto) {
        try {
            beanFarProductoConversiones listaConveriones = new beanFarProductoConversiones();
            listaConveriones.setIdProducto(idProducto);
            // removeAllItems runs before refresh. If refresh throws SQLException, the combo is left
            // empty rather than holding another product's units.
            combo.removeAllItems();
            listaConveriones.refresh(conn);
            // The synthetic entry has factor 1 and no extra sale percentage, so choosing it sells
            // at the base unit. Its idProductoConversion of -1 sets it apart from conversion rows.
            beanFarProductoConversiones.Conversion bean = listaConveriones.createConversion();

            bean.idUnidadMedida = listaConveriones.getIdUnidadMedidaVenta();
            bean.nombreUnidadMedida = listaConveriones.getNombreUnidadMedidaVenta();
            bean.valorConversion = 1;
            bean.abreviatura = listaConveriones.getAbreviaturaUnidadMedidaVenta();
            bean.porcentajeExtraVenta = 0;
            bean.idProductoConversion = -1;

            combo.addItem(bean);
            // remove(bean) drops an equal element from the conversion list if one is present, so
            // the loop below does not add the base unit a second time.
            listaConveriones.getListaConversiones().remove(bean);

            for (beanFarProductoConversiones.Conversion c : listaConveriones.getListaConversiones()) {
                // Each conversion id is printed to standard output as it is added.
                System.out.println(c.idProductoConversion);
                combo.addItem(c);
            }

            // Explicitly selects the base sale unit, so the combo opens on a conversion factor of
            // 1.
            combo.setSelectedItem(bean);

        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Unlike the other loaders, this is an instance method, so callers need a Combos object. It
     * clears the combo and adds a fixed credit-state list: S Cancelada, N Pendiente, I Incobrable,
     * behind the placeholder "- Seleccione -".
     */
    public void getEstadosCreditos(JComboBox<beansGenericoString> cmbEstado) {
        cmbEstado.removeAllItems();
        cmbEstado.addItem(new beansGenericoString("", "- Seleccione -"));
        cmbEstado.addItem(new beansGenericoString("S", "Cancelada"));
        cmbEstado.addItem(new beansGenericoString("N", "Pendiente"));
        cmbEstado.addItem(new beansGenericoString("I", "Incobrable"));
    }
}
