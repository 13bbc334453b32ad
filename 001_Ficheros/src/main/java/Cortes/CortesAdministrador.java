/*
 * Shows one branch's cuts (cortes) in a window, filtered by a start-date range and an optional
 * ticket text, and lets the user open a new-cut window or print the selected cut. The constructor
 * stores the connection and ids, sets both date pickers from a date read through the connection,
 * and runs LoadTable. LoadTable flattens each result row into five values in the shared columns
 * vector, which the anonymous table model reads back. The selection listener copies the chosen
 * row's id into IdCorte, which Print later sends to the report. The print and new actions first
 * pass a permission check with SeguridadClase.ValidarOpcion, each using its own option code.
 */
package Cortes;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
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
 * Fixed-size frame whose components sit at absolute XYLayout positions, so any new component needs
 * explicit coordinates.
 */
public class CortesAdministrador extends JFrame {

    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private  JPanelDatePicker calendarPanel2 =new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Supplied by the caller and used by every query, report and permission check here; no code in
     * this class closes it.
     */
    Connection conn=null;
    private String IdSucursal="";
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario="";
    private String IdTipoOperacion="";
    private String IdOperacion="";
    /**
     * Written only by the table selection listener and read by Print as the report's IdCorte
     * parameter.
     */
    private String IdCorte="";
    private String FechaOperacion="";
    String NombreProveedor ="";
    String NumDocumento="";
    String Monto="";
    String IdEstado="";
    String NombreSucursal="";
    String noDocumentoEmitido="";
    String DiasCredito="";
    /**
     * Checks numeric option codes against IdUsuario before the print (154) and new (153) actions
     * run.
     */
    private SeguridadClase s=new SeguridadClase();
    private Vector Opciones=new Vector();
    private GeneralTools Gt=new GeneralTools();
    ListSelectionModel lsm=null;
    private String granContribuyente="";
    /**
     * Loaded from the classpath relative to this class, so the images must exist under Imagenes
     * next to the Cortes package.
     */
    Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/scroll_add.png"));
    Icon printer = new ImageIcon(getClass().getResource("Imagenes/printer2.png"));
    private JLabel jLabel4 = new JLabel();

