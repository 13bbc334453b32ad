/*
 * Shows a searchable grid of one branch's delivery operations (rows with id_modalidad_envio = 2),
 * with actions to edit, add comments to, or preview the selected one. The constructor builds the
 * widgets with jbInit, fills the three filter combos, and then calls LoadTable. LoadTable runs a
 * two-part UNION query into the shared `columns` list, which the anonymous dataModel reads by
 * index. The row selection listener copies the selected row's ids into fields, and the buttons
 * pass those fields to child windows or report calls. The `cargarTabla` flag stays false until the
 * constructor ends, so the combo listeners do not reload the grid while the combos are first
 * filled.
 */
package Domicilios;

import Beans.beansGenericoString;

import EllaVex.beansTipoDocumentos;

import EltaDex.despachosPantalla;

import TalroNo.talroNoAdministrador;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Pantalla para la administración de Domicilios.
 */
public class domiciliosAdministrador extends JFrame {
    /**
     * Lower bound of the date range. Its text is put between quotes in both halves of the
     * LoadTable query, so it must stay in the yyyy/MM/dd form the picker produces.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd"); //Casilla de fecha
    /**
     * Upper bound of the date range, compared with <= against FECHA_OPERACION in both halves of
     * the query.
     */
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd"); //Casilla de fecha
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Set only after jbInit has run. Every query here uses it, and the edit, comments and dispatch
     * windows receive it.
     */
    Connection conn = null;
    /**
     * Branch id from the constructor, appended unquoted to both halves of the LoadTable query.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    /**
     * Id of the selected operation, written by the selection listener. It is empty until a row is
     * picked and keeps its last value when the selection is cleared. The edit, comments and
     * dispatch windows and Print all read it.
     */
    private String IdOperacion = "";
    /**
     * Copied from the row's ESTADOFAC text by the selection listener, not from the raw estado
     * code.
     */
    String IdEstado = "";
    String noDocumentoEmitido = "";
    String idPedidoWeb = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Holds the selection model from the most recent non-adjusting selection event.
     */
    ListSelectionModel lsm = null;
    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/delivery.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/printer.png"));
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    /**
     * Print configuration used by Print. loadImpresionNotaRemision replaces it for each row it
     * reads, and if that query returns nothing the empty instance created here stays.
     */
    private beansTipoDocumentos bean = new beansTipoDocumentos();
    private JButton btnVistaPreviaDocFiscal = new JButton();
    /**
     * The selected row's id_tipo_pedido. Rows from the second half of the union carry "0".
     */
    private String idTipoPedido;
    private JComboBox idTipoDocumento = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    /**
     * Guards the combo listeners. It becomes true only as the last step of the constructor, after
     * the first LoadTable.
     */
    private boolean cargarTabla = false;
    private JButton btnComentarios = new JButton();
    Icon iconoComentarios = new ImageIcon(getClass().getResource(ConstantesSistema.getIMAGEN_COMENTARIOS()));
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JComboBox cbxEstadoDomicilio = new JComboBox();
    private JComboBox cbxEmpresaDomicilio = new JComboBox();

