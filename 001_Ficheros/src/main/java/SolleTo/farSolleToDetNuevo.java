/*
 * Modal dialog that builds one adjustment line for its parent farSolleToNuevo; the database is
 * only read here. Enter in the code field runs buscarProducto, which on a single match fills the
 * name and calls cargarExistencia. Enter in the lot or expiry field runs cargarExistencia again. A
 * non-empty product name acts as the shared flag that a product was found, and cargarExistencia
 * and btnGuardar_actionPerformed check it. guardar reloads the stock, builds the bean, appends it
 * to the parent's list, calls the parent's table refresh and disposes the dialog.
 */
package SolleTo;

import Beans.beanFarSolleToDet;

import Farmacias.FrameMain;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Agrega un producto al ajuste por conciliacion abierto en farSolleToNuevo: con su codigo (o su
 * codigo de barras) toma la existencia del sistema en la sucursal (del lote, si se indica), y con
 * la cantidad fisica contada calcula la diferencia. La linea se guarda con el ajuste.
 */
public class farSolleToDetNuevo extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField idProducto = new JTextField();
    private JTextField nombreProducto = new JTextField();
    private JTextField lote = new JTextField();
    private JTextField fechaVencimiento = new JTextField();
    private JTextField cantidadSistema = new JTextField();
    private JTextField cantidadFisica = new JTextField();
    private JButton btnGuardar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Icon guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private farSolleToNuevo parent;
    private Connection conn;
    /**
     * Either empty, in which case the bean's adjustment id is left unset, or a value that
     * Integer.parseInt accepts.
     */
    private String id = "";
    /**
     * Read once when the dialog is built and stamped on every line this dialog creates.
     */
    private String saldoAl = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    public farSolleToDetNuevo(farSolleToNuevo parent, Connection conn, String id) {
        // The true flag makes the dialog modal: setVisible(true) blocks the caller until guardar
        // disposes the dialog or the user closes the window.
        super(parent, "Agregar Producto", true);
        try {
            this.parent = parent;
            this.conn = conn;
            this.id = id;
            jbInit();
            setResizable(false);
            // If ObtenerFecha throws, saldoAl keeps its initial value and the dialog still opens.
            saldoAl = GeneralTools.ObtenerFecha(0, conn);
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(457, 250));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 435, 130));
        // Rows sit 25 pixels apart at y 3, 28, 53, 78 and 103. The physical-quantity field is only
        // 100 wide, so the read-only Sistema label and field fit on the same row at x 230 and 300.
        campo("Codigo:", idProducto, 3, 150);
        campo("Producto:", nombreProducto, 28, 310);
        campo("Lote:", lote, 53, 150);
        campo("Vencimiento:", fechaVencimiento, 78, 150);
        campo("Cant. Fisica:", cantidadFisica, 103, 100);
        JLabel lblSistema = new JLabel("Sistema:");
        lblSistema.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(lblSistema, new XYConstraints(230, 108, 70, 15));
        cantidadSistema.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cantidadSistema.setEditable(false);
        jPanel1.add(cantidadSistema, new XYConstraints(300, 103, 120, 20));
        // Read-only because its text doubles as the found-product flag; only buscarProducto sets
        // or clears it.
        nombreProducto.setEditable(false);
        fechaVencimiento.setToolTipText("Formato (yyyy/mm/dd)");
        // A JTextField fires its ActionListener when Enter is pressed, so each lookup runs on
        // Enter rather than on every keystroke.
        idProducto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buscarProducto();
            }
        });
        lote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cargarExistencia();
            }
        });
        fechaVencimiento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cargarExistencia();
            }
        });
        btnGuardar.setText("Guardar");
        btnGuardar.setIcon(guardar);
        btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnGuardar.setMargin(new Insets(2, 2, 2, 2));
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.setBounds(new Rectangle(5, 140, 65, 70));
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        jLabel1.setBounds(new Rectangle(75, 140, 365, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        getContentPane().add(jPanel1, null);
        getContentPane().add(btnGuardar, null);
        getContentPane().add(jLabel1, null);
    }

    private void campo(String texto, JTextField campo, int y, int ancho) {
        JLabel etiqueta = new JLabel(texto);
        etiqueta.setFont(new Font("Tahoma", Font.PLAIN, 13));
        campo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(etiqueta, new XYConstraints(8, y + 5, 95, 15));
        jPanel1.add(campo, new XYConstraints(103, y, ancho, 20));
    }

    /** Busca el producto por codigo o codigo de barras; sin uno solo que coincida, lo dice. */
    private void buscarProducto() {
        // Cleared first so a failed or ambiguous search leaves no stale name or stock, which also
        // blocks saving.
        nombreProducto.setText("");
        cantidadSistema.setText("");
        try {
            PreparedStatement stmt = conn.prepareStatement("select id_producto, nombre_producto from far_productos where id_producto = ? or codigo_barra = ?");
            // The same trimmed text is bound to both placeholders, so it can be either the product
            // id or a barcode.
            stmt.setString(1, idProducto.getText().trim());
            stmt.setString(2, idProducto.getText().trim());
            ResultSet rs = stmt.executeQuery();
            int cont = 0;
            // Each row overwrites both fields. With exactly one match, a barcode typed into the
            // code field is replaced by that product's id, and the stock lookups and the bean then
            // use that id.
            while (rs.next()) {
                cont++;
                idProducto.setText(rs.getString("id_producto"));
                nombreProducto.setText(rs.getString("nombre_producto"));
            }
            rs.close();
            stmt.close();
            // Zero rows, or two or more (for example a value matching one product's id and another
            // product's barcode), count as not found. The name is cleared again and no stock is
            // loaded.
            if (cont != 1) {
                nombreProducto.setText("");
                Ap.GetMessage(cont == 0 ? "El producto no fue encontrado." : "Se han encontrado mas de un producto.", 1, "");
                return;
            }
            cargarExistencia();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** La existencia del sistema en la sucursal: la del lote y vencimiento indicados, o la de todos los lotes. */
    private void cargarExistencia() {
        if (nombreProducto.getText().length() == 0) {
            return;
        }
        // A blank lot gives the branch-wide stock from loadStock; otherwise the trimmed lot and
        // expiry text are passed. The two helpers take the product and the branch in opposite
        // order.
        Double existencia = lote.getText().trim().length() == 0
                ? Gt.loadStock(conn, FrameMain.IdSucursal, idProducto.getText())
                : Gt.getStockLoteFechaVencimiento(conn, idProducto.getText(), FrameMain.IdSucursal, lote.getText().trim(), fechaVencimiento.getText().trim());
        // Written in Double's own text form, for example 12.0, which guardar reads back with
        // Double.parseDouble.
        cantidadSistema.setText(String.valueOf(existencia));
    }

    private void btnGuardar_actionPerformed(ActionEvent e) {
        if (nombreProducto.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el producto.", 1, "");
            return;
        }
        // Thousands commas are stripped before the check, so 1,250.5 is checked as 1250.5; guardar
        // strips them the same way before parsing.
        if (!GeneralTools.isCurrencyByJava(cantidadFisica.getText().replaceAll(",", ""))) {
            Ap.GetMessage("El valor para Cant. Fisica no es valido.", 1, "");
            return;
        }
        guardar();
    }

    /** Agrega la linea a la lista del ajuste; se escribe cuando se guarda el ajuste. */
    public void guardar() {
        // Reloads the stock so the system quantity matches the current lot and expiry text, even
        // when they were edited without pressing Enter.
        cargarExistencia();
        double sistema = Double.parseDouble(cantidadSistema.getText());
        double fisica = Double.parseDouble(cantidadFisica.getText().replaceAll(",", ""));
        beanFarSolleToDet bean = new beanFarSolleToDet();
        if (!id.equals("")) {
            bean.setIdAjusteConciliacion(Integer.parseInt(id));
        }
        bean.setIdProducto(idProducto.getText());
        bean.setNombreProducto(nombreProducto.getText());
        bean.setSaldoAl(saldoAl);
        bean.setCantidadSistema(sistema);
        bean.setCantidadFisica(fisica);
        // Physical minus system, so a shortage is negative: system 12 and counted 10 give -2,
        // while counted 15 gives 3.
        bean.setDiferencia(fisica - sistema);
        bean.setIdSucursal(FrameMain.IdSucursal);
        bean.setNombreSucursal(FrameMain.NombreSucursal);
        bean.setLote(lote.getText().trim());
        bean.setFechaVencimiento(fechaVencimiento.getText().trim());
        // The bean is appended to the parent's public list. The parent's table refresh is then
        // called, and dispose releases the modal caller.
        parent.columnsFarSolleToDet.add(bean);
        parent.fireTableFarSolleToDet();
        dispose();
    }
}
