/*
 * Lists the records of far_operaciones_abonos_maestro for the current branch, in one of two modes
 * fixed at construction by EsCompra: customer receipts or supplier receipts. Filters typed into
 * the top panel are turned into a parameterised query on each key release. The resulting rows
 * become beans in the columns list, which an anonymous table model shows read-only. A selection
 * listener keeps idAbono and Monto in step with the chosen row, and the buttons read them to
 * cancel the receipt through a stored procedure, preview or print a report, or open frames for new
 * or edited receipts. Window activation reloads the list, so changes made in those frames show up
 * when focus returns.
 */
package WelnoVel;

import Beans.beanFarOperacionesAbonosMaestro;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import Ventas.SalidasComentarioAnulacion;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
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
 * A JFrame whose handlers share state through fields: columns holds the current rows, idAbono and
 * Monto hold the selected row's values, and EsCompra fixes the mode once the constructor assigns
 * it.
 */
@SuppressWarnings("serial")
public class CreditosAbonos  extends JFrame
{
	/**
	 * Start and end of the date filter. The text is in yyyy/MM/dd and is bound unchanged into the
	 * BETWEEN on FECHA_ABONO; the text fields are not editable, so values come from the picker or
	 * the constructor.
	 */
	private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
	private JPanelDatePicker calendarPanel2=new JPanelDatePicker("yyyy/MM/dd");
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	/**
	 * Passed as the SaldoFinal report parameter, in purchase mode only. Nothing in this class
	 * assigns it, so it is 0 unless set from outside.
	 */
	public double SaldoFinal = 0;
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	Connection conn=null;
	private String IdSucursal = "";
	private JLabel jLabel3 = new JLabel();
	private JTextField txtNoRecibo = new JTextField();
	private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
	private JTable jTable1 = new JTable();
	
