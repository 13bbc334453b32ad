/*
 * Dialog that adds one petty-cash row to far_sucursales_caja_chica: a typed name tied to a branch
 * picked from a combo box. The constructor lays out the fixed-position widgets and then fills the
 * branch combo from the given connection. Pressing Ingresar checks both inputs and calls Insertar,
 * which takes its id from LoadMaxId and runs the INSERT and its TrasladoCatalogos replication
 * inside one GeneralTools transaction. After a commit the dialog closes and, on a non-centralized
 * database, opens a TrasladoCatalogos window on the same connection.
 */
package Ficheros;

import Beans.beansSucursales;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarCajaChica extends JDialog{
  private JTextField Campo2 = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTable jTable1 = null;
  private Connection conn = null;
  private String sql2 = "";
  Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
  DefaultTableModel dtm = new DefaultTableModel();
  ApplicationMessages Ap = new ApplicationMessages();
  Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
  Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  /**
   * Two-column read-only model over the flat columns vector: cell (row, col) sits at index
   * 2*row+col, so row 1 column 0 is element 2, and a vector of 6 values shows 3 rows.
   */
  TableModel dataModel = new AbstractTableModel()
  {
      public int getColumnCount(){ return 2; }
      public int getRowCount(){
        return columns.size()/2;
      }
      public Object getValueAt(int row,int col){
        return columns.elementAt(2*(row+1-1)+col);
      }
      public String getColumnName(int column){
        return Nombrecolumns.elementAt(column).toString();
      }
      // Reads row 0, so at least one row must be stored before a table asks for column classes.
      public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
      }
      public boolean isCellEditable(int row, int col) {
        return false;
      }
      // Ignores row and column and appends, so values must arrive in row-major order to land in
      // the right cells.
      public void setValueAt(Object aValue, int row, int column) {
        columns.add(aValue);
      }
  };
  private JFrame Ventana = new JFrame();
  private JButton jButton2 = new JButton();
  private JButton jButton1 = new JButton();
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel113 = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private String idSucursal;
  private JComboBox sucursal = new JComboBox();
  private JLabel jLabel4 = new JLabel();

  public IngresarCajaChica( java.awt.Frame parent, String title, boolean modal, Connection conn,String idSucursal) {
    super(parent, title, modal);
      try{
         jbInit();
         setResizable(false);
         this.idSucursal=idSucursal;
         this.conn = conn;
         // The Ingresar handler treats index 0 of this combo as the '- Elija -' prompt, not as a
         // branch.
         Gt.loadSucursales(conn,sucursal,"- Elija -");
         Gt.centerFrame(this);
         this.setIconImage(GeneralTools.iconoWifin);
      }
      catch (Exception e){
         e.printStackTrace();
      }
  }

  private void jbInit()throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(325, 183));
    this.setTitle("Nuevo");
    this.setFont(new Font("Verdana", Font.PLAIN, 11));
    Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo2.setBackground(new Color(165, 198, 255));
    jLabel3.setText("Nombre:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 5, 305, 100));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jButton2.setText("Cancelar");
    jButton2.setBounds(new Rectangle(160, 115, 105, 25));
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setIcon(Cerrar);
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }});
    jButton1.setText("Ingresar");
    jButton1.setBounds(new Rectangle(40, 115, 110, 25));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setIcon(Ok);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }});
    jLabel113.setText("Campos Obligatorios");
    jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
    jPanel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jPanel2.setBackground(new Color(165, 198, 255));
    sucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Sucursal:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(jLabel4, new XYConstraints(8, 38, 60, 15));
    jPanel1.add(sucursal, new XYConstraints(68, 33, 225, 20));
    jPanel1.add(jPanel2, new XYConstraints(3, 68, 25, 20));
    jPanel1.add(jLabel113, new XYConstraints(33, 73, 255, 15));
    jPanel1.add(Campo2, new XYConstraints(68, 8, 225, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 13, 50, 15));
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jPanel1, null);
    // With the close box ignored, the dialog ends only through Cancelar or a successful Ingresar.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
  }

  /**
   * Returns true only after the INSERT and its replication have both run and been committed. Any
   * failure, including the RuntimeException from LoadMaxId, rolls back, shows the error and
   * returns false.
   */
  public boolean Insertar(){
    try{
      GeneralTools.START_TRANSACTION();
      // the statement text is also replicated, so quotes are escaped instead of binding parameters
      String sql = "INSERT INTO  far_sucursales_caja_chica"+
						  "(id_caja_chica,id_sucursal,nombre_caja_chica)"+
						 "VALUES("+LoadMaxId()+","+
						 ((beansSucursales)sucursal.getSelectedItem()).getId()+",'"+
						 this.Campo2.getText().replace("\\", "\\\\").replace("'", "''")+"')";
      // For example, name it's with branch id 4 and next id 6 gives VALUES(6,4,'it''s'). The
      // selected item is cast to beansSucursales, so the handler must reject the prompt entry
      // before this runs.
      Statement stmt = conn.createStatement();
      try{
        stmt.executeUpdate(sql);
      }finally{
        stmt.close();
      }
      
      // The same statement text is handed on for replication before the commit, so a failure here
      // also undoes the local insert.
      TrasladoCatalogos.insertQuery(conn, sql, null, null);
      
      GeneralTools.COMMIT();
      // Keeps the text of the last committed statement.
      sql2 = sql;
      return true;
    }
    catch (Exception e){
      GeneralTools.ROLLBACK();
      this.Ap.GetMessage("Se produjo un Error:\n" + e,1,"Error de Base de Datos" );
      return false;
    }
  }

  private void jButton1_actionPerformed(ActionEvent e){
    // Only a zero-length name is rejected; a name made of spaces passes.
    if(this.Campo2.getText().length()==0){
      this.Ap.GetMessage("El nombre no puede ser vacio !!!", 3, "Mensaje de Sistema");
      Campo2.grabFocus();
      return;
    }
    // Index 0 counts as no branch chosen, and opening the popup points the user at the list.
    if(sucursal.getSelectedIndex()==0){
    	this.Ap.GetMessage("Debe de seleccionar la sucursal.", 3, "Mensaje de Sistema");
    	sucursal.showPopup();
      return;
    }
    if(this.Insertar()){
      this.dispose();
      // The transfer window opens only when the database is not centralized, and it reuses this
      // connection.
      if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
    	  TrasladoCatalogos tc = new TrasladoCatalogos(conn);
    	  tc.setVisible(true);
		  tc.toFront();
      }
    }
  }

  private void jButton2_actionPerformed(ActionEvent e){
    // Ventana is this dialog's own JFrame field, not the parent passed to the constructor.
    Ventana.setEnabled(true);
    this.dispose();
  }

  /**
   * Returns the next id as text, to be placed unquoted in the INSERT. With ids 1, 2 and 5 it gives
   * "6"; an empty table gives NULL, mapped to "1". On a query error it throws, so no row is inserted.
   */
  private String LoadMaxId(){
    try{
      Statement stmt = conn.createStatement();
      try{
      String sql = "Select max(id_caja_chica)  + 1 as max from far_sucursales_caja_chica";
      System.out.println(sql);
      String MaxId = "";
      ResultSet rs = stmt.executeQuery(sql);
      // The aggregate query yields one row, so the loop keeps that single value.
      while(rs.next()){
        MaxId=rs.getString("max");
      }
      if(MaxId==null) MaxId="1";
      if(MaxId.equals("")) MaxId="1";
      rs.close();
      return MaxId;
      }finally{
        // Closed in finally, so the statement is released even when the query throws.
        stmt.close();
      }
    }
    catch(Exception e){
      System.out.println(e);
      throw new RuntimeException(e);
    }
  }

} // end class definition
