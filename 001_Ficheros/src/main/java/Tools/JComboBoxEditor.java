/*
 * A cell editor that offers a fixed choice between "No" and "Si" and returns the chosen string as
 * the cell value.
 */
package Tools;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class JComboBoxEditor extends AbstractCellEditor implements TableCellEditor {
    public JComboBox myEditor = new JComboBox();

    public JComboBoxEditor() {
        
        myEditor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        
        // A cell value that is not a String makes this cast throw.
        String Texto = (String)value;
        
        // The items are rebuilt on every edit, so they never pile up. Adding "No" to the empty
        // list selects it, so a cell text other than "No" or "Si" opens with "No" chosen.
        myEditor.removeAllItems();
        myEditor.addItem("No");
        myEditor.addItem("Si");
        
        myEditor.setSelectedItem(value.toString());

        return myEditor;
    }

    public Object getCellEditorValue() {

        return myEditor.getSelectedItem();
    }
}
