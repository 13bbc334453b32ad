/*
 * Swing window for one production order, kept as a far_operaciones row whose id sits in
 * idOperacion. A new order inserts a bare header as soon as the window is built; an existing one
 * is read by LoadDatosGeneral, which must set idOperacion before the other loaders run. Each tab
 * pairs an in-memory list or flat Vector with a table model, and the load methods refill that
 * store from SQL and reinstall the model. Saving first writes changed line quantities through
 * validarAdiciones. CierreFactura then rewrites the header, runs stored procedures and replaces
 * the external expenses between START_TRANSACTION and COMMIT.
 */
package ObnoNor;

import Beans.beanEvvoVo;
import Beans.beanProPellaVioGastosExternos;
import Beans.beanCalbeBex;
import Beans.beanIxneVio;
import Beans.beansGenericoString;

import Compras.DocumentoCompraNuevo;

import Cotizaciones.obvevexCargaProduccion;

import RenlaDex.Entregas;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Listas.ListaProduccionAgregar;
import Listas.ListaProductosTerminado;

import PellaVio.AgregarCompraExistente;

import Permisos.SeguridadClase;

import EvvoVo.evvoVoNuevo;

import CalbeBex.calbeBexAdministrador;

import IxneVio.ixneVioAdministrador;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.CodigoBarraTool;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.TextAreaRenderer3;
import Tools.TextFieldEditor;
import Tools.queryCentral;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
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
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.border.EtchedBorder;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;

/**
 * Every database call goes through the Connection passed to the constructor, except
 * loadFiltroEtapas and Anular, which use FrameMain.conn. All SQL except a few prepared parameters
 * is built by string concatenation around idOperacion.
 */
public class ordenProduccionNuevo extends JFrame 
{
    private JPanelDatePicker FechaEntrega = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JTextField noDocumento = new JTextField();
    private JScrollPane tabMateriaPrima = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JTextField idCliente = new JTextField();
    private JTextField CodigoProducto = new JTextField();
    private JLabel jLabel8 = new JLabel();
    private JTextField CodigoBarra = new JTextField();
    private JTextField idProducto = new JTextField();
    private JButton jButton2 = new JButton();
    private JLabel jLabel9 = new JLabel();
    private JTextField Costo = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private JTextField Unidades = new JTextField();
    private JLabel jLabel13 = new JLabel();
    private JTextField Descuento = new JTextField();
    private JButton jButton8= new JButton();
    private JButton jButton6 = new JButton();
    private JButton btnBorrar = new JButton();
    private JButton btnAgregar = new JButton();
    /**
     * Paths that start with a slash are resolved from the classpath root, so these four icons come
     * from the Ventas image folder whatever package this class is in.
     */
    Icon Delete = new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    Icon Add = new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/row_add.png"));
    Icon barcode = new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/barcode.png"));
    Icon despachos = new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/documents_preferences.png"));
    /**
     * Paths without a leading slash are resolved by Class.getResource against this class's own
     * package, so these icons must sit in an Imagenes folder next to the ObnoNor classes.
     */
    Icon entregas = new ImageIcon(this.getClass().getResource("Imagenes/note_pinned.png"));
    Icon etapas = new ImageIcon(this.getClass().getResource("Imagenes/gear_run.png"));
    Icon cerrar = new ImageIcon(this.getClass().getResource("Imagenes/gear_stop.png"));
    Icon composicion=new ImageIcon(this.getClass().getResource("Imagenes/package.png"));
    Icon cargarExcel=new ImageIcon(this.getClass().getResource("Imagenes/excel.png"));
    private JButton jButton7 = new JButton();
    private Vector idSucursalRecibe = new Vector();
    private JLabel jLabel4 = new JLabel();
    private JTextField nombreSucursalOrigen = new JTextField();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea comentarios = new JTextArea();
    private JButton btnCargarComposicion = new JButton();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JComboBox idLineaProduccion = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private JComboBox destinoProduccion = new JComboBox();
    private JScrollPane tabHorasHombre = new JScrollPane();
    private JScrollPane tabHorasMaquina = new JScrollPane();
    private JScrollPane tabEtapas = new JScrollPane();
    private JTextField nombreProducto = new JTextField();
    private JTextField idTipoProducto = new JTextField();
    private JLabel jLabel12 = new JLabel();
    private JTextField costoUnitario = new JTextField();
    private JLabel jLabel14 = new JLabel();
    private JScrollPane jScrollPane6 = new JScrollPane();
    public JTextField unidadesProducir = new JTextField();
    private JLabel jLabel15 = new JLabel();
    private JButton jButton5 = new JButton();
    private JButton btnAvanzarEtapa = new JButton();
    private JTable jTableEtapas = new JTable();
    private JTable jTableHorasHombre = new JTable();
    private JTable jTableHorasMaquina = new JTable();
    private JButton btnEntregas = new JButton();
    private JButton btnCerrarOrden = new JButton();
    private JButton btnFinEtapa = new JButton();
    private JLabel jLabel17 = new JLabel();
    private JLabel jLabel18 = new JLabel();
    private JPanel jPanel3 = new JPanel();
    private JTextField txtLote = new JTextField();
    private JLabel jLabel19 = new JLabel();
    private JTextField txtDestino = new JTextField();
    private JScrollPane tabEstimacionMP = new JScrollPane();
    private JScrollPane tabOtrosCostos = new JScrollPane();
    private JTable jTableOtrosCostos = new JTable();
    private XYLayout xYLayout2 = new XYLayout();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox cmbEtapas = new JComboBox();
    private JScrollPane tabGastosIndirectos = new JScrollPane();
    private JTable jTableCostosExt = new JTable();
    private JPopupMenu menuGastosExternos = new JPopupMenu();
    private JMenuItem menuGastosExternosNuevo = new JMenuItem();
    private JMenuItem menuGastosExternosAsociarExistente = new JMenuItem();
    private JButton jButton1 = new JButton();
    private JLabel jLabel110 = new JLabel();
    private JButton btnCargarRequisicion = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable tableDevolucionMP = new JTable();
    private JLabel jLabel112 = new JLabel();
    public JTextField unidadesRealProducida = new JTextField();
    private JTextField nombreComercial = new JTextField();
    private JLabel jLabel16 = new JLabel();
    private JTextField Existencias = new JTextField();
    /**
     * Flat store behind the Materia Prima table: each row is 13 consecutive elements, so cell
     * (row, col) lives at row*13+col. Column 9 holds the line's correlativo and column 10 its
     * id_transaccion, and EliminarProducto, validarAdiciones and esRequisicion read those offsets
     * directly.
     */
    Vector columnsMateriaPrima = new Vector();
    private ApplicationMessages Ap = new ApplicationMessages();
    private JPopupMenu menuDocumentos = new JPopupMenu();
    private JMenuItem menuDocumentosRequisicion = new JMenuItem("Requisicion de Materia");
    private JMenuItem menuDocumentosOrden = new JMenuItem("Orden de Producción");
    private JMenuItem menuDocumentosDevoluciones = new JMenuItem("Devolución de Insumos");
    private JMenuItem menuDocumentosAdicion = new JMenuItem("Adición de Insumos");
    
    Vector Opciones = new Vector();
    
    /**
     * Shared by both row-selection listeners; it points at whichever table's selection model fired
     * last.
     */
    private ListSelectionModel lsm = null;
    private JTextField idBanco= new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    /**
     * Stays null unless the opening frame is an ordenProduccionAdministrador. this_windowClosing
     * checks it before asking that list to reload.
     */
    private ordenProduccionAdministrador parent = null;
    
    /**
     * One returned-material line shown in the Devolucion de MP tab. transaccion is not displayed
     * but is the key Anular uses to find and delete the detail row.
     */
    private class beanDevolucion
    {
        double cantidad;
        String Codigo;
        String Descripcion;
        double costo;
        String documento;
        String fecha;
        String transaccion;
    }
    
    
    /**
     * Filled only by LoadTableDevolucion, which appends; callers clear it first so rows are not
     * doubled.
     */
    ArrayList<beanDevolucion> columnsMateriaPrimaD = new ArrayList<>();
    Vector columnsOtrosCostos = new Vector();
    Vector columnsMaterialEmpaque = new Vector();
    Vector Nombrecolumns = new Vector();
    Vector NombrecolumnsD = new Vector();
    Vector NombrecolumnsOtrosCostos = new Vector();
    
    
   

    /**
     * Reads the flat columnsMateriaPrima vector with a fixed width of 13. For example, with 39
     * stored elements getRowCount gives 3, and cell (2, 5) is element 2*13+5 = 31.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 13; }
        public int getRowCount() { return columnsMateriaPrima.size()/13;}

        public Object getValueAt(int row, int col) {
            return columnsMateriaPrima.elementAt(((row+1-1)*13)+col);
        }
        
        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString(); }
        
        // Reports the class of whatever sits in row 0 of that column; LoadTable stores every value
        // as a String or null.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        
        // Units (0), name (2) and utilisation (7) are always editable. Lot, expiry and cost (3, 4,
        // 5) open only when the row's code in column 1 is MPA024 or MPA025; hayCambiosUnidades
        // later writes price, lot and expiry back only for those same two codes.
        public boolean isCellEditable(int row, int col) {
            
            String idProd=jTable1.getValueAt(row, 1).toString();
            boolean flag=false;
            if(idProd.equals("MPA024") || idProd.equals("MPA025"))
            {
               flag = true;
            }
            return col==7 || col==2 || col==0  || (col==3?flag:false) || (col==4?flag:false) || (col==5?flag:false);
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            // Writes back into the flat vector with the same row*width+column arithmetic used by
            // getValueAt, then notifies the table for that one cell.
            columnsMateriaPrima.setElementAt(aValue, (row * jTable1.getColumnCount()) + column);
            fireTableCellUpdated(row, column);
        }
    };
    
    
    /**
     * Same flat 13-wide layout and editing rules as dataModel, but over columnsOtrosCostos for the
     * Otros Costos tab filled by LoadTable2.
     */
    TableModel dataMode2 = new AbstractTableModel() {
        public int getColumnCount() { return 13; }
        public int getRowCount() { return columnsOtrosCostos.size()/13;}

        public Object getValueAt(int row2, int col2) {
            return columnsOtrosCostos.elementAt(((row2+1-1)*13)+col2);
        }
        
        public String getColumnName(int column2) {
            return NombrecolumnsOtrosCostos.elementAt(column2).toString(); }
        
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        
        public boolean isCellEditable(int row2, int col2) {
            
            String idProd=jTableOtrosCostos.getValueAt(row2, 1).toString();
            boolean flag=false;
            if(idProd.equals("MPA024") || idProd.equals("MPA025"))
            {
               flag = true;
            }
            return col2==7 || col2==2 || col2==0  || (col2==3?flag:false) || (col2==4?flag:false) || (col2==5?flag:false);
        }
        
        public void setValueAt(Object aValue, int row, int column2) {
            columnsOtrosCostos.setElementAt(aValue, (row * jTableOtrosCostos.getColumnCount()) + column2);
            fireTableCellUpdated(row, column2);
        }
    };
    
    
    
    
    
    
    
    /**
     * Reads the beanDevolucion list one bean per row, exposing document, quantity, code,
     * description, cost and date; transaccion stays hidden.
     */
    TableModel dataModelD = new AbstractTableModel() {
        public int getColumnCount() { return 6; }
        public int getRowCount() { return columnsMateriaPrimaD.size();}

        public String getColumnName(int column) {
            switch (column) {
                case 0: return ("Documento");
                case 1: return ("Cantidad");
                case 2: return ("Codigo");
                case 3: return ("Descripcion");
                case 4: return ("Costo");
                case 5: return ("Fecha");
            }
            return "";
        }
        
        public Class getColumnClass(int c) {
            switch (c) {
                case 0: return String.class;
                case 1: return double.class;
                case 2: return String.class;
                case 3: return String.class;
                case 4: return double.class;
                case 5: return String.class;
            }
            return Object.class;
        }
        
         // All cells are read-only, so table editing never reaches setValueAt below.
         public boolean isCellEditable(int row, int column)
        {
            return false;
        }
        public Object getValueAt(int row, int column) {
            beanDevolucion bean=columnsMateriaPrimaD.get(row);
            switch (column)
            {
                case 0:return bean.documento;
                case 1:return bean.cantidad;
                case 2:return bean.Codigo;
                case 3:return bean.Descripcion;
                case 4:return bean.costo;
                case 5:return bean.fecha;
            }
            return new Object();
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            
            beanDevolucion bean=columnsMateriaPrimaD.get(row);
            switch (column)
            {
                case 0:
                    bean.documento=aValue.toString();
                case 1:
                    bean.cantidad=Double.parseDouble(aValue.toString());
                case 2:
                    bean.Codigo=aValue.toString();
                case 3:
                    bean.Descripcion=aValue.toString();
                case 4:
                    bean.costo=Double.parseDouble(aValue.toString());
                case 5:
                    bean.fecha=aValue.toString();
            }
            
            
            fireTableCellUpdated(row, column);
        }
    };
    
    
    
    /**
     * Stage rows loaded by loadEtapas. The model is read-only, and column 0 carries
     * ID_ORDEN_ETAPA, which modificarFechaEtapa reads on a double-click.
     */
    ArrayList<beanEvvoVo> columnsEtapas = new ArrayList<>();
    SortableTableModel dataModelEtapas = new SortableTableModel() {
        public int getColumnCount() { return 9; }
        public int getRowCount() { return columnsEtapas.size();}

        public String getColumnName(int column) {
            switch (column) {
                case 0: return ("Codigo");
                case 1: return ("Etapa");
                case 2: return ("Fecha Inicio");
                case 3: return ("Fecha Fin");
                case 4: return ("Orden");
                case 5: return ("Usuario Crea.");
                case 6: return ("Fecha Crea.");
                case 7: return ("Usuario Mod.");
                case 8: return ("Fecha Mod.");
            }
            return "";
        }
        
        public Class getColumnClass(int c) {
            switch (c) {
                case 0: return Integer.class;
                case 1: return String.class;
                case 2: return String.class;
                case 3: return String.class;
                case 4: return Integer.class;
                case 5: return String.class;
                case 6: return String.class;
                case 7: return String.class;
                case 8: return String.class;
            }
            return Object.class;
        }
        
         // Stages change only through the stored procedures behind the advance and finish buttons
         // or the date dialog, never by typing in the table.
         public boolean isCellEditable(int row, int col)
        {
            return false;
        }
        public Object getValueAt(int row, int column) {
            beanEvvoVo bean=columnsEtapas.get(row);
            switch (column)
            {
                case 0:return bean.getIdOrdenEtapa();
                case 1:return bean.getNombreEtapa();
                case 2:return bean.getFechaInicio();
                case 3:return bean.getFechaFin();
                case 4:return bean.getOrden();
                case 5:return bean.getIdUsuarioCreacion();
                case 6:return bean.getFechaCreacion();
                case 7:return bean.getIdUsuarioMod();
                case 8:return bean.getFechaMod();
            }
            return new Object();
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            
            beanEvvoVo bean=columnsEtapas.get(row);
            
            switch (column)
            {
                case 0:
                    bean.setIdOrdenEtapa(Integer.parseInt(aValue.toString()));
                case 1:
                    bean.setIdOperacion(Integer.parseInt(aValue.toString()));
                case 2:
                    bean.setIdEtapa(Integer.parseInt(aValue.toString()));
                case 3:
                    bean.setFechaInicio(aValue.toString());
                case 4:
                    bean.setFechaFin(aValue.toString());
                case 5:
                    bean.setOrden(Integer.parseInt(aValue.toString()));
                case 6:
                    bean.setIdUsuarioCreacion(aValue.toString());
                case 7:
                    bean.setFechaCreacion(String.valueOf(aValue.toString()));
                case 8:
                    bean.setIdUsuarioMod(aValue.toString());
                case 9:
                    bean.setFechaMod(String.valueOf(aValue.toString()));
            }
            fireTableCellUpdated(row, column);
        }
    };
    
