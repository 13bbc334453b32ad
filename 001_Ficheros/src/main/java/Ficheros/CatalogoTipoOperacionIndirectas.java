/*
 * Shows the rows of far_tipo_operacion_indirecta (code and description) in a read-only table and
 * loads the selected row's code, description and status into a detail panel, where the row can be
 * edited or deleted; a separate entry window is opened for new rows. LoadTable fills a flat Vector
 * with code/description pairs that an anonymous table model reads two at a time. Selecting a row
 * re-queries that code through SelectValue to fill the fields. The edit and delete buttons only
 * switch the panel into a mode that shows the matching confirm button, gated by the SelectedItem
 * flag. That confirm button runs Actualizar or Eliminar between GeneralTools.START_TRANSACTION and
 * COMMIT or ROLLBACK, then reloads the table.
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

public class CatalogoTipoOperacionIndirectas extends JFrame {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable();
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JPanel jPanel2 = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	
	/**
	 * Reads the flat columns Vector, where row r is stored at index 2r (code) and 2r+1
	 * (description); for example the third row's description is element 5. Row count is size/2, so
	 * each row needs both values appended in that order.
	 */
	TableModel dataModel = new AbstractTableModel() {
		public int getColumnCount() { return 2; }
		public int getRowCount() { return columns.size()/2;}
		public Object getValueAt(int row, int col) { return columns.elementAt(2 * row + col);}
		public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString();}
		// Takes each column's class from the row 0 value, so it relies on at least one loaded row.
		public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
		public boolean isCellEditable(int row, int col) {return false;}
		// Appends aValue to the end of columns rather than writing at the given cell;
		// isCellEditable returns false for every cell, so table editing never reaches it.
		public void setValueAt(Object aValue, int row, int column) {
	        columns.add(aValue);
	      }};
	private JPanel jPanel3 = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private JLabel jLabel4 = new JLabel();
	private JComboBox Campo4 = new JComboBox();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JTextField Campo2 = new JTextField();
	private JTextField Campo1 = new JTextField();
	private JButton jButton1 = new JButton();
	private JButton jButton2 = new JButton();
	private JButton jButton3 = new JButton();
	private JButton jButton4 = new JButton();
	private JButton jButton5 = new JButton();
	private Connection conn = null;
	public Object EncabezadosColumnas[] = {"Código","Tipo de Proveedor"};
	public Object data[][] ;
	DefaultTableModel dtm = new DefaultTableModel();
	Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
	/**
	 * Set to true by the selection listener once a row's detail is loaded, and cleared by
	 * CleanDetail; the edit and delete buttons refuse to change mode while it is false.
	 */
	public boolean SelectedItem = false;
	ApplicationMessages Ap = new ApplicationMessages();
	DbErrors De = new DbErrors();
	GeneralTools Gt = new GeneralTools();
	/**
	 * Filled by LoadTable and read by dataModel; Nombrecolumns holds the two header names that
	 * getColumnName returns.
	 */
	Vector columns = new Vector();
	Vector Nombrecolumns = new Vector();
	
	/**
	 * jbInit must build the components before LoadTable installs the model and styles the columns.
	 * Any exception is only printed, so the window can still appear partly set up.
	 */
	public CatalogoTipoOperacionIndirectas(Connection conn) {
		try {
			this.conn = conn;
			jbInit();
			setResizable(false);
			LoadTable();
			Gt.centerFrame(this);
			setIconImage(GeneralTools.iconoWifin);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		// With a null layout, each panel and the scroll pane are placed by the setBounds calls
		// further down; a component without bounds would not show.
		this.getContentPane().setLayout(null);
		this.setSize(new Dimension(638, 285));
		this.setTitle("Catalogo de Tipos de Operaciones Indirectas");
    this.setResizable(false);
    jPanel3.setLayout(xYLayout3);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)); 
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBounds(new Rectangle(330, 5, 295, 140));
    jScrollPane1.setBounds(new Rectangle(5, 5, 320, 245));
    jPanel2.setLayout(xYLayout2);
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);}});
		jLabel2.setText("Código:"); 
		jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
		jLabel3.setText("Descripcion :");  
		jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
		jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); 
		jButton1.setEnabled(false); 
		jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); 
		jButton2.setEnabled(false); 
    // XYConstraints give an absolute x, y, width and height inside jPanel1.
    jPanel1.add(Campo4, new XYConstraints(123, 53, 105, 20)); 
    jPanel1.add(jLabel4, new XYConstraints(10, 60, 50, 15)); 
    jPanel1.add(Campo2, new XYConstraints(123, 28, 160, 20)); 
    jPanel1.add(Campo1, new XYConstraints(123, 3, 105, 20)); 
    jPanel1.add(jLabel3, new XYConstraints(8, 33, 115, 15)); 
    jPanel1.add(jLabel2, new XYConstraints(10, 10, 50, 15)); 
    jPanel2.add(jButton5, new XYConstraints(130, 5, 40, 30)); 
    jPanel2.add(jButton4, new XYConstraints(185, 5, 40, 30)); 
    jPanel2.add(jButton3, new XYConstraints(75, 5, 40, 30)); 
    // jButton1 (confirm update) and jButton2 (confirm delete) occupy the same spot, so the mode
    // methods toggle their visibility to show only one at a time.
    jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30)); 
    jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30)); 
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

		Campo2.setEditable(false);
		Campo1.setEditable(false);
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignores the intermediate events fired while a selection is still being dragged,
				// so the database is queried once per final selection.
				if (e.getValueIsAdjusting())return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					System.out.println("No rows are selected.");
				} else {
					TableModel model = jTable1.getModel();
					// With several rows selected, the lowest index wins; column 0 of that row is
					// the code that SelectValue looks up.
					int selectedRow = lsm.getMinSelectionIndex();
					Object data = model.getValueAt(selectedRow, 0);
					SelectValue(data.toString());
					SelectedItem = true;
					// Resets any edit or delete mode left over from the previously selected row.
					SetNotEditable();
				}
			}
		});
		
		//DEFINIR ICONOS PARA LOS BOTONES DEL FORMULARIO	
		Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
		Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
		Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
		Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
		
		//BARRA DE SCROLL VERTICAL SIEMPRE VISIBLE, HORIZONTAL NUNCA
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    
    //ICONOS PARA LOS BOTONES DE CONFIRMACION
    jButton1.setIcon(Ok);
    jButton2.setIcon(Ok);
		Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
		Campo4.setEnabled(false); 
		jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
		jLabel4.setText("Estado :");
		jButton5.setToolTipText("Editar Registro");
		jButton3.setToolTipText("Ingresar Nuevo");
		Campo2.setToolTipText(null);
		jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)); 
		jPanel3.setBounds(new Rectangle(330, 150, 295, 45));
		Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)); 
		jPanel2.setBounds(new Rectangle(330, 200, 295, 50));
		jButton4.setIcon(Delete);
		jButton4.setToolTipText("Eliminar Registro");
		jButton5.setIcon(Edit);
		jButton3.setIcon(New);
		// The empty entry lets CleanDetail blank the status; Activo and Inactivo map to the stored
		// letters A and I.
		Campo4.addItem("");
		Campo4.addItem("Activo");
		Campo4.addItem("Inactivo");
	}
	
	private void jTable1_mouseClicked(MouseEvent e) {
	}
	
	private void LoadTable(){
    Statement    stmt = null;
    try{
      stmt = conn.createStatement();
      ResultSet    rs = stmt.executeQuery("select * from  far_tipo_operacion_indirecta");
      // Both vectors are emptied before refilling, so reloading after an update or delete does not
      // duplicate rows.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("Código");
      Nombrecolumns.add("Tipo de Proveedor");
      while (rs.next()){
      	columns.add(rs.getString("CODIGO_OPERACION"));
	      columns.add(rs.getString("DESCRIPCION"));
      }
      rs.close();
      stmt.close();
      // Setting the model makes the table re-read columns. Widths are set afterwards by looking up
      // each column through its header name: 70 + 230 = 300 pixels, inside the 320-pixel scroll
      // pane that always shows a vertical bar.
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70); 
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
      jTable1.setRowHeight(20);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
      DefaultTableCellRenderer renderer=new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
	    renderer.setBackground( new Color(224, 223, 227));
	    renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10)); 
	    renderer.setBorder(jTable1.getBorder());
	    JTableHeader tj = jTable1.getTableHeader();
	    tj.setDefaultRenderer(renderer);
	    // Clearing the selection after a reload fires the listener with an empty selection, which
	    // only prints a line and leaves the detail fields untouched.
	    jTable1.clearSelection();
    }catch(SQLException e){
      System.out.println(e);  
      Ap.GetMessage(e.toString(), 1, "");
    }finally{
      // Closes the statement even when the query fails; calling close again after the explicit
      // close has no effect under JDBC.
      if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
    }
  }
	/**
	 * Fills the detail fields from the row whose code matches. With no match the fields keep their
	 * previous values, and with several matches the last one in description order wins. ESTADO "A"
	 * selects Activo and any other value selects Inactivo.
	 */
	public  void SelectValue(String code){
    PreparedStatement    stmt = null;
    try{
      stmt = conn.prepareStatement("select * FROM  far_tipo_operacion_indirecta WHERE CODIGO_OPERACION = ? order by DESCRIPCION");
      stmt.setString(1, code);
      ResultSet    rs = stmt.executeQuery();
      while (rs.next()){
      	Campo1.setText(rs.getString("CODIGO_OPERACION"));
      	Campo2.setText(rs.getString("DESCRIPCION"));
      	if( rs.getString("ESTADO").equals("A"))Campo4.setSelectedItem("Activo");
      	else Campo4.setSelectedItem("Inactivo");
      }
      rs.close();
      stmt.close();
    }catch(SQLException e){System.out.println(e);  }
    finally{
      if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
    }
  }
	/**
	 * Update mode opens only the description and status; the code stays read-only because it is
	 * the key that Actualizar matches on.
	 */
	private void SetEditableUpdate(){
		Campo2.setEditable(true);
		Campo1.setEditable(false);
		Campo4.setEnabled(true);
		jButton1.setEnabled(true);
		jButton2.setEnabled(false);
		jButton1.setVisible(true);
		jButton2.setVisible(false);
	}
	/**
	 * Delete mode locks every field so the row being confirmed for deletion is exactly what
	 * SelectValue loaded.
	 */
	private void SetEditableDelete(){
		Campo2.setEditable(false);
		Campo1.setEditable(false);
		Campo4.setEnabled(false);
		jButton1.setEnabled(false);
		jButton2.setEnabled(true);
		jButton1.setVisible(false);
		jButton2.setVisible(true);
	}
	/**
	 * Disables both confirm buttons, leaving jButton2 visible but greyed in the shared spot.
	 */
	private void SetNotEditable(){
		Campo1.setEditable(false);
		Campo2.setEditable(false);
		Campo4.setEnabled(false);
		jButton1.setEnabled(false);
		jButton2.setEnabled(false);
		jButton1.setVisible(false);
		jButton2.setVisible(true);
	}
	/**
	 * Resetting SelectedItem forces a new table selection before edit or delete can be used again.
	 */
	public void CleanDetail(){
		Campo2.setText("");
		Campo1.setText("");
		Campo4.setSelectedItem("");
		SelectedItem = false;
	}
	
