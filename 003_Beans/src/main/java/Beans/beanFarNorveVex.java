/*
 * Holds one cash-delivery record for far_envios_dinero and runs its insert, update and delete over
 * a Connection that the caller passes in. insert uses the bean's id but takes the date and hour
 * from GeneralTools at call time. It also numbers the row within the day through loadNumeroDiario.
 * LoadMaxId returns the next free id as the table maximum plus one, but insert does not call it,
 * so idEnvioDinero must be set before insert. update and delete match on ID_ENVIO_DINERO.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarNorveVex {
		/**
		 * The boxed fields start as null, and the int and double getters unbox them, so reading
		 * one before its setter has run throws NullPointerException.
		 */
		private Integer idEnvioDinero=null;
		private String fecha=null;
		private String hora=null;
		private Integer idSucursal=null;
		private Integer idCierreCaja=null;
		private Double valor=null;
		private String idUsuario=null;
		private String entregadoPor=null;
		private String numDiario = null; 
		/**
		 * Supplies the date and date-time text used by insert and loadNumeroDiario, which pass it
		 * this object's Connection.
		 */
		private GeneralTools Gt = new GeneralTools();

		public void setIdEnvioDinero(int idEnvioDinero) {
			this.idEnvioDinero= idEnvioDinero;
		}

		public int getIdEnvioDinero() {
			return idEnvioDinero;
		}
		
		public void setFecha(String fecha) {
			this.fecha= fecha;
		}

		public String getFecha() {
			return fecha;
		}
		
		public void setHora(String hora) {
			this.hora= hora;
		}

		public String getHora() {
			return hora;
		}

		public void setIdSucursal(int idSucursal) {
			this.idSucursal= idSucursal;
		}

		public int getIdSucursal() {
			return idSucursal;
		}

		public void setIdCierreCaja(int idCierreCaja) {
			this.idCierreCaja= idCierreCaja;
		}

		public int getIdCierreCaja() {
			return idCierreCaja;
		}
		
		public void setValor(double valor) {
			this.valor= valor;
		}

		public double getValor() {
			return valor;
		}
		
		public void setIdUsuario(String idUsuario) {
			this.idUsuario= idUsuario;
		}

		public String getIdUsuario() {
			return idUsuario;
		}
		 
	/** 
	 * insert 
	 * @param conn Connection
	 * @param idUsuario String
	 */
	public void insert(Connection conn, String idUsuario) throws Exception{
	      String sql = "INSERT INTO far_envios_dinero(ID_ENVIO_DINERO,FECHA,HORA,ID_SUCURSAL,ID_CIERRE_CAJA,VALOR,ID_USUARIO,ENTREGADO_POR,NUM_DIARIO)values(?,?,?,?,?,?,?,?,?)";
	      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
	      try {
	      stmt.setInt(1, this.getIdEnvioDinero());
	      // The date comes from GeneralTools, not from the fecha field, so the stored date is the
	      // one current at insert time.
	      stmt.setString(2, Gt.ObtenerFecha(0,conn));
	      // The hour is the text from index 10 onward, trimmed; a value shorter than 10 characters
	      // throws StringIndexOutOfBoundsException.
	      stmt.setString(3, Gt.ObtenerFechaHora(0,conn).substring(10).trim());
	      stmt.setInt(4, this.getIdSucursal());
	      stmt.setInt(5, this.getIdCierreCaja());
	      stmt.setDouble(6, this.getValor());
	      stmt.setString(7, this.getIdUsuario());
	      stmt.setString(8, this.getEntregadoPor());
	      // Computed after the other parameters are bound but before execute; a "0" result aborts
	      // the insert, and the finally block still closes the statement.
	      String numeroDiario = this.loadNumeroDiario(conn);
	      if ("0".equals(numeroDiario)) throw new Exception("Could not load the daily number");
	      stmt.setString(9, numeroDiario);
	      
	      stmt.execute();
	      } finally {
	      stmt.close();
	      }
	}

	/** 
	 * update 
	 * @param conn Connection
	 * @param idUsuario String
	 */
	
	public void  update(Connection conn, String idUsuario) throws Exception{
		
	      // Changes only the amount and who delivered it; date, hour, branch, cash closing and
	      // daily number keep their stored values.
	      String sql = "UPDATE far_envios_dinero SET VALOR = ?, ENTREGADO_POR = ? WHERE ID_ENVIO_DINERO = ?";
	      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
	      stmt.setInt(3, this.getIdEnvioDinero());
	      stmt.setDouble(1, this.getValor());
	      stmt.setString(2, this.getEntregadoPor());
	      
	      stmt.execute();
	      stmt.close();
	}
	
	/**
	 * delete 
	 * @param conn Connection
	 */
	
	public void delete(Connection conn) throws Exception{
		
	      String sql = "DELETE FROM far_envios_dinero WHERE ID_ENVIO_DINERO = ?";
	      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
	      stmt.setInt(1, this.getIdEnvioDinero());
	      stmt.execute();
	      stmt.close();
	}
	
	/**
	 * deleteAllChilds
	 * @param conn Connection
	 * @param id String
	 */
	
	public void deleteAllChilds(Connection conn,String id) throws Exception{
		
	}
	
	/** 
	 * loadMaxId 
	 * @param conn Connection
	 * @return String
	 */
	
	public  String LoadMaxId(Connection conn) {
		try {
		      Statement stmt = conn.createStatement();
		      try {
		      // An empty table gives null + 1, so the null check below returns "1"; a maximum of
		      // 41 returns "42".
		      String sql = "Select max(ID_ENVIO_DINERO) + 1 as max from far_envios_dinero";
		      System.out.println(sql);
		      String MaxId= "";
		      ResultSet rs = stmt.executeQuery(sql);

		      while (rs.next()) {
		    	  MaxId = rs.getString("max");
		      }
		      if (MaxId== null) MaxId= "1";
		      if (MaxId.equals("")) MaxId= "1";
		      rs.close();
		      return MaxId;
		      } finally {
		      // This inner finally closes the statement whether the query returns or throws; the
		      // outer catch then turns any error into "0".
		      stmt.close();
		      }
		}
		catch (Exception e) {
			System.out.println(e);
			return	"0";
		}
	}

	public  String loadNumeroDiario(Connection conn) {
		try {
		      Statement stmt = conn.createStatement();
		      // Numbering restarts each day because only rows whose fecha equals the current date
		      // are counted. ifnull makes the first row of a day get 1, and a maximum of 4 for
		      // today yields 5.
		      String sql = "Select ifnull(max(num_diario),0) + 1 as max from far_envios_dinero where fecha = '"+Gt.ObtenerFecha(0,conn)+"'";
		      System.out.println(sql);
		      String MaxId= "";
		      ResultSet rs = stmt.executeQuery(sql);

		      while (rs.next()) {
		    	  MaxId = rs.getString("max");
		      }
		      if (MaxId== null) MaxId= "1";
		      if (MaxId.equals("")) MaxId= "1";
		      rs.close();
		      stmt.close();
		      return MaxId;
		}
		catch (Exception e) {
			System.out.println(e);
			// On failure "0" is returned, and insert then refuses to store the row.
			return	"0";
		}
	}

	public String getEntregadoPor() {
		return entregadoPor;
	}

	public void setEntregadoPor(String entregadoPor) {
		this.entregadoPor = entregadoPor;
	}

	public String getNumDiario() {
		return numDiario;
	}

	public void setNumDiario(String numDiario) {
		this.numDiario = numDiario;
	}
	
}
