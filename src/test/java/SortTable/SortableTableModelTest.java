/*
 * Checks that a SortableTableModel reorders a JTable when its header is clicked. An anonymous
 * subclass reads rows from a plain list and maps each view row through the inherited indexes
 * array. A helper dispatches a synthetic mouse click to a header cell. The test builds a visible
 * frame on the event thread and asserts the ordering after each click.
 */
package SortTable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class SortableTableModelTest {

    /**
     * Each element is one row; the test fills it before the table is attached.
     */
    private final List<Object[]> columns = new ArrayList<>();

    /** Made as the screens make it: rows from their own list, mapped through indexes. */
    private final SortableTableModel dataModel = new SortableTableModel() {
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            return column == 0 ? "Cod." : "Nombre";
        }

        // While indexes is null the view row is the list row; once sorted, indexes[row] gives the
        // list row shown at that position.
        public Object getValueAt(int row, int column) {
            int rowIndex = row;
            if (indexes != null) {
                rowIndex = indexes[row];
            }
            return columns.get(rowIndex)[column];
        }
    };

    /**
     * Aims at the centre of the column's header rectangle and sends press, release and click,
     * since the header reacts to the full sequence; the frame must be shown for the rectangle to
     * have real size.
     */
    private static void click(JTableHeader header, int column) {
        Rectangle r = header.getHeaderRect(column);
        int x = r.x + r.width / 2, y = r.y + r.height / 2;
        long t = System.currentTimeMillis();
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void headerClickSortsAndSecondClickReverses() throws Exception {
        columns.add(new Object[] { 10, "Cafe" });
        columns.add(new Object[] { 9, "azucar" });
        columns.add(new Object[] { 100, "Bolsa" });
        // Runs on the event thread; a failed assertion is wrapped by invokeAndWait in an
        // InvocationTargetException, which fails the test.
        SwingUtilities.invokeAndWait(() -> {
            JTable jTable1 = new JTable();
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(jTable1));
            jTable1.setModel(dataModel);
            frame.setSize(400, 200);
            frame.setVisible(true);
            try {
                assertNull(dataModel.indexes);

                click(jTable1.getTableHeader(), 0);
                // Codes 10, 9, 100 sort numerically to 9, 10, 100, i.e. list rows 1, 0, 2; a text
                // sort would give "10", "100", "9".
                assertArrayEquals(new int[] { 1, 0, 2 }, dataModel.indexes);
                assertEquals(9, jTable1.getValueAt(0, 0));
                assertEquals(100, jTable1.getValueAt(2, 0));

                // A second click on the same column reverses the order, putting 100 first.
                click(jTable1.getTableHeader(), 0);
                assertEquals(100, jTable1.getValueAt(0, 0));

                // "azucar" comes first, so names sort without regard to case; plain String order
                // would put "Bolsa" and "Cafe" ahead of it.
                click(jTable1.getTableHeader(), 1);
                assertEquals("azucar", jTable1.getValueAt(0, 1));
                assertEquals("Cafe", jTable1.getValueAt(2, 1));
            } finally {
                // Disposed in finally so a failed assertion does not leave the frame open.
                frame.dispose();
            }
        });
    }
}
