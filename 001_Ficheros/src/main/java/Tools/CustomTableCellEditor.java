/*
 * Table cell editor that picks a different editor for each row from the attribute list given at
 * construction, indexed by the row's model index. Type "F" gets a date-chooser editor, and "C"
 * gets a combo built from the attribute's comma-separated valores. Every other type, including "T"
 * and "N", gets a DefaultCellEditor over the one shared border-less text field. The chosen editor
 * stays in the editor field, so getCellEditorValue reads from the most recent edit and returns
 * null before the first one.
 */
package Tools;

import Ficheros.CatalogoProductos_TableAtributos;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class CustomTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	private TableCellEditor editor ;
	private JTextField texto = new JTextField() ;
	private ArrayList<CatalogoProductos_TableAtributos.gridRegistrosAtributos> columns ;

	public CustomTableCellEditor(ArrayList<CatalogoProductos_TableAtributos.gridRegistrosAtributos> columnsCamposExtras) {
		texto.setBorder(null);
		columns = columnsCamposExtras;
	}

	public Object getCellEditorValue() {
		if (editor != null){
			return editor.getCellEditorValue();
		}
		return null;
	}

	/**
	 * A new editor and a new listener are built each time editing starts. The list needs an entry
	 * for every model row, or get throws.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		int selectedIndex = table.convertRowIndexToModel(row);
		if (columns.get(selectedIndex).getTipoAtributo().equals("F")){
			editor = new JDateChooserCellEditorCustom() ;
		}else if (columns.get(selectedIndex).getTipoAtributo().equals("T")){
			editor = new DefaultCellEditor(texto);
		}else if (columns.get(selectedIndex).getTipoAtributo().equals("N")){
			editor = new DefaultCellEditor(texto);
		}else if (columns.get(selectedIndex).getTipoAtributo().equals("C")){
			editor = new JComboBoxEditorProductosAtributos(columns.get(selectedIndex).getValores().split(",")) ;
		}else{
			editor = new DefaultCellEditor(texto);
		}
		// The table listens to this editor only: the chosen editor's own stop or cancel (Enter in
		// the text field) is passed on, so the table takes the value and ends the edit.
		editor.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				fireEditingStopped();
			}
			public void editingCanceled(ChangeEvent e) {
				fireEditingCanceled();
			}
		});

		return editor.getTableCellEditorComponent(table, value,
				isSelected, row, column);
	}


}
