/*
 * Shows the companies stored in aco_empresas as a two-column list, and lets the user view, update
 * or delete one company record at a time. LoadTable fills the shared columns vector behind the
 * list. Selecting a row calls SelectValue, which copies the full record into read-only fields on
 * the two tabs and sets SelectedItem. The update and delete buttons check that flag and switch to
 * a mode in which one of two confirm buttons is shown. That confirm button then runs Actualizar or
 * Eliminar, reloads the list and goes back to read-only mode.
 */
package Ficheros;

import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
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
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoEmpresas extends JFrame {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField Campo1 = new JTextField();
  /**
   * jButton1 confirms an update and jButton2 confirms a delete; both sit at the same spot in
   * jPanel3, so the three SetEditable/SetNotEditable methods decide which one shows by toggling
   * visibility.
   */
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton5 = new JButton();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel jPanel3 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  /**
   * Set only by the table's selection listener, so it stays null until a row has been selected;
   * Eliminar relies on it being set.
   */
  private javax.swing.ListSelectionModel lsm = null;
  private JLabel jLabel4 = new JLabel();
  private JTextField Campo2 = new JTextField();
  private JComboBox Campo4 = new JComboBox();
  private JTextField Campo3 = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private JTextField Campo5 = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JTextField Campo6 = new JTextField();
  private JLabel jLabel7 = new JLabel();
  private JTextField Campo7 = new JTextField();
  private JLabel jLabel8 = new JLabel();
  private JComboBox Campo19 = new JComboBox();
  private JLabel jLabel18 = new JLabel();
  private JTextField Campo9 = new JTextField();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  private JLabel jLabel15 = new JLabel();
  private JTextField textNumAcciones = new JTextField();
  private JTextField textValorNominal = new JTextField();
  private JComboBox<String> departamento = new JComboBox<String>();
  private JComboBox<beansGenericoString> personeria = new JComboBox<beansGenericoString>();
  private JLabel jLabel19 = new JLabel();
  private JTextField porcentajeIva = new JTextField();
  private JLabel jLabel16 = new JLabel();
  private JTextField porcentajeRetencion = new JTextField();
  private JLabel jLabel17 = new JLabel();
  private JTextField porcentajeIsr = new JTextField();
  private JLabel jLabel110 = new JLabel();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JLabel jLabel111 = new JLabel();
  private JTextField giro = new JTextField();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout4 = new XYLayout();
  private JTextField nombrePrecio1 = new JTextField();
  private JLabel jLabel9 = new JLabel();
  private JTextField nombrePrecio2 = new JTextField();
  private JLabel jLabel12 = new JLabel();
  private JTextField nombrePrecio3 = new JTextField();
  private JLabel jLabel112 = new JLabel();
  private JTextField nombrePrecio4 = new JTextField();
  private JLabel jLabel113 = new JLabel();
  private JTextField nombrePrecio5 = new JTextField();
  private JLabel jLabel114 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JTextField intangibles = new JTextField();
  private JButton jButton3 = new JButton();
  /**
   * Holds the ID_GIRO value of the loaded record but is never added to a panel; SelectValue fills
   * it, the giro lookup dialog receives it, and Actualizar writes it back.
   */
  private JTextField idGiroEconomico = new JTextField();

  /**
   * The one connection used for every query here; it is passed in by the caller and is never
   * closed by this frame.
   */
  private Connection conn = null;
  public Object[] EncabezadosColumnas = {"Codigo", "Nombre de Cliente"};
  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel();

  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  /**
   * True only after a row selection has loaded a record; SelectValue resets it on an SQL error and
   * a successful delete resets it too, which blocks the update and delete buttons.
   */
  public boolean SelectedItem = false;
  ApplicationMessages Ap = new ApplicationMessages();
  GeneralTools Gt = new GeneralTools();
  /**
   * Flat list of table cells: for each company, its id followed by its name, in the order the
   * query returns them.
   */
  Vector<Object> columns = new Vector<Object>();
  /**
   * Header texts read by dataModel.getColumnName; LoadTable rebuilds it before the model is
   * attached.
   */
  Vector<String> Nombrecolumns = new Vector<String>();

  // columns holds the rows flattened, two values (code, name) per row
  TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() {
      return 2;
    }
    public int getRowCount() {
      // Two vector entries make one row, so six entries give three rows.
      return columns.size() / 2;
    }
    public Object getValueAt(int row, int col) {
      // Index is 2*row+col; row 1, column 0 reads entry 2, the second company's id.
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

  /**
   * Builds the window, loads the list, centers the frame and fills the two combo boxes that come
   * from data; any exception is only printed, which can leave the frame partly set up.
   */
  public CatalogoEmpresas(Connection conn) {
    try {
      this.conn = conn;
      // jbInit must run first: it creates the layout and registers the selection listener on
      // jTable1's selection model. LoadTable then replaces only the table model, so that listener
      // stays attached.
      jbInit();
      LoadTable();
      Gt.centerFrame(this);
      Gt.loadDepartamentosPorNombre(conn, departamento, "- Elija -");
      this.setIconImage(GeneralTools.iconoWifin);

      // Adding the first item to the empty combo also selects it, which fires the personeria
      // listener added in jbInit. With the empty id, the Campo5 label reads "Propietario:" until a
      // record is loaded. Index 0 is the placeholder that jButton1 rejects.
      personeria.addItem(new beansGenericoString("", "- Elija -"));
      personeria.addItem(new beansGenericoString("Si", "Jurídica"));
      personeria.addItem(new beansGenericoString("No", "Natural"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out the frame with absolute positions and wires every listener. The content pane has no
   * layout manager and each panel uses XYLayout, so each XYConstraints gives x, y, width and
   * height in pixels.
   */
  private void jbInit() throws Exception {
    // With a null layout the tab pane, scroll pane and button panels appear only through the
    // setBounds calls made later in this method.
    getContentPane().setLayout(null);
    this.setSize(new Dimension(702, 634));
    this.setTitle("Fichero de Empresas");

    jPanel3.setLayout(xYLayout3);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel4.setLayout(xYLayout4);
    jPanel1.setLayout(xYLayout1);
    jScrollPane1.setBounds(new Rectangle(5, 5, 320, 595));
    jPanel2.setLayout(xYLayout2);

    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
    });

    jLabel2.setText("Código:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Nombre:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));

    jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    jButton1.setEnabled(false);

    jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    jButton2.setEnabled(false);

    // These values match what SelectValue reads from gran_contribuyente; Actualizar writes the
    // selected text back unchanged.
    Campo19.addItem("");
    Campo19.addItem("Si");
    Campo19.addItem("No");

    jPanel1.add(jButton3, new XYConstraints(323, 253, 25, 20));
    jPanel1.add(intangibles, new XYConstraints(128, 403, 90, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 408, 135, 15));
    jPanel1.add(giro, new XYConstraints(128, 253, 190, 20));
    jPanel1.add(jLabel111, new XYConstraints(3, 258, 125, 15));
    jPanel1.add(jLabel110, new XYConstraints(3, 383, 125, 15));
    jPanel1.add(porcentajeIsr, new XYConstraints(128, 378, 90, 20));
    jPanel1.add(jLabel17, new XYConstraints(3, 358, 125, 15));
    jPanel1.add(porcentajeRetencion, new XYConstraints(128, 353, 90, 20));
    jPanel1.add(jLabel16, new XYConstraints(3, 333, 125, 15));
    jPanel1.add(porcentajeIva, new XYConstraints(128, 328, 90, 20));
    jPanel1.add(jLabel19, new XYConstraints(3, 58, 125, 15));
    jPanel1.add(personeria, new XYConstraints(128, 53, 140, 20));
    jPanel1.add(departamento, new XYConstraints(128, 228, 220, 20));
    jPanel1.add(jLabel13, new XYConstraints(3, 233, 125, 15));
    jPanel1.add(jLabel14, new XYConstraints(3, 283, 125, 15));
    jPanel1.add(jLabel15, new XYConstraints(3, 308, 125, 15));
    jPanel1.add(textNumAcciones, new XYConstraints(128, 278, 90, 20));
    jPanel1.add(textValorNominal, new XYConstraints(128, 303, 90, 20));
    jPanel1.add(jLabel10, new XYConstraints(3, 108, 60, 15));
    jPanel1.add(Campo9, new XYConstraints(128, 103, 220, 20));
    jPanel1.add(jLabel18, new XYConstraints(3, 208, 125, 15));
    jPanel1.add(Campo19, new XYConstraints(128, 203, 55, 20));
    jPanel1.add(jLabel8, new XYConstraints(3, 183, 65, 15));
    jPanel1.add(Campo7, new XYConstraints(128, 178, 220, 20));
    jPanel1.add(jLabel7, new XYConstraints(3, 158, 110, 15));
    jPanel1.add(Campo6, new XYConstraints(128, 153, 220, 20));
    jPanel1.add(jLabel6, new XYConstraints(3, 133, 130, 15));
    jPanel1.add(Campo5, new XYConstraints(128, 128, 220, 20));
    jPanel1.add(jLabel5, new XYConstraints(3, 83, 60, 15));
    jPanel1.add(Campo3, new XYConstraints(128, 78, 220, 20));
    jPanel1.add(Campo4, new XYConstraints(128, 428, 110, 20));
    jPanel1.add(Campo2, new XYConstraints(128, 28, 220, 20));
    jPanel1.add(jLabel4, new XYConstraints(3, 433, 50, 15));
    jPanel1.add(Campo1, new XYConstraints(128, 3, 45, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 33, 50, 15));
    jPanel1.add(jLabel2, new XYConstraints(3, 8, 50, 15));
    jPanel2.add(jButton5, new XYConstraints(128, 8, 40, 30));
    jPanel2.add(jButton4, new XYConstraints(183, 8, 40, 30));
    // Same constraints as the next line, so the two confirm buttons overlap and only the visible
    // one can be clicked.
    jPanel3.add(jButton1, new XYConstraints(156, 5, 35, 30));
    jPanel3.add(jButton2, new XYConstraints(156, 5, 35, 30));

    jTabbedPane1.addTab("Datos Generales", jPanel1);

    jPanel4.add(jLabel114, new XYConstraints(3, 113, 125, 15));
    jPanel4.add(nombrePrecio5, new XYConstraints(123, 108, 215, 20));
    jPanel4.add(jLabel113, new XYConstraints(3, 88, 125, 15));
    jPanel4.add(nombrePrecio4, new XYConstraints(123, 83, 215, 20));
    jPanel4.add(jLabel112, new XYConstraints(3, 63, 125, 15));
    jPanel4.add(nombrePrecio3, new XYConstraints(123, 58, 215, 20));
    jPanel4.add(jLabel12, new XYConstraints(3, 38, 125, 15));
    jPanel4.add(nombrePrecio2, new XYConstraints(123, 33, 215, 20));
    jPanel4.add(jLabel9, new XYConstraints(3, 13, 125, 15));
    jPanel4.add(nombrePrecio1, new XYConstraints(123, 8, 215, 20));

    jTabbedPane1.addTab("Configuraciones", jPanel4);

    this.getContentPane().add(jTabbedPane1, null);
    this.getContentPane().add(jPanel3, null);
    this.getContentPane().add(jPanel2, null);
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, null);

    // Listening on the selection model, not on mouse clicks, means keyboard moves through the list
    // also load records.
    javax.swing.ListSelectionModel rowSM = jTable1.getSelectionModel();

    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jButton5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton5_actionPerformed(e);
      }
    });

    Campo1.setEditable(false);

    rowSM.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        // Ignoring events while the selection is still adjusting keeps a drag from loading every
        // row it passes over.
        if (e.getValueIsAdjusting())
          return;
        lsm = (javax.swing.ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty()) {
          System.out.println("No rows are selected.");
        } else {
          TableModel model1 = jTable1.getModel();
          // With several rows selected, only the lowest index is loaded. That index goes straight
          // to the model because the table is never sorted or filtered.
          int selectedRow = lsm.getMinSelectionIndex();
          Object data = model1.getValueAt(selectedRow, 0);
          // The update and delete buttons (jButton5, jButton4) check this flag before switching
          // modes; SelectValue clears it when the lookup fails.
          SelectedItem = true;
          SelectValue(data.toString());
          // Any selection change drops a pending update or delete mode, so a confirm button never
          // acts on a record other than the one shown.
          SetNotEditable();
        }
      }
    });

    jButton3.setText("...");
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    jLabel1.setText("Porcentaje Intangible:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    intangibles.setEditable(false);
    nombrePrecio2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombrePrecio2.setEditable(false);
    jLabel12.setText("Nombre Precio #2:");
    jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombrePrecio3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombrePrecio3.setEditable(false);
    jLabel112.setText("Nombre Precio #3:");
    jLabel112.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombrePrecio4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombrePrecio4.setEditable(false);
    jLabel113.setText("Nombre Precio #4:");
    jLabel113.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombrePrecio5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombrePrecio5.setEditable(false);
    jLabel114.setText("Nombre Precio #5:");
    jLabel114.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombrePrecio1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombrePrecio1.setEditable(false);
    jLabel9.setText("Nombre Precio #1:");
    jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    giro.setEditable(false);
    giro.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel111.setText("Giro:");
    jTabbedPane1.setBounds(new Rectangle(330, 5, 360, 490));
    jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    porcentajeIva.setFont(new Font("Tahoma", Font.PLAIN, 13));
    porcentajeIva.setEditable(false);
    jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel16.setText("Porcentaje Iva:");
    porcentajeRetencion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    porcentajeRetencion.setEditable(false);
    jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel17.setText("Porcentaje Ret. Iva:");
    porcentajeIsr.setFont(new Font("Tahoma", Font.PLAIN, 13));
    porcentajeIsr.setEditable(false);
    jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel110.setText("Porcentaje I.S.R.:");
    personeria.setFont(new Font("Tahoma", Font.PLAIN, 13));
    personeria.setEnabled(false);
    personeria.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        personeria_actionPerformed(e);
      }
    });
    jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel19.setText("Personeria:");
    departamento.setEnabled(false);
    textNumAcciones.setFont(new Font("Tahoma", Font.PLAIN, 13));
    textNumAcciones.setEditable(false);
    textValorNominal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    textValorNominal.setEditable(false);
    jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel13.setText("Departamento:");
    jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel14.setText("Num.de Acciones:");
    jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel15.setText("Valor Nominal:");

    // The icon paths come from Gt constants and resolve relative to this class; a missing resource
    // makes jbInit throw, and the constructor only prints that exception.
    Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
    Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
    new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
    Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));

    jLabel10.setText("NIT:");
    jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo9.setEditable(false);
    jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel18.setText("Gran Contribuyente:");
    Campo19.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo19.setEnabled(false);
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("Contador:");
    Campo7.setEditable(false);
    Campo7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setText("Auditor Externo:");
    Campo6.setEditable(false);
    Campo6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Representante Legal:");
    Campo5.setEditable(false);
    Campo5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel5.setText("Registro:");
    Campo3.setEditable(false);
    Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));

    // On close, the table data is emptied so the shared model reports zero rows.
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jButton4.setToolTipText("Eliminar Registro");
    Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo4.setEnabled(false);
    Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo2.setEditable(false);
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));

    jLabel4.setText("Estado:");
    jButton1.setIcon(Ok);
    jButton2.setIcon(Ok);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jButton5.setToolTipText("Actualizar Registro");
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel3.setBounds(new Rectangle(330, 500, 355, 45));
    Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setBounds(new Rectangle(330, 550, 355, 50));
    jButton4.setIcon(Delete);
    jButton5.setIcon(Edit);
    // The order matters: Actualizar stores the first letter of the chosen text, giving "A" for
    // Activo and "I" for Inactivo.
    Campo4.addItem("");
    Campo4.addItem("Activo");
    Campo4.addItem("Inactivo");

  }

  /**
   * Reloads every company ordered by name into columns, resets the header texts, then attaches
   * dataModel and styles the table and its header.
   */
  private void LoadTable() {
    try {
      String sql = "select a.id_empresa, a.nombre_empresa from aco_empresas a order by a.nombre_empresa ";
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      // Both vectors are cleared before the loop, so a reload replaces the list instead of
      // appending to it.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Cód.");
      Nombrecolumns.add("Nombre");

      while (rs.next()) {
        columns.add(rs.getString("id_empresa"));
        columns.add(rs.getString("nombre_empresa"));
      }

      rs.close();
      stmt.close();

      // The same dataModel instance is attached on every call; its data always comes from the
      // columns vector.
      jTable1.setModel(dataModel);
      // Columns are looked up by their header text, so these names must match the entries just
      // added to Nombrecolumns.
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(260);
      jTable1.setRowHeight(20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      // A single renderer replaces the header's default one, giving centered bold text on a grey
      // background for both columns.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
    } catch (SQLException e) {
      // On a query error the message is shown with type 1, which this frame uses for errors;
      // columns may then be left cleared or partly filled.
      System.out.println(e);
      Ap.GetMessage(e.toString(), 1, "");
    }
  }

  /**
   * Loads one company by its id and copies each column into its field. Percentages are stored as
   * fractions and shown as percent values. If no row matches, the fields keep the values of the
   * previous record.
   */
  public void SelectValue(String Code) {
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement("select * FROM aco_empresas wHERE id_empresa = ?");
      stmt.setString(1, Code);
      ResultSet rs = stmt.executeQuery();

      // The id is the lookup key, so at most one pass is expected; if several rows came back, the
      // last one would win.
      while (rs.next()) {
        Campo1.setText(rs.getString("id_empresa"));
        Campo2.setText(rs.getString("nombre_empresa"));
        Campo3.setText(rs.getString("registro"));
        Campo5.setText(rs.getString("representante_legal"));
        Campo6.setText(rs.getString("auditor_externo"));
        Campo7.setText(rs.getString("contador"));
        Campo9.setText(rs.getString("Nit"));
        giro.setText(rs.getString("giro"));
        idGiroEconomico.setText(rs.getString("ID_GIRO"));        
        // The combo holds department names as strings, so the stored name is matched as text.
        departamento.setSelectedItem(rs.getString("departamento"));
        // The new bean carries only the stored id and an empty label, so which entry gets selected
        // depends on how beansGenericoString compares entries.
        personeria.setSelectedItem(new beansGenericoString(rs.getString("persona_juridica"), ""));        
        // A stored 0.13 is shown as 13 using the "#.##" pattern; Actualizar divides by 100 to
        // store 0.13 again.
        porcentajeIva.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_iva") * 100));
        porcentajeRetencion.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_retencion") * 100));
        porcentajeIsr.setText(GeneralTools.FormatValue("#.##", rs.getDouble("porcentaje_isr") * 100));
        intangibles.setText(GeneralTools.FormatValue("#.##", rs.getDouble("PORCENTAJE_BIENES") * 100));        
        // Concatenating with "" turns the number into the text that jButton1 later checks with
        // isIntegerByJava.
        textNumAcciones.setText("" + rs.getInt("CANTIDAD_ACCIONES"));
        textValorNominal.setText("" + rs.getDouble("VALOR_ACCIONES"));
        Campo19.setSelectedItem(rs.getString("gran_contribuyente"));
        nombrePrecio1.setText(rs.getString("NOMBRE_PRECIO_1"));
        nombrePrecio2.setText(rs.getString("NOMBRE_PRECIO_2"));
        nombrePrecio3.setText(rs.getString("NOMBRE_PRECIO_3"));
        nombrePrecio4.setText(rs.getString("NOMBRE_PRECIO_4"));
        nombrePrecio5.setText(rs.getString("NOMBRE_PRECIO_5"));
        // Only "A" counts as active; any other stored letter shows as Inactivo.
        if (rs.getString("ACTIVO").equals("A")) {
          Campo4.setSelectedItem("Activo");
        } else {
          Campo4.setSelectedItem("Inactivo");
        }
      }

      rs.close();
      stmt.close();
    } catch (SQLException e) {
      // On failure, both tabs are reset to defaults and SelectedItem is cleared, so the user
      // cannot update or delete a half-loaded record.
      System.out.println(e);
      CleanDetail();
      Gt.setDefaultValueCamposFicheros(jPanel4);
      SelectedItem = false;
      Ap.GetMessage(e.toString(), 1, "");
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
        System.out.println(ex);
      }
    }
  }

  /**
   * Update mode: both tabs are passed true and only the update confirm button is shown and
   * enabled.
   */
  private void SetEditableUpdate() {
    Gt.habilitarCamposFicheros(jPanel1, true);    
    Gt.habilitarCamposFicheros(jPanel4, true);
    jButton1.setEnabled(true);
    jButton2.setEnabled(false);
    jButton1.setVisible(true);
    jButton2.setVisible(false);
  }

  /**
   * Delete mode: fields stay locked so the shown record is what gets deleted, and only the delete
   * confirm button is shown and enabled.
   */
  private void SetEditableDelete() {
    Gt.habilitarCamposFicheros(jPanel1, false);
    Gt.habilitarCamposFicheros(jPanel4, false);
    jButton1.setEnabled(false);
    jButton2.setEnabled(true);
    jButton1.setVisible(false);
    jButton2.setVisible(true);
  }

  /**
   * Read-only mode used after a selection or after a finished action. Both confirm buttons are
   * disabled, and jButton1 is left visible but inactive.
   */
  private void SetNotEditable() {
    Gt.habilitarCamposFicheros(jPanel1, false);
    Gt.habilitarCamposFicheros(jPanel4, false);
    jButton1.setEnabled(false);
    jButton2.setEnabled(false);
    jButton1.setVisible(true);
    jButton2.setVisible(false);
  }

  /**
   * Resets only the Datos Generales tab; the Configuraciones tab keeps its values.
   */
  public void CleanDetail() {
    Gt.setDefaultValueCamposFicheros(jPanel1);
  }

  /**
   * The update button only switches modes; nothing is written until jButton1 passes validation and
   * the user confirms.
   */
  private void jButton5_actionPerformed(ActionEvent e) {
    if (SelectedItem) {
      SetEditableUpdate();
    } else {
      Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
    }
  }

  /**
   * The delete button only switches modes; the row is removed by jButton2 after a confirmation.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    if (SelectedItem) {
      SetEditableDelete();
    } else {
      Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
    }
  }

  /**
   * Writes all edited fields back to the row whose id is in Campo1. It returns true on success and
   * false after showing an SQL error.
   */
  private boolean Actualizar() {
    boolean band = false;
    PreparedStatement stmt = null;
    try {
      // The four percentages and the two share values are joined into the SQL text itself, and
      // every other value is bound as a parameter. An entry of 13 in porcentajeIva becomes
      // porcentaje_iva = 0.13. parseInt and parseDouble depend on the checks in jButton1 having
      // passed.
      String sql = "UPDATE aco_empresas sET " + "nombre_empresa=?, " +
                   "registro=?, " +
                   "representante_legal=?, " +
                   "auditor_externo=?, " + 
                   "departamento=?, " +  
                   "persona_juridica=?, " +
                   "porcentaje_iva = " + (GeneralTools.stringToDouble(porcentajeIva) / 100) + ", " + 
                   "porcentaje_retencion = " + (GeneralTools.stringToDouble(porcentajeRetencion) / 100) + ", " + 
                   "porcentaje_isr = " + (GeneralTools.stringToDouble(porcentajeIsr) / 100) + ", " +  
                   "PORCENTAJE_BIENES = " + (GeneralTools.stringToDouble(intangibles) / 100) + ", " +                                        
                   "CANTIDAD_ACCIONES=" + Integer.parseInt(textNumAcciones.getText()) + ", " + 
                   "VALOR_ACCIONES=" + Double.parseDouble(textValorNominal.getText()) + ", " + 
                   "contador=?, " + 
                   "giro=?, " +
                   "ID_GIRO=?, " +
                   "nit = ?, " +
                   "gran_contribuyente = ?, " +
                   "NOMBRE_PRECIO_1=?, " + 
                   "NOMBRE_PRECIO_2=?, " + 
                   "NOMBRE_PRECIO_3=?, " + 
                   "NOMBRE_PRECIO_4=?, " + 
                   "NOMBRE_PRECIO_5=?, " + 
                   "ACTIVO = ?" + 
                   " where id_empresa = ?";
      System.out.println(sql);
      // Parameter indexes follow the order of the ? marks: 1 to 6 cover name through
      // persona_juridica, 7 to 17 cover contador through ACTIVO, and 18 is the id in the where
      // clause.
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, Campo2.getText());
      stmt.setString(2, Campo3.getText());
      stmt.setString(3, Campo5.getText());
      stmt.setString(4, Campo6.getText());
      // String.valueOf stores the selected department name as text.
      stmt.setString(5, String.valueOf(departamento.getSelectedItem()));
      // Stores the bean's id ("Si" or "No") rather than its label.
      stmt.setString(6, ((beansGenericoString)personeria.getSelectedItem()).getId());
      stmt.setString(7, Campo7.getText());
      stmt.setString(8, giro.getText());
      stmt.setString(9, idGiroEconomico.getText());
      stmt.setString(10, Campo9.getText());
      stmt.setString(11, Campo19.getSelectedItem().toString());
      stmt.setString(12, nombrePrecio1.getText());
      stmt.setString(13, nombrePrecio2.getText());
      stmt.setString(14, nombrePrecio3.getText());
      stmt.setString(15, nombrePrecio4.getText());
      stmt.setString(16, nombrePrecio5.getText());
      // Takes the first letter of the status text, "Activo" giving "A".
      stmt.setString(17, Campo4.getSelectedItem().toString().substring(0, 1));
      stmt.setString(18, Campo1.getText());
      stmt.executeUpdate();
      stmt.close();
      // Runs only after a successful update, passing the connection and FrameMain.IdSucursal to
      // Gt.setConstantesSistema.
      Gt.setConstantesSistema(conn, FrameMain.IdSucursal);
      return true;
    } catch (SQLException e) {
      Ap.GetMessage(e.toString(), 1, "");
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
        System.out.println(ex);
      }
      return false;
    }
  }

  /**
   * Deletes the row whose id is in Campo1. On success it clears the table selection, which fires
   * the selection listener with an empty selection.
   */
  private boolean Eliminar() {
    boolean band = false;
    try {
      String sql = "delete  from aco_empresas where id_empresa = ?";
      System.out.println(sql);
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, Campo1.getText());
      stmt.executeUpdate();
      stmt.close();
    } catch (SQLException e) {
      System.out.println(e + " " + e.getErrorCode());
      Ap.GetMessage(e.toString(), 1, "");
      return false;
    }
    // lsm is set here because jButton2 can only be reached after jButton4 saw SelectedItem true,
    // and only the selection listener sets both.
    lsm.clearSelection();
    return true;
  }

  /**
   * Checks run in order and the first failure shows its message and stops; the name check also
   * moves focus to Campo2. Only when every check passes does the type 4 message ask for
   * confirmation, and its boolean answer decides whether the update runs.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if (departamento.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar el departamento de domicilio de la empresa.", 1, "Error");
      return;
    } else if (!Gt.isIntegerByJava(textNumAcciones.getText())) {
      Ap.GetMessage("Debe de ingresar el numero de acciones suscritas.", 1, "Error");
      return;
    } else if (!GeneralTools.isCurrencyByJava(textValorNominal.getText())) {
      Ap.GetMessage("Debe de ingresar valor unitario de las acciones.", 1, "Error");      
      return;
    } else if (personeria.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de elegir el tipo de personeria.", 1, "Error");
      return;
    } else if (!GeneralTools.isCurrencyByJava(porcentajeIva.getText())) {
      Ap.GetMessage("El porcentaje de IVA no es valido.", 1, "Error");
      return;
    } else if (!GeneralTools.isCurrencyByJava(porcentajeRetencion.getText())) {
      Ap.GetMessage("El porcentaje de Retencion de Iva no es valido.", 1, "Error");
      return;
    } else if (!GeneralTools.isCurrencyByJava(porcentajeIsr.getText())) {
      Ap.GetMessage("El porcentaje de I.S.R. no es valido.", 1, "Error");
      return;
    } else if (Campo2.getText().length() == 0) {
      Ap.GetMessage("El nombre no puede ser vacia !!!", 3, "Mensaje de Sistema");
      Campo2.grabFocus();
    } else if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
      // The table is reloaded and the form locked whatever Actualizar returns, so on an SQL error
      // the edits shown are left unsaved.
      Actualizar();
      LoadTable();
      SetNotEditable();
    }
  }

  /**
   * If Eliminar fails, the method returns early so the form stays in delete mode. On success the
   * list is reloaded, the detail tab is cleared and SelectedItem is reset, so update and delete
   * need a new selection.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema")) {
      if (!Eliminar())
        return;
      LoadTable();
      CleanDetail();
      SelectedItem = false;
      SetNotEditable();
    }
  }

  /**
   * Only the data vectors are cleared here; the connection belongs to the caller and is left open.
   */
  private void this_windowClosing(WindowEvent e) {
    columns.removeAllElements();
    Nombrecolumns.removeAllElements();
  }

  /**
   * The id "Si" marks a legal entity (Jurídica) and keeps the Campo5 label as legal
   * representative. Any other id, including the empty placeholder, relabels Campo5 as the owner.
   */
  private void personeria_actionPerformed(ActionEvent e) {
    if ("Si".equals(((beansGenericoString)personeria.getSelectedItem()).getId())) {
      jLabel6.setText("Representante Legal:");
    } else {
      jLabel6.setText("Propietario:");
    }
  }

  /**
   * Opens the giro lookup, passing both the visible giro field and the hidden idGiroEconomico
   * field; whatever they hold when jButton1 is confirmed is saved by Actualizar.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    CatalogoGiros cg = new CatalogoGiros(null, "", conn, true, giro, idGiroEconomico);
    cg.setVisible(true);
  }
}
