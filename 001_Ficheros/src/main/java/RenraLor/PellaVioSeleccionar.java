/*
 * Searches for production orders that have not yet been costed, filtering by a creation-date range
 * and an optional document number, and lists them with check boxes. Picking a row previews that
 * order's finished products in a second table. LoadTable fills columns2 and installs dataModel2 on
 * the upper table; the row selection listener calls LoadTableProductos, which fills columns3 and
 * installs dataModel3 on the lower table. Both models keep cells as flat vectors in row-major
 * order. The Agregar button runs AgregarProductos, which writes the detail lines of every checked
 * order into the vector handed in by the caller, then closes the window and asks the parent window
 * to recompute and reload.
 */
package RenraLor;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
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

/**
 * Selection frame opened from a CosteosProduccion window; it keeps a reference to that window so
 * it can trigger the parent's reloads after products are added.
 */
public class PellaVioSeleccionar extends JFrame {
    
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2= new JPanelDatePicker("yyyy/MM/dd");
    private XYLayout xYLayout2 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Database connection supplied by the constructor and shared by every query here; this class
     * never closes it.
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
    private String IdOperacion = "";
    private String IdOrdenProduccion = "";
    private String FechaOperacion = "";
    String documentoImpresion = "";
    String NumDocumento = "";
    String Monto = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String noFicha = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt                         = new GeneralTools();
    /**
     * Selection model of jTable1, captured by the row selection listener each time the selection
     * settles.
     */
    ListSelectionModel lsm = null;
    ListSelectionModel lsm2 = null;
    private String granContribuyente = "";
    private String recibida = "";
    
    private JButton jButton7 = new JButton(); 
    /**
     * Output vector owned by the caller, because the constructor stores the argument's reference;
     * AgregarProductos clears it and refills it with twelve entries per product line.
     */
    Vector columns = new Vector();
    /**
     * Single check box used as the cell editor for column 0 of the orders table; LoadTable
     * reinstalls it after each model swap.
     */
    JCheckBox box = new JCheckBox();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable jTable2 = new JTable();
    private JButton jButton4 = new JButton();
    private String impresor = "";
    
    /**
     * Icons for the Agregar button and the two tab headers, read from classpath resources while
     * the frame's fields initialize.
     */
    Icon add   =  new ImageIcon(getClass().getResource("/PellaVio/Imagenes/document_add.png"));
    Icon orden   =  new ImageIcon(getClass().getResource("/Farmacias/ImagenesMenu/factory.png"));
    Icon producto   =  new ImageIcon(getClass().getResource("/Farmacias/ImagenesMenu/package.png"));
    
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JTabbedPane jTabbedPane2 = new JTabbedPane();
    /**
     * Owner window, set by casting the JFrame constructor argument, so callers must pass a
     * CosteosProduccion.
     */
    private CosteosProduccion parent = null;
       /**
     * Construct the frame
     */
  public PellaVioSeleccionar(JFrame parent,Connection con,Vector columns) {
        // Builds the components first, then stores the connection and output vector, sets default
        // dates and loads the orders. For any other JFrame the parent cast throws
        // ClassCastException; the catch only prints it, so the remaining steps never run.
        try {
            jbInit();
            setResizable(false);
            this.parent = (CosteosProduccion)parent;
            this.conn = con;
            this.columns = columns;
            // Keeps the first eight characters of the date from GeneralTools and appends 01. When
            // that date is in the yyyy/MM/dd form the picker uses, those eight characters are the
            // year and month, so the range starts on day one of that month.
            calendarPanel.setText(Gt.ObtenerFecha(0,con).substring(0,8) + "01");
            // The end date is derived by GeneralTools from the start date just set, so this line
            // must follow the previous one.
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(),con));
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 
   
       
  
    /**
     * Flat cell store for the orders table, nine entries per row: check box, creation date,
     * document number, line name, finish date, status, operation id, order id, line id.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    /**
     * Table model over columns2; the row count is the entry count divided by nine, so a partial
     * trailing row is never shown.
     */
    TableModel dataModel2 = new AbstractTableModel() {
        public int getColumnCount() {
            return 9;
        }
        public int getRowCount() {
            return columns2.size()/9;
        }
        public Object getValueAt(int row, int col) {
          // (row+1-1)*9 equals row*9; for example, row 2, column 7 reads entry 25, which is the
          // order id of the third row.
          return columns2.elementAt((row+1-1)*9+col);
        }

        public String getColumnName(int column) {
            return (String)Nombrecolumns2.elementAt(column);
        }
        public Class getColumnClass(int c) {
            // Column classes come from the first row's values, so column 0 holds a Boolean and
            // JTable draws it as a check box, while the other columns hold Strings.
            return getValueAt(0, c).getClass();
        }
        // Only the check box column can be edited; all data columns are read only.
        public boolean isCellEditable(int row, int col) {
            if(col == 0)
                return true;
            else
                return false;
        }
        public void setValueAt(Object aValue, int row, int column) {
            // The index uses jTable1's column count, which is nine while this model is installed
            // on jTable1, so it matches the stride used by getValueAt.
            columns2.setElementAt(aValue, (row*jTable1.getColumnCount())+ column);
            fireTableCellUpdated(row, column);
        }
    };
    
