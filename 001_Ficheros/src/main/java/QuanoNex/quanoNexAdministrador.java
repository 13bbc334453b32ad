/*
 * Shows a read-only, sortable list of records from pro_tiempos_muertos and lets the user create,
 * edit, void or delete them. The constructor builds a table model over the shared list columns,
 * lays out the frame, then calls LoadTable, which refills columns from the database and binds the
 * model to jTable1. Nuevo and Editar open a quanoNexNuevo window that keeps a reference back to
 * this frame and calls LoadTable after saving. Borrar and Anular act through beanQuanoNex on the
 * selected row's id and then reload. All database work runs on the Connection passed in, which
 * this frame never opens or closes.
 */
package QuanoNex;

import Beans.beanQuanoNex;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("all")
public class quanoNexAdministrador extends javax.swing.JFrame {

    /**
     * Connection supplied by the caller; LoadTable and the row actions all run on it, and it is
     * handed on to each quanoNexNuevo window.
     */
    private Connection conn = null;
    /**
     * User id passed through to quanoNexNuevo, which hands it to the bean's insert or update.
     */
    private String idUsuario = "";
    /**
     * Icons are resolved relative to this class's package, so the Imagenes folder must sit beside
     * the QuanoNex classes on the classpath.
     */
    private Icon update = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon print = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private int rowIndex;

