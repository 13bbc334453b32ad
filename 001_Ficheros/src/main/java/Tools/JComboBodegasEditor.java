/*
 * A table cell editor that edits through a combo box of the given beansSucursales items and
 * returns the selected item as the cell's new value.
 */
package Tools;

import Beans.beansSucursales;

import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class JComboBodegasEditor extends AbstractCellEditor implements TableCellEditor {
    public JComboBox myEditor = new JComboBox();

    public JComboBodegasEditor(Vector<beansSucursales> bean) {
        myEditor = new JComboBox(bean);
        myEditor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        myEditor.setBorder(null);
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A probe bean built from the cell text is matched with its equals against each list item.
        // On a match, the list item itself becomes selected. With no match, the previous selection
        // stays. A null cell value throws.
        myEditor.setSelectedItem(new beansSucursales(value.toString(),"",""));

        return myEditor;
    }

    public Object getCellEditorValue() {

        return myEditor.getSelectedItem();
    }
}
