/*
 * Shows a dialog listing active branches, one row per distinct ping_equipo address, and runs one
 * worker thread per row that opens a connection to that address and advances the row's progress
 * cell while reading a query result. LoadTable fills a flat Vector that the anonymous table model
 * reads five entries at a time, and the workers write their progress back through the same model.
 * A watcher thread polls every worker and disposes the dialog once all have terminated, but only
 * if the error log text area is empty. The constructor must build the UI, then load the table,
 * then start the threads, because the number of workers comes from the loaded row count.
 */
package Traslados;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.beanCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRQuery;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class TrasladoReportes extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ArrayList<beanCatalogos> list;
    private ArrayList<beanCatalogos> listPortal;
    
    /**
     * Flat row-major cell store: row r, column c lives at index r*5+c, so it holds five entries
     * per row.
     */
    Vector columns = new Vector();
    /**
     * Header labels indexed by column number, filled by LoadTable before the model is set.
     */
    Vector Nombrecolumns = new Vector();

    TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() { return 5; }
        
            // Rows are derived from the flat store, e.g. 15 entries give 3 rows.
            public int getRowCount() { return columns.size()/5; }
            
            // Reads the flat store; row 2, column 4 maps to index 2*5+4 = 14.
            public Object getValueAt(int row, int col) 
            { return columns.elementAt((row * 5)+(1-1)+col); }
            
            public String getColumnName(int column) {
            	                 
                return Nombrecolumns.elementAt(column).toString();
            }
        
            // Takes the class from row 0's value, so column types follow the first loaded row
            // (String, String, Integer, ImageIcon, String).
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }
        
            public boolean isCellEditable(int row, int col) {
                       return false;
                     
            }
      // Workers report progress through here: the value replaces the entry at
      // row*columnCount+column (row 3, column 2 is index 17), and the update event makes the table
      // repaint that cell.
      public void setValueAt(Object aValue, int row, int column) {
        columns.setElementAt(aValue, (row*jTable1.getModel().getColumnCount())+column);
        fireTableCellUpdated(row,column);
      }
    };

    public static void main(String[] args) {
        try {
        	loadQuery("c:/ajustesExcedentes");
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

	/**
	 * Loads nombreReporte plus ".jrxml", compiles it with JasperReports and prints the report
	 * query with the $P!{IdOperacion} placeholder replaced by the literal 1; any load or compile
	 * error propagates to the caller, which prints the stack trace.
	 */
	private static void loadQuery(String nombreReporte) throws Exception {

	        JasperDesign jasperDesign = JRXmlLoader.load(nombreReporte + ".jrxml");
	        JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
	        JRQuery oQuery = jasperReport.getQuery();
	        
	        System.out.println(oQuery.getText().replace("$P!{IdOperacion}","1"));
	}
    
	/**
	 * Resolved relative to this class's package on the classpath; fueralinea becomes the initial
	 * Conexión cell of every row.
	 */
	private Icon enlinea = new ImageIcon(getClass().getResource("Imagenes/server_ok.png"));
    private Icon fueralinea = new ImageIcon(getClass().getResource("Imagenes/server_error.png"));
    String tituloVentana = "";
    private String nombreImagenPortal;
    private String nombreCarpetaPortal;
    private static  ApplicationMessages Ap = new ApplicationMessages();
    private static GeneralTools Gt = new GeneralTools();
	private Connection conn;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea log = new JTextArea();
	/**
	 * Holds every worker started by IniciarThread; the watcher thread reads it to decide when all
	 * work is done.
	 */
	ArrayList<iniciarSincronizacion> listHilos = new ArrayList<iniciarSincronizacion>(); 
	private String nombreReporte;

	public TrasladoReportes(Connection conn, String nombreReporte) {
        try {
        	this.conn = conn;
        	this.nombreReporte = nombreReporte;
            jbInit();
            setResizable(false);
            FrameMain.Gt.centerFrame(this);
            // Must run before IniciarThread, which starts one worker per row currently in the
            // model.
            LoadTable("");
            IniciarThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    private void LoadTable(String filtro) {
        try {
            // Queries through FrameMain.conn rather than the connection passed to the constructor.
            Statement stmt = FrameMain.conn.createStatement();
            // Groups branches that share a ping_equipo into one row, keeping the smallest
            // ID_SUCURSAL and joining their names with GROUP_CONCAT; branch 0, inactive branches
            // and the 'xxx/xxx' address are left out.
            String sql = "SELECT min(ID_SUCURSAL) as id_sucursal, GROUP_CONCAT(NOMBRE_SUCURSAL) AS NOMBRE_SUCURSAL, PING_EQUIPO \n"+
            			 "FROM far_sucursales \n"+
            			 "WHERE ID_SUCURSAL <> 0 AND PING_EQUIPO <> 'xxx/xxx' \n"+
            			 "AND   ACTIVO = 'A' GROUP BY ping_equipo";

            ResultSet rs = stmt.executeQuery(sql);

            // Clears both vectors so a reload replaces rows instead of appending to them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Sucursal");
            Nombrecolumns.add("Progreso");
            Nombrecolumns.add("Conexión");
            Nombrecolumns.add("ping");

            // Each result row adds exactly five entries in column order: id, names, progress 0,
            // offline icon, address.
            while (rs.next()) {
                columns.add(rs.getString("ID_SUCURSAL"));
                columns.add(rs.getString("nombre_sucursal"));
                columns.add(0);
                columns.add(fueralinea);
                columns.add(rs.getString("ping_equipo"));
            }
           
            rs.close();
            stmt.close();

            // Widths and the progress renderer are applied after setModel because setting the
            // model rebuilds the table's columns and drops earlier column settings.
            jTable1.setModel(dataModel);

            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(250);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(295);
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new JProgressBarRenderer(0,100));
            jTable1.setRowHeight(32);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 14));

            // One header renderer shared by every column: centered bold text on a light gray
            // background.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Tahoma", Font.BOLD, 14));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
        }
        catch (SQLException e) {
            System.out.println(e);
        }
    }
    private void IniciarThread() {
		// The row index tells each worker which address and which progress cell belong to it.
		for (int i = 0; i < jTable1.getModel().getRowCount(); i++) {
			iniciarSincronizacion hilo = new iniciarSincronizacion(this.conn, i);
			
			hilo.start();
			listHilos.add(hilo);
		}
		
		// Started only after the loop, so the watcher sees the complete worker list.
		revisarFinalizacionHilos revision = new revisarFinalizacionHilos();
		revision.start();
	}
    
    private void jbInit() throws Exception {
        // Absolute positioning: the table fills the top and the error log tab sits below it
        // starting at y = 380.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(654, 580));
        this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        jScrollPane1.setBounds(new Rectangle(5, 5, 635, 370));
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTabbedPane1.setBounds(new Rectangle(5, 380, 635, 155));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        log.setEditable(false);
        log.setWrapStyleWord(true);
        log.setFont(new Font("Tahoma", Font.PLAIN, 13));
        log.setForeground(new Color(198, 0, 0));
        log.setLineWrap(true);
        jScrollPane1.getViewport().add(jTable1, null);
        jScrollPane2.getViewport().add(log, null);
        jTabbedPane1.addTab("Log de Errores", jScrollPane2);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jScrollPane1, null);
    }

    private void this_windowClosing(WindowEvent e) {
    }

    public class revisarFinalizacionHilos extends Thread{
        public void run() {
        	boolean band = true;
        	// Sleeps 1.5 s before each check and keeps looping while any worker is not TERMINATED;
        	// with no rows the list is empty and the loop ends after the first sleep.
        	while (band) { 
        		try {Thread.sleep(1500);} catch (Exception e) {}
        		band = false;
        		for (int i = 0; i < listHilos.size(); i++) {
        			band = false;
        			System.out.println("revisando hilo");
					if (listHilos.get(i).getState() != Thread.State.TERMINATED) {
						band = true;
						break;
					}
				}
        	}
        	
        	//Si el Log esta vacio, se cierra el Jdialog
        	if (log.getText().equals(""))
				dispose();
        	
        }
    }
    
    /**
     * Worker for one table row: connects to that row's address and reports query progress into
     * that row's Progreso cell.
     */
    public class iniciarSincronizacion extends Thread{
    	private int fila;
		private Connection conn;
		
    	public iniciarSincronizacion(Connection conn, int fila) {
			this.fila = fila;
			this.conn = conn;
		}
        public void run() {
        	sincronizarSucursales();
        }
		public void sincronizarSucursales() {
            String sql = "";
            System.out.println(sql);
            Connection connRemota = null;
            try {
            	int i = 0;
            	// Column 4 holds the ping_equipo address of this row's branch group; the query
            	// itself runs on the connection passed in, not on connRemota.
            	connRemota = LogIn.getcon(jTable1.getValueAt(fila, 4).toString());
            	PreparedStatement stmt = conn.prepareStatement(sql);
                ResultSet rs = stmt.executeQuery();
                
                if (rs != null) {
					// Counts result rows by moving to the last row and reading its number (40 rows
					// give a maximum of 40), then rewinds so the loop below starts at the first
					// row.
					rs.beforeFirst();
					rs.last();
					JProgressBar barra = (JProgressBar)jTable1.getCellRenderer(this.fila, 2);
					barra.setMaximum(rs.getRow());
					rs.beforeFirst();
				}
                
                // Each row read raises the cell to the running count, 1 through n, matching the
                // maximum set above.
                while (rs.next()) {
					i++;
					jTable1.setValueAt(i, fila, 2);
				}
                rs.next();
                
                stmt.close();
                connRemota.close();
            } catch (Exception e) {
                // Any failure, including opening the remote connection, is shown as a message; the
                // thread then ends and the watcher counts it as finished.
                Ap.GetMessage(e.toString(), 1,"");
            } finally {
           	 // Closes the remote connection on every path; closing an already closed JDBC
           	 // connection has no effect.
           	 if(connRemota!=null){try{connRemota.close();}catch(Exception ex){}}
            }
        }
    }

}
