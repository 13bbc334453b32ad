/*
 * Dialog for entering series codes into column 0 of the owner's selected table row. The
 * constructor fills the field from that row. Each Enter or Tab release saves the text through the
 * owner's actualizar and writes it into the table. It then moves the selection down one row when a
 * next row exists and reloads the field from the selected row. The owner must be a
 * despachosPantallaCotizaciones with a row already selected.
 */
package EltaDex;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTextField;

public class despachosCodigoBarraCotizaciones extends JDialog {
  private JTextField serie = new JTextField();
  private Vector columns = new Vector();
  private despachosPantallaCotizaciones parent = null;
  private int filaTabla = 0;
  private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();

  public despachosCodigoBarraCotizaciones(Frame parent, String title,
                                   boolean modal, Vector columns) {
    super(parent, title, modal);
    try  {
      // Any other Frame type makes this cast throw, and the catch below only prints it, so jbInit
      // never runs and the dialog stays empty.
      this.parent = (despachosPantallaCotizaciones)parent;
      this.columns = columns;
      jbInit();
      setResizable(false);
      serie.setText(this.parent.jTable2.getValueAt(this.parent.
                                                   jTable2.getSelectedRow(),
                                                   0).toString());
      serie.grabFocus();
      serie.setSelectionStart(0);
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(400, 85));
    this.getContentPane().setLayout(null);
    serie.setBounds(new Rectangle(10, 5, 375, 40));
    serie.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 21));
    serie.setForeground(new Color(90, 148, 0));
    serie.setSelectedTextColor(Color.black);
    // With traversal keys disabled, Tab reaches the key listener instead of moving focus, so Tab
    // acts exactly like Enter.
    serie.setFocusTraversalKeysEnabled(false);
    serie.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        serie_keyReleased(e);
      }
    });
    this.getContentPane().add(serie, null);
  }

  private void serie_keyReleased(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyCode()==KeyEvent.VK_TAB){
      System.out.println(parent.jTable2.getSelectedRow());
      // columns2 is indexed as a flat row-major vector. With 4 columns and row 2 selected, index
      // 2*4+1 = 9 is column 1 of that row, which is passed with the typed text.
      parent.actualizar(parent.columns2.elementAt(parent.
                                                  jTable2.getSelectedRow() *
                                                  parent.jTable2.getModel().getColumnCount() +
                                                  1).toString(), serie.getText());
      parent.jTable2.setValueAt(serie.getText(),
                                          parent.jTable2.getSelectedRow(),
                                          0);
      // On the last row the selection does not move, so the reload below shows the value that was
      // just written.
      if (parent.jTable2.getSelectedRow() + 1 < parent.jTable2.getRowCount())
        parent.jTable2.setRowSelectionInterval(parent.jTable2.getSelectedRow() +
                                               1,
                                               parent.jTable2.getSelectedRow() +
                                               1);
      serie.setText(parent.jTable2.getValueAt(parent.jTable2.
                                              getSelectedRow(), 0).
                    toString());
      serie.grabFocus();
      serie.setSelectionStart(0);
    }
  }
}
