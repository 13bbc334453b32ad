/*
 * Lists operations of type 15 that have RECIBIDA 'No' and ESTADO 'A' in a sortable table, and
 * hands the ID_OPERACION of the row the user picks back to the caller by writing it into a text
 * field the caller supplies. The constructor builds the widgets in jbInit, stores the connection
 * and that field, then runs LoadTable, which needs the connection set first. LoadTable refills the
 * shared columns list, and the anonymous dataModel reads that list row by row. The search box and
 * the Buscar button both rerun LoadTable, and picking a row writes the id and disposes the dialog.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaOrdenesCompra extends JDialog
{

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn=null;
    public Object[] EncabezadosColumnas = {"Codigo","Nombre"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();    
    GeneralTools Gt =new GeneralTools();
    public JTextField IdProducto=new JTextField();
    public JTextField NombreProducto=new JTextField();
    public JTextField idOperacion=new JTextField();    
    String Inventariar="";
    /**
     * Holds one beanDatos per result row in query order, and dataModel indexes it by model row, so
     * this list is what the table shows.
     */
    ArrayList<beanDatos> columns = new ArrayList<beanDatos>();
    
    /**
     * Read-only view over columns with five fixed columns: index 0 gives the order number, 1 the
     * date, 2 NOMBRE_PROVEEDOR, 3 the total and 4 the branch name, and any other index yields an
     * empty string.
     */
    TableModel dataModel = new AbstractTableModel() {
                String[] columnNames = {"No.Orden","Fecha","Proveedor","Monto","Sucursal"};
									   
    public int getColumnCount() { return columnNames.length; }
                public int getRowCount() { return columns.size(); }
                public Object getValueAt(int row, int col) { 
                    beanDatos bean = columns.get(row);                    
                    if(col==0){return bean.getNoOrden();}
                    if(col==1){return bean.getFecha();}
                    if(col==2){return bean.getNombreProveedor();}
                    if(col==3){return bean.getMonto();}
                    if(col==4){return bean.getNombreSucursal();}

                    return ""; 
                }
            public String getColumnName(int column) {return columnNames[column];}
            // The class comes from row 0's value. With rows present, column 1 reports a Date and
            // column 3 a Double, so the row sorter compares them as dates and numbers. With no
            // rows, every column is Object.
            public Class getColumnClass(int c) {if(columns.isEmpty()) return Object.class; return getValueAt(0, c).getClass();}
            public boolean isCellEditable(int row, int col) {return false;}
            // Cells are never editable, so the table does not call this for edits; it stores
            // nothing and only notifies listeners.
            public void setValueAt(Object aValue, int row, int column) {fireTableCellUpdated(row, column);}
    };
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField textBusqueda = new JTextField();
    private JButton jButton1 = new JButton();

    public ListaOrdenesCompra(Frame parent, String title, boolean modal,Connection conn,JTextField idOperacion)
    {       
        // jbInit only builds widgets, so it can run before conn is assigned, while LoadTable needs
        // conn and comes after it. Any exception is printed, and the dialog is still returned,
        // possibly without rows.
        super(parent, title, modal);
        try
        {
            jbInit();
            setResizable(false);
            this.conn=conn;
            // Replaces the dialog's own text field with the caller's. The selection listener reads
            // this field when it fires, so the picked id lands in the caller's component.
            this.idOperacion=idOperacion;            
            LoadTable();      
            Gt.centerFrame(this);            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        // With a null layout, each component appears only where the setBounds or XYConstraints
        // calls below place it.
        getContentPane().setLayout(null);
        setSize(new Dimension(947, 568));
        setTitle("Lista de Ordenes de Compra");
        jScrollPane1.setBounds(new Rectangle(10, 45, 925, 485));
        jTable1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        ListSelectionModel rowSM = jTable1.getSelectionModel();         
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);         
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Acts only once the selection settles, so one click or drag yields a single
                    // pick.
                    if (!e.getValueIsAdjusting()) {
                        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                        if (lsm.isSelectionEmpty()) {
                                    System.out.println("No rows are selected.");
                        } else {
                            TableModel model = jTable1.getModel();  
                            // The row sorter installed in LoadTable may reorder rows, so the view
                            // index is converted before it indexes columns. For example, after
                            // sorting by Monto, view row 0 may be list element 7.
                            beanDatos bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));

                            // The id is the only value handed back, and the dialog is disposed
                            // right after it, so one pick ends the dialog.
                            idOperacion.setText(bean.getIdOperacion());
                            dispose();                                     
                        }
                    }
                }
            });
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jLabel1.setText("No Orden/Proveedor:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        textBusqueda.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Every key release, including arrows or Shift, reruns the full query with the current
        // text.
        textBusqueda.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    nombreProveedor_keyReleased(e);
                }
            });
        jPanel1.setBounds(new Rectangle(10, 5, 925, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(833, 3, 75, 20));
        jPanel1.add(textBusqueda, new XYConstraints(128, 3, 700, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 175, 15));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
    }

    /**
     * Empty; picks are handled by the selection listener instead.
     */
    private void jTable1_mouseClicked(MouseEvent e)
    {

    }
    
    private void LoadTable()
    {
        // Declared outside the try, so the finally block can close them whatever step fails.
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try 
        {
            // DISTINCT folds the join with far_operaciones_detalle, which gives one row per detail
            // line, back to one row per operation, since no detail column is selected. The inner
            // joins also drop operations with no matching supplier, type or branch row. When
            // GeneralTools.RESTRINGIR_OC_A_SUCURSAL is true, an operation is kept only if some
            // detail line's ID_SUCURSAL is FrameMain.IdSucursal, or is a branch whose
            // id_sucursal_bodega is FrameMain.IdSucursal. The string ends in spaces, so the
            // clauses appended below join cleanly.
            String sql="select DISTINCT A.NUM_DOCUMENTO, A.ID_OPERACION, A.FECHA_OPERACION, C.NOMBRE_PROVEEDOR, A.TOTAL_CON_IVA, " +
                "        D.NOMBRE_SUCURSAL "+
                "from far_operaciones A, far_tipo_operaciones B, far_proveedores C, far_sucursales D, far_operaciones_detalle DET "+
                "where A.ID_TIPO_OPERACION = B.ID_TIPO_OPERACION "+
                "AND   A.ID_PROVEEDOR = C.ID_PROVEEDOR "+
                "AND   A.ID_SUCURSAL = D.ID_SUCURSAL "+
                "AND   A.ID_OPERACION = DET.ID_OPERACION "+
                "AND   A.ID_TIPO_OPERACION  = 15 "+ 
                (GeneralTools.RESTRINGIR_OC_A_SUCURSAL?"AND   DET.ID_SUCURSAL in (SELECT suc.id_sucursal FROM far_sucursales suc "+
                "WHERE suc.id_sucursal = "+FrameMain.IdSucursal +" "+ 
                                            "OR suc.id_sucursal_bodega = "+FrameMain.IdSucursal +") ": " ")+
                "AND   A.RECIBIDA = 'No' "+
                "AND   A.ESTADO = 'A'  ";
            String busqueda=textBusqueda.getText();
            // Empty text adds no filter and binds no parameters. Both checks test the same
            // condition, so the two placeholders exist exactly when they are bound.
            if(busqueda.length()>0)
            {
                sql=sql+ "and (Ucase(A.NUM_DOCUMENTO) like ? or C.NOMBRE_PROVEEDOR LIKE ?)"; 
            }
            // The unsigned cast sorts order numbers as numbers, so in this descending list "10"
            // comes before "9", where text order would put "9" first.
            sql=sql + " order by convert(A.NUM_DOCUMENTO, unsigned) DESC";
            System.out.println(sql);
            stmt=conn.prepareStatement(sql);
            if(busqueda.length()>0)
            {
                // Typing "ab" binds "%AB%" against the upper-cased order number and "%ab%", as
                // typed, against NOMBRE_PROVEEDOR.
                stmt.setString(1, "%"+busqueda.toUpperCase()+"%");
                stmt.setString(2, "%"+busqueda+"%");
            }
            rs=stmt.executeQuery();
            // Cleared only after the query has run, so a failing query leaves the previous rows in
            // place.
            columns.clear();
            while(rs.next())
            {
                beanDatos bean = new beanDatos();
                bean.setNoOrden(rs.getString("num_documento"));
                bean.setNombreProveedor(rs.getString("NOMBRE_PROVEEDOR"));
                // getDate returns a java.sql.Date, which is a java.util.Date, so it fits the
                // bean's Fecha field.
                bean.setFecha(rs.getDate("fecha_operacion"));
                bean.setIdOperacion(rs.getString("id_operacion"));
                // getDouble returns 0 for an SQL NULL, so in that case Monto holds 0.0 rather than
                // null.
                bean.setMonto(rs.getDouble("total_con_iva"));
                bean.setNombreSucursal(rs.getString("nombre_sucursal"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();          
            // Installs the model that reads columns directly. The renderers below are attached
            // after this, by header name.
            jTable1.setModel(dataModel); 
                          
            Gt.ajustarColumnasTablas(jTable1);
            // Columns are looked up by header text. The five headers are distinct, so index 1
            // finds "Fecha" and index 3 finds "Monto".
            jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(new DateFormatRenderer());
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // Installs a row sorter so clicking a header sorts the rows, which is why the
            // selection listener converts view rows to model rows.
            jTable1.setAutoCreateRowSorter(true);
        } 
        catch (SQLException e) 
        {
          // Errors go only to standard output, and the dialog keeps whatever rows it had.
          System.out.println(e);    
        }
        finally
        {
            // Also closes the result set and statement on paths where an exception skipped the
            // closes above. Closing an already closed JDBC object has no effect.
            try { if(rs!=null) rs.close(); } catch (SQLException ex) { }
            try { if(stmt!=null) stmt.close(); } catch (SQLException ex) { }
        }
    }

    /**
     * Empty; closing the window without a pick leaves the caller's field as it was.
     */
    private void this_windowClosing(WindowEvent e)
    {

    }

    private void jButton1_actionPerformed(ActionEvent e)
    {
        LoadTable();
    }

    private void nombreProveedor_keyReleased(KeyEvent e)
    {
        LoadTable();
    }
    
    /**
     * One result row. The operation id is kept here even though no table column shows it.
     */
    public class beanDatos 
    {
        private String NoOrden;
        private String NombreProveedor;
        private String IdOperacion;
        private Date Fecha;
        private Double Monto;
        private String NombreSucursal;

        public String getNoOrden() {
            return NoOrden;
        }

        public void setNoOrden(String NoOrden) {
            this.NoOrden = NoOrden;
        }

        public String getNombreProveedor() {
            return NombreProveedor;
        }

        public void setNombreProveedor(String NombreProveedor) {
            this.NombreProveedor = NombreProveedor;
        }

        public String getIdOperacion() {
            return IdOperacion;
        }

        public void setIdOperacion(String IdOperacion) {
            this.IdOperacion = IdOperacion;
        }

        public Date getFecha() {
            return Fecha;
        }

        public void setFecha(Date Fecha) {
            this.Fecha = Fecha;
        }

        public Double getMonto() {
            return Monto;
        }

        public void setMonto(Double Monto) {
            this.Monto = Monto;
        }

        public String getNombreSucursal() {
            return NombreSucursal;
        }

        public void setNombreSucursal(String NombreSucursal) {
            this.NombreSucursal = NombreSucursal;
        }
    }

}
