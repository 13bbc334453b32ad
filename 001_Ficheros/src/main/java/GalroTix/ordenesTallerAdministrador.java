/*
 * Lists the branch's workshop orders whose entry date falls between two pickers and whose client
 * name contains the typed text, and opens them to create, edit or preview. The constructor stores
 * the connection, branch and user, builds the window, and seeds the pickers from Gt.ObtenerFecha
 * with offsets -30 and 0. It then loads the table once. Each Buscar click and each key released in
 * the client field reloads it. LoadTable refills the shared columns list. editar and vista read
 * the list at the selected row index, which works because the plain table model shows rows in list
 * order.
 */
package GalroTix;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The workshop's vehicle orders (far_orden_taller) of the branch, by date of entry and client:
 * a new one and the selected one open in ordenTallerNuevo (a finished one read-only, as
 * galroTixAdministrador opens its work orders, behind the same options 70 and 71), and the
 * selected one is previewed ("ordenTaller").
 */
public class ordenesTallerAdministrador extends JFrame {
    private Connection conn;
    private String IdSucursal;
    private String IdUsuario;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private SeguridadClase s = new SeguridadClase();
    /**
     * The picker text is bound straight into the query as a string and compared with
     * fecha_ingreso, so the range filter depends on this "yyyy/MM/dd" format.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JTextField nombreCliente = new JTextField();
    private JTable jTable1 = new JTable();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/clipboard_add.png"));
    private Icon editar = new ImageIcon(getClass().getResource("Imagenes/clipboard_next.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    /** The rows: order, entry date, client, brand, model, year, mechanic, state. */
    private ArrayList<String[]> columns = new ArrayList<String[]>();
    /**
     * Its length fixes both how many result columns each row reads and how many the table shows,
     * so it must match the select list. Index 0 is the order id used by editar and vista, and
     * index 7 is the state text that editar compares with "FINALIZADA".
     */
    private String[] colNames = { "No.Orden", "Ingreso", "Cliente", "Marca", "Modelo", "Año", "Mecanico", "Estado" };

