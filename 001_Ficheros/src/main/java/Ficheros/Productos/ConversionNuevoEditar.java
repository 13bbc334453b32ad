/*
 * Creates or edits one conversion of a product's sale unit to another unit of measure and saves it
 * through the Conversion bean. The constructor builds the form, loads the active units, and fills
 * in the given product and conversion if there are any. Without a product, pressing Enter in the
 * id field looks the product up and loads its stored conversions. Guardar rejects a missing
 * product, the product's own sale unit, a conversion not above zero and a unit already used by
 * another conversion. If the save fails, it undoes its changes to the bean; if it succeeds, it
 * closes the dialog and refreshes and reselects the product in ConversionesAdministrador.
 */
package Ficheros.Productos;

import Beans.beanFarProductoConversiones;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A unit-of-measure conversion of a product (far_productos_conversiones), new when conversion is
 * null, else the one given: the unit it sells in, how many sale units one of it holds and the
 * extra sale percentage. With no product given, the product is typed (code or barcode) and read
 * with Enter. Saving refreshes ConversionesAdministrador on the product.
 */
public class ConversionNuevoEditar extends JDialog {

    /**
     * The window refreshed after a successful save. It is also the dialog's owner.
     */
    private ConversionesAdministrador parent;
    /**
     * Null until a product is given or found. It is cleared again when a typed id matches no
     * product, and Guardar refuses to save while it is null.
     */
    private beanFarProductoConversiones producto;
    /**
     * Null for a new conversion. Otherwise it is the product's bean that Guardar edits in place.
     */
    private beanFarProductoConversiones.Conversion conversion;
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel("Id Producto:");
    private JLabel jLabel2 = new JLabel("Nombre Producto:");
    private JLabel jLabel3 = new JLabel("Unidad de Medida Base:");
    private JLabel jLabel4 = new JLabel("Unidad de Medida:");
    private JLabel jLabel5 = new JLabel("Conversión:");
    private JLabel jLabel6 = new JLabel("% Extra:");
    private JTextField txtIdProducto = new JTextField();
    private JTextField txtNombreProducto = new JTextField();
    private JTextField txtUnidadMedidaVenta = new JTextField();
    private JComboBox unidadMedida = new JComboBox();
    private JTextField txtConversion = new JTextField("0");
    private JTextField txtPorcentajeExtra = new JTextField("0");
    private JButton btnGuardar = new JButton();
    private JButton btnCancelar = new JButton();

    /**
     * conversion must be assigned before jbInit, which picks the window title from it.
     */
    public ConversionNuevoEditar(ConversionesAdministrador parent, boolean modal, beanFarProductoConversiones producto,
                                 beanFarProductoConversiones.Conversion conversion) {
        super(parent, modal);
        this.parent = parent;
        this.producto = producto;
        this.conversion = conversion;
        jbInit();
        loadUnidadesMedidas();
        if (producto != null) {
            mostrarProducto();
            txtIdProducto.setEditable(false);
        }
        if (conversion != null) {
            // The probe item carries only the unit id, so whether it selects the right item
            // depends on how beansGenericoString compares items.
            unidadMedida.setSelectedItem(new beansGenericoString(String.valueOf(conversion.idUnidadMedida), ""));
            txtConversion.setText(GeneralTools.FormatValue("#." + ConstantesSistema.getDECIMALES_SUCURSAL(), conversion.valorConversion));
            txtPorcentajeExtra.setText(GeneralTools.FormatValue("#.##", conversion.porcentajeExtraVenta));
        }
        setResizable(false);
        setLocationRelativeTo(parent);
        setIconImage(GeneralTools.iconoWifin);
    }

