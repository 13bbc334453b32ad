/*
 * Builds a Swing window for a product-family listing. The user ticks which fields to include,
 * filters by active state, chooses a sort field and direction, picks a branch and an output
 * format, and the window passes a generated SQL query and report column definitions to
 * ListManager. The constructor fills the combos, lays out the components in jbInit, then calls
 * loadCampos, which reads the field definitions of listing 3 into a flat list that backs the table
 * model. On each button click, cargarCamposMostrar turns every ticked row into a report column and
 * builds up the shared fields query and tamanoTotal, which the click handler resets before each
 * run.
 */
package Listados;

import Beans.beansGenerico;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ComboBoxRendererFormatosSalidasReportes;
import Tools.Combos;
import Tools.GeneralTools;
import Tools.ListManager;

import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class listadoProductosFamilias extends JFrame  {
    /**
     * Connection used by loadCampos; the constructor assigns it just before that call.
     */
    Connection conn=null;
	private String IdSucursal = "";
	private String NombreSucursal = "";
	private GeneralTools Gt  = new GeneralTools();
	private JButton jButton2 = new JButton();
    /**
     * Report columns for the current run; cleared and rebuilt on every click.
     */
    private ArrayList<AbstractColumn> columnas = new ArrayList<AbstractColumn>();
    /**
     * Flat backing store for the table, eight entries per field row in this order: selected flag,
     * nombre_campo, nombre_jasper, ancho, formato, titulo, tipo_dato, nombre_db. Row r, column c
     * sits at index 8*r+c.
     */
    ArrayList listCampos;
    /**
     * Header names for the eight table columns; only the first two have visible text.
     */
    ArrayList listColumnas;

    public listadoProductosFamilias(Connection conn,String IdSucursal,String NombreSucursal) { 	  
		
    	listCampos = new ArrayList();
    	listColumnas = new ArrayList();        
    	try{
    		formatoSalida.addItem("Vista");
    		formatoSalida.addItem("Excel");
    		formatoSalida.addItem("Pdf");
        
    		formatoSalida.setRenderer(new ComboBoxRendererFormatosSalidasReportes());
    		
    		//Copio el combo de sucursales
    		Gt.copiarComboBox(nombreSucursal,FrameMain.nombreCambioSucursal);
    		// The copied combo must line up index for index with FrameMain.idCambioSucursal,
    		// because the click handler uses the selected index to look up both the branch id and
    		// its connection address.
    		nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));

    		// If this permission check fails, the branch combo is locked, so the report can only
    		// run for the preselected branch.
    		if (!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn,false,false)){
    				nombreSucursal.setEnabled(false);    			
    		}    		
    		

    		jbInit();
    		setResizable(false);
    		// These fields are assigned after jbInit but before loadCampos, which needs conn to be
    		// set.
    		this.NombreSucursal = NombreSucursal;
    		this.IdSucursal     = IdSucursal;
    		this.conn           = conn;
    		loadCampos();   		
    		Combos.getEstados(estado,true,"-- Todos --");
    		Gt.centerFrame(this);
    		setIconImage(GeneralTools.iconoWifin);    		
    	}catch(Exception e){
    		// Any setup failure is only printed, and the window is still constructed.
    		e.printStackTrace();
    	}
    }

    private void jbInit() throws Exception {
    	setTitle("Listado de Familia de Productos"); 
    	getContentPane().setLayout(xYLayout1);
    	setSize(641, 469);
    	
    	// Se obtienen los iconos
    	Icon splashIcon = LogIn.getImagenes().get(3);
    	Icon execute    = new ImageIcon(getClass().getResource("Imagenes/gears_run.png"));

    	jButton2.setText("   Generar   Listado");
    	jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    	jButton2.setIcon(execute);
    	jButton2.addActionListener(new ActionListener()  {
    		public void actionPerformed(ActionEvent e) {
    			jButton2_actionPerformed(e);
       		}
    	});

    	jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    	jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);                
    	xYLayout1.setWidth(641);
    	xYLayout1.setHeight(476);
    	// With auto-resize off, the preferred widths set in loadCampos take effect. Since
    	// horizontal scrolling is disabled, only the first two columns (30 + 335 px) fit in the
    	// 385 px pane.
    	jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    	jPanel1.setLayout(xYLayout2);
    	jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    	jLabel1.setIcon(splashIcon);
    	orderBy.setFont(new Font("Tahoma", Font.PLAIN, 13));
    	jLabel2.setText("Ordenar Por:");
    	jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    	orderByDireccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Sucursal:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        estado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Estado:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Formato:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        getContentPane().add(jLabel1, new XYConstraints(5, 5, 235, 430));
        getContentPane().add(jPanel1, new XYConstraints(245, 245, 385, 140));
        getContentPane().add(jButton2, new XYConstraints(245, 390, 385, 40));
        
        //Empiezo a Agregar Componentes al panel de los Criterios de Seleccion
        jPanel1.add(formatoSalida, new XYConstraints(83, 88, 190, 20));
        jPanel1.add(jLabel11, new XYConstraints(18, 93, 75, 15));
        
        jPanel1.add(jLabel6, new XYConstraints(8, 38, 100, 15));
        jPanel1.add(estado, new XYConstraints(83, 33, 190, 20));        
        jPanel1.add(jLabel4, new XYConstraints(8, 13, 100, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(83, 8, 190, 20));
        jPanel1.add(orderByDireccion, new XYConstraints(278, 58, 95, 20));      
        jPanel1.add(jLabel2, new XYConstraints(8, 63, 100, 15));
        jPanel1.add(orderBy, new XYConstraints(83, 58, 190, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, new XYConstraints(245, 5, 385, 230));
        // Index 0 (Ascendente) maps to ASC in the generated query, and any other index maps to
        // DESC.
        orderByDireccion.addItem("Ascendente");
        orderByDireccion.addItem("Descendente");
    }

    private void loadCampos(){
    	beansGenerico bean = new beansGenerico();      
    	Statement stmt = null;
    	ResultSet rs = null;
    	try{
    		stmt = conn.createStatement();
    		// Fixed to listing 3 and sorted by orden, so table rows and orderBy items appear in
    		// the same sequence.
    		String sql = "select b.id_campo,"+
    				"b.nombre_campo,"+
    				"b.nombre_jasper,"+
    				"b.ancho,"+
    				"b.formato,"+
    				"b.titulo,"+
    				"b.tipo_dato,"+
    				"b.nombre_DB,"+
    				"b.order_by "+
    				"from  far_listados a, far_listados_detalle b "+
                    "where a.id_listado = b.id_listado "+
                    "and a.id_listado = 3 "+
    				"order by orden";
   
    		rs = stmt.executeQuery(sql);
    		listCampos.clear();
    		listColumnas.clear();
    		// Exactly eight header entries must be present, because getColumnName indexes this
    		// list for columns 0 to 7.
    		listColumnas.add(" ");
    		listColumnas.add("Nombre de Columna");
    		listColumnas.add("");
    		listColumnas.add("");
    		listColumnas.add("");
    		listColumnas.add("");
    		listColumnas.add("");
    		listColumnas.add("");
    		JCheckBox cb = new JCheckBox();
    		String idOpcion = "";
    		while (rs.next()){
    			// getRow is 1-based, so the first two fields start ticked. Storing a Boolean makes
    			// column 0 report class Boolean, which renders as a checkbox.
    			listCampos.add((rs.getRow() <= 2)?new Boolean(true):new Boolean(false));
    			listCampos.add(rs.getString("nombre_campo"));
    			listCampos.add(rs.getString("nombre_jasper"));
    			listCampos.add(rs.getString("ancho"));            		 
    			listCampos.add(rs.getString("formato"));
    			listCampos.add(rs.getString("titulo"));
    			listCampos.add(rs.getString("tipo_dato"));
    			listCampos.add(rs.getString("nombre_db"));	  
    			//  id del campo a ordenar
    			bean = new beansGenerico();
    			// The order_by value becomes the ORDER BY expression when the listing is
    			// generated.
    			bean.setId(rs.getString("order_by"));
    			bean.setNombre(rs.getString("nombre_campo"));
    			orderBy.addItem(bean);
    		}
    		rs.close();
    		stmt.close();      
	      
    		// The model is attached only after listCampos is filled, because getColumnClass reads
    		// row 0.
    		jTable1.setModel(dataModel2);
    			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);
    			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(335);
    			// The checkbox editor lets column 0 be toggled; edits are written back through
    			// setValueAt into listCampos.
    			jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(cb));
    			jTable1.setRowHeight(20);
    			jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
	      
    			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    			renderer.setHorizontalAlignment(SwingConstants.CENTER);
    			renderer.setBackground(new Color(224,223,227));
    			renderer.setFont(new Font("Verdana", Font.BOLD,10));
    			renderer.setBorder(jTable1.getBorder());
    			JTableHeader tj = jTable1.getTableHeader();
    			tj.setDefaultRenderer(renderer);

	      
    	}catch(SQLException e){System.out.println(e);}     
    	finally{
    		// On success rs and stmt are already closed here, and JDBC treats a repeated close as
    		// a no-op.
    		try{
    			if (rs != null) rs.close();
    			if (stmt != null) stmt.close();
    		}catch(SQLException e2){System.out.println(e2);}
    	}
    }
    private void jButton2_actionPerformed(ActionEvent e) {
    	Connection conn=null;
    	try{
    		// If the selected branch is the current one, the shared FrameMain.conn is reused.
    		// Otherwise a connection is opened to the address at the same index.
    		if (FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()).equals(FrameMain.IdSucursal))
    			conn = FrameMain.conn;
    		else
  		        conn= LogIn.getcon(FrameMain.vectorIpConexion.elementAt(nombreSucursal.getSelectedIndex()).toString());
   
    		HashMap parametros = new HashMap();
    		// query, tamanoTotal and columnas are appended to by cargarCamposMostrar, so they must
    		// be reset before each run.
    		query = "";
    		tamanoTotal = 0;
    		columnas.clear();
    		cargarCamposMostrar();
    		// Example: with ticked fields whose nombre_db are x and y, this yields "SELECT 1 , x,
    		// y FROM far_productos_familias a WHERE 1=1 ORDER BY ...". The leading 1 keeps the ",
    		// " prefixes valid, and 1=1 lets the optional AND clause be appended. State index 0
    		// means no filter.
    		query = "SELECT 1 "+query+" FROM far_productos_familias a "
    		+ "WHERE 1=1 "
    		+ ((estado.getSelectedIndex()>0)?"AND a.ACTIVO = '"+ ((beansGenerico)estado.getSelectedItem()).getId() +"' ":" ")
            + "ORDER BY "+((beansGenerico)orderBy.getSelectedItem()).getId()+ " " +(orderByDireccion.getSelectedIndex() == 0?"ASC":"DESC");
    		System.out.println(query);
    		// The selected branch id is passed to the report as parameter idSucursal.
    		parametros.put("idSucursal",FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()));
        
    		ListManager lm = new ListManager();

    		lm.executeList(conn, nombreSucursal.getSelectedItem().toString(), "LISTADO_DE_FAMILIAS_DE_PRODUCTOS", query, columnas,tamanoTotal,parametros,formatoSalida.getSelectedItem().toString(),"");
    	}catch(Exception e1){
    		System.out.println(e1);
    	}finally{
    		try{
    			// Only a connection opened by this handler is closed; the shared FrameMain.conn
    			// stays open.
    			if (conn != null && conn != FrameMain.conn)
    				conn.close();
    		}catch(SQLException e2){System.out.println(e2);}
    	}
    } 
    private void cargarCamposMostrar(){
    	// Each ticked row reads property name (col 2), type (col 6), title (col 5), width (col 3),
    	// pattern (col 4) and SQL expression (col 7).
    	for(int i=0;i < jTable1.getModel().getRowCount();i++){
    		// The flag is compared through its string form, so only a Boolean true counts as
    		// selected.
    		if (jTable1.getValueAt(i,0).toString().equals("true")){
    			AbstractColumn column = ColumnBuilder.getNew().setColumnProperty(jTable1.getValueAt(i,2).toString(),ListManager.validarTipoCampo(jTable1.getValueAt(i,6).toString())).setTitle(jTable1.getValueAt(i,5).toString()).setWidth(Integer.parseInt(jTable1.getValueAt(i,3).toString())).setPattern(jTable1.getValueAt(i,4).toString()).build();     		    
    			columnas.add(column);
    			// Example: two ticked rows with ancho 120 and 80 give tamanoTotal 200. A
    			// non-numeric ancho throws NumberFormatException, which the click handler catches
    			// and prints, so no report is produced.
    			tamanoTotal += Integer.parseInt(jTable1.getValueAt(i,3).toString());
    			query += ", "+jTable1.getValueAt(i,7).toString();
    		}
    	}		  
    }  
    TableModel dataModel2 = new AbstractTableModel() {
	    public int getColumnCount() { return 8; }
	    // Integer division turns the flat list into whole rows of eight.
	    public int getRowCount() { return listCampos.size()/ 8; }
	    // (row+1)-1 reduces to row, so row 2, column 5 maps to index 21.
	    public Object getValueAt(int row, int col) { return listCampos.get((8*((row+1)-1))+ col );}
	    public String getColumnName(int column) {return listColumnas.get(column).toString();}
	    // Class is taken from row 0, so at least one field row must be loaded.
	    public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
	    // Only the selection checkbox column is editable.
	    public boolean isCellEditable(int row, int col) { if (col == 0){return true;} else {return false;}}
	    public void setValueAt(Object aValue, int row, int column) { listCampos.set((row*8)+column,aValue);fireTableCellUpdated(row,column);}
    };
	  private JScrollPane jScrollPane1 = new JScrollPane();
	  private XYLayout xYLayout1 = new XYLayout();
	  private JTable jTable1 = new JTable();
	  private JPanel jPanel1 = new JPanel();
	  private XYLayout xYLayout2 = new XYLayout();
	  /**
	   * SQL select list built up by cargarCamposMostrar, starting with ", " before each field.
	   */
	  private String query= "";
	  /**
	   * Sum of the widths of the selected columns, passed to ListManager with the columns.
	   */
	  private int tamanoTotal  = 0;
	  private JLabel jLabel1 = new JLabel();
	  private JComboBox orderBy = new JComboBox();
	  private JLabel jLabel2 = new JLabel();
	  private JComboBox orderByDireccion = new JComboBox();
	  private JComboBox nombreSucursal = new JComboBox();
	  private JLabel jLabel4 = new JLabel();
	  private JComboBox estado = new JComboBox();
	  private JLabel jLabel6 = new JLabel();
	  private JLabel jLabel11 = new JLabel();

	  private JComboBox formatoSalida = new JComboBox();
	  
}
