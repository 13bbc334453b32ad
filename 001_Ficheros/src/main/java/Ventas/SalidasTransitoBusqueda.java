/*
 * Lists active operations with payment form id 8 in a date range, optionally filtered by document
 * number, client name and branch, and lets the user record, annul or print the payment of the
 * selected row. LoadTable runs the query and refills a flat vector, which an anonymous table model
 * reads as rows of eleven values. A selection listener copies the selected row's operation id and
 * paid flag into fields that the pay, annul and print handlers then use. The constructor sets the
 * connection before any reload, and dispose detaches the listener from the branch combo shared
 * with FrameMain.
 */
package Ventas;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SalidasTransitoBusqueda extends JFrame {

	/**
	 * Start of the date range; its text is bound in LoadTable as the inclusive lower limit on
	 * FECHA_OPERACION.
	 */
	private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
	/**
	 * End of the date range, bound as the inclusive upper limit.
	 */
	private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");	
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	Connection conn = null;
	private JPanel jPanel4 = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private String IdSucursal = "";
	private JLabel jLabel3 = new JLabel();

	private JTextField Codigo = new JTextField();
	private JButton jButton2 = new JButton();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable();
	private ApplicationMessages Ap = new ApplicationMessages();

	private String IdUsuario = "";
	/**
	 * Operation id of the row selected last, taken from column 10; the pay, annul and print
	 * actions all act on it.
	 */
	private String idOperacion = "";
	/**
	 * Paid flag of the selected row, taken from column 9 as PAGO_TRANSITO stores it; it stays
	 * empty until a row is selected.
	 */
	String pagadoTransito = ""; 
	private SeguridadClase s = new SeguridadClase();
	private Vector Opciones = new Vector();
	private GeneralTools Gt = new GeneralTools();
	ListSelectionModel lsm = null;

	private String granContribuyente = "";

	private JButton jButton7 = new JButton();
	private JLabel jLabel4 = new JLabel();
	private JTextField nombreCliente = new JTextField();
	private Icon notaCreditoMenu = new ImageIcon(this.getClass().getResource("/Farmacias/ImagenesMenu/document_exchange.png"));
	private JButton jButton8 = new JButton();
	private Icon pagado = new ImageIcon(this.getClass().getResource("Imagenes/check2.png"));
	private Icon noPagado = new ImageIcon(this.getClass().getResource("Imagenes/delete2.png"));
	Icon Print = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_IMPRIMIR));
	/**
	 * The constructor replaces this with the combo held in FrameMain, so its items line up by
	 * index with FrameMain.idCambioSucursal.
	 */
	private JComboBox nombreSucursal = new JComboBox();
	/**
	 * Kept so that dispose can remove exactly this listener from the shared combo.
	 */
	private java.awt.event.ActionListener sucursalListener;
	private JLabel jLabel5 = new JLabel();
	private JButton jButton1 = new JButton();
	
	public SalidasTransitoBusqueda(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal,Vector Opciones,String GranContribuyente) {
		try {
			// The shared combo must be in place before jbInit, so that the layout and the listener
			// attach to it and not to the combo created with the field.
			nombreSucursal = Farmacias.FrameMain.nombreCambioSucursal;			
			jbInit();
			setResizable(false);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.IdSucursal = IdSucursal;
			granContribuyente = GranContribuyente;
			this.IdUsuario = IdUsuario;
			this.conn = conn;
			this.Opciones = Opciones;
			// Both date fields are filled from Gt.ObtenerFecha, with offsets -4 and 4, before any
			// query runs.
			calendarPanel.setText(Gt.ObtenerFecha(-4, conn));
			calendarPanel2.setText(Gt.ObtenerFecha(4, conn));
			// Selects the entry whose position matches the current branch id in
			// FrameMain.idCambioSucursal. Because conn and the dates are already set above, a
			// reload fired by the combo's listener at this point can run.
			nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
			// Without option "128" the user is held to the preselected branch.
			if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)){
				nombreSucursal.setEnabled(false);
			}
			LoadTable();
			Gt.centerFrame(this);
			setIconImage(Gt.iconoWifin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Flat store of every cell value, eleven per row in column order; LoadTable clears it and
	 * refills it.
	 */
	Vector columns = new Vector();
	/**
	 * Header texts, one per column, rebuilt on every load.
	 */
	Vector Nombrecolumns = new Vector();
	javax.swing.table.TableModel dataModel = new javax.swing.table.AbstractTableModel() {
        public int getColumnCount() {
        	return 11;
        }
        public int getRowCount() {
        	// Integer division drops any partial row at the end.
        	return columns.size() / 11;
        }
        public Object getValueAt(int row, int col) {
        	// Row-major lookup: the index reduces to 11 * row + col, so row 2, column 3 reads
        	// element 25.
        	return columns.elementAt((11 * ((row + 1) -1)) + col);
        }
        public String getColumnName(int column) {
        	return (Nombrecolumns.elementAt(column).toString());
        }
        public Class getColumnClass(int c) {
        	// The class comes from the first row, so the Icon values in column 4 get the table's
        	// icon renderer and the other columns render as text.
        	return getValueAt(0, c).getClass();
        }
        public boolean isCellEditable(int row, int col) {
        	return false;
        }
        public void setValueAt(Object aValue, int row, int column) {
        	columns.add(aValue);
        }
    };
    private JButton jButton4 = new JButton();
	private String impresor = "";


	private void jbInit() throws Exception {
		Icon Editar = new ImageIcon(this.getClass().getResource("Imagenes/document_edit.png"));		
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		this.getContentPane().setLayout(xYLayout1);
		this.setTitle("Salidas en Contra Entrega");
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		this.setSize(771, 504);
		jLabel1.setText("Fecha Inicio:");
		jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel2.setText("Fecha Fin:");
		jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel4.setLayout(xYLayout3);
		jLabel3.setText("No. Doc.:");
		jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
		
		
		jButton2.setText("Buscar");
		jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// Auto-resize is off and jbInit disables the horizontal bar, so only the columns that fit
		// the viewport width can be seen.
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		

		//Ask to be notified of selection changes.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm =
                    (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                	
                	TableModel model = jTable1.getModel();
        			
                     // When several rows are selected, only the first one counts.
                     int selectedRow = lsm.getMinSelectionIndex();
                     
     				 // Columns 10 and 9 are the last two values LoadTable adds to each row: the
     				 // operation id and the raw PAGO_TRANSITO text.
     				 idOperacion = model.getValueAt(selectedRow,10).toString();
                     pagadoTransito = model.getValueAt(selectedRow,9).toString();
                }
            }
        });		
		jButton1.setText("<html><font><u>I</u>mprimir</font></html>");			
		jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel5.setText("Sucursal:");
		jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jLabel4.setText("Cliente:");
		nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
		nombreCliente.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				nombreCliente_keyReleased(e);
			}
		});
		jButton7.setIcon(Editar);
		jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton7.setMargin(new Insets(2, 2, 2, 2));
		jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton7.setText("Vista");
		// The later setText wins, so the button shows the underlined label instead of "Vista";
		// jButton8 below works the same way.
		jButton7.setText("<html><font><u>P</u>agada</font></html>");
		jButton7.setMnemonic('P');
		jButton7.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton7_actionPerformed(e);
			}
		});
        
		// The date fields cannot be typed in, so their text comes only from the picker or the
		// constructor; jButton2 still checks that neither is empty.
		calendarPanel.setTextFieldEditable(false);
		calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
		calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
		calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
		calendarPanel.setFont(new Font("Tahoma", Font.PLAIN, 13));
		calendarPanel2.setTextFieldEditable(false);
		calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
		calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
		calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
		calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
		jPanel1.add(jLabel5, new XYConstraints(3, 58, 75, 15));
		jPanel1.add(nombreSucursal, new XYConstraints(78, 53, 265, 20));
		jPanel1.add(nombreCliente, new XYConstraints(78, 28, 575, 20));
		jPanel1.add(jLabel4, new XYConstraints(3, 33, 75, 15));		
		jPanel1.add(jButton2, new XYConstraints(658, 3, 80, 20));
		jPanel1.add(Codigo, new XYConstraints(428, 3, 90, 20));
		jPanel1.add(jLabel3, new XYConstraints(373, 8, 75, 15));
		jPanel1.add(jLabel2, new XYConstraints(193, 8, 120, 15));
		jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
		jPanel1.add(calendarPanel, new XYConstraints(78, 3, 110, 20));
		jPanel1.add(calendarPanel2, new XYConstraints(253, 3, 110, 20));
		jScrollPane1.getViewport().add(jTable1, null);
		this.getContentPane().add(jScrollPane1, new XYConstraints(5, 95, 755, 295));
		this.getContentPane().add(jPanel4, new XYConstraints(5, 395, 755, 70));
		this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 755, 85));
		jPanel4.add(jButton1, new XYConstraints(148, 3, 65, 55));
		jPanel4.add(jButton8, new XYConstraints(78, 3, 65, 55));
		jPanel4.add(jButton7, new XYConstraints(8, 3, 65, 55));
		jPanel4.add(jButton4, new XYConstraints(355, 5, 135, 25));
		// Every key release in the document field reloads the table, unlike the client field,
		// which waits for Enter.
		Codigo.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Codigo_keyReleased(e);
			}
		});
		xYLayout1.setHeight(504);
		xYLayout1.setWidth(771);		
		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton4.setEnabled(false);
		jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
		
		
		jButton1.setIcon(Print);
		jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});	
		jButton4.setVisible(false);		
		jButton8.setIcon(Editar);
		jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
		jButton8.setMargin(new Insets(2, 2, 2, 2));
		jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton8.setText("Vista");
		jButton8.setText("<html><font><u>A</u>nular</font></html>");
		jButton8.setMnemonic('A');
		jButton8.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton8_actionPerformed(e);
			}
		});
		nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
		// The listener is stored in sucursalListener as it is registered, because dispose needs
		// it.
		nombreSucursal.addActionListener(sucursalListener = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nombreSucursal_actionPerformed(e);
			}
		});
		jButton2.setText(Gt.underlineString("Buscar", 1));
		jButton2.setMnemonic('B');
	}

	/**
	 * Builds the filtered query, binds the typed values and refills the rows and headers before
	 * handing the model to the table. An SQLException raised before the rows are read leaves the
	 * previous rows in place and is reported through Ap.
	 */
	public void LoadTable() {
		PreparedStatement stmt = null;
		try {
			// Values typed by the user are bound as parameters, in this order
			Vector params = new Vector();
			// The fixed conditions keep only active operations with payment form id 8 whose
			// operation type has MOSTRAR_REPORTES = 'V'. SUCURSAL_PAGO is the branch of the
			// cash-closing record linked to the payment, or empty when no record is linked.
			String sql = "SELECT IFNULL(a.FECHA_PAGO_TRANSITO,'') AS FECHA_PAGO,a.PAGO_TRANSITO,a.TOTAL_CON_IVA AS TOTAL,a.ID_OPERACION,a.FECHA_OPERACION,a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,IFNULL((SELECT y.NOMBRE_SUCURSAL FROM  far_cierres_caja_aperturas x, far_sucursales y WHERE x.ID_SUCURSAL = y.ID_SUCURSAL AND x.ID_CIERRE_CAJA = a.ID_CIERRE_CAJA_PAGO_TRANSITO),'') AS SUCURSAL_PAGO, CASE ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ESTADOFAC,b.SIGLAS  FROM far_operaciones a, far_tipo_operaciones b, far_clientes c WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_CLIENTE = c.ID_CLIENTE AND b.MOSTRAR_REPORTES = 'V' AND a.ID_FORMA_PAGO = 8 AND a.ESTADO = 'A' AND a.FECHA_OPERACION >= ? AND a.FECHA_OPERACION <= ? ";
			params.add(calendarPanel.getText());
			params.add(calendarPanel2.getText());
			// An empty field adds no condition. Otherwise the upper-cased text may match anywhere
			// in the number, so "12" finds "A-0123".
			if (Codigo.getText().length() > 0) {
				sql += "and a.NUM_DOCUMENTO LIKE ? ";
				params.add("%" + Codigo.getText().toUpperCase() + "%");
			}

			if (nombreCliente.getText().length() > 0) {

				sql += "and ucase(a.nombre_cliente) LIKE ? ";
				params.add("%" + nombreCliente.getText().toUpperCase() + "%");
			}
			// Index 0 adds no branch filter. A higher index takes the id at the same position in
			// FrameMain.idCambioSucursal and writes it into the SQL text instead of binding it.
			if (nombreSucursal.getSelectedIndex()>0) {

				sql += "AND a.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + " ";
			}
			// Rows are sorted by operation type ascending, then by document number descending
			// within each type.
			sql += " order by a.id_tipo_operacion,a.num_documento desc";
			System.out.println(sql);
			stmt = conn.prepareStatement(sql);
			// JDBC numbers parameters from 1, so element i goes to placeholder i + 1, in the order
			// the conditions were appended.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.elementAt(i).toString());
			}
			ResultSet rs = stmt.executeQuery();
			// The old rows are cleared only after the query has executed.
			columns.removeAllElements();
			Nombrecolumns.removeAllElements();
			Nombrecolumns.add("Fecha");
			Nombrecolumns.add("Doc.");
			Nombrecolumns.add("Nombre Cliente");
			Nombrecolumns.add("Total");
			Nombrecolumns.add("Pagado");
			Nombrecolumns.add("Fecha Pago");
			Nombrecolumns.add("Sucursal Pago");
			// The four blank headers cover the two filler columns, the paid flag and the id.
			Nombrecolumns.add("");
			Nombrecolumns.add("");
			Nombrecolumns.add("");
			Nombrecolumns.add("");
			while (rs.next()) {
				columns.add(rs.getString("fecha_operacion"));
				// The document column joins the type's SIGLAS and the number with a space.
				columns.add(rs.getString("siglas")+" "+rs.getString("num_documento"));
				columns.add(rs.getString("NOMBRE_cliente"));
				columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("TOTAL")));
				// Only the exact text "Si" shows the paid icon; any other value shows the unpaid
				// one.
				if (rs.getString("pago_transito").equals("Si")) {
					columns.add(pagado);
				} else {
					columns.add(noPagado);
				}
				columns.add(rs.getString("fecha_pago"));
				columns.add(rs.getString("sucursal_pago"));
				// The two empty strings keep every row at eleven values, so the id stays in column
				// 10.
				columns.add("");
				columns.add("");
				columns.add(rs.getString("PAGO_TRANSITO"));
				columns.add(rs.getString("id_operacion"));
			}
			rs.close();

			jTable1.setModel(dataModel);
			// Setting the same model again tells the table nothing, so the reload is announced: the
			// rows are counted anew and the old selection (with its id and paid flag) is cleared.
			((javax.swing.table.AbstractTableModel) dataModel).fireTableDataChanged();
			// The seven widths add up to 735 (75+75+250+75+50+75+135), about the 755-wide scroll
			// pane less its always-shown vertical bar. With horizontal scrolling off, the
			// blank-headed columns 7 to 10 therefore lie past the right edge.
			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
			jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(250);
			jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
			jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(50);
			jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
			jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(135);
			
			jTable1.setRowHeight(20);
			jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

			DefaultTableCellRenderer rendererR = new DefaultTableCellRenderer();
			rendererR.setAlignmentX((float) 4.0);
			// Column 3 holds the formatted total and is drawn by the shared currency renderer.
			jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
		} catch (SQLException e) {
			System.out.println(e);
			Ap.GetMessage(e.toString(), 1, "");
		} finally {
			try {
				// Closing in finally also runs after a failed query.
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				System.out.println(e);
			}
		}
		
	}

	/**
	 * Both dates must be filled before the reload; each check stops at the first empty one and
	 * shows a message.
	 */
	private void jButton2_actionPerformed(ActionEvent e) {
		if (calendarPanel.getText().length()==0 ){
			Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
			return;
		}		
		if (calendarPanel2.getText().length()==0){			
			Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");
			return;
		}
		LoadTable();
	}

	private void jButton7_actionPerformed(ActionEvent e) {
		// Option "92" guards both marking as paid and annulling. A selected row is required only
		// after this check passes.
		if (s.ValidarOpcion("92", FrameMain.idUsuario, conn, true, false)){
			if (jTable1.getSelectedRow() < 0) {
				Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
				return;
			}
			// The payment window gets this frame and the stored id, so it depends on the selection
			// listener having run for the current row.
			SalidasTransitoPago stp = new SalidasTransitoPago(this, conn, idOperacion);
			stp.setVisible(true);
		}
	}

	private void Codigo_keyReleased(KeyEvent e) {
		LoadTable();
	}

	private void jButton8_actionPerformed(ActionEvent e) {
		if (s.ValidarOpcion("92", FrameMain.idUsuario, conn, true, false)){
			if (jTable1.getSelectedRow() < 0) {
				Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
				return;
			}
			// The update and the reload run only when GetMessage returns true for the
			// confirmation.
			if (Ap.GetMessage("Esta seguro de anular este pago para el documento ?", 4, "")) {
				cancelarDocumentosTransito();
				// The reload runs even if the update failed, because cancelarDocumentosTransito
				// only prints its errors.
				LoadTable();
			}
		}
	}

	/**
	 * Resets the payment of the selected operation: the flag goes back to 'No', the payment form,
	 * branch and cash-closing ids go to 0, and the payment date becomes empty. After the reload,
	 * that row shows the unpaid icon.
	 */
	private void cancelarDocumentosTransito(){
		String idCierre = "0";
		String sql = "update far_operaciones set pago_transito = 'No', id_forma_pago_transito = 0, id_sucursal_pago_transito = 0, id_cierre_caja_pago_transito = 0, fecha_pago_transito = '' where id_operacion = " + idOperacion + "";
		// try-with-resources closes the statement whether or not the update succeeds.
		try (Statement stmt = conn.createStatement()) {
			stmt.executeUpdate(sql);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void nombreCliente_keyReleased(KeyEvent e) {
		// Only Enter triggers a reload, so typing a client name does not run a query on every key.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			 LoadTable();
		}
	
	}
	/**
	 * Any change of branch reloads the table with the new filter, including the change made in the
	 * constructor.
	 */
	private void nombreSucursal_actionPerformed(ActionEvent e) {
		LoadTable();
	}
	/**
	 * Without removing the listener, the shared combo would keep calling LoadTable on this
	 * disposed frame.
	 */
	public void dispose() {
		nombreSucursal.removeActionListener(sucursalListener);
		super.dispose();
	}
	private void PrintFormaImprimir() {

		try {
			// The report receives the selected operation id under the key "idOperacion".
			Map map = new HashMap();
			map.put("idOperacion", idOperacion);
			ReportManager rp = new ReportManager();
			rp.ExecuteReport("ReciboDocumentoEnTrancito", "Imprimir", map, conn,0,new Vector());
		} catch (Exception e) {
			// Report failures are only printed to the console; the user sees no message.
			System.out.println(e);
		}
	}
	private void jButton1_actionPerformed(ActionEvent e) {
		// Only the exact value "No" blocks printing. An empty flag, as before any row is selected,
		// lets printing go ahead with whatever id is stored.
		if(pagadoTransito.equals("No")){
			Ap.GetMessage("El documento no está pagado ",3,"Mensaje");
			return;
		}
		
		
		PrintFormaImprimir();
	}
}
