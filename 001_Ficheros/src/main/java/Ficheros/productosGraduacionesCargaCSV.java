/*
 * Imports a CSV of lens graduations into the database through a modal dialog, and can also produce
 * a template file for that import. The user picks a file and enters a separator, either "," or
 * ";". Starting the load first checks both, then a helper thread disables the buttons and starts a
 * SwingWorker. The worker skips the header, pads and splits each row, and checks the product code
 * against far_productos. It writes valid rows through a beanFarProductosGraduaciones update with
 * the user id, then reloads the parent's table. Errors build up in logString, which the log area
 * shows.
 */
package Ficheros;

import Beans.beanFarProductosGraduaciones;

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

public class productosGraduacionesCargaCSV extends JDialog {
    private JTextArea jTextArea1 = new JTextArea();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField archivo = new JTextField();
    private JButton jButton1 = new JButton();
    boolean productoNoEncontrado = true;
    /**
     * Connection from the caller, used both for the product lookup and for each bean update;
     * nothing in this class closes it.
     */
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JComboBox cmbTipoBien = new JComboBox();
    private JButton jButton2 = new JButton();
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private PaneLayout paneLayout1 = new PaneLayout();
    private JTextField txtSeparador = new JTextField();
    /**
     * Owning catalog window; its LoadTable is called after each row the worker processes, so the
     * catalog refreshes while the load runs.
     */
    private CatalogoProductos parent;
    private String idUsuario;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea log = new JTextArea();
    String idSucursal = "";
    String idCliente = "";
    public JTextField idFamilia = new JTextField();
    public JTextField idLinea = new JTextField();
    String IdProducto = "";
    String TipoOperacion = "";
    public JTextField Existencia = new JTextField();
    public JTextField reservadas = new JTextField();
    private String validarExistencias = "Si";
    private String filtrosTiposProductos = "1,2,3,4";
    private JComboBox idSucursalDetalle = new JComboBox();
    private Double precioMaximo;
    private Double precioMinimo;
    private Double porcentajeAutomatico = 0.00;
    private JLabel jLabel3 = new JLabel();
    private JButton btnDescargarPlantilla = new JButton();

