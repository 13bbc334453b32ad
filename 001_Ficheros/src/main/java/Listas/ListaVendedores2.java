/*
 * Shows a dialog listing active users from far_usuarios by code and name, lets the user narrow the
 * list by a name fragment, and copies the chosen row into two text fields owned by the caller. The
 * constructor builds the widgets, swaps in the caller's fields and loads the table once. LoadTable
 * refills the shared columns and Nombrecolumns vectors that the anonymous dataModel reads.
 * Choosing a row fires the selection listener, which writes the code and name out, runs a lookup
 * by id and closes the dialog. Typing in the name box or pressing Buscar reloads the list.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaVendedores2 extends JDialog {
        private JScrollPane jScrollPane1 = new JScrollPane();
        private JTable jTable1 = new JTable();
        private Connection conn = null;
        public Object[] EncabezadosColumnas={"Codigo","Nombre"};
        public Object[][] data;
        DefaultTableModel dtm = new DefaultTableModel();
        Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
        public boolean SelectedItem=false;
        ApplicationMessages Ap = new ApplicationMessages();
        DbErrors De = new DbErrors();
        GeneralTools Gt = new GeneralTools();
        /**
         * The constructor replaces this and nombreVendedor with the caller's fields, so the
         * selection listener writes into the caller's form rather than into these initial fields.
         */
        public JTextField idVendedor = new JTextField();
        public JTextField nombreVendedor = new JTextField();
        public JTextField PrecioVenta = new JTextField();
        public JTextField PrecioCompra = new JTextField();
        public JTextField Existencia = new JTextField();
        private JFrame Ventana = new JFrame();
        
        public ListaVendedores2(Frame parent, String title, boolean modal,Connection conn,JTextField idVendedor,JTextField nombreVendedor) {
                super(parent, title, modal);
                try { 
                   // Takes the connection from the shared FrameMain.conn; LoadTable and
                   // LoadOtherValues both run their queries on this field.
                   this.conn = FrameMain.conn;
                   jbInit();
                   setResizable(false);
                   this.idVendedor = idVendedor;
                   this.nombreVendedor = nombreVendedor;
                   // Runs after jbInit because it reads the Nombre box and configures jTable1;
                   // with the box still empty, the first load lists up to 100 active users.
                   LoadTable();
                   Gt.centerFrame(this);
                   this.setIconImage(GeneralTools.iconoWifin);
                   }catch(Exception e) {
                   e.printStackTrace();
                   }
                }

  /**
   * Flat row-major store of cell values: each row adds its code and then its name, so ten stored
   * values give five rows.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  TableModel dataModel = new AbstractTableModel() {
      public int getColumnCount() { return 2; }
      public int getRowCount() { return columns.size()/2; }
      // row + 1 - 1 equals row, so the cell is element 2*row+col; for example, row 3, column 1
      // reads element 7.
      public Object getValueAt(int row, int col) { return columns.elementAt(2 * (row + 1 - 1) + col); }
      public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
      // The column type comes from the value in row 0, so this answer depends on at least one row
      // having been loaded.
      public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
      public boolean isCellEditable(int row, int col) { return false; }
      // Appends to the vector instead of writing at the given cell; isCellEditable returns false,
      // so the table offers no in-place editing that would call this.
      public void setValueAt(Object aValue, int row, int column) { columns.add(aValue);}
      };

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();

    private void jbInit() throws Exception {
                getContentPane().setLayout( null );
                setSize(new Dimension(502, 388));
                setTitle("Lista de Vendedores");
                jScrollPane1.setBounds(new Rectangle(10, 45, 475, 305));
                jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        jTable1_mouseClicked(e);
                    }
                });

                ListSelectionModel rowSM = jTable1.getSelectionModel();
                rowSM.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                            //Ignore extra messages.
                            if (e.getValueIsAdjusting()) return;

                            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                            if (lsm.isSelectionEmpty()) {
                                System.out.println("No rows are selected.");
                            } else {
                                TableModel model = jTable1.getModel();
                                // The lowest selected index is used as the row, and it indexes the
                                // model directly because no sorter is installed on jTable1.
                                int selectedRow = lsm.getMinSelectionIndex();
                                        Object data = model.getValueAt(selectedRow, 0);
                                        // Column 0 holds the user id and column 1 holds the name,
                                        // in the order LoadTable stored them.
                                        idVendedor.setText(data.toString());
                                        nombreVendedor.setText(model.getValueAt(selectedRow, 1).toString());
                                        LoadOtherValues(data.toString());
                                                                        try {
                                                                                // Pauses 400 ms on the event thread before closing,
                                                                                // so the dialog stays visible briefly after the
                                                                                // choice.
                                                                                Thread.sleep(400);
                                                                                dispose();
                                                                        }catch(Exception e1) { }
                                        // Re-enables Ventana before the dialog goes away, which
                                        // matches what this_windowClosing does on a manual close.
                                        Ventana.setEnabled(true);
                                        dispose();
                                }
                            }
                });
                jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        jPanel1.setBounds(new Rectangle(10, 5, 475, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
                jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1,  new XYConstraints(388, 3, 75, 20));
        jPanel1.add(Nombre,  new XYConstraints(58, 3, 325, 20));
        jPanel1.add(jLabel1,  new XYConstraints(5, 10, 105, 15));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
                }

    private void jTable1_mouseClicked(MouseEvent e) {

        }

    /**
     * Queries the active user with the given id, binding the id as a parameter. Any failure is
     * printed and swallowed, so the selection still finishes and closes the dialog.
     */
    private void LoadOtherValues(String Id) {
        try {
                String sql = "Select id_usuario,nombre_usuario from far_usuarios where activo = 'A' and id_usuario = ?";
                System.out.println(sql);
                PreparedStatement stmt= conn.prepareStatement(sql);
                stmt.setString(1, Id);
                ResultSet rs=stmt.executeQuery();
                while (rs.next()) {
                                   }
                rs.close();
                stmt.close();
                } catch (Exception e) { System.out.println(e); }

        }
        private void LoadTable() {

                                 try {
                                 String filtro = Nombre.getText();
                                 String sql = "Select id_usuario,nombre_usuario from far_usuarios where 1=1 and activo = 'A' ";

                                 // The LIKE clause and its placeholder are added only for a
                                 // non-empty filter. The setString call below tests the same
                                 // condition, so the two must stay in step or parameter 1 will be
                                 // missing or unexpected.
                                 if (filtro.length() >0)
                                     sql += "and Ucase(nombre_usuario) like ? ";
                                 // Results are sorted by name and capped at 100 rows, starting
                                 // from offset 0.
                                 sql += " order by nombre_usuario "+
                                        "limit 0,100";

                PreparedStatement stmt= conn.prepareStatement(sql);
                try {
                // Wraps the fragment in % and uppercases it to match Ucase(nombre_usuario); for
                // example, typing ana searches for %ANA%, which matches any name that contains ana
                // in any case.
                if (filtro.length() >0)
                    stmt.setString(1, "%"+filtro.toUpperCase()+"%");
                ResultSet rs=stmt.executeQuery();
                // Both vectors are cleared before the refill, so each load replaces the rows; the
                // header names are added again every time.
                columns.removeAllElements();
                Nombrecolumns.removeAllElements();
                Nombrecolumns.add("Código");
                Nombrecolumns.add("Nombre");

                while (rs.next()) {
                                  columns.add(rs.getString("id_usuario"));
                                  columns.add(rs.getString("nombre_usuario"));
                                }
                rs.close();
                } finally {
                    // The statement is closed even when the query or the read fails; the
                    // SQLException then reaches the outer catch.
                    stmt.close();
                }
                // The same dataModel instance is set on every load, and JTable.setModel ignores
                // its current model, so fireTableDataChanged is what makes the table show the
                // refilled vectors.
                jTable1.setModel(dataModel);
                ((AbstractTableModel)dataModel).fireTableDataChanged();

                // Columns are looked up by their header text, which comes from Nombrecolumns.
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(325);

                jTable1.setRowHeight(20);
                jTable1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
                // The header renderer is rebuilt on each load: centered, with a grey background
                // and bold 10-point Verdana.
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(SwingConstants.CENTER);
                renderer.setBackground(new Color(224,223,227));
                renderer.setFont(new Font("Verdana", Font.BOLD, 10));
                renderer.setBorder(jTable1.getBorder());
                JTableHeader tj = jTable1.getTableHeader();
                tj.setDefaultRenderer(renderer);
                } catch (SQLException e) { System.out.println(e); }
}

    private void this_windowClosing(WindowEvent e) {
        // Closing the window by hand re-enables Ventana, just as choosing a row does.
        Ventana.setEnabled(true);
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    /**
     * Each released key reloads the list, so every keystroke runs a fresh query with the current
     * text.
     */
    private void Nombre_keyReleased(KeyEvent e) {
            LoadTable();
            System.out.println("*** Ok ***");
    }
}
