/*
 * A Swing window for one sale operation of one branch, where staff record and manage handovers of
 * sold goods. The upper table lists each sold line with units sold and units already delivered.
 * The lower table lists the individual delivery records, and buttons open a new-delivery window or
 * delete the selected record. The constructor stores the connection and identifiers, builds the
 * layout with jbInit and fills both tables, and every windowActivated refills them, so changes
 * made elsewhere show when focus returns. On closing, cargarentregas totals the units still
 * pending and writes 'Si' or 'No' into the operation's entregado column.
 */
package RenlaDex;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class Entregas extends JFrame {
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField txtCliente = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField txtFecha = new JTextField();
    private JTextField txtNoDoc = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton btnNuevo = new JButton();
    private JButton btnBorrar = new JButton();
    private JTable jTable1 = new JTable();
    private JTable jTable2 = new JTable();
    /**
     * Connection supplied by the caller and used by every query and update in this window; nothing
     * here closes it.
     */
    private Connection conn = null;
    /**
     * Branch and operation ids are kept as strings and bound with setString in every statement
     * that filters by them.
     */
    public String IdSucursal = "0";
    private String IdOperacion = "";
    private String NomCliente = "";
    private String FechaOperacion = "";
    private String NoDocumento = "";
    GeneralTools Gt = new GeneralTools();
    ApplicationMessages Apm = new ApplicationMessages();
    private Icon Nuevo = new ImageIcon( getClass( ).getResource( "Imagenes/box_add.png" ) );
    private Icon Borrar = new ImageIcon( getClass( ).getResource( "Imagenes/box_delete.png" ) );
    /////TABLA/////
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Reads columns in strides of three: getRowCount is size/3 with integer division, so a
     * trailing incomplete row would be dropped, and getValueAt uses index 3*row+col, e.g. row 2,
     * column 1 reads element 7.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 3;
        }
        public int getRowCount() {
            return columns.size() / 3; // ajusta el numero de columnas del array
        }
        public Object getValueAt(int row, int col) {
          return columns.elementAt(3*((row + 1) - 1) + col);
        }
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }
        // The class reported for a column is that of the value in row 0, which LoadTable fills
        // from getString.
        public Class getColumnClass(int c) {
          return getValueAt(0, c).getClass();
        }
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        // Appends to the vector instead of replacing a cell, so the row and column arguments are
        // ignored; since isCellEditable is always false, the table's own editing never reaches
        // this.
        public void setValueAt(Object aValue, int row, int column){
        columns.add(aValue);
        }
    };
   /////TABLA/////
   /////TABLA2/////
   Vector columns2 = new Vector();
   Vector Nombrecolumns2 = new Vector();
   /**
    * Same stride scheme as dataModel but with width four, e.g. row 1, column 3 reads element 7,
    * the ID_ENTREGA of the second delivery.
    */
   TableModel dataModel2 = new AbstractTableModel() {
       public int getColumnCount() {
           return 4;
       }
       public int getRowCount() {
           return columns2.size() / 4; // ajusta el numero de columnas del array
       }
       public Object getValueAt(int row, int col) {
         return columns2.elementAt(4 * ((row + 1) - 1) + col);
       }
       public String getColumnName(int column) {
           return Nombrecolumns2.elementAt(column).toString();
       }
       public Class getColumnClass(int c) {
         return getValueAt(0, c).getClass();
       }
       public boolean isCellEditable(int row, int col) {
           return false;
       }
       public void setValueAt(Object aValue, int row, int column){
       columns2.add(aValue);
       }
   };
  /////TABLA2//////
    
    private String idUsuario = "";
    
    /**
     * Order matters: jbInit must build the components before their text is set and the tables are
     * loaded. Any exception here is only printed, which can leave a partly built window.
     */
    public Entregas(Connection conn, String IdSucursal, String FechaOperacion, String NoDocumento, String NomCliente, String IdOperacion, String idUsuario ) {
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.FechaOperacion = FechaOperacion;
            this.NoDocumento = NoDocumento;
            this.NomCliente = NomCliente;
            this.IdOperacion = IdOperacion;
            this.idUsuario = idUsuario;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            txtCliente.setText(NomCliente);
            txtFecha.setText(FechaOperacion);
            txtNoDoc.setText(NoDocumento);
            LoadTable();
            LoadTableEntregas();
            setIconImage(GeneralTools.iconoWifin);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads one row per detail line of the operation in this branch. The correlated subquery sums
     * deliveries matching the same operation, product and transaction, and IFNULL turns "no
     * deliveries" into 0 instead of NULL.
     */
    private void LoadTable(){ // cargar los datos dentro de de la Tabla
        try {
            String sql = 
                "SELECT a.ID_TRANSACCION," + 
                "a.UNIDADES_VENDIDAS," + 
                "a.DESCRIPCION AS NOMBRE_PRODUCTO," + 
                "(SELECT IFNULL(SUM(c.CANTIDAD),0) FROM  far_operaciones_detalle_entregas c " + 
                "WHERE a.ID_OPERACION=c.ID_OPERACION AND a.ID_PRODUCTO=c.ID_PRODUCTO AND a.ID_TRANSACCION = c.ID_TRANSACCION) " + 
                "as ENTREGADAS " + 
                "FROM far_operaciones_detalle a " +
                "WHERE a.ID_SUCURSAL = ?" + 
                " AND a.ID_OPERACION=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            stmt.setString(2, IdOperacion);
            ResultSet rs = stmt.executeQuery();
            // Both vectors are cleared first because this runs on every window activation; without
            // it rows and headers would pile up on each refocus.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Producto");
            Nombrecolumns.add("Vendidas");
            Nombrecolumns.add("Entregadas");
            while(rs.next())
            {
                columns.add(rs.getString("NOMBRE_PRODUCTO")); 
                columns.add(rs.getString("a.UNIDADES_VENDIDAS")); 
                columns.add(rs.getString("ENTREGADAS")); 
            }
            rs.close();
            stmt.close();
            // Reattaching the model makes JTable rebuild its columns, so widths and renderers
            // below must be reapplied on every load.
            jTable1.setModel(dataModel);
            // 340 + 85 + 85 = 510 pixels, which fits inside the 530-pixel scroll pane;
            // AUTO_RESIZE_OFF in jbInit keeps these widths from being stretched.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(340);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(85);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(85);
            jTable1.setRowHeight(20);
            ///////////////////////////// texto //////////
            jTable1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
            // One renderer styles the header (centered, gray, bold Verdana); the other
            // right-aligns the two numeric columns.
            DefaultTableCellRenderer renderer = 
                  new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight = 
                  new DefaultTableCellRenderer();
            rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new java.awt.Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj =  jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer); 
            jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererRight);
            jTable1.clearSelection();
        }
        catch (SQLException e) {
            System.out.println(e);
       }
   }
   //// CARGAR TABLA 2///
   private void LoadTableEntregas(){ // cargar los datos dentro de de la Tabla
       try {
           String sql1 = "select a.ID_ENTREGA,a.FECHA_ENTREGA,b.DESCRIPCION AS NOMBRE_PRODUCTO,a.CANTIDAD "+
               "FROM  far_operaciones_detalle_entregas a, far_operaciones_detalle b " + 
               "WHERE a.ID_TRANSACCION =b.ID_TRANSACCION "+
               "AND   a.ID_OPERACION=? AND   b.ID_SUCURSAL = ? ORDER BY a.ID_ENTREGA DESC";
           PreparedStatement stmt1 = conn.prepareStatement(sql1);
           stmt1.setString(1, IdOperacion);
           stmt1.setString(2, IdSucursal);
           ResultSet rs1 = stmt1.executeQuery();
           columns2.removeAllElements();
           Nombrecolumns2.removeAllElements();
           Nombrecolumns2.add("Fecha");
           Nombrecolumns2.add("Producto");
           Nombrecolumns2.add("Entegadas");
           // The fourth column, holding ID_ENTREGA, gets an empty header.
           Nombrecolumns2.add("");
           while(rs1.next())
           {
               columns2.add(rs1.getString("a.FECHA_ENTREGA")); 
               columns2.add(rs1.getString("NOMBRE_PRODUCTO"));
               columns2.add(rs1.getString("a.CANTIDAD")); 
               // The delivery id is stored as the fourth column so BorrarEntrega can read it from
               // the selected row.
               columns2.add(rs1.getString("a.ID_ENTREGA"));
           }
           rs1.close();
           stmt1.close();
           jTable2.setModel(dataModel2);
           // Only the first three columns get preferred widths; the id column keeps JTable's
           // default width.
           jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(85);
           jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(340);
           jTable2.getColumn(jTable2.getColumnName(2)).setPreferredWidth(85);
           jTable2.setRowHeight(20);
           ///////////////////////////// texto //////////
           jTable2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
           DefaultTableCellRenderer renderer = 
                 new DefaultTableCellRenderer();
           DefaultTableCellRenderer rendererCenter = 
                 new DefaultTableCellRenderer();
           rendererCenter.setHorizontalAlignment(SwingConstants.CENTER);
           DefaultTableCellRenderer rendererRight = 
                 new DefaultTableCellRenderer();
           rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
           renderer.setHorizontalAlignment(SwingConstants.CENTER);
           renderer.setBackground(new java.awt.Color(224,223,227));
           renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
           renderer.setBorder(jTable2.getBorder());
           JTableHeader tj =  jTable2.getTableHeader();
           tj.setDefaultRenderer(renderer);
           // Only the quantity column is right-aligned; date and product use the table's default
           // renderer.
           jTable2.getColumn(jTable2.getColumnName(2)).setCellRenderer(rendererRight);
           jTable2.clearSelection();
       }
       catch (SQLException e) {
           System.out.println(e);
      }
  }
    
  /**
   * Deletes the delivery in the selected jTable2 row by its id. It does not reload either table;
   * that happens on the next windowActivated. Errors are printed and shown to the user.
   */
  private void BorrarEntrega(){
      String sql = "delete from  far_operaciones_detalle_entregas WHERE ID_ENTREGA=?";
      // Column 3 of the model is ID_ENTREGA. A selected row is required here, which
      // btnBorrar_actionPerformed checks before calling.
      String idEntrega = jTable2.getValueAt(jTable2.getSelectedRow(),3).toString();
      try {
         PreparedStatement stmt = conn.prepareStatement(sql);
         stmt.setString(1, idEntrega);
         stmt.execute();
         stmt.close();
      } catch( Exception ex) {
        ex.printStackTrace();
        Apm.GetMessage("No se pudo eliminar la entrega", 1, "Error");
      }
  }
    /**
     * Uses a null layout on the content pane with absolute bounds for the header panel, the two
     * scroll panes and the button panel, stacked top to bottom inside a fixed 550x528 frame.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(550, 528));
        this.setTitle("Administrador de Entregas");
        // Activation reloads both tables; closing recomputes the operation's delivered flag
        // through cargarentregas.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                this_windowActivated(e);
            }
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jLabel1.setText("Cliente:");
        jLabel1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha:");
        jLabel2.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("No. Doc:");
        jLabel3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        txtCliente.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        txtCliente.setEditable(false);
        jPanel1.setBounds(new Rectangle(5, 5, 530, 85));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        txtFecha.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        txtFecha.setEditable(false);
        txtNoDoc.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        txtNoDoc.setEditable(false);
        jScrollPane1.setBounds(new Rectangle(5, 95, 530, 105));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setBounds(new Rectangle(5, 210, 530, 205));
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jPanel2.setBounds(new Rectangle(5, 420, 530, 65));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // Auto-resize is turned off on both tables so the preferred widths set by the loaders take
        // effect.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        btnNuevo.setText("Nuevo");
        
        btnNuevo.setSize(new Dimension(60, 55));
        btnNuevo.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        btnNuevo.setMargin(new Insets(2, 2, 2, 2));
        btnNuevo.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnNuevo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnNuevo.setIcon(Nuevo);
        btnNuevo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnNuevo_actionPerformed(e);
            }
        });
        btnBorrar.setText("Borrar");
        btnBorrar.setSize(new Dimension(60, 55));
        btnBorrar.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setIcon(Borrar);
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        // XYConstraints takes x, y, width and height in pixels relative to the panel: text fields
        // sit at x=53 beside their labels, each row 25 pixels apart.
        jPanel1.add(txtNoDoc, new XYConstraints(53, 53, 100, 20));
        jPanel1.add(txtFecha, new XYConstraints(53, 28, 100, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 55, 15));
        jPanel1.add(txtCliente, new XYConstraints(53, 3, 465, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 33, 50, 15));
        jPanel1.add(jLabel3, new XYConstraints(3, 58, 60, 15));
        jPanel2.add(btnBorrar, new XYConstraints(68, 3, 60, 55));
        jPanel2.add(btnNuevo, new XYConstraints(3, 3, 60, 55));
        
        jScrollPane2.getViewport().add(jTable2, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jScrollPane2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel1, null);
    }
    /**
     * The new-delivery window opens only if FrameMain.s.ValidarOpcion approves option code "88"
     * for this user. Nothing is reloaded here; the tables refresh when this frame is activated
     * again.
     */
    private void btnNuevo_actionPerformed(ActionEvent e) {
        if(FrameMain.s.ValidarOpcion("88", idUsuario, this.conn, true, false)){
            EntregasNuevo enn = new EntregasNuevo(this.conn, IdSucursal, IdOperacion);
            enn.setVisible(true);
        }
    }
    private void this_windowActivated(WindowEvent e) {
        LoadTable();
        LoadTableEntregas();
    }
    /**
     * Checks run in order: a row must be selected, then FrameMain.s.ValidarOpcion must approve
     * option code "89", then the user must confirm the dialog before BorrarEntrega runs. Without a
     * selection, only an error message is shown.
     */
    private void btnBorrar_actionPerformed(ActionEvent e) {
        if(this.jTable2.getSelectedRow() >= 0){
            if(FrameMain.s.ValidarOpcion("89", idUsuario, this.conn, true, false)){
                // Prints the delivery id of the selected row to standard output before asking for
                // confirmation.
                System.out.println(jTable2.getValueAt(jTable2.getSelectedRow(), 3).toString());
                boolean tr= Apm.GetMessage("\u00bfEst\u00e1 seguro de Elimiar est\u00e1 Entrega?", 4, "Confirmaci\u00f3n");
                if(tr){
                    BorrarEntrega();
                }
            }
        }else{
           Apm.GetMessage("Debe seleccionar un registro", 1, "Error");
        }
    }
    
    /**
     * Recomputes the delivered flag each time the user closes the window, so additions and
     * deletions made while it was open are reflected.
     */
    private void this_windowClosing(WindowEvent e) {
        cargarentregas();
    }
    
    /**
     * The inner query gives one row per detail line: units sold minus delivered quantity. The LEFT
     * OUTER JOIN plus IFNULL counts lines with no deliveries as fully pending. Lines count only
     * for an operation that is active ('A'), has a type in 2, 3, 101 or 103, and has a non-zero
     * client. The outer query sums and rounds these. Example: line A sold 5, delivered 3 gives 2;
     * line B sold 2, delivered 2 gives 0; TOTAL is 2, so entregado becomes 'No'.
     */
    public void cargarentregas(){
        try{
            String sql="";
            PreparedStatement stmtQuery = null;
            ResultSet rsQuery= null;
            sql = 
"SELECT ROUND(SUM(PENDIENTES_ENTREGA)) AS TOTAL FROM (\n" + 
"SELECT a.UNIDADES_VENDIDAS - IFNULL(SUM(c.CANTIDAD),0) AS PENDIENTES_ENTREGA\n" + 
"FROM far_operaciones_detalle a LEFT OUTER JOIN  far_operaciones_detalle_entregas c\n" + 
"ON a.ID_OPERACION = c.ID_OPERACION AND a.ID_PRODUCTO = c.ID_PRODUCTO AND a.ID_TRANSACCION = c.ID_TRANSACCION, far_operaciones b\n" + 
"WHERE a.ID_OPERACION = b.ID_OPERACION\n" + 
"AND b.ESTADO = 'A'\n" + 
"AND a.ID_OPERACION = ?\n" + 
"AND b.ID_TIPO_OPERACION IN (2,3,101,103)\n" + 
"AND b.ID_CLIENTE <> 0\n" + 
"GROUP BY a.unidades_vendidas,a.ID_PRODUCTO, a.ID_TRANSACCION,a.ID_OPERACION\n" + 
") AS TABLA\n";
            stmtQuery = this.conn.prepareStatement(sql);
            stmtQuery.setString(1, IdOperacion);
            rsQuery = stmtQuery.executeQuery();
            // The outer aggregate always yields one row. If no detail line passes the filters, SUM
            // is SQL NULL, and getDouble returns 0 for NULL, so such an operation is marked 'Si'.
            if( rsQuery.next() ){
                System.out.println(rsQuery.getDouble("total"));
                // Only an exact total of 0 marks the operation as delivered. Per-line values are
                // summed before comparing, so a line with negative pending offsets another line's
                // positive pending.
                if (rsQuery.getDouble("total") == 0 ){
                    sql = "update far_operaciones set entregado = 'Si' where id_operacion = ?";
                    PreparedStatement stmtUpdate = this.conn.prepareStatement(sql);
                    stmtUpdate.setString(1, IdOperacion);
                    stmtUpdate.executeUpdate();
                    stmtUpdate.close();
                    System.out.println(sql);
                }else{
                    sql = "update far_operaciones set entregado = 'No' where id_operacion = ?";
                    PreparedStatement stmtUpdate = this.conn.prepareStatement(sql);
                    stmtUpdate.setString(1, IdOperacion);
                    stmtUpdate.executeUpdate();
                    stmtUpdate.close();
                    System.out.println(sql);
                }
            }
            rsQuery.close();
            stmtQuery.close();
        }catch (Exception e){
            // Any failure, from the query or either update, is printed and reported to the user,
            // and the flag keeps its previous value.
            System.out.println("Error: "+e);
            Apm.GetMessage("No se pudo actualizar el estado de entrega", 1, "Error");
        }
    }
}
