/*
 * Edits one work order: a header of client fields and two flat lists of cells, each shown in its
 * own table through a live model. The constructor builds the window, fills the service-type combo,
 * loads a saved order or sets today's date for a new one, and only then builds both table models.
 * The helper dialogs append rows to the public vectors and rebuild the tables. Guardar writes the
 * header, then deletes and reinserts both lists. A finished order leaves only Vista enabled.
 * Saving, finishing and closing the window each refresh the administrator's list when that was the
 * parent.
 */
package GalroTix;

import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A work order of the repair shop (far_ordenes_trabajo): the client who brings the equipment, the
 * products under warranty it returns (found by serial, ordenTrabajoNuevoBuscar, or by the sale,
 * ordenTrabajoNuevoFactura: far_ordenes_trabajo_detalle) and the equipment received for service with
 * its price (ordenTrabajoNuevoServicios: far_ordenes_trabajo_servicios). The dialogs add to the lists
 * columnsAveriados (15 cells a row) and columnsServicios (12 cells a row) and call loadTable /
 * loadTableServicios; Guardar writes the order and its lists, Finalizar closes it. A finished order
 * opens read-only.
 */
public class ordenTrabajoNuevo extends JFrame {
    /**
     * Row r, cell c lives at index r*15+c. Every reader and writer depends on the size staying a
     * whole number of 15-cell rows.
     */
    public Vector columnsAveriados = new Vector();
    /**
     * Each row is 12 cells, but only the first 7 are stored. The last five come back blank on
     * load.
     */
    public Vector columnsServicios = new Vector();
    public JTable jTable2 = new JTable();
    private JTable jTable1 = new JTable();
    private Connection conn;
    /**
     * An empty value marks an unsaved order. guardar assigns it and resets it on failure;
     * finalizar and imprimir refuse to run while it is empty.
     */
    private String idOrdenTrabajo = "";
    private String idSucursal = "";
    private String idUsuario = "";
    /**
     * This is set only when the opener is a galroTixAdministrador. Otherwise it stays null and
     * every list refresh is skipped.
     */
    private galroTixAdministrador parent = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JTextField noOrden = new JTextField();
    private JTextField fecha = new JTextField();
    private JTextField nombreCliente = new JTextField();
    private JTextField direccion = new JTextField();
    private JTextField nit = new JTextField();
    private JTextField email = new JTextField();
    private JTextField telefono = new JTextField();
    private JTextField recibio = new JTextField();
    private JComboBox tipoServicio = new JComboBox();
    private JTextArea comentarios = new JTextArea();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton7 = new JButton();
    private JButton jButton8 = new JButton();
    private JButton jButton9 = new JButton();
    private Icon save = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon cerrar = new ImageIcon(getClass().getResource("Imagenes/contract.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon nuevaSerie = new ImageIcon(getClass().getResource("Imagenes/barcode_add.png"));
    private Icon factura = new ImageIcon(getClass().getResource("Imagenes/clipboard_add.png"));
    private Icon quitar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    private Icon otros = new ImageIcon(getClass().getResource("Imagenes/wrench.png"));
    private Icon otrosAdd = new ImageIcon(getClass().getResource("Imagenes/wrench_add.png"));
    private Icon otrosDelete = new ImageIcon(getClass().getResource("Imagenes/wrench_delete.png"));

    /**
     * The positions match the select in LoadDatosGeneral and the column list in guardar. Indexes 8
     * to 13 have blank headers and are hidden by loadTable, while index 14 (Unidades) stays
     * visible.
     */
    private static final String[] AVERIADOS = { "Serie", "Producto", "Documento", "Falla", "Cambio", "Precio", "Ubicacion", "Dias Garantia",
                                                "", "", "", "", "", "", "Unidades" };
    /**
     * Only the first seven names map to stored columns. Indexes 7 to 11 are hidden by
     * loadTableServicios.
     */
    private static final String[] SERVICIOS = { "Descripcion", "Marca", "Modelo", "NTS", "Service Tag", "Falla", "Precio", "", "", "", "", "" };

    public ordenTrabajoNuevo(Frame parent, Connection conn, String idOrdenTrabajo, String idSucursal, String idUsuario, boolean finalizada) {
        try {
            if (parent instanceof galroTixAdministrador) {
                this.parent = (galroTixAdministrador) parent;
            }
            this.conn = conn;
            this.idOrdenTrabajo = idOrdenTrabajo;
            this.idSucursal = idSucursal;
            this.idUsuario = idUsuario;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            // guardar treats selected index 0 (or -1) as no type chosen, so nothing is stored for
            // it.
            Gt.loadtipoServicios(conn, tipoServicio, "- Elija -", "");
            // When the combo is hidden, guardar skips the required-type check, but still stores a
            // type if one is selected.
            tipoServicio.setVisible(FrameMain.permisoModulos.isModuloZonaDigital());
            // This is the default for a new order. LoadDatosGeneral replaces it with the stored
            // creator.
            recibio.setText(idUsuario);
            if (idOrdenTrabajo.equals("")) {
                fecha.setText(Gt.ObtenerFecha(0, conn));
            } else {
                LoadDatosGeneral();
            }
            // The models are built after the lists are loaded, and rebuilding them also reapplies
            // the column widths and hidden columns.
            loadTable();
            loadTableServicios();
            if (finalizada) {
                // jButton3 (Vista) is left out so a finished order can still be previewed. The
                // text fields stay editable, but with Guardar disabled no change can be stored.
                for (JButton b : new JButton[] { jButton1, jButton2, jButton4, jButton5, jButton6, jButton7, jButton8, jButton9 }) {
                    b.setEnabled(false);
                }
            }
        } catch (Exception e) {
            // A failure is only printed, so the frame may open half-initialised.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        XYLayout xYLayout1 = new XYLayout();
        xYLayout1.setWidth(860);
        xYLayout1.setHeight(600);
        getContentPane().setLayout(xYLayout1);
        setTitle("Orden de Trabajo");
        JPanel jPanel1 = new JPanel(new XYLayout());
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // campo puts the label at (x, y) and the field 90 px to its right, with the given width.
        campo(jPanel1, "No.Orden:", noOrden, 3, 3, 100);
        campo(jPanel1, "Fecha:", fecha, 213, 3, 100);
        campo(jPanel1, "Recibio:", recibio, 423, 3, 120);
        campo(jPanel1, "Cliente:", nombreCliente, 3, 28, 420);
        campo(jPanel1, "Direccion:", direccion, 3, 53, 420);
        campo(jPanel1, "N.I.T.:", nit, 533, 28, 200);
        campo(jPanel1, "Telefono:", telefono, 533, 53, 200);
        campo(jPanel1, "Email:", email, 3, 78, 420);
        jPanel1.add(tipoServicio, new XYConstraints(623, 78, 200, 20));
        // These three fields are only ever filled by code.
        noOrden.setEditable(false);
        fecha.setEditable(false);
        recibio.setEditable(false);
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 845, 105));

        JTabbedPane tabs = new JTabbedPane();
        tabs.setFont(new Font("Tahoma", Font.PLAIN, 13));
        tabs.addTab(" Productos en Garantia", nuevaSerie, new JScrollPane(jTable1));
        tabs.addTab(" Servicios", otros, new JScrollPane(jTable2));
        getContentPane().add(tabs, new XYConstraints(5, 115, 845, 280));
        JScrollPane scrollComentarios = new JScrollPane(comentarios);
        scrollComentarios.setBorder(BorderFactory.createTitledBorder("Comentarios"));
        comentarios.setLineWrap(true);
        comentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
        getContentPane().add(scrollComentarios, new XYConstraints(5, 400, 845, 90));
        for (JTable t : new JTable[] { jTable1, jTable2 }) {
            t.setRowHeight(20);
            t.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        // Each dialog gets this frame. Per the class comment, the dialogs append rows to the
        // public vectors and call loadTable or loadTableServicios.
        boton(jButton4, nuevaSerie, "Buscar<br>Serie", 5, e -> new ordenTrabajoNuevoBuscar(this, "", true).setVisible(true));
        boton(jButton5, factura, "Buscar<br>Factura", 75, e -> new ordenTrabajoNuevoFactura(this).setVisible(true));
        boton(jButton6, quitar, "Quitar<br>Producto", 145, e -> {
            quitarFila(jTable1, columnsAveriados, AVERIADOS.length);
            // The model is rebuilt after removal so the table matches the shorter vector.
            loadTable();
        });
        // A row index of -1 is passed here to mean a new service; editarServicio passes the
        // selected row instead.
        boton(jButton7, otrosAdd, "Agregar<br>Servicio", 215, e -> new ordenTrabajoNuevoServicios(this, "", true, -1).setVisible(true));
        boton(jButton8, otros, "Editar<br>Servicio", 285, e -> editarServicio());
        boton(jButton9, otrosDelete, "Quitar<br>Servicio", 355, e -> {
            quitarFila(jTable2, columnsServicios, SERVICIOS.length);
            loadTableServicios();
        });
        boton(jButton1, save, "Guardar<br>Orden", 645, e -> guardar());
        boton(jButton2, cerrar, "Finalizar<br>Orden", 715, e -> finalizar());
        boton(jButton3, imprimir, "Vista<br>Orden", 785, e -> imprimir());
        // Closing refreshes the administrator's list so unsaved or saved changes to this order
        // appear there.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (parent != null) {
                    parent.LoadTable();
                }
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    private void campo(JPanel panel, String texto, JTextField campo, int x, int y, int ancho) {
        JLabel l = new JLabel(texto);
        l.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The label sits 5 px lower than its 20 px field so the text lines up with it.
        panel.add(l, new XYConstraints(x, y + 5, 85, 15));
        campo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        panel.add(campo, new XYConstraints(x + 90, y, ancho, 20));
    }

    private void boton(JButton b, Icon icono, String texto, int x, ActionListener accion) {
        b.setIcon(icono);
        // The HTML wrapper is what makes the <br> in each caption split it over two centred lines.
        b.setText("<html><center>" + texto + "</center></html>");
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(1, 2, 1, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.addActionListener(accion);
        // The buttons are 65 wide on a 70 px step along the bottom row at y 495.
        getContentPane().add(b, new XYConstraints(x, 495, 65, 75));
    }

    private void editarServicio() {
        if (jTable2.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar un servicio.", 1, "");
            return;
        }
        new ordenTrabajoNuevoServicios(this, "", true, jTable2.getSelectedRow()).setVisible(true);
    }

    private void quitarFila(JTable tabla, Vector columns, int ancho) {
        // The table's selected row equals the list row only because these models are never sorted.
        int fila = tabla.getSelectedRow();
        if (fila < 0) {
            Ap.GetMessage("Debe de seleccionar un elemento de la lista.", 1, "");
            return;
        }
        for (int i = 0; i < ancho; i++) {
            // Each remove shifts later cells left, so removing the same index ancho times deletes
            // the whole row. For example, with ancho 12 and fila 2, elements 24 to 35 go.
            columns.remove(fila * ancho);
        }
    }

    /** A table over a flat list, ancho cells a row; the services' cells are written back by their dialog. */
    private AbstractTableModel modelo(final Vector columns, final String[] nombres) {
        // The model reads the vector live rather than copying it, so appends to the vector show
        // after a repaint or a rebuild.
        return new AbstractTableModel() {
            public int getRowCount() {
                // Integer division drops any incomplete trailing row.
                return columns.size() / nombres.length;
            }

            public int getColumnCount() {
                return nombres.length;
            }

            public String getColumnName(int c) {
                return nombres[c];
            }

            public Object getValueAt(int r, int c) {
                // The cell index is computed as row times width plus column; for example, services
                // row 1, column 6 (Precio) is element 12+6 = 18. A null cell is shown as "".
                Object valor = columns.elementAt(r * nombres.length + c);
                return valor == null ? "" : valor;
            }

            public void setValueAt(Object valor, int r, int c) {
                // AbstractTableModel reports cells as not editable, so this runs only when code
                // calls setValueAt directly, not from typing in the table.
                columns.setElementAt(valor, r * nombres.length + c);
                fireTableCellUpdated(r, c);
            }
        };
    }

    public void loadTable() {
        // A new model resets column widths, so the product width is set again on every call.
        jTable1.setModel(modelo(columnsAveriados, AVERIADOS));
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(250);
        // This hides the six internal cells 8 to 13.
        for (int i = 8; i < 14; i++) {
            GeneralTools.ocultarColumna(jTable1, i);
        }
    }

    public void loadTableServicios() {
        jTable2.setModel(modelo(columnsServicios, SERVICIOS));
        jTable2.getColumnModel().getColumn(0).setPreferredWidth(250);
        // This hides the five padding cells 7 to 11.
        for (int i = 7; i < 12; i++) {
            GeneralTools.ocultarColumna(jTable2, i);
        }
    }

    /** The order's header and its two lists. */
    private void LoadDatosGeneral() {
        try {
            PreparedStatement stmt = conn.prepareStatement("select date_format(fecha_ingreso, '%Y/%m/%d') as fecha, nombre_cliente, direccion, nit, email, "
                                                           + "telefono, comentarios, tipo_servicio, id_usuario_creacion from far_ordenes_trabajo where id_orden_trabajo = ?");
            stmt.setString(1, idOrdenTrabajo);
            ResultSet rs = stmt.executeQuery();
            // noOrden is filled inside the loop, so an id with no header row leaves the header
            // fields at their defaults.
            while (rs.next()) {
                noOrden.setText(idOrdenTrabajo);
                fecha.setText(rs.getString("fecha"));
                nombreCliente.setText(rs.getString("nombre_cliente"));
                direccion.setText(rs.getString("direccion"));
                nit.setText(rs.getString("nit"));
                email.setText(rs.getString("email"));
                telefono.setText(rs.getString("telefono"));
                comentarios.setText(rs.getString("comentarios"));
                recibio.setText(rs.getString("id_usuario_creacion"));
                if (rs.getString("tipo_servicio") != null) {
                    // The selection works only if the combo holds an item equal to a bean built
                    // from the stored id with an empty second value.
                    tipoServicio.setSelectedItem(new beansGenericoString(rs.getString("tipo_servicio"), ""));
                }
            }
            rs.close();
            stmt.close();
            // The select's 15 columns must keep the same order as AVERIADOS and the column list
            // that guardar passes to escribir.
            leer("select serie, descripcion, documento, falla, cambio, precio, ubicacion, garantia_utilizada, id_producto_familia, id_producto, "
                 + "id_operacion, estado, precio_promedio, precio_promedio_retaceo, cantidad from far_ordenes_trabajo_detalle where id_orden_trabajo = ? "
                 + "order by id_transaccion", columnsAveriados, AVERIADOS.length);
            // The five '' literals pad each service row to the 12 cells the table expects.
            leer("select descripcion, marca, modelo, nts, servtag, falla, precio, '', '', '', '', '' from far_ordenes_trabajo_servicios "
                 + "where id_orden_trabajo = ? order by id_transaccion", columnsServicios, SERVICIOS.length);
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void leer(String sql, Vector columns, int ancho) throws Exception {
        // The list is cleared first so a reload replaces rows instead of appending duplicates.
        columns.removeAllElements();
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, idOrdenTrabajo);
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            for (int i = 1; i <= ancho; i++) {
                // A database null becomes "", so a later save writes the empty string back instead
                // of null.
                columns.add(rs.getString(i) == null ? "" : rs.getString(i));
            }
        }
        rs.close();
        stmt.close();
    }

    /** Writes the order, then its two lists as they stand (a new order takes the next id). */
    private void guardar() {
        if (nombreCliente.getText().trim().length() == 0) {
            Ap.GetMessage("Debe de digitar el nombre del cliente.", 1, "");
            return;
        }
        // At least one row is needed in either list.
        if (columnsAveriados.isEmpty() && columnsServicios.isEmpty()) {
            Ap.GetMessage("Debe de agregar por lo menos un producto o un servicio.", 1, "");
            return;
        }
        // The type check applies only when the combo is shown.
        if (tipoServicio.isVisible() && tipoServicio.getSelectedIndex() <= 0) {
            Ap.GetMessage("Debe seleccionar el tipo de servicio.", 1, "");
            return;
        }
        String tipo = tipoServicio.getSelectedIndex() > 0 ? ((beansGenericoString) tipoServicio.getSelectedItem()).getId() : null;
        // Whether the order is new is recorded before the id is assigned, so a failed insert can
        // undo the assignment.
        boolean nuevo = idOrdenTrabajo.equals("");
        try {
            // The header and both lists are written between START_TRANSACTION and COMMIT, and
            // ROLLBACK is called on any exception.
            GeneralTools.START_TRANSACTION();
            PreparedStatement stmt;
            if (nuevo) {
                Statement st = conn.createStatement();
                // The new id is the highest existing id plus one, or 1 for an empty table. For
                // example, a max of 41 gives 42.
                ResultSet rs = st.executeQuery("select ifnull(max(id_orden_trabajo), 0) + 1 from far_ordenes_trabajo");
                rs.next();
                idOrdenTrabajo = rs.getString(1);
                rs.close();
                st.close();
                stmt = conn.prepareStatement("insert into far_ordenes_trabajo (nombre_cliente, direccion, nit, email, telefono, comentarios, tipo_servicio, "
                                             + "id_orden_trabajo, id_sucursal, fecha_ingreso, id_usuario_creacion, fecha_creacion, activo, id_operacion, estado_proceso) "
                                             + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, now(), ?, now(), 'A', 0, 1)");
                // Placeholders 1 to 7 are the same fields in both statements and are bound after
                // the branch. Only 8 onward differ.
                stmt.setString(8, idOrdenTrabajo);
                stmt.setString(9, idSucursal);
                stmt.setString(10, idUsuario);
            } else {
                stmt = conn.prepareStatement("update far_ordenes_trabajo set nombre_cliente = ?, direccion = ?, nit = ?, email = ?, telefono = ?, "
                                             + "comentarios = ?, tipo_servicio = ?, id_usuario_modificacion = ?, fecha_modificacion = now() where id_orden_trabajo = ?");
                stmt.setString(8, idUsuario);
                stmt.setString(9, idOrdenTrabajo);
            }
            stmt.setString(1, nombreCliente.getText());
            stmt.setString(2, direccion.getText());
            stmt.setString(3, nit.getText());
            stmt.setString(4, email.getText());
            stmt.setString(5, telefono.getText());
            stmt.setString(6, comentarios.getText());
            // A null tipo is stored when no service type is chosen.
            stmt.setString(7, tipo);
            stmt.executeUpdate();
            stmt.close();
            escribir("far_ordenes_trabajo_detalle", "serie, descripcion, documento, falla, cambio, precio, ubicacion, garantia_utilizada, "
                     + "id_producto_familia, id_producto, id_operacion, estado, precio_promedio, precio_promedio_retaceo, cantidad", columnsAveriados,
                     AVERIADOS.length);
            // Only 7 column names are passed here, so escribir skips cells 7 to 11 of every
            // service row.
            escribir("far_ordenes_trabajo_servicios", "descripcion, marca, modelo, nts, servtag, falla, precio", columnsServicios, SERVICIOS.length);
            GeneralTools.COMMIT();
            // The number is shown only after the commit succeeds.
            noOrden.setText(idOrdenTrabajo);
            Ap.GetMessage("Orden de trabajo No. " + idOrdenTrabajo + " guardada.", 2, "Mensaje de Sistema");
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            if (nuevo) {
                // A new order goes back to unsaved, so the next Guardar allocates an id again
                // instead of updating a rolled-back row.
                idOrdenTrabajo = "";
            }
            Ap.GetMessage(e.toString(), 1, "");
        }
        // The refresh runs after both success and failure, but not after a validation return.
        if (parent != null) {
            parent.LoadTable();
        }
    }

    /** Replaces the order's rows of the table with the list's, the first cells of each row in the named columns. */
    private void escribir(String tabla, String columnas, Vector columns, int ancho) throws Exception {
        // All stored rows of the order are deleted before the list is reinserted, so the row order
        // becomes the list order. The table and column names come only from this class's literals.
        PreparedStatement stmt = conn.prepareStatement("delete from " + tabla + " where id_orden_trabajo = ?");
        stmt.setString(1, idOrdenTrabajo);
        stmt.executeUpdate();
        stmt.close();
        // The placeholder count comes from the comma-separated names. For example, 7 names give
        // "?" plus 7 ", ?", that is 8 placeholders including the order id.
        int n = columnas.split(",").length;
        stmt = conn.prepareStatement("insert into " + tabla + " (id_orden_trabajo, " + columnas + ") values (?" + ", ?".repeat(n) + ")");
        // The loop steps a whole row at a time and reads only that row's first n cells.
        for (int i = 0; i < columns.size(); i += ancho) {
            stmt.setString(1, idOrdenTrabajo);
            for (int j = 0; j < n; j++) {
                Object valor = columns.elementAt(i + j);
                // Every cell, including the price, is bound as a string, leaving the type
                // conversion to the driver.
                stmt.setString(j + 2, valor == null ? null : valor.toString());
            }
            stmt.executeUpdate();
        }
        stmt.close();
    }

    private void finalizar() {
        if (idOrdenTrabajo.equals("")) {
            Ap.GetMessage("Debe de guardar la orden de trabajo.", 1, "");
            return;
        }
        // The order is finished only when the confirmation returns true.
        if (!Ap.GetMessage("Esta seguro de finalizar esta orden de trabajo ?", 4, "")) {
            return;
        }
        try {
            // Only the header changes, and outside any transaction; the detail and service rows
            // stay as saved.
            PreparedStatement stmt = conn.prepareStatement("update far_ordenes_trabajo set activo = 'F', fecha_finalizacion = now(), "
                                                           + "id_usuario_modificacion = ?, fecha_modificacion = now() where id_orden_trabajo = ?");
            stmt.setString(1, idUsuario);
            stmt.setString(2, idOrdenTrabajo);
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            return;
        }
        // These are the same buttons the constructor disables for an order opened as finished.
        for (JButton b : new JButton[] { jButton1, jButton2, jButton4, jButton5, jButton6, jButton7, jButton8, jButton9 }) {
            b.setEnabled(false);
        }
        if (parent != null) {
            parent.LoadTable();
        }
    }

    private void imprimir() {
        if (idOrdenTrabajo.equals("")) {
            Ap.GetMessage("Debe de guardar la orden de trabajo.", 1, "");
            return;
        }
        Map map = new HashMap();
        // The report receives only the order id, under the key idOrdenTrabajo.
        map.put("idOrdenTrabajo", idOrdenTrabajo);
        new ReportManager().ExecuteReport("ordenTrabajo", "Vista", map, conn, 0, new Vector());
    }
}
