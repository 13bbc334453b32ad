/*
 * Modal dialog for entering serials one by one into the rows of the parent
 * despachosComprasPantalla's jTable2. It opens showing the selected row's current serial. Pressing
 * Enter or Tab submits the text through the parent's actualizar, and on success the serial is
 * written into the row and the dialog moves to the next row. After the last row it reselects the
 * first row and closes.
 */
package EldaVia;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTextField;

public class despachosComprasCodigoBarra extends JDialog {
    private JTextField serie = new JTextField();
    private Vector columns = new Vector();
    private despachosComprasPantalla parent = null;
    private int filaTabla = 0;
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String idProducto = "";
    
    /**
     * The owner must be a despachosComprasPantalla with a row selected in jTable2; otherwise the
     * cast or the cell read throws, and that exception is only printed.
     */
    public despachosComprasCodigoBarra(Frame parent,String title,boolean modal,Vector columns,String idProducto) {
        super(parent,title,modal);
        try {
            this.parent = (despachosComprasPantalla) parent;
            this.columns = columns;
            this.idProducto = idProducto;
            
            jbInit();
            setResizable(false);
            
            serie.setText(this.parent.jTable2.getValueAt(this.parent.jTable2.getSelectedRow(),0).toString());
            serie.grabFocus();
            serie.setSelectionStart(0);

            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.setSize(new Dimension(400, 85));
        this.getContentPane().setLayout( null );
        serie.setBounds(new Rectangle(10, 5, 375, 40));
        serie.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 21));
        serie.setForeground(new Color(90, 148, 0));
        serie.setSelectedTextColor(Color.black);
        // Turning off focus traversal lets Tab reach the key listener instead of moving focus, so
        // Tab submits the serial just as Enter does.
        serie.setFocusTraversalKeysEnabled(false);
        serie.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        serie_keyReleased(e);
                    }
                });
        this.getContentPane().add(serie, null);
    }
    private void serie_keyReleased(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB ){
            if(serie.getText().toString().equals("")){
                Ap.GetMessage("No se permiten seriales en blanco",3,"");
                return;
            }
            
            // Reads cells 1 and 2 of the selected row from the parent's flat columns2 vector. For
            // example, row 3 of a 4-column model gives indices 13 and 14.
            String mensaje = parent.actualizar(idProducto,
            parent.columns2.elementAt(parent.jTable2.getSelectedRow() * parent.jTable2.getModel().getColumnCount()+1).toString(),
            serie.getText(),
            parent.columns2.elementAt(parent.jTable2.getSelectedRow() * parent.jTable2.getModel().getColumnCount()+2).toString());
            
            // A null message means actualizar succeeded. Any other text is shown as an error, and
            // the dialog stays on the same row.
            if(mensaje==null){
                    parent.jTable2.setValueAt(serie.getText(),parent.jTable2.getSelectedRow(),0);
                    // After the last row, selection wraps to the first row and the dialog closes.
                    if(parent.jTable2.getSelectedRow() == parent.jTable2.getRowCount() - 1){
                        parent.jTable2.setRowSelectionInterval(0, 0);
                        this.dispose();
                        return;
                    }
                    // Moves to the next row and preloads its current serial so the next entry
                    // continues there.
                    parent.jTable2.setRowSelectionInterval(parent.jTable2.getSelectedRow() + 1, parent.jTable2.getSelectedRow() + 1);
                    serie.setText(parent.jTable2.getValueAt(parent.jTable2.getSelectedRow(),0).toString());
                    serie.grabFocus();
                    serie.setSelectionStart(0);
            }
            else{
                Ap.GetMessage(mensaje,1,"");
                return;
            }
        }
    }
}
