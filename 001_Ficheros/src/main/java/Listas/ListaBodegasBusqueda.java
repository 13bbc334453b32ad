/*
 * Lets the user search branches that have a warehouse link and lists up to 100 of them, showing id
 * and name, in a sortable read-only table. The constructor builds the form and then runs LoadTable
 * once with an empty search box. After that, the Buscar button reruns LoadTable with the current
 * text. LoadTable builds a parameterized query from the words in Nombre, refills the shared
 * columns list, and reinstalls dataModel with its column widths and header style. dataModel reads
 * columns directly, so the table shows the latest load.
 */
package Listas;

import Beans.beansGenericoString;

import Seguridad.CatalogoUsuarios;

import SortTable.SortableTableModel;

import java.awt.Color;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class ListaBodegasBusqueda extends javax.swing.JDialog {
	/**
	 * Rows shown by dataModel. LoadTable replaces the contents of this list on each search.
	 */
	private ArrayList<beansGenericoString> columns = new ArrayList<beansGenericoString>();
	/**
	 * Two fixed columns, Id and Nombre, read live from columns. getValueAt returns the whole bean
	 * for any column index other than 0 or 1.
	 */
	private SortableTableModel dataModel = new SortableTableModel() {  
        public int getColumnCount() {return 2;}  
        public int getRowCount() {return columns.size();}  
         
        public String getColumnName(int column) {  
        	switch(column) {
        		case 0: return "Id";
        		case 1: return "Nombre";
        	} 
            return "";  
        } 
        // Both displayed columns report beansGenericoString.class, and this is the class JTable
        // uses to choose their renderer.
        public Class getColumnClass(int c) {  
            switch( c ) {  
                case 3: return Integer.class;  
            } 
            return beansGenericoString.class;  
        } 
        public boolean isCellEditable(int row, int col) {  
              return false;  
        } 
        public Object getValueAt(int row, int column) {
        	beansGenericoString bean = columns.get(row);
        	switch(column) {
        	case 0: return bean.getId(); 
        	case 1: return bean.getNombre();
        	}
        	return bean;
        } 
        // Nothing is stored here; the call only notifies listeners that the cell changed.
        public void setValueAt(Object aValue, int row, int column) {  
            switch( column ) { 
	            default: fireTableCellUpdated( row, column ); break;  
            }  
        } 
    };  
    private Connection conn = null;
	CatalogoUsuarios parent;

    /**
     * initComponents has to run first because LoadTable reads Nombre and configures jTable1, and
     * both are created there. conn is also assigned before the first load.
     */
    public ListaBodegasBusqueda(CatalogoUsuarios parent, boolean modal, Connection conn) {
        super(parent, modal);
        this.parent=parent;
        initComponents();
        this.conn = conn;
        LoadTable();
    }

    private void LoadTable(){
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The base filter keeps only branches whose ID_SUCURSAL_BODEGA is not null.
            String sql = "SELECT ID_SUCURSAL AS id, NOMBRE_SUCURSAL AS nombre FROM far_sucursales WHERE ID_SUCURSAL_BODEGA IS NOT NULL ";
            String nombre[] = new String[0];
            
            // The trimmed text is used only for this emptiness check, so input made only of spaces
            // adds no name filter.
            if(Nombre.getText().trim().length()>0) {
            	sql += "and (";
            	  // Spaces are turned into commas before splitting, so every word must match. For
            	  // example, "bodega norte" gives two LIKE clauses joined by &&, bound to
            	  // "%BODEGA%" and "%NORTE%". A leading or doubled separator yields an empty word,
            	  // which binds as "%%" and matches any name. Trailing empty words are dropped by
            	  // split.
            	  nombre = Nombre.getText().replace(' ', ',').split(",");
                  for(int i=0; i < nombre.length; i++) {
	          	  		if(i>0) 
	          	  			sql += " && ";
	          	  		sql += "Ucase(NOMBRE_SUCURSAL) like ? ";
                  } 
                  sql += ") ";
             }
            // limit 0,100 returns at most 100 rows, starting from the first.
            sql += " order by NOMBRE_SUCURSAL limit 0,100";
            stmt = conn.prepareStatement(sql);
            // each search word is bound to its LIKE placeholder
            for(int i=0; i < nombre.length; i++) {
            	// JDBC parameters are 1-based, hence i + 1. Upper-casing the word matches the
            	// Ucase applied to the column.
            	stmt.setString(i + 1, "%" + nombre[i].toUpperCase() + "%");
            }
            rs = stmt.executeQuery(); 
            // The list is cleared only after the query succeeds, so a failed search leaves the
            // previous rows in place.
            columns.clear();
            while (rs.next()){
            	beansGenericoString bean = new beansGenericoString();
            	bean.setId(rs.getString("id"));
            	bean.setNombre(rs.getString("nombre")); 
            	columns.add(bean);
            }
            rs.close();
            stmt.close();
            
            // Setting the model again makes the table rebuild its columns, so the widths and
            // header renderer below are applied anew on every search.
            jTable1.setModel(dataModel); 
			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(325);
            
            jTable1.setRowHeight( 20 );
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13)); 
     	    // Header renderer: centered bold Verdana on grey, bordered like the table.
     	    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
     	    renderer.setHorizontalAlignment( SwingConstants.CENTER );
     	    renderer.setBackground(new Color(224,223,227));
     		renderer.setFont(new Font("Verdana", Font.BOLD, 10));
     		renderer.setBorder(jTable1.getBorder());
     	    JTableHeader tj = jTable1.getTableHeader();
     		tj.setDefaultRenderer(renderer);  
      } catch (SQLException e) {
           System.out.println(e);
      } finally {
           // These closes matter when an exception skipped the ones above. Closing a JDBC object
           // that is already closed has no effect.
           try { if (rs != null) rs.close(); } catch (SQLException e) { System.out.println(e); }
           try { if (stmt != null) stmt.close(); } catch (SQLException e) { System.out.println(e); }
      }  
    }

	/**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        jPanel2 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        Nombre = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        // Closing the window disposes the dialog rather than only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Lista de Bodegas");
        setMinimumSize(new java.awt.Dimension(502, 388));
        setPreferredSize(new java.awt.Dimension(502, 388));
        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Buscar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1.setText("Nombre");

        Nombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(Nombre).addGap(18, 18, 18).addComponent(jButton1).addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addGap(14, 14, 14).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jButton1).addComponent(jLabel1).addComponent(Nombre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // Placeholder model that the first LoadTable replaces with dataModel.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(new Object [][] {{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}}, new String [] {"Title 1", "Title 2", "Title 3", "Title 4"}));
        jScrollPane1.setViewportView(jTable1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE).addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE).addContainerGap()));
        pack();
    }

    /**
     * Reruns the search with the text currently in Nombre.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
       LoadTable();
    } 

    private javax.swing.JTextField Nombre;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
}
