// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package Cotizaciones;

import java.awt.Frame;
import java.sql.Connection;
import javax.swing.JFrame;

public class cotizacionesNuevo extends JFrame {
    public cotizacionesNuevo(Frame parent, Connection conn, String a, String b, boolean c, String d) {
    }

    void LoadTable() {
    }

    void LoadDatosGeneral() {
    }

    String getIdCotizacion() {
        return null;
    }
}
