package Configuraciones;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRSaver;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Window state is shared by all handlers: the three table vectors, the working and raw template
 * text, the two band heights, and the last focused table.
 */
public class ajusteImpresionFactura_old extends JFrame
{
  /**
   * Hosts the JRViewer preview; every refresh adds a new viewer to this pane's viewport.
   */
  private JScrollPane jScrollPane1 = new JScrollPane();  
  /**
   * Shows the header field group (GRUPO 'E') through dataModel.
   */
  private JTable jTable1 = new JTable(); 
  
  /**
   * Defaults that the constructor always overwrites; both values are spliced unquoted into SQL
   * text and into the name of the saved compiled-report file.
   */
  private String idTipoOperacion = "3";   
  private String idSucursal = "1";   
  /**
   * Working template text: jrxmlBase with every placeholder substituted. This is the text that
   * gets compiled, previewed and saved as jasper_jrxml.
   */
  private String jrxml;
  /**
   * Raw template with placeholders, read from jasper_jrxml_base. Every rebuild starts again from
   * it, so earlier substitutions never build up.
   */
  private String jrxmlBase;

  /**
   * Report compiled from the current jrxml; the test print reuses it.
   */
  private JasperReport jasperReport;
  private JasperPrint jasperPrint;

  
  /**
   * Each of the three tabbed panes holds a single tab wrapping one field table.
   */
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * Last table to gain focus, set only by the focus handlers. updateData saves the selected rows
   * of this table only, and while it is null no field rows are written.
   */
  JTable selectedTable = null;
  // Each table row occupies nine consecutive elements of the vector.
  Vector columns = new Vector();   
  /**
   * Header captions for dataModel, rebuilt by loadEncabezado.
   */
  Vector Nombrecolumns = new Vector(); 
  
  /**
   * Exposes columns as a nine-column grid: name, X, Y, width, height, label flag, show flag,
   * decimals and field id.
   */
  TableModel dataModel = new AbstractTableModel()
  {   
     public int getColumnCount() 
     { 
        return 9; 
     }
     public int getRowCount() 
     { 
        return columns.size()/9; 
     }
     public Object getValueAt(int row, int col) 
     { 
        // Element index is 9*row+col, so row 2, column 3 reads element 21.
        return columns.elementAt(9*(row+1-1)+col); 
     }    
     public String getColumnName(int column) 
     { 
        return Nombrecolumns.elementAt(column).toString(); 
     }
     public Class getColumnClass(int c) 
     { 
        // Column type comes from the value in row 0, so Integer columns get numeric editing and
        // the two Boolean columns render as check boxes.
        return getValueAt(0, c).getClass(); 
     }     

   public boolean isCellEditable(int row,int col) 
   {  
        // In the header table only X, Y, width, height and the two flags can be edited; name,
        // decimals and id stay read-only.
        if (col >=1 && col <= 6)
           return true;
        else
           return false;   
   } 
     
     
   public void setValueAt(Object aValue,int row,int column)
   {  
      // Position and size must be integers. Commas are stripped before the check, so "1,200" is
      // tested as "1200"; on failure a message appears and the stored value and the report stay
      // unchanged.
      if(column>=1 && column <=4)
      {
          if (!Gt.isIntegerByJava(aValue.toString().replaceAll(",","")))
          {
            Ap.GetMessage("El valor ingresado no es valido.",1,"");   
            return;
          }
      }
      
     // jTable1 shows all nine model columns, so its column count equals the stride of 9 used by
     // getValueAt.
     columns.setElementAt(aValue, row*jTable1.getColumnCount()+column); 
     fireTableCellUpdated(row, column); 
     // Each accepted edit rebuilds, recompiles and, on success, saves the whole template right
     // away.
     updateData(column);
   }  
     
  };
  
  
  /**
   * Flat cell storage for the detail group, nine elements per row in the same order as columns.
   */
  Vector columns2 = new Vector();   
  Vector Nombrecolumns2 = new Vector(); 
  
  /**
   * Same grid layout as dataModel, over columns2 and Nombrecolumns2, for the detail group shown in
   * jTable2.
   */
  TableModel dataModel2 = new AbstractTableModel()
  {   
     public int getColumnCount() 
     { 
        return 9; 
     }
     public int getRowCount() 
     { 
        return columns2.size()/9; 
     }
     public Object getValueAt(int row, int col) 
     { 
        return columns2.elementAt(9*(row+1-1)+col); 
     }    
     public String getColumnName(int column) 
     { 
        return Nombrecolumns2.elementAt(column).toString(); 
     }
     public Class getColumnClass(int c) 
     { 
        return getValueAt(0, c).getClass(); 
     }     

   public boolean isCellEditable(int row,int col) 
   {  
        // In the detail table the decimals column is editable and the label-flag column is not.
        if (col >=1 && col <= 7 && col !=5 )
           return true;
        else
           return false;   
   } 
     
   public void setValueAt(Object aValue,int row,int column)
   {  
      if(column >=1 && column <=4)
      {
          if (column == 7)
          {
            if (!Gt.isIntegerByJava(aValue.toString().replaceAll(",","")))
            {
              Ap.GetMessage("El valor ingresado no es valido.",1,"");   
              return;
            }
          }
      }
     // Stores into columns2 using jTable2's nine-column count as the stride, then triggers a full
     // rebuild.
     columns2.setElementAt(aValue, row*jTable2.getColumnCount()+column); 
     fireTableCellUpdated(row, column); 
     updateData(column);
   }  
     
  };
  
  /**
   * Flat cell storage for the totals group, nine elements per row.
   */
  Vector columns3 = new Vector();   
  Vector Nombrecolumns3 = new Vector(); 
  
