/*
 * Lets a user lay out the printed invoice for one branch and operation type and see the result
 * live. Field positions, sizes and flags are read from database rows into three editable tables
 * (header, product detail, totals). They are merged into a JasperReports JRXML template, compiled,
 * and filled with two sample products for the preview. Every edit, whether typed into a cell or
 * made with the move and height buttons, changes the in-memory field beans and then runs
 * updateData, which rebuilds the JRXML from the stored base template and recompiles it. Saving
 * writes the field rows, the generated JRXML and the compiled report back to the database, and is
 * refused while the last compile failed.
 */
package Configuraciones;

import Beans.beanFarTipoOperacionesImpresionesCampos;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRSaver;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Window that owns the whole editing session. The three bean lists, the jrxml and jrxmlBase
 * strings and the two band heights are shared state that the load, regenerate, compile and save
 * steps read and overwrite in turn.
 */
public class ajusteImpresionFactura extends JFrame
{    

    /**
     * Scroll pane whose viewport holds the JRViewer preview; refreshReport puts a new viewer here
     * after every successful compile.
     */
    private JScrollPane panelJasper = new JScrollPane();
    private JTable jTable1 = new JTable(); //Encabezado
    /**
     * Default keys, always overwritten by the constructor before any query runs; both are
     * concatenated straight into the SQL text of the load and save queries.
     */
    private String idTipoOperacion = "3";
    private String idSucursal = "1";
    /**
     * Current generated JRXML with every placeholder filled in; this is the text refreshReport
     * compiles and guardarCambios stores in jasper_jrxml.
     */
    private String jrxml;
    /**
     * Template read from jasper_jrxml_base, still holding the placeholders lineaEncabezado,
     * lineaDetalle, lineaTotales, EncabezadoAlto and PieAlto; each regeneration starts again from
     * this copy so replacements never pile up.
     */
    private String jrxmlBase;
    /**
     * Last successfully compiled report, reused by the test print button without compiling again.
     */
    private JasperReport jasperReport;
    private JasperPrint jasperPrint;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Set by the three focus handlers; the move buttons declare their own local of the same name
     * and pick the table from the current selections instead.
     */
    JTable selectedTable=null;
    /**
     * True once any regeneration has run since the last save; the window-closing handler uses it
     * to decide whether to offer saving.
     */
    private boolean bandEdicion = false;
    /**
     * Backing list for the header table. Each bean is one printable field, and the table model
     * reads and writes these beans directly, so a cell edit changes the bean itself.
     */
    ArrayList<beanFarTipoOperacionesImpresionesCampos> columns  = new ArrayList<beanFarTipoOperacionesImpresionesCampos>();
    /**
     * Table model over the header beans. Column 0 is the field name, 1 to 4 are X, Y, width and
     * height, 5 and 6 are the label and show flags, 7 is the decimal count and 8 the database
     * field id used when saving.
     */
    SortableTableModel dataModel =new SortableTableModel() 
    {
        public int getColumnCount() {
            return 9;
        }

        public int getRowCount()
        { 
            return columns.size();
        }

        public String getColumnName(int column) 
        {
            switch (column) {
            case 0:
                return "Nombre";
            case 1:
                return "Pos.X";
            case 2:
                return "Pos.Y";
            case 3:
                return "Ancho";
            case 4:
                return "Alto";
            case 5:
                return "Etiqueta";
            case 6:
                return "Motrar";       
            case 7:
                return "Decimales";       
            case 8:
                return "id";       
            default:
                return "";
            }
        }

        // Boolean classes for columns 5 and 6 make JTable draw those cells as check boxes; the
        // Integer columns get the standard number renderer.
        public Class getColumnClass(int c)
        {
            switch (c) {
            case 0:
                return String.class;
            case 1:
                return Integer.class;
            case 2:
                return Integer.class;
            case 3:
                return Integer.class;
            case 4:
                return Integer.class;
            case 5:
                return Boolean.class;
            case 6:
                return Boolean.class;
            case 7:
                return Integer.class;
            case 8:
                return Integer.class;
            default:
                return Object.class;
        }
    }

    public boolean isCellEditable(int row, int col) 
    {

        // Header rows allow edits only to position, size and the two flags; name, decimals and id
        // (0, 7, 8) stay read-only.
        if(col >= 1 && col <= 6)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public Object getValueAt(int row, int column) 
    {
        beanFarTipoOperacionesImpresionesCampos bean = columns.get(row);
        switch (column) {
        case 0:
            return bean.getNombreCampo();

        case 1:
            return bean.getX();

        case 2:
            return bean.getY();

        case 3:
            return bean.getW();

        case 4:
            return bean.getH();

        case 5:
            return bean.getEtiqueta();
            
        case 6:
            return bean.getMostrar();       
            
        case 7:
            return bean.getDecimales();       
        
        case 8:
            return bean.getIdCampo();       
        default:
            // Any column outside 0 to 8 yields a fresh placeholder object rather than throwing.
            return new Object();
        }
    }

    // Parses through toString, so both Integer and String values from editors work. A non-numeric
    // value in columns 1 to 4 throws NumberFormatException before the bean changes.
    // Boolean.parseBoolean turns anything other than "true" (any case) into false.
    public void setValueAt(Object aValue, int row, int column) 
    {
        beanFarTipoOperacionesImpresionesCampos bean = columns.get(row);
        switch (column) {

        case 1:
            bean.setX(Integer.parseInt(aValue.toString()));
            break;

        case 2:
            bean.setY(Integer.parseInt(aValue.toString()));
            break;

        case 3:
            bean.setW(Integer.parseInt(aValue.toString()));
            break;

        case 4:
            bean.setH(Integer.parseInt(aValue.toString()));
            break;

        case 5:
            bean.setEtiqueta(Boolean.parseBoolean(aValue.toString()));
            break;
            
        case 6:
            bean.setMostrar(Boolean.parseBoolean(aValue.toString()));
            break;        
        }
                    
        fireTableCellUpdated(row, column);
        // Every single cell edit rebuilds the whole JRXML and recompiles the report. If that
        // compile fails, updateData reloads all three lists from the database, dropping the
        // in-memory edits that were never saved.
        updateData();
    }

    };
    /**
     * Backing list for the product detail table, filled by loadDetalle from the rows with group
     * 'D'.
     */
    ArrayList<beanFarTipoOperacionesImpresionesCampos> columns2  = new ArrayList<beanFarTipoOperacionesImpresionesCampos>();
    /**
     * Detail model; it has the same nine columns as the header model but different editable cells.
     */
    SortableTableModel dataModel2 =new SortableTableModel() 
    {
        public int getColumnCount() {
            return 9;
        }

        public int getRowCount()
        { 
            return columns2.size();
        }

        public String getColumnName(int column) 
        {
            switch (column) {
            case 0:
                return "Nombre";
            case 1:
                return "Pos.X";
            case 2:
                return "Pos.Y";
            case 3:
                return "Ancho";
            case 4:
                return "Alto";
            case 5:
                return "Etiqueta";
            case 6:
                return "Motrar";       
            case 7:
                return "Decimales";       
            case 8:
                return "id";       
            default:
                return "";
            }
        }

        public Class getColumnClass(int c)
        {
            switch (c) {
            case 0:
                return String.class;
            case 1:
                return Integer.class;
            case 2:
                return Integer.class;
            case 3:
                return Integer.class;
            case 4:
                return Integer.class;
            case 5:
                return Boolean.class;
            case 6:
                return Boolean.class;
            case 7:
                return Integer.class;
            case 8:
                return Integer.class;
            default:
                return Object.class;
        }
    }

    public boolean isCellEditable(int row, int col) 
    {

        // Detail rows allow position, size, the show flag and the decimal count (columns 1 to 4, 6
        // and 7); the label flag in column 5 is excluded.
        if(col >= 1 && col <= 7 && col != 5)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public Object getValueAt(int row, int column) 
    {
        beanFarTipoOperacionesImpresionesCampos bean = columns2.get(row);
        switch (column) {
        case 0:
            return bean.getNombreCampo();

        case 1:
            return bean.getX();

        case 2:
            return bean.getY();

        case 3:
            return bean.getW();

        case 4:
            return bean.getH();

        case 5:
            return bean.getEtiqueta();
            
        case 6:
            return bean.getMostrar();       
            
        case 7:
            return bean.getDecimales();       
        
        case 8:
            return bean.getIdCampo();       
        default:
            return new Object();
        }
    }

    // Writes columns 1 to 4, 6 and 7 into the detail bean; no branch exists for column 5, which
    // the model never lets the table edit.
    public void setValueAt(Object aValue, int row, int column) 
    {
        beanFarTipoOperacionesImpresionesCampos bean = columns2.get(row);
        switch (column) {

        case 1:
            bean.setX(Integer.parseInt(aValue.toString()));
            break;

        case 2:
            bean.setY(Integer.parseInt(aValue.toString()));
            break;

        case 3:
            bean.setW(Integer.parseInt(aValue.toString()));
            break;

        case 4:
            bean.setH(Integer.parseInt(aValue.toString()));
            break;
                        
        case 6:
            bean.setMostrar(Boolean.parseBoolean(aValue.toString()));
            break;        
            
        // Decimal count feeds formatoParametro in reemplazarValores, so changing it changes the
        // number pattern written into the field's XML.
        case 7:
            bean.setDecimales(Integer.parseInt(aValue.toString()));
            break;        
        }
        // Same regenerate-and-recompile step as in the header model, run after each detail cell
        // change.
        fireTableCellUpdated(row, column);
        updateData();
    }

    };
    
    /**
     * Backing list for the totals table, filled by loadTotales from the rows with group 'T'.
     */
    ArrayList<beanFarTipoOperacionesImpresionesCampos> columns3  = new ArrayList<beanFarTipoOperacionesImpresionesCampos>();
    /**
     * Totals model; its rows are the fields that the label-spacing buttons act on through column
     * 8.
     */
    SortableTableModel dataModel3 =new SortableTableModel()
    {
        public int getColumnCount() {
            return 9;
        }

        public int getRowCount() 
        {
            return columns3.size();
        }

        public String getColumnName(int column) 
        {
            switch (column) 
            {
                case 0:
                    return "Nombre";
                case 1:
                    return "Pos.X";
                case 2:
                    return "Pos.Y";
                case 3:
                    return "Ancho";
                case 4:
                    return "Alto";
                case 5:
                    return "Etiqueta";
                case 6:
                    return "Motrar";       
                case 7:
                    return "Decimales";       
                case 8:
                    return "id";       
                default:
                    return "";
            }
        }

        public Class getColumnClass(int c) 
        {
            switch (c) 
            {
                case 0:
                    return String.class;

                case 1:
                    return Integer.class;

                case 2:
                    return Integer.class;

                case 3:
                    return Integer.class;

                case 4:
                    return Integer.class;

                case 5:
                    return Boolean.class;
                    
                case 6:
                    return Boolean.class;
                case 7:
                    return Integer.class;
                case 8:
                    return Integer.class;
                default:
                    return Object.class;
            }
        }

        public boolean isCellEditable(int row, int col) 
        {

            // Totals rows allow columns 1 to 7 to be edited, which includes the label flag and the
            // decimal count.
            if(col >= 1 && col <= 7)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        public Object getValueAt(int row, int column)
        {
            beanFarTipoOperacionesImpresionesCampos bean = columns3.get(row);
            switch (column) 
            {
                case 0:
                    return bean.getNombreCampo();

                case 1:
                    return bean.getX();

                case 2:
                    return bean.getY();

                case 3:
                    return bean.getW();

                case 4:
                    return bean.getH();

                case 5:
                    return bean.getEtiqueta();
                    
                case 6:
                    return bean.getMostrar();
                    
                case 7:
                    return bean.getDecimales();
                case 8:
                    return bean.getIdCampo();
                default:
                    return new Object();
            }
        }

        // Stores position, size and both flags into the totals bean, then regenerates like the
        // other two models.
        public void setValueAt(Object aValue, int row, int column) 
        {
            beanFarTipoOperacionesImpresionesCampos bean = columns3.get(row);
            switch (column) {
                        
                        case 1:
                            bean.setX(Integer.parseInt(aValue.toString()));
                            break;
                                                
                        case 2:
                            bean.setY(Integer.parseInt(aValue.toString()));
                            break;       
                                                
                        case 3:
                            bean.setW(Integer.parseInt(aValue.toString()));
                            break;       
                                                
                        case 4:
                            bean.setH(Integer.parseInt(aValue.toString()));
                            break;       
                            
                        case 5:
                            bean.setEtiqueta(Boolean.parseBoolean(aValue.toString()));
                            break;  
                        
                        case 6:
                            bean.setMostrar(Boolean.parseBoolean(aValue.toString()));
                            break;        
                }
                            
            fireTableCellUpdated(row, column);
            updateData();
        }

    };
    
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTable jTable2 = new JTable(); //Detalle
    /**
     * Height value put into the PieAlto placeholder; changed by the two "Totales" buttons and
     * saved to pie_value.
     */
    private int PieAlto = 0;
    /**
     * Height value put into the EncabezadoAlto placeholder; changed by the two "Product." buttons
     * and saved to encabezado_value.
     */
    private int EncabezadoAlto = 0;
    private JButton acercarBTN = new JButton();
    private JButton alejarBTN = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    private JButton jButton3 = new JButton();
    private JScrollPane jScrollPane4 = new JScrollPane();
    private JTable jTable3 = new JTable(); //Totales
    /**
     * Stream of the compiled report; after a successful compile refreshReport points it at the
     * saved .jasper file, and guardarCambios writes it into the jasper column.
     */
    private InputStream jasperInputStream;
    private JButton jButton6 = new JButton();
    private JButton jButton7 = new JButton();
    private JButton jButton8 = new JButton();
    private JButton jButton9 = new JButton();
    private Icon arrowUp = new ImageIcon(getClass().getResource("Imagenes/arrow_up_blue.png"));
    private Icon arrowDown = new ImageIcon(getClass().getResource("Imagenes/arrow_down_blue.png"));
    private Icon arrowUpG = new ImageIcon(getClass().getResource("Imagenes/arrow_up_green.png"));
    private Icon arrowDownG = new ImageIcon(getClass().getResource("Imagenes/arrow_down_green.png"));    
    private Icon arrowrighht = new ImageIcon(getClass().getResource("Imagenes/arrow_right_blue.png"));
    private Icon arrowLeft = new ImageIcon(getClass().getResource("Imagenes/arrow_left_blue.png"));
    private Icon print = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/printer.png"));
    private Icon deleteFile = new ImageIcon(getClass().getResource("Imagenes/photo_scenery_delete.png"));
    /**
     * Pixels per step for the arrow moves; a move shifts by factorIncremento * counter, so a plain
     * click with counter 1 moves 3 pixels.
     */
    private int factorIncremento = 3;
    private JButton jButton10 = new JButton();
    private JButton jButton11 = new JButton();
    private InputStream imagen = null;
    private File myFile;
    /**
     * Two sample product rows used only as the data source for the preview and the test print.
     */
    Vector collection = new Vector();
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools(); 
     Connection conn;
    private JButton btnGuardar = new JButton();
    private Icon guardar = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    /**
     * Shared between the mouse listeners and their counting threads: set on press, cleared on
     * release, and the thread's loop stops once it reads false.
     */
    private boolean mousePressed;
    /**
     * Step multiplier grown by the counting thread while a move button is held, and reset to 1 on
     * release after the move has used it.
     */
    private int counter = 1;
    private JLabel jLabel1 = new JLabel();
    /**
     * Result of the last compile: true after refreshReport failed. Saving is blocked while it is
     * set, and the close prompt is skipped.
     */
    boolean bandErrorReporte=false;
    
    /**
     * Construct the frame
     */
    public ajusteImpresionFactura(Connection conn, String idSucursal, String idTipoOperacion)
    {                 
        try
        {
            this.conn=conn;
            this.idSucursal = idSucursal;
            this.idTipoOperacion = idTipoOperacion;
            // Operation type "2" uses the bean constructor with an extra "unidad" argument and
            // different unit prices; every other type uses the shorter form.
            if(idTipoOperacion.equals("2")){
                collection.add(new ajusteImpresionFacturaBean("P-00001", 10000.00, "Puntero Laser KLIP XTREME KPS-010 PRESENTADOR INALAMBRICO 70ft PC/MAC, WINDOWS 95, WINDOWS 2000, WINDOWS XP, WINDOWS 7, WINDOWS 8.",28.25,0, 282.5 , "0000", "12/12/2012", "unidad")); 
                collection.add(new ajusteImpresionFacturaBean("P-00002", 20000.00, "Laptop HP Mini 110-3519LA 1.66Ghz Atom N455 1GB 250GB 10.1 Pulgadas Windows 7 Started, Incluye instlacion de Microsoft Word, Excel, Power Point.",11.30,0, 226 , "0000", "12/12/2012", "unidad")); 
            }
            else{
                collection.add(new ajusteImpresionFacturaBean("P-00001", 10000.00, "Puntero Laser KLIP XTREME KPS-010 PRESENTADOR INALAMBRICO 70ft PC/MAC, WINDOWS 95, WINDOWS 2000, WINDOWS XP, WINDOWS 7, WINDOWS 8.",25.00,0, 250 , "0000", "12/12/2012")); 
                collection.add(new ajusteImpresionFacturaBean("P-00002", 20000.00, "Laptop HP Mini 110-3519LA 1.66Ghz Atom N455 1GB 250GB 10.1 Pulgadas Windows 7 Started, Incluye instlacion de Microsoft Word, Excel, Power Point.",10.00,0, 200 , "0000", "12/12/2012")); 
            }
            // Order is required: the UI must exist, loadJrxml must set jrxmlBase, loadEncabezado
            // must reset jrxml from it before loadDetalle and loadTotales fill their placeholders,
            // and only then can refreshReport compile. Any exception here is printed and the frame
            // stays as far as it got.
            jbInit();
            loadJrxml();
            loadEncabezado();
            loadDetalle();
            loadTotales();
            // Converts the generated JRXML to UTF-8 bytes; refreshReport builds the same stream
            // again itself before compiling.
            jasperInputStream = new ByteArrayInputStream(jrxml.toString().getBytes("UTF-8"));
            refreshReport();
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);   
            
            
            //Eventos de los botones de incremento de movimiento de podiciones.
            MouseAdapter eventmouse_arriba = new MouseAdapter()
                {
                    // Pressing starts a thread that grows counter by one roughly every 250 ms and
                    // shows the pending step in jLabel1; the field itself moves only once, on
                    // release.
                    public void mousePressed(MouseEvent e) {
                      mousePressed = true;

                      final Thread t = new Thread() {
                        public void run() {
                          // Loop ends only when mouseReleased clears the shared flag. Each pass
                          // increments before sleeping, so holding for about one second usually
                          // reaches counter 5 and shows a 15-pixel step (5 * 3).
                          while (mousePressed) {
                            try {
                                counter++;
                                jLabel1.setText("Incrementando en " + Integer.toString(counter * factorIncremento) + " pixeles");
                                sleep(250);
                            } catch (Exception e) {
                              e.printStackTrace();
                            }

                          }
                        }
                      };

                      t.start();

                    }

                    // Release applies one upward move of factorIncremento * counter pixels, then
                    // resets counter to 1 so the next click starts from a single step.
                    public void mouseReleased(MouseEvent e) {
                      mousePressed = false;
                      jButton6_actionPerformed(null);
                      counter=1;
                      jLabel1.setText("");
                     
                    }

                };
             MouseAdapter eventmouse_abajo = new MouseAdapter()
             {
                        // Same press-and-hold counting as the up button; the step is applied
                        // downward on release.
                        public void mousePressed(MouseEvent e) {
                                  mousePressed = true;

                                  final Thread t = new Thread() {
                                    public void run() {
                                      while (mousePressed) {
                                        try {
                                            counter++;
                                            jLabel1.setText("Incrementando en " + Integer.toString(counter * factorIncremento) + " pixeles");
                                            sleep(250);
                                        } catch (Exception e) {
                                          e.printStackTrace();
                                        }

                                      }
                                    }
                                  };

                                  t.start();

                                }

                                public void mouseReleased(MouseEvent e) {
                                  mousePressed = false;
                                  // Moves the selected fields down by factorIncremento * counter
                                  // before counter is reset.
                                  jButton8_actionPerformed(null);
                                  counter=1;
                                  jLabel1.setText("");
                                 
                                }

            };
            MouseAdapter eventmouse_izquierda = new MouseAdapter()
            {
                       // Hold-to-grow counter for the left move.
                       public void mousePressed(MouseEvent e) {
                                 mousePressed = true;

                                 final Thread t = new Thread() {
                                   public void run() {
                                     while (mousePressed) {
                                       try {
                                           counter++;
                                           jLabel1.setText("Incrementando en " + Integer.toString(counter * factorIncremento) + " pixeles");
                                           sleep(250);
                                       } catch (Exception e) {
                                         e.printStackTrace();
                                       }

                                     }
                                   }
                                 };

                                 t.start();

                               }

                               public void mouseReleased(MouseEvent e) {
                                 mousePressed = false;
                                 // Applies the leftward X change on release using the grown
                                 // counter.
                                 jButton7_actionPerformed(null);
                                 counter=1;
                                 jLabel1.setText("");
                                
                               }
            };
            MouseAdapter eventmouse_derecha = new MouseAdapter()
            {
                       // Hold-to-grow counter for the right move.
                       public void mousePressed(MouseEvent e) {
                                 mousePressed = true;

                                 final Thread t = new Thread() {
                                   public void run() {
                                     while (mousePressed) {
                                       try {
                                           counter++;
                                           jLabel1.setText("Incrementando en " + Integer.toString(counter * factorIncremento) + " pixeles");
                                           sleep(250);
                                       } catch (Exception e) {
                                         e.printStackTrace();
                                       }

                                     }
                                   }
                                 };

                                 t.start();

                               }

                               public void mouseReleased(MouseEvent e) {
                                 mousePressed = false;
                                 // Applies the rightward X change on release using the grown
                                 // counter.
                                 jButton9_actionPerformed(null);
                                 counter=1;
                                 jLabel1.setText("");
                               }
            };
            MouseAdapter eventmouse_subirtotales = new MouseAdapter()
            {
                        // Hold-to-grow counter for raising the totals band; here the counter
                        // scales PieAlto in steps of 5, not factorIncremento.
                        public void mousePressed(MouseEvent e) {
                                  mousePressed = true;

                                  final Thread t = new Thread() {
                                    public void run() {
                                      while (mousePressed) {
                                        try {
                                            counter++;
                                            jLabel1.setText("Incrementando en " + Integer.toString(counter * factorIncremento) + " pixeles");
                                            sleep(250);
                                        } catch (Exception e) {
                                          e.printStackTrace();
                                        }

                                      }
                                    }
                                  };

                                  t.start();

                                }

                                public void mouseReleased(MouseEvent e) {
                                  mousePressed = false;
                                  // Adds 5 * counter to PieAlto; a hold that reached counter 4
                                  // changes it by 20.
                                  jButton3_actionPerformed(null);
                                  counter=1;
                                  jLabel1.setText("");
                                 
                                }

            };
            MouseAdapter eventmouse_bajartotales = new MouseAdapter()
            {
                       public void mousePressed(MouseEvent e) {
                                 mousePressed = true;

                                 final Thread t = new Thread() {
                                   public void run() {
                                     while (mousePressed) {
                                       try {
                                           counter++;
                                           jLabel1.setText("Incrementando en " + Integer.toString(counter * factorIncremento) + " pixeles");
                                           sleep(250);
                                       } catch (Exception e) {
                                         e.printStackTrace();
                                       }

                                     }
                                   }
                                 };

                                 t.start();

                               }

                               public void mouseReleased(MouseEvent e) {
                                 mousePressed = false;
                                 // Subtracts 5 * counter from PieAlto on release, then the counter
                                 // resets.
                                 jButton5_actionPerformed(null);
                                 counter=1;
                                 jLabel1.setText("");
                               }
            };
            
            // jButton5, 7, 8 and 9 move fields only through these mouse listeners. jButton3 and
            // jButton6 also have action listeners that call the same move method, for the keyboard only.
            jButton6.addMouseListener(eventmouse_arriba);
            jButton8.addMouseListener(eventmouse_abajo);
            jButton7.addMouseListener(eventmouse_izquierda);
            jButton9.addMouseListener(eventmouse_derecha);
            jButton3.addMouseListener(eventmouse_subirtotales);
            jButton5.addMouseListener(eventmouse_bajartotales);
            
           
        }
        catch(Exception e)
        {
            // Any failure during construction, including a missing template row, ends up here and
            // is only printed.
            e.printStackTrace();
        }
    }


    /**
     * Component initialization
     *
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception  {

        // Null layout: every component below is placed with fixed bounds inside the 1204 by 808
        // frame.
        getContentPane().setLayout(null);

        setSize(new Dimension(1204, 808));
        // Routes window closing to this_windowClosing so unsaved edits can be offered for saving.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        panelJasper.setBounds(new Rectangle(470, 5, 720, 685));
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                jTable1_focusGained(e);
            }
        });
        jTabbedPane1.setBounds(new Rectangle(5, 5, 460, 615));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable2.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                jTable2_focusGained(e);
            }
        });
        alejarBTN.setText(Gt.underlineString("alejar<br>etiqueta",1));
        alejarBTN.setFont(new Font("Tahoma", Font.PLAIN, 13));
        alejarBTN.setBounds(new Rectangle(340, 625, 60, 65));
        alejarBTN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                alejarBTNActionPerformed();
            }
        });
        // Label-spacing buttons start disabled; only the totals table's focus handler enables
        // them, since both read the selected row of jTable3.
        alejarBTN.setEnabled(false);
        acercarBTN.setText(Gt.underlineString("acercar<br>etiqueta",1));
        acercarBTN.setFont(new Font("Tahoma", Font.PLAIN, 13));
        acercarBTN.setBounds(new Rectangle(405, 625, 60, 65));
        acercarBTN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                acercarBTNActionPerformed();
            }
        });
             acercarBTN.setEnabled(false);
        getContentPane().add(jLabel1, null);
        getContentPane().add(btnGuardar, null);
        getContentPane().add(alejarBTN, null);
        getContentPane().add(acercarBTN, null);
        getContentPane().add(jButton11, null);
        getContentPane().add(jButton10, null);
        getContentPane().add(jButton9, null);
        getContentPane().add(jButton8, null);
        getContentPane().add(jButton7, null);
        getContentPane().add(jButton6, null);
        jButton2.setText(Gt.underlineString("Subir<br>Product.",1));
        jButton2.setBounds(new Rectangle(205, 625, 60, 65));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
        jButton4.setBounds(new Rectangle(205, 695, 60, 65));
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
        jButton5.setBounds(new Rectangle(270, 695, 60, 65));
        jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setMargin(new Insets(1, 2, 1, 2));
        jButton5.setIcon(arrowDownG);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setText(Gt.underlineString("Subir<br>Totales",1));
        jButton3.setBounds(new Rectangle(270, 625, 60, 65));
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setMargin(new Insets(1, 2, 1, 2));
        jButton3.setIcon(arrowUpG);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Keyboard activation of jButton3 calls the same method the mouse release does, with
        // counter at 1, so it raises the totals band by 5.
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A mouse click moves on its release, through the constructor's mouse listener.
                if (!(EventQueue.getCurrentEvent() instanceof MouseEvent)) jButton3_actionPerformed(e);
            }
        });
        jScrollPane4.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane4.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable3.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                jTable3_focusGained(e);
            }
        });
        jButton6.setText(Gt.underlineString("Hacia<br>Arriba",1));
        jButton6.setBounds(new Rectangle(70, 625, 60, 65));
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setMargin(new Insets(1, 2, 1, 2));
        jButton6.setIcon(arrowUp);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A mouse click moves on its release, through the constructor's mouse listener.
                if (!(EventQueue.getCurrentEvent() instanceof MouseEvent)) jButton6_actionPerformed(e);
            }
        });
        jButton7.setText(Gt.underlineString("Hacia<br>Izquier.",1));
        jButton7.setBounds(new Rectangle(5, 695, 60, 65));
        jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.setIcon(arrowLeft);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton8.setText(Gt.underlineString("Hacia<br>Abajo",1));
        jButton8.setBounds(new Rectangle(70, 695, 60, 65));
        jButton8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton8.setMargin(new Insets(1, 2, 1, 2));
        jButton8.setIcon(arrowDown);
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton9.setText(Gt.underlineString("Hacia<br>Derecha",1));
        jButton9.setBounds(new Rectangle(135, 695, 60, 65));
        jButton9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton9.setMargin(new Insets(1, 2, 1, 2));
        jButton9.setIcon(arrowrighht);
        jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton10.setText(Gt.underlineString("Imprimir<br>Prueba",1));
        jButton10.setBounds(new Rectangle(340, 695, 60, 65));
        jButton10.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
        jButton11.setBounds(new Rectangle(405, 695, 60, 65));
        jButton11.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
        btnGuardar.setText("   Guardar Cambios");
        btnGuardar.setBounds(new Rectangle(475, 695, 715, 65));
        btnGuardar.setIcon(guardar);
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        jLabel1.setBounds(new Rectangle(135, 765, 1055, 15));
        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jScrollPane2.getViewport().add(jTable1, null);
        jTabbedPane1.addTab("Encabezado", jScrollPane2);
        jScrollPane3.getViewport().add(jTable2, null);
        jTabbedPane1.addTab("Detalle de Productos", jScrollPane3);
        jScrollPane4.getViewport().add(jTable3, null);
        jTabbedPane1.addTab("Totales", jScrollPane4);
        getContentPane().add(jButton3, null);
        getContentPane().add(jButton5, null);
        getContentPane().add(jButton4, null);
        getContentPane().add(jButton2, null);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(panelJasper, null);
    }
            
    /**
     * Compiles the current jrxml, saves the compiled report to a file, fills it with the sample
     * rows and replaces the preview. Returns false on success and true on failure, the inverse of
     * a success flag, and mirrors the result in bandErrorReporte.
     */
    private boolean refreshReport()
    {          
        try
        {
            Map map = new HashMap();
            String facturas = "";
            
            // Fresh stream every call, because an earlier stream may already have been read to its
            // end by a previous compile.
            jasperInputStream = new ByteArrayInputStream(jrxml.toString().getBytes("UTF-8"));
            // File name depends only on the operation type, so each compile overwrites the
            // previous file for that type.
            File myFile = new File(Gt.DIRECCION_REPORTES+"jasperFile_" + idTipoOperacion);

            jasperReport = JasperCompileManager.compileReport(jasperInputStream);
            // Writes the compiled report to disk; the stream reopened below from this file is what
            // guardarCambios stores as the jasper column.
            JRSaver.saveObject(jasperReport, myFile);
            
            
            if(myFile.exists())
            {         
                    jasperInputStream = new FileInputStream(myFile); 
                System.out.println("File  successfully saved!"); 
                }
            else 
            {
                    
                // If the file is missing, jasperInputStream keeps the JRXML byte stream from
                // above, and the method still goes on to fill and show the report.
                Ap.GetMessage("Error al crear el archivo jasper !!!, reporte este error.",1,"");
            }   
            // Report parameter passed as the text "Si"; the test print fills without it.
            map.put("imprimirFondos", "Si");
            jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRBeanCollectionDataSource(collection));
            JRViewer jrv = new JRViewer(jasperPrint);
            ((JPanel)jrv.getComponent(0)).remove(0);
            ((JPanel)jrv.getComponent(0)).remove(0);
            jrv.setZoomRatio((float)0.8);
            // A viewport holds a single view, so adding the new viewer replaces the previous
            // preview.
            panelJasper.getViewport().add(jrv, null);
            bandErrorReporte = false;
            return false;

        }
        catch(Exception e1)
        {
            bandErrorReporte = true;
            Ap.GetMessage("Error al compilar el Archivo: \n" + e1.toString(),1,"");
        }
        // Reached only through the catch; any exception from compiling, saving, filling or
        // building the viewer lands here with its text shown to the user.
        return true;
    }
    
    /**
     * Reads the template row for this branch and operation type. If several rows match, the last
     * one wins. If none match, jrxml and jrxmlBase stay null and the later load steps fail inside
     * the constructor.
     */
    public void loadJrxml()
    {
        try{
            String sql = "SELECT * " 
                        + "FROM far_tipo_operaciones_impresiones " 
                            + "wHERE ID_SUCURSAL = " + idSucursal 
                            + " AND ID_TIPO_OPERACION =" + idTipoOperacion;
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                jrxml = rs.getString("jasper_jrxml");
                jrxmlBase = rs.getString("jasper_jrxml_base");
                PieAlto = rs.getInt("pie_value");
                EncabezadoAlto = rs.getInt("encabezado_value");
                // Opens the stored image as a stream; a null blob throws here and the catch only
                // prints it.
                imagen = rs.getBlob("imagen").getBinaryStream();
            }
            rs.close();
            stmt.close();
                
        }
        catch(Exception e)
        {System.out.println("ERROR" + e);}
    }
    
