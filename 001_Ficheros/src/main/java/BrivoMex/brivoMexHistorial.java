/*
 * Shows a window listing the receptions recorded against one purchase for the current branch. From
 * it the user can create, edit, annul or preview a reception, or assign serials to one. LoadTable
 * fills a flat vector that backs the table model. A selection listener copies the chosen row's id,
 * state and date into fields, which the edit, annul, preview and serial handlers then read.
 * Annulling passes a chain of checks, then calls a stored procedure, deletes the reception's
 * serial rows, reloads this table and, when a parent window was supplied, reloads that one too.
 */
package BrivoMex;

import EldaVia.despachosComprasPantalla;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class brivoMexHistorial extends JFrame {
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * Taken from FrameMain.conn in each constructor before LoadTable runs; every query and procedure
   * call in this class goes through it.
   */
  Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private ApplicationMessages Ap = new ApplicationMessages(); 
  private String idCompra = "";
  private SeguridadClase s = new SeguridadClase();
  private Vector Opciones = new Vector();
  Icon nuevo = new ImageIcon(this.getClass().getResource("Imagenes/note_pinned_add.png"));
  Icon Editar = new ImageIcon(this.getClass().getResource("Imagenes/note_pinned_edit.png"));
  Icon borrar = new ImageIcon(this.getClass().getResource("Imagenes/note_pinned_delete.png"));
  Icon vista= new  ImageIcon(this.getClass().getResource("/Ventas/Imagenes/printer.png"));
  Icon seriales= new  ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));  
  private GeneralTools Gt = new GeneralTools();
  private String sql = "";
  private String granContribuyente = "";
  private JButton jButton4 = new JButton();
  private JButton jButton5 = new JButton();
  /**
   * Set from the selected row by the selection listener (columns 8, 3 and 0). They keep their last
   * values when the selection is cleared, so the edit, annul and serial handlers check
   * getSelectedRow before trusting them.
   */
  private String idRecepcion = "";
  private String idProveedor = "";
  private String iva = "";
  private String idEstado = "";
  private String FechaOperacion = "";
  /**
   * Row data is stored flat, nine entries per row in column order, while Nombrecolumns holds the
   * nine headers; LoadTable empties and refills both.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  /**
   * The model reads the flat vector directly: the row count is size/9 and cell (row, col) is
   * element row*9+col, so row 2, column 8 is element 26. The number of values LoadTable pushes per
   * row must stay equal to the 9s here.
   */
  TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() { return 9; }
    public int getRowCount() { return columns.size()/9;}
    public Object getValueAt(int row, int col) {return columns.elementAt((row+1-1)*9+col); }
    public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString();}
    public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
    public boolean isCellEditable(int row, int col) { return false; }
    public void setValueAt(Object aValue, int row, int column) {columns.add(aValue);
    }
  };
  private JButton btnAsignarSeriales = new JButton();
  
  brivoMexAdministrador parent = null;

  /**
   * idCompra, idProveedor, iva and conn are all assigned before LoadTable because its query
   * filters on idCompra through conn. Any exception during setup is only printed.
   */
  public brivoMexHistorial(String idCompra,String idProveedor,String iva ) {
    try {
        jbInit();
        setResizable(false);
        this.idCompra = idCompra;
      
        this.idProveedor = idProveedor;
        this.iva = iva;
        conn = FrameMain.conn;
        LoadTable(); 
        Gt.centerFrame(this);
        this.setIconImage(Gt.iconoWifin);
      } catch (Exception e) {
      e.printStackTrace();
      }
  }
  /**
   * Same sequence as the three-argument form, but also keeps the caller so that annulling a
   * reception can reload the caller's list through fireParent.
   */
  public brivoMexHistorial(String idCompra,String idProveedor,String iva, brivoMexAdministrador parent ) {
    try {
        jbInit();
        setResizable(false);
        this.idCompra = idCompra;
      
        this.idProveedor = idProveedor;
        this.iva = iva;
        conn = FrameMain.conn;
        LoadTable(); 
        this.parent = parent;
        Gt.centerFrame(this);
        this.setIconImage(Gt.iconoWifin);
      } catch (Exception e) {
      e.printStackTrace();
      }
  }

  /**
   * Lays the frame out with absolute XY coordinates: the table fills the top, and a row of 65x70
   * buttons at y=355 runs Nuevo, Anular, Vista, Asignar Seriales from left to right, followed by a
   * bordered panel.
   */
  private void jbInit() throws Exception {
      getContentPane().setLayout(xYLayout1);
      this.setTitle("Recepciones de la Compra");
      this.setSize(new Dimension(617, 461));
    // This "Editar" text is replaced at the end of jbInit by the underlined "Nuevo" label, and the
    // button's handler creates a new reception.
    jButton1.setText("Editar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed( e);
        }

      });
    jPanel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
    jPanel4.setLayout(xYLayout3);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {

        public void mouseClicked(MouseEvent e) {
          jTable1_mouseClicked(e);
        }

      });
      jScrollPane1.getViewport().add(jTable1, null);
      getContentPane().add(btnAsignarSeriales, new XYConstraints(215, 355, 65, 70));
      getContentPane().add(jScrollPane1, new XYConstraints(5, 10, 595, 340));
      getContentPane().add(jPanel4, new XYConstraints(285, 355, 315, 70));
      getContentPane().add(jButton1, new XYConstraints(5, 355, 65, 70));
      getContentPane().add(jButton5, new XYConstraints(145, 355, 65, 70));
      getContentPane().add(jButton4, new XYConstraints(75, 355, 65, 70));
      ListSelectionModel rowSM = jTable1.getSelectionModel();
      jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton1.setMargin(new Insets(2, 2, 2, 2));
      jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
      xYLayout1.setHeight(460);
      xYLayout1.setWidth(617);
      jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      jButton1.setIcon(nuevo);
      // Copies the selected row's reception id (column 8), state text (column 3) and dd/MM/yyyy
      // date (column 0) into fields. With several rows selected, getMinSelectionIndex makes the
      // topmost one win.
      rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
            //Ignore extra messages.
            if (e.getValueIsAdjusting()) return;
          
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if (lsm.isSelectionEmpty())  {
              System.out.println("No rows are selected.");
            } else {
                  TableModel model = jTable1.getModel();

                  int selectedRow = lsm.getMinSelectionIndex();
                  idRecepcion = model.getValueAt(selectedRow, 8).toString();
                  idEstado = model.getValueAt(selectedRow, 3).toString();
                  FechaOperacion = model.getValueAt(selectedRow, 0).toString();
            }
          }
      });
      btnAsignarSeriales.setText(Gt.underlineString("Asignar<br>Seriales", 12));
      btnAsignarSeriales.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      btnAsignarSeriales.setHorizontalTextPosition(SwingConstants.CENTER);
      btnAsignarSeriales.setMargin(new Insets(1, 2, 1, 2));
      btnAsignarSeriales.setVerticalTextPosition(SwingConstants.BOTTOM);
      btnAsignarSeriales.setToolTipText("Orden de Despacho para otros Sucursales");
      btnAsignarSeriales.setIcon(seriales);
      btnAsignarSeriales.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton11_actionPerformed(e);
        }
      });
    jButton5.setText("Vista");
    jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton5.setMargin(new Insets(2, 2, 2, 2));
    jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton5.setIcon(vista);
    jButton5.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton5_actionPerformed(e);
        }

      });
      jButton4.setText("Anular");
      jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
      jButton4.setMargin(new Insets(2, 2, 2, 2));
      jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
      jButton4.setIcon(borrar);
      jButton4.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButton4_actionPerformed(e);
        }

      });
    // Overrides the earlier "Editar" text and gives the button the mnemonic N.
    jButton1.setText(Gt.underlineString("Nuevo", 1));
    jButton1.setMnemonic('N');
  }

  /**
   * Rebuilds the table from type-200 operations of the current branch that belong to idCompra,
   * newest operation id first. The date comes formatted as dd/mm/yyyy, which the date checks later
   * parse with the matching "dd/MM/yyyy" pattern. The state code maps A to ACTIVA, P to PENDIENTE
   * and anything else to ANULADA, the text that the annul and serial handlers compare against.
   */
  public void LoadTable() {
    try {

        Statement stmt = conn.createStatement();
        sql = "SELECT a.ID_TIPO_OPERACION,a.ID_PROVEEDOR,a.ID_OPERACION,date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,b.NOMBRE_TIPO_OPERACION,c.NOMBRE_PROVEEDOR,a.NUM_DOCUMENTO,CONCAT(b.SIGLAS,a.FACTURA_PROVEEDOR) AS FACTURA_PROVEEDOR," 
            + "CASE a.ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC  FROM far_operaciones a, far_tipo_operaciones b, far_proveedores c, far_operaciones d "
            + "WHERE a.ID_SUCURSAL = " +FrameMain.IdSucursal+ " AND a.ID_COMPRA = "+idCompra+" AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_COMPRA = d.ID_OPERACION "
            + "AND a.ID_TIPO_OPERACION IN (200) ";

        sql = sql + " order by a.ID_OPERACION DESC ";
        System.out.println(sql);
        ResultSet rs = stmt.executeQuery(sql);
        // Both vectors are emptied before refilling so that repeated calls do not append to the
        // old rows.
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        Nombrecolumns.add("Fecha");
        Nombrecolumns.add("No.Ingreso");
        Nombrecolumns.add("Proveedor");
        Nombrecolumns.add("Estado");
        Nombrecolumns.add("");
        Nombrecolumns.add("");
        Nombrecolumns.add("");
        Nombrecolumns.add("");
        Nombrecolumns.add("idRecepcion");

        // Each row pushes exactly nine values: four visible fields, four empty placeholders and
        // the operation id at index 8, which the selection listener reads as idRecepcion.
        while (rs.next()) {
           columns.add(rs.getString("fecha_operacion"));
           columns.add(rs.getString("NUM_DOCUMENTO"));
           columns.add(rs.getString("nombre_proveedor"));
           columns.add(rs.getString("ESTADOFAC"));
           columns.add("");
           columns.add("");
           columns.add("");
           columns.add("");
           columns.add(rs.getString("ID_operacion"));
          }
          rs.close();
          stmt.close();
        // Setting the model and firing a data change makes the table take its row count from the
        // new vector size. Clearing the selection afterwards leaves the stored id fields
        // untouched.
        jTable1.setModel(dataModel); //fix the table
        ((AbstractTableModel)dataModel).fireTableDataChanged();
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(350);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
        jTable1.setRowHeight(20);
        jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTable1.clearSelection();
    } catch (SQLException e) {
      System.out.println(e);
    }
  }

  private void jButton2_actionPerformed(ActionEvent e) {
    LoadTable();
  }

  /**
   * Opens brivoMexNueva with an empty reception id, for a new reception on this purchase, only
   * when option "124" passes the check for the current user.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if (s.ValidarOpcion("124", FrameMain.idUsuario, conn,true,false)) {
        brivoMexNueva c = new brivoMexNueva(this, idCompra, "", idProveedor,iva);
        c.setVisible(true);
        jTable1.clearSelection();
    }

  }
  
  public void fireParent(){
      // the parent is only set by the four-argument constructor
      if (this.parent != null)
          this.parent.LoadTable();
  }

  /**
   * Reached by double-clicking a row. It refuses without a selection and returns silently when the
   * row's date, converted from dd/MM/yyyy to yyyy/MM/dd, is reported blocked. Otherwise it opens
   * brivoMexNueva on the selected idRecepcion when option "125" passes.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
      if (jTable1.getSelectedRow() < 0) {
          Ap.GetMessage("Debe de seleccionar una recepcion a editar.", 1, "");
          return;
      }
      if(Gt.esFechaBloqueada(conn,Gt.ConvertirFecha(FechaOperacion,"dd/MM/yyyy","yyyy/MM/dd")))
          return;
      if (s.ValidarOpcion("125", FrameMain.idUsuario, conn,true,false)) {
      brivoMexNueva c = new brivoMexNueva(this, idCompra, idRecepcion, idProveedor,iva);
      c.setVisible(true);
      jTable1.clearSelection();
    }
  }

  /**
   * The stored procedure receives the id as an int, an empty string, 0 and the user id. A failure
   * in the call or in the delete, including a non-numeric idRecepcion, shows the error and returns
   * before the history entry, reload and cost recalculation.
   */
  private void Anular() {
    try {
      CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
      cs.setInt(1, Integer.parseInt(idRecepcion));
      cs.setString(2, "");
      cs.setInt(3, 0);
      cs.setString(4, FrameMain.idUsuario);
      cs.execute();
      cs.close();
      
      
      Statement stmt = conn.createStatement();
      // Removes the serial records tied to this reception, the same rows that anulable() counted.
      String query = "DELETE FROM far_operaciones_garantias_compras WHERE ID_OPERACION="+idRecepcion;
      stmt.executeUpdate(query);
      System.out.println("borrando seriales :: "+query);
      stmt.close();
      
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
      e.printStackTrace();
      return;
    }
    // Reads the document number from the flat vector at row*9+1 and the provider name at row*9+2. It must run
    // before LoadTable below, which empties the vector and clears the selection.
    Historial h = new Historial(conn,
    "Anulacion de Recepcion de Compra",columns.elementAt(jTable1.getSelectedRow() *jTable1.getColumnCount()+1).toString(),
    columns.elementAt(jTable1.getSelectedRow() *jTable1.getColumnCount()+2).toString(), "0",FrameMain.idUsuario);
    h.start();
    LoadTable();
    jTable1.clearSelection();
    // Runs after LoadTable; idRecepcion still holds the annulled id because reloading does not
    // reset the field.
    Gt.recalcularCostos(conn, idRecepcion, true);
  }

  /**
   * Checks run in this order, and each can stop the annulment: a selected row, a state other than
   * ANULADA, an unblocked date, anulable() returning true, option "126", and a confirmation that
   * returns true. fireParent follows Anular so the caller's list is reloaded afterwards.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    if (jTable1.getSelectedRow() < 0) {
      Ap.GetMessage("Debe de seleccionar una recepcion a editar.", 1, "");
      return;
      }
      if(idEstado.equals("ANULADA")){
          Ap.GetMessage("La recepcion ya esta anulada.", 1, "");
          return;
      }
      if(Gt.esFechaBloqueada(conn,Gt.ConvertirFecha(FechaOperacion,"dd/MM/yyyy","yyyy/MM/dd")))
          return;
    if(!anulable()) return;
    
    if (s.ValidarOpcion("126", FrameMain.idUsuario, conn,true,false)){
        if(Ap.GetMessage("Esta seguro que desea anular esta recepcion de compra ?", 4, ""))
        {
     
            Anular();
            this.fireParent();
        }
    }
    
  }
  
  
  /**
   * Counts the reception's serial rows and, through two left joins on product, code and branch,
   * the matching reservation rows (ES_PEDIDO=1) and sale rows (ES_PEDIDO=0); COUNT on a joined
   * column counts only matched rows. For example, 5 serials with 2 matched sales gives ventas 2,
   * so the message reports 2 sold and the method returns false. Sales are checked before
   * reservations, so only one message appears.
   */
  public boolean anulable(){
      try{
          Statement stmt = conn.createStatement();
          String query =  "\n" +
          "SELECT COUNT(compras.codigo) AS existencias, COUNT(reservas.codigo) AS reservas, COUNT(ventas.codigo) AS ventas\n" +
          "FROM far_operaciones_garantias_compras compras \n" +
          "LEFT JOIN far_operaciones_garantias reservas ON compras.ID_PRODUCTO=reservas.ID_PRODUCTO AND compras.CODIGO=reservas.CODIGO AND compras.ID_SUCURSAL=reservas.ID_SUCURSAL AND reservas.ES_PEDIDO=1\n" +
          "LEFT JOIN far_operaciones_garantias ventas ON compras.ID_PRODUCTO=ventas.ID_PRODUCTO AND compras.CODIGO=ventas.CODIGO AND compras.ID_SUCURSAL=ventas.ID_SUCURSAL AND ventas.ES_PEDIDO=0\n" +
          "WHERE compras.id_operacion="+idRecepcion;
          ResultSet rs = stmt.executeQuery(query);
          int existencias = 0;
          int vendidas = 0;
          int reservadas = 0;
          // An aggregate without GROUP BY returns one row even when the reception has no serials,
          // giving three zeros and a true result.
          if(rs.next()){
              existencias = rs.getInt("existencias");
              vendidas = rs.getInt("ventas");
              reservadas = rs.getInt("reservas");
              
          }
          rs.close();
         System.out.println("verificando operaciones ::"+query);
         stmt.close();
         if(vendidas>0){
             Ap.GetMessage(
             "La recepci\u00f3n ya presenta productos "+vendidas+
             " vendidos", 1, "Error");
             return false;
         }else if(reservadas>0){
             Ap.GetMessage(
             "La recepci\u00f3n ya presenta productos "+reservadas+
             " reservados", 1, "Error");
             return false;
         }
     }catch(Exception e){
         Ap.GetMessage(e.toString(), 1, "");
      e.printStackTrace();
     }
     return true;
  }

  /**
   * A double click follows the edit path; the null event passed on is never read by
   * jButton3_actionPerformed.
   */
  private void jTable1_mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      jButton3_actionPerformed(null);
    }
  }

  private void Codigo_keyReleased(KeyEvent e) {
    LoadTable();
  }

  /**
   * Opens the "ordenCompraRecepcion" report in "Vista" mode with IdOperacion set to the stored
   * idRecepcion when option "127" passes. It reads the field without testing the table selection.
   */
  private void jButton5_actionPerformed(ActionEvent e) {
      if (s.ValidarOpcion("127", FrameMain.idUsuario, conn,true,false)) {
      try{
      Map map = new HashMap();
      map.put("IdOperacion", idRecepcion);
      ReportManager rm = new ReportManager();
      rm.ExecuteReport("ordenCompraRecepcion", "Vista", map, conn, 0, new Vector());
      }catch(Exception e1){System.out.println(e1);}
    }
  }

    /**
     * Opens despachosComprasPantalla for the selected reception, refusing when no row is selected
     * or when the row's state text is ANULADA.
     */
    private void jButton11_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de elegira un documento de compra.", 1, "");
            return;
        }
        if(this.idEstado.equals("ANULADA")){
            Ap.GetMessage("La Recepci\u00f3n de Compra esta Anulada !",3,"Mensaje");
            return;
        }
        despachosComprasPantalla dp = new despachosComprasPantalla(this,conn,this.idRecepcion);
        dp.setVisible(true);
    }

    
}
