/*
 * Dialog that assigns series values to a despachosPantalla table through an editable-less combo
 * box, one selected row per Enter or Tab. Each value goes to the owner's actualizar along with the
 * row's bean from columnsSeriales. A null reply means success: the table cell is set and the
 * dialog moves on to the next row. Any other reply is shown as an error message. After the last
 * row the selection returns to row 0 and the dialog closes itself.
 */
package EltaDex;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;

public class despachosCodigoBarraVentura extends JDialog {
  private despachosPantalla parent = null;
  private int filaTabla = 0;
    private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();
  private JComboBox serie = new JComboBox();

  public despachosCodigoBarraVentura(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    try  {
      this.parent = (despachosPantalla)parent;
      jbInit();
      setResizable(false);
      serie.setSelectedItem(this.parent.jTable2.getValueAt(this.parent.jTable2.getSelectedRow(), 0).toString());
      serie.grabFocus();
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
    serie.setBounds(new Rectangle(10, 5, 380, 45));
    serie.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        serie_keyReleased(e);
      }
    });
    this.getContentPane().add(serie, null);
  }

  private void serie_keyReleased(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyCode()==KeyEvent.VK_TAB){
      // columnsSeriales is indexed by table row, so it must stay in step with jTable2's row order.
      beanDespachosPantallaSeriales bean=parent.columnsSeriales.get(parent.jTable2.getSelectedRow());
      if(serie.getSelectedItem()==null) return;
      String mensaje=parent.actualizar(bean,serie.getSelectedItem().toString());
      // actualizar signals success with null and otherwise returns the text to show the user. The
      // table is changed only on success.
      if(mensaje==null){
      try{
      parent.jTable2.setValueAt(serie.getSelectedItem().toString(),parent.jTable2.getSelectedRow(),0);
      // When the selection is not on the last row, it advances and the combo box is loaded with
      // that row's value. With 3 rows, success on row 1 moves to row 2, and success on row 2 falls
      // to the else branch.
      if(parent.jTable2.getSelectedRow()!=parent.jTable2.getRowCount()-1){
        parent.jTable2.setRowSelectionInterval(parent.jTable2.getSelectedRow()+1,parent.jTable2.getSelectedRow()+1);
                    serie.setSelectedItem(parent.jTable2.getValueAt(parent.jTable2.getSelectedRow(), 0).toString());
                    serie.grabFocus();
      }
      else{
          parent.jTable2.setRowSelectionInterval(0,0);
          this.dispose();
      }
                }catch(Exception ex){System.out.println("Error al recorrer series");}
      }else{
          Ap.GetMessage(mensaje,1,"Error");
      }

    }
  }
}
