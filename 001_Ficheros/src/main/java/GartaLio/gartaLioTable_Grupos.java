/*
 * Loads the 'GRU' detail rows of one budget into a list of beanGartaLioDet and shows that list in
 * a given JTable through an inner table model. LoadTable fills the list from far_presupuestos_det
 * joined to far_productos_familias. fireTable then installs the model, signals a full data change
 * and sets renderers, row height and font. The public list is shared state: the model reads it on
 * every call, and add and elminarFila change it and then rerun fireTable.
 */
package GartaLio;

import Beans.beanGartaLioDet;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class gartaLioTable_Grupos {

    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private JTable jTable;
    private GeneralTools Gt = new GeneralTools();

    /**
     * Only stores the connection and table; nothing is queried or shown until LoadTable or
     * fireTable runs.
     */
    public gartaLioTable_Grupos(Connection conn, JTable jTable) {
        this.conn = conn;
        this.jTable = jTable;
    }

    /**
     * idPresupuesto must be numeric text. Parsing and the query both run before the list is
     * cleared, so a bad id or a failed query leaves the previous rows on screen. Errors are shown
     * in a message.
     */
    public void LoadTable(String idPresupuesto) {
        try {
            // Rows are ordered by family name, then start date, so each family's periods appear
            // together in date order; a detail row with no matching family is dropped by the join.
            String sql = "select a.ID_PRESUPUESTO_DET,a.ID_PRESUPUESTO,a.ID_TIPO_PRESUPUESTO,a.ID_PRODUCTO_familia,"
                    + "       a.FECHA_DESDE,a.FECHA_HASTA,a.VALOR, b.nombre_producto_familia, a.EXCEDER_PRESUPUESTO "
                    + " from far_presupuestos_det a, far_productos_familias b"
                    + " where a.id_grupo = b.id_producto_familia and "
                    + "   a.ID_PRESUPUESTO = ? and "
                    + "   a.id_tipo_presupuesto = 'GRU' order by b.nombre_producto_familia, a.fecha_desde";

            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setLong(1, Long.parseLong(idPresupuesto));
            try (ResultSet rs = stmt.executeQuery()) {

            columns.clear();
            while (rs.next()) {
                beanGartaLioDet bean = new beanGartaLioDet();

                bean.setIdPresupuestoDet(rs.getInt("ID_PRESUPUESTO_DET"));
                bean.setIdPresupuesto(rs.getInt("ID_PRESUPUESTO"));
                bean.setIdTipoPresupuesto(rs.getString("ID_TIPO_PRESUPUESTO"));
                bean.setIdGrupo(rs.getInt("ID_PRODUCTO_familia"));
                bean.setNombreGrupo(rs.getString("nombre_producto_familia"));
                bean.setFechaDesde(rs.getDate("FECHA_DESDE"));
                bean.setFechaHasta(rs.getDate("FECHA_HASTA"));
                bean.setValor(rs.getDouble("VALOR"));
                // JDBC getBoolean maps a SQL NULL to false.
                bean.setExcederPresupuesto(rs.getBoolean("exceder_presupuesto"));
                columns.add(bean);
            }

            }
            }
            // Reached only when parsing and the query succeed, so the table is redrawn only for a
            // completed load.
            fireTable();
        } catch (SQLException | NumberFormatException e) {
            System.out.println(e);
            Ap.getMensajeError("Error al cargar los datos: " + e.getMessage());
        }
    }

    /**
     * Row i of the table is element i of this list. Code that changes it directly must call
     * fireTable for the table to redraw.
     */
    public ArrayList<beanGartaLioDet> columns = new ArrayList();

    /**
     * The model keeps no data of its own; row counts and cell values are read live from columns.
     */
    TableModel dataModelGartaLioDet = new AbstractTableModel() {

        // The positions in this array are the indices used by getValueAt, setValueAt,
        // isCellEditable and fireTable, so reordering it means changing all of them.
        String colNames[] = {"Familia", "Desde", "Hasta", "Valor",  "Exc.Pres."};

        @Override
        public int getColumnCount() {
            return colNames.length;
        }

        @Override
        public int getRowCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // The class comes from the first row's value. For example, a Boolean in Exc.Pres.
            // makes JTable use a check box, while a null there falls back to String.
            if (getValueAt(0, c) == null) {
                return String.class;
            } else {
                return getValueAt(0, c).getClass();
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only Valor (3) and Exc.Pres. (4) accept edits; the name and dates are read-only.
            if (col == 4 || col == 3) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Object getValueAt(int row, int column) {
            beanGartaLioDet bean = columns.get(row);
            switch (column) {
                case 0:
                    return bean.getNombreGrupo();
                case 1:
                    return bean.getFechaDesde();
                case 2:
                    return bean.getFechaHasta();
                case 3:
                    return bean.getValor();
                case 4:
                    return bean.getExcederPresupuesto();
                default:
                    return new Object();
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            beanGartaLioDet bean = columns.get(row);

            // The check runs on the text with commas removed; a value that fails it shows a
            // message and returns before the bean is touched.
            if (column == 3 && !GeneralTools.isCurrencyByJava(aValue.toString().replaceAll(",", ""))) {
                Ap.getMensajeError("El valor no es valido.");
                return;
            }

            switch (column) {
                case 3:
                    bean.setValor(Double.parseDouble(aValue.toString()));
                    break;
                case 4:
                    // Boolean.parseBoolean gives true only for the text "true" in any letter case;
                    // any other text stores false.
                    bean.setExcederPresupuesto(Boolean.parseBoolean(aValue.toString()));
                    break;
            }
            // AbstractTableModel's own setValueAt does nothing, so the bean setters above are what
            // keep the edit.
            super.setValueAt(aValue, row, column);
        }
    };

    public void fireTable() {
        jTable.setModel(dataModelGartaLioDet);
        ((AbstractTableModel) dataModelGartaLioDet).fireTableDataChanged();
        // Renderers are found by header name, so they rely on the names in colNames: currency for
        // Valor, dates for Desde and Hasta.
        jTable.getColumn(jTable.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable.getColumn(jTable.getColumnName(1)).setCellRenderer(new DateFormatRenderer());
        jTable.getColumn(jTable.getColumnName(2)).setCellRenderer(new DateFormatRenderer());
        jTable.setRowHeight(20);
        jTable.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Clearing the selection stops an old index from pointing at a different or removed row.
        jTable.clearSelection();
    }

    /**
     * Returns the live list rather than a copy, so callers see later loads and edits.
     */
    public ArrayList<beanGartaLioDet> getColumns() {
        return columns;
    }

    /**
     * The bean is appended at the end and shows last until the next LoadTable sorts again.
     */
    public void add(beanGartaLioDet bean) {
        columns.add(bean);
        fireTable();
    }

    /**
     * selectedIndex is a model row index; a value outside 0..size-1 makes ArrayList.remove throw
     * IndexOutOfBoundsException before fireTable runs.
     */
    public void elminarFila(int selectedIndex) {
        columns.remove(selectedIndex);
        fireTable();
    }

}
