/*
 * Modal search dialog that finds an internal operation by document number and branch and writes
 * the result into three text fields owned by the caller. The constructor builds the form, swaps in
 * the caller's fields and fills the branch combo from far_sucursales, leaving out branch 0 and
 * FrameMain.IdSucursal. Index i in the nombreSucursal combo and index i in the idSucursal vector
 * refer to the same branch, and index 0 of both is a placeholder. Buscar runs the query on
 * FrameMain.conn, copies the matching row into the caller's fields and closes the dialog.
 */
package RalviLio;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ralviLioRecepcionNoOrden extends JDialog {
  private JLabel jLabel1 = new JLabel();
  private JTextField noRequisicion = new JTextField();
  private JTextField noRequisicionInterna = new JTextField();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();
  private JLabel jLabel2 = new JLabel();
  private JComboBox nombreSucursal = new JComboBox();
  private JButton jButton1 = new JButton();
  /**
   * Kept in the same order as the nombreSucursal combo entries, so a combo index can be used
   * directly to fetch that branch's id.
   */
  private Vector idSucursal = new Vector();
  private JTextField idRequisicion = new JTextField();
  private JTextField recibida = new JTextField();
  
  public ralviLioRecepcionNoOrden(Frame parent, String title, boolean modal,JTextField idRequisicion, JTextField noRequisicionInterna,JTextField recibida)
  {
    super(parent, title, modal);
    try {
      jbInit();
      setIconImage(GeneralTools.iconoWifin);
      // The caller's fields are not added to the layout; they replace the local ones only so the
      // search results reach the caller.
      this.idRequisicion = idRequisicion;
      this.noRequisicionInterna = noRequisicionInterna;
      this.recibida = recibida;
      loadSucursales();
      Gt.centerFrame(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    setSize(new Dimension(346, 141));
    getContentPane().setLayout(null);
    jLabel1.setText("No.Orden:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    
    noRequisicion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    noRequisicion.setText("");
    
    jPanel1.setBounds(new Rectangle(5, 5, 325, 65));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel2.setText("Sucursal:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    
    jButton1.setText("Buscar");
    jButton1.setBounds(new Rectangle(5, 75, 110, 25));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jPanel1.add(nombreSucursal, new XYConstraints(103, 33, 210, 20));
    jPanel1.add(jLabel2, new XYConstraints(3, 33, 80, 15));
    jPanel1.add(noRequisicion, new XYConstraints(103, 8, 120, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 80, 15));
    getContentPane().add(jButton1, null);
    getContentPane().add(jPanel1, null);
  }
  
  private void loadSucursales()
  {
    Statement stmt = null;
    try
    {
      stmt = FrameMain.conn.createStatement();
      // The current branch id is joined into the SQL text, so it is shown to no user and never
      // offered in the combo.
      String sql = "SELECT a.ID_SUCURSAL, a.NOMBRE_SUCURSAL FROM far_sucursales a WHERE a.ID_SUCURSAL NOT IN  (0," + FrameMain.IdSucursal + ") ";
      System.out.println(sql);
      // The empty id matches the "-- Elija una sucursal --" entry and keeps both lists aligned
      // from index 0.
      idSucursal.add("");
      nombreSucursal.addItem("-- Elija una sucursal --");
      String codigo = "";
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next())
      {
        nombreSucursal.addItem(rs.getString("nombre_sucursal"));
        idSucursal.add(rs.getString("id_sucursal"));
      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
      System.out.println(e);
    } finally {
      try { if (stmt != null) stmt.close(); } catch (Exception e) { }
    }
  }
  
  private void jButton1_actionPerformed(ActionEvent e)
  {
    // The branch id is placed into the SQL text through the selected combo index, while the typed
    // document number is bound as a parameter.
    String sql = "select id_operacion,recibida from far_obvevex_internas where id_tipo_operacion = 501 and   id_sucursal = " + idSucursal.elementAt(nombreSucursal.getSelectedIndex()) + " and   num_documento = ?";
    PreparedStatement stmt = null;
    try
    {
      stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, noRequisicion.getText());
      ResultSet rs = stmt.executeQuery();
      // If several rows match, the fields end with the last one; with no match, the caller's
      // fields are left unchanged.
      while (rs.next()) {
        idRequisicion.setText(rs.getString("id_operacion"));
        recibida.setText(rs.getString("recibida"));
        noRequisicionInterna.setText(noRequisicion.getText());
      }
      rs.close();
      stmt.close();
      // The dialog closes after any query that completes, match or not; on an exception it stays
      // open so the user can search again.
      dispose();
    } catch (Exception e1) {
      e1.printStackTrace();
    } finally {
      // Closing a statement that is already closed has no effect in JDBC, so this second close is
      // harmless.
      try { if (stmt != null) stmt.close(); } catch (Exception e2) { }
    }
  }
}
