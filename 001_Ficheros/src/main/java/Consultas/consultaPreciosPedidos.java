/*
 * Lists the open order lines that contain one product. loadConsultaPedidos queries operations of
 * type 100 with no linked invoice and fills the shared columns list with one beanDatos per detail
 * row. It then installs dataModel on the JTable, and the model reads that list directly. The last
 * column holds a per-row button that opens the order report for its operation after an option
 * check.
 */
package Consultas;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ButtonEditor;
import Tools.DateFormatRenderer;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class consultaPreciosPedidos {
    
    /**
     * Set by the constructor; queries use the conn argument of loadConsultaPedidos instead.
     */
    final Connection conn;
    private JTable table;   
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();    
    private Icon view = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/view.png"));
    private SeguridadClase s = new SeguridadClase();
    
    
    /**
     * Shared by dataModel and the button editor, both of which index it by table row.
     */
    ArrayList<beanDatos> columns = new ArrayList<beanDatos>();
    /**
     * Five read-only columns, except the button column, which is editable only so its editor
     * receives clicks. The units column shows the bean's unidadesSalidas.
     */
    TableModel dataModel = new AbstractTableModel() { 
        
        String[] columnNames = {"Fecha", "Sucursal/Bodega", "No.Doc.", "En Pedido", ""}; 
              
        public int getColumnCount() {
            return columnNames.length;
        }
        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {
            
            beanDatos bean = columns.get(row);
        
            if(col == 0) {
                return bean.getFechaOperacion();
            }else if (col == 1) {
                return bean.getNombreSucursal();
            }else if (col == 2) {
                return bean.getNumDocumento();
            }else if (col == 3) {
                return bean.getUnidadesSalidas();
            }else if (col == 4) {
                return bean.getBotonConsulta();                
            }else{
                return "";
            }
        }
        
        public String getColumnName(int column) {
            return columnNames[column];
        }
        
        public Class getColumnClass(int c) {
            // The class comes from row 0's value, giving Double for the units and JButton for the
            // button column.
            return getValueAt(0, c).getClass();
        }
        
        public boolean isCellEditable(int row, int col) {
            if (col == 4)
                return true;
            else
                return false;
        }
        public void setValueAt(Object aValue, int row, int column) {
        }
    }; 
    
    
    
    public consultaPreciosPedidos(Connection conn, JTable table) {
        this.conn = conn;
        this.table = table;
    }
        
    /**
     * Replaces the rows with every active order line for idProducto, oldest first, with no row
     * limit. Document labels get a PE- prefix, so NUM_DOCUMENTO 345 shows as PE-345. The
     * idSucursal argument is used, not the field of the same name.
     */
    public void loadConsultaPedidos(Connection conn, String idProducto, String idSucursal){
        
        String sql = " SELECT a.`FECHA_OPERACION` as fecha, CONCAT('PE-',a.`NUM_DOCUMENTO`) AS NUM_DOCUMENTO, c.`NOMBRE_SUCURSAL`, b.`UNIDADES_VENDIDAS`, a.ID_OPERACION \n" +
                "FROM far_operaciones a, far_operaciones_detalle b, far_sucursales c\n" +
                "WHERE a.`ID_OPERACION` = b.`ID_OPERACION` \n" +
                "AND   a.`ID_SUCURSAL` = c.`ID_SUCURSAL` \n" +
                "AND   a.`ID_TIPO_OPERACION` = 100 \n" +
                "AND   a.`ID_OPERACION_FACTURA` = 0 \n" +
                "AND   a.`ESTADO` = 'A' \n" +
                "AND   b.`ID_PRODUCTO` = ? \n" ;
        // Without permission 128 the query is limited to the given branch
        boolean filtrarSucursal = !FrameMain.s.ValidarOpcion("128",FrameMain.idUsuario, conn, false, false);
        // The check goes through FrameMain.s rather than this class's own s field. The branch
        // placeholder is appended after the product placeholder, so it can only be parameter 2.
        if(filtrarSucursal){
            sql += "AND   a.ID_SUCURSAL = ? \n" ;
        }
        sql += "ORDER BY a.`FECHA_OPERACION`; ";
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1,idProducto);  
            // Binding follows the SQL. Product is always 1, and branch is 2 only when its
            // placeholder exists; binding index 2 without it would raise an SQLException.
            if(filtrarSucursal){
                stmt.setString(2, idSucursal);
            }
            rs = stmt.executeQuery();
            System.out.println(sql);
            // Cleared only once the query has run, so a failed query leaves the earlier rows in
            // place.
            columns.clear();
            
            while(rs.next()){
                beanDatos bean = new beanDatos();
                bean.setFechaOperacion(rs.getDate("fecha"));
                bean.setNombreSucursal(rs.getString("NOMBRE_sucursal"));
                bean.setUnidadesSalidas(rs.getDouble("UNIDADES_VENDIDAS"));
                bean.setNumDocumento(rs.getString("NUM_DOCUMENTO"));
                bean.setIdOperacion(rs.getLong("ID_OPERACION"));
                
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            
            table.setModel(dataModel);
            ((AbstractTableModel) dataModel).fireTableDataChanged();
            Gt.ajustarColumnasTablas(table);
            // These two widths are set after the general column adjustment, so it does not replace
            // them.
            table.getColumn(table.getColumnName(1)).setPreferredWidth(160);
            table.getColumn(table.getColumnName(4)).setPreferredWidth(30);
            
            table.getColumn(table.getColumnName(0)).setCellRenderer(new DateFormatRenderer());
            table.getColumn(table.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00"));
            table.getColumn(table.getColumnName(4)).setCellRenderer(ButtonEditor.getRenderer());
            table.getColumn(table.getColumnName(4)).setCellEditor(new ButtonEditor() {
                // Every row opens the ordenPedido report for its IdOperacion once option 18
                // validates, with no check on units. The index is the selected view row, so it
                // matches columns only while the table is unsorted.
                public void actionPerformed(ActionEvent e) {

                    Long idOperacion = columns.get(table.getSelectedRow()).getIdOperacion();
                                        
                    if(s.ValidarOpcion("18", FrameMain.idUsuario, FrameMain.conn, true, false)==true){
                        Map<String, Object> map = new HashMap<String,Object>();

                        map.put("IdOperacion", idOperacion);
                        ReportManager rp = new ReportManager();
                        rp.ExecuteReport("ordenPedido", "Vista", map, FrameMain.conn,0,new Vector());
                    }          
                }
            });
            
            table.setRowHeight(20);
            table.setFont(new Font("Tahoma", Font.PLAIN, 13));     
            table.clearSelection();

        }catch(Exception e1){
             // Errors are shown through ApplicationMessages and printed; nothing is rethrown to
             // the caller.
             Ap.GetMessage(e1.toString(), 1, "");
             System.out.println(e1);
        }finally{
            // These are no-ops under JDBC after the explicit closes. They close the objects on the
            // path where an exception skipped those closes.
            try { if (rs != null) rs.close(); } catch (Exception e2) { }
            try { if (stmt != null) stmt.close(); } catch (Exception e2) { }
        }
    }

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }
    
    /**
     * One order line for the table. It carries no entry units or type id, since every row opens
     * the same report.
     */
    private class beanDatos{
        private Date fechaOperacion;
        private Double unidadesSalidas;
        private String nombreSucursal;
        private Long idOperacion;
        private String numDocumento;
        private JButton botonConsulta = new JButton();
        
        /**
         * Each row owns a button carrying the shared view icon, so the button column shows one
         * icon per row.
         */
        private beanDatos() {        
            getBotonConsulta().setIcon(view);         
        }

        public Date getFechaOperacion() {
            return fechaOperacion;
        }

        public void setFechaOperacion(Date fechaOperacion) {
            this.fechaOperacion = fechaOperacion;
        }

        public Double getUnidadesSalidas() {
            return unidadesSalidas;
        }

        public void setUnidadesSalidas(Double unidadesSalidas) {
            this.unidadesSalidas = unidadesSalidas;
        }

        public String getNombreSucursal() {
            return nombreSucursal;
        }

        public void setNombreSucursal(String nombreSucursal) {
            this.nombreSucursal = nombreSucursal;
        }

        public Long getIdOperacion() {
            return idOperacion;
        }

        public void setIdOperacion(Long idOperacion) {
            this.idOperacion = idOperacion;
        }

        public String getNumDocumento() {
            return numDocumento;
        }

        public void setNumDocumento(String numDocumento) {
            this.numDocumento = numDocumento;
        }

        public JButton getBotonConsulta() {
            return botonConsulta;
        }

        public void setBotonConsulta(JButton botonConsulta) {
            this.botonConsulta = botonConsulta;
        }
        
        
     }    
       
}
