/*
 * Lists rows of far_equipos in a read-only, sortable table and opens garneLinNuevo to add or edit
 * one. LoadTable fills the shared columns list, and the anonymous dataModel reads plate, brand,
 * model, year and status from it. The Editar and Anular buttons fetch the selected row's bean
 * through column index -1, which the model answers with the whole bean. Anular asks for
 * confirmation, then deletes the equipment's child rows and the row itself before reloading. The
 * connection and user id passed to the constructor are reused for every query and for the windows
 * it opens.
 */
package GarneLin;

import Beans.beanGarneLin;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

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

public class garneLinAdministrador extends JFrame {
    private Connection conn = null;
    private String idUsuario = "";
    private Icon update = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon add = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon delete = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    
    private int rowIndex;
    /**
     * Backing list for dataModel: model row n is columns.get(n), and LoadTable clears and refills
     * it on each reload.
     */
    ArrayList<beanGarneLin> columns = new ArrayList<beanGarneLin>();
    /**
     * Fixed five-column model whose row count follows the size of columns, so reloading the list
     * changes what the table shows.
     */
    SortableTableModel dataModel = new SortableTableModel() {
       public int getColumnCount() {
          return 5;
       }

       public int getRowCount() {
          return columns.size();
       }

       public String getColumnName(int column) {
          switch (column) {
             case 0: return "Placa";
             case 1: return "Marca";             
             case 2: return "Modelo";
             case 3: return "A\u00f1o";
             case 4: return "Estado";
          }
          return "";
       }
       /** Dependiendo del valor devuelto por este metodo seran las caracteristicas de la columna **/
       public Class getColumnClass(int c) {
          switch (c) {
             case 0: return String.class;
             case 1: return String.class;
             case 2: return String.class;             
             // Year is declared Integer, so the row sorter compares it as a number and the default
             // renderer right-aligns it; the others compare as text.
             case 3: return Integer.class;
             case 4: return String.class;             
          }
          // Reached only for a column index outside 0 to 4.
          return beanGarneLin.class;
       }

       // No cell is editable, so the table never calls setValueAt through editing.
       public boolean isCellEditable(int row, int col) {
          return false;
       }

       public Object getValueAt(int row, int column) {
          beanGarneLin bean = columns.get(row);
          switch (column) {
             case 0:
                return bean.getNoPlaca();
             case 1:
                return bean.getMarca();
             case 2:
                return bean.getModelo();
             case 3:
                return bean.getYear();                 
             case 4:
                // Only "A" reads as Activo; any other code reads as Inactivo. getEstado must not
                // return null here, since equals is called on it.
                return bean.getEstado().equals("A")? "Activo": "Inactivo";
          }
          // Any other index, including -1, returns the whole bean; btnEditarActionPerformed and
          // btnAnularActionPerformed depend on this to get the id.
          return bean;
       }

       /** Valor seleccionado.... por ahora no se utilizara **/
       public void setValueAt(Object aValue, int row, int column) {
          beanGarneLin bean = columns.get(row);
          switch (column) {
        
          }
          this.fireTableCellUpdated(row, column);
       }
     };    
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JButton btnAnular;
    private JButton btnBorrar;
    private JButton btnEditar;
    private JButton btnNuevo;
    private JLabel jLabel1;
    private JTable jTable1;
    private JPanel panelFiltros;
    private JScrollPane scrollPanelAdmon;
    private JTabbedPane tabPaneFiltros;
    
    public garneLinAdministrador(Connection conn, String idUsuario) {
        this.conn = conn;
        this.idUsuario = idUsuario;
        // Components are built before LoadTable because LoadTable installs its model on jTable1
        // and sizes its columns.
        initComponents();
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
        jLabel1.setIcon(FrameMain.layer);
        LoadTable();
    }

        private void initComponents() {
        tabPaneFiltros = new JTabbedPane();
        panelFiltros = new JPanel();
        scrollPanelAdmon = new JScrollPane();
        jTable1 = new JTable();
        btnNuevo = new JButton();
        btnEditar = new JButton();
        btnAnular = new JButton();
        btnBorrar = new JButton();
        jLabel1 = new JLabel();

        // Closing disposes only this window, not the rest of the application.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Fichero de Equipos");
        setResizable(false);

        panelFiltros.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout panelFiltrosLayout = new GroupLayout(panelFiltros);
        panelFiltros.setLayout(panelFiltrosLayout);
        // The filter panel holds no components yet, so these gaps alone give its size: at least
        // 644 wide and 73 high.
        panelFiltrosLayout.setHorizontalGroup(
            panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 644, Short.MAX_VALUE)
        );
        panelFiltrosLayout.setVerticalGroup(
            panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 73, Short.MAX_VALUE)
        );

        tabPaneFiltros.addTab("Filtros de Buqueda", panelFiltros);

        scrollPanelAdmon.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPanelAdmon.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // An empty placeholder model; LoadTable replaces it with dataModel.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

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
        btnAnular.setPreferredSize(new Dimension(70, 21));
        btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAnular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAnularActionPerformed(evt);
            }
        });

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
        // The flexible gap before btnBorrar pushes that button to the right edge, while Nuevo,
        // Editar, Anular and the label stay left-aligned.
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
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnBorrar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .addComponent(tabPaneFiltros)
                    .addComponent(scrollPanelAdmon, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // The scroll pane is the only part that stretches vertically, starting from 285; the
        // filter tab is fixed at 100 high and the buttons at 65 or 70.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabPaneFiltros, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPanelAdmon, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnAnular, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                        .addComponent(btnBorrar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The frame takes its size from the preferred sizes here, and since it is not resizable
        // that size stays.
        pack();
    }

