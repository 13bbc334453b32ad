/*
 * Lets the user pick a cost centre from a list that can be filtered by name. Choosing a row writes
 * its code and name into two text fields supplied by the caller, then closes the dialog. The
 * constructor stores those fields, builds the absolute layout, and runs LoadTable with an empty
 * filter. LoadTable stores each result row as two consecutive entries in the columns vector, which
 * dataModel reads as a two-column grid. The selection listener set up in jbInit copies the picked
 * row and disposes the dialog. The Buscar button reruns LoadTable.
 */
package Listas;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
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

public class ListaCentrosCosto extends JDialog {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable();
	
	private Connection conn = null;
	public Object[] EncabezadosColumnas = { "Codigo", "Nombre" };
	public Object[][] data;
	DefaultTableModel dtm = new DefaultTableModel();
	Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
	public boolean SelectedItem = false;

	

	ApplicationMessages Ap = new ApplicationMessages();
	DbErrors De = new DbErrors();
	GeneralTools Gt = new GeneralTools();
	
	/**
	 * These start as empty fields but are replaced in the constructor by the caller's fields, and
	 * the selection listener writes into them.
	 */
	public JTextField idProveedor = new JTextField();
	public JTextField NombreProveedor = new JTextField();
	private JFrame Ventana = new JFrame();
 
    /**
     * The caller's fields are assigned before LoadTable and before any selection can happen, so a
     * chosen row reaches the caller. Construction errors are only printed.
     */
    public ListaCentrosCosto(Frame parent, String title, boolean modal, Connection conn, JTextField idProveedor, JTextField NombreProveedor) {
        super(parent, title, modal);
        try {
        this.conn=conn;
        jbInit();
  		this.setResizable(false); 		
 
        this.idProveedor=idProveedor;
        this.NombreProveedor=NombreProveedor; 
        this.LoadTable();
        this.setIconImage(Gt.iconoWifin);
       } 
        catch (Exception e) {
        e.printStackTrace();
        } 
    }
    /**
     * Flat storage: each row is two consecutive entries, code then name. Row r, column c sits at
     * index r*2+c, so row 1, column 1 is index 3, and the row count is size/2.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();  
	TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 2; }
        public int getRowCount() { return columns.size()/2;}
        public Object getValueAt(int row, int col) {return columns.elementAt(row*2+col); }
        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
        // The column class is taken from the value in row 0.
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row, int col) {  return false;}
        // This appends the value to the end of the flat vector; cells are never edited because
        // isCellEditable returns false.
        public void setValueAt(Object aValue, int row, int column) { columns.add(aValue); }
    };	 
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JTextField Nombre = new JTextField();
	private JButton jButton1 = new JButton();

    
   private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(354, 395));
        // The default title is applied only when the caller passed a null or empty title.
        if (getTitle() == null || getTitle().length() == 0) this.setTitle("Lista de Centros de Costo");
        jScrollPane1.setBounds(new Rectangle(10, 45, 320, 305));
        // With auto-resize off, the widths of 40 and 230 set in LoadTable are used as given,
        // inside the 320-wide scroll pane.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() { 
            public void valueChanged(ListSelectionEvent e) {   
                // Intermediate events while the selection is still changing are ignored, so only
                // the final pick is acted on.
                if (e.getValueIsAdjusting()) return;   
                ListSelectionModel lsm =(ListSelectionModel)e.getSource(); 
                
                if (lsm.isSelectionEmpty()){ System.out.println("No rows are selected.");
                } else { 
                	TableModel model = jTable1.getModel();
                    // The lowest selected index is used, so a multi-row selection yields its
                    // topmost row.
                    int selectedRow = lsm.getMinSelectionIndex(); 
                    Object data = model.getValueAt(selectedRow, 0);
                      
                    // Column 0 goes to the code field and column 1 to the name field. After a 400
                    // ms pause, Ventana is re-enabled and the dialog is disposed, so a single pick
                    // ends the dialog.
                    idProveedor.setText(data.toString());
                    NombreProveedor.setText((model.getValueAt(selectedRow, 1).toString()));
                    
                    try {
                      Thread.sleep(400);
                    } catch (Exception e1) { }
                 Ventana.setEnabled(true);				 
                 dispose();
                } }  
        });
        jButton1.setText("Buscar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Nombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(10, 5, 320, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1, new XYConstraints(235, 5, 75, 20));
        jPanel1.add(Nombre, new XYConstraints(60, 5, 170, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 105, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
    }

    private void jTable1_mouseClicked(MouseEvent e) {}
	    
	    private void LoadTable(){
        PreparedStatement stmt = null;
        try {
            // The always-true 1=1 lets the optional name filter be appended with "and".
            String sql = "select * from Far_centros_costos where 1=1 ";
            
            // The text is not trimmed, so input made only of spaces still adds the filter. The
            // whole text is one pattern; for example, "adm" binds as "%ADM%".
            if(Nombre.getText().length()>0) 
              sql += "and Ucase(nombre_centro_costo) like ? ";
            
            sql += " order by nombre_centro_costo ";
            
            stmt = conn.prepareStatement(sql);
            if(Nombre.getText().length()>0) 
              stmt.setString(1, "%" + Nombre.getText().toUpperCase() + "%");
            ResultSet rs = stmt.executeQuery(); 
            // Both vectors are rebuilt on every load so the headers stay at indices 0 and 1, where
            // getColumnName reads them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements(); 
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
             
            // Appending the code before the name keeps the r*2+c layout intact.
            while (rs.next()){ 
            	columns.add(rs.getString("id_centro_costo"));
            	columns.add(rs.getString("nombre_centro_costo"));
            }
            rs.close();
            stmt.close();
            
            // Reinstalling the model rebuilds the table columns, so the widths and header renderer
            // are applied again after each search.
            jTable1.setModel(dataModel); 
			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
            
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13)); 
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
            // Closing the statement also closes its result set.
            if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
         }
    } 

    /**
     * This only re-enables Ventana. No close operation is set, so the dialog uses JDialog's
     * default of hiding on close.
     */
    private void this_windowClosing(WindowEvent e) {
    	Ventana.setEnabled(true);
    }

    /**
     * Reruns the search with the current text in Nombre.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        LoadTable();
    }
}