    /**
     * Labour-hour totals per stage and activity, rebuilt by loadHorasHombre. Only stage, activity,
     * hours and cost are shown, and no cell is editable.
     */
    ArrayList<beanCalbeBex> columnsHorasHombre = new ArrayList<>();
    SortableTableModel dataModelHorasHombre = new SortableTableModel() {
        public int getColumnCount() { return 4; }
        public int getRowCount() { return columnsHorasHombre.size();}

        public String getColumnName(int column) {
            switch (column) {
                case 0: return ("Etapa");
                case 1: return ("Actividad");
                case 2: return ("Tot. Horas");
                case 3: return ("Costo Tot.");
            }
            return "";
        }
        
        public Class getColumnClass(int c) {
            switch (c) {
                case 0: return String.class;
                case 1: return String.class;
                case 2: return Double.class;
                case 3: return Double.class;
            }
            return Object.class;
        }
        
         public boolean isCellEditable(int row, int col)
        {
            return false;
        }
        public Object getValueAt(int row, int column) {
            beanCalbeBex bean=columnsHorasHombre.get(row);
            switch (column)
            {
                case 0:return bean.getNombreEtapa();
                case 1:return bean.getNombreEtapaActividad();
                case 2:return bean.getTotalHoras();
                case 3:return bean.getTotalValorHoras();
            }
            return new Object();
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            
            beanCalbeBex bean=columnsHorasHombre.get(row);
            
            switch (column)
            {
                case 0:
                    bean.setIdHoraHombre(Integer.parseInt(aValue.toString()));
                case 1:
                    bean.setIdOperacion(Integer.parseInt(aValue.toString()));
                case 2:
                    bean.setNombreEtapaActividad(String.valueOf(aValue.toString()));
                case 3:
                    bean.setNombreEmpleado(String.valueOf(aValue.toString()));
                case 4:
                    bean.setFechaHoraInicio(String.valueOf(aValue.toString()));
                case 5:
                    bean.setFechaHoraFin(String.valueOf(aValue.toString()));
            }
            fireTableCellUpdated(row, column);
        }
    };

    

    
    /**
     * Machine-hour totals rebuilt by loadHorasMaquina; same read-only layout as the labour model
     * plus a machine-name column.
     */
    ArrayList<beanIxneVio> columnsHorasMaquina = new ArrayList<>();
    SortableTableModel dataModelHorasMaquina = new SortableTableModel() {
        public int getColumnCount() { return 5; }
        public int getRowCount() { return columnsHorasMaquina.size();}

        public String getColumnName(int column) {
            switch (column) {
                case 0: return ("Etapa");
                case 1: return ("Actividad");
                case 2: return ("Maquinaria");
                case 3: return ("Tot. Horas");
                case 4: return ("Costo Tot.");
            }
            return "";
        }
        
        public Class getColumnClass(int c) {
            switch (c) {
                case 0: return String.class;
                case 1: return String.class;
                case 2: return String.class;
                case 3: return Double.class;
                case 4: return Double.class;
            }
            return Object.class;
        }
        
         public boolean isCellEditable(int row, int col)
        {
            return false;
        }
        public Object getValueAt(int row, int column) {
            beanIxneVio bean=columnsHorasMaquina.get(row);
            switch (column)
            {
                case 0:return bean.getNombreEtapa();
                case 1:return bean.getNombreEtapaActividad();
                case 2:return bean.getNombreMaquinaria();
                case 3:return bean.getTotalHoras();
                case 4:return bean.getTotalValorHoras();
            }
            return new Object();
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            
            beanIxneVio bean=columnsHorasMaquina.get(row);
            
            switch (column)
            {
                case 0:case 1:case 2:case 3:
            }
            fireTableCellUpdated(row, column);
        }
    };
    
    
    
    /**
     * In-memory list of external expenses. guardarGastosExternos treats it as the full set: on
     * save it deletes every stored row for the order and inserts exactly these beans. Being
     * public, it is reachable by other windows that are handed this frame.
     */
    public ArrayList<beanProPellaVioGastosExternos> columnsGastoExterno = new ArrayList<>();
    SortableTableModel dataModelGastoExternos = new SortableTableModel() {
        public int getColumnCount() { return 8; }
        public int getRowCount() { return columnsGastoExterno.size();}

        public String getColumnName(int column) {
            switch (column) {
                case 0: return ("Fecha");
                case 1: return ("Documento");
                case 2: return ("Proveedor");
                case 3: return ("Productos");
                case 4: return ("Monto");
                case 5: return ("Porcentaje");
                case 6: return ("Id");
                case 7: return ("Total");
            }
            return "";
        }
        
        public Class getColumnClass(int c) {
            switch (c) {
                case 0: return String.class;
                case 1: return String.class;
                case 2: return String.class;
                case 3: return String.class;
                case 4: return Double.class;
                case 5: return Double.class;
                case 6: return Integer.class;
                case 7: return Double.class;
            }
            return Object.class;
        }
        
         // Only amount (4) and percentage (5) can be edited; each drives the other through
         // setValueAt.
         public boolean isCellEditable(int row, int col)
        {
            if(col==4 || col ==5){
                return true;
            }
            
            return false;
        }
        public Object getValueAt(int row, int column) {
            beanProPellaVioGastosExternos bean=columnsGastoExterno.get(row);
            switch (column)
            {
                case 0:return bean.getFecha();
                case 1:return bean.getNumDocumento();
                case 2:return bean.getProveedor();
                case 3:return bean.getNombreGasto();
                case 4:return bean.getCosto();
                case 5:return bean.getPorcentaje();
                case 6:return bean.getIdGasto();
                case 7:return bean.getCostoTotal();
                
            }
            // Any column outside 0 to 7 returns the whole bean. JTable passes a negative view
            // column through unchanged, so getValueAt(row, -1) is how EliminarProducto gets at the
            // bean.
            return bean;
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            beanProPellaVioGastosExternos bean=columnsGastoExterno.get(row);
            
            // Rejects input that GeneralTools.isCurrencyByJava does not accept, before either
            // field changes, so amount and percentage stay consistent.
            if(!GeneralTools.isCurrencyByJava(aValue.toString())){
                Ap.GetMessage("El valor no es valido.", 1, "");
                return;
            }
            
            // Editing the amount recomputes the share of the expense total. For example, an amount
            // of 50 against a CostoTotal of 200 gives 25. A CostoTotal of 0 yields Infinity or NaN
            // under double division.
            if(column==4){
                bean.setCosto(Double.parseDouble(aValue.toString()));
                bean.setPorcentaje((bean.getCosto()/bean.getCostoTotal())*100);
            }
            
            // Editing the percentage recomputes the amount from the same total. For example, 40
            // against a CostoTotal of 250 gives 100. The whole row is then repainted because both
            // columns changed.
            if(column==5){
                bean.setPorcentaje(Double.parseDouble(aValue.toString()));
                bean.setCosto(((bean.getPorcentaje()/100)*bean.getCostoTotal()));
            }
            
            fireTableRowsUpdated(row, row);
        }
    };
    
    
    
    
    
    private int ContKeys=0;
    Icon comprasrecepcion = new ImageIcon(this.getClass().getResource("Imagenes/factory_add.png"));
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JComboBox Gravado = new JComboBox();
    private JLabel jLabel111 = new JLabel();
    private boolean bandEditar=false;
    private JComboBox Lote = new JComboBox();
    JTextField EsServicio = new JTextField();
   
    private JPanelDatePicker Fecha=new  JPanelDatePicker("yyyy/MM/dd");
    
    private JPanelDatePicker FechaInicio=new  JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker FechaFin=new  JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker FechaVence=new  JPanelDatePicker("yyyy/MM/dd");
    
    private JTextField mostrarPrecio1=new JTextField("Si");
    private JTextField mostrarPrecio2=new JTextField("Si");
    private JTextField mostrarPrecio3=new JTextField("Si");
    private JTextField mostrarPrecio4=new JTextField("Si");
    private JTextField mostrarPrecio5=new JTextField("Si");
    private JLabel lblEntrega = new JLabel("Fecha Entrega");
    private JTable tableEstimacionMP = new JTable();
    
    private String IdSucursal="";
    private Connection conn=null;
    GeneralTools Gt = new GeneralTools();
    Icon Print = new ImageIcon(this.getClass().getResource("/Ventas/"+Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_GUARDAR));
    private String ProductoEliminar="";
    /**
     * Primary key of this order's far_operaciones row, kept as text. It is empty until
     * insertarEncabezado or LoadDatosGeneral sets it, and nearly every query and procedure call
     * concatenates or parses it.
     */
    private String idOperacion="";
        
    /**
     * Built during field initialisation, before the constructor body runs, so it receives a null
     * connection and an empty idOperacion. jButton3_actionPerformed sets idOperacion, the client
     * and the other fields on it before each display.
     */
    ListaProduccionAgregar lps = new ListaProduccionAgregar(this,"",true,conn,"0",new JTextField("Si"),"0",idOperacion,0,mostrarPrecio1.getText(),mostrarPrecio2.getText(),mostrarPrecio3.getText(),mostrarPrecio4.getText(),mostrarPrecio5.getText(),false);
    private String Usuario = "";
    /**
     * True until CierreFactura succeeds. this_windowClosing asks before discarding only while it
     * is true.
     */
    private boolean BandCierre=true;
    /**
     * Last key-event time, refreshed by the global dispatcher set up in jbInit.
     */
    private long valor = System.currentTimeMillis();
    String NombreSucursal="";
    CodigoBarraTool cb = null;
    /**
     * Starts from Gt.IVA, is replaced by the stored rate when an order is loaded, and is written
     * back into the header by CierreFactura.
     */
    private double IVA=0;
    private String idTipoOperacion="";
    /**
     * Id handed in by the caller to open an existing order; empty for a new one. LoadDatosGeneral,
     * LoadTableDevolucion and the hours dialogs use it directly.
     */
    private String idOrdenEnvio="";
    private SeguridadClase s = new SeguridadClase();
    private String tipoRetencion="";
    /**
     * Chooses insert-on-open, numbering on save, which stage procedure CierreFactura calls, and
     * whether closing unsaved deletes the header.
     */
    private boolean esNuevo=false;
    /**
     * Utilisation id of the last line read by LoadTable or LoadTable2; it is handed to the
     * add-line dialog as its default.
     */
    String idMP="";
    
    /**
     * Assigns connection and context first, because the combo loaders and jbInit use conn. It then
     * either loads an existing order or inserts a new header. Any exception is only printed, so
     * the frame can still appear half initialised.
     */
    public ordenProduccionNuevo(Frame parent, Connection conn, String IdSucursal, String Usuario, boolean esNuevo, String idOrdenEnvio) {
        
        
        try {
           // Only an ordenProduccionAdministrador parent is kept; any other Frame leaves parent
           // null.
           if (parent instanceof ordenProduccionAdministrador) {
                 this.parent = (ordenProduccionAdministrador)parent;
            }
            
            
            this.IdSucursal=IdSucursal;
            this.idOrdenEnvio=idOrdenEnvio;
            this.esNuevo=esNuevo;
            this.IVA=Gt.IVA;
            this.Usuario=Usuario;
            this.conn=conn;
            this.NombreSucursal=FrameMain.NombreSucursal;
            
            // The line and destination combos are filled before jbInit. Their item 0 is the prompt
            // that CierreFactura rejects as "not chosen".
            Gt.loadIdLineaProduccion(conn, idLineaProduccion, "-- Elija --");
            Gt.loadDestinosProduccion(conn, destinoProduccion, "-- Elija --");
            
            // ValidarTabs must follow jbInit and run before the Estimación MP tab is removed
            // below: it finds tabs by title, and a missing title gives index -1, which
            // setEnabledAt rejects.
            jbInit();
            ValidarTabs();
            this.setResizable(false);
            
            Gt.centerFrame(this);
            
            // An existing order: LoadDatosGeneral runs first because it is what sets idOperacion,
            // which the stage, hours and expense loaders all read.
            if( !idOrdenEnvio.equals("")){
                LoadDatosGeneral();
                loadEtapas();
                loadHorasHombre();
                loadHorasMaquina();
                loadGastosExternos();
                
                // The production line is fixed once an order exists, since its stages were
                // generated for that line.
                idLineaProduccion.setEnabled(false);
                btnAvanzarEtapa.setEnabled(true);
                btnFinEtapa.setEnabled(true);
                btnEntregas.setEnabled(true);
                btnCerrarOrden.setEnabled(true);
                this.btnCargarComposicion.setEnabled(false);
                
                // Needs idLineaProduccion already selected by LoadDatosGeneral, because the stage
                // filter lists that line's stages.
                this.loadFiltroEtapas(cmbEtapas, "-- Todas --");
                unidadesRealProducida.setText(obtenerProductosEntregados(conn, idOperacion));

            }
            // A new order gets its far_operaciones row at once, so lines can be attached before
            // saving. this_windowClosing deletes that row if the user leaves without saving.
            if(esNuevo){
                insertarEncabezado();
                jTabbedPane1.remove(tabEstimacionMP);
            }
            else{
                // Only existing orders can have estimation rows; loadEstimacionMP removes the tab
                // itself when none are found.
                loadEstimacionMP();
            }
            
            nombreSucursalOrigen.setText(FrameMain.NombreSucursal);
            this.setIconImage(GeneralTools.iconoWifin);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
   }
    
    /**
     * Builds the layout, wires every listener and sets initial dates. The order in which tabs are
     * added to jTabbedPane1 fixes the indices used later.
     */
    private void jbInit() throws Exception
    {
        
        
        this.getContentPane().setLayout(xYLayout2);
        this.setTitle("Orden de Produccion");
        lblEntrega.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblEntrega.setText("Fecha Est. Entrega:");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout4);
        jLabel2.setText("Fecha Fabricación:");
        jLabel3.setText("No.Documento:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noDocumento.setEditable(false);
        tabMateriaPrima.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tabOtrosCostos.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tabOtrosCostos.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);        
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTableOtrosCostos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        xYLayout2.setWidth(861);
        xYLayout2.setHeight(648);
        getContentPane().setLayout(xYLayout2);
        this.setBounds(new Rectangle(10, 10, 861, 648));
        jTabbedPane2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel4.setLayout(xYLayout3);
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        idCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idCliente.setEditable(false);
        jLabel8.setText("Producto:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        CodigoBarra.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("jButton2");
        jLabel9.setText("Precio ($):");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Costo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Costo.setEditable(false);
        jLabel11.setText("Unidades:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Unidades.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel13.setText("Descuento:");
        jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Descuento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Descuento.setText("0");
        Descuento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
            }
        });
        tabMateriaPrima.getViewport().add(jTable1, null);
        tabEstimacionMP.getViewport().add(tableEstimacionMP,null);
        // Tab order from here: 0 Estimación MP, 1 Materia Prima, 2 Otros Costos, 3 Gastos
        // Externos, 4 Etapas, then hours, deliveries, comments and returns. Removing Estimación MP
        // shifts each later tab down one, which matters for setEnabledAt and setSelectedIndex
        // calls.
        jTabbedPane1.addTab("Estimación MP",tabEstimacionMP);
        jTabbedPane1.addTab("Materia Prima", tabMateriaPrima);
        tabOtrosCostos.getViewport().add(jTableOtrosCostos,null);
        jTabbedPane1.addTab("Otros Costos",tabOtrosCostos);
        tabGastosIndirectos.getViewport().add(jTableCostosExt,null);
        jTabbedPane1.addTab("Gastos Externos",tabGastosIndirectos);
        tabEtapas.getViewport().add(jTableEtapas,null);
        jTabbedPane1.addTab("Etapas",tabEtapas);
        tabHorasHombre.getViewport().add(jTableHorasHombre,null);
        jTabbedPane1.addTab("Horas Hombre",tabHorasHombre);
        tabHorasMaquina.getViewport().add(jTableHorasMaquina,null);
        jTabbedPane1.addTab("Horas Maquina",tabHorasMaquina);
        jTabbedPane1.addTab("Entregas Prod. Terminado",jScrollPane6);
        jScrollPane2.getViewport().add(comentarios, null);
        jTabbedPane1.addTab("Comentarios", jScrollPane2);
        jScrollPane1.getViewport().add(tableDevolucionMP,null);
        jTabbedPane1.addTab("Devolucion de MP",jScrollPane1);
        jPanel4.add(this.cmbEtapas, new XYConstraints(53, 8, 205, 20));
        jPanel4.add(jLabel1, new XYConstraints(5, 10, 60, 15));
        jTabbedPane2.addTab("Filtros",jPanel4);
        this.getContentPane().add(btnCargarRequisicion, new XYConstraints(425, 550, 65, 65));
        this.getContentPane().add(jTabbedPane2, new XYConstraints(10, 170, 840, 65));
        this.getContentPane().add(btnFinEtapa, new XYConstraints(565, 550, 65, 65));
        this.getContentPane().add(btnEntregas, new XYConstraints(635, 550, 65, 65));
        this.getContentPane().add(btnCerrarOrden, new XYConstraints(705, 550, 65, 65));
        this.getContentPane().add(btnAvanzarEtapa, new XYConstraints(495, 550, 65, 65));
        this.getContentPane().add(btnCargarComposicion, new XYConstraints(355, 550, 65, 65));
        this.getContentPane().add(jTabbedPane1, new XYConstraints(10, 240, 840, 305));
        this.getContentPane().add(jPanel2, new XYConstraints(5, 125, 770, 60));
        this.getContentPane().add(jPanel1, new XYConstraints(10, 5, 840, 160));
        this.getContentPane().add(jButton8, new XYConstraints(5, 550, 65, 65));
        this.getContentPane().add(btnAgregar, new XYConstraints(75, 550, 65, 65));
         jPanel2.add(Lote, new XYConstraints(610, 5, 150, 20));
         jPanel2.add(jLabel111, new XYConstraints(255, 35, 70, 15));
         jPanel2.add(Gravado, new XYConstraints(310, 30, 45, 20));
         jPanel2.add(Existencias, new XYConstraints(610, 5, 150, 20));
         jPanel2.add(jLabel16, new XYConstraints(540, 10, 70, 15));
         jPanel2.add(Descuento, new XYConstraints(210, 30, 40, 20));
         jPanel2.add(jLabel13, new XYConstraints(140, 35, 70, 15));
         jPanel2.add(Unidades, new XYConstraints(65, 30, 65, 20));
         jPanel2.add(jLabel11, new XYConstraints(5, 35, 60, 15));
         jPanel2.add(Costo, new XYConstraints(430, 30, 60, 20));
         jPanel2.add(jLabel9, new XYConstraints(365, 35, 60, 15));
         jPanel2.add(jButton2, new XYConstraints(495, 5, 20, 20));
         jPanel2.add(CodigoBarra, new XYConstraints(65, 5, 65, 20));
         jPanel2.add(jLabel8, new XYConstraints(5, 10, 100, 15));
         jPanel2.add(jCheckBox1, new XYConstraints(535, 35, 230, 15));
         jPanel1.add(unidadesRealProducida, new XYConstraints(703, 128, 120, 20));
         jPanel1.add(jLabel112, new XYConstraints(583, 133, 120, 15));
         jPanel1.add(nombreComercial, new XYConstraints(128, 78, 435, 20));
         jPanel1.add(jLabel110, new XYConstraints(3, 83, 130, 15));
         jPanel1.add(jButton1, new XYConstraints(543, 28, 20, 20));
         jPanel1.add(this.txtDestino, new XYConstraints(338, 128, 225, 20));
         jPanel1.add(jLabel19, new XYConstraints(288, 133, 55, 15));
         jPanel1.add(txtLote, new XYConstraints(333, 53, 55, 20));
         jPanel1.add(jLabel18, new XYConstraints(393, 58, 40, 15));
         jPanel1.add(jLabel17, new XYConstraints(288, 58, 35, 15));
         jPanel1.add(jLabel15, new XYConstraints(3, 58, 120, 15));
         jPanel1.add(unidadesProducir, new XYConstraints(128, 53, 150, 20));
         jPanel1.add(jLabel14, new XYConstraints(288, 108, 90, 15));
         jPanel1.add(costoUnitario, new XYConstraints(438, 103, 125, 20));
         jPanel1.add(this.lblEntrega, new XYConstraints(578, 103, 120, 20));
         jPanel1.add(FechaEntrega, new XYConstraints(703, 103, 125, 20));
         jPanel1.add(jLabel12, new XYConstraints(3, 33, 90, 15));
         jPanel1.add(nombreProducto, new XYConstraints(128, 28, 415, 20));
         jPanel1.add(destinoProduccion, new XYConstraints(128, 128, 150, 20));
         jPanel1.add(jLabel10, new XYConstraints(3, 133, 100, 15));
         jPanel1.add(idLineaProduccion, new XYConstraints(128, 103, 150, 20));
         jPanel1.add(jLabel7, new XYConstraints(3, 108, 115, 15));
         jPanel1.add(jLabel6, new XYConstraints(583, 83, 100, 15));
         jPanel1.add(jLabel5, new XYConstraints(583, 58, 80, 15));
         jPanel1.add(nombreSucursalOrigen, new XYConstraints(128, 3, 435, 20));
         jPanel1.add(jLabel4, new XYConstraints(3, 8, 100, 15));
         jPanel1.add(noDocumento, new XYConstraints(703, 3, 100, 20));
         jPanel1.add(jLabel3, new XYConstraints(583, 8, 90, 15));
         jPanel1.add(jLabel2, new XYConstraints(583, 33, 110, 15));
        jPanel1.add(Fecha, new XYConstraints(703, 28, 125, 20));
        jPanel1.add(FechaInicio, new XYConstraints(703, 53, 125,20));
        jPanel1.add(FechaFin, new XYConstraints(703, 78, 125, 20));
        jPanel1.add(FechaVence, new XYConstraints(438, 53, 125, 20));
        this.getContentPane().add(btnBorrar, new XYConstraints(145, 550, 65, 65));
        this.getContentPane().add(jButton6, new XYConstraints(215, 550, 65, 65));
        this.getContentPane().add(jButton7, new XYConstraints(285, 550, 65, 65));
        CodigoProducto.setVisible(false);
        
