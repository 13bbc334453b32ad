// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package Consultas;

import java.awt.Frame;
import java.sql.Connection;
import javax.swing.JDialog;

public class consultaPreciosExistencias extends JDialog {
    public consultaPreciosExistencias(Frame parent, String title, boolean modal, Connection conn) {
        super(parent, title, modal);
    }
}
