/*
 * Key listener for the tablaCuerpo table of an IvaContribuyentesNuevo: on Enter release it commits
 * any open cell edit, moves the selection one column to the right unless it is already in the last
 * column, and starts editing the selected cell with its text editor focused.
 */
package Iva;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

class EnterSiguienteCeldaAdapter extends KeyAdapter {
    final IvaContribuyentesNuevo nuevo;

    EnterSiguienteCeldaAdapter(IvaContribuyentesNuevo nuevo) {
        this.nuevo = nuevo;
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Commits the edit if a cell is in edit mode when Enter is released.
            if (nuevo.tablaCuerpo.getCellEditor() != null) {
                nuevo.tablaCuerpo.getCellEditor().stopCellEditing();
            }
            // Example: with 6 columns and column 4 selected, 4 + 1 < 6 moves the selection to
            // column 5; with column 5 selected, nothing moves and the same cell is edited again.
            if (nuevo.tablaCuerpo.getSelectedColumn() + 1 < nuevo.tablaCuerpo.getColumnCount()) {
                nuevo.tablaCuerpo.setColumnSelectionInterval(nuevo.tablaCuerpo.getSelectedColumn() +
                                                             1,
                                                               nuevo.tablaCuerpo.getSelectedColumn() +
                                                                 1);
            }
            // The selected row never changes here, so repeated Enter presses walk across a single
            // row and stop at its last cell.
            nuevo.tablaCuerpo.editCellAt(nuevo.tablaCuerpo.getSelectedRow(),
                                         nuevo.tablaCuerpo.getSelectedColumn());
            Component c = nuevo.tablaCuerpo.getEditorComponent();
            if (c instanceof JTextComponent) {
                JTextField jt = (JTextField)c;
                c.requestFocus(); //for textFields
                // Runs after focus is requested, so the text selection begins at the start of the
                // editor's text.
                jt.setSelectionStart(0);
                System.out.println("Texto");
            }
        }
    }
}
