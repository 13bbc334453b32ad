/*
 * Loads the per-country sanitary registration numbers of one product into a list that backs a
 * two-column Swing table, lets the user edit the registration column in place, and writes every
 * row back with one multi-row INSERT ... ON DUPLICATE KEY UPDATE. The list `columns` is shared
 * state. LoadTableRegistrosSanitarios fills it and attaches the model, the anonymous table model
 * reads and edits it row by row, and insertarActualizarRegistros binds one parameter group per
 * entry. Loading must therefore come before saving, or the save sees an empty list and does
 * nothing.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CatalogoProductos_TableRegistrosSanitarios {
    /**
     * Used only by LoadTableRegistrosSanitarios; insertarActualizarRegistros runs on the
     * connection passed to it instead.
     */
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JTable tablaRegistros = new JTable();
    /**
     * Despite the name, each element is one table row (one country). The model, the loader and the
     * saver all work on this same list.
     */
    private Vector<gridRegistrosSanitarios> columns = new Vector<gridRegistrosSanitarios>();
    /**
     * Reads `columns` live on every call, so the table shows whatever the list holds the next time
     * it repaints or is notified.
     */
    TableModel dataModel =
        new AbstractTableModel() {

        String[] colNames =
            { "Pais", "Registro Sanitario"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {
            gridRegistrosSanitarios bean =
                columns.get(row);
            // Column 0 is the country name and column 1 the registration number; any other index
            // yields an empty string.
            if (col == 0)
                return bean.getNombrePais();
            else if (col == 1)
                return bean.getRegistroSanitario();
            return "";

        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        // The type comes from the value in the first row; a null there, such as a registration not
        // yet stored, falls back to String.
        public Class getColumnClass(int c) {
            if (getValueAt(0, c) == null) {
                return String.class;
            } else {
                return getValueAt(0, c).getClass();
            }
        }

        // Only the registration number can be edited; the country name stays fixed.
        public boolean isCellEditable(int row, int col) {
            if (col == 1)
                return true;
            else
                return false;

        }

        public void setValueAt(Object aValue, int row, int column) {
            gridRegistrosSanitarios bean =
                columns.get(row);
            // The edited value is stored as text on the row's bean whatever the column index, and
            // the JTable only calls this for editable column 1.
            bean.setRegistroSanitario(aValue.toString());
            fireTableCellUpdated(row, column); //dispara la escucha
        }
    };


    public CatalogoProductos_TableRegistrosSanitarios(Connection conn,JTable tablaRegistros) {
        this.conn=conn;
        this.tablaRegistros=tablaRegistros;
    }

    /**
     * esNuevo picks the source of the rows. For a new product "P1", every country in the fixed ID
     * list becomes a row carrying "P1" and an empty registration. Otherwise only countries that
     * already have a stored row for the product are listed. Both queries expose the same column
     * names, so the reading loop serves either one.
     */
    public void LoadTableRegistrosSanitarios(String idProducto,boolean esNuevo) {
        PreparedStatement stmt=null;
        try {
            String sql="";           

            if(esNuevo){
                 // The product id is bound as a constant column, so new rows carry id_producto
                 // just like rows read from far_productos_registros.
                 sql = "SELECT ? as id_producto, NOMBRE_PAIS, ACTIVO, id_pais, '' as registro_sanitario FROM far_paises WHERE ID_PAIS IN (4,5,68,3,2)";               
                 stmt = conn.prepareStatement(sql);
                 stmt.setString(1, idProducto);
            }else{
                 sql = "SELECT b.NOMBRE_PAIS, a.registro_sanitario, a.id_pais, a.id_producto FROM far_productos_registros a, far_paises b WHERE id_producto=? and a.id_pais=b.ID_PAIS";                  
                 stmt = conn.prepareStatement(sql);
                 stmt.setString(1, idProducto);
            }
            
            ResultSet rs = stmt.executeQuery();
            // Cleared after the query has run; a failing query or read clears the rows in the catch.
            columns.removeAllElements();

            while (rs.next()) {
                gridRegistrosSanitarios bean = new gridRegistrosSanitarios();
                bean.setNombrePais(rs.getString("NOMBRE_PAIS"));
                bean.setRegistroSanitario(rs.getString("registro_sanitario"));
                bean.setIdPais(rs.getString("id_pais"));
                bean.setIdProducto(rs.getString("id_producto"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            // The model is attached only after the list is filled, so the table reads the new row
            // count when it lays out.
            tablaRegistros.setModel(dataModel);
            tablaRegistros.setRowHeight(20);
            tablaRegistros.setFont(new Font("Tahoma", Font.PLAIN, 13));
            tablaRegistros.clearSelection();
            Gt.ajustarColumnasTablas(tablaRegistros);
        } catch (SQLException e) {
            columns.removeAllElements();
            System.out.println(e);
        } finally {
            // On success the statement was already closed above; a second close on a closed JDBC
            // statement has no effect.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    System.out.println(e);
                }
            }
        }
    }

    /**
     * Builds one placeholder group per row. For example, 3 rows give
     * "values(?,?,?),(?,?,?),(?,?,?)" and 9 parameters. An existing (product, country) key only
     * gets its REGISTRO_SANITARIO replaced. Returns the SQL text, or "" when the list is empty and
     * nothing runs. SQL errors propagate to the caller.
     */
    public String insertarActualizarRegistros(Connection conn,String idProducto) throws Exception {
        String sql = "";
        if (columns.size() > 0) {
            sql = "insert into far_productos_registros(ID_PRODUCTO,ID_PAIS,REGISTRO_SANITARIO) values";
            
            for (int i = 0; i < columns.size(); i++) {
                sql += "(?,?,?),";
            }
            // The string always ends in a comma at this point; cutting the last character leaves a
            // valid VALUES list.
            if (sql.length() > 0) {
                sql = sql.substring(0, sql.length() - 1);
            }
            sql +=
                    " on duplicate key update " +
                    " REGISTRO_SANITARIO = values(REGISTRO_SANITARIO) ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
                // one (producto, pais, registro) triple per row
                int param = 1;
                for (int i = 0; i < columns.size(); i++) {
                    // The product id comes from the parameter, not from each bean's idProducto.
                    stmt.setString(param++, idProducto);
                    stmt.setString(param++, columns.get(i).getIdPais());
                    stmt.setString(param++, columns.get(i).getRegistroSanitario());
                }
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        }
        return sql;
    }


    /**
     * One table row: the country id and name, the product id and the editable registration number,
     * all held as strings.
     */
    public class gridRegistrosSanitarios {
        private String idPais;
        private String idProducto;
        private String registroSanitario;
        private String nombrePais;
        
        public gridRegistrosSanitarios() {
            super();
        }

        public String getIdPais() {
            return idPais;
        }

        public void setIdPais(String idPais) {
            this.idPais = idPais;
        }

        public String getIdProducto() {
            return idProducto;
        }

        public void setIdProducto(String idProducto) {
            this.idProducto = idProducto;
        }

        public String getRegistroSanitario() {
            return registroSanitario;
        }

        public void setRegistroSanitario(String registroSanitario) {
            this.registroSanitario = registroSanitario;
        }

        public String getNombrePais() {
            return nombrePais;
        }

        public void setNombrePais(String nombrePais) {
            this.nombrePais = nombrePais;
        }
    }
    
}
