/*
 * Maps one row of far_codigos_barra, which links a barcode to a product id. It runs the row's SQL
 * writes and checks through a Connection that the caller passes in. insert takes its key from
 * LoadMaxId, which reads the table maximum plus one. Only after the row is stored does insert set
 * idCodigoBarra, so update, anular and delete, which all match on idCodigoBarra, need that id to
 * be set first. None of the methods calls commit, and validar reads far_productos rather than this
 * table.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanFarCodigosBarra {
		/**
		 * Kept as text even though insert binds it as an integer; it stays null until insert or a
		 * setter assigns it.
		 */
		private String idCodigoBarra=null;
		private String codigoBarra=null;
		private String idProducto=null;
		/**
		 * Carried for display only; no SQL in this class reads or writes it.
		 */
		private String nombreProducto=null;
		
		public beanFarCodigosBarra()
		{
			
		}
		
		/**
		 * Sets only the barcode and leaves every other field null, so an id must be set before
		 * update, anular or delete can match a row.
		 */
		public beanFarCodigosBarra(String _codigoBarra){
			this.codigoBarra=_codigoBarra;
		}

		public void setIdCodigoBarra(String idCodigoBarra) {
			this.idCodigoBarra= idCodigoBarra;
		}

		public String getIdCodigoBarra() {
			return idCodigoBarra;
		}
		
		public void setCodigoBarra(String codigoBarra) {
			this.codigoBarra= codigoBarra;
		}

		public String getCodigoBarra() {
			return codigoBarra;
		}
		
		public void setIdProducto(String idProducto) {
			this.idProducto= idProducto;
		}
		public String getIdProducto() {
			return idProducto;
		}
		public void setNombreProducto(String nombreProducto){
			this.nombreProducto=nombreProducto;
		}
		public String getNombreProducto(){
			return nombreProducto;
		}

		@Override
		public int hashCode() {
			// Hashes only the id, to match equals, so all beans without an id share hash 0.
			return idCodigoBarra == null ? 0 : idCodigoBarra.hashCode();
		}

		@Override
		public boolean equals(Object b) {
			if(b instanceof beanFarCodigosBarra){
	            // Only another beanFarCodigosBarra with the same non-null idCodigoBarra is equal.
	            // Equality compares only the id, not the barcode or the product.
	            if ( b == this || (this.getIdCodigoBarra() != null && this.getIdCodigoBarra().equals(((beanFarCodigosBarra)b).getIdCodigoBarra())) )
	                return true;
	            else
	                return false;
			}
			else
				return false;
	     }
		
		 @Override public String toString() { 
			 
			// Returns the id as text, or "null" while idCodigoBarra is not set.
			return String.valueOf(idCodigoBarra); 
		}
		 
	/**
	 * insert
	 * @param conn Connection
	 * @param idUsuario String
	 */
	public void insert(Connection conn, String idUsuario) throws Exception{
		
	      String sql = "INSERT INTO far_codigos_barra(id_codigo_barra,codigo_barra,id_producto)values(?,?,?)";
	      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
	      try {
	      // The id is recomputed as the table maximum plus one and stored in idCodigoBarra after
	      // the insert. If LoadMaxId fails it returns "0", and no row is inserted.
	      String maxId = this.LoadMaxId(conn);
	      if (maxId.equals("0")) throw new Exception("Could not load max id_codigo_barra");
	      // For example, a table maximum of 41 makes maxId "42", which is bound here as the
	      // integer 42.
	      stmt.setObject(1, Integer.parseInt(maxId), Types.INTEGER);
	      stmt.setObject(2, this.getCodigoBarra(), Types.VARCHAR);
	      stmt.setObject(3, this.getIdProducto(), Types.VARCHAR);
	      
	      stmt.execute();
	      // Set only after execute succeeds, so a failed insert leaves the bean's id unchanged.
	      this.setIdCodigoBarra(maxId);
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
		
	      String sql = "UPDATE far_codigos_barra SET codigo_barra = ?,id_producto = ? WHERE id_codigo_barra = ?";
	      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
	      // The parameter index, not the order of the calls, decides which placeholder each value
	      // fills, so the id binding first is harmless.
	      stmt.setString(3, this.getIdCodigoBarra());
	      stmt.setObject(1, this.getCodigoBarra(), Types.VARCHAR);
	      stmt.setObject(2, this.getIdProducto(),Types.INTEGER);
	      stmt.execute();
	      stmt.close();
	}
	
	/**
	 * anular
	 * @param conn Connection
	 */
	
	public void anular(Connection conn) throws Exception{
	      // Marks the row inactive by setting activo to 'N' and keeps it, whereas delete removes
	      // it.
	      String sql = "update far_codigos_barra set activo = 'N' WHERE id_codigo_barra = ?";
	      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
	      stmt.setString(1, this.getIdCodigoBarra());
	      stmt.execute();
	      stmt.close();
	}
	
	/** 
	 * delete 
	 * @param conn Connection
	 */
	
	public void delete(Connection conn) throws Exception{
		
	      String sql = "DELETE FROM far_codigos_barra WHERE id_codigo_barra = ?";
	      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
	      stmt.setString(1, this.getIdCodigoBarra());
	      stmt.execute();
	      stmt.close();
	}
	
	/**
	 * deleteAllChilds 
	 * @param conn Connection
	 * @param id String
	 */
	
	public void deleteAllChilds(Connection conn,String id) throws Exception{
		
	      // Removes every barcode of the product whose id is passed, not just this bean's row; no
	      // field of the bean is used.
	      String sql = " DELETE FROM far_codigos_barra  WHERE id_producto = ?";
	      java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
	      stmt.setString(1, id);
	      stmt.execute();
	      stmt.close();
	}
	
	
	public  String LoadMaxId(Connection conn) {
		Statement stmt = null;
		try {
		      stmt = conn.createStatement();
		      // On an empty table max() is null and so is null + 1, which the null check below
		      // turns into "1".
		      String sql = "Select max(id_codigo_barra) + 1 as max from far_codigos_barra";
		      System.out.println(sql);
		      String MaxId= "";
		      ResultSet rs = stmt.executeQuery(sql);

		      // The aggregate yields a single row; the loop keeps the last value read.
		      while (rs.next()) {
		    	  MaxId = rs.getString("max");
		      }
		      if (MaxId== null) MaxId= "1";
		      if (MaxId.equals("")) MaxId= "1";
		      rs.close();
		      return MaxId;
		}
		catch (Exception e) {
			System.out.println(e);
			// "0" signals failure; insert checks for it and throws instead of inserting.
			return	"0";
		}
		finally {
			try { if (stmt != null) stmt.close(); } catch (Exception e) { }
		}
	}
	
	public  boolean validar(Connection conn,String id) {
		String MaxId= "";
		PreparedStatement stmt = null;
		try
		{
		      // Counts the products whose id equals the given id and also differs from this bean's
		      // idProducto.
		      String sql = "SELECT COUNT(id_producto) AS cantidad FROM far_productos WHERE ID_PRODUCTO = ? AND ID_PRODUCTO <> ? ";
		      
		      System.out.println(sql);
		      
		      stmt = conn.prepareStatement(sql);
		      stmt.setString(1, String.valueOf(id));
		      // String.valueOf turns a null idProducto into the text "null".
		      stmt.setString(2, String.valueOf(this.getIdProducto()));
		      ResultSet rs = stmt.executeQuery();
	
		      while (rs.next()) {
		    	  MaxId = rs.getString("cantidad");
		      }
		      rs.close();
		      
		 }   
		catch (Exception e) {
				System.out.println(e);
		}
		finally {
			try { if (stmt != null) stmt.close(); } catch (Exception e) { }
		}
		
		// True only when the count came back as "0". If the query failed, MaxId is still empty and
		// the result is false. For example, id "7" with idProducto "7" counts 0 and returns true.
		return  (MaxId.equals("0"));
	}
}
