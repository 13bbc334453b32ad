/*
 * Stand-alone window that pushes pending changes to the online portal, with one progress bar, a
 * status label, a start button and an error log tab. Each click resets the label and bar and
 * starts an inner iniciarSincronizacion thread, unless the previous run's thread is still alive.
 * That thread runs sincronizacionPortalClass on the application's shared FrameMain.conn, feeding
 * it this window's bar, label and log area.
 */
package Portal;

import Farmacias.FrameMain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class sincronizacionPortal extends JFrame {
    
    private JButton jButton1;
    private JLabel etiqueta3;
    private JProgressBar barraCargaInicial3;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private Icon sincronizar;
    private Icon log;
    private JTabbedPane jTabbedPane1;
    /**
     * Thread of the last run, checked on each click so that only one run at a time uses these
     * components; null before the first click.
     */
    private iniciarSincronizacion trabajador = null;
    
    public sincronizacionPortal() {
        super();
        this.jButton1 = new JButton();
        this.etiqueta3 = new JLabel();
        this.barraCargaInicial3 = new JProgressBar();
        this.jScrollPane1 = new JScrollPane();
        this.jTextArea1 = new JTextArea();
        // Icons are looked up in an Imagenes folder relative to this class's package.
        this.sincronizar = new ImageIcon(getClass().getResource("Imagenes/client_network.png"));
        this.log = new ImageIcon(getClass().getResource("Imagenes/console.png"));
        this.jTabbedPane1 = new JTabbedPane();
       
        try{
        // Layout errors are only printed; the window is still created, possibly incomplete.
        jbInit();
        this.setResizable(false);
        FrameMain.Gt.centerFrame(this);
        }catch(Exception e){
        e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Absolute positioning: the bar is at y 10, the label at 45, the button at 70 and the log
        // tabs at 125, all inside a fixed 651x416 window that cannot be resized.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(651, 416));
        this.setTitle("Sincronizacion de Portal en Linea");
        jButton1.setText("   Iniciar Carga");
        jButton1.setBounds(new Rectangle(5, 70, 630, 45));
        jButton1.setFont(new Font("Verdana", Font.PLAIN, 10));
        jButton1.setIcon(sincronizar);
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        etiqueta3.setText("Carga hacia Portal - Proceso no iniciado");
        etiqueta3.setBounds(new Rectangle(5, 45, 470, 15));
        etiqueta3.setFont(new Font("Verdana", Font.PLAIN, 10));
        barraCargaInicial3.setBounds(new Rectangle(5, 10, 630, 30));
        barraCargaInicial3.setStringPainted(true);
        barraCargaInicial3.setFont(new Font("Verdana", Font.PLAIN, 10));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new Font("Verdana", Font.PLAIN, 10));
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBackground(Color.white);
        jTabbedPane1.setBounds(new Rectangle(5, 125, 630, 245));
        jTabbedPane1.setFont(new Font("Verdana", Font.PLAIN, 10));
        jScrollPane1.getViewport().add(jTextArea1, null);
        jTabbedPane1.addTab(" Log de Errores", log,jScrollPane1);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(barraCargaInicial3, null);
        getContentPane().add(etiqueta3, null);
        getContentPane().add(jButton1, null);
        // A temporary JTable lends its selection colour to the bar.
        JTable jtable = new JTable();
        barraCargaInicial3.setForeground(jtable.getSelectionBackground());
    }

    /**
     * Clears the label and bar before each run. A click while a run's thread is still alive is
     * ignored.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // isAlive is true from start until run returns, so clicks during a run do nothing.
        if (trabajador != null && trabajador.isAlive()) {
            return;
        }
        
        
        etiqueta3.setText("Carga hacia Portal - Proceso no iniciado");
        barraCargaInicial3.setValue(0);
        iniciarSincronizacion isyn = new iniciarSincronizacion();
        trabajador = isyn;
        isyn.start();
                
    }
    
    /**
     * Inner, non-static class, so run can reach the enclosing window's bar, label and log area.
     */
    public class iniciarSincronizacion extends Thread{
    
    
    public void run(){
          // Reads FrameMain.conn when run starts, not when the window is built; building the
          // worker first loads the portal settings over that connection.
          sincronizacionPortalClass sc = new sincronizacionPortalClass(FrameMain.conn,barraCargaInicial3,etiqueta3,jTextArea1);
          sc.iniciarSincronizacionPortal();
    
    }//fin run    
    
    }//fin clase
    
      
}//fin clase
