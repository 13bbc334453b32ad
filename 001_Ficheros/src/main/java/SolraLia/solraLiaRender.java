/*
 * Colours every cell of a row from the text in view column 12: "NO" paints red with white text,
 * and any other value paints white with black text.
 */
package SolraLia;

import Tools.NumberRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class solraLiaRender extends DefaultTableCellRenderer
{

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Reads column 12 of the same row for every cell, so a null there throws here.
		String selloRecibido = table.getValueAt(row, 12).toString();
		
		if(selloRecibido.equals("NA"))
		{
			setBackground(Color.white);
			setForeground(Color.BLACK);
		}
		else if(selloRecibido.equals("NO"))
		{
			setBackground(new Color(237, 55, 55));
			setForeground(Color.WHITE);
		}
		else
		{
			setBackground(Color.white);
			setForeground(Color.BLACK);
		}
		
		// Configurar número 5 (Índice 5)
		table.getColumn(table.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
		
		// The colours set above are the unselected ones, so selected cells use the table's
		// selection colours.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

}
