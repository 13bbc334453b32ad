/*
 * Edits a table cell in a single-line text field, showing a null value as empty text and handing
 * back whatever was typed as a String.
 */
package Tools;

import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class TextFieldEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Permite editar una celda de la Tabla
     * 
     */
    public JTextField myEditor = new JTextField();
    public JScrollPane myScrollPane = new JScrollPane();

    public TextFieldEditor() {
        myEditor.setOpaque(true);
        myEditor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        myEditor.setToolTipText("F1 para Buscar Cuenta");


    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        
        // Unlike the cast-based editors, toString accepts any value type, e.g. a Double 1.5 shows
        // as "1.5".
        String Texto = (value == null) ? "" : value.toString();
        myEditor.setText(Texto);
        myEditor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        myEditor.setText((value == null) ? "" : value.toString());
        return myEditor;        
    }

    @Override
    public Object getCellEditorValue() {
        // Always a String, so a cell that held a number receives text back.
        return myEditor.getText();
    }
}
