/*
 * Swing window that looks up the operations recorded for a serial code and a product and lists
 * them in a four-column table. A serial typed into txtSerie is resolved to the products stored
 * with it, and a chosen product fills a combo with its serial codes; both paths end in
 * btnBuscarActionPerformed. That method loads the history SQL text from the querys table, binds
 * the current serial, product and location, and refills historial, which dataModel exposes to
 * jTable1. The fields _serie, _producto and historial hold the search state, and the filter
 * panel's GroupLayout is rebuilt each time a text field is swapped for a combo.
 */
package Consultas;

import Beans.beansSucursales;

import Listas.ListaProductos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class historialSeries extends JFrame {
    /**
     * JDBC connection passed in by the caller and used by every query in this window; nothing in
     * this class closes it.
     */
    private java.sql.Connection conn;
    private Tools.GeneralTools Gt = new GeneralTools();
    private Tools.ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Icon for the search button, loaded from the classpath while the frame is built; the resource
     * must exist there or building the frame fails.
     */
    Icon buscar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/view.png"));


    /**
     * Rows of the current history, one per result row of the last search. dataModel reads this
     * field on every call, so replacing the list (as reset does) or clearing it empties the table
     * once the model is notified.
     */
    ArrayList<beanSeries> historial = new ArrayList<>();
    /**
     * Read-only table model backed directly by historial rather than by DefaultTableModel's own
     * vectors, so its row count and cells always reflect the list. It is installed on jTable1 only
     * when a history query runs; until then the table shows an empty placeholder model.
     */
    DefaultTableModel dataModel = new DefaultTableModel() {

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public int getRowCount() {
            return historial.size();
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Accion";
                case 1:
                    return "Documento";
                case 2:
                    return "Sucursal";
                case 3:
                    return "Fecha";
                default:
                    return "";
            }
        }

        @Override
        public Class getColumnClass(int c) {
            switch (c) {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 3:
                    return String.class;
                default:
                    return beanSeries.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // No cell is editable, so nothing in the view can change historial.
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            beanSeries bean = historial.get(row);
            // Column indexes must stay in step with getColumnName: 0 action, 1 document, 2
            // location, 3 date.
            switch (column) {
                case 0:
                    return bean.Accion;
                case 1:
                    return bean.Documento;
                case 2:
                    return bean.Sucursal;
                case 3:
                    return bean.Fecha;
                default:
                    return bean;
            }
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Cells are never editable, so no value is stored here; the call only notifies the
            // table's listeners.
            fireTableCellUpdated(row, column);
        }
    };

    /**
     * Creates new form historialseries
     *
     * @param conn
     */
    public historialSeries(Connection conn) {
        // initComponents must run first because it creates every widget that the following lines
        // and reset touch; conn is assigned before the location combo is filled, since that step
        // receives it.
        initComponents();
        this.conn = conn;
        this.setIconImage(GeneralTools.iconoWifin);
        // The search treats selected index 0, or no selection, as "no location filter", so the
        // first entry of this combo acts as the all-locations choice.
        Gt.loadBodegasTodas(conn, comboSucursales, "Todas las Bodegas y Sucursales", false);

        // reset strips comboProductos and comboSeries from the layout built by initComponents,
        // leaving the serial and product text fields as the starting inputs.
        reset();
    }

    /**
     * Reseteo la pantalla
     */
    public void reset() {
        // GroupLayout fails at layout time if the panel holds a child that is not placed in both
        // groups, so the combos must come out before the text-field-only layout below is
        // installed.
        panelFiltros.remove(comboProductos);
        panelFiltros.remove(comboSeries);
        _producto = null;
        _serie = null;
        // Replacing the list, rather than clearing it, still empties the table because dataModel
        // looks up historial on each call.
        historial = new ArrayList<>();
        ((DefaultTableModel) jTable1.getModel()).fireTableDataChanged();
        jTable1.repaint();
        txtProducto.setText("");
        // txtProducto is disabled once a product is fixed; reset opens it again for a new entry.
        txtProducto.setEnabled(true);
        txtSerie.setText("");
        txtSerie.setEnabled(true);
        // A fresh GroupLayout replaces whatever layout the previous mode installed. Naming
        // txtProducto and txtSerie in its groups puts them back in the panel even if an earlier
        // mode removed them, because GroupLayout adds any grouped component that is not yet a
        // child of the panel.
        GroupLayout panelFiltrosLayout = new GroupLayout(panelFiltros);
        panelFiltros.setLayout(panelFiltrosLayout);
        panelFiltrosLayout.setHorizontalGroup(
                panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel3)
                                        .addComponent(jLabel1))
                                .addGap(2, 2, 2)
                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                                .addComponent(comboSucursales, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        )
                                        .addComponent(txtProducto, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                                        .addComponent(txtSerie)
                                )
                                .addGap(5, 5, Short.MAX_VALUE)
                                .addComponent(btnBuscar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnLimpiar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addGap(8, 8, 8))
        );
        // Rows from top to bottom are serial, product and location; the two buttons sit to the
        // right and span all three rows.
        panelFiltrosLayout.setVerticalGroup(
                panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel1)
                                                        .addComponent(txtSerie, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel2)
                                                        .addComponent(txtProducto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel3)
                                                        .addComponent(comboSucursales, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)

                                                )
                                        )
                                        .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(btnLimpiar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                                                .addComponent(btnBuscar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        )
                                )
                                .addContainerGap()
                        ));
        // pack resizes the frame to the preferred sizes of the rebuilt panel.
        this.pack();
    }

    /**
     * agrega el combo de series del producto seleccionado
     */
    public void busquedaPorProducto() {
        // Switches the serial row from free text to a combo of the chosen product's serial codes.
        // _producto must already be set, since its id is bound in the query below. txtSerie stays
        // out of the panel until reset's layout adds it back.
        panelFiltros.remove(txtSerie);
        panelFiltros.add(comboSeries);
        // The product stays locked until reset enables the field again.
        txtProducto.setEnabled(false);
        // Same arrangement as reset's layout, except that comboSeries takes the serial row in
        // place of txtSerie.
        GroupLayout panelFiltrosLayout = new GroupLayout(panelFiltros);
        panelFiltros.setLayout(panelFiltrosLayout);
        panelFiltrosLayout.setHorizontalGroup(
                panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel3)
                                        .addComponent(jLabel1))
                                .addGap(2, 2, 2)
                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                                .addComponent(comboSucursales, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        )
                                        .addComponent(txtProducto, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                                        .addComponent(comboSeries)
                                )
                                .addGap(5, 5, Short.MAX_VALUE)
                                .addComponent(btnBuscar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnLimpiar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addGap(8, 8, 8))
        );
        panelFiltrosLayout.setVerticalGroup(
                panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel1)
                                                        .addComponent(comboSeries, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel2)
                                                        .addComponent(txtProducto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel3)
                                                        .addComponent(comboSucursales, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)

                                                )
                                        )
                                        .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(btnLimpiar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                                                .addComponent(btnBuscar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        )
                                )
                                .addContainerGap()
                        ));
        this.pack();
        // Clears the placeholder items or the previous product's codes. Emptying the combo changes
        // its selection to null, which fires comboSeriesActionPerformed; that handler catches the
        // resulting exception and only prints it.
        comboSeries.removeAllItems();
        // The combo stays disabled while codes load so the user cannot pick from a partial list;
        // programmatic selection changes still fire its listener.
        comboSeries.setEnabled(false);
        try {
            // Distinct serial codes recorded for this product in far_operaciones_garantias and
            // far_operaciones_garantias_compras; UNION also drops codes present in both, and the
            // combined result is sorted ascending.
            String sql = "select distinct CODIGO from far_operaciones_garantias where ID_PRODUCTO=?\n" +
                    " union select distinct CODIGO from far_operaciones_garantias_compras where ID_PRODUCTO=? order by CODIGO asc";
            PreparedStatement stmt = conn.prepareStatement(sql);
            // Both placeholders take the same product id, one per UNION branch.
            stmt.setString(1, _producto.IdProducto);
            stmt.setString(2, _producto.IdProducto);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // The first code added to the empty combo becomes its selection, which fires
                // comboSeriesActionPerformed and runs a search for that serial straight away.
                comboSeries.addItem(new String(rs.getString("CODIGO")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            // A failed query is only printed; the combo is then enabled with whatever codes were
            // added before the failure.
            System.out.println(e);
        }
        comboSeries.setEnabled(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        panelFiltros = new JPanel();
        jLabel1 = new JLabel();
        txtSerie = new JTextField();
        jLabel2 = new JLabel();
        // Holds beanProductos entries, one per product found for a typed serial; it is placed on
        // the panel only when a serial matches more than one product.
        comboProductos = new JComboBox<beanProductos>();
        jLabel3 = new JLabel();
        comboSucursales = new JComboBox<beansSucursales>();
        btnBuscar = new JButton();
        txtProducto = new JTextField();
        // Holds the serial codes of the chosen product as plain strings.
        comboSeries = new JComboBox<String>();
        btnLimpiar = new JButton();
        jTabbedPane2 = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();

        // Closing disposes only this window; the connection is left open.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Consulta de Series");
        setMinimumSize(new Dimension(602, 335));

        panelFiltros.setBorder(BorderFactory.createEtchedBorder());
        panelFiltros.setToolTipText("Filtros de Busqueda");
        panelFiltros.setMinimumSize(new Dimension(573, 100));

        jLabel1.setText("Serie:");

        // keyReleased is used so that txtSerieKeyReleased reads text that already includes the key
        // just typed, which lets it compare the edited text with _serie.
        txtSerie.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtSerieKeyReleased(evt);
            }
        });

        jLabel2.setText("Producto:");

        comboProductos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboProductosActionPerformed(evt);
            }
        });

        jLabel3.setText("Ubicaci\u00f3n:");

        // Every change of location reruns the search with the current serial and product.
        comboSucursales.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboSucursalesActionPerformed(evt);
            }
        });

        btnBuscar.setIcon(buscar);
        btnBuscar.setText("Buscar");
        btnBuscar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBuscar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBuscarActionPerformed(evt);
            }
        });

        // The action listener does nothing; Enter on this field is handled by the key listener
        // below.
        txtProducto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtProductoActionPerformed(evt);
            }
        });
        txtProducto.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtProductoKeyPressed(evt);
            }
        });

        // Placeholder items that busquedaPorProducto removes before loading real codes. The model
        // is set before the listener is attached, so this line starts no search.
        comboSeries.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        comboSeries.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboSeriesActionPerformed(evt);
            }
        });

        btnLimpiar.setText("Limpiar");
        btnLimpiar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLimpiarActionPerformed(evt);
            }
        });

        // The first layout places every input, including both combos, on the panel; the
        // constructor's reset then removes the combos and rebuilds it.
        GroupLayout panelFiltrosLayout = new GroupLayout(panelFiltros);
        panelFiltros.setLayout(panelFiltrosLayout);
        panelFiltrosLayout.setHorizontalGroup(
                panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel2)
                                        .addComponent(jLabel3)
                                        .addComponent(jLabel1))
                                .addGap(2, 2, 2)
                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                                .addComponent(comboSucursales, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                                                .addGap(43, 43, 43)
                                                .addComponent(comboProductos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(comboSeries, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addComponent(txtProducto, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                                        .addComponent(txtSerie)
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnBuscar, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnLimpiar, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                .addGap(8, 8, 8))
        );
        panelFiltrosLayout.setVerticalGroup(
                panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panelFiltrosLayout.createSequentialGroup()
                                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel1)
                                                        .addComponent(txtSerie, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel2)
                                                        .addComponent(txtProducto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel3)
                                                        .addComponent(comboSucursales, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(comboProductos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(comboSeries, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                )
                                        )
                                        .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(btnLimpiar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                                                .addComponent(btnBuscar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        )
                                )
                                .addContainerGap()
                        )
        );

        jTabbedPane1.addTab("Filtros de Busqueda", panelFiltros);

        // Empty placeholder model until a history query installs dataModel.
        jTable1.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        jScrollPane1.setViewportView(jTable1);

        jTabbedPane2.addTab("Historial", jScrollPane1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jTabbedPane2)
                                        .addComponent(jTabbedPane1))
                                .addContainerGap())
        );
        // The filters tab has a fixed height of 123, while the history tab takes all extra
        // vertical space.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTabbedPane2, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                                .addContainerGap())
        );

        pack();
        // Centres the window on the screen.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * consulta el historial
     *
     * @param evt
     */
    private void btnBuscarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBuscarActionPerformed
        // A non-null event means a real click; internal callers pass null to skip these
        // redirections and go straight to the query. With text in txtSerie, the click is turned
        // into an Enter on the serial field so the serial is resolved first; a synthetic KeyEvent
        // works because txtSerieKeyReleased only reads its key code.
        if (!txtSerie.getText().trim().isEmpty() && evt != null) {
            txtSerieKeyReleased(new KeyEvent(txtProducto, 0, 0, evt.getModifiers(), KeyEvent.VK_ENTER));
            return;
        }
        // Without a product, a click acts as Enter in the product field, which looks the product
        // up or opens the picker and then calls busquedaPorProducto.
        if (_producto == null && evt != null) {
            txtProductoKeyPressed(new KeyEvent(txtProducto, 0, 0, evt.getModifiers(), KeyEvent.VK_ENTER));
            return;
        }
        try {
            String sql = "";
            Statement stmt = conn.createStatement();
            // With no product chosen, nothing is queried; the statement is only opened and closed.
            if (_producto != null) {
                // la consulta del historial se lee de la tabla querys
                sql = "SELECT QUERY FROM querys where ID_QUERY=69";
                // The history SQL is configuration data: it must return ACCION, DOCUMENTO, FECHA,
                // SUCURSAL and ID_OPERACION columns and may use the @serie, @producto and
                // @sucursal markers.
                ResultSet rs = stmt.executeQuery(sql);
                if (rs.next()) {
                    sql = rs.getString("query");
                } else {
                    Ap.getMensajeError("Error 69. La busqueda de serie no ha sido configurada");
                }
                rs.close();
                // When no configuration row exists, sql still holds the lookup text and this test
                // skips the history query, so the comparison must match the string above exactly.
                if (!sql.equals("SELECT QUERY FROM querys where ID_QUERY=69")) {
                    ArrayList<String> parametros = new ArrayList<>();
                    // Each @serie or @producto marker becomes a ? placeholder, and its value is
                    // queued in the order found, so markers may repeat or come in any order.
                    // Example: "... CODIGO=@serie and ID_PRODUCTO=@producto" becomes "... CODIGO=?
                    // and ID_PRODUCTO=?" with parameters [_serie, IdProducto].
                    Matcher m = Pattern.compile("@serie|@producto").matcher(sql);
                    StringBuffer sb = new StringBuffer();
                    while (m.find()) {
                        // String.valueOf turns a null _serie into the text "null", which is then
                        // bound like any other value.
                        parametros.add(m.group().equals("@serie") ? String.valueOf(_serie) : String.valueOf(_producto.IdProducto));
                        // The replacement "?" contains no $ or backslash, so appendReplacement
                        // copies it literally.
                        m.appendReplacement(sb, "?");
                    }
                    m.appendTail(sb);
                    sql = sb.toString();
                    // @sucursal is spliced in as SQL text rather than bound. With index 0 or no
                    // selection it becomes the column name ID_SUCURSAL, so a condition such as
                    // ID_SUCURSAL=@sucursal compares the column with itself and keeps rows of
                    // every location with a non-null ID_SUCURSAL; otherwise the selected branch id
                    // is inserted.
                    sql = sql.replaceAll("@sucursal", (comboSucursales.getSelectedIndex() < 1 ? "ID_SUCURSAL"
                            : ((beansSucursales) comboSucursales.getSelectedItem()).getId()));
                    PreparedStatement ps = conn.prepareStatement(sql);
                    // JDBC parameters are numbered from 1, hence i + 1.
                    for (int i = 0; i < parametros.size(); i++) {
                        ps.setString(i + 1, parametros.get(i));
                    }
                    rs = ps.executeQuery();
                    // Old rows are dropped only after the new query has run, so a query that fails
                    // to execute leaves the previous history in place.
                    historial.clear();
                    while (rs.next()) {
                        beanSeries reg = new beanSeries();
                        reg.Accion = rs.getString("ACCION");
                        reg.Documento = rs.getString("DOCUMENTO");
                        reg.Fecha = rs.getString("FECHA");
                        reg.Sucursal = rs.getString("SUCURSAL");
                        reg.IdOperacion = rs.getInt("ID_OPERACION");
                        historial.add(reg);
                    }
                    rs.close();
                    ps.close();
                    // Setting the model rebuilds the table's columns from dataModel, so the widths
                    // and row sorter below are applied again after every search.
                    jTable1.setModel(dataModel);
                    // Equal preferred widths of 35 give the four columns equal shares of the table
                    // width.
                    jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(35);
                    jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(35);
                    jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(35);
                    jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(35);

                    jTable1.setRowHeight(20);
                    jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                    // Clicking a header sorts the rows in the view only; historial keeps the
                    // query's order.
                    jTable1.setAutoCreateRowSorter(true);
                    jTable1.clearSelection();

                }
            }
            stmt.close();
        } catch (SQLException e) {
            // SQL errors are only printed to standard output.
            System.out.println(e);
        }
    }//GEN-LAST:event_btnBuscarActionPerformed
    /**
     * Serial code currently applied as a filter; null means none. Set by a serial lookup that
     * finds products or by a choice in comboSeries, and cleared by reset, by a serial with no
     * match, or by editing txtSerie away from it.
     */
    String _serie;

    private void txtSerieKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtSerieKeyReleased
        // Acts on Enter with text in the field; any other release goes to the edit check at the
        // end.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && !Tools.GeneralTools.isNullOrEmpty(txtSerie.getText())) {
            try {
                // Distinct product ids that carry this code in either operations table, each with
                // its name from far_productos; a product with no far_productos row gets a null
                // name from the subquery.
                String sql = "select serie.ID_PRODUCTO,\n" +
                        "       (select NOMBRE_PRODUCTO from far_productos fp where fp.ID_PRODUCTO=serie.ID_PRODUCTO) NOMBRE_PRODUCTO\n" +
                        "from (\n" +
                        "         select distinct ID_PRODUCTO\n" +
                        "         FROM far_operaciones_garantias_compras\n" +
                        "         where CODIGO = ?\n" +
                        "         union\n" +
                        "         select distinct ID_PRODUCTO\n" +
                        "         FROM far_operaciones_garantias\n" +
                        "         where CODIGO = ?\n" +
                        "     ) serie order by ID_PRODUCTO asc\n";
                PreparedStatement stmt = conn.prepareStatement(sql);
                stmt.setString(1, txtSerie.getText().trim());
                stmt.setString(2, txtSerie.getText().trim());
                ResultSet rs = stmt.executeQuery();
                // Clearing the combo sets its selection to null and fires
                // comboProductosActionPerformed, which nulls _producto before the new results
                // arrive.
                comboProductos.removeAllItems();
                while (rs.next()) {
                    // _serie is updated only when at least one product matches; the zero-match
                    // branch below clears it.
                    _serie = txtSerie.getText().trim();
                    beanProductos producto = new beanProductos();
                    producto.IdProducto = rs.getString("ID_PRODUCTO");
                    producto.NombreProducto = rs.getString("NOMBRE_PRODUCTO");
                    // The first product added becomes the combo's selection, which fires
                    // comboProductosActionPerformed: _producto is set to it and a search runs with
                    // the serial stored just above. This happens even while the combo is not on
                    // the panel.
                    comboProductos.addItem(producto);
                }
                rs.close();
                stmt.close();
                // Several products share the code, so the product text field is replaced by
                // comboProductos and the user picks one.
                if (comboProductos.getItemCount() > 1) {
                    comboProductos.setEnabled(true);
                    panelFiltros.remove(txtProducto);
                    panelFiltros.add(comboProductos);
                    // Layout with comboProductos in the product row; txtProducto is left out, so
                    // it stays removed until reset.
                    GroupLayout panelFiltrosLayout = new GroupLayout(panelFiltros);
                    panelFiltros.setLayout(panelFiltrosLayout);
                    panelFiltrosLayout.setHorizontalGroup(
                            panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(panelFiltrosLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                    .addComponent(jLabel2)
                                                    .addComponent(jLabel3)
                                                    .addComponent(jLabel1))
                                            .addGap(2, 2, 2)
                                            .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                    .addGroup(panelFiltrosLayout.createSequentialGroup()
                                                            .addComponent(comboSucursales, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                    )
                                                    .addComponent(comboProductos, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                                                    .addComponent(txtSerie)
                                            )
                                            .addGap(5, 5, Short.MAX_VALUE)
                                            .addComponent(btnBuscar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(btnLimpiar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                            .addGap(8, 8, 8))
                    );
                    panelFiltrosLayout.setVerticalGroup(
                            panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(panelFiltrosLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                    .addGroup(panelFiltrosLayout.createSequentialGroup()
                                                            .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                    .addComponent(jLabel1)
                                                                    .addComponent(txtSerie, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                            )
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                    .addComponent(jLabel2)
                                                                    .addComponent(comboProductos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                            )
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                    .addComponent(jLabel3)
                                                                    .addComponent(comboSucursales, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)

                                                            )
                                                    )
                                                    .addGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                            .addComponent(btnLimpiar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                                                            .addComponent(btnBuscar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    )
                                            )
                                            .addContainerGap()
                                    ));
                    this.pack();
                    // Searches again with the product the combo selected while it was being
                    // filled.
                    btnBuscarActionPerformed(null);
                } else if (comboProductos.getItemCount() == 1) {
                    // Exactly one product: it becomes _producto and is shown, locked, in the
                    // product field; its search already ran when the combo selected it during
                    // filling.
                    comboProductos.setEnabled(false);
                    _producto = (beanProductos) comboProductos.getSelectedItem();
                    txtProducto.setText(_producto.toString());
                    txtProducto.setEnabled(false);
                } else {
                    // No product has this code, so _serie is cleared and later searches ignore the
                    // typed text.
                    Ap.getMensajeInformacion("No se encontro registro de la serie");
                    _serie = null;
                }
            } catch (SQLException e) {
                System.out.println(e);
            }
        } else if (_serie != null && !_serie.equalsIgnoreCase(txtSerie.getText().trim()) && txtSerie.isEnabled()) {
            _serie = null;
            _producto = null;
            btnBuscarActionPerformed(null);
        }
    }//GEN-LAST:event_txtSerieKeyReleased

    private void btnLimpiarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLimpiarActionPerformed
        // Returns the window to its starting inputs and empties the results.
        reset();
    }//GEN-LAST:event_btnLimpiarActionPerformed

    private void txtProductoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtProductoActionPerformed

    }//GEN-LAST:event_txtProductoActionPerformed

    /**
     * On Enter, resolves the product field into _producto and then switches to choosing a serial
     * through busquedaPorProducto.
     */
    private void txtProductoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtProductoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Empty field: open the product picker. It receives throwaway text fields, and the id
            // and name left in them after setVisible returns become the product; an empty id, or
            // any exception, leaves _producto untouched and stops.
            if (Tools.GeneralTools.isNullOrEmpty(txtProducto.getText())) {
                try {
                    JTextField id = new JTextField();
                    JTextField nombre = new JTextField();
                    new ListaProductos(this, "", true, conn, id, nombre, new JTextField(), new JTextField()).setVisible(true);
                    if (Tools.GeneralTools.isNullOrEmpty(id.getText()))
                        return;
                    _producto = new beanProductos();
                    _producto.IdProducto = id.getText();
                    _producto.NombreProducto = nombre.getText();
                } catch (Exception e) {
                    return;
                }
            } else if (_producto == null) {
                try {
                    String sql = "select ID_PRODUCTO,NOMBRE_PRODUCTO from far_productos where ID_PRODUCTO=?";
                    PreparedStatement stmt = conn.prepareStatement(sql);
                    stmt.setString(1, txtProducto.getText().trim());
                    ResultSet rs = stmt.executeQuery();
                    if (rs.next()) {
                        _producto = new beanProductos();
                        _producto.IdProducto = rs.getString("ID_PRODUCTO");
                        _producto.NombreProducto = rs.getString("NOMBRE_PRODUCTO");
                    } else {
                        // No product has that id, so the picker is opened instead.
                        try {
                            JTextField id = new JTextField();
                            JTextField nombre = new JTextField();
                            new ListaProductos(this, "", true, conn, id, nombre, new JTextField(), new JTextField()).setVisible(true);
                            if (Tools.GeneralTools.isNullOrEmpty(id.getText()))
                                throw new Exception();
                            _producto = new beanProductos();
                            _producto.IdProducto = id.getText();
                            _producto.NombreProducto = nombre.getText();
                        } catch (Exception e) {
                            throw new SQLException("error buscador");
                        }
                    }
                    rs.close();
                    stmt.close();
                } catch (SQLException e) {
                    System.out.println(e);
                    return;
                }
            }
            // Also reached when a product was already chosen; the lookup is then skipped and the
            // serial combo is rebuilt for that product.
            if (_producto != null) {
                txtProducto.setText(_producto.toString());
                busquedaPorProducto();
            }
        }
    }//GEN-LAST:event_txtProductoKeyPressed
    /**
     * Product entry used in comboProductos and as _producto; only IdProducto is bound in queries,
     * while the name is only displayed.
     */
    class beanProductos {
        String IdProducto;
        String NombreProducto;

        /**
         * Display text such as "P1 - Jarabe" for id "P1" and name "Jarabe"; a null name shows as
         * "null".
         */
        public String toString() {
            return IdProducto + " - " + NombreProducto;
        }

        /**
         * Two products are equal when their IdProducto match; names are ignored. Anything that is
         * not a beanProductos, such as the null selection of an emptied combo, is not equal.
         */
        public boolean equals(Object obj) {
            return obj instanceof beanProductos && ((beanProductos) obj).IdProducto.equals(IdProducto);
        }

    }

    /**
     * One history row as read from the configured query; the table shows the first four fields.
     */
    class beanSeries {
        String Accion;
        String Documento;
        String Sucursal;
        String Fecha;
        int IdOperacion;
    }

    /**
     * Product currently applied as a filter; null means none and makes the search skip its query.
     * Set from the product field, the picker or comboProductos, and cleared by reset or by editing
     * txtSerie.
     */
    beanProductos _producto;
    private void comboSeriesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboSeriesActionPerformed
        try{
            // When the combo is emptied its selection is null, so toString throws and the catch
            // below prints the error; no search runs in that case.
            _serie=comboSeries.getSelectedItem().toString();
            System.out.println("se selecciono serie " + _serie);
            // Passing null skips the click-only redirections in btnBuscarActionPerformed and goes
            // straight to the query.
            btnBuscarActionPerformed(null);
        }catch (Exception e){
            System.out.println("error en combo series " + e.toString());
        }
    }//GEN-LAST:event_comboSeriesActionPerformed

    private void comboSucursalesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboSucursalesActionPerformed
        try{
            // Without a chosen product this only opens and closes a statement.
            btnBuscarActionPerformed(null);
        }catch (Exception e){
            System.out.println("error en combo sucursales " + e.toString());
        }
    }//GEN-LAST:event_comboSucursalesActionPerformed

    private void comboProductosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboProductosActionPerformed
        try{
            // The selection is null while the combo is being emptied, so _producto becomes null
            // and the search that follows skips its query.
            _producto= (beanProductos) comboProductos.getSelectedItem();
            btnBuscarActionPerformed(null);
        }catch (Exception e){
            System.out.println("error en combo producto " + e.toString());
        }
    }//GEN-LAST:event_comboProductosActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private JButton btnBuscar;
    private JButton btnLimpiar;
    /**
     * Raw combo types: comboProductos holds beanProductos, comboSeries holds String codes and
     * comboSucursales holds beansSucursales, as the casts elsewhere expect.
     */
    private JComboBox comboProductos;
    private JComboBox comboSeries;
    private JComboBox comboSucursales;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    private JTabbedPane jTabbedPane2;
    private JTable jTable1;
    private JPanel panelFiltros;
    private JTextField txtProducto;
    private JTextField txtSerie;
    // End of variables declaration//GEN-END:variables
}
