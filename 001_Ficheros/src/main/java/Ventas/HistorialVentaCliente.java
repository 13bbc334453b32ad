/*
 * Shows up to 500 of the newest sale lines in a read-only table, taken from operations of type 'S'
 * with estado 'A' and a non-zero client, optionally filtered by client name and product
 * description. The constructor puts the given name in the client field and loads once; pressing
 * Enter in either field reloads using the current text of both fields. LoadTable builds the SQL
 * and binds its parameters in matching order, then refills a flat Vector that the anonymous table
 * model reads five entries per row.
 */
package Ventas;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class HistorialVentaCliente extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField nombreCliente = new JTextField();
    private JTextField nombreProducto = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * Flat row-major cell store: row r, column c sits at index r*5+c.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();

    TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() { return 5; }
        
            // Row count is derived from the store: 500 result rows give 2500 entries and 500 rows.
            public int getRowCount() { return columns.size()/5; }
            
            public Object getValueAt(int row, int col) 
            { return columns.elementAt((row * 5)+(1-1)+col); }
            
            public String getColumnName(int column) {
            	                 
                return Nombrecolumns.elementAt(column).toString();
            }
        
            // Column class comes from the first row, so types follow whatever LoadTable stored in
            // row 0.
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }
        
            // All cells are read-only, so the table never opens an editor on them.
            public boolean isCellEditable(int row, int col) {
                return false;
            }
    public void setValueAt(Object aValue, int row, int column) {
    columns.add(aValue);

        }
    };
   
    
    public HistorialVentaCliente(Connection conn, String nombreCliente) {
        try {
        	this.conn = conn;
        	// Set before LoadTable so the first query is already filtered by this client name.
        	this.nombreCliente.setText(nombreCliente);
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            LoadTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(704, 300));
        this.setTitle("Historial de Ventas por Cliente");
        jPanel1.setBounds(new Rectangle(5, 5, 685, 35));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setText("Cliente:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Producto:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                nombreCliente_keyReleased(e);
            }
        });
        nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreProducto.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                nombreProducto_keyReleased(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(5, 45, 685, 220));
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jPanel1.add(nombreProducto,  new XYConstraints(345, 5, 330, 20));
        jPanel1.add(nombreCliente,  new XYConstraints(55, 5, 220, 20));
        jPanel1.add(jLabel2,  new XYConstraints(285, 10, 60, 15));
        jPanel1.add(jLabel1,  new XYConstraints(5, 10, 50, 15));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel1, null);
    }
 
    private void LoadTable() {
       
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String filtroProducto = nombreProducto.getText();
            String filtroCliente = nombreCliente.getText();
            String sql = 
                "select a.nombre_cliente,date_format(a.fecha_operacion,'%d/%m/%Y') as fecha," +
                "b.descripcion,b.precio_venta,b.unidades_vendidas " +
                "from far_operaciones a, far_operaciones_detalle b, far_tipo_operaciones c " +
                "where a.id_operacion = b.id_operacion and a.id_tipo_operacion = c.id_tipo_operacion " + 
                "and c.tipo = 'S' " + 
                "and a.estado = 'A' " +
                "and a.id_cliente <> 0 ";
            // Filters are appended product first, then client; the binding below follows the same
            // order so each ? receives the right value.
            if (filtroProducto.length() > 0) 
                sql += "and ucase(b.descripcion) like ?  ";
            if (filtroCliente.length() > 0) 
                sql += "and Ucase(a.nombre_cliente) like ? ";
            // Newest operations first, capped at 500 rows.
            sql += " order by a.fecha_operacion desc limit 0,500";

            stmt = this.conn.prepareStatement(sql);
            // The placeholder index advances only for filters that are present: with only a client
            // filter, the client pattern binds to index 1.
            int indice = 1;
            // Matching ignores case because both sides are upper-cased, and finds substrings
            // because the text is wrapped in %: 'aspirina' becomes '%ASPIRINA%'.
            if (filtroProducto.length() > 0)
                stmt.setString(indice++, "%" + filtroProducto.toUpperCase() + "%");
            if (filtroCliente.length() > 0)
                stmt.setString(indice++, "%" + filtroCliente.toUpperCase() + "%");
          
            rs = stmt.executeQuery();
            // Vectors are cleared only after the query has run, so a failed query leaves the
            // previous rows in place.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Cliente");
            Nombrecolumns.add("Fecha");
            Nombrecolumns.add("Producto");
            Nombrecolumns.add("Cant.");
            Nombrecolumns.add("Precio");
            
            // Values are added in header order, quantity before price, to match Cant. then Precio.
            while (rs.next()) {
                columns.add(rs.getString("nombre_cliente"));
                columns.add(rs.getString("fecha"));
                columns.add(rs.getString("descripcion"));
                columns.add(rs.getString("unidades_vendidas"));
                columns.add(GeneralTools.FormatValue("#.####",rs.getDouble("precio_venta")));
            }

            // Widths are set after setModel because setting the model rebuilds the table's
            // columns.
            jTable1.setModel(dataModel);
            
            // getColumn finds a column by its header name, so the five names must stay distinct.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(220);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(220);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(75);
            
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
           
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment( SwingConstants.CENTER );
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Selects the first row only when there is one; setRowSelectionInterval on an empty
            // table would throw.
            jTable1.clearSelection();
            if (jTable1.getRowCount() > 0)
                jTable1.setRowSelectionInterval(0,0);
                
        } catch (SQLException e) {
                System.out.println(e);
                Ap.GetMessage("Error al cargar el historial: " + e.getMessage(), 1, "");
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (SQLException e) {
                System.out.println(e);
            }
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                System.out.println(e);
            }
        }
    }



    /**
     * Reloads only on Enter, not on every keystroke, and uses the current text of both fields.
     */
    private void nombreCliente_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
           LoadTable();
    }

    private void nombreProducto_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
           LoadTable();
    }
}
