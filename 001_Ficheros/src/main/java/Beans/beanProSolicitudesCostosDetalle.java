/*
 * Maps one row of pro_solicitudes_costos_detalle to a mutable bean and writes it back through JDBC
 * on a connection supplied by the caller. Callers fill the fields with setters, then call insert,
 * update, anular or delete. None of these methods commits or closes the connection. insert asks
 * LoadMaxId for a fresh key equal to the current maximum plus one. update, anular and delete find
 * the row by idSolicitudCosto, so that key must be set first.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanProSolicitudesCostosDetalle{

    //LLAVE PRIMARIA
    private Integer idSolicitudCosto = null;
   
    //LLAVES FORANEAS
    private Integer idSolicitud = null;
    /**
     * Held only for display; no SQL in this class reads or writes it, and the same holds for
     * nombreMaquinaFactorDetalle.
     */
    private String nombreSolicitud = null;
    private Integer idMaquinaFactorDetalle = null;
    private String nombreMaquinaFactorDetalle = null;
   
    //ATRIBUTOS DE TIPO NUMERIC
    private Double nHoras = null;
    /**
     * Starts at 1 rather than null, so a bean whose valor was never set inserts 1 into VALOR.
     */
    private Double valor = 1D;


    //ATRIBUTOS DE TIPO STRING
    private String estado = "I";
    private Double velocidad = null;
    private String proceso = null;
    private String formula = null;

    /**
     * Starts at 0, so insert writes 0 into pasada unless a caller sets another value.
     */
    private Integer pasada = 0;


    //CONSTRUCTOR CON 2 ARGUMENTOS
    public beanProSolicitudesCostosDetalle(String id, String descripcion) {
   
    }

    //CONSTRUCTOR VACIO
    public beanProSolicitudesCostosDetalle() {
   
    }

    public void setIdSolicitudCosto(Integer id1){
        idSolicitudCosto = id1;
    }    
    public Integer getIdSolicitudCosto(){
        return idSolicitudCosto;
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
    public void setIdMaquinaFactorDetalle(Integer id1){
        idMaquinaFactorDetalle = id1;
    }    
    public Integer getIdMaquinaFactorDetalle(){
        return idMaquinaFactorDetalle;
    }
    public void setNombreMaquinaFactorDetalle(String S){
        nombreMaquinaFactorDetalle = S;
    }
    public String getNombreMaquinaFactorDetalle(){
        return nombreMaquinaFactorDetalle;
    }
   
    public void setNHoras(Double D){
        nHoras = D;
    }
    public Double getNHoras(){
        return nHoras;
    }
    public void setValor(Double D){
        valor = D;
    }
    public Double getValor(){
        return valor;
    }
    public void setEstado(String S){
        estado = S;
    }
    public String getEstado(){
        return estado;
    }
    public void setVelocidad(Double N){
        velocidad = N;
    }
    public Double getVelocidad(){
        return velocidad;
    }
    public void setProceso(String S){
        proceso = S;
    }
    public String getProceso(){
        return proceso;
    }
    public void setFormula(String S){
        formula = S;
    }
    public String getFormula(){
        return formula;
    }

    public void setPasada(Integer id1){
        pasada = id1;
    }
    public Integer getPasada(){
        return pasada;
    }
    
   
    @Override
    public boolean equals(Object b){
        // Two beans are equal when their idSolicitudCosto values are equal. The argument is cast
        // to this class, and its key must be non-null, because equals is called on it.
        if(b != null && ((beanProSolicitudesCostosDetalle) b).getIdSolicitudCosto().equals(getIdSolicitudCosto()))
            return true;
        else
            return false;
    }
   
    @Override
    public String toString(){
        // Requires the key to be set: a bean built by either constructor has a null
        // idSolicitudCosto until setIdSolicitudCosto is called.
        return idSolicitudCosto.toString();
    }
   
    public void insert(Connection conn, String idUsuario) throws Exception{
        String sql = "INSERT INTO pro_solicitudes_costos_detalle(ID_SOLICITUD_COSTO,ID_SOLICITUD,ID_MAQUINA_FACTOR_DETALLE,N_HORAS,VALOR,ESTADO,velocidad,Proceso,formula,pasada)"
                    + "values(?,?,?,?,?,?,?,?,?,?)";   
       
           // The statement is prepared before the try, so if preparing fails there is nothing to
           // close.
           PreparedStatement stmt = conn.prepareStatement(sql);
       
           try {
           // The key comes from LoadMaxId at insert time. For example, a stored maximum of 41
           // gives "42", which is parsed and bound. The value is not written back to
           // idSolicitudCosto, so the bean's getter still returns whatever was set before.
           stmt.setObject(1,Integer.parseInt(LoadMaxId(conn)),java.sql.Types.INTEGER);
           stmt.setObject(2,getIdSolicitud(),java.sql.Types.INTEGER);
           stmt.setObject(3,getIdMaquinaFactorDetalle(),java.sql.Types.INTEGER);
           stmt.setObject(4,getNHoras(),java.sql.Types.DOUBLE);
           stmt.setObject(5,getValor(),java.sql.Types.DOUBLE);   
           // estado starts as "I", so a fresh bean inserts "I" into ESTADO.
           stmt.setObject(6,getEstado(),java.sql.Types.VARCHAR);
           stmt.setObject(7,getVelocidad(),java.sql.Types.DOUBLE);   
           stmt.setObject(8,getProceso(),java.sql.Types.VARCHAR);
           stmt.setObject(9,getFormula(),java.sql.Types.VARCHAR);
           stmt.setObject(10,getPasada(),java.sql.Types.INTEGER);

    
           stmt.execute();
           } finally {
           // Runs even when execute throws, so the statement is released on both paths.
           stmt.close();
           }
    
       
    }
   
    public void update(Connection conn, String idUsuario) throws Exception{
        String sql = "UPDATE pro_solicitudes_costos_detalle SET ID_SOLICITUD = ?,ID_MAQUINA_FACTOR_DETALLE = ?,N_HORAS = ?,VALOR = ?,ESTADO = ?,"
                    + "velocidad = ?,Proceso = ?,formula = ?,pasada = ? "
                    + "WHERE ID_SOLICITUD_COSTO = ?";   
    
           PreparedStatement stmt = conn.prepareStatement(sql);
           try {
           // The key is bound to position 10, the WHERE placeholder. Positional binding makes the
           // order of these calls irrelevant. setInt unboxes the Integer, so a null key fails here
           // before any SQL runs.
           stmt.setInt(10,getIdSolicitudCosto());

           // Every non-key column is rewritten from the bean, so a bean must carry all current
           // values before update, or unset fields replace what is stored.
           stmt.setObject(1,getIdSolicitud(),java.sql.Types.INTEGER);   
           stmt.setObject(2,getIdMaquinaFactorDetalle(),java.sql.Types.INTEGER);   
           stmt.setObject(3,getNHoras(),java.sql.Types.DOUBLE);   
           stmt.setObject(4,getValor(),java.sql.Types.DOUBLE);   
           stmt.setObject(5,getEstado(),java.sql.Types.VARCHAR);   
           stmt.setObject(6,getVelocidad(),java.sql.Types.DOUBLE);   
           stmt.setObject(7,getProceso(),java.sql.Types.VARCHAR);   
           stmt.setObject(8,getFormula(),java.sql.Types.VARCHAR); 
           stmt.setObject(9,getPasada(),java.sql.Types.INTEGER);   

           stmt.execute();
           } finally {
           stmt.close();
           }
       
    }
   
    /**
     * Marks the row inactive through its activo column instead of removing it. insert and update
     * never set activo, so only this method changes it here.
     */
    public void anular(Connection conn) throws Exception{
        String sql = "update pro_solicitudes_costos_detalle set activo = 'N' " +       
                    "WHERE ID_SOLICITUD_COSTO = ?";   
       
           PreparedStatement stmt = conn.prepareStatement(sql);
           try {
           stmt.setInt(1,getIdSolicitudCosto());
           
           stmt.execute();
           } finally {
           stmt.close();
           }
    }

    /**
     * Removes the row outright, found by idSolicitudCosto, unlike anular, which keeps it.
     */
    public void delete(Connection conn) throws Exception{
        String sql = "DELETE FROM pro_solicitudes_costos_detalle WHERE ID_SOLICITUD_COSTO = ?";   
       
           PreparedStatement stmt = conn.prepareStatement(sql);
           try {
           stmt.setInt(1,getIdSolicitudCosto());
           
           stmt.execute();
           } finally {
           stmt.close();
           }

    }   

    public void deleteAllChilds(Connection conn, String id) throws Exception {
 
    }
   
    public String LoadMaxId(Connection conn){
        Statement stmt = null;
        try {
           stmt = conn.createStatement();
           // MAX+1 is computed in SQL, so a table whose highest key is 41 yields 42.
           String sql = "Select max(ID_SOLICITUD_COSTO) + 1 as max from pro_solicitudes_costos_detalle";   
           System.out.println(sql);
           String MaxId = "";
           ResultSet rs = stmt.executeQuery(sql);
           // An aggregate without GROUP BY returns one row, so the loop reads the single value.
           while(rs.next()){
               MaxId = rs.getString("max");
           }
           // On an empty table MAX is NULL, NULL + 1 is NULL, and getString returns null, so the
           // first key becomes "1".
           if(MaxId == null){
               MaxId = "1";
           }
           // MaxId stays "" only if the query returns no row at all; that case also starts at "1".
           if(MaxId.equals("")){
               MaxId = "1";
           }
           rs.close();
           stmt.close();
           return MaxId;
        } catch (Exception e) {
           System.out.println(e);
           // Any failure is printed and "0" is returned, so insert then binds 0 as the key.
           return "0";
        } finally {
           if (stmt != null) {
               // Closing a statement that was already closed on the success path has no effect
               // under JDBC, so this second close is harmless.
               try { stmt.close(); } catch (Exception e) { }
           }
        }   
 
    }
   
}
