/*
 * Provides a window for creating or editing one discount promotion: its header (description, type,
 * validity dates, images, ecommerce label text and colors, conditions), the products with their
 * percentage, and the branches it applies to. The constructor builds the form and fills the type
 * combo. When given an id it loads the saved header and product rows through editar. Two in-memory
 * lists back the two tables and are what the save step writes: columns holds the products and
 * columnsSucursales the branches. Saving first validates the form in btnGuardar_actionPerformed,
 * then GuardarNuevoDescuento writes the header, detail and branch rows between one transaction
 * start and its commit or rollback, optionally replaying each statement for catalog sync.
 */
package Configuraciones;

import Beans.beansDescuentosDetalle;
import Beans.beansDescuentosTipos;
import Beans.beansSincronizacionCatalogos;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import Ficheros.FicherosTools;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Runs as its own frame tied to a Descuentos parent, whose table is reloaded after a successful
 * save.
 */
public class DescuentosNuevo extends JFrame {
    /**
     * Start date picker. Its yyyy/MM/dd pattern makes the text sort in date order, which the
     * end-before-start check in btnGuardar_actionPerformed relies on.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    /**
     * End date picker; it is hidden and emptied for discount type 2 and required only for type 1.
     */
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton btnGuardar = new JButton();
    private JButton btnAgregar = new JButton();
    private JButton btnQuitar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    /**
     * View row last selected in jTable1, set by valueChanged; it is negative when nothing is
     * selected.
     */
    private int SelectedRow = 0;
    ApplicationMessages Apm = new ApplicationMessages();
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    /**
     * Empty means a new discount. GuardarNuevoDescuento fills it from LoadMaxId on insert and
     * resets it to empty if that insert fails, so a retry gets a fresh id.
     */
    private String idDescuento = "";
    private String idProducto = "";
    /**
     * Tracks whether jTable1 has a selected row; valueChanged updates it after each mouse or key
     * release.
     */
    public boolean SelectedItem = false;
    private Icon guardar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/guardar.png"));
    private Icon add = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_add.png"));
    private Icon delete = new ImageIcon(getClass().getResource("/Ventas/Imagenes/row_delete.png"));
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Icon noImagen = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/sinImagen.gif"));
    private Icon noImagenGrande = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/sinImagenGrande.png"));
    private Icon colorwheel = new ImageIcon(getClass().getResource("Imagenes/colorwheel.png"));
    /**
     * Sync flags for this branch. When getDescuentos is true, every write statement is also passed
     * to TrasladoCatalogos, so this must be loaded before any save.
     */
    beansSincronizacionCatalogos beanSincronizacion;
    /**
     * Branch rows backing tableSucursales; the Boolean selection of each one is written as activar
     * on save.
     */
    private ArrayList<beansSucursales> columnsSucursales = new ArrayList();
    /**
     * Two columns: column 0 is an editable checkbox bound to the bean's selection, and column 1 is
     * the read-only branch name.
     */
    TableModel modelSucursales = new AbstractTableModel() {
                String[] colNames = new String[] { "", "Sucursal" };        
            
                public int getColumnCount() { return colNames.length; };
                public int getRowCount() {return columnsSucursales.size();}
                public String getColumnName(int column) { return colNames[column]; }                    
                // The column class comes from row 0, so the Boolean in column 0 makes JTable
                // render and edit it as a checkbox.
                public Class  getColumnClass(int c) {return getValueAt(0, c).getClass();}
                public boolean isCellEditable(int row, int col) 
                {
                    if(col == 0)
                    {
                        return true;
                    }
                    return false;                    
                }

                public Object getValueAt(int row, int column) 
                {    
                    beansSucursales bean = columnsSucursales.get(row); 
                    if(column == 0){return bean.getSeleccion();}   
                    if(column == 1){return bean.getNombre();}                               
                    return "";  
                }
                public void setValueAt(Object aValue, int row, int column) 
                {
                    beansSucursales bean = columnsSucursales.get(row); 
                    if(column == 0)
                    {
                        // The checkbox editor hands in a Boolean; parsing its string form stores
                        // plain true or false on the bean.
                        bean.setSeleccion(Boolean.parseBoolean(aValue.toString()));
                    }                                                           
                    fireTableCellUpdated(row, column);                                     
                }
            };
    /**
     * Product rows of the discount. The same list is handed to DescuentosNuevoProducto, which adds
     * to it, and btnQuitar_actionPerformed removes from it.
     */
    ArrayList<beansDescuentosDetalle> columns = new ArrayList<beansDescuentosDetalle>();
    /**
     * Read-only three-column view over columns. Sorting is mapped through the indexes array
     * inherited from SortableTableModel.
     */
    SortableTableModel dataModel = new SortableTableModel()
    {
        public int getColumnCount() { return 3;}
        public int getRowCount() { return columns.size();}
        public String getColumnName(int column) 
        {
            switch(column)
            {
                case 0:return "Codigo";
                case 1:return "Descripcion";
                case 2:return "Descuento(%)";
                default:return "";
            } 
        }

        public Class getColumnClass(int c)
        {
            // A null in row 0 falls back to String, so the column still gets a renderer.
            if(getValueAt(0, c) == null)
            {
                return String.class;
            }
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) 
        { 
            return false;
        }

        public Object getValueAt(int row, int column)
        {   
            
            int rowIndex = row;
            // After a sort, indexes maps each view row to its position in columns; unsorted, view
            // row and list position are the same.
            if (indexes != null)
            {
                rowIndex = indexes[row];
            }
            beansDescuentosDetalle bean =columns.get(rowIndex); 
            switch(column)
            {
                case 0:return bean.getIdProducto();
                case 1:return bean.getNombreProducto();
                case 2:return bean.getDescuento();
                // Any other column, such as -1, returns the whole bean; valueChanged and
                // btnQuitar_actionPerformed use this to reach the row object.
                default:return bean;
            }  
            
        }

        public void setValueAt(Object aValue, int row, int column)
        {
            beansDescuentosDetalle bean = columns.get(row);
            switch(column)
            {
                case 0:bean.setIdProducto(aValue.toString());
                case 1:bean.setNombreProducto(aValue.toString());
                case 2:bean.setDescuento(aValue.toString());
            }
            super.setValueAt(aValue, row, column);
        }               
    };
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField txtDescripcion = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JComboBox cmbTiposDescuentos = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    /**
     * Listing window whose table is reloaded after a successful save.
     */
    private Descuentos parent;
    private JLabel imagenFoto = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JLabel jLabel7 = new JLabel();
    private JTextField txtDescripcionEcommerce = new JTextField();
    private JButton btnSeleccionarImagen = new JButton();
    /**
     * Bytes written to imagen_grande and imagen. The constructor seeds both with the placeholder
     * image, so a save without a picked file still binds data to both parameters.
     */
    private byte[] imagenGrande = null;
    private byte[] imagenNormal = null;
    /**
     * Extension of the chosen image file, stored as IMAGEN_EXT.
     */
    private String imagenExtension = "";
    /**
     * True selects the insert path in GuardarNuevoDescuento, false the update path.
     */
    private Boolean esNuevo = false;
    private JTable tableSucursales = new JTable();
    /**
     * Preview of the ecommerce label: its text follows the ecommerce description, and its
     * foreground and background are the colors saved with the discount.
     */
    private JLabel colorEcommerce = new JLabel();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JLabel jLabel8 = new JLabel();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JScrollPane jScrollPane4 = new JScrollPane();
    private JTextArea condiciones = new JTextArea();
    /**
     * Order matters here. The components exist only after jbInit, and the combo must be filled
     * before editar selects the stored type. beanSincronizacion must be set before any save can
     * run. Any exception disables the save button, so a half-built form cannot be written.
     */
    public DescuentosNuevo(Descuentos parent, Connection conn, Boolean esNuevo, String idDescuento) {
       try {     
           this.parent = parent;
           this.idDescuento = idDescuento;
           this.esNuevo = esNuevo;
           this.conn = conn; 
           jbInit();
           this.setResizable(false);                    
           Gt.centerFrame(this);
           // Both image fields start as the large placeholder; editar or a picked file replaces
           // them.
           this.imagenGrande = Gt.InputStream_To_Byte(Gt.getNoImagenGrande());
           this.imagenNormal = Gt.InputStream_To_Byte(Gt.getNoImagenGrande());
           LoadTable();  
           jLabel1.setIcon(FrameMain.layer);
           this.getTiposDescuentos(conn, cmbTiposDescuentos);
           
           this.setIconImage(Gt.iconoWifin);
           
           this.beanSincronizacion = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
           
           // An empty id means a new discount, so there is nothing to load.
           if(!idDescuento.equals(""))
           {
               editar();
           }
           // Branches load after editar, so the query uses the id of the discount being edited.
           this.loadTableSucursal();
           
           // Without the BelleRia module, the Ecommerce tab (index 1 of jTabbedPane2) is disabled.
           // btnGuardar_actionPerformed reads that same flag to decide whether to apply the
           // ecommerce description rules.
           if(!FrameMain.permisoModulos.isModuloBelleRia())
           {
               this.jTabbedPane2.setEnabledAt(1, false);
           }
           
       } 
       catch(Exception e)
       {
           e.printStackTrace();
           btnGuardar.setEnabled(false);
           Ap.getMensajeError(e.toString());
       }
    }

