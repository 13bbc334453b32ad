/*
 * Holds one color row of pro_solicitudes_colores that belongs to a request through idSolicitud,
 * and writes it back through JDBC with a Connection the caller owns. insert first asks LoadMaxId
 * for the next id_solicitud_color and binds it explicitly, because the id is computed in code here
 * rather than left to the database. update, anular and delete locate the row by idSolicitudColor.
 * Only five columns are written; nombreSolicitudColor, idproducto, lugar and lado stay in memory.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanProSolicitudesColores {
	
	
		
			      /**
			       * Key of the row, computed by LoadMaxId during insert. Nothing here stores that
			       * computed value back in this field.
			       */
			      private Integer idSolicitudColor = null;    
			      private String nombreSolicitudColor = null;    
			      private Integer idSolicitud = null;    
			      private String descripcion = null;    
			      private String porcentaje = null;    
			      private String tipo = null;
			      private String idproducto = null; 
			      private String lugar = null;
			      private String lado = null;
			      

			public void setLugar(String lugar) {
				this.lugar = lugar;
			}

			public String getLugar() {
				return lugar;
			}

			public void setLado(String lado) {
				this.lado = lado;
			}

			public String getLado() {
				return lado;
			}

			public void setIdproducto(String idproducto) {
				this.idproducto = idproducto;
			}

			public String getIdproducto() {
				return idproducto;
			}

			/**
			 * Both arguments are ignored; every field keeps its null default.
			 */
			public beanProSolicitudesColores(String id, String descripcion) {
				
			}
		
	public beanProSolicitudesColores() {

			}
	

       public void setIdSolicitudColor(Integer idSolicitudColor) {
                    this.idSolicitudColor = idSolicitudColor;
       }
       public Integer getIdSolicitudColor() {
                return idSolicitudColor;
           }

       public void setNombreSolicitudColor(String nombreSolicitudColor) {
                    this.nombreSolicitudColor = nombreSolicitudColor;
           }
       public String getNombreSolicitudColor() {
                return nombreSolicitudColor;
           }

       public void setIdSolicitud(Integer idSolicitud) {
                    this.idSolicitud = idSolicitud;
           }
       public Integer getIdSolicitud() {
                return idSolicitud;
           }

       public void setDescripcion(String descripcion) {
                    this.descripcion = descripcion;
           }
       public String getDescripcion() {
                return descripcion;
           }

       public void setPorcentaje(String porcentaje) {
                    this.porcentaje = porcentaje;
           }
       public String getPorcentaje() {
                return porcentaje;
           }

       public void setTipo(String tipo) {
                    this.tipo = tipo;
           }
       public String getTipo() {
                return tipo;
           }

		   	/**
		   	 * Equality is based only on idSolicitudColor. A null argument gives false.
		   	 */
		   	public boolean equals(Object b) {
		        if (b != null && 
		        	(((beanProSolicitudesColores) b).getIdSolicitudColor()).equals(this.getIdSolicitudColor())) { 
		     			return true;
		     	}
		     	return false;
		   	}

		   	public String toString() {
			   			return idSolicitudColor.toString();   
		   	}
    
           public void insert(java.sql.Connection conn, String idUsuario) throws Exception {
                    String sql = "INSERT INTO pro_solicitudes_colores("
                     +"id_solicitud_color,"
                        +"id_solicitud,"
                        +"descripcion,"
                        +"porcentaje,"
                        +"tipo"
                    +")values(?,?,?,?,?)";
               // The id is computed just before the insert, so two inserts that run at the same
               // time can compute the same number.
               String maxId = LoadMaxId(conn);
               // A failing LoadMaxId gives "0", which is never a valid id, so nothing is inserted.
               if ("0".equals(maxId)) {
                    throw new Exception("No se pudo obtener el siguiente id_solicitud_color");
               }
               PreparedStatement stmt = conn.prepareStatement(sql);
               try {
                    // The text id from LoadMaxId is parsed, for example "8" becomes 8.
                    stmt.setObject(1, Integer.parseInt(maxId), Types.INTEGER);
                    stmt.setObject(2, getIdSolicitud(), Types.INTEGER);
                    stmt.setObject(3, getDescripcion(), Types.VARCHAR);
                    stmt.setObject(4, getPorcentaje(), Types.VARCHAR);
                    stmt.setObject(5, getTipo(), Types.VARCHAR);
               stmt.execute();
               } finally {
               stmt.close();
               }
                    }

           /**
            * Writes all four data columns from the fields, so any field left null becomes NULL.
            * idUsuario is not used.
            */
           public void update(java.sql.Connection conn, String idUsuario) throws Exception {
                    String sql = "UPDATE pro_solicitudes_colores SET "
                     +"id_solicitud = ?,"
                        +"descripcion = ?,"
                        +"porcentaje = ?,"
                        +"tipo = ? "
                   +"WHERE id_solicitud_color = ?";
               PreparedStatement stmt = conn.prepareStatement(sql);
               try {
                    // The key is placeholder 5 because WHERE comes last in the SQL. A null
                    // idSolicitudColor throws on unboxing before the statement runs.
                    stmt.setInt(5, this.getIdSolicitudColor());
                    stmt.setObject(1, getIdSolicitud(), Types.INTEGER);
                    stmt.setObject(2, getDescripcion(), Types.VARCHAR);
                    stmt.setObject(3, getPorcentaje(), Types.VARCHAR);
                    stmt.setObject(4, getTipo(), Types.VARCHAR);
               stmt.execute();
               } finally {
               stmt.close();
               }
                    }
               /**
                * Marks the row inactive by setting activo to 'N' instead of removing it.
                */
               public void anular(java.sql.Connection conn) throws Exception {
                    String sql = "update pro_solicitudes_colores set activo = 'N' WHERE id_solicitud_color = ?";
               PreparedStatement stmt = conn.prepareStatement(sql);
               try {
                    stmt.setInt(1, this.getIdSolicitudColor());
               stmt.execute();
               } finally {
               stmt.close();
               }
                    }
           public void delete(java.sql.Connection conn) throws Exception {
                    String sql = "DELETE FROM pro_solicitudes_colores WHERE id_solicitud_color = ?";
               PreparedStatement stmt = conn.prepareStatement(sql);
               try {
                    stmt.setInt(1, this.getIdSolicitudColor());
               stmt.execute();
               } finally {
               stmt.close();
               }
                    }
   
   /**
    * The body is empty, so calling this method removes nothing.
    */
   public void deleteAllChilds(Connection conn, String id) throws Exception{

      }
	
	
	public String LoadMaxId (java.sql.Connection conn){
		String MaxId ;
		Statement stmt = null;
		try {
		 stmt =conn.createStatement();
		 // IFNULL turns an empty table's NULL maximum into 0, so the first id is 1. With a highest
		 // id of 7 the result is "8". Column labels are matched without regard to case, so
		 // getString("max") finds the MAX alias.
		 String sql="(SELECT IFNULL(MAX(id_solicitud_color),0)+1 AS MAX FROM pro_solicitudes_colores) ";
	     System.out.println(sql);
	     MaxId ="";
	     ResultSet rs = stmt.executeQuery(sql);
	     	while (rs.next()) {
	            MaxId = rs.getString("max");
	     	}		
	        if (MaxId == null) {
	               MaxId = "1";
	           }
	        if (MaxId.equals("")) {
	               MaxId = "1";
	           }	   
	        rs.close();
	        stmt.close();	
	        return MaxId;	
	     } catch (Exception e) {
	    	 System.out.println(e);
	    	 // "0" signals failure, and insert checks for it before writing anything.
	    	 return "0";
	    	} finally {
	    	 if (stmt != null) {
	    		 try { stmt.close(); } catch (Exception ignored) { }
	    	 }
	    	}
	           
	}
	
	   
}
