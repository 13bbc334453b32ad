/*
 * Manual runner that opens a MySQL connection and hands a fixed contingency id and DTE config id
 * to SVFE.enviarContingencia.
 */
package sv.com.wingssystems.svfe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SVFEContingenciaTest {

    public static void main(String[] args) {
        try (Connection conn = DriverManager.getConnection(
                "jdbc:mysql://192.168.1.98:3306/ventasdb",
                "root",
                "<DB_PASSWORD>")) {
            Integer idContingencia = 2;
            Integer idConfigDTE = 1;
            SVFE.enviarContingencia(idContingencia, idConfigDTE, conn);
            // Reached only when enviarContingencia returns without throwing. Any exception skips
            // this message and goes to the SEVERE log below.
            Logger.getGlobal().log(Level.INFO, "Se envio contingencia correctamente");
        } catch (Exception e) {
            Logger.getGlobal().log(Level.SEVERE, String.format("Ocurrio un error : %s", e));
        }
    }

}
