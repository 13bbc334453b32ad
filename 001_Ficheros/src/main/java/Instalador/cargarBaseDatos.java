/*
 * Runs a database install behind a modal progress dialog that the user cannot close. A worker
 * thread, started when the window opens, does the work in three steps: it extracts a bundled SQL
 * script and a mysql.exe client from the classpath into the current working directory, writes a
 * one-line batch file that redirects the script into that client, and runs the batch through cmd
 * while waiting for its exit code. The worker disposes the dialog whatever the outcome. Failures
 * are printed and passed to ApplicationMessages instead of being thrown to the caller.
 */
package Instalador;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class cargarBaseDatos extends JDialog {
    
    private Connection conn=null;
    private InputStream is;
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private String nombreBase="";
    GeneralTools Gt=new GeneralTools();
    ApplicationMessages Ap=new ApplicationMessages();
    private JLabel jLabel2 = new JLabel();
    /**
     * Resolved relative to this class's package, so the animated image has to sit beside the class
     * on the classpath.
     */
    private ImageIcon Principal=new ImageIcon(getClass().getResource("ajax_loader_blue_48.gif"));    
    private JLabel jLabel3 = new JLabel();

    public cargarBaseDatos(Connection conn,String nombreBase) {
            // Modal, with a fresh and unshown Frame as its owner, so showing the dialog blocks the
            // caller until dispose is called.
            super(new Frame(),"",true);
        try {
            this.conn=conn;            
            this.nombreBase=nombreBase;
            jbInit();
            this.setResizable(false);            
            // The worker starts once the caller has shown this modal dialog, so that its dispose,
            // which lets the blocking setVisible call return, never comes before the show.
            ejecutar e=new ejecutar();
            addWindowListener(new WindowAdapter() { public void windowOpened(WindowEvent w) { e.start(); } });
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the SQL script and mysql.exe from the classpath into the working directory, then runs
     * the client with the script as its input and waits for it to finish. A failure is shown to
     * the user before the dialog closes.
     */
    public void cargarStoredProcedures(){
        try {
            // Absolute resource path. The copy is written to script.sql in the process's working
            // directory and overwrites any earlier file of that name.
            InputStream fi=getClass().getResource("/Instalador/scriptBaseDatos.sql").openStream();
            File f=new File("script.sql");
            FileOutputStream outputStream=new FileOutputStream(f);
            int read = 0;
            byte[] bytes=new byte[1024];
            // Copies in 1024-byte chunks. read returns -1 only at the end of the stream, and only
            // the bytes actually read are written.
            while ((read = fi.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            
            InputStream mysql=getClass().getResource("/Instalador/mysql.exe").openStream();
            File fmysql=new File("mysql.exe");
            FileOutputStream outmysql=new FileOutputStream(fmysql);

            int read2 = 0;
            byte[] bytes2=new byte[1024];
            while ((read2 = mysql.read(bytes2)) != -1) {
                outmysql.write(bytes2, 0, read2);
            }            

            String path=f.getAbsolutePath();
            String pathmysql=fmysql.getAbsolutePath();

            // Both output files are closed before the batch runs, so their contents are fully on
            // disk when cmd reads them.
            outmysql.close();
            outputStream.close();                        

            // Both paths are absolute, so the batch works whatever cmd's current directory is. The
            // < redirection makes cmd feed the script file to the client's standard input.
            String comando=pathmysql + " -u root -pPASSWORD_PLACEHOLDER < " + path;

            File bat = new File("restore.bat");
            FileOutputStream fos = new FileOutputStream(bat);

            fos.write(comando.getBytes());
            fos.close();                        
            
            // cmd /c runs the batch and then exits. waitFor blocks this worker thread, not the
            // event thread, until the client finishes.
            Process child = Runtime.getRuntime().exec("cmd /c " + bat.getAbsolutePath());            
            int processComplete = child.waitFor();

            // A non-zero exit code is turned into an exception, so it reaches the same error path
            // as an I/O failure.
            if (processComplete!=0){
                throw new java.lang.Exception("No se pudo cargar la base de datos.");

            }
            System.out.println("Backup restored successfully");
            this.dispose();
        } catch (Exception e) {
            System.out.println("*** Error : "+e.toString());
            System.out.println("*** ");
            System.out.println("*** Error : ");
            e.printStackTrace();
            System.out.println("################################################");
            Ap.GetMessage(e.toString(), 1, "");
        }
     }    
    //Component initialization
    private void jbInit() throws Exception  {
        this.getContentPane().setLayout( xYLayout1 );
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(166);
        this.setSize(400,157);
        jLabel1.setText("Creando Base de Datos... Espere mientras se completa el proceso.");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        jLabel2.setIcon(Principal);
        jLabel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jLabel3.setText("Este proceso puede tardar varios minutos...");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 12));
        this.getContentPane().add(jLabel3, new XYConstraints(15, 30, 375, 20));
        this.getContentPane().add(jLabel2, new XYConstraints(170, 60, 55, 55));
        this.getContentPane().add(jLabel1, new XYConstraints(15, 5, 375, 20));
// The user cannot close the dialog while the load is running.
this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    }

    /**
     * After cargarStoredProcedures returns, the worker disposes the dialog again. That second call
     * is what closes it after a failure, because cargarStoredProcedures disposes only on success.
     */
    public class ejecutar extends Thread {
        public void run() {
            try {
                cargarStoredProcedures();
                dispose();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    
}
