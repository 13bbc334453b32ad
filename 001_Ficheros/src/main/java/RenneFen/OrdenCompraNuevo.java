// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package RenneFen;

import Compras.beanCompra;
import java.awt.Frame;
import java.sql.Connection;
import java.util.ArrayList;
import javax.swing.JDialog;

public class OrdenCompraNuevo extends JDialog {
    public OrdenCompraNuevo(Frame owner, OrdenCompraMasivaAdmon parent, String title, boolean modal, Connection conn, String a, String b, String c, boolean d, String e, String f) {
    }

    ArrayList<beanCompra> getColumnsProductos() {
        return null;
    }

    void LoadTable() {
    }

    void setColumnsProductos(ArrayList<beanCompra> c) {
    }

    void setProveedor(String a, String b, String c, String d) {
    }
}
