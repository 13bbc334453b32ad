/*
 * Shows the returns recorded for one production operation so the user can choose which to print.
 * LoadTable reads up to 3000 rows for the operation into the columns list, highest return id
 * first, with every row ticked. The table model reads and writes those beans, so ticking a
 * checkbox changes the bean's selected flag directly. The Imprimir button joins the ids of the
 * ticked returns into a comma-separated string, passes it with a logo stream to the report manager
 * and closes the frame once the report call returns without an exception.
 */
package ObnoNor;

import Beans.beanProPellaVioDevoluciones;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class proPellaVioDevolucionesAdministrador extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    private String idUsuario = "";
    private int SelectedRow = 0;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private String idDescuento = "";
    public boolean SelectedItem = false;
    private int rowIndex;
    /**
     * Button icons are loaded from the class's resources when the frame is built; only the print
     * icon is placed on a button in jbInit.
     */
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/garbage.png"));
    /**
     * Rows shown in the table, refilled by LoadTable and read again by the print action to find
     * the ticked ones.
     */
    ArrayList<beanProPellaVioDevoluciones> columns = new ArrayList<beanProPellaVioDevoluciones>();
    SortableTableModel dataModel = new SortableTableModel() {

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            switch (column) {
            case 0:
                return "";
            case 1:
                return "CODIGO";
            case 2:
                return "DESCRIPCION";
            default:
                return "";
            }
        }

        public Class getColumnClass(int c) {
            switch (c) {
            case 0:
                return Boolean.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            default:
                return Object.class;
            }
        }

        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return true;
            }

            return false;
        }

        public Object getValueAt(int row, int column) {
            // A local rowIndex hides the field of the same name; when indexes is non-null it maps
            // the displayed row to the list position, so sorting does not change which bean is
            // read.
            int rowIndex = row;
            if (indexes != null)
                rowIndex = indexes[row];

            beanProPellaVioDevoluciones bean = columns.get(rowIndex);

            switch (column) {
            case 0:
                return bean.isSelected();
            case 1:
                return bean.getIdProducto();
            case 2:
                return bean.getDescripcion();
            default:
                return new Object();
            }
        }

        public void setValueAt(Object aValue, int row, int column) {
            // Uses the same mapping as getValueAt, so a ticked box updates the bean shown on that
            // row even after sorting. Only column 0 is editable, so edits from the table reach
            // only the first case.
            int rowIndex = row;
            if (indexes != null)
                rowIndex = indexes[row];
            beanProPellaVioDevoluciones bean = columns.get(rowIndex);

            switch (column) {
            case 0:
                bean.setSelected((Boolean) aValue);
                break;
            case 1:
                bean.setIdProducto(aValue.toString());
                break;
            case 2:
                bean.setDescripcion(aValue.toString());
                break;
            default:
                break;
            }

        }
    };
    private ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    /**
     * Operation whose returns are listed; LoadTable puts this value directly into the query's
     * WHERE clause.
     */
    Integer idOperacion;
    private JButton aceptar = new JButton();
    private JLabel jLabel1 = new JLabel();

    ordenProduccionNuevo parent;

    /**
     * The connection is kept for both the query in LoadTable and the report run when printing.
     */
    public proPellaVioDevolucionesAdministrador(Connection conn, String idUsuario, Integer idOperacion) {
        try {
            this.setIconImage(GeneralTools.iconoWifin);
            Gt.centerFrame(this);
            this.idOperacion = idOperacion;
            if (idOperacion == 0) {
                this.dispose();
            }
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            Gt.centerFrame(this);
            LoadTable();
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LoadTable() {
        try {
            // Rows are ordered by the first selected column, ID_DEVOLUCION, descending, and capped
            // at 3000.
            String sql =
                "select a.ID_DEVOLUCION,a.ID_OPERACION,a.ID_TRANSACCION,a.ID_PRODUCTO,a.ID_UNIDAD_MEDIDA_SALIDA," +
                "a.UNIDADES,a.DESCRIPCION,a.FECHA from pro_ordenes_produccion_devoluciones a  where a.ID_OPERACION =" +
                idOperacion + " order by 1 DESC limit 3000";
            Statement stmt = conn.createStatement();
            // The statement is closed in the finally block even when the query or a read throws;
            // under JDBC closing it also closes its result set.
            try {
            ResultSet rs = stmt.executeQuery(sql);
            // The list is cleared before refilling, so calling LoadTable again replaces the rows
            // instead of appending to them.
            columns.clear();
            while (rs.next()) {
                beanProPellaVioDevoluciones bean = new beanProPellaVioDevoluciones();
                bean.setIdDevolucion(rs.getInt("ID_DEVOLUCION"));
                bean.setIdOperacion(rs.getInt("ID_OPERACION"));
                bean.setIdTransaccion(rs.getInt("ID_TRANSACCION"));
                bean.setIdProducto(rs.getString("ID_PRODUCTO"));
                bean.setIdUnidadMedidaSalida(rs.getInt("ID_UNIDAD_MEDIDA_SALIDA"));
                bean.setUnidades(rs.getDouble("UNIDADES"));
                bean.setDescripcion(rs.getString("DESCRIPCION"));
                bean.setFecha(rs.getString("FECHA"));
                // Every return starts ticked, so printing straight away includes all loaded rows.
                bean.setSelected(true);
                columns.add(bean);
            }
            rs.close();
            } finally {
                stmt.close();
            }

            // The model is set after the list is filled, so the table reads the new row count.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(25);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(300);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            GeneralTools.setTableSorted(jTable1, tj, 0);

            jTable1.clearSelection();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "Error");
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(444, 323));
        this.setTitle("Imprimir");

        // With auto-resize off, the preferred widths of 25, 75 and 300 set in LoadTable are kept
        // instead of being stretched to fill the viewport.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        aceptar.setText("Imprimir");
        aceptar.setBounds(new Rectangle(165, 260, 110, 30));
        aceptar.setActionCommand("Aceptar");
        aceptar.setIcon(imprimir);
        aceptar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    aceptar_actionPerformed(e);
                }
            });
        jLabel1.setText("Seleccione las devoluciones a imprimir...");
        jLabel1.setBounds(new Rectangle(5, 15, 265, 15));
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setBounds(new Rectangle(5, 40, 425, 210));
        // The vertical bar is always shown and the horizontal one never, so long lists scroll only
        // up and down.
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(aceptar, null);
        this.getContentPane().add(jScrollPane1, null);

    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnEditar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }

        jTable1.getSelectedRow();
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
        // Requires a selected row, then asks for confirmation and goes on only when GetMessage
        // returns true.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }

        if (!Ap.GetMessage("Esta seguro de eliminar este registro?",
                           4,
                           "Confirmación")) {
            return;
        }

        try {
            beanProPellaVioDevoluciones bean =
                new beanProPellaVioDevoluciones();
            bean.setIdDevolucion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),
                                                                     0)
                                                         .toString()));
            // Child records are removed before the return itself, and the list is then reloaded
            // from the database.
            bean.deleteAllChilds(conn, jTable1.getValueAt(jTable1.getSelectedRow(),
                                                          0).toString());
            bean.delete(conn);

            LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }

    private void btnAnular_actionPerformed(ActionEvent e) {

        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }

        if (!Ap.GetMessage("Esta seguro de anular este registro?",
                           4,
                           "Confirmación")) {
            return;
        }

        try {
            beanProPellaVioDevoluciones bean =
                new beanProPellaVioDevoluciones();
            bean.setIdDevolucion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),
                                                                     0)
                                                         .toString()));
            // After cancelling the return the list is reloaded so the table shows the database
            // state.
            bean.anular(conn);

            LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }

    private void btnVista_actionPerformed(ActionEvent e) {


        try {
            Map params = new HashMap();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    private void aceptar_actionPerformed(ActionEvent e) {
        // Each ticked id is appended followed by a comma: ticking ids 12 and 15 gives "12,15,"
        // and, after the trim below, "12,15".
        String ids = "";
        for (int i = 0; i < columns.size(); i++) {
            beanProPellaVioDevoluciones proOrdenesDevoluciones =
                columns.get(i);
            if (proOrdenesDevoluciones.isSelected()) {
                ids = ids + proOrdenesDevoluciones.getIdDevolucion() + ",";
            }
        }
        // Drop the trailing comma
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        System.out.println(ids);
        // With nothing ticked the user is asked to choose at least one and the frame stays open.
        if (ids.length() <= 0) {
            Ap.GetMessage("Debe elegir almenos un elemento", 1, "");
        } else {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                // The logo is opened as a stream from the classpath and handed to the report
                // inside the parameter map.
                map.put("logo",
                        getClass().getResource("/Farmacias/Imagenes/LogoWS.png").openStream());

                // The joined return ids are passed under the key IdOperacion, not the single
                // operation id held by this frame.
                map.put("IdOperacion",
                        ids);
                System.out.println(map);
                ReportManager rp = new ReportManager();
                // ExecuteReport receives the report name, the parameter map and the open
                // connection.
                rp.ExecuteReport("OrdenProduccionRegistroDevolucion",
                                 "Vista", map, conn, 0,
                                 new Vector<>());
            } catch (Exception ex) {
                Ap.GetMessage(ex.toString(), 1, "Error");
                return;
            }
            // This runs only when the report ran. A failure is shown to the user and the frame
            // stays open.
            this.dispose();
        }
    }
}
