/*
 * A window that lists the comments attached to one operation and lets the user add a new one. The
 * constructor stores the connection, operation id and user id, then builds the layout. It then
 * calls LoadTextArea, which queries that operation's comments joined with their authors' names and
 * renders them as escaped HTML in a read-only pane. The Agregar button checks the input box and
 * calls guardar. guardar inserts the new comment inside a transaction, commits, reloads the pane
 * through LoadTextArea and clears the box. On any failure it rolls back and shows the exception
 * text instead.
 */
package TalroNo;

import Beans.beanTalroNo;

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
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class talroNoAdministrador extends JFrame {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton btnBorrar = new JButton();
  private JButton btnAgregar = new JButton();
  private JButton btnEditar = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JTable jTable1 = new JTable();
  private Connection conn=null;
  /**
   * Kept as text: it is concatenated straight into the query in LoadTextArea and parsed with
   * Integer.parseInt in guardar, so a non-numeric value makes guardar fail and roll back.
   */
  private String IdOperacion="";
  private String IdUsuario="";
  private int SelectedRow = 0;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma =   new Font("Tahoma", Font.PLAIN, 11);
  private String idDescuento="";
  public boolean SelectedItem=false;
  private int rowIndex;
  private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
  private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
  private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
  private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
  private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));
  private JButton btnVista = new JButton();
  private JButton btnAnular = new JButton();
  ArrayList<beanTalroNo> columns = new ArrayList<beanTalroNo>();
  /**
   * Serves its rows from the columns list rather than from DefaultTableModel's own storage, so the
   * row count always equals columns.size() and the column count is fixed at five.
   */
  DefaultTableModel dataModel = new DefaultTableModel() {
    public int getColumnCount() {
      return 5;
    }

    public int getRowCount() {
      return columns.size();
    }

    public String getColumnName(int column) {
      switch (column) {
      case 0: return "";
      case 1: return "";
      case 2: return "";
      case 3: return "";
      case 4: return "";
      default: return "";
      }
    }

    public Class getColumnClass(int c) {
      switch(c){
      case 0: return Integer.class;
      case 1: return Integer.class;
      case 2: return String.class;
      case 3: return String.class;
      case 4: return String.class;
      default:return Object.class;
      }
    }


    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public Object getValueAt(int row, int column) {
      // The view row is mapped to the model row through jTable1, so a sorted view still reads the
      // bean at the right list position.
      beanTalroNo bean = columns.get(jTable1.convertRowIndexToModel(row));
      switch (column) {
        case 0:return bean.getIdOperacionComentario();
        case 1:return bean.getIdOperacion();
        case 2:return bean.getComentario();
        case 3:return bean.getIdUsuario();
        case 4:return bean.getFechaCreacion();
        default: return new Object();
      }
    }


    public void setValueAt(Object aValue, int row, int column) {
      beanTalroNo bean = columns.get(row);
      switch (column) {
       case 0:
         bean.setIdOperacionComentario(Integer.parseInt(aValue.toString()));

       case 1:
         bean.setIdOperacion(Integer.parseInt(aValue.toString()));

       case 2:
         bean.setComentario(aValue.toString());

       case 3:
         bean.setIdUsuario(aValue.toString());

       case 4:
         bean.setFechaCreacion(aValue.toString());
         break;
      }
      // Only the one cell named by row and column is reported as changed to listeners.
      fireTableCellUpdated(row, column);
    }
  };
  private ApplicationMessages Ap = new ApplicationMessages();
  GeneralTools Gt = new GeneralTools();
  private JList jList1 = new JList();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JTextPane Comentarios = new JTextPane();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JScrollPane jScrollPane4 = new JScrollPane();
  private JTextArea nuevoComentario = new JTextArea();

  /**
   * jbInit must run before LoadTextArea, because jbInit switches the Comentarios pane to
   * text/html; loaded earlier, the markup would show as plain text. Any exception is printed and
   * the frame stays as far as it was built.
   */
  public talroNoAdministrador(Connection conn,String IdOperacion,String IdUsuario) {
    try {
      this.conn = conn;
      this.IdOperacion = IdOperacion;
      this.IdUsuario=IdUsuario;
      jbInit();
      Gt.centerFrame(this);
      LoadTextArea();
      this.setIconImage(Gt.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds the whole comment pane on each call. The join with far_usuarios supplies the author's
   * name, "order by 1 DESC" sorts on the first selected column (ID_OPERACION_COMENTARIO) from
   * highest down, and at most 3000 rows are read. A row with comment a<b yields
   * "a&lt;b"<br>Usuario:<b>name</b> Fecha: <b>date</b><br><br>.
   */
  public void LoadTextArea(){
    Statement stmt = null;
    ResultSet rs = null;
    try {
      String sql = "select a.ID_OPERACION_COMENTARIO,a.ID_OPERACION,a.COMENTARIO,a.ID_USUARIO,a.FECHA_CREACION, b.nombre_usuario from far_operaciones_comentarios a, far_usuarios b  where a.id_usuario = b.id_usuario and   a.ID_OPERACION = "+IdOperacion+" order by 1 DESC limit 3000";
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql);
      // Grows by one quoted block per row; with no rows it stays empty and the pane shows an empty
      // html body.
      String comentarios = "";
      while (rs.next()) {
        beanTalroNo bean = new beanTalroNo();
        bean.setIdOperacionComentario(rs.getInt("ID_OPERACION_COMENTARIO"));
        bean.setIdOperacion(rs.getInt("ID_OPERACION"));
        bean.setNombreUsuario(rs.getString("nombre_usuario"));
        bean.setComentario(rs.getString("COMENTARIO"));
        bean.setIdUsuario(rs.getString("ID_USUARIO"));
        bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
        // Every value goes through escapeHtml, so characters such as < or & in a comment are shown
        // as text and not read as markup.
        comentarios += "\""+escapeHtml(bean.getComentario())+"\"<br>Usuario:<b>"+escapeHtml(bean.getNombreUsuario())+"</b> Fecha: <b>"+escapeHtml(bean.getFechaCreacion())+"</b><br><br>";
      }
      // setText replaces all earlier content, which is why guardar can call this after an insert
      // to show the new list.
      this.Comentarios.setText("<html>"+comentarios+"</html>");
    } catch (SQLException e) {
      System.out.println(e);
    } finally {
      // The result set is closed before its statement. Each close has its own try, so a failure
      // closing one still lets the other close.
      try {
        if (rs != null) rs.close();
      } catch (SQLException e) {
        System.out.println(e);
      }
      try {
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        System.out.println(e);
      }
    }
  }

  /**
   * Escapes the five HTML-special characters. A null input becomes the text "null" through
   * String.valueOf. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  private static String escapeHtml(String text) {
    String value = String.valueOf(text);
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }


  /**
   * The frame uses a null layout, so every component added here is placed only by its setBounds
   * rectangle within the 626 by 611 window.
   */
  private void jbInit() throws Exception {
    btnEditar.setVisible(false);
    btnAnular.setVisible(false);
    btnVista.setVisible(false);
    btnBorrar.setVisible(false);
    jScrollPane1.setVisible(false);
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(626, 611));
    this.setTitle("Comentarios");
    jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
    jScrollPane1.setBounds(new Rectangle(5, 5, 745, 450));
    jScrollPane1.setVerticalScrollBarPolicy(jScrollPane1.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(jScrollPane1.HORIZONTAL_SCROLLBAR_NEVER);
    btnBorrar.setText(Gt.underlineString("Borrar",1));
    btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnBorrar.setMargin(new Insets(2, 2, 2, 2));
    btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnBorrar.setIcon(delete);
    btnBorrar.setBounds(new Rectangle(685, 460, 65, 70));
    btnBorrar.setMnemonic('B');
    btnAgregar.setText(Gt.underlineString("Agregar<br>Coment.",1));
    btnAgregar.setMnemonic('A');
    btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnAgregar.setIcon(add);
    btnAgregar.setBounds(new Rectangle(5, 505, 60, 70));
    btnAgregar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAgregar_actionPerformed(e);
      }
    });
    btnEditar.setText(Gt.underlineString("Editar",1));
    btnEditar.setMargin(new Insets(2, 2, 2, 2));
    btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnEditar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnEditar.setIcon(actualizar);
    btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
    btnEditar.setMnemonic('E');
    btnVista.setText(Gt.underlineString("Vista<br>Previa",1));
    btnVista.setMnemonic('V');
    btnVista.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnVista.setMargin(new Insets(2, 2, 2, 2));
    btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
    btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnVista.setIcon(imprimir);
    btnVista.setBounds(new Rectangle(205, 460, 65, 70));
    btnVista.setMnemonic('G');
    btnAnular.setText(Gt.underlineString("Anular",3));
    btnAnular.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnAnular.setMargin(new Insets(2, 2, 2, 2));
    btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAnular.setIcon(anular);
    btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
    btnAnular.setMnemonic('U');
    jScrollPane3.setBounds(new Rectangle(5, 10, 610, 370));
    jScrollPane3.setHorizontalScrollBarPolicy(jScrollPane3.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane3.setVerticalScrollBarPolicy(jScrollPane3.VERTICAL_SCROLLBAR_ALWAYS);
    Comentarios.setEditable(false);
    // The HTML content type lets LoadTextArea's <b> and <br> tags render as formatting.
    Comentarios.setContentType("text/html");
    jTabbedPane1.setBounds(new Rectangle(5, 385, 610, 115));
    // Wrapping at word boundaries keeps long comments inside the 610-wide tab without horizontal
    // scrolling.
    nuevoComentario.setWrapStyleWord(true);
    nuevoComentario.setLineWrap(true);
    jLabel1.setText("");
    jLabel1.setBounds(new Rectangle(75, 505, 540, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jScrollPane1.getViewport().add(jTable1, null);
    jScrollPane3.getViewport().add(Comentarios, null);
    jScrollPane4.getViewport().add(nuevoComentario, null);
    // The input text area sits inside its own scroll pane as the only tab.
    jTabbedPane1.addTab("Nuevo Comentario", jScrollPane4);
    this.getContentPane().add(jTabbedPane1, null);
    this.getContentPane().add(jScrollPane3, null);
    this.getContentPane().add(btnAnular, null);
    this.getContentPane().add(btnVista, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(btnAgregar, null);
    this.getContentPane().add(btnEditar, null);
    this.getContentPane().add(btnBorrar, null);
  }

  /**
   * Only an exactly empty box is rejected; text made of spaces passes and is saved.
   */
  private void btnAgregar_actionPerformed(ActionEvent e) {
    if(this.nuevoComentario.getText().equals("")){
      Ap.GetMessage("El comentario no puede ser vacio.", 1, "");
    }else{
      guardar();
    }
  }

  /**
   * The transaction is started before LoadMaxId, so the new key is read and the row inserted
   * inside the same transaction. A key that is not numeric makes parseInt throw, which leads to
   * the rollback branch.
   */
  public void guardar(){
    try {
      GeneralTools.START_TRANSACTION();
      beanTalroNo bean = new beanTalroNo();
      String key = "";
      key = bean.LoadMaxId(conn);
      bean.setIdOperacionComentario(Integer.parseInt(key));
      bean.setIdOperacion(Integer.parseInt(IdOperacion));
      bean.setComentario(nuevoComentario.getText());
      bean.setIdUsuario(this.IdUsuario);
      bean.setFechaCreacion("CURRENT_TIMESTAMP");
      bean.insert(conn,this.IdUsuario);
      GeneralTools.COMMIT();
      // The pane is reloaded only after COMMIT, so it shows the committed row.
      LoadTextArea();
      // The box is cleared only on success; after a failure the text stays so the user can retry.
      this.nuevoComentario.setText("");
    } catch (Exception e) {
      GeneralTools.ROLLBACK();
      Ap.GetMessage(e.toString(), 1, "");
    }
  }
    
}
