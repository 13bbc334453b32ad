/*
 * Lists the purchase orders of one branch in a date range, each with the share of its ordered
 * units already received, and opens a detail window for the chosen order. The constructor builds
 * the widgets in jbInit, fills the two date pickers and then calls LoadTable. LoadTable runs one
 * parameterised query, refills the shared columns list and re-attaches the anonymous table model,
 * which reads its rows from that list. A selection listener caches IdOperacion, iva and
 * IdProveedor from the selected row, and the open action (button, Alt+A or double-click) passes
 * those cached values to brivoMexHistorial. The Buscar button and each key release in the three
 * filter fields all rerun LoadTable.
 */
package BrivoMex;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;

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
import java.sql.SQLException;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class brivoMexAdministrador extends JFrame {
    /**
     * Start-of-range picker; its text is bound unchanged as the first date parameter of the query,
     * so its "yyyy/MM/dd" format is what the database receives.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    /**
     * End-of-range picker, bound as the second date parameter in the same format.
     */
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Shared connection handed in by the caller; LoadTable prepares statements on it and never
     * closes it.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField NoOrden = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    /**
     * iva, IdOperacion and IdProveedor hold the last row picked in the table and keep that value
     * after the table is reloaded or the selection is cleared.
     */
    private String iva = "";
    private String IdOperacion = "";
    String IdProveedor = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/note_pinned.png"));
    Icon Buscar = new ImageIcon(getClass().getResource("Imagenes/folder_view.png"));
    private GeneralTools Gt = new GeneralTools();
    /**
     * Rebuilt from scratch on every LoadTable call; the filter clauses are appended to it in the
     * same order as their values go into the parameter list.
     */
    private String sql = "";
    private String granContribuyente = "";
    private JTextField nombreProveedor = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JComboBox comboEstado = new JComboBox();
    private JTextField txtPorcentaje = new JTextField();
    private JLabel jLabel8 = new JLabel();



    /**
     * The order matters: conn must be assigned before the date pickers are filled and before
     * LoadTable runs, because both use it.
     */
    public brivoMexAdministrador(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal,Vector Opciones, String granContribuyente) {
        try {
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // The start picker gets Gt.ObtenerFecha(-30, conn) and the end picker gets
            // Gt.ObtenerFecha(0, conn), so the first load already has both dates set.
            calendarPanel.setText(Gt.ObtenerFecha(-30, conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            jLabel8.setIcon(FrameMain.layer);
        } catch (Exception e) {
            // Any setup failure, including an exception raised inside the first LoadTable, is only
            // printed, so the window can still be shown half set up.
            e.printStackTrace();
        }
    }
    
    
    /**
     * Backing rows for dataModel; LoadTable clears and refills it, and the selection listener
     * indexes into it with model row numbers.
     */
    ArrayList<beanRecepcionesAdministrador> columns = new ArrayList<beanRecepcionesAdministrador>();
    /**
     * Read-only model over columns with five fixed headers; a row is one order bean.
     */
    TableModel dataModel = new AbstractTableModel() {
        String[] columnNames = { "Fecha",
                "No.Doc",
                "Proveedor",
                              "Estado",
                              "% Recibido"};




        @Override
        public int getColumnCount() {

            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            return columns.size();
        }


        @Override
        public Object getValueAt(int row, int col) {
            beanRecepcionesAdministrador bean = columns.get(row);
            // Column index to bean getter: 0 date, 1 prefixed supplier invoice, 2 supplier name, 3
            // state text, 4 received fraction.
            if(col==0)
                return bean.getFecha();
            else if(col==1)
                return bean.getFacturaProveedor();
            else if(col==2)
                return bean.getNombreProveedor();
            else if(col==3)
                return bean.getEstado();
            else if(col == 4)
                return bean.getPorcentajeRecibido();
            // Any column index outside 0..4 yields an empty string.
            return "";
        }



        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // The class comes from the value in row 0, so this needs a non-empty columns list with
            // a non-null value there; JTable uses it to choose renderers.
            return getValueAt(0, c).getClass();
        }


        @Override
        public boolean isCellEditable(int row, int col) {
            // No cell can be edited, and setValueAt below ignores writes, so the table only
            // reflects what LoadTable loads.
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
        }
    };
    private JTextField NoDoc = new JTextField();
    private JLabel jLabel4 = new JLabel();

    /**
     * Builds the layout with absolute XY positions, wires the listeners and fills the state combo;
     * it runs before any field from the constructor is set.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Recepcion de Ordenes de Compra");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(783, 585);
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("No. Orden:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setIcon(Buscar);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Column widths are set by hand in LoadTable; together with the horizontal scrollbar
        // policy set further down, no horizontal scrolling is offered.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(txtPorcentaje, new XYConstraints(538, 28, 75, 20));
        jPanel1.add(comboEstado, new XYConstraints(403, 28, 75, 20));
        jPanel1.add(jLabel7, new XYConstraints(488, 33, 50, 15));
        jPanel1.add(jLabel6, new XYConstraints(338, 33, 55, 15));
        jPanel1.add(jLabel5, new XYConstraints(3, 33, 70, 15));
        jPanel1.add(nombreProveedor, new XYConstraints(68, 28, 250, 20));
        jPanel1.add(jLabel4, new XYConstraints(483, 8, 50, 15));
        jPanel1.add(NoDoc, new XYConstraints(538, 3, 75, 20));
        jPanel1.add(NoOrden, new XYConstraints(403, 3, 75, 20));
        jPanel1.add(jLabel3, new XYConstraints(338, 8, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(183, 8, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(68, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(213, 3, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(633, 13, 90, 30));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, new XYConstraints(5, 70, 770, 405));
        jPanel4.add(jLabel8, new XYConstraints(-2, -2, 700, 70));
        getContentPane().add(jPanel4, new XYConstraints(75, 480, 700, 70));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 770, 60));
        getContentPane().add(jButton1, new XYConstraints(5, 480, 65, 70));
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("No. Doc:");
        NoDoc.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Every key release in NoDoc reruns the full query, so each keystroke costs one round trip
        // to the database.
        NoDoc.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        // The date text cannot be typed, so dates only change through the picker.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        NoOrden.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        xYLayout1.setHeight(585);
        xYLayout1.setWidth(783);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Editar);
        NoOrden.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        rowSM.addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
                // Intermediate events fired while a selection is still being dragged are skipped;
                // only the final one updates the cached values.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm =
                        (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    // The view row is mapped to the model index before it is used to read from
                    // columns.
                    beanRecepcionesAdministrador bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
                    // These cached values are what the open action passes to
                    // brivoMexHistorial.
                    IdOperacion = bean.getIdOperacion();
                    iva = bean.getIva().toString();
                    IdProveedor = bean.getIdProveedor();
                }
            }
        });
        txtPorcentaje.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        comboEstado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Estado: ");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("% Max:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The supplier-name field, like NoOrden and NoDoc, reloads the table on every key release
        // through the shared handler.
        nombreProveedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Proveedor:");
        // Underlines the first letter of "Abrir" to match the Alt+A mnemonic on the next line.
        jButton1.setText(Gt.underlineString("Abrir", 1));
        jButton1.setMnemonic('A');
        // Combo indices drive LoadTable: 0 adds no state filter, 1 filters state 'A' and 2 filters
        // 'N'.
        comboEstado.addItem("Todas");
        comboEstado.addItem("Activas");
        comboEstado.addItem("Anuladas");
        comboEstado.setSelectedIndex(0);
    }

    /**
     * Queries the branch's orders for the selected range and filters, computes each order's
     * received fraction, drops orders above the "% Max" limit and reinstalls the model.
     */
    public void LoadTable(){
        try{
            // values bound to the "?" placeholders, in order
            ArrayList<String> params = new ArrayList<String>();

            // Sums ordered units over each order's detail rows, while the subquery sums units
            // received across receptions in state 'A' whose ID_COMPRA points at this order; ifnull
            // turns "no receptions" into 0. The branch id is joined into the text from the static
            // FrameMain.IdSucursal, not from this frame's IdSucursal field.
            sql = "SELECT a.FECHA_ENTREGA,a.IVA,a.ID_TIPO_OPERACION,a.ID_PROVEEDOR,a.ID_OPERACION,a.FECHA_OPERACION,b.NOMBRE_TIPO_OPERACION,c.NOMBRE_PROVEEDOR,a.NUM_DOCUMENTO," +
            "CONCAT(b.SIGLAS,a.FACTURA_PROVEEDOR) AS FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC," +
            "sum(unidades_ordenadas) as unidades_ordenadas," +
            "ifnull((select sum(recdet.unidades_recibidas) " +
                    "from far_operaciones_detalle recdet, far_operaciones rec " +
                    "where recdet.id_operacion = rec.id_operacion " +
                    "and   rec.ID_COMPRA = a.id_operacion " +
                    "and   rec.estado = 'A' ),0) as unidades_recibidas " +
            "FROM far_operaciones a, far_tipo_operaciones b, far_operaciones_detalle detalle, far_proveedores c " +
            "WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND b.mostrar_reportes='C' " +
            "AND a.CARGAR_INVENTARIO = 2 AND a.ID_OPERACION=detalle.ID_OPERACION  AND a.ID_SUCURSAL = "+FrameMain.IdSucursal+" " +
            "AND a.FECHA_operacion >= ? AND a.FECHA_operacion <= ? ";
            // The two dates fill the first two placeholders; the optional LIKE filters that follow
            // take the next ones in the order they are appended.
            params.add(calendarPanel.getText());
            params.add(calendarPanel2.getText());
            // Each text filter is a case-insensitive substring match made by upper-casing the
            // input, so typing "ab" binds "%AB%".
            if(NoOrden.getText().length()>0){
                sql+="and a.NUM_DOCUMENTO LIKE ? ";
                params.add("%"+NoOrden.getText().toUpperCase()+"%");
            }
            if(NoDoc.getText().length()>0){
                sql += "and a.FACTURA_PROVEEDOR LIKE ? ";
                params.add("%"+NoDoc.getText().toUpperCase()+"%");
            }
            if(nombreProveedor.getText().length()>0){
                sql += "and c.NOMBRE_PROVEEDOR LIKE ? ";
                params.add("%"+nombreProveedor.getText().toUpperCase()+"%");
            }
            // The state value is inlined as a fixed character chosen by index, for example index 2
            // gives ESTADO='N'; rows in state 'P' only appear under "Todas".
            if(comboEstado.getSelectedIndex() > 0){
                sql += " and ESTADO='"
                    + ((comboEstado.getSelectedIndex() == 1 ? 'A' : 'N')) + "' ";
            }
            // The GROUP BY on the order id is what turns the per-detail-line join back into one
            // row per order for the sum.
            sql += " GROUP BY a.ID_OPERACION order by a.ID_OPERACION DESC ";

            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            // JDBC parameters are 1-based, hence i + 1.
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // The list is cleared only once the query has succeeded, so if the SQL fails the table
            // keeps its previous rows.
            columns.clear();
            while(rs.next()){
                beanRecepcionesAdministrador bean = new beanRecepcionesAdministrador();
                bean.setFecha(rs.getDate("fecha_OPERACION"));
                bean.setFacturaProveedor(rs.getString("factura_proveedor"));
                bean.setEstado(rs.getString("ESTADOFAC"));
                bean.setNombreProveedor(rs.getString("NOMBRE_PROVEEDOR"));
                bean.setIdOperacion(rs.getString("ID_OPERACION"));
                bean.setIva(rs.getDouble("iva"));
                bean.setIdProveedor(rs.getString("ID_proveedor"));
                // Stored as a fraction, for example 30 received over 120 ordered gives 0.25, shown
                // as 25% by the percent renderer. With 0 units ordered the double division gives
                // NaN when nothing was received, and Infinity otherwise.
                bean.setPorcentajeRecibido(rs.getDouble("unidades_recibidas") / rs.getDouble("unidades_ordenadas"));
                try {
                    // "% Max" is typed in percent. An empty field means 100, so "50" becomes 0.5
                    // and a row at 0.75 is skipped by the continue. By default, rows received past
                    // 100% are hidden.
                    double pMax = 100;
                    if (!GeneralTools.isNullOrEmpty(txtPorcentaje.getText())) {
                        pMax = Double.parseDouble(txtPorcentaje.getText());
                    }
                    //convertir a decimal
                    pMax = pMax / 100;
                    // A NaN fraction is never greater than pMax, so such rows stay, while Infinity
                    // rows are dropped.
                    if (bean.getPorcentajeRecibido() > pMax) {
                        continue;
                    }
                } catch (NumberFormatException e) {
                }
                columns.add(bean);
            }

            rs.close();
            stmt.close();
            // Setting the model rebuilds the table's columns, so the widths and renderers below
            // have to be applied again after every load.
            jTable1.setModel(dataModel); 
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);       
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(125);       
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(400);       
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);       
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);       

            // Column 0 holds the date from getDate and is drawn with the shared date renderer.
            jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(
                    new DateFormatRenderer());  

            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(
                    NumberRenderer.getPercentRenderer());        

            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // The selection is cleared after every reload, so the open action needs a fresh pick.
            // The cached ids still hold the earlier row.
            jTable1.clearSelection();

        }catch(SQLException e){
            // SQL errors are only printed to the console; the user sees no message and the old
            // rows stay.
            System.out.println(e);
        }
    }

    /**
     * Checks that both dates are filled before reloading; on either empty date it shows a message
     * and keeps the current rows.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage(
                    "La Fecha de Inicio no puede ser vacia.",
                    3, "Mensaje");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage(
                    "La Fecha de Fin no puede ser vacia.",
                    3, "Mensaje");
            return;
        }
        LoadTable();
    }

    /**
     * Opens the detail window for the order picked last, passing the ids and IVA cached by the
     * selection listener and this frame as the last argument.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de elegiar una compra a recepcionar.",1,"");
            return;
        }
        brivoMexHistorial ch = new brivoMexHistorial(IdOperacion, IdProveedor, iva,
                                                                         this);
        ch.setVisible(true);
        
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        // A double-click does the same as the open button; the null event is fine because that
        // handler never reads its argument.
        if(e.getClickCount()==2){
            jButton1_actionPerformed(null);
        }
    }

    /**
     * Shared by NoOrden, NoDoc and nombreProveedor; it ignores which key was released and simply
     * reloads.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }
}
