/*
 * A modal dialog that creates a far_retaceos row from a name, a group and two yes/no flags. The
 * constructor stores the connection and then fills the group combo from far_retaceos_grupos,
 * putting a placeholder entry first. Pressing Ingresar rejects an empty name or the placeholder
 * group, then Insertar gets the next id from LoadMaxId and runs a single INSERT with the name
 * bound as a parameter. No explicit transaction is opened here, so the insert takes effect under
 * whatever commit mode the connection already has. On an SQLException a message is shown and the
 * dialog stays open; on success it is disposed.
 */
package Ficheros;

import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarRetaceo extends JDialog{
  
  private JTextField Campo2 = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTable jTable1 = null;
  private Connection conn = null;
  
  Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
  DefaultTableModel dtm = new DefaultTableModel();  
  ApplicationMessages Ap = new ApplicationMessages();
  Icon Ok =  new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/check2.png"));
  Icon Cerrar =  new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/delete2.png"));
  
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  
  TableModel dataModel = new AbstractTableModel(){
  public int getColumnCount() { return 2; }
  public int getRowCount() { return columns.size()/2;}
  public Object getValueAt(int row, int col) { return columns.elementAt((row ) * 2 + col); }
  public String getColumnName(int column) {
    return Nombrecolumns.elementAt(column).toString();
  }
  public Class getColumnClass(int c) { return getValueAt(0, c).getClass();  }
  public boolean isCellEditable(int row, int col) { return false; }
  public void setValueAt(Object aValue, int row, int column) { columns.add(aValue); }
  };
  
 
  private JFrame Ventana = new JFrame();
  private JButton jButton2 = new JButton();
  private JButton jButton1 = new JButton();
 
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel113 = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JCheckBox jCheckBox2 = new JCheckBox();
  
  public IngresarRetaceo(Frame parent, String title, boolean modal, Connection conn) {
    super(parent, title, modal);
    try
    {
      // conn must be set before loadGruposRetaceos, which queries through it; if it fails, the
      // constructor's catch prints the error and the dialog is still built.
      this.conn = conn;
    jbInit();  
    loadGruposRetaceos();
    Gt.centerFrame(this);
    }
    catch(Exception e)
    {
    e.printStackTrace();  
    }
  }
  
  private void jbInit() throws Exception
  {
    
  getContentPane().setLayout(null);
  this.setSize(new Dimension(325, 250));
  this.setTitle("Nuevo");
  this.setFont(new Font("Verdana", Font.PLAIN, 11));
  Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
  // Campo2 uses the same blue as the small jPanel2 swatch, which sits beside the "Campos
  // Obligatorios" label.
  Campo2.setBackground(new Color(165, 198, 255));
  jLabel3.setText("Nombre:");
  jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jPanel1.setBounds(new Rectangle(5, 5, 305, 165));
  jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
  jPanel1.setLayout(xYLayout1);
  jButton2.setText("Cancelar");
  jButton2.setBounds(new Rectangle(160, 180, 105, 25));
  jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jButton2.setIcon(Cerrar);
  jButton2.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
    jButton2_actionPerformed(e);
    }
  });
  
  jButton1.setText("Ingresar");
  jButton1.setBounds(new Rectangle(40, 180, 110, 25));
  jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jButton1.setIcon(Ok);
  jButton1.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
    jButton1_actionPerformed(e);
    }
  });
  jLabel113.setText("Campos Obligatorios");
  jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
  jPanel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
  jPanel2.setBackground(new Color(165, 198, 255));
  jLabel1.setText("Grupo:");
  jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jComboBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jCheckBox1.setText("Aplica para calculo DAI        ");
  jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
  // Puts each checkbox's text to the left of its box.
  jCheckBox1.setHorizontalTextPosition(SwingConstants.LEFT);
  jCheckBox2.setText("Asociar a Gasto:                 ");
  jCheckBox2.setHorizontalTextPosition(SwingConstants.LEFT);
  jCheckBox2.setFont(new Font("Tahoma", Font.PLAIN, 13));
  jPanel1.add(jCheckBox2, new XYConstraints(8, 98, 285, 20));
  jPanel1.add(jCheckBox1, new XYConstraints(8, 73, 285, 20));
  jPanel1.add(jComboBox1, new XYConstraints(68, 38, 225, 20));
  jPanel1.add(jLabel1, new XYConstraints(8, 43, 39, 16));
  jPanel1.add(jPanel2, new XYConstraints(3, 138, 25, 20));
  jPanel1.add(jLabel113, new XYConstraints(33, 138, 255, 15));
  jPanel1.add(Campo2, new XYConstraints(68, 8, 225, 20));
  jPanel1.add(jLabel3, new XYConstraints(8, 13, 50, 15));
  getContentPane().add(jButton1, null);
  getContentPane().add(jButton2, null);
  getContentPane().add(jPanel1, null);
  // The window's close button does nothing, so only Ingresar (after a successful insert) or
  // Cancelar disposes the dialog.
  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
 
 
  }
  
  private void loadGruposRetaceos (){
    ResultSet rs = null;
    Statement st = null;
    String sql = "SELECT ID_RETACEO_GRUPO, NOMBRE_GRUPO FROM far_retaceos_grupos";
    try {
      st = conn.createStatement();
      rs = st.executeQuery(sql);      
      // Items are cleared before reloading, so calling this method again does not duplicate
      // groups.
      jComboBox1.removeAllItems();
      // The placeholder sits at index 0 with an empty id, and jButton1 refuses index 0, so that
      // empty id never reaches the INSERT.
      jComboBox1.addItem(new beansGenericoString("", "-- Seleccione --"));
      while (rs.next()) {
        // Each group row becomes one combo item carrying its id and its display name, in the order
        // the query returns them.
        beansGenericoString bean = new beansGenericoString(rs.getString("ID_RETACEO_GRUPO"), rs.getString("NOMBRE_GRUPO"));
        jComboBox1.addItem(bean);       
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    }finally{
      // Close errors are swallowed so that one failed close does not prevent the other.
      if (rs != null) try {rs.close();} catch (Exception e2) {}      
      if (st != null) try {st.close();} catch (Exception e2) {} 
    }
    
  }
  
   /**
    * Returns true once the INSERT has run and false after showing an SQLException; no other
    * exception type is caught here.
    */
   public boolean Insertar(){
  
  try{
      
      
      // The id, the group id and both flags are concatenated as text; for example, id 42, group
      // "3", DAI checked and gasto unchecked give VALUES(42,?,3,true,false), so those columns must
      // accept true and false literals.
      String sql = "INSERT INTO far_retaceos(ID_RETACEO,NOMBRE_RETACEO, ID_RETACEO_GRUPO, APLICA_PARA_DAI,ASOCIAR_GASTO_OFICINA)VALUES("
                                                              + LoadMaxId() + ",?,"
                                                               + ((beansGenericoString)jComboBox1.getSelectedItem()).getId()+"," + 
                                                               jCheckBox1.isSelected() + "," + 
                                                               jCheckBox2.isSelected() +")";
      
      PreparedStatement stmt = conn.prepareStatement(sql);
      try {
      // Binding the name as a parameter means quotes in it need no escaping.
      stmt.setString(1, Campo2.getText());
      stmt.executeUpdate();
      } finally {
      stmt.close();
      }
    
   return true;
   
  }catch(SQLException e){
    Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
  return false;
  }
   }
  
  private void jButton1_actionPerformed(ActionEvent e)
  {
   if(Campo2.getText().length()==0){
     Ap.GetMessage("El nombre no puede ser vacio !!!", 3, "Mensaje de Sistema");
     Campo2.grabFocus();
     return;
   }
   
   // Index 0 is the "-- Seleccione --" placeholder added by loadGruposRetaceos.
   if(jComboBox1.getSelectedIndex()==0){
     Ap.getMensajeError("Debe seleccionar un grupo");      
     return;
   }
   // On failure the dialog stays open with the entered values, so the user can retry.
   if (Insertar())
   {
     dispose();
   }
  }
  
  /**
   * Cancel disposes the dialog without writing anything.
   */
  private void jButton2_actionPerformed(ActionEvent e)
  {
    Ventana.setEnabled(true);
    dispose();
  }
  /**
   * The next id is max(id_retaceo)+1 from the database, so 41 gives "42". For an empty table, NULL
   * becomes "1". A query error is thrown, so Insertar shows it and saves nothing.
   */
  private String LoadMaxId() throws SQLException{
    try{ 
        Statement stmt = conn.createStatement();
       String
               sql = "Select max(id_retaceo)  + 1 as max from far_retaceos";
        System.out.println(sql);
             String MaxId = "";
        ResultSet rs = stmt.executeQuery(sql);
        // max()+1 yields exactly one row, so the loop keeps that single value.
        while(rs.next())
        {
            MaxId=rs.getString("max");
        }
        
        if(MaxId==null)
          MaxId = "1";
        // An empty string is treated like NULL and yields id 1.
        if(MaxId.equals(""))
          MaxId = "1";
        rs.close();
        stmt.close();
        return MaxId;
      }
        catch(Exception e)
        {
            System.out.println(e);
            // Wrapping the error as SQLException matches the throws clause and the catch in
            // Insertar.
            throw new SQLException(e);
        }
        
      }
}