    /**
     * jbInit runs before the fields are assigned, but LoadTable must come after them because its
     * query uses conn and IdSucursal. Any exception is only printed, so the frame can still appear
     * half set up.
     */
    public CortesAdministrador(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal) {
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.IdUsuario=IdUsuario;
            this.NombreSucursal=NombreSucursal;
            this.conn=conn;
            // Both pickers get the same value, so the first search covers a single start date.
            this.calendarPanel.setText(Gt.ObtenerFecha(0, conn));
            this.calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
            this.LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            jLabel4.setIcon(FrameMain.layer);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row-major flat store for the grid: each result row adds exactly five consecutive values, and
     * Nombrecolumns holds the five matching headers.
     */
    Vector columns=new Vector();
    Vector Nombrecolumns=new Vector();
    /**
     * Maps the flat vector to a grid: the row count is size/5 with integer division, and cell
     * (row, col) is index 5*row+col, so row 2, column 3 reads element 13.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 5;
        }
        public int getRowCount() {
            return columns.size()/5;
        }
        public Object getValueAt(int row, int col) {
            return columns.elementAt(5*(row+1-1)+(col));
        }
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }
        // The column class is taken from the value in row 0 of that column.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
    };
    private JButton jButton5 = new JButton();
    private JButton jButton1 = new JButton();

    /**
     * Builds the controls and wires each listener to its handler method; called once, from the
     * constructor.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Cortes");
        jPanel1.setBorder(BorderFactory.createEtchedBorder( EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(652,429);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("No. Corte:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTable1_mouseClicked(e);
                }
            });
        jLabel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        calendarPanel.setTextFieldEditable(false);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(jButton2,  new XYConstraints(535, 5, 80, 20));
        jPanel1.add(Codigo,  new XYConstraints(443, 3, 75, 20));
        jPanel1.add(jLabel3,  new XYConstraints(375, 10, 75, 15));
        jPanel1.add(jLabel2,  new XYConstraints(195, 10, 120, 15));
        jPanel1.add(jLabel1,  new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel,  new XYConstraints(80, 5, 110, 20));
        jPanel1.add(calendarPanel2,  new XYConstraints(255, 5, 110, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jLabel4,  new XYConstraints(135, 325, 505, 70));
        this.getContentPane().add(jScrollPane1,  new XYConstraints(5, 50, 635, 265));
        this.getContentPane().add(jPanel1,  new XYConstraints(5, 5, 635, 40));
        this.getContentPane().add(jButton5,  new XYConstraints(5, 320, 60, 75));
        this.getContentPane().add(jButton1,  new XYConstraints(70, 320, 60, 75));
        // The selection model is fetched here, and its listener is attached further down.
        ListSelectionModel rowSM=jTable1.getSelectionModel();
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Imprimir");
        Codigo.addKeyListener(new java.awt.event.KeyAdapter() {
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
        jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setText("Vista");
        xYLayout1.setHeight(429);
        xYLayout1.setWidth(652);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                // Kept in a field so the last selection model that fired stays available to the
                // frame.
                lsm=(ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // With several rows selected only the lowest index counts. Column 1 holds the
                    // SIGLAS-prefixed display text, so NumDocumento receives that text, not the
                    // bare NO_TICKET.
                    int selectedRow = lsm.getMinSelectionIndex();
                    IdCorte = model.getValueAt(selectedRow, 0).toString();
                    NumDocumento = model.getValueAt(selectedRow,1).toString();
                }
            }
        });
        // These calls replace the texts set earlier, so jButton5 shows "Nuevo" rather than
        // "Vista".
        jButton5.setText(Gt.underlineString("Nuevo",1));
        jButton5.setMnemonic('N');
        jButton5.setIcon(nuevo);
        jButton2.setText(Gt.underlineString("Buscar",1));
        jButton2.setMnemonic('B');
        jButton1.setText(Gt.underlineString("Imprimir",1));
        jButton1.setMnemonic('I');
        jButton1.setIcon(printer);
    }

    /**
     * Joins cuts with their type and with far_tipo_operaciones row 11, which supplies the ticket
     * prefix. It keeps rows of IdSucursal whose FECHA_INICIO falls between the picker texts,
     * inclusive at both ends. Typing "ab1" in Codigo adds a LIKE filter bound as "%AB1%". Results
     * are ordered by newest ID_CORTE first.
     */
    public void LoadTable(){
        try{
            String filtroCodigo = Codigo.getText();
            String sql = "SELECT a.ID_CORTE,a.NO_TICKET,b.NOMBRE_TIPO_CORTE,a.FECHA_INICIO,a.FECHA_FIN,c.SIGLAS FROM "+
                    " far_cortes a, far_cortes_tipo b,far_tipo_operaciones c WHERE a.ID_TIPO_CORTE = b.ID_TIPO_CORTE AND c.ID_TIPO_OPERACION=11 AND a.ID_SUCURSAL = "+IdSucursal+" AND a.FECHA_INICIO >= '"+this.calendarPanel.getText()+"' AND a.FECHA_INICIO <= '"+this.calendarPanel2.getText()+"' ";
            // The text before this ends with a space and the order by text starts with one, so the
            // optional clause joins without extra spacing.
            if(filtroCodigo.length()>0)
                sql+="and a.NO_TICKET LIKE ?";
            sql+=" order by a.ID_CORTE desc";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            // the ticket filter is typed by the user, so it is bound as a parameter
            if(filtroCodigo.length()>0)
                stmt.setString(1, "%"+filtroCodigo.toUpperCase()+"%");
            ResultSet rs = stmt.executeQuery();
            // Both vectors are emptied first so a new search replaces the rows instead of
            // appending to them. The headers are then re-added in the same order as the five
            // values added per row.
            this.columns.removeAllElements();
            this.Nombrecolumns.removeAllElements();
            this.Nombrecolumns.add("Código");
            this.Nombrecolumns.add("Ticket");
            this.Nombrecolumns.add("Tipo Corte");
            this.Nombrecolumns.add("Fecha Inicio");
            this.Nombrecolumns.add("Fecha Fin");
            while (rs.next()) {
                columns.add(rs.getString("a.ID_CORTE"));
                // Java string concatenation turns a null SIGLAS or NO_TICKET into the text "null"
                // in this cell.
                columns.add(rs.getString("c.SIGLAS")+" "+rs.getString("a.NO_TICKET"));
                columns.add(rs.getString("b.NOMBRE_TIPO_CORTE"));
                columns.add(rs.getString("a.FECHA_INICIO"));
                columns.add(rs.getString("a.FECHA_FIN"));
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            // Columns are looked up by their header text to set the preferred widths, which suit
            // AUTO_RESIZE_OFF and the hidden horizontal scrollbar.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(80);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(80);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(250);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Clearing the selection fires the listener with an empty selection, which leaves
            // IdCorte and NumDocumento holding their old values. Print still needs a newly
            // selected row because it checks getSelectedRow first.
            this.jTable1.clearSelection();
        } catch(SQLException e) {
            System.out.println(e);
            // A failed search is reported with message type 3 and leaves the table as it was.
            Ap.GetMessage("No se pudo realizar la busqueda de cortes: "+e.getMessage(),3,"Mensaje");
        }
    }

    /**
     * Buscar refuses to run with an empty start or end date. The pickers' text fields are not
     * editable, so their text changes only through the picker.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (calendarPanel.getText().length()==0){
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
            return;
        }
        if (calendarPanel2.getText().length()==0){
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");
            return;
        }
        
        this.LoadTable();
    }

    /**
     * The permission check comes before the selection check, so a user without option 154 sees no
     * selection message.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (!s.ValidarOpcion("154", IdUsuario, conn, true, false)) {
            return;
        }
        if (jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        this.Print();
    }

    private void jButton3_actionPerformed(ActionEvent e) {
        if (IdOperacion.length()==0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        //no debe tener documentos fiscales emitidos
        if (!this.noDocumentoEmitido.equals("")){
            Ap.GetMessage("Este pedido ya tiene un documento fiscal emitido, y por eso no puede ser anulado.",1,"");
            return ;
        }
        if(s.ValidarOpcion("11", IdUsuario, conn, true, false)){
            if (Ap.GetMessage("Esta Seguro que desea anular esta Salida ?", 4,"Pregunta")) {
                Anular("");
            }
        }
    }
    private void Anular(String comentario){
        String sql="UPDATE far_operaciones sET ESTADO = 'N' , comentario_anulacion = '"+comentario+"' WHERE iD_OPERACION = "+IdOperacion+"";
        try{
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            this.LoadTable();
        }catch(SQLException e){
            System.out.println(e);
        }
    }

    private void jButton4_actionPerformed(ActionEvent e) {
    }

    private void PrintForma(){
        try {
            Map map = new HashMap();
            map.put("IdOperacion", IdOperacion);
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("SalidaConsultaDocumento", "Vista", map,conn,0,new Vector());

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Sends IdCorte, as set by the last non-empty selection, as the IdCorte parameter of the
     * ReporteCortes report. Any failure is only printed to the console.
     */
    private void Print(){
        try {
            Map map = new HashMap();
            map.put("IdCorte", IdCorte);
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("ReporteCortes", "Imprimir", map, conn, 0, new Vector());

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Needs permission 153. The new-cut window gets this frame, the connection and the branch id
     * and name.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if(s.ValidarOpcion("153", IdUsuario, conn, true, false)){
            CortesNuevo cn=new CortesNuevo(this,conn,this.IdSucursal,this.NombreSucursal);
            cn.setVisible(true);
        }
    }
    private void jButton6_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            this.Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");
            return;
        }
        //no debe tener documentos fiscales emitidos
        if (!this.noDocumentoEmitido.equals("")){
            Ap.GetMessage("Este pedido ya tiene un documento fiscal emitido, y por eso no puede ser editado.",1,"");
            return ;
        }
    }
    /**
     * Every key release reruns the full query, including keys that do not change the text, so the
     * table follows the ticket filter as the user types.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        this.LoadTable();
    }
    /**
     * A double-click calls the same handler with a null event, so that handler must not read its
     * argument.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount()==2){
            this.jButton6_actionPerformed(null);
        }
    }
}
