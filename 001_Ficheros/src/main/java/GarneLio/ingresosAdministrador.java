/*
 * Shows a window that lists a branch's other-income records between two dates and lets the user
 * search, create, void and preview them. The constructor builds the widgets, stores the connection
 * and session values, defaults the date range and loads the table. LoadTable queries the income
 * rows and flattens them into a Vector that an anonymous table model reads nine cells per row.
 * Selecting a row stores its income id and status in fields. The void action and the report
 * preview later read the income id from there, so they act on the last row selected.
 */
package GarneLio;

import Farmacias.FrameMain;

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
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 *  Ventana para administrar los otros ingresos
 *
 */
public class ingresosAdministrador extends JFrame {
    /**
     * Start of the search range; the constructor fills it with the first day of the current month.
     */
    private JPanelDatePicker calendarPanel =
        new JPanelDatePicker("yyyy/MM/dd");
    /**
     * End of the search range; the constructor derives it from the start date.
     */
    private JPanelDatePicker calendarPanel2 =
        new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Set by the constructor and used by every query, permission check and stored-procedure call
     * in this window, except the report.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private String IdSucursal = "";
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    /**
     * Income id of the last selected row, taken from hidden column 8. It stays set after the table
     * reloads. Anular and print both read it.
     */
    private String IdOperacion = "";
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String IdProveedor = "";
    /**
     * Status text of the last selected row, taken from column 5.
     */
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    /**
     * Option list passed in by the caller; it is stored here and not read again in this class.
     */
    private Vector Opciones = new Vector();
    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/chest_add.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/chest_delete.png"));
    Icon imprimir =
        new ImageIcon(getClass().getResource("/Ventas/Imagenes/printer.png"));
    private GeneralTools Gt = new GeneralTools();
    private String sql = "";
    private String granContribuyente = "";
    private JTextField nombreProveedor = new JTextField();
    private JLabel jLabel5 = new JLabel();
    /**
     * Entry form for new income, built once with this window as its argument and reused on each
     * "Nuevo" click.
     */
    private ingresosNuevo gn = new ingresosNuevo(this);
    private JButton jButton4 = new JButton();

