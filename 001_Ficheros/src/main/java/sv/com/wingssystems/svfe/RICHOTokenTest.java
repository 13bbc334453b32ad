/*
 * Runs a manual check that opens a database connection, asks RICHOFE.getToken for the token of
 * configuration 1 and logs it.
 */
package sv.com.wingssystems.svfe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RICHOTokenTest {

    public static void main(String[] args) {
        try (Connection connection = DriverManager.getConnection(
                "jdbc:mysql://erp-host.example:3306/erp_dtetest", "erp_user", "CHANGE_ME")) {
            /**
             * Obtener el token de Hacienda
             */
            String token = RICHOFE.getToken(1, connection);
            Logger.getGlobal().log(Level.INFO, token + " Se proceso todo correctamente");
        } catch (Exception e) {
            // Any failure, whether in connecting, in reading the configuration or in requesting
            // the token, is logged as SEVERE, and main ends without rethrowing.
            Logger.getGlobal().log(Level.SEVERE, String.format("Ocurrio un error : %s", e));
        }
    }

}
