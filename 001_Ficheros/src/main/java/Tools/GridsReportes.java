/*
 * Loads customer types from far_clientes_tipos into a two-column table with a checkbox column and
 * a name column, and turns the unticked types into a comma-separated id filter.
 * loadGridTiposClientes refills one shared list, marks every row selected and binds the single
 * table model to the given JTable. That model reads and writes the same list, so ticking a box
 * changes the bean directly. getFiltroTiposClientes reads that list, so it reflects the last load
 * plus any edits made since.
 */
package Tools;

import Beans.beansTiposClientes;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class GridsReportes{
    
    /**
     * The list is cleared and refilled in place on each load, so the model that holds it keeps
     * showing current data.
     */
    private ArrayList<beansTiposClientes> columnsTiposCliente = new ArrayList();
    private TableModel dataModelTiposClientes = new AbstractTableModel(){
            public int getColumnCount(){return 2;}
            public int getRowCount(){ return columnsTiposCliente.size();} 
            public Object getValueAt(int row, int col) 
            {   
                beansTiposClientes bean = columnsTiposCliente.get(row);
                if(col == 0){
                    return bean.getSeleccionado();
                }else if(col == 1){
                    return bean.getNombre();
                }
                // Only reached for a column index past the two declared columns.
                return new Object();
            }

            public String getColumnName(int col) {
                if(col == 0){
                    return "";
                }else if(col == 1){
                    return "Nombre";
                }
                return "";
            }
            // Returning Boolean for column 0 makes JTable draw that column as a checkbox.
            public Class getColumnClass(int col) 
                { 
                    if (col == 0){
                        return Boolean.class;
                    }else if (col == 1){
                            return String.class;
                    }
                    return String.class;
                }
                public boolean isCellEditable(int row, int col){
                    if (col==0){
                        return true;
                    }
                    return false;
                }
            public ArrayList<beansTiposClientes> getList(){
                return columnsTiposCliente;
            }
            // Only column 0 is editable, so aValue comes from the checkbox editor. Boolean.valueOf
            // of its text gives true only for "true", ignoring case.
            public void setValueAt(Object aValue, int row, int column) {
                beansTiposClientes bean = columnsTiposCliente.get(row);
                bean.setSeleccionado(Boolean.valueOf(aValue.toString()));
                fireTableCellUpdated(row, column);
                }
            };
    
    public void loadGridTiposClientes(Connection conn,JTable tableTiposClientes){
        String sql = "select id_tipo_cliente, nombre_tipo_cliente from far_clientes_tipos";
        try(Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql)){
            columnsTiposCliente.clear();
            while(rs.next()){
                // Every type starts selected, so the filter is empty straight after a load.
                columnsTiposCliente.add(new beansTiposClientes(rs.getString("id_tipo_cliente"),rs.getString("nombre_tipo_cliente"),true));
            }
            tableTiposClientes.setModel(dataModelTiposClientes);
            JCheckBox box = new JCheckBox();
            // Columns are looked up by header text. Column 0's header is the empty string.
            tableTiposClientes.getColumn(tableTiposClientes.getColumnName(0)).setPreferredWidth(25);
            tableTiposClientes.getColumn(tableTiposClientes.getColumnName(1)).setPreferredWidth(180);
            tableTiposClientes.getColumn(tableTiposClientes.getColumnName(0)).setCellEditor(new DefaultCellEditor(box));
            tableTiposClientes.setRowHeight(20);
            tableTiposClientes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        }catch(Exception e){
            // If the query fails, the list and the table model are left as they were. A failure
            // while reading rows leaves a partly filled list.
            System.out.println(e);
        }
    }
    
    public String getFiltroTiposClientes(){
        String filtroTipoCliente = "";
        // With type 1 ticked and types 3 and 7 unticked, the result is "3,7," including the
        // trailing comma. With every type ticked, the result is "".
        for(int i = 0;i < columnsTiposCliente.size();i++){
            if (columnsTiposCliente.get(i).getSeleccionado() == false)
                filtroTipoCliente += columnsTiposCliente.get(i).getId() + ",";
        }
        return filtroTipoCliente;
    }
}
