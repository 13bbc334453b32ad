/*
 * Lists one branch's operations of one operation type within a date range and lets the user
 * create, edit, void or print them. LoadTable builds a query from the branch, the type, the two
 * date pickers and the optional document filters. It fills a flat vector that the anonymous table
 * model reads as rows of nine values. A row-selection listener copies the chosen row's ids, date
 * and state into instance fields, which the button handlers then read, so edit and void refuse to
 * act until a row is selected. Each action first checks one code from the comma-separated permisos
 * string through SeguridadClase. It then opens ajusteSalidas, calls a stored procedure or runs a
 * report, all over the single Connection given to the constructor.
 */
package BelleVio;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import Ventas.SalidasComentarioAnulacion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/*
Menú de usuario de Ajustes de Salida
*/

public class ajusteSalidasAdministrador extends JFrame {

    /**
     * Start-date picker; LoadTable puts its yyyy/MM/dd text straight into the query as the
     * inclusive lower bound on FECHA_OPERACION, and the constructor seeds it with
     * Gt.ObtenerFecha(-5, conn).
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker(
        "yyyy/MM/dd");
    /**
     * End-date picker, used as the inclusive upper bound (<=) and seeded with Gt.ObtenerFecha(0,
     * conn).
     */
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker(
        "yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    
    /**
     * Connection shared by every query, procedure call, permission check and child window; it is
     * assigned only after jbInit has run, so jbInit must not use it.
     */
    private Connection conn = null;
    
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * Branch id concatenated into LoadTable's WHERE clause and passed on to every ajusteSalidas
     * window.
     */
    private String IdSucursal ="";
    private JLabel jLabel3 = new JLabel();
    /**
     * Optional document-number filter; non-empty text adds an upper-cased, %-wrapped LIKE on
     * NUM_DOCUMENTO.
     */
    private JTextField noSalida = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    
    private ApplicationMessages Ap = new ApplicationMessages();
    
    private String IdUsuario = "";
    /**
     * Type id of the selected row, set by the selection listener and reset to "" on an empty
     * selection; edit and void treat an empty value as "no row selected". It is separate from
     * idTipoOperacion, the type this window lists.
     */
    private String IdTipoOperacion = "";
    /**
     * ID_OPERACION of the selected row, from model column 6; parsed as an int for the stored
     * procedures and sent as the report parameter.
     */
    private String IdOperacion = "";
    /**
     * Selected row's date in dd/MM/yyyy as formatted by the query; unlike the ids, it is not
     * cleared when the selection empties.
     */
    private String FechaOperacion = "";
    String NombreProveedor = "";    
    String NumDocumento = "";
    String IdProveedor = "";
    /**
     * Selected row's state label, one of ACTIVA, PENDIENTE or ANULADA from the query's CASE; edit
     * and void stop on ANULADA.
     */
    String IdEstado = "";    
    String NombreSucursal = "";
    String DiasCredito = "";    
    /**
     * Permission checker; every action handler calls ValidarOpcion with one of the permisos codes
     * before it does anything else.
     */
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();

    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/box_edit.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/box_delete.png"));
    Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/box_add.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
    private GeneralTools Gt = new GeneralTools();
    private JButton jButton5 = new JButton();
    
    //variables para almacenar el tipo de operación
    private String idTipoOperacion;
    /**
     * Type name copied from the fetched rows in LoadTable and handed to ajusteSalidas; it stays
     * null until a load returns at least one row.
     */
    private String nombreTipoOperacion;
    
    //que contiene los permisos del usuario, se define el contenido a la hora de llamar al constructor
    protected String [] permisos;
    
    /**
     * Passed unchanged to each ajusteSalidas window this frame opens.
     */
    private boolean solicitarCentroCosto = false;
    
    String tituloPagina = "";
    public ajusteSalidasAdministrador(
        Connection conn, 
        String IdSucursal, 
        String IdUsuario,
        String NombreSucursal,
        String idTipoOperacion,
        String    permisos,
        boolean solicitarCentroCosto,
        String tituloPagina) {
        try {
            // Must be set before jbInit, because jbInit uses it as the window title.
            this.tituloPagina = tituloPagina;
            jbInit();
            setResizable(false);
            this.IdSucursal=IdSucursal;
            this.solicitarCentroCosto=solicitarCentroCosto;
            // Index 0 guards Nuevo, index 1 guards Editar and Imprimir, and index 2 guards Anular,
            // so the string needs at least three codes; a shorter one makes the matching handler
            // throw ArrayIndexOutOfBoundsException.
            this.permisos=permisos.split(",");
            this.IdUsuario=IdUsuario;
            this.NombreSucursal=NombreSucursal;
            this.idTipoOperacion=idTipoOperacion;
            // Assigned before the date lookups and LoadTable, which both go through it.
            this.conn = conn;
            calendarPanel.setText(Gt.ObtenerFecha(-5,conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0,conn));
            // First load; when rows are found it also replaces the window title with
            // "Administrador - " plus the type name.
            LoadTable();            
            Gt.centerFrame(this);
            jTable1.clearSelection();
            setIconImage(GeneralTools.iconoWifin);
        }
        catch (Exception e) {
            // Any failure here is only printed, so the frame can still be shown half-initialised.
            e.printStackTrace();
        }
    }
    /**
     * Flat cell store: each row takes nine consecutive elements in the order LoadTable adds them.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Reads the store as a 9-wide grid: row r, column c is element 9*r + c. For example, row 2,
     * column 6 (ID_OPERACION) is element 24, and 27 elements make 3 rows. Columns 6 to 8 hold
     * ID_OPERACION, ID_TIPO_OPERACION and ID_CLIENTE.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {return 9;}
        public int getRowCount() { return columns.size()/9;}
        public Object getValueAt(int row, int col) {return columns.elementAt(9*(row+1-1)+col); }
        public String getColumnName(int column)  { return Nombrecolumns.elementAt(column).toString();}
        public Class getColumnClass(int c) {Object v = getValueAt(0,c); return v == null ? String.class : v.getClass(); }
        // Cells are read-only, so the table itself never calls setValueAt.
        public boolean isCellEditable(int row, int col) {return false;}
        public void setValueAt(Object aValue, int row, int column) {columns.add(aValue);}};
    private JButton jButton3 = new JButton();
    private JTextField noFormulario = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton4 = new JButton();
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle(tituloPagina);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(732, 458);
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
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
        // With auto-resize off, the preferred widths set in LoadTable are used as given.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A double click opens the selected row through the Editar handler.
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jButton3.setText("Anular");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new java.awt.Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new java.awt.Dimension(0, 0));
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
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 50, 710, 295));
        this.getContentPane().add(jPanel4, new XYConstraints(285, 350, 430, 70));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 40));
        this.getContentPane().add(jButton4, new XYConstraints(5, 350, 65, 70));
        this.getContentPane().add(jButton1, new XYConstraints(75, 350, 65, 70));
        this.getContentPane().add(jButton3, new XYConstraints(145, 350, 65, 70));
        this.getContentPane().add(jButton5, new XYConstraints(215, 350, 65, 70));
        // The listener registered on this model below mirrors the chosen row into the instance
        // fields the handlers use.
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
        // This text is replaced by "Nuevo" in the shortcut block further down; this is the button
        // that creates a new record.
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
        // The date text fields cannot be typed into, so the dates change only through the pickers.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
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
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // Clearing these three fields makes edit and void show the "select an element"
                // message instead of acting on a stale row.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                    IdOperacion = "";
                    IdTipoOperacion = "";
                    IdEstado = "";
                } else {
                    TableModel model = jTable1.getModel();
                    // getMinSelectionIndex takes the first selected row; no sorter is installed,
                    // so this view index is also the model row.
                    int selectedRow = lsm.getMinSelectionIndex();                    
                    // Model columns 6 and 7 are the ID_OPERACION and ID_TIPO_OPERACION values
                    // behind the blank headers.
                    IdOperacion=model.getValueAt(selectedRow,6).toString();
                    IdTipoOperacion=model.getValueAt(selectedRow,7).toString();
                    FechaOperacion=model.getValueAt(selectedRow,0).toString();                    
                    NumDocumento=model.getValueAt(selectedRow,1).toString();
                    NombreProveedor = model.getValueAt(selectedRow,4).toString();
                    IdProveedor = model.getValueAt(selectedRow,7).toString();
                    IdEstado = model.getValueAt(selectedRow,3).toString();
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
        
        //<editor-fold defaultstate="collapsed" desc="Colocando teclas rapidas">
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
        // Replaces the earlier "Anular" text, so jButton4 ends up labelled Nuevo.
        jButton4.setText(Gt.underlineString("Nuevo",1));
        jButton4.setIcon(Nuevo);
        jButton4.setMnemonic('N');
        //</editor-fold>        
        
  }
    
    /**
     * Re-queries and redisplays the operations; it is called from the constructor, from Buscar,
     * from Enter in either filter field and after a void.
     */
    public void LoadTable() {
        try {
            //Colocando el statement original y recogiendo los resultados
            String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,"+
                "date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,"+
                "b.NOMBRE_TIPO_OPERACION,a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR,"+
                "CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE'"+
                " ELSE 'ANULADA' END AS ESTADOFAC " + 
                " FROM far_operaciones a, far_tipo_operaciones b, far_clientes c " + 
                "WHERE a.ID_SUCURSAL = "+IdSucursal+" AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION " + 
                "AND a.ID_CLIENTE = c.ID_CLIENTE AND a.ID_TIPO_OPERACION = "+idTipoOperacion+" "+
                "AND a.FECHA_OPERACION >= \'"+calendarPanel.getText()+"\' AND "+
                "a.FECHA_OPERACION <= \'"+calendarPanel2.getText()+"\' ";

            //filtrando por No.Salida y No.Form
            Vector filtros = new Vector();
            // Filters are bound as parameters in the order they are added to filtros. With both
            // fields filled, ?1 is the document number and ?2 the form number; with only No.Form
            // filled, its value is parameter 1. Typing ab12 binds %AB12%.
            if (noSalida.getText().length() > 0) {
                    sql = sql + "and a.NUM_DOCUMENTO LIKE ?";
                    filtros.add("%"+noSalida.getText().toUpperCase()+"%");
            }
            if (noFormulario.getText().length() > 0) {
                sql = sql + "and a.FACTURA_PROVEEDOR LIKE ?";
                filtros.add("%"+noFormulario.getText().toUpperCase()+"%");
            }            
            // Newest operation ids come first.
            sql=sql + " order by a.ID_OPERACION DESC ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < filtros.size(); i++) {
                stmt.setString(i + 1, filtros.elementAt(i).toString());
            }
            ResultSet rs = stmt.executeQuery();

            //Limpiar y agregar encabezados a la tabla
            columns.removeAllElements();
            // The store is cleared only after the query has run, so an SQLException raised before
            // this point leaves the previous rows on screen.
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Fecha");//0
            Nombrecolumns.add("No.Salida");//1
            Nombrecolumns.add("No.Form.");//2
            Nombrecolumns.add("Estado");//3
            Nombrecolumns.add("Transacción");//4
            Nombrecolumns.add("Nombre Cliente");//5
            Nombrecolumns.add("Num.Doc");//6
            // The last two columns get blank headers; the column headed Num.Doc actually carries
            // ID_OPERACION.
            Nombrecolumns.add("");
            Nombrecolumns.add("");

            // Each result row appends exactly nine values in model-column order, which keeps the
            // 9-wide indexing aligned.
            while (rs.next()) {
                columns.add(rs.getString("fecha_operacion"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                columns.add(rs.getString("FACTURA_PROVEEDOR"));
                columns.add(rs.getString("ESTADOFAC"));
                columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
                columns.add(rs.getString("nombre_cliente"));
                columns.add(rs.getString("ID_OPERACION"));
                columns.add(rs.getString("ID_TIPO_OPERACION"));
                columns.add(rs.getString("ID_CLIENTE"));
                // The title and type name are rewritten for every row, so the last row's value
                // wins; with no rows, both keep their earlier values.
                setTitle("Administrador - "+rs.getString("nombre_tipo_operacion"));
                this.nombreTipoOperacion = rs.getString("nombre_tipo_operacion");
            }

            rs.close();
            stmt.close();

            //Mostrar el contenido en la tabla
            jTable1.setModel(dataModel);
            // Widths are looked up by header name, so only the named columns 0 to 5 are sized.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);//FECHA
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(65);//NO.SALIDA
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);//Estado
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(400);//TRANSACCION
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(200);//NOMBRE CLIENTE
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);//NO.FORM
            
            //dandole formato
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jTable1.clearSelection();
        }

        catch (SQLException e) {System.out.println(e);}

    }

