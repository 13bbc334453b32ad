/*
 * Holds one row of far_cupones_restric_marcas, which pairs a coupon id with a brand id, and writes
 * it through a JDBC connection passed in by the caller. insert takes a fresh key from LoadMaxId.
 * update, anular and delete find the existing row by idCuponRestricMarca, which must be set first.
 * The coupon and brand names are carried for display, and no statement writes them.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanFarCuponesRestricMarcas {
    private Integer idCuponRestricMarca = null;
    private Integer idCupon = null;
    private String nombreCupon = null;
    private Integer idMarca = null;
    private String nombreMarca = null;
    public beanFarCuponesRestricMarcas(String id,String descripcion) {}
    public beanFarCuponesRestricMarcas() {}
    public void setIdCuponRestricMarca(Integer idCuponRestricMarca) {
        this.idCuponRestricMarca = idCuponRestricMarca;
    }
    public Integer getIdCuponRestricMarca() {
        return idCuponRestricMarca;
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
    public void setIdMarca(Integer idMarca) {
        this.idMarca = idMarca;
    }
    public Integer getIdMarca() {
        return idMarca;
    }
    public void setNombreMarca(String nombreMarca) {
        this.nombreMarca = nombreMarca;
    }
    public String getNombreMarca() {
        return nombreMarca;
    }
    
    /**
     * Equality rests only on the row key. Two objects with different coupon or brand ids but the
     * same key compare equal.
     */
    public boolean equals(Object obj) {
        if (obj!=null){
            if (((beanFarCuponesRestricMarcas)obj).getIdCuponRestricMarca().equals(this.getIdCuponRestricMarca())) return true;
        }
        return false;
    }
    
    public String toString() {
        return idCuponRestricMarca.toString();
    }
    
    /**
     * The key text from LoadMaxId is parsed here without the "0" check that the payment-method
     * bean makes. A highest key of 7 gives a new key of 8.
     */
    public void insert(Connection conn,String idUsuario) throws Exception {
        String sql="INSERT INTO far_cupones_restric_marcas("+
        "ID_CUPON_RESTRIC_MARCA,ID_CUPON,ID_MARCA"+
            ")values(?,?,?)";
        PreparedStatement stmt=conn.prepareStatement(sql);
        try {
    
        stmt.setObject(1,Integer.parseInt(LoadMaxId(conn)),java.sql.Types.INTEGER);
        
        stmt.setObject(2,getIdCupon(),java.sql.Types.INTEGER);
        stmt.setObject(3,getIdMarca(),java.sql.Types.INTEGER);
        stmt.execute();
        } finally {
        // The finally closes the statement even when parsing, key lookup or execution throws.
        stmt.close();
        }
}


    /**
     * Parameter 3, the WHERE key, is bound first and must not be null, because setInt unboxes it.
     */
    public void update(Connection conn,String idUsuario) throws Exception {
String sql="UPDATE far_cupones_restric_marcas SET "+
"ID_CUPON = ?,ID_MARCA = ?"+
 " WHERE "+
"ID_CUPON_RESTRIC_MARCA = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
            stmt.setInt(3,getIdCuponRestricMarca());
            stmt.setObject(1,getIdCupon(),java.sql.Types.INTEGER);
            stmt.setObject(2,getIdMarca(),java.sql.Types.INTEGER);
        stmt.execute();
        stmt.close();
}

    
    /**
     * Soft delete: only the activo flag changes to 'N', and the row stays in the table.
     */
    public void anular(Connection conn) throws Exception {
        //Anula el registro
        String sql="update far_cupones_restric_marcas set activo = 'N' WHERE ID_CUPON_RESTRIC_MARCA = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdCuponRestricMarca());
        stmt.execute();
        stmt.close();        
    }
    
    public void delete(Connection conn) throws Exception {
        //Borra
        String sql="DELETE FROM far_cupones_restric_marcas WHERE ID_CUPON_RESTRIC_MARCA = ?";
        PreparedStatement stmt=conn.prepareStatement(sql);
        stmt.setInt(1,getIdCuponRestricMarca());
        stmt.execute();
        stmt.close();        
    }

    public void deleteAllChilds(Connection conn,String id) throws Exception {
    }
    /**
     * Uses the same max-plus-one rule as the other beans. No rows gives "1", and an error gives
     * "0".
     */
    public String LoadMaxId(Connection conn) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            String sql="Select max(ID_CUPON_RESTRIC_MARCA) + 1 as max from far_cupones_restric_marcas";
System.out.println(sql);
            String MaxId="";
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId=rs.getString("max");
            }
            if (MaxId==null) MaxId="1";
            if (MaxId.equals(""))  MaxId="1";
            // There is no explicit close before this return. The finally block releases the result
            // set and statement on both the return path and the error path.
            return MaxId;
        }   catch(Exception e){
                System.out.println(e);
                return "0";
        } finally {
            try { if (rs!=null) rs.close(); } catch(Exception ex){}
            try { if (stmt!=null) stmt.close(); } catch(Exception ex){}
        }
    }  
}