    public productosGraduacionesCargaCSV(CatalogoProductos parent,
                                         Connection conn,
                                         String idUsuario) {
        // Makes the dialog modal, owned by a new hidden Frame rather than by the catalog. The
        // title passed here is empty because jbInit sets it.
        super(new Frame(), "", true);
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario=idUsuario;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, every component added directly to the content pane is placed only by
        // its setBounds rectangle.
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
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jProgressBar1.setBounds(new Rectangle(335, 175, 370, 25));
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(btnDescargarPlantilla, new XYConstraints(123, 23, 140, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 23, 45, 20));
        jPanel1.add(jButton1, new XYConstraints(338, 48, 20, 20));
        jPanel1.add(archivo, new XYConstraints(123, 48, 210, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 48, 60, 20));
        jPanel1.add(txtSeparador, new XYConstraints(123, 73, 85, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 73, 95, 20));
        jPanel1.add(idSucursalDetalle, new XYConstraints(178, 73, 20, 20));
        // Colours the progress bar like a default JTable selection, taken from a throwaway table.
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
        jPanel2.add(jTextArea1,
                    new PaneConstraints("jTextArea1", "jTextArea1", "Root",
                                        1.0F));
        jScrollPane1.getViewport().add(log, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jProgressBar1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        // The listed fields follow the column order the loader reads: the code in column 0, then
        // the three OD values and the three OI values.
        jTextArea1.setText("Generalidades de Cargas Masivas (Graduaciones):\n "
                               + "- Ingresar los campos sugeridos. \n " +
                               "-Codigo Producto \n "
                               + "-OD ESFERA \n"+
                               "- OD CILINDRO. \n"
                               + " -OD ADICION. \n"
                               + " -OI ESFERA. \n"+
                               " -OI CILINDRO. \n"
                               + " -OI ADICION. \n"
                               +"- Los datos precargados solo son de muestra pueden variar (formatos) en base a la configuración de su editor de "
                               + "texto o en su defecto excel.");
        jTextArea1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }


     /**
      * Holds every message of the current load. It is reset only when a new load starts, and shown
      * whole in the log area.
      */
     String logString = "";
    /**
     * Set by the file chooser. It is read twice per load, once to count lines and once to import
     * them.
     */
    protected File file;
    /**
     * Copied from txtSeparador when the worker starts. It is used as a char for formatLine and as
     * a regex for split. Both accepted separators, "," and ";", are literal in a regex.
     */
    String Separador="";
    Map map = new HashMap();
    /**
     * Replaced with a new bean for every line read, including the header, so no row's values carry
     * over to the next.
     */
    beanFarProductosGraduaciones bean;

    private String bandGrupoLemus = "No";

    /**
     * Counts all lines, header included, to set the progress maximum. For example, a header plus
     * 10 rows gives a maximum of 11, and the rows set values 2 to 11, so the bar is full on the
     * last row.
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

    // Inserts a space into empty fields so that split keeps every column
    public String formatLine(String linea, char separador) {
        // Example with ',': "A,,3," becomes "A, ,3, ". The second comma finds an empty buffer, so
        // a space goes in before it, and the trailing comma gets a space after the loop. A leading
        // separator also becomes " ," because the buffer starts empty.
        String buffer = "";
        String arregloLinea = "";
        for (int i = 0; i < linea.length(); i++) {
            if (linea.charAt(i) == separador) {
                if (buffer.equals("")) {
                    arregloLinea = arregloLinea + " ";
                }
                buffer = "";
            } else
                buffer = buffer + linea.charAt(i);
            arregloLinea = arregloLinea + linea.charAt(i);
        }
        // An empty line stays empty.
        if (arregloLinea.length() > 0 && arregloLinea.charAt(arregloLinea.length() - 1) == separador) {
            arregloLinea = arregloLinea + " ";
        }
        return arregloLinea;
    }


    public void cargarCSV() {
        String nombreFamilia = "";
        String nombreGrupo = "";
        String nombreCategoria = "";
        String nombreMarca = "";
        SwingWorker worker =
            new SwingWorker() {

            // Runs on the event thread once doInBackground returns. Every exception is caught
            // inside the worker, so the buttons are enabled again after a failed load too.
            protected void done() {
                jButton2.setEnabled(true);
                jButton1.setEnabled(true);
            }

            protected Object doInBackground() throws InterruptedException {
                int tam = 0;
                int lineas = 0;
                CallableStatement cs = null;
                ByteArrayOutputStream buffer_img = new ByteArrayOutputStream();
                byte[] bytes = buffer_img.toByteArray();
                new ByteArrayInputStream(bytes);
                BufferedReader fileReader = null;
                try {
                    Separador = txtSeparador.getText();
                    jProgressBar1.setMinimum(0);
                    // The progress maximum comes from a separate full pass over the file before
                    // the import pass opens its own reader.
                    jProgressBar1.setMaximum(getLineasArchivo());
                    jProgressBar1.setStringPainted(true);
                    String line;
                    fileReader = new BufferedReader(new FileReader(file));
                    while ((line = fileReader.readLine()) != null) {
                       bean = new beanFarProductosGraduaciones();
                       lineas++;
                       if (lineas > 1) {
                          boolean cargar = true;
                          jProgressBar1.setValue(lineas);
                          // Separador.charAt(0) is safe here because jButton2_actionPerformed
                          // allows only one-character separators.
                          line = formatLine(line, Separador.charAt(0));
                          // Counts fields after padding. More than seven are allowed, and the
                          // extra columns are ignored.
                          tam = line.split(Separador).length;
                          // A row with fewer than seven fields is logged and skipped, and the
                          // load goes on with the next row.
                          if (tam < 7) {
                              logString += " La fila (" + line + ") debe tener 7 columnas \n";
                              log.setText(logString);
                              continue;
                          }
                          // A blank code logs a message with no trailing newline. The row is then
                          // marked as not to load, though its graduation fields are still read.
                          String valor = line.split(Separador)[0];
                          if (valor.trim().length() == 0) {
                              logString +=
                               "El codigo de producto no puede ser vacio !!!";
                              cargar = false;
                            } else {
                              // Returns the matching code or "". The code returned by the query,
                              // not the raw field, becomes the bean's id.
                              valor  = validarProducto(line.split(Separador)[0]);
                                if (!valor.equals("")) {
                                    bean.setIdProducto(valor);
                                    logString +=
                                    "";
                                    } else {
                                        logString += "" +
                                  " el producto " + line.split(Separador)[0] +
                                    " no existe";
                                    cargar = false;
                                }
                            }
                          // Column order is fixed: 0 is the product code, then OD esfera, cilindro
                          // and adicion, then OI esfera, cilindro and adicion.
                          bean.setOdEsfera(line.split(Separador)[1]);
                          bean.setOdCilindro(line.split(Separador)[2]);
                          bean.setOdAdicion(line.split(Separador)[3]);
                          bean.setOiEsfera(line.split(Separador)[4]);
                          bean.setOiCilindro(line.split(Separador)[5]);
                          bean.setOiAdicion(line.split(Separador)[6]);
                          // Only rows with a known product are written. An exception from update
                          // jumps to the catch below and ends the whole load, leaving the later
                          // rows unread.
                          if (cargar)
                            bean.update(conn,idUsuario);
                          cargar = true;
                            }
                        // logString grows through the load. setText shows the whole text each time.
                        if (!logString.isEmpty())
                        log.setText(logString);
                        // Runs for the header and every processed row, but not for rows skipped by
                        // the seven-column check, since continue jumps past it.
                        parent.LoadTable();
                    }
                } catch (Exception e1) {
                    // Any exception ends the load. Its text goes to the log, and a message
                    // containing ARCHIVO_REPETIDO also brings up an error dialog.
                    log.append(e1.toString());
                    if (e1.getMessage() != null && e1.getMessage().contains("ARCHIVO_REPETIDO")) {
                        Ap.GetMessage("Este archivo ya fue cargado", 1, "Error");
                    } else
                        e1.printStackTrace();
                } finally {
                    // Closes the import reader on both normal and failed ends. getLineasArchivo
                    // closes its own reader separately.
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
        // Queues the worker on Swing's worker executor and returns at once. cargarCSV does not
        // wait for the load.
        worker.execute();
    }

    /**
     * Returns the code as stored when a far_productos row matches, and "" when no row matches. A
     * failed query is thrown as an unchecked exception, which ends the load.
     */
    private String validarProducto(String idProducto){
        PreparedStatement stmt = null;
        try {
           String IdProducto = "";
            String sql = "select id_producto from far_productos where id_producto = ? ";
            // The code is bound as a parameter, so only an exact match is found. If several rows
            // matched, the last one read would win.
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idProducto);
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
                IdProducto = rs.getString("id_producto");
            rs.close();
            stmt.close();
            return IdProducto;
        } catch (SQLException e) {
            System.out.println(e);
            try { if (stmt != null) stmt.close(); } catch (SQLException e2) { }
            throw new RuntimeException(e);
        }
        }



