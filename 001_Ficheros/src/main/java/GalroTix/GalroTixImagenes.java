// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package GalroTix;

import java.awt.Frame;
import java.sql.Connection;
import javax.swing.JDialog;

public class GalroTixImagenes extends JDialog {
    public GalroTixImagenes(Frame parent, String title, boolean modal, Connection conn, String id) {
    }

    public void setDefaultImage() {
    }
}
