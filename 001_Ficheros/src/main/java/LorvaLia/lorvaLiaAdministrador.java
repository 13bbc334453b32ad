/*
 * Shows up to 3000 specifications, each joined to its type name, in a read-only sortable table,
 * and offers buttons to create, edit, cancel or delete the selected one. LoadTable queries the
 * database and refills the shared list columns. It then installs dataModel, an anonymous table
 * model that reads that list by row index, on jTable1. Nuevo and Editar open lorvaLiaNuevo with
 * this window as parent and the acting user, passing an empty id or the selected row's id. Anular
 * and Borrar first require a selection and a confirmation. They then act on the selected id
 * through beanLorvaLia and call LoadTable again.
 */
package LorvaLia;

import Beans.beanLorvaLia;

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
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class lorvaLiaAdministrador extends JFrame {

    /**
     * Connection owned by the caller. It is used for the list query, handed to the beans for
     * cancel and delete, and passed to each lorvaLiaNuevo window.
     */
    private Connection conn = null;
    /**
     * Acting user, only forwarded to the lorvaLiaNuevo windows.
     */
    private String idUsuario = "";
    private Icon update = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon print = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private int rowIndex;
    
        /**
         * Backing rows of dataModel. LoadTable clears and refills this list, and the model reads
         * it on every call, so getRowCount and getValueAt always reflect its current contents.
         */
        ArrayList<beanLorvaLia> columns = new ArrayList<beanLorvaLia>();
        /**
         * Model with four fixed columns whose rows are the beans in columns, addressed by model
         * index.
         */
        SortableTableModel dataModel = new SortableTableModel() {

            public int getColumnCount() {
                return 4;
            }

            public int getRowCount() {
                return columns.size();
            }

            public String getColumnName(int column) {
                switch(column) {
                    case 0:
                        return "Id";                    
                    case 1:
                        return "Especificaci\u00f3n";
                    case 2:
                        return "Tipo";
                    case 3:
                        return "Estado";
                    default:
                        return "";
                }
            }

            // Declaring Integer for the Id column makes the auto-created row sorter compare ids as
            // numbers. For example, 10 sorts after 9, whereas comparing them as text would put
            // "10" before "9".
            public Class getColumnClass(int c) {
                switch(c) {
                    case 0:
                        return Integer.class;                    
                    case 1:
                        return String.class;
                    case 2:
                        return String.class;
                    case 3:
                        return String.class;                    
                    default:
                        return Object.class;
                }
            }

            // The user cannot edit any cell, so setValueAt is reached only when code calls it
            // directly.
            public boolean isCellEditable(int row, int col) {                
                return false;
            }

            public Object getValueAt(int row, int column) {
                beanLorvaLia bean = columns.get(row);
                switch(column) {
                    case 0:
                        return bean.getIdEspecificacion();                    
                    case 1:
                        return bean.getNombreEspecificacion();
                    case 2:
                        return bean.getNombreTipoEspecificacion();
                    case 3:
                        // Only the code "A" shows as "Activo"; every other stored value shows as
                        // "Inactivo".
                        return bean.getEstado().equals("A")?"Activo":"Inactivo";
                    default:
                        return new Object();
                }
            }

            // Columns 0 and 2 parse the value as an int, so non-numeric text throws
            // NumberFormatException. Column 2 stores a type id, not the type name the column
            // displays. For example, setting "7" changes IdTipoEspecificacion to 7, but the cell
            // keeps showing the old NombreTipoEspecificacion. Column 3 stores the raw code, so "A"
            // then reads as "Activo".
            public void setValueAt(Object aValue, int row, int column) {
                beanLorvaLia bean = columns.get(row);                                          
                switch(column) {
                    case 0:
                        bean.setIdEspecificacion(Integer.parseInt(aValue.toString()));                    
                        break;
                    case 1:
                        bean.setNombreEspecificacion(aValue.toString());
                        break;
                    case 2:
                        bean.setIdTipoEspecificacion(Integer.parseInt(aValue.toString()));
                        break;
                    case 3:
                        bean.setEstado(aValue.toString());
                }
                // Fires the cell-updated event for any column index, including indexes where no
                // bean field was changed.
                fireTableCellUpdated(row, column);
            }
        };
    
    
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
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

    public lorvaLiaAdministrador(Connection conn,String idUsuario) {
        this.conn = conn;
        this.idUsuario = idUsuario;
        initComponents();
        Gt.centerFrame(this);
        LoadTable();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The components are created here, then their icons, texts and listeners are set, and
        // finally the GroupLayout arranges them.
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
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Administrador de Especificaciones");

        panelFiltros.setBorder(BorderFactory.createEtchedBorder());

        // panelFiltros has no children. Its layout only reserves space for it, preferring 751 wide
        // and 73 high, and it may grow.
        GroupLayout panelFiltrosLayout = new GroupLayout(panelFiltros);
        panelFiltros.setLayout(panelFiltrosLayout);
        panelFiltrosLayout.setHorizontalGroup(
            panelFiltrosLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 751, Short.MAX_VALUE)
        );
        panelFiltrosLayout.setVerticalGroup(
            panelFiltrosLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 73, Short.MAX_VALUE)
        );

        // Placed as the only tab of tabPaneFiltros.
        tabPaneFiltros.addTab("Filtros de Buqueda", panelFiltros);

        // With horizontal scrolling turned off, the columns share the viewport width. The
        // preferred widths set in LoadTable therefore act as proportions rather than pixel sizes.
        scrollPanelAdmon.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPanelAdmon.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // LoadTable, called from the constructor, swaps this four-row empty model for dataModel
        // when its query succeeds.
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

        // Borrar reuses the same delete icon as Anular and is told apart only by its caption and
        // position.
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
        // Horizontally, the four 60-pixel action buttons sit on the left and jLabel1 stretches to
        // take the free width, which pushes Borrar to the right edge. The filter tabs and the
        // table span the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnAnular, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnVistaPrevia, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnBorrar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .addComponent(tabPaneFiltros)
                    .addComponent(scrollPanelAdmon, Alignment.TRAILING))
                .addContainerGap())
        );
        // Vertically, the filter tabs are fixed at 100 pixels and the bottom row of buttons at 65.
        // The table, which prefers 297, absorbs any extra height when the window is resized.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabPaneFiltros, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(scrollPanelAdmon, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                    .addGroup(Alignment.TRAILING, layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnAnular, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnVistaPrevia, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnBorrar, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // pack sizes the window from the preferred sizes declared in the groups above.
        pack();
    }

    /**
     * The query is a plain SQL join on ID_TIPO_ESPECIFICACION, so a specification whose type has
     * no matching row in PRO_ESPECIFICACIONES_TIPOS is left out. The condition 1 = 1 is always
     * true and filters nothing. Ordering by the first column descending, with limit 3000, keeps
     * only the 3000 highest ids, with the highest first.
     */
    public void LoadTable() {
        java.sql.Statement stmt = null;
        try {

            String sql = "select a.ID_ESPECIFICACION,a.NOMBRE_ESPECIFICACION,a.ID_TIPO_ESPECIFICACION,c.NOMBRE_TIPO_ESPECIFICACION,a.ESTADO from pro_especificaciones a , PRO_ESPECIFICACIONES_TIPOS c where 1 = 1 and   a.ID_TIPO_ESPECIFICACION = c.ID_TIPO_ESPECIFICACION order by 1 DESC limit 3000";


            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // The list is cleared only after executeQuery has succeeded. If the query throws, the
            // previous rows stay in columns and on screen.
            columns.clear();
            
            while (rs.next()) {
                beanLorvaLia bean = new beanLorvaLia();

                bean.setIdEspecificacion(rs.getInt("ID_ESPECIFICACION"));

                bean.setNombreEspecificacion(rs.getString("NOMBRE_ESPECIFICACION"));

                bean.setIdTipoEspecificacion(rs.getInt("ID_TIPO_ESPECIFICACION"));

                bean.setNombreTipoEspecificacion(rs.getString("NOMBRE_TIPO_ESPECIFICACION"));

                bean.setEstado(rs.getString("ESTADO"));
                
                columns.add(bean);
            }

            rs.close();
            stmt.close();
            
            // Setting the model again on each reload makes the JTable rebuild its columns, because
            // it auto-creates them from the model by default. That is why the preferred widths
            // below are reapplied every time.
            jTable1.setModel(dataModel);
            // getColumn looks up each column by its header text ("Id", "Especificación", "Tipo",
            // "Estado") as returned by dataModel.getColumnName.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(25);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(125);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(50);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
            // Each call installs a fresh row sorter over dataModel, so any sort the user applied
            // before the reload is lost.
            jTable1.setAutoCreateRowSorter(true);
            // Clearing the selection keeps an old selected index from pointing at a different
            // record once the list has been rebuilt.
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(),1,"Error");
        } finally {
            // The statement may already have been closed on the success path. JDBC defines close
            // on a closed Statement as a no-op, so this second close only matters after an
            // exception.
            try { if (stmt != null) stmt.close(); } catch (SQLException e) { System.out.println(e); }
        }
    }

    /**
     * Needs a selected row and a confirmed dialog: GetMessage with type 4 returning false abandons
     * the deletion. The record's children are deleted before the record itself, and the table is
     * then reloaded.
     */
    private void btnBorrarActionPerformed(ActionEvent evt) {
        if(jTable1.getSelectedRow() < 0) {
           Ap.GetMessage("Debe seleccionar un registro",1,"Error");
           return;
        }
        if(!Ap.GetMessage("¿Esta seguro de borrar este registro?", 4, "Confirmación")) {
            return;
        }
        
        try {
            beanLorvaLia bean = new beanLorvaLia();
            // The id is read from view column 0 of the selected view row and parsed as an int; the
            // same text is passed as the key to deleteAllChilds.
            bean.setIdEspecificacion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
            bean.deleteAllChilds(conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString());
            bean.delete(conn);
            LoadTable();
        } catch (Exception e) {
            // Any failure in either delete call or in the reload is shown in a message box, and
            // the window stays open.
            Ap.GetMessage(e.toString(),1,"");
        }
    }

    /**
     * The new-record window receives an empty id together with this window and the acting user.
     */
    private void btnNuevoActionPerformed(ActionEvent evt) {
        lorvaLiaNuevo nuevo = new lorvaLiaNuevo(this,conn,"",idUsuario);
        nuevo.setVisible(true);
    }

    /**
     * Without a selection, an error message is shown and no window opens.
     */
    private void btnEditarActionPerformed(ActionEvent evt) {
        if(jTable1.getSelectedRow() < 0) {
           Ap.GetMessage("Debe seleccionar un registro",1,"Error");
           return;
        }
        
        int rowSel = jTable1.getSelectedRow();
        
        // JTable.getValueAt expects a view index, so the selected row is used as is
        lorvaLiaNuevo edit = new lorvaLiaNuevo(this,conn,jTable1.getValueAt(rowSel,0).toString(),idUsuario);
        edit.setVisible(true);
    }

    /**
     * Follows the same selection check and confirmation as Borrar, but calls bean.anular with the
     * selected id instead of deleting anything, then reloads the list.
     */
    private void btnAnularActionPerformed(ActionEvent evt) {
        if(jTable1.getSelectedRow() < 0) {
           Ap.GetMessage("Debe seleccionar un registro",1,"Error");
           return;
        }
        if(!Ap.GetMessage("¿Esta seguro de anular este registro?", 4, "Confirmación")) {
            return;
        }
        
        try {
            beanLorvaLia bean = new beanLorvaLia();
            bean.setIdEspecificacion(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
            bean.anular(conn);
            LoadTable();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(),1,"");
        }
    }

    private void btnVistaPreviaActionPerformed(ActionEvent evt) {
        
        try {            
            HashMap hash = new HashMap();
            
        } catch (Exception e) {
            Ap.GetMessage(e.toString(),1,"");
        }
    }
}
