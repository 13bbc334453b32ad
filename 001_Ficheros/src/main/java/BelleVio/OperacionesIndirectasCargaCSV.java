/*
 * Shows a modal Swing dialog that loads indirect labour hours from a delimited text file into the
 * pro_horas_indirectas table. The user picks a file with the small chooser button, types ',' or
 * ';' as the separator, can ask cargaCSVTools for a header template, and then presses the start
 * button. That button launches an iniciarCarga thread, which disables the buttons and calls
 * cargarArchivoCSV; cargarArchivoCSV runs a SwingWorker and waits for it. The worker skips the
 * header row, pads and splits each line, checks its eight columns in order into one shared
 * beanEncabezado, and writes each row that passes with an insert followed by an update keyed on
 * the generated id. Problems are gathered in logString and shown in the log area, and the parent's
 * table is reloaded once the whole file has been read; the class also carries a product lookup, a
 * branch map and several plain data beans with small SQL helpers.
 */
package BelleVio;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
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
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.jdeveloper.layout.PaneConstraints;
import oracle.jdeveloper.layout.PaneLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Its fields are shared by three threads: the Swing event thread, the iniciarCarga thread and the
 * SwingWorker thread. All three read the selected file, the separator field and logString, so
 * these values must not change while a load is running.
 */
public class OperacionesIndirectasCargaCSV extends JDialog {
    /**
     * Read-only, word-wrapped instruction text on the left of the dialog, placed by jbInit inside
     * jPanel2 with a PaneLayout.
     */
    private JTextArea jTextArea1 = new JTextArea();
    
    
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton3 = new JButton();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    /**
     * Shows only the chosen file's name and cannot be typed into. The start button checks that
     * this text is not empty; it does not check the file field itself.
     */
    private JTextField archivo = new JTextField();
    /**
     * Set by LoadOtherValues: true just before its query runs, and false once a matching product
     * row has been read.
     */
    boolean productoNoEncontrado = true;
    /**
     * Connection handed in by the caller. The hours load, the product lookup and the branch query
     * all run on it, and nothing in this dialog closes it.
     */
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private PaneLayout paneLayout1 = new PaneLayout();
    /**
     * Only "," or ";" passes the checks in the start and template handlers. The load uses the
     * first character for padding and the whole text as the split pattern.
     */
    private JTextField txtSeparador = new JTextField();
    /** Definicion de Variables por defecto */
    private operacionesIndirectasNuevo parent;
    
    private String idUsuario;
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Log area inside jScrollPane1. It is cleared before each run and is overwritten with
     * logString or appended to while the worker runs.
     */
    private JTextArea log = new JTextArea();
    /**
     * listado de codigos de barra del producto
     */
    public ArrayList<beanFarCodigosBarra> columnsFarCodigosBarra =
        new ArrayList<beanFarCodigosBarra>();
    /**
     * idSucursal and idEmpresa are pasted as text into the product query built by LoadOtherValues,
     * unlike the product id, which is bound as a parameter.
     */
    String idSucursal = "";
    String idEmpresa = "";
    public JTextField idFamilia = new JTextField();
    public JTextField idLinea = new JTextField();
    /**
     * Parsed with Integer.parseInt for both the insert and the update. A non-numeric value throws
     * inside the worker, whose catch stops the load at the first row that reaches the write.
     */
    String IdOperacion = "";
    String TipoOperacion ="";
    public JTextField Existencia = new JTextField();
    public JTextField reservadas = new JTextField();
    /**
     * Overwritten by LoadOtherValues with the validar_existencia column of the product found.
     */
    private String validarExistencias ="Si";
    
    /**
     * Comma-separated list pasted into the IN (...) clause of the product query, so only products
     * of these type ids can be found.
     */
    private String filtrosTiposProductos ="1,2,3,4";
    
    /**
     * Filled with branches by Gt.loadSucursales in the constructor, with " - Selecione Una -"
     * passed as the caption argument.
     */
    private JComboBox idSucursalDetalle = new JComboBox();
    /**
     * Reset to null by LoadOtherValues whenever a product is found.
     */
    private Double precioMaximo;
    private Double precioMinimo;
   



    /**
     * Stores the caller's context, builds the components, loads the branch combo, fills the branch
     * map and centers the dialog. Any exception is printed and the dialog is still returned,
     * possibly only partly set up.
     */
    public OperacionesIndirectasCargaCSV(operacionesIndirectasNuevo parent, Connection conn,
                              String IdOperacion,String idUsuario,String idSucursal,String idEmpresa,String  TipoOperacion) {
        // Modal dialog whose owner is a new, never-shown Frame. The empty title is replaced in
        // jbInit.
        super(new Frame(), "", true);
        try {
            this.parent = parent;
            this.conn = conn;
            this.IdOperacion = IdOperacion;
            this.idUsuario = idUsuario;
            this.idSucursal = idSucursal;
            this.idEmpresa = idEmpresa;
            this.TipoOperacion = TipoOperacion;
            // jbInit runs first so that the size and components exist before the combo is filled
            // and Gt.centerFrame positions the dialog.
            jbInit();
            this.setResizable(false);
            Gt.loadSucursales(this.conn, idSucursalDetalle, " - Selecione Una -");
            cargarMap();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the dialog and wires the three buttons to their handlers. The instructions sit on
     * the left at 5,10 (320x435); the file panel, the start button, the progress bar and the log
     * are stacked on the right.
     */
    private void jbInit() throws Exception {
        // With a null layout nothing is placed automatically, so each direct child added below
        // (jPanel1, jPanel2, jButton2, jProgressBar1, jScrollPane1) gets explicit bounds.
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
        jPanel1.setLayout( xYLayout1 );
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        archivo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        archivo.setEditable(false);
        // Small 20x20 chooser button at 338,33 in jPanel1. It keeps its default "jButton1" caption
        // and opens the file dialog.
        jButton1.setText("jButton1");
        jButton1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        jButton2.setText("Iniciar Carga");
        jButton2.setBounds(new Rectangle(335, 135, 370, 30));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
        jProgressBar1.setBounds(new Rectangle(335, 175, 370, 25));
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // XYLayout positions each child by its XYConstraints, given as x, y, width and height
        // inside jPanel1.
        jPanel1.add(jButton3, new XYConstraints(8, 8, 355, 20));
        jPanel1.add(jButton1, new XYConstraints(338, 33, 20, 20));
        jPanel1.add(archivo, new XYConstraints(123, 33, 210, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 38, 60, 15));
        jPanel1.add(txtSeparador, new XYConstraints(123, 58, 85, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 63, 95, 15));
        jPanel1.add(idSucursalDetalle, new XYConstraints(173, 33, 20, 20));
        // Takes the selection colour of a throwaway JTable so the progress bar matches the table
        // highlight of the current look and feel.
        jProgressBar1.setForeground(  new JTable().getSelectionBackground());
        jLabel2.setText("Separador:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(5, 10, 320, 435));
        jPanel2.setLayout( paneLayout1 );
        txtSeparador.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(335, 210, 365, 235));
        jButton3.setText("Plantilla CSV");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton3_actionPerformed(e);
                    }
                });
        // The PaneLayout root constraint with weight 1.0 lets the instruction area fill all of
        // jPanel2.
        jPanel2.add(jTextArea1,
                    new PaneConstraints("jTextArea1", "jTextArea1", "Root", 1.0F));
        // The log text area becomes the scroll pane's view, so long logs can be scrolled.
        jScrollPane1.getViewport().add(log, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jProgressBar1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        jTextArea1.setText("Orden de Columnas del Archivo a Cargar:\n" +
                           "Columna A. codigo_actividad \n" +
                           "Columna B. codigo_empleado\n"+
                           "Columna C. fecha_inicio\n"+
                           "Columna d. hora_fin\n" +
                           "Columna E. minuto_inicio\n" +
                           "Columna F. fecha_fin\n"+
                           "Columna G. hora_fin\n" +
                           "Columna H. minuto_fin *\n" +
                           "La primera fila esta reservada para los encabezados.\n"+
                           "el separador sera el que utilice su PC normalmente es ';' .\n");
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

    }
    /**
     * Accumulates every message of one load. The start handler resets it before each run, and the
     * worker copies it to the log area.
     */
    String logString = "";
    /** Archivo CSV */
    protected File file;
    /** Separador de columnas del archivo CSV */
    String Separador = "";
    /** Map para las sucursales */
    Map map = new HashMap();
    // variables de la linea del archivo
    CatalogoProductosImportarBean bean;
    /**
     * Holds the facturar_por_costo value of the client, as read by LoadOtherValues.
     */
    private String bandGrupoLemus = "No";

