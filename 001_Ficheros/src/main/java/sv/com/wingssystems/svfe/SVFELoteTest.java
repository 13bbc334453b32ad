/*
 * Manual runner that calls SVFE.enviarLoteContingencia with a fixed contingency id and DTE config
 * id, using the same steps as the contingency runner.
 */
package sv.com.wingssystems.svfe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SVFELoteTest {

    public static void main(String[] args) {
        try (Connection conn = DriverManager.getConnection(
                "jdbc:mysql://192.168.1.98:3306/ventasdb",
                "root",
                "<DB_PASSWORD>")) {
            Integer idContingencia = 2;
            Integer idConfigDTE = 1;
            SVFE.enviarLoteContingencia(idContingencia, idConfigDTE, conn);
            // Logged only if enviarLoteContingencia returns normally. Exceptions skip it and are
            // logged at SEVERE through the exception's toString.
            Logger.getGlobal().log(Level.INFO, "Se envio lote correctamente");
        } catch (Exception e) {
            Logger.getGlobal().log(Level.SEVERE, String.format("Ocurrio un error : %s", e));
        }
    }

}
