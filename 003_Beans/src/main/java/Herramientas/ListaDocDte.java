/*
 * Shows a dialog where the user picks a client and a date range, lists that client's send records
 * for documents whose DTE has a non-empty received stamp, and lets the user tick rows, edit the
 * address, and resend them or export their JSON. The client button fills txtId and
 * txtNombreCliente through ListaGenerica and copies the id into idCliente. The search button
 * checks those inputs, runs LoadTable, which refills columns, empties mapaEnvios and attaches
 * dataModel, and then rebuilds the header select-all checkbox. The table model reads rows from
 * columns and derives each tick from membership in mapaEnvios, so the resend and export routines
 * only iterate mapaEnvios. All database work goes through the Connection given to the constructor.
 */
package Herramientas;

import Farmacias.FrameMain;

import Listas.ListaGenerica;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.DbErrors;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import sv.com.wingssystems.svfe.SVFE;

/**
 * Dialog that lists a client's stamped DTE documents in a date range and lets the user resend
 * them or export their JSON. Row selection lives in mapaEnvios, not in the table rows.
 */
public class ListaDocDte extends JDialog {
    private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  public JTextField txtNombreCliente = new JTextField();
  public JTextField txtId = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JButton btAceptar = new JButton();
  private JButton btCliente = new JButton();
  private JButton btBuscar = new JButton();
  private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
    /**
     * Set by the constructor before jbInit runs; used for the default dates, the client lookup,
     * loading, updating, and passed on to SVFE.
     */
    private Connection conn     = null;
    DefaultTableModel dtm = new DefaultTableModel(); 
    Font Tahoma =new Font("Tahoma", Font.PLAIN, 11);    
    public boolean SelectedItem=false;
    ApplicationMessages Ap=new ApplicationMessages();
    DbErrors De=new DbErrors();  
    GeneralTools Gt=new GeneralTools();
    /**
     * A fresh JFrame created here, not the dialog's parent; closing the dialog re-enables it.
     */
    private JFrame Ventana  = new JFrame();
    //Información de salida
    private String id="";
    private String nombre="";
    private String nombreSucursal="";
    private String idSucursalCompra="";
    /**
     * Blank until a client is picked; btBuscar refuses to search while it is blank after trimming,
     * and LoadTable binds it as the third query parameter.
     */
    private String idCliente="";
    Icon Add         = new ImageIcon(getClass().getResource("Imagenes/mail.png"));
    /**
     * Header select-all checkbox; the same instance is reconfigured by checkBoxEncabezado after
     * every search.
     */
    JCheckBox checkbTodo = new JCheckBox();
    /**
     * Holds the model listener installed by the last checkBoxEncabezado call, so the next call can
     * remove it instead of stacking a second one on dataModel.
     */
    private TableModelListener listenerEncabezado = null;
    public ListaDocDte(Frame parent, String title, boolean modal,Connection conn) {
        super(parent, title, modal);
        try
        {
            // Must come before jbInit, which already passes conn to Gt.ObtenerFecha for the
            // default dates.
            this.conn = conn;
            jbInit();
            jLabel4.setIcon(FrameMain.layer);
        }
        catch(Exception e)
        {
            // A failure while building the UI is only printed, so the dialog can still be shown
            // partly built.
            e.printStackTrace();
        }
    }

    //Creando el modelo de datos para la tabla 
    ArrayList<beanEnvioCliente> columns = new ArrayList<beanEnvioCliente>(); 
    Map<Integer, beanEnvioCliente> mapaEnvios = new HashMap<>(); // clave = idEnvio, valor = bean

