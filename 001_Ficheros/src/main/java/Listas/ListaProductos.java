/*
 * Shows a product picker: a search box filters active rows of far_productos, the results fill a
 * two-column read-only table, and choosing a row copies its code and name into text fields the
 * caller passed in, then closes the dialog. LoadTable builds a parameterised query from the search
 * text. It then refills the flat vector columns and the header vector Nombrecolumns, and
 * reinstalls dataModel, which reads each cell back out of that vector. The selection listener set
 * up in jbInit is the only code here that writes to the caller's fields.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProductos extends JDialog {

        private JScrollPane jScrollPane1 = new JScrollPane();

    private JTable jTable1 = new JTable();

    private Connection conn=null;

    public Object[] EncabezadosColumnas = {"Codigo","Nombre"}; 

    public Object [][] data;
    
    DefaultTableModel dtm = new DefaultTableModel() ;

    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);

    public boolean SelectedItem=false;

    ApplicationMessages Ap  = new ApplicationMessages();

    DbErrors De = new DbErrors();

    GeneralTools Gt = new GeneralTools();

    public JTextField idProveedor = new JTextField();

    public JTextField NombreProveedor = new JTextField();

    public JTextField PrecioVenta = new JTextField();

    public JTextField PrecioCompra = new JTextField();

    public JTextField Existencia = new JTextField();

    private JFrame Ventana = new JFrame();

    private String verCodigo = "";

    public void setVerCodigo(String verCodigo) {
        this.verCodigo = verCodigo;
    }

    public String getVerCodigo() {
        return verCodigo;
    }
    
    /**
     * The database connection is taken from FrameMain.conn. idProveedor and NombreProveedor are
     * stored after jbInit but before LoadTable; the selection listener reads these fields only
     * when it fires, so they are in place before any user choice. Exceptions during setup are only
     * printed, which can leave a partly built dialog.
     */
    public ListaProductos(Frame parent, String title, boolean modal, Connection conn, JTextField idProveedor, JTextField NombreProveedor,JTextField PrecioVenta,JTextField PrecioCompra)   {

        super(parent, title, modal);

        try {

            this.conn=FrameMain.conn;
            this.PrecioCompra=PrecioCompra;
            this.PrecioVenta=PrecioVenta;

            jbInit();

            this.setResizable(false);
            this.idProveedor=idProveedor;
            this.NombreProveedor=NombreProveedor;

            LoadTable();


          Gt.centerFrame(this);
          this.setIconImage(Tools.GeneralTools.iconoWifin);

        }

        catch(Exception e) {

                e.printStackTrace();

        }

    }

/**
 * Cell values are stored row after row in one flat list, two entries per row (code, then name).
 * LoadTable empties and refills it on every search.
 */
Vector columns = new  Vector();

    /**
     * Header texts returned by dataModel.getColumnName. LoadTable rebuilds them on each load, so
     * the table headers come from here rather than EncabezadosColumnas.
     */
    Vector Nombrecolumns = new  Vector();

    TableModel dataModel = new AbstractTableModel() {

            public int getColumnCount() { return 2; }

            // The row count is the vector size halved, so the table shows one row per code/name
            // pair.
            public int getRowCount()    { return columns.size()/2;}

            public Object getValueAt(int row, int col)   {

                // The flat index reduces to 2*row + col; for row 3, column 1 it is 7, the name of
                // the fourth result.
                int renglon=(2*((row+1) -1)) + ((col+1) -1);

                return columns.elementAt(renglon);

            }

      public String getColumnName(int column) {

            return Nombrecolumns.elementAt(column).toString();

            }

            public Class getColumnClass(int c) {

                    return getValueAt(0, c).getClass();

            }

            public boolean isCellEditable(int row, int col) {

                    return false;

            }

            public void setValueAt(Object aValue, int row, int column) {

                    columns.add(aValue);

            }

    };

private JPanel jPanel1 = new JPanel();

    private XYLayout xYLayout1 = new XYLayout();

    private JLabel jLabel1 = new JLabel();

    private JTextField Nombre = new JTextField();

    private JButton jButton1 = new JButton();

    private void jbInit() throws Exception {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(788, 592));
        this.setTitle("Lista de Productos");
        jScrollPane1.setBounds(new Rectangle(10, 50, 765, 505));
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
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
                    // When several rows are selected, only the lowest selected index is used.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 0);
                    // Column 0 holds the product code, which goes into the field the caller passed
                    // as idProveedor; column 1, the name, goes into NombreProveedor.
                    idProveedor.setText(data.toString());

                    NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());

                    // Looks up the chosen code in far_productos before the dialog closes.
                    LoadOtherValues(data.toString());

                     try {

                        // Sleeps 400 ms on the event thread, which blocks repaint and input, then
                        // closes the dialog. An interruption is swallowed, and the dispose call
                        // below still runs.
                        Thread.sleep(400);

                        dispose();

                    }

                    catch (Exception e1) {}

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
        jLabel1.setText("Codigo/Descripcion:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Every key release reruns the whole query, so the results follow the typing one character
        // at a time.
        Nombre.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        jPanel1.setBounds(new Rectangle(10, 5, 765, 40));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(673, 8, 80, 20));
        jPanel1.add(Nombre, new XYConstraints(118, 8, 550, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 120, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);

    }