    /**
     * Counts lines by reading the whole file once, header included, to size the progress bar
     * before the real pass reads it again. A file with a header and ten rows returns 11. The
     * reader is closed in finally; a missing file throws before the loop starts.
     */
    private int getLineasArchivo() throws Exception {
        int lineas = 0;
        BufferedReader fileReader =
            new BufferedReader(new FileReader(this.file));
        String line;
        try {
            while ((line = fileReader.readLine()) != null) {
                lineas++;
            }
        } finally {
            fileReader.close();
        }
        return lineas;
    }

    /**
     * Puts a single space into every empty field so that splitting on the separator keeps all
     * columns in place. String.split drops trailing empty strings, so a row ending in an empty
     * field would otherwise lose its last index. Example with ';': "A;;B;" becomes "A; ;B; ",
     * which splits into the four fields "A", " ", "B", " " instead of three. A line that starts
     * with the separator gets a leading space, so ";A" becomes " ;A". An empty line stays empty.
     */
    public String formatLine(String linea, char separador) {
        // buffer holds the characters of the field being read; arregloLinea is the output copy
        // with the inserted spaces.
        String buffer = "";
        String arregloLinea = "";
        for (int i = 0; i < linea.length(); i++) {
            if (linea.charAt(i) == separador) {
                // An empty buffer at a separator means the field just ended had no characters,
                // either at the start of the line or right after another separator.
                if (buffer.equals("")) {
                    arregloLinea += " ";
                }
                buffer = "";
            } else {
                buffer += linea.charAt(i);
            }
            // Every original character is copied, so the output differs from the input only by the
            // added spaces, one for each empty field.
            arregloLinea += linea.charAt(i);
        }
        if (arregloLinea.length() > 0 && arregloLinea.charAt(arregloLinea.length() - 1) == separador) {
            arregloLinea += " ";
        }
        return arregloLinea;
    }

