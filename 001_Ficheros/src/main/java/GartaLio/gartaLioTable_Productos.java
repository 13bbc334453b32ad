/*
 * Loads the 'PRO' detail rows of one budget, one row per product with a quantity and a value, into
 * a list of beanGartaLioDet and shows it in a given JTable. LoadTable reads far_presupuestos_det
 * joined to far_productos and fills columnsProductos. fireTable then binds the inner model to the
 * table and sets number, currency and date renderers. The model reads the list on each call, so
 * add, elminarFila and any outside change to the public list appear only after fireTable. Cantidad
 * and Valor are the editable cells, and edits are written straight into the row's bean.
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

public class gartaLioTable_Productos {

    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private JTable jTableProductos;
    private GeneralTools Gt = new GeneralTools();

    /**
     * Keeps the connection and table for later calls; no query runs here.
     */
    public gartaLioTable_Productos(Connection conn, JTable jTableProductos) {
        this.conn = conn;
        this.jTableProductos = jTableProductos;
    }

    /**
     * idPresupuesto must be numeric text. Parsing and the query both run before the list is
     * cleared, so a bad id or a failed query keeps the previous rows. Errors are shown in a message.
     */
    public void LoadTable(String idPresupuesto) {
        try {
            // Sorting by product name and then start date keeps each product's periods together;
            // detail rows whose product is missing from far_productos are left out by the join.
            String sql = "select a.ID_PRESUPUESTO_DET,a.ID_PRESUPUESTO,a.ID_TIPO_PRESUPUESTO,a.ID_PRODUCTO,"
                    + "       a.FECHA_DESDE,a.FECHA_HASTA,a.cantidad, a.VALOR, b.nombre_producto, a.EXCEDER_PRESUPUESTO "
                    + " from far_presupuestos_det a, far_productos b"
                    + " where a.id_producto = b.id_producto and "
                    + "   a.ID_PRESUPUESTO = ? and "
                    + "   a.id_tipo_presupuesto = 'PRO' order by b.nombre_producto, a.fecha_desde";

            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setLong(1, Long.parseLong(idPresupuesto));
            try (ResultSet rs = stmt.executeQuery()) {

            columnsProductos.clear();
            while (rs.next()) {
                beanGartaLioDet bean = new beanGartaLioDet();

                bean.setIdPresupuestoDet(rs.getInt("ID_PRESUPUESTO_DET"));
                bean.setIdPresupuesto(rs.getInt("ID_PRESUPUESTO"));
                bean.setIdTipoPresupuesto(rs.getString("ID_TIPO_PRESUPUESTO"));
                // The product id is read as text, unlike the numeric family id in the 'GRU' rows,
                // and is shown as-is in the Codigo column.
                bean.setIdProducto(rs.getString("ID_PRODUCTO"));
                bean.setNombreProducto(rs.getString("nombre_producto"));
                bean.setFechaDesde(rs.getDate("FECHA_DESDE"));
                bean.setFechaHasta(rs.getDate("FECHA_HASTA"));
                bean.setValor(rs.getDouble("VALOR"));
                // getDouble turns a SQL NULL quantity or value into 0.0, so an empty amount shows
                // as zero.
                bean.setCantidad(rs.getDouble("cantidad"));
                bean.setExcederPresupuesto(rs.getBoolean("exceder_presupuesto"));
                columnsProductos.add(bean);
            }

            }
            }
            // Reached only when parsing and the query succeed, so a failed load leaves the table
            // as it was.
            fireTable();
        } catch (SQLException | NumberFormatException e) {
            System.out.println(e);
            Ap.getMensajeError("Error al cargar los datos: " + e.getMessage());
        }
    }

    /**
     * Row i of the table is element i of this list; it is also returned by getColumns, so outside
     * changes need a fireTable call to show.
     */
    public ArrayList<beanGartaLioDet> columnsProductos = new ArrayList();

    /**
     * An anonymous model with no copy of its own; every count and cell is read from
     * columnsProductos at the moment JTable asks.
     */
    TableModel dataModelGartaLioDet = new AbstractTableModel() {

        // The index of each name here is the column number used by getValueAt, setValueAt,
        // isCellEditable and fireTable; inserting a column shifts all of them.
        String colNames[] = {"Codigo", "Descricion", "Desde", "Hasta", "Cantidad", "Valor", "Exc.Pres."};

        @Override
        public int getColumnCount() {
            return colNames.length;
        }

        @Override
        public int getRowCount() {
            return columnsProductos.size();
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        @Override
        public Class getColumnClass(int c) {
            // The type comes from the first row's value. For example, a Double in Cantidad makes
            // JTable treat the column as numeric, while a null falls back to String.
            if (getValueAt(0, c) == null) {
                return String.class;
            } else {
                return getValueAt(0, c).getClass();
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only Cantidad (4) and Valor (5) can be edited from the table; code, name and dates
            // stay read-only.
            if (col == 4 || col == 5) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Object getValueAt(int row, int column) {
            beanGartaLioDet bean = columnsProductos.get(row);
            switch (column) {
                case 0:
                    return bean.getIdProducto();
                case 1:
                    return bean.getNombreProducto();
                case 2:
                    return bean.getFechaDesde();
                case 3:
                    return bean.getFechaHasta();
                case 4:
                    return bean.getCantidad();
                case 5:
                    return bean.getValor();
                case 6:
                    return bean.getExcederPresupuesto();
                default:
                    // Any column past 6 yields a plain Object instead of throwing.
                    return new Object();
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            beanGartaLioDet bean = columnsProductos.get(row);

            // The Cantidad text is checked with its commas removed; if it fails, a message is
            // shown and the method returns before the bean changes.
            if (column == 4 && !GeneralTools.isCurrencyByJava(aValue.toString().replaceAll(",", ""))) {
                Ap.getMensajeError("El valor no es valido.");
                return;
            }

            switch (column) {
                case 4:
                    bean.setCantidad(Double.parseDouble(aValue.toString()));
                    break;
                case 5:
                    bean.setValor(Double.parseDouble(aValue.toString()));
                    break;
                case 6:
                    // Boolean.parseBoolean stores true only for "true" in any letter case, and
                    // false for any other text.
                    bean.setExcederPresupuesto(Boolean.parseBoolean(aValue.toString()));
                    break;
            }
            // AbstractTableModel's own setValueAt is empty, so the bean update in the switch is
            // the only thing that records the edit.
            super.setValueAt(aValue, row, column);
        }
    };

    /**
     * Run after every change to the list; it rebinds the model, announces a full data change, and
     * then looks up each renderer's column by its header name.
     */
    public void fireTable() {
        jTableProductos.setModel(dataModelGartaLioDet);
        ((AbstractTableModel) dataModelGartaLioDet).fireTableDataChanged();
        // Cantidad uses the plain number renderer and Valor the currency renderer; Desde and Hasta
        // get date renderers below.
        jTableProductos.getColumn(jTableProductos.getColumnName(4)).setCellRenderer(NumberRenderer.getNumberRenderer());
        jTableProductos.getColumn(jTableProductos.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTableProductos.getColumn(jTableProductos.getColumnName(2)).setCellRenderer(new DateFormatRenderer());
        jTableProductos.getColumn(jTableProductos.getColumnName(3)).setCellRenderer(new DateFormatRenderer());
        jTableProductos.setRowHeight(20);
        jTableProductos.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Cleared so a selection made before the change can't point at a shifted or removed row.
        jTableProductos.clearSelection();
    }

    public ArrayList<beanGartaLioDet> getColumns() {
        // The live list is returned, not a copy, so later loads and edits show through it.
        return columnsProductos;
    }

    public void add(beanGartaLioDet bean) {
        // Appended at the end, outside the name and date order, until the next LoadTable.
        columnsProductos.add(bean);
        fireTable();
    }

    public void elminarFila(int selectedIndex) {
        // An index outside 0..size-1 makes ArrayList.remove throw IndexOutOfBoundsException, and
        // the table is then not refreshed.
        columnsProductos.remove(selectedIndex);
        fireTable();
    }

}