/**
 * ACCION GENERADA AL PRESIONAR EL BOTON EDITAR
 */
private void jButton5_actionPerformed(ActionEvent e) { 
		// Only switches the panel mode; nothing is written until jButton1 confirms.
		if (SelectedItem){
			SetEditableUpdate();	
		}else
			Ap.GetMessage("¡¡¡No ha seleccionado ningun Registro!!!", 2,  "Mensaje");
}
/**
 * ACCION GENERADA AL PRESIONAR EL BOTON ELIMINAR
 */
private void jButton4_actionPerformed(ActionEvent e) { 
	 if(SelectedItem){ 
		 SetEditableDelete();
	}else	
		 Ap.GetMessage("¡¡¡No ha seleccionado ningun Registro!!!", 2,  "Mensaje");
}
/**
 * ACTUALIZA EL REGISTRO SELECCIONADO
 */
private boolean Actualizar() { 
	// Returns true when the update runs without an exception; the affected row count is not
	// checked, so a code matching no row still commits and returns true.
	boolean band = false;
	PreparedStatement stmt = null;
	try{
		GeneralTools.START_TRANSACTION();
		String sql = "UPDATE  far_tipo_operacion_indirecta SET DESCRIPCION = ?, ESTADO = ? where CODIGO_OPERACION = ?";
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, Campo2.getText());
		// Stores the first letter of the chosen status: "Activo" gives "A" and "Inactivo" gives
		// "I". The empty item makes substring(0, 1) throw, which the catch below turns into a
		// rollback and a false result.
		stmt.setString(2, Campo4.getSelectedItem().toString().substring(0, 1));
		// Campo1 is read-only in update mode, so the WHERE clause matches the selected row's code.
		stmt.setString(3, Campo1.getText());
		System.out.println(sql);
		stmt.executeUpdate();
		stmt.close();
		GeneralTools.COMMIT();
		return true;
}catch (Exception e){
	// Every exception, SQL or not, rolls back the transaction and reports failure to
	// jButton1_actionPerformed, which shows the error dialog.
	GeneralTools.ROLLBACK();
		System.out.println(e);
		return false;
		}finally{
		if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
		}
}

