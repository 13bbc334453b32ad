/*
 * Lists a branch's electronic documents in a 13-column DefaultTableModel, filled straight from one
 * query whose select items come in column order; the last two columns stay in the model but are
 * taken out of the view. Every action first reads the chosen row through elegido, which maps the
 * view row to the model and returns null after a message when nothing is chosen. It then hands the
 * operation id, contingency id or generation code to DTETools, SVFE or a dialog. The actions that
 * send to the authority or edit seals reload the list afterwards, which empties the model and
 * drops the selection.
 */
package Ventas;

import Herramientas.MovimientosDTEModificar;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.GenerarJson;
import Tools.GeneralTools;
import Tools.HistorialEnvios;
import Tools.visorDocumentosDTE;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import sv.com.wingssystems.svfe.SVFE;

/**
 * The administrator of the branch's electronic documents: lists the documents of
 * far_operaciones_dte between two dates, with the state and the received seal the tax authority
 * gave them, the state of their annulment and the contingency they were issued in. On the chosen
 * one it sends the DTE (or its pending annulment) to the authority again, asks the authority for
 * its state, sends its contingency event and lot, shows its JSON, its history of sends and its PDF,
 * sends it to the client's contacts, and opens the editors of its seals and of its client's data.
 */
public class AdministradorDTE extends JFrame {
    private Connection conn = null;
    private String IdSucursal = "";
    private String IdUsuario = "";
    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JCheckBox sinSello = new JCheckBox();
    private JButton btnBuscar = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton btnEnviar = new JButton();
    private JButton btnConsultar = new JButton();
    private JButton btnContingencia = new JButton();
    private JButton btnHistorial = new JButton();
    private JButton btnJson = new JButton();
    private JButton btnPdf = new JButton();
    private JButton btnCliente = new JButton();
    private JButton btnSellos = new JButton();
    private JButton btnEditar = new JButton();

