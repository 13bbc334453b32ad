/*
 * Lists the portal's web orders in a read-only table and turns a selected one into a sale of this
 * branch. The constructor reads the portal's settings over the branch connection conn, opens
 * connServerWeb with them and fills the table only when that connection exists. The guide button
 * and a double-click open the manual guide entry for the selected row. Processing creates a
 * SalidaFactura, has belleRiaTools.guardarPedido write the order into it while filling a
 * beanUsuarioRegistrado, links the sale to the order and picks its client. When the sale window
 * closes, the order is checked against its total and the list is reloaded.
 */
package BelleRia;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Portal.beanConfiguraciones;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Ventas.SalidaFactura;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The web orders' administrator: lists the orders of the web portal (far_cotizacion on the portal's
 * database) with their shipping guide, opens the entry of a guide by hand for the selected one and
 * processes it into a sale, where belleRiaTools.guardarPedido fills the data of the registered user
 * who placed it into its beanUsuarioRegistrado.
 */
public class belleRiaAdministrador extends JFrame {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton btnGuia = new JButton();
    private JButton btnProcesar = new JButton();
    /**
     * conn is the branch database, where the sale is saved; connServerWeb is the portal's, opened
     * in the constructor and left null when getcon gives none.
     */
    private Connection conn, connServerWeb = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Filled by cargarConfiguracionesPortal before connServerWeb is opened with its IP, user and
     * password.
     */
    private beanConfiguraciones beanConfig = new beanConfiguraciones();
    /**
     * The handlers rely on the column order: 0 is the order id, 3 its total and 5 the 'Si'/'No'
     * processed flag.
     */
    private DefaultTableModel dataModel = new DefaultTableModel(new Object[] { "No. Pedido", "Fecha", "Cliente", "Total",
            "Forma Envio", "Procesado", "Documentos", "No. Guia" }, 0) {
        @Override
        public boolean isCellEditable(int row, int col) {
            // No cell can be edited, so a double-click reaches the table's mouse listener instead
            // of starting an edit.
            return false;
        }
    };

