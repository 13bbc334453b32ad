/*
 * Shows clients from far_clientes in a read-only Swing table and lets the user change a selected
 * client's customer type. The constructor reads portal settings through the given connection and
 * opens a second connection with them. Every query after that goes through the second connection,
 * which closing the window releases. Selecting a row loads the full record into the detail tab;
 * Editar unlocks the type combo and brings up the confirm button. That button's handler validates
 * the form, writes id_tipo_cliente and ACTIVO in a transaction, reloads the list and locks the
 * form again.
 */
package BelleRia;

import Beans.beanFarClientesSucursales;
import Beans.beansGenericoString;

import Farmacias.LogIn;

import Portal.beanConfiguraciones;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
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
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ClientesWeb extends JFrame {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Opened by the constructor from portal settings, not from the connection passed in, and used
     * by each query in this class; this_windowClosing closes it. It is null when the login fails,
     * and then nothing is loaded.
     */
    private Connection connServerWeb = null;
    public Object EncabezadosColumnas[] = {"Codigo", "Nombre de Cliente"};
    public Object data[][];

    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);

    /**
     * Set to true by the first row selection and never reset in this class, so Editar is refused
     * only until some row has been shown.
     */
    public boolean SelectedItem = false;

    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();

    private JTextField Campo2 = new JTextField();
    private JTextField Campo1 = new JTextField();

    private JButton
            jButton1 = new JButton(),
            jButton2 = new JButton(),
            jButton5 = new JButton();
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();

    private Vector idPais = new Vector();
    /**
     * Flat cell store for dataModel: each row takes two consecutive entries, id then name, so n
     * clients give 2n elements. LoadTable refills it on each search.
     */
    Vector columns = new Vector();
    /**
     * Header texts read by dataModel.getColumnName; LoadTable rewrites both entries on every load.
     */
    Vector Nombrecolumns = new Vector();

    // Table model backed by a flat vector: two consecutive entries per row
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            // Integer division over the flat vector: 6 stored entries give 3 rows.
            return columns.size() / 2;
        }

        public Object getValueAt(int row, int col) {
            // The index reduces to 2 * row + col, so row 3, column 1 (the name) reads element 7.
            return (columns.elementAt(2 * (row + 1 - 1) + col));
        }

        public String getColumnName(int column) {
            return (Nombrecolumns.elementAt(column).toString());
        }

        public Class getColumnClass(int c) {
            // Looks at row 0, so the class reported is that of the first stored value in the
            // column; LoadTable stores Strings in both columns.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return (false);
        }

        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
    };

    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea Campo3 = new JTextArea();
    private JTextField Campo4 = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();

    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();

    private JTextField Campo12 = new JTextField();
    private JTextField Campo13 = new JTextField();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea puntoReferencia = new JTextArea();
    private JComboBox Campo18 = new JComboBox();

    private JLabel jLabel17 = new JLabel();

    private JPanel jPanel4 = new JPanel();

    Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
    Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));

    private XYLayout xYLayout4 = new XYLayout();


    private String idSucursal = "";
    /**
     * Ids of customer types, kept parallel to the items of nombreTipoCliente: combo index i shows
     * the name whose id is element i here. Index 0 is a blank placeholder in both.
     */
    private Vector idTipoCliente = new Vector();
    private JTextField Campo9 = new JTextField();
    private JLabel jLabel12 = new JLabel();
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

    /**
     * Only stored and handed back through getClienteSucursales and setClientesSucursales; nothing
     * else in this class reads it.
     */
    private ArrayList<beanFarClientesSucursales> _sucursales = new ArrayList<beanFarClientesSucursales>();

    private JScrollPane jScrollPane4 = new JScrollPane();
    private JComboBox nombreTipoCliente = new JComboBox();
    private JLabel jLabel19 = new JLabel();
    /**
     * Filled by Gt.cargarConfiguracionesPortal in the constructor; it supplies the host, user and
     * password for connServerWeb.
     */
    private beanConfiguraciones beanConfig = new beanConfiguraciones();

    /**
     * jbInit runs first so the components exist before the loads fill them. The given connection
     * is used only to read portal settings; the frame then works over its own connection. When
     * that login returns null, an error message is shown and the table, departments and types stay
     * empty; the icon is set either way. Any exception is printed and leaves the frame partly set
     * up.
     */
    public ClientesWeb(Connection conn) {
        try {
            jbInit();
            this.setResizable(false);
            Gt.cargarConfiguracionesPortal(conn, beanConfig);
            connServerWeb = LogIn.getcon(beanConfig.getIpConexion(), new String[]{beanConfig.getUsuarioBase()}, beanConfig.getPassBaseDatos());

            if (connServerWeb == null) {
                Ap.GetMessage("No se pudo conectar al servidor web.", 1, "");
            } else {
                LoadTable("", "", "");
                Gt.loadDepartamentos(connServerWeb, depto, "-- Departamento -- ");
                loadTiposClientes();
                Gt.centerFrame(this);
            }

            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, every direct child of the content pane needs its own setBounds, as
        // the scroll pane, tabbed pane, panels and buttons below get; the inner panels place their
        // children through XYConstraints instead.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(999, 497));
        this.setTitle("Usuarios Registrados");
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel4.setLayout(xYLayout4);
        jPanel5.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel5.setLayout(xYLayout5);

        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);

        jScrollPane1.setBounds(new Rectangle(5, 5, 520, 380));
        // The preferred widths set in LoadTable (120 + 380 = 500) are kept inside the 520-wide pane.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });

        jLabel2.setText("C\u00f3digo:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Punto Referencia:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Both confirm buttons start disabled; SetEditableUpdate enables jButton1 and
        // SetEditableDelete enables jButton2.
        jButton1.setEnabled(false);
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setEnabled(false);
        // The blank first item is what CleanDetail selects. SelectValue picks Activo or Inactivo,
        // and Actualizar stores only the first letter of the choice.
        Campo18.addItem("");
        Campo18.addItem("Activo");
        Campo18.addItem("Inactivo");
        jPanel1.add(jLabel19, new XYConstraints(3, 298, 85, 15));
        jPanel1.add(nombreTipoCliente, new XYConstraints(108, 293, 330, 20));

        jPanel1.add(municipio, new XYConstraints(108, 193, 130, 20));
        jPanel1.add(depto, new XYConstraints(108, 168, 130, 20));

        jPanel1.add(jLabel12, new XYConstraints(3, 148, 100, 15));
        jPanel1.add(Campo9, new XYConstraints(108, 143, 330, 20));
        jPanel1.add(jLabel17, new XYConstraints(3, 323, 50, 15));
        jPanel1.add(Campo18, new XYConstraints(108, 318, 65, 20));

        jScrollPane3.getViewport().add(puntoReferencia, null);

        jPanel1.add(jScrollPane3, new XYConstraints(108, 218, 330, 70));
        jPanel1.add(jLabel10, new XYConstraints(3, 33, 50, 15));
        jPanel1.add(jLabel9, new XYConstraints(3, 198, 65, 15));

        jPanel1.add(jLabel8, new XYConstraints(3, 173, 100, 15));
        jPanel1.add(jLabel5, new XYConstraints(3, 123, 80, 15));
        jPanel1.add(jLabel4, new XYConstraints(3, 63, 60, 15));

        jPanel1.add(Campo4, new XYConstraints(108, 118, 130, 20));

        jScrollPane2.getViewport().add(Campo3, null);
        jPanel1.add(jScrollPane2, new XYConstraints(108, 53, 330, 60));
        jPanel1.add(Campo2, new XYConstraints(108, 28, 330, 20));
        jPanel1.add(Campo1, new XYConstraints(108, 3, 155, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 223, 115, 15));

        jPanel1.add(jLabel2, new XYConstraints(3, 8, 50, 15));

        jPanel5.add(jLabel115, new XYConstraints(3, 63, 70, 15));
        jPanel5.add(geoZona, new XYConstraints(83, 58, 305, 20));
        jPanel5.add(longitud, new XYConstraints(83, 33, 305, 20));

        jPanel5.add(jLabel114, new XYConstraints(3, 38, 70, 15));
        jPanel5.add(jLabel113, new XYConstraints(3, 13, 50, 15));
        jPanel5.add(latitud, new XYConstraints(83, 8, 305, 20));

        jTabbedPane1.addTab("Datos Generales", jPanel1);

        this.getContentPane().add(jPanel6, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jPanel4, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);

        this.getContentPane().add(jButton5, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jButton1, null);

        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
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

        this.Campo2.setEditable(false);
        this.Campo1.setEditable(false);
        // On a row selection, reads the id from column 0, clears the detail, loads the record,
        // marks that a row was selected and returns the form to read-only, which drops any edit in
        // progress.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while the selection is still changing, so
                // the record is fetched once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // LoadTable's clearSelection also lands in this branch.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // With several rows selected, only the lowest index is used.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 0);
                    CleanDetail();
                    SelectValue(data.toString());

                    SelectedItem = true;
                    SetNotEditable();
                }
            }
        });

        nombreTipoCliente.setEnabled(false);
        nombreTipoCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel19.setText("Tipo Cliente:");
        jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel6.setLayout(xYLayout6);
        jPanel6.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jPanel6.setBounds(new Rectangle(670, 390, 315, 65));
        municipio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        municipio.setEnabled(false);
        depto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        depto.setEnabled(false);
        // Changing the department reloads the municipio combo. This also fires when SelectValue or
        // CleanDetail set the department from code.
        depto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                depto_actionPerformed(e);
            }
        });

        jLabel115.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel115.setText("Geo Zona:");
        jLabel114.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel114.setText("Longitud:");
        longitud.setEditable(false);
        longitud.setToolTipText(null);
        longitud.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        latitud.setEditable(false);
        latitud.setToolTipText(null);
        latitud.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel113.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel113.setText("Latitud:");
        mapa.setText("");
        jTabbedPane1.setBounds(new Rectangle(530, 5, 455, 380));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo9.setEditable(false);
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("Email @:");
        jPanel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jPanel4.setBounds(new Rectangle(5, 390, 520, 65));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel17.setText("Activo:");
        Campo18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo18.setEnabled(false);
        jButton2.setIcon(Ok);
        jButton2.setBounds(new Rectangle(600, 390, 65, 65));
        jButton2.setText("Confirmar");
        jButton2.setMargin(new Insets(1, 1, 1, 1));
        // The text sits centered below the icon.
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);

        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setIcon(Ok);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);

        jButton1.setMargin(new Insets(1, 1, 1, 1));
        jButton1.setText("Confirmar");
        // jButton1 and jButton2 share these bounds; the SetEditable methods keep one of them
        // visible and hide the other.
        jButton1.setBounds(new Rectangle(600, 390, 65, 65));
        puntoReferencia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        puntoReferencia.setEditable(false);
        puntoReferencia.setLineWrap(true);
        puntoReferencia.setWrapStyleWord(true);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel3.setToolTipText(null);
        Campo3.setEditable(false);
        Campo4.setEditable(false);
        Campo3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Nombre:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Municipio:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Departamento:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Tel\u00e9fono:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Direccion:");
        Campo3.setLineWrap(true);
        Campo3.setWrapStyleWord(true);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jButton5.setToolTipText("Actualizar Registro");
        Campo2.setToolTipText(null);
        Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setIcon(Edit);
        jButton5.setBounds(new Rectangle(530, 390, 65, 65));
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
     * Runs the client search and rebuilds the table. Each non-empty argument adds a LIKE filter
     * wrapped in % wildcards, so an empty string turns that filter off; "where 1 = 1" lets every
     * filter start with "and". For example, nombre "ana" with the other two empty gives one
     * placeholder bound to "%ana%". On SQLException the statement is closed and the error is
     * printed and shown.
     */
    public void LoadTable(String nombre, String noRegistro, String nit) {
        PreparedStatement stmt = null;
        try {

            String sql = "select id_cliente, nombre_cliente from  far_clientes where 1 = 1 ";
            ArrayList<String> params = new ArrayList<String>();

            if (nombre.length() > 0) {
                sql += "and nombre_cliente like ? ";
                params.add("%" + nombre + "%");
            }

            if (noRegistro.length() > 0) {
                sql += "and REGISTRO like ? ";
                params.add("%" + noRegistro + "%");
            }

            if (nit.length() > 0) {
                sql += "and NIT like ? ";
                params.add("%" + nit + "%");
            }

            sql += "ORDER BY nombre_cliente";
            stmt = connServerWeb.prepareStatement(sql);
            // Placeholders are bound in the order the filters were appended, which is the order of
            // params.
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            ResultSet rs = stmt.executeQuery();

            // The vectors are cleared only after the query has run, so a query that fails to
            // execute leaves the previous rows in place.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");

            while (rs.next()) {
                columns.add(rs.getString("ID_cliente"));
                columns.add(rs.getString("NOMBRE_cliente"));
            }

            rs.close();
            stmt.close();
            // Setting the model makes the table rebuild its columns from the refreshed vectors,
            // which resets their widths; that is why the widths are set after this call.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(120);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(380);

            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Clearing the selection fires the listener's empty-selection branch and leaves the
            // detail tab as it was.
            jTable1.clearSelection();
        } catch (SQLException e) {

            System.out.println(e);
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    System.out.println(ex);
                }
            }
            Ap.GetMessage(e.toString(), 1, "");

        }

    }

    /**
     * Loads one client by id into the detail fields. With no matching row, the fields keep what
     * CleanDetail set. SQL errors are only printed.
     */
    public void SelectValue(String code) {
        try {


            String sql = "select * from far_clientes a where a.id_cliente = ?";
            PreparedStatement stmt = connServerWeb.prepareStatement(sql);
            stmt.setString(1, code);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Campo1.setText(rs.getString("ID_cliente"));
                Campo2.setText(rs.getString("NOMBRE_cliente"));
                Campo3.setText(rs.getString("direccion"));
                Campo4.setText(rs.getString("telefono"));
                // Selecting the department fires depto_actionPerformed, which passes both combos
                // to Gt.loadMunicipio, so the municipio is selected after it. Each selection goes
                // through equals against the combo's items and takes effect only when one of them
                // matches the new bean.
                depto.setSelectedItem(new beansGenericoString(rs.getString("id_departamento"), ""));
                municipio.setSelectedItem(new beansGenericoString(rs.getString("ID_CIUDAD"), ""));
                Campo9.setText(rs.getString("email"));

                puntoReferencia.setText(rs.getString("otros_datos"));

                latitud.setText(rs.getString("latitud"));
                longitud.setText(rs.getString("longitud"));

                // This replaces the otros_datos text set above, so the area ends up showing
                // punto_referencia.
                puntoReferencia.setText(rs.getString("punto_referencia"));
                // indexOf gives -1 when the stored type is not among the active types loaded, and
                // setSelectedIndex(-1) then leaves the combo with no selection.
                nombreTipoCliente.setSelectedIndex(idTipoCliente.indexOf(rs.getString("id_tipo_cliente")));


                // Any ACTIVO value other than "A" shows as Inactivo.
                if (rs.getString("ACTIVO").equals("A")) {
                    Campo18.setSelectedItem("Activo");
                } else {
                    Campo18.setSelectedItem("Inactivo");
                }
            }


            rs.close();

            stmt.close();

        } catch (SQLException e) {

            System.out.println(e);

        }
    }


    /**
     * Edit mode unlocks only the type combo, and shows and enables jButton1 in place of jButton2.
     */
    private void SetEditableUpdate() {
        nombreTipoCliente.setEnabled(true);
        jButton1.setEnabled(true);
        jButton2.setEnabled(false);
        jButton1.setVisible(true);
        jButton2.setVisible(false);
    }

    /**
     * Locks the type combo and shows an enabled jButton2 in place of jButton1.
     */
    private void SetEditableDelete() {
        nombreTipoCliente.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(true);
        jButton1.setVisible(false);
        jButton2.setVisible(true);

    }

    /**
     * Read-only mode, applied after each row selection and each update: the type combo is locked,
     * jButton2 stays visible but disabled, and jButton1 is hidden.
     */
    private void SetNotEditable() {
        nombreTipoCliente.setEnabled(false);
        jButton2.setEnabled(false);
        jButton2.setEnabled(false);
        jButton1.setVisible(false);
        jButton2.setVisible(true);
    }


    /**
     * Resets the detail fields before each record load. The department goes to id "0" and the
     * municipio to a fixed preset id, both through equals-based matching. The type combo goes to
     * its blank placeholder, which needs loadTiposClientes to have filled it first.
     */
    public void CleanDetail() {
        Campo2.setText("");
        Campo1.setText("");
        Campo3.setText("");
        Campo4.setText("");
        depto.setSelectedItem(new beansGenericoString("0", ""));
        municipio.setSelectedItem(new beansGenericoString("269", ""));
        Campo9.setText("");
        puntoReferencia.setText("");
        nombreTipoCliente.setSelectedIndex(0);
        Campo18.setSelectedItem("");
    }

    /**
     * Edit is allowed only after some row has been selected; otherwise a notice is shown.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (SelectedItem) {
            SetEditableUpdate();
        } else {
            Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
        }
    }

    /**
     * Writes the chosen type id and the first letter of the Campo18 choice ("Activo" gives "A",
     * "Inactivo" gives "I") for the client whose id is in Campo1, between START_TRANSACTION and
     * COMMIT. Any exception rolls back, closes the statement, shows the error and returns false.
     * An empty Campo18 choice, where substring(0, 1) throws, is one such exception.
     */
    private boolean Actualizar() {
        boolean band = false;
        PreparedStatement stmt = null;
        try {

            GeneralTools.START_TRANSACTION();

            String sql = "UPDATE far_clientes SET "+
                "id_tipo_cliente = ?,"+
                 " ACTIVO = ?"+
                 " where ID_cliente = ?";

            stmt = connServerWeb.prepareStatement(sql);
            // The combo index is turned into the type id through the parallel idTipoCliente
            // vector.
            stmt.setString(1, String.valueOf(idTipoCliente.elementAt(nombreTipoCliente.getSelectedIndex())));
            stmt.setString(2, Campo18.getSelectedItem().toString().substring(0, 1));
            stmt.setString(3, Campo1.getText());

            System.out.println(sql);
            stmt.executeUpdate();

            stmt.close();
            GeneralTools.COMMIT();

            return true;

        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    System.out.println(ex);
                }
            }
            Ap.GetMessage(e.toString(), 1, "");
            return false;
        }
    }

    /**
     * Checks that a name is shown and that a real type, not the blank at index 0, is chosen, then
     * asks for confirmation. The table is reloaded and the form locked after the attempt, whether
     * or not the update succeeded.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Campo2.getText().length() == 0) {
            Ap.GetMessage("El nombre de el Cliente no puede ser vacio !!!", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }

        if (nombreTipoCliente.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar el tipo de cliente.", 1, "");
            return;
        }

        // The result of GetMessage with type 4 is used as a yes/no answer: the update runs only
        // when it returns true.
        if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
            if (Actualizar() == false) {
                Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
            }
            LoadTable("", "", "");
            SetNotEditable();
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
    }

    private void jButton12_actionPerformed(ActionEvent e) {
        LoadTable("", "", "");
    }

    /**
     * Fills the type combo and idTipoCliente with active types, with a blank entry first in both.
     * The combo is emptied but the vector is only appended to, so the two stay aligned only if
     * this runs once, as the constructor does. Errors are printed and leave whatever was already
     * loaded.
     */
    private void loadTiposClientes() {
        try {
            Statement stmt = connServerWeb.createStatement();
            String sql = "Select * from far_clientes_tipos where activo = 'A' ";

            System.out.println(sql);
            nombreTipoCliente.removeAllItems();

            idTipoCliente.add("");
            nombreTipoCliente.addItem("");

            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                idTipoCliente.add(rs.getString("id_tipo_cliente"));
                nombreTipoCliente.addItem(rs.getString("nombre_tipo_cliente"));
            }

            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Downloads a static Google Maps image centred on the latitude and longitude fields, with one
     * marker there and sized to the mapa label. It saves the image as image.jpg in the working
     * directory, then sets it, scaled to the label, as the label's icon. Commas are stripped from
     * each coordinate so that only the comma between latitude and longitude separates them; %20
     * encodes a space and %7C the separator between marker options.
     */
    private void loadMapa() {
        //Url del servicio de google Maps.
        String imageUrl = "http://maps.googleapis.com/maps/api/staticmap?"
                + "center=" + latitud.getText().replaceAll(",", "") + "," + "%20" + longitud.getText().replaceAll(",", "")
                + "&zoom=16" +
                "&size=" + mapa.getWidth() + "x" + mapa.getHeight() +
                "&markers=color:red%7Clabel:S%7C" + latitud.getText().replaceAll(",", "") + "," + "%20" + longitud.getText().replaceAll(",", "") +
                "&format=jpg";

        String destinationFile = "image.jpg";

        try {
            //Creamos un objeto con nuestra url
            URL url = new URL(imageUrl);
            //Creamos un objeto InputStream donde obtendremos el JPG
            InputStream is = url.openStream();
            //Creamos un objeto de salida con la ruta donde queremos guardar el JPG
            OutputStream os = new FileOutputStream(destinationFile);

            // Copies the response in 2048-byte chunks until read returns -1 at the end of the
            // stream.
            byte[] b = new byte[2048];
            int length;

            //Realizamos la descarga del JPG
            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }

            is.close();
            os.close();
        } catch (IOException e) {
            // A download failure is shown, and the code below still loads whatever image.jpg
            // holds.
            Ap.GetMessage(e.toString(), 1, "");
        }

        //Abrimos el JPG y lo almacenamos en un objeto de imagen de java
        Image image = new ImageIcon(destinationFile).getImage();
        //Escalamos nuestra imagen con las dimensiones de nuestro JLabel
        image = image.getScaledInstance(mapa.getWidth(), mapa.getHeight(), Image.SCALE_SMOOTH);
        //Agregamos nuestra icono con la imagen descargada
        mapa.setIcon(new ImageIcon(image));
    }

    private void depto_actionPerformed(ActionEvent e) {
        // Reloads municipios only when the department combo holds items.
        if (depto.getItemCount() > 0) {
            Gt.loadMunicipio(connServerWeb, municipio, depto, "-- Municipio --");
        }
    }

    /**
     * Returns the id shown in Campo1: the last client loaded, or "" before any selection or after
     * CleanDetail.
     */
    public String getSelectedClient() {
        return Campo1.getText();
    }

    public ArrayList<beanFarClientesSucursales> getClienteSucursales() {
        return _sucursales;
    }

    public void setClientesSucursales(ArrayList<beanFarClientesSucursales> sucursales) {
        _sucursales = sucursales;
    }

    /**
     * Closes only connServerWeb; the connection passed to the constructor is not touched here.
     */
    private void this_windowClosing(WindowEvent e) {
        try {
            if (connServerWeb != null) {
                connServerWeb.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
