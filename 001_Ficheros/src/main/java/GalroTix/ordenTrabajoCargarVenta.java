// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package GalroTix;

import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class ordenTrabajoCargarVenta extends JDialog {
    public ordenTrabajoCargarVenta(JFrame parent, String a, Vector v, int i, JTextField t) {
    }

    public void cargarVenta() {
    }

    public void setNoOrdenTrabajo(String s) {
    }
}
