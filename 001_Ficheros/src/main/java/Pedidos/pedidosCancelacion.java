/*
 * Turns an open order into a sale document, then prints it. The constructor only builds the form;
 * LoadDatosGeneral must run for each order to fill the header, lines and total, and to set
 * idTipoPedido and idFormaPago, which the button and printing then use. The button checks that the
 * cash register is open, checks the cash for cash payments, and reserves a number. Then in one
 * transaction it writes the sale from the order's rows and advances the document number. Closing
 * hides the frame instead of disposing it, so one instance serves successive orders. Both closing
 * and issuing release the order and reload the administrator's list.
 */
package Pedidos;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import Ventas.SalidaFacturaVueltoEfectivo;

import java.awt.Font;
import java.awt.Frame;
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
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The payment of an order (pedidosCancelacionAdministrador opens one, reused for every order): the
 * order's client, document type, payment form, lines and total; the cash given and the change.
 * "Generar Documento" issues the sale of the order's document type (ID_TIPO_PEDIDO) with the next
 * number of the branch's range for it: its header, its payment and lines copied from the order (each line keeping
 * the order line it came from, ID_TRANSACCION_PEDIDO), the order's serials moved to it, and the
 * order marked with it (ID_OPERACION_FACTURA); then the document is printed with its type's layout.
 * A cash payment for which less cash than the total was typed takes the cash in the change dialog.
 */
public class pedidosCancelacion extends JFrame {
    /**
     * The "Generar Documento" button, placed at the lower right by jbInit.
     */
    JButton jButton1 = new JButton();
    /**
     * Holds the cash amount formatted with thousands commas, for example "1,234.50". Commas are
     * stripped before the IsCurrency checks.
     */
    public JTextField efectivo = new JTextField("0.00");
    public JTextField vuelto = new JTextField("0.00");
    String idPedido = "";
    private Connection conn;
    /**
     * Null when the frame passed in is not a pedidosCancelacionAdministrador; liberarPedido then
     * skips the reload.
     */
    private pedidosCancelacionAdministrador parent;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JTextField noPedido = new JTextField();
    private JTextField nombreCliente = new JTextField();
    private JTextField tipoDocumento = new JTextField();
    private JTextField formaPago = new JTextField();
    private JTextField Total = new JTextField("0.00");
    private JTable jTable1 = new JTable();
    /**
     * Both ids are set by LoadDatosGeneral. idTipoPedido picks the number range, the document type
     * and the print layout; idFormaPago "1" triggers the cash check.
     */
    private String idTipoPedido = "";
    private String idFormaPago = "";
    /**
     * Rows of {units, description, total} that back the table model. Each load clears and refills
     * them.
     */
    private Vector<Object[]> lineas = new Vector<Object[]>();

