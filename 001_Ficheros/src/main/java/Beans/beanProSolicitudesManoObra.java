/*
 * Maps one row of pro_solicitudes_mano_obra, keyed by idHoraHombre, to a bean and persists it with
 * plain JDBC on a connection the caller owns. insert draws its key from LoadMaxId, which returns
 * the current maximum plus one, and binds all seven columns. update, anular and delete find the
 * row by idHoraHombre, so it must be set beforehand. update leaves REPETICIONES untouched, so that
 * column is written only on insert.
 */
package Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class beanProSolicitudesManoObra{

    //LLAVE PRIMARIA
    private Integer idHoraHombre = null;
   
    //LLAVES FORANEAS
    private Integer idOperacion = null;
    private Integer idEtapaActividad = null;
   
    //ATRIBUTOS DE TIPO NUMERIC
    private Double totalHoras = null;
    private Double motoHora = null;

    /**
     * Written by insert only; update does not include REPETICIONES in its SET list.
     */
    private Integer repeticiones = null;


    //ATRIBUTOS DE TIPO STRING
    private String activo = null;


    public void setRepeticiones(Integer repeticiones){
        this.repeticiones = repeticiones;
    }
    public Integer getRepeticiones(){
        return repeticiones;
    }


    //CONSTRUCTOR CON 2 ARGUMENTOS
    public beanProSolicitudesManoObra(String id, String descripcion) {
   
    }

    //CONSTRUCTOR VACIO
    public beanProSolicitudesManoObra() {
   
    }

    public void setIdHoraHombre(Integer id1){
        idHoraHombre = id1;
    }    
    public Integer getIdHoraHombre(){
        return idHoraHombre;
    }
    public void setIdOperacion(Integer id1){
        idOperacion = id1;
    }    
    public Integer getIdOperacion(){
        return idOperacion;
    }
    public void setIdEtapaActividad(Integer id1){
        idEtapaActividad = id1;
    }    
    public Integer getIdEtapaActividad(){
        return idEtapaActividad;
    }
   
    public void setTotalHoras(Double D){
        totalHoras = D;
    }
    public Double getTotalHoras(){
        return totalHoras;
    }
    public void setMotoHora(Double D){
        motoHora = D;
    }
    public Double getMotoHora(){
        return motoHora;
    }
    public void setActivo(String S){
        activo = S;
    }
    public String getActivo(){
        return activo;
    }
   
    @Override
    public boolean equals(Object b){
        // Equality is by idHoraHombre alone. The argument is cast to this class, and its key must
        // be non-null, since equals is called on it.
        if(b != null && ((beanProSolicitudesManoObra) b).getIdHoraHombre().equals(getIdHoraHombre()))
            return true;
        else
            return false;
    }
   
    @Override
    public String toString(){
        // Needs idHoraHombre set; a freshly constructed bean has it null.
        return idHoraHombre.toString();
    }
   
    public void insert(Connection conn, String idUsuario) throws Exception{
        String sql = "INSERT INTO pro_solicitudes_mano_obra(ID_HORA_HOMBRE,ID_OPERACION,ID_ETAPA_ACTIVIDAD,TOTAL_HORAS,MOTO_HORA,ACTIVO,REPETICIONES)"
                    + "values(?,?,?,?,?,?,?)";   
       
           PreparedStatement stmt = conn.prepareStatement(sql);
       
           try {
           // Key is computed now as maximum plus one, for example 7 when the highest stored key is
           // 6. It is not stored back into idHoraHombre, so the bean's getter keeps its earlier
           // value.
           stmt.setObject(1,Integer.parseInt(LoadMaxId(conn)),java.sql.Types.INTEGER);
           stmt.setObject(2,getIdOperacion(),java.sql.Types.INTEGER);
           stmt.setObject(3,getIdEtapaActividad(),java.sql.Types.INTEGER);   
           stmt.setObject(4,getTotalHoras(),java.sql.Types.DOUBLE);   
           stmt.setObject(5,getMotoHora(),java.sql.Types.DOUBLE);   
           stmt.setObject(6,getActivo(),java.sql.Types.VARCHAR);
           // REPETICIONES is bound only here; a null repeticiones is passed with type INTEGER.
           stmt.setObject(7,getRepeticiones(),java.sql.Types.INTEGER); 
    
          
    
           stmt.execute();
           } finally {
           stmt.close();
           }
    
       
    }
   
    public void update(Connection conn, String idUsuario) throws Exception{
        String sql = "UPDATE pro_solicitudes_mano_obra SET ID_OPERACION = ?,ID_ETAPA_ACTIVIDAD = ?,TOTAL_HORAS = ?,MOTO_HORA = ?,ACTIVO = ? "
                    + "WHERE ID_HORA_HOMBRE = ?";   
    
           PreparedStatement stmt = conn.prepareStatement(sql);
           try {
           // The key goes to position 6, the WHERE placeholder, after the five SET columns. setInt
           // unboxes, so a null idHoraHombre fails before execute.
           stmt.setInt(6,getIdHoraHombre());

           stmt.setObject(1,getIdOperacion(),java.sql.Types.INTEGER);   
           stmt.setObject(2,getIdEtapaActividad(),java.sql.Types.INTEGER);   
           stmt.setObject(3,getTotalHoras(),java.sql.Types.DOUBLE);   
           stmt.setObject(4,getMotoHora(),java.sql.Types.DOUBLE);   
           // SET stops at ACTIVO; a changed repeticiones on the bean is not saved by update.
           stmt.setObject(5,getActivo(),java.sql.Types.VARCHAR);   

           stmt.execute();
           } finally {
           stmt.close();
           }
       
    }
   
    public void anular(Connection conn) throws Exception{
        // Soft delete: the row stays but its ACTIVO becomes 'N', the same column insert and update
        // fill from the activo field.
        String sql = "update pro_solicitudes_mano_obra set activo = 'N' " +       
                    "WHERE ID_HORA_HOMBRE = ?";   
       
           PreparedStatement stmt = conn.prepareStatement(sql);
           // setInt unboxes the key, so idHoraHombre must be non-null.
           stmt.setInt(1,getIdHoraHombre());
           
           stmt.execute();
           stmt.close();
    }

    /**
     * Hard delete of the row matching idHoraHombre, in contrast to anular.
     */
    public void delete(Connection conn) throws Exception{
        String sql = "DELETE FROM pro_solicitudes_mano_obra WHERE ID_HORA_HOMBRE = ?";   
       
           PreparedStatement stmt = conn.prepareStatement(sql);
           stmt.setInt(1,getIdHoraHombre());
           
           stmt.execute();
           stmt.close();

    }   

    public void deleteAllChilds(Connection conn, String id) throws Exception {
 
    }
   
    public String LoadMaxId(Connection conn){
        try {
           Statement stmt = conn.createStatement();
           // Highest existing key plus one, computed by the database.
           String sql = "Select max(ID_HORA_HOMBRE) + 1 as max from pro_solicitudes_mano_obra";   
           System.out.println(sql);
           String MaxId = "";
           ResultSet rs = stmt.executeQuery(sql);
           // MAX returns a single row, so the loop assigns once.
           while(rs.next()){
               MaxId = rs.getString("max");
           }
           // MAX over an empty table is NULL, so getString gives null and numbering starts at "1".
           if(MaxId == null){
               MaxId = "1";
           }
           // Covers the case where no row came back and MaxId kept its initial "".
           if(MaxId.equals("")){
               MaxId = "1";
           }
           rs.close();
           stmt.close();
           return MaxId;
        } catch (Exception e) {
           System.out.println(e);
           // On any error the exception is printed and "0" is returned, which insert then parses
           // and uses as the key.
           return "0";
        }   
 
    }
   
}