    /**
     * Rebuilds jrxml from jrxmlBase using the in-memory beans of all three lists, fills the two
     * height placeholders and recompiles. It is called after every edit, move and height change.
     */
    private void updateData(){
        try
        {
            bandEdicion = true;
            jrxml = jrxmlBase;
            String xmlCompleto = "";
            String xml = "";
            // Loops over the table's row count but reads the bean list directly, so rows follow
            // the list order loaded from the database even if the table view is sorted.
            for(int i = 0; i < jTable1.getModel().getRowCount(); i++){
                xml = reemplazarValores(columns.get(i).getXml(), columns.get(i));
                xmlCompleto += xml + "\n" ;
                }
            
            // quoteReplacement keeps '$' and '\' in the field XML literal; without it replaceAll
            // would read them as group references.
            jrxml = jrxml.replaceAll("lineaEncabezado", Matcher.quoteReplacement(xmlCompleto));
            xmlCompleto = "";
            xml         = "";
            
            for(int i = 0; i < jTable2.getModel().getRowCount(); i++)
            {
                xml = reemplazarValores(columns2.get(i).getXml(), columns2.get(i));
                xmlCompleto += xml + "\n" ;
                
            }
            jrxml = jrxml.replaceAll("lineaDetalle", Matcher.quoteReplacement(xmlCompleto));
            xmlCompleto = "";           
            xml         = "";
            for(int i = 0; i < jTable3.getModel().getRowCount(); i++)
            {
                xml = reemplazarValores(columns3.get(i).getXml(), columns3.get(i));
                xmlCompleto += xml + "\n" ;
            }
            jrxml = jrxml.replaceAll("lineaTotales", Matcher.quoteReplacement(xmlCompleto));
            // Heights are filled after the band XML so a placeholder name inside a field template
            // would also be replaced.
            jrxml = jrxml.replaceAll("EncabezadoAlto", Integer.toString(EncabezadoAlto));
            jrxml = jrxml.replaceAll("PieAlto", Integer.toString(PieAlto));
            // refreshReport returns true only on failure; a successful compile returns here
            // without touching the bean lists.
            boolean band = refreshReport();
            // On a report error, reload the values stored in the database
            if(!band){return;}
            else{
            
            loadEncabezado();
            loadDetalle();
            loadTotales();
            }
        }
        catch(Exception e)
        { 
          System.out.println(e);
        }
    }
    
