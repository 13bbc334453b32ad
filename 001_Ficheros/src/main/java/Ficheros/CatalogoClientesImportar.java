/*
 * Imports client records from the first sheet of an Excel 97-2003 workbook into far_clientes
 * through a modal dialog. The small button picks the file and fills the row count from the sheet's
 * last row index. The start button checks the count and path, then runs cargarClientesExcel on a
 * separate thread. Each data row becomes a bean: names are resolved to ids through loadCampo, an
 * id is chosen, and the row is inserted only if that id is not already stored. All inserts share
 * one transaction, committed after the last row or rolled back on the first error, after which the
 * parent catalog reloads.
 */
package Ficheros;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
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
import java.sql.Statement;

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
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;

public class CatalogoClientesImportar extends JDialog{
    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Absolute path of the chosen workbook; not editable, so only the file chooser handler fills
     * it.
     */
    private JTextField archivo = new JTextField();
    private JButton jButton1 = new JButton();
    /**
     * Connection given by the caller and used for every lookup and insert; commit and rollback go
     * through the static GeneralTools methods, not through this field.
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
     * Number of data rows to read below the header; prefilled from the sheet but editable, and
     * checked with IsNumber before loading.
     */
    private JTextField filas = new JTextField();
    /**
     * Catalog whose LoadTable is called once an import commits.
     */
    private CatalogoClientes parent;
    
