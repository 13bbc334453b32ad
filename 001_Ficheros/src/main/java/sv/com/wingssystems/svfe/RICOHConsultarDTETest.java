/*
 * Runs a manual check of RICHOFE.consultaryActualizarDTE for one operation and configuration, and
 * logs the returned response text at INFO.
 */
package sv.com.wingssystems.svfe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RICOHConsultarDTETest {

    public static void main(String[] args) {
        try (Connection connection = DriverManager.getConnection(
                "jdbc:mysql://erp-host.example:3306/erp_dtetest", "erp_user", "CHANGE_ME")) {
            /**
             * Consultar y actualizar el estado del DTE
             */
            Integer idOperacion = 2557;
            Integer idConfigDTE = 1;
            // Reads the DTE JSON stored for this operation in far_operaciones_dte, builds the
            // query from it and sends it with configuration 1; the try block closes the connection
            // afterwards, even on failure.
            String result = RICHOFE.consultaryActualizarDTE(idOperacion, idConfigDTE, connection);
            Logger.getGlobal().log(Level.INFO, result);
        } catch (Exception e) {
            Logger.getGlobal().log(Level.SEVERE, String.format("Ocurrio un error : %s", e));
        }
    }

}
