/*
 * A modal dialog that replays SQL statements queued in the local table far_querys_sincronizacion
 * against each remote branch host. LoadTable fills the shared `columns` list with one row per
 * host. IniciarThread then starts one worker per row; each worker opens a remote connection, runs
 * its branch's queued rows in id order, deletes each one that succeeds, and moves that row's bar
 * through the table model. A watcher thread polls every 1.5 s and disposes the dialog once every
 * worker has ended and the error log is empty. The static insert methods fill the queue that the
 * workers later drain.
 */
package Traslados;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import BelleRia.belleRiaTools;

import Portal.beanConfiguraciones;
import Portal.uploadImageFtp;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.beanCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.net.ftp.FTPClient;

public class TrasladoCatalogos extends JDialog{

	
	private JScrollPane jScrollPane1 = new JScrollPane();
	
	private JTable jTable1 = new JTable();
	
	private ArrayList<beanCatalogos> list;
	
	/**
	 * Bar range. A large value keeps the per-statement step fine: 3 queued rows give a step of
	 * ceil(100000/3)=33334, and the last step (100002) is clamped to the maximum by the bar.
	 */
	private int MAX_PROGRESS_BAR = 100000;
	
	private ArrayList<beanCatalogos> listPortal;
	
	/**
	 * Row state indexed by table row. The model reads it, and each worker writes only its own
	 * row's progress.
	 */
	ArrayList<beanGrid> columns = new ArrayList<beanGrid>();
	
	/**
	 * Read-only view over `columns`; column 2 holds the Integer progress that JProgressBarRenderer
	 * draws.
	 */
	TableModel dataModel = new AbstractTableModel() {
		String[] colNames = { 
				"C\u00f3digo", "Sucursal","Progreso" };
				 
        public int getColumnCount() {
            return colNames.length;
        }
        public int getRowCount() {
            return columns.size();
        } 
        public Object getValueAt(int row, int col) { 
             beanGrid bean = columns.get(row);
             if(col == 0)
            	 return bean.getIdSucursal();
             else if(col == 1)
            	 return bean.getNombreSucursal();
             else if(col == 2)
            	 return bean.getBarraProgreso();
             return "";
        }
        public String getColumnName(int column) { 
                return colNames[column]; 
        }
        // Asks row 0 for the class of its value, so this relies on at least one row existing.
        public Class getColumnClass(int c) {
             return getValueAt(0, c).getClass();
        }
        public boolean isCellEditable(int row, int col) {
        		return false;
        }
        // Never reached through editing, since isCellEditable is false. Workers call it through
        // jTable1.setValueAt to store progress and repaint just that cell.
        public void setValueAt(Object aValue, int row, int column) {
        	
        	beanGrid bean = columns.get(row);
        	bean.setBarraProgreso(Integer.parseInt(aValue.toString()));
        	this.fireTableCellUpdated(row, column);
        }
	};
	
	private Icon enlinea = new ImageIcon(getClass().getResource("Imagenes/server_ok.png")); 
    private Icon fueralinea = new ImageIcon(getClass().getResource("Imagenes/server_error.png")); 
    String tituloVentana = "";
    
	private String nombreImagenPortal;
	private String nombreCarpetaPortal;
	
	private static ApplicationMessages Ap = new ApplicationMessages();
	private static GeneralTools Gt = new GeneralTools();
	
	private Connection conn;
	
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JTextArea log = new JTextArea();

 /**
  * Workers in row order; the watcher polls their states.
  */
 ArrayList<iniciarSincronizacion> listHilos = new ArrayList<iniciarSincronizacion>();
 
