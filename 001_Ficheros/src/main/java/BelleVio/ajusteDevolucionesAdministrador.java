/*
 * Shows, for one branch, the operations whose ID_TIPO_OPERACION is 12 within a date range,
 * optionally narrowed by No.Salida and No.Form text, and lets the user create, edit, cancel or
 * print them. The constructor builds the widgets in jbInit, stores the session values, sets both
 * date pickers and calls LoadTable. LoadTable runs the query and refills the flat vector that the
 * anonymous table model reads. Picking a row copies its cells into string fields such as
 * IdOperacion, IdTipoOperacion and IdEstado, which the button handlers then read. Each handler
 * first passes an option code to SeguridadClase.ValidarOpcion and only acts when it returns true.
 */
package BelleVio;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame whose string fields hold the last selected row, so the button handlers depend on the
 * selection listener having run first.
 */
public class ajusteDevolucionesAdministrador extends JFrame{
    /**
     * Both pickers use the yyyy/MM/dd pattern, and LoadTable puts their text between quotes
     * straight into the date comparison.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Connection from the caller, used by every query, permission check, stored procedure and
     * report in this frame; nothing here closes it.
     */
    private Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * Concatenated unquoted into the WHERE clause of LoadTable, so it has to hold numeric text.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField noSalida = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    String NombreSucursal = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    /**
     * Empty means no row is picked; the Editar and Anular handlers refuse to act while it is
     * empty. The selection listener sets it from column 7.
     */
    private String IdTipoOperacion = "";
    /**
     * Filled from column 6 (ID_OPERACION) and passed to the edit dialog, the cancel procedure,
     * cost recalculation and the report. The listener does not reset it when the selection
     * empties, so it keeps the last picked id, or "" before any pick.
     */
    private String IdOperacion = "";
    /**
     * Holds the dd/MM/yyyy text produced by date_format, which the edit handler converts before
     * the blocked-date check.
     */
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String IdProveedor = "";
    /**
     * Holds ACTIVA, PENDIENTE or ANULADA from the CASE in the query; the edit and cancel handlers
     * compare it against "ANULADA".
     */
    String IdEstado = "";
    String DiasCredito = "";
    private SeguridadClase s= new SeguridadClase();
    private Vector Opciones = new Vector();
    /**
     * These relative paths resolve against the BelleVio package folder through
     * getClass().getResource.
     */
    Icon Editar  = new ImageIcon(getClass().getResource("Imagenes/box_edit.png"));
    Icon Anular  = new ImageIcon(getClass().getResource("Imagenes/box_delete.png"));
    Icon Nuevo  = new ImageIcon(getClass().getResource("Imagenes/box_add.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    /**
     * The leading slash makes this path resolve from the classpath root rather than from this
     * class's package.
     */
    Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
    private GeneralTools Gt = new GeneralTools ();
    /**
     * LoadTable declares its own local sql, so the query it runs is never stored in this field.
     */
    private String sql = "";
    private String granContribuyente = "";
    private JButton jButton5 = new JButton();
   
    public ajusteDevolucionesAdministrador(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal,Vector Opciones,String granContribuyente) {
        try {
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // The start picker gets the value Gt.ObtenerFecha returns for offset -5, and the end
            // picker gets the value for offset 0. Both calls run after conn is set, because they
            // query through it.
            calendarPanel.setText(Gt.ObtenerFecha(-5, conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
            // Runs after IdSucursal and both dates are set, since the query text is built from
            // them.
            LoadTable();
            Gt.centerFrame(this);
            // Starts with no row picked, so IdTipoOperacion stays empty until the user clicks a
            // row.
            jTable1.clearSelection();
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }

      }

    /**
     * Backing store for the table is one flat vector with nine values per row, in the order
     * LoadTable adds them. It and the model below belong to each open instance of this frame, and
     * each LoadTable call rebuilds them.
     */
    Vector columns = new Vector(); 
    /**
     * Header names, rebuilt with nine entries by each LoadTable call; the last two are blank.
     */
    Vector Nombrecolumns = new Vector();
        /**
         * Read-only model over the flat columns vector. The model never fires change events
         * itself, so new data only shows because LoadTable calls setModel again.
         */
        TableModel dataModel = new AbstractTableModel() {
          public int getColumnCount() {
              return 9;
          }

          public int getRowCount() { 
              // Integer division by nine turns the vector size into a row count; for example, 27
              // stored values give 3 rows.
              return columns.size()/9;
          }

            public Object getValueAt(int row, int col) { 
              // The expression reduces to 9*row+col; for example, row 2, column 3 reads element
              // 21.
              return columns.elementAt(9*(row+1-1)+col);
          }
            public String getColumnName(int column) { 
              return Nombrecolumns.elementAt(column).toString(); 
          }
            public Class getColumnClass(int c) { 
                // The class comes from the row 0 value of that column; LoadTable only stores
                // values returned by getString, or "".
                return getValueAt(0, c).getClass();
            }

          public boolean isCellEditable(int row, int col) {
            return false;
          }
           public void setValueAt(Object aValue, int row, int column) {
            // Ignores row and column and appends aValue to the end of columns.
            columns.add(aValue);
            }
        
      };
    private JButton jButton3 = new JButton();
    /**
     * Each open instance of this frame has its own No.Form field and text.
     */
    private JTextField noFormulario = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton4 = new JButton();

    /**
     * Lays out every widget at fixed XYLayout coordinates and connects buttons, key presses,
     * double clicks and row selection to their handlers.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       jButton2_actionPerformed(e);
                                     }
                                   });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Ajustes de Inventario por Vencimientos");
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        // The same XYLayout instance serves both the content pane and jPanel1.
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(732, 458));
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       jButton1_actionPerformed(e);
                                     }
                                   });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("No.Salida:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // With auto-resize off, the preferred widths set in LoadTable are kept as given instead of
        // being stretched to fit the viewport.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A double click goes to the Editar handler, with the same checks as the button.
        jTable1.addMouseListener(new java.awt.event.MouseAdapter()
                                 {
                                   public void mouseClicked(MouseEvent e)
                                   {
                                     jTable1_mouseClicked(e);
                                   }
                                 });
        jButton3.setText("Anular");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(jLabel4, new XYConstraints(460, 10, 55, 15));
        jPanel1.add(noFormulario, new XYConstraints(515, 5, 75, 20));
        jPanel1.add(noSalida, new XYConstraints(380, 5, 75, 20));
        jPanel1.add(jLabel3, new XYConstraints(315, 10, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(160, 10, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(45, 5, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(190, 5, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(610, 5, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 55, 710, 290));
        this.getContentPane().add(jPanel4, new XYConstraints(5, 350, 710, 70));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 45));
        jPanel4.add(jButton5, new XYConstraints(218, 5, 65, 55));
        jPanel4.add(jButton4, new XYConstraints(5, 5, 65, 55));
        jPanel4.add(jButton3, new XYConstraints(145, 5, 65, 55));
        jPanel4.add(jButton1, new XYConstraints(75, 5, 65, 55));
        // The selection model outlives the setModel calls in LoadTable, so the listener added to
        // it below stays attached across reloads.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton4.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
            });
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Later in jbInit this button's text is replaced by an underlined "Nuevo", so the finished
        // button shows Nuevo.
        jButton4.setText("Anular");
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("No.Form:");
        noFormulario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noFormulario.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
        // Typing into the date fields is turned off, so the dates change only through the picker
        // or the setText calls in the constructor.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        // Both search fields share one key handler, which reloads the table when Enter is pressed.
        noSalida.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
        xYLayout1.setHeight(458);
        xYLayout1.setWidth(732);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    jScrollPane1_keyReleased(e);
                }
            });
        jButton1.setIcon(Editar);
        jButton3.setIcon(Anular);
        noSalida.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        rowSM.addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent e) 
            {
        //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;      

                ListSelectionModel lsm =(ListSelectionModel)e.getSource();
                // An empty selection clears IdTipoOperacion, so a row must be picked again before
                // editing or cancelling.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                    IdTipoOperacion = "";
                } else {
                    TableModel model = jTable1.getModel();            
                    // JTable allows multi-row selection by default, so when several rows are
                    // picked the lowest index supplies all the fields.
                    int selectedRow = lsm.getMinSelectionIndex();        
                    // Column map from LoadTable: 0 date, 1 NUM_DOCUMENTO, 3 status text, 4
                    // NOMBRE_TIPO_OPERACION, 6 ID_OPERACION, 7 ID_TIPO_OPERACION, 8 ID_CLIENTE.
                    IdOperacion = model.getValueAt(selectedRow, 6).toString();
                    IdTipoOperacion= model.getValueAt(selectedRow, 7).toString();
                    FechaOperacion= model.getValueAt(selectedRow, 0).toString();
                    NumDocumento = model.getValueAt(selectedRow, 1).toString();
                    NombreProveedor = model.getValueAt(selectedRow, 4).toString();
                    IdProveedor = model.getValueAt(selectedRow, 7).toString();
                    IdEstado = model.getValueAt(selectedRow, 3).toString();
                  }
                }
            });
        jButton5.setText("Imprimir");
        jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setIcon(imprimir);
        jButton5.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton5_actionPerformed(e);
                }
            });
         // underlineString marks the first letter, and the mnemonic lets Alt+E press the button.
         jButton1.setText(Gt.underlineString("Editar",1));
        jButton1.setMnemonic('E');

        jButton3.setText(Gt.underlineString("Anular",1));
        jButton3.setMnemonic('A');
        jButton3.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        
        
        jButton2.setText(Gt.underlineString("Buscar",1));
        jButton2.setMnemonic('B');
        
        jButton4.setText(Gt.underlineString("Nuevo",1));
        jButton4.setIcon(Nuevo);
        jButton4.setMnemonic('N');
    }

    /**
     * Rebuilds the table from the database. The constructor, Buscar, Enter in a search field,
     * Anular and the delete handler all call it, and it resets the header renderer and column
     * widths on every call.
     */
    public void LoadTable()
    {
        PreparedStatement stmt = null;
        try {
            // values typed by the user are bound as parameters
            Vector parametros = new Vector();
            // The CASE maps 'A' to ACTIVA and 'P' to PENDIENTE; any other ESTADO, including NULL,
            // shows as ANULADA.
            String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,b.NOMBRE_TIPO_OPERACION,a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC " +
                      " FROM far_operaciones a, far_tipo_operaciones b, far_clientes c " +
                        "WHERE a.ID_SUCURSAL = "+IdSucursal+" AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION " +
                        "AND a.ID_CLIENTE = c.ID_CLIENTE AND a.ID_TIPO_OPERACION =12 " +
                        "AND a.FECHA_OPERACION >= '"+calendarPanel.getText()+"' AND a.FECHA_OPERACION <= '"+calendarPanel2.getText()+"' "; 
            // Each filter adds one placeholder and one parameter in the same order, so placeholder
            // i+1 receives parametros element i. For example, with only No.Form set to "ab", the
            // single parameter "%AB%" binds to placeholder 1.
            if (noSalida.getText().length() > 0)
            {
                sql = sql + "and a.NUM_DOCUMENTO LIKE ? ";
                // Uppercased and wrapped in % on both sides, so "12" matches any NUM_DOCUMENTO
                // that contains 12 anywhere.
                parametros.add("%"+noSalida.getText().toUpperCase()+"%");
            }
            if (noFormulario.getText().length() > 0)
            {
                sql = sql + "and a.FACTURA_PROVEEDOR LIKE ? ";
                parametros.add("%"+noFormulario.getText().toUpperCase()+"%");
            }
            // Puts the highest ID_OPERACION first.
            sql = sql + " order by a.ID_OPERACION DESC ";
                  System.out.println(sql);
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < parametros.size(); i++)
            {
                stmt.setString(i + 1, parametros.elementAt(i).toString());
            }
            ResultSet rs = stmt.executeQuery();
            // The vectors are cleared only after executeQuery returns, so if preparing or running
            // the query throws, the previous rows stay on screen.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            
            Nombrecolumns.add("Fecha");
            Nombrecolumns.add("No.Salida");
            Nombrecolumns.add("No.Form.");
            Nombrecolumns.add("Estado");
            Nombrecolumns.add("Transacción");
            Nombrecolumns.add("Nombre Cliente");
            Nombrecolumns.add("Num.Doc");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            while (rs.next())
                {
                // Exactly nine adds per row keep the 9*row+col layout that the model depends on.
                columns.add(rs.getString("fecha_operacion"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                // Columns 2 and 5 are filled with "", so No.Form. and Nombre Cliente show blank
                // even though the query selects FACTURA_PROVEEDOR and NOMBRE_CLIENTE.
                columns.add("");
                columns.add(rs.getString("ESTADOFAC"));
                columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
                columns.add("");
                // These three ids are the values the selection listener reads into IdOperacion and
                // IdTipoOperacion.
                columns.add(rs.getString("ID_OPERACION"));
                columns.add(rs.getString("ID_TIPO_OPERACION"));
                columns.add(rs.getString("ID_CLIENTE"));

                }  

                rs.close();
                // The finally block closes the statement again; under JDBC, closing an already
                // closed Statement has no effect.
                stmt.close();
                // With autoCreateColumnsFromModel at its default, setModel rebuilds the column
                // objects, which is why the widths below are set again on every load.
                jTable1.setModel(dataModel);
                // Columns are looked up by header name; only columns 0 to 5 are sized, and the
                // rest keep the default width.
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);//fecha
                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(65);//NoDoc
                jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);//Estado
                jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(200);//Transaccion
                jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(200);//Cliente
                jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);//No.Form
                jTable1.setRowHeight(20);
                jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                // A new centered, bold header renderer is installed on each load.
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(SwingConstants.CENTER);
                renderer.setBackground(new Color(224,223,227));
                renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
                renderer.setBorder(jTable1.getBorder());
                JTableHeader tj=jTable1.getTableHeader();
                tj.setDefaultRenderer(renderer);
                
                jTable1.clearSelection();
                } catch (SQLException e)
                {
                    System.out.println(e);
                    Ap.GetMessage(e.toString(), 1, "");
                 }
                 finally
                 {
                    if (stmt != null) try { stmt.close(); } catch (SQLException e) { }
                 }
    }

    /**
     * Refuses to search when either picker text is empty; otherwise it reloads using the current
     * filters.
     */
    private void jButton2_actionPerformed(ActionEvent e) 
    {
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
        jTable1.clearSelection();
        
    }
    
    /**
     * Guards run in order: a row must be picked, the date must not be blocked according to
     * Gt.esFechaBloqueada, the status must not be ANULADA, and option "150" must pass.
     */
    private void jButton1_actionPerformed(ActionEvent e) 
    {
        if (IdTipoOperacion.length() == 0 )
        {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,
                                          "Mensaje");
            return;
        }
        // The date is turned from dd/MM/yyyy into yyyy/MM/dd before the check; a blocked date
        // returns without any message from this method.
        if (Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(FechaOperacion,"dd/MM/yyyy","yyyy/MM/dd") ) ) return;
        if (IdEstado.equals("ANULADA"))//si esta anulado una recepcion
        {
            Ap.GetMessage("La Orden de Compra esta Anulada !", 3,
                                "Mensaje");
            return;
        }
        if (s.ValidarOpcion("150", IdUsuario, conn,  true, false))
        {
          // false with IdOperacion opens the existing operation, while the Nuevo handler passes
          // true with "". The table is not reloaded here.
          ajusteDevoluciones o = new ajusteDevoluciones(this,conn,IdSucursal,IdUsuario,false,IdOperacion);
        o.setVisible(true);
        jTable1.clearSelection();
        }
        
    }



