/*
 * Shows the work orders of one branch within a date range in a read-only table, and lets the user
 * create, edit, delete, print and re-state them. LoadTable builds a query from the filter controls
 * and fills the shared columns list, which the table model and the row renderer read by row index.
 * The selection listener copies the selected row's order number, operation, state and client into
 * fields, and every button handler reads those fields instead of the table. The constructor must
 * run jbInit before it stores the connection and branch, and only then call LoadTable. One module
 * flag decides whether the service filter, the state, log, report and order buttons, and the extra
 * columns and colouring are active.
 */
package GalroTix;

import Beans.beanGalroTix;
import Beans.beansGenericoString;

import EltaDex.despachosPantalla;

import Farmacias.FrameMain;

import Listas.HistorialGenerico;
import Listas.ListaGenerica;

import Pedidos.pedidosNuevo;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.correosBean;
import Tools.mailClass;

import Traslados.TrasladoCatalogos;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A frame that holds the database connection for its whole life and never closes it; every query
 * and report in the handlers goes through conn.
 */
public class galroTixAdministrador extends JFrame {
    /**
     * Both pickers use the "yyyy/MM/dd" format, and their text goes straight into SQL as the lower
     * and upper bound of FECHA_INGRESO in LoadTable and in the parts report.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * Branch id as text; LoadTable puts it unquoted into the WHERE clause and btReporte puts it
     * into a report parameter.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JButton jButton8 = new JButton();
    private JButton jButton9 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton7 = new JButton();
    private JButton btEstado = new JButton();
    private JButton btHistorialEstado = new JButton();
    private JButton jButton5 = new JButton();
    /**
     * Filled by GeneralTools.loadtipoServicios with "- Elija -" at index 0, so LoadTable filters
     * only when the index is above 0, and it casts the chosen item to beansGenericoString to read
     * its id.
     */
    private JComboBox cbServicio = new JComboBox<>();
    private JButton btReporte = new JButton();
    private JButton btPedido = new JButton();
    private JLabel jLabel5 = new JLabel();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    /**
     * Operation id of the selected row, copied from column 7; jButton9 treats the value "0" as no
     * exchange or warranty operation.
     */
    private String idOperacionCambio = "";
    /**
     * Order number of the selected row, from column 5; the state update, delete, print, log, email
     * and order handlers all act on this value.
     */
    private String idOrdenTrabajo = "";
    String Monto = "";
    /**
     * Holds "ACTIVA" or "FINALIZADA" from column 4 of the selected row; edit, state change and
     * order generation branch on it.
     */
    String IdEstado = "";
    String NombreSucursal = "";
    String noFicha = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    
    private Vector Opciones = new Vector();

    private GeneralTools Gt = new GeneralTools();

