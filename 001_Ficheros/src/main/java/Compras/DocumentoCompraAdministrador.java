/*
 * Lists purchase documents from far_operaciones in a fixed-size Swing window and runs actions on
 * them: edit, annul, soft delete, duplicate, report previews, email, credit notes, serials,
 * installments and electronic tax documents (DTE). The constructor builds the widgets through
 * jbInit, fills the filter combos and calls LoadTable, which rebuilds the SQL from the filters and
 * refills the columns list that dataModel reads. Selecting a row copies its id, type, date, state
 * and branch into instance fields, and the action handlers read those fields, not the table.
 * bandLoadTable stays false until the first load, so combo events raised during setup run no
 * query.
 */
package Compras;

import Beans.beanLogoSucursales;
import Beans.beansDTE;
import Beans.beansGenericoString;
import Beans.beansSucursales;
import Beans.beansTipoProveedores;

import EllaVex.beansTipoDocumentos;

import AlbeNia.AlbeNiaCargaMasiva;

import EldaVia.despachosComprasPantalla;

import Email.envioEmailProveedor;

import Farmacias.FrameMain;

import Listas.ListaProveedorDTE;

import Pedidos.MesajeErrorDTE;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConstantesSistema;
import Tools.DTETools;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.NumberRenderer;
import Tools.ReportManager;

import Ventas.SalidaFacturaContrasena;
import Ventas.SalidasComentarioAnulacion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;


