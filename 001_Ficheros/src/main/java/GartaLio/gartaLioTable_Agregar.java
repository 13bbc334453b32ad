/*
 * Loads the general-type detail rows of one budget from far_presupuestos_det into beanGartaLioDet
 * objects and shows them in a given JTable through an anonymous AbstractTableModel. LoadTable runs
 * the query, refills the shared columns list and calls fireTable, which installs the model and its
 * renderers. The model reads and writes that same list, so edits to Valor and Exc.Pres. land
 * directly on the beans. Valor always starts at zero, whatever is stored, so each date range
 * becomes a blank line for entering an amount. Callers read the edited beans back through
 * getColumns.
 */
package GartaLio;

import Beans.beanGartaLioDet;

import Tools.ApplicationMessages;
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

public class gartaLioTable_Agregar {

    private Connection conn;

    private ApplicationMessages Ap = new ApplicationMessages();
    private JTable jTable;
    private GeneralTools Gt = new GeneralTools();

    /**
     * Rows behind the table, in query order; LoadTable replaces its contents, elminarFila shrinks
     * it, and the model indexes it directly by row number.
     */
    public ArrayList <beanGartaLioDet> columns = new ArrayList <beanGartaLioDet> (); 
    
    public gartaLioTable_Agregar(Connection  conn, JTable jTable) {
      this.conn   = conn;
      this.jTable = jTable;  
    }
    
    public void LoadTable(String idPresupuesto) {
       
       try {

           String sql = "select a.ID_PRESUPUESTO_DET,a.ID_PRESUPUESTO,a.ID_TIPO_PRESUPUESTO,a.ID_PRODUCTO,       a.FECHA_DESDE,a.FECHA_HASTA,0 as VALOR, EXCEDER_PRESUPUESTO " +
                        "from far_presupuestos_det a " +
                       "where a.ID_PRESUPUESTO = ?" +
                       " and   a.id_tipo_presupuesto = \'GEN\' " +
                       "order by a.fecha_desde ";
           
           
           PreparedStatement stmt = conn.prepareStatement(sql);
           // A null id binds SQL NULL, and a comparison with NULL never matches, so the query
           // returns no rows and the table ends up empty. Surrounding spaces are trimmed, so " 42
           // " binds 42. A non-numeric id throws NumberFormatException before the list is cleared,
           // so the old rows stay.
           if (idPresupuesto == null) {
               stmt.setNull(1, Types.BIGINT);
           } else {
               stmt.setLong(1, Long.parseLong(idPresupuesto.trim()));
           }
           ResultSet rs = stmt.executeQuery();
           
           // Cleared only after the query has run, so a failing query leaves the previous rows in
           // place.
           columns.clear();
           
           while (rs.next()) {
               beanGartaLioDet bean = new beanGartaLioDet();

               bean.setIdPresupuestoDet(rs.getInt("ID_PRESUPUESTO_DET"));
               bean.setIdPresupuesto(rs.getInt("ID_PRESUPUESTO"));
               bean.setIdTipoPresupuesto(rs.getString("ID_TIPO_PRESUPUESTO"));
               bean.setFechaDesde(rs.getDate("FECHA_DESDE"));
               bean.setFechaHasta(rs.getDate("FECHA_HASTA"));
               // The query already yields 0 as VALOR; setting 0.00 here makes every row start
               // empty whatever the stored amount is.
               bean.setValor(0.00);
               bean.setExcederPresupuesto(rs.getBoolean("exceder_presupuesto"));
           
               columns.add(bean);
            }
           
            rs.close();
            stmt.close();
            
            // Reached only when the whole result set was read without an SQLException; on failure
            // the message goes to Ap.getMensajeError instead.
            fireTable();
        } catch (SQLException | NumberFormatException e) {
           System.out.println(e);
           Ap.getMensajeError("Error al cargar el detalle: " + e.getMessage());
        }
    }
    
    /**
     * Columns map to bean fields by fixed index: 0 Desde, 1 Hasta, 2 Valor, 3 Exc.Pres.
     * getValueAt, isCellEditable, setValueAt and fireTable all use these numbers, so adding or
     * moving a column means changing each of them together.
     */
    TableModel dataModelGartaLioDet = new AbstractTableModel() {
        String[] colNames = { "Desde",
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
            // The class comes from row 0's value, so a Boolean in Exc.Pres. gets JTable's
            // check-box renderer and editor. Because it reads row 0, it expects the list to hold
            // at least one row when asked.
            if (getValueAt(0, c) == null){
                return String.class;}
            else{
                return getValueAt(0, c).getClass();}
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            if (col != 2 &&   col !=  3)   {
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
                 case 2: return bean.getValor();
                 case 3: return bean.getExcederPresupuesto();
            }
            return new Object();
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {

            beanGartaLioDet  bean = columns.get(row);
            
            // Valor is tested with its commas removed; if Gt.isCurrencyByJava rejects that text,
            // the message goes to Ap.getMensajeError and the method returns before the bean
            // changes.
            if (column == 2 && !Gt.isCurrencyByJava(aValue.toString().replaceAll(",", ""))) {
                Ap.getMensajeError("El valor no es valido.");
                return;
            }

            switch (column) {
               case 2: bean.setValor(Double.parseDouble(aValue.toString())); break;
               // The check-box editor hands back a Boolean whose text parses to the same value;
               // any other text except "true", with case ignored, becomes false.
               case 3: bean.setExcederPresupuesto(Boolean.parseBoolean(aValue.toString())); break;
            }
            super.setValueAt(aValue, row, column);
        }
    };
    
    public void fireTable() {
      
      // The first setModel builds the table columns from the model, so the Valor renderer is set
      // afterwards; column 2 is found by its header text.
      jTable.setModel(dataModelGartaLioDet);
      
      jTable.getColumn(jTable.getColumnName(2)).setCellRenderer(NumberRenderer.getCurrencyRenderer());

      jTable.setRowHeight(20);
      
      jTable.setFont(new Font("Tahoma", Font.PLAIN, 13));
      jTable.clearSelection();
      
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the rows the model reads.
     */
    public ArrayList<beanGartaLioDet> getColumns() {
        return columns;
    }
    
    /**
     * selectedIndex must be a valid row; -1, as given when nothing is selected, makes remove throw
     * IndexOutOfBoundsException. Later rows shift up by one.
     */
    public void elminarFila(int selectedIndex) {
      columns.remove(selectedIndex);
      fireTable();

    }

}
