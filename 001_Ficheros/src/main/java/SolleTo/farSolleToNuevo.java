/*
 * Edits one inventory conciliation adjustment. It has a header read from
 * far_ajustes_conciliaciones and detail rows read from far_ajustes_conciliaciones_det into
 * columnsFarSolleToDet, which an anonymous table model shows and edits. The constructor builds the
 * UI, loads both parts only when an id is given, then configures the table. Scans, the add dialog,
 * deletion and cell edits change only that in-memory list until Guardar writes the header and all
 * details in one transaction on a background worker, closes the frame and reloads the parent. A
 * locations mode, turned on by configuration "25", adds a location column backed by
 * far_productos_ubicacion and re-reads system stock when a count is edited.
 */
package SolleTo;

import Beans.beanFarSolleTo;
import Beans.beanFarSolleToDet;

import Farmacias.FrameMain;

import Listas.ListaGenerica;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame state is split in two: Swing widgets hold the header values and columnsFarSolleToDet holds
 * the detail rows. Saving reads both.
 */
public class farSolleToNuevo extends JFrame {

    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Guardar button. LoadTable disables it when the record's state is "P".
     */
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTabbedPane childContainer = new JTabbedPane();
    /**
     * User id passed in by the caller. It is handed to insert and update of the header, and stored
     * as USUARIO_CREACION when a location is written.
     */
    private String idUsuario = "";
    /**
     * Id of the adjustment being edited. Empty means a new record: loading is skipped and guardar
     * inserts the header with an id from LoadMaxId.
     */
    private String id = "";
    private JButton btnAgregar = new JButton();
    private JButton btnBorrar = new JButton();
    /**
     * Date picker whose text is saved as FECHA. Guardar refuses to save while this text is blank.
     */
    private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblfecha = new JLabel();
    private JTextArea comentario = new JTextArea();
    private JScrollPane jscrollcomentario = new JScrollPane();
    private JLabel lblestado = new JLabel();
    private JTextField idUsuarioCreacion = new JTextField();
    private JLabel lblidUsuarioCreacion = new JLabel();
    private JTextField fechaCreacion = new JTextField();
    private JLabel lblfechaCreacion = new JLabel();
    private JTextField idUsuarioMod = new JTextField();
    private JLabel lblidUsuarioMod = new JLabel();
    private JTextField fechaMod = new JTextField();
    private JLabel lblfechaMod = new JLabel();
    private JTable jTableFarSolleToDet = new JTable();
    private JScrollPane jScrollPaneFarSolleToDet = new JScrollPane();
    /**
     * Id used while saving: LoadMaxId's result for a new record, id otherwise. It stays empty
     * until guardar runs, and btnProcesarAjustes reads it to look up the record's state.
     */
    private String key = "";
    private JButton btnProcesarAjustes = new JButton();
    /**
     * Scan field. Enter takes either "quantity*code" or a bare code (quantity 1) and adds that
     * amount to the table.
     */
    private JTextField idProducto = new JTextField();
    /**
     * Sort choice: index 0 is a prompt, 1 sorts by code and 2 by name; see
     * cbxFiltroOrdenamiento_actionPerformed.
     */
    private JComboBox cbxFiltroOrdenamiento = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JTextField txtCodigoProd = new JTextField();
    private JLabel jLabel6 = new JLabel();
    /**
     * Procesado filter: index 0 shows all rows, 1 only checked ones and 2 only unchecked ones;
     * getCheckboxFilter maps these indexes.
     */
    private JComboBox<String> cbVerProcesado = new JComboBox<>(new String[]{"Todos", "Marcados", "No Marcados"});
    /**
     * Replaced by every fireTableFarSolleToDet call, so a filter set on an earlier sorter is not
     * carried over until aplicarFiltro runs again.
     */
    private TableRowSorter<TableModel> sorter;
    /**
     * True when configuration "25" is enabled. It shows the location column, adds the location
     * joins to the detail query and makes count edits re-read stock.
     */
    private boolean moduloUbicaciones = false;
    private String codigo = "";

