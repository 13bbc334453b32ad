/*
 * Holds one branch's cash-closing date row and writes it to far_cierres_cajas_fechas through JDBC
 * statements on a connection the caller supplies. Rows are addressed by the pair of branch id and
 * FECHA: update, anular and delete all match on idSucursal plus fecha. Insert and update instead
 * take the date to store from fechaActualizacion. So before calling update, the caller loads the
 * current date into fecha and the new one into fechaActualizacion. Equality and toString rest on
 * fecha alone, so beans for different branches with the same date compare equal.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

public class beanFarCierresCajasFechas {
    private Integer idSucursal = null;
    private String nombreSucursal = null;
    private String fecha = null;
    private String fechaIngreso = "";
    private String fechaActualizacion = "";

    public beanFarCierresCajasFechas() {
    }

    /**
     * Parses the branch id text with Integer.parseInt, so a non-numeric or null string throws
     * NumberFormatException before any field is set.
     */
    public beanFarCierresCajasFechas(String idSucursal, String nombreSucursal) {
        this.idSucursal = Integer.parseInt(idSucursal);
        this.nombreSucursal = nombreSucursal;
    }

    
    public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}

	public Integer getIdSucursal() {
		return idSucursal;
	}
	
	
	public void setNombreSucursal(String nombreSucursal) {
        this.nombreSucursal = nombreSucursal;
    }
        
    public String getNombreSucursal() {
        return this.nombreSucursal;
    }
    
    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
    
    public String getFecha() {
        return this.fecha;
    }
    
    public void setFechaIngreso(String fechaIngreso) {
        this.fechaIngreso = fechaIngreso;
    }
    
    public String getFechaIngreso() {
        return this.fechaIngreso;
    }
    
    public void setFechaActualizacion(String fechaActualizacion) {
        this.fechaActualizacion = fechaActualizacion;
    }
    
    public String getFechaActualizacion() {
        return this.fechaActualizacion;
    }

    /**
     * Compares only the fecha values, casting the argument directly. A null argument gives false.
     * The argument's fecha is the receiver of equals, so it must be non-null.
     */
    @Override
    public boolean equals(Object b) {
    	if(b!=null){
	    	if (((beanFarCierresCajasFechas) b).getFecha().equals(this.getFecha())) {
	            return true;
	        } else {
	            return false;
	        }
    	}else{
    		return false;
    	}
    }
        
    @Override
    public String toString() {
        // Returns fecha itself, so the bean needs a date before it is printed or shown in a list.
        return this.fecha.toString();
    }
    
    /**
     * Stores fechaActualizacion, not fecha, in the FECHA column. The database stamps FECHA_INGRESO
     * itself with current_timestamp, so the bean's fechaIngreso field is not written.
     */
    public void insert(Connection conn, String idUsuario) throws Exception {
        String sql = "INSERT INTO far_cierres_cajas_fechas("
                + "ID_SUCURSAL,"
                + "FECHA,"
                + "FECHA_INGRESO"
                + ")"
                + "values"
                + "("
                + "?,"
                + "?,"
                + "current_timestamp"
                + ")";
       	                
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setObject(1, this.idSucursal, Types.INTEGER);
        stmt.setObject(2, this.fechaActualizacion, Types.VARCHAR);
        
        stmt.execute();
        stmt.close();
    }

    /**
     * Moves the row found by branch and fecha to the date in fechaActualizacion and stamps
     * FECHA_ACTUALIZACION. If fecha matches no row for that branch, nothing changes and no error
     * is raised. setInt unboxes idSucursal, so it must be set first.
     */
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_cierres_cajas_fechas SET "
                + "FECHA = ?,"
                + "FECHA_ACTUALIZACION = current_timestamp"
                + " WHERE ID_SUCURSAL = ?"
                + " and FECHA = ?";
               
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, this.getFechaActualizacion());
        stmt.setInt(2, this.getIdSucursal());
        stmt.setString(3, this.getFecha());
        stmt.execute();
        stmt.close();

    }

    /**
     * Marks the matching row inactive by setting activo to 'N' and keeps it in the table. Compare
     * delete, which removes it.
     */
    public void anular(Connection conn) throws Exception {
        String sql = "update far_cierres_cajas_fechas set activo = 'N' WHERE ID_SUCURSAL = ?"
        		+ " and FECHA = ?";

        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdSucursal());
        stmt.setString(2, this.getFecha());
        stmt.execute();
        stmt.close();
    }

    public void delete(Connection conn) throws Exception {
        String sql = "DELETE FROM far_cierres_cajas_fechas WHERE ID_SUCURSAL = ?"
        		+ " and FECHA = ?";
        
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, this.getIdSucursal());
        stmt.setString(2, this.getFecha());
        stmt.execute();
        stmt.close();
    }

    public void deleteAllChilds(Connection conn, String id) throws Exception {
    }

    /**
     * Asks the database for max(FECHA) + 1 over the whole table, with no branch filter, and
     * returns it as text. An empty table yields a NULL maximum, which becomes "1". Any failure is
     * printed and reported as "0".
     */
    public String LoadMaxId(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            String sql = ("Select max(FECHA) + 1 as max from far_cierres_cajas_fechas");
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            // An aggregate without GROUP BY returns a single row, so this loop just keeps that one
            // value.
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
            return "0";
        }
    }
}
