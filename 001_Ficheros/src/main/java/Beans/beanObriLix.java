/*
 * Maps one row of pro_especificaciones_tipos, a name plus an estado flag keyed by
 * idTipoEspecificacion, and writes it through JDBC on a Connection the caller supplies. insert
 * takes its key from LoadMaxId and refuses to run when that lookup returned "0". update, anular
 * and delete address the row by the bean's key. equals and toString use that key alone.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanObriLix {

	/**
	 * Stores neither argument; the bean is left as the no-argument constructor leaves it.
	 */
	public beanObriLix(String id, String descripcion){
	}

	public beanObriLix(){
	}

	private Integer idTipoEspecificacion = null; 
	private String nombreTipoEspecificacion = null; 
	private String estado="A";
	 
	// get and set properties methods
	
	public void setIdTipoEspecificacion(Integer idTipoEspecificacion){
		this.idTipoEspecificacion=idTipoEspecificacion;
	}

	public  Integer getIdTipoEspecificacion(){
		return idTipoEspecificacion;
	}

	public void setNombreTipoEspecificacion(String nombreTipoEspecificacion){
		this.nombreTipoEspecificacion=nombreTipoEspecificacion;
	}

	public  String getNombreTipoEspecificacion(){
		return nombreTipoEspecificacion;
	}

	public void setEstado(String estado){
		this.estado=estado;
	}

	public  String getEstado(){
		return estado;
	}

	/**
	 * Compares idTipoEspecificacion only. An argument of another class throws ClassCastException,
	 * and a null key on the argument throws NullPointerException.
	 */
	public  boolean equals(Object b) {
		if ( b != null && (((beanObriLix) b).getIdTipoEspecificacion().equals(this.getIdTipoEspecificacion())))
			return true;
		else
			return false;
	}

    public String toString(){
      return idTipoEspecificacion.toString();
    }
    
    // basics methods of beans 
    // insert method
    public void insert(Connection conn,String idUsuario) throws Exception {
        String sql = "INSERT INTO pro_especificaciones_tipos(ID_TIPO_ESPECIFICACION,NOMBRE_TIPO_ESPECIFICACION,ESTADO)values(?,?,?)";
        // The key is read before the statement is prepared, so a failed lookup throws without
        // opening a statement. The bean's own idTipoEspecificacion is neither used nor set.
        String maxId = LoadMaxId(conn);
        if ("0".equals(maxId)) throw new Exception("No se pudo obtener el siguiente ID_TIPO_ESPECIFICACION");
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setObject(1,Integer.parseInt(maxId),Types.INTEGER);
		stmt.setObject(2,getNombreTipoEspecificacion(),Types.VARCHAR);
		stmt.setObject(3,getEstado(),Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }

    // update method
    public void update(Connection conn,String idUsuario) throws Exception {
        String sql = "UPDATE pro_especificaciones_tipos SET NOMBRE_TIPO_ESPECIFICACION = ?,ESTADO = ? WHERE ID_TIPO_ESPECIFICACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        		// Index 3 is the WHERE key, bound with setInt, so a null key throws
        		// NullPointerException before execution.
        		stmt.setInt(3,getIdTipoEspecificacion());
        		stmt.setObject(1,getNombreTipoEspecificacion(),Types.VARCHAR);
				stmt.setObject(2,getEstado(),Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }
    // anular method
    public void anular(Connection conn) throws Exception {
        // Only ESTADO changes, to 'N'; the row stays in the table.
        String sql = "update pro_especificaciones_tipos set ESTADO = 'N' WHERE ID_TIPO_ESPECIFICACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1,getIdTipoEspecificacion());
        stmt.execute();
        stmt.close();
    }
    // delete method
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_especificaciones_tipos WHERE ID_TIPO_ESPECIFICACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setInt(1,getIdTipoEspecificacion());
        stmt.execute();
        stmt.close();
    }
	/**
	 * Empty body; id is ignored.
	 */
	public void deleteAllChilds(Connection conn,String id) throws Exception {
	}

    /**
     * Next key as text, max plus one: 7 becomes "8". No rows gives NULL, which is turned into "1".
     * On any exception the error is printed and "0" is returned, and insert then fails instead of
     * using that as the key.
     */
    public String LoadMaxId(Connection conn) {
        // The try-with-resources block closes the statement even when an exception is thrown. The
        // explicit close further down does no harm, because closing an already closed Statement
        // has no effect.
        try (Statement stmt = conn.createStatement()) {
            String sql = "Select max(ID_TIPO_ESPECIFICACION) + 1 as max from pro_especificaciones_tipos";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs =  stmt.executeQuery(sql);
            // max is an aggregate, so one row comes back and the loop keeps its value.
            while (rs.next()) {
            MaxId = rs.getString("max");
            }
            if (MaxId==null) MaxId="1";
            if (MaxId.equals("")) MaxId="1";
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }  

	
}
