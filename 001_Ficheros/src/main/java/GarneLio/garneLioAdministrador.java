/*
 * Shows every payment method with its classification name and usage flags, and sends new and
 * edited entries to one of two editor windows chosen by classification. LoadTable fills the shared
 * columns list, which the anonymous SortableTableModel reads through its indexes mapping once the
 * user has sorted. Because of that mapping, seleccionado finds the bean by the id shown in column
 * 0 rather than by row position. Editar and Eliminar act on that bean, and a delete reloads the
 * list afterwards. Each editor receives this frame, the connection, an id (empty for a new entry)
 * and the user.
 */
package GarneLio;

import Beans.beanGarneLio;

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
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Lista las formas de pago (far_formas_pago). Las de clasificacion 2 (tarjeta de credito) se
 * editan en garneLioTarjetaC y las demas en garneLioGenerales; Nuevo pregunta cual crear.
 */
public class garneLioAdministrador extends JFrame {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton btnAgregar = new JButton();
    private JButton btnEditar = new JButton();
    private JButton btnEliminar = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JPopupMenu menuNuevo = new JPopupMenu();
    private JMenuItem menuGenerales = new JMenuItem("Generales/Otros");
    private JMenuItem menuTarjeta = new JMenuItem("Tarjeta de Credito");
    private Connection conn = null;
    private String idUsuario = "";
    /**
     * Written by getValueAt on every cell read; it holds the list index of the last row rendered.
     */
    private int rowIndex;
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon borrar = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    ArrayList<beanGarneLio> columns = new ArrayList<beanGarneLio>();

    /**
     * When indexes is set, view row r reads columns.get(indexes[r]). With indexes {2, 0, 1}, list
     * item 2 is shown first.
     */
    SortableTableModel dataModel = new SortableTableModel() {
        String[] colNames = {"Codigo", "Forma de Pago", "Clasificacion", "Venta", "Devolucion", "CxC", "CxP", "Compras", "Estado"};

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
            // Column 0 is declared Integer to match the id returned for it; every other column is
            // text.
            return c == 0 ? Integer.class : String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Object getValueAt(int row, int column) {
            rowIndex = row;
            if (indexes != null)
                rowIndex = indexes[row];
            beanGarneLio bean = columns.get(rowIndex);
            switch (column) {
                case 0: return bean.getIdFormaPago();
                case 1: return bean.getNombreFormaPago();
                case 2: return bean.getNombreFormaPagoClasificacion();
                case 3: return bean.getVenta();
                case 4: return bean.getDevolucion();
                case 5: return bean.getAbonos();
                case 6: return bean.getAbonosCxp();
                case 7: return bean.getCompras();
                // Only "A" shows Activo; any other value, null included, shows Inactivo.
                case 8: return "A".equals(bean.getActivo()) ? "Activo" : "Inactivo";
                default: return "";
            }
        }
    };

