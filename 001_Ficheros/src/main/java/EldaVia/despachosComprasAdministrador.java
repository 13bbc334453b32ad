/*
 * Lists a branch's active operations of six fixed operation types within a date range in a
 * read-only table. The list is filtered live by document number and supplier name as the user
 * types, and the chosen row can be opened in despachosComprasPantalla to assign serials. The
 * constructor stores the connection and branch, presets both dates and loads the table. LoadTable
 * refills a flat Vector that the shared table model reads eight cells per row. A selection
 * listener copies the selected row's cells into fields, which the serial button handler reads
 * after rechecking the operation's status and calling a stored procedure for it.
 */
package EldaVia;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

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

public class despachosComprasAdministrador extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Passed in by the constructor and used by every query, so it must be assigned before the
     * first LoadTable call.
     */
    Connection  conn = null;
    /**
     * Concatenated directly into the SQL text of LoadTable as the branch filter.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario="";
    private String IdTipoOperacion = "";

    /**
     * These fields are set by the selection listener from the selected row; IdOperacion is the
     * value later sent to the stored procedure and the annulment check.
     */
    private String IdOperacion = "";
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String Monto = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String noFicha = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    ListSelectionModel lsm = null;
    private String granContribuyente = "";

    Icon garantia = new ImageIcon(getClass().getResource("Images/certificate.png"));
    private JTextField nombreProveedor = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();

    /**
     * jbInit runs first so the widgets exist, and only then are the fields and the connection
     * assigned, because setting the dates and LoadTable both need conn. Any exception is printed
     * and the frame is still built.
     */
    public despachosComprasAdministrador(Connection conn,String IdSucursal, String IdUsuario,String NombreSucursal,Vector Opciones,String granContribuyente) {
        try {
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.granContribuyente = granContribuyente;
            this.IdUsuario = IdUsuario;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // Keeps the first eight characters of the date returned by ObtenerFecha and appends
            // "01". In the picker's yyyy/MM/dd format this is the first day of that month.
            calendarPanel.setText(Gt.ObtenerFecha(0,conn).substring(0,8)+"01");
            // The end date is computed by ObtenerFechaUltimoMes from the start date just set, so
            // this line must follow the previous one.
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(), conn));
            LoadTable();

            jLabel5.setIcon(FrameMain.layer);
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds all cells row after row with no separators, so row r, column c is stored at index
     * 8*r+c.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * This model is shared across loads. LoadTable clears and refills its vectors instead of
     * building a new model.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 8; }

        // Integer division by the fixed eight columns. For example, 24 stored cells give 3 rows.
        public int getRowCount() { return columns.size()/8;}

        // The expression reduces to 8*row+col. For example, row 2, column 5 reads index 21.
        public Object getValueAt(int row, int col) { return columns.elementAt(8*(row+1-1)+col);}

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        // The column class is taken from the first row's value.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        // No cell can be edited, so a double click reaches the mouse handler as a row choice
        // instead of starting an edit.
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
    };
    private JButton jButton5 = new JButton();

    private void jbInit() throws Exception {
        jButton2.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Despachos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(652, 463));
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("No. Doc.:");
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

         // Keeps the selection fields in step with the table so the serial button and the double
         // click act on the current row.
         ListSelectionModel rowSM = jTable1.getSelectionModel();
         rowSM.addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
              // Skips intermediate events while the selection is still changing, so the fields are
              // written once per final selection.
              if (e.getValueIsAdjusting()) return;

          ListSelectionModel lsm = (ListSelectionModel)e.getSource();
          if (lsm.isSelectionEmpty()) {
              System.out.println("No rows are selected.");
          } else {
           //Selected row is the row about to become selected.
           TableModel model = jTable1.getModel();
           // With several rows selected, only the lowest index is used.
           int selectedRow = lsm.getMinSelectionIndex();

           // The column indices follow the order in which LoadTable adds each row's cells: 0 date,
           // 1 document, 2 delivered flag, 5 operation id, 6 operation type.
           IdOperacion = model.getValueAt(selectedRow,5).toString();
           IdTipoOperacion = model.getValueAt(selectedRow,6).toString();
           FechaOperacion = model.getValueAt(selectedRow,0).toString();
           NumDocumento = model.getValueAt(selectedRow,1).toString();
           NombreProveedor = model.getValueAt(selectedRow,4).toString();
           // IdEstado holds the delivered cell, which jButton5_actionPerformed compares with "Si".
           IdEstado = model.getValueAt(selectedRow,2).toString();

         }
         }});
         jLabel5.setText("jLabel5");
         jLabel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
         nombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
         // Shares the document field's handler, so typing a supplier name also reloads the table
         // on every key release.
         nombreProveedor.addKeyListener(new KeyAdapter() {
                     public void keyReleased(KeyEvent e) {
                         Codigo_keyReleased(e);
                     }
                 });
        jLabel4.setText("Proveedor:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The date fields cannot be typed into, so dates change only through the pickers.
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
         jPanel1.add(jLabel4, new XYConstraints(3, 33, 75, 15));
         jPanel1.add(nombreProveedor, new XYConstraints(78, 28, 440, 20));
         jPanel1.add(jButton2, new XYConstraints(535, 5, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(430, 5, 90, 20));
        jPanel1.add(jLabel3, new XYConstraints(375, 10, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(195, 10, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(80, 5, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(255, 5, 110, 20));

        jScrollPane1.getViewport().add(jTable1, null);
         this.getContentPane().add(jLabel5, new XYConstraints(80, 350, 560, 70));
         this.getContentPane().add(jScrollPane1, new XYConstraints(5, 70, 635, 275));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 635, 60));
         this.getContentPane().add(jButton5, new XYConstraints(5, 350, 70, 70));
        jButton5.setIcon(garantia);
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
        xYLayout1.setHeight(463);
        xYLayout1.setWidth(652);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Replaces the "Vista" text set above with an HTML label whose underlined A matches the
        // mnemonic on the next line.
        jButton5.setText("<html><center><font><u>A</u>signar<br>Seriales</font></center></html>");
        jButton5.setMnemonic('A');
        jButton2.setText(Gt.underlineString("Buscar",1));
        jButton2.setMnemonic('B');
    }

    /**
     * Builds the query from the branch, the two picker dates and any typed filters, runs it, and
     * rebuilds the table's cells, headers, widths and header renderer. Only rows with ESTADO 'A'
     * are selected. Both date bounds are inclusive and are compared as yyyy/MM/dd text.
     */
    public void LoadTable(){
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try{
           String sql = "SELECT a.TOTAL_CON_IVA AS TOTAL,a.ID_TIPO_OPERACION,a.ID_PROVEEDOR,a.ID_OPERACION,a.FECHA_OPERACION," +
            "b.NOMBRE_TIPO_OPERACION,ifnull(c.NOMBRE_PROVEEDOR,'') as nombre_proveedor,CASE a.ID_TIPO_OPERACION " +
            "WHEN 1 THEN a.FACTURA_PROVEEDOR ELSE a.NUM_DOCUMENTO END AS FACTURA_PROVEEDOR,CASE ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' " +
            "END AS ESTADOFAC,b.SIGLAS,a.ENTREGADO " +
            "FROM far_operaciones a, far_tipo_operaciones b, far_proveedores c " +
            "WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_TIPO_OPERACION IN(1,7,16,202,105,4) AND " +
            "a.ID_SUCURSAL = "+IdSucursal+" AND a.ESTADO = 'A' AND a.FECHA_OPERACION >= '"+calendarPanel.getText()+"' AND a.FECHA_OPERACION <= '"+calendarPanel2.getText()+"' ";
            // The optional clauses are added in a fixed order. The binding block below must use
            // the same order so that each ? receives the right value.
            if(Codigo.getText().length()>0){
                sql+= "and a.NUM_DOCUMENTO LIKE ?";
            }
            if(nombreProveedor.getText().length() >0){
                // UCASE on the column, together with upper-casing the typed text below, makes the
                // supplier match ignore case.
                sql+= "and UCASE(c.NOMBRE_PROVEEDOR) LIKE ?";
            }
            // Newest operations, by highest id, come first.
            sql +=" order by a.id_operacion desc";
            System.out.println(sql);
            stmt = conn.prepareStatement(sql);
            // the typed filters are bound as parameters in the order they were appended
            int param = 1;
            if(Codigo.getText().length()>0){
                // Wrapping the text in % makes it a substring match. For example, typing 12 binds
                // %12%.
                stmt.setString(param++, "%"+Codigo.getText().toUpperCase()+"%");
            }
            if(nombreProveedor.getText().length() >0){
                stmt.setString(param++, "%"+nombreProveedor.getText().toUpperCase()+"%");
            }
            rs = stmt.executeQuery();

            // Both vectors are cleared before refilling so no rows or headers from an earlier load
            // remain.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();

            // Eight headers, one per model column. Columns 4, 6 and 7 get blank titles.
            Nombrecolumns.add("Fecha");
            Nombrecolumns.add("Doc.");
            Nombrecolumns.add("Entregado");
            Nombrecolumns.add("Nombre Proveedor");
            Nombrecolumns.add("");
            Nombrecolumns.add("Id tran");
            Nombrecolumns.add("");
            Nombrecolumns.add("");

            while ( rs.next() ){
                columns.add(rs.getString("fecha_operacion"));
                // Joins the type's SIGLAS with the number chosen by the query's CASE:
                // FACTURA_PROVEEDOR for type 1, NUM_DOCUMENTO otherwise.
                columns.add(rs.getString("siglas")+" "+rs.getString("factura_proveedor"));
                columns.add(rs.getString("ENTREGADO"));
                columns.add(rs.getString("NOMBRE_proveedor"));
                // Column 4 is always filled with an empty string.
                columns.add("");
                columns.add(rs.getString("id_operacion"));
                columns.add(rs.getString("ID_TIPO_OPERACION"));
                // The total is formatted with the pattern "#.##" before it is stored.
                columns.add(Gt.FormatValue("#.##",rs.getDouble("TOTAL")));
                
            }
            rs.close();
            stmt.close();
            // Setting the model makes JTable rebuild its columns, which is why the widths and
            // header renderer are reapplied after it on every load.
            jTable1.setModel(dataModel);

            // The four visible widths add up to 615 pixels, which fits the 635-pixel scroll pane
            // with horizontal scrolling turned off.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(125);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(340);

            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clears the selection after a reload. jButton5_actionPerformed then refuses to act
            // until a new row is picked, even though the selection fields still hold the previous
            // values.
            jTable1.clearSelection();
        }catch(SQLException e){
            System.out.println(e);
        }finally{
            closeQuietly(rs, stmt);
        }
    }

    /**
     * Each close has its own try, so a failure closing the result set still lets the statement
     * close. Null arguments are skipped.
     */
    private static void closeQuietly(ResultSet rs, Statement stmt){
        try{
            if(rs != null) rs.close();
        }catch(SQLException e){
            System.out.println(e);
        }
        try{
            if(stmt != null) stmt.close();
        }catch(SQLException e){
            System.out.println(e);
        }
    }

    /**
     * Both dates must be non-empty before reloading. The first empty one shows a message and stops
     * the search.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (calendarPanel.getText().length() == 0) {
               Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
               return;
       }
        if (calendarPanel2.getText().length() == 0) {
               Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
               return;
       }
       LoadTable();
    }

    /**
     * The checks run in a set order: a row must be selected, the operation must not be annulled,
     * and a delivered document needs confirmation. Only then is the stored procedure run and the
     * serial screen opened.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow() < 0){
             Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
             return;
         }
        // The reload drops the annulled operation from the list, since the query only returns
        // ESTADO 'A'.
        if(consultaDocumentoAnulado()){
            Ap.GetMessage("El documento esta anulado, no se puede despachar.",3,"Mensaje");
            LoadTable();
            return;
        }


        // Type 4 messages return the user's answer. Declining the confirmation stops the handler
        // before the procedure call.
        if(IdEstado.equals("Si")){
            if(!Ap.GetMessage("El documento ya esta entregado o cerrado, desea accesar de todas maneras ?",4,"Mensaje"))
                    return;
         }

        CallableStatement cs1 = null;
        try{
        // If the call fails, its message is shown and the serial screen is not opened.
        cs1 = conn.prepareCall("{call VENTAS_INGRESAR_GARANTIAS_COMPRAS(?)}");


           cs1.setString(1,IdOperacion);
           cs1.execute();
           cs1.close();

        }

        catch(Exception e1){
            Ap.GetMessage(e1.toString(),1,"");
            return;
        }
        finally{
            closeQuietly(null, cs1);
        }
         // Opens the serial screen for the operation id taken from the selected row, with this
         // frame as its owner.
         despachosComprasPantalla dp=new despachosComprasPantalla(this,conn,IdOperacion);
         dp.setVisible(true);
    }

    /**
     * Returns true when a row exists with a status other than 'A', or on an error. No row gives
     * false, so the document is treated as not annulled.
     */
    private boolean consultaDocumentoAnulado(){
           // The operation id is concatenated into the SQL text. Every returned row is checked,
           // and any status other than 'A' sets the result.
           String sql = "select estado from far_operaciones where id_operacion = "+IdOperacion;

           boolean band = false;
           Statement stmt = null;
           ResultSet rs = null;
           try    {
               stmt = conn.createStatement();
               rs = stmt.executeQuery(sql);

               while (rs.next())  {
                   if( ! rs.getString("ESTADO").equals("A") )
                       band = true;
               }
               rs.close();
               stmt.close();
           }
           catch (Exception ex)   {
               ex.printStackTrace();
               // An error counts as annulled, which blocks the dispatch in
               // jButton5_actionPerformed.
               band = true;
           }
           finally {
               closeQuietly(rs, stmt);
           }
           return band;
    }

    /**
     * Every key release reloads the table, including arrow and other non-text keys, and each
     * reload queries the database again.
     */
    private void Codigo_keyReleased(KeyEvent e) {
       LoadTable();
    }

    /**
     * The first click of a double click has already selected the row, so the selection fields are
     * set when the button handler runs.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if(e.getClickCount() == 2){
             jButton5_actionPerformed(null);
        }
    }
}
