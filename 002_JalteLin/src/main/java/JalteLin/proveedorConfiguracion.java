/*
 * Modal dialog that edits a supplier's single-product setting and writes it to far_proveedores.
 * The constructor lays out the controls and then fills them from the bean, and the checkbox
 * enables or disables the code field. Guardar checks the code, updates the supplier row and copies
 * the saved values back into the same bean before closing. A failed check or a database error
 * keeps the dialog open and leaves the bean unchanged.
 */
package JalteLin;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Sets up how a supplier's electronic documents are read: every line as one single product (its
 * code), or each of the supplier's codes mapped to a product. Saved on the supplier and handed back
 * in the bean it was opened for. Modal: the reader goes on when it closes.
 */
public class proveedorConfiguracion extends JDialog {

    private Connection conn;
    private beanDatosEmisor proveedor;
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JCheckBox productoUnico = new JCheckBox("Todas las lineas son un solo producto");
    private JLabel jLabel1 = new JLabel("Producto:");
    private JTextField codigoProducto = new JTextField();
    private JButton jButton1 = new JButton("Guardar");
    private ApplicationMessages Ap = new ApplicationMessages();

    public proveedorConfiguracion(Connection conn, beanDatosEmisor proveedor) {
        // No owner frame; true makes it modal, so showing it blocks the caller until dispose.
        super((java.awt.Frame) null, "Configuracion de Proveedor - " + proveedor.getNombreEmisor(), true);
        this.conn = conn;
        this.proveedor = proveedor;
        jbInit();
        // A null flag counts as unchecked.
        productoUnico.setSelected(Boolean.TRUE.equals(proveedor.getEsProductoUnico()));
        codigoProducto.setText(proveedor.getCodigoProductoUnico() == null ? "" : proveedor.getCodigoProductoUnico());
        // The code can be typed only while the box is ticked, and the listener set in jbInit keeps
        // this in step.
        codigoProducto.setEnabled(productoUnico.isSelected());
        GeneralTools.centerFrame(this);
        setIconImage(GeneralTools.iconoAcowin);
    }

    private void jbInit() {
        // Absolute positions: the panel and the button are placed by their bounds, and inside the
        // panel XYLayout takes x, y, width and height from each XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(420, 150));
        Font tahoma = new Font("Tahoma", Font.PLAIN, 13);
        jPanel1.setBounds(new Rectangle(10, 5, 385, 65));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        productoUnico.setFont(tahoma);
        jLabel1.setFont(tahoma);
        codigoProducto.setFont(tahoma);
        productoUnico.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                codigoProducto.setEnabled(productoUnico.isSelected());
            }
        });
        jPanel1.add(productoUnico, new XYConstraints(5, 3, 370, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 33, 70, 15));
        jPanel1.add(codigoProducto, new XYConstraints(83, 28, 150, 20));
        jButton1.setFont(tahoma);
        jButton1.setIcon(new ImageIcon(getClass().getResource("/Contabilidad/Imagenes/check2.png")));
        jButton1.setBounds(new Rectangle(140, 78, 130, 25));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                guardar();
            }
        });
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton1, null);
    }

    private void guardar() {
        String codigo = codigoProducto.getText().trim();
        try {
            // The code is checked only when the box is ticked, and it must be an existing
            // ID_PRODUCTO.
            if (productoUnico.isSelected()) {
                PreparedStatement stmt = conn.prepareStatement("SELECT 1 FROM far_productos WHERE ID_PRODUCTO = ?");
                boolean existe;
                try {
                    stmt.setString(1, codigo);
                    ResultSet rs = stmt.executeQuery();
                    existe = rs.next();
                    rs.close();
                } finally {
                    stmt.close();
                }
                if (!existe) {
                    Ap.GetMessage("El producto " + codigo + " no existe.", 1, "");
                    // Returns before the update, leaving the dialog open for another code.
                    return;
                }
            }
            PreparedStatement stmt = conn.prepareStatement(
                "UPDATE far_proveedores SET ES_PRODUCTO_UNICO = ?, CODIGO_PRODUCTO_UNICO = ? WHERE ID_PROVEEDOR = ?");
            try {
                // Stored as "Si" or "No", the texts that jsonReaderTools.buscar turns back into
                // true or false; with the box unticked the code is written as null whatever the
                // field holds.
                stmt.setString(1, productoUnico.isSelected() ? "Si" : "No");
                stmt.setString(2, productoUnico.isSelected() ? codigo : null);
                stmt.setString(3, proveedor.getIdEmisor());
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            // The bean changes only after the UPDATE ran without error, so the caller's copy shows
            // what was written.
            proveedor.setEsProductoUnico(productoUnico.isSelected());
            proveedor.setCodigoProductoUnico(productoUnico.isSelected() ? codigo : null);
            dispose();
        } catch (Exception e) {
            // Any error is shown and the dialog stays open.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
}
