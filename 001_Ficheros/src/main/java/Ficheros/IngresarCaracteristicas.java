/*
 * Dialog that adds one product characteristic, a name with a generated id, to far_caracteristicas.
 * The constructor builds the fixed-position form and keeps the connection. Ingresar refuses an
 * empty name, then Insertar takes the id from LoadMaxId and runs the INSERT and its
 * TrasladoCatalogos replication inside one GeneralTools transaction. After a commit the dialog
 * closes, and a TrasladoCatalogos window is shown unless the database is centralized.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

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

public class IngresarCaracteristicas extends JDialog{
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
   * Two-column read-only model backed by the flat columns vector, where cell (row, col) is element
   * 2*row+col; 6 stored values give 3 rows, and cell (2,0) is element 4.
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
      // Takes the class from row 0, so at least one row must already be stored.
      public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
      }
      public boolean isCellEditable(int row, int col) {
        return false;
      }
      // Appends regardless of the given cell, so values have to come in row-major order.
      public void setValueAt(Object aValue, int row, int column) {
        columns.add(aValue);
      }
  };
  private JFrame Ventana = new JFrame();
  private JButton jButton2 = new JButton();
  private JButton jButton1 = new JButton();
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel113 = new JLabel();

  public IngresarCaracteristicas( java.awt.Frame parent, String title, boolean modal, Connection conn) {
    super(parent, title, modal);
      try{
         jbInit();
         setResizable(false);
         this.conn = conn;
         Gt.centerFrame(this);
         this.setIconImage(GeneralTools.iconoWifin);
      }
      catch (Exception e){
         // Failures are printed only; if jbInit throws, conn stays null and inserting cannot work.
         e.printStackTrace();
      }
  }

  private void jbInit()throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(325, 151));
    this.setTitle("Nuevo");
    this.setFont(new Font("Verdana", Font.PLAIN, 11));
    Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Nombre:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 5, 305, 70));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jButton2.setText("Cancelar");
    jButton2.setBounds(new Rectangle(160, 85, 105, 25));
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setIcon(Cerrar);
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }});
    jButton1.setText("Ingresar");
    jButton1.setBounds(new Rectangle(40, 85, 110, 25));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setIcon(Ok);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }});
    jLabel113.setText("(*)Campos Obligatorios");
    jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
    jPanel1.add(jLabel113, new XYConstraints(35, 40, 255, 15));
    jPanel1.add(Campo2, new XYConstraints(70, 10, 225, 20));
    jPanel1.add(jLabel3, new XYConstraints(10, 15, 50, 15));
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jPanel1, null);
    // The close box is ignored, leaving Cancelar and a successful Ingresar as the only ways out.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
  }

  /**
   * Gives true only when the INSERT and its replication are both committed. Any exception, such as
   * the one LoadMaxId rethrows, rolls back, shows a message and gives false.
   */
  public boolean Insertar(){
    try{
      GeneralTools.START_TRANSACTION();
      // the statement text is also replicated, so quotes are escaped instead of binding parameters
      String sql = "INSERT INTO far_caracteristicas"+
						  "(id_caracteristica,NOMBRE_CARACTERISTICA)"+
						 "VALUES("+LoadMaxId()+",'"+
						 this.Campo2.getText().replace("\\", "\\\\").replace("'", "''")+"')";
      // For example, name Color 'rojo' with next id 5 becomes VALUES(5,'Color ''rojo''').
      Statement stmt = conn.createStatement();
      try{
        stmt.executeUpdate(sql);
      }
      finally{
        stmt.close();
      }
      
      // The identical text is replicated before the commit, so a replication error also rolls back
      // the local row.
      TrasladoCatalogos.insertQuery(conn, sql, null, null);
      
      GeneralTools.COMMIT();
      // Holds the statement text of the last successful insert.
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
    // Rejects only a zero-length name; spaces count as content.
    if(this.Campo2.getText().length()==0){
      this.Ap.GetMessage("El nombre no puede ser vacio !!!", 3, "Mensaje de Sistema");
      Campo2.grabFocus();
      return;
    }
    if(this.Insertar()){
      this.dispose();
      // Only a non-centralized database gets the transfer window, which reuses this connection.
      if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
    	  TrasladoCatalogos tc = new TrasladoCatalogos(conn);
    	  tc.setVisible(true);
		  tc.toFront();
      }
    }
  }

  private void jButton2_actionPerformed(ActionEvent e){
    // Re-enables this dialog's own Ventana field rather than the parent frame.
    Ventana.setEnabled(true);
    this.dispose();
  }

  /**
   * Returns max id plus one as text for the unquoted VALUES slot. Ids 1 to 4 give "5", an empty
   * table gives NULL and so "1", and a query error is thrown, so no row is inserted.
   */
  private String LoadMaxId(){
    try{
      Statement stmt = conn.createStatement();
      String sql = "Select max(id_caracteristica)  + 1 as max from far_caracteristicas";
      System.out.println(sql);
      String MaxId = "";
      ResultSet rs = stmt.executeQuery(sql);
      // The aggregate returns a single row, so MaxId ends up holding its value.
      while(rs.next()){
        MaxId=rs.getString("max");
      }
      if(MaxId==null) MaxId="1";
      if(MaxId.equals("")) MaxId="1";
      rs.close();
      stmt.close();
      return MaxId;
    }
    catch(Exception e){
      System.out.println(e);
      throw new RuntimeException(e);
    }
  }

} // end class definition