    /**
     * Buscar refuses to search while either date is empty, then reloads and drops the selection.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage(
                "La Fecha de Inicio no puede ser vacia.",
                javax.swing.JOptionPane.
                QUESTION_MESSAGE, "Mensaje");
            return;
        }
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage(
                "La Fecha de Fin no puede ser vacia.",
                javax.swing.JOptionPane.
                QUESTION_MESSAGE, "Mensaje");
            return;
        }
        LoadTable();
        jTable1.clearSelection();
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // An empty type id means no row is selected.
        if (IdTipoOperacion.length() == 0) {
            Ap.GetMessage(
                "Debe de Seleccionar un elemento de la lista !",
                javax.swing.JOptionPane.
                QUESTION_MESSAGE, "Mensaje");
            return;
        }

        //validando que la fecha ya no este bloqueada
        if (Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(FechaOperacion,"dd/MM/yyyy", "yyyy/MM/dd"))){//la fecha ya esta bloqueada no se puede editar
            // The query returns dd/MM/yyyy, so the date is converted back to yyyy/MM/dd before the
            // locked-date check; a locked date ends the handler here without a message of its own.
            return;
        }
        
        // Voided operations cannot be edited.
        if (IdEstado.equals("ANULADA")) {
            Ap.GetMessage(
                "La Orden de Compra esta Anulada !",
                javax.swing.JOptionPane.
                QUESTION_MESSAGE, "Mensaje");
            return;
        }
        
        // Needs permission code 1; ajusteSalidas gets false and the selected id, so it opens the
        // existing record.
        if(s.ValidarOpcion(permisos[1], IdUsuario, conn, true, false)){
            ajusteSalidas o = new ajusteSalidas(
                this, 
                conn,                 
                IdSucursal, 
                IdUsuario,
                false,//false se indica que se esta editando un registro ya insertado
                IdOperacion,
                idTipoOperacion,
                nombreTipoOperacion,
                solicitarCentroCosto);
            o.setVisible(true);            
            jTable1.clearSelection();
        }
    }

    /**
     * Void handler with the same selection and state guards as edit, but no locked-date check; it
     * needs permission code 2.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (IdTipoOperacion.length() == 0) {
            Ap.GetMessage(
                "Debe de Seleccionar un elemento de la lista !",
                javax.swing.JOptionPane.
                QUESTION_MESSAGE, "Mensaje");
            return;
        }
               
        if (IdEstado.equals("ANULADA")) {
            Ap.GetMessage(
                "La Orden de Compra esta Anulada !",
                javax.swing.JOptionPane.
                QUESTION_MESSAGE, "Mensaje");
            return;
        }
        
        
        if(s.ValidarOpcion(permisos[2], IdUsuario, conn,true,false)){
            Anular();
            jTable1.clearSelection();
        }

    }
    /**
     * Runs the ajustesExcedentes report with the selected IdOperacion, which is "" when nothing is
     * selected; errors are only printed.
     */
    private void PrintForm(){
        try{
            Map map = new HashMap();
            map.put("IdOperacion",IdOperacion);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ajustesExcedentes", "Vista", map,conn,0,new Vector());            
            
        }
        catch(Exception e){
            System.out.println (e);
        }
    }
    private void Anular() {
        try{                        
            //llenando el comentario
           JTextArea CampoComentario = new JTextArea();
           // The dialog is given CampoComentario, and its text is read after setVisible returns,
           // so whatever was entered becomes the procedure's second argument.
           SalidasComentarioAnulacion r = new SalidasComentarioAnulacion(this,"",true, CampoComentario);
           r.setVisible(true);
           
            //invocando al procedimiento de anulacion del documento

            CallableStatement  cs = conn.prepareCall( "{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}" );
            // parseInt throws NumberFormatException for an empty or non-numeric id; like an SQL
            // error, it lands in the catch, which shows the message.
            cs.setInt(  1 , Integer.parseInt(IdOperacion) );
            cs.setString(  2 , CampoComentario.getText() );
            cs.setInt(  3 , 0 );
            // The voiding user comes from the static FrameMain.idUsuario, not from the IdUsuario
            // this frame received.
            cs.setString(  4 , FrameMain.idUsuario );            
            cs.execute();
            cs.close();
        
            //Colocando los costos
            Gt.recalcularCostos(conn,IdOperacion,true);//true quiere decir que son ajustes
            
            // Costs are recalculated and the table reloaded only after the procedure succeeds; an
            // exception skips both.
            LoadTable();
            
        }
        catch (Exception e){
            Ap.GetMessage(e.toString(), javax.swing.JOptionPane.INFORMATION_MESSAGE, "");
            e.printStackTrace();
        }
    }

