/*
 * Maps one row of pro_especificaciones, holding a name, a type key and an estado flag, and writes
 * it through JDBC on a Connection the caller supplies. insert draws its key from LoadMaxId rather
 * than from the bean, while update, anular and delete address the row by the bean's
 * idEspecificacion. anular sets ESTADO to 'N' instead of removing the row. equals and toString
 * both work on idEspecificacion alone.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanLorvaLia {

	/**
	 * Neither argument is stored; every field keeps its default, as with the no-argument
	 * constructor.
	 */
	public beanLorvaLia(String id, String descripcion){
	}

	public beanLorvaLia(){
	}

	private Integer idEspecificacion = null; 
	private String nombreEspecificacion = null; 
	private Integer idTipoEspecificacion = null; 
	private String nombreTipoEspecificacion = null; 
	private String estado="A";
	 
	// get and set properties methods
	
	public void setIdEspecificacion(Integer idEspecificacion){
		this.idEspecificacion=idEspecificacion;
	}

	public  Integer getIdEspecificacion(){
		return idEspecificacion;
	}

	public void setNombreEspecificacion(String nombreEspecificacion){
		this.nombreEspecificacion=nombreEspecificacion;
	}

	public  String getNombreEspecificacion(){
		return nombreEspecificacion;
	}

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
	 * Equality rests only on idEspecificacion. A non-null argument of another class throws
	 * ClassCastException, and a null id on the argument throws NullPointerException.
	 */
	public  boolean equals(Object b) {
		if ( b != null && (((beanLorvaLia) b).getIdEspecificacion().equals(this.getIdEspecificacion())))
			return true;
		else
			return false;
	}

    /**
     * Throws NullPointerException while idEspecificacion is null.
     */
    public String toString(){
      return idEspecificacion.toString();
    }
    
    // basics methods of beans 
    // insert method
    public void insert(Connection conn,String idUsuario) throws Exception {
        String sql = "INSERT INTO pro_especificaciones(ID_ESPECIFICACION,NOMBRE_ESPECIFICACION,ID_TIPO_ESPECIFICACION,ESTADO)values(?,?,?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // The key is fetched with LoadMaxId just before this insert, so the bean's own
        // idEspecificacion is neither used nor updated. idUsuario is not written either.
        stmt.setObject(1,Integer.parseInt(LoadMaxId(conn)),Types.INTEGER);
		stmt.setObject(2,getNombreEspecificacion(),Types.VARCHAR);
		stmt.setObject(3,getIdTipoEspecificacion(),Types.INTEGER);
		stmt.setObject(4,getEstado(),Types.VARCHAR);
        stmt.execute();
        } finally {
        stmt.close();
        }
    }

    // update method
    public void update(Connection conn,String idUsuario) throws Exception {
        String sql = "UPDATE pro_especificaciones SET NOMBRE_ESPECIFICACION = ?,ID_TIPO_ESPECIFICACION = ?,ESTADO = ? WHERE ID_ESPECIFICACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        		// setInt unboxes the key, so a null idEspecificacion throws NullPointerException
        		// before the statement runs. Index 4 is the WHERE key.
        		stmt.setInt(4,getIdEspecificacion());
        		stmt.setObject(1,getNombreEspecificacion(),Types.VARCHAR);
				stmt.setObject(2,getIdTipoEspecificacion(),Types.INTEGER);
				stmt.setObject(3,getEstado(),Types.VARCHAR);
        stmt.execute();
        stmt.close();
    }
    // anular method
    public void anular(Connection conn) throws Exception {
        // Marks the row inactive with ESTADO = 'N' and leaves the bean's estado field unchanged.
        String sql = "update pro_especificaciones set ESTADO = 'N' WHERE ID_ESPECIFICACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1,getIdEspecificacion());
        stmt.execute();
        stmt.close();
    }
    // delete method
    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM pro_especificaciones WHERE ID_ESPECIFICACION = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setInt(1,getIdEspecificacion());
        stmt.execute();
        stmt.close();
    }
	/**
	 * Empty body: no related rows are removed and id is ignored.
	 */
	public void deleteAllChilds(Connection conn,String id) throws Exception {
	}

    /**
     * Computes the next key as max plus one, returned as text. It gives "1" when the table is
     * empty and max is NULL, and "0" after any exception, which is printed. The finally block
     * closes the statement whether or not the query succeeds.
     */
    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            try {
            String sql = "Select max(ID_ESPECIFICACION) + 1 as max from pro_especificaciones";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs =  stmt.executeQuery(sql);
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