	private String IdUsuario = "";
	private String IdTipoOperacion = "";
	/** Id del abono de la fila seleccionada en la tabla */
	private String idAbono="";
	private String FechaOperacion = "";
	private int SelectedRow = -1;
	private String strIdAbono = "";
	/**
	 * False selects rows with ES_COMPRA='No' and true those with 'Si'. It also changes the query
	 * joins, the column 3 header, the labels, which fields are visible, and the codes passed to
	 * ValidarOpcion.
	 */
	private boolean EsCompra = false;
	String documentoImpresion="";
	String NumDocumento = "";
	/**
	 * Text of the selected row's Monto column; Print turns it into words.
	 */
	String Monto = "";
	String IdEstado = "";
	String NombreSucursal = "";
	String noFicha="";
	String DiasCredito="";
	private Vector IdAbono = new Vector();
	private Vector Opciones = new Vector();
	ListSelectionModel lsm = null;
	private String granContribuyente = "";
    private Icon Nuevo = new ImageIcon(getClass().getResource("/Compras/Imagenes/money_envelope_add.png"));
    private Icon Anular = new ImageIcon(getClass().getResource("/Compras/Imagenes/Anular.png"));
    private Icon View = new ImageIcon(getClass().getResource("/Compras/Imagenes/document_view.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("/Compras/Imagenes/printer.png"));
	private JButton jButton7 = new JButton();
	private JLabel jLabel4 = new JLabel();
	private JTextField txtCliente = new JTextField();
	private JLabel jLabel5 = new JLabel();
	private JButton jButton8 = new JButton();
	private JTextField noDocumento = new JTextField();
	private JLabel jLabel6 = new JLabel();
	private JLabel jLabel7 = new JLabel();
	private JTextField vendedor = new JTextField();
	private JButton btnEditar = new JButton();
	private JTextField monto = new JTextField();
	private JLabel jLabel8 = new JLabel();
	private GeneralTools Gt = new GeneralTools();
	private ApplicationMessages Ap = new ApplicationMessages();
	private SeguridadClase s = new  SeguridadClase();

	  /**
	   * jbInit runs before conn and EsCompra are set, so the texts it sets are the sales defaults,
	   * which the purchase branch below overrides. conn must be assigned before the date lookups
	   * and LoadTable, because both use it. Any exception is only printed, which can leave the
	   * frame partly set up.
	   */
	  public CreditosAbonos(Connection conn,String IdSucursal,boolean EsCompra)
	  {
	    try
	    {
	      jbInit();
	      setResizable(false);
	      setResizable(false);
	      this.IdSucursal = IdSucursal;
	      this.EsCompra=EsCompra;
	      this.conn=conn;
	  	  // Default range: the start picker gets Gt.ObtenerFecha with argument -15 and the end
	  	  // picker with 0, both read through conn.
	  	  calendarPanel.setText(Gt.ObtenerFecha(-15,conn));
	  	  calendarPanel2.setText(Gt.ObtenerFecha(0, conn));

	      
	      if(!EsCompra)
	      {
	    	  jLabel4.setText("Cliente:");
	      }
	      else
	      {
	    	  // Purchase mode hides the seller filter, disables the second new-receipt button and
	    	  // relabels the first. LoadTable also ignores the vendedor field in this mode.
	    	  jLabel4.setText("Proveedor:");
	   		  jButton8.setEnabled(false);
	   		  jLabel7.setVisible(false);
	   		  vendedor.setVisible(false);
	   		  jButton7.setText(Gt.underlineString("Nuevo<br>Abono", 1));
	      }
	      
	      LoadTable();
	      Gt.centerFrame(this);	
	      setIconImage(GeneralTools.iconoWifin);
	  	  jLabel5.setIcon(FrameMain.layer);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	  }
	 /**
	  * Rows of the current search. LoadTable rebuilds the list and dataModel reads it by model row
	  * index.
	  */
	 ArrayList <beanFarOperacionesAbonosMaestro> columns=new ArrayList<beanFarOperacionesAbonosMaestro>();
	  /**
	   * Read-only model over columns with seven columns. The column order in getValueAt must match
	   * the header order in getColumnName.
	   */
	  TableModel dataModel = new AbstractTableModel()
	  {
	    public int getColumnCount()
	    {
	      return 7;
	    }
	    public int getRowCount()
	    {
	    	return columns.size();
	    }
	    
	    public Object getValueAt(int row, int col)
	    { 
	      // row is a model index; an index outside columns throws from ArrayList.get.
	      beanFarOperacionesAbonosMaestro bean=columns.get(row);
	      if(col==0)
	      {
	    	  return bean.getIdAbono();
	      }
	      else if(col==1)
	      {
	    	  return bean.getFechaAbono();
	      }
	      else if(col==2)
	      {
	    	  return bean.getNoRecibo();
	      }
	      else if(col==3)
	      {
	    	  return bean.getNombreCliente();
	      }
	      else if(col==4)
	      {
	    	  return bean.getEstado();
	      }
	      else if(col==5)
	      {
	    	  return bean.getMonto();

	      }
	      else if(col==6)
	      {
	    	  return bean.getFechaAnulacion();

	      }
	      // Cualquier otra columna (p. ej. -1) devuelve el bean completo
	      return bean;
	    }
	    
	    public String getColumnName(int column)
	    {
	      // The header of column 3 follows the mode. fireTableUpdate looks columns up by these
	      // names, so they must stay distinct.
	      String[] columnNames={"Codigo", "Fecha", "No. Recibo", (EsCompra?"Proveedor":"Cliente"), "Estado", "Monto", "F.Anulacion"};
	      return columnNames[column];
	    }
	    
	    public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
	    
	    public boolean isCellEditable(int row, int col)
	    {
	      return false;
	    }
	    // Edits are discarded; together with isCellEditable returning false, the grid only
	    // displays data.
	    public void setValueAt(Object aValue, int row, int column){}
	  };
	  private JButton jButton3 = new JButton();
	  private JButton jButton5 = new JButton();
	  private JButton jButton1 = new JButton();
	  
	  /**
	   * Builds the widgets and wires the listeners. Most filter fields call LoadTable on key
	   * release, so the list refreshes while typing without pressing Buscar.
	   */
	  private void jbInit()
	    throws Exception
	  {
	    jButton2.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e) {
	        jButton2_actionPerformed(e);
	      }
	    });
	    getContentPane().setLayout(xYLayout1);
	    setTitle("Busqueda de Abonos");
	    // Reloading on every activation lets the list pick up receipts created, edited or
	    // cancelled in the child frames once this frame is active again.
	    addWindowListener(new WindowAdapter()
	    {
	      public void windowActivated(WindowEvent e) {
	        this_windowActivated(e);
	      }
	    });
	    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	    jPanel1.setLayout(xYLayout1);
	    setSize(778,575);
	    jLabel1.setText("Fecha Inicio:");
	    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jLabel2.setText("Fecha Fin:");
	    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jLabel3.setText("No. Recibo:");
	    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jButton2.setText("Buscar");
	    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    jTable1.addMouseListener(new MouseAdapter()
	    {
	      public void mouseClicked(MouseEvent e) {
	        jTable1_mouseClicked(e);
	      }
	      public void mouseReleased(MouseEvent e) {
	        jTable1_mouseReleased(e);
	      }
	    });
	    ListSelectionModel rowSM = jTable1.getSelectionModel();
	    rowSM.addListSelectionListener(new ListSelectionListener()
	    {
	      public void valueChanged(ListSelectionEvent e) {
	        // Events fired while the selection is still changing are skipped; only the settled
	        // selection updates the fields below.
	        if (e.getValueIsAdjusting())
	          return;
	        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	        if (lsm.isSelectionEmpty()) {
	          System.out.println("No rows are selected.");
	        }
	        else {
	        	TableModel model=jTable1.getModel();
	        	  int selectedRow = lsm.getMinSelectionIndex();
	        	  // idAbono and its Monto always follow the latest non-empty selection: Anular,
	        	  // Print and btnEditar read idAbono, Print writes Monto in words. An empty
	        	  // selection leaves the previous values in place.
	        	  idAbono=model.getValueAt(selectedRow,0).toString();
	        	  Monto=model.getValueAt(selectedRow,5).toString();
	        }
	      }
	    });
	    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jLabel8.setText("Monto:");
	    // The monto, vendedor, noDocumento and txtCliente fields all route to
	    // txtCliente_keyReleased, which reruns LoadTable.
	    monto.addKeyListener(new KeyAdapter()
	    {
	      public void keyReleased(KeyEvent e) {
	        txtCliente_keyReleased(e);
	      }
	    });
	    btnEditar.setText("Anular");
	    btnEditar.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    btnEditar.setIcon(Anular);
	    btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
	    btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
	    btnEditar.setMargin(new Insets(2, 2, 2, 2));
	    // This text replaces the Anular text set two lines above, so the label built by
	    // Gt.underlineString is what shows.
	    btnEditar.setText(Gt.underlineString("Editar<br>Recibo", 1));
	    btnEditar.setMnemonic('E');
	    btnEditar.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e) {
	        btnEditar_actionPerformed(e);
	      }
	    });
	    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jLabel7.setText("Vendedor:");
	    vendedor.addKeyListener(new KeyAdapter()
	    {
	      public void keyReleased(KeyEvent e) {
	        txtCliente_keyReleased(e);
	      }
	    });
	    jButton8.setIcon(Nuevo);
	    jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
	    jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
	    jButton8.setMargin(new Insets(2, 2, 2, 2));
	    jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jButton8.setText("Vista");
	    jButton8.setText(Gt.underlineString("Nuevo<br>P/Vende.", 1));
	    jButton8.setMnemonic('V');
	    jButton8.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e) {
	        jButton8_actionPerformed(e);
	      }
	    });
	    noDocumento.addKeyListener(new KeyAdapter()
	    {
	      public void keyReleased(KeyEvent e) {
	        txtCliente_keyReleased(e);
	      }
	    });
	    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jLabel6.setText("No.Doc:");
	    jLabel5.setText("jLabel5");
	    jLabel5.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
	    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jLabel4.setText("Cliente:");
	    txtCliente.addKeyListener(new KeyAdapter()
	    {
	      public void keyReleased(KeyEvent e) {
	        txtCliente_keyReleased(e);
	      }
	    });
	    jButton7.setIcon(Nuevo);
	    jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
	    jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
	    jButton7.setMargin(new Insets(2, 2, 2, 2));
	    jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jButton7.setText("Vista");
	    jButton7.setText(Gt.underlineString("Nuevo<br>P/Cliente", 1));
	    jButton7.setMnemonic('V');
	    jButton7.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e) {
	        jButton7_actionPerformed(e);
	      }
	    });
	    jButton3.setText("Anular");
	    jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
	    // Absolute pixel positions through XYLayout. The filter panel takes the top 90 pixels and
	    // the table starts at y=100.
	    jPanel1.add(jLabel8, new XYConstraints(483, 38, 75, 15));
	    jPanel1.add(monto, new XYConstraints(558, 33, 95, 20));
	    jPanel1.add(vendedor, new XYConstraints(88, 58, 385, 20));
	    jPanel1.add(jLabel7, new XYConstraints(8, 63, 75, 15));
	    jPanel1.add(jLabel6, new XYConstraints(483, 63, 75, 15));
	    jPanel1.add(noDocumento, new XYConstraints(558, 58, 95, 20));
	    jPanel1.add(txtCliente, new XYConstraints(88, 33, 385, 20));
	    jPanel1.add(jLabel4, new XYConstraints(8, 38, 75, 15));
	    jPanel1.add(jButton2, new XYConstraints(663, 8, 80, 20));
	    jPanel1.add(txtNoRecibo, new XYConstraints(558, 8, 95, 20));
	    jPanel1.add(jLabel3, new XYConstraints(483, 13, 75, 15));
	    jPanel1.add(jLabel2, new XYConstraints(218, 13, 120, 15));
	    jPanel1.add(jLabel1, new XYConstraints(8, 13, 75, 15));
	    jPanel1.add(calendarPanel, new XYConstraints(88, 8, 110, 20));
	    jPanel1.add(calendarPanel2, new XYConstraints(283, 8, 110, 20));
	    jScrollPane1.getViewport().add(jTable1, null);
	    getContentPane().add(btnEditar, new XYConstraints(145, 470, 65, 70));
	    getContentPane().add(jButton8, new XYConstraints(75, 470, 65, 70));
	    getContentPane().add(jLabel5, new XYConstraints(425, 470, 340, 70));
	    getContentPane().add(jScrollPane1, new XYConstraints(5, 100, 760, 365));
	    getContentPane().add(jPanel1, new XYConstraints(5, 5, 755, 90));
	    getContentPane().add(jButton7, new XYConstraints(5, 470, 65, 70));
	    getContentPane().add(jButton1, new XYConstraints(355, 470, 65, 70));
	    getContentPane().add(jButton5, new XYConstraints(285, 470, 65, 70));
	    getContentPane().add(jButton3, new XYConstraints(215, 470, 65, 70));
	    jButton1.setIcon(imprimir);
	    jButton3.setIcon(Anular);
	    jButton5.setIcon(View);
	    jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
	    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
	    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
	    jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
	    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
	    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
	    jButton1.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e) {
	        jButton1_actionPerformed(e);
	      }
	    });
	    jButton1.setMargin(new Insets(2, 2, 2, 2));
	    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jButton1.setText("Imprimir");
	    jButton5.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e) {
	        jButton5_actionPerformed(e);
	      }
	    });
	    jButton5.setMargin(new Insets(2, 2, 2, 2));
	    jButton3.setMargin(new Insets(2, 2, 2, 2));
	    jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    jButton5.setText("Vista");
	    xYLayout1.setHeight(575);
	    xYLayout1.setWidth(778);
	    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    txtNoRecibo.setFont(new Font("Tahoma", Font.PLAIN, 13));
	    txtNoRecibo.addKeyListener(new KeyAdapter()
	    {
	      public void keyReleased(KeyEvent e) {
	        txtNoRecibo_keyReleased(e);
	      }
	    });
	    jButton3.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e) {
	        jButton3_actionPerformed(e);
	      }
	    });
	    jButton5.setText(Gt.underlineString("Vista<br>Previa", 1));
	    jButton5.setMnemonic('V');
	    jButton3.setText(Gt.underlineString("Anular<br>Recibo", 1));
	    jButton3.setMnemonic('A');
	    jButton2.setText(Gt.underlineString("Buscar", 1));
	    jButton2.setMnemonic('B');
	    jButton1.setText(Gt.underlineString("Imprimir", 1));
	    jButton1.setMnemonic('I');
	  }
	  /**
	   * Builds the query from the mode and the non-empty filters, binds the filter values, then
	   * replaces columns with the result and refreshes the table. SQL errors are only printed.
	   */
	  public void LoadTable()
	  {
		
		String Estado = "";
		
		try
		{
		    String sql = "";
		    // Sales mode joins clients and users. When ID_CLIENTE is 0, the name shown is
		    // e.NOMBRE_USUARIO instead of a client name. DISTINCT collapses the repeats that the
		    // join through far_operaciones_abonos produces when a receipt covers several
		    // operations. Rows with id_forma_pago 199 are left out. The branch comes from
		    // FrameMain.IdSucursal, not the IdSucursal field, which is only passed on to the child
		    // frames.
		    if(!EsCompra)
		    {
			    sql = "SELECT distinct ifnull(date_format(a.fecha_anulacion,'%d/%m/%Y'),'') as fecha_anulacion,a.ID_ABONO,a.ES_COMPRA,a.ESTADO,"+
					      "       a.NO_RECIBO,date_format(a.FECHA_ABONO,'%d/%m/%Y') AS FECHA_ABONO,a.MONTO,"+
					      "       CASE a.ID_CLIENTE WHEN 0 THEN e.NOMBRE_USUARIO ELSE c.NOMBRE_CLIENTE END AS NOMBRE_USUARIO,"+
					      "a.FORMATO_PRIMA "+
					      "FROM far_operaciones_abonos_maestro a, far_clientes c, far_operaciones_abonos b, far_operaciones d,far_usuarios e "+
					      "WHERE a.ID_CLIENTE=c.ID_CLIENTE and "+
					      "  a.id_abono = b.id_abono and "+
					      "  a.ID_VENDEDOR = e.ID_USUARIO and "+
					      "  b.id_operacion = d.id_operacion AND "+
					      "  a.ID_SUCURSAL = "+FrameMain.IdSucursal+" and "+
					      "  a.ES_COMPRA='No' and "+
					      "  a.id_forma_pago <> 199 ";	
		    }
		    else
		    {
			    // Purchase mode joins suppliers and has no join to far_usuarios, which is why the
			    // vendedor filter below is added only in sales mode.
			    sql = "SELECT distinct ifnull(date_format(a.fecha_anulacion,'%d/%m/%Y'),'') as fecha_anulacion,a.ID_ABONO,a.ES_COMPRA,a.ESTADO,"+
					      "       a.NO_RECIBO,date_format(a.FECHA_ABONO,'%d/%m/%Y') AS FECHA_ABONO,a.MONTO,p.NOMBRE_PROVEEDOR,"+
					      "a.FORMATO_PRIMA "+
					      "FROM far_operaciones_abonos_maestro a,far_proveedores p, far_operaciones_abonos b, far_operaciones d "+
					      " WHERE a.ID_PROVEEDOR=p.ID_PROVEEDOR and "+
					      "  a.id_abono = b.id_abono and "+
					      "  b.id_operacion = d.id_operacion AND "+
					      "  a.ID_SUCURSAL = "+FrameMain.IdSucursal+" and "+
					      "  a.ES_COMPRA='Si'";
		    } 
			
			// Valores de los filtros, en el orden de los parametros de la consulta
		    ArrayList<String> params = new ArrayList<String>();
		    
		    if(txtNoRecibo.getText().length()>0)
		    {
		    	sql +=" and NO_RECIBO LIKE ?";
		    	params.add("%"+txtNoRecibo.getText().toUpperCase()+"%");
		    }
		    	
		    if(txtCliente.getText().length()>0)
		    {
		       if(!EsCompra)
		       {
			    sql +=" and c.NOMBRE_CLIENTE LIKE ?";
		       }
		       
		       else
		       {
		    	sql +=" and p.NOMBRE_PROVEEDOR LIKE ?";
		       }
		       // Values match anywhere in the name and are upper-cased: typing lopez binds
		       // %LOPEZ%.
		       params.add("%"+txtCliente.getText().toUpperCase()+"%");
		    	
		    }
		    if(vendedor.getText().length()>0 && !EsCompra)
		    {
		    	sql +=" and NOMBRE_USUARIO LIKE ?";
		    	params.add("%"+vendedor.getText().toUpperCase()+"%");
		    }

		    // Matches the operation's num_documento in sales mode or factura_proveedor in purchase
		    // mode, through the far_operaciones join.
		    if(noDocumento.getText().length()>0)
		    {
		    	if(!EsCompra)
		    	{
		    		sql +=" and d.num_documento LIKE ?";
		    	}
		    	else
		    	{
		    		sql +=" and d.factura_proveedor LIKE ?";
		    	}
		    	params.add("%"+noDocumento.getText().toUpperCase()+"%");
		    	
		    }
		    
		    // The range applies only when both pickers have text. Buscar refuses to search
		    // otherwise, but reloads from key releases reach this point without that check.
		    if((calendarPanel.getText().length()>0)&&(calendarPanel2.getText().length()>0))
		    {
		    	 sql +=" and (FECHA_ABONO BETWEEN ? and ?)";
		    	 params.add(calendarPanel.getText());
		    	 params.add(calendarPanel2.getText());
		    }
		    
		    // The amount is used only when isCurrencyByJava accepts it. Its commas are removed and
		    // the number is written into the SQL text, so 1,250.50 becomes a.monto = 1250.50. Text
		    // that check rejects adds no amount filter.
		    if (( monto.getText().length() > 0) && GeneralTools.isCurrencyByJava(monto.getText())){

		        sql += "and a.monto = "+monto.getText().replaceAll(",", "")+" ";
		    }
			// Highest receipt numbers first.
			sql += " order by a.no_recibo desc ";
		    
		        
		    System.out.println(sql);
		    PreparedStatement stmt = conn.prepareStatement(sql);
		    try
		    {
		    for(int i=0;i<params.size();i++)
		    {
		    	stmt.setString(i+1, params.get(i));
		    }
		    ResultSet rs = stmt.executeQuery();
		    // Cleared only after executeQuery succeeds, so a failing query leaves the previous
		    // rows in place.
		    columns.clear();
		    
		    while(rs.next())
		    {
		    	beanFarOperacionesAbonosMaestro bean=new beanFarOperacionesAbonosMaestro();
		    	bean.setIdAbono(rs.getLong("a.ID_ABONO"));
		    	bean.setFechaAbono(rs.getString("FECHA_ABONO"));
		    	bean.setNoRecibo(rs.getLong("a.NO_RECIBO"));
		    	bean.setNombreCliente((!EsCompra?rs.getString("NOMBRE_USUARIO"):rs.getString("p.NOMBRE_PROVEEDOR")));
		    	// Any ESTADO other than A shows as Anulado; jButton3 relies on this text to refuse
		    	// a second cancellation.
		    	bean.setEstado((rs.getString("a.ESTADO").equals("A")?"Activo":"Anulado"));
		    	bean.setMonto(rs.getDouble("a.MONTO"));
		    	bean.setFechaAnulacion(rs.getString("fecha_anulacion"));	
		    	// FORMATO_PRIMA decides which report Print uses in sales mode.
		    	bean.setFormatoPrima(rs.getBoolean("FORMATO_PRIMA"));
		    	columns.add(bean);
		    	
		    }
		    rs.close();
			fireTableUpdate();
		    }
		    finally
		    {
		    	stmt.close();
		    }
		}
		catch(SQLException e)
		{
			System.out.println(e);
		}
	  }
	  /**
	   * Attaches dataModel, sizes the columns by header name, renders Monto as currency and clears
	   * the selection. The widths add up to 738 pixels, which fits the 760-pixel scroll pane whose
	   * horizontal bar is turned off. After clearing, the buttons' getSelectedRow check fails
	   * until a row is picked again. idAbono and Monto keep their last values, because the
	   * selection listener ignores empty selections.
	   */
	  public void fireTableUpdate()
	  {	  
		    jTable1.setModel(dataModel);
		    jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
		    jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
		    jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(68);
		    jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(340);
		    jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(55);
		    jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
		    jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(75);
		    jTable1.setRowHeight(20);
		    jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
		    jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
		    jTable1.clearSelection();
	  }
	/**
	 * Refuses to search while either date is empty, then reloads.
	 */
	private void jButton2_actionPerformed(ActionEvent e) {
		if(calendarPanel.getText().length()==0)
		{
			Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");
			return;
		}
		if(calendarPanel2.getText().length()==0)
		{
			Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");			
			return;
		}
		
		LoadTable();
	}

	private void jTable1_mouseClicked(MouseEvent e) {

	}


	/**
	 * Print(2) sends the report to the printer, while Print(1) from jButton5 shows a preview. The
	 * row check matters because in sales mode Print reads the selected row's bean.
	 */
	private void jButton1_actionPerformed(ActionEvent e) {
		
		if(jTable1.getSelectedRow()<0)
		{
			Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,"Mensaje");
			return;
		}
		
		Print(2);
	}


	/**
	 * Cancels the selected receipt. It first needs ValidarOpcion to return true for code 25 in
	 * purchase mode or 28 in sales mode, then a state check, then a confirmation.
	 */
	private void jButton3_actionPerformed(ActionEvent e) {

		if(jTable1.getSelectedRow()<0)
		{
			Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,"Mensaje");
			return;
		}
	
		if(EsCompra)
		{
			if(!s.ValidarOpcion("25", FrameMain.idUsuario, conn,true,false))
			{	
				return;		
			}
		}
		else
		{
			if(!s.ValidarOpcion("28", FrameMain.idUsuario, conn,true,false))
			{	
				return;		
			}
		}
		
		// The view row is converted to a model row before indexing columns. A receipt already
		// shown as Anulado is rejected here.
		beanFarOperacionesAbonosMaestro beanAbono=columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
		if(beanAbono.getEstado().equals("Anulado"))
		{
			Ap.GetMessage("El abono esta Anulado !", 3,"Mensaje");
			return;			
		}
		
		if(Ap.GetMessage("Esta Seguro que desea anular esta Abono ?", 4,"Pregunta"))
		{
				// The comment dialog writes into CampoComentario, and its text is read right after
				// setVisible returns. Anular then acts on idAbono, which the selection listener
				// set.
				JTextArea CampoComentario = new JTextArea();
			    SalidasComentarioAnulacion r = new SalidasComentarioAnulacion(this,"",true,CampoComentario); 
			    r.setVisible(true);
			    Anular(CampoComentario.getText());
			}
	}
	/**
	 * Calls CXC_ANULAR_RECIBO with the receipt id, the comment and the current user inside a
	 * GeneralTools transaction. The statement is closed before COMMIT. Any exception from the call
	 * or the commit triggers a ROLLBACK and is shown in a message. The list is not reloaded here.
	 */
	private void Anular(String comentario)
	{
		 try
		 {
			 GeneralTools.START_TRANSACTION();
			 	CallableStatement cs=conn.prepareCall("{call CXC_ANULAR_RECIBO(?,?,?)}");
			 	try
			 	{
			  	cs.setString(1, idAbono);
			  	cs.setString(2, comentario);
			  	cs.setString(3, FrameMain.idUsuario);
		    	cs.execute();
			 	}
			 	finally
			 	{
		    	cs.close();
			 	}
		    	GeneralTools.COMMIT();
	     }
		 
		 catch(Exception e)
		 {
			 GeneralTools.ROLLBACK();
				Ap.GetMessage(e.toString(),1,"");
			}
	}


	/**
	 * Fills the report parameters and picks the report by mode. Purchase mode uses document type
	 * 32 plus SaldoFinal; sales mode uses 34 when the row's FormatoPrima is set and 31 otherwise.
	 * opcion 1 passes Vista and any other value passes Imprimir. Each path runs only if
	 * ValidarOpcion returns true, with code 26 for purchases and 29 for sales. Exceptions are only
	 * printed.
	 */
	private void Print(int opcion)
	{
		try
		{
			 Map map = new HashMap();
			 System.out.println("idAbono ::"+idAbono);
			 map.put("idAbono", idAbono);
			 // Any commas in Monto are dropped before conversion, so 1,250.50 is passed as
			 // 1250.50.
			 map.put("CantidadLetras", Gt.ConvertirNumerosATexto(Monto.replaceAll(",", "")));
			 ReportManager rp=new ReportManager();
			 			 
			 if(opcion==1)
			 {
				 
				 if(EsCompra)
				 {
					 if(s.ValidarOpcion("26", FrameMain.idUsuario, conn,true,false))
					 {
						 map.put("SaldoFinal", SaldoFinal);
						 rp.imprimirDocumentoSinImpresor(Gt.loadTipoImpresionDocumento(conn, "32").getJasperPreCompilado(), "Vista", map, conn);
					 }
				 }
				 else
				 {
					 // JTable passes a negative column index through to the model unchanged, and
					 // dataModel answers -1 with the whole bean.
					 if(((beanFarOperacionesAbonosMaestro)jTable1.getValueAt(jTable1.getSelectedRow(), -1)).isFormatoPrima())
					 {
						 if(s.ValidarOpcion("29", FrameMain.idUsuario, conn,true,false))
						 {
							 rp.imprimirDocumentoSinImpresor(Gt.loadTipoImpresionDocumento(conn, "34").getJasperPreCompilado(), "Vista", map, conn);
						 }
					 }
					 else
					 {
						 if(s.ValidarOpcion("29", FrameMain.idUsuario, conn,true,false))
						 {
							 rp.imprimirDocumentoSinImpresor(Gt.loadTipoImpresionDocumento(conn, "31").getJasperPreCompilado(), "Vista", map, conn);
						 }
					 }						
				 }					 
			 }
			 else
			 {
				 if(EsCompra)
				 {
					 if(s.ValidarOpcion("26", FrameMain.idUsuario, conn,true,false))
					 {
					 map.put("SaldoFinal", SaldoFinal);
					 rp.imprimirDocumentoSinImpresor(Gt.loadTipoImpresionDocumento(conn, "32").getJasperPreCompilado(), "Imprimir", map, conn);
					 }
				 }
				 else
				 {
					 if(((beanFarOperacionesAbonosMaestro)jTable1.getValueAt(jTable1.getSelectedRow(), -1)).isFormatoPrima())
					 {
						 if(s.ValidarOpcion("29", FrameMain.idUsuario, conn,true,false))
						 {							 
							 rp.imprimirDocumentoSinImpresor(Gt.loadTipoImpresionDocumento(conn, "34").getJasperPreCompilado(), "Imprimir", map, conn);
						 }
					 }
					 else
					 {
						 if(s.ValidarOpcion("29", FrameMain.idUsuario, conn,true,false))
						 {							 
							 rp.imprimirDocumentoSinImpresor(Gt.loadTipoImpresionDocumento(conn, "31").getJasperPreCompilado(), "Imprimir", map, conn);
						 }
					 }						
				 }					 
			 }					 					 	
		}
		catch (Exception e)
		{
			System.out.println(e);
		}	  
	}
	
	private void jButton5_actionPerformed(ActionEvent e)
	{
		if(jTable1.getSelectedRow()<0)
		{
			Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,"Mensaje");
			return;
		}
		Print(1);
	}

	/**
	 * Opens the new-receipt frame for the current mode, once ValidarOpcion returns true for 24 in
	 * purchase mode or 27 in sales mode. The supplier frame receives this frame; the customer
	 * frame is opened with false and its client button is pressed right away.
	 */
	private void jButton7_actionPerformed(ActionEvent e) {
		
		if(EsCompra)
		{
			if(s.ValidarOpcion("24", FrameMain.idUsuario, conn,true,false))
			{
				CreditosAbonosProveedoresNuevo pan=new CreditosAbonosProveedoresNuevo(conn,IdSucursal,EsCompra,this);
				pan.setVisible(true);
			}
		}
		else
		{
			if(s.ValidarOpcion("27", FrameMain.idUsuario, conn,true,false))
			{
				CreditosAbonosNuevo can = new CreditosAbonosNuevo(conn,IdSucursal,false);
				can.setVisible(true);
				can.doClickBtnCliente();
			}
		}
	}

	private void Codigo_keyReleased(KeyEvent e) {

	  	LoadTable();
	}

	private void this_windowActivated(WindowEvent e) {

		LoadTable();
	}

	private void txtCliente_keyReleased(KeyEvent e) {
		LoadTable();
		
	}

	private void txtNoRecibo_keyReleased(KeyEvent e) {
		LoadTable();
	}

	/**
	 * Stores the selected view row and its id in SelectedRow and strIdAbono, reading the model
	 * with the view row as is. The actions in this class use idAbono from the selection listener
	 * instead.
	 */
	private void jTable1_mouseReleased(MouseEvent e)
	{
    	TableModel model=jTable1.getModel();
    	SelectedRow=jTable1.getSelectedRow();
		strIdAbono=model.getValueAt(SelectedRow, 0).toString();	
		System.out.println(strIdAbono);
	}

	/**
	 * Reachable only in sales mode, since the constructor disables this button for purchases.
	 * Opens the new-receipt frame with true once ValidarOpcion returns true for 27.
	 */
	private void jButton8_actionPerformed(ActionEvent e)
	{
		if(s.ValidarOpcion("27", FrameMain.idUsuario, conn,true,false))
		{
			CreditosAbonosNuevo can = new CreditosAbonosNuevo(conn,IdSucursal,true);
			can.setVisible(true);
		}	
	}

	/**
	 * Opens CreditosAbonosEditar for idAbono, with this frame, the connection, branch and mode,
	 * once ValidarOpcion returns true for 232.
	 */
	private void btnEditar_actionPerformed(ActionEvent e) {
		if(jTable1.getSelectedRow()<0)
		{
			Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,"Mensaje");
			return;
		}
		
		
		if(s.ValidarOpcion("232", FrameMain.idUsuario, conn,true,false))
		{
			CreditosAbonosEditar can = new CreditosAbonosEditar(this, conn, idAbono, IdSucursal, EsCompra);
			can.setVisible(true);
		
		}
		
	}
}
