package Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows a date column as the screens write dates, dd/MM/yyyy. Values
 * that are not dates (text already formatted, null) are shown as they are.
 */
public class DateFormatRenderer extends DefaultTableCellRenderer {

    private SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void setValue(Object value) {
        super.setValue(value instanceof Date ? formato.format((Date) value) : value);
    }
}
