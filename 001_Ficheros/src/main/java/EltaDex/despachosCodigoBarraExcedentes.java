/*
 * Dialog that lets the user key or scan values into the first column of a
 * despachosPantallaExcedentes table, one selected row at a time. The constructor copies the
 * selected row's column 0 into the field, so the owner needs a selected row before the dialog is
 * built. Each accepted value is first passed to the owner's actualizar and then written into the
 * table. The field is then refilled from whatever row is selected afterwards, which keeps the user
 * working down the table without touching the mouse.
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

/**
 * Same flow as the quotation dialog, but bound to a despachosPantallaExcedentes owner. Enter or
 * Tab writes column 0 and advances one row, if there is one.
 */
public class despachosCodigoBarraExcedentes extends JDialog {
  private JTextField serie = new JTextField();
  private Vector columns = new Vector();
  private despachosPantallaExcedentes parent = null;
  private int filaTabla = 0;
    private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();

  public despachosCodigoBarraExcedentes(Frame parent, String title,
                                   boolean modal, Vector columns) {
    super(parent, title, modal);
    try  {
      // The cast ties this dialog to one owner type. For a different Frame it throws, the
      // exception is only printed, and the field and layout are never set up.
      this.parent = (despachosPantallaExcedentes)parent;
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
    // Tab would normally move focus to another component. Turning traversal keys off routes it to
    // keyReleased so it can confirm the entry.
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
      // The key comes from columns2 as a flat vector laid out row by row. Row r, column c is at
      // r*columnCount+c, so row 0 of a 3-column table gives index 1.
      parent.actualizar(parent.columns2.elementAt(parent.
                                                  jTable2.getSelectedRow() *
                                                  parent.jTable2.getModel().getColumnCount() +
                                                  1).toString(), serie.getText());
      parent.jTable2.setValueAt(serie.getText(),
                                          parent.jTable2.getSelectedRow(),
                                          0);
      // The bound check stops setRowSelectionInterval from being given a row past the end. On the
      // last row the selection simply stays where it is.
      if (parent.jTable2.getSelectedRow() + 1 < parent.jTable2.getRowCount())
      parent.jTable2.setRowSelectionInterval(parent.jTable2.getSelectedRow() +
                                             1,
                                             parent.jTable2.getSelectedRow() +
                                             1);
      // This reads the row that is now selected. After the last row it is the same row, so the
      // field echoes the stored value.
      serie.setText(parent.jTable2.getValueAt(parent.jTable2.
                                              getSelectedRow(), 0).
                    toString());
      serie.grabFocus();
      serie.setSelectionStart(0);
    }
  }
}
