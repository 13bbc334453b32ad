/*
 * Edits table cells in a word-wrapping text area placed inside a scroll pane that always shows a
 * vertical bar and never a horizontal one. The same area and pane are reused for every edit: they
 * are loaded with the cell's text when editing starts and read back when it ends.
 */
package Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

public class TextAreaEditorScrollBar extends AbstractCellEditor implements TableCellEditor {

    /**
     * Permite editar una celda de la Tabla
     *
     */
    private Vector columns = new Vector();
    private Color colorIva = new Color(255, 255, 102);
    private Connection conn = null;
    private Vector idCuentasIva = new Vector();
    private JTextArea area = new JTextArea();
    private JScrollPane bar = new JScrollPane();

    public TextAreaEditorScrollBar() {    	
    	area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setCaretPosition(0);
        area.setFont(new Font("Tahoma", Font.PLAIN, 13));        
        bar.setHorizontalScrollBar(bar.createHorizontalScrollBar());
        bar.setVerticalScrollBar(bar.createVerticalScrollBar());
        bar.setBorder(new EmptyBorder(0,0,0,0));     
        bar.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        bar.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The area becomes the viewport's view, so the pane scrolls it vertically once wrapped
        // lines exceed the cell height.
        bar.getViewport().add(area, null);
    }

    public Component getTableCellEditorComponent(JTable jTable, Object obj, boolean isSelected, int row, int column) {
        // The cast accepts only String or null; any other value type throws ClassCastException. A
        // null value clears the area and gives an empty tooltip.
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
        // Returning the pane rather than the area puts the scroll bar inside the cell.
        return bar;
    }

    /**
     * Always a String, whatever type the cell held before.
     */
    public Object getCellEditorValue() {
        return area.getText();
    }    
}
