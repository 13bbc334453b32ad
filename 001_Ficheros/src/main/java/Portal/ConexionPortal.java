package Portal;

import Farmacias.FrameMain;

import com.mysql.jdbc.Driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class ConexionPortal 
{
    
    
    public static void main(String[] args)
    {
      
    }
    
  /**
   * Opens a connection to the named database on the portal server. On SQLException it shows the
   * message through FrameMain.Ap and returns null, so callers must expect null.
   */
  public static Connection getcon(String base,String usuario) {
        
        
        Connection conn;
        
            try{
                
                DriverManager.registerDriver(new Driver());
                // Connector/J reads connectTimeout in milliseconds, so an unreachable host fails
                // after 3.5 seconds.
                // The portal's host and password are the ones its settings (xportal_configuraciones) name.
                beanConfiguraciones config = new beanConfiguraciones();
                FrameMain.Gt.cargarConfiguracionesPortal(FrameMain.conn, config);
                String url = "jdbc:mysql://"+config.getIpConexion().split("/")[0]+"/"+base+"?connectTimeout=3500";
                conn = DriverManager.getConnection(url,usuario,config.getPassBaseDatos());
                
                
                
		// Creating and closing a statement touches the connection once, so a failure surfaces
		// inside this catch rather than in the caller.
		Statement stmt = conn.createStatement();
		stmt.close();
		
		                
               		
		return conn;
            }//try conectar
            catch(SQLException SqlExc ){
            FrameMain.Ap.GetMessage(SqlExc.toString(), 1,"");
            return null;
            }     
            

    }//fin metodo conexion
  


         
}//fin clase
