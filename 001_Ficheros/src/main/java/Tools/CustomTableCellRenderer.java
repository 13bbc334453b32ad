/*
 * Renders every cell with this one word-wrapped, two-row Tahoma 13 text area. Text depends on the
 * row's attribute type, looked up by model index in the list given at construction. "N" values go
 * through GeneralTools.FormatValue with "#.##", every other type shows toString, and null shows
 * empty.
 */
package Tools;

import Ficheros.CatalogoProductos_TableAtributos;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class CustomTableCellRenderer extends JTextArea implements TableCellRenderer {
	private GeneralTools Gt = new GeneralTools() ;
	private ArrayList<CatalogoProductos_TableAtributos.gridRegistrosAtributos> columnsCamposExtras ;

	public CustomTableCellRenderer(ArrayList<CatalogoProductos_TableAtributos.gridRegistrosAtributos> columnsCamposExtras) {
		this.columnsCamposExtras = columnsCamposExtras ;
        this.setLineWrap(true);
        this.setWrapStyleWord(true);
        this.setRows(2);
        this.setFont(new Font("Tahoma", Font.PLAIN, 13));
    }

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The attribute is chosen by row, not by column, so the list needs one entry per model
		// row.
		int selectedIndex = table.convertRowIndexToModel(row);

		if (value != null){
			if (columnsCamposExtras.get(selectedIndex).getTipoAtributo().equals("F")){
				this.setText(value == null ? "" : value.toString());
			}else{
				if (columnsCamposExtras.get(selectedIndex).getTipoAtributo().equals("N")){
					// For numeric attributes, blank text shows empty. Text that does not parse as
					// a double is shown as typed.
					try {
						this.setText(value == null || value.toString().trim().equals("") ? "" : GeneralTools.FormatValue("#.##", Double.valueOf(value.toString())));
					} catch (NumberFormatException e) {
						this.setText(value.toString());
					}
				}else{
					if (columnsCamposExtras.get(selectedIndex).getTipoAtributo().equals("T")){
						this.setText(value == null ? "" : value.toString());
					}else{
						if (columnsCamposExtras.get(selectedIndex).getTipoAtributo().equals("C")){
							this.setText(value == null ? "" : value.toString());
						}else{
							this.setText(value == null ? "" : value.toString());
						}
					}
				}
			}
		}else{
			this.setText("");
		}
        // Colours are set on every call because the same component paints all cells. Without the
        // else branch, selection colours would carry over to later cells.
        if (isSelected){
            this.setForeground(table.getSelectionForeground());
            this.setBackground(table.getSelectionBackground());
        }else{
            this.setForeground(table.getForeground());
            this.setBackground(table.getBackground());
        }

		return this;
	}
}