    /**
     * Refreshed by IT.LoadMaxIva(conn) for every line the worker reads, header included, so a file
     * of N lines runs that query N times.
     */
    private String idIva = "";
    /**
     * Runs one whole load and returns only when it has finished. It is called from the
     * iniciarCarga thread, so the blocking worker.get below never holds the Swing event thread.
     * Rows are handled in file order; each valid row is written as soon as it is checked, so rows
     * written before an exception stay in the table.
     */
    public void cargarArchivoCSV() {
        /** Campos variables para Familia Grupo Clasificacion y Marca **/
        String nombreFamilia = "";
        String nombreGrupo = "";
        String nombreCategoria = "";
        String nombreMarca = "";
     
        // Raw SwingWorker that does all the work in doInBackground and returns null; there is no
        // done or process step.
        SwingWorker worker =
            new SwingWorker() {
            // A single instance is reused for every row. Values from an earlier row can remain
            // after a failed check, but a row is written only when all eight checks passed for it,
            // so each value written comes from the current row.
            beanEncabezado beanEncabezados = new beanEncabezado();
            beanDetalle beansdet;
            protected Object doInBackground() throws InterruptedException {             
                // Declared outside the try so the catch can append the line being processed to the
                // log.
                String line = "";
                int tam = 0;
                int lineas = 0;

                // Reset to true for each line; any failed column check sets it to false, and the
                // row is written only if it is still true.
                boolean cargar = true;
                BufferedReader fileReader = null;
                try {
                    Separador = txtSeparador.getText();
                    jProgressBar1.setMinimum(0);
                    jProgressBar1.setMaximum(getLineasArchivo());
                    jProgressBar1.setStringPainted(true);
                    fileReader =
                    new BufferedReader(new FileReader(file));
                    
                    while ((line = fileReader.readLine()) != null) {
                        idIva = IT.LoadMaxIva(conn);
                        cargar = true;
                        lineas++;
                        /** Validar a partir de la segunda fila */
                        if (lineas > 1) {
                            jProgressBar1.setValue(lineas);
                            // charAt(0) needs a non-empty separator, which the start handler
                            // guarantees by accepting only "," or ";".
                            line = formatLine(line, Separador.charAt(0));                               
                            // split takes a regular expression; "," and ";" have no special
                            // meaning in one, so they split literally. For example
                            // "OP;E7;F1;08;30;F2;17;" is padded to end in "; ", so it yields 8
                            // fields; unpadded, the trailing empty field would be dropped, leaving
                            // 7, and the row would be rejected.
                            tam =
line.split(Separador).length;
                            String valor= "";
                            // A row with fewer than eight fields is logged and skipped, and the
                            // load goes on with the next row.
                            if (tam < 8) {
                                logString += " La fila (" + line + ") debe tener 8 columnas \n";
                                log.setText(logString);
                                continue;
                            }
                            
                          
                            
                                  // Column A. IT.validartipoOperacion returns "" when the
                                  // operation is not found, and otherwise the id stored as the
                                  // type; the insert later parses that id as an int. Every column
                                  // is checked even after a failure, so one row can log several
                                  // messages.
                                  valor=IT.validartipoOperacion(line.split(Separador)[0],conn);                             
                                  if(valor.equals("")){
                                  
                                      logString += " La Operacion  (" + line.split(Separador)[0] + ") no existe \n"; 
                                      cargar=false;
                                  }else{
                                      beanEncabezados.setIdTipoOperacionIndirecta(valor);
                                  }  
                                  
                                  // Column B. An empty result means the operator is unknown; any
                                  // other result is kept as the employee id and bound as a string
                                  // in the insert and the update.
                                  valor= IT.validarOperador(line.split(Separador)[1], conn);                             
                                  if(valor.equals("")){
                                  
                                      logString += " El Operador  (" + line.split(Separador)[1] + ") no existe \n"; 
                                      cargar=false;
                                  }else{
                                      beanEncabezados.setIdEmpleado(valor);
                                  }
                                    
                                  // Column C. A day-first date is rewritten to year-first before
                                  // the second check, so both accepted forms reach the bean as
                                  // yyyy/MM/dd and anything else is logged.
                                  valor=line.split(Separador)[2];
                              if (Gt.esFechaValida(valor,"dd/MM/yyyy"))
                                 valor = Gt.ConvertirFecha(valor,"dd/MM/yyyy","yyyy/MM/dd");

                              if (!Gt.esFechaValida(valor,"yyyy/MM/dd")) {
                                 logString += " La fecha  inicio (" + line.split(Separador)[2] + ") debe ser en formato 'dia/mes/año' o 'año/mes/dia' \n"; 
                                 cargar=false;
                             }else{
                                  beanEncabezados.setFechaInicio(valor);
                             }    
                                 
                          // Column D. IT.validarHoras reports problems as "a", "b" or "c", which
                          // lead to the under-24, leading-zero and numeric messages; any other
                          // result is taken as the valid hour text.
                          valor=IT.validarHoras(line.split(Separador)[3], conn);
                          if(valor.equals("a")){                         
                              logString += " las horas de inicio (" + line.split(Separador)[3] + ") deben ser inferior a 24   \n"; 
                              cargar=false;
                          }else if(valor.equals("b")){
                              logString += " las horas de inicio (" + line.split(Separador)[3] +  ") deben ser en Formato (0"+line.split(Separador)[3]+")   \n";
                             cargar=false;    
                         }else if(valor.equals("c")){     
                                 logString+=" las horas de inicio (" + line.split(Separador)[3] + ") deben ser Numerico   \n"; 
                                 cargar=false;
                         } else{
                              beanEncabezados.setHorasI(valor);
                          } 
                                  
                          // Column E, checked the same way by IT.validarMinutos. Here code "a"
                          // leads to the under-60 message.
                          valor=IT.validarMinutos(line.split(Separador)[4], conn);
                          if(valor.equals("a")){                            
                              logString += " los minutos de inicio (" + line.split(Separador)[4] + ") deben ser inferior a 60   \n"; 
                              cargar=false;
                          }else if(valor.equals("b")){
                              logString += " los minutos (" + line.split(Separador)[4] + ") deben ser en Formato (0"+line.split(Separador)[4]+")   \n"; 
                              cargar=false;    
                          }else if(valor.equals("c")){     
                              logString+=" los minutos de inicio (" + line.split(Separador)[4] + ") deben ser Numerico   \n"; 
                              cargar=false;
                          } else{
                              beanEncabezados.setMinutosI(valor);
                          } 
                         
                         
                         
                         // Column F, the end date, is accepted in the same two forms as column C
                         // and stored as yyyy/MM/dd.
                         valor=line.split(Separador)[5];
                          
                          if (Gt.esFechaValida(valor,"dd/MM/yyyy"))
                             valor = Gt.ConvertirFecha(valor,"dd/MM/yyyy","yyyy/MM/dd");

                          if (!Gt.esFechaValida(valor,"yyyy/MM/dd")) {
                             logString += " La fecha  inicio (" + line.split(Separador)[5] + ") debe ser en formato 'dia/mes/año' o  'año/mes/dia' \n"; 
                             cargar=false;
                         }else{
                              beanEncabezados.setFechaFin(valor);
                          }    
                         
                         
                         // Column G, the end hour, uses the same three codes as the start hour.
                         valor=IT.validarHoras(line.split(Separador)[6], conn);
                         
                         if(valor.equals("a")){                         
                             logString += " las horas de inicio (" + line.split(Separador)[6] + ") deben ser inferior a 24   \n"; 
                             cargar=false;
                         }else if(valor.equals("b")){
                             logString += " las horas de inicio (" + line.split(Separador)[6] +  ") deben ser en Formato (0"+line.split(Separador)[6]+")   \n"; 
                             cargar=false;    
                         }else if(valor.equals("c")){     
                             logString+=" las horas de inicio (" + line.split(Separador)[6] + ") deben ser Numerico   \n"; 
                             cargar=false;
                         } else{
                             beanEncabezados.setHorasF(valor);
                         } 
                         
                         // Column H, the end minutes, uses the same three codes as the start
                         // minutes.
                         valor=IT.validarMinutos(line.split(Separador)[7], conn);
                         if(valor.equals("a")){                            
                             logString += " los minutos de Fin (" + line.split(Separador)[7] + ") deben ser inferior a 60   \n"; 
                             cargar=false;
                         }else if(valor.equals("b")){
                             logString += " los minutos (" + line.split(Separador)[7] + ") deben ser en Formato (0"+line.split(Separador)[7]+")   \n"; 
                             cargar=false;    
                         }else if(valor.equals("c")){     
                             logString+=" los minutos de Fin (" + line.split(Separador)[7] + ") deben ser Numerico   \n"; 
                             cargar=false;
                         } else{
                             beanEncabezados.setMinutosF(valor);
                         } 
                         
                         if(cargar){
                             if(cargar){                     
                                  // The row is written in two steps. The insert stores the
                                  // operation, type, company and employee, with CURRENT_TIMESTAMP
                                  // as start, NULL as end and 0 as VALOR_HORA; the update that
                                  // follows replaces start and end, and VALOR_HORA stays 0.
                                  String sql = "INSERT INTO pro_horas_indirectas(ID_OPERACION," +
                                             "ID_OPERACION_INDIRECTAS,ID_EMPRESA,ID_EMPLEADO,FECHA_HORA_INICIO," +
                                             "FECHA_HORA_FIN,VALOR_HORA)values(?,?,?,?,CURRENT_TIMESTAMP,NULL,0) ";   
                                  // RETURN_GENERATED_KEYS makes the driver hand back the new
                                  // ID_HORA_HOMBRE, which the update needs in order to find this
                                  // row.
                                  PreparedStatement stmtInsert = conn.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);     
                                  System.out.println(IdOperacion+"  " 
                                                   +beanEncabezados.getIdTipoOperacionIndirecta()+
                                                   "  "+beanEncabezados.getIdEmpleado()+ "    "+
                                                   beanEncabezados.getIdEmpleado());
                                  stmtInsert.setInt(1,Integer.parseInt(IdOperacion));
                                  stmtInsert.setInt(2,Integer.parseInt(beanEncabezados.getIdTipoOperacionIndirecta()));
                                  // ID_EMPRESA is always written as the string "1".
                                  stmtInsert.setString(3,"1");                                                                
                                  stmtInsert.setString(4,beanEncabezados.getIdEmpleado());
                                 // Stays 0 if the driver returns no key; the update would then
                                 // look for ID_HORA_HOMBRE = 0.
                                 int idGenerado=0;   
                                 try {
                                  stmtInsert.execute();                                      
                                  ResultSet generatedKeys = stmtInsert.getGeneratedKeys();
                                  if (generatedKeys.next()) {
                                    idGenerado= generatedKeys.getInt(1);
                                    }                               
                                System.out.println("   "+idGenerado);   
                                  generatedKeys.close();
                                 } finally {
                                stmtInsert.close();
                                 }
                                System.out.println(sql);
                                System.out.println(beanEncabezados.getFechaInicio()+
                                                   "   "+ beanEncabezados.getFechaFin());
                                // Rewrites the row just inserted with the real times. Each time is
                                // built as date, space, hour, colon, minutes, then ":00"; hour
                                // "08" and minutes "30" give "<yyyy/MM/dd> 08:30:00".
                                String sqlUpdate="UPDATE pro_horas_indirectas SET ID_OPERACION = ?,ID_OPERACION_INDIRECTAS = ?," +
                                                 "ID_EMPLEADO = ?,FECHA_HORA_INICIO = ?,FECHA_HORA_FIN = ? WHERE ID_HORA_HOMBRE = ?";
                                 PreparedStatement stmtUpDate = conn.prepareStatement(sqlUpdate);
                                 try {
                                 // JDBC parameters can be bound in any order, so binding the WHERE
                                 // id first is harmless.
                                 stmtUpDate.setInt(6,idGenerado);
                                 stmtUpDate.setInt(1,Integer.parseInt(IdOperacion));
                                 stmtUpDate.setInt(2,Integer.parseInt(beanEncabezados.getIdTipoOperacionIndirecta()));
                                 stmtUpDate.setString(3,beanEncabezados.getIdEmpleado());
                                 stmtUpDate.setString(4,beanEncabezados.getFechaInicio()+" "+
                                                        beanEncabezados.getHorasI()+":"+beanEncabezados.getMinutosI()+":00");
                                 stmtUpDate.setString(5,beanEncabezados.getFechaFin()+" "+
                                                    beanEncabezados.getHorasF()+":"+beanEncabezados.getMinutosF()+":00");
                                 System.out.println(stmtUpDate.toString());
                                 stmtUpDate.execute();
                                 } finally {
                                 stmtUpDate.close();         
                                 }
                                 }
                    }  
                }
                        // Reached only when every line was read without an exception; it shows the
                        // final log and then asks the parent to reload its table.
                        if (!logString.isEmpty())
                                log.setText(logString);
                        parent.LoadTable();
                     }
                } catch (Exception e) {
                    // Any exception ends the whole load at the current line. Rows already written
                    // stay in the table, the error and the failing line are appended to the log,
                    // and the parent table is not reloaded.
                    log.append(e.toString() + "\n" + line.toString());
                       // A message containing ARCHIVO_REPETIDO shows a dialog; any other error
                       // prints its stack trace.
                       if (e.getMessage() != null && e.getMessage().contains("ARCHIVO_REPETIDO"))
                    Ap.GetMessage("Este archivo ya fue cargado", 1,
                                  "Error");
                       else
                           e.printStackTrace();
                   } finally {
                       // The reader is closed whether the loop ended normally or by an exception;
                       // a failure to close is only printed.
                       if (fileReader != null) {
                           try {
                               fileReader.close();
                           } catch (Exception ex) {
                               ex.printStackTrace();
                           }
                       }
                   }
                return null;
            }
        };
        // execute starts doInBackground on a worker thread; get then blocks this thread until it
        // returns. Since doInBackground catches its own exceptions, get normally returns null.
        worker.execute();
        try {
            // Waits until the load finishes, so the calling thread spans the whole run.
            worker.get();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Asks IT.generarPlantillaHoras for a template with the camposplantilla headers. An empty
     * separator gives an error and focus on the field; a value other than "," or ";" is rejected
     * and the field is cleared.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
                if (txtSeparador.getText().length() < 1) {
                    Ap.getMensajeError("Ingrese el separador");
                    txtSeparador.grabFocus();
                } else if (txtSeparador.getText().equals(",") ||
                           txtSeparador.getText().equals(";")) {
                    IT.generarPlantillaHoras("1","OperacionesIndirectas", true,
                                         txtSeparador.getText(),camposplantilla);
                } else {
                    Ap.GetMessage("El separador es incorrecto.", 1, "");
                    txtSeparador.setText("");
                    txtSeparador.grabFocus();
                }  
    }
    