    /**
     * Needs permission code 0; true plus an empty id tell ajusteSalidas to start a new record of
     * this window's type.
     */
    private void jButton4_actionPerformed(ActionEvent e) {

        if (s.ValidarOpcion(permisos[0], IdUsuario, conn,true,false)){
            ajusteSalidas o = new ajusteSalidas(
                this, 
                conn,                 
                IdSucursal, 
                IdUsuario,
                true,//true se indica que es nuevo registro
                "",//por estar vacio indica que es un nuevo ingreso
                idTipoOperacion,
                nombreTipoOperacion,
                solicitarCentroCosto);            
            o.setVisible(true);
            jTable1.clearSelection();
        }
    }

    /**
     * The edit handler is called with a null event, which it never reads.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2){
            jButton1_actionPerformed(null);
        }
    }

    private void Codigo_keyReleased(KeyEvent e) {
        // Enter in either search field reloads the table without the
        // empty-date check done by the Buscar button.
        if (e.getKeyCode()==KeyEvent.VK_ENTER)
            LoadTable();    
    }

    private void jScrollPane1_keyReleased(KeyEvent e) {
        
    }

    /**
     * Printing is guarded by the same permission code as editing, index 1.
     */
    private void jButton5_actionPerformed(ActionEvent e) {        
        if (!s.ValidarOpcion(permisos[1], IdUsuario, conn,true,false))
            return;
        PrintForm();//imprimir el formulario
    }