  /**
   * Same grid layout over columns3 and Nombrecolumns3, for the totals group in jTable3; columns 1
   * through 7 are editable.
   */
  TableModel dataModel3 = new AbstractTableModel()
  {   
     public int getColumnCount() 
     { 
        return 9; 
     }
     public int getRowCount() 
     { 
        return columns3.size()/9; 
     }
     public Object getValueAt(int row, int col) 
     { 
        return columns3.elementAt(9*(row+1-1)+col); 
     }    
     public String getColumnName(int column) 
     { 
        return Nombrecolumns3.elementAt(column).toString(); 
     }
     public Class getColumnClass(int c) 
     { 
        return getValueAt(0, c).getClass(); 
     }     

   public boolean isCellEditable(int row,int col) 
   {  
        if (col >=1 && col <= 7 )
           return true;
        else
           return false;   
   } 
     
   public void setValueAt(Object aValue,int row,int column)
   {  
      if(column >=1 && column <=4)
      {
          if (column == 7)
          {
            if (!Gt.isIntegerByJava(aValue.toString().replaceAll(",","")))
            {
              Ap.GetMessage("El valor ingresado no es valido.",1,"");   
              return;
            }
          }
      }
     // Stores into columns3 with jTable3's nine-column count as the stride, then triggers a full
     // rebuild.
     columns3.setElementAt(aValue, row*jTable3.getColumnCount()+column); 
     fireTableCellUpdated(row, column); 
     updateData(column);
   }  
     
  };
  
  
  private JTabbedPane jTabbedPane2 = new JTabbedPane();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JTable jTable2 = new JTable(); 
  /**
   * Band heights read from pie_value and encabezado_value. They replace the PieAlto and
   * EncabezadoAlto placeholders and are saved back by updateData; the band buttons change them in
   * steps of 5.
   */
  private int PieAlto = 0;
  private int EncabezadoAlto = 0;
  private JButton jButton2 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton5 = new JButton();
  private JButton jButton3 = new JButton();
  private JTabbedPane jTabbedPane3 = new JTabbedPane();
  private JScrollPane jScrollPane4 = new JScrollPane();
  private JTable jTable3 = new JTable(); 
  /**
   * After a successful refresh this stream reads the serialized compiled report, and updateData
   * stores it in the jasper column.
   */
  private InputStream jasperInputStream;
  private JButton jButton6 = new JButton();
  private JButton jButton7 = new JButton();
  private JButton jButton8 = new JButton();
  private JButton jButton9 = new JButton();

  /**
   * Paths without a leading slash resolve relative to the Configuraciones package. A missing
   * resource gives ImageIcon a null URL, and window construction then fails.
   */
  private Icon arrowUp = new ImageIcon(getClass().getResource("Imagenes/arrow_up_blue.png"));
  private Icon arrowDown = new ImageIcon(getClass().getResource("Imagenes/arrow_down_blue.png"));
  private Icon arrowUpG = new ImageIcon(getClass().getResource("Imagenes/arrow_up_green.png"));
  private Icon arrowDownG = new ImageIcon(getClass().getResource("Imagenes/arrow_down_green.png"));
  private Icon arrowrighht = new ImageIcon(getClass().getResource("Imagenes/arrow_right_blue.png"));
  private Icon arrowLeft = new ImageIcon(getClass().getResource("Imagenes/arrow_left_blue.png"));

  /**
   * The printer icon is loaded by an absolute classpath path, unlike the arrow icons.
   */
  private Icon print = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/printer.png"));  
  private Icon deleteFile = new ImageIcon(getClass().getResource("Imagenes/photo_scenery_delete.png"));

  /**
   * Distance each arrow click moves the selected fields: going up, a Y of 10 becomes 7, and going
   * down it becomes 13.
   */
  private int factorIncremento = 3;
  private JButton jButton10 = new JButton();
  private JButton jButton11 = new JButton();
  /**
   * Binary stream of the imagen blob from the last configuration row read by loadJrxml.
   */
  private InputStream imagen = null;
  /**
   * Serialized compiled report in the working directory, named jasperFile_ followed by the
   * operation type.
   */
  private File myFile;


