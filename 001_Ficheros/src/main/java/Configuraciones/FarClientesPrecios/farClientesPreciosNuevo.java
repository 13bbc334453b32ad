/*
 * A window for creating or editing one price list. It builds the form, loads the list's header and
 * product rows when an id is given, and lets the user add, remove and reprice products before
 * saving. The rows live in the columns list, which is both the table model's data and what gets
 * saved. The public constructor sets the client-list tables and then calls iniciar. The protected
 * constructor only stores its arguments, and tabla and llave are concatenated into the detail SQL.
 * Saving validates the header, dates and rows, then in one transaction writes the header and
 * replaces every detail row of that key.
 */
package Configuraciones.FarClientesPrecios;

import Beans.beanFarClientesPrecios;

import Listas.ListaProductos;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A client's price list: the client, its validity and, per product, the price the client pays
 * (typed with IVA; kept with and without it in far_clientes_precios_detalle). An empty id opens a
 * new list; the id of a list opens it for editing. Saving reloads the administrator's table.
 * farClientesTiposPreciosNuevo is this screen for a client type, with its own tables.
 */
public class farClientesPreciosNuevo extends JFrame {
    protected Connection conn = null;
    protected String idUsuario = "";
    /**
     * An empty string means a new list. Any other value is bound as the list key when loading and
     * is passed to Integer.parseInt when updating, so it must be numeric.
     */
    protected String id = "";
    // The table of the lists and the column of their id; the products are in the table + "_detalle".
    private String tabla, llave;
    /**
     * Only the public constructor sets this. The protected one leaves it null, and
     * recargarAdministrador calls a method on it.
     */
    private farClientesPreciosAdministrador parent;
    protected ApplicationMessages Ap = new ApplicationMessages();
    protected GeneralTools Gt = new GeneralTools();
    /**
     * Formats loaded dates for the pickers and parses the typed dates on save, using the same
     * pattern as the pickers. SimpleDateFormat is lenient by default, so out-of-range fields roll
     * over instead of failing.
     */
    private SimpleDateFormat fecha = new SimpleDateFormat("yyyy/MM/dd");
    private Icon guardar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/guardar.png"));
    private Icon add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    private Icon delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    protected JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField codigo = new JTextField();
    private JTextField idCliente = new JTextField();
    private JTextField nombreCliente = new JTextField();
    protected JTextField descripcion = new JTextField();
    private JPanelDatePicker vigenteDesde = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker vigenteHasta = new JPanelDatePicker("yyyy/MM/dd");
    protected JComboBox estado = new JComboBox();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton btnAgregar = new JButton();
    private JButton btnQuitar = new JButton();
    private JButton btnGuardar = new JButton();

    /** A row of the list: product, its name and the price with IVA. */
    static class Precio {
        String idProducto, nombreProducto;
        double precio;
        Precio(String idProducto, String nombreProducto, double precio) {
            this.idProducto = idProducto;
            this.nombreProducto = nombreProducto;
            this.precio = precio;
        }
    }

    /**
     * Row i of the table model is element i of this list. Rows keep the load order (by product
     * name), and products added later are appended at the end.
     */
    ArrayList<Precio> columns = new ArrayList<Precio>();
    SortableTableModel dataModel = new SortableTableModel() {
        private String[] colNames = {"Codigo", "Producto", "Precio con IVA"};
        public int getColumnCount() { return colNames.length; }
        public int getRowCount() { return columns.size(); }
        public String getColumnName(int column) { return colNames[column]; }
        // Declaring column 2 as Double makes JTable use its numeric editor and renderer for the
        // price.
        public Class getColumnClass(int c) { return c == 2 ? Double.class : String.class; }
        // Only the price is editable; code and name come from far_productos.
        public boolean isCellEditable(int row, int col) { return col == 2; }
        public Object getValueAt(int row, int column) {
            Precio p = columns.get(row);
            return column == 0 ? p.idProducto : column == 1 ? p.nombreProducto : (Object) p.precio;
        }
        public void setValueAt(Object aValue, int row, int column) {
            if (column == 2 && aValue != null) {
                // The numeric editor hands back a Double, and its text is parsed back here. A null
                // value or another column leaves the row unchanged, but the update event still
                // fires.
                columns.get(row).precio = Double.parseDouble(aValue.toString());
            }
            fireTableCellUpdated(row, column);
        }
    };

    public farClientesPreciosNuevo(farClientesPreciosAdministrador parent, Connection conn, String id, String idUsuario) {
        this(conn, id, idUsuario, "far_clientes_precios", "ID_CLIENTE_PRECIO");
        this.parent = parent;
        // Called after parent is set, so that everything iniciar reaches sees the finished object.
        iniciar("Lista de Precios por Cliente");
    }

