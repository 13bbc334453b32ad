/*
 * A cell editor whose combo box offers a blank entry followed by the given values, sorted and then
 * trimmed, and returns the chosen string.
 */
package Tools;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class JComboBoxEditorProductosAtributos extends AbstractCellEditor implements TableCellEditor {
    public JComboBox<String> myEditor = new JComboBox<>();
    private String[] valores;

    public JComboBoxEditorProductosAtributos(String[] valores) {
        myEditor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        myEditor.addItem("");
        // Sorting happens before trimming and reorders the caller's array in place. For {"a", "
        // b"}, a space sorts before letters, so the items become "", "b", "a".
        Arrays.sort(valores); // Ordena el array alfabéticamente
        for(int i = 0; i < valores.length; i++){
            myEditor.addItem(valores[i].trim());
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null cell maps to the blank entry. A value not in the list keeps the earlier
        // selection.
        myEditor.setSelectedItem(value == null?"":value.toString());
        return myEditor;
    }

    @Override
    public Object getCellEditorValue() {
        return myEditor.getSelectedItem();
    }
}