    public garneLioAdministrador(Connection conn, String idUsuario) {
        try {
            this.conn = conn;
            this.idUsuario = idUsuario;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            this.LoadTable();
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Recarga las formas de pago por codigo. */
    public void LoadTable() {
        try {
            // The left join keeps payment methods with no classification. Their classification
            // name is null, and getInt gives 0 for the missing id.
            String sql = "select a.ID_FORMA_PAGO,a.NOMBRE_FORMA_PAGO,a.ID_FORMA_PAGO_CLASIFICACION,b.NOMBRE_FORMA_PAGO_CLASIFICACION,"
                    + "a.VENTA,a.DEVOLUCION,a.ABONOS,a.ABONOS_CXP,a.COMPRAS,a.ACTIVO from far_formas_pago a "
                    + "left join far_formas_pago_clasificacion b on a.ID_FORMA_PAGO_CLASIFICACION = b.ID_FORMA_PAGO_CLASIFICACION "
                    + "order by a.ID_FORMA_PAGO";
            Statement stmt = conn.createStatement();
            // The inner finally closes the statement even if reading fails; the SQLException is
            // then handled by the outer catch.
            try {
            ResultSet rs = stmt.executeQuery(sql);
            // Cleared only after the query succeeds, so a failed query leaves the previous rows in
            // place.
            columns.clear();
            while (rs.next()) {
                beanGarneLio bean = new beanGarneLio();
                bean.setIdFormaPago(rs.getInt("ID_FORMA_PAGO"));
                bean.setNombreFormaPago(rs.getString("NOMBRE_FORMA_PAGO"));
                bean.setIdFormaPagoClasificacion(rs.getInt("ID_FORMA_PAGO_CLASIFICACION"));
                bean.setNombreFormaPagoClasificacion(rs.getString("NOMBRE_FORMA_PAGO_CLASIFICACION"));
                bean.setVenta(rs.getString("VENTA"));
                bean.setDevolucion(rs.getString("DEVOLUCION"));
                bean.setAbonos(rs.getString("ABONOS"));
                bean.setAbonosCxp(rs.getString("ABONOS_CXP"));
                bean.setCompras(rs.getString("COMPRAS"));
                bean.setActivo(rs.getString("ACTIVO"));
                columns.add(bean);
            }
            rs.close();
            } finally {
                stmt.close();
            }
            // Widths are reapplied on each load because setting the model rebuilds the table's
            // columns.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(60);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(130);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            Gt.setTableSorted(jTable1, jTable1.getTableHeader(), 0);
            // Drops any selection left from before the reload, so the buttons require a fresh
            // choice.
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "Error");
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        this.setSize(new Dimension(763, 568));
        this.setTitle("Administrador de Formas de Pago");
        jScrollPane1.setBounds(new Rectangle(5, 5, 745, 450));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The three buttons share the bottom row at x 5, 70 and 135, with the bordered label to
        // their right.
        boton(btnAgregar, Gt.underlineString("Nuevo", 1), add, 5);
        btnAgregar.setMnemonic('N');
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nuevo doesn't open an editor itself; it drops the popup just below the button so
                // the user picks which kind to create.
                menuNuevo.show(btnAgregar, 0, btnAgregar.getHeight());
            }
        });
        menuGenerales.setFont(new Font("Tahoma", Font.PLAIN, 13));
        menuGenerales.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // An empty id asks the editor for a new entry; garneLioTarjetaC below is called
                // the same way.
                new garneLioGenerales(garneLioAdministrador.this, conn, "", idUsuario).setVisible(true);
            }
        });
        menuTarjeta.setFont(new Font("Tahoma", Font.PLAIN, 13));
        menuTarjeta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new garneLioTarjetaC(garneLioAdministrador.this, conn, "", idUsuario).setVisible(true);
            }
        });
        menuNuevo.add(menuGenerales);
        menuNuevo.add(menuTarjeta);
        boton(btnEditar, Gt.underlineString("Editar", 1), actualizar, 70);
        btnEditar.setMnemonic('E');
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditar_actionPerformed(e);
            }
        });
        boton(btnEliminar, Gt.underlineString("Eliminar", 1), borrar, 135);
        btnEliminar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEliminar_actionPerformed(e);
            }
        });
        jLabel1.setBounds(new Rectangle(200, 460, 550, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(btnAgregar, null);
        getContentPane().add(btnEditar, null);
        getContentPane().add(btnEliminar, null);
        getContentPane().add(jLabel1, null);
    }

    private void boton(JButton b, String texto, Icon icono, int x) {
        b.setText(texto);
        b.setIcon(icono);
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setMargin(new Insets(2, 2, 2, 2));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setBounds(new Rectangle(x, 460, 60, 70));
    }

    /** La forma de pago de la fila seleccionada (la tabla puede estar ordenada por otra columna). */
    private beanGarneLio seleccionado() {
        // Requires a selected row; callers check this first, since -1 would fail here. Reading
        // through the table gives the id shown in that view row whatever the sort order. The
        // result is null if no bean has that id.
        Object id = jTable1.getValueAt(jTable1.getSelectedRow(), 0);
        for (beanGarneLio bean : columns) {
            if (bean.getIdFormaPago().equals(id)) {
                return bean;
            }
        }
        return null;
    }

    private void btnEditar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        beanGarneLio bean = seleccionado();
        String id = bean.getIdFormaPago().toString();
        // Classification 2 opens garneLioTarjetaC. Every other value, including 0 for a missing
        // classification, opens garneLioGenerales.
        if (bean.getIdFormaPagoClasificacion() == 2) {
            new garneLioTarjetaC(this, conn, id, idUsuario).setVisible(true);
        } else {
            new garneLioGenerales(this, conn, id, idUsuario).setVisible(true);
        }
    }

    private void btnEliminar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // Message type 4 asks for confirmation and returns false when the user declines, which
        // ends the action.
        if (!Ap.GetMessage("¿Esta seguro de eliminar este registro?", 4, "Confirmación")) {
            return;
        }
        try {
            // Deletes by id and then reloads. If the delete throws, the error is shown and the
            // list is left unchanged.
            new beanGarneLio().delete(conn, seleccionado().getIdFormaPago());
            this.LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }
}
