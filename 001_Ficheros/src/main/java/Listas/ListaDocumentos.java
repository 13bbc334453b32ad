/*
 * Shows a dialog listing one supplier's open credit documents, lets the user tick several, and
 * adds them to a list the caller passed in. LoadTable queries far_operaciones joined with
 * far_tipo_operaciones for the supplier, optionally narrowed by a document number fragment. It
 * stores each row as seven consecutive cells in the shared columns vector that the table model
 * exposes. Only the first column, a checkbox, can be edited, and edits are written back into that
 * vector. The Agregar button walks the vector seven cells at a time, turns each ticked row into a
 * beanQuedanNuevo appended to the caller's list, and closes the dialog.
 */
package Listas;

import Renlano.beanQuedanNuevo;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaDocumentos extends JDialog {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    public JTextField IdProducto = new JTextField();
    public JTextField NombreProducto = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();
    /**
     * Replaced in the constructor by the caller's list reference, so beans added by Agregar are
     * seen by the caller.
     */
    private ArrayList<beanQuedanNuevo> columnsQuedan = new ArrayList<>();
    private JPanel jPanel2 = new JPanel();
    private JButton jButton2 = new JButton();
    private Connection conn = null;
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    /**
     * Bound as the query's first parameter, so only this supplier's documents are listed.
     */
    String IdProveedor = "";

    public ListaDocumentos(Frame parent, String title, boolean modal,
            Connection conn, String IdProveedor, ArrayList<beanQuedanNuevo> columnsQuedan) {
        super(parent, title, modal);
        try {
            jbInit();
            this.setResizable(false);
            // The connection and supplier are set after jbInit but before LoadTable, which needs
            // both.
            this.conn = conn;
            this.IdProveedor = IdProveedor;
            this.columnsQuedan = columnsQuedan;
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flat row-major store of seven cells per row: tick, document label, amount, payment date, the
     * constant "Si", operation id and SUMA. Cell (row, col) is at 7*row + col, e.g. row 2 column 5
     * is index 19.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel
            = new AbstractTableModel() {

                @Override
                public int getColumnCount() {
                    return 7;
                }

                @Override
                public int getRowCount() {
                    // Seven cells per row, so 21 cells give 3 rows.
                    return columns.size() / 7;
                }

                @Override
                public Object getValueAt(int row, int col) {
                    return columns.elementAt(7 * (row + 1 - 1) + col);
                }

                @Override
                public String getColumnName(int column) {
                    return Nombrecolumns.elementAt(column).toString();
                }

                @Override
                public Class getColumnClass(int c) {
                    // Row 0's value picks the renderer; column 0 holds a Boolean, which JTable
                    // draws as a checkbox.
                    return getValueAt(0, c).getClass();
                }

                @Override
                public boolean isCellEditable(int row, int col) {
                    // Only the tick column can be changed by the user.
                    if (col == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void setValueAt(Object aValue, int row, int column) {
                    // Overwrites in place rather than appending, so Agregar's scan at index 7*row
                    // sees the new tick; the event repaints the cell.
                    columns.setElementAt(aValue, row * 7 + column);
                    fireTableCellUpdated(row, column);
                }
            };

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(508, 557));
        this.setTitle("Lista de Documentos");
        jScrollPane1.setBounds(new Rectangle(10, 45, 485, 430));
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        // Always shows a vertical scroll bar and never a horizontal one, so columns must fit the
        // 485-pixel width.
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Copies the lowest selected row's first two cells into the public fields; unlike
                // the department list, this does not close the dialog.
                if (!e.getValueIsAdjusting()) {
                    ListSelectionModel lsm
                            = (ListSelectionModel) e.getSource();
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                        TableModel model = jTable1.getModel();
                        int selectedRow = lsm.getMinSelectionIndex();
                        Object data = model.getValueAt(selectedRow, 0);
                        IdProducto.setText(data.toString());
                        NombreProducto.setText(model.getValueAt(selectedRow, 1).toString());
                    }
                }
            }
        });
        jButton2.setText("Agregar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jPanel2.setBounds(new Rectangle(10, 480, 485, 40));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("No.Doc.:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(10, 5, 485, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(393, 3, 75, 20));
        jPanel1.add(Nombre, new XYConstraints(58, 3, 325, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
        jPanel2.add(jButton2, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
    }

    private void jTable1_mouseClicked(MouseEvent e) {

    }

    private void LoadTable() {
        PreparedStatement stmt = null;
        try {
            // Active ('A') type E operations of this supplier with credit days, ID_QUEDAN = 0, and
            // either no id_operacion_devolucion or id_forma_pago 2. TOTAL_CON_IVA is
            // obtenerSaldoDocumento rounded to 2 places; FECHA_PAGO is the operation date plus the
            // credit days, as dd/mm/yyyy.
            String sql
                    = "select a.ID_OPERACION,a.FACTURA_PROVEEDOR AS NUM_DOCUMENTO,a.DIAS_CREDITO,"
                    + "round(obtenerSaldoDocumento(a.ID_OPERACION),2) as TOTAL_CON_IVA,"
                    + "b.siglas,date_format(DATE_ADD(a.FECHA_OPERACION, INTERVAL a.DIAS_CREDITO DAY),'%d/%m/%Y') "
                    + "AS FECHA_PAGO, b.TIPO, b.SUMA from far_operaciones a, "
                    + "far_tipo_operaciones b where a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "
                    + "AND a.ID_PROVEEDOR = ? "
                    + "AND a.DIAS_CREDITO > 0 "
                    + "AND a.ID_QUEDAN = 0 "
                    + "AND (a.id_operacion_devolucion is null or a.id_forma_pago = 2) "
                    + "AND a.estado = 'A' and b.TIPO = 'E' ";
            // Second placeholder, present only when the search box has text; the input is
            // upper-cased to match Ucase on the column.
            if (Nombre.getText().length() > 0) {
                sql += "and Ucase(a.NUM_DOCUMENTO) like ? ";
            }
            // Newest operations first, by descending id.
            sql += " order by a.ID_OPERACION DESC";
            stmt = conn.prepareStatement(sql);
            // Parameter 1 is always the supplier; parameter 2 exists only with a filter, mirroring
            // the SQL build above.
            stmt.setString(1, IdProveedor);
            if (Nombre.getText().length() > 0) {
                stmt.setString(2, "%" + Nombre.getText().toUpperCase() + "%");
            }
            ResultSet rs = stmt.executeQuery();
            // Cleared first, so a rerun replaces the previous rows and drops any ticks.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            //Fill the header
            Nombrecolumns.add(" ");
            Nombrecolumns.add("No.Doc.");
            Nombrecolumns.add("Monto");
            Nombrecolumns.add("Fec.Pago");
            Nombrecolumns.add("Completa?");
            Nombrecolumns.add("id operacon");
            Nombrecolumns.add("suma");

            while (rs.next()) {
                // Every row starts unticked.
                columns.add(new Boolean(false));
                // The label joins the type's siglas and the document number with no separator.
                columns.add(rs.getString("siglas") + rs.getString("num_documento"));
                // The amount is kept as formatted text; Agregar strips commas before parsing it
                // back.
                columns.add(GeneralTools.FormatValue("#.####", rs.getDouble("total_CON_IVA")));
                columns.add(rs.getString("fecha_pago"));
                // Completa? is set to "Si" for every row.
                columns.add("Si");
                columns.add(rs.getString("id_operacion"));
                columns.add(rs.getString("SUMA"));
            }

            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            ((AbstractTableModel) dataModel).fireTableStructureChanged();
            //Asigna los tamaños en pixeles a cada columna del table
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            // Columns 4 to 6 (Completa?, id and suma) are handed to ocultarColumna, but their
            // cells stay in the vector, where Agregar reads columns 5 and 6.
            GeneralTools.ocultarColumna(jTable1,4);
            GeneralTools.ocultarColumna(jTable1,5);
            GeneralTools.ocultarColumna(jTable1,6);
            JCheckBox box = new JCheckBox();
            // Edits in column 0 go through a checkbox, which hands a Boolean to setValueAt.
            jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(box));
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

            DefaultTableCellRenderer renderer
                    = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new java.awt.Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {
            // A query failure is only printed; the table keeps whatever the vectors held at that
            // point.
            System.out.println(e);
        } finally {
            // The result set is not closed here; closing the statement, which JDBC requires to
            // close its result set, covers it on failure.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    System.out.println(ex);
                }
            }
        }
    }

    /**
     * Closing the window has no extra effect, so nothing is added to the caller's list.
     */
    private void this_windowClosing(WindowEvent e) {

    }

    private void jButton1_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        boolean band = true;
        // Steps by 7, so i is always the tick cell of a row.
        for (int i = 0; i < columns.size(); i = i + 7) {
            // Compares text, so a Boolean true, whose toString is "true", marks a ticked row.
            if (columns.elementAt(i).toString().equals("true")) {
                beanQuedanNuevo bean = new beanQuedanNuevo();
                bean.setNoDocumento(columns.elementAt(i + 1).toString());
                // Commas are removed before parsing, e.g. "1,234.5" becomes 1234.5.
                bean.setMonto(Double.parseDouble(columns.elementAt(i + 2).toString().replaceAll(",", "")));
                // The dd/MM/yyyy pattern matches the '%d/%m/%Y' format the query produced.
                bean.setFechaPago(GeneralTools.convertirStringToDate(columns.elementAt(i + 3).toString(), "dd/MM/yyyy"));
                bean.setIdOperacion(Long.parseLong(columns.elementAt(i + 5).toString()));
                // True only when the SUMA text equals "Si".
                bean.setSuma("Si".equals(columns.elementAt(i + 6).toString()));
                columnsQuedan.add(bean);
                band = false;
                // dispose runs once per ticked row, but the loop keeps going, so every ticked row
                // is still added.
                dispose();
            }
        }
        // band stays true only when no row was ticked; the message then appears and the dialog
        // stays open.
        if (band) {
            Ap.GetMessage("No ha seleccionado ningun documento a agregar.", 2, "");
        }
    }

}
