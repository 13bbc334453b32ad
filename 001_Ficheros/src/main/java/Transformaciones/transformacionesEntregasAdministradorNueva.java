/*
 * Shows the units of a production order that are still pending delivery in an editable table, then
 * records one delivery of them as a new operation. LoadTable fills the shared columns list, and
 * the table model reads and writes that list. The user picks a warehouse, date and comments, and
 * then guardar writes one far_operaciones header of type 702 and one detail row per table row, all
 * in a single transaction. The saved idOperacion is kept for the print button, and closing the
 * window reloads the parent's list.
 */
package Transformaciones;

import Beans.beansSucursales;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.calendarPanelEditor;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window opened from transformacionesEntregasAdministrador for one branch and one production
 * order; the parent must be of that type because it is cast and refreshed on close.
 */
public class transformacionesEntregasAdministradorNueva extends JFrame {
    private JPanel jPanel1 = new JPanel();
    /**
     * Delivery date, kept as yyyy/MM/dd text and passed as-is to both date columns of the header
     * insert.
     */
    private JPanelDatePicker fecha =
        new JPanelDatePicker("yyyy/MM/dd");

    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButton2 = new JButton();

    /**
     * One table row: a product of the order with its pending units, lot, expiry and cost. The same
     * object is read by the table model, edited in place by setValueAt and read again by guardar.
     */
    public class beanEntrega {
        private Double cantidad;
        private String lote;
        private String fechaVencimiento;
        private String nombreProducto;
        private String idProducto;
        private Double costo;
        private Double costoRetaceo;
        private String idTipoProducto;
        private String idProductoFamilia;
    private String detalleDestino;
        
        public beanEntrega() {
            
        }

        /**
         * @return the cantidad
         */
        public Double getCantidad() {
            return cantidad;
        }

        /**
         * @param cantidad the cantidad to set
         */
        public void setCantidad(Double cantidad) {
            this.cantidad = cantidad;
        }

        /**
         * @return the lote
         */
        public String getLote() {
            return lote;
        }

        /**
         * @param lote the lote to set
         */
        public void setLote(String lote) {
            this.lote = lote;
        }

        /**
         * @return the fechaVencimiento
         */
        public String getFechaVencimiento() {
            return fechaVencimiento;
        }

        /**
         * @param fechaVencimiento the fechaVencimiento to set
         */
        public void setFechaVencimiento(String fechaVencimiento) {
            this.fechaVencimiento = fechaVencimiento;
        }

        /**
         * @return the nombreProducto
         */
        public String getNombreProducto() {
            return nombreProducto;
        }

        /**
         * @param nombreProducto the nombreProducto to set
         */
        public void setNombreProducto(String nombreProducto) {
            this.nombreProducto = nombreProducto;
        }

        /**
         * @return the idProducto
         */
        public String getIdProducto() {
            return idProducto;
        }

        /**
         * @param idProducto the idProducto to set
         */
        public void setIdProducto(String idProducto) {
            this.idProducto = idProducto;
        }

        /**
         * @return the costo
         */
        public double getCosto() {
            return costo;
        }

        /**
         * @param costo the costo to set
         */
        public void setCosto(Double costo) {
            this.costo = costo;
        }

        /**
         * @return the costoRetaceo
         */
        public double getCostoRetaceo() {
            return costoRetaceo;
        }

        /**
         * @param costoRetaceo the costoRetaceo to set
         */
        public void setCostoRetaceo(double costoRetaceo) {
            this.costoRetaceo = costoRetaceo;
        }

        /**
         * @return the idTipoProducto
         */
        public String getIdTipoProducto() {
            return idTipoProducto;
        }

        /**
         * @param idTipoProducto the idTipoProducto to set
         */
        public void setIdTipoProducto(String idTipoProducto) {
            this.idTipoProducto = idTipoProducto;
        }

        /**
         * @return the idProductoFamilia
         */
        public String getIdProductoFamilia() {
            return idProductoFamilia;
        }

        /**
         * @param idProductoFamilia the idProductoFamilia to set
         */
        public void setIdProductoFamilia(String idProductoFamilia) {
            this.idProductoFamilia = idProductoFamilia;
        }

