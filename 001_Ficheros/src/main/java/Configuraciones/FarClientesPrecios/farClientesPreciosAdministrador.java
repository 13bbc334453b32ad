/*
 * Shows a window listing client price lists, each joined with its client's name, and lets the user
 * filter, create, edit, void and print them. LoadTable runs the query and refills the shared
 * `columns` list. The anonymous `dataModel` reads that list for the JTable, so the list and the
 * model must stay in step. The buttons open the editor form with an empty id or the selected id,
 * void a record and reload the list, or pass the selected list id to a report. The constructor
 * sets the connection before building the widgets, and builds the widgets before the first load.
 */
package Configuraciones.FarClientesPrecios;

import Beans.beanFarClientesPrecios;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class farClientesPreciosAdministrador extends javax.swing.JFrame {

    private Connection conn = null;
    private String idUsuario = "";
    /**
     * Each icon is looked up with getResource relative to this class's package, so the images must
     * sit in an Imagenes folder beside the class on the classpath.
     */
    private Icon actualizar = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon eliminar = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));

    /**
     * Read from ConstantesSistema in the constructor and used only as the "decimales" report
     * parameter in VistaActionPerformed.
     */
    private int decimales;
    private int rowIndex;
    /**
     * Backing rows for dataModel, in query order. LoadTable clears and refills it, and
     * getRowCount/getValueAt read it on every repaint, so it must only be changed on the Swing
     * thread before the table is repainted.
     */
    ArrayList<beanFarClientesPrecios> columns = new ArrayList<>();

    /**
     * Read-only view of `columns` that shows five of each bean's fields. It is installed on
     * jTable1 by LoadTable rather than in initComponents.
     */
    SortableTableModel dataModel = new SortableTableModel() {
        // The table asks for columns 0 to 4 only, so only those indexes reach getColumnName and
        // getValueAt.
        public int getColumnCount() {
            return 5;
        }

        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Codigo";
                case 1:
                    return "Cliente";
                case 2:
                    return "Desde";
                case 3:
                    return "Hasta";
                case 4:
                    return "Estado";
                default:
                    return "";

            }
        }

        // Integer for the code and Date for the two validity columns let the row sorter compare
        // numbers and dates instead of text. Date is also the class that the DateFormatRenderer
        // columns receive.
        public Class getColumnClass(int c) {
            if (c == 0) {
                return Integer.class;
            }
            if (c == 2 || c == 3) {
                return java.util.Date.class;
            }
            return String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        // The row index here is a model index. JTable converts view rows through its sorter before
        // calling this.
        public Object getValueAt(int row, int column) {
            beanFarClientesPrecios bean = columns.get(row);
            switch (column) {
                case 0:
                    return bean.getIdClientePrecio();
                case 1:
                    return bean.getNombreCliente();
                case 2:
                    return bean.getVigenteDesde();
                case 3:
                    return bean.getVigenteHasta();
                case 4:
                    // Only the first letter of the stored state is checked, ignoring case. For
                    // example, "A" or "activo" shows "Activo", and any other letter shows
                    // "Inactivo". The state must be a non-empty string, because substring(0, 1)
                    // throws on an empty one.
                    return bean.getEstado().substring(0, 1).equalsIgnoreCase("A") ? "Activo" : "Inactivo";
                default:
                    return bean;
            }
        }

        // Writes back into the bean at the given model row and notifies listeners. isCellEditable
        // returns false for every cell, so the table itself never calls this.
        public void setValueAt(Object aValue, int row, int column) {
            beanFarClientesPrecios bean = columns.get(row);
            if (column == 0) {
                bean.setIdClientePrecio(Integer.parseInt(aValue.toString()));
            }
            if (column == 1) {
                bean.setIdCliente(Long.parseLong(aValue.toString()));
            }
            if (column == 2) {
                bean.setDescripcion(aValue.toString());
            }
            if (column == 5) {
                bean.setEstado(aValue.toString());
            }
            if (column == 6) {
                bean.setIdUsuarioCrea(aValue.toString());
            }
            if (column == 7) {
                bean.setFechaCrea(String.valueOf(aValue.toString()));
            }
            if (column == 8) {
                bean.setIdUsuarioMod(aValue.toString());
            }
            if (column == 9) {
                bean.setFechaMod(String.valueOf(aValue.toString()));
            }
            fireTableCellUpdated(row, column);
        }
    };
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * Creates new form farClientesPreciosAdministrador
     */
    public farClientesPreciosAdministrador(Connection conn, String idUsuario) {
        // The connection and user id are stored before anything else because LoadTable and the
        // button handlers read them.
        this.conn = conn;
        this.idUsuario = idUsuario;
        // The widgets must exist before LoadTable, which sets the model and column widths on
        // jTable1.
        initComponents();
        Gt.centerFrame(this);
        jLabel1.setIcon(FrameMain.layer);
        // The first load uses no name filter, so the newest price lists of all clients appear when
        // the window opens.
        LoadTable("");
        this.setIconImage(Tools.GeneralTools.iconoWifin);
        decimales = Tools.ConstantesSistema.getDECIMALES_SUCURSAL_INT_VALUE();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the window layout. The table starts with a placeholder 4x4 model that LoadTable
        // replaces, and it stays visible only if the first load fails.
        scrollPanelAdmon = new JScrollPane();
        jTable1 = new JTable();
        btnNuevo = new JButton();
        btnEditar = new JButton();
        btnAnular = new JButton();
        jLabel1 = new JLabel();
        Vista = new JButton();
        jLabel2 = new javax.swing.JLabel();
        txtCliente = new javax.swing.JTextField();
        btnBuscar = new JButton();

        // Closing disposes only this frame and leaves the rest of the application running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Precios Por Cliente");
        setResizable(false);

        // With no horizontal scroll bar, all five columns are fitted into the 804-pixel-wide
        // scroll pane, sharing space by their preferred widths.
        scrollPanelAdmon.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPanelAdmon.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jTable1.setModel(new DefaultTableModel(
            new Object[][] {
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

        btnNuevo.setIcon(nuevo);
        btnNuevo.setText("Nuevo");
        btnNuevo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnNuevo.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnNuevo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNuevoActionPerformed(evt);
            }
        });

        btnEditar.setIcon(actualizar);
        btnEditar.setText("Actualizar");
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditarActionPerformed(evt);
            }
        });

        btnAnular.setIcon(eliminar);
        btnAnular.setText("Anular");
        btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAnularActionPerformed(evt);
            }
        });

        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        Vista.setIcon(imprimir);
        Vista.setText("<html><center><font>Vista<br>Lista</font></center></html>");
        Vista.setHorizontalTextPosition(SwingConstants.CENTER);
        Vista.setVerticalTextPosition(SwingConstants.BOTTOM);
        Vista.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                VistaActionPerformed(evt);
            }
        });

        jLabel2.setText("Cliente:");

        txtCliente.setToolTipText("Buscar");

        btnBuscar.setText("Buscar");
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBuscarActionPerformed(evt);
            }
        });

        // The horizontal group stacks three rows: the search bar, the table and the button strip.
        // Only btnBuscar can grow, filling whatever width is left after the label and the
        // 602-pixel field.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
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
                        .addGap(4, 4, 4)
                        .addComponent(Vista, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 528, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCliente, GroupLayout.PREFERRED_SIZE, 602, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(btnBuscar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(scrollPanelAdmon, GroupLayout.PREFERRED_SIZE, 804, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(12, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(txtCliente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnBuscar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(scrollPanelAdmon, GroupLayout.PREFERRED_SIZE, 263, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(btnAnular, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                    )
                    .addComponent(Vista, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

        /**
         * Loads at most 3000 price lists, highest ID_CLIENTE_PRECIO first ("order by 1" is the
         * first selected column). An empty filter adds no condition and no parameter. A non-empty
         * one adds a single LIKE placeholder. SQL errors are printed and shown in a message, and
         * the previous rows are left in place.
         */
        public void LoadTable(String cliente) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "select a.ID_CLIENTE_PRECIO,a.ID_CLIENTE,c.NOMBRE_CLIENTE,a.DESCRIPCION,a.VIGENTE_DESDE,a.VIGENTE_HASTA,a.ESTADO,a.ID_USUARIO_CREA,a.FECHA_CREA,a.ID_USUARIO_MOD,a.FECHA_MOD "
                    + "from far_clientes_precios a , far_clientes c where 1 = 1 and   a.ID_CLIENTE = c.ID_CLIENTE "
                    + (cliente.equals("") ? " " : " and c.NOMBRE_CLIENTE like ? ")
                    + "order by 1 DESC limit " + 3000;

            stmt = conn.prepareStatement(sql);
            if (!cliente.equals("")) {
                // Wraps the text in wildcards so it matches anywhere in the name. For example,
                // "ana" binds "%ana%", which matches "Mariana" and "Ana Ruiz". Text of only spaces
                // is not empty, so it filters by "% %".
                stmt.setString(1, "%" + cliente + "%");
            }
            rs = stmt.executeQuery();
            // The list is cleared only after the query has run, so a failing query keeps the old
            // rows in the list.
            columns.clear();
            while (rs.next()) {
                // Only the fields the table, editor id and state need are copied. The user and
                // date audit columns are selected but not read here.
                beanFarClientesPrecios bean = new beanFarClientesPrecios();
                bean.setIdClientePrecio(rs.getInt("ID_CLIENTE_PRECIO"));
                bean.setIdCliente(rs.getLong("ID_CLIENTE"));
                bean.setNombreCliente(rs.getString("NOMBRE_CLIENTE"));
                bean.setDescripcion(rs.getString("DESCRIPCION"));
                bean.setVigenteDesde(rs.getDate("VIGENTE_DESDE"));
                bean.setVigenteHasta(rs.getDate("VIGENTE_HASTA"));
                bean.setEstado(rs.getString("ESTADO"));
                columns.add(bean);
            }
            // Closed early on success. The finally block closes them again, and a second close on
            // an already closed JDBC object has no effect.
            rs.close();
            stmt.close();
            // Setting a model makes the table rebuild its columns, which drops earlier widths and
            // renderers. That is why the widths, date renderers and sorter are set again on every
            // load.
            jTable1.setModel(dataModel);
            // Columns are looked up by their header text, so these lookups depend on the names
            // returned by dataModel.getColumnName.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(25);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(175);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(35);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(35);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(50);
            jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DateFormatRenderer());
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(new DateFormatRenderer());
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Clicking a header sorts the view only. Row indexes from getSelectedRow are view
            // indexes, and JTable.getValueAt maps them back to the model.
            jTable1.setAutoCreateRowSorter(true);
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "Error");
        } finally {
            // Each close is in its own try, so a failure closing the result set still lets the
            // statement be closed.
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

    private void btnNuevoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNuevoActionPerformed
        // An empty id string asks the editor for a new record, whereas btnEditar passes the
        // selected record's code. The editor receives this window and the same connection and
        // user.
        farClientesPreciosNuevo nuevo = new farClientesPreciosNuevo(this, conn,"", idUsuario);
        nuevo.setVisible(true);
    }//GEN-LAST:event_btnNuevoActionPerformed

    private void btnEditarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditarActionPerformed
        // No selected row gives -1. The check stops the handler before getValueAt is called with
        // that index.
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        int rowSel = jTable1.getSelectedRow();
        // Column 0 holds ID_CLIENTE_PRECIO, and getValueAt goes through the sorter, so the id is
        // that of the row as shown even after sorting.
        farClientesPreciosNuevo edit = new farClientesPreciosNuevo(this, conn,jTable1.getValueAt(rowSel, 0).toString(), idUsuario);
        edit.setVisible(true);
    }//GEN-LAST:event_btnEditarActionPerformed

    private void btnAnularActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAnularActionPerformed
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
            return;
        }
        // A GetMessage call of type 4 returns the user's answer, and declining leaves the record
        // untouched.
        if (!Ap.GetMessage("¿Esta seguro de anular este registro?", 4, "Confirmación")) {
            return;
        }
        try {
            // A fresh bean carrying only the id is enough to void the record, so the selected
            // row's other fields are not copied.
            beanFarClientesPrecios bean = new beanFarClientesPrecios();
            bean.setIdClientePrecio(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            bean.anular(conn);
            // The reload always uses an empty filter, so after voiding, the full list is shown
            // even if txtCliente still holds search text.
            LoadTable("");
        } catch (Exception e1) {
            // Any failure, including a parse or database error from anular, is shown with its
            // exception text, and the table is not reloaded.
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }//GEN-LAST:event_btnAnularActionPerformed

    private void VistaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_VistaActionPerformed
       try {
            // The report receives the selected list id as text, the IVA value from GeneralTools
            // and the decimal places read in the constructor. With no row selected, getValueAt(-1,
            // 0) throws and the catch shows that exception instead of a report.
            Map map = new HashMap();
            map.put("idLista", jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
            map.put("iva", Gt.IVA);
            map.put("decimales", decimales);
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("PreciosPorCliente", "Vista", map, conn, 0, new Vector());
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }//GEN-LAST:event_VistaActionPerformed

    private void btnBuscarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBuscarActionPerformed
        // The field text is passed unchanged, so clearing the field and searching again restores
        // the unfiltered list.
        LoadTable(txtCliente.getText());
    }//GEN-LAST:event_btnBuscarActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private JButton Vista;
    private JButton btnAnular;
    private javax.swing.JButton btnBuscar;
    private JButton btnEditar;
    private JButton btnNuevo;
    private JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private JTable jTable1;
    private JScrollPane scrollPanelAdmon;
    private javax.swing.JTextField txtCliente;
    // End of variables declaration//GEN-END:variables
}
