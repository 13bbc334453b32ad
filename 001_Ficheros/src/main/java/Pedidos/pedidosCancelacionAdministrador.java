/*
 * A Swing window that lists one branch's active orders in a date range that have no issued
 * document yet, and lets the user open one in the pedidosCancelacion dialog to produce its
 * document, or view it as a report. LoadTable queries the database, refills the shared columns
 * list and attaches the anonymous table model, which reads that list. The search button and Enter
 * in either filter field rerun LoadTable. Enter in the table and the "Generar Documento" button
 * both run jTable1_keyReleased, which checks the selected order, marks it open and passes its id
 * to the single pc dialog.
 */
package Pedidos;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class pedidosCancelacionAdministrador extends JFrame {
	

    private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
	private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	Connection conn = null;
	private String IdSucursal = "";
	private JLabel jLabel3 = new JLabel();
	private JTextField Codigo = new JTextField();
	private JButton jButton2 = new JButton();
	private JScrollPane jScrollPane1 = new JScrollPane();
	public JTable jTable1 = new JTable();
	private JButton btnPagar = new JButton();
    private JButton btnConsultar = new JButton();
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private String IdUsuario="";

	/**
	 * jbInit runs first to build the widgets. The connection and branch values are then assigned
	 * before LoadTable, because the query needs them. The default range runs from the date
	 * Gt.ObtenerFecha gives for offset -7 to the one it gives for offset 0, so the window shows
	 * rows as soon as it opens.
	 */
	public pedidosCancelacionAdministrador(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal,String granContribuyente) {
		try {
			this.jbInit();
			this.setResizable(false);
			this.IdSucursal = IdSucursal;
			this.granContribuyente = granContribuyente;
			this.IdUsuario = IdUsuario;
			this.NombreSucursal = NombreSucursal;
			this.conn = conn;
			calendarPanel.setText(Gt.ObtenerFecha(-7, conn));
			calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
			this.LoadTable();
			Gt.centerFrame(this);
			this.setIconImage(GeneralTools.iconoWifin);
			jTable1.grabFocus();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	String NombreSucursal = "";
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();
	ListSelectionModel lsm = null;
	private String granContribuyente = "";
	Icon Editar = new ImageIcon(this.getClass().getResource(
	"Imagenes/user_headset_edit.png"));
	Icon Anular = new ImageIcon(this.getClass().getResource(
	"Imagenes/user_headset_delete.png"));
	Icon NotaC = new ImageIcon(this.getClass().getResource(
	"Imagenes/form_blue.png"));
	Icon nuevo = new ImageIcon(this.getClass().getResource(
	"Imagenes/user_headset_add.png"));
	Icon imprimir = new ImageIcon(this.getClass().getResource(
    "Imagenes/printer.png"));
    /**
     * One dialog instance is built when the frame is created, using FrameMain.conn rather than the
     * constructor's connection, and it is reused for every order. Its visibility is what stops a
     * second order being opened while one is on screen.
     */
    private pedidosCancelacion pc = new pedidosCancelacion(this,FrameMain.conn,"");


	/**
	 * Holds the rows currently shown. Model row indexes map straight onto this list, so it must
	 * only be changed through LoadTable, which clears and refills it before the model is set
	 * again.
	 */
	ArrayList<beanDatos> columns = new ArrayList<beanDatos>();

	/**
	 * A read-only model over columns: every edit is refused and setValueAt ignores its input.
	 * Column 4 shows the seller id, and idOperacion is kept in the bean without a column of its
	 * own.
	 */
	TableModel dataModel = new AbstractTableModel() {

		String[] colNames = { "Fecha", "No.Pedido", "Nombre Cliente",  "Tipo Doc.",  "Vendedor", "Monto"};

		public int getColumnCount() {
			return colNames.length;
		}

		public int getRowCount() {
			return columns.size();
		}

		public Object getValueAt(int row, int col) {
			beanDatos bean = columns.get(row);
			if (col == 0) {
				return bean.getFechaOperacion();
			} else if (col == 1) {
				return bean.getNoDocumento();
			} else if (col == 2) {
				return bean.getNombreCliente();
			} else if (col == 3) {
				return bean.getTipoDocumento();
			} else if (col == 4) {
				return bean.getIdVendedor();
			}else if (col == 5) {
				return bean.getTotal();
			} else {
				return "";
			}
		}

		public String getColumnName(int column) {
			return colNames[column];
		}

		// The column type is taken from the class of the row 0 value, which lets the date and
		// Double cells get type-specific rendering. A null in that cell falls back to String.
		public Class getColumnClass(int c) {
			if (getValueAt(0, c) == null) {
				return String.class;
			}
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public void setValueAt(Object aValue, int row, int column) {
			return;
		}

	};

	private void jbInit() throws Exception {
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
       
		getContentPane().setLayout(xYLayout1);
        setTitle("Pedidos pendientes de Cancelacion");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        
		jPanel1.setLayout(xYLayout1);
  
		setSize(992, 495);
  
		jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
  
		jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
  
		jLabel3.setText("No. Doc.:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
  
		jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
  
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        
		jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jTable1_mouseClicked(e);
			}
		});
        
		jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				jTable1_keyReleased(e);
			}
		});
        
		calendarPanel.setTextFieldEditable(false);
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
  
		calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
			calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
			calendarPanel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
			calendarPanel2.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
  
		calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
			calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
			calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
			jPanel1.add(jLabel4, new XYConstraints(528, 8, 60, 15));
			jPanel1.add(nombreCliente, new XYConstraints(578, 3, 290, 20));
			jPanel1.add(jButton2, new XYConstraints(878, 3, 80, 20));
			jPanel1.add(Codigo, new XYConstraints(430, 5, 90, 20));
			jPanel1.add(jLabel3, new XYConstraints(375, 10, 75, 15));
			jPanel1.add(jLabel2, new XYConstraints(195, 10, 120, 15));
			jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
			jPanel1.add(calendarPanel, new XYConstraints(80, 5, 110, 20));
			jPanel1.add(calendarPanel2, new XYConstraints(255, 5, 110, 20));
			jScrollPane1.getViewport().add(jTable1, null);
			jTabbedPane1.addTab("Pedidos Pendientes", jScrollPane1);
			this.getContentPane().add(jTabbedPane1, new XYConstraints(5, 55, 970, 350));
			this.getContentPane().add(btnConsultar, new XYConstraints(480, 415, 495, 45));
			this.getContentPane().add(btnPagar, new XYConstraints(5, 415, 470, 45));
			this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 970, 45));
			ListSelectionModel rowSM = jTable1.getSelectionModel();
			Codigo.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					Codigo_keyReleased(e);
				}
			});
			xYLayout1.setHeight(495);
			xYLayout1.setWidth(992);
            jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
            rowSM.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Ignore extra messages.
					if (e.getValueIsAdjusting())
						return;
					lsm = (ListSelectionModel) e.getSource();
					if (lsm.isSelectionEmpty()) {
						System.out.println("No rows are selected.");
					} else {
						TableModel model = jTable1.getModel();
						int selectedRow = lsm.getMinSelectionIndex();
					}
				}
			});
			btnPagar.setText("  Generar Documento");
           btnPagar.setFont(new Font("Tahoma", Font.PLAIN, 13));
           btnPagar.setIcon(imprimir);
			btnPagar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnPagar_actionPerformed(e);
				}
			});
    
        btnConsultar.setText("  Consultar Pedido");
        btnConsultar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnConsultar.setIcon(Editar);
        btnConsultar.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
            btnConsultar_actionPerformed(e);
        }
    });
            nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
            nombreCliente.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
						Codigo_keyReleased(e);
				}
			});
            jLabel4.setText("Cliente:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText(Gt.underlineString("Buscar",1));
        jButton2.setMnemonic('B');
        // Binds Enter to an action name with no action registered. This cancels JTable's default
        // Enter move to the next row, so keyReleased acts on the row the user actually chose.
        jTable1.getInputMap(jTable1.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_ENTER, 0), "doNothing");
	}

	public void LoadTable() {
		
		try {
			// Branch id and both picker dates are placed in the text directly, and the pickers use
			// the yyyy/MM/dd format. The subquery gives the issued document's code (siglas plus
			// number), or '' when the order has none. When the name from LogIn.getBaseDatos
			// contains "jdr" after its first character, an extra condition is added: pedido type
			// 9, or a total equal to obtenerSaldoVenta for that operation.
			String sql = "SELECT a.TOTAL_CON_IVA,a.NUM_DOCUMENTO,a.ID_OPERACION," +
					"a.FECHA_OPERACION, a.NOMBRE_CLIENTE, IFNULL((SELECT CONCAT(c.SIGLAS,b.NUM_DOCUMENTO) " +
					"FROM far_operaciones b, far_tipo_operaciones c WHERE a.ID_OPERACION_FACTURA = b.ID_OPERACION AND b.ID_TIPO_OPERACION = c.ID_TIPO_OPERACION ),'')" +
					" AS DOCUMENTO_EMITIDO, CASE ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ESTADOFAC,(select top.siglas from far_tipo_operaciones top where top.id_tipo_operacion = a.id_tipo_pedido) as tipo_documento,a.id_vendedor " +
					"FROM far_operaciones a " +
					"WHERE a.ID_TIPO_OPERACION = 100 " +
					"AND a.ESTADO = 'A' AND a.ID_SUCURSAL = " + IdSucursal +
					" AND a.FECHA_OPERACION >= '" + calendarPanel.getText() +
					"' AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() +"' " +
					(LogIn.getBaseDatos().indexOf("jdr")>0?
					"and (a.id_tipo_pedido = 9" +
					" or a.total_con_iva - `obtenerSaldoVenta`(a.id_operacion) = 0) ":""
					);

			// Search filters typed by the user are bound as parameters
			ArrayList<String> filtros = new ArrayList<String>();
			// The text is upper-cased and wrapped in %, so typing "12" binds "%12%" and matches
			// any document number containing 12. Placeholder indexes follow the order these two
			// ifs append to filtros, number first and then client.
			if (Codigo.getText().length() > 0) {
				sql += "and a.NUM_DOCUMENTO LIKE ? ";
				filtros.add("%" + Codigo.getText().toUpperCase() + "%");
			}
			if (nombreCliente.getText().length() > 0) {
				sql += "and a.nombre_cliente LIKE ? ";
				filtros.add("%" + nombreCliente.getText().toUpperCase() + "%");
			}
			sql += " order by a.id_operacion desc";
			
			PreparedStatement stmt = conn.prepareStatement(sql);
			try {
			for (int i = 0; i < filtros.size(); i++) {
				stmt.setString(i + 1, filtros.get(i));
			}
			ResultSet rs = stmt.executeQuery();
			System.out.println(sql);
			
			// The list is cleared only after executeQuery succeeds. If the query fails, the
			// previous rows stay in place and the table is left unchanged.
			columns.clear();

			while (rs.next()) {
			   beanDatos bean = new beanDatos();
			   // Orders that already have an issued document are dropped here in Java, not in SQL.
			   // The list therefore holds only orders still pending. The IFNULL in the query
			   // guarantees a non-null string for this check.
			   if (rs.getString("documento_emitido").equals("")) {
				bean.setFechaOperacion(rs.getDate("fecha_operacion"));
				bean.setNoDocumento(rs.getString("num_documento"));
				bean.setNombreCliente(rs.getString("NOMBRE_cliente"));
				// getDouble returns 0.0 for a NULL total, and that value is boxed into the bean's
				// Double.
				bean.setTotal(rs.getDouble("total_con_iva"));
				bean.setIdOperacion(rs.getString("id_operacion"));
				bean.setTipoDocumento(rs.getString("tipo_documento"));
				   bean.setIdVendedor(rs.getString("id_vendedor"));
				
				columns.add(bean);
			   }
			}

			rs.close();
			} finally {
			stmt.close();
			}
			// The model and renderers are reapplied on every load: date formatting on column 0 and
			// currency on column 5. The client column is widened to 300 after
			// ajustarColumnasTablas so the automatic sizing does not override it.
			jTable1.setModel(dataModel);
			Gt.ajustarColumnasTablas(jTable1);
			jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(
					new DateFormatRenderer());
			jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(
					NumberRenderer.getCurrencyRenderer());
			jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(300);
			jTable1.setRowHeight(20);
			jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
			jTable1.clearSelection();
			
			// The first row is selected when there are results, so Enter or the buttons can act at
			// once without a click.
			if (columns.size() > 0) {
				jTable1.setRowSelectionInterval(0, 0);
			}
			jTable1.grabFocus();
		} catch (java.sql.SQLException e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Both dates must be present before searching. The pickers' text fields are not editable, so
	 * the text comes only from the picker. Codigo_keyReleased reloads without these checks.
	 */
	private void jButton2_actionPerformed(ActionEvent e) {
		if (calendarPanel.getText().length() == 0) {
			Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
			return;
		}

		if (calendarPanel2.getText().length() == 0) {
			Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");
			return;
		}

		this.LoadTable();
	}

	/**
	 * Shared by the document-number and client fields. Only Enter triggers a reload, so typing
	 * does not query the database on every key.
	 */
	private void Codigo_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == e.VK_ENTER) {
			this.LoadTable();
		}
	}

     
    /**
     * Returns the seller id of one operation, or "" when no row matches or the query throws.
     * Closing the Statement in finally also closes its ResultSet under JDBC rules.
     */
    public String obtenerVendedorPedido(String idOperacion){
            String sql = "SELECT id_vendedor FROM far_operaciones WHERE id_operacion = "+idOperacion;
            java.sql.Statement st = null;
            try{
                st = conn.createStatement();
                ResultSet rs = st.executeQuery(sql);
                System.out.println(sql);
                    if (rs.next()){
                        return rs.getString(1);
                    }else{
                        return "";
                    }
            }catch(SQLException sqle){
                sqle.printStackTrace();
                return "";
            }finally{
                if (st != null) { try { st.close(); } catch (SQLException ignored) { } }
            }    
       }

	/**
	 * Runs only for Enter and only while the dialog is hidden. The selected view row is converted
	 * to a model index before reading columns, so the right bean is found even if the view order
	 * changes.
	 */
	private void jTable1_keyReleased(KeyEvent e) {

		if (e.getKeyCode() == e.VK_ENTER) {
			if (!pc.isVisible()) {
				if (jTable1.getSelectedRow() < 0) {
					return;
				}
				
				beanDatos bean = columns
						.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
				// An order another session has marked open is refused here. This shows the guard
				// only works if every editor sets and clears that flag.
				if (Gt.esDocumentoAbierto(conn, bean.getIdOperacion())) {
					Ap.GetMessage(
							"El pedido se encuentra abierto, no se puede imprirmir hasta que el usuario haya guardado los cambios.",1,"");
					return;
				}
                
                // The box type is found by the position of FrameMain.IdSucursal in
                // FrameMain.idCambioSucursal, read from the matching entry of
                // idTipoCajaCambioSucursal. When it is "3", the order's seller is looked up in the
                // database and must have a document associated.
                if (FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("3")) {
                    if (!GeneralTools.loadValidarUsuarioDocumento(conn, obtenerVendedorPedido(bean.getIdOperacion()))) {
                        Ap.GetMessage("El usuario No tiene documento asociado.",1,"");
                        return;
                    }
                }
				

			
				// The order is flagged open before the dialog loads and appears, so other windows
				// see it as locked while it is being processed. The change and cash fields are
				// reset to "0.00" after LoadDatosGeneral so values left from the previous order do
				// not carry over.
				Gt.actualizarEstadoDocumentoAbierto(conn,
						bean.getIdOperacion(), true);
				pc.idPedido = bean.getIdOperacion();
				pc.LoadDatosGeneral();
				pc.vuelto.setText("0.00");
				pc.efectivo.setText("0.00");
				pc.setVisible(true);
				pc.jButton1.setEnabled(true);
				pc.jButton1.grabFocus();

			}

		}
	}

	/**
	 * Builds a synthetic Enter event so the button goes through exactly the same checks as
	 * pressing Enter in the table. The handler reads only the key code, so the KEY_PRESSED id and
	 * zero modifiers do not matter.
	 */
	private void btnPagar_actionPerformed(ActionEvent e) {
		jTable1_keyReleased(new java.awt.event.KeyEvent(jTable1,
				java.awt.event.KeyEvent.KEY_PRESSED,0,
				0, KeyEvent.VK_ENTER,KeyEvent.CHAR_UNDEFINED));

	}

    /**
     * Unlike the Enter path, this does no open-document check and only displays the order. The
     * report gets the operation id and a label of "OP-" plus the document number. For example,
     * document 1520 gives "OP-1520".
     */
    private void btnConsultar_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.getMensajeError("Debe de seleccionar un registro.");
            return;
        }
        beanDatos bean = columns
                            .get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
        try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("IdOperacion", bean.getIdOperacion());
                map.put("numEmision",
                        "OP-" +
                        jTable1.getValueAt(jTable1.getSelectedRow(), 1));
                ReportManager rp = new ReportManager();
                rp.ExecuteReport("ordenPedido", "Vista", map, conn, 0,
                                  new Vector());
            
            }catch(Exception ex){
                ex.printStackTrace();
            }
    }

	/**
	 * One pending order as read by LoadTable. The first six getters back the model's columns, and
	 * idOperacion identifies the order for the dialog, the open-document flag and the report.
	 */
	public class beanDatos {
		private Date fechaOperacion;
		private String noDocumento;
		private String nombreCliente;
		private Double total;
		private String idOperacion;
		private String tipoDocumento;
        private String idVendedor;

		public Date getFechaOperacion() {
			return fechaOperacion;
		}

		public void setFechaOperacion(Date fechaOperacion) {
			this.fechaOperacion = fechaOperacion;
		}

		public String getNoDocumento() {
			return noDocumento;
		}

		public void setNoDocumento(String noDocumento) {
			this.noDocumento = noDocumento;
		}

		public String getNombreCliente() {
			return nombreCliente;
		}

		public void setNombreCliente(String nombreCliente) {
			this.nombreCliente = nombreCliente;
		}

		public Double getTotal() {
			return total;
		}

		public void setTotal(Double total) {
			this.total = total;
		}

		public String getIdOperacion() {
			return idOperacion;
		}

		public void setIdOperacion(String idOperacion) {
			this.idOperacion = idOperacion;
		}

		public String getTipoDocumento() {
			return tipoDocumento;
		}

		public void setTipoDocumento(String tipoDocumento) {
			this.tipoDocumento = tipoDocumento;
		}

		public String getIdVendedor() {
			return idVendedor;
		}

		public void setIdVendedor(String idVendedor) {
			this.idVendedor = idVendedor;
		}
			
	}
	
	/**
	 * Registered in jbInit as the table's click handler. Clicks therefore only change the
	 * selection; opening an order still needs Enter or the button.
	 */
	private void jTable1_mouseClicked(MouseEvent e) {
	}
	
}
