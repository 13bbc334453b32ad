/*
 * A modal dialog that lists one branch's purchase documents within a date range and lets the user
 * pick one to attach as an external expense of the calling ordenProduccionNuevo window. The
 * constructor sets default dates, fills the date-field and document-type combos, then calls
 * LoadTable. LoadTable builds a parameterised SQL query from the filter widgets, refills the
 * shared list columns and rebinds the table model. The Buscar button, a key release in any of the
 * three text fields and a document-type change all rerun LoadTable. Clicking a row turns that
 * purchase into a beanProPellaVioGastosExternos, appends it to the parent's list, refreshes the
 * parent and closes the dialog, while the Vista button previews the row last stored by the
 * selection listener.
 */
package PellaVio;

import Beans.beanProPellaVioGastosExternos;
import Beans.beansGenericoString;

import EllaVex.beansTipoDocumentos;

import Compras.beanCompraAdministrador;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import ObnoNor.ordenProduccionNuevo;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AgregarCompraExistente extends JDialog {
    /**
     * Start of the date range; its text is bound unchanged as the first date parameter in
     * LoadTable, so it must stay in the yyyy/MM/dd form the query compares against.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    /**
     * End of the date range, bound as the second date parameter; LoadTable compares with >= and
     * <=, so both ends are inclusive.
     */
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Set by the constructor and used by every query and by the report preview; the dialog never
     * closes it.
     */
    Connection conn = null;
    /**
     * Concatenated straight into the WHERE clause of LoadTable, so it must be assigned before the
     * first LoadTable call, as the constructor does.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField NoOrden = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * IdTipoOperacion to IdEstado below are filled by the table's selection listener and describe
     * the last selected row; they stay empty strings until a row is chosen.
     */
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    private String IdOperacion = "";
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String IdProveedor = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    private String sql = "";
    private String granContribuyente = "";
    private JTextField nombreProveedor = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JButton jButton4 = new JButton();
    /**
     * Field initialisers run in textual order, so Gt must be declared above this line for the icon
     * path to be readable here.
     */
    Icon Print = new ImageIcon(getClass().getResource(Gt.IMAGEN_IMPRIMIR));
    private JPopupMenu menuNotaCredito = new JPopupMenu();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel24 = new JLabel();
    private JComboBox tipoDocumento = new JComboBox();
    /**
     * Each item's id is a column name spliced into the SQL as "a.<id>", so every id must name a
     * date column of far_operaciones.
     */
    private JComboBox<beansGenericoString> filtrarFechaPor =
        new JComboBox<>();
        /**
         * Receives the chosen expense in jTable1_mouseClicked; it must be non-null before a row is
         * clicked.
         */
        private ordenProduccionNuevo parent = null;
/**
 * jbInit runs first so every widget exists before it is configured, and conn is stored before
 * Gt.ObtenerFecha needs it. filtrarFechaPor is filled before LoadTable runs because LoadTable
 * casts its selected item and reads the id. Any exception is only printed, so the dialog can still
 * open with whatever setup was reached.
 */
public AgregarCompraExistente(Connection conn, String IdSucursal, ordenProduccionNuevo parent) {
        try {
            jbInit();
            this.setResizable(false);
            this.parent = parent;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            calendarPanel.setText(Gt.ObtenerFecha(-15,conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0,conn));
            // LoadTable casts getRowSorter() to TableRowSorter, so a sorter must exist. With
            // auto-creation on, every setModel call also replaces the sorter, which is why
            // LoadTable saves and restores the sort keys.
            jTable1.setAutoCreateRowSorter(true);
            this.filtrarFechaPor.addItem(new beansGenericoString("fecha_operacion", "Buscar Por F.Documento"));
            this.filtrarFechaPor.addItem(new beansGenericoString("fecha_contable", "Buscar Por F.Contable"));
            this.filtrarFechaPor.addItem(new beansGenericoString("fecha_iva", "Buscar Por F.Iva"));
            // LoadTable treats index 0 of this combo as "no type filter", so the first entry works
            // as "any type".
            Gt.loadTipoDocumentosCompra(conn, tipoDocumento,"- Elija -");
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            this.jLabel6.setIcon(FrameMain.layer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows behind dataModel, in query order; a view row must go through convertRowIndexToModel
     * before indexing here, because the sorter can reorder the view.
     */
    ArrayList<beanCompraAdministrador> columns = new ArrayList();
    /**
     * A read-only eight-column view over columns; the column order in getValueAt must match
     * columnName.
     */
    TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() {
                return 8;
            }

            public int getRowCount() {
                return columns.size();
            }

            public Object getValueAt(int row, int col) {
                beanCompraAdministrador bean = columns.get(row);

                if (col == 0)
                    return bean.getFechaOperacion();
                else if (col == 1)
                    return bean.getNoDocumento();
                else if (col == 2)
                    return bean.getFacturaProveedor();
                else if (col == 3)
                    return bean.getNombreProveedor();
                else if (col == 4)
                    return bean.getTotalConIva();
                else if (col == 5)
                    return bean.getTotalCif();
                else if (col == 6)
                    return bean.getPorcentaje();
                else if (col == 7)
                    return bean.getTotalDisponible();
                else if (col == -1)
                    return bean;
                // Any other column index gives an empty string.
                return "";
            }

            // "No.Orden" shows NUM_DOCUMENTO of the linked purchase order, and "No.Doc" shows the
            // supplier invoice prefixed with the operation type's SIGLAS.
            String[] columnName =
                { "Fecha Doc.", "No.Orden", "No.Doc", "Nombre Proveedor",
                  "Total", "Total Cif", " % ", "Disponible" };

            public String getColumnName(int column) { // heading of the table
                return columnName[column];
            }

            // The class of row 0's value is returned so JTable picks type-aware renderers and
            // sorting; with no rows it falls back to Object.
            public Class getColumnClass(int c) { // to determine what default renderer
                if (columns.isEmpty())
                    return Object.class;
                return getValueAt(0, c).getClass();
            }

            public boolean isCellEditable(int row, int col) { // to enable or disable cells
                return false;
            }

            // A no-op, so any edit is dropped; isCellEditable already blocks editing.
            public void setValueAt(Object aValue, int row, int column) {
            }
    };
    private JTextField NoDoc = new JTextField();
    private JLabel jLabel4 = new JLabel();

    /**
     * Builds the fixed-position XYLayout UI and wires all listeners; the same xYLayout1 instance
     * serves both the content pane and jPanel1.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Documentos de Compra");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(1002, 608));
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("No. Orden:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(jScrollPane1.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        jTable1_mouseClicked(e);
                    }
                });
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(filtrarFechaPor, new XYConstraints(348, 3, 180, 20));
        jPanel1.add(tipoDocumento, new XYConstraints(613, 28, 235, 20));
        jPanel1.add(jLabel24, new XYConstraints(533, 33, 100, 15));
        jPanel1.add(jLabel5, new XYConstraints(8, 33, 70, 15));
        jPanel1.add(nombreProveedor, new XYConstraints(88, 28, 255, 20));
        jPanel1.add(jLabel4, new XYConstraints(533, 8, 50, 15));
        jPanel1.add(NoDoc, new XYConstraints(613, 3, 235, 20));
        jPanel1.add(NoOrden, new XYConstraints(418, 28, 110, 20));
        jPanel1.add(jLabel3, new XYConstraints(348, 33, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(203, 8, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(88, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(233, 3, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(853, 3, 115, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jLabel6, new XYConstraints(75, 490, 910, 70));
        this.getContentPane().add(jScrollPane1,
                                  new XYConstraints(5, 70, 980, 415));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 980, 60));
        this.getContentPane().add(jButton4, new XYConstraints(5, 490, 65, 70));
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("No. Doc:");
        NoDoc.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // A search runs on every key release, so each keystroke in No. Doc issues a full query.
        NoDoc.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Codigo_keyReleased(e);
                    }
                });
        // Both date fields reject typing, so their text changes only through the pickers.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        NoOrden.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Codigo_keyReleased(e);
                    }
                });
        xYLayout1.setHeight(595);
        xYLayout1.setWidth(1000);
        jScrollPane1.setHorizontalScrollBarPolicy(jScrollPane1.HORIZONTAL_SCROLLBAR_NEVER);
        NoOrden.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Copies the selected row's keys into the dialog's fields. Adjusting events are skipped,
        // so a drag updates the fields once, at its end.
        rowSM.addListSelectionListener(new ListSelectionListener() {
           @Override
           public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm =
                    (ListSelectionModel)e.getSource();
                // An empty selection, such as the one caused by clearSelection in LoadTable,
                // leaves the stored fields at their previous values.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                   jTable1.getModel();
                    lsm.getMinSelectionIndex();

                    // The view row is mapped to the model before indexing columns, because a
                    // sorted view does not follow list order.
                    beanCompraAdministrador bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));                       
                    IdOperacion = bean.getIdOperacion().toString();
                    IdTipoOperacion = bean.getIdTipoOperacion();
                    // Stored as dd/MM/yyyy, a different pattern from the yyyy/MM/dd used by the
                    // pickers and by jTable1_mouseClicked.
                    FechaOperacion = GeneralTools.convertDateToString(bean.getFechaOperacion(), "dd/MM/yyyy");
                    NumDocumento = bean.getNoDocumento();
                    NombreProveedor = bean.getNombreProveedor();
                    IdProveedor = bean.getIdProveedor();
                    IdEstado = bean.getEstado();                 
                }
            }
        });
        filtrarFechaPor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel24.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel24.setText("Tipo Docum.:");
        tipoDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipoDocumento.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        tipoDocumento_actionPerformed(e);
                    }
                });
        jLabel6.setText("jLabel6");
        jLabel6.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,
                                                         1));
        jButton4.setText("Vista");
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setVerticalTextPosition(AbstractButton.BOTTOM);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setHorizontalTextPosition(AbstractButton.CENTER);
        jButton4.setIcon(Print);
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton4_actionPerformed(e);
                    }
                });
        nombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProveedor.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Codigo_keyReleased(e);
                    }
                });
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Proveedor:");
        jButton2.setText("Buscar");
        jButton2.setMnemonic('B');
        jButton4.setText(Gt.underlineString("Vista<br>Previa", 1));
        jButton4.setMnemonic('V');
    }

    /**
     * Rebuilds the table from the database using the current filters. Only operations whose type
     * has TIPO 'E' and mostrar_reportes 'C', at this branch and with estado other than 'X', are
     * listed. PORCENTAJE is 100 minus the share already recorded in pro_ordenes_produccion_gastos,
     * or 100 when there is none, and DISPONIBLE is the total minus that share. For example, a
     * total of 200 with a recorded 25 gives PORCENTAJE 75 and DISPONIBLE 200 - 50 = 150.
     */
    public void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // values typed by the user are bound as parameters
            List<String> params = new ArrayList<>();
            // Only the date column name and the type id are spliced into the text; both dates and
            // all typed filters use placeholders, which are filled in the order params receives
            // them.
            sql =
                "SELECT a.ID_ORDEN_COMPRA,a.IVA, a.ID_TIPO_OPERACION,a.ID_PROVEEDOR,a.ID_OPERACION,a.FECHA_OPERACION as fecha_operacion,b.NOMBRE_TIPO_OPERACION,a.CARGAR_INVENTARIO, fpago.nombre_forma_pago, " +
                    "c.NOMBRE_PROVEEDOR,a.total_con_iva, a.total_cif,IFNULL((SELECT x.NUM_DOCUMENTO FROM far_operaciones x WHERE x.ID_OPERACION = a.ID_ORDEN_COMPRA),'') AS NUM_DOCUMENTO,CONCAT(b.SIGLAS,' ',a.FACTURA_PROVEEDOR) AS FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'C' THEN 'COMPLETADA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC," +
                    "CASE WHEN d.PORCENTAJE IS NULL THEN 100 ELSE (100 - d.PORCENTAJE) END AS PORCENTAJE, case when d.PORCENTAJE IS NULL THEN a.total_con_iva ELSE a.total_con_iva-((d.PORCENTAJE*a.total_con_iva)/100) END AS DISPONIBLE " +
                    "     FROM far_operaciones a " +
                    " INNER JOIN far_tipo_operaciones b ON a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION \n INNER JOIN far_proveedores c ON a.ID_PROVEEDOR = c.ID_PROVEEDOR \n INNER JOIN far_operaciones_detalle detalle ON a.ID_OPERACION = detalle.ID_OPERACION \n INNER JOIN far_formas_pago fpago ON a.id_forma_pago = fpago.id_forma_pago \n LEFT JOIN pro_ordenes_produccion_gastos d ON a.ID_OPERACION = d.ID_OPERACION_GASTO WHERE b.TIPO = 'E'" +
                    "AND a.ID_SUCURSAL = " + this.IdSucursal +
                    " AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND b.mostrar_reportes = 'C' AND a.ID_OPERACION=detalle.ID_OPERACION  and a.id_forma_pago = fpago.id_forma_pago " +
                    (this.tipoDocumento.getSelectedIndex() == 0 ? "" :
                     "and a.id_tipo_operacion = " +
                     ((beansTipoDocumentos)this.tipoDocumento.getSelectedItem()).getIdTipoDocumento() +
                     " ") + "and a.estado <> 'X' " +
                    "AND a." + ((beansGenericoString)this.filtrarFechaPor.getSelectedItem()).getId() +
                    " >= ? AND a." +
                    ((beansGenericoString)this.filtrarFechaPor.getSelectedItem()).getId() + " <= ? ";
            // The two dates must be added before the optional filters, because their placeholders
            // come first in the SQL.
            params.add(calendarPanel.getText());
            params.add(calendarPanel2.getText());
            // Each text filter is optional and becomes a substring LIKE on the upper-cased input;
            // for example, typing "ab" binds "%AB%".
            if (NoOrden.getText().length() > 0) {
                sql +=
                "and IFNULL((SELECT x.NUM_DOCUMENTO FROM far_operaciones x WHERE x.ID_OPERACION = a.ID_ORDEN_COMPRA),'') LIKE ? ";
                params.add("%" + NoOrden.getText().toUpperCase() + "%");
            }

            if (NoDoc.getText().length() > 0) {
                sql +=
                "and a.FACTURA_PROVEEDOR LIKE ? ";
                params.add("%" + NoDoc.getText().toUpperCase() + "%");
            }
            if (nombreProveedor.getText().length() > 0) {
                sql +=
                "and c.NOMBRE_PROVEEDOR LIKE ? ";
                params.add("%" + nombreProveedor.getText().toUpperCase() + "%");
            }
            
            // The join with far_operaciones_detalle repeats an operation once per detail line;
            // grouping by ID_OPERACION collapses those repeats to one row per document, newest
            // first.
            sql+= "GROUP BY a.ID_OPERACION  order by a.fecha_operacion DESC ";            
            System.out.println(sql);
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            rs = stmt.executeQuery();
            // The current sort keys are saved before setModel replaces the sorter, then reapplied
            // below so a reload keeps the user's sort.
            TableRowSorter sorter =
                (TableRowSorter)jTable1.getRowSorter();
            List<? extends RowSorter.SortKey> sortKeys = sorter.getSortKeys();
            // The list is cleared only once the query has succeeded, so a failing query leaves the
            // previous rows in place.
            columns.clear();
            while (rs.next()) {
                beanCompraAdministrador bean = new beanCompraAdministrador();
                bean.setFechaOperacion(rs.getDate("fecha_operacion"));
                bean.setNoDocumento(rs.getString("NUM_DOCUMENTO"));
                bean.setFacturaProveedor(rs.getString("factura_proveedor"));
                bean.setEstado(rs.getString("ESTADOFAC"));
                bean.setNombreTipoOperacion(rs.getString("NOMBRE_TIPO_OPERACION"));
                bean.setNombreProveedor(rs.getString("NOMBRE_PROVEEDOR"));
                bean.setIdOperacion(rs.getLong("ID_OPERACION"));
                bean.setIdTipoOperacion(rs.getString("ID_TIPO_OPERACION"));
                bean.setIdProveedor(rs.getString("ID_proveedor"));
                bean.setTotalConIva(rs.getDouble("total_con_iva"));
                bean.setTotalCif(rs.getDouble("total_cif"));
                bean.setTipoCargaInventario(rs.getInt("CARGAR_INVENTARIO"));
                bean.setIdOrdenCompra(rs.getString("ID_ORDEN_COMPRA"));
                bean.setNombreFormaPago(rs.getString("nombre_forma_pago"));
                bean.setPorcentaje(rs.getDouble("PORCENTAJE"));
                bean.setTotalDisponible(rs.getDouble("DISPONIBLE")); 
                bean.setIva(rs.getDouble("IVA"));
                columns.add(bean);
            }

            // Closing here and again in finally does no harm, since closing an already closed JDBC
            // object does nothing.
            rs.close();
            stmt.close();
            ((AbstractTableModel)dataModel).fireTableDataChanged();
            // setModel rebuilds the table columns, so widths and renderers must be set again after
            // every reload, as the lines below do.
            jTable1.setModel(dataModel);

            // Columns are found through their header text, so these lookups depend on the names in
            // columnName.
            jTable1.getColumn(jTable1.getColumnName(0))
                   .setPreferredWidth(75); //fecha documento
            jTable1.getColumn(jTable1.getColumnName(1))
                   .setPreferredWidth(75); //NoOrden
            jTable1.getColumn(jTable1.getColumnName(2))
                   .setPreferredWidth(110); //NoDocumento
            jTable1.getColumn(jTable1.getColumnName(3))
                   .setPreferredWidth(350); //Proveedor
            jTable1.getColumn(jTable1.getColumnName(4))
                   .setPreferredWidth(105); //Total
            jTable1.getColumn(jTable1.getColumnName(5))
                   .setPreferredWidth(75); //Total CIF
            jTable1.getColumn(jTable1.getColumnName(6))
                    .setPreferredWidth(75); //Porcentaje
            jTable1.getColumn(jTable1.getColumnName(7))
                    .setPreferredWidth(98); //Disponible
            // Currency formatting applies to Total, Total Cif and Disponible; the percentage
            // column keeps the default renderer.
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(7)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(new DateFormatRenderer());            
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

            // Selection is cleared after each reload, but the fields stored by the selection
            // listener keep the last row's values.
            jTable1.clearSelection();
            sorter =
                    (TableRowSorter)jTable1.getRowSorter();
            sorter.setSortKeys(sortKeys);


        } catch (SQLException e) {
            // SQL errors are only printed; the table keeps whatever it showed before.
            System.out.println(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Both dates must be non-empty before searching. Only this button checks them; the key-release
     * and type-change paths call LoadTable directly.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3,
                          "Mensaje");
            return;
        }        
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3,
                          "Mensaje");
            return;
        }
        LoadTable();
    }

    /**
     * Previews whatever operation the selection listener stored last, or an empty id if none has
     * been selected.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
       PrintForm(this.IdOperacion);
    }
   
    /**
     * Passes idOperacion as the report parameter IdOperacion. The report is the precompiled one
     * configured through Gt.loadTipoImpresionDocumento, or "documentoCompra" when that setting is
     * null. Errors are printed and no preview appears.
     */
    public void PrintForm(String idOperacion) {
            try {

                Map map = new HashMap();
                map.put("IdOperacion", idOperacion);
                ReportManager rm = new ReportManager();
                
                beansTipoDocumentos beanPrint = Gt.loadTipoImpresionDocumento(conn,"40");
                rm.ExecuteReport(beanPrint.getJasperPreCompilado() == null?"documentoCompra":beanPrint.getJasperPreCompilado(),
                                 "Vista", map, conn,0,
                                 new Vector());
        
            } catch (Exception e) {
              System.out.println(e);
            }
        }
    
     /**
      * Returns the comma-joined DESCRIPCION values of the operation's detail lines, or "" on an
      * SQL error. The aggregate always yields one row; with no detail lines its value is SQL NULL,
      * which comes back as null.
      */
     private String obtenerProductos(Long idOperacion){
        String sql = "SELECT GROUP_CONCAT(DESCRIPCION) FROM far_operaciones_detalle WHERE ID_OPERACION = " + idOperacion;
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            if(!rs.next())
                return "";
            return rs.getString(1);
        }catch (SQLException sqle){
            sqle.printStackTrace();
            return "";
        }
    }
    
    // adds the clicked purchase to the parent's external expenses and closes
    private void jTable1_mouseClicked(MouseEvent e) {
            // A single click is enough: the selected purchase is converted, handed to the parent
            // and the dialog closes. A click that leaves no row selected does nothing.
            beanProPellaVioGastosExternos bean = new beanProPellaVioGastosExternos();
            if (jTable1.getSelectedRow() < 0)
                return;
            beanCompraAdministrador beanCompra = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
            // The operation id goes from Long to String to int, so an id outside the int range
            // throws NumberFormatException.
            bean.setIdGasto(Integer.parseInt(beanCompra.getIdOperacion().toString()));
            bean.setFecha(GeneralTools.convertDateToString(beanCompra.getFechaOperacion(), "yyyy/MM/dd"));
            bean.setProveedor(beanCompra.getNombreProveedor());
            bean.setNumDocumento(beanCompra.getFacturaProveedor());
            // Cost is the total without IVA, obtained as total / (1 + iva); for example, 112 with
            // iva 0.12 gives 100. Costo and CostoTotal both receive this amount.
            bean.setCosto(beanCompra.getTotalConIva() / (1+beanCompra.getIva()));
            bean.setCostoTotal(beanCompra.getTotalConIva() / (1+beanCompra.getIva()));
            // Uses the remaining percentage from the query (100 minus the share already recorded),
            // not the share itself.
            bean.setPorcentaje(beanCompra.getPorcentaje());
            bean.setNombreGasto(obtenerProductos(beanCompra.getIdOperacion()));
            // The parent's list is changed first, then the parent refreshes its expense table, and
            // only then is this dialog disposed.
            parent.columnsGastoExterno.add(bean);
            parent.fireTableGastosExternos();
            this.dispose();
            
        }

    /**
     * Shared by the No. Doc, No. Orden and supplier fields; any key release reruns the full search
     * with every current filter.
     */
    private void Codigo_keyReleased(KeyEvent e) {
       LoadTable();
    }

    /**
     * A change of document type reloads at once; choosing index 0 removes the type filter.
     */
    private void tipoDocumento_actionPerformed(ActionEvent e) {
        LoadTable();
    }
}