      public void setDetalleDestino(String detalleDestino) {
        this.detalleDestino = detalleDestino;
      }

      public String getDetalleDestino() {
        return detalleDestino;
      }
    }
    /**
     * Backing list for dataModel and the source guardar iterates over; row i of the table is
     * element i.
     */
    ArrayList<beanEntrega> columns = new ArrayList<beanEntrega>();

    SortableTableModel dataModel =
            new SortableTableModel() {
        // Six columns; the bean's family, retaceo cost and type are kept but not shown.
        public int getColumnCount() {
            return 6;
        }
        public int getRowCount() {
            return columns.size();
        }
        public String getColumnName(int column) {
            switch (column) {
            case 0:
                return "Uni.Pend.";
            case 1:
                return "Lote";
            case 2:
                return "F.Vencim.";
            case 3:
                return "Costo";
            case 4:
                return "Producto";
            case 5:
                return "Codigo";
            default:
                return "";
            }
        }
        public Class getColumnClass(int c) {
            switch (c) {
            case 0:
                return  Double.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return  Double.class;
            case 4:
                return String.class;
            case 5:
                return String.class;
            default:
                return Object.class;
            }
        }

        // Quantity is editable on every row, while lot and expiry can be edited only for products
        // of type "1". Those are the same rows that jButton1_actionPerformed requires to have both
        // values filled.
        public boolean isCellEditable(int row, int col) {
            beanEntrega bean = columns.get(row);
            if (col == 0) {
                return true;
            } else if(col == 1 && bean.getIdTipoProducto().equals("1")){
                return true;
            } else if(col == 2 && bean.getIdTipoProducto().equals("1")){
                return true;
            } else {
                return false;
            }
        }

        public Object getValueAt(int row, int column) {
            beanEntrega bean = columns.get(row);
            switch (column) {
            case 0:
                return bean.getCantidad();
            case 1:
                return bean.getLote();
            case 2:
                return bean.getFechaVencimiento();
            case 3:
                return bean.getCosto();           
            case 4:
                return bean.getNombreProducto();
            case 5:
                return bean.getIdProducto();
            default:
                return new Object();
            }
        }

        // Writes an edited cell back into the bean. Only columns 0 to 2 are stored, matching the
        // editable columns, and fireTableCellUpdated repaints that cell.
        public void setValueAt(Object aValue, int row, int column) {
            beanEntrega bean = columns.get(row);

            switch (column) {
            case 0:
                    // Column 0 is declared Double, so the value arrives as a number and its text
                    // parses back; text that is not a number would throw NumberFormatException.
                    // A cleared cell arrives as null and keeps the previous quantity.
                    if (aValue != null)
                        bean.setCantidad(Double.parseDouble(aValue.toString()));
                break;
            case 1:
                    // Lot text is stored as typed, so an empty string is possible and is rejected
                    // at save time for type "1" rows.
                    bean.setLote(aValue.toString());
                break;
            case 2:
                    // Column 2 uses calendarPanelEditor, and whatever it returns is stored as
                    // text.
                    bean.setFechaVencimiento(String.valueOf(aValue.toString()));
                    break;
                default:
                    break;
            }

            fireTableCellUpdated(row, column);
        }
    };


    /**
     * Shared application connection taken from FrameMain; this window never closes it.
     */
    private Connection conn = null;
    private JTable jTable1 = new JTable();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea comentarios = new JTextArea();
    private transformacionesEntregasAdministrador parent = null;
    /**
     * Icons are loaded from classpath resources whose paths come from FrameMain.Gt; a missing
     * resource would fail while the object is being built.
     */
    Icon Print = new ImageIcon(this.getClass().getResource(Farmacias.FrameMain.Gt.IMAGEN_IMPRIMIR));
    Icon Save = new ImageIcon(this.getClass().getResource(Farmacias.FrameMain.Gt.IMAGEN_GUARDAR));
    /**
     * Production order whose lines are delivered; it is bound to both parameters of the LoadTable
     * query and written as ID_OPERACION_TRANSFORMACION.
     */
    private String idOrdenProduccion = "";
    /**
     * Empty until guardar runs; afterwards it holds the id of the saved delivery, which the print
     * button passes to the report.
     */
    private String idOperacion = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox sucursal = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    /**
     * Branch written into the header row; the detail rows instead take the id of the warehouse
     * chosen in the combo.
     */
    private String idSucursal;

