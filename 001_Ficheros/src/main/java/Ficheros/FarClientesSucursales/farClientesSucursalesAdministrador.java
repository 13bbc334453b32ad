/*
 * Lists the branches of one client in a sortable table and lets the user add, edit or cancel one.
 * getSucursalesCliente reads the rows from far_clientes_sucursales with their department and city
 * names, and LoadTable stores them in the columns list that the table model reads. Nuevo and
 * Actualizar open farClientesSucursalesNuevo with this frame and either a null or the selected
 * bean. Anular calls the bean's anular and reloads. Selected rows are mapped from view to model
 * order because the table can be sorted.
 */
package Ficheros.FarClientesSucursales;

import Beans.beanFarClientesSucursales;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * The branches (delivery addresses) of one client: lists them, and creates, edits or cancels one
 * through farClientesSucursalesNuevo. getSucursalesCliente gives the same list to the screens that
 * let the user pick a client's branch.
 */
public class farClientesSucursalesAdministrador extends javax.swing.JFrame {

    private Connection conn = null;
    /**
     * Passed on to farClientesSucursalesNuevo by Nuevo and Actualizar.
     */
    private String idUsuario = "";
    /**
     * Key of the branch query in LoadTable and the value getIdCliente returns.
     */
    private String idCliente = "";
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon eliminar = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    /**
     * Replaced by a new list on each LoadTable; the model reads this field on every call, so it
     * shows whichever list was stored last.
     */
    ArrayList<beanFarClientesSucursales> columns = new ArrayList<beanFarClientesSucursales>();

    SortableTableModel dataModel = new SortableTableModel() {
        private String[] colNames = {"Codigo", "Sucursal", "Direccion", "Departamento", "Ciudad", "Telefono", "Estado"};
        public int getColumnCount() { return colNames.length; }
        public int getRowCount() { return columns.size(); }
        public String getColumnName(int column) { return colNames[column]; }
        // Column 0 reports Integer so the row sorter orders codes by value, 10 after 9, rather
        // than as text.
        public Class getColumnClass(int c) { return c == 0 ? Integer.class : String.class; }
        // No cell is editable in the grid; changes go through farClientesSucursalesNuevo.
        public boolean isCellEditable(int row, int col) { return false; }
        // Column 6 tests only the first letter, ignoring case: "Activo" or "A" give Activo, and
        // "Inactivo", "I" or any other letter give Inactivo; the value must be non-empty.
        public Object getValueAt(int row, int column) {
            beanFarClientesSucursales bean = columns.get(row);
            switch (column) {
                case 0: return bean.getIdClienteSucursal();
                case 1: return bean.getNombreClienteSucursal();
                case 2: return bean.getDireccionSucursal();
                case 3: return bean.getNombreDepartamento();
                case 4: return bean.getNombreCiudad();
                case 5: return bean.getTelefonoSucursal();
                // Loaded as "Activo"/"Inactivo"; an edited row holds the stored letter.
                default: return bean.getActivo().substring(0, 1).equalsIgnoreCase("A") ? "Activo" : "Inactivo";
            }
        }
    };
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    public farClientesSucursalesAdministrador(Connection conn, String idUsuario, String idCliente, String nombreCliente) {
        this.conn = conn;
        this.idUsuario = idUsuario;
        this.idCliente = idCliente;
        // initComponents creates jTable1 and jLabel1, so it must run before the icon and LoadTable
        // use them.
        initComponents();
        // Replaces the generic title set in initComponents with one naming the client.
        setTitle("Sucursales del Cliente: " + nombreCliente);
        Gt.centerFrame(this);
        jLabel1.setIcon(FrameMain.layer);
        LoadTable();
        this.setIconImage(GeneralTools.iconoWifin);
    }

