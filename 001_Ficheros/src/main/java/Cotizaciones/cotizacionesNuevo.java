/*
 * Edits one quotation, kept as a header row and its lines, both keyed by idOperacion. The
 * constructor either inserts a placeholder header with the next id (new quotation) or reads the
 * stored header along with the visible price levels of the client's type (existing one); both
 * paths end in LoadTable. LoadTable rebuilds the flat columns Vector that the table model reads
 * and recomputes the three totals. Lines are added through the product picker, changed through the
 * two edit dialogs and removed by the delete button, and LoadTable rereads the stored lines after
 * adding, deleting or repricing. Guardar updates only the header, copying in the totals just
 * recomputed. esNuevo stays true until a save succeeds, and closing the window while it is true
 * deletes the header and its lines.
 */
package Cotizaciones;

import Farmacias.FrameMain;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaProductosSalidaCotizacion;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A quotation (far_cotizaciones, its lines far_cotizaciones_detalle): the client, seller, date and
 * comments, the products added with the quotations' picker (ListaProductosSalidaCotizacion), a
 * line's description and amount changed (cotizacionesNuevoEditarDescripcion, ...EditarPrecio),
 * saved with its totals and previewed. A new quotation gets its header at once, so that its lines
 * and a copy made into it (cotizacionesAdministrador: Duplicar) have a document; leaving it unsaved
 * removes it.
 */
public class cotizacionesNuevo extends JFrame {
    private Connection conn;
    private String IdSucursal = "";
    private String Usuario = "";
    private String idOperacion = "";
    /**
     * True from creation until the first successful save; while true, closing the window deletes
     * the document.
     */
    private boolean esNuevo = false;
    /**
     * Highest correlativo among the stored lines, handed to the product picker before each
     * showing.
     */
    private int cantidadItems = 0;
    /**
     * Captured when the screen is built and written into a new header by insertarEncabezado.
     */
    private double IVA = GeneralTools.IVA;
    /**
     * Set only when the opener is the administrator, whose table is reloaded when this window
     * closes.
     */
    private cotizacionesAdministrador parentCotizaciones = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    private XYLayout xYLayout1 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    /**
     * idCliente and clienteGranContribuyente are never added to a panel; they only carry values
     * between the client picker, the header query and the save.
     */
    private JTextField idCliente = new JTextField();
    private JTextField nombreCliente = new JTextField();
    private JTextField nitCliente = new JTextField();
    private JTextField direccionCliente = new JTextField();
    private JTextField clienteGranContribuyente = new JTextField();
    private JTextField noCotizacion = new JTextField();
    private JTextField idVendedor = new JTextField();
    private JTextField nombreVendedor = new JTextField();
    private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JTextArea comentarios = new JTextArea();
    private JTextField VentasExentas = new JTextField("0.00");
    private JTextField VentasGrabadas = new JTextField("0.00");
    private JTextField Total = new JTextField("0.00");
    /**
     * Hidden "Si"/"No" flags, one per price level, defaulting to the first two shown.
     * LoadDatosGeneral and the client picker overwrite them, and they are copied into the product
     * picker before each showing.
     */
    private JTextField mostrarPrecio1 = new JTextField("Si");
    private JTextField mostrarPrecio2 = new JTextField("Si");
    private JTextField mostrarPrecio3 = new JTextField("No");
    private JTextField mostrarPrecio4 = new JTextField("No");
    private JTextField mostrarPrecio5 = new JTextField("No");
    private JTable jTable1 = new JTable();
    private JButton jButton1 = new JButton("...");
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton7 = new JButton();
    private Icon Add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    private Icon Delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    private Icon Editar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_edit.png"));
    private Icon Print = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/printer.png"));
    private Icon Save = new ImageIcon(getClass().getResource(GeneralTools.IMAGEN_GUARDAR));
    private ListaProductosSalidaCotizacion lps;

