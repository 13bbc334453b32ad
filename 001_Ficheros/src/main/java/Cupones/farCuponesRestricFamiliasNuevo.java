/*
 * Shows a modal dialog with one combo of options read from a query and adds the picked option to a
 * restriction list held by the parent coupon window. The constructor builds the controls, fills
 * the combo and centres the dialog. Guardar checks that a real option is picked, then guardar
 * hands it to agregar. Subclasses override agregar to build their own bean and fill their own
 * parent list. Besides agregar, a subclass supplies only the query and the word used in the title,
 * label and warning.
 */
package Cupones;

import Beans.beanFarCuponesRestricFamilias;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Elige una familia de productos para restringir el cupon: la agrega a la lista del cupon abierto en
 * farCuponesNuevo, que la guarda junto con el cupon. Las restricciones por forma de pago y por marca
 * extienden esta ventana con su consulta y su lista.
 */
public class farCuponesRestricFamiliasNuevo extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel lblNombre = new JLabel();
    private JComboBox nombre = new JComboBox();
    private JButton btnGuardar = new JButton();
    private JLabel jLabel1 = new JLabel();
    /**
     * getClass() is the runtime class, so for a subclass the relative path is looked up in that
     * subclass's package. farCuponesRestricFormasPagoNuevo and farCuponesRestricMarcasNuevo are
     * both in Cupones, so they load the same image.
     */
    private Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    /**
     * Protected so the agregar overrides can reach the parent's restriction lists and their table
     * refresh methods.
     */
    protected farCuponesNuevo parent;
    private Connection conn;
    /**
     * Empty means the coupon has no id yet; idCupon turns that into null and any other text into
     * its integer.
     */
    private String id = "";
    private String elegir;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * The default query offers only active families whose es_gasto is No, sorted by name.
     */
    public farCuponesRestricFamiliasNuevo(farCuponesNuevo parent, Connection conn, String id) {
        this(parent, conn, id, "Familia", "select id_producto_familia, nombre_producto_familia from far_productos_familias where activo = 'A' and es_gasto = 'No' order by nombre_producto_familia");
    }

    /** elegir nombra lo que se elige ("Marca"); consulta da el id y el nombre de cada opcion. */
    protected farCuponesRestricFamiliasNuevo(farCuponesNuevo parent, Connection conn, String id, String elegir, String consulta) {
        // super must come first, so the title is built from the elegir parameter; the field is
        // assigned only afterwards.
        super(parent, "Restriccion por " + elegir, true);
        try {
            this.parent = parent;
            this.conn = conn;
            this.id = id;
            // Set before jbInit, which reads elegir for the label text.
            this.elegir = elegir;
            jbInit();
            setResizable(false);
            load(consulta);
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(387, 175));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 365, 40));
        lblNombre.setText(elegir + ":");
        lblNombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(lblNombre, new XYConstraints(8, 8, 95, 15));
        jPanel1.add(nombre, new XYConstraints(103, 5, 250, 20));
        btnGuardar.setText("Guardar");
        btnGuardar.setIcon(guardar);
        btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnGuardar.setMargin(new Insets(2, 2, 2, 2));
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.setBounds(new Rectangle(5, 55, 65, 70));
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        jLabel1.setBounds(new Rectangle(75, 55, 295, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(btnGuardar, null);
        this.getContentPane().add(jLabel1, null);
    }

    private void load(String consulta) {
        // The placeholder is always index 0, which the index check in btnGuardar_actionPerformed
        // relies on.
        nombre.addItem(new beansGenericoString("", "- Elija -"));
        try {
            // consulta must return the option id in column 1 and its name in column 2. A failure
            // keeps the placeholder and any rows already added.
            PreparedStatement stmt = conn.prepareStatement(consulta);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                nombre.addItem(new beansGenericoString(rs.getString(1), rs.getString(2)));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void btnGuardar_actionPerformed(ActionEvent e) {
        // Index -1 (nothing selected) and 0 (the placeholder) both stop here, so this button never
        // passes the placeholder to agregar.
        if (nombre.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe seleccionar una " + elegir + ".", 1, "");
            return;
        }
        guardar();
    }

    /** Agrega la eleccion a la lista del cupon; se escribe cuando se guarda el cupon. */
    public void guardar() {
        // When guardar is called directly, a real option must be selected: the placeholder's id
        // makes Integer.parseInt in agregar throw. dispose runs only after agregar returns.
        agregar((beansGenericoString) nombre.getSelectedItem());
        this.dispose();
    }

    /** El cupon abierto, o null si es nuevo. */
    protected Integer idCupon() {
        // Example: "27" gives 27 and an empty id gives null; non-numeric text throws
        // NumberFormatException.
        return id.equals("") ? null : Integer.valueOf(id);
    }

    protected void agregar(beansGenericoString elegido) {
        beanFarCuponesRestricFamilias bean = new beanFarCuponesRestricFamilias();
        bean.setIdCupon(idCupon());
        bean.setIdProductoFamilia(Integer.parseInt(elegido.getId()));
        bean.setNombreProductoFamilia(elegido.getNombre());
        // The entry is added without checking for an equal one already in the list. The table
        // update is fired afterwards, so the new row is counted.
        parent.columnsFarCuponesRestricFamilias.add(bean);
        parent.fireTableFarCuponesRestricFamilias();
    }
}