    /**
     * Modal dialog owned by a new Frame; setup errors are printed and the dialog is still built.
     */
    public CatalogoClientesImportar(CatalogoClientes parent,Connection conn) {
        super(new Frame(),"",true);
        try {
            this.parent = parent;
            this.conn = conn;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        // Null layout, so the setBounds rectangles place the two panels, button and progress bar
        // absolutely; jPanel1 uses XYLayout and jPanel2 PaneLayout inside.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(713, 368));
        this.setTitle("Importación de Clientes");
        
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
        jButton1.setText("jButton1");
        jButton1.addActionListener(new ActionListener()  {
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
        jPanel1.add(jButton1, new XYConstraints(338, 8, 20, 20));
        jPanel1.add(archivo, new XYConstraints(93, 8, 240, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 60, 15));
        jPanel1.add(filas, new XYConstraints(93, 33, 75, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 95, 15));
        // Borrows a new JTable's selection color so the bar matches table highlighting.
        jProgressBar1.setForeground(new JTable().getSelectionBackground());
        jLabel2.setText("Filas a Cargar:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(5, 10, 320, 325));
        jPanel2.setLayout(paneLayout1);
        filas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.add(jTextArea1,  new PaneConstraints("jTextArea1", "jTextArea1", "Root", 1.0F));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jProgressBar1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        // Column order here is the order cargarClientesExcel reads: columns A to P are cell
        // indexes 0 to 15.
        jTextArea1.setText("Orden de Columnas del Archivo a Cargar:\nColumna A. No.Registro\nColumna B. Nombre\nColumna C. Persona Juridica (Si o No)\nColumna D. Nit\nColumna E. Dui\nColumna F. Giro\nColumna G. Tipo Contribuyente\nColumna H. Departamento\nColumna I. Municipio\nColumna J. Direccion\nColumna K. Telefono\nColumna L. Contacto\nColumna M. Email\nColumna N. Pais\nColumna O. Limite Credito\nColumna P. Dias Credito\n\nLa primera fila esta reservada para los encabezados.\nFilas a Cargar: Son las filas que el sistema leera del excel que usted desea cargar. ejemplo: si digita 10 leerea de la fila 1 a la 10 del excel.\nLos productos seran cargados con unidade de medida de venta y compra \"Unidad\" ");
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }
    
    public void cargarClientesExcel() {
        CatalogoClientesImportarBean bean = new CatalogoClientesImportarBean();
        jProgressBar1.setMinimum(0);
        // One progress unit per data row.
        jProgressBar1.setMaximum(Integer.parseInt(filas.getText()));
        FileInputStream fis=null;
        PreparedStatement stmt = null;
        try{
            // The transaction opens before the file, so a failure while reading the workbook or
            // any row also ends in ROLLBACK.
            GeneralTools.START_TRANSACTION();
            fis = new FileInputStream(archivo.getText());
            // POIFSFileSystem opens the OLE2 container of an .xls file, the only format
            // HSSFWorkbook reads, which matches the chooser's .xls filter.
            POIFSFileSystem poiStream = new POIFSFileSystem(fis);
            HSSFWorkbook wb = new HSSFWorkbook(poiStream);
            HSSFSheet sheet = wb.getSheetAt(0);
            HSSFRow row = null;
            row = sheet.getRow(0);
            // i runs from 1 to N inclusive, skipping the header row.
            for(int i=1;i<Integer.parseInt(filas.getText()) + 1;i++){
                bean = new CatalogoClientesImportarBean();
                //leer fila
                row = sheet.getRow(i);
                // convertirCelda gives null for a missing or blank cell, so empty optional columns
                // are stored as SQL NULL.
                bean.setNombreCliente(convertirCelda( row.getCell(1)));
                bean.setRegistro( convertirCelda(row.getCell(0)));
                bean.setPersonaJuridica( convertirCelda(row.getCell(2)));
                bean.setNit( convertirCelda(row.getCell(3)));
                bean.setDui( convertirCelda(row.getCell(4)));
                bean.setGiro( convertirCelda(row.getCell(5)));
                // loadCampo throws when the name is not in the lookup table, so one unknown
                // taxpayer type, department, city or country aborts and rolls back the whole
                // import.
                bean.setTipoContribuyente( loadCampo(conn,"far_tipos_contribuyentes", "id_tipo_contribuyente", "nombre_tipo_contribuyente", convertirCelda(row.getCell(6))));
                // A blank department or city cell becomes "N/A" before lookup, so those tables
                // need a row with that name for blank cells to load.
                bean.setIdDepartamento(loadCampo(conn,"far_departamentos","id_departamento","nombre_departamento",Gt.myNvl(convertirCelda(row.getCell(7)),"N/A")));
                bean.setIdCiudad(loadCampo(conn,"far_departamentos_ciudades", "id_ciudad", "nombre_ciudad", Gt.myNvl(convertirCelda(row.getCell(8)),"N/A")));
                // The raw department and city names are kept as well and go to the DEPARTAMENTO
                // and MUNICIPIO columns.
                bean.setNombreDepartamento(Gt.myNvl(convertirCelda(row.getCell(7)),"N/A"));
                bean.setNombreCiudad(Gt.myNvl(convertirCelda(row.getCell(8)),"N/A"));
                bean.setDireccion( convertirCelda(row.getCell(9)) );
                bean.setTelefono( convertirCelda(row.getCell(10)) );
                bean.setContacto( convertirCelda(row.getCell(11)) );
                bean.setEmail( convertirCelda(row.getCell(12)) );
                bean.setPais( loadCampo(conn,"far_paises", "id_pais", "nombre_pais", convertirCelda(row.getCell(13))));
                bean.setLimiteCredito( convertirCelda(row.getCell(14)) );
                bean.setDiasCredito( convertirCelda(row.getCell(15)) );
                                 
                //asignar id: registro, nit o dui sin guiones; si no hay ninguno, el siguiente correlativo
                if(bean.getRegistro() != null && !"".equals(bean.getRegistro())){
                    // For example, "1234-5" becomes "12345". A document-based id leaves
                    // codigo_cliente null, which keeps it out of LoadMaxId's max.
                    bean.setIdCliente(bean.getRegistro().replaceAll("-", ""));
                    bean.setCodigoCliente(null);
                } else if(bean.getNit() != null && !"".equals(bean.getNit())){
                    bean.setIdCliente(bean.getNit().replaceAll("-", ""));
                    bean.setCodigoCliente(null);
                } else if(bean.getDui()!= null && !"".equals(bean.getDui())){
                    bean.setIdCliente(bean.getDui().replaceAll("-", ""));
                    bean.setCodigoCliente(null);
                } else {
                    // The generated id is also stored as codigo_cliente, so the next LoadMaxId
                    // call on this connection counts it. If the max is 41, this row gets "42" and
                    // the next generated row "43".
                    bean.setIdCliente(LoadMaxId());
                    bean.setCodigoCliente(bean.getIdCliente());
                }
                String codigo = bean.getIdCliente();
                //Insertar el Cliente si no existe
                if (!(bean.getIdCliente().equals(buscarIDCliente(conn , codigo )))) {
                    // 1-based parameter index, advanced after each bind, so the binds must follow
                    // the column list exactly.
                    int cont=1;
                    String sql = "";
                    //GUARDANDO LOS DATOS
                    sql ="INSERT INTO  far_clientes(id_cliente,codigo_cliente,NOMBRE_cliente,direccion,telefono,ID_DEPARTAMENTO,ID_CIUDAD,dui,fax,giro,registro,nit,gran_contribuyente,id_sucursal,ID_EMPRESA,ID_TIPO_CLIENTE,ID_VENDEDOR,LIMITE_CREDITO, DIAS_CREDITO,EMAIL,DEPARTAMENTO,MUNICIPIO,id_pais,persona_juridica)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    System.out.println(i);
                    // Closes the previous row's statement before preparing a new one; the finally
                    // block closes the last one.
                    if(stmt!=null)stmt.close();
                    stmt = conn.prepareStatement(sql);
                    stmt.setObject(cont++,bean.getIdCliente(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getCodigoCliente(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getNombreCliente(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getDireccion(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getTelefono(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getIdDepartamento(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getIdCiudad(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getDui(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getFax(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getGiro(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getRegistro(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getNit(),java.sql.Types.VARCHAR);
                    // The resolved taxpayer-type id is stored in gran_contribuyente.
                    stmt.setObject(cont++,bean.getTipoContribuyente(),java.sql.Types.VARCHAR);/*gran_contribuyente*/
                    // Branch and company come from application-wide values, the client type is
                    // fixed at "0", and the current user is recorded as vendor.
                    stmt.setObject(cont++,FrameMain.IdSucursal,java.sql.Types.VARCHAR);/*id_sucursal*/
                    stmt.setObject(cont++,ConstantesSistema.getID_EMPRESA(),java.sql.Types.VARCHAR);/*id_empresa*/
                    stmt.setObject(cont++,"0",java.sql.Types.VARCHAR);/*id_tipo_cliente*/
                    stmt.setObject(cont++,FrameMain.idUsuario,java.sql.Types.VARCHAR);/*id_vendedor*/
                    // Credit limit and days are bound as text exactly as convertirCelda produced
                    // them, so a numeric 1500.75 is stored as "1500".
                    stmt.setObject(cont++,bean.getLimiteCredito(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getDiasCredito(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getEmail(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getNombreDepartamento(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getNombreCiudad(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getPais(),java.sql.Types.VARCHAR);
                    stmt.setObject(cont++,bean.getPersonaJuridica(),java.sql.Types.VARCHAR);
                    stmt.executeUpdate();
                    jProgressBar1.setValue(i+1);
                 }
            }
            // Commits only after every row has run, then closes the dialog and refreshes the
            // parent's table with empty filters.
            GeneralTools.COMMIT();
            dispose();
            parent.LoadTable("","","","");
        } catch (Exception e) {
            // Any failure, such as a lookup miss or a missing row, undoes every insert made so far
            // and shows the message; the dialog stays open.
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(),1,"");
        } finally {
            // Runs on both success and failure, releasing the file stream and the last prepared
            // statement.
            try {
                if(fis!=null)fis.close();
                if(stmt!=null)stmt.close();
            } catch (Exception e) {
                Ap.GetMessage(e.toString(),1,"");
            }
        }
    }
    
    /**
     * Turns a cell into text. A numeric cell is cut toward zero to a whole number, so 12.9 gives
     * "12" and 12345678.0 gives "12345678" with no exponent. A string cell gives its text. A blank
     * or absent cell gives null. Any other type, such as formula or boolean, gives "".
     */
    private String convertirCelda( Cell celda ){
        String value = "";
        if (celda == null) return null;
        if(celda.getCellType() == celda.CELL_TYPE_NUMERIC){
            value =  Long.toString( new Double(celda.getNumericCellValue()).longValue() );

        }else if(celda.getCellType() == celda.CELL_TYPE_STRING ){
            value = celda.getRichStringCellValue().toString();

        }else if(celda.getCellType() == celda.CELL_TYPE_BLANK){
            value = null;
        }
        return value;
    }
    
    
    /**
     * Next generated id: the largest id_cliente among rows with a codigo_cliente, plus one. With
     * no such rows, ifnull supplies 1, so the first generated id is "2". A null or empty result
     * falls back to "1".
     */
    private String LoadMaxId(){
       try{
         Statement stmt=conn.createStatement();
         String sql2="Select ifnull(max(id_cliente),1) + 1 as max from far_clientes where codigo_cliente is not null";
         System.out.println(sql2);
         String MaxId="";
         ResultSet rs=stmt.executeQuery(sql2);
         while(rs.next()){
               MaxId=rs.getString("max");
           }
         if(MaxId ==null)MaxId = "1";
         if(MaxId.equals(""))MaxId="1";
         rs.close();
         stmt.close();
         return MaxId;
      }catch(Exception e){
           System.out.println(e);
           // The error reaches cargarClientesExcel's catch, which rolls the import back.
           throw new RuntimeException(e);
      }
    }
    
    /**
     * Returns the matching ID_CLIENTE, "" when no row matches, or "0" if the query fails.
     */
    private String buscarIDCliente(Connection conn, String codigo){
        try {
                 String sql2="Select ID_CLIENTE from far_clientes where ID_CLIENTE = ? ";
                 System.out.println(sql2);
                 PreparedStatement stmt=conn.prepareStatement(sql2);
                 stmt.setString(1, codigo);
                 String idCliente="";
                 ResultSet rs=stmt.executeQuery();
                 while(rs.next()){
                       idCliente=rs.getString("ID_CLIENTE");
                   }
                 
                 rs.close();
                 stmt.close();
                 return idCliente;
                 
              }catch(Exception e){
                   System.out.println(e);
                   return "0";
              }
    }
    
    /**
     * The table and column names are joined into the SQL text and only the searched value is
     * bound. If several rows match, the last one read wins. No match throws, with the value and
     * table in the message, and cargarClientesExcel turns that into a rollback.
     */
    private String loadCampo(Connection conn,String nombreTabla, String idCampo, String nombreCampo, String valor) throws Exception{
            String id = "";
            String sql = "SELECT "+idCampo+" FROM "+nombreTabla+" wHERE "+nombreCampo+" = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, valor);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                id = rs.getString(idCampo);
            }
            rs.close();
            stmt.close();
            if (id.equals(""))throw new Exception("No se encontro el valor "+ valor+ " en la tabla " + nombreTabla );
            return id;
    }
    
    /**
     * Lets the user pick an .xls file, stores its path, and opens the workbook once only to count
     * rows. The inner finally closes the stream even if parsing fails.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try{    
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setAcceptAllFileFilterUsed(false);
            FileFilter filter = new FileNameExtensionFilter("Excel 97-2003 (*.xls)","xls");
            fileChooser.addChoosableFileFilter(filter);
            // Cancelling keeps any path chosen earlier.
            if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            File f = fileChooser.getSelectedFile();
            if(f == null)return;
            archivo.setText(f.getAbsolutePath());
            FileInputStream fin = new FileInputStream(archivo.getText());
            HSSFWorkbook wb;
            try {
                wb = new HSSFWorkbook(fin);
            } finally {
                fin.close();
            }
            HSSFSheet sheet = wb.getSheetAt(0);
            // getLastRowNum is the zero-based index of the last row, so a header plus 10 data rows
            // gives 10, the number of data rows to read.
            filas.setText(Integer.toString(sheet.getLastRowNum()));
        } catch (Exception e1){
            Ap.GetMessage(e1.toString(),1,"");
        }
    }
    
    /**
     * Checks the row count and file path, then disables both buttons before starting the worker so
     * a second click cannot start another import.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (!Gt.IsNumber(filas.getText())) {
            Ap.GetMessage("La cantidad de filas a cargar no es valida.", 1, "");
            return;
        }
        if (archivo.getText().length() == 0 ) {
            Ap.GetMessage("Debe de seleccionar el archivo.", 1, "");
            return;
        }
        jButton2.setEnabled(false);
        jButton1.setEnabled(false);
        iniciarCarga ic = new iniciarCarga();
        ic.start();
    }
    
    /**
     * Runs the import off the Swing event thread so the dialog stays responsive, then re-enables
     * both buttons when cargarClientesExcel returns.
     */
    public class iniciarCarga extends Thread{
        public void run(){
            jButton2.setEnabled(false);
            jButton1.setEnabled(false);
            cargarClientesExcel();
            jButton2.setEnabled(true);
            jButton1.setEnabled(true);
        }
    }
    
}
