/*
 * Holds one minimum and maximum stock pair per branch for a product in a Vector that backs an
 * editable three-column JTable, and saves the pairs to far_productos_minimos_maximos.
 * LoadTableMaximosMinimos fills the Vector, either with zeroed rows for each active branch or with
 * the product's stored rows, and then installs the model. Edits change the beans in place, and
 * insertarActualizarRegistros writes every row in one insert that updates rows whose key already
 * exists.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CatalogoProductos_TableMinimosMaximos {

    private Connection conn;

    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JTable jTableMinimosMaximos = new JTable();

    public CatalogoProductos_TableMinimosMaximos(Connection conn, JTable jTableMinimosMaximos) {
        this.conn = conn;
        this.jTableMinimosMaximos = jTableMinimosMaximos;
    }

    public Vector<beanGridMaximosMinimos> getColumns() {
        return columnsMinimosMaximos;
    }
    /**
     * Shared by the table model and insertarActualizarRegistros; getColumns hands out this same
     * Vector.
     */
    private Vector<beanGridMaximosMinimos> columnsMinimosMaximos = new Vector<beanGridMaximosMinimos>();

    /**
     * For a new product the rows come from far_sucursales alone, one per active branch other than
     * id 0, with both limits 0; otherwise only branches with a stored row for idProducto appear.
     * SQL errors are printed and leave the Vector empty.
     */
    public void LoadTableMaximosMinimos(String idProducto, boolean esNuevo) {

        PreparedStatement stmt = null;
        try {

            String sql = "";

            if (esNuevo) {
                sql = "select b.ID_SUCURSAL, 0 as EXISTENCIA_MINIMA, 0 as EXISTENCIA_MAXIMA, b.NOMBRE_SUCURSAL "
                        + "FROM far_sucursales b "
                        + "WHERE b.id_SUCURSAL <> 0 and b.activo = 'A'";

                stmt = conn.prepareStatement(sql);

            } else {
                sql = "select a.ID_SUCURSAL, a.EXISTENCIA_MINIMA, a.EXISTENCIA_MAXIMA,b.NOMBRE_SUCURSAL "
                        + "FROM far_productos_minimos_maximos a, far_sucursales b "
                        + "WHERE a.id_SUCURSAL = b.id_SUCURSAL "
                        + "and a.Id_producto = ? ";

                stmt = conn.prepareStatement(sql);
                stmt.setString(1, idProducto);

            }

            ResultSet rs = stmt.executeQuery();

            // Emptied after the query has run; a failing query or read empties it in the catch.
            columnsMinimosMaximos.removeAllElements();

            while (rs.next()) {
                beanGridMaximosMinimos bean = new beanGridMaximosMinimos();
                bean.setNombreSucursal(rs.getString("nombre_sucursal"));
                // getDouble returns 0 for a null column, so a missing limit shows as 0.00.
                bean.setMinimo(rs.getDouble("existencia_minima"));
                bean.setMaximo(rs.getDouble("existencia_maxima"));
                bean.setIdSucursal(rs.getString("id_sucursal"));

                columnsMinimosMaximos.add(bean);
            }

            rs.close();
            stmt.close();

            // The model goes in first because the columns looked up by header name below exist
            // only once JTable has built them from it.
            jTableMinimosMaximos.setModel(dataModelMinimosMaximos);
            jTableMinimosMaximos.getColumn(jTableMinimosMaximos.getColumnName(1)).setCellRenderer(new DoubleCellRenderer(".00"));
            jTableMinimosMaximos.getColumn(jTableMinimosMaximos.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00"));

            jTableMinimosMaximos.setRowHeight(20);
            jTableMinimosMaximos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            jTableMinimosMaximos.clearSelection();
            Gt.ajustarColumnasTablas(jTableMinimosMaximos);

        } catch (SQLException e) {
            columnsMinimosMaximos.removeAllElements();
            System.out.println(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    System.out.println(e);
                }
            }
        }
    }
    private TableModel dataModelMinimosMaximos = new AbstractTableModel() {

        String[] columnName = {"Sucursal", "Minimo", "Maximo"};

        public int getColumnCount() {
            return columnName.length;
        }

        public int getRowCount() {
            return columnsMinimosMaximos.size();
        }

        @Override
        public Object getValueAt(int row, int col) {

            beanGridMaximosMinimos bean = columnsMinimosMaximos.get(row);

            if (col == 0) {
                return bean.getNombreSucursal();
            }
            if (col == 1) {
                return bean.getMinimo();
            }
            if (col == 2) {
                return bean.getMaximo();
            }


            return "";
        }

        public String getColumnName(int column) {
            return columnName[column];
        }

        // The class comes from the first row: String for the branch name and Double for both
        // limits, so JTable edits the limits as numbers.
        public Class getColumnClass(int c) {
            if (getValueAt(0, c) == null) {
                return String.class;
            } else {
                return getValueAt(0, c).getClass();
            }

        }

        public boolean isCellEditable(int row, int col) {
            if (col == 1 || col == 2) {
                return true;
            } else {
                return false;
            }
        }

        // Text that isCurrencyByJava rejects shows a message and leaves the bean unchanged;
        // accepted text is parsed as a double into the minimum or the maximum.
        public void setValueAt(Object aValue, int row, int column) {

            if (!GeneralTools.isCurrencyByJava(aValue.toString())) {
                Ap.GetMessage("El valor no es valido.", JOptionPane.INFORMATION_MESSAGE, "");
                return;
            }

            beanGridMaximosMinimos bean = columnsMinimosMaximos.get(row);

            if (column == 1) {
                bean.setMinimo(Double.parseDouble(aValue.toString()));
            }

            if (column == 2) {
                bean.setMaximo(Double.parseDouble(aValue.toString()));
            }

            fireTableCellUpdated(row, column);
        }
    };

    /**
     * Builds two parallel statements: sqlMaxMin with the values inlined, which is printed and
     * returned, and sqlParametros with four ? per row, which is the one executed. With two rows
     * the values part is (?,?,?,?),(?,?,?,?) and p runs from 1 to 8. An empty Vector executes
     * nothing and returns an empty string.
     */
    public String insertarActualizarRegistros(Connection conn, String idProducto) throws Exception {

        String sqlMaxMin = "";

        if (columnsMinimosMaximos.size() > 0) {
            sqlMaxMin = "insert into far_productos_minimos_maximos(ID_PRODUCTO,"
                    + "ID_SUCURSAL,"
                    + "EXISTENCIA_MINIMA,"
                    + "EXISTENCIA_MAXIMA) "
                    + "values";
            String sqlParametros = sqlMaxMin;

            for (int i = 0; i < columnsMinimosMaximos.size(); i++) {
                sqlMaxMin = sqlMaxMin
                        + "(" + sqlLiteral(idProducto) + ","
                        + sqlLiteral(columnsMinimosMaximos.get(i).getIdSucursal()) + ","
                        + columnsMinimosMaximos.get(i).getMinimo() + ","
                        + columnsMinimosMaximos.get(i).getMaximo() + "),";
                sqlParametros = sqlParametros + "(?,?,?,?),";
            }

            if (sqlMaxMin.length() > 0) {
                // Drops the comma left after the last row tuple in both strings.
                sqlMaxMin = sqlMaxMin.substring(0, sqlMaxMin.length() - 1);
                sqlParametros = sqlParametros.substring(0, sqlParametros.length() - 1);
            }

            // MySQL's on duplicate key update turns a row that clashes with an existing key into
            // an update of both limits, so one statement serves both new and existing rows.
            String sqlDuplicado = " on duplicate key update existencia_minima = values(existencia_minima), existencia_maxima = values(existencia_maxima) ";
            sqlMaxMin = sqlMaxMin + sqlDuplicado;
            sqlParametros = sqlParametros + sqlDuplicado;
            System.out.println(sqlMaxMin);
            // Runs on the conn argument, not on the field used for loading.
            PreparedStatement stmt = conn.prepareStatement(sqlParametros);
            try {
                int p = 1;
                for (int i = 0; i < columnsMinimosMaximos.size(); i++) {
                    stmt.setString(p++, idProducto);
                    stmt.setString(p++, columnsMinimosMaximos.get(i).getIdSucursal());
                    stmt.setObject(p++, columnsMinimosMaximos.get(i).getMinimo(), java.sql.Types.DOUBLE);
                    stmt.setObject(p++, columnsMinimosMaximos.get(i).getMaximo(), java.sql.Types.DOUBLE);
                }
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        }

        return sqlMaxMin;

    }

    /**
     * Doubles backslashes and single quotes inside single quotes, and null gives bare NULL; it
     * shapes only the returned text, not the executed statement.
     */
    private static String sqlLiteral(Object value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.toString().replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * One grid row; idSucursal is kept for saving, although the table shows only the name and the
     * two limits.
     */
    public class beanGridMaximosMinimos {

        private String idSucursal;
        private String nombreSucursal;
        private Double minimo;
        private Double maximo;
               
        public String getIdSucursal() {
            return idSucursal;
        }

        public void setIdSucursal(String idSucursal) {
            this.idSucursal = idSucursal;
        }

        public String getNombreSucursal() {
            return nombreSucursal;
        }

        public void setNombreSucursal(String nombreSucursal) {
            this.nombreSucursal = nombreSucursal;
        }

        public Double getMinimo() {
            return minimo;
        }

        public void setMinimo(Double minimo) {
            this.minimo = minimo;
        }

        public Double getMaximo() {
            return maximo;
        }

        public void setMaximo(Double maximo) {
            this.maximo = maximo;
        }
        
    }
}
