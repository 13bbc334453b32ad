/*
 * A Swing window that lists, for the branch chosen in a combo box, each supplier together with how
 * many of its active products are at or below their minimum stock there, and turns one supplier's
 * row into a suggested purchase order. The constructor hands the combo box to
 * toolsWms.loadSucursalesWms. Each combo action runs loadTable, which refills the shared columns
 * list and then calls fireTableModel to install dataModel and the button column. A button click
 * checks permission "215" and calls generarOrden. generarOrden queries that supplier's products,
 * builds one beanCompra per product and opens them in an OrdenCompraNuevo dialog.
 */
package RenneFen;

import Beans.beansSucursales;

import Compras.beanCompra;

import ValteDor.toolsWms;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.ButtonEditor;
import Tools.GeneralTools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;

public class OrdenCompraMasivaAdmon extends javax.swing.JFrame {

/**
 * Shared by both queries and passed on to the order dialog; nothing in this window closes it.
 */
private Connection conn;
    private String idUsuario;
    /**
     * Backing store for dataModel: model row n is element n of this list, and the button handler
     * reads it by model index, so the list and the table must change together.
     */
    ArrayList<beanDatos> columns = new ArrayList<beanDatos>();
    /**
     * Reads every cell straight from columns instead of DefaultTableModel's own storage, so the
     * row count follows the list size and a cleared list shows an empty table.
     */
    DefaultTableModel dataModel = new DefaultTableModel()
    {
       // The fourth header is an empty string; fireTableModel finds the button column by this
       // header name.
       String colNames[] = { "Codigo","Nombre Proveedor", "Cantidad Productos",""};

        @Override
       public int getColumnCount()  {
            return colNames.length;
       }

       @Override
       public int getRowCount()    {
            return columns.size();
       }

       @Override
       public String getColumnName(int column) {
            return colNames[column];
       }

       @Override
       public Class getColumnClass(int c)  {
        // The row sorter uses this class to compare values. With no rows it falls back to String;
        // otherwise it takes the class of row 0's value, e.g. Long for column 0, Integer for
        // column 2 and JButton for column 3, or String if that value is null.
        if(columns.isEmpty()) return String.class;
        return getValueAt(0, c) == null ? String.class : getValueAt(0, c).getClass();
       }

       @Override
       public boolean isCellEditable(int row, int col)    {
            // Only the button column is editable, so a click there reaches the ButtonEditor cell
            // editor while the other columns stay read-only.
            if(col == 3) return true;
            return false;
       }

       @Override
       public Object getValueAt(int row, int column)  {
            beanDatos bean = columns.get(row);
            switch(column)  {
                case 0: return bean.getIdProveedor();
                case 1: return bean.getNombreProveedor();
                case 2: return bean.getCantidadProductos();
                // A new, empty JButton is returned on each call; the renderer installed in
                // fireTableModel decides what is drawn.
                case 3: return new JButton();
                default: return new Object();
            }
       }

       @Override
       public void setValueAt(Object aValue, int row, int column)     {
        beanDatos bean = columns.get(row);
            fireTableCellUpdated(row, column);
       }
  };
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private String idSucursal;private String granContribuyente;


    /** Creates new form OrdenCompraMasivaAdmon */
    public OrdenCompraMasivaAdmon(Connection conn, String idUsuario,String idSucursal,String granContribuyente) {
        // The fields are assigned before the components exist because any action event from
        // idBodega runs loadTable, which queries through conn.
        this.conn = conn;
        this.idUsuario = idUsuario;
        this.idSucursal = idSucursal;
        this.granContribuyente = granContribuyente;

        initComponents();
        // Must follow initComponents, which creates idBodega.
        toolsWms.loadSucursalesWms(conn, idBodega, "-- Seleccione --");
        Gt.centerFrame(this);
        this.setIconImage(Gt.iconoWifin);
    }