    /** conn gives the portal's settings; the orders are read over the portal's own connection. */
    public belleRiaAdministrador(Connection conn) {
        try {
            this.conn = conn;
            // Builds the table and its model first, so LoadTable has something to fill.
            jbInit();
            setResizable(false);
            // The settings must be loaded from conn before the next line uses them to reach the
            // portal.
            Gt.cargarConfiguracionesPortal(conn, beanConfig);
            connServerWeb = LogIn.getcon(beanConfig.getIpConexion(), new String[]{beanConfig.getUsuarioBase()}, beanConfig.getPassBaseDatos());
            // Without a portal connection the frame still opens, with an empty table.
            if (connServerWeb == null) {
                Ap.GetMessage("No se pudo conectar al servidor web.", 1, "");
            } else {
                LoadTable();
            }
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, every component is placed by the bounds given to it below.
        getContentPane().setLayout(null);
        setSize(new Dimension(1000, 470));
        setTitle("Pedidos Web");
        jTable1.setModel(dataModel);
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double-click on a row does what the guide button does.
                if (e.getClickCount() == 2) {
                    btnGuia_actionPerformed();
                }
            }
        });
        jScrollPane1.setBounds(new Rectangle(5, 5, 975, 345));
        jScrollPane1.getViewport().add(jTable1, null);
        btnGuia.setText(Gt.underlineString("Guia<br>Manual", 1));
        btnGuia.setMnemonic('G');
        btnGuia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnGuia.setMargin(new Insets(2, 2, 2, 2));
        btnGuia.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuia.setBounds(new Rectangle(5, 355, 75, 70));
        btnGuia.addActionListener(e -> btnGuia_actionPerformed());
        btnProcesar.setText(Gt.underlineString("Procesar<br>Pedido", 1));
        btnProcesar.setMnemonic('P');
        btnProcesar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnProcesar.setMargin(new Insets(2, 2, 2, 2));
        btnProcesar.setBounds(new Rectangle(85, 355, 75, 70));
        btnProcesar.addActionListener(e -> btnProcesar_actionPerformed());
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(btnGuia, null);
        getContentPane().add(btnProcesar, null);
    }

    /** Reloads the orders, newest first, with the guide their tracking information holds. */
    public void LoadTable() {
        // Dates come back as dd/mm/yyyy, the boolean procesado as 'Si' or 'No' (which btnProcesar
        // compares), and missing documents or guides as '' rather than null. The guide is the
        // first entry of the tracking JSON's guias array, and only the newest 3000 orders are
        // read.
        String sql = "select id_cotizacion, date_format(fecha, '%d/%m/%Y') as fecha, nombre_cliente, total, forma_envio, "
                + "if(procesado, 'Si', 'No') as procesado, ifnull(documento_emitido, '') as documentos, "
                + "ifnull(json_unquote(json_extract(tracking_info, '$.guias[0].guia')), '') as guia "
                + "from far_cotizacion order by id_cotizacion desc limit 3000";
        try (Statement stmt = connServerWeb.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            // Rows are cleared only after the query has run, so a failed reload keeps the previous
            // list on screen.
            dataModel.setRowCount(0);
            while (rs.next()) {
                dataModel.addRow(new Object[] { rs.getString("id_cotizacion"), rs.getString("fecha"), rs.getString("nombre_cliente"),
                        rs.getString("total"), rs.getString("forma_envio"), rs.getString("procesado"),
                        rs.getString("documentos"), rs.getString("guia") });
            }
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void btnGuia_actionPerformed() {
        // A row must be selected; without one, only a message is shown.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un pedido.", 1, "");
            return;
        }
        // The guide dialog gets the portal connection and the order id from column 0 of the
        // selected row.
        new belleRiaGuiaManual(this, connServerWeb, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()).setVisible(true);
    }

    /**
     * Processes the selected order into a sale of this branch (a tax credit voucher when the order
     * asks for one): belleRiaTools.guardarPedido writes on it the products not yet invoiced, the
     * discount and the shipping; its client is the one of the order's registration number, or the
     * one the web user is associated with. Closed once the order's documents cover it, the order is
     * marked processed with them.
     */
    private void btnProcesar_actionPerformed() {
        int fila = jTable1.getSelectedRow();
        // An order whose column 5 reads 'Si' was already processed and is refused before anything
        // is created.
        if (fila < 0 || "Si".equals(jTable1.getValueAt(fila, 5))) {
            Ap.GetMessage(fila < 0 ? "Debe seleccionar un pedido." : "El pedido ya fue procesado.", 1, "");
            return;
        }
        String idPedido = jTable1.getValueAt(fila, 0).toString();
        // The total is captured now from column 3 and must parse as a double; it is the figure the
        // order is checked against once the sale closes.
        double total = Double.parseDouble(jTable1.getValueAt(fila, 3).toString());
        belleRiaTools tools = new belleRiaTools();
        beanUsuarioRegistrado usuario = new beanUsuarioRegistrado();
        // The sale is created before guardarPedido, because its operation id is where the order's
        // lines are written.
        SalidaFactura venta = new SalidaFactura(null, conn, FrameMain.IdSucursal, FrameMain.idUsuario, FrameMain.granContribuyente, "2", "0", false);
        try {
            // guardarPedido also fills usuario. If it fails, the method stops here, so the order
            // is never linked and the sale window is never shown.
            tools.guardarPedido(connServerWeb, conn, FrameMain.IdSucursal, idPedido, venta.getIdOperacion(), usuario);
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        // Links the branch's sale to the web order through ID_PEDIDO_WEB.
        GeneralTools.ejecutarMostrandoError(conn, "update far_operaciones set ID_PEDIDO_WEB = ? where ID_OPERACION = ?", idPedido,
                                            venta.getIdOperacion());
        if (usuario.deseaCreditoFiscal) {
            venta.getComboTipoDocumento().setSelectedItem(new beansTipoDocumentos("3"));
        }
        // With a tax credit request, the client is looked up by the user's registration number.
        // Otherwise the user's associated client is fetched by the user id (for example 57 becomes
        // "57"), and that result is then looked up through getIdClienteByNRC.
        String nrc = usuario.deseaCreditoFiscal ? usuario.noRegistro : tools.getIdClienteAsociado(conn, String.valueOf(usuario.idUsuario));
        // A null or empty number leaves the sale without a client set here.
        String idCliente = GeneralTools.isNullOrEmpty(nrc) ? null : tools.getIdClienteByNRC(conn, nrc);
        if (idCliente != null) {
            venta.setIdCliente(idCliente);
            venta.buscarCliente(false);
        }
        // Reloads the sale's lines so the ones guardarPedido wrote appear.
        venta.LoadTable();
        // setVisible on a frame does not wait for it to close, so the follow-up runs in this
        // listener, using the conn, idPedido and total captured above.
        venta.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                try {
                    // The order is marked processed only when its invoicing covers the captured
                    // total; otherwise it stays 'No' and can be processed again.
                    if (belleRiaTools.pedidoFacturadoCompleto(conn, idPedido, total)) {
                        belleRiaTools.actualizarEstadoPedido(conn, connServerWeb, idPedido, true, null, null, null, null);
                    }
                } catch (Exception ex) {
                    Ap.GetMessage(ex.toString(), 1, "");
                }
                // Runs whether or not the check succeeded, so the processed column reflects the
                // database.
                LoadTable();
            }
        });
        venta.setVisible(true);
    }

    /** The registered web user of an order, with the delivery, invoice and payment data the order carries. */
    public static class beanUsuarioRegistrado {
        /**
         * These fields are written only through the setters; the enclosing class reads
         * deseaCreditoFiscal, noRegistro and idUsuario directly, since a nested class's private
         * members are visible to it.
         */
        private String email, pedidoIdCiudad, pedidoIdDepartamento, noRegistro, nit, giro, nombreUsuario;
        private String pedidoDireccion, telefono, idFormaPago, puntoReferencia;
        private String transferenciaBanco, transferenciaReferencia, transferenciaTitular;
        /**
         * Both default to false, so a bean that was never filled asks for no tax credit voucher.
         */
        private boolean esDomicilio, deseaCreditoFiscal;
        /**
         * Stays 0 until setIdUsuario is called.
         */
        private long idUsuario;

        public void setEmail(String email) { this.email = email; }
        public void setEsDomicilio(boolean esDomicilio) { this.esDomicilio = esDomicilio; }
        public void setPedidoIdCiudad(String pedidoIdCiudad) { this.pedidoIdCiudad = pedidoIdCiudad; }
        public void setPedidoIdDepartamento(String pedidoIdDepartamento) { this.pedidoIdDepartamento = pedidoIdDepartamento; }
        public void setDeseaCreditoFiscal(boolean deseaCreditoFiscal) { this.deseaCreditoFiscal = deseaCreditoFiscal; }
        public void setNoRegistro(String noRegistro) { this.noRegistro = noRegistro; }
        public void setNit(String nit) { this.nit = nit; }
        public void setGiro(String giro) { this.giro = giro; }
        public void setIdUsuario(long idUsuario) { this.idUsuario = idUsuario; }
        public void setNombreUsuario(String nombreUsuario) { this.nombreUsuario = nombreUsuario; }
        public void setPedidoDireccion(String pedidoDireccion) { this.pedidoDireccion = pedidoDireccion; }
        public void setTelefono(String telefono) { this.telefono = telefono; }
        public void setIdFormaPago(String idFormaPago) { this.idFormaPago = idFormaPago; }
        public void setPuntoReferencia(String puntoReferencia) { this.puntoReferencia = puntoReferencia; }
        public void setTransferenciaBanco(String transferenciaBanco) { this.transferenciaBanco = transferenciaBanco; }
        public void setTransferenciaReferencia(String transferenciaReferencia) { this.transferenciaReferencia = transferenciaReferencia; }
        public void setTransferenciaTitular(String transferenciaTitular) { this.transferenciaTitular = transferenciaTitular; }
    }
}