    /**
     * Backing list for dataModel: each bean is one table row, in the order LoadTable read them.
     * The model reads this list live, so clearing and refilling it changes what the table shows.
     */
    ArrayList<beanQuanoNex> columns = new ArrayList();
    /**
     * Built in the constructor before initComponents but only attached to jTable1 by LoadTable, so
     * the table shows an empty placeholder model until the first load.
     */
    SortableTableModel dataModel;

    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /** Creates new form */
    public quanoNexAdministrador(Connection conn, String idUsuario) {
        // Anonymous model with three fixed columns over the columns list; the overridden count,
        // name, class and value methods decide everything the table displays.
        dataModel = new SortableTableModel() {
            @Override
            public int getColumnCount() {
                return 3;
            }

            @Override
            public int getRowCount() {
                // Row count follows the list size, so an empty result gives an empty table rather
                // than an error.
                return columns.size();
            }

            @Override
            public String getColumnName(int column) {
                // These header names double as column identifiers: LoadTable looks columns up by
                // this text through getColumn to set their widths.
                switch (column) {
                    case 0:
                        return "Id";
                    case 1:
                        return "Nombre";
                    case 2:
                        return "Activo";
                    default:
                        return "";
                }
            }

            @Override
            public Class getColumnClass(int c) {
                // Declaring Integer for the id lets the auto-created row sorter compare ids as
                // numbers (9 before 10) rather than as text; the default branch is not reached
                // while getColumnCount returns 3.
                switch (c) {
                    case 0:
                        return Integer.class;
                    case 1:
                        return String.class;
                    case 2:
                        return String.class;
                    default:
                        return beanQuanoNex.class;
                }
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                // No cell is editable, so the JTable never calls setValueAt; changes go through
                // the quanoNexNuevo form instead.
                return false;
            }

            @Override
            public Object getValueAt(int row, int column) {
                beanQuanoNex bean = columns.get(row);
                switch (column) {
                    case 0:
                        return bean.getIdTiempoMuerto();
                    case 1:
                        return bean.getNombreTiempoMuerto();
                    case 2:
                        // A stored S shows as Si and any other value as No; getActivo must not
                        // return null here, since equals is called on it.
                        return (bean.getActivo().equals("S")) ? "Si" : "No";
                    default:
                        return bean;
                }
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                beanQuanoNex bean = columns.get(row);
                switch (column) {
                    case 0:
                        // Reached only by direct calls; the value's text must parse as an int or
                        // NumberFormatException is thrown.
                        bean.setIdTiempoMuerto(Integer.parseInt(aValue.toString()));
                        break;
                    case 1:
                        bean.setNombreTiempoMuerto(aValue.toString());
                        break;
                    case 2:
                        bean.setActivo(aValue.toString());
                        break;
                    default:
                        break;
                }
                fireTableCellUpdated(row, column);
            }
        };

        // conn and idUsuario are stored before LoadTable runs, since it queries through conn.
        this.conn = conn;
        this.idUsuario = idUsuario;

        // initComponents must run before LoadTable, which configures jTable1.
        initComponents();
        Gt.centerFrame(this);
        LoadTable();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tabPaneFiltros = new javax.swing.JTabbedPane();
        panelFiltros = new javax.swing.JPanel();
        scrollPanelAdmon = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        btnNuevo = new javax.swing.JButton();
        btnEditar = new javax.swing.JButton();
        btnAnular = new javax.swing.JButton();
        btnVistaPrevia = new javax.swing.JButton();
        btnBorrar = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        // Closing disposes only this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Administrador de Tiempos Muertos");
        setResizable(false);

        panelFiltros.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout panelFiltrosLayout = new GroupLayout(panelFiltros);
        panelFiltros.setLayout(panelFiltrosLayout);
        // The filter tab holds no controls; its panel only reserves a 537 by 73 area.
        panelFiltrosLayout.setHorizontalGroup(
                panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 537, Short.MAX_VALUE)
        );
        panelFiltrosLayout.setVerticalGroup(
                panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 73, Short.MAX_VALUE)
        );

        tabPaneFiltros.addTab("Filtros de Buqueda", panelFiltros);

        // With horizontal scrolling off, the three columns are squeezed or stretched to the
        // viewport width; the vertical bar stays visible even with few rows.
        scrollPanelAdmon.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPanelAdmon.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Empty placeholder model; LoadTable replaces it with dataModel.
        jTable1.setModel(new DefaultTableModel(new Object [][] {}, new String [] {}));
        scrollPanelAdmon.setViewportView(jTable1);

        btnNuevo.setIcon(add);
        btnNuevo.setText("Nuevo");
        btnNuevo.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnNuevo.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnNuevo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNuevoActionPerformed(evt);
            }
        });

        btnEditar.setIcon(update);
        btnEditar.setText("Editar");
        btnEditar.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnEditar.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnEditar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditarActionPerformed(evt);
            }
        });

        btnAnular.setIcon(delete);
        btnAnular.setText("Anular");
        btnAnular.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnAnular.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAnularActionPerformed(evt);
            }
        });

        btnVistaPrevia.setIcon(print);
        btnVistaPrevia.setText("Vista Previa");
        btnVistaPrevia.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnVistaPrevia.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnVistaPrevia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVistaPreviaActionPerformed(evt);
            }
        });

        btnBorrar.setIcon(delete);
        btnBorrar.setText("Borrar");
        btnBorrar.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnBorrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBorrarActionPerformed(evt);
            }
        });

        // jLabel1 carries only a border; in the layout it takes up the slack between Vista Previa
        // and Borrar.
        jLabel1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Four 60-pixel buttons sit at the left, the stretchable jLabel1 fills the middle and
        // pushes Borrar to the right edge, and the filter tabs and table span the full width
        // above.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnAnular, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnVistaPrevia, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnBorrar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                            .addComponent(tabPaneFiltros, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(scrollPanelAdmon, GroupLayout.Alignment.TRAILING))
                        .addContainerGap())
        );
        // Vertically the filter tabs are fixed at 100 pixels, the table starts at 215 and absorbs
        // any extra height, and the button row is 65 pixels tall.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(tabPaneFiltros, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(scrollPanelAdmon, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnAnular, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnVistaPrevia, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                            .addComponent(btnBorrar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reads up to 3000 records, highest id first (order by 1 refers to the first selected column,
     * ID_TIEMPO_MUERTO), into columns, then rebinds and formats the table. Runs at start-up and
     * after each change, and clears any selection. On SQLException the error is printed and shown,
     * and columns keeps whatever it held when the error hit.
     */
    public void LoadTable() {
        try {
            // where 1 = 1 is always true, so every row qualifies and only the limit caps the list.
            String sql = "select a.ID_TIEMPO_MUERTO,a.NOMBRE_TIEMPO_MUERTO,a.ACTIVO,a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD from pro_tiempos_muertos a"
                    + "  where 1 = 1 order by 1 DESC limit 3000";

            Statement stmt = conn.createStatement();
            ResultSet rs = null;
            try {

            rs = stmt.executeQuery(sql);

            // Cleared only after the query has run, so a failing query leaves the previous rows in
            // place.
            columns.clear();

            while (rs.next()) {
                beanQuanoNex bean = new beanQuanoNex();

                // Audit columns are copied into the bean even though the table shows only id, name
                // and active flag.
                bean.setIdTiempoMuerto(rs.getInt("ID_TIEMPO_MUERTO"));
                bean.setNombreTiempoMuerto(rs.getString("NOMBRE_TIEMPO_MUERTO"));
                bean.setActivo(rs.getString("ACTIVO"));
                bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
                bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
                bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
                bean.setFechaMod(rs.getString("FECHA_MOD"));

                columns.add(bean);
            }//end while

            } finally {
                // The result set and statement are closed even when reading a row throws; that
                // exception still reaches the outer catch.
                if (rs != null) {
                    rs.close();
                }
                stmt.close();
            }

            // Setting the model makes JTable rebuild its columns, which resets their widths, and
            // with auto row sorting already on it also creates a new sorter; the widths below are
            // therefore reapplied after every load.
            jTable1.setModel(dataModel);

            // Columns are found by their header text from getColumnName: 50, 200 and 75 pixels for
            // Id, Nombre and Activo.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);

            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Clicking a header sorts the view, so getSelectedRow then returns view indexes.
            jTable1.setAutoCreateRowSorter(true);
            jTable1.clearSelection();

        } catch (SQLException e) {
            System.out.println(e);
            // GetMessage with type 1 is used for plain notices and its result is ignored; Borrar
            // and Anular use type 4 and act on its boolean answer.
            Ap.GetMessage(e.toString(), 1, "");

        } //end catch
    }//end loadTable()

    /**
     * Deletes the selected record after confirmation: the id is read from column 0 of the selected
     * view row, the bean removes that id's child rows first and then the record itself, and the
     * list is reloaded. Any exception, including a failed parse, is shown and the list is not
     * reloaded.
     */
    private void btnBorrarActionPerformed(ActionEvent evt) {
        // getSelectedRow is -1 when nothing is selected.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }

        if (!Ap.GetMessage("Esta seguro de eliminar este registro?", 4, "Confirmación")) {
            return;
        }

        try {
            // A fresh bean carries just the id of the selected row.
            beanQuanoNex bean = new beanQuanoNex();
            bean.setIdTiempoMuerto(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            bean.deleteAllChilds(conn, jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
            bean.delete(conn);
            LoadTable();

        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }//GEN-LAST:event_btnBorrarActionPerformed

    /**
     * An empty id tells quanoNexNuevo to start a blank record instead of loading one; passing this
     * lets it reload the list after saving.
     */
    private void btnNuevoActionPerformed(ActionEvent evt) {
        quanoNexNuevo nuevo = new quanoNexNuevo(this, conn, "", idUsuario);
        nuevo.setVisible(true);
    }

    /**
     * Opens the editor for the selected record, keyed by the id text in column 0; the editor loads
     * that row itself.
     */
    private void btnEditarActionPerformed(ActionEvent evt) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }

        int rowSel = jTable1.getSelectedRow();

        // JTable.getValueAt takes a view row and converts it to the model itself
        quanoNexNuevo edit = new quanoNexNuevo(this, conn, jTable1.getValueAt(rowSel, 0).toString(), idUsuario);
        edit.setVisible(true);
    }

    /**
     * Runs the bean's anular on the selected record's id after the same selection check and
     * confirmation as Borrar, then reloads the list; an exception is shown and skips the reload.
     */
    private void btnAnularActionPerformed(ActionEvent evt) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }

        if (!Ap.GetMessage("Esta seguro de eliminar este registro?", 4, "Confirmación")) {
            return;
        }

        try {
            beanQuanoNex bean = new beanQuanoNex();
            bean.setIdTiempoMuerto(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            bean.anular(conn);
            LoadTable();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    private void btnVistaPreviaActionPerformed(ActionEvent evt) {
        try {
            Map<String, Object> params = new HashMap();

        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAnular;
    private JButton btnBorrar;
    private JButton btnEditar;
    private JButton btnNuevo;
    private JButton btnVistaPrevia;
    private JLabel jLabel1;
    private JTable jTable1;
    private JPanel panelFiltros;
    private JScrollPane scrollPanelAdmon;
    private JTabbedPane tabPaneFiltros;
    // End of variables declaration//GEN-END:variables
}
