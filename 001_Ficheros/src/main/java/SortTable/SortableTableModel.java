package SortTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Table model whose rows sort by a click on a column header. The screens subclass it over their
 * own lists and read indexes in getValueAt: indexes[shown row] is the row of their list, and
 * indexes is null until the first sort. The model wires the click itself on the header of every
 * JTable it is set on; a second click on the same column reverses the order.
 */
public abstract class SortableTableModel extends AbstractTableModel {

    protected int[] indexes;
    private int sortColumn = -1;
    private boolean ascending = true;
    private final ArrayList<JTable> tablas = new ArrayList<JTable>();

    /**
     * Sorts by the column (model index): ascending, or descending when it is already sorted
     * ascending by it.
     */
    public void sortByColumn(int column) {
        sortByColumn(column, !(column == sortColumn && ascending));
    }

    public void sortByColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        ordenar();
        super.fireTableChanged(new TableModelEvent(this));
    }

    /** Builds indexes from the list order (indexes null while the values are read). */
    private void ordenar() {
        indexes = null;
        int n = getRowCount();
        final Object[] valores = new Object[n];
        Integer[] filas = new Integer[n];
        for (int i = 0; i < n; i++) {
            valores[i] = getValueAt(i, sortColumn);
            filas[i] = i;
        }
        Comparator<Integer> orden = new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return comparar(valores[a], valores[b]);
            }
        };
        Arrays.sort(filas, ascending ? orden : orden.reversed());
        int[] nuevos = new int[n];
        for (int i = 0; i < n; i++) {
            nuevos[i] = filas[i];
        }
        indexes = nuevos;
    }

    /** Empty cells first; numbers by value, dates by time, other values by their text. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int comparar(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    /** A reload announced to the model (rows added, removed or all changed) keeps the order. */
    @Override
    public void fireTableChanged(TableModelEvent e) {
        if (indexes != null && (e.getType() != TableModelEvent.UPDATE
                || e.getLastRow() == Integer.MAX_VALUE || e.getFirstRow() == TableModelEvent.HEADER_ROW)) {
            ordenar();
        }
        super.fireTableChanged(e);
    }

    /** Does nothing but announce the cell: the subclasses write their own lists. */
    @Override
    public void setValueAt(Object aValue, int row, int column) {
        fireTableCellUpdated(row, column);
    }

    /** A JTable registers itself here when it takes the model: its header then sorts. */
    @Override
    public void addTableModelListener(TableModelListener l) {
        super.addTableModelListener(l);
        if (l instanceof JTable && !tablas.contains(l)) {
            final JTable tabla = (JTable) l;
            tablas.add(tabla);
            escucharEncabezado(tabla, tabla.getTableHeader());
            tabla.addPropertyChangeListener("tableHeader", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    escucharEncabezado(tabla, (JTableHeader) evt.getNewValue());
                }
            });
        }
    }

    private void escucharEncabezado(final JTable tabla, JTableHeader encabezado) {
        if (encabezado == null) {
            return;
        }
        encabezado.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (tabla.getModel() != SortableTableModel.this || e.getSource() != tabla.getTableHeader()
                        || !SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                int columna = tabla.getTableHeader().columnAtPoint(e.getPoint());
                if (columna >= 0) {
                    sortByColumn(tabla.convertColumnIndexToModel(columna));
                }
            }
        });
    }
}
