/*
 * Lets the user write a cancellation comment in a local text area and copies it into the caller's
 * area only when confirmed. Both constructors seed the local area from the caller's text; the one
 * taking conn and idOperacion does not use those two values. Guardar Comentario refuses an empty
 * comment, otherwise copies it back, sets confirmar and disposes. Closing the window leaves the
 * caller's area and confirmar untouched.
 */
package Ventas;

import Farmacias.FrameMain;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SalidasComentarioAnulacion extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Editable copy shown in the dialog; Comentario, the caller's area, changes only on
     * confirmation.
     */
    private JTextArea Comentario1 = new JTextArea();

    private JTextArea Comentario = new JTextArea();
    private JFrame Ventana = new JFrame();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt=new GeneralTools();
    public SalidasComentarioAnulacion(Frame parent, String title, boolean modal, JTextArea Comentario) {
        super(parent, title, modal);
        try {
            this.Comentario=Comentario;
            jbInit();
            this.setResizable(false);
            // Done after jbInit so the copy starts with the caller's current text.
            Comentario1.setText(Comentario.getText());
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts false and turns true only after a successful save, so a caller reading it once a
     * modal dialog returns can tell save from close.
     */
    public boolean confirmar=false;

    public SalidasComentarioAnulacion(Frame parent, String title, boolean modal,Connection conn, String idOperacion, JTextArea Comentario) {
        super(parent, title, modal);
        try {
            this.Comentario=Comentario;
            jbInit();
            this.setResizable(false);
            Comentario1.setText(Comentario.getText());
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(531, 194));
        this.setTitle("Comentario");
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(10, 5, 500, 110));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Comentario1.setWrapStyleWord(true);
        Comentario1.setLineWrap(true);
        Comentario1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Guardar Comentario");
        jButton1.setBounds(new Rectangle(176, 125, 175, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jScrollPane1.getViewport().add(Comentario1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jScrollPane1, null);
        Comentario1.grabFocus();
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Only the exact empty string is refused; a comment of spaces or newlines passes.
        if(Comentario1.getText().equals("")){
            FrameMain.Ap.GetMessage("El comentario no puede ser vacio.",1,"");
            return;
        }
        Comentario.setText(Comentario1.getText());
        confirmar=true;//bandera que indica que el comentario fue confirmado con el boton
        Ventana.setEnabled(true);
        this.dispose();
    }

    /**
     * Nothing is copied and confirmar stays false; the JDialog default close operation then hides
     * the window.
     */
    private void this_windowClosing(WindowEvent e) {
        Ventana.setEnabled(true);
    }

    private void PrintForm(){

    }
}
