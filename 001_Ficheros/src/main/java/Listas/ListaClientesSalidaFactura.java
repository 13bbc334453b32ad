/*
 * Lists active clients in a table and copies the row under the selection into the text fields the
 * caller passes in, so the caller's form fills as the user moves through the list. The
 * constructors store those fields, build the dialog and call LoadTable. LoadTable queries at most
 * 100 clients matching the Nombre and Registro filters, keeps each row as a String[] in columns,
 * and shows the rows through ListaTabla. The selection listener maps a table row to its String[]
 * and hands it to copiarCliente, which may open a second modal dialog to ask for the gran
 * contribuyente value. An Escape key dispatcher is registered only while the dialog is
 * displayable.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The client picker of the sales screens and of the client reports: lists the active clients
 * (filtered by name or registro) and copies the selected one into the caller's text fields, as
 * the selection moves; Enter or a click closes it. A client without the gran contribuyente answer
 * is asked for it (ListaClientesSalidaFacturaGranContribuyente). Closing from the title bar
 * leaves what was copied.
 */
public class ListaClientesSalidaFactura extends JDialog {
    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField registro = new JTextField();
    private JButton jButton1 = new JButton();
    private JLabel jLabel4 = new JLabel();
    /**
     * Time of the last key event seen by the dispatcher. Because it starts at construction time,
     * an Escape in the first second after the dialog is built is also ignored.
     */
    private long valor = System.currentTimeMillis();
    /**
     * Created in jbInit, then added and removed in addNotify and removeNotify.
     */
    private KeyEventDispatcher escape;

    // The caller's fields, written from the selected row.
    private JTextField idCliente, nombreCliente, Direccion, Municipio, Departamento, Registro, Nit, Dui, Giro,
        granContribuyente, idVendedor, limiteCredito, diasCredito, precio1, precio2, precio3, precio4, precio5,
        nombreListaCliente, nombreTipoCliente, idTipoDocumento;
    public String idSucursal = "";

    /** Without the document type field (the reports' form). */
    public ListaClientesSalidaFactura(Frame parent, String title, boolean modal, Connection conn, JTextField idCliente,
                                      JTextField nombreCliente, JTextField Direccion, JTextField Municipio,
                                      JTextField Departamento, JTextField Registro, JTextField Nit, JTextField Dui,
                                      JTextField Giro, JTextField granContribuyente, String idSucursal,
                                      JTextField idVendedor, JTextField limiteCredito, JTextField diasCredito,
                                      JTextField precio1, JTextField precio2, JTextField precio3, JTextField precio4,
                                      JTextField precio5, JTextField nombreListaCliente, JTextField nombreTipoCliente) {
        // Delegates with a fresh JTextField for idTipoDocumento, so no field the caller holds
        // receives that value.
        this(parent, title, modal, conn, idCliente, nombreCliente, Direccion, Municipio, Departamento, Registro, Nit, Dui,
             Giro, granContribuyente, idSucursal, idVendedor, limiteCredito, diasCredito, precio1, precio2, precio3,
             precio4, precio5, nombreListaCliente, nombreTipoCliente, new JTextField());
    }

