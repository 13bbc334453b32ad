/*
 * Maps one row of far_cupones_restric_formas_pago, which links a coupon id to a payment-method id,
 * and writes it back through a JDBC connection the caller supplies. Callers fill the ids with the
 * setters and then call insert, update, anular or delete. insert draws its new key from LoadMaxId,
 * while the other writes find the row by idCuponRestricFormaPago. The two name fields are carried
 * for display, and no statement reads or writes them. Each method prepares, runs and closes its
 * own statement, and the caller's connection decides when to commit.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarCuponesRestricFormasPago {
    private Integer idCuponRestricFormaPago = null;
    private Integer idCupon = null;
    private String nombreCupon = null;
    private Integer idFormaPago = null;
    private String nombreFormaPago = null;
    public beanFarCuponesRestricFormasPago(String id,String descripcion) {}
    public beanFarCuponesRestricFormasPago() {}
    public void setIdCuponRestricFormaPago(Integer idCuponRestricFormaPago) {
        this.idCuponRestricFormaPago = idCuponRestricFormaPago;
    }
    public Integer getIdCuponRestricFormaPago() {
        return idCuponRestricFormaPago;
    }
    public void setIdCupon(Integer idCupon) {
        this.idCupon = idCupon;
    }
    public Integer getIdCupon() {
        return idCupon;
    }
    public void setNombreCupon(String nombreCupon) {
        this.nombreCupon = nombreCupon;
    }
    public String getNombreCupon() {
        return nombreCupon;
    }
    public void setIdFormaPago(Integer idFormaPago) {
        this.idFormaPago = idFormaPago;
    }
    public Integer getIdFormaPago() {
        return idFormaPago;
    }
    public void setNombreFormaPago(String nombreFormaPago) {
        this.nombreFormaPago = nombreFormaPago;
    }
    public String getNombreFormaPago() {
        return nombreFormaPago;
    }
    
    /**
     * Two objects match only on the row key. A null argument gives false.
     */
    public boolean equals(Object obj) {
        if (obj!=null){
            if (((beanFarCuponesRestricFormasPago)obj).getIdCuponRestricFormaPago().equals(this.getIdCuponRestricFormaPago())) return true;
        }
        return false;
    }
    
    public String toString() {
        return idCuponRestricFormaPago.toString();
    }
    
    /**
     * The key comes from LoadMaxId, so if the table's highest key is 41, the row is stored as 42.
     * idUsuario is accepted but never bound.
     */
    public void insert(Connection conn,String idUsuario) throws Exception {
        String sql="INSERT INTO far_cupones_restric_formas_pago("+
        "ID_CUPON_RESTRIC_FORMA_PAGO,ID_CUPON,ID_FORMA_PAGO"+
            ")values(?,?,?)";
        PreparedStatement stmt=conn.prepareStatement(sql);
        try {
    
        String maxId=LoadMaxId(conn);
        // LoadMaxId returns "0" on failure instead of throwing. This check turns that value into
        // an exception, so no row is written with key 0.
        if (maxId.equals("0")) throw new Exception("No se pudo obtener el siguiente ID_CUPON_RESTRIC_FORMA_PAGO");
        stmt.setObject(1,Integer.parseInt(maxId),java.sql.Types.INTEGER);
        
        stmt.setObject(2,getIdCupon(),java.sql.Types.INTEGER);
        stmt.setObject(3,getIdFormaPago(),java.sql.Types.INTEGER);
        stmt.execute();
        } finally {
        stmt.close();
        }
}


    /**
     * Rewrites the coupon and payment-method columns of the row whose key is this object's id. The
     * id must be set, because setInt unboxes it and a null throws NullPointerException before the
     * statement runs.
     */
    public void update(Connection conn,String idUsuario) throws Exception {
String sql="UPDATE far_cupones_restric_formas_pago SET "+
"ID_CUPON = ?,ID_FORMA_PAGO = ?"+
 " WHERE "+
"ID_CUPON_RESTRIC_FORMA_PAGO = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
            stmt.setInt(3,getIdCuponRestricFormaPago());
            stmt.setObject(1,getIdCupon(),java.sql.Types.INTEGER);
            stmt.setObject(2,getIdFormaPago(),java.sql.Types.INTEGER);
        stmt.execute();
        stmt.close();
}

    
    /**
     * Marks the row inactive by setting activo to 'N' and keeps the row. It is keyed the same way
     * as update.
     */
    public void anular(Connection conn) throws Exception {
        //Anula el registro
        String sql="update far_cupones_restric_formas_pago set activo = 'N' WHERE ID_CUPON_RESTRIC_FORMA_PAGO = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdCuponRestricFormaPago());
        stmt.execute();
        stmt.close();        
    }
    
    public void delete(Connection conn) throws Exception {
        //Borra
        String sql="DELETE FROM far_cupones_restric_formas_pago WHERE ID_CUPON_RESTRIC_FORMA_PAGO = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdCuponRestricFormaPago());
        stmt.execute();
        stmt.close();        
    }

    public void deleteAllChilds(Connection conn,String id) throws Exception {
    }
    /**
     * Computes the next key as the table maximum plus one, returned as text. On an empty table,
     * max returns SQL NULL, which is read here as null.
     */
    public String LoadMaxId(Connection conn) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            String sql="Select max(ID_CUPON_RESTRIC_FORMA_PAGO) + 1 as max from far_cupones_restric_formas_pago";
System.out.println(sql);
            String MaxId="";
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId=rs.getString("max");
            }
            // A null, or the empty string left when no row comes back, becomes "1", so insert
            // always gets a number it can parse.
            if (MaxId==null) MaxId="1";
            if (MaxId.equals(""))  MaxId="1";
            rs.close();
            stmt.close();
            return MaxId;
        }   catch(Exception e){
                System.out.println(e);
                return "0";
        }   finally {
                // On success the explicit closes above have already run. These repeat them
                // quietly, so a failure partway still releases both objects.
                try { if (rs!=null) rs.close(); } catch(Exception e) {}
                try { if (stmt!=null) stmt.close(); } catch(Exception e) {}
        }
    }  
}