    /**
     * The order matters: the widgets exist before any data is loaded, `conn` is set before the
     * date and combo helpers use it, and the combos are filled before LoadTable reads their
     * selected indexes. Any exception is only printed, so the window can open half initialised.
     */
    public domiciliosAdministrador(Connection conn, String IdSucursal,
                                   String IdUsuario) {
        try {
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.conn = conn;
            // Start date comes from Gt.ObtenerFecha with offset -7 and end date with offset 1.
            // Both are computed through the connection.
            calendarPanel.setText(Gt.ObtenerFecha(-7, conn));
            calendarPanel2.setText(Gt.ObtenerFecha(1, conn));
            // Each combo gets the given "all" label as item 0. LoadTable treats selected index 0
            // as "no filter" and only adds a condition for index > 0.
            Gt.loadTipoOperacionesParaVenta(conn,idTipoDocumento,"- Todos -");
            Gt.cargarEmpresasEnvios(conn,cbxEmpresaDomicilio,"- Todas -");
            Gt.cargarEstadoEnvios(conn,cbxEstadoDomicilio,"- Todos -");
            LoadTable();

            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            jLabel5.setIcon(FrameMain.layer);
            // Loads the print configuration before `cargarTabla` is set, so `bean` is ready before
            // any user action can reach Print.
            loadImpresionNotaRemision();        
            cargarTabla = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
    /**
     * Backing rows for the grid. LoadTable clears and refills it, and both the table model and the
     * selection code index into it by model row.
     */
    ArrayList<beanGrid> columns = new ArrayList<beanGrid>();
    /**
     * Read-only model over `columns`. The nine names below must stay in the same order as the
     * branches of getValueAt.
     */
    TableModel dataModel = new AbstractTableModel() {
            String[] colNames =
        { "Fecha", "No.Doc", "Telefono", "Nombre Cliente", "Monto", "Empresa Envio", "Estado Envio", "Coment.", "Vendedor"};

        public int getColumnCount() {
            return colNames.length;
        }
        

        public int getRowCount() {
            return columns.size();
        }

        // Maps a column index to a beanGrid getter. For example, col 4 returns the Double amount,
        // which LoadTable then renders as currency.
        public Object getValueAt(int row, int col) {
                beanGrid bean = columns.get(row);
            if (col == 0)
                return bean.getFechaOperacion();
            if (col == 1)
                return bean.getNoDocumento();
            if (col == 2)
                return bean.getEnvioTelefono();
            if (col == 3)
                return bean.getNombreCliente();
            if (col == 4)
                return bean.getMonto();
            if (col == 5)
                return bean.getNombreEmpresaEnvio();
            if (col == 6)
                return bean.getNombreEstadoEnvio();
            if (col == 7)             
                return bean.getTieneComentarios(); 
            if (col == 8)
                return bean.getNombreVendedor();                   
                 
            // Falls back to an empty string for any index without a branch.
            return "";
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        // Takes each column's type from row 0, so JTable picks its default renderer from that
        // value's runtime class. For example, the Boolean in "Coment." is drawn as a check box.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        // No cell can be edited, and setValueAt below ignores writes, so the grid only changes
        // through LoadTable.
        public boolean isCellEditable(int row, int col) {
                return false;

        }
        public void setValueAt(Object aValue, int row, int column) {
        }
    };
    private JButton jButton6 = new JButton();

    /**
     * Lays out every widget with absolute XYConstraints and wires the listeners. No data is
     * touched here, because `conn` is not yet set when the constructor calls this.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Domicilios");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(1030, 598));
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("No. Pedido/Documento:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The vertical bar is always shown and the horizontal one is turned off further down, so
        // columns must fit the 1010-pixel pane.
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        calendarPanel.setTextFieldEditable(false);
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));// no muestra el icono del calendario
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));// no muestra el icono del calendario
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jPanel1.add(cbxEmpresaDomicilio, new XYConstraints(703, 33, 205, 20));
        jPanel1.add(cbxEstadoDomicilio, new XYConstraints(423, 33, 170, 20));
        jPanel1.add(jLabel8, new XYConstraints(598, 38, 105, 15));
        jPanel1.add(jLabel6, new XYConstraints(373, 38, 55, 15));
        jPanel1.add(jLabel7, new XYConstraints(598, 13, 115, 15));
        jPanel1.add(idTipoDocumento, new XYConstraints(703, 8, 205, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 38, 60, 15));
        jPanel1.add(nombreCliente, new XYConstraints(78, 33, 285, 20));
        jPanel1.add(jButton2, new XYConstraints(918, 8, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(518, 8, 75, 20));
        jPanel1.add(jLabel3, new XYConstraints(373, 13, 140, 15));
        jPanel1.add(jLabel2, new XYConstraints(193, 13, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(78, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(253, 8, 110, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(btnComentarios, new XYConstraints(145, 490, 65, 70));
        this.getContentPane().add(btnVistaPreviaDocFiscal, new XYConstraints(75, 490, 65, 70));
        this.getContentPane().add(jLabel5, new XYConstraints(215, 490, 800, 70));
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 75, 1010, 410));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 1010, 65));
        this.getContentPane().add(jButton6,
                                  new XYConstraints(5, 490, 65, 70));
        // Captured here so the listener added below reacts to every selection change in the grid.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton6.setIcon(Editar);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        // Reloads the grid on each key release in the document-number field, so each keystroke
        // runs a new query.
        Codigo.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jButton6.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton6_actionPerformed(e);
                    }
                });
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setText("n. Credito");
        xYLayout1.setHeight(598);
        xYLayout1.setWidth(1025);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Keeps the selected row's ids in the window's fields so that buttons and double-click act
        // on it.
        rowSM.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        //Ignore extra messages.
                        if (e.getValueIsAdjusting())
                            return;

                        // Waits for the final event of a drag or key-driven selection before
                        // reading anything.
                        lsm = (ListSelectionModel)e.getSource();
                        if (lsm.isSelectionEmpty()) {
                            System.out.println("No rows are selected.");
                        } else {
                                // Converts the view row to the model index before indexing
                                // `columns`, so the right row is read even if the view order ever
                                // differs from the list order.
                                beanGrid bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
                            IdOperacion = bean.getIdOperacion();
                                idTipoPedido = bean.getIdTipoPedido();
                            IdEstado = bean.getEstado();
                            idPedidoWeb = bean.getIdPedidoWeb();
                        }
                    }
                });
        cbxEmpresaDomicilio.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Both delivery combos share the document-type handler, so a change in any of the three
        // filters reloads the grid once `cargarTabla` is true.
        cbxEmpresaDomicilio.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        idTipoDocumento_actionPerformed(e);
                    }
                });
        cbxEstadoDomicilio.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cbxEstadoDomicilio.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        idTipoDocumento_actionPerformed(e);
                    }
                });
        jLabel8.setText("Empresa Dom.:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Estado:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnComentarios.setText(Gt.underlineString("Ver<br>Coment.", 12));
        btnComentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnComentarios.setHorizontalTextPosition(SwingConstants.CENTER);
        btnComentarios.setMargin(new Insets(1, 2, 1, 2));
        btnComentarios.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnComentarios.setToolTipText("Orden de Despacho para otros Sucursales");
        btnComentarios.setIcon(iconoComentarios);
        btnComentarios.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnComentarios_actionPerformed(e);
                    }
                });
        idTipoDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idTipoDocumento.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        idTipoDocumento_actionPerformed(e);
                    }
                });
        jLabel7.setText("Tipo Documento:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnVistaPreviaDocFiscal.setIcon(imprimir);
        btnVistaPreviaDocFiscal.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnVistaPreviaDocFiscal.setHorizontalTextPosition(SwingConstants.CENTER);
        btnVistaPreviaDocFiscal.setMargin(new Insets(2, 2, 2, 2));
        btnVistaPreviaDocFiscal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnVistaPreviaDocFiscal.setText("Imprimir");
        btnVistaPreviaDocFiscal.setText(Gt.underlineString("Vista<br>Previa", 1));
        btnVistaPreviaDocFiscal.setMnemonic('V');
        btnVistaPreviaDocFiscal.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnVistaPreviaDocFiscal_actionPerformed(e);
                    }
                });
        jLabel5.setText("jLabel5");
        jLabel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The client-name field shares the document-number key handler and also reloads on each
        // key release.
        nombreCliente.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jLabel4.setText("Cliente:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Replaces the plain "n. Credito" caption set earlier with an underlined two-line label,
        // paired with the E mnemonic.
        jButton6.setText(Gt.underlineString("Editar<br>Datos", 1));
        jButton6.setMnemonic('E');
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton2.setMnemonic('B');
    }

    /**
     * Builds a UNION ALL of two SELECTs over far_operaciones with the same nine display columns.
     * The first half takes operations with ID_TIPO_OPERACION = 100 and id_operacion_factura = 0,
     * prefixes 'PE ' to the number, and keeps id_tipo_pedido. The second half joins
     * far_tipo_operaciones for its siglas prefix, keeps only types with mostrar_reportes = 'V',
     * and returns 0 as id_tipo_pedido. Both halves filter on branch, date range, estado 'A' and
     * id_modalidad_envio = 2. Because of that estado filter, ESTADOFAC comes out as 'Activa' for
     * every row.
     */
    public void LoadTable() {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {

            // Each optional filter appends either a condition or a single space, so the text stays
            // valid whether or not the filter is used. The document-type value is compared with
            // id_tipo_pedido in the first half but with id_tipo_operacion in the second.
            String Sql =
                  "SELECT concat('PE ',a.NUM_DOCUMENTO) AS NUM_DOCUMENTO,a.ID_OPERACION,a.FECHA_OPERACION, a.NOMBRE_CLIENTE, " +
                  "       a.id_tipo_pedido, a.id_pedido_web, " + 
                  "       IF(a.ESTADO = 'A', 'Activa', 'Anulada') AS ESTADOFAC, a.total_con_iva, " +
                  "      empenv.nombre_empresa_envio, estenv.nombre_estado_envio, a.envio_telefono, a.id_vendedor, us.nombre_usuario, " +
                  "       ifnull((select count(1) from far_operaciones_comentarios comt where comt.id_operacion = a.id_operacion),0) as comentarios, " +
                  "      mun.nombre_ciudad " +
                  "FROM far_operaciones a, far_empresas_envios empenv, far_estados_envios estenv, far_usuarios us, far_departamentos_ciudades mun " +
                  "WHERE a.id_empresa_envio = empenv.id_empresa_envio and " + 
                  "  a.id_estado_envio = estenv.id_estado_envio and " +   
                  "  a.id_vendedor = us.id_usuario and " + 
                  "  a.envio_municipio = mun.id_ciudad and " + 
                  "  a.ID_TIPO_OPERACION = 100 AND " + 
                  "  a.ID_SUCURSAL = " + IdSucursal + " AND " + 
                  "  a.FECHA_OPERACION >= '" + calendarPanel.getText() + "' AND " + 
                  "  a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' AND " + 
                  "  a.id_operacion_factura = 0 and " + 
                  "  a.estado = 'A' and " + 
                  "  a.id_modalidad_envio = 2 " +
                  (idTipoDocumento.getSelectedIndex()>0?" and a.id_tipo_pedido = " + ((beansTipoDocumentos)idTipoDocumento.getSelectedItem()).getIdTipoDocumento():" ") +
                  (cbxEmpresaDomicilio.getSelectedIndex()>0?" and a.id_empresa_envio = " + ((beansGenericoString)cbxEmpresaDomicilio.getSelectedItem()).getId():" ") +
                  (cbxEstadoDomicilio.getSelectedIndex()>0?" and a.id_estado_envio = " + ((beansGenericoString)cbxEstadoDomicilio.getSelectedItem()).getId():" ") +
                  (Codigo.getText().length()>0? " and a.NUM_DOCUMENTO LIKE ?":" ") +
                  (nombreCliente.getText().length()>0?" and a.nombre_cliente LIKE ?":" ") +
                  " union all " +
                  "SELECT CONCAT(b.siglas, ' ', a.NUM_DOCUMENTO) AS NUM_DOCUMENTO ,a.ID_OPERACION,a.FECHA_OPERACION, a.NOMBRE_CLIENTE, " +
                  "       0 as id_tipo_pedido, a.id_pedido_web, " + 
                  "       IF(a.ESTADO = 'A', 'Activa', 'Anulada') AS ESTADOFAC, a.total_con_iva, " +
                  "       empenv.nombre_empresa_envio, estenv.nombre_estado_envio, a.envio_telefono, a.id_vendedor, us.nombre_usuario, " +
                  "       ifnull((select count(1) from far_operaciones_comentarios comt where comt.id_operacion = a.id_operacion),0) as comentarios, " +
                  "       mun.nombre_ciudad " +
                  "FROM far_operaciones a, far_tipo_operaciones b, far_empresas_envios empenv, far_estados_envios estenv, far_usuarios us, far_departamentos_ciudades mun " +
                  "WHERE a.id_tipo_operacion = b.id_tipo_operacion and " + 
                  "  a.id_empresa_envio = empenv.id_empresa_envio and " + 
                  "  a.id_estado_envio = estenv.id_estado_envio and " + 
                  "  a.id_vendedor = us.id_usuario and " + 
                  "  a.envio_municipio = mun.id_ciudad AND " + 
                  "  a.ID_SUCURSAL = " + IdSucursal + " AND " + 
                  "  a.FECHA_OPERACION >= '" + calendarPanel.getText() + "' AND " + 
                  "  a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' AND " + 
                  "  b.mostrar_reportes = 'V' and " + 
                  "  a.estado = 'A' and " + 
                  "  a.id_modalidad_envio = 2 " +
                  (idTipoDocumento.getSelectedIndex()>0?" and a.id_tipo_operacion = " + ((beansTipoDocumentos)idTipoDocumento.getSelectedItem()).getIdTipoDocumento():" ") +
                  (cbxEmpresaDomicilio.getSelectedIndex()>0?" and a.id_empresa_envio = " + ((beansGenericoString)cbxEmpresaDomicilio.getSelectedItem()).getId():" ") +
                  (cbxEstadoDomicilio.getSelectedIndex()>0?" and a.id_estado_envio = " + ((beansGenericoString)cbxEstadoDomicilio.getSelectedItem()).getId():" ") +
                  (Codigo.getText().length()>0? " and a.NUM_DOCUMENTO LIKE ?":" ") +
                  (nombreCliente.getText().length()>0?" and a.nombre_cliente LIKE ?":" ") ; 
 
            // An ORDER BY after a UNION sorts the combined result, newest id_operacion first. For
            // equal ids, rows with a real id_tipo_pedido come before the second half's 0.
            Sql += " order by id_operacion desc, id_tipo_pedido desc";

            System.out.println(Sql);

            // The query holds one LIKE placeholder per filled text field in each half, so 0, 2 or
            // 4 placeholders in total.
            st = conn.prepareStatement(Sql);
            // Los filtros de texto se repiten en ambas partes del union
            int param = 1;
            // Binds the placeholders in the order they appear: number then name, once per half.
            // With both fields filled, slots 1 and 3 get the number and slots 2 and 4 the name. If
            // only "ana" is typed in the name, slots 1 and 2 both get "%ANA%".
            for (int i = 0; i < 2; i++) {
                if (Codigo.getText().length() > 0)
                    st.setString(param++, "%" + Codigo.getText().toUpperCase() + "%");
                if (nombreCliente.getText().length() > 0)
                    st.setString(param++, "%" + nombreCliente.getText().toUpperCase() + "%");
            }

            rs = st.executeQuery();
            // The old rows are dropped only after the query has succeeded. On failure, the catch
            // block below clears them instead.
            columns.clear();
            while (rs.next()) {
                beanGrid bean = new beanGrid();
                bean.setFechaOperacion(rs.getDate("fecha_operacion"));
                bean.setNoDocumento(rs.getString("num_documento"));
                bean.setNombreCliente(rs.getString("NOMBRE_cliente"));
                bean.setEstado(rs.getString("ESTADOFAC"));
                bean.setIdOperacion(rs.getString("id_operacion"));
                bean.setIdTipoPedido(rs.getString("id_tipo_pedido"));
                bean.setMonto(rs.getDouble("total_con_iva"));
                bean.setIdPedidoWeb(rs.getString("id_pedido_web"));
                bean.setNombreEmpresaEnvio(rs.getString("nombre_empresa_envio"));
                bean.setNombreEstadoEnvio(rs.getString("nombre_estado_envio"));
                // The correlated count of comments becomes a flag, so 0 gives false and any count
                // such as 3 gives true.
                bean.setTieneComentarios(rs.getInt("comentarios")!=0);
                bean.setEnvioTelefono(rs.getString("envio_telefono"));
                bean.setIdVendedor(rs.getString("id_vendedor"));
                bean.setNombreVendedor(rs.getString("nombre_usuario"));
                bean.setNombreMunicipio(rs.getString("nombre_ciudad"));
                
                columns.add(bean);
            }
            rs.close();
            st.close();

            // Setting the model makes JTable rebuild its columns from it, which drops earlier
            // renderers. That is why the currency and date renderers are applied again after this
            // on every reload.
            jTable1.setModel(dataModel);
            Gt.ajustarColumnasTablas(jTable1);
            // Columns are looked up by header name: index 4 is "Monto" and index 0 is "Fecha".
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(new DateFormatRenderer());
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
            // After a reload, the selection-guarded buttons refuse until a new row is picked, even
            // though IdOperacion keeps its previous value.
            jTable1.clearSelection();
          
        } catch (SQLException e) {
            // Empties the grid and tells the table, so rows from a previous search are not left on
            // screen beside the error message.
            System.out.println(e);
            columns.clear();
            ((AbstractTableModel)dataModel).fireTableDataChanged();
            Ap.GetMessage("No se pudo cargar la lista de domicilios.", 3, "Mensaje");
        } finally {
            // Closes again in every case. After the normal path these are already closed, and
            // closing a closed JDBC object has no effect.
            try { if (rs != null) rs.close(); } catch (SQLException ex) { }
            try { if (st != null) st.close(); } catch (SQLException ex) { }
        }

    }

    /**
     * The Buscar button checks that both dates are filled before reloading. The key and combo
     * triggers call LoadTable without these checks.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3,
                          "Mensaje");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
            return;
        }
        LoadTable();
    }

    /**
     * Reads the selected row for the document number and amount and takes the operation id from
     * IdOperacion. Option 1 opens the "ordenPedido" report as a preview. Any other value prints
     * through the report stored in `bean`, on the printer named by its impresor setting.
     */
    public void Print(int opcion) {
        
        beanGrid beangrid = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
                    
        try {
            //Parametros que le pasamos al reporte, los cuales se llaman en el
            //iReport dandoles el mismo nombre y tipo de variable
            Map<String,Object>map = new HashMap<String,Object>();
            map.put("IdOperacion", IdOperacion);
            // NUM_DOCUMENTO already carries its prefix, so a row shown as "PE 1234" is sent as
            // "OP-PE 1234".
            map.put("numEmision", "OP-" + beangrid.getNoDocumento());
            // The amount is passed in its Double.toString form, so 125.5 goes in as "125.5".
            map.put("CantidadLetras", Gt.ConvertirNumerosATexto(beangrid.getMonto().toString()));
           
            /**
             * Para cargar el reporte previamente diseñado en iReport utilizando
             * el ireportmanager
             */
            ReportManager rp = new ReportManager();
            if(opcion == 1){
                rp.ExecuteReport("ordenPedido", "Vista", map,conn,0, new Vector());
            }else{
                rp.imprimirImpresorSeleccionadoCustom(bean.getJasperBlob(),"iMPRIMIR", map, conn, 0, new Vector(), Gt.loadImpresorSeleccionado(bean.getImpresor()));
            }

        } catch (Exception e) {
            System.out.println(e);
        }

    }





    private void jButton5_actionPerformed(ActionEvent e) {
    }

    /**
     * Needs a selected row. It opens the edit window with this frame as its parent and the
     * operation id held in IdOperacion.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        domiciliosEditar a = new domiciliosEditar(this, conn, IdOperacion, IdUsuario);
                    a.setVisible(true);
        

    }
  
    /**
     * Every key release in either text field runs the full query again with the current filters.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }

   

    /**
     * Double-clicking a row does the same as the edit button. The selection listener has already
     * stored that row's ids by then.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            jButton6_actionPerformed(null);
        }    
    }

  

    /**
     * Reads the print settings for operation type 101 at the branch given by FrameMain.IdSucursal.
     * A new beansTipoDocumentos is built for each row, so when several rows match, the last one
     * read wins. Errors are only printed, which leaves `bean` as it was.
     */
    private void loadImpresionNotaRemision() {
        try {            
            Statement st = conn.createStatement();

            String Sql =
                "Select a.id_tipo_operacion, a.nombre_tipo_operacion,b.documento_impresion,a.columna_correlativo,b.documento_impresion,b.jasper,a.maximo_lineas, a.impresor " +
                "from far_tipo_operaciones a, far_tipo_operaciones_impresiones b " +
                "where a.id_tipo_operacion=b.id_tipo_operacion and " +
                "b.id_sucursal="+FrameMain.IdSucursal+ " and a.id_tipo_operacion = " + 101 + "  order by id_TIPO_OPERACION";                       
            System.out.println(Sql);
            String codigo = "";
            ResultSet rs = st.executeQuery(Sql);

            while (rs.next()) {

                bean = new beansTipoDocumentos();

                bean.setNombreTipoDocumento(rs.getString("nombre_TIPO_OPERACION"));
                bean.setIdTipoDocumento(rs.getString("id_TIPO_OPERACION"));

                bean.setJasperPreCompilado(rs.getString("documento_impresion"));
                bean.setImpresor(rs.getString("IMPRESOR"));
                bean.setJasperBlob(rs.getBlob("jasper"));
            }

            rs.close();
            st.close();

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Opens the dispatch window for IdOperacion only when s.ValidarOpcion approves option "23" for
     * FrameMain.idUsuario.
     */
    private void jButton18_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion("23", FrameMain.idUsuario, conn, true, false)) {
            despachosPantalla dpc = new despachosPantalla(null, conn, IdOperacion);
            dpc.setVisible(true);
        }
    }
    /**
     * Guards the preview the same way as the other row actions: a row must be selected first.
     */
    private void btnVistaPreviaDocFiscal_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        vistaPreviaDocFiscal();
    }  
  
    /**
     * Builds the same parameters as Print but takes the operation id from the selected row itself.
     * It then picks the report from id_tipo_pedido: "0" marks a row from the second half of the
     * union and opens "SalidaConsultaDocumento", and any other value opens "ordenPedido". Failures
     * are only printed.
     */
    private void vistaPreviaDocFiscal(){
        try {
            
            beanGrid beangrid = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
                        
            //Parametros que le pasamos al reporte, los cuales se llaman en el
            //iReport dandoles el mismo nombre y tipo de variable
            Map<String,Object>map = new HashMap<String,Object>();
            map.put("IdOperacion", beangrid.getIdOperacion());
            map.put("numEmision", "OP-" + beangrid.getNoDocumento());
            map.put("CantidadLetras", Gt.ConvertirNumerosATexto(beangrid.getMonto().toString()));
            ReportManager rp = new ReportManager();
            rp.ExecuteReport(beangrid.getIdTipoPedido().equals("0")?"SalidaConsultaDocumento":"ordenPedido", "Vista", map,conn,0,new Vector());
        } catch (Exception e) {
            System.out.println(e);
        }    
    }
    /**
     * Shared by all three filter combos. It reloads only after construction has finished.
     */
    private void idTipoDocumento_actionPerformed(ActionEvent e) {
       if (cargarTabla) {
           LoadTable();   
       }
    }

    /**
     * Applies the same construction guard before reloading.
     */
    private void cbxModalidaEnvio_actionPerformed(ActionEvent e) {
       if (cargarTabla) {
           LoadTable();   
       }    
    }

    /**
     * Needs a selected row. It opens the comments window for IdOperacion as the current user. The
     * grid's "Coment." flag changes only on the next LoadTable.
     */
    private void btnComentarios_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");
            return;
        }
        talroNoAdministrador com = new talroNoAdministrador(conn, IdOperacion, IdUsuario);        
        com.setVisible(true);
    }


  
    /**
     * One result row of LoadTable, filled column by column from the query. Only nine of its fields
     * appear in the grid. The ids are kept so the selection listener and report calls can use
     * them.
     */
    private class beanGrid {
        