    /** The lines, 11 cells a row: units, description, discount, price, exenta, gravada, line number, transaction, IVA, family, product. */
    Vector columns = new Vector();
    /**
     * Columns 6 to 9 have blank names because LoadTable hides them; column 10, the product code,
     * stays visible.
     */
    String[] Nombrecolumns = { "Uni.", "Descripcion", "D(%)", "Precio($)", "Exenta", "Gravada", "", "", "", "", "Codigo" };
    /**
     * A read-only view over columns with no storage of its own: row r, column c is element 11*r +
     * c, so row 2, column 7 reads element 29.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 11;
        }

        public int getRowCount() {
            // Integer division by 11: a Vector of 33 elements gives 3 rows.
            return columns.size() / 11;
        }

        public Object getValueAt(int row, int col) {
            return columns.elementAt(11 * row + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns[column];
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

    public cotizacionesNuevo(Frame parent, Connection conn, String IdSucursal, String Usuario, boolean esNuevo, String idCotizacion) {
        try {
            if (parent instanceof cotizacionesAdministrador) {
                parentCotizaciones = (cotizacionesAdministrador) parent;
            }
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.Usuario = Usuario;
            this.esNuevo = esNuevo;
            this.idOperacion = idCotizacion;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            // The picker is built once with the id known at this point, and jButton3 refreshes its
            // idOperacion before each showing, because a new quotation gets its id only in
            // insertarEncabezado below.
            lps = new ListaProductosSalidaCotizacion(this, "", true, conn, "0", new JTextField("Si"), "0", idOperacion, 0, "Si", "Si",
                                                     "No", "No", "No");
            // The date is set before the header is inserted so a new quotation stores today's
            // date; for an existing one LoadDatosGeneral replaces it with the stored date when
            // there is one.
            Fecha.setText(Gt.ObtenerFecha(0, conn));
            if (esNuevo) {
                insertarEncabezado();
            } else {
                LoadDatosGeneral();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout1);
        xYLayout1.setWidth(790);
        xYLayout1.setHeight(560);
        setTitle("Cotizacion");
        // The close handler decides whether the window closes and whether a new, unsaved document
        // is deleted.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setLayout(new XYLayout());
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        etiqueta(jPanel1, "Cliente:", 3, 8);
        jPanel1.add(nombreCliente, new XYConstraints(83, 3, 395, 20));
        jPanel1.add(jButton1, new XYConstraints(483, 3, 25, 20));
        etiqueta(jPanel1, "N.I.T.:", 3, 33);
        jPanel1.add(nitCliente, new XYConstraints(83, 28, 200, 20));
        etiqueta(jPanel1, "Direccion:", 3, 58);
        jPanel1.add(direccionCliente, new XYConstraints(83, 53, 425, 20));
        etiqueta(jPanel1, "Vendedor:", 3, 83);
        jPanel1.add(idVendedor, new XYConstraints(83, 78, 55, 20));
        jPanel1.add(nombreVendedor, new XYConstraints(143, 78, 365, 20));
        etiqueta(jPanel1, "Fecha:", 523, 8);
        jPanel1.add(Fecha, new XYConstraints(613, 3, 140, 20));
        etiqueta(jPanel1, "No.Cotizacion:", 523, 33);
        jPanel1.add(noCotizacion, new XYConstraints(613, 28, 140, 20));
        etiqueta(jPanel1, "Comentarios:", 523, 58);
        JScrollPane scrollComentarios = new JScrollPane(comentarios);
        jPanel1.add(scrollComentarios, new XYConstraints(613, 53, 140, 45));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 775, 110));

        JScrollPane jScrollPane1 = new JScrollPane(jTable1);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getContentPane().add(jScrollPane1, new XYConstraints(5, 120, 775, 300));

        jPanel2.setLayout(new XYLayout());
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        etiqueta(jPanel2, "Exentas:", 3, 8);
        jPanel2.add(VentasExentas, new XYConstraints(73, 3, 90, 20));
        etiqueta(jPanel2, "Gravadas:", 3, 33);
        jPanel2.add(VentasGrabadas, new XYConstraints(73, 28, 90, 20));
        etiqueta(jPanel2, "Total:", 3, 58);
        jPanel2.add(Total, new XYConstraints(73, 53, 90, 20));
        getContentPane().add(jPanel2, new XYConstraints(600, 425, 180, 85));

        jPanel3.setLayout(new XYLayout());
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        boton(jButton3, Add, "Agregar", 'A', 3);
        boton(jButton4, Delete, "Borrar", 'B', 73);
        boton(jButton5, Editar, "Descrip.", 'D', 143);
        boton(jButton7, Editar, "Precio", 'P', 213);
        boton(jButton6, Save, "Guardar", 'G', 283);
        boton(jButton2, Print, "Vista", 'V', 353);
        getContentPane().add(jPanel3, new XYConstraints(5, 425, 430, 65));

        for (JTextField t : new JTextField[] { nombreCliente, nitCliente, direccionCliente, idVendedor, nombreVendedor, noCotizacion,
                                               VentasExentas, VentasGrabadas, Total }) {
            t.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        for (JTextField t : new JTextField[] { VentasExentas, VentasGrabadas, Total }) {
            t.setEditable(false);
            t.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        noCotizacion.setEditable(false);
        nombreVendedor.setEditable(false);
        nombreCliente.setEditable(false);
        comentarios.setLineWrap(true);
        comentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The date's own label is collapsed and its text is not editable, so the date can only
        // change through the picker.
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setTextFieldEditable(false);
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The seller name is looked up on every key release. Save checks nombreVendedor rather
        // than idVendedor, so this lookup is what lets the save go through.
        idVendedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                nombreVendedor.setText(Gt.loadDatosUsuario(conn, idVendedor.getText()));
            }
        });
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        // pack sizes the frame from the layout, whose width and height were fixed at the top of
        // this method.
        pack();
    }

    private void etiqueta(JPanel panel, String texto, int x, int y) {
        JLabel l = new JLabel(texto);
        l.setFont(new Font("Tahoma", Font.PLAIN, 13));
        panel.add(l, new XYConstraints(x, y, 90, 15));
    }

    /**
     * Buttons are laid out 70 pixels apart on one row, each 65 by 55 with its text under the icon.
     */
    private void boton(JButton b, Icon icono, String texto, char mnemonico, int x) {
        b.setIcon(icono);
        b.setText(Gt.underlineString(texto, 1));
        b.setMnemonic(mnemonico);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(2, 2, 2, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        jPanel3.add(b, new XYConstraints(x, 3, 65, 55));
    }

    /**
     * The id in use; for a new quotation it exists only after insertarEncabezado has run.
     */
    String getIdCotizacion() {
        return idOperacion;
    }

    /** The quotation's header: client, seller, date, comments and the client type's price levels. */
    void LoadDatosGeneral() {
        try {
            // Left joins keep the quotation even when its client or the client's type has no row;
            // the type's price flags then come back null.
            PreparedStatement stmt = conn.prepareStatement(
                "select a.id_operacion, a.id_cliente, a.nombre_cliente, a.nit_cliente, a.direccion_cliente, a.id_vendedor, a.fecha_operacion, "
                + "a.comentarios, ifnull(b.gran_contribuyente, '') as gran_contribuyente, c.precio1, c.precio2, c.precio3, c.precio4, c.precio5 "
                + "from far_cotizaciones a left join far_clientes b on a.id_cliente = b.id_cliente "
                + "left join far_clientes_tipos c on b.id_tipo_cliente = c.id_tipo_cliente where a.id_operacion = ?");
            stmt.setString(1, idOperacion);
            ResultSet rs = stmt.executeQuery();
            // At most one row is expected for the id; if several came back, the last one would
            // win.
            while (rs.next()) {
                noCotizacion.setText(rs.getString("id_operacion"));
                idCliente.setText(rs.getString("id_cliente"));
                nombreCliente.setText(rs.getString("nombre_cliente"));
                // Only the generic client, id 1, gets an editable name.
                nombreCliente.setEditable("1".equals(rs.getString("id_cliente")));
                nitCliente.setText(rs.getString("nit_cliente"));
                direccionCliente.setText(rs.getString("direccion_cliente"));
                idVendedor.setText(rs.getString("id_vendedor"));
                nombreVendedor.setText(Gt.loadDatosUsuario(conn, idVendedor.getText()));
                if (rs.getString("fecha_operacion") != null) {
                    // Turns a date stored with dashes into the yyyy/MM/dd format the date picker
                    // was built with.
                    Fecha.setText(rs.getString("fecha_operacion").replaceAll("-", "/"));
                }
                comentarios.setText(rs.getString("comentarios"));
                clienteGranContribuyente.setText(rs.getString("gran_contribuyente"));
                JTextField[] niveles = { mostrarPrecio1, mostrarPrecio2, mostrarPrecio3, mostrarPrecio4, mostrarPrecio5 };
                for (int i = 0; i < niveles.length; i++) {
                    // A null flag keeps the current value, so a client without a type keeps the
                    // default levels (first two shown).
                    if (rs.getString("precio" + (i + 1)) != null) {
                        niveles[i].setText(rs.getString("precio" + (i + 1)));
                    }
                }
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        // Runs even after a header error, so the lines are shown for whatever id is set.
        LoadTable();
    }

    /** Reloads the lines and the totals (exentas, gravadas with IVA, total). */
    void LoadTable() {
        columns.removeAllElements();
        double exentas = 0, gravadas = 0;
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "select unidades_vendidas, descripcion, descuento, precio_venta, exenta, gravada, correlativo, id_transaccion, iva, "
                + "id_producto_familia, id_producto from far_cotizaciones_detalle where id_operacion = ? order by correlativo");
            stmt.setString(1, idOperacion);
            ResultSet rs = stmt.executeQuery();
            // Reset here so that, with no lines, the picker numbers new lines from zero.
            cantidadItems = 0;
            while (rs.next()) {
                // Keeps the largest line number, not a count: lines numbered 1, 2 and 5 give 5.
                cantidadItems = Math.max(cantidadItems, rs.getInt("correlativo"));
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("unidades_vendidas")));
                columns.add(rs.getString("descripcion"));
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("descuento")));
                columns.add(GeneralTools.FormatValue("#.####", rs.getDouble("precio_venta")));
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("exenta")));
                columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("gravada")));
                columns.add(rs.getString("correlativo"));
                columns.add(rs.getString("id_transaccion"));
                columns.add(rs.getString("iva"));
                columns.add(rs.getString("id_producto_familia"));
                columns.add(rs.getString("id_producto"));
                // The totals add the raw doubles, not the formatted strings just stored.
                exentas += rs.getDouble("exenta");
                gravadas += rs.getDouble("gravada");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // On an error the lines and totals are emptied, so a half-read list is never shown.
            columns.removeAllElements();
            exentas = 0;
            gravadas = 0;
            Ap.GetMessage(e.toString(), 1, "");
        }
        // Setting the model rebuilds the table's columns, which is why the width, renderers and
        // hidden columns are applied again below on every reload.
        jTable1.setModel(dataModel);
        ((AbstractTableModel) dataModel).fireTableDataChanged();
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(330);
        jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        // Hides line number, transaction, IVA and family (columns 6 to 9); the model still returns
        // them, and other methods read column 7 from the table.
        for (int i = 6; i < 10; i++) {
            Gt.ocultarColumna(jTable1, i);
        }
        VentasExentas.setText(GeneralTools.FormatValue("#.##", exentas));
        VentasGrabadas.setText(GeneralTools.FormatValue("#.##", gravadas));
        // Total is exentas plus gravadas; for example, 10.00 exenta and 22.60 gravada give 32.6.
        Total.setText(GeneralTools.FormatValue("#.##", exentas + gravadas));
    }

    /** A new quotation's header, so that its lines have a document: the next id of far_cotizaciones. */
    private void insertarEncabezado() {
        try {
            // Next id is the largest plus one, and 1 for an empty table.
            PreparedStatement stmt = conn.prepareStatement("select ifnull(max(id_operacion), 0) + 1 from far_cotizaciones");
            ResultSet rs = stmt.executeQuery();
            rs.next();
            idOperacion = rs.getString(1);
            rs.close();
            stmt.close();
            // A placeholder header: client 0 with an empty name, zero total, state 'A', the
            // logged-in user as seller and Usuario as the recording user. The save fills in the
            // rest later.
            stmt = conn.prepareStatement("insert into far_cotizaciones (id_operacion, id_sucursal, fecha_operacion, id_cliente, nombre_cliente, "
                                         + "id_vendedor, total_con_iva, iva, estado, id_usuario) values (?, ?, ?, 0, '', ?, 0, ?, 'A', ?)");
            stmt.setString(1, idOperacion);
            stmt.setString(2, IdSucursal);
            stmt.setString(3, Fecha.getText());
            stmt.setString(4, FrameMain.idUsuario);
            stmt.setDouble(5, IVA);
            stmt.setString(6, Usuario);
            stmt.executeUpdate();
            stmt.close();
            // The screen shows the new id and preselects the logged-in user as seller, which
            // already satisfies the seller check of the save.
            noCotizacion.setText(idOperacion);
            idVendedor.setText(FrameMain.idUsuario);
            nombreVendedor.setText(Gt.loadDatosUsuario(conn, FrameMain.idUsuario));
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        // Shows the new quotation's lines and zero totals.
        LoadTable();
    }

    private void eliminarDocumento() {
        try {
            // Lines are deleted before the header; if the first delete fails, the exception skips
            // the second one.
            PreparedStatement stmt = conn.prepareStatement("delete from far_cotizaciones_detalle where id_operacion = ?");
            stmt.setString(1, idOperacion);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement("delete from far_cotizaciones where id_operacion = ?");
            stmt.setString(1, idOperacion);
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        }
    }

    /** The client picker; the generic client (1) takes a typed name. */
    private void jButton1_actionPerformed(ActionEvent e) {
        JTextField nombreListaCliente = new JTextField(), nombreTipoCliente = new JTextField();
        // The picker writes straight into the fields passed to it, including the five price-level
        // flags that later go to the product picker.
        ListaClientesSalidaFactura a = new ListaClientesSalidaFactura(this, "", true, conn, idCliente, nombreCliente, direccionCliente,
            new JTextField(), new JTextField(), new JTextField(), nitCliente, new JTextField(), new JTextField(), clienteGranContribuyente,
            IdSucursal, new JTextField(), new JTextField(), new JTextField(), mostrarPrecio1, mostrarPrecio2, mostrarPrecio3,
            mostrarPrecio4, mostrarPrecio5, nombreListaCliente, nombreTipoCliente);
        a.setVisible(true);
        // Decided again after every pick, so leaving the generic client makes the name read-only
        // again.
        nombreCliente.setEditable(idCliente.getText().equals("1"));
        if (nombreCliente.isEditable()) {
            nombreCliente.grabFocus();
            nombreCliente.selectAll();
        }
    }

    /** Opens the picker again and again while it leaves "Si" in volverCargar. */
    private void jButton3_actionPerformed(ActionEvent e) {
        // idCliente stays empty on a new quotation until a client is picked, even though the
        // placeholder header stores client 0.
        if (idCliente.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el Cliente", 1, "");
            return;
        }
        // Seeds the loop. Each round sets the flag to "No" before showing the picker, so the loop
        // ends as soon as the picker closes without setting it back to "Si".
        lps.volverCargar.setText("Si");
        while (lps.volverCargar.getText().equals("Si")) {
            lps.volverCargar.setText("No");
            lps.PrecioVenta.setText("");
            lps.Descripcion.setText("");
            lps.Descuento.setText("0");
            lps.idProducto.setText("");
            lps.Cantidad.setText("");
            lps.idSucursal.setText(FrameMain.IdSucursal);
            lps.nombreSucursal.setText(FrameMain.NombreSucursal);
            // The picker's state is reset and reloaded every round, because cantidadItems and the
            // lines change after each product added.
            lps.cantidadItems = cantidadItems;
            lps.mostrarPrecio1 = mostrarPrecio1.getText();
            lps.mostrarPrecio2 = mostrarPrecio2.getText();
            lps.mostrarPrecio3 = mostrarPrecio3.getText();
            lps.mostrarPrecio4 = mostrarPrecio4.getText();
            lps.mostrarPrecio5 = mostrarPrecio5.getText();
            // Hands over this screen's own Vector, not a copy, so the picker and the table model
            // read the same list.
            lps.columns = columns;
            lps.numeroColumnas = 11;
            lps.idOperacion = idOperacion;
            lps.idCliente = idCliente.getText();
            lps.idTipoOperacion = "2";
            lps.idProducto.grabFocus();
            lps.setVisible(true);
            // Reloads after each showing so that the next round gets the new highest line number
            // and the refreshed lines.
            LoadTable();
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
        // Delete, description and price editing all need a selected row, and the first two read
        // that row's transaction id from column 7.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar un producto.", 1, "");
            return;
        }
        try {
            PreparedStatement stmt = conn.prepareStatement("delete from far_cotizaciones_detalle where id_operacion = ? and id_transaccion = ?");
            stmt.setString(1, idOperacion);
            // The transaction id in column 7 picks out the single line to delete within this
            // quotation.
            stmt.setString(2, jTable1.getValueAt(jTable1.getSelectedRow(), 7).toString());
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception ex) {
            Ap.GetMessage(ex.toString(), 1, "");
        }
        LoadTable();
    }

    private void jButton5_actionPerformed(ActionEvent e) {
        int fila = jTable1.getSelectedRow();
        if (fila < 0) {
            Ap.GetMessage("Debe de seleccionar un producto.", 1, "");
            return;
        }
        // The dialog is given the current description and the line's transaction id.
        new cotizacionesNuevoEditarDescripcion(this, "", true, conn, jTable1.getValueAt(fila, 1).toString(),
                                               jTable1.getValueAt(fila, 7).toString()).setVisible(true);
    }

    /** The line's amount, in the column (gravada or exenta) that holds it. */
    private void jButton7_actionPerformed(ActionEvent e) {
        int fila = jTable1.getSelectedRow();
        if (fila < 0) {
            Ap.GetMessage("Debe de seleccionar un producto.", 1, "");
            return;
        }
        // Commas are stripped before parsing. For example, exenta "0.00" and gravada "1,234.50"
        // give "1234.50", which is nonzero, so the gravada amount is offered for editing.
        String exenta = jTable1.getValueAt(fila, 4).toString().replaceAll(",", "");
        String gravada = jTable1.getValueAt(fila, 5).toString().replaceAll(",", "");
        new cotizacionesNuevoEditarPrecio(this, "", true, conn, jTable1.getValueAt(fila, 7).toString(),
                                          Double.parseDouble(gravada) != 0 ? gravada : exenta, exenta, gravada).setVisible(true);
        LoadTable();
    }

    private void jButton6_actionPerformed(ActionEvent e) {
        // The checks run in this order: client name, seller name, then at least one line in the
        // table as currently loaded.
        if (nombreCliente.getText().trim().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar el Cliente", 3, "Mensaje");
            return;
        }
        if (nombreVendedor.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el vendedor.", 3, "Mensaje");
            return;
        }
        if (columns.size() == 0) {
            Ap.GetMessage("Debe de agregar productos a la cotizacion.", 3, "Mensaje");
            return;
        }
        // Rereads the lines so the header gets totals matching what is stored; if the reload
        // fails, columns is empty and nothing is saved.
        LoadTable();
        if (columns.size() == 0) {
            return;
        }
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "update far_cotizaciones set fecha_operacion = ?, id_cliente = ?, nombre_cliente = ?, nit_cliente = ?, direccion_cliente = ?, "
                + "id_vendedor = ?, comentarios = ?, total_exento = ?, total_gravado = ?, total_con_iva = ?, num_documento = ? where id_operacion = ?");
            stmt.setString(1, Fecha.getText());
            stmt.setString(2, idCliente.getText());
            stmt.setString(3, nombreCliente.getText());
            stmt.setString(4, nitCliente.getText());
            stmt.setString(5, direccionCliente.getText());
            stmt.setString(6, idVendedor.getText());
            stmt.setString(7, comentarios.getText());
            stmt.setString(8, VentasExentas.getText().replaceAll(",", ""));
            stmt.setString(9, VentasGrabadas.getText().replaceAll(",", ""));
            stmt.setString(10, Total.getText().replaceAll(",", ""));
            // The document number is set to the quotation's own id.
            stmt.setString(11, idOperacion);
            stmt.setString(12, idOperacion);
            stmt.executeUpdate();
            stmt.close();
            // Once saved, closing the window no longer deletes the document, even if the lines are
            // changed later.
            esNuevo = false;
            Ap.GetMessage("Cotizacion No. " + idOperacion + " guardada.", 2, "Mensaje de Sistema");
        } catch (Exception ex) {
            Ap.GetMessage(ex.toString(), 1, "");
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // The report takes the id as a Long; an id that does not parse raises an exception,
            // which ends up in the error message.
            map.put("IdOperacion", Long.valueOf(idOperacion));
            new ReportManager().ExecuteReport("cotizacion", "Vista", map, conn, 0, new Vector());
        } catch (Exception ex) {
            Ap.GetMessage(ex.toString(), 1, "");
        }
    }

    /** Unsaved changes are confirmed; an unsaved new quotation is removed. */
    private void this_windowClosing(WindowEvent e) {
        if (esNuevo) {
            // Declining keeps the window open: Swing applies the default close operation after the
            // windowClosing listeners have run, so setting it here affects this close.
            if (!Ap.GetMessage("Aun no ha guardado la COTIZACION, Desea salir sin guardar los cambios ?", 4, "Mensaje de Sistema")) {
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                return;
            }
            eliminarDocumento();
        }
        // Reached for a saved quotation, or for a new one the user agreed to discard (already
        // deleted); the administrator's list is then reloaded.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        if (parentCotizaciones != null) {
            parentCotizaciones.LoadTable();
        }
    }
}
