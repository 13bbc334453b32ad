/*
 * Lists operations of type 400 with RECIBIDA 'No' and ESTADO 'A' in a sortable table, joined to
 * their client, their branch and the product named by ID_PRODUCTO_PRODUCIR. The constructor builds
 * the widgets in jbInit, then stores the connection, a starting id and three caller text fields,
 * then runs LoadTable, which needs the connection set first. LoadTable refills the shared columns
 * list, which dataModel reads, and the search box and the Buscar button rerun it. Picking a row
 * copies the order number, NOMBRE_COMERCIAL and product name into the caller's fields, keeps its
 * ID_OPERACION in the public idOperacion field, and disposes the dialog.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;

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

public class ListaPellaVio extends JDialog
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
    public JTextField NombreComercial=new JTextField();
    public JTextField NumOrden=new JTextField();    
    /**
     * Starts as the id passed to the constructor and is overwritten with the picked row's
     * ID_OPERACION. Being a String, the new value is readable only through this dialog object.
     */
    public String idOperacion="";
    String Inventariar="";
    /**
     * Filled by LoadTable in query order and indexed by model row in dataModel.
     */
    ArrayList<beanDatos> columns = new ArrayList<beanDatos>();
    
    /**
     * Four read-only columns: "Nombre Comercial" reads getNombreProveedor and "Producto" reads
     * getNombreSucursal. The total stored in Monto has no column.
     */
    TableModel dataModel = new AbstractTableModel() {
                String[] columnNames = {"No.Orden","Fecha","Nombre Comercial","Producto"};
									   
    public int getColumnCount() { return columnNames.length; }
                public int getRowCount() { return columns.size(); }
                public Object getValueAt(int row, int col) { 
                    beanDatos bean = columns.get(row);                    
                    if(col==0){return bean.getNoOrden();}
                    if(col==1){return bean.getFecha();}
                    if(col==2){return bean.getNombreProveedor();}
                    if(col==3){return bean.getNombreSucursal();}
                    
                    return ""; 
                }
            public String getColumnName(int column) {return columnNames[column];}
            // The date column is typed as Date and the others as String, so sorting and default
            // rendering do not depend on any row's values.
            public Class getColumnClass(int c) {return c==1 ? Date.class : String.class;}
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

    public ListaPellaVio(Frame parent, String title, boolean modal,Connection conn,String idOperacion,     
    JTextField NumOrden,
    JTextField NombreComercial,
    JTextField NombreProducto)
    {       
        // jbInit only builds widgets, so it can run before conn is set, while LoadTable needs conn
        // and runs after every field is assigned. Any exception is printed, and the dialog is
        // still returned.
        super(parent, title, modal);
        try
        {
            jbInit();
            setResizable(false);
            this.conn=conn;
            this.idOperacion=idOperacion;
            // The three caller fields replace this dialog's own. The selection listener reads
            // these fields when it fires, so the values land in the caller's components.
            this.NumOrden=NumOrden;
            this.NombreComercial=NombreComercial;
            this.NombreProducto=NombreProducto;            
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
        // With a null layout, each component appears only where setBounds or XYConstraints place
        // it.
        getContentPane().setLayout(null);
        setSize(new Dimension(947, 568));
        setTitle("Listado de Ordenes de Producción");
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
                            // The row sorter may reorder rows, so the view row is converted to a
                            // list index; after sorting by Producto, view row 0 can be any element
                            // of columns.
                            beanDatos bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));

                            // Besides the id, three values go back to the caller: the commercial
                            // name, the product name and the order number. The dialog then closes,
                            // so one pick ends it.
                            idOperacion=bean.getIdOperacion();
                            NombreComercial.setText(bean.getNombreProveedor());
                            NombreProducto.setText(bean.getNombreSucursal());
                            NumOrden.setText(bean.getNoOrden());                            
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
        jLabel1.setText("No Orden/Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        textBusqueda.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Every key release, including arrows or Shift, reruns the query with the current text.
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
        jPanel1.add(textBusqueda, new XYConstraints(118, 3, 710, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 125, 15));
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
    }

    /**
     * Empty; picks are handled by the selection listener.
     */
    private void jTable1_mouseClicked(MouseEvent e)
    {

    }
    
    private void LoadTable()
    {
        PreparedStatement stmt=null;
        try 
        {
            // DISTINCT folds the join with far_operaciones_detalle, which gives one row per detail
            // line, back to one row per operation, since no detail column is selected. The inner
            // joins drop operations whose ID_CLIENTE has no client row or whose
            // ID_PRODUCTO_PRODUCIR has no product row. When GeneralTools.RESTRINGIR_OC_A_SUCURSAL
            // is true, an operation is kept only if some detail line is in FrameMain.IdSucursal,
            // or in a branch whose id_sucursal_bodega is that branch.
            String sql="select DISTINCT A.NUM_DOCUMENTO, A.ID_OPERACION, A.FECHA_OPERACION, A.NOMBRE_COMERCIAL, A.TOTAL_CON_IVA, " +
                "        D.NOMBRE_SUCURSAL,E.NOMBRE_PRODUCTO "+
                "from far_operaciones A, far_tipo_operaciones B, far_clientes C, far_sucursales D, far_operaciones_detalle DET, far_productos E "+
                "where A.ID_TIPO_OPERACION = B.ID_TIPO_OPERACION "+
                "AND   A.ID_CLIENTE = C.ID_CLIENTE "+
                "AND   A.ID_SUCURSAL = D.ID_SUCURSAL "+
                "AND   A.ID_OPERACION = DET.ID_OPERACION "+
                "AND   A.ID_PRODUCTO_PRODUCIR = E.ID_PRODUCTO "+
                "AND   A.ID_TIPO_OPERACION  = 400 " + 
                (GeneralTools.RESTRINGIR_OC_A_SUCURSAL?"AND   DET.ID_SUCURSAL in (SELECT suc.id_sucursal FROM far_sucursales suc "+
                "WHERE suc.id_sucursal = "+FrameMain.IdSucursal +" "+ 
                                            "OR suc.id_sucursal_bodega = "+FrameMain.IdSucursal +") ": " ")+
                "AND   A.RECIBIDA = 'No' "+
                "AND   A.ESTADO = 'A'  ";
            String busqueda=textBusqueda.getText();
            // With empty text, no clause is added and no parameter is bound. Both checks test the
            // same condition, so the placeholders exist exactly when they are bound.
            if(busqueda.length()>0)
            { 
                sql=sql+ "and (Ucase(A.NUM_DOCUMENTO) like ? or A.NOMBRE_COMERCIAL LIKE ?)"; 
            }
            // The unsigned cast sorts order numbers as numbers, so the descending list puts "10"
            // before "9", where text order would put "9" first.
            sql=sql + " order by convert(A.NUM_DOCUMENTO, unsigned) DESC";
            stmt=conn.prepareStatement(sql);
            if(busqueda.length()>0)
            {
                // Typing "ab" binds "%AB%" against the upper-cased order number and "%ab%", as
                // typed, against NOMBRE_COMERCIAL.
                stmt.setString(1, "%"+busqueda.toUpperCase()+"%");
                stmt.setString(2, "%"+busqueda+"%");
            }
            ResultSet rs=stmt.executeQuery();
            // Cleared only after the query has run, so a failing query keeps the previous rows.
            columns.clear();
            while(rs.next())
            {
                beanDatos bean = new beanDatos();
                bean.setNoOrden(rs.getString("num_documento"));
                // NOMBRE_COMERCIAL is stored in the field named NombreProveedor, and
                // NOMBRE_PRODUCTO below goes into NombreSucursal. dataModel and the selection
                // listener read them under those bean names.
                bean.setNombreProveedor(rs.getString("NOMBRE_COMERCIAL"));
                // getDate returns a java.sql.Date, which is a java.util.Date, so it fits Fecha and
                // matches the Date class the model declares for column 1.
                bean.setFecha(rs.getDate("fecha_operacion"));
                bean.setIdOperacion(rs.getString("id_operacion"));
                bean.setMonto(rs.getDouble("total_con_iva"));
                bean.setNombreSucursal(rs.getString("NOMBRE_PRODUCTO"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();          
            // Installs the model that reads columns directly. The date renderer is then attached
            // to the "Fecha" column by its header.
            jTable1.setModel(dataModel); 
                       
            Gt.ajustarColumnasTablas(jTable1);
            jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(new DateFormatRenderer());
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // The row sorter lets header clicks sort rows, which is why the selection listener
            // converts view rows to model rows.
            jTable1.setAutoCreateRowSorter(true);
        } 
        catch (SQLException e) 
        {
          // Errors go only to standard output, and the table keeps whatever rows it had.
          System.out.println(e);    
        }
        finally
        {
            // Closing the statement also closes its result set.
            if (stmt!=null) try { stmt.close(); } catch (SQLException e) { }
        }
    }

    /**
     * Empty; closing the window without a pick leaves the caller's fields and idOperacion as they
     * were.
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
     * One result row. Its field names match the purchase-order list, so NombreProveedor and
     * NombreSucursal hold the commercial name and the product name here.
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
