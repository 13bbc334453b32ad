/*
 * Loads the family-type detail rows of one budget, joined with far_productos_familias for the
 * family name, and shows them in a JTable where only Valor and Exc.Pres. can be edited. LoadTable
 * fills the shared columns list in family-name then start-date order and calls fireTable; add and
 * elminarFila change the same list and call fireTable too. fireTable installs the anonymous
 * AbstractTableModel, signals that its data changed and resets renderers, row height, font and
 * selection. Valor is read from the stored column, so saved amounts appear ready to edit, and
 * callers get the beans back through getColumns.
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
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class gartaLioTable_Familias {
    private Connection conn;

    private ApplicationMessages Ap = new ApplicationMessages();
    private JTable jTable;
    private GeneralTools Gt = new GeneralTools();

    /**
     * Rows behind the table; LoadTable replaces them, add appends, elminarFila removes, and the
     * model reads them by row index.
     */
    public ArrayList <beanGartaLioDet> columns = new ArrayList <beanGartaLioDet> (); 
    
    public gartaLioTable_Familias(Connection  conn, JTable jTable) {
      this.conn   = conn;
      this.jTable = jTable;  
    }
    
    public void LoadTable(String idPresupuesto) {
       
       try {

           // The inner join drops detail rows whose id_producto_familia has no match in
           // far_productos_familias, and only rows of type 'FAM' are read.
           String sql = "select a.ID_PRESUPUESTO_DET,a.ID_PRESUPUESTO,a.ID_TIPO_PRESUPUESTO,a.ID_PRODUCTO_familia, " +
                        "      a.FECHA_DESDE,a.FECHA_HASTA,a.VALOR, b.nombre_producto_familia, a.EXCEDER_PRESUPUESTO " +
                        "from far_presupuestos_det a, far_productos_familias b " +
                        "where a.id_producto_familia = b.id_producto_familia and   a.ID_PRESUPUESTO = ?" +
                        " and   a.id_tipo_presupuesto = \'FAM\' " +
                        "order by b.nombre_producto_familia, a.fecha_desde";
           
           
           try (PreparedStatement stmt = conn.prepareStatement(sql)) {
           // A null id binds SQL NULL, which no row equals, so the table comes out empty. " 7 " is
           // trimmed to 7. Non-numeric text throws NumberFormatException before the clear below,
           // so the old rows stay.
           if (idPresupuesto == null) {
               stmt.setNull(1, Types.BIGINT);
           } else {
               stmt.setLong(1, Long.parseLong(idPresupuesto.trim()));
           }
           ResultSet rs = stmt.executeQuery();
           
           // Cleared only after the query returns, so a failing query keeps the earlier rows.
           columns.clear();
           
           while (rs.next()) {
               beanGartaLioDet bean = new beanGartaLioDet();

               bean.setIdPresupuestoDet(rs.getInt("ID_PRESUPUESTO_DET"));
               bean.setIdPresupuesto(rs.getInt("ID_PRESUPUESTO"));
               bean.setIdTipoPresupuesto(rs.getString("ID_TIPO_PRESUPUESTO"));
               bean.setIdProductoFamilia(rs.getInt("ID_PRODUCTO_familia"));
               bean.setNombreProductoFamilia(rs.getString("nombre_producto_familia"));
               bean.setFechaDesde(rs.getDate("FECHA_DESDE"));
               bean.setFechaHasta(rs.getDate("FECHA_HASTA"));
               // Per JDBC, getDouble returns 0 for a NULL VALOR, so a missing amount shows as 0.
               bean.setValor(rs.getDouble("VALOR"));
               bean.setExcederPresupuesto(rs.getBoolean("exceder_presupuesto"));
           
               columns.add(bean);
            }
           
            rs.close();
            }
            
            fireTable();
        } catch (SQLException | NumberFormatException e) {
           System.out.println(e);
           Ap.getMensajeError("Error al cargar los datos: " + e.getMessage());
        }
    }
    
    /**
     * Column indices are fixed: 0 Familia, 1 Desde, 2 Hasta, 3 Valor, 4 Exc.Pres. getValueAt,
     * isCellEditable, setValueAt and fireTable all depend on these numbers.
     */
    TableModel dataModelGartaLioDet = new AbstractTableModel() {
        String[] colNames = { "Familia",
                              "Desde",
                              "Hasta",
                              "Valor",
                              "Exc.Pres."};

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
            // Uses the class of row 0's value, so a Boolean in Exc.Pres. gets a check-box renderer
            // and editor; it reads row 0 and so expects at least one row.
            if (getValueAt(0, c) == null){
                return String.class;}
            else{
                return getValueAt(0, c).getClass();}
        }

        @Override
        public boolean isCellEditable(int row, int col) {
           // Only Valor and Exc.Pres. are editable; family name and dates stay as loaded.
           if (col != 4 &&   col !=  3)   {
                return false;
            }
            return true;
        }

        @Override
        public Object getValueAt(int row, int column) {
            beanGartaLioDet     bean = columns.get(row);
           
            switch(column) {
                 case 0: return bean.getNombreProductoFamilia();
                 case 1: return bean.getFechaDesde();
                 case 2: return bean.getFechaHasta();
                 case 3: return bean.getValor();
                 case 4: return bean.getExcederPresupuesto();
           }
            
           return new Object();
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {


            beanGartaLioDet     bean = columns.get(row);
            
            // Valor is tested with its commas removed; if Gt.isCurrencyByJava rejects it, the
            // message goes to Ap.getMensajeError and the method returns before the bean changes.
            if (column == 3 && !Gt.isCurrencyByJava(aValue.toString().replaceAll(",", ""))) {
                Ap.getMensajeError("El valor no es valido.");
                return;
            }

            switch(column) {
               case 3: bean.setValor(Double.parseDouble(aValue.toString()));; break;
               // The check-box editor passes a Boolean that parses back to the same value; any
               // text other than "true", case ignored, becomes false.
               case 4: bean.setExcederPresupuesto(Boolean.parseBoolean(aValue.toString()));; break;
            }
            
            super.setValueAt(aValue, row, column);
        }
    };
    
    public void fireTable() {
      
      // JTable only rebuilds its view when setModel receives a different model, so on later calls
      // with this same model, the fireTableDataChanged call that follows is what makes the table
      // show a reload, an add or a removal.
      jTable.setModel(dataModelGartaLioDet);
      ((AbstractTableModel) dataModelGartaLioDet).fireTableDataChanged();
      // Renderers are set after setModel because the first install creates the table columns; each
      // column is looked up by its header text, and each date column gets a new
      // DateFormatRenderer.
      jTable.getColumn(jTable.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
 
      jTable.getColumn(jTable.getColumnName(1)).setCellRenderer(new DateFormatRenderer());
      jTable.getColumn(jTable.getColumnName(2)).setCellRenderer(new DateFormatRenderer());

      jTable.setRowHeight(20);
      
      jTable.setFont(new Font("Tahoma", Font.PLAIN, 13));
      // Selection is cleared because after a reload or removal the old row indices may point at
      // different beans.
      jTable.clearSelection();
      
    }

    public ArrayList<beanGartaLioDet> getColumns() {
        return columns;
    }
    
    /**
     * Appends the bean at the end, outside the name-then-date order that LoadTable uses, and
     * refreshes the table at once.
     */
    public void add(beanGartaLioDet b) {
      columns.add(b);
      fireTable();
    }

    /**
     * selectedIndex must be an existing row; -1, as given when nothing is selected, makes remove
     * throw IndexOutOfBoundsException. Later rows shift up one.
     */
    public void elminarFila(int selectedIndex) {
      columns.remove(selectedIndex);
      fireTable();

    }

}
