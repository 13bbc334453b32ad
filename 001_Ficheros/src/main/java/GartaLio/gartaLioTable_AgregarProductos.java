/*
 * Loads the general-type detail rows of one budget into beanGartaLioDet objects and shows them in
 * a JTable, with editable Cantidad, Valor and Exc.Pres. columns next to read-only Desde and Hasta
 * dates. LoadTable queries far_presupuestos_det, refills the shared columns list and calls
 * fireTable, which installs the anonymous AbstractTableModel and sets a renderer for each column.
 * Cantidad and Valor always start at zero, so each date range becomes an empty line where a
 * quantity and an amount are entered. setValueAt writes those edits straight into the beans, which
 * callers read back through getColumns.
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

public class gartaLioTable_AgregarProductos {

    private Connection conn;

    private ApplicationMessages Ap = new ApplicationMessages();
    private JTable jTable;
    private GeneralTools Gt = new GeneralTools();

    /**
     * Rows behind the table, in start-date order; LoadTable replaces its contents, elminarFila
     * removes from it, and the model reads it by row index.
     */
    public ArrayList <beanGartaLioDet> columns = new ArrayList <beanGartaLioDet> (); 
    
    public gartaLioTable_AgregarProductos(Connection  conn, JTable jTable) {
      this.conn   = conn;
      this.jTable = jTable;  
    }
    
    public void LoadTable(String idPresupuesto) {
       
       try {

           String sql = "select a.ID_PRESUPUESTO_DET,a.ID_PRESUPUESTO,a.ID_TIPO_PRESUPUESTO,a.ID_PRODUCTO,       a.FECHA_DESDE,a.FECHA_HASTA,0 as cantidad, 0 as VALOR, EXCEDER_PRESUPUESTO " +
                        "from far_presupuestos_det a " +
                       "where a.ID_PRESUPUESTO = ?" +
                       " and   a.id_tipo_presupuesto = \'GEN\' " +
                       "order by a.fecha_desde ";
           
           
           // Try-with-resources closes the statement even if reading a row throws, and closing a
           // statement also closes its ResultSet.
           try (PreparedStatement stmt = conn.prepareStatement(sql)) {
           // A null id binds SQL NULL, which matches no row, so the table comes out empty. " 42 "
           // is trimmed to 42. Non-numeric text throws NumberFormatException before the list is
           // cleared, so the earlier rows remain.
           if (idPresupuesto == null) {
               stmt.setNull(1, Types.BIGINT);
           } else {
               stmt.setLong(1, Long.parseLong(idPresupuesto.trim()));
           }
           ResultSet rs = stmt.executeQuery();
           
           // Cleared only once the query has returned, so a failed query keeps the previous rows.
           columns.clear();
           
           while (rs.next()) {
               beanGartaLioDet bean = new beanGartaLioDet();

               bean.setIdPresupuestoDet(rs.getInt("ID_PRESUPUESTO_DET"));
               bean.setIdPresupuesto(rs.getInt("ID_PRESUPUESTO"));
               bean.setIdTipoPresupuesto(rs.getString("ID_TIPO_PRESUPUESTO"));
               bean.setFechaDesde(rs.getDate("FECHA_DESDE"));
               bean.setFechaHasta(rs.getDate("FECHA_HASTA"));
               // Both amounts are reset to zero whatever the query returned, giving the user blank
               // quantity and value fields for every date range.
               bean.setValor(0.00);
               bean.setCantidad(0.00);
               bean.setExcederPresupuesto(rs.getBoolean("exceder_presupuesto"));
           
               columns.add(bean);
            }
           
            rs.close();
            }
            
            // Runs only after all rows were read; an SQLException or NumberFormatException skips
            // it and goes to Ap.getMensajeError.
            fireTable();
        } catch (SQLException | NumberFormatException e) {
           System.out.println(e);
           Ap.getMensajeError("Error al cargar el detalle del presupuesto: " + e.getMessage());
        }
    }
    
    /**
     * Column indices are fixed: 0 Desde, 1 Hasta, 2 Cantidad, 3 Valor, 4 Exc.Pres. getValueAt,
     * isCellEditable, setValueAt and fireTable all rely on these numbers, so a new column means
     * updating each of them.
     */
    TableModel dataModelGartaLioDet = new AbstractTableModel() {
        String[] colNames = { "Desde",
                              "Hasta",
                              "Cantidad",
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
            // Takes the class of row 0's value, so a Boolean in Exc.Pres. gets a check-box
            // renderer and editor; it reads row 0, so it expects at least one row to be present.
            if (getValueAt(0, c) == null){
                return String.class;}
            else{
                return getValueAt(0, c).getClass();}
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only Cantidad, Valor and Exc.Pres. are editable; the two dates come from the
            // database and stay read-only.
            if (col != 2 &&   col !=  3  &&   col !=  4)   {
                return false;
            }
            return true;
        }

        @Override
        public Object getValueAt(int row, int column) {
            beanGartaLioDet  bean = columns.get(row);

            switch(column) {
                 case 0: return bean.getFechaDesde();
                 case 1: return bean.getFechaHasta();
                 case 2: return bean.getCantidad();
                 case 3: return bean.getValor();
                 case 4: return bean.getExcederPresupuesto();
            }
            return new Object();
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {

            beanGartaLioDet     bean = columns.get(row);
            
            // Cantidad and Valor share one check on a copy of the text with commas removed; if
            // Gt.isCurrencyByJava rejects it, the message goes to Ap.getMensajeError and the
            // method returns before the bean changes.
            if ( column == 2 || column == 3) {
                String valor = aValue.toString().replaceAll(",", "");
            
                if (!Gt.isCurrencyByJava(valor)) {
                    Ap.getMensajeError("El valor no es valido.");
                    return;
                }
            }
            
            switch (column) {
               case 2: bean.setCantidad(Double.parseDouble(aValue.toString())); break;
               case 3: bean.setValor(Double.parseDouble(aValue.toString())); break;
               // The check-box editor passes a Boolean, whose text parses back to the same value;
               // any text but "true", case ignored, gives false.
               case 4: bean.setExcederPresupuesto(Boolean.parseBoolean(aValue.toString()));; break;
            }
            super.setValueAt(aValue, row, column);
        }
    };
    
    public void fireTable() {
      
      // The first setModel builds the table columns from the model, so the renderers below are set
      // after it; each column is found by its header text.
      jTable.setModel(dataModelGartaLioDet);
      
      // Cantidad uses NumberRenderer.getNumberRenderer and Valor the currency renderer; each date
      // column gets a new DateFormatRenderer on every call.
      jTable.getColumn(jTable.getColumnName(2)).setCellRenderer(NumberRenderer.getNumberRenderer());
      jTable.getColumn(jTable.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());

      jTable.getColumn(jTable.getColumnName(0)).setCellRenderer(new DateFormatRenderer());
      jTable.getColumn(jTable.getColumnName(1)).setCellRenderer(new DateFormatRenderer());

      jTable.setRowHeight(20);
      
      jTable.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jTable.clearSelection();
      
    }

    public ArrayList<beanGartaLioDet> getColumns() {
        return columns;
    }
    
    /**
     * selectedIndex must be an existing row; -1, as when nothing is selected, makes remove throw
     * IndexOutOfBoundsException. Rows after it move up one place.
     */
    public void elminarFila(int selectedIndex) {
      columns.remove(selectedIndex);
      fireTable();

    }

}
