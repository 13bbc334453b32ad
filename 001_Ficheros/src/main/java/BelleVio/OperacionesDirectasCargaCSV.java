/*
 * A modal dialog that reads a user-chosen CSV file of work-time rows and writes one record per
 * valid row into pro_ordenes_produccion_horas_hombre. The load button starts a plain thread that
 * disables the browse and load buttons and calls cargarArchivoCSV, whose SwingWorker reads the
 * file in the background and enables the buttons again in done(). The first line is treated as a
 * header, and each later row must give eight fields that are checked one by one. Messages build up
 * in the shared logString, which the load button clears and the worker and LoadOtherValues append
 * to. Nested beans hold header values, barcode rows, product import data and id/name pairs.
 */
package BelleVio;

import CalbeBex.calbeBexAdministrador;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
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
 * Modal import dialog tied to one operation id, user, branch and company, all supplied by the
 * caller and fixed for the dialog's lifetime; conn is borrowed from the caller and never closed
 * here.
 */
public class OperacionesDirectasCargaCSV extends JDialog {
    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JTextField archivo = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private JButton jButton3 = new JButton();
    private PaneLayout paneLayout1 = new PaneLayout();
    private JTextField txtSeparador = new JTextField();
    private JTextArea log = new JTextArea();
    public JTextField idFamilia = new JTextField();
    public JTextField idLinea = new JTextField();
    public JTextField Existencia = new JTextField();
    public JTextField reservadas = new JTextField();
    private JComboBox idSucursalDetalle = new JComboBox();
    /**
     * Set to true and then to false by LoadOtherValues only when its product query returns a row,
     * so it reflects the most recent lookup.
     */
    boolean productoNoEncontrado = true;
    /**
     * Shared by every query in the dialog and its nested beans, including the background worker,
     * so the caller must keep it open while a load is running.
     */
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private calbeBexAdministrador parent;
    private String idUsuario;
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Public list typed to the nested barcode bean; nothing shown here adds to it, so any contents
     * come from outside callers.
     */
    public ArrayList<beanFarCodigosBarra> columnsFarCodigosBarra =
        new ArrayList<beanFarCodigosBarra>();
    /**
     * These four ids are copied from the constructor; idSucursal and idEmpresa are concatenated
     * straight into the SQL text of LoadOtherValues, and IdOperacion is parsed as an int for every
     * row inserted.
     */
    String idSucursal = "";
    String idEmpresa = "";
    String IdOperacion = "";
    String TipoOperacion = "";
    /**
     * Starts as "Si" and is overwritten with the validar_existencia column each time
     * LoadOtherValues finds a product.
     */
    private String validarExistencias = "Si";
    /**
     * Comma-separated list spliced into the IN (...) clause of LoadOtherValues, so it must stay a
     * valid SQL list such as 1,2,3,4.
     */
    private String filtrosTiposProductos = "1,2,3,4";
    /**
     * Only precioMaximo is written in the shown code: LoadOtherValues resets it to null for every
     * product it finds.
     */
    private Double precioMaximo;
    private Double precioMinimo;

