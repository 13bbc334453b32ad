/*
 * Edits, per branch, either an extra price or an extra percentage for a product, depending on
 * whether configuration 10 is enabled, through a two-column JTable over a list of
 * beanFarProductosPorcentajesExtras. The constructor reads desglosarIva once,
 * LoadTableFarProductosPorcentajesExtras fills the list and installs the model, and edits update
 * the beans in place. insertarActualizarRegistros then inserts or updates one row per branch in
 * far_productos_porcentajes_extras. In price mode, prices are shown with IVA added unless
 * desglosarIva is set, and the same factor is taken off again when saving.
 */
package Ficheros;

import Beans.beanFarProductosPorcentajesExtras;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CatalogoProductos_TablePorcentajesExtras {

    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private ArrayList<beanFarProductosPorcentajesExtras> columns = new ArrayList<beanFarProductosPorcentajesExtras>();
    private JTable jTablePorcentajes;
    /**
     * When true, prices are shown and saved as stored; when false, the IVA factor is applied on
     * load and reversed on save.
     */
    public boolean desglosarIva = false;

    public CatalogoProductos_TablePorcentajesExtras(Connection conn, JTable jTableFarProductosPorcentajesExtras) {
        this.conn = conn;
        this.jTablePorcentajes = jTableFarProductosPorcentajesExtras;
        desglosarIva = Gt.desglosarIvaFicheroProducto(conn, FrameMain.IdSucursal); 
    }

    public ArrayList<beanFarProductosPorcentajesExtras> getColumns() {
        return columns;
    }

    /**
     * Lists each active branch other than id 0 that has no ID_SUCURSAL_BODEGA, ordered by name,
     * with the product's stored price or percentage, or 0 through IFNULL when none exists. On an
     * SQL error the list is emptied, the empty table installed and the message shown.
     */
    public void LoadTableFarProductosPorcentajesExtras(String idProducto) {

        try {

            String sql = " SELECT A.ID_SUCURSAL, A.NOMBRE_SUCURSAL, \n";

            if (Gt.validarConfiguracion(conn, "10")) {
                sql = sql + "       IFNULL((SELECT  B.PRECIO  FROM far_productos_porcentajes_extras B \n"
                        + "        WHERE B.ID_SUCURSAL = A.ID_SUCURSAL \n"
                        + "        AND   B.ID_PRODUCTO = ?),0) AS PRECIO \n";

            } else {
                sql = sql + "       IFNULL((SELECT  B.PORCENTAJE   FROM far_productos_porcentajes_extras B \n"
                        + "        WHERE B.ID_SUCURSAL = A.ID_SUCURSAL \n"
                        + "        AND   B.ID_PRODUCTO = ?),0) AS PORCENTAJE \n";
            }

            sql = sql + " FROM far_sucursales A\n"
                    + "WHERE A.ACTIVO = 'A'\n"
                    + "AND   A.ID_SUCURSAL <> 0 and   A.ID_SUCURSAL_BODEGA IS NULL ORDER BY NOMBRE_SUCURSAL";

            try (PreparedStatement stmt = conn.prepareStatement(sql)) {

            // Whichever subquery was chosen, it holds the only placeholder, the product id.
            stmt.setString(1, idProducto);

            ResultSet rs = stmt.executeQuery();

            columns.clear();

            Boolean precioPorSucursal = Gt.validarConfiguracion(conn, "10");

            while (rs.next()) {

                beanFarProductosPorcentajesExtras bean = new beanFarProductosPorcentajesExtras();
                bean.setIdSucursal(rs.getInt("ID_SUCURSAL"));
                bean.setNombreSucursal(rs.getString("NOMBRE_SUCURSAL"));

                if (precioPorSucursal) {
                    // The shown price is the stored price times (1 + IVA) unless desglosarIva is
                    // set: if Gt.IVA were 0.16, a stored 100 would display as 116.
                    bean.setPrecio(rs.getDouble("PRECIO") * (1 + (desglosarIva ? 0 : Gt.IVA)));
                } else {
                    bean.setPorcentaje(rs.getDouble("PORCENTAJE"));
                }

                columns.add(bean);
            }

            rs.close();
            stmt.close();
            }

            fireTableFarProductosPorcentajesExtras();

        } catch (SQLException e) {
            System.out.println(e);
            columns.clear();
            fireTableFarProductosPorcentajesExtras();
            Ap.GetMessage(e.getMessage(), 1, "");
        }
    }
    /**
     * Column 1 reads and writes the price or the percentage according to configuration 10 as
     * checked at each call.
     */
    TableModel dataModelFarProductosPorcentajesExtras = new AbstractTableModel() {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int column) {

            switch (column) {

                case 0:
                    return "Sucursal";
                case 1:

                    if (Gt.validarConfiguracion(conn, "10")) {
                        return "Precio";
                    } else {
                        return "Porcentaje";
                    }

                default:
                    return "";
            }
        }

        // Classes are fixed rather than read from a row, so an empty list still works and column 1
        // edits as a number.
        @Override
        public Class getColumnClass(int c) {
            switch (c) {
                case 0:
                    return String.class;
                case 1:
                    return Double.class;
                default:
                    return Object.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            if (col == 1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Object getValueAt(int row, int column) {

            beanFarProductosPorcentajesExtras bean = columns.get(row);

            switch (column) {
                case 0:
                    return bean.getNombreSucursal();
                case 1:

                    if (Gt.validarConfiguracion(conn, "10")) {
                        return bean.getPrecio();
                    } else {
                        return bean.getPorcentaje();
                    }

                default:
                    return new Object();
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {

            // Rejected text shows a message and changes nothing; accepted text has commas removed
            // before parsing, so 1,250.50 becomes 1250.5.
            if (!GeneralTools.isCurrencyByJava(aValue.toString())) {
                Ap.GetMessage("El valor del porcentaje no es valido.", JOptionPane.INFORMATION_MESSAGE, "");
                return;
            }

            if (Gt.validarConfiguracion(conn, "10")) {
                beanFarProductosPorcentajesExtras bean = columns.get(row);

                switch (column) {
                    case 1:
                        bean.setPrecio(Double.parseDouble(aValue.toString().replaceAll(",", "")));
                        break;
                    default:
                        break;
                }
            } else {
                beanFarProductosPorcentajesExtras bean = columns.get(row);

                switch (column) {
                    case 1:
                        bean.setPorcentaje(Double.parseDouble(aValue.toString().replaceAll(",", "")));
                        break;
                    default:
                        break;
                }
            }
            fireTableCellUpdated(row, column);
        }
    };

    /**
     * Column widths and the two-decimal renderer are set by header name, which for column 1 is
     * Precio or Porcentaje depending on configuration 10.
     */
    public void fireTableFarProductosPorcentajesExtras() {

        jTablePorcentajes.setModel(dataModelFarProductosPorcentajesExtras);

        jTablePorcentajes.getColumn(jTablePorcentajes.getColumnName(0)).setPreferredWidth(304);
        jTablePorcentajes.getColumn(jTablePorcentajes.getColumnName(1)).setPreferredWidth(100);
        jTablePorcentajes.getColumn(jTablePorcentajes.getColumnName(1)).setCellRenderer(new DoubleCellRenderer(".00"));

        jTablePorcentajes.setRowHeight(18);
        jTablePorcentajes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTablePorcentajes.clearSelection();
    }

    /**
     * Builds a multi-row insert in two parallel forms: sql with values inlined, which is printed
     * and returned, and sqlParametros with four ? per row, which is the one executed. A row whose
     * product and branch key already exists updates the price or percentage plus id_usuario_mod
     * and fecha_mod, leaving the creation fields as first stored. An empty list executes nothing
     * and returns an empty string.
     */
    public String insertarActualizarRegistros(Connection conn, String idProducto, String idUsuario) throws Exception {

        String sql = "";
        Boolean band = Gt.validarConfiguracion(conn, "10");

        if (columns.size() > 0) {
            sql = "INSERT INTO far_productos_porcentajes_extras(ID_PRODUCTO,ID_SUCURSAL,";

            if (band) {
                sql = sql + "PRECIO,";
            } else {
                sql = sql + "PORCENTAJE,";
            }

            sql = sql + "ID_USUARIO_CREACION,FECHA_CREACION) values ";
            String sqlParametros = sql;

            for (int i = 0; i < columns.size(); i++) {
                sql = sql + "(" + sqlLiteral(idProducto) + ","
                        + columns.get(i).getIdSucursal() + ",";
                sqlParametros = sqlParametros + "(?,?,";

                if (band) {
                    // The IVA is reversed inside SQL: with Gt.IVA at 0.16, an edited price of 116
                    // is stored as 116/(1 + 0.16) = 100, matching the factor applied on load.
                    sql = sql + "(" + columns.get(i).getPrecio() + "/(1 + " + (desglosarIva ? 0 : Gt.IVA) + ")),";
                    sqlParametros = sqlParametros + "(?/(1 + " + (desglosarIva ? 0 : Gt.IVA) + ")),";
                } else {
                    sql = sql + "" + columns.get(i).getPorcentaje() + ",";
                    sqlParametros = sqlParametros + "?,";
                }

                sql = sql + sqlLiteral(idUsuario) + ",CURRENT_TIMESTAMP),";
                sqlParametros = sqlParametros + "?,CURRENT_TIMESTAMP),";
            }

            // Drops the comma after the last tuple in both strings.
            if (sql.length() > 0) {
                sql = sql.substring(0, sql.length() - 1);
                sqlParametros = sqlParametros.substring(0, sqlParametros.length() - 1);
            }

            String sqlDuplicado = " on duplicate key update ";

            if (band) {
                sqlDuplicado = sqlDuplicado + "precio = values(precio), ";
            } else {
                sqlDuplicado = sqlDuplicado + "porcentaje = values(porcentaje), ";
            }

            // For rows that already exist, id_usuario_mod takes the idUsuario sent for
            // ID_USUARIO_CREACION.
            sqlDuplicado = sqlDuplicado + " id_usuario_mod = values(id_usuario_creacion),  fecha_mod = CURRENT_TIMESTAMP ";

            sql = sql + sqlDuplicado;
            sqlParametros = sqlParametros + sqlDuplicado;

            System.out.println(sql);

            // Parameters follow each tuple's order (product, branch, price or percentage, user),
            // so four per row, and three branches bind 12.
            try (PreparedStatement stmt = conn.prepareStatement(sqlParametros)) {
            int p = 1;
            for (int i = 0; i < columns.size(); i++) {
                stmt.setString(p++, idProducto);
                stmt.setObject(p++, columns.get(i).getIdSucursal());
                if (band) {
                    stmt.setObject(p++, columns.get(i).getPrecio(), java.sql.Types.DOUBLE);
                } else {
                    stmt.setObject(p++, columns.get(i).getPorcentaje(), java.sql.Types.DOUBLE);
                }
                stmt.setString(p++, idUsuario);
            }
            stmt.executeUpdate();
            stmt.close();
            }
        }
        return sql;
    }

    /**
     * Used only for the returned text: backslashes and single quotes are doubled inside single
     * quotes, and null gives bare NULL.
     */
    private static String sqlLiteral(Object value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.toString().replace("\\", "\\\\").replace("'", "''") + "'";
    }
}
