/*
 * Lists a branch's DTE documents that have a received seal in a date range and writes the stored
 * JSON of the ticked ones to disk. Buscar validates the inputs and calls LoadTable, which clears
 * the shared `columns` list and `mapaEnvios` map, runs one SQL query and refills `columns`. reload
 * then binds the table to `dataModel`, and checkBoxEncabezado attaches a select-all checkbox to
 * the header. Ticking a row goes through the model's setValueAt into `mapaEnvios`. Descargar runs
 * guardarJSONDocumentosSeleccionados, which asks for a naming scheme and a base folder and writes
 * one file per stored JSON.
 */
package Herramientas;

import Beans.beansSucursales;

import Farmacias.FrameMain;

import Listas.ListaGenerica;

import Tools.ApplicationMessages;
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
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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

public class descargaJsonDte extends JDialog{
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    public JTextField txtNombreCliente = new JTextField();
    public JTextField txtId = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JComboBox cbSucursal = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JButton btCliente = new JButton();
    private JButton btBuscar = new JButton();
    private JButton btDescJson = new JButton();
    /**
     * Both pickers use zero-padded year-first text. btBuscar compares that text as plain strings,
     * and LoadTable binds it as string parameters.
     */
    private JPanelDatePicker fechaFin = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker fechaInicio = new JPanelDatePicker("yyyy/MM/dd");
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * The connection is supplied by the caller and is not closed here. The date defaults, the
     * branch list, LoadTable and the client picker all use it.
     */
    private Connection conn = null;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    private JFrame Ventana = new JFrame();
    private String id = "";
    private String nombre = "";
    private String nombreSucursal = "";
    private String idSucursalCompra = "";
    /**
     * Filled from txtId after the client picker returns. While it is null or blank, LoadTable
     * skips the client filter and adds retention vouchers through a UNION.
     */
    private String idCliente = "";
    /**
     * Kept so that each call to checkBoxEncabezado can detach the listener added by the previous
     * search before adding a new one; otherwise listeners would pile up on the same model.
     */
    private TableModelListener escuchadorModelo = null;
    Icon buscar = new ImageIcon(getClass().getResource("Imagenes/find.png"));
    /**
     * A single header checkbox that is reused across searches. Its item listeners are replaced on
     * every search.
     */
    JCheckBox checkbTodo = new JCheckBox();
    Icon guardar = new ImageIcon(getClass().getResource("Imagenes/guardar.png"));