    /**
     * Constructor
     */
    public ingresosAdministrador(Connection conn, String IdSucursal,
                                  String IdUsuario, String NombreSucursal,
                                  Vector Opciones, String granContribuyente) {
        // jbInit must run before the fields are assigned, and the connection must be stored before
        // the date defaults and LoadTable. Both of those query through conn.
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // Keeps the first eight characters of the server date, the yyyy/MM/ part in the picker
            // format, and appends 01 to get the first day of that month.
            calendarPanel.setText(Gt.ObtenerFecha(0,conn).substring(0,8) + "01");
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(),conn));
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            // Any failure during setup is only printed, so the window can still open with an empty
            // or partial table.
            e.printStackTrace();
        }
    }

    /**
     * Flat cell storage for the table: LoadTable appends nine values per row, in column order.
     */
    Vector columns = new Vector();
    /**
     * Header texts, one per column. LoadTable refills it with exactly nine entries, and the last
     * three are blank.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Agregar filas
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            // Fixed at nine to match the nine values LoadTable appends for each result row.
            return 9;
        }

        public int getRowCount() {
            // Integer division of the flat cell count. For example, 27 stored cells give 3 rows.
            return columns.size() / 9;
        }

        public Object getValueAt(int row, int col) {
            // Maps a cell to the flat vector as 9*row+col. For example, row 2, column 8 reads
            // index 26, the income id of the third row.
            return columns.elementAt(9 * (row + 1 - 1) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // Uses the runtime class of the first row's value in that column.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            // Cells are read-only, so edits only happen through the entry form and the void
            // action.
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            // Appends the value to the flat vector rather than replacing the cell at the given
            // position.
            columns.add(aValue);
        }
    };
    private JButton jButton3 = new JButton();
    private JTextField NoDoc = new JTextField();
    private JLabel jLabel4 = new JLabel();

    /**
     * Inicializar componentes
     */
    private void jbInit() throws Exception {
        // Wires the search button before the rest of the layout; the order does not matter here
        // because all listeners are attached before the frame is shown.
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Otros Ingresos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // Fixed frame size, matching the XYLayout width and height set below, since the window is
        // not resizable.
        this.setSize(732, 458);
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // This label is replaced further down by an underlined "Nuevo", so the button actually
        // opens the new-income form.
        jButton1.setText("Editar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Autoresize is off and the horizontal scrollbar is never shown, so columns keep the
        // preferred widths that LoadTable sets.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        jButton3.setText("Anular");
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new Font("Verdana", Font.PLAIN, 11));
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jPanel1.add(jLabel5, new XYConstraints(3, 33, 70, 15));
        jPanel1.add(nombreProveedor, new XYConstraints(68, 28, 545, 20));
        jPanel1.add(jLabel4, new XYConstraints(338, 8, 50, 15));
        jPanel1.add(NoDoc, new XYConstraints(393, 3, 75, 20));
        jPanel1.add(jLabel2, new XYConstraints(183, 8, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(68, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(213, 3, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(618, 3, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        // Absolute placement: filter panel on top, table in the middle, action buttons along the
        // bottom left.
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 70, 710, 275));
        this.getContentPane().add(jPanel4, new XYConstraints(215, 350, 500, 70));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 60));
        this.getContentPane().add(jButton1, new XYConstraints(5, 350, 65, 70));
        this.getContentPane().add(jButton3, new XYConstraints(75, 350, 65, 70));
        this.getContentPane().add(jButton4,   new XYConstraints(145, 350, 65, 70));
        jButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
            // The selection model is captured here so the listener attached further down can read
            // the chosen row into IdOperacion and IdEstado.
            final ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("No. Doc:");
        NoDoc.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NoDoc.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
        // The date text fields cannot be typed into, so the range can only change through the
        // picker popups.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        xYLayout1.setHeight(458);
        xYLayout1.setWidth(732);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Editar);
        jButton3.setIcon(Anular);
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting())
                        return;

                    ListSelectionModel lsm =
                        (ListSelectionModel)e.getSource();
                    // An empty selection leaves IdOperacion and IdEstado holding their previous
                    // values.
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {

                        TableModel model = jTable1.getModel();
                        // With multiple rows selected, only the lowest index is used.
                        int selectedRow = lsm.getMinSelectionIndex();
                        // Column 8 is the hidden ID_INGRESO cell; it is the key for voiding and
                        // for the report.
                        IdOperacion = model.getValueAt(selectedRow, 8).toString();
                        IdEstado = model.getValueAt(selectedRow, 5).toString();
                    }
                }
            });
        jButton4.setText("Vista");
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setIcon(imprimir);
        jButton4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
            });
        nombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreProveedor.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Cliente:");
        // HTML label underlines the N to show the Alt+N mnemonic set on the next line.
        jButton1.setText("<html><font><u>N</u>uevo</font></html>");
        jButton1.setMnemonic('N');
        // The other buttons get the same underlined-first-letter label through the helper, paired
        // with matching mnemonics.
        jButton3.setText(Gt.underlineString("Anular",1));
        jButton3.setMnemonic('A');
        jButton2.setText(Gt.underlineString("Buscar",1));
        jButton2.setMnemonic('B');
        jButton4.setText(Gt.underlineString("Vista",1));
        jButton4.setMnemonic('V');
    }

    /**
     * Cargar tabla de otros ingresos
     */
    public void LoadTable() {
        try {
            // Collects the values for the optional LIKE filters. Their order must match the ?
            // placeholders appended below.
            Vector<String> parametros = new Vector<>();
            // The branch id and both picker dates are concatenated into the SQL text. Only the two
            // text filters go through bound parameters.
            sql = "SELECT a.ID_INGRESO,DATE_FORMAT(a.FECHA_INGRESO,'%d/%m/%Y') AS FECHA_INGRESO," +
            "       DATE_FORMAT(a.FECHA_INGRESO,'%d/%m/%Y') AS FECHA_PAGO, " +
            "        a.NOMBRE_CLIENTE, a.NUM_DOCUMENTO, " +
            "       a.MONTO, a.ACTIVO, d.NOMBRE_TIPO_INGRESO, " +
            "       CASE a.ACTIVO WHEN 'A' THEN 'ACTIVO' ELSE 'ANULADO' END AS ESTADO " +
            "FROM  far_ingresos a, " +
                     " far_ingresos_tipos d " +
                     "WHERE a.ID_TIPO_INGRESO = d.ID_TIPO_INGRESO AND " +
                                                    "  a.ID_SUCURSAL = " +
                                                                   IdSucursal +
                       " AND a.FECHA_INGRESO >= '" + calendarPanel.getText() +
                       "' AND a.FECHA_INGRESO <= '" + calendarPanel2.getText() +
                       "' ";
            // los filtros de texto se pasan como parametros
            if (NoDoc.getText().length() > 0) {
                // Both filters match anywhere in the field and are upper-cased. For example,
                // typing "ab" binds "%AB%".
                sql = sql + "and a.NUM_DOCUMENTO LIKE ?";
                parametros.add("%" + NoDoc.getText().toUpperCase() + "%");
            }
            if (nombreProveedor.getText().length() > 0) {
                sql = sql + "and a.NOMBRE_CLIENTE LIKE ?";
                parametros.add("%" + nombreProveedor.getText().toUpperCase() + "%");
            }
            // Newest incomes first.
            sql = sql + " order by a.FECHA_INGRESO DESC ";
            System.out.println(sql);
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < parametros.size(); i++) {
                // JDBC parameters are 1-based. If only the client filter is filled in, its value
                // becomes parameter 1.
                stmt.setString(i + 1, parametros.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // Both vectors are cleared only after the query succeeds, so a SQL error leaves the
            // previous rows on screen.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            //titulos de cabeceras
            Nombrecolumns.add("Fecha");
            Nombrecolumns.add("Fecha Pago");
            Nombrecolumns.add("No.Doc");
            Nombrecolumns.add("Cliente");
            Nombrecolumns.add("Monto");
            Nombrecolumns.add("Estado");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            //añadir los datos
            while (rs.next()) {
                // Columns 0 and 1 both take FECHA_INGRESO.
                columns.add(rs.getString("FECHA_INGRESO"));
                columns.add(rs.getString("FECHA_INGRESO"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                columns.add(rs.getString("NOMBRE_CLIENTE"));
                // The amount is formatted to at most two decimals before it is stored, so the
                // model holds text, not numbers.
                columns.add(GeneralTools.FormatValue("#.##",rs.getDouble("monto")));
                columns.add(rs.getString("Estado"));
                // Columns 6 and 7 are blank placeholders, and column 8 carries the row's id for
                // the selection listener.
                columns.add("");
                columns.add("");
                columns.add(rs.getString("ID_INGRESO"));
            }
            rs.close();
            stmt.close();
            }
            // Reassigning the model makes the table re-read columns and Nombrecolumns. Widths are
            // then set only for the six visible data columns.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth( 75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth( 75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth( 75);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth( 315);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth( 75);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth( 75);
            jTable1.setRowHeight(20);
            // Clears the visible selection after each reload.
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            // SQL errors are shown to the user, and the table keeps its old contents.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Al buscar en la tabla
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        // Both dates must be present before searching, because they are placed straight into the
        // query's range condition.
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",
                          3, "Mensaje");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.",
                          3, "Mensaje");
            return;
        }
        LoadTable();
    }

    /**
     * Al crear un nuevo ingreso
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // Runs a permission check for the current user, with the option code as its first
        // argument. The form opens only if the check returns true.
        if (s.ValidarOpcion("122", IdUsuario, conn, true, false)) {
            // The form is shown first and then reset: tipos are reloaded and every input is
            // cleared. Focus ends on the date field.
            gn.setVisible(true);
            gn.loadTipoGastos();
            gn.fecha.setDate(null);
            gn.idCliente.setText("");
            gn.nombreCliente.setText("");
            gn.nombreTipoIngreso.setSelectedIndex(0);
            gn.numDocumento.setText("");
            gn.monto.setText("");
            gn.descripcion.setText("");
            gn.fecha.grabFocus();
        }
    }

    /**
     * Al anular otro  ingreso
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        // Requires a visible selection, so a stale IdOperacion left from before a reload is not
        // used.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar un ingreso a anular.",
                                 1, "");
            return;
        }
        // A second permission check, with a different option code, guards voiding; the user must
        // then confirm the question dialog.
        if (s.ValidarOpcion("123", IdUsuario, conn, true, false)) {
            if (Ap.GetMessage("Esta Seguro que desea anular este gasto ?",
                              4, "Pregunta"))
                Anular();
        }
    }

    /**
     * Anular otros ingresos
     */
    private void Anular() {
        try (CallableStatement cs = conn.prepareCall("{call INGRESOS_ANULAR(?)}")) {
            // The stored id is parsed as an int. A non-numeric value throws, and the generic catch
            // below reports it.
            cs.setInt(1, Integer.parseInt(IdOperacion));
            cs.execute();
            cs.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            e.printStackTrace();
        }
        // The table reloads whether or not the call succeeded, so a voided row shows as ANULADO.
        LoadTable();
    }

    /**
     * Visualizar otro ingreso
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        // The preview needs a selected row because print reads the id stored by the selection
        // listener.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar un ingreso a visualizar.",
                                 1, "");
            return;
        }
        print();
    }

    /**
     * Al dar doble click en la tabla
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
        }
    }

    /**
     * Al presionar una tecla en los campos de busqueda
     */
    private void Codigo_keyReleased(KeyEvent e) {

    }

    /**
     * Generar reporte de otros ingresos
     */
    private void print() {
        try {
            // Passes the selected income id to the report under the key idIngreso.
            Map map = new HashMap();
            map.put("idIngreso", IdOperacion);
            ReportManager rp = new ReportManager();
            // Runs the report named otrosIngresos through FrameMain's static connection, not the
            // conn field of this window.
            rp.ExecuteReport("otrosIngresos",
                                     "Vista", map, FrameMain.conn,0,new Vector());

        } catch (Exception e) {
            // Report errors are only printed to the console; the user sees no message.
            System.out.println(e);
        }
    }

}