    /**
     * The eight template headers, in the same order as the columns the load checks (A to H). The
     * first name ends with a space.
     */
    String[] camposplantilla ={"codigo_actividad ","codigo_empleado","fecha_inicio","hora_inicio","minuto_inicio","fecha_fin","Hora_fin","minuto_Fin"};
    /**
     * Helper used for every lookup-based check in the load (operation, operator, hours, minutes,
     * IVA) and for writing the template.
     */
    cargaCSVTools IT = new cargaCSVTools(); 
    /**
     * String holder for one row's checked values between the column checks and the insert and
     * update: type id, employee id, start and end dates in yyyy/MM/dd, and the hour and minute
     * texts.
     */
    public class beanEncabezado{
        String idTipoOperacionIndirecta = null;
        String idEmpleado = null;
        String fechaInicio = null;
        String HorasI = null;
        String MinutosI = null;
        String fechaFin = null;
        String HorasF = null;
        String MinutosF = null;
        
        public void setHorasI(String HorasI) {
            this.HorasI = HorasI;
        }

        public String getHorasI() {
            return HorasI;
        }

        public void setMinutosI(String MinutosI) {
            this.MinutosI = MinutosI;
        }

        public String getMinutosI() {
            return MinutosI;
        }

        public void setFechaFin(String fechaFin) {
            this.fechaFin = fechaFin;
        }

        public String getFechaFin() {
            return fechaFin;
        }

        public void setHorasF(String HorasF) {
            this.HorasF = HorasF;
        }

        public String getHorasF() {
            return HorasF;
        }

        public void setMinutosF(String MinutosF) {
            this.MinutosF = MinutosF;
        }

        public String getMinutosF() {
            return MinutosF;
        }

        public void setFechaInicio(String fechaInicio) {
            this.fechaInicio = fechaInicio;
        }

        public String getFechaInicio() {
            return fechaInicio;
        }

        public void setIdEmpleado(String idEmpleado) {
            this.idEmpleado = idEmpleado;
        }

        public String getIdEmpleado() {
            return idEmpleado;
        }

        public void setIdTipoOperacionIndirecta(String idTipoOperacionIndirecta) {
            this.idTipoOperacionIndirecta = idTipoOperacionIndirecta;
        }

        public String getIdTipoOperacionIndirecta() {
            return idTipoOperacionIndirecta;
        }
    }
    
