package Tools;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows numbers right-aligned in one format: amounts as dollars with
 * thousands and two decimals ("$1,234.50"), fractions as percents (0.25 as "25%"), or plain
 * numbers ("1,234.5"), with US symbols as the reports use. Text that holds a number (the screens
 * that keep "#.##" text) is shown the same way; any other value is shown as it is.
 */
public class NumberRenderer extends DefaultTableCellRenderer {

    private NumberFormat formato;

    public NumberRenderer(NumberFormat formato) {
        this.formato = formato;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public static NumberRenderer getCurrencyRenderer() {
        return new NumberRenderer(NumberFormat.getCurrencyInstance(Locale.US));
    }

    public static NumberRenderer getPercentRenderer() {
        return new NumberRenderer(NumberFormat.getPercentInstance(Locale.US));
    }

    public static NumberRenderer getNumberRenderer() {
        return new NumberRenderer(NumberFormat.getNumberInstance(Locale.US));
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof String) {
            try {
                value = Double.valueOf(((String) value).replaceAll(",", "").trim());
            } catch (NumberFormatException e) {
                // no es un numero: se muestra como viene
            }
        }
        super.setValue(value instanceof Number ? formato.format(value) : value);
    }
}
