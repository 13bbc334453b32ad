// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package Pedidos;

import java.awt.Frame;
import java.sql.Connection;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class pedidosNuevo extends JFrame {
    public boolean BandCierre;
    public JButton jButton8 = new JButton();
    public JTextField nombreCliente = new JTextField();

    public pedidosNuevo(Frame parent, Connection conn, String a, String b, String c, Vector v, String d, String e, String f, String g, boolean h) {
    }

    public void LoadTable() {
    }

    public void eliminarDocumento() {
    }

    public String getIdOperacion() {
        return null;
    }
}
