/*
 * Keeps a connection in a static field that each constructor call overwrites, so all instances
 * share the latest one passed.
 */
package Portal;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.Connection;

public class queryLog {
   
    private static Connection conn = null;
    private static ApplicationMessages Ap = new ApplicationMessages();
    private static GeneralTools Gt = new GeneralTools();
    
    public queryLog(Connection conn) {
        queryLog.conn = conn;
               
    }

    

      
}//fin clase
