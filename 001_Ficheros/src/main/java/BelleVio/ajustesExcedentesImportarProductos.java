/*
 * A modal Swing dialog that reads product rows from the first sheet of an .xls workbook and
 * appends them as purchase-line beans to a list owned by the caller. The user picks a file with
 * the small button, types how many rows to read, chooses a warehouse and presses "Iniciar Carga",
 * which starts a worker thread that runs cargarProductosExcel. For each row, loadFamilia looks the
 * product code up in far_productos and fills its tax rate, description and family. Found products
 * become beans; unknown products are written to the error tab instead. Which columns are read
 * depends on the name of the logged-in database.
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

public class ajustesExcedentesImportarProductos extends JDialog {
    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField archivo = new JTextField();
    private JButton jButton1 = new JButton();
    /**
     * Used to fill the warehouse combo. In the first column layout it is also copied into each
     * bean, but that value is then replaced by the selected warehouse.
     */
    private String IdSucursal="";
    /**
     * Shared by the warehouse loading, the product lookup and the average-cost query; this class
     * never closes it.
     */
    private Connection conn;
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools();
    private JButton jButton2 = new JButton();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private PaneLayout paneLayout1 = new PaneLayout();
    private JTextField filas = new JTextField();
    /**
     * The caller's list, changed in place after a load that reads every row without an exception.
     */
    private ArrayList<beanCompra> columns;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea log = new JTextArea();
    private JLabel jLabel3 = new JLabel();
    private JComboBox bodega = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JCheckBox jCheckBox1 = new JCheckBox();
    /**
     * The beans this dialog put into columns on its last complete load, kept so that a reload can
     * take them out again first.
     */
    private ArrayList<beanCompra> agregados = new ArrayList<beanCompra>();

    public ajustesExcedentesImportarProductos(Connection conn,String IdSucursal,ArrayList<beanCompra> columns) {
        // The owner is a new Frame that is not shown, and the dialog is modal. Exceptions from
        // building the UI or loading warehouses are only printed, so the dialog can still open
        // with an empty combo.
        super(new Frame(),"",true);
        try {
            this.conn=conn;
            this.columns=columns;
            this.IdSucursal=IdSucursal;
            jbInit();
            setResizable(false);
            Gt.loadBodegasPorSucursal(this.conn, this.IdSucursal, bodega, "- Elija una Bodega -", true);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content pane uses absolute bounds (null layout), while jPanel1 places its fields by XY
     * coordinates.
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        this.setSize(new Dimension(713, 425));
        this.setTitle("Importación de Productos");
        jTextArea1.setLineWrap(true);
        jTextArea1.setEditable(false);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1.setText("Archivo:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(330, 10, 370, 110));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        archivo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        archivo.setEditable(false);
        jButton1.setText("jButton1");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton2.setText("Iniciar Carga");
        jButton2.setBounds(new Rectangle(330, 125, 370, 30));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jProgressBar1.setBounds(new Rectangle(330, 165, 370, 35));
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(jCheckBox1,  new XYConstraints(103, 83, 125, 20));
        jPanel1.add(jLabel4,  new XYConstraints(3, 88, 105, 15));
        jPanel1.add(bodega,  new XYConstraints(103, 33, 240, 20));
        jPanel1.add(jLabel3,  new XYConstraints(3, 38, 60, 15));
        jPanel1.add(filas, new XYConstraints(103, 8, 75, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 13, 95, 15));
        jPanel1.add(jButton1, new XYConstraints(343, 58, 20, 20));
        jPanel1.add(archivo, new XYConstraints(103, 58, 240, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 63, 60, 15));
        // The progress bar takes the selection colour of a fresh JTable so that it matches table
        // highlighting.
        jProgressBar1.setForeground(new javax.swing.JTable().getSelectionBackground());
        jLabel2.setText("Filas a Cargar:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(5, 10, 320, 380));
        jPanel2.setLayout(paneLayout1);
        filas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTabbedPane1.setBounds(new Rectangle(330, 205, 370, 185));
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        log.setWrapStyleWord(true);
        log.setLineWrap(true);
        log.setEditable(false);
        jLabel3.setText("Bodega:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Costos con 0:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jCheckBox1.setText("Costo Promedio");
        jCheckBox1.setActionCommand("");
        jCheckBox1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.add(jTextArea1, new PaneConstraints("jTextArea1", "jTextArea1", "Root", 1));
        jScrollPane1.getViewport().add(log, null);
        jTabbedPane1.addTab("Errores", jScrollPane1);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jProgressBar1, null);
        getContentPane().add(jButton2, null);
        getContentPane().add(jPanel1, null);
        
        // This help text describes only the A/B/C layout; the F/G/H layout used for the other
        // database is not shown to the user.
        jTextArea1.setText("Orden de Columnas del Archivo a Cargar:\n"+
                        "Columna A. Codigo del Producto\n"+
                        "Columna B. Costo con Iva\n"+
                        "Columna C. Cantidad\n"+
                        "Filas a Cargar: Son las filas que el sistema leera del excel que usted desea cargar. ejemplo: si digita 10 leerea de la fila 1 a la 10 del excel.");
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }
    
    public void cargarProductosExcel(){
        beanCompra bean=new beanCompra();
        ArrayList<beanCompra> list=new ArrayList<beanCompra>();
        jProgressBar1.setMinimum(0);
        // The progress maximum equals the requested row count, so with "10" the bar reaches 100%
        // after the tenth row.
        jProgressBar1.setMaximum(Integer.parseInt(filas.getText()));
        FileInputStream fis=null;
        try {
            
            fis=new FileInputStream(archivo.getText());
            POIFSFileSystem poiStream=   new POIFSFileSystem(fis);
            HSSFWorkbook wb=new HSSFWorkbook(poiStream);
            HSSFSheet sheet= wb.getSheetAt(0) ;
            HSSFRow row  = null ;
            row = sheet.getRow(0);
            // Reads sheet rows 0 to n-1, so Excel row 1 is index 0 and no header row is skipped;
            // error messages use i+1 to match Excel's numbering.
            for(int i=0;i<Integer.parseInt(filas.getText());i++){
                bean=new beanCompra();
                row = sheet.getRow(i);
                // A missing row, or any missing required cell below, throws and aborts the whole
                // load rather than skipping that row.
                if(row==null)
                    throw new Exception("Error Fila "  + (i+1) + ": La fila esta vacia ");
                // The database name chosen at login selects the layout: columns A-C with a
                // tax-inclusive cost, or columns F-H with a net cost.
                if(!LogIn.getBaseDatos().equalsIgnoreCase("mezesa")){
                    /*
                     * Orden de columnas
                     * Columna A. Codigo del Producto
                     * Columna B. Costo con Iva
                     * Columna C. Cantidad
                     */
                if(row.getCell(0)==null)
                    throw new Exception("Error Fila "  + (i+1) + ": El codigo del producto no puede ser vacio ");
                if(row.getCell(1)==null)
                    throw new Exception("Error Fila "  + (i+1) + ": El Costo del producto no puede ser vacio ");
                if(row.getCell(2)==null)
                    throw new Exception("Error Fila "  + (i+1) + ": La cantidad del producto no puede ser vacio ");
                    // Codigo
                if(row.getCell(0).getCellType()==HSSFCell.CELL_TYPE_NUMERIC)
                    bean.setIdProducto(Long.toString(new Double(row.getCell(0).getNumericCellValue()).longValue()));
                else
                    bean.setIdProducto(row.getCell(0).getRichStringCellValue().toString());
                System.out.println("fila:"+bean.getIdProducto());
                // Obtener iva y id familia
                loadFamilia(bean);
                // Precio SIN iva
                bean.setIdSucursal(IdSucursal);
                // Column B includes tax, so it is divided by 1+iva; with an iva of 0.13, a cost of
                // 113 becomes 100.
                bean.setPrecioCompraSinImpuestos(row.getCell(1).getNumericCellValue()/(1+bean.getIva()));
                bean.setUnidades(row.getCell(2).getNumericCellValue());


                // Overrides the branch id set two lines above with the id of the warehouse chosen
                // in the combo.
                bean.setIdSucursal(((beansSucursales)bodega.getSelectedItem()).getId());
                bean.setDescuento(0);
                // With iva 0 the whole line total goes to exenta; otherwise it goes to gravada as
                // net cost times quantity. For example, cost 113, iva 0.13 and quantity 2 give a
                // gravada of 200.
                if(bean.getIva()==0){
                    bean.setExenta(row.getCell(1).getNumericCellValue()/(1+bean.getIva())*row.getCell(2).getNumericCellValue());
                    bean.setGravada(0);
                }else{
                    bean.setExenta(0);
                    bean.setGravada(row.getCell(1).getNumericCellValue()/(1+bean.getIva())*row.getCell(2).getNumericCellValue());
                }

                bean.setLote("");
                bean.setFechaVencimiento("");
                bean.setPresentacion(1);
                bean.setUnidadesUtilizadas(0);
                bean.setIdTransaccion("");
                // loadFamilia sets the family only when the query returns a row, so a null family
                // is taken to mean an unknown product. It is logged newest-first and skipped
                // without stopping the load.
                if(bean.getIdFamilia()==null)
                    log.setText("Error Fila "  + (i+1) + ": El producto "+bean.getIdProducto()+ " no existen en la base de datos.\n" + log.getText());
                else
                    list.add(bean);
                // The 500 ms pause after each row means a 10-row load takes at least five seconds.
                jProgressBar1.setValue(i+1);
                Thread.sleep(500);
                }else{
                        /*
                         * Orden de columnas
                         * Columna F. Codigo del Producto
                         * Columna G. Cantidad
                         * Columna H. Costo
                         */
                    if(row.getCell(5)==null)
                        throw new Exception("Error Fila "  + (i+1) + ": El codigo del producto no puede ser vacio ");
                    // This layout reads F, G and H as indexes 5, 6 and 7. Quantity comes before
                    // cost here, the reverse of the other layout.
                    if(row.getCell(6)==null)
                        throw new Exception("Error Fila "  + (i+1) + ": El Cantidad del producto no puede ser vacio ");
                    if(row.getCell(7)==null)
                        throw new Exception("Error Fila "  + (i+1) + ": La costo del producto no puede ser vacio ");
                        // Codigo
                    if(row.getCell(5).getCellType()==HSSFCell.CELL_TYPE_NUMERIC)
                        bean.setIdProducto(Long.toString(new Double(row.getCell(5).getNumericCellValue()).longValue()));
                    else
                        bean.setIdProducto(row.getCell(5).getRichStringCellValue().toString());
                    System.out.println("fila:"+bean.getIdProducto());
                    // Obtener iva y id familia
                    loadFamilia(bean);
                    //Obtener Costo Promedio
                    double precioPromedio=0;
                    // The average cost is queried only when the checkbox is ticked; otherwise the
                    // fallback below stays 0.
                    if(jCheckBox1.isSelected()){
                        precioPromedio=Gt.obtenerPrecioPromedio(conn, ((beansSucursales)bodega.getSelectedItem()).getId(), bean.getIdProducto());
                    }
                    // Precio SIN iva
                    if(row.getCell(7).getNumericCellValue()==0)
                        bean.setPrecioCompraSinImpuestos(precioPromedio);
                    else
                        bean.setPrecioCompraSinImpuestos(row.getCell(7).getNumericCellValue());
                    bean.setUnidades(row.getCell(6).getNumericCellValue());

                    bean.setIdSucursal(((beansSucursales)bodega.getSelectedItem()).getId());
                    bean.setDescuento(0);
                    // Both totals come to quantity times net price, since dividing by 1+0 changes
                    // nothing; 3 units at 50 give 150 either way.
                    if(bean.getIva()==0){
                        bean.setExenta(row.getCell(6).getNumericCellValue()/(1+bean.getIva())*bean.getPrecioCompraSinImpuestos());
                        bean.setGravada(0);
                    }else{
                        bean.setExenta(0);
                        bean.setGravada(row.getCell(6).getNumericCellValue()*bean.getPrecioCompraSinImpuestos());
                    }

                    bean.setLote("");
                    bean.setFechaVencimiento("");
                    bean.setPresentacion(1);
                    bean.setUnidadesUtilizadas(0);
                    bean.setIdTransaccion("");
                    if(bean.getIdFamilia()==null)
                        log.setText("Error Fila "  + (i+1) + ": El producto "+bean.getIdProducto()+ " no existen en la base de datos.\n" + log.getText());
                    else
                        list.add(bean);
                    jProgressBar1.setValue(i+1);
                    Thread.sleep(500);
                    }
            
              
           }
           // Rows reach the caller's list only after every row has been read. An exception
           // anywhere leaves that list unchanged.
           // Rows added by an earlier load of this dialog are replaced by the rows of this load.
           columns.removeAll(agregados);
           // Must follow removeAll, so that agregados ends up holding only this load's beans.
           agregados.clear();
           for(int i=0;i<list.size();i++)
               columns.add(list.get(i));
           agregados.addAll(list);
           // The dialog closes itself only when the error tab is empty. Nothing in this class
           // clears that tab, so after one logged error later loads also leave the dialog open.
           if(this.log.getText().length()==0)
               this.dispose();
        } catch (Exception e) {
            // Row errors, file errors and lookup failures all end here as a message; because the
            // merge above was never reached, columns stays as it was.
            Ap.GetMessage(e.toString(), 1, "");
        }finally{
            // The stream is closed whether parsing succeeded or not; a close failure is reported
            // the same way as a load failure.
            try{if(fis!=null)
                    fis.close();
            }catch (Exception e) {
                Ap.GetMessage(e.toString(), 1, "");
            }
        }
    }

    /**
     * Fills the bean from the product row matching its code; if several rows match, the last one
     * read wins. The tax is Gt.IVA only when gravado is exactly "Si" (case-sensitive), and 0
     * otherwise. When no row matches, the bean is left untouched. SQL errors are rethrown
     * unchecked, so cargarProductosExcel's catch reports them and aborts the load. The String
     * returned is the initial "", not the family read from the query.
     */
    private String loadFamilia(beanCompra bean) {
        String sql="select gravado, nombre_producto, id_producto_familia from far_productos where id_producto = ?";
        String idFamilia="";
        PreparedStatement stmt=null;
        try{
            stmt=conn.prepareStatement(sql);
            stmt.setString(1, bean.getIdProducto());
            ResultSet rs=stmt.executeQuery();
            while(rs.next()){
                bean.setIdFamilia(rs.getString("id_producto_familia"));
                bean.setDescripcion(rs.getString("nombre_producto"));
                bean.setIva(("Si".equals(rs.getString("gravado")))?Gt.IVA:0);
                
            }
            // The statement is closed again in finally; under JDBC, closing an already closed
            // Statement has no effect.
            rs.close();
            stmt.close();
        }catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }finally{
            try{if(stmt!=null)
                    stmt.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return idFamilia;
    }

    /**
     * The file path can only be set here, because the archivo field is read-only.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try{
            JFileChooser fileChooser=new JFileChooser(); 
            fileChooser.addChoosableFileFilter(new FileFilter(){
                public String getDescription(){
                    return "Microsoft Excel 97-2003 (*.xls)";
                }
                
                // Directories are accepted so the user can navigate into them. Files must end in
                // .xls (case-insensitive), the older binary format that the HSSF classes read.
                public boolean accept(File f){
                    //Ya que javax.swing.filechooser.FileFilter es una clase abstracta
                    //se deben implementar todos sus métodos.
                    if(f.isDirectory()) {
                        return true;
                    }

                    return f.getName().toLowerCase().endsWith(".xls");
                }
            });
            if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f=fileChooser.getSelectedFile();
            // A cancelled chooser returns above, which leaves the previous path in place.
            if(f==null) return ;
            // The absolute path is stored so that the worker thread can open the file regardless
            // of the working directory.
            archivo.setText(f.getAbsolutePath());
        }catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    /**
     * The row count and the file are checked here, before any thread starts; the warehouse choice
     * is only used once rows are being read.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if(!Gt.IsNumber(filas.getText())){
            Ap.GetMessage("La cantidad de filas a cargar no es valida.", 1, "");
            return;
        }
        if(archivo.getText().length()==0){
            Ap.GetMessage("Debe de seleccionar el archivo.", 1, "");
            return;
        }
        // Each press creates a new thread, so the Swing event thread stays free while rows load
        // and the progress bar repaints.
        iniciarCarga ic=new iniciarCarga();
        ic.start();
    }
    /**
     * A worker that disables both buttons for the length of one load. cargarProductosExcel reports
     * its own exceptions, so in those cases the buttons are enabled again afterwards.
     */
    public class iniciarCarga extends Thread{
        public iniciarCarga(){
            super();
        }
        public void run(){
            jButton2.setEnabled(false);
            jButton1.setEnabled(false);
            cargarProductosExcel();
            jButton2.setEnabled(true);
            jButton1.setEnabled(true);
        }
    }
}
