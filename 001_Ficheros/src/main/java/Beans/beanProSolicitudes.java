/*
 * Holds one request row of the pro_solicitudes table in memory (client, product, quantity, print
 * data, and a date, number and state for each of three stages: cotizacion, costos and
 * planificacion) and writes it back through JDBC. The caller fills the fields through the setters
 * and then calls insert, update, anular or delete with a Connection it owns. Each of those methods
 * prepares one statement, binds the getters by position, executes it and closes the statement;
 * none of them commits or closes the connection. LoadMaxId and deleteAllChilds take their input
 * from the database or from an argument rather than from the bean's fields.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanProSolicitudes {
	
	
		
			      /**
			       * Key of the row. update, anular and delete bind it in their WHERE clause, and
			       * equals and toString are based on it; insert does not bind it.
			       */
			      private Integer idSolicitud = null;    
			      private Integer idCliente = null;    
			      private String nombreCliente = null;    
			      private String idProducto = null;    
			      /**
			       * Starts at 0.0 rather than null, so an insert made without setCantidad stores 0
			       * instead of NULL.
			       */
			      private Double cantidad = 0.0;    
			      private String tipoImpresion = null;    
			      /**
			       * Starts at 0 rather than null, so an unset page count is stored as 0.
			       */
			      private Integer nPaginas = 0;    
			      private Integer idTamano = null;    
			      private String idVendedor = null;    
			      private String atencionA = null;    
			      private String comentarios = null;    
			      private String idSucursal = null;    
			      private String fechaSolicitudCotizacion = null;    
			      private String numSolicitudCotizacion = null;    
			      private String estadoSolicitudCotizacion = null;    
			      private String fechaSolicitudCostos = null;    
			      private String numSolicitudCostos = null;    
			      private String estadoSolicitudCostos = null;    
			      private String fechaSolicitudPlanificacion = null;    
			      private String numSolicitudPlanificacion = null;    
			      private String estadoSolicitudPlanificacion = null;    
			      private Double factorCi = null;    
			      /**
			       * No SQL statement in this class reads or writes the fields from here down to
			       * observaciones, nor nombreCliente; they are kept only in memory.
			       */
			      private Integer idTinta = null;
			      private String nombreComercial = null;
			      private String numTintasTiro = null;
			      private String numTintasRetiro = null;
			      private String macula = null;
			      private String observaciones = null;
			      

			public void setObservaciones(String observaciones) {
				this.observaciones = observaciones;
			}

			

			public String getObservaciones() {
				return observaciones;
			}

			public void setMacula(String macula) {
				this.macula = macula;
			}

			public String getMacula() {
				return macula;
			}

			public void setNumTintasTiro(String numTintasTiro) {
				this.numTintasTiro = numTintasTiro;
			}

			public String getNumTintasTiro() {
				return numTintasTiro;
			}

			public void setNumTintasRetiro(String numTintasRetiro) {
				this.numTintasRetiro = numTintasRetiro;
			}

			public String getNumTintasRetiro() {
				return numTintasRetiro;
			}

			/**
			 * Both arguments are ignored, so every field keeps its declared default, the same as
			 * with the no-argument constructor.
			 */
			public beanProSolicitudes(String id, String descripcion) {
				
			}
		
	public beanProSolicitudes() {

			}
	

       public void setIdSolicitud(Integer idSolicitud) {
                    this.idSolicitud = idSolicitud;
       }
       public Integer getIdSolicitud() {
                return idSolicitud;
           }

       public void setIdCliente(Integer idCliente) {
                    this.idCliente = idCliente;
           }
       public Integer getIdCliente() {
                return idCliente;
           }

       public void setNombreCliente(String nombreCliente) {
                    this.nombreCliente = nombreCliente;
           }
       public String getNombreCliente() {
                return nombreCliente;
           }

       public void setIdProducto(String idProducto) {
                    this.idProducto = idProducto;
           }
       public String getIdProducto() {
                return idProducto;
           }

       public void setCantidad(Double cantidad) {
                    this.cantidad = cantidad;
           }
       public Double getCantidad() {
                return cantidad;
           }

       public void setTipoImpresion(String tipoImpresion) {
                    this.tipoImpresion = tipoImpresion;
           }
       public String getTipoImpresion() {
                return tipoImpresion;
           }

       public void setNPaginas(Integer nPaginas) {
                    this.nPaginas = nPaginas;
           }
       public Integer getNPaginas() {
                return nPaginas;
           }

       public void setIdTamano(Integer idTamano) {
                    this.idTamano = idTamano;
           }
       public Integer getIdTamano() {
                return idTamano;
           }

       public void setIdVendedor(String idVendedor) {
                    this.idVendedor = idVendedor;
           }
       public String getIdVendedor() {
                return idVendedor;
           }

       public void setAtencionA(String atencionA) {
                    this.atencionA = atencionA;
           }
       public String getAtencionA() {
                return atencionA;
           }

       public void setComentarios(String comentarios) {
                    this.comentarios = comentarios;
           }
       public String getComentarios() {
                return comentarios;
           }

       public void setIdSucursal(String idSucursal) {
                    this.idSucursal = idSucursal;
           }
       public String getIdSucursal() {
                return idSucursal;
           }

       public void setFechaSolicitudCotizacion(String fechaSolicitudCotizacion) {
                    this.fechaSolicitudCotizacion = fechaSolicitudCotizacion;
           }
       public String getFechaSolicitudCotizacion() {
                return fechaSolicitudCotizacion;
           }

       public void setNumSolicitudCotizacion(String numSolicitudCotizacion) {
                    this.numSolicitudCotizacion = numSolicitudCotizacion;
           }
       public String getNumSolicitudCotizacion() {
                return numSolicitudCotizacion;
           }

       public void setEstadoSolicitudCotizacion(String estadoSolicitudCotizacion) {
                    this.estadoSolicitudCotizacion = estadoSolicitudCotizacion;
           }
       public String getEstadoSolicitudCotizacion() {
                return estadoSolicitudCotizacion;
           }

       public void setFechaSolicitudCostos(String fechaSolicitudCostos) {
                    this.fechaSolicitudCostos = fechaSolicitudCostos;
           }
       public String getFechaSolicitudCostos() {
                return fechaSolicitudCostos;
           }

       public void setNumSolicitudCostos(String numSolicitudCostos) {
                    this.numSolicitudCostos = numSolicitudCostos;
           }
       public String getNumSolicitudCostos() {
                return numSolicitudCostos;
           }

       public void setEstadoSolicitudCostos(String estadoSolicitudCostos) {
                    this.estadoSolicitudCostos = estadoSolicitudCostos;
           }
       public String getEstadoSolicitudCostos() {
                return estadoSolicitudCostos;
           }

       public void setFechaSolicitudPlanificacion(String fechaSolicitudPlanificacion) {
                    this.fechaSolicitudPlanificacion = fechaSolicitudPlanificacion;
           }
       public String getFechaSolicitudPlanificacion() {
                return fechaSolicitudPlanificacion;
           }

       public void setNumSolicitudPlanificacion(String numSolicitudPlanificacion) {
                    this.numSolicitudPlanificacion = numSolicitudPlanificacion;
           }
       public String getNumSolicitudPlanificacion() {
                return numSolicitudPlanificacion;
           }

       public void setEstadoSolicitudPlanificacion(String estadoSolicitudPlanificacion) {
                    this.estadoSolicitudPlanificacion = estadoSolicitudPlanificacion;
           }
       public String getEstadoSolicitudPlanificacion() {
                return estadoSolicitudPlanificacion;
           }

       public void setFactorCi(Double factorCi) {
                    this.factorCi = factorCi;
           }
       public Double getFactorCi() {
                return factorCi;
           }

       public void setIdTinta(Integer idTinta) {
                    this.idTinta = idTinta;
           }
       public Integer getIdTinta() {
                return idTinta;
           }

       public void setNombreComercial(String nombreComercial) {
                    this.nombreComercial = nombreComercial;
           }
       public String getNombreComercial() {
                return nombreComercial;
           }

		   	/**
		   	 * Two beans are equal when their idSolicitud values match, whatever their other fields
		   	 * hold; a null argument gives false.
		   	 */
		   	public boolean equals(Object b) {
		        if (b != null && 
		        	(((beanProSolicitudes) b).getIdSolicitud()).equals(this.getIdSolicitud())) { 
		     			return true;
		     	}
		     	return false;
		   	}

		   	/**
		   	 * Returns the key as text, so a bean with idSolicitud 42 prints as "42".
		   	 */
		   	public String toString() {
			   			return idSolicitud.toString();   
		   	}
    
           /**
            * The new ID_SOLICITUD is numbered by the database, not taken from the idSolicitud
            * field, and the field is not updated afterwards. Callers that need the new id must
            * read it back themselves. The column list and the placeholder positions must stay in
            * the same order.
            */
           public void insert(java.sql.Connection conn, String idUsuario) throws Exception {
                    String sql = "INSERT INTO pro_solicitudes("
                     +"ID_SOLICITUD,"
                        +"ID_CLIENTE,"
                        +"ID_PRODUCTO,"
                        +"CANTIDAD,"
                        +"TIPO_IMPRESION,"
                        +"N_PAGINAS,"
                        +"ID_TAMANO,"
                        +"ID_VENDEDOR,"
                        +"ATENCION_A,"
                        +"COMENTARIOS,"
                        +"ID_SUCURSAL,"
                        +"FECHA_SOLICITUD_COTIZACION,"
                        +"NUM_SOLICITUD_COTIZACION,"
                        +"ESTADO_SOLICITUD_COTIZACION,"
                        +"FECHA_SOLICITUD_COSTOS,"
                        +"NUM_SOLICITUD_COSTOS,"
                        +"ESTADO_SOLICITUD_COSTOS,"
                        +"FECHA_SOLICITUD_PLANIFICACION,"
                        +"NUM_SOLICITUD_PLANIFICACION,"
                        +"ESTADO_SOLICITUD_PLANIFICACION,"
                        +"FACTOR_CI,"
                        +"ID_TINTA,"
                        +"NOMBRE_COMERCIAL"
                    +")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
               PreparedStatement stmt = conn.prepareStatement(sql);
               try {
                    // NULL lets the AUTO_INCREMENT column number the row, so two requests
                    // saved at once get different ids.
                    stmt.setObject(1, null, Types.INTEGER);
                    // Positions 2 to 23 follow the column list one to one. The idUsuario argument
                    // is not bound anywhere in the statement.
                    stmt.setObject(2, getIdCliente(), Types.INTEGER);
                    stmt.setObject(3, getIdProducto(), Types.VARCHAR);
                    stmt.setObject(4, getCantidad(), Types.DOUBLE);
                    // tipoImpresion is a String but is bound as INTEGER, so the driver converts
                    // its text to a number; it is expected to hold digits such as "2".
                    stmt.setObject(5, getTipoImpresion(), Types.INTEGER);
                    stmt.setObject(6, getNPaginas(), Types.INTEGER);
                    stmt.setObject(7, getIdTamano(), Types.INTEGER);
                    stmt.setObject(8, getIdVendedor(), Types.VARCHAR);
                    stmt.setObject(9, getAtencionA(), Types.VARCHAR);
                    stmt.setObject(10, getComentarios(), Types.VARCHAR);
                    stmt.setObject(11, getIdSucursal(), Types.VARCHAR);
                    stmt.setObject(12, getFechaSolicitudCotizacion(), Types.VARCHAR);
                    stmt.setObject(13, getNumSolicitudCotizacion(), Types.VARCHAR);
                    stmt.setObject(14, getEstadoSolicitudCotizacion(), Types.VARCHAR);
                    stmt.setObject(15, getFechaSolicitudCostos(), Types.VARCHAR);
                    stmt.setObject(16, getNumSolicitudCostos(), Types.VARCHAR);
                    stmt.setObject(17, getEstadoSolicitudCostos(), Types.VARCHAR);
                    stmt.setObject(18, getFechaSolicitudPlanificacion(), Types.VARCHAR);
                    stmt.setObject(19, getNumSolicitudPlanificacion(), Types.VARCHAR);
                    stmt.setObject(20, getEstadoSolicitudPlanificacion(), Types.VARCHAR);
                    stmt.setObject(21, getFactorCi(), Types.DOUBLE);
                    stmt.setObject(22, getIdTinta(), Types.INTEGER);
                    stmt.setObject(23, getNombreComercial(), Types.VARCHAR);
               // The finally block closes the statement even when a bind or execute throws, and
               // the exception still reaches the caller.
               stmt.execute();
               } finally {
               stmt.close();
               }
                    }

           /**
            * Overwrites all 22 data columns with the current field values, so any field left null
            * is written as NULL. Load the whole row into the bean before changing one field. If no
            * row has this id, nothing changes and no error is raised.
            */
           public void update(java.sql.Connection conn, String idUsuario) throws Exception {
                    String sql = "UPDATE pro_solicitudes SET "
                     +"ID_CLIENTE = ?,"
                        +"ID_PRODUCTO = ?,"
                        +"CANTIDAD = ?,"
                        +"TIPO_IMPRESION = ?,"
                        +"N_PAGINAS = ?,"
                        +"ID_TAMANO = ?,"
                        +"ID_VENDEDOR = ?,"
                        +"ATENCION_A = ?,"
                        +"COMENTARIOS = ?,"
                        +"ID_SUCURSAL = ?,"
                        +"FECHA_SOLICITUD_COTIZACION = ?,"
                        +"NUM_SOLICITUD_COTIZACION = ?,"
                        +"ESTADO_SOLICITUD_COTIZACION = ?,"
                        +"FECHA_SOLICITUD_COSTOS = ?,"
                        +"NUM_SOLICITUD_COSTOS = ?,"
                        +"ESTADO_SOLICITUD_COSTOS = ?,"
                        +"FECHA_SOLICITUD_PLANIFICACION = ?,"
                        +"NUM_SOLICITUD_PLANIFICACION = ?,"
                        +"ESTADO_SOLICITUD_PLANIFICACION = ?,"
                        +"FACTOR_CI = ?,"
                        +"ID_TINTA = ?,"
                        +"NOMBRE_COMERCIAL = ? "
                   +"WHERE ID_SOLICITUD = ?";
               PreparedStatement stmt = conn.prepareStatement(sql);
               try {
                    // The WHERE placeholder comes last in the SQL, so it is position 23 even
                    // though it is bound first. setInt unboxes idSolicitud, so a bean whose id is
                    // null throws before any SQL runs.
                    stmt.setInt(23, this.getIdSolicitud());
                    stmt.setObject(1, getIdCliente(), Types.INTEGER);
                    stmt.setObject(2, getIdProducto(), Types.VARCHAR);
                    stmt.setObject(3, getCantidad(), Types.DOUBLE);
                    stmt.setObject(4, getTipoImpresion(), Types.INTEGER);
                    stmt.setObject(5, getNPaginas(), Types.INTEGER);
                    stmt.setObject(6, getIdTamano(), Types.INTEGER);
                    stmt.setObject(7, getIdVendedor(), Types.VARCHAR);
                    stmt.setObject(8, getAtencionA(), Types.VARCHAR);
                    stmt.setObject(9, getComentarios(), Types.VARCHAR);
                    stmt.setObject(10, getIdSucursal(), Types.VARCHAR);
                    stmt.setObject(11, getFechaSolicitudCotizacion(), Types.VARCHAR);
                    stmt.setObject(12, getNumSolicitudCotizacion(), Types.VARCHAR);
                    stmt.setObject(13, getEstadoSolicitudCotizacion(), Types.VARCHAR);
                    stmt.setObject(14, getFechaSolicitudCostos(), Types.VARCHAR);
                    stmt.setObject(15, getNumSolicitudCostos(), Types.VARCHAR);
                    stmt.setObject(16, getEstadoSolicitudCostos(), Types.VARCHAR);
                    stmt.setObject(17, getFechaSolicitudPlanificacion(), Types.VARCHAR);
                    stmt.setObject(18, getNumSolicitudPlanificacion(), Types.VARCHAR);
                    stmt.setObject(19, getEstadoSolicitudPlanificacion(), Types.VARCHAR);
                    stmt.setObject(20, getFactorCi(), Types.DOUBLE);
                    stmt.setObject(21, getIdTinta(), Types.INTEGER);
                    stmt.setObject(22, getNombreComercial(), Types.VARCHAR);
               stmt.execute();
               } finally {
               stmt.close();
               }
                    }
               /**
                * Soft delete: the row stays and only its activo flag becomes 'N'. insert does not
                * set activo, so its value on new rows comes from the table itself.
                */
               public void anular(java.sql.Connection conn) throws Exception {
                    String sql = "update pro_solicitudes set activo = 'N' WHERE ID_SOLICITUD = ?";
               PreparedStatement stmt = conn.prepareStatement(sql);
                    stmt.setInt(1, this.getIdSolicitud());
               stmt.execute();
               stmt.close();
                    }
           /**
            * Removes the row for good. The detail rows in pro_solicitudes_detalle are not touched
            * here; deleteAllChilds removes them.
            */
           public void delete(java.sql.Connection conn) throws Exception {
                    String sql = "DELETE FROM pro_solicitudes WHERE ID_SOLICITUD = ?";
               PreparedStatement stmt = conn.prepareStatement(sql);
               try {
                    stmt.setInt(1, this.getIdSolicitud());
               stmt.execute();
               } finally {
               stmt.close();
               }
                    }
   
   /**
    * Deletes every detail row for the id given as a String argument, not for this bean's
    * idSolicitud field. No matching rows is not an error.
    */
   public void deleteAllChilds(Connection conn, String id) throws Exception{
	   // Se borran los registros de detalle de la solicitud
	   
	       String sqlProSolicitudesDetalle = "delete from pro_solicitudes_detalle where ID_SOLICITUD = ?";  
	       PreparedStatement stmt = conn.prepareStatement(sqlProSolicitudesDetalle);
	       stmt.setString(1,id);                     
	       stmt.executeUpdate(); 
	       stmt.close(); 
	       

      }
	
	
	/**
	 * Returns the next request number as text: the highest ID_SOLICITUD plus one. For example,
	 * with a highest id of 41 it returns "42". Nothing here reserves that number, so two callers
	 * can receive the same value. Any exception is printed and turned into "0".
	 */
	public String LoadMaxId (java.sql.Connection conn){
		String MaxId ;
		Statement stmt = null;
		try {
		 stmt =conn.createStatement();
		 // On an empty table MAX is NULL, and NULL + 1 is still NULL, which the null check below
		 // turns into "1".
		 String sql="Select max(ID_SOLICITUD) + 1 as max from pro_solicitudes";
	     System.out.println(sql);
	     MaxId ="";
	     ResultSet rs = stmt.executeQuery(sql);
	     	// An aggregate query returns a single row, so the loop runs once and MaxId keeps that
	     	// row's value.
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
	        // The statement is closed here and again in finally; closing a JDBC statement that is
	        // already closed has no effect.
	        stmt.close();	
	        return MaxId;	
	     } catch (Exception e) {
	    	 System.out.println(e);
	    	 return "0";
	    	} finally {
	    	 try { if (stmt != null) stmt.close(); } catch (Exception ignore) { }
	    	}
	           
	}
	
	   
}
