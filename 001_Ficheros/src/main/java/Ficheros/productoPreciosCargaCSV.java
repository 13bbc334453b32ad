/*
 * Dialog that updates the prices of existing products in bulk from a CSV file whose separator is
 * ',' or ';'. The user types the separator, picks a file and presses Iniciar Carga.
 * jButton2_actionPerformed validates both, clears the log and starts an iniciarCarga thread, which
 * disables the buttons and calls cargarCSV. cargarCSV queues a SwingWorker that reads the file
 * line by line. It checks each product code against far_productos, fills a beanFarProductosPrecios
 * with five prices, calls update with idUsuario and refreshes the parent catalog's table. The
 * fields file, Separador, logString and bean are shared between the button handlers and the
 * worker. Descargar Plantilla produces a template that uses the chosen separator.
 */
package Ficheros;

import Beans.beanFarProductosPrecios;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class productoPreciosCargaCSV extends JDialog {
    
    
    
    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField archivo = new JTextField();
    private JButton jButton1 = new JButton(); 
    boolean productoNoEncontrado=true;
    private Connection conn=null;
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools(); 
    private JComboBox cmbTipoBien = new JComboBox();
    private JButton jButton2 = new JButton();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private PaneLayout paneLayout1 = new PaneLayout();
    private JTextField txtSeparador = new JTextField();
    private CatalogoProductos parent;
    private String idUsuario;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea log = new JTextArea();
    String idSucursal="";
    String idCliente="";
    public JTextField idFamilia = new JTextField();
    public JTextField idLinea = new JTextField();
    String IdProducto = "";
    String TipoOperacion = "";
    public JTextField Existencia = new JTextField();
    public JTextField reservadas = new JTextField();
    private String validarExistencias = "Si";
    private String filtrosTiposProductos="1,2,3,4";
    private JComboBox idSucursalDetalle = new JComboBox();
    private Double precioMaximo;
    private Double precioMinimo;
    private Double porcentajeAutomatico = 0.0;
    private JLabel jLabel3 = new JLabel();
    private JButton btnDescargarPlantilla = new JButton();

    /**
     * Builds a modal dialog owned by a new frame with an empty title; jbInit sets the real title.
     * parent is used only to reload its table after each line. Exceptions while building are
     * printed and the dialog is still returned.
     */
    public productoPreciosCargaCSV(CatalogoProductos parent, Connection conn, String idUsuario) {
        super(new Frame(), "", true);
        try
        {
            this.parent = parent;
            this.conn=conn;
            this.idUsuario=idUsuario;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // A null layout means every control is placed by its setBounds or XYConstraints values.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(713, 482));
        this.setTitle("Importación de Bienes Muebles");
        jTextArea1.setLineWrap(true);
        jTextArea1.setEditable(false);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Archivo:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(330, 10, 370, 120));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        archivo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        archivo.setEditable(false);
        jButton1.setText("jButton1");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText("Iniciar Carga");
        jButton2.setBounds(new Rectangle(335, 140, 370, 30));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jProgressBar1.setBounds(new Rectangle(335, 175, 370, 25));
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(btnDescargarPlantilla, new XYConstraints(123, 23, 140, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 23, 45, 20));
        jPanel1.add(jButton1, new XYConstraints(338, 48, 20, 20));
        jPanel1.add(archivo, new XYConstraints(123, 48, 210, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 48, 60, 20));
        jPanel1.add(txtSeparador, new XYConstraints(123, 73, 85, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 73, 95, 20));
        jPanel1.add(idSucursalDetalle, new XYConstraints(178, 73, 20, 20));
        
        
        // The progress bar borrows the selection color of a default JTable.
        jProgressBar1.setForeground(new JTable().getSelectionBackground());
        jLabel2.setText("Separador:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(5, 10, 320, 435));
        jPanel2.setLayout(paneLayout1);
        txtSeparador.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(335, 210, 365, 235));
        jLabel3.setText("Plantilla");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnDescargarPlantilla.setText("Descargar Plantilla");
        btnDescargarPlantilla.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnDescargarPlantilla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDescargarPlantilla_actionPerformed(e);
            }
        });
        
        
        
        
        
        jPanel2.add(jTextArea1, new PaneConstraints("jTextArea1", "jTextArea1", "Root", 1.0F));
        jScrollPane1.getViewport().add(log, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jProgressBar1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        // The instructions list a code plus five prices, which is the six-column shape the loader
        // requires of each line.
        jTextArea1.setText("Generalidades de Cargas Masivas (Cambio de Precio):\n"+
                           " - Ingresar los campos sugeridos. \n" +
                           " -Codigo Producto \n" +
                           " -Precio 1 \n"+
                           "- Precio 2. \n" +
                           " -Precio 3. \n" +
                           " -Precio 4. \n"+
                           " -Precio 5. \n"+
                           "- Los datos precargados solo son de muestra pueden variar (formatos) en base a la configuración de su editor de texto o en su defecto excel.");
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }

    
        
    /**
     * Log text for the current run. jButton2_actionPerformed resets it before each run, and the
     * worker appends to it and copies it into the log area.
     */
    String logString="";
    /**
     * Set only by the file chooser; both getLineasArchivo and the worker open it by this
     * reference.
     */
    protected File file=null;
    String Separador=new String();
    Map map = new HashMap();
    beanFarProductosPrecios bean; 
    private String bandGrupoLemus = "No";
    
    /**
     * Counts every line, including the header and blank lines, by reading the whole file once. An
     * empty file gives 0. Read errors propagate to the worker's catch.
     */
    private int getLineasArchivo() throws Exception{
        int lineas =0;
        BufferedReader fileReader = new BufferedReader(new FileReader(file));
        String line;

        while ((line = fileReader.readLine()) != null) {
            lineas++;
        }
        fileReader.close();
            return lineas;
    }
    
    // Puts a space into empty fields so that split keeps every column
    public String formatLine(String linea,char separador){
    String buffer="";
    String arregloLinea="";
        for(int i=0;i<linea.length();i++){
            if(linea.charAt(i)== separador){
                if(buffer.equals("")){
                    arregloLinea+=" ";
                }
                buffer="";
            }else{
                buffer+=linea.charAt(i);
            }
            arregloLinea+=linea.charAt(i);
        }
        // A trailing separator would otherwise leave a final empty field, which String.split
        // drops.
        if(arregloLinea.length()>0 && arregloLinea.charAt(arregloLinea.length()-1)== separador){
            arregloLinea+=" ";
        }
        return arregloLinea;
    }
    
    
    
     
   /**
    * Returns as soon as the worker is queued. The worker reads file and txtSeparador when it runs,
    * not when this method is called.
    */
   public void cargarCSV(){
   String nombreFamilia="";
   String nombreGrupo="";
   String nombreCategoria="";
   String nombreMarca="";
        SwingWorker worker = new SwingWorker() {
            
            // Runs on the event thread after doInBackground returns. Since doInBackground catches
            // every Exception, it also runs after a failed load.
            protected void done(){
                jButton2.setEnabled(true);
                jButton1.setEnabled(true);
            }
            
            // Runs off the event thread. Line 1 is taken as the header and skipped. For each later
            // line, column 0 must match a product and columns 1 to 5 are parsed as doubles. A line
            // with fewer columns is logged and skipped. Any exception, such as a non-numeric price,
            // ends the whole loop.
            protected Object doInBackground() throws InterruptedException{
            
                     int tam=0;
                     int lineas =0;
                     CallableStatement cs=null;
                     
                     ByteArrayOutputStream buffer_img = new ByteArrayOutputStream( );
                     byte[] bytes = buffer_img.toByteArray( );
                     ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
                     BufferedReader fileReader = null;
                     try {
                         
                               // By this point the separator has been checked to be exactly "," or
                               // ";", so charAt(0) and split both see that single character.
                               Separador=txtSeparador.getText();
                                         
                             jProgressBar1.setMinimum(0);
                         // The maximum is the total line count including the header. For 11 lines
                         // the maximum is 11 and the bar is set to 2 through 11 as data lines are
                         // read.
                         jProgressBar1.setMaximum(getLineasArchivo());
                             jProgressBar1.setStringPainted(true);
                         // The file is opened a second time after counting; this reader is closed
                         // in the finally block.
                         fileReader = new BufferedReader(new FileReader(file));
                     String line;
                         
                             while ((line = fileReader.readLine()) != null) {
                                // A fresh bean for every line, so prices from one line never carry
                                // into the next.
                                bean = new beanFarProductosPrecios();
                              lineas++;
                         if(lineas>1){   
                             boolean cargar=true;
                             jProgressBar1.setValue(lineas);
                             line=formatLine(line,Separador.charAt(0));
                         // split takes a regular expression, and ',' and ';' match themselves
                         // literally. For example, "P1,10,20" splits into 3 parts and is logged.
                         tam = line.split(Separador).length;
                         if(tam<6){
                             logString+= " La fila ("+line+") debe tener 6 columnas \n";
                             log.setText(logString);
                             continue;
                         }
                         
                         
                         String valor =line.split(Separador)[0];
                         if(valor.trim().length()==0){
                             logString+= "El codigo de producto no puede ser vacio !!!";
                              cargar=false;
                         }else{
                             // validarProducto returns "" when the code is not found; an SQL error
                             // ends the load.
                             valor =validarProducto(line.split(Separador)[0]);
                             
                                 if(!valor.equals("")){
                                     bean.setIdProducto(valor);
                                     
                                         logString+= "";
                               
                                 }else{
                            logString+= " el producto " +line.split(Separador)[0]+" no existe";
                             cargar=false;
                         }  
                          }
                            
                            // The prices are parsed even when cargar is false, so a bad price on a
                            // line with an unknown code still ends the load. An empty price field
                            // becomes " " after formatLine, which parseDouble also rejects.
                            bean.setPrecio1(Double.parseDouble(line.split(Separador)[1]));
                            bean.setPrecio2(Double.parseDouble(line.split(Separador)[2]));
                            bean.setPrecio3(Double.parseDouble(line.split(Separador)[3]));
                            bean.setPrecio4(Double.parseDouble(line.split(Separador)[4]));
                            bean.setPrecio5(Double.parseDouble(line.split(Separador)[5]));
                            
                            
                         // update runs only when the code was non-empty and found in
                         // far_productos.
                         if(cargar){
                             bean.update(conn,idUsuario);
                         }
                        cargar=true;                         
                         }
                        
                                // The whole accumulated log replaces the text area on every line.
                                if (!logString.isEmpty()) {
                                    log.setText(logString);
                                }
                            // The parent table is reloaded for every line read, the header
                            // included.
                            parent.LoadTable();

                 }
                     } catch (Exception e1) {
                         log.append(e1.toString());
                         // Only an exception whose message contains ARCHIVO_REPETIDO produces the
                         // dialog message. Other exceptions are shown in the log and printed.
                         if (e1.getMessage()!=null && e1.getMessage().contains("ARCHIVO_REPETIDO")) {
                             Ap.GetMessage("Este archivo ya fue cargado",
                                           1, "Error");
                         }else{
                             e1.printStackTrace();
                                          }
                     } finally {
                         try{
                             if(fileReader!=null){
                                 fileReader.close();
                             }
                         }catch(Exception e2){
                             e2.printStackTrace();
                         }
                     }
            return null;
            }
        };
        worker.execute();      
   }
   
   /**
    * Looks up the code with a bound parameter and returns the stored id, or "" if there is no row;
    * an SQLException is rethrown unchecked.
    */
   private String validarProducto(String idProducto){
       try {
           String IdProducto="";
           String sql="select id_producto from far_productos where id_producto = ? ";
           PreparedStatement stmt=conn.prepareStatement(sql);
           stmt.setString(1, idProducto);
           ResultSet rs=stmt.executeQuery();
           // If several rows match, the last one read is returned.
           while(rs.next())
           {
               IdProducto=rs.getString("id_producto");
           }
           rs.close();
          stmt.close();    
          return IdProducto;
          
       } catch (SQLException e) 
       {
           System.out.println(e);
           throw new RuntimeException(e);
       }
   }
 
    
    private void jButton1_actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("Archivos CSV (*.csv)", "csv"));
        // file changes only when the user approves a selection; only a chosen file updates the
        // shown name.
        if(fileChooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
            file = fileChooser.getSelectedFile();
        }
        // Cancelling the chooser keeps any earlier file and its shown name.
        if(file!=null){
        archivo.setText(file.getName());
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // The separator is checked before the file. Any value other than exactly "," or ";" stops
        // here.
        if(!(txtSeparador.getText().equals(",")||txtSeparador.getText().equals(";"))){
            Ap.GetMessage("El separador es incorrecto.",
                          1, "");
            return;
        }
        // archivo is not editable, so it is non-empty only after a file was chosen.
        if(archivo.getText().length()==0)    {
            Ap.GetMessage("Debe de seleccionar el archivo.",
                          1, "");
            return;
        }
               
            // Clears both the visible log and its backing text, so each run starts with an empty
            // log.
            log.setText("");
            logString="";
            iniciarCarga ic = new iniciarCarga();
            ic.start();
    }

    private void btnDescargarPlantilla_actionPerformed(ActionEvent e) {
            // An empty separator gets its own message. Any other invalid value is cleared before
            // focus returns.
            if(txtSeparador.getText().length()<1){
                Ap.getMensajeError("Ingrese el separador");
                txtSeparador.grabFocus();
                return;
            }
            if(!(txtSeparador.getText().equals(",")||txtSeparador.getText().equals(";"))){
                Ap.GetMessage("El separador es incorrecto.",
                              1, "");
                txtSeparador.setText("");
                txtSeparador.grabFocus();
                return;
            }        
            
            // The checked separator is passed along, so the template uses the same separator the
            // loader will expect.
            Gt.generarPlantillaCambioPrecio("1", "PlantillaCambioPrecio", true,txtSeparador.getText());
                
    }
    /**
     * Started once per Iniciar Carga click. Both the file button and the start button stay
     * disabled until the worker's done re-enables them, so a second load cannot be started from
     * them while one is running.
     */
    public class iniciarCarga extends Thread{
    public void run(){
       jButton2.setEnabled(false);
       jButton1.setEnabled(false);
       // cargarCSV returns once the worker is queued; the worker enables the buttons again when the
       // file is finished.
       cargarCSV();
       
    }
    
    
    }
}
