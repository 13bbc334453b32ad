/*
 * Holds the graduation values of one product as text and writes them to the matching columns of
 * far_productos, keyed by ID_PRODUCTO. insert is an upsert: it creates the product row, or on a
 * duplicate key it overwrites the six values of the existing row. update changes the values only
 * on a row that already exists. Both methods stamp the caller's idUsuario and a time string from
 * GeneralTools.getTimeStamp, and the bean's own idUsuarioMod and fechaMod are never written.
 */
package Beans;

import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class beanFarProductosGraduaciones {
    
    private String idProducto = null;
    private String odEsfera = null;
    private String odCilindro = null;
    private String odAdicion = null;
    private String oiEsfera = null;
    private String oiCilindro = null;
    private String oiAdicion = null;
    private String idUsuarioMod = null;
    private String fechaMod = null;
    
    public void setIdProducto(String idProducto) {
        this.idProducto = idProducto;
    }
    
    public String getIdProducto() {
        return this.idProducto;
    }
    
    public void setOdEsfera(String odEsfera) {
        this.odEsfera = odEsfera;
    }
    
    public String getOdEsfera(){
        return odEsfera;
    }
    
    public void setOdCilindro(String odCilindro) {
        this.odCilindro = odCilindro;
    }
    
    public String getOdCilindro(){
        return odCilindro;
    }
    
    public void setOdAdicion(String odAdicion) {
        this.odAdicion = odAdicion;
    }
    
    public String getOdAdicion(){
        return odAdicion;
    }
    
    public void setOiEsfera(String oiEsfera) {
        this.oiEsfera = oiEsfera;
    }
    
    public String getOiEsfera(){
        return oiEsfera;
    }
    
    public void setOiCilindro(String oiCilindro) {
        this.oiCilindro = oiCilindro;
    }
    
    public String getOiCilindro(){
        return oiCilindro;
    }
    
    public void setOiAdicion(String oiAdicion) {
        this.oiAdicion = oiAdicion;
    }
    
    public String getOiAdicion(){
        return oiAdicion;
    }
    
    public void setIdUsuarioMod(String idUsuarioMod) {
        this.idUsuarioMod = idUsuarioMod;
    }
    
    public String getIdUsuarioMod(){
        return idUsuarioMod;
    }
    
    public void setFechaMod(String fechaMod) {
        this.fechaMod = fechaMod;
    }
    
    public String getFechaMod(){
        return fechaMod;
    }
    
    public void insert(Connection conn, String idUsuario) throws Exception {
        // On duplicate key the graduations are taken from the inserted values
        String sql = "INSERT INTO far_productos(ID_PRODUCTO,OD_ESFERA,OD_CILINDRO,OD_ADICION,OI_ESFERA,"+
        	 "OI_CILINDRO,OI_ADICION)values(?,?,?,?,?,?,?) on duplicate key update "+
        	 "OD_ESFERA = values(OD_ESFERA), OD_CILINDRO = values(OD_CILINDRO), OD_ADICION = values(OD_ADICION), "+
        	 "OI_ESFERA = values(OI_ESFERA), OI_CILINDRO = values(OI_CILINDRO), OI_ADICION = values(OI_ADICION), "+
        	 "id_usuario_mod = ?, fecha_mod = ? ";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Indexes 1 to 7 follow the column list: the product id, then the three od values, then
        // the three oi values.
        stmt.setString(1, this.getIdProducto() );
        stmt.setString(2, this.getOdEsfera());
        stmt.setString(3, this.getOdCilindro());
        stmt.setString(4, this.getOdAdicion());
        stmt.setString(5, this.getOiEsfera());
        stmt.setString(6, this.getOiCilindro());
        stmt.setString(7, this.getOiAdicion());
        // Parameters 8 and 9 appear only in the duplicate-key clause, so a brand-new row gets no
        // id_usuario_mod or fecha_mod value from this statement.
        stmt.setString(8, idUsuario);
        // The timestamp is fetched through the same connection, so a failure there stops the write
        // before execute.
        stmt.setString(9, GeneralTools.getTimeStamp(conn));
        stmt.execute();
        stmt.close();
    }
    
    public void update(Connection conn, String idUsuario) throws Exception {
        String sql = "UPDATE far_productos SET OD_ESFERA = ?, OD_CILINDRO = ?, OD_ADICION = ?, OI_ESFERA = ?, "+
        	"OI_CILINDRO = ?, OI_ADICION = ?, ID_USUARIO_MOD = ?,FECHA_MOD = ? WHERE ID_PRODUCTO = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // Index 9 is the WHERE key, 1 to 6 are the graduation values and 7 and 8 are the audit
        // columns. If no row has this product id, nothing changes and no error is raised.
        stmt.setString(9, this.getIdProducto());
        stmt.setString(1, this.getOdEsfera());
        stmt.setString(2, this.getOdCilindro());
        stmt.setString(3, this.getOdAdicion());
        stmt.setString(4, this.getOiEsfera());
        stmt.setString(5, this.getOiCilindro());
        stmt.setString(6, this.getOiAdicion());
        stmt.setString(7, idUsuario);
        stmt.setString(8, GeneralTools.getTimeStamp(conn));
        stmt.execute();
        stmt.close();
    }

}
