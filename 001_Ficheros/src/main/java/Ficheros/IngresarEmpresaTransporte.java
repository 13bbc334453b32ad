/*
 * A modal Swing dialog that takes one transport company name and adds it as a new row of
 * far_empresas_transporte. When the accept button is pressed, it rejects an empty name and then
 * calls Insertar. Insertar starts a transaction, gets the next id from LoadMaxId, runs the INSERT
 * on the dialog's connection, passes the same SQL text to TrasladoCatalogos.insertQuery, and
 * commits. Any exception on that path rolls back and shows an error. The dialog closes after a
 * successful insert or on Cancelar.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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

public class IngresarEmpresaTransporte extends JDialog {
  private JTextField Campo2=new JTextField();
  private JLabel jLabel3=new JLabel();
  private JPanel jPanel1=new JPanel();
  private XYLayout xYLayout1=new XYLayout();
  private JTable jTable1=null;
  /**
   * Set by the constructor and used by both the insert and the id lookup. This class never closes
   * it.
   */
  private Connection conn=null;
  private String sql2="";

  Font Tahoma=new Font("Tahoma", Font.PLAIN, 11);
  DefaultTableModel dtm=new DefaultTableModel();
  ApplicationMessages Ap=new ApplicationMessages();
  Icon Ok=new ImageIcon(getClass().getResource(
      "/Ficheros/Imagenes/check2.png"));
  Icon Cerrar=new ImageIcon(getClass().getResource(
      "/Ficheros/Imagenes/delete2.png"));

  Vector columns=new Vector();
  Vector Nombrecolumns=new Vector();

  TableModel dataModel=new AbstractTableModel() {
    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return columns.size() / 2;
    }

    public Object getValueAt(int row, int col) {
      return columns.elementAt(2 * (row + 1 - 1) + col);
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
 private JFrame Ventana=new JFrame();
  private JButton jButton2=new JButton();
  private JButton jButton1=new JButton();
  private GeneralTools Gt=new GeneralTools();

  private JLabel jLabel113=new JLabel();
  private JPanel jPanel2=new JPanel();

  public IngresarEmpresaTransporte(Frame parent, String title, boolean modal,
                                   Connection conn) {
    // The constructor calls jbInit before it stores conn. If jbInit throws, the catch prints the
    // trace and skips the remaining steps, so conn stays null.
    super(parent, title, modal);
    try {
      jbInit();
      setResizable(false);
      this.conn=conn;
      Gt.centerFrame(this);
      setIconImage(Gt.iconoWifin);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The content pane has no layout manager, so the buttons and the outer panel rely on
    // setBounds. Inside jPanel1, each XYConstraints is x, y, width, height.
    getContentPane().setLayout(null);
    this.setSize(new Dimension(325, 151));
    // This runs after super, so this fixed title replaces the title passed to the constructor.
    this.setTitle("Nuevo Empresa de Transporte");
    this.setFont(new Font("Verdana", Font.PLAIN, 11));
    Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo2.setBackground(new Color(165, 198, 255));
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
      }
    });
    jButton1.setText("Ingresar");
    jButton1.setBounds(new Rectangle(40, 85, 110, 25));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setIcon(Ok);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel113.setText("Campos Obligatorios");
    jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
    // This small box uses the same blue as Campo2 and sits beside the "Campos Obligatorios" label,
    // so it acts as a legend marking the field as required.
    jPanel2.setBorder(BorderFactory.createLineBorder(Color.black,1));
    jPanel2.setBackground(new Color(165,198,255));
    jPanel1.add(jPanel2, new XYConstraints(5, 35, 25, 20));
    jPanel1.add(jLabel113, new XYConstraints(35, 40, 255, 15));
    jPanel1.add(Campo2, new XYConstraints(70, 10, 225, 20));
    jPanel1.add(jLabel3, new XYConstraints(10, 15, 50, 15));
    getContentPane().add(jButton1, null);
    getContentPane().add(jButton2, null);
    getContentPane().add(jPanel1, null);
    // The window's close button does nothing. Only a successful Ingresar or the Cancelar button
    // disposes the dialog.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
  }

  /**
   * Returns true after COMMIT. On any exception it returns false after ROLLBACK and an error
   * dialog. Example: if LoadMaxId yields "8" and the name is O'Brien, it runs
   * VALUES(8,'O''Brien'). Backslashes are doubled the same way.
   */
  public boolean Insertar() {
    try {
      // The INSERT and the replication call both sit between START_TRANSACTION and COMMIT. An
      // exception from either one reaches the ROLLBACK in the catch.
      GeneralTools.START_TRANSACTION();
      // The literal SQL is also handed to the catalog replication, so quotes are escaped inline
      String sql="INSERT INTO far_empresas_transporte("+
                    "ID_EMPRESA_TRANSPORTE,"+
                    "NOMBRE_EMPRESA_TRANSPORTE)"+
                   "VALUES("+
                   LoadMaxId()+","+
                   "'"+Campo2.getText().replace("\\", "\\\\").replace("'", "''")+"')";

      Statement stmt=conn.createStatement();
      try {
        stmt.executeUpdate(sql);
      }
      finally {
        stmt.close();
      }
      // The SQL text carries the literal id, not an expression, so the replicated statement
      // inserts the same id value.
      TrasladoCatalogos.insertQuery(conn,sql,null,null);
      sql2=sql;
      GeneralTools.COMMIT();
      return true;
    }
    catch (Exception e) {
      GeneralTools.ROLLBACK();
      Ap.GetMessage("Se produjo un Error:\n" + e, 1,
                    "Error de Base de Datos");
      return false;
    }
 }

  private void jButton1_actionPerformed(ActionEvent e) {
    // Only a zero-length name is rejected. A name made only of spaces passes and is inserted.
    if (Campo2.getText().length()==0) {
      Ap.GetMessage("El nombre no puede ser vacio !!!", 3, "Mensaje de Sistema");
      Campo2.grabFocus();
      return;
    }
    // When Insertar fails, the dialog stays open with the typed text so the user can retry.
    if(Insertar()) {
      dispose();
      if (!ConstantesSistema.getES_BASE_CENTRALIZADA()) {
      }
    }
  }

  private void jButton2_actionPerformed(ActionEvent e) {
    Ventana.setEnabled(true);
    dispose();
  }

  /**
   * Returns the next id as text, max + 1. For example, if the highest id is 7, it returns "8". On
   * an empty table, MAX gives SQL NULL, which is mapped to "1". If an exception occurs, it is
   * printed and thrown, so no row is inserted.
   */
  private String LoadMaxId(){
   try{
     Statement stmt = this.conn.createStatement();
     try {
     String sql="Select max(ID_EMPRESA_TRANSPORTE)  + 1 as max from far_empresas_transporte";
     System.out.println(sql);
     String MaxId="";
     ResultSet rs=stmt.executeQuery(sql);
     // The aggregate query yields a single row, so the loop reads that one value.
     while (rs.next()){
       MaxId=rs.getString("max");
     }
     if (MaxId==null){
       MaxId="1";
     }
     if (MaxId.equals("")){
       MaxId="1";
     }
     rs.close();
     return MaxId;
     }
     finally {
       stmt.close();
     }
   }
   catch (Exception e){
     System.out.println(e);
     throw new RuntimeException(e);
   }
 }

}
