/*
 * Runs a one-off manual check: opens a MySQL connection, passes a fixed operation id and DTE
 * config id to SVFE.consultaryActualizarDTE, and logs the string it returns at INFO.
 */
package sv.com.wingssystems.svfe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SVFEConsultarDTETest {

    public static void main(String[] args) {
        // try-with-resources closes the connection once the call returns or throws. Any exception,
        // including a failed connect, is caught below and logged as SEVERE, not rethrown.
        try (Connection conn = DriverManager.getConnection(
                "jdbc:mysql://192.168.1.85:3306/ventasdb",
                "root",
                "<DB_PASSWORD>")) {
            Integer idOperacion = 10787162;
            Integer idConfigDTE = 1;
            String estado = SVFE.consultaryActualizarDTE(idOperacion, idConfigDTE, conn);
            Logger.getGlobal().log(Level.INFO, estado);
        } catch (Exception e) {
            Logger.getGlobal().log(Level.SEVERE, String.format("Ocurrio un error : %s", e));
        }
    }
}