    /**
     * Fills columns with one row per supplier, ordered by supplier name: its id, its name and a
     * count of its active products at the selected branch whose minimum plus maximum is above zero
     * and whose stock from the database function obtenerStock is at or below the minimum. For
     * example, with minimum 5 and maximum 20, a stock of 5 is counted and a stock of 6 is not.
     */
    public void loadTable()   {


         String sql = "select prov.`ID_PROVEEDOR`, prov.`NOMBRE_PROVEEDOR`, count(1) as cantidad \n" +
"from far_productos a, far_productos_proveedores b, far_productos_minimos_maximos c, far_proveedores prov \n" +
"where a.ID_PRODUCTO = b.ID_PRODUCTO\n" +
"and   a.id_producto = c.id_producto\n" +
"and   b.`ID_PROVEEDOR` = prov.`ID_PROVEEDOR`\n" +
"and   a.activo = 'A' \n" +
"and   c.id_sucursal = ? " +
"and   c.existencia_minima + c.existencia_maxima > 0 \n"+
"and   obtenerStock(c.`ID_SUCURSAL`,a.id_producto) <= c.`EXISTENCIA_MINIMA`\n" +
"group by prov.`ID_PROVEEDOR` order by prov.nombre_proveedor";


        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The list is cleared before the query. If the query fails, the old rows are gone from the
        // model, and the table is told so.
        columns.clear();
        try
        {
            stmt = conn.prepareStatement(sql);
            // If the selected item is null or not a beansSucursales, this line throws and the
            // catch below runs with the table left empty.
            stmt.setObject(1, ((beansSucursales)idBodega.getSelectedItem()).getId(), Types.VARCHAR);
            rs = stmt.executeQuery();
            while(rs.next())
            {
                beanDatos bean = new beanDatos();
                bean.setIdProveedor(rs.getLong("id_proveedor"));
                bean.setNombreProveedor(rs.getString("nombre_proveedor"));
                bean.setCantidadProductos(rs.getInt("cantidad"));
                columns.add(bean);
            }
            // Runs only after a successful query, and it reinstalls the model, sorter and button
            // editor on every load.
            fireTableModel();
        }
        catch(Exception e)
        {
            dataModel.fireTableDataChanged();
            Ap.GetMessage(e.getMessage(), 1, "");
        }
        finally
        {
            // The statement is closed first. Under JDBC that also closes its ResultSet, and
            // closing a ResultSet that is already closed has no effect.
            if(stmt != null)try {stmt.close();} catch(Exception e){Ap.GetMessage(e.getMessage(), 1, "");}
            if(rs != null)try {rs.close();} catch(Exception e){Ap.GetMessage(e.getMessage(), 1, "");}
        }


        }