/**************************************************************************************************

    FUNCIONES Y PROCEDIMIENTOS AGREGADOS.

**************************************************************************************************/


private void jTable1_mouseClicked(MouseEvent e) {

}

/**
 * Queries far_productos for the given id through a bound parameter. The result set and the
 * statement are closed in sequence, and any error is printed and swallowed.
 */
private void LoadOtherValues(String Id)  {

  try {

          String sql="SELECT id_producto from far_productos where ID_PRODUCTO = ?";
    
          System.out.println(sql);

          PreparedStatement stmt = conn.prepareStatement(sql);

          stmt.setString(1, Id);

          ResultSet rs=stmt.executeQuery();

          while ( rs.next() ) {



          }

          //Cierra el result set y el statement.

          rs.close();

          stmt.close();

  }

        catch  (Exception e) { System.out.println(e); }

}



        /**
         * Rebuilds the result list from the text in Nombre. It is called by the constructor, by
         * the Buscar button and after every key release in Nombre. SQLExceptions are printed, not
         * thrown.
         */
        public void LoadTable(){

          try{

                  // Only rows with activo = 'A' are listed. Any search clauses are appended to
                  // this string before the ordering and the limit.
                  String sql="select (id_producto) as codigo, nombre_producto from far_productos where activo = 'A' ";

                  Vector<String> parametros = new Vector<String>();

                if ( Nombre.getText().trim().length() > 0 )   {


                // Spaces are turned into commas, so spaces and commas both separate words: 'para
                // 500' gives ['para','500']. Two spaces in a row give an empty word whose pattern
                // %% matches any name.
                String nombre[] =Nombre.getText().replace(' ',',').split(",");

                    sql+= "and ((";

                    // Every word must appear in the upper-cased name, because the words are joined
                    // with AND. For 'para 500' the bound values are %PARA% and %500%.
                    for ( int i=0; i<nombre.length; i++ ) {

                    if ( i>0 )            sql+=" and ";

                    sql+=" Ucase(nombre_producto) like ? ";
                    parametros.add("%"+nombre[i].toUpperCase()+"%");

                }

                                sql+=") ";
                                 // As an alternative, the whole input, untrimmed and not
                                 // upper-cased, may match inside the product code. For 'para 500'
                                 // this adds %para 500%, giving ((name like ? and name like ?) or
                                 // id_producto like ?).
                                 sql+="or id_producto like ? ) ";
                                 parametros.add("%"+Nombre.getText()+"%");

                }

           // LIMIT 0,200 keeps the first 200 rows in name order.
           sql+=" order by nombre_producto limit 0,200";

                System.out.println(sql);

                PreparedStatement stmt = conn.prepareStatement(sql);
                try {

                // Values are bound in the order they were added, which matches the order of the ?
                // marks built above.
                for ( int i=0; i<parametros.size(); i++ ) {
                    stmt.setString(i+1, parametros.get(i));
                }

                ResultSet rs=stmt.executeQuery();

                // The vectors are cleared only after executeQuery has succeeded, so a failing
                // statement leaves the previous rows on screen.
                columns.removeAllElements();

                Nombrecolumns.removeAllElements();

                Nombrecolumns.add("Código");
                Nombrecolumns.add("Nombre");

                // Each result row adds exactly two entries, keeping the two-per-row layout that
                // getValueAt relies on.
                while ( rs.next() ) {

            columns.add(rs.getString("codigo"));
                        columns.add(rs.getString("nombre_producto"));

                }

                rs.close();

                } finally {
                    stmt.close();
                }

                // Setting the model again makes the table re-read the row count and headers from
                // the refilled vectors.
                jTable1.setModel(dataModel);

                jTable1.setRowHeight(20);
                jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

                // Leaves no row selected, so nothing is copied to the caller until the user picks
                // a row.
                jTable1.clearSelection();

                Gt.ajustarColumnasTablas(jTable1);

                // The code column is given a preferred width of 150 pixels after the general
                // column adjustment.
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(150);

         }

         catch (SQLException e) {

          System.out.println(e);

         }

}

    private void this_windowClosing(WindowEvent e) {

        Ventana.setEnabled(true);

    }

    private void jButton1_actionPerformed(ActionEvent e) {

        LoadTable();

    }

    /**
     * Reloads on any key, including the arrow keys and Enter, then prints a marker line.
     */
    private void Nombre_keyReleased(KeyEvent e) {

        LoadTable();
        
        System.out.println("*** Ok ***");

    }

}
