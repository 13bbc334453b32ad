/*
 * Lists the promotions of types 3, 1 and 2 that are in force today for one product in one branch,
 * and shows them read-only in a JTable the caller supplies. loadConsultaMixAndMach runs one UNION
 * ALL query and turns each row into a beanFarPromociones in the shared columns list. It then
 * installs dataModel, which reads that list by index, and sets the column widths by name
 * afterwards. The six placeholders repeat the branch, then the product, once for each part of the
 * query, so their order must follow the SQL text.
 */
package Consultas;

import Beans.beanFarPromociones;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class consultaMixAndMach {

    /**
     * The load method takes its own Connection argument and queries through that, not through this
     * field.
     */
    final Connection conn;
    private javax.swing.JTable table;
    private String idSucursal;
    private ApplicationMessages Ap = new ApplicationMessages ();
    private GeneralTools Gt = new GeneralTools ();
    private Icon view = new ImageIcon( getClass().getResource("/Farmacias/Imagenes/view.png"));
    private SeguridadClase s = new SeguridadClase();

    public consultaMixAndMach(Connection conn, javax.swing.JTable table) {
        this.conn = conn;
        this.table = table;
    }

    /**
     * Row storage shared by the load method, which refills it, and dataModel, which reads it; each
     * bean is one promotion row.
     */
    ArrayList<beanFarPromociones> columns = new ArrayList<beanFarPromociones>();
    
    /**
     * Read-only five-column view: code, the type-prefixed label, minimum quantity, discount text
     * and discounted price, in that order.
     */
    TableModel dataModel = new AbstractTableModel() {

        String[] columnNames = {"Cod.", "Promocion", "Cant.", "Descuento", "Precio"};

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {
            beanFarPromociones bean = columns.get(row);

            // Indexes 0 to 4 follow columnNames; any other index yields an empty string.
            switch (col) {
                case 0:
                    return bean.getIdPromocion();
                case 1:
                    return bean.getNombreProducto();
                case 2:
                    return bean.getCantidadMin();
                case 3:
                    return bean.getDescuento();
                case 4:
                    return bean.getPrecioDescuento();
                default:
                    return "";
            }
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        // The type is taken from row 0; when that cell holds null the column reports Object
        // instead of failing on getClass.
        public Class getColumnClass(int c) {
            Object value = getValueAt(0, c);
            return value == null ? Object.class : value.getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {            
        }
    };

    /**
     * The idSucursal argument is used only in the query; the field of the same name stays
     * unchanged. The SQL is a type 3 part, then a derived table tabla holding the type 1 and type
     * 2 parts. Every part needs a.ESTADO 'A' and today's date, as 'YYYY-MM-DD', on or after
     * FECHA_INICIO and on or before FECHA_FIN, or FECHA_FIN null. validez is the start date,
     * followed by " al " and the end date when one exists. Each part returns 17 columns in the
     * same order, which UNION ALL requires.
     */
    public void loadConsultaMixAndMach(Connection conn, 
                                       String idProducto, 
                                       String idSucursal) {
         
        // Three promotion types (3, 1 and 2); each part filters by branch and product
        String sql = "SELECT e.`ID_SUCURSAL`,a.CODIGO_PROMOCION,b.NOMBRE_TIPO_PROMOCION,a.DESCRIPCION_PROMOCION,"
                + "CONCAT(IFNULL(c.FECHA_INICIO, '') , IF(c.FECHA_FIN IS NULL,'',CONCAT(' al ', c.FECHA_FIN))) validez,   \n"
                + "                                        IFNULL(c.HORA_INICIO,'')as HORA_INICIO,IFNULL(c.HORA_FIN,'')as HORA_FIN, a.PRIORIDAD,"
                + "TIPO_DESCUENTO, a.ESTADO ,  \n"
                + "                                        d.`CANTIDAD`,'' AS`CANTIDAD_MINIMA` ,\n"
                + "                                        CONCAT(IF(a.VALOR_DESCUENTO   IS NULL,0,a.VALOR_DESCUENTO ),'%') AS VALOR_DESCUENTO ,\n"
                + "                                        ROUND(f.`PRECIO`,2)AS ID_LISTADO_PRECIO, "
                + " CASE WHEN TIPO_DESCUENTO ='VALOR' THEN a.VALOR_DESCUENTO\n"
                + "  ELSE ROUND(f.`PRECIO`-((f.`PRECIO`*a.VALOR_DESCUENTO)/100),4) END AS valorConDescuento ,"
                + "d.`ID_PRODUCTO`,IF(p.NOMBRE_PRODUCTO='',a.DESCRIPCION_PROMOCION,p.NOMBRE_PRODUCTO)AS NOMBRE_PRODUCTO\n"
                + "                                      \n"
                + "                                      FROM far_productos_promociones a,far_productos_promociones_tipos b,   \n"
                + "                                        far_productos_promociones_validez c,`far_productos_promociones_detalle` d,\n"
                + "                                        far_productos_promociones_sucursales e,`far_clientes_tipos_precios_detalle` f,\n"
                + "                                        `far_productos` p \n"
                + "                                        WHERE a.ID_TIPO_PROMOCION=b.ID_TIPO_PROMOCION     \n"
                + "                                        AND a.ID_PRODUCTO_PROMOCION_VALIDEZ=c.ID_PRODUCTO_PROMOCION_VALIDEZ    \n"
                + "                                        AND b.`ID_TIPO_PROMOCION` IN (" + "3" + ")    \n"
                + "                                        AND d.`ID_PRODUCTO_PROMOCION`= a.`ID_PRODUCTO_PROMOCION`    \n"
                + "                                        AND e.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION\n"
                + "                                        AND a.ESTADO ='A'  \n"
                + "                                        AND p.`ID_PRODUCTO`= d.`ID_PRODUCTO`\n"
                + "                                        AND f.`ID_PRODUCTO`= d.`ID_PRODUCTO`\n"
                + "                                        AND e.ID_SUCURSAL = ? \n"
                + "                                  AND d.`ID_PRODUCTO` = ? \n"
                + "                                  AND  (DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) >=c.FECHA_INICIO    \n"
                + "                                  AND  ((DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) <=c.FECHA_FIN OR c.FECHA_FIN IS NULL)  \n"
                + "\n"
                + "UNION ALL\n"
                + "\n"
                + "SELECT tabla.ID_SUCURSAL,tabla.CODIGO_PROMOCION,tabla.NOMBRE_TIPO_PROMOCION,tabla.DESCRIPCION_PROMOCION, tabla.validez,    "
                + "\ntabla.HORA_INICIO,tabla.HORA_FIN, tabla.PRIORIDAD,tabla.TIPO_DESCUENTO, tabla.ESTADO ,  "
                + "\n''AS CANTIDAD,tabla.`CANTIDAD_MINIMA` ,tabla.`VALOR_DESCUENTO`,tabla.ID_LISTADO_PRECIO, valorConDescuento ,"
                + "'' AS ID_PRODUCTO,tabla.DESCRIPCION_PROMOCION AS NOMBRE_PRODUCTO \n"
                + "\nFROM"
                + "\n(SELECT e.`ID_SUCURSAL`,a.CODIGO_PROMOCION,b.NOMBRE_TIPO_PROMOCION,a.DESCRIPCION_PROMOCION, "
                + "CONCAT(IFNULL(c.FECHA_INICIO, '') , IF(c.FECHA_FIN IS NULL,'',CONCAT(' al ', c.FECHA_FIN))) validez,    \n"
                + "IFNULL(c.HORA_INICIO,'')as HORA_INICIO,IFNULL(c.HORA_FIN,'')as HORA_FIN, a.PRIORIDAD,"
                + "IFNULL(TIPO_DESCUENTO,'')as TIPO_DESCUENTO, a.ESTADO ,  \n"
                + "'-' AS`CANTIDAD_MINIMA` ,CONCAT(IF(d.`PORCENTAJE_DESCUENTO` IS NULL,0,d.`PORCENTAJE_DESCUENTO`),'%') AS`VALOR_DESCUENTO`,"
                + "a.ID_LISTADO_PRECIO     ,ROUND(f.`PRECIO`-((f.`PRECIO`*d.`PORCENTAJE_DESCUENTO`)/100) ,4)AS valorConDescuento  \n"
                + "\nFROM far_productos_promociones a,far_productos_promociones_tipos b,   \n"
                + "far_productos_promociones_validez c,`far_productos_promociones_detalle` d,\n"
                + "far_productos_promociones_sucursales e ,`far_clientes_tipos_precios_detalle` f, `far_productos` p  \n"
                + "WHERE a.ID_TIPO_PROMOCION=b.ID_TIPO_PROMOCION     \n"
                + "AND a.ID_PRODUCTO_PROMOCION_VALIDEZ=c.ID_PRODUCTO_PROMOCION_VALIDEZ    \n"
                + "AND b.`ID_TIPO_PROMOCION` IN (" + "1" + ")    \n"
                + "AND d.`ID_PRODUCTO_PROMOCION`= a.`ID_PRODUCTO_PROMOCION`    \n"
                + "AND e.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION\n"
                + "AND a.ESTADO ='A'   AND d.`ID_PRODUCTO`=p.`ID_PRODUCTO`\n"
                + " AND d.`ID_PRODUCTO`=f.`ID_PRODUCTO` \n"
                + "AND e.`ID_SUCURSAL`= ?  \n"
                + "AND  d.`ID_PRODUCTO`=  ?  AND  (DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) >=c.FECHA_INICIO    \n"
                + "AND  ((DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) <=c.FECHA_FIN OR c.FECHA_FIN IS NULL)   \n"
                + "UNION ALL   \n"
                + "                        \n"
                + "SELECT e.`ID_SUCURSAL`,a.CODIGO_PROMOCION,b.NOMBRE_TIPO_PROMOCION, a.DESCRIPCION_PROMOCION, "
                + " CONCAT(IFNULL(c.FECHA_INICIO, '') , IF(c.FECHA_FIN IS NULL,'',CONCAT(' al ', c.FECHA_FIN))) validez,   \n"
                + "IFNULL(c.HORA_INICIO,'')as HORA_INICIO,IFNULL(c.HORA_FIN,'')as HORA_FIN, a.PRIORIDAD,"
                + "IFNULL(TIPO_DESCUENTO,'')as TIPO_DESCUENTO, a.ESTADO ,   \n"
                + "ROUND(aux.`CANTIDAD_MINIMA`,0)AS CANTIDAD_MINIMA ,CONCAT(ROUND(aux.`VALOR_DESCUENTO`,2),'%')AS`VALOR_DESCUENTO`,"
                + "a.ID_LISTADO_PRECIO  , "
                + " CASE WHEN TIPO_DESCUENTO ='VALOR' THEN aux.`VALOR_DESCUENTO`\n"
                + "  ELSE ROUND((f.`PRECIO`*aux.`CANTIDAD_MINIMA`)-((f.`PRECIO`*aux.`CANTIDAD_MINIMA`*aux.`VALOR_DESCUENTO`)/100) ,2) END AS valorConDescuento"
                + "\nFROM far_productos_promociones a,far_productos_promociones_tipos b,   \n"
                + "far_productos_promociones_validez c,`far_productos_promociones_detalle` d,    \n"
                + "`far_productos_promociones_multicompra` aux   ,\n"
                + "far_productos_promociones_sucursales e ,`far_clientes_tipos_precios_detalle` f \n"
                + "WHERE a.ID_TIPO_PROMOCION=b.ID_TIPO_PROMOCION     \n"
                + "AND a.ID_PRODUCTO_PROMOCION_VALIDEZ=c.ID_PRODUCTO_PROMOCION_VALIDEZ    \n"
                + "AND b.`ID_TIPO_PROMOCION` IN (" + "2" + ")    \n"
                + "AND d.`ID_PRODUCTO_PROMOCION`= a.`ID_PRODUCTO_PROMOCION`  \n"
                + "AND aux.`ID_PRODUCTO_PROMOCION` = a.`ID_PRODUCTO_PROMOCION`  \n"
                + "AND e.ID_PRODUCTO_PROMOCION = a.ID_PRODUCTO_PROMOCION\n"
                + "AND a.ESTADO ='A'  \n"
                + " AND d.`ID_PRODUCTO`=f.`ID_PRODUCTO` \n"
                + "AND e.`ID_SUCURSAL`= ?  \n"
                + "AND  d.`ID_PRODUCTO`=  ?  AND  (DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) >=c.FECHA_INICIO    \n"
                + "AND  ((DATE_FORMAT(DATE_ADD(CURDATE() , INTERVAL 0 DAY),'%Y-%m-%d') ) <=c.FECHA_FIN OR c.FECHA_FIN IS NULL)"
                + "\n)AS tabla ";

        // Indexes 1, 3 and 5 take the branch and 2, 4 and 6 the product, matching the type 3, type
        // 1 and type 2 parts in that order.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idSucursal);
            stmt.setString(2, idProducto);
            stmt.setString(3, idSucursal);
            stmt.setString(4, idProducto);
            stmt.setString(5, idSucursal);
            stmt.setString(6, idProducto);
            rs = stmt.executeQuery();
            // Prints the statement's text form to standard output after the query has run.
            System.out.println(stmt.toString());
            // The list is cleared only once the query has succeeded, so a failed query leaves the
            // previous rows showing.
            columns.clear();

            while (rs.next()) {
                beanFarPromociones bean = new beanFarPromociones();
                bean.setIdPromocion(rs.getString("CODIGO_PROMOCION"));
                // The label is built in Java as "(type name) description"; the query's own
                // NOMBRE_PRODUCTO column is not read here.
                bean.setNombreProducto("(" + rs.getString("NOMBRE_TIPO_PROMOCION") + ") "
                        + rs.getString("DESCRIPCION_PROMOCION"));
                bean.setNombrePromocion(rs.getString("DESCRIPCION_PROMOCION"));   
               
                bean.setTipoPromocion(rs.getString("TIPO_DESCUENTO"));  
                // Type 3 rows give an empty string, type 1 rows "-", and type 2 rows the multi-buy
                // minimum rounded to a whole number.
                bean.setCantidadMin(rs.getString("CANTIDAD_MINIMA"));
                // The percentage text from the query, e.g. "15%", is joined by one space to the
                // discount type read from the same row.
                bean.setDescuento(rs.getString("VALOR_DESCUENTO")+ " " +rs.getString("TIPO_DESCUENTO"));
                // For type 3 rows this column holds the product's price rounded to 2 decimals; for
                // type 1 and type 2 rows it holds the promotion's ID_LISTADO_PRECIO.
                bean.setIdListadoPrecio(rs.getString("ID_LISTADO_PRECIO"));
                bean.setValidez(rs.getString("validez"));
                // When TIPO_DESCUENTO is 'VALOR' this is the discount value itself. Otherwise it
                // is price minus the percentage: type 3 at price 10 and 15 gives 8.5000 (4
                // decimals), type 1 uses the detail's PORCENTAJE_DESCUENTO the same way, and type
                // 2 prices the minimum quantity, e.g. 4 x 3 = 12 less 10% gives 10.80 (2
                // decimals).
                bean.setPrecioDescuento(rs.getString("valorConDescuento"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            // The model must be installed first, because the width calls below look columns up by
            // the names it reports.
            table.setModel(dataModel);

            // Widths follow the model's column order; the promotion label gets the most room (220)
            // and the quantity the least (40).
            table.getColumn(table.getColumnName(0)).setPreferredWidth(120);
            table.getColumn(table.getColumnName(1)).setPreferredWidth(220);
            table.getColumn(table.getColumnName(2)).setPreferredWidth(40);
            table.getColumn(table.getColumnName(3)).setPreferredWidth(130);
            table.getColumn(table.getColumnName(4)).setPreferredWidth(50);
            table.setRowHeight(20);
            table.setFont(new Font("Tahoma", Font.PLAIN, 13));
             table.clearSelection();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
            System.out.println(e1);
        } finally {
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
}
