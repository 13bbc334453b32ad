/*
 * Imports a product catalogue from the first sheet of an Excel 97-2003 workbook into
 * far_productos, and adds one minimum/maximum row for each branch in
 * far_productos_minimos_maximos. The user picks the file with jButton1, types how many data rows
 * to read in filas, and presses "Iniciar Carga" (jButton2). That button checks both inputs and
 * starts an iniciarCarga thread, which disables both buttons while cargarProductosExcel runs. Each
 * row is checked for required cells, copied into a bean, and inserted after its family name is
 * resolved to an id, creating the family if none is found. All rows share one transaction: it
 * commits only if every row succeeds, then refreshes the parent's families and closes the dialog;
 * any exception rolls it back and shows the message.
 */
package Ficheros;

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
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Modal dialog laid out by absolute position; it must be shown by the caller, since the
 * constructor never makes it visible.
 */
public class CatalogoProductosImportarTexaco extends JDialog {
    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField archivo = new JTextField();
    private JButton jButton1 = new JButton();
    /**
     * Connection supplied by the caller; both prepared statements and the family lookups and
     * inserts run on it, and this class never closes it.
     */
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JButton jButton2 = new JButton();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private PaneLayout paneLayout1 = new PaneLayout();
    /**
     * Number of data rows to read below the header row. It is parsed both for the progress bar
     * maximum and in the loop condition.
     */
    private JTextField filas = new JTextField();
    /**
     * Receives LoadFamilias() after a successful commit, so families created during the import
     * appear in the catalogue screen.
     */
    private CatalogoProductosTexaco parent;

    public CatalogoProductosImportarTexaco(CatalogoProductosTexaco parent, Connection conn) {
        // The owner is a new, invisible Frame, so the dialog doesn't depend on any window of the
        // caller; the empty title is replaced in jbInit.
        super(new Frame(), "", true);
        try {
            this.parent=parent;            
            this.conn=conn;
            jbInit();
            this.setResizable(false);  
            Gt.centerFrame(this);            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // With a null layout each top-level component is placed by its setBounds rectangle; inside
        // jPanel1, XYLayout places children by their XYConstraints.
        this.getContentPane().setLayout(null);  
        this.setSize(new Dimension(713, 368));  
        this.setTitle("Importaci\u00f3n de Productos");
        jTextArea1.setLineWrap(true);  
        jTextArea1.setEditable(false);  
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Archivo:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(330, 10, 370, 70));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        archivo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        archivo.setEditable(false);
        // This small unlabeled button opens the file chooser (jButton1_actionPerformed); archivo
        // itself is read-only, so the path can only come from the chooser.
        jButton1.setText("jButton1");
        jButton1.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton1_actionPerformed(e);
          }
        });
        jButton2.setText("Iniciar Carga");
        jButton2.setBounds(new Rectangle(330, 85, 370, 30));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButton2_actionPerformed(e);
          }
        });
        jProgressBar1.setBounds(new Rectangle(330, 120, 370, 35));
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(filas, new XYConstraints(93, 13, 75, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 18, 95, 15));
        jPanel1.add(jButton1, new XYConstraints(338, 38, 20, 20));
        jPanel1.add(archivo, new XYConstraints(93, 38, 240, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 43, 60, 15));
        jProgressBar1.setForeground(new JTable().getSelectionBackground());
        jLabel2.setText("Filas a Cargar:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(5, 10, 320, 325));
        jPanel2.setLayout(paneLayout1);
        filas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // PaneLayout gives the text area the whole of jPanel2 as its single root pane (proportion
        // 1.0).
        jPanel2.add(jTextArea1,  new PaneConstraints("jTextArea1", "jTextArea1", "Root", 1.0F));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jProgressBar1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        // The column order listed here matches the cell indices read in cargarProductosExcel: A is
        // cell 0, C is cell 2, and J is cell 9.
        jTextArea1.setText("Orden de Columnas del Archivo a Cargar:\nColumna A. Codigo del Producto\nColumna B. Codigo de Barra\nColumna C. Descripcion\nColumna D. Familia\nColumna E. Costo c/Iva\nColumna F. Precio Venta #1 c/Iva\nColumna G. Precio Venta #2 c/Iva\nColumna H. Precio Venta #3 c/Iva\nColumna I. Precio Venta #4 c/Iva\nColumna J. Precio Venta #5 c/Iva\n\nLa primera fila esta reservada para los encabezados.\nFilas a Cargar: Son las filas que el sistema leera del excel que usted desea cargar. ejemplo: si digita 10 leerea de la fila 1 a la 10 del excel.\nLos productos seran cargados con unidade de medida de venta y compra \"Unidad\" ");  
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }




