// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package Ventas;

import java.util.Date;
import javax.swing.JFrame;

public class SalidasModificacionesBusqueda extends JFrame {
    void LoadTable() {
    }

    void setCalendarPanel3(Date d) {
    }
}
