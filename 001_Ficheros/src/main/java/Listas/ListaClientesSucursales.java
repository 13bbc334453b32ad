/*
 * Lists the active branches of one client and hands the chosen branch back to the caller. The
 * caller's text fields for branch id, name, address and client id replace the dialog's own before
 * the first load. As a result, the query reads the client id from them, and every selection change
 * writes the selected row straight into them. LoadTable fills a flat vector that an anonymous
 * model reads three cells per row, then selects the first row. Typing filters the list, arrows
 * move the selection, and Enter, a click or Escape closes the dialog.
 */
package Listas;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.DeferredDocumentChangedListener;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaClientesSucursales extends JDialog {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable();
	private Connection conn = null;
	public Object EncabezadosColumnas[] = { "Codigo", "Nombre" };
	public Object data[][];
	DefaultTableModel dtm = new DefaultTableModel();
	Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
	public boolean SelectedItem = false;
	ApplicationMessages Ap = new ApplicationMessages();
	DbErrors De = new DbErrors();
	GeneralTools Gt = new GeneralTools();
	/**
	 * The constructor swaps idCliente, idClienteSucursal, NombreClienteSucursal and Direccion for
	 * the caller's fields. The other public fields keep the instances created here.
	 */
	public JTextField idCliente = new JTextField();
	public JTextField idClienteSucursal = new JTextField();
	public JTextField NombreClienteSucursal = new JTextField();
	private JFrame Ventana = new JFrame();
	public JTextField Direccion = new JTextField();
	
	
	public JTextField Municipio = new JTextField();
	public JTextField Registro = new JTextField();
	public JTextField Nit = new JTextField();
	public JTextField Dui = new JTextField(); 
	public JTextField Giro = new JTextField();
	public JTextField Departamento  = new JTextField();
	public JTextField granContribuyente  = new JTextField();
	public String idSucursal = "";
	
	private SeguridadClase s = new SeguridadClase();
	/**
	 * Time of the last key event seen by the Escape dispatcher. Because it starts at construction
	 * time, an Escape within the first second after opening is ignored.
	 */
	private long valor = System.currentTimeMillis();
	private JTextField idVendedor = null;
	private JTextField limiteCredito = null;
	private JTextField diasCredito = null;
	private JTextField precio1 = null;
	private JTextField precio2 = null;
	private JTextField precio3 = null;
	private JTextField precio4 = null;
	private JTextField precio5 = null;
	private JLabel jLabel4 = new JLabel();
	private JTextField Nombre = new JTextField();
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JTextField nombreListaCliente = new JTextField();
	private JTextField nombreTipoCliente = new JTextField();
	private JTextField idTipoDocumento = new JTextField();

	/**
	 * The caller's fields must be assigned before LoadTable runs. The query binds idCliente's
	 * text, and the first-row selection writes into the branch fields.
	 */
	public ListaClientesSucursales(Frame parent, String title, boolean modal, Connection conn, JTextField idClienteSucursal,JTextField NombreClienteSucursal,JTextField Direccion, JTextField idCliente) {
		super(parent, title, modal);
		try {
			this.conn = conn;
			this.limiteCredito = limiteCredito;
			this.idVendedor = idVendedor;
			this.diasCredito = diasCredito;
			this.idSucursal = idSucursal;
			
			this.precio1 = precio1;
			this.precio2 = precio2;
			this.precio3 = precio3;
			this.precio4 = precio4;
			this.precio5 = precio5;
			jbInit();
			setResizable(false);
			this.granContribuyente = granContribuyente;
			this.idClienteSucursal = idClienteSucursal;
			this.NombreClienteSucursal = NombreClienteSucursal;
			this.Direccion = Direccion;
			this.idCliente = idCliente;
			LoadTable();
			Gt.centerFrame(this);
			setIconImage(GeneralTools.iconoWifin);
			jLabel4.setIcon(FrameMain.layer);
			DeferredDocumentChangedListener listener = new DeferredDocumentChangedListener(300);
			listener.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					LoadTable();

				}

			});
			Nombre.grabFocus();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row-major store of cell values, three per row, refilled by LoadTable. Nombrecolumns holds
	 * the three header names.
	 */
	Vector columns = new Vector();
	Vector Nombrecolumns = new Vector();
	/**
	 * Reads cells from columns by position. The row count is the vector size divided by 3, so a
	 * trailing partial row would not be shown.
	 */
	TableModel dataModel = new AbstractTableModel() {
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return columns.size() / 3;
		}

		public Object getValueAt(int row, int col) {
			// The index works out to 3*row+col, so row 2, column 1 reads element 7.
			return columns.elementAt((3 * (row + 1 - 1) + col));
		}

		public String getColumnName(int column) {
			return Nombrecolumns.elementAt(column).toString();
		}

		// The class is taken from row 0's value. Every stored cell is a String, because LoadTable
		// passes each value through Nvl.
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
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JButton jButton1 = new JButton();

	private void jbInit() throws Exception {
		getContentPane().setLayout(null);
		setSize(new Dimension(700, 700));
		setTitle("Lista de Clientes");
		jScrollPane1.setBounds(new Rectangle(10, 80, 675, 510));
		// The preferred widths set in LoadTable are used as given.
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jTable1_mouseClicked(e);
			}
		});
		jTable1.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jTable1_keyReleased(e);
			}
		});
		ListSelectionModel rowSM = jTable1.getSelectionModel();
		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		rowSM.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {

				// Skips the intermediate events while the selection is still changing, so the
				// caller's fields are written once per settled selection.
				if (e.getValueIsAdjusting()) {
					return;
				}

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					System.out.println("No rows are selected.");
				} else {
					TableModel model = jTable1.getModel();
					// The selected index is used as a model row directly. No sorter is set on the
					// table here, so view and model indices agree.
					int selectedRow = lsm.getMinSelectionIndex();
					Object data = model.getValueAt(selectedRow, 0);
					// Column 0 is the branch id, 1 the name and 2 the address, in the order
					// LoadTable stores them.
					idClienteSucursal.setText(data.toString());
					NombreClienteSucursal.setText(model.getValueAt(selectedRow, 1).toString());
					Direccion.setText(model.getValueAt(selectedRow, 2).toString());

				}
			}
		});
		jTabbedPane1.setBounds(new Rectangle(10, 5, 675, 70));
		jTabbedPane1.setFocusable(false);
		
		jLabel4.setText("jLabel4");
		jLabel4.setBounds(new Rectangle(10, 595, 675, 70));
		jLabel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
		jButton1.setText("Buscar");
		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jLabel1.setText("Nombre:");
		jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Nombre.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Nombre_keyReleased(e);
			}
		});
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		jScrollPane1.getViewport().add(jTable1, null);
		jPanel1.add(jButton1, new XYConstraints(588, 8, 75, 20));
		jPanel1.add(Nombre, new XYConstraints(58, 8, 525, 20));
		jPanel1.add(jLabel1, new XYConstraints(3, 13, 130, 15));
		jTabbedPane1.addTab("Filtros", jPanel1);
		getContentPane().add(jTabbedPane1, null);
		getContentPane().add(jLabel4, null);
		getContentPane().add(jScrollPane1, null);
		// Registered with the global focus manager, so it sees key events from every window. It
		// acts only when this dialog is focused and more than 1000 ms have passed since the
		// previous key event. For example, after a key event at t, an Escape at t+400 ms is
		// ignored, while one at t+1500 ms closes the dialog. It returns false so that every event
		// still reaches its normal target.
		final KeyEventDispatcher escDispatcher = new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				int key = e.getKeyCode();
				if (System.currentTimeMillis() - valor > 1000L) {
					if (key == KeyEvent.VK_ESCAPE && isFocused()) {
						this_windowClosing(null);
						dispose();
					}
				}
				// Updated on every event, including releases and other keys, so any key activity
				// restarts the one-second wait.
				valor = System.currentTimeMillis();
				return false;
			}
		};
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(escDispatcher);
		addWindowListener(new WindowAdapter() {
			// Closing only hides the dialog (a new one opens each time): released there too.
			public void windowClosing(WindowEvent e) {
				KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
			}
			public void windowClosed(WindowEvent e) {
				KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
			}
		});
	}

	/**
	 * Queries the client's active branches, adding a case-insensitive name filter only when Nombre
	 * has text. The second parameter is bound under the same test, so the two conditions must stay
	 * in step. Results are ordered by name and capped at 100 rows. For example, typing "cen" binds
	 * "%CEN%" against the uppercased branch name.
	 */
	private void LoadTable() {
		try {
			String sql = " SELECT DISTINCT a.ID_CLIENTE_SUCURSAL,a.NOMBRE_CLIENTE_SUCURSAL,a.DIRECCION_SUCURSAL  "
					+ "\n FROM far_clientes_sucursales a, far_clientes b  "
					+ "\n WHERE a.ID_CLIENTE = b.ID_CLIENTE " + "\n AND a.ACTIVO = 'A' AND b.ID_CLIENTE = ?";
			if (Nombre.getText().length() > 0) {
				sql += " and (Ucase(a.NOMBRE_CLIENTE_SUCURSAL) like ?) ";
			}

			sql += " order by a.NOMBRE_CLIENTE_SUCURSAL asc limit 0,100";
			System.out.println(sql);
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, idCliente.getText());
			if (Nombre.getText().length() > 0) {
				stmt.setString(2, "%" + Nombre.getText().toUpperCase() + "%");
			}
			ResultSet rs = stmt.executeQuery();
			// The vectors are cleared only after the query has run, so a query that fails leaves
			// the previous rows in place.
			columns.removeAllElements();
			Nombrecolumns.removeAllElements();
			Nombrecolumns.add("Código");
			Nombrecolumns.add("Nombre");
			Nombrecolumns.add("Dirección");
			while (rs.next()) {
				// Nvl turns null columns into empty strings, so the model never hands out null for
				// a stored cell.
				columns.add(Nvl(rs.getString("ID_CLIENTE_SUCURSAL")));
				columns.add(Nvl(rs.getString("NOMBRE_CLIENTE_SUCURSAL")));
				columns.add(Nvl(rs.getString("DIRECCION_SUCURSAL")));
			}
			rs.close();
			stmt.close();
			// Setting the model again makes the table rebuild its columns and rows from the
			// refilled vectors. The widths, row height and font are then applied to the new
			// columns.
			jTable1.setModel(dataModel);
			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(605);
			jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(350);
			jTable1.setRowHeight(20);
			jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
			// Selecting row 0 fires the selection listener, so the caller's fields receive the
			// first match after every load. When there are no rows, the fields keep their previous
			// values.
			jTable1.clearSelection();
			if (jTable1.getRowCount() > 0) {
				jTable1.setRowSelectionInterval(0, 0);
			}
		} catch (SQLException e) {
			System.out.println(e);
		}
	}
	
	private void this_windowClosing(WindowEvent e) {
		this.Ventana.setEnabled(true);
	}

	private void jButton1_actionPerformed(ActionEvent e) {
		LoadTable();
	}

	private String Nvl(String cadena) {
		if (cadena == null) {
			return "";
		} else {
			return cadena;
		}
	}
	

	/**
	 * Down and Up move the selection one row, stopping at the last and first rows. With 3 rows and
	 * row 2 selected, Down does nothing. With no rows, getSelectedRow is -1 and neither bound test
	 * passes. Enter closes the dialog, leaving the selected row in the caller's fields. Every
	 * other key, letters included, reruns LoadTable with the current text.
	 */
	private void Nombre_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode()==KeyEvent.VK_UP) {
			if(e.getKeyCode() == KeyEvent.VK_DOWN){
				if(jTable1.getSelectedRow()<jTable1.getRowCount() - 1){
					jTable1.setRowSelectionInterval(jTable1.getSelectedRow() + 1,
							jTable1.getSelectedRow() + 1);
				}
			}else{
				if(jTable1.getSelectedRow()>0){
				jTable1.setRowSelectionInterval(jTable1.getSelectedRow() - 1,
						jTable1.getSelectedRow() - 1);
				}
			}
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			dispose();
		} else {
			LoadTable();
		}
	}

	private void jTable1_keyReleased(KeyEvent e) {
		
	}

	/**
	 * Any click closes the dialog. The press before it has already selected the clicked row, so
	 * the caller's fields hold that row.
	 */
	private void jTable1_mouseClicked(MouseEvent e) {
		this.dispose();
	}
}