  /**
   * Sample beans feed every preview and test print; the database supplies only layout, never line
   * data.
   */
  Vector collection = new Vector();

  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  Connection conn ;
  /**
   * Builds the window for one branch and operation type. For operation type "2" the sample amounts
   * are 28.25, 282.50, 11.30 and 226.00; for any other type they are 25.00, 250.00, 10.00 and
   * 200.00. Any exception stops setup and is shown in a message.
   */
  public ajusteImpresionFactura_old(Connection conn,String idSucursal,String idTipoOperacion){
    try{ 
      this.conn = conn;
      this.idSucursal =idSucursal;
      this.idTipoOperacion = idTipoOperacion;
      
      if (idTipoOperacion.equals("2"))
      {
        collection.add(new ajusteImpresionFacturaBean("P-00001",10000d, "Puntero Laser KLIP XTREME KPS-010 PRESENTADOR INALAMBRICO 70ft PC/MAC, WINDOWS 95, WINDOWS 2000, WINDOWS XP, WINDOWS 7, WINDOWS 8." ,28.25d     ,0.00d     ,282.50    ,"0000","12/12/2012"));
        collection.add(new ajusteImpresionFacturaBean("P-00002",20000d, "Laptop HP Mini 110-3519LA 1.66Ghz Atom N455 1GB 250GB 10.1 Pulgadas Windows 7 Started, Incluye instlacion de Microsoft Word, Excel, Power Point." ,11.30d     ,0.00d     ,226.00    ,"0000","12/12/2012"));
      }
      else
      {
        collection.add(new ajusteImpresionFacturaBean("P-00001",10000d, "Puntero Laser KLIP XTREME KPS-010 PRESENTADOR INALAMBRICO 70ft PC/MAC, WINDOWS 95, WINDOWS 2000, WINDOWS XP, WINDOWS 7, WINDOWS 8." ,25.00d     ,0.00d     ,250.00   ,"0000","12/12/2012"));
        collection.add(new ajusteImpresionFacturaBean("P-00002",20000d, "Laptop HP Mini 110-3519LA 1.66Ghz Atom N455 1GB 250GB 10.1 Pulgadas Windows 7 Started, Incluye instlacion de Microsoft Word, Excel, Power Point." ,10.00d     ,0.00d     ,200.00   ,"0000","12/12/2012"));
      }
      // Components must exist before the loaders install table models and before refreshReport
      // places the viewer.
      jbInit();  
      this.setResizable(false);
      
      // The order matters: loadJrxml fills jrxmlBase and the band heights, loadEncabezado restarts
      // jrxml from jrxmlBase, and the other two loaders keep substituting into that text.
      loadJrxml();
      loadEncabezado();
      loadDetalle();
      loadTotales();

      // The text is compiled once here; refreshReport then compiles the same text again, saves it
      // and previews it.
      jasperInputStream = new ByteArrayInputStream(jrxml.toString().getBytes("UTF-8"));
      jasperReport = JasperCompileManager.compileReport(jasperInputStream);
      refreshReport();
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);  
    } 
    catch (Exception e){e.printStackTrace(); Ap.GetMessage(e.toString(),1,"");}
  }
  /**
   * Places every component at absolute pixel bounds on a null layout. Each button is wired to its
   * handler, and each table's focus event is wired to the handler that records it as the selected
   * table. The arrow pad sits at the lower left, the product and totals band buttons in the
   * middle, and the test print and image buttons at the lower right.
   */
  private void jbInit() throws Exception{

    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(1170, 668));
    jScrollPane1.setBounds(new Rectangle(470, 5, 685, 625));
    // Auto-resize is off so the loaders' preferred column widths stay as set instead of being
    // stretched to the pane.
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jTable1_focusGained(e);
      }
    });
    jTabbedPane1.setBounds(new Rectangle(5, 5, 460, 150));
    jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setBounds(new Rectangle(2, 22, 455, 150));
    jTabbedPane2.setBounds(new Rectangle(5, 160, 460, 150));
    jTabbedPane2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable2.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jTable2_focusGained(e);
      }
    });
    // The caption is HTML-style text with a line break, shown centered below the icon.
    jButton2.setText(Gt.underlineString("Subir<br>Product.",1));
    jButton2.setBounds(new Rectangle(200, 475, 60, 65));
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setMargin(new Insets(1, 2, 1, 2));
    jButton2.setIcon(arrowUpG);
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton4.setText(Gt.underlineString("Bajar<br>Product.",1));
    jButton4.setBounds(new Rectangle(200, 545, 60, 65));
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton4.setMargin(new Insets(1, 2, 1, 2));
    jButton4.setIcon(arrowDownG);
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jButton5.setText(Gt.underlineString("Bajar<br>Totales",1));
    jButton5.setBounds(new Rectangle(265, 545, 60, 65));
    jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton5.setMargin(new Insets(1, 2, 1, 2));
    jButton5.setIcon(arrowDownG);
    jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton5.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton5_actionPerformed(e);
      }
    });
    jButton3.setText(Gt.underlineString("Subir<br>Totales",1));
    jButton3.setBounds(new Rectangle(265, 475, 60, 65));
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setMargin(new Insets(1, 2, 1, 2));
    jButton3.setIcon(arrowUpG);
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    jTabbedPane3.setBounds(new Rectangle(5, 315, 460, 150));
    jTabbedPane3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane4.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane4.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable3.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jTable3_focusGained(e);
      }
    });
    jButton6.setText(Gt.underlineString("Hacia<br>Arriba",1));
    jButton6.setBounds(new Rectangle(65, 475, 60, 65));
    jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton6.setMargin(new Insets(1, 2, 1, 2));
    jButton6.setIcon(arrowUp);
    jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton6.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton6_actionPerformed(e);
      }
    });
    jButton7.setText(Gt.underlineString("Hacia<br>Izquier.",1));
    jButton7.setBounds(new Rectangle(0, 545, 60, 65));
    jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton7.setMargin(new Insets(1, 2, 1, 2));
    jButton7.setIcon(arrowLeft);
    jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton7.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton7_actionPerformed(e);
      }
    });
    jButton8.setText(Gt.underlineString("Hacia<br>Abajo",1));
    jButton8.setBounds(new Rectangle(65, 545, 60, 65));
    jButton8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton8.setMargin(new Insets(1, 2, 1, 2));
    jButton8.setIcon(arrowDown);
    jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton8.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton8_actionPerformed(e);
      }
    });
    jButton9.setText(Gt.underlineString("Hacia<br>Derecha",1));
    jButton9.setBounds(new Rectangle(130, 545, 60, 65));
    jButton9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton9.setMargin(new Insets(1, 2, 1, 2));
    jButton9.setIcon(arrowrighht);
    jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton9.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton9_actionPerformed(e);
      }
    });
    jButton10.setText(Gt.underlineString("Imprimir<br>Prueba",1));
    jButton10.setBounds(new Rectangle(335, 545, 60, 65));
    jButton10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton10.setMargin(new Insets(1, 2, 1, 2));
    jButton10.setIcon(print);
    jButton10.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton10.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton10.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton10_actionPerformed(e);
      }
    });
    jButton11.setText(Gt.underlineString("Eliminar<br>Fonto",1));
    jButton11.setBounds(new Rectangle(400, 545, 60, 65));
    jButton11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton11.setMargin(new Insets(1, 2, 1, 2));
    jButton11.setIcon(deleteFile);
    jButton11.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton11.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton11.setEnabled(false);
    jButton11.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton11_actionPerformed(e);
      }
    });
    // Each table sits in a scroll pane, and that pane becomes the single tab of its own tabbed
    // pane.
    jScrollPane2.getViewport().add(jTable1, null);
    jTabbedPane1.addTab("Encabezado", jScrollPane2);
    this.getContentPane().add(jButton11, null);
    this.getContentPane().add(jButton10, null);
    this.getContentPane().add(jButton9, null);
    this.getContentPane().add(jButton8, null);
    this.getContentPane().add(jButton7, null);
    this.getContentPane().add(jButton6, null);
    jScrollPane4.getViewport().add(jTable3, null);
    jTabbedPane3.addTab("Totales", jScrollPane4);
    this.getContentPane().add(jTabbedPane3, null);
    this.getContentPane().add(jButton3, null);
    this.getContentPane().add(jButton5, null);
    this.getContentPane().add(jButton4, null);
    this.getContentPane().add(jButton2, null);
    jScrollPane3.getViewport().add(jTable2, null);
    jTabbedPane2.addTab("Detalle de Productos", jScrollPane3);
    this.getContentPane().add(jTabbedPane2, null);
    this.getContentPane().add(jTabbedPane1, null);
    this.getContentPane().add(jScrollPane1, null);

  }

  
  // Returns true when the report could not be rebuilt.
  private boolean refreshReport() 
  {
      try  
      {
        Map map = new HashMap(); 
        String facturas = "";
        // Closes the stream left by the previous refresh; after a successful run that is the file
        // stream opened below.
        if (jasperInputStream != null)
          jasperInputStream.close();
        jasperInputStream = new ByteArrayInputStream(jrxml.toString().getBytes("UTF-8"));
        // Compilation is where a bad substitution fails, for example a non-numeric coordinate, and
        // the catch then returns true.
        jasperReport = JasperCompileManager.compileReport(jasperInputStream);
        
        // Serializes the compiled report to a file in the working directory, then reopens it so
        // updateData can store those same bytes in the jasper column.
        JRSaver.saveObject(jasperReport, "jasperFile_"+idTipoOperacion);
        myFile = new File("jasperFile_"+idTipoOperacion);
        if(myFile.exists())
        {
          jasperInputStream =
          new FileInputStream(myFile);
          System.out.println("File  successfully saved!");
        }
        else
          Ap.GetMessage("Error al crear el archivo jasper !!!, reporte este error.",1,"");  
        
        
       // The preview sets imprimirFondos to Si; the test print passes an empty parameter map
       // instead.
       map.put("imprimirFondos","Si");  
       // Fills the compiled report with the sample beans in collection.
       jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRBeanCollectionDataSource(collection));
       // Builds the viewer, then removes the first two components of its first child panel before
       // display.
       JRViewer jrv = new JRViewer(jasperPrint);
       ((JPanel)jrv.getComponent(0)).remove(0);
       ((JPanel)jrv.getComponent(0)).remove(0);
       // Shows the page at 70 percent zoom.
       jrv.setZoomRatio(0.70f); 
       // A viewport holds a single view, so adding the new viewer replaces the previous preview.
       jScrollPane1.getViewport().add(jrv,null);
       return false;
      }
      catch (Exception e1) {
          Ap.GetMessage(e1.toString(),1,"");     
          return true;}
  }    
  /**
   * Reads the raw template, the finished template, both band heights and the image stream for this
   * branch and operation type. If several rows match, the last one wins. If none matches,
   * jrxmlBase stays null and a message is shown.
   */
  public void loadJrxml()
  {

    try
    {
      String sql = "SELECT * FROM far_tipo_operaciones_impresiones wHERE ID_SUCURSAL = "+idSucursal +
                   " AND ID_TIPO_OPERACION ="   +idTipoOperacion;
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      while(rs.next())
      {
        // The stored finished template is loaded here, but loadEncabezado overwrites it with a
        // fresh rebuild from jrxmlBase.
        jrxml            = rs.getString("jasper_jrxml"); 
        jrxmlBase        = rs.getString("jasper_jrxml_base"); 
        PieAlto          = rs.getInt("pie_value"); 
        EncabezadoAlto     = rs.getInt("encabezado_value"); 
        imagen = rs.getBlob("imagen").getBinaryStream();
      }
      rs.close();   
      stmt.close();
      if (jrxmlBase == null)
        Ap.GetMessage("No se encontro la configuracion de impresion para esta sucursal y operacion.",1,"");
    }
    catch(Exception e)
    {
      // Errors are printed and shown, and the loaders that follow still run.
      System.out.println(e);
      Ap.GetMessage(e.toString(),1,"");
    }      
  }  
  /**
   * Rebuilds the working template from jrxmlBase using the values now in all three tables, then
   * recompiles and previews it. If the rebuild fails, the three tables are reloaded from the
   * database and unsaved values are dropped. If it succeeds, the selected rows of selectedTable
   * and the whole template are written back.
   */
  private void updateData(int columna)
  {
    try
    {
      // Starting from the raw template each time lets a placeholder take a new value; a
      // substituted jrxml no longer contains it.
      jrxml = jrxmlBase;

        for(int i=0;i<jTable1.getModel().getRowCount();i++)
        {
          // replaceAll treats the placeholder as a regular expression and the cell value as
          // replacement text. For a field named Total with X 120, every xTotal becomes 120.
          jrxml = jrxml.replaceAll("x"+jTable1.getValueAt(i,0).toString(), jTable1.getValueAt(i,1).toString());
          jrxml = jrxml.replaceAll("y"+jTable1.getValueAt(i,0).toString(), jTable1.getValueAt(i,2).toString());
          jrxml = jrxml.replaceAll("w"+jTable1.getValueAt(i,0).toString(), jTable1.getValueAt(i,3).toString());
          jrxml = jrxml.replaceAll("h"+jTable1.getValueAt(i,0).toString(), jTable1.getValueAt(i,4).toString());
          // Check-box columns hold Booleans, which go back into the template as Si or No.
          jrxml = jrxml.replaceAll("etiqueta"+jTable1.getValueAt(i,0).toString(), jTable1.getValueAt(i,5).toString().equals("true")?"Si":"No");
          jrxml = jrxml.replaceAll("mostrar"+jTable1.getValueAt(i,0).toString(), jTable1.getValueAt(i,6).toString().equals("true")?"Si":"No");      
          
          // Zero decimals gives the pattern "0". Otherwise RellenarCadena gets "0." and a target
          // length of decimals+2, so 2 decimals asks for length 4, the length of "0.00".
          if (Integer.parseInt(jTable1.getValueAt(i,7).toString()) == 0)
            jrxml = jrxml.replaceAll("formato"+jTable1.getValueAt(i,0).toString(),"0");
          else
            jrxml = jrxml.replaceAll("formato"+jTable1.getValueAt(i,0).toString(),GeneralTools.RellenarCadena ("0.",Integer.parseInt(jTable1.getValueAt(i,7).toString())+2, "D", "0"));
        }
  
        // Same substitutions for every detail row.
        for(int i=0;i<jTable2.getModel().getRowCount();i++)
        {
          jrxml = jrxml.replaceAll("x"+jTable2.getValueAt(i,0).toString(), jTable2.getValueAt(i,1).toString());
          jrxml = jrxml.replaceAll("y"+jTable2.getValueAt(i,0).toString(), jTable2.getValueAt(i,2).toString());
          jrxml = jrxml.replaceAll("w"+jTable2.getValueAt(i,0).toString(), jTable2.getValueAt(i,3).toString());
          jrxml = jrxml.replaceAll("h"+jTable2.getValueAt(i,0).toString(), jTable2.getValueAt(i,4).toString());
          jrxml = jrxml.replaceAll("etiqueta"+jTable2.getValueAt(i,0).toString(), jTable2.getValueAt(i,5).toString().equals("true")?"Si":"No");
          jrxml = jrxml.replaceAll("mostrar"+jTable2.getValueAt(i,0).toString(), jTable2.getValueAt(i,6).toString().equals("true")?"Si":"No");      
        
          if (Integer.parseInt(jTable2.getValueAt(i,7).toString()) == 0)
            jrxml = jrxml.replaceAll("formato"+jTable2.getValueAt(i,0).toString(),"0");
          else
            jrxml = jrxml.replaceAll("formato"+jTable2.getValueAt(i,0).toString(),GeneralTools.RellenarCadena ("0.",Integer.parseInt(jTable2.getValueAt(i,7).toString())+2, "D", "0"));
        }
      
        // Same substitutions for every totals row.
        for(int i=0;i<jTable3.getModel().getRowCount();i++)
        {
          jrxml = jrxml.replaceAll("x"+jTable3.getValueAt(i,0).toString(), jTable3.getValueAt(i,1).toString());
          jrxml = jrxml.replaceAll("y"+jTable3.getValueAt(i,0).toString(), jTable3.getValueAt(i,2).toString());
          jrxml = jrxml.replaceAll("w"+jTable3.getValueAt(i,0).toString(), jTable3.getValueAt(i,3).toString());
          jrxml = jrxml.replaceAll("h"+jTable3.getValueAt(i,0).toString(), jTable3.getValueAt(i,4).toString());
          jrxml = jrxml.replaceAll("etiqueta"+jTable3.getValueAt(i,0).toString(), jTable3.getValueAt(i,5).toString().equals("true")?"Si":"No");
          jrxml = jrxml.replaceAll("mostrar"+jTable3.getValueAt(i,0).toString(), jTable3.getValueAt(i,6).toString().equals("true")?"Si":"No");      
         
          if (Integer.parseInt(jTable3.getValueAt(i,7).toString()) == 0)
            jrxml = jrxml.replaceAll("formato"+jTable3.getValueAt(i,0).toString(),"0");
          else
            jrxml = jrxml.replaceAll("formato"+jTable3.getValueAt(i,0).toString(),GeneralTools.RellenarCadena ("0.",Integer.parseInt(jTable3.getValueAt(i,7).toString())+2, "D", "0"));

        }
      
      // Band heights are substituted last, after all field placeholders.
      jrxml = jrxml.replaceAll("EncabezadoAlto",Integer.toString(EncabezadoAlto));
      jrxml = jrxml.replaceAll("PieAlto",Integer.toString(PieAlto));
     
      // A true result means compile, save or fill failed.
      boolean band = refreshReport(); 
      if (band)
      { 
        // Reloading restores the last saved field values, because field rows reach the database
        // only after a successful rebuild; loadEncabezado also restarts jrxml.
        loadEncabezado();
        loadDetalle();
        loadTotales();
      }
      else
      {
        // Only rows selected in the last focused table are written.
        if (selectedTable != null)
        {   
            int[] rows = selectedTable.getSelectedRows();
            String sql = "";  
            for(int i=0;i<rows.length;i++)
            {
              // Each statement takes its values from columns 1 to 7 of one selected row and
              // matches the database row by the field id in column 8.
              sql = "update far_tipo_operaciones_impresiones_campos set x = ?, "+
                                                                       "y = ?, "+
                                                                       "w = ?, "+
                                                                       "h = ?, "+      
                                                                       "etiqueta = ?, "+
                                                                       "mostrar = ?, "+
                                                                       "decimales = ? "+
                      "where id_tipo_operacion = "+idTipoOperacion+" "+
                      "and   id_sucursal = "+idSucursal+" "+ 
                      "and   id_campo = "+selectedTable.getValueAt(rows[i],8).toString();


              System.out.println(sql);
              
              PreparedStatement stmt = conn.prepareStatement(sql);
              stmt.setObject(1, selectedTable.getValueAt(rows[i],1));
              stmt.setObject(2, selectedTable.getValueAt(rows[i],2));
              stmt.setObject(3, selectedTable.getValueAt(rows[i],3));
              stmt.setObject(4, selectedTable.getValueAt(rows[i],4));
              // Flags are stored as Si or No, and decimals as text.
              stmt.setString(5, selectedTable.getValueAt(rows[i],5).toString().equals("true")?"Si":"No");
              stmt.setString(6, selectedTable.getValueAt(rows[i],6).toString().equals("true")?"Si":"No");
              stmt.setString(7, selectedTable.getValueAt(rows[i],7).toString());
              stmt.executeUpdate();
              stmt.close();
          
            }
        }
        
        
        // The finished template goes inline as a string literal with backslashes and single quotes
        // doubled. The compiled report is bound as a stream parameter.
        String sql = "update far_tipo_operaciones_impresiones set jasper_jrxml = '"+jrxml.replace("\\", "\\\\").replaceAll("'","''")+"'," +
                                                                             "jasper = ?,"+
                                                                             "encabezado_value = "+EncabezadoAlto+" ,"+
                                                                             "pie_value = "+PieAlto+" "+
                      "where id_tipo_operacion = "+idTipoOperacion+" "+
                      "and   id_sucursal = "+idSucursal+" "+  
                      "";
      
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        // jasperInputStream was reopened on the saved file in refreshReport, so the stored bytes
        // are the report just previewed.
        stmt.setBinaryStream(1, jasperInputStream); 
        stmt.executeUpdate();
        stmt.close();
      }
    }
    catch(Exception e)
    {
      // Any failure while saving is printed and shown; the preview already reflects the new
      // values.
      System.out.println(e);
      Ap.GetMessage(e.toString(),1,"");
    }   
  }
  /**
   * Loads header fields (GRUPO 'E') ordered by name into columns, restarts jrxml from jrxmlBase,
   * substitutes each field's stored values and then the band heights. It then installs dataModel
   * with widths, header style and check-box editors. Only SQLException is caught here, so other
   * exceptions reach the caller.
   */
  private void loadEncabezado()
  {
    try
    {
      String sql = "SELECT * FROM far_tipo_operaciones_impresiones_campos wHERE ID_SUCURSAL = "  +idSucursal +" "+ 
                   "AND ID_TIPO_OPERACION ="    +idTipoOperacion+" "+
                   "AND GRUPO = 'E' "+ 
                   "order by nombre_campo";
      
      
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      // Clearing both vectors first makes a reload replace the rows instead of appending to them.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
    
      Nombrecolumns.add("Nombre");
      Nombrecolumns.add("Pos.X");   
      Nombrecolumns.add("Pos.Y");
      Nombrecolumns.add("Ancho");
      Nombrecolumns.add("Alto"); 
      Nombrecolumns.add("Etiqueta"); 
      Nombrecolumns.add("Motrar");    
      Nombrecolumns.add("Decimales");   
      Nombrecolumns.add("id");


      // This restart must happen before any substitution; loadDetalle and loadTotales depend on it
      // having run.
      jrxml = jrxmlBase;
      
      while(rs.next())
      {
          // Nine adds per row, in exactly the model's column order, keep the stride of 9 aligned.
          columns.add       ( rs.getString("nombre_campo"));
          columns.add  (Integer.valueOf(rs.getInt("x"))); 
          columns.add  (Integer.valueOf(rs.getInt("y")));
          columns.add  (Integer.valueOf(rs.getInt("w")));
          columns.add  (Integer.valueOf(rs.getInt("h"))); 
          // Stored flags are Si or No. The table holds them as Booleans, while the template gets
          // the stored text unchanged.
          columns.add  (Boolean.valueOf(rs.getString("etiqueta").equals("Si"))); 
          columns.add  (Boolean.valueOf(rs.getString("mostrar").equals("Si")));     
          columns.add  (Integer.valueOf(rs.getInt("decimales")));    
          columns.add       ( rs.getString("id_campo"));
      
          jrxml = jrxml.replaceAll("x"+rs.getString("nombre_campo"), rs.getString("x"));
          jrxml = jrxml.replaceAll("y"+rs.getString("nombre_campo"), rs.getString("y"));
          jrxml = jrxml.replaceAll("w"+rs.getString("nombre_campo"), rs.getString("w"));
          jrxml = jrxml.replaceAll("h"+rs.getString("nombre_campo"), rs.getString("h"));
          jrxml = jrxml.replaceAll("etiqueta"+rs.getString("nombre_campo"), rs.getString("etiqueta"));
          jrxml = jrxml.replaceAll("mostrar"+rs.getString("nombre_campo"), rs.getString("mostrar"));       
          // In the header group the pattern always comes from RellenarCadena, with no separate
          // case for zero decimals.
          jrxml = jrxml.replaceAll("formato"+rs.getString("nombre_campo"), GeneralTools.RellenarCadena ("0.",rs.getInt("decimales")+2, "D", "0"));

      }
      // Band heights are substituted here only, once per full load.
      jrxml = jrxml.replaceAll("EncabezadoAlto",Integer.toString(EncabezadoAlto));
      jrxml = jrxml.replaceAll("PieAlto",Integer.toString(PieAlto));
      
      rs.close();   
      stmt.close();
      
      JCheckBox cb =  new JCheckBox();
      JCheckBox cb2 =  new JCheckBox();
      // Setting the model rebuilds the table's columns, so widths and editors must be applied
      // after it.
      jTable1.setModel(dataModel);
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(145);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(50);
      jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(50);
      jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(50);
      jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(50);
      jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(50);
      jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(50);
      jTable1.setRowHeight(20);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
      // One grey, centered, bold renderer is shared by all header cells.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(JLabel.CENTER);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());      
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);
      // The two flag columns get explicit check-box editors.
      jTable1.getColumn(jTable1.getColumnName(5)).setCellEditor(new DefaultCellEditor(cb));
      jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new DefaultCellEditor(cb2));
    }
    catch(SQLException e)
    {
      System.out.println(e);
    }      
  } 
  /**
   * Works like loadEncabezado for detail fields (GRUPO 'D') into columns2 and jTable2. It keeps
   * substituting into the current jrxml instead of restarting it, uses "0" for zero decimals and
   * leaves the band heights alone.
   */
  private void loadDetalle()
  {
    try
    {
      String sql = "SELECT * FROM far_tipo_operaciones_impresiones_campos wHERE ID_SUCURSAL = "  +idSucursal +" "+ 
                   "AND ID_TIPO_OPERACION ="    +idTipoOperacion+" "+
                   "AND GRUPO = 'D' "+ 
                   "order by nombre_campo" ;
      
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      // Clearing first keeps a reload from appending duplicate rows.
      columns2.removeAllElements();
      Nombrecolumns2.removeAllElements();
    
      Nombrecolumns2.add("Nombre");
      Nombrecolumns2.add("Pos.X");   
      Nombrecolumns2.add("Pos.Y");
      Nombrecolumns2.add("Ancho");
      Nombrecolumns2.add("Alto"); 
      Nombrecolumns2.add("Etiqueta"); 
      Nombrecolumns2.add("Motrar");    
      Nombrecolumns2.add("Decimales");   
      Nombrecolumns2.add("id");    
      
      while(rs.next())
      {
          columns2.add( rs.getString("nombre_campo"));
          columns2.add  (Integer.valueOf(rs.getInt("x")));
          columns2.add  (Integer.valueOf(rs.getInt("y")));
          columns2.add  (Integer.valueOf(rs.getInt("w")));
          columns2.add  (Integer.valueOf(rs.getInt("h")));
          columns2.add  (Boolean.valueOf(rs.getString("etiqueta").equals("Si"))); 
          columns2.add  (Boolean.valueOf(rs.getString("mostrar").equals("Si")));     
          columns2.add  (Integer.valueOf(rs.getInt("decimales")));  
          columns2.add       ( rs.getString("id_campo"));
      
          jrxml = jrxml.replaceAll("x"+rs.getString("nombre_campo"), rs.getString("x"));
          jrxml = jrxml.replaceAll("y"+rs.getString("nombre_campo"), rs.getString("y"));
          jrxml = jrxml.replaceAll("w"+rs.getString("nombre_campo"), rs.getString("w"));
          jrxml = jrxml.replaceAll("h"+rs.getString("nombre_campo"), rs.getString("h"));
          jrxml = jrxml.replaceAll("etiqueta"+rs.getString("nombre_campo"), rs.getString("etiqueta"));
          jrxml = jrxml.replaceAll("mostrar"+rs.getString("nombre_campo"), rs.getString("mostrar"));              
          // Zero decimals gives the pattern "0"; otherwise the pattern comes from RellenarCadena.
          if (rs.getInt("decimales") == 0)
            jrxml = jrxml.replaceAll("formato"+rs.getString("nombre_campo"), "0");
          else
            jrxml = jrxml.replaceAll("formato"+rs.getString("nombre_campo"),GeneralTools.RellenarCadena ("0.",rs.getInt("decimales")+2, "D", "0"));

      }
      rs.close();   
      stmt.close();
      
      JCheckBox cb =  new JCheckBox();
      JCheckBox cb2 =  new JCheckBox();
      // Widths and editors are set after the model so they apply to the rebuilt columns.
      jTable2.setModel(dataModel2);
      jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(90);
      jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(45); 
      jTable2.getColumn(jTable2.getColumnName(2)).setPreferredWidth(45); 
      jTable2.getColumn(jTable2.getColumnName(3)).setPreferredWidth(45); 
      jTable2.getColumn(jTable2.getColumnName(4)).setPreferredWidth(45); 
      jTable2.getColumn(jTable2.getColumnName(5)).setPreferredWidth(50); 
      jTable2.getColumn(jTable2.getColumnName(6)).setPreferredWidth(50); 
      jTable2.getColumn(jTable2.getColumnName(7)).setPreferredWidth(65); 
      jTable2.setRowHeight(20);
      jTable2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(JLabel.CENTER);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
      renderer.setBorder(jTable2.getBorder());      
      JTableHeader tj = jTable2.getTableHeader();
      tj.setDefaultRenderer(renderer);
      jTable2.getColumn(jTable2.getColumnName(5)).setCellEditor(new DefaultCellEditor(cb));
      jTable2.getColumn(jTable2.getColumnName(6)).setCellEditor(new DefaultCellEditor(cb2));
    }
    catch(SQLException e)
    {
      System.out.println(e);
    }      
  }  
  /**
   * Works like loadDetalle for totals fields (GRUPO 'T') into columns3 and jTable3, substituting
   * into the same running jrxml.
   */
  private void loadTotales()
  {
    try
    {
      String sql = "SELECT * FROM far_tipo_operaciones_impresiones_campos wHERE ID_SUCURSAL = "  +idSucursal +" "+ 
                   "AND ID_TIPO_OPERACION ="    +idTipoOperacion+" "+
                   "AND GRUPO = 'T' "+ 
                   "order by nombre_campo";
      
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      columns3.removeAllElements();
      Nombrecolumns3.removeAllElements();
    
      Nombrecolumns3.add("Nombre");
      Nombrecolumns3.add("Pos.X");   
      Nombrecolumns3.add("Pos.Y");
      Nombrecolumns3.add("Ancho");
      Nombrecolumns3.add("Alto"); 
      Nombrecolumns3.add("Etiqueta"); 
      Nombrecolumns3.add("Motrar");   
      Nombrecolumns3.add("Decimales");  
      Nombrecolumns3.add("id");     
      
      while(rs.next())
      {
          columns3.add( rs.getString("nombre_campo"));
          columns3.add  (Integer.valueOf(rs.getInt("x")));
          columns3.add  (Integer.valueOf(rs.getInt("y")));
          columns3.add  (Integer.valueOf(rs.getInt("w")));
          columns3.add  (Integer.valueOf(rs.getInt("h")));
          columns3.add  (Boolean.valueOf(rs.getString("etiqueta").equals("Si"))); 
          columns3.add  (Boolean.valueOf(rs.getString("mostrar").equals("Si")));     
          columns3.add  (Integer.valueOf(rs.getInt("decimales")));    
          columns3.add       ( rs.getString("id_campo"));
      
          jrxml = jrxml.replaceAll("x"+rs.getString("nombre_campo"), rs.getString("x"));
          jrxml = jrxml.replaceAll("y"+rs.getString("nombre_campo"), rs.getString("y"));
          jrxml = jrxml.replaceAll("w"+rs.getString("nombre_campo"), rs.getString("w"));
          jrxml = jrxml.replaceAll("h"+rs.getString("nombre_campo"), rs.getString("h"));
          jrxml = jrxml.replaceAll("etiqueta"+rs.getString("nombre_campo"), rs.getString("etiqueta"));
          
          
          // Prints each label placeholder name to the console.
          System.out.println("HERE!!!!!!!!!!!!!!!!!!!! "+"etiqueta"+rs.getString("nombre_campo"));
          
          jrxml = jrxml.replaceAll("mostrar"+rs.getString("nombre_campo"), rs.getString("mostrar"));  
          
          if (rs.getInt("decimales") == 0)
            jrxml = jrxml.replaceAll("formato"+rs.getString("nombre_campo"), "0");
          else
            jrxml = jrxml.replaceAll("formato"+rs.getString("nombre_campo"), GeneralTools.RellenarCadena ("0.",rs.getInt("decimales")+2, "D", "0"));
          
      }
      rs.close();   
      stmt.close();
  

      JCheckBox cb =  new JCheckBox();
      JCheckBox cb2 =  new JCheckBox();
      // Installing the model rebuilds jTable3's columns before widths and editors are applied.
      jTable3.setModel(dataModel3);
      jTable3.getColumn(jTable3.getColumnName(0)).setPreferredWidth(90);
      jTable3.getColumn(jTable3.getColumnName(1)).setPreferredWidth(45); 
      jTable3.getColumn(jTable3.getColumnName(2)).setPreferredWidth(45); 
      jTable3.getColumn(jTable3.getColumnName(3)).setPreferredWidth(45); 
      jTable3.getColumn(jTable3.getColumnName(4)).setPreferredWidth(45); 
      jTable3.getColumn(jTable3.getColumnName(5)).setPreferredWidth(50); 
      jTable3.getColumn(jTable3.getColumnName(6)).setPreferredWidth(50); 
      jTable3.getColumn(jTable3.getColumnName(7)).setPreferredWidth(65); 
      jTable3.setRowHeight(20);
      jTable3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); 
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(JLabel.CENTER);
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
      renderer.setBorder(jTable3.getBorder());      
      JTableHeader tj = jTable3.getTableHeader();
      tj.setDefaultRenderer(renderer);
      jTable3.getColumn(jTable3.getColumnName(5)).setCellEditor(new DefaultCellEditor(cb));
      jTable3.getColumn(jTable3.getColumnName(6)).setCellEditor(new DefaultCellEditor(cb2));

    }
    catch(SQLException e)
    {
      System.out.println(e);
    }      
  }  
  
  /**
   * Lowers EncabezadoAlto by 5, for example from 120 to 115, then rebuilds, previews and saves.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    EncabezadoAlto = EncabezadoAlto-5;
    updateData(0);
    
  }
  
  /**
   * Raises EncabezadoAlto by 5, for example from 120 to 125, then rebuilds and saves.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    EncabezadoAlto = EncabezadoAlto+5;
    updateData(0);
  }
  /**
   * Raises PieAlto by 5, then rebuilds and saves.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    PieAlto = PieAlto+5;
    updateData(0);
  }

  /**
   * Lowers PieAlto by 5, then rebuilds and saves.
   */
  private void jButton5_actionPerformed(ActionEvent e) {
    PieAlto = PieAlto-5;
    updateData(0);
  }
  /**
   * Moves each selected row of the active table up by lowering Y by factorIncremento, with a floor
   * of 0. The active table is the last of the three that has a selection; the focus handlers
   * normally leave only one. This local selectedTable shadows the field, and the field still
   * decides what updateData saves.
   */
  private void jButton6_actionPerformed(ActionEvent e) {
    JTable selectedTable = null;
    Vector rowData = null;
    if (jTable1.getSelectedRow()>=0)
    {    
      selectedTable = jTable1;
      rowData = columns;
    }
    if (jTable2.getSelectedRow() >=0)
    {  
      selectedTable = jTable2;
      rowData = columns2;
    }
    if (jTable3.getSelectedRow() >=0)
    {
      selectedTable = jTable3;
      rowData = columns3;
    }
    if (selectedTable == null)
    {
      Ap.GetMessage("Debe de seleccionar una elemento a mover.",1,"");   
      return;
    }
    int[] rows = selectedTable.getSelectedRows();

    for(int i=0;i<rows.length;i++)
    {
      // With Y at 2 and a step of 3 the result would be -1, so Y is set to 0 and a message names
      // the field; a Y of 10 becomes 7.
      if ((Integer.parseInt(selectedTable.getValueAt(rows[i],2).toString())-factorIncremento) < 0)
      {
         // Writing straight into the vector skips the model's setValueAt, so no rebuild runs per
         // row; the cell event only repaints the cell.
         rowData.setElementAt(0, rows[i]*selectedTable.getModel().getColumnCount()+2);   
         Ap.GetMessage("El campo \""+selectedTable.getValueAt(rows[i],0)+"\" ha llegado a su limite.",1,""); 
      }
      else
         rowData.setElementAt(Integer.parseInt(selectedTable.getValueAt(rows[i],2).toString())-factorIncremento, rows[i]*selectedTable.getModel().getColumnCount()+2);   
      ((AbstractTableModel)selectedTable.getModel()).fireTableCellUpdated(rows[i],2);  
    }
    // One rebuild runs after all rows have moved.
    updateData(2);

  }

  /**
   * Clears the other tables' selections so only this table's rows count as selected, and records
   * it for updateData.
   */
  private void jTable3_focusGained(FocusEvent e) {
    jTable1.clearSelection();
    jTable2.clearSelection();
    selectedTable = jTable3;

  }
  /**
   * Same as the totals handler, for the detail table, and also logs to the console.
   */
  private void jTable2_focusGained(FocusEvent e) {
    jTable1.clearSelection();
    jTable3.clearSelection();
    selectedTable = jTable2;
    System.out.println("tabla2");
    
  }
  /**
   * Same as the totals handler, for the header table.
   */
  private void jTable1_focusGained(FocusEvent e) {
    jTable2.clearSelection();
    jTable3.clearSelection();
    selectedTable = jTable1;
    
  }
  /**
   * Moves each selected row down by adding factorIncremento to Y, for example 10 to 13. The active
   * table is picked the same way as for moving up.
   */
  private void jButton8_actionPerformed(ActionEvent e) {
    JTable selectedTable = null;
    Vector rowData = null;
    if (jTable1.getSelectedRow()>=0)
    {    
      selectedTable = jTable1;
      rowData = columns;
    }
    if (jTable2.getSelectedRow() >=0)
    {  
      selectedTable = jTable2;
      rowData = columns2;
    }
    if (jTable3.getSelectedRow() >=0)
    {
      selectedTable = jTable3;
      rowData = columns3;
    }
    if (selectedTable == null)
    {
      Ap.GetMessage("Debe de seleccionar una elemento a mover.",1,"");   
      return;
    }
    int[] rows = selectedTable.getSelectedRows();

    for(int i=0;i<rows.length;i++)
    {
      // The new Y goes straight into the vector at index row*9+2, and the rebuild runs once after
      // the loop.
      rowData.setElementAt(Integer.parseInt(selectedTable.getValueAt(rows[i],2).toString())+factorIncremento, rows[i]*selectedTable.getModel().getColumnCount()+2);   
      ((AbstractTableModel)selectedTable.getModel()).fireTableCellUpdated(rows[i],2);  
    }
    updateData(2);

  }
  /**
   * Moves each selected row left by subtracting factorIncremento from X (column 1), for example 10
   * to 7, then rebuilds once.
   */
  private void jButton7_actionPerformed(ActionEvent e) {

    JTable selectedTable = null;
    Vector rowData = null;
    if (jTable1.getSelectedRow()>=0)
    {    
      selectedTable = jTable1;
      rowData = columns;
    }
    if (jTable2.getSelectedRow() >=0)
    {  
      selectedTable = jTable2;
      rowData = columns2;
    }
    if (jTable3.getSelectedRow() >=0)
    {
      selectedTable = jTable3;
      rowData = columns3;
    }
    if (selectedTable == null)
    {
      Ap.GetMessage("Debe de seleccionar una elemento a mover.",1,"");   
      return;
    }
    int[] rows = selectedTable.getSelectedRows();

    for(int i=0;i<rows.length;i++)
    {
      rowData.setElementAt(Integer.parseInt(selectedTable.getValueAt(rows[i],1).toString())-factorIncremento, rows[i]*selectedTable.getModel().getColumnCount()+1);   
      ((AbstractTableModel)selectedTable.getModel()).fireTableCellUpdated(rows[i],1);  
    }
    updateData(1);

  }

  /**
   * Moves each selected row right by adding factorIncremento to X, for example 10 to 13, then
   * rebuilds once.
   */
  private void jButton9_actionPerformed(ActionEvent e) {
    JTable selectedTable = null;
    Vector rowData = null;
    if (jTable1.getSelectedRow()>=0)
    {    
      selectedTable = jTable1;
      rowData = columns;
    }
    if (jTable2.getSelectedRow() >=0)
    {  
      selectedTable = jTable2;
      rowData = columns2;
    }
    if (jTable3.getSelectedRow() >=0)
    {
      selectedTable = jTable3;
      rowData = columns3;
    }
    if (selectedTable == null)
    {
      Ap.GetMessage("Debe de seleccionar una elemento a mover.",1,"");   
      return;
    }
    int[] rows = selectedTable.getSelectedRows();

    for(int i=0;i<rows.length;i++)
    {
      rowData.setElementAt(Integer.parseInt(selectedTable.getValueAt(rows[i],1).toString())+factorIncremento, rows[i]*selectedTable.getModel().getColumnCount()+1);   
      ((AbstractTableModel)selectedTable.getModel()).fireTableCellUpdated(rows[i],1);  
    }
    updateData(1);


  }
  /**
   * Fills the compiled report with the sample beans and an empty parameter map, so imprimirFondos
   * is not set, and prints it with the print dialog shown. Failures go only to the console.
   */
  private void jButton10_actionPerformed(ActionEvent e) {

    try 
    { 
      jasperPrint = JasperFillManager.fillReport(jasperReport, new HashMap(), new JRBeanCollectionDataSource(collection));
      JasperPrintManager.printReport(jasperPrint, true);
    } 
    catch (Exception e1) 
    {
      System.out.println(e1);    
    }    
  }
  private void jButton11_actionPerformed(ActionEvent e) {
  }
  

  /**
   * Stores the given stream in the IMAGEN column for this branch and operation type. Returns true
   * when the update ran and false on any exception, which is only printed.
   */
  private boolean actualizarImagen(InputStream is)
  {
	try
	{
	  String sql2 = "update far_tipo_operaciones_impresiones set IMAGEN = ? "  +
                    "where id_tipo_operacion = "+idTipoOperacion+" "+
                    "and   id_sucursal = "+idSucursal+" ";


	  PreparedStatement stmt = conn.prepareStatement(sql2);
      stmt.setBinaryStream(1, is); 
      stmt.executeUpdate();
      stmt.close();
      return true;
	}
	catch(Exception e)
	{
      System.out.println(e);
      return false;
	}      
  }
  
  private void jButton1_actionPerformed(ActionEvent e) 
  {
  }

  /**
   * Returns true only when ImageIO can decode the stream into an image. reset rewinds a stream
   * that supports mark, such as a ByteArrayInputStream, so the same bytes can be read again
   * afterwards; a stream without mark support throws there, and the message is shown.
   */
  private boolean isReportImageOK(InputStream logoFile) 
  {
    boolean isImageOk = false;
    Image image = null;
    try 
    {
      image = ImageIO.read(logoFile);
      logoFile.reset();
    } 
    catch (IOException e) 
    {Ap.GetMessage(e.toString(),1,"");}

    // A null image means no registered reader recognized the data.
    if (image == null)
    {Ap.GetMessage("Imagen erronea.",1,""); } 
    else
      isImageOk = true;

    return isImageOk;
  }

  
}
