/*
 * Lists stock-adjustment operations of one fixed operation type for one branch within a date
 * range, optionally narrowed by document and form number, and lets the user create, edit, annul
 * and print them. The constructor builds the window with jbInit, stores the caller's connection
 * and branch and user context, seeds both date pickers and then calls LoadTable, which refills the
 * columns list behind the table model. A selection listener copies the chosen row's ids, state and
 * date into fields, and every button handler reads those fields instead of the table. Editing and
 * annulling first reject annulled rows, blocked dates and users who fail the option check in
 * SeguridadClase; then they open ajusteAverias or call a stored procedure.
 */
package BelleVio;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import Ventas.SalidasComentarioAnulacion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A JFrame whose fields hold the branch and user context from the caller plus the current row's
 * data. The button handlers share those fields.
 */
public class ajusteAveriasAdministrador extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Supplied by the caller and used for every query, procedure call, date lookup and permission
     * check in this window.
     */
    private Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField noSalida = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    /**
     * Filled from the selected row by the selection listener. An empty IdTipoOperacion is the
     * handlers' sign that no row is selected.
     */
    private String IdTipoOperacion = "", IdOperacion = "";
    String NumDocumento = "";
    String IdEstado = "";
    String NombreSucursal = "";
    /**
     * Held as dd/MM/yyyy text and turned back into yyyy/MM/dd before it goes to esFechaBloqueada.
     */
    private String FechaOperacion = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    /**
     * Names without a leading slash resolve against this class's package; the one with a leading
     * slash resolves from the classpath root.
     */
    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/box_edit.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/box_delete.png"));
    Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/box_add.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png")); 
    private GeneralTools Gt = new GeneralTools();
    private String sql = "", granCOntribuyente = "";
    private JButton jButton5 = new JButton();
    private boolean BandCierre = true;

    /**
     * jbInit runs before any context field is set, so it must not touch the database. The date
     * seeding and LoadTable come after the assignments because both need conn, and the query also
     * needs IdSucursal. Any exception is only printed, which can leave the frame partly set up.
     */
    public ajusteAveriasAdministrador(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal,
                                          Vector Opciones, String granContribuyente) {
          try {
                    jbInit();
                    this.setResizable(false);    
            this.IdSucursal = IdSucursal;
                    this.IdUsuario = IdUsuario;
                    this.granCOntribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
                    this.conn = conn;

                    this.Opciones = Opciones;
                    // Both pickers get text from GeneralTools for the offsets -5 and 0, which
                    // gives the default search range; LoadTable reads this text, so it must come
                    // first.
                    calendarPanel.setText(Gt.ObtenerFecha(-5, conn));
                    calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
                LoadTable();

            Gt.centerFrame(this);
          jTable1.clearSelection();
          setIconImage(Gt.iconoWifin);
          }
          catch(Exception e) {
                    e.printStackTrace();
          }
        }

    /**
     * Backing list for the table model. The model reads it by row index, so the selection listener
     * can map a selected row straight back to its bean.
     */
    ArrayList <beanAjustesSalidasAdministrador>columns = new ArrayList<beanAjustesSalidasAdministrador>();
	/**
	 * Read-only model over columns: editing is refused and setValueAt ignores input. The four
	 * headers map by position to date, document number, operation type name and state.
	 */
	TableModel dataModel = new AbstractTableModel() {      
      String[] columnName = {"Fecha","No.Salida", "Tipo Ajuste","Estado"};
    			        
		public int getColumnCount() { return columnName.length; }		
		public int getRowCount() { return columns.size(); } 
		// For example, column 2 returns the bean's NombreTipoOperacion, and any index outside 0 to
		// 3 returns an empty string.
		public Object getValueAt(int row, int col) { 
        		beanAjustesSalidasAdministrador bean = columns.get(row);
                
            if (col == 0) {
        		    return (Object)bean.getFecha();
        		} else if (col == 1) {
                    return (Object)bean.getNumDocumento();
                } else if (col == 2) {
                    return (Object)bean.getNombreTipoOperacion();
                } else if (col == 3){
                    return (Object)bean.getEstado();
                }
          
                    
                    return "";

        }
		public String getColumnName(int column) {
             	return columnName[column];
        }       
		// The class of row 0's value decides which renderer JTable uses for that whole column.
		public Class getColumnClass(int c) { return getValueAt(0, c).getClass();}                
		public boolean isCellEditable(int row, int col){return false;}
		public void setValueAt(Object aValue, int row, int column) {}             
		};

    private JButton jButton3 = new JButton();
    private JTextField noFormulario = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton4 = new JButton();

    /**
     * Lays out every component with absolute XYConstraints (x, y, width, height) and wires all
     * listeners. The button labels and icons are applied at the end, after the listeners are set.
     */
    private void jbInit() throws Exception {
      jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Ajustes de Inventario por Averias");
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(732, 458));
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton1_actionPerformed(e);
          }
        });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("No.Salida:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // With auto-resize off, the preferred widths set in LoadTable are kept as given instead of
        // being stretched to fill the viewport.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A double-click on the table goes through the same checks as the Editar button.
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            jTable1_mouseClicked(e);
          }
        });
        jButton3.setText("Anular");
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new Font("Verdana", Font.PLAIN, 11));
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jPanel1.add(jLabel4, new XYConstraints(460, 10, 55, 15));
        jPanel1.add(noFormulario, new XYConstraints(515, 5, 75, 20));
        jPanel1.add(noSalida, new XYConstraints(380, 5, 75, 20));
        jPanel1.add(jLabel3, new XYConstraints(315, 10, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(160, 10, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(45, 5, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(190, 5, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(610, 5, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 55, 710, 290));
        this.getContentPane().add(jPanel4, new XYConstraints(5, 350, 710, 70));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 45));
        // Left to right the bottom buttons are Nuevo at x 5, Editar at 75, Anular at 145 and
        // Imprimir at 218.
        jPanel4.add(jButton5, new XYConstraints(218, 5, 65, 55));
        jPanel4.add(jButton4, new XYConstraints(5, 5, 65, 55));
        jPanel4.add(jButton3, new XYConstraints(145, 5, 65, 55));
        jPanel4.add(jButton1, new XYConstraints(75, 5, 65, 55));
        // JTable.setModel keeps this selection model, so the listener added below survives every
        // reload in LoadTable.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton4.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton4_actionPerformed(e);
          }
        });
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setText("Anular");
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("No.Form:");
        noFormulario.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noFormulario.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                              Codigo_keyReleased(e);
                    }
          });
        // The dates can then only change through the picker, but jButton2 still checks that each
        // text is not empty.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        noSalida.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                              Codigo_keyReleased(e);
                    }
          });
        xYLayout1.setHeight(458);
        xYLayout1.setWidth(732);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                              jScrollPane1_keyReleased(e);
                    }
        });
        jButton1.setIcon(Editar);
        jButton3.setIcon(Anular);
        noSalida.setFont(new Font("Tahoma", Font.PLAIN, 13));
        rowSM.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                              //Ignore extra messages.
                          if (e.getValueIsAdjusting()) return;

                          ListSelectionModel lsm =
                                                  (ListSelectionModel)e.getSource();
                          // An empty selection clears IdTipoOperacion, so Editar and Anular ask for
                          // a row again after clearSelection.
                          if (lsm.isSelectionEmpty()) {
                              System.out.println("No rows are selected.");
                              IdTipoOperacion = "";
                          } else {
                              TableModel tm= jTable1.getModel();
                              // The minimum index is a view index. convertRowIndexToModel maps it
                              // into columns; with no sorter the two are equal.
                              int selectedRow = lsm.getMinSelectionIndex();
                              beanAjustesSalidasAdministrador bean = columns.get(jTable1.convertRowIndexToModel(selectedRow)); 
                              IdOperacion = bean.getIdOperacion().toString();
                              IdTipoOperacion = bean.getIdTipoOperacion();
                              NumDocumento = bean.getNumDocumento().toString();
                              IdEstado = bean.getEstado();
                              // The date is kept as dd/MM/yyyy text for the blocked-date check in
                              // the Editar and Anular handlers.
                              FechaOperacion = Gt.convertDateToString(bean.getFecha(), "dd/MM/yyyy");

                          }
                    }}
        );
    jButton5.setText("Imprimir");
    jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton5.setMargin(new Insets(2, 2, 2, 2));
    jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
   jButton5.setIcon(imprimir);
   jButton5.addActionListener(new java.awt.event.ActionListener() {
     public void actionPerformed(ActionEvent e) {
       jButton5_actionPerformed(e);
     }
   });
   // Each mnemonic lets the user press the button with Alt and the letter, for example Alt+E for
   // Editar.
   jButton1.setText(Gt.underlineString("Editar",1));
   jButton1.setMnemonic('E');
   jButton3.setText(Gt.underlineString("Anular",1));
    jButton3.setMnemonic('A');
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ea) {
        jButton3_actionPerformed(ea);
      }
    });
   jButton2.setText(Gt.underlineString("Buscar",1));
   jButton2.setMnemonic('B');
    // This replaces the "Anular" text set on jButton4 earlier, so the leftmost button is labelled
    // Nuevo and opens a new adjustment.
    jButton4.setText(Gt.underlineString("Nuevo",1));
   jButton4.setIcon(Nuevo);
   jButton4.setMnemonic('N');
    }

        
            
	/**
	 * Rebuilds the list from the database and reapplies the model, column widths and header
	 * renderer. If a SQLException occurs before the rows are read, columns keeps its old rows and
	 * the error is shown through ApplicationMessages.
	 */
	public void LoadTable() {
		PreparedStatement stmt = null;
		try{
                String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,a.FECHA_OPERACION,"
                    + "b.NOMBRE_TIPO_OPERACION,a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR,"
                    + "CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC "
                    + " FROM far_operaciones a, far_tipo_operaciones b, far_clientes c WHERE a.ID_SUCURSAL = "+ IdSucursal + " AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_CLIENTE = c.ID_CLIENTE AND a.ID_TIPO_OPERACION =14"
                    + " AND a.FECHA_OPERACION >= '" + calendarPanel.getText() + "' AND a.FECHA_OPERACION <= '" + calendarPanel2.getText()+ "' ";

                    // Search texts typed by the user are passed as bind parameters
                    ArrayList<String> parametros = new ArrayList<String>();

                    // Each non-empty field adds one placeholder and one parameter in the same
                    // order. Typing 12 only in No.Form binds "%12%" as parameter 1; filling both
                    // fields binds the No.Salida pattern first.
                    if(noSalida.getText().length() > 0){
                        sql = sql + "and a.NUM_DOCUMENTO LIKE ? ";
                        parametros.add("%" + noSalida.getText().toUpperCase() + "%");
                    }

                    if(noFormulario.getText().length() > 0){
                        sql = sql + "and a.FACTURA_PROVEEDOR LIKE ? ";
                        parametros.add("%" + noFormulario.getText().toUpperCase() + "%");
                    }

                    // Highest operation id first, so the newest operations are listed at the top.
                    sql = sql + " order by a.ID_OPERACION DESC ";

                    System.out.println(sql);
                    stmt = conn.prepareStatement(sql);
                    // JDBC parameter indexes start at 1, so list entry i goes to placeholder i +
                    // 1.
                    for (int i = 0; i < parametros.size(); i++) {
                        stmt.setString(i + 1, parametros.get(i));
                    }
                    ResultSet rs = stmt.executeQuery();

                    // The list is cleared only after the query has run, so a failed query leaves
                    // the previous rows shown.
                    columns.clear();

                    while(rs.next()){
                        beanAjustesSalidasAdministrador bean = new beanAjustesSalidasAdministrador();
                  bean.setFecha(rs.getDate("fecha_operacion"));
                  // getLong returns 0 for SQL NULL, so a missing document number shows as 0.
                  bean.setNumDocumento(rs.getLong("NUM_DOCUMENTO"));
                  bean.setEstado(rs.getString("ESTADOFAC"));
                  bean.setNombreTipoOperacion(rs.getString("NOMBRE_TIPO_OPERACION"));
                  bean.setIdOperacion(rs.getLong("ID_OPERACION"));
                  bean.setIdTipoOperacion(rs.getString("ID_TIPO_OPERACION"));
                  columns.add(bean);
                    
                    }
                rs.close();
                // The finally block closes the statement again; closing a closed JDBC statement
                // has no effect.
                stmt.close();
                //Define Table Header
                jTable1.setModel(dataModel); 
                // The four widths add up to 100 + 150 + 350 + 90 = 690 pixels, inside the
                // 710-pixel scroll pane.
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);	    	
                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(150);
                jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(350);
                jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(90);
                jTable1.setRowHeight(20);
                jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      						
				// Centred, grey, bold header cells that reuse the table's border.
				DefaultTableCellRenderer renderer =  new DefaultTableCellRenderer();
          				renderer.setHorizontalAlignment(JLabel.CENTER);
          				renderer.setBackground(new Color(224,223,227));
          				renderer.setFont(new Font("Verdana",Font.BOLD,10));
          				renderer.setBorder(jTable1.getBorder());
          				JTableHeader tj = jTable1.getTableHeader();
          				tj.setDefaultRenderer(renderer);
          
                // An empty selection makes the listener clear IdTipoOperacion, so after a reload
                // no row counts as selected until the user picks one.
                jTable1.clearSelection();
                        
                  }
                  catch(SQLException e) {
                System.out.println(e);
                Ap.GetMessage(e.toString(),1,"");
              }
              finally { if (stmt != null) try { stmt.close(); } catch (SQLException e) { } }

        }
              
    /**
     * Buscar reloads only when both dates have text. Otherwise it shows a message and stops.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
		   if (calendarPanel.getText().length()==0){
                   Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3, "Mensaje");
                   return;
                   }
          
           if (calendarPanel2.getText().length()==0){
          	 Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3, "Mensaje");
          	 return;
             }
           
      LoadTable();
      jTable1.clearSelection();
    }

    /**
     * Editar opens ajusteAverias with false and the selected IdOperacion, whereas Nuevo passes
     * true and an empty id. It gets there only after the selection, state, blocked-date and option
     * "34" checks all pass.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
    	// IdTipoOperacion is only set by the selection listener and cleared with the selection, so
    	// an empty value means no row is selected.
    	if (IdTipoOperacion.length() == 0) {
            	Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3, "Mensaje");	
            	
            	return;
        }
    	// IdEstado holds the display text from the query's CASE, so it is compared against ANULADA
    	// rather than a status code.
    	if (IdEstado.equals("ANULADA")) {
        	Ap.GetMessage("La Orden de Compra esta Anulada !",3, "Mensaje");
        	
        	return;
    	}
        
        // FechaOperacion is converted from dd/MM/yyyy to yyyy/MM/dd; for example 05/03 of a year
        // becomes that year/03/05. If the date is blocked, this handler returns without a message
        // of its own.
        if (Gt.esFechaBloqueada(conn,Gt.ConvertirFecha(FechaOperacion, "dd/MM/yyyy","yyyy/MM/dd")))
            return;
          if (s.ValidarOpcion("34", IdUsuario, conn,true,false)){
             ajusteAverias o = new ajusteAverias(this,conn,IdSucursal,IdUsuario,false,IdOperacion);
                  o.setVisible(true);
   jTable1.clearSelection();
            }
    }

    /**
     * Anular runs the same selection, state and blocked-date checks as Editar, then needs option
     * "105" before annulling and clearing the selection.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
		if ((IdTipoOperacion.length() == 0)) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3, "Mensaje");	
            return;
        }
		if (IdEstado.equals("ANULADA")) {
            Ap.GetMessage("La Orden de Compra esta Anulada !",3, "Mensaje");
            return;
        } 
        if (Gt.esFechaBloqueada(conn,Gt.ConvertirFecha(FechaOperacion, "dd/MM/yyyy","yyyy/MM/dd")))
            return;

          if (s.ValidarOpcion("105", IdUsuario, conn,true,false)){
               Anular();
            jTable1.clearSelection();
				}
 
    
    }
        
        /**
         * Runs the ajustesExcedentes report with IdOperacion as its only parameter. IdOperacion is
         * not cleared with the selection, so this prints the last row selected, or passes an empty
         * id if no row has been selected yet.
         */
        private void PrintForm() {
        try{
            Map map   = new HashMap();
            map.put("IdOperacion",IdOperacion);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ajustesExcedentes", "Vista", map, conn,0,new Vector());
        }  catch (Exception e) {
            System.out.println(e);
        }
}
    
    /**
     * Shows the comment dialog and reads the text it left in the JTextArea. It then calls the
     * annul procedure, recalculates costs for the operation and reloads. Any exception is shown as
     * a message and printed.
     */
    private void Anular (){
        try{
                              JTextArea CampoComentario = new JTextArea();
                              SalidasComentarioAnulacion r = new SalidasComentarioAnulacion(this,"",true,CampoComentario);
                              r.setVisible(true);
            // Arguments in order: operation id, comment, 0 and the user id held statically by
            // FrameMain, not this window's IdUsuario.
            CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
            try {
            cs.setInt(1, Integer.parseInt(IdOperacion));
            cs.setString(2, CampoComentario.getText());
            cs.setInt(3, 0);
            cs.setString(4, FrameMain.idUsuario);
            cs.execute();
            // Marking the state right away blocks a second edit or annul of the same row before
            // the reload.
            IdEstado = "ANULADA";
            } finally {
                cs.close();
            }
            Gt.recalcularCostos(conn, IdOperacion, true);
            LoadTable();
                
        }catch (Exception e) {
                 Ap.GetMessage(e.toString(),1,"");               
                e.printStackTrace();
        }
    }
    
    
    /**
     * Nuevo needs no selected row and runs no option check of its own.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
    	ajusteAverias o = new ajusteAverias(this,conn,IdSucursal,IdUsuario,true,"");
    	o.setVisible(true); 
    	jTable1.clearSelection(); 
    }

    /**
     * Passing null is enough because jButton1_actionPerformed never reads its event.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if(e.getClickCount() == 2)
            jButton1_actionPerformed(null);
    }

    private void Codigo_keyReleased(KeyEvent e) {
                // Both search fields share this handler, so pressing Enter
                // in either one reloads with both filters.
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                    LoadTable();
    }

    private void jScrollPane1_keyReleased(KeyEvent e) {

    }

    /**
     * Imprimir has no selection check; it acts on whatever IdOperacion last held.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
           PrintForm();      
      

    }
    
    /**
     * Costs are recalculated for the operation before the delete procedure runs. Any exception is
     * shown as a message and printed.
     */
    private void Eliminar (){
        try{
            Gt.recalcularCostos(conn, IdOperacion, true);
            CallableStatement cs = conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
            cs.setInt(1, Integer.parseInt(IdOperacion));
            cs.execute();
            cs.close();
        }catch (Exception e) {
                 Ap.GetMessage(e.toString(),1,"");               
                e.printStackTrace();
        }
    }

    private void this_windowClosing(WindowEvent e) {
        
    }
}
