/*
 * Shows the sellers stored in far_vendedores as a two-column code/name list on the left, and the
 * chosen seller's full record in read-only fields on the right. Picking a row runs SelectValue on
 * the shared connection and sets SelectedItem, which the edit and delete buttons check first. Edit
 * or delete switches the detail panel into a mode that shows one of two confirm buttons placed at
 * the same spot. Confirming runs Actualizar or Eliminar, then reloads the list with LoadTable and
 * puts the fields back to read-only. The new-seller button opens IngresarVendedor, then clears the
 * details and reloads the list.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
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
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoVendedores extends JFrame {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  /**
   * Connection given to the constructor and used by every query here; no code in this class closes
   * it.
   */
  private Connection conn=null;
  public Object EncabezadosColumnas[] = {"Codigo","Nombre de Cliente"};  
  public Object data[][];
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
	/**
	 * Set to true once a row selection has loaded a record, and back to false by CleanDetail; the
	 * edit and delete buttons refuse to act while it is false.
	 */
	public boolean SelectedItem=false;
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField Campo2 = new JTextField();
  private JTextField Campo1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JButton jButton3 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton5 = new JButton();
  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  /**
   * Flat store for the table: each seller adds its code and then its name, so row r sits at
   * indexes 2r and 2r+1. Rows (01, Ana) and (02, Luis) give [01, Ana, 02, Luis].
   */
  Vector columns = new Vector();
  /**
   * Header texts for the two columns, refilled by LoadTable each time it runs.
   */
  Vector Nombrecolumns = new Vector();

  /**
   * Read-only model that views the flat columns vector as a table of code/name pairs.
   */
  TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() { return 2; }
    // Integer division by 2 is exact because LoadTable always adds two elements per seller; four
    // elements give two rows.
    public int getRowCount() { return columns.size() / 2; } 
    // The index works out to 2*row + col, so row 1, column 1 reads index 3, which is the second
    // seller's name.
    public Object getValueAt(int row, int col) { return columns.elementAt(2 * (row+1-1) + col); }
    public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
    public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
    public boolean isCellEditable(int row, int col) { return false; }
    public void setValueAt(Object aValue, int row, int column) { columns.add(aValue); }
  };


  /**
   * Builds the widgets with jbInit, then fills the list with LoadTable and centres the window; any
   * exception is only printed, and the frame is still returned.
   */
  public CatalogoVendedores(Connection conn) {
  try { this.conn=conn;
  jbInit();
  setResizable(false);
  LoadTable();
  Gt.centerFrame(this);
	setIconImage(GeneralTools.iconoWifin);
  } catch(Exception e) { e.printStackTrace(); }
  }
  
  private JPanel jPanel3 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTextArea Campo3 = new JTextArea();
  private JTextField Campo4 = new JTextField();
  private JTextField Campo5 = new JTextField();
  private JTextField Campo6 = new JTextField();
  private JTextField Campo7 = new JTextField();
  private JTextField Campo8 = new JTextField();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JTextArea Campo9 = new JTextArea();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JComboBox Campo10 = new JComboBox();
  private JLabel jLabel11 = new JLabel();
  private JTextField Campo11 = new JTextField();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel14 = new JLabel();

  /**
   * The content pane has no layout manager, so every panel is placed with setBounds; inside the
   * panels, XYLayout positions each widget at fixed coordinates.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(638, 492));
    this.setTitle("Catalogo de Vendedores");
    jPanel3.setLayout(xYLayout3);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBounds(new Rectangle(330, 5, 295, 345));
    jScrollPane1.setBounds(new Rectangle(5, 5, 320, 450));
    jPanel2.setLayout(xYLayout2);
    // With auto resize off, the preferred widths set in LoadTable (70 and 230) are kept instead of
    // being stretched to the viewport.
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    jLabel2.setText("Código:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Otros:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    // Both confirm buttons start disabled; only SetEditableUpdate and SetEditableDelete enable one
    // of them.
    jButton1.setEnabled(false);
    jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    jButton2.setEnabled(false);
    jScrollPane3.getViewport();
    // Item 0 is a blank entry that jButton1_actionPerformed rejects, so an update must pick Activo
    // or Inactivo.
    Campo10.addItem("");
    Campo10.addItem("Activo");
    Campo10.addItem("Inactivo");
    jPanel1.add(jLabel14,     new XYConstraints(155, 285, 75, 15));
    jPanel1.add(jLabel12,      new XYConstraints(5, 285, 75, 15));
    jPanel1.add(Campo11,     new XYConstraints(90, 280, 60, 20));
    jPanel1.add(jLabel11,      new XYConstraints(5, 310, 50, 15));
    jPanel1.add(Campo10,     new XYConstraints(90, 305, 105, 20));
    jPanel1.add(jLabel10,      new XYConstraints(5, 35, 50, 15));
    jPanel1.add(jLabel9,   new XYConstraints(5, 150, 65, 15));
    jPanel1.add(jLabel8, new XYConstraints(5, 175, 100, 15));
    jPanel1.add(jLabel7,     new XYConstraints(5, 200, 50, 15));
    jPanel1.add(jLabel6,    new XYConstraints(5, 125, 50, 15));
    jPanel1.add(jLabel5,      new XYConstraints(5, 100, 60, 15));
    jPanel1.add(jLabel4,     new XYConstraints(5, 65, 60, 15));
    jScrollPane3.getViewport().add(Campo9, null);
    jPanel1.add(jScrollPane3,         new XYConstraints(90, 220, 195, 55));
    jPanel1.add(Campo8,        new XYConstraints(90, 195, 135, 20));
    jPanel1.add(Campo7,       new XYConstraints(90, 170, 195, 20));
    jPanel1.add(Campo6,      new XYConstraints(90, 145, 195, 20));
    jPanel1.add(Campo5,        new XYConstraints(90, 120, 135, 20));
    jPanel1.add(Campo4,        new XYConstraints(90, 95, 135, 20));
    jScrollPane2.getViewport().add(Campo3, null);
    jPanel1.add(jScrollPane2,          new XYConstraints(90, 55, 195, 35));
    jPanel1.add(Campo2,            new XYConstraints(90, 30, 195, 20));
    jPanel1.add(Campo1,            new XYConstraints(90, 5, 55, 20));
    jPanel1.add(jLabel3,         new XYConstraints(5, 240, 50, 15));
    jPanel1.add(jLabel2,          new XYConstraints(5, 10, 50, 15));
    jPanel2.add(jButton5,             new XYConstraints(125, 5, 40, 30));
    jPanel2.add(jButton4,            new XYConstraints(180, 5, 40, 30));
    jPanel2.add(jButton3,           new XYConstraints(70, 5, 40, 30));
    // jButton1 (confirm update) and jButton2 (confirm delete) share the same spot; the mode
    // methods keep only one of them visible at a time.
    jPanel3.add(jButton1,           new XYConstraints(125, 5, 40, 30));
    jPanel3.add(jButton2,           new XYConstraints(125, 5, 40, 30));
    this.getContentPane().add(jPanel3, null); 
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jPanel1, null);
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, null);

		final ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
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

  // Campo1 stays read-only in every mode shown, and its text is the key used by the UPDATE and
  // DELETE statements.
  Campo2.setEditable(false);
  Campo1.setEditable(false);

	// Loads the record for the selected row. Events that are still adjusting are skipped, so a
	// drag across rows loads only once. The code in column 0 of the lowest selected row is passed
	// to SelectValue. SetNotEditable then drops any edit or delete mode left over from the
	// previous row.
	rowSM.addListSelectionListener(new ListSelectionListener() {
	public void valueChanged(ListSelectionEvent e) {
	if(e.getValueIsAdjusting()) return;
	ListSelectionModel lsm = (ListSelectionModel)e.getSource(); 
	if(lsm.isSelectionEmpty()) System.out.println("No rows are selected.");
	else
  {	   
	  TableModel model = jTable1.getModel();
    int selectedRow = lsm.getMinSelectionIndex();
    Object data = model.getValueAt(selectedRow, 0);
	  SelectValue(data.toString());
	  SelectedItem = true;
    SetNotEditable();
  }
  }
  });


  jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel14.setText("%");
  Campo11.setEditable(false);
  Campo11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel12.setText("Comision:");

  // Icons are loaded as classpath resources whose paths come from GeneralTools constants.
  Icon Delete =  new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
  Icon Edit =  new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
  Icon New =  new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
  Icon Ok =  new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
  jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
  jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel11.setText("Activo:");
  Campo10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  Campo10.setEnabled(false);  
  // Both confirm buttons carry the same Ok icon; which action runs depends on which of them is
  // visible.
  jButton1.setIcon(Ok);
  jButton2.setIcon(Ok);
  Campo3.setEditable(false);
  Campo4.setEditable(false);
  Campo5.setEditable(false);
  Campo6.setEditable(false);
  Campo7.setEditable(false);
  Campo8.setEditable(false);
  Campo9.setEditable(false);
  Campo3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  Campo5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  Campo6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  Campo7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  Campo8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  Campo9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel10.setText("Nombre:");
  jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel9.setText("Municipio:");
  jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel8.setText("Departamento:");
  jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel7.setText("Dui:");
  jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel6.setText("Celular:");
  jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel5.setText("Teléfono:");
  jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jLabel4.setText("Direccion:");
  Campo9.setWrapStyleWord(true);
  Campo9.setLineWrap(true);
  jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
  Campo3.setLineWrap(true);
  Campo3.setWrapStyleWord(true);
  jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
  jButton5.setToolTipText("Eliminar");
  jButton3.setToolTipText("Ingresar Nuevo");
  Campo2.setToolTipText(null);
  jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
  jPanel3.setBounds(new Rectangle(330, 355, 295, 45));
  Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
  jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
  jPanel2.setBounds(new Rectangle(330, 405, 295, 50));
  jButton4.setIcon(Delete);
  jButton5.setIcon(Edit);
  jButton3.setIcon(New);
  }

  private void jTable1_mouseClicked(MouseEvent e) {


  }
  
  /**
   * Reloads the whole list ordered by name. The query runs before the vectors are cleared, so a
   * failed query leaves the previous rows in place. On SQLException the error is shown.
   */
  private void LoadTable() {
	try {  Statement stmt = conn.createStatement();
	// Every column is fetched, but only the code and the name are copied into the table;
	// SelectValue reads the other columns per seller.
	ResultSet rs = stmt.executeQuery("select * from  far_vendedores oRDER BY nombre_vendedor");
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        Nombrecolumns.add("Código");
        Nombrecolumns.add("Nombre");
	while (rs.next()) {
		columns.add(rs.getString("ID_vendedor"));
		columns.add(rs.getString("NOMBRE_vendedor"));
	}
	rs.close();
	stmt.close();
        // The model is set again on each reload, and fireTableDataChanged makes the view re-read
        // the row count from the refilled vector.
        jTable1.setModel(dataModel);  
        ((AbstractTableModel) dataModel).fireTableDataChanged();
	  
  // Columns are looked up by their current header text, which comes from Nombrecolumns, so that
  // vector must be filled before this point.
  jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
  jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
	jTable1.setRowHeight(20);
	jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
	// Replaces the header renderer with centred, bold, grey cells that take the table's border.
	DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
	renderer.setHorizontalAlignment(SwingConstants.CENTER);
	renderer.setBackground(new Color(224,223,227));
	renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
	renderer.setBorder(jTable1.getBorder());
	JTableHeader tj = jTable1.getTableHeader();
	tj.setDefaultRenderer(renderer);
	}catch (SQLException e) { System.out.println(e); Ap.GetMessage(e.toString(),1,""); }
  }
  /**
   * Copies the record whose ID_vendedor equals code into the detail fields. If no row matches, the
   * fields keep their previous text; if several match, the last one read fills the fields.
   */
  public void SelectValue(String code) {
	try {  PreparedStatement stmt = conn.prepareStatement("select * FROM  far_vendedores wHERE ID_vendedor = ?");
	stmt.setString(1, code);
	ResultSet rs = stmt.executeQuery();
	while (rs.next()) {
		Campo1.setText(rs.getString("ID_vendedor"));
		Campo2.setText(rs.getString("NOMBRE_vendedor"));
		Campo3.setText(rs.getString("direccion"));
		Campo4.setText(rs.getString("telefono"));
		Campo5.setText(rs.getString("celular"));
		Campo6.setText(rs.getString("municipio"));
		Campo7.setText(rs.getString("departamento"));
		Campo8.setText(rs.getString("dui"));
		Campo9.setText(rs.getString("otros_datos"));
    // The commission is shown through GeneralTools.FormatValue with the pattern #.##, and
    // Actualizar later parses this text back.
    Campo11.setText(GeneralTools.FormatValue("#.##",rs.getDouble("comision")));
    // Only the stored flag "A" shows Activo; any other stored value shows Inactivo.
    if (rs.getString("ACTIVO").equals("A")) Campo10.setSelectedItem("Activo");
    else Campo10.setSelectedItem("Inactivo");
	}
	rs.close();
	stmt.close();
	}catch (SQLException e) { System.out.println(e); }
  }
  /**
   * Update mode: every detail field except the code becomes editable, the status combo is enabled,
   * and only jButton1 is shown and enabled.
   */
  private void SetEditableUpdate() {
    Campo2.setEditable(true);
    Campo3.setEditable(true);
    Campo4.setEditable(true);
    Campo5.setEditable(true);
    Campo6.setEditable(true);
    Campo7.setEditable(true);
    Campo8.setEditable(true);
    Campo9.setEditable(true);
    Campo11.setEditable(true);
    Campo10.setEnabled(true);
    jButton1.setEnabled(true);
    jButton2.setEnabled(false);
    jButton1.setVisible(true);
    jButton2.setVisible(false);
  }
  
  /**
   * Delete mode: the fields stay read-only so the record can only be viewed, and only jButton2 is
   * shown and enabled.
   */
  private void SetEditableDelete() {
    Campo2.setEditable(false);
    Campo3.setEditable(false);
    Campo4.setEditable(false);
    Campo5.setEditable(false);
    Campo6.setEditable(false);
    Campo7.setEditable(false);
    Campo8.setEditable(false);
    Campo9.setEditable(false);
    Campo11.setEditable(false);
    Campo10.setEnabled(false);
    jButton1.setEnabled(false);
    jButton2.setEnabled(true);
    jButton1.setVisible(false);
    jButton2.setVisible(true);
  }
  
  /**
   * Read-only mode: both confirm buttons are disabled, and jButton2 stays visible, so the shared
   * spot shows a greyed Ok button.
   */
  private void SetNotEditable() {
    Campo2.setEditable(false);
    Campo3.setEditable(false);
    Campo4.setEditable(false);
    Campo5.setEditable(false);
    Campo6.setEditable(false);
    Campo7.setEditable(false);
    Campo8.setEditable(false);
    Campo9.setEditable(false);
    Campo11.setEditable(false);
    Campo10.setEnabled(false);
    jButton1.setEnabled(false);
    jButton2.setEnabled(false);
    jButton1.setVisible(false);
    jButton2.setVisible(true);
  }
  
  /**
   * Blanks every detail field, sets the combo back to its blank item 0 and clears SelectedItem, so
   * edit and delete refuse until another row is chosen.
   */
  public void CleanDetail() {
    Campo2.setText("");
    Campo1.setText("");
    Campo3.setText("");
    Campo4.setText("");
    Campo5.setText("");
    Campo6.setText("");
    Campo7.setText("");
    Campo8.setText("");
    Campo9.setText("");
    Campo11.setText("");
    Campo10.setSelectedItem("");
    SelectedItem = false;
  }

  /**
   * Edit button: enters update mode only when a record has been loaded; otherwise it shows a
   * type-2 message.
   */
  private void jButton5_actionPerformed(ActionEvent e) {
  if (SelectedItem) {
     SetEditableUpdate();
   }
   else  Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
  }

  /**
   * Delete button: enters delete mode only when a record has been loaded, using the same guard and
   * message as the edit button.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
  if (SelectedItem)  SetEditableDelete();
   else  Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");
  }



  /**
   * Writes the detail fields back to the row keyed by Campo1. Parameters 1 to 8 take Campo2 to
   * Campo9 in order, 9 is the commission, 10 the status flag and 11 the code. It returns true once
   * executeUpdate returns, without checking how many rows changed, and false on an SQL or
   * number-format error.
   */
  private boolean Actualizar() {
   boolean band = false;
		   try {
	      String sql = "UPDATE  far_vendedores ";
                          sql += "sET NOMBRE_vendedor = ?, ";
			  sql += "direccion = ?, ";
			  sql += "telefono = ?, ";
			  sql += "celular = ?, ";
			  sql += "municipio = ?, "; 
			  sql += "departamento = ?, "; 
			  sql += "dui = ?, " ; 
			  sql += "otros_datos = ?, "; 
			  // comision was checked as numeric by IsCurrency before reaching here
			  sql += "comision = ?, "; 
			  sql += "ACTIVO = ? ";
			  sql += "where ID_vendedor = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, Campo2.getText());
		stmt.setString(2, Campo3.getText());
		stmt.setString(3, Campo4.getText());
		stmt.setString(4, Campo5.getText());
		stmt.setString(5, Campo6.getText());
		stmt.setString(6, Campo7.getText());
		stmt.setString(7, Campo8.getText());
		stmt.setString(8, Campo9.getText());
		// Commas are removed before parsing, so "1,250.5" becomes the BigDecimal 1250.5; text that
		// is still not numeric throws NumberFormatException, which is caught below.
		stmt.setBigDecimal(9, new BigDecimal(Campo11.getText().replaceAll(",","").trim()));
		// Stores the first letter of the chosen item: "Activo" gives "A" and "Inactivo" gives "I".
		// The blank item is refused by jButton1_actionPerformed before this runs.
		stmt.setString(10, Campo10.getSelectedItem().toString().substring(0,1));
		stmt.setString(11, Campo1.getText());
		System.out.println(sql);
		stmt.executeUpdate();//Ejecutamos nuestro update
		
		stmt.close();
		band = true;   
		return band ;
  } catch (SQLException e) { System.out.println(e); return false; }
    catch (NumberFormatException e) { System.out.println(e); return false; }
  }
  
  /**
   * Deletes the row whose code is in Campo1, and returns true if no SQLException is raised.
   */
  private boolean Eliminar() {
    boolean band = false;
		     try {
	      String sql = "delete from  far_vendedores ";
			  sql += "where id_vendedor = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, Campo1.getText());
		System.out.println(sql);
		stmt.executeUpdate();
		
		stmt.close();
		band = true;
		return band ;
  } catch (SQLException e) { System.out.println(e); return false; }  
  }
  /**
   * Confirms an update. The commission is checked first and then the status, and each check puts
   * focus back on the field that failed. Only then does the type-4 dialog ask for confirmation,
   * and its boolean result decides whether the update runs.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if (!Gt.IsCurrency(Campo11.getText().replaceAll(",","")) )
    {
     Ap.GetMessage("Debe de digitar el porcentaje de comision.",3,"Mensaje de Sistema");
     Campo11.grabFocus();
    return;   
    }
    if (Campo10.getSelectedIndex() == 0)
    {
     Ap.GetMessage("Debe seleccionar un estado.",3,"Mensaje de Sistema");
     Campo10.grabFocus();
    return;
    }

  	if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",4,"Mensaje de Sistema")) {
		if (!Actualizar()) Ap.GetMessage("Se produjo un Error en la Actualizacion !!!",1,"Mensaje de Sistema");
   	   // The list is reloaded and the fields locked whether or not the update succeeded, so after
   	   // a failure the details still show the edited text rather than what is stored.
   	   LoadTable();
    	   SetNotEditable();
	}

  }

  /**
   * Confirms a delete. After Eliminar the details are cleared, because the shown record no longer
   * exists when the delete succeeds, and the list is reloaded.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
  if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",4,"Mensaje de Sistema")) {
    if (!Eliminar()) Ap.GetMessage("Se produjo un Error en la Eliminacion !!!",1,"Mensaje de Sistema");
	  LoadTable();
    CleanDetail();
    SetNotEditable();
    }
  }

  private void jButton3_actionPerformed(ActionEvent e) {
     // The new-seller window gets this frame, an empty string, true and the shared connection.
     // Once setVisible returns, the details are cleared and the list is reloaded.
     IngresarVendedor Frame = new IngresarVendedor(this,"",true,conn);
     Frame.setVisible(true);
     CleanDetail();
     Campo1.setText("");
     SetNotEditable();
     LoadTable();
  }
}
