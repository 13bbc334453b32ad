/*
 * Modal dialog that copies the lines of an existing quote, work order or requisition into the sale
 * operation named by idOperacion. The user picks a type in tipoDocumento, types or browses for the
 * document number and, when sales use cost centers, picks one; Enter, the Cargar button or
 * choosing a cost center starts an ejecutarProceso worker, and the cargando flag keeps a second
 * load from starting. Quote and requisition rows are read from the database, built into
 * beanFarOperacionesDetalle objects and passed one by one to AgregarProductos. AgregarProductos
 * checks cost, minimum price and stock, then cargarVectorFactura inserts each accepted line into
 * far_operaciones_detalle with the next correlativo. Work orders are handed to
 * ordenTrabajoCargarVenta, and the dialog disposes itself when the worker finishes.
 */
package Cotizaciones;

import Beans.beanFarOperacionesDetalle;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import GalroTix.ordenTrabajoCargarVenta;

import Listas.ListaCotizaciones;
import Listas.ListaObvevex;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.Combos;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Ventas.ToolsVentas;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class cotizacionesCargaVenta extends JDialog {
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JTextField noDocumento = new JTextField();
    /**
     * Existencia, reservadas and consignacion are never placed in the window; they only receive
     * the stock figures Gt.loadStock writes, and AgregarProductos reads Existencia and reservadas
     * back as text.
     */
    private JTextField Existencia = new JTextField();
    private JTextField reservadas = new JTextField();
    private JTextField consignacion = new JTextField();
    /**
     * Handed on to ordenTrabajoCargarVenta, together with idOperacion and cantidadItems, when a
     * work order is loaded.
     */
    private Vector vectorFactura = new Vector();
    private String idOperacion = "";
    private String idTipoOperacion = "";
    /**
     * Number of lines already in the operation; each inserted row takes ++cantidadItems as its
     * correlativo, so new rows continue after the existing ones.
     */
    private int cantidadItems = 0;
    public String mostrarPrecio1 = null;
    public String mostrarPrecio2 = null;
    public String mostrarPrecio3 = null;
    public String mostrarPrecio4 = null;
    public String mostrarPrecio5 = null;
    public String idCliente = "";
    public JTextField idClienteSucursal = new JTextField();
    private JProgressBar barra = new JProgressBar();
    private JLabel jLabel2 = new JLabel();
    /**
     * Copy of the shared FrameMain.conn made in the constructor and used for the configuration
     * check, lot selection and the list dialogs; most statements use FrameMain.conn directly.
     */
    private Connection conn = null;
    private JLabel jLabel3 = new JLabel();
    private JComboBox comboCentrosCostos = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JComboBox tipoDocumento = new JComboBox();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private ToolsVentas toolsVentas = new ToolsVentas();
    /**
     * Discount of the row currently being inserted; cargarVectorFactura overwrites it for each
     * row.
     */
    private Double descuento = 0.;
    private boolean promocion = false;
    /**
     * Rows about to be inserted for the current bean; cargarVectorFactura replaces the list on
     * every call, and lot selection may swap in several rows.
     */
    ArrayList<beanFarOperacionesDetalle> detalles = new ArrayList();
    private SeguridadClase s = new SeguridadClase();
    /**
     * True while a load runs or is about to start; the Enter key and the Cargar button return
     * early while it is set. It is volatile because the worker thread clears it and the event
     * thread reads it.
     */
    private volatile boolean cargando = false;
    
    /**
     * Stores the operation context and builds the form, then reads two settings: the configuration
     * check that turns promotions on, and whether sales use cost centers, which both enables and
     * fills the cost-center combo. Any setup error is only printed.
     */
    public cotizacionesCargaVenta(JFrame parent,String idOperacion, Vector vectorFactura,int cantidadItems, String idTipoOperacion, String mostrarPrecio1, String mostrarPrecio2, String mostrarPrecio3, String mostrarPrecio4, String mostrarPrecio5, String idCliente, JTextField idClienteSucursal) {
        super(parent, "", true);
        try {
            this.vectorFactura = vectorFactura;
            this.idOperacion = idOperacion;
            this.cantidadItems = cantidadItems;
            this.idTipoOperacion = idTipoOperacion;
            this.mostrarPrecio1 = mostrarPrecio1;
            this.mostrarPrecio2 = mostrarPrecio2;
            this.mostrarPrecio3 = mostrarPrecio3;
            this.mostrarPrecio4 = mostrarPrecio4;
            this.mostrarPrecio5 = mostrarPrecio5;
            conn = FrameMain.conn;
            this.idCliente = idCliente;
            this.idClienteSucursal = idClienteSucursal;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            // When configuration check "5" passes, every row inserted later gets an ID_PROMOCION
            // column and placeholder.
            if(Gt.validarConfiguracion(conn, "5")){
                promocion = true;
            }
            // The combo's enabled state doubles as the "cost center required" flag that the Enter
            // key and Cargar handlers test.
            comboCentrosCostos.setEnabled(ConstantesSistema.getUTILIZAR_CENTROS_COSTOS_VENTAS());
            if(ConstantesSistema.getUTILIZAR_CENTROS_COSTOS_VENTAS()){
                Combos.getCentrosCostos(FrameMain.conn, "", comboCentrosCostos, "-Seleccione-");
            }
            jLabel2.setVisible(false);
            // Focus starts in the number field, so Enter can start a load right away.
            noDocumento.grabFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the form: the content pane uses absolute bounds, while the top panel places the
     * type combo, number field, browse button and cost-center combo with XYLayout constraints. The
     * progress bar and the hidden "Esperando ..." label sit between the panel and the Cargar
     * button.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(322, 221));
        this.setTitle("Buscar Documento");
        this.setFont(new Font("Dialog", Font.PLAIN, 13));
        jLabel1.setText("Número:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(5, 5, 310, 85));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
        noDocumento.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                noDocumento_keyReleased(e);
            }
        });
        barra.setBounds(new Rectangle(5, 95, 310, 30));
        barra.setStringPainted(true);
        barra.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Esperando ...");
        jLabel2.setBounds(new Rectangle(5, 130, 275, 15));
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Centro de Costos:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comboCentrosCostos.setEnabled(false);
        comboCentrosCostos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comboCentrosCostos_actionPerformed(e);
            }
        });
        jLabel4.setText("Documento:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Cargar");
        jButton1.setBounds(new Rectangle(5, 150, 310, 35));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText("...");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jPanel2.add(jButton2, new XYConstraints(268, 28, 25, 20));
        jPanel2.add(tipoDocumento, new XYConstraints(113, 3, 155, 20));
        jPanel2.add(jLabel4, new XYConstraints(8, 8, 90, 15));
        jPanel2.add(comboCentrosCostos, new XYConstraints(113, 53, 155, 20));
        jPanel2.add(noDocumento, new XYConstraints(113, 28, 155, 20));
        jPanel2.add(jLabel1, new XYConstraints(8, 33, 90, 15));
        jPanel2.add(jLabel3, new XYConstraints(8, 58, 130, 15));

        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jLabel2, null);
        this.getContentPane().add(barra, null);
        this.getContentPane().add(jPanel2, null);
        
        // The item order is what every other part tests: index 0 blank, 1 Cotización, 2 Orden de
        // Trabajo, 3 Requisición. The loaders, the browse button and the insert's column choice
        // all depend on these indexes.
        tipoDocumento.addItem("");
        tipoDocumento.addItem("Cotización");
        tipoDocumento.addItem("Orden de Trabajo");
        tipoDocumento.addItem("Requisición");
        // Work orders are preselected, so Enter in a fresh dialog loads a work order unless the
        // user changes the type.
        tipoDocumento.setSelectedIndex(2);
    }

    /**
     * Enter starts a load the same way as the Cargar button, but it checks only the running flag
     * and the cost center; the type and number are not validated here.
     */
    private void noDocumento_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if(cargando) return;
            if(comboCentrosCostos.isEnabled() && comboCentrosCostos.getSelectedIndex() < 1){
                Ap.GetMessage("Debe de elegir un centro de costo.", JOptionPane.INFORMATION_MESSAGE, "");
                return;
            }
            // The flag is set and the inputs locked before the thread starts, so another Enter or
            // click during the load does nothing.
            cargando = true;
            noDocumento.setEditable(false);
            comboCentrosCostos.setEnabled(false);
            ejecutarProceso ej = new ejecutarProceso(this);
            ej.start();
        }
    }
    /**
     * Decides for one document line whether it may be added. It can ask up to two questions, check
     * two permissions and run an optional stock check, and it passes the bean to
     * cargarVectorFactura only after every step succeeds. A "no" answer, a failed permission or a
     * stock shortage drops just this line, and the caller moves on to its next row.
     */
    public void AgregarProductos(beanFarOperacionesDetalle bean) {
        // Products flagged "Si" in PERMITIR_FACTURAR_MENOS_COSTO skip the below-cost check. A true
        // result from Gt.validarPrecioCosto for the sale price leads to the below-cost question.
        if(!bean.getPermitir_factura_menos_costo().equals("Si")){
            if(Gt.validarPrecioCosto(FrameMain.conn, bean.getIdProducto(), bean.getPrecioVenta().toString())){
                // Only lines that pass this type test are asked about; for any other line the
                // below-cost result is ignored and processing goes on.
                if("1".equals(bean.getId_tipo_producto()) || "2".equals(bean.getIdTipoProducto())){
                    if(!Ap.GetMessage("El precio de " + bean.getDescripcion() + "\nes menor al precio de costo, Desea seguir agregando el producto ?.", 4, "")){
                        return;
                    }else{
                        // Going on after a yes also needs the current user to hold option "181" in
                        // SeguridadClase; otherwise the line is dropped.
                        if(!s.ValidarOpcion("181", FrameMain.idUsuario, FrameMain.conn, true, false)){
                            return;
                        }
                    }
                }
            }
        }
        //Validar precio menor
        if (!Gt.validarPrecioMenor(FrameMain.conn, bean.getIdProducto(), idCliente, FrameMain.IdSucursal, bean.getPrecioVenta().toString())) {
            // Reached when Gt.validarPrecioMenor returns false for this product, client and
            // branch; the line stays only if the user answers yes and also holds option "22".
            if (!Ap.GetMessage("El precio de " + bean.getDescripcion() + "\nes menor al minimo precio de venta permitido, Desea seguir agregando el producto ?.", 4, "")) {
                return;
            } else {
                if (!s.ValidarOpcion("22", FrameMain.idUsuario, FrameMain.conn, true, false)) {
                    return;
                }
            }
        }
        // FrameMain keeps two parallel lists: the position of the current branch in
        // idCambioSucursal picks its "Si"/"No" entry in validarInventarioCambioSucursal. Only
        // branches set to "Si" get the stock check.
        if(FrameMain.validarInventarioCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).equals("Si")){
            // Refreshes the hidden stock fields for this product before they are compared.
            loadStock(bean.getIdProducto());
            //Aqui para validar las insuficiencias
            if(!bean.getIdTipoProducto().equals("3") && !bean.getIdTipoProducto().equals("4")){
                // Types "3" and "4" skip this test. Example: 10 units requested with Existencia
                // "7" shows the message, records 3 units as a lost sale and inserts nothing for
                // this line.
                if(bean.getUnidadesVendidas() > Double.parseDouble(Existencia.getText())){
                    Ap.GetMessage("No hay suficientes existencias en Inventario (Disponibles = "+Existencia.getText()+", Reservadas = "+reservadas.getText()+").", 3, "Mensaje");
                    insertarVentasPerdidas(bean.getIdProducto(),bean.getUnidadesVendidas()-Double.parseDouble(Existencia.getText()));
                    return;
                }
            }
        }
        // Every check passed, so the line, or its lots, is written to the operation.
        cargarVectorFactura(bean);
    }
    /**
     * Turns one accepted bean into one or more rows of far_operaciones_detalle for idOperacion.
     * Each row gets its own PreparedStatement, so a failing row only shows a message and the loop
     * goes on with the rest.
     */
    private void cargarVectorFactura(beanFarOperacionesDetalle bean){
        detalles = new ArrayList();
        detalles.add(bean);
        if("1".equals(bean.getIdTipoProducto())){
            // Type "1" products open the modal lot-selection dialog, which blocks this worker
            // thread until it closes. Its result replaces the single line, so one document line
            // can become several rows, one per chosen lot.
            SeleccionLotesCotizacion selLotes = new SeleccionLotesCotizacion(new JFrame(), true, conn, bean, FrameMain.IdSucursal.toString());
            selLotes.setVisible(true);
            detalles = selLotes.getProductosAplicaNuevos();
            // If the lot dialog reports an invalid quantity, nothing is inserted for this bean.
            if(!selLotes.getCantidadValida()){
                return;
            }
        }
        for (int i = 0; i < detalles.size(); i++) {
            String PrecioVentaIva=Gt.FormatValue("#.####",detalles.get(i).getPrecioVenta());
            String Descuento=Gt.FormatValue("#.####",detalles.get(i).getDescuento());
            String Exenta=Gt.FormatValue("#.##",detalles.get(i).getExenta());
            String Gravada=Gt.FormatValue("#.##",detalles.get(i).getGravada());
            String IVA=Gt.FormatValue("#.##", detalles.get(i).getIva());
            String Presentacion=Gt.FormatValue("#.##", detalles.get(i).getPresentacion());
            // The count grows before the insert, so correlativos continue from the number given to
            // the constructor: with cantidadItems 5 and two lots, the rows get 6 and 7. A row
            // whose insert fails still uses up its number.
            int contador=(++cantidadItems);
            descuento = detalles.get(i).getDescuento();
            // The discount is a percentage applied to the taxed amount only, of the type "1" lines
            // whose gravada the lot selection recomputed as units × price: Gravada "100" with
            // descuento 10 becomes 100 × 0.9 = "90.0". Other lines come with it already taken off.
            // The discount itself is still stored unchanged in descuento_general.
            if(descuento > 0. && "1".equals(detalles.get(i).getIdTipoProducto())){
                Gravada = String.valueOf(Float.parseFloat(Gravada) * (1. - (descuento / 100.)));
            }
            // The column list is built per row: ID_TRANSACCION_COTIZACION for index 1,
            // ID_TRANSACCION_REQUISICION for index 3, and ID_PROMOCION when promotions are on. The
            // VALUES list always has a placeholder for the transaction id, so the columns and
            // placeholders line up only for index 1 or 3, the two types whose loaders here call
            // AgregarProductos.
            String insert="INSERT INTO far_operaciones_detalle"+
            "(ID_OPERACION, ID_SUCURSAL, id_producto, correlativo, lote, precio_COMPRA, PRECIO_VENTA, "+
            "descuento_general, unidades_VENDIDAS, exenta, gravada, id_usuario, fecha_vencimiento, "+
            "descripcion, ID_PRODUCTO_FAMILIA, iva, CODIGO_EQUIVALENTE, PRECIO_VENTA_ORIGEN, garantia, "+
            "ID_CENTRO_COSTO, ";
            if(tipoDocumento.getSelectedIndex() == 1)
                insert += "ID_TRANSACCION_COTIZACION,";
            if(tipoDocumento.getSelectedIndex() == 3)
                insert += "ID_TRANSACCION_REQUISICION,";
            if(promocion)
                insert += " ID_PROMOCION,";
            // Besides the placeholders, precio_COMPRA is written as 0 and CODIGO_EQUIVALENTE as an
            // empty string; COALESCE with one argument just passes the lot value through.
            insert += "ID_UNIDAD_MEDIDA_SALIDA, PRESENTACION) "+
            "VALUES (?,?,?,?,"+
            "COALESCE(?),0,?,"+
            "?,?,?,"+
            "?,?,?,"+
            "?,?,?,'',"+
            "?,?,?,"+
            "?,"+
            (promocion ? "?," : "")+
            "?,?)";
            PreparedStatement stmt = null;
            try{
                System.out.println(insert);
                stmt = FrameMain.conn.prepareStatement(insert);
                // p walks the placeholders in column order, so the optional promotion value must
                // be bound at the same position where its column was added.
                int p = 1;
                stmt.setString(p++, idOperacion);
                stmt.setString(p++, String.valueOf(detalles.get(i).getIdSucursal()));
                stmt.setString(p++, String.valueOf(detalles.get(i).getIdProducto()));
                stmt.setInt(p++, contador);
                // A null lot is stored as an empty string.
                stmt.setString(p++, detalles.get(i).getLote() == null ? "" : String.valueOf(detalles.get(i).getLote()));
                // Commas are stripped from the formatted amounts before they are bound.
                stmt.setString(p++, PrecioVentaIva.replaceAll(",",""));
                stmt.setString(p++, Descuento.replaceAll(",",""));
                stmt.setString(p++, String.valueOf(detalles.get(i).getUnidadesVendidas()));
                stmt.setString(p++, Exenta.replaceAll(",",""));
                stmt.setString(p++, Gravada.replaceAll(",",""));
                stmt.setString(p++, String.valueOf(FrameMain.idUsuario));
                stmt.setString(p++, String.valueOf(detalles.get(i).getFechaVencimiento()));
                stmt.setString(p++, detalles.get(i).getDescripcion());
                stmt.setString(p++, String.valueOf(detalles.get(i).getIdProductoFamilia()));
                stmt.setString(p++, IVA);
                // PRECIO_VENTA_ORIGEN gets the same price as PRECIO_VENTA.
                stmt.setString(p++, PrecioVentaIva.replaceAll(",",""));
                stmt.setString(p++, String.valueOf(detalles.get(i).getGarantia()));
                // This tests the system setting, not the combo's enabled state, because the
                // handlers disable the combo before the load starts. With cost centers on, the
                // selected item is read as a beansGenericoString and its id is stored; otherwise
                // the column is NULL.
                if(ConstantesSistema.getUTILIZAR_CENTROS_COSTOS_VENTAS()){
                    stmt.setString(p++, String.valueOf(((beansGenericoString)comboCentrosCostos.getSelectedItem()).getId()));
                }else{
                    stmt.setNull(p++, Types.VARCHAR);
                }
                // Fills the transaction-id column chosen above, which links the row to its source
                // quote or requisition line.
                stmt.setString(p++, String.valueOf(detalles.get(i).getIdTransaccion()));
                if(promocion){
                    stmt.setString(p++, String.valueOf(detalles.get(i).getIdPromocion()));
                }
                stmt.setString(p++, String.valueOf(detalles.get(i).getIdUnidadMedidaSalida()));
                stmt.setString(p++, Presentacion);
                stmt.executeUpdate();
                stmt.close();
            }catch(Exception ex){
                ex.printStackTrace();
                // The user is told which product was skipped, and the loop goes on with the next
                // row.
                Ap.GetMessage("No se pudo agregar " + detalles.get(i).getDescripcion() + ".", JOptionPane.INFORMATION_MESSAGE, "");
            }finally{
                // Closes the statement in every path; cerrar ignores errors, so closing it a
                // second time after the normal close is harmless.
                cerrar(null, stmt);
            }
        }
    }

    /**
     * Asks Gt.loadStock to write available, reserved and consignment stock for the product at the
     * current branch into the three hidden fields; any error is only printed.
     */
    private void loadStock(String IdProducto) {
        try {
            Gt.loadStock(FrameMain.conn, IdProducto, FrameMain.IdSucursal, Existencia, reservadas, consignacion);
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    /**
     * Closes a result set and a statement, either of which may be null; close errors are
     * swallowed, so callers can use it in finally blocks.
     */
    private void cerrar(ResultSet rs, Statement stmt) {
        try { if (rs != null) rs.close(); } catch (Exception e) { }
        try { if (stmt != null) stmt.close(); } catch (Exception e) { }
    }
    /**
     * Records the shortfall of a line rejected for lack of stock in
     * far_operaciones_ventas_perdidas, with the current branch and a date from Gt.ObtenerFecha.
     * Failures are only printed, so they never stop the load.
     */
    private void insertarVentasPerdidas(String idProducto, double cantidad){
        String consulta="insert into far_operaciones_ventas_perdidas("+
                "id_producto,id_sucursal,fecha,cantidad)"+
                "values(?,?,?,?)";
        String fecha = String.valueOf(Gt.ObtenerFecha(0,FrameMain.conn));
        PreparedStatement stmt = null;
        try{
            stmt=FrameMain.conn.prepareStatement(consulta);
            stmt.setString(1, idProducto);
            stmt.setString(2, String.valueOf(FrameMain.IdSucursal));
            stmt.setString(3, fecha);
            stmt.setDouble(4, cantidad);
            stmt.executeUpdate();
            stmt.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            cerrar(null, stmt);
        }
    }
    /**
     * Returns true when Precio is below the lowest nonzero of the five prices. The first nonzero
     * of the hidden price and prices 2 to 5 is the starting value, which each lower nonzero price
     * from 2 to 5 then replaces. Example: hidden 0 with prices 12, 10, 0, 11 gives a minimum of
     * 10; Precio 9.5 returns true and Precio 10 returns false, because the test is strict. If all
     * five are zero the minimum stays 0. Every argument must parse as a double.
     */
    public boolean validarPrecioMenor(String Precio, String PrecioVentaIvaHidden,String PrecioVentaIva2, String PrecioVentaIva3, String PrecioVentaIva4, String PrecioVentaIva5){
        double validacion=Double.parseDouble(PrecioVentaIvaHidden);
        if(validacion==0){
            validacion=Double.parseDouble(PrecioVentaIva2);
        }
        if(validacion==0){
            validacion=Double.parseDouble(PrecioVentaIva3);
        }
        if(validacion==0){
            validacion=Double.parseDouble(PrecioVentaIva4);
        }
        if(validacion==0){
            validacion=Double.parseDouble(PrecioVentaIva5);
        }

        if(validacion>Double.parseDouble(PrecioVentaIva2) && Double.parseDouble(PrecioVentaIva2)!=0){
            validacion=Double.parseDouble(PrecioVentaIva2);
        }

        if(validacion>Double.parseDouble(PrecioVentaIva3) && Double.parseDouble(PrecioVentaIva3)!=0){
            validacion=Double.parseDouble(PrecioVentaIva3);
        }

        if(validacion>Double.parseDouble(PrecioVentaIva4) && Double.parseDouble(PrecioVentaIva4)!=0){
            validacion=Double.parseDouble(PrecioVentaIva4);
        }
        if(validacion>Double.parseDouble(PrecioVentaIva5) && Double.parseDouble(PrecioVentaIva5)!=0){
            validacion=Double.parseDouble(PrecioVentaIva5);
        }

        if(validacion>Double.parseDouble(Precio)){
            return true;
        }
        return false;
    }
    /**
     * Worker thread that runs one load; it uses the dialog's fields and methods through the
     * enclosing instance, and each start creates a new one because a Thread can be started only
     * once.
     */
    public class ejecutarProceso extends Thread {
        private cotizacionesCargaVenta parent = null;
        public ejecutarProceso(cotizacionesCargaVenta p) {
            parent = p;
        }
        /**
         * Shows the waiting label during the load and clears cargando after cargarVenta returns,
         * by which point the dialog has already been disposed.
         */
        public void run() {
            jLabel2.setVisible(true);
            cargarVenta();
            jLabel2.setVisible(false);
            cargando = false;
        }
        /**
         * The three checks are independent, and each matches only one index. Index 0 loads
         * nothing. The dialog is disposed after every run, whatever was added.
         */
        private void cargarVenta(){
            if(tipoDocumento.getSelectedIndex() == 1){   //Cotizaciones
                cargarCotizaciones();
            }if(tipoDocumento.getSelectedIndex() == 2 ){  //Órdenes de Trabajo
                cargarOrdenTrabajo();
            }if(tipoDocumento.getSelectedIndex() == 3){   //Obvevex
                cargarObvevex();
            }
            dispose();
        }
        /**
         * Loads the quote lines whose id_operacion equals the typed number, joining each product
         * for its type, warranty and below-cost flag and the quote header for its client.
         */
        public void cargarCotizaciones() {
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                String consulta = "SELECT a.id_transaccion, b.garantia, c.id_cliente, a.id_producto, b.id_tipo_producto, a.unidades_vendidas, a.precio_venta, a.descuento, " +
                        "a.descripcion, a.id_producto_familia, a.exenta, a.gravada, a.iva, " +
                        "b.PERMITIR_FACTURAR_MENOS_COSTO, a.ID_UNIDAD_MEDIDA_SALIDA, a.PRESENTACION, a.ID_SUCURSAL,ID_PROMOCION FROM far_cotizaciones_detalle a, far_productos b, far_cotizaciones c " +
                        "WHERE a.id_producto = b.id_producto AND a.id_operacion = c.id_operacion AND a.id_operacion = ?";
                System.out.println(consulta);
                stmt = FrameMain.conn.prepareStatement(consulta);
                stmt.setString(1, noDocumento.getText());
                rs = stmt.executeQuery();
                while (rs.next()) {
                    // A header client of "1" or the dialog's own client is accepted; any other
                    // client shows a message and ends the loop, and rows already added stay
                    // inserted.
                    if(!idCliente.equals(rs.getString("id_cliente")) && !rs.getString("id_cliente").equals("1")){
                        Ap.GetMessage("El cliente no es el mismo de la cotización.", JOptionPane.INFORMATION_MESSAGE, "");
                        break;
                    }else{
                        jLabel2.setText("Agregando "+rs.getString("descripcion"));
                        beanFarOperacionesDetalle bean = new beanFarOperacionesDetalle();
                        bean.setIdProducto(rs.getString("id_producto"));
                        bean.setIdTipoProducto(rs.getString("id_tipo_producto"));
                        bean.setUnidadesVendidas(rs.getDouble("unidades_vendidas"));
                        bean.setPrecioVenta(rs.getDouble("precio_venta"));
                        bean.setDescuento(rs.getDouble("descuento"));
                        bean.setDescripcion(rs.getString("descripcion"));
                        bean.setIdProductoFamilia(rs.getString("id_producto_familia"));
                        bean.setExenta(rs.getDouble("exenta"));
                        bean.setGravada(rs.getDouble("gravada"));
                        bean.setIva(rs.getDouble("iva"));
                        bean.setPermitir_factura_menos_costo(rs.getString("PERMITIR_FACTURAR_MENOS_COSTO"));
                        bean.setGarantia(rs.getString("garantia"));
                        bean.setIdTransaccion(rs.getInt("id_transaccion"));
                        bean.setIdUnidadMedidaSalida(rs.getInt("ID_UNIDAD_MEDIDA_SALIDA"));
                        bean.setPresentacion(rs.getDouble("PRESENTACION"));
                        bean.setIdSucursal(rs.getString("ID_SUCURSAL"));
                        bean.setIdPromocion(rs.getString("ID_PROMOCION"));
                        // Each accepted row goes through AgregarProductos, which may still reject
                        // it.
                        AgregarProductos(bean);
                    }
                }
                rs.close();
                stmt.close();
                noDocumento.setEditable(true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cerrar(rs, stmt);
            }
        }
        /**
         * Loads the items of the requisition whose NUM_DOCUMENTO equals the typed number, taking
         * only headers in state "A" and items in state "G". Unlike quotes, the discount comes from
         * descuento_general and no promotion id is set.
         */
        private void cargarObvevex(){
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try{
                System.out.println(idTipoOperacion);
                String consulta = "select a.ID_TRANSACCION, b.garantia, c.id_cliente, a.id_producto, b.id_tipo_producto, a.unidades_vendidas, ";
                // For operation type "103", price and taxed amount are read divided by 1.13, so a
                // stored 113.00 arrives as 100.00; for other types they are read unchanged.
                consulta += idTipoOperacion.equals("103") ? "(a.precio_venta/1.13) AS precio_venta, (a.gravada/1.13) AS gravada, " : "a.precio_venta, a.gravada, ";
                consulta += "a.descuento_general as descuento, a.descripcion, a.id_producto_familia, a.exenta, a.iva, b.PERMITIR_FACTURAR_MENOS_COSTO, ";
                consulta += "c.ID_CLIENTE_SUCURSAL, NUM_DOCUMENTO, a.ID_UNIDAD_MEDIDA_SALIDA, a.PRESENTACION, a.ID_SUCURSAL "+
                        "from far_obvevex_detalle a, far_productos b, far_obvevex c " +
                        "where a.id_producto = b.id_producto and a.id_operacion = c.id_operacion AND c.ESTADO = 'A' AND a.ESTADO_ITEM = 'G' ";
                    consulta += "and c.NUM_DOCUMENTO = ? ";
                System.out.println(consulta);
                // A scrollable result set lets the code jump to the last row to count the rows for
                // the progress bar, then rewind before the real loop.
                stmt = FrameMain.conn.prepareStatement(consulta, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt.setString(1, noDocumento.getText());
                rs = stmt.executeQuery();
                if(rs != null){
                    rs.beforeFirst();
                    rs.last();
                    barra.setMaximum(rs.getRow());
                    rs.beforeFirst();
                }
                while(rs.next()){
                    if(!idCliente.equals(rs.getString("id_cliente")) && !rs.getString("id_cliente").equals("1")){
                        Ap.GetMessage("El cliente no es el mismo de la Requisición.", JOptionPane.INFORMATION_MESSAGE, "");
                        break;
                    }else{
                        jLabel2.setText("Agregando "+rs.getString("descripcion"));
                        beanFarOperacionesDetalle producto = new beanFarOperacionesDetalle();
                        producto.setIdProducto(rs.getString("id_producto"));
                        producto.setIdTipoProducto(rs.getString("id_tipo_producto"));
                        producto.setUnidadesVendidas(rs.getDouble("unidades_vendidas"));
                        producto.setPrecioVenta(rs.getDouble("precio_venta"));
                        producto.setDescuento(rs.getDouble("descuento"));
                        producto.setDescripcion(rs.getString("descripcion"));
                        producto.setIdProductoFamilia(rs.getString("id_producto_familia"));
                        producto.setExenta(rs.getDouble("exenta"));
                        producto.setGravada(rs.getDouble("gravada"));
                        producto.setIva(rs.getDouble("iva"));
                        producto.setPermitir_factura_menos_costo(rs.getString("PERMITIR_FACTURAR_MENOS_COSTO"));
                        producto.setGarantia(rs.getString("garantia"));
                        producto.setIdTransaccion(rs.getInt("ID_TRANSACCION"));
                        producto.setIdUnidadMedidaSalida(rs.getInt("ID_UNIDAD_MEDIDA_SALIDA"));
                        producto.setPresentacion(rs.getDouble("PRESENTACION"));
                        producto.setIdSucursal(rs.getString("ID_SUCURSAL"));
                        AgregarProductos(producto);
                        // The bar moves once for each row handed to AgregarProductos, whether or
                        // not the row ends up inserted; a client mismatch stops it early.
                        barra.setValue(barra.getValue()+1);
                    }
                }
                rs.close();
                stmt.close();
                noDocumento.setEditable(true);
                // Pauses half a second before returning; cargarVenta then disposes the dialog.
                sleep(500);
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                cerrar(rs, stmt);
            }
        }
        /**
         * Hands work orders to ordenTrabajoCargarVenta with the same operation, line vector, item
         * count and client-branch field, and that class does the reading and inserting. Because
         * cantidadItems is passed by value, this dialog's own count does not advance.
         */
        private void cargarOrdenTrabajo(){
            ordenTrabajoCargarVenta oc = new ordenTrabajoCargarVenta(new JFrame(), idOperacion, vectorFactura, cantidadItems, idClienteSucursal);
            oc.setNoOrdenTrabajo(noDocumento.getText());
            oc.cargarVenta();
        }
    }

    /**
     * Choosing a real cost center while the number field holds a positive whole number starts a
     * load at once, with the same locking as the Cargar button. Commas are removed before parsing,
     * so "1,250" becomes 1250. An event fired while the constructor fills the combo finds the
     * number field empty and starts nothing.
     */
    private void comboCentrosCostos_actionPerformed(ActionEvent e) {
        if(comboCentrosCostos.getSelectedIndex() > 0 && !Gt.isNullOrEmpty(noDocumento.getText()) && Gt.IsCurrency(noDocumento.getText()) && Integer.parseInt(noDocumento.getText().replaceAll(",", "")) > 0){
            cargando = true;
            noDocumento.setEditable(false);
            comboCentrosCostos.setEnabled(false);
            ejecutarProceso ej = new ejecutarProceso(this);
            ej.start();
        }
    }

    /**
     * Browse button: opens the quote list for index 1 or the requisition list for index 3, passing
     * the number field, client and branch; other types open nothing.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if(tipoDocumento.getSelectedIndex() == 1){
            ListaCotizaciones listaCotizaciones = new ListaCotizaciones(new JDialog(), "Listado de Cotizáciones", true, conn, noDocumento, idCliente, FrameMain.IdSucursal, idClienteSucursal);
            listaCotizaciones.setVisible(true);
        }
        if(tipoDocumento.getSelectedIndex() == 3){
            ListaObvevex listaObvevex = new ListaObvevex(new JDialog(), "Listado de Obvevex", true, conn, noDocumento,  idCliente, FrameMain.IdSucursal, idClienteSucursal);
            listaObvevex.setVisible(true);
        }
    }

    /**
     * Cargar button: refuses to start while a load runs, with a blank type, with an empty number,
     * or without a cost center when one is required; otherwise it locks the inputs and starts the
     * worker as the Enter key does.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(cargando) return;
        if(tipoDocumento.getSelectedIndex() == 0){
            Ap.GetMessage("Debe de seleccionar un tipo de documento.", JOptionPane.INFORMATION_MESSAGE, "");
            tipoDocumento.grabFocus();
            return;
        }
        if(noDocumento.getText().length() == 0){
            Ap.GetMessage("Debe de seleccionar un número de documento.", JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }
        if(comboCentrosCostos.isEnabled() && comboCentrosCostos.getSelectedIndex() < 1){
            Ap.GetMessage("Debe de elegir un centro de costo.", JOptionPane.INFORMATION_MESSAGE, "");
            return;
        }
        cargando = true;
        noDocumento.setEditable(false);
        comboCentrosCostos.setEnabled(false);
        ejecutarProceso ej = new ejecutarProceso(this);
        ej.start();
    }
}