    /**
     * Fields are assigned before jbInit because jbInit queries conn for the locations flag. Header
     * and details load only for an existing id. fireTableFarSolleToDet always runs, so even an
     * empty table gets its sorter, renderers and widths, and the sorter exists before any filter
     * listener can fire.
     */
    public farSolleToNuevo(farSolleToAdministrador parent, Connection conn, String id, String idUsuario) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            jbInit();
            setResizable(false);
            if (!id.equals("")) {
                LoadTable();
                LoadTableFarSolleToDet();
            }
            fireTableFarSolleToDet();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These initializers run before the constructor body, so Ap and Gt are ready when jbInit and
     * the table model use them.
     */
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private farSolleToAdministrador parent;
    private Connection conn;
    /**
     * Backing list of the detail table. Indexes here are model indexes, so view rows must go
     * through convertRowIndexToModel whenever sorting or filtering is active.
     */
    public ArrayList<beanFarSolleToDet> columnsFarSolleToDet = new ArrayList<beanFarSolleToDet>();
    /**
     * Table model that reads straight from columnsFarSolleToDet. Columns 3, 8 and 10 are editable,
     * and edits change the beans in place.
     */
    TableModel dataModelFarSolleToDet = new AbstractTableModel() {
        String[] colNames = {"Codigo", "Producto", "Sucursal/Bodega", "Ubicacion", "Saldo Al", "Lote", "F.Venc.", "C.Sistema", "C.Fisica", "Ajuste", "P"};

        @Override
        public int getColumnCount() {
            return colNames.length;
        }

        @Override
        public int getRowCount() {
            return columnsFarSolleToDet.size();
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        // Column 10 is declared Boolean so JTable draws it as a checkbox. Other columns report the
        // class of row 0's value, or String when that value is null, which lets numeric columns
        // use Double handling.
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 10) {
                return Boolean.class;
            }
            if (getValueAt(0, columnIndex) == null) {
                return String.class;
            }
            return getValueAt(0, columnIndex).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only Ubicacion (3), C.Fisica (8) and P (10) can be edited. Column 3 is edited
            // through ButtonEditor, not by typing.
            return (col == 8 || col == 10 || col == 3);
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Maps each column index to a bean getter, and the order must match colNames. Column 9
            // shows the stored Diferencia; it is not computed here.
            beanFarSolleToDet bean = columnsFarSolleToDet.get(row);
            switch (column) {
                case 0:
                    return bean.getIdProducto();
                case 1:
                    return bean.getNombreProducto();
                case 2:
                    return bean.getNombreSucursal();
                case 3:
                    return bean.getUbicacion();
                case 4:
                    return bean.getSaldoAl();
                case 5:
                    return bean.getLote();
                case 6:
                    return bean.getFechaVencimiento();
                case 7:
                    return bean.getCantidadSistema();
                case 8:
                    return bean.getCantidadFisica();
                case 9:
                    return bean.getDiferencia();
                case 10:
                    return bean.getProcesado();
                default:
                    return new Object();
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Physical count edit. The value, with commas removed, must pass isCurrencyByJava, or
            // a message is shown and the bean stays unchanged. On success Diferencia becomes
            // fisica minus sistema and the row is marked processed. Example: sistema 10 and fisica
            // 12 give diferencia 2 and P checked.
            if (column == 8) {
                beanFarSolleToDet bean = columnsFarSolleToDet.get(row);
                if (!GeneralTools.isCurrencyByJava(aValue.toString().replaceAll(",", ""))) {
                    Ap.GetMessage("Valor no valido.", 1, "");
                    return;
                }
                double nuevaCantidadFisica = Double.parseDouble(aValue.toString());
                bean.setCantidadFisica(nuevaCantidadFisica);
                bean.setDiferencia(bean.getCantidadFisica() - bean.getCantidadSistema());
                bean.setProcesado(true);

                fireTableRowsUpdated(row, row);
                // In locations mode the system quantity is re-read. For a lot-managed product it
                // takes the stock of this lot and expiry date, otherwise the branch stock. If that
                // differs, sistema and diferencia are replaced: with fisica 12 and fresh stock 11,
                // diferencia becomes 1.
                if (moduloUbicaciones) {
                    Double stockActual = (Gt.esProductoLote(conn, bean.getIdProducto(), bean.getIdSucursal()))
                            ? Gt.getStockLoteFechaVencimiento(conn, bean.getIdProducto(), bean.getIdSucursal(), bean.getLote(), bean.getFechaVencimiento())
                            : Gt.loadStock(conn, bean.getIdSucursal(), bean.getIdProducto());
                    if (stockActual != bean.getCantidadSistema()) {
                        bean.setCantidadSistema(stockActual);
                        bean.setDiferencia(bean.getCantidadFisica() - stockActual);
                        fireTableRowsUpdated(row, row);
                    }
                }
            } else if (column == 10) {
                beanFarSolleToDet bean = columnsFarSolleToDet.get(row);
                bean.setProcesado((Boolean) aValue);
                fireTableCellUpdated(row, column);
            } else if (column == 3) {
                beanFarSolleToDet bean = columnsFarSolleToDet.get(row);
                if (!"Sin asignar".equals(aValue)) {
                    bean.setUbicacion(aValue.toString().toUpperCase());
                }
                fireTableCellUpdated(row, column);
            } else {
                // Other columns fall through to AbstractTableModel.setValueAt, whose default
                // implementation ignores the value.
                super.setValueAt(aValue, row, column);
            }
        }
    };