        // Selection models for the two line tables; their listeners below record the chosen row's
        // first column in ProductoEliminar.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        ListSelectionModel rowSM2 = jTableOtrosCostos.getSelectionModel();
        
        btnAgregar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        Fecha.setLabelPreferedSize(new Dimension(0, 0));
        Fecha.setTextFieldEditable(false);
        Fecha.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        FechaInicio.setLabelPreferedSize(new Dimension(0, 0));
        FechaInicio.setTextFieldEditable(false);
        FechaInicio.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        FechaEntrega.setLabelPreferedSize(new Dimension(0, 0));
        FechaEntrega.setTextFieldEditable(false);
        FechaEntrega.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        FechaVence.setLabelPreferedSize(new Dimension(0, 0));
        FechaVence.setTextFieldEditable(false);
        FechaVence.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        FechaFin.setLabelPreferedSize(new Dimension(0, 0));
        FechaFin.setTextFieldEditable(false);
        FechaFin.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        // Closing is routed to this_windowClosing, which may switch the default close operation
        // before JFrame applies it for the same event.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        tabMateriaPrima.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Gravado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel111.setText("Gravado:");
        jCheckBox1.setActionCommand("Ingreso unitario por codigo de barra");
        btnAgregar.setText("Agregar");
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setToolTipText("Agregar Registro");
        btnAgregar.setIcon(Add);
        btnBorrar.setText("Eliminar");
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        btnBorrar.setToolTipText("Borrar Materia Prima");
        btnBorrar.setIcon(Delete);
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jButton6.setText("Guardar");
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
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
        jButton8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jCheckBox1.setText("Ingreso unitario por codigo de barra");
        jCheckBox1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Existencias.setEditable(false);
        Existencias.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setText("Existencias:");
        
