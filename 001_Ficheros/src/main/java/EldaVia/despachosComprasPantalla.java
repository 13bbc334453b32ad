/*
 * Shows a purchase operation's header, its products that carry serial numbers or warranties, and
 * the serials recorded for each product, and lets the user enter, auto-number, blank and print
 * those serials. The constructor loads the header, the product grid and the completion bar from
 * the database using idOperacion and the shared Connection. Selecting a product row reloads the
 * serial grid for that product. Serial writes go through actualizar, which checks stock and
 * reservations through the INVENTARIO_SERIALES procedure before updating
 * far_operaciones_garantias_compras, and then refreshes the progress bar. Whether serials may be
 * changed is decided once, in the constructor, and held in permitirEditarSeriales.
 */
package EldaVia;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.TextAreaRenderer3;
import Tools.TextFieldEditor;

import Ventas.SalidaFactura;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class despachosComprasPantalla extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JTextField nitCliente = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField direccionCliente = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField fecha = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField tipo = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JTextField numDocumento = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    public  JTable jTable1 = new JTable();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton2 = new JButton();
    private Icon imprimirUno = new ImageIcon(getClass().getResource("Images/printer3_one.png"));
    private Icon imprimirTodos = new ImageIcon(getClass().getResource("Images/printer3_all.png"));
    private Icon guardar = new ImageIcon(getClass().getResource("Images/package_preferences.png"));
    private Icon correlativos = new ImageIcon(getClass().getResource("Images/text_sum.png"));
    private Icon eliminar = new ImageIcon(getClass().getResource("Images/barcode_delete.png"));
    /**
     * Key of the operation shown; every query and update in this window filters on it.
     */
    private String idOperacion = "";
    /**
     * Set by LoadCodigos from the first serial row of the product it loads; it keeps its old value
     * when a product has no serial rows.
     */
    private boolean aplicaSerie = false;
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private ListSelectionModel lsm = null;
    private boolean banderaInicio = true;
    /**
     * Flat backing store for the product grid, five cells per row in order: name, quantity, print
     * flag (Boolean), barcode, product id.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Reads the flat vector by position, so the cell at (row, col) is element 5*row+col; row 2,
     * column 3 is element 13.
     */
    TableModel dataModel = new AbstractTableModel(){
    public int getColumnCount() { return 5; }
               public int getRowCount() { return columns.size()/5;}
               public Object getValueAt(int row, int col) {
                   return columns.elementAt(5*(((row+1)-1))+col);
                   }
               public String getColumnName(int column){
                   return Nombrecolumns.elementAt(column).toString();
               }
               // The column class comes from row 0, so column 2's Boolean values make JTable use
               // its check-box renderer and editor for that column.
               public Class getColumnClass(int c) {return getValueAt(0,c).getClass();}
               // Only the print flag (column 2) and the UPC (column 3) can be edited.
               public boolean isCellEditable(int row, int col){if(col==2 || col==3)return true;else return false;}
               // The index uses the table's column count, which is 5 here because no column of
               // jTable1 is removed from view.
               public void setValueAt(Object aValue, int row, int column) {
                      columns.setElementAt(aValue,(row*jTable1.getColumnCount()+column));
                       fireTableCellUpdated(row, column);
                       // Editing the UPC cell also writes the new barcode to the product, using
                       // the id in column 4 of the same row.
                       if (column==3) {
                           updateUpc(jTable1.getValueAt(row, 4).toString(), aValue.toString());
                       }
                      }
   };
   
   /**
    * Flat store for the serial grid, three cells per row in order: serial, id_transaccion,
    * ID_OPERACION_TRANSACCION.
    */
   Vector columns2 = new Vector();
   Vector Nombrecolumns2 = new Vector();
   TableModel dataModel2 = new AbstractTableModel(){
   public int getColumnCount() { return 3; }
              public int getRowCount() { return columns2.size()/3;}
              public Object getValueAt(int row, int col) {
                  return columns2.elementAt(3*(((row+1)-1))+col);
                  }
              public String getColumnName(int column){
                  return Nombrecolumns2.elementAt(column).toString();
              }
              public Class getColumnClass(int c) {return getValueAt(0,c).getClass();}
              public boolean isCellEditable(int row, int col){return false;}
              // The model's column count (3) is used instead of the view's, because LoadCodigos
              // removes the Id column from jTable2's view.
              public void setValueAt(Object aValue, int row, int column) {
                     System.out.println(aValue+" >= "+(row*jTable2.getModel().getColumnCount()+column));
                     columns2.setElementAt(aValue,(row*jTable2.getModel().getColumnCount()+column));
                      fireTableCellUpdated(row, column);
                     }
  };
   private JScrollPane jScrollPane2 = new JScrollPane();
   private JScrollPane jScrollPane3 = new JScrollPane();
   private JTextArea jTextArea1 = new JTextArea();
   public JTable jTable2 = new JTable();
   private Frame parent = null;
   private JButton jButton4 = new JButton();
   private boolean bandInicio = true;
   /**
    * Holds the editor component of the last serial cell that was put into editing.
    */
   Component c = null;
   private JButton jButton1 = new JButton();
   private JTabbedPane jTabbedPane1 = new JTabbedPane();
   private JProgressBar jProgressBar1 = new JProgressBar();
   /**
    * True when serials may be written to the database; when false, the grid can still change but
    * actualizar is not called.
    */
   private Boolean permitirEditarSeriales = false;
   private SeguridadClase s = new SeguridadClase();
