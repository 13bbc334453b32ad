/*
 * Manual runner that calls SVFE.enviarDTEExcluidos with a literal id and a DTE config id over a
 * fresh MySQL connection. It logs INFO on a normal return and SEVERE on any exception.
 */
package sv.com.wingssystems.svfe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SVFETest {

    public static void main(String[] args) {
        // The connection is closed by try-with-resources as soon as the call returns, so the call
        // must finish all of its database work before returning.
        try (Connection conn = DriverManager.getConnection(
                "jdbc:mysql://192.168.1.98:3306/ventasdb",
                "root",
                "<DB_PASSWORD>")) {
            Integer idOperacion = 10403699;
            Integer idConfigDTE = 1;
            SVFE.enviarDTEExcluidos(9280771, idConfigDTE, conn);
            Logger.getGlobal().log(Level.INFO, "Se proceso todo correctamente");
        } catch (Exception e) {
            Logger.getGlobal().log(Level.SEVERE, String.format("Ocurrio un error : %s", e));
        }
    }

}
