/*
 * Lists one branch's stock operations of a single operation type between two dates, and lets the
 * user filter them by order number and supplier document, then create, edit, void or print one.
 * LoadTable queries far_operaciones joined with type and supplier names and fills two static
 * vectors that back a shared nine-column table model. A selection listener copies the picked row's
 * ids, date, number and state into instance fields, and the button handlers read those fields. New
 * and Edit open ajusteIngresoProductos, Anular asks for a comment and calls a stored procedure,
 * and each action first passes a SeguridadClase permission check with its own option code.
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

import java.awt.Color;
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
import java.sql.Statement;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ajusteIngresoProductosAdministrador extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker( "yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker( "yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Connection supplied by the caller and never closed here; every query, stored procedure call,
     * permission check and GeneralTools helper in this frame uses it.
     */
    private Connection conn = null;
    /**
     * Concatenated unquoted into LoadTable's WHERE clause, so it has to be valid SQL as it stands,
     * such as a plain number.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField NoOrden = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    /**
     * Filled from column 7 of the selected row and emptied when the selection is cleared; Edit and
     * Anular treat an empty value as "no row selected". It is separate from idTipoOperacion, which
     * filters the query.
     */
    private String IdTipoOperacion = "";
    /**
     * Column 6 (ID_OPERACION) of the last picked row; it survives a cleared selection, and Anular
     * and PrintForm pass it on.
     */
    private String IdOperacion = "";
    /**
     * Held in the dd/MM/yyyy form LoadTable formats, and converted back to yyyy/MM/dd before the
     * blocked-date check.
     */
    private String FechaOperacion = "";
    String NombreProveedor= "";
    String NumDocumento = "";
    String IdProveedor = "";
    /**
     * One of ACTIVA, PENDIENTE or ANULADA, as produced by the SQL CASE; Edit and Anular refuse a
     * row whose value equals ANULADA.
     */
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    /**
     * Resolved relative to this class's package; a missing image gives getResource a null URL,
     * which ImageIcon cannot take, so building the frame fails.
     */
    Icon Editar = new ImageIcon(this.getClass().getResource("Imagenes/note_edit.png"));
    Icon Anular = new ImageIcon(this.getClass().getResource("Imagenes/note_delete.png"));
    Icon Nuevo = new ImageIcon(this.getClass().getResource("Imagenes/note_add.png"));
    Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/printer.png"));
    /**
     * The leading slash makes this path start from the classpath root instead of this class's
     * package.
     */
    Icon eliminar = new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
    private GeneralTools Gt = new GeneralTools();
    private String sql = "";
    private JButton jButton5 = new JButton();
    /**
     * Operation type given by the caller; LoadTable concatenates it into the query and both
     * dialogs receive it, whatever row is selected.
     */
    private String idTipoOperacion;
    /**
     * jbInit builds the components first; the fields are assigned before LoadTable because its
     * query reads conn, IdSucursal, idTipoOperacion and both date pickers. Any exception is only
     * printed, leaving the frame in whatever state it reached.
     */
    public ajusteIngresoProductosAdministrador(Connection conn , String IdSucursal ,String IdUsuario,String NombreSucursal ,String idTipoOperacion){
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.idTipoOperacion = idTipoOperacion;
            this.IdUsuario = IdUsuario;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            // The start date comes from Gt.ObtenerFecha with offset -5 and the end date with
            // offset 0, both through the connection, so the first load covers that range.
            calendarPanel.setText(Gt.ObtenerFecha(-5, conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
            LoadTable();
            Gt.centerFrame(this);
            jTable1.clearSelection();
            setIconImage(GeneralTools.iconoWifin);
            jLabel5.setIcon(FrameMain.layer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Row cells stored flat, nine per row, in the order LoadTable adds them. Being static, the
     * vector is shared by every instance of this frame, so a LoadTable in one open window refills
     * what another shows.
     */
    static Vector columns = new Vector();
    static Vector Nombrecolumns = new Vector();
    /**
     * Cell (row, col) lives at index row*9+col; for example, row 2 column 6 (ID_OPERACION) is
     * element 24. The row count is the vector size divided by 9, and LoadTable always adds nine
     * values per row.
     */
    static TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 9;
        }
        public int getRowCount() {
            return columns.size() / 9;
        }
        public Object getValueAt(int row, int col) {
            return columns.elementAt(row * 9 + col);
        }
        @Override
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }
        @Override
        public Class getColumnClass(int c) {
            // The class is taken from the first row's value, or String when it is null; LoadTable
            // stores only getString results.
            Object v = getValueAt(0, c);
            return v == null ? String.class : v.getClass();
        }
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        @Override
        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
    };
    private JButton jButton3 = new JButton();
    /**
     * Each instance of this frame has its own No. Doc filter field.
     */
    private JTextField NoDoc = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton4 = new JButton();
    /**
     * Places every component with absolute XYConstraints and wires the listeners. jLabel5 is
     * declared further down, but as an instance field it is already created before the constructor
     * calls this method.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Ajustes de Ingreso de Produccion");
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(732, 564));
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jLabel3.setText("No. Orden:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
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
        // Filter row: date pickers, No. Orden and No. Doc fields, and Buscar; the action buttons
        // sit in a row under the table.
        jPanel1.add(jLabel4, new XYConstraints(460, 10, 50, 15));
        jPanel1.add(NoDoc, new XYConstraints(515, 5, 75, 20));
        jPanel1.add(NoOrden, new XYConstraints(380, 5, 75, 20));
        jPanel1.add(jLabel3, new XYConstraints(315, 10, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(160, 10, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(45, 5, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(190, 5, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(610, 5, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jLabel5, new XYConstraints(285, 465, 430, 65));
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 55, 710, 405));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 45));
        this.getContentPane().add(jButton4, new XYConstraints(5, 465, 65, 65));
        this.getContentPane().add(jButton1, new XYConstraints(75, 465, 65, 65));
        this.getContentPane().add(jButton3, new XYConstraints(145, 465, 65, 65));
        this.getContentPane().add(jButton5, new XYConstraints(215, 465, 65, 65));
        jButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });
        // The selection model is taken here, and its listener is attached further down.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton4.addActionListener(new ActionListener() {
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
        jLabel4.setText("No. Doc:");
        NoDoc.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NoDoc.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                Codigo_keyReleased(e);
            }
        });
        // The date text fields are read-only, so dates change only through the pickers, which were
        // built with the yyyy/MM/dd pattern that LoadTable compares against the database.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        NoOrden.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                Codigo_keyReleased(e);
            }
        });
        xYLayout1.setHeight(564);
        xYLayout1.setWidth(732);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Editar);
        jButton3.setIcon(Anular);
        NoOrden.setFont(new Font("Tahoma", Font.PLAIN, 13));
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;
                    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                    // Clearing the selection empties IdTipoOperacion, so the buttons ask for a row
                    // again; the other fields keep the last picked row's values.
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                        IdTipoOperacion = "";
                    } else {
                        // Indices follow LoadTable's order: 0 date, 1 NUM_DOCUMENTO, 3 state, 6
                        // ID_OPERACION, 7 ID_TIPO_OPERACION, 8 ID_PROVEEDOR. A null cell in any of
                        // these would throw on toString.
                        TableModel model = jTable1.getModel();
                        int selectedRow = lsm.getMinSelectionIndex();
                        IdOperacion = model.getValueAt(selectedRow, 6).toString();
                        IdTipoOperacion = model.getValueAt(selectedRow, 7).toString();
                        FechaOperacion = model.getValueAt(selectedRow, 0).toString();
                        NumDocumento = model.getValueAt(selectedRow, 1).toString();
                        NombreProveedor = model.getValueAt(selectedRow, 4).toString();
                        IdProveedor = model.getValueAt(selectedRow, 8).toString();
                        IdEstado = model.getValueAt(selectedRow, 3).toString();
                    }
                }
            });
        jLabel5.setText("jLabel5");
        jLabel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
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
        // Each label is passed through Gt.underlineString together with its mnemonic letter;
        // jButton4, first labelled Anular above, ends up as Nuevo.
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
     * Rebuilds the static vectors from the database using the date range, the optional filters and
     * this frame's branch and type, then reapplies widths, fonts and the header renderer.
     */
    public void LoadTable(){
        try {
            // Rows with ID_OPERACION 0 are left out. Estado A shows as ACTIVA and P as PENDIENTE,
            // and any other value, null included, shows as ANULADA.
            String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_PROVEEDOR,a.ID_OPERACION,date_format(a.FECHA_OPERACION,'%d/%m/%Y') as fecha_operacion,b.NOMBRE_TIPO_OPERACION,c.NOMBRE_PROVEEDOR,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC  FROM far_operaciones a, far_tipo_operaciones b, far_proveedores c WHERE a.ID_SUCURSAL = "+IdSucursal+" AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_TIPO_OPERACION = "+idTipoOperacion+" AND a.ID_OPERACION <>0 AND a.FECHA_OPERACION >= '"+calendarPanel.getText()+"' AND a.FECHA_OPERACION <= '"+calendarPanel2.getText()+"' ";
            // Placeholders are appended in the same order they are bound below, so the running
            // param index always matches the SQL.
            if(NoOrden.getText().length() > 0){
                sql += "and a.NUM_DOCUMENTO LIKE ? ";
            }
            if(NoDoc.getText().length() > 0){
                sql += "and a.FACTURA_PROVEEDOR LIKE ? ";
            }
            sql += " order by a.ID_OPERACION DESC ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            // The search texts typed by the user are bound as parameters
            int param = 1;
            if(NoOrden.getText().length() > 0){
                // The text is wrapped in % and upper-cased, so typing "ab" matches any stored
                // value containing "AB".
                stmt.setString(param++, "%"+NoOrden.getText().toUpperCase()+"%");
            }
            if(NoDoc.getText().length() > 0){
                stmt.setString(param++, "%"+NoDoc.getText().toUpperCase()+"%");
            }
            ResultSet rs = stmt.executeQuery();
            // The vectors are cleared only after the query has run, so a failure in prepare or
            // execute leaves the previous rows on screen and shows the error instead.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Fecha Orden");
            Nombrecolumns.add("No.Orden");
            Nombrecolumns.add("No.Doc");
            Nombrecolumns.add("Estado");
            Nombrecolumns.add("Transacción");
            Nombrecolumns.add("Nombre Proveedor");
            Nombrecolumns.add("Num.Doc");
            // The last two headers are empty; those columns carry the operation type and supplier
            // ids that the selection listener reads.
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            while (rs.next()) {
                columns.add(rs.getString("fecha_operacion"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                columns.add(rs.getString("factura_proveedor"));
                columns.add(rs.getString("ESTADOFAC"));
                columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
                columns.add(rs.getString("NOMBRE_PROVEEDOR"));
                columns.add(rs.getString("ID_OPERACION"));
                columns.add(rs.getString("ID_TIPO_OPERACION"));
                columns.add(rs.getString("ID_proveedor"));
            }
            rs.close();
            stmt.close();
            // The same static model is set again on each load so the table re-reads the refilled
            // vectors.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(65);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            // Replaces the header renderer with centred bold text on a grey background.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection fires the listener, which empties IdTipoOperacion, so no
            // action can run on a row from before the reload.
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
    /**
     * Both dates must be non-empty before reloading; the two text filters are optional.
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
     * Edit checks in this order: a row is selected, its date is not blocked, it is not voided, and
     * permission 241. It then opens the dialog on that operation and reloads the list afterwards.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(IdTipoOperacion.length()==0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }
        // When esFechaBloqueada returns true, the handler stops without opening the dialog.
        if (Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(FechaOperacion, "dd/MM/yyyy", "yyyy/MM/dd")))
            return;
        if(IdEstado.equals("ANULADA")){
            Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje");
            return;
        }
        if(! s.ValidarOpcion("241", IdUsuario, conn, true,false)) return;
        // The true flag and IdOperacion open the existing operation, while the type passed is the
        // frame's idTipoOperacion.
        ajusteIngresoProductos o = new ajusteIngresoProductos(this,conn,IdSucursal,IdUsuario,NombreSucursal,true,IdOperacion,idTipoOperacion);
        o.setVisible(true);
        LoadTable();
        jTable1.clearSelection();
    }

    /**
     * Void checks the voided state before the blocked date, then permission 242, then a yes/no
     * question whose true result means the user confirmed.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if(IdTipoOperacion.length()==0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }
        if(IdEstado.equals("ANULADA")){
            Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje");
            return;
        }
        if (Gt.esFechaBloqueada(conn, Gt.ConvertirFecha(FechaOperacion, "dd/MM/yyyy", "yyyy/MM/dd")))
            return;
        if(! s.ValidarOpcion("242",IdUsuario,conn, true,false)) return;
        if(Ap.GetMessage("Esta Seguro que desea anular esta orden de compra ?",4 , "Pregunta")){
            Anular();
            jTable1.clearSelection();
        }
    }
    
    private void Anular(){      
        try{
            JTextArea CampoComentario = new JTextArea();
            // The comment dialog writes into the JTextArea passed to it, and its text, read once
            // setVisible returns, becomes the procedure's comment argument.
            SalidasComentarioAnulacion r = new SalidasComentarioAnulacion (this,"", true, CampoComentario);
            r.setVisible(true);
            // Arguments: operation id, comment, the constant 0, and FrameMain.idUsuario, the main
            // frame's user, not this frame's IdUsuario field.
            CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
            try {
            cs.setInt(1,Integer.parseInt(IdOperacion));
            cs.setString(2,CampoComentario.getText());
            cs.setInt(3,0);
            cs.setString(4,FrameMain.idUsuario);
            cs.execute();
            } finally {
                cs.close();
            }
            LoadTable();
        }catch(Exception e){
            Ap.GetMessage(e.toString(), 1, "");
            e.printStackTrace();
        }
        //Recalcular Costos
        Gt.recalcularCostos(conn, IdOperacion, true);
    }
    /**
     * New requires permission 240 and opens the dialog in create mode with an empty operation id;
     * the list is not reloaded here, so Buscar or Enter refreshes it.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if(s.ValidarOpcion("240", IdUsuario, conn, true,false)){
            ajusteIngresoProductos o = new ajusteIngresoProductos(this,conn,IdSucursal,IdUsuario,NombreSucursal,false,"",idTipoOperacion);
            o.setVisible(true);
            jTable1.clearSelection();
        }
    }
    private void jTable1_mouseClicked(MouseEvent e) {
        // A double click goes through the same guards as the Edit button; the handler never reads
        // its event, so passing null works.
        if(e.getClickCount() == 2){
            jButton1_actionPerformed(null);
        }
    }
    private void Codigo_keyReleased(KeyEvent e) { 
        // Pressing Enter in either filter field reloads using both
        // filters and the current dates.
        if(e.getKeyCode() == KeyEvent.VK_ENTER) LoadTable();
    }    
    private void reordenarInventario(String idOperacion){
     String sql = "select * from far_operaciones_detalle where id_operacion = "+idOperacion;
      try{
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        while(rs.next()){
        }
        rs.close();
       stmt.close();       
      }catch(Exception e){
      }
    }
    private JLabel jLabel5 = new JLabel();

    /**
     * Printing needs permission 243 and does not check for a selected row.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if(! s.ValidarOpcion("243", IdUsuario, conn, true,false)) return;
        PrintForm();
    }

    /**
     * Runs the "ajustesFaltantes" report in "Vista" mode with IdOperacion, which still holds the
     * last picked row after a cleared selection, or the empty string if no row was ever picked.
     * Errors are only printed.
     */
    private void PrintForm() {
        try {
            Map map = new HashMap();
            map.put("IdOperacion",IdOperacion);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ajustesFaltantes", "Vista", map, conn, 0, new Vector());
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    private void jButton10_actionPerformed(ActionEvent e) {
        if(s.ValidarOpcion("129", FrameMain.idUsuario, conn, true, false)){
            if(jTable1.getSelectedRow() < 0){
                Ap.GetMessage("Debe de seleccionar un registro.",1,"");
                return;
            }
            if(! Ap.GetMessage("Esta seguro de eliminar esta recepcion de envio ?",4,"")){
                return;
            }else{
                Eliminar();
                LoadTable();
            }
        }
    }
    private void Eliminar(){
        Gt.recalcularCostos(conn, IdOperacion, true);
        try{
            CallableStatement cs = conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
            cs.setInt(1,Integer.parseInt(IdOperacion));
            cs.execute();
            cs.close();
        }catch(Exception e){
            Ap.GetMessage(e.toString(), 1, "");
            e.printStackTrace();
        }
        Historial h = new Historial(conn, "Eliminacion de Venta", columns.elementAt((jTable1.getSelectedRow()*jTable1.getColumnCount()) +2).toString(), columns.elementAt((jTable1.getSelectedRow()*jTable1.getColumnCount()) +3).toString(), "0", IdUsuario);
        h.start();
    }
    
}