    ListSelectionModel lsm = null;
    private String granContribuyente = ""; 
    /**
     * Each icon is loaded from the Imagenes folder next to this class's package through
     * getResource when the frame object is built.
     */
    Icon editar = new ImageIcon(getClass().getResource("Imagenes/clipboard_next.png"));
    Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/refresh.png"));
    Icon historial = new ImageIcon(getClass().getResource("Imagenes/contract.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/clipboard_delete.png"));
    Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/clipboard_add.png"));
    Icon Repuesto = new ImageIcon(getClass().getResource("Imagenes/wrench_add.png"));
    Icon Pedido = new ImageIcon(getClass().getResource("Imagenes/clipboard_add.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon garantia = new ImageIcon(getClass().getResource("Imagenes/certificate.png"));
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel4 = new JLabel();
    /**
     * Hidden fields that ListaGenerica fills with the chosen state's id and name; jButton1 reads
     * id after the dialog closes to learn whether a state was picked.
     */
    private JTextField id = new JTextField();
    private JTextField nombre = new JTextField();
    /**
     * Filled by cargarDatos from the order row and read by the state-change email step; they keep
     * their last values between calls.
     */
    public String email="" ;
    public String Datos="" ;
    public String Estado="" ; 
    /**
     * Client name of the selected row (column 0), copied into the new sales order by btPedido.
     */
    public String cliente="" ; 
    
    /**
     * The caller passes in the connection, the branch and the user; the options vector and the
     * large-taxpayer flag are stored for later calls.
     */
    public galroTixAdministrador(Connection conn,
        String IdSucursal,
        String IdUsuario,
        String NombreSucursal,
        Vector Opciones,
        String granContribuyente) {
        try {
            // Builds and places all components first; the fields assigned after it are read only
            // by listeners, so no event may fire before the constructor ends.
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.granContribuyente = granContribuyente;
            this.IdUsuario = IdUsuario;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // Takes today's date from GeneralTools as "yyyy/MM/dd"; the first 8 characters keep
            // year, slash, month and slash, and appending "01" sets day 1, so the range starts on
            // the first of the current month.
            this.calendarPanel.setText(Gt.ObtenerFecha(0,conn).substring(0,8) + "01");
            // The end date is derived from the start date by GeneralTools, so it must be set after
            // the line above.
            this.calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(this.calendarPanel.getText(),conn));
            // Runs only after conn and IdSucursal are set, because the query uses both.
            LoadTable();
            // With the module on, the service list is loaded and the six module-only controls
            // shown; with it off, the same six are hidden.
            if (FrameMain.permisoModulos.isModuloZonaDigital()) {
                Gt.loadtipoServicios(conn,cbServicio,"- Elija -","");
                btEstado.setVisible(true);
                btHistorialEstado.setVisible(true);
                btReporte.setVisible(true);
                jLabel5.setVisible(true); 
                cbServicio.setVisible(true);
                btPedido.setVisible(true);
                
            } else {
                btEstado.setVisible(false);
                btHistorialEstado.setVisible(false);
                btReporte.setVisible(false);
                jLabel5.setVisible(false);
                cbServicio.setVisible(false);
                btPedido.setVisible(false);

            }
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows shown in the table, one bean per result row; LoadTable clears and refills it, and the
     * model and renderer index into it by row number.
     */
    ArrayList<beanGalroTix> columns = new ArrayList<>();
    /**
     * Reads straight from the columns list with no copy, so what the table shows is whatever
     * LoadTable last put there.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        // Aquí datos de la tabla
        public Object getValueAt(int row, int col) {
            // Column indices follow colNames: 0 client, 1 start, 2 end, 3 service type, 4 state, 5
            // order number, 6 user, 7 operation, 8 process; any other index returns an empty
            // string.
            beanGalroTix bean = columns.get(row);
            if(col==0){
                return bean.getNombre_cliente();
            }else if(col==1){
                return bean.getFecha_ingreso();
            }else if(col==2){
                return bean.getFecha_finalizacion();
            }if(col==3){
                return bean.getTipo_servicio();
            }if(col==4){
                return bean.getEstado();
            }if(col==5){
                return bean.getId_orden_trabajo();
            }if(col==6){
                return bean.getUsuario();
            }if(col==7){
                return bean.getId_operacion();
            }if(col==8){
                return bean.getEstado_orden();
            }
            return "";
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        // The column type is taken from the value in row 0, and a null there, such as a field the
        // query did not fill, is reported as String.
        public Class getColumnClass(int c) {
            if (getValueAt(0, c) == null) {
                return String.class;
            } else {
                return getValueAt(0, c).getClass();
            }
        }

        // Cells are never editable, and setValueAt ignores writes, so the beans change only
        // through LoadTable.
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {

        }

        // The order of these names must match getValueAt; indices 3 and 8 are hidden when the
        // module is off, and the selection listener reads indices 0, 4, 5 and 7.
        String[] colNames = { "Cliente",
                              "Inicio",
                              "Fin",
                              "Tipo",
                              "Estado",
                              "No. Orden",
                              "Recibio",
                              "Operacion",
                              "Proceso"};
    };

    /**
     * Paints every cell of an ACTIVA row red with white text when its reference date is more than
     * 3 days before today. For example, a date 5 days back gives 5 > 3 and turns red, while one
     * exactly 3 days back stays normal.
     */
    TableCellRenderer customRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Obtener la fecha de la celda correspondiente
            beanGalroTix bean = columns.get(row);
            // The modification date is set only in module mode, and the renderer is installed only
            // in that mode; otherwise the start date is used.
            String fechaModificacionStr = bean.getFecha_modificacion();
            String fechaIngresoStr = bean.getFecha_ingreso();
            LocalDateTime fechaReferencia = null; // Variable para almacenar la fecha a usar
            // Definir los formatos posibles de la fecha
            DateTimeFormatter formatter1 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S");
            DateTimeFormatter formatter2 = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            DateTimeFormatter formatter3 = DateTimeFormatter.ofPattern("dd/MM/yyyy");

            try {
                // Intentar convertir la fecha de FECHA_MODIFICACION
                if (fechaModificacionStr != null && !fechaModificacionStr.trim().isEmpty()) {
                    if (fechaModificacionStr.contains(".")) {
                        fechaReferencia = LocalDateTime.parse(fechaModificacionStr, formatter1);
                    } else if (fechaModificacionStr.contains("-")) {
                        fechaReferencia = LocalDateTime.parse(fechaModificacionStr, formatter2);
                    } else {
                        fechaReferencia = LocalDate.parse(fechaModificacionStr, formatter3).atStartOfDay();
                    }
                }
                // Si fechaReferencia sigue siendo null, usar FECHA_INGRESO
                else if (fechaIngresoStr != null && !fechaIngresoStr.trim().isEmpty()) {
                    if (fechaIngresoStr.contains(".")) {
                        fechaReferencia = LocalDateTime.parse(fechaIngresoStr, formatter1);
                    } else if (fechaIngresoStr.contains("-")) {
                        fechaReferencia = LocalDateTime.parse(fechaIngresoStr, formatter2);
                    } else {
                        fechaReferencia = LocalDate.parse(fechaIngresoStr, formatter3).atStartOfDay();
                    }
                }
            } catch (DateTimeParseException e) {
                // Capturar error si ninguna fecha es válida
                System.err.println("Error al analizar la fecha: " + e.getMessage());
            }
            // Comprobar si fechaReferencia no es null antes de calcular
            if (fechaReferencia != null && "ACTIVA".equals(bean.getEstado())) {
                // Counts whole calendar days between the two dates and ignores the time of day.
                long diasDiferencia = ChronoUnit.DAYS.between(fechaReferencia.toLocalDate(), LocalDate.now());
                if (diasDiferencia > 3) { // Más de 3 días
                    cell.setBackground(Color.RED);
                    cell.setForeground(Color.WHITE);
                } else {
                    // The colours must be reset, because DefaultTableCellRenderer.setBackground
                    // also stores the colour as the renderer's unselected default. Without the
                    // reset, cells painted after a red one would stay red.
                    cell.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                    cell.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                }
            } else {
                // Restablecer color si no cumple la condición
                cell.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                cell.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            }

            return cell;
        }
    };
    /**
     * Wires every listener to its handler and places each component at fixed pixel positions in
     * the XY layout.
     */
    private void jbInit() throws Exception {

        // The search button runs jButton2_actionPerformed, which checks both dates before it
        // reloads.
        jButton2.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        
                        jButton2_actionPerformed(e);
                        
                    }
                });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Ordenes de Trabajo");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(1100, 513));
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("No. Doc.:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Only double clicks matter; the single click has already changed the selection through
        // the listener below.
        jTable1.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        jTable1_mouseClicked(e);
                    }
                });
        // The selection listener is the only place that sets idOrdenTrabajo, idOperacionCambio,
        // IdEstado and cliente, so the handlers depend on it having run for the current row.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        //Ignore extra messages.
                        if (e.getValueIsAdjusting())
                            return;
                        ListSelectionModel lsm =
                            (ListSelectionModel)e.getSource();
                        // An empty selection, for example after LoadTable's clearSelection, leaves
                        // the fields holding the last row's values, which is why the handlers also
                        // check getSelectedRow.
                        if (lsm.isSelectionEmpty()) {
                            System.out.println("No rows are selected.");
                        } else {
                            TableModel model = jTable1.getModel();
                            // With more than one row selected, the lowest index wins; it is read
                            // through the model, which matches view rows because nothing sorts the
                            // table.
                            int selectedRow = lsm.getMinSelectionIndex();
                            idOrdenTrabajo = model.getValueAt(selectedRow, 5).toString();
                            idOperacionCambio = model.getValueAt(selectedRow, 7).toString();
                            IdEstado =model.getValueAt(selectedRow, 4).toString(); 
                            cliente =model.getValueAt(selectedRow, 0).toString();

                        }
                    }
                });
        // HTML is used so the label wraps onto two centred lines under the icon.
        btPedido.setText("<html><div style='text-align: center;'>Generar<br>Pedido</div></html>"); 
        btPedido.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btPedido.addActionListener(new ActionListener() {
                             public void actionPerformed(ActionEvent e) {
                                 btPedido_actionPerformed(e);
                             }
                         });
        btReporte.setText("<html><body style='text-align:center;'> Pedido de Rep.</body></html>");
        btReporte.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btReporte.addActionListener(new ActionListener() {
                             public void actionPerformed(ActionEvent e) {
                                 btReporte_actionPerformed(e);
                             }
                         });
        jLabel5.setText("Serv.");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btHistorialEstado.setHorizontalTextPosition(SwingConstants.CENTER);
        btHistorialEstado.setVerticalTextPosition(SwingConstants.BOTTOM);
        btHistorialEstado.setMargin(new Insets(1, 2, 1, 2));
        btHistorialEstado.setIcon(historial);
        btHistorialEstado.setText("<html><div style='text-align: center;'>Log<br>estado</div></html>");
        btHistorialEstado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btHistorialEstado.setMaximumSize(new Dimension(62, 23));
        btHistorialEstado.setMinimumSize(new Dimension(62, 23));
        // The log button runs jButton3_actionPerformed and the state button runs
        // jButton1_actionPerformed; the names do not follow the button fields.
        btHistorialEstado.addActionListener(new ActionListener() {
                             public void actionPerformed(ActionEvent e) {
                                 jButton3_actionPerformed(e);
                             }
                         });
        btEstado.setHorizontalTextPosition(SwingConstants.CENTER);
        btEstado.setVerticalTextPosition(SwingConstants.BOTTOM);
        btEstado.setMargin(new Insets(1, 2, 1, 2));
        btEstado.setText("<html><div style='text-align: center;'>Cambiar<br>Estado</div></html>");
        btEstado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btEstado.setIcon(actualizar);
        btEstado.setHorizontalTextPosition(SwingConstants.CENTER);
        btEstado.setMaximumSize(new Dimension(62, 23));
        btEstado.setMinimumSize(new Dimension(62, 23));
        btEstado.setSize(new Dimension(65, 65));
        btEstado.addActionListener(new ActionListener() {
                             public void actionPerformed(ActionEvent e) {
                                 jButton1_actionPerformed(e);
                             }
                         });
        jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton8.setMargin(new Insets(1, 2, 1, 2));
        jButton8.setText("Imprimir");
        jButton8.setIcon(imprimir);
        jButton8.addActionListener(new ActionListener() {
                             public void actionPerformed(ActionEvent e) {
                                 jButton8_actionPerformed(e);
                             }
                         });
        jButton9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton9.setMargin(new Insets(1, 2, 1, 2));
        jButton9.setText("Garantia");
        jButton9.setIcon(garantia);
        jButton9.addActionListener(new ActionListener() {
                             public void actionPerformed(ActionEvent e) {
                                 jButton9_actionPerformed(e);
                             }
                         });
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The client field reuses Codigo_keyReleased, so each released key in either field runs a
        // full LoadTable query.
        nombreCliente.addKeyListener(new KeyAdapter() {
                             public void keyReleased(KeyEvent e) {
                                 Codigo_keyReleased(e);
                             }
                         });
        jLabel4.setText("Cliente:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setIcon(Nuevo);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setText("Vista");
        // The "Vista" text set above is replaced at once by the underlined label, and the mnemonic
        // lets Alt+N trigger the button.
        jButton6.setText(Gt.underlineString("Nuevo",1));
        jButton6.setMnemonic('N');
        jButton6.addActionListener(new ActionListener() {
                             public void actionPerformed(ActionEvent e) {
                                 jButton6_actionPerformed(e);
                             }
                         });
        
        jButton7.setIcon(Anular);
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMargin(new Insets(2, 2, 2, 2));
        jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton7.setText("Vista");
        jButton7.setText(Gt.underlineString("Borrar",2));
        jButton7.setMnemonic('o');
        jButton7.addActionListener(new ActionListener() {
                             public void actionPerformed(ActionEvent e) {
                                 jButton7_actionPerformed(e);
                             }
                         });
        // Typing in both date fields is turned off, so dates can be changed only through the
        // picker and keep the "yyyy/MM/dd" form.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
        // All positions are absolute (x, y, width, height) in pixels, and the frame is not
        // resizable, so the layout never has to adjust.
        jPanel1.add(jLabel4, new XYConstraints(3, 33, 75, 15));
        jPanel1.add(nombreCliente, new XYConstraints(78, 28, 440, 20));
        jPanel1.add(jButton2, new XYConstraints(703, 3, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(430, 5, 90, 20));
        jPanel1.add(jLabel3, new XYConstraints(375, 10, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(195, 10, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel,
                    new XYConstraints(80, 5, 110, 20));
        jPanel1.add(calendarPanel2,
                    new XYConstraints(255, 5, 110, 20));
        jPanel1.add(jLabel5,
                    new XYConstraints(538, 8, 34, 14));
        jPanel1.add(cbServicio, new XYConstraints(583, 3, 110, 20));
        // The table sits in the scroll pane's viewport; the horizontal bar is turned off further
        // down, so columns have to fit the width.
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1,
                                  new XYConstraints(5, 70, 1085, 330));
        this.getContentPane().add(jPanel4,
                                  new XYConstraints(5, 405, 1085, 75));
        this.getContentPane().add(jPanel1,
                                  new XYConstraints(5, 5, 1085, 60));
        jPanel4.add(btEstado,
                    new XYConstraints(353, 3, 65, 65));
        jPanel4.add(btHistorialEstado,
                    new XYConstraints(423, 3, 65, 65));
        jPanel4.add(btReporte,
                    new XYConstraints(493, 3, 70, 65));
        jPanel4.add(btPedido, new XYConstraints(568, 3, 65, 65)); 
        jPanel4.add(jButton9,
                    new XYConstraints(283, 3, 65, 65));
        jPanel4.add(jButton8,
                    new XYConstraints(213, 3, 65, 65));
        jPanel4.add(jButton7,
                    new XYConstraints(143, 3, 65, 65));
        jPanel4.add(jButton6,
                    new XYConstraints(3, 3, 65, 65));
        jPanel4.add(jButton5,
                    new XYConstraints(73, 3, 65, 65));
        jButton5.setIcon(editar);
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        Codigo.addKeyListener(new KeyAdapter() {
                             public void keyReleased(KeyEvent e) {
                                 Codigo_keyReleased(e);
                             }
                         });
        jButton5.addActionListener(new ActionListener() {
                             public void actionPerformed(ActionEvent e) {
                                 jButton5_actionPerformed(e);
                             }
                         });
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setText("Vista");
        // The layout size matches the 1100 x 513 frame size set at the start of the method.
        xYLayout1.setHeight(513);
        xYLayout1.setWidth(1100);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setText(Gt.underlineString("Editar",1));
        jButton5.setMnemonic('E');
        jButton2.setText(Gt.underlineString("Buscar",1));
        jButton2.setMnemonic('B');
        btReporte.setIcon(Repuesto);
        btReporte.setVerticalTextPosition(SwingConstants.BOTTOM);
        btReporte.setHorizontalTextPosition(SwingConstants.CENTER);
        btPedido.setIcon(Pedido);
        btPedido.setVerticalTextPosition(SwingConstants.BOTTOM);
        btPedido.setHorizontalTextPosition(SwingConstants.CENTER);
    }

    /**
     * Builds the query in pieces. The branch, dates and service id are written into the text, and
     * the order number and client name are bound as parameters. The rows then go into columns, and
     * the columns and renderers are set up again.
     */
    public void LoadTable() {
        try {
            // Valores escritos por el usuario, enviados como parámetros
            ArrayList<String> parametros = new ArrayList<>();

            // The same module flag guards the extra select list, the joins and the reading loop,
            // so the three always agree on which columns exist.
            String sql = "SELECT a.ID_ORDEN_TRABAJO, ";
            
            if (FrameMain.permisoModulos.isModuloZonaDigital()) {
                sql += "IFNULL(p.NOMBRE_ESTADO, 'N/A') AS NOMBRE_ESTADO, IFNULL(s.NOMBRE, 'N/A') AS TIPO_SERVICIO, a.FECHA_MODIFICACION, ";
            }

            // Both dates come back as dd/MM/yyyy text, and a missing end date becomes an empty
            // string instead of null.
            sql += "a.ID_OPERACION, b.NOMBRE_USUARIO, DATE_FORMAT(a.FECHA_INGRESO,'%d/%m/%Y') AS FECHA_INGRESO, " +
                         "IFNULL(DATE_FORMAT(a.FECHA_FINALIZACION,'%d/%m/%Y'),'') AS FECHA_FINALIZACION, a.NOMBRE_CLIENTE, CASE a.ACTIVO " +
                         "WHEN 'A' THEN 'ACTIVA' ELSE 'FINALIZADA' END AS ESTADO " +
                         "FROM far_ordenes_trabajo a " +
                         "INNER JOIN far_usuarios b ON a.ID_USUARIO_CREACION = b.ID_USUARIO\n";
            if (FrameMain.permisoModulos.isModuloZonaDigital()) {
                sql += "  LEFT JOIN far_ordenes_trabajo_estados_procesos p ON a.ESTADO_PROCESO = p.ID_ORDENES_ESTADO " +
                " LEFT JOIN far_ordenes_trabajo_tipo_servicios s ON a.TIPO_SERVICIO = s.ID_TIPO_SERVICIO ";
            }
            
                // ACTIVO 'N' rows are excluded; the CASE above shows 'A' as ACTIVA and any other
                // remaining value as FINALIZADA.
                sql += "WHERE  a.id_sucursal = " + this.IdSucursal +
                               " AND a.FECHA_INGRESO >= '" + this.calendarPanel.getText() +
                               "' AND a.FECHA_INGRESO <= '" + this.calendarPanel2.getText() + "' AND a.ACTIVO <> 'N' ";
                // Parameters are added in the same order as their placeholders, order number first
                // and then client name; the service filter has no placeholder, so it does not
                // shift the indexes.
                if (Codigo.getText().length() > 0) {
                    sql += "and a.ID_ORDEN_TRABAJO = ? ";
                    parametros.add(Codigo.getText().toUpperCase());
                } 
                
                if (cbServicio.getSelectedIndex() > 0) {
                    // The service id is written into the SQL text in quotes, taken from the
                    // selected beansGenericoString.
                    sql += "and a.TIPO_SERVICIO = '" + ((beansGenericoString) cbServicio.getSelectedItem()).getId() + "'";
                     
                }
                
                if(nombreCliente.getText().length() > 0 ){
                    // The pattern is upper-cased and wrapped in %, and the column is upper-cased
                    // too, so typing "ana" matches any name containing "ANA".
                    sql += "and ucase(a.NOMBRE_CLIENTE) LIKE ? ";
                    parametros.add("%" + nombreCliente.getText().toUpperCase() + "%");
                }

                // Newest order numbers come first.
                sql += " order by a.id_ORDEN_TRABAJO desc";

            System.out.println(sql);
            // Binds each collected value at position i + 1, since JDBC parameter positions start
            // at 1.
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < parametros.size(); i++) {
                stmt.setString(i + 1, parametros.get(i));
            }
            try (ResultSet rs = stmt.executeQuery()) {
            // The list is cleared only after the query has run, so an error while preparing or
            // running it leaves the earlier rows in place.
            columns.clear();
            while (rs.next()) {
                beanGalroTix bean = new beanGalroTix();
                bean.setNombre_cliente(rs.getString("nombre_cliente"));
                bean.setFecha_ingreso(rs.getString("fecha_ingreso"));
                bean.setFecha_finalizacion(rs.getString("fecha_finalizacion"));
                bean.setEstado(rs.getString("estado"));
                bean.setId_orden_trabajo(rs.getString("id_orden_trabajo"));
                bean.setUsuario(rs.getString("NOMBRE_USUARIO"));
                bean.setId_operacion(rs.getString("id_operacion"));
                if (FrameMain.permisoModulos.isModuloZonaDigital()) {
                    bean.setEstado_orden(rs.getString("NOMBRE_ESTADO"));
                    bean.setTipo_servicio(rs.getString("TIPO_SERVICIO"));
                    bean.setFecha_modificacion(rs.getString("FECHA_MODIFICACION")); 
                }
                columns.add(bean);
            }
            }
            }
            // Installs the shared model; column hiding, widths and renderers are applied after
            // this call.
            jTable1.setModel(dataModel);
            //Ajustar columnas
            if (!FrameMain.permisoModulos.isModuloZonaDigital()) {
                // With the module off, the process (8) and service type (3) columns get no data,
                // so they are hidden through GeneralTools.
                Gt.ocultarColumna(jTable1, 8);
                Gt.ocultarColumna(jTable1, 3);
                
            }
            Gt.ajustarColumnasTablas(jTable1);
            // The client column gets 275 pixels, set after the general column fit so that the fit
            // does not override it.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(275);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

            // Header style: centred bold text on a light grey background, used for every column
            // header.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(JLabel.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Tahoma", Font.BOLD, 13));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection makes the handlers that check getSelectedRow ask for a new
            // pick after each reload.
            jTable1.clearSelection();
            // The colouring renderer goes on every column, so the whole row turns red and not just
            // one cell.
            if (FrameMain.permisoModulos.isModuloZonaDigital()) {
                for (int i = 0; i < dataModel.getColumnCount(); i++) {
                jTable1.getColumnModel().getColumn(i).setCellRenderer(customRenderer);
                }
            }
        } catch (SQLException e) {
            System.out.println(e);
        }

    }
    /**
     * Both range bounds must be non-empty before a search; each check shows a warning and stops.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if(calendarPanel.getText().length()==0){
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
            return; 
        }
        if(calendarPanel2.getText().length()==0){
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
            return; 
        }
        
        LoadTable();
    }
    /**
     * Opens the selected order for editing, read-only when it is FINALIZADA, after a permission
     * check and a user sign-in dialog.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        boolean finalizada = false;
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",
                          3, "Mensaje");
            return;
        }
        
        if (IdEstado.equals("FINALIZADA")) {
            Ap.GetMessage("La orden de trabajo ya esta finalizada. Se abrira de modo lectura", 1, "Mensaje");
            finalizada = true;
        }

        // Permission option "71" is checked for the logged-in user before anything opens.
        if (s.ValidarOpcion("71", IdUsuario, conn, true, false)) {
            JTextField idUsuario = new JTextField();
            JTextField nombreUsuario = new JTextField();
            // The dialog writes the signed-in user's id and name into the two throwaway fields;
            // they are read right after setVisible, so this relies on the dialog blocking until it
            // closes.
            ordenTrabajoNuevoContrasena otnc = new ordenTrabajoNuevoContrasena(this, "", true, idUsuario, nombreUsuario);
            otnc.setVisible(true);
            // An empty id or name means no user signed in, and nothing opens.
            if (idUsuario.getText().equals("") || nombreUsuario.getText().equals(""))
                return;
            // The order is opened under the user who signed in through the dialog, not under
            // IdUsuario.
            ordenTrabajoNuevo dp = new ordenTrabajoNuevo(this, conn, idOrdenTrabajo, IdSucursal, idUsuario.getText(),finalizada);

            dp.setVisible(true);

        }

    }
    /**
     * Sets the process state, the modifying user and the modification time of the selected order
     * inside one transaction, then passes the same UPDATE text to TrasladoCatalogos before the
     * commit. It returns true only when both steps succeed; otherwise it rolls back and returns
     * false.
     */
    private boolean ActualizarEstado(String id) {
        boolean band = false;
        String sql;
        try {

            // The transaction calls are static GeneralTools methods with no connection argument.
            GeneralTools.START_TRANSACTION(); 
            try (Statement stmt = conn.createStatement()) {
            sql = "UPDATE  far_ordenes_trabajo SET ESTADO_PROCESO ='"+id+"', ID_USUARIO_MODIFICACION ='"+IdUsuario+"',"
                    + " FECHA_MODIFICACION =CURRENT_TIMESTAMP  where ID_ORDEN_TRABAJO = " + idOrdenTrabajo + "";
            System.out.println(sql);
            stmt.executeUpdate(sql); 
            }
            // sql still holds the exact UPDATE statement that was run, and it is handed on with
            // null for the two extra arguments.
            TrasladoCatalogos.insertQuery(conn,sql,null,null); 
            GeneralTools.COMMIT();
                
            return true;

           
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            System.out.println(e);
        }

        return false;
    }



    /**
     * Each key release re-runs the whole query, so the table follows the text as the user types.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) { 
             // Passes null as the event; jButton5_actionPerformed does not read it.
             jButton5_actionPerformed(null);
        }
    }

    /**
     * Same permission and sign-in flow as editing, but it checks option "70" and opens the form
     * with an empty order number and not read-only, which starts a new order.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion("70", IdUsuario, conn, true, false)) {
            JTextField idUsuario = new JTextField();
            JTextField nombreUsuario = new JTextField();
            ordenTrabajoNuevoContrasena otnc = new ordenTrabajoNuevoContrasena(this, "", true, idUsuario, nombreUsuario);
            otnc.setVisible(true);
            if (idUsuario.getText().equals("") || nombreUsuario.getText().equals(""))
                return;
                ordenTrabajoNuevo dp = new ordenTrabajoNuevo(this, conn, "", IdSucursal, idUsuario.getText(),false);

                dp.setVisible(true);

        }
    }
    /**
     * Needs a selected row and a yes answer in the confirmation dialog before borrar runs.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",
                          3, "Mensaje");
            return;
        }
        if (!Ap.GetMessage("\u00BFEsta seguro de eliminar la orden de trabajo seleccionada?",
                           4, "Confirmacion"))
            return;

        borrar();
    }
    
        /**
         * Calls the ANULAR_ORDEN_TRABAJO stored procedure with the selected order number inside a
         * transaction; the table reloads only after a commit, and on error it rolls back and only
         * prints.
         */
        private void borrar() {
                try {
                    GeneralTools.START_TRANSACTION();
                    try (CallableStatement cs = conn.prepareCall("{CALL ANULAR_ORDEN_TRABAJO" + "(?)}")) {
                        cs.setString(1, idOrdenTrabajo);
                        cs.execute();
                    }
                    GeneralTools.COMMIT();
                    LoadTable();
                } catch (Exception ex) {
                    GeneralTools.ROLLBACK();
                    ex.printStackTrace();
                }
                
        }
    /**
     * Prints the selected order. With the module on it uses the ordenTrabajoZD report and passes
     * the anexos subreport as a stream; otherwise it uses ordenTrabajo. The only other parameter
     * is idOrdenTrabajo.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",
                          3, "Mensaje");
            return;
        }
    
            try {
                Map map = new HashMap();
                map.put("idOrdenTrabajo", idOrdenTrabajo);
                //Generar reporte 
                ReportManager rp = new ReportManager();
                if (FrameMain.permisoModulos.isModuloZonaDigital()) {
                    InputStream subReportStream = getClass().getResourceAsStream("/Tools/Reportes/zdGalroTixAnexos.jasper");
                    // A missing subreport resource raises an exception that the catch below only
                    // prints, so no report opens.
                    if (subReportStream == null) {
                        throw new RuntimeException("No se pudo cargar el subreporte.");
                    }
                    // Pasa el InputStream del subreporte como parámetro
                    map.put("SUBREPORT_DIR", subReportStream);
                    rp.ExecuteReport("ordenTrabajoZD", "Vista", map, conn, 0,
                                     new Vector());

                } else {
                    rp.ExecuteReport("ordenTrabajo", "Vista", map, conn, 0,
                                     new Vector());

                }
                

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        
    }

    /**
     * Opens the dispatch screen for the operation tied to the selected order, under a new unowned
     * Frame.
     */
    private void jButton9_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",
                          3, "Mensaje");
            return;
        }
        
        // An operation id of "0" means no exchange or new warranty has been recorded, so only a
        // message is shown.
        if (!idOperacionCambio.equals("0")) {
            despachosPantalla dp =
                new despachosPantalla(new Frame(), conn, idOperacionCambio);
            dp.setVisible(true);
        } else {
            Ap.GetMessage("No se han generado cambios o nuevas garantias, para esta orden de trabajo.",
                          1, "");
        }
    }

    /**
     * Changes the process state of the selected order. It lets the user pick a state, asks for
     * confirmation and updates the row, then reloads the order's email and state name. It can then
     * email the client, with the order PDF attached when the new state is "Finalizado".
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() >= 0) {
            if (IdEstado.equals("FINALIZADA")) {
                Ap.GetMessage("La orden de trabajo ya esta finalizada.", 1, "Mensaje");
                return;
            }
            // Only active states with an id above 0 are offered in the pick list.
            String sql = "select id_ordenes_estado as id, nombre_estado as descripcion from far_ordenes_trabajo_estados_procesos where id_ordenes_estado > 0 and estado = 'A'";
            ListaGenerica eo = new ListaGenerica(this, "", true, conn, id, nombre, sql);
            eo.setVisible(true);

            // ListaGenerica leaves id empty when no state was chosen, and then nothing else
            // happens.
            if (!id.getText().isEmpty()) {
                if(Ap.GetMessage("\u00BFDesea actualizar el estado?", 4, "Confirmar")){
                    // When the update fails, the error message is shown and the table is not
                    // reloaded.
                    if (!this.ActualizarEstado(id.getText())) {
                        Ap.GetMessage("Error al actualizar el estado",1,"");
                        return;
                    }
                    
                        // Reads the email address and the new state name back from the database,
                        // since the table row does not carry them.
                        cargarDatos();
                        // Without a valid email the table is reloaded and a notice shown, and no
                        // mail is offered.
                        if(!GeneralTools.validarEmail(email)){
                            LoadTable();
                            Ap.GetMessage("El cliente no tiene un Correo configurado",1,"");
                            return;
                        
                        }
                        if (Ap.GetMessage("Desea enviar un correo electr\u00F3nico de notificaci\u00F3n al cliente ?",4, "")) {
                            
                          ArrayList<File> attach = new ArrayList<>();
                                
                            String mensaje="<html><p style='font-size: 14px; font-family: Arial, sans-serif;'>Estimado cliente,</p>";

                                // Estado is the state name just read by cargarDatos, compared
                                // without case, so "FINALIZADO" also gets the ready-for-pickup
                                // text and the attachment.
                                if (Estado.equalsIgnoreCase("Finalizado") ) {
                                 mensaje+="<p style='font-size: 14px; font-family: Arial, sans-serif;'>El estado de la orden de trabajo No. <strong>"+idOrdenTrabajo+"</strong> "
                                   + "ha sido actualizado a <strong>"+Estado+"</strong>. "
                                   + "Nos complace informarle que su equipo ya se encuentra listo. "
                                   + "Puede pasar cuando guste, únicamente presentando el documento que se le brindó.</p>"
                                   + "<p style='font-size: 14px; font-family: Arial, sans-serif;'>Si tiene alguna consulta adicional, no dude en ponerse en contacto con nosotros.</p>"
                                   + "<p style='font-size: 14px; font-family: Arial, sans-serif;'>Gracias por su confianza.</p>";
                                
                                Map map = new HashMap();
                                // Here a missing subreport is skipped and the report still runs,
                                // unlike in the print handler.
                                InputStream subReportStream = getClass().getResourceAsStream("/Tools/Reportes/zdGalroTixAnexos.jasper");
                                if (subReportStream != null) {
                                    map.put("SUBREPORT_DIR", subReportStream);
                                }
                                map.put("idOrdenTrabajo", idOrdenTrabajo);
                                ReportManager rp = new ReportManager();
                                // EnviarPDF mode produces files, and the first file from getPdf is
                                // attached to the mail.
                                rp.ExecuteReport("ordenTrabajoZD", "EnviarPDF", map, conn, 0,new Vector());
                                attach.add(rp.getPdf().get(0));
                                 
                            }else{
                                 
                                 mensaje+="<p style='font-size: 14px; font-family: Arial, sans-serif;'>El estado de la orden de trabajo No. <strong>"+idOrdenTrabajo+"</strong> "
                                                   + "ha sido actualizado a <strong>"+Estado+"</strong>. Le informaremos sobre cualquier avance o novedad.</p>"
                                                   + "<p style='font-size: 14px; font-family: Arial, sans-serif;'>Gracias por su confianza.</p>";
                            }


                        // The list only ever holds the one client address, so the loop sends one
                        // message.
                        ArrayList<correosBean> listCorreos = new ArrayList();
                        correosBean correo = new correosBean();
                        correo.setEmail(email);
                        listCorreos.add(correo);
                        mailClass c = new mailClass(conn);
                        for(correosBean cb :listCorreos){
 
                                try {
                                   c.sendSSLMessage(new String[] {cb.getEmail()},attach,
                                                                    "Actualización de estado Orden de Trabajo",mensaje,
                                                                    new JLabel());
                                                        
                                } catch (Exception e1) {
                                    // A send failure shows the exception's message to the user,
                                    // and the method then carries on to reload the table.
                                    Ap.GetMessage(e1.getMessage(), 1, "");
                                    
                                }
                        }   
                    }

                    // Runs after every confirmed update, whether or not a mail was sent.
                    LoadTable(); 
                }
            }

        } else {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,
                          "Mensaje");
            return;
        }
    }
    
         /**
          * Loads the selected order's email, comments and state name. The inner join returns no
          * row when the order's process state has no matching state record, and then the three
          * fields keep their earlier values. With several rows, the last one wins.
          */
         public void cargarDatos(){
                 String sql="select a.*,o.nombre_estado from far_ordenes_trabajo a inner join far_ordenes_trabajo_estados_procesos o on a.estado_proceso=o.id_ordenes_estado  where id_orden_trabajo="+idOrdenTrabajo+"";
                    
            try(Statement stmt= conn.createStatement();
                    ResultSet rs= stmt.executeQuery(sql)){
                    
                        while (rs.next()) {
                            email=rs.getString("EMAIL");
                            Datos=rs.getString("COMENTARIOS");
                            Estado=rs.getString("nombre_estado");
                        }
                }catch(Exception e){
                    e.printStackTrace();
                }
        }
    /**
     * Shows the change log of the selected order, leaving out entries whose field name contains
     * "Observacion". The subqueries turn the old and new values into state names, so values that
     * are not state ids show as null. With no row selected it does nothing.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        
        if (jTable1.getSelectedRow() >= 0) {
            String sql = "SELECT\n" + 
                         "  campo AS campo,\n" + 
                         "  (SELECT\n" + 
                         "    nombre_estado\n" + 
                         "  FROM\n" + 
                         "    far_ordenes_trabajo_estados_procesos op\n" + 
                         "    WHERE op.id_ordenes_estado = a.VALOR_ANTERIOR\n" + 
                         "      ) AS anterior,\n" +
                         "  (SELECT\n" + 
                         "    nombre_estado\n" + 
                         "  FROM\n" + 
                         "    far_ordenes_trabajo_estados_procesos op\n" + 
                         "    WHERE op.id_ordenes_estado = a.VALOR_NUEVO\n" + 
                         "      ) AS nuevo,\n" +
                         "  usuario AS usuario,\n" +
                         "  fecha AS fecha\n" +
                         "FROM\n" + 
                         "  far_ordenes_trabajo_log a where a.id_orden_trabajo='"+idOrdenTrabajo+"' AND a.campo NOT LIKE '%Observacion%'";
            HistorialGenerico hg = new HistorialGenerico(this, "Historial Orden de Trabajo", true, conn, sql);
            hg.setVisible(true);
        }
    }

    /**
     * Runs the parts report as a PDF for the current branch and date range, whether or not a row
     * is selected. Most parameters are SQL fragments starting with "And"/"and", or a quoted LIKE
     * pattern, not plain values.
     */
    private void btReporte_actionPerformed(ActionEvent e) {
        ApplicationMessages Ap = new ApplicationMessages();
                             try {
                                 Map<String, Object> map = new HashMap<>();

                                 map.put("IdSucursal", "And t.ID_SUCURSAL="
                                                        + IdSucursal);

                                 map.put("NombreSucursal", NombreSucursal);
                                 // The pattern matches any type text containing "pedido" followed
                                 // later by "repuesto".
                                 map.put("tipo", "'%pedido%repuesto%'");

                                 map.put("FechaInicio", " and t.fecha_ingreso>='"
                                                        + this.calendarPanel.getText() +
                                                        "'");
                                 map.put("FechaFin", " and t.fecha_ingreso<='"
                                                        + this.calendarPanel2.getText() +
                                                        "'");


                                 ReportManager rm = new ReportManager();
                                 rm.ExecuteReport("ReporteRepuestos", "Pdf", map,
                                                  conn, 0, new Vector());

                             } catch (Exception e1) {
                                System.out.println(e1);
                             }
                     
    }

    /**
     * Turns a finished work order into a sales order. It needs a selected FINALIZADA row, a
     * confirmation and permission option "9". It then fills a new pedidosNuevo form with the
     * order's client and lines and shows it.
     */
    private void btPedido_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,
                          "Mensaje");
            return;
        }
        if (!IdEstado.equals("FINALIZADA")) {
            Ap.GetMessage("La orden de trabajo aun no se encuentra FINALIZADA.", 1, "Mensaje");
            return;
        }
        if (!Ap.GetMessage("\u00BFEsta seguro de generar el pedido de la orden de trabajo seleccionada?",
                           4, "Confirmacion"))
            return;
        
        if (s.ValidarOpcion("9", IdUsuario, conn, true, false)) {
          // The form gets no owner window, an empty vector, the large-taxpayer flag and the fixed
          // arguments "2" and "Orden de Pedido".
          pedidosNuevo pd = new pedidosNuevo(null, conn, IdSucursal,IdUsuario, NombreSucursal,
                                             new Vector(), granContribuyente, "2",
                                             "Orden de Pedido", "", true);
            // BandCierre is cleared while the form's document is removed and its jButton8 is
            // clicked by code, then restored; the client name and lines are filled only after
            // that.
            pd.BandCierre = false;
            pd.eliminarDocumento();
            pd.jButton8.doClick();
            pd.BandCierre = true;
            
            pd.getIdOperacion();
            pd.nombreCliente.setText(cliente);
            // The new form's operation id and this order number go to ordenTrabajoCargarVenta, and
            // its cargarVenta loads the work order into that operation.
            ordenTrabajoCargarVenta oc = new ordenTrabajoCargarVenta(new JFrame(),pd.getIdOperacion().toString(),null,1, new JTextField());
            oc.setNoOrdenTrabajo(idOrdenTrabajo);
            oc.cargarVenta();
            // The form reloads its own table after the lines are loaded, and it is shown last, so
            // it opens already filled.
            pd.LoadTable();
            pd.setVisible(true);
            
       }
    }
}
