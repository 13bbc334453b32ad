/*
 * Creating the object does all the work: the constructor reads the product's image, and if there
 * is one it puts this object on the system clipboard as the transfer content. The clipboard later
 * calls back through the three Transferable methods, which offer only the image flavor.
 */
package Tools;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.ImageIcon;

/**
 * Copies the large image of a product (far_productos.imagen_grande) to the system clipboard, so it
 * can be pasted into a mail or a document. A product without image only gets a message.
 */
public class CopyImageToClipboard implements Transferable {

    /**
     * The image stays null when the product has no row, a null column or an empty image; then
     * nothing reaches the clipboard.
     */
    private ApplicationMessages Ap = new ApplicationMessages();
    private Image imagen;

    public CopyImageToClipboard(Connection conn, String idProducto) {
        String sql = "select imagen_grande from far_productos where id_producto = ?";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, idProducto);
            ResultSet rs = stmt.executeQuery();
            Blob blob = rs.next() ? rs.getBlob("imagen_grande") : null;
            if (blob != null && blob.length() > 0) {
                // Blob positions start at 1, so this reads the whole image. ImageIcon decodes the
                // bytes into an Image.
                imagen = new ImageIcon(blob.getBytes(1, (int) blob.length())).getImage();
            }
            rs.close();
            if (imagen == null) {
                Ap.GetMessage("El producto no tiene imagen.", 2, "");
                return;
            }
            // This object is the content itself. A null owner means nothing is told when another
            // program replaces the clipboard content.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(this, null);
        } catch (Exception e) {
            // A database or clipboard error is shown as a message and not thrown, so the caller
            // never sees it.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.imageFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // This is the image read in the constructor, and it is returned only for imageFlavor.
        return imagen;
    }
}
