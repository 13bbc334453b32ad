/*
 * Shows a table of cities, each labelled with its department, read from a second database
 * connection, and lets the user view and edit each city's shipping settings: shipping cost,
 * whether checkout is active, delivery points, restrictions and a free-shipping threshold. The
 * constructor reads portal settings through the connection it is given and uses them to open that
 * second connection. It then fills the table and the department filter. Picking a row loads the
 * city into a read-only detail panel. Editar unlocks the fields, and Confirmar validates them,
 * writes one UPDATE inside a transaction and reloads the table. The department and municipality
 * combos narrow the table by rebuilding its query, and closing the window closes the second
 * connection.
 */
package BelleRia;

import Beans.beanFarClientesSucursales;
import Beans.beansGenericoString;

import Farmacias.LogIn;

import Portal.beanConfiguraciones;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Every query and update in this frame goes through connServerWeb, and the table, the detail panel
 * and the filter combos all read and write the instance fields below.
 */
public class DepartamentosCiudadesWeb extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Opened in the constructor from beanConfig's IP, user and password, not from the connection
     * passed in. It is closed in this_windowClosing and stays null when LogIn.getcon fails, in
     * which case the table is never loaded.
     */
    private Connection connServerWeb = null;

    public Object[] EncabezadosColumnas = { "Codigo", "Municipio" };
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * Set to true by the row selection listener the first time a row is chosen; Editar refuses to
     * unlock the fields until then.
     */
    public boolean SelectedItem = false;
    private JLabel jLabel2 = new JLabel();
    private JTextField Campo2 = new JTextField();
    private JTextField Campo1 = new JTextField();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton5 = new JButton();
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private Vector idPais = new Vector();
    /**
     * Flat, row-major backing store for the table, two entries per row: the city id and then the
     * "Department, City" label. Row 0 sits at indices 0 and 1, row 1 at indices 2 and 3, and so
     * on.
     */
    Vector columns = new Vector();
    /**
     * Column titles read by getColumnName; LoadTable refills this with "Código" and "Nombre" on
     * every load.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Table model over the flat columns vector, so reloading only needs that vector refilled and
     * the model set again.
     */
    TableModel dataModel = new AbstractTableModel() {
        
        public int getColumnCount() {
            return 2;
        }

        
        public int getRowCount() {
            // Two vector entries make one row, so 10 entries give 5 rows.
            return columns.size() / 2;
        }

        
        public Object getValueAt(int row, int col) {
            // The index works out to 2*row + col; for example, row 3, column 1 reads entry 7,
            // which is that row's name.
            return columns.elementAt(2 * (row + 1 - 1) + col);
        }

        
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        
        public Class getColumnClass(int c) {
            // The column class comes from the first row's value, which LoadTable always stores as
            // a String.
            return getValueAt(0, c).getClass();
        }

        
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        
        public void setValueAt(Object aValue, int row, int column) {
            // Appends aValue to the end of the vector whatever row and column are given;
            // isCellEditable is false for every cell, so table editing never calls this.
            columns.add(aValue);
        }
    };
    private JTextField costoEnvio = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JTextField Campo12 = new JTextField();
    private JTextField Campo13 = new JTextField();
    Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
    Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
    private String idSucursal = "";
    private Vector idTipoCliente = new Vector();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private String opcionesGps = "Si";
    private JLabel mapa = new JLabel();
    private JPanel jPanel5 = new JPanel();
    private XYLayout xYLayout5 = new XYLayout();
    private JTextField latitud = new JTextField("0");
    private JLabel jLabel113 = new JLabel();
    private JLabel jLabel114 = new JLabel();
    private JTextField longitud = new JTextField("0");
    private JComboBox geoZona = new JComboBox();
    private JLabel jLabel115 = new JLabel();
    private JComboBox depto = new JComboBox();
    private JComboBox municipio = new JComboBox();
    private String VDUI;
    private JPanel jPanel6 = new JPanel();
    private XYLayout xYLayout6 = new XYLayout();
    private ArrayList<beanFarClientesSucursales> _sucursales = new ArrayList<beanFarClientesSucursales>();
    private JScrollPane jScrollPane4 = new JScrollPane();
    private beanConfiguraciones beanConfig = new beanConfiguraciones();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private JCheckBox activoCheckout = new JCheckBox();
    private JLabel jLabel11 = new JLabel();
    private JTextField envioGratisMayorA = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JTextArea puntosEntrega = new JTextArea();
    private JTextArea restricciones = new JTextArea();
    private JLabel jLabel13 = new JLabel();

    /**
     * jbInit runs first so every component exists before LoadTable and loadDepartamentos fill
     * them. Any exception is only printed, and the frame is still built.
     */
    public DepartamentosCiudadesWeb(Connection conn) {
        try {
            jbInit();
            this.setResizable(false);
            // conn is used only here, to fill beanConfig with the web server's connection
            // settings.
            Gt.cargarConfiguracionesPortal(conn, beanConfig);
            connServerWeb = LogIn.getcon(beanConfig.getIpConexion(), new String[] { beanConfig.getUsuarioBase() }, beanConfig.getPassBaseDatos());
            // If the web connection fails, a message is shown and the table, the department list
            // and the centring of the frame are all skipped.
            if (connServerWeb == null) {
                Ap.GetMessage("No se pudo conectar al servidor web.", 1, "");
            } else {
                LoadTable();
                Gt.loadDepartamentos(connServerWeb, depto, "- Todos - ");
                Gt.centerFrame(this);
            }
            this.setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole window with absolute XYLayout coordinates in a fixed 999x560 frame. The
     * filter tab is on top, the city table on the left, the detail tab on the right and the
     * buttons at the bottom right.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout2);
        this.setTitle("Costos de Envio");
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                DepartamentosCiudadesWeb.this.this_windowClosing(e);
            }
        });
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout3);
        xYLayout2.setWidth(999);
        xYLayout2.setHeight(560);
        this.setSize(999, 560);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel5.setLayout(xYLayout5);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jLabel2.setText("Código:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setEnabled(false);
        jPanel1.add(jLabel13, new XYConstraints(248, 108, 170, 15));
        jPanel1.add(jLabel12, new XYConstraints(3, 233, 120, 15));
        jPanel1.add(jLabel7, new XYConstraints(3, 133, 120, 15));
        jScrollPane3.getViewport().add(restricciones, null);
        jPanel1.add(jScrollPane3, new XYConstraints(128, 228, 310, 95));
        jScrollPane2.getViewport().add(puntosEntrega, null);
        jPanel1.add(jScrollPane2, new XYConstraints(128, 128, 310, 95));
        jPanel1.add(jLabel6, new XYConstraints(3, 108, 135, 15));
        jPanel1.add(envioGratisMayorA, new XYConstraints(128, 103, 110, 20));
        jPanel1.add(jLabel11, new XYConstraints(3, 58, 100, 15));
        jPanel1.add(activoCheckout, new XYConstraints(128, 53, 20, 20));
        jPanel1.add(jLabel10, new XYConstraints(3, 33, 50, 15));
        jPanel1.add(jLabel5, new XYConstraints(3, 83, 80, 15));
        jPanel1.add(costoEnvio, new XYConstraints(128, 78, 110, 20));
        jPanel1.add(Campo2, new XYConstraints(128, 28, 310, 20));
        jPanel1.add(Campo1, new XYConstraints(128, 3, 135, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 8, 50, 15));
        jPanel5.add(jLabel115, new XYConstraints(3, 63, 70, 15));
        jPanel5.add(geoZona, new XYConstraints(83, 58, 305, 20));
        jPanel5.add(longitud, new XYConstraints(83, 33, 305, 20));
        jPanel5.add(jLabel114, new XYConstraints(3, 38, 70, 15));
        jPanel5.add(jLabel113, new XYConstraints(3, 13, 50, 15));
        jPanel5.add(latitud, new XYConstraints(83, 8, 305, 20));
        jTabbedPane1.addTab("Datos Generales", jPanel1);
        jPanel2.add(depto, new XYConstraints(113, 8, 205, 20));
        jPanel2.add(jLabel8, new XYConstraints(8, 13, 100, 15));
        jPanel2.add(municipio, new XYConstraints(393, 8, 280, 20));
        jPanel2.add(jLabel9, new XYConstraints(328, 13, 65, 15));
        jTabbedPane2.addTab("Filtros", jPanel2);
        this.getContentPane().add(jTabbedPane2, new XYConstraints(5, 5, 980, 70));
        this.getContentPane().add(jPanel6, new XYConstraints(670, 460, 315, 65));
        this.getContentPane().add(jTabbedPane1, new XYConstraints(530, 80, 455, 375));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 80, 520, 445));
        this.getContentPane().add(jButton5, new XYConstraints(530, 460, 65, 65));
        this.getContentPane().add(jButton2, new XYConstraints(600, 460, 65, 65));
        // jButton1 and jButton2 sit at the same spot; SetEditableUpdate and SetNotEditable swap
        // which one is visible.
        this.getContentPane().add(jButton1, new XYConstraints(600, 460, 65, 65));
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });

        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });
        Campo2.setEditable(false);
        Campo1.setEditable(false);
        // Loads the chosen city into the detail panel. Events still adjusting are skipped, so a
        // single click loads the city once. The code is read from column 0 of the lowest selected
        // row. The panel is cleared before SelectValue so old values do not linger, and it is
        // locked again afterwards.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // An empty selection happens when LoadTable calls clearSelection, and then it only
                // prints a notice.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 0);
                    CleanDetail();
                    SelectValue(data.toString());
                    SelectedItem = true;
                    SetNotEditable();
                }
            }
        });
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel13.setText("(Digite cero si no aplica)");
        puntosEntrega.setLineWrap(true);
        puntosEntrega.setWrapStyleWord(true);
        puntosEntrega.setEditable(false);
        restricciones.setLineWrap(true);
        restricciones.setWrapStyleWord(true);
        restricciones.setEditable(false);
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setText("Restricciones:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Puntos de Entrega:");
        envioGratisMayorA.setEditable(false);
        envioGratisMayorA.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Envio Gratis Mayor a:");
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        activoCheckout.setText("jCheckBox1");
        activoCheckout.setEnabled(false);
        // Ticking or unticking the box switches the four shipping fields between editable and
        // read-only.
        activoCheckout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activoCheckout_actionPerformed(e);
            }
        });
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Activo Checkout:");
        jPanel6.setLayout(xYLayout6);
        jPanel6.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        municipio.setFont(new Font("Tahoma", Font.PLAIN, 13));
        municipio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                municipio_actionPerformed(e);
            }
        });
        depto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        depto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                depto_actionPerformed(e);
            }
        });
        jLabel115.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel115.setText("Geo Zona:");
        jLabel114.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel114.setText("Longitud:");
        longitud.setEditable(false);
        longitud.setToolTipText(null);
        longitud.setFont(new Font("Tahoma", Font.PLAIN, 13));
        latitud.setEditable(false);
        latitud.setToolTipText(null);
        latitud.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel113.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel113.setText("Latitud:");
        mapa.setText("");
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton2.setIcon(Ok);
        jButton2.setText("Confirmar");
        jButton2.setMargin(new Insets(1, 1, 1, 1));
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setIcon(Ok);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setMargin(new Insets(1, 1, 1, 1));
        jButton1.setText("Confirmar");
        costoEnvio.setEditable(false);
        costoEnvio.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Nombre:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("Municipio:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Departamento:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Costo Envio:");
        jButton5.setToolTipText("Actualizar Registro");
        Campo2.setToolTipText(null);
        Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setIcon(Edit);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setMargin(new Insets(1, 2, 1, 2));
        jButton5.setText("Editar");
        Campo12.setText("");
        Campo13.setText("");

    }

    private void jTable1_mouseClicked(MouseEvent e) {
    }

    /**
     * Rebuilds the city list from the web database. A filter clause is added only when the
     * matching combo's selected index is above 0, so index 0 (the "all" entry) or no selection
     * leaves that filter out. For example, if department id 6 is chosen and the municipality is at
     * index 0, only "and a.id_departamento = 6" is added. Rows are sorted by department name and
     * then city name. On an SQL error the user sees a message, and the statement is closed in
     * finally either way.
     */
    public void LoadTable() {
        Statement stmt = null;
        try {
            stmt = connServerWeb.createStatement();
            String sql = "select a.id_ciudad, concat(b.nombre_departamento, ', ', a.nombre_ciudad) as nombre from far_departamentos_ciudades a, far_departamentos b where a.id_departamento = b.id_departamento " + (depto.getSelectedIndex() <= 0 ? "" : "and a.id_departamento = " + ((beansGenericoString) depto.getSelectedItem()).getId() + " ") + (municipio.getSelectedIndex() <= 0 ? "" : "and a.id_ciudad = " + ((beansGenericoString) municipio.getSelectedItem()).getId() + " ") + "ORDER BY b.nombre_departamento, a.nombre_ciudad";
            ResultSet rs = stmt.executeQuery(sql);
            // Both vectors are emptied first so a reload replaces the rows instead of adding to
            // them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            while (rs.next()) {
                columns.add(rs.getString("id_ciudad"));
                columns.add(rs.getString("nombre"));
            }
            rs.close();
            stmt.close();
            // Setting the model again makes the JTable rebuild its columns from it, which also
            // resets their widths, so the widths are set again right after.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(120);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(380);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Clearing the selection after a reload means Editar needs a fresh row pick to refer
            // to a row in the current list.
            jTable1.clearSelection();

        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage("No se pudo cargar la lista de ciudades. " + e.getMessage(), 1, "");
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException ex) {
                System.out.println(ex);
            }
        }
    }


    /**
     * Fills the detail panel for the city whose id equals code, which is the table's column 0
     * value. The shipping fields are shown only when activo_checkout is "A"; any other value
     * blanks them. SQL errors are only printed, so the panel stays as CleanDetail left it.
     */
    public void SelectValue(String code) {
        try {

            Statement stmt = connServerWeb.createStatement();
            String sql = "select * from far_departamentos_ciudades a where a.id_ciudad =" + code;
            ResultSet rs = stmt.executeQuery(sql);


            while (rs.next()) {
                Campo1.setText(rs.getString("id_ciudad"));
                Campo2.setText(rs.getString("NOMBRE_ciudad"));
                // The checkbox state is set before it is tested on the next line, so the stored
                // flag decides which branch fills the fields.
                activoCheckout.setSelected("A".equals(rs.getString("activo_checkout")));
                if (activoCheckout.isSelected()) {
                    costoEnvio.setText(Gt.FormatValue("#.##", rs.getDouble("tarifa")));
                    puntosEntrega.setText(rs.getString("puntos_entrega"));
                    restricciones.setText(rs.getString("restricciones"));
                    // A null threshold is shown as zero, formatted with the same "#.##" pattern as
                    // the cost.
                    envioGratisMayorA.setText(Gt.FormatValue("#.##", rs.getString("monto_tarifa_cero") == null ? 0 : rs.getDouble("monto_tarifa_cero")));
                } else {
                    costoEnvio.setText("");
                    puntosEntrega.setText("");
                    restricciones.setText("");
                    envioGratisMayorA.setText("");
                }
                
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }

    }

    /**
     * Gt enables the panel's fields first. Then the checkbox rule is applied again so the four
     * shipping fields follow the checkbox rather than that blanket enable; doing it in the other
     * order would leave them editable for an inactive city. The active Confirmar button (jButton1)
     * is then shown.
     */
    private void SetEditableUpdate() {
        Gt.habilitarCamposFicheros(jPanel1, true);
        activoCheckout_actionPerformed(null);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    /**
     * Locks the panel and shows jButton2, which stays disabled, in place of the working Confirmar
     * button.
     */
    private void SetNotEditable() {
        Gt.habilitarCamposFicheros(jPanel1, false);
        costoEnvio.setEditable(false);
        jButton2.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }

    /**
     * Resets the panel's fields to the defaults Gt applies, before the next city is loaded.
     */
    public void CleanDetail() {
        Gt.setDefaultValueCamposFicheros(jPanel1);
    }

    /**
     * Editing is only allowed once some row has been picked; otherwise a notice is shown.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem == true)
            SetEditableUpdate();
        else
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
    }


    /**
     * Writes the detail panel back to the city row inside START_TRANSACTION/COMMIT and rolls back
     * on any exception. It returns true on success, and false after showing the error.
     */
    private boolean Actualizar() {
        boolean band = false;
        PreparedStatement stmt = null;
        try {
            GeneralTools.START_TRANSACTION();
            String sql = "UPDATE  far_departamentos_ciudades SET tarifa = ? , activo_checkout = ?, puntos_entrega = ?, restricciones = ?, monto_tarifa_cero = ? where ID_ciudad = ?";
            System.out.println(sql);
            stmt = connServerWeb.prepareStatement(sql);
            // A cost field that is not editable, meaning the checkbox was unticked while editing,
            // stores 0.0 whatever text it holds.
            stmt.setDouble(1, costoEnvio.isEditable() ? GeneralTools.stringToDouble(costoEnvio) : 0.0);
            stmt.setString(2, activoCheckout.isSelected() ? "A" : "I");
            stmt.setString(3, puntosEntrega.getText());
            stmt.setString(4, restricciones.getText());
            // The threshold is stored only when it is editable and above zero; otherwise it is
            // NULL. For example, "25" is sent as "25", while "0" or an unticked box gives NULL.
            if (envioGratisMayorA.isEditable() && GeneralTools.stringToDouble(envioGratisMayorA) > 0) {
                stmt.setString(5, envioGratisMayorA.getText());
            } else {
                stmt.setNull(5, Types.DOUBLE);
            }
            // The key is the city id that SelectValue put in Campo1.
            stmt.setString(6, Campo1.getText());
            stmt.executeUpdate();
            stmt.close();
            GeneralTools.COMMIT();
            return true;
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException ex) {
                System.out.println(ex);
            }
        }
    }


    /**
     * Confirmar: the name must not be empty. When checkout is active, both the cost and the
     * threshold must pass isCurrencyByJava. After the user confirms, the update is tried, and then
     * the table is reloaded and the fields are locked whether or not it succeeded.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Campo2.getText().length() == 0) {
            Ap.GetMessage("El nombre de el Cliente no puede ser vacio !!!", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }
        if (activoCheckout.isSelected()) {
            if(!GeneralTools.isCurrencyByJava(costoEnvio.getText())){
                Ap.GetMessage("El costo de envio no es valido.", 1, "");
                return;
            }    
            if(!GeneralTools.isCurrencyByJava(envioGratisMayorA.getText())){
                Ap.GetMessage("El costo de envio no es valido.", 1, "");
                return;
            }    
        }
        // Message type 4 asks a yes/no question, and the update runs only when it returns true.
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema") == true) {
            if (Actualizar() == false) {
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable();
            SetNotEditable();
        }
    }

    private void depto_actionPerformed(ActionEvent e) {
        if (depto.getItemCount() > 0)
            Gt.loadMunicipio(connServerWeb, municipio, depto, "- Todos -");
        LoadTable();
    }

    /**
     * Returns the code field, which holds the id of the city last loaded into the detail panel.
     */
    public String getSelectedClient() {
        return Campo1.getText();
    }

    /**
     * _sucursales is only passed in and out through this getter and its setter; nothing else here
     * reads it.
     */
    public ArrayList<beanFarClientesSucursales> getClienteSucursales() {
        return _sucursales;
    }

    public void setClientesSucursales(ArrayList<beanFarClientesSucursales>  sucursales) {
        this._sucursales = sucursales;
    }

    /**
     * Only the web connection is closed here. With no default close operation set, the frame
     * follows JFrame's default, which hides it.
     */
    private void this_windowClosing(WindowEvent e) {
        try {
            if (connServerWeb != null)
                connServerWeb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A municipality change reloads the table with both filters as they now stand.
     */
    private void municipio_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    /**
     * Also called with a null event from SetEditableUpdate; the event is never read, so only the
     * checkbox state decides which fields are editable.
     */
    private void activoCheckout_actionPerformed(ActionEvent e) {
        if (activoCheckout.isSelected()) {            
            costoEnvio.setEditable(true);
            puntosEntrega.setEditable(true);
            restricciones.setEditable(true);
            envioGratisMayorA.setEditable(true);
        } else {
            costoEnvio.setEditable(false);
            puntosEntrega.setEditable(false);
            restricciones.setEditable(false);
            envioGratisMayorA.setEditable(false);
        }
    }


}
