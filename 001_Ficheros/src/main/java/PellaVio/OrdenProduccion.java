/*
 * Drives a Swing window that creates or edits a production order, stored as a far_operaciones row
 * plus a pro_ordenes_produccion row that shares its id. Raw material sits in the flat vector
 * columns (13 cells per row, jTable1, tab 1, read from far_operaciones_detalle), and products to
 * produce sit in columns3 (14 cells per row, jTable3, tab 0). A new order gets both headers
 * inserted when the window opens. Raw material edits, adds and deletes re-run the costing pass
 * chosen by esFleje. Guardar updates both headers, runs ENVIOS_GUARDAR_ITEMS and rewrites the
 * product rows.
 */
package PellaVio;

import Beans.beansSucursales;

import Farmacias.FrameMain;

import Listas.ListaProductosSalidaOrdenEnvioProduccion;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.JComboBodegasEditor;
import Tools.JComboBodegasRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Keeps all order state in fields shared by the constructor, the two table models, the button
 * handlers and the costing methods. The vectors columns and columns3 are what each table shows and
 * what the save reads, so any code that changes them changes the screen and the next save.
 */
public class OrdenProduccion extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField noDocumento = new JTextField();
      private JScrollPane jScrollPane1 = new JScrollPane();
      private JTable jTable1 = new JTable();
      /**
       * Branch id used when inserting the operation header and when numbering documents in
       * LoadMaxFactura; the stock check in the raw material model passes FrameMain.IdSucursal
       * instead.
       */
      private String IdSucursal = "";
    private Connection conn = null;
    private JTextField idCliente = new JTextField();
    private JTextField CodigoProducto = new JTextField();
    private JTextField CodigoCosto = new JTextField();
      private JLabel jLabel8 = new JLabel();
      private JTextField CodigoBarra = new JTextField();
      private JTextField NombreProducto = new JTextField();
      private JTextField NombreCosto = new JTextField();
      private JButton jButton2 = new JButton();
      private JLabel jLabel9 = new JLabel();
      private JTextField Costo = new JTextField();
      private JTextField Monto = new JTextField();
      private JLabel jLabel11 = new JLabel();
      private JTextField Unidades = new JTextField();
      private JLabel jLabel13 = new JLabel();
      private JTextField Descuento = new JTextField();
      private ApplicationMessages Ap = new ApplicationMessages();
      GeneralTools Gt = new GeneralTools();
    private String ProductoEliminar = "";
    /**
     * Id of the far_operaciones row. For a new order insertarEncabezado replaces it with the next
     * free id, and insertarEncabezadoOrdenProduccion copies it into idOrdenProduccion so both
     * headers share one key.
     */
    private String idOperacion = "";
    private String idOrdenProduccion = "";
    private String Usuario = "";
    /**
     * True while there are unsaved changes. It is set on opening and by Nueva, cleared by a
     * successful save, and read by this_windowClosing to decide whether to ask and clean up.
     */
    private boolean BandCierre = true;
    /**
     * Time in milliseconds of the last key event seen by the key dispatcher registered in jbInit.
     */
    private long valor = System.currentTimeMillis();
    String NombreSucursal = "";
    Vector Opciones = new Vector();
    Icon Delete = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    Icon barcode = new ImageIcon(getClass().getResource("Imagenes/barcode.png"));
    Icon despachos = new ImageIcon(getClass().getResource("Imagenes/documents_preferences.png"));
    Icon entregas = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
      Icon Print = new ImageIcon(getClass().getResource(""+Gt.IMAGEN_IMPRIMIR));
      Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
      private ListSelectionModel lsm = null;
    private ListSelectionModel lsm2 = null;
      private JTextField idBanco = new JTextField("0");
      private JTextField numReferencia = new JTextField("");
      private JTextField titularReferencia = new JTextField("");
      /**
       * Tax rate written into the operation header. It starts as Gt.IVA and is replaced by the
       * stored rate when LoadDatosGeneral reads an existing order.
       */
      private double IVA = 0;
      private String idTipoOperacion = "";
      private String idOrdenEnvio = "";
      private SeguridadClase s = new SeguridadClase();
      private PellaVioAdministrador parentOrdenes = null;
      private String tipoRetencion = "";
      /**
       * True when this window inserted the headers itself. On an unsaved close it selects deletion
       * of the whole document, and on save it selects a fresh document number and skips deleting
       * old product rows.
       */
      private boolean esNuevo = false;
      private JButton jButton7 = new JButton();
      private JButton jButton9 = new JButton();
      private Vector idSucursalRecibe = new Vector();
      private JLabel jLabel6 = new JLabel();
      private JTabbedPane jTabbedPane1 = new JTabbedPane();
      private JLabel jLabel1 = new JLabel();
      /**
       * Sum of column 4 (Peso) over the raw material rows, recomputed at the end of each
       * LoadTable.
       */
      double TotalMP = 0;
      double TotalC = 0;
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTable jTable3 = new JTable();
    /**
     * Names shown for production lines. Index i matches index i of idLineaProduccion, and index 0
     * in both is the placeholder that the save rejects.
     */
    private JComboBox NombreLineaProduccion = new JComboBox();
    private Vector idLineaProduccion = new Vector();
    /**
     * Selects the operation type (403 when true, 400 otherwise) for the header and for document
     * numbering, and selects CosteoFlejessProducir over CosteoProductosProducir.
     */
    private boolean esFleje = false;
    /**
     * Bodegas of the branch, loaded in the constructor after jbInit but before any table is
     * filled. LoadTable matches stored bodegas against it, and column 7 of jTable1 renders and
     * edits from it.
     */
    private Vector<beansSucursales> beanBodegas = new Vector<beansSucursales>();
    /**
     * Result of the last actualizarFila call. setValueAt reads it right after that call to decide
     * whether to change the row in memory.
     */
    private boolean filaActualizada = false;


    /**
     * Order matters here. Fecha is set before any header insert reads it, the line combo is filled
     * before jbInit places it, and beanBodegas is loaded before LoadDatosGeneral or
     * insertarEncabezado fill jTable1. Exceptions reaching this try are only printed, which can
     * leave the window partly set up.
     */
    public OrdenProduccion(Frame parentOrdenes,
                            Connection conn,
                           String IdSucursal,
                           String Usuario,
                           boolean esNuevo,
                           String idOperacion,
                           String idOrdenProduccion,
                           boolean esFleje) {
         
         try {
             // The parent must be an PellaVioAdministrador or null. Any other Frame makes
             // this cast throw, and all later setup is skipped.
             if(parentOrdenes!=null){
                 this.parentOrdenes = (PellaVioAdministrador)parentOrdenes;
             }
            
            this.IdSucursal = IdSucursal;
            this.idOperacion = idOperacion;
             this.idOrdenProduccion = idOrdenProduccion;
            this.esNuevo = esNuevo;
            this.IVA = Gt.IVA;
            this.Usuario = Usuario;
            this.conn = conn;
            this.NombreSucursal = FrameMain.NombreSucursal;
           this.esFleje = esFleje;
           
           // The header inserts take their date from Fecha, so it must hold a value before
           // insertarEncabezado runs.
           Fecha.setText(Gt.ObtenerFecha(0, conn));
           FechaEntrega.setText("");
           LoadLineasProduccion();

           jbInit(); // Inicializar componentes de interfaz
            this.setResizable(false);
            beanBodegas = Gt.loadBodegasPorSucursal(conn, IdSucursal);
           Gt.centerFrame(this);
           // Nueva stays off until a save succeeds, and CierreFactura then turns it on.
           jButton8.setEnabled(false);

            if(!idOperacion.equals("")) LoadDatosGeneral();
               
            if(esNuevo){
                insertarEncabezado();
                insertarEncabezadoOrdenProduccion();
            }else{
                int itemsMateriaPrima = cantidadItems;
                LoadColumns3();
                cantidadItems = itemsMateriaPrima;
            }
            
             
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Flat row-major store for jTable1, 13 cells per row: 0 units, 1 unit of measure, 2
     * description, 3 length, 4 weight, 5 cost, 6 total, 7 bodega id, 8 correlativo, 9
     * id_transaccion, 10 iva, 11 family and 12 product id. For example, cell (row 2, column 7)
     * sits at 2*13+7 = 33.
     */
    Vector columns = new Vector();
    /**
     * Header names for jTable1, refilled by LoadTable in the same order as the cells of each row
     * in columns.
     */
    Vector Nombrecolumns = new Vector();
    
    
    /**
     * Reads columns directly, so any change to the vector changes what the table reports. The row
     * count uses integer division, so 26 cells give 2 rows and a trailing partial row is not
     * counted.
     */
    TableModel dataModel = new AbstractTableModel(){
        public int getColumnCount(){
          return 13;
        }
        public int getRowCount(){
            return (columns.size()/13);
        }
        public Object getValueAt( int row, int col ) {
            // row+1-1 is just row, so the cell index is 13*row+col.
            return  columns.elementAt((13*(row+1-1))+col);
          
        }
          
      
        public String getColumnName(int column) {
          return Nombrecolumns.elementAt(column).toString();
        }
        public Class getColumnClass(int c){
          return getValueAt(0,c).getClass();
        }
        // Any accepted edit to these two columns goes through setValueAt below, which writes it to
        // the database at once.
        public boolean isCellEditable(int row,int col){
          //Columna 7 Bodega, 0 cantidad
            if ((col!=7)&&(col!=0)){
                return false;
            }else{
                return true;
            }
        }
        // Handles a units or bodega edit in four steps. It works out the new units and bodega,
        // checks stock for any increase, writes the row to far_operaciones_detalle, and only then
        // changes the vector, refreshes the cells and recosts the products. A refused value leaves
        // both the database and the vector as they were.
        public void setValueAt(Object aValue, int row, int column){
            
            String idBodega = "0";
            String unidades = "0";
            String nombreBodega = "";
            JTextField Existencia = null;
            JTextField reservadas = null;
            //Modificar bodega
            if(column==7){
                // From column 7 the editor hands over a beansSucursales. The units stay the same,
                // so the stock check below sees a change of zero.
                idBodega = ((beansSucursales) aValue).getId();
                unidades = jTable1.getValueAt(row, 0).toString();//cantidad de la fila
                nombreBodega = ((beansSucursales) aValue).getNombre();
            }
            
            //Modificar Cantidad
            if(column==0){
                
                // Invalid text is refused with a message and the cell keeps its old value.
                if(!GeneralTools.isCurrencyByJava(aValue.toString())){
                    Ap.GetMessage("El valor de las unidades no es valido.",1,"Error");
                    return;
                }
                
                // Thousands separators are dropped before parsing, so "1,250" becomes "1250".
                unidades = aValue.toString().replaceAll(",","");
                // The row keeps its current bodega when only the units change.
                idBodega = jTable1.getValueAt(row, 7).toString();//Bodega actual de la fila
            }
            
            
                Existencia = new JTextField("0");
                reservadas = new JTextField("0");
                // Fills Existencia and reservadas for the row's product (column 12). The call
                // passes FrameMain.IdSucursal and no bodega.
                Gt.loadStock(conn,jTable1.getValueAt(row, 12).toString(), FrameMain.IdSucursal,Existencia,reservadas,new JTextField());
                System.out.println("unidades_actualies: "+jTable1.getValueAt(row, 0).toString());
                // Only the increase is tested. With 10 units in the row, a new value of 15 and 3
                // available, 3 < 15-10 = 5 and the edit is refused. Lowering units gives a
                // negative difference, which passes while stock is zero or more.
                if(Double.parseDouble(Existencia.getText())<(Double.parseDouble(unidades)-Double.parseDouble(jTable1.getValueAt(row, 0).toString().replaceAll(",","")))){
                       Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = "+Existencia.getText()+", Reservadas = "+reservadas.getText()+").\n\nCodigo: "+jTable1.getValueAt(row, 12).toString()+"\nDescripcion: "+jTable1.getValueAt(row, 2).toString()+"\n",1,"Mensaje");
                      return;
                }
                
                // The database row, found by id_transaccion in column 9, is updated first. If that
                // fails, filaActualizada stays false and the vector is left untouched.
                actualizarFila(unidades, idBodega,jTable1.getValueAt(row, 9).toString());
                if (!filaActualizada)
                    return;
                
                // Both edit branches set idBodega and unidades, so writing both cells covers
                // either edit; jTable1 reports 13 columns here.
                columns.setElementAt(idBodega, (row*jTable1.getColumnCount())+7);

                columns.setElementAt(unidades, (row*jTable1.getColumnCount())+0);
                // Column 6 becomes units times the cost in column 5, rounded to 5 places, e.g. 4 ×
                // 2.5 = 10.0.
                columns.setElementAt(Gt.round(Double.parseDouble(unidades)*
                                             Double.parseDouble(jTable1.getValueAt(row,5).toString().replaceAll(",","")),5),
                                             (row*jTable1.getColumnCount())+6);


                
                
            // Column 6 is signalled as well because its total changed with the units.
            fireTableCellUpdated(row, column);
            fireTableCellUpdated(row, 6);
              
                
            // Raw material totals changed, so the product costs in columns3 are recomputed.
            if (esFleje)
                CosteoFlejessProducir();
            else
                CosteoProductosProducir();
            
        }
      };
    
    
     
    /**
     * Flat row-major store for jTable3, 14 cells per row: 0 quantity, 1 name, 2 length, 3 weight,
     * 4 unit cost, 5 waste cost, 6 total, 7 correlativo, 8 product id, 9 family, and 10 to 13
     * empty. Cells 4 to 7 are rewritten by each costing pass.
     */
    Vector columns3 = new Vector();
    Vector Nombrecolumns3 = new Vector();
    
    
    /**
     * Works like dataModel but over columns3, so row r, column c sits at 14*r+c.
     */
    TableModel dataModel3 = new AbstractTableModel(){
        public int getColumnCount(){
          return 14;
        }
        public int getRowCount(){
            return (columns3.size()/14);
        }
        public Object getValueAt( int row, int col ) {
            return  columns3.elementAt((14*(row+1-1))+col);
          
        }
          
       
        public String getColumnName(int column) {
          return Nombrecolumns3.elementAt(column).toString();
        }
        public Class getColumnClass(int c){
          return getValueAt(0,c).getClass();
        }
        public boolean isCellEditable(int row,int col){
          //controlar las columnas que se pueden editar
            if(col==6){
             
                return true;}
            else{
              return false;
            }
          
        }
        public void setValueAt(Object aValue,int row,int column){
            // jTable3 reports 14 columns once this model is set, so this index matches the one in
            // getValueAt.
            columns3.setElementAt(aValue, (row*jTable3.getColumnCount())+column);
          
          fireTableCellUpdated(row, column);
        }
      };
    

    
    
     private int ContKeys = 0;
      private JLabel jLabel16 = new JLabel();
      private JTextField Existencias = new JTextField();
      Icon comprasrecepcion = new ImageIcon(getClass().getResource("Imagenes/factory_add.png"));
      private JCheckBox jCheckBox1 = new JCheckBox();
      private JPanel jPanel4 = new JPanel();
      private XYLayout xYLayout3 = new XYLayout();
      private JButton jButton8 = new JButton();
      private JButton jButton6 = new JButton();
      private JButton jButton4 = new JButton();
      private JButton jButton3 = new JButton();
      private JComboBox Gravado = new JComboBox();
      private JLabel jLabel111 = new JLabel();
      private JPanelDatePicker Fecha = new JPanelDatePicker("yyyy/MM/dd");
      private JPanelDatePicker FechaEntrega = new JPanelDatePicker("yyyy/MM/dd");
      private boolean bandEditar = false;
      private JComboBox Lote = new JComboBox();
    JTextField EsServicio = new JTextField();
    private JButton jButton5 = new JButton();
    private JTextField txtIdProducto = new JTextField();
      private JTextField txtIdFamilia = new JTextField();
      private JTextField mostrarPrecio1 = new JTextField("Si");
      private JTextField mostrarPrecio2 = new JTextField("Si");
      private JTextField mostrarPrecio3 = new JTextField("Si");
      private JTextField mostrarPrecio4 = new JTextField("Si");
      private JTextField mostrarPrecio5 = new JTextField("Si");
      /**
       * Highest correlativo read by the last LoadTable or LoadColumns3. The add dialog receives
       * this value as lps.cantidadItems.
       */
      private int cantidadItems= 0;


      private int cantidadItemsCosto = 0;
      /**
       * True when the add dialog is opened from the raw material tab.
       */
      boolean MateriaPrima = false;
      
      
    /**
     * Lays out the window with absolute positions: the header panel on top, the tabbed tables in
     * the middle, and a row of 65-pixel buttons along the bottom. jPanel2 is hidden near the end
     * of this method, so the fields placed in it do not show.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout( null );
       
        this.setSize(new Dimension(752, 524));
        this.setTitle("Orden de Producción");
        jPanel1.setBounds(new Rectangle(5, 5, 735, 65));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel4.setLayout(xYLayout3);
        jPanel2.setBounds(new Rectangle(5, 125, 770, 60));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout4);
        jLabel2.setText("Fecha de Orden:");
        jLabel3.setText("No.Doc.:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        noDocumento.setEditable(false);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        idCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idCliente.setEditable(false);
        jLabel8.setText("Producto:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        CodigoBarra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProducto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreProducto.setEditable(false);
        jButton2.setText("jButton2");
        jLabel9.setText("Precio ($):");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Costo.setEditable(false);
        jLabel11.setText("Unidades:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel13.setText("Descuento:");
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Descuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Descuento.setText("0");
        Descuento.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        // Tab order fixes the indexes that the handlers test: 0 is products to produce (jTable3)
        // and 1 is raw material (jTable1).
        jTabbedPane1.addTab("Productos a Producir", jScrollPane3);
        jTabbedPane1.addTab("Materia Prima", jScrollPane1);
        jScrollPane3.getViewport().add(jTable3, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(jPanel4, null);
        this.getContentPane().add(jPanel2, null);
        // Lote and Existencias are given the same position; the panel holding them is hidden
        // further down.
        jPanel2.add(Lote, new XYConstraints(610, 5, 150, 20));
        jPanel2.add(jLabel111, new XYConstraints(255, 35, 70, 15));
        jPanel2.add(Gravado, new XYConstraints(310, 30, 45, 20));
        jPanel2.add(Existencias, new XYConstraints(610, 5, 150, 20));
        jPanel2.add(jLabel16, new XYConstraints(540, 10, 70, 15));
        jPanel2.add(Descuento, new XYConstraints(210, 30, 40, 20));
        jPanel2.add(jLabel13, new XYConstraints(140, 35, 70, 15));
        jPanel2.add(Unidades, new XYConstraints(65, 30, 65, 20));
        jPanel2.add(jLabel11, new XYConstraints(5, 35, 60, 15));
        jPanel2.add(Costo, new XYConstraints(430, 30, 75, 20));
        jPanel2.add(jLabel9, new XYConstraints(365, 35, 60, 15));
        jPanel2.add(jButton2, new XYConstraints(495, 5, 20, 20));
        jPanel2.add(NombreProducto, new XYConstraints(135, 5, 360, 20));
        jPanel2.add(CodigoBarra, new XYConstraints(65, 5, 65, 20));
        jPanel2.add(jLabel8, new XYConstraints(5, 10, 100, 15));
        jPanel2.add(jCheckBox1, new XYConstraints(535, 35, 230, 15));

        jPanel1.add(NombreLineaProduccion, new XYConstraints(113, 33, 485, 20));
        jPanel1.add(jLabel1, new XYConstraints(238, 13, 83, 14));
        jPanel1.add(jLabel6, new XYConstraints(8, 33, 110, 20));
        jPanel1.add(noDocumento, new XYConstraints(513, 8, 85, 20));
        jPanel1.add(jLabel3, new XYConstraints(458, 13, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 13, 100, 15));
        jPanel1.add(Fecha, new XYConstraints(113, 8, 115, 20));
        jPanel1.add(FechaEntrega, new XYConstraints(328, 8, 115, 20));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton8, null);
        this.getContentPane().add(jButton9, null);
        this.getContentPane().add(jButton7, null);


         this.getContentPane().add(jButton6, null);
        this.getContentPane().add(jButton4, null);
        this.getContentPane().add(jButton5, null);
         this.getContentPane().add(jButton3, null);
        Fecha.setTextFieldEditable(false);
        Fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setToolTipText("Formato (yyyy/mm/dd)");
        Fecha.setFont(new Font("Tahoma", Font.PLAIN, 13));
        FechaEntrega.setTextFieldEditable(false);
        FechaEntrega.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        FechaEntrega.setLabelPreferedSize(new Dimension(0, 0));
        FechaEntrega.setToolTipText("Formato (yyyy/mm/dd)");
        FechaEntrega.setFont(new Font("Tahoma", Font.PLAIN, 13));
        CodigoProducto.setVisible(false);
        // Selection on jTable1 feeds ProductoEliminar through the listener added below.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
         jTable3.getSelectionModel();
        
        
        
        
        jButton5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });
        jButton5.setIcon(barcode);
        jButton5.setToolTipText("Agregar por Codigo de Barra");
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setText("L.Barra");
        jButton5.setBounds(new Rectangle(145, 420, 65, 65));
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Gravado.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel111.setText("Gravado:");
        jCheckBox1.setActionCommand("Ingreso unitario por codigo de barra");
        jButton3.setText("Agregar");
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setToolTipText("Agregar Producto a Factura");
        jButton3.setIcon(Add);
        jButton4.setText("Eliminar");
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jButton4.setToolTipText("Eliminar Producto de la Factura");
        jButton4.setIcon(Delete);
        jButton6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jButton6.setText("Guardar");
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setToolTipText("Cierre de Factura");
        jButton6.setIcon(Save);
        jButton8.setIcon(comprasrecepcion);
        jButton8.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton8_actionPerformed(e);
            }
        });
        jButton8.setToolTipText("Nueva Factura");
        jButton8.setText("Nueva");
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setMargin(new Insets(2, 2, 2, 2));
        jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel4.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jPanel4.setBounds(new Rectangle(495, 420, 245, 65));
        jCheckBox1.setText("Ingreso unitario por codigo de barra");
        jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Existencias.setEditable(false);
        Existencias.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setText("Existencias:");
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are skipped, so the value is read once per
                // finished selection.
                if (e.getValueIsAdjusting()){
                    return;  
                }

                lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                   System.out.println("No rows are selected.");
                } else {
                  

                    TableModel model1 = jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model1.getValueAt(selectedRow,0);

                    // Holds the column 0 value (units) of the first selected row.
                    ProductoEliminar = data.toString();

                }
            }
        });
        jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        NombreLineaProduccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        jLabel1.setText("Fecha Entrega:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane1.setBounds(new Rectangle(5, 75, 735, 340));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        jLabel6.setText("Linea Produccion:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton7.setText("<html><font><u>V</u>ista</font></html>");
        jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.setToolTipText("Orden de Envio");
        jButton7.setIcon(despachos);
        jButton7.setEnabled(false);
        jButton7.setBounds(new Rectangle(355, 420, 65, 65));
        jButton7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        jButton9.setText("<html><font><u>E</u>ntregas</font></html>");
        jButton9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton9.setMargin(new Insets(1, 2, 1, 2));
        jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton9.setIcon(entregas);
        jButton9.setEnabled(false);
         jButton9.setBounds(new Rectangle(425, 420, 65, 65));
         jButton9.addActionListener(new java.awt.event.ActionListener() {

             public void actionPerformed(ActionEvent e) {
                 jButton9_actionPerformed(e);
             }
         });
        // The dispatcher is registered with the global focus manager, so it sees key events of
        // every window. It only records the time of the last key in valor, and is removed when the
        // window is closed.
        final KeyEventDispatcher keyDispatcher = new KeyEventDispatcher() {

            public boolean dispatchKeyEvent(KeyEvent e) {

                if (e.getKeyCode() == KeyEvent.VK_F5){

                }

               if (System.currentTimeMillis() - valor > 500) {
               }

               valor = System.currentTimeMillis();
                // Returning false lets each key event go on to the focused component as usual.
                return false;
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
        // windowClosed fires only once the window is disposed, which happens when
        // this_windowClosing sets DISPOSE_ON_CLOSE.
        this.addWindowListener(new WindowAdapter() {

            public void windowClosed(WindowEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
            }
        });
        Gravado.addItem("Si");
        Gravado.addItem("No");
        jPanel2.setVisible(false);
        
        jButton8.setText(Gt.underlineString("Nueva",1));
        // The mnemonic lets Alt+N press the button, as A, B and G do for the buttons below.
        jButton8.setMnemonic('N');
        jButton8.setBounds(new Rectangle(5, 420, 65, 65));
        jButton3.setText(Gt.underlineString("Agregar",1));
        jButton3.setMnemonic('A');
        jButton3.setBounds(new Rectangle(75, 420, 65, 65));
        jButton4.setText(Gt.underlineString("Borrar",1));
        jButton4.setMnemonic('B');
        jButton4.setBounds(new Rectangle(215, 420, 65, 65));
        jButton6.setText(Gt.underlineString("Guardar",1));
        jButton6.setMnemonic('G');
        jButton6.setBounds(new Rectangle(285, 420, 65, 65));
        
     }
     
    
    // Llenar y generar la tabla
    private void LoadTable(Vector columns) {
         
        
          // Rebuilds the header names and the raw material vector from far_operaciones_detalle for
          // idOperacion, then attaches the model, column widths, the bodega combo and
          // right-aligned numbers. Each call passes the columns field, so the shared vector is
          // cleared and refilled in place.
          try {
              Nombrecolumns.removeAllElements();
              columns.removeAllElements();
              Nombrecolumns.add("Uni.");
              Nombrecolumns.add("U.Medida");
              Nombrecolumns.add("Nombre");
              Nombrecolumns.add("Longitud");
              Nombrecolumns.add("Peso");
              Nombrecolumns.add("Costo($)");
              Nombrecolumns.add("Total($)");
              Nombrecolumns.add("Bodega");
              Nombrecolumns.add("");
              Nombrecolumns.add("");
              Nombrecolumns.add("Iva");
              Nombrecolumns.add("Familia");
              Nombrecolumns.add("Codigo");

              try {


                // Rows marked with estado_item 'E' by EliminarProducto are read but skipped below.
                // Ordering by correlativo makes the last row read the highest one.
                String sql = "select DISTINCT a.estado_item,a.id_transaccion,a.presentacion,a.unidades_vendidas as unidades_vendidas,a.longitud,a.peso,a.descripcion,a.descuento,a.precio_venta, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, a.id_bodega, a.iva,a.id_producto_familia, a.id_producto, ROUND(c.precio_promedio,5) AS precio_compra, d.nombre_unidad_medida from far_operaciones_detalle a, far_productos c, pro_unidades_medidas d where a.id_operacion= "+idOperacion+" and a.id_producto=c.id_producto and c.id_unidad_medida_venta=d.id_unidad_medida order by a.correlativo asc";
                
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql);
                double presentacion = 0;
                cantidadItems = 0;
                int b = 0;
                while (rs.next()) {

                    // This is set before the 'E' check, so deleted rows still count. Rows with
                    // correlativo 1, 2 and 3, where 3 is deleted, leave cantidadItems at 3.
                    cantidadItems = rs.getInt("correlativo");

                    
                    
                    if(!rs.getString("estado_item").equals("E")) {
                        
                      presentacion = rs.getDouble("presentacion");
                      // Units are stored as Double.toString text, so 5 becomes "5.0".
                      columns.add(Double.toString(rs.getDouble("unidades_vendidas")));
                      columns.add(rs.getString("d.nombre_unidad_medida"));
                      columns.add(rs.getString("descripcion"));
                      columns.add(rs.getString("longitud"));
                      columns.add(rs.getString("peso"));
                      // Cost is precio_promedio rounded to 5 places in SQL and formatted to at
                      // most 6 decimals here. Column 6 is that cost times the units.
                      columns.add(GeneralTools.FormatValue("#.######",rs.getDouble("precio_compra")));  
                      columns.add(GeneralTools.FormatValue("#.######",(rs.getDouble("precio_compra") * rs.getDouble("unidades_vendidas"))));
                      
                      // b is reset per row. A row whose bodega is not in beanBodegas gets "0", so
                      // the save asks for a bodega.
                      b = -1;
                      for (int i = 0; i < beanBodegas.size(); i ++){
                          if (rs.getString("id_bodega").equals(beanBodegas.get(i).getId()))
                              b = i;
                      }
                      columns.add(b >= 0 ? beanBodegas.get(b).getId() : "0");
                      // Column 8 keeps correlativo and column 9 keeps id_transaccion.
                      // EliminarProducto and setValueAt use id_transaccion to reach the database
                      // row.
                      columns.add(rs.getString("correlativo"));
                      columns.add(rs.getString("id_transaccion"));
                      columns.add(rs.getString("iva"));
                      columns.add(rs.getString("id_producto_familia"));
                      columns.add(rs.getString("id_producto"));
                      
                      
                    }

                }
                rs.close();
                stmt.close();
              
      
              } catch (Exception e) {
                // A failed query leaves the vector empty or partly filled, and the table is still
                // set up below.
                System.out.println(e);
              }
              jTable1.setModel(dataModel);
              jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(65);
              jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(70);
              jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(165);
              jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(60);
              jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(50);
              jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
              jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(100);
              jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(100);
              
              TableColumn Column;
              // The bodega column shows and edits beanBodegas through a combo, so a finished edit
              // delivers a beansSucursales object to setValueAt.
              Column = jTable1.getColumn(jTable1.getColumnName(7));
              Column.setCellRenderer(new JComboBodegasRenderer(beanBodegas));
              Column.setCellEditor(new JComboBodegasEditor(beanBodegas));
            
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
          // Crear renderer
                
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(SwingConstants.CENTER);
                rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
                

              renderer.setBackground(new Color(224, 223, 227));
              renderer.setFont(new Font("Verdana", Font.BOLD, 10));
              renderer.setBorder(jTable1.getBorder());
              

              // The centred grey renderer is used for the header cells only, not for the data
              // cells.
              JTableHeader tj = jTable1.getTableHeader();
              tj.setDefaultRenderer(renderer);
          
              jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
              jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
              jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);
              jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(rendererRight);


              double VGrabadas = 0;
              double iva = 0;
              double descuentos = 0;
              double t = 0;
              double d = 0;
              double dG = 0;
              double VExentas =0;
              double total = 0;
              double ventasSinIva = 0;
              TotalMP = 0;
            // Steps 13 cells at a time; for two rows with Peso 1.5 and 2, TotalMP ends at 3.5.
            for(int i=0; i<columns.size(); i+=jTable1.getColumnCount()){
                
                TotalMP += Double.parseDouble(columns.elementAt(i+4).toString().replaceAll(",", ""));
                
            } 

          } catch (Exception e) {
            System.out.println(e);
          }
        

      }
    
     // Llenar y generar la tabla
    private void LoadTableProduccion(Vector columns3) {
         
        
          // Sets up the headers, widths and renderers of jTable3 over columns3. It does not touch
          // the vector, so the table shows whatever the caller has placed in columns3.
          try {
              Nombrecolumns3.removeAllElements();
              Nombrecolumns3.add("Uni.");
              Nombrecolumns3.add("Nombre");
              Nombrecolumns3.add("Longitud");
              Nombrecolumns3.add("Peso");
              Nombrecolumns3.add("Costo($)");
              Nombrecolumns3.add("Desperdicio($)");
              Nombrecolumns3.add("Total($)");
              Nombrecolumns3.add("");
              Nombrecolumns3.add("");
              Nombrecolumns3.add("");
              Nombrecolumns3.add("");
              Nombrecolumns3.add("");
              Nombrecolumns3.add("");
              Nombrecolumns3.add("");
                                                                                              
              jTable3.setModel(dataModel3);
              jTable3.getColumn(jTable3.getColumnName(0)).setPreferredWidth(55);
              jTable3.getColumn(jTable3.getColumnName(1)).setPreferredWidth(255);
              jTable3.getColumn(jTable3.getColumnName(2)).setPreferredWidth(65);
              jTable3.getColumn(jTable3.getColumnName(3)).setPreferredWidth(65);
              jTable3.getColumn(jTable3.getColumnName(4)).setPreferredWidth(90);
              jTable3.getColumn(jTable3.getColumnName(5)).setPreferredWidth(90);
              jTable3.getColumn(jTable3.getColumnName(6)).setPreferredWidth(90);
            
            jTable3.setRowHeight(20);
            jTable3.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
          // Crear renderer
                
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(SwingConstants.CENTER);
                rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
                

              renderer.setBackground(new Color(224, 223, 227));
              renderer.setFont(new Font("Verdana", Font.BOLD, 10));
              renderer.setBorder(jTable3.getBorder());
              

              JTableHeader tj = jTable3.getTableHeader();
              tj.setDefaultRenderer(renderer);
          
              jTable3.getColumn(jTable3.getColumnName(2)).setCellRenderer(rendererRight);
              jTable3.getColumn(jTable3.getColumnName(3)).setCellRenderer(rendererRight);
              jTable3.getColumn(jTable3.getColumnName(4)).setCellRenderer(rendererRight);
              jTable3.getColumn(jTable3.getColumnName(5)).setCellRenderer(rendererRight);
              jTable3.getColumn(jTable3.getColumnName(6)).setCellRenderer(rendererRight);

          } catch (Exception e) {
            System.out.println(e);
          }
        

      }
    
      private void LoadColumns3(){
          
          // Appends the stored product rows of idOrdenProduccion to columns3 without clearing it
          // first. The constructor calls it once, for existing orders, while columns3 is still
          // empty.
          try {

               String sql = "select b.cantidad,c.nombre_producto,b.longitud,b.peso,b.costo,b.desperdicio,b.correlativo,b.id_producto,c.id_producto_familia from pro_ordenes_produccion_detalle b, far_productos c where b.id_orden_produccion= "+idOrdenProduccion+" and b.id_producto=c.id_producto order by b.correlativo asc";
              
              Statement stmt = conn.createStatement();
              ResultSet rs = stmt.executeQuery(sql);
              double presentacion = 0;
              // This overwrites the cantidadItems set by LoadTable, so the constructor restores the
              // raw material value after this call.
              cantidadItems = 0;
              while (rs.next()) {
                      
                  cantidadItems = rs.getInt("correlativo");
                  columns3.add(Double.toString(rs.getDouble("cantidad")));
                  columns3.add(rs.getString("nombre_producto"));
                  columns3.add(rs.getString("longitud"));
                  columns3.add(rs.getString("peso"));
                   // Costs are formatted to at most 5 decimals, and the total is cost times
                   // quantity, e.g. 2.5 × 4 = 10.
                   columns3.add(GeneralTools.FormatValue("#.#####",rs.getDouble("costo")));
                   columns3.add(GeneralTools.FormatValue("#.#####",rs.getDouble("desperdicio")));
                  columns3.add(GeneralTools.FormatValue("#.#####",(rs.getDouble("costo") * rs.getDouble("cantidad"))));
                  
                    
                  columns3.add(rs.getString("correlativo"));
                  columns3.add(rs.getString("b.id_producto"));
                  columns3.add(rs.getString("id_producto_familia"));   
                  // Four empty cells pad the row to the 14 cells that dataModel3 expects.
                  columns3.add("");
                  columns3.add("");
                  columns3.add("");
                  columns3.add("");

              }
              rs.close();
              stmt.close();
          } catch (Exception e) {
              System.out.println(e);
          }
      }
    
    // Limpiar Campos
    private void LimpiarCampos(){
        // Clears the product entry fields and empties the Lote list.
        CodigoProducto.setText("");
        CodigoBarra.setText("");
        NombreProducto.setText("");
        Costo.setText("");
        Unidades.setText("");
        Lote.removeAllItems();
        
    }
    private void LimpiarCamposCostos(){
        // Clears the cost entry fields; Nueva calls this together with LimpiarCampos.
        CodigoCosto.setText("");
        NombreCosto.setText("");
        Monto.setText("");
        
    }
    
    /**
     * On tab 1 the raw material row is soft-deleted in the database at once. On tab 0 the product
     * row is only removed from columns3, and it leaves the database at the next save. Either way
     * the products are recosted afterwards.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if(jTabbedPane1.getSelectedIndex()==1){
            EliminarProducto();
            jTable1.clearSelection();
        }else{
            EliminarProductoProduccion();
            jTable3.clearSelection();
        }
        
        if (esFleje)
            CosteoFlejessProducir();
        else
            CosteoProductosProducir();
        
    }

    private void EliminarProducto(){
        // Marks the row as deleted rather than removing it, so LoadTable skips it. The row is
        // found by id_transaccion from column 9 of the selected row.
        String sql = "update far_operaciones_detalle set estado_item = 'E' where id_operacion = ? and id_transaccion = ?";
        String idTransaccion = columns.elementAt(jTable1.getSelectedRow() * jTable1.getModel().getColumnCount() + 9).toString();
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            stmt.setString(2, idTransaccion);
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reloading from the database drops the marked row from the vector.
        LoadTable(columns);
        LimpiarCampos();
    }
    private void EliminarProductoProduccion(){
        
        // All 14 cells are removed at index j because each removal shifts the rest left. For row
        // 1, j = 14 and index 14 is removed 14 times.
        int j=jTable3.getSelectedRow()*jTable3.getColumnCount();
        for(int i=j;i<(j+jTable3.getColumnCount());i++)
            columns3.removeElementAt(j);
       
            LoadTableProduccion(columns3);
                
    }

// Guardar la orden de produccion

    private void CierreFactura() {

       // Saves the order. It checks the date, the line and the bodegas, updates the operation and
       // order headers, runs ENVIOS_GUARDAR_ITEMS for the operation, and then replaces the product
       // detail rows. An exception up to the procedure stops the save and shows a message. On
       // success, editing is switched off and Nueva, Vista and Entregas are switched on.
       CallableStatement cs = null;
       CallableStatement cs3 = null;
        // Ends any open cell edit so its value passes through setValueAt before the checks. With
        // no edit active, getCellEditor returns null and the resulting exception is ignored.
        try {jTable1.getCellEditor().stopCellEditing();}catch(Exception e){} 

        if (Fecha.getText().length() == 0) {
            Ap.GetMessage("Debe de Seleccionar la fecha del documento.", 3,
                          "Mensaje");
            return;

        }

        // Index 0 is the placeholder entry added by LoadLineasProduccion.
        if (NombreLineaProduccion.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de Seleccionar una Linea de Producción.",3, "Mensaje");
            return;
        }
        
        for (int i = 0 ; i < jTable1.getModel().getRowCount() ; i ++){
            // "0" is what LoadTable stores when a row's bodega is not among beanBodegas.
            if ( jTable1.getValueAt(i,7).toString().equals("0")){
                Ap.GetMessage("No ha seleccionado la bodega para la materia prima "+jTable1.getValueAt(i,2).toString()+".",1,"Error");
                return;
            }
        }
        
        
        //Actualizar encabezados de operacion y orden de produccion
        String sqlEncabezado = "";
        String sqlEncabezadoOrdenProduccion = "";
        try {


            String noOrden = noDocumento.getText();
            // A new order takes the next number for this branch and type; an existing one keeps
            // the number shown.
            if (esNuevo)
                noOrden = LoadMaxFactura();

            
            sqlEncabezado = "UPDATE far_operaciones SET FECHA_OPERACION = ?, FECHA_CONTABLE = ?, ID_CLIENTE= 0,"+
            "DIAS_CREDITO = 0,FECHA_ENTREGA = '' ,COMENTARIOS = '' , NUM_DOCUMENTO = ?, hora_operacion= ?,"+
            " ID_USUARIO = ?, TOTAL_CON_IVA = 0,RETENCION = 0,ID_FORMA_PAGO = 1, ID_BANCO= 0,NUMERO_REFERENCIA= '',TITULAR_REFERENCIA = '',NOMBRE_CLIENTE = '',"+
            "total_gravado = 0,total_exento = 0,iva = ?,NO_ORDEN_COMPRA = '0',"+
            "ID_CIERRE_CAJA = 0 WHERE ID_OPERACION = ?";
            System.out.println(sqlEncabezado);
            PreparedStatement stmt = conn.prepareStatement(sqlEncabezado);
            stmt.setString(1, Fecha.getText().toString());
            stmt.setString(2, Fecha.getText().toString());
            stmt.setString(3, noOrden);
            // hora_operacion gets the text after the first ten characters of the date-time string,
            // trimmed.
            stmt.setString(4, GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim());
            stmt.setString(5, String.valueOf(FrameMain.idUsuario));
            stmt.setDouble(6, IVA);
            stmt.setString(7, idOperacion);
            stmt.executeUpdate();

            sqlEncabezadoOrdenProduccion = "UPDATE PRO_ORDENES_PRODUCCION SET FECHA_CREACION = ?, FECHA_FINALIZACION = ?, "+
            "ID_LINEA_PRODUCCION = ? WHERE ID_ORDEN_PRODUCCION = ?";
            System.out.println(sqlEncabezadoOrdenProduccion);
            PreparedStatement stmt2 = conn.prepareStatement(sqlEncabezadoOrdenProduccion);
            stmt2.setString(1, Fecha.getText().toString());
            stmt2.setString(2, FechaEntrega.getText().toString());
            // The line id is taken from the parallel vector at the combo's selected index.
            stmt2.setString(3, idLineaProduccion.elementAt(NombreLineaProduccion.getSelectedIndex()).toString());
            stmt2.setString(4, idOrdenProduccion);
            stmt2.executeUpdate();
            stmt2.close();

            //Guardar Detalle de Datos
            try{
                // A failure here stops the save and is reported by the outer handler.
                cs = conn.prepareCall("{call ENVIOS_GUARDAR_ITEMS(?)}");
                cs.setString(1, idOperacion);
                cs.execute();
                cs.close();
            }catch(SQLException e){
                System.out.println(e);
                throw e;
            }

            noDocumento.setText(noOrden);

            stmt.close();

            // Existing orders lose all their product detail rows first, so the insert below writes
            // the full set without repeating rows already stored.
            if (!esNuevo)
                DeleteFlejesProducir();
            GuardarFlejesProducir();

              // Marks the order as saved, so closing the window no longer asks or deletes
              // anything.
              BandCierre = false;

            bandEditar=false;
            jButton6.setEnabled(false);
            jButton3.setEnabled(false);
            jButton4.setEnabled(false);
            jButton2.setEnabled(false);
            jButton8.setEnabled(true);
              jButton7.setEnabled(true);
              jButton9.setEnabled(true);

        } catch (Exception e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(),1,"Error");

        }


     }
    
    private void GuardarFlejesProducir(){
        
        // Inserts one detail row per 14-cell row of columns3, taking correlativo from cell 7 (as
        // last set by LoadColumns3 or a costing pass) and the product from cell 8. A failing row
        // shows its message and the loop goes on, so some rows may be stored and others not.
        for(int i=0;i<columns3.size();i+=jTable3.getColumnCount()){
            
            String sql = "INSERT INTO PRO_ORDENES_PRODUCCION_DETALLE (ID_ORDEN_PRODUCCION,CORRELATIVO,ID_PRODUCTO,CANTIDAD,LONGITUD,PESO,COSTO,DESPERDICIO,IVA)"+
                             "VALUES(?,?,?,?,?,?,?,?,?)";
            // Cost is parsed to a number here, while the other numeric cells are sent as text with
            // commas removed.
            double costo = Double.parseDouble(columns3.elementAt(i+4).toString().replaceAll(",", ""));
            
            try {
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, idOrdenProduccion);
                stmt.setString(2, columns3.elementAt(i+7).toString());
                stmt.setString(3, columns3.elementAt(i+8).toString());
                stmt.setString(4, columns3.elementAt(i+0).toString().replaceAll(",", ""));
                stmt.setString(5, columns3.elementAt(i+2).toString().replaceAll(",", ""));
                stmt.setString(6, columns3.elementAt(i+3).toString().replaceAll(",", ""));
                stmt.setDouble(7, costo);
                stmt.setString(8, columns3.elementAt(i+5).toString().replaceAll(",", ""));
                // The tax written here is Gt.IVA, not the IVA field read from the stored header.
                stmt.setDouble(9, Gt.IVA);
                stmt.executeUpdate();
                stmt.close();
            } catch (Exception ex) {
                Ap.GetMessage(ex.getMessage(),1,"");
                ex.printStackTrace();
            }
            
        }
        
        
    }
    
    private void DeleteFlejesProducir(){
       
            // Removes every detail row of the order. A failure is shown, and GuardarFlejesProducir
            // still runs afterwards.
            String sql = "DELETE FROM PRO_ORDENES_PRODUCCION_DETALLE WHERE ID_ORDEN_PRODUCCION=?";
            
            try {
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, idOrdenProduccion);
                stmt.executeUpdate();
                stmt.close();
            } catch (Exception ex) {
                Ap.GetMessage(ex.getMessage(),1,"");
                ex.printStackTrace();
            }
        
        
    }
    
    private void insertarEncabezadoOrdenProduccion(){
         // The order reuses the operation id as its key, which LoadDatosGeneral relies on when it
         // joins far_operaciones to pro_ordenes_produccion.
         idOrdenProduccion = idOperacion;
        String sql = "INSERT INTO PRO_ORDENES_PRODUCCION (ID_ORDEN_PRODUCCION,ID_LINEA_PRODUCCION,FECHA_CREACION,FECHA_FINALIZACION)"+
        "VALUES(?,0,?,'')";
        
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOrdenProduccion);
            stmt.setString(2, Fecha.getText().toString());
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception ex) {
            Ap.GetMessage(ex.getMessage(),1,"");
            ex.printStackTrace();
        }
    }
    
    private boolean TieneEntregasRealizadas(){
            // Returns true when any row for the order has entregada equal to "Si". A query error
            // is printed, and the value found up to that point is returned.
            String sql ="select entregada from pro_ordenes_produccion where id_orden_produccion = "+idOrdenProduccion ;
            boolean band=false;
            try {
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql);
                while (rs.next()){
                    if(rs.getString("entregada").equals("Si")){
                        band=true;
                    }
                }

                 rs.close();
                 stmt.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return band;

        }
    
    
    private void jButton6_actionPerformed(ActionEvent e) {
        CierreFactura();
    }
    
    private String LoadMaxId() {
        try {
          Statement stmt = conn.createStatement();
          // The next id is the largest id plus one. On an empty table max is NULL, so getString
          // returns null and the id becomes "1"; a query error returns "0".
          String sql = "Select max(id_operacion) + 1 as max from far_operaciones ";
          System.out.println(sql);
          String MaxId = "";

          ResultSet rs = stmt.executeQuery(sql);

          while (rs.next()) {
             MaxId = rs.getString("max");
          }
            if (MaxId == null) MaxId = "1";
            if (MaxId.equals("")) MaxId = "1";

          rs.close();
            stmt.close();
          return MaxId;

        } catch (Exception e) {
          System.out.println(e);
          return "0";
        }

    }
    
    private String LoadMaxIdOrdenProduccion() {
        try {
          Statement stmt = conn.createStatement();
          // Same scheme as LoadMaxId, applied to pro_ordenes_produccion.
          String sql = "Select max(id_orden_produccion) + 1 as max from pro_ordenes_produccion ";
          System.out.println(sql);
          String MaxId = "";

          ResultSet rs = stmt.executeQuery(sql);

          while (rs.next()) {
             MaxId = rs.getString("max");
          }
            if (MaxId == null) MaxId = "1";
            if (MaxId.equals("")) MaxId = "1";

          rs.close();
            stmt.close();
          return MaxId;

        } catch (Exception e) {
          System.out.println(e);
          return "0";
        }

    }
    
    private String LoadMaxFactura() {
        try {
          Statement stmt = conn.createStatement();
          // NUM_DOCUMENTO is converted to a number, so "10" outranks "9" and gives 11. Only
          // operations of this sucursal and of the order's own type (403 strips, 400 others) are
          // counted.
          String sql = "Select max(CONVERT(NUM_DOCUMENTO, UNSIGNED)) + 1 as max from far_OPERACIONES where id_sucursal = "+IdSucursal+" AND ID_TIPO_OPERACION = "+(esFleje ? "403" : "400")+" ";
          System.out.println(sql);
          String MaxId = "";

          ResultSet rs = stmt.executeQuery(sql);

          while (rs.next()) {
             MaxId = rs.getString("max");
          }
            // No matching operation gives NULL and so "1"; a query error returns "0".
            if (MaxId == null) MaxId = "1";
            if (MaxId.equals("0")) MaxId = "1";

          rs.close();
            stmt.close();
          return MaxId;

        } catch (Exception e) {
          System.out.println(e);
          return "0";
        }

    }
        
    private void loadSucursales(){
        
    }
    
    private void LoadLineasProduccion(){
        try {
          Statement stmt = conn.createStatement();
          // Only active lines are listed. Id 0, the value that insertarEncabezadoOrdenProduccion
          // stores in a new header, is left out.
          String sql = "SELECT A.ID_LINEA_PRODUCCION, A.NOMBRE_LINEA_PRODUCCION FROM PRO_LINEAS_PRODUCCION A WHERE A.ACTIVO = 'A' AND A.ID_LINEA_PRODUCCION<>0";
          System.out.println(sql);
            // The placeholder goes into both lists first, so names and ids at the same index stay
            // paired.
            idLineaProduccion.add("");
            NombreLineaProduccion.addItem("-- Elija una Linea de Produccion --");
            
          ResultSet rs = stmt.executeQuery(sql);

          while (rs.next()) {
              NombreLineaProduccion.addItem(rs.getString("NOMBRE_LINEA_PRODUCCION"));
              idLineaProduccion.add(rs.getString("ID_LINEA_PRODUCCION"));
          }

          rs.close();
            stmt.close();

        } catch (Exception e) {
          System.out.println(e);
        }
    }

    private void jButton5_actionPerformed(ActionEvent e) {
       
     }

    private void jButton7_actionPerformed(ActionEvent e) {
        try{
        Map map = new HashMap();
      String facturas = "";
        map.put("IdOperacion",idOperacion);

                    ReportManager rp = new ReportManager();
                    // Runs the named report for this operation through ReportManager; the button
                    // is enabled only after a save.
                    rp.ExecuteReport("OrdenEnvioDIANIS",
                                     "Vista", map, conn, 0, new Vector());
                    System.out.println("Paso 5.1");

         }catch (Exception e1){
             System.out.println(e1);
         }
    }

    private void jButton8_actionPerformed(ActionEvent e) {
        // After confirmation, starts a new order in the same window. It clears the fields and both
        // vectors, resets the buttons, inserts new headers and reloads both tables. The previous
        // order stays in the database as it was left.
        if (Ap.GetMessage("Esta seguro que desea generar una NUEVA ORDEN DE PRODUCCION ?",4,"")){
            LimpiarCampos();
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            LimpiarCamposCostos();
            columns3.removeAllElements();
            Nombrecolumns3.removeAllElements();
            NombreLineaProduccion.setSelectedIndex(0);
            idCliente.setText("");
            noDocumento.setText("");
            Fecha.setText(Gt.ObtenerFecha(0, conn));
            FechaEntrega.setText("");
            NombreLineaProduccion.setSelectedIndex(0);
            idBanco.setText("0");
            numReferencia.setText("");
            titularReferencia.setText("");
            BandCierre = true;
            jButton6.setEnabled(true);
            jButton3.setEnabled(true);
            jButton4.setEnabled(true);
            jButton2.setEnabled(true);
            jButton7.setEnabled(false);
            jButton9.setEnabled(false);
            
            // Fecha has already been reset above, so the new headers take the date just set.
            insertarEncabezado();
            insertarEncabezadoOrdenProduccion();
            
            LoadTable(columns);
            LoadTableProduccion(columns3);
            // Set after the inserts, so a later close without saving deletes this new document.
            esNuevo = true;
            

        }
    }

    private void this_windowClosing(WindowEvent e) {
        try{
        // JFrame applies the default close operation after this listener returns, so setting it
        // here decides the outcome. DISPOSE_ON_CLOSE closes the window and DO_NOTHING_ON_CLOSE
        // keeps it open.
        if (BandCierre){
           if ( Ap.GetMessage("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?",4,"Mensaje de Sistema")){
               setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
               // A new unsaved order is removed as a whole. An existing one keeps its headers and
               // only has ENVIOS_ELIMINAR_ITEMS run for the operation.
               if (esNuevo)
                   eliminarDocumento();
               else{
                   try{
                        columns3.clear();
                        CallableStatement cs = conn.prepareCall("{call ENVIOS_ELIMINAR_ITEMS(?)}");
                        cs.setString(1, idOperacion);
                        cs.execute();
                        cs.close();
                    }catch(SQLException e1){
                        System.out.println(e1);
                    }
               }
               
           }else{
                setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
           }
        }else{
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            try{
                // After a save, the parent list, if there is one, is reloaded so it shows the
                // stored order.
                if(parentOrdenes!=null){
                    parentOrdenes.LoadTable();
                }
            }catch(Exception e1){
                System.out.println(e1);
            }
        }
       
        }catch(Exception e1){System.out.println(e1);}
        
        
    }


    private void jButton9_actionPerformed(ActionEvent e) {

    
      // Opens the deliveries window for this operation; the button is enabled only after a save.
      EntregasAdministrador ep= new EntregasAdministrador(idOperacion);
        ep.setVisible(true);

    }
    
    private void jButton3_actionPerformed(ActionEvent e) {
       
        
        // Tab 1 is raw material, so there the dialog opens in raw material mode.
        if(jTabbedPane1.getSelectedIndex()==1)
            MateriaPrima=true; 
        else
            MateriaPrima=false;
           
           // One dialog is created and shown repeatedly. It receives columns3 in its constructor
           // and columns through columnsComp before each showing.
           ListaProductosSalidaOrdenEnvioProduccion lps = new ListaProductosSalidaOrdenEnvioProduccion(this,"",true,conn,"0",new JTextField("Si"),"0",idOperacion,0,mostrarPrecio1.getText(),mostrarPrecio2.getText(),mostrarPrecio3.getText(),mostrarPrecio4.getText(),mostrarPrecio5.getText(),idOrdenProduccion,MateriaPrima,columns3,esFleje,false);
           lps.volverCargar.setText("Si");
             // Each pass resets the dialog's fields, shows it, and then reloads the tables and
             // recosts. Passes repeat while lps.volverCargar still reads "Si" after setVisible
             // returns.
             while(lps.volverCargar.getText().equals("Si")){
           
                lps.PrecioVentaIvaHidden.setText("");
                        lps.PrecioVentaIva2.setText("");
                        lps.PrecioVentaIva3.setText("");
                        lps.PrecioVentaIva4.setText("");
                        lps.PrecioVentaIva5.setText("");
                lps.Descripcion.setText("");
                lps.idFamilia.setText("");
                lps.imagenFoto.setIcon(lps.noImagen);
                lps.Existencia.setText("");
                lps.EsServicio.setText("");
                lps.Descripcion.setText("");
                lps.reservadas.setText("");
                lps.idProducto.setText("");
                lps.Cantidad.setText("");
                lps.materiaPrima=false;
                 lps.idOperacion = "";
                 lps.idOrdenProduccion = "";
               // The dialog gets the highest correlativo from the last reload, which LoadTable
               // refreshes on each pass.
               lps.cantidadItems = cantidadItems;
                lps.mostrarPrecio1 = mostrarPrecio1.getText();
                lps.mostrarPrecio2 = mostrarPrecio2.getText();
                lps.mostrarPrecio3 = mostrarPrecio3.getText();
                lps.mostrarPrecio4 = mostrarPrecio4.getText();
                lps.mostrarPrecio5 = mostrarPrecio5.getText();
                lps.idOperacion=idOperacion;
                lps.idOrdenProduccion=idOrdenProduccion;
                lps.idCliente = "0";
                 lps.idTipoOperacion = "400";
                lps.idProducto.grabFocus();
                
                
                
                if(jTabbedPane1.getSelectedIndex()==1){
                    
                    
                    lps.columnsComp=columns;
                    lps.numeroColumnas=jTable1.getModel().getColumnCount();
                    lps.materiaPrima=true;
                    
                    lps.esFleje=esFleje;
                    
                    lps.setVisible(true);
                    // Raw material rows are reread from the database once setVisible returns.
                    LoadTable(columns);
                }else{
                    
                    lps.columnsComp=columns;

                    lps.numeroColumnas=jTable1.getModel().getColumnCount();
                    lps.numeroColumnas3=jTable3.getModel().getColumnCount();
                    lps.materiaPrima=false;
                    
                    lps.esFleje=esFleje;
                    
                    lps.setVisible(true);
                    // Product rows come from columns3 in memory, while raw material is reread from
                    // the database.
                    LoadTableProduccion(columns3);
                    LoadTable(columns);
                }
                
                if (esFleje)
                    CosteoFlejessProducir();
                else
                    CosteoProductosProducir();
           
        
    }
        
    
    }

    private void jButton11_actionPerformed(ActionEvent e) {

    }
    
    private void LoadDatosGeneral(){
        try{
            // Reads the order header by idOrdenProduccion, joined to its line. A header whose line
            // id has no row in pro_lineas_produccion returns nothing, leaving the fields as they
            // were set before.
            String sql = "select a.id_operacion,b.fecha_creacion,a.num_documento, a.iva, b.id_orden_produccion,b.id_linea_produccion,c.nombre_linea_produccion,b.fecha_finalizacion from far_operaciones a, pro_ordenes_produccion b, pro_lineas_produccion c where a.id_operacion=b.id_orden_produccion and b.id_linea_produccion=c.id_linea_produccion and b.id_orden_produccion= "+idOrdenProduccion;
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);            
            while(rs.next()){
                Fecha.setText(rs.getString("fecha_creacion"));
                // The combo is selected by name. A name not in the list, such as an inactive line,
                // leaves the current selection unchanged.
                NombreLineaProduccion.setSelectedItem(rs.getString("c.nombre_linea_produccion"));
                noDocumento.setText(rs.getString("num_documento"));
				IVA = rs.getDouble("iva");
                FechaEntrega.setText(rs.getString("b.fecha_finalizacion"));
            }
            rs.close();
            stmt.close();
            
            // Both tables are attached here; for existing orders the constructor appends the
            // product rows afterwards through LoadColumns3.
            LoadTable(columns);
            LoadTableProduccion(columns3);
            
        }catch(Exception e){System.out.println(e);}
    }
    
    private void insertarEncabezado() {
        // The id is the largest id plus one from LoadMaxId, so it is held only once the insert
        // below succeeds.
        idOperacion = "";
        idOperacion = LoadMaxId();   
        
        String idTipoOperacion = "";
        if (esFleje)
            idTipoOperacion = "403";
        else
            idTipoOperacion = "400";
            
        // All amounts, client and payment fields start as zero or empty, and CierreFactura
        // overwrites them at save.
        String sql = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,"+
            "DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO," +
            "hora_operacion,id_usuario,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NOMBRE_CLIENTE,total_gravado,total_exento,iva,NO_ORDEN_COMPRA,tipo_retencion,DIRECCION_CLIENTE," +
            "NIT_CLIENTE, ID_CIERRE_CAJA)" +
            "VALUES(?,?," +
            "?" +
            ",?,?,0,0,0,'','','','',?,0.0,0.0,1,0," +
            "'','','',0,0,?,'',1,'','',0)";
            
            try {
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, IdSucursal);
                stmt.setString(2, idOperacion);
                stmt.setString(3, idTipoOperacion);
                stmt.setString(4, Fecha.getText().toString());
                stmt.setString(5, Fecha.getText().toString());
                stmt.setString(6, String.valueOf(FrameMain.idUsuario));
                stmt.setDouble(7, IVA);
                stmt.executeUpdate();
                stmt.close();
                // Reloads after the insert so both tables are attached for the new id.
                LoadTable(columns);
                LoadTableProduccion(columns3);
            } catch (Exception ex) {
                Ap.GetMessage(ex.getMessage(),1,"");
                ex.printStackTrace();
                // On failure it shows the error and calls itself again only while the recomputed
                // id differs from the one that failed, as when another session took that id.
                if (!LoadMaxId().equals(idOperacion))
                    insertarEncabezado();
            }

    }
    
    private void eliminarDocumento(){
        try{
        // Deletes the order through its procedure first and then the operation. Both calls share
        // one try, so if the first fails the second is not attempted.
        CallableStatement cs2 = conn.prepareCall("{call ELIMINAR_DOCUMENTO_ORDEN_PRODUCCION(?)}");
        cs2.setString(1, idOrdenProduccion);
        cs2.execute();
        cs2.close();
            
        CallableStatement cs = conn.prepareCall("{call ELIMINAR_DOCUMENTO(?)}");
        cs.setString(1, idOperacion);
        cs.execute();
        cs.close();
    }catch(SQLException e){
        System.out.println(e);
    }
    }
    
    private void jButton1_actionPerformed(ActionEvent e) {
        
    }
    
    private void CosteoFlejessProducir(){
        
        // Spreads the raw material cost over strips by length. Example: one raw row of 2 units,
        // cost 10 and length 1000 gives a cost of 20 over a length of 2000, or 0.01 per length
        // unit. One product row of 3 strips of length 500 uses 1500, so 500 is waste, which is
        // 500/500 = 1 waste unit per strip length unit. Each strip costs 5, its waste 500 × 1 ×
        // 0.01 / 3 = 1.66667, and the row total (5 + 1.66667) × 3 = 20.
        double TotalCostoPorMmMP = 0,TotalLongitudMP = 0,SumaLongitudFP = 0, TotalLongitudFP = 0, DesperdicioEnMmFP = 0, CostoUnitarioDesperdicioPorFlejeFP = 0, CostoPorFleje = 0;
        
        for(int i=0;i<columns.size();i+=jTable1.getModel().getColumnCount()){
                                         
            // Adds cost × units for each raw material row; the total is later divided by the total
            // raw length to give the cost per unit of length.
            TotalCostoPorMmMP += Double.parseDouble(columns.elementAt(i+5).toString().replaceAll(",", ""))*Double.parseDouble(columns.elementAt(i+0).toString().replaceAll(",", ""));
            // Total raw length is each row's length times its units, summed over the rows.
            TotalLongitudMP += Double.parseDouble(columns.elementAt(i+3).toString().replaceAll(",", ""))*Double.parseDouble(columns.elementAt(i+0).toString().replaceAll(",", ""));
           
        }
        
        for(int j=0;j<columns3.size();j+=jTable3.getModel().getColumnCount()){
            
            // TotalLongitudFP weights each product length by its quantity, while SumaLongitudFP
            // adds the bare lengths. Waste is therefore shared in proportion to each row's strip
            // length, not its quantity.
            TotalLongitudFP += Double.parseDouble(columns3.elementAt(j+2).toString().replaceAll(",", ""))*Double.parseDouble(columns3.elementAt(j+0).toString().replaceAll(",", ""));
            SumaLongitudFP  += Double.parseDouble(columns3.elementAt(j+2).toString().replaceAll(",", ""));
        }
        
        // With no raw material TotalLongitudMP is 0 and this gives NaN. The rows then get "0.00"
        // below, because jTable1 has no rows.
        TotalCostoPorMmMP = TotalCostoPorMmMP/TotalLongitudMP;
        
        double DesperdicioFP = TotalLongitudMP-TotalLongitudFP;
        
        DesperdicioEnMmFP = DesperdicioFP/SumaLongitudFP;
        
        int cantidadItemsFlejes = 0;
        
        for(int k=0;k<columns3.size();k+=jTable3.getModel().getColumnCount()){
            
            CostoPorFleje = Double.parseDouble(columns3.elementAt(k+2).toString().replaceAll(",", ""))*TotalCostoPorMmMP;
            if (jTable1.getModel().getRowCount() == 0)
                columns3.setElementAt("0.00", (k+4));
            else
                columns3.setElementAt(GeneralTools.FormatValue("#.#####",CostoPorFleje), (k+4));
            
            
            double DesperdicioMmFP =  Double.parseDouble(columns3.elementAt(k+2).toString().replaceAll(",", ""))*DesperdicioEnMmFP;
            
            double CostoDesperdicioPorFlejeFP = TotalCostoPorMmMP*DesperdicioMmFP;
            
            // The row's waste cost is divided by its quantity to give a per-strip figure.
            CostoUnitarioDesperdicioPorFlejeFP = CostoDesperdicioPorFlejeFP/Double.parseDouble(columns3.elementAt(k+0).toString().replaceAll(",", ""));
            
            if (jTable1.getModel().getRowCount() == 0){
                columns3.setElementAt("0.00",(k+5));
                columns3.setElementAt("0.00",(k+6));
            }else{
                columns3.setElementAt(GeneralTools.FormatValue("#.#####", CostoUnitarioDesperdicioPorFlejeFP), (k+5));
                columns3.setElementAt(GeneralTools.FormatValue("#.#####", (CostoPorFleje + CostoUnitarioDesperdicioPorFlejeFP)*Double.parseDouble(columns3.elementAt(k+0).toString().replaceAll(",", ""))), (k+6));
            }
            cantidadItemsFlejes++;
            
             // Correlativos are renumbered 1 to n in row order and stored as Integer.
             columns3.setElementAt(cantidadItemsFlejes, (k+7));
            
        }
        
    }


private void CosteoProductosProducir(){
       
        // Shares the raw material cost equally per unit produced. Example: a raw cost of 20 and
        // product rows of 3 and 1 units give 20/4 = 5 per unit. Column 4 is then 5 for both rows,
        // and column 6 is 15 and 5. Column 5 (waste) is left unchanged.
        double TotalCostoMP = 0, SumaCantidadPP = 0, CostoIndividualPP = 0, CostoPorProductoProducido = 0;
        for(int i=0;i<columns.size();i+=jTable1.getModel().getColumnCount()){                                       
            TotalCostoMP += Double.parseDouble(columns.elementAt(i+5).toString().replaceAll(",", ""))*Double.parseDouble(columns.elementAt(i+0).toString().replaceAll(",", ""));
        }
       
        for(int j=0;j<columns3.size();j+=jTable3.getModel().getColumnCount()){
                       
            SumaCantidadPP  += Double.parseDouble(columns3.elementAt(j+0).toString().replaceAll(",", ""));
        }
       
        // With no product rows SumaCantidadPP is 0, but the loop below then has nothing to write.
        CostoIndividualPP = TotalCostoMP/SumaCantidadPP;
       
        int cantidadItemsFlejes = 0;
       
        for(int k=0;k<columns3.size();k+=jTable3.getModel().getColumnCount()){
           
            CostoPorProductoProducido = Double.parseDouble(columns3.elementAt(k+0).toString().replaceAll(",", ""))*CostoIndividualPP;
            
            // Without raw material, the cost cells are set to "0.00" instead of a computed value.
            if (jTable1.getModel().getRowCount() == 0){
                columns3.setElementAt("0.00", (k+4));
                columns3.setElementAt("0.00", (k+6));
            }else{
                columns3.setElementAt(GeneralTools.FormatValue("#.#####",CostoIndividualPP), (k+4));
                columns3.setElementAt(GeneralTools.FormatValue("#.#####",CostoPorProductoProducido), (k+6));
            }
            
            cantidadItemsFlejes++;
           
             // Renumbers correlativos 1 to n in row order, as the strip pass does.
             columns3.setElementAt(cantidadItemsFlejes, (k+7));
           
        }
        
    }

    /**
     * Actualizar fila en far_operaciones_detalle mediante el id_transaccion
     * @param unidades
     * @param idBodega
     * @param idTransaccion  id_transaccion de far_operaciones_detalle
     */
    private void actualizarFila(String unidades,String idBodega,String idTransaccion){
        
        // The row is found by id_transaccion alone, and the units arrive as text that setValueAt
        // has already stripped of commas.
        String sql = "update far_operaciones_detalle set unidades_vendidas = ?, id_bodega = ? where id_transaccion = ?";
        
        // Reset first, so a failed update leaves false. An update that matches no row still sets
        // true.
        filaActualizada = false;
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, unidades);
            stmt.setString(2, idBodega);
            stmt.setString(3, idTransaccion);
            stmt.executeUpdate();
            stmt.close();
            filaActualizada = true;
        } catch (SQLException e) {
            FrameMain.Ap.GetMessage(e.toString(),1,"");
        }
    }
    
}
