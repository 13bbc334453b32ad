/*
 * Lets the user pick a product category and builds a list of products to order from the
 * minimum/maximum stock settings of the destination branch. The button handler checks that a
 * category is chosen, then guardarMaximosMinimos runs one query, keeps each product whose
 * available stock has reached its minimum, passes the list to the ralviLioNuevo given through
 * setRequisicion, and closes the window. setIdSucursalDestino and setRequisicion must be called
 * before the button is used, because the query reads the branch id and the result is handed to
 * requisicion. The connection is used both for loading categories and for the query.
 */
package RalviLio;

import Beans.beansCategoriasProductos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class obvevexPorMaximosMinimos extends JFrame {
    
    /**
     * Same connection for the category load in the constructor, the query and
     * requisicion.insertDataColumns.
     */
    private Connection conn;
    private String idSucursalOrigen;
    /**
     * Bound as the first query parameter, so it picks which branch's minimum/maximum rows are
     * read.
     */
    private String idSucursalDestino;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools         Gt = new GeneralTools();
    /**
     * Receives the finished list in guardarMaximosMinimos; it has to be set before that runs.
     */
    private ralviLioNuevo requisicion;

    /**
     * Creates new form obvevexPorMaximosMinimos
     * @param conn
     */
    public obvevexPorMaximosMinimos(Connection conn) {
        this.conn = conn;
        initComponents();
        // Must follow initComponents because idCategoria is created there; the button handler
        // rejects index 0 and -1, so a selection must be past the first entry.
        Gt.loadCategoriasProductos(conn, idCategoria, "- Todas -");
        Gt.centerFrame(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        idCategoria = new JComboBox<>();
        jLabel3 = new JLabel();
        jButton1 = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jLabel3.setText("Categoria:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addGap(33, 33, 33)
                .addComponent(idCategoria, GroupLayout.PREFERRED_SIZE, 373, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idCategoria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jButton1.setText("Generar Plantilla");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Index -1 (nothing selected) and 0 (first entry) both stop here before any query.
        if(idCategoria.getSelectedIndex()<=0){
            Ap.getMensajeError("Debe de elegiar la categoria");
            return;
        }
        // The query and the hand-over run on the event thread, so the button stays disabled until
        // both finish.
        jButton1.setEnabled(false);
        guardarMaximosMinimos();
        jButton1.setEnabled(true);
    }//GEN-LAST:event_jButton1ActionPerformed

    public void guardarMaximosMinimos(){
        // The selected item is cast to beansCategoriasProductos; its id becomes a string for the
        // second parameter.
        String idCategoriaSeleccionada = String.valueOf(((beansCategoriasProductos) idCategoria.getSelectedItem()).getId());
        // The inner query sums existencias minus en_pedido per branch and product, with 0 when
        // there are no rows, and joins product to family, family to its group row, group to
        // category. The outer query sets punto_pedido to the maximum when that stock is at or
        // below the minimum, else 0. Example: min 5, max 20, existencias 10, en_pedido 6 gives 4,
        // so punto_pedido is 20; with 7 it is 0.
        String sqlmax = "SELECT a.`ID_PRODUCTO`, a.nombre_producto, IF(a.existencias <= a.`EXISTENCIA_MINIMA`, a.`EXISTENCIA_MAXIMA`, 0) AS punto_pedido, a.existencias \n"
                      + "FROM(\n"
                      + "SELECT a.id_producto, prod.nombre_producto, a.`ID_SUCURSAL`, a.`EXISTENCIA_MINIMA`, a.`EXISTENCIA_MAXIMA`,\n"
                      + "       IFNULL((SELECT SUM(inv.existencias-inv.en_pedido) FROM far_inventarios_diarios inv\n"
                      + "\t\t       WHERE inv.id_sucursal = a.id_sucursal\n"
                      + "               AND   inv.id_producto = a.id_producto),0) AS existencias\n"
                      + "FROM `far_productos_minimos_maximos` a, far_productos prod, far_productos_familias fam, far_productos_familias grp,  \n"
                      + "     far_productos_categorias cat\n"
                      + "WHERE a.id_producto = prod.`ID_PRODUCTO` AND   prod.`ID_PRODUCTO_FAMILIA` = fam.`ID_PRODUCTO_FAMILIA`\n"
                      + "AND   fam.`ID_GRUPO` = grp.`ID_PRODUCTO_FAMILIA`\n"
                      + "AND   grp.`ID_PRODUCTO_CATEGORIA` = cat.`ID_PRODUCTO_CATEGORIA`\n"
                      + "AND   prod.`ACTIVO` = 'A'  \n"
                      + "AND   a.`ID_SUCURSAL` = ?\n"
                      + "AND   cat.`ID_PRODUCTO_CATEGORIA` = ?\n"
                      + "AND   prod.`ID_TIPO_PRODUCTO` IN (1,2) AND   a.EXISTENCIA_MINIMA > 0 and   a.EXISTENCIA_MAXIMA > 0 \n"
                      + ") AS a order by a.nombre_producto ";
        PreparedStatement stmt = null;
        ResultSet rs = null;
        System.out.println(sqlmax);
        ArrayList<beanRalviLio> list = new ArrayList<beanRalviLio>();
        try {
            stmt = conn.prepareStatement(sqlmax);
            stmt.setString(1, idSucursalDestino);
            stmt.setString(2, idCategoriaSeleccionada);
            list.clear();
            // rs is assigned in the loop header so the finally block can close it.
            for (rs = stmt.executeQuery(); rs.next();) {   
                // Rows with punto_pedido 0 are dropped; kept rows get the full maximum as units,
                // not maximum minus stock (20 in the example above, not 16).
                if (rs.getDouble("punto_pedido") > 0) {
                    beanRalviLio bean = new beanRalviLio();
                    bean.setIdProducto(rs.getString("id_producto"));
                    bean.setNombreProducto(rs.getString("nombre_producto"));
                    bean.setUnidades(rs.getDouble("punto_pedido"));
                    bean.setExistenciasActuales(rs.getDouble("existencias"));
                    list.add(bean);
                }
            }            
        } catch (Exception e) {
            // After a failure the message is shown and execution continues, so whatever rows were
            // read, possibly none, are still passed on.
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
            }
        }
        
        // Runs whether or not the query succeeded.
        requisicion.insertDataColumns(conn, list);
        
        // The window closes after every run that gets this far, so each window produces one list.
        this.dispose();
        
    }
    
    /**
     * A new bean with only the id is passed; JComboBox selects it only if it equals an item
     * already in the list, which depends on beansCategoriasProductos.equals.
     */
    public void setCategoria(String idCategoria){
        this.idCategoria.setSelectedItem(new beansCategoriasProductos(idCategoria, ""));
    }

    /**
     * @param idSucursalOrigen the idSucursalOrigen to set
     */
    public void setIdSucursalOrigen(String idSucursalOrigen) {
        this.idSucursalOrigen = idSucursalOrigen;
    }

    /**
     * @return the idSucursalOrigen
     */
    public String getIdSucursalOrigen() {
        return idSucursalOrigen;
    }

    /**
     * @param idSucursalDestino the idSucursalDestino to set
     */
    public void setIdSucursalDestino(String idSucursalDestino) {
        this.idSucursalDestino = idSucursalDestino;
    }

    /**
     * @return the idSucursalDestino
     */
    public String getIdSucursalDestino() {
        return idSucursalDestino;
    }

    /**
     * @return the requisicion
     */
    public ralviLioNuevo getRequisicion() {
        return requisicion;
    }

    /**
     * @param requisicion the requisicion to set
     */
    public void setRequisicion(ralviLioNuevo requisicion) {
        this.requisicion = requisicion;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox idCategoria;
    private JButton jButton1;
    private JLabel jLabel3;
    private JPanel jPanel1;
    // End of variables declaration//GEN-END:variables
}
