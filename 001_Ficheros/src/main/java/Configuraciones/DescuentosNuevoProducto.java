/*
 * A modal Swing dialog that adds discount rows to a list of beansDescuentosDetalle handed in by
 * the caller, either for one product or for every active non-expense product of a family. Two
 * radio buttons in one ButtonGroup decide which set of fields is enabled. The "..." buttons open
 * lookup dialogs that receive this dialog's id and name fields. On "Agregar" the chosen mode is
 * checked, then one bean is added, or a query on far_productos adds one bean per row. Duplicates
 * are skipped. The constructor stores the caller's list reference, so the caller sees every
 * addition after dispose.
 */
package Configuraciones;

import Beans.beansDescuentosDetalle;

import Farmacias.FrameMain;

import Listas.ListaProductos;
import Listas.ListaProductosFamilias;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DescuentosNuevoProducto extends JDialog {
  private JTextField txtNombreProducto = new JTextField();
  /**
   * Never added to any container, so the id it holds is invisible; it is passed to the product
   * lookup, and its text becomes the bean's product id.
   */
  private JTextField txtIdProducto = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTextField txtDescuentoProducto = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JButton btnGuardar = new JButton();
  private Connection conn = null;
  GeneralTools Gt = new GeneralTools();
  ApplicationMessages Apm = new ApplicationMessages();
  private Icon guardar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
  private JRadioButton jRadioButton1 = new JRadioButton();
  private JButton jButton1 = new JButton();
  private JRadioButton jRadioButton2 = new JRadioButton();
  private JTextField txtNombreFamilia = new JTextField();
  /**
   * Never added to any container, like txtIdProducto; its text selects the family in the
   * AgregarProductosFamilia query and is cleared when product mode is chosen.
   */
  private JTextField txtIdFamilia = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JTextField txtDescuentoFamilia = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private JButton jButton2 = new JButton();
  /**
   * This initial empty list is replaced by the constructor argument, so the dialog adds rows
   * straight into the caller's list.
   */
  private ArrayList<beansDescuentosDetalle> columns = new ArrayList<>();

  /**
   * jbInit must run before the radio buttons are grouped and selected, because their item
   * listeners are attached there. Any exception is only printed, which can leave the dialog partly
   * built.
   */
  public DescuentosNuevoProducto(Frame parent, String title, boolean modal, Connection conn,
                                ArrayList<beansDescuentosDetalle> colums) {
    super(parent, title, modal);
    try {
      this.conn = conn;
      this.columns = colums;
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
      ButtonGroup bg = new ButtonGroup();
      bg.add(this.jRadioButton1);
      bg.add(this.jRadioButton2);
      // The item listener from jbInit fires on this change, so the dialog opens with the family
      // fields and their "..." button disabled.
      this.jRadioButton1.setSelected(true);
      this.setIconImage(GeneralTools.iconoWifin);
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(401, 291));
    // With a null layout the panel and the Agregar button need the absolute bounds set below.
    // Inside the panel, XYLayout places each control by the x, y, width and height in its
    // XYConstraints.
    this.getContentPane().setLayout(null);
    this.setTitle("Agregar Productos");
    this.txtNombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.txtNombreProducto.setEditable(false);
    this.jLabel2.setText("Nombre:");
    this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jPanel1.setBounds(new Rectangle(5, 5, 385, 195));
    this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.jPanel1.setLayout(xYLayout1);
    this.txtDescuentoProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel3.setText("Descuento:");
    this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnGuardar.setText("Agregar");
    this.btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnGuardar.setMargin(new Insets(2, 2, 2, 2));
    this.btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnGuardar.setIcon(guardar);
    this.btnGuardar.setBounds(new Rectangle(5, 205, 385, 55));
    this.btnGuardar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnGuardar_actionPerformed(e);
        }
      });
    this.jRadioButton1.setText("Por Producto");
    this.jRadioButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jRadioButton1.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jRadioButton1_itemStateChanged(e);
      }
    });
    this.jButton1.setText("...");
    this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    this.jRadioButton2.setText("Por Familia");
    this.jRadioButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jRadioButton2.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jRadioButton2_itemStateChanged(e);
      }
    });
    this.txtNombreFamilia.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.txtNombreFamilia.setEditable(false);
    this.jLabel4.setText("Nombre:");
    this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.txtDescuentoFamilia.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jLabel5.setText("Descuento:");
    this.jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton2.setText("...");
    this.jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    this.jPanel1.add(jLabel3, new XYConstraints(8, 68, 70, 15));
    this.jPanel1.add(txtDescuentoProducto, new XYConstraints(78, 63, 70, 20));
    this.jPanel1.add(jLabel2, new XYConstraints(8, 38, 50, 15));
    this.jPanel1.add(txtNombreProducto, new XYConstraints(78, 38, 260, 20));
    this.jPanel1.add(jButton1, new XYConstraints(343, 38, 30, 20));
    this.jPanel1.add(jRadioButton1, new XYConstraints(8, 8, 100, 20));
    this.jPanel1.add(jRadioButton2, new XYConstraints(8, 93, 95, 20));
    this.jPanel1.add(jLabel4, new XYConstraints(8, 123, 50, 15));
    this.jPanel1.add(jButton2, new XYConstraints(343, 118, 30, 20));
    this.jPanel1.add(txtNombreFamilia, new XYConstraints(78, 118, 260, 20));
    this.jPanel1.add(txtDescuentoFamilia, new XYConstraints(78, 143, 70, 20));
    this.jPanel1.add(jLabel5, new XYConstraints(8, 148, 70, 15));
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(btnGuardar, null);
  }

  /**
   * Uses FrameMain.conn, not the connection passed to the constructor. When txtIdFamilia is empty,
   * the family filter and its parameter are both left out, so every product with ES_GASTO 'No' and
   * ACTIVO 'A' is added.
   */
  private void AgregarProductosFamilia(){
    String sql = "SELECT id_producto,nombre_producto FROM far_productos WHERE ES_GASTO = 'No' "
    + "AND ACTIVO = 'A' ";
    String idFamilia = this.txtIdFamilia.getText();
    if(idFamilia.length()>0){
      sql = sql + "AND id_producto_familia = ?";
    }
    System.out.println(sql);
    // This first bean is never used; each row builds a fresh one.
    beansDescuentosDetalle bean = new beansDescuentosDetalle();
    PreparedStatement stmtProductosFamilia = null;
    try {
      stmtProductosFamilia = FrameMain.conn.prepareStatement(sql);
      if(idFamilia.length()>0){
        stmtProductosFamilia.setString(1, idFamilia);
      }
      ResultSet rsProductosFamilia = stmtProductosFamilia.executeQuery();
      
      while(rsProductosFamilia.next()){
        bean = new beansDescuentosDetalle();
        bean.setIdProducto(rsProductosFamilia.getString("id_producto"));
        bean.setNombreProducto(rsProductosFamilia.getString("nombre_producto"));
        // Every product of the family gets the same discount text, stored as typed without
        // parsing.
        bean.setDescuento(this.txtDescuentoFamilia.getText());
        // List.contains compares with the bean's equals. A duplicate shows an error for that
        // product, but the loop goes on, so the remaining products are still added.
        if (this.columns.contains(bean)) {
          FrameMain.Ap.getMensajeError("El producto:\n"+
                                            bean.getIdProducto()+"-"+bean.getNombreProducto()+
                                            "\nYa se encuentra en el listado");
        } else {
          this.columns.add(bean);
        }
      }
      rsProductosFamilia.close();
      stmtProductosFamilia.close();
    } catch (Exception e) {
      // Rows added before a failure stay in the list; the error is only shown as a message.
      FrameMain.Ap.GetMessage(e.toString(), 1, "");
    } finally {
      // Closes the statement when an exception skipped the close in the try block. Under JDBC,
      // closing the statement also closes its result set, and a failed close is ignored.
      if (stmtProductosFamilia != null) {
        try {
          stmtProductosFamilia.close();
        } catch (Exception ex) {
        }
      }
    }
  }
  
  /**
   * The radio buttons share one group, so only one of the two blocks below runs. The checks only
   * require non-empty name and discount text. The discount is never parsed as a number, and the
   * hidden id field is not checked.
   */
  private void btnGuardar_actionPerformed(ActionEvent e) {
    if(this.jRadioButton1.isSelected()){
      if(this.txtNombreProducto.getText().length()==0){
        this.Apm.GetMessage("Debe completar el campo Nombre.", 1, "");
        return ;
      }
      if(this.txtDescuentoProducto.getText().length()==0){
        this.Apm.GetMessage("Debe completar el campo de Descuento.", 1, "");
        return ;
      }
      beansDescuentosDetalle bean = new beansDescuentosDetalle();
      bean.setIdProducto(this.txtIdProducto.getText());
      bean.setNombreProducto(this.txtNombreProducto.getText());
      bean.setDescuento(this.txtDescuentoProducto.getText());
      // A duplicate product returns early, which keeps the dialog open so another product can be
      // picked. A family duplicate does not stop the dialog from closing.
      if (this.columns.contains(bean)) {
        FrameMain.Ap.getMensajeError("El producto:\n"+
                                          bean.getIdProducto()+"-"+bean.getNombreProducto()+
                                          "\nYa se encuentra en el listado");
        return;
      } else {
        this.columns.add(bean);
      }
    }
    
    if(this.jRadioButton2.isSelected()){
      if(this.txtNombreFamilia.getText().length()==0){
        this.Apm.GetMessage("Debe completar el campo Nombre.", 1, "");
        return ;
      }
      if(this.txtDescuentoFamilia.getText().length()==0){
        this.Apm.GetMessage("Debe completar el campo de Descuento.", 1, "");
        return ;
      }
      // By this point the name and discount are non-empty; any duplicates or SQL errors are
      // reported inside the call, and the dialog still closes afterwards.
      this.AgregarProductosFamilia();
    }
    // Reached after a product is added or after the family is processed. Because the list is
    // shared, disposing is all it takes to hand the result back.
    this.dispose();
  }

  /**
   * Creates the product lookup with a new, unattached Frame as owner, passing this dialog's id and
   * name fields plus two fresh text fields that no one reads later.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    ListaProductos lp = new ListaProductos(new Frame(), "Lista Productos", true, conn,
                                           this.txtIdProducto, this.txtNombreProducto, 
                                           new JTextField(), new JTextField());
    lp.setVisible(true);
  }

  /**
   * Mirrors jButton1 for families, passing the family id and name fields; the window title is the
   * same "Lista Productos" as the product lookup.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    ListaProductosFamilias lpf = new ListaProductosFamilias(new Frame(), "Lista Productos", true, conn,
                                                            this.txtIdFamilia, this.txtNombreFamilia, 
                                                            new JTextField(), new JTextField());                                           
    lpf.setVisible(true);
  }

  /**
   * Item events fire on both selection and deselection, so the isSelected check makes this act
   * only when product mode is turned on. Clearing the family fields, including the hidden id,
   * means switching modes drops any earlier family choice.
   */
  private void jRadioButton1_itemStateChanged(ItemEvent e) {
    if(jRadioButton1.isSelected()){
      this.txtIdFamilia.setText("");
      this.txtNombreFamilia.setText("");
      this.txtDescuentoFamilia.setText("");
      this.txtNombreFamilia.setEnabled(false);
      this.txtDescuentoFamilia.setEnabled(false);
      this.jButton2.setEnabled(false);
      this.txtNombreProducto.setEnabled(true);
      this.txtDescuentoProducto.setEnabled(true);
      this.jButton1.setEnabled(true);
    }
  }

  /**
   * Mirror of the product-mode handler: it clears the product id, name and discount, then enables
   * only the family controls, so the Agregar handler never sees leftover product values.
   */
  private void jRadioButton2_itemStateChanged(ItemEvent e) {
    if(jRadioButton2.isSelected()){
      this.txtIdProducto.setText("");
      this.txtNombreProducto.setText("");
      this.txtDescuentoProducto.setText("");
      this.txtNombreProducto.setEnabled(false);
      this.txtDescuentoProducto.setEnabled(false);
      this.jButton1.setEnabled(false);
      this.txtNombreFamilia.setEnabled(true);
      this.txtDescuentoFamilia.setEnabled(true);
      this.jButton2.setEnabled(true);
    }
  }
}
