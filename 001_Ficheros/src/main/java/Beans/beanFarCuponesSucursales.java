/*
 * Represents a row of far_cupones_sucursales, which ties a coupon to a branch id. It offers
 * insert, update, soft cancel and delete, each run on a connection the caller passes in. New rows
 * get their key from LoadMaxId, and the other writes match on idCuponSucursal. There are no name
 * fields, so every field maps to a column.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarCuponesSucursales {
    private Integer idCuponSucursal = null;
    private Integer idCupon = null;
    private Integer idSucursal = null;
    public beanFarCuponesSucursales(String id,String descripcion) {}
    public beanFarCuponesSucursales() {}
    public void setIdCuponSucursal(Integer idCuponSucursal) {
        this.idCuponSucursal = idCuponSucursal;
    }
    public Integer getIdCuponSucursal() {
        return idCuponSucursal;
    }
    public void setIdCupon(Integer idCupon) {
        this.idCupon = idCupon;
    }
    public Integer getIdCupon() {
        return idCupon;
    }
    public void setIdSucursal(Integer idSucursal) {
        this.idSucursal = idSucursal;
    }
    public Integer getIdSucursal() {
        return idSucursal;
    }
    
    /**
     * Compares only idCuponSucursal. A null argument returns false.
     */
    public boolean equals(Object obj) {
        if (obj!=null){
            if (((beanFarCuponesSucursales)obj).getIdCuponSucursal().equals(this.getIdCuponSucursal())) return true;
        }
        return false;
    }
    
    public String toString() {
        return idCuponSucursal.toString();
    }
    
    /**
     * Keys 1 to 5 already present give a new key of 6. idUsuario is not written to any column.
     */
    public void insert(Connection conn,String idUsuario) throws Exception {
        String sql="INSERT INTO far_cupones_sucursales("+
        "ID_CUPON_SUCURSAL,ID_CUPON,ID_SUCURSAL"+
            ")values(?,?,?)";
        PreparedStatement stmt=conn.prepareStatement(sql);
        try {
    
        stmt.setObject(1,Integer.parseInt(LoadMaxId(conn)),java.sql.Types.INTEGER);
        
        stmt.setObject(2,getIdCupon(),java.sql.Types.INTEGER);
        stmt.setObject(3,getIdSucursal(),java.sql.Types.INTEGER);
        stmt.execute();
        } finally {
        stmt.close();
        }
}


    /**
     * The key must be set before this call, because setInt unboxes it for the WHERE clause.
     */
    public void update(Connection conn,String idUsuario) throws Exception {
String sql="UPDATE far_cupones_sucursales SET "+
"ID_CUPON = ?,ID_SUCURSAL = ?"+
 " WHERE "+
"ID_CUPON_SUCURSAL = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
            stmt.setInt(3,getIdCuponSucursal());
            stmt.setObject(1,getIdCupon(),java.sql.Types.INTEGER);
            stmt.setObject(2,getIdSucursal(),java.sql.Types.INTEGER);
        stmt.execute();
        stmt.close();
}

    
    /**
     * Sets activo to 'N' so the row stays in place but is marked inactive.
     */
    public void anular(Connection conn) throws Exception {
        //Anula el registro
        String sql="update far_cupones_sucursales set activo = 'N' WHERE ID_CUPON_SUCURSAL = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdCuponSucursal());
        stmt.execute();
        stmt.close();        
    }
    
    /**
     * Removes the row outright, unlike anular.
     */
    public void delete(Connection conn) throws Exception {
        //Borra
        String sql="DELETE FROM far_cupones_sucursales WHERE ID_CUPON_SUCURSAL = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdCuponSucursal());
        stmt.execute();
        stmt.close();        
    }

    public void deleteAllChilds(Connection conn,String id) throws Exception {
    }
    /**
     * Returns the maximum key plus one as text. It returns "1" for an empty table and "0" when the
     * query fails.
     */
    public String LoadMaxId(Connection conn) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            String sql="Select max(ID_CUPON_SUCURSAL) + 1 as max from far_cupones_sucursales";
System.out.println(sql);
            String MaxId="";
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId=rs.getString("max");
            }
            if (MaxId==null) MaxId="1";
            if (MaxId.equals(""))  MaxId="1";
            // These closes run on success. Closing a JDBC object that is already closed has no
            // effect, so the finally block repeats them without changing anything.
            rs.close();
            stmt.close();
            return MaxId;
        }   catch(Exception e){
                System.out.println(e);
                return "0";
        } finally {
            try { if (rs!=null) rs.close(); } catch(Exception e){}
            try { if (stmt!=null) stmt.close(); } catch(Exception e){}
        }
    }  
}
