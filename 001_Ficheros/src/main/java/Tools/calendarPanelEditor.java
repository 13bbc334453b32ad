/*
 * Lets a JTable cell be edited with a date picker that uses the yyyy/MM/dd pattern. Editing starts
 * by loading the cell's text into the picker and ends by returning the picker's text as the new
 * value.
 */
package Tools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class calendarPanelEditor extends AbstractCellEditor implements TableCellEditor{
	
	public calendarPanelEditor() {
		
		fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));					
		fecha.setLabelPreferedSize(new Dimension(0, 0));
		fecha.setToolTipText("Formato (yyyy/mm/dd)");
		fecha.setFont(new Font("Verdana",Font.PLAIN,11));
		fecha.setTextFieldEditable(false);
		
		}
	
	/**
	 * Initialized before the constructor body runs, even though it is declared after it, so the
	 * constructor can style it.
	 */
	public JPanelDatePicker fecha= new JPanelDatePicker("yyyy/MM/dd");

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// A null cell opens with empty text; the value returned afterwards is a String, not a date
		// object.
		fecha.setText(value == null ? "" : value.toString());
		return fecha;
		
	}

	@Override
	public Object getCellEditorValue() {
		return fecha.getText();
	}

}
