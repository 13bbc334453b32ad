/*
 * Every builder follows one path. emisor reads the configuration row, the document's header and
 * lines are read, numeroDocumento reuses or creates the generation code and control number, and
 * guardarDTE upserts the JSON with ESTADO 'GENERADO'. Seals are written back by
 * actualizarSelloRecibido and its annulment counterpart, which mark the row PROCESADO, while
 * sending to the authority and to contacts is passed to SVFE. The contact methods copy rows
 * between the database and ArrayLists of beansDTE that the screens edit. Builders and queries
 * print their SQL errors and return false, "" or null, so those results cover both "not there" and
 * "failed".
 */
package Tools;

import Beans.beansDTE;
import Beans.beansGenericoString;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import sv.com.wingssystems.svfe.SVFE;

/**
 * The electronic invoice (DTE) of the documents: builds the JSON of a sale (tipos 01, 03, 05), of a
 * purchase from an excluded subject (tipo 14), of a withholding voucher (tipo 07) and of their annulments, keeps it in the
 * document's DTE table for SVFE to sign and send, and answers the screens' questions about seals.
 * The kind of document ("1" operations, "2" office expenses, "3" withholding vouchers) names the
 * DTE table; the issuer's data and the authority's addresses are the row 1 of
 * far_empresas_dte_config.
 */
public class DTETools {

    /**
     * Classpath locations of the icons the screens show for the DTE actions.
     */
    public static final String DTE = "/Tools/Imagenes/dte.png";
    public static final String REENVIO_DTE = "/Tools/Imagenes/reenvio_dte.png";
    public static final String ERRORES_DTE = "/Tools/Imagenes/errores_dte.png";
    public static final String REENVIAR_DTE_CLIENTE = "/Tools/Imagenes/reenviar_dte_cliente.png";
    public static final String REGENERAR_DTE = "/Tools/Imagenes/regenerar_dte.png";
    public static final String APLICA_DTE = "/Tools/Imagenes/aplica_dte.png";

    /** The DTE configuration (far_empresas_dte_config), the WhatsApp and the mail servers (far_smtp_config). */
    public static final int CONFIG_DTE = 1, CONFIG_WP = 2, CONFIG_MAIL = 1;

    /**
     * One shared mapper creates every node and parses the kept JSON for annulments. Nothing here
     * reconfigures it.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The instance methods keep no state, so any instance behaves like any other; the static
     * wrappers create a new one for each call.
     */
    public DTETools() {
    }

    /** The DTE table of a kind of document. */
    static String tabla(String tipo) {
        // "3" gives the withholding voucher table and "2" the office expenses table. Any other
        // value, null included, gives far_operaciones_dte. The annulment tables are these names
        // plus "_anulaciones".
        if ("3".equals(tipo)) {
            return "far_comprobantes_retencion_dte";
        }
        return "2".equals(tipo) ? "far_operaciones_dte_gastos_oficina" : "far_operaciones_dte";
    }

