/*
 * Modal dialog that loads a CSV of product ids and sold units into the parent ralviLioNuevo
 * screen. The user picks a file with jButton1 and types the separator. jButton2 checks both and
 * starts iniciarCarga, which disables the buttons and calls cargarArchivoCSV. That method runs a
 * SwingWorker which reads the file line by line, skips the header and checks each row through IT.
 * Rows that pass are handed to parent.insertDataColumns, rejected rows are written to logString
 * and shown in log, and done() enables the buttons again. jButton3 writes a template file with the
 * headers in camposplantilla.
 */
package RalviLio;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ralviLioCargaCSV extends javax.swing.JDialog {
    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton3 = new JButton();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JTextField archivo = new JTextField();
    boolean productoNoEncontrado = true;
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private PaneLayout paneLayout1 = new PaneLayout();
    private JTextField txtSeparador = new JTextField();
    private ralviLioNuevo parent;
    private String idUsuario;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea log = new JTextArea();
    String idSucursal = "";
    String idEmpresa = "";
    public JTextField idFamilia = new JTextField();
    public JTextField idLinea= new JTextField();
    String IdOperacion="";
    String TipoOperacion="";
    String idCategoria;
    public JTextField Existencia = new JTextField();
    public JTextField reservadas = new JTextField();
    private String validarExistencias = "Si";
    private String filtrosTiposProductos = "1,2,3,4";


    
    /**
     * Stores the caller's connection and context, then builds the UI, fills idSucursalDetalle
     * through Gt and fills map with branches. Any exception is only printed, so the dialog is
     * still returned half set up.
     */
    public ralviLioCargaCSV(ralviLioNuevo parent,Connection conn,String IdOperacion ,String idUsuario,String idSucursal,String idEmpresa,String TipoOperacion,String idCategoria) {
        // Modal dialog owned by a new, unshown Frame; the empty title is replaced in jbInit.
        super(new Frame(), "", true);
        try {
            this.parent = parent;
            this.conn = conn;
            this.IdOperacion = IdOperacion;
            this.idUsuario = idUsuario;
            this.idSucursal = idSucursal;
            this.idEmpresa = idEmpresa;
            this.TipoOperacion=TipoOperacion;
            this.idCategoria = idCategoria;
            jbInit();
            setResizable(false);           
            // idSucursalDetalle is declared lower in the class, but field initializers run before
            // the constructor body, so the combo already exists here.
            Gt.loadSucursales(conn, idSucursalDetalle," - Selecione Una -");
            cargarMap();
            Gt.centerFrame(this);
            
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }
    
    private void jbInit() throws Exception {
        // A null layout means every component on the content pane is placed only by the setBounds
        // calls below; jPanel1 places its own children with XYLayout coordinates.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(713, 482));
        this.setTitle("Importación de Productos");
        jTextArea1.setLineWrap(true);
        jTextArea1.setEditable(false);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1.setText("Archivo:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(330, 10, 370, 115));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        archivo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        archivo.setEditable(false);
        archivo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                archivo_actionPerformed(e);
            }
        });
        // This is the small 20x20 file-chooser button beside the file name field; its placeholder
        // text is what gets drawn.
        jButton1.setText("jButton1");
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText("Iniciar Carga");
        jButton2.setBounds(new Rectangle(335, 135, 370, 30));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jProgressBar1.setBounds(new Rectangle(335, 175, 370, 25));
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(jButton3, new XYConstraints(8, 8, 355, 20));
        jPanel1.add(jButton1, new XYConstraints(338, 33, 20, 20));
        jPanel1.add(archivo, new XYConstraints(123, 33, 210, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 38, 60, 15));
        jPanel1.add(txtSeparador, new XYConstraints(123, 58, 85, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 63, 95, 15));
        jPanel1.add(idSucursalDetalle, new XYConstraints(173, 33, 20, 20));
        // Borrows the selection color of a throwaway JTable so the bar matches table highlighting.
        jProgressBar1.setForeground(new JTable().getSelectionBackground());
        jLabel2.setText("Separador:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(5, 10, 320, 435));
        jPanel2.setLayout(paneLayout1);
        txtSeparador.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(335, 210, 365, 235));
        jButton3.setText("Plantilla CSV");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jPanel2.add(jTextArea1,  new PaneConstraints("jTextArea1", "jTextArea1", "Root", 1.0F));
        jScrollPane1.getViewport().add(log, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jProgressBar1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        jTextArea1.setText("Orden de Columnas del Archivo a Cargar:\n" +
        "Columna A. id_producto \n" + 
        "Columna B. unidades_vendidas\n" + 
        "La primera fila esta reservada para los encabezados.\n"+
        "el separador sera el que utilice su PC normalmente es \';\' .\n");
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }
    /**
     * Holds all messages of one load; jButton2 resets it before each run, and every row problem is
     * appended here before being copied into log.
     */
    String logString = "";
    private JComboBox idSucursalDetalle = new JComboBox();
    
    /**
     * Stays null until a file is approved in the chooser; keeps the last choice if a later chooser
     * is cancelled.
     */
    protected java.io.File file;
    /**
     * Copied from txtSeparador when the worker starts, so edits to the field during a load have no
     * effect on that load.
     */
    String Separador = "";
    //Funcion para obtener en nuemro de lineas del archivo CSV
    private int getLineasArchivo() throws Exception {
        // Counts every line including the header, so the progress maximum is one more than the
        // number of data rows.
        int lineas = 0;
        BufferedReader fileReader = new BufferedReader(new FileReader(file));
        String line;
        while ((line = fileReader.readLine()) != null) {
            lineas++;
        }
        fileReader.close();
        return lineas;
    }

    /**
     * Puts a space into every empty field so that String.split keeps the column positions. split
     * drops trailing empty strings, and empty fields would otherwise shift the columns. For
     * example, "A1;;5;" becomes "A1; ;5; ". An empty line stays empty.
     */
    public String formatLine(String linea,char separador)
    {
        String buffer = "";
        String arregloLinea = "";
        for(int i=0; i<linea.length(); i++)
        {
            if(linea.charAt(i)==separador)
            {
                // An empty buffer means no character since the start or the last separator. For
                // example, ";5" gives " ;5", so the first field is a space and not lost.
                if(buffer.equals(""))
                {
                    arregloLinea=arregloLinea+" ";
                }
                buffer = "";
            }else{
                buffer = buffer+linea.charAt(i);
            }
            arregloLinea=arregloLinea+linea.charAt(i);
        }
        // A trailing separator has no character after it to trigger the check above, so its empty
        // last field is padded here.
        if(arregloLinea.length()>0 && arregloLinea.charAt(arregloLinea.length()-1)==separador)
        {
            arregloLinea=arregloLinea+" ";
        }
        return arregloLinea;
    }
    
    /**
     * Assigned from IT.LoadMaxIva for every line read, the header included.
     */
    private String idIva = "";    
    //Funcion para cargar el archivo CSV
    public void cargarArchivoCSV(String idCategoria) {
        String nombreF = "";
        String nombreG = "";
        String nombreC = "";
        String Marca = "";
         SwingWorker worker = new SwingWorker() {
            beanEncabezado beanEncabezados = new beanEncabezado();

            // done() runs on the event dispatch thread after doInBackground ends, whether it
            // finished or failed, so the buttons always come back.
            protected void done() {
                jButton2.setEnabled(true);
                jButton1.setEnabled(true);
            }

            protected Object doInBackground() throws InterruptedException  {
                String line = "";
                int tam = 0;
                int lineas = 0;
                boolean cargar = true; 
                BufferedReader fileReader = null;

                try {
                    Separador = txtSeparador.getText();
                    jProgressBar1.setMinimum(0);
                    // Progress runs from 0 to the full line count; the first data row sets it to
                    // 2, and the last row fills the bar.
                    jProgressBar1.setMaximum(getLineasArchivo());
                    jProgressBar1.setStringPainted(true);
                    fileReader = new BufferedReader(new FileReader(file));
                    while ((line = fileReader.readLine()) != null) {
                        beanRalviLio bean = new beanRalviLio();
                        ArrayList<beanRalviLio> list = new ArrayList<beanRalviLio>();
                        idIva = IT.LoadMaxIva(conn);
                        cargar = true;
                        lineas++;
                        if (lineas > 1) {
                            jProgressBar1.setValue(lineas);
                            // Padding empty fields first keeps column positions. For example,
                            // "A1;" becomes "A1; ", which splits into 2 fields and passes the size
                            // check, while "A1" gives 1 field and is logged and skipped.
                            line = formatLine(line,Separador.charAt(0));
                            // split takes a regular expression, and both accepted separators, ","
                            // and ";", match themselves literally.
                            tam = line.split(Separador).length;
                            // A row with fewer than two fields is logged and skipped, and the
                            // load goes on with the next row.
                            if (tam < 2) {
                                logString += " La fila (" + line + ") debe tener 2 columnas \n";
                                log.setText(logString);
                                continue;
                            }
                            String valor="";
                            // An empty result is treated as "product not found" below; otherwise
                            // the returned value becomes the product id stored in the bean.
                            valor=IT.validarproducto(line.split(Separador)[0], conn);
                            
                        // When the product is missing, the bean keeps no id and list stays empty,
                        // but the category check below still runs for the row.
                        if(valor.equals("")){
                          logString += " El producto  (" +line.split(Separador)[0] + ") no existe \n";
                          cargar=false;
                        } else{
                            // The quantity is parsed only after it is checked, and read as the check
                            // reads it: commas group thousands, so 1,000 is a thousand. The "0" check
                            // compares the raw text, so only the exact string "0" is rejected by it.
                            String unidadesVen = line.split(Separador)[1];
                            bean.setIdProducto(valor);  
                            if(unidadesVen.equals("0"))
                            {
                                logString += " El producto  (" + line.split(Separador)[0] + ") tiene cantidades en 0 \n";
                                cargar= false;
                            }
                            if(!Gt.isCurrencyByJava(unidadesVen))
                            {
                                logString +=" El producto  ("+line.split(Separador)[0]+"), Las cantidades contienen un valor invalido \n";
                                cargar = false;
                            }else{
                                bean.setUnidades(Gt.stringToDouble(unidadesVen));
                            }
                            // When IT.validarTipoProducto returns true, the list sent to the
                            // parent is whatever IT.cargarCombo builds from the id and units;
                            // otherwise the list holds only this row's bean.
                            if(IT.validarTipoProducto(conn,bean.getIdProducto())){
                               list= (ArrayList<beanRalviLio>)IT.cargarCombo(bean.getIdProducto(),bean.getUnidades(),conn);
                            }else{
                                list.add(bean);
                            }
                        }
                            // Runs for every data row, so one row can log several problems:
                            // missing product, zero or invalid units, and wrong category.
                            if(!IT.validarProductoCategoria(conn,bean.getIdProducto(),idCategoria)){
                              logString += " El producto  (" + line.split(Separador)[0] + ") no pertenece a la categoria seleccionada \n";
                              cargar = false;
                            }
                           //MANDAR A CONSTRUIR EL PEDIDO
                            if(cargar){
                            if(cargar){
                            parent.insertDataColumns(conn,list);
                            }        
                        }
                       
                        }          
                    // Because these sit inside the read loop, the log is refreshed and
                    // parent.LoadTable runs after every line read, the header included.
                    if (!logString.isEmpty()) {
                        log.setText(logString);
                    }  
                    parent.LoadTable();
                    } 
            }catch (Exception e) {
                    // Any exception ends the whole load at the current line; rows already sent to
                    // the parent stay there, and the error text plus that line are appended to
                    // log.
                    log.append(e.toString()+ "\n" + line.toString());
                    // An exception message containing "ARCHIVO_REPETIDO" is shown as an "already
                    // loaded" dialog instead of a stack trace.
                    if(e.getMessage() != null && e.getMessage().contains("ARCHIVO_REPETIDO"))
                    {
                        Ap.GetMessage("Este archivo ya fue cargado", 1, "Error");
                    }else{
                    e.printStackTrace();
                    }
                } finally {
                    try {
                        // The reader is closed on both normal end and failure; fileReader is still
                        // null if opening the file threw.
                        if (fileReader != null) {
                            fileReader.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return null;
            }
        };
        worker.execute();
}
    
    /**
     * Same separator rule as the load: the field must be exactly "," or ";". An empty field gets
     * its own message, and any other text is cleared before returning.
     */
    private void jButton3_actionPerformed(ActionEvent e) 
    {
        if(txtSeparador.getText().length()<1)
        {
            Ap.getMensajeError("Ingrese el separador");
            txtSeparador.grabFocus();
            return;
        }
        if(!(txtSeparador.getText().equals(",") || txtSeparador.getText().equals(";")))
        {
            Ap.GetMessage("El separador es incorrecto.", 1, "");
            txtSeparador.setText("");
            txtSeparador.grabFocus();
            return;
        }
        // The template uses camposplantilla as headers, in the same column order the loader reads:
        // index 0 product, index 1 units.
        IT.generarPlantilla("1", "RalviLio",true,txtSeparador.getText(),camposplantilla);
    }
    String[] camposplantilla = { "id_producto " , "unidades_vendidas"};
    
    cargaCSVTools IT = new cargaCSVTools();

    
    /**
     * Plain holder of four nullable values with getters and setters; only the worker's
     * beanEncabezados field creates one.
     */
    public class beanEncabezado 
    { 
        String idProducto = null;
        Double unidadesVendidas = null;
        String descripcion = null;
        Double existenciasAct=null;

        public void setIdProducto(String idProducto) {
            this.idProducto = idProducto;
        }

        public String getIdProducto() {
            return idProducto;
        }

        public void setUnidadesVendidas(Double unidadesVendidas) {
            this.unidadesVendidas = unidadesVendidas;
        }

        public Double getUnidadesVendidas() {
            return unidadesVendidas;
        }

        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setExistenciasAct(Double existenciasAct) {
            this.existenciasAct = existenciasAct;
        }

        public Double getExistenciasAct() {
            return existenciasAct;
        }
    }
    
    private void archivo_actionPerformed(ActionEvent e) 
    {
       
    }
    
    /**
     * If the chooser is cancelled, file keeps any earlier selection and its name is shown again;
     * with no file yet, the name field stays empty.
     */
    private void jButton1_actionPerformed(ActionEvent e) 
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("Archivos CSV (*.csv)", "csv"));
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
        }
        if (file != null){
            // archivo is not editable, so this line is the only way it gets text, and jButton2
            // relies on that text to know a file was chosen.
            archivo.setText(file.getName());  
        }
    }
    
    private void loadStock (String IdProducto){
    
    }
    
    /**
     * Checks the separator and that a file name is shown, clears the log and starts a new
     * iniciarCarga thread. The worker disables the buttons only once that thread runs.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
        if (!(txtSeparador.getText().equals(",") || txtSeparador.getText().equals(";"))) {
          Ap.GetMessage("El separador es incorrecto.", 1, "");
          return;
        }
        if (archivo.getText().length()==0) {
          Ap.GetMessage("Debe de seleccionar el archivo.", 1, "");
          return;
        }  
        log.setText("");
        logString = "";
        iniciarCarga ic = new iniciarCarga();
        ic.start();
    }
    

    
    /**
     * Raw map from id_sucursal text to nombre_sucursal, filled once by cargarMap when the dialog
     * is built.
     */
    Map map = new HashMap();
    private String bandGrupoLemus = "No";
    
    private void cargarMap()
    {
      try {
      // Leaves out branch 0 and any branch that has an id_sucursal_bodega, and orders by name.
      String sql = "SELECT id_sucursal, nombre_sucursal from far_sucursales where id_sucursal <> 0 and   id_sucursal_bodega is null order by nombre_sucursal ";
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        map.put(rs.getString("id_sucursal"), rs.getString("nombre_sucursal"));
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
      // A SQL error is only printed; map keeps whatever rows were read before it.
      System.out.println(e);
    }
    }
    private Double precioMaximo;
    private Double precioMinimo;

    /**
     * Disables the file and load buttons and calls cargarArchivoCSV; the worker enables them again
     * when the file is finished, so they cannot be pressed again meanwhile.
     */
    public class iniciarCarga extends Thread {

        public void run() {
            jButton2.setEnabled(false);
            jButton1.setEnabled(false);
            // Passes the category given to the constructor; the thread ends as soon as the worker
            // has been started.
            cargarArchivoCSV(idCategoria);
        }
    }
}