        private Date fechaOperacion;
        private String noDocumento;
        private String nombreCliente;
        private String estado;
        private String idOperacion;
        private String idTipoPedido;
        /**
         * Filled with rs.getDouble, which returns 0 for an SQL NULL. So it is never null after
         * LoadTable, and Print and the preview can call toString on it.
         */
        private Double monto;
        private String idPedidoWeb;
        
        private String nombreEstadoEnvio;
        private String nombreEmpresaEnvio;
        /**
         * Stored as a Boolean object, so getColumnClass reports Boolean for "Coment." and the grid
         * shows it as a check box.
         */
        private Boolean tieneComentarios;
        private String envioTelefono;
        private String idVendedor;
        private String nombreVendedor;
        private String nombreMunicipio;

        public beanGrid() {
        }

        public Date getFechaOperacion() {
            return fechaOperacion;
        }

        public void setFechaOperacion(Date fechaOperacion) {
            this.fechaOperacion = fechaOperacion;
        }

        public String getNoDocumento() {
            return noDocumento;
        }

        public void setNoDocumento(String noDocumento) {
            this.noDocumento = noDocumento;
        }

        public String getNombreCliente() {
            return nombreCliente;
        }

        public void setNombreCliente(String nombreCliente) {
            this.nombreCliente = nombreCliente;
        }

        

