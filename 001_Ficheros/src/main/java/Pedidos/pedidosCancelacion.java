// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package Pedidos;

import java.awt.Frame;
import java.sql.Connection;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class pedidosCancelacion extends JFrame {
    JButton jButton1 = new JButton();
    public JTextField efectivo = new JTextField(), vuelto = new JTextField();
    String idPedido;

    public pedidosCancelacion(Frame parent, Connection conn, String a) {
    }

    void LoadDatosGeneral() {
    }
}
