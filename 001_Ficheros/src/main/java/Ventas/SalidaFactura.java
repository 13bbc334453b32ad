// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package Ventas;

import java.awt.Frame;
import java.sql.Connection;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class SalidaFactura extends JFrame {
    public JTextField efectivo = new JTextField(), vuelto = new JTextField();

    public SalidaFactura(Frame parent, Connection conn, String IdSucursal, String IdUsuario, String granContribuyente, String a, String b, boolean c) {
    }

    public void LoadTable() {
    }

    public void buscarCliente(boolean b) {
    }

    public JComboBox getComboTipoDocumento() {
        return null;
    }

    public String getIdOperacion() {
        return null;
    }

    public void setIdCliente(String id) {
    }
}