    public OperacionesDirectasCargaCSV(calbeBexAdministrador parent, Connection conn,
                                       String IdOperacion, String idUsuario, String idSucursal, String idEmpresa,
                                       String TipoOperacion) {
        // Passing a fresh Frame as owner with modal true makes setVisible block the caller until
        // the dialog is closed.
        super(new Frame(), "", true);
        try {
            this.parent = parent;
            this.conn = conn;
            this.IdOperacion = IdOperacion;
            this.idUsuario = idUsuario;
            this.idSucursal = idSucursal;
            this.idEmpresa = idEmpresa;
            this.TipoOperacion = TipoOperacion;
            // Components are laid out first so that the combo and the centering that follow act on
            // a dialog that already has its fixed size of 713 by 482.
            jbInit();
            setResizable(false);
            // Fills the idSucursalDetalle combo from the database, using " - Selecione Una -" as
            // the first entry text.
            Gt.loadSucursales(conn, idSucursalDetalle, " - Selecione Una -");
            // cargarMap runs its own query on conn; its failure is only printed, so the dialog
            // still opens with an empty or partial map.
            cargarMap();
            Gt.centerFrame(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // A null layout means every child of the content pane is placed by the explicit setBounds
        // rectangles below, not by a layout manager.
        this.getContentPane().setLayout(null);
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
        // The browse button keeps its placeholder text but is drawn 20 by 20 pixels, so only its
        // outline shows next to the file name field.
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
        // XYConstraints give x, y, width and height inside jPanel1, which is 370 by 115 pixels, so
        // these five rows stack at y 8, 33, 58 and below.
        jPanel1.add(jButton3, new XYConstraints(8, 8, 355, 20));
        jPanel1.add(jButton1, new XYConstraints(338, 33, 20, 20));
        jPanel1.add(archivo, new XYConstraints(123, 33, 210, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 38, 60, 15));
        jPanel1.add(txtSeparador, new XYConstraints(123, 58, 85, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 63, 95, 15));
        jPanel1.add(idSucursalDetalle, new XYConstraints(173, 33, 20, 20));
        // The bar's fill colour is borrowed from a temporary JTable's selection colour so the
        // progress matches the look-and-feel's highlight.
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
        // A single PaneConstraints entry named Root with proportion 1.0 makes the instructions
        // area fill the whole of jPanel2.
        jPanel2.add(jTextArea1, new PaneConstraints("jTextArea1", "jTextArea1", "Root", 1.0f));
        // The log area is the scroll pane's view, so long import logs can be scrolled instead of
        // growing the dialog.
        jScrollPane1.getViewport().add(log, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jProgressBar1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        // The instruction text lists the eight columns in the same order the worker reads them,
        // index 0 to index 7 after splitting each row.
        jTextArea1.setText("Orden de Columnas del Archivo a Cargar:\n" +
                           "Columna A. codigo_actividad \n" + "Columna B. codigo_empleado\n" +
                           "Columna C. fecha_inicio\n" + "Columna d. hora_inicio\n" +
                           "Columna E. minuto_inicio\n" + "Columna F. fehca_fin\n" +
                           "Columna G. hora_fin\n" + "Columna H. minuto_fin *\n" +
                           "La primera fila esta reservada para los encabezados.\n" +
                           "el separador sera el que utilice su PC normalmente es \';\' .\n");
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }

    /**
     * Accumulates every message for the current run; the load button empties it and the worker and
     * LoadOtherValues append to it.
     */
    String logString = "";
    /**
     * Null until the chooser approves a file; both the line count and the worker read whichever
     * file is set here.
     */
    protected File file;
    /**
     * Copied from txtSeparador when the worker starts, so edits to the field after that do not
     * affect a load already running.
     */
    String Separador = "";
    /**
     * Raw HashMap filled by cargarMap with branch id as key and branch name as value.
     */
    Map map = new HashMap();
    /**
     * Must be assigned before LoadOtherValues runs, because that method reads the product id from
     * it and writes the found values back into it.
     */
    CatalogoProductosImportarBean bean;
    /**
     * Starts as "No" and is overwritten with the facturar_por_costo column each time
     * LoadOtherValues finds a product.
     */
    private String bandGrupoLemus = "No";

    /**
     * Reads the whole file once just to count lines, header included, so the worker can set the
     * progress maximum before its own pass. With a header and three rows it returns 4, and the
     * worker later sets the bar to 2, 3 and 4, reaching the maximum on the last row.
     */
    private int getLineasArchivo() throws Exception {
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
     * Walks the line one character at a time and puts a space before any separator that closes an
     * empty field, so no field is empty after splitting. For "A;;B;" with ';' it yields "A; ;B; ",
     * which splits into four fields, whereas the raw line splits into only three because split
     * drops the trailing empty field.
     */
    public String formatLine(String linea, char separador) {
        String buffer = "";
        String arregloLinea = "";
        for (int i = 0; i < linea.length(); i++) {
            if (linea.charAt(i) == separador) {
                // buffer is empty here when the separator is the first character of the line or
                // follows another separator, which is exactly when a field would be empty.
                if (buffer.equals("")) {
                    arregloLinea += " ";
                }
                // Resetting buffer at each separator makes the empty check above apply to the
                // field that starts after this separator.
                buffer = "";
            } else {
                buffer += linea.charAt(i);
            }
            arregloLinea += linea.charAt(i);
        }
        // An empty line stays empty; only a line ending in the separator gets a trailing space.
        if (arregloLinea.length() > 0 && arregloLinea.charAt(arregloLinea.length() - 1) == separador) {
            arregloLinea += " ";
        }
        return arregloLinea;
    }

    /**
     * Written with IT.LoadMaxIva(conn) at the start of every line read, including the header and
     * rows that are later skipped.
     */
    private String idIva = "";

    /**
     * Returns at once after queuing the worker; all reading, checking and database writes happen
     * later on a worker thread, and the buttons stay disabled until done() runs.
     */
    public void cargarArchivoCSV() {
        String nombreFamilia = "";
        String nombreGrupo = "";
        String nombreCategoria = "";
        String nombreMarca = "";
        SwingWorker worker = new SwingWorker() {
            // One header bean is reused for every row; a field is overwritten only when its check
            // passes, but rows with any failed check are never written, so a written row always
            // uses values from its own line.
            beanEncabezado beanEncabezados = new beanEncabezado();
            beanDetalle beansdet;

            // Runs when doInBackground ends, normally or after the catch below, so the buttons
            // come back even when the load stops on an exception.
            protected void done() {
                jButton2.setEnabled(true);
                jButton1.setEnabled(true);
            }

            protected Object doInBackground() throws InterruptedException {
                String line = "";
                int tam = 0;
                int lineas = 0;
                // cargar starts true for each row and any failed field check sets it false, so a
                // row is written only if all eight checks pass.
                boolean cargar = true;
                BufferedReader fileReader = null;
                PreparedStatement stmtInsert = null;
                PreparedStatement stmtUpDate = null;
                try {
                    Separador = txtSeparador.getText();
                    jProgressBar1.setMinimum(0);
                    // The maximum is the full line count including the header, which is why the
                    // bar value is the raw line counter rather than counter minus one.
                    jProgressBar1.setMaximum(getLineasArchivo());
                    jProgressBar1.setStringPainted(true);
                    fileReader = new BufferedReader(new FileReader(file));
                    // The main read loop sits inside the try, so any exception thrown while
                    // handling one row ends the whole load, and rows after it are not read.
                    while ((line = fileReader.readLine()) != null) {
                        idIva = IT.LoadMaxIva(conn);
                        cargar = true;
                        // The counter is incremented before the test, so the first line read gets
                        // the value 1 and is skipped as the header.
                        if (++lineas > 1) {
                            jProgressBar1.setValue(lineas);
                            // Separador.charAt(0) is always a single character here, because the
                            // load button only allows "," or ";" before a run starts.
                            line = formatLine(line, Separador.charAt(0));
                            // Both allowed separators have no special meaning as a regex, so split
                            // treats them literally. Rows with more than eight fields are accepted
                            // and the extra fields are ignored.
                            tam = line.split(Separador).length;
                            String valor = "";
                            // A row with fewer than eight fields is logged and skipped, and the
                            // load goes on with the next row.
                            if (tam < 8) {
                                logString += " La fila (" + line + ") debe tener 8 columnas \n";
                                log.setText(logString);
                                continue;
                            }
                            // Every field is checked even after an earlier one fails, so one bad
                            // row can add several messages to the log. An empty return value
                            // counts as rejection here; any other value is stored as the operation
                            // type id.
                            valor = IT.validartipoOperacionDirecta(line.split(Separador)[0], conn);
                            if (valor.equals("")) {
                                logString +=
                                    " La Operacion  (" + line.split(Separador)[0] + ") no existe \n";
                                cargar = false;
                            } else {
                                beanEncabezados.setIdTipoOperacionIndirecta(valor);
                            }
                            // Field B is handled the same way: an empty return value logs the
                            // employee code as not found, otherwise the returned value is kept as
                            // the employee id.
                            valor = IT.validarOperador(line.split(Separador)[1], conn);
                            if (valor.equals("")) {
                                logString +=
                                    " El Operador  (" + line.split(Separador)[1] + ") no existe \n";
                                cargar = false;
                            } else {
                                beanEncabezados.setIdEmpleado(valor);
                            }
                            // Field C is tested against the pattern dd/MM/yyyy; when the test
                            // fails the row is marked not to load, otherwise the text is kept
                            // unchanged for the update below.
                            valor = line.split(Separador)[2];
                            if (!Gt.esFechaValida(valor, "dd/MM/yyyy")) {
                                logString +=
                                    " La fecha  inicio (" + line.split(Separador)[2] + ") debe ser en formato \'dia/mes/año\' \n";
                                cargar = false;
                            } else {
                                beanEncabezados.setFechaInicio(valor);
                            }
                            // The caller treats the returned strings "a", "b" and "c" as three
                            // rejection codes, whose messages say the hour must be below 24,
                            // two-digit, or numeric; any other returned value is stored as the
                            // start hour.
                            valor = IT.validarHoras(line.split(Separador)[3], conn);
                            if (valor.equals("a")) {
                                logString +=
                                        " las horas de inicio (" + line.split(Separador)[3] + ") deben ser inferior a 24   \n";
                                cargar = false;
                            } else if (valor.equals("b")) {
                                logString +=
                                        " las horas de inicio (" + line.split(Separador)[3] + ") deben ser en Formato (0"+line.split(Separador)[3]+")   \n";
                                cargar = false;
                            } else if (valor.equals("c")) {
                                logString +=
                                        " las horas de inicio (" + line.split(Separador)[3] + ") deben ser Numerico   \n";
                                cargar = false;
                            } else {
                                beanEncabezados.setHorasI(valor);
                            }
                            // Same three rejection codes for the start minutes, with the first
                            // message saying the value must be below 60.
                            valor = IT.validarMinutos(line.split(Separador)[4], conn);
                            if (valor.equals("a")) {
                                logString +=
                                        " los minutos de inicio (" + line.split(Separador)[4] + ") deben ser inferior a 60   \n";
                                cargar = false;
                            } else if (valor.equals("b")) {
                                logString +=
                                       " los minutos (" + line.split(Separador)[4] + ") deben ser en Formato (0"+line.split(Separador)[4]+")   \n";
                                cargar = false;
                            } else if (valor.equals("c")) {
                                logString +=
                                        " los minutos de inicio (" + line.split(Separador)[4] + ") deben ser Numerico   \n";
                                cargar = false;
                            } else {
                                beanEncabezados.setMinutosI(valor);
                            }
                            // Field F, the end date, is tested against the same dd/MM/yyyy pattern
                            // as the start date.
                            valor = line.split(Separador)[5];
                            if (!Gt.esFechaValida(valor, "dd/MM/yyyy")) {
                                logString +=
                                    " La fecha  inicio (" + line.split(Separador)[5] + ") debe ser en formato \'dia/mes/año\' \n";
                                cargar = false;
                            } else {
                                beanEncabezados.setFechaFin(valor);
                            }
                            // End hour and end minutes, fields G and H, use the same three
                            // rejection codes as the start values.
                            valor = IT.validarHoras(line.split(Separador)[6], conn);
                            if (valor.equals("a")) {
                                logString +=
                                        " las horas de inicio (" + line.split(Separador)[6] + ") deben ser inferior a 24   \n";
                                cargar = false;
                            } else if (valor.equals("b")) {
                                logString +=
                                        " las horas de inicio (" + line.split(Separador)[6] + ") deben ser en Formato (0"+line.split(Separador)[6]+")   \n";
                                cargar = false;
                            } else if (valor.equals("c")) {
                                logString +=
                                        " las horas de inicio (" + line.split(Separador)[6] + ") deben ser Numerico   \n";
                                cargar = false;
                            } else {
                                beanEncabezados.setHorasF(valor);
                            }
                            valor = IT.validarMinutos(line.split(Separador)[7], conn);
                            if (valor.equals("a")) {
                                logString +=
                                        " los minutos de Fin (" + line.split(Separador)[7] + ") deben ser inferior a 60   \n";
                                cargar = false;
                            } else if (valor.equals("b")) {
                                logString +=
                                       " los minutos (" + line.split(Separador)[7] + ") deben ser en Formato (0"+line.split(Separador)[7]+")   \n";
                                cargar = false;
                            } else if (valor.equals("c")) {
                                logString +=
                                        " los minutos de Fin (" + line.split(Separador)[7] + ") deben ser Numerico   \n";
                                cargar = false;
                            } else {
                                beanEncabezados.setMinutosF(valor);
                            }

                            if (cargar) {
                                if (cargar) {
                                    // The insert only creates the row, with the current timestamp
                                    // as start, no end and zero hourly value; the update below
                                    // then sets the real start and end from the file using the key
                                    // generated here.
                                    String sql =
                                        "INSERT INTO pro_ordenes_produccion_horas_hombre(ID_OPERACION,ID_ETAPA_ACTIVIDAD,ID_EMPRESA,ID_EMPLEADO,FECHA_HORA_INICIO,FECHA_HORA_FIN,VALOR_HORA)values(?,?,?,?,CURRENT_TIMESTAMP,NULL,0) ";
                                    // RETURN_GENERATED_KEYS is needed so the new ID_HORA_HOMBRE
                                    // can be read back and used in the update's WHERE clause.
                                    stmtInsert = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                                    System.out.println(IdOperacion+"  "+beanEncabezados.getIdTipoOperacionIndirecta()+"  "+beanEncabezados.getIdEmpleado()+"    "+beanEncabezados.getIdEmpleado());
                                    // Integer.parseInt throws on a non-numeric operation or
                                    // activity id, and that exception ends the whole load through
                                    // the outer catch.
                                    stmtInsert.setInt(1,Integer.parseInt(IdOperacion));
                                    stmtInsert.setInt(2,Integer.parseInt(beanEncabezados.getIdTipoOperacionIndirecta()));
                                    stmtInsert.setString(3,"1");
                                    stmtInsert.setString(4,beanEncabezados.getIdEmpleado());
                                    stmtInsert.execute();
                                    ResultSet generatedKeys = stmtInsert.getGeneratedKeys();
                                    int idGenerado=0;
                                    // If the driver gives back no key, idGenerado stays 0 and the
                                    // update below targets ID_HORA_HOMBRE 0.
                                    if (generatedKeys.next()) {
                                        idGenerado = generatedKeys.getInt(1);  
                                    }
                                    System.out.println("   "+idGenerado);
                                    stmtInsert.close();
                                    System.out.println(sql);
                                    // Completa el registro recien insertado con las fechas y horas del archivo
                                    String sqlUpdate = "UPDATE pro_ordenes_produccion_horas_hombre SET ID_OPERACION = ?,ID_ETAPA_ACTIVIDAD = ?,ID_EMPLEADO = ?,FECHA_HORA_INICIO = ?,FECHA_HORA_FIN = ? WHERE ID_HORA_HOMBRE = ?";
                                    stmtUpDate = conn.prepareStatement(sqlUpdate);
                                    // Parameters are bound by index, so setting index 6 first
                                    // makes no difference to the statement.
                                    stmtUpDate.setInt(6, idGenerado);
                                    stmtUpDate.setInt(1,Integer.parseInt(IdOperacion));
                                    stmtUpDate.setInt(2,Integer.parseInt(beanEncabezados.getIdTipoOperacionIndirecta()));
                                    stmtUpDate.setString(3,beanEncabezados.getIdEmpleado());
                                    // The start value is the converted date text, a space, then
                                    // hours, minutes and a fixed ":00" for seconds; with hours
                                    // "08" and minutes "30" it ends in " 08:30:00".
                                    stmtUpDate.setString(4, Gt.ConvertirFecha(beanEncabezados.getFechaInicio(),"dd/MM/yyyy", "yyyy/MM/dd")+" "+beanEncabezados.getHorasI()+":"+beanEncabezados.getMinutosI()+":00");
                                    stmtUpDate.setString(5, Gt.ConvertirFecha(beanEncabezados.getFechaFin(),"dd/MM/yyyy", "yyyy/MM/dd")+" "+beanEncabezados.getHorasF()+":"+beanEncabezados.getMinutosF()+":00");
                                    stmtUpDate.execute();
                                    stmtUpDate.close();
                                    System.out.println(sqlUpdate);
                                }
                            }
                        }
                        // The log area is replaced with the accumulated text, so it always shows
                        // every message since the load started, not just the last row's.
                        if (!logString.isEmpty()) {
                            log.setText(logString);
                        }
                        // Asks the parent to reload its table after each line that reaches this
                        // point, the header included, so the parent shows rows as they are
                        // written; rows skipped for having too few fields do not reach here.
                        parent.LoadTable();
                    }
                    // This close runs only when the loop ends normally; the finally block below
                    // covers the exception path, and closing a reader a second time has no effect.
                    fileReader.close();

                } catch (Exception e1) {
                    // Appends the exception text and the line being handled when it was thrown, so
                    // the log shows which row stopped the load.
                    log.append(e1.toString() + "\n" + line.toString());
                    // A message containing ARCHIVO_REPETIDO shows a dialog saying the file was
                    // already loaded; any other exception is only printed.
                    if (e1.getMessage() != null && e1.getMessage().contains("ARCHIVO_REPETIDO")) {
                        Ap.GetMessage("Este archivo ya fue cargado", 1, "Error");
                    } else {
                        e1.printStackTrace();
                    }
                } finally {
                    try {
                        // Only the statements from the last written row can still be open here;
                        // JDBC defines closing an already closed statement as having no effect, so
                        // the double close is harmless.
                        if (stmtInsert != null) {
                            stmtInsert.close();
                        }
                        if (stmtUpDate != null) {
                            stmtUpDate.close();
                        }
                    } catch (SQLException e2) {
                        e2.printStackTrace();
                    }
                    try {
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
     * Builds the CSV template: the separator must be "," or ";", an empty field shows an error,
     * and any other value clears the field and returns focus to it before anything is generated.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (txtSeparador.getText().length() < 1) {
            Ap.getMensajeError("Ingrese el separador");
            txtSeparador.grabFocus();
            return;
        } else if (!txtSeparador.getText().equals(",") && !txtSeparador.getText().equals(";")) {
            Ap.GetMessage("El separador es incorrecto.", 1, "");
            txtSeparador.setText("");
            txtSeparador.grabFocus();
            return;
        }
        // Hands the chosen separator and the eight template column names in camposplantilla to
        // IT.generarPlantillaHorasDirectas.
        IT.generarPlantillaHorasDirectas("1", "OperacionesDirectas", true, txtSeparador.getText(), camposplantilla);
    }

    /**
     * Column names for the template, in the same order as the eight fields the worker reads from
     * each row.
     */
    String camposplantilla[] =
    { "codigo_actividad ", "codigo_empleado", "fecha_inicio", "hora_inicio", "minuto_inicio", "fecha_fin",
      "Hora_fin", "minutito_Fin" };
    
    cargaCSVTools IT = new cargaCSVTools();

    /**
     * Holds one CSV row's checked values as strings: operation type id, employee id, the two
     * dates, and hours and minutes for start and end. All fields start null and are filled only by
     * the worker's passing checks.
     */
    public class beanEncabezado {
        String idTipoOperacionIndirecta=null;
        String idEmpleado=null;
        String fechaInicio=null;
        String HorasI = null;
        String MinutosI = null;
        String fechaFin = null;
        String HorasF = null;
        String MinutosF = null;

        public beanEncabezado() {
            super();
        }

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
     * Plain holder of string values with getters and setters; every field is public except
     * idCodigoCuenta, so callers can also read and write them directly.
     */
    public class beanDetalle {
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

        public beanDetalle() {
            super();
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
            return idCodigoCuenta;
        }

        public void setIdCodigoCuenta(String idCodigoCuenta) {
            this.idCodigoCuenta = idCodigoCuenta;
        }
    }

    /**
     * Looks up the product whose id is held in bean and copies its data back into bean; it returns
     * true when a row is found and false when none is found or any exception occurs.
     */
    public boolean LoadOtherValues(String Id, String cantidadFacturacionRapida) {
        boolean band = false;
        try {
            // idSucursal, idEmpresa and filtrosTiposProductos are joined into the SQL text, while
            // four ? markers remain: the location function's product argument, ID_PRODUCTO,
            // CODIGO_BARRA and the barcode subquery.
            String sql2 =
                "SELECT A.ID_PRODUCTO, obtenerValidarExistencias(" + idSucursal +
                ",A.ID_PRODUCTO) as validar_existencia,A.CANTIDAD_PRODUCTOS," +
                "A.permitir_facturar_menos_costo, A.PRESENTACION,A.PRECIO_VENTA_1,A.PRECIO_VENTA_2,A.PRECIO_VENTA_3,\n" +
                "A.PRECIO_VENTA_4, A.PRECIO_VENTA_5, A.NOMBRE_PRODUCTO,A.ID_LINEA,\n" +
                "A.GRAVADO,A.ID_PRODUCTO_FAMILIA,A.IMAGEN,A.ID_TIPO_PRODUCTO, A.EDITAR_DESCRIPCION, \'\' AS CODIGO_EQUIVALENTE, \n" +
                "obtenerPrecioProductoPorListado(A.ID_PRODUCTO," +
                idEmpresa + ") as precio_cliente," +
                "obtenerPrecioProductoPorListadoPrecioMaximo(A.ID_PRODUCTO," +
                idEmpresa + ") as precio_cliente_maximo," +
                "(SELECT B.PRECIO FROM FAR_PRODUCTOS_CLIENTES_ADHOC B " +
                " WHERE A.ID_PRODUCTO = B.ID_PRODUCTO AND B.ID_CLIENTE = " + idEmpresa +
                " and B.FECHA_INICIO <= REPLACE(CURDATE(),\'-\',\'/\') " +
                "AND B.FECHA_FIN >= REPLACE(CURDATE(),\'-\',\'/\') LIMIT 1) AS PRECIO_FIJO, " +
                "(SELECT X.FACTURAR_POR_COSTO FROM FAR_CLIENTES_TIPOS X, FAR_CLIENTES Y " +
                " WHERE X.ID_TIPO_CLIENTE = Y.ID_TIPO_CLIENTE AND Y.ID_CLIENTE = " + idEmpresa +
                ") AS FACTURAR_POR_COSTO," + "obtenerProductoPorcentajeExtra(" + idSucursal +
                ",A.ID_PRODUCTO) AS PORCENTAJE," + "obtenerDescuentoProducto(" + idSucursal +
                ",A.ID_PRODUCTO) AS descuento, " + "obtenerDescuentoAcumulableProducto(" + idSucursal +
                ",A.ID_PRODUCTO) AS descuento_acumulable," + "obtenerUbicacionProducto(" +
                idSucursal + ",?) AS UBICACION FROM far_productos A, far_productos_estados B " +
                " WHERE A.ACTIVO = B.ID_PRODUCTO_ESTADO AND " + "  B.MOSTRAR_VENTA = \'Si\' AND " +
                " (A.ID_PRODUCTO = ? OR A.CODIGO_BARRA = ? OR A.ID_PRODUCTO = " +
                "(SELECT r.ID_PRODUCTO FROM far_codigos_barra r WHERE r.CODIGO_BARRA = ?)) AND " +
                "  A.ID_TIPO_PRODUCTO IN (" + filtrosTiposProductos + ") ";
            PreparedStatement stmt = conn.prepareStatement(sql2);
            // All four markers get the same value, so the code may match a product id, a barcode
            // on the product, or a row in far_codigos_barra.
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
            double porcentaje = 0;
            productoNoEncontrado = true;
            // Only the first matching row is used, even if the id and barcode conditions match
            // several products.
            if (rs.next()) {
                band = true;
                // A missing client price is only logged; getDouble returns 0 for SQL NULL, so
                // precioVenta is then set to 0.0 rather than null.
                if (rs.getString("precio_cliente") == null) {
                    logString +=
                            "\n El producto no tiene configurado precio para este cliente : " + bean.getIdProducto();
                }
                validarExistencias = rs.getString("validar_existencia");
                productoNoEncontrado = false;
                // The percentage column becomes a multiplier: a value of 15 gives 1.15 and a NULL
                // gives 1.0, because getDouble returns 0 for NULL.
                porcentaje = 1 + rs.getDouble("porcentaje") / 100;
                bandGrupoLemus = rs.getString("facturar_por_costo");
                presentacion = rs.getDouble("presentacion");
                // presentacion is stored as the text of a double, so a value of 12 becomes "12.0".
                bean.setPresentacion("" + presentacion);
                // The product type id is stored through setEsServicio, so getEsServicio returns
                // that id rather than a yes or no value.
                bean.setEsServicio(rs.getString("id_tipo_producto"));
                bean.setFamilia(rs.getString("id_producto_familia"));
                bean.setIdLinea(rs.getString("id_linea"));
                bean.setGravado(rs.getString("GRAVADO"));
                bean.setDescripcion(rs.getString("Nombre_producto"));
                precioMaximo = null;
                bean.setPrecioVenta(rs.getDouble("precio_cliente"));
            } else
                {logString +=
                    "\nel producto no existe : " + bean.getIdProducto(); 
                    band=false;} 
            rs.close();
            stmt.close();
            System.out.println("Tiempo de Seleccion de producto: " +
                               (System.currentTimeMillis() - tiempo));
            return band;
        }
        catch (Exception e) {
            // Exceptions are printed and turned into a false result; if thrown before the query
            // ran, productoNoEncontrado keeps its previous value.
            band = false;
            System.out.println(e);
            return band;
        }
    }

    /**
     * Opens a chooser filtered to .csv. file is replaced only when the user approves a selection.
     * The name field is only updated when a file was chosen.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("Archivos CSV (*.csv)",
                "csv"));
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
        }
        if (file != null) {
            archivo.setText(file.getName());
        }
    }

    private void loadStock(String IdProducto) {
    }

    /**
     * Loading requires "," or ";" as separator and a chosen file name. The log and logString are
     * cleared before each run.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (!txtSeparador.getText().equals(",") &&
                    !txtSeparador.getText().equals(";")) {
            Ap.GetMessage("El separador es incorrecto.", 1, "");
            return;
        } else if (archivo.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el archivo.", 1, "");
            return;
        }
        log.setText("");
        logString = "";
        // The load starts on a new thread so this handler returns at once; the button state is
        // then managed by iniciarCarga and the worker's done().
        iniciarCarga ic = new iniciarCarga();
        ic.start();
    }

    /**
     * Fills map with id to name for every branch except id 0 and those with a value in
     * id_sucursal_bodega; the ORDER BY has no effect once the rows are stored in a HashMap.
     */
    private void cargarMap() {
        try {
            String sql =
                "SELECT id_sucursal, nombre_sucursal from far_sucursales where id_sucursal <> 0 and " +
                "  id_sucursal_bodega is null order by nombre_sucursal ";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                // A repeated id would replace the earlier name, since HashMap keeps one value per
                // key.
                map.put(rs.getString("id_sucursal"), rs.getString("nombre_sucursal"));
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Disables the browse and load buttons and calls cargarArchivoCSV. That call only queues the
     * worker and returns; the worker enables the buttons again when the file is finished.
     */
    public class iniciarCarga extends Thread {
        public void run() {
            // The buttons are disabled before the worker is queued, so a second click cannot start
            // another load over the same file.
            jButton2.setEnabled(false);
            jButton1.setEnabled(false);
            cargarArchivoCSV();
        }
    }

    /**
     * Represents one row of far_codigos_barra, with methods that insert, update, deactivate or
     * delete that row through a connection the caller passes in.
     */
    public class beanFarCodigosBarra {
        private Integer idCodigoBarra = null;
        private String codigoBarra = null;
        private String idProducto = null;
        private String nombreProducto = null;

        public beanFarCodigosBarra(String id, String descripcion) {
            super();

        }

        public beanFarCodigosBarra() {
            super();

        }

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
         * Two beans are equal when their idCodigoBarra values are equal; any non-null argument is
         * cast to this type before comparing.
         */
        public boolean equals(Object b) {
            if (b != null && ((beanFarCodigosBarra)b).getIdCodigoBarra().equals(this.getIdCodigoBarra())) {
                return true;
            }
            return false;

        }

        /**
         * Returns the numeric id as text, so a list or combo holding these beans shows the id.
         */
        public String toString() {
            return idCodigoBarra.toString();
        }

        /**
         * The new key is read from LoadMaxId just before the insert: "1" for an empty table, max
         * plus one otherwise, and "0" if that query failed.
         */
        public void insert(Connection conn, String idUsuario) throws
                                                             Exception {
            String sql =
                "INSERT INTO far_codigos_barra(id_codigo_barra,codigo_barra,id_producto)values(?,?,?)";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setObject(1, Integer.parseInt(LoadMaxId(conn)),
                           Types.INTEGER);
            stmt.setObject(2, this.getCodigoBarra(), Types.VARCHAR);
            stmt.setObject(3, this.getIdProducto(), Types.VARCHAR);
            stmt.execute();
            stmt.close();
        }

        /**
         * Changes the barcode text and product of the row whose id this bean holds; binding by
         * index means setting parameter 3 first does not matter.
         */
        public void update(Connection conn, String idUsuario) throws
                                                             Exception {
            String sql =
                "UPDATE far_codigos_barra SET codigo_barra = ?,id_producto = ? WHERE id_codigo_barra = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setInt(3, this.getIdCodigoBarra());
            stmt.setObject(1, this.getCodigoBarra(), Types.VARCHAR);
            stmt.setObject(2, this.getIdProducto(), Types.INTEGER);
            stmt.execute();
            stmt.close();
        }

        /**
         * Marks the row inactive with activo = 'N' instead of removing it, so it stays in the
         * table.
         */
        public void anular(Connection conn) throws
                                            Exception {
            String sql =
                "update far_codigos_barra set activo = \'N\' WHERE id_codigo_barra = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setInt(1, this.getIdCodigoBarra());
            stmt.execute();
            stmt.close();
        }

        public void delete(Connection conn) throws
                                            Exception {
            String sql = "DELETE FROM far_codigos_barra" + " WHERE id_codigo_barra = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setInt(1, this.getIdCodigoBarra());
            stmt.execute();
            stmt.close();
        }

        /**
         * Deletes every barcode row of the product id passed in, not just the one this bean holds.
         */
        public void deleteAllChilds(Connection conn,
                                    String id) throws
                                               Exception {
            String sql = " DELETE FROM far_codigos_barra " +
                         " WHERE id_producto = ?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            stmt.execute();
            stmt.close();
        }

        /**
         * Returns max(id_codigo_barra) + 1 as text: a max of 41 gives "42", and an empty table
         * gives SQL NULL, which becomes "1". Any exception is printed and "0" is returned.
         */
        public String LoadMaxId(Connection conn) {
            try {
                Statement stmt = conn.createStatement();
                String sql =
                    "Select max(id_codigo_barra) + 1 as max from far_codigos_barra";
                System.out.println(sql);
                String MaxId = "";
                ResultSet rs = stmt.executeQuery(sql);
                while (rs.next()) {
                    MaxId = rs.getString("max");
                }
                if (MaxId == null) {
                    MaxId = "1";
                }
                if (MaxId.equals("")) {
                    MaxId = "1";
                }
                rs.close();
                stmt.close();
                return MaxId;
            }
            catch (Exception e) {
                System.out.println(e);
            }
            return "0";
        }

        /**
         * Returns true when no product has the given id, that is when the count is "0"; if the
         * query fails MaxId stays empty and the result is false.
         */
        public boolean validar(Connection conn,
                               String id) {
            String MaxId = "";
            try {
                String sql =
                    "SELECT COUNT(id_producto) AS cantidad FROM far_productos WHERE ID_PRODUCTO = ?";
                System.out.println(sql);
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, id);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    MaxId = rs.getString("cantidad");
                }
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
                System.out.println(e);
            }
            return MaxId.equals("0");
        }
    }

    /**
     * Returns max(ID_HORA_HOMBRE) + 1 from pro_horas_indirectas: a max of 9 gives 10, and an empty
     * table gives 1, because getInt returns 0 for NULL. Any exception is printed and 0 is
     * returned.
     */
    public Integer LoadMaxIdHorasInd(Connection conn) {
        try {
            Statement stmt = conn.createStatement();
            String sql = 
                "Select max(ID_HORA_HOMBRE) + 1 as max from pro_horas_indirectas";
            System.out.println(sql);
            int MaxId = 0;
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getInt("max");
            }
            if (MaxId == 0) {
                MaxId = 1;
            }
            if (MaxId < 0) {
                MaxId = 1;
            }
            rs.close();
            stmt.close();
            return MaxId;
        }
        catch (Exception e) {
            System.out.println(e);
        }
        return 0;
    }
    
    /**
     * Static holder for one product's import and sale data. LoadOtherValues fills presentacion,
     * esServicio, familia, idlinea, Gravado, descripcion and precioVenta; the other fields are
     * left to callers.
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
        /**
         * Non-null defaults: nombreSucursal starts as "", the numeric amounts start at 0,
         * idCentroCosto at 0, and the boolean flags at false.
         */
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

        private boolean aplicarSiempre = false;
        private String isr;
        /**
         * The price fields are boxed Doubles and start null, unlike fovial, cotrans, exenta and
         * noSujeta, which are primitives starting at 0.
         */
        private Double precioVenta;
        private Double precioVentaIva;
        private Double precioVentaIvaHiden;
        private String precioVentaS;
        private Double precioVenta2;
        private Double precioVenta3;
        private Double precioVenta4;
        private Double precioVenta5;
        private String Gravado;

        public void setAplicarSiempre(boolean aplicarSiempre) {
            this.aplicarSiempre = aplicarSiempre;
        }

        public boolean isAplicarSiempre() {
            return aplicarSiempre;
        }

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

        /**
         * gravada and Gravado are two separate fields; LoadOtherValues writes only Gravado,
         * through setGravado.
         */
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

        /**
         * These accessors use lowercase names and read and write the idtipoproducto field.
         */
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
         * The accessor pair named Esproducido reads and writes the field esproducto.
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

        /**
         * LoadOtherValues stores the id_linea column here, in the field idlinea.
         */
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

/**
 * Id/name pair, declared as a non-static inner class, so each instance needs an enclosing dialog
 * instance to be created.
 */
public class beansGenericoString {
    private String id;
    private String nombre;

    public beansGenericoString() {
    }

    public beansGenericoString(String id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Equality depends only on id: it is false for a null argument or a null id on the argument,
     * and true when the argument's id equals this one's.
     */
    public boolean equals(Object b) {
        if (b != null) {
            if (((beansGenericoString)b).getId() == null)
                return false;
            if (((beansGenericoString)b).getId().equals(this.getId()))
                return true;
        }
        return false;
    }

    /**
     * Returns the name, so a combo or list holding these beans shows names while equals compares
     * ids.
     */
    public String toString() {

        return this.nombre;
    }
}

}
