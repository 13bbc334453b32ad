/*
 * Runs a manual send of one stored DTE through RICHOFE.enviarDTE with configuration 1, and reports
 * success or the error through the global logger.
 */
package sv.com.wingssystems.svfe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RICOHEnviarDTETest {

    public static void main(String[] args) {
        try (Connection connection = DriverManager.getConnection(
                "jdbc:mysql://erp-host.example:3306/erp_dtetest", "erp_user", "CHANGE_ME")) {
            /**
             * Procesar del envio del DTE
             */
            Integer idOperacion = 2549;
            Integer idConfigDTE = 1;
            RICHOFE.enviarDTE(idOperacion, idConfigDTE, connection);
            // Reached only when enviarDTE returns without throwing; it returns nothing, so only
            // this fixed message is logged.
            Logger.getGlobal().log(Level.INFO, "Se proceso todo correctamente");
        } catch (Exception e) {
            Logger.getGlobal().log(Level.SEVERE, String.format("Ocurrio un error : %s", e));
        }
    }

}
