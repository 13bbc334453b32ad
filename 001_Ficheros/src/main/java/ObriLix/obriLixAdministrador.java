/*
 * Shows the rows of the pro_especificaciones_tipos table in a sortable, read-only Swing grid and
 * lets the user create, edit, cancel or delete them. LoadTable reads up to 3000 rows into the
 * columns list of beanObriLix objects, and the anonymous dataModel reads that list cell by cell
 * for jTable1. Editar and Nuevo open an obriLixNuevo dialog with the shared connection and user
 * id. Anular and Borrar act through a bean that carries only the selected id, and then call
 * LoadTable again. The constructor must build the components before LoadTable runs, because
 * LoadTable configures jTable1.
 */
package ObriLix;

import Beans.beanObriLix;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Window that owns the grid, its backing list and the action buttons, and passes its connection to
 * every bean call and dialog it opens.
 */
public class obriLixAdministrador extends JFrame {

    /**
     * Connection supplied by the caller and reused for every query, bean operation and dialog
     * here; nothing in this class closes it.
     */
    private Connection conn = null;
    /**
     * Passed unchanged to each obriLixNuevo dialog this window opens.
     */
    private String idUsuario = "";
    /**
     * getResource resolves these image paths relative to this class's package, and initComponents
     * sets them on the buttons.
     */
    private Icon update = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon print = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private int rowIndex;
    /**
     * Backing store for dataModel: model row i is element i of this list, so clearing or refilling
     * it changes what the model reports.
     */
    ArrayList<beanObriLix> columns = new ArrayList(
            /* Los datos que se cargan en el ArrayList, se sacan de la tabla en el método LoadTable */);
    /**
     * Anonymous model that has no storage of its own; every count and cell is read from columns
     * when the table asks for it.
     */
    SortableTableModel dataModel = new SortableTableModel() {
        //Aqui va el contenido de la tabla, se modifica el titulo de la tabla, y el contenido
        //deacuerdo al campo elegido...

        public int getColumnCount() {
            // Fixed at three, matching the three cases handled in getColumnName, getColumnClass
            // and getValueAt.
            return 3; //Aqui se coloca el numero de columnas...
        }

        public int getRowCount() {
            // Read on every call, so the row count always equals the current size of columns,
            // including zero when the query returned nothing.
            return columns.size();
        }

        public String getColumnName(int column) {
            // These header names are also the column identifiers that LoadTable looks up with
            // getColumn when it sets the widths.
            switch (column) {
                case 0:
                    return "Id";
                case 1:
                    return "Tipo de Especificación";
                case 2:
                    return "Estado";
                default:
                    return "";
            }
        }

        @Override
        public Class getColumnClass(int c) {
            // The declared classes drive the row sorter: because Id is Integer, a sort gives 9
            // before 10, where text order would put "10" before "9".
            switch (c) {
                case 0:
                    return Integer.class;
                case 1:
                    return String.class;
                case 2:
                    return String.class;
                default:
                    return Object.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // No cell can be edited in the grid, so values change only through the dialogs or the
            // bean actions, followed by a reload.
            return false;
        }

        public Object getValueAt(int row, int column) {
            //Setea el contenido de la tabla, con los valores del Bean...
            beanObriLix bean = columns.get(row);
            switch (column) {
                case 0:
                    return bean.getIdTipoEspecificacion();
                case 1:
                    return bean.getNombreTipoEspecificacion();
                case 2:
                    // Only the code "A" is shown as Activo; any other value shows as Inactivo.
                    // equals is called on the stored value, so a null estado throws
                    // NullPointerException while the cell is painted.
                    return bean.getEstado().equals("A") ? "Activo" : "Inactivo";
                default:
                    // Returned only for an index outside 0 to 2, which the fixed column count
                    // never produces.
                    return new Object();
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            //Se setean los valores seleccionados en el Bean...
            beanObriLix bean = columns.get(row);
            switch (column) {
                case 0:
                    bean.setIdTipoEspecificacion(Integer.parseInt(aValue.toString()));
                case 1:
                    bean.setNombreTipoEspecificacion(aValue.toString());
                case 2:
                    bean.setEstado(aValue.toString());
            }
            // Notifies the table and its sorter that this single cell changed, so the view
            // repaints it.
            fireTableCellUpdated(row, column);
        }
    };

    /**
     * Message helper used for error dialogs (type 1) and for yes/no confirmations (type 4), whose
     * boolean result the button handlers test.
     */
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * Creates new form obriLixAdministrador
     */
    public obriLixAdministrador(Connection conn, String idUsuario) {
        this.conn = conn;
        this.idUsuario = idUsuario;
        // The components must exist before LoadTable runs, since it installs the model and widths
        // on jTable1; conn is assigned first because the query uses it.
        initComponents();
        // Centering comes after initComponents, whose pack call gives the frame the size that
        // centering depends on.
        Gt.centerFrame(this);
        LoadTable();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tabPaneFiltros = new JTabbedPane();
        panelFiltros = new JPanel();
        scrollPanelAdmon = new JScrollPane();
        jTable1 = new JTable();
        btnNuevo = new JButton();
        btnEditar = new JButton();
        btnAnular = new JButton();
        btnVistaPrevia = new JButton();
        btnBorrar = new JButton();
        jLabel1 = new JLabel();

        // Closing disposes only this window and does not exit the application.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Administrador de Tipos de Especificaciones");

        panelFiltros.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout panelFiltrosLayout = new GroupLayout(panelFiltros);
        panelFiltros.setLayout(panelFiltrosLayout);
        panelFiltrosLayout.setHorizontalGroup(
            panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 751, Short.MAX_VALUE)
        );
        panelFiltrosLayout.setVerticalGroup(
            panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 73, Short.MAX_VALUE)
        );

        tabPaneFiltros.addTab("Filtros de Buqueda", panelFiltros);

        // With no horizontal scrollbar, the columns are squeezed to the viewport width, and the
        // preferred widths set in LoadTable act as proportions.
        scrollPanelAdmon.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPanelAdmon.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Placeholder four-column model. LoadTable replaces it with dataModel, but if the first
        // load fails before that step, this empty grid stays on screen.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        scrollPanelAdmon.setViewportView(jTable1);

        btnNuevo.setIcon(add);
        btnNuevo.setText("Nuevo");
        btnNuevo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnNuevo.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each button forwards its event to a private handler below, so the actions can be changed
        // without touching this block.
        btnNuevo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNuevoActionPerformed(evt);
            }
        });

        btnEditar.setIcon(update);
        btnEditar.setText("Editar");
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditarActionPerformed(evt);
            }
        });

        btnAnular.setIcon(delete);
        btnAnular.setText("Anular");
        btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAnularActionPerformed(evt);
            }
        });

        btnVistaPrevia.setIcon(print);
        btnVistaPrevia.setText("Vista Previa");
        btnVistaPrevia.setHorizontalTextPosition(SwingConstants.CENTER);
        btnVistaPrevia.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnVistaPrevia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVistaPreviaActionPerformed(evt);
            }
        });

        // Borrar shares the delete icon with Anular; only the label tells them apart.
        btnBorrar.setIcon(delete);
        btnBorrar.setText("Borrar");
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBorrarActionPerformed(evt);
            }
        });

        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // jLabel1 is the only component in the button row that can grow to Short.MAX_VALUE, so it
        // takes up the spare width and keeps Borrar against the right edge.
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
                    .addComponent(tabPaneFiltros)
                    .addComponent(scrollPanelAdmon, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // The filter tabs keep a fixed height of 100, and only the table's scroll pane grows when
        // the window is taller than its preferred 297 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabPaneFiltros, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPanelAdmon, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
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
     * Runs once from the constructor and again after each Anular or Borrar. It is public, so other
     * code holding this frame can call it.
     */
    public void LoadTable() {
        //Aqui se define la función que carga las operaciones a la base de datos
        //trae los datos y los acomoda en un arrayList
        String sql = "";
        ResultSet rs = null;
        Statement stmt = null;

        try {
            sql = "";
            // Sorting on the first column (the id) in descending order puts the highest ids first,
            // and the limit caps the list at 3000 beans. The always-true condition allows further
            // conditions to be appended, each starting with "and".
            sql += "select a.ID_TIPO_ESPECIFICACION,a.NOMBRE_TIPO_ESPECIFICACION,a.ESTADO "
                    + "from pro_especificaciones_tipos a "
                    + " where 1 = 1 "
                    + "order by 1 DESC "
                    + "limit 3000";
            // A plain Statement is enough here because the SQL text is fixed and takes no
            // parameters.
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            // The list is emptied before refilling so a reload does not duplicate rows. If an
            // SQLException occurs, it is printed to standard output and shown to the user, and
            // the list keeps whatever had been added up to that point.
            columns.clear();
            while (rs.next()) {
                //Seteamos los parametros del bean
                beanObriLix bean = new beanObriLix();
                bean.setIdTipoEspecificacion(rs.getInt("ID_TIPO_ESPECIFICACION"));
                bean.setNombreTipoEspecificacion(rs.getString("NOMBRE_TIPO_ESPECIFICACION"));
                bean.setEstado(rs.getString("ESTADO"));
                columns.add(bean);
            }
            // Closed here on success. The finally block closes them again, and closing an already
            // closed JDBC object has no effect.
            rs.close();
            stmt.close();
            // The model must be installed before the widths are set, because setModel rebuilds the
            // column model from dataModel's three columns.
            jTable1.setModel(dataModel);
            // The columns are looked up by header name (Id, then the type name, then Estado),
            // giving the widths 25, 150 and 50 in that order.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(25);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(50);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
            jTable1.setAutoCreateRowSorter(true);
            // Clears any selection, so a row index left over from before the reload does not point
            // at a different record.
            jTable1.clearSelection();

        } catch (SQLException e) {
            // An SQL failure is printed and shown in an error dialog. The method then returns
            // normally, so callers cannot tell that the load failed.
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // Each object is closed in its own try block, so a failure closing the result set
            // still lets the statement be closed.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                System.out.println(e);
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                System.out.println(e);
            }
        }
    }

    private void btnBorrarActionPerformed(ActionEvent evt) {
        // Without a selection, getSelectedRow returns -1, and the method stops before any
        // confirmation or database call.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // Declining the confirmation returns with nothing deleted.
        if (!Ap.GetMessage("¿Esta seguro de eliminar este registro?", 4, "Confirmación")) {
            return;
        }
        try {
            beanObriLix bean = new beanObriLix();
            // JTable.getValueAt takes a view row and converts it to the model row itself, so the
            // id is correct even when the grid is sorted. The Integer is turned into text and
            // parsed back to an int.
            bean.setIdTipoEspecificacion(Integer.parseInt((jTable1.getValueAt(jTable1.getSelectedRow(), 0)).toString()));
            // deleteAllChilds runs with the same id as text before the record's own delete. If
            // either call throws, the exception is shown and no reload happens.
            bean.deleteAllChilds(conn, (jTable1.getValueAt(jTable1.getSelectedRow(), 0)).toString());
            bean.delete(conn);
            LoadTable();

        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }

    }

    private void btnNuevoActionPerformed(ActionEvent evt) {
        // The id argument is an empty string here, while Editar passes the selected row's id to
        // the same dialog class.
        obriLixNuevo nuevo = new obriLixNuevo(this, this.conn, "", idUsuario);
        nuevo.setVisible(true);
    }

    private void btnEditarActionPerformed(ActionEvent evt) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        } else {
            int rowSel = jTable1.getSelectedRow();

            // The model is read directly, so the view row must first be mapped to a model row:
            // after sorting by name, view row 0 may be model row 5, and its id is what the dialog
            // receives.
            obriLixNuevo edit = new obriLixNuevo(this, this.conn, jTable1.getModel().getValueAt(jTable1.convertRowIndexToModel(rowSel), 0).toString(), idUsuario);
            edit.setVisible(true);
        }
    }

    private void btnAnularActionPerformed(ActionEvent evt) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        if (!Ap.GetMessage("¿Esta seguro de anular este registro?", 4, "Confirmación")) {
            return;
        }
        try {
            beanObriLix bean = new beanObriLix();
            // Only the id is set on a fresh bean before calling anular. A successful call reloads
            // the grid, and the Estado column shows the stored value after the reload.
            bean.setIdTipoEspecificacion(Integer.parseInt((jTable1.getValueAt(jTable1.getSelectedRow(), 0)).toString()));
            bean.anular(conn);
            LoadTable();

        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    private void btnVistaPreviaActionPerformed(ActionEvent evt) {
        try {
            HashMap hm = new HashMap();
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify//GEN-BEGIN:variables">
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAnular;
    private JButton btnBorrar;
    private JButton btnEditar;
    private JButton btnNuevo;
    private JButton btnVistaPrevia;
    private JLabel jLabel1;
    /**
     * The grid that LoadTable configures; the Borrar, Editar and Anular handlers all read their
     * target id from its current selection.
     */
    private JTable jTable1;
    private JPanel panelFiltros;
    private JScrollPane scrollPanelAdmon;
    private JTabbedPane tabPaneFiltros;
    // End of variables declaration//GEN-END:variables
}
