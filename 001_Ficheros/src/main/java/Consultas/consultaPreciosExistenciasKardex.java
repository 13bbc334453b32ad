/*
 * Builds a kardex view for one product. loadConsultaKardex queries operation details joined with
 * their operation, operation type, product and branch. It turns each result row into a beanDatos,
 * stores them in the shared columns list and installs dataModel on the JTable given to the
 * constructor. The table model reads columns directly, so the list holds whatever the last
 * successful query produced. The last column holds a per-row button whose editor opens a document
 * report for the clicked movement, chosen by operation type and gated by an option check.
 */
package Consultas;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ButtonEditor;
import Tools.ConstantesSistema;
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

public class consultaPreciosExistenciasKardex {
    
    /**
     * Stored by the constructor, but loadConsultaKardex queries with its own Connection argument
     * instead of this field.
     */
    final Connection conn;
    private JTable table;   
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Icon view = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/view.png"));
    private SeguridadClase s = new SeguridadClase();
    
    /**
     * Rows of the current result, shared by dataModel and the button editor. Both index it by
     * table row, so rows and list positions match only while the table has no row sorter.
     */
    ArrayList<beanDatos> columns = new ArrayList<beanDatos>();
    /**
     * Read-only view over columns. Only the button column is editable, and only so that clicks
     * reach its editor.
     */
    TableModel dataModel = new AbstractTableModel() { 
        
        String[] columnNames = {"Fecha", "Sucursal/Bodega", "No.Doc.", "Entradas","Salidas", ""}; 
              
        public int getColumnCount() {
            return columnNames.length;
        }
        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {
            beanDatos bean = columns.get(row);
        
            // Column index picks the bean field: 3 and 4 are the signed entry and exit units
            // computed in SQL, and 5 is the row's own JButton. Any other index yields an empty
            // string.
            if(col == 0) {
                return bean.getFechaOperacion();
            } else if (col == 1) {
                return bean.getNombreSucursal();
            } else if (col == 2) {
                return bean.getNumDocumento();
            } else if (col == 3) {
                return bean.getUnidadesEntradas();                
            } else if (col == 4) {
                return bean.getUnidadesSalidas();                
            } else if (col == 5) {
                return bean.getBotonConsulta();
            }else{
                return "";
            }                
        }
        public String getColumnName(int column) {
            return columnNames[column];
        }
        // The class comes from row 0's value, for example Double for columns 3 and 4 and JButton
        // for column 5.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        public boolean isCellEditable(int row, int col) {
            if (col == 5)
                return true;
            else
                return false;
        }
        // Empty, so any value the editor hands back is dropped and the list never changes through
        // the table.
        public void setValueAt(Object aValue, int row, int column) {
        }
    }; 
    
    
    
    public consultaPreciosExistenciasKardex(Connection conn, JTable table) {
        this.conn = conn;
        this.table = table;
    }
        
    /**
     * Replaces the table contents with at most the 100 newest inventory movements of idProducto.
     * The type's SUMA flag gives the sign and its TIPO flag picks the column. With SUMA 'No', TIPO
     * 'S' and 5 units sold, RECIBIDAS is 0 and SALIDAS is -5. With SUMA 'Si', TIPO 'E' and 12
     * units received, RECIBIDAS is 12 and SALIDAS is 0. The document label joins siglas with the
     * supplier invoice when mostrar_reportes is 'C', otherwise with NUM_DOCUMENTO, and a null
     * becomes empty.
     */
    public void loadConsultaKardex(Connection conn, String idProducto){

        String sql = "SELECT b.id_tipo_operacion, b.fecha_operacion AS fecha, suc.nombre_sucursal, a.id_operacion, \n" +
                "       CONCAT(c.siglas,' ', ifnull(CASE c.mostrar_reportes WHEN 'C' THEN b.factura_proveedor ELSE b.`NUM_DOCUMENTO` END,'')) AS num_documento,\n"+
                "       CASE c.SUMA WHEN 'Si' THEN 1 ELSE -1 END * CASE c.TIPO WHEN 'E' THEN UNIDADES_RECIBIDAS ELSE 0 END AS RECIBIDAS,\n" +
                "       CASE c.SUMA WHEN 'Si' THEN 1 ELSE -1 END * CASE c.TIPO WHEN 'S' THEN UNIDADES_VENDIDAS ELSE 0 END AS SALIDAS\n" +
                "FROM far_operaciones_detalle a, far_operaciones b, far_tipo_operaciones c, far_productos prod , far_sucursales suc\n" +
                "WHERE a.ID_OPERACION = b.ID_OPERACION \n" +
                "AND   b.ID_TIPO_OPERACION = c.ID_TIPO_OPERACION\n" +
                "AND   a.id_producto = prod.id_producto\n" +
                "AND   a.id_sucursal = suc.id_sucursal\n" +
                "AND   b.ID_TIPO_DEVOLUCION = 1\n"+
                "AND   b.ESTADO = 'A' \n" +
                "AND   c.inventario = 'Si'\n";
        // When option 1063 validates for the current user, all branches are listed; otherwise the
        // current FrameMain branch joins the filter. Both variants end with the same product
        // placeholder, so it is always parameter 1.
        if(s.ValidarOpcion("1063", FrameMain.idUsuario, conn, false, false)==true){
                sql  += "AND   a.id_producto = ?\n" +
                        "ORDER BY b.fecha_operacion DESC limit 100";      
        }else{
                sql  += "AND   a.ID_SUCURSAL = "+FrameMain.IdSucursal+"\n"+
                        "AND   a.id_producto = ?\n" +
                        "ORDER BY b.fecha_operacion DESC limit 100";
        }
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1,idProducto);  
            rs = stmt.executeQuery();
            // Cleared only after the query succeeds, so a failing query leaves the previous rows
            // in the list.
            columns.clear();
            
            while(rs.next()){
                beanDatos bean = new beanDatos();
                bean.setFechaOperacion(rs.getDate("fecha"));
                bean.setNombreSucursal(rs.getString("NOMBRE_sucursal"));
                bean.setUnidadesSalidas(rs.getDouble("salidas"));
                bean.setUnidadesEntradas(rs.getDouble("RECIBIDAS"));
                bean.setNumDocumento(rs.getString("num_documento"));
                bean.setIdOperacion(rs.getLong("id_operacion"));
                bean.setIdTipoOperacion(rs.getInt("id_tipo_operacion"));
              
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            
            // On first install JTable's default auto-creation builds the columns from the model.
            // Widths, renderers and the button editor are then applied to those columns by
            // position.
            table.setModel(dataModel);
            // Columns are looked up by header text. The button column's header is the empty
            // string, which is still unique among these headers.
            table.getColumn(table.getColumnName(0)).setPreferredWidth(75);
            table.getColumn(table.getColumnName(1)).setPreferredWidth(159);
            table.getColumn(table.getColumnName(2)).setPreferredWidth(75);
            table.getColumn(table.getColumnName(3)).setPreferredWidth(60);
            table.getColumn(table.getColumnName(4)).setPreferredWidth(60);
            table.getColumn(table.getColumnName(5)).setPreferredWidth(25);
            
            table.getColumn(table.getColumnName(0)).setCellRenderer(new DateFormatRenderer());
            table.getColumn(table.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00"));
            table.getColumn(table.getColumnName(4)).setCellRenderer(new DoubleCellRenderer(".00"));
           
            table.getColumn(table.getColumnName(5)).setCellRenderer(ButtonEditor.getRenderer());
            table.getColumn(table.getColumnName(5)).setCellEditor(new ButtonEditor() {
                public void actionPerformed(ActionEvent e) {

                    Long idOperacion = columns.get(table.getSelectedRow()).getIdOperacion();
                    
                    // Rows with positive entry units only get a message. Type 104 opens the
                    // send-order report after option 100, and any other type opens
                    // SalidaConsultaDocumento after option 18, each with IdOperacion as its only
                    // parameter.
                    if (columns.get(table.getSelectedRow()).getUnidadesEntradas() > 0){
                        Ap.GetMessage("No es posible consultar una compra.", 1, "");          
                    }else{      
                        if (columns.get(table.getSelectedRow()).getIdTipoOperacion() == 104) {
                            if (s.ValidarOpcion("100", FrameMain.idUsuario, conn, true, false) == true) {
                                Map<String, Object> map = new HashMap<String, Object>();

                                map.put("IdOperacion", idOperacion);
                                ReportManager rp = new ReportManager();
                                rp.ExecuteReport(ConstantesSistema.getREPORTE_ORDEN_ENVIO(), "Vista", map, conn, 0, new Vector());
                            }
                        } else {
                            // This branch passes FrameMain.conn to both the check and the report,
                            // while the type 104 branch uses the conn argument.
                            if (s.ValidarOpcion("18", FrameMain.idUsuario, FrameMain.conn, true, false) == true) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                
                                map.put("IdOperacion", idOperacion);
                                ReportManager rp = new ReportManager();
                                rp.ExecuteReport("SalidaConsultaDocumento", "Vista", map, FrameMain.conn, 0, new Vector());
                            }
                        }                        
                    }
                }
            });    
            
            table.setRowHeight(20);
            table.setFont(new Font("Tahoma", Font.PLAIN, 13));     
            // Drops any selection left from an earlier load, so it cannot point into the refilled
            // list.
            table.clearSelection();

        }catch(Exception e1){
             Ap.GetMessage(e1.toString(), 1, "");
             System.out.println(e1);
        } finally {
            // After the explicit closes above these are no-ops under JDBC, where closing a closed
            // object has no effect. They matter on the path where an exception skipped those
            // closes.
            try { if (rs != null) rs.close(); } catch (Exception e2) {}
            try { if (stmt != null) stmt.close(); } catch (Exception e2) {}
        }
    }

    public String getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(String idSucursal) {
        this.idSucursal = idSucursal;
    }
    
    
        /**
         * One kardex row: display fields, the ids the button uses to choose and parameterise a
         * report, and a JButton created per row that the table shows in its last column.
         */
        private class beanDatos{
        private Date fechaOperacion;
        private Double unidadesEntradas;
        private Double unidadesSalidas;
        private String nombreSucursal;
        private JButton botonConsulta = new JButton();
        private Long idOperacion;
        private String numDocumento;
        private Integer idTipoOperacion;
        
        /**
         * Each row's button gets the shared view icon loaded from the classpath by the enclosing
         * instance.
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

        public Double getUnidadesEntradas() {
            return unidadesEntradas;
        }

        public void setUnidadesEntradas(Double unidadesEntradas) {
            this.unidadesEntradas = unidadesEntradas;
        }
        
        public Double getUnidadesSalidas() {
            return unidadesSalidas;
        }

        public void setUnidadesSalidas(Double unidadesSalidas) {
            this.unidadesSalidas = unidadesSalidas;
        }

        public JButton getBotonConsulta() {
            return botonConsulta;
        }

        public void setBotonConsulta(JButton boton) {
            this.botonConsulta = boton;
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

        /**
         * @return the numDocumento
         */
        public String getNumDocumento() {
            return numDocumento;
        }

        /**
         * @param numDocumento the numDocumento to set
         */
        public void setNumDocumento(String numDocumento) {
            this.numDocumento = numDocumento;
        }
        
        public Integer getIdTipoOperacion(){
            return idTipoOperacion;
        }
        
        public void setIdTipoOperacion(Integer idTipo){
            this.idTipoOperacion = idTipo;
        }
     }    
       
}
