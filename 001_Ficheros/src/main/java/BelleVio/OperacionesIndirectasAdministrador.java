/*
 * Shows, in a Swing window, the operations of one type at one branch between two dates, and lets
 * the user create, edit or void them. LoadTable queries the operations joined with their type and
 * client, and stores each result row as nine consecutive cells in the shared `columns` vector. An
 * anonymous table model reads that vector as a grid. A selection listener copies the chosen row's
 * values into fields, which the Editar and Anular handlers check before opening the edit dialog or
 * calling the void procedure. Each action is gated by one entry of a comma-separated permission
 * list: index 0 for new, 1 for edit and print, 2 for void.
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

/**
 * Keeps the caller's JDBC connection for its whole life and does not close it; every query,
 * procedure call and child dialog uses that same connection.
 */
public class OperacionesIndirectasAdministrador  extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JPanel jPanel4 = new JPanel();
    private JButton jButton4 = new JButton();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JPanelDatePicker calendarPanel= new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    private Connection conn = null;
    /**
     * Branch id, concatenated unquoted into LoadTable's WHERE clause, so it has to be a plain
     * numeric literal for the query to parse.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField noSalida = new JTextField();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JTextField noFormulario = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario="";
    /**
     * Filled from hidden model column 7 when a row is selected and emptied when the selection
     * clears; the button handlers treat an empty value as "nothing selected".
     */
    private String IdTipoOperacion = "";
    /**
     * Operation id from model column 7's neighbour, column 6; Anular, PrintForm and Eliminar pass
     * it on, and Anular and Eliminar parse it as an int.
     */
    private String IdOperacion = "";
    /**
     * Display date of the selected row in dd/MM/yyyy form, as produced by the SQL date_format.
     */
    private String FechaOperacion = "";
    String NombreProveedor="";
    String NumDocumento="";
    String IdProveedor="";
    /**
     * Holds the state text built by the SQL CASE ("ACTIVA", "PENDIENTE" or "ANULADA"), not the raw
     * one-letter code, which is why the handlers compare it with "ANULADA".
     */
    String IdEstado="";
    String NombreSucursal="";
    String DiasCredito="";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/box_edit.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/box_delete.png"));
    Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/box_add.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
    private GeneralTools Gt = new GeneralTools();
    private String idTipoOperacion;
    private String nombreTipoOperacion;
    /**
     * Split from the comma-separated constructor argument. Index 0 gates Nuevo, 1 gates Editar and
     * printing, 2 gates Anular, so a list with fewer entries throws when the matching button is
     * used.
     */
    protected String [] permisos;
    /**
     * Not used here except to be handed unchanged to operacionesIndirectasNuevo.
     */
    private boolean solicitarCentroCosto = false;
    /**
     * Read by jbInit through setTitle, so the constructor assigns it before calling jbInit;
     * LoadTable later replaces the title when at least one row comes back.
     */
    String tituloPagina="";
    /**
     * Order matters here: the title is stored before jbInit builds the widgets, and the connection
     * is stored before the date pickers are filled from Gt.ObtenerFecha (offsets -5 and 0) and
     * before the first LoadTable. Any exception is only printed, which leaves a frame whose later
     * steps were skipped.
     */
    public OperacionesIndirectasAdministrador(Connection conn, String IdSucursal,String IdUsuario,String NombreSucursal,String idTipoOperacion,
    String permisosCad, boolean solicitarCentroCosto,String tituloPagina) {
        try {
            this.tituloPagina=tituloPagina;
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.solicitarCentroCosto = solicitarCentroCosto;
            permisos  = permisosCad.split(",");
            this.IdUsuario=IdUsuario;
            this.NombreSucursal=NombreSucursal;
            this.idTipoOperacion=idTipoOperacion;
            this.conn=conn;
            calendarPanel.setText(Gt.ObtenerFecha(-5,conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0,conn));
            LoadTable();
            Gt.centerFrame(this);
            jTable1.clearSelection();
            this.setIconImage( GeneralTools.iconoWifin );
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Row-major cell store: cell (r, c) sits at index 9*r + c, so row 2, column 6 is element 24.
     * LoadTable must add exactly nine values per row.
     */
    Vector columns = new Vector();
    /**
     * Header names; the last two are empty because columns 7 and 8 carry ids that the selection
     * listener reads.
     */
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            // Fixed at nine to match the nine values LoadTable adds per row.
            return 9;
        }
        public int getRowCount() {
            // Integer division, so with 27 cells the table reports 3 rows.
            return columns.size()/9;
        }
        public Object getValueAt(int row, int col) {
             // 9*(row + 1 - 1) + col reduces to 9*row + col.
             return columns.elementAt(9* (row + 1 - 1) + col);
        }
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }
         public Class getColumnClass(int c) {
            // Each column reports the class of its value in row 0 (String where that is null).
            Object v = getValueAt(0, c);
            return v == null ? String.class : v.getClass();
         }
        public boolean isCellEditable(int row, int col) {
             return false;
         }
         public void setValueAt(Object aValue, int row, int column) {
             columns.add(aValue);
       }
    };
    /**
     * Places every widget at absolute XY coordinates and wires the listeners. It runs before the
     * connection or filters are set, so nothing in it may query the database.
     */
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
        this.setSize(new Dimension(732, 458));
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("No.Salida:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jButton3.setText("Anular");
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new Font("Verdana", Font.PLAIN, 11));
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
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
        this.getContentPane().add(jPanel4, new XYConstraints(215, 350, 500, 70));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 40));
        this.getContentPane().add(jButton4, new XYConstraints(5, 350, 65, 70));
        this.getContentPane().add(jButton1, new XYConstraints(75, 350, 65, 70));
        this.getContentPane().add(jButton3, new XYConstraints(145, 350, 65, 70));
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                     jButton4_actionPerformed(e);
            }
        });
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setText("Anular");
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("No.Form:");
        noFormulario.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noFormulario.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        // The date text cannot be typed, so it comes only from the picker or from Gt.ObtenerFecha.
        // LoadTable compares it as a quoted yyyy/MM/dd string.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        // Pressing Enter in either search box reloads the table through Codigo_keyReleased, the
        // same as for noFormulario above.
        noSalida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        xYLayout1.setHeight(458);
        xYLayout1.setWidth(723);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                jScrollPane1_keyReleased(e);
            }
        });
        noSalida.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Caches the selected row's values in fields that the Editar and Anular buttons read. An
        // empty selection clears the id, type and state, so no button acts on a row not selected.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                    IdOperacion = "";
                    IdTipoOperacion = "";
                    IdEstado = "";
                } else {
                    TableModel model = jTable1.getModel();
                    // With several rows selected, only the topmost one is used.
                    int selectedRow = lsm.getMinSelectionIndex();
                    // These indices follow the add order in LoadTable (6 ID_OPERACION, 7
                    // ID_TIPO_OPERACION, 0 date, 1 NUM_DOCUMENTO, 4 type name, 3 state text). If
                    // that order changes, these must change too.
                    IdOperacion = model.getValueAt(selectedRow, 6).toString();
                    IdTipoOperacion = model.getValueAt(selectedRow, 7).toString();
                     FechaOperacion= model.getValueAt(selectedRow, 0).toString();
                    NumDocumento= model.getValueAt(selectedRow, 1).toString();
                    NombreProveedor= model.getValueAt(selectedRow,4).toString();
                    IdProveedor= model.getValueAt(selectedRow,7).toString();
                    IdEstado= model.getValueAt(selectedRow,3).toString();

                }
            }
        });
        // Gt.underlineString builds the label text, and the mnemonic lets Alt+E press the button.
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
        // Replaces the "Anular" text set earlier, so this button finally reads Nuevo and opens the
        // creation dialog.
        jButton4.setText("Nuevo");
        jButton4.setMnemonic('N');
    }



    /**
     * Runs the search and refills `columns`. The date range is inclusive at both ends, and branch
     * and type are concatenated in. The two optional text filters are added as LIKE placeholders,
     * and each value is uppercased and wrapped in %, so "ab" becomes "%AB%". On SQLException the
     * message is printed and shown, and rows already in the store stay as they were.
     */
    public void LoadTable(){
            ResultSet rs = null;
            try {
                String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE,"+
                    "a.ID_OPERACION,"
                    +"date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,"+"b.NOMBRE_TIPO_OPERACION,a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR," +
                    "CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC "+
                    " FROM far_operaciones a, far_tipo_operaciones b, far_clientes c "+
                    "WHERE a.ID_SUCURSAL = " + IdSucursal + " AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "+
                    "AND a.ID_CLIENTE = c.ID_CLIENTE AND a.ID_TIPO_OPERACION = " + idTipoOperacion + " AND " +
                    "a.FECHA_OPERACION >= '" + calendarPanel.getText() +"' AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' ";

                    // Each filter is added only when its box has text, and the binding code below
                    // checks the same conditions in the same order, so the placeholder count
                    // always matches.
                    if (noSalida.getText().length()>0){
                        sql+="and a.NUM_DOCUMENTO LIKE ? ";
                    }
                    if (noFormulario.getText().length()>0){
                        sql+="and a.FACTURA_PROVEEDOR LIKE ? ";
                    }
                    // Newest operation id first.
                    sql+=" order by a.ID_OPERACION DESC ";

                System.out.println(sql);
                PreparedStatement stmt = conn.prepareStatement(sql);
                // Search filters are bound as parameters in the order they were appended
                int indice = 1;
                if (noSalida.getText().length()>0){
                    stmt.setString(indice++, "%"+noSalida.getText().toUpperCase()+"%");
                }
                if (noFormulario.getText().length()>0){
                    stmt.setString(indice++, "%"+noFormulario.getText().toUpperCase()+"%");
                }
                rs = stmt.executeQuery();
                // Emptied before headers and rows are added again, so repeated searches do not
                // pile up cells.
                columns.removeAllElements();
                Nombrecolumns.removeAllElements();
                Nombrecolumns.add("Fecha"); // 0
                Nombrecolumns.add("No.Salida");
                Nombrecolumns.add("No.Form.");
                Nombrecolumns.add("Estado");
                Nombrecolumns.add("Transacción");
                Nombrecolumns.add("Nombre Cliente");
                Nombrecolumns.add("Num.Doc"); // 6
                Nombrecolumns.add("");
                Nombrecolumns.add("");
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
                    // Set on every row, so the type name comes from the last row read. With no
                    // rows the title stays as given and nombreTipoOperacion keeps its previous
                    // value, which is null on the first load.
                    this.setTitle("Administrador - "+rs.getString("nombre_tipo_operacion"));
                    this.nombreTipoOperacion = rs.getString("nombre_tipo_operacion");
                }
                rs.close();
                stmt.close();
                jTable1.setModel(dataModel);
                // Columns are looked up by header name; the widths are in pixels, and the two
                // unnamed id columns keep their default width.
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(65);
                jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
                jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(400);
                jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(200);
                jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
                jTable1.setRowHeight(20);
                jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                jTable1.clearSelection();
            } catch (SQLException e) {
                System.out.println(e);
                Ap.GetMessage(e.toString(),1,"");
            }

    }

    /**
     * Both dates must be non-empty before searching. The text filters may be empty and are then
     * left out of the query.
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
        jTable1.clearSelection();
    }

    /**
     * Checks run in a fixed order: a row is selected, the row's date is not locked, the row is not
     * voided, and the user holds permission index 1. Only then does it open
     * operacionesIndirectasNuevo. The date is turned from dd/MM/yyyy into yyyy/MM/dd before the
     * lock check, and a locked date returns without a message from this method.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // IdTipoOperacion is empty while no row is selected.
        if (this.IdTipoOperacion.length()==0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }
        if ( Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(this.FechaOperacion,"dd/MM/yyyy","yyyy/MM/dd")))
            return;

        if (this.IdEstado.equals("ANULADA")){
            Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje");
            return;
        }
        if (s.ValidarOpcion(this.permisos[1] ,this.IdUsuario,this.conn,true,false) ){
            // The boolean is false here, together with the selected operation id; jButton4 passes
            // true and an empty id instead.
            operacionesIndirectasNuevo o = new operacionesIndirectasNuevo(this,this.conn,this.IdSucursal,this.IdUsuario,false,IdOperacion,
            idTipoOperacion, nombreTipoOperacion, solicitarCentroCosto);
            o.setVisible(true);
            // Clearing the selection fires the listener, which empties the cached id, type and
            // state, so the next action needs a fresh selection.
            jTable1.clearSelection();
        }

    }

    /**
     * Needs a selected, non-voided row and permission index 2 before Anular runs; unlike Editar,
     * no date-lock check is made here.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (this.IdTipoOperacion.length()==0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }
        if (this.IdEstado.equals("ANULADA")){
            Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje");
            return;
        }

        // ValidarOpcion is called with the same two trailing flags as in the other handlers.
        if (s.ValidarOpcion(this.permisos[2] ,this.IdUsuario,this.conn,true,false)==false )
            return;


        Anular();
        jTable1.clearSelection();
    }
    /**
     * Runs the "ajustesExcedentes" report with the selected IdOperacion as its only parameter.
     * Failures are only printed.
     */
    private void PrintForm(){
        try{
            Map map = new HashMap();
                map.put("IdOperacion", this.IdOperacion);
                ReportManager rm = new ReportManager();
                rm.ExecuteReport("ajustesExcedentes","Vista",map,conn,0,new Vector());
        }catch (Exception e){System.out.println(e);}
    }
    /**
     * Shows the comment dialog, then calls VENTAS_ANULAR_DOCUMENTO with the operation id, whatever
     * text the dialog left in CampoComentario, 0, and the static FrameMain.idUsuario (not this
     * frame's IdUsuario). It then recalculates costs for the operation and reloads the table. A
     * non-numeric IdOperacion makes parseInt throw, and like any other error this is shown in a
     * message and skips the steps after it.
     */
    private void Anular(){
        try{
            JTextArea CampoComentario = new javax.swing.JTextArea();
            SalidasComentarioAnulacion r = new SalidasComentarioAnulacion(this,"",true,CampoComentario);
            r.setVisible(true);
            CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
            cs.setInt(1,Integer.parseInt(this.IdOperacion));
            cs.setString(2,CampoComentario.getText());
            cs.setInt(3,0);
            cs.setString(4, FrameMain.idUsuario);
            cs.execute();
            cs.close();
            Gt.recalcularCostos(conn,this.IdOperacion,true);
            LoadTable();
        }catch (Exception e){Ap.GetMessage(e.toString(),1,"");e.printStackTrace();}

    }

    /**
     * Needs only permission index 0; no row selection is required, because the dialog opens with
     * an empty operation id.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
       if (s.ValidarOpcion(this.permisos[0] ,this.IdUsuario,this.conn,true,false)==false ) return;

        operacionesIndirectasNuevo o = new operacionesIndirectasNuevo(this,this.conn,this.IdSucursal,this.IdUsuario,true,"",
        idTipoOperacion, nombreTipoOperacion, solicitarCentroCosto);
        o.setVisible(true);
            jTable1.clearSelection();

    }

    /**
     * A double click goes through the same checks as the Editar button; the null event is never
     * read there.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount() ==2){
            jButton1_actionPerformed(null);
        }
    }

    /**
     * Enter reloads directly, without the empty-date checks that the Buscar button makes.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        if (e.getKeyCode()==KeyEvent.VK_ENTER )LoadTable();
    }

    private void jScrollPane1_keyReleased(KeyEvent e) {
    }

    /**
     * Printing requires permission index 1, the same entry that gates editing.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion(this.permisos[1] ,this.IdUsuario,this.conn,true,false)==false ) return;
                PrintForm();
    }

    /**
     * Recalculates costs before calling VENTAS_ELIMINAR_DOCUMENTO, the reverse of Anular, which
     * recalculates after. The history entry takes cells 2 and 3 of the selected row from `columns`
     * at selectedRow*9 + 2 and + 3, so row 1 gives indices 11 and 12.
     */
    private void Eliminar(){
        try{
            Gt.recalcularCostos(conn,this.IdOperacion,true);
            CallableStatement cs = conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
            cs.setInt(1,Integer.parseInt(this.IdOperacion));
            cs.execute();
            cs.close();
        }catch (Exception e){Ap.GetMessage(e.toString(),1,"");e.printStackTrace();}
        // Written after the try block, so it runs whether or not the procedure call threw.
        Historial h = new Historial(conn,"Eliminacion de Venta",columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+2).toString(),columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+3).toString(),"0",this.IdUsuario);
        h.start();
    }

}