public class DocumentoCompraAdministrador
    extends JFrame {

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout2 = new XYLayout();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPopupMenu menuNotaCredito = new JPopupMenu();

    /**
     * Icons for the DTE column and its legend. getValueAt returns the blue icon when a seal value
     * is present, red when the seal query yields "NO" and yellow otherwise. The legend labels in
     * jPanel2 pair the same three icons with their captions.
     */
    Icon iconProgramado = new ImageIcon(this.getClass().getResource("Imagenes/blue.png"));
    Icon IconDeficit = new ImageIcon(this.getClass().getResource("Imagenes/red.png"));
    Icon Iconyellow=new ImageIcon(this.getClass().getResource("Imagenes/yellow.png"));

    Icon Delete2=new ImageIcon(this.getClass().getResource("Imagenes/delete-adte16.png"));
    Icon Delete=new ImageIcon(this.getClass().getResource("Imagenes/delete-adte.png"));
    Icon Log=new ImageIcon(this.getClass().getResource("Imagenes/log.png"));
    Icon Movimiento=new ImageIcon(this.getClass().getResource("Imagenes/edit-dte.png"));
    Icon error = new ImageIcon(this.getClass().getResource("Imagenes/error.png"));
    Icon Hitorial=new ImageIcon(this.getClass().getResource("Imagenes/icon_tiempo.png"));
    Icon jsonDTE = new ImageIcon(this.getClass().getResource("Imagenes/json-24.png"));
    Icon DTE2 = new ImageIcon(this.getClass().getResource(DTETools.DTE));
    Icon reenviarDTE = new ImageIcon(this.getClass().getResource(DTETools.REENVIO_DTE));        
    Icon errorDTE = new ImageIcon(this.getClass().getResource(DTETools.ERRORES_DTE));    
    Icon reenviarClienteDTE = new ImageIcon(this.getClass().getResource(DTETools.REENVIAR_DTE_CLIENTE));
    Icon RegenerarFacturaDTE = new ImageIcon(this.getClass().getResource(DTETools.REGENERAR_DTE));
    Icon AplicaDTE=new ImageIcon(this.getClass().getResource(DTETools.APLICA_DTE));
    /**
     * Print stays null, so the three report buttons that receive it (Vista Previa, Retaceo,
     * Rec.Par.) show text only.
     */
    Icon Print = null;
    Icon Editar = new ImageIcon(this.getClass().getResource("Imagenes/note_edit.png"));
    Icon Anular = new ImageIcon(this.getClass().getResource("Imagenes/note_delete.png"));
    Icon duplicar = new ImageIcon(this.getClass().getResource("Imagenes/note_new.png"));
    Icon NotaCredito = new ImageIcon(this.getClass().getResource("Imagenes/note_refresh.png"));
    Icon NotaC =new ImageIcon(this.getClass().getResource("Imagenes/document_exchange.png"));
    private Icon  email = new ImageIcon(this.getClass().getResource("/Pedidos/Imagenes/mail_attachment.png"));
    Icon eliminar=new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
    Icon seriales = new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/PCI-card_barcode.png"));
    private Icon notaCreditoMenu = new ImageIcon(this.getClass().getResource("/Compras/Imagenes/note_refresh_16.png"));
    Icon importarJson = new ImageIcon(this.getClass().getResource("Imagenes/text_code_add.png"));
    Icon descargarMailJson = new ImageIcon(this.getClass().getResource("Imagenes/mail_into.png"));
    
    private  Icon  check = new ImageIcon(this.getClass().getResource("Imagenes/check2.png"));
    private Icon  delete = new ImageIcon(this.getClass().getResource("Imagenes/delete2.png"));  
    /**
     * Both pickers use yyyy/MM/dd, and their text is copied straight into the date range of
     * LoadTable, so the format must match what the database compares the date columns against.
     * jbInit makes the text fields read-only, so only the picker changes them.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable(); 
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel14 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private JLabel jLabel15 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JLabel jLabel17 = new JLabel();
    private JLabel jLabel18 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel24 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel25 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel19=new JLabel();
    private JTextField nombreProveedor = new JTextField();
    private JButton jButton3 = new JButton();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton7 = new JButton();
    private JButton jButton8 = new JButton();
    private JButton btnNuevo=new JButton();
    private JButton btnEliminar=new JButton();
    private JButton btnAsignarSeriales=new JButton();
    private JButton btnAjustarCuotas=new JButton();
    private JButton btnDuplicar=new JButton();
    private JButton DTE=new JButton();
    private JButton btnImportarJson = new JButton();
    private JButton btDescJson= new JButton();
    private JPopupMenu MenuDTE = new JPopupMenu();
    private JMenuItem EnviarDTE = new JMenuItem();
    private JMenuItem ErroresDTE = new JMenuItem();
    private JMenuItem ClienteDTE = new JMenuItem();
    private JMenuItem RegenerarDTE = new JMenuItem();

    private JMenuItem notaCreditoPorDevolucion = new JMenuItem("Nota de Credito - Por Devolucion",notaCreditoMenu);
    private JMenuItem notaCreditoPorDescuentoEspecifico= new JMenuItem("Nota de Credito - Por Descuento Financiero (Monto especifico)");
    private JMenuItem notaCreditoPorAjustePrecio = new JMenuItem("Nota de Credito - Por Ajuste de Precio",notaCreditoMenu);
    private JMenuItem notaCreditoPoDescuentoFinanciero = new JMenuItem("Nota de Credito - Por Descuento Financiero",notaCreditoMenu);
    private JMenuItem notaCreditoPorGiftcard = new JMenuItem("Nota de Credito - Por GiftCard",notaCreditoMenu);


    private JMenuItem notaCreditoPorDevolucionSinDocumento = new JMenuItem("Nota de Credito - Por Devolucion (Sin Documento Asociado)",notaCreditoMenu);
    private JMenuItem notaCreditoPorAjustePrecioSinDocumento = new JMenuItem("Nota de Credito - Por Ajuste de Precio (Sin Documento Asociado)",notaCreditoMenu);
    private JMenuItem notaCreditoPoDescuentoFinancieroSinDocumento = new JMenuItem("Nota de Credito - Por Descuento Financiero (Sin Documento Asociado)",notaCreditoMenu);
    private JComboBox tipoDocumento = new JComboBox();
    /**
     * Each item's id is a column name of far_operaciones (fecha_operacion, fecha_contable or
     * fecha_iva) that LoadTable splices into the WHERE clause. Item order only decides the default
     * search column, which is the first one.
     */
    private JComboBox <beansGenericoString> filtrarFechaPor = new JComboBox<>();
    private JComboBox comboEstado = new JComboBox();
    private JComboBox<beansTipoProveedores> idTipoProveedor = new JComboBox<beansTipoProveedores>();
    private JComboBox nombreSucursal = new JComboBox();
    private JComboBox cbSoloErrores = new JComboBox();
    /**
     * Connection supplied by the caller. Every query, procedure call and child window in this
     * class uses it, and nothing here closes it.
     */
    Connection conn = null;
    /**
     * IdSucursal is the user's branch from the constructor and never changes. IdSucursalSelect is
     * the branch of the last selected row. Comparing the two decides which buttons are enabled,
     * and IdSucursalSelect also picks the branch images for the DTE report.
     */
    private String IdSucursal = "";
    private String IdSucursalSelect="";
    private boolean RevisadoC=false;
    private JLabel jLabel3 = new JLabel();
    private JTextField NoOrden = new JTextField();
    /**
     * GetMessage with type 4 is used as a yes/no question, and its boolean result gates each
     * confirmation in the handlers below.
     */
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Selection state shared by all handlers. The list listener fills IdTipoOperacion, IdOperacion
     * and FechaOperacion (as dd/MM/yyyy) from the selected row. They start empty, which is why
     * several handlers treat an empty IdTipoOperacion as nothing selected yet.
     */
    private String IdUsuario = "",IdTipoOperacion="",IdOperacion="",FechaOperacion="";
    /**
     * NumDocumento, NombreProveedor, IdProveedor and IdEstado also come from the selected row.
     * IdEstado holds the display text produced by the ESTADOFAC CASE, so checks compare it against
     * "ANULADA", not against the raw state letter. NombreSucursal is the user's branch name from
     * the constructor, passed to child windows and to the reception report.
     */
    String NombreProveedor = "",NumDocumento = "",IdProveedor="",IdEstado = "",NombreSucursal="",DiasCredito="";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Holds the text of the last query LoadTable built; it is rebuilt from scratch on every load.
     */
    private String sql = "";
                     private  String granContribuyente="";
                     
                     /**
                      * Guard read by the combo listeners. Adding the first item to an empty
                      * JComboBox selects it and fires an action event. While the constructor loads
                      * tipoDocumento, idTipoProveedor and nombreSucursal, those listeners would
                      * otherwise reload the table on half-filled filters. The flag turns true only
                      * after the first explicit LoadTable.
                      */
                     private boolean bandLoadTable = false;
                     /**
                      * Instance used for the seal checks and list filling called on dt; the other
                      * DTETools operations in this class are called statically on the class.
                      */
                     DTETools dt = new DTETools();
                     /**
                      * Filled by dt.llenarArregloDTE in ProveedorDTE_actionPerformed and handed to
                      * ListaProveedorDTE; it lives as long as the window.
                      */
                     ArrayList<beansDTE> columnsDTE = new ArrayList<>(); 
    
    /**
     * jbInit must run first so the combos, table and listeners exist before anything fills them.
     * The Gt calls before LoadTable use the conn parameter, but LoadTable reads the field, so the
     * assignment must come before it. Any exception during setup is only printed and the
     * constructor returns normally.
     */
    public DocumentoCompraAdministrador(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal,Vector Opciones, String granContribuyente) {
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal=IdSucursal;
            this.IdUsuario=IdUsuario;
                this.granContribuyente=granContribuyente;
                this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // Default range for the first search: the start picker gets Gt.ObtenerFecha(-15, conn)
            // and the end picker Gt.ObtenerFecha(0, conn). The search button refuses to run if
            // either text is empty.
            calendarPanel.setText(Gt.ObtenerFecha(-15,conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
            // LoadTable saves and restores sort keys through getRowSorter(), which returns null
            // unless this setting is on. The setting also makes every setModel call install a
            // fresh sorter.
            jTable1.setAutoCreateRowSorter(true);
            
            // gestionar combo fecha
            filtrarFechaPor.addItem(new beansGenericoString("fecha_operacion","Buscar Por F.Documento"));
            filtrarFechaPor.addItem(new beansGenericoString("fecha_contable","Buscar Por F.Contable"));
            filtrarFechaPor.addItem(new beansGenericoString("fecha_iva","Buscar Por F.Iva"));
            
            // load combo tipo documentos
            Gt.loadTipoDocumentosCompra(conn, tipoDocumento, "- Elija -");
            // Each loader puts a heading entry at index 0, and LoadTable treats index 0 as "no
            // filter" for tipoDocumento, idTipoProveedor and nombreSucursal alike.
            Combos.getTiposProveedores(conn, idTipoProveedor, "- Todos -");
            // Only the heading text depends on a centralized base. In either case index 0 makes
            // LoadTable compare a.ID_SUCURSAL with itself, which keeps every row with a non-null
            // branch.
            Gt.loadSucursales(conn, nombreSucursal,(ConstantesSistema.getES_BASE_CENTRALIZADA()?"- Todas -":"- Seleccione -"));
            // seleccionar sucursales
            nombreSucursal.setSelectedItem(new beansSucursales(FrameMain.IdSucursal,"","0.0.0.0"));
            // Without option "128" the branch combo is locked. The user keeps whatever branch was
            // selected above and cannot change the branch filter.
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)){
                nombreSucursal.setEnabled(false);
            }
             // Combo solo Errores
            if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
            cbSoloErrores.addItem("- Todos -");
            cbSoloErrores.addItem(" Solo Errores ");
            cbSoloErrores.addItem(" No Aplica ");
            cbSoloErrores.addItem(" Con Sello De Recibido ");
            }else{
            jLabel19.setVisible(false);
            cbSoloErrores.setVisible(false);
            this.getContentPane().add(jScrollPane1, new XYConstraints(5, 135, 1260, 495));
            jPanel2.setVisible(false);
            }
            
            // First load with the default filters. It runs before bandLoadTable is set; later
            // loads come from the search button, the filter combos and the key listeners on the
            // text fields.
            LoadTable();
            
            bandLoadTable = true;
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
            jLabel6.setIcon(FrameMain.layer);
            // These labels overwrite the texts jbInit gave the two JSON buttons.
            btnImportarJson.setText(Gt.underlineString("Import.<br>Json",1));
            btDescJson.setText(Gt.underlineString("Descarg.<br>Mail/Json",1));
        }
        catch (Exception e) {
            e.printStackTrace();
            
        }
    }

    /**
     * Row store behind dataModel, in model order. LoadTable clears and refills it. Code that maps
     * a selected table row to a bean must first pass the view index through
     * convertRowIndexToModel, because the table is sortable.
     */
    ArrayList<beanCompraAdministrador> columns = new ArrayList<>();    
    /**
     * One model instance serves the whole life of the window; LoadTable sets it on the table again
     * after each refill. Column indexes used below are model indexes and must stay in step with
     * columnName.
     */
    TableModel dataModel = new AbstractTableModel() {

    String Campodte = (ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()?"DTE":"");
    // There are always seventeen headers; only the last one's text depends on
    // REVISAR_COMPRA_CONTA. With that flag off the column still exists with an empty header, and
    // LoadTable gives it zero width. LoadTable looks columns up by these names, so renaming one
    // here changes what getColumn finds there.
    String columnName[] = {"Fecha Doc.","Fecha Iva","Fecha Contable", "No.Orden", "No.Doc", "F.Pago", "Nombre Proveedor", "Sucursal", "Total", "Total Cif", "Estado", "Serie", "Caja", "DTE", "Codigo Unico","Pagado",(ConstantesSistema.getREVISAR_COMPRA_CONTA()?"Rev":"")};     

    public int getColumnCount() { return columnName.length; }
    public int getRowCount() { return columns.size(); }
    
    // Maps a model column to a bean getter. Column 3 shows the linked order's document number and
    // column 4 the supplier invoice prefixed with the type's SIGLAS, both as built by the query.
    // JTable never asks for column -1; that case returns the whole bean to direct callers.
    public Object getValueAt(int row, int col) {
         beanCompraAdministrador bean = columns.get(row);  
         if(col == 0){
            return bean.getFechaOperacion();
         }else if(col == 1){
            return bean.getFechaIva();
         }else if(col == 2){
            return bean.getFechaContable();   
         }else if(col == 3){
            return bean.getNoDocumento();   
         }else if (col == 4){
            return bean.getFacturaProveedor();        
         }else if (col == 5){
            return bean.getNombreFormaPago();    
         }else if (col == 6){
            return bean.getNombreProveedor();    
         }else if (col == 7){
            return bean.getNombreSucursal();    
         }else if (col == 8){
            return bean.getTotalConIva();    
         }else if (col == 9){
            return bean.getTotalCif();    
         }else if (col == 10){
            return bean.getEstado();      
         }else if (col == 11){
            return bean.getSerie();      
         }else if (col == 12){
            return bean.getIdCierreCaja();   
         }else if (col == 13){
            
            if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
                       // Worked cases for the seal value loaded by LoadTable: "NO" gives the red
                       // icon, "NA" gives yellow, and any other string, such as a stored seal,
                       // gives blue. With electronic invoicing off the column holds empty strings.
                       return(bean.getSelloRecibido().equals("NO") ? IconDeficit : (!bean.getSelloRecibido().equals("NA") && !bean.getSelloRecibido().equals(null)? iconProgramado :  Iconyellow));   
           }else{return ""; }
             
         }else if (col == 14){
            return  bean.getIdOperacion();
         }else if (col == 15){
            return  bean.isPagado();
         }else if (col == 16){
            return  (ConstantesSistema.getREVISAR_COMPRA_CONTA()?bean.isRevisadoC():"");
         }else if (col == -1){
            return bean;
         }else{
            return "";   
         }
    }
    public String getColumnName(int column) { return columnName[column]; }

    // With DTE enabled, the class comes from row 0's value, so column 13 is drawn as an icon and
    // the Boolean columns as checkboxes; a null value there reports Object. With no rows loaded,
    // or with DTE disabled, every column reports String.
    public Class getColumnClass(int c) {
        if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && !columns.isEmpty())
             { Object v = getValueAt(0, c); return v == null ? Object.class : v.getClass();}
        else{
             return String.class;  }       
    }
    
      
    	// Only column 16 accepts edits, and even then setValueAt writes only after the permission
    	// check and the user's confirmation. Otherwise the edit is dropped and the cell redraws
    	// from the bean.
    	public boolean isCellEditable(int row, int col) {
		//Note that the data/cell address is constant,
		//no matter where the cell appears onscreen.
		if (col == 16) { 
                    return true; 
                } else {
                    return false;
                }
	}
        
        // Toggles the accounting review mark. Option "1064" is checked first, then a confirmation
        // that names the direction (DESMARCAR when the bean is already marked). completarCompra
        // must run before the bean changes because it writes the opposite of the bean's current
        // flag. Example: an unmarked bean writes "Si" to REVISADA_CONTA, then takes the checkbox
        // value true. If the UPDATE throws, the bean keeps its old value and the error is shown.
        public void setValueAt(Object aValue, int row, int column) {
            beanCompraAdministrador bean = columns.get(row);
            if (column == 16 && s.ValidarOpcion("1064", IdUsuario, conn, true,false)) {
		if(Ap.GetMessage("Esta Seguro que desea "+(bean.isRevisadoC()?"DESMARCAR":"MARCAR")+" la compra como revisada por contabilidad ?",4, "Pregunta") ){
                    try {
                        completarCompra(bean);
                        bean.setRevisadoC(Boolean.parseBoolean(aValue.toString()));
                        jTable1.clearSelection();
                    } catch (Exception e) {
                        Ap.GetMessage(e.toString(), 1, "");
                    }
                }
            }
        }

    };

    private JTextField NoDoc = new JTextField();
    private JLabel jLabel4 = new JLabel();
    
    /**
     * Builds and positions every component with fixed XYLayout coordinates and registers the
     * listeners; it reads no data. Listeners attached here to the combos also fire later, while
     * the constructor fills them, and bandLoadTable absorbs those events.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Documentos de Compra");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // The frame is 1275 by 736 pixels and the constructor makes it non-resizable, so every
        // XYConstraints below is an absolute pixel box that assumes this size.
        this.setSize(new Dimension(1275, 736));
        xYLayout1.setHeight(736);
        xYLayout1.setWidth(1275);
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

        jLabel3.setText("No. Orden:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Auto-resize is off so the preferred widths from LoadTable are kept. They total 1485
        // pixels with the review column, against a 1260-pixel scroll pane, and the always-on
        // horizontal bar takes the overflow.
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Only double clicks act. The selection listener has already run on the first click, so
        // the handler sees that row's fields.
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });

        jButton3.setText("Anular");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(jLabel19, new XYConstraints(693, 33, 55, 15));
        jPanel1.add(cbSoloErrores, new XYConstraints(753, 28, 210, 20));
        jPanel1.add(jLabel8, new XYConstraints(368, 58, 75, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(438, 53, 245, 20));
        jPanel1.add(jLabel25, new XYConstraints(368, 3, 75, 20));
        jPanel1.add(idTipoProveedor,  new XYConstraints(438, 3, 245, 20));
        jPanel1.add(comboEstado, new XYConstraints(78, 28, 110, 20));
        jPanel1.add(jLabel7, new XYConstraints(8, 33, 43, 16));
        jPanel1.add(filtrarFechaPor,  new XYConstraints(693, 3, 270, 20));
        jPanel1.add(tipoDocumento,   new XYConstraints(88, 53, 275, 20));
        jPanel1.add(jLabel24,  new XYConstraints(8, 58, 100, 15));
        jPanel1.add(jLabel5, new XYConstraints(368, 33, 70, 15));
        jPanel1.add(nombreProveedor, new XYConstraints(438, 28, 245, 20));
        jPanel1.add(NoOrden, new XYConstraints(1043, 3, 110, 20));
        jPanel1.add(jLabel3, new XYConstraints(973, 8, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(198, 8, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(78, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(253, 3, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(1158, 3, 90, 20));
        jPanel1.add(jLabel4, new XYConstraints(198, 33, 50, 15));
        jPanel1.add(NoDoc, new XYConstraints(253, 28, 110, 20));
        jTabbedPane1.addTab("Buscadores.",jPanel1);
        this.getContentPane().add(btnImportarJson, new XYConstraints(845, 635, 65, 70));
        this.getContentPane().add(jTabbedPane1, new XYConstraints(5, 5, 1260, 120));
        this.getContentPane().add(btnDuplicar, new XYConstraints(215, 635, 65, 70));
        this.getContentPane().add(btnAjustarCuotas, new XYConstraints(635, 635, 65, 70));
        this.getContentPane().add(btnAsignarSeriales, new XYConstraints(565, 635, 65, 70));
        this.getContentPane().add(btnEliminar, new XYConstraints(1200, 635, 65, 70));
        // The bottom row of 65 by 70 buttons sits at y 635 and is mostly spaced 70 pixels apart
        // from x 5; the branch label and the delete button take the far right.
        this.getContentPane().add(btnNuevo, new XYConstraints(5, 635, 65, 70));
        this.getContentPane().add(jLabel6, new XYConstraints(985, 635,210, 70));
        this.getContentPane().add(jPanel2, new XYConstraints(5, 595, 1260, 35));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 135, 1260, 455));
        this.getContentPane().add(MenuDTE, new XYConstraints(850, 635, 345, 70));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        xYLayout2.setHeight(30);
        xYLayout2.setWidth(1260);
        jPanel2.add(jLabel14, new XYConstraints(38, 5, 55, 15));
        jPanel2.add(jLabel15, new XYConstraints(70, 5, 130, 15));
        jPanel2.add(jLabel11, new XYConstraints(260, 5, 55, 15));
        jPanel2.add(jLabel16, new XYConstraints(295, 5, 160, 15));
        jPanel2.add(jLabel13, new XYConstraints(520, 5, 55, 15));
        jPanel2.add(jLabel17, new XYConstraints(555, 5, 115, 15));
        this.getContentPane().add(jButton1, new XYConstraints(75, 635, 65, 70));
        this.getContentPane().add(jButton8, new XYConstraints(495, 635, 65, 70));
        this.getContentPane().add(jButton6, new XYConstraints(705,635,65,70));
        this.getContentPane().add(DTE, new XYConstraints(775, 635, 65, 70));
        this.getContentPane().add(jButton7, new XYConstraints(425, 635, 65, 70));
        this.getContentPane().add(jButton5, new XYConstraints(355, 635, 65, 70));
        this.getContentPane().add(jButton4, new XYConstraints(285, 635, 65, 70));
        this.getContentPane().add(jButton3, new XYConstraints(145, 635, 65, 70));
        this.getContentPane().add(btDescJson, new XYConstraints(915, 635, 65, 70));
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {

                jButton3_actionPerformed(e);
            }
        });
        // The table keeps Swing's default selection mode. getSelectedRow returns the lowest
        // selected view row, so with several rows selected the listener and the handlers work on
        // that one.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("No. Doc:");
        NoDoc.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        NoDoc.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        NoOrden.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jButton1.setIcon(Editar);
        jButton3.setIcon(Anular);
        NoOrden.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    // The view index is converted because the table is sortable. These fields feed
                    // every action handler. They are not reset when the selection empties, and
                    // LoadTable clears the selection, so they keep the last row's values; the
                    // handlers that act on a row also check that one is selected.
                    beanCompraAdministrador bean =  columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
                    // getIdOperacion holds a Long; handlers need it as text for SQL and child
                    // windows, so it is converted once here.
                    IdOperacion = bean.getIdOperacion().toString();
                    IdTipoOperacion = bean.getIdTipoOperacion();
                    // Kept as dd/MM/yyyy. The edit, annul and delete handlers convert it back to
                    // yyyy/MM/dd before the blocked-date check, so both patterns must stay
                    // matched.
                    FechaOperacion = GeneralTools.convertDateToString(bean.getFechaOperacion(), "dd/MM/yyyy");
                    NumDocumento = bean.getNoDocumento();
                    NombreProveedor = bean.getNombreProveedor();
                    IdProveedor = bean.getIdProveedor();
                    IdEstado =  bean.getEstado();
                    IdSucursalSelect = bean.getIdSucursal();
                    RevisadoC = bean.isRevisadoC();
                    // Buttons that change data follow the row's branch. With the user's branch "3"
                    // and a row from "5", Nueva, Editar, Anular, Seriales, Cuotas and Eliminar are
                    // disabled, while previews, email, credit notes and the DTE menu stay
                    // available.
                    setEnableBotones(bean.getIdSucursal().equals(IdSucursal));
                    System.out.println(IdEstado);

                }
            }
        });
        btDescJson.setText("Descargar Json");
        btDescJson.setIcon(descargarMailJson);
        btDescJson.setMargin(new Insets(1, 2, 1, 2));
        btDescJson.setVerticalTextPosition(SwingConstants.BOTTOM);
        btDescJson.setHorizontalTextPosition(SwingConstants.CENTER);
        btDescJson.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btDescJson_actionPerformed(e);
            }
        });
        // Temporary caption; the constructor replaces it through Gt.underlineString.
        btnImportarJson.setText("jButton9");
        btnImportarJson.setHorizontalTextPosition(SwingConstants.CENTER);
        btnImportarJson.setMargin(new Insets(1, 2, 1, 2));
        btnImportarJson.setIcon(importarJson);
        btnImportarJson.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnImportarJson.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnImportarJson_actionPerformed(e);
            }
        });
        RegenerarDTE.setText("Regenerar DTE");
        // Legend texts and icons are set only with electronic invoicing on. Otherwise jPanel2
        // stays hidden, both here and in the constructor.
        if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
            jLabel19.setText("Sello DTE:");
            jLabel17.setText("No Aplica DTE");
            jLabel16.setText("Sello DTE No Recibido");
            jLabel15.setText("Sello DTE Recibido ");
            jLabel13.setIcon(Iconyellow);
            jLabel14.setIcon(iconProgramado);
            jLabel11.setIcon(IconDeficit);
            jLabel12.setText("jLabel12");
        }
        DTE.setText("<html><center>DTE </center></html>");
        if(!ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
            jPanel2.setVisible(false);
        }
        // The four DTE menu items get their listeners only when electronic invoicing is on; with
        // it off, the DTE button itself is also disabled just below.
        if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
            ClienteDTE.setText("<html><center><font><u>D</u>TE a Cliente</font></center></html>");
            ClienteDTE.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10));
            ClienteDTE.setIcon(reenviarClienteDTE);
            ClienteDTE.addActionListener(new DocumentoCompras_ClienteDTE_actionAdapter(this));
            ErroresDTE.setText("<html><center>Errores DTE</center></html>");
            ErroresDTE.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10));
            ErroresDTE.setIcon(Delete2);
            ErroresDTE.addActionListener(new DocumentoCompras_ErroresDTE_actionAdapter(this));
            EnviarDTE.setText("<html><center>Enviar DTE MH</center></html>");
            EnviarDTE.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10));
            EnviarDTE.setIcon(reenviarDTE);
            EnviarDTE.addActionListener(new DocumentoCompras_EnviarDTE_actionAdapter(this));
            RegenerarDTE.setText("<html><center>REGENERAR REPRESENTACION GRAFICA </center></html>");
            RegenerarDTE.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN,10));
            RegenerarDTE.setIcon(AplicaDTE);
            RegenerarDTE.addActionListener(new DocumentoCompras_Regenerar_DTE_actionAdapter(this));
        }
        DTE.setEnabled(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL());
        DTE.setIcon(reenviarDTE);
        DTE.setHorizontalTextPosition(SwingConstants.CENTER);
        DTE.setVerticalTextPosition(SwingConstants.BOTTOM);
                        // The menu opens on mouse press, not on the button's action event, so it
                        // appears while the button is still held.
                        DTE.addMouseListener(new MouseAdapter() {
                    
                    @Override
				public void mousePressed(MouseEvent e) {
					DTE_mousePressed(e);
				}
           
        });
                  
        DTE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEnvioDte_actionPerformed(e);
            }
        });
        nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Every filter combo reloads on change through the bandLoadTable guard. idTipoProveedor
        // reuses tipoDocumento's handler because both only reload.
        nombreSucursal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nombreSucursal_actionPerformed(e);
            }
        });
        jLabel8.setText("Sucursal:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idTipoProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idTipoProveedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tipoDocumento_actionPerformed(e);
            }
        });
        jLabel25.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel25.setText("Tipo Prov:");
        jLabel7.setText("Estado:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        comboEstado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        filtrarFechaPor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        filtrarFechaPor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                filtrarFechaPor_actionPerformed(e);
            }
        });
        btnDuplicar.setText("Editar");
        btnDuplicar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnDuplicar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnDuplicar.setMargin(new Insets(2, 2, 2, 2));
        btnDuplicar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnDuplicar.setIcon(duplicar);
        btnDuplicar.setText(Gt.underlineString("Duplicar<br>Compra",1));
        btnDuplicar.setMnemonic('D');
        btnDuplicar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDuplicar_actionPerformed(e);
            }
        });
        btnAjustarCuotas.setText(Gt.underlineString("Ajustar<br>Cuotas",12));
        btnAjustarCuotas.setIcon(Editar);
        btnAjustarCuotas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAjustarCuotas.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAjustarCuotas.setMargin(new Insets(1, 2, 1, 2));
        btnAjustarCuotas.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAjustarCuotas.setToolTipText("Ajustar Cuotas de Pago");
        btnAjustarCuotas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAjustarCuotas_actionPerformed(e);
            }
        });
                btnAsignarSeriales.setText(Gt.underlineString("Asignar<br>Seriales",12));
                btnAsignarSeriales.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                btnAsignarSeriales.setHorizontalTextPosition(SwingConstants.CENTER);
                btnAsignarSeriales.setMargin(new Insets(1, 2, 1, 2));
                btnAsignarSeriales.setVerticalTextPosition(SwingConstants.BOTTOM);
                btnAsignarSeriales.setToolTipText("Orden de Despacho para otros Sucursales");
                btnAsignarSeriales.setIcon(seriales);
                btnAsignarSeriales.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton11_actionPerformed(e);
                    }
                });
        jLabel24.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel24.setText("Tipo Docum.:");
        tipoDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                tipoDocumento.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        tipoDocumento_actionPerformed(e);
                    }
                });
                btnEliminar.setText("Anular");
                btnEliminar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                btnEliminar.setVerticalTextPosition(SwingConstants.BOTTOM);
                btnEliminar.setMargin(new Insets(2, 2, 2, 2));
                btnEliminar.setHorizontalTextPosition(SwingConstants.CENTER);
                btnEliminar.setIcon(Anular);
                btnEliminar.setText(Gt.underlineString("Eliminar<br>Compra",1));
                btnEliminar.setMnemonic('A');
                btnEliminar.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        btnEliminar_actionPerformed(e);
                    }
                });
        btnNuevo.setText("Editar");
        btnNuevo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnNuevo.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnNuevo.setMargin(new Insets(2, 2, 2, 2));
        btnNuevo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnNuevo.setIcon(Editar);
        btnNuevo.setText(Gt.underlineString("Nueva<br>Compra",1));
        btnNuevo.setMnemonic('N');
        btnNuevo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnNuevo_actionPerformed(e);
            }
        });
        jLabel6.setText("jLabel6");
        jLabel6.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jButton8.setText(Gt.underlineString("Nota<br>Credito",1));
        jButton8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton8.setMargin(new Insets(1,1,1,1));
        jButton8.setIcon(NotaCredito);
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton8_actionPerformed(e);
            }
        });
        jButton7.setText("Email");
        jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setIcon(email);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        jButton6.setText("Recepcion");
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setMargin(new Insets(1, 2, 1, 2));
        jButton6.setIcon(Print);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jButton5.setText("Retaceo");
        jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setIcon(Print);
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });
        jButton4.setText("Vista");
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setIcon(Print);
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        nombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProveedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Proveedor:");
        jButton1.setText(Gt.underlineString("Editar<br>Compra",1));
        jButton1.setMnemonic('E');
        jButton3.setText(Gt.underlineString("Anular<br>Compra",1));
        jButton3.setMnemonic('A');
        jButton2.setText("Buscar");
        jButton2.setMnemonic('B');
        jButton4.setText(Gt.underlineString("Vista<br>Previa", 1));
        jButton4.setMnemonic('V');
        jButton5.setText(Gt.underlineString("Vista<br>Retaceo", 10));
        jButton5.setMnemonic('R');
        jButton7.setText(Gt.underlineString("Email", 2));
        jButton7.setMnemonic('M');
        jButton6.setText(Gt.underlineString("Vista<br>Rec.Par.", 14));
        jButton6.setMnemonic('P');

        //listener notas de credito
        ActionListener NCPorDevolucion = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                openNotaCredito(1);
            }
        };
        notaCreditoPorDevolucion.addActionListener(NCPorDevolucion);
        notaCreditoPorDevolucion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        menuNotaCredito.add(notaCreditoPorDevolucion);
        menuNotaCredito.add(notaCreditoPorDescuentoEspecifico);
        ActionListener NcPorAjuste = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                openNotaCredito(2);
            }
        };
        notaCreditoPorAjustePrecio.addActionListener(NcPorAjuste);
        notaCreditoPorAjustePrecio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        menuNotaCredito.add(notaCreditoPorAjustePrecio);
        ActionListener NCPorDescuento = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                openNotaCredito(3);
            }
        };
        notaCreditoPoDescuentoFinanciero.addActionListener(NCPorDescuento);
        notaCreditoPoDescuentoFinanciero.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        //notas de credito sin documento asociado
        notaCreditoPorDevolucionSinDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        notaCreditoPorAjustePrecioSinDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        notaCreditoPoDescuentoFinancieroSinDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        menuNotaCredito.add(notaCreditoPoDescuentoFinanciero);
        ActionListener NCPorGiftcard = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                openNotaCredito(5);
            }
        };
        notaCreditoPorGiftcard.addActionListener(NCPorGiftcard);
        notaCreditoPorGiftcard.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The giftcard item is built either way, but it joins the menu only when
        // FrameMain.permisoModulos reports the giftcard module.
        if(FrameMain.permisoModulos.isModuloGiftcardsporNC())
            menuNotaCredito.add(notaCreditoPorGiftcard);
        notaCreditoPorDescuentoEspecifico.setIcon(notaCreditoMenu);
        notaCreditoPorDescuentoEspecifico.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        notaCreditoPorDescuentoEspecifico.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                openNotaCredito(4);
            }
        });
        // Final menu order: the linked items, a separator, then the items without an associated
        // document.
        menuNotaCredito.addSeparator();
        menuNotaCredito.add(notaCreditoPorDevolucionSinDocumento);
        menuNotaCredito.add(notaCreditoPorAjustePrecioSinDocumento);
        menuNotaCredito.add(notaCreditoPoDescuentoFinancieroSinDocumento);
        MenuDTE.add(EnviarDTE);
        MenuDTE.add(ErroresDTE);
        MenuDTE.add(ClienteDTE);
        MenuDTE.add(RegenerarDTE);


        notaCreditoPorDevolucionSinDocumento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                openNotaCreditoSinDocumento(1);
            }
        });

        notaCreditoPorAjustePrecioSinDocumento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                openNotaCreditoSinDocumento(2);
            }
        });

        notaCreditoPoDescuentoFinancieroSinDocumento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                openNotaCreditoSinDocumento(4);
            }
        });

        // LoadTable reads the index: 0 applies no state filter, 1 filters state 'A' and 2 filters
        // state 'N'. The items are added before the listener is attached, so filling the combo
        // cannot trigger a reload.
        comboEstado.addItem("Todas");
        comboEstado.addItem("Activas");
        comboEstado.addItem("Anuladas");
        comboEstado.setSelectedIndex(0);
        comboEstado.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    comboEstado_actionPerformed(e);
                }
        });
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    }
    
    /**
     * Rebuilds the list from the current filters and redraws the table. setModel receives the same
     * model each time, but JTable recreates its columns and, with autoCreateRowSorter, its sorter
     * on every call. That is why widths and renderers are reapplied afterwards, and why the sort
     * keys are saved first and restored at the end. Only SQLException is caught and printed.
     */
    public void LoadTable() {
        try {
            // valores de los filtros de texto, enlazados como parametros
            List<String> parametros = new ArrayList<>();
            // ESTADOFAC maps 'A', 'C' and 'P' to words and every other letter to ANULADA, so state
            // 'N' shows as ANULADA. NUM_DOCUMENTO is the linked order's document number, or ''
            // when there is none.
            sql =   "SELECT IFNULL(a.ID_CIERRE_CAJA,'') AS ID_CIERRE_CAJA,IFNULL(a.ICV_SERIE,'') AS ICV_SERIE,a.id_sucursal, suc.nombre_sucursal, IFNULL(a.ID_ORDEN_COMPRA,'') AS ID_ORDEN_COMPRA, a.ID_TIPO_OPERACION,a.ID_PROVEEDOR," +
                    "       a.ID_OPERACION,a.FECHA_OPERACION as fecha_operacion,ifnull(a.fecha_iva,'') fecha_iva, ifnull(a.fecha_contable,'') fecha_contable,"+
                    "       b.NOMBRE_TIPO_OPERACION,a.CARGAR_INVENTARIO, fpago.nombre_forma_pago, " +
                    "       c.NOMBRE_PROVEEDOR,a.total_con_iva, a.total_cif, " +
                    "       IFNULL((SELECT x.NUM_DOCUMENTO FROM far_operaciones x WHERE x.ID_OPERACION = a.ID_ORDEN_COMPRA),'') AS NUM_DOCUMENTO, " +
                    "       CONCAT(b.SIGLAS,' ',a.FACTURA_PROVEEDOR) AS FACTURA_PROVEEDOR, " +
                    "       CASE a.ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'C' THEN 'COMPLETADA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC  ";
                    // Seal value per operation: with no far_operaciones_dte row it is 'NA', with a
                    // row whose SELLO_RECIBIDO is NULL it is 'NO', and otherwise it is the stored
                    // seal. Without electronic invoicing every row gets ''.
                    if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
                    sql += ", IFNULL( (SELECT IFNULL(SELLO_RECIBIDO,'NO') FROM far_operaciones_dte dte WHERE ID_OPERACION = a.ID_OPERACION), 'NA')as SELLO_RECIBIDOS ";
                    }else{ sql += ", '' as SELLO_RECIBIDOS ";}
                    // REVISADA_CONTA is selected only when the flag is on, and the row loop reads
                    // it under the same flag. The two checks must stay paired, or getString would
                    // ask for a column the query does not return.
                    if(ConstantesSistema.getREVISAR_COMPRA_CONTA()){
                        sql += "  ,a.REVISADA_CONTA";
                    }
                    sql += ",a.PAGADO  ";
             // The branch, user, type, date and supplier-type filters are spliced in as text.
             // Without option "345" only rows created by the current user are listed. Rows in
             // state 'X' are always excluded, which is how eliminarDocumento hides a document. The
             // date range is inclusive at both ends, on the column chosen in filtrarFechaPor.
             sql += " FROM far_operaciones a, far_tipo_operaciones b, far_proveedores c, far_formas_pago fpago, far_sucursales suc  WHERE a.ID_SUCURSAL = "+(nombreSucursal.getSelectedIndex()>0?((beansSucursales)nombreSucursal.getSelectedItem()).getId() :"a.id_sucursal")+" AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_PROVEEDOR = c.ID_PROVEEDOR and a.id_sucursal = suc.id_sucursal AND b.mostrar_reportes = 'C' and a.id_forma_pago = fpago.id_forma_pago " +
                    (s.ValidarOpcion("345", IdUsuario, conn, false,false)?"":"and a.id_usuario = '"+IdUsuario+"' ")+//permisos de usuario
                    (tipoDocumento.getSelectedIndex()==0?"":"and a.id_tipo_operacion = "+((beansTipoDocumentos)tipoDocumento.getSelectedItem()).getIdTipoDocumento()+" ")+
                    "and a.estado <> 'X' AND a."+((beansGenericoString)filtrarFechaPor.getSelectedItem()).getId()+" >= '"+calendarPanel.getText()+"' AND a."+((beansGenericoString)filtrarFechaPor.getSelectedItem()).getId()+" <= '" +calendarPanel2.getText()+"' "+
                    (idTipoProveedor.getSelectedIndex()>0 ? "and c.id_tipo_proveedor = "+((beansTipoProveedores)idTipoProveedor.getSelectedItem()).getId()+" " : "");                    
                    // Each text filter adds one placeholder and one value in the same order, so
                    // the binding loop below can number them 1 to n. Values are upper-cased and
                    // wrapped in %: typing "ab" in No. Doc searches FACTURA_PROVEEDOR LIKE '%AB%'.
                    if (NoOrden.getText().length() > 0) {
                        sql += "and IFNULL((SELECT x.NUM_DOCUMENTO FROM far_operaciones x WHERE x.ID_OPERACION = a.ID_ORDEN_COMPRA),'') LIKE ? ";
                        parametros.add("%" + NoOrden.getText().toUpperCase() + "%");
                    }
                    if (NoDoc.getText().length() > 0) {
                        sql += "and a.FACTURA_PROVEEDOR LIKE ? ";
                        parametros.add("%" + NoDoc.getText().toUpperCase() + "%");
                    }
                    if (nombreProveedor.getText().length() > 0) {
                        sql += "and c.NOMBRE_PROVEEDOR LIKE ? ";
                        parametros.add("%" + nombreProveedor.getText().toUpperCase() + "%");
                    }
                    // Index 1 filters state 'A' and index 2 filters 'N'. GROUP BY is appended only
                    // on this path, and always before any HAVING.
                    if(comboEstado.getSelectedIndex()>0) {
                        sql += " and a.ESTADO='"+(comboEstado.getSelectedIndex()==1 ? 'A' : 'N')+"' GROUP BY a.ID_OPERACION ";
                    }
                     // HAVING filters on the SELLO_RECIBIDOS alias, which WHERE cannot reference.
                     // These clauses therefore go after WHERE (and GROUP BY when present) and
                     // before ORDER BY. Only one of them applies, because the combo has a single
                     // index.
                     if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
                        if(cbSoloErrores.getSelectedIndex() == 1 ){
                              sql += " HAVING SELLO_RECIBIDOS = 'No' "; 
                        }else if(cbSoloErrores.getSelectedIndex() == 2){
                              sql += " HAVING SELLO_RECIBIDOS = 'NA' "; 
                        }
                        if(cbSoloErrores.getSelectedIndex() == 3){
                             sql += "  HAVING SELLO_RECIBIDOS NOT IN ('No','NA')  "; 
                        }
                     }
                                                                 
                    // Newest document date first; a saved user sort, restored below, overrides
                    // this order on screen.
                    sql += "order by a.fecha_operacion DESC ";
                    System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < parametros.size(); i++) {
                stmt.setString(i + 1, parametros.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // The sort keys are read before setModel replaces this sorter.
            TableRowSorter sorter = (TableRowSorter)jTable1.getRowSorter();
            List <? extends RowSorter.SortKey> sortKeys = sorter.getSortKeys();
            // The list is cleared only after the query has run, so an error while preparing or
            // executing it leaves the previous rows in place.
            columns.clear();
            while (rs.next()) {
               beanCompraAdministrador bean = new beanCompraAdministrador();
               bean.setFechaOperacion( rs.getDate("fecha_operacion"));
               bean.setNoDocumento(rs.getString("NUM_DOCUMENTO"));
               bean.setFacturaProveedor(rs.getString("factura_proveedor"));
               bean.setEstado(rs.getString("ESTADOFAC"));
               bean.setNombreTipoOperacion(rs.getString("NOMBRE_TIPO_OPERACION"));
               bean.setNombreProveedor( rs.getString("NOMBRE_PROVEEDOR"));
               bean.setIdOperacion( rs.getLong("ID_OPERACION"));
               bean.setIdTipoOperacion(rs.getString("ID_TIPO_OPERACION"));
               bean.setIdProveedor(rs.getString("ID_proveedor"));
               bean.setTotalConIva(rs.getDouble("total_con_iva"));
               bean.setTotalCif(rs.getDouble("total_cif"));
               bean.setTipoCargaInventario(rs.getInt("CARGAR_INVENTARIO"));
               bean.setIdOrdenCompra( rs.getString("ID_ORDEN_COMPRA"));
               bean.setNombreFormaPago(rs.getString("nombre_forma_pago"));
               bean.setIdSucursal( rs.getString("id_sucursal"));
               bean.setNombreSucursal( rs.getString("nombre_sucursal"));
               bean.setSerie( rs.getString("ICV_SERIE"));
               bean.setIdCierreCaja( rs.getString("ID_CIERRE_CAJA"));
               bean.setFechaIva(rs.getDate("fecha_iva"));
               bean.setFechaContable(rs.getDate("fecha_contable"));
               bean.setSelloRecibido(rs.getString("SELLO_RECIBIDOS"));
               // PAGADO 'S' becomes true and anything else false. REVISADA_CONTA "Si" becomes
               // true, the same text completarCompra writes.
               bean.setPagado(rs.getString("PAGADO").equals("S") ? true:false );
               if(ConstantesSistema.getREVISAR_COMPRA_CONTA()){
                bean.setRevisadoC(rs.getString("REVISADA_CONTA").equals("Si") ? true:false );
               }
               columns.add(bean);
            }
            // Left-aligned renderer for the Codigo Unico column. With electronic invoicing on,
            // that column reports Long and would otherwise get JTable's right-aligned number
            // renderer.
            DefaultTableCellRenderer renderer =
         new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.LEFT);
            
            rs.close();
            stmt.close();
            // Reassigning the same model makes JTable rebuild its columns and a fresh sorter, so
            // every per-column setting has to follow this call.
            jTable1.setModel(dataModel);
            ((AbstractTableModel) dataModel).fireTableDataChanged();
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(130);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(275);
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(8)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(9)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(10)).setPreferredWidth(65);
            jTable1.getColumn(jTable1.getColumnName(11)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(12)).setPreferredWidth(45);
            jTable1.getColumn(jTable1.getColumnName(13)).setPreferredWidth(45); 
            jTable1.getColumn(jTable1.getColumnName(14)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(14)).setCellRenderer(renderer);  
            jTable1.getColumn(jTable1.getColumnName(15)).setPreferredWidth(50);
            // Zero width hides the review column when review is off; the column still exists in
            // the model and the view.
            jTable1.getColumn(jTable1.getColumnName(16)).setPreferredWidth((ConstantesSistema.getREVISAR_COMPRA_CONTA()?50:0));
            jTable1.getColumn(jTable1.getColumnName(8)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(9)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(new DateFormatRenderer());
            jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(new DateFormatRenderer());
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DateFormatRenderer());
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jTable1.clearSelection();
            sorter = (TableRowSorter)jTable1.getRowSorter();
            // Restores the sort saved before the reload onto the new sorter, so a user sort by,
            // say, Total survives each search and keystroke.
            sorter.setSortKeys(sortKeys);
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
    
    /**
     * Opens the bulk JSON import for a folder. The module check comes first and stops with a
     * message when the plan lacks it. Only directories can be chosen, and the absolute path goes
     * to AlbeNiaCargaMasiva together with granContribuyente; the list is not reloaded here.
     */
    private void btnImportarJson_actionPerformed(ActionEvent e) {
     if(!FrameMain.permisoModulos.isModuloCargarJson()){
           Ap.GetMessage("Esta opción no está incluida en su plan actual. Para acceder a esta funcionalidad, por favor solicite una cotización.",3,"Mensaje");
           return;
      } 
     JFileChooser fileChooser = new JFileChooser();
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = fileChooser.showDialog(this, "Seleccionar");
        if (result != JFileChooser.CANCEL_OPTION) {
            String txtRutaArchivo;
            if (fileChooser.getSelectedFile().isDirectory()) {
                txtRutaArchivo = fileChooser.getSelectedFile().getAbsolutePath();
            } else {
               txtRutaArchivo = fileChooser.getSelectedFile().getAbsolutePath();
            }
            AlbeNiaCargaMasiva carga = new AlbeNiaCargaMasiva(conn, txtRutaArchivo, granContribuyente);
            carga.setVisible(true);
        }
    }

    /**
     * Same module check as the import. It opens CompraDescargaJson with the connection and
     * granContribuyente and does not refresh the list.
     */
    private void btDescJson_actionPerformed(ActionEvent e) {
        if(!FrameMain.permisoModulos.isModuloCargarJson()){
           Ap.GetMessage("Esta opción no está incluida en su plan actual. Para acceder a esta funcionalidad, por favor solicite una cotización.",3,"Mensaje");
           return;
        }
        CompraDescargaJson descarga = new CompraDescargaJson(conn, granContribuyente);
        descarga.setVisible(true);

    }

    private void Revision_actionPerformed(ActionEvent e) {
           
    }

    /**
     * These adapters connect the DTE menu items to this window's private handlers; as inner
     * classes they can call those handlers directly.
     */
    final class DocumentoCompras_EnviarDTE_actionAdapter implements ActionListener {
                    private DocumentoCompraAdministrador adaptee;
                    DocumentoCompras_EnviarDTE_actionAdapter(DocumentoCompraAdministrador adaptee) {
                        this.adaptee = adaptee;
                    }
                    public void actionPerformed(ActionEvent e) {
                        adaptee.EnviarDTE_actionPerformed(e);
                    }
        }
    
    final class DocumentoCompras_ErroresDTE_actionAdapter implements ActionListener {
                    private DocumentoCompraAdministrador adaptee;
                    DocumentoCompras_ErroresDTE_actionAdapter(DocumentoCompraAdministrador adaptee) {
                        this.adaptee = adaptee;
                    }
                    public void actionPerformed(ActionEvent e) {
                        adaptee.ErroresDTE_actionPerformed(e);
                    }
        }    
    
    /**
     * Despite the "DTE a Cliente" caption of its menu item, this adapter forwards to
     * ProveedorDTE_actionPerformed, which resends to the purchase's supplier.
     */
    final class DocumentoCompras_ClienteDTE_actionAdapter implements ActionListener {
                    private DocumentoCompraAdministrador adaptee;
                    DocumentoCompras_ClienteDTE_actionAdapter(DocumentoCompraAdministrador adaptee) {
                        this.adaptee = adaptee;
                    }
                    public void actionPerformed(ActionEvent e) {
                        adaptee.ProveedorDTE_actionPerformed(e);
                    }
        }
        
   final class DocumentoCompras_Regenerar_DTE_actionAdapter implements ActionListener {
                    private DocumentoCompraAdministrador adaptee;
                    DocumentoCompras_Regenerar_DTE_actionAdapter(DocumentoCompraAdministrador adaptee) {
                        this.adaptee = adaptee;
                    }
                    public void actionPerformed(ActionEvent e) {
                        adaptee.RegenerarDTE_actionPerformed(e);
                    }
        }   
     
    /**
     * The pickers are read-only, so an empty text means no date was ever set. Both must be filled
     * because LoadTable splices them into the date range.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (calendarPanel.getText().length() == 0){ Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje"); return; }
        if (calendarPanel2.getText().length() == 0){ Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje"); return; }
        LoadTable();
    }

    /**
     * Edit flow. The checks run in this order, and each returns early: option "2", a selection,
     * blocked date, closed petty cash, annulled state, option "2" again, a received DTE seal for
     * types "202" and "47", then type "10". DocumentoCompraNuevo then opens in edit mode with
     * IdOperacion, and LoadTable runs once show() returns.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if( !s.ValidarOpcion("2", IdUsuario, conn, true,false) )   return;
        // IdTipoOperacion is empty only before the first selection. getSelectedRow covers the case
        // after LoadTable has cleared the selection.
        if (IdTipoOperacion.length()==0 || jTable1.getSelectedRow() < 0) {
              Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
              return;
        }
        // When the date is blocked the handler returns without a message of its own.
        if(Gt.esFechaBloqueada(conn,Gt.ConvertirFecha(FechaOperacion, "dd/MM/yyyy", "yyyy/MM/dd"))){return;}   
        if(Gt.esCajaChicaCerradaCompras(conn, IdOperacion)){ Ap.GetMessage("La caja chica esta cerrada, no se puede editar este documento.",1, ""); return;}
        if (IdEstado.equals("ANULADA")){Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje"); return; }
        if( !s.ValidarOpcion("2", IdUsuario, conn, true,false) )   return; 
        // DTE, verificar el sello en el mh antes de editar la operacion
        if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && ("202".equals(IdTipoOperacion) || "47".equals(IdTipoOperacion)) ){
                   System.out.println(IdTipoOperacion);
            if(this.dt.tieneSelloRecibidoOperacion(conn, IdOperacion)){
                   Ap.GetMessage("Este Documento ya cuenta con sello de recepcion de el ministerio de hacienda, no puede ser editado", 1, "Mensaje sistema"); return;
            }
        }
        // Type "10" is refused here; its message tells the user to delete the document and create
        // it again.
        if (IdTipoOperacion.equals("10")){Ap.GetMessage("No es posible editar una nota de credito. elminela y vuelvala a crear.", 1, ""); return; }
        DocumentoCompraNuevo cf = new DocumentoCompraNuevo(this,"",true,conn,IdSucursal,IdUsuario,NombreSucursal,true,IdOperacion,granContribuyente,null);
        cf.show();
        LoadTable();
    }

    /**
     * Annul flow. The checks are option "3", a selection, petty cash, state, receptions, blocked
     * date and option "3" again, then the user confirms. Without electronic invoicing Anular runs
     * directly. With it, every type goes through the seal check. Without a seal, the user confirms
     * again and needs option "917" before the local annulment. With a seal, a password dialog and
     * a comment dialog feed a DTE annulment, which must be generated and sent before Anular runs.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
            if( !s.ValidarOpcion("3", IdUsuario, conn, true, false) ) return;
            if (IdTipoOperacion.length() == 0 || jTable1.getSelectedRow() < 0) { Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje"); return; }
            if(Gt.esCajaChicaCerradaCompras(conn, IdOperacion)){ Ap.GetMessage("La caja chica esta cerrada, no se puede anular este documento.",1, ""); return;}
            if (IdEstado.equals("ANULADA")) { Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje"); return; }
            // A purchase with received units cannot be annulled until its receptions are annulled.
            if(Gt.compraTieneRecepciones(conn, IdOperacion)){Ap.GetMessage("La compra ya tiene unidades recibidas, no se puede anular. Para proceder a la anulacion debe de anular las recepciones.", 1, ""); return; }
            if(Gt.esFechaBloqueada(conn,Gt.ConvertirFecha(FechaOperacion, "dd/MM/yyyy", "yyyy/MM/dd"))){return;}
            if( !s.ValidarOpcion("3", IdUsuario, conn, true,false) )    return;
            boolean generado = false;
        if(Ap.GetMessage("Esta Seguro que desea anular esta orden de compra ?", 4, "Pregunta")) {                        
                 if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
                      // DTE, verificar el sello en el mh antes de anular la operacion          
                       if(! DTETools.tieneSelloRecibidoOperacion(conn, IdOperacion)){
                                   if(Ap.GetMessage("Esta operacion no tiene sello de recibido. Desea Anularla?", 4, "Confirmacion")) {
                                            if( !s.ValidarOpcion("917", IdUsuario, conn, true,false) ) return;
                                            Anular();
                                   }
                                   return;
                       }
                       // The password dialog leaves the authorizing user in this field and the
                       // comment dialog fills CampoComentario. Both are read only after their
                       // setVisible calls return.
                       JTextField idUsuario =new JTextField();
                       SalidaFacturaContrasena sfc = new SalidaFacturaContrasena(this, "", true, idUsuario);
                       sfc.setVisible(true);       
                       JTextArea  CampoComentario = new JTextArea();
                       SalidasComentarioAnulacion r = new SalidasComentarioAnulacion(this, "", true, conn, IdOperacion, CampoComentario);
                       r.setVisible(true);
                       // A false result stops here, before anything is sent or changed locally.
                       generado = DTETools.generarAnulacionSujetoExcluidoDTE(conn,IdOperacion,idUsuario.getText(),CampoComentario.getText());
                       if(!generado ){
                            Ap.getMensajeError("Error en la generacion de Anulacion de Documento Tributario Electronico");
                               return;
                       }
                       // If sending the annulment throws, the error window opens and the method
                       // returns, so the purchase is not annulled locally after a failed DTE
                       // annulment.
                       try{
                            DTETools.anularDTE(conn, IdOperacion);
                            this.PrintSalidaQR();
                            Ap.GetMessage("Anulacion de DTE aceptada por ministerio de hacienda", 3, "Informacion"); 
                    }catch(Exception ex){
                            MesajeErrorDTE mensaje = new MesajeErrorDTE(ex.toString());
                            mensaje.setVisible(true);
                            ex.printStackTrace();
                            return;
                    }   
                    if(generado) {                                       
                            Anular();
                            verRepresentacionGrafica();
                    }  
                }                 
         if(!ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()){
                Anular();
         }  
        }
    }
    
    /**
     * Annuls the selected purchase locally in this order: bank transaction, stored procedure,
     * serials, then costs, history and the linked order. A failure in the first block is shown
     * and stops the later steps.
     */
    private void Anular() {       
         try {
             Gt.eliminarTransaccionBancariaCompra(conn, IdOperacion);
             CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
             // The procedure takes the id as an int, so IdOperacion must parse as a number. The
             // second and third arguments are passed as '' and 0, and the user comes from
             // FrameMain.
             cs.setInt(1, Integer.parseInt(IdOperacion));
             cs.setString(2, "");
             cs.setInt(3, 0);
             cs.setString(4, FrameMain.idUsuario);
             cs.execute();
             cs.close();
             //seriales
             Statement stmt = conn.createStatement();
             // Removes the serials registered for this purchase.
             String query = "DELETE FROM far_operaciones_garantias_compras WHERE ID_OPERACION="+IdOperacion;
             stmt.executeUpdate(query);
             System.out.println("borrando seriales: "+query);
             stmt.close();
         } catch (Exception e) {
             Ap.GetMessage(e.toString(), 1, "");
             e.printStackTrace();
             return;
         }
        Gt.recalcularCostos(conn, IdOperacion, true);
        // The history entry and the linked-order bean are read from the still-selected row. This
        // must happen before LoadTable, which clears the selection and would make getSelectedRow
        // return -1.
        Historial h = new Historial(conn,"Anulacion de Orden de Compra",columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow())).getFacturaProveedor(),columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow())).getNombreProveedor(),"0",IdUsuario);
        h.start();      
        
        //ACTUALIZAR EL ESTADO DE LA ORDEN DE COMPRA
        beanCompraAdministrador bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
        try {
          // With no linked order the method returns here. Otherwise the order's RECIBIDA goes back
          // to 'No' and the list is reloaded.
          if(GeneralTools.isNullOrEmpty(bean.getIdOrdenCompra())){
            System.out.println("no hay orden de compra");
            return;
          }
          System.out.println("habilitando orden de compra");
          Statement stmt = conn.createStatement();
          String sql = "UPDATE far_operaciones SET RECIBIDA='No' WHERE ID_OPERACION=" + bean.getIdOrdenCompra() + "";
          stmt.executeUpdate(sql);
          System.out.println(sql);
          stmt.close();
          LoadTable();
        }
        catch (SQLException e) {}
    
        
    }

    /**
     * Preview flow: option "20", a selection and the reprint flag come first. Types "202" and "47"
     * with a DTE record get the graphic representation; every other case goes to PrintForm.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
            if( !s.ValidarOpcion("20", IdUsuario, conn, true,false) )   return;
        if( jTable1.getSelectedRow()<0 ){       Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 1, "Mensaje");        return; }
           if(permitirReimpresion().equals("No")){
                Ap.GetMessage("No esta permitido reimprimir este documento.",  1, "Mensaje");
                return;
            }
        if(DTETools.existeOperacionDTE(conn, IdOperacion, "1") && ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()
             && ("202".equals(IdTipoOperacion) || "47".equals(IdTipoOperacion)) ) {
             verRepresentacionGrafica();       
        } else {
           PrintForm(IdOperacion, IdTipoOperacion);
        }
    }
    
    /**
     * Picks the report from the document type's configuration. With no stored blob it runs the
     * named precompiled report, or "documentoCompra" when no name is set; with a blob it previews
     * the blob directly. Only IdOperacion is passed as a parameter, and any failure is printed.
     */
    public void PrintForm(String idOperacion, String idTipoOperacion) {        
        try {
            System.out.println("Documentos de compra-\nIdOperacion "+idOperacion+" idTipoOperacion "+idTipoOperacion);
            Map map = new HashMap();
            map.put("IdOperacion", idOperacion);                      
            ReportManager rm = new ReportManager();
            beansTipoDocumentos beanPrint = Gt.loadTipoImpresionDocumento(conn, idTipoOperacion);
            if(beanPrint.getJasperBlob() == null){
                rm.ExecuteReport(beanPrint.getJasperPreCompilado()==null?"documentoCompra":beanPrint.getJasperPreCompilado(), "Vista", map, conn,0,new Vector());
            }else{
                rm.imprimirImpresorSeleccionadoCustomVistaPrevia(beanPrint.getJasperBlob(), map, conn);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    /**
     * Returns permitir_reimpresion for the current IdOperacion, or "" when no row matches or the
     * query fails. Callers block only on exactly "No", so "" allows printing.
     */
    private String permitirReimpresion(){
        String estado = "";
        String sql = "select permitir_reimpresion from far_operaciones where id_operacion = "+IdOperacion;
           try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                estado = rs.getString("permitir_reimpresion");
            }
            rs.close();
            stmt.close();
        } catch (Exception ex) {
            ex.printStackTrace();
           
        }
    return estado;
    }
    
    /**
     * A double click opens the editor only for type "1" rows. jButton1_actionPerformed gets a null
     * event, which it never reads.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if(e.getClickCount() == 2 && IdTipoOperacion.equals("1")){
            jButton1_actionPerformed(null);
        }
    }
    
    /**
     * Every key release in the three text filters reloads immediately, which means one query per
     * keystroke.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }

    /**
     * The Retaceo report uses the IdOperacion left by the last selection and has no selection
     * check of its own.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        try {
            Map map = new HashMap(); 
            map.put("IdOperacion", IdOperacion);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("OrdenCompraRetaceos", "Vista", map, conn,0, new Vector());
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    /**
     * The reception history report gets the user's branch name and the current IdOperacion.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        try {
            Map map = new HashMap(); 
            map.put("NombreSucursal", NombreSucursal);
            map.put("IdOperacion", IdOperacion);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ordenCompraRecepcionHistorial", "Vista", map, conn,0, new Vector());
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    /**
     * The email dialog receives only the operation id.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        envioEmailProveedor ee = new envioEmailProveedor(this,"",true,IdOperacion);
        ee.setVisible(true);
    }

    private void jButton10_actionPerformed(ActionEvent e) {
        if( s.ValidarOpcion("129", FrameMain.idUsuario, conn, true, false) ){
           if( jTable1.getSelectedRow()<0 ) {
              Ap.GetMessage("Debe de seleccionar un registro.",  1, "");
              return;
           }
            if(Ap.GetMessage("Esta seguro de eliminar esta recepcion de envio ?",  4, "")) {
            Eliminar();
            LoadTable();
             }
        }
    }
    
    private void Eliminar() {
        Gt.recalcularCostos(conn, IdOperacion, true);
        try {
            CallableStatement cs = conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
            cs.setInt(1, Integer.parseInt(IdOperacion));
            cs.execute();
            cs.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            e.printStackTrace();
        }
         Historial h = new Historial(conn,"Eliminacion de Venta",columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow())).getFacturaProveedor(),columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow())).getNombreProveedor(),"0",IdUsuario);
         h.start();
    }

    /**
     * Opens the credit-note menu beside the button, at x = width - 10 and y = height / 2 relative
     * to it. For the 65 by 70 button that is (55, 35).
     */
    private void jButton8_actionPerformed(ActionEvent e) { 


        Component c = (Component) e.getSource();
        System.out.println(c.getY());
        System.out.println(c.getX()-10);
        menuNotaCredito.show(c, c.getWidth()-10, c.getHeight()/2);
        
    }
    
    /**
     * Linked credit notes need a selected row. The dialog gets IdOperacion as the source document
     * and the type code from the menu item.
     */
    private void openNotaCredito(int tipoNotaCredito){
        String idVenta="";
        if( jTable1.getSelectedRow()<0 ){
       Ap.GetMessage("Debe de seleccionar un registro.",  1, "");
       return;
    }
        DocumentoCompraDevolucion o = new DocumentoCompraDevolucion(this,"",true,conn,IdSucursal,IdUsuario,NombreSucursal,false,IdOperacion,granContribuyente,tipoNotaCredito);
        o.show();
    }
    /**
     * Unlinked credit notes pass null for the operation, so no selection is needed.
     */
    private void openNotaCreditoSinDocumento(int tipoNotaCredito){
        DocumentoCompraDevolucion o = new DocumentoCompraDevolucion(this,"",true,conn,IdSucursal,IdUsuario,NombreSucursal,false,null,granContribuyente,tipoNotaCredito);
        o.show();
    }
    

    /**
     * New purchase flow: option "1" first. When configuration "19" is on and
     * Gt.ObtenerCierre_Aaperturado returns true for the user's branch, the user is told to open a
     * new closing and stopped. The editor opens with an empty id and null as last argument; the
     * list is not reloaded afterwards.
     */
    private void btnNuevo_actionPerformed(ActionEvent e) {
        if( !s.ValidarOpcion("1", IdUsuario, conn, true,false) )   return;
         if( Gt.validarConfiguracion(conn,"19") && Gt.ObtenerCierre_Aaperturado(conn,IdSucursal) ){
                    Ap.getMensajeError("La fecha del cierre aperturado no es valida, debe aperturar un nuevo cierre. ");
                    return;
         }
         DocumentoCompraNuevo ocn = new DocumentoCompraNuevo(this,"",true,conn,IdSucursal,IdUsuario,"",false,"",granContribuyente,null);
         ocn.show();
    }

    /**
     * Delete flow: option "239", a selection, then the petty-cash and blocked-date checks, and
     * finally the user's confirmation before eliminarDocumento.
     */
    private void btnEliminar_actionPerformed(ActionEvent e) {
        if( !s.ValidarOpcion("239", IdUsuario, conn, true,false) )   return;
        if (IdTipoOperacion.length()==0 || jTable1.getSelectedRow() < 0) {
              Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
              return;
        }
        if(Gt.esCajaChicaCerradaCompras(conn, IdOperacion)){ Ap.GetMessage("La caja chica esta cerrada, no se puede anular este documento.",1, ""); return;}
        if(Gt.esFechaBloqueada(conn,Gt.ConvertirFecha(FechaOperacion, "dd/MM/yyyy", "yyyy/MM/dd"))){return;}        
        if(Ap.GetMessage("Esta Seguro que desea eliminar esta documento?", 4, "Pregunta")){
            eliminarDocumento();
        }
    }
    
    /**
     * Soft delete: the row stays in far_operaciones with estado 'X', which LoadTable always
     * filters out. A marker, the database timestamp and the user id are appended to comentarios.
     * The bank transaction is removed first; if that throws, the UPDATE is skipped and the message
     * is shown. Both values are bound as parameters.
     */
    private void eliminarDocumento() {
        String sql = "update far_operaciones set estado = 'X', comentarios = concat(comentarios, ' ***** DOCUMENTO ELIMINADO ***** ',CURRENT_TIMESTAMP, ' ', ?) where id_operacion = ?";
        PreparedStatement stmt = null;
        try {
            Gt.eliminarTransaccionBancariaCompra(conn, IdOperacion);
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdUsuario);
            stmt.setString(2, IdOperacion);
            stmt.executeUpdate();
            LoadTable();
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if(stmt != null){
                try{ stmt.close();  }
                catch(Exception e){ Ap.GetMessage(e.getMessage(), 1, ""); }
            }
        }
    }

    /**
     * Shared by the type and supplier-type combos; it reloads only after construction has
     * finished.
     */
    private void tipoDocumento_actionPerformed(ActionEvent e) {
        if(bandLoadTable){
            LoadTable(); 
        }
    }

    /**
     * Serial assignment needs a non-annulled row whose CARGAR_INVENTARIO is 1; other values mean
     * partial receptions, where serials are assigned elsewhere. With option "23", the garantias
     * procedure runs first when that module is on. If the procedure fails,
     * despachosComprasPantalla does not open.
     */
    private void jButton11_actionPerformed(ActionEvent e) {
       if (jTable1.getSelectedRow() < 0) { Ap.GetMessage("Debe de elegira un documento de compra.", 1, ""); return; }
       if (IdEstado.equals("ANULADA")) { Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje"); return; }
       beanCompraAdministrador bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
       if(bean.getTipoCargaInventario()!=1){Ap.GetMessage("La compra esta configurada para recepciones parciales, para asignar los seriales debe de ingresar a la opcion de las recepciones parciales.", 1, ""); return; }

       if (FrameMain.s.ValidarOpcion("23", IdUsuario, conn, true,false)) {
           try {
                if(FrameMain.permisoModulos.isModuloGarantias()){
                     CallableStatement cs1 = conn.prepareCall("{call VENTAS_INGRESAR_GARANTIAS_COMPRAS(?)}");
                     cs1.setString(1, bean.getIdOperacion().toString());
                     cs1.execute();
                     cs1.close();
                }
           } catch (Exception e1) {
             Ap.GetMessage(e1.toString(), 1, "");
             return;
           }
           despachosComprasPantalla o = new despachosComprasPantalla(this,conn,bean.getIdOperacion().toString());
           o.setVisible(true);
       }
    }

    /**
     * Opens AjusteCuotasPagar only if the purchase has at least one unpaid installment (PAGADA =
     * 'N'). The loop keeps the last NO_CUOTA it reads, but only whether the result is non-empty
     * matters: two unpaid installments open the dialog, zero shows the message.
     */
    private void btnAjustarCuotas_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) { Ap.GetMessage("Debe de elegira un documento de compra.", 1, ""); return; }       
        beanCompraAdministrador bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
        try {
            String resultado = ""; String sql = "select a.ID_OPERACION_CUOTA,a.ID_OPERACION,a.NO_CUOTA,a.MONTO_CUOTA,a.FECHA_VENCIMIENTO,a.PAGADA,a.FECHA_PAGO_CREDITO,a.FECHA_INGRESO, a.FECHA_MOD from far_operaciones_cuotas a where a.ID_OPERACION = "+bean.getIdOperacion()+" and   a.PAGADA = 'N' order by 1 DESC limit 3000";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            
            while (rs.next()) {
               resultado = rs.getString("NO_CUOTA");
            }   
            rs.close();stmt.close();
            
            if(!resultado.equals("")){
                AjusteCuotasPagar aj = new AjusteCuotasPagar(conn,IdUsuario,IdSucursal,bean.getIdOperacion().toString());
                aj.setVisible(true);
            }else{
                Ap.GetMessage("No existen cuotas generadas para esta compra.",1,"");
            }
            
        } catch (SQLException ae) { System.out.println(ae); }
    }

    /**
     * Requires the same option "1" as a new purchase. It passes the selected IdOperacion as the
     * last argument, where the new-purchase path passes null.
     */
    private void btnDuplicar_actionPerformed(ActionEvent e) {
        if( !s.ValidarOpcion("1", IdUsuario, conn, true,false) )   return;
        if( jTable1.getSelectedRow()<0 ){       Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");        return; }
        DocumentoCompraNuevo ocn = new DocumentoCompraNuevo(this,"",true,conn,IdSucursal,IdUsuario,"",false,"",granContribuyente,IdOperacion);
        ocn.show();
    }

    private void comboEstado_actionPerformed(ActionEvent e) {
        if (bandLoadTable) {
            LoadTable();
        }
    }

    private void filtrarFechaPor_actionPerformed(ActionEvent e) {
        if (bandLoadTable) {
            LoadTable();
        }
    }

    private void nombreSucursal_actionPerformed(ActionEvent e) {
        if (bandLoadTable) {
            LoadTable();
        }
    }
    
    /**
     * Toggles only the buttons that create or change purchases. Previews, email, credit notes and
     * DTE actions keep their state.
     */
    private void setEnableBotones(boolean band){
        btnNuevo.setEnabled(band);
        jButton1.setEnabled(band);
        jButton3.setEnabled(band);
        btnAsignarSeriales.setEnabled(band);
        btnAjustarCuotas.setEnabled(band);
        btnEliminar.setEnabled(band);
    }
    
    /**
     * Reads OBSERVACIONES from the most recent send (latest FECHA_ENVIO) for the current
     * operation. When there is no send it returns "", and when the query fails it shows the error
     * and also returns "".
     */
    private String error() {
       try {
            String sql = "SELECT OBSERVACIONES FROM `far_operaciones_dte_envios_hacienda` WHERE ID_OPERACION = ? ORDER BY FECHA_ENVIO DESC LIMIT 1 ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdOperacion );
            ResultSet rs = stmt.executeQuery();

            String observaciones = rs.next() ? rs.getString("OBSERVACIONES") : "";
        stmt.close();
        rs.close();
        return observaciones;
        } catch (Exception e) {
            e.printStackTrace();
            Ap.GetMessage("Error" + e.toString(), 1, "Error");
        }
        return "";
    }
    
   /**
    * Sends or resends the DTE for types "202" and "47" with electronic invoicing on; other types
    * do nothing after the selection check. An annulled row is refused if it already has an
    * annulment seal; otherwise a comment dialog feeds generarAnulacionSujetoExcluidoDTE with the
    * current user, and anularDTE sends the result. Any other row is refused if either seal check
    * finds a seal; otherwise generarDTE runs, then enviarDTE. Send errors open MesajeErrorDTE, and
    * LoadTable refreshes the seal icons after each send attempt.
    */
   private void EnviarDTE_actionPerformed(ActionEvent e) {
        if( jTable1.getSelectedRow() < 0 ){ Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");  return; }     
        if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && ("202".equals(IdTipoOperacion) || "47".equals(IdTipoOperacion)) ){
            if("ANULADA".equals(IdEstado)){
                    if(this.dt.tieneSelloAnulacionOperacion(conn, IdOperacion,"1")) {Ap.getMensajeError("Esta operacion ya esta anulada y tiene sello de recibido, no puede reenviarse al ministerio de hacienda"); return;}
                    JTextArea  CampoComentario = new JTextArea();
                    SalidasComentarioAnulacion r = new SalidasComentarioAnulacion(this, "", true, conn, IdOperacion, CampoComentario);
                    r.setVisible(true);                   
                    boolean generado = DTETools.generarAnulacionSujetoExcluidoDTE(conn,IdOperacion,IdUsuario,CampoComentario.getText());
                      if(!generado ){
                           Ap.getMensajeError("Error en la generacion de Documento Tributario Electronico");
                            return;
                      }
                     try{
                            DTETools.anularDTE(conn, IdOperacion);
                            Ap.GetMessage("DTE aceptado por ministerio de hacienda", 3, "Informacion"); 
                    }catch(Exception ex){
                           MesajeErrorDTE mensaje = new MesajeErrorDTE(ex.toString());
                           mensaje.setVisible(true);
                           ex.printStackTrace();
                    }
                   
            }else{
                if(this.dt.tieneSelloRecibidoOperacionesCierre(conn, IdOperacion)){Ap.getMensajeError("Esta operacion ya tiene sello de recibido, no puede reenviarse al ministerio de hacienda");return;}
                if(this.dt.tieneSelloRecibidoOperacion(conn, IdOperacion)){Ap.getMensajeError("Esta operacion ya tiene sello de recibido, no puede reenviarse al ministerio de hacienda");return;}
                     boolean generado = DTETools.generarDTE(conn,IdOperacion);
                     if(!generado ){
                            Ap.getMensajeError("Error en la generacion de Documento Tributario Electronico");
                             return;
                     }
                     try{
                            DTETools.enviarDTE(conn, IdOperacion);
                            Ap.GetMessage("DTE aceptado por ministerio de hacienda", 3, "Informacion"); 
                     }catch(Exception ex){
                             MesajeErrorDTE mensaje = new MesajeErrorDTE(ex.toString());
                             mensaje.setVisible(true);
                             ex.printStackTrace();
                    }
                }                
            LoadTable();    
        }    
            
    }
   
   /**
    * Shows the latest error observations for the selected DTE-type operation in MesajeErrorDTE,
    * with the operation id in the title.
    */
   private void ErroresDTE_actionPerformed(ActionEvent e) {
        System.out.println("Tipo Doc:" + IdTipoOperacion);
        if(  ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && ("202".equals(IdTipoOperacion) || "47".equals(IdTipoOperacion)) ){
            if( jTable1.getSelectedRow() < 0 ){ Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");  return;  } 
            MesajeErrorDTE mensaje = new MesajeErrorDTE(this.error());
            mensaje.setTitle("Mesaje de Error DTE : "+ IdOperacion);
            mensaje.setVisible(true);
        }
   }
   
   /**
    * Resends a sealed DTE to the purchase's supplier after confirmation. It fills columnsDTE,
    * shows ListaProveedorDTE with the selected row's supplier, then calls reenviarCliente once
    * setVisible returns. Unsealed operations and non-DTE types get a message instead.
    */
   private void ProveedorDTE_actionPerformed(ActionEvent e) {
         if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && ("202".equals(IdTipoOperacion) || "47".equals(IdTipoOperacion))){  
            if(!Ap.GetMessage("Deseea reenviar el DTE al proveedor de este documento?", 4, "Confirmacion")) { return;}
            if(this.dt.tieneSelloRecibidoOperacion(conn, IdOperacion)){
                this.dt.llenarArregloDTE(conn,columnsDTE,IdOperacion);
                   ListaProveedorDTE dte = new ListaProveedorDTE(conn,columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow())).getIdProveedor(),columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow())).getNombreProveedor(), columnsDTE,IdOperacion);
                   dte.setVisible(true);
                   this.dt.reenviarCliente(conn, IdOperacion,"1");
            }else{ Ap.GetMessage("La operacion no tiene sello de recibido", 1, "Mensaje sistema"); }
         }else{ Ap.GetMessage("No Aplica DTE", 1, "Mensaje sistema"); }
   }
   
   /**
    * Shows the graphic representation again for DTE types, subject to the reprint flag. When no
    * DTE record exists, nothing is shown.
    */
   private void RegenerarDTE_actionPerformed(ActionEvent e) {
         if(!ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() || (!"202".equals(IdTipoOperacion) && !"47".equals(IdTipoOperacion))){ 
              Ap.GetMessage("No Aplica DTE", 1, "Mensaje sistema"); return;
         }
         if( jTable1.getSelectedRow()<0 ){ Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 1, "Mensaje"); return; }
           if(permitirReimpresion().equals("No")){
                Ap.GetMessage("No esta permitido reimprimir este documento.",  1, "Mensaje");
                return;
            }
        if(DTETools.existeOperacionDTE(conn, IdOperacion,"1") && ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() ) {
            verRepresentacionGrafica();
        }
   }
   
   private void btnEnvioDte_actionPerformed(ActionEvent e) {
   }
   
    /**
     * Shows MenuDTE at x equal to the button's height and y 0, relative to the button. With the
     * 70-pixel-high button the menu appears 70 pixels right of its left edge, just past its
     * 65-pixel width.
     */
    private void DTE_mousePressed(MouseEvent e) {
        MenuDTE.show((JButton)e.getSource(), ((JButton)e.getSource()).getBounds().height, 0);
    }

      
    /**
     * Wrapper that checks the operation type before calling verRepresentacionGrafica. Exceptions
     * are printed, and non-DTE types get "No Aplica DTE".
     */
    private void PrintSalidaQR() {
       if(ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL() && ("202".equals(IdTipoOperacion) || "47".equals(IdTipoOperacion))){
           try {
               verRepresentacionGrafica();
            } catch (Exception e) {
               System.out.println(e);
            }
       }else{Ap.GetMessage("No Aplica DTE", 1, "Mensaje sistema"); } 
    }
    
    /**
     * Builds the DTE report parameters. With per-branch images on, the images come from
     * FrameMain.imagenesPorSucursal under the selected row's branch, and each one is added only
     * when set. Otherwise the three global images are passed as they are. Both the background and
     * the report name depend on IdTipoOperacion.
     */
    private void verRepresentacionGrafica(){
        ReportManager rp = new ReportManager();
        Map<String,Object>  map = new HashMap<>();
        map.put("idOperacion", IdOperacion);
        if (ConstantesSistema.getIMAGENES_SUCURSALES()) {
            beanLogoSucursales imagenSucursal = FrameMain.imagenesPorSucursal.get(IdSucursalSelect);
            if (imagenSucursal.getBanner() != null) {
                map.put("bannerFactura", Gt.iconToImage(imagenSucursal.getBanner()));
            }
            if (imagenSucursal.getMarcaAgua() != null) {
                map.put("marcaAguaFactura", Gt.iconToImage(imagenSucursal.getMarcaAgua()));
            }
            if (imagenSucursal.getImagenExtra() != null) {
                map.put("extra", Gt.iconToImage(imagenSucursal.getImagenExtra()));
            }
        } else {
            map.put("bannerFactura", FrameMain.bannerFactura);
            map.put("marcaAguaFactura", FrameMain.marcaAguaFactura);
            map.put("extra", FrameMain.imagenExtra);
        }
        map.put("Fondo", dt.getBackGround(conn, IdTipoOperacion));
        rp.ExecuteReport(DTETools.getDocumentoDte(conn, IdTipoOperacion) , "Vista", map , conn, 0, new Vector());
                
    }
    
    /**
     * Writes the opposite of the bean's current flag: a marked bean writes "No" and an unmarked
     * one writes "Si". The bean itself is not changed here, so the caller updates it after a
     * successful call, and exceptions reach the caller.
     */
    public void completarCompra(beanCompraAdministrador bean) throws Exception{
        String sql = "UPDATE `far_operaciones` SET `REVISADA_CONTA` = ? WHERE `ID_OPERACION` =  ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1,bean.isRevisadoC() ? "No" : "Si");
        stmt.setLong(2,bean.getIdOperacion());
        stmt.executeUpdate();
        stmt.close();   
    }
    

 
}
