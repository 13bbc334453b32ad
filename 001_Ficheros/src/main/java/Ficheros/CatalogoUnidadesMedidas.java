/*
 * Shows the units of measure stored in pro_unidades_medidas as a list on the left, and the chosen
 * unit's detail fields and active equivalences on the right. Selecting a row in jTable1 runs
 * SelectValue, which fills Campo1, Campo2, Campo4 and txtAbreviatura and then loads the
 * equivalences tab using the ID in Campo1. The edit and delete buttons only switch the form into a
 * mode. The Ok button shown for that mode then runs Actualizar or Eliminar inside a GeneralTools
 * transaction, and LoadTable refreshes the list afterwards. All queries share the Connection
 * passed to the constructor, and SelectedItem decides whether edit or delete mode may be entered.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Beans.beansGenerico;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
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
import javax.swing.JTabbedPane;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoUnidadesMedidas extends JFrame{
	private JPanel jPanel1 = new JPanel ();
	private JPanel jPanel2 = new JPanel ();
	private JPanel jPanel3 = new JPanel ();
	private JTabbedPane jTabbedPane1=new JTabbedPane();
	private XYLayout xYLayout1 = new XYLayout();
	private XYLayout xYLayout3 = new XYLayout();
	private XYLayout xYLayout2 = new XYLayout();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JTable jTable1 = new JTable();
	DefaultTableModel dtm = new DefaultTableModel();
	Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
	/**
	 * Set to true when a list row is selected and back to false by CleanDetail. jButton4 and
	 * jButton5 refuse to change mode while it is false.
	 */
	public boolean SelectedItem = false;
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel1 = new JLabel();
	private JTextField Campo2 = new JTextField();
	private JTextField Campo1 = new JTextField();
	private JTextField txtAbreviatura=new JTextField();
	private JButton jButton1 = new JButton();
	private JButton jButton2 = new JButton();
	private JButton jButton3 = new JButton();
	private JButton jButton4 = new JButton();
	private JButton jButton5 = new JButton();
	private JComboBox Campo4 = new JComboBox<>();
	/**
	 * Flat list of cells for jTable1. Each database row adds its ID and then its name, so the
	 * vector holds two entries per table row.
	 */
	Vector columns = new Vector();
	/**
	 * Header texts for jTable1, rebuilt by LoadTable. LoadTable also finds the columns by these
	 * texts when it sets their widths.
	 */
	Vector Nombrecolumns = new Vector();
	TableModel dataModel = new AbstractTableModel(){ 
		public int getColumnCount(){ return 2; }
		// Two cells per row, so ten stored values give five rows.
		public int getRowCount(){ return columns.size()/2;}
		// The index works out to 2*row+col. For example, row 3, column 1 reads element 7, which is
		// the name of the fourth unit.
		public Object getValueAt(int row,int col){ return columns.elementAt(2*(row+1-1)+(col)); }
		public String getColumnName(int column){ return Nombrecolumns.elementAt(column).toString();}
		public Class getColumnClass(int c) {return getValueAt(0,c).getClass();}
		public boolean isCellEditable(int row,int col){return false;}
		public void setValueAt(Object aValue, int row, int column) {columns.add(aValue);}	
	};
	
	/**
	 * Equivalence rows of the selected unit. Each bean's id holds the target unit's name and its
	 * nombre holds the quantity, which matches the two columns below.
	 */
	ArrayList<beansGenerico> columnsEquivalencias=new ArrayList<>();
	SortableTableModel dataModelEquivalencias = new SortableTableModel(){ 
		public int getColumnCount(){ return 2; }
		public int getRowCount(){ return columnsEquivalencias.size();}		
		public String getColumnName(int column){ 
			switch(column){
				case 0: return "Unidad Medida";
				case 1: return "Cant.";
			}
			return "";
		}
		public Class getColumnClass(int c) {
			switch(c){
				case 0: return String.class;
				case 1: return String.class;
			}
			return Object.class;
		}
		public boolean isCellEditable(int row,int col){return false;}
		
		public Object getValueAt(int row, int column){
			int rowIndex = row;
			// indexes comes from SortableTableModel and maps a displayed row to a list position
			// once the table has been sorted. When it is null, the row number is used as is.
			if (indexes != null){
				rowIndex = indexes[row];
			}		    
		    beansGenerico bean=columnsEquivalencias.get(rowIndex);          
	        switch (column) {
	            case 0: return bean.getId();
	            case 1: return bean.getNombre();
	            default: return new Object();
	        }
		};
		
		public void setValueAt(Object aValue, int row, int column){
		    beansGenerico bean=columnsEquivalencias.get(row);
	        switch (column) {
	            case 0:	bean.setId(aValue.toString());
	            case 1:	bean.setNombre(aValue.toString()); 	break;
	        }	        
	        super.setValueAt(aValue, row, column);
	    }
		
	};
	
	private JTable jTable2= new JTable();
	ApplicationMessages Ap = new ApplicationMessages();
	
	DbErrors De = new DbErrors();
	GeneralTools Gt = new GeneralTools();
	/**
	 * Every query and update in this window uses this connection. The caller opens it, and nothing
	 * in this class closes it.
	 */
	private Connection conn=null;
    public Object [] EncabezadosColumnas={"Codigo","Nombre de Cliente"};
    public Object [][] data;

    /**
     * Builds the widgets, loads the list and centres the window. Any exception during these steps
     * is only printed, which can leave a partly built frame.
     */
    public CatalogoUnidadesMedidas(Connection conn,String IdSucursal){
        try {           
        	this.conn=conn;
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
    	
    	
        // The content pane has no layout, so the tabbed pane, the two button panels and the list
        // scroll pane are placed by the setBounds calls further down.
        getContentPane().setLayout(null);
        setSize(new Dimension(685, 311));
        setTitle("Catalogo Unidades de Medida");
        jPanel3.setLayout(xYLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jScrollPane1.setBounds(new Rectangle(5, 5, 320, 265));
        jPanel2.setLayout(xYLayout2);        
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.setToolTipText("Doble click para agregar equivalencias");
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("Código:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton1.setEnabled(false);
        jButton2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton2.setEnabled(false);
        jPanel1.add(txtAbreviatura, new XYConstraints(93, 58, 220, 20));
        jPanel1.add(jLabel1, new XYConstraints(13, 58, 85, 15));
        jPanel1.add(Campo4, new XYConstraints(93, 83, 105, 20));
        jPanel1.add(jLabel4, new XYConstraints(13, 88, 50, 15));
        jPanel1.add(Campo2, new XYConstraints(93, 33, 220, 20));
        jPanel1.add(Campo1, new XYConstraints(93, 8, 105, 20));
        jPanel1.add(jLabel3, new XYConstraints(10, 35, 50, 15));
        jPanel1.add(jLabel2, new XYConstraints(10, 10, 50, 15));
        jPanel2.add(jButton5, new XYConstraints(130, 5, 40, 30));
        jPanel2.add(jButton4, new XYConstraints(185, 5, 40, 30));
        jPanel2.add(jButton3, new XYConstraints(75, 5, 40, 30));
        // jButton1 (confirm update) and jButton2 (confirm delete) occupy the same spot. The
        // SetEditable methods show one button and hide the other.
        jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30));
        jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30));
        jTabbedPane1.addTab("Generales",jPanel1);  
        jScrollPane2.getViewport().add(jTable2, null);
        jTabbedPane1.addTab("Equivalencias",jScrollPane2);  
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(jPanel3, null);
        getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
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
        // Keeps the detail side in step with the list. Once a selection has settled, that row is
        // loaded by the code in column 0 and the form returns to read-only.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm =
                    (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model=jTable1.getModel();
                    // Only the first selected row is used. jTable1 shows dataModel, which has no
                    // sorting, so the view index is also the model index.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data=model.getValueAt(selectedRow, 0);
                    SelectedItem=true;
                    SelectValue(data.toString());
                    SetNotEditable();
                }
            }
        });
        txtAbreviatura.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtAbreviatura.setEditable(false);
        jLabel1.setText("Abreviatura:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTabbedPane1.setBounds(new Rectangle(330, 5, 345, 160));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13)); 
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
        Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
        Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
        Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Ok);
        jButton2.setIcon(Ok);
        Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo4.setEnabled(false);
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Activo:");
        jButton5.setToolTipText("Editar Registros");
        jButton3.setToolTipText("Ingresar Nuevo");
        Campo2.setToolTipText(null);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));        
        jPanel3.setBounds(new Rectangle(330, 170, 340, 45));
        Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(330, 220, 340, 50));
        jButton4.setIcon(Delete);
        jButton5.setIcon(Edit);
        jButton3.setIcon(New);
        // The empty first item is what CleanDetail selects to show that no state is set.
        Campo4.addItem("");
        Campo4.addItem("Activo");
        Campo4.addItem("Inactivo");
    }
    
    /**
     * Reloads every unit except ID 0, ordered by name, into columns and puts dataModel on jTable1.
     * If the query itself fails, the error is shown through ApplicationMessages and the vectors
     * keep their previous contents.
     */
    private void LoadTable(){
        try(Statement stmt=conn.createStatement()){
            ResultSet rs=stmt.executeQuery("select * from pro_unidades_medidas wHERE id_unidad_medida <> 0 ORDER BY NOMBRE_UNIDAD_MEDIDA");
            // Both vectors are emptied before they are refilled, so repeated calls after an
            // insert, update or delete do not duplicate rows.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
	        Nombrecolumns.add("Código");
	        Nombrecolumns.add("Nombre");
            while (rs.next()){ 
                columns.add(rs.getString("ID_UNIDAD_MEDIDA"));
                columns.add(rs.getString("NOMBRE_UNIDAD_MEDIDA"));
            }
            rs.close();
            // The model is set only after the vectors are filled, so the table reads the new row
            // count.
            jTable1.setModel(dataModel);
            // Columns are looked up by their header text, so this depends on the names just added
            // to Nombrecolumns.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();                    
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana",Font.BOLD,10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.clearSelection();
        }catch(SQLException e){
            System.out.println(e);
            Ap.GetMessage(e.toString(),1,"");
        }
    }
    
    /**
     * Fills columnsEquivalencias with the active (ESTADO 'A') equivalences of the unit whose ID is
     * in Campo1, joined to the target unit to get its name. Campo1 must already hold a numeric ID;
     * otherwise the query fails and the error is only printed.
     */
    private void LoadTableEquivalencias(){
        try(Statement stmt=conn.createStatement()){
            ResultSet rs=stmt.executeQuery("select b.NOMBRE_UNIDAD_MEDIDA, a.CANTIDAD from pro_unidades_medidas_equivalencias a, pro_unidades_medidas b "
            								+ "WHERE a.ID_EQUIVALENCIA = b.ID_UNIDAD_MEDIDA AND a.id_unidad_medida = "+ Campo1.getText() +" AND a.ESTADO = 'A' ORDER BY b.NOMBRE_UNIDAD_MEDIDA");
            columnsEquivalencias.clear();;
            while (rs.next()){ 
                columnsEquivalencias.add(new beansGenerico(rs.getString("nombre_unidad_medida"),rs.getString("cantidad")));
            }
            rs.close();
            jTable2.setModel(dataModelEquivalencias);
            // setModel does nothing when the same model is set again, so this event is what makes
            // jTable2 redraw the new rows on the second and later loads.
            dataModelEquivalencias.fireTableDataChanged();
            jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(200);
            jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(80);
            jTable2.setRowHeight(20);
            jTable2.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();                    
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana",Font.BOLD,10));
            renderer.setBorder(jTable2.getBorder());
            JTableHeader tj = jTable2.getTableHeader();
            tj.setDefaultRenderer(renderer);
        }catch(SQLException e){
            System.out.println(e);
        }
    }
    
    /**
     * Loads one unit by its code into the detail fields, with the code placed in the query as a
     * number. An ESTADO of 'A' selects Activo and any other value selects Inactivo. A missing
     * abbreviation shows as an empty field. On a database error the detail is cleared and the
     * message is shown.
     */
    public void SelectValue(String code){
        try(Statement stmt=conn.createStatement()){
            ResultSet rs=stmt.executeQuery("select * FROM pro_unidades_medidas wHERE ID_UNIDAD_MEDIDA = " + code );
            while (rs.next()){
                Campo1.setText(rs.getString("ID_UNIDAD_MEDIDA"));
                Campo2.setText(rs.getString("NOMBRE_UNIDAD_MEDIDA"));
                if (rs.getString("ESTADO").equals("A")) { Campo4.setSelectedItem("Activo");
                }else{ Campo4.setSelectedItem("Inactivo");}
                txtAbreviatura.setText(Gt.isNullOrEmpty(rs.getString("ABREVIATURA_UNIDAD_MEDIDA"))? "":rs.getString("ABREVIATURA_UNIDAD_MEDIDA"));
                // Runs after Campo1 has been set, because LoadTableEquivalencias reads the unit ID
                // from that field.
                LoadTableEquivalencias();
            }
            rs.close();
        }catch(SQLException e){
            CleanDetail();
            Ap.GetMessage(e.toString(),1,"");
        }
    }
    
     /**
      * Edit mode: name, state and abbreviation become editable, and only the confirm-update button
      * is shown. Campo1 stays read-only, so the row that gets updated is the one that was loaded.
      */
     private void SetEditableUpdate(){
        Campo2.setEditable(true);
        Campo4.setEnabled(true);
        txtAbreviatura.setEditable(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }
    
     /**
      * Delete mode: all fields are locked, and only the confirm-delete button is shown and
      * enabled.
      */
     private void SetEditableDelete(){
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
        txtAbreviatura.setEditable(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }
    
    /**
     * Read-only mode after a selection or a finished action. jButton2 stays visible but disabled,
     * so neither Ok button can be pressed.
     */
    private void SetNotEditable(){
        Campo2.setEditable(false);
        Campo4.setEnabled(false);
        txtAbreviatura.setEditable(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }
    
    /**
     * Empties the detail fields and the equivalences tab and resets SelectedItem. Edit and delete
     * are then refused until another row is selected.
     */
    public void CleanDetail(){
        Campo2.setText("");
        Campo1.setText("");
        txtAbreviatura.setText("");
        Campo4.setSelectedItem("");
        columnsEquivalencias.clear();
        dataModelEquivalencias.fireTableDataChanged();
        SelectedItem=false;
    }
    
    /**
     * Edit button: switches to edit mode only when a row has been selected.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem) { SetEditableUpdate();
        }else{ Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");}
    }

    /**
     * Delete button: switches to delete mode only when a row has been selected. Nothing is deleted
     * until jButton2 is confirmed.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (SelectedItem){ SetEditableDelete();
        }else{ Ap.GetMessage("No ha seleccionado ningun Registro !!!",2,"Mensaje");}
    }
    
     /**
      * Updates the selected unit and renames it in pro_unidades_medidas_equivalencias, both inside
      * one GeneralTools transaction, and returns true once committed. The state letter is the
      * first character of the combo text, so Activo gives A and Inactivo gives I. If the empty
      * item is selected, substring throws; the exception is caught, ROLLBACK is called and the
      * error is shown.
      */
     private boolean Actualizar(){
        boolean band=false;
        try{
        	GeneralTools.START_TRANSACTION();
            Statement stmt=conn.createStatement();
            // Single quotes are doubled so the text stays inside the SQL literal
            String sql="UPDATE pro_unidades_medidas "+
                       "sET NOMBRE_UNIDAD_MEDIDA ='"+ Campo2.getText().replace("\\", "\\\\").replace("'", "''") +"', ESTADO = '"+ (Campo4.getSelectedItem().toString()).substring(0,1) +"',"+
                       "ABREVIATURA_UNIDAD_MEDIDA='"+txtAbreviatura.getText().replace("\\", "\\\\").replace("'", "''") +"' " +
                       "where ID_UNIDAD_MEDIDA = " + Campo1.getText() +"" ;
            System.out.println(sql);
            try{
            	stmt.executeUpdate(sql);
            }finally{
            	stmt.close();
            }
          //TRASLADO ENTRE BASES DE DATOS  
            TrasladoCatalogos.insertQuery(conn, sql, null, null);
            
            Statement stmt2=conn.createStatement();
            // Keeps the stored equivalence name in step with the new unit name for every
            // equivalence that points to this unit.
            String sql2="UPDATE pro_unidades_medidas_equivalencias "+
		                "sET NOMBRE_EQUIVALENCIA ='"+ Campo2.getText().replace("\\", "\\\\").replace("'", "''") +"' " +
		                "where ID_EQUIVALENCIA = " + Campo1.getText() +"" ;
		    System.out.println(sql2);
		    try{
		    	stmt2.executeUpdate(sql2);
		    }finally{
		    	stmt2.close();
		    }
		  //TRASLADO ENTRE BASES DE DATOS
		    TrasladoCatalogos.insertQuery(conn, sql2, null, null);
            GeneralTools.COMMIT();
            // band records that the commit happened. A later failure in the sync check therefore
            // skips ROLLBACK, and the method still returns true.
            band=true;

            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados (conn, FrameMain.IdSucursal );
    		// The TrasladoCatalogos window is opened only when the sync settings read for
    		// FrameMain.IdSucursal report Si for units of measure.
    		if(bean.getUnidadesMedida().equals("Si")) 
    		{
    			TrasladoCatalogos tc = new TrasladoCatalogos(conn);
        		tc.setVisible(true);
        		tc.toFront();
    		}
            return true;
        }catch(Exception e){
        	if (!band) GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(),1,"");
            return band;
        }
    }
     
     /**
      * Deletes only the pro_unidades_medidas row for Campo1, with the ID written as a quoted
      * literal. It follows the same transaction, TrasladoCatalogos and return rules as Actualizar.
      */
     private boolean Eliminar(){
         boolean band=false;
         try{
         	GeneralTools.START_TRANSACTION();
             Statement stmt=conn.createStatement();
 	          String sql="delete from pro_unidades_medidas where ID_UNIDAD_MEDIDA = '"+ Campo1.getText()+"'";
 	          System.out.println(sql);
 	          try{
 	          	stmt.executeUpdate(sql);
 	          }finally{
 	          	stmt.close();
 	          }
 	      //TRASLADO ENTRE BASES DE DATOS
 	         TrasladoCatalogos.insertQuery(conn, sql, null, null);
 	          GeneralTools.COMMIT();
 	          band=true;
 	         beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados (conn, FrameMain.IdSucursal );
     		if(bean.getUnidadesMedida().equals("Si")) 
     		{
     			TrasladoCatalogos tc = new TrasladoCatalogos(conn);
         		tc.setVisible(true);
         		tc.toFront();
     		}
 	         
 	          return true;
 	       }catch(Exception e){
 	    	   if (!band) GeneralTools.ROLLBACK();
 	    	   Ap.GetMessage("Error: "+e.toString(),1,"");
 	          System.out.println(e);
 	          return band;
 	       }
     }
     
     /**
      * Confirm-update button: after the yes/no prompt, runs Actualizar and shows an extra error if
      * it returns false. It then reloads the list and locks the form, whether or not the update
      * succeeded.
      */
     private void jButton1_actionPerformed(ActionEvent e) {     
        if(Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?",4,"Mensaje de Sistema")){
            if (!Actualizar()){
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!",1,"Mensaje de Sistema");
            }
            LoadTable();
            SetNotEditable();
        }
    }

    /**
     * Confirm-delete button: same flow as jButton1, but it also clears the detail, since the row
     * that was shown may no longer exist.
     */
    private void jButton2_actionPerformed(ActionEvent e){
        if(Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?",4,"Mensaje de Sistema")){
           if (!Eliminar()){
                Ap.GetMessage("Se produjo un Error en la Eliminacion !!!",1,"Mensaje de Sistema");
            }
            LoadTable();
            CleanDetail();
            SetNotEditable();
        }
    }

    /**
     * New button: opens IngresarUnidadMedida with this frame as its owner. Once setVisible
     * returns, the detail is cleared and the list is reloaded so an inserted unit appears.
     */
    private void jButton3_actionPerformed(ActionEvent e){
        IngresarUnidadMedida Frame=new IngresarUnidadMedida(this,"",true,conn);
        Frame.setVisible(true);
        CleanDetail();
        Campo1.setText("");
        LoadTable();
        SetNotEditable();
    }
    
    /**
     * A double click opens the equivalences editor for the unit in Campo1 and Campo2, which the
     * selection listener has already filled from the clicked row. The equivalences tab in this
     * window is not reloaded when the editor closes.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
    	if(e.getClickCount()==2){
        	CatalogoUnidadesMedidasEquivalencias a=new CatalogoUnidadesMedidasEquivalencias (new Frame(), "",true,conn,Campo1.getText(),Campo2.getText(),false);
        	a.setVisible(true);
        }        
    }
	
}
