/*
 * Shows one sales operation, identified by idOperacion, in a window where goods are handed over
 * and warranty serial codes are captured for each product line. The constructor builds the
 * widgets, fills the header fields and the product table, then decides through
 * permitirEditarSeriales whether serials may be written. Selecting a product row reloads the
 * serial table for that line's id_transaccion. Each serial write goes through actualizar, which
 * checks the code against the INVENTARIO_SERIALES procedure before updating
 * far_operaciones_garantias and then recounts the progress bar in cargarEstado. The lists
 * columnsProductos and columnsSeriales are the shared state behind both table models, and writes
 * also depend on jButton3 still being enabled, which stops once the document is marked delivered.
 */
package EltaDex;

import Farmacias.FrameMain;

import Pedidos.pedidosNuevo;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.TextAreaRenderer3;

import Ventas.SalidaFactura;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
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
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window bound to a single operation for its whole life, since idOperacion is fixed in the
 * constructor and reused by every query and update below.
 */
public class despachosPantalla extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JTextField nitCliente = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField direccionCliente = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField fecha = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField tipo = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JTextField numDocumento = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea jTextArea1 = new JTextArea();
    public JTable jTable2 = new JTable();
    private Frame parent=null;
    private JButton jButton4 = new JButton();
    private JButton jButton1 = new JButton();    
    private JButton jButton5 = new JButton();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private  JTabbedPane jTabbedPane1 = new JTabbedPane();    
    private JButton btnConfirmarSeriales= new JButton();
    /**
     * Icons are resolved from the classpath relative to this class's package, except the serial
     * icon, which uses an absolute resource path.
     */
    private Icon imprimirUno = new ImageIcon(this.getClass().getResource("Images/printer3_one.png"));
    private Icon imprimirTodos = new ImageIcon(this.getClass().getResource("Images/printer3_all.png"));
    private Icon guardar = new ImageIcon(this.getClass().getResource("Images/package_preferences.png"));
    private Icon correlativos = new ImageIcon(this.getClass().getResource("Images/text_sum.png"));
    private Icon eliminar = new ImageIcon(this.getClass().getResource("Images/barcode_delete.png"));
    Icon seriales = new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));

    /**
     * Concatenated unquoted into several SQL strings, so it must hold the numeric text of an
     * operation id.
     */
    private String idOperacion = "";

    private Connection conn = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    Icon Ok = new ImageIcon(this.getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
    /**
     * Set by the product table's selection listener to the model that fired the event.
     */
    private ListSelectionModel lsm = null;
    private boolean banderaInicio = true;

    /**
     * One bean per product line returned by LoadTable; the product table's row index is the list
     * index, because no sorter is installed.
     */
    ArrayList<beanDespachosPantallaProductos> columnsProductos= new ArrayList<beanDespachosPantallaProductos>();
    /**
     * Backs jTable1 with four columns read straight from the bean; only column 2 (the print
     * checkbox) accepts edits.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 4; }
        public int getRowCount() { return columnsProductos.size();}
        public Object getValueAt(int row, int col) {
             beanDespachosPantallaProductos bean=columnsProductos.get(row);
             if(col==0){return bean.getNombreProducto();}
             else if(col==1){return bean.getCantidad();}
             else if(col==2){return bean.getImprimir();}
             else if(col==3){return bean.getCodigoBarra();}
             else             
                {return "";}
        }
        public String getColumnName(int column){String[] columnNames = {"Producto","Cantidad","Imp.","Codigo"}; return columnNames[column];}
        // The column class is taken from row 0's value, so column 2 gets JTable's checkbox
        // renderer and editor, and Cantidad, filled from a double, gets the number renderer.
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}        
        public boolean isCellEditable(int row, int col) {  if(col==2){return true;}  else{return false;}}
        public void setValueAt(Object aValue, int row, int column){
                beanDespachosPantallaProductos bean=columnsProductos.get(row);
                // Boolean.parseBoolean yields true only for the text "true" in any letter case;
                // any other value, including "false" from the checkbox, stores false.
                bean.setImprimir(Boolean.parseBoolean(aValue.toString()));
                fireTableCellUpdated(row,column);
        }
    };
    
     /**
      * Serial rows for the product line currently shown; LoadCodigosPorTransaccion clears and
      * refills it, and actualizar(String) indexes it by the selected row of jTable2.
      */
     public ArrayList<beanDespachosPantallaSeriales> columnsSeriales= new ArrayList<beanDespachosPantallaSeriales>();
    TableModel dataModelSeriales = new AbstractTableModel() {
        public int getColumnCount() { return 1; }
        public int getRowCount() { return columnsSeriales.size();}
        public Object getValueAt(int row, int col) {             
             beanDespachosPantallaSeriales bean=columnsSeriales.get(row);
             if(col==0){return bean.getCodigoSerial();}            
             else             
                {return "";}
        }
        public String getColumnName(int column){String[] columnNames = {"Serial"}; return columnNames[column];}
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}        
        // No cell is editable from the table, so setValueAt below is reached only through direct
        // calls such as those in jButton4_actionPerformed and eliminarSeries.
        public boolean isCellEditable(int row, int col) {  return false;}
        public void setValueAt(Object aValue, int row, int column){
                beanDespachosPantallaSeriales bean=columnsSeriales.get(row);
                // The bean changes only while jButton3 is enabled, that is before
                // actualizarDocumento has run in this window; after that each call shows the
                // message, so clearing three rows shows it three times.
                if(jButton3.isEnabled()){
                    bean.setCodigoSerial(aValue.toString());
                    fireTableCellUpdated(row,column);
                }else{
                    Ap.GetMessage("No se puede editar el registro, vuelva a ingresar a la pantalla desde el administrador.", 1,"");
                }
        }
    };
    
    private boolean bandInicio=true;
    Component c=null;
    /**
     * Decided in the constructor and afterwards read-only; it gates database writes of serials and
     * the double-click dialogs on both tables.
     */
    private Boolean permitirEditarSeriales=false;

    private SeguridadClase s=new SeguridadClase();
    /**
     * jbInit must run before the loaders, because they install models and widths on the tables it
     * configures; LoadTable comes before LoadCodigosPorTransaccion so the product list exists when
     * the serial view and progress bar are filled.
     */
    public despachosPantalla(Frame parent, Connection conn, String idOperacion) {
        try {
            this.parent = parent;
            this.conn=conn;            
            this.idOperacion=idOperacion;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            LoadDatosGeneral();           
            LoadTable();
            // The serial table starts with the rows whose ID_OPERACION_TRANSACCION is 0 rather
            // than with any product's serials; real serials appear once a product row is selected.
            LoadCodigosPorTransaccion("0");
            setIconImage(GeneralTools.iconoWifin);     
            // Editing stays off if the user accepts read-only mode; only when that prompt returns
            // false and the s.ValidarOpcion check for option "366" with the current user returns
            // true is editing turned back on.
            permitirEditarSeriales=Gt.permitirEditarSeriales(conn,idOperacion);        
            if(!permitirEditarSeriales){
                if(!Ap.GetMessage("Los seriales ya fueron completados, Desea continuar en modo lectura?.", 4,"")){
                    if(s.ValidarOpcion("366", FrameMain.idUsuario, conn, true, false)){
                        permitirEditarSeriales=true; //solo para modificar seriales
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout every child needs explicit bounds; the setBounds calls below place
        // each one in pixels inside the 775 by 507 frame.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(775, 507));
        this.setTitle("Entrega de Mercaderia y Garantias");
        // Closing the window commits any pending serial edit and then refreshes the list of the
        // parent that opened it.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 760, 85));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        nombreCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreCliente.setEditable(false);
        jLabel1.setText("Cliente:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nitCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nitCliente.setEditable(false);
        jLabel2.setText("NIT:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        direccionCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        direccionCliente.setEditable(false);
        jLabel3.setText("Direccion:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fecha.setEditable(false);
        ListSelectionModel rowSM = jTable1.getSelectionModel(); 
        // Reloads the serial list each time the product selection settles on a row.
        rowSM.addListSelectionListener(new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent e) { 
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) return;
        lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
            System.out.println("No rows are selected.");
        } else {
            TableModel model = jTable1.getModel();
            // The lowest selected index is used, so with several rows selected only the first
            // product's serials are shown.
            int selectedRow = lsm.getMinSelectionIndex();
            beanDespachosPantallaProductos bean=columnsProductos.get(selectedRow);
            LoadCodigosPorTransaccion(bean.getIdTransaccion().toString());
        }
    }
});
        btnConfirmarSeriales.setText(Gt.underlineString("Seriales<br>Completos",1));
        btnConfirmarSeriales.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnConfirmarSeriales.setMargin(new Insets(1, 2, 1, 2));
        btnConfirmarSeriales.setIcon(Ok);
        btnConfirmarSeriales.setHorizontalTextPosition(SwingConstants.CENTER);//Image On Top Text Down
        btnConfirmarSeriales.setVerticalTextPosition(SwingConstants.BOTTOM);//Image On Top Text Down          
        // Action buttons form one row at y 395, spaced 70 pixels apart from x 5 to x 355, followed
        // by jPanel2 and the progress tab.
        btnConfirmarSeriales.setBounds(new Rectangle(355, 395, 65, 70));
        btnConfirmarSeriales.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnConfirmarSeriales_actionPerformed(e);
                }
        });   
        // The tab holds jProgressBar1, which cargarEstado sets to filled serials out of total
        // serial rows.
        jTabbedPane1.setBounds(new Rectangle(560, 395, 205, 70));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setText(Gt.underlineString("Importar<br>Seriales",1));
        jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setMargin(new Insets(1, 2, 1, 2));
        jButton5.setIcon(seriales);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);//Image On Top Text Down
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);//Image On Top Text Down          
        jButton5.setBounds(new Rectangle(285, 395, 65, 70));
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText(Gt.underlineString("Limpiar<br>Seriales",1));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setIcon(eliminar);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);//Image On Top Text Down
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);//Image On Top Text Down          
        jButton1.setBounds(new Rectangle(215, 395, 65, 70));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
        });        
        jButton4.setText(Gt.underlineString("Asignar<br>Automat.",1));
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);//Image On Top Text Down
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);//Image On Top Text Down     
        jButton4.setMargin(new Insets(1, 1, 1, 1));
        jButton4.setIcon(correlativos);
        jButton4.setToolTipText("Asignacion automatica de correlativos");
        jButton4.setBounds(new Rectangle(145, 395, 65, 70));
        jButton4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton4_actionPerformed(e);
                }
        });
        jLabel4.setText("Fecha:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tipo.setEditable(false);
        jLabel5.setText("Tipo:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        numDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        numDocumento.setEditable(false);
        jLabel6.setText("No.Docum.:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(5, 95, 550, 220));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Auto-resize is off so the preferred widths set in LoadTable are kept instead of being
        // stretched to the viewport.
        jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
        jTable1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                jTable1_focusLost(e);
            }
        });
        jPanel2.setBounds(new Rectangle(425, 395, 130, 70));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jButton2.setText(Gt.underlineString("Vista<br>Previa",1));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);//Image On Top Text Down
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);//Image On Top Text Down        
        jButton2.setMargin(new Insets(1, 1, 1, 1));
        jButton2.setIcon(imprimirTodos);
        jButton2.setBounds(new Rectangle(75, 395, 65, 70));
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
        });
        jButton3.setText(Gt.underlineString("Producto<br>Entregado",1));
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);//Image On Top Text Down
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);//Image On Top Text Down     
        jButton3.setMargin(new Insets(1, 1, 1, 1));
        jButton3.setIcon(guardar);
        jButton3.setBounds(new Rectangle(5, 395, 65, 70));
        jButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
        });
        jScrollPane2.setBounds(new Rectangle(560, 95, 205, 295));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane3.setBounds(new Rectangle(5, 320, 550, 70));
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jTextArea1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jTable2.setAutoResizeMode(jTable2.AUTO_RESIZE_OFF);
        // The key handlers delegate to methods with empty bodies, so typing in the serial table
        // has no extra effect.
        jTable2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                jTable2_keyReleased(e);
            }
            public void keyTyped(KeyEvent e) {
                jTable2_keyTyped(e);
            }
        });
        jTable2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable2_mouseClicked(e);
            }
        });
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jPanel1.add(jLabel6, new XYConstraints(363, 58, 100, 15));
        jPanel1.add(numDocumento, new XYConstraints(433, 53, 105, 20));
        jPanel1.add(jLabel5, new XYConstraints(363, 33, 100, 15));
        jPanel1.add(tipo, new XYConstraints(433, 28, 315, 20));
        jPanel1.add(jLabel4, new XYConstraints(363, 8, 100, 15));
        jPanel1.add(fecha, new XYConstraints(433, 3, 105, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 58, 100, 15));
        jPanel1.add(direccionCliente, new XYConstraints(78, 53, 275, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 33, 100, 15));
        jPanel1.add(nitCliente, new XYConstraints(78, 28, 275, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 100, 15));
        jPanel1.add(nombreCliente, new XYConstraints(78, 3, 275, 20));
        jScrollPane1.getViewport().add(jTable1, new XYConstraints(40, 20, 130, 70));
        jScrollPane3.getViewport().add(jTextArea1, null);
        jTabbedPane1.addTab("Seriales Completos", jProgressBar1);
        this.getContentPane().add(btnConfirmarSeriales, null);    
        this.getContentPane().add(jTabbedPane1, null);     
        this.getContentPane().add(jScrollPane3, null);
        jScrollPane2.getViewport().add(jTable2, null);
        this.getContentPane().add(jScrollPane2, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel1, null);   
        this.getContentPane().add(jButton3, null);      
        this.getContentPane().add(jButton5, null);   
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton4, null);
        this.getContentPane().add(jButton2, null);
        // While focus is anywhere inside jTable2, Enter is bound to the table's
        // selectNextColumnCell action instead of its default key binding.
        jTable2.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");          
    }    
    
    /**
     * Fills the read-only header from the operation joined with its client and operation type; if
     * several rows came back, the last one's values would remain.
     */
    private void LoadDatosGeneral(){
        try{        
        // The joins are inner, so an operation whose client or type row is missing yields no row
        // and the fields keep their previous text.
        String sql="select a.*,c.nombre_tipo_operacion,b.gran_contribuyente,b.NIT,b.DIRECCION from far_operaciones a, far_clientes b, far_tipo_operaciones c where a.id_cliente = b.id_cliente and a.id_tipo_operacion = c.id_tipo_operacion and a.id_operacion= "+idOperacion;
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        while (rs.next()){
            nombreCliente.setText(rs.getString("nombre_cliente"));
            fecha.setText(rs.getString("fecha_operacion"));
            numDocumento.setText(rs.getString("num_documento"));
            direccionCliente.setText(rs.getString("direccion"));
            nitCliente.setText(rs.getString("nit"));
            tipo.setText(rs.getString("nombre_tipo_operacion"));
        }
        rs.close();
        stmt.close();
        }catch(Exception e){System.out.println(e);}
    }
    
    /**
     * Rebuilds the product list for the operation, resets every print flag to false and refreshes
     * the progress bar.
     */
    private void LoadTable(){
        try{
            Statement stmt=conn.createStatement();
            String sql="select a.descripcion, a.unidades_vendidas, a.id_producto, a.id_transaccion, ifnull(b.codigo_barra,'') as codigo_barra from far_operaciones_detalle a, far_productos b where a.ID_PRODUCTO = b.ID_PRODUCTO ";
                    // When the MOSTRAR_SIN_SERIAL setting is "No", only products with GARANTIA
                    // above 0 or N_SERIE equal to 'Si' are listed; any other setting lists all
                    // lines.
                    if(ConstantesSistema.getMOSTRAR_SIN_SERIAL().equals("No")){sql+="AND (b.GARANTIA > 0 OR b.N_SERIE = 'Si') ";}
                    // Lines whose ESTADO_ITEM is 'E' are excluded.
                    sql+="AND a.id_operacion =  "+idOperacion+" AND a.ESTADO_ITEM<>'E'";
                    sql+=" ORDER BY descripcion";
            ResultSet rs=stmt.executeQuery(sql);
            // The list is cleared only after the query has succeeded, so a SQL failure keeps the
            // previous rows on screen.
            columnsProductos.clear();
            while(rs.next()){
                beanDespachosPantallaProductos bean= new beanDespachosPantallaProductos();
                bean.setNombreProducto(rs.getString("descripcion"));
                bean.setCantidad(rs.getDouble("unidades_vendidas"));
                bean.setImprimir(false);
                bean.setIdProducto(rs.getString("id_producto"));
                bean.setIdTransaccion(rs.getLong("id_transaccion"));
                bean.setCodigoBarra(rs.getString("codigo_barra"));
                columnsProductos.add(bean);
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            // Widths 400, 100 and 30 apply to Producto, Cantidad and Imp.; the Codigo column keeps
            // its default width.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(400);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(30);
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer(); 
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font( "Tahoma", Font.BOLD, 13 ));
            renderer.setBorder(jTable1.getBorder());
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
            // Called last so the progress bar counts serials for the product list just loaded.
            cargarEstado();
        }catch(SQLException e){System.out.println(e);}
    }
    
    
    /**
     * Replaces the serial table's content with the serial rows of one product line, ordered by
     * id_transaccion.
     */
    private void LoadCodigosPorTransaccion(String idTransaccion){
        try{
            Statement stmt=conn.createStatement();
            String sql="select * from far_operaciones_garantias where ID_OPERACION_TRANSACCION =  "+idTransaccion+"";            
            sql+=" ORDER BY id_transaccion";
            ResultSet rs=stmt.executeQuery(sql);
            try{
                // Stopping the editor before the list is cleared commits any pending text into the
                // old bean; when no editor is active the call fails and the empty catch ignores
                // it.
                jTable2.getCellEditor().stopCellEditing();
                jTable2.clearSelection();
            }catch(Exception e){}
            
            columnsSeriales.clear();
            while(rs.next()){
                beanDespachosPantallaSeriales bean= new beanDespachosPantallaSeriales();                
                // A null codigo is stored as an empty string, which cargarEstado also counts as
                // not filled.
                bean.setCodigoSerial(Gt.myNvl(rs.getString("codigo"),""));                
                bean.setIdTransaccion(rs.getString("id_transaccion"));
                bean.setIdOperacionTransaccion(rs.getString("id_operacion_transaccion"));
                bean.setIdSucursal(rs.getInt("ID_SUCURSAL"));    
                bean.setIdProducto(rs.getString("ID_PRODUCTO"));    
                columnsSeriales.add(bean);
            }
            rs.close();
            stmt.close();
            // The same model instance is installed each time, so the widths, renderer, row height
            // and font below are reapplied on every reload.
            jTable2.setModel(dataModelSeriales);
            jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(170);    
            jTable2.getColumn(jTable2.getColumnName(0)).setCellRenderer(new TextAreaRenderer3());
            jTable2.setRowHeight(20);
            jTable2.setFont(new Font( "Tahoma", Font.PLAIN, 13 ));
            jTable2.grabFocus();
            // With an empty list this call throws IllegalArgumentException, which the outer catch
            // absorbs after the model has already been set.
            jTable2.setRowSelectionInterval(0, 0);
        }catch(IllegalArgumentException | SQLException e){
            System.out.println(e);
        }    
    }
    
    /**
     * Writes to the serial row selected in jTable2; a row must be selected, because index -1 would
     * fail on the list.
     */
    public String actualizar(String valor){
        return actualizar(columnsSeriales.get(jTable2.getSelectedRow()), valor);
    }
    
    /**
     * Returns null when the code was written, otherwise the reason it was rejected; an empty valor
     * skips the inventory check and clears the stored code.
     */
    public String actualizar(beanDespachosPantallaSeriales bean,String valor){
        String sql="update far_operaciones_garantias set codigo = ? where id_operacion_transaccion = "+bean.getIdOperacionTransaccion()+" and id_transaccion = "+bean.getIdTransaccion()+" and id_sucursal="+bean.getIdSucursal();
        String mensaje=null;
        try {
            //comprobamos si existen disponibles
                
                if(!GeneralTools.isNullOrEmpty(valor)){
                    // The branch id is concatenated into the call while product id and serial are
                    // bound as parameters, in that order.
                    String sql2="call INVENTARIO_SERIALES("+bean.getIdSucursal()+",?,?)";
                    System.out.println("existenca de seriales :: "+sql2);
                    try(PreparedStatement stmt2= conn.prepareStatement(sql2)){
                    stmt2.setString(1, bean.getIdProducto());
                    stmt2.setString(2, valor);
                    ResultSet rs=stmt2.executeQuery();
                    if(rs.next()){
                        // The reservation and sale checks run only when stock exists or
                        // GeneralTools.validarExistenciaSeriales is "No"; for existencia 1,
                        // pedidos 1, ventas 2, unidades 2 the sold message replaces the reserved
                        // one, because it is checked second.
                        if(rs.getInt("existencia")>0 || GeneralTools.validarExistenciaSeriales.equals("No")){
                             if(rs.getInt("pedidos")>0){
                                mensaje="El Serial se encuentra reservado";
                            }
                            if(rs.getInt("ventas")==rs.getInt("unidades")){
                                mensaje="El Serial ya fue vendío";
                            }
                        }else{
                            mensaje="El Serial no esta registrado";
                        }
                    }else{
                        if(!GeneralTools.validarExistenciaSeriales.equals("No")){
                            mensaje="El Serial no esta registrado";
                        }
                    }
                    rs.close();
                    stmt2.close();
                    }
                }
                // The update runs only when no rejection message was set, and it is keyed by
                // operation line, serial row and branch.
                if(mensaje==null){
                    System.out.println("actualizando garantias :: "+sql);
                    try(PreparedStatement stmt= conn.prepareStatement(sql)){
                    stmt.setString(1, valor);
                    stmt.executeUpdate();
                    stmt.close();
                    }
                }
                // The progress bar is recounted even when the code was rejected.
                cargarEstado();
        } catch (SQLException ex) {
            System.out.println("Error al actualizar :: "+ex.getMessage());
            Ap.GetMessage(ex.toString(), 1,"");
        }
        return mensaje;
    }

    
    /**
     * Counts every serial row of every listed product as the maximum and those with a non-empty
     * code as the value; for lines with 3 and 2 serial rows and 4 codes filled the bar shows 4 of
     * 5.
     */
    public void cargarEstado(){
        int i=0;
        int max=0;
        jProgressBar1.setMinimum(0);
        try{
            // One Statement serves every product's query; under JDBC, running the next query
            // closes the previous ResultSet, so only the last one is closed explicitly.
            Statement stmt= conn.createStatement();  
            ResultSet rs=null;            
            for(beanDespachosPantallaProductos producto:columnsProductos){
                String sql="select * from far_operaciones_garantias where ID_OPERACION_TRANSACCION =  "+producto.getIdTransaccion()+"";
                rs=stmt.executeQuery(sql);
                while(rs.next()){
                    max++;
                    if(!GeneralTools.isNullOrEmpty(rs.getString("codigo"))){
                        i++;
                    }
                }
            }
            if(rs!=null){rs.close();}
            stmt.close();
        } catch (NullPointerException |SQLException ex) {
            System.out.println("Error al actualizar barra seriales :: "+ex.getMessage());
        }
        jProgressBar1.setMaximum(max);
        jProgressBar1.setValue(i);
        jProgressBar1.setStringPainted(true);
    }
    
    
    /**
     * Marks the whole operation as delivered, then disables jButton3, which also blocks further
     * serial writes in this window through the jButton3.isEnabled checks.
     */
    private void actualizarDocumento(){
        String sql="update far_operaciones set entregado = 'Si' where id_operacion = "+idOperacion;
        try {
            Statement stmt= conn.createStatement();
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();
            jButton3.setEnabled(false);
            jButton2.setEnabled(true);
        }catch(Exception ex){
            ex.printStackTrace();
            Ap.GetMessage(ex.toString(), 1,"");
        }
    }
    
    private void jButton3_actionPerformed(ActionEvent e) {
           // Stopping the editor first commits any pending serial text before the delivery prompt.
           if(jTable2.getCellEditor()!=null){
                jTable2.getCellEditor().stopCellEditing();
            }
            guardar();
    }

      
    
    private void guardar(){
        // The document is updated only when the type-4 message call returns true.
        if(Ap.GetMessage("Esta seguro de cambiar el estado del documento a ENTREGADO ?",4,"")){
            actualizarDocumento();
        }
    }
    
    
    private void jButton1_actionPerformed(ActionEvent e) {        
        // Serials are cleared only when the type-4 message call returns true.
        if(Ap.GetMessage("Esta seguro de eliminar los correlativos para el producto seleccionado ?",4,"")){
            eliminarSeries();
        }
    }
    
    /**
     * Runs the warranty report in preview mode for this operation, limited to the checked products
     * when any are checked.
     */
    private void printForm(int opcion){
        String repo="garantia";
        // When the module flag isModuloZonaDigital is on, the garantiaZD report is used instead of
        // garantia.
        if(FrameMain.permisoModulos.isModuloZonaDigital()){
            repo="garantiaZD";
        }
        try{        
            Map<String,Object> map =new HashMap<String,Object>();        
            map.put("IdOperacion",idOperacion);   
            String filtro="";
            // Builds a quoted, comma-separated id list; with products 10 and 25 checked it becomes
            // '10','25' and the report receives AND a.ID_PRODUCTO IN ('10','25') as its codigo
            // parameter.
            for(int i=0;i<columnsProductos.size();i++){
                if(columnsProductos.get(i).getImprimir()){
                    filtro+="'"+columnsProductos.get(i).getIdProducto()+"',";
                }
            }
            if(filtro.length()>0){
                filtro=filtro.substring(0,filtro.length()-1);
            }
            if(filtro.length()>0){
                map.put("codigo", "AND a.ID_PRODUCTO IN ("+filtro+") ");     
            }else{
                // With nothing checked, codigo is empty, so no product filter clause is passed to
                // the report.
                map.put("codigo", "");     
            }
            // The text typed in the comment area is passed to the report as Comentario.
            map.put("Comentario",jTextArea1.getText());               
            ReportManager rp = new ReportManager();
            rp.ExecuteReport(repo,"Vista" ,map,conn,0,new Vector<>());   
        }catch(Exception e){System.out.println(e);}
    }
    private void jButton2_actionPerformed(ActionEvent e) {
        // Commits a pending serial edit so the preview reflects it.
        if(jTable2.getCellEditor()!=null){
            jTable2.getCellEditor().stopCellEditing();
        }
        printForm(1);
    }

    private void this_windowClosing(WindowEvent e) {
        if(jTable2.getCellEditor()!=null){
            jTable2.getCellEditor().stopCellEditing();
        }
        try{
            // The refresh call depends on the parent's concrete type; a parent of any other type
            // is not refreshed.
            if(parent instanceof despachosAdministrador){
                ((despachosAdministrador)parent).LoadTable();
            }
            if(parent instanceof SalidaFactura){
                ((SalidaFactura)parent).LoadTable();
            }
            if(parent instanceof pedidosNuevo){
                ((pedidosNuevo)parent).LoadTable();
            }
        }catch(Exception e1){System.out.println(e1);}
    }

    private void jTable2_keyReleased(KeyEvent e) {
    }
    
    /**
     * Fills consecutive serials for the current product's rows from a start number and a prefix
     * entered in despachosCorrelativos.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de seleccionar una producto.", 1,"");
            return;
        }
        JTextField serieInicio=new JTextField("");
        JTextField prefijo=new JTextField("");
        // serieInicio and prefijo are read after setVisible returns, so this relies on that call
        // blocking until the dialog closes.
        despachosCorrelativos dc=new despachosCorrelativos(this,"",true,serieInicio,prefijo);
        dc.setVisible(true);
        // A start value that is empty or not numeric ends with the "La serie no es valida" message
        // and changes nothing.
        if(serieInicio.getText().length()>0 && Gt.IsNumber(serieInicio.getText())){
            try{
                jTable2.getCellEditor().stopCellEditing();
            }catch(Exception e1){}
            int valorInicio=Integer.parseInt(serieInicio.getText());
            for(int i=0;i<jTable2.getRowCount();i++){
                // Row i gets the number start+i formatted by RellenarCadena with the start text's
                // length, after the prefix; with start "98" three rows are numbered 98, 99 and
                // 100.
                String valor=prefijo.getText()+GeneralTools.RellenarCadena(Integer.toString(valorInicio+i),serieInicio.getText().length(),"I","0");
                // Codes reach the database only while the document is not yet delivered and
                // editing is allowed; the first rejected code shows its message and stops the
                // loop, so rows already written keep their new codes.
                if(jButton3.isEnabled() && permitirEditarSeriales){
                    String mensaje=actualizar(columnsSeriales.get(i),valor);
                    if(mensaje!=null){Ap.GetMessage(mensaje,1,"Error");break;}
                }
                // Goes through the serial model's setValueAt, which updates the bean only while
                // jButton3 is enabled.
                jTable2.setValueAt(valor,i,0);
            }            
            if(jTable2.getRowCount()>0){
                jTable2.setRowSelectionInterval(0, 0);
            }
            jTable2.clearSelection();
            jTable2.editCellAt(0, 0);
            Component c=jTable2.getEditorComponent();
            if (c instanceof JTextComponent) {
                  JTextField jt=(JTextField)c;
                 c.requestFocus();
                  jt.setSelectionStart(0);
            }        
        }else{
            Ap.GetMessage("La serie no es valida", 1,"");
        }
    }
    
    /**
     * Clears every serial row shown and, when writes are allowed, stores an empty code for each;
     * rejection messages from actualizar are ignored.
     */
    private void eliminarSeries(){
        for(int i=0;i<jTable2.getRowCount();i++){
            jTable2.setValueAt("",i,0);
            if(jButton3.isEnabled() && permitirEditarSeriales){actualizar(columnsSeriales.get(i),"");}
        }
    }

    private void jTable1_focusLost(FocusEvent e) {
        
    }

    private void jTable2_keyTyped(KeyEvent e) {
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        // A double click opens despachosCodigoBarra with this window as owner, only when serial
        // editing is allowed.
        if(e.getClickCount()==2 && permitirEditarSeriales){
            despachosCodigoBarra cd = new despachosCodigoBarra(this,"",true);
            cd.setVisible(true);
        }
    }

    private void jTable2_mouseClicked(MouseEvent e) {
        if(e.getClickCount()==2 && permitirEditarSeriales){
            despachosCodigoBarra cd = new despachosCodigoBarra(this,"",true);
            cd.setVisible(true);
        }
    }

    /**
     * Reloads header, product list and progress, then the serials of the product row still
     * selected, if there is one.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        LoadDatosGeneral();         
        LoadTable();
        if(jTable1.getSelectedRow()>=0){
            LoadCodigosPorTransaccion(columnsProductos.get(jTable1.getSelectedRow()).getIdTransaccion().toString());
        }
    }

    private void btnConfirmarSeriales_actionPerformed(ActionEvent e) {
        // A true result from Gt.ValidarNSerie is treated as incomplete serials and stops the
        // confirmation.
        if(Gt.ValidarNSerie(conn,idOperacion)){
            Ap.GetMessage("Los seriales estan incompletos, no se puede confirmar hasta no completarlos.", 1,"");
            return;
        }
        if(Ap.GetMessage("Esta seguro de bloquear la edicion de seriales?", 4,"")){
            // The window is then disposed directly, which does not fire windowClosing, so the
            // parent list is not refreshed on this path.
            Gt.actualizarEstadoSeriales(conn, idOperacion);          
            this.dispose();
        }  
    }

}