    /** The visible columns; the type of operation and the client of each row follow them, hidden. */
    private static final String[] COLUMNAS = {"Transaccion", "Fecha", "No.Doc", "Tipo DTE", "Cliente", "Total", "Estado",
        "Sello Recibido", "Anulacion", "Contingencia", "Codigo Generacion", "", ""};
    /**
     * Model indexes fixed by the order of LoadTable's select list: the contingency is its 10th
     * item, the generation code its 11th, the type of operation its 12th and the client its 13th.
     */
    private static final int COL_CONTINGENCIA = 9, COL_CODIGO = 10, COL_TIPO_OPERACION = 11, COL_CLIENTE = 12;
    /**
     * Cells are read-only; rows come only from LoadTable.
     */
    private DefaultTableModel dataModel = new DefaultTableModel(COLUMNAS, 0) {
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private DTETools dt = new DTETools();
    /**
     * Icons resolve when the frame is built: paths starting with / are taken from the classpath
     * root and the others from this class's package.
     */
    Icon reenviarDTE = new ImageIcon(getClass().getResource(DTETools.REENVIO_DTE));
    Icon consultarDTE = new ImageIcon(getClass().getResource(DTETools.DTE));
    Icon contingenciaDTE = new ImageIcon(getClass().getResource(DTETools.REGENERAR_DTE));
    Icon historialDTE = new ImageIcon(getClass().getResource(DTETools.ERRORES_DTE));
    Icon jsonDTE = new ImageIcon(getClass().getResource(DTETools.APLICA_DTE));
    Icon pdfDTE = new ImageIcon(getClass().getResource("/Tools/Imagenes/pdf.png"));
    Icon clienteDTE = new ImageIcon(getClass().getResource(DTETools.REENVIAR_DTE_CLIENTE));
    Icon sellosDTE = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/edit.png"));
    Icon editarDTE = new ImageIcon(getClass().getResource("Imagenes/row_edit.png"));

    public AdministradorDTE(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal) {
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            jbInit();
            setTitle("Administrador de DTE - " + NombreSucursal);
            setIconImage(GeneralTools.iconoWifin);
            // The current month, as the other administrators open.
            calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0, 8) + "01");
            // The end date is derived from the start's text, so the start is set first.
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
            LoadTable();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setSize(new Dimension(1000, 560));
        xYLayout1.setWidth(1000);
        xYLayout1.setHeight(560);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout2);
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setTextFieldEditable(false);
        sinSello.setText("Solo sin sello de recibido");
        sinSello.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBuscar.setText(Gt.underlineString("Buscar", 1));
        btnBuscar.setMnemonic('B');
        btnBuscar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 50, 15));
        jPanel1.add(calendarPanel, new XYConstraints(55, 3, 110, 20));
        jPanel1.add(jLabel2, new XYConstraints(175, 8, 30, 15));
        jPanel1.add(calendarPanel2, new XYConstraints(205, 3, 110, 20));
        jPanel1.add(sinSello, new XYConstraints(330, 3, 200, 20));
        jPanel1.add(btnBuscar, new XYConstraints(540, 3, 95, 20));
        jTable1.setModel(dataModel);
        jTable1.setRowHeight(20);
        jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Single selection, so elegido reads exactly one row.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With auto-resize off, the preferred widths hold: the eleven visible widths add up to
        // 1420 pixels against a 985-pixel pane, so the table scrolls sideways.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Thirteen widths, one per model column; the last two are for the columns hidden below.
        int[] anchos = {75, 75, 80, 150, 180, 60, 85, 290, 75, 80, 270, 0, 0};
        for (int i = 0; i < anchos.length; i++) {
            jTable1.getColumnModel().getColumn(i).setPreferredWidth(anchos[i]);
        }
        // The type of operation and the client are kept in the model only.
        jTable1.removeColumn(jTable1.getColumnModel().getColumn(COL_CLIENTE));
        // Removing column 12 first leaves 11 in place; the other order would ask for column 12
        // when only twelve remain, indices 0 to 11. removeColumn only takes them out of the view,
        // so elegido can still read both from the model.
        jTable1.removeColumn(jTable1.getColumnModel().getColumn(COL_TIPO_OPERACION));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 985, 30));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 40, 985, 400));

        // Each button gets its handler as a method reference, and the number is its slot in the
        // bottom row.
        boton(btnEnviar, "Enviar<br>DTE", reenviarDTE, 0, this::btnEnviar_actionPerformed);
        boton(btnConsultar, "Consultar<br>MH", consultarDTE, 1, this::btnConsultar_actionPerformed);
        boton(btnContingencia, "Contin-<br>gencia", contingenciaDTE, 2, this::btnContingencia_actionPerformed);
        boton(btnHistorial, "Historial<br>Envios", historialDTE, 3, this::btnHistorial_actionPerformed);
        boton(btnJson, "JSON", jsonDTE, 4, this::btnJson_actionPerformed);
        boton(btnPdf, "Ver<br>PDF", pdfDTE, 5, this::btnPdf_actionPerformed);
        boton(btnCliente, "DTE a<br>Cliente", clienteDTE, 6, this::btnCliente_actionPerformed);
        boton(btnSellos, "Modificar<br>Sellos", sellosDTE, 7, this::btnSellos_actionPerformed);
        boton(btnEditar, "Editar<br>Cliente", editarDTE, 8, this::btnEditar_actionPerformed);
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LoadTable();
            }
        });
    }

    /** A button of the bottom row, at position i, in the look of the other administrators. */
    private void boton(JButton b, String texto, Icon icono, int i, ActionListener accion) {
        b.setText("<html><center>" + texto + "</center></html>");
        b.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
        b.setIcon(icono);
        b.setMargin(new Insets(1, 2, 1, 2));
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.addActionListener(accion);
        // x = 5 + i * 75, so slot 8 starts at 605 and ends at 675; each button is 70 by 70 with 5
        // pixels between.
        getContentPane().add(b, new XYConstraints(5 + i * 75, 450, 70, 70));
    }

    /** The branch's documents with a DTE between the two dates (only the unsealed ones when asked). */
    public void LoadTable() {
        // The inner join keeps only operations that have a DTE row, and the left joins with IFNULL
        // turn missing names, states and codes into "". The name takes the operation's own client
        // name unless it is empty (NULLIF turns '' into null so COALESCE skips it), then the
        // client catalog, then the supplier, then "". The seal filter is fixed text added only
        // when the box is checked, so the three parameters keep their positions; BETWEEN includes
        // both dates.
        String sql = "SELECT o.ID_OPERACION, DATE_FORMAT(o.FECHA_OPERACION, '%d/%m/%Y') FECHA, o.NUM_DOCUMENTO,"
                + " IFNULL(t.NOMBRE_DTE, d.TIPO_DTE) NOMBRE_DTE,"
                + " COALESCE(NULLIF(o.NOMBRE_CLIENTE, ''), c.NOMBRE_CLIENTE, p.NOMBRE_PROVEEDOR, '') NOMBRE,"
                + " IFNULL(o.TOTAL_CON_IVA, 0) TOTAL, IFNULL(d.ESTADO, '') ESTADO, IFNULL(d.SELLO_RECIBIDO, '') SELLO,"
                + " IFNULL(an.ESTADO, '') ANULACION, IFNULL(d.ID_CONTINGENCIA, '') CONTINGENCIA, IFNULL(d.CODIGO_GENERACION, '') CODIGO,"
                + " IFNULL(o.ID_TIPO_OPERACION, '') ID_TIPO_OPERACION, IFNULL(o.ID_CLIENTE, '') ID_CLIENTE"
                + " FROM far_operaciones_dte d JOIN far_operaciones o ON o.ID_OPERACION = d.ID_OPERACION"
                + " LEFT JOIN far_tipos_dte t ON t.TIPO_DTE = d.TIPO_DTE"
                + " LEFT JOIN far_operaciones_dte_anulaciones an ON an.ID_OPERACION = d.ID_OPERACION"
                + " LEFT JOIN far_clientes c ON c.ID_CLIENTE = o.ID_CLIENTE"
                + " LEFT JOIN far_proveedores p ON p.ID_PROVEEDOR = o.ID_PROVEEDOR"
                + " WHERE o.ID_SUCURSAL = ? AND o.FECHA_OPERACION BETWEEN ? AND ?"
                + (sinSello.isSelected() ? " AND IFNULL(d.SELLO_RECIBIDO, '') = ''" : "")
                + " ORDER BY o.FECHA_OPERACION DESC, o.ID_OPERACION DESC";
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            st.setString(1, IdSucursal);
            st.setString(2, calendarPanel.getText());
            st.setString(3, calendarPanel2.getText());
            try (ResultSet rs = st.executeQuery()) {
                // Emptied only after the query has run, so a failed query leaves the old rows.
                dataModel.setRowCount(0);
                while (rs.next()) {
                    Object[] fila = new Object[COLUMNAS.length];
                    for (int i = 0; i < fila.length; i++) {
                        // Each select item goes to the column at the same position, with JDBC
                        // columns counting from 1: item 1 fills column 0.
                        fila[i] = rs.getString(i + 1);
                    }
                    // Total is replaced by its formatted value: "#.##" shows 12.50 as 12.5 and
                    // 3.00 as 3.
                    fila[5] = GeneralTools.FormatValue("#.##", rs.getDouble("TOTAL"));
                    dataModel.addRow(fila);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** The value of that column of the chosen document; null (and a message) when none is chosen. */
    private String elegido(int columna) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return null;
        }
        // The row is mapped from view to model, and columna is a model index, so the hidden
        // columns 11 and 12 can be read too. Every column read here is either the operation id or
        // wrapped in IFNULL by the query, so toString never meets a null.
        return dataModel.getValueAt(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()), columna).toString();
    }

    /**
     * Shared report for the send actions: the stack trace plus a message with the exception's
     * text.
     */
    private void error(Exception ex) {
        ex.printStackTrace();
        Ap.GetMessage("Error al enviar el DTE: " + ex.getMessage(), 1, "");
    }

    /** Sends an unsealed DTE, or the annulment of a sealed one that has none yet. */
    private void btnEnviar_actionPerformed(ActionEvent e) {
        String id = elegido(0);
        if (id == null) {
            return;
        }
        try {
            // The checks run in order: a document without a reception seal is sent; only a sealed
            // one with an annulment request and no annulment seal gets its annulment sent; any
            // other is refused. "1" names the operations' DTE table, as in btnSellos.
            if (!dt.tieneSelloOperacion(conn, id, "1")) {
                DTETools.enviarDTE(conn, id);
                // The message shows only when the send returns without throwing; a thrown
                // exception goes to error instead.
                Ap.GetMessage("DTE aceptado por ministerio de hacienda", 3, "Informacion");
            } else if (dt.existePeticionAnulacion(conn, id, "1") && !dt.tieneSelloAnulacionOperacion(conn, id, "1")) {
                DTETools.anularDTE(conn, id);
                Ap.GetMessage("Anulacion de DTE aceptada por ministerio de hacienda", 3, "Informacion");
            } else {
                Ap.getMensajeError("Esta operacion ya tiene sello de recibido, no puede reenviarse al ministerio de hacienda");
            }
        } catch (Exception ex) {
            error(ex);
        }
        // The list reloads even after a failure, so the state columns show what the attempt left.
        LoadTable();
    }

    /** Asks the authority for the document's state (a seal it gives is kept) and shows its answer. */
    private void btnConsultar_actionPerformed(ActionEvent e) {
        String id = elegido(0);
        if (id == null) {
            return;
        }
        // The code is read before the query because LoadTable empties the model, which drops the
        // selection that elegido needs.
        String codigo = elegido(COL_CODIGO), respuesta;
        try {
            // A non-numeric id fails in Integer.valueOf and is reported like a send error.
            respuesta = SVFE.consultaryActualizarDTE(Integer.valueOf(id), DTETools.CONFIG_DTE, conn);
        } catch (Exception ex) {
            error(ex);
            return;
        }
        LoadTable();
        // The authority's answer is shown after the reload, using the code captured earlier.
        new GenerarJson(respuesta, this, codigo, true).setVisible(true);
    }

    /**
     * Reports the contingency the document was issued in (once) and sends its documents as a lot;
     * each document's seal is then had by querying it.
     */
    private void btnContingencia_actionPerformed(ActionEvent e) {
        String contingencia = elegido(COL_CONTINGENCIA);
        if (contingencia == null) {
            return;
        }
        // The query turns a missing contingency into "", so an empty value means the document was
        // not issued in contingency.
        if (contingencia.isEmpty()) {
            Ap.GetMessage("El documento no fue emitido en contingencia.", 3, "Mensaje");
            return;
        }
        Integer id = Integer.valueOf(contingencia);
        try {
            // The event is sent only while the contingency has no seal in far_dte_contingencias,
            // so a second press after an accepted event goes straight to the lot.
            if (!conValor("SELECT 1 FROM far_dte_contingencias WHERE ID_CONTINGENCIA = ? AND IFNULL(SELLO_RECIBIDO, '') <> ''", id)) {
                SVFE.enviarContingencia(id, DTETools.CONFIG_DTE, conn);
            }
            // The lot is sent on every press, after the event step.
            SVFE.enviarLoteContingencia(id, DTETools.CONFIG_DTE, conn);
            Ap.GetMessage("Lote de contingencia recibido por ministerio de hacienda; consulte cada documento para su sello.", 3,
                    "Informacion");
        } catch (Exception ex) {
            error(ex);
        }
        LoadTable();
    }

    /**
     * Returns true when the query yields at least one row; the single parameter is bound with
     * setObject.
     */
    private boolean conValor(String sql, Object valor) throws Exception {
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            st.setObject(1, valor);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next();
            }
        }
    }

    /** The authority's last answer, and each send of the document (reception, annulment, query). */
    private void btnHistorial_actionPerformed(ActionEvent e) {
        String id = elegido(0);
        if (id == null) {
            return;
        }
        StringBuilder envios = new StringBuilder();
        String ultima = "";
        // Rows come in ascending send date, so ultima ends up holding the answer JSON of the
        // latest send.
        try (PreparedStatement st = conn.prepareStatement("SELECT FECHA_ENVIO, EVENTO, ID_ENVIO, IFNULL(ESTADO, ''),"
                + " IFNULL(SELLO_RECIBIDO, ''), IFNULL(OBSERVACIONES, ''), IFNULL(RESPUESTA_JSON, '')"
                + " FROM far_operaciones_dte_envios_hacienda WHERE ID_OPERACION = ? ORDER BY FECHA_ENVIO")) {
            st.setString(1, id);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    // Each send is one line of date, event, id, state and seal, followed by its
                    // observations indented four spaces, with each line break inside them
                    // re-indented the same way.
                    envios.append(rs.getString(1)).append("  ").append(rs.getString(2)).append(" ").append(rs.getString(3))
                            .append("  ").append(rs.getString(4)).append("  ").append(rs.getString(5)).append("\n    ")
                            .append(rs.getString(6).replace("\n", "\n    ")).append("\n");
                    // Overwritten on every row, leaving the last row's answer.
                    ultima = rs.getString(7);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Ap.GetMessage(ex.toString(), 1, "");
            return;
        }
        // An empty buffer means the query found no send for this operation.
        if (envios.length() == 0) {
            Ap.GetMessage("El documento no ha sido enviado al ministerio de hacienda.", 3, "Mensaje");
            return;
        }
        new HistorialEnvios(ultima, envios.toString(), conn, this, "Historial de envios " + id, true, "Envios").setVisible(true);
    }

    /** The document's JSON, to be saved as a file named by its generation code. */
    private void btnJson_actionPerformed(ActionEvent e) {
        String id = elegido(0);
        if (id == null) {
            return;
        }
        try (PreparedStatement st = conn.prepareStatement("SELECT IFNULL(DTE_JSON, '') FROM far_operaciones_dte WHERE ID_OPERACION = ?")) {
            st.setString(1, id);
            try (ResultSet rs = st.executeQuery()) {
                // The result of next is not checked; with no row, getString throws and the catch
                // shows the error.
                rs.next();
                // elegido is read again here; nothing has reloaded the list, so the selection is
                // still there.
                new GenerarJson(rs.getString(1), this, elegido(COL_CODIGO), true).setVisible(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Ap.GetMessage(ex.toString(), 1, "");
        }
    }

    /** The document's PDF, as its client gets it. */
    private void btnPdf_actionPerformed(ActionEvent e) {
        String id = elegido(0);
        if (id == null) {
            return;
        }
        try {
            // SVFE builds the PDF from the numeric operation id; a non-numeric id throws and is
            // reported.
            new visorDocumentosDTE(SVFE.pdfDTE(Integer.valueOf(id), conn)).setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            Ap.GetMessage("Error al generar el documento: " + ex.getMessage(), 1, "");
        }
    }

    /** Sends the sealed document to its client's contacts again. */
    private void btnCliente_actionPerformed(ActionEvent e) {
        String id = elegido(0);
        if (id == null) {
            return;
        }
        // Only a document with a reception seal is offered for resending, and this is checked
        // before the confirmation.
        if (!dt.tieneSelloOperacion(conn, id, "1")) {
            Ap.GetMessage("La operacion no tiene sello de recibido", 1, "Mensaje sistema");
            return;
        }
        // The resend runs only when the confirmation call returns true.
        if (Ap.GetMessage("Deseea reenviar el DTE al cliente de este documento?", 4, "Confirmacion")) {
            DTETools.reenviarCliente(conn, id, "1");
        }
    }

    /** The seals typed by hand (of reception, of annulment), for the operations' DTE table ("1"). */
    private void btnSellos_actionPerformed(ActionEvent e) {
        String id = elegido(0);
        if (id == null) {
            return;
        }
        // LoadTable runs once setVisible returns, picking up what the dialog has saved by then.
        new MovimientosDTEModificar("Modificar", true, conn, this, id, IdUsuario, "1", "Ventas/Sujeto Excluido").setVisible(true);
        LoadTable();
    }

    /** The client's name, documents and address on the operation; the editor reloads this list. */
    private void btnEditar_actionPerformed(ActionEvent e) {
        String id = elegido(0);
        if (id == null) {
            return;
        }
        // The hidden columns supply the type of operation and the client id; unlike the seal
        // editor, no reload follows here.
        new SalidasEditarDTE(this, conn, id, IdUsuario, elegido(COL_TIPO_OPERACION), elegido(COL_CLIENTE)).setVisible(true);
    }
}
