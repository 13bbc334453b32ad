/*
 * Maps a far_equipos row, a piece of equipment described by plate, brand, model and year, and
 * writes it through the caller's connection along with audit columns. insert takes a key from
 * LoadMaxId and stamps both the creation and the modification user and time. update restamps only
 * the modification pair. Timestamps come from GeneralTools.getTimeStamp(conn) and are bound as
 * VARCHAR.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanGarneLin {
    private Integer idEquipo = null;
    private String noPlaca = "";
    private String marca = "";
    private String modelo = "";
    /**
     * Numeric fields and the audit fields start as null. The descriptive strings start empty, so
     * insert binds empty text rather than null when they are not set.
     */
    private Integer year = null;
    /**
     * "A" is the estado that insert writes when the caller sets no other value.
     */
    private String estado = "A";
    private String idUsuarioCreacion = null;
    private String fechaCreacion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
    /**
     * An id that is not numeric, such as "abc", is ignored and leaves idEquipo null. descripcion
     * is not stored.
     */
    public beanGarneLin(String id,String descripcion) {
        try {
            this.idEquipo = Integer.parseInt(id);
        } catch (NumberFormatException e) {            
        }
    }
    public beanGarneLin() {}
    public void setIdEquipo(Integer idEquipo) {
        this.idEquipo = idEquipo;
    }
    public Integer getIdEquipo() {
        return idEquipo;
    }
    public void setNoPlaca(String noPlaca) {
        this.noPlaca = noPlaca;
    }
    public String getNoPlaca() {
        return noPlaca;
    }
    public void setMarca(String marca) {
        this.marca = marca;
    }
    public String getMarca() {
        return marca;
    }
    public void setModelo(String modelo) {
        this.modelo = modelo;
    }
    public String getModelo() {
        return modelo;
    }
    public void setYear(Integer year) {
        this.year = year;
    }
    public Integer getYear() {
        return year;
    }
    public void setEstado(String estado) {
        this.estado = estado;
    }
    public String getEstado() {
        return estado;
    }
    public void setIdUsuarioCreacion(String idUsuarioCreacion) {
        this.idUsuarioCreacion = idUsuarioCreacion;
    }
    public String getIdUsuarioCreacion() {
        return idUsuarioCreacion;
    }
    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }
    public String getFechaCreacion() {
        return fechaCreacion;
    }
    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }
    public String getIdUsuarioMod() {
        return idUsuarioMod;
    }
    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }
    public String getFechaMod() {
        return fechaMod;
    }
    
    /**
     * Objects.equals makes two beans whose ids are both null compare equal. A null or wrongly
     * typed argument throws inside the try, and the catch turns that into false.
     */
    public boolean equals(Object obj) {
        try {
            return java.util.Objects.equals(((beanGarneLin)obj).getIdEquipo(),this.getIdEquipo());
        }	catch (Exception ex){
            return false;
        }
    }
    
    /**
     * Gives the plate followed by brand and model in parentheses. For example, plate "AB12", brand
     * "M" and model "X" give "AB12 (M X)".
     */
    public String toString() {
        return this.getNoPlaca()+" ("+this.getMarca()+" "+this.getModelo()+")";
    }
    
    /**
     * Both audit pairs receive the same idUsuario. The timestamp is fetched once for each column
     * through two separate getTimeStamp calls.
     */
    public void insert(Connection conn,String idUsuario) throws Exception {
String sql = "INSERT INTO far_equipos(" + 
"ID_EQUIPO,NO_PLACA,MARCA,MODELO,YEAR,ESTADO,ID_USUARIO_CREACION,FECHA_CREACION,ID_USUARIO_MOD,FECHA_MOD"+
				")values(?,?,?,?,?,?,?,?,?,?)";
				PreparedStatement stmt=conn.prepareStatement(sql);
				try {
stmt.setObject(1,Integer.parseInt(LoadMaxId(conn)),java.sql.Types.INTEGER);
stmt.setObject(2,this.getNoPlaca(),java.sql.Types.VARCHAR);
stmt.setObject(3,this.getMarca(),java.sql.Types.VARCHAR);
stmt.setObject(4,this.getModelo(),java.sql.Types.VARCHAR);
stmt.setObject(5,this.getYear(),java.sql.Types.INTEGER);
stmt.setObject(6,this.getEstado(),java.sql.Types.VARCHAR);
stmt.setObject(7,idUsuario,java.sql.Types.VARCHAR);
stmt.setObject(8,GeneralTools.getTimeStamp(conn),java.sql.Types.VARCHAR);
stmt.setObject(9,idUsuario,java.sql.Types.VARCHAR);
stmt.setObject(10,GeneralTools.getTimeStamp(conn),java.sql.Types.VARCHAR);
				stmt.execute();
				} finally {
				stmt.close();
				}
}


				/**
				 * Creation user and creation date are left untouched. Only the descriptive fields
				 * and the modification pair change.
				 */
				public void update(Connection conn,String idUsuario) throws Exception {
String sql = "UPDATE far_equipos SET " + 
"NO_PLACA = ?,MARCA = ?,MODELO = ?,YEAR = ?,ESTADO = ?,ID_USUARIO_MOD = ?,FECHA_MOD = ?"+
" WHERE ID_EQUIPO = ?";
				PreparedStatement stmt=conn.prepareStatement(sql);
					// The WHERE key is parameter 8. A null idEquipo fails here on unboxing, before
					// the statement runs.
					stmt.setInt(8,this.getIdEquipo());
stmt.setObject(1,this.getNoPlaca(),java.sql.Types.VARCHAR);
stmt.setObject(2,this.getMarca(),java.sql.Types.VARCHAR);
stmt.setObject(3,this.getModelo(),java.sql.Types.VARCHAR);
stmt.setObject(4,this.getYear(),java.sql.Types.INTEGER);
stmt.setObject(5,this.getEstado(),java.sql.Types.VARCHAR);
stmt.setObject(6,idUsuario,java.sql.Types.VARCHAR);
stmt.setObject(7,GeneralTools.getTimeStamp(conn),java.sql.Types.VARCHAR);
				stmt.execute();
				stmt.close();
}

				
/**
 * Sets activo to 'N' for this idEquipo and keeps the row.
 */