/**
 * ELIMINA EL REGISTRO SELECCIONADO
 */
private boolean Eliminar() { 
	boolean band = false;
	PreparedStatement stmt = null;
	try{
		GeneralTools.START_TRANSACTION();
		String sql = "delete from  far_tipo_operacion_indirecta where CODIGO_OPERACION = ?";
		stmt = conn.prepareStatement(sql);
		// The key comes from Campo1, which only SelectValue fills, since the field is never
		// editable in delete mode.
		stmt.setString(1, Campo1.getText());
		System.out.println(sql);
		stmt.executeUpdate();
		stmt.close();
		GeneralTools.COMMIT();
		return true;
}catch (Exception e){
	GeneralTools.ROLLBACK();
	// Shows its own error dialog before returning false, and the caller then shows a second,
	// generic one.
	Ap.GetMessage("Error: "+e.toString(), 1, "");
		System.out.println(e);
		return false;
		}finally{
		if (stmt != null) try { stmt.close(); } catch (SQLException ex) {}
		}
}
private void jButton1_actionPerformed(ActionEvent e) {
	// GetMessage with type 4 is used as a yes/no confirmation; the table reload and mode reset run
	// whether or not the update succeeded.
	if(Ap.GetMessage("¿Esta Seguro que desea Actualizar este Registro?",  4, "Mensaje de Sistema")){
		if (!Actualizar())
			Ap.GetMessage("¡¡¡Se produjo un Error en la Actualizacion!!!",1,"Mensaje de Sistema");
		LoadTable();
		SetNotEditable();
	}
}
	private void jButton2_actionPerformed(ActionEvent e) { 
	if(Ap.GetMessage("¿Esta Seguro que desea Eliminar este Registro?", 4  , "Mensaje de Sistema")){
		if (!Eliminar())
			Ap.GetMessage("¡¡¡Se produjo un Error en la Eliminacion!!!",1,"Mensaje de Sistema");
		LoadTable();
		// The deleted row's values are cleared from the panel so they cannot be edited or deleted
		// again.
		CleanDetail();
		SetNotEditable();
	}
}

private void jButton3_actionPerformed(ActionEvent e) { 
	// Opens the entry window with this frame and the shared connection, then clears the detail
	// panel and reloads the table.
	IngresarTipoOperacionIndirecta Frame = new IngresarTipoOperacionIndirecta(this, "", true, conn);
	Frame.setVisible(true);
	CleanDetail();
	Campo1.setText("");
	LoadTable();
	SetNotEditable();
}
}
