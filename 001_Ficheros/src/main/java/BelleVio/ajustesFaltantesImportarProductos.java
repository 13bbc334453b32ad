/*
 * Imports purchase lines from the first sheet of an Excel 97-2003 workbook into a list of
 * beanCompra rows owned by the caller, inside a modal Swing dialog. The file button picks the file
 * and proposes a row count. The start button checks the inputs and runs iniciarCarga on a worker
 * thread, which calls cargarProductosExcel. That method reloads the active product catalogue into
 * mapProductos and turns each sheet row into a copied catalogue bean with cost, quantity, tax
 * split, lot and expiry. Rows it cannot accept go to the error log, and the accepted rows replace
 * those added by any earlier load. The column layout depends on whether LogIn.getBaseDatos() is
 * "mezesa".
 */
package BelleVio;

import Beans.beansSucursales;

import Compras.beanCompra;

import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * mapProductos is rebuilt on every load, while agregados lives as long as the dialog, so a second
 * load can take back the rows the first one put into the caller's list.
 */
public class ajustesFaltantesImportarProductos  extends JDialog{
    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField archivo = new JTextField();
    private JButton jButton1 = new JButton();
    /**
     * Only used to fill the bodega combo; the imported rows take their sucursal id from the
     * selected bodega item instead.
     */
    private String IdSucursal ="";
    private Connection conn;
    private JButton jButton2 = new JButton();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private PaneLayout paneLayout1 = new PaneLayout();
    private JTextField filas = new JTextField();
    /**
     * The caller's own list, changed in place, so the caller sees the imported rows once the modal
     * dialog closes.
     */
    private ArrayList<beanCompra> columns;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea log = new JTextArea();
    private JLabel jLabel3 = new JLabel();
    private JComboBox bodega = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Keyed by the id_producto text, so a numeric sheet code must be turned into the same text
     * before lookup.
     */
    Map<String, beanCompra> mapProductos = new HashMap<String, beanCompra>();
    /**
     * The beans this dialog put into columns on its last successful load; removeAll matches them
     * with beanCompra's equals.
     */
    private ArrayList<beanCompra> agregados = new ArrayList<beanCompra>();
    public ajustesFaltantesImportarProductos(Connection conn,String IdSucursal,ArrayList<beanCompra> columns) {
        // A modal dialog owned by a new Frame, so setVisible on it blocks the caller until
        // dispose.
        super(new java.awt.Frame(),"",true);
        try {             
             this.conn  = conn;
             this.columns = columns; 
             this.IdSucursal  = IdSucursal;
             jbInit();
             setResizable(false);
             // Runs after jbInit so the combo already exists; any exception is only printed, and
             // the dialog is still built.
             Gt.loadBodegasPorSucursal(this.conn, this.IdSucursal, bodega, "- Elija una Bodega -", true);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // With no layout manager, every component below is placed by the bounds set on it.
        getContentPane().setLayout( null );
        this.setSize(new Dimension(713, 425));
        this.setTitle( "Importación de Productos" );
        jTextArea1.setLineWrap(true);
        jTextArea1.setEditable(false);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Archivo:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(330, 10, 370, 110));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));  
        
         archivo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        archivo.setEditable(false);
        jButton1.setText( "jButton1" );
        // The small button beside the archivo field opens the file chooser and fills the path and
        // row count.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        
        jButton2.setText("Iniciar Carga");
        jButton2.setBounds(new Rectangle(330, 125, 370, 30));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jProgressBar1.setBounds(new Rectangle(330, 165, 370, 35));
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        
       
        jPanel1.add(jCheckBox1, new XYConstraints(103, 83, 125, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 88, 105, 15));
        jPanel1.add(bodega, new XYConstraints(103, 33, 240, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 38, 60, 15));
        jPanel1.add(filas, new XYConstraints(103, 8, 75, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 13, 95, 15));
        
        
        jPanel1.add(jButton1, new XYConstraints(343, 58, 20, 20));
        jPanel1.add(archivo, new XYConstraints(103, 58, 240, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 63, 60, 15));
        jProgressBar1.setForeground(new JTable().getSelectionBackground());
        jLabel2.setText("Filas a Cargar:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));          
        jPanel2.setBounds(new Rectangle(5, 10, 320, 380));
        jPanel2.setLayout(paneLayout1);
        filas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane1.setBounds(new Rectangle(330, 205, 370, 185));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        log.setWrapStyleWord(true);
        log.setLineWrap(true);
        log.setEditable(false);
        jLabel3.setText("Bodega:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Costos con 0:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jCheckBox1.setText("Costo Promedio");
        jCheckBox1.setActionCommand("");
        jCheckBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        
       
        jPanel2.add(jTextArea1, new PaneConstraints("jTextArea1", "jTextArea1", "Root", 1.0F));
        jScrollPane1.getViewport().add(log, null);
        jTabbedPane1.addTab("Errores", jScrollPane1);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jProgressBar1, null);
        getContentPane().add(jButton2, null);
        getContentPane().add(jPanel1, null);
        // Help text listing the expected column order for the default layout.
        jTextArea1.setText("Orden de Columnas del Archivo a Cargar:\n" +
            "Columna A. Codigo del Producto\n" +
            "Columna B. Costo con Iva\n" +
            "Columna C. Cantidad\n" +
            "Columna D. Lote (No Obligatorio)\n" +
            "Columns E. Fecha Vencimiento (No Obligatorio)Filas a Cargar: Son las filas que el sistema leera del excel que usted desea cargar. " +
            "ejemplo: si digita 10 leerea de la fila 1 a la 10 del excel.");
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

    }
    public void cargarProductosExcel(){
        ArrayList<beanCompra> list = new ArrayList<beanCompra>();
        jProgressBar1.setMinimum(0);
        // The maximum equals the requested row count, so the bar is full when the last row is
        // read.
        jProgressBar1.setMaximum(Integer.parseInt(filas.getText()));
        // The log holds this load's errors alone, so a clean load after a failed one closes the
        // dialog.
        log.setText("");
        FileInputStream fis =null;
        try{
            fis = new FileInputStream(archivo.getText());
            POIFSFileSystem poiStream = new POIFSFileSystem(fis);
            HSSFWorkbook wb = new HSSFWorkbook(poiStream);
            HSSFSheet sheet = wb.getSheetAt(0);
            sheet.getPhysicalNumberOfRows();
            HSSFRow row = null;

            row = sheet.getRow(0);

            // Reloaded on each load, so catalogue changes made between two loads are seen by the
            // second.
            loadProductos();
            // i is zero-based and messages report i+1; with filas set to 10, sheet rows 1 to 10
            // are read, including any header row, whose text in a number column makes
            // getNumericCellValue throw and abort the load.
            for( int i = 0 ; i < Integer.parseInt(filas.getText()) ; i ++ ) {
                  row = sheet.getRow(i);
                  // getPhysicalNumberOfRows counts only rows that exist, so a gap inside the
                  // requested range ends the load here.
                  if(row == null) {throw new Exception("Error Fila " +(i+1)+ ": La fila esta vacia ");}
              if(!LogIn.getBaseDatos().equalsIgnoreCase("mezesa"))
              {                 
                if(row.getCell(0) == null) {throw new Exception("Error Fila " +(i+1)+ ": El codigo del producto no puede ser vacio ");}
                if(row.getCell(1) == null) {throw new Exception("Error Fila " +(i+1)+ ": El Costo del producto no puede ser vacio ");}
                if(row.getCell(2) == null) {throw new Exception("Error Fila " +(i+1)+ ": La cantidad del producto no puede ser vacio ");}
                beanCompra bean;
                if( row.getCell(0).getCellType() == HSSFCell.CELL_TYPE_NUMERIC ){
                    // A numeric code such as 1234.0 becomes "1234" before lookup; longValue drops
                    // any fraction, so 12.7 looks up "12".
                    bean = copia(mapProductos.get( Long.toString( new Double(row.getCell(0).getNumericCellValue()).longValue())));
                    if(bean == null){
                        bean = new beanCompra();
                        // An unknown code gets a bare bean carrying only its id; with no family it
                        // is rejected further down.
                        bean.setIdProducto(Long.toString( new Double(row.getCell(0).getNumericCellValue()).longValue()));}
                }else{
                    // A code that appears in several rows gets its own copy of the map bean each
                    // time, so every row keeps its own cost, quantity and lot.
                    bean = copia(mapProductos.get(row.getCell(0).getRichStringCellValue().toString()));
                    if(bean == null){
                        bean = new beanCompra();
                        bean.setIdProducto(row.getCell(0).getRichStringCellValue().toString());}
                }
                System.out.println("fila:"+i+"-"+bean.getIdProducto());  
                // Column B holds the cost with tax; for an iva of 0.13 a cost of 113 is stored as
                // 100.
                bean.setPrecioCompraSinImpuestos( row.getCell(1).getNumericCellValue() / (1.0+bean.getIva()) );
                bean.setUnidades( row.getCell(2).getNumericCellValue() );

                // Throws a ClassCastException if the selected item is not a beansSucursales; the
                // catch below shows it and the whole load is dropped.
                bean.setIdSucursal( ((beansSucursales) bodega.getSelectedItem()).getId() );
                bean.setDescuento( 0.0 );
                // The untaxed line total goes to exenta for a tax-free product and to gravada
                // otherwise; cost 113 at iva 0.13 with quantity 2 gives gravada 200 and exenta 0.
                if( bean.getIva() == 0.0 ){
                    bean.setExenta( row.getCell(1).getNumericCellValue() / (1.0+bean.getIva()) * row.getCell(2).getNumericCellValue());
                    bean.setGravada( 0.0 );
                }else{
                    bean.setExenta( 0.0 );
                    bean.setGravada(row.getCell(1).getNumericCellValue() / (1.0+bean.getIva()) * row.getCell(2).getNumericCellValue());
                }
                // The lot cell is turned to text before reading, so a numeric lot is accepted too.
                if(row.getCell(3) == null){ bean.setLote(""); }else{ row.getCell(3).setCellType(HSSFCell.CELL_TYPE_STRING); bean.setLote(row.getCell(3).getStringCellValue()); }
                // Type 0 is numeric so the date can be read. A blank cell, an expiry typed as text
                // or a cell without date formatting leaves the expiry empty, which rejects type "1"
                // products below.
                if(row.getCell(4) == null || row.getCell(4).getCellType() == HSSFCell.CELL_TYPE_BLANK || row.getCell(4).getCellType() == HSSFCell.CELL_TYPE_STRING){ bean.setFechaVencimiento(""); }else{ row.getCell(4).setCellType(HSSFCell.CELL_TYPE_NUMERIC); bean.setFechaVencimiento(HSSFDateUtil.isCellDateFormatted(row.getCell(4)) ? GeneralTools.convertDateToString( row.getCell(4).getDateCellValue() ) : "");  }

                // Imported lines are single-unit presentation with nothing used yet and no
                // transaction id.
                bean.setPresentacion( 1.0 );
                bean.setUnidadesUtilizadas(0.0);
                bean.setIdTransaccion("");
                // A null family means the code was not in the active catalogue; a catalogue
                // product whose id_producto_familia is null is rejected the same way.
                if(bean.getIdFamilia() == null){
                    // New errors are put before the old ones, so the log shows the latest row
                    // first.
                    log.setText("Error Fila " +(i+1)+ ": El producto " +bean.getIdProducto()+ " no existen en la base de datos.\n"+log.getText());
                } else if(bean.getIdTipoProducto().equals("1") && ("".equals(bean.getLote()) || "".equals(bean.getFechaVencimiento()))){
                    log.setText("Error Fila " +(i+1)+ ": El producto " +bean.getIdProducto()+ " no tiene lote ni fecha de vencimiento..\n"+log.getText());
                } else{
                    list.add(bean);
                }


                jProgressBar1.setValue(i+1);
              }else
              {
                  // "mezesa" files: code in column F, quantity in G, cost in H
                  if(row.getCell(5) == null) {throw new Exception("Error Fila " +(i+1)+ ": El codigo del producto no puede ser vacio ");}
                  if(row.getCell(6) == null) {throw new Exception("Error Fila " +(i+1)+ ": El Cantidad del producto no puede ser vacio ");}
                  if(row.getCell(7) == null) {throw new Exception("Error Fila " +(i+1)+ ": La costo del producto no puede ser vacio ");}
                    beanCompra bean;
                if( row.getCell(5).getCellType() == HSSFCell.CELL_TYPE_NUMERIC ){
                    bean = copia(mapProductos.get( Long.toString( new Double(row.getCell(5).getNumericCellValue()).longValue())));
                    if(bean == null){
                        bean = new beanCompra();
                        }
                }else{
                    bean = copia(mapProductos.get(row.getCell(5).getRichStringCellValue().toString()));
                    if(bean == null){
                        bean = new beanCompra();
                        }
                }
                System.out.println("fila:"+bean.getIdProducto());  
                // The average price from Gt is looked up only when the checkbox is ticked;
                // otherwise a zero cost stays zero.
                double precioPromedio = 0;
                if(jCheckBox1.isSelected())
                { precioPromedio = Gt.obtenerPrecioPromedio(conn, ((beansSucursales) bodega.getSelectedItem()).getId(), bean.getIdProducto());}
                // Column H is taken as the cost before tax and is not divided by 1+iva as in the
                // other layout.
                if(row.getCell(7).getNumericCellValue() == 0)
                {bean.setPrecioCompraSinImpuestos( precioPromedio );}else
                {bean.setPrecioCompraSinImpuestos( row.getCell(7).getNumericCellValue());}

                bean.setUnidades( row.getCell(6).getNumericCellValue() );

                bean.setIdSucursal( ((beansSucursales) bodega.getSelectedItem()).getId() );
                bean.setDescuento( 0.0 );
                if( bean.getIva() == 0.0 ){
                    // With iva 0 the division is by 1, so both branches give quantity times cost:
                    // 5 units at 20 give 100.
                    bean.setExenta( row.getCell(6).getNumericCellValue() / (1.0+bean.getIva()) * bean.getPrecioCompraSinImpuestos());
                    bean.setGravada( 0.0 );
                }else{
                    bean.setExenta( 0.0 );
                    bean.setGravada(row.getCell(6).getNumericCellValue() * bean.getPrecioCompraSinImpuestos());
                }
                 // This layout reads no lot or expiry and has no type "1" check, so only unknown
                 // products are refused.
                 bean.setLote(""); 
                 bean.setFechaVencimiento(""); 

                bean.setPresentacion( 1.0 );
                bean.setUnidadesUtilizadas(0.0);
                bean.setIdTransaccion("");
                if(bean.getIdFamilia() == null){
                    log.setText("Error Fila " +(i+1)+ ": El producto " +bean.getIdProducto()+ " no existen en la base de datos.\n"+log.getText());
                } else{
                    list.add(bean);
                }


                jProgressBar1.setValue(i+1);
                
              // Only this layout waits half a second per row, so 100 rows take at least 50
              // seconds; the wait runs on the worker thread.
              Thread.sleep(500);
              }
            }
            // Beans reach the caller's list only after every row has been read. An empty required
            // cell throws and aborts the whole load, so none of the file is added.
            // Rows added by an earlier load of this dialog are replaced by the rows of this load.
            this.columns.removeAll(agregados);
            agregados.clear();
            for( int i = 0 ; i < list.size() ; i ++ ) {
                       this.columns.add(list.get(i));
            }
            agregados.addAll(list);
            
            // When any row was refused the dialog stays open with the error tab filled, and a
            // later load replaces these rows.
            if(log.getText().length()==0){
                this.dispose();
            }


        }catch(Exception ex){
                // Any exception in the row loop lands here before columns is touched, so the
                // caller's list keeps its earlier rows.
                Ap.GetMessage(ex.toString(),1,"");
        }finally{
            try{
                // Runs on success and on failure, so the workbook file is released either way.
                if( fis != null ){ fis.close(); }
            }catch(Exception ex){
                    Ap.GetMessage(ex.toString(),1,"");
            }
    }
    }
    private void jButton1_actionPerformed(ActionEvent e) {
       try{
            JFileChooser fileChooser = new JFileChooser();
            // Adds an .xls filter next to the chooser's default one; directories are accepted so
            // the user can browse into them.
            fileChooser.addChoosableFileFilter(new FileFilter(){
                public String getDescription() {
                    return "Microsoft Excel 97-2003 (*.xls)";
                }
                public boolean accept(File f) {
                         if(f.isDirectory()) {
                             return true;
                         }
                         return f.getName().toLowerCase().endsWith(".xls");
                 }           
            }   );
           if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
           File f = fileChooser.getSelectedFile();
           // A cancelled chooser returns above, so the fields keep their previous values.
           if(f == null){ return;}
           archivo.setText(f.getAbsolutePath());	
           // The workbook is opened here only to count its rows.
           FileInputStream fis = new FileInputStream(archivo.getText());
           POIFSFileSystem poiStream = new POIFSFileSystem(fis);

           HSSFWorkbook wb = new HSSFWorkbook(poiStream);
           HSSFSheet sheet = wb.getSheetAt(0);
           int rowCount = sheet.getPhysicalNumberOfRows();
           // Proposes every physical row as the count; the user may lower it to skip trailing
           // rows.
           filas.setText( Long.toString(rowCount) );
           fis.close();
       }catch(Exception ex){
           Ap.GetMessage(ex.toString(),1,"");
       }
            
    }

    private void jButton2_actionPerformed(ActionEvent e) {      
        // Both checks run before the thread starts, so a bad count or missing file never reaches
        // cargarProductosExcel.
        if(!Gt.IsNumber(filas.getText())){ Ap.GetMessage("La cantidad de filas a cargar no es valida.",1,"");return;}
        if(archivo.getText().length()==0){ Ap.GetMessage("Debe de seleccionar el archivo.",1,"");return;}
        // A new thread per click; the buttons are disabled inside it, so a second click cannot
        // start a second load while one runs.
        iniciarCarga ic = new iniciarCarga();
        ic.start();
    }
    private void loadProductos() {
        // Only active products are loaded, so the code of an inactive product is logged as not
        // existing.
        String sql = "select id_producto, gravado, nombre_producto, id_tipo_producto, id_producto_familia from far_productos where activo = 'A'";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        mapProductos.clear();
        try{

            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while(rs.next()){
                beanCompra bean = new beanCompra();
                bean.setIdProducto(rs.getString("id_producto"));
                bean.setIdFamilia(rs.getString("id_producto_familia"));
                bean.setDescripcion( rs.getString("nombre_producto"));
                // A product marked "Si" gets the rate from Gt.IVA; any other value, including
                // null, gives 0.
                bean.setIva( "Si".equals(rs.getString("gravado")) ? Gt.IVA : 0 );
                bean.setIdTipoProducto( rs.getString("id_tipo_producto"));
                // Should id_producto repeat, the row read last replaces the earlier one in the
                // map.
                mapProductos.put(rs.getString("id_producto"),bean);
            }

        }catch(Exception ex){
            // On failure the map keeps whatever was read before the error, and rows whose codes
            // are missing from it are logged as not existing.
            Ap.GetMessage(ex.getMessage(),1,"");
        }finally{
            if(stmt != null){
                try{ stmt.close(); }catch(Exception ex){ Ap.GetMessage(ex.getMessage(),1,""); }
            }
            if(rs != null){
                try{ rs.close(); }catch(Exception ex){ Ap.GetMessage(ex.getMessage(),1,""); }
            }
        }

    }

    /**
     * A new bean with the product data of a map entry (null for null), so each sheet row fills
     * its own bean.
     */
    private beanCompra copia(beanCompra producto) {
        if(producto == null){ return null; }
        // Only the five catalogue fields are copied; cost, quantity, lot and the other row fields
        // stay at beanCompra's defaults until the row loop sets them.
        beanCompra bean = new beanCompra();
        bean.setIdProducto(producto.getIdProducto());
        bean.setIdFamilia(producto.getIdFamilia());
        bean.setDescripcion(producto.getDescripcion());
        bean.setIva(producto.getIva());
        bean.setIdTipoProducto(producto.getIdTipoProducto());
        return bean;
    }

    /**
     * Runs the load off the Swing event thread so the dialog can keep repainting the progress bar
     * while rows are read.
     */
    public class iniciarCarga extends Thread{

        public iniciarCarga() {
        }
        public void run(){

                // Both buttons stay disabled while the load runs and are enabled again once
                // cargarProductosExcel returns.
                jButton2.setEnabled(false);
                jButton1.setEnabled(false);
                cargarProductosExcel();
                jButton2.setEnabled(true);
                jButton1.setEnabled(true);

        }
    }
}
