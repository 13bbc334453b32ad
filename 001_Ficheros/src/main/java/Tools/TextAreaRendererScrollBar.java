/*
 * Renders table cells as a scroll pane around a word-wrapping text area, with the vertical bar
 * always shown and the horizontal bar never shown, matching TextAreaEditorScrollBar. One pane and
 * area serve every cell.
 */
package Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class TextAreaRendererScrollBar extends JScrollPane implements TableCellRenderer {

    private Vector columns = new Vector();
    private Color colorIva = new Color(255, 255, 102);
    private Connection conn = null;
    private Vector idCuentasIva = new Vector();
    private JTextArea area = new JTextArea();

    public TextAreaRendererScrollBar() {    	
    	area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setCaretPosition(0);
        area.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        setHorizontalScrollBar(createHorizontalScrollBar());
        setVerticalScrollBar(createVerticalScrollBar());
        setBorder(new EmptyBorder(0,0,0,0));     
        setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The area is the viewport's view. Because a renderer is only painted, the bar appears in
        // the cell but cannot be dragged.
        getViewport().add(area, null);
    }

    public Component getTableCellRendererComponent(JTable jTable, Object obj, boolean isSelected, boolean hasFocus, int row, int column)
    {
    	// Only String or null is accepted; other value types throw ClassCastException, and null
    	// clears the text.
    	String Texto = (String) obj;
        area.setText(Texto);
        area.setToolTipText(Texto != null ? Texto.toString() : "");
        if (isSelected) {
            area.setForeground(jTable.getSelectionForeground());
            area.setBackground(jTable.getSelectionBackground());
        } else {
            area.setForeground(jTable.getForeground());
            area.setBackground(jTable.getBackground());
        }
        // Returns the pane itself, not the area, so the table paints the bar alongside the text.
        return this;
    }    
}
