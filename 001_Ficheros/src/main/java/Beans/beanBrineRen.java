/*
 * Maps one row of pro_lineas_produccion to fields and writes it back through JDBC on a Connection
 * the caller supplies. insert and update take the acting user as idUsuario and fill the audit
 * columns from it and from GeneralTools.getTimeStamp, not from the audit fields. anular keeps the
 * row but sets activo to 'N', while delete removes it. insert uses the key already set on the
 * bean, and LoadMaxId can supply that key as max plus one.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanBrineRen {

	/**
	 * Boxed and null until set, while the getter returns int. So getIdLineaProduccion, and each
	 * SQL method that binds the key, throws NullPointerException if setIdLineaProduccion was never
	 * called.
	 */
	private Integer idLineaProduccion = null; 
	private String nombreLineaProduccion = null; 
	/**
	 * New rows start active as "A"; anular writes 'N' in the table without changing this field.
	 */
	private String activo="A";
	/**
	 * The four audit fields only hold values: insert and update read none of them and take the
	 * user from their idUsuario argument instead.
	 */
	private String idUsuarioCreacion = null; 
	private String fechaCreacion = null; 
	private String idUsuarioMod = null; 
	private String fechaMod = null; 
	 
	// get and set properties methods
	
	public void setIdLineaProduccion(int idLineaProduccion){
		this.idLineaProduccion=idLineaProduccion;
	}

	public  int getIdLineaProduccion(){
		return idLineaProduccion;
	}

	public void setNombreLineaProduccion(String nombreLineaProduccion){
		this.nombreLineaProduccion=nombreLineaProduccion;
	}

	public  String getNombreLineaProduccion(){
		return nombreLineaProduccion;
	}

	public void setActivo(String activo){
		this.activo=activo;
	}

	public  String getActivo(){
		return activo;
	}

	public void setIdUsuarioCreacion(String idUsuarioCreacion){
		this.idUsuarioCreacion=idUsuarioCreacion;
	}

	public  String getIdUsuarioCreacion(){
		return idUsuarioCreacion;
	}

	public void setFechaCreacion(String fechaCreacion){
		this.fechaCreacion=fechaCreacion;
	}

	public  String getFechaCreacion(){
		return fechaCreacion;
	}

	public void setIdUsuarioMod(String idUsuarioMod){
		this.idUsuarioMod=idUsuarioMod;
	}

	public  String getIdUsuarioMod(){
		return idUsuarioMod;
	}

	public void setFechaMod(String fechaMod){
		this.fechaMod=fechaMod;
	}

	public  String getFechaMod(){
		return fechaMod;
	}

    
    // basics methods of beans 
    // insert method
    public void insert(Connection conn,String idUsuario) throws Exception {
        String sql = "INSERT INTO pro_lineas_produccion(ID_LINEA_PRODUCCION,NOMBRE_LINEA_PRODUCCION,ACTIVO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD)values(?,?,?,?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setInt(1,getIdLineaProduccion());
		stmt.setString(2,getNombreLineaProduccion());
		stmt.setString(3,getActivo());
        stmt.setString(4,idUsuario);
		// The creation and modification timestamps each come from their own getTimeStamp call on
		// the same connection, and idUsuario is written as both creator and last modifier.
		stmt.setString(5,GeneralTools.getTimeStamp(conn));
        stmt.setString(6,idUsuario);
		stmt.setString(7,GeneralTools.getTimeStamp(conn));
        stmt.execute();
        } finally {
            stmt.close();
        }
    }

    // update method
    public void update(Connection conn,String idUsuario) throws Exception {
        String sql = "UPDATE pro_lineas_produccion SET NOMBRE_LINEA_PRODUCCION = ?,ACTIVO = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ? WHERE ID_LINEA_PRODUCCION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        		// Parameters are bound by position, not in order: index 5 is the WHERE key and
        		// indexes 1 to 4 are the SET columns. The creation columns are left untouched.
        		stmt.setInt(5,getIdLineaProduccion());
        		stmt.setString(1,getNombreLineaProduccion());
				stmt.setString(2,getActivo());
        stmt.setString(3,idUsuario);
				stmt.setString(4,GeneralTools.getTimeStamp(conn));
        stmt.execute();
        } finally {
            stmt.close();
        }
    }
    // anular method
    public void anular(Connection conn) throws Exception {
        // Only activo changes; the modification user and date keep their previous values.
        String sql = "update pro_lineas_produccion set activo = 'N' WHERE ID_LINEA_PRODUCCION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1,getIdLineaProduccion());
        stmt.execute();
        stmt.close();
    }
    // delete method
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_lineas_produccion WHERE ID_LINEA_PRODUCCION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setInt(1,getIdLineaProduccion());
        stmt.execute();
        stmt.close();
    }
	/**
	 * Empty body, so calling it removes nothing and id is ignored.
	 */
	public void deleteAllChilds(Connection conn,String id) throws Exception {
	}

    /**
     * Returns the next free key as text. An empty table makes max yield NULL, which becomes "1";
     * any exception is printed and answered with "0".
     */
    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            try {
            String sql = "Select max(ID_LINEA_PRODUCCION) + 1 as max from pro_lineas_produccion";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs =  stmt.executeQuery(sql);
            // The aggregate yields one row and the loop keeps the last value read. The "" check
            // below covers the case where no row was read at all.
            while (rs.next()) {
            MaxId = rs.getString("max");
            }
            if (MaxId==null) MaxId="1";
            if (MaxId.equals("")) MaxId="1";
            rs.close();
            return MaxId;
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }  

	
}