    private void initComponents() {
        scrollPanelAdmon = new JScrollPane();
        jTable1 = new JTable();
        btnNuevo = new JButton();
        btnEditar = new JButton();
        btnAnular = new JButton();
        jLabel1 = new JLabel();

        // Closing disposes only this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Sucursales del Cliente");
        setResizable(false);
        // With no horizontal bar, the columns are fitted into the 804-pixel-wide scroll pane.
        scrollPanelAdmon.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPanelAdmon.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPanelAdmon.setViewportView(jTable1);

        btnNuevo.setIcon(nuevo);
        btnNuevo.setText("Nuevo");
        btnNuevo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnNuevo.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnNuevo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { btnNuevoActionPerformed(evt); } });
        btnEditar.setIcon(actualizar);
        btnEditar.setText("Actualizar");
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { btnEditarActionPerformed(evt); } });
        btnAnular.setIcon(eliminar);
        btnAnular.setText("Anular");
        btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { btnAnularActionPerformed(evt); } });
        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the 804-wide list sits above a row of three 70-wide buttons, and jLabel1
        // stretches over the rest of that row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPanelAdmon, GroupLayout.PREFERRED_SIZE, 804, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnAnular, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the list is 263 high, with the buttons and the label 65 high below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPanelAdmon, GroupLayout.PREFERRED_SIZE, 263, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnAnular, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Sizes the frame to this layout once, since the frame is not resizable.
        pack();
    }

    /** The client whose branches are shown; farClientesSucursalesNuevo saves new branches under it. */
    public String getIdCliente() {
        return idCliente;
    }

    /**
     * Every branch of the client, by code, with its department and city names. ACTIVO is given as
     * "Activo" for 'A' and "Inactivo" otherwise, the form farClientesSucursalesNuevo reads.
     */
    public static ArrayList<beanFarClientesSucursales> getSucursalesCliente(String idCliente, Connection conn) {
        // Built fresh on each call; on an error the rows read before it are returned, so callers
        // may get a partial or empty list, but not null.
        ArrayList<beanFarClientesSucursales> lista = new ArrayList<beanFarClientesSucursales>();
        PreparedStatement stmt = null;
        try {
            // Left joins keep a branch whose department or city has no match; those names then
            // come back null.
            String sql = "select a.ID_CLIENTE_SUCURSAL, a.ID_CLIENTE, a.NOMBRE_CLIENTE_SUCURSAL, a.DIRECCION_SUCURSAL, a.ID_DEPARTAMENTO, "
                    + "b.NOMBRE_DEPARTAMENTO, a.ID_CIUDAD, c.NOMBRE_CIUDAD, a.TELEFONO_SUCURSAL, a.FAX_SUCURSAL, a.ACTIVO, a.ID_VENDEDOR, "
                    + "a.CODIGO_ANTIGUO, a.ID_USUARIO_CREA, a.FECHA_CREA, a.ID_USUARIO_MOD, a.FECHA_MOD "
                    + "from far_clientes_sucursales a left join far_departamentos b on a.ID_DEPARTAMENTO = b.ID_DEPARTAMENTO "
                    + "left join far_departamentos_ciudades c on a.ID_CIUDAD = c.ID_CIUDAD "
                    + "where a.ID_CLIENTE = ? order by a.ID_CLIENTE_SUCURSAL";
            // Rows come in code order; the table may re-sort them for display.
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idCliente);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                beanFarClientesSucursales bean = new beanFarClientesSucursales();
                // getInt and getLong give 0 for a NULL id column.
                bean.setIdClienteSucursal(rs.getInt("ID_CLIENTE_SUCURSAL"));
                bean.setIdCliente(rs.getLong("ID_CLIENTE"));
                bean.setNombreClienteSucursal(rs.getString("NOMBRE_CLIENTE_SUCURSAL"));
                bean.setDireccionSucursal(rs.getString("DIRECCION_SUCURSAL"));
                bean.setIdDepartamento(rs.getInt("ID_DEPARTAMENTO"));
                bean.setNombreDepartamento(rs.getString("NOMBRE_DEPARTAMENTO"));
                bean.setIdCiudad(rs.getInt("ID_CIUDAD"));
                bean.setNombreCiudad(rs.getString("NOMBRE_CIUDAD"));
                bean.setTelefonoSucursal(rs.getString("TELEFONO_SUCURSAL"));
                bean.setFaxSucursal(rs.getString("FAX_SUCURSAL"));
                // Only an exact uppercase A counts as active; a lowercase a, NULL or any other
                // value becomes Inactivo.
                bean.setActivo("A".equals(rs.getString("ACTIVO")) ? "Activo" : "Inactivo");
                bean.setIdvendedor(rs.getString("ID_VENDEDOR"));
                bean.setCodigoAntiguo(rs.getString("CODIGO_ANTIGUO"));
                bean.setIdUsuarioCrea(rs.getString("ID_USUARIO_CREA"));
                bean.setFechaCrea(rs.getString("FECHA_CREA"));
                bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
                bean.setFechaMod(rs.getString("FECHA_MOD"));
                lista.add(bean);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            // Errors go through the shared FrameMain.Ap, since this static method has no frame of
            // its own.
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // Closes the statement on every path; under JDBC, closing one that is already closed
            // has no effect.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
        return lista;
    }

    public void LoadTable() {
        // Swaps in a new list; because the model reads columns at call time, nothing else needs
        // rewiring.
        columns = getSucursalesCliente(idCliente, conn);
        // Setting the model makes the table rebuild its columns, so the widths below must be set
        // again after it each time.
        jTable1.setModel(dataModel);
        // The widths add up to 780 pixels, inside the 804-wide pane.
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(170);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(220);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(80);
        jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(60);
        jTable1.setRowHeight(20);
        jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Lets a header click sort the rows; view and model order then differ, which is why the
        // buttons convert the selected index.
        jTable1.setAutoCreateRowSorter(true);
        // Drops any selection carried over from before the reload, so the buttons again need a
        // fresh pick.
        jTable1.clearSelection();
    }

    /** Redraws the rows after a branch was edited in place. */
    public void fireTable() {
        dataModel.fireTableDataChanged();
    }

    private void btnNuevoActionPerformed(ActionEvent evt) {
        // A null bean asks the form for a new branch rather than an edit.
        farClientesSucursalesNuevo nuevo = new farClientesSucursalesNuevo(this, conn, idUsuario, null);
        nuevo.setVisible(true);
    }

    private void btnEditarActionPerformed(ActionEvent evt) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // Maps the selected view row to the model, since after sorting view row 0 may be model row
        // 4; the list's own bean is passed on.
        beanFarClientesSucursales bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));
        farClientesSucursalesNuevo edit = new farClientesSucursalesNuevo(this, conn, idUsuario, bean);
        edit.setVisible(true);
    }

    private void btnAnularActionPerformed(ActionEvent evt) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // Goes on only when the confirmation returns true.
        if (!Ap.GetMessage("¿Esta seguro de anular este registro?", 4, "Confirmación")) {
            return;
        }
        try {
            // The bean writes the cancellation itself; the whole list is then reread so the Estado
            // column shows the stored value.
            columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow())).anular(conn);
            LoadTable();
        } catch (Exception e1) {
            // On a failure the list is not reread and keeps its rows as they were.
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    /**
     * Created in initComponents and null until it runs.
     */
    private JButton btnAnular;
    private JButton btnEditar;
    private JButton btnNuevo;
    private JLabel jLabel1;
    private JTable jTable1;
    private JScrollPane scrollPanelAdmon;
}