    /**
     * Same selection and status guards as Editar, without the blocked-date check, and gated by
     * option "151". No confirmation is asked before Anular runs.
     */
    private void jButton3_actionPerformed(ActionEvent e) 
    {
        if (IdTipoOperacion.length() == 0 )
        {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,
                                          "Mensaje");
            return;
        }
        if (IdEstado.equals("ANULADA"))//si esta anulado una recepcion
        {
            Ap.GetMessage("La Orden de Compra esta Anulada !", 3,
                                "Mensaje");
            return;
        }
        if (s.ValidarOpcion("151", IdUsuario, conn,  true, false))
        {
            Anular();
            jTable1.clearSelection();
        }
    }
    
      /**
       * Runs the OrdenEnvioDIANISajuste report with IdOperacion as its only map entry. It does not
       * check the selection, so it uses whatever IdOperacion holds.
       */
      private void PrintForm()
      {
          try {
              Map map = new HashMap();

              map.put("IdOperacion", IdOperacion);
                 ReportManager rm = new ReportManager();
                 rm.ExecuteReport("OrdenEnvioDIANISajuste","Imprimir",map,conn,0,new Vector());
          }
          catch (Exception e)
          {
              System.out.println(e);
          }
      }

    /**
     * Calls the cancel procedure, then recalculates costs, then reloads. Any exception skips the
     * remaining steps and is shown through Ap.GetMessage.
     */
    private void Anular()
    {
        try {
                CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
                try {
                // parseInt needs IdOperacion to hold digits, which the selection guard in the
                // caller normally ensures.
                cs.setInt(1, Integer.parseInt(IdOperacion));
                cs.setString(2, "");
                cs.setInt(3, 0);
                // Passes the static FrameMain.idUsuario, not this frame's IdUsuario field.
                cs.setString(4,FrameMain.idUsuario);
                cs.execute();
                } finally {
                // The inner finally closes the call even when execute throws; the outer catch
                // still reports the error.
                cs.close();
                }
            Gt.recalcularCostos(conn,IdOperacion,true);
            LoadTable();
            }catch (Exception e) {
              Ap.GetMessage(e.toString(), 1, "");
              e.printStackTrace();
            }
    }

    /**
     * Gated by option "149"; opens an empty ajusteDevoluciones dialog in create mode.
     */
    private void jButton4_actionPerformed(ActionEvent e) 
    {
        if (s.ValidarOpcion("149", IdUsuario, conn,  true, false))
        {
            ajusteDevoluciones o = new ajusteDevoluciones(this,conn,IdSucursal,IdUsuario,true,"");
            o.setVisible(true);
            jTable1.clearSelection();
         }
    }
    /**
     * Only double clicks count; the Editar handler ignores its event argument, so passing null is
     * fine.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
             if(e.getClickCount() == 2){
             jButton1_actionPerformed(null);
                 }
   }
    private void Codigo_keyReleased(KeyEvent e)
    {
        // Enter in either search field reloads without the empty-date checks
        // that Buscar makes.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            LoadTable();
        }
    }

    private void jScrollPane1_keyReleased(KeyEvent e) {
    }


    private void jButton5_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion("152", IdUsuario, conn,  true, false))
        {
            PrintForm();
        }
    }

    /**
     * Gated by option "129" checked for FrameMain.idUsuario. It needs a selected row and a
     * confirmation through Ap.GetMessage type 4 before calling Eliminar and then reloading.
     */
    private void jButton10_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion("129", FrameMain.idUsuario, conn,  true, false))
            {
                if (jTable1.getSelectedRow() < 0)
                {
                    Ap.GetMessage("Debe de seleccionar un registro.", 1, "");
                    return;
                }
                if (Ap.GetMessage("Esta seguro de eliminar esta recepcion de envio ?", 4, ""))
                {
                    Eliminar();
                    LoadTable();
                }

            }
    }
    /**
     * Recalculates costs before the delete procedure and writes a Historial entry afterwards, even
     * if the procedure throws.
     */
    private void Eliminar() 
    {
        
        Gt.recalcularCostos(conn,IdOperacion,true);
        
        
             try {
                         CallableStatement cs = conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
                         cs.setInt(1, Integer.parseInt(IdOperacion));
                         cs.execute();
                         cs.close();
                     }
                     catch (Exception e1) {
                         Ap.GetMessage(e1.toString(), 1, "");
                         e1.printStackTrace();
                     }
             
             
             // Reads columns 2 and 3 of the selected row; for example, row 1 gives elements 11 and
             // 12. The caller reloads only after this method returns, so these are still the
             // deleted row's values.
             Historial h = new Historial(conn,"Eliminacion de Venta",columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+2).toString(),columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+3).toString(),"0",IdUsuario);
             h.start();

     }
}
