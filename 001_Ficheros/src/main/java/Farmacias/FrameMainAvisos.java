/*
 * Shows a fixed-size, non-resizable notice window with a header image above a scrollable,
 * word-wrapped text area that holds the text given to the constructor.
 */
package Farmacias;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class FrameMainAvisos extends JFrame {
  private JLabel jLabel1 = new JLabel();
  private ImageIcon Principal = new ImageIcon(FrameMain.class.getResource("Imagenes/informacionActualizaciones.png"));
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jTextArea1 = new JTextArea();
  private GeneralTools Gt = new GeneralTools();

  public FrameMainAvisos(String texto) {
    try {
      jbInit();
      this.setResizable(false);
      jTextArea1.setText(texto);
      // After setText the caret moves the view to the end; resetting it to 0 shows the text from
      // the top.
      jTextArea1.setCaretPosition(0);
      Gt.centerFrame(this);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // Absolute positioning: the 55-pixel header sits at y=5, and the text pane starts at y=65,
    // leaving a 5-pixel gap.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(492, 456));
    jLabel1.setText("");
    jLabel1.setBounds(new Rectangle(5, 5, 475, 55));
    jLabel1.setIcon(Principal);
    jLabel1.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    jScrollPane1.setBounds(new Rectangle(5, 65, 475, 355));
    // No horizontal bar, together with line wrapping, makes long lines wrap at word boundaries to
    // the pane width.
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jTextArea1.setWrapStyleWord(true);
    jTextArea1.setLineWrap(true);
    jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jScrollPane1.getViewport().add(jTextArea1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jLabel1, null);
  }
}