    /**
     * Builds the UI. The content pane has a null layout positioned by setBounds, while jPanel1
     * uses XYLayout constraints. It also wires the buttons, scan field, sort combo and filter
     * inputs to their handler methods.
     */
    private void jbInit() throws Exception {
        if (id.equals("")) {

        }
        // The locations flag is read once here and stays fixed for the lifetime of this frame.
        if (Gt.validarConfiguracion(conn, "25")) {
            moduloUbicaciones = true;
        }
        cbxFiltroOrdenamiento.addItem("- Elegir Orden -");
        cbxFiltroOrdenamiento.addItem("Codigo");
        cbxFiltroOrdenamiento.addItem("Nombre");
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(1202, 713));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 1180, 145));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
        jButton1.setText(Gt.underlineString("Guardar", 1));
        jButton1.setBounds(new Rectangle(5, 610, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setText(Gt.underlineString("Agregar<br>Product.", 1));
        btnAgregar.setIcon(iconoAgregar);
        btnAgregar.setBounds(new Rectangle(75, 610, 65, 70));
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnAgregar_actionPerformed(e);
            }
        });
        btnBorrar.setText(Gt.underlineString("Borrar<br>Product.", 1));
        btnBorrar.setIcon(iconoBorrar);
        btnBorrar.setBounds(new Rectangle(145, 610, 65, 70));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        jLabel1.setBounds(new Rectangle(285, 610, 905, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        childContainer.setBounds(new Rectangle(5, 220, 1185, 385));
        childContainer.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblfecha.setText("Fecha:");
        lblfecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fecha.setLabelPreferedSize(new Dimension(0, 0));
        fecha.setToolTipText("Formato (yyyy/mm/dd)");
        fecha.setFont(new java.awt.Font("Verdana", Font.PLAIN, 11));
        fecha.setTextFieldEditable(false);
        jPanel1.add(cbVerProcesado, new XYConstraints(833, 58, 145, 20));
        jPanel1.add(jLabel6, new XYConstraints(728, 63, 34, 14));
        jPanel1.add(txtCodigoProd, new XYConstraints(833, 33, 145, 20));
        jPanel1.add(jLabel5, new XYConstraints(728, 38, 80, 15));
        jPanel1.add(jLabel4, new XYConstraints(728, 13, 100, 15));
        jPanel1.add(cbxFiltroOrdenamiento, new XYConstraints(833, 8, 260, 20));
        jPanel1.add(fecha, new XYConstraints(133, 8, 125, 20));
        jPanel1.add(lblfecha, new XYConstraints(8, 13, 80, 15));
        jPanel1.add(lblestado, new XYConstraints(263, 13, 480, 15));
        jPanel1.add(idUsuarioCreacion, new XYConstraints(133, 33, 125, 20));
        jPanel1.add(lblidUsuarioCreacion, new XYConstraints(8, 38, 105, 15));

        comentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jscrollcomentario.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jscrollcomentario.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        comentario.setWrapStyleWord(true);
        comentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        comentario.setLineWrap(true);
        lblestado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        lblidUsuarioCreacion.setText("Usuario Crea.:");
        lblidUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioCreacion.setEditable(false);
        jPanel1.add(fechaCreacion, new XYConstraints(133, 58, 150, 20));
        jPanel1.add(lblfechaCreacion, new XYConstraints(8, 63, 80, 15));

        lblfechaCreacion.setText("Fecha Crea.:");
        lblfechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setEditable(false);
        jPanel1.add(idUsuarioMod, new XYConstraints(133, 83, 125, 20));

        lblidUsuarioMod.setText("Usuario Mod.:");
        lblidUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioMod.setEditable(false);
        jPanel1.add(lblidUsuarioMod, new XYConstraints(8, 88, 80, 15));

        jPanel1.add(fechaMod, new XYConstraints(133, 108, 150, 20));
        jPanel1.add(lblfechaMod, new XYConstraints(8, 113, 80, 15));

        lblfechaMod.setText("Fecha Mod.:");
        lblfechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaMod.setEditable(false);
        jTableFarSolleToDet.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                jTableFarSolleToDet_keyReleased(e);
            }
        });
        jScrollPaneFarSolleToDet.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPaneFarSolleToDet.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        btnProcesarAjustes.setText(Gt.underlineString("Procesar<br>Ajustes", 1));
        btnProcesarAjustes.setBounds(new Rectangle(215, 610, 65, 70));
        btnProcesarAjustes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnProcesarAjustes.setMargin(new Insets(2, 2, 2, 2));
        btnProcesarAjustes.setIcon(imprimir);
        btnProcesarAjustes.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnProcesarAjustes.setHorizontalTextPosition(SwingConstants.CENTER);
        // Stays disabled until guardar succeeds, because processing needs a saved record whose id
        // is in key.
        btnProcesarAjustes.setEnabled(false);
        btnProcesarAjustes.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnProcesarAjustes_actionPerformed(e);
            }
        });

        // Large scan field that starts with grey placeholder text. Its focus, key and action
        // listeners are wired just below.
        idProducto.setBounds(new Rectangle(5, 155, 1180, 60));
        idProducto.setText("Scaneo de Codigos...");
        idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 32));
        idProducto.setCaretColor(new Color(181, 181, 181));
        idProducto.setForeground(new Color(181, 181, 181));
        idProducto.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(FocusEvent e) {
                idProducto_focusGained(e);
            }
        });
        idProducto.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                idProducto_keyReleased(e);
            }
        });
        idProducto.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                idProducto_actionPerformed(e);
            }
        });
        cbxFiltroOrdenamiento.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cbxFiltroOrdenamiento_actionPerformed(e);
            }
        });
        jLabel4.setText("Ordenar por:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Producto:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtCodigoProd.addKeyListener(new KeyAdapter() {
        });
        jLabel6.setText("Ver:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Changing the Ver combo re-applies both the text filter and the checkbox filter.
        cbVerProcesado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                aplicarFiltro();
            }
        });
        // Tab 0 holds the detail table. btnAgregar and btnBorrar act only while this tab is
        // selected.
        jScrollPaneFarSolleToDet.getViewport().add(jTableFarSolleToDet, null);
        childContainer.addTab("Productos a Ajustar", jScrollPaneFarSolleToDet);

        jscrollcomentario.getViewport().add(comentario, null);
        childContainer.addTab("Comentarios", jscrollcomentario);
        getContentPane().add(idProducto, null);
        getContentPane().add(btnProcesarAjustes, null);
        getContentPane().add(btnBorrar, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(childContainer, null);
        getContentPane().add(jLabel1, null);
        getContentPane().add(jButton1, null);
        getContentPane().add(jPanel1, null);

        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });

        // Listener del JTextField
        txtCodigoProd.getDocument().addDocumentListener(new DocumentListener() {
            // Every insertion, removal or attribute change in the product filter text re-runs
            // aplicarFiltro, so the table narrows as the user types.
            public void insertUpdate(DocumentEvent e) {
                aplicarFiltro();
            }

            public void removeUpdate(DocumentEvent e) {
                aplicarFiltro();
            }

            public void changedUpdate(DocumentEvent e) {
                aplicarFiltro();
            }
        });

    }

    /**
     * Fills the header widgets for id. A state other than "P" shows a red notice that the
     * inventory adjustments are not yet generated. State "P" disables Guardar, Agregar and Borrar,
     * so a processed record cannot be changed here. Errors, including a null ESTADO, are shown as
     * a message.
     */
    public void LoadTable() {

        try {
            String sql = "select A.ID_AJUSTE_CONCILIACION,"
                    + "A.ID_SUCURSAL,"
                    + "A.FECHA,"
                    + "A.COMENTARIO, "
                    + "      A.ESTADO, "
                    + "      A.ID_USUARIO_CREACION,"
                    + "A.FECHA_CREACION,"
                    + "A.ID_USUARIO_MOD,"
                    + "A.FECHA_MOD"
                    + " from far_ajustes_conciliaciones A "
                    + "where "
                    + "      A.ID_AJUSTE_CONCILIACION = ? ";

            java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            stmt.setString(1, id);
            java.sql.ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                fecha.setText(rs.getString("FECHA"));
                comentario.setText(rs.getString("COMENTARIO"));
                idUsuarioCreacion.setText(rs.getString("ID_USUARIO_CREACION"));
                fechaCreacion.setText(rs.getString("FECHA_CREACION"));
                idUsuarioMod.setText(rs.getString("ID_USUARIO_MOD"));
                fechaMod.setText(rs.getString("FECHA_MOD"));
                if (!rs.getString("estado").equals("P")) {
                    lblestado.setText("Informacion: Aun no se han generado los ajustes de inventario.");
                    lblestado.setForeground(Color.red);
                } else {
                    jButton1.setEnabled((false));
                    btnAgregar.setEnabled((false));
                    btnBorrar.setEnabled((false));
                }

            }
            rs.close();
            } finally {
            // The statement is closed even when the query or a widget update throws.
            stmt.close();
            }

        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * A cell still being edited is committed first so its value reaches the bean. An empty date
     * stops the save. Rows not marked processed only ask for confirmation, and answering no
     * cancels the save.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (jTableFarSolleToDet.getCellEditor() != null) {
            jTableFarSolleToDet.getCellEditor().stopCellEditing();
        }
        if (fecha.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Fecha no puede ser vacio.", 1, "");
        } else if (!validarProcesado()) {
            if (Ap.getMensajePregunta("Existen productos sin procesar. ¿Desea continuar?")) {
                guardar();
            }
        } else {
            guardar();
        }
    }

    /**
     * Returns true only if every row has a non-null, true procesado flag. An empty list returns
     * true.
     */
    public boolean validarProcesado() {
        for (int i = 0; i < columnsFarSolleToDet.size(); i++) {
            if ((columnsFarSolleToDet.get(i).getProcesado() == null)
                    || !columnsFarSolleToDet.get(i).getProcesado()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the save off the event thread. worker.execute() must come before
     * loadingDialog.setVisible(true), because the dialog is modal and blocks this call until
     * done() disposes it. The background step opens a transaction, picks key, and then either
     * inserts a new header with state "A" or updates the existing header and deletes its details.
     * It then inserts all current rows. Any exception rolls back and its text is kept for done().
     */
    public void guardar() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            private String error = null;

            @Override
            protected Void doInBackground() {
                try {
                    GeneralTools.START_TRANSACTION();
                    beanFarSolleTo bean = new beanFarSolleTo();
                    // New records take their id from LoadMaxId. The result must parse as an int,
                    // and the same key is later stamped on each detail row by insertarDet.
                    key = id.isEmpty()
                            ? bean.LoadMaxId(conn)
                            : id;
                    bean.setIdAjusteConciliacion(Integer.parseInt(key));
                    // The header's branch comes from the static FrameMain.IdSucursal, not from the
                    // detail rows.
                    bean.setIdSucursal(Integer.parseInt(FrameMain.IdSucursal));
                    bean.setFecha(fecha.getText());
                    bean.setComentario(comentario.getText());
                    if (id.isEmpty()) {
                        bean.setEstado("A");
                        bean.insert(conn, idUsuario);
                    } else {
                        bean.update(conn, idUsuario);
                        // Existing details are deleted and rewritten from the list, so rows
                        // removed with Borrar leave the database only at this point.
                        bean.deleteAllChilds(conn, key);
                    }
                    insertarDet(conn);
                    GeneralTools.COMMIT();
                } catch (Exception e) {
                    // Failures from any step, including insertarDet's wrapped exceptions, end here
                    // and undo the whole save, header included.
                    GeneralTools.ROLLBACK();
                    error = e.toString();
                }
                return null;
            }

            @Override
            protected void done() {
                loadingDialog.dispose();
                if (error != null) {
                    Ap.GetMessage(error, 1, "");
                } else {
                    btnProcesarAjustes.setEnabled(true);
                    dispose();
                    parent.LoadTable();
                }
            }
        };
        worker.execute();
        loadingDialog.setVisible(true);
    }

    private void idProducto_actionPerformed(ActionEvent e) {

    }

    /**
     * Modal, undecorated and transparent dialog showing the Gt.RUEDA_CARGA image. Close requests
     * are ignored, so only guardar's done() dismisses it.
     */
    public class LoadingDialog extends JDialog {

        public LoadingDialog(JFrame parent) {
            super(parent, true);
            ImageIcon loadingIcon = new ImageIcon(getClass().getResource(Gt.RUEDA_CARGA));
            JLabel loadingLabel = new JLabel(loadingIcon);
            add(loadingLabel);
            setUndecorated(true);
            getRootPane().setWindowDecorationStyle(JRootPane.NONE);
            setBackground(new Color(0, 0, 0, 0));
            setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            pack();
            setLocationRelativeTo(parent);
        }
    }

    /**
     * Reloads columnsFarSolleToDet from the detail table, joined to product and branch names. In
     * locations mode the LEFT JOINs add the location description while keeping products that have
     * none; a null description renders as "Sin asignar". The list is cleared only after the query
     * has run, and SQL errors are only printed.
     */
    public void LoadTableFarSolleToDet() {
        try {
            String sql = "SELECT "
                    + "    a.id_sucursal,"
                    + "    a.ID_AJUSTE_CONCILIACION_DET,"
                    + "    a.ID_AJUSTE_CONCILIACION,"
                    + "    a.ID_PRODUCTO,"
                    + "    a.SALDO_AL,"
                    + "    a.CANTIDAD_SISTEMA,"
                    + "    a.CANTIDAD_FISICA,"
                    + "    a.DIFERENCIA,"
                    + "    b.nombre_producto,"
                    + "    c.nombre_sucursal,"
                    + "    a.lote,"
                    + "    a.fecha_vencimiento,"
                    + "    a.procesado ";
            // The optional column is appended before FROM so the select list stays valid.
            // descripcion is read below only when this same flag is set.
            if (moduloUbicaciones) {
                sql += "   , ut.descripcion ";
            }
            sql += " FROM "
                    + "far_ajustes_conciliaciones_det a "
                    + "JOIN far_productos b ON a.id_producto = b.id_producto";
            if (moduloUbicaciones) {
                sql += " LEFT JOIN far_productos_ubicacion u ON b.ID_PRODUCTO = u.ID_PRODUCTO AND u.ID_SUCURSAL = a.id_sucursal "
                        + "LEFT JOIN far_productos_ubicaciones_tipos ut ON u.ID_PRODUCTO_UBICACION_TIPO = ut.ID_PRODUCTO_UBICACION_TIPO ";
            }
            // The branch join follows the optional location joins. The single parameter is the
            // adjustment id.
            sql += " JOIN far_sucursales c ON a.id_sucursal = c.id_sucursal "
                    + "WHERE a.ID_AJUSTE_CONCILIACION = ?";
            System.out.println(sql);
            java.sql.PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            java.sql.ResultSet rs = stmt.executeQuery();
            columnsFarSolleToDet.clear();
            while (rs.next()) {
                beanFarSolleToDet bean = new beanFarSolleToDet();
                bean.setIdAjusteConciliacionDet(rs.getInt("ID_AJUSTE_CONCILIACION_DET"));
                bean.setIdAjusteConciliacion(rs.getInt("ID_AJUSTE_CONCILIACION"));
                bean.setIdProducto(rs.getString("ID_PRODUCTO"));
                bean.setSaldoAl(rs.getString("SALDO_AL"));
                bean.setNombreProducto(rs.getString("nombre_producto"));
                bean.setNombreSucursal(rs.getString("nombre_sucursal"));
                bean.setCantidadSistema(rs.getDouble("CANTIDAD_SISTEMA"));
                bean.setCantidadFisica(rs.getDouble("CANTIDAD_FISICA"));
                bean.setDiferencia(rs.getDouble("DIFERENCIA"));
                bean.setLote(rs.getString("lote"));
                bean.setFechaVencimiento(rs.getString("fecha_vencimiento"));
                bean.setIdSucursal(rs.getString("id_sucursal"));
                // procesado is read with getBoolean, so SQL NULL arrives as false.
                bean.setProcesado(rs.getBoolean("procesado"));
                if (moduloUbicaciones) {
                    bean.setUbicacion(rs.getString("descripcion"));
                }
                columnsFarSolleToDet.add(bean);
            }
            rs.close();
            stmt.close();
            fireTableFarSolleToDet();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Re-attaches the model and rebuilds the view setup. setModel recreates the table's columns
     * from the model, so the location renderer and editor, widths and number renderers must be set
     * again each time. The new sorter also drops any earlier sort order and row filter. Outside
     * locations mode column 3 is hidden with GeneralTools.ocultarColumna.
     */
    public void fireTableFarSolleToDet() {
        jTableFarSolleToDet.setModel(dataModelFarSolleToDet);
        sorter = new TableRowSorter<>(dataModelFarSolleToDet);

        jTableFarSolleToDet.getColumnModel().getColumn(3).setCellRenderer(new ButtonRenderer());
        jTableFarSolleToDet.getColumnModel().getColumn(3).setCellEditor(new ButtonEditor(jTableFarSolleToDet));
        jTableFarSolleToDet.setRowSorter(sorter);
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(0)).setPreferredWidth(104);
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(1)).setPreferredWidth(360);
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(2)).setPreferredWidth(140);
        if (moduloUbicaciones) {
            jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(3)).setPreferredWidth(85);
        } else {
            GeneralTools.ocultarColumna(jTableFarSolleToDet, 3);
        }
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(4)).setPreferredWidth(75);
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(5)).setPreferredWidth(75);
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(6)).setPreferredWidth(75);
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(7)).setPreferredWidth(75);
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(7)).setCellRenderer(new DoubleCellRenderer(".00"));
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(8)).setPreferredWidth(75);
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(8)).setCellRenderer(new DoubleCellRenderer(".00"));
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(9)).setPreferredWidth(75);
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(9)).setCellRenderer(new DoubleCellRenderer(".00"));
        jTableFarSolleToDet.getColumn(jTableFarSolleToDet.getColumnName(10)).setPreferredWidth(20);

        jTableFarSolleToDet.setRowHeight(20);
        jTableFarSolleToDet.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTableFarSolleToDet.clearSelection();
    }

    /**
     * Draws the location cell as a button. Null, blank or "Sin asignar" shows a red "Sin asignar"
     * in white text; any other value shows its text in default button colours. One instance paints
     * every cell, so both branches must set text, background and foreground.
     */
    class ButtonRenderer extends JButton implements TableCellRenderer {

        public ButtonRenderer() {
            setOpaque(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            if (value == null || value.toString().trim().isEmpty() || value.equals("Sin asignar")) {
                setText("Sin asignar");
                setBackground(Color.RED);
                setForeground(Color.WHITE);
            } else {
                setText(value.toString());
                setBackground(UIManager.getColor("Button.background"));
                setForeground(Color.BLACK);
            }
            return this;
        }
    }

    /**
     * Editor for the location column. Clicking the cell's button opens a ListaGenerica picker of
     * location types, writes the choice to far_productos_ubicacion for the row's product and
     * branch, and stores the description in the model. isPushed lets the button action run only
     * while an edit started by getTableCellEditorComponent is active.
     */
    class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        private JButton button;
        private boolean isPushed;
        /**
         * View row of the cell being edited. actionPerformed converts it to a model row before
         * indexing columnsFarSolleToDet.
         */
        private int selectedRow;
        private JTable table;

        public ButtonEditor(JTable table) {
            super();
            this.table = table;
            button = new JButton();
            button.setOpaque(true);
            button.addActionListener(this);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {
            isPushed = true;
            selectedRow = row;
            if (value == null || value.toString().trim().isEmpty() || value.equals("Sin asignar")) {
                button.setText("Sin asignar");
                button.setBackground(Color.RED);
                button.setForeground(Color.WHITE);
            } else {
                button.setText(value.toString());
                button.setBackground(UIManager.getColor("Button.background"));
                button.setForeground(Color.BLACK);
            }
            return button;
        }

        @Override
        public Object getCellEditorValue() {
            isPushed = false;
            return button.getText();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (isPushed) {
                // Button text "Sin asignar" means the row showed no location, so a new
                // far_productos_ubicacion row is inserted. Otherwise the existing row for this
                // product and branch is updated.
                boolean isInsert = button.getText().equals("Sin asignar");
                selectedRow = jTableFarSolleToDet.convertRowIndexToModel(selectedRow);
                JTextField id = new JTextField();
                JTextField nombre = new JTextField();
                String sql = "SELECT u.id_producto_ubicacion_tipo AS id, u.descripcion AS descripcion FROM `far_productos_ubicaciones_tipos` u";
                // The picker gets the id and nombre fields and a query over all location types.
                // After it closes, the code reads those fields, and an empty id means nothing was
                // chosen.
                ListaGenerica listaGeneri = new ListaGenerica(null, "Ubicaciones", false, conn, id, nombre, sql);
                listaGeneri.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent we) {
                        if (!id.getText().isEmpty()) {
                            String newLocation = nombre.getText();
                            int productoUbicacionTipo = Integer.parseInt(id.getText());
                            String producto = columnsFarSolleToDet.get(selectedRow).getIdProducto();
                            String sucursal = columnsFarSolleToDet.get(selectedRow).getIdSucursal();
                            try {
                                if (isInsert) {
                                    String insertSql = "INSERT INTO far_productos_ubicacion (ID_PRODUCTO, ID_SUCURSAL, ID_PRODUCTO_UBICACION_TIPO, ESTADO, USUARIO_CREACION) VALUES (?, ?, ?, ?, ?)";
                                    try (PreparedStatement pstmt = conn.prepareStatement(insertSql)) {
                                        pstmt.setString(1, producto);
                                        pstmt.setString(2, sucursal);
                                        pstmt.setInt(3, productoUbicacionTipo);
                                        pstmt.setString(4, "A");
                                        pstmt.setString(5, idUsuario);
                                        pstmt.executeUpdate();
                                        button.setBackground(null);
                                        button.setText(newLocation);
                                    }
                                } else {
                                    String updateSql = "UPDATE far_productos_ubicacion SET ID_PRODUCTO_UBICACION_TIPO = ?, USUARIO_CREACION = ? WHERE ID_PRODUCTO = ? AND ID_SUCURSAL = ?";
                                    try (PreparedStatement pstmt = conn.prepareStatement(updateSql)) {
                                        pstmt.setInt(1, productoUbicacionTipo);
                                        pstmt.setString(2, idUsuario);
                                        pstmt.setString(3, producto);
                                        pstmt.setString(4, sucursal);
                                        pstmt.executeUpdate();
                                        button.setText(newLocation);
                                    }
                                }
                                // selectedRow is already a model index at this point, so the model
                                // is updated directly rather than through the sorted view.
                                dataModelFarSolleToDet.setValueAt(newLocation, selectedRow, 3);
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                                Ap.GetMessage(ex.toString(), 1, "");
                            }
                        }
                        isPushed = false;
                        fireEditingStopped();
                    }
                });
                listaGeneri.show();
            }
        }
    }

    /**
     * Opens farSolleToDetNuevo with this frame, the connection and id, but only while the products
     * tab is selected.
     */
    private void btnAgregar_actionPerformed(ActionEvent e) {
        if (childContainer.getSelectedIndex() == 0) {
            farSolleToDetNuevo frmDetalle = new farSolleToDetNuevo(this, conn, id);
            frmDetalle.setVisible(true);
        }
    }

    /**
     * Removes the selected row from the list only. Converting the view index makes sure the right
     * bean is removed when the table is sorted or filtered. The database changes at the next
     * Guardar.
     */
    private void btnBorrar_actionPerformed(ActionEvent e) {
        if (childContainer.getSelectedIndex() == 0) {
            if (jTableFarSolleToDet.getSelectedRow() < 0) {
                Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
                return;
            }
            columnsFarSolleToDet.remove(jTableFarSolleToDet.convertRowIndexToModel(jTableFarSolleToDet.getSelectedRow()));
            fireTableFarSolleToDet();

        }
    }

    /**
     * The state is read from the database for key, which guardar fills. State "P" blocks a repeat
     * run. After confirmation the work is handed to parent.procesarAjustes().
     */
    private void btnProcesarAjustes_actionPerformed(ActionEvent e) {
        if (beanFarSolleTo.getEstado(conn, key).equals("P")) {
            Ap.GetMessage("Los ajustes ya fueron procesados, no se puede repetir la operacion.", 1, "Error");
        } else {
            if (Ap.getMensajePregunta("Esta seguro de procesar los ajustes?, Esto proceso no se podra reversar.")) {
                parent.procesarAjustes();
            }
        }
    }

    /**
     * Enter or Tab in the table moves editing to C.Fisica in the row after the selected one. Past
     * the last row, focus moves to Guardar.
     */
    private void jTableFarSolleToDet_keyReleased(KeyEvent e) {
        if ((e.getKeyCode() == KeyEvent.VK_ENTER) || (e.getKeyCode() == KeyEvent.VK_TAB)) {
            int row = (jTableFarSolleToDet.getSelectedRow() + 1);
            if (row >= jTableFarSolleToDet.getRowCount()) {
                jButton1.grabFocus();
            } else {
                editarCelda(row);
            }
        }
    }

    /**
     * Selects the given view row, starts editing view column 8 and focuses the text editor with
     * its selection start at 0, so the count can be typed at once.
     */
    public void editarCelda(int row) {
        jTableFarSolleToDet.grabFocus();
        int col = 8;
        if (jTableFarSolleToDet.isCellEditable(0, col)) {
            jTableFarSolleToDet.setRowSelectionInterval(row, row);
            jTableFarSolleToDet.setColumnSelectionInterval(col, col);
            jTableFarSolleToDet.editCellAt(row, col);
            Component c = jTableFarSolleToDet.getEditorComponent();
            if (c instanceof JTextComponent) {
                JTextField jt = (JTextField) c;
                c.requestFocus();
                jt.setSelectionStart(0);
            }
        }
    }

    /**
     * Moves the selection start to 0 on focus, so the text from the beginning up to the caret is
     * selected and replaced by the next input.
     */
    private void idProducto_focusGained(FocusEvent e) {
        idProducto.setSelectionStart(0);
    }

    /**
     * On Enter, text containing "*" is split at the first "*": "3*7501" searches code 7501 with
     * quantity 3. Without "*", the whole text is the code with quantity 1. The field is then
     * cleared for the next scan.
     */
    private void idProducto_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (idProducto.getText().indexOf("*") >= 0) {
                buscarCodigo(idProducto.getText().substring(idProducto.getText().indexOf("*") + 1), Double.parseDouble(idProducto.getText().substring(0, idProducto.getText().indexOf("*"))));
            } else {
                buscarCodigo(idProducto.getText(), 1);
            }
            idProducto.setText("");
        }
    }

    /**
     * Looks the code up as a product id or a barcode and counts the matches. No match or more than
     * one only shows a message; exactly one is passed to agregarProducto with the quantity. The
     * statement and result set are closed in finally, each in its own try.
     */
    private void buscarCodigo(String codigoProducto, double cantidad) {
        String sql = "select id_producto, nombre_producto from far_productos where id_producto = ? or codigo_barra = ?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int cont = 0;
        String idProducto = "";
        String nombreProducto = "";
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, codigoProducto);
            stmt.setString(2, codigoProducto);
            rs = stmt.executeQuery();
            while (rs.next()) {
                cont++;
                idProducto = rs.getString("id_producto");
                nombreProducto = rs.getString("nombre_producto");
            }
            if (cont == 0) {
                Ap.GetMessage("El producto no fue encontrado.", 1, "");
            } else if (cont > 1) {
                Ap.GetMessage("Se han encontrado mas de un producto.", 1, "");
            } else {
                agregarProducto(idProducto, nombreProducto, cantidad);
            }
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }

    }

    /**
     * Adds a scanned quantity. Each row with this product id gets cantidad added to its physical
     * count through the model's setValueAt, which recomputes the difference and marks the row
     * processed; fisica 5 plus a scan of 3 becomes 8. A product not yet listed is appended with
     * system quantity 0, difference equal to cantidad and empty lot and expiry. It copies SaldoAl,
     * branch name and branch id from row 0, so nothing is added when the list is empty.
     */
    public void agregarProducto(String idProducto, String nombreProducto, double cantidad) {
        boolean existe = false;
        for (int i = 0; i < columnsFarSolleToDet.size(); i++) {
            beanFarSolleToDet bean = columnsFarSolleToDet.get(i);
            if (bean.getIdProducto().equals(idProducto)) {
                dataModelFarSolleToDet.setValueAt(bean.getCantidadFisica() + cantidad, i, 8);
                fireTableFarSolleToDet();
                existe = true;
            }
        }
        if (!existe && columnsFarSolleToDet.size() > 0) {
            beanFarSolleToDet bean = new beanFarSolleToDet();
            bean.setIdProducto(idProducto);
            bean.setSaldoAl(columnsFarSolleToDet.get(0).getSaldoAl());
            bean.setCantidadSistema(0.0);
            bean.setCantidadFisica(cantidad);
            bean.setNombreSucursal(columnsFarSolleToDet.get(0).getNombreSucursal());
            bean.setNombreProducto(nombreProducto);
            bean.setLote("");
            bean.setFechaVencimiento("");
            bean.setDiferencia(cantidad);
            bean.setIdSucursal(columnsFarSolleToDet.get(0).getIdSucursal());
            columnsFarSolleToDet.add(bean);
            fireTableFarSolleToDet();
        }
    }

    /**
     * Index 0 is the "- Elegir Orden -" prompt and does nothing. Index 1 sorts the list by product
     * code and any other index by name, both with String.compareTo, so codes compare as text and
     * "10" comes before "9". The list itself is reordered, then the view is rebuilt.
     */
    private void cbxFiltroOrdenamiento_actionPerformed(ActionEvent e) {
        if (cbxFiltroOrdenamiento.getSelectedIndex() > 0) {
            Integer filtro = cbxFiltroOrdenamiento.getSelectedIndex();
            if (filtro == 1) {
                Collections.sort(columnsFarSolleToDet, new Comparator<beanFarSolleToDet>() {

                    public int compare(beanFarSolleToDet p1, beanFarSolleToDet p2) {
                        return new Integer(p1.getIdProducto().compareTo(p2.getIdProducto()));
                    }
                });
            } else {
                Collections.sort(columnsFarSolleToDet, new Comparator<beanFarSolleToDet>() {

                    public int compare(beanFarSolleToDet p1, beanFarSolleToDet p2) {
                        return new Integer(p1.getNombreProducto().compareTo(p2.getNombreProducto()));
                    }
                });
            }
            fireTableFarSolleToDet();
        }
    }

    /**
     * Combines the text filter and the Ver filter with a logical and when both exist. With
     * neither, setRowFilter(null) shows every row. It acts only on the sorter that is current at
     * the time.
     */
    private void aplicarFiltro() {
        String textoFiltro = txtCodigoProd.getText().trim();
        // The typed text is matched as literal text, ignoring case, on column 0, the code, only.
        RowFilter<TableModel, Object> codigoFilter = textoFiltro.isEmpty() ? null : RowFilter.regexFilter("(?i)" + Pattern.quote(textoFiltro), 0);
        RowFilter<TableModel, Object> checkboxFilter = getCheckboxFilter();
        if (codigoFilter != null && checkboxFilter != null) {
            sorter.setRowFilter(RowFilter.andFilter(Arrays.asList(codigoFilter, checkboxFilter)));
        } else if (codigoFilter != null) {
            sorter.setRowFilter(codigoFilter);
        } else {
            sorter.setRowFilter(checkboxFilter);
        }
    }

    /**
     * Matches the string form of column 10: "true" for Marcados, "false" for No Marcados. A null
     * flag is seen as an empty string, so such rows match neither filter. Index 0 returns null,
     * which means no filter.
     */
    private RowFilter<TableModel, Object> getCheckboxFilter() {
        int selectedIndex = cbVerProcesado.getSelectedIndex();
        if (selectedIndex == 1) { // Marcados
            return RowFilter.regexFilter("true", 10);
        } else if (selectedIndex == 2) { // No Marcados
            return RowFilter.regexFilter("false", 10);
        }
        return null; // Todos
    }

    /**
     * Writes every row in one multi-row INSERT. Each row adds a group of ten placeholders to
     * VALUES, and the trailing comma is replaced by ";"; three rows give three groups and 30
     * parameters. Each bean's IdAjusteConciliacion is first set from key, so key must already hold
     * a numeric id.
     */
    public void insertarDet(Connection conn) {
        // Without this return, trimming the last character would cut the S off VALUES and produce
        // an invalid statement.
        if (columnsFarSolleToDet.isEmpty()) {
            return;
        }
        String sql = "INSERT INTO far_ajustes_conciliaciones_det"
                + "(ID_AJUSTE_CONCILIACION,"
                + "ID_PRODUCTO,"
                + "SALDO_AL,"
                + "CANTIDAD_SISTEMA,"
                + "CANTIDAD_FISICA,"
                + "DIFERENCIA,"
                + "ID_SUCURSAL,"
                + "LOTE,"
                + "FECHA_VENCIMIENTO,"
                + "PROCESADO) "
                + "VALUES";
        for (int i = 0; i < columnsFarSolleToDet.size(); i++) {
            beanFarSolleToDet beanC = columnsFarSolleToDet.get(i);
            beanC.setIdAjusteConciliacion(Integer.parseInt(key));
            sql += "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?),";
        }
        sql = sql.substring(0, sql.length() - 1) + ";";
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            // one group of ten parameters per detail row, in column order
            int param = 1;
            for (beanFarSolleToDet beanC : columnsFarSolleToDet) {
                st.setObject(param++, beanC.getIdAjusteConciliacion());
                st.setString(param++, String.valueOf(beanC.getIdProducto()));
                st.setString(param++, String.valueOf(beanC.getSaldoAl()));
                st.setObject(param++, beanC.getCantidadSistema());
                st.setObject(param++, beanC.getCantidadFisica());
                st.setObject(param++, beanC.getDiferencia());
                st.setString(param++, String.valueOf(beanC.getIdSucursal()));
                st.setString(param++, String.valueOf(beanC.getLote()));
                st.setString(param++, String.valueOf(beanC.getFechaVencimiento()));
                st.setObject(param++, beanC.getProcesado());
            }
            st.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            // The failure must escape so that guardar rolls back. If it were swallowed here,
            // COMMIT would run with the header saved and the old details already deleted.
            throw new RuntimeException(e);
        }
    }

}
