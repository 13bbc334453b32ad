/*
 * Recalculates product average costs from a chosen start date for one warehouse, optionally
 * limited to one product family or one product. The constructor builds the form, then fills the
 * warehouse and family combos from the given connection. The Cuadrar button starts a worker thread
 * that runs loadProductos. loadProductos selects the matching products through FrameMain.conn and
 * calls the stored procedure COSTO_PROmEDIO_RECALCULAR_PRODUCTOS once per product, advancing the
 * progress bar and status label as it goes.
 */
package BelleVio;

import Beans.beansGenericoString;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ajustesCostosPromedios extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    /**
     * Its text, in yyyy/MM/dd form, is passed unchanged as the date argument of each procedure
     * call.
     */
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JComboBox idFamilia = new JComboBox();
    private JTextField nombreProducto = new JTextField();
    /**
     * This field is never added to the panel; the product search dialog fills it, and an empty
     * value means no product filter in loadProductos.
     */
    private JTextField idProducto = new JTextField();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JButton jButton1 = new JButton();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JButton jButton2 = new JButton();
    private JLabel jLabel4 = new JLabel();
    private JComboBox bodega = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    /**
     * Only used to fill the combos; the cost recalculation itself runs on FrameMain.conn.
     */
    private Connection conn = null;
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    
    /**
     * jbInit must run first so the combos have their fonts and place before items are loaded into
     * them.
     */
    public ajustesCostosPromedios(Connection conn) {
        try {
            this.conn = conn;
            jbInit();
            setResizable(false);
            this.Gt.loadBodegasPorSucursal(conn, FrameMain.IdSucursal, this.bodega, "- Elija una Bodega ", true);
            // On a non-editable JComboBox this selects the new bean only if some loaded item is
            // equal to it; otherwise the current selection stays.
            this.bodega.setSelectedItem(new beansSucursales(FrameMain.IdSucursal, "",""));
            // loadProductos treats index 0 as "no family filter", which matches this "- Todas -"
            // entry when it is the first item.
            this.Gt.loadFamiliasProductos(conn, this.idFamilia, "- Todas -");
            FrameMain.Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content pane uses absolute bounds, while the filter panel positions its fields with
     * XYLayout constraints.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(391, 290));
        this.setTitle("Cuadre de Costos Promedios");
        this.jPanel1.setBounds(new Rectangle(5, 5, 370, 125));
        this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jPanel1.setLayout(xYLayout1);
        this.jLabel1.setText("Fecha Inicio:");
        this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jPanel1.add(jLabel5, new XYConstraints(3, 33, 80, 15));
        this.jPanel1.add(bodega, new XYConstraints(78, 28, 245, 20));
        // The small button beside the product name opens the product search dialog.
        this.jPanel1.add(jButton2, new XYConstraints(328, 78, 25, 20));
        this.jPanel1.add(jLabel3, new XYConstraints(3, 83, 80, 15));
        this.jPanel1.add(jLabel2, new XYConstraints(3, 58, 80, 15));
        this.jPanel1.add(nombreProducto, new XYConstraints(78, 78, 245, 20));
        this.jPanel1.add(idFamilia, new XYConstraints(78, 53, 245, 20));
        this.jPanel1.add(jLabel1, new XYConstraints(3, 8, 80, 15));
        this.jPanel1.add(Fecha, new XYConstraints(78, 3, 115, 20));
        this.Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        // The text cannot be typed, so the date can only come from the picker.
        this.Fecha.setTextFieldEditable(false);
        this.Fecha.setLabelPreferedSize(new Dimension(0, 0));
        this.idFamilia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.nombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Read-only because it is filled by the search dialog together with the hidden product id.
        this.nombreProducto.setEditable(false);
        this.jProgressBar1.setBounds(new Rectangle(5, 135, 370, 35));
        this.jProgressBar1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jProgressBar1.setStringPainted(true);
        this.jButton1.setText("Cuadrar");
        this.jButton1.setBounds(new Rectangle(5, 195, 60, 55));
        this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton1.setMargin(new Insets(1, 2, 1, 2));
        this.jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        this.jLabel2.setText("Familia:");
        this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel3.setText("Producto:");
        this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton2.setText("jButton2");
        this.jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        this.jLabel4.setText("Proceso no iniciado...");
        this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel4.setBounds(new Rectangle(5, 175, 370, 15));
        this.bodega.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel5.setText("Bodega:");
        this.jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.getContentPane().add(jLabel4, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jProgressBar1, null);
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * The modal dialog gets the id and name fields so it can write the chosen product into them;
     * the two new text fields are outputs this form does not read.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        ListaProductos r = 
            new ListaProductos(this, "", true, FrameMain.conn, this.idProducto, this.nombreProducto, new JTextField(), 
                               new JTextField());
        r.setVisible(true);
    }
    /**
     * "WHERE 1 = 1" lets each optional filter be appended as " AND ...". The product id is bound
     * as a parameter, while the family id is placed directly in the SQL.
     */
    public void loadProductos() {
        String sql = "SELECT a.ID_PRODUCTO, a.NOMBRE_PRODUCTO FROM far_productos a WHERE 1 = 1 ";
        if (!this.idProducto.getText().equals("")) {
            sql += " AND a.ID_PRODUCTO = ? ";
        }
        if (this.idFamilia.getSelectedIndex() > 0) {
            sql += " AND a.ID_PRODUCTO_FAMILIA = " + ((beansGenericoString)this.idFamilia.getSelectedItem()).getId()+" ";
        }
        try {
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            if (!this.idProducto.getText().equals("")) {
                stmt.setString(1, this.idProducto.getText());
            }
            ResultSet rs = stmt.executeQuery();
            // Jumping to the last row makes getRow equal the row count, which becomes the progress
            // maximum; beforeFirst then rewinds so the loop starts at row one.
            if (rs != null) {
                rs.beforeFirst();
                rs.last();
                // For example, 40 products give a maximum of 40, and after 10 calls
                // getPercentComplete is 0.25, shown as "25%".
                this.jProgressBar1.setMaximum(rs.getRow());
                rs.beforeFirst();
            }
            this.jProgressBar1.setValue(0);
            // One callable statement is reused, and its three parameters are set again for every
            // product.
            CallableStatement cs = FrameMain.conn.prepareCall("CALL COSTO_PROmEDIO_RECALCULAR_PRODUCTOS(?,?,?)");
            this.jLabel4.setText("Proceso Iniciado ... 0%");
            while (rs.next()) {
                // The warehouse and date are read again on every row, so changing them during the
                // run affects the remaining products.
                cs.setString(1, ((beansSucursales)this.bodega.getSelectedItem()).getId());
                cs.setString(2, this.Fecha.getText());
                cs.setString(3, rs.getString("id_producto"));
                cs.execute();
                // The bar is advanced before the label is written, so the percentage shown counts
                // the product just processed.
                this.jProgressBar1.setValue(this.jProgressBar1.getValue() + 1);
                this.jLabel4.setText("Cuadrando Producto: " +rs.getString("NOMBRE_producto") +" ... "+
                                        FrameMain.Gt.round((this.jProgressBar1.getPercentComplete() * 100),0)+"%");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // An exception ends the loop, so the remaining products are not recalculated; the
            // result set and statement are not closed on this path.
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * The loop runs on its own thread, so the event thread is not held for the whole run.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        iniciarCuadre ic = new iniciarCuadre();
        ic.start();
    }

    /******************************************************************************
     *                     Iniciamos el proceso de Cuadre                         *
     * ***************************************************************************/
    public class iniciarCuadre extends Thread {
        public iniciarCuadre() {
        }

        /**
         * The button is disabled so a second click cannot start another pass. loadProductos
         * catches its own exceptions, so the button is re-enabled even after a failure.
         */
        public void run() {
            jButton1.setEnabled(false);
            loadProductos();
            jButton1.setEnabled(true);
        }
    }
}