    /** For a subclass, which calls iniciar once its own fields are there. */
    protected farClientesPreciosNuevo(Connection conn, String id, String idUsuario, String tabla, String llave) {
        this.conn = conn;
        this.id = id;
        this.idUsuario = idUsuario;
        this.tabla = tabla;
        this.llave = llave;
    }

    protected void iniciar(String titulo) {
        try {
            // The components exist before loadLista fills them, and columns is filled before
            // LoadTable attaches the model that reads it.
            jbInit(titulo);
            setResizable(false);
            if (!id.equals("")) {
                loadLista();
            } else {
                // A new list starts valid from today; Hasta stays empty, which means open-ended.
                vigenteDesde.setText(fecha.format(new java.util.Date()));
            }
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            // Any failure, including a failed load, is only shown in a message; the window is
            // still built and returned.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void jbInit(String titulo) throws Exception {
        // A null layout means every component below is placed by its absolute bounds. The buttons
        // sit at y 450, below the scroll pane, which ends at y 440.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(640, 560));
        this.setTitle(titulo);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(5, 5, 620, 110));
        jScrollPane1.setBounds(new Rectangle(5, 120, 620, 320));
        jScrollPane1.getViewport().add(jTable1, null);
        boton(btnAgregar, "Agregar", add, 5);
        boton(btnQuitar, "Quitar", delete, 70);
        boton(btnGuardar, "Guardar", guardar, 135);
        btnAgregar.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnAgregar_actionPerformed(e); } });
        btnQuitar.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnQuitar_actionPerformed(e); } });
        btnGuardar.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { btnGuardar_actionPerformed(e); } });
        codigo.setEditable(false);
        estado.addItem("Activo");
        estado.addItem("Inactivo");
        etiqueta("Codigo:", 3, 3);
        etiqueta("Descripcion:", 3, 53);
        etiqueta("Desde:", 3, 78);
        etiqueta("Hasta:", 213, 78);
        etiqueta("Estado:", 413, 3);
        for (java.awt.Component c : new java.awt.Component[]{codigo, descripcion, estado, jTable1}) {
            c.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        jPanel1.add(codigo, new XYConstraints(93, 3, 100, 20));
        jPanel1.add(estado, new XYConstraints(473, 3, 130, 20));
        // Overridable hook that fills the row at y 28, between Codigo and Descripcion.
        cabecera();
        jPanel1.add(descripcion, new XYConstraints(93, 53, 510, 20));
        jPanel1.add(vigenteDesde, new XYConstraints(93, 78, 110, 20));
        jPanel1.add(vigenteHasta, new XYConstraints(263, 78, 110, 20));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(btnAgregar, null);
        this.getContentPane().add(btnQuitar, null);
        this.getContentPane().add(btnGuardar, null);
    }

    /** The row of whom the list is for: the client's code (Enter shows its name) and name. */
    protected void cabecera() {
        idCliente.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { loadNombreCliente(); } });
        idCliente.setToolTipText("Digite el codigo del cliente y presione Enter");
        nombreCliente.setEditable(false);
        etiqueta("Cliente:", 3, 28);
        idCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(idCliente, new XYConstraints(93, 28, 100, 20));
        jPanel1.add(nombreCliente, new XYConstraints(198, 28, 405, 20));
    }

    protected void etiqueta(String texto, int x, int y) {
        JLabel label = new JLabel(texto);
        label.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The 5 px offset lines the label up with the 20 px tall field beside it.
        jPanel1.add(label, new XYConstraints(x, y + 5, 85, 15));
    }

    private void boton(JButton boton, String texto, Icon icono, int x) {
        boton.setText(texto);
        boton.setIcon(icono);
        boton.setMargin(new Insets(2, 2, 2, 2));
        boton.setHorizontalTextPosition(SwingConstants.CENTER);
        boton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // With x at 5, 70 and 135 and a width of 60, the buttons are spaced 5 px apart.
        boton.setBounds(new Rectangle(x, 450, 60, 65));
    }

    public void LoadTable() {
        jTable1.setModel(dataModel);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(380);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
        jTable1.setRowHeight(20);
    }

    /** The query of the list of the id (the parameter), with what mostrarCabecera shows. */
    protected String sqlLista() {
        // The left join keeps a list whose client no longer exists; its NOMBRE_CLIENTE is then
        // null.
        return "select a.*, c.NOMBRE_CLIENTE from far_clientes_precios a left join far_clientes c "
                + "on a.ID_CLIENTE = c.ID_CLIENTE where a.ID_CLIENTE_PRECIO = ?";
    }

    protected void mostrarCabecera(ResultSet rs) throws SQLException {
        idCliente.setText(rs.getString("ID_CLIENTE"));
        nombreCliente.setText(rs.getString("NOMBRE_CLIENTE"));
    }

    private void loadLista() throws Exception {
        PreparedStatement stmt = conn.prepareStatement(sqlLista());
        stmt.setString(1, id);
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            // The id column is read by the name in llave, so subclasses using other tables share
            // this loop.
            codigo.setText(rs.getString(llave));
            mostrarCabecera(rs);
            descripcion.setText(rs.getString("DESCRIPCION"));
            // A stored null date shows as empty. On save, an empty Desde fails to parse and the
            // save stops with a message.
            vigenteDesde.setText(rs.getDate("VIGENTE_DESDE") == null ? "" : fecha.format(rs.getDate("VIGENTE_DESDE")));
            vigenteHasta.setText(rs.getDate("VIGENTE_HASTA") == null ? "" : fecha.format(rs.getDate("VIGENTE_HASTA")));
            // Any ESTADO other than "A", including null, is shown as Inactivo.
            estado.setSelectedItem("A".equals(rs.getString("ESTADO")) ? "Activo" : "Inactivo");
        }
        rs.close();
        stmt.close();
        // The inner join loads only detail rows whose product exists in far_productos. Saving
        // deletes all stored rows of the key and inserts exactly what columns holds.
        stmt = conn.prepareStatement("select a.ID_PRODUCTO, b.NOMBRE_PRODUCTO, a.PRECIO from " + tabla + "_detalle a, far_productos b "
                + "where a.ID_PRODUCTO = b.ID_PRODUCTO and a." + llave + " = ? order by b.NOMBRE_PRODUCTO");
        stmt.setString(1, id);
        rs = stmt.executeQuery();
        // Cleared so a reload cannot duplicate rows.
        columns.clear();
        while (rs.next()) {
            columns.add(new Precio(rs.getString(1), rs.getString(2), rs.getDouble(3)));
        }
        rs.close();
        stmt.close();
    }

    /** The name of the client whose code is typed; "" when there is none. */
    private void loadNombreCliente() {
        // Cleared first so that a missing client or a failed query leaves the name empty, which
        // cabeceraValida checks.
        nombreCliente.setText("");
        try {
            PreparedStatement stmt = conn.prepareStatement("select NOMBRE_CLIENTE from far_clientes where ID_CLIENTE = ?");
            stmt.setString(1, idCliente.getText().trim());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                nombreCliente.setText(rs.getString(1));
            }
            rs.close();
            stmt.close();
            if (nombreCliente.getText().equals("")) {
                // The message shows the code as typed, untrimmed, while the lookup used the
                // trimmed code.
                Ap.GetMessage("No existe un cliente con el codigo " + idCliente.getText(), 1, "");
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /** Whether whom the list is for is given; says why not. */
    protected boolean cabeceraValida() {
        // Looks the client up again on every save, so the name matches the current code even if
        // Enter was never pressed. A missing client gives two messages: one from the lookup and
        // one here.
        loadNombreCliente();
        if (nombreCliente.getText().trim().length() == 0) {
            Ap.GetMessage("Debe digitar el codigo de un cliente existente.", 1, "");
            idCliente.grabFocus();
            return false;
        }
        return true;
    }

    /** Stores the list's own row, new or edited; its id. */
    protected String guardarCabecera(java.util.Date desde, java.util.Date hasta) throws Exception {
        beanFarClientesPrecios bean = new beanFarClientesPrecios();
        // This runs inside btnGuardar's transaction. A code that is not a valid long throws here,
        // and btnGuardar rolls back and shows the exception.
        bean.setIdCliente(Long.parseLong(idCliente.getText().trim()));
        bean.setDescripcion(descripcion.getText());
        bean.setVigenteDesde(desde);
        bean.setVigenteHasta(hasta);
        // Stores "A" or "I", the first letter of the combo item, which matches how loadLista reads
        // ESTADO.
        bean.setEstado(estado.getSelectedItem().toString().substring(0, 1));
        if (id.equals("")) {
            // insert takes the same next id.
            String key = bean.LoadMaxId(conn);
            bean.insert(conn, idUsuario);
            return key;
        }
        // A non-numeric id throws NumberFormatException here, inside the transaction.
        bean.setIdClientePrecio(Integer.parseInt(id));
        bean.update(conn, idUsuario);
        return id;
    }

    /** Shows the stored lists again in the administrator that opened this screen. */
    protected void recargarAdministrador() {
        parent.LoadTable("");
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
        JTextField idProducto = new JTextField(), nombreProducto = new JTextField();
        // The chosen product is read from idProducto after setVisible returns. If nothing is
        // chosen, the field stays empty and no row is added.
        ListaProductos lista = new ListaProductos(new Frame(), "", true, conn, idProducto, nombreProducto, new JTextField(), new JTextField());
        lista.setVisible(true);
        if (idProducto.getText().length() == 0) {
            return;
        }
        for (Precio p : columns) {
            // Duplicates are detected by exact string match on the product code.
            if (p.idProducto.equals(idProducto.getText())) {
                Ap.GetMessage("El producto ya esta en la lista.", 1, "");
                return;
            }
        }
        // The product's first sale price (kept without IVA) is the starting price.
        double precio = 0;
        try {
            PreparedStatement stmt = conn.prepareStatement("select PRECIO_VENTA_1 from far_productos where ID_PRODUCTO = ?");
            stmt.setString(1, idProducto.getText());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // Adds IVA and rounds to cents. For example, with IVA 0.12 and a stored price of
                // 10, 10 * 1.12 * 100 = 1120.0000000000002, which rounds to 1120 and gives 11.2.
                // If no row is found, the price stays 0.
                precio = Math.round(rs.getDouble(1) * (1 + GeneralTools.IVA) * 100) / 100.0;
            }
            rs.close();
            stmt.close();
        } catch (Exception e1) {
            // After a query error the product is still added, with price 0.
            Ap.GetMessage(e1.toString(), 1, "");
        }
        columns.add(new Precio(idProducto.getText(), nombreProducto.getText(), precio));
        dataModel.fireTableDataChanged();
    }

    private void btnQuitar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // Maps the selected view row to its model row so that the right element of columns is
        // removed even when the view is sorted.
        columns.remove(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
        dataModel.fireTableDataChanged();
    }

    private void btnGuardar_actionPerformed(ActionEvent e) {
        if (jTable1.isEditing()) {
            // Commits a cell still being edited so the typed price is in columns before saving. If
            // the text is not a valid number, stopCellEditing returns false and that value is not
            // committed.
            jTable1.getCellEditor().stopCellEditing();
        }
        if (!cabeceraValida()) {
            return;
        }
        // A null Hasta is stored as an open-ended validity.
        java.util.Date desde, hasta = null;
        try {
            desde = fecha.parse(vigenteDesde.getText());
            if (vigenteHasta.getText().trim().length() > 0) {
                hasta = fecha.parse(vigenteHasta.getText());
            }
        } catch (Exception e1) {
            Ap.GetMessage("Las fechas de vigencia no son validas.", 1, "");
            return;
        }
        // Equal dates pass; only a Hasta strictly earlier than Desde is rejected.
        if (hasta != null && hasta.before(desde)) {
            Ap.GetMessage("La fecha Hasta no puede ser menor que la fecha Desde.", 1, "");
            return;
        }
        if (columns.isEmpty()) {
            Ap.GetMessage("Debe agregar al menos un producto.", 1, "");
            return;
        }
        try {
            // Header and detail rows are written as one unit; any exception rolls back both.
            GeneralTools.START_TRANSACTION();
            String key = guardarCabecera(desde, hasta);
            // Deleting every detail row of the key and then inserting columns replaces the whole
            // set. For a new key, nothing is deleted.
            PreparedStatement stmt = conn.prepareStatement("delete from " + tabla + "_detalle where " + llave + " = ?");
            stmt.setString(1, key);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement("insert into " + tabla + "_detalle(" + llave + ", ID_PRODUCTO, PRECIO, PRECIO_SIN_IMPUESTOS) values(?,?,?,?)");
            for (Precio p : columns) {
                stmt.setString(1, key);
                stmt.setString(2, p.idProducto);
                stmt.setDouble(3, p.precio);
                // The price without tax is derived, not rounded. For example, 11.2 / 1.12 gives
                // about 10 when IVA is 0.12.
                stmt.setDouble(4, p.precio / (1 + GeneralTools.IVA));
                stmt.executeUpdate();
            }
            stmt.close();
            GeneralTools.COMMIT();
            // The window closes before the administrator reloads, and only after the commit
            // succeeds.
            this.dispose();
            recargarAdministrador();
        } catch (Exception e1) {
            // On failure the window stays open with its edits, so the user can correct them and
            // save again.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }
}
