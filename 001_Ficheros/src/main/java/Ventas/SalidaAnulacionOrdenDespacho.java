/*
 * Shows the detail lines of one operation that belong to branches other than the current one, in a
 * table whose first column is an editable checkbox. It also holds helpers that write an adjustment
 * operation header and its detail rows. Cell values live in one flat Vector filled row by row,
 * twelve entries per row. The anonymous table model reads that Vector by index and writes back to
 * it when a checkbox changes. The constructor stores the operation id before loading the table, so
 * the query uses the id it was given.
 */
package Ventas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SalidaAnulacionOrdenDespacho extends JFrame {
    private JLabel jLabel1 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JTable jTable1 = new JTable();
    /**
     * Flat row-major cell store where cell (row, col) sits at index 12*row + col; LoadTable adds
     * exactly twelve entries per result row, keeping the size a multiple of twelve.
     */
    Vector columns = new Vector();
    /**
     * Header texts, one per model column; LoadTable refills it with twelve entries, where columns
     * 1 to 4 carry names and the rest are a single space or empty.
     */
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() {
            return 12;
        }

        public int getRowCount() {
            // Integer division, so 36 stored values give 3 rows and an empty store gives 0.
            return columns.size() / 12;
        }

        public Object getValueAt(int row, int col) {
            // The expression reduces to 12*row + col; for row 2, column 3 it reads index 27.
            return columns.elementAt(12 * (row + 1 - (1)) + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            // Reads row 0, so it needs at least one loaded row; column 0 then reports Boolean,
            // which makes JTable draw a checkbox there.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            // Only the checkbox column can be edited; every data column is read-only.
            if (col == 0)
                return true;
            else
                return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            // Writes back with the same row-major formula as getValueAt, using the model's column
            // count of 12, then notifies the table so the cell repaints.
            columns.setElementAt(aValue, row * jTable1.getModel().getColumnCount() + column);
            fireTableCellUpdated(row, column);
        }
    };
    /**
     * Operation whose detail lines are listed; set in the constructor before LoadTable binds it as
     * the second query parameter.
     */
    private String idOperacion = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    public SalidaAnulacionOrdenDespacho(String idOperacion) {
        try {
            this.idOperacion = idOperacion;
            // jbInit runs before LoadTable so the table is already inside the scroll pane when its
            // model and column widths are set; any exception is only printed, leaving the frame
            // partly built.
            jbInit();
            setResizable(false);
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout every component depends on the explicit bounds set below.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(725, 365));
        jLabel1.setText("Seleccione los Productos que ingresaran a su Bodega ");
        jLabel1.setBounds(new Rectangle(10, 5, 380, 15));
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(10, 25, 705, 240));
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jPanel1.setBounds(new Rectangle(10, 270, 705, 60));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jButton1.setText("Guardar");
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Auto-resize off keeps the preferred widths set in LoadTable instead of stretching
        // columns to fit the viewport.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jPanel1.add(jButton1, new XYConstraints(3, 3, 60, 50));
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jLabel1, null);

    }

    /**
     * Runs the detail query, rebuilds both vectors, then installs the model and styles the columns
     * and header. Rows come from far_operaciones_detalle joined to far_sucursales, limited to this
     * operation and to branches other than FrameMain.IdSucursal, and are ordered by CORRELATIVO.
     * On SQLException the error is printed; if it happens before setModel, the table keeps its
     * previous model.
     */
    private void LoadTable() {
        try {
            String sql =
                "SELECT a.ID_OPERACION,a.ID_SUCURSAL, a.ID_PRODUCTO, a.DESCRIPCION, a.CORRELATIVO, a.ID_PRODUCTO_FAMILIA, a.IVA, b.NOMBRE_SUCURSAL, a.UNIDADES_VENDIDAS, a.GRAVADA, a.EXENTA FROM far_operaciones_detalle a, far_sucursales b WHERE a.ID_SUCURSAL  = b.ID_SUCURSAL AND a.ID_SUCURSAL <> ?" +
                " AND a.ID_OPERACION = ? ORDER BY CORRELATIVO";
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setObject(1, FrameMain.IdSucursal);
            stmt.setString(2, idOperacion);
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery();
            // Both vectors are cleared first so a reload replaces rows rather than appending them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add(" ");
            Nombrecolumns.add("No.");
            Nombrecolumns.add("Cantidad");
            Nombrecolumns.add("Producto");
            Nombrecolumns.add("Sucursal Reserva");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            // Each result row adds twelve values in model-column order: an unchecked flag,
            // correlativo, units sold, description and branch name, then an empty placeholder.
            // After that come the gravada, exenta, family, product, iva and operation id values,
            // which sit under blank headers.
            while (rs.next()) {
                columns.add(new Boolean(false));
                columns.add(rs.getString("CORRELATIVO"));
                columns.add(rs.getString("UNIDADES_VENDIDAS"));
                columns.add(rs.getString("DESCRIPCION"));
                columns.add(rs.getString("NOMBRE_SUCURSAL"));
                columns.add("");
                columns.add(rs.getString("GRAVADA"));
                columns.add(rs.getString("EXENTA"));
                columns.add(rs.getString("ID_PRODUCTO_FAMILIA"));
                columns.add(rs.getString("iD_PRODUCTO"));
                columns.add(rs.getString("iva"));
                columns.add(rs.getString("ID_OPERACION"));
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            // Columns are looked up by their header text, so widths are set only for the five
            // leading columns, whose headers are distinct.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(30);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(355);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(175);
            // A checkbox editor on column 0 lets the user toggle the Boolean flag, and the change
            // reaches the model through setValueAt.
            jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new DefaultCellEditor(new JCheckBox()));
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // One shared header renderer gives every column heading centred bold text on a grey
            // background.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    /**
     * Inserts a far_operaciones header of operation type 7, with ID_OPERACION and NUM_DOCUMENTO
     * both "0", the current date from Gt.ObtenerFecha, and the branch and IVA from FrameMain and
     * Gt. The locals named idOperacion and numDocumento exist only inside the try, so the returned
     * value is the frame's idOperacion field. On any exception it calls itself again and ignores
     * that call's result.
     */
    private String insertarEncabezadoAjusteFaltantes(){
        try {
            String idOperacion = "0";
            String numDocumento = "0";
            // Values are concatenated into the SQL text rather than bound, so the date and IVA
            // appear exactly in their string forms.
            String sql = "INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,NUM_COM_RETENCION,total_gravado,total_exento,iva)VALUES(" +
                FrameMain.IdSucursal + "," + idOperacion + ",7,'" + Gt.ObtenerFecha(0, FrameMain.conn) +
                "',0,0,0,'','AJUSTE POR ANULACION CON ORDEN DE DESPACHO','" + numDocumento + "','A','',0,0,1,'',0,0," + Gt.IVA + ")";

            Statement stmt = FrameMain.conn.createStatement();
            stmt.executeUpdate(sql);
        } catch (Exception e) {
            insertarEncabezadoAjusteFaltantes();
        }
        return idOperacion;
    }

    /**
     * Inserts one far_operaciones_detalle row per table row under the id returned by the header
     * insert, reusing a single prepared statement. PRECIO_VENTA is fixed at 0 in the SQL, which
     * leaves sixteen bound parameters. Any exception stops the loop and is shown through
     * Ap.GetMessage.
     */
    private void insertarAjusteFaltantes() {
        try {
            String idOperacion = insertarEncabezadoAjusteFaltantes();
            String sql =
                    "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,lote,precio_COMPRA,PRECIO_VENTA,descuento,UNIDADES_ORDENADAS,unidades_recibidas,id_usuario,fecha_vencimiento,exenta,gravada,PRESENTACION,unidades_utilizadas,id_producto_familia,IVA)values(?,?,?,?,?,0,?,?,?,?,?,?,?,?,?,?,?)";
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            // The step equals the model's column count of twelve, so i is the index of each row's
            // first cell and every offset below is counted from there.
            for (int i = 0; i < columns.size();
                i += jTable1.getModel().getColumnCount()) {

                stmt.setString(1, idOperacion);
                stmt.setObject(2, FrameMain.IdSucursal);
                stmt.setString(3, columns.elementAt(i + 8).toString());
                stmt.setString(4, columns.elementAt(i + 6).toString());
                // Commas are stripped before parsing, so "1,250.50" becomes 1250.50; the result is
                // scaled by one plus the value at offset 13, for example 10.00 with 0.13 gives
                // 11.30.
                stmt.setDouble(5, ( Double.parseDouble( columns.elementAt(i + 3).toString().replaceAll(",","") ) * ( 1+Double.parseDouble( columns.elementAt(i + 13).toString().replaceAll(",","") ) ) ));
                stmt.setString(6, columns.elementAt(i + 2).toString());
                stmt.setDouble(7, Double.parseDouble(columns.elementAt(i).toString()));
                stmt.setDouble(8, Double.parseDouble(columns.elementAt(i).toString()));
                // The user id is bound as its string form.
                stmt.setString(9, String.valueOf(FrameMain.idUsuario));
                stmt.setString(10, columns.elementAt(i + 7).toString());
                stmt.setDouble(11, Double.parseDouble( columns.elementAt(i + 4).toString().replaceAll(",","") ));
                // Same scaling as parameter 5, applied to the value at offset 5.
                stmt.setDouble(12, ( Double.parseDouble( columns.elementAt(i + 5).toString().replaceAll(",","") ) * ( 1+Double.parseDouble( columns.elementAt(i + 13).toString().replaceAll(",","") ) ) ));
                stmt.setString(13, columns.elementAt(i + 9).toString().replaceAll( ",","" ));
                stmt.setString(14, columns.elementAt(i + 10).toString().replaceAll(",",""));
                stmt.setString(15, columns.elementAt(i + 11).toString().replaceAll(",",""));
                stmt.setString(16, columns.elementAt(i + 13).toString().replaceAll(",",""));
                System.out.println(sql);
                // Each row is executed on its own rather than batched.
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            Ap.GetMessage("Error" + e.toString(), 1, "");
        }
    }
    
}
