/*
 * Swing window that lists the rows of pro_destinos_produccion in a read-only, sortable grid and
 * offers buttons to create, edit, delete and void a row. The constructor builds the layout through
 * jbInit and then fills the grid with LoadTable. The anonymous SortableTableModel reads straight
 * from the columns list and maps each displayed row through its sort indexes when they are set.
 * Create and edit open eltaNoNuevo with this frame, the shared connection and the user id. Delete
 * and void build a beanEltaNo holding only the selected code, call its database methods, then
 * rerun LoadTable so the list and the grid match the database again.
 */
package EltaNo;

import Beans.beanEltaNo;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class eltaNoAdministrador extends JFrame {

	private JScrollPane jScrollPane1 = new JScrollPane();

	private JButton btnBorrar = new JButton();

	private JButton btnAgregar = new JButton();

	private JButton btnEditar = new JButton();

	private JLabel jLabel1 = new JLabel();

	private JTable jTable1 = new JTable();

	/**
	 * Connection supplied by the caller. LoadTable and the delete and void handlers use it, and it
	 * is passed on to eltaNoNuevo; nothing in this class closes it.
	 */
	private Connection conn = null;

	/**
	 * User id handed to eltaNoNuevo on create and edit; no other code here reads it.
	 */
	private String idUsuario = "";

	private  int SelectedRow = 0;

	DefaultTableModel dtm = new DefaultTableModel();

	Font Tahoma = new Font("Tahoma",Font.PLAIN,11);

	private String idDescuento = "";

	public boolean SelectedItem = false;

	/**
	 * getValueAt overwrites this on every cell read, so it holds the list index of the last cell
	 * fetched, not of the selected row.
	 */
	private int rowIndex;

	private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));

	private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));

	private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));

	private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));

	private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));

	private JButton btnVista = new JButton();

	private JButton btnAnular = new JButton();


	/**
	 * One bean per table row, despite the name. LoadTable refills it, and the model reads rows
	 * from it by index.
	 */
	ArrayList<beanEltaNo> columns =new ArrayList<beanEltaNo>();


	//modelo de datos de la tabla
	SortableTableModel dataModel = new SortableTableModel() {
		// Fixed at seven to match the seven columns selected in LoadTable and the seven cases in
		// getColumnName, getColumnClass and getValueAt.
		@Override
		public int getColumnCount() {
			return 7;
		} 			
		@Override
		public int getRowCount() { 
			// The row count follows the list size, so the grid shows exactly the beans loaded, at
			// most 3000 because of the query limit.
			return columns.size();
		} 			

		@Override
		public String getColumnName(int column) {
			switch( column ) { 
			case 0: return "Codigo"; 
			case 1: return "Nombre"; 
			case 2: return "Estado"; 
			case 3: return "Usuario Crea."; 
			case 4: return "Fecha Crea."; 
			case 5: return "Usuario Mod."; 
			case 6: return "Fecha Mod."; 
			default: return ""; 
			} 
		} 			

		@Override
		public Class getColumnClass( int c ) {
			switch( c ){ 
			case 0: return Integer.class; 
			case 1: return String.class; 
			case 2: return String.class; 
			case 3: return String.class; 
			case 4: return String.class; 
			case 5: return String.class; 
			case 6: return String.class; 
			}
			return Object.class; 
		} 			

		@Override
		public boolean isCellEditable(int row, int col) { 
			// No cell is editable in the grid, so rows change only through the buttons and the
			// eltaNoNuevo dialog.
			return false; 
		} 			

		@Override
		public Object getValueAt( int row, int column ) { 
			// indexes, inherited from SortableTableModel, maps a displayed row to its position in
			// columns after sorting; when it is null the displayed row is used as is. For example,
			// with indexes {2,0,1}, displayed row 0 reads columns.get(2).
			rowIndex = row;
			if (indexes != null) rowIndex = indexes[row]; //ordenamiento en columnas
			beanEltaNo bean = columns.get(rowIndex);
			switch( column ) { 
			case 0: return bean.getIdDestinoProducion(); 
			case 1: return bean.getNombreDestinoProduccion(); 
			case 2: return bean.getActivo(); 
			case 3: return bean.getIdUsuarioCreacion(); 
			case 4: return bean.getFechaCreacion(); 
			case 5: return bean.getIdUsuarioMod(); 
			case 6: return bean.getFechaMod(); 
			default: return new Object(); 
			} 
		} 			

		@Override
		public void setValueAt( Object aValue, int row, int column ) { 
			beanEltaNo bean = columns.get(row);
			switch( column ) { 
			case 0: bean.setIdDestinoProducion(Integer.parseInt(aValue.toString()));
			case 1: bean.setNombreDestinoProduccion(aValue.toString());
			case 2: bean.setActivo(aValue.toString());
			case 3: bean.setIdUsuarioCreacion(aValue.toString());
			case 4: bean.setFechaCreacion(String.valueOf(aValue.toString()));
			case 5: bean.setIdUsuarioMod(aValue.toString());
			case 6: bean.setFechaMod(String.valueOf(aValue.toString()));
			} 
			fireTableCellUpdated( row, column ); 
		} 

	};

	private ApplicationMessages Ap = new ApplicationMessages();

	GeneralTools Gt = new GeneralTools();

	public eltaNoAdministrador(Connection conn,String idUsuario){
		// Order matters: conn and idUsuario are stored before LoadTable queries, and jbInit sets
		// size and layout before the frame is locked and passed to Gt.centerFrame. Any exception
		// is only printed, and the caller still gets the frame.
		try {
			this.conn = conn;
			this.idUsuario = idUsuario;
			jbInit();
			setResizable(false);
			Gt.centerFrame(this);
			LoadTable();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads all rows, ordered by the first selected column (the code) descending. The list is
	 * cleared only after the query has run, so if it fails the previous rows stay and the error is
	 * printed and shown to the user.
	 */
	public void LoadTable(){
		try {
			// where 1 = 1 is always true and adds no filter. order by 1 sorts on the first
			// selected column, ID_DESTINO_PRODUCCION, so the highest codes come first, and the
			// limit caps the list at 3000 rows.
			String sql = "select a.ID_DESTINO_PRODUCCION,a.NOMBRE_DESTINO_PRODUCCION,a.ACTIVO," +
			"a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD" +
			" from pro_destinos_produccion a " +
			" where 1 = 1" +
			" order by 1 DESC limit 3000";

			Statement stmt = conn.createStatement();
			// The inner try/finally closes the statement even when the query or a getter throws;
			// per JDBC, that also closes its result set.
			try {
			ResultSet rs = stmt.executeQuery(sql);
			columns.clear();
			while (rs.next()){
				beanEltaNo bean = new beanEltaNo();
				// Values are read by column label, so these names must match the select list
				// exactly.
				bean.setIdDestinoProducion(rs.getInt("ID_DESTINO_PRODUCCION"));
				bean.setNombreDestinoProduccion(rs.getString("NOMBRE_DESTINO_PRODUCCION"));
				bean.setActivo(rs.getString("ACTIVO"));
				bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
				bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
				bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
				bean.setFechaMod(rs.getString("FECHA_MOD"));

				columns.add(bean);
			}
			rs.close();
			} finally {
				stmt.close();
			}

			// Setting the model again on each reload makes JTable rebuild its columns from the
			// model, which resets their widths, so the preferred widths below are applied again
			// every time.
			jTable1.setModel(dataModel); 		
			// getColumn looks columns up by header value, so these lookups rely on the names
			// returned by getColumnName being distinct.
			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(65);
			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(270);
			jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(90);
			jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
			jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
			jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
			jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
			jTable1.setRowHeight(20);
			jTable1.setFont( new Font("Tahoma",Font.PLAIN,13));
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(JLabel.CENTER);
			renderer.setBackground(new Color(224,223,227));
			renderer.setFont(new Font("Verdana", Font.BOLD, 10));
			renderer.setBorder(jTable1.getBorder());
			final JTableHeader tj = jTable1.getTableHeader(); 
			GeneralTools.setTableSorted(jTable1,tj,0);
			// The list was just rebuilt, so an old selection index could now point at a different
			// bean; clearing it avoids that.
			jTable1.clearSelection();

		} catch (SQLException e) {
			System.out.println(e);
			Ap.GetMessage(e.toString(),1,"");
		}
	}

	private void jbInit() throws Exception {
		// With a null layout, every component is placed by the absolute setBounds rectangles
		// below. The 745-wide scroll pane sits at x=5, and the button row starts at y=460 with
		// height 70.
		this.getContentPane().setLayout(null);
		this.setSize(new Dimension(763, 569));
		this.setTitle("Administrador de Destinos de Producci\u00f3n");
		// AUTO_RESIZE_OFF makes the table keep the preferred widths set in LoadTable instead of
		// squeezing the columns into the viewport.
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jScrollPane1.setBounds(new Rectangle(5, 5, 745, 450));
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		btnBorrar.setText(Gt.underlineString("Borrar",1));
		btnBorrar.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnBorrar.setMargin(new Insets(2, 2, 2, 2));
		btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
		btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnBorrar.setIcon(delete);
		btnBorrar.setBounds(new Rectangle(685, 460, 65, 70));
		// setMnemonic binds Alt+B to this button, apart from whatever text underlineString
		// returns.
		btnBorrar.setMnemonic('B');
		btnBorrar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBorrar_actionPerformed(e);
			}
		});
		btnAgregar.setText(Gt.underlineString("Nuevo",1));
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
		btnEditar.setText(Gt.underlineString("Editar",1));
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
		btnVista.setText(Gt.underlineString("Vista<br>Previa",1));
		btnVista.setMnemonic('V');
		btnVista.setFont(new Font("Tahoma", Font.PLAIN, 13));
		btnVista.setMargin(new Insets(2, 2, 2, 2));
		btnVista.setHorizontalTextPosition(SwingConstants.CENTER);
		btnVista.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnVista.setIcon(imprimir);
		btnVista.setBounds(new Rectangle(205, 460, 65, 70));
		btnVista.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnVista_actionPerformed(e);
			}
		});
		btnAnular.setText(Gt.underlineString("Anular",3));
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
		jLabel1.setText("");
		jLabel1.setBounds(new Rectangle(275, 460, 405, 70));
		jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
		// The table goes into the scroll pane's viewport, which lets JScrollPane show the table
		// header above the scrolling rows.
		this.jScrollPane1.getViewport().add(jTable1, null);
		this.getContentPane().add(btnAnular, null);
		this.getContentPane().add(btnVista, null);
		this.getContentPane().add(jLabel1, null);
		this.getContentPane().add(jScrollPane1, null);
		this.getContentPane().add(btnAgregar, null);
		this.getContentPane().add(btnEditar, null);
		this.getContentPane().add(btnBorrar, null);
	}

	private void btnAgregar_actionPerformed(ActionEvent e) {
		// Passes an empty string where the edit handler passes the selected row's code.
		eltaNoNuevo desn = new eltaNoNuevo(this, conn,"",idUsuario);
		desn.setVisible(true);
	}

	private void btnEditar_actionPerformed(ActionEvent e) {
		// getSelectedRow returns -1 when nothing is selected, so the handler stops with a message
		// before reading any row data.
		if (jTable1.getSelectedRow() < 0){
			Ap.GetMessage("Debe seleccionar un registro",1,"Error");
			return;
		}
		int index = jTable1.getSelectedRow(); 
		// Reading column 0 through the table goes through the model's getValueAt, so the sort
		// mapping applies and the code belongs to the row the user sees.
		eltaNoNuevo dn = new eltaNoNuevo(this, conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),idUsuario);
		dn.setVisible(true);
	}

	private void btnBorrar_actionPerformed(ActionEvent e) {
		if (jTable1.getSelectedRow() < 0){
			Ap.GetMessage("Debe seleccionar un registro",1,"Error");
			return;
		}
		// Goes on only when the confirmation call returns true.
		if (Ap.GetMessage("Esta seguro de eliminar este registro?",4,"Confirmación") == false)return;
		try{	

			//Borrar el registro y sus dependientes
			beanEltaNo bean = new beanEltaNo();
			// The bean carries only the code. deleteAllChilds runs before delete, so dependent
			// records go first and the row itself last. If either call throws, the catch reports
			// it and LoadTable is skipped, so the grid keeps its old rows.
			bean.setIdDestinoProducion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
			bean.deleteAllChilds(conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString());
			bean.delete(conn);

			LoadTable();

		}catch(Exception e1){
			Ap.GetMessage(e1.toString(),1,"");
		}


	}

	private void btnAnular_actionPerformed(ActionEvent e) {
		if (jTable1.getSelectedRow() < 0){
			Ap.GetMessage("Debe seleccionar un registro",1,"Error");
			return;
		}
		if (Ap.GetMessage("Esta seguro de anular este registro?",4,"Confirmación") == false)return;
		try{	

			//Anular el registro
			beanEltaNo bean = new beanEltaNo();
			// Same pattern as delete, but only anular is called; the reload after it picks up
			// whatever anular changed.
			bean.setIdDestinoProducion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
			bean.anular(conn);



			LoadTable();

		}catch(Exception e1){
			Ap.GetMessage(e1.toString(),1,"");
		}


	}

	private void btnVista_actionPerformed(ActionEvent e) {
		try{	


			Map<String, Object> parameterMap = new HashMap<String, Object>();



		}catch(Exception e1){
			Ap.GetMessage(e1.toString(),1,"");
		}	
	}
}