    /**
     * Recompiles first so jasperInputStream reads the freshly compiled file. Then it upserts every
     * field row from the three tables in one statement and stores the generated JRXML, the
     * compiled report and both heights. Failures go to the error dialog and leave bandEdicion as
     * it was.
     */
    private void guardarCambios(){
    try
        {
            refreshReport();
            // Column order here must match the tuple order built below: type, branch, field id, x,
            // y, w, h, label, show, decimals.
            String sqlEncabezado = "insert into far_tipo_operaciones_impresiones_campos(id_tipo_operacion,id_sucursal,id_campo,x,y,w,h"
                                + ",etiqueta,mostrar,decimales"
                     + ")values"; 
            String sql   = "";
            // MySQL's ON DUPLICATE KEY UPDATE turns each tuple into an update of the existing row,
            // so saving overwrites stored positions instead of failing on duplicates.
            String sqlDuplicateKey = "on duplicate key update x = values(x), y = values(y), w = values(w), h = values(h),"+
                                     "etiqueta = values(etiqueta), mostrar = values(mostrar), decimales = values(decimales)";
            Vector<JTable> listTables = new Vector();
            listTables.add(jTable1);             
            listTables.add(jTable2);             
            listTables.add(jTable3);             
                         
            for(int j = 0; j < listTables.size(); j++)
            {
                for(int i = 0; i < listTables.get(j).getModel().getRowCount(); i++)
                {
                // One tuple per row taken from the tables' cells, with booleans stored as 'Si' or
                // 'No'. For example, type 3, branch 1, field 12 at 40,10 with size 100 by 15,
                // label shown, hidden, 2 decimals gives "(3,1,12,40,10, 100, 15, 'Si', 'No',
                // '2'),".
                sql += "(" + idTipoOperacion 
                           + "," + idSucursal
                           + "," + listTables.get(j).getValueAt(i,8).toString() 
                           + "," + listTables.get(j).getValueAt(i,1).toString() 
                           + "," + listTables.get(j).getValueAt(i,2).toString() 
                           + ", " + listTables.get(j).getValueAt(i,3).toString() 
                           + ", " + listTables.get(j).getValueAt(i,4).toString()  
                           + ", '" + (listTables.get(j).getValueAt(i,5).toString().equals("true") ? "Si" : "No" )
                           + "', '" + (listTables.get(j).getValueAt(i,6).toString().equals("true") ? "Si" : "No" )
                           + "', '" + listTables.get(j).getValueAt(i,7).toString()
                           + "'),";        
                System.out.println(sql);
                }
            }
            
            // Drops the trailing comma of the last tuple; with no rows in any table the string is
            // empty, substring throws, and the catch shows the message.
            sql = sql.substring(0, sql.length()-1);
            PreparedStatement stmt = conn.prepareStatement(sqlEncabezado + sql + sqlDuplicateKey);
            stmt.executeUpdate();
            // Branch and operation type are concatenated into the text, while the JRXML and the
            // compiled bytes go in as bound parameters.
            String sql2 = "update far_tipo_operaciones_impresiones set jasper_jrxml = ?,jasper = ?, encabezado_value = " + EncabezadoAlto + " "
                     + ",pie_value = " + PieAlto + " "
                     + "where id_tipo_operacion = " + idTipoOperacion + " "
                           + "and   id_sucursal = " + idSucursal + " ";
            System.out.println(sql2);
            stmt = conn.prepareStatement(sql2);
            stmt.setString(1, jrxml);
            // Binds whatever stream refreshReport left in jasperInputStream, normally the compiled
            // file just saved.
            stmt.setBinaryStream(2, jasperInputStream);
            stmt.executeUpdate();
            stmt.close();
                    
            bandEdicion = false;
        }
        catch(Exception e)
        { 
            Ap.getMensajeError(e.getMessage());
        }
    }
    
    
    /**
     * Loads the header fields (group 'E') with their XML template, resets jrxml from jrxmlBase and
     * fills lineaEncabezado and both heights. Because of that reset it must run before loadDetalle
     * and loadTotales, which only fill their own placeholders in the result.
     */
    private void loadEncabezado()
    {
        try{
            String sql = "SELECT a.*, b.fuente_xml " 
                        + "FROM far_tipo_operaciones_impresiones_campos a, far_tipo_operaciones_impresiones_campos_tipos b " 
                            + "wHERE a.id_tipo_campo = b.id_tipo_campo and   a.ID_SUCURSAL = " + idSucursal 
                            + " AND   a.ID_TIPO_OPERACION = " + idTipoOperacion 
                            + " AND   a.GRUPO = 'E' order by nombre_campo";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            columns.clear();
            // Restarting from the base template makes this the first step of every full reload;
            // detail and totals are added on top of this string.
            jrxml = jrxmlBase;
            String xmlEncabezado = "";
            String xmlCompleto   = "";
            while (rs.next())
            {
                beanFarTipoOperacionesImpresionesCampos bean = new beanFarTipoOperacionesImpresionesCampos();
                bean.setNombreCampo(rs.getString("nombre_campo"));
                bean.setX(rs.getInt("x"));
                bean.setY(rs.getInt("y"));
                bean.setW(rs.getInt("w"));
                bean.setH(rs.getInt("h"));
                // Only the exact text "Si" counts as true; any other stored value loads as false,
                // and a null column throws NullPointerException, which the SQLException catch does
                // not handle.
                bean.setEtiqueta(rs.getString("etiqueta").equals("Si"));
                bean.setMostrar(rs.getString("mostrar").equals("Si"));
                bean.setIdCampo(rs.getInt("id_campo")); 
                bean.setNombreBase(rs.getString("nombre_base"));
                bean.setNombreEtiqueta(rs.getString("nombre_etiqueta"));
                bean.setXml(rs.getString("fuente_xml"));
                bean.setDecimales(rs.getInt("decimales"));
                columns.add(bean);
                
                xmlEncabezado = reemplazarValores(rs.getString("fuente_xml"), bean);
                xmlCompleto += xmlEncabezado + "\n" ;
            }
        
            // Builds the header block from the fresh rows. The beans also keep the raw template in
            // xml so updateData can rebuild without querying again.
            jrxml = jrxml.replaceAll("lineaEncabezado", Matcher.quoteReplacement(xmlCompleto));
            jrxml = jrxml.replaceAll("EncabezadoAlto", Integer.toString(EncabezadoAlto));
            jrxml = jrxml.replaceAll("PieAlto", Integer.toString(PieAlto));        
            rs.close();
            stmt.close();                                             
                                                     
            JCheckBox cb = new JCheckBox();
            JCheckBox cb2 = new JCheckBox();
            
            // Setting the same model again makes the table pick up the refilled list and rebuild
            // its columns, which is why widths and editors are set again after it.
            jTable1.setModel(dataModel);
                        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(140);
                        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(50);
                        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(50);
                        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(50);
                        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(50);
                        jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(50);
                        jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(50);
 
                        jTable1.setRowHeight(20);
                        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                            
                        // Check-box editors for the two flag columns; the model's setValueAt then
                        // receives the check box value.
                        jTable1.getColumn(jTable1.getColumnName(5)).setCellEditor(new DefaultCellEditor(cb));
                        jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new DefaultCellEditor(cb2));
                        
                        
        }catch(SQLException e){System.out.println(e);}
    }
    
    /**
     * Loads the detail fields (group 'D') and fills lineaDetalle in the jrxml that loadEncabezado
     * just reset; run alone after an earlier replacement, it would find no placeholder left.
     */
    private void loadDetalle(){
                try{
                    String sql = "SELECT a.*, b.fuente_xml " 
                                + "FROM far_tipo_operaciones_impresiones_campos a, far_tipo_operaciones_impresiones_campos_tipos b " 
                                    + "wHERE a.id_tipo_campo = b.id_tipo_campo and   a.ID_SUCURSAL = " + idSucursal 
                                    + " AND   a.ID_TIPO_OPERACION = " + idTipoOperacion 
                                    + " AND   a.GRUPO = 'D' order by a.nombre_campo";
                    Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(sql);
                    columns2.clear();
                    String xmlEncabezado = "";
                    String xmlCompleto   = "";
                    while (rs.next())
                    {
                        beanFarTipoOperacionesImpresionesCampos bean = new beanFarTipoOperacionesImpresionesCampos();
                        bean.setNombreCampo(rs.getString("nombre_campo"));
                        bean.setX(rs.getInt("x"));
                        bean.setY(rs.getInt("y"));
                        bean.setW(rs.getInt("w"));
                        bean.setH(rs.getInt("h"));
                        bean.setEtiqueta(rs.getString("etiqueta").equals("Si"));
                        bean.setMostrar(rs.getString("mostrar").equals("Si"));
                        bean.setIdCampo(rs.getInt("id_campo")); 
                        bean.setNombreBase(rs.getString("nombre_base")); 
                        bean.setNombreEtiqueta(rs.getString("nombre_etiqueta")); 
                        bean.setXml(rs.getString("fuente_xml"));                 
                        bean.setDecimales(rs.getInt("decimales"));       
                        columns2.add(bean);
                        
                        xmlEncabezado = reemplazarValores(rs.getString("fuente_xml"),bean);
                        xmlCompleto += xmlEncabezado + "\n" ;
                        }
                        // Escaped replacement, as in the header, so '$' or '\' in the detail XML
                        // stay literal.
                        jrxml = jrxml.replaceAll("lineaDetalle", Matcher.quoteReplacement(xmlCompleto));
                        rs.close();
                        stmt.close();                                             
                                                                 
                        JCheckBox cb = new JCheckBox();
                        JCheckBox cb2 = new JCheckBox();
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
                        jTable2.setFont(new Font("Tahoma", Font.PLAIN, 13));
                            
                        // Column 5 gets a check-box editor, but the detail model keeps that column
                        // read-only, so only column 6 is ever edited through these.
                        jTable2.getColumn(jTable2.getColumnName(5)).setCellEditor(new DefaultCellEditor(cb));
                        jTable2.getColumn(jTable2.getColumnName(6)).setCellEditor(new DefaultCellEditor(cb2));
                        
                        
                }catch(SQLException e){System.out.println(e);}
    }
    
    /**
     * Loads the totals fields (group 'T') and fills lineaTotales, the last of the three
     * placeholders filled after loadEncabezado's reset.
     */
    private void loadTotales(){                
                try{
                    String sql = "SELECT a.*, b.fuente_xml " 
                                + "FROM far_tipo_operaciones_impresiones_campos a, far_tipo_operaciones_impresiones_campos_tipos b " 
                                    + "wHERE a.id_tipo_campo = b.id_tipo_campo and   a.ID_SUCURSAL = " + idSucursal 
                                    + " AND   a.ID_TIPO_OPERACION = " + idTipoOperacion 
                                    + " AND   a.GRUPO = 'T' order by a.nombre_campo";
                    Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(sql);
                    columns3.clear();
                    String xmlEncabezado = "";
                    String xmlCompleto   = "";
                    while (rs.next())
                    {
                        beanFarTipoOperacionesImpresionesCampos bean = new beanFarTipoOperacionesImpresionesCampos();
                        bean.setNombreCampo(rs.getString("nombre_campo"));
                        bean.setX(rs.getInt("x"));
                        bean.setY(rs.getInt("y"));
                        bean.setW(rs.getInt("w"));
                        bean.setH(rs.getInt("h"));
                        bean.setEtiqueta(rs.getString("etiqueta").equals("Si"));
                        bean.setMostrar(rs.getString("mostrar").equals("Si"));
                        bean.setIdCampo(rs.getInt("id_campo")); 
                        bean.setNombreBase(rs.getString("nombre_base")); 
                        // Each '$' that alejarBTN appended becomes a space. "Total$$" loads as
                        // "Total" plus two spaces, and the space then sends reemplazarValores into
                        // its colon-dropping branch.
                        bean.setNombreEtiqueta(rs.getString("nombre_etiqueta").replace('$', ' ')); 
                        bean.setXml(rs.getString("fuente_xml"));                        
                        bean.setDecimales(rs.getInt("decimales")); 
                        columns3.add(bean);
                        
                        xmlEncabezado = reemplazarValores(rs.getString("fuente_xml"),bean);
                        xmlCompleto += xmlEncabezado + "\n" ;
                        }
                        jrxml = jrxml.replaceAll("lineaTotales", Matcher.quoteReplacement(xmlCompleto));
                        rs.close();
                        stmt.close();                                             
                                                   
                        JCheckBox cb = new JCheckBox();
                        JCheckBox cb2 = new JCheckBox();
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
                        jTable3.setFont(new Font("Tahoma", Font.PLAIN, 13));
                            
                        jTable3.getColumn(jTable3.getColumnName(5)).setCellEditor(new DefaultCellEditor(cb));
                        jTable3.getColumn(jTable3.getColumnName(6)).setCellEditor(new DefaultCellEditor(cb2));
                        
                        
                }catch(SQLException e){System.out.println(e);}
    }
    
    
 

 
    /**
     * Shrinks the header band by a fixed 5 units per click; unlike the arrow moves it does not use
     * counter. For example, EncabezadoAlto 120 becomes 115 before the regenerate.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        EncabezadoAlto-=5;
        updateData();
        
    }

    /**
     * Grows the header band by 5 per click and regenerates.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        EncabezadoAlto+=5;
         
        updateData();
        
    }

    /**
     * Step is 5 * counter: 5 for a keyboard press, more after a held mouse press.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        PieAlto+=5 * counter;
        updateData();
        
    }

    /**
     * Lowers PieAlto by 5 * counter and regenerates.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        PieAlto-=5 * counter;
        updateData();
    }

    /**
     * Moves every selected row of the chosen table up by decreasing Y (column 2) by
     * factorIncremento * counter, stopping at zero.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        JTable selectedTable = null;
        ArrayList<beanFarTipoOperacionesImpresionesCampos> rowData = null;
        if(jTable1.getSelectedRow() >= 0){
            selectedTable = jTable1;
            rowData = columns;
        }
        if(jTable2.getSelectedRow() >= 0){
            selectedTable = jTable2;
            rowData = columns2;
        }
        // Checks run header, detail, totals, so if more than one table had a selection the last
        // matching one is used; the focus handlers normally leave only one.
        if(jTable3.getSelectedRow() >= 0){
            selectedTable = jTable3;
            rowData = columns3;
        }
        if(selectedTable == null)
        {
            Ap.GetMessage("Debe de seleccionar una elemento a mover.",1,"");
            return;
        }
        int[] rows = selectedTable.getSelectedRows();
        for(int i = 0; i < rows.length; i++)
        {
            // Floor at zero: with Y 4, step 3 and counter 2, 4 - 6 is negative, so Y becomes 0 and
            // the user is told the field reached its limit; with Y 10 it becomes 4.
            if(Integer.parseInt(selectedTable.getValueAt(rows[i], 2).toString()) - (factorIncremento * counter)< 0){
                // JTable.setValueAt goes to the model's setValueAt, which already regenerates and
                // recompiles once for this row.
                selectedTable.setValueAt(0,rows[i], 2);
                Ap.GetMessage("El campo \""+ selectedTable.getValueAt(rows[i], 0)+ "\" ha llegado a su limite.",1,"");
            }else{
                selectedTable.setValueAt(Integer.parseInt(selectedTable.getValueAt(rows[i], 2).toString()) 
                                          - (factorIncremento * counter), rows[i], 2);
            }
            ((AbstractTableModel)selectedTable.getModel()).fireTableCellUpdated(rows[i], 2);
        }   
        // One more full regeneration after all rows have moved.
        updateData();
    }

    /**
     * Focusing totals enables the two label-spacing buttons and clears the other tables'
     * selections, so the move buttons see only totals rows selected.
     */
    private void jTable3_focusGained(FocusEvent e) {
        acercarBTN.setEnabled(true);
        alejarBTN.setEnabled(true);
        jTable1.clearSelection();
        jTable2.clearSelection();
        selectedTable=jTable3;
    }

    /**
     * Focusing detail disables the label-spacing buttons, since they read only jTable3, and clears
     * the other selections.
     */
    private void jTable2_focusGained(FocusEvent e) {
         acercarBTN.setEnabled(false);
        alejarBTN.setEnabled(false);
        jTable1.clearSelection();
        jTable3.clearSelection();
        selectedTable=jTable2;
        System.out.println("tabla2");
    }

    /**
     * Focusing header disables the label-spacing buttons and clears detail and totals selections.
     */
    private void jTable1_focusGained(FocusEvent e) {
        acercarBTN.setEnabled(false);
        alejarBTN.setEnabled(false);
        jTable2.clearSelection();
        jTable3.clearSelection();
        selectedTable=jTable1;
    }

    /**
     * Moves the selected rows down by adding factorIncremento * counter to Y; there is no upper
     * limit check.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        JTable selectedTable = null;
          ArrayList<beanFarTipoOperacionesImpresionesCampos> rowData = null;
          if(jTable1.getSelectedRow() >= 0){
              selectedTable = jTable1;
              rowData = columns;
          }
          if(jTable2.getSelectedRow() >= 0){
              selectedTable = jTable2;
              rowData = columns2;
          }
          if(jTable3.getSelectedRow() >= 0){
              selectedTable = jTable3;
              rowData = columns3;
          }
          if(selectedTable == null)
          {
              Ap.GetMessage("Debe de seleccionar una elemento a mover.",1,"");
              return;
          }
          int[] rows = selectedTable.getSelectedRows();
          for(int i = 0; i < rows.length; i++)
          {
              // With Y 40, step 3 and counter 3 the new Y is 49; each row's set triggers its own
              // regenerate through the model.
              selectedTable.setValueAt(Integer.parseInt(selectedTable.getValueAt(rows[i], 2).toString()) 
                                        + (factorIncremento * counter), rows[i], 2);
              ((AbstractTableModel)selectedTable.getModel()).fireTableCellUpdated(rows[i], 2);
          }   
          updateData();
    }

    
    
    /**
     * Moves the selected rows left by subtracting factorIncremento * counter from X (column 1);
     * unlike the upward move, it has no check at zero.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
        JTable selectedTable = null;
        ArrayList<beanFarTipoOperacionesImpresionesCampos> rowData = null;
        if(jTable1.getSelectedRow() >= 0){
            selectedTable = jTable1;
            rowData = columns;
        }
        if(jTable2.getSelectedRow() >= 0){
            selectedTable = jTable2;
            rowData = columns2;
        }
        if(jTable3.getSelectedRow() >= 0){
            selectedTable = jTable3;
            rowData = columns3;
        }
        if(selectedTable == null)
        {
            Ap.GetMessage("Debe de seleccionar una elemento a mover.",1,"");
            return;
        }
        int[] rows = selectedTable.getSelectedRows();
        for(int i = 0; i < rows.length; i++)
        {
            selectedTable.setValueAt(Integer.parseInt(selectedTable.getValueAt(rows[i], 1).toString()) 
                                      - (factorIncremento * counter), rows[i], 1);
            ((AbstractTableModel)selectedTable.getModel()).fireTableCellUpdated(rows[i], 1);
        }   
        updateData();
    }

    /**
     * Moves the selected rows right by adding factorIncremento * counter to X.
     */
    private void jButton9_actionPerformed(ActionEvent e) {
        JTable selectedTable = null;
            ArrayList<beanFarTipoOperacionesImpresionesCampos> rowData = null;
            if(jTable1.getSelectedRow() >= 0){
                selectedTable = jTable1;
                rowData = columns;
            }
            if(jTable2.getSelectedRow() >= 0){
                selectedTable = jTable2;
                rowData = columns2;
            }
            if(jTable3.getSelectedRow() >= 0){
                selectedTable = jTable3;
                rowData = columns3;
            }
            if(selectedTable == null)
            {
                Ap.GetMessage("Debe de seleccionar una elemento a mover.",1,"");
                return;
            }
            int[] rows = selectedTable.getSelectedRows();
            for(int i = 0; i < rows.length; i++)
            {
                selectedTable.setValueAt(Integer.parseInt(selectedTable.getValueAt(rows[i], 1).toString()) 
                                          + (factorIncremento * counter), rows[i], 1);
                ((AbstractTableModel)selectedTable.getModel()).fireTableCellUpdated(rows[i], 1);
            }   
            updateData();
    }

    /**
     * Test print: fills the last compiled report with the sample rows under a US locale and calls
     * printReport with true, which shows the print dialog first.
     */
    private void jButton10_actionPerformed(ActionEvent e) {
       try
       {
           Map<String, Object> map = new HashMap<String, Object>();
           map.put("REPORT_LOCALE",Locale.US);
           // Only REPORT_LOCALE is passed, so imprimirFondos is not set for this fill.
           jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRBeanCollectionDataSource(collection));

           JasperPrintManager.printReport(jasperPrint,true);
       }
       catch(Exception e1)
       {
           System.out.println(e1);
       }
    }

    private void jButton11_actionPerformed(ActionEvent e) {
        
    }
    
    /**
     * Fills one field's XML template from its bean: X, Y, W, H as integers, the two flags as "Si"
     * or "No", a number pattern from the decimal count, and the optional base and label names.
     */
    private String reemplazarValores(String xml, beanFarTipoOperacionesImpresionesCampos bean)
    {
        String xmlReemplazo = xml;
        
        xmlReemplazo = xmlReemplazo.replaceAll("xParametro", Integer.toString(bean.getX()));
        xmlReemplazo = xmlReemplazo.replaceAll("yParametro", Integer.toString(bean.getY()));
        xmlReemplazo = xmlReemplazo.replaceAll("wParametro", Integer.toString(bean.getW()));
        xmlReemplazo = xmlReemplazo.replaceAll("hParametro", Integer.toString(bean.getH()));
        xmlReemplazo = xmlReemplazo.replaceAll("etiquetaParametro", bean.getEtiqueta() ? "Si" : "No");
        xmlReemplazo = xmlReemplazo.replaceAll("mostrarParametro", bean.getMostrar() ? "Si" : "No");    
        // A decimal count of 0 gives pattern "0"; otherwise the pattern comes from RellenarCadena
        // applied to "0." with length decimals + 2.
        xmlReemplazo = xmlReemplazo.replaceAll("formatoParametro", bean.getDecimales() == 0 ? "0" : GeneralTools.RellenarCadena("0.", bean.getDecimales() + 2,"D","0"));            
        // An empty base name leaves nombreBaseParametro in place; otherwise it is replaced with
        // '$' and '\' escaped.
        xmlReemplazo = bean.getNombreBase().equals("") ? xmlReemplazo : xmlReemplazo.replaceAll("nombreBaseParametro", Matcher.quoteReplacement(bean.getNombreBase()));           
        // An empty label leaves the placeholder. A label with a space replaces "nombreParametro:"
        // including the colon, so "Total" plus two spaces gives that text with no colon; a label
        // without spaces replaces only the word and keeps the colon.
        xmlReemplazo = bean.getNombreEtiqueta().equals("") ? xmlReemplazo : bean.getNombreEtiqueta().contains(" ")
                        ? xmlReemplazo.replaceAll("nombreParametro:", bean.getNombreEtiqueta())
                        :xmlReemplazo.replaceAll("nombreParametro", bean.getNombreEtiqueta());
        return xmlReemplazo;
    }


    
    
    /**
     * Widens the gap after the selected totals label by appending one '$' to its stored
     * NOMBRE_ETIQUETA; loadTotales later turns each '$' into a space. It needs a selected row in
     * jTable3, whose column 8 gives the field id.
     */
    private void alejarBTNActionPerformed() {
        String idCampo = jTable3.getValueAt(jTable3.getSelectedRow(), 8).toString();
        String sql = "SELECT NOMBRE_ETIQUETA FROM far_tipo_operaciones_impresiones_campos WHERE ID_CAMPO = " + idCampo + " AND ID_TIPO_OPERACION = " + idTipoOperacion;
        String NOMBRE_ETIQUETA = "";
        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(sql);
            // Keeps the last returned label; if no row matches, the label stays "" and becomes
            // "$".
            while (rs.next()) {
                NOMBRE_ETIQUETA = rs.getString(1);
            }
            st.close();
            // For example, "Total$" becomes "Total$$", which loads as "Total" followed by two
            // spaces.
            NOMBRE_ETIQUETA += "$";
            sql = "UPDATE far_tipo_operaciones_impresiones_campos SET NOMBRE_ETIQUETA = ? WHERE ID_CAMPO = " + idCampo + " AND ID_TIPO_OPERACION = " + idTipoOperacion;
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, NOMBRE_ETIQUETA);
            ps.executeUpdate();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        // Regenerates from the current beans, then reloads the totals rows so the beans carry the
        // label just written.
        updateData();
        loadTotales();
    }

    /**
     * Narrows the gap after the selected totals label by removing one '$' from its stored name
     * through borrar, then writes it back.
     */
    private void acercarBTNActionPerformed() {
        String idCampo = jTable3.getValueAt(jTable3.getSelectedRow(), 8).toString();
        String sql = "SELECT NOMBRE_ETIQUETA FROM far_tipo_operaciones_impresiones_campos WHERE ID_CAMPO = " + idCampo + " AND ID_TIPO_OPERACION = " + idTipoOperacion;
        String NOMBRE_ETIQUETA = "";
        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                NOMBRE_ETIQUETA = rs.getString(1);
            }
            st.close();
            // "Total$$" becomes "Total$"; a label with no '$' is written back unchanged.
            NOMBRE_ETIQUETA = borrar(NOMBRE_ETIQUETA);
            sql = "UPDATE far_tipo_operaciones_impresiones_campos SET NOMBRE_ETIQUETA = ? WHERE ID_CAMPO = " + idCampo + " AND ID_TIPO_OPERACION = " + idTipoOperacion;
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, NOMBRE_ETIQUETA);
            ps.executeUpdate();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        // Same regenerate-then-reload order as alejarBTNActionPerformed.
        updateData();
        loadTotales();
    }

    // Removes the last '$' of the label (the first character is never checked)
    private String borrar(String cadena)
    {
        // Scans from the end down to index 1 and cuts at the first '$' found, dropping it and
        // anything after it: "A$b$" gives "A$b", "A$b" gives "A". A string of length 0 or 1 comes
        // back as is.
        for(int i = cadena.length() - 1; i > 0; i--)
            if(cadena.charAt(i) == '$')
                return cadena.substring(0, i);
        return cadena;
    }

    /**
     * Saving is refused while the last compile failed, so a JRXML that does not compile is never
     * written.
     */
    private void btnGuardar_actionPerformed(ActionEvent e) {
        if(bandErrorReporte)
        {
            Ap.GetMessage("No es posible guardar los cambios, el reporte tiene errores.",1,"");
            return;
        }
        guardarCambios();
    }

    /**
     * Offers to save only when something was regenerated since the last save and the last compile
     * succeeded; otherwise the window closes without asking.
     */
    private void this_windowClosing(WindowEvent e) {
        if(bandEdicion && !bandErrorReporte)
        {
            if(Ap.getMensajePregunta("Desea guardar los cambios realizados?"))
            {
                guardarCambios();
            }
        }    
    }

        
}