    /**
     * Plain holder of accounting detail fields. Most fields are public and also have accessors;
     * idCodigoCuenta can be reached only through its getter and setter.
     */
    public class beanDetalle{
        public String idEmpresa = null;
        public String idPartida = null;
        public String periodo = null;
        public String idTipoPartida = null;    
        public String idCuenta = null;
        private String idCodigoCuenta = null;
        public String idLinea = null;
        public String debe = null;
        public String haber = null;
        public String conceptodetalle = null;
        public String codCtaBanco = null;
        public String noRef = null;
        public String idCentroCosto;
        

        public void setIdCentroCosto(String idCentroCosto) {
            this.idCentroCosto = idCentroCosto;
        }
        
        public String getIdCentroCosto() {
            return idCentroCosto;
        }
        public void setIdEmpresa(String idEmpresa) {
            this.idEmpresa = idEmpresa;
        }

        public String getIdEmpresa() {
            return idEmpresa;
        }

        public void setIdPartida(String idPartida) {
            this.idPartida = idPartida;
        }

        public String getIdPartida() {
            return idPartida;
        }

        public void setPeriodo(String periodo) {
            this.periodo = periodo;
        }

        public String getPeriodo() {
            return periodo;
        }

        public void setIdTipoPartida(String idTipoPartida) {
            this.idTipoPartida = idTipoPartida;
        }

        public String getIdTipoPartida() {
            return idTipoPartida;
        }

        public void setIdCuenta(String idCuenta) {
            this.idCuenta = idCuenta;
        }

        public String getIdCuenta() {
            return idCuenta;
        }

        public void setIdLinea(String idLinea) {
            this.idLinea = idLinea;
        }

        public String getIdLinea() {
            return idLinea;
        }

        public void setDebe(String debe) {
            this.debe = debe;
        }

        public String getDebe() {
            return debe;
        }

        public void setHaber(String haber) {
            this.haber = haber;
        }

        public String getHaber() {
            return haber;
        }

        public void setConceptodetalle(String conceptodetalle) {
            this.conceptodetalle = conceptodetalle;
        }

        public String getConceptodetalle() {
            return conceptodetalle;
        }

        /**
         * The parameter name differs, but it sets codCtaBanco.
         */
        public void setCodCtaBanco(String codCtaAbono) {
            this.codCtaBanco = codCtaAbono;
        }

        public String getCodCtaBanco() {
            return codCtaBanco;
        }

        public void setNoRef(String noRef) {
            this.noRef = noRef;
        }

        public String getNoRef() {
            return noRef;
        }

        public String getIdCodigoCuenta() {
            return this.idCodigoCuenta;
        }

        public void setIdCodigoCuenta(String idCodigoCuenta) {
            this.idCodigoCuenta = idCodigoCuenta;
        }
    }
  
 
    /**
     * Looks up the product whose id is in bean and fills bean from the first row found, returning
     * true when a row exists. A product matches by its own id, by its main barcode, or by a
     * secondary barcode in far_codigos_barra. Its state must have MOSTRAR_VENTA = 'Si' and its
     * type must be in filtrosTiposProductos. Notes for a missing product or price are appended to
     * logString.
     */
    public boolean LoadOtherValues(String Id,String cantidadFacturacionRapida) {
        boolean band = false;
        try {
            String sql2 =("SELECT A.ID_PRODUCTO, obtenerValidarExistencias("+idSucursal+",A.ID_PRODUCTO) as validar_existencia,A.CANTIDAD_PRODUCTOS,A.permitir_facturar_menos_costo, " +
                   "A.PRESENTACION,A.PRECIO_VENTA_1,A.PRECIO_VENTA_2,A.PRECIO_VENTA_3,\n" +
                   "A.PRECIO_VENTA_4, A.PRECIO_VENTA_5, A.NOMBRE_PRODUCTO,A.ID_LINEA,\n"+
                   "A.GRAVADO,A.ID_PRODUCTO_FAMILIA,A.IMAGEN,A.ID_TIPO_PRODUCTO, A.EDITAR_DESCRIPCION, '' AS CODIGO_EQUIVALENTE, \n" +
                   "obtenerPrecioProductoPorListado(A.ID_PRODUCTO,"+idEmpresa+") as precio_cliente,"+
                   "obtenerPrecioProductoPorListadoPrecioMaximo(A.ID_PRODUCTO,"+idEmpresa+") as precio_cliente_maximo," +
                   "(SELECT B.PRECIO FROM FAR_PRODUCTOS_CLIENTES_ADHOC B "+
                   " WHERE A.ID_PRODUCTO = B.ID_PRODUCTO AND B.ID_CLIENTE = "+idEmpresa+" and B.FECHA_INICIO <= REPLACE(CURDATE(),'-','/') AND B.FECHA_FIN >= REPLACE(CURDATE(),'-','/') LIMIT 1) AS PRECIO_FIJO, "+
                   "(SELECT X.FACTURAR_POR_COSTO FROM FAR_CLIENTES_TIPOS X, FAR_CLIENTES Y "+
                   " WHERE X.ID_TIPO_CLIENTE = Y.ID_TIPO_CLIENTE AND Y.ID_CLIENTE = "+idEmpresa+") AS FACTURAR_POR_COSTO,"+
                   "obtenerProductoPorcentajeExtra("+idSucursal+",A.ID_PRODUCTO) AS PORCENTAJE,"+
                   "obtenerDescuentoProducto("+idSucursal+",A.ID_PRODUCTO) AS descuento, " +
                   "obtenerDescuentoAcumulableProducto("+idSucursal+",A.ID_PRODUCTO) AS descuento_acumulable," +
                   "obtenerUbicacionProducto("+idSucursal+",?) AS UBICACION " +
                   "FROM far_productos A, far_productos_estados B "+
                   " WHERE A.ACTIVO = B.ID_PRODUCTO_ESTADO AND   B.MOSTRAR_VENTA = 'Si' AND  (A.ID_PRODUCTO = ? OR "+
                   "A.CODIGO_BARRA = ? OR A.ID_PRODUCTO = (SELECT r.ID_PRODUCTO FROM far_codigos_barra r WHERE r.CODIGO_BARRA = ?)) AND "+
                   "  A.ID_TIPO_PRODUCTO IN ("+filtrosTiposProductos+") ");
            // The query has four placeholders: the first feeds obtenerUbicacionProducto and the
            // other three are the id, main-barcode and secondary-barcode matches. All four receive
            // the same product id.
            PreparedStatement stmt = conn.prepareStatement(sql2);
            stmt.setString(1, bean.getIdProducto());
            stmt.setString(2, bean.getIdProducto());
            stmt.setString(3, bean.getIdProducto());
            stmt.setString(4, bean.getIdProducto());
            long tiempo = System.currentTimeMillis();
            ResultSet rs = null;  
           
            System.out.println(sql2);
            rs = stmt.executeQuery();
            int count = 0;
            double presentacion = 0;

            double porcentaje = 0.00;
            productoNoEncontrado = true;
            // Only the first matching row is read, even if several products match.
            if (rs.next()) {
                band = true;
                // A null client price is only logged; getDouble on a SQL NULL returns 0.0, so the
                // bean then gets a price of 0.0.
                if (rs.getString("precio_cliente") == null)
                    logString +=
                            "\n El producto no tiene configurado precio para este cliente : " +
                            bean.getIdProducto();
                validarExistencias = rs.getString("validar_existencia");
                productoNoEncontrado = false;
                // Turns the extra-percentage column into a multiplier: 15 gives 1 + 15/100 = 1.15,
                // and a NULL (read as 0) gives 1.0.
                porcentaje =
                        1 + (rs.getDouble("porcentaje") / (double) 100);

                bandGrupoLemus = rs.getString("facturar_por_costo");

                presentacion = rs.getDouble("presentacion");

                // Stored as text from a double, so a presentation of 12 becomes "12.0".
                bean.setPresentacion("" + presentacion);
                // The product type id is stored in the esServicio field.
                bean.setEsServicio(rs.getString("id_tipo_producto"));
                bean.setFamilia(rs.getString("id_producto_familia"));
                bean.setIdLinea(rs.getString("id_linea"));
                bean.setGravado(rs.getString("GRAVADO"));
                bean.setDescripcion(rs.getString("Nombre_producto"));

                precioMaximo = null;

                bean.setPrecioVenta(rs.getDouble("precio_cliente"));

            } else {
                logString += "\nel producto no existe : " + bean.getIdProducto();
                band = false;
            }
            rs.close();
            stmt.close();

            System.out.println("Tiempo de Seleccion de producto: " +
                               (System.currentTimeMillis() - tiempo));
            return band;
        } catch (Exception e) {
            band = false;
            System.out.println(e);
            return band;
        }
    }

