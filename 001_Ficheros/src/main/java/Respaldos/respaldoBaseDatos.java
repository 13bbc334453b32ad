/*
 * Runs a MySQL dump of the current database into a user-chosen directory. The small button opens a
 * directory chooser and fills the read-only field; the run button checks the field and starts a
 * worker thread that calls ejecutar. ejecutar finds the host and database name by looking up
 * idSucursal in idCambioSucursal and reading the entry at the same position in vectorIpConexion,
 * which must have the form "host/database". It runs mysqldump with output written to a timestamped
 * file and shows progress in the status label.
 */
package Respaldos;

import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class respaldoBaseDatos extends JFrame {
    private       JLabel        jLabel1      = new JLabel();
    private       JTextField    directorio   = new JTextField();
    private       JButton       jButton1     = new JButton();
    private       JButton       jButton2     = new JButton();
    private       ApplicationMessages Ap = new ApplicationMessages();
    private       GeneralTools        Gt = new GeneralTools();
    private       Connection         conn = null;
    /**
     * Parallel with idCambioSucursal: the same index in both vectors refers to the same branch.
     */
    Vector vectorIpConexion;
    Vector idCambioSucursal;
    String idSucursal;
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    /**
     * Loaded relative to this class's package when the window is created.
     */
    Icon  comprasrecepcion = new ImageIcon(getClass().getResource("Imagenes/data_into.png"));

    /**
     * Any exception during setup is only printed, so the caller still gets a window.
     */
    public respaldoBaseDatos(Connection conn, Vector vectorIpConexion, Vector idCambioSucursal, String idSucursal) {
        try {
            this.conn = conn;
            this.vectorIpConexion = vectorIpConexion;
            this.idCambioSucursal = idCambioSucursal;
            this.idSucursal = idSucursal;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The null layout makes the setBounds rectangles below the actual positions.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(485, 165));
        this.setTitle("Ejecucion de Respaldo de Base de Datos");
        jLabel1.setText("Directorio Destino:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        directorio.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The path can only come from the chooser, so the text is either empty or a chosen
        // directory.
        directorio.setEditable(false);
        jButton1.setText("jButton1");
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton2.setText("   Ejecutar Respaldo");
        jButton2.setBounds(new Rectangle(5, 65, 470, 30));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setIcon(comprasrecepcion);
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jLabel2.setBounds(new Rectangle(10, 100, 465, 15));
        jLabel2.setFont(new Font("Verdana", Font.BOLD, 10));
        jPanel1.setBounds(new Rectangle(5, 5, 470, 55));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.add(directorio, new XYConstraints(108, 13, 315, 20));
        jPanel1.add(jButton1, new XYConstraints(428, 13, 25, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 18, 110, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jLabel2, null);
        this.getContentPane().add(jButton2, null);
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        // The chooser opens in the process's working directory.
        chooser.setCurrentDirectory(new File("."));
        chooser.setDialogTitle("Elija un Directorio");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);     
        chooser.setAcceptAllFileFilterUsed(false);
        // Cancelling leaves any earlier path in the field.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) { 
            System.out.println("getCurrentDirectory(): "+ chooser.getCurrentDirectory());
            System.out.println("getSelectedFile() : " + chooser.getSelectedFile() );
            File f = chooser.getSelectedFile();
            directorio.setText(f.getAbsolutePath());
        }else {
            System.out.println("No Selection ");
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // Only an empty field is rejected; the directory is not checked further.
        if(directorio.getText().equals("")){
            Ap.GetMessage("Debe de seleccionar un directorio valido.", 1, "");
            return;
        }
        ejecutarBU ebu = new ejecutarBU();
        // The dump runs off the event thread so the window stays responsive; the run button is
        // disabled inside ejecutar itself.
        ebu.start();
    }
    
    public class ejecutarBU extends Thread{
        public void run(){
            ejecutar();
        }
    }
    
    /**
     * Copies the bundled mysqldump.exe into the working directory on Windows and runs the dump
     * into the chosen directory.
     */
    public void ejecutar() {
        jButton2.setEnabled(false);
        jLabel2.setText("Ejecutando.... Este proceso puede tardar varios minutos.");
        try {
            // Windows runs the client shipped as /Instalador/mysqldump.exe; other systems run their
            // own mysqldump.
            boolean windows = File.separatorChar == '\\';
            String pathmysql = "mysqldump";
            if (windows) {
                // The bundled executable is copied in 1 KB chunks into mysqldump.exe in the
                // working directory, replacing any file of that name.
                InputStream mysql = this.getClass().getResource("/Instalador/mysqldump.exe").openStream();
                File fmysql = new File("mysqldump.exe");
                FileOutputStream outmysql = new FileOutputStream ( fmysql );
                int read2 = 0;
                byte[] bytes2 = new byte[1024];
        
                while((read2 = mysql.read(bytes2)) != -1){
                    outmysql.write(bytes2, 0, read2);
                }
                pathmysql = fmysql.getAbsolutePath();
                // Closed before the client runs, so the executable is fully written.
                outmysql.close();
            }

            // Example: an entry "host/dbname" gives baseDatos[0] = "host" and baseDatos[1] =
            // "dbname". If idSucursal is not in idCambioSucursal, indexOf returns -1, elementAt
            // throws, and the catch below shows the error.
            String baseDatos[] = vectorIpConexion.elementAt(idCambioSucursal.indexOf(idSucursal)).toString().split("/");
            
            // The output file is the database name plus the timestamp with whitespace, ':' and '/'
            // removed, since ':' and '/' are not allowed in Windows file names.
            File salida = new File(directorio.getText()+File.separator+baseDatos[1]+
                             GeneralTools.ObtenerFechaHora(0, conn).replaceAll("\\s","").replaceAll(":", "").replaceAll("/","")+".sql");
            // Each argument reaches mysqldump as it is, and its output goes straight to that file.
            Process child = new ProcessBuilder(pathmysql, "-h", baseDatos[0], "-uroot", "--password="+LogIn.getPassword(), "--skip-add-locks",
                                    "--databases", "--events", "--routines", "--triggers", baseDatos[1]).redirectOutput(salida).start();
            // Blocks this worker thread until mysqldump exits; only exit code 0 counts as success.
            int processComplete = child.waitFor();
            // A nonzero exit code becomes an exception, so it reaches the same message path as
            // other failures.
            if (processComplete == 0)
                System.out.println("Backup restored successfully");
            else 
                throw new Exception("No se pudo cargar la base de datos." );
        } catch (Exception e) {
            // Failures in copying, lookup, file naming or the process all end here with the
            // exception text.
            Ap.GetMessage(e.toString(), 1, "");
        }
        // Reached after success and after a caught failure alike; the run button is enabled again
        // in both cases.
        jLabel2.setText("Respaldo completado...");
        jButton2.setEnabled(true); 
    }
}