    public pedidosCancelacion(Frame parent, Connection conn, String idPedido) {
        try {
            if (parent instanceof pedidosCancelacionAdministrador) {
                this.parent = (pedidosCancelacionAdministrador) parent;
            }
            this.conn = conn;
            this.idPedido = idPedido;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        XYLayout xYLayout1 = new XYLayout();
        // The layout is fixed at 640x430, and pack then sizes the frame to it.
        xYLayout1.setWidth(640);
        xYLayout1.setHeight(430);
        getContentPane().setLayout(xYLayout1);
        setTitle("Cancelacion de Pedido");
        JPanel jPanel1 = new JPanel(new XYLayout());
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        campo(jPanel1, "No.Pedido:", noPedido, 3, 100);
        campo(jPanel1, "Cliente:", nombreCliente, 28, 520);
        campo(jPanel1, "Documento:", tipoDocumento, 53, 250);
        campo(jPanel1, "Forma Pago:", formaPago, 78, 250);
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 625, 105));
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTable1.setRowHeight(20);
        getContentPane().add(new JScrollPane(jTable1), new XYConstraints(5, 115, 625, 180));
        JPanel jPanel2 = new JPanel(new XYLayout());
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        campo(jPanel2, "Total:", Total, 3, 150);
        campo(jPanel2, "Efectivo:", efectivo, 33, 150);
        campo(jPanel2, "Vuelto:", vuelto, 63, 150);
        getContentPane().add(jPanel2, new XYConstraints(5, 300, 260, 95));
        for (JTextField t : new JTextField[] { Total, efectivo, vuelto }) {
            t.setFont(new Font("Tahoma", Font.BOLD, 16));
            t.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        // This must come after campo, which marks every field it places read-only, efectivo
        // included; efectivo is the only field the user types into.
        efectivo.setEditable(true);
        efectivo.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                efectivo_keyReleased(e);
            }
        });
        jButton1.setText(Gt.underlineString("Generar Documento", 1));
        jButton1.setMnemonic('G');
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        getContentPane().add(jButton1, new XYConstraints(275, 300, 355, 95));
        // Hiding keeps the instance for reuse. windowClosing still fires, so the order is released
        // even though the frame is not disposed.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                liberarPedido();
            }
        });
        pack();
    }

    /**
     * Places a label and a read-only field on one row at height y. The label sits 5 pixels lower
     * so that its text lines up with the field.
     */
    private void campo(JPanel panel, String texto, JTextField campo, int y, int ancho) {
        JLabel l = new JLabel(texto);
        l.setFont(new Font("Tahoma", Font.PLAIN, 13));
        panel.add(l, new XYConstraints(3, y + 5, 90, 15));
        campo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        campo.setEditable(false);
        panel.add(campo, new XYConstraints(93, y, ancho, 20));
    }

    /** The order idPedido: its header, its lines (as saved) and its total. */
    void LoadDatosGeneral() {
        // Clearing first keeps a reload, or a reused frame, from adding the previous order's lines
        // again.
        lineas.clear();
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "select a.num_documento, a.nombre_cliente, a.total_con_iva, a.id_tipo_pedido, a.id_forma_pago, "
                + "ifnull(b.nombre_tipo_operacion, '') as nombre_tipo_operacion, ifnull(c.nombre_forma_pago, '') as nombre_forma_pago "
                + "from far_operaciones a left join far_tipo_operaciones b on a.id_tipo_pedido = b.id_tipo_operacion "
                + "left join far_formas_pago c on a.id_forma_pago = c.id_forma_pago where a.id_operacion = ?");
            stmt.setString(1, idPedido);
            ResultSet rs = stmt.executeQuery();
            // When idPedido matches no row, the header fields and both ids keep the values of the
            // previous load.
            while (rs.next()) {
                noPedido.setText(rs.getString("num_documento"));
                nombreCliente.setText(rs.getString("nombre_cliente"));
                // The total is shown with thousands commas, so 1234.5 becomes "1,234.50".
                Total.setText(GeneralTools.FormatValue("#,##0.00", rs.getDouble("total_con_iva")));
                idTipoPedido = rs.getString("id_tipo_pedido");
                idFormaPago = rs.getString("id_forma_pago");
                tipoDocumento.setText(rs.getString("nombre_tipo_operacion"));
                formaPago.setText(rs.getString("nombre_forma_pago"));
            }
            rs.close();
            stmt.close();
            stmt = conn.prepareStatement("select unidades_vendidas, descripcion, exenta + gravada as total from far_operaciones_detalle "
                                         + "where id_operacion = ? and estado_item <> 'E' order by correlativo");
            stmt.setString(1, idPedido);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // A line's total is exenta + gravada, so a line with 0 exempt and 11.30 taxed
                // shows 11.30.
                lineas.add(new Object[] { rs.getDouble("unidades_vendidas"), rs.getString("descripcion"), rs.getDouble("total") });
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        jTable1.setModel(new AbstractTableModel() {
            String[] nombres = { "Uni.", "Descripcion", "Total" };

            public int getRowCount() {
                return lineas.size();
            }

            public int getColumnCount() {
                return 3;
            }

            public String getColumnName(int c) {
                return nombres[c];
            }

            public Object getValueAt(int r, int c) {
                return lineas.get(r)[c];
            }
        });
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(420);
        // Only the total column is given the currency renderer; units and description use the
        // defaults.
        jTable1.getColumnModel().getColumn(2).setCellRenderer(NumberRenderer.getCurrencyRenderer());
    }

    /** The change of the cash typed; Enter goes on to the button. */
    private void efectivo_keyReleased(KeyEvent e) {
        // The change is recalculated on every key while the text parses as an amount. For example,
        // cash 20.00 and total 15.75 give 4.25, and cash below the total gives a negative change.
        if (Gt.IsCurrency(efectivo.getText().replaceAll(",", ""))) {
            vuelto.setText(GeneralTools.FormatValue("#,##0.00", GeneralTools.stringToDouble(efectivo) - GeneralTools.stringToDouble(Total)));
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            jButton1.grabFocus();
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // A register value of "0" means no open register for this branch, and nothing is issued.
        if (Gt.loadCierreCaja(conn, FrameMain.IdSucursal).equals("0")) {
            Ap.GetMessage("No ha aperturado caja para este usuario: " + FrameMain.idUsuario, 1, "");
            return;
        }
        // This check applies only to payment form "1". When the cash is missing, not a number or
        // below the total, the modal change dialog asks for it.
        if ("1".equals(idFormaPago) && (!Gt.IsCurrency(efectivo.getText().replaceAll(",", ""))
                                        || GeneralTools.stringToDouble(efectivo) < GeneralTools.stringToDouble(Total))) {
            // The dialog reports back through this field: the issue goes on only if the dialog
            // sets it to "true". Because the dialog is modal, setVisible blocks until it closes.
            JTextField continuar = new JTextField("false");
            new SalidaFacturaVueltoEfectivo(this, "Efectivo", true, conn, Total.getText().replaceAll(",", ""), continuar).setVisible(true);
            if (!continuar.getText().equals("true")) {
                return;
            }
        }
        // correlativo[0] is the number to use, or null when the branch has none available for the
        // type; correlativo[1] is passed back with it to actualizarCorrelativo.
        String[] correlativo = Gt.LoadMaxCorrelativo(FrameMain.IdSucursal, idTipoPedido, "");
        if (correlativo[0] == null) {
            Ap.GetMessage("No hay un correlativo disponible para el tipo de documento " + tipoDocumento.getText() + ".", 1, "");
            return;
        }
        String idVenta;
        try {
            // The sale and the number update share one transaction, so a failure in either leaves
            // neither written and the number is not used up.
            GeneralTools.START_TRANSACTION();
            idVenta = generarDocumento(correlativo[0]);
            Gt.actualizarCorrelativo(conn, correlativo[1], correlativo[0], "", "", "");
            GeneralTools.COMMIT();
        } catch (Exception ex) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(ex.toString(), 1, "");
            return;
        }
        // The button is disabled only after the commit, so a second click cannot issue the order
        // again from this window.
        jButton1.setEnabled(false);
        // Printing runs after the commit and outside the transaction, so a print failure does not
        // undo the sale.
        imprimir(idVenta);
        liberarPedido();
        setVisible(false);
    }

    /** Writes the sale of the order and links them; returns the sale's id. */
    private String generarDocumento(String numero) throws Exception {
        // The new id is the highest existing operation id plus one, for example 1500 gives 1501;
        // ifnull makes the first operation 1.
        PreparedStatement stmt = conn.prepareStatement("select ifnull(max(id_operacion), 0) + 1 from far_operaciones");
        ResultSet rs = stmt.executeQuery();
        rs.next();
        String idVenta = rs.getString(1);
        rs.close();
        stmt.close();
        // The first ten characters are used as both the operation date and the accounting date,
        // and the trimmed rest as the time.
        String fechaHora = GeneralTools.ObtenerFechaHora(0, conn);
        // The header is copied from the order's own row. Its id_tipo_pedido becomes the sale's
        // id_tipo_operacion, and the state is set to 'A'.
        stmt = conn.prepareStatement(
            "insert into far_operaciones (id_operacion, id_sucursal, id_tipo_operacion, num_documento, fecha_operacion, fecha_contable, "
            + "hora_operacion, id_cliente, nombre_cliente, nit_cliente, dui_cliente, direccion_cliente, id_forma_pago, dias_credito, id_vendedor, "
            + "total_con_iva, total_gravado, total_exento, retencion, tipo_retencion, iva, id_banco, numero_referencia, titular_referencia, "
            + "id_cierre_caja, id_caja, id_cliente_sucursal, estado, id_usuario, fecha_creacion) "
            + "select ?, id_sucursal, id_tipo_pedido, ?, ?, ?, ?, id_cliente, nombre_cliente, nit_cliente, dui_cliente, direccion_cliente, "
            + "id_forma_pago, dias_credito, id_vendedor, total_con_iva, total_gravado, total_exento, retencion, tipo_retencion, iva, id_banco, "
            + "numero_referencia, titular_referencia, ?, ?, id_cliente_sucursal, 'A', ?, current_timestamp from far_operaciones where id_operacion = ?");
        stmt.setString(1, idVenta);
        stmt.setString(2, numero);
        stmt.setString(3, fechaHora.substring(0, 10));
        stmt.setString(4, fechaHora.substring(0, 10));
        stmt.setString(5, fechaHora.substring(10).trim());
        // Register and PC name tie the sale to the open register and this workstation.
        stmt.setString(6, Gt.loadCierreCaja(conn, FrameMain.IdSucursal));
        stmt.setString(7, GeneralTools.obtenerNombrePc());
        stmt.setString(8, FrameMain.idUsuario);
        stmt.setString(9, idPedido);
        stmt.executeUpdate();
        stmt.close();
        // One payment row for the whole total_con_iva, under the order's payment form. It is read
        // from the sale row just inserted, so it has to follow that insert.
        stmt = conn.prepareStatement("insert into far_operaciones_formas_pago (id_operacion, id_forma_pago, monto, id_banco, numero_referencia, "
                                     + "titular_referencia, fecha_creacion) select id_operacion, id_forma_pago, total_con_iva, id_banco, "
                                     + "numero_referencia, titular_referencia, current_timestamp from far_operaciones where id_operacion = ?");
        stmt.setString(1, idVenta);
        stmt.executeUpdate();
        stmt.close();
        // One string serves as both the insert list and the select list, which keeps the columns
        // aligned by position; a new column must be added here only once.
        String columnas = "correlativo, id_sucursal, id_producto, lote, fecha_vencimiento, unidades_vendidas, descripcion, precio_compra, "
                          + "precio_venta, precio_venta_origen, precio_promedio, descuento, descuento_general, exenta, gravada, no_sujetas, iva, "
                          + "id_producto_familia, codigo_equivalente, garantia, id_combo, id_centro_costo, id_unidad_medida_salida, presentacion, "
                          + "id_promocion, id_usuario";
        // Each copied line stores the order line's id_transaccion in id_transaccion_pedido and
        // gets state 'G'.
        stmt = conn.prepareStatement("insert into far_operaciones_detalle (id_operacion, " + columnas + ", id_transaccion_pedido, estado_item) "
                                     + "select ?, " + columnas + ", id_transaccion, 'G' from far_operaciones_detalle "
                                     + "where id_operacion = ? and estado_item <> 'E' order by correlativo");
        stmt.setString(1, idVenta);
        stmt.setString(2, idPedido);
        stmt.executeUpdate();
        stmt.close();
        // Serials are found through id_transaccion_pedido and moved to the sale line made from
        // their order line, with es_pedido cleared. This needs the detail copy above to run first.
        stmt = conn.prepareStatement("update far_operaciones_garantias g join far_operaciones_detalle d on d.id_transaccion_pedido = g.id_operacion_transaccion "
                                     + "set g.id_operacion = d.id_operacion, g.id_operacion_transaccion = d.id_transaccion, g.es_pedido = 0 "
                                     + "where d.id_operacion = ?");
        stmt.setString(1, idVenta);
        stmt.executeUpdate();
        stmt.close();
        // Links the order to its sale by setting the order's id_operacion_factura.
        stmt = conn.prepareStatement("update far_operaciones set id_operacion_factura = ? where id_operacion = ?");
        stmt.setString(1, idVenta);
        stmt.setString(2, idPedido);
        stmt.executeUpdate();
        stmt.close();
        return idVenta;
    }

    /** Prints the sale with the layout its type has at the branch (none set up: nothing is printed). */
    private void imprimir(String idVenta) {
        beansTipoDocumentos bean = Gt.loadTipoImpresionDocumento(conn, idTipoPedido);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("IdOperacion", idVenta);
        // The amount in words is built from the shown total with its commas removed.
        map.put("CantidadLetras", GeneralTools.ConvertirNumerosATexto(Total.getText().replaceAll(",", "")));
        ReportManager rp = new ReportManager();
        // A custom layout stored as a blob takes precedence over a precompiled one.
        if (bean.getJasperBlob() != null) {
            rp.imprimirImpresorSeleccionadoCustom(bean.getJasperBlob(), "IMPRIMIR", map, conn, 0, new Vector(),
                                                  Gt.loadImpresorSeleccionado(bean.getImpresor()));
        } else if (bean.getJasperPreCompilado() != null) {
            rp.imprimirImpresorSeleccionado(bean.getJasperPreCompilado(), "IMPRIMIR", map, conn, 0, new Vector(),
                                            Gt.loadImpresorSeleccionado(bean.getImpresor()), idTipoPedido);
        }
    }

    /** The order is no longer open (the administrator marked it open when loading it), and the list is reloaded. */
    private void liberarPedido() {
        // Clears the order's open mark before reloading, so the reloaded list shows it as free.
        Gt.actualizarEstadoDocumentoAbierto(conn, idPedido, false);
        if (parent != null) {
            parent.LoadTable();
        }
    }
}
