/*
 * Modal dialog for the portal's initial load, with four progress bars, status labels, a start
 * button and an error log tab at fixed pixel positions. A click resets every bar and label, then
 * starts a sincronizacionInicialClass thread that gets the connection, all four bar and label
 * pairs and the log area. A second click is ignored while that thread is alive. The worker writes
 * its progress and errors straight into these components. The main method opens a local connection
 * so the dialog can be tried on its own.
 */
package Portal;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class sincronizacionInicial extends JDialog {
    
    private JButton jButton1 = new JButton();
    private JProgressBar barraCargaInicial = new JProgressBar();
    private JLabel etiqueta = new JLabel();
    private JProgressBar barraCargaInicial1 = new JProgressBar();
    private JLabel etiqueta1 = new JLabel();
    private JLabel etiqueta2 = new JLabel();
    private JProgressBar barraCargaInicial2 = new JProgressBar();
    private JSeparator jSeparator1 = new JSeparator();
    private JLabel etiqueta3 = new JLabel();
    private JProgressBar barraCargaInicial3 = new JProgressBar();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea jTextArea1 = new JTextArea();
    /**
     * Both icons are loaded from an Imagenes folder resolved relative to this class's package on
     * the classpath.
     */
    private Icon sincronizar = new ImageIcon(getClass().getResource("Imagenes/client_network.png"));
    private Icon log = new ImageIcon(getClass().getResource("Imagenes/console.png"));
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    /**
     * Connection handed in by the caller and passed unchanged to every worker thread; no instance
     * method closes it.
     */
    private Connection conn = null;
    /**
     * The last worker started, kept so that a click can check whether it is still running; null
     * until the first click.
     */
    private sincronizacionInicialClass trabajador = null;
    
    public sincronizacionInicial(Connection conn) {
        // Owned by a new invisible Frame, with an empty title and modal, so setVisible(true)
        // blocks the caller until the dialog is hidden.
        super(new Frame(), "",true);
        try{
        this.conn = conn;    
        // Any exception while building the layout is only printed, so the dialog is still created,
        // possibly partly built.
        jbInit();
        this.setResizable(false);
        FrameMain.Gt.centerFrame(this);
        }catch(Exception e){
        e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Null layout: every component is placed by the explicit setBounds rectangles, so moving
        // one means editing its coordinates.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(651, 586));
        this.setTitle("Sincronizacion Inicial de Portal en Linea");
        jButton1.setText("   Iniciar Carga");
        jButton1.setBounds(new Rectangle(10, 245, 630, 45));
        jButton1.setFont(new Font("Verdana", Font.PLAIN, 10));
        jButton1.setIcon(sincronizar);
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        // Bars stack from the top: client types at y 10, families at 65 and products at 120, then
        // the separator at 175 and the portal load at 185.
        barraCargaInicial.setBounds(new Rectangle(10, 10, 630, 30));
        barraCargaInicial.setStringPainted(true);
        barraCargaInicial.setFont(new Font("Verdana", Font.PLAIN, 10));
        etiqueta.setText("Fichero Tipos Clientes - Proceso no Iniciado");
        etiqueta.setBounds(new Rectangle(10, 45, 470, 15));
        etiqueta.setFont(new Font("Verdana", Font.PLAIN, 10));
        barraCargaInicial1.setBounds(new Rectangle(10, 65, 630, 30));
        barraCargaInicial1.setStringPainted(true);
        barraCargaInicial1.setFont(new Font("Verdana", Font.PLAIN, 10));
        etiqueta1.setText("Fichero Familias - Proceso no iniciado");
        etiqueta1.setBounds(new Rectangle(10, 100, 470, 15));
        etiqueta1.setFont(new Font("Verdana", Font.PLAIN, 10));
        etiqueta2.setText("Fichero de Productos - Proceso no iniciado");
        etiqueta2.setBounds(new Rectangle(10, 155, 470, 15));
        etiqueta2.setFont(new Font("Verdana", Font.PLAIN, 10));
        barraCargaInicial2.setBounds(new Rectangle(10, 120, 630, 30));
        barraCargaInicial2.setStringPainted(true);
        barraCargaInicial2.setFont(new Font("Verdana", Font.PLAIN, 10));
        jSeparator1.setBounds(new Rectangle(10, 175, 630, 2));
        etiqueta3.setText("Carga hacia Portal - Proceso no iniciado");
        etiqueta3.setBounds(new Rectangle(10, 220, 470, 15));
        etiqueta3.setFont(new Font("Verdana", Font.PLAIN, 10));
        barraCargaInicial3.setBounds(new Rectangle(10, 185, 630, 30));
        barraCargaInicial3.setStringPainted(true);
        barraCargaInicial3.setFont(new Font("Verdana", Font.PLAIN, 10));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new Font("Verdana", Font.PLAIN, 10));
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBackground(Color.white);
        jTabbedPane1.setBounds(new Rectangle(10, 300, 630, 245));
        jTabbedPane1.setFont(new Font("Verdana", Font.PLAIN, 10));
        jScrollPane1.getViewport().add(jTextArea1, null);
        // The error log is the only tab; the worker puts each error text above the earlier text in
        // this area.
        jTabbedPane1.addTab(" Log de Errores", log,jScrollPane1);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(barraCargaInicial3, null);
        getContentPane().add(etiqueta3, null);
        getContentPane().add(jSeparator1, null);
        getContentPane().add(barraCargaInicial2, null);
        getContentPane().add(etiqueta2, null);
        getContentPane().add(etiqueta1, null);
        getContentPane().add(barraCargaInicial1, null);
        getContentPane().add(etiqueta, null);
        getContentPane().add(barraCargaInicial, null);
        getContentPane().add(jButton1, null);
        // A throwaway JTable only supplies the look-and-feel's selection colour, so the bars are
        // painted like selected table rows.
        JTable jtable = new JTable();
        barraCargaInicial.setForeground(jtable.getSelectionBackground());
        barraCargaInicial1.setForeground(jtable.getSelectionBackground());
        barraCargaInicial2.setForeground(jtable.getSelectionBackground());
        barraCargaInicial3.setForeground(jtable.getSelectionBackground());
    }

    /**
     * Resets every bar and label so a repeated click starts from zero. A click while a worker
     * thread is still running is ignored.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        // isAlive stays true until run returns, so clicks during a load cannot start a second
        // thread on the same components.
        if (trabajador != null && trabajador.isAlive()) {
            return;
        }
        barraCargaInicial2.setValue(0);
        barraCargaInicial.setValue(0);
        barraCargaInicial1.setValue(0);
        barraCargaInicial3.setValue(0);
        etiqueta.setText("Fichero Tipos Clientes - Proceso no Iniciado");
        etiqueta1.setText("Fichero Familias - Proceso no iniciado");
        etiqueta2.setText("Fichero de Productos - Proceso no iniciado");
        etiqueta3.setText("Carga hacia Portal - Proceso no iniciado");
        // Pairs go in products first, then client types, families and portal, matching the
        // parameter order of the sincronizacionInicialClass constructor.
        sincronizacionInicialClass sc = new sincronizacionInicialClass(conn,barraCargaInicial2,etiqueta2,barraCargaInicial,etiqueta,barraCargaInicial1,etiqueta1,barraCargaInicial3,etiqueta3,jTextArea1);
        trabajador = sc;
        // start, not run, so the work runs off the event thread and the click handler returns at
        // once.
        sc.start();
    }
    
    public static void main(String args[]){
        try{  
        // Opens a connection through LogIn.getcon to a local medicompnew database, so the dialog
        // can be tried on its own.
        Connection conn = LogIn.getcon("localhost/medicompnew");
        sincronizacionInicial si = new sincronizacionInicial(conn);
        si.setVisible(true);
        // Reached only after the modal dialog is hidden, because setVisible(true) blocks until
        // then.
        conn.close();
        }catch(Exception e){
        e.printStackTrace();
        }
        
        
    
    }
    
}//fin clase