    private void jButton1_actionPerformed(ActionEvent e) {
        // The filter narrows the list to .csv names. Nothing later checks the chosen file's
        // extension or content.
        JFileChooser fileChooser = new JFileChooser();
        FileNameExtensionFilter filter =
            new FileNameExtensionFilter("Archivos CSV (*.csv)", "csv");
        fileChooser.setFileFilter(filter);
        // file changes only when the user approves a selection. The file name field changes only
        // when a file was chosen.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
        }
        // If the user cancels after an earlier choice, file keeps the old value and its name is
        // written to the field again.
        if (file != null) {
            archivo.setText(file.getName());

        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // The separator must be exactly "," or ";". An empty field or anything longer is rejected
        // here before a load starts.
        if(!txtSeparador.getText().equals(",") && !txtSeparador.getText().equals(";")){
            Ap.GetMessage("El separador es incorrecto.", 1, "");
            return;
        }
        // Checks the name field rather than file. The field is filled only after a file has been
        // chosen.
        if (archivo.getText().length() == 0) {
            Ap.GetMessage("Debe de seleccionar el archivo.", 1, "");
            return;
        }
        // Clears both the visible log and logString, so each load shows only its own messages.
        log.setText("");
        logString = "";
        iniciarCarga ic = new iniciarCarga();
        ic.start();
    }
    private void btnDescargarPlantilla_actionPerformed(ActionEvent e) {
        // An empty separator gets its own message and keeps the field. An invalid one is cleared
        // before focus returns to it.
        if (txtSeparador.getText().length() < 1) {
            Ap.getMensajeError("Ingrese el separador");
            txtSeparador.grabFocus();
            return;
        }
        if(!txtSeparador.getText().equals(",") && !txtSeparador.getText().equals(";")){
            Ap.GetMessage("El separador es incorrecto.", 1, "");
            txtSeparador.setText("");
            txtSeparador.grabFocus();
            return;
        }

        // Hands the already checked separator to the template generator, so the template uses the
        // same separator the loader expects.
        Gt.generarPlantillaGraduaciones("1", "PlantillaGraduaciones", true,
                                 txtSeparador.getText());

    }
    /**
     * Runs on its own thread, disables the file and start buttons and calls cargarCSV; the worker
     * enables them again when the file is finished.
     */
    public class iniciarCarga extends Thread {

        /**
         * cargarCSV only starts the worker, so this thread ends almost at once. The buttons stay
         * disabled until the worker's done() enables them again.
         */
        public void run() {
            jButton2.setEnabled(false);
            jButton1.setEnabled(false);
            cargarCSV();
        }

    }
}