    /**
     * setModel rebuilds the table's columns from the model, which drops any renderer, editor and
     * widths, so those are applied again after it on each call.
     */
    public void fireTableModel()    {
        jTable1.setModel(dataModel);
        // Installs a fresh row sorter for the model just set, so clicking a header reorders view
        // rows without touching columns.
        jTable1.setAutoCreateRowSorter(true);

        Gt.ajustarColumnasTablas(jTable1);
        
        jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(ButtonEditor.getRenderer());
        jTable1.getColumn(jTable1.getColumnName(3)).setCellEditor(new ButtonEditor()
        {
            // The selected view row is converted to a model index because the sorter may reorder
            // rows. For example, after sorting by name, view row 0 can be model row 4.
            public void actionPerformed(ActionEvent e) {
                if(!FrameMain.s.ValidarOpcion("215",idUsuario,conn,true,false))return;
                beanDatos bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow()));

                if(!FrameMain.s.ValidarOpcion("215",idUsuario,conn,true,false))return;
                // The branch is read from the combo box at click time rather than from the load
                // that built the table.
                generarOrden(bean.getIdProveedor(), ((beansSucursales)idBodega.getSelectedItem()).getId());

            }
        });

        // Widths and row height are set here because setModel above recreated the columns.
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(450);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(50);
        jTable1.setRowHeight(20);
        jTable1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));

        jTable1.clearSelection();

    }

    /**
     * Uses the same stock filter as loadTable, but for one supplier and one branch, and it also
     * skips products without a cost. Each product becomes an order line with PEDIDO units, the
     * maximum minus the current stock; a maximum of 20 and a stock of 3 gives 17. The lines and
     * the supplier data then go to a new OrdenCompraNuevo window.
     */
    public void generarOrden(Long idProveedor,String idSucursal)
    {


        //SELECTA el id_pais para verificar si aplica o no impuestos
        String sql = "SELECT a.ID_PRODUCTO,a.NOMBRE_PRODUCTO, c.EXISTENCIA_MAXIMA - obtenerStock(c.`ID_SUCURSAL`,a.id_producto) AS PEDIDO,\n" +
"       a.gravado, ROUND(b.precio_costo,6) AS precio_costo, a.presentacion, a.id_producto_Familia, a.id_tipo_producto,\n" +
"       (SELECT emp.porcentaje_iva FROM aco_empresas emp WHERE emp.id_empresa = 1) AS iva, prov.id_pais," +
"       prov.nombre_proveedor, prov.credito_fiscal, prov.gran_contribuyente \n" +
"FROM far_productos a, far_productos_proveedores b, far_productos_minimos_maximos c, far_proveedores prov \n" +
"WHERE a.ID_PRODUCTO = b.ID_PRODUCTO\n" +
"AND   a.id_producto = c.id_producto " +
"AND   b.id_proveedor = prov.id_proveedor \n" +
"AND   a.activo = 'A' \n" +
"AND   b.id_proveedor =  ?\n" + //Id_proveedor
"AND   c.id_sucursal = ? "+ //Id_sucursal a la que se le emitira la orden
"and   c.existencia_minima + c.existencia_maxima > 0 \n"
+ "AND   obtenerStock(c.`ID_SUCURSAL`,a.id_producto) <= c.`EXISTENCIA_MINIMA`\n" +
"AND   b.`PRECIO_COSTO` IS NOT NULL\n" +
"ORDER BY a.`NOMBRE_PRODUCTO`";

        PreparedStatement stmt = null;
        ResultSet rs = null;
       // Holds only the current row's line total; each product overwrites it.
       Double totalcobrar = 0.00;
       String nombreProveedor = "";
         String proveedorGranContribuyente = "";
              String RegistroProveedor = "";
        // This local list shadows the table's columns field and holds order lines, not supplier
        // rows.
        ArrayList<beanCompra> columns = new ArrayList<beanCompra>();
        try
        {
            stmt = conn.prepareStatement(sql);
            stmt.setLong(1, idProveedor);
            stmt.setString(2, idSucursal);
            rs = stmt.executeQuery();
            while(rs.next())
            {

               beanCompra bean = new beanCompra();

                bean.setUnidades(rs.getDouble("pedido"));
                bean.setDescripcion(rs.getString("nombre_producto"));
                bean.setDescuento(0.00);
                // The stored cost is treated as tax-included and the iva column as a fraction. A
                // cost of 11.30 with iva 0.13 gives 11.30 / 1.13 = 10.000000.
                bean.setPrecioCompraSinImpuestos(Gt.round((rs.getDouble("precio_costo")/(1+rs.getDouble("iva"))),6));

                // For example, 10.0 per unit times 17 units gives 170.0.
                totalcobrar = bean.getPrecioCompraSinImpuestos()*bean.getUnidades();
                // The gravado value places the line total in the exempt ("No"), taxed ("Si") or
                // non-subject ("Ns") amount. Any other value leaves all three unset, and a null
                // value throws, which ends in the catch below. The discount is always 0 here, so
                // 170 - 170 * 0 / 100 stays 170.00.
                if(rs.getString("gravado").equals("No"))
                {
                    bean.setExenta(Gt.round((totalcobrar - totalcobrar * (bean.getDescuento() / 100)), 2));
                    bean.setGravada(0.00);
                    bean.setNoSujeto(0.00);
                }
                if(rs.getString("gravado").equals("Si"))
                {
                    bean.setExenta(0.00);
                    bean.setGravada(Gt.round((totalcobrar - totalcobrar * (bean.getDescuento() / 100)), 2));
                    bean.setNoSujeto(0.00);
                }
                if(rs.getString("gravado").equals("Ns"))
                {
                    bean.setExenta(0.00);
                    bean.setGravada(0.00);
                    bean.setNoSujeto(Gt.round((totalcobrar - totalcobrar * (bean.getDescuento() / 100)), 2));
                }

                bean.setLote("");
                bean.setFechaVencimiento("");
                bean.setIdProducto(rs.getString("id_producto"));
                bean.setPresentacion(1.00);
                bean.setUnidadMedida("Unidad");
                bean.setUnidadesUtilizadas(0.00);
                bean.setIdFamilia(rs.getString("id_producto_Familia"));
                bean.setIdTransaccion("");
                bean.setIdTipoProducto(rs.getString("id_tipo_producto"));
                bean.setIdSucursal(idSucursal);
                bean.setNombreSucursal(((beansSucursales)idBodega.getSelectedItem()).getNombre());
                bean.setIsr(0.00);
               // IVA is copied only when the supplier's id_pais is 2 and the product is "Si";
               // every other case gets 0.
               if(rs.getInt("id_pais") != 2) bean.setIva(0.00);
               else if(rs.getString("gravado").equals("Si"))  bean.setIva(rs.getDouble("iva")); else bean.setIva(0.00);
                // All rows come from the one supplier in the query, so each row overwrites these
                // with the same values. If no rows come back they stay empty strings.
                nombreProveedor = rs.getString("nombre_proveedor");
                proveedorGranContribuyente = rs.getString("gran_contribuyente");
                RegistroProveedor = rs.getString("credito_fiscal");
              columns.add(bean);
            }
        }
        catch(Exception e)
        {
            // The order window does not open after an error.
            Ap.GetMessage(e.getMessage(), 1, "");
            // The finally block below still closes the statement and result set before this return
            // completes.
            return;
        }
        finally
        {
            if(stmt != null)try {stmt.close();} catch(Exception e){Ap.GetMessage(e.getMessage(), 1, "");}
            if(rs != null)try {rs.close();} catch(Exception e){Ap.GetMessage(e.getMessage(), 1, "");}
        }

            // The dialog is built even when the query returned no products, in which case it gets
            // an empty list.
            OrdenCompraNuevo ocn = new OrdenCompraNuevo(null, this, "", true, conn,idSucursal,idUsuario,"",false,"",granContribuyente);

            // Products and supplier data are handed over before setVisible, so they are in place
            // when the dialog is shown.
            ocn.setColumnsProductos(columns);
            ocn.setProveedor(idProveedor.toString(), nombreProveedor, proveedorGranContribuyente,RegistroProveedor);

        ocn.setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        // Its items become the branch list, and every selection change reloads the table through
        // idBodegaActionPerformed.
        idBodega = new javax.swing.JComboBox<Object>();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Compras por Proveedor Sugeridas");

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel1.setText("Bodega/Sucursal:");

        idBodega.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                idBodegaActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(idBodega, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(idBodega, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(26, Short.MAX_VALUE))
        );

        // This placeholder model is replaced by dataModel on the first successful loadTable.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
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
        jScrollPane1.setViewportView(jTable1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 962, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Every action on the combo box, including one caused by a new selection, runs a full reload
     * from the database.
     */
    private void idBodegaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_idBodegaActionPerformed
        loadTable();
    }//GEN-LAST:event_idBodegaActionPerformed




    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox idBodega;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    // End of variables declaration//GEN-END:variables

 private class beanDatos
    {
        /**
         * Holds one supplier row of the table. cantidadProductos comes from count(1) in
         * loadTable's query, and idProveedor is passed to generarOrden when that row's button is
         * clicked.
         */
        private Long idProveedor;
        private String nombreProveedor;
        private Integer cantidadProductos;

        /**
         * @return the idProveedor
         */
        public Long getIdProveedor() {
            return idProveedor;
        }

        /**
         * @param idProveedor the idProveedor to set
         */
        public void setIdProveedor(Long idProveedor) {
            this.idProveedor = idProveedor;
        }

        /**
         * @return the nombreProveedor
         */
        public String getNombreProveedor() {
            return nombreProveedor;
        }

        /**
         * @param nombreProveedor the nombreProveedor to set
         */
        public void setNombreProveedor(String nombreProveedor) {
            this.nombreProveedor = nombreProveedor;
        }

        /**
         * @return the cantidadProductos
         */
        public Integer getCantidadProductos() {
            return cantidadProductos;
        }

        /**
         * @param cantidadProductos the cantidadProductos to set
         */
        public void setCantidadProductos(Integer cantidadProductos) {
            this.cantidadProductos = cantidadProductos;
        }

    }



}
