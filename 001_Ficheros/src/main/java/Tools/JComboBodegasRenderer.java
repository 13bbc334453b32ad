/*
 * Draws a table cell as a text area showing the name of a beansSucursales item. A combo box that
 * is never displayed is used only to find the item matching the cell value.
 */
package Tools;

import Beans.beansSucursales;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class JComboBodegasRenderer extends JTextArea implements TableCellRenderer {
    public JComboBox myEditor = new JComboBox();

    public JComboBodegasRenderer(Vector<beansSucursales> bean) {
        myEditor = new JComboBox(bean);
        myEditor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        this.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
    }

    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // setSelectedItem looks for the list item equal to a probe built from the cell text and
        // selects that item. getNombre is then read from whatever is selected. If the list is
        // empty, getSelectedItem is null and that call throws.
        myEditor.setSelectedItem(new beansSucursales(value.toString(),"",""));
        if (isSelected) {
            this.setForeground(jTable.getSelectionForeground());
            super.setBackground(jTable.getSelectionBackground());
        } else {
            this.setForeground(jTable.getForeground());
            this.setBackground(jTable.getBackground());
        }
        
        this.setText(((beansSucursales)myEditor.getSelectedItem()).getNombre());
        return this;
    }
}