    /**
     * Flat cell store for the products table, four entries per row: quantity, product name, unit
     * cost and line total.
     */
    Vector columns3 = new Vector();
    Vector Nombrecolumns3 = new Vector();
    TableModel dataModel3 = new AbstractTableModel() {
        public int getColumnCount() {
            return 4;
        }
        public int getRowCount() {
            // Same row-major layout as the orders model, with a stride of four; for example, row
            // 1, column 3 is entry 7.
            return columns3.size()/4;
        }
        public Object getValueAt(int row, int col) {
          return columns3.elementAt((row+1-1)*4+col);
        }

        public String getColumnName(int column) {
            return (String)Nombrecolumns3.elementAt(column);
        }
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        public boolean isCellEditable(int row, int col) {
            if(col == 0)
                return true;
            else
                return false;
        }
        public void setValueAt(Object aValue, int row, int column) {
            // Uses jTable2's column count, which is four while dataModel3 is installed, so writes
            // land where getValueAt reads.
            columns3.setElementAt(aValue, (row*jTable2.getColumnCount())+ column);
            fireTableCellUpdated(row, column);
        }
    };
    ///Construir component
      
    private void jbInit() throws Exception  {
                 // Wires listeners, fonts and absolute XY positions. It does no database work,
                 // which is why it can run before the constructor stores the connection.
                 jButton2.addActionListener(new java.awt.event.ActionListener() {
                      public void actionPerformed(ActionEvent e) {
                          jButton2_actionPerformed(e);
                      }
                  });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Seleccionar Ordenes de Producción");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(670, 590);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel4.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("No. Orden:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                     public void mouseClicked(MouseEvent e) {
                         jTable1_mouseClicked(e);
                     }
                 });
             ListSelectionModel rowSM = jTable1.getSelectionModel();
            rowSM.addListSelectionListener( new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;

                    lsm = (ListSelectionModel)e.getSource();

                    if (lsm.isSelectionEmpty()) {
                       System.out.println("No rows are selected.");
                    } else {
                       TableModel model = jTable1.getModel();
                       // When several rows are selected, only the lowest index drives the detail
                       // table.
                       int selectedRow = lsm.getMinSelectionIndex();
                       Object data2 = model.getValueAt(selectedRow, 0);
                       // Column 7 holds the order id, which is the key the detail query filters
                       // on.
                       LoadTableProductos(model.getValueAt(selectedRow, 7).toString());

                       // Rewrites the check box cell with a Boolean of its own current value;
                       // setValueAt fires a cell update, so the row repaints.
                       if(data2.toString().equals("true")){
                             model.setValueAt(new Boolean(true), selectedRow, 0);
                       }else{
                             model.setValueAt(new Boolean(false), selectedRow, 0);
                       }
                    }
                }
            });

        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMargin(new Insets(2, 2, 2, 2));
        jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setText("Vista");
        // This text replaces the Vista caption set just above; the HTML underline marks the A
        // mnemonic.
        jButton7.setText("<html><font><u>A</u>gregar</font></html>");
        jButton7.setMnemonic('A');
        jButton7.setIcon(add);
        jButton7.addActionListener(new java.awt.event.ActionListener() {
                     public void actionPerformed(ActionEvent e) {
                         jButton7_actionPerformed(e);
                     }
                 });
        calendarPanel.setTextFieldEditable(false);
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(jButton2, new XYConstraints(558, 3, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(463, 3, 85, 20));
        jPanel1.add(jLabel3, new XYConstraints(393, 8, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(203, 8, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(78, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(263, 3, 110, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        jTabbedPane1.addTab("Ordenes de Produccion", orden, jScrollPane1);
        jScrollPane2.getViewport().add(jTable2, null);
        jTabbedPane2.addTab("Detalle de Productos Terminados", producto, jScrollPane2);
        this.getContentPane().add(jTabbedPane2, new XYConstraints(5, 300, 655, 175));
        this.getContentPane().add(jTabbedPane1, new XYConstraints(5, 45, 655, 250));
        this.getContentPane().add(jPanel4, new XYConstraints(75, 480, 585, 65));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 655, 35));
        this.getContentPane().add(jButton7,  new XYConstraints(5, 480, 65, 65));
        jPanel4.add(jButton4, new XYConstraints(355, 5, 135, 25));
        Codigo.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyReleased(KeyEvent e) {
              Codigo_keyReleased(e);
          }
        });
        
        xYLayout1.setHeight(590);
        xYLayout1.setWidth(670);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        
        // The credit note button stays disabled and hidden in this frame.
        jButton4.setEnabled(false);
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setText("Nota de Crédito");
        jButton4.setVisible(false);
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton2.setMnemonic('B');
        
        
    }
    
    /**
     * Runs the order search using the two picker dates and, when the code box is not empty, a
     * document-number filter. It then rebuilds columns2 and reinstalls dataModel2 on jTable1.
     */
    public void LoadTable(){
        
        try{
            
            String sql =  "" ;
            // Only orders whose operation has type 400 and is active, and whose COSTEADA flag is
            // No, are listed; both dates bind as the picker text strings.
            sql = sql + "SELECT a.ID_ORDEN_PRODUCCION,c.ID_OPERACION,a.ID_LINEA_PRODUCCION,DATE_FORMAT(a.FECHA_FINALIZACION,'%d/%m/%Y') AS FECHA_FINALIZACION,DATE_FORMAT(a.FECHA_CREACION,'%d/%m/%Y') AS FECHA_CREACION,b.NOMBRE_LINEA_PRODUCCION,c.NUM_DOCUMENTO,CASE a.ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ESTADOFAC " +
                    "FROM pro_ordenes_produccion a, pro_lineas_produccion b, far_operaciones c WHERE a.ID_LINEA_PRODUCCION = b.ID_LINEA_PRODUCCION AND   a.ID_ORDEN_PRODUCCION = c.ID_OPERACION AND c.ID_TIPO_OPERACION = 400 AND a.COSTEADA = 'No' AND c.ESTADO = 'A' " +
                    "AND a.FECHA_CREACION >= ?"+
                    " AND a.FECHA_CREACION <= ? ";
            
            // An empty code box leaves out both the LIKE clause and its third parameter, so the
            // placeholder count always matches the bound values.
            boolean filtrarCodigo = Codigo.getText().length() > 0;
            if(filtrarCodigo)
                sql = sql + "and c.NUM_DOCUMENTO LIKE ?";
            
            sql = sql + " order by a.ID_ORDEN_PRODUCCION desc";
            
            System.out.println(sql);
            
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, calendarPanel.getText());
            stmt.setString(2, calendarPanel2.getText());
            if(filtrarCodigo)
                stmt.setString(3, "%" + Codigo.getText().toUpperCase() + "%");
            
            ResultSet rs = stmt.executeQuery();
            
            // Both vectors are cleared before refilling, so a repeated search never appends to old
            // rows or headers.
            columns2.removeAllElements();
            Nombrecolumns2.removeAllElements();
            Nombrecolumns2.add("");
            Nombrecolumns2.add("Fecha");
            Nombrecolumns2.add("No.Orden");
            Nombrecolumns2.add("Linea Produccion");
            Nombrecolumns2.add("f. Entrega");
            Nombrecolumns2.add("Estado");
            Nombrecolumns2.add("");
            Nombrecolumns2.add("");
            Nombrecolumns2.add("");
            
            while (rs.next()){
                // Each row starts unchecked; the nine adds must stay in the order that getValueAt
                // and AgregarProductos assume.
                columns2.add(new Boolean(false));
                columns2.add(rs.getString("fecha_creacion"));
                columns2.add(rs.getString("c.num_documento"));
                columns2.add(rs.getString("b.nombre_linea_produccion"));
                columns2.add(rs.getString("fecha_finalizacion"));
                columns2.add(rs.getString("estadofac"));
                columns2.add(rs.getString("c.id_operacion"));
                columns2.add(rs.getString("a.id_orden_produccion"));
                columns2.add(rs.getString("a.id_linea_produccion"));
            }
            
            rs.close();
            stmt.close();
            
            
            // Setting the model rebuilds jTable1's columns, so the editor, widths and renderers
            // below must be applied again on every load.
            jTable1.setModel(dataModel2);
            // Poner un Check Box en la primera columna
            jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(box));
            // Ajustando columnas de la tabla
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(20);
            // getColumn finds columns by header text. Column 0 and the last three share an empty
            // header, so a lookup by the empty name resolves to column 0; only columns 0 to 4 get
            // explicit widths.
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(310);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
            
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Justificar los datos de las columnas dentro de las celdas
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() ;
            DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment( DefaultTableCellRenderer.CENTER) ;
            rendererRight.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            renderer.setBackground(new java.awt.Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            
            JTableHeader tj = jTable1.getTableHeader();
            // The header renderer paints every header cell centered, bold and on a grey
            // background.
            tj.setDefaultRenderer(renderer);
            // Only the finish-date column is right aligned.
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
            
            // After a reload the selection is cleared, and the product table keeps showing the
            // previous order until a row is picked.
            jTable1.clearSelection();   
            
        }catch(SQLException e){
            // SQL errors are only printed to standard output.
            System.out.println(e);
        }
    }

    /**
     * Fills the lower table with the detail lines of one order. The id is joined into the SQL text
     * as given, so callers pass the value read from column 7.
     */
    public void LoadTableProductos(String idOrdenProduccion){
        
        try{
            
            Statement stmt = conn.createStatement();
            
            String sql =  "" ;
            // ID_TRANSACCION is fixed to 0 here; this preview does not read it.
            sql = sql + "SELECT a.ID_ORDEN_PRODUCCION,c.NUM_DOCUMENTO,b.ID_PRODUCTO,d.NOMBRE_PRODUCTO,0 AS ID_TRANSACCION,b.COSTO,b.DESPERDICIO,b.CANTIDAD " +
                    "FROM pro_ordenes_produccion a, pro_ordenes_produccion_detalle b, far_operaciones c, far_productos d " +
                    "WHERE a.ID_ORDEN_PRODUCCION = b.ID_ORDEN_PRODUCCION  AND a.ID_ORDEN_PRODUCCION = c.ID_OPERACION AND b.ID_PRODUCTO = d.ID_PRODUCTO AND a.ID_ORDEN_PRODUCCION = " + idOrdenProduccion;
            
             System.out.println(sql);
            
            ResultSet rs = stmt.executeQuery(sql);
            
            columns3.removeAllElements();
            Nombrecolumns3.removeAllElements();
            Nombrecolumns3.add("Uni.");
            Nombrecolumns3.add("Nombre");
            Nombrecolumns3.add("Costo($)");
            Nombrecolumns3.add("Total($)");
            
            while (rs.next()){
                columns3.add(rs.getString("b.CANTIDAD"));
                columns3.add(rs.getString("NOMBRE_PRODUCTO"));
                // The unit cost includes waste: with COSTO 2.5 and DESPERDICIO 0.5, the column
                // shows 3.
                columns3.add(GeneralTools.FormatValue("#.#####",(rs.getDouble("b.COSTO") + rs.getDouble("b.DESPERDICIO"))));
                // The line total is quantity times that unit cost; for example, 4 units at 2.5
                // plus 0.5 gives 12.
                columns3.add(GeneralTools.FormatValue("#.#####",(rs.getDouble("b.CANTIDAD") * (rs.getDouble("b.costo") + rs.getDouble("b.DESPERDICIO")))));
            }
            
            rs.close();
            stmt.close();
            
            
            jTable2.setModel(dataModel3);
            // Ajustando columnas de la tabla
            jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(100);
            jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(330);
            jTable2.getColumn(jTable2.getColumnName(2)).setPreferredWidth(100);
            jTable2.getColumn(jTable2.getColumnName(3)).setPreferredWidth(100);
            
            jTable2.setRowHeight(20);
            jTable2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Justificar los datos de las columnas dentro de las celdas
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() ;
            DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment( DefaultTableCellRenderer.CENTER) ;
            rendererRight.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            renderer.setBackground(new java.awt.Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable2.getBorder());
            
            JTableHeader tj = jTable2.getTableHeader();
            tj.setDefaultRenderer(renderer);
            
            // Both money columns are right aligned; quantity and name use the default renderer.
            jTable2.getColumn(jTable2.getColumnName(2)).setCellRenderer(rendererRight);
            jTable2.getColumn(jTable2.getColumnName(3)).setCellRenderer(rendererRight);
            
            jTable2.clearSelection();
            
        }catch(SQLException e){
            System.out.println(e);
        }
    }
    /*
     * Agregar los productos de las ordenes seleccionadas
     */
    private boolean AgregarProductos(){
        
        // Empties the caller's vector, then re-queries the detail lines of each checked order and
        // appends twelve entries per line. It returns false when no row is checked. Otherwise it
        // returns the outcome of the last checked order's query, since each success sets band to
        // true and each failure sets it to false.
        boolean band = false;
        columns.removeAllElements();
        int cont = 0;
        
        // Steps through columns2 one row at a time, using the table's column count of nine; entry
        // i is the row's check box and entry i+7 its order id.
        for(int i = 0;i < columns2.size();i+= jTable1.getColumnCount()){
            // The check box value is compared by its text, so the test works whether the cell
            // holds a Boolean or a String.
            if(columns2.elementAt(i).toString().equals("true")){
                
                try{
                    
                    Statement stmt = conn.createStatement();
                            
                    String sql =  "" ;
                    // Unlike the preview query, this one returns the detail CORRELATIVO as
                    // ID_TRANSACCION, which is written into each output row.
                    sql = sql + "SELECT a.ID_ORDEN_PRODUCCION,c.NUM_DOCUMENTO,b.ID_PRODUCTO,d.NOMBRE_PRODUCTO,b.CORRELATIVO AS ID_TRANSACCION,b.COSTO,b.DESPERDICIO,b.CANTIDAD " +
                            "FROM pro_ordenes_produccion a, pro_ordenes_produccion_detalle b, far_operaciones c, far_productos d " +
                            "WHERE a.ID_ORDEN_PRODUCCION = b.ID_ORDEN_PRODUCCION  AND a.ID_ORDEN_PRODUCCION = c.ID_OPERACION AND b.ID_PRODUCTO = d.ID_PRODUCTO AND a.ID_ORDEN_PRODUCCION = " + columns2.elementAt(i+7).toString();
                    
                    System.out.println(sql);
                    
                    ResultSet rs = stmt.executeQuery(sql);                  
                    
                    while (rs.next()){  
                        cont++;
                        // Output row layout: document number, quantity, name, unit cost, total,
                        // two 0.00 values, total again, product id, correlative, then the order id
                        // twice. An order with two detail lines adds 24 entries.
                        columns.add(rs.getString("NUM_DOCUMENTO"));
                        columns.add(rs.getString("CANTIDAD"));
                        columns.add(rs.getString("NOMBRE_PRODUCTO"));
                        columns.add(GeneralTools.FormatValue("#.#####",(rs.getDouble("COSTO") + rs.getDouble("DESPERDICIO"))));
                        columns.add(GeneralTools.FormatValue("#.#####",(rs.getDouble("CANTIDAD") * (rs.getDouble("COSTO") + rs.getDouble("DESPERDICIO")))));
                        columns.add("0.00");
                        columns.add("0.00");
                        columns.add(GeneralTools.FormatValue("#.#####",(rs.getDouble("CANTIDAD") * (rs.getDouble("COSTO") + rs.getDouble("DESPERDICIO")))));
                        columns.add(rs.getString("ID_PRODUCTO"));
                        columns.add(rs.getString("id_transaccion"));
                        columns.add(rs.getString("ID_ORDEN_PRODUCCION"));
                        columns.add(rs.getString("ID_ORDEN_PRODUCCION"));
                        
                     }
                     rs.close();
                     stmt.close();
                     band = true;
                }catch(SQLException e){
                    System.out.println(e);
                    band = false;
                }
              
            }
        }
        
        return band;     
    }    
    
    
    
    private void jButton2_actionPerformed(ActionEvent e) {
        // Both dates must be non-empty; otherwise a message is shown and the table is left as it
        // was.
        if(calendarPanel.getText().length() == 0){
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
            return;
        }else if(calendarPanel2.getText().length() == 0){
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");
            return;
        }
        LoadTable();
    }

    private void jTable1_mouseClicked(MouseEvent e) {

    }
    private void jButton1_actionPerformed(ActionEvent e) {
       
     
    }
    private void jButton3_actionPerformed(ActionEvent e) {

    }

    private void jButton5_actionPerformed(ActionEvent e) {

    }
    
    private void jButton7_actionPerformed(ActionEvent e) {
        // The window closes and the parent's reloads run only when AgregarProductos reports
        // success; on false the frame stays open with its selection intact.
        if(AgregarProductos()){
            dispose();
            // The parent calls run after dispose, in this order: costing of finished products,
            // then the parent's main table, then indirect costs.
            parent.CosteoProductosTerminados();
            parent.LoadTable();
            parent.LoadTableCostosIndirectos();
        }
    }

    private void Codigo_keyReleased(KeyEvent e) {
        // Every key release in the code box reruns the search, so the list narrows as the user
        // types.
        LoadTable();
    }
  
    private void nombreCliente_keyReleased(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_ENTER){
                LoadTable();
            }
    }
    
    private void jButton8_actionPerformed(ActionEvent e) {

    }

}
