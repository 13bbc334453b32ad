/*
 * Shows the deposit records tied to one cash-register closing, and lets the user add a deposit or
 * annul a selected one. The constructor builds the window in jbInit and then calls LoadTable.
 * LoadTable queries far_cierres_caja_devoluciones joined to far_usuarios and flattens each row
 * into the columns vector, which the anonymous table model reads. Selecting a row stores its id in
 * idDevolucion. The Anular button or a double click then checks permission "121", asks for
 * confirmation, sets activo to 'N' and reloads. The Nuevo button, gated by permission "120", opens
 * cierreCajaDepositos with this frame and the closing id.
 */
package VelneRen;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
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

public class cierreCajaAdministradorDepositos extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Connection given to the constructor; it is used for the permission checks and the annul
     * update, while LoadTable queries through FrameMain.conn.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private String IdSucursal = "";
    private JScrollPane jScrollPane1 = new JScrollPane();
    public JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    /**
     * Id from column 6 of the last selected row; while it is still empty the Anular action refuses
     * to run.
     */
    private String idDevolucion = "";
    private String valor2 = "";
    private String valor3 = "";
    private String valor4 = "";
    private String valor5 = "";
    private GeneralTools Gt = new GeneralTools();
    ListSelectionModel lsm = null;
    public Vector columns = new Vector();
    public Vector Nombrecolumns = new Vector();
    // rows are stored flat in columns, 7 values per row
    public TableModel dataModel = new javax.swing.table.AbstractTableModel() {
            public int getColumnCount() {
                return 7;
            }

            // Integer division over the flat vector: 21 stored values give 3 rows, and a partial
            // group of fewer than 7 values would not form a row.
            public int getRowCount() {
                return columns.size() / 7;
            }

            // Cell (row, col) maps to index row*7+col, since (row+1)-1 is just row; for example
            // row 2, column 6 reads element 20, the id of the third row.
            public Object getValueAt(int row, int col) {
                return columns.elementAt(( (row + 1) - 1) * 7 + col);
            }

            public String getColumnName(int column) {
                return Nombrecolumns.elementAt(column).toString();
            }

            // Each column's class is taken from the object LoadTable stored in the first row of
            // that column.
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }

            // Every cell is read-only, so the table is only used for selection and double clicks.
            public boolean isCellEditable(int row, int col) {
                return false;
            }

            // Ignores row and column and appends aValue to the end of the flat vector.
            public void setValueAt(Object aValue, int row, int column) {
                columns.add(aValue);
            }
        };
    private JButton jButton3 = new JButton();
    private Vector Opciones = new Vector();
    private SeguridadClase s = new SeguridadClase();
    /**
     * Bound as the second query parameter in LoadTable and passed on to the Nuevo dialog.
     */
    private String idCierre = "";
    /**
     * Bound as the first query parameter, so only rows with TIPO 'S' are listed.
     */
    private String tipo = "S";

    /**
     * The fields are assigned after jbInit but before LoadTable, because LoadTable binds idCierre.
     * Any exception is only printed, and the frame is still created.
     */
    public cierreCajaAdministradorDepositos(Connection conn, String IdUsuario,
                                            Vector Opciones, String idCierre) {
        try {
            jbInit();
            setResizable(false);
            this.IdUsuario = IdUsuario;
            this.Opciones = Opciones;
            this.conn = conn;
            this.idCierre = idCierre;
            LoadTable();
            FrameMain.Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Depositos de Caja");
        jPanel1.setLayout(xYLayout1);
        this.setSize(517, 415);
        jButton1.setText("Nuevo");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.
                                                VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        jPanel4.add(jButton3, new XYConstraints(65, 5, 55, 50));
        jPanel4.add(jButton1, new XYConstraints(5, 5, 55, 50));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 5, 495, 300));
        this.getContentPane().add(jPanel4, new XYConstraints(5, 310, 495, 65));
        this.getContentPane().add(jPanel1, new XYConstraints(630, 30, 30, 35));
        ListSelectionModel rowSM = jTable1.getSelectionModel();

        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Skips the intermediate events fired while a selection is being dragged, so
                    // the id is read once per final selection.
                    if (! e.getValueIsAdjusting()) {
                        lsm = (ListSelectionModel) e.getSource();
                        if (lsm.isSelectionEmpty()) {
                            System.out.println("No rows are selected.");
                        }
                        else {
                            TableModel model = jTable1.getModel();
                            // With several rows selected, the topmost row is used.
                            int selectedRow = lsm.getMinSelectionIndex();
                            // The view row index is passed straight to the model, and column 6
                            // holds id_devolucion as added in LoadTable.
                            idDevolucion = model.getValueAt(selectedRow, 6).toString();
                            valor2 = model.getValueAt(selectedRow, 0).toString();
                        }
                    }
                }
            });
        Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
        Icon anular = new ImageIcon(getClass().getResource("Imagenes/forbidden.png"));


        jButton1.setVerticalTextPosition(jButton1.BOTTOM);
        jButton3.setVerticalTextPosition(jButton3.BOTTOM);
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setHorizontalTextPosition(jButton1.CENTER);
        jButton3.setHorizontalTextPosition(jButton3.CENTER);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.
                                                  HORIZONTAL_SCROLLBAR_NEVER);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        jButton3.setIcon(anular);
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setText("Anular");
        xYLayout1.setHeight(415);
        xYLayout1.setWidth(517);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        jButton1.setIcon(guardar);
    }


    public void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // MONTO adds bill counts times their face value plus coins and cheques. For example
            // D20=2, D10=1, D5=0, D1=3, DMONEDAS=0.5 and DCHEQUES=0 give 40+10+3+0.5 = 53.5.
            // ESTADO shows ANULADO for any ACTIVO value other than 'A', including the 'N' written
            // by anularDevolucion.
            String sql =
                "SELECT a.*," +
                "b.NOMBRE_USUARIO AS NOMBRE, CASE a.ACTIVO WHEN 'A' THEN 'ACTIVO' ELSE 'ANULADO' END AS ESTADO, " +
                "a.D20*20 + a.D10*10 + a.D5*5 + a.D1 + a.DMONEDAS + a.DCHEQUES AS MONTO  FROM  far_cierres_caja_devoluciones a, "+
                " far_usuarios b   where a.ID_USUARIO = b.ID_USUARIO " +
                " AND a.TIPO = ?  AND a.ID_CIERRE_CAJA = ?  order by a.ID_CIERRE_CAJA DESC " +
                "";

            System.out.println(sql);
            stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, tipo);
            stmt.setString(2, idCierre);
            rs = stmt.executeQuery();
            // Both vectors are cleared before refilling, because the model reads them directly;
            // without this a reload would append a second copy of the rows.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Hora");
            Nombrecolumns.add("Monto");
            Nombrecolumns.add("Usuario");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("Id");

            while (rs.next()){
                // Exactly seven values are added per row, in the header order; adding or removing
                // one would shift every later row in the flat vector.
                columns.add(rs.getString("hora"));
                // The amount is formatted with the "#.##" pattern before it is stored, so the
                // model holds display values rather than numbers.
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("MONTO")));
                columns.add(rs.getString("NOMBRE"));
                columns.add(rs.getString("ESTADO"));
                columns.add("");
                columns.add("");
                columns.add(rs.getString("id_devolucion"));

            }
            // The model is set after the vectors are filled, and its change fired (setModel ignores
            // the same model on a reload), so the header names and row count come from this load.
            jTable1.setModel(dataModel);
            ((AbstractTableModel) dataModel).fireTableStructureChanged();
            // Columns are looked up by their header name; column 3 has an empty name and is found
            // as the first column whose name is "".
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererCenter = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            // The header gets a centered, bold, grey renderer that replaces the default header
            // look for every column.
            JTableHeader tj = jTable1.getTableHeader();
            rendererCenter.setHorizontalAlignment(SwingConstants.CENTER);
            tj.setDefaultRenderer(renderer);
        }
        catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage("No se pudieron cargar los depositos: " + e.getMessage(),
                          1, "");
        }
        finally {
            // The result set is closed before its statement, whether the query succeeded or
            // failed.
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        // A double click takes the same path as the Anular button, including the selection,
        // permission and confirmation checks.
        if (e.getClickCount() == 2)
            jButton3_actionPerformed(null);

    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Only users who pass permission "120" can open the new-deposit dialog; this frame is
        // passed to it as its owner.
        if (s.ValidarOpcion("120",
                            this.IdUsuario, this.conn, true, false)) {
            cierreCajaDepositos ccn =
                new cierreCajaDepositos(this, idCierre,IdUsuario);
            ccn.setVisible(true);
        }
    }

    private void this_windowClosing(WindowEvent e) {
        // Empties the vectors the table model reads, so a window closed and reopened does not keep
        // old rows or headers.
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
    }

    private void Codigo_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == e.VK_ENTER)
            LoadTable();
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        // Stops the annul action when no row has been selected since the frame opened.
        if (idDevolucion.length() == 0)
            Ap.GetMessage("Debe de seleccionar un elemento de la lista !",
                          3, "Mensaje");
        else {
            if (s.ValidarOpcion("121",
                                this.IdUsuario, this.conn, true, false)) {
                // Message type 4 is used as a yes/no question, and the annul runs only on a true
                // answer.
                if (Ap.GetMessage(
                        "Esta seguro de anular esta devolucion ?",
                        4, ""))
                    anularDevolucion();
            }
            else
                Ap.GetMessage("No tiene acceso a esta opcion.",
                              1, "");
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
    }

    private void nombreCliente_keyReleased(KeyEvent e) {
    }


    private void anularDevolucion() {
        PreparedStatement stmt = null;
        // Annulling only sets activo to 'N'; the row is kept and appears as ANULADO after the
        // reload.
        String sql = "update  far_cierres_caja_devoluciones set activo = 'N' where id_devolucion = ?";
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idDevolucion);
            stmt.executeUpdate();
            // Reloads so the changed status shows at once; the reload runs only if the update did
            // not throw.
            LoadTable();
        }
        catch (Exception sql2) {
            sql2.printStackTrace();
            Ap.GetMessage("No se pudo anular la devolucion: " + sql2.getMessage(),
                          1, "");
        }
        finally {
            try {
                // The statement is closed in finally, whether the update succeeded or failed.
                if (stmt != null) stmt.close();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
