/*
 * Reports whether a company configuration row is active by reading its estado column with a
 * prepared statement, counting only the value "A" as active.
 */
package Tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class EmpresaConfiguracionClass {
    
    public EmpresaConfiguracionClass() {
    }
    
    public boolean validarConfiguracion(Connection conn,String idConfiguracion){
        boolean val = false;
        String sql = "select estado from far_empresas_configuraciones where id_empresa_configuracion = ?";
        try(PreparedStatement st = conn.prepareStatement(sql)){
            st.setString(1, idConfiguracion);
            ResultSet rs = st.executeQuery();
            
            // Only the first matching row is read. No row, a null estado or any exception leaves
            // the result false.
            if (rs.next()){
                if("A".equals(rs.getString("estado"))){
                    val = true;
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return val;
    }
}
