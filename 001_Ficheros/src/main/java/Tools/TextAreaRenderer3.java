/*
 * Draws table cells as word-wrapping text in the table's own normal or selection colours, using
 * one reused text area for every cell.
 */
package Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class TextAreaRenderer3 extends JTextArea implements TableCellRenderer {

    private Vector columns = new Vector();
    private Color colorIva = new Color(255, 255, 102);
    private Connection conn = null;
    private Vector idCuentasIva = new Vector();

    public TextAreaRenderer3() {
        super();
        setLineWrap(true);
        setWrapStyleWord(true);
        // One preferred row; the painted height still follows the table's row height.
        setRows(1);
        setFont(new Font("Tahoma", Font.PLAIN, 13));
    }

    public Component getTableCellRendererComponent(JTable jTable, Object obj, boolean isSelected, boolean hasFocus, int row, int column) 
    {
        // Only String or null is accepted; other value types throw ClassCastException.
        String Texto = (String) obj;   
        setText(Texto);
        if (isSelected) {
            setForeground(jTable.getSelectionForeground());
            setBackground(jTable.getSelectionBackground());
        } else {
            setForeground(jTable.getForeground());
            setBackground(jTable.getBackground());
        }
        return this;
    }
}
