/*
 * Lets the user edit a comment in a separate window that works on a copy. The constructor copies
 * the text of the caller's JTextArea into its own wrapped area, the save button writes the copy
 * back, and closing from the title bar discards it. Both exits re-enable the window passed in as
 * Ventana and dispose this frame.
 */
package Farmacias;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AgregarComentario extends JFrame {
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Comentario1 is the area the user edits, while Comentario and Ventana start as placeholder
   * instances that the constructor replaces with the caller's objects.
   */
  private JTextArea Comentario1=new JTextArea();
  private JTextArea Comentario=new JTextArea();
  private JFrame Ventana=new JFrame();
  private JButton jButton1 = new JButton();
    Icon Ok=new ImageIcon(getClass().getResource("Imagenes/Ok.gif"));
    Icon Cerrar=new ImageIcon(getClass().getResource("Imagenes/Cerrar.gif"));
  

  /**
   * Comentario must be assigned before jbInit, and Comentario1 is filled after it. If Comentario
   * is null, getText throws and the exception is printed, so Ventana keeps its placeholder and
   * closing then re-enables that placeholder instead of the caller's window.
   */
  public AgregarComentario(JTextArea Comentario, JFrame Ventana) {
  try {
      this.Comentario=Comentario;
      jbInit();
      setResizable(false);
      Comentario1.setText(Comentario.getText());
      this.Ventana=Ventana;
      setIconImage(GeneralTools.iconoWifin);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(531, 281));
    this.setTitle("Comentario");
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(10, 5, 500, 195));
    // Line wrapping on the area removes horizontal scrolling, and the vertical bar stays visible
    // even for short text.
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

      Comentario1.setWrapStyleWord(true); //hace un salto de linea sin cortar la palabra
      Comentario1.setLineWrap(true); //activa el salto de linea automatico
      Comentario1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setText("Guardar Comentario");
    jButton1.setBounds(new Rectangle(175, 210, 175, 25));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setIcon(Ok);
    jButton1.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jScrollPane1.getViewport().add(Comentario1, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jScrollPane1, null);
    Comentario1.grabFocus();
  }
  
  //Close the dialog
  private void jButton1_actionPerformed(ActionEvent e) {
      // Only this path copies the edited text back into the caller's area.
      Comentario.setText(Comentario1.getText());
      Ventana.setEnabled(true);
      dispose();
  }
  
  private void PrintForm(){
  }

  /**
   * Closing through the title bar re-enables the caller and releases this frame, so edits are discarded. By default a
   * JFrame is hidden on close, not disposed.
   */
  private void this_windowClosing(WindowEvent e) {
    Ventana.setEnabled(true);
    dispose();
  }


}
