/*
 * Swing window for creating or editing one quedan for a single supplier, stored in far_renlano
 * (header) and far_renlano_detalle (one row per document). The list columns is the single source
 * for the table, the total, the payment date and the saved detail rows. The dialogs opened from
 * the add menu receive that same list, and LoadTable recomputes Total and fechaPago from it after
 * changes. In edit mode the constructor calls loadTableInicial to fill the header and rows from
 * the database, and it locks the window when the record is already printed. Saving validates the
 * input, then guardar writes the header and details in one transaction; after a successful save
 * the window allows only printing and closing without a prompt.
 */
package Renlano;

import Compras.DocumentoCompraNuevo;

import Farmacias.FrameMain;

import Listas.ListaDocumentos;
import Listas.ListaProveedores;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The mode is fixed at construction: esNuevo true builds a new record, false edits the record
 * whose id is idQuedan.
 */
public class QuedanNuevo
    extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JTextField NombreProveedor = new JTextField();
  private JButton jButton1 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JButton jButton7 = new JButton();
  private JButton jButton6 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton3 = new JButton();
  private JTextField Total = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JPanelDatePicker fechaPago = new JPanelDatePicker("yyyy/MM/dd");
  /**
   * The branch id is kept to hand to the purchase window opened from the menu, while the insert in
   * guardar takes the branch from FrameMain.IdSucursal instead.
   */
  private String IdSucursal = "";
  /**
   * Every query goes through this connection; guardar brackets its writes with GeneralTools
   * transaction calls rather than calling methods on this object directly.
   */
  private Connection conn = null;
  /**
   * This field is not placed in any panel; it carries the supplier id that the supplier list
   * receives and that guardar and the add-menu checks read.
   */
  private JTextField IdProveedor = new JTextField();
  private JTextField CodigoProducto = new JTextField();
  private ApplicationMessages Ap = new ApplicationMessages();
  GeneralTools Gt = new GeneralTools();
  /**
   * Holds the column 0 text of the last selected row, written by the selection listener built in
   * jbInit.
   */
  private String ProductoEliminar = "";
  private String Usuario = "";
  /**
   * Becomes true only after a successful save; it lets the window close without the
   * unsaved-changes prompt.
   */
  private boolean BandCierre = false;
  String NombreSucursal = "";
  /**
   * Rows of the document table. dataModel reads this list live, obtenerFacturas and guardar read
   * it, and the add-menu dialogs receive the same list. After changing it, call LoadTable or
   * fireTableDataChanged so the view and Total match.
   */
  ArrayList<beanQuedanNuevo> columns = new ArrayList<beanQuedanNuevo>();
  DefaultTableModel dataModel = new DefaultTableModel()
  {
    // This column order fixes the indexes used by getValueAt and by the widths and renderers in
    // LoadTable: 0 document, 1 amount, 2 payment date.
    String[] columnNames =
    {
        "No.Doc.", "Monto", "Fec.Pago"
    };


    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      // The row count follows the list size on every call, so adding to or removing from columns
      // needs only a change event, not a copy into the model.
      return columns.size();
    }


    public Object getValueAt(int row, int col)
    {
      beanQuedanNuevo bean = (beanQuedanNuevo) columns.get(row);
      if (col == 0)
      {
        return bean.getNoDocumento();
      }
      
      if(col == 2)
    	  return bean.getFechaPago();
      
      if(col == 1)
    	  return bean.isSuma()?1*bean.getMonto():-1*bean.getMonto();

      return "";   // Should never get here.
    }

    public String getColumnName(int column)
    {
      return this.columnNames[column];
    }

    // Reports the runtime class of the first row's value in the column, so JTable picks a default
    // renderer suited to that type.
    public Class getColumnClass(int c)
    {
      //Devolvemos la clase para que sea reconocido en la vista
      return getValueAt(0, c).getClass();
    }


    public boolean isCellEditable(int row, int col)
    {
       return false;
    }


    public void setValueAt(Object aValue, int row, int column)
    {
      fireTableCellUpdated(row, column);
    }
  };
  private int ContKeys = 0;
  Icon Delete = new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png"));
  Icon Add = new ImageIcon(this.getClass().getResource("Imagenes/row_add.png"));
  Icon Print = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_IMPRIMIR));
  Icon Save = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
  /**
   * esNuevo chooses INSERT versus UPDATE in guardar; for a new record, idQuedan is replaced at
   * save time by LoadMaxId.
   */
  private boolean esNuevo = false;
  private String idQuedan = "";
  private JButton jButton11 = new JButton();
  private JTextField fechaEmision = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JTextField noQuedan = new JTextField();
  private JLabel jLabel4 = new JLabel();
  /**
   * The owner list window. The constructor casts to QuedanAdministrador, and printing and closing
   * call back into it.
   */
  private QuedanAdministrador parent = null;
  private JPopupMenu menuNuevo = new JPopupMenu();
  private JMenuItem menuNuevoComprasExistentes = new JMenuItem();
  private JMenuItem menuNuevoNuevaCompra = new JMenuItem();
  private JMenuItem menuNuevoComprasSinDocumento = new JMenuItem();
  /**
   * Not used in this window itself; it is only passed through to the purchase window in
   * menuNuevoNuevaCompra_actionPerformed.
   */
  private String granContribuyente;
  /**
   * A hidden field holding the supplier's credit days; LoadTable parses it as an integer to push
   * the payment date forward.
   */
  private JTextField txtDiasCredito = new JTextField();
  private Label label1 = new Label();
  private TextArea txtDescripcion = new TextArea();

  /**
   * Stores the context, builds the UI and, in edit mode, loads the stored record. Any exception,
   * including a ClassCastException when parent is not a QuedanAdministrador, is only printed and
   * leaves the window partly set up.
   */
  public QuedanNuevo(Frame parent, Connection conn, String IdSucursal, String Usuario,String NombreSucursal,String granContribuyente,boolean esNuevo,String idQuedan)
  {
    try
    {
      if (parent != null) {
        this.parent = ((QuedanAdministrador)parent);
      }
      this.IdSucursal = IdSucursal;
      this.Usuario = Usuario;
      this.conn = conn;
      this.NombreSucursal = NombreSucursal;
      this.granContribuyente= granContribuyente;
      this.idQuedan = idQuedan;
      this.esNuevo = esNuevo;
      // jbInit must run before loadTableInicial, because the loader writes into fields and buttons
      // that jbInit configures and overwrites the current emission date that jbInit puts in
      // fechaEmision.
      jbInit();
      setResizable(false);
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
      if (!esNuevo)
        loadTableInicial();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Places components by absolute bounds and XYLayout constraints, wires each button, menu item
   * and the window close to its handler, and fills the emission date.
   */
  private void jbInit()
    throws Exception
  {
    // With a null layout, each direct child of the content pane appears only through the setBounds
    // calls further down.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(401, 497));
    this.setTitle("Nuevo Quedan");
    jPanel1.setBounds(new Rectangle(5, 5, 385, 150));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel4.setLayout(xYLayout3);
    jLabel1.setText("Proveedor:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Fecha Pago:");
    NombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
    NombreProveedor.setEditable(false);
    jButton1.setText("jButton1");
    jButton1.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton1_actionPerformed(e);
        }
      });
    jScrollPane1.setBounds(new Rectangle(5, 160, 385, 230));
    jScrollPane1.setVerticalScrollBarPolicy(22);
    jTable1.setAutoResizeMode(0);
    
    fechaPago.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fechaPago.setLabelPreferedSize(new Dimension(0,0));
    
    jPanel1.add(txtDescripcion,            new XYConstraints(88, 83, 275, 60));
    jPanel1.add(label1,            new XYConstraints(8, 83, 58, 16));
    jPanel1.add(txtDiasCredito,            new XYConstraints(288, 73, 40, 20));
    jPanel1.add(jLabel4,  new XYConstraints(180, 10, 100, 15));
    jPanel1.add(noQuedan,  new XYConstraints(255, 5, 95, 20));
    jPanel1.add(jLabel3,    new XYConstraints(5, 10, 100, 15));
    jPanel1.add(fechaEmision,     new XYConstraints(90, 5, 85, 20));
    jPanel1.add(fechaPago, new XYConstraints(90, 55, 110, 20));
    jPanel1.add(jButton1,  new XYConstraints(350, 30, 20, 20));
    jPanel1.add(NombreProveedor, new XYConstraints(90, 30, 260, 20));
    jPanel1.add(jLabel2,  new XYConstraints(5, 60, 95, 15));
    jPanel1.add(jLabel1,  new XYConstraints(5, 35, 100, 15));
    jPanel1.add(Total,    new XYConstraints(253, 58, 100, 20));
    jPanel1.add(jLabel6,   new XYConstraints(203, 58, 100, 15));
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel4.add(jButton11, new XYConstraints(75, 15, 65, 55));
    this.getContentPane().add(jPanel4, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jButton3, null);
    this.getContentPane().add(jButton4, null);
    this.getContentPane().add(jButton6, null);
    this.getContentPane().add(jButton7, null);
    
    CodigoProducto.setVisible(false);

    /*LISTENER DE LA TABLA*/
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    
    jLabel4.setText("No. Quedan:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    noQuedan.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    noQuedan.setEditable(false);
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Fecha Emision:");
    fechaEmision.setEditable(false);
    fechaEmision.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton11.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        jButton11_actionPerformed(e);
      }
    });
    jButton11.setMnemonic('N');
    jButton11.setText(Gt.underlineString("Nuevo",1));
    jButton11.setText("Editar");
    jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton11.setMargin(new Insets(2, 2, 2, 2));
    jButton4.setMargin(new Insets(2, 2, 2, 2));
    jButton6.setMargin(new Insets(2, 2, 2, 2));
    jButton7.setMargin(new Insets(2, 2, 2, 2));
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    
    jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton7.setText("Imprimir");
    jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setText(Gt.underlineString("Borrar<br>Docum.",1));
    jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton6.setText("Guardar");
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setText("Producto");
    this.addWindowListener(new java.awt.event.WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          this_windowClosing(e);
        }
      });
    jScrollPane1.setHorizontalScrollBarPolicy(31);
    fechaPago.setTextFieldEditable(false);
    fechaPago.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 11));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel6.setText("Total:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Total.setEditable(false);
    Total.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Total.setText("0.0");
    Total.setHorizontalAlignment(SwingConstants.LEFT);
    
    jButton3.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    jButton3.setToolTipText("Agregar Producto a Factura");
    jButton3.setIcon(Add);
    jButton4.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        jButton4_actionPerformed(e);
      }
    });
    jButton4.setToolTipText("Eliminar");
    jButton4.setIcon(Delete);
    jButton6.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        jButton6_actionPerformed(e);
      }
    });
    jButton6.setToolTipText("Guardar");
    jButton6.setIcon(Save);
    jButton7.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        jButton7_actionPerformed(e);
      }
    });
    jButton7.setEnabled(false);
    jButton7.setToolTipText("Imprimir");
    jButton7.setIcon(Print);
    jPanel4.setLayout(xYLayout3);
    jPanel4.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
    jPanel4.setBounds(new Rectangle(285, 395, 105, 65));
    // Acts only on the final event of a selection change, then copies column 0 of the first
    // selected row into ProductoEliminar; EliminarProducto reads the table's own selection
    // instead.
    rowSM.addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          //Ignore extra messages.
          if (e.getValueIsAdjusting())
            return;

          ListSelectionModel lsm = (ListSelectionModel) e.getSource();
          if (lsm.isSelectionEmpty())
          {
            System.out.println("No rows are selected.");
          }
          else
          {
            //Obtener el registro seleccionado
            TableModel model = jTable1.getModel();
            int selectedRow = lsm.getMinSelectionIndex();
            Object data = model.getValueAt(selectedRow, 0);
            ProductoEliminar = data.toString();
          }
        }
      });
    label1.setText("Concepto:");
    label1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
    // Closing is left to this_windowClosing, which decides whether to dispose after asking.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // The HTML label underlines the A, matching the mnemonic set on the next line.
    jButton3.setText("<html><font><u>A</u>gregar<br>Docum.</font></html>");
    
    jButton3.setMnemonic('A');
    jButton3.setBounds(new Rectangle(5, 395, 65, 65));
    jButton4.setText(Gt.underlineString("Borrar<br>Docum.",1));
    jButton4.setMnemonic('B');
    jButton4.setBounds(new Rectangle(75, 395, 65, 65));
    jButton6.setText(Gt.underlineString("Guardar<br>Quedan",1));
    jButton6.setMnemonic('G');
    jButton6.setBounds(new Rectangle(145, 395, 65, 65));
    jButton7.setText(Gt.underlineString("Imprimir<br>Quedan",1));
    jButton7.setMnemonic('I');
    jButton7.setBounds(new Rectangle(215, 395, 65, 65));
    // Replaces the earlier labels set on this button; the button is hidden right after.
    jButton11.setText(Gt.underlineString("Editar",1));
    jButton11.setMnemonic('E');
    jButton11.setVisible(false);
    // The emission date shown for a new record; in edit mode loadTableInicial replaces it with the
    // stored date.
    fechaEmision.setText(Gt.ObtenerFecha(0,conn));
    
    menuNuevo.add(menuNuevoComprasExistentes);
    menuNuevo.add(menuNuevoNuevaCompra);
    // The no-document option is offered only when ConstantesSistema enables it; the same flag
    // triggers the one-row rule in jButton6_actionPerformed.
    if(ConstantesSistema.isREALIZARQUEDANSSINDOCASOC())
    	menuNuevo.add(menuNuevoComprasSinDocumento);
    menuNuevoNuevaCompra.setText("Agregar Nueva Compra");
    menuNuevoNuevaCompra.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    menuNuevoNuevaCompra.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        menuNuevoNuevaCompra_actionPerformed(e);
      }
    });
    menuNuevoComprasExistentes.setText("Agregar Compras Existentes");
    menuNuevoComprasExistentes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    menuNuevoComprasExistentes.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        menuNuevoComprasExistentes_actionPerformed(e);
      }
    });
    menuNuevoComprasSinDocumento.setText("Agregar Compras Sin Documento Asoc.");
    menuNuevoComprasSinDocumento.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
    menuNuevoComprasSinDocumento.addActionListener(new ActionListener(){
    	  public void actionPerformed(ActionEvent e)
          {
    		  menuNuevoComprasSinDocumento_actionPerformed(e);
          }
    });    
    // Credit days stay hidden but are still read by LoadTable when it computes the payment date.
    txtDiasCredito.setVisible(false);
  }

  /**
   * Reattaches dataModel, sets widths and renderers, then, when rows exist, recomputes Total as
   * the signed sum of amounts and sets fechaPago to the latest row date plus txtDiasCredito days.
   * Example: rows of 100 (isSuma) and 40 (not isSuma) give Total 60. With no rows, Total and
   * fechaPago keep their previous text. A non-integer credit-days text makes parseInt throw; the
   * catch only prints it, after Total was already set.
   */
  public void LoadTable()
  {
    try
    {
      //  Acciones sobre la tabla
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(165);//no. documento
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);//monto
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);//fecha


      // Renderers are bound by column index: 2 gets the date renderer and 1 the currency renderer,
      // matching columnNames.
      jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DateFormatRenderer());
      jTable1.getColumn(jTable1.getColumnName(1)).setCellRenderer(NumberRenderer.getCurrencyRenderer());


      jTable1.setRowHeight(20);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

      if(columns.size() >0)
      {
    	  // VExentas is never changed here, so the total written is just the signed sum VGrabadas.
    	  double VGrabadas = 0, VExentas = 0; 
    	  Date maxFecha = columns.get(0).getFechaPago();
    	  for(int i = 0; i < columns.size();i++)
    	  {
    		  
    			  VGrabadas += columns.get(i).isSuma()?1*columns.get(i).getMonto():-1*columns.get(i).getMonto();
        	  // Total is rewritten on each pass; only the last write, made after the full sum,
        	  // remains visible.
        	  Total.setText(GeneralTools.FormatValue("#.#####", VExentas + VGrabadas));
        	  
        	  // after is strict, so when several rows share the latest date the first of them is
        	  // kept.
        	  if(columns.get(i).getFechaPago().after(maxFecha))
        		  maxFecha = columns.get(i).getFechaPago();
    	  }
    	  Calendar c = Calendar.getInstance();
          c.setTime(maxFecha);
          // Calendar.add carries the days over into later months and years, so 30 credit days from
          // any date give a valid calendar date.
          c.add(Calendar.DATE, Integer.parseInt(txtDiasCredito.getText()));
          maxFecha = c.getTime();
          fechaPago.setText(new SimpleDateFormat("yyyy/MM/dd").format(maxFecha));
      }

      
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Opens the supplier list, passing the hidden id field, the name field and the credit-days
   * field; later steps read these fields directly rather than any returned value.
   */
  private void jButton1_actionPerformed(ActionEvent e)
  {
    /*Obtener listado de proveedores*/
    ListaProveedores listaProveedores = new ListaProveedores(new Frame(), "", true, conn, IdProveedor,NombreProveedor,txtDiasCredito);
    listaProveedores.setVisible(true);
  }
  private void jButton3_actionPerformed(ActionEvent e)
  {
   
	  // The add menu pops up near the button's right edge at half its height; for the 65 by 65
	  // buttons that is point (55, 32) in button coordinates.
	  Component c = (Component)e.getSource();
	  System.out.println(c.getY());
	  
	  System.out.println(c.getX()-10);
	    menuNuevo.show(c, c.getWidth()-10, c.getHeight()/2);
   
  }
  
  private void jButton4_actionPerformed(ActionEvent e)
  {
    EliminarProducto();
  }

  /**
   * Removes the selected row from columns, using the selected view row directly as the list index,
   * then LoadTable rebinds the model and recomputes Total and fechaPago. With no selection it only
   * shows an error.
   */
  private void EliminarProducto()
  {
    /*Verificar que se haya seleccionado uno de la lista*/
    if (jTable1.getSelectedRow() < 0)
    {
      Ap.getMensajeError("Debe Seleccionar una fila.");
      return;
    }
    
    columns.remove(jTable1.getSelectedRow());
    ((DefaultTableModel) jTable1.getModel()).fireTableDataChanged();
    LoadTable();
    jTable1.clearSelection();
    
  }

 
  /**
   * Writes the header and all detail rows in one transaction. New records get idQuedan and
   * noQuedan from LoadMaxId and LoadMaxDoc before the transaction starts; edits update the header
   * only while IMPRESO is 'No' and then replace every detail row. On success the window is locked
   * except for printing; on any exception the transaction is rolled back and the message shown.
   */
  private void guardar()
  {
    String sqlEncabezado = "";
    String sqlDetalle = "";
    Date oFecha = new Date();
      
    // Both numbers are read before START_TRANSACTION, and a failed lookup yields "0", which is
    // then used as the id or number.
    if (esNuevo){
    	idQuedan = LoadMaxId();
    	noQuedan.setText(LoadMaxDoc());
    }
    Statement stmt = null;
    PreparedStatement pstmt = null, pDel = null, pDet = null, pOp = null;
    try
    {
      GeneralTools.START_TRANSACTION();
      if (esNuevo)
    	  sqlEncabezado = "INSERT INTO  far_renlano(ID_QUEDAN,FECHA_QUEDAN,ID_PROVEEDOR,FECHA_PAGO,MONTO,ID_CHEQUE,NUM_DOCUMENTO,FACTURAS,ID_SUCURSAL,ID_USUARIO_CREACION,FECHA_CREACION,DESCRIPCION)"
    			  + "VALUES(?,?,?,?,?,0,?,?,"+FrameMain.IdSucursal+",?,CURRENT_TIMESTAMP,?)";
      else
    	  sqlEncabezado = "UPDATE  far_renlano sET FECHA_PAGO = ?, ID_PROVEEDOR = ?, FACTURAS = ?, MONTO = ?,ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP, DESCRIPCION = ? WHERE ID_QUEDAN = ? AND IMPRESO = 'No' ";
      System.out.println(sqlEncabezado);
      // Los valores se envian como parametros
      pstmt = conn.prepareStatement(sqlEncabezado);
      // The index walks the placeholders in order. New record: 1 id, 2 emission date, 3 supplier,
      // 4 payment date, 5 total, 6 document number, 7 invoices, 8 user, 9 description. Edit: 1
      // payment date, 2 supplier, 3 invoices, 4 total, 5 user, 6 description, 7 id. Changing
      // either SQL string means changing this order too.
      int p = 1;
      if (esNuevo)
      {
    	  pstmt.setString(p++, idQuedan);
    	  pstmt.setString(p++, fechaEmision.getText());
    	  pstmt.setString(p++, IdProveedor.getText());
    	  pstmt.setString(p++, fechaPago.getText());
    	  // Thousands separators are stripped before the total is sent, so "1,234.5" is stored as
    	  // "1234.5".
    	  pstmt.setString(p++, Total.getText().replaceAll(",", ""));
    	  pstmt.setString(p++, noQuedan.getText());
      }
      else
      {
    	  pstmt.setString(p++, fechaPago.getText());
    	  pstmt.setString(p++, IdProveedor.getText());
      }
      pstmt.setString(p++, obtenerFacturas());
      if (!esNuevo)
    	  pstmt.setString(p++, Total.getText().replaceAll(",", ""));
      pstmt.setString(p++, Usuario);
      pstmt.setString(p++, txtDescripcion.getText());
      if (!esNuevo)
    	  pstmt.setString(p++, idQuedan);
      // For an edit, 0 affected rows means the id was not found or IMPRESO was no longer 'No'.
      int datos = pstmt.executeUpdate();
      pstmt.close();
      // An edit whose header update matches no row is cancelled as a whole.
      if(!esNuevo && datos == 0)
    	  throw new Exception("El quedan ya fue impreso, por lo tanto no se puede editar.");
      stmt = conn.createStatement();
      
      // On an edit the old detail rows are deleted (an update that matched no row threw above).
      if(!esNuevo){
    	  sqlEncabezado = "DELETE FROM  far_renlano_detalle wHERE ID_QUEDAN = ?  ";
    	  pDel = conn.prepareStatement(sqlEncabezado);
    	  pDel.setString(1, idQuedan);
    	  pDel.executeUpdate();
    	  pDel.close();
      }
      
      // For each row one detail is inserted, with a NULL operation when the row's id is empty.
      // Rows that have an id also get far_operaciones.id_quedan set, linking that purchase to this
      // record.
      for(int i = 0; i < columns.size(); i++){
      /*Insertamos el detalle del quedan*/
      sqlDetalle = "INSERT INTO  far_renlano_detalle(ID_QUEDAN,ID_OPERACION)"
    		  + "values(?,"+("".equals(columns.get(i).getIdOperacion()) ? "NULL" : columns.get(i).getIdOperacion())+")";
      System.out.println(sqlDetalle);
      pDet = conn.prepareStatement(sqlDetalle);
      pDet.setString(1, idQuedan);
      pDet.executeUpdate();
      pDet.close();
      sqlDetalle = "update far_operaciones set id_quedan = ? where id_operacion = "+columns.get(i).getIdOperacion()+"";
      if(!"".equals(columns.get(i).getIdOperacion()))
      {
      pOp = conn.prepareStatement(sqlDetalle);
      pOp.setString(1, idQuedan);
      pOp.executeUpdate();
      pOp.close();
      }
      }
      
      
      
      /*Aplicar la transaccion*/
      GeneralTools.COMMIT();
      stmt.close();
      // Runs only after COMMIT returns; it marks the data as saved so the window can close without
      // asking.
      BandCierre = true;
      this.jButton6.setEnabled(false);
      this.jButton3.setEnabled(false);
      this.jButton4.setEnabled(false);
      this.jButton1.setEnabled(false);
      jButton7.setEnabled(true);

      jButton1.setEnabled(false);
     // Editing controls are locked and printing is enabled, since idQuedan now names a stored
     // record.
     fechaPago.setButtonEnabled(false);
    }
    catch (Exception e)
    {
      // Undoes every header and detail write made since START_TRANSACTION, so a failure in any row
      // leaves no partial record.
      GeneralTools.ROLLBACK();
      e.printStackTrace();
      Ap.GetMessage(e.toString(), 1, "");
    }
    finally
    {
      // Each statement is closed again here, whatever path was taken; in JDBC, closing an already
      // closed statement has no effect.
      cerrar(stmt);
      cerrar(pstmt);
      cerrar(pDel);
      cerrar(pDet);
      cerrar(pOp);
    }
  }

  /**
   * Closes a statement when present; null is skipped, and a close error is only printed, so the
   * remaining statements in the finally block still get closed.
   */
  private void cerrar(Statement s)
  {
    try
    {
      if (s != null)
        s.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The checks run in order, and the first failure shows its message and returns without saving:
   * supplier, payment date, at least one row, then the no-document rule.
   */
  private void jButton6_actionPerformed(ActionEvent e) {
	// VALIDACIONES********************************//
		if (NombreProveedor.getText().length() == 0) {
			Ap.GetMessage("Debe de Seleccionar el proveedor", 1,
					"Mensaje");
			return;
		}
		if (fechaPago.getText().length() == 0) {
			Ap.GetMessage("Debe de seleccionar la fecha de pago.", 1,
					"Mensaje");
			return;
		}
		if (columns.size() == 0) {
			Ap.GetMessage("Debe de ingresar por lo menos un documento.", 1,
					"Mensaje");
			return;
		}
		
		// When renlano without an associated document are allowed, such a document must be the
		// only row. For example, two rows where one has an empty operation id are rejected.
		if(ConstantesSistema.isREALIZARQUEDANSSINDOCASOC()){
			if(columns.size()>1){
				for(beanQuedanNuevo arr: columns)
				{
					if("".equals(arr.getIdOperacion())){
						Ap.getMensajeError("Los quedan sin documento asociado estan limitados a 1 por quedan.");
						return;
					}
				}
			}
		}

		guardar();
  }
  /**
   * The next id is max(id_quedan)+1 over the whole table; a null or empty result becomes "1", and
   * any error returns "0".
   */
  private String LoadMaxId()
  {
    try
    {

      Statement stmt = conn.createStatement();
      // An empty far_renlano makes max(...) + 1 return null, which becomes "1" below.
      String sql = "Select max(id_quedan) + 1 as max from  far_renlano";
      System.out.println(sql);
      String MaxId = "";
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next())
      {
        MaxId = rs.getString("max");
      }

      if (MaxId == null)
      {
        MaxId = "1";
      }
      if (MaxId.equals(""))
      {
        MaxId = "1";
      }
      rs.close();
      stmt.close();
      return MaxId;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "0";
    }


  }
  
  /**
   * num_documento is converted to an unsigned number before max, so numbers compare numerically:
   * stored "9" and "10" give 11, where a text max would pick "9" and give 10.
   */
  private String LoadMaxDoc()
  {
    try
    {

      Statement stmt = conn.createStatement();
      String sql = "Select max(convert(num_documento, unsigned)) + 1 as max from  far_renlano";
      System.out.println(sql);
      String MaxId = "";
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next())
      {
        MaxId = rs.getString("max");
      }

      if (MaxId == null)
      {
        MaxId = "1";
      }
      if (MaxId.equals(""))
      {
        MaxId = "1";
      }
      rs.close();
      stmt.close();
      return MaxId;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "0";
    }


  }
  private void jButton5_actionPerformed(ActionEvent e)
  {
    if(BandCierre) { 
    	dispose();
    } else if(Ap.GetMessage("Esta Seguro que desea salir sin guardar la factura ?", 4, "Mensaje") == true) { 
    	dispose();
    }
  }
  
  /**
   * Prints through the owner window using the current idQuedan; the button is enabled only after a
   * successful save.
   */
  private void jButton7_actionPerformed(ActionEvent e)
  {
	  
	  parent.PrintForm(idQuedan);
  }

  /**
   * After a save it disposes without asking. Otherwise it asks, and on confirmation it refreshes
   * the owner list before disposing. Declining keeps DO_NOTHING_ON_CLOSE, so the window stays
   * open.
   */
  private void this_windowClosing(WindowEvent e)
  {
    if(BandCierre) { 
    	this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    	parent.LoadTable();
    	dispose();
    } else if(Ap.GetMessage("Esta Seguro que desea salir sin guardar el quedan ?", 4, "Confirmacion de Sistema") == true) { 
    	this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    	parent.LoadTable();
    	dispose();
    } else { 
    	this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
  }

  /**
   * Reads one result row per detail line of the record. The header fields are written again from
   * every row, each carrying the same header values, while each row adds one bean. When a detail
   * has no purchase, the left joins leave c empty and the IFNULLs fall back to the header: siglas
   * 'NA' with FACTURAS, amount MONTO, date FECHA_QUEDAN and credit days 0.
   */
  private void loadTableInicial(){
	  String sql = "SELECT \n"
	  		+ "    a.*,\n"
	  		+ "    b.ID_OPERACION,\n"
	  		+ "    ifnull(c.FACTURA_PROVEEDOR, a.`FACTURAS`) AS FACTURA,\n"
	  		+ "    IFNULL(c.TOTAL_CON_IVA, a.`MONTO`) AS MONTO_FACTURA,    IFNULL(c.DIAS_CREDITO, 0) AS DIAS_CREDITO,\n"
	  		+ "    ifnull(e.siglas, 'NA') as siglas,\n"
	  		+ "    d.NOMBRE_PROVEEDOR,\n"
	  		+ "    ifnull(DATE_FORMAT(DATE_ADD(c.FECHA_OPERACION, INTERVAL c.DIAS_CREDITO DAY), '%Y/%m/%d'), a.`FECHA_QUEDAN`) AS FECHA_PAGO_factura\n"
	  		+ "FROM \n"
	  		+ "    far_renlano a \n"
	  		+ "    INNER JOIN far_renlano_detalle b ON a.ID_QUEDAN = b.ID_QUEDAN\n"
	  		+ "    left JOIN far_operaciones c ON b.ID_OPERACION = c.ID_OPERACION\n"
	  		+ "    INNER JOIN far_proveedores d ON a.ID_PROVEEDOR = d.ID_PROVEEDOR\n"
	  		+ "    left JOIN far_tipo_operaciones e ON c.ID_TIPO_OPERACION = e.ID_TIPO_OPERACION\n"
	  		+ "WHERE \n"
	  		+ "    a.ID_QUEDAN = ?  ";
	  try{
		  System.out.println(sql);
		  PreparedStatement stmt = conn.prepareStatement(sql);
		  stmt.setString(1, idQuedan);
		  ResultSet rs = stmt.executeQuery();
		  boolean band = true;
		  columns.clear();
		  
		  while (rs.next())
		    {
		  		beanQuedanNuevo bean = new beanQuedanNuevo();
		  		IdProveedor.setText(rs.getString("id_proveedor"));
		  		NombreProveedor.setText(rs.getString("nombre_proveedor"));
		  		fechaPago.setText(rs.getString("fecha_PAGO"));
		  		fechaEmision.setText(rs.getString("fecha_quedan"));
		  		Total.setText(GeneralTools.FormatValue("#.####", rs.getDouble("MONTO")));
		  		txtDescripcion.setText(rs.getString("DESCRIPCION"));
		  		// Credit days come from the current row's purchase, so after the loop the field
		  		// holds the last row's value.
		  		txtDiasCredito.setText(rs.getString("DIAS_CREDITO"));
		  		
		  		// The document text is the operation type's siglas, a space, then the invoice
		  		// number, for example "NA" plus the header FACTURAS for a row without a purchase.
		  		bean.setNoDocumento(rs.getString("siglas")+" "+rs.getString("FACTURA"));
		  		bean.setMonto(rs.getDouble("MONTO_factura"));
		  		bean.setFechaPago(rs.getDate("fecha_pago_factura"));
		  		bean.setIdOperacion(rs.getLong("id_operacion"));
		  		columns.add(bean);
		  		
		  		// band makes a printed record show its message only once, and every action is
		  		// disabled, printing included.
		  		if(rs.getString("Impreso").equals("Si") && band){
		  			if(band)
		  			Ap.GetMessage("El quedan ya fue impreso, por lo tanto no se puede editar.", 1, "");
		  			band = false;
		  			this.jButton6.setEnabled(false);
		  			this.jButton3.setEnabled(false);
		  			this.jButton4.setEnabled(false);
		  			this.jButton1.setEnabled(false);
		  			jButton7.setEnabled(false);

		  			jButton1.setEnabled(false);
		  		fechaPago.setButtonEnabled(false);
		  		}
		    }
		  rs.close();
	      stmt.close();
		  // LoadTable recomputes Total and fechaPago from the loaded rows, replacing the header
		  // values copied in the loop.
		  LoadTable();
	  }catch (Exception e) {
		e.printStackTrace();
	}
  }
  
  private void jButton11_actionPerformed(ActionEvent e)
  {
    
  }
  
  /**
   * Joins the document texts with ", " and trims the trailing separator: rows "CCF 12" and "FAC 7"
   * give "CCF 12, FAC 7", and an empty list gives "".
   */
  private String obtenerFacturas(){
	  String cad = "";
	  for(int i = 0; i < columns.size(); i++)
		  cad += columns.get(i).getNoDocumento()+", ";
		  
	  if(cad.length() > 0)
		  cad = cad.substring(0,cad.length()-2);
	  
	  return cad;
  }

  /**
   * Requires a supplier, then gives the dialog the supplier id and the shared list. LoadTable runs
   * afterwards in both branches to refresh the table and totals.
   */
  private void menuNuevoComprasExistentes_actionPerformed(ActionEvent e)
  {	  if(IdProveedor.getText().length() > 0){
	    ListaDocumentos a = new ListaDocumentos(new Frame(), "", true, conn, IdProveedor.getText(),columns);
	    a.setVisible(true);}
	  else
	  {
		  Ap.GetMessage("Debe de seleccionar el proveedor.", 1,"");
	  }
	  LoadTable();
  }
  
  /**
   * Requires a supplier name, then opens the no-document entry dialog with this window and the
   * shared list; no LoadTable call follows here.
   */
  private void menuNuevoComprasSinDocumento_actionPerformed(ActionEvent e)
  { 
		if (NombreProveedor.getText().length() == 0) {
			Ap.GetMessage("Debe de Seleccionar el proveedor", 1,"Mensaje");
			return;
		} else {
			IngresarDocumentoPorAsociado noAsoc = new IngresarDocumentoPorAsociado(this,"", true,conn, columns);
			noAsoc.setVisible(true);
		}
  }
  
  /**
   * Opens a new purchase window preset with this branch, user and supplier, and registers this
   * window through setParentQuedan.
   */
  private void menuNuevoNuevaCompra_actionPerformed(ActionEvent e)
  {
	  if(IdProveedor.getText().length() > 0)
	  {
		  DocumentoCompraNuevo compra = new DocumentoCompraNuevo(null, "", true, conn, this.IdSucursal, 
				  this.Usuario,"",false,"",granContribuyente,null);
		  compra.setParentQuedan(this);
		  compra.setIdProveedor(IdProveedor.getText());
		  compra.buscarProveedor(false);
		  compra.setVisible(true);
	  }else
	  {
		  Ap.GetMessage("Debe de seleccionar el proveedor.", 1,"");
	  }
  }

/**
 * Returns the live list, not a copy, so changes made by a caller appear in the table after the
 * next LoadTable.
 */
public ArrayList<beanQuedanNuevo> getColumns() {
	return columns;
}
  
}