    /**
     * jbInit must run before LoadTable, because LoadTable installs the model on jTable1 and sets
     * its column widths and editor. The date is then filled from Gt.ObtenerFecha and the combo
     * from the branch's warehouses with a placeholder entry. Any exception is only printed, and
     * the window is left partly set up.
     */
    public transformacionesEntregasAdministradorNueva(JFrame parent, String idSucursal, String idOrdenProduccion) {
        try {
            conn = Farmacias.FrameMain.conn;
            this.idSucursal = idSucursal;
            this.idOrdenProduccion = idOrdenProduccion;
            this.parent = (transformacionesEntregasAdministrador) parent;
            jbInit();
            this.setResizable(false);
            LoadTable();
            Farmacias.FrameMain.Gt.centerFrame(this);
            this.setIconImage(Tools.GeneralTools.iconoWifin);
          fecha.setText(Gt.ObtenerFecha(0,conn));
        Gt.loadBodegasPorSucursal(conn,idSucursal,sucursal,"- Elija una Bodega-" , false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Absolute positioning: every component below is placed with setBounds.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(741, 478));
        this.setTitle( "Entrega de Productos Terminados" );
        this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            });
        fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setLabelPreferedSize(new Dimension(0, 0));
        fecha.setToolTipText("Formato (yyyy/mm/dd)");
        fecha.setFont(new Font("Verdana", Font.PLAIN, 11));
        // The date can only be changed through the picker, so the text always keeps the picker's
        // format.
        fecha.setTextFieldEditable( false );
        jPanel1.setBounds(new Rectangle(145, 370, 580, 65));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jButton1.setText(Farmacias.FrameMain.Gt.underlineString("Guardar<br>Entrega",1));
        jButton1.setMnemonic('G');
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setIcon(Save);
        jButton1.setBounds(new Rectangle(5, 370, 65, 65));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jScrollPane1.setBounds(new Rectangle(5, 55, 720, 215));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jButton2.setText(Farmacias.FrameMain.Gt.underlineString("Imprimir<br>Entrega",1));
        jButton2.setMnemonic('I');
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setIcon(Print);
        // Printing stays disabled until a save succeeds, since there is no idOperacion to print
        // before that.
        jButton2.setEnabled(false);
        jButton2.setBounds(new Rectangle(75, 370, 65, 65));
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    jTable1_keyReleased(e);
                }
            });
        jScrollPane2.setBounds(new Rectangle(5, 275, 720, 90));
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        comentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comentarios.setLineWrap(true);
        comentarios.setWrapStyleWord(true);
        // Placeholder text; guardar clears it before saving so it is not stored as a comment.
        comentarios.setText("Escriba aqui sus comentarios");
        jPanel2.setBounds(new Rectangle(5, 5, 720, 45));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setText("Bodega/Sucursal:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.getViewport().add(comentarios, null);
        jPanel2.add(jLabel2, new XYConstraints(8, 13, 110, 15));
        jPanel2.add(sucursal, new XYConstraints(293, 8, 410, 20));
        jPanel2.add(jLabel1, new XYConstraints(183, 13, 110, 15));
        jPanel2.add(fecha, new XYConstraints(53, 8, 120, 20));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jScrollPane2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
        // Enter moves to the next column instead of JTable's default next row. jTable1_keyReleased
        // then takes care of jumping to the next row's quantity.
        jTable1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

    }

    /**
     * Loads one row per detail line of the order. The pending quantity is the ordered units minus
     * the units received on active (estado 'A') operations already linked to this order through
     * ID_OPERACION_TRANSFORMACION, for the same product. For example, 100 ordered with earlier
     * deliveries of 30 and 20 gives 50; with no earlier deliveries ifnull turns the sum into 0 and
     * the row shows 100. Lot and expiry come from the order header, so every row starts with the
     * same values.
     */
    private void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "";
            sql = "select det.unidades_ordenadas - ifnull((select sum(m.unidades_recibidas) "+
                " from far_operaciones_detalle m, far_operaciones n "+
                " where m.id_operacion = n.id_operacion "+

                " and   n.estado = 'A' "+
                " and   m.id_producto = det.id_producto "+
                " and   n.ID_OPERACION_TRANSFORMACION = ?),0) as cantidad, "+
                "       det.id_producto, 1 as correlativo, prod.id_tipo_producto, "+
                "       det.precio_compra as costo, 0 as desperdicio, prod.nombre_producto, prod.id_producto_familia "+
                "  ,a.LOTE, a.FECHA_VENCE, a.DETALLE_DESTINO_PRODUCCION " +
                "from far_operaciones a, far_operaciones_detalle det, far_productos prod "+ 
                "where a.id_operacion = det.id_operacion "+
                "and   det.id_producto = prod.id_producto "+
                "and   a.id_operacion = ?";
            System.out.println(sql);

            stmt = conn.prepareStatement(sql);
            // Both placeholders take the order id: the first filters the subquery's linked
            // deliveries, and the second selects the order itself.
            stmt.setString(1, idOrdenProduccion);
            stmt.setString(2, idOrdenProduccion);
            rs = stmt.executeQuery();
            // Cleared so that a reload replaces rows instead of appending to them.
            columns.clear();
                       
            while (rs.next()) {
                beanEntrega bean = new beanEntrega();
                bean.setCantidad(rs.getDouble("cantidad"));
                bean.setLote(rs.getString("LOTE"));
                bean.setFechaVencimiento(rs.getString("FECHA_VENCE"));
                bean.setIdTipoProducto(rs.getString("id_tipo_producto"));
                bean.setIdProductoFamilia(rs.getString("id_producto_familia"));
                bean.setCosto(rs.getDouble("costo"));
                // No retaceo cost is computed here; the detail insert also writes PRECIO_RETACEO
                // as the literal 0.
                bean.setCostoRetaceo(0.0);
                bean.setIdProducto(rs.getString("id_producto"));
                bean.setNombreProducto(rs.getString("nombre_producto"));
                columns.add(bean);
            }

            // The model is set after the list is filled. Columns are looked up by their header
            // names from getColumnName, and the Codigo column keeps its default width.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            jTable1.getColumn(jTable1.getColumnName(2)).setCellEditor(new calendarPanelEditor());
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(325);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        } catch (SQLException e) {
            System.out.println(e);
        } finally {
            try { if (rs != null) rs.close(); } catch (SQLException ex) {}
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) {}
        }
    }


    /**
     * Writes one delivery inside GeneralTools' transaction: ids first, then the header, then one
     * detail per row. Every row is inserted, including rows whose quantity is 0. On any exception
     * the whole delivery is rolled back and the message is shown, so no header is left without its
     * details.
     */
    private void guardar() {
        String sqlEncabezado = "", sqlDetalle = "", sqlEntregado = "";
        Date Hora = new Date();
        String Estado = "A";

        if (comentarios.getText().equals("Escriba aqui sus comentarios")) {
            comentarios.setText("");
        }
        PreparedStatement stmt = null;
        PreparedStatement stmtDetalle = null;
        try {
            GeneralTools.START_TRANSACTION();
            // Both ids are read inside the transaction, before any insert. LoadMaxId and
            // LoadMaxFactura return "0" if their query fails.
            idOperacion = this.LoadMaxId();
            
            String numDocumento = this.LoadMaxFactura();

            // Type 702 marks a delivery. ID_OPERACION_TRANSFORMACION is the order id, and that
            // link is what LoadTable's subquery sums, so the next load shows fewer pending units.
            // IVA is concatenated into the SQL text, while the other values are bound.
            sqlEncabezado="INSERT INTO far_operaciones(ID_SUCURSAL,ID_OPERACION,ID_TIPO_OPERACION,FECHA_OPERACION,FECHA_CONTABLE,ID_CLIENTE,ID_PROVEEDOR,DIAS_CREDITO,FECHA_ENTREGA,COMENTARIOS,NUM_DOCUMENTO,estado,FACTURA_PROVEEDOR,TOTAL_CON_IVA,RETENCION,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,NUM_COM_RETENCION,total_gravado,total_exento,IVA,tipo_retencion,TOTAL_RETACEO, ID_CIERRE_CAJA,ID_OPERACION_TRANSFORMACION,ID_VENDEDOR,ID_USUARIO, DETALLE_DESTINO_PRODUCCION)VALUES(?,?,702,?,?,0,0,0,'',?,?,'A',?,0,0,1,0,'','','',0,0,"+FrameMain.Gt.IVA+",0,0,0,?,?,?,'')";
            stmt = conn.prepareStatement(sqlEncabezado);
            stmt.setString(1, idSucursal);
            stmt.setString(2, idOperacion);
            // The same date is used as both the operation date and the accounting date.
            stmt.setString(3, fecha.getText());
            stmt.setString(4, fecha.getText());
            stmt.setString(5, comentarios.getText());
            // The document number fills both NUM_DOCUMENTO and FACTURA_PROVEEDOR.
            stmt.setString(6, numDocumento);
            stmt.setString(7, numDocumento);
            stmt.setString(8, idOrdenProduccion);
            // The current user is written as both ID_VENDEDOR and ID_USUARIO.
            stmt.setString(9, String.valueOf(FrameMain.idUsuario));
            stmt.setString(10, String.valueOf(FrameMain.idUsuario));
            stmt.executeUpdate();

            sqlDetalle = "INSERT INTO far_operaciones_detalle(ID_OPERACION,ID_SUCURSAL,id_producto,lote,precio_COMPRA,PRECIO_RETACEO,PRECIO_VENTA,descuento,unidades_recibidas,id_usuario,fecha_vencimiento,exenta,gravada,PRESENTACION,unidades_utilizadas,id_producto_familia,descripcion,iva,correlativo)values(?,?,?,?,?,0,0,0,?,?,?,0,0,1,0,?,?,0,?)";
            stmtDetalle = conn.prepareStatement(sqlDetalle);
            for (int i = 0; i < columns.size(); i++) {

                stmtDetalle.setString(1, idOperacion);
                // Warehouse chosen in the combo; the handler has already rejected index 0, so the
                // selection is a beansSucursales.
                stmtDetalle.setObject(2, ((beansSucursales)sucursal.getSelectedItem()).getId());
                stmtDetalle.setString(3, columns.get(i).getIdProducto());
                // String.valueOf turns a null lot, possible on rows not of type "1", into the text
                // "null" instead of SQL NULL; the same happens with the expiry on parameter 8.
                stmtDetalle.setString(4, String.valueOf(columns.get(i).getLote()));
                stmtDetalle.setDouble(5, columns.get(i).getCosto());
                // setObject with the Double quantity as edited in column 0.
                stmtDetalle.setObject(6, columns.get(i).getCantidad());
                stmtDetalle.setString(7, String.valueOf(FrameMain.idUsuario));
                stmtDetalle.setString(8, String.valueOf(columns.get(i).getFechaVencimiento()));
                stmtDetalle.setString(9, columns.get(i).getIdProductoFamilia());
                stmtDetalle.setString(10, String.valueOf(columns.get(i).getNombreProducto()));
                // The correlative is the row position and starts at 0.
                stmtDetalle.setInt(11, i);
                System.out.println(sqlDetalle);      
                stmtDetalle.executeUpdate();
            }
            
            // Buttons are swapped before the commit, so a second save of the same delivery from
            // this window is blocked and printing becomes available.
            jButton2.setEnabled(true);
            jButton1.setEnabled(false);
            GeneralTools.COMMIT();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try { if (stmt != null) stmt.close(); } catch (SQLException ex) {}
            try { if (stmtDetalle != null) stmtDetalle.close(); } catch (SQLException ex) {}
        }

    }
    /**
     * Next document number: one more than the largest NUM_DOCUMENTO, read as unsigned, among type
     * 702 operations of FrameMain.IdSucursal. For example, existing "7" and "12" give 13. With no
     * rows, ifnull yields 1, and a result of "0" is also raised to 1. On error it prints the
     * exception and returns "0".
     */
    private String LoadMaxFactura() {

        try {

            Statement stmt = conn.createStatement();
            // The branch is FrameMain.IdSucursal concatenated into the text, not the idSucursal
            // given to this window.
            String sql = "Select ifnull(max(CONVERT(NUM_DOCUMENTO,UNSIGNED) + 1),1) as max from far_operaciones where id_sucursal = " + Farmacias.FrameMain.IdSucursal + " and id_tipo_operacion = 702";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if (MaxId == null)
                MaxId = "1";
            if (MaxId.equals("0"))
                MaxId = "1";
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }
    /**
     * Next operation id across all of far_operaciones: the largest id plus one. An empty table
     * gives NULL, which becomes "1". On error it returns "0", and guardar would then try to insert
     * with that id.
     */
    private String LoadMaxId() {

        try {

            Statement stmt = conn.createStatement();
            String sql = "Select max(id_operacion) + 1 as max from far_operaciones";
            System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                MaxId = rs.getString("max");
            }
            if (MaxId == null)
                MaxId = "1";
            if (MaxId.equals(""))
                MaxId = "1";
            rs.close();
            stmt.close();
            return MaxId;
        } catch (Exception e) {
            System.out.println(e);
            return "0";
        }
    }


    /**
     * Save handler that checks the input and then calls guardar.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            // Commits a cell that is still being edited so its value reaches the bean before
            // validation. When nothing is being edited getCellEditor returns null, and the
            // exception is swallowed.
            jTable1.getCellEditor().stopCellEditing();
        } catch(Exception ex) {}
        
        // Index 0 is treated as "no warehouse chosen".
        if (sucursal.getSelectedIndex()==0) {
            Ap.GetMessage("Debe de elegiar la Sucursal/Bodega.", 1, "");
            return;
        }


        // Checks rows in order, and the first type "1" row with a null or empty lot or expiry
        // stops the save with a message naming that product.
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getIdTipoProducto().equals("1") && (
                columns.get(i).getLote() == null || columns.get(i).getFechaVencimiento() == null ||
                columns.get(i).getLote().equals("")||columns.get(i).getFechaVencimiento().equals(""))) {
                Ap.GetMessage("El Lote en el producto: "+ columns.get(i).getNombreProducto() +", no es valido.", 1, "Error");
                return;
            }
        }
        
        guardar();
    }

    /**
     * Reloads the parent's table so a delivery saved here shows up there; this runs whether or not
     * anything was saved.
     */
    private void this_windowClosing(WindowEvent e) {
        parent.LoadTable();
    }

    /**
     * Opens the produccionOrdenEntrega report for the saved delivery, using idOperacion as the
     * IdOperacion parameter. Errors are only printed.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        try {
            Map map = new HashMap();
            map.put("IdOperacion", idOperacion);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("produccionOrdenEntrega", "Vista",map,conn,0,new Vector());
        } catch(Exception e1) {
            System.out.println(e1);
        }

    }

    /**
     * After Enter or Tab, moves to the next row's quantity cell and starts editing it, putting the
     * caret at the start of the text. On the last row the computed row equals getRowCount and
     * nothing happens. Column 0 is always editable, so the isCellEditable check only passes
     * through the model's rule.
     */
    private void jTable1_keyReleased(KeyEvent e) {
        if (e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyCode()==KeyEvent.VK_TAB) {
            int row = jTable1.getSelectedRow()+1;
            if (row < jTable1.getRowCount() && jTable1.isCellEditable(row,0)) {
                jTable1.setRowSelectionInterval(row, row);
                jTable1.setColumnSelectionInterval(0,0);
                jTable1.editCellAt(row, 0);
                Component c = jTable1.getEditorComponent();
                if (c instanceof JTextComponent) {
                    JTextField jt = (JTextField)c;
                    c.requestFocus();
                    jt.setSelectionStart(0);
                }
            }
        }
    }

}
