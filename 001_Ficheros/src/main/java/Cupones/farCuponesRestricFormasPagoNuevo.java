package Cupones;

import Beans.beanFarCuponesRestricFormasPago;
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

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Elige una forma de pago del portal para restringir el cupon: la agrega a la lista del cupon abierto en
 * farCuponesNuevo, que la guarda junto con el cupon.
 */
public class farCuponesRestricFormasPagoNuevo extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel lblNombre = new JLabel();
    private JComboBox nombre = new JComboBox();
    private JButton btnGuardar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private farCuponesNuevo parent;
    private Connection conn;
    private String id = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    public farCuponesRestricFormasPagoNuevo(farCuponesNuevo parent, Connection conn, String id) {
        super(parent, "Restriccion por Forma de Pago", true);
        try {
            this.parent = parent;
            this.conn = conn;
            this.id = id;
            jbInit();
            setResizable(false);
            load();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(387, 175));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(1));
        jPanel1.setBounds(new Rectangle(5, 5, 365, 40));
        lblNombre.setText("Forma de Pago:");
        lblNombre.setFont(new Font("Tahoma", 0, 13));
        nombre.setFont(new Font("Tahoma", 0, 13));
        jPanel1.add(lblNombre, new XYConstraints(8, 8, 95, 15));
        jPanel1.add(nombre, new XYConstraints(103, 5, 250, 20));
        btnGuardar.setText("Guardar");
        btnGuardar.setIcon(guardar);
        btnGuardar.setFont(new Font("Tahoma", 0, 13));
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

    private void load() {
        nombre.addItem(new beansGenericoString("", "- Elija -"));
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_forma_pago_web, nombre_forma_pago_web from far_formas_pago_web order by nombre_forma_pago_web");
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
        if (nombre.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe seleccionar una Forma de Pago.", 1, "");
            return;
        }
        guardar();
    }

    /** Agrega la eleccion a la lista del cupon; se escribe cuando se guarda el cupon. */
    public void guardar() {
        beansGenericoString elegido = (beansGenericoString) nombre.getSelectedItem();
        beanFarCuponesRestricFormasPago bean = new beanFarCuponesRestricFormasPago();
        if (!id.equals("")) {
            bean.setIdCupon(Integer.parseInt(id));
        }
        bean.setIdFormaPago(Integer.parseInt(elegido.getId()));
        bean.setNombreFormaPago(elegido.getNombre());
        parent.columnsFarCuponesRestricFormasPago.add(bean);
        parent.fireTableFarCuponesRestricFormasPago();
        this.dispose();
    }
}
