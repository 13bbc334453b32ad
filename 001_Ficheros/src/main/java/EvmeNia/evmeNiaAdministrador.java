/*
 * Shows a window for administering machines, with one tab listing rows read from pro_maquinarias
 * and a second tab listing the formulas joined to the machine selected in the first. Two read-only
 * sortable table models serve their cells from the lists columns and columns2, which LoadTable and
 * LoadTableFormulas refill from the connection given to the constructor. Selecting a row in the
 * machine table reloads the formula tab with that row's code. Most buttons act on the selected
 * machine row, either opening a dialog or calling a bean method that changes the database, and
 * deleting or voiding reloads the machine table afterwards.
 */
package EvmeNia;

import Beans.beanFormulas;
import Beans.beanEvmeNia;

import SortTable.SortableTableModel;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class evmeNiaAdministrador extends JFrame {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton btnBorrar = new JButton();
	private JButton btnAgregar = new JButton();
	private JButton btnEditar = new JButton();
	private JLabel jLabel1 = new JLabel();
	private JTable jTable1 = new JTable();
	/**
	 * Supplied by the caller and never opened or closed here; every query in this window and every
	 * dialog it opens use it.
	 */
	private Connection conn = null;
	/**
	 * Passed on unchanged to the edit, new and formula dialogs.
	 */
	private String idUsuario = "";
	private int SelectedRow = 0;
	DefaultTableModel dtm = new DefaultTableModel();
	Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
	private java.lang.String idDescuento = "";
	public boolean SelectedItem = false;
	/**
	 * Scratch index written by getValueAt in both table models, so it holds the position of
	 * whichever cell was read last.
	 */
	private int rowIndex;
	private Icon actualizar = new ImageIcon(this.getClass().getResource(
			"Imagenes/edit.png"));
	private Icon add = new ImageIcon(this.getClass().getResource(
			"Imagenes/add2.png"));
	private Icon anular = new ImageIcon(this.getClass().getResource(
			"Imagenes/delete2.png"));
	private Icon imprimir = new ImageIcon(this.getClass().getResource(
			"Imagenes/printer.png"));
	private Icon delete = new ImageIcon(this.getClass().getResource(
			"Imagenes/garbage.png"));
	private JButton btnVista = new JButton();
	private JButton btnAnular = new JButton();
	/**
	 * Backing list for the machine table, in query order (highest ID_MAQUINARIA first); LoadTable
	 * clears and refills it.
	 */
	ArrayList<beanEvmeNia> columns = new ArrayList<beanEvmeNia>();
	/**
	 * Seven fixed, non-editable columns; row count follows the size of columns at the moment the
	 * table asks.
	 */
	SortableTableModel dataModel = new SortableTableModel() {

		public int getColumnCount() {
			return 7;
		}

		public int getRowCount() {
			return columns.size();
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return  "Codigo";
			case 1:
				return "Nombre";
			case 2:
				return "Estado";
			case 3:
				return "Usuario Crea.";
			case 4:
				return "Fecha Crea.";
			case 5:
				return "Usuario Mod.";
			case 6:
				return "Fecha Mod.";
			}
			return "";
		}

		public Class getColumnClass(int c) {
			switch (c) {
			case 0:
				return Integer.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return String.class;
			case 6:
				return String.class;
			}
			return Object.class;
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		// When the inherited indexes array is set, the displayed row is translated through it
		// before looking up the bean, so a sorted view still reads the right record; with indexes
		// null, row 3 reads columns.get(3).
		public Object getValueAt(int row, int column) {
			rowIndex = row;
			if (indexes != null) {
				rowIndex = indexes[row];
			}
			beanEvmeNia bean = columns.get(rowIndex);
			switch (column) {
			case 0:
				return bean.getIdMaquinaria();
			case 1:
				return bean.getNombreMaquinaria();
			case 2:
				return bean.getActivo();
			case 3:
				return bean.getIdUsuarioCreacion();
			case 4:
				return bean.getFechaCreacion();
			case 5:
				return bean.getIdUsuarioMod();
			case 6:
				return bean.getFechaMod();
			}
			return new Object();
		}

		public void setValueAt(Object aValue, int row, int column) {
			beanEvmeNia bean = columns.get(row);
			switch (column) {
			case 0:
				// The code column is parsed as an int, so a non-numeric value throws
				// NumberFormatException before the bean changes.
				bean.setIdMaquinaria(Integer.parseInt(aValue.toString()));
			case 1:
				bean.setNombreMaquinaria(aValue.toString());
			case 2:
				bean.setActivo(aValue.toString());
			case 3:
				bean.setIdUsuarioCreacion(aValue.toString());
			case 4:
				bean.setFechaCreacion(String.valueOf(aValue.toString()));
			case 5:
				bean.setIdUsuarioMod(aValue.toString());
			case 6:
				bean.setFechaMod(String.valueOf(aValue.toString()));
			}
			fireTableCellUpdated(row, column);
		}
	};
	
	/**
	 * Backing list for the formula tab, holding only number and description for the machine last
	 * passed to LoadTableFormulas.
	 */
	ArrayList<beanFormulas> columns2 = new ArrayList<beanFormulas>();
	/**
	 * Two fixed, non-editable columns, read through indexes in the same way as the machine model.
	 */
	SortableTableModel dataModel2 = new SortableTableModel() {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return columns2.size();
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return  "Num formula";
			case 1:
				return "Descripcion";
			}
			return "";
		}

		public Class getColumnClass(int c) {
			switch (c) {
			case 0:
				return Integer.class;
			case 1:
				return String.class;
			}
			return Object.class;
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Object getValueAt(int row, int column) {
			rowIndex = row;
			if (indexes != null) {
				rowIndex = indexes[row];
			}
			beanFormulas bean = columns2.get(rowIndex);
			switch (column) {
			case 0:
				return bean.getNumFormula();
			case 1:
				return bean.getNombreFormula();
			}
			return new Object();
		}

		public void setValueAt(Object aValue, int row, int column) {
			beanFormulas bean = columns2.get(row);
			switch (column) {
			case 0:
				bean.setNumFormula(Integer.parseInt(aValue.toString()));
			case 1:
				bean.setNombreFormula(aValue.toString());
			}
			fireTableCellUpdated(row, column);
		}
	};

	private ApplicationMessages Ap = new ApplicationMessages();
	GeneralTools Gt = new GeneralTools();
	private JButton jButton1 = new JButton();
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JTable jTable2= new JTable();

	/**
	 * Builds the layout first, then fills both tabs; the formula tab starts with the rows linked
	 * to machine id 0 because an empty id is passed. Any exception is only printed, so the frame
	 * can still open with empty tables.
	 */
	public evmeNiaAdministrador(Connection conn, String idUsuario) {
		super();
		try {
			this.conn = conn;
			this.idUsuario = idUsuario;
			jbInit();
			this.setResizable(false);
			Gt.centerFrame(this);
			LoadTable();
			LoadTableFormulas("");
			this.setIconImage(GeneralTools.iconoWifin);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads at most 3000 machines and reattaches the model; on SQLException the error is printed
	 * and, if the query itself failed, columns keeps its previous rows.
	 */
	public void LoadTable() {
		try {
			String sql = "";
			// The CASE turns the ACTIVO code into the text shown in the Estado column; order by 1
			// sorts on ID_MAQUINARIA, the first selected column, and where 1 = 1 does not filter
			// anything.
			sql = "select a.ID_MAQUINARIA,a.NOMBRE_MAQUINARIA,CASE a.ACTIVO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ACTIVO,"
					+ "a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD from pro_maquinarias a  where 1 = 1 order by 1 DESC limit 3000";

			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			// Cleared only after the query succeeds, so a failing query leaves the old rows in
			// place.
			columns.clear();
			while (rs.next()) {
				beanEvmeNia bean = new beanEvmeNia();
				bean.setIdMaquinaria(rs.getInt("ID_MAQUINARIA"));
				bean.setNombreMaquinaria(rs.getString("NOMBRE_MAQUINARIA"));
				bean.setActivo(rs.getString("ACTIVO"));
				bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
				bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
				bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
				bean.setFechaMod(rs.getString("FECHA_MOD"));
				columns.add(bean);
			}
			rs.close();
			stmt.close();
			jTable1.setModel(dataModel);
			// Widths add up to 65 + 270 + 90 + 4 × 100 = 825 pixels, wider than the 735-pixel tab
			// pane, so with auto-resize off the horizontal scroll bar appears.
			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(65);
			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(270);
			jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(90);
			jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
			jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
			jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
			jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
			jTable1.setRowHeight(20);
			jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
			renderer.setBackground(new Color(224, 223, 227));
			renderer.setFont(new Font("Verdana", Font.BOLD, 10));
			renderer.setBorder(jTable1.getBorder());
			JTableHeader tj = jTable1.getTableHeader();
			GeneralTools.setTableSorted(jTable1, tj, 0);
			// Drops any previous selection so an old row index is not applied to the new contents;
			// if a row was selected, the listener then sees an empty selection and leaves the
			// formula tab as it was.
			jTable1.clearSelection();
		} catch (SQLException e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Id is the machine code as text. An empty Id lists the formulas linked to machine 0; any
	 * other value is trimmed, parsed as a long and bound to the query.
	 */
	public void LoadTableFormulas(String Id) {
		try {
			String sql = "";
			// The join keeps only formulas that have a row in pro_formulas_maquinas, so a machine
			// with no linked formulas yields an empty tab.
			sql = "select a.ID_FORMULA,a.numero_formula,a.descripcion_formula from pro_formulas a ,pro_formulas_maquinas b where a.id_formula=b.id_formula ";
			if(!(Id.equals(""))){
				sql = sql +  "and b.id_maquina = ?";
			}else{
				sql = sql +  "and b.id_maquina = 0";
			}
			// For Id "12" the statement ends in "and b.id_maquina = ? and 1 = 1 order by 1 DESC
			// limit 3000" with 12 bound, sorted on ID_FORMULA, newest first.
			sql = sql +	" and 1 = 1 order by 1 DESC limit 3000";
			

			PreparedStatement stmt = conn.prepareStatement(sql);
			// Must match the branch above, since the placeholder exists only when Id is non-empty;
			// for Id "abc" parseLong throws, the exception is printed, and both columns2 and the
			// table stay unchanged.
			if(!(Id.equals(""))){
				stmt.setLong(1, Long.parseLong(Id.trim()));
			}
			ResultSet rs = stmt.executeQuery();
			columns2.clear();
			while (rs.next()) {
				beanFormulas bean = new beanFormulas();
				bean.setNumFormula(rs.getInt("numero_formula"));
				bean.setNombreFormula(rs.getString("descripcion_formula"));
				columns2.add(bean);
			}
			rs.close();
			stmt.close();
			jTable2.setModel(dataModel2);
			// jTable2 keeps JTable's default auto-resize, so these widths are scaled to fill the
			// view rather than applied exactly.
			jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(65);
			jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(270);
			jTable2.setRowHeight(20);
			jTable2.setFont(new Font("Tahoma", Font.PLAIN, 13));
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
			renderer.setBackground(new Color(224, 223, 227));
			renderer.setFont(new Font("Verdana", Font.BOLD, 10));
			renderer.setBorder(jTable2.getBorder());
			JTableHeader tj = jTable2.getTableHeader();
			GeneralTools.setTableSorted(jTable2, tj, 0);
			jTable2.clearSelection();
		} catch (SQLException | NumberFormatException e) {
			System.out.println(e);
		}
	}

	private void jbInit() throws Exception {
		// Links the two tabs: each settled change in the machine selection reloads the formula
		// list for the selected machine.
		ListSelectionModel rowSM1 = jTable1.getSelectionModel();
		rowSM1.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					System.out.println("No rows are selected.");
				} else { 
					
					TableModel model = jTable1.getModel();
					// Takes the lowest selected index; the table allows a selection of several
					// rows, but only the first drives the formula tab.
					int selectedRow = lsm.getMinSelectionIndex();
					// Reading through the model keeps the value consistent with what getValueAt
					// shows, including the indexes translation; the Integer code becomes text for
					// LoadTableFormulas.
					String idMaquinaria = model.getValueAt(selectedRow, 0).toString();
					
					LoadTableFormulas(idMaquinaria);	
				}
			}
		});
		// Everything below is placed with absolute bounds because the content pane has a null
		// layout; moving or resizing a control means editing its Rectangle.
		jTabbedPane1.setBounds(new Rectangle(20, 5, 735, 445));
		jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.getContentPane().setLayout(null);
		this.setSize(new Dimension(763, 569));
		this.setTitle("Administrador de Maquinarias");
		// With auto-resize off, the preferred widths set in LoadTable apply as given, and the
		// horizontal bar is shown when the columns are wider than the view.
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnBorrar.setText(Gt.underlineString("Borrar", 1));
		btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnBorrar.setMargin(new Insets(2, 2, 2, 2));
		btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
		btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnBorrar.setIcon(delete);
		btnBorrar.setBounds(new Rectangle(685, 460, 65, 70));
		// Alt+B triggers Borrar, matching the mnemonic letters set on the other buttons.
		btnBorrar.setMnemonic('B');
		btnBorrar.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnBorrar_actionPerformed(e);
			}
		});
		btnAgregar.setText(Gt.underlineString("Nuevo", 1));
		btnAgregar.setMnemonic('N');
		btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnAgregar.setMargin(new Insets(2, 2, 2, 2));
		btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
		btnAgregar.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnAgregar.setIcon(add);
		btnAgregar.setBounds(new Rectangle(5, 460, 60, 70));
		btnAgregar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAgregar_actionPerformed(e);
			}
		});
		btnEditar.setText(Gt.underlineString("Editar", 1));
		btnEditar.setMargin(new Insets(2, 2, 2, 2));
		btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
		btnEditar.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnEditar.setIcon(actualizar);
		btnEditar.setBounds(new Rectangle(70, 460, 60, 70));
		btnEditar.setMnemonic('E');
		btnEditar.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnEditar_actionPerformed(e);
			}
		});
		btnVista.setText(Gt.underlineString("Vista<br>Previa", 1));
		btnVista.setMnemonic('V');
		btnVista.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnVista.setMargin(new Insets(2, 2, 2, 2));
		btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
		btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnVista.setIcon(imprimir);
		btnVista.setBounds(new Rectangle(205, 460, 65, 70));
		btnVista.setMnemonic('V');
		btnVista.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnVista_actionPerformed(e);
			}
		});
		btnAnular.setText(Gt.underlineString("Anular", 3));
		btnAnular.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnAnular.setMargin(new Insets(2, 2, 2, 2));
		btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
		btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnAnular.setIcon(anular);
		btnAnular.setBounds(new Rectangle(135, 460, 65, 70));
		btnAnular.setMnemonic('U');
		btnAnular.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnAnular_actionPerformed(e);
			}
		});
		jButton1.setText("<html><center><font><u>A</u>sociar<br>Formula</font></center></html>");
		jButton1.setBounds(new Rectangle(275, 460, 70, 70));
		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.setIcon(actualizar);
		jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		// Empty bordered label that fills the space between the button row and Borrar.
		jLabel1.setText("");
		jLabel1.setBounds(new Rectangle(350, 460, 330, 70));
		jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		// Each table goes into its own scroll pane, and each scroll pane becomes a tab, so
		// Maquinas is index 0 and Formulas Asociadas is index 1.
		jScrollPane1.getViewport().add(jTable1, null);
		jTabbedPane1.addTab("Maquinas", jScrollPane1);
		jScrollPane2.getViewport().add(jTable2, null);
		jTabbedPane1.addTab("Formulas Asociadas", jScrollPane2);
		this.getContentPane().add(jTabbedPane1, null);
		this.getContentPane().add(jButton1, null);
		this.getContentPane().add(btnAnular, null);
		this.getContentPane().add(btnVista, null);
		this.getContentPane().add(jLabel1, null);
		this.getContentPane().add(btnAgregar, null);
		this.getContentPane().add(btnEditar, null);
		this.getContentPane().add(btnBorrar, null);
	}

	/**
	 * Opens the machine dialog with an empty code, where Editar passes the selected row's code.
	 */
	private void btnAgregar_actionPerformed(ActionEvent e) {
		evmeNiaNuevo desn = new evmeNiaNuevo(this, conn,"",idUsuario);
		desn.setVisible(true);
	}

	private void btnEditar_actionPerformed(ActionEvent e) {

		// getSelectedRow returns -1 when nothing is selected, which leads to the error message
		// instead of a lookup.
		if (jTable1.getSelectedRow() < 0) {
			Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
			return;
		}
		int selected = jTable1.getSelectedRow();
		// The code comes from column 0 of the selected row as text; the machine table is not
		// reloaded here after the dialog is shown.
		evmeNiaNuevo dn = new evmeNiaNuevo(this, conn,jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(),idUsuario);
		dn.setVisible(true);

	}

	private void btnBorrar_actionPerformed(ActionEvent e) {
		if (jTable1.getSelectedRow() < 0) {
			Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
			return;
		}

		// Message type 4 is used as a confirmation; only a true answer lets the deletion go on.
		if (!Ap.GetMessage("Esta seguro de eliminar este registro?", 4,
				"Confirmación")) {
			return;
		}

		try {

			beanEvmeNia bean = new beanEvmeNia();
			// Only the code is set on the bean; parseInt works because column 0 holds the Integer
			// from ID_MAQUINARIA.
			bean.setIdMaquinaria(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
			// The machine's child rows are removed through deleteAllChilds before delete removes
			// the machine row itself, so this order must be kept.
			bean.deleteAllChilds(conn,jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
			bean.delete(conn);
			// Reloaded only after both calls succeed; any exception skips this and is shown to the
			// user, leaving the table as it was.
			LoadTable();

		} catch (Exception e1) {
			Ap.GetMessage(e1.toString(), 1, "");
		}

	}

	/**
	 * Same selection and confirmation checks as Borrar, but only anular is called on the bean with
	 * the selected code.
	 */
	private void btnAnular_actionPerformed(ActionEvent e) {
		if (jTable1.getSelectedRow() < 0) {
			Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
			return;
		}

		if (!Ap.GetMessage("Esta seguro de anular este registro?", 4,"Confirmación")) {
			return;
		}

		try {

			beanEvmeNia bean = new beanEvmeNia();
			bean.setIdMaquinaria(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
			bean.anular(conn);
			// Reloading refreshes the Estado text produced by the CASE in LoadTable.
			LoadTable();

		} catch (Exception e1) {
			Ap.GetMessage(e1.toString(), 1, "");
		}

	}

	private void btnVista_actionPerformed(ActionEvent e) {
		try {

			HashMap hm = new HashMap();

		} catch (Exception e1) {
			Ap.GetMessage(e1.toString(), 1, "");
		}
	}
	
	/**
	 * Opens the formula association dialog for the selected machine's code; the formula tab
	 * refreshes only when the machine selection changes, not when this dialog is used.
	 */
	private void jButton1_actionPerformed(ActionEvent e){
		
		if (jTable1.getSelectedRow() < 0) {
			Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
			return;
		}
		int selected = jTable1.getSelectedRow();
		evmeNiaFormulas dn = new evmeNiaFormulas(this, conn,jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(),idUsuario);
		dn.setVisible(true);
		
	}
}