    /**
     * Ignores DefaultTableModel's own row storage: row count and cell values come from columns, in
     * query order, and the selection column from mapaEnvios.
     */
    DefaultTableModel dataModel = new DefaultTableModel() { 
        String[] colNames = { "Seleccionar", "Documento", "Datos Env\u00edo", "Fecha", "Total" };
        public int getColumnCount() { return colNames.length; } 
        public int getRowCount() { return columns.size(); } 
        public Object getValueAt(int row, int col) { 
            beanEnvioCliente bean = columns.get(row); 
            switch (col) { 
                // The tick is not stored per row; a row shows ticked exactly when its idEnvio is a
                // key in mapaEnvios, so rows sharing an idEnvio tick together.
                case 0: return mapaEnvios.containsKey(bean.getIdEnvio());
                case 1: return bean.getNumDocumento(); 
                case 2: return bean.getDatosEnvio(); 
                case 3: return bean.getFechaOperacion();
                case 4: return bean.getTotal_operacion(); 
                default: return ""; 
            } 
        } 
        public String getColumnName(int column) { 
            return colNames[column]; 
        } 
        // Column 0 reports Boolean so JTable draws a checkbox; other columns take the class of row
        // 0's value, e.g. Double for Total, which picks the numeric renderer. With no rows every
        // column is Object.
        public Class getColumnClass(int c) { 
            return columns.isEmpty() ? Object.class : (c == 0 ? Boolean.class : getValueAt(0, c).getClass());
        } 
        // Only the tick and, for ticked rows, the address can be edited, which limits address
        // edits to rows about to be resent.
        public boolean isCellEditable(int row, int col) { 
            beanEnvioCliente bean = columns.get(row);
            if (col == 0) return true; // checkbox siempre editable
            if (col == 2) return mapaEnvios.containsKey(bean.getIdEnvio()); // editable solo si está marcado
            return false;
        } 
       // Handles the two editable columns: a tick adds or removes the bean in mapaEnvios under its
       // idEnvio, and an address edit is trimmed and validated by send type before it replaces the
       // bean's datosEnvio.
       public void setValueAt(Object aValue, int row, int column) {
        beanEnvioCliente bean = columns.get(row);

        if (column == 0 && aValue instanceof Boolean) {
            boolean selected = (Boolean) aValue;
            if (selected) {
                mapaEnvios.put(bean.getIdEnvio(), bean);
            } else {
                mapaEnvios.remove(bean.getIdEnvio());
            }
            fireTableCellUpdated(row, column);
        }

        // Editar DatosEnvio solo si está seleccionado
        if (column == 2 && aValue instanceof String) {
            String nuevoDato = ((String) aValue).trim();

            // Type 2 is checked with GeneralTools.validarEmail and type 1 with validarTelefono;
            // for any other type the edit is dropped without a message.
            if (bean.getIdTipoEnvioDte() == 2) { // Email
                if (GeneralTools.validarEmail(nuevoDato)) {
                    bean.setDatosEnvio(nuevoDato);
                    if (mapaEnvios.containsKey(bean.getIdEnvio())) {
                        mapaEnvios.put(bean.getIdEnvio(), bean); // actualizar si está seleccionado
                    }
                    fireTableCellUpdated(row, column);
                } else {
                    // On rejection the bean keeps its previous address, which getValueAt keeps
                    // returning, so the cell falls back to it.
                    JOptionPane.showMessageDialog(null, "Correo inv\u00e1lido", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } else if (bean.getIdTipoEnvioDte() == 1) { // WhatsApp
                if (validarTelefono(nuevoDato)) {
                    bean.setDatosEnvio(nuevoDato);
                    if (mapaEnvios.containsKey(bean.getIdEnvio())) {
                        mapaEnvios.put(bean.getIdEnvio(), bean); // actualizar si está seleccionado
                    }
                    fireTableCellUpdated(row, column);
                } else {
                    JOptionPane.showMessageDialog(null, "N\u00famero de WhatsApp inv\u00e1lido", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    }; 

    /**
     * Lays out the dialog with absolute bounds (null layout on the content pane, XYLayout inside
     * jPanel1) and wires the buttons; the table only gets dataModel later, in reload.
     */
    private void jbInit() throws Exception
  {
      this.getContentPane().setLayout(null);
    this.setSize(new Dimension(835, 453));
    this.setTitle("Documentos DTE");
      jScrollPane1.setBounds(new Rectangle(10, 45, 810, 305));

      // Default range comes from Gt.ObtenerFecha with offsets -15 and 0 on the open connection;
      // both pickers use yyyy/MM/dd, the format btBuscar compares as text and LoadTable binds as
      // strings.
      fechaInicio.setText(Gt.ObtenerFecha(-15, conn));
      fechaFin.setText(Gt.ObtenerFecha(0, conn));
      fechaInicio.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
      fechaInicio.setLabelPreferedSize(new Dimension(0, 0));
      fechaInicio.setToolTipText("Formato (yyyy/mm/dd)");
      fechaInicio.setFont(new Font("Verdana", Font.PLAIN, 11));
      fechaFin.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
      fechaFin.setLabelPreferedSize(new Dimension(0, 0));
      fechaFin.setToolTipText("Formato (yyyy/mm/dd)");
      fechaFin.setFont(new Font("Verdana", Font.PLAIN, 11));

      jTable1.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
              jTable1_mouseClicked(e);
          }
      });

      btAceptar.setIcon(Add);
      btAceptar.setFont(new Font("Tahoma", Font.PLAIN, 13));
      btAceptar.setMargin(new Insets(2, 2, 2, 2));
      btAceptar.setHorizontalTextPosition(SwingConstants.CENTER);
      btAceptar.setVerticalTextPosition(SwingConstants.BOTTOM);
      btAceptar.setText("Enviar");
      btAceptar.setToolTipText("Reenviar a Cliente");
      fechaInicio.setFont(new Font("Tahoma", Font.PLAIN, 13));
      fechaFin.setFont(new Font("Tahoma", Font.PLAIN, 13));
      btBuscar.setText("Buscar");
      btBuscar.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e)
          {
              btBuscar_actionPerformed(e);
          }

      });

      btAceptar.setText("Reenviar");
    btAceptar.setBounds(new Rectangle(10, 360, 65, 55));
      btAceptar.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              btAceptar_actionPerformed(e);
          }
      });

      // Bordered banner label; the constructor sets its icon from FrameMain.layer after jbInit.
      jLabel4.setBounds(new Rectangle(85, 360, 735, 55));
    jLabel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
    jLabel3.setText("Fecha Fin:");
    jLabel2.setText("Fecha Inicio:");
    btCliente.setText("...");
    btCliente.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e)
          {
              btCliente_actionPerformed(e);
          }

      });
    jLabel1.setText("Cliente:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtNombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtNombreCliente.setEditable(false);
    jPanel1.setBounds(new Rectangle(10, 5, 810, 35));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.addWindowListener(new WindowAdapter() {

          public void windowClosing(WindowEvent e)
          {
              this_windowClosing(e);
          }

      });
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel1.add(btBuscar, new XYConstraints(723, 3, 75, 21));
    jPanel1.add(jLabel2, new XYConstraints(338, 8, 70, 15));
    jPanel1.add(jLabel3, new XYConstraints(543, 8, 70, 15));
    jPanel1.add(btCliente, new XYConstraints(283, 3, 25, 20));
    jPanel1.add(txtNombreCliente, new XYConstraints(58, 3, 225, 20));
    jPanel1.add(jLabel1, new XYConstraints(8, 8, 105, 15));
    jPanel1.add(fechaInicio, new XYConstraints(413, 3, 105, 20));
    jPanel1.add(fechaFin, new XYConstraints(603, 3, 105, 20));
    this.getContentPane().add(btAceptar, null);
        this.getContentPane().add(jLabel4, null);
    this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
  }
    
    private void jTable1_mouseClicked(MouseEvent e){
        
    }
    
    /**
     * Rebuilds the row list: clears columns and the selection, binds start date, end date and
     * idCliente as strings, turns each result row into a beanEnvioCliente, then calls reload to
     * attach dataModel.
     */
    private void LoadTable() {
        columns.clear();
        // The selection is cleared as well, since stale idEnvio keys would otherwise stay in
        // mapaEnvios and be resent or exported while no longer listed.
        mapaEnvios.clear();

        // Lists only operations whose DTE has a non-empty sello_recibido and whose send type has
        // activo 'A'; the anulación row joins only when its own stamp is non-empty, otherwise
        // json_an is null and no _AN file is exported.
        String sql = "SELECT " +
            "    oe.ID_OPERACION_ENVIO_DTE, " +
            "    a.num_documento," +
            "    oe.dato AS datos_envio, " +
            "    a.fecha_operacion, " +
            "    c.nombre_cliente, " +
            "    a.total_con_iva," +
            " a.id_operacion," +
            " oe.id_tipo_envio_dte," +
            " odt.dte_json," +
            " odtan.anulacion_json as json_an" +
            " FROM far_operaciones a" + 
            " JOIN far_operaciones_envios_dte oe ON a.id_operacion = oe.id_operacion" + 
            " JOIN far_clientes c ON a.id_cliente = c.id_cliente" + 
            " JOIN far_clientes_tipos_envios_dte cte ON c.id_cliente = cte.id_cliente" + 
            " JOIN far_tipos_envios_dte fte ON oe.id_tipo_envio_dte = fte.id_tipo_envio_dte" + 
            " JOIN far_operaciones_dte odt ON odt.id_operacion=a.id_operacion" +
            " LEFT JOIN far_operaciones_dte_anulaciones odtan ON odtan.id_operacion = a.id_operacion AND odtan.sello_recibido IS NOT NULL AND odtan.sello_recibido <> ''" +
            " WHERE a.fecha_operacion BETWEEN ? AND ?" +
            " AND a.id_cliente = ?" + 
            " AND odt.sello_recibido IS NOT NULL AND odt.sello_recibido <> ''" +
            " AND fte.activo = 'A'" + 
            " GROUP BY a.fecha_operacion, c.nombre_cliente, oe.ID_OPERACION_ENVIO_DTE";

        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, fechaInicio.getText());
            stmt.setString(2, fechaFin.getText());
            stmt.setString(3, idCliente);
            System.out.println(sql);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    beanEnvioCliente bean = new beanEnvioCliente();
                    bean.setIdEnvio(rs.getInt("ID_OPERACION_ENVIO_DTE"));
                    bean.setNumDocumento(rs.getString("num_documento"));
                    bean.setDatosEnvio(rs.getString("datos_envio"));
                    bean.setFechaOperacion(rs.getString("fecha_operacion"));
                    bean.setNombreCliente(rs.getString("nombre_cliente"));
                    bean.setTotal_operacion(rs.getDouble("total_con_iva"));
                    bean.setIdOperacion(rs.getInt("id_operacion"));
                    bean.setIdTipoEnvioDte(rs.getInt("id_tipo_envio_dte"));
                    bean.setJsonDTE(rs.getString("dte_json"));
                    bean.setJsonDTEAnulacion(rs.getString("json_an"));
                    columns.add(bean);
                }
                // Runs after the loop even with zero rows, so an empty search shows an empty
                // table.
                reload();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error al cargar datos: " + e.getMessage());
        }
    }

    /**
     * Re-enables Ventana when the dialog is closed from its window frame.
     */
    private void this_windowClosing(WindowEvent e)
  {
      Ventana.setEnabled(true);
  }
    
    /**
     * setModel makes the JTable rebuild its columns from dataModel, which discards any header
     * renderer or editor set on column 0 earlier; that is why btBuscar calls checkBoxEncabezado
     * after every LoadTable.
     */
    private void reload() 
    {
         //Asignando el modelo a la tabla para que muestre los datos
        jTable1.setModel(dataModel); 
        Gt.ajustarColumnasTablas(jTable1);
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
         //Creando un renderizador para el titulo
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer(); 
        renderer.setHorizontalAlignment(SwingConstants.CENTER); 
        renderer.setBackground(new Color(224,223,227));
        renderer.setFont(new Font("Verdana", Font.BOLD, 10));
        renderer.setBorder(jTable1.getBorder());
        JTableHeader tj = jTable1.getTableHeader(); 
        tj.setDefaultRenderer(renderer);        
    } 
    public String getId()
    {
        return this.id;
    }
    public String getNombre()
    {
        return this.nombre;
    }    
    public String getNombreSucursal()
    {
        return this.nombreSucursal;
    }   
    
    public void setIdSucursalCompra(String idSucursal)
    {
        this.idSucursalCompra=idSucursal;
    }
   public String getIdSucursalCompra()
    {
        return this.idSucursalCompra;
    } 
    
    /**
     * Guards the search: requires a client and both dates, and rejects a start after the end
     * before anything is loaded.
     */
    private void btBuscar_actionPerformed(ActionEvent e) 
    {
        String fechaIni = fechaInicio.getText();
        String fechaFinVal = fechaFin.getText();
        String cliente = idCliente.trim(); // idCliente es String

        if (cliente.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Debe seleccionar un cliente.", "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (fechaIni == null || fechaFinVal == null) {
            JOptionPane.showMessageDialog(null, "Debe seleccionar ambas fechas (inicio y fin).", "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Dates are compared as text; with the zero-padded yyyy/MM/dd format text order matches
        // date order, e.g. month 09 sorts before 10.
        if (fechaIni.compareTo(fechaFinVal) > 0) {
            JOptionPane.showMessageDialog(null, "La fecha de inicio no puede ser mayor que la fecha de fin.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        LoadTable();
        // Must follow LoadTable, because reload's setModel replaced the column that carried the
        // header checkbox and its editor.
        checkBoxEncabezado(jTable1, checkbTodo, 0);
    }
    /**
     * Opens ListaGenerica with the shown client query and the two text fields, passing true for
     * modal; once setVisible returns, whatever id it left in txtId becomes idCliente.
     */
    private void btCliente_actionPerformed(ActionEvent e) 
    {
       String sql = "SELECT id_cliente AS id, nombre_cliente AS descripcion FROM far_clientes WHERE activo = 'A' and id_cliente>1";
        // getWindowAncestor of a dialog returns its owner, which the constructor received as a
        // Frame, so the cast holds.
        Frame parent = (Frame) SwingUtilities.getWindowAncestor(ListaDocDte.this);
        ListaGenerica eo = new ListaGenerica(parent, "T\u00edtulo", true,conn,txtId,txtNombreCliente,sql);

        eo.setVisible(true);

         idCliente=txtId.getText();
    }

/**
 * Re-validates every selected entry and batches an UPDATE that stores the address and sets enviado
 * = 0 for the valid ones, whose pending sends then go (SVFE.enviarDTEClientes). Invalid entries,
 * unknown send types and sends that fail are counted and listed in the result.
 */
private void reenviarDocumentosSeleccionados() {
    if (mapaEnvios.isEmpty()) {
        JOptionPane.showMessageDialog(null,
                "Debe seleccionar al menos un documento para reenviar.",
                "Aviso", JOptionPane.WARNING_MESSAGE);
        return;
    }

    int confirm = JOptionPane.showConfirmDialog(null,
            "\u00bfEst\u00e1 seguro que desea reenviar los documentos seleccionados?",
            "Confirmaci\u00f3n", JOptionPane.YES_NO_OPTION);
    
    if (confirm != JOptionPane.YES_OPTION) return;

    String sql = "UPDATE far_operaciones_envios_dte SET dato = ?, enviado = 0 WHERE ID_OPERACION_ENVIO_DTE = ?";

    int errores = 0;
    StringBuilder erroresStr = new StringBuilder();
    ArrayList<beanEnvioCliente> validos = new ArrayList<>();

    try (PreparedStatement stmt = conn.prepareStatement(sql)) {
        for (beanEnvioCliente bean : mapaEnvios.values()) {
            // Addresses are re-validated here although setValueAt checks edits, because values
            // loaded from the database never passed through that check.
            String dato = bean.getDatosEnvio().trim();
            int tipo = bean.getIdTipoEnvioDte();
            boolean valido = false;
            // Only used to label the error line; a type other than 1 or 2 stays invalid and is
            // reported as Desconocido.
            String tipoStr = tipo == 2 ? "Correo" : (tipo == 1 ? "WhatsApp" : "Desconocido");

            if (tipo == 2) { // Correo
                valido = GeneralTools.validarEmail(dato);
            } else if (tipo == 1) { // WhatsApp
                valido = ListaDocDte.validarTelefono(dato);
            }

            if (!valido) {
                errores++;
                erroresStr.append("Documento: ").append(bean.getNumDocumento())
                          .append(" ? ").append(tipoStr)
                          .append(" inv\u00e1lido: ").append(dato).append("\n");
                // Skipped entries never enter the batch, so their stored address and enviado flag
                // stay untouched.
                continue;
            }

            try {
                stmt.setString(1, dato);
                stmt.setInt(2, bean.getIdEnvio());
                // Each valid bean adds one batch entry with the two parameters bound just before,
                // and is remembered in validos for the send loop.
                stmt.addBatch();
                validos.add(bean);
            } catch (SQLException ex) {
                errores++;
                erroresStr.append("Documento: ").append(bean.getNumDocumento())
                          .append(" ? Error preparando batch: ")
                          .append(ex.getMessage()).append("\n");
            }
        }

        // One round trip for all updates, done before the send loop so the updated rows exist
        // before any SVFE.enviarDTEClientes call on the same connection; if it throws, the outer
        // catch reports it and nothing is sent.
        stmt.executeBatch(); // Solo los válidos se ejecutan
        for (beanEnvioCliente bean : validos) {
            try {
                // Called once per valid bean with its idOperacion, the table names and the
                // DTETools settings; a false return is turned into an exception so it lands in the
                // same error list.
                if (!SVFE.enviarDTEClientes(bean.getIdOperacion(), "far_operaciones_dte", "far_operaciones", DTETools.CONFIG_WP,
                        DTETools.CONFIG_MAIL, DTETools.CONFIG_DTE, conn)) {
                    throw new Exception("no se pudo enviar a " + bean.getDatosEnvio());
                }
            } catch (Exception ex) {
                errores++;
                erroresStr.append("Documento: ").append(bean.getNumDocumento()).append(" ? ").append(ex.getMessage()).append("\n");
            }
        }

        // The count covers every selected entry, including failed ones; e.g. 5 selected with 1 bad
        // email reports 5 processed and 1 omitted.
        String msg = "Se procesaron " + mapaEnvios.size() + " documentos.\n";
        if (errores > 0) {
            msg += "\nSe omitieron " + errores + " documento(s) con errores:\n" + erroresStr.toString();
        } else {
            msg += "\nTodos los documentos se reenviaron correctamente.";
        }

        JOptionPane.showMessageDialog(null, msg, "Resultado", JOptionPane.INFORMATION_MESSAGE);

    } catch (SQLException e) {
        JOptionPane.showMessageDialog(null,
                "Error general al reenviar documentos: " + e.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
    }
}

private void btAceptar_actionPerformed(ActionEvent e) 
{
    // Commits an open cell edit first, so a just-typed address or tick reaches setValueAt and
    // mapaEnvios before they are read.
    if (jTable1.isEditing()) jTable1.getCellEditor().stopCellEditing();
    reenviarDocumentosSeleccionados();
}

/**
 * Accepts an optional leading + followed by 8 to 15 digits, nothing else: 12345678 passes, while
 * 1234567 and 1234-5678 fail. telefono must not be null, since matches is called on it.
 */
public static boolean validarTelefono(String telefono) {
    return telefono.matches("^\\+?[0-9]{8,15}$"); // Permite un "+" inicial opcional
}
    
/**
 * Puts a select-all checkbox in the header of the column whose index is fila and keeps it in sync
 * both ways with the row ticks. Each call first removes the previous header mouse listener, item
 * listeners and model listener, so repeated searches don't stack handlers.
 */
private void checkBoxEncabezado(JTable tabla, JCheckBox cbTodo, int fila) {
    // Propiedades visuales
    cbTodo.setOpaque(false);
    cbTodo.setFocusable(false);
    cbTodo.setHorizontalAlignment(SwingConstants.CENTER);

    // Panel contenedor para centrar el checkbox
    JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    headerPanel.setOpaque(false);
    headerPanel.setBackground(new Color(224, 223, 227));
    headerPanel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    headerPanel.add(cbTodo);

    TableColumn checkColumn = tabla.getColumnModel().getColumn(fila);
    // The renderer returns the same panel on every paint, so the header shows the checkbox's
    // current state; a rendered component gets no clicks, which is why the mouse listener below
    // does the toggling.
    checkColumn.setHeaderRenderer((table, value, isSelected, hasFocus, row, column) -> headerPanel);
    // Gives the column a checkbox editor; reload's setModel creates fresh columns, so this is
    // re-applied on each call.
    checkColumn.setCellEditor(new DefaultCellEditor(new JCheckBox()));

    // Header mouse listeners other than the look-and-feel handler are removed, dropping the toggle
    // listener from an earlier call while keeping column resizing and dragging.
    JTableHeader header = tabla.getTableHeader();

    // Eliminar listeners extra salvo el principal
    Arrays.stream(header.getMouseListeners())
        .filter(ml -> !ml.getClass().getName().equals("javax.swing.plaf.basic.BasicTableHeaderUI$MouseInputHandler"))
        .forEach(header::removeMouseListener);

    // Clears the old select-all handler, which is bound to an earlier call's flag.
    for (ItemListener il : cbTodo.getItemListeners()) {
        cbTodo.removeItemListener(il);
    }

    // One-element array so both lambdas can share and change the flag; it marks changes made by
    // these handlers so each ignores the events the other causes.
    boolean[] internalChange = {false};

    cbTodo.addItemListener(e -> {
        if (internalChange[0]) return;
        boolean checked = cbTodo.isSelected();
        internalChange[0] = true;

        // Each setValueAt fires a cell update; the flag makes the model listener skip those
        // instead of rescanning once per row.
        for (int r = 0; r < tabla.getRowCount(); r++) {
            tabla.setValueAt(checked, r, fila);
        }

        internalChange[0] = false;
        header.repaint();
    });

    // Un clic en la columna del encabezado alterna el checkbox
    header.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            int col = tabla.columnAtPoint(e.getPoint());
            // Only clicks over column fila toggle; setSelected then fires the item listener above.
            if (col == fila) {
                cbTodo.setSelected(!cbTodo.isSelected());
            }
        }
    });

    // Sincronización del encabezado con cambios en el modelo
    if (listenerEncabezado != null) tabla.getModel().removeTableModelListener(listenerEncabezado);
    // After a change from outside, such as one row ticked, scans every row and ticks the header
    // only if all are true; e.g. 3 rows with 2 ticked leaves it clear.
    listenerEncabezado = e -> {
        if (internalChange[0]) return;
        internalChange[0] = true;

        boolean allChecked = true;
        header.repaint();
        
        for (int r = 0; r < tabla.getRowCount(); r++) {
            Object value = tabla.getValueAt(r, fila);
            if (!(value instanceof Boolean) || !((Boolean) value)) {
                allChecked = false;
                break;
            }
        }

        // This fires the item listener, which returns early because the flag is still set, so the
        // rows are not overwritten with the header's value.
        cbTodo.setSelected(allChecked);
        internalChange[0] = false;
    };
    tabla.getModel().addTableModelListener(listenerEncabezado);

    // Inicializar estado correcto del encabezado
    boolean allSelected = true;
    for (int i = 0; i < tabla.getRowCount(); i++) {
        Object value = tabla.getValueAt(i, fila);
        if (!(value instanceof Boolean) || !((Boolean) value)) {
            allSelected = false;
            break;
        }
    }
    // Runs the item listener with the flag clear, but it only writes the value every row already
    // has.
    cbTodo.setSelected(allSelected);
}

/**
 * Writes the stored DTE JSON and, when present, the anulación JSON of each selected entry under a
 * folder the user picks, in a subfolder named from the client name and the current time.
 */
private void guardarJSONDocumentosSeleccionados() {
    if (mapaEnvios.isEmpty()) {
        JOptionPane.showMessageDialog(null, "No hay documentos seleccionados.", "Advertencia", JOptionPane.WARNING_MESSAGE);
        return;
    }

    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setDialogTitle("Selecciona una carpeta para guardar los JSON");
    int result = fileChooser.showSaveDialog(null);
    if (result != JFileChooser.APPROVE_OPTION) return;

    File rutaBase = fileChooser.getSelectedFile();

    for (beanEnvioCliente bean : mapaEnvios.values()) {
        String json = bean.getJsonDTE();
        String jsonAn = bean.getJsonDTEAnulacion();
        // Every character outside ASCII letters and digits becomes an underscore, keeping the name
        // usable as a folder name.
        String baseNombre = bean.getNombreCliente().replaceAll("[^a-zA-Z0-9]", "_");
        // Taken per entry at second resolution, so entries for the same client written within one
        // second share a folder, and later ones get a new one.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File carpetaCliente = new File(rutaBase, baseNombre + "_" + timestamp);
        // If the folder can't be made, the FileWriter below fails and its IOException is reported
        // for that document.
        if (!carpetaCliente.exists()) carpetaCliente.mkdirs();

        // Same substitution as the folder name, e.g. DTE-01-0001 becomes DTE_01_0001.
        String docBase = bean.getNumDocumento().replaceAll("[^a-zA-Z0-9]", "_");

        if (json != null && !json.trim().isEmpty()) {
            File archivo = new File(carpetaCliente, docBase + ".json");
            try (FileWriter writer = new FileWriter(archivo)) {
                // FileWriter on a File writes with the platform default charset.
                writer.write(json);
            } catch (IOException ex) {
                // A failed write is reported and the loop moves on to the next file.
                JOptionPane.showMessageDialog(null, "Error al guardar JSON de " + bean.getNumDocumento() + ": " + ex.getMessage());
            }
        }

        if (jsonAn != null && !jsonAn.trim().isEmpty()) {
            File archivoAn = new File(carpetaCliente, docBase + "_AN.json");
            try (FileWriter writer = new FileWriter(archivoAn)) {
                writer.write(jsonAn);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "Error al guardar JSON ANULACI\u00d3N de " + bean.getNumDocumento() + ": " + ex.getMessage());
            }
        }
    }

    // Shown once after the loop, whether or not individual writes were reported as failing above.
    JOptionPane.showMessageDialog(null, "Exportaci\u00f3n finalizada.", "\u00c9xito", JOptionPane.INFORMATION_MESSAGE);
}

    private void btDescJson_actionPerformed(ActionEvent e) {
        guardarJSONDocumentosSeleccionados();
    }
}