public void anular(Connection conn) throws Exception {
//Anula el registro
String sql="update far_equipos set activo = 'N' WHERE ID_EQUIPO = ?";
PreparedStatement stmt=conn.prepareStatement(sql);
stmt.setInt(1,this.getIdEquipo());
stmt.execute();
stmt.close();        
}

/**
 * Removes the row by idEquipo. deleteAllChilds below has an empty body.
 */
public void delete(Connection conn) throws Exception {
//Borra
				String sql="DELETE FROM far_equipos WHERE ID_EQUIPO = ?";
				PreparedStatement stmt=conn.prepareStatement(sql);
				stmt.setInt(1,this.getIdEquipo());
				stmt.execute();
				stmt.close();
}

				public void deleteAllChilds(Connection conn,String id) throws Exception {
}
/**
 * Next id as text, max plus one, for example 12 gives "13". An empty table yields SQL NULL and
 * "1". Any error is thrown, so no row is inserted under a made-up key.
 */
public String LoadMaxId(Connection conn) {
Statement stmt = null;
try {
				stmt = conn.createStatement();
				String sql="Select max(ID_EQUIPO) + 1 as max from far_equipos";
				System.out.println(sql);
				String MaxId="";
				ResultSet rs = stmt.executeQuery(sql);
				while (rs.next()) {
					MaxId=rs.getString("max");
				}
				// An empty table makes max(...) + 1 SQL NULL, which getString returns as null.
				if (MaxId==null) MaxId="1";
				if (MaxId.equals(""))  MaxId="1";
				rs.close();
				stmt.close();
				return MaxId;
				}   catch(Exception e){
					System.out.println(e);
					// The statement is closed before the error is wrapped and rethrown as a
					// RuntimeException, so callers see the failure as an unchecked exception.
					if (stmt != null) try { stmt.close(); } catch (Exception ex) {}
					throw new RuntimeException(e);
				}
}  
}
