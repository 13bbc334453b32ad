/*
 * Shows up to 3000 coupon rows from far_cupones in a sortable table and offers buttons to create,
 * edit or void them. LoadTable fills the shared list columns, and the anonymous table model reads
 * each cell from that list on demand. Nuevo and Editar both open farCuponesNuevo with this frame
 * and the connection; Nuevo passes an empty id and Editar passes the selected row's Codigo. Anular
 * voids the selected coupon through the bean and then calls LoadTable again.
 */
package Cupones;

import Beans.beanFarCupones;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Lista los cupones de descuento (far_cupones) y abre farCuponesNuevo para crear uno o editar el
 * seleccionado; anular deja el cupon con ACTIVO 'N'.
 */
public class farCuponesAdministrador extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton btnAgregar = new JButton();
    private JButton btnEditar = new JButton();
    private JButton btnAnular = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Connection conn = null;
    private String idUsuario = "";
    /**
     * Written by every getValueAt call as a side effect, so it only holds the list position of the
     * most recently read cell.
     */
    private int rowIndex;
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon anular = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * Holds the rows in query order, newest id first; the model's indexes array reorders them for
     * display without changing this list.
     */
    ArrayList<beanFarCupones> columns = new ArrayList<beanFarCupones>();

    SortableTableModel dataModel = new SortableTableModel() {
        String[] colNames = {"Codigo", "Descripcion", "Cupon", "Desde", "Hasta", "Disponibles", "Tipo", "Valor", "Estado"};

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            return colNames[column];
        }

        public Class getColumnClass(int c) {
            // Codigo is declared Integer so the sorter compares ids as numbers; all other columns,
            // including the formatted dates, are compared as text.
            return c == 0 ? Integer.class : String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Object getValueAt(int row, int column) {
            rowIndex = row;
            // When the table has been sorted, indexes maps the view row to a position in columns;
            // without it, rows would come straight from the list.
            if (indexes != null)
                rowIndex = indexes[row];
            beanFarCupones bean = columns.get(rowIndex);
            switch (column) {
                case 0: return bean.getIdCupon();
                case 1: return bean.getNombreCupon();
                case 2: return bean.getCodigoCupon();
                case 3: return bean.getVigenteDesde() == null ? "" : GeneralTools.convertDateToString(bean.getVigenteDesde(), "dd/MM/yyyy");
                case 4: return bean.getVigenteHasta() == null ? "" : GeneralTools.convertDateToString(bean.getVigenteHasta(), "dd/MM/yyyy");
                case 5: return String.valueOf(bean.getCantidadDisponibles());
                // Any type other than "POR", including null, is shown as Valor.
                case 6: return "POR".equals(bean.getTipoCupon()) ? "Porcentaje" : "Valor";
                case 7: return GeneralTools.FormatValue("#.##", bean.getValorCupon());
                // "A" shows as Activo and "N" as Anulado; any other code, including null, falls
                // through to Inactivo.
                case 8: return "A".equals(bean.getActivo()) ? "Activo" : "N".equals(bean.getActivo()) ? "Anulado" : "Inactivo";
                default: return "";
            }
        }
    };

    public farCuponesAdministrador(Connection conn, String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            // Runs after jbInit so the table and scroll pane already exist when the model is set.
            this.LoadTable();
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Recarga la lista de cupones, los mas recientes primero. */
    public void LoadTable() {
        try {
            // "order by 1 DESC" sorts on ID_CUPON, so the newest coupons come first and the limit
            // of 3000 drops the oldest ones. MONTO_MINIMO is loaded into the bean but no column
            // displays it.
            String sql = "select a.ID_CUPON,a.NOMBRE_CUPON,a.CODIGO_CUPON,a.VIGENTE_DESDE,a.VIGENTE_HASTA,a.CANTIDAD_DISPONIBLES,"
                    + "a.TIPO_CUPON,a.VALOR_CUPON,a.MONTO_MINIMO,a.ACTIVO from far_cupones a order by 1 DESC limit 3000";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // The list is cleared only after the query succeeds, so a failed query leaves the
            // previous rows on screen.
            columns.clear();
            while (rs.next()) {
                beanFarCupones bean = new beanFarCupones();
                bean.setIdCupon(rs.getInt("ID_CUPON"));
                bean.setNombreCupon(rs.getString("NOMBRE_CUPON"));
                bean.setCodigoCupon(rs.getString("CODIGO_CUPON"));
                bean.setVigenteDesde(rs.getDate("VIGENTE_DESDE"));
                bean.setVigenteHasta(rs.getDate("VIGENTE_HASTA"));
                // JDBC getInt and getDouble return 0 for SQL NULL, so missing counts or values
                // show as 0; null dates become empty cells in the model.
                bean.setCantidadDisponibles(rs.getInt("CANTIDAD_DISPONIBLES"));
                bean.setTipoCupon(rs.getString("TIPO_CUPON"));
                bean.setValorCupon(rs.getDouble("VALOR_CUPON"));
                bean.setMontoMinimo(rs.getDouble("MONTO_MINIMO"));
                bean.setActivo(rs.getString("ACTIVO"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            // Setting the model again makes JTable rebuild its columns, which drops earlier
            // widths, so the widths below are reapplied on every reload.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            Gt.setTableSorted(jTable1, jTable1.getTableHeader(), 0);
            // Clearing the selection keeps a stale row index from pointing at a different coupon
            // once the rows have been reloaded.
            jTable1.clearSelection();
        } catch (SQLException e) {
            // Errors are printed and also shown to the user; the statement and result set are
            // closed only when the load succeeds.
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "Error");
        }
    }

    private void jbInit() throws Exception {
        // The null layout means every component is placed by the absolute bounds set below, which
        // is why the frame is not resizable.
        getContentPane().setLayout(null);
        this.setSize(new Dimension(763, 568));
        this.setTitle("Administrador de Cupones");
        jScrollPane1.setBounds(new Rectangle(5, 5, 745, 450));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        boton(btnAgregar, Gt.underlineString("Nuevo", 1), add, 5);
        btnAgregar.setMnemonic('N');
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAgregar_actionPerformed(e);
            }
        });
        boton(btnEditar, Gt.underlineString("Editar", 1), actualizar, 70);
        btnEditar.setMnemonic('E');
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
        boton(btnAnular, Gt.underlineString("Anular", 1), anular, 135);
        btnAnular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAnular_actionPerformed(e);
            }
        });
        // The bordered label starts at x 200, just right of the third button, whose box ends at
        // 135 + 60 = 195.
        jLabel1.setBounds(new Rectangle(200, 460, 550, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(btnEditar, null);
        getContentPane().add(btnAnular, null);
        getContentPane().add(jLabel1, null);
    }

    /**
     * Places each button at y 460 in a 60 by 70 box with the text under the icon; callers step x
     * by 65 (5, 70, 135), which leaves a 5 pixel gap.
     */
    private void boton(JButton b, String texto, Icon icono, int x) {
        b.setText(texto);
        b.setIcon(icono);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(2, 2, 2, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setBounds(new Rectangle(x, 460, 60, 70));
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
        new farCuponesNuevo(this, conn, "", idUsuario).setVisible(true);
    }

    private void btnEditar_actionPerformed(ActionEvent e) {
        // A selected row index below zero means nothing is selected, so a message is shown and no
        // dialog is opened.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // JTable.getValueAt goes through the model, so column 0 yields the coupon id of the
        // selected row even after sorting.
        new farCuponesNuevo(this, conn, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString(), idUsuario).setVisible(true);
    }

    private void btnAnular_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // Message type 4 is used as a yes/no question; a false answer cancels before anything is
        // sent to the database.
        if (!Ap.GetMessage("¿Esta seguro de anular este registro?", 4, "Confirmación")) {
            return;
        }
        try {
            beanFarCupones bean = new beanFarCupones();
            // Only the id is set on a fresh bean, because anular is given just that id and the
            // connection.
            bean.setIdCupon(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            bean.anular(conn);
            this.LoadTable();
        } catch (Exception e1) {
            // Any failure, including a parse error on the id, is shown with an empty title and
            // leaves the table unchanged.
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }
}
