/*
 * Runs the initial portal load on its own thread. The constructor stores a local connection, four
 * bar and label pairs and an error log area. run hands the connection, the portal bar, the portal
 * label and the log to sincronizacionPortalClass, which does the work.
 */
package Portal;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.Connection;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class sincronizacionInicialClass extends Thread{
    
    private JProgressBar barraProductos;
    private JLabel etiquetaProductos;
    
    private JProgressBar barraGrupos;
    private JLabel etiquetaGrupos;
    
    private JProgressBar barraFamilias;
    private JLabel etiquetaFamilias;
    
    private JProgressBar barraPortal;
    private JLabel etiquetaPortal;
    
    private JTextArea log;
    
    private Connection conn;
    private GeneralTools Gt = new GeneralTools();
    private beanConfiguraciones beanConfig = new beanConfiguraciones();
    private String passFtp = "FTP_PASSWORD_PLACEHOLDER";
    private ApplicationMessages Ap  = new ApplicationMessages();
    
            
    /**
     * Argument order matters: sincronizacionInicial passes its products pair first, then the
     * client-types, families and portal pairs, so swapping them moves progress to the wrong bar.
     */
    public sincronizacionInicialClass(Connection conn, JProgressBar barraProductos, JLabel etiquetaProductos, 
                                      JProgressBar barraGrupos,JLabel etiquetaGrupos,JProgressBar barraFamilias,JLabel etiquetaFamilias,
                                       JProgressBar barraPortal,JLabel etiquetaPortal,JTextArea log     ){
        
        this.conn = conn;

        this.barraProductos = barraProductos;
        this.etiquetaProductos = etiquetaProductos;

        this.barraGrupos = barraGrupos;
        this.etiquetaGrupos = etiquetaGrupos;

        this.barraFamilias = barraFamilias;
        this.etiquetaFamilias = etiquetaFamilias;

        this.barraPortal = barraPortal;
        this.etiquetaPortal = etiquetaPortal;

        this.log = log;
        
        
    }
    
    @Override
    public void run()
    {
        
        // Building sincronizacionPortalClass already reads its settings over conn before the
        // upload begins.
        sincronizacionPortalClass spor = new sincronizacionPortalClass(conn,barraPortal,etiquetaPortal,log);
        spor.iniciarSincronizacionPortal();
        
    }
    
   
}//fin clase