    /**
     * Rows are 25 pixels apart, with each label 5 pixels below its field. For example, row 4
     * (Conversión) puts the label at y 108 and the field at y 103. The first four fields are 260
     * wide and the last two are 100.
     */
    private void jbInit() {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(450, 290));
        this.setTitle(conversion == null ? "Nueva Conversión" : "Editar Conversión");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(5, 5, 430, 170));
        JLabel[] etiquetas = { jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6 };
        java.awt.Component[] campos = { txtIdProducto, txtNombreProducto, txtUnidadMedidaVenta, unidadMedida, txtConversion, txtPorcentajeExtra };
        for (int i = 0; i < etiquetas.length; i++) {
            etiquetas[i].setFont(new Font("Tahoma", Font.PLAIN, 13));
            campos[i].setFont(new Font("Tahoma", Font.PLAIN, 13));
            jPanel1.add(etiquetas[i], new XYConstraints(3, 8 + 25 * i, 150, 15));
            jPanel1.add(campos[i], new XYConstraints(158, 3 + 25 * i, i < 4 ? 260 : 100, 20));
        }
        txtNombreProducto.setEditable(false);
        txtUnidadMedidaVenta.setEditable(false);
        txtConversion.setHorizontalAlignment(JTextField.RIGHT);
        txtPorcentajeExtra.setHorizontalAlignment(JTextField.RIGHT);
        txtIdProducto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                txtIdProducto_actionPerformed(e);
            }
        });
        btnGuardar.setIcon(new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_OK)));
        btnGuardar.setText("Guardar");
        btnGuardar.setBounds(new Rectangle(5, 180, 65, 70));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_ELIMINAR)));
        btnCancelar.setText("Cancelar");
        btnCancelar.setBounds(new Rectangle(75, 180, 65, 70));
        for (JButton b : new JButton[] { btnGuardar, btnCancelar }) {
            b.setFont(new Font("Tahoma", Font.PLAIN, 13));
            b.setVerticalTextPosition(SwingConstants.BOTTOM);
            b.setHorizontalTextPosition(SwingConstants.CENTER);
            b.setMargin(new Insets(1, 2, 1, 2));
            this.getContentPane().add(b, null);
        }
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        this.getContentPane().add(jPanel1, null);
    }

    /** The active units of measure, by name, after an empty first item. */
    private void loadUnidadesMedidas() {
        // This empty item keeps index 0 meaning "no unit", which Guardar rejects.
        unidadMedida.addItem(new beansGenericoString("", ""));
        PreparedStatement stmt = null;
        try {
            stmt = FrameMain.conn.prepareStatement(
                "SELECT ID_UNIDAD_MEDIDA, NOMBRE_UNIDAD_MEDIDA FROM pro_unidades_medidas WHERE ESTADO = 'A' ORDER BY NOMBRE_UNIDAD_MEDIDA");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                unidadMedida.addItem(new beansGenericoString(rs.getString(1), rs.getString(2)));
            }
            rs.close();
        } catch (SQLException ex) {
            // On a query error, the combo keeps whatever items were read before the failure.
            FrameMain.Ap.getMensajeError("Error al cargar unidades de medida");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                }
            }
        }
    }

    private void mostrarProducto() {
        txtIdProducto.setText(producto.getIdProducto());
        txtNombreProducto.setText(producto.getNombreProducto());
        txtUnidadMedidaVenta.setText(producto.getNombreUnidadMedidaVenta());
    }

    /** Reads the product typed (its code or barcode): its name, its sale unit and its conversions. */
    private void txtIdProducto_actionPerformed(ActionEvent e) {
        // A fresh bean is built here, so a product that is not found leaves no partial data in the
        // dialog.
        beanFarProductoConversiones bean = new beanFarProductoConversiones();
        bean.setIdProducto(txtIdProducto.getText().trim());
        try {
            bean.refresh(FrameMain.conn);
            if (bean.getNombreProducto() == null) {
                FrameMain.Ap.getMensajeAdvertencia("El producto no existe");
                producto = null;
                txtNombreProducto.setText("");
                txtUnidadMedidaVenta.setText("");
                return;
            }
            // refresh also lists the purchase unit; only the stored conversions are kept.
            bean.loadConversiones(FrameMain.conn);
            producto = bean;
            mostrarProducto();
        } catch (SQLException ex) {
            FrameMain.Ap.getMensajeError("Error al cargar el producto");
        }
    }

    private void btnGuardar_actionPerformed(ActionEvent e) {
        // The checks run in order and stop at the first failure.
        if (producto == null) {
            FrameMain.Ap.getMensajeAdvertencia("No ha seleccionado ningún producto");
            txtIdProducto.grabFocus();
            return;
        }
        if (unidadMedida.getSelectedIndex() <= 0) {
            FrameMain.Ap.getMensajeAdvertencia("Debe de seleccionar la unidad de medida");
            return;
        }
        int idUnidad = Integer.parseInt(((beansGenericoString) unidadMedida.getSelectedItem()).getId());
        // A conversion to the product's own sale unit is rejected.
        if (idUnidad == producto.getIdUnidadMedidaVenta()) {
            FrameMain.Ap.getMensajeAdvertencia("La unidad de medida es la unidad base del producto");
            return;
        }
        // The percentage check that follows tests only the format, but the conversion must also be
        // strictly above zero.
        if (!GeneralTools.isCurrencyByJava(txtConversion.getText()) || GeneralTools.stringToDouble(txtConversion) <= 0) {
            FrameMain.Ap.getMensajeAdvertencia("La conversión no es valida");
            txtConversion.grabFocus();
            return;
        }
        if (!GeneralTools.isCurrencyByJava(txtPorcentajeExtra.getText())) {
            FrameMain.Ap.getMensajeAdvertencia("El porcentaje extra no es valido");
            txtPorcentajeExtra.grabFocus();
            return;
        }
        beanFarProductoConversiones.Conversion c = conversion;
        // When a conversion is being edited, it is skipped so it can keep its own unit. For a new
        // one, conversion is null, so every stored conversion is compared. For example, if unit 5
        // is already used, a new conversion to unit 5 is refused.
        for (beanFarProductoConversiones.Conversion x : producto.getListaConversiones()) {
            if (!x.equals(conversion) && x.idUnidadMedida == idUnidad) {
                FrameMain.Ap.getMensajeAdvertencia("El producto ya tiene una conversión a esa unidad de medida");
                return;
            }
        }
        if (c == null) {
            c = producto.createConversion();
        }
        // The old values are kept so that a failed save leaves the edited conversion as it was.
        int oldIdUnidad = c.idUnidadMedida;
        String oldNombreUnidad = c.nombreUnidadMedida;
        double oldValorConversion = c.valorConversion;
        double oldPorcentajeExtra = c.porcentajeExtraVenta;
        c.idUnidadMedida = idUnidad;
        c.nombreUnidadMedida = unidadMedida.getSelectedItem().toString();
        c.valorConversion = GeneralTools.stringToDouble(txtConversion);
        c.porcentajeExtraVenta = GeneralTools.stringToDouble(txtPorcentajeExtra);
        try {
            c.guardar(FrameMain.conn);
        } catch (SQLException ex) {
            // A new conversion is taken back out of the product's list; an edited one gets its old
            // values back.
            if (conversion == null) {
                producto.getListaConversiones().remove(c);
            } else {
                c.idUnidadMedida = oldIdUnidad;
                c.nombreUnidadMedida = oldNombreUnidad;
                c.valorConversion = oldValorConversion;
                c.porcentajeExtraVenta = oldPorcentajeExtra;
            }
            FrameMain.Ap.getMensajeError("Error al guardar la conversión");
            System.out.println("Error al guardar la conversión\n" + ex.getMessage());
            return;
        }
        dispose();
        // Reloads the administrator's list with an empty filter and selects this product again, so
        // the saved conversion shows up.
        parent.loadProductos("");
        parent.selectProduct(producto);
    }
}
