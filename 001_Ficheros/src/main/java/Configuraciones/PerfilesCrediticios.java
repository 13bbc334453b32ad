/*
 * Edits a credit profile: its code, its name and the payment methods attached to it, shown in a
 * four-column table. Rows live in the flat vector fp, four entries per row (name, days, limit,
 * amount), while fpId keeps each row's payment-method id in the same order. The constructor fills
 * the payment-method lookups, then either generates a new code or loads the stored rows. LoadTable
 * copies fp into columns2 for dataModel2. Agregar opens a modal dialog holding the same vectors,
 * Quitar drops one row, and Guardar writes everything through ConfiguracionesClass and closes the
 * frame.
 */
package Configuraciones;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class PerfilesCrediticios extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JTextField txtIdPerfil = new JTextField();
  private JTextField txtPerfil = new JTextField();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JPanel jPanel3 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JButton btnGuardar = new JButton();
  private JButton btnAgregar = new JButton();
  private JButton btnQuitar = new JButton();
  private JTable jTable1 = new JTable();
  private JComboBox fpFormaPago = new JComboBox();

  private Connection conn = null;
  /**
   * 0 means a new profile with a generated code; the constructor treats any other value as editing
   * an existing one, and Guardar only runs the update step when it is 1.
   */
  private int modo = 0;
  private String IdPerfil = "";
  private String NombrePerfil = "";
  public Vector fp = new Vector();
  /**
   * Every payment-method id read by LoadFormasPago, in the same order as the names in fpFormaPago
   * but shifted by one, because the combo starts with a blank item.
   */
  public Vector fp1 = new Vector();
  public Vector fpId = new Vector();
  /**
   * Row index recorded on the last mouse or key release in the table; EliminarFormaPago uses it to
   * find the four fp entries to remove.
   */
  private int SelectedRow = 0;

  GeneralTools Gt = new GeneralTools();
  ApplicationMessages Apm = new ApplicationMessages();

  public Object[] EncabezadosColumnas = new Object[] { "Codigo", "Nombre de Cliente" };
  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  public boolean SelectedItem = false;
  /**
   * Flat snapshot of fp that dataModel2 reads; LoadTable rebuilds it on every call.
   */
  Vector columns2 = new Vector();
  Vector Nombrecolumns2 = new Vector();
  TableModel dataModel2 = new AbstractTableModel() {
      public int getColumnCount() {
          return 4;
      }

      public int getRowCount() {
          // Each row takes four entries, so eight entries give two rows; entries beyond a multiple
          // of four are ignored.
          return columns2.size() / 4;
      }

      public Object getValueAt(int row, int col) {
          // Same as row * 4 + col; for example, row 1, column 2 reads index 6, the limit of the
          // second row.
          return columns2.elementAt((row + 1 - 1) * 4 + col);
      }

      public String getColumnName(int column) {
          return Nombrecolumns2.elementAt(column).toString();
      }

      public Class getColumnClass(int c) {
          // The class of each column comes from the value in the first row.
          return getValueAt(0, c).getClass();
      }

      public boolean isCellEditable(int row, int col) {
          return false;
      }

      public void setValueAt(Object aValue, int row, int column) {
          columns2.add(aValue);
      }
  };
    private Icon guardar = new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/guardar.png"));
    private Icon add = new ImageIcon(this.getClass().getResource("/Configuraciones/Imagenes/wallet_closed_add.png"));
    private Icon delete = new ImageIcon(this.getClass().getResource("/Configuraciones/Imagenes/wallet_closed_delete.png"));
    private JButton btnBuscar = new JButton();
    private JButton btnActualizar = new JButton();

    /**
     * conn is used for every query in this frame and is also handed to the dialog and to
     * ConfiguracionesClass.
     */
    public PerfilesCrediticios(Connection conn, int modo, String IdPerfil, String NombrePerfil) {
    try {
      this.conn = conn;
      this.modo = modo;
      this.IdPerfil = IdPerfil;
      this.NombrePerfil = NombrePerfil;
      jbInit();
      this.setResizable(false);
      // Runs before the rows are loaded, so fp1 and the combo are ready before any row can be
      // removed.
      LoadFormasPago();
      Gt.centerFrame(this);
      if (modo == 0) {
          // Asks GeneralTools for a new value for id_perfil_crediticio in
          // far_perfiles_crediticios; the field stays read-only.
          txtIdPerfil.setText(String.valueOf(Gt.GenerarCodigo(conn,
              "id_perfil_crediticio",
              "far_perfiles_crediticios")));
          LoadTable();
          }
          else {
          // The id must be in the field before LoadTableFormasPago, because that query binds its
          // parameter from txtIdPerfil.
          txtIdPerfil.setText(IdPerfil);
          txtPerfil.setText(NombrePerfil);
          LoadTableFormasPago();
          LoadTable();
          }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void LoadTableFormasPago() {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // Sizes before the query, so a failure part-way can cut both vectors back to these lengths and
    // drop partial rows.
    int fpSize = fp.size();
    int fpIdSize = fpId.size();
    try {
      String sql =
        "select * FROM far_perfiles_formas_pago a, far_formas_pago b WHERE a.id_forma_pago = b.id_forma_pago and a.id_perfil_crediticio = ? ";
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, txtIdPerfil.getText());
      rs = stmt.executeQuery();
      while (rs.next()) {
        // Each result row appends four values to fp and one id to fpId, keeping row i of the table
        // paired with fpId index i.
        fp.addElement(rs.getString("nombre_forma_pago"));
        fp.addElement(rs.getInt("dias_credito"));
        fp.addElement(rs.getString("limite_credito"));
        fp.addElement(GeneralTools.FormatValue("#.##", rs.getDouble("monto")));
        fpId.addElement(rs.getString("b.id_forma_pago"));
      }
    }
    catch (SQLException e) {
      System.out.println(e);
      fp.setSize(fpSize);
      fpId.setSize(fpIdSize);
      // Guardar stays disabled after a load failure, so the incomplete list cannot be written over
      // the stored one.
      btnGuardar.setEnabled(false);
      Apm.GetMessage("No se pudieron cargar las formas de pago del perfil", 1, "Error");
    }
    finally {
      try { if (rs != null) rs.close(); } catch (SQLException e) { System.out.println(e); }
      try { if (stmt != null) stmt.close(); } catch (SQLException e) { System.out.println(e); }
    }
  }

  private void LoadTable() {
    // Both vectors are cleared first, because the window calls this again on every activation and
    // it would otherwise append duplicates.
    columns2.removeAllElements();
    Nombrecolumns2.removeAllElements();
    Nombrecolumns2.add("Forma Pago");
    Nombrecolumns2.add("Días");
    Nombrecolumns2.add("Límite");
    Nombrecolumns2.add("Monto");

    for (int i = 0; i < fp.size(); i++) {
        columns2.add(fp.get(i));
    }

    // Setting the model again each time makes the table pick up the new columns2 contents and row
    // count.
    jTable1.setModel(dataModel2);

    jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(150);
    jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(50);
    jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(50);
    jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(120);

    jTable1.setRowHeight(20);
    jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

    // The plain renderer is used only for the header (centred, grey, bold); days and limit are
    // centred, amount is right-aligned.
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    DefaultTableCellRenderer rendererCenter = new DefaultTableCellRenderer();
    rendererCenter.setHorizontalAlignment(SwingConstants.CENTER);
    DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
    rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);

    renderer.setHorizontalAlignment(SwingConstants.CENTER);

    renderer.setBackground(new Color(224, 223, 227));
    renderer.setFont(new Font("Verdana", Font.BOLD, 10));
    renderer.setBorder(jTable1.getBorder());
    JTableHeader tj = jTable1.getTableHeader();

    tj.setDefaultRenderer(renderer);

    jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(rendererCenter);

    jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
    jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(rendererCenter);
  }

  public void valueChanged() {
      TableModel model = jTable1.getModel();
      // Gives -1 when nothing is selected; SelectedItem becomes true whatever the result.
      SelectedRow = jTable1.getSelectedRow();
      SelectedItem = true;
  }
  
  private void LoadFormasPago() {
    // Blank first entry, so combo index i matches fp1 index i - 1.
    fpFormaPago.addItem("");

    // The combo is only used as a name-to-index lookup and is never added to the window.
    String sql = "SELECT id_forma_pago,nombre_forma_pago FROM far_formas_pago";
    java.sql.Statement stmt = null;
    java.sql.ResultSet rs = null;
    try {
      stmt = conn.createStatement();

      rs = stmt.executeQuery(sql);
      while (rs.next()) {
        fp1.addElement(rs.getString("id_forma_pago"));
        fpFormaPago.addItem(rs.getString("nombre_forma_pago"));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      try { if (rs != null) rs.close(); } catch (SQLException ex) { ex.printStackTrace(); }
      try { if (stmt != null) stmt.close(); } catch (SQLException ex) { ex.printStackTrace(); }
    }
  }
  
  private void EliminarFormaPago() {
      // Nothing changes unless the user confirms.
      boolean tr =
          Apm.GetMessage("¿Está seguro de Elimiar esta forma de pago?",
                         4, "Confirmación");
      if (tr == true) {
          // cada fila de la tabla ocupa cuatro posiciones consecutivas en fp
          int First = SelectedRow * 4;
          String FormaP = fp.elementAt(First).toString();
          // Four removals at the same index remove the name, days, limit and amount of that row,
          // since each removal shifts the rest left.
          fp.removeElementAt(First);
          fp.removeElementAt(First);
          fp.removeElementAt(First);
          fp.removeElementAt(First);
          // Selecting the removed row's name finds its combo index; for example, a name at index 3
          // maps to fp1.get(2), the id taken out of fpId.
          fpFormaPago.setSelectedItem(FormaP);
          // removeElement takes out only the first equal id, which keeps the one-id-per-row
          // pairing with fp.
          fpId.removeElement(fp1.get(fpFormaPago.getSelectedIndex() - 1));     
      }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(414, 316));
    this.setTitle("Perfil Crediticio");
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowActivated(WindowEvent e) {
        this_windowActivated(e);
      }
    });
    jPanel1.setBounds(new Rectangle(5, 5, 395, 65));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel1.setText("Código:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Nombre:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtIdPerfil.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtIdPerfil.setEditable(false);
    txtPerfil.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // With auto-resize off, the widths set in LoadTable are kept and the table scrolls sideways if
    // they overflow.
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jScrollPane1.setBounds(new Rectangle(5, 75, 395, 120));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jPanel3.setBounds(new Rectangle(5, 200, 395, 70));
    jPanel3.setLayout(xYLayout3);
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    btnGuardar.setText("Guardar");
    btnGuardar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnGuardar.setMargin(new Insets(2, 2, 2, 2));
    btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnGuardar.setIcon(guardar);
    btnGuardar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnGuardar_actionPerformed(e);
      }
    });
    btnAgregar.setText("Agregar");
    btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnAgregar.setIcon(add);
    btnAgregar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAgregar_actionPerformed(e);
      }
    });
    btnQuitar.setText("Quitar");
    btnQuitar.setMargin(new Insets(2, 2, 2, 2));
    btnQuitar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnQuitar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnQuitar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnQuitar.setIcon(delete);
    btnQuitar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnQuitar_actionPerformed(e);
      }
    });
    // Both listeners record the selection after the mouse or a key changes it, so arrow-key moves
    // are tracked as well as clicks.
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        jTable1_mouseReleased(e);
      }
    });
    jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        jTable1_keyReleased(e);
      }
    });
    jPanel1.add(txtPerfil, new XYConstraints(58, 33, 275, 20));
    jPanel1.add(txtIdPerfil, new XYConstraints(58, 8, 75, 20));
    jPanel1.add(jLabel2, new XYConstraints(3, 33, 50, 16));
    jPanel1.add(jLabel1, new XYConstraints(3, 8, 55, 15));
    jPanel3.add(btnGuardar, new XYConstraints(323, 3, 60, 55));
    jPanel3.add(btnAgregar, new XYConstraints(8, 3, 60, 55));
    jPanel3.add(btnQuitar, new XYConstraints(73, 3, 60, 55));
    this.getContentPane().add(jPanel3, null);
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jPanel1, null);
  }

  private void btnAgregar_actionPerformed(ActionEvent e) {
    PerfilesCrediticiosFormasPago pcfp =
      new PerfilesCrediticiosFormasPago(this, "Formas Pago", true, conn,
                                        txtIdPerfil.getText(), this.fp,
                                        this.fp1, this.fpId);
    pcfp.setVisible(true);
  }

  private void this_windowActivated(WindowEvent e) {
    // Selection is cleared before the reload, so Quitar asks for a new selection instead of acting
    // on a row that may have moved.
    jTable1.clearSelection();
    LoadTable();
    
  }

  private void jTable1_mouseReleased(MouseEvent e) {
    valueChanged();
  }

  private void btnQuitar_actionPerformed(ActionEvent e) {
      // The check uses the table's current selection, while the removal uses the SelectedRow
      // recorded at the last mouse or key release.
      if (jTable1.getSelectedRow()>= 0){
          EliminarFormaPago();  
      }
      else {
        Apm.GetMessage("Debe seleccionar un registro", 1, "Error");
      }    
  }

  private void btnGuardar_actionPerformed(ActionEvent e) {
    // Validation stops at the first empty field and shows one message; nothing is written until
    // both are filled.
    if (txtIdPerfil.getText().length() == 0) {
        Apm.GetMessage("Debe completar el campo código!", 1, "Error");
    }
    else if (txtPerfil.getText().length() == 0) {
        Apm.GetMessage("Debe completar el campo nombre!", 1, "Error");
    }
    else {
        ConfiguracionesClass cc = new ConfiguracionesClass(conn);
       // In edit mode the profile's payment methods are first passed to UpdatePerfilFormaPago,
       // before the profile and its rows are saved.
       if (modo==1){
           cc.UpdatePerfilFormaPago(txtIdPerfil.getText());            
        }
        ConfiguracionesClass cc1 = new ConfiguracionesClass(conn);
        cc1.GuardarPerfilCrediticio(txtIdPerfil.getText(), txtPerfil.getText());
        // fp and fpId go in together; their row order must still match for the save to pair each
        // row with its id.
        cc1.GuardarPerfilFormasPago(txtIdPerfil.getText(), fp,fpId);
        Apm.GetMessage("Perfil Crediticio Guardado con Exito",3,"Mensaje");
        this.dispose();
    }
  }

  private void jTable1_keyReleased(KeyEvent e) {
    valueChanged();
  }

}
