/*
 * Lists zones from Far_zonas by code and name in a dialog, filters them by a name fragment when
 * Buscar is pressed, and copies the chosen zone's code and name into two text fields supplied by
 * the caller. The constructor stores the given connection, builds the widgets, takes over the
 * caller's fields and fills the table once. LoadTable fills the shared columns and Nombrecolumns
 * vectors that the anonymous dataModel reads. The selection listener writes the chosen row out and
 * closes the dialog.
 */
package Listas;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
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

public class ListaZonas extends JDialog {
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
         * The constructor replaces this and NombreProveedor with the caller's fields, which then
         * receive the chosen zone's id and name.
         */
        public JTextField idProveedor = new JTextField();
        public JTextField NombreProveedor = new JTextField();
        private JFrame Ventana = new JFrame();
        public ListaZonas(Frame parent, String title, boolean modal,Connection conn,JTextField idProveedor,JTextField NombreProveedor) {
                super(parent, title, modal);
                try { 
                       // Stores the connection passed in by the caller, which LoadTable uses for
                       // every query.
                       this.conn = conn;

                       jbInit();
                       setResizable(false);

                       this.idProveedor = idProveedor;
                       this.NombreProveedor = NombreProveedor;
                       // Runs after jbInit because it reads the Nombre box and configures jTable1;
                       // with the box empty, the first load lists every zone.
                       LoadTable();
               }catch(Exception e){
                   e.printStackTrace();
                }
            }

  /**
   * Flat row-major store: each zone adds its id and then its name, so row r, column c is element
   * 2*r+c; for example, row 2, column 0 is element 4.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() { return 2; }
    public int getRowCount() { return columns.size()/2; }
    public Object getValueAt(int row, int col) { return columns.elementAt(2 * (row + 1 - 1) + col); }
    public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
    // The column type comes from the value in row 0, so the answer depends on at least one zone
    // having been loaded.
    public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
    public boolean isCellEditable(int row, int col) { return false; }
    // Appends to the vector instead of writing at the given cell; cells are not editable, so the
    // table offers no in-place editing that would call this.
    public void setValueAt(Object aValue, int row, int column) { columns.add(aValue); }
  };
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();

    private void jbInit() throws Exception {
        getContentPane().setLayout( null );
        setSize(new Dimension(354, 395));
        setTitle("Lista de Zonas");
        jScrollPane1.setBounds( new Rectangle( 10, 45, 320, 305 ) );
        jTable1.addMouseListener( new MouseAdapter() {
          public void mouseClicked( MouseEvent e ) {
            jTable1_mouseClicked( e );
        }
        } );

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
                                // model directly because jTable1 has no sorter.
                                int selectedRow = lsm.getMinSelectionIndex();
                                        Object data = model.getValueAt(selectedRow, 0);
                                                idProveedor.setText(data.toString());
                                                NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());

                                                                        try {
                                                                                // Waits 400 ms on the event thread so the dialog
                                                                                // stays visible briefly before it is disposed.
                                                                                Thread.sleep(400);
                                                                        }catch(Exception e1) { }
                                        // Re-enables Ventana before disposing, which matches the
                                        // manual-close path in this_windowClosing.
                                        Ventana.setEnabled(true);

                                        dispose();
                                }
                            }
                });
                jButton1.setText( "Buscar" );
        jButton1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jButton1.addActionListener( new java.awt.event.ActionListener() {
          public void actionPerformed( ActionEvent e ) {
                jButton1_actionPerformed( e );
          }
        } );
        jLabel1.setText( "Nombre:" );
        jLabel1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        Nombre.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jPanel1.setBounds( new Rectangle( 10, 5, 320, 35 ) );
        jPanel1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
        jPanel1.setLayout( xYLayout1 );
        addWindowListener( new java.awt.event.WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
              this_windowClosing( e );
            }
          } );
        jScrollPane1.getViewport().add( jTable1, null );
        jPanel1.add( jButton1,  new XYConstraints( 235, 5, 75, 20 ) );
        jPanel1.add( Nombre,  new XYConstraints( 60, 5, 170, 20 ) );
        jPanel1.add( jLabel1,  new XYConstraints( 5, 10, 105, 15 ) );
        getContentPane().add( jPanel1, null );
        getContentPane().add( jScrollPane1, null );
        }

    private void jTable1_mouseClicked( MouseEvent e )
        {

        }

        private void LoadTable()
             {
                                 // Declared outside the try so the finally block can close them
                                 // whichever path the method takes.
                                 PreparedStatement stmt = null;
                                 ResultSet rs = null;
                                 try {
                                 String filtro = Nombre.getText();
                                 // Unlike the user list, this query has no activity condition and
                                 // no row cap, so it loads every zone row.
                                 String sql = "select * from Far_zonas where 1=1 ";

                                 // The placeholder exists only for a non-empty filter, and the
                                 // setString call below checks the same condition; both must
                                 // change together.
                                 if (filtro.length() >0)
                                     sql += "and Ucase(nombre_zona) like ? ";

                                 sql += " order by nombre_zona " ;

                stmt= conn.prepareStatement(sql);
                // Uppercases the fragment and wraps it in %; for example, nor becomes %NOR%, which
                // matches Ucase(nombre_zona) anywhere in the name.
                if (filtro.length() >0)
                    stmt.setString(1, "%"+filtro.toUpperCase()+"%");
                rs=stmt.executeQuery();
                // Clears the previous rows and header names so each load replaces the table
                // contents.
                columns.removeAllElements();
                Nombrecolumns.removeAllElements();
                Nombrecolumns.add("C\u00f3digo");
                Nombrecolumns.add("Nombre");

                while (rs.next()) {
                                  columns.add(rs.getString("id_zona"));
                                  columns.add(rs.getString("nombre_zona"));
                                }
                // Closed here on success; the finally block closes them again, and closing an
                // already closed JDBC object has no effect.
                rs.close();
                stmt.close();
                jTable1.setModel(dataModel);

                // Columns are found by their header text from Nombrecolumns and given widths of 40
                // and 230.
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);

                jTable1.setRowHeight(20);
                jTable1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
                // Header cells are centered, drawn on a grey background in bold 10-point Verdana.
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(SwingConstants.CENTER);
                renderer.setBackground(new Color(224,223,227));
                renderer.setFont(new Font("Verdana", Font.BOLD, 10));
                renderer.setBorder(jTable1.getBorder());
                JTableHeader tj = jTable1.getTableHeader();
                tj.setDefaultRenderer(renderer);
                } catch (SQLException e) {
                    System.out.println(e);
                    // The SQL error text is also handed to Ap.GetMessage, in addition to the
                    // console print.
                    Ap.GetMessage(e.toString(), 1, "");
                } finally {
                    // Each close checks for null, since the failure may come before the statement
                    // or result set exists, and its own SQLException is ignored.
                    try { if (rs != null) rs.close(); } catch (SQLException e) { }
                    try { if (stmt != null) stmt.close(); } catch (SQLException e) { }
                }
            }

    private void this_windowClosing( WindowEvent e )
        {
                // Closing the window by hand re-enables Ventana, just as choosing a zone does.
                Ventana.setEnabled(true);
    }

    private void jButton1_actionPerformed( ActionEvent e )
        {
                // Buscar is the only way to run a filtered reload, because the Nombre box here has
                // no key listener.
                LoadTable();
    }
}
