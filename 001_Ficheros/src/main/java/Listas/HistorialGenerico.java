/*
 * Shows a read-only, five-column history table filled once from the SQL query handed to the
 * constructor. The constructor stores the title and connection, builds the absolute layout, and
 * then runs LoadTable. LoadTable turns each result row into a beanHistorialGenerico in the shared
 * columns list and calls reload. reload installs dataModel on the table and styles the header.
 * dataModel reads columns on every call, so the table shows whatever the list holds at that
 * moment.
 */
package Listas;

import Beans.beanHistorialGenerico;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class HistorialGenerico extends JDialog {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable();
	
	private Connection conn = null;
	DefaultTableModel dtm = new DefaultTableModel();
	Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
	public boolean SelectedItem = false;

	

	ApplicationMessages Ap = new ApplicationMessages();
	DbErrors De = new DbErrors();
	GeneralTools Gt = new GeneralTools();
	
	public JTextField id = new JTextField();
	public JTextField descripcion = new JTextField();
 
	 
    public String title2 ="";
    

   /**
    * The query is run as given, and it must return columns labelled campo, anterior, nuevo,
    * usuario and fecha, because LoadTable reads them by those labels.
    */
   public HistorialGenerico(Frame parent, String title, boolean modal, Connection conn, String query) {
        super(parent, title, modal);
        try {
        this.conn=conn;
        // title2 has to be set before jbInit, which copies it into the dialog title.
        this.title2=title;
        jbInit();
       Gt.centerFrame(this);
        this.setIconImage(Gt.iconoWifin);

        this.id=id;
        this.descripcion=descripcion;
        this.LoadTable(query);
       
        } catch (Exception e) {
        e.printStackTrace();
        } 
    }
   


   /**
    * Backing rows for dataModel. LoadTable refills this list and the model reads it live.
    */
   ArrayList<beanHistorialGenerico> columns = new ArrayList<beanHistorialGenerico>();
	 /**
	  * Row count comes from columns. Columns 0 to 4 map to the bean getters, and any other index
	  * yields "".
	  */
	 DefaultTableModel dataModel = new DefaultTableModel() {
        String[] colNames = { "Cambio", "Valor Anterior", "Valor Nuevo", "Usuario", "Fecha"} ;
        public int getColumnCount() {
            return colNames.length;
        }
        public int getRowCount() {
            return columns.size();
        }
        public Object getValueAt(int row, int col) {
          beanHistorialGenerico bean = columns.get(row);
          switch(col) {
          	case 0: return bean.getCampo();
          	case 1: return bean.getValorAnterior();
          	case 2: return bean.getValorNuevo();
          	case 3: return bean.getUsuario();
          	case 4: return bean.getFecha();
          }
          return "";
        }
        public String getColumnName(int column) {
            return colNames[column];
        }
        // The class is taken from the first row's value, with Object used when that value is null.
        public Class getColumnClass(int c) {
            Object v = getValueAt(0, c);
            return v == null ? Object.class : v.getClass();
        }
        public boolean isCellEditable(int row, int col) {
        		return false; 
       }
        // Edits are discarded, in line with isCellEditable returning false.
        public void setValueAt(Object aValue, int row, int column) {
        	 
        }
	};

	private void jbInit() throws Exception {
        // With a null layout, components appear only where their absolute bounds place them.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(798, 395));
        this.setTitle(this.title2); 
        jScrollPane1.setBounds(new Rectangle(10, 15, 770, 335)); 
        jTable1.getSelectionModel(); 
        jScrollPane1.getViewport().add(jTable1, null);  
        this.getContentPane().add(jScrollPane1, null);
    }
    private void LoadTable(String sql){
        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
				// Clearing first makes a reload replace the rows instead of appending to them.
				columns.clear();
            	while (rs.next()){
            		// campo is kept as read, while the other four values go through lower, so
            		// "ADMIN" is shown as "admin".
            		columns.add(new beanHistorialGenerico(rs.getString("campo"), lower(rs.getString("anterior")), lower(rs.getString("nuevo")), lower(rs.getString("usuario")), lower(rs.getString("fecha"))));
            	} 
            	reload();
        } catch (Exception s) {
            s.printStackTrace();
        } 
    }

	/**
	 * A null database value stays null instead of throwing.
	 */
	private static String lower(String s) {
		return s == null ? null : s.toLowerCase();
	}

	private void reload() {
		jTable1.setModel(dataModel); 
		// Only the first two columns get preferred widths (125 and 75). The rest share the
		// remaining width under JTable's default resize mode.
		jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(125);
		jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75); 
	    jTable1.setRowHeight( 20 );
	    jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13)); 
	 
	    // This renderer is used for the header only: centered bold Verdana on a grey background.
	    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
	    renderer.setHorizontalAlignment( SwingConstants.CENTER );
	    renderer.setBackground(new Color(224,223,227));
		renderer.setFont(new Font("Verdana", Font.BOLD, 10));
		renderer.setBorder(jTable1.getBorder()); 
	    
		JTableHeader tj = jTable1.getTableHeader();
		tj.setDefaultRenderer(renderer);  
	}
	 
}
