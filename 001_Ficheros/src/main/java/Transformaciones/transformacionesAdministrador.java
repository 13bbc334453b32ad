/*
 * Provides a window that lists transformation orders (operation type 701) for one branch and
 * starts every action on them. The date range, order number, product name and production-state
 * filters feed LoadTable, which fills the shared `columns` list behind the table model. Selecting
 * a row copies that row's ids, date and state into fields, and Editar, Anular, Imprimir, Entregas
 * and double-click all act on those fields. Editing and creating open a `transformaciones` dialog,
 * and the delivery button opens the finished-product delivery window.
 */
package Transformaciones;

import Beans.beansEstadosProduccion;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.Combos;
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
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Components are placed with absolute XYConstraints, and the selection listener keeps the selected
 * order's data in instance fields that the buttons read later.
 */
public class transformacionesAdministrador extends JFrame {
    /**
     * Both date pickers use the yyyy/MM/dd pattern, and LoadTable writes their text straight into
     * the date comparisons of the query.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Connection received from the caller and used by every query, procedure call and dialog
     * opened here; the window never closes it.
     */
    private Connection conn = null;
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField NoOrden = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private String IdUsuario = "";
    /**
     * Holds the selected row's operation type, or is emptied when the selection is cleared; Editar
     * and Anular treat an empty value as no row selected.
     */
    private String IdTipoOperacion = "";
    private String IdOperacion = "";
    /**
     * Stored as dd/MM/yyyy for display and converted back to yyyy/MM/dd before the blocked-date
     * checks.
     */
    private String FechaOperacion = "";
    private String IdOperacionEntradaProductoTerminado;
    /**
     * Holds the text state computed by the query (ACTIVA, PENDIENTE or ANULADA), which the edit
     * and cancel paths compare against "ANULADA".
     */
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/note_edit.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/note_delete.png"));
    Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/note_add.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
    private String sql = "";
    private String granContribuyente = "";
    private JButton jButton5 = new JButton();
    private JLabel jLabel5 = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTextField nombreProductoProducido = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JComboBox<beansEstadosProduccion> idEstadoProduccion = new JComboBox<>();
    private JButton btnEntregas = new JButton();
    transient Icon entregas = new ImageIcon(getClass().getResource("Imagenes/note_pinned.png"));
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private ApplicationMessages Ap = new ApplicationMessages();
    private SeguridadClase s = new SeguridadClase();
    /**
     * Replaced in the constructor by the caller's vector and passed unchanged to every
     * `transformaciones` dialog.
     */
    private Vector Opciones = new java.util.Vector();      
    private GeneralTools Gt = new GeneralTools();
    /**
     * Comma-separated option codes passed together in one permission check before the delivery
     * window opens.
     */
    private final String ENTREGA_PRODUCTO_TERMINADO = "376,377,378,379";
    /**
     * Sets up the components first, then stores the session values, because LoadTable and the
     * button handlers read IdSucursal and conn. The combo is filled before the first LoadTable so
     * that the production-state filter has its items. Any exception is only printed, so the window
     * can still appear with an empty table.
     */
    public transformacionesAdministrador(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal, Vector Opciones, String granContribuyente) {
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;      
            this.granContribuyente = granContribuyente;                
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // The start date gets the value ObtenerFecha returns for offset -5, and the end date
            // gets the value for offset 0. Both come from the database connection.
            calendarPanel.setText(Gt.ObtenerFecha(-5,conn)); 
            calendarPanel2.setText(Gt.ObtenerFecha(0,conn)); 
            Combos.getEstadosProduccion(conn, idEstadoProduccion, "- Todos -");
            LoadTable();
            Gt.centerFrame(this);        
            // Leaves the first load with no selection, so IdTipoOperacion stays empty until the
            // user picks a row.
            jTable1.clearSelection();  
            this.setIconImage(GeneralTools.iconoWifin);        
        } catch(Exception e) {
            e.printStackTrace();            
        }
    }
    /**
     * One table row built from one result row of LoadTable's query. It holds the shown values and
     * the ids that the selection listener copies into the window fields.
     */
    public class beanGrid
    {
        private Date fechaOperacion;
        private String noDocumento;
        private String estado;
        private String nombreProductoProducido;
        private String idOperacion;
        private String idTipoOperacion;
        private String estadoProduccion;
        /**
         * True when the order allows partial deliveries. It enables the Entregas button and
         * decides whether progress comes from the database.
         */
        private Boolean entregasParcialesTransformaciones;
        private String idOperacionEntradaProductoTerminado;
        /**
         * Fraction between 0 and 1 shown by the percent renderer. For example, 0.45 displays as
         * 45%, and orders without partial deliveries are fixed at 1.00.
         */
        private Double progreso;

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

        public String getEstado() {
            return estado;
        }

        public void setEstado(String estado) {
            this.estado = estado;
        }

        public String getNombreProductoProducido() {
            return nombreProductoProducido;
        }

        public void setNombreProductoProducido(String nombreProductoProducido) {
            this.nombreProductoProducido = nombreProductoProducido;
        }

        public String getIdOperacion() {
            return idOperacion;
        }

        public void setIdOperacion(String idOperacion) {
            this.idOperacion = idOperacion;
        }

        public String getIdTipoOperacion() {
            return idTipoOperacion;
        }

        public void setIdTipoOperacion(String idTipoOperacion) {
            this.idTipoOperacion = idTipoOperacion;
        }

        public String getEstadoProduccion() {
            return estadoProduccion;
        }

        public void setEstadoProduccion(String estadoProduccion) {
            this.estadoProduccion = estadoProduccion;
        }

        public Boolean getEntregasParcialesTransformaciones() {
            return entregasParcialesTransformaciones;
        }

        public void setEntregasParcialesTransformaciones(Boolean entregasParcialesTransformaciones) {
            this.entregasParcialesTransformaciones = entregasParcialesTransformaciones;
        }

        public String getIdOperacionEntradaProductoTerminado() {
            return idOperacionEntradaProductoTerminado;
        }

        public void setIdOperacionEntradaProductoTerminado(String idOperacionEntradaProductoTerminado) {
            this.idOperacionEntradaProductoTerminado = idOperacionEntradaProductoTerminado;
        }

        public Double getBarraProgreso() {
            return progreso;
        }

        public void setBarraProgreso(Double progreso) {
            this.progreso = progreso;
        }
    }
    /**
     * Backing list of the table model, cleared and refilled by each LoadTable. Row i of the table
     * is element i of this list, which the selection listener relies on.
     */
    ArrayList<beanGrid> columns = new ArrayList<>();
    /**
     * Read-only model over `columns` with six fixed headers. Its column order must match the
     * branches in getValueAt and the widths and renderers set in LoadTable.
     */
    TableModel dataModel = new AbstractTableModel() {
            String[] colName = {"Fecha Orden", "No.Doc", "Estado", "Producto", "Estado Prod.", "Progreso"};
          public int getColumnCount() {
                return colName.length;
            }
          public int getRowCount() {
                return columns.size();
            }
          // Maps each column index to one bean getter. Index 0 is the date and index 5 is the
          // progress fraction, and any other index yields an empty string.
          public Object getValueAt(int row, int col) {
              beanGrid bean = columns.get(row);                
              if (col == 0)
              {
                return bean.getFechaOperacion();                      
              }  
              if (col == 1)
              {
                return bean.getNoDocumento();      
              }                              
              if (col == 2)
              {
                return bean.getEstado();      
              }                              
              if (col == 3)
              {
                return bean.getNombreProductoProducido();      
              }          
              if (col == 4)
              {
                return bean.getEstadoProduccion();      
              }
              if(col == 5)
              {
                return bean.getBarraProgreso();
              }
                     return "";
            }
          public String getColumnName(int column) { return colName[column];}
          // Takes the class from the value in row 0, so the date and percent renderers see Date
          // and Double.
          public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
          // No cell is editable, which makes setValueAt below a no-op that is never reached
          // through editing.
          public boolean isCellEditable(int row, int col){  return false; }
          public void setValueAt(Object aValue, int row, int column) {}

            
        };        
    /**
     * Builds the layout and connects each button, the table and the filter fields to their
     * handlers. The Editar, Anular and Buscar captions set early are replaced near the end by
     * underlined versions with mnemonics, and jButton4 gets the "Nuevo" caption there.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButton2_actionPerformed(e);
                }
            });
        // The same XYLayout instance lays out both the content pane and the filter panel, and each
        // component carries its own XYConstraints.
        getContentPane().setLayout( xYLayout1 );
        this.setTitle("Transformaciones");
        jPanel1.setBorder( javax.swing.BorderFactory.createEtchedBorder( javax.swing.border.EtchedBorder.LOWERED ) );
        jPanel1.setLayout( xYLayout1 );
        this.setSize( new Dimension(880, 600 ) );
        jLabel1.setText( "Fecha de Inicio:" );
        jLabel1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jLabel2.setText( "Fecha de Fin:" );
        jLabel2.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jButton1.setText( "Editar" );
        jButton1.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jButton1.addActionListener( new java.awt.event.ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    jButton1_actionPerformed( e );
                }
            } );
        jLabel3.setText( "No. Orden:" );
        jLabel3.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jButton2.setText( "Buscar" );
        jButton2.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jScrollPane1.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
        jTable1.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        jTable1.addMouseListener( new java.awt.event.MouseAdapter()
            {
                public void mouseClicked( MouseEvent e )
                {
                    jTable1_mouseClicked( e );
                }
            } );
        jButton3.setText( "Anular" );
        jButton3.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        calendarPanel.setTextFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        calendarPanel.setLabelPreferedSize( new Dimension( 0, 0 ) );
        calendarPanel.setToolTipText( "Formato (yyyy/mm/dd)" );
        calendarPanel.setFont( new Font( "Verdana", Font.PLAIN, 11 ) );
        calendarPanel2.setTextFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        calendarPanel2.setLabelPreferedSize( new Dimension( 0, 0 ) );
        calendarPanel2.setToolTipText( "Formato (yyyy/mm/dd)" );
        calendarPanel2.setFont( new Font( "Verdana", Font.PLAIN, 11 ) );
        jPanel1.add(idEstadoProduccion, new XYConstraints(533, 33, 220, 20));
        jPanel1.add(jLabel6, new XYConstraints(448, 38, 90, 15));
        jPanel1.add(jLabel4, new XYConstraints(8, 38, 130, 15));
        jPanel1.add(nombreProductoProducido, new XYConstraints(128, 33, 305, 20));
        jPanel1.add(NoOrden, new XYConstraints(533, 8, 220, 20));
        jPanel1.add( jLabel3, new XYConstraints(448, 13, 70, 15));
        jPanel1.add( jLabel2, new XYConstraints(243, 13, 85, 15));
        jPanel1.add( jLabel1, new XYConstraints(8, 13, 100, 15));
        jPanel1.add( calendarPanel, new XYConstraints(128, 8, 110, 20));
        jPanel1.add( calendarPanel2, new XYConstraints(323, 8, 110, 20));
        jPanel1.add( jButton2, new XYConstraints(763, 8, 80, 20));
        jScrollPane1.getViewport().add( jTable1, null );
        jTabbedPane1.addTab( "Filtros", jPanel1 );
        getContentPane().add(btnEntregas, new XYConstraints(285, 495, 65, 70));
        getContentPane().add( jTabbedPane1, new XYConstraints(5, 5, 860, 100));
        getContentPane().add( jLabel5, new XYConstraints(355, 495, 510, 70));
        getContentPane().add( jScrollPane1, new XYConstraints(5, 110, 860, 380));
        getContentPane().add( jButton4, new XYConstraints(5, 495, 65, 70));
        getContentPane().add( jButton1, new XYConstraints(75, 495, 65, 70));
        getContentPane().add( jButton5, new XYConstraints(215, 495, 65, 70));
        getContentPane().add( jButton3, new XYConstraints(145, 495, 65, 70));
        jButton3.addActionListener( new java.awt.event.ActionListener()
            { public void actionPerformed( ActionEvent e )
                {
                  jButton3_actionPerformed( e );
                }
            } );        
        // Row-selection model whose listener keeps the selected order's fields current for all
        // buttons.
        final ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton4.addActionListener( new java.awt.event.ActionListener()
            { public void actionPerformed( ActionEvent e )
                {
                    jButton4_actionPerformed( e );
                }
            } );
        jButton4.setHorizontalTextPosition( SwingConstants.CENTER );
        jButton4.setMargin( new Insets( 2, 2, 2, 2 ) );
        jButton4.setVerticalTextPosition( SwingConstants.BOTTOM );
        jButton4.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        jButton4.setText( "Anular" );
        jButton3.setVerticalTextPosition( SwingConstants.BOTTOM );
        jButton1.setVerticalTextPosition( SwingConstants.BOTTOM );
        jButton3.setMargin( new Insets( 2, 2, 2, 2 ) );
        jButton1.setMargin( new Insets( 2, 2, 2, 2 ) );
        jButton3.setHorizontalTextPosition( SwingConstants.CENTER );
        jButton1.setHorizontalTextPosition( SwingConstants.CENTER );
        // Dates can be changed only through the pickers, not typed in, which keeps the yyyy/MM/dd
        // text that the query expects.
        calendarPanel.setTextFieldEditable( false );
        calendarPanel2.setTextFieldEditable( false );
        // Enter in the order-number field reloads the table through the same handler used by the
        // product-name field.
        NoOrden.addKeyListener( new KeyAdapter() {public void keyReleased(KeyEvent e) {Codigo_keyReleased(e); }} );
        xYLayout1.setHeight( 601 );
        xYLayout1.setWidth( 880 );
        jScrollPane1.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        jButton1.setIcon(Editar);
        jButton3.setIcon(Anular);
        NoOrden.setFont( new Font( "Tahoma", Font.PLAIN, 13 ) );
        // On each selection change, copies the selected bean's ids, date and state into the window
        // fields and enables Entregas only for orders with partial deliveries.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                 //Ignore extra messages.
                 if (e.getValueIsAdjusting()) return;

                 ListSelectionModel lsm =
                         (ListSelectionModel)e.getSource();
                 // An empty selection clears IdTipoOperacion, so Editar and Anular ask for a row
                 // again.
                 if (lsm.isSelectionEmpty()) {
                     System.out.println("No rows are selected.");
                     IdTipoOperacion = "";
                 } else {
                     TableModel theData = jTable1.getModel();
                     // Uses the lowest selected index as a direct index into `columns`, since the
                     // model has no sorter and rows map one-to-one to the list.
                     int selectedRow = lsm.getMinSelectionIndex();
                     beanGrid bean = columns.get(selectedRow);                     
                     IdOperacion = bean.getIdOperacion();
                     IdTipoOperacion = bean.getIdTipoOperacion();
                     // Formats the date as dd/MM/yyyy. Editar and Anular convert it back before
                     // the blocked-date check.
                     FechaOperacion = GeneralTools.convertDateToString(bean.getFechaOperacion(), "dd/MM/yyyy");
                     IdEstado = bean.getEstado();
                     // Entregas is disabled at startup and enabled only while a row with partial
                     // deliveries is selected; clearing the selection leaves it as it was.
                     btnEntregas.setEnabled(bean.getEntregasParcialesTransformaciones());
                     IdOperacionEntradaProductoTerminado = bean.getIdOperacionEntradaProductoTerminado();
                 }
            }
        });
        btnEntregas.setText("Entregas");
        btnEntregas.setEnabled(false);
        btnEntregas.setMargin(new Insets(1, 2, 1, 2));
        btnEntregas.setIcon(entregas);
        btnEntregas.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEntregas.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEntregas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnEntregas_actionPerformed(e);
            }
        });
        idEstadoProduccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idEstadoProduccion.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                idEstadoProduccion_actionPerformed(e);
            }
        });
        jLabel6.setText("Estado Prod.:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreProductoProducido.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreProductoProducido.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jLabel4.setText("Producto Producido:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setText("Imprimir");
        jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setIcon(imprimir);
        jButton5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });
        jButton1.setText(Gt.underlineString("Editar", 1));
        jButton1.setMnemonic('E');
        jButton3.setText(Gt.underlineString("Anular", 1));
        jButton3.setMnemonic('A');
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton2.setMnemonic('B');
        jButton4.setText(Gt.underlineString("Nuevo", 1));
        jButton4.setIcon(Nuevo);
        jButton4.setMnemonic('N');
    }
    /**
     * Builds the query from the current filters, binds the typed filters, rebuilds `columns` from
     * the result, then reattaches the model and sets widths and renderers. On an SQL error the
     * message is shown and the previous rows stay in `columns`. The statement is always closed in
     * finally.
     */
    public void LoadTable() 
    {
        PreparedStatement stmt = null;
        try {
             // Converts the stored state code to text: 'A' becomes ACTIVA, 'P' becomes PENDIENTE,
             // and any other value becomes ANULADA. The product name comes from NOMBRE_CLIENTE,
             // with null replaced by an empty string.
             String sql = "SELECT A.ID_TIPO_OPERACION, A.ID_OPERACION, A.FECHA_OPERACION, "
                        + "       A.NUM_DOCUMENTO, IFNULL(A.NOMBRE_CLIENTE,'') AS NOMBRE_PRODUCTO_PRODUCIDO, "
                        + "       CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC, "
                        + "       D.NOMBRE_ESTADO_PRODUCCION, A.ENTREGAS_PARCIALES_TRANSFORMACIONES,"
                        + "       (Select prodterm.id_operacion from far_operaciones prodterm where prodterm.id_operacion_transformacion = A.ID_OPERACION "
                        + "       and prodterm.id_tipo_operacion = 700) as id_operacion_producto_terminado,"
                        + "      obtenerPorcentajeEntregasTransformaciones((Select prodterm.id_operacion from far_operaciones prodterm where prodterm.id_operacion_transformacion = A.ID_OPERACION "
                        + "       and prodterm.id_tipo_operacion = 700)) AS PROGRESO"
                        + " FROM far_operaciones A, far_tipo_operaciones B, far_proveedores C, pro_estados_produccion D"
                        + " WHERE A.ID_SUCURSAL = " + IdSucursal + ""
                        + " AND A.ID_TIPO_OPERACION = B.ID_TIPO_OPERACION AND A.ID_PROVEEDOR = C.ID_PROVEEDOR "
                        + " AND A.ID_ESTADO_PRODUCCION = D.ID_ESTADO_PRODUCCION "
                        + " AND A.ID_TIPO_OPERACION IN (701) "
                        + " AND A.ID_OPERACION <>0"
                        + " AND A.FECHA_OPERACION >= '"+ calendarPanel.getText() +"' AND A.FECHA_OPERACION <= '"+ calendarPanel2.getText() +"' "
                        + (NoOrden.getText().length() > 0 ? "and A.NUM_DOCUMENTO LIKE ? " : "")
                        + (nombreProductoProducido.getText().length() > 0 ? "and A.NOMBRE_CLIENTE LIKE ? " : "")
                        + (idEstadoProduccion.getSelectedIndex() > 0 ? "and A.id_estado_produccion = " + ((beansEstadosProduccion)idEstadoProduccion.getSelectedItem()).getId() + " " : "")
                        + "order by A.ID_OPERACION DESC ";
                        System.out.println(sql);
             stmt = conn.prepareStatement(sql);
             // user-typed filters are bound as parameters in the order they appear in the query
             int paramIndex = 1;
             // For example, typing "ab12" binds "%AB12%", so the match is on a contained substring
             // and uses the upper-case form.
             if (NoOrden.getText().length() > 0) stmt.setString(paramIndex++, "%" + NoOrden.getText().toUpperCase() + "%");
             if (nombreProductoProducido.getText().length() > 0) stmt.setString(paramIndex++, "%" + nombreProductoProducido.getText().toUpperCase() + "%");
             ResultSet rs = stmt.executeQuery();  
             // Cleared only after the query has run, so a failed query keeps the earlier rows.
             columns.clear();
             while(rs.next()) 
             { 
                beanGrid bean = new beanGrid();
                bean.setFechaOperacion(rs.getDate("fecha_operacion"));
                bean.setNoDocumento(rs.getString("NUM_DOCUMENTO"));
                bean.setNombreProductoProducido(rs.getString("NOMBRE_PRODUCTO_PRODUCIDO"));
                bean.setIdOperacion(rs.getString("ID_OPERACION"));
                bean.setEstado(rs.getString("ESTADOFAC"));
                bean.setEstadoProduccion(rs.getString("NOMBRE_ESTADO_PRODUCCION"));
                bean.setIdTipoOperacion(rs.getString("id_tipo_operacion"));
                bean.setEntregasParcialesTransformaciones(rs.getBoolean("ENTREGAS_PARCIALES_TRANSFORMACIONES"));
                bean.setIdOperacionEntradaProductoTerminado(rs.getString("id_operacion_producto_terminado"));
                // With partial deliveries, the database percentage is scaled: 45 becomes 0.45.
                // Without them, progress is 1.00. A null from the function reads as 0 through
                // getDouble.
                bean.setBarraProgreso(bean.getEntregasParcialesTransformaciones() ? (rs.getDouble("progreso") / 100) : 1.00);
                columns.add(bean);
             }
             rs.close();
             
             // Setting the model again makes the table fire a structure change, so the widths and
             // renderers below are applied afresh on every load.
             jTable1.setModel(dataModel);
             jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
             jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(90);
             jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
             jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(400);
             jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(125);
             jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
             // Dates render through DateFormatRenderer, and the progress fraction renders as a
             // percentage.
             jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(new DateFormatRenderer());
             jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(NumberRenderer.getPercentRenderer());
              jTable1.setRowHeight(20);
             jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
             jTable1.clearSelection();
        }
        catch(SQLException e) {System.out.println(e); Ap.GetMessage(e.toString(), 1, "");}
        finally {
            // The ResultSet is closed in the try block; the statement is closed here even when the
            // query fails, and a close error is only printed.
            if (stmt != null) try { stmt.close(); } catch (SQLException ex) { System.out.println(ex); }
        }
    }

    /**
     * Buscar refuses to load when either date is empty, showing which one is missing.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
            return;            
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
            return;            
        }
        // After reloading, clearing the selection means a new row must be picked before Editar or
        // Anular.
        LoadTable();        
        jTable1.clearSelection();    
    }

    /**
     * Editar opens the selected order in the editing dialog only after four checks pass in order.
     * A row must be selected, the order must not be ANULADA, the blocked-date check on its date
     * must return false, and the permission check with code 221 must pass. Double-click also calls
     * it with a null event.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
    // An empty type means no row is selected.
    if (IdTipoOperacion.length() == 0) 
        {  Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje"); return; }
        if (IdEstado.equals("ANULADA")) 
        { Ap.GetMessage("El documento ya se encuentra anulado",3, "Mensaje"); return; }
        // FechaOperacion is converted from dd/MM/yyyy to yyyy/MM/dd before the check. When the
        // check returns true, the method returns without a message of its own here.
        if (Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(FechaOperacion, "dd/MM/yyyy", "yyyy/MM/dd"))) return;
        if (!s.ValidarOpcion("221", IdUsuario, conn, true, false)) return;
        // The true flag and IdOperacion open the dialog for an existing order, unlike Nuevo, which
        // passes false and an empty id. The window and the table are passed along so the dialog
        // can refer back to them.
        transformaciones o = new transformaciones(this,"",true,conn, IdSucursal, IdUsuario, NombreSucursal, Opciones, true, IdOperacion,sql,jTable1,granContribuyente);
        o.setVisible(true);        
        jTable1.clearSelection();            
    }

    /**
     * Anular applies the same selection, state and blocked-date checks as Editar, but uses
     * permission code 222. It cancels only after the user confirms the question.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (IdTipoOperacion.length() == 0) 
        {  Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje"); return; }
        if (IdEstado.equals("ANULADA")) 
        { Ap.GetMessage("El documento ya se encuentra anulado",3, "Mensaje"); return; } 
        if (Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(FechaOperacion, "dd/MM/yyyy", "yyyy/MM/dd"))) return;
        if (!s.ValidarOpcion("222", IdUsuario, conn, true, false)) return;
          // The cancel runs only when GetMessage with type 4 returns true.
          if(Ap.GetMessage("Esta Seguro que desea anular esta orden de compra ?", 4, "Pregunta")){
              Anular();      
              jTable1.clearSelection();    
          } 
    }

    /**
     * Calls the cancel procedure for the selected operation, then reloads the table so the row
     * shows its new state. Costs are recalculated after the finally block, so that step runs
     * whether or not the call succeeded.
     */
    private void Anular()
    {
        CallableStatement cs = null;
        try 
        {  
          // Four parameters: the operation id parsed as int, then an empty string, 0 and the user
          // id from FrameMain. A non-numeric IdOperacion throws NumberFormatException, which the
          // catch reports.
          cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO_TRANSFORMACION(?,?,?,?)}"); 
          cs.setInt(1, Integer.parseInt(IdOperacion));
          cs.setString(2, "");          
          cs.setInt(3, 0);
          cs.setString(4, FrameMain.idUsuario);
          cs.execute();
          LoadTable();
        } catch (Exception e)   {  Ap.GetMessage(e.toString(), 1,"");   e.printStackTrace();   }
        finally {
            if (cs != null) try { cs.close(); } catch (SQLException ex) { ex.printStackTrace(); }
        }
        // Runs outside the try, with the same IdOperacion, after the statement has been closed.
        Gt.recalcularCostos(conn, IdOperacion, true);        
    }

    /**
     * Nuevo checks permission code 220 and then opens the same dialog in creation mode with no
     * operation id.
     */
    private void jButton4_actionPerformed(ActionEvent e)
    {
        if (!s.ValidarOpcion("220", IdUsuario, conn, true, false)) return;
        transformaciones o = new transformaciones(this,"",true,conn, IdSucursal, IdUsuario,NombreSucursal, Opciones, false, "",sql,jTable1,granContribuyente);
        o.setVisible(true);        
        jTable1.clearSelection();            
    }


    /**
     * Double-click edits only when the selected row's type is "701". That covers every loaded row,
     * and with no selection the type is empty, so nothing happens.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
            if (IdTipoOperacion.equals("701"))
            {
                jButton1_actionPerformed(null);
            }   
        }           
    }

    /**
     * Shared by the order-number and product-name fields.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        // Typing in the filter fields reloads only on Enter.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) 
        { LoadTable(); }
    }

    /**
     * Prints the operation last chosen in the table, as held in IdOperacion.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
            PrintForm(IdOperacion);
    }
    
    /**
     * Passes the operation id as the report parameter "IdOperacion" and runs the "transformacion2"
     * report in "Vista" mode with an empty vector. Any exception is only printed.
     */
    public void PrintForm(String idOperacion)
    {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("IdOperacion", idOperacion);            
                    
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("transformacion2", "Vista", map, conn, 0, new Vector() );
        }
        catch (Exception e )
        {  System.out.println(e); }
    }

    /**
     * Reloads the table when the production-state combo changes, but only once it holds more than
     * one item.
     */
    private void idEstadoProduccion_actionPerformed(ActionEvent e) {
        if (idEstadoProduccion.getItemCount() > 1)
        {
            LoadTable();
        }        
    }

    /**
     * Opens the delivery window for the selected order's type-700 finished-product operation,
     * after the combined permission check passes. The button is enabled only for rows that allow
     * partial deliveries.
     */
    private void btnEntregas_actionPerformed(ActionEvent e) 
    {
        if (!s.ValidarOpcion(ENTREGA_PRODUCTO_TERMINADO, IdUsuario, conn, true, false)) return;
        // Receives IdOperacionEntradaProductoTerminado, which is null when the subquery found no
        // linked type-700 operation.
        transformacionesEntregasAdministrador ent = new transformacionesEntregasAdministrador(conn, IdSucursal, IdOperacionEntradaProductoTerminado);
        ent.setVisible(true);         
    }
}
