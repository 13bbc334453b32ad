/*
 * Lists petty-cash entries from the far_caja_chica table for a date range in a read-only grid,
 * with buttons to add, delete and print entries. The constructor builds the widgets in jbInit,
 * stores the connection and branch data, sets default dates and fills the grid through LoadTable.
 * LoadTable rewrites the shared columns vector, which the anonymous table model reads eight cells
 * per row. A selection listener copies the chosen row's cells into fields such as IdOperacion,
 * which Print and eliminar then use, so a row must be selected before either runs. Each action
 * checks a permission code through SeguridadClase before doing its work, and the grid is reloaded
 * after adding or deleting.
 */
package Farmacias;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JasperPrint;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CajaChicaAdministrador extends JFrame {
    /**
     * Both pickers produce text in yyyy/MM/dd form, and LoadTable binds that text unchanged as the
     * date range parameters.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Assigned in the constructor and shared by LoadTable, Print, eliminar and every ValidarOpcion
     * call.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    /**
     * Filled by the selection listener from column 4, where LoadTable stores ID_TRANSACCION; Print
     * and eliminar act on it. It stays empty until a row has been selected.
     */
    private String IdOperacion = "";
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String Monto = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String noFicha = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Holds the selection model last reported by the row selection listener.
     */
    ListSelectionModel lsm = null;
    private String granContribuyente = "";
    Icon Editar =  new ImageIcon(getClass().getResource("Imagenes/document_edit.png"));
    Icon Anular =  new ImageIcon(getClass().getResource("Imagenes/document_delete.png"));
    Icon NotaC =   new ImageIcon(getClass().getResource("Imagenes/chest_delete.png"));
    Icon ver =     new ImageIcon(getClass().getResource("Imagenes/chest_add.png"));
    Icon imprimir = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));

    public CajaChicaAdministrador(Connection conn, String IdSucursal, String IdUsuario,
                                  String NombreSucursal) {
        try {
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            // Keeps the first eight characters of the current date and appends "01". For a
            // yyyy/MM/dd value the first eight characters are the year, the month and both
            // slashes, so the start date becomes the first day of the current month. The end date
            // is then derived from that start value.
            calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0, 8) +
                                  "01");
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(),
                                                            conn));
            // Must run after conn is assigned, because LoadTable prepares its statement on conn.
            // Any exception in this block skips the remaining steps and is only printed.
            LoadTable();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flat row-major cell store: cells 0 to 7 are row 0, cells 8 to 15 are row 1, and so on.
     * Nombrecolumns holds the eight header texts.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 8;
        }

        public int getRowCount() {
            // Integer division gives the row count; for example, 24 cells give 3 rows.
            return columns.size() / 8;
        }

        public Object getValueAt(int row, int col) {
            // (row + 1 - 1) equals row, so for row 2 and column 3 the index is 8 * 2 + 3 = 19.
            return columns.elementAt((8 * (row + 1 - 1)) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // The column class is taken from the cell in row 0, so it matches the first row's
            // value type; LoadTable stores only Strings.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
    };
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton1 = new JButton();

    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Abonos y Egresos de Caja Chica");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(652, 463);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("No. Doc.:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        calendarPanel.setTextFieldEditable(false);
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jPanel1.add(jButton2, new XYConstraints(535, 5, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(430, 5, 90, 20));
        jPanel1.add(jLabel3, new XYConstraints(375, 10, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(195, 10, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(80, 5, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(255, 5, 110, 20));
        // Positions and sizes come from XYConstraints as absolute pixel rectangles, so moving a
        // widget means editing its numbers here.
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 55, 635, 290));
        this.getContentPane().add(jPanel4, new XYConstraints(5, 350, 635, 70));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 635, 45));
        jPanel4.add(jButton1, new XYConstraints(135, 5, 60, 50));
        jPanel4.add(jButton6, new XYConstraints(70, 5, 60, 50));
        jPanel4.add(jButton5, new XYConstraints(5, 5, 60, 50));
        jPanel4.add(jButton4, new XYConstraints(355, 5, 135, 25));
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton1.setIcon(imprimir);
            jButton6.setIcon(NotaC);
        jButton5.setIcon(ver);
        // The text sits centred under each icon.
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
            jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Imprimir");
        Codigo.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
        jButton6.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton6_actionPerformed(e);
                }
            });
        jButton5.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton5_actionPerformed(e);
                }
            });
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setText("n. Credito");
        jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setText("Vista");
        xYLayout1.setHeight(463);
        xYLayout1.setWidth(652);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setEnabled(false);
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setText("Nota de Crédito");
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Ignores intermediate events while the user is still dragging, so the fields
                    // are copied once per settled selection.
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    lsm = (ListSelectionModel) e.getSource();

                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                        // With several rows selected, the lowest index is used.
                        int selectedRow = lsm.getMinSelectionIndex();
                        TableModel model = jTable1.getModel();
                        // Column indexes follow the layout built in LoadTable: 0 date, 1 type, 2
                        // amount, 3 concept, 4 transaction id, and 5 to 7 empty strings.
                        IdOperacion = model.getValueAt(selectedRow, 4).toString();
                        IdTipoOperacion = model.getValueAt(selectedRow, 6).toString();
                        FechaOperacion = model.getValueAt(selectedRow, 0).toString();
                        NumDocumento = model.getValueAt(selectedRow, 1).toString();
                        NombreProveedor = model.getValueAt(selectedRow, 4).toString();
                        Monto = model.getValueAt(selectedRow, 7).toString();
                        IdEstado = model.getValueAt(selectedRow, 2).toString();
                        noFicha = model.getValueAt(selectedRow, 3).toString();
                    }
                }
            });
        // jButton4 is both disabled and hidden, so users never see it.
        jButton4.setVisible(false);
        jButton5.setText("<html><font><u>N</u>uevo</font></html>");
        jButton5.setMnemonic('N');
        jButton6.setText("<html><font><u>B</u>orrar</font></html>");
        jButton6.setMnemonic('B');
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton1.setText(Gt.underlineString("Imprimir", 1));
        jButton1.setMnemonic('I');
    }

    private void LoadTable() {

        try {
            String sql = "SELECT a.ID_TRANSACCION,a.FECHA,a.MONTO,CASE a.TIPO WHEN 'INGRESO' THEN '(+)' ELSE '(-)' END AS TIPO, a.CONCEPTO FROM  far_caja_chica a " +
                         "WHERE a.FECHA >= ? AND a.FECHA <= ? ";
            // The LIKE clause and the third binding below test the same condition, so the number
            // of placeholders always matches the number of bound values.
            if (Codigo.getText().length() > 0)
                sql = sql +
                      "and a.NUM_DOCUMENTO LIKE ?";
            sql += " order by a.fecha desc";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            stmt.setString(1, calendarPanel.getText());
            stmt.setString(2, calendarPanel2.getText());
            if (Codigo.getText().length() > 0)
                stmt.setString(3, "%" + Codigo.getText().toUpperCase() + "%");
            ResultSet rs = stmt.executeQuery();
            // The store is cleared only after the query succeeds, so if the query throws, the grid
            // keeps its previous rows.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Fecha");
            Nombrecolumns.add("Tipo");
            Nombrecolumns.add("Monto");
            Nombrecolumns.add("Concepto");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            // Each result row adds exactly eight cells, which keeps getRowCount and getValueAt
            // aligned. The transaction id goes into column 4, and columns 5 to 7 are padding.
            while (rs.next()) {
                columns.add(rs.getString("fecha"));
                columns.add(rs.getString("tipo"));
                // The amount is formatted with the "#.##" pattern into a String before it is
                // stored.
                columns.add(GeneralTools.FormatValue("#.##",
                                                     rs.getDouble("monto")));
                columns.add(rs.getString("concepto"));
                columns.add(rs.getString("id_transaccion"));
                columns.add("");
                columns.add("");
                columns.add("");
            }
            rs.close();
            } finally {
                stmt.close();
            }
            // Setting the model and then firing a data change makes the table rebuild its rows
            // from the refreshed columns vector.
            jTable1.setModel(dataModel);
            ((AbstractTableModel) dataModel).fireTableDataChanged();
            // Only the first four columns get widths, totalling 615 pixels.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(390);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererc = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());

            JTableHeader tj = jTable1.getTableHeader();
            // A single centred, grey, bold renderer draws every header cell.
            tj.setDefaultRenderer(renderer);

            // Column 1 gets a plain DefaultTableCellRenderer, separate from the header renderer.
            jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(rendererc);

        } catch (SQLException e) {
            // SQL errors are only printed to the console; the user sees no message.
            System.out.println(e);
        }

    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // Both dates must be non-empty before searching. The picker text fields are not editable,
        // so the values come from the pickers themselves.
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
            return;
        }
        LoadTable();
    }

    private void jTable1_mouseClicked(MouseEvent e) {

    }

    /**
     * Printing needs a selected row and permission option "45"; the report uses IdOperacion, which
     * the selection listener set.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }
        if (s.ValidarOpcion("45", IdUsuario, conn, true, false)) {
            Print();
        }
    }
    private void Print(){
        try {
            Map map = new HashMap();
            // The report receives the selected transaction id under the parameter name
            // idTransaccion.
            map.put("idTransaccion", IdOperacion);
            JasperPrint jp = null;
            ReportManager rp = new ReportManager();
            // Runs the "CajaChica" report with the "Vista" argument on the shared connection; any
            // exception is printed and nothing is shown to the user.
            rp.ExecuteReport("CajaChica", "Vista", map, conn, 0, new Vector());
        } catch (Exception e) { System.out.println(e); }

    }
    private void jButton5_actionPerformed(ActionEvent e) {

        if (s.ValidarOpcion("43", IdUsuario, conn, true, false)) {
            // Requires permission option "43". The grid is reloaded right after setVisible
            // returns, so a newly entered record can appear.
            CajaChicaNuevo ccn = new CajaChicaNuevo(new Frame(), "", true, conn,IdSucursal);
            ccn.setVisible(true);
            LoadTable();

        }
    }

    /**
     * Deleting needs a selected row; eliminar then removes the entry whose id the selection
     * listener stored.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }

        // The && operator stops early, so the permission check runs only after the user confirms
        // the deletion. The table is reloaded even if the delete fails; eliminar reports its own
        // error to the user.
        if (Ap.GetMessage("Esta seguro de eliminar este comprobante ?", 4, "") &&
            s.ValidarOpcion("44", IdUsuario, conn, true, false)) {
            eliminar();
            LoadTable();
        }
    }

    private void jButton7_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }

        if (!s.ValidarOpcion("39", IdUsuario, conn, true, false)) {
            return;
        }


    }


    /**
     * Each key release reruns the query, so the list narrows as the document number is typed; an
     * empty field removes the filter.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }

    /**
     * The row whose ID_TRANSACCION equals IdOperacion is deleted. Errors are printed and
     * reported to the user.
     */
    private void eliminar() {
        String sql = "delete from far_caja_chica where id_transaccion = " +
                     IdOperacion;
        // Starts as null so the finally block can tell whether createStatement succeeded before
        // trying to close it.
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            stmt.executeUpdate(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The message is shown after the stack trace is printed, and the finally block still
            // closes the statement.
            Ap.GetMessage("No se pudo eliminar el comprobante.", 3, "Mensaje");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
