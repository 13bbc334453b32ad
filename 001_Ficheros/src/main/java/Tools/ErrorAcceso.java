/*
 * A fixed-size window with one button. While it is open it disables the window passed to it, and
 * pressing the button closes it and enables that window again.
 */
package Tools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

public class ErrorAcceso extends JFrame {

  private JButton jButton1 = new JButton();

  private JFrame Ventana = new JFrame();

  public ErrorAcceso(JFrame Ventana) {
    try {
      jbInit();
      this.setResizable(false);
      // The caller's window replaces the placeholder frame the field started with, so the button
      // handler re-enables the caller's window. If jbInit throws first, this line is skipped and
      // the caller's window is never disabled.
      this.Ventana = Ventana;
      this.Ventana.setEnabled(false);
      jButton1.grabFocus();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(null);
    this.setSize(new Dimension(400, 174));
    jButton1.setText("jButton1");
    jButton1.setBounds(new Rectangle(125, 90, 140, 30));
    jButton1.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    getContentPane().add(jButton1, null);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    this.dispose();
    Ventana.setEnabled(true);
  }
}
