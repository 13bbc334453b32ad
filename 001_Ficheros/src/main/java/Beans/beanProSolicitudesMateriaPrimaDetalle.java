/*
 * Maps one row of pro_solicitudes_materia_prima_detalle, keyed by idMateriaPrima, to a bean and
 * persists it through JDBC on a caller-owned connection. insert takes its key from LoadMaxId, the
 * current maximum plus one, and binds the eight columns. update rewrites the seven non-key
 * columns, and anular and delete act on the row matching idMateriaPrima, which must be set first.
 * cantidad and precioPromedio start at 0 rather than null, so an insert without them writes zeros.
 * LoadMaxId closes its result set and statement in a finally block as well as on the normal path.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanProSolicitudesMateriaPrimaDetalle{

    //LLAVE PRIMARIA
    private Integer idMateriaPrima = null;
   
    //LLAVES FORANEAS
    private Integer idSolicitud = null;
    /**
     * Held for display only; no SQL in this class reads or writes it.
     */
    private String nombreSolicitud = null;
    /**
     * Product identifier kept as text and bound as VARCHAR, unlike the integer foreign keys.
     */
    private String idProducto = null;
    
    private String descripcion = null;
    /**
     * Defaults to 0, so inserting without setting it stores a quantity of 0.
     */
    private Double cantidad = 0D;
   
    private Integer idUnidadMedidaSalida = null;
    private Integer idBodega = null;
    /**
     * Defaults to 0, like cantidad, so PRECIO_PROMEDIO is never left null by an unset field.
     */
    private Double precioPromedio = 0D;
   

    //CONSTRUCTOR CON 2 ARGUMENTOS
    public beanProSolicitudesMateriaPrimaDetalle(String id, String descripcion) {
   
    }

    //CONSTRUCTOR VACIO
    public beanProSolicitudesMateriaPrimaDetalle() {
   
    }

    public void setIdMateriaPrima(Integer id1){
        idMateriaPrima = id1;
    }    
    public Integer getIdMateriaPrima(){
        return idMateriaPrima;
    }
    public void setIdSolicitud(Integer id1){
        idSolicitud = id1;
    }    
    public Integer getIdSolicitud(){
        return idSolicitud;
    }
    public void setNombreSolicitud(String S){
        nombreSolicitud = S;
    }
    public String getNombreSolicitud(){
        return nombreSolicitud;
    }
    public void setIdProducto(String id1){
        idProducto = id1;
    }    
    public String getIdProducto(){
        return idProducto;
    }
    
   
    public void setDescripcion(String S){
        descripcion = S;
    }
    public String getDescripcion(){
        return descripcion;
    }
    public void setCantidad(Double D){
        cantidad = D;
    }
    public Double getCantidad(){
        return cantidad;
    }
    
   
    public void setIdUnidadMedidaSalida(Integer id1){
        idUnidadMedidaSalida = id1;
    }    
    public Integer getIdUnidadMedidaSalida(){
        return idUnidadMedidaSalida;
    }
    public void setIdBodega(Integer id1){
        idBodega = id1;
    }    
    public Integer getIdBodega(){
        return idBodega;
    }
    public void setPrecioPromedio(Double D){
        precioPromedio = D;
    }
    public Double getPrecioPromedio(){
        return precioPromedio;
    }
    
   
    @Override
    public boolean equals(Object b){
        // Equality is decided by idMateriaPrima only. The argument is cast to this class and must
        // carry a non-null key.
        if(b != null && ((beanProSolicitudesMateriaPrimaDetalle) b).getIdMateriaPrima().equals(getIdMateriaPrima()))
            return true;
        else
            return false;
    }
   
    @Override
    public String toString(){
        // Requires idMateriaPrima to be set; both constructors leave it null.
        return idMateriaPrima.toString();
    }
   
    public void insert(Connection conn, String idUsuario) throws Exception{
        String sql = "INSERT INTO pro_solicitudes_materia_prima_detalle(ID_MATERIA_PRIMA,ID_SOLICITUD,ID_PRODUCTO,DESCRIPCION,CANTIDAD,ID_UNIDAD_MEDIDA_SALIDA,"
                    + "ID_BODEGA,PRECIO_PROMEDIO)"
                    + "values(?,?,?,?,?,?,?,?)";   
       
           PreparedStatement stmt = conn.prepareStatement(sql);
           try {
       
           // The key is computed here and not copied into idMateriaPrima. For example, a stored
           // maximum of 99 gives "100", which is parsed and bound, while the bean's getter still
           // returns its earlier value.
           stmt.setObject(1,Integer.parseInt(LoadMaxId(conn)),java.sql.Types.INTEGER);
           stmt.setObject(2,getIdSolicitud(),java.sql.Types.INTEGER);
           // idProducto is a String, so it is bound as VARCHAR.
           stmt.setObject(3,getIdProducto(),java.sql.Types.VARCHAR);
           stmt.setObject(4,getDescripcion(),java.sql.Types.VARCHAR);
           stmt.setObject(5,getCantidad(),java.sql.Types.DOUBLE);
           
           stmt.setObject(6,getIdUnidadMedidaSalida(),java.sql.Types.INTEGER);
           stmt.setObject(7,getIdBodega(),java.sql.Types.INTEGER);   
           stmt.setObject(8,getPrecioPromedio(),java.sql.Types.DOUBLE);   
    
    
           stmt.execute();
           } finally {
           // The finally block releases the statement whether or not execute succeeds.
           stmt.close();
           }
    
       
    }
   
    public void update(Connection conn, String idUsuario) throws Exception{
        String sql = "UPDATE pro_solicitudes_materia_prima_detalle SET ID_SOLICITUD = ?,ID_PRODUCTO = ?,DESCRIPCION = ?,CANTIDAD = ?,"
                    + "ID_UNIDAD_MEDIDA_SALIDA = ?,ID_BODEGA = ?,PRECIO_PROMEDIO = ? "
                    + "WHERE ID_MATERIA_PRIMA = ?";   
    
           PreparedStatement stmt = conn.prepareStatement(sql);
           try {
           // Binds the key to position 8, the WHERE placeholder. setInt unboxes, so a null
           // idMateriaPrima fails before execute.
           stmt.setInt(8,getIdMateriaPrima());

           // All seven non-key columns are overwritten from the bean, so it should hold every
           // current value before update is called.
           stmt.setObject(1,getIdSolicitud(),java.sql.Types.INTEGER);   
           stmt.setObject(2,getIdProducto(),java.sql.Types.VARCHAR);   
           stmt.setObject(3,getDescripcion(),java.sql.Types.VARCHAR);   
           stmt.setObject(4,getCantidad(),java.sql.Types.DOUBLE);   
           
           stmt.setObject(5,getIdUnidadMedidaSalida(),java.sql.Types.INTEGER);  
           stmt.setObject(6,getIdBodega(),java.sql.Types.INTEGER);   
           stmt.setObject(7,getPrecioPromedio(),java.sql.Types.DOUBLE);   


           stmt.execute();
           } finally {
           stmt.close();
           }
       
    }
   
    public void anular(Connection conn) throws Exception{
        // Marks the row inactive with activo = 'N' instead of deleting it; no other method here
        // writes activo.
        String sql = "update pro_solicitudes_materia_prima_detalle set activo = 'N' " +       
                    "WHERE ID_MATERIA_PRIMA = ?";   
       
           PreparedStatement stmt = conn.prepareStatement(sql);
           // Unboxing the key means idMateriaPrima must be non-null here.
           stmt.setInt(1,getIdMateriaPrima());
           
           stmt.execute();
           stmt.close();
    }

    public void delete(Connection conn) throws Exception{
        // Permanently removes the row identified by idMateriaPrima.
        String sql = "DELETE FROM pro_solicitudes_materia_prima_detalle WHERE ID_MATERIA_PRIMA = ?";   
       
           PreparedStatement stmt = conn.prepareStatement(sql);
           stmt.setInt(1,getIdMateriaPrima());
           
           stmt.execute();
           stmt.close();

    }   

    public void deleteAllChilds(Connection conn, String id) throws Exception {
 
    }
   
    public String LoadMaxId(Connection conn){
        Statement stmt = null;
        // Declared outside the try so the finally block can reach both the result set and the
        // statement.
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           // Database-side MAX+1; a table whose highest key is 99 yields 100.
           String sql = "Select max(ID_MATERIA_PRIMA) + 1 as max from pro_solicitudes_materia_prima_detalle";   
           System.out.println(sql);
           String MaxId = "";
           rs = stmt.executeQuery(sql);
           // The aggregate yields one row, so the loop assigns MaxId once.
           while(rs.next()){
               MaxId = rs.getString("max");
           }
           // An empty table makes MAX NULL and NULL + 1 NULL, so getString returns null and the
           // first key is "1".
           if(MaxId == null){
               MaxId = "1";
           }
           // MaxId stays at its initial "" only if no row is returned; that also maps to "1".
           if(MaxId.equals("")){
               MaxId = "1";
           }
           rs.close();
           stmt.close();
           return MaxId;
        } catch (Exception e) {
           System.out.println(e);
           // Errors are printed and turned into "0", which insert then binds as the key.
           return "0";
        } finally {
           // Closes again after the success path. Repeat closes have no effect in JDBC, and each
           // close sits in its own catch so one failure does not skip the other.
           try { if (rs != null) rs.close(); } catch (Exception e) { }
           try { if (stmt != null) stmt.close(); } catch (Exception e) { }
        }
 
    }
   
}