    public ordenesTallerAdministrador(Connection conn, String IdSucursal, String IdUsuario) {
        try {
            this.conn = conn;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            jbInit();
            setResizable(false);
            // The pickers are filled before LoadTable because the query reads their text for its
            // date bounds.
            calendarPanel.setText(Gt.ObtenerFecha(-30, conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        XYLayout xYLayout1 = new XYLayout();
        xYLayout1.setWidth(900);
        xYLayout1.setHeight(520);
        getContentPane().setLayout(xYLayout1);
        setTitle("Ordenes de Taller");
        JPanel jPanel1 = new JPanel(new XYLayout());
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        etiqueta(jPanel1, "Fecha Inicio:", 3);
        jPanel1.add(calendarPanel, new XYConstraints(83, 3, 110, 20));
        etiqueta(jPanel1, "Fecha Fin:", 203);
        jPanel1.add(calendarPanel2, new XYConstraints(273, 3, 110, 20));
        etiqueta(jPanel1, "Cliente:", 393);
        jPanel1.add(nombreCliente, new XYConstraints(453, 3, 330, 20));
        jPanel1.add(jButton1, new XYConstraints(793, 3, 80, 20));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 885, 32));
        // Hides the pickers' own labels and blocks typing, so dates can only be set through the
        // picker.
        for (JPanelDatePicker p : new JPanelDatePicker[] { calendarPanel, calendarPanel2 }) {
            p.setLabelPreferedSize(new Dimension(0, 0));
            p.setTextFieldEditable(false);
        }
        jButton1.setText(Gt.underlineString("Buscar", 1));
        jButton1.setMnemonic('B');
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LoadTable();
            }
        });
        // Reloads on every key release, so each keystroke in the client field runs a new query.
        nombreCliente.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                LoadTable();
            }
        });
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click does the same as the Editar button, including its selection and
                // permission checks.
                if (e.getClickCount() == 2) {
                    editar();
                }
            }
        });
        getContentPane().add(new JScrollPane(jTable1), new XYConstraints(5, 42, 885, 380));
        boton(jButton2, nuevo, "Nueva<br>Orden", 5, e -> nueva());
        boton(jButton3, editar, "Editar<br>Orden", 75, e -> editar());
        boton(jButton4, imprimir, "Vista<br>Orden", 145, e -> vista());
        pack();
    }

    /**
     * Places a label at horizontal position x in the filter bar, at a fixed height and width of
     * 80.
     */
    private void etiqueta(JPanel panel, String texto, int x) {
        JLabel l = new JLabel(texto);
        l.setFont(new Font("Tahoma", Font.PLAIN, 13));
        panel.add(l, new XYConstraints(x, 8, 80, 15));
    }

    /**
     * Wraps the text in HTML centring so the "<br>" in the labels splits them into two lines under
     * the icon. Buttons sit side by side at x along the bottom row.
     */
    private void boton(JButton b, Icon icono, String texto, int x, ActionListener accion) {
        b.setIcon(icono);
        b.setText("<html><center>" + texto + "</center></html>");
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(1, 2, 1, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.addActionListener(accion);
        getContentPane().add(b, new XYConstraints(x, 430, 65, 75));
    }

    public void LoadTable() {
        // Cleared first, so if the query fails the table is left empty and only the error message
        // shows.
        columns.clear();
        // The left join keeps orders with no client, whose name becomes ''. Those rows pass the
        // like filter only while the client field is empty. Orders with activo 'N' are hidden, 'F'
        // reads FINALIZADA, and anything else, including null, reads ACTIVA. The newest order id
        // comes first.
        try (PreparedStatement stmt = conn.prepareStatement(
                "select a.id_orden_taller, a.fecha_ingreso, ifnull(b.nombre_cliente, '') as nombre_cliente, a.marca, a.modelo, a.ano, a.mecanico, "
                + "case a.activo when 'F' then 'FINALIZADA' else 'ACTIVA' end as estado from far_orden_taller a "
                + "left join far_clientes b on a.id_cliente = b.id_cliente where a.id_sucursal = ? and a.fecha_ingreso >= ? and a.fecha_ingreso <= ? "
                + "and ifnull(a.activo, 'A') <> 'N' and ifnull(b.nombre_cliente, '') like ? order by a.id_orden_taller desc")) {
            stmt.setString(1, IdSucursal);
            stmt.setString(2, calendarPanel.getText());
            stmt.setString(3, calendarPanel2.getText());
            // Uppercases the typed text and wraps it in wildcards, so typing "per" searches for
            // names containing "PER".
            stmt.setString(4, "%" + nombreCliente.getText().toUpperCase() + "%");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String[] fila = new String[colNames.length];
                for (int i = 0; i < fila.length; i++) {
                    // Turns SQL nulls into "", so every cell in the list is a non-null string.
                    fila[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
                }
                columns.add(fila);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        // A fresh model is set on each load. It reads the columns list live rather than a copy.
        jTable1.setModel(new AbstractTableModel() {
            public int getRowCount() {
                return columns.size();
            }

            public int getColumnCount() {
                return colNames.length;
            }

            public String getColumnName(int c) {
                return colNames[c];
            }

            public Object getValueAt(int r, int c) {
                return columns.get(r)[c];
            }
        });
        // Set after setModel, because setting a new model rebuilds the table's columns and drops
        // earlier widths.
        jTable1.getColumnModel().getColumn(2).setPreferredWidth(280);
    }

    private void nueva() {
        // The order editor opens only if option "70" passes for this user; it gets an empty order
        // id.
        if (s.ValidarOpcion("70", IdUsuario, conn, true, false)) {
            new ordenTallerNuevo(this, conn, "", IdSucursal, IdUsuario, false, true).setVisible(true);
        }
    }

    private void editar() {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }
        // Option "71" guards editing. The editor receives the order id from column 0 and true when
        // the row's state is FINALIZADA.
        if (s.ValidarOpcion("71", IdUsuario, conn, true, false)) {
            String[] fila = columns.get(jTable1.getSelectedRow());
            new ordenTallerNuevo(this, conn, fila[0], IdSucursal, IdUsuario, fila[7].equals("FINALIZADA"), false).setVisible(true);
        }
    }

    private void vista() {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }
        Map map = new HashMap();
        // The report receives the selected order's id under the parameter name idOrdenTrabajo.
        map.put("idOrdenTrabajo", columns.get(jTable1.getSelectedRow())[0]);
        new ReportManager().ExecuteReport("ordenTaller", "Vista", map, conn, 0, new Vector());
    }
}
