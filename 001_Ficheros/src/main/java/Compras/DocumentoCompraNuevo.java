// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package Compras;

import AlbeNia.AlbeNiaCargaMasiva;
import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import javax.swing.JFrame;

public class DocumentoCompraNuevo extends JFrame {
    public String cargarInventario;

    public DocumentoCompraNuevo(Frame parent, String title, boolean modal, Connection conn, String a, String b, String c, boolean d, String e, String f, String g) {
    }

    public void buscarProveedor(boolean b) {
    }

    public void setIdProveedor(String s) {
    }

    public void setParentQuedan(Renlano.QuedanNuevo q) {
    }

    public void cargarJsonFile(Object centroCosto) {
    }

    public void CierreFactura() {
    }

    public void setIdOrdenProduccion(String s) {
    }

    public void setJsonFileCompra(File f) {
    }

    public void setParentCargaMasivaJson(AlbeNiaCargaMasiva a) {
    }

    public void setParentProduccion(Object o) {
    }
}
