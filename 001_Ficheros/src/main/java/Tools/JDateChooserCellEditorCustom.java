package Tools;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JDateChooserCellEditor;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

/**
 * The calendar's date-chooser cell editor for cells that hold a date as dd/MM/yyyy text (the
 * product attributes of type "F"): the text opens as that date in the chooser, shown in the same
 * pattern, and the edit gives back a Date (null when emptied).
 */
public class JDateChooserCellEditorCustom extends JDateChooserCellEditor {

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Date fecha = null;
        if (value instanceof Date) {
            fecha = (Date) value;
        } else if (value != null && value.toString().trim().length() > 0) {
            try {
                SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                formato.setLenient(false);
                fecha = formato.parse(value.toString().trim());
            } catch (ParseException e) {
                fecha = null;
            }
        }
        JDateChooser chooser = (JDateChooser) super.getTableCellEditorComponent(table, fecha, isSelected, row, column);
        chooser.setDateFormatString("dd/MM/yyyy");
        return chooser;
    }
}
