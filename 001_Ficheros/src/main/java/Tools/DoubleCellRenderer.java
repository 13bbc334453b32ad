/*
 * Right-aligns cells and formats numbers with comma grouping, a dot decimal and the constructor's
 * suffix pattern, regardless of the default locale. Commas are stripped from the value's text
 * before parsing, so "1,234.5" with ".00" shows 1,234.50. The value must be non-null text that
 * parses as a double.
 */
package Tools;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DoubleCellRenderer extends DefaultTableCellRenderer {
	private String decimalPlaces ;
    public DoubleCellRenderer(String decimalPlaces) {
    	this.decimalPlaces = decimalPlaces ;
    }

    @Override
    public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {
    	DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
		otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(',');
    	DecimalFormat twoDForm = new DecimalFormat("###,##0" + decimalPlaces, otherSymbols);
    	this.setHorizontalAlignment(SwingConstants.RIGHT);
      return super.getTableCellRendererComponent (table, twoDForm.format(Double.parseDouble(value.toString().replaceAll(",", ""))), isSelected, hasFocus, row,
        column);
    }
}
