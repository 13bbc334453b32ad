// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package GalroTix;

import java.awt.Frame;
import java.sql.Connection;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JTable;

public class ordenTrabajoNuevo extends JFrame {
    public Vector columnsAveriados = new Vector(), columnsServicios = new Vector();
    public JTable jTable2 = new JTable();

    public ordenTrabajoNuevo(Frame parent, Connection conn, String a, String b, String c, boolean d) {
    }

    public void loadTable() {
    }

    public void loadTableServicios() {
    }
}
