/*
 * Collects a cancellation comment and, when an operation id is given, a cancellation date,
 * returning them through the caller's text area, the confirmado flag, the fecha field and the
 * parent search window. With a null id the date row is hidden and the comment area starts empty.
 * Otherwise the parent is cast to SalidasModificacionesBusqueda, the comment area is seeded from
 * the caller's text and the chooser is set from Gt.ObtenerFecha. Aceptar checks date, comment and,
 * under ANULACION_POR_DEVOLUCION, whether the date may be used for the operation before
 * committing; Cancelar and the close box commit nothing.
 */
package Ventas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.jdeveloper.layout.XYConstraints;

public class SalidasComentarioAnulacionPorFecha extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea Comentario1 = new JTextArea();
    /**
     * Set true only by a committed Aceptar, for the caller to read after the dialog closes.
     */
    public boolean confirmado=false;
    private JTextArea Comentario = new JTextArea();
   JDateChooser calendarPanel2 = new JDateChooser();
    private JFrame Ventana = new JFrame();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt=new GeneralTools();
    private ApplicationMessages Ap=new ApplicationMessages();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel2 = new JLabel();
    SalidasModificacionesBusqueda parent;
    /**
     * Null selects comment-only mode and also turns off the date checks in
     * jButton1_actionPerformed.
     */
    String idOperacion=null;
    Connection conn;
    private JButton jButton2 = new JButton();

    public SalidasComentarioAnulacionPorFecha(Frame parent, String title, boolean modal, JTextArea Comentario, String IdOperacion,Connection conn) {
        super(parent, title, modal);
        try {
            this.Comentario=Comentario;
            jbInit();
            this.setResizable(false);
            // In this mode conn and parent stay null, and the local comment area is not seeded
            // from the caller's text.
            if(IdOperacion==null){
                calendarPanel2.setVisible(false);
                jLabel1.setVisible(false);
                
            }else{
                // A parent of any other type throws here; the exception is printed and the rest of
                // the setup, centering included, is skipped.
                this.parent=(SalidasModificacionesBusqueda)parent;
                 idOperacion=IdOperacion;
                 this.conn=conn;
                Comentario1.setText(Comentario.getText());
                 // The returned string must follow yyyy/MM/dd, or parse throws and the chooser is
                 // left without a date.
                 String fecha=Gt.ObtenerFecha(0,conn);                
		 SimpleDateFormat formato=new SimpleDateFormat("yyyy/MM/dd");
                 Date fechaDate=formato.parse(fecha);
                 calendarPanel2.setDate(fechaDate);
            }
            
            
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(515, 216));
        this.setTitle("Comentario");
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        
       
        
       
        
        jScrollPane1.setBounds(new Rectangle(110, 25, 390, 120));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Comentario1.setWrapStyleWord(true);
        Comentario1.setLineWrap(true);
        Comentario1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Aceptar");
        jButton1.setBounds(new Rectangle(0, 150, 245, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setActionCommand("Aceptar");
        this.getContentPane().add(jPanel1, null);
        jPanel1.add(jButton2, null);
        jPanel1.add(jLabel2, null);
        // jPanel1 ends with a null layout, set further down, so each child is placed by its
        // setBounds call and these constraints do not position the chooser.
        jPanel1.add(calendarPanel2, new XYConstraints(15, 3, 110, 20));
        jPanel1.add(jLabel1, null);
        jScrollPane1.getViewport().add(Comentario1, null);
        jPanel1.add(jScrollPane1, null);
        jPanel1.add(jButton1, null);
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("Fecha Anulacion:");
        jLabel1.setBounds(new Rectangle(5, 5, 120, 15));
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(5, 10, 505, 180));
        jPanel1.setLayout(null);
        jLabel2.setText("Comentaro:");
        jLabel2.setBounds(new Rectangle(5, 30, 95, 15));
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(250, 150, 250, 25));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        calendarPanel2.setToolTipText("Formato (yyyy/MM/dd)");
        calendarPanel2.setDateFormatString("yyyy/MM/dd");
        calendarPanel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setBounds(new Rectangle(110, 0, 385, 20));
        Comentario1.grabFocus();
    }

    private void jButton1_actionPerformed(ActionEvent e) {        
        // Checked first: a cleared or unparseable date reads as null and blocks saving.
        if(idOperacion!=null && calendarPanel2.getDate()==null){
            FrameMain.Ap.GetMessage("El formato de la fecha es incorrecto",1,"");
            return;
        }
        
        if(Comentario1.getText().equals("")){
            FrameMain.Ap.GetMessage("El comentario no puede ser vacio.",1,"");
            return;
        }
       
        // Only here is fecha set, from the chosen date; if fechaDistinta reports true for that
        // date and operation, the cancellation is refused and nothing is committed. Without the
        // flag, fecha keeps its previous value, which is "" unless setFecha was called.
        if(idOperacion!=null && ConstantesSistema.getANULACION_POR_DEVOLUCION()){
            this.fecha=GeneralTools.convertDateToString(calendarPanel2.getDate());
            if (Gt.fechaDistinta(conn, this.fecha,idOperacion)){        
                this.Ap.GetMessage("No esta permitido anular operaciones en fecha diferente.",1,"Mensaje");
                return;                
            }            
        }      
        
        // Commits the caller's comment, then the parent's date, then the flag; parent is null in
        // comment-only mode, so the date step is skipped there.
        Comentario.setText(Comentario1.getText());
        if(parent!=null) parent.setCalendarPanel3(calendarPanel2.getDate());        
        confirmado=true;//bandera que indica que el comentario fue confirmado con el boton
        Ventana.setEnabled(true);
        this.dispose();
    }

    /**
     * Holds the chosen date as converted by GeneralTools.convertDateToString, available through
     * getFecha after Aceptar.
     */
    public String fecha="";
    public void setFecha(String fecha){
        this.fecha=fecha;
    }
    
    public String getFecha(){
        return this.fecha;
    }
    
    /**
     * No commit here either; the JDialog default close operation hides the window with confirmado
     * still false.
     */
    private void this_windowClosing(WindowEvent e) {
        Ventana.setEnabled(true);
    }

    private void PrintForm(){

    }

    /**
     * Disposes without touching the caller's comment, the parent or confirmado.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        this.dispose();
    }
}
