/*
 * Manual runner that calls SVFE.enviarDTEClientesTest for one fixed operation, passing the two
 * table names and the WP, mail and DTE config ids to use, and logs success only when the call
 * returns true.
 */
package sv.com.wingssystems.svfe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SVFEEnvioTest {

    public static void main(String[] args) {
        try (Connection conn = DriverManager.getConnection(
                "jdbc:mysql://192.168.1.85:3306/ventasdb",
                "root",
                "<DB_PASSWORD>")) {
            Integer idOperacion = 11920847;
            Integer idConfigDTE = 1;
            Integer idConfigWP = 2;
            Integer idConfigMail = 1;
            // Arguments are positional, so the order of the three config ids here must match the
            // method's parameter order. The leading literals are forwarded as given.
            boolean procesado = SVFE.enviarDTEClientesTest(1, "70000000", idOperacion,
                    "far_operaciones_dte", "far_operaciones", idConfigWP, idConfigMail, idConfigDTE, conn);
            // A false result produces no log line at all. Only exceptions reach the SEVERE
            // handler, so a silent run is not an error report.
            if (procesado) {
                Logger.getGlobal().log(Level.INFO, "Envios completados satisfactoriamente");
            }
        } catch (Exception e) {
            Logger.getGlobal().log(Level.SEVERE, String.format("Ocurrio un error : %s", e));
        }
    }
}