        public String getEstado() {
            return estado;
        }

        public void setEstado(String estado) {
            this.estado = estado;
        }

        public String getIdOperacion() {
            return idOperacion;
        }

        public void setIdOperacion(String idOperacion) {
            this.idOperacion = idOperacion;
        }

        public String getIdTipoPedido() {
            return idTipoPedido;
        }

        public void setIdTipoPedido(String idTipoPedido) {
            this.idTipoPedido = idTipoPedido;
        }

     

        public Double getMonto() {
            return monto;
        }

        public void setMonto(Double monto) {
            this.monto = monto;
        }

        public String getIdPedidoWeb() {
            return idPedidoWeb;
        }

        public void setIdPedidoWeb(String idPedidoWeb) {
            this.idPedidoWeb = idPedidoWeb;
        }

        public String getNombreEstadoEnvio() {
            return nombreEstadoEnvio;
        }

        public void setNombreEstadoEnvio(String nombreEstadoEnvio) {
            this.nombreEstadoEnvio = nombreEstadoEnvio;
        }

        public String getNombreEmpresaEnvio() {
            return nombreEmpresaEnvio;
        }

        public void setNombreEmpresaEnvio(String nombreEmpresaEnvio) {
            this.nombreEmpresaEnvio = nombreEmpresaEnvio;
        }

        public Boolean getTieneComentarios() {
            return tieneComentarios;
        }

        public void setTieneComentarios(Boolean tieneComentarios) {
            this.tieneComentarios = tieneComentarios;
        }

        public String getEnvioTelefono() {
            return envioTelefono;
        }

        public void setEnvioTelefono(String envioTelefono) {
            this.envioTelefono = envioTelefono;
        }

        public String getIdVendedor() {
            return idVendedor;
        }

        public void setIdVendedor(String idVendedor) {
            this.idVendedor = idVendedor;
        }

        public String getNombreVendedor() {
            return nombreVendedor;
        }

        public void setNombreVendedor(String nombreVendedor) {
            this.nombreVendedor = nombreVendedor;
        }

        public String getNombreMunicipio() {
            return nombreMunicipio;
        }

        public void setNombreMunicipio(String nombreMunicipio) {
            this.nombreMunicipio = nombreMunicipio;
        }
    }
}
