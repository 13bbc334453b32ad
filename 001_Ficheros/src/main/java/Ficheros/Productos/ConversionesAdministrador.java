/*
 * Shows a Swing window that lists active products having at least one unit-of-measure conversion
 * and, for the selected product, its conversions in a second table. loadProductos queries the
 * database through the shared FrameMain.conn and installs a read-only table model over a list of
 * beans. Each model returns the whole bean when asked for column -1, and every handler uses that
 * to get from a selected row back to its bean. Selecting a product calls selectProduct, which
 * fills the detail fields and builds the conversions model. The Agregar, Editar and Eliminar
 * actions open ConversionNuevoEditar or delete a conversion, and typing in the search box clears
 * the detail, then re-queries or filters the loaded rows.
 */
package Ficheros.Productos;

import Beans.beanFarProductoConversiones;

import Farmacias.FrameMain;

import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class ConversionesAdministrador extends JFrame {

    /**
     * The first load passes an empty string as the filter. The window icon and the avatar label
     * are then taken from static fields of GeneralTools and FrameMain.
     */
    public ConversionesAdministrador() {
        initComponents();
        loadProductos("");
        //cargar icono
        this.setIconImage(GeneralTools.iconoWifin);
        //cambiar avatar
        lblFrame.setIcon(FrameMain.layer);
    }

    /**
     * Builds the Listado tab (search box over the product table), the Conversiones tab (id, name
     * and base unit fields over the conversions table), the three action buttons and the avatar
     * panel, then lays them out with GroupLayout. Both tables start with empty models that
     * loadProductos and selectProduct later replace.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        txtFiltros = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tablaProductos = new javax.swing.JTable();
        jTabbedPane3 = new javax.swing.JTabbedPane();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtIdProducto = new javax.swing.JTextField();
        txtUnidadMedidaVenta = new javax.swing.JTextField();
        jScrollPane2 = new javax.swing.JScrollPane();
        tablaConversiones = new javax.swing.JTable();
        jScrollPane3 = new javax.swing.JScrollPane();
        txtNombreProducto = new javax.swing.JTextArea();
        btnAgregar = new javax.swing.JButton();
        btnEditar = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        lblFrame = new javax.swing.JLabel();

        // Closing disposes this window instead of exiting the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conversiones de Unidad de Medidad de Productos");

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // keyReleased is used because by then the field already contains the typed character, so
        // the handler sees the current text.
        txtFiltros.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtFiltrosKeyReleased(evt);}});
        jLabel1.setText("Busqueda");
        // Placeholder model only; the constructor's loadProductos call replaces it before the
        // window is shown.
        tablaProductos.setModel(new javax.swing.table.DefaultTableModel(new Object [][] {}, new String[] {}));
        // A single click on a product row is enough to load its conversions.
        tablaProductos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tablaProductosMouseClicked(evt);}});
        jScrollPane1.setViewportView(tablaProductos);
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(txtFiltros).addContainerGap()).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(txtFiltros, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel1)).addPreferredGap(ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)));
        jTabbedPane1.addTab("Listado", jPanel1);

        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jLabel2.setText("Id Producto:");
        jLabel3.setText("Nombre Producto:");
        jLabel4.setText("Unidad de Medida Base:");
        // The detail fields are display-only; selectProduct fills them and clearDetalle empties
        // them.
        txtIdProducto.setEditable(false);
        txtUnidadMedidaVenta.setEditable(false);
        tablaConversiones.setModel(new javax.swing.table.DefaultTableModel(new Object [][] {}, new String[] {}));
        tablaConversiones.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tablaConversionesMouseClicked(evt);}});
        jScrollPane2.setViewportView(tablaConversiones);
        txtNombreProducto.setEditable(false);
        txtNombreProducto.setColumns(20);
        txtNombreProducto.setLineWrap(true);
        txtNombreProducto.setRows(5);
        txtNombreProducto.setAutoscrolls(false);
        jScrollPane3.setViewportView(txtNombreProducto);
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE).addGroup(jPanel2Layout.createSequentialGroup().addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel2).addComponent(jLabel3).addComponent(jLabel4)).addGap(9, 9, 9).addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addComponent(jScrollPane3).addComponent(txtUnidadMedidaVenta).addGroup(jPanel2Layout.createSequentialGroup().addComponent(txtIdProducto, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE))))).addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel2).addComponent(txtIdProducto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel3).addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED).addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE).addComponent(txtUnidadMedidaVenta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel4)).addPreferredGap(ComponentPlacement.RELATED).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)));
        jTabbedPane3.addTab("Conversiones", jPanel2);

        btnAgregar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Ficheros/FarClientesSucursales/Imagenes/add2.png")));
        btnAgregar.setText("Agregar");
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAgregarActionPerformed(evt);}});
        btnEditar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Ficheros/FarClientesSucursales/Imagenes/edit.png")));
        btnEditar.setText("Editar");
        btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditarActionPerformed(evt);}});
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Ficheros/FarClientesSucursales/Imagenes/delete2.png")));
        jButton1.setText("Eliminar");
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);}});
        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Minimum, maximum and preferred sizes are all fixed at 119x70, so the avatar panel keeps
        // the 70-pixel height of the buttons beside it.
        jPanel3.setMaximumSize(new Dimension(119, 70));
        jPanel3.setMinimumSize(new Dimension(119, 70));
        jPanel3.setPreferredSize(new Dimension(119, 70));
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING).addComponent(lblFrame, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING).addComponent(lblFrame, GroupLayout.DEFAULT_SIZE, 68, Short.MAX_VALUE));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 405, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(btnAgregar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)).addComponent(jTabbedPane3, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jTabbedPane1).addGroup(layout.createSequentialGroup().addComponent(jTabbedPane3, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.LEADING, false).addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addComponent(btnEditar, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addComponent(btnAgregar, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
        // pack must run before setLocationRelativeTo(null), because centring uses the frame's size
        // and an unpacked frame has none.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * getSelectedRow gives a view index. JTable.getValueAt converts it through the row sorter to
     * the model row and passes column -1 to the model unchanged, where the default branch returns
     * the bean. So if a filter leaves only the third loaded product visible at view row 0, row 0
     * still yields the third bean.
     */
    private void tablaProductosMouseClicked(MouseEvent evt) {
        if (tablaProductos.getSelectedRow() > -1) {
            selectProduct((beanFarProductoConversiones) tablaProductos.getValueAt(tablaProductos.getSelectedRow(), -1));
        }
    }

    /**
     * Public, and called again by the delete handler after a reload with a bean taken from the old
     * model. Rows are matched by id, so the bean passed in need not be the instance the current
     * table holds. It marks matching rows, fills the detail fields, loads the bean's conversions
     * through FrameMain.conn and installs a new read-only model over them.
     */
    public void selectProduct(beanFarProductoConversiones beanProducto) {
        //Seleccionar este producto en la tabla
        for (int i = 0;i < tablaProductos.getRowCount();i++) {
            // Ids are compared ignoring case. addRowSelectionInterval adds to the current
            // selection instead of replacing it, and the loop does not stop at the first match, so
            // every row with a matching id ends up selected.
            if (((beanFarProductoConversiones) tablaProductos.getValueAt(i, -1)).getIdProducto().equalsIgnoreCase(beanProducto.getIdProducto())) {
                tablaProductos.addRowSelectionInterval(i
                ,i);
            }
        }
        txtNombreProducto.setText(beanProducto.getNombreProducto());
        txtIdProducto.setText(beanProducto.getIdProducto());
        txtUnidadMedidaVenta.setText(beanProducto.getNombreUnidadMedidaVenta());
        //Cargar las conversiones de unidad de medida
        try {
            // On failure an error is shown and the table is built from whatever list the
            // bean already holds.
            beanProducto.loadConversiones(FrameMain.conn);
        }
        catch (SQLException ex) {
            FrameMain.Ap.getMensajeError("Error al cargar conversiones");
            System.out.println(ex.getMessage());
        }
        // The anonymous model keeps a reference to this list and reads it on every getValueAt call
        // instead of copying the rows into DefaultTableModel storage.
        final ArrayList<beanFarProductoConversiones.Conversion> lista = beanProducto.getListaConversiones();
        tablaConversiones.setModel(new javax.swing.table.DefaultTableModel() {

            public int getColumnCount() {
                return 3;
            }

            public int getRowCount() {
                return lista.size();
            }

            public String getColumnName(int column) {
                switch (column) {
                    case 0:return "Unidad de Medida";
                    case 1:return "Conversión";
                    case 2:return "% Extra";
                    default:return "";
                }
            }

            // Each column's class is the runtime class of the value in row 0, which decides the
            // renderer the table picks for that column.
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                // No cell can be edited in place; conversions are changed through the
                // ConversionNuevoEditar dialog that the buttons open.
                return false;
            }

            // Columns 0 to 2 feed the visible cells. Any other index, including the -1 used by the
            // edit and delete handlers, returns the Conversion object itself. The factor and the
            // extra percentage go through GeneralTools.FormatValue with a pattern built from
            // ConstantesSistema.getDECIMALES_SUCURSAL().
            public Object getValueAt(int row, int column) {
                beanFarProductoConversiones.Conversion bean = lista.get(row);
                switch (column) {
                    case 0:return bean.nombreUnidadMedida;
                    case 1:return GeneralTools.FormatValue("#." + ConstantesSistema.getDECIMALES_SUCURSAL(), bean.valorConversion);
                    case 2:return GeneralTools.FormatValue("#." + ConstantesSistema.getDECIMALES_SUCURSAL(), bean.porcentajeExtraVenta);
                    default:return bean;
                }
            }

            public void setValueAt(Object aValue, int row, int column) {
                // The value is discarded; only an update event is fired.
                fireTableCellUpdated(row, column);
            }
        });
        // JTable.getColumn looks columns up by identifier, which for auto-created columns is the
        // model's column name, so getColumnName supplies the key.
        tablaConversiones.getColumn(tablaConversiones.getColumnName(0)).setPreferredWidth(100);
        tablaConversiones.getColumn(tablaConversiones.getColumnName(1)).setPreferredWidth(50);
        tablaConversiones.getColumn(tablaConversiones.getColumnName(2)).setPreferredWidth(50);
        // setModel recreates the column objects, so these widths and renderers are applied again
        // on every call. The empty model set by clearDetalle drops them until the next
        // selectProduct.
        DefaultTableCellRenderer alineadoDerecha = new DefaultTableCellRenderer(); // Alinear columnas numéricas a la derecha
        alineadoDerecha.setHorizontalAlignment(SwingConstants.RIGHT);
        tablaConversiones.getColumn(tablaConversiones.getColumnName(1)).setCellRenderer(alineadoDerecha);
        tablaConversiones.getColumn(tablaConversiones.getColumnName(2)).setCellRenderer(alineadoDerecha);
    }

    /**
     * Opens the dialog with the selected product bean, or null when no product row is selected,
     * and a null conversion. Any exception is only printed as a stack trace, so the user sees no
     * message if the dialog fails to open.
     */
    private void btnAgregarActionPerformed(ActionEvent evt) {
        try {
            new ConversionNuevoEditar(this,
                    true,
                    tablaProductos.getSelectedRow() < 0 ? null : (beanFarProductoConversiones) tablaProductos.getValueAt(tablaProductos.getSelectedRow(), -1),
                    null).setVisible(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requires a selected conversion. Because of the early return, the conversion argument below
     * is never null, while the product argument is still null when no product row is selected.
     */
    private void btnEditarActionPerformed(ActionEvent evt) {
        try {
            if (tablaConversiones.getSelectedRow() < 0) {
                FrameMain.Ap.getMensajeAdvertencia("No ha seleccionado ninguna conversión");
                return;
            }
            new ConversionNuevoEditar(this,
                    true,
                    tablaProductos.getSelectedRow() < 0 ? null : (beanFarProductoConversiones) tablaProductos.getValueAt(tablaProductos.getSelectedRow(), -1),
                    tablaConversiones.getSelectedRow() < 0 ? null : (beanFarProductoConversiones.Conversion) tablaConversiones.getValueAt(tablaConversiones.getSelectedRow(), -1)).setVisible(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only a double click opens the editor; a single click just changes the selection. The same
     * selection check and warning as the Editar button apply.
     */
    private void tablaConversionesMouseClicked(MouseEvent evt) {
        if(evt.getClickCount()==2){
            try {
                if (tablaConversiones.getSelectedRow() >= 0)
                    new ConversionNuevoEditar(this,
                            true,
                            tablaProductos.getSelectedRow() < 0 ? null : (beanFarProductoConversiones) tablaProductos.getValueAt(tablaProductos.getSelectedRow(), -1),
                            tablaConversiones.getSelectedRow() < 0 ? null : (beanFarProductoConversiones.Conversion) tablaConversiones.getValueAt(tablaConversiones.getSelectedRow(), -1)).setVisible(true);
                else FrameMain.Ap.getMensajeAdvertencia("No ha seleccionado ninguna conversión");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes the selected conversion once both tables have a selection and the user confirms. The
     * product bean is read before loadProductos runs, because the reload installs a new model and
     * loses the selection that identifies the product.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        if (tablaProductos.getSelectedRow() < 0) {
            FrameMain.Ap.getMensajeAdvertencia("No ha seleccionado ningún producto");
            return;
        }
        if (tablaConversiones.getSelectedRow() < 0) {
            FrameMain.Ap.getMensajeAdvertencia("No ha seleccionado ninguna conversión");
            return;
        }
        if (FrameMain.Ap.getMensajePregunta("¿Esta seguro de eliminar esta conversión?")) {
            try {
                //Cargar el producto seleccionado
                beanFarProductoConversiones beanProducto = (beanFarProductoConversiones) tablaProductos.getValueAt(tablaProductos.getSelectedRow(), -1);
                ((beanFarProductoConversiones.Conversion) tablaConversiones.getValueAt(tablaConversiones.getSelectedRow(), -1)).eliminar(FrameMain.conn);
                // The list is reloaded with no filter even if the search box still holds text. The
                // query leaves out products with no remaining conversion. selectProduct then
                // reselects the product by id and reloads its conversions from the database.
                loadProductos("");
                //Seleccionar este producto en la tabla
                selectProduct(beanProducto);
            }
            catch (SQLException sx) {
                FrameMain.Ap.getMensajeError("Error al eliminar conversión");
                System.out.println("Error al eliminar conversión\n" + sx.getMessage());
            }
        }
    }

    /**
     * Every key release first empties the detail panel. Enter with non-blank text re-queries the
     * database with the untrimmed text and returns without a row filter. A blank box reloads every
     * product, and any other key with text filters the rows already in memory. For example, after
     * Enter on "para", typing "c" filters those results by "parac" without a new query.
     */
    private void txtFiltrosKeyReleased(KeyEvent evt) {
        clearDetalle();

        if (evt.getKeyCode() == KeyEvent.VK_ENTER && !txtFiltros.getText().trim().isEmpty()) {
            loadProductos(txtFiltros.getText());
            return;
        }
        // Blank or whitespace-only text reloads the full list by passing null as the filter, then
        // falls through to install a sorter with no filter.
        if (txtFiltros.getText().trim().isEmpty()) {
            loadProductos(null);
        }
        // A new sorter is built over whichever model is current, including one the reload above
        // has just installed. It gets no filter when the text is blank, so every row shows.
        TableRowSorter modeloOrdenado = new TableRowSorter(tablaProductos.getModel());
        tablaProductos.setRowSorter(modeloOrdenado);
        final LinkedList<RowFilter<Object, Object>> listaFiltros = new LinkedList<RowFilter<Object, Object>>();
        if (!txtFiltros.getText().trim().equals("")) {
            // "(?i)" makes the match case-insensitive, and regexFilter looks for a match anywhere
            // in the cell. For example, "ceta" keeps "Paracetamol". The typed text goes into the
            // pattern as literal text.
            String regex = "(?i)[\\w]*" + Pattern.quote(txtFiltros.getText()) + "|"
                    + Pattern.quote(txtFiltros.getText().toUpperCase()) + "|"
                    + Pattern.quote(txtFiltros.getText().toLowerCase()) + "[\\w]*";
            //filtro de productos
            RowFilter nombreFilter = RowFilter.regexFilter(regex, 1);
            // Column 1 holds the product name and column 0 the id.
            listaFiltros.add(nombreFilter);

            nombreFilter = RowFilter.regexFilter(regex, 0);
            listaFiltros.add(nombreFilter);

            // orFilter keeps a row when either the name or the id matches.
            RowFilter filtroMaestro = RowFilter.orFilter(listaFiltros);
            modeloOrdenado.setRowFilter(filtroMaestro);
        }
    }

    /**
     * Runs the product query, copies each row into a bean and installs a read-only two-column
     * model over the resulting list. Only products marked 'A' that have at least one row in
     * far_productos_conversiones are returned, with the sale unit's name fetched by a subquery. On
     * SQLException an error is shown and the previous model stays in place.
     */
    public void loadProductos(String filtro) {
        try {
            //Obtener productos
            String sql = "select ID_PRODUCTO,NOMBRE_PRODUCTO,ID_UNIDAD_MEDIDA_VENTA,\n"
                    + "        (select NOMBRE_UNIDAD_MEDIDA from pro_unidades_medidas pum where pum.ID_UNIDAD_MEDIDA=fp.ID_UNIDAD_MEDIDA_VENTA) as NOMBRE_UNIDAD_MEDIDA_VENTA\n"
                    + "from far_productos fp\n"
                    + "where ID_PRODUCTO in (select distinct ID_PRODUCTO from far_productos_conversiones)\n"
                    + "and ACTIVO='A'";
            // With a filter, a product matches on exact id or on a name containing the text. For
            // example, filtro "123" becomes ID_PRODUCTO='123' or NOMBRE_PRODUCTO like '%123%'. The
            // text is bound as parameters rather than joined into the SQL string.
            if (!GeneralTools.isNullOrEmpty(filtro)) {
                sql += " AND (ID_PRODUCTO=? or NOMBRE_PRODUCTO like ?)";
            }
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            if (!GeneralTools.isNullOrEmpty(filtro)) {
                stmt.setString(1, filtro);
                stmt.setString(2, "%" + filtro + "%");
            }
            final ResultSet rs = stmt.executeQuery();
            final ArrayList<beanFarProductoConversiones> lista = new ArrayList<beanFarProductoConversiones>();
            while (rs.next()) {
                beanFarProductoConversiones bean = new beanFarProductoConversiones();
                bean.setIdProducto(rs.getString("ID_PRODUCTO"));
                bean.setNombreProducto(rs.getString("NOMBRE_PRODUCTO"));
                // getInt returns 0 when the column is SQL NULL, so a product without a sale unit
                // gets unit id 0.
                bean.setIdUnidadMedidaVenta(rs.getInt("ID_UNIDAD_MEDIDA_VENTA"));
                bean.setNombreUnidadMedidaVenta(rs.getString("NOMBRE_UNIDAD_MEDIDA_VENTA"));
                lista.add(bean);
            }
            rs.close();
            stmt.close();
            // The old sorter is removed first so that it is not applied to the new model. The next
            // key release in the search box builds a fresh one.
            tablaProductos.setRowSorter(null);
            tablaProductos.setModel(new javax.swing.table.DefaultTableModel() {

                public int getColumnCount() {
                    return 2;
                }

                public int getRowCount() {
                    return lista.size();
                }

                public String getColumnName(int column) {
                    switch (column) {
                        case 0:return "Id";
                        case 1:return "Producto";
                        default:return "";
                    }
                }

                public Class getColumnClass(int c) {
                    // As in the conversions model, each column's class is that of its row-0 value.
                    return getValueAt(0, c).getClass();
                }

                @Override
                public boolean isCellEditable(int row, int col) {
                    return false;
                }

                // Any index other than 0 and 1, such as the -1 the handlers use, returns the bean
                // itself. This is how every handler recovers the product from a selected row.
                public Object getValueAt(int row, int column) {
                    beanFarProductoConversiones bean = lista.get(row);
                    switch (column) {
                        case 0:return bean.getIdProducto();
                        case 1:return bean.getNombreProducto();
                        default:return bean;
                    }
                }

                public void setValueAt(Object aValue, int row, int column) {
                    fireTableCellUpdated(row, column);
                }
            });
            // Widths are set after setModel because setModel recreates the columns with default
            // widths.
            tablaProductos.getColumn(tablaProductos.getColumnName(0)).setPreferredWidth(50);
            tablaProductos.getColumn(tablaProductos.getColumnName(1)).setPreferredWidth(250);
        }
        catch (SQLException ex) {
            FrameMain.Ap.getMensajeError("Error al cargar lista de productos");
            System.out.println("Error al cargar lista de productos\n" + ex.getMessage());
        }
    }

    /**
     * Empties the detail fields and installs a plain empty model, which also discards the widths
     * and right-aligned renderers set by selectProduct. The product table's selection is left
     * untouched.
     */
    public void clearDetalle() {
        txtNombreProducto.setText("");
        txtIdProducto.setText("");
        txtUnidadMedidaVenta.setText("");
        tablaConversiones.setModel(new DefaultTableModel());
    }

    private JButton btnAgregar;
    private JButton btnEditar;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTabbedPane jTabbedPane1;
    private JTabbedPane jTabbedPane3;
    /**
     * Shows the FrameMain.layer icon that the constructor sets.
     */
    private JLabel lblFrame;
    /**
     * Gets its real model from selectProduct; until then, and after clearDetalle, it is empty.
     */
    private JTable tablaConversiones;
    /**
     * Gets its real model from loadProductos, and its row sorter from the search-box handler.
     */
    private JTable tablaProductos;
    private JTextField txtFiltros;
    private JTextField txtIdProducto;
    private JTextArea txtNombreProducto;
    private JTextField txtUnidadMedidaVenta;
}