        // Skips intermediate adjusting events so the value is read once per selection, and stores
        // column 0 of the lowest selected row.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model1 =jTable1.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model1.getValueAt(selectedRow, 0);
                    ProductoEliminar = data.toString();
                }
            }
        });
        
        
         // Same handling for Otros Costos. Both listeners share lsm and ProductoEliminar, so
         // whichever table fired last wins.
         rowSM2.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model1 =jTableOtrosCostos.getModel();
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model1.getValueAt(selectedRow, 0);
                    ProductoEliminar = data.toString();
                }
            }
        });
       
        jLabel112.setText("Unids entregadas:");
        jLabel112.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        unidadesRealProducida.setEditable(false);
        unidadesRealProducida.setHorizontalAlignment(SwingConstants.RIGHT);
        unidadesRealProducida.setText("0");
        btnCargarRequisicion.setText("<html><center><font><u>C</u>argar<br>Requ.</font></center></html>");
        btnCargarRequisicion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnCargarRequisicion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCargarRequisicion_actionPerformed(e);
            }
        });
        jLabel110.setText("Nombre Comercial:");
        jLabel110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("jButton1");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        menuGastosExternosAsociarExistente.setText("Asociar Gastos Existente");
        menuGastosExternosAsociarExistente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        menuGastosExternosAsociarExistente.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                menuGastosIndirectosAsociarExistente_actionPerformed(ae);
            }
        });
        menuGastosExternosNuevo.setText("Nuevo Gastos");
        menuGastosExternosNuevo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        menuGastosExternosNuevo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                menuGastosIndirectosNuevo_actionPerformed(ae);
            }
        });
        jLabel1.setText("Etapas:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        cmbEtapas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmbEtapas_actionPerformed(e);
            }
        });
        jLabel19.setText("Detalle:");
        jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tabEstimacionMP.setSize(new Dimension(369, 255));
        jPanel3.setBounds(new Rectangle(5, 5, 930, 135));
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setLayout(xYLayout1);
        jLabel18.setText("Vence:");
        jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel17.setText("Lote:");
        jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnFinEtapa.setText("<html><center><font><u>F</u>inalizar </br>Etapa</font></center></html>");
        btnFinEtapa.setEnabled(false);
        btnFinEtapa.setHorizontalTextPosition(SwingConstants.CENTER);
        btnFinEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnFinEtapa.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnFinEtapa.setToolTipText("Finalizar etapa de producción");
        btnFinEtapa.setIcon(cerrar);
        btnEntregas.setText(Gt.underlineString("Entrega<br>Prod.Ter.", 1));
        btnEntregas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnEntregas.setMargin(new Insets(2, 2, 2, 2));
        btnEntregas.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEntregas.setIcon(entregas);
        btnEntregas.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEntregas.setToolTipText("Cargar composicion de producto");
        btnEntregas.setEnabled(false);
        btnEntregas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEntregas_actionPerformed(e);
            }
        });
        btnCerrarOrden.setText("<html><center><font>Cerrar<br>Orden</font></center></html>");
        btnCerrarOrden.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnCerrarOrden.setMargin(new Insets(2, 2, 2, 2));
        btnCerrarOrden.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCerrarOrden.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCerrarOrden.setIcon(cerrar);
        btnCerrarOrden.setToolTipText("Cerrar la orden con los factores de horas");
        btnCerrarOrden.setEnabled(false);
        btnCerrarOrden.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCerrarOrden_actionPerformed(e);
            }
        });
        jTableHorasMaquina.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTableHorasHombre.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTableEtapas.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTableEtapas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTableEtapas_mouseClicked(e);
            }
        });
        btnAvanzarEtapa.setText(Gt.underlineString("Ini/Avan<br>Etapa", 1));
        btnAvanzarEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAvanzarEtapa.setMargin(new Insets(2, 2, 2, 2));
        btnAvanzarEtapa.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAvanzarEtapa.setIcon(etapas);
        btnAvanzarEtapa.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAvanzarEtapa.setToolTipText("Iniciar o Avanzar Etapa de Producción");
        btnAvanzarEtapa.setEnabled(false);
        btnFinEtapa.setEnabled(false);
        btnFinEtapa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnFinEtapa_actionPerformed(e);
            }
        });
        btnAvanzarEtapa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAvanzarEtapa_actionPerformed(e);
            }
        });
        jButton5.setText("jButton5");
        unidadesProducir.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel15.setText("Unidades Producir:");
        jLabel15.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        costoUnitario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        costoUnitario.setEditable(false);
        jLabel14.setText("Costo Unitario:");
        jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane6.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel12.setText("Producto:");
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Destino:");
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        tabHorasHombre.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tabHorasMaquina.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tabEtapas.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tabEtapas.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        nombreProducto.setEditable(false);
        jLabel7.setText("Linea Producción:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Fecha Fin:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Fecha Inicio:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnCargarComposicion.setText(Gt.underlineString("Cargar<br>Compos.", 1));
        btnCargarComposicion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnCargarComposicion.setMargin(new Insets(2, 2, 2, 2));
        btnCargarComposicion.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCargarComposicion.setIcon(composicion);
        btnCargarComposicion.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCargarComposicion.setToolTipText("Cargar composicion de producto");
        btnCargarComposicion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCargarComposicion_actionPerformed(e);
            }
        });
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jLabel4.setText("Sucursal Origen:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreSucursalOrigen.setEditable(false);
        nombreSucursalOrigen.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setText("Imprimir");
        jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMargin(new Insets(1, 2, 1, 2));
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton7.setToolTipText("Orden de Envio");
        jButton7.setIcon(despachos);
        jButton7.setEnabled(false);
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton7_actionPerformed(e);
            }
        });
        // Registered on the global KeyboardFocusManager, so it sees key events for the whole
        // application, not just this window. It only refreshes valor and returns false so each
        // event still reaches its normal target.
        final KeyEventDispatcher keyDispatcher =
           new KeyEventDispatcher() {
           @Override
           public boolean dispatchKeyEvent(KeyEvent e) 
           {
               int keyCode = e.getKeyCode();
               if(System.currentTimeMillis()-valor > 500){
               }
                valor = System.currentTimeMillis();
               return false;
           }};
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
        // Removes the global dispatcher once the frame is closed, so it does not outlive the
        // window.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
            }
        });
        
        Gravado.addItem("Si");
        Gravado.addItem("No");
        // The single-product entry panel is hidden; lines are added through the list dialog
        // instead.
        jPanel2.setVisible(false);
        jButton8.setText(Gt.underlineString("Nuevo<br>Orden",1));
        jButton8.setMnemonic('N');
        btnAgregar.setText("<html><center><font><u>A</u>gregar<br>Registro</font></center></html>");
        btnAgregar.setMnemonic('A');
        btnBorrar.setText("<html><center><font><u>B</u>orrar<br>Mat.Prim.</font></center></html>");
        btnBorrar.setMnemonic('B');
        btnBorrar.setActionCommand("<html><center><font><u>B</u>orrar<br>Mat.Prim.</font></center></html>");
        jButton6.setText(Gt.underlineString("Guardar<br>Orden",1));
        jButton6.setMnemonic('G');
        jButton7.setText("<html><center><font><u>I</u>mprimir<br>Documentos</font></center></html>");
        jButton7.setMnemonic('I');
        // The three dates start from Gt.ObtenerFecha(0, conn). For an existing order
        // LoadDatosGeneral overwrites them with stored values.
        Fecha.setText(Gt.ObtenerFecha(0, conn));
        FechaInicio.setText(Gt.ObtenerFecha(0, conn));
        FechaVence.setText(Gt.ObtenerFecha(0, conn));
        // The end date cannot be picked here; it is only shown from FECHA_FIN_PRODUCCION.
        FechaFin.setButtonEnabled(false);
        
        // The Imprimir button shows this menu: requisition and order reports, plus the returns and
        // additions windows for this order.
        ActionListener actionDocumentosContrato = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                PrintForm();
            }
        };
        menuDocumentosRequisicion.addActionListener(actionDocumentosContrato);
        menuDocumentosRequisicion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        menuDocumentos.add(menuDocumentosRequisicion);
        
        ActionListener actionDocumentosPagare = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                PrintOrden();
            }
        };
        menuDocumentosOrden.addActionListener(actionDocumentosPagare);
        menuDocumentosOrden.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        menuDocumentos.add(menuDocumentosOrden);

        ActionListener actionDocumentosCartaInformativa = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Integer.parseInt needs a numeric idOperacion, so these windows can only open
                // once the header exists.
                proPellaVioDevolucionesAdministrador pro = new proPellaVioDevolucionesAdministrador(conn, FrameMain.idUsuario, Integer.parseInt(idOperacion));
                pro.setVisible(true);
            }
        };
        menuDocumentosDevoluciones.addActionListener(actionDocumentosCartaInformativa);
        menuDocumentosDevoluciones.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        menuDocumentos.add(menuDocumentosDevoluciones);

        ActionListener actionDocumentosCartaAceptacion = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                FarOperacionesAdiciones foa = new FarOperacionesAdiciones(conn, FrameMain.idUsuario, Integer.parseInt(idOperacion));
                foa.setVisible(true);
            }
        };
        menuDocumentosAdicion.addActionListener(actionDocumentosCartaAceptacion);
        menuDocumentosAdicion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        menuDocumentos.add(menuDocumentosAdicion);
        
        
        menuGastosExternos.add(menuGastosExternosNuevo);
        menuGastosExternos.add(menuGastosExternosAsociarExistente);
    }
    
    /**
     * Builds one bean per estimated raw material of this order and installs a fresh model over
     * that local list. The proposed quantity to transfer is worked out as each row is read. The
     * tab is removed when no rows come back or the query fails.
     */
    private void loadEstimacionMP(){
        ArrayList<beanProOrdenesEstimacionMP> lista = new ArrayList<>();
        try {
            // For each estimated product it brings the output warehouse name, current stock from
            // obtenerStock, and the units already placed on this order as lines (0 when none).
            String sql = "SELECT pompe.*, fs.NOMBRE_SUCURSAL,obtenerStock(pompe.ID_BODEGA_SALIDA,pompe.ID_PRODUCTO) AS existencias,\n" +
                            "IFNULL((SELECT SUM(UNIDADES_VENDIDAS) FROM far_operaciones_detalle fod WHERE fod.ID_OPERACION=pompe.ID_OPERACION \n" +
                            "AND fod.ID_PRODUCTO=pompe.ID_PRODUCTO),0) AS UNIDADES_ACTUALES FROM pro_ordenes_materia_prima_estimacion pompe\n" +
                            "  INNER JOIN far_sucursales fs ON pompe.ID_BODEGA_SALIDA = fs.ID_SUCURSAL  WHERE ID_OPERACION="+this.idOperacion;
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                beanProOrdenesEstimacionMP beanEmp = new beanProOrdenesEstimacionMP();
                
                beanEmp.idEstimacionMP = rs.getInt("ID_ORDEN_MP_ESTAMACION");
                beanEmp.idProducto = rs.getString("ID_PRODUCTO");
                beanEmp.nombreProducto = rs.getString("NOMBRE_PRODUCTO");
                beanEmp.cantidad = rs.getDouble("CANTIDAD");
                beanEmp.idBodega = rs.getInt("ID_BODEGA_SALIDA");
                beanEmp.nombreBodega = rs.getString("NOMBRE_SUCURSAL");
                beanEmp.costoPromedio = rs.getDouble("COSTO_ESTIMADO");
                beanEmp.idMPUtilizacion = rs.getInt("ID_MP_UTILIZACION");
                beanEmp.idUnidadMedida = rs.getInt("ID_UNIDAD_MEDIDA");
                beanEmp.existencias = rs.getDouble("existencias");
                beanEmp.cantidadActual = rs.getDouble("UNIDADES_ACTUALES");
                // cantidadAgregar is what is still missing, capped by stock. For example, 100
                // estimated with 30 already placed leaves 70; with 50 in stock it proposes 50,
                // with 80 it proposes 70, and with negative stock it proposes 0.
                beanEmp.cantidadAgregar = (((beanEmp.cantidad-beanEmp.cantidadActual) <= beanEmp.existencias) && beanEmp.existencias>=0)?(beanEmp.cantidad-beanEmp.cantidadActual):beanEmp.existencias>0?beanEmp.existencias:0;
                lista.add(beanEmp);
            }
            rs.close();
            stmt.close();
            tableEstimacionMP.revalidate();
            // An anonymous model over the local list. Only column 7, the quantity to transfer, is
            // editable, and any other column index returns the whole bean.
            tableEstimacionMP.setModel( new SortableTableModel() {
                public int getColumnCount() { return 8; }
                public int getRowCount() { return lista.size();}

                public String getColumnName(int column) {
                    switch (column) {
                        case 0: return ("Código");
                        case 1: return ("Producto");
                        case 2: return ("Bodega");
                        case 3: return ("Costo Estimado");
                        case 4: return ("Cantidad Estimada");
                        case 5: return ("Existencias");
                        case 6: return ("Producción");
                        case 7: return ("A Transferir");
                    }
                    return "";
                }
                
                public Class getColumnClass(int c) {
                    switch (c) {
                        case 0: return String.class;
                        case 1: return String.class;
                        case 2: return String.class;
                        case 3: return String.class;
                        case 4: return Double.class;
                        case 5: return Double.class;
                        case 6: return Double.class;
                        case 7: return Double.class;
                    }
                    return beanProOrdenesEstimacionMP.class;
                }
                
                 public boolean isCellEditable(int row, int col) {
                     switch(col){
                         case 7: return true;
                     }
                     return false;
                }
                public Object getValueAt(int row, int column) {
                    beanProOrdenesEstimacionMP bean = lista.get(row);
                    switch (column){
                        case 0: return bean.idProducto;
                        case 1: return bean.nombreProducto;
                        case 2: return bean.nombreBodega;
                        case 3: return bean.costoPromedio;
                        case 4: return bean.cantidad;
                        case 5: return bean.existencias;
                        case 6: return bean.cantidadActual;
                        case 7: return bean.cantidadAgregar;
                    }
                    return bean;
                }
                
                public void setValueAt(Object aValue, int row, int column) {
                    beanProOrdenesEstimacionMP bean = lista.get(row);
                    
                    switch(column){
                        case 7: 
                            // Commas are stripped before parsing, so "1,200" becomes 1200. Values
                            // above zero and up to the stock are kept; anything else, including 0,
                            // falls back to the full stock.
                            double cantidadTransferir = Double.parseDouble(aValue.toString().replaceAll(",",""));
                            if(cantidadTransferir>0 && cantidadTransferir <= bean.existencias){
                                bean.cantidadAgregar = cantidadTransferir;
                            }else{
                                bean.cantidadAgregar = bean.existencias;
                            }
                            break;
                        
                    }
                    fireTableCellUpdated(row, column);
                }
            });
            // Replaces the header with one whose tooltips describe each model column, found
            // through convertColumnIndexToModel so reordered columns still match.
            tableEstimacionMP.setTableHeader(new TableToolTipText(tableEstimacionMP.getColumnModel()){
                @Override
                public String getToolTipText(MouseEvent e) {
                    int col = tableEstimacionMP.columnAtPoint(e.getPoint());
                    int modelCol = tableEstimacionMP.convertColumnIndexToModel(col);
                    switch(modelCol){
                        case 0: return "Código de Producto";
                        case 1: return "Nombre del Producto";
                        case 2: return "Bodega predeterminada de salida";
                        case 3: return "Costo Estimado";
                        case 4: return "Cantidad Estimada";
                        case 5: return "Existencias en bodega";
                        case 6: return "Cantidad en Producción";
                        case 7: return "Cantidad a Transferir a Producción";
                    }
                    return "";
                }
            });
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(0)).setPreferredWidth(45);
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(1)).setPreferredWidth(150);
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(2)).setPreferredWidth(50);
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(3)).setPreferredWidth(50);
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(4)).setPreferredWidth(50);
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(5)).setPreferredWidth(50);
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(6)).setPreferredWidth(50);
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(7)).setPreferredWidth(50);
            tableEstimacionMP.setRowHeight(20);
            tableEstimacionMP.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            
            
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00"));
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(4)).setCellRenderer(new DoubleCellRenderer(".00"));
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(5)).setCellRenderer(new DoubleCellRenderer(".00"));
            tableEstimacionMP.getColumn(tableEstimacionMP.getColumnName(6)).setCellRenderer(new DoubleCellRenderer(".00"));
            
            DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD , 10));
            renderer.setBorder(tableEstimacionMP.getBorder());
            tableEstimacionMP.getTableHeader().setDefaultRenderer(renderer);
            tableEstimacionMP.clearSelection();
            
            // The viewport is emptied and refilled so the table appears again after repeated
            // reloads.
            tabEstimacionMP.getViewport().removeAll();
            tabEstimacionMP.getViewport().add(tableEstimacionMP, null);
            } catch (SQLException ex) {
            System.out.println(ex);
        }
        // Runs even after a failed query, since the list then stays empty and the tab is removed.
        if(lista.size()==0){
            jTabbedPane1.remove(tabEstimacionMP);
        }
    }
    
    
    
    /**
     * Opens one of two reports for this order: type "3" the returns register, type "4" the
     * additions register; any other type does nothing. The parameter key here is idOperacion,
     * while PrintOrden and PrintForm pass IdOperacion, and each must match its report.
     */
    public void abrirDocumento(String tipoDoc,String idPrestamo) {
        try {
            Map<String,Object> map =  new HashMap<String,Object>();
            map.put("logo", this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());
            map.put("idOperacion", idOperacion);
            System.out.println(map);

            ReportManager rp = new ReportManager();
            if (tipoDoc.equals("3") ) {
                rp.ExecuteReport("OrdenProduccionRegistroDevolucion", "Vista", map, conn,0, new Vector());
            }
            if (tipoDoc.equals("4")) {
                rp.ExecuteReport("OrdenProduccionRegistroAdicion", "Vista", map, conn,0, new Vector());
            }
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1,"");
        }
    }
    
    
    
    
    
    
    
    
    
    
    
    
    
    /**
     * Clears the header names and the given vector, then refills both from the order's lines whose
     * utilisation is marked OTROS_COSTOS = 'M'. Finally it reinstalls dataModel and formats
     * jTable1. Callers pass columnsMateriaPrima.
     */
    public void LoadTable(Vector columns)
    {
        try
        {
            Nombrecolumns.removeAllElements();
            columns.removeAllElements();
            Nombrecolumns.add("Uni.");
            Nombrecolumns.add("Cód.");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("Lote");
            Nombrecolumns.add("Vto");
            Nombrecolumns.add("Costo");
            Nombrecolumns.add("Total");
            Nombrecolumns.add("Utlizacion");
            Nombrecolumns.add("Cod. Equivalente");
            Nombrecolumns.add("");
            Nombrecolumns.add("Iva");
            Nombrecolumns.add("Familia");
            Nombrecolumns.add("Codigo");
            
            double costo=0;
            try
            {
                // Cost is PRECIO_PROMEDIO plus PRECIO_PROMEDIO_RETACEO, and the line total is that
                // sum times units vended. For example, 2.5 plus 0.5 over 10 units gives a total of
                // 30.
                String sql = "select a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento,a.precio_venta, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, a.iva,a.id_producto_familia, a.id_producto, a.lote,  date_format(a.fecha_vencimiento, '%d/%m/%Y') as fecha_vencimiento, a.precio_promedio, a.precio_promedio_retaceo,b.nombre_mp_utilizacion,((a.precio_promedio + a.precio_promedio_retaceo) * a.unidades_vendidas) as total, a.id_mp_utilizacion " +
                             "from far_operaciones_detalle a, pro_materia_prima_utilizacion b " +
                             "where a.id_mp_utilizacion = b.id_mp_utilizacion AND b.OTROS_COSTOS = 'M' and   a.id_operacion = "+idOperacion;
                
                
                Statement stmt = conn.createStatement();
                System.out.println(sql);
                ResultSet rs = stmt.executeQuery(sql);
                double presentacion=0;
                while(rs.next())
                {
                    presentacion=rs.getDouble("presentacion");
                    
                    // Exactly 13 values per row in a fixed order, matching the 13-wide model:
                    // units, code, name, lot, expiry, cost, total, utilisation, equivalent code,
                    // correlativo, id_transaccion, IVA, family.
                    columns.add(Double.toString(rs.getDouble("unidades_vendidas")));
                    columns.add(rs.getString("id_producto"));
                    columns.add(rs.getString("descripcion"));
                    columns.add(rs.getString("lote"));
                    columns.add(rs.getString("fecha_vencimiento"));
                    columns.add(GeneralTools.FormatValue("#.#####",rs.getDouble("precio_promedio")+rs.getDouble("precio_promedio_retaceo")));
                    columns.add(GeneralTools.FormatValue("#.#####",rs.getDouble("total")));
                    columns.add(rs.getString("nombre_mp_utilizacion"));
                    columns.add(rs.getString("codigo_equivalente"));
                    columns.add(rs.getString("correlativo"));
                    columns.add(rs.getString("id_transaccion"));
                    columns.add(rs.getString("iva"));
                    columns.add(rs.getString("id_producto_familia"));
                    costo+=(rs.getDouble("precio_promedio")+rs.getDouble("precio_promedio_retaceo"));
                    // Overwritten by each row, so only the last line's utilisation id survives.
                    idMP = rs.getString("id_mp_utilizacion");
                }
                
                rs.close();
                stmt.close();
            }
            catch(Exception e)
            {
                System.out.println(e);
            }
            
            // Installed even after a failed query, showing whatever the vector holds.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(280);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(90);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(70);
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth(175);
            jTable1.getColumn(jTable1.getColumnName(8)).setCellRenderer(new TextAreaRenderer3());
            jTable1.getColumn(jTable1.getColumnName(9)).setCellEditor(new TextFieldEditor());
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight=new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
	    rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD , 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj= jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);         
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(rendererRight);
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(rendererRight);
            
            double VGrabadas = 0;
            double iva = 0;
            double descuentos = 0;
            double t = 0;
            double d = 0;
            double dG = 0;
            double VExentas = 0;
            double total = 0;
            double ventasSinIva = 0;
            
            // The unit cost is refreshed here except when the login database name matches one
            // particular value; LoadTable2 and LoadTableDevolucion refresh it unconditionally.
            if (!LogIn.getBaseDatos().equalsIgnoreCase("lafar"))
                costoUnitario.setText(GeneralTools.FormatValue("#.######",Gt.obtenerCostoUnitarioProduccion(conn, idOperacion)));
            btnAgregar.setEnabled(true);
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
    }
    
    /**
     * Appends, without clearing, one bean per returned line: a detail row with ESTADO_ITEM 'G' on
     * any operation whose id_operacion_produccion is this order. Anular clears the list before
     * calling it again.
     */
    public void LoadTableDevolucion(ArrayList<beanDevolucion> columns, String idOperacion)
    {
        try
        {
            double costo=0;
            try
            {
                // Each line's cost is PRECIO_PROMEDIO plus PRECIO_PROMEDIO_RETACEO, rounded to
                // four decimals by FormatValue before it is stored in the bean.
                String sql = " select c.fecha_operacion,c.num_documento,a.id_transaccion,a.presentacion,a.unidades_vendidas,a.unidades_recibidas,a.descripcion,a.descuento, " +
                            " (a.PRECIO_PROMEDIO + a.PRECIO_PROMEDIO_RETACEO) AS precio_compra, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, " +
                            " a.iva,a.id_producto_familia, a.id_producto, a.lote, " +
                            " date_format(a.fecha_vencimiento, '%d/%m/%Y') as fecha_vencimiento, a.precio_promedio, a.precio_promedio_retaceo, " +
                            "  ((a.precio_compra) * a.unidades_vendidas) as total, a.id_mp_utilizacion " +
                            " from far_operaciones_detalle a , far_operaciones c " +
                            " where a.id_operacion = c.id_operacion " +
                            "   AND a.estado_item = 'G' " +
                            "   AND  c.id_operacion_produccion = "+idOperacion;
                
                
                Statement stmt = conn.createStatement();
                System.out.println(sql);
                ResultSet rs = stmt.executeQuery(sql);
                double presentacion=0;
                while(rs.next())
                {
                    presentacion=rs.getDouble("presentacion");
                    
                    beanDevolucion bean = new beanDevolucion();
                    // For returns the quantity shown is UNIDADES_RECIBIDAS, not UNIDADES_VENDIDAS
                    // as on the line tabs.
                    bean.cantidad=rs.getDouble("unidades_recibidas");
                    bean.Descripcion=rs.getString("descripcion");
                    bean.Codigo=rs.getString("id_producto");
                    bean.costo=Double.parseDouble(GeneralTools.FormatValue("#.####",rs.getDouble("precio_compra")));
                    bean.fecha=rs.getString("fecha_operacion");
                    bean.documento=rs.getString("num_documento");
                    bean.transaccion=rs.getString("id_transaccion");
                    costo+=(rs.getDouble("precio_promedio")+rs.getDouble("precio_promedio_retaceo"));
                    columns.add(bean);
                }
                
                rs.close();
                stmt.close();
            }
            catch(Exception e)
            {
                System.out.println(e);
            }
            
            tableDevolucionMP.setModel(dataModelD);
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(0)).setPreferredWidth(60);
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(1)).setPreferredWidth(60);
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(2)).setPreferredWidth(280);
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(3)).setPreferredWidth(50);
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(4)).setPreferredWidth(90);
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(5)).setPreferredWidth(70);
            tableDevolucionMP.setRowHeight(20);
            tableDevolucionMP.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight=new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
	    rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD , 10));
            renderer.setBorder(tableDevolucionMP.getBorder());
            JTableHeader tj= tableDevolucionMP.getTableHeader();
            tj.setDefaultRenderer(renderer);         
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(3)).setCellRenderer(rendererRight);
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(4)).setCellRenderer(rendererRight);
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(4)).setCellRenderer(rendererRight);
            tableDevolucionMP.getColumn(tableDevolucionMP.getColumnName(5)).setCellRenderer(renderer);
            
            double VGrabadas = 0;
            double iva = 0;
            double descuentos = 0;
            double t = 0;
            double d = 0;
            double dG = 0;
            double VExentas = 0;
            double total = 0;
            double ventasSinIva = 0;
            
            Gt.ajustarColumnasTablas(tableDevolucionMP);
            
            // Uses Gt.obtenerCostoUnitarioProduccion with this method's idOperacion argument,
            // which may differ from the field.
            costoUnitario.setText(GeneralTools.FormatValue("#.######",Gt.obtenerCostoUnitarioProduccion(conn, idOperacion)));
            btnAgregar.setEnabled(true);
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
    }
    
    /**
     * Mirror of LoadTable for the Otros Costos tab: same 13-value row layout, but lines whose
     * utilisation has OTROS_COSTOS = 'O', shown through dataMode2.
     */
    public void LoadTable2(Vector columns2)
    {
        try
        {
            NombrecolumnsOtrosCostos.removeAllElements();
            columns2.removeAllElements();
            NombrecolumnsOtrosCostos.add("Uni.");
            NombrecolumnsOtrosCostos.add("Cód.");
            NombrecolumnsOtrosCostos.add("Nombre");
            NombrecolumnsOtrosCostos.add("Lote");
            NombrecolumnsOtrosCostos.add("Vto");
            NombrecolumnsOtrosCostos.add("Costo");
            NombrecolumnsOtrosCostos.add("Total");
            NombrecolumnsOtrosCostos.add("Utlizacion");
            NombrecolumnsOtrosCostos.add("Cod. Equivalente");
            NombrecolumnsOtrosCostos.add("");
            NombrecolumnsOtrosCostos.add("Iva");
            NombrecolumnsOtrosCostos.add("Familia");
            NombrecolumnsOtrosCostos.add("Codigo");
            
            double costo=0;
            try
            {
                // Only the OTROS_COSTOS filter differs from LoadTable's query, which is why both
                // tabs can share the same column offsets.
                String sql = "select a.id_transaccion,a.presentacion,a.unidades_vendidas,a.descripcion,a.descuento,a.precio_venta, a.exenta, a.gravada, a.codigo_equivalente, a.correlativo, a.iva,a.id_producto_familia, a.id_producto, a.lote,  date_format(a.fecha_vencimiento, '%d/%m/%Y') as fecha_vencimiento, a.precio_promedio, a.precio_promedio_retaceo,b.nombre_mp_utilizacion,((a.precio_promedio + a.precio_promedio_retaceo) * a.unidades_vendidas) as total, a.id_mp_utilizacion  " +
                             "from far_operaciones_detalle a, pro_materia_prima_utilizacion b " +
                             "where a.id_mp_utilizacion = b.id_mp_utilizacion " +
                             "AND b.OTROS_COSTOS = 'O' " +
                             "and   a.id_operacion = "+idOperacion;
                
                
                Statement stmt = conn.createStatement();
                System.out.println(sql);
                ResultSet rs = stmt.executeQuery(sql);
                double presentacion=0;
                while(rs.next())
                {
                    presentacion=rs.getDouble("presentacion");
                    
                    columns2.add(Double.toString(rs.getDouble("unidades_vendidas")));
                    columns2.add(rs.getString("id_producto"));
                    columns2.add(rs.getString("descripcion"));
                    columns2.add(rs.getString("lote"));
                    columns2.add(rs.getString("fecha_vencimiento"));
                    columns2.add(GeneralTools.FormatValue("#.#####",rs.getDouble("precio_promedio")+rs.getDouble("precio_promedio_retaceo")));
                    columns2.add(GeneralTools.FormatValue("#.#####",rs.getDouble("total")));
                    columns2.add(rs.getString("nombre_mp_utilizacion"));
                    columns2.add(rs.getString("codigo_equivalente"));
                    columns2.add(rs.getString("correlativo"));
                    columns2.add(rs.getString("id_transaccion"));
                    columns2.add(rs.getString("iva"));
                    columns2.add(rs.getString("id_producto_familia"));
                    costo+=(rs.getDouble("precio_promedio")+rs.getDouble("precio_promedio_retaceo"));
                    idMP = rs.getString("id_mp_utilizacion");
                }
                
                rs.close();
                stmt.close();
            }
            catch(Exception e)
            {
                System.out.println(e);
            }
            
            jTableOtrosCostos.setModel(dataMode2);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(0)).setPreferredWidth(60);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(1)).setPreferredWidth(60);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(2)).setPreferredWidth(280);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(3)).setPreferredWidth(50);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(4)).setPreferredWidth(90);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(5)).setPreferredWidth(70);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(6)).setPreferredWidth(70);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(7)).setPreferredWidth(175);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(8)).setCellRenderer(new TextAreaRenderer3());
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(9)).setCellEditor(new TextFieldEditor());
            jTableOtrosCostos.setRowHeight(20);
            jTableOtrosCostos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererRight=new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
	    rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD , 10));
            renderer.setBorder(jTableOtrosCostos.getBorder());
            JTableHeader tj= jTableOtrosCostos.getTableHeader();
            tj.setDefaultRenderer(renderer);         
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(3)).setCellRenderer(rendererRight);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(4)).setCellRenderer(rendererRight);
            jTableOtrosCostos.getColumn(jTableOtrosCostos.getColumnName(5)).setCellRenderer(rendererRight);
            
            double VGrabadas = 0;
            double iva = 0;
            double descuentos = 0;
            double t = 0;
            double d = 0;
            double dG = 0;
            double VExentas = 0;
            double total = 0;
            double ventasSinIva = 0;
            
            costoUnitario.setText(GeneralTools.FormatValue("#.######",Gt.obtenerCostoUnitarioProduccion(conn, idOperacion)));
            btnAgregar.setEnabled(true);
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
    }
    
    /**
     * Reloads every stage row of the order, joined to the line's stage names, with start and end
     * formatted as day/month/year plus a 12-hour clock, or empty when unset. It then reinstalls
     * the read-only stage model.
     */
    public void loadEtapas(){
        try {
            String sql = " select a.ID_ORDEN_ETAPA,a.ID_ETAPA,d.NOMBRE_ETAPA,ifnull(DATE_FORMAT(a.FECHA_INICIO, '%d/%m/%Y %r'),'') as fecha_inicio, ifnull(date_format(a.FECHA_FIN, '%d/%m/%Y %r'),'') as fecha_fin," +
                    "       a.ORDEN,       a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD " +
                    " from pro_ordenes_produccion_etapas a, pro_lineas_produccion_etapas d" +
                    " where a.ID_ETAPA = d.ID_ETAPA " +
                    "and   a.id_operacion = "+idOperacion;
            
            
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // The list is cleared only after the query succeeds, so a failed query leaves the
            // previous rows visible.
            columnsEtapas.clear();
            
            while(rs.next())
            {
                beanEvvoVo bean = new beanEvvoVo();
                bean.setIdOrdenEtapa(rs.getInt("ID_ORDEN_ETAPA"));
                bean.setIdEtapa(rs.getInt("ID_ETAPA"));
                bean.setNombreEtapa(rs.getString("NOMBRE_ETAPA"));
                bean.setFechaInicio(rs.getString("FECHA_INICIO"));
                bean.setFechaFin(rs.getString("FECHA_FIN"));
                bean.setOrden(rs.getInt("ORDEN"));
                bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
                bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
                bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
                bean.setFechaMod(rs.getString("FECHA_MOD"));
                
                
                columnsEtapas.add(bean);
            }
            
            rs.close();
            stmt.close();
            jTableEtapas.setModel(dataModelEtapas);
            jTableEtapas.getColumn(jTableEtapas.getColumnName(0)).setPreferredWidth(99);
            jTableEtapas.getColumn(jTableEtapas.getColumnName(1)).setPreferredWidth(300);
            jTableEtapas.getColumn(jTableEtapas.getColumnName(2)).setPreferredWidth(150);
            jTableEtapas.getColumn(jTableEtapas.getColumnName(3)).setPreferredWidth(150);
            jTableEtapas.getColumn(jTableEtapas.getColumnName(4)).setPreferredWidth(100);
            jTableEtapas.setRowHeight(20);
            jTableEtapas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            
            DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD , 10));
            renderer.setBorder(jTableEtapas.getBorder());
            jTableEtapas.getTableHeader().setDefaultRenderer(renderer);
            jTableEtapas.clearSelection();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
    
    /**
     * Sums hours and cost per stage and activity over active labour records that have an end time.
     * When a stage other than the first combo entry is chosen, only that stage is included.
     */
    public void loadHorasHombre(){
        try {
            String sql = "SELECT c.`NOMBRE_ETAPA`, b.`NOMBRE_ETAPA_ACTIVIDAD`, SUM(a.`TOTAL_HORAS`) AS total_horas, SUM(a.`VALOR_TOTAL`) AS valor_total\n" +
                            "FROM `pro_ordenes_produccion_horas_hombre` a, `pro_lineas_produccion_etapas_actividades` b, `pro_lineas_produccion_etapas` c\n" +
                            "WHERE a.`ID_ETAPA_ACTIVIDAD` = b.ID_ETAPA_ACTIVIDAD AND b.`ID_ETAPA` = c.`ID_ETAPA`\n" +
                            "AND   a.ACTIVO='A' AND a.`ID_OPERACION` = "+idOperacion+" " + 
                            (cmbEtapas.getSelectedIndex()>0?" AND b.ID_ETAPA = '"+Integer.parseInt(((beansGenericoString)cmbEtapas.getSelectedItem()).getId())+"' ":"")+
                            " AND a.fecha_hora_fin IS NOT NULL\n" +
                            "GROUP BY c.`NOMBRE_ETAPA`, b.`NOMBRE_ETAPA_ACTIVIDAD`";
            
            
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            columnsHorasHombre.clear();
            
            while(rs.next())
            {
                beanCalbeBex bean = new beanCalbeBex();
                bean.setNombreEtapaActividad(rs.getString("nombre_ETAPA_actividad"));
                bean.setNombreEtapa(rs.getString("NOMBRE_ETAPA"));
                bean.setTotalHoras(rs.getDouble("total_horas"));
                bean.setTotalValorHoras(rs.getDouble("valor_total"));
                
                columnsHorasHombre.add(bean);
            }
            
            rs.close();
            stmt.close();
            jTableHorasHombre.setModel(dataModelHorasHombre);
            jTableHorasHombre.getColumn(jTableHorasHombre.getColumnName(0)).setPreferredWidth(249);
            jTableHorasHombre.getColumn(jTableHorasHombre.getColumnName(1)).setPreferredWidth(250);
            jTableHorasHombre.getColumn(jTableHorasHombre.getColumnName(2)).setPreferredWidth(150);
            jTableHorasHombre.getColumn(jTableHorasHombre.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTableHorasHombre.getColumn(jTableHorasHombre.getColumnName(3)).setPreferredWidth(150);
            jTableHorasHombre.getColumn(jTableHorasHombre.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTableHorasHombre.setRowHeight(20);
            jTableHorasHombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            
            DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD , 10));
            renderer.setBorder(jTableHorasHombre.getBorder());
            jTableHorasHombre.getTableHeader().setDefaultRenderer(renderer);
            jTableHorasHombre.clearSelection();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
    
    /**
     * Machine-hour twin of loadHorasHombre: active, finished records only, grouped by stage and
     * activity, and restricted to the chosen stage when one is selected.
     */
    public void loadHorasMaquina(){
        try {
            String sql = "SELECT c.`NOMBRE_ETAPA`, b.`NOMBRE_ETAPA_ACTIVIDAD`, SUM(a.`TOTAL_HORAS`) AS total_horas, SUM(a.`VALOR_TOTAL`) AS valor_total, d.nombre_maquinaria \n" +
                            "FROM `pro_ordenes_produccion_horas_maquinaria` a, `pro_lineas_produccion_etapas_actividades` b, `pro_lineas_produccion_etapas` c, pro_maquinarias d \n" +
                            "WHERE a.`ID_ETAPA_ACTIVIDAD` = b.`ID_ETAPA_ACTIVIDAD`\n" +
                            "AND   b.`ID_ETAPA` = c.`ID_ETAPA`and   a.id_maquinaria = d.id_maquinaria \n" +
                            "AND  a.ACTIVO='A' AND  a.`ID_OPERACION` = "+idOperacion+" " + 
                            (cmbEtapas.getSelectedIndex()>0?" AND b.ID_ETAPA = '"+Integer.parseInt(((beansGenericoString)cmbEtapas.getSelectedItem()).getId())+"' ":"")+
                            " AND a.fecha_hora_fin IS NOT NULL GROUP BY c.`NOMBRE_ETAPA`, b.`NOMBRE_ETAPA_ACTIVIDAD`";
            
            
            
            
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            columnsHorasMaquina.clear();
            
            while(rs.next())
            {
                beanIxneVio bean = new beanIxneVio();
                bean.setNombreEtapaActividad(rs.getString("nombre_ETAPA_actividad"));
                bean.setNombreEtapa(rs.getString("NOMBRE_ETAPA"));
                bean.setNombreMaquinaria(rs.getString("NOMBRE_maquinaria"));
                bean.setTotalHoras(rs.getDouble("total_horas"));
                bean.setTotalValorHoras(rs.getDouble("valor_total"));
                
                columnsHorasMaquina.add(bean);
            }
            
            rs.close();
            stmt.close();
            jTableHorasMaquina.setModel(dataModelHorasMaquina);
            jTableHorasMaquina.getColumn(jTableHorasMaquina.getColumnName(0)).setPreferredWidth(249);
            jTableHorasMaquina.getColumn(jTableHorasMaquina.getColumnName(1)).setPreferredWidth(250);
            jTableHorasMaquina.getColumn(jTableHorasMaquina.getColumnName(2)).setPreferredWidth(150);
            jTableHorasMaquina.getColumn(jTableHorasMaquina.getColumnName(3)).setPreferredWidth(75);
            jTableHorasMaquina.getColumn(jTableHorasMaquina.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTableHorasMaquina.getColumn(jTableHorasMaquina.getColumnName(4)).setPreferredWidth(75);
            jTableHorasMaquina.getColumn(jTableHorasMaquina.getColumnName(4)).setCellRenderer(new DoubleCellRenderer(".00000"));
            jTableHorasMaquina.setRowHeight(20);
            jTableHorasMaquina.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            
            DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new java.awt.Font("Verdana", Font.BOLD , 10));
            renderer.setBorder(jTableHorasMaquina.getBorder());
            jTableHorasMaquina.getTableHeader().setDefaultRenderer(renderer);
            jTableHorasMaquina.clearSelection();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
    
    /**
     * Reads each purchase linked to this order as an external expense, with one row per linked
     * purchase. Product names are joined with GROUP_CONCAT and the document number is built from
     * the operation type's SIGLAS plus the supplier invoice.
     */
    public void loadGastosExternos(){
        try {
            String sql = "SELECT a.*, CONCAT(f.SIGLAS,' ',b.FACTURA_PROVEEDOR) NUM_DOCUMENTO, b.FECHA_OPERACION, e.`NOMBRE_PROVEEDOR`, GROUP_CONCAT(d.NOMBRE_PRODUCTO) PRODUCTOS, b.`TOTAL_CON_IVA`COSTO,a.PORCENTAJE  FROM pro_ordenes_produccion_gastos a\n" +
                            "INNER JOIN far_operaciones b ON b.`ID_OPERACION` = a.ID_OPERACION_GASTO\n" +
                            "INNER JOIN far_operaciones_detalle c ON b.`ID_OPERACION` = c.`ID_OPERACION`\n" +
                            "INNER JOIN far_productos d ON c.`ID_PRODUCTO` = d.`ID_PRODUCTO`\n" +
                            "INNER JOIN `far_proveedores` e ON b.`ID_PROVEEDOR` = e.`ID_PROVEEDOR` INNER JOIN far_tipo_operaciones f ON b.ID_TIPO_OPERACION = f.ID_TIPO_OPERACION \n" +
                            "WHERE a.ID_ORDEN_PRODUCCION = "+idOperacion+" GROUP BY a.`ID_OPERACION_GASTO`";
            
            
            
            System.out.println(sql);
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            columnsGastoExterno.clear();
            
            while(rs.next())
            {
                beanProPellaVioGastosExternos bean = new beanProPellaVioGastosExternos();
                bean.setIdOrdenGastoOficina(rs.getInt("ID_ORDEN_PRODUCCION_GASTO"));
                bean.setNombreGasto(rs.getString("PRODUCTOS"));
                // The purchase total is taken without tax, then scaled by the stored percentage.
                // For example, with Gt.IVA at 0.13 a total of 113 gives 100, and a 40 percent
                // share gives a cost of 40.
                bean.setCosto(( rs.getDouble("COSTO")/(1+Gt.IVA))*(rs.getDouble("PORCENTAJE")/100));
                bean.setIdGasto(rs.getInt("ID_OPERACION_GASTO"));
                bean.setProveedor(rs.getString("NOMBRE_PROVEEDOR"));
                bean.setFecha(rs.getString("FECHA_OPERACION"));
                bean.setNumDocumento(rs.getString("NUM_DOCUMENTO"));
                bean.setCostoTotal((rs.getDouble("COSTO")/(1+Gt.IVA)));
                bean.setPorcentaje(rs.getDouble("PORCENTAJE"));
                
                columnsGastoExterno.add(bean);
            }
            
            rs.close();
            stmt.close();
            fireTableGastosExternos();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
    
    /**
     * Reinstalls the expense model and column formats. Callers use it as a refresh after changing
     * columnsGastoExterno.
     */
    public void fireTableGastosExternos(){
        jTableCostosExt.setModel(dataModelGastoExternos);
        jTableCostosExt.getColumn(jTableCostosExt.getColumnName(0)).setPreferredWidth(50);
        jTableCostosExt.getColumn(jTableCostosExt.getColumnName(1)).setPreferredWidth(50);
        jTableCostosExt.getColumn(jTableCostosExt.getColumnName(2)).setPreferredWidth(100);
        jTableCostosExt.getColumn(jTableCostosExt.getColumnName(3)).setPreferredWidth(100);
        jTableCostosExt.getColumn(jTableCostosExt.getColumnName(4)).setPreferredWidth(75);
        jTableCostosExt.getColumn(jTableCostosExt.getColumnName(5)).setPreferredWidth(75);
        jTableCostosExt.getColumn(jTableCostosExt.getColumnName(6)).setPreferredWidth(75);
        jTableCostosExt.getColumn(jTableCostosExt.getColumnName(4)).setCellRenderer(new DoubleCellRenderer(".00000"));
        jTableCostosExt.setRowHeight(20);
        jTableCostosExt.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new Color(224,223,227));
        renderer.setFont(new java.awt.Font("Verdana", Font.BOLD , 10));
        renderer.setBorder(jTableCostosExt.getBorder());
        jTableCostosExt.getTableHeader().setDefaultRenderer(renderer);
        jTableCostosExt.clearSelection();
    }
      
    /**
     * Clears the hidden single-product entry fields after a deletion.
     */
    private void LimpiarCampos()
    {
        CodigoProducto.setText("");
        CodigoBarra.setText("");
        Costo.setText("");
        Unidades.setText("");
        Lote.removeAllItems();
    }
      
    

    /**
     * Runs the deletion for whichever tab is selected, then drops the Materia Prima selection.
     */
    private void jButton4_actionPerformed(ActionEvent e)
    { 
        EliminarProducto();
        jTable1.clearSelection();
    }
    
    /**
     * Blocks lines that came from a requisition, then removes the selected entry according to the
     * active tab. Line tabs go through VENTAS_BORRAR_LINEA; the expense tab changes only the
     * in-memory list; the returns tab goes through Anular. Both line tables and the estimation are
     * reloaded afterwards whatever the tab.
     */
    private void EliminarProducto()
    { 
        if(esRequisicion()){
            Ap.getMensajeInformacion("No se puede eliminar es requicision");
            return;
        }
        // The blocked-date check is the external expense's, when one is taken out.
        if(jTabbedPane1.getSelectedComponent().equals(tabGastosIndirectos) && jTableCostosExt.getSelectedRow() >= 0){
        beanProPellaVioGastosExternos bean = (beanProPellaVioGastosExternos) jTableCostosExt.getValueAt(jTableCostosExt.getSelectedRow(), -1);
        if(Gt.esFechaBloqueada(conn, bean.getFecha()))
            return;
        }
        
        try
        {
            // The procedure takes the operation id, the line's id_transaccion (flat offset 10) and
            // its correlativo (offset 9).
            CallableStatement cs = conn.prepareCall("{call VENTAS_BORRAR_LINEA(?,?,?)}");
            cs.setLong(1,Long.parseLong(idOperacion));
            if(jTabbedPane1.getSelectedComponent().equals(tabMateriaPrima)){
                // Removing raw material directly, without a return document, needs option 659.
                if(!s.ValidarOpcionUsuario(Usuario, "659", conn)){
                    Ap.GetMessage("Necesita permisos para eliminar materia prima sin Devolucion", 1, "Error");
                    return;
                }
                cs.setLong(2,Long.parseLong(columnsMateriaPrima.elementAt((jTable1.getSelectedRow()*jTable1.getModel().getColumnCount())+10).toString()));
                cs.setLong(3,Long.parseLong(columnsMateriaPrima.elementAt((jTable1.getSelectedRow()*jTable1.getModel().getColumnCount())+9).toString()));
            }
            if(jTabbedPane1.getSelectedComponent().equals(tabOtrosCostos)){
                cs.setLong(2,Long.parseLong(columnsOtrosCostos.elementAt((jTableOtrosCostos.getSelectedRow()*jTableOtrosCostos.getModel().getColumnCount())+10).toString()));
                cs.setLong(3,Long.parseLong(columnsOtrosCostos.elementAt((jTableOtrosCostos.getSelectedRow()*jTableOtrosCostos.getModel().getColumnCount())+9).toString()));
            }
            
            // The expense disappears only from columnsGastoExterno; the database changes when
            // CierreFactura rewrites all expenses on save.
            if(jTabbedPane1.getSelectedComponent().equals(tabGastosIndirectos)){
                if(jTableCostosExt.getSelectedRow()<0){
                    Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
                    return;
                }
                columnsGastoExterno.remove(jTableCostosExt.getSelectedRow());
                fireTableGastosExternos();
            }
            
            cs.execute();
            cs.close();
            
            
            
            
        } catch (SQLException e)
        {
            System.out.println(e);
        }
        
        // For the returns tab a selection and two confirmations are required: this one, then the
        // one inside Anular.
        if(jTabbedPane1.getSelectedComponent().equals(jScrollPane1))
        {
            if(tableDevolucionMP.getSelectedRow()<0)
            {
                Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!", 3, "Mensaje");
                return;
            }
            if(Ap.GetMessage("Esta seguro de eliminar este producto de la devolucion", 4,"ADVERTENCIA!!"))
            {
             Anular();
            }
            tableDevolucionMP.clearSelection();
        }
        
      
        // Reloads both line tabs and the estimation, since a removed line changes the units in
        // production that the estimation compares against.
        LoadTable(columnsMateriaPrima);
        LoadTable2(columnsOtrosCostos);
        loadEstimacionMP();
        LimpiarCampos();
    }
    
    /**
     * After confirmation it deletes the selected returned line. When Gt.devolucionConItems reports
     * false, it first marks that line's return document ESTADO 'N'. SQL errors inside are
     * swallowed, yet the list and unit cost are still refreshed.
     */
    private void Anular()
    {
        try {
          if(!Ap.getMensajePregunta("¿Esta seguro de anular esta orden de Devolucion?"))  
              return;
          try {
                Statement stmt = FrameMain.conn.createStatement();
                
                // The document is found through this line, so it is annulled before the line goes.
                if(!Gt.devolucionConItems(conn, ""+columnsMateriaPrimaD.get(tableDevolucionMP.getSelectedRow()).transaccion))
                    stmt.executeUpdate("UPDATE `far_operaciones` SET `ESTADO` = 'N' WHERE ID_OPERACION = (SELECT id_operacion FROM far_operaciones_detalle WHERE id_transaccion = "+(columnsMateriaPrimaD.get(tableDevolucionMP.getSelectedRow()).transaccion)+")");
                // The line is matched by its id_transaccion from the selected bean.
                stmt.executeUpdate(" DELETE FROM far_operaciones_detalle WHERE `ID_TRANSACCION` = '"+columnsMateriaPrimaD.get(tableDevolucionMP.getSelectedRow()).transaccion+"'");
                
                stmt.close();
            } catch (SQLException e) { }
            // Cleared first because LoadTableDevolucion appends.
            columnsMateriaPrimaD.clear();
            LoadTableDevolucion(columnsMateriaPrimaD, ""+idOperacion);
            costoUnitario.setText(""+Gt.obtenerCostoUnitarioProduccion(conn, idOperacion));
        } catch(Exception e) {
            Ap.GetMessage(e.toString(), 1,"");
            e.printStackTrace();
        }
    }
    
    /**
     * Turns day/month/year text into year-month-day for SQL. For example, "05/03/..." keeps day 05
     * and month 03 in the new order. Unparseable text returns an empty string, which
     * hayCambiosUnidades reads as "no valid expiry".
     */
    public String validarFecha(String fecha){
        
        String fh = "";
                 
        try
        {
                    SimpleDateFormat parseador = new SimpleDateFormat("dd/MM/yyyy"); 
                    SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd"); 
                    Date date = parseador.parse(fecha);
                                        fh = formateador.format(date);
        }catch(Exception e){System.out.println(e.getMessage());return "";}
        
        System.out.println(fh);
        return fh;
    }
        
        
    /**
     * Writes one line's edited quantity back to far_operaciones_detalle and returns 1 when that
     * line lacked stock, otherwise 0. It reads the stored units, warehouse, lot and product type,
     * then takes one of four branches. Product codes MPA024 and MPA025 also update prices and
     * possibly lot and expiry; type 3 always updates; an increase is checked against free stock; a
     * decrease or no change updates directly.
     */
    private int hayCambiosUnidades(String codPoducto, double unidades, String idTransaccion, double precioUnit, String fecha,String lte)
    {
        int cont=0;
        queryCentral qc = new queryCentral();
        double uAlmacen=0;
        String idSucursal="";
        int tipoProducto=0;
        double uDisponibles=0,uNoDisponibles=0,uAdiciones=0;
        String lote = "";
        ArrayList <String> stocks = new ArrayList();
        
        try
        { 
            // The stored values come from the line with this id_transaccion and product code; when
            // no row matches they stay 0 and empty.
            String sql="SELECT  a.ID_PRODUCTO, a.UNIDADES_VENDIDAS, a.ID_SUCURSAL, a.LOTE, b.ID_TIPO_PRODUCTO FROM far_operaciones_detalle a, far_productos b WHERE ID_TRANSACCION ="+ idTransaccion+ "  AND a.ID_PRODUCTO ='"+codPoducto+"' AND a.ID_PRODUCTO = b.ID_PRODUCTO ";
            System.out.println(sql);
               Statement stmt=conn.createStatement();
               ResultSet rs=stmt.executeQuery(sql);
               while(rs.next())
               {
                   uAlmacen=rs.getDouble("UNIDADES_VENDIDAS");
                   idSucursal=rs.getString("ID_SUCURSAL");
                   lote=rs.getString("LOTE");
                   tipoProducto=rs.getInt("ID_TIPO_PRODUCTO");
               }
               rs.close();
               
               // For these two codes cost is editable in the table, so units and both price
               // columns are saved. Lot and expiry are added only when the date parses and the lot
               // is not empty.
               if(codPoducto.equals("MPA025") || codPoducto.equals("MPA024") )
               { 
                   if(validarFecha(fecha).equals("") || lte.length() == 0){
                   sql=" UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS ="+ unidades +  ",PRECIO_COMPRA ="+ precioUnit +",PRECIO_PROMEDIO="+ precioUnit +" WHERE ID_TRANSACCION = "+ idTransaccion +" ";
                   System.out.println(sql);
                   stmt.executeUpdate(sql);
                   
                   rs.close(); 
                   return cont;
                   }
                   
                   // The lot goes through a bound parameter; the converted expiry is concatenated.
                   sql=" UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS ="+ unidades +  ",PRECIO_COMPRA ="+ precioUnit +",PRECIO_PROMEDIO="+ precioUnit +", LOTE = ?"+ " , FECHA_VENCIMIENTO='"+validarFecha(fecha)+"'  WHERE ID_TRANSACCION = "+ idTransaccion +" ";
                   System.out.println(sql);
                   PreparedStatement psLote = conn.prepareStatement(sql);
                   psLote.setString(1, lte);
                   psLote.executeUpdate();
                   psLote.close();
                   
                   rs.close(); 
                   return cont;
               }
               // Type 3 products skip the stock check and save the units as entered.
               if(tipoProducto==3)
               {
                   sql=" UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS ="+ unidades +" WHERE ID_TRANSACCION = "+ idTransaccion +" ";
                   System.out.println(sql);
                   stmt.executeUpdate(sql);
                   rs.close();
                   return cont;
               }
               // Only the extra units are checked against free stock. For example, stored 10 and
               // requested 15 means 5 more are needed; with exactly 5 free the request is refused,
               // because the test is less than or equal, and the message reports 15 available
               // against 15 requested.
               if(uAlmacen< unidades)
               {
                   uAdiciones = unidades-uAlmacen;
                   sql = qc.querystock(idSucursal, codPoducto, lote, true,"");
                   rs=stmt.executeQuery(sql);
                   while(rs.next())
                   {
                       // Free stock is existencias minus consignacion minus RESERVADAS from the
                       // queryCentral stock query for the line's warehouse, product and lot; the
                       // last row read wins.
                       uDisponibles = rs.getDouble("existencias")-rs.getDouble("consignacion")-rs.getDouble("RESERVADAS");
                   }
                   rs.close(); 
                   
                   if(uDisponibles <= uAdiciones)
                   {
                       Ap.GetMessage("Unidades insuficientes para el producto: "+codPoducto+"\nDisponibles: "+(uDisponibles+uAlmacen)+" Solicitadas: "+unidades, 1, "");
                       cont++;
                   }
                   else 
                   { 
                       sql=" UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS ="+ unidades +" WHERE  ID_TRANSACCION = "+ idTransaccion +" ";
                             System.out.println(sql);
                             stmt.executeUpdate(sql);
                             rs.close();
                   }
               }  
               
               else 
               {
                  // Lowering or keeping the quantity needs no stock check.
                  sql=" UPDATE far_operaciones_detalle SET UNIDADES_VENDIDAS ="+ unidades +" WHERE ID_TRANSACCION = "+ idTransaccion +" ";
                  System.out.println(sql);
                  stmt.executeUpdate(sql);
                  rs.close();
               }                         
             stmt.close();
        }catch(SQLException e){System.out.println(e);}
        System.out.println("Disponibles: "+uDisponibles);
        System.out.println("Almacenadas: "+uAlmacen);
        System.out.println("Unidades: "+unidades);
        System.out.println("contador: "+cont);
        return cont;
    }
    
    /**
     * Validates the header fields, then saves the order between GeneralTools.START_TRANSACTION and
     * COMMIT and rolls back on any exception. On success it marks the order saved, locks editing
     * and enables the stage, delivery, close and print buttons.
     */
    private void CierreFactura() 
    { 
        CallableStatement cs=null;
        CallableStatement cs2=null;
        CallableStatement cs3=null;
        try{
            // Commits a pending table edit so the last typed value is part of the data; with no
            // active editor the exception is ignored.
            jTable1.getCellEditor().stopCellEditing();
        } catch (Exception e) {} 
        
        // Item 0 of both combos is the "-- Elija --" prompt, so index 0 means nothing was chosen.
        if(idLineaProduccion.getSelectedIndex() == 0){
            Ap.GetMessage("Debe seleccionar el valor de Linea Produccion.",1,"");
            idLineaProduccion.showPopup();
            return;
        } 
        
        if(destinoProduccion.getSelectedIndex() == 0){
            Ap.GetMessage("Debe seleccionar el destino de Produccion.",1,"");
            destinoProduccion.showPopup();
            return;
        }  
        
         if(Fecha.getText().length() == 0){
            Ap.GetMessage("Debe de Seleccionar la fecha del documento.", 3, "Mensaje");
            return;
        }
         
        // Products of type "1" need both a lot and an expiry date before saving.
        if(idTipoProducto.getText().equals("1")){ 
            if(FechaVence.getText().isEmpty()){
                Ap.GetMessage("Debe asignar una fecha de vencimiento al Lote",1,"");
                return;
            }
            if(txtLote.getText().isEmpty()){
                Ap.GetMessage("Debe asignar un Lote a la producción",1,"");
                return;
            }
        } 
        
        if(!GeneralTools.isCurrencyByJava(unidadesProducir.getText())){
            Ap.GetMessage("Debe de agregar la cantidad de unidades a producir.",1,"");
            return;
        }  
        
        String sqlEncabezado = ""; 
        try
        {   
            GeneralTools.START_TRANSACTION();
            Statement stmt = conn.createStatement();
            
            String noOrden = noDocumento.getText();
            // A document number is assigned only to a new order, from LoadMaxFactura; existing
            // orders keep the number shown.
            if(esNuevo){
                noOrden = LoadMaxFactura();
            }
            
            // Rewrites the whole header: dates, state 'A', number, time, product, quantities, lot,
            // line and destination. Comments, commercial name, lot and destination detail are
            // bound as parameters 1 to 4 in that order.
            sqlEncabezado = "UPDATE far_operaciones SET FECHA_OPERACION = '"+Fecha.getText()+"', FECHA_CONTABLE = '"+Fecha.getText()+"', ID_SUCURSAL_RECIBE = 0, ID_CLIENTE= 0,DIAS_CREDITO = 0,"+
                    "FECHA_ENTREGA = '"+FechaEntrega.getText()+"' ,ESTADO = 'A' ,COMENTARIOS = ?"+
                    " , NUM_DOCUMENTO = '"+noOrden+"', hora_operacion= '"+GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim()+"', " +
                    " id_vendedor = '"+FrameMain.idUsuario+"',"+
                    " TOTAL_CON_IVA = 0,RETENCION = 0,ID_FORMA_PAGO = 1,"+
                    " ID_BANCO= 0,TITULAR_REFERENCIA = '',NOMBRE_CLIENTE = '',total_gravado = 0,total_exento = 0,iva = "+IVA+",NO_ORDEN_COMPRA = '0',ID_CIERRE_CAJA = 0," +
                    " id_producto_producir = '"+idProducto.getText()+"',NOMBRE_COMERCIAL = ?,unidades_producir = "+unidadesProducir.getText()+",UNIDADES_ENTREGADAS ='"+unidadesRealProducida.getText()+"',  " +
                    "FECHA_INICIO_PRODUCCION =  '"+FechaInicio.getText()+"', LOTE=?, "
                    + "FECHA_VENCE='"+FechaVence.getText()+"',ID_LINEA_PRODUCCION = "+Integer.parseInt(((beansGenericoString)idLineaProduccion.getSelectedItem()).getId())+
                    ", ID_DESTINO_PRODUCCION = "+Integer.parseInt(((beansGenericoString)destinoProduccion.getSelectedItem()).getId())+", DETALLE_DESTINO_PRODUCCION=? WHERE ID_OPERACION = "+idOperacion;
            
            System.out.println(sqlEncabezado);
            PreparedStatement psEncabezado = conn.prepareStatement(sqlEncabezado);
            psEncabezado.setString(1, comentarios.getText());
            psEncabezado.setString(2, nombreComercial.getText());
            psEncabezado.setString(3, txtLote.getText());
            psEncabezado.setString(4, txtDestino.getText());
            psEncabezado.executeUpdate();
            psEncabezado.close();
 
            // A new order gets its stages created by PRODUCCION_INGRESAR_ETAPAS. An existing one
            // runs PRODUCCION_CAMBIO_FECHA_LOTE instead, after the header already holds the new
            // lot and dates.
            if(esNuevo){
                cs=conn.prepareCall("{call PRODUCCION_INGRESAR_ETAPAS(?)}");
                cs.setInt(1, Integer.parseInt(idOperacion));
                cs.execute();
                cs.close(); 
            } else{
                cs2 = conn.prepareCall("{call PRODUCCION_CAMBIO_FECHA_LOTE(?)}");
                cs2.setInt(1, Integer.parseInt(idOperacion));
                cs2.execute();
                cs2.close();
            }
            
            // Runs for both new and existing orders, after the stage step.
            cs3 = conn.prepareCall("{call insertar_factores_maquina_produccion(?)}");
            cs3.setInt(1, Integer.parseInt(idOperacion));
            cs3.execute();
            cs3.close();
            
            LoadTable(columnsMateriaPrima);
            LoadTable2(columnsOtrosCostos);
            loadEtapas();
            
            noDocumento.setText(noOrden);
            stmt.close(); 
            // BandCierre false is what lets this_windowClosing close without prompting or deleting
            // the header.
            BandCierre=false;
            bandEditar=false;
            esNuevo=true;
            jButton6.setEnabled(false);
            btnAgregar.setEnabled(false);
            btnCargarComposicion.setEnabled(false);
            btnAvanzarEtapa.setEnabled(true);
            btnFinEtapa.setEnabled(true);
            btnBorrar.setEnabled(false);
            btnCargarComposicion.setEnabled(false);
            btnEntregas.setEnabled(true);
            btnCerrarOrden.setEnabled(true);
            jButton2.setEnabled(false); 
            jButton7.setEnabled(true);
            // Indices 1 to 4 name different tabs depending on whether Estimación MP was removed.
            jTabbedPane1.setEnabledAt(1,true);
            jTabbedPane1.setEnabledAt(2,true);
            jTabbedPane1.setEnabledAt(3,true);
            jTabbedPane1.setEnabledAt(4,true);
            // Expenses are rewritten inside the same transaction, so a failure here rolls back the
            // header update too.
            guardarGastosExternos();
            GeneralTools.COMMIT();
        } catch (Exception e)
        {   
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        } 
    } 
    
    /**
     * Removes every expense link of the order; guardarGastosExternos calls it before re-inserting.
     */
    private void deleteAllCostosInd() throws SQLException{
        String sql = "DELETE FROM pro_ordenes_produccion_gastos WHERE ID_ORDEN_PRODUCCION = "+idOperacion;
        conn.createStatement().executeUpdate(sql);
    }
    
    /**
     * Replaces, not merges: after the delete, each bean in columnsGastoExterno is stamped with
     * this order's id and inserted. An empty list leaves the order with no expenses.
     */
    private void guardarGastosExternos() throws SQLException{ 
        this.deleteAllCostosInd();  
        for (beanProPellaVioGastosExternos bean : columnsGastoExterno){
            bean.setIdOperacion(Integer.parseInt(idOperacion));
            bean.insert(conn);
        }
    }
  
    
    /**
     * Saves only when every line's quantity was written without a stock shortfall. The unit cost
     * is refreshed before CierreFactura so the saved screen shows the new cost.
     */
    private void jButton6_actionPerformed(ActionEvent e)
    {
        if (validarAdiciones()) {
            costoUnitario.setText(GeneralTools.FormatValue("#.######",Gt.obtenerCostoUnitarioProduccion(conn, idOperacion)));
            CierreFactura(); 
        }
    } 
    
    /**
     * Replaces only the field reference; the text field placed in jPanel1 by jbInit stays in the
     * layout.
     */
    public void setCostoUnitario(JTextField costoUnitario) {
        this.costoUnitario = costoUnitario;
    }

    public javax.swing.JTextField getCostoUnitario() {
        return costoUnitario;
    }
 
    /**
     * Walks the flat Materia Prima vector one 13-element row at a time and sends each line to
     * hayCambiosUnidades. That call writes the quantities as it goes, so lines with enough stock
     * are saved even when another line fails. It returns false when any line reported a shortfall.
     */
    private boolean validarAdiciones(){
        int cont=0;
        boolean flag=true;
        // The step is the model's column count, 13, so i is the first element of each row.
        for(int i=0;i<columnsMateriaPrima.size();i+=jTable1.getModel().getColumnCount())
        { 
                
                System.out.println(columnsMateriaPrima.elementAt(i+1).toString());
                System.out.println(columnsMateriaPrima.elementAt(i+0).toString());
                System.out.println(columnsMateriaPrima.elementAt(i+1).toString());
                System.out.println(columnsMateriaPrima.elementAt(i+10).toString());
                System.out.println(columnsMateriaPrima.elementAt(i+5).toString());
                
                String fvence = " ";
                
                // A null expiry or lot is sent as a single space.
                if(columnsMateriaPrima.elementAt(i+4) != null)
                    fvence = columnsMateriaPrima.elementAt(i+4).toString();
                
                System.out.println(fvence);
                
                String lote = " ";
                
                if(columnsMateriaPrima.elementAt(i+3) != null)
                    lote = columnsMateriaPrima.elementAt(i+3).toString();
                
                System.out.println(lote);
                System.out.println("");
                
                // Offsets: 1 code, 0 units with thousands commas stripped, 10 id_transaccion, 5
                // cost. For example, units "1,500" become 1500.0.
                cont+=hayCambiosUnidades(columnsMateriaPrima.elementAt(i+1).toString(),
                                Double.parseDouble(columnsMateriaPrima.elementAt(i+0).toString().replaceAll(",", "")),
                                columnsMateriaPrima.elementAt(i+10).toString(),
                                Double.parseDouble(columnsMateriaPrima.elementAt(i+5).toString()),
                                fvence,lote);
        }
        
        if(cont>0)
                flag=false;
       return flag;
   }
    
   /**
    * Next operation id as one more than the highest in far_operaciones, or "1" for an empty table.
    * It returns "0" when the query fails.
    */
   private String LoadMaxId()
   {
       try {
             Statement stmt=conn.createStatement();
             String sql="Select max(id_operacion) + 1 as max from far_operaciones ";
             System.out.println(sql);
             String MaxId="";
             ResultSet rs=stmt.executeQuery(sql);
             while(rs.next())
             {
                  MaxId=rs.getString("max");
             }
             if(MaxId==null)
                  MaxId="1";
             if(MaxId.equals(""))
                  MaxId="1";
             rs.close();
             stmt.close();
             return MaxId;
       } catch (Exception e)
       {
             System.out.println(e);
             return "0";
       }
   }
   
   /**
    * Next document number among this branch's operations of type 400: the highest NUM_DOCUMENTO
    * read as an unsigned number, plus 1. A null or "0" result becomes "1", and a failed query
    * gives "0".
    */
   private String LoadMaxFactura()
   {
       
       try {
             Statement stmt=conn.createStatement();
             String sql="Select max(CONVERT(NUM_DOCUMENTO, UNSIGNED)) + 1 as max from far_operaciones " +
                        "where id_sucursal = "+FrameMain.IdSucursal+" AND ID_TIPO_OPERACION = 400 ";
             System.out.println(sql);
             String MaxId="";
             ResultSet rs=stmt.executeQuery(sql);
             while(rs.next())
             {
                  MaxId=rs.getString("max");
             }
             if(MaxId==null)
                  MaxId="1";
             if(MaxId.equals("0"))
                  MaxId="1";
             rs.close();
             stmt.close();
             return MaxId;
       } catch (Exception e)
       {
             System.out.println(e);
             return "0";
       }
   }
   
    /**
     * Shows the documents menu just below the button that was clicked.
     */
    private void jButton7_actionPerformed(ActionEvent e) {
      menuDocumentos.show((JButton)e.getSource(), 0, ((JButton)e.getSource()).getBounds().height);
    }

    /**
     * Fills two compiled reports for this order and appends every page of the second to the first,
     * so both appear in one viewer. The false argument keeps closing the viewer from exiting the
     * application.
     */
    private void PrintOrden(){
        
        try {
            Map<String,Object> map =  new HashMap<String,Object>();

            map.put("logo", this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());
            map.put("IdOperacion", idOperacion);
            System.out.println(map);
            JasperPrint jp1=JasperFillManager.fillReport(getClass().getResource("/Tools/Reportes/OrdenProduccionProcesoPesado.jasper").openStream(), map, conn);
            JasperPrint jp2=JasperFillManager.fillReport(getClass().getResource("/Tools/Reportes/OrdenObnonor.jasper").openStream(), map, conn);
            java.util.List pages = jp2.getPages();
            for (int j = 0; j < pages.size(); j++)
            {
                JRPrintPage object = (JRPrintPage)pages.get(j);
                jp1.addPage(object);
            }   
            JasperViewer.viewReport(jp1, false);
        } catch (Exception e) { 
            Ap.GetMessage(e.toString(), 1, ""); 
        }
    }
    
    /**
     * Needs option 141. It opens a fresh new-order window with the same parent, branch and user,
     * then disposes this one.
     */
    private void jButton8_actionPerformed(ActionEvent e) {
        if(s.ValidarOpcion("141", Usuario, conn, true, false)) {
            ordenProduccionNuevo o= new ordenProduccionNuevo(parent,conn,IdSucursal, Usuario, true,"");
            dispose();
            o.setVisible(true); 
        }
    } 
     
    /**
     * Decides whether the window really closes. JFrame applies the default close operation after
     * the listeners run, so setting it here controls the outcome of this same close.
     */
    private void this_windowClosing(WindowEvent e) {
        try {
            GeneralTools.ROLLBACK();
            if (BandCierre) {
                if(Ap.GetMessage(("Aun no ha guardado los cambios al DOCUMENTO, Desea salir sin guardar los cambios ?"),4, "Mensaje de Sistema"))
                { 
                    GeneralTools.ROLLBACK();
                    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);  
                    // An unsaved new order still has the header inserted at construction, so it is
                    // deleted through ELIMINAR_DOCUMENTO.
                    if(esNuevo){
                        eliminarDocumento();  
                    }else{ 
                        GeneralTools.ROLLBACK();
                    }
                    
                }
                else
                {
                    // Declining keeps the window open.
                    this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
                    GeneralTools.ROLLBACK();
                }
            } else {
                // A saved order closes directly and refreshes the parent list when there is one.
                this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                try {
                       GeneralTools.ROLLBACK();
                       if(parent != null)
                          parent.LoadTable();
                } catch (Exception e1) {
                    System.out.println(e1);
                }
            }
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }
    
 
    
 
    private void jButton9_actionPerformed(ActionEvent e) {
        SeguridadClase s = new SeguridadClase();
        if (s.ValidarOpcion("88,89", Usuario, conn, true,false))
        {
            Entregas en = new Entregas(conn,
                                      FrameMain.IdSucursal,
                                      Fecha.getText(),
                                      noDocumento.getText(),
                                      "",idOperacion,Usuario);
            en.setVisible(true);
        }
        else
        {
            Ap.GetMessage("Acceso Denegado, Consulte al administrador del sistema.", 1,"");
        }
    }
 
   

    /**
     * Acts on whichever tab is selected: it adds lines, shows the expense menu, or opens the
     * stage, hours, estimation or returns windows. Only one branch matches, because one tab is
     * selected.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        
        if (jTabbedPane1.getSelectedComponent().equals(tabMateriaPrima) || jTabbedPane1.getSelectedComponent().equals(tabOtrosCostos)){
            
             // Keeps reopening the add-line dialog while lps.volverCargar reads "Si" after the
             // dialog returns. The dialog has to change that field for the loop to stop, and both
             // line tables are reloaded after each pass.
             lps.volverCargar.setText("Si");
             while(lps.volverCargar.getText().equals("Si"))
             { 
                 lps.PrecioVentaIvaHidden.setText("");
                 lps.PrecioVentaIva2.setText("");
                 lps.PrecioVentaIva3.setText("");
                 lps.PrecioVentaIva4.setText("");
                 lps.PrecioVentaIva5.setText("");

                 lps.Descripcion.setText("");

                 lps.idFamilia.setText("");
                 lps.lote.removeAllItems();

                 lps.id_mp.setText(idMP);
                 lps.Existencia.setText("");
                 lps.EsServicio.setText("");
                 lps.Descripcion.setText("");
                 lps.idSucursal.setText(FrameMain.IdSucursal);
                 lps.nombreSucursal.setText(FrameMain.NombreSucursal);
                 lps.reservadas.setText("");

                 lps.idProducto.setText("");
                 lps.Cantidad.setText("");

                 lps.idOperacion="";
                 // The dialog is told how many lines the order has, as the Materia Prima row
                 // count, and is reset field by field before each display.
                 lps.cantidadItems = columnsMateriaPrima.size()/jTable1.getModel().getColumnCount();
                
                 lps.mostrarPrecio1 = mostrarPrecio1.getText();
                 lps.mostrarPrecio2 = mostrarPrecio2.getText();
                 lps.mostrarPrecio3 = mostrarPrecio3.getText();
                 lps.mostrarPrecio4 = mostrarPrecio4.getText();
                 lps.mostrarPrecio5 = mostrarPrecio5.getText();
                
                 lps.idOperacion = idOperacion;
                 lps.idCliente = "0";
                 lps.idTipoOperacion = "104";
                 lps.idProducto.grabFocus();
                 lps.setVisible(true);
                 LoadTable(columnsMateriaPrima);
                 LoadTable2(columnsOtrosCostos);
                 
                 
            }
            
        }
        
        
        // The popup opens at the button's right edge, halfway down.
        if(jTabbedPane1.getSelectedComponent().equals(tabGastosIndirectos)){
            Component c = (Component) e.getSource();
            menuGastosExternos.show(c, c.getWidth()-10, c.getHeight()/2);
        }
        
        if(jTabbedPane1.getSelectedComponent().equals(tabEtapas)){
            // The current stage count is passed so the new stage can be placed after the existing
            // ones.
            evvoVoNuevo etapas = new evvoVoNuevo(this,conn,idOperacion,FrameMain.idUsuario,jTableEtapas.getRowCount());
            etapas.setVisible(true);
        }
        
        if(jTabbedPane1.getSelectedComponent().equals(tabHorasHombre)){
            
            // The hours windows get the order by idOrdenEnvio, which is empty for an order created
            // in this window. The totals are reloaded once setVisible returns.
            calbeBexAdministrador ophh = new calbeBexAdministrador(this,conn, Usuario,idOrdenEnvio);
            ophh.setFechaInicio(Fecha.getText());
            ophh.setNoOrden(noDocumento.getText());
            ophh.LoadTable();
            ophh.setVisible(true);
            loadHorasHombre();
        }
        
        if(jTabbedPane1.getSelectedComponent().equals(tabHorasMaquina)){
            
            ixneVioAdministrador ophm = new ixneVioAdministrador(this,conn, Usuario, idOrdenEnvio);
            ophm.setFechaInicio(Fecha.getText());
            ophm.setNoOrden(noDocumento.getText());
            ophm.LoadTable();
            ophm.setVisible(true);
            loadHorasMaquina();
        }
        
        // Transfers the selected estimation rows only after a selection and a confirmation.
        if(jTabbedPane1.getSelectedComponent().equals(tabEstimacionMP)){
            if(tableEstimacionMP.getSelectedRows().length==0){
                Ap.getMensajeAdvertencia("Debe seleccionar al menos un producto");
                return;
            }
            if(Ap.getMensajePregunta("¿Esta seguro de agregar la materia prima seleccionada a producción?")){
                this.cargarMateriaPrima();
            }
        }
        
        // The returns dialog receives the order, product, name and planned units.
        if(jTabbedPane1.getSelectedComponent().equals(jScrollPane1))
        {
           DevolucionOrdenProduccion en=new DevolucionOrdenProduccion(this,conn,FrameMain.IdSucursal,FrameMain.idUsuario,false,idOperacion,idProducto.getText(),nombreProducto.getText(),unidadesProducir.getText());
           en.setVisible(true);
        }
    }
    
    
    /**
     * Inserts one detail line per selected estimation row with a positive cantidadAgregar, using
     * the row's warehouse as the line's branch and flagging it ES_ADICION 'Si'. Product prices and
     * family come from far_productos by sub-select. A SQL error stops the loop, but the reloads
     * still run.
     */
    private void cargarMateriaPrima(){
        try {
            for(int row : tableEstimacionMP.getSelectedRows()){
                // Column -1 reaches the model's default branch, which returns the whole bean.
                beanProOrdenesEstimacionMP bean = (beanProOrdenesEstimacionMP) tableEstimacionMP.getValueAt(row, -1);
                if(bean.cantidadAgregar<=0)
                    continue;
                
                // The product id is bound four times, for the main value and three sub-selects,
                // and the product name once. Units, warehouse, user and inventory date are
                // concatenated.
                String sql = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN, garantia, id_mp_utilizacion, ES_ADICION, ID_UNIDAD_MEDIDA_SALIDA,FECHA_INVENTARIO)values("+idOperacion+
                                ","+bean.idBodega+",?,1,'',0,(select PRECIO_COSTO from far_productos where ID_PRODUCTO=?),0,"+bean.cantidadAgregar+
                                ",0,0,'"+FrameMain.idUsuario+"','',?,(select ID_PRODUCTO_FAMILIA from far_productos where ID_PRODUCTO=?"+
                                "),0,'',(select PRECIO_COSTO from far_productos where ID_PRODUCTO=?),0,1,'Si',1,'"+Gt.ObtenerFecha(0, conn)+"')";
                System.out.println(sql);
                PreparedStatement ps = conn.prepareStatement(sql);
                ps.setString(1, bean.idProducto);
                ps.setString(2, bean.idProducto);
                ps.setString(3, bean.nombreProducto);
                ps.setString(4, bean.idProducto);
                ps.setString(5, bean.idProducto);
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
         
        // Reloading the estimation recomputes units in production, so the transferred quantity
        // drops out of the proposal.
        LoadTable(columnsMateriaPrima);
        LoadTable2(columnsOtrosCostos);
        loadEstimacionMP();
    }

    /**
     * Reads the header of the order named by idOrdenEnvio into the form and sets idOperacion from
     * it, then loads both line tabs and the returns tab. No row is found when the produced product
     * is missing from far_productos, and the form then keeps its defaults.
     */
    private void LoadDatosGeneral()
    {
        try
        {
            String sql = "select a.id_operacion,a.fecha_operacion,a.num_documento,a.id_sucursal_recibe, a.iva, a.comentarios," +
                        "       a.id_producto_producir, a.FECHA_ENTREGA, a.unidades_producir, b.nombre_producto, a.lote, a.fecha_vence," +
                        "       a.ID_LINEA_PRODUCCION,ID_DESTINO_PRODUCCION,FECHA_INICIO_PRODUCCION,FECHA_FIN_PRODUCCION,  ifnull(a.DETALLE_DESTINO_PRODUCCION,'') as DETALLE_DESTINO," +
                        "a.NOMBRE_COMERCIAL from far_operaciones a, far_productos b where a.id_producto_producir = b.id_producto and   a.id_operacion= "+idOrdenEnvio;
            Statement stmt = conn.createStatement();
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);
           
            while(rs.next())
            {
                FechaEntrega.setText(rs.getString("FECHA_ENTREGA"));
                idOperacion=rs.getString("id_operacion");
                // JComboBox selects an existing item equal to this new bean, so the match depends
                // on how beansGenericoString compares ids.
                idLineaProduccion.setSelectedItem(new beansGenericoString(rs.getString("ID_LINEA_PRODUCCION"), ""));
                destinoProduccion.setSelectedItem(new beansGenericoString(rs.getString("ID_DESTINO_PRODUCCION"), ""));
                idProducto.setText(rs.getString("id_producto_producir"));
                nombreProducto.setText(rs.getString("nombre_producto"));
                unidadesProducir.setText(rs.getString("unidades_producir"));
                nombreComercial.setText(rs.getString("NOMBRE_COMERCIAL"));
                Fecha.setText(rs.getString("fecha_operacion"));
                FechaInicio.setText(rs.getString("FECHA_INICIO_PRODUCCION"));
                FechaFin.setText(rs.getString("FECHA_FIN_PRODUCCION"));
                noDocumento.setText(rs.getString("num_documento"));
                IVA=rs.getDouble("iva");
                comentarios.setText(rs.getString("comentarios"));
                txtLote.setText(rs.getString("LOTE"));
                FechaVence.setText(rs.getString("FECHA_VENCE"));
                txtDestino.setText(rs.getString("DETALLE_DESTINO"));
            }
            rs.close();
            stmt.close();
            LoadTable(columnsMateriaPrima);
            LoadTable2(columnsOtrosCostos);
            LoadTableDevolucion(columnsMateriaPrimaD,idOrdenEnvio);
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
    }


    /**
     * Takes the next id from LoadMaxId and inserts a blank header of type 400 in state 'X' with
     * ID_ESTADO_PRODUCCION 'ING', binding only the comments text. Both line tables are then loaded
     * for the new id.
     */
    private void insertarEncabezado()
    {
        idOperacion="";
        idOperacion = LoadMaxId();
        String idCierre="0";
        String sql="INSERT INTO far_operaciones(ID_SUCURSAL," +
                                               "ID_OPERACION," +
                                               "ID_TIPO_OPERACION," +
                                               "FECHA_OPERACION," +
                                               "FECHA_CONTABLE," +
                                               "ID_CLIENTE," +
                                               "ID_PROVEEDOR," +
                                               "DIAS_CREDITO," +
                                               "FECHA_ENTREGA," +
                                               "COMENTARIOS," +
                                               "NUM_DOCUMENTO," +
                                               "hora_operacion," +
                                               "id_vendedor," +
                                               "TOTAL_CON_IVA," +
                                               "RETENCION," +
                                               "ID_FORMA_PAGO," +
                                               "ID_BANCO," +
                                               "NUMERO_REFERENCIA," +
                                               "TITULAR_REFERENCIA," +
                                               "NOMBRE_CLIENTE," +
                                               "total_gravado," +
                                               "total_exento," +
                                               "iva," +
                                               "NO_ORDEN_COMPRA," +
                                               "tipo_retencion," +
                                               "DIRECCION_CLIENTE," +
                                               "NIT_CLIENTE, ID_CIERRE_CAJA,ESTADO,ID_ESTADO_PRODUCCION)VALUES(" +
            IdSucursal+","+idOperacion+",400,'"+Fecha.getText()+"','"+Fecha.getText()+"',"+
            0+","+0+","+0+",'"+
            ""+"',?,'','','"+ FrameMain.idUsuario+"',0.0,0.0,1,0,'','','',0,0,"+IVA+",'',1,'',''," +idCierre+",'X','ING')";
            try
            { 
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, comentarios.getText());
                stmt.executeUpdate();
                stmt.close();
                LoadTable(columnsMateriaPrima);
                LoadTable2(columnsOtrosCostos);
            } catch(Exception ex)
            {
            Ap.GetMessage(ex.getMessage(), 1, ""); 
            ex.printStackTrace();
            // After a failed insert it retries with a fresh id only when max+1 has moved since
            // this id was chosen. If max+1 has not moved, it stops after the message.
            if (!LoadMaxId().equals(idOperacion))
                insertarEncabezado();
        }
    }
    
    /**
     * Deletes the whole order through the ELIMINAR_DOCUMENTO procedure; errors are only printed.
     */
    private void eliminarDocumento(){
        try
        {
            CallableStatement cs = conn.prepareCall ("{call ELIMINAR_DOCUMENTO(?)}");
            cs.setString(1, idOperacion);
            cs.execute();
            cs.close();
        } catch (SQLException e)
        {
            System.out.println(e);
        }
    }
    
    private static HSSFCell myNvl(HSSFCell celda) {
        HSSFCell cell = celda;
        if (cell==null) {
            cell.setCellValue(new HSSFRichTextString(""));
        }
        return cell;
    }
    
 
    /**
     * Composition loading needs the order id, so it only works once the header exists.
     */
    private void btnCargarComposicion_actionPerformed(ActionEvent e) {
        ordenProduccionCargarComposicion cargar = new ordenProduccionCargarComposicion(this,conn,idOperacion);
        cargar.setVisible(true);
    }
    
    public String getIdProducto() {
        return idProducto.getText();
    }

    /**
     * Sets product id, name and planned units together.
     */
    public void setIdProducto(String idProducto,String nombreProducto,String unidades) {
        this.idProducto.setText(idProducto);
        this.nombreProducto.setText(nombreProducto);
        unidadesProducir.setText(unidades);
    }

    /**
     * After confirmation it advances the stage through PRODUCCION_AVANZAR_ETAPAS, passing the
     * order id and the production start date text. The stage list is reloaded and its tab is
     * selected by component, so the step does not depend on tab indices.
     */
    private void btnAvanzarEtapa_actionPerformed(ActionEvent e) {
        if(Ap.GetMessage("Esta seguro de avanzar la etapa?",4,"")){
            try {
                System.out.println(idOperacion);
                CallableStatement cs=conn.prepareCall("{call PRODUCCION_AVANZAR_ETAPAS(?,?)}");
                cs.setInt(1, Integer.parseInt(idOperacion));
                cs.setString(2,FechaInicio.getText());
                cs.execute();
                cs.close();
                loadEtapas();
                jTabbedPane1.setSelectedComponent(tabEtapas);
            } catch (Exception e1) {
                Ap.GetMessage(e1.toString(), 1, "");
            }
        }
    }

    private void btnEntregas_actionPerformed(ActionEvent e) {
        entregasAdministrador entre = new entregasAdministrador(this,conn,IdSucursal,idOperacion);
        entre.setVisible(true);
    }

    /**
     * Closing the order needs option 656; the closing window receives only the connection and the
     * order id.
     */
    private void btnCerrarOrden_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion("656", Usuario, conn, true, false)) {
            new ordenProduccionCierreOrden(conn, idOperacion).setVisible(true);
        }
    }

    /**
     * Ends the current stage through PRODUCCION_FINALIZAR_ETAPAS after confirmation, then reloads
     * the stages and selects tab index 2.
     */
    private void btnFinEtapa_actionPerformed(ActionEvent e) {
        if(Ap.GetMessage("Esta seguro de finalizar la etapa actual?",4,"")){
            try {
                CallableStatement cs=conn.prepareCall("{call PRODUCCION_FINALIZAR_ETAPAS(?)}");
                cs.setInt(1, Integer.parseInt(idOperacion));
                cs.execute();
                cs.close();
                loadEtapas();
                jTabbedPane1.setSelectedIndex(2);
                
            } catch (Exception e1) {
                Ap.GetMessage(e1.toString(), 1, "");
            }
        }
    }
    
    /**
     * Opens the date editor for the selected stage, using the ID_ORDEN_ETAPA shown in column 0.
     */
    public void modificarFechaEtapa(){
        ModificarFechasEtapas2 mfe = new ModificarFechasEtapas2(this, conn, Integer.parseInt(jTableEtapas.getValueAt(jTableEtapas.getSelectedRow(), 0).toString()), FrameMain.idUsuario);
        mfe.setVisible(true);
    }

    /**
     * A double-click or more edits the clicked stage's dates.
     */
    private void jTableEtapas_mouseClicked(MouseEvent e) {
        
        if(e.getClickCount()>=2){
            modificarFechaEtapa();
        }
    }
    
    /**
     * Sends the raw-material requisition report for this order straight to the printer configured
     * as IMPRESOR_FACTURAS.
     */
    private void PrintForm() {
        try {
            Map<String,Object> map =  new HashMap<String,Object>();
            String facturas = "";
            map.put("IdOperacion",idOperacion);
            map.put("logo", this.getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());
            ReportManager rp = new ReportManager();
            rp.imprimirImpresorSeleccionado("OrdenProduccionRequisicionMateriaPrima", "Vista", map, conn,0, new Vector(), Gt.loadImpresorSeleccionado("IMPRESOR_FACTURAS"),"");
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "Error");
        }
    }

    /**
     * Adding the first item to an empty combo selects it and fires this listener. The item check
     * avoids reloading while the combo is empty.
     */
    private void cmbEtapas_actionPerformed(ActionEvent e) {
        if(cmbEtapas.getItemCount()>0){
            loadHorasHombre();
            loadHorasMaquina();
        }
    }
    
    /**
     * Adds an entry with an empty id and the given label first, then each stage of the selected
     * production line. Index 0 therefore always means "no stage filter" for the hours loaders.
     */
    public void loadFiltroEtapas(JComboBox cmbEtapas, String valorDefault){
        try {
            cmbEtapas.addItem(new beansGenericoString("", valorDefault));
            Statement stmt=FrameMain.conn.createStatement();

            // The line id is parsed from the selected item, so a line must already be selected;
            // any failure is reported through FrameMain.Ap.
            String sql = "SELECT ID_ETAPA,NOMBRE_ETAPA FROM  pro_lineas_produccion_etapas WHERE ID_LINEA_PRODUCCION = "+Integer.parseInt(((beansGenericoString)idLineaProduccion.getSelectedItem()).getId())+"";
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                cmbEtapas.addItem(new beansGenericoString(rs.getString("ID_ETAPA"), rs.getString("NOMBRE_ETAPA")));
            }
            rs.close();
            stmt.close();
            
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Needs option 1. It opens a new purchase document tied to this order and this frame, so the
     * purchase window can refer back to it.
     */
    private void menuGastosIndirectosNuevo_actionPerformed(ActionEvent e) {

        if(!s.ValidarOpcion("1", Usuario, conn, true, false))
            return;
        
        DocumentoCompraNuevo compra = new DocumentoCompraNuevo(null,"",true,conn,IdSucursal, Usuario,"",false,"",FrameMain.granContribuyente,null);
        
        compra.setIdOrdenProduccion(idOperacion);
        compra.setParentProduccion(this);
        compra.setVisible(true);
    }

    /**
     * Lets the user pick an existing purchase as an external expense of this order; the dialog
     * receives this frame.
     */
    private void menuGastosIndirectosAsociarExistente_actionPerformed(ActionEvent e) {
        new AgregarCompraExistente(conn, IdSucursal, this).setVisible(true);
    }

    /**
     * Fills product id, name and type through the list dialog, then checks the type once
     * setVisible returns. Type "2" makes the lot read-only and disables the expiry picker.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ListaProductosTerminado lp=new ListaProductosTerminado(this, "", true, conn,idProducto,nombreProducto,idTipoProducto);
        lp.setVisible(true);
        if(idTipoProducto.getText().equals("2")){
            txtLote.setEditable(false);
            FechaVence.setButtonEnabled(false);
        }
    }
    
    
    /**
     * One estimated raw material: the estimated quantity, units already placed on the order,
     * warehouse stock, and the proposed quantity to transfer.
     */
    class beanProOrdenesEstimacionMP{
        public int idEstimacionMP;
        public String idProducto;
        public String nombreProducto;
        public double cantidad;
        public int idBodega;
        public double costoPromedio;
        public int idMPUtilizacion;
        public int idUnidadMedida;
        public double existencias;
        public String nombreBodega;
        public double cantidadActual;
        public double cantidadAgregar;
        
        public boolean equals(Object obj){
            if(obj==null || obj instanceof beanProOrdenesEstimacionMP){
                return false;
            }
            return ((beanProOrdenesEstimacionMP)obj).idEstimacionMP == this.idEstimacionMP;
        }
    }
    
    /**
     * Enables each tab according to a user option checked through SeguridadClase. Pane-level
     * setEnabled is used for some tabs and title-based setEnabledAt for others.
     */
    private void ValidarTabs(){
        tabEtapas.setEnabled(s.ValidarOpcionUsuario(Usuario , "646", conn));
        tabHorasHombre.setEnabled(s.ValidarOpcionUsuario(Usuario , "647", conn));
        tabHorasMaquina.setEnabled(s.ValidarOpcionUsuario(Usuario , "648", conn));
        jScrollPane6.setEnabled(s.ValidarOpcionUsuario(Usuario , "648", conn));
        tabMateriaPrima.setEnabled(s.ValidarOpcionUsuario(Usuario , "652", conn));
        // Looking tabs up by title keeps these calls correct however the tabs are ordered.
        int n = jTabbedPane1.indexOfTab("Entregas Prod. Terminado");
        jTabbedPane1.setEnabledAt(n, s.ValidarOpcionUsuario(Usuario , "649", conn));
        n=jTabbedPane1.indexOfTab("Comentarios");
        jTabbedPane1.setEnabledAt(n, s.ValidarOpcionUsuario(Usuario , "450", conn));
        n=jTabbedPane1.indexOfTab("Estimación MP");
        jTabbedPane1.setEnabledAt(n, s.ValidarOpcionUsuario(Usuario , "651", conn));
        n=jTabbedPane1.indexOfTab("Otros Costos"); 
        jTabbedPane1.setEnabledAt(n, s.ValidarOpcionUsuario(Usuario , "653", conn));
        n=jTabbedPane1.indexOfTab("Gastos Externos");
        jTabbedPane1.setEnabledAt(n, s.ValidarOpcionUsuario(Usuario , "654", conn));
        
    }
    
    private int cantidadItems=0;
    /**
     * Opens the requisition loader for this order, then reloads both line tabs.
     */
    private void btnCargarRequisicion_actionPerformed(ActionEvent e) { 
        obvevexCargaProduccion lps = new obvevexCargaProduccion(new JFrame(), idOperacion, null, cantidadItems, "100", mostrarPrecio1.getText(), mostrarPrecio2.getText(), mostrarPrecio3.getText(), mostrarPrecio4.getText(), mostrarPrecio5.getText(), idCliente.getText(), new JTextField()); 
        lps.setVisible(true);
        LoadTable(columnsMateriaPrima);
        LoadTable2(columnsOtrosCostos); 
    }
 
    /**
     * Header whose tooltip is the header text of the column under the mouse.
     */
    class TableToolTipText extends JTableHeader {
        TableToolTipText(TableColumnModel columnModel){
            super(columnModel);
        }
        public String getToolTipText(MouseEvent e) {
            Point p = e.getPoint();
            int index = columnModel.getColumnIndexAtX(p.x);
            int realIndex=columnModel.getColumn(index).getModelIndex();
            return columnModel.getColumn(realIndex).getHeaderValue().toString();
        }
    }
    
    
    
    /**
     * Returns, as text, the summed UNIDADES_RECIBIDAS of active operations of type 401 in the
     * current branch that point to this production order. The constructor shows it as units
     * delivered.
     */
    public String obtenerProductosEntregados(Connection conn, String idoperacion){
        String unidades="";
        String sql="SELECT  CASE WHEN b.UNIDADES_RECIBIDAS IS NULL THEN 0 ELSE SUM(b.UNIDADES_RECIBIDAS) END AS UNIDADES_RECIBIDAS \n" +
                    "FROM far_operaciones a, far_operaciones_detalle b\n" +
                    " WHERE a.ID_OPERACION = b.ID_OPERACION\n" +
                    " AND   a.ID_SUCURSAL = "+FrameMain.IdSucursal+"  AND   a.ID_OPERACION_produccion = '"+idoperacion+"' \n" +
                    " AND   a.ID_TIPO_OPERACION = '401'\n" +
                    " AND a.ESTADO = 'A'\n";
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs  = stmt.executeQuery(sql);
            while(rs.next()){
                unidades = rs.getString("UNIDADES_RECIBIDAS");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        return unidades;
    }
      
   /**
    * Reads the selected line's id_transaccion (flat offset 10) on Materia Prima or Otros Costos;
    * on other tabs it keeps "0". It then reports whether that line has a requisition link that is
    * neither 0 nor empty, which EliminarProducto uses to refuse deletion.
    */
   private boolean esRequisicion(){   
       String idTransaccion="0";
       if(jTabbedPane1.getSelectedComponent().equals(tabMateriaPrima)){    
           idTransaccion=columnsMateriaPrima.elementAt((jTable1.getSelectedRow()*jTable1.getModel().getColumnCount())+10).toString();
       }else if(jTabbedPane1.getSelectedComponent().equals(tabOtrosCostos) && jTableOtrosCostos.getSelectedRow()>=0){ 
           idTransaccion=columnsOtrosCostos.elementAt((jTableOtrosCostos.getSelectedRow()*jTableOtrosCostos.getModel().getColumnCount())+10).toString();
       }  
       
        boolean requisicion = false;
        try {
            Statement stmt = conn.createStatement();
            // IFNULL turns a missing link into 0, so both "0" and an empty value count as "not
            // from a requisition".
            String sql = "SELECT IFNULL(ID_TRANSACCION_REQUISICION_PRODUCCION,0) AS ID_TRANSACCION_PRO  FROM far_operaciones_detalle WHERE ID_TRANSACCION = "+idTransaccion+" ";
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){ 
                if(!rs.getString("ID_TRANSACCION_PRO").equals("0") && !rs.getString("ID_TRANSACCION_PRO").equals("")){
                    System.out.println("\n es true  "+rs.getString("ID_TRANSACCION_PRO"));
                    requisicion=true;
                }
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
           Ap.GetMessage(e.toString(), 1, "");
        }
        System.out.println("\n"+requisicion);
        return requisicion;
    }
       
    
    /**
     * Sets ESTADO 'A' on the far_obvevex_produccion row whose id obtenerTransaccion returns, with
     * that id bound as a parameter; errors are shown through Ap.
     */
    public void obvevexProduc(Connection conn){
        String sql="UPDATE far_obvevex_produccion  SET ESTADO = 'A'  " +
                    "WHERE ID_OPERACION = ? ";
        PreparedStatement stmt=null;
        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1,obtenerTransaccion());
            stmt.executeUpdate();
        }catch(Exception e){
            Ap.GetMessage(e.getMessage(), 1, "");
        }finally{
            if(stmt!=null){
                try{
                    stmt.close();
                }catch(Exception ex){
                    Ap.GetMessage(ex.getMessage(), 1, "");
                }
            }
        }
    
    }
    
    
    /**
     * Finds the id of a far_obvevex_produccion header in state 'C' whose detail contains the
     * selected Materia Prima line's transaction. The last row read wins; with no match it returns
     * an empty string.
     */
    public String obtenerTransaccion(){
        String idTransaccion="0";
       
        for(int i=0;i<columnsMateriaPrima.size();i+=jTable1.getModel().getColumnCount())
        {
            idTransaccion=columnsMateriaPrima.elementAt((jTable1.getSelectedRow()*jTable1.getModel().getColumnCount())+10).toString();
        }

        if(jTabbedPane2.getSelectedComponent().equals(tabOtrosCostos)){
            idTransaccion=columnsOtrosCostos.elementAt((jTableOtrosCostos.getSelectedRow()*jTableOtrosCostos.getModel().getColumnCount())+10).toString();
        
        
        }
        
        
        String unidades="";
        String sql="SELECT a.ID_OPERACION FROM far_obvevex_produccion a," +
                    "far_obvevex_produccion_detalle b WHERE a.ID_OPERACION=b.ID_OPERACION " +
                    " AND a.ESTADO = 'C' AND b.ID_TRANSACCION = "+idTransaccion+" ";
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs  = stmt.executeQuery(sql);
            while(rs.next()){
                unidades = rs.getString("a.ID_OPERACION");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unidades;
    }
   

    
}