    /**
     * conn is assigned before jbInit because jbInit asks Gt.ObtenerFecha for the default dates
     * through it. Any exception is only printed, so the dialog may still appear partly
     * initialised.
     */
    public descargaJsonDte(Frame parent, String title, boolean modal, Connection conn) 
    {
        super(parent, title, modal);
        try
        {
            this.conn = conn;
            jbInit();
            jLabel4.setIcon(FrameMain.layer);
            // btBuscar rejects selected index 0, so the placeholder text passed here is expected
            // to be the first entry and not a real branch.
            Gt.loadSucursales(conn, FrameMain.IdSucursal, cbSucursal, false, "-- Seleccione --");
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Rows from the last search, in result-set order. A table row index is an index into this
     * list, and `mapaEnvios` keys refer to it.
     */
    ArrayList<beanDescargaJson> columns = new ArrayList();
    
    /**
     * The ticked rows, keyed by row index. A row counts as selected exactly when its index is a key
     * here, so the export loops over this map rather than over the table.
     */
    Map<Integer, beanDescargaJson> mapaEnvios = new HashMap<Integer, beanDescargaJson>();


    /**
     * The anonymous model overrides row count, values, names and editing to read straight from
     * `columns` and `mapaEnvios`, so the storage inherited from DefaultTableModel is never
     * consulted.
     */
    DefaultTableModel dataModel = new DefaultTableModel() 
    {
        String[] colNames = { "Seleccionar", "N. Documento", "N. Control" ,"Fecha", "Total"};
        @Override
        public int getColumnCount() 
        {
            return colNames.length;
        }
        @Override
        public int getRowCount() 
        {
            return columns.size();
        }

        @Override
        public Object getValueAt(int row, int col) 
        {   
            beanDescargaJson bean = columns.get(row);

            switch (col) 
            {
                // The checkbox value is not stored on the bean. It is derived from whether the row
                // index is a key in `mapaEnvios`.
                case 0: return mapaEnvios.containsKey(row);
                case 1: return (bean.getNumDocumento()!=null?bean.getNumDocumento():"");
                case 2: return (bean.getNumeroControl()!=null?bean.getNumeroControl():"");
                case 3: return (bean.getFechaOperacion()!=null?bean.getFechaOperacion():"");
                // A null total shows as 0.0, so the column keeps a Double class.
                case 4: return (bean.getTotal_operacion()!=null?bean.getTotal_operacion().doubleValue():0.0);
                default: return "";
            }
        }

        @Override
        public String getColumnName(int column) 
        {
            return colNames[column];
        }

        @Override
        public Class<?> getColumnClass(int c) 
        {
            // Column classes are taken from the values in row 0, so the table picks a checkbox
            // renderer for column 0 and a numeric renderer for Total. With no rows everything
            // falls back to Object.
            if (columns.isEmpty()) return Object.class;
            if (c == 0) return Boolean.class;
            Object value = getValueAt(0, c);
            return (value != null) ? value.getClass() : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int col) 
        {
            // Only the checkbox column can be edited; the other columns are read-only.
            return col == 0;
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) 
        {
            // Writes to any other column, or non-Boolean values, are ignored. fireTableCellUpdated
            // then notifies the header listener installed by checkBoxEncabezado, which keeps the
            // select-all box in step.
            if (column == 0 && aValue instanceof Boolean) 
            {
                beanDescargaJson bean = columns.get(row);
                boolean selected = (Boolean) aValue;
                //! Agregar o eliminar de la lista según se seleccione o deseleccione
                if (selected) 
                {
                mapaEnvios.put(row,bean);
                } else 
                {
                mapaEnvios.remove(row);
                }
                fireTableCellUpdated(row, column);
            }
        }
    };
    
     

    private void jbInit() throws Exception 
    {
        // A null layout with absolute bounds. The size is fixed and resizing is off, so those
        // bounds stay valid.
        this.getContentPane().setLayout(null);
        this.setResizable(false);
        this.setSize(new Dimension(740, 506));
        this.setTitle("Documentos DTE");
        jScrollPane1.setBounds(new Rectangle(10, 85, 715, 315));
        // The start and end dates default to whatever Gt.ObtenerFecha returns for offsets -15 and
        // 0.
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
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() 
        {

            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);

            }

        });
        jLabel5.setText("Sucursal:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btDescJson.setIcon(guardar);
        btDescJson.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btDescJson.setMargin(new Insets(2, 2, 2, 2));
        btDescJson.setHorizontalTextPosition(SwingConstants.CENTER);
        btDescJson.setVerticalTextPosition(SwingConstants.BOTTOM);
        btDescJson.setText("Descargar");
        btDescJson.setToolTipText("Descargar JSON");
        btDescJson.setBounds(new Rectangle(10, 410, 75, 55));
        btDescJson.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btDescJson_actionPerformed(e);
            }
        });
        fechaInicio.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaFin.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btBuscar.setIcon(buscar);
        btBuscar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btBuscar.setMargin(new Insets(2, 2, 2, 2));
        btBuscar.setHorizontalTextPosition(SwingConstants.CENTER);
        btBuscar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btBuscar.setText("Buscar");
        btBuscar.setToolTipText("Buscar Documentos.");
        btBuscar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btBuscar_actionPerformed(e);
            }
        });
        jLabel4.setBounds(new Rectangle(90, 410, 635, 55));
        jLabel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,
                                                         1));
        jLabel3.setText("Fecha Fin:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Inicio:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btCliente.setText("...");
        btCliente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            btCliente_actionPerformed(e);
            }
        });
        jLabel1.setText("Cliente:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtNombreCliente.setEditable(false);
        jPanel1.setBounds(new Rectangle(10, 5, 715, 70));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(WindowEvent e) 
        {
            this_windowClosing(e);
        }
        });
        // XYConstraints take x, y, width and height relative to jPanel1.
        jPanel1.add(jLabel5, new XYConstraints(393, 43, 70, 15));
        jPanel1.add(cbSucursal, new XYConstraints(453, 38, 180, 20));
        jPanel1.add(btBuscar, new XYConstraints(643, 3, 60, 55));
        jPanel1.add(jLabel2, new XYConstraints(8, 43, 85, 15));
        jPanel1.add(jLabel3, new XYConstraints(208, 43, 70, 15));
        jPanel1.add(btCliente, new XYConstraints(608, 3, 25, 20));
        jPanel1.add(txtNombreCliente, new XYConstraints(58, 3, 550, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 105, 15));
        jPanel1.add(fechaInicio, new XYConstraints(93, 38, 105, 20));
        jPanel1.add(fechaFin, new XYConstraints(278, 38, 105, 20));
        this.getContentPane().add(btDescJson, null);
        this.getContentPane().add(jLabel4, null);
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
    }

    private void jTable1_mouseClicked(MouseEvent e) 
    {


    }

    /**
     * Both collections are cleared first, so no selected index from an earlier search can point at
     * a new row. The cast below requires the selected combo item to be a beansSucursales.
     */
    private void LoadTable(){
        
        columns.clear();
        mapaEnvios.clear();
        // The trimmed name of the branch searched becomes the export's top folder under the chosen directory.
        nombreSucursal = ((beansSucursales) cbSucursal.getSelectedItem()).getNombre().trim();
        
        StringBuilder sql = new StringBuilder();
 
        // Only operations whose DTE has a non-empty received seal are listed. The LEFT JOIN keeps
        // an operation even when it has no sealed annulment, and in that case json_an comes back
        // null.
        sql.append("SELECT ")
           .append("    a.id_operacion, ")
           .append("    a.num_documento, ")
           .append("    a.fecha_operacion, ")
           .append("    c.nombre_cliente, ")
           .append("    a.total_con_iva, ")
           .append("    odt.dte_json, ")
           .append("    odtan.anulacion_json AS json_an, ")
           .append("    tod.siglas, ")
           .append("    odt.anio, ")
           .append("    odt.numero_control ")
           .append("FROM far_operaciones a ")
           .append("JOIN far_tipo_operaciones tod ")
           .append("ON tod.id_tipo_operacion = a.id_tipo_operacion ")
           .append("JOIN far_clientes c ")
           .append("ON a.id_cliente = c.id_cliente ")
           .append("JOIN far_operaciones_dte odt ")
           .append("ON odt.id_operacion = a.id_operacion ")
           .append("LEFT JOIN far_operaciones_dte_anulaciones odtan ")
           .append("ON odtan.id_operacion = a.id_operacion ")
           .append("    AND odtan.sello_recibido IS NOT NULL ")
           .append("AND odtan.sello_recibido <> '' ")
           .append("WHERE a.fecha_operacion BETWEEN ? AND ? ")
           .append("    AND a.id_sucursal = ? ")
           .append("    AND odt.sello_recibido IS NOT NULL ")
           .append("AND odt.sello_recibido <> '' ");
 
        // Si hay un cliente específico seleccionado
        if (idCliente != null && !idCliente.trim().isEmpty()) 
        {
            // A client filter limits the result to sales operations only; retention vouchers are
            // left out.
            sql.append("AND a.id_cliente = ? ");
        } 
        else 
        {
            // Retention vouchers join the result through a UNION, which drops duplicate rows. They
            // take the fixed sigla 'CR' and a year taken from their date. The aliases in the first
            // SELECT name the result columns that the bean mapping below reads.
            sql.append("UNION ")
               .append("SELECT ")
               .append("    fcr.id_comprobante AS id_operacion, ")
               .append("    fcr.num_documento, ")
               .append("    fcr.fecha AS fecha_operacion, ")
               .append("    p.nombre_proveedor AS nombre_cliente, ")
               .append("    fcr.total_retencion AS total_con_iva, ")
               .append("    fcrd.dte_json, ")
               .append("    fcrda.anulacion_json AS json_an, ")
               .append("    'CR' AS siglas, ")
               .append("    EXTRACT(YEAR FROM fcr.fecha) AS anio, ")
               .append("    fcrd.numero_control ")
               .append("FROM far_comprobantes_retencion fcr ")
               .append("JOIN far_proveedores p ")
               .append("ON p.id_proveedor = fcr.id_proveedor ")
               .append("JOIN far_comprobantes_retencion_dte fcrd ")
               .append("ON fcrd.id_operacion = fcr.id_comprobante ")
               .append("LEFT JOIN far_comprobantes_retencion_dte_anulaciones fcrda ")
               .append("ON fcrda.id_operacion = fcr.id_comprobante ")
               .append("    AND fcrda.sello_recibido IS NOT NULL ")
               .append("AND fcrda.sello_recibido <> '' ")
               .append("WHERE fcr.fecha BETWEEN ? AND ? ")
               .append("    AND fcr.id_sucursal = ? ")
               .append("    AND fcrd.sello_recibido IS NOT NULL ")
               .append("AND fcrd.sello_recibido <> '' ");
        }

 
        try (PreparedStatement stmt = conn.prepareStatement(sql.toString()))
        {
 
            // Establecer parámetros primera query
            int index = 1;
            // Placeholders are bound in text order: date from, date to and branch, then either the
            // client id (four in all) or the same three again for the second SELECT (six in all).
            stmt.setString(index++, fechaInicio.getText());
            stmt.setString(index++, fechaFin.getText());
            stmt.setString(index++, ((beansSucursales) cbSucursal.getSelectedItem()).getId());
 
            if (idCliente != null && !idCliente.trim().isEmpty()) 
            {
                stmt.setString(index++, idCliente);
            } 
            else 
            {
                // Establecer parámetros segunda query (UNION)
                stmt.setString(index++, fechaInicio.getText());
                stmt.setString(index++, fechaFin.getText());
                stmt.setString(index++, ((beansSucursales) cbSucursal.getSelectedItem()).getId());
            }
            
             // Prints the SQL text to standard output; the bound values are not included.
             System.out.println(sql);
             
            try (ResultSet rs = stmt.executeQuery())
            {
                while (rs.next()) 
                {
                    beanDescargaJson bean = new beanDescargaJson();
                    bean.setIdOperacion(rs.getInt("id_operacion"));
                    bean.setNumDocumento(rs.getString("num_documento"));
                    bean.setFechaOperacion(rs.getString("fecha_operacion"));
                    bean.setNombreCliente(rs.getString("nombre_cliente"));
                    // getDouble yields 0 for an SQL NULL total, so the bean never holds a null
                    // total from this query.
                    bean.setTotal_operacion(rs.getDouble("total_con_iva"));
                    bean.setJsonDTE(rs.getString("dte_json"));
                    bean.setJsonDTEAnulacion(rs.getString("json_an"));
                    bean.setSiglas(rs.getString("siglas"));
                    // The year is read as a string even though the UNION branch computes it with
                    // EXTRACT.
                    bean.setAnio(rs.getString("anio"));
                    bean.setNumeroControl(rs.getString("numero_control"));
                    columns.add(bean);
                }
 
                // reload is reached only after every row has been read. If an SQLException occurs,
                // it is skipped and a message is shown, but any rows already read stay in
                // `columns`.
                reload();
            }
 
        } catch (SQLException e) 
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error al cargar datos: " + e.getMessage());
        }
    }

    private void this_windowClosing(WindowEvent e) 
    {
        Ventana.setEnabled(true);
    }

    private void reload(){

           // Setting the model again makes JTable rebuild its columns from the model. That
           // discards earlier per-column renderers and editors, which is why btBuscar runs
           // checkBoxEncabezado after each load.
           jTable1.setModel(dataModel);
           Gt.ajustarColumnasTablas(jTable1);
           jTable1.setRowHeight(20);
           jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
           DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
           renderer.setHorizontalAlignment(SwingConstants.CENTER);
           renderer.setBackground(new Color(224,223,227));
           renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
           renderer.setBorder(jTable1.getBorder());
           JTableHeader tj = jTable1.getTableHeader();
           // This renderer is the default for every header cell. checkBoxEncabezado later replaces
           // it for column 0 only.
           tj.setDefaultRenderer(renderer);
       }

    public String getId() 
    {
        return id;
    }

    public String getNombre() 
    {
        return nombre;
    }

    /**
     * Returns the branch name captured by the last search, not the current combo selection.
     */
    public String getNombreSucursal() 
    {
        return nombreSucursal;
    }

    /**
     * The value is only stored and handed back by the getter below.
     */
    public void setIdSucursalCompra(String idSucursalCompra) 
    {
        this.idSucursalCompra = idSucursalCompra;
    }

    public String getIdSucursalCompra() 
    {
        return idSucursalCompra;
    }

    /**
     * The checks run in order: both dates present, start not after end, and a real branch chosen.
     * The first failure shows a message and stops the search.
     */
    private void btBuscar_actionPerformed(ActionEvent e) 
    {
        String fechaIni = fechaInicio.getText();
        String fechaFinVal = fechaFin.getText();

        if (fechaIni == null || fechaFinVal == null) 
        {
            JOptionPane.showMessageDialog(null, "Debe seleccionar ambas fechas (inicio y fin).",
                                          "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Validación de fechas
        if (fechaIni.compareTo(fechaFinVal) > 0) 
        {
            JOptionPane.showMessageDialog(null, "La fecha de inicio no puede ser mayor que la fecha de fin.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(cbSucursal.getSelectedIndex()==0)
        {
            JOptionPane.showMessageDialog(null, "Debe seleccionar una sucursal.");
            return;
        }

        LoadTable();

        // Must follow LoadTable, because reload's setModel has just rebuilt column 0 without the
        // header checkbox or the checkbox editor.
        checkBoxEncabezado(jTable1,checkbTodo,0);
      }

    private void btCliente_actionPerformed(ActionEvent e) 
    {
        // The picker lists only active clients and leaves out id_cliente 1.
        String sql = "SELECT id_cliente AS id, nombre_cliente AS descripcion FROM far_clientes WHERE activo = 'A' AND id_cliente>1";
        Frame parent = (Frame) SwingUtilities.getWindowAncestor(this);
        ListaGenerica eo = new ListaGenerica(parent, "T\u00edtulo", true, conn, txtId, txtNombreCliente,sql);
        eo.setVisible(true);
        // idCliente is read from txtId as soon as setVisible returns, and it applies only to the
        // next search. An empty txtId clears the client filter.
        idCliente = txtId.getText();
    }

    //! CHECKBOX EN ENCABEZADO ESCUCHADORES jTable
 private void checkBoxEncabezado(JTable tabla, JCheckBox cbTodo, int fila) 
 {
     // The `fila` parameter is used as a column index throughout this method.
     cbTodo.setOpaque(false);
     cbTodo.setFocusable(false);
     cbTodo.setHorizontalAlignment(SwingConstants.CENTER);

     JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
     headerPanel.setOpaque(false);
     headerPanel.setBackground(new Color(224,223,227));
     headerPanel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
     headerPanel.add(cbTodo);

     TableColumn checkColumn = tabla.getColumnModel().getColumn(fila);
     // The header renderer returns the same panel on every paint. That panel is only drawn, never
     // clicked, so the header mouse listener below does the toggling.
     checkColumn.setHeaderRenderer((table, headerValue, isSelected, hasFocus, row, column) -> headerPanel);
     checkColumn.setCellEditor(new DefaultCellEditor(new JCheckBox()));

     JTableHeader header = tabla.getTableHeader();

     // Quita los escuchadores agregados antes, dejando solo el propio del look and feel
     Arrays.stream(header.getMouseListeners())
           .filter(ml -> !ml.getClass().getName().equals("javax.swing.plaf.basic.BasicTableHeaderUI$MouseInputHandler"))
           .forEach(header::removeMouseListener);

     for (ItemListener il : cbTodo.getItemListeners()) 
     {
         cbTodo.removeItemListener(il);
     }

     // The flag is a one-element array so that both lambdas can change it. It stops the feedback
     // loop between ticking all rows and recomputing the header state.
     final boolean[] internalChange = {false};

     // Ticking the header writes the same value to every row through setValueAt. For three rows,
     // ticking it puts keys 0, 1 and 2 in `mapaEnvios`. Each write fires the model listener, which
     // returns early while the flag is set.
     cbTodo.addItemListener(e -> {
         if (internalChange[0]) return;
         boolean checked = cbTodo.isSelected();
         internalChange[0] = true;
         for (int i = 0; i < tabla.getRowCount(); i++) 
         {
             tabla.setValueAt(checked, i, fila);
         }
         internalChange[0] = false;
         header.repaint();
     });

     header.addMouseListener(new MouseAdapter() 
     {
         @Override
         public void mouseClicked(MouseEvent e) 
         {
             int col = tabla.columnAtPoint(e.getPoint());
             if (col == fila) 
             {
                 // Flipping the checkbox here fires the item listener above, which pushes the new
                 // state to all rows.
                 cbTodo.setSelected(!cbTodo.isSelected());
             }
         }
     });

     if (escuchadorModelo != null) tabla.getModel().removeTableModelListener(escuchadorModelo);
     // After a single row changes, the header shows ticked only if every row is ticked. Unticking
     // one row clears the header, and because the flag is set at that moment, the item listener
     // does not untick the remaining rows.
     escuchadorModelo = e -> 
     {
         if (internalChange[0]) return;
         internalChange[0] = true;

         boolean allSelected = true;
         header.repaint();
         for (int i = 0; i < tabla.getRowCount(); i++) 
         {
             Object value = tabla.getValueAt(i, fila);
             if (!(value instanceof Boolean) || !(Boolean) value) 
             {
                 allSelected = false;
                 break;
             }
         }
         cbTodo.setSelected(allSelected);

         internalChange[0] = false;
     };
     tabla.getModel().addTableModelListener(escuchadorModelo);

     // Sets the initial header state. With zero rows the loop never runs, so allSelected stays
     // true and the header shows ticked on an empty result.
     boolean allSelected = true;
     for (int i = 0; i < tabla.getRowCount(); i++) 
     {
         Object value = tabla.getValueAt(i, fila);
         if (!(value instanceof Boolean) || !(Boolean) value) {
             allSelected = false;
             break;
         }
     }
     cbTodo.setSelected(allSelected);
 }

/**
 * Writes only the rows keyed in `mapaEnvios`. They come from a HashMap, so they are written in no
 * particular row order. Cancelling the naming dialog or the folder chooser stops the export before
 * any file is written.
 */
private void guardarJSONDocumentosSeleccionados() {

    if (mapaEnvios.isEmpty()) {
        JOptionPane.showMessageDialog(null, "No hay documentos seleccionados.", "Advertencia", JOptionPane.WARNING_MESSAGE);
        return;
    }

    // Dialog de opción para nomenclatura
    String[] opciones = {"N\u00famero de Control", "N\u00famero de Documento"};
    int seleccion = JOptionPane.showOptionDialog(
        null,
        "Elija c\u00f3mo desea generar el nombre de cada JSON:",
        "Opci\u00f3n de nomenclatura",
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        opciones,
        opciones[0]
    );

    // showOptionDialog returns -1 when the dialog is closed without a choice. Index 0 means
    // control number and index 1 means document number.
    if (seleccion == -1) return; // Usuario cerró la ventana

    boolean usarNumeroControl = (seleccion == 0);

    // Dialog para seleccionar carpeta base
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setDialogTitle("Selecciona una carpeta para guardar los JSON");
    int result = fileChooser.showSaveDialog(null);
    if (result != JFileChooser.APPROVE_OPTION) return;

    File rutaBase = fileChooser.getSelectedFile();

    // The folder uses `nombreSucursal` from the last search, even if the combo has changed since
    // then.
    for (beanDescargaJson bean : mapaEnvios.values()) {

        String json = bean.getJsonDTE();
        String jsonAn = bean.getJsonDTEAnulacion();

        // Expects the operation date text year first, separated by slashes or dashes. For example,
        // "2024/03/07" or "2024-03-07" gives folders 2024, 03, 07.
        String[] fechaPartes = bean.getFechaOperacion().split("[/-]");
        String anio  = fechaPartes[0];
        String mes   = fechaPartes[1];
        String dia   = fechaPartes[2];
        String siglas = bean.getSiglas();

        // Nombre de archivo según opción seleccionada
        String nombreArchivoBase = usarNumeroControl ? bean.getNumeroControl() : bean.getNumDocumento();
        // Every character that is not an ASCII letter or digit becomes an underscore. For example,
        // "DTE-01-A 7" becomes "DTE_01_A_7". Two documents that reduce to the same name in the
        // same folder overwrite each other, since FileWriter truncates any existing file.
        String nombreArchivo = nombreArchivoBase.replaceAll("[^a-zA-Z0-9]", "_");

        // === JSON normal ===
        File carpetaNormal = new File(rutaBase, nombreSucursal + File.separator + anio + File.separator + mes + File.separator + dia + File.separator + siglas);
        carpetaNormal.mkdirs();

        if (json != null && !json.trim().isEmpty()) 
        {
            File archivoNormal = new File(carpetaNormal, nombreArchivo + ".json");

            // FileWriter encodes the text with the JVM's default charset.
            try (java.io.FileWriter writer = new java.io.FileWriter(archivoNormal)) 
            {
                writer.write(json);
            } catch (IOException ex) 
            {
                // A failed write is reported, and the loop continues with the next document.
                JOptionPane.showMessageDialog(null, "Error al guardar JSON de " + bean.getNumDocumento() + ": " + ex.getMessage());
            }
        }

        // === JSON anulación ===
        if (jsonAn != null && !jsonAn.trim().isEmpty()) 
        {
            // An annulment goes to a separate Anulaciones subtree under the same date, with an
            // "_AN" suffix added to the same base name.
            File carpetaAnulaciones = new File(rutaBase, nombreSucursal + File.separator + anio + File.separator + mes + File.separator + dia + File.separator + "Anulaciones" + File.separator + siglas);
            carpetaAnulaciones.mkdirs();

            File archivoAn = new File(carpetaAnulaciones, nombreArchivo + "_AN.json");

            try (java.io.FileWriter writer = new java.io.FileWriter(archivoAn)) 
            {
                writer.write(jsonAn);
            } catch (IOException ex) 
            {
                JOptionPane.showMessageDialog(null, "Error al guardar JSON ANULACI\u00d3N de " + bean.getNumDocumento() + ": " + ex.getMessage());
            }
        }
    }

    // Shown once the loop finishes, even if some writes reported errors.
    JOptionPane.showMessageDialog(null, "Exportaci\u00f3n finalizada.", "\u00c9xito", JOptionPane.INFORMATION_MESSAGE);
}

    
    
    
    /**
     * Handler for the Descargar button.
     */
    private void btDescJson_actionPerformed(ActionEvent e) 
    {
        guardarJSONDocumentosSeleccionados();
    }
}