    /** The statement of sql with the values bound in order. */
    private static PreparedStatement preparar(Connection conn, String sql, Object... valores) throws SQLException {
        // The statement is returned open. Every caller here opens it in a try-with-resources,
        // which closes it.
        PreparedStatement st = conn.prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) {
            // JDBC parameters start at 1, so value i goes to placeholder i + 1.
            st.setObject(i + 1, valores[i]);
        }
        return st;
    }

    private static boolean existe(Connection conn, String sql, Object... valores) {
        try (PreparedStatement st = preparar(conn, sql, valores); ResultSet rs = st.executeQuery()) {
            // True as soon as one row matches; the row's content is not read.
            return rs.next();
        } catch (SQLException e) {
            e.printStackTrace();
            // An SQL error reads the same as "no row", so callers cannot tell the two apart.
            return false;
        }
    }

    private static boolean actualizar(Connection conn, String sql, Object... valores) {
        try (PreparedStatement st = preparar(conn, sql, valores)) {
            // True when at least one row was inserted, changed or deleted. An UPDATE whose id
            // matches nothing gives false, just as an error does.
            return st.executeUpdate() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------- seals and states

    public static boolean existeOperacionDTE(Connection conn, String idOperacion, String tipo) {
        // Any DTE row counts, whatever its state or seal.
        return existe(conn, "SELECT 1 FROM " + tabla(tipo) + " WHERE ID_OPERACION = ?", idOperacion);
    }

    public boolean tieneSelloOperacion(Connection conn, String idOperacion, String tipo) {
        // A null seal and an empty seal both count as "not sealed".
        return existe(conn, "SELECT 1 FROM " + tabla(tipo)
                + " WHERE ID_OPERACION = ? AND IFNULL(SELLO_RECIBIDO, '') <> ''", idOperacion);
    }

    public static boolean tieneSelloRecibidoOperacion(Connection conn, String idOperacion) {
        // The same check on far_operaciones_dte (kind "1").
        return new DTETools().tieneSelloOperacion(conn, idOperacion, "1");
    }

    public static boolean tieneSelloRecibidoSolraLia(Connection conn, String idComprobante) {
        // The same check on the withholding voucher table (kind "3").
        return new DTETools().tieneSelloOperacion(conn, idComprobante, "3");
    }

    /** True while an active document of that cash closing has a DTE without a received seal. */
    public static boolean tieneSelloRecibidoOperacionesCierre(Connection conn, String idCierre) {
        // The inner join only looks at operations that have a DTE row. An active operation of the
        // closing with no DTE row at all does not make this true.
        return existe(conn, "SELECT 1 FROM far_operaciones o JOIN far_operaciones_dte d ON d.ID_OPERACION = o.ID_OPERACION"
                + " WHERE o.ID_CIERRE_CAJA = ? AND o.ESTADO = 'A' AND IFNULL(d.SELLO_RECIBIDO, '') = ''", idCierre);
    }

    /** Whether another document already holds that received seal. */
    public boolean existeSelloRecibido(Connection conn, String tipo, String sello) {
        // The seal is compared exactly, and a row of the same document holding that seal also
        // counts.
        return existe(conn, "SELECT 1 FROM " + tabla(tipo) + " WHERE SELLO_RECIBIDO = ?", sello);
    }

    public boolean actualizarSelloRecibido(Connection conn, String idOperacion, String tipo, String sello) {
        // Writing the seal also moves the row to PROCESADO. False when no DTE row exists for the
        // id.
        return actualizar(conn, "UPDATE " + tabla(tipo) + " SET SELLO_RECIBIDO = ?, ESTADO = 'PROCESADO' WHERE ID_OPERACION = ?",
                sello, idOperacion);
    }

    public boolean actualizarSelloRecibidoAnulacion(Connection conn, String idOperacion, String tipo, String sello) {
        // Same as actualizarSelloRecibido, on the annulment table of the kind.
        return actualizar(conn, "UPDATE " + tabla(tipo) + "_anulaciones SET SELLO_RECIBIDO = ?, ESTADO = 'PROCESADO'"
                + " WHERE ID_OPERACION = ?", sello, idOperacion);
    }

    /** Whether an annulment of the document was generated. */
    public boolean existePeticionAnulacion(Connection conn, String idOperacion, String tipo) {
        // A row counts whether or not the annulment was sealed.
        return existe(conn, "SELECT 1 FROM " + tabla(tipo) + "_anulaciones WHERE ID_OPERACION = ?", idOperacion);
    }

    public boolean tieneSelloAnulacionOperacion(Connection conn, String idOperacion, String tipo) {
        return existe(conn, "SELECT 1 FROM " + tabla(tipo) + "_anulaciones"
                + " WHERE ID_OPERACION = ? AND IFNULL(SELLO_RECIBIDO, '') <> ''", idOperacion);
    }

    public boolean existeCierreCaja(Connection conn, String idCierre) {
        // True when the closing has a row in far_cierres_caja_aperturas.
        return existe(conn, "SELECT 1 FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = ?", idCierre);
    }

    /** The address of the tax authority's public site, where a document is queried without a token. */
    public static String urlConsultaPublica(Connection conn) {
        // Always reads configuration row CONFIG_DTE. A missing row or an error gives "", the same
        // as an empty column.
        try (PreparedStatement st = preparar(conn, "SELECT IFNULL(URL_CONSULTA_PUBLICA, '') FROM far_empresas_dte_config"
                + " WHERE ID_EMPRESA_DTE_CONFIG = ?", CONFIG_DTE); ResultSet rs = st.executeQuery()) {
            return rs.next() ? rs.getString(1) : "";
        } catch (SQLException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---------------------------------------------------------------- printed form

    /** What follows the column of far_tipos_dte read for the DTE kind of a type of operation (far_tipo_operaciones.TIPO_DTE). */
    private static final String DE_TIPO_OPERACION = " FROM far_tipo_operaciones t JOIN far_tipos_dte d ON d.TIPO_DTE = t.TIPO_DTE"
            + " WHERE t.ID_TIPO_OPERACION = ?";

    /** The report of the DTE kind of a type of operation. */
    public static String getDocumentoDte(Connection conn, String idTipoOperacion) {
        // "" when the type of operation does not exist, its TIPO_DTE has no row in far_tipos_dte,
        // or the query fails.
        try (PreparedStatement st = preparar(conn, "SELECT d.DOCUMENTO_DTE" + DE_TIPO_OPERACION, idTipoOperacion);
                ResultSet rs = st.executeQuery()) {
            return rs.next() ? rs.getString(1) : "";
        } catch (SQLException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The background image of that report, or null when none is kept. */
    public InputStream getBackGround(Connection conn, String idTipoOperacion) {
        // The whole image is read into memory. A null column, a missing row and an error all give
        // null.
        try (PreparedStatement st = preparar(conn, "SELECT d.FONDO" + DE_TIPO_OPERACION, idTipoOperacion); ResultSet rs = st.executeQuery()) {
            byte[] fondo = rs.next() ? rs.getBytes(1) : null;
            return fondo == null ? null : new ByteArrayInputStream(fondo);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes contenido to carpeta/nombre.extension (UTF-8); says so when mensaje. */
    public boolean generarArchivo(String contenido, String nombre, String carpeta, boolean mensaje, String extension) {
        // The folder must already exist. An existing file of that name is overwritten.
        File archivo = new File(carpeta, nombre + "." + extension);
        // UTF-8 is given explicitly, so the bytes written do not depend on the platform's default
        // encoding.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(archivo), StandardCharsets.UTF_8)) {
            w.write(contenido);
        } catch (Exception e) {
            e.printStackTrace();
            new ApplicationMessages().GetMessage("No se pudo guardar el archivo: " + e.getMessage(), 1, "");
            return false;
        }
        if (mensaje) {
            new ApplicationMessages().GetMessage("Archivo guardado en " + archivo.getAbsolutePath(), 3, "Mensaje del sistema");
        }
        return true;
    }

    // ---------------------------------------------------------------- contacts of clients and suppliers

    /** The kinds of send (far_tipos_envios_dte) as beansGenericoString. */
    public void loadTipoEnviosDTE(Connection conn, JComboBox combo) {
        // The combo is emptied first, so loading it again does not duplicate items. On an error it
        // keeps whatever was added before the failure.
        combo.removeAllItems();
        try (PreparedStatement st = conn.prepareStatement("SELECT ID_TIPO_ENVIO_DTE, NOMBRE_TIPO_ENVIO_DTE FROM far_tipos_envios_dte"
                + " WHERE ACTIVO = 'A' ORDER BY ID_TIPO_ENVIO_DTE"); ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString(1), rs.getString(2)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean clienteTieneDTE(Connection conn, String idCliente) {
        // True when the client has at least one contact of any kind of send.
        return existe(conn, "SELECT 1 FROM far_clientes_tipos_envios_dte WHERE ID_CLIENTE = ?", idCliente);
    }

    /** Stores the list as the client's contacts, in place of the ones it had. */
    public void guardarDetalleDTE(Connection conn, ArrayList<beansDTE> columns, String idCliente) {
        guardarContactos(conn, columns, idCliente, "far_clientes_tipos_envios_dte", "ID_CLIENTE");
    }

    /** Stores the list as the supplier's contacts, in place of the ones it had. */
    public void guardarDetalleDTEProveedor(Connection conn, ArrayList<beansDTE> columns, String idProveedor) {
        guardarContactos(conn, columns, idProveedor, "far_proveedores_tipos_envios_dte", "ID_PROVEEDOR");
    }

    /** Fills the list with the client's contacts, in place of what it held. */
    public void llenarDetalleDTE(Connection conn, ArrayList<beansDTE> columns, String idCliente) {
        llenarContactos(conn, columns, idCliente, "far_clientes_tipos_envios_dte", "ID_CLIENTE");
    }

    /** Fills the list with the supplier's contacts, in place of what it held. */
    public void llenarDetalleDTEProveedor(Connection conn, ArrayList<beansDTE> columns, String idProveedor) {
        llenarContactos(conn, columns, idProveedor, "far_proveedores_tipos_envios_dte", "ID_PROVEEDOR");
    }

    private static void llenarContactos(Connection conn, List<beansDTE> columns, String id, String tabla, String llave) {
        // The list is emptied even if the query then fails, so an error leaves it empty.
        columns.clear();
        // The row id column is named from llave, as ID_CLIENTE_TIPO_ENVIO_DTE for clients. The
        // join drops contacts whose ID_TIPO_ENVIO has no row in far_tipos_envios_dte, and it does
        // not filter on ACTIVO.
        try (PreparedStatement st = preparar(conn, "SELECT cl." + llave + "_TIPO_ENVIO_DTE, dt.ID_TIPO_ENVIO_DTE, dt.NOMBRE_TIPO_ENVIO_DTE,"
                + " cl.ENVIO_A, cl.NOMBRE_CONTACTO, cl.CARGO_PUESTO_LAB FROM " + tabla + " cl, far_tipos_envios_dte dt"
                + " WHERE cl.ID_TIPO_ENVIO = dt.ID_TIPO_ENVIO_DTE AND cl." + llave + " = ?", id); ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                beansDTE b = new beansDTE(rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6));
                b.setIdEnvioDte(rs.getString(1));
                columns.add(b);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The read-only table of a client's or supplier's contacts: name, position, kind of send and address. */
    public static DefaultTableModel modeloContactos(final List<beansDTE> columns) {
        // The model reads the list on every call and copies nothing, so its row count follows the
        // list. The table still has to be told when the list changes, which mostrarContactos does
        // by setting the model again.
        return new DefaultTableModel() {
            private String[] colNames = {"Nombre Contacto", "Cargo/Puesto Laboral", "Tipo Envio", "Envio a"};
            public int getColumnCount() { return colNames.length; }
            public int getRowCount() { return columns.size(); }
            public String getColumnName(int column) { return colNames[column]; }
            public Class getColumnClass(int c) { return String.class; }
            public boolean isCellEditable(int row, int col) { return false; }
            public Object getValueAt(int row, int col) {
                beansDTE bean = columns.get(row);
                switch (col) {
                    case 0: return bean.getNombreContacto();
                    case 1: return bean.getCargoContacto();
                    case 2: return bean.getNombreEnvio();
                    // Column 3 and any higher index show the send address.
                    default: return bean.getDatoDeEnvio();
                }
            }
        };
    }

    /** Shows the contacts' model in the table again, after the list changed. */
    public static void mostrarContactos(JTable tabla, TableModel modelo) {
        // setModel rebuilds the columns from the model, so widths and font are set again after it.
        // getColumn looks the columns up by their header names.
        tabla.setModel(modelo);
        tabla.getColumn(tabla.getColumnName(0)).setPreferredWidth(150);
        tabla.getColumn(tabla.getColumnName(1)).setPreferredWidth(120);
        tabla.setFont(new Font("Tahoma", Font.PLAIN, 13));
    }

    /** Takes the contact of the table's chosen row off the list; false when no row is chosen. */
    public static boolean quitarContacto(JTable tabla, List<beansDTE> columns) {
        // The view row is used directly as the list index. This holds only while the table shows
        // the list unsorted and unfiltered.
        int fila = tabla.getSelectedRow();
        if (fila < 0) {
            return false;
        }
        // The table is not refreshed here; the caller shows the model again afterwards.
        columns.remove(fila);
        return true;
    }

    private static void guardarContactos(Connection conn, List<beansDTE> columns, String id, String tabla, String llave) {
        // The old contacts are deleted first, and then one reused INSERT adds each contact of the
        // list. An empty list therefore leaves the client or supplier with no contacts.
        try (PreparedStatement del = conn.prepareStatement("DELETE FROM " + tabla + " WHERE " + llave + " = ?");
                PreparedStatement ins = conn.prepareStatement("INSERT INTO " + tabla + " (" + llave
                        + ", ID_TIPO_ENVIO, ENVIO_A, NOMBRE_CONTACTO, CARGO_PUESTO_LAB) VALUES (?, ?, ?, ?, ?)")) {
            del.setString(1, id);
            del.executeUpdate();
            for (beansDTE b : columns) {
                ins.setString(1, id);
                ins.setString(2, b.getIdTipoEnvio());
                ins.setString(3, b.getDatoDeEnvio());
                ins.setString(4, b.getNombreContacto());
                ins.setString(5, b.getCargoContacto());
                ins.executeUpdate();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // An error stops the loop at that contact and is shown as a message. It is not thrown.
            new ApplicationMessages().GetMessage(e.toString(), 1, "");
        }
    }

    /** Fills the list with the sends of an operation (their id, kind, address and whether they went). */
    public void llenarArregloDTE(Connection conn, ArrayList<beansDTE> columns, String idOperacion) {
        // Emptied first, so the list holds only this operation's sends, ordered by their id.
        columns.clear();
        // A missing contact name or position becomes "", so the bean never gets null for them.
        try (PreparedStatement st = preparar(conn, "SELECT e.ID_OPERACION_ENVIO_DTE, e.ID_TIPO_ENVIO_DTE,"
                + " t.NOMBRE_TIPO_ENVIO_DTE, e.DATO, IFNULL(e.NOMBRE_CONTACTO, ''), IFNULL(e.CARGO_PUESTO_LAB, ''), e.ENVIADO"
                + " FROM far_operaciones_envios_dte e JOIN far_tipos_envios_dte t ON t.ID_TIPO_ENVIO_DTE = e.ID_TIPO_ENVIO_DTE"
                + " WHERE e.ID_OPERACION = ? ORDER BY e.ID_OPERACION_ENVIO_DTE", idOperacion); ResultSet rs = st.executeQuery()) {
            while (rs.next()) {
                // The ENVIADO column becomes the bean's sent flag.
                beansDTE b = new beansDTE(rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
                        rs.getString(6), rs.getBoolean(7));
                b.setIdEnvioDte(rs.getString(1));
                columns.add(b);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void eliminarEnvioClienteDTE(Connection conn, ArrayList<beansDTE> columns) {
        for (beansDTE b : columns) {
            // Each bean's stored row is deleted by its id. A bean without an id matches no row and
            // nothing happens.
            actualizar(conn, "DELETE FROM far_operaciones_envios_dte WHERE ID_OPERACION_ENVIO_DTE = ?", b.getIdEnvioDte());
        }
    }

    /** Replaces the sends of an operation with the list, all pending. */
    public void guardarDetalleEnvioDTE(Connection conn, ArrayList<beansDTE> columns, String idOperacion) {
        // All the old rows go first, so ids and sent flags are lost, and each contact comes back
        // as not sent.
        actualizar(conn, "DELETE FROM far_operaciones_envios_dte WHERE ID_OPERACION = ?", idOperacion);
        for (beansDTE b : columns) {
            insertarEnvio(conn, "far_operaciones_envios_dte", idOperacion, b, false);
        }
    }

    /**
     * Keeps the list as the sends of an operation: a stored row gets its address and state (a row
     * unticked goes again), a new row is added pending.
     */
    public static void guardarDetalleEnvioDTEV2(Connection conn, ArrayList<beansDTE> columns, String idOperacion) {
        for (beansDTE b : columns) {
            // A bean with no id is new and is inserted with its own sent flag. A bean with an id
            // updates its stored row. Stored rows missing from the list are not deleted here.
            if (b.getIdEnvioDte() == null || b.getIdEnvioDte().isEmpty()) {
                insertarEnvio(conn, "far_operaciones_envios_dte", idOperacion, b, b.isEstadoEnvio());
            } else {
                // Only the address and the sent flag change on a stored row. The contact's name
                // and position keep their stored values.
                actualizar(conn, "UPDATE far_operaciones_envios_dte SET DATO = ?, ENVIADO = ? WHERE ID_OPERACION_ENVIO_DTE = ?",
                        b.getDatoDeEnvio(), b.isEstadoEnvio() ? "1" : "0", b.getIdEnvioDte());
            }
        }
    }

    private static void insertarEnvio(Connection conn, String tabla, String idOperacion, beansDTE b, boolean enviado) {
        // ENVIADO is written as "1" or "0".
        actualizar(conn, "INSERT INTO " + tabla + " (ID_OPERACION, ID_TIPO_ENVIO_DTE, DATO, NOMBRE_CONTACTO,"
                + " CARGO_PUESTO_LAB, ENVIADO) VALUES (?, ?, ?, ?, ?, ?)", idOperacion, b.getIdTipoEnvio(),
                b.getDatoDeEnvio(), b.getNombreContacto(), b.getCargoContacto(), enviado ? "1" : "0");
    }

    /**
     * Sends a sealed document again to all its contacts; a withholding voucher's ("3") sends are
     * made from its supplier's contacts the first time.
     */
    public static void reenviarCliente(Connection conn, String id, String tipo) {
        ApplicationMessages ap = new ApplicationMessages();
        // The sends table is this name plus "_envios_dte": far_operaciones_envios_dte or
        // far_comprobantes_retencion_envios_dte.
        String tablaDoc = "3".equals(tipo) ? "far_comprobantes_retencion" : "far_operaciones";
        if ("3".equals(tipo)) {
            // This runs only while the voucher has no sends at all. Its supplier's contacts are
            // then copied in as not sent; id is bound twice, once as the new row's operation and
            // once to find the voucher.
            if (!existe(conn, "SELECT 1 FROM far_comprobantes_retencion_envios_dte WHERE ID_OPERACION = ?", id)) {
                actualizar(conn, "INSERT INTO far_comprobantes_retencion_envios_dte (ID_OPERACION, ID_TIPO_ENVIO_DTE, DATO,"
                        + " NOMBRE_CONTACTO, CARGO_PUESTO_LAB, ENVIADO) SELECT ?, p.ID_TIPO_ENVIO, p.ENVIO_A, p.NOMBRE_CONTACTO,"
                        + " p.CARGO_PUESTO_LAB, 0 FROM far_proveedores_tipos_envios_dte p JOIN far_comprobantes_retencion c"
                        + " ON c.ID_PROVEEDOR = p.ID_PROVEEDOR WHERE c.ID_COMPROBANTE = ?", id, id);
            }
        }
        // Every send of the document is marked pending, so that SVFE sends to all contacts and not
        // only to those that failed.
        actualizar(conn, "UPDATE " + tablaDoc + "_envios_dte SET ENVIADO = 0 WHERE ID_OPERACION = ?", id);
        try {
            // A non-numeric id makes Integer.valueOf throw, which ends up in the error message
            // below. SVFE gets the DTE table, the document table and the three configuration ids.
            if (SVFE.enviarDTEClientes(Integer.valueOf(id), tabla(tipo), tablaDoc, CONFIG_WP, CONFIG_MAIL, CONFIG_DTE, conn)) {
                ap.GetMessage("El DTE fue enviado al cliente.", 3, "Informacion");
            } else {
                ap.GetMessage("El DTE no pudo enviarse a todos sus contactos.", 1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ap.GetMessage("Error al enviar el DTE: " + e.getMessage(), 1, "");
        }
    }

    // ---------------------------------------------------------------- to the tax authority

    public static void enviarDTE(Connection conn, String idOperacion) throws Exception {
        // The id must be numeric. Any exception, SVFE's included, reaches the caller.
        SVFE.enviarDTE(Integer.valueOf(idOperacion), CONFIG_DTE, conn);
    }

    public static void anularDTE(Connection conn, String idOperacion) throws Exception {
        SVFE.anularDTE(Integer.valueOf(idOperacion), CONFIG_DTE, conn);
    }

    /**
     * Builds and keeps the DTE of an operation; false when it cannot: a sale's (the kind of its
     * type, 01 invoice, 03 tax credit voucher, 05 credit note) or else a purchase's (tipo 14,
     * excluded subject).
     */
    public static boolean generarDTE(Connection conn, String idOperacion) {
        // The DTE kind comes from the operation's type of operation.
        String tipoDte = GeneralTools.consultarValor(conn, false, "SELECT t.TIPO_DTE FROM far_operaciones o JOIN far_tipo_operaciones t"
                + " ON t.ID_TIPO_OPERACION = o.ID_TIPO_OPERACION WHERE o.ID_OPERACION = ?", idOperacion);
        // Only 01, 03 and 05 go to the sale builder. Any other result, including no kind at all,
        // is built as a tipo 14 purchase.
        if ("01".equals(tipoDte) || "03".equals(tipoDte) || "05".equals(tipoDte)) {
            return generarDTEVenta(conn, idOperacion, tipoDte);
        }
        try {
            ObjectNode emisor = emisor(conn);
            ObjectNode dte = MAPPER.createObjectNode();
            String sql = "SELECT o.FECHA_OPERACION, o.ID_PROVEEDOR, IFNULL(o.TOTAL_CON_IVA, 0) TOTAL, IFNULL(o.RETENCION, 0) RETENCION,"
                    + " p.NOMBRE_PROVEEDOR, p.NIT, p.DUI, p.GIRO, p.DIRECCION, IFNULL(p.TELEFONO1, p.TELEFONO) TELEFONO, p.EMAIL"
                    + " FROM far_operaciones o LEFT JOIN far_proveedores p ON p.ID_PROVEEDOR = o.ID_PROVEEDOR WHERE o.ID_OPERACION = ?";
            LocalDate fecha;
            ObjectNode sujeto = MAPPER.createObjectNode();
            double retencion;
            try (PreparedStatement st = preparar(conn, sql, idOperacion); ResultSet rs = st.executeQuery()) {
                // An unknown operation gives false, and nothing is kept.
                if (!rs.next()) {
                    return false;
                }
                // A null operation date throws, and the outer catch turns that into false.
                fecha = rs.getDate("FECHA_OPERACION").toLocalDate();
                retencion = rs.getDouble("RETENCION");
                // The DUI is used only when the NIT is empty and a DUI exists; it goes with "13".
                // Otherwise the NIT, without dashes, goes with "36", even when it is empty.
                boolean conDui = GeneralTools.isNullOrEmpty(rs.getString("NIT")) && !GeneralTools.isNullOrEmpty(rs.getString("DUI"));
                sujeto.put("tipoDocumento", conDui ? "13" : "36");
                sujeto.put("numDocumento", conDui ? rs.getString("DUI") : limpio(rs.getString("NIT")));
                proveedor(sujeto, rs, emisor, false);
            }
            // A DTE generated before keeps its code and control number.
            String[] numero = numeroDocumento(conn, "far_operaciones_dte", idOperacion, "14", emisor, fecha);
            dte.set("identificacion", identificacion(emisor, "14", numero, fecha));
            // A purchase's issuer has no trade name and no establishment type.
            dte.set("emisor", emisorDte(emisor, false));
            dte.set("sujetoExcluido", sujeto);
            ArrayNode cuerpo = dte.putArray("cuerpoDocumento");
            BigDecimal total = BigDecimal.ZERO;
            // The quantity is UNIDADES_RECIBIDAS unless that is null or 0, in which case it is
            // UNIDADES_VENDIDAS. Excluded items are not filtered out here.
            try (PreparedStatement st = preparar(conn, "SELECT d.ID_PRODUCTO, IFNULL(d.DESCRIPCION, p.NOMBRE_PRODUCTO) DESCRIPCION,"
                    + " IFNULL(NULLIF(d.UNIDADES_RECIBIDAS, 0), d.UNIDADES_VENDIDAS) CANTIDAD, d.PRECIO_COMPRA"
                    + " FROM far_operaciones_detalle d LEFT JOIN far_productos p ON p.ID_PRODUCTO = d.ID_PRODUCTO"
                    + " WHERE d.ID_OPERACION = ? ORDER BY d.CORRELATIVO", idOperacion); ResultSet rs = st.executeQuery()) {
                int item = 0;
                while (rs.next()) {
                    // A null quantity or price throws, so the DTE is not built (false).
                    BigDecimal cantidad = rs.getBigDecimal("CANTIDAD").setScale(8, RoundingMode.HALF_UP);
                    BigDecimal precio = rs.getBigDecimal("PRECIO_COMPRA").setScale(8, RoundingMode.HALF_UP);
                    // Each line is rounded to cents before it is added: 3 units at 1.255 give
                    // 3.765, kept as 3.77.
                    BigDecimal compra = cantidad.multiply(precio).setScale(2, RoundingMode.HALF_UP);
                    total = total.add(compra);
                    ObjectNode linea = cuerpo.addObject();
                    linea.put("numItem", ++item);
                    linea.put("tipoItem", 1);
                    linea.put("cantidad", cantidad.stripTrailingZeros());
                    linea.put("codigo", rs.getString("ID_PRODUCTO"));
                    linea.put("uniMedida", 59);
                    linea.put("descripcion", rs.getString("DESCRIPCION"));
                    linea.put("precioUni", precio.stripTrailingZeros());
                    linea.put("montoDescu", 0);
                    linea.put("compra", compra);
                }
                // An operation without lines gives false, and nothing is kept.
                if (item == 0) {
                    return false;
                }
            }
            // The stored retention is rounded to cents and kept as reteRenta, while ivaRete1 stays
            // 0.
            BigDecimal rete = BigDecimal.valueOf(retencion).setScale(2, RoundingMode.HALF_UP);
            ObjectNode resumen = dte.putObject("resumen");
            resumen.put("totalCompra", total);
            resumen.put("descu", 0);
            resumen.put("totalDescu", 0);
            resumen.put("subTotal", total);
            resumen.put("ivaRete1", 0);
            resumen.put("reteRenta", rete);
            // With a total of 3.77 and a retention of 0.04, the total to pay is 3.73, and that net
            // amount is also the one written in words.
            resumen.put("totalPagar", total.subtract(rete));
            resumen.put("totalLetras", letras(total.subtract(rete)));
            resumen.put("condicionOperacion", 1);
            resumen.putNull("pagos");
            resumen.putNull("observaciones");
            dte.putNull("apendice");
            // This upsert is the only write. Every earlier return false leaves the DTE table
            // untouched.
            guardarDTE(conn, "far_operaciones_dte", idOperacion, "14", numero, fecha, dte);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, a missing configuration included, is printed and gives false.
            return false;
        }
    }

    private static BigDecimal dos(double valor) {
        // BigDecimal.valueOf goes through the double's decimal text, so 2.675 rounds half-up to
        // 2.68 and not to the binary value just below it.
        return BigDecimal.valueOf(valor).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The DTE of a sale from its header, client and lines. An invoice (01) carries the prices and
     * amounts with IVA and the IVA of each line; a tax credit voucher (03) and a credit note (05)
     * carry them without IVA and the IVA as a tax of the summary; a credit note names the sale it
     * credits. The 1% perceived or withheld, the payment and the total to pay are the sale's.
     */
    private static boolean generarDTEVenta(Connection conn, String idOperacion, String tipoDte) {
        try {
            ObjectNode emisor = emisor(conn);
            ObjectNode dte = MAPPER.createObjectNode();
            ObjectNode receptor = MAPPER.createObjectNode();
            // Only an invoice keeps prices with IVA; 03 and 05 take the IVA out of each line.
            boolean factura = "01".equals(tipoDte);
            LocalDate fecha;
            double retencion, total;
            String tipoRetencion, idVenta;
            ObjectNode pago = MAPPER.createObjectNode();
            int condicion;
            // A null TIPO_RETENCION reads as "1" (perception), a null payment code as "99", and a
            // form of payment without CXC as cash.
            try (PreparedStatement st = preparar(conn, "SELECT o.FECHA_OPERACION, o.NOMBRE_CLIENTE, o.NIT_CLIENTE, o.DUI_CLIENTE,"
                    + " o.DIRECCION_CLIENTE, IFNULL(o.RETENCION, 0) RETENCION, IFNULL(o.TIPO_RETENCION, '1') TIPO_RETENCION,"
                    + " IFNULL(o.TOTAL_CON_IVA, 0) TOTAL, IFNULL(o.DIAS_CREDITO, 0) DIAS, o.ID_OPERACION_FACTURA, c.NIT, c.REGISTRO, c.GIRO,"
                    + " c.TELEFONO, c.EMAIL, IFNULL(f.CODIGO_DTE, '99') CODIGO_PAGO, IFNULL(f.APLICA_CXC, 'No') CREDITO"
                    + " FROM far_operaciones o LEFT JOIN far_clientes c ON c.ID_CLIENTE = o.ID_CLIENTE"
                    + " LEFT JOIN far_formas_pago f ON f.ID_FORMA_PAGO = o.ID_FORMA_PAGO WHERE o.ID_OPERACION = ?", idOperacion);
                    ResultSet rs = st.executeQuery()) {
                if (!rs.next()) {
                    return false;
                }
                fecha = rs.getDate("FECHA_OPERACION").toLocalDate();
                retencion = rs.getDouble("RETENCION");
                tipoRetencion = rs.getString("TIPO_RETENCION");
                total = rs.getDouble("TOTAL");
                idVenta = rs.getString("ID_OPERACION_FACTURA");
                // The NIT typed on the operation wins over the client's NIT. Dashes are removed
                // from both the NIT and the DUI.
                String nit = limpio(GeneralTools.isNullOrEmpty(rs.getString("NIT_CLIENTE")) ? rs.getString("NIT") : rs.getString("NIT_CLIENTE"));
                String dui = limpio(rs.getString("DUI_CLIENTE"));
                // An invoice's receptor is identified by NIT ("36"), else by DUI ("13"), else by
                // neither (both fields null). It never carries an nrc.
                if (factura) {
                    boolean conNit = !GeneralTools.isNullOrEmpty(nit);
                    if (conNit || !GeneralTools.isNullOrEmpty(dui)) {
                        receptor.put("tipoDocumento", conNit ? "36" : "13");
                        receptor.put("numDocumento", conNit ? nit : dui);
                    } else {
                        receptor.putNull("tipoDocumento");
                        receptor.putNull("numDocumento");
                    }
                    receptor.putNull("nrc");
                } else {
                    // A 03 or 05 receptor always carries nit and nrc, even when they are null.
                    receptor.put("nit", nit);
                    receptor.put("nrc", limpio(rs.getString("REGISTRO")));
                }
                receptor.put("nombre", rs.getString("NOMBRE_CLIENTE"));
                receptor.putNull("codActividad");
                receptor.put("descActividad", rs.getString("GIRO"));
                if (!factura) {
                    receptor.putNull("nombreComercial");
                }
                receptor.set("direccion", direccion(emisor, rs.getString("DIRECCION_CLIENTE")));
                receptor.put("telefono", rs.getString("TELEFONO"));
                receptor.put("correo", rs.getString("EMAIL"));
                // The sale is on credit (2) only when its form of payment has APLICA_CXC "Si".
                // Credit then adds plazo "01" and the operation's credit days as the period.
                condicion = "Si".equals(rs.getString("CREDITO")) ? 2 : 1;
                pago.put("codigo", rs.getString("CODIGO_PAGO"));
                // The payment amount is the operation's stored total, rounded to cents.
                pago.put("montoPago", dos(total));
                pago.putNull("referencia");
                if (condicion == 2) {
                    pago.put("plazo", "01");
                    pago.put("periodo", rs.getInt("DIAS"));
                } else {
                    pago.putNull("plazo");
                    pago.putNull("periodo");
                }
            }
            String[] numero = numeroDocumento(conn, "far_operaciones_dte", idOperacion, tipoDte, emisor, fecha);
            ObjectNode ident = identificacion(emisor, tipoDte, numero, fecha);
            // This overrides the version 1 set by identificacion: 1 for an invoice, 3 for 03 and
            // 05.
            ident.put("version", factura ? 1 : 3);
            dte.set("identificacion", ident);
            // A credit note names the sale in ID_OPERACION_FACTURA. No row found leaves the array
            // empty.
            if ("05".equals(tipoDte)) {
                ArrayNode relacionados = dte.putArray("documentoRelacionado");
                try (PreparedStatement st = preparar(conn, "SELECT o.NUM_DOCUMENTO, o.FECHA_OPERACION, d.TIPO_DTE, d.CODIGO_GENERACION"
                        + " FROM far_operaciones o LEFT JOIN far_operaciones_dte d ON d.ID_OPERACION = o.ID_OPERACION"
                        + " WHERE o.ID_OPERACION = ?", idVenta); ResultSet rs = st.executeQuery()) {
                    if (rs.next()) {
                        ObjectNode r = relacionados.addObject();
                        // A sale that has a generation code is cited by that code (tipoGeneracion
                        // 2) with its own DTE kind. One without it is cited by its printed number
                        // (1) as a "03".
                        boolean electronico = rs.getString("CODIGO_GENERACION") != null;
                        r.put("tipoDocumento", electronico ? rs.getString("TIPO_DTE") : "03");
                        r.put("tipoGeneracion", electronico ? 2 : 1);
                        r.put("numeroDocumento", electronico ? rs.getString("CODIGO_GENERACION") : rs.getString("NUM_DOCUMENTO"));
                        r.put("fechaEmision", rs.getDate("FECHA_OPERACION").toLocalDate().toString());
                    }
                }
            } else {
                dte.putNull("documentoRelacionado");
            }
            dte.set("emisor", emisorDte(emisor, true));
            dte.set("receptor", receptor);
            dte.putNull("otrosDocumentos");
            dte.putNull("ventaTercero");
            ArrayNode cuerpo = dte.putArray("cuerpoDocumento");
            // gravadas holds the taxed amounts without IVA (with IVA for an invoice), and
            // gravadasConIva always holds them with IVA. Their difference becomes the summary's
            // IVA.
            BigDecimal exentas = BigDecimal.ZERO, gravadas = BigDecimal.ZERO, gravadasConIva = BigDecimal.ZERO, ivaLineas = BigDecimal.ZERO,
                descuentos = BigDecimal.ZERO;
            // Lines with ESTADO_ITEM 'E' are left out, while a null state counts as active.
            try (PreparedStatement st = preparar(conn, "SELECT d.ID_PRODUCTO, IFNULL(d.DESCRIPCION, p.NOMBRE_PRODUCTO) DESCRIPCION,"
                    + " d.UNIDADES_VENDIDAS, d.PRECIO_VENTA, IFNULL(d.EXENTA, 0) EXENTA, IFNULL(d.GRAVADA, 0) GRAVADA, IFNULL(d.IVA, 0) IVA"
                    + " FROM far_operaciones_detalle d LEFT JOIN far_productos p ON p.ID_PRODUCTO = d.ID_PRODUCTO"
                    + " WHERE d.ID_OPERACION = ? AND IFNULL(d.ESTADO_ITEM, 'A') <> 'E' ORDER BY d.CORRELATIVO", idOperacion);
                    ResultSet rs = st.executeQuery()) {
                int item = 0;
                while (rs.next()) {
                    double iva = rs.getDouble("IVA");
                    // IVA is read as a rate, so 1 + iva is the divisor. An invoice and an untaxed
                    // line keep their amounts as stored (divisor 1).
                    double divisor = factura || rs.getDouble("GRAVADA") == 0 ? 1 : 1 + iva;
                    BigDecimal cantidad = rs.getBigDecimal("UNIDADES_VENDIDAS").setScale(8, RoundingMode.HALF_UP);
                    // For a 03 line with PRECIO_VENTA 11.30 and IVA 0.13, the price is 11.30 /
                    // 1.13 = 10.00000000 and the taxed amount 10.00.
                    BigDecimal precio = BigDecimal.valueOf(rs.getDouble("PRECIO_VENTA") / divisor).setScale(8, RoundingMode.HALF_UP);
                    BigDecimal exenta = dos(rs.getDouble("EXENTA"));
                    BigDecimal gravada = dos(rs.getDouble("GRAVADA") / divisor);
                    // The discount is what quantity times price exceeds the exempt plus taxed
                    // amount, and never below zero. For an invoice, 2 units at 5.00 with 9.00
                    // taxed give a discount of 1.00.
                    BigDecimal descuento = cantidad.multiply(precio).setScale(2, RoundingMode.HALF_UP).subtract(exenta).subtract(gravada)
                            .max(BigDecimal.ZERO);
                    exentas = exentas.add(exenta);
                    gravadas = gravadas.add(gravada);
                    // The same 03 line adds 11.30 here and 10.00 to gravadas, so it adds 1.30 to
                    // the summary's IVA.
                    gravadasConIva = gravadasConIva.add(dos(rs.getDouble("GRAVADA")));
                    descuentos = descuentos.add(descuento);
                    ObjectNode linea = cuerpo.addObject();
                    linea.put("numItem", ++item);
                    linea.put("tipoItem", 1);
                    if ("05".equals(tipoDte)) {
                        // Each line of a credit note repeats the number of the document it
                        // credits.
                        linea.set("numeroDocumento", dte.get("documentoRelacionado").path(0).get("numeroDocumento"));
                    } else {
                        linea.putNull("numeroDocumento");
                    }
                    linea.put("cantidad", cantidad.stripTrailingZeros());
                    linea.put("codigo", rs.getString("ID_PRODUCTO"));
                    linea.putNull("codTributo");
                    linea.put("uniMedida", 59);
                    linea.put("descripcion", rs.getString("DESCRIPCION"));
                    linea.put("precioUni", precio.stripTrailingZeros());
                    linea.put("montoDescu", descuento);
                    linea.put("ventaNoSuj", 0);
                    linea.put("ventaExenta", exenta);
                    linea.put("ventaGravada", gravada);
                    if (factura) {
                        linea.putNull("tributos");
                        // For an invoice, the IVA is taken out of the price that includes it:
                        // 11.30 - round(11.30 / 1.13) = 11.30 - 10.00 = 1.30.
                        BigDecimal ivaItem = gravada.subtract(dos(gravada.doubleValue() / (1 + iva)));
                        ivaLineas = ivaLineas.add(ivaItem);
                        linea.put("psv", 0);
                        linea.put("noGravado", 0);
                        linea.put("ivaItem", ivaItem);
                    } else {
                        // Only a taxed 03 or 05 line lists tax code "20".
                        if (gravada.signum() != 0) {
                            linea.putArray("tributos").add("20");
                        } else {
                            linea.putNull("tributos");
                        }
                        // Credit note lines carry neither psv nor noGravado.
                        if (!"05".equals(tipoDte)) {
                            linea.put("psv", 0);
                            linea.put("noGravado", 0);
                        }
                    }
                }
                // A sale without active lines gives false, and nothing is kept.
                if (item == 0) {
                    return false;
                }
            }
            BigDecimal subTotal = exentas.add(gravadas);
            // For an invoice both sums hold the same values, so this is 0, and the invoice's IVA
            // goes in totalIva instead.
            BigDecimal ivaResumen = gravadasConIva.subtract(gravadas);
            BigDecimal rete = dos(retencion);
            ObjectNode resumen = dte.putObject("resumen");
            resumen.put("totalNoSuj", 0);
            resumen.put("totalExenta", exentas);
            resumen.put("totalGravada", gravadas);
            resumen.put("subTotalVentas", subTotal);
            resumen.put("descuNoSuj", 0);
            resumen.put("descuExenta", 0);
            resumen.put("descuGravada", 0);
            if (!"05".equals(tipoDte)) {
                resumen.put("porcentajeDescuento", 0);
            }
            resumen.put("totalDescu", descuentos);
            if (factura) {
                resumen.putNull("tributos");
            } else {
                ObjectNode tributo = resumen.putArray("tributos").addObject();
                tributo.put("codigo", "20");
                tributo.put("descripcion", "Impuesto al Valor Agregado 13%");
                tributo.put("valor", ivaResumen);
            }
            resumen.put("subTotal", subTotal);
            if (!factura) {
                // TIPO_RETENCION "1" puts the retention in ivaPerci1 (not for an invoice), and
                // "-1" puts it in ivaRete1. Any other value leaves both at 0.
                resumen.put("ivaPerci1", "1".equals(tipoRetencion) ? rete : BigDecimal.ZERO);
            }
            resumen.put("ivaRete1", "-1".equals(tipoRetencion) ? rete : BigDecimal.ZERO);
            resumen.put("reteRenta", 0);
            // For 03 and 05 the IVA is added back; for example a subtotal of 10.00 plus 1.30 gives
            // 11.30.
            resumen.put("montoTotalOperacion", factura ? subTotal : subTotal.add(ivaResumen));
            if (!"05".equals(tipoDte)) {
                resumen.put("totalNoGravado", 0);
                // The total to pay is the operation's stored total and is not recomputed from the
                // lines.
                resumen.put("totalPagar", dos(total));
            }
            // The amount in words always comes from the stored total, for a credit note as well.
            resumen.put("totalLetras", letras(dos(total)));
            if (factura) {
                resumen.put("totalIva", ivaLineas);
            }
            if (!"05".equals(tipoDte)) {
                resumen.put("saldoFavor", 0);
            }
            resumen.put("condicionOperacion", condicion);
            if (!"05".equals(tipoDte)) {
                // There is one payment, with the whole total and the sale's payment code.
                resumen.putArray("pagos").add(pago);
                resumen.putNull("numPagoElectronico");
            }
            dte.putNull("extension");
            dte.putNull("apendice");
            guardarDTE(conn, "far_operaciones_dte", idOperacion, tipoDte, numero, fecha, dte);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Builds and keeps the DTE (tipo 07) of a withholding voucher; false when it cannot. */
    public static boolean generarDTEComprobanteRetencion(Connection conn, String idComprobante) {
        try {
            ObjectNode emisor = emisor(conn);
            ObjectNode dte = MAPPER.createObjectNode();
            ObjectNode receptor = MAPPER.createObjectNode();
            LocalDate fecha;
            // The inner join needs the voucher's supplier. Without one there is no row and the
            // result is false.
            try (PreparedStatement st = preparar(conn, "SELECT c.FECHA, p.NOMBRE_PROVEEDOR, p.NIT, p.CREDITO_FISCAL,"
                    + " p.GIRO, p.DIRECCION, IFNULL(p.TELEFONO1, p.TELEFONO) TELEFONO, p.EMAIL FROM far_comprobantes_retencion c"
                    + " JOIN far_proveedores p ON p.ID_PROVEEDOR = c.ID_PROVEEDOR WHERE c.ID_COMPROBANTE = ?", idComprobante);
                    ResultSet rs = st.executeQuery()) {
                if (!rs.next()) {
                    return false;
                }
                fecha = rs.getDate("FECHA").toLocalDate();
                // The receptor is always identified by its NIT ("36") and its CREDITO_FISCAL as
                // nrc, both without dashes.
                receptor.put("tipoDocumento", "36");
                receptor.put("numDocumento", limpio(rs.getString("NIT")));
                receptor.put("nrc", limpio(rs.getString("CREDITO_FISCAL")));
                proveedor(receptor, rs, emisor, true);
            }
            String[] numero = numeroDocumento(conn, "far_comprobantes_retencion_dte", idComprobante, "07", emisor, fecha);
            dte.set("identificacion", identificacion(emisor, "07", numero, fecha));
            dte.set("emisor", emisorDte(emisor, true));
            dte.set("receptor", receptor);
            ArrayNode cuerpo = dte.putArray("cuerpoDocumento");
            BigDecimal sujeto = BigDecimal.ZERO, retenido = BigDecimal.ZERO;
            // Each document the voucher covers becomes a line, ordered by its date and then by its
            // id.
            try (PreparedStatement st = preparar(conn, "SELECT o.FACTURA_PROVEEDOR, o.NUM_DOCUMENTO, o.FECHA_OPERACION,"
                    + " d.MONTO_GRAVADO, d.MONTO_RETENCION FROM far_comprobantes_retencion_detalle d"
                    + " JOIN far_operaciones o ON o.ID_OPERACION = d.ID_OPERACION WHERE d.ID_COMPROBANTE = ? ORDER BY o.FECHA_OPERACION, o.ID_OPERACION",
                    idComprobante); ResultSet rs = st.executeQuery()) {
                int item = 0;
                while (rs.next()) {
                    // Both amounts are kept as stored, rounded to cents. A null amount throws,
                    // which gives false.
                    BigDecimal gravado = rs.getBigDecimal("MONTO_GRAVADO").setScale(2, RoundingMode.HALF_UP);
                    BigDecimal iva = rs.getBigDecimal("MONTO_RETENCION").setScale(2, RoundingMode.HALF_UP);
                    sujeto = sujeto.add(gravado);
                    retenido = retenido.add(iva);
                    ObjectNode linea = cuerpo.addObject();
                    linea.put("numItem", ++item);
                    linea.put("tipoDte", "03");
                    linea.put("tipoDoc", 1);
                    // The supplier's own invoice number is cited when there is one, otherwise the
                    // operation's number.
                    linea.put("numDocumento", GeneralTools.isNullOrEmpty(rs.getString("FACTURA_PROVEEDOR")) ? rs.getString("NUM_DOCUMENTO")
                            : rs.getString("FACTURA_PROVEEDOR"));
                    linea.put("fechaEmision", rs.getDate("FECHA_OPERACION").toLocalDate().toString());
                    linea.put("montoSujetoGrav", gravado);
                    linea.put("codigoRetencionMH", "22");
                    linea.put("ivaRetenido", iva);
                    linea.put("descripcion", "Retencion IVA 1%");
                }
                if (item == 0) {
                    return false;
                }
            }
            ObjectNode resumen = dte.putObject("resumen");
            resumen.put("totalSujetoRetencion", sujeto);
            resumen.put("totalIVAretenido", retenido);
            resumen.put("totalIVAretenidoLetras", letras(retenido));
            dte.putNull("extension");
            dte.putNull("apendice");
            guardarDTE(conn, "far_comprobantes_retencion_dte", idComprobante, "07", numero, fecha, dte);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean generarAnulacionSujetoExcluidoDTE(Connection conn, String idOperacion, String idUsuario, String comentario) {
        // Kind "1" means the annulment works on far_operaciones_dte.
        return generarAnulacion(conn, "1", idOperacion, idUsuario, comentario);
    }

    public static boolean generarAnulacionComprobanteRetencionDTE(Connection conn, String idComprobante, String idUsuario,
            String comentario) {
        return generarAnulacion(conn, "3", idComprobante, idUsuario, comentario);
    }

    /**
     * Builds and keeps the annulment of a sealed DTE (it is withdrawn, tipoAnulacion 2), with the user
     * as the one responsible; false when the document has no seal or the user no DUI.
     */
    private static boolean generarAnulacion(Connection conn, String tipo, String id, String idUsuario, String comentario) {
        String tabla = tabla(tipo);
        try {
            ObjectNode emisor = emisor(conn);
            String dteJson, sello, fechaIngreso;
            // Only a sealed DTE can be annulled. No sealed row gives false.
            try (PreparedStatement st = preparar(conn, "SELECT DTE_JSON, SELLO_RECIBIDO FROM " + tabla
                    + " WHERE ID_OPERACION = ? AND IFNULL(SELLO_RECIBIDO, '') <> ''", id); ResultSet rs = st.executeQuery()) {
                if (!rs.next()) {
                    return false;
                }
                dteJson = rs.getString(1);
                sello = rs.getString(2);
            }
            String nombreUsuario, dui;
            // IFNULL turns a missing DUI into "", so the check below sees an empty string rather
            // than null. Dashes are removed.
            try (PreparedStatement st = preparar(conn, "SELECT NOMBRE_USUARIO, REPLACE(IFNULL(DUI, ''), '-', '')"
                    + " FROM far_usuarios WHERE ID_USUARIO = ?", idUsuario); ResultSet rs = st.executeQuery()) {
                // An unknown user, or a user without a DUI, gives false, and nothing is written.
                if (!rs.next() || rs.getString(2).isEmpty()) {
                    return false;
                }
                nombreUsuario = rs.getString(1);
                dui = rs.getString(2);
            }
            // The annulled document's kind, code, control number and issue date are read back from
            // the JSON that was kept, not from other tables.
            com.fasterxml.jackson.databind.JsonNode original = MAPPER.readTree(dteJson);
            com.fasterxml.jackson.databind.JsonNode idOriginal = original.get("identificacion");
            // Sales and vouchers have a receptor; a tipo 14 has a sujetoExcluido instead.
            com.fasterxml.jackson.databind.JsonNode otro = original.has("receptor") ? original.get("receptor")
                    : original.get("sujetoExcluido");
            // Every call creates a new generation code, even when an annulment of the document
            // already exists.
            String codigo = UUID.randomUUID().toString().toUpperCase();
            ObjectNode an = MAPPER.createObjectNode();
            ObjectNode ident = an.putObject("identificacion");
            ident.put("version", 2);
            ident.put("ambiente", emisor.get("AMBIENTE").asText());
            ident.put("codigoGeneracion", codigo);
            // The annulment carries today's date and the current time, not the document's.
            ident.put("fecAnula", LocalDate.now().toString());
            ident.put("horAnula", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            ObjectNode em = an.putObject("emisor");
            em.put("nit", emisor.get("NIT").asText());
            em.put("nombre", emisor.get("NOMBRE").asText());
            em.put("tipoEstablecimiento", emisor.get("TIPO_ESTABLECIMIENTO").asText());
            em.put("nomEstablecimiento", emisor.get("NOMBRE_COMERCIAL").asText());
            em.put("codEstableMH", emisor.get("COD_ESTABLE").asText());
            em.put("codEstable", emisor.get("COD_ESTABLE").asText());
            em.put("codPuntoVentaMH", emisor.get("COD_PUNTO_VENTA").asText());
            em.put("codPuntoVenta", emisor.get("COD_PUNTO_VENTA").asText());
            em.put("telefono", emisor.get("TELEFONO").asText());
            em.put("correo", emisor.get("CORREO").asText());
            ObjectNode doc = an.putObject("documento");
            doc.put("tipoDte", idOriginal.get("tipoDte").asText());
            doc.put("codigoGeneracion", idOriginal.get("codigoGeneracion").asText());
            doc.put("selloRecibido", sello);
            doc.put("numeroControl", idOriginal.get("numeroControl").asText());
            doc.put("fecEmi", idOriginal.get("fecEmi").asText());
            doc.put("montoIva", 0);
            doc.putNull("codigoGeneracionR");
            doc.set("tipoDocumento", otro.get("tipoDocumento"));
            doc.set("numDocumento", otro.get("numDocumento"));
            doc.set("nombre", otro.get("nombre"));
            doc.set("telefono", otro.get("telefono"));
            doc.set("correo", otro.get("correo"));
            ObjectNode motivo = an.putObject("motivo");
            // The user who asks for the annulment is both the one responsible and the one
            // requesting it, identified by DUI ("13").
            motivo.put("tipoAnulacion", 2);
            motivo.put("motivoAnulacion", comentario);
            motivo.put("nombreResponsable", nombreUsuario);
            motivo.put("tipDocResponsable", "13");
            motivo.put("numDocResponsable", dui);
            motivo.put("nombreSolicita", nombreUsuario);
            motivo.put("tipDocSolicita", "13");
            motivo.put("numDocSolicita", dui);
            // REPLACE INTO overwrites any earlier row with the same key, and the row is left as
            // GENERADO for SVFE.
            try (PreparedStatement st = preparar(conn, "REPLACE INTO " + tabla + "_anulaciones (ID_OPERACION,"
                    + " CODIGO_GENERACION, ANULACION_JSON, MOTIVO_ANULACION, NUM_DOC_RESPONSABLE, ID_USUARIO, FECHA_INGRESO, ESTADO)"
                    + " VALUES (?, ?, ?, ?, ?, ?, NOW(), 'GENERADO')", id, codigo, an.toString(), comentario, dui, idUsuario)) {
                st.executeUpdate();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------- pieces of the JSON

    /** The issuer's data of the DTE configuration, as a JSON object of its columns. */
    private static ObjectNode emisor(Connection conn) throws Exception {
        // Always reads configuration row CONFIG_DTE.
        try (PreparedStatement st = preparar(conn, "SELECT NIT, NRC, NOMBRE, NOMBRE_COMERCIAL, COD_ACTIVIDAD,"
                + " DESC_ACTIVIDAD, TIPO_ESTABLECIMIENTO, DEPARTAMENTO, MUNICIPIO, DIRECCION, TELEFONO, CORREO, COD_ESTABLE,"
                + " COD_PUNTO_VENTA, AMBIENTE FROM far_empresas_dte_config WHERE ID_EMPRESA_DTE_CONFIG = ?", CONFIG_DTE);
                ResultSet rs = st.executeQuery()) {
            if (!rs.next()) {
                // Thrown to the builders, which catch it and return false.
                throw new IllegalStateException("No hay configuracion DTE");
            }
            ObjectNode e = MAPPER.createObjectNode();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                // Each column label becomes a key, and a null column becomes "", so the later
                // get(...).asText() calls find every key.
                e.put(rs.getMetaData().getColumnLabel(i), rs.getString(i) == null ? "" : rs.getString(i));
            }
            return e;
        }
    }

    private static ObjectNode emisorDte(ObjectNode e, boolean conNombreComercial) {
        ObjectNode em = MAPPER.createObjectNode();
        em.put("nit", e.get("NIT").asText());
        em.put("nrc", e.get("NRC").asText());
        em.put("nombre", e.get("NOMBRE").asText());
        em.put("codActividad", e.get("COD_ACTIVIDAD").asText());
        em.put("descActividad", e.get("DESC_ACTIVIDAD").asText());
        // Sales and withholding vouchers pass true; a tipo 14 passes false.
        if (conNombreComercial) {
            em.put("nombreComercial", e.get("NOMBRE_COMERCIAL").asText());
            em.put("tipoEstablecimiento", e.get("TIPO_ESTABLECIMIENTO").asText());
        }
        ObjectNode dir = em.putObject("direccion");
        dir.put("departamento", e.get("DEPARTAMENTO").asText());
        dir.put("municipio", e.get("MUNICIPIO").asText());
        dir.put("complemento", e.get("DIRECCION").asText());
        em.put("telefono", e.get("TELEFONO").asText());
        // The same stored codes fill both the MH and the internal establishment and point of sale
        // fields.
        em.put("codEstableMH", e.get("COD_ESTABLE").asText());
        em.put("codEstable", e.get("COD_ESTABLE").asText());
        em.put("codPuntoVentaMH", e.get("COD_PUNTO_VENTA").asText());
        em.put("codPuntoVenta", e.get("COD_PUNTO_VENTA").asText());
        em.put("correo", e.get("CORREO").asText());
        return em;
    }

    /**
     * The supplier of the row as the excluded subject or the receptor names it, after its document:
     * name, activity (and no trade name, with conNombreComercial), address and contacts.
     */
    private static void proveedor(ObjectNode nodo, ResultSet rs, ObjectNode emisor, boolean conNombreComercial) throws SQLException {
        // Both callers select NOMBRE_PROVEEDOR, GIRO, DIRECCION, TELEFONO and EMAIL, which this
        // reads from the current row. Jackson keeps fields in the order they are added, so the
        // document fields put before this call come first.
        nodo.put("nombre", rs.getString("NOMBRE_PROVEEDOR"));
        nodo.putNull("codActividad");
        nodo.put("descActividad", rs.getString("GIRO"));
        if (conNombreComercial) {
            nodo.putNull("nombreComercial");
        }
        nodo.set("direccion", direccion(emisor, rs.getString("DIRECCION")));
        nodo.put("telefono", rs.getString("TELEFONO"));
        nodo.put("correo", rs.getString("EMAIL"));
    }

    /** An address: the department and municipality of the issuer (the code keeps no others), the text given. */
    private static ObjectNode direccion(ObjectNode emisor, String complemento) {
        ObjectNode dir = MAPPER.createObjectNode();
        dir.put("departamento", emisor.get("DEPARTAMENTO").asText());
        dir.put("municipio", emisor.get("MUNICIPIO").asText());
        // A missing address text becomes "-".
        dir.put("complemento", GeneralTools.isNullOrEmpty(complemento) ? "-" : complemento);
        return dir;
    }

    private static ObjectNode identificacion(ObjectNode emisor, String tipoDte, String[] numero, LocalDate fecha) {
        ObjectNode id = MAPPER.createObjectNode();
        // Every document starts at version 1; the sale builder then overrides it.
        id.put("version", 1);
        id.put("ambiente", emisor.get("AMBIENTE").asText());
        id.put("tipoDte", tipoDte);
        // numero[0] is the generation code and numero[1] the control number, as numeroDocumento
        // returns them.
        id.put("numeroControl", numero[1]);
        id.put("codigoGeneracion", numero[0]);
        id.put("tipoModelo", 1);
        id.put("tipoOperacion", 1);
        id.putNull("tipoContingencia");
        id.putNull("motivoContin");
        // The issue date is the operation's date, but the time is the time the JSON is built.
        id.put("fecEmi", fecha.toString());
        id.put("horEmi", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        id.put("tipoMoneda", "USD");
        return id;
    }

    /**
     * The generation code and control number of a document: the ones it already has in its DTE
     * table (a DTE sent again keeps them), else new ones, the control number being
     * DTE-tipo-establishment and point of sale-the next of that kind and year.
     */
    private static String[] numeroDocumento(Connection conn, String tabla, String id, String tipoDte, ObjectNode emisor,
            LocalDate fecha) throws SQLException {
        try (PreparedStatement st = preparar(conn, "SELECT CODIGO_GENERACION, NUMERO_CONTROL FROM " + tabla
                + " WHERE ID_OPERACION = ?", id); ResultSet rs = st.executeQuery()) {
            // A DTE that already exists keeps its code and control number, so generating it again
            // does not use a new number.
            if (rs.next()) {
                return new String[] {rs.getString(1), rs.getString(2)};
            }
        }
        int siguiente;
        // The next number is the count of that kind's rows in the year plus one: with 14 rows of
        // "03" that year the next is 15.
        try (PreparedStatement st = preparar(conn, "SELECT COUNT(*) + 1 FROM " + tabla + " WHERE TIPO_DTE = ? AND ANIO = ?", tipoDte,
                fecha.getYear()); ResultSet rs = st.executeQuery()) {
            // COUNT always returns a single row, so next() is not checked.
            rs.next();
            siguiente = rs.getInt(1);
        }
        // Kind "01", establishment "1", point of sale "2" and number 15 give
        // DTE-01-00010002-000000000000015.
        String control = String.format("DTE-%s-%s%s-%015d", tipoDte, relleno(emisor.get("COD_ESTABLE").asText()),
                relleno(emisor.get("COD_PUNTO_VENTA").asText()), siguiente);
        return new String[] {UUID.randomUUID().toString().toUpperCase(), control};
    }

    private static String relleno(String codigo) {
        // The code is padded on the left to 4 characters with zeros and cut to 4: "1" gives "0001"
        // and "M001X" gives "M001". Any space inside the code also becomes 0.
        return String.format("%4s", codigo).replace(' ', '0').substring(0, 4);
    }

    /** Keeps the JSON (a new or a not yet sealed DTE). */
    private static void guardarDTE(Connection conn, String tabla, String id, String tipoDte, String[] numero, LocalDate fecha,
            ObjectNode dte) throws SQLException {
        // On a duplicate key only the JSON and the date change, so the kind, code, control number,
        // year and state stay as first written.
        try (PreparedStatement st = preparar(conn, "INSERT INTO " + tabla + " (ID_OPERACION, TIPO_DTE, CODIGO_GENERACION,"
                + " NUMERO_CONTROL, ANIO, DTE_JSON, FECHA_INGRESO, ESTADO) VALUES (?, ?, ?, ?, ?, ?, NOW(), 'GENERADO')"
                + " ON DUPLICATE KEY UPDATE DTE_JSON = VALUES(DTE_JSON), FECHA_INGRESO = NOW()", id, tipoDte, numero[0], numero[1],
                fecha.getYear(), dte.toString())) {
            st.executeUpdate();
        }
    }

    private static String limpio(String s) {
        // Dashes are removed and the ends trimmed: "12-34 " gives "1234". Null stays null.
        return s == null ? null : s.replace("-", "").trim();
    }

    /** An amount in words, as "QUINIENTOS CUATRO 00/100 USD". */
    static String letras(BigDecimal monto) {
        // 1234.56 gives entero 1234 and centavos 56, so the text is palabras(1234) followed by
        // "56/100 USD".
        BigDecimal m = monto.setScale(2, RoundingMode.HALF_UP);
        long entero = m.longValue();
        int centavos = m.subtract(BigDecimal.valueOf(entero)).movePointRight(2).intValue();
        // A zero amount is written CERO.
        String texto = entero == 0 ? "CERO" : palabras(entero).trim();
        return texto + " " + String.format("%02d", centavos) + "/100 USD";
    }

    private static String palabras(long n) {
        // Millions are written before the rest: 1 is UN MILLON, and other counts are spelled by
        // the same method followed by MILLONES.
        if (n >= 1_000_000) {
            long millones = n / 1_000_000;
            return (millones == 1 ? "UN MILLON" : palabras(millones).trim() + " MILLONES") + " " + palabras(n % 1_000_000);
        }
        // 1234 gives "MIL " followed by palabras(234), because one thousand is written without a
        // count.
        if (n >= 1000) {
            long miles = n / 1000;
            return (miles == 1 ? "MIL" : palabras(miles).trim() + " MIL") + " " + palabras(n % 1000);
        }
        if (n >= 100) {
            // 100 alone is CIEN; 101 to 999 take CENTENAS[hundreds] and then the rest, as 234
            // gives CENTENAS[2] followed by palabras(34).
            return (n == 100 ? "CIEN" : GeneralTools.CENTENAS[(int) (n / 100)]) + " " + palabras(n % 100);
        }
        if (n >= 30) {
            // From 30 up the tens and units are joined with Y: 34 gives DECENAS[3] Y UNIDADES[4].
            return GeneralTools.DECENAS[(int) (n / 10)] + (n % 10 > 0 ? " Y " + GeneralTools.UNIDADES[(int) (n % 10)] : "");
        }
        // Below 30 the word is taken whole from UNIDADES, so that table must cover 0 to 29.
        return GeneralTools.UNIDADES[(int) n];
    }
}
