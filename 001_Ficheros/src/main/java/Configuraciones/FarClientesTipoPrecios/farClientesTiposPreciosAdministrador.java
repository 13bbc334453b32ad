/*
 * Shows a read-only grid of client-type price lists, read from far_clientes_tipos_precios joined
 * to far_clientes_tipos, and offers buttons to create, edit, cancel and print one. LoadTable fills
 * the shared columns list, and the anonymous dataModel answers every JTable cell request from that
 * list by row index. The edit, cancel and print actions all take the record id from column 0 of
 * the selected table row. The cancel action then reloads the list through LoadTable. The
 * constructor must build the widgets before LoadTable runs, since LoadTable writes into jTable1.
 */
package Configuraciones.FarClientesTipoPrecios;

import Beans.beanFarClientesTiposPrecios;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class  farClientesTiposPreciosAdministrador extends  JFrame{
    /**
     * Database connection and user id given by the caller. The window passes both to the
     * create/edit window, and passes the connection to the bean's cancel call and to the report.
     */
    private Connection conn    = null;
    private String  idUsuario  = "";
    private Icon actualizar    = new ImageIcon(getClass().getResource("Imagenes/edit.png"));
    private Icon nuevo         = new ImageIcon(getClass().getResource("Imagenes/add2.png"));
    private Icon eliminar      = new ImageIcon(getClass().getResource("Imagenes/delete2.png"));
    private Icon imprimir      = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private int rowIndex;
    
    /**
     * One bean per grid row, in query order, so model row n is columns.get(n); dataModel reads
     * only from this list.
     */
    ArrayList <beanFarClientesTiposPrecios> columns = new ArrayList<beanFarClientesTiposPrecios>();
    
    /**
     * Exposes six fixed columns over the columns list: id, client type name, description,
     * valid-from, valid-to and status.
     */
    SortableTableModel dataModel = new SortableTableModel() {
        public int getColumnCount() { return 6; }
        public int getRowCount() { return columns.size();}
        public String getColumnName(int column) {
            switch(column) {
                case 0:
                    return "Codigo";
                case 1:
                    return "Tipo de Cliente";
                case 2:
                    return "Descripción ";
                case 3:
                    return "Desde";    
                case 4:
                    return "Hasta";    
                case 5:
                    return "Estado"; 
            }
            return "";
        }
        // Column classes guide the row sorter made by setAutoCreateRowSorter: column 0 reports
        // Integer so ids sort by value (9 before 10) rather than as text, and columns 3 and 4
        // report Date.
        public Class  getColumnClass(int c) {
            if(c == 0)
                return Integer.class;
            else if(c == 3 || c == 4)
                return java.util.Date.class;
            else
                return String.class;
        }
        // Every cell reports read-only, so the JTable never opens a cell editor on the grid.
        public boolean isCellEditable(int row, int col) { return false;}
        public Object getValueAt(int row, int column) {
            beanFarClientesTiposPrecios bean = columns.get(row);
            switch(column) {
                case 0:
                    return bean.getIdClienteTipoPrecio();
                case 1:
                    return bean.getNombreTipoCliente();
                case 2:
                    return bean.getDescripcion();
                case 3:
                    return bean.getVigenteDesde();
                case 4:
                    return bean.getVigenteHasta();
                case 5:
                    // Only the first character of ESTADO is compared, ignoring case: "A" or
                    // "ACTIVO" shows Activo, while any other first letter, such as "I", shows
                    // Inactivo.
                    return bean.getEstado().substring(0, 1).equalsIgnoreCase("A") ? "Activo" : "Inactivo";
            }
            // Reached only for a column index outside 0-5, in which case the whole bean is
            // returned.
            return bean;
        }
        // Writes a value back into the bean for the matching column, parsing column 0 as an int
        // and column 1 as a long type id. No branch handles columns 3 and 4, so the dates are not
        // changed here. Whatever the column, the cell is then reported as updated.
        public void setValueAt(Object aValue, int row, int column) {
            beanFarClientesTiposPrecios bean = columns.get(row);
            if(column == 0)
                bean.setIdClienteTipoPrecio(Integer.parseInt(aValue.toString()));
            if(column == 1)
                bean.setIdTipoCliente(Long.parseLong(aValue.toString()));
            if(column == 2)
                bean.setDescripcion(aValue.toString());
            if(column == 5)
                bean.setEstado(aValue.toString());
            if(column == 6)
                bean.setIdUsuarioCrea(aValue.toString());
            if(column == 7)
                    bean.setFechaCrea(String.valueOf(aValue.toString()));
            if(column == 8)
                bean.setIdUsuarioMod(aValue.toString());
            if(column == 9)
                    bean.setFechaMod(String.valueOf(aValue.toString()));
            fireTableCellUpdated(row, column);
        }
    };
    
    private ApplicationMessages Ap  = new ApplicationMessages();     
    private GeneralTools Gt = new GeneralTools();
    /**
     * Read from system settings in the constructor and sent to the report as its decimales
     * parameter.
     */
    private int decimales;

    public farClientesTiposPreciosAdministrador(Connection conn,String idUsuario) {
        this.conn        = conn;
        this.idUsuario   = idUsuario;
        // initComponents must come first: it creates jLabel1 and jTable1, which the next lines and
        // LoadTable use.
        initComponents();
        Gt.centerFrame(this);
        jLabel1.setIcon(FrameMain.layer);
        LoadTable();
        this.setIconImage(Tools.GeneralTools.iconoWifin);
        // Read after the first load; only the print action uses it, and that runs later on a
        // click.
        decimales = ConstantesSistema.getDECIMALES_SUCURSAL_INT_VALUE();
    }
    
    /**
     * Builds the buttons, the scrolling grid and the label, and wires each button to its handler.
     * It lays them out with GroupLayout. The window is disposed on close and cannot be resized.
     */
    private void initComponents() {

        scrollPanelAdmon = new JScrollPane();
        jTable1 = new JTable();
        btnNuevo = new JButton();
        btnEditar = new JButton();
        btnAnular = new JButton();
        jLabel1 = new JLabel();
        vistaPrevia = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Precios Por Tipo de Cliente");
        setResizable(false);

        scrollPanelAdmon.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPanelAdmon.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // This empty four-column model is what jTable1 holds until LoadTable sets dataModel; if
        // the first query fails, it stays in place.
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

        vistaPrevia.setIcon(imprimir);
        // The HTML text lets the caption wrap onto two lines inside the 60-pixel-wide button.
        vistaPrevia.setText("<html><center><font>Vista<br>Lista</font></center></html>");
        vistaPrevia.setHorizontalTextPosition(SwingConstants.CENTER);
        vistaPrevia.setVerticalTextPosition(SwingConstants.BOTTOM);
        vistaPrevia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                vistaPreviaActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the four 60-pixel buttons sit in a row on the left. A stretchable gap
        // pushes the 570-pixel label to the right edge, and the grid spans the full width above
        // them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPanelAdmon)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnAnular, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(vistaPrevia, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 570, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, the grid takes the remaining height (296 pixels by default) above a 65-pixel
        // row of buttons and label, with a 12-pixel bottom margin.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPanelAdmon, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnNuevo, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnAnular, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addComponent(vistaPrevia, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12))
        );

        pack();
    }
    
    /**
     * Reruns the query, refills columns from it, then attaches dataModel to jTable1 with its
     * widths, date renderers and sorter. Any SQLException is printed and shown to the user.
     */
    public void LoadTable() {
        String sql = "";
        try {
            sql = "select ";     
            sql += "a.ID_TIPO_CLIENTE_PRECIO,";
            sql += "a.ID_TIPO_CLIENTE,";
            sql += "c.NOMBRE_TIPO_CLIENTE,";
            sql += "a.DESCRIPCION,";
            sql += "a.VIGENTE_DESDE,";
            sql += "a.VIGENTE_HASTA,";
            sql += "a.ESTADO,";
            sql += "a.ID_USUARIO_CREA,";
            sql += "a.FECHA_CREA,";
            sql += "a.ID_USUARIO_MOD,";
            sql += "a.FECHA_MOD ";
            // The join is an inner join in the WHERE clause, so a price list whose ID_TIPO_CLIENTE
            // has no row in far_clientes_tipos is left out of the grid.
            sql += "from far_clientes_tipos_precios a , "; 
            sql += "far_clientes_tipos c where 1 = 1 ";
            sql += "and   a.ID_TIPO_CLIENTE = c.ID_TIPO_CLIENTE ";
            // Ordering by the first selected column puts the highest ID_TIPO_CLIENTE_PRECIO on
            // top. Together with the limit, at most 3000 rows load, and lower ids beyond that are
            // not shown.
            sql += "order by 1 DESC ";
            sql += "limit 3000";
            Statement stmt = conn.createStatement();
            try {
                ResultSet rs = stmt.executeQuery(sql);
                // The list is emptied only once the query has returned. If executeQuery throws, the
                // rows already shown stay in place and the error is shown in a message.
                columns.clear();
                while (rs.next()) {
                    beanFarClientesTiposPrecios bean = new beanFarClientesTiposPrecios();
                    // The bean gets the id, type id, type name, description, both dates and the
                    // status from each row.
                    bean.setIdClienteTipoPrecio(rs.getInt("ID_TIPO_CLIENTE_PRECIO"));
                    bean.setIdTipoCliente(rs.getLong("ID_TIPO_CLIENTE"));
                    bean.setNombreTipoCliente(rs.getString("NOMBRE_TIPO_CLIENTE"));
                    bean.setDescripcion(rs.getString("DESCRIPCION"));
                    bean.setVigenteDesde(rs.getDate("VIGENTE_DESDE"));
                    bean.setVigenteHasta(rs.getDate("VIGENTE_HASTA"));
                    bean.setEstado(rs.getString("ESTADO"));
                    columns.add(bean);
                }
                rs.close();
            } finally {
                stmt.close();
            }
            jTable1.setModel(dataModel);
            // Widths are looked up by index through getColumnName, so they follow dataModel's
            // order: 0 id, 1 type name, 2 description, 3 and 4 dates.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(25);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(175);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(35);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(35);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(50);
            // Dates in columns 3 and 4 are drawn by DateFormatRenderer rather than the default
            // Date renderer.
            jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(new DateFormatRenderer());
            jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(new DateFormatRenderer());
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13)); // NOI18N
            // Lets the user sort by clicking a header. After sorting, view rows no longer line up
            // with the columns list, which is why the handlers read ids through jTable1 rather
            // than from columns.
            jTable1.setAutoCreateRowSorter(true);
            // With no row selected after a load, the edit and cancel buttons ask for a row before
            // acting.
            jTable1.clearSelection();
        } catch(SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(),1,"Error");
        }
    }
    
    private void btnNuevoActionPerformed(ActionEvent evt) {
        // An empty id string is passed for a new record, where the edit button passes the selected
        // id. The child window also receives this frame, the connection and the user id.
        farClientesTiposPreciosNuevo nuevo = new farClientesTiposPreciosNuevo(this,conn,"",idUsuario);
        nuevo.setVisible(true);
    }

    private void btnEditarActionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when nothing is selected, so the edit window is not opened
        // without an id.
        if(jTable1.getSelectedRow() < 0){
           Ap.GetMessage("Debe seleccionar un registro",1,"Error");
           return;
        }
        int rowSel = jTable1.getSelectedRow();
        // JTable.getValueAt expects a view row index
        farClientesTiposPreciosNuevo edit = new farClientesTiposPreciosNuevo(this,conn,jTable1.getValueAt(rowSel,0).toString(),idUsuario);
        edit.setVisible(true);
    }

    private void btnAnularActionPerformed(ActionEvent evt) {
         if(jTable1.getSelectedRow() < 0){
           Ap.GetMessage("Debe seleccionar un registro",1,"Error");
           return;
         }
        // GetMessage with type 4 returns the user's yes/no answer. A false answer leaves the
        // record untouched.
        if(!Ap.GetMessage("¿Esta seguro de anular este registro?",4,"Confirmación")){
          return;
        }
        try {
            beanFarClientesTiposPrecios bean = new beanFarClientesTiposPrecios();
            // Only the id is set on a new bean before cancelling, parsed back to an int from the
            // column 0 text.
            bean.setIdClienteTipoPrecio(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString()));
            bean.anular(conn);
            // Reloading after a successful cancel refreshes the grid. If anular throws, the reload
            // is skipped and the exception text is shown with an empty title.
            LoadTable();      
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(),1,"");
        }   
    }

    /**
     * Sends the selected list's id, the IVA value and the decimal count to the
     * PreciosPorTipoCliente report in Vista mode. There is no selection check here: with no row
     * selected, getSelectedRow gives -1, the cell lookup throws, and the catch shows that
     * exception's text.
     */
    private void vistaPreviaActionPerformed(ActionEvent evt) {
        try {
            Map map = new HashMap();
            map.put("idLista",jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString());
            map.put("iva",Gt.IVA);
            map.put("decimales",this.decimales);
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("PreciosPorTipoCliente","Vista",map,conn,0,new Vector());  
         } catch (Exception e1) {
             Ap.GetMessage(e1.toString(),1,"");
         }
    }

    private JButton btnAnular;
    private JButton btnEditar;
    private JButton btnNuevo;
    private JLabel jLabel1;
    private JTable jTable1;
    private JScrollPane scrollPanelAdmon;
    private JButton vistaPrevia;
}
