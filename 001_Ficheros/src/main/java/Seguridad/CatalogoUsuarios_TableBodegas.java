/*
 * Backs a Swing table listing branches with a per-user access flag, and writes those flags back.
 * loadTable merges the active branch list with the user's stored access rows into the shared
 * columns list, then fireTable attaches dataModel to the JTable given to the constructor.
 * dataModel reads and edits that same list, so checkbox edits land directly in the beanData rows.
 * insertarActualizarRegistros then upserts every row of the list for a user and returns a literal
 * SQL copy of that write, so loadTable must run before saving or nothing is written.
 */
package Seguridad;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CatalogoUsuarios_TableBodegas {

    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JTable jTable = new JTable();
    /**
     * One beanData per table row in display order; loadTable clears and refills it, and both the
     * model and the save method read it.
     */
    private ArrayList<beanData> columns = new ArrayList<beanData>();
    private String idUsuario;

    TableModel dataModel = new AbstractTableModel() {
        String [] colNames = {"","Sucursal/Bodega"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col){

            beanData bean = columns.get(row);

            if(col == 0)
                return bean.acceso;
            else if(col == 1)
                return bean.nombreSucursal;
            else
                return "";

        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        // Infers each column's class from row 0, so column 0 reports Boolean when that row's
        // acceso is set and JTable draws it as a checkbox; a null value falls back to String.
        public Class getColumnClass(int c) {
            if(getValueAt(0,c)==null)
                return String.class;
            else
                return getValueAt(0,c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            if (col == 0)
                return true;
            else
                return false;
        }

        public void setValueAt(Object aValue, int row, int column) {

            beanData bean = columns.get(row);

            // Boolean.parseBoolean accepts only "true", ignoring case, so any other value such as
            // "1" stores false.
            bean.acceso = Boolean.parseBoolean(aValue.toString());

            fireTableCellUpdated(row, column);

        }

    };

    public CatalogoUsuarios_TableBodegas(Connection conn, JTable tablaRegistros) {

        this.conn = conn;
        this.jTable = tablaRegistros;

    }

    public void loadTable(String idUsuario){

        PreparedStatement stmt = null;
        try{

            String sql = "";

            // The first half lists active branches except ids 0 and 500 with selected 0; the
            // second adds the user's stored rows with 1 where acceso is set. Grouping sums them: a
            // branch with no stored row sums 0 and shows unchecked, one stored with acceso true
            // sums 1 and shows checked. Ids 0 and 500 appear only if the user already has a row
            // for them.
            sql ="select id_sucursal, nombre_sucursal, if(sum(selected)=0,false,true) as acceso from ( " +
                 "SELECT id_sucursal, nombre_sucursal, 0 AS selected\n" +
                 "FROM far_sucursales\n" +
                 "WHERE activo = 'A'\n" +
                 "AND   id_sucursal NOT IN (0,500)\n" +
                 "UNION ALL\n" +
                 "SELECT a.id_sucursal, b.nombre_sucursal, if(acceso,1,0) as selected \n" +
                 "FROM `far_usuarios_bodegas` a, far_sucursales b\n" +
                 "WHERE a.id_sucursal = b.id_sucursal\n" +
                 "AND   a.id_usuario = ?\n" +
                 "AND   b.activo = 'A') as a group by id_sucursal order by nombre_sucursal ";

            stmt = this.conn.prepareStatement(sql);
            stmt.setString(1, idUsuario);
            ResultSet rs = stmt.executeQuery();

            // Cleared only after the query has executed, so a failing prepare or execute leaves
            // the previous rows in place.
            columns.clear();

            while (rs.next()){

                beanData bean = new beanData();

                bean.idSucursal = rs.getString("id_sucursal");
                bean.nombreSucursal = rs.getString("nombre_sucursal");
                bean.acceso = rs.getBoolean("acceso");

                columns.add(bean);

            }

            rs.close();
            stmt.close();

            fireTable();

        }catch(SQLException e){
            System.out.println(e);
        }finally{
            if(stmt != null){
                try{
                    stmt.close();
                }catch(SQLException e){
                    System.out.println(e);
                }
            }
        }

    }

    /**
     * Reattaches the model on every load so the JTable re-reads rows and column classes; column
     * 0's width is set after ajustarColumnasTablas so the 25 pixels override its choice.
     */
    public void fireTable(){

        this.jTable.setModel(dataModel);
        this.jTable.setRowHeight(20);
        this.jTable.setFont ( new Font( "Tahoma" , Font.PLAIN , 13 ) );
        this.jTable.clearSelection();
        // Set Format Columns Table
        Gt.ajustarColumnasTablas(jTable);

        jTable.getColumn(jTable.getColumnName(0)).setPreferredWidth(25);

    }

    /**
     * Writes all rows in one multi-row insert; a row that hits a duplicate key only gets acceso
     * updated. With an empty list nothing runs and "" is returned. Exceptions propagate to the
     * caller, which runs the transaction.
     */
    public String insertarActualizarRegistros(Connection conn, String idUsuario)throws Exception{

        String sql = "";

        if(columns.size()>0){

            sql = "insert into far_usuarios_bodegas(id_sucursal, id_usuario, acceso) values";
            String sqlInsert = sql;

            for(int i=0; i<columns.size(); i++){
                // The literal copy quotes the user id through sqlLiteral but appends idSucursal
                // and acceso as raw text.
                sql += "(" + columns.get(i).idSucursal + "," + sqlLiteral(idUsuario) + "," + columns.get(i).acceso + "),";
                sqlInsert += "(?,?,?),";
            }

            if(sql.length()>0)
                sql = sql.substring(0,sql.length()-1);
            // Drops the trailing comma: for two rows this leaves values(?,?,?),(?,?,?), and the
            // loop below binds parameters 1 to 6 in that same row order.
            sqlInsert = sqlInsert.substring(0,sqlInsert.length()-1);

            sql += " on duplicate key update  acceso = values(acceso) ";
            sqlInsert += " on duplicate key update  acceso = values(acceso) ";

            System.out.println(sql);

            PreparedStatement stmt = conn.prepareStatement(sqlInsert);
            try{
                int p = 1;
                for(int i=0; i<columns.size(); i++){
                    stmt.setString(p++, columns.get(i).idSucursal);
                    stmt.setString(p++, idUsuario);
                    stmt.setBoolean(p++, columns.get(i).acceso);
                }
                stmt.executeUpdate();
            }finally{
                stmt.close();
            }

        }

        return sql;
    }

    /**
     * Doubles backslashes and single quotes, then wraps in quotes: O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value){
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    public class beanData{

        private String idSucursal;
        private String nombreSucursal;
        private Boolean acceso;

    }

}