    /**
     * Rebuilds the branch list for this discount, with a checked box for each branch already
     * stored as active, and binds it to tableSucursales.
     */
    private void loadTableSucursal()
    {
        try 
        {
 
            // The inner UNION ALL pairs the stored activar values for this discount with a zero
            // row for each active branch, and GROUP BY then sums them per branch. A branch stored
            // with activar 1 sums to 1 and shows checked; a branch never stored sums to 0 and
            // shows unchecked. Each branch id appears once.
            String sql = "SELECT a.`ID_SUCURSAL`, SUM(a.seleccion) AS seleccion, a.nombre_sucursal\n" +
"FROM(\n" +
"SELECT a.`ID_SUCURSAL`, a.activar AS seleccion, suc.`NOMBRE_SUCURSAL`\n" +
"FROM `far_descuentos_sucursales` a, far_sucursales suc\n" +
"WHERE a.`ID_SUCURSAL` = suc.`ID_SUCURSAL`\n" +
"AND   a.`id_descuento` = '" + idDescuento + "'\n" +
"UNION ALL\n" +
"SELECT a.`ID_SUCURSAL`, 0 AS seleccion, a.nombre_sucursal\n" +
"FROM far_sucursales a\n" +
"WHERE a.activo = 'A'" +
"and   a.id_sucursal <> 0 ";
            // When configuration 6 is off, branches with an id_sucursal_bodega are left out of the
            // zero rows.
            if(Gt.validarConfiguracion(conn, "6") == false)
            {
                sql += " \n"
                    +" and   a.id_sucursal_bodega is null ";
            }

        // The outer filter drops branch 0 from both halves of the union.
        sql +=") AS a\n" +
"WHERE a.id_sucursal <> 0\n" +
"GROUP BY a.id_sucursal\n" +
"ORDER BY a.nombre_sucursal"; 
            
            System.out.println("filtro de productos :: " + sql ); 
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // Cleared before refilling, so a reload does not duplicate rows.
            columnsSucursales.clear();
            
            while(rs.next())
            {                 
                beansSucursales bean = new beansSucursales();
                bean.setId(rs.getString("ID_SUCURSAL"));
                bean.setNombre(rs.getString("nombre_sucursal"));
                // getBoolean turns the summed count into a flag: 0 gives false and any nonzero sum
                // gives true.
                bean.setSeleccion(rs.getBoolean("seleccion"));
                columnsSucursales.add(bean);
            }            
            rs.close();
            stmt.close();
            // The model is attached only after the list is filled, since its column classes are
            // read from row 0.
            tableSucursales.setModel(modelSucursales);
            Gt.ajustarColumnasTablas(tableSucursales);
            tableSucursales.setRowHeight(20);
            tableSucursales.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));  
            tableSucursales.clearSelection();            
        }
        catch (SQLException e) 
        {            
            // SQL errors are only printed. The branch table is then left empty or unchanged,
            // depending on whether the list had been cleared yet.
            System.out.println(e);
        }
    }
    
    /**
     * Rebinds jTable1 to dataModel and fires a full data change, so changes made directly to
     * columns become visible. It is called after every add, remove or load.
     */
    private void LoadTable()
    {
        jTable1.setModel(dataModel); 
        dataModel.fireTableDataChanged();
        jTable1.setRowHeight(20);
        jTable1.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));  
        Gt.ajustarColumnasTablas(jTable1);
    }
    
    /**
     * Fills columns from far_descuentos_detalle joined to the product names, then fills the header
     * fields from far_descuentos, and finally shows or hides the date pickers for the stored type.
     */
    private void editar()
    {
        try
        {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select a.*,b.nombre_producto from far_descuentos_detalle a, far_productos b where a.id_producto=b.id_producto and id_Descuento=" + idDescuento + " ORDER BY b.nombre_producto");
            // Cleared first, so the loaded rows replace any existing ones.
            columns.clear();
            while(rs.next())
            {                   
                beansDescuentosDetalle bean = new beansDescuentosDetalle();
                bean.setIdProducto(rs.getString("a.id_producto"));
                bean.setNombreProducto(rs.getString("b.nombre_producto"));
                bean.setDescuento(rs.getString("a.descuento"));                
                columns.add(bean);
            }
            stmt.clearBatch();
            rs.close();
            rs = stmt.executeQuery("select * from far_descuentos where id_descuento = " + idDescuento);
            while(rs.next())
            {
                txtDescripcion.setText(rs.getString("descripcion"));  
                txtDescripcionEcommerce.setText(rs.getString("descripcion_ecommerce"));  
                // Selecting the type fires cmbTiposDescuentos_itemStateChanged, which clears both
                // dates. That is why the dates are set after this line and not before.
                cmbTiposDescuentos.setSelectedItem(new beansDescuentosTipos(rs.getString("id_tipo_descuento")));
                calendarPanel.setText(rs.getString("fecha_inicio"));
                calendarPanel2.setText(rs.getString("fecha_fin"));
                // The label preview shows the ecommerce description, just as
                // txtDescripcionEcommerce_keyReleased does while typing.
                colorEcommerce.setText(rs.getString("descripcion_ecommerce"));
                condiciones.setText(rs.getString("condiciones"));
                colorEcommerce.setForeground(GeneralTools.HexToColor(rs.getString("COLOR_FUENTE_ETIQUETA_ECOMMERCE")));
                colorEcommerce.setBackground(GeneralTools.HexToColor(rs.getString("COLOR_FONDO_ETIQUETA_ECOMMERCE")));
                
                // Without a stored small image, the placeholder icon is shown.
                if(rs.getBlob("imagen") != null)
                {
                    Gt.LoadImageToLabel(rs.getBlob("imagen"), imagenFoto);
                }
                else
                {
                    imagenFoto.setIcon(noImagen);
                }                 
                
                // Missing blobs fall back to the large placeholder, so a later save still binds
                // data for both image columns.
                imagenGrande = Gt.InputStream_To_Byte( rs.getBlob("imagen_GRANDE") != null ? rs.getBlob("imagen_GRANDE").getBinaryStream() : GeneralTools.getNoImagenGrande());
                imagenNormal = Gt.InputStream_To_Byte( rs.getBlob("imagen") != null ? rs.getBlob("imagen").getBinaryStream() : GeneralTools.getNoImagenGrande());
                imagenExtension = rs.getString("IMAGEN_EXT");
            }
            stmt.close(); 
            
            // Type 2 hides both date pickers and their labels; any other type shows and enables
            // them.
            if(((beansDescuentosTipos)cmbTiposDescuentos.getSelectedItem()).getIdTipoDescuento().equals("2"))
            {
                calendarPanel.setEnabled(false);
                calendarPanel2.setEnabled(false);
                jLabel4.setVisible(false);
                jLabel6.setVisible(false);
                calendarPanel.setVisible(false);
                calendarPanel2.setVisible(false);
            }
            else
            {
                calendarPanel.setEnabled(true);
                calendarPanel2.setEnabled(true);
                jLabel4.setVisible(true);
                jLabel6.setVisible(true);
                calendarPanel.setVisible(true);
                calendarPanel2.setVisible(true);
            }
            LoadTable();
        }
        catch(SQLException e)
        {
            Ap.getMensajeError(e.toString());
        }        
    }
        
    /**
     * Records the selected view row and the product id of its bean. A negative row means nothing
     * is selected; in that case it only clears SelectedItem and leaves idProducto as it was.
     */
    public void valueChanged() 
    {  
        jTable1.getModel();
        SelectedRow = jTable1.getSelectedRow();
        if(SelectedRow < 0)
        {
            SelectedItem = false;
            return;
        }
        SelectedItem = true;
        idProducto = ((beansDescuentosDetalle)jTable1.getValueAt(SelectedRow, -1)).getIdProducto().toString();
    }
    
    /**
     * Fills the combo with a placeholder at index 0, whose id is empty, followed by each row of
     * far_descuentos_tipos. An error is shown as an information message and leaves only the items
     * added up to that point.
     */
    public void getTiposDescuentos(Connection conn, JComboBox combo)
    {
        String sql = "select * from far_descuentos_tipos ";
        beansDescuentosTipos bean = new beansDescuentosTipos();
        bean.setIdTipoDescuento("");
        bean.setNombreTipoDescuento("-- Elija una Opcion --");
        combo.addItem(bean);        
        try
        {
            Statement stmt = FrameMain.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
                bean = new beansDescuentosTipos();
                bean.setIdTipoDescuento(rs.getString("id_tipo_descuento"));
                bean.setNombreTipoDescuento(rs.getString("nombre_tipo_descuento"));
                combo.addItem(bean);
            }
            rs.close();
            stmt.close();
        }
        catch(Exception e)
        {              
            FrameMain.Ap.GetMessage(e.toString(),JOptionPane.INFORMATION_MESSAGE, "");
        }
    }
        
    /**
     * Returns the next discount id as max(id_descuento) + 1: with ids up to 41 it returns 42. On
     * an empty table max is NULL, so the result becomes 1. Failures are rethrown unchecked and
     * land in the catch of GuardarNuevoDescuento, which rolls back.
     */
    private String LoadMaxId()
    {
        try 
        {
            Statement stmt = conn.createStatement();
            String sql = "Select max(id_descuento) + 1 as max from far_descuentos ";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {              
                MaxId = rs.getString("max");              
            }
            if(MaxId == null)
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
            System.out.println(e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Prepares text for a single-quoted SQL literal by doubling backslashes and single quotes:
     * it's becomes it''s and a\b becomes a\\b. Null passes through unchanged.
     */
    private static String escaparTexto(String valor)
    {
        if(valor == null)
        {
            return null;
        }
        return valor.replace("\\", "\\\\").replace("'", "''");
    }
    
    /**
     * Writes the whole discount in three steps. First the header, by update or insert. Then every
     * product row is deleted and reinserted from columns. Finally one upsert is sent per branch.
     * It returns true only when the code reaches COMMIT. A product already in another promotion
     * for the period, or any exception, leads to ROLLBACK and a false result.
     */
    private boolean GuardarNuevoDescuento()
    {
        boolean ok = true;
        try 
        {
            PreparedStatement stmt = null;
            String sql = "";
            String sqlDetalle = "";
            String sqlSucursales = "";
            String sqlEliminarDetalle = "";                
            // Pairs with the COMMIT below and with the ROLLBACK on each failure path.
            GeneralTools.START_TRANSACTION();   
                if(esNuevo == false)
                {                
                    // Both statements place imagen before imagen_grande as the two placeholders,
                    // so parameter 1 is the normal image and parameter 2 the large one.
                    sql ="update far_descuentos set descripcion = '"+escaparTexto(txtDescripcion.getText())+"',DESCRIPCION_ECOMMERCE = '" + escaparTexto(this.txtDescripcionEcommerce.getText()) + "', "
                            + "id_tipo_descuento = " + ((beansDescuentosTipos)cmbTiposDescuentos.getSelectedItem()).getIdTipoDescuento() +","
                            + " fecha_inicio = '"+escaparTexto(calendarPanel.getText())+"', fecha_fin = '"+escaparTexto(calendarPanel2.getText())+"',"+
                            "imagen_ext = '" + escaparTexto(imagenExtension) + "',condiciones = '" + escaparTexto(condiciones.getText()) + "', "
                            + "color_fuente_etiqueta_ecommerce = '" + Gt.ColorToHex(colorEcommerce.getForeground()) + "', "
                            + "color_fondo_etiqueta_ecommerce = '" + Gt.ColorToHex(colorEcommerce.getBackground()) + "', "
                            + "imagen = ?,"
                            + "imagen_grande = ?, "
                            + "url_amigable = convertirUrlAmigable(concat('" + escaparTexto(txtDescripcionEcommerce.getText()) + "','-','" + escaparTexto(idDescuento) + "')) where id_descuento = "+idDescuento;                                                                                                                           
                }
                else
                {      
                    // A new discount takes the next id here; the same id is reused below for the
                    // detail and branch rows and inside url_amigable.
                    idDescuento = LoadMaxId();
                    // New rows are created active ('A') under the current branch. Colors are
                    // formatted here as #rrggbb, so Color(0, 173, 255) becomes #00adff, whereas
                    // the update path uses Gt.ColorToHex.
                    sql ="insert into far_descuentos (id_descuento,descripcion,id_sucursal,id_tipo_descuento,fecha_inicio,fecha_fin,"+
                        "                            activo,imagen_ext,imagen,imagen_grande,DESCRIPCION_ECOMMERCE," +
                        "                            color_fuente_etiqueta_ecommerce, color_fondo_etiqueta_ecommerce,url_amigable,condiciones) values ("+
                        idDescuento+",'"+escaparTexto(txtDescripcion.getText())+"',"+FrameMain.IdSucursal+","+
                        ((beansDescuentosTipos)cmbTiposDescuentos.getSelectedItem()).getIdTipoDescuento()+","+
                        "'"+escaparTexto(calendarPanel.getText())+"','"+escaparTexto(calendarPanel2.getText())+"','A','"+ escaparTexto(imagenExtension) + "'," +
                        "?,?,'" + escaparTexto(txtDescripcionEcommerce.getText()) + "'," +
                        "'" +  String.format("#%02x%02x%02x", colorEcommerce.getForeground().getRed(), colorEcommerce.getForeground().getGreen(), colorEcommerce.getForeground().getBlue()) + "'," +
                        "'" +  String.format("#%02x%02x%02x", colorEcommerce.getBackground().getRed(), colorEcommerce.getBackground().getGreen(), colorEcommerce.getBackground().getBlue()) + "'," +
                        "convertirUrlAmigable(concat('" + escaparTexto(txtDescripcionEcommerce.getText()) + "','-','" + escaparTexto(idDescuento) + "')),'" + escaparTexto(condiciones.getText()) + "')";
                }
                // The images are bound as streams rather than concatenated into the SQL; a null
                // array binds a null stream.
                stmt = conn.prepareStatement(sql);
                if(imagenNormal == null)
                {
                     stmt.setBinaryStream(1,null);
                }
                else
                {
                    stmt.setBinaryStream(1, new ByteArrayInputStream(this.imagenNormal));
                }

                if(imagenGrande == null)
                {
                    stmt.setBinaryStream(2,null);
                }
                else
                {
                     stmt.setBinaryStream(2, new ByteArrayInputStream(this.imagenGrande));
                }            
                stmt.executeUpdate();
                stmt.close();

                // With discount sync on, the same SQL text and image bytes are handed to both
                // TrasladoCatalogos calls after the local write has run.
                if(beanSincronizacion.getDescuentos())
                {
                    TrasladoCatalogos.insertQuery(conn, sql, this.imagenNormal, this.imagenGrande);
                    TrasladoCatalogos.insertQueryPortal(conn, sql, "", this.imagenNormal, this.imagenGrande);
                }     
                
                /*
                    Eliminar antes de insertar los detalles de productos 
                */
                sqlEliminarDetalle = "delete from far_descuentos_detalle where id_descuento = " + this.idDescuento;
                // Detail rows are replaced wholesale: everything for this id is deleted and
                // columns is reinserted, so removed products disappear and changed percentages are
                // rewritten.
                stmt = conn.prepareStatement(sqlEliminarDetalle);
                stmt.executeUpdate();
                stmt.close();

                if(beanSincronizacion.getDescuentos())
                {
                    TrasladoCatalogos.insertQuery(conn, sqlEliminarDetalle,null,null);
                    TrasladoCatalogos.insertQueryPortal(conn, sqlEliminarDetalle, "", null,null);
                }
                /*
                    Insertar los registros en bloques de 500
                */   
                int count=1;  
                // Receives the id of a conflicting promotion from the overlap check; an empty
                // value means no conflict.
                String idDescuentoActivo="";
                // Rows are appended as (id,'product',percent), and a statement is sent every 500
                // rows or at the last row. With 1200 products, sends happen at counts 500, 1000
                // and 1200, giving batches of 500, 500 and 200.
                sqlDetalle = "insert into far_descuentos_detalle (id_descuento,id_producto,descuento) values";
                for(int i = 0; i < columns.size(); i++ )
                {   
                     // Each product is checked against other promotions in the chosen dates before
                     // it is queued. Earlier batches may already have been sent when a conflict is
                     // found, and the ROLLBACK below covers them.
                     idDescuentoActivo = DescuentosTools.productoExisteEnOtraPromocion(this.conn, this.idDescuento,columns.get(i).getIdProducto(), this.calendarPanel.getText(), this.calendarPanel2.getText());
                     if(!"".equals(idDescuentoActivo))
                     {
                         Ap.getMensajeError("El producto "+columns.get(i).getIdProducto()+" presenta un descuento activo en este periodo de tiempo ("+idDescuentoActivo+")");
                         GeneralTools.ROLLBACK();
                         if(esNuevo)
                         {
                             // A new discount forgets its id, so the next save attempt asks
                             // LoadMaxId again.
                             idDescuento = "";
                         }
                         return false;
                     }
                    sqlDetalle += "("+idDescuento +",'"+escaparTexto(columns.get(i).getIdProducto())+"',"+columns.get(i).getDescuento()+"),";
                    if(count%500 == 0 || i == columns.size() - 1)
                    {
                        // Drops the trailing comma left by the last appended tuple.
                        sqlDetalle = sqlDetalle.substring(0, sqlDetalle.length()- 1);
                        stmt = conn.prepareStatement(sqlDetalle);
                        stmt.executeUpdate();
                        stmt.close();
                        if(beanSincronizacion.getDescuentos())
                        {
                            TrasladoCatalogos.insertQuery(conn, sqlDetalle, null, null);                               
                            TrasladoCatalogos.insertQueryPortal(conn, sqlDetalle, "", null, null);
                        }
                        // Reset to the bare prefix for the next batch.
                        sqlDetalle = "insert into far_descuentos_detalle (id_descuento,id_producto,descuento) values";
                    }
                    count++;
                }
                stmt.close(); 
                // One upsert per branch. ON DUPLICATE KEY UPDATE overwrites activar when the
                // discount and branch pair already exists, so saving an edited discount updates
                // its branch rows instead of failing on them.
                for(int i = 0; i < this.columnsSucursales.size(); i++)
                {
                    sqlSucursales = "insert into far_descuentos_sucursales(id_descuento, id_sucursal, activar)" +
                        "values(" + this.idDescuento +"," + this.columnsSucursales.get(i).getId() + "," + this.columnsSucursales.get(i).getSeleccion() + ")" +
                        "on duplicate key update activar = values(activar)";
                    stmt = conn.prepareStatement(sqlSucursales);
                    stmt.executeUpdate();
                    stmt.close(); 
                    if(beanSincronizacion.getDescuentos())
                        {
                            TrasladoCatalogos.insertQuery(conn, sqlSucursales, null, null);                               
                            TrasladoCatalogos.insertQueryPortal(conn, sqlSucursales, "", null, null);
                        }
                }
               
                // The sync window below opens only after this commit, so a failed save never shows
                // it.
                GeneralTools.COMMIT();   
                
               if(beanSincronizacion.getDescuentos())
               {
                    TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                    tc.setVisible(true);
                    tc.toFront();
               }
        }
        catch(Exception e1)
        {
            ok = false;
            if(esNuevo)
            {
                // Reset as on the conflict path, so a retry gets a fresh id.
                idDescuento = "";

            }
            Ap.getMensajeError(e1.toString());
            GeneralTools.ROLLBACK();
        }  
        return ok;
    }
    
    
    /**
     * Lays out the frame with absolute bounds. The two header tabs and the image preview sit at
     * the top, the products, branches and conditions tabs in the middle, and the action buttons
     * beside a bordered label along the bottom. It also wires each listener to its handler method.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(916, 680));
        this.setTitle("Programación de Descuentos");
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        btnGuardar.setText(Gt.underlineString("Guardar<br>Config.",1));
        btnGuardar.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        btnGuardar.setMargin(new Insets(2, 2, 2, 2));
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.setIcon(guardar);       
        btnGuardar.setBounds(new Rectangle(135, 575, 60, 70));
        btnGuardar.setMnemonic('G');
        btnGuardar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnGuardar_actionPerformed(e);
            }
        });
        btnAgregar.setText("<html><center><font><u>A</u>gregar<br>Producto</font></center></html>");
        btnAgregar.setMnemonic('A');
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        btnAgregar.setIcon(add);           
        btnAgregar.setBounds(new Rectangle(5, 575, 60, 70));
        btnAgregar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnAgregar_actionPerformed(e);
            }
        });
        btnQuitar.setText("<html><center><font><u>B</u>orrar<br>Producto</font></center></html>");
        btnQuitar.setMargin(new Insets(2, 2, 2, 2));
        btnQuitar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnQuitar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnQuitar.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        btnQuitar.setIcon(delete);        
        btnQuitar.setBounds(new Rectangle(70, 575, 60, 70));
        btnQuitar.setMnemonic('B');
        btnQuitar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnQuitar_actionPerformed(e);
            }
        });
        jTable1.addMouseListener(new MouseAdapter() 
        {
           public void mouseReleased(MouseEvent e)
           {
            jTable1_mouseReleased(e);
           }
        });
        jTable1.addKeyListener(new KeyAdapter() 
        {
           public void keyReleased(KeyEvent e)
           {
            jTable1_keyReleased(e);
           }
        });
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        txtDescripcion.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        jLabel2.setText("Descripción:");
        jLabel2.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        jLabel3.setText("Tipo de Promoción:");
        jLabel3.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        cmbTiposDescuentos.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        cmbTiposDescuentos.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                cmbTiposDescuentos_itemStateChanged(e);
            }
        });
        cmbTiposDescuentos.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmbTiposDescuentos_actionPerformed(e);
            }
        });
        jLabel4.setText("Vigencia Desde:");
        jLabel4.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        jLabel6.setText("Vigencia Hasta:");
        jLabel6.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        imagenFoto.setBounds(new Rectangle(685, 5, 220, 220));
        imagenFoto.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        imagenFoto.setIcon(noImagen);
        jTabbedPane1.setBounds(new Rectangle(5, 260, 900, 310));
        jLabel7.setText("Descripción Ecommerce:");
        jLabel7.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        txtDescripcionEcommerce.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        txtDescripcionEcommerce.addKeyListener(new KeyAdapter() 
        {
           public void keyReleased(KeyEvent e)
           {
            txtDescripcionEcommerce_keyReleased(e);
           }
        });
        btnSeleccionarImagen.setText("Seleccionar Imagen");
        btnSeleccionarImagen.setBounds(new Rectangle(685, 230, 220, 25));
        btnSeleccionarImagen.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnSeleccionarImagen_actionPerformed(e);
            }
        });
        colorEcommerce.setText("jLabel5");
        colorEcommerce.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        colorEcommerce.setBackground(new Color(0, 173, 255));
        // Opaque is required for a JLabel to paint its background, which here shows the chosen
        // background color.
        colorEcommerce.setOpaque(true);
        
        jButton1.setText("Fuente");
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText("Fondo");
        jButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton2_actionPerformed(e);
            }
        });
        jLabel8.setText("Color Etiqueta Ecommerce:");
        jLabel8.setFont(new java.awt.Font("Tahoma",Font.PLAIN,13));
        jTabbedPane2.setBounds(new Rectangle(5, 5, 675, 250));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jScrollPane4.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane4.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        condiciones.setLineWrap(true);
        condiciones.setWrapStyleWord(true);
        jLabel1.setText("");
        jLabel1.setBounds(new Rectangle(200, 575, 705, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));   
        jPanel1.add(jLabel6, new XYConstraints(8, 88, 110, 15));
        jPanel1.add(jLabel4, new XYConstraints(8, 63, 130, 15));
        jPanel1.add(cmbTiposDescuentos, new XYConstraints(168, 33, 220, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 38, 145, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 13, 75, 15));
        jPanel1.add(txtDescripcion, new XYConstraints(168, 8, 495, 20));
        jPanel1.add(calendarPanel, new XYConstraints(168, 58, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(168, 83, 110, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        jTabbedPane1.addTab("Productos", jScrollPane1);        
        jScrollPane2.getViewport().add(tableSucursales, null);
        jTabbedPane1.addTab("Sucursales",jScrollPane2 );
        jScrollPane4.getViewport().add(condiciones, null);
        jTabbedPane1.addTab("Condiciones y/o Restricciones",jScrollPane4 );
        
        jTabbedPane2.addTab("Generales", jPanel1);
        jPanel2.add(txtDescripcionEcommerce, new XYConstraints(168, 8, 220, 20));
        jPanel2.add(jButton2, new XYConstraints(283, 58, 105, 25));
        jPanel2.add(jButton1, new XYConstraints(168, 58, 110, 25));
        jPanel2.add(colorEcommerce, new XYConstraints(168, 33, 220, 20));
        jPanel2.add(jLabel8, new XYConstraints(8, 38, 165, 15));
        jPanel2.add(jLabel7, new XYConstraints(8, 13, 155, 15));
        // This Ecommerce panel is tab index 1, the one the constructor may disable.
        jTabbedPane2.addTab("Ecommerce",jPanel2);
        this.getContentPane().add(jTabbedPane2, null);
        this.getContentPane().add(btnSeleccionarImagen, null);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(imagenFoto, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(btnAgregar, null);
        this.getContentPane().add(btnQuitar, null);
        this.getContentPane().add(btnGuardar, null);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        // Both date text fields are read-only, so users cannot type dates directly and must use
        // the picker.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0,0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setTextFieldEditable(false);
    }
    
    /**
     * Opens the product dialog on the shared columns list, then refreshes the table so rows added
     * there are shown.
     */
    private void btnAgregar_actionPerformed(ActionEvent e) 
    {
        DescuentosNuevoProducto dnp = new DescuentosNuevoProducto(this,"Agregar Nuevo",true,conn,columns);
        dnp.setVisible(true);
        LoadTable();
    }

    private void this_windowActivated(WindowEvent e) 
    {
        jTable1.clearSelection();     
        LoadTable();
    }

    private void jTable1_mouseReleased(MouseEvent e) 
    {
        valueChanged();
    }

    /**
     * Removes every selected product. The beans are collected first through column -1, which
     * already accounts for sorting, and are then removed from columns in one call, so row indexes
     * do not shift mid-loop.
     */
    private void btnQuitar_actionPerformed(ActionEvent e) 
    {          
        
        if(jTable1.getSelectedRowCount() == 0)
        {
            Apm.GetMessage("Debe seleccionar al menos un registro", JOptionPane.INFORMATION_MESSAGE, "Error");
            return;
        }
        try
        {
            ArrayList<beansDescuentosDetalle> lista = new ArrayList();
            for(int row: jTable1.getSelectedRows())
            {
                lista.add((beansDescuentosDetalle)jTable1.getValueAt(row, -1));
            }
            columns.removeAll(lista);
        }catch(Exception ex){System.err.println(ex);}
        jTable1.clearSelection();        
        LoadTable();        
    }                           

    /**
     * Validates in order and stops at the first failure. It requires a description, a real type
     * (index 0 is the placeholder), at least one product and a start date. For type 1 it also
     * requires an end date that is not before the start. The ecommerce description rules apply
     * only while that tab is enabled.
     */
    private void btnGuardar_actionPerformed(ActionEvent e) 
    {          
        if(txtDescripcion.getText().length() == 0)
        {
            Apm.GetMessage("Debe completar el campo de Descripción.", JOptionPane.INFORMATION_MESSAGE, "");
            return;            
        }
        
        if(cmbTiposDescuentos.getSelectedIndex() == 0)
        {
            Apm.GetMessage("Debe seleccionar el campo de Duración.", JOptionPane.INFORMATION_MESSAGE, "");
            return;            
        }        
        
        if(columns.size() == 0)
        {
            Apm.GetMessage("Debe agregar al menos un Producto.", JOptionPane.INFORMATION_MESSAGE, "");
            return;            
        }
        
        if(calendarPanel.getText().length() == 0)        
        {
            Apm.GetMessage("Debe seleccionar el campo de Fecha Inicio.", JOptionPane.INFORMATION_MESSAGE, "");
            return;             
        }
        if(((beansDescuentosTipos)cmbTiposDescuentos.getSelectedItem()).getIdTipoDescuento().equals("1"))
        {
            if(calendarPanel2.getText().length() == 0)
            {
                Apm.GetMessage("Debe seleccionar el campo de Fecha Fin.", JOptionPane.INFORMATION_MESSAGE, "");
                return;                
            } 
            else 
            {
                // Plain string comparison works because yyyy/MM/dd is zero-padded and year-first,
                // so lexical order equals calendar order.
                if(calendarPanel2.getText().compareTo(calendarPanel.getText()) < 0)
                {
                    Apm.GetMessage("La fecha de fin no puede ser menor a la fecha de inicio.", JOptionPane.INFORMATION_MESSAGE, "");
                    return;                          
                }
            }
        }
        
        
        // Both ecommerce checks read the tab's enabled state, so without the module the field may
        // be empty or long.
        if(this.jTabbedPane2.isEnabledAt(1) && this.txtDescripcionEcommerce.getText().length() == 0)
        {
            this.Ap.getMensajeError("El campo de descripcion ecommerce no puede ser vacio.");
            return;
        }
        
        // More than 20 characters is rejected; exactly 20 is accepted.
        if(this.jTabbedPane2.isEnabledAt(1) && this.txtDescripcionEcommerce.getText().length() > 20)
        {
            this.Ap.getMensajeError("El campo de descripcion ecommerce excede el limite permitido (20 caracteres)");
            return;
        }
        
        // After a successful save, all three action buttons are disabled so the same form cannot
        // be saved twice, and the parent list is reloaded.
        if(GuardarNuevoDescuento())
            {
            btnAgregar.setEnabled(false);
            btnQuitar.setEnabled(false);
            btnGuardar.setEnabled(false);        
            parent.LoadTable();
        }
            
    }

    private void jTable1_keyReleased(KeyEvent e) 
    {
            valueChanged();
    }

    /**
     * Type 2 clears both dates and hides only the end picker and its label. Any other choice,
     * including the placeholder, shows and enables both pickers and clears them. This handler also
     * fires when editar selects the stored type.
     */
    private void cmbTiposDescuentos_itemStateChanged(ItemEvent e) 
    {
        if(((beansDescuentosTipos)cmbTiposDescuentos.getSelectedItem()).getIdTipoDescuento().equals("2"))
        {
            calendarPanel.setText("");
            calendarPanel2.setText("");
            jLabel6.setVisible(false);
            calendarPanel2.setVisible(false);
            calendarPanel2.setText("");
        }
        else
        {
            calendarPanel.setEnabled(true);
            calendarPanel2.setEnabled(true);
            jLabel4.setVisible(true);
            jLabel6.setVisible(true);
            calendarPanel.setVisible(true);
            calendarPanel.setText("");
            calendarPanel2.setText("");
            calendarPanel2.setVisible(true);
        }
    }

    private void cmbTiposDescuentos_actionPerformed(ActionEvent e) 
    {
    }

    /**
     * Stores the picked file's raw bytes as the large image and a copy resized to the preview
     * label's 220 by 220 bounds as the normal image, along with the extension. Both arrays are
     * computed before either field is assigned, so a read or resize failure leaves the previous
     * images in place.
     */
    private void btnSeleccionarImagen_actionPerformed(ActionEvent e) 
    {
        try
        {
            JFileChooser jfc = new JFileChooser(); 
            jfc.setAcceptAllFileFilterUsed(false);
            FileFilter filter = new FileNameExtensionFilter("Imagenes (*.png, *.gif, *.jpg, *.webp)", "png", "gif", "jpg", "webp");
            jfc.addChoosableFileFilter(filter);
            // Cancel or close returns without touching the stored images.
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f = jfc.getSelectedFile(); 
            /* Esto es en caso que presione el boton cancelar o cerrar el dialogo para que no salte el error de NullPointerException */
            if (f == null)
            {
                return;  
            }
            ImageIcon ImagenFigura = new ImageIcon(f.getAbsolutePath());  
            
            byte[] nuevaGrande = Gt.InputStream_To_Byte(new FileInputStream(f)); 
            byte[] nuevaNormal = FicherosTools.createResizedCopy(ImagenFigura.getImage(), this.imagenFoto.getWidth(), this.imagenFoto.getHeight(), false, FicherosTools.getFileExtension(f));
            this.imagenGrande = nuevaGrande;
            this.imagenNormal = nuevaNormal;
            
            this.imagenExtension = FicherosTools.getFileExtension(f);
            
            // The preview icon is scaled from the original image to the label size.
            this.imagenFoto.setIcon(new ImageIcon(ImagenFigura.getImage().getScaledInstance(this.imagenFoto.getWidth(), this.imagenFoto.getHeight(), 0))); 
        }
        catch(Exception e1)
        {
            System.out.println(e1);
            Ap.getMensajeError(e1.toString());
        }
    }

    /**
     * Sets the label's text color; cancelling the chooser returns null and keeps the old color.
     */
    private void jButton1_actionPerformed(ActionEvent e) 
    {                
        Color newColor = JColorChooser.showDialog(this,
            "Seleccione ...",
            colorEcommerce.getForeground());
        if (newColor != null) 
        {            
            colorEcommerce.setForeground(newColor);            
        }
    }

    /**
     * Same as the text color button, but for the label's background color.
     */
    private void jButton2_actionPerformed(ActionEvent e) 
    {        
        Color newColor = JColorChooser.showDialog(this,
            "Seleccione ...",
            colorEcommerce.getBackground());
        if (newColor != null) 
        {            
            colorEcommerce.setBackground(newColor);            
        }
    }

    /**
     * Keeps the label preview in step with the ecommerce description as each key is released.
     */
    private void txtDescripcionEcommerce_keyReleased(KeyEvent e) 
    {
        colorEcommerce.setText(txtDescripcionEcommerce.getText());
    }
}