    /**
     * Opens a chooser filtered to .csv files. Only an approved choice replaces the file, and the
     * name field then shows the current file.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("Archivos CSV (*.csv)",
                                                              "csv"));
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            this.file = fileChooser.getSelectedFile();
        if (this.file != null) {
            archivo.setText(this.file.getName());
        }
    }

    private void loadStock(String IdProducto) {
    }


    /**
     * Starts a load only when the separator is "," or ";" and a file name is shown. It clears the
     * log and logString and runs the load on a new iniciarCarga thread, so the event thread stays
     * free while the load blocks on its worker.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        
            if ((txtSeparador.getText().equals(",") ||
                txtSeparador.getText().equals(";"))) {
                if (archivo.getText().length() == 0) {
                        Ap.GetMessage("Debe de seleccionar el archivo.",
                                      1, "");

                } else {
                    log.setText("");
                    logString = "";
                    iniciarCarga ic = new iniciarCarga();
                    ic.start();
                }
            } else {
                Ap.GetMessage("El separador es incorrecto.", 1, "");
            }
        
    }

    /**
     * Fills map with every branch except id 0 and those with a id_sucursal_bodega value. A
     * SQLException is printed and leaves map with whatever rows were read before it.
     */
    private void cargarMap() {
        try {
            String sql =
                "SELECT id_sucursal, nombre_sucursal from far_sucursales where id_sucursal <> 0 and " +
                "  id_sucursal_bodega is null order by nombre_sucursal ";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                map.put(rs.getString("id_sucursal"),
                        rs.getString("nombre_sucursal"));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Disables the chooser and start buttons, runs the whole load, then enables them again.
     * cargarArchivoCSV waits for its worker, so the buttons come back only after the load ends.
     */
    public class iniciarCarga extends Thread {
        @Override
        public void run() {
            jButton2.setEnabled(false);
            jButton1.setEnabled(false);
            cargarArchivoCSV();
            jButton2.setEnabled(true);
            jButton1.setEnabled(true);
        }
    }

    /**
     * class bean para los codigos de barra
     */
    public class beanFarCodigosBarra {
        /**
         * Definición de Variables
         */
        private Integer idCodigoBarra = null;
        /**
         * codigo de barra secundario
         */
        private String codigoBarra = null;
        /**
         * id del producto que estara asociado el codigo
         */
        private String idProducto = null;
        /**
         * Product name held with the barcode; the shown SQL helpers do not write it.
         */
        private String nombreProducto = null;
        
        
  

        /**
         * Both constructors leave every field null; the arguments here are not stored.
         */
        public beanFarCodigosBarra(String id,String descripcion) {
          
        }
        
        public beanFarCodigosBarra() {
            
        }
        /**
         * setters y getters
         */
        public void setIdCodigoBarra(Integer idCodigoBarra) {
            this.idCodigoBarra = idCodigoBarra;
        }

        public Integer getIdCodigoBarra() {
            return idCodigoBarra;
        }

        public void setCodigoBarra(String codigoBarra) {
            this.codigoBarra = codigoBarra;
        }

        public String getCodigoBarra() {
            return codigoBarra;
        }

        public void setIdProducto(String idProducto) {
            this.idProducto = idProducto;
        }

        public String getIdProducto() {
            return idProducto;
        }

        public void setNombreProducto(String nombreProducto) {
            this.nombreProducto = nombreProducto;
        }

        public String getNombreProducto() {
            return nombreProducto;
        }

        /**
         * metodo que compara dos bean por id
         *
         * @param b -> bean de la clase principal
         */
        public boolean equals(Object b) {
            // Equality depends only on idCodigoBarra; the code, product and name fields are not
            // compared.
            if (b != null &&
                ((beanFarCodigosBarra)b).getIdCodigoBarra().equals(this.getIdCodigoBarra()))
                return true;
            return false;
        }

        /**
         * metodo que devuelve el id del codigo de barra
         *
         * @return -> id del codigo de barra
         */
        public String toString() {
            return this.idCodigoBarra.toString();
        }

        /**
         * Takes the next id from LoadMaxId, which returns max + 1: 41 gives 42, an empty table
         * gives 1, and a query error gives "0", which is then used as the id.
         */
        public void insert(Connection conn, String idUsuario) throws Exception {
            String sql =
                "INSERT INTO far_codigos_barra(id_codigo_barra,codigo_barra,id_producto)" +
                "values(?,?,?)";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setObject(1,
                           Integer.parseInt(LoadMaxId(conn)),
                           Types.INTEGER);
            stmt.setObject(2, this.getCodigoBarra(), Types.VARCHAR);
            stmt.setObject(3, this.getIdProducto(), Types.VARCHAR);
            stmt.execute();
            stmt.close();
        }

        /**
         * Finds the row by idCodigoBarra; setInt unboxes the Integer, so a null id throws
         * NullPointerException before the statement runs.
         */
        public void update(Connection conn, String idUsuario) throws Exception {
            String sql =
                "UPDATE far_codigos_barra " +
                "SET codigo_barra = ?,id_producto = ? " + "WHERE id_codigo_barra = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setInt(3, this.getIdCodigoBarra());
            stmt.setObject(1, this.getCodigoBarra(), Types.VARCHAR);
            // The product id is a String here but is bound with Types.INTEGER, leaving the
            // conversion to the driver.
            stmt.setObject(2, this.getIdProducto(), Types.INTEGER);
            stmt.execute();
            stmt.close();
        }

        /**
         * Marks the barcode inactive with activo = 'N' and keeps the row; delete below removes it.
         */
        public void anular(Connection conn) throws Exception {
            String sql =
                "update far_codigos_barra set activo = 'N' WHERE id_codigo_barra = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setInt(1, this.getIdCodigoBarra());
            stmt.execute();
            stmt.close();
        }

        public void delete(Connection conn) throws Exception {
            String sql =
                "DELETE FROM far_codigos_barra WHERE id_codigo_barra = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setInt(1, this.getIdCodigoBarra());
            stmt.execute();
            stmt.close();
        }

        /**
         * Removes every barcode of the product given as the argument, whatever this bean holds.
         */
        public void deleteAllChilds(Connection conn,
                                    String id) throws Exception {
            String sql = " DELETE FROM far_codigos_barra  WHERE id_producto = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            stmt.execute();
            stmt.close();
        }

        /**
         * max + 1 is NULL when the table is empty, so the null check maps it to "1"; the
         * empty-string check covers a table with no rows read.
         */
        public String LoadMaxId(Connection conn) {
            try {
                Statement stmt = conn.createStatement();
                String sql =
                    "Select max(id_codigo_barra) + 1 as max from far_codigos_barra";
                System.out.println(sql);
                String MaxId = "";
                ResultSet rs = stmt.executeQuery(sql);
                while (rs.next())
                    MaxId = rs.getString("max");
                if (MaxId == null)
                    MaxId = "1";
                if (MaxId.equals(""))
                    MaxId = "1";
                rs.close();
                stmt.close();
                return MaxId;
            } catch (Exception e) {
                System.out.println(e);
                return "0";
            }
        }

        /**
         * Returns true only when the count is "0", meaning no product has this id. On an error
         * MaxId stays "", so the result is false.
         */
        public boolean validar(Connection conn, String id) {
            String MaxId = "";
            try {
                String sql =
                    "SELECT COUNT(id_producto) AS cantidad FROM far_productos WHERE ID_PRODUCTO = ?";
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, id);
                System.out.println(sql);
                ResultSet rs = stmt.executeQuery();
                while (rs.next())
                    MaxId = rs.getString("cantidad");
                rs.close();
                stmt.close();
            } catch (Exception e) {
                System.out.println(e);
            }

            return MaxId.equals("0");

        }

    }

    /**
     * Returns the largest ID_HORA_HOMBRE as it is, not plus one: 57 gives 57. An empty table reads
     * NULL as 0 and gives 1, a negative value also gives 1, and a query error gives 0.
     */
    public Integer LoadMaxIdHorasInd(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            String sql =
                "Select max(ID_HORA_HOMBRE) as max from pro_horas_indirectas";
            System.out.println(sql);
            int MaxId = 0;
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next())
                MaxId = rs.getInt("max");
            if (MaxId == 0)
                MaxId = 1;
            if (MaxId < 0)
                MaxId = 1;
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return 0;
        }
    }

    /**
     * Static holder for one product's import and sales data. LoadOtherValues fills presentation,
     * type (in esServicio), family, line, Gravado, description and sale price. gravada and Gravado
     * are two separate fields with their own accessors.
     */
    public static class CatalogoProductosImportarBean {

        private String idProducto;
        private String codigoBarra;
        private String unidadmedida;
        private String esServicio;
        private String gravada;
        private String presentacion;
        private String familia;
        private String idclasificacion;
        private String idtipoproducto;
        private String materiaprima;
        private String precioCosto;
        private String acumulapuntos;
        private String fechaingreso;
        private String idproductoclasificacion;
        private double peso;
        private String esproducto;
        private String idlinea;
        private String idcategoriadebien;
        private String idreferencialibro;
        private String idGrupo;
        private Double cantidad;
        private String descripcion;
        private String descuento;
        private String idsucursal;
        private String nombreSucursal = "";
        private String precioCompra;
        private String precioCompraIva;
        private String vencimiento;
        private String tipoGrabamen;
        private double fovial = 0;
        private double cotrans = 0;
        private boolean asociarRetaceo = false;
        private String tipoRetencionIsr;
        private double exenta = 0;
        private double noSujeta = 0;
        /**
         * Defaults to 0, not null, so callers reading it before a set get 0.
         */
        private Integer idCentroCosto = 0;
        private boolean desglosar = false;

        public void setDesglosar(boolean desglosar) {
            this.desglosar = desglosar;
        }

        public boolean isDesglosar() {
            return desglosar;
        }

        public void setIdCentroCosto(Integer idCentroCosto) {
            this.idCentroCosto = idCentroCosto;
        }

        public Integer getIdCentroCosto() {
            return idCentroCosto;
        }

        public void setNoSujeta(double noSujeta) {
            this.noSujeta = noSujeta;
        }

        public double getNoSujeta() {
            return noSujeta;
        }

        public void setExenta(double exenta) {
            this.exenta = exenta;
        }

        public double getExenta() {
            return exenta;
        }

        public void setFovial(double fovial) {
            this.fovial = fovial;
        }

        public double getFovial() {
            return fovial;
        }

        public void setCotrans(double cotrans) {
            this.cotrans = cotrans;
        }

        public double getCotrans() {
            return cotrans;
        }

        public void setAsociarRetaceo(boolean asociarRetaceo) {
            this.asociarRetaceo = asociarRetaceo;
        }

        public boolean isAsociarRetaceo() {
            return asociarRetaceo;
        }

        public void setTipoRetencionIsr(String tipoRetencionIsr) {
            this.tipoRetencionIsr = tipoRetencionIsr;
        }

        public String getTipoRetencionIsr() {
            return tipoRetencionIsr;
        }

        /**
         * aplicarSiempre is declared further down; its initializer still runs before any
         * constructor body, so it starts as false.
         */
        public void setAplicarSiempre(boolean aplicarSiempre) {
            this.aplicarSiempre = aplicarSiempre;
        }

        public boolean isAplicarSiempre() {
            return aplicarSiempre;
        }

        private boolean aplicarSiempre = false;
        private String isr;
        private Double precioVenta;
        private Double precioVentaIva;
        private Double precioVentaIvaHiden;
        private String precioVentaS;
        private Double precioVenta2;
        private Double precioVenta3;
        private Double precioVenta4;
        private Double precioVenta5;
        private String Gravado;

        public void setIsr(String isr) {
            this.isr = isr;
        }

        public String getIsr() {
            return isr;
        }


        public void setUnidadmedida(String unidadmedida) {
            this.unidadmedida = unidadmedida;
        }

        public String getUnidadmedida() {
            return unidadmedida;
        }


        public void setTipoGrabamen(String tipoGrabamen) {
            this.tipoGrabamen = tipoGrabamen;
        }

        public String getTipoGrabamen() {
            return tipoGrabamen;
        }

        public void setPrecioCosto(String precioCosto) {
            this.precioCosto = precioCosto;
        }

        public String getPrecioCosto() {
            return precioCosto;
        }

        public void setVencimiento(String vencimiento) {
            this.vencimiento = vencimiento;
        }

        public String getVencimiento() {
            return vencimiento;
        }

        public void setPrecioCompraIva(String precioCompraIva) {
            this.precioCompraIva = precioCompraIva;
        }

        public String getPrecioCompraIva() {
            return precioCompraIva;
        }

        public void setPrecioCompra(String precioCompra) {
            this.precioCompra = precioCompra;
        }

        public String getPrecioCompra() {
            return precioCompra;
        }


        public void setGravada(String gravada) {
            this.gravada = gravada;
        }

        public String getGravada() {
            return gravada;
        }

        public void setPrecioVentaS(String precioVentaS) {
            this.precioVentaS = precioVentaS;
        }

        public String getPrecioVentaS() {
            return precioVentaS;
        }

        public void setNombreSucursal(String nombreSucursal) {
            this.nombreSucursal = nombreSucursal;
        }

        public String getNombreSucursal() {
            return nombreSucursal;
        }

        public void setPrecioVentaIva(Double precioVentaIva) {
            this.precioVentaIva = precioVentaIva;
        }

        public void setIdsucursal(String idsucursal) {
            this.idsucursal = idsucursal;
        }

        public String getIdsucursal() {
            return idsucursal;
        }

        public Double getPrecioVentaIva() {
            return precioVentaIva;
        }

        public void setDescuento(String descuento) {
            this.descuento = descuento;
        }

        public String getDescuento() {
            return descuento;
        }

        public void setPrecioVentaIvaHiden(Double precioVentaIvaHiden) {
            this.precioVentaIvaHiden = precioVentaIvaHiden;
        }

        public Double getPrecioVentaIvaHiden() {
            return precioVentaIvaHiden;
        }

        public void setPrecioVenta2(Double precioVenta2) {
            this.precioVenta2 = precioVenta2;
        }

        public Double getPrecioVenta2() {
            return precioVenta2;
        }

        public void setPrecioVenta3(Double precioVenta3) {
            this.precioVenta3 = precioVenta3;
        }

        public Double getPrecioVenta3() {
            return precioVenta3;
        }

        public void setPrecioVenta4(Double precioVenta4) {
            this.precioVenta4 = precioVenta4;
        }

        public Double getPrecioVenta4() {
            return precioVenta4;
        }

        public void setPrecioVenta5(Double precioVenta5) {
            this.precioVenta5 = precioVenta5;
        }

        public Double getPrecioVenta5() {
            return precioVenta5;
        }

        public void setGravado(String Gravado) {
            this.Gravado = Gravado;
        }

        public String getGravado() {
            return Gravado;
        }

        public void setPrecioVenta(Double precioVenta) {
            this.precioVenta = precioVenta;
        }

        public Double getPrecioVenta() {
            return precioVenta;
        }


        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setEsServicio(String esServicio) {
            this.esServicio = esServicio;
        }

        public String getEsServicio() {
            return esServicio;
        }

        public void setCantidad(Double cantidad) {
            this.cantidad = cantidad;
        }

        public Double getCantidad() {
            return cantidad;
        }


        public String getIdProducto() {
            return idProducto;
        }

        public void setIdProducto(String idProducto) {
            this.idProducto = idProducto;
        }

        public String getCodigoBarra() {
            return codigoBarra;
        }

        public void setCodigoBarra(String codigoBarra) {
            this.codigoBarra = codigoBarra;
        }

        public String getPresentacion() {
            return presentacion;
        }

        public void setPresentacion(String presentacion) {
            this.presentacion = presentacion;
        }


        public String getIdGrupo() {
            return idGrupo;
        }

        public void setIdGrupo(String idGrupo) {
            this.idGrupo = idGrupo;
        }

        public String getFamilia() {
            return familia;
        }

        public void setFamilia(String familia) {
            this.familia = familia;
        }

        public String getIdclasificacion() {
            return idclasificacion;
        }

        public void setIdclasificacion(String IdClasificacion) {
            this.idclasificacion = IdClasificacion;
        }

        public String getidtipoproducto() {
            return idtipoproducto;
        }

        public void setidtipoproducto(String Idtipoproducto) {
            this.idtipoproducto = Idtipoproducto;
        }

        public String getMateriaprima() {
            return materiaprima;
        }

        public void setMateriaprima(String Materiaprima) {
            this.materiaprima = Materiaprima;
        }

        public String getAcumulapuntos() {
            return acumulapuntos;
        }

        public void setAcumulapuntos(String AcumulaPuntos) {
            this.acumulapuntos = AcumulaPuntos;
        }

        public String getFechaingreso() {
            return fechaingreso;
        }

        public void setFechaingreso(String fechaingreso) {
            this.fechaingreso = fechaingreso;
        }

        public String getIdProductoClasificacion() {
            return idproductoclasificacion;
        }

        public void setIdProductoClasificacion(String idProductoClasificacion) {
            this.idproductoclasificacion = idProductoClasificacion;
        }

        public double getPeso() {
            return peso;
        }

        public void setPeso(double peso) {
            this.peso = peso;
        }

        /**
         * getEsproducido and setEsproducido read and write the esproducto field.
         */
        public String getEsproducido() {
            return esproducto;
        }

        public void setEsproducido(String EsProducto) {
            this.esproducto = EsProducto;
        }

        public String getIdLinea() {
            return idlinea;
        }

        public void setIdLinea(String idLinea) {
            this.idlinea = idLinea;
        }

        public String getIdCategoriadebien() {
            return idcategoriadebien;
        }

        public void setIdCategoriadebien(String idCategoriaDeBien) {
            this.idcategoriadebien = idCategoriaDeBien;
        }

        public String getIdReferenciaLibro() {
            return idreferencialibro;
        }

        public void setIdReferenciaLibro(String idReferenciaLibro) {
            this.idreferencialibro = idReferenciaLibro;
        }
    }

    // bean para los componentes genericos de String String

    public class beansGenericoString {

        /**
         * definicion de variables
         */
        private String id;
        /**
         * The text shown for the bean, since toString returns it.
         */
        private String nombre;

        /**
         * constructores parametrizados y vacio
         *
         */
        public beansGenericoString() {
            super();
        }

        /**
         * Stores the id and the name shown by toString.
         */
        public beansGenericoString(String id, String nombre) {
            super();
            this.id = id;
            this.nombre = nombre;
        }

        /**
         * setters y getters
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getNombre() {
            return nombre;
        }

        /**
         * metodo que compara dos bean por id
         *
         * @param b -> bean de la clase principal
         */
        public boolean equals(Object b) {
            // Two beans are equal when the other bean's id is not null and equals this id, so two
            // beans whose ids are both null are not equal.
            if (b != null &&
                ((beansGenericoString)b).getId() != null &&
                ((beansGenericoString)b).getId().equals(this.getId()))
                return true;
            return false;
        }

        /**
         * metodo que devuelve el nombre
         */
        public String toString() {
            // Returning nombre makes lists and combo boxes that render items with toString show
            // the name rather than the id.
            return this.nombre;
        }

    }
}
