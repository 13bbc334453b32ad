/*
 * Shows a window listing one branch's active sales operations of certain types within a date
 * range, filtered as the user types a document number or a client name. The rows live in a flat
 * Vector of eight values per row, read by an anonymous table model. Selecting a row copies its
 * fields into instance state. The Despacho button or a double-click reads that state, rechecks in
 * the database that the operation is not annulled, asks for confirmation if it is already
 * delivered, and then opens despachosPantalla for that operation. jbInit must run before the dates
 * and connection are set, and LoadTable needs both.
 */
package EltaDex;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class despachosAdministrador extends JFrame {

	private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
	private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");

	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();		
	private JLabel jLabel2 = new JLabel();
	private JPanel jPanel4 = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();	
	private JLabel jLabel3 = new JLabel();
	private JTextField Codigo = new JTextField();	
	private JButton jButton2 = new JButton();	
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable();
    /**
     * The model reads row r, column c at index r*8+c of columns, and the row count is size/8.
     * LoadTable must therefore add exactly eight values per row, in column order.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {return 8;}        
        public int getRowCount() { return columns.size()/8;}        
        public Object getValueAt(int row, int col) {return columns.elementAt((row+1-1)*8+col);}        
        public String getColumnName(int column) {return Nombrecolumns.elementAt(column).toString();}        
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}        
        public boolean isCellEditable(int row, int col){return false;}              
        public void setValueAt(Object aValue, int row, int column) {columns.add(aValue);}
    };
	private JButton jButton5 = new JButton();

	/**
	 * These fields are filled by the selection listener in jbInit and read when a dispatch is
	 * opened or the annulled check runs.
	 */
	private String IdSucursal = "";
	private String IdUsuario = "";
	private String IdTipoOperacion = "";
	private String IdOperacion = "";
	private String FechaOperacion = "";
	String NombreProveedor = "";
	String NumDocumento = "";
	String Monto = "";
	String IdEstado = "";
	String NombreSucursal = "";
	String noFicha = "";
	String DiasCredito = "";
	private Component componente;
	private SeguridadClase s = new SeguridadClase();	
	private Vector Opciones = new Vector();
    ListSelectionModel lsm = null;
    private String granContribuyente = "";
    
    /**
     * The icon is loaded from the classpath relative to this class's package.
     */
    Icon garantia = new ImageIcon(this.getClass().getResource("Images/certificate.png"));
    
    public despachosAdministrador(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal,Vector Opciones,String granContribuyente) {
		try {			
			jbInit();
			setResizable(false);
			this.IdSucursal = IdSucursal;
			this.granContribuyente = granContribuyente;
			this.IdUsuario  = IdUsuario;				
			this.NombreSucursal = NombreSucursal;
			this.conn  = conn;
			this.Opciones = Opciones;
			// Keeps the first eight characters of Gt.ObtenerFecha's date and appends "01". Under
			// the yyyy/MM/dd picker format, this gives the first day of that month. The end date
			// is then computed by Gt from that start text.
			calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0, 8) + "01");
			calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
			// conn and both dates are already set here, and LoadTable's query depends on them.
			LoadTable();						
			Gt.centerFrame(this);
			this.setIconImage(GeneralTools.iconoWifin);
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}
	
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
	Connection conn = null;
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();
	
	private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButton2_actionPerformed(e);
          }
        });
		this.getContentPane().setLayout( xYLayout1 );
		this.setTitle( "Despachos" );
		jPanel1.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED));
		jPanel1.setLayout( xYLayout1 );
		this.setSize( 652, 463 );
		jLabel1.setText( "Fecha Inicio:");
		jLabel1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
		jLabel2.setText( "Fecha Fin:");
		jLabel2.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );		
		jPanel4.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED));
		jPanel4.setLayout( xYLayout3 );
		jLabel3.setText( "No. Doc.:");
		jLabel3.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );		
		jButton2.setText( "Buscar");
		jButton2.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
		jScrollPane1.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
		jTable1.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        jTable1.addMouseListener(new java.awt.event.MouseAdapter()
	    {
	      public void mouseClicked(MouseEvent e)
	      {
	        jTable1_mouseClicked(e);
	      }
	    });
        // Copies the first selected row's values into the fields used by jButton5_actionPerformed.
        // It takes column 5 as the operation id, column 6 as the operation type, column 0 as the
        // date, column 1 as the document, column 2 as delivered and column 4 as the name.
        // LoadTable always fills column 4 with "", so NombreProveedor ends up empty.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    IdOperacion = model.getValueAt(selectedRow,5).toString();                    
                    IdTipoOperacion = model.getValueAt(selectedRow,6).toString();
                    FechaOperacion = model.getValueAt(selectedRow,0).toString();
                    NumDocumento = model.getValueAt(selectedRow,1).toString();
                    NombreProveedor = model.getValueAt(selectedRow,4).toString();
                    IdEstado = model.getValueAt(selectedRow,2).toString();
                }
            }
        });
		// Typing in the client field reuses Codigo_keyReleased, so each key release reruns the
		// full query.
		nombreCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		nombreCliente.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Codigo_keyReleased(e);
			}
		});
		jLabel4.setText("Cliente:");
		jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		// The date texts cannot be typed, only picked, so LoadTable always receives the picker's
		// own format.
		calendarPanel.setTextFieldEditable(false);
		calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
		calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
		calendarPanel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		calendarPanel2.setTextFieldEditable(false);
		calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
		calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
		calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
		// XYLayout places each component at absolute x, y, width, height.
		jPanel1.add(jLabel4, new XYConstraints(3, 33, 75, 15));
		jPanel1.add(nombreCliente, new XYConstraints(78, 28, 440, 20));
		jPanel1.add(jButton2, new XYConstraints(535, 5, 80, 20));
		jPanel1.add(Codigo, new XYConstraints(430, 5, 90, 20));
		jPanel1.add(jLabel3, new XYConstraints(375, 10, 75, 15));
		jPanel1.add(jLabel2, new XYConstraints(195, 10, 120, 15));
		jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));		
		jPanel1.add(calendarPanel, new XYConstraints(80, 5, 110, 20));
		jPanel1.add(calendarPanel2, new XYConstraints(255, 5, 110, 20));
		jScrollPane1.getViewport().add( jTable1, null );
		this.getContentPane().add( jScrollPane1, new XYConstraints(5, 70, 635, 275) );
		this.getContentPane().add( jPanel4 , new XYConstraints( 5, 350, 635, 70) );		
		this.getContentPane().add( jPanel1, new XYConstraints(5, 5, 635, 60) );
		jPanel4.add( jButton5, new XYConstraints( 5, 5, 65, 55)) ;
		jButton5.setIcon( garantia );
		jButton5.setVerticalTextPosition( SwingConstants.BOTTOM );
		jButton5.setHorizontalTextPosition( SwingConstants.CENTER );
		Codigo.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Codigo_keyReleased(e);
			}
		});
		jButton5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton5_actionPerformed(e);
			}
		});
		jButton5.setMargin(new Insets(2, 2, 2, 2));
		jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		jButton5.setText("Vista");				
		xYLayout1.setHeight( 463 );
		xYLayout1.setWidth( 652 );
		jScrollPane1.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		Codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
		// Replaces the "Vista" text set above; the mnemonic makes Alt+D press the button.
		jButton5.setText(Gt.underlineString("Despacho",1));
		jButton5.setMnemonic('D');
		jButton2.setText(Gt.underlineString("Buscar",1));
		jButton2.setMnemonic('B');
	}
	
	/**
	 * Rebuilds the list. The branch id and both dates are concatenated into the SQL, while the
	 * document and client filters are bound as parameters. The two filter checks below must stay
	 * in the same order as the placeholder checks, because parametro numbers the placeholders in
	 * the order they were appended.
	 */
	public void LoadTable() {    
		PreparedStatement stmt = null;
		try {
			String sql = "SELECT a.TOTAL_CON_IVA AS TOTAL,a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,a.FECHA_OPERACION," +
							"b.NOMBRE_TIPO_OPERACION,a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,CASE ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ESTADOFAC," +
							"b.SIGLAS,a.ENTREGADO " +
			             "FROM far_operaciones a, far_tipo_operaciones b, far_clientes c " +
			             "WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION " +
			             "AND a.ID_CLIENTE = c.ID_CLIENTE " +
			             "AND a.ID_TIPO_OPERACION IN(2,3,102,101,103,8,104,201,9) " +
			             "AND a.ID_SUCURSAL = " + IdSucursal + " " +
						 "AND a.ESTADO = 'A' " +
						 "AND a.FECHA_OPERACION >= '" +  calendarPanel.getText() + "' "+
						 "AND a.FECHA_OPERACION <= '" +  calendarPanel2.getText() + "' ";
			// The filter applies only when the field is non-empty. For example, typing 12 binds
			// "%12%", which matches any document number containing 12.
			if (Codigo.getText().length() > 0) {
				sql+="and a.NUM_DOCUMENTO LIKE ? ";
			}
			if (nombreCliente.getText().length() > 0) {
				// The name is upper-cased in SQL and the input in Java, so this match ignores
				// case.
				sql+="and UCASE(a.NOMBRE_CLIENTE) LIKE ? ";
			}
			sql += " order by a.id_operacion desc";
			System.out.println(sql);
            stmt = conn.prepareStatement(sql);
            // Los filtros escritos por el usuario van como parametros
            int parametro = 1;
			if (Codigo.getText().length() > 0) {
				stmt.setString(parametro++, "%" + Codigo.getText().toUpperCase() + "%");
			}
			if (nombreCliente.getText().length() > 0) {
				stmt.setString(parametro++, "%" + nombreCliente.getText().toUpperCase() + "%");
			}
			ResultSet rs = stmt.executeQuery();
			// The old rows are cleared only after the query succeeds. If an SQLException occurs,
			// the previous list stays in the table.
			columns.removeAllElements();
			Nombrecolumns.removeAllElements();
			// There are eight header names to match getColumnCount. Columns 4, 6 and 7 have blank
			// headers.
			Nombrecolumns.add("Fecha");
			Nombrecolumns.add("Doc.");
			Nombrecolumns.add("Entregado");
			Nombrecolumns.add("Nombre Cliente");
			Nombrecolumns.add("");
			Nombrecolumns.add("Id tran");
			Nombrecolumns.add("");
			Nombrecolumns.add("");			
			// Each result row adds exactly eight cells: the date, the abbreviation with the
			// document number, ENTREGADO, the client, a blank cell, id_operacion, the operation
			// type, and the total formatted with "#.##".
			while (rs.next()) {
				columns.add(rs.getString("fecha_operacion"));
				columns.add(rs.getString("siglas")+" "+rs.getString("num_documento"));
				columns.add(rs.getString("ENTREGADO"));
				columns.add(rs.getString("NOMBRE_cliente"));
				columns.add("");
				columns.add(rs.getString("id_operacion"));	
				columns.add(rs.getString("ID_TIPO_OPERACION"));
				columns.add(GeneralTools.FormatValue("#.##",rs.getDouble("TOTAL")));				
			}
            rs.close();
            stmt.close();
	        jTable1.setModel(dataModel);
	        // Widths are set only for the four named columns, which are looked up by their header
	        // text.
	        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
	        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(125);
	        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
	        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(340);    
	        jTable1.setRowHeight(20);
	       	jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
	        // This renderer is used for the header only: centred bold text on grey.
	        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
	        renderer.setHorizontalAlignment(SwingConstants.CENTER);
	        renderer.setBackground(new Color(224,223,227));
	        renderer.setFont(new Font("Tahoma",Font.BOLD,13));
	        renderer.setBorder(jTable1.getBorder());
	        JTableHeader tj = jTable1.getTableHeader();	
	        tj.setDefaultRenderer(renderer);        
            //Selecciona nada la primera vez
	        jTable1.clearSelection();
      	}
      	catch (SQLException e) {
        System.out.println(e);
      	} 
      	finally {
      		// The statement is closed here even if it was already closed above, so it is also
      		// released when the query fails.
      		cerrar(stmt);
      	}
	}
	
    /**
     * Both date texts must be non-empty before the list is reloaded.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
    	if (calendarPanel.getText().length() == 0) {
    		Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
    		return;
    	}

    	if (calendarPanel2.getText().length() == 0) {
    		Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
    		return;
    	}
    	LoadTable();
    }
    
    /**
     * The order of checks matters. First a row must be selected. Then the operation is re-read
     * from the database, because the list may be stale; if it is annulled, the list is refreshed.
     * Finally, a row whose ENTREGADO value is "Si" needs the user's confirmation.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
    	if (jTable1.getSelectedRow() < 0) {
			Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
			return;
		}
    	if(consultaDocumentoAnulado()){
    		Ap.GetMessage("El documento esta anulado, no se puede despachar.", 3, "Mensaje");
    		LoadTable();
    		return;
    	}    	
		if(IdEstado.equals("Si")){
			if (!Ap.GetMessage("El documento ya esta entregado o cerrado, desea accesar de todas maneras ?", 4, "Mensaje")) {
    			return;
			}
    	}    	
        // IdOperacion is the id the selection listener stored for the selected row.
        despachosPantalla dp = new despachosPantalla(this,conn,IdOperacion);
        dp.setVisible(true);
    }
    
    private boolean consultaDocumentoAnulado(){
    	
		// IdOperacion is concatenated directly. It comes from the id_operacion column of the
		// selected row.
		String sql = "select estado from far_operaciones where id_operacion = " + IdOperacion;
		boolean band = false;
    	
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);                    
            // This returns true if any returned row has a state other than 'A'. With no row it
            // stays false, and on any exception it is true.
            while (rs.next()) {
            	if(!rs.getString("ESTADO").equals("A"))
            		band = true;
            }
            rs.close();
            stmt.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // A failed lookup counts as annulled, so the caller refuses to dispatch.
            band = true;
        }
        finally {
            cerrar(stmt);
        }
		return band;
    }
    
    /**
     * Closes the statement when it is not null and only prints an SQLException, so the callers'
     * finally blocks cannot throw.
     */
    private void cerrar(Statement stmt) {
        try {
            if (stmt != null) stmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Every key release, including arrow and shift keys, runs LoadTable again.
     */
    private void Codigo_keyReleased(KeyEvent e) {
		LoadTable();
    }
    
    /**
     * A double-click does the same as the Despacho button. The null event is never read by that
     * handler.
     */
    private void jTable1_mouseClicked(MouseEvent e)
    {
      if (e.getClickCount() == 2)
        jButton5_actionPerformed(null);
    }    
    
    
    /**
     * These fields are declared after jbInit, but instance initialisers run before the constructor
     * body, so they already exist when jbInit uses them.
     */
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel4 = new JLabel();
	

}
