/*
 * Holds one factor value of a machine and stores it as a row of pro_maquinas_factores_detalle. A
 * caller can clear a machine's rows with deleteAllChilds and then call insert once per factor, and
 * each insert gets its own row id through loadMaxId. SQL errors in insert are shown through
 * ApplicationMessages and printed as a stack trace, and are not thrown on to the caller.
 */
package Beans;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class beanFactoresMaquinaria
{
  private int idFactor;
  private int idMaquinaria;
  private Double valor;
  private String nombreFactor;
  private ApplicationMessages Ap = new ApplicationMessages();
  private String decimales= "##";
  
  /**
   * The last argument fills nombreFactor, and decimales is read here from ConstantesSistema. The
   * no-argument constructor keeps "##".
   */
  public beanFactoresMaquinaria(int idFactor, int idMaquinaria, Double valor,String nombreMaquinaria)
    {
        this.idFactor = idFactor;
        this.idMaquinaria = idMaquinaria;
        this.valor = valor;
        this.nombreFactor = nombreMaquinaria;
        this.decimales =  ConstantesSistema.getDECIMALES_SUCURSAL();
    }
    
    public beanFactoresMaquinaria()
    {
        
    }
  
    
    public void setIdFactor(int idFactor)
    {
        this.idFactor = idFactor;
    }
   
    public int getIdFactor()
    {
        return idFactor;
    }
    
    public void setIdMaquinaria(int idMaquinaria)
    {
        this.idMaquinaria = idMaquinaria;
    }
  
   public int getIdMaquinaria()
    {
        return idMaquinaria;
    }
  
    public void setValor(Double valor)
    {
        this.valor = valor;
    }
   
    public Double getValor()
    {
        return valor;
    }
    
     public void setNombreFactor(String nombreMaquinaria)
    {
        this.nombreFactor = nombreMaquinaria;
    }
    
    public String getNombreFactor()
    {
        return nombreFactor;
    }
    
    /**
     * Removes every detail row of the given machine, so a later round of insert calls can build
     * its factor list again from scratch.
     */
    public void deleteAllChilds(String idMaquinaria, Connection conn)
            throws SQLException{
        String sql = "DELETE FROM pro_maquinas_factores_detalle WHERE ID_MAQUINARIA = ?";
        PreparedStatement smt = conn.prepareStatement(sql);
        try{
            smt.setString(1, idMaquinaria);
            smt.executeUpdate();
        }finally{
            smt.close();
        }
    }
    
    /**
     * IFNULL makes an empty table give 0 + 1 = 1, and a largest id of 7 gives 8. A SQLException
     * also yields 1. Closing st also closes rs.
     */
    public int loadMaxId(Connection conn){
        String sql = "SELECT IFNULL(MAX(ID_MAQUINAS_FACTORES_DETALLE),0) + 1 FROM  pro_maquinas_factores_detalle";
        ResultSet rs;
        java.sql.Statement st = null;
        try{
            st = conn.createStatement();
            rs = st.executeQuery(sql);
            if(!rs.next()){
                return 1;
            }else{
                return rs.getInt(1);
            }
        }catch(SQLException sqle){
            sqle.printStackTrace();
        }finally{
            if(st != null){
                try{ st.close(); }catch(SQLException e){ e.printStackTrace(); }
            }
        }
        return 1;
    }
    
    public void insert(Connection conn, String idMaquina){
        String sql = "INSERT INTO pro_maquinas_factores_detalle(ID_MAQUINAS_FACTORES_DETALLE,ID_MAQUINARIA,ID_FACTOR_TIPO,VALOR) VALUES(?,?,?,?)";
        PreparedStatement smt = null;
        try{
            smt = conn.prepareStatement(sql);
            // The row id comes from a separate query run just before this insert.
            smt.setInt(1, loadMaxId(conn));
            // idMaquina must parse as an int, or a NumberFormatException, which is not caught
            // here, reaches the caller. A null valor throws a NullPointerException when it is
            // unboxed for setDouble.
            smt.setInt(2, Integer.parseInt(idMaquina));
            smt.setInt(3, this.getIdFactor());
            smt.setDouble(4, this.getValor());
            
            smt.execute();
        }catch(SQLException sqle){
            Ap.GetMessage("Error al guardar", 1, "Error"); 
            sqle.printStackTrace();
        }finally{
            if(smt != null){
                try{ smt.close(); }catch(SQLException e){ e.printStackTrace(); }
            }
        }
    }
    
}
