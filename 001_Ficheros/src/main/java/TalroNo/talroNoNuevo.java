/*
 * A small form for one comment on an operation. The constructor stores the parent window,
 * connection, comment id and user id, then builds the layout. It fills a hidden combo with every
 * operation id behind a placeholder entry, and when the id is non-empty it loads that comment's
 * fields. The Guardar button calls guardar, which inserts a new comment row with a fresh key, the
 * text area's content and the combo's operation. On success it closes the form and has the parent
 * reload its comment list. Of the data fields, only the comment text area is shown.
 */
package TalroNo;

import Beans.beanTalroNo;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class talroNoNuevo extends JFrame {
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JLabel jLabel1 = new JLabel();
  private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
  private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
  private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JTextField jTextField2 = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JTabbedPane childContainer = new JTabbedPane();
  private String IdUsuario="";
  /**
   * guardar calls parent.LoadTextArea after committing, so the parent must be supplied for the
   * refresh to happen.
   */
  private talroNoAdministrador  parent;
  /**
   * An empty string means nothing is loaded; any other value is matched against
   * ID_OPERACION_COMENTARIO in LoadTable.
   */
  private String id = "";
  private Connection conn ;
  private JButton btnAgregar = new JButton();
  private JButton btnBorrar = new JButton();
  private JTextField idOperacionComentario = new JTextField();
  private JComboBox idOperacion = new JComboBox();
  private JTextField idUsuario = new JTextField();
  private JTextField fechaCreacion = new JTextField();

  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  private JTextArea comentario = new JTextArea();

  /**
   * The combo is filled before LoadTable runs, so the selection LoadTable makes has items to match
   * against. A null id throws at the equals check and is caught and printed, leaving the frame
   * unloaded.
   */
  public talroNoNuevo(talroNoAdministrador parent,Connection conn,String id,String idUsuario) {
    try {
      this.parent     = parent;
      this.conn       = conn;
      this.IdUsuario    = idUsuario;
      this.id         = id;
      jbInit();
      loadIdOperacion(conn,idOperacion,"-- Elija --");
      if (!id.equals(""))
        LoadTable();
      Gt.centerFrame(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The frame uses a null layout with absolute bounds. jPanel1 uses XYLayout, where each
   * XYConstraints gives x, y, width and height inside the panel. The comment area covers the
   * region where the hidden fields sit.
   */
  private void jbInit() throws Exception {
    idOperacion.setVisible(false);
    idOperacionComentario.setVisible(false);
    idUsuario.setVisible(false);
    fechaCreacion.setVisible(false);
    btnBorrar.setVisible(false);
    btnAgregar.setVisible(false);
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(629, 318));
    this.setTitle("Nuevo Registro");
    jPanel1.setBounds(new Rectangle(5, 5, 615, 180));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton1.setText("Guardar");
    jButton1.setBounds(new Rectangle(5, 215, 65, 70));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setIcon(imprimir);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setText("Agregar");
    btnAgregar.setIcon(iconoAgregar);
    btnAgregar.setBounds(new Rectangle(75, 215, 65, 70));
    btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAgregar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAgregar_actionPerformed(e);
      }
    });
    btnBorrar.setText("Borrar");
    btnBorrar.setIcon(iconoBorrar);
    btnBorrar.setBounds(new Rectangle(145, 215, 65, 70));
    btnBorrar.setMargin(new Insets(2, 2, 2, 2));
    btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnBorrar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnBorrar_actionPerformed(e);
      }
    });
    jLabel1.setBounds(new Rectangle(75, 215, 545, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    childContainer.setBounds(new Rectangle(5, 190, 615, 15));
    idOperacionComentario.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(comentario, new XYConstraints(13, 8, 580, 155));
    jPanel1.add(idOperacionComentario, new XYConstraints(133, 8, 125, 20));
    idOperacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    idOperacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idOperacion, new XYConstraints(133, 33, 125, 20));
    idUsuario.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(idUsuario, new XYConstraints(133, 83, 125, 20));
    fechaCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(fechaCreacion, new XYConstraints(133, 108, 150, 20));
    this.getContentPane().add(btnBorrar, null);
    this.getContentPane().add(btnAgregar, null);
    this.getContentPane().add(childContainer, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jPanel1, null);
     // Guardar's listener is registered last, after every component is in place.
     jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
  }

  /**
   * The id is quoted as a string literal in the query. If several rows matched, the last one's
   * values would remain in the fields. If none matches, the fields stay empty and the combo keeps
   * the placeholder it selected when first filled.
   */
  public void LoadTable() {
    try {
			String sql = "select "+
                   "A.ID_OPERACION_COMENTARIO,"+
                   "A.ID_OPERACION,"+
                   "A.COMENTARIO,"+
                   "A.ID_USUARIO,"+
                   "A.FECHA_CREACION "+
                   "from far_operaciones_comentarios A "+
                   "where       A.ID_OPERACION_COMENTARIO = '"+id+"' ";
      Statement stmt = conn.createStatement();
      ResultSet rs   = stmt.executeQuery(sql);
      while (rs.next()) {
				idOperacionComentario.setText(rs.getString("ID_OPERACION_COMENTARIO"));
        // A new beansGenericoString is built from the loaded operation id and passed to
        // setSelectedItem to pick the matching entry.
        idOperacion.setSelectedItem(new beansGenericoString(rs.getString("ID_OPERACION"),""));
				comentario.setText(rs.getString("COMENTARIO"));
				idUsuario.setText(rs.getString("ID_USUARIO"));
				fechaCreacion.setText(rs.getString("FECHA_CREACION"));
      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
    }
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    guardar();
  }

  /**
   * The operation is the one the hidden combo holds, which LoadTable sets to the loaded comment's,
   * so on the placeholder (an empty id) parseInt throws before the insert and leads to rollback
   * plus a message. After COMMIT the frame closes and the parent pane reloads, which shows the new
   * row.
   */
  public void guardar(){
    try {
      GeneralTools.START_TRANSACTION();
      beanTalroNo bean = new beanTalroNo();
      String key = "";
      key = bean.LoadMaxId(conn);
      bean.setIdOperacionComentario(Integer.parseInt(key));
      bean.setIdOperacion(Integer.parseInt(((beansGenericoString)idOperacion.getSelectedItem()).getId()));
      bean.setComentario(comentario.getText());
      bean.setIdUsuario(IdUsuario);
      bean.setFechaCreacion("CURRENT_TIMESTAMP");
      bean.insert(conn,IdUsuario);
      GeneralTools.COMMIT();
      this.dispose();
      parent.LoadTextArea();
    } catch (Exception e) {
      GeneralTools.ROLLBACK();
      Ap.GetMessage(e.toString(), 1, "");
    }
  }

 /**
  * Adds a placeholder with an empty id first; as the first item added to the combo it becomes the
  * default selection. Each operation then appears with ID_OPERACION as both its id and its label.
  * Items are appended, so calling this twice on the same combo lists every operation twice. A
  * query error is printed and leaves only the placeholder.
  */
 public void loadIdOperacion(Connection conn, JComboBox combo, String etiquetaPredeterminada){
    try{
      combo.addItem(new beansGenericoString("",etiquetaPredeterminada));
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery("SELECT ID_OPERACION as id, ID_OPERACION as nombre from far_operaciones");
      while(rs.next()){
        combo.addItem(new beansGenericoString(rs.getString("id"),rs.getString("nombre")));
      }
      rs.close();
      stmt.close();
    }catch (SQLException e){
      System.out.println(e);
    }
  }
  private void btnAgregar_actionPerformed(ActionEvent e) {
  }

  private void btnBorrar_actionPerformed(ActionEvent e) {
  }
}
