/*
 * A cell editor for lots. Each time editing starts, it clears its combo box and passes it to
 * loadLotes along with the connection, the text in the row's column 1 and the stored idSucursal,
 * then selects the current value and returns the chosen item.
 */
package Tools;

import Beans.beanLotes;

import java.awt.Component;
import java.sql.Connection;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class JComboLotesEditor extends AbstractCellEditor implements TableCellEditor {
    public JComboBox myEditor = new JComboBox();
    private GeneralTools Gt;
    private Connection conn = null;
    private String idSucursal;

    public JComboLotesEditor(Connection conn, GeneralTools Gt, String idSucursal) {
        this.conn = conn;
        this.Gt = Gt;
        this.idSucursal = idSucursal;
        myEditor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        myEditor.setBorder(null);
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        
        myEditor.removeAllItems();
        // The list is rebuilt per edit because it depends on the row's column-1 value. That cell
        // must not be null, or toString throws.
        Gt.loadLotes(conn, table.getValueAt(row, 1).toString(), idSucursal, myEditor, "");
        
        // The probe beanLotes is matched with its equals against the loaded items, and a match
        // selects the loaded item. A null cell value throws.
        myEditor.setSelectedItem(new beanLotes(value.toString(),"","",0.0));

        return myEditor;
    }

    public Object getCellEditorValue() {

        return myEditor.getSelectedItem();
    }
}
