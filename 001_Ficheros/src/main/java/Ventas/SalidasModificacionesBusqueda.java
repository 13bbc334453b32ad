/*
 * Lists the branch's sales between two dates, optionally narrowed by type, number and client, and
 * acts on the selected row. LoadTable builds its query from the filters that are filled and binds
 * the parameters in the same order. Each row keeps the operation id and type id in entries 7 and
 * 8, which the edit, annul and print buttons use through seleccionado. Annulment asks for a
 * comment, builds the electronic annulment first when the sale is sealed, runs the annulment
 * procedure, stores the annulment date, recalculates costs, sends the electronic annulment and
 * reloads the list.
 */
package Ventas;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;

import Listas.ListaTabla;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The sales issued at the branch between two dates (by type, number or client): the selected one's
 * payment form, seller, dates and shipment are changed (SalidasEditarFormaPago), it is annulled with
 * a comment and the date of the annulment (SalidasComentarioAnulacionPorFecha; its electronic
 * document is annulled with the tax authority), or printed again.
 */
public class SalidasModificacionesBusqueda extends JFrame {
    private XYLayout xYLayout1 = new XYLayout(), xYLayout2 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel(), jLabel2 = new JLabel(), jLabel3 = new JLabel(), jLabel4 = new JLabel(), jLabel5 = new JLabel();
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    /** The date of the next annulment, as SalidasComentarioAnulacionPorFecha gives it. */
    private JPanelDatePicker calendarPanel3 = new JPanelDatePicker("yyyy/MM/dd");
    private JComboBox tipoDocumento = new JComboBox();
    private JTextField noDocumento = new JTextField();
    private JTextField nombreCliente = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton jButton1 = new JButton(), jButton2 = new JButton(), jButton3 = new JButton(), jButton4 = new JButton();
    private Connection conn;
    private String IdSucursal;
    private String IdUsuario;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Checks permission "18" before a reprint.
     */
    private SeguridadClase s = new SeguridadClase();
    Icon Editar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_edit.png"));
    Icon Anular = new ImageIcon(getClass().getResource("/Ventas/Imagenes/delete2.png"));
    Icon Print = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));

    /** One row: fecha, tipo, numero, cliente, forma de pago, total, estado, and the ids behind them. */
    ArrayList<String[]> columns = new ArrayList<String[]>();
    /**
     * Only seven headers are named; entries 7 and 8 of each row hold the ids the buttons use.
     */
    AbstractTableModel dataModel = ListaTabla.modelo(columns, "Fecha", "Documento", "No.Doc.", "Cliente", "Forma Pago", "Total", "Estado");

    public SalidasModificacionesBusqueda(Connection conn, String IdSucursal, String IdUsuario) {
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            Gt.loadTipoOperacionesParaVenta(conn, tipoDocumento, "- Todos -");
            // The range opens with the from-date at ObtenerFecha offset -5 and the to-date at
            // offset 0.
            calendarPanel.setText(GeneralTools.ObtenerFecha(-5, conn));
            calendarPanel2.setText(GeneralTools.ObtenerFecha(0, conn));
            calendarPanel3.setText(GeneralTools.ObtenerFecha(0, conn));
            LoadTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        setSize(new Dimension(860, 520));
        setTitle("Busqueda de Ventas - " + FrameMain.NombreSucursal);
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout2);
        ToolsVentas.etiquetas(new JLabel[] { jLabel1, jLabel2, jLabel3, jLabel4, jLabel5 }, "Desde:", "Hasta:", "Documento:", "No.Doc.:",
                              "Cliente:");
        noDocumento.setFont(tahoma);
        nombreCliente.setFont(tahoma);
        tipoDocumento.setFont(tahoma);
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        // One listener is shared: Enter in the number or client field reloads the list.
        KeyAdapter enter = new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    LoadTable();
                }
            }
        };
        noDocumento.addKeyListener(enter);
        nombreCliente.addKeyListener(enter);
        jButton1.setText("Buscar");
        jButton1.setFont(tahoma);
        jButton1.addActionListener(e -> LoadTable());
        jScrollPane1.getViewport().add(jTable1, null);
        ToolsVentas.mostrar(jTable1, dataModel, 5, 80, 150, 70, 250, 100, 80, 70);
        ToolsVentas.boton(jButton2, Gt.underlineString("Editar", 1), Editar, 'E', e -> jButton2_actionPerformed());
        ToolsVentas.boton(jButton3, Gt.underlineString("Anular", 1), Anular, 'A', e -> jButton3_actionPerformed());
        ToolsVentas.boton(jButton4, Gt.underlineString("Imprimir", 1), Print, 'I', e -> jButton4_actionPerformed());
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 60, 15));
        jPanel1.add(calendarPanel, new XYConstraints(63, 3, 125, 20));
        jPanel1.add(jLabel2, new XYConstraints(198, 8, 60, 15));
        jPanel1.add(calendarPanel2, new XYConstraints(258, 3, 125, 20));
        jPanel1.add(jLabel3, new XYConstraints(393, 8, 80, 15));
        jPanel1.add(tipoDocumento, new XYConstraints(473, 3, 200, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 33, 60, 15));
        jPanel1.add(noDocumento, new XYConstraints(63, 28, 125, 20));
        jPanel1.add(jLabel5, new XYConstraints(198, 33, 60, 15));
        jPanel1.add(nombreCliente, new XYConstraints(258, 28, 415, 20));
        jPanel1.add(jButton1, new XYConstraints(683, 28, 100, 20));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 840, 55));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 65, 840, 350));
        getContentPane().add(jButton2, new XYConstraints(5, 420, 65, 55));
        getContentPane().add(jButton3, new XYConstraints(72, 420, 65, 55));
        getContentPane().add(jButton4, new XYConstraints(139, 420, 65, 55));
    }

    /** The sales of the branch in the dates, with the filters typed; the pending ones (not issued) left out. */
    void LoadTable() {
        columns.clear();
        String idTipo = tipoDocumento.getSelectedIndex() > 0 ? ((beansTipoDocumentos) tipoDocumento.getSelectedItem()).getIdTipoDocumento() : "";
        // Only types with mostrar_reportes 'V' and states 'A' or 'N' are listed, 'N' showing as
        // ANULADA; the left join keeps sales that have no payment form.
        String sql = "select a.fecha_operacion, b.nombre_tipo_operacion, a.num_documento, a.nombre_cliente, c.nombre_forma_pago, "
                   + "a.total_con_iva, case a.estado when 'A' then 'ACTIVA' else 'ANULADA' end, a.id_operacion, a.id_tipo_operacion "
                   + "from far_operaciones a join far_tipo_operaciones b on a.id_tipo_operacion = b.id_tipo_operacion "
                   + "left join far_formas_pago c on a.id_forma_pago = c.id_forma_pago "
                   + "where b.mostrar_reportes = 'V' and a.estado in ('A', 'N') and a.id_sucursal = ? and a.fecha_operacion between ? and ? "
                   + (idTipo.length() > 0 ? "and a.id_tipo_operacion = ? " : "")
                   + (noDocumento.getText().length() > 0 ? "and a.num_documento like ? " : "")
                   + (nombreCliente.getText().length() > 0 ? "and ucase(a.nombre_cliente) like ? " : "")
                   + "order by a.fecha_operacion desc, a.id_operacion desc";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            int i = 1;
            stmt.setString(i++, IdSucursal);
            stmt.setString(i++, calendarPanel.getText());
            stmt.setString(i++, calendarPanel2.getText());
            if (idTipo.length() > 0) {
                stmt.setString(i++, idTipo);
            }
            if (noDocumento.getText().length() > 0) {
                // Partial match: typing "12" also finds 120 and 312.
                stmt.setString(i++, "%" + noDocumento.getText() + "%");
            }
            if (nombreCliente.getText().length() > 0) {
                // Both the typed text and the stored name are uppercased, so the match ignores
                // case.
                stmt.setString(i++, "%" + nombreCliente.getText().toUpperCase() + "%");
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // The total is formatted text; printing later strips its commas before converting
                // it to words.
                columns.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
                                           GeneralTools.FormatValue("#.##", rs.getDouble(6)), rs.getString(7), rs.getString(8), rs.getString(9) });
            }
            rs.close();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        // Fired even after an error, so the table shows the cleared list.
        dataModel.fireTableDataChanged();
    }

    /** The date the next annulment takes. */
    void setCalendarPanel3(Date d) {
        calendarPanel3.setText(GeneralTools.convertDateToString(d, "yyyy/MM/dd"));
    }

    /**
     * Returns null after showing a message when no row is selected; every caller must check for
     * null.
     */
    private String[] seleccionado() {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return null;
        }
        return columns.get(jTable1.getSelectedRow());
    }

    private void jButton2_actionPerformed() {
        String[] fila = seleccionado();
        if (fila != null) {
            // The editing window receives the operation id, not the document number.
            new SalidasEditarFormaPago(this, conn, fila[7], IdUsuario).setVisible(true);
        }
    }

    /**
     * Annuls the sale with the comment and date asked for; a sealed electronic document's annulment
     * is made first (it names the user by DUI), then sent to the tax authority.
     */
    private void jButton3_actionPerformed() {
        String[] fila = seleccionado();
        if (fila == null) {
            return;
        }
        // Only rows shown as ACTIVA can be annulled.
        if (!"ACTIVA".equals(fila[6])) {
            Ap.GetMessage("El documento ya se encuentra anulado.", 1, "");
            return;
        }
        JTextArea comentario = new JTextArea();
        SalidasComentarioAnulacionPorFecha c = new SalidasComentarioAnulacionPorFecha(this, "", true, comentario, fila[7], conn);
        c.setVisible(true);
        // Closing the comment dialog without confirming leaves the sale untouched.
        if (!c.confirmado) {
            return;
        }
        // Only a sale with a received seal is treated as electronic.
        boolean electronico = DTETools.tieneSelloRecibidoOperacion(conn, fila[7]);
        // If the electronic annulment cannot be built, this returns before the procedure runs, so
        // nothing is annulled.
        if (electronico && !DTETools.generarAnulacionSujetoExcluidoDTE(conn, fila[7], IdUsuario, comentario.getText())) {
            Ap.getMensajeError("Error en la generacion de la anulacion del Documento Tributario Electronico:\nel usuario debe tener su DUI "
                               + "(Seguridad > Usuarios). El documento no se anulo.");
            return;
        }
        // The procedure takes the operation id, the comment, the current cash closing id parsed to
        // an int, and the user.
        try (CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}")) {
            cs.setInt(1, Integer.parseInt(fila[7]));
            cs.setString(2, comentario.getText());
            cs.setInt(3, Integer.parseInt(Gt.loadCierreCaja(conn, IdSucursal)));
            cs.setString(4, IdUsuario);
            cs.execute();
            // The annulment date from calendarPanel3 is written in a separate statement after the
            // procedure.
            GeneralTools.ejecutarMostrandoError(conn, "update far_operaciones set FECHA_ANULACION = ? where ID_OPERACION = ?",
                                                calendarPanel3.getText(), fila[7]);
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
            // A database error returns before the cost recalculation and the electronic annulment.
            return;
        }
        Gt.recalcularCostos(conn, fila[7], true);
        if (electronico) {
            try {
                // The electronic annulment is sent after the local one; a failure is only reported
                // and the sale stays annulled.
                DTETools.anularDTE(conn, fila[7]);
            } catch (Exception ex) {
                ex.printStackTrace();
                Ap.GetMessage("El DTE no pudo anularse: " + ex.getMessage(), 1, "");
            }
        }
        Ap.GetMessage("Operacion anulada", 3, "Mensaje Sistema");
        // Reloading shows the row as ANULADA.
        LoadTable();
    }

    /** The document again, with the design of its type at the branch. */
    private void jButton4_actionPerformed() {
        String[] fila = seleccionado();
        // The selection is checked first, so the permission check for option "18" runs only when a
        // row is selected.
        if (fila == null || !s.ValidarOpcion("18", IdUsuario, conn, true, false)) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("IdOperacion", fila[7]);
        // The amount in words comes from the row's total with its commas removed.
        map.put("CantidadLetras", GeneralTools.ConvertirNumerosATexto(fila[5].replaceAll(",", "")));
        // The design is chosen by the row's operation type id, entry 8.
        new ReportManager().ExecuteReport(Gt.loadTipoImpresionDocumento(conn, fila[8]).getJasperPreCompilado(), "Vista", map, conn, 0,
                                          new Vector());
    }
}
