// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package Compras;

import java.awt.Frame;
import java.sql.Connection;
import javax.swing.JFrame;

public class DocumentoCompraDevolucion extends JFrame {
    public DocumentoCompraDevolucion(Frame parent, String title, boolean modal, Connection conn, String a, String b, String c, boolean d, String e, String f, int g) {
    }
}