    /**
     * Recalculates costs before the delete procedure runs, the reverse of the order used in
     * Anular.
     */
    private void Eliminar() {
        try{
            Gt.recalcularCostos(conn,IdOperacion,true);//true indica que son ajustes
            CallableStatement  cs = conn.prepareCall( "{call VENTAS_ELIMINAR_DOCUMENTO(?)}" );
            cs.setInt(  1 , Integer.parseInt(IdOperacion) );
            cs.execute();
            cs.close();
            
        }catch(Exception e){
            Ap.GetMessage(e.toString(), javax.swing.JOptionPane.INFORMATION_MESSAGE, "");            
            e.printStackTrace();
        }
        //MANDANDO A QUE SE INGRESE EL COMENTARIO DE HISTORIAL
        Historial h = new Historial(
            conn,
            "Eliminacion de Venta",
            columns.elementAt( jTable1.getSelectedRow() * jTable1.getColumnCount() + 2 ).toString(),
            columns.elementAt( jTable1.getSelectedRow() * jTable1.getColumnCount() + 3 ).toString(),
            "0",
            IdUsuario);
        // The history entry is created even when the deletion failed. Its two texts come from the
        // selected row: with 9 columns, row 1 gives elements 11 and 12, the No.Form. and Estado
        // cells.
        h.start();
    }

  

}