public void LoadTable(){
    try{
        String sql = "select a.ID_EQUIPO,a.NO_PLACA,a.MARCA,a.MODELO,a.YEAR,a.ESTADO,a.ID_USUARIO_CREACION,a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD from far_equipos a ";
        // An always-true condition, so extra filter clauses can each be appended starting with
        // AND.
        sql += " where 1 = 1 ";
        // Sorting by the first selected column, ID_EQUIPO, descending gives the highest ids first,
        // and at most 300 rows are fetched.
        sql += "order by 1 DESC limit 300";

        // try-with-resources closes the statement even if reading fails; the explicit close calls
        // inside are then repeats.
        try (Statement stmt = conn.createStatement()) {
        ResultSet rs = stmt.executeQuery(sql);    
        // Cleared before refilling so a reload replaces the old rows instead of appending to them.
        columns.clear();
        while(rs.next()){
            beanGarneLin bean = new beanGarneLin();
                        // Every selected column is copied into the bean, including audit fields
                        // the table never shows. getInt returns 0 when YEAR is SQL NULL.
                        bean.setIdEquipo(rs.getInt("ID_EQUIPO"));                        bean.setNoPlaca(rs.getString("NO_PLACA"));                        bean.setMarca(rs.getString("MARCA"));                        bean.setModelo(rs.getString("MODELO"));                        bean.setYear(rs.getInt("YEAR"));                        bean.setEstado(rs.getString("ESTADO"));                        bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));                        bean.setFechaCreacion(rs.getString("FECHA_CREACION"));                        bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));                        bean.setFechaMod(rs.getString("FECHA_MOD"));            
            columns.add(bean);
        }
        rs.close();
        stmt.close();
        }
        jTable1.setModel(dataModel);
        // Columns are looked up by their header names from dataModel: 100 pixels for plate, brand,
        // model and status, and 50 for year.
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(50);        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(100);   
        jTable1.setRowHeight(20);
        jTable1.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,13));
        // With the sorter on, view rows can differ from model rows. JTable.getValueAt converts the
        // view row to the model row, so the selected-row lookups below still reach the right bean.
        jTable1.setAutoCreateRowSorter(true);        
        // Drops any selection left from before the reload, so Editar and Anular need a fresh pick.
        jTable1.clearSelection();
    }catch(SQLException e){
        System.out.println(e);
        Ap.GetMessage(e.toString(), 1, "Error");
     }
}

private void btnBorrarActionPerformed(ActionEvent evt) {
}

private void btnNuevoActionPerformed(ActionEvent evt) {
    // Opened with an empty id, unlike Editar, which passes the selected row's id; this window is
    // passed as the parent.
    garneLinNuevo nuevo = new garneLinNuevo(this,conn,"",idUsuario);    
    nuevo.setVisible(true);
}

private void btnEditarActionPerformed(ActionEvent evt) {
    // getSelectedRow returns -1 when nothing is selected.
    if(jTable1.getSelectedRow() < 0){
        Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
        return;
    }

    // Column -1 is left as -1 by JTable's column conversion, so the model's default case returns
    // the bean. Its int id is turned into a String with +"".
    garneLinNuevo edit = new garneLinNuevo(this,conn,((beanGarneLin)jTable1.getValueAt(jTable1.getSelectedRow(),-1)).getIdEquipo()+"",idUsuario);    
    edit.setVisible(true);
}

private void btnAnularActionPerformed(ActionEvent evt) {
    if(jTable1.getSelectedRow() < 0){
        Ap.GetMessage("Debe seleccionar un registro", 1, "Error");
        return;
    }
    
    // Message type 4 is used as a yes/no question; anything but a true answer leaves the record
    // untouched.
    if(!Ap.GetMessage("Esta seguro de eliminar este registro?", 4, "Confirmación")){
        return;
    }
    try{
        // column -1 yields the whole row bean, column 0 is only the plate
        beanGarneLin selected = (beanGarneLin) jTable1.getValueAt(jTable1.getSelectedRow(), -1);
        // A fresh bean carries only the id, which is all the delete calls below receive from it.
        beanGarneLin bean = new beanGarneLin();
        bean.setIdEquipo(selected.getIdEquipo());
        // Child rows go first, then the equipment row itself, so the row delete runs after its
        // dependents are removed.
        bean.deleteAllChilds(conn, selected.getIdEquipo() + "");
        bean.delete(conn);
        // The table reloads only after both deletes succeed; on an exception the message is shown
        // and the list keeps its current rows.
        LoadTable();
     }catch(Exception e){
          Ap.GetMessage(e.toString(), 1, "");
    }     
}

}