    /**
     * nombreListaCliente receives the client's name when the client has an active price list
     * (far_clientes_precios), else "Sin Listado"; nombreTipoCliente the client type's name when the
     * type has an active price list (far_clientes_tipos_precios), else "Sin Listado"; precio1..5 the
     * type's "Si"/"No" for each price level. idTipoDocumento is held for the caller; no column
     * fills it.
     */
    public ListaClientesSalidaFactura(Frame parent, String title, boolean modal, Connection conn, JTextField idCliente,
                                      JTextField nombreCliente, JTextField Direccion, JTextField Municipio,
                                      JTextField Departamento, JTextField Registro, JTextField Nit, JTextField Dui,
                                      JTextField Giro, JTextField granContribuyente, String idSucursal,
                                      JTextField idVendedor, JTextField limiteCredito, JTextField diasCredito,
                                      JTextField precio1, JTextField precio2, JTextField precio3, JTextField precio4,
                                      JTextField precio5, JTextField nombreListaCliente, JTextField nombreTipoCliente,
                                      JTextField idTipoDocumento) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            this.idCliente = idCliente;
            this.nombreCliente = nombreCliente;
            this.Direccion = Direccion;
            this.Municipio = Municipio;
            this.Departamento = Departamento;
            this.Registro = Registro;
            this.Nit = Nit;
            this.Dui = Dui;
            this.Giro = Giro;
            this.granContribuyente = granContribuyente;
            this.idSucursal = idSucursal;
            this.idVendedor = idVendedor;
            this.limiteCredito = limiteCredito;
            this.diasCredito = diasCredito;
            this.precio1 = precio1;
            this.precio2 = precio2;
            this.precio3 = precio3;
            this.precio4 = precio4;
            this.precio5 = precio5;
            this.nombreListaCliente = nombreListaCliente;
            this.nombreTipoCliente = nombreTipoCliente;
            this.idTipoDocumento = idTipoDocumento;
            jbInit();
            setResizable(false);
            // The fields are assigned first: LoadTable selects row 0, which copies it into them.
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            jLabel4.setIcon(FrameMain.layer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One String[] per client, in the order of COLUMNAS; the table shows the first four. */
    Vector<String[]> columns = new Vector<String[]>();
    /**
     * Query column labels, read by name into each row. copiarCliente reads rows by position, so
     * reordering this array changes which caller field gets which value. Index 3,
     * nombre_tipo_cliente, is shown in the table but has no caller field.
     */
    private static final String[] COLUMNAS = { "id_cliente", "nombre_cliente", "registro", "nombre_tipo_cliente", "nit",
        "giro", "departamento", "municipio", "gran_contribuyente", "limite_credito", "dias_credito", "id_vendedor",
        "direccion", "precio1", "precio2", "precio3", "precio4", "precio5", "dui", "nombre_lista", "nombre_tipo_lista" };
    /**
     * Built from columns when the object is created; columns is declared above, and field
     * initializers run in order, so the vector already exists here. LoadTable refills that same
     * vector rather than replacing it.
     */
    TableModel dataModel = ListaTabla.modelo(columns, "Código", "Nombre", "Registro", "Tipo");

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(651, 474));
        setTitle("Lista de Clientes");
        jScrollPane1.setBounds(new Rectangle(10, 45, 625, 320));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A click closes the dialog without a second copy: the mouse press before it has already
        // selected the row, and the selection listener has copied it.
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                dispose();
            }
        });
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events, as during a drag, are skipped, so a row is copied once the
                // selection settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // An empty selection copies nothing, and the caller's fields keep the last client
                // copied.
                if (!lsm.isSelectionEmpty()) {
                    // The lowest selected row index is used directly as an index into columns, so
                    // table rows must stay in the order LoadTable stored them.
                    copiarCliente(columns.get(lsm.getMinSelectionIndex()));
                }
            }
        });
        jPanel1.setBounds(new Rectangle(10, 5, 625, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Registro:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        registro.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Up and Down move the selection from the filter fields, Enter closes, other keys reload.
        ListaTabla.filtros(this, jTable1, jButton1, this::LoadTable, true, Nombre, registro);
        jLabel4.setBounds(new Rectangle(10, 370, 625, 70));
        jLabel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 55, 15));
        jPanel1.add(Nombre, new XYConstraints(60, 5, 270, 20));
        jPanel1.add(jLabel2, new XYConstraints(340, 10, 55, 15));
        jPanel1.add(registro, new XYConstraints(395, 5, 145, 20));
        jPanel1.add(jButton1, new XYConstraints(545, 5, 75, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jPanel1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jLabel4, null);
        // Escape closes the list, ignoring repeats within a second of the previous key.
        // Registered while the dialog is displayable (addNotify / removeNotify).
        escape = new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                // valor is read before it is updated, so every key event, not just Escape,
                // restarts the one-second window. isShowing stops a hidden dialog from reacting.
                if (System.currentTimeMillis() - valor > 1000 && e.getKeyCode() == KeyEvent.VK_ESCAPE && isShowing()) {
                    dispose();
                }
                valor = System.currentTimeMillis();
                // Returning false lets the focus manager deliver the key normally, so the filter
                // fields still receive Escape and every other key.
                return false;
            }
        };
    }

    public void addNotify() {
        super.addNotify();
        // Removing first keeps a second addNotify from registering the dispatcher twice; removing
        // a dispatcher that is not registered has no effect.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escape);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(escape);
    }

    public void removeNotify() {
        // Unregistering here stops a disposed dialog from reacting to keys pressed in other
        // windows.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escape);
        super.removeNotify();
    }

    private void LoadTable() {
        PreparedStatement stmt = null;
        try {
            String sql = "select a.id_cliente, a.nombre_cliente, a.registro, a.nit, a.dui, a.giro, a.departamento, a.municipio, "
                + "a.gran_contribuyente, a.limite_credito, a.dias_credito, a.id_vendedor, a.direccion, b.nombre_tipo_cliente, "
                + "b.precio1, b.precio2, b.precio3, b.precio4, b.precio5, "
                + "case when exists (select 1 from far_clientes_precios d where d.id_cliente = a.id_cliente and d.estado = 'A') "
                + "then a.nombre_cliente else 'Sin Listado' end as nombre_lista, "
                + "case when exists (select 1 from far_clientes_tipos_precios e where e.id_tipo_cliente = b.id_tipo_cliente and e.estado = 'A') "
                + "then b.nombre_tipo_cliente else 'Sin Listado' end as nombre_tipo_lista "
                + "from far_clientes a, far_clientes_tipos b where a.id_tipo_cliente = b.id_tipo_cliente and a.activo = 'A' ";
            // Each active filter appends a clause with one placeholder and queues its value. The
            // bind loop below therefore matches values to clauses in the order they were added,
            // whether both, one or neither filter applies.
            Vector<String> parametros = new Vector<String>();
            if (Nombre.getText().length() > 0) {
                sql += "and Ucase(a.nombre_cliente) like ? ";
                // Matching is a case-insensitive substring: typing "ana" binds "%ANA%" against the
                // upper-cased name.
                parametros.add("%" + Nombre.getText().toUpperCase() + "%");
            }
            if (registro.getText().length() > 0) {
                sql += "and Ucase(a.registro) like ? ";
                parametros.add("%" + registro.getText().toUpperCase() + "%");
            }
            // Sorted by name and capped at 100 rows; clients past the first 100 can be reached
            // only by narrowing the filters.
            sql += "order by a.nombre_cliente asc limit 0,100";
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < parametros.size(); i++) {
                stmt.setString(i + 1, parametros.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // Old rows are dropped only once the query has run, so a failing query leaves the
            // previous list in place.
            columns.removeAllElements();
            while (rs.next()) {
                String[] fila = new String[COLUMNAS.length];
                for (int i = 0; i < COLUMNAS.length; i++) {
                    // A SQL NULL becomes an empty string, so copiarCliente never writes null and
                    // an unset gran_contribuyente reaches the empty check as "".
                    fila[i] = rs.getString(COLUMNAS[i]) == null ? "" : rs.getString(COLUMNAS[i]);
                }
                columns.add(fila);
            }
            rs.close();
            // Closing again in the finally block has no effect on a statement that is already
            // closed.
            stmt.close();
            ListaTabla.mostrar(jTable1, dataModel, true, 50, 300, 105, 150);
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // Closing the statement also closes its result set.
            if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
        }
    }

    /** Writes one client into the caller's fields, in the order of COLUMNAS. */
    private void copiarCliente(String[] c) {
        // Index 3, the type name, is not copied; the type name reaches the caller only through
        // index 20, and only when the type has an active price list.
        idCliente.setText(c[0]);
        nombreCliente.setText(c[1]);
        Registro.setText(c[2]);
        Nit.setText(c[4]);
        Giro.setText(c[5]);
        Departamento.setText(c[6]);
        Municipio.setText(c[7]);
        granContribuyente.setText(c[8]);
        limiteCredito.setText(c[9]);
        diasCredito.setText(c[10]);
        idVendedor.setText(c[11]);
        Direccion.setText(c[12]);
        precio1.setText(c[13]);
        precio2.setText(c[14]);
        precio3.setText(c[15]);
        precio4.setText(c[16]);
        precio5.setText(c[17]);
        Dui.setText(c[18]);
        nombreListaCliente.setText(c[19]);
        nombreTipoCliente.setText(c[20]);
        // An empty gran contribuyente, including a SQL NULL, opens a modal dialog over a new Frame
        // that writes its answer into the same caller field; setVisible blocks until that dialog
        // closes.
        if (granContribuyente.getText().equals("")) {
            ListaClientesSalidaFacturaGranContribuyente lgc =
                new ListaClientesSalidaFacturaGranContribuyente(new Frame(), "", true, conn, idCliente.getText(), granContribuyente);
            lgc.setVisible(true);
            // The answer is written back into the cached row, so selecting this client again while
            // the list is open does not ask again, unless the answer was left empty.
            c[8] = granContribuyente.getText();
        }
    }
}
