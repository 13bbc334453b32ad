/*
 * Loads a chosen composition into a production operation as detail rows, one per lot used. The
 * user picks a composition and a number of units. After validation, the button starts the procesar
 * thread, so the progress bar can repaint while the work runs. For each composition line the
 * thread scales the quantity, chooses lots (asking the user when a product has several), checks
 * stock and inserts far_operaciones_detalle rows, all in one transaction. After the commit it
 * passes the product and units to the parent ordenProduccionNuevo, closes this window, and reloads
 * the parent's raw-material table. The worker reads and updates the Swing widgets and shares conn
 * and idOperacion with the frame.
 */
package ObnoNor;

import Beans.beanLotes;
import Beans.beansComposicionesProduccion;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ordenProduccionCargarComposicion extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox idComposicion = new JComboBox();
    private JTextField unidades = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JProgressBar barraProgreso = new JProgressBar();
    private JButton jButton1 = new JButton();
    private Connection conn;
    private String idOperacion;
    /**
     * The parent window receives the produced product and units and reloads its table, but only
     * after a successful commit.
     */
    private ordenProduccionNuevo parent;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    
    public ordenProduccionCargarComposicion(ordenProduccionNuevo parent, Connection conn, String idOperacion) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idOperacion = idOperacion;
            jbInit();
            this.setResizable(false);
            Gt.loadComposiciones(conn, idComposicion, "- Elija -");
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(554, 205));
        this.setTitle("Cargar Composición");
        jPanel1.setBounds(new Rectangle(5, 5, 535, 75));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Producto a Producir:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        unidades.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Unidades a Producir:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        barraProgreso.setBounds(new Rectangle(5, 85, 535, 35));
        barraProgreso.setStringPainted(true);
        barraProgreso.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Agregar Composición");
        jButton1.setBounds(new Rectangle(5, 130, 535, 35));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });

        jPanel1.add(jLabel2, new XYConstraints(8, 43, 125, 15));
        jPanel1.add(unidades, new XYConstraints(128, 38, 75, 20));
        jPanel1.add(idComposicion,  new XYConstraints(128, 13, 400, 20));
        jPanel1.add(jLabel1,            new XYConstraints(8, 18, 125, 15));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(barraProgreso, null);
        this.getContentPane().add(jPanel1, null);
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Index 0 is treated as no composition chosen, and the units text must pass
        // isCurrencyByJava before any database work starts.
        if (idComposicion.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir la composicion.", 1, "");
            return;
        }
        if (!GeneralTools.isCurrencyByJava(unidades.getText())) {
            Ap.GetMessage("Debe de ingresar las unidades a producir.", 1, "");
            return;
        }
        // The button is disabled before the thread starts, so a second load cannot run at the same
        // time. The worker's finally block enables it again.
        jButton1.setEnabled(false);
        procesar p = new procesar();
        p.start();
    }

    public class procesar extends Thread {
        procesar() {
        }

        public void run() {
            cargarComposicion();
        }
        private void cargarComposicion() {
            String sql =
                "select a.id_producto, a.cantidad, id_mp_utilizacion, b.id_producto_familia, b.nombre_producto, a.id_sucursal, b.id_tipo_producto, c.cantidad as rendimiento, a.ID_UNIDAD_MEDIDA_SALIDA from pro_composiciones_detalle a, far_productos b, pro_composiciones c where a.id_producto = b.id_producto and " +
                "  a.id_composicion = c.id_composicion and " +
                "  a.id_composicion = ? " +
                "ORDER BY a.ID_COMPOSICION_DETALLE";
            PreparedStatement stmt = null;
            // contStmt is the JDBC parameter index. It is reset to 1 before each insert so the
            // placeholders are filled from the first one.
            int contStmt = 1;
            double factor = 0, cantidad = 0;
            PreparedStatement stmtInsert = null;
            ResultSet rs = null;
            barraProgreso.setValue(0);
            ArrayList<beanLotes> list = new ArrayList<beanLotes>();
            try{
                GeneralTools.START_TRANSACTION();
                stmt = conn.prepareStatement(sql);
                System.out.println("*******id composicion seleccionado: "+((beansComposicionesProduccion) idComposicion.getSelectedItem()).getIdComposicion());
                stmt.setString(1, ((beansComposicionesProduccion) idComposicion.getSelectedItem()).getIdComposicion());
                rs = stmt.executeQuery();
                // The maximum is set to the number of detail rows, so each row processed moves the
                // bar by one.
                barraProgreso.setMaximum(Gt.obtenerCantidadRegistrosResultSet(rs));
                while (rs.next()) {
                    // The stored quantity is for rendimiento units of product, so it is scaled to
                    // the requested units. For example, 500 units with rendimiento 100 gives
                    // factor 5, and a detail quantity of 2.5 becomes 12.5.
                    factor = GeneralTools.stringToDouble(unidades)/rs.getDouble("rendimiento");
                    // The pattern "#." plus the branch decimals rounds the scaled quantity. Commas
                    // are then stripped so that Double.parseDouble can read a grouped string such
                    // as "1,234.50" as 1234.50.
                    String c = GeneralTools.FormatValue("#."+ConstantesSistema.getDECIMALES_SUCURSAL(),rs.getDouble("cantidad")*factor);
                    System.out.println("cadena"+c);
                    c = c.replaceAll(",", "");
                    System.out.println("cadena2"+c);
                    cantidad = Double.parseDouble(c);
                    System.out.println("cantidad/Factor "+cantidad+" "+factor);                    
                    //los productos de tipo 3 no llevan lotes ni se les descarga existencia
                    if(!rs.getString("id_tipo_producto").equals("3")){
                        String idProd = rs.getString("id_producto");                        
                        System.out.println(idProd);
                        // Lots are loaded for this product in the detail line's branch, not the
                        // user's branch.
                        list = Gt.loadLotes(conn, idProd, rs.getString("id_sucursal"));
                        // With several lots, the modal dialog blocks this thread until the user
                        // spreads the quantity over the lots. If the user stops, every row
                        // inserted so far for the whole composition is rolled back.
                        if(list.size() > 1){
                            ordenProduccionComposicionLote opcl = new ordenProduccionComposicionLote(new JFrame(), "", true, conn, list, rs.getString("nombre_producto"), cantidad ,idProd);
                            opcl.setVisible(true);
                            if(opcl.isDetenerProcesoCargar()){
                                GeneralTools.ROLLBACK();
                                Ap.GetMessage("El proceso fue interrumpido.", 1, "");
                                return;
                            }
                        }else{
                            // A single lot takes the whole quantity. An empty lot list throws
                            // here, and the outer catch rolls the transaction back.
                            list.get(0).setUnidadesDescargar(cantidad);
                        }
                        for(int i = 0; i < list.size(); i++){
                            contStmt = 1;
                            // Each lot's assigned units are checked against its stock. Any
                            // shortfall aborts the load and rolls back the rows already inserted
                            // for earlier products too.
                            if(list.get(i).getUnidadesDescargar() > list.get(i).getExistencias()){
                                Ap.GetMessage("No hay suficientes existencias del producto "+rs.getString("id_producto")+": "+rs.getString("nombre_producto")+", Solicitada: "+cantidad+", Disponibles: "+list.get(i).getExistencias(), 1, "");
                                GeneralTools.ROLLBACK();
                                return;
                            }
                            // Lots left with zero units produce no detail row.
                            if(list.get(i).getUnidadesDescargar() > 0){
                                sql =
                                    "INSERT INTO far_operaciones_detalle" +
                                    "(ID_OPERACION,ID_SUCURSAL,id_producto,correlativo,lote,precio_COMPRA," +
                                    "PRECIO_VENTA,descuento,unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento," +
                                    "descripcion,ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN, ID_MP_UTILIZACION," +
                                    " ID_UNIDAD_MEDIDA_SALIDA)" +
                                    "values(?,?,?,?,?,0,0,0,?,0,0,?,?,?,?,?,'',0,?,?)";
                                // Only the most recent insert statement is kept open, so the
                                // earlier one is closed before a new one is prepared, and finally
                                // closes the last.
                                if(stmtInsert != null){
                                    stmtInsert.close();
                                }
                                stmtInsert = conn.prepareStatement(sql);
                                stmtInsert.setString(contStmt++, idOperacion);
                                stmtInsert.setString(contStmt++, rs.getString("id_sucursal"));
                                stmtInsert.setString(contStmt++, rs.getString("id_producto"));
                                // getRow is the 1-based position of the detail line in the ORDER
                                // BY result. It becomes the correlativo, so rows for different
                                // lots of one product share the same number.
                                stmtInsert.setInt(contStmt++, rs.getRow());
                                stmtInsert.setString(contStmt++, list.get(i).getLote());
                                // The units to take from the lot go into unidades_VENDIDAS, while
                                // price, discount, exenta and gravada are fixed at 0 in the SQL.
                                stmtInsert.setDouble(contStmt++, list.get(i).getUnidadesDescargar());
                                stmtInsert.setString(contStmt++, FrameMain.idUsuario);
                                stmtInsert.setString(contStmt++, list.get(i).getFechaVencimiento());
                                stmtInsert.setString(contStmt++, rs.getString("nombre_producto"));
                                stmtInsert.setString(contStmt++, rs.getString("id_producto_familia"));
                                stmtInsert.setDouble(contStmt++, Gt.IVA);
                                stmtInsert.setString(contStmt++, rs.getString("id_mp_utilizacion"));
                                stmtInsert.setString(contStmt++, rs.getString("ID_UNIDAD_MEDIDA_SALIDA"));
                                stmtInsert.executeUpdate();                        
                            }
                        }
                    }
                    // The bar advances for every detail row, including type 3 products, which
                    // insert nothing.
                    barraProgreso.setValue((barraProgreso.getValue() + 1));
                }
                // The commit happens only after all rows pass, and the parent is updated
                // afterwards, so LoadTable sees the newly inserted rows.
                GeneralTools.COMMIT();
                parent.setIdProducto(((beansComposicionesProduccion) idComposicion.getSelectedItem()).getIdProducto(), ((beansComposicionesProduccion) idComposicion.getSelectedItem()).getNombreProductoComposicion(), unidades.getText());
                dispose();
                parent.LoadTable(parent.columnsMateriaPrima);
            } catch (Exception e) {
                e.printStackTrace();
                GeneralTools.ROLLBACK();
                Ap.GetMessage(e.getMessage(), 1, "");
            } finally {
                // The button is enabled again after an error or an early return, so the user can
                // retry. Each resource is closed in its own try, so a failure closing one does not
                // skip closing the others.
                jButton1.setEnabled(true);
                if(stmt != null){
                    try{
                        stmt.close();
                    }catch(Exception e1){
                        Ap.GetMessage(e1.getMessage(), 1, "");
                    }
                }
                if(stmtInsert != null){
                    try{
                        stmtInsert.close();
                    }catch(Exception e1){
                        Ap.GetMessage(e1.getMessage(), 1, "");
                    }
                }
                if(rs != null){
                    try{
                        rs.close();
                    }catch(Exception e1){
                        Ap.GetMessage(e1.getMessage(), 1, "");
                    }
                }
            }
        }
    }
}