Icon Ok =  new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
   private JButton btnConfirmarSeriales = new JButton();
   
    /**
     * The call order matters: the components must exist before the loaders fill them, and
     * cargarEstado needs the connection and idOperacion set above.
     */
    public despachosComprasPantalla(java.awt.Frame parent,java.sql.Connection conn,String idOperacion) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idOperacion = idOperacion;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            LoadDatosGeneral();
            loadTableProductos();
            // Fills the serial grid for product id "0" before the user selects any product row.
            LoadCodigos("0");
            setIconImage(GeneralTools.iconoWifin);
            cargarEstado();
            permitirEditarSeriales = Gt.permitirEditarSeriales(conn, idOperacion);
            // If the serials are locked, the user is asked about read-only mode; on a negative
            // answer, editing is turned on only when SeguridadClase accepts option "366" for the
            // current user.
            if (!permitirEditarSeriales) {
            if( !Ap.GetMessage("Los seriales ya fueron completados, Desea continuar en modo lectura?.", 4,"") ) {
                if( s.ValidarOpcion("366", Farmacias.FrameMain.idUsuario, conn, true, false) ) {
                    permitirEditarSeriales = true;
                }
            }
            }
            } catch(java.lang.Exception e) {
            e.printStackTrace();
        }
    }
   
    /**
     * Builds the layout with absolute bounds, since the content pane has a null layout, and wires
     * every listener to its handler method.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        this.setSize(new Dimension(1000, 502));
        this.setTitle("Recepcion de Mercaderia y Garantias");
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 985, 85));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        nombreCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreCliente.setEditable(false);
        jLabel1.setText("Proveedor:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nitCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nitCliente.setEditable(false);
        jLabel2.setText("NIT:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        direccionCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        direccionCliente.setEditable(false);
        jLabel3.setText("Direccion:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fecha.setEditable(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener
        (new ListSelectionListener() {
            // Each settled selection of a product row reloads the serial grid with the product id
            // from column 4 of that row.
            public void valueChanged (ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
        
                lsm  = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println ("No rows are selected.");
                 } else {
                     TableModel model=jTable1.getModel();
                     int selectedRow = lsm.getMinSelectionIndex();
                     Object data = model.getValueAt(selectedRow, 4);
                         LoadCodigos(data.toString());
             }
        
         }
            });
        btnConfirmarSeriales.setText(Gt.underlineString("Seriales<br>Completos", 1));
        btnConfirmarSeriales.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnConfirmarSeriales.setMargin(new Insets(1, 2, 1, 2));
        btnConfirmarSeriales.setIcon(Ok);
        btnConfirmarSeriales.setHorizontalTextPosition(SwingConstants.CENTER);
        btnConfirmarSeriales.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnConfirmarSeriales.setBounds(new Rectangle(215, 395, 65, 70));
        btnConfirmarSeriales.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnConfirmarSeriales_actionPerformed(e);
            }
        });
        jTabbedPane1.setBounds(new Rectangle(785, 395, 205, 70));
        jButton1.setText("Borrar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setIcon(eliminar);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setBounds(new Rectangle(145, 395, 65, 70));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton4.setText("Asig.Aut.");
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(1, 1, 1, 1));
        jButton4.setIcon(correlativos);
        jButton4.setToolTipText("Asignacion automatica de correlativos");
        jButton4.setBounds(new Rectangle(75, 395, 65, 70));
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jLabel4.setText("Fecha:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipo.setEditable(false);
        jLabel5.setText("Tipo:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        numDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        numDocumento.setEditable(false);
        jLabel6.setText("No.Docum.:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(5, 95, 775, 220));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                jTable1_focusLost(e);
            }
        });
        jPanel2.setBounds(new Rectangle(285, 395, 495, 70));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        jButton2.setText("Imprimir");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setMargin(new Insets(1, 1, 1, 1));
        jButton2.setIcon(imprimirTodos);
        jButton2.setBounds(new Rectangle(5, 395, 65, 70));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jScrollPane2.setBounds(new Rectangle(785, 95, 205, 295));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setBounds(new Rectangle(5, 320, 775, 70));
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTextArea1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                jTable2_keyReleased(e);
            }

            public void keyTyped(KeyEvent e) {
                jTable2_keyTyped(e);
            }
        });
        jTable2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable2_mouseClicked(e);
            }
        });
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jPanel1.add(jLabel6, new XYConstraints(358, 58, 100, 15));
        jPanel1.add(numDocumento, new XYConstraints(428, 53, 105, 20));
        jPanel1.add(jLabel5, new XYConstraints(358, 33, 100, 15));
        jPanel1.add(tipo, new XYConstraints(428, 28, 345, 20));
        jPanel1.add(jLabel4, new XYConstraints(358, 8, 100, 15));
        jPanel1.add(fecha, new XYConstraints(428, 3, 105, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 58, 100, 15));
        jPanel1.add(direccionCliente, new XYConstraints(73, 53, 275, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 100, 15));
        jPanel1.add(nitCliente, new XYConstraints(73, 28, 275, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 100, 15));
        jPanel1.add(nombreCliente, new XYConstraints(73, 3, 275, 20));
        jScrollPane1.getViewport().add(jTable1, new XYConstraints(40, 20, 130, 70));
        jScrollPane3.getViewport().add(jTextArea1, null);
        getContentPane().add(btnConfirmarSeriales, null);
        getContentPane().add(jScrollPane3, null);
        jScrollPane2.getViewport().add(jTable2, null);
        getContentPane().add(jScrollPane2, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jPanel1, null);
        jTabbedPane1.addTab("Seriales Completos", jProgressBar1);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(jButton2, null);
        getContentPane().add(jButton4, null);
        getContentPane().add(jButton1, null);
        // Enter inside the serial grid moves to the next cell, in place of JTable's default move
        // to the next row.
        jTable2.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"selectNextColumnCell");
        
    }

   /**
    * If several rows match, the fields keep the values of the last one; on any error the fields
    * stay as they were and the exception is printed.
    */
   private void LoadDatosGeneral()
   {
       try
     {
         String sql;
         // For operation type 7 the document number comes from num_documento; otherwise it comes
         // from the supplier invoice.
         sql= "select a.fecha_operacion,case a.id_tipo_operacion when 7 then a.num_documento else a.factura_proveedor end as factura_proveedor, "+
            "       b.nombre_proveedor,c.nombre_tipo_operacion,b.gran_contribuyente,b.NIT,b.DIRECCION "+
            "from far_operaciones a, far_proveedores b, far_tipo_operaciones c "+
            "where a.id_proveedor = b.id_proveedor and "+
            "a.id_tipo_operacion = c.id_tipo_operacion and "+
            "a.id_operacion= ?";
          PreparedStatement stmt = conn.prepareStatement(sql);
          stmt.setString(1, idOperacion);
          ResultSet rs = stmt.executeQuery();
          while (rs.next())
          {
            nombreCliente.setText(rs.getString("nombre_proveedor"));
            fecha.setText(rs.getString("fecha_operacion"));
            numDocumento.setText(rs.getString("factura_proveedor"));
            direccionCliente.setText(rs.getString("direccion"));
            nitCliente.setText(rs.getString("nit"));
            tipo.setText(rs.getString("nombre_tipo_operacion"));
          }
           rs.close();
           stmt.close();
     } catch(Exception e)
     {
         System.out.println(e);
     }
   }
   
   /**
    * Rebuilds the product grid from scratch, clearing both vectors first so a reload does not
    * append to older rows.
    */
   private void loadTableProductos()
   {
       try
       {
          // Lists only lines whose product needs a serial or that carry a warranty on the line or
          // on the product; for returns the quantity is the sold units negated, otherwise the
          // received units.
          String sql = "select b.NOMBRE_PRODUCTO, if(c.devolucion_factura, a.unidades_Vendidas*-1, a.UNIDADES_recibidas) as unidades_recibidas,a.ID_PRODUCTO, b.CODIGO_BARRA from far_operaciones_detalle a, far_productos b, far_operaciones c where a.id_operacion = c.id_operacion and a.ID_PRODUCTO = b.ID_PRODUCTO AND a.id_operacion = ? and (b.n_serie = 'Si' or a.garantia > 0 or b.garantia > 0)";
          sql += " ORDER BY descripcion";
          PreparedStatement stmt = conn.prepareStatement(sql);
          stmt.setString(1, idOperacion);
          ResultSet rs = stmt.executeQuery();
          System.out.println(sql);
          columns.removeAllElements();
          Nombrecolumns.removeAllElements();
          Nombrecolumns.add("Producto");
          Nombrecolumns.add("Cantidad");
          Nombrecolumns.add("Imp.");
          Nombrecolumns.add("UPC");
          Nombrecolumns.add("Codigo");
          while (rs.next()){
              columns.add(rs.getString("nombre_producto"));
              columns.add(rs.getString("unidades_recibidas"));
              // Every product starts unticked for printing.
              columns.add(new Boolean(false));
              columns.add(rs.getString("codigo_barra"));
              columns.add(rs.getString("id_producto"));
          }
          rs.close();
          stmt.close();
          // The widths and renderers below are set after setModel because setting the model
          // rebuilds the table's columns.
          jTable1.setModel(dataModel);
          jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(400);
          jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
          jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(30);
          jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(225);
          jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(new TextAreaRenderer3());
          jTable1.getColumn(jTable1.getColumnName(3)).setCellEditor(new TextFieldEditor());
          JCheckBox box = new JCheckBox();
          jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(box));
          jTable1.setRowHeight(20);
          jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
          DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
          renderer.setHorizontalAlignment( SwingConstants.CENTER );    //Centrar
          renderer.setBackground(new Color(224,223,227));
          renderer.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
          renderer.setBorder(jTable1.getBorder());
          JTableHeader tj =jTable1.getTableHeader( );
          tj.setDefaultRenderer(renderer );
         
       }catch (SQLException e){
         System.out.println(e);
       }
   }
   
   /**
    * Loads the serials of one product in this operation into the serial grid and selects its first
    * cell.
    */
   private void LoadCodigos(String idProducto)
   {
       try
       {
          String sql = "select * from far_operaciones_garantias_compras where id_operacion = ? and id_producto = ?";
          sql += " ORDER BY id_operacion,id_operacion_transaccion,id_transaccion";
          PreparedStatement stmt = conn.prepareStatement(sql);
          stmt.setString(1, idOperacion);
          stmt.setString(2, idProducto);
          ResultSet rs = stmt.executeQuery();
          System.out.println(sql);
          // Stops any edit in progress before the vector is cleared, so the pending value is not
          // written into the new rows; with no editor active, getCellEditor returns null and the
          // exception is swallowed.
          try {
              jTable2.getCellEditor().stopCellEditing();
              jTable2.clearSelection();
          } catch (Exception ex) {
          }
          columns2.removeAllElements();
          Nombrecolumns2.removeAllElements();
          Nombrecolumns2.add("Serie");
          Nombrecolumns2.add("Id");
          Nombrecolumns2.add("ID_OPERACION_TRANSACCION");
          while (rs.next()){
              // The product's serial requirement is read once, on the first result row, and
              // applied to all rows.
              if (rs.isFirst()){
                  aplicaSerie = consultaAplicaSerie(idProducto);
              }
              // Products whose N_SERIE is not "Si" show an empty grid even when rows exist.
              if (aplicaSerie){
              columns2.add(Gt.myNvl(rs.getString("codigo"),""));
              columns2.add(rs.getString("id_transaccion"));
              columns2.add(rs.getString("ID_OPERACION_TRANSACCION"));
              }
          }
          rs.close();
          stmt.close();
          jTable2.setModel(dataModel2);
          jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(170);
          jTable2.getColumn(jTable2.getColumnName(0)).setCellRenderer(new TextAreaRenderer3());
          jTable2.setRowHeight(20);
          jTable2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
          DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
          renderer.setHorizontalAlignment( SwingConstants.CENTER );    //Centrar
          renderer.setBackground(new Color(224,223,227));
          renderer.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
          renderer.setBorder(jTable2.getBorder());
          JTableHeader tj =jTable2.getTableHeader( );
          tj.setDefaultRenderer(renderer );
             // setModel rebuilds the view's columns, so the Id column must be removed again on
             // each load; the model keeps all three columns.
             try {
                 jTable2.removeColumn(jTable2.getColumnModel().getColumn(1));                 
             } catch (Exception se) {
             }
         
             jTable2.grabFocus();
             // With no serial rows, selecting row 0 throws IllegalArgumentException, and the outer
             // catch handles it.
             jTable2.setRowSelectionInterval(0, 0);
             jTable2.setColumnSelectionInterval(0, 0);
         
       }catch (IllegalArgumentException | SQLException e){
         System.out.println(e);
       }
   }
   
   
   /**
    * Writes one serial and returns null on success, or a message naming the reason it was refused.
    * The codigo parameter is matched against id_transaccion.
    */
   public String actualizar(String idProducto,String codigo,String valor,String idOperacionTransaccion)
   {
       String mensaje = null;
       String sql;
       sql = "update far_operaciones_garantias_compras set codigo = ? where id_operacion = ? and id_producto = ? and ID_OPERACION_TRANSACCION = ? and id_transaccion = ?";
       String sql2 = "call INVENTARIO_SERIALES((SELECT ID_SUCURSAL FROM far_operaciones_garantias_compras WHERE ID_OPERACION_TRANSACCION = ? limit 1), ?, ?)";
       System.out.println(sql);
       try{
           // First checks the serial shown in the selected row, which is the one being replaced;
           // every caller selects the target row before calling.
           if(!GeneralTools.isNullOrEmpty(jTable2.getValueAt(jTable2.getSelectedRow(), 0).toString())){
            String serieActual = jTable2.getValueAt(jTable2.getSelectedRow(), 0).toString();
            System.out.println("validacion salida seriales :: "+sql2);
            PreparedStatement ps = conn.prepareStatement(sql2);
            ps.setString(1, idOperacionTransaccion);
            ps.setString(2, idProducto);
            ps.setString(3, serieActual);
            ResultSet  rs = ps.executeQuery();
            if( rs.next() )  {
                // A serial that is both reserved and out of stock reports the sold message,
                // because that check runs second.
                if( rs.getInt("pedidos") > 0 )
                    mensaje = "La serie actual se encuentra reservada ";
                if(  rs.getInt("existencia") <= 0)
                    mensaje = "La serie actual ya fue vendida ";
            }
            rs.close();
            ps.close();
        }
        // The new value is checked only when it is not empty, so blanking a serial skips this
        // check.
        if(!GeneralTools.isNullOrEmpty(valor)){
            System.out.println("validacion entrada seriales :: "+sql2);
            PreparedStatement ps = conn.prepareStatement(sql2);
            ps.setString(1, idOperacionTransaccion);
            ps.setString(2, idProducto);
            ps.setString(3, valor);
            ResultSet  rs = ps.executeQuery();
            // An existing stock quantity for the new serial means it is already in use, and the
            // update is refused.
            if( rs.next() && rs.getInt("existencia") > 0) {
                mensaje = "La nueva serie ya se encuentra registrada ";
            }
            rs.close();
            ps.close();
        }
        // The update runs only when neither check produced a message.
        if(mensaje==null){
            System.out.println("actualizando serial :: "+sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, valor);
            stmt.setString(2, idOperacion);
            stmt.setString(3, idProducto);
            stmt.setString(4, idOperacionTransaccion);
            stmt.setString(5, codigo);
            stmt.executeUpdate();
            stmt.close();
        }
       }catch (SQLException ex) {
           mensaje = "Error al registrar la serie";
           System.out.println("Error al asignar serie :: "+ex.getMessage());
      return mensaje;
     }
       finally{
        // Runs on success, on refusal and on error alike, so the progress bar always reflects the
        // last attempt.
        cargarEstado();
    }  
      return mensaje;
   }
   
    /**
     * Sets the bar to filled serials out of all serial rows of the operation; for example, 3 rows
     * with 2 codes filled gives value 2 of 3.
     */
    public void cargarEstado(){
        int i = 0;
        int max = 0;
        jProgressBar1.setMinimum(0);
         try{
            ResultSet rs =null;
            String filtro = "";
             String  sql = "select CODIGO from far_operaciones_garantias_compras where ID_OPERACION = ?";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            rs = stmt.executeQuery();
            while (rs.next()){
                max++;
                if (!GeneralTools.isNullOrEmpty(rs.getString("CODIGO"))){
                    i++;
                }
            }
            rs.close();
            stmt.close();
        } catch (NullPointerException | SQLException e){
            System.out.println("Error al actualizar barra seriales :: "+e.getMessage());
        } 
        // With no serial rows at all, it shows 1 of 1, so the bar reads full instead of using a
        // zero maximum.
        if (max == 0){
            max =1;
            i = 1;
        }
        jProgressBar1.setMaximum(max);
        jProgressBar1.setValue(i);
        jProgressBar1.setStringPainted(true);
     }
    
   /**
    * Marks the whole operation as delivered; a failure is reported to the user and the state is
    * left unchanged.
    */
   private void actualizarDocumento()
   {
       String sql;
       sql = "update far_operaciones set entregado = 'Si' where id_operacion = ?";
         try{
           PreparedStatement stmt = conn.prepareStatement(sql);
           stmt.setString(1, idOperacion);
           System.out.println(sql);
           stmt.executeUpdate();
           stmt.close();
        } 
         catch (Exception ex)
        {
          ex.printStackTrace();
          Ap.GetMessage("No se pudo cambiar el estado del documento a ENTREGADO.",1,"");
         }
   }
   
    /**
     * Commits a pending serial edit before asking to mark the document as delivered.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (jTable2.getCellEditor()!=null){
            jTable2.getCellEditor().stopCellEditing();
        }
        guardar();
    }

   private void guardar()
   {
      // Printing is turned back on only after the user confirms and the update has been attempted.
      if (Ap.GetMessage("Esta seguro de cambiar el estado del documento a ENTREGADO ?",4,"")){
          actualizarDocumento();
          jButton2.setEnabled(true);
       }
        
   }

    /**
     * Asks for confirmation before blanking every serial of the selected product.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Ap.GetMessage("Esta seguro de eliminar los correlativos para el producto seleccionado ?",4,"")){
            eliminarSeries();
        }
    }
   
      /**
       * Builds the report parameters: the operation id, an optional filter on the ticked products,
       * and the free-text comment.
       */
      private void printForm(int opcion){
     try
    {
        Map map = new HashMap();
        map.put("IdOperacion", idOperacion);
        String filtro = "";
        // Walks the product vector one row at a time; i+2 is the print flag and i+4 the product
        // id.
        for (int i=0;i<columns.size();i+=jTable1.getColumnCount() ){
            if (columns.elementAt(i+2).toString().equals("true")){
                // Each id is wrapped in single quotes, with backslashes and quotes doubled, and
                // followed by a comma; ticked ids 12 and 15 produce "'12','15',".
                filtro += "'"+columns.elementAt(i+4).toString().replace("\\", "\\\\").replace("'", "''")+"',";
            }
        }
        if (filtro.length()>0){
            // Drops the trailing comma left by the loop.
            filtro = filtro.substring(0, filtro.length()-1);
        }
        // With nothing ticked, the codigo parameter is empty and the report receives no product
        // filter.
        if (filtro.length()>0){
            map.put("codigo", "AND a.ID_PRODUCTO IN ("+filtro+") ");
        }
        else{
            map.put("codigo", "");
    }
        map.put("Comentario",jTextArea1.getText());
        ReportManager rp = new ReportManager();
        rp.ExecuteReport("garantiaCompra", "Vista",map, conn, 0, new Vector());
      }
      catch (Exception e)
      {
        System.out.println(e);
      }
   }
      
    /**
     * Commits a typed serial still in the editor before printing.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (jTable2.getCellEditor()!=null){
            jTable2.getCellEditor().stopCellEditing();
        }
        printForm(1);
    }

    /**
     * Commits a pending edit, then asks a known parent window to reload its table so it shows the
     * changes.
     */
    private void this_windowClosing(WindowEvent e) {
        if (jTable2.getCellEditor()!=null){
            jTable2.getCellEditor().stopCellEditing();
        }
        try
      {
          if (parent instanceof despachosComprasAdministrador){
              ((despachosComprasAdministrador)parent).LoadTable();
          }
          if (parent instanceof SalidaFactura){
              ((SalidaFactura)parent).LoadTable();
          }
      }catch (Exception e1)
      {
          System.out.println(e1);
      }
    }

    /**
     * On Enter or Tab, moves to the next serial row and puts its serial cell into editing.
     */
    private void jTable2_keyReleased(KeyEvent e) {
        System.out.println("Tecla de Tabla: "+e.getKeyCode());
        if(e.getKeyCode()==KeyEvent.VK_ENTER || e.getKeyCode()==KeyEvent.VK_TAB)
        {
          // Move to the next row and start editing its serial
            try {
            // Pauses half a second on the event thread before reading the selection.
            Thread.sleep(500);
            } catch (Exception ie) {
            }
              System.out.println("Fila seleccionada: "+jTable2.getSelectedRow());
              // On the last row, nothing moves and the current selection stays.
              if (jTable2.getSelectedRow()+1 >= jTable2.getRowCount()) {
                  return;
              }
              jTable2.setRowSelectionInterval(jTable2.getSelectedRow()+1,jTable2.getSelectedRow()+1);
              jTable2.setColumnSelectionInterval(0,0);
              jTable2.editCellAt(jTable2.getSelectedRow(), 0);
              c = jTable2.getEditorComponent();
            
              // With a text editor, focuses it and attaches a listener so Enter in the editor
              // calls cambiarCelda.
              if (c instanceof JTextComponent) {
              JTextField jt = (JTextField) c;
              c.requestFocus();
              jt.setSelectionStart(0);
              c.addKeyListener(new java.awt.event.KeyAdapter() {
                  @Override
                  public void keyReleased(KeyEvent e){
                      if(e.getKeyCode()==KeyEvent.VK_ENTER)
                      {
                          cambiarCelda();
                      } 
                  }
                });
              }
          
          }
   
    }
    
     /**
      * Stops the current edit, then takes the flat index of the selected cell (row*3+column) and
      * scans the serial vector from two past that index, in steps of two, for a row whose serial
      * cell can be edited.
      */
     private void cambiarCelda(){
        try {
            jTable2.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }
            int celda = jTable2.getSelectedRow()*jTable2.getModel().getColumnCount()+jTable2.getSelectedColumn();
            int row=0;
            int col=0;
            for( int i=celda+2; i<columns2.size();i+=2){
                row = i/jTable2.getModel().getColumnCount();
                if(jTable2.isCellEditable(row, 0)){
                    // For any such row found, editing restarts at the first cell of the grid, and
                    // a listener is attached so Enter again calls cambiarCelda.
                    jTable2.setRowSelectionInterval( 0,0);
                    jTable2.setColumnSelectionInterval(0,0  );
                    jTable2.editCellAt(0, 0);
                    c = jTable2.getEditorComponent();
                  if (c instanceof JTextComponent) {
                  JTextField jt = (JTextField) c;
                  c.requestFocus();
                  jt.setSelectionStart(0);
                  c.addKeyListener(new java.awt.event.KeyAdapter() {
                      @Override
                      public void keyReleased(KeyEvent e){
                          if(e.getKeyCode()==KeyEvent.VK_ENTER)
                          {
                              cambiarCelda();
                          } 
                      }
                    });
                  }  
                }
            }
        }

    /**
     * Asks for a start number and a prefix, then numbers the current product's serials in
     * sequence, one row after another.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de seleccionar una producto.",1,"");
            return;
        }
        JTextField serieInicio = new JTextField("");
        JTextField prefijo = new JTextField("");
        // The two text fields are read after setVisible returns, so the dialog fills them in
        // before it closes.
        despachosComprasCorrelativos dc = new despachosComprasCorrelativos(this,"",true,serieInicio,prefijo);
        dc.setVisible(true);
        // Requires a non-empty numeric start; anything else only shows the invalid-series message.
        if (serieInicio.getText().length()>0 && Gt.IsNumber(serieInicio.getText())){
            try {
                jTable2.getCellEditor().stopCellEditing();
            } catch (Exception ex) {
            }
            // The start's text length sets the padded width; for example, start "0007" with prefix
            // "AB" passes "9" and width 4 to RellenarCadena for row 2, and the prefix is added in
            // front.
            int valorInicio = Integer.parseInt(serieInicio.getText());
            for (int i=0;i<columns2.size()/3; i++){
                // Each serial is written through actualizar, which checks the selected row, before
                // the grid shows it; the first one refused stops the assignment.
                String valor = prefijo.getText()+GeneralTools.RellenarCadena(Integer.toString(valorInicio+i),serieInicio.getText().length(),"I","0");
                if (permitirEditarSeriales) {
                    // Selecting row i makes actualizar check that row's old serial; the product id
                    // comes from column 4 of the selected product row.
                    jTable2.setRowSelectionInterval(i, i);
                    String mensaje = actualizar(columns.elementAt(jTable1.getSelectedRow()*jTable1.getModel().getColumnCount()+4).toString(), columns2.elementAt(i*3+1).toString(), valor, columns2.elementAt(i*3+2).toString());
                    if (mensaje != null) { Ap.GetMessage(mensaje,1,""); break; }
                }
                // Without edit permission, the loop only fills the grid and writes nothing to the
                // database.
                jTable2.setValueAt(valor, i, 0);
            }
            // Ends with the first serial cell selected and in editing, with the caret at the
            // start.
            if (jTable2.getRowCount() > 0) {
                jTable2.setRowSelectionInterval( 0,0);
            }
            jTable2.setColumnSelectionInterval(0,0  );
            jTable2.editCellAt(0, 0);
                    Component c = jTable2.getEditorComponent();
                  if (c instanceof JTextComponent) {
                  JTextField jt = (JTextField) c;
                  c.requestFocus();
                  jt.setSelectionStart(0);
                  }
        }else{
            Ap.GetMessage("La serie no es valida",1,"");
        }
    }
    
   /**
    * Blanks the serial of every row of the current product, in the grid and in the database, up
    * to the first one actualizar refuses.
    */
   private void eliminarSeries(){
       for (int i=0;i<columns2.size()/3; i++){
           // A refusal stops the loop before that row's cell is blanked, so rows that come before
           // it are already blank in both places.
           if (permitirEditarSeriales) {
               jTable2.setRowSelectionInterval(i, i);
               String mensaje = actualizar(columns.elementAt(jTable1.getSelectedRow()*jTable1.getModel().getColumnCount()+4).toString(), columns2.elementAt(i*3+1).toString(), "", columns2.elementAt(i*3+2).toString());
               if (mensaje != null) { Ap.GetMessage(mensaje,1,""); break; }
           }
           // The row's position in the loop gives its view and model row here, since the grid is
           // not sorted.
           jTable2.setValueAt("", i, 0);
       }
   }

    private void jTable1_focusLost(FocusEvent e) {
    }

    private void jTable2_keyTyped(KeyEvent e) {
    }

    /**
     * A double-click on a product, when editing is allowed, opens the barcode dialog with the
     * product vector and that product's id.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount()==2 && permitirEditarSeriales){
            despachosComprasCodigoBarra cd = new despachosComprasCodigoBarra(this,"",true,columns,columns.elementAt(jTable1.getSelectedRow()*jTable1.getModel().getColumnCount()+4).toString());
                            cd.setVisible(true);
        }
    }

    /**
     * The same dialog opens from the serial grid, but only when the loaded product requires
     * serials.
     */
    private void jTable2_mouseClicked(MouseEvent e) {
        if (e.getClickCount()==2 && permitirEditarSeriales && aplicaSerie){
            despachosComprasCodigoBarra cd = new despachosComprasCodigoBarra(this,"",true,columns,columns.elementAt(jTable1.getSelectedRow()*jTable1.getModel().getColumnCount()+4).toString());
                            cd.setVisible(true);
        }
    }

    /**
     * Takes N_SERIE from the last matching row; a product with no row leaves it empty, so the
     * result is false, as it is on a database error.
     */
    private boolean consultaAplicaSerie(String idProducto){
        String pedirSerial="";
        try
         {
             String sql = "select N_SERIE from far_productos where id_producto = ?";
             PreparedStatement stmt = conn.prepareStatement(sql);
             stmt.setString(1, idProducto);
             ResultSet rs = stmt.executeQuery();
             while(rs.next()){
                pedirSerial = rs.getString("N_SERIE");
             }
             rs.close();
             stmt.close();
             if (!pedirSerial.equals("Si")){
                 return false;
             }
            else{
                return true;
            }
          }
          catch (SQLException e)
          {
              System.out.println(e);
              return false;
          }
    }
    
    /**
     * Runs from the product model's setValueAt whenever a UPC cell is edited; errors are shown to
     * the user and the grid keeps the new text.
     */
    private void updateUpc(String idProducto,String upc) {
        String sql = "update far_productos set codigo_barra = ? where id_producto = ?";
        try {
            PreparedStatement stmt=conn.prepareStatement(sql);
            stmt.setString(1, upc);
            stmt.setString(2, idProducto);
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(),1,"");
        }
    }

    /**
     * A true result from ValidarNSerie means serials are missing, and locking is refused.
     */
    private void btnConfirmarSeriales_actionPerformed(ActionEvent e) {
        if (Gt.ValidarNSerie(conn, idOperacion)) {
            Ap.GetMessage("Los seriales estan incompletos, no se puede confirmar hasta no completarlos.",1,"");
            return;
        }
        // After confirmation, it locks the operation's serials and closes this window.
        if (Ap.GetMessage("Esta seguro de bloquear la edicion de seriales?",4,"")){
                Gt.actualizarEstadoSeriales(conn, idOperacion);
                this.dispose();
        }
    }

}
