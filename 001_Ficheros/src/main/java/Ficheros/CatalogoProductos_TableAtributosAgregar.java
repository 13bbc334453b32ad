/*
 * Modal dialog that lists the active attributes not yet stored for a product, each with a
 * checkbox, and hands the checked ones to the product's attribute table. The constructor builds
 * the components, loads the list from the database and centres the window. Pressing Aceptar
 * appends each checked attribute to the parent table with no value, refreshes that table and
 * closes. The exclusion is checked against stored rows only, so attributes added to the parent
 * table but not yet saved are still offered.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CatalogoProductos_TableAtributosAgregar extends javax.swing.JDialog {

    private Connection conn;
    private String idProducto;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private CatalogoProductos_TableAtributos classTableAtributos;
    /**
     * Candidate attributes. The dialog's own table model reads this list, and the checkbox state
     * lives in each row.
     */
    private ArrayList<dataGrid> columns = new ArrayList<>();

    public CatalogoProductos_TableAtributosAgregar(Connection conn, String idProducto, CatalogoProductos_TableAtributos classTableAtributos) {
        // A new hidden frame is the owner, and true makes the dialog modal, so showing it blocks
        // the caller until it is disposed.
        super(new javax.swing.JFrame(), "", true);
        this.classTableAtributos = classTableAtributos;
        this.idProducto = idProducto;
        this.conn = conn;

        // The components must exist before loading, because fireTable installs the model on the
        // jTableAtributos created here. Centring comes after the pack inside initComponents, so
        // the final size is known.
        initComponents();
        LoadTableAtributos();
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
    }

    public void LoadTableAtributos() {
        try {
            PreparedStatement stmt = null;
            String sql = "";

            // Selects only attributes with activo = 'A' that have no detail row for this product,
            // ordered by name.
            sql = "SELECT b.id_producto_tipo_atributo, b.nombre_atributo, b.valores, b.obligatorio, b.tipo_atributo from far_productos_tipos_atributos b where b.activo = 'A' and   b.id_producto_tipo_atributo not in (select id_producto_tipo_atributo from far_productos_tipos_atributos_det where id_producto = ?) order by b.nombre_atributo";
            stmt = conn.prepareStatement(sql);
            try {
            stmt.setString(1, idProducto);

            ResultSet rs = stmt.executeQuery();
            columns.clear();

            while (rs.next()) {

                dataGrid bean = new dataGrid();
                bean.setNombreAtributo(rs.getString("nombre_atributo"));
                bean.setIdAtributo(rs.getString("id_producto_tipo_atributo"));
                bean.setValores(rs.getString("valores"));
                bean.setTipoAtributo(rs.getString("tipo_atributo"));
                bean.setObligatorio(rs.getBoolean("obligatorio"));
                // Every candidate starts unchecked. The flag must not be null, because the button
                // handler unboxes it in an if test.
                bean.setSeleccion(false);

                columns.add(bean);
            }

            rs.close();
            } finally {
                // Closing the statement also closes its result set.
                stmt.close();
            }
            // Reached only when loading succeeds; on SQLException the error is printed and shown,
            // and the table keeps whatever model it had, at first the placeholder from
            // initComponents.
            this.fireTable();

        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Two columns over the list: column 0 is the selection flag and column 1 the name, and only
     * the flag can be edited.
     */
    TableModel dataModel = new AbstractTableModel() {

        String[] colNames = {" ", "Atributo"};

        @Override
        public int getColumnCount() {
            return colNames.length;
        }

        @Override
        public int getRowCount() {
            if (columns == null) {
                return 0;
            } else {
                return columns.size();
            }
        }

        @Override
        public Object getValueAt(int row, int col) {
            dataGrid bean = columns.get(row);

            if (col == 0) {
                return bean.getSeleccion();
            } else if (col == 1) {
                return bean.getNombreAtributo();
            }

            return "";
        }

        @Override
        public String getColumnName(int column) {
            return colNames[column];
        }

        // Column 0 reports Boolean because the first row's flag is a Boolean, which makes JTable
        // draw and edit it as a checkbox; column 1 reports String.
        @Override
        public Class getColumnClass(int c) {
            if (getValueAt(0, c) == null) {
                return String.class;
            }
            return getValueAt(0, c).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {

            if (col == 0) {
                return true;
            } else {
                return false;
            }
        }

        // Whatever the column, the value is taken as the selection flag: the text true in any
        // letter case checks it, and anything else clears it.
        @Override
        public void setValueAt(Object aValue, int row, int column) {
            dataGrid bean = columns.get(row);

            bean.setSeleccion(Boolean.parseBoolean(aValue.toString()));
            fireTableCellUpdated(row, column);
        }
    };

    public void fireTable() {

        jTableAtributos.setModel(dataModel);
        jTableAtributos.setRowHeight(20);
        jTableAtributos.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTableAtributos.clearSelection();

        Gt.ajustarColumnasTablas(jTableAtributos);
    }

    /**
     * Builds the button, the scroll pane and the table. The four-column placeholder model is
     * replaced by dataModel in fireTable. Closing the window disposes the dialog without adding
     * anything.
     */
    private void initComponents() {

        jScrollBar1 = new javax.swing.JScrollBar();
        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableAtributos = new javax.swing.JTable();

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Atributos");

        jButton1.setText("Aceptar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jTableAtributos.setModel(new javax.swing.table.DefaultTableModel(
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
        jScrollPane1.setViewportView(jTableAtributos);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE)
                                .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 402, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                        .addContainerGap())
        );

        pack();
    }

    /**
     * Copies each checked row to the parent table in list order with a null value, then refreshes
     * that table once and closes. With nothing checked, the parent only redraws.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {

        for (int i = 0; i < columns.size(); i++) {
            dataGrid bean = columns.get(i);
            if (bean.getSeleccion()) {
                classTableAtributos.agregarRegistros(bean.getIdAtributo(), bean.getNombreAtributo(), null, bean.getTipoAtributo(), bean.getValores(), bean.getObligatorio());
            }
        }

        classTableAtributos.fireTable();
        dispose();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JScrollBar jScrollBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableAtributos;

    /**
     * Candidate attribute row plus the checkbox flag.
     */
    public class dataGrid {

        private String idAtributo, nombreAtributo, valores, tipoAtributo;
        private Boolean obligatorio, seleccion;

        public dataGrid() {

        }

        public String getIdAtributo() {
            return idAtributo;
        }

        public void setIdAtributo(String idAtributo) {
            this.idAtributo = idAtributo;
        }

        public String getNombreAtributo() {
            return nombreAtributo;
        }

        public void setNombreAtributo(String nombreAtributo) {
            this.nombreAtributo = nombreAtributo;
        }

        public Boolean getObligatorio() {
            return obligatorio;
        }

        public void setObligatorio(Boolean obligatorio) {
            this.obligatorio = obligatorio;
        }

        public String getValores() {
            return valores;
        }

        public void setValores(String valores) {
            this.valores = valores;
        }

        public String getTipoAtributo() {
            return tipoAtributo;
        }

        public void setTipoAtributo(String tipoAtributo) {
            this.tipoAtributo = tipoAtributo;
        }

        public Boolean getSeleccion() {
            return seleccion;
        }

        public void setSeleccion(Boolean seleccion) {
            this.seleccion = seleccion;
        }
    }
}
