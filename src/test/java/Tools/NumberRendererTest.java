/*
 * Checks the renderers NumberRenderer hands out by reading the JLabel text each draws in a plain
 * JTable: amounts as dollars with grouping and two decimals, fractions as whole percents.
 */
package Tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class NumberRendererTest {

    private static String shown(javax.swing.table.TableCellRenderer r, Object value) {
        // Renders cell 0,0 unselected and without focus; the cast holds only while the renderer's
        // component is a JLabel.
        return ((JLabel) r.getTableCellRendererComponent(new JTable(), value, false, false, 0, 0)).getText();
    }

    @Test
    void currencyShowsAmountsAsDollarsWithTwoDecimals() {
        assertEquals("$1,234.50", shown(NumberRenderer.getCurrencyRenderer(), 1234.5));
        // screens that keep the amount as "#.##" text show it the same way
        assertEquals("$1,234.50", shown(NumberRenderer.getCurrencyRenderer(), "1234.5"));
        assertEquals("25%", shown(NumberRenderer.getPercentRenderer(), 0.25));
    }
}