/**
 * Runs on the iniciarCarga thread. With filas = 10 it reads sheet rows 1 to 10 (spreadsheet rows 2
 * to 11), skipping header row 0. For each row it validates, converts and inserts before moving to
 * the next, so rows inserted earlier stay pending until the single COMMIT, or are undone by
 * ROLLBACK.
 */
public void cargarProductosExcel(){
        
    
        CatalogoProductosImportarBean bean = new CatalogoProductosImportarBean();
        ArrayList<CatalogoProductosImportarBean> lst = new ArrayList();
        
        //Proceso para Leer el Archivo y Colocar la Barra de Progreso
        jProgressBar1.setMinimum(0);
        // The maximum equals the row count, so the bar fills as rows are inserted.
        jProgressBar1.setMaximum(Integer.parseInt(filas.getText()));
        
        //Inicializando Valores Nulos
        FileInputStream fis = null;
        // Both statements start as null so the finally block closes only those that were actually
        // prepared.
        PreparedStatement stmt =null;
        PreparedStatement stmtMinimos =null;
        try{  
            //Iniciando la Transaccion
            GeneralTools.START_TRANSACTION();
        
            //Cargando el Archivo
            fis = new FileInputStream(this.archivo.getText());
            // HSSF reads only the OLE2-based .xls format, which is why the chooser filters for
            // that extension.
            POIFSFileSystem poiStream = new POIFSFileSystem(fis);
            HSSFWorkbook wb = new HSSFWorkbook(poiStream);
            // Only the first sheet is read; any other sheets in the workbook are ignored.
            HSSFSheet sheet = wb.getSheetAt(0);
            // Nine placeholders are bound per row: the id, barcode, name, five prices and the
            // family. Every other column gets the same literal value for all imported products,
            // such as unit-of-measure ids 1 and 1 and gravado 'Si'.
            String sql = "INSERT INTO  far_productos(id_producto,codigo_barra,nombre_producto,precio_venta_1,precio_venta_2,precio_venta_3,precio_venta_4,precio_venta_5, ubicacion_fisica,existencia_minima,existencia_maxima,unidad_medida,presentacion,porcentaje,ID_TIPO_PRODUCTO,ID_PRODUCTO_FAMILIA,Descuento,gravado,imagen,editar_descripcion,materia_prima,id_unidad_medida_venta,id_unidad_medida_compra,precio_promedio)VALUES(?,?,?,?,?,?,?,?,'',0,0,'',1,0,2,?,0,'Si',null,'No','No',1,1,0)";
            stmt = conn.prepareStatement(sql);
            
            //Cargando los productos minimos maximos
            String sqlMinimos = "INSERT INTO  far_productos_minimos_maximos" +
            " sELECT ?," +
            "id_sucursal,0,0,0,0 from far_sucursales where id_sucursal <> 0";
            // For one product id this INSERT ... SELECT adds one row per branch in far_sucursales
            // other than id 0, with four zero values. With three such branches, each product gets
            // three rows.
            stmtMinimos = conn.prepareStatement(sqlMinimos);
            
            HSSFRow row = null;
            
            //Empezando a recorre el Archivo por Filas
            row = sheet.getRow(0);
        
        
            // The loop runs from i = 1 to i = N inclusive. Error messages report i+1, so a problem
            // at i = 1 is shown as "Fila 2", which is the spreadsheet's own numbering.
            for(int i=1; i<Integer.parseInt(filas.getText())+1; i++) {
                 // A fresh bean for each row, so no value carries over from the previous row.
                 bean=new CatalogoProductosImportarBean();
                 row = sheet.getRow(i);
                 
                 
                 //VALIDANDO QUE EL CODIGO DEL PRODUCTO NO VENGA VACIO (COLUMNA A)
                 if (row.getCell((short) 0) == null )
                         throw new Exception( "Error Fila "+(i+1)+": El codigo del producto no puede ser vacio "); 
                 
                 //VALIDANDO QUE LA DESCRIPCION NO VENGA VACIO (COLUMNA C)
                 if (row.getCell((short) 2) == null )
                         throw new Exception( "Error Fila "+(i+1)+": La descripcion del producto no puede ser vacio ");
                                  
                 //VALIDANDO QUE LA FAMILIA NO VENGA VACIO (COLUMNA D)
                 if (row.getCell((short) 3) == null )
                         throw new Exception( "Error Fila "+(i+1)+": La descripcion del producto no puede ser vacio ");
                   
                    //VALIDANDO QUE EL COSTO NO VENGA VACIO (COLUMNA E)
                    if (row.getCell((short) 4) == null )
                            throw new Exception( "Error Fila "+(i+1)+": La descripcion del producto no puede ser vacio ");  
                   
                    //VALIDANDO QUE EL PRECIO1 NO VENGA VACIO (COLUMNA F)
                    if (row.getCell((short) 5) == null )
                            throw new Exception( "Error Fila "+(i+1)+": La descripcion del producto no puede ser vacio ");
                                               
                    //VALIDANDO QUE EL PRECIO2 NO VENGA VACIO (COLUMNA G)
                    if (row.getCell((short) 6) == null )
                            throw new Exception( "Error Fila "+(i+1)+": La descripcion del producto no puede ser vacio ");
                   
                 //VALIDANDO QUE EL PRECIO3 NO VENGA VACIO (COLUMNA H)
                 if (row.getCell((short) 7) == null )
                         throw new Exception( "Error Fila "+(i+1)+": La descripcion del producto no puede ser vacio ");
                         
                 //VALIDANDO QUE EL PRECIO4 NO VENGA VACIO (COLUMNA I)
                 if (row.getCell((short) 8) == null )
                         throw new Exception( "Error Fila "+(i+1)+": La descripcion del producto no puede ser vacio "); 
                        
                 //VALIDANDO QUE EL PRECIO5 NO VENGA VACIO (COLUMNA J)
                 if (row.getCell((short) 9) == null )
                         throw new Exception( "Error Fila "+(i+1)+": La descripcion del producto no puede ser vacio ");
               
        
                 //COLOCANDO EL CODIGO DEL PRODUCTO (COLUMNA A)
                 if(row.getCell((short)0).getCellType()==HSSFCell.CELL_TYPE_NUMERIC ){//NUMERICO
                     // Numeric cells come back as double; taking longValue drops the fraction, so
                     // 1234.0 becomes "1234" instead of "1234.0", and 12.7 would become "12".
                     bean.setIdProducto(Long.toString(new Double(row.getCell((short)0).getNumericCellValue()).longValue()));
                 }
                 else{//STRING
                     // Any cell type other than numeric is read as rich text.
                     bean.setIdProducto(row.getCell((short)0).getRichStringCellValue().toString());
                 }
        
                 //COLOCANDO EL CODIGO DE BARRA DEL PRODUCTO (COLUMNA B)
                 if(row.getCell((short)1)==null){
                     // The barcode is the only optional column; an absent cell leaves the code
                     // null for parameter 2.
                     bean.setCodigoBarra(null);
                 }
                 else if(row.getCell((short)1).getCellType()==HSSFCell.CELL_TYPE_NUMERIC ){//NUMERICO
                     // The same double-to-long conversion as the product code, so numeric barcodes
                     // don't gain a ".0" suffix.
                     bean.setCodigoBarra(Long.toString(new Double(row.getCell((short)1).getNumericCellValue()).longValue()));
                 }
                 else{//STRING
                     bean.setCodigoBarra(row.getCell((short)1).getRichStringCellValue().toString());
                 }
                 
                 //COLOCANDO LA DESCRIPCION DEL PRODUCTO (COLUMNA C)
                 bean.setDescripcion(row.getCell((short) 2).getRichStringCellValue().toString());
                 
                 //COLOCANDO LA FAMILIA DEL PRODUCTO (COLUMNA D)
                 String nombreFamilia=row.getCell((short) 3).getRichStringCellValue().toString();
                 
                //VALIDANDO SI LA FAMILIA ESTA CREADA O NO
                if(GeneralTools.loadFamilia(conn,nombreFamilia).equals("")){ 
                    //FAMILIA NO CREADA          
                    bean.setFamilia(GeneralTools.insertFamilia(conn,nombreFamilia));
                
                }
                else{
                    //FAMILIA CREADA 
                    bean.setFamilia(GeneralTools.loadFamilia(conn,nombreFamilia));
                }
                 
                //COLOCANDO EL COSTO CON IVA DEL PRODUCTO (COLUMNA E)
                bean.setCostoConIva(row.getCell((short) 4).getNumericCellValue());  
                
                //COLOCANDO EL PRECIO DE VENTA 1 DEL PRODUCTO (COLUMNA F)
                bean.setPrecioVenta1(row.getCell((short) 5).getNumericCellValue()); 
              
                
                //COLOCANDO EL PRECIO DE VENTA 2 DEL PRODUCTO (COLUMNA G)
                bean.setPrecioVenta2(row.getCell((short) 6).getNumericCellValue());          
                
                //PRECIO DE VENTA #3
                bean.setPrecioVenta3(row.getCell((short) 7).getNumericCellValue());
                
                //PRECIO DE VENTA #4
                bean.setPrecioVenta4(row.getCell((short) 8).getNumericCellValue()); 
                
                //PRECIO DE VENTA #5
                bean.setPrecioVenta5(row.getCell((short) 9).getNumericCellValue()); 
               
                // Parameter numbers follow the placeholder order in sql; the family is parameter 9
                // because it is the next '?' after the first eight.
                stmt.setString(1, bean.getIdProducto());
                stmt.setString(2, bean.getCodigoBarra());
                stmt.setString(3, bean.getDescripcion());
                // Sheet prices include IVA, and the stored price is net: for example, if Gt.IVA
                // were 0.13, a sheet price of 113 would be stored as 113 / 1.13 = 100.
                stmt.setDouble(4, bean.getPrecioVenta1()/(1+Gt.IVA));
                stmt.setDouble(5, bean.getPrecioVenta2()/(1+Gt.IVA));
                stmt.setDouble(6, bean.getPrecioVenta3()/(1+Gt.IVA));
                stmt.setDouble(7, bean.getPrecioVenta4()/(1+Gt.IVA));
                stmt.setDouble(8, bean.getPrecioVenta5()/(1+Gt.IVA));
                // setObject passes the family value through with whatever type loadFamilia or
                // insertFamilia returned.
                stmt.setObject(9, bean.getFamilia());
                System.out.println(sql);
                // A failure here, such as a duplicate product id, jumps to the catch block, which
                // rolls back every row inserted before it.
                stmt.executeUpdate();
                
                 //Cargando los productos minimos maximos
                 stmtMinimos.setString(1, bean.getIdProducto());
                 // Runs right after the product insert with the same id, inside the same
                 // transaction.
                 stmtMinimos.executeUpdate();
                 
                 // Shows the row index plus one, which is at least 2 on the first row.
                 jProgressBar1.setValue(i+1);
                 // Pauses for half a second per row, so 10 rows take at least five seconds.
                 Thread.sleep(500);
                 
                }

               // Reached only after all N rows pass. The commit comes before the parent refresh so
               // the refresh can see the new families, and dispose then closes the dialog.
               GeneralTools.COMMIT();
               parent.LoadFamilias();
               
               dispose();
          
         } catch (Exception e) { 
             // Any exception, including the row validation errors thrown above, rolls back the
             // transaction and shows the exception text; the dialog stays open so the user can
             // correct the file and retry.
             GeneralTools.ROLLBACK();
                Ap.GetMessage(e.toString(),1,"");   
         } finally {
            // Closes the stream and both statements whether the load succeeded or failed.
            try{ 
                if(fis!=null) fis.close();
                if(stmt!=null) stmt.close();
                if(stmtMinimos!=null) stmtMinimos.close();
            } catch (Exception e) {
                Ap.GetMessage(e.toString(),1,"");              
            }
         }
         return ;
      } 
    
    /**
     * Lets the user pick an .xls file and stores its absolute path in the read-only archivo field;
     * cancelling leaves the previous path unchanged.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
            try{
                JFileChooser fileChooser = new JFileChooser(); 
                
                fileChooser.addChoosableFileFilter(new FileFilter() {
                 
                     public String getDescription() {
                         return "Microsoft Excel 97-2003 (*.xls)";
                     }
                 
                     public boolean accept(File f) {
                         if (f.isDirectory()) {
                             // Directories must be accepted or the user couldn't navigate into
                             // folders.
                             return true;
                         } else {
                            // The match ignores case, so "DATOS.XLS" is accepted, while ".xlsx"
                            // files are hidden by this filter.
                            return f.getName().toLowerCase().endsWith(".xls");
                         }
                     }
                });
                     
                // Cancel or closing the chooser returns without touching the field.
                if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
                File f=fileChooser.getSelectedFile();
                
                if(f==null ) return;
                archivo.setText(f.getAbsolutePath());
               
            }catch(Exception ex){  
                Ap.GetMessage(e.toString(),1,"");   
            }
      }

    /**
     * Checks that a row count and a file are present before starting the import on a separate
     * thread, so this handler returns at once.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        //Validando que el campo filas tenga un valor numerico.
             if(!Gt.IsNumber(filas.getText())){
                Ap.GetMessage("La cantidad de filas a cargar no es valida.",1,"");
                return;
            }
            
            //Validando que el archivo este seleccionado.
            if(this.archivo.getText().length()==0){
                Ap.GetMessage("Debe de seleccionar el archivo.",1,"");
                return;
            }
            
            //Iniciando el Thread de Importacion de Archivo.
            iniciarCarga ic = new iniciarCarga();
            ic.start(); 
    
      }
    
    
    /**
     * Disables both buttons while the load runs, so a second import can't start and the file can't
     * change mid-load. They are re-enabled once cargarProductosExcel returns, which happens after
     * both success and failure because that method catches Exception itself.
     */
    public class iniciarCarga extends Thread{ 
          public void run(){
              jButton2.setEnabled(false);
              jButton1.setEnabled(false);
              
              //Iniciar el Proceso de Carga de Archivo
              cargarProductosExcel();
              jButton2.setEnabled(true);
              jButton1.setEnabled(true);
              
          } 
    }

  
    
}
