// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package GalroTix;

import javax.swing.JFrame;

public class ordenesTallerAdministrador extends JFrame {
    public void LoadTable() {
    }
}