 private beanConfiguraciones beanConfig = new beanConfiguraciones();
 
	
	/**
	 * Configuration is loaded before LoadTable and the workers start, because workers for branch
	 * 500 read database and FTP settings from beanConfig.
	 */
	public TrasladoCatalogos(ArrayList<beanCatalogos> list, ArrayList<beanCatalogos> listPortal, String nombreCarpetaPortal, String nombreImagenPortal){
		super(new Frame(), "", true);
		try{
		this.list = list;
		this.listPortal = listPortal;
		this.nombreImagenPortal = nombreImagenPortal;
		this.nombreCarpetaPortal = nombreCarpetaPortal;
		this.conn = FrameMain.conn;
		jbInit();
		setResizable(false);
		Gt.centerFrame(this);
		Gt.cargarConfiguracionesPortal(conn, beanConfig);
		LoadTable();
		
		IniciarThread();
		
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The given connection is used to read and delete queued rows, but LoadTable still reads
	 * branches through FrameMain.conn.
	 */
	public TrasladoCatalogos(Connection conn){
		
		try{
			this.conn = conn;
			jbInit();
			setResizable(false);
			FrameMain.Gt.centerFrame(this);
			
			Gt.cargarConfiguracionesPortal(conn, beanConfig);
			LoadTable();
			
			IniciarThread();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds one row per host (ping_equipo), using its lowest branch id and the joined names of
	 * all its branches. It leaves out branch 0, the 'xxx/xxx' placeholder host, the current
	 * branch, any branch on the current branch's host, and branches not active for synchronizing.
	 * That row's id is the key the workers look up in the queue.
	 */
	private void LoadTable(){
		try{
			Statement stmt = FrameMain.conn.createStatement();
			
			 
			String sql = "SELECT min(ID_SUCURSAL) as id_sucursal, GROUP_CONCAT(NOMBRE_SUCURSAL) AS NOMBRE_SUCURSAL, PING_EQUIPO \n"+
						  "FROM far_sucursales \n"+
						  "WHERE ID_SUCURSAL <> 0 AND PING_EQUIPO <> 'xxx/xxx' \n" +
						  "AND   ID_SUCURSAL <> "+FrameMain.IdSucursal+"\n" + 
						  "and   ping_equipo <> (select ping_equipo from far_sucursales where id_sucursal = "+FrameMain.IdSucursal+")\n" +
						  "AND   activo_para_sincronizar = 1 "+
						  "GROUP BY ping_equipo";
			
			ResultSet rs = stmt.executeQuery(sql);
			// Clearing keeps a reload from duplicating rows.
			columns.clear();
			while(rs.next()){
				beanGrid bean = new beanGrid();
				bean.setIdSucursal(rs.getString("ID_SUCURSAL"));
				bean.setNombreSucursal(rs.getString("nombre_sucursal"));
				bean.setBarraProgreso(0);
				bean.setConexion(rs.getString("ping_equipo"));
				columns.add(bean);
			}
			
			rs.close();
			stmt.close();

			// Widths and the renderer are set after the model is attached, because getColumn looks
			// columns up by the model's names.
			jTable1.setModel(dataModel);
			jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
			jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(250);
			jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(295);
			
 			jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new JProgressBarRenderer(0,MAX_PROGRESS_BAR));
			
			jTable1.setRowHeight(30);
			jTable1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 14));
		}
		catch(SQLException e){
			System.out.println("Error al cargar traslado de catalogos :: "+e);
		}
	}
	
	/**
	 * One worker per row, each told its row index. The watcher starts after the loop so it never
	 * sees a partly filled listHilos and stops early.
	 */
	private void IniciarThread(){
		
		for(int i = 0; i < jTable1.getModel().getRowCount(); i++){
			
			iniciarSincronizacion hilo = new iniciarSincronizacion(conn, i);
			hilo.start();
			
			listHilos.add(hilo);
		}
		
		revisarFinalizacionHilos revision = new revisarFinalizacionHilos();
		revision.start();
		
	}
	//Component initialization
	private void jbInit() throws Exception  {
		// Null layout, so every component is placed with the absolute bounds set below.
		getContentPane().setLayout(null);
		this.setSize(new Dimension(654, 580));
		
		addWindowListener(new WindowAdapter()
		  {
			public void windowClosing(WindowEvent e)
			{
			  this_windowClosing(e);
			}
		  });
		  
		jScrollPane1.setBounds(new Rectangle(5, 5, 635, 370));
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
  		
  		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
  		
  		jTabbedPane1.setBounds(new Rectangle(5, 380, 635, 155));
  		jTabbedPane1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
  		
  		jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  		jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
  		
  		log.setEditable(false);
  		log.setWrapStyleWord(true);
  		log.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
  		log.setForeground(new Color(198, 0, 0));
  		log.setLineWrap(true);
  		
		jScrollPane1.getViewport().add(jTable1, null);
		jScrollPane2.getViewport().add(log, null);
		
		jTabbedPane1.addTab("Log de Errores", jScrollPane2);
		
		getContentPane().add(jTabbedPane1, null);
		
  		getContentPane().add(jScrollPane1, null);
  		
	}
	
	 /**
	  * Defaults the type to "QR", a statement that is run as an update.
	  */
	 public static void insertQuery(Connection conn, String query, byte[] in, byte[] in2) throws Exception{
		 insertQuery(conn, query, in, in2, "QR");
	 }
	
	 public static void insertQuery(Connection conn, String query, byte[] in, byte[] in2, String tipo) throws Exception{
		 // Queues one copy per distinct host under its lowest branch active for synchronizing, the
		 // same key LoadTable shows, so each row's worker finds its statements (a host with none
		 // active, under its lowest branch). Branches 0, 500 and this branch are skipped;
		 // branch 500 is queued through the Portal methods instead.
		 String sql = "insert into far_querys_sincronizacion(query,id_sucursal,imagen,imagen_grande,tipo) " +
		 		      "select ?,coalesce(min(case when activo_para_sincronizar = 1 then id_sucursal end),min(id_sucursal)),?,?,? FROM far_sucursales \n" +
		 		      "WHERE ID_SUCURSAL not in (0,500,"+FrameMain.IdSucursal+") \n"+
		 		      "and ping_equipo <> (select ping_equipo from far_sucursales where id_sucursal = "+FrameMain.IdSucursal+") " +
		 		      "and PING_EQUIPO <> 'xxx/xxx' \n" +
		 		      "GROUP BY ping_equipo";
		 
		 PreparedStatement stmt = conn.prepareStatement(sql);
		 stmt.setString(1, query);
		 stmt.setBinaryStream(2, (in!=null?new ByteArrayInputStream(in):null));
		 stmt.setBinaryStream(3, (in2!=null?new ByteArrayInputStream(in2):null));
		 stmt.setObject(4, tipo, Types.VARCHAR);
		 stmt.executeUpdate();
		 stmt.close();
	 }
	 
	 /**
	  * Queues a stored-procedure call for branch 500 with no images and an empty image name;
	  * workers run "SP" rows through prepareCall.
	  */
	 public static void insertStoredProcedurePortal(Connection conn, String query) throws Exception{
		 insertQuerySincronizacionEcommerce(conn, query, "", null, null, "SP");
	 }
	 
	 public static void insertQueryPortal(Connection conn, String query, String nombreImagen, byte[] in, byte[] in2) throws Exception{
		 insertQuerySincronizacionEcommerce(conn, query, nombreImagen, in, in2, "QR");
	 }
	 
	 /**
	  * A blank or whitespace-only query queues nothing. Rows go to branch 500 only, and
	  * nombreImagen becomes the file name of the FTP upload.
	  */
	 private static void insertQuerySincronizacionEcommerce(Connection conn, String query, String nombreImagen, byte[] in, byte[] in2, String tipo) throws Exception {
		 if(query.trim().length() > 0){
			 
			 
			 String sql = "insert into far_querys_sincronizacion(query,id_sucursal,imagen,imagen_grande,tipo,nombre_imagen) values (?,500,?,?,?,?)";
			 
			 PreparedStatement stmt = conn.prepareStatement(sql);
			 stmt.setString(1, query);
			 stmt.setBinaryStream(2, (in!=null?new ByteArrayInputStream(in):null));
			 stmt.setBinaryStream(3, (in2!=null?new ByteArrayInputStream(in2):null));
			 stmt.setString(4, tipo);
			 stmt.setString(5, nombreImagen);
			 stmt.executeUpdate();
			 stmt.close();
		 }
	 }
	 
	private void this_windowClosing(WindowEvent e)
	  {
	  }
	
	/**
	 * Waits for all workers. Each pass sleeps 1.5 s, then stops scanning at the first worker not
	 * yet TERMINATED and loops again.
	 */
	public class revisarFinalizacionHilos extends Thread{
		
		public void run(){
			
			boolean band = true;
			
			while(band){
				
				try{
					Thread.sleep(1500);
				}
				catch(Exception e){}
				
				band = false;
				for(int i = 0; i < listHilos.size(); i++){
					band = false;
					
					System.out.println("revisando hilo");
					if(listHilos.get(i).getState() != Thread.State.TERMINATED ){
						band = true;
						break;
					}
				}
			}
			
			// Stays open when any error was logged, so the user can read it.
			if(log.getText().equals(""))
				dispose();
			
		}
		
	}
	
	/**
	 * Drains the queue for one table row and updates that row's bar.
	 */
	public class iniciarSincronizacion extends Thread{
		
		private int fila; 
		private Connection conn;
		
		public iniciarSincronizacion(Connection conn, int fila){
			this.fila = fila;
			this.conn = conn;
		}
		
		public void run(){
			 sincronizarSucursales();
		}
		
		/**
		 * Queued rows are read through the local connection. Statements run on the remote
		 * connection to the host stored in the row.
		 */
		public void sincronizarSucursales(){
	    	  beanGrid bean = columns.get(fila);
	    	  String sql = "select * from far_querys_sincronizacion where id_sucursal = "+bean.getIdSucursal()+" "+
	    	  "order by id_query";
	    	  System.out.println(sql);
    		  Connection connRemota = null; 
    		  FTPClient conFtp = null;
	    	  try{
	    		  if(!bean.getIdSucursal().equals("500")){
	    			  connRemota = LogIn.getcon(bean.getConexion());
	    		  }
	    		  else{
	    			  // La sucursal 500 es el portal de comercio electronico, con credenciales propias
	    			  connRemota = LogIn.getcon(bean.getConexion(), new String[]{beanConfig.getUsuarioBase()}, beanConfig.getPassBaseDatos());
	    		  }
					
					int i = 0;
					int valIncremento = 0;
					
					PreparedStatement stmt = conn.prepareStatement(sql);
					ResultSet rs = stmt.executeQuery();
					
					// Jumping to the last row gives the row count. With 4 rows the step is
					// 100000/4 = 25000. With no rows the division gives Infinity, which the cast
					// turns into Integer.MAX_VALUE, but the loop below never runs.
					if(rs != null){
						rs.beforeFirst();
						rs.last();
						
						// The bar only supplies its maximum, which equals MAX_PROGRESS_BAR.
						JProgressBar barra = new JProgressBar();
						barra.setMaximum(MAX_PROGRESS_BAR);
						
						valIncremento = (int)Math.ceil((double)barra.getMaximum()/(double)rs.getRow());
						
						// Rewinds so the loop starts at the first queued row.
						rs.beforeFirst();
					}
					
					while(rs.next()){
						try{
							if(rs.getString("tipo").equals("QR")){
							
								PreparedStatement stmtRemoto = connRemota.prepareStatement(rs.getString("query")); 
								
								// Images are bound to placeholders 1 and 2 in that order, so
								// queued SQL that carries images is expected to declare both.
								if(rs.getBlob("imagen") != null || rs.getBlob("imagen_grande") != null){
									
									// For the portal branch, when configured, the full-size image
									// is also uploaded by FTP to image/data/ under NOMBRE_IMAGEN.
									if(rs.getBlob("imagen_grande") != null && rs.getString("id_sucursal").equals("500") && 
									   beanConfig.getSubirImagenesFisicas()){
										
										conFtp = belleRiaTools.getFtpConnection(beanConfig, log);
										
										uploadImageFtp.uploadImage(conFtp, "image/data/", rs.getString("NOMBRE_IMAGEN"), 
												                 rs.getBlob("imagen_grande").getBinaryStream());
									}
						
									if(rs.getBlob("imagen") != null)
										stmtRemoto.setBinaryStream(1, rs.getBlob("imagen").getBinaryStream());
									else
										stmtRemoto.setNull(1,Types.BINARY);
									if(rs.getBlob("imagen_grande") != null)
										stmtRemoto.setBinaryStream(2, rs.getBlob("imagen_grande").getBinaryStream());
									else
										stmtRemoto.setNull(2,Types.BINARY);
								}
								
								stmtRemoto.executeUpdate();
								stmtRemoto.close();
								
							}
							else{
								CallableStatement cs = connRemota.prepareCall(rs.getString("query"));
								cs.execute();
								cs.close();
							}
							
							// A row is deleted only after it succeeds; a failed row stays queued
							// for a later run.
							eliminarQuery(rs.getString("id_query"));
						}
						catch(Exception e){
							// Several workers prepend to the same log, so the read-modify-write is
							// locked on it; the newest error ends up first.
							synchronized(log){
								log.setText("Error Sucursal "+bean.getNombreSucursal()+": ("+GeneralTools.ObtenerFechaHora(0,conn)+")\n"+e.toString()+"\n\n"+log.getText());
							}
						}
						
						// Progress advances even after a failure, so the bar counts processed
						// rows, not successful ones.
						i += valIncremento;
						jTable1.setValueAt(i, fila, 2);
					}
	    		  rs.next();
	    		  stmt.close();
	    		  connRemota.close();
					
	    	  }
	    	  catch(Exception e){
	    		  // Connection and queue errors go to a message box, not the log, so the watcher
	    		  // can still close the dialog.
	    		  Ap.GetMessage(e.toString(), 1, "");
	    	  }
	    	  finally{
	    		  // Closes the remote connection on the failure path too.
	    		  if(connRemota != null)
					  try{
						  connRemota.close();
					  }
					  catch(Exception e){}
	    	  }
	      }
		
		/**
		 * Deletes by id on the local connection that the queue was read from.
		 */
		private void eliminarQuery(String idQuery) throws Exception {
			 String sql = "delete from far_querys_sincronizacion where id_query = "+idQuery;
			 PreparedStatement stmt = conn.prepareStatement(sql);
			 stmt.executeUpdate();
			 stmt.close();
		}
		
		/**
		 * Returns the client even when connect or login failed, after reporting the error both in
		 * a message and at the top of the log.
		 */
		private FTPClient getFtpConnection(){
    		FTPClient conFtp = new FTPClient();
    		try{
    			conFtp.connect(beanConfig.getUrlFtp());
    			if(!conFtp.login(beanConfig.getUsuarioFtp(), beanConfig.getPassFtp())){
    				throw new Exception("No se pudo conectar al portal ftp de imagenes.");
    			}
    		}
    		catch(Exception e){
    			Ap.GetMessage(e.toString(), 1, "");
    			log.setText(e.toString()+"\n\n"+log.getText());
    		}
    		return conFtp;
    	}
	    
	    
	}
	
	/**
	 * State of one grid row. `conexion` holds the host string that LoadTable reads from
	 * ping_equipo; `pingEquipo` is not set in LoadTable.
	 */
	private class beanGrid{
		
		private String idSucursal;
		private String nombreSucursal;
		private Integer progreso;
		private String conexion;
		private String pingEquipo;
		
		public String getIdSucursal() {
			return idSucursal;
		}
		public void setIdSucursal(String idSucursal) {
			this.idSucursal = idSucursal;
		}
		public String getNombreSucursal() {
			return nombreSucursal;
		}
		public void setNombreSucursal(String nombreSucursal) {
			this.nombreSucursal = nombreSucursal;
		}
		public Integer getBarraProgreso() {
			return progreso;
		}
		public void setBarraProgreso(Integer barraProgreso) {
			this.progreso = barraProgreso;
		}
		public String getConexion() {
			return conexion;
		}
		public void setConexion(String conexion) {
			this.conexion = conexion;
		}
		public String getPingEquipo() {
			return pingEquipo;
		}
		public void setPingEquipo(String pingEquipo) {
			this.pingEquipo = pingEquipo;
		}
	}

	
}
