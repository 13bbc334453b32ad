/*
 * Swing window that records a customer payment (abono) against open receivables and stores it as
 * one master row plus one detail row per paid document. LoadTable fills columnsDocumentos from a
 * union of plain credit invoices and instalment rows; that list backs dataModel, which shows it in
 * jTable1. Typing an amount in txtMonto runs txtMonto_keyReleased, which spreads it over the
 * selected rows in table order. btnGuardar_actionPerformed validates the form and calls
 * GuardarAbonoMaestro, which writes master and details in one transaction; only after that does
 * btnImprimir become usable for the receipt. The flags formatoImpresionPrima, aplicarProntoPago
 * and idOperacionBusqueda are shared by the query, the selection rules, the save and the print
 * format, and public setters let other windows change them.
 */
package WelnoVel;

import Beans.beanFormasPago;

import EllaVex.beansTipoDocumentos;

import Farmacias.FrameMain;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaVendedores;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ButtonEditor;
import Tools.ConnectionTools;
import Tools.ConstantesSistema;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame for one payment receipt. The constructor loads the lookup lists and, in seller mode, the
 * documents; the buttons along the bottom then move the window between an unsaved state (Guardar
 * enabled) and a saved state (Imprimir enabled).
 */
public class CreditosAbonosNuevo extends JFrame {
    private JPanel jPanel1= new JPanel();
    private XYLayout xYLayout1= new XYLayout();
    private JLabel jLabel1= new JLabel();
    private JLabel jLabel2= new JLabel();
    private JLabel jLabel3= new JLabel();
    private JLabel jLabel4= new JLabel();
    private JLabel jLabel5= new JLabel();
    private JLabel jLabel6= new JLabel();
    private JTextField txtIdCliente= new JTextField();
    private JTextField nombreCliente= new JTextField();
    private JButton jButton1= new JButton();
    private JComboBox cmbFormaPago= new JComboBox();
    private JTextField txtMonto= new JTextField();
    private JTextField txtRegistro= new JTextField();
    private JTextField txtRef= new JTextField();
    private JComboBox cmbBanco= new JComboBox();
    private JScrollPane jScrollPane1= new JScrollPane();
    private JPanel jPanel2= new JPanel();
    private XYLayout xYLayout2= new XYLayout();
    private JTable jTable1= new JTable();
    private JButton btnGuardar = new JButton();
    private JButton btnImprimir = new JButton();
    private JLabel jLabel7 = new JLabel();
    private JTextField txtTitularRef = new JTextField();
    private JTextField nombreVendedor= new JTextField();
    private JLabel jLabel110 = new JLabel();
    private JTextField idVendedor= new JTextField();
    /**
     * idVendedorBusqueda and nombreVendedorBusqueda are parallel lists: the name at index i
     * belongs to the id at index i. LoadVendedores puts an empty pair at index 0.
     */
    private Vector idVendedorBusqueda = new Vector();
    private Vector nombreVendedorBusqueda = new Vector();
    private JButton jButton2 = new JButton();
    private JButton btnSeleccion = new JButton();
    private JTextField saldoPendiente = new JTextField();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    /**
     * The picker's text is sent as the abono date when saving. Its text field is made read-only in
     * jbInit, so the date can only be changed through the picker.
     */
    private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JButton btnLimpiarSeleccion = new JButton();
    private JButton btnSeleccionar = new JButton();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel jLabel111 = new JLabel();
    private JTextField noDocumento = new JTextField();
    private JButton btnProntoPago = new JButton();
    /* variables de la clase*/
    private Connection conn=null;
    public String IdSucursal="0";
    /**
     * When true, documents are filtered by the seller in idVendedor rather than by customer, and
     * the customer fields are fixed to "0" / "N/A" so that LoadTable's non-empty-name guard
     * passes.
     */
    private boolean esPorVendedor = false;
    /**
     * Bank ids kept parallel to cmbBanco's items. GuardarAbonoMaestro reads this list at the
     * combo's selected index, so the two must always be filled together.
     */
    Vector IdBanco = new Vector();
    /*Iconos*/
    private Icon guardar = new ImageIcon(getClass().getResource("/Ventas/Imagenes/guardar.png"));
    private Icon printer = new ImageIcon(getClass().getResource("/Ventas/Imagenes/printer.png"));
    private Icon Nuevo = new ImageIcon(getClass().getResource("/Ventas/Imagenes/Nuevo.png"));
    private Icon seleccionarTodas = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/preferences.png"));
    private Icon limpiarSeleccion = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/preferences2.png"));
    private Icon iconoProntoPago = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/percent.png"));
    /**
     * Id of the last saved abono. GuardarAbonoMaestro sets it and btnImprimir passes it to the
     * receipt report.
     */
    int IdAbono=0;
    /**
     * Allows editing of the selection checkbox (column 0) and the document button (column 3). It
     * is turned on only when the user holds permission option "203".
     */
    private boolean permitirSeleccion = false;
    private ApplicationMessages Ap = new ApplicationMessages() ;
    /**
     * When true at save time, GuardarAbonoMaestro also calls CXC_PRONTO_PAGO for
     * idOperacionBusqueda. After a successful save both values are cleared again.
     */
    private Boolean aplicarProntoPago = false;
    /**
     * When not null, LoadTable keeps only rows of this operation id. It is also the operation
     * passed to the prompt-payment procedure.
     */
    private Long idOperacionBusqueda = null;
    private JButton jButtonNuevo = new JButton();
    /**
     * True while the current receipt has not been saved. jButtonNuevo asks for confirmation before
     * discarding it. It is set false after a successful save.
     */
    private boolean BandCierre = true;
    /**
     * Set when a down-payment row (instalment 0 with an instalment id) is ticked. It makes
     * LoadTable pre-select every row, is stored in FORMATO_PRIMA, and makes btnImprimir use
     * document type "34" instead of "31".
     */
    private boolean formatoImpresionPrima = false;
    /**
     * Server date used as the cut-off for the balance functions in LoadTable's query. It stays
     * empty until the constructor fills it, so LoadTable must not run earlier.
     */
    private String fechaDelDia = "";
    private JLabel jLabel11 = new JLabel();
    private JTextField noRecibo = new JTextField();
    GeneralTools Gt = new GeneralTools();
    ApplicationMessages Apm= new ApplicationMessages();
    private SeguridadClase s = new SeguridadClase();
    /**
     * One bean per table row, in the query's order (date, operation, instalment number). The
     * amount distribution and the detail insert both walk it in this order.
     */
    ArrayList<beanCreditosAbonos> columnsDocumentos = new ArrayList();
    /**
     * Columns: 0 selection, 1 document number, 2 date, 3 view button, 4 amount, 5 balance, 6
     * abono. Any other column index returns the whole bean; jButton3 relies on this by passing -1.
     */
    TableModel dataModel = new AbstractTableModel() {
        String [] nombreColumns={"","No.Doc.","Fecha"," ","Monto","Saldo","Abono"};
        public int getColumnCount()
        {
            return nombreColumns.length;
        }
        public int getRowCount() {
            return columnsDocumentos.size();
        }
        public Object getValueAt(int row, int col) {
            beanCreditosAbonos bean=columnsDocumentos.get(row);
            if (col == 0){
                return bean.isSeleccion();
            } else if (col == 1){
                return bean.getNoDocumento();
            } else if (col == 2){
                return bean.getFechaOperacion();
            } else if (col == 3){
                return new JButton();
            } else if (col == 4){
                return bean.getMonto();
            } else if (col == 5) {
                return bean.getSaldo();
            } else if (col == 6) {
                return bean.getAbono();
            } else{
                return bean;
            }
        }
        public String getColumnName(int column) {
            return nombreColumns[column];
        }
        public Class getColumnClass(int c) {
            // The class comes from row 0, so column 0 reports Boolean, which JTable shows as a
            // checkbox, and column 3 reports JButton, which matches the button renderer set in
            // UpdateTable.
            return getValueAt(0, c).getClass();
        }
        // Only the checkbox and the button column can ever be edited, and only with
        // permitirSeleccion. The abono column is filled by the distribution in
        // txtMonto_keyReleased and cannot be typed into.
        public boolean isCellEditable(int row, int col) {
            if(col == 0 || col == 3){
                if(permitirSeleccion){
                    return true;
                }else{
                    return false;
                }
            } else {
                return false;
            }
        }
        // Ticking a row that has an instalment id applies mixing rules; unticking and rows without
        // an instalment id are never refused. A down payment (no_cuota 0) is refused if any
        // instalment is ticked, or if any ticked no_cuota-0 row belongs to another operation. An
        // instalment is refused if any no_cuota-0 row is ticked, and that includes plain invoices,
        // which the query also gives NO_CUOTA 0. Example: with "PRIMA" of operation 7 ticked,
        // ticking "#2" of operation 7 shows the error and leaves the row unticked.
        public void setValueAt(Object aValue, int row, int column) {
            beanCreditosAbonos bean=columnsDocumentos.get(row);
            System.out.println(bean.getNoDocumento());
            if(column==0){
                boolean permitido = true;
                if(Boolean.parseBoolean(aValue.toString())){
                    if(bean.getIdOperacionCuota() != null){
                        if(bean.getNoCuota() == 0){
                            for(beanCreditosAbonos b:columnsDocumentos){
                                if(b.getNoCuota() > 0){
                                    if(b.isSeleccion()){
                                        permitido = false;
                                        Ap.getMensajeError("No se puede abonar prima y cuota en el mismo recibo");
                                        break;
                                    }
                                }else if(b.getNoCuota() == 0){
                                    if(b.isSeleccion()){
                                        if(b.getIdOperacion() != bean.getIdOperacion()){
                                            permitido = false;
                                            Ap.getMensajeError("No se puede abonar mas de una prima a la vez");
                                            break;
                                        }
                                    }
                                }
                            }
                        }else{
                            for(beanCreditosAbonos b:columnsDocumentos){
                                if(b.getNoCuota() == 0){
                                    if(b.isSeleccion()){
                                        permitido = false;
                                        Ap.getMensajeError("No se puede abonar cuotas al mismo tiempo que primas");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if(permitido){
                    bean.setSeleccion(Boolean.parseBoolean(aValue.toString()));
                }
                if(permitido){
                    // Only down-payment rows drive the print format. Unticking one resets
                    // formatoImpresionPrima to false.
                    if(bean.getNoCuota() == 0 && bean.getIdOperacionCuota() != null){
                        formatoImpresionPrima = Boolean.parseBoolean(aValue.toString());
                    }
                }
            }
            if(column == 6){
                bean.setAbono(Double.parseDouble(aValue.toString().replaceAll(",", "")));
            }
            // Every change is followed by a rebuild of the table, a new distribution of the typed
            // amount over the new selection, and a new selection total. So ticking a row
            // immediately changes the abonos shown.
            fireTableCellUpdated(row, column);
            UpdateTable();
            txtMonto_keyReleased(null);
            calcularSeleccion();
        }
    };


    /**
     * The calls depend on order. fechaDelDia must be set before LoadTable because the query embeds
     * it. The seller list must be loaded before the auto-fill at 268–270 because
     * idVendedor_keyReleased searches it. In customer mode the name is still empty, so LoadTable
     * adds no rows here.
     */
    public CreditosAbonosNuevo(Connection conn,String IdSucursal,boolean esPorVendedor) {
        this.conn=conn;
       this.IdSucursal=IdSucursal;
       this.esPorVendedor = esPorVendedor;
       try {
            jbInit();
            setResizable(false);
            fechaDelDia = ConnectionTools.ObtenerFechaParaIngreso(0, conn, IdSucursal);
            fecha.setText(fechaDelDia);
            if(esPorVendedor){
                txtIdCliente.setText("0");
                nombreCliente.setText("N/A");
                jButton1.setEnabled(false);
            }
            Gt.centerFrame(this);
            LoadTable();
           Gt.loadFormasPagoParaAbonos(conn,cmbFormaPago);
            LoadBancos();
            LoadVendedores();
            // When the current branch's vendedorEnFactura setting is "2", the logged-in user
            // becomes the collector. The lookup call then fills the name and reloads the table.
            if(FrameMain.vendedorEnFactura.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("2")){
                idVendedor.setText(FrameMain.idUsuario);
                idVendedor_keyReleased(null);
            }
            // With automatic receipt numbers the field is locked. GuardarAbonoMaestro then writes
            // NO_RECIBO as null, and btnGuardar skips the "receipt required" check.
            if(ConstantesSistema.getUTILIAR_CORRELATIVOS_ABONOS().equals("Si")){
                noRecibo.setEditable(false);
            }
        }
         catch (Exception e) {
            e.printStackTrace();
        }
         setIconImage(GeneralTools.iconoWifin);
        // The permission is checked after the initial load. That has no effect on the rows,
        // because isCellEditable reads the flag only when a cell is edited.
        if(FrameMain.s.ValidarOpcion("203", FrameMain.idUsuario, conn,false,false)){
            permitirSeleccion = true;
        }
        if(!esPorVendedor){
            // The customer lookup opens here only if the prima format is already set when the
            // constructor reaches this point.
            if(formatoImpresionPrima){
                jButton1.doClick();
            }
        }
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The dispatcher is registered globally, so it sees keys meant for every window.
        // isActive() limits the Escape close to this frame. Returning false lets the key continue
        // through normal handling.
        final KeyEventDispatcher escape = new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent ke) {
                if(isActive()){
                    if(ke.getKeyCode() == KeyEvent.VK_ESCAPE && ke.getID() == KeyEvent.KEY_RELEASED){
                        dispose();
                    }
                }
                return false;
            }
        };
        kfm.addKeyEventDispatcher(escape);
        this.addWindowListener(new WindowAdapter() {
                // Closing only hides the window (a new one opens each time): released there too.
                public void windowClosing(WindowEvent e) {
                    kfm.removeKeyEventDispatcher(escape);
                }
                public void windowClosed(WindowEvent e) {
                    kfm.removeKeyEventDispatcher(escape);
                }
            });
    }
        /*Cargar las listas de busqueda de vendedores*/
    private void LoadVendedores(){
        try{
            Statement stmt=this.conn.createStatement();
            String sql="Select id_usuario,nombre_usuario from  far_usuarios where activo = 'A'";
            System.out.println(sql);
            nombreVendedorBusqueda.add("");idVendedorBusqueda.add("");
            String codigo = "";
            ResultSet rs=stmt.executeQuery(sql);
            while(rs.next()){
                codigo = rs.getString("id_usuario").toLowerCase();
                nombreVendedorBusqueda.add(rs.getString("nombre_usuario"));
                idVendedorBusqueda.add(codigo);
            }
            rs.close();
            stmt.close();
            }catch(Exception e){System.out.println(e);}
    }

    /**
     * Does nothing while nombreCliente is empty, which in customer mode means until a customer is
     * chosen. The first half of the union lists unpaid credit invoices whose payment form has no
     * instalment plan. The second half lists each unpaid instalment of any operation, with the due
     * date as its date and instalment 0 as the down payment. Both halves compute the balance as of
     * fechaDelDia, rounded to 2 decimals.
     */
    public void LoadTable() {
        if(this.nombreCliente.getText().length() > 0){
        try {
            String sql = "select * from (SELECt 0 AS NO_CUOTA, a.factura_proveedor,a.ID_TIPO_OPERACION,a.ID_OPERACION,a.FECHA_OPERACION, d.SIGLAS,";
            // With configuration "20", operation type 4 is negated. It is applied to the invoice
            // total in the first half and to the instalment balance in the second, so those
            // documents show up with a negative sign.
            if(Gt.validarConfiguracion(conn, "20")){
                sql += " IF(d.ID_TIPO_OPERACION = 4 , -1 , 1) * a.TOTAL_CON_IVA  AS TOTAL ,";
            } else{
                sql += " a.TOTAL_CON_IVA  AS TOTAL, ";
            }
            sql += "d.NOMBRE_TIPO_OPERACION,round(obtenerSaldoDocumentoCorteFecha(a.ID_OPERACION,'" + fechaDelDia + "'),2) AS SALDO, "

                + "c.NOMBRE_CLIENTE,concat(d.siglas, ' ', a.num_documento) as NUM_DOCUMENTO,"
                + "CASE a.PAGADO WHEN 'S' THEN 'Si' ELSE 'No' END AS ESTADOFAC,null as id_operacion_cuota "
                            + "FROM far_operaciones a, far_clientes c, far_tipo_operaciones d, far_formas_pago e "
                            + "WHERE a.ID_CLIENTE = c.ID_CLIENTE AND a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION "
                + "and a.id_forma_pago = e.id_forma_pago AND d.TIPO = 'S' AND e.aplica_cxc = 'Si' and e.n_cuotas is null "
                + "and a.devolucion_factura = false AND a.ESTADO = 'A' and a.PAGADO = 'N' AND a.ID_CLIENTE <> 0 "
                                 + (esPorVendedor ? "AND a.id_vendedor = ? " : "AND c.id_cliente = ? ")
                                 + (esPorVendedor ? "AND c.ESTADO_CUENTA_VENDEDOR = 'Si' ":"")
                    + "union all SELECt f.no_cuota,a.factura_proveedor,a.ID_TIPO_OPERACION,a.ID_OPERACION,f.FECHA_VENCIMIENTO as FECHA_OPERACION, d.SIGLAS,"
                +"f.monto_cuota  AS TOTAL ,"
                    + "d.NOMBRE_TIPO_OPERACION,";
            if(Gt.validarConfiguracion(conn, "20")){
                sql += " IF(d.ID_TIPO_OPERACION = 4 , -1 , 1) * round(obtenerSaldoDocumentoCuotaCorteFecha(a.ID_OPERACION, f.no_cuota,'"+fechaDelDia+"'),2) AS SALDO, ";
            } else{
               sql += "round(obtenerSaldoDocumentoCuotaCorteFecha(a.ID_OPERACION, f.no_cuota,'"+fechaDelDia+"'),2) AS SALDO, ";
            }

            // Instalment rows are labelled siglas, number, any loan request number, then "PRIMA"
            // or "#n". Example: no request and instalment 2 gives "<siglas> <number> #2".
            sql += "c.NOMBRE_CLIENTE,CONCAT(d.siglas, ' ', a.num_documento,' ', "
                    + "      ifnull((SELECT sol.no_solicitud "
                    + "         FROM fin_solicitudes sol, far_operaciones op "
                    + "         WHERE sol.id_operacion = op.id_operacion "
                    + "        and   op.id_operacion_factura = a.id_operacion), ''), "
                    + "        CASE f.no_cuota WHEN 0 THEN 'PRIMA' ELSE concat('#',f.no_cuota) end),"
                                    + "CASE f.PAGADA WHEN 'S' THEN 'Si' ELSE 'No' END AS ESTADOFAC,f.id_operacion_cuota "
                                    + "FROM far_operaciones a, far_clientes c, far_tipo_operaciones d, far_formas_pago e, far_operaciones_cuotas f "
                                    + "WHERE a.ID_CLIENTE = c.ID_CLIENTE AND a.ID_TIPO_OPERACION = d.ID_TIPO_OPERACION "
                    + "and a.id_forma_pago = e.id_forma_pago and a.id_operacion = f.id_operacion AND d.TIPO = 'S' "
                                    + "AND a.ESTADO = 'A' and f.PAGADA = 'N' and a.devolucion_factura = false AND a.ID_CLIENTE <> 0 "
                                    + (esPorVendedor ? "AND a.id_vendedor = ? " : "AND c.id_cliente = ? ")
                                    + (esPorVendedor ? "AND c.ESTADO_CUENTA_VENDEDOR = 'Si' ":"")
                                    + ") as a where 1 =1 "
                                    + (noDocumento.getText().length() > 0 ? "AND a.NUM_DOCUMENTO like ? ":"")
                                    + (idOperacionBusqueda != null ? "AND a.id_operacion = "+idOperacionBusqueda+" " : "")
                                    + "ORDER BY FECHA_OPERACION ASC,ID_OPERACION,no_cuota";
            System.out.println(sql);
            PreparedStatement stmt = this.conn.prepareStatement(sql);
            // el filtro de vendedor o cliente se repite en ambas partes de la union
            String filtroCuenta = esPorVendedor ? idVendedor.getText() : this.txtIdCliente.getText();
            stmt.setString(1, filtroCuenta);
            stmt.setString(2, filtroCuenta);
            // Parameter 3 exists only when the filter text is not empty, which is the same
            // condition used when the SQL was built. The %...% wrapping makes it a "contains"
            // match.
            if(noDocumento.getText().length() > 0){
                stmt.setString(3, "%"+noDocumento.getText()+"%");
            }
            ResultSet rs = stmt.executeQuery();
            // The old rows are cleared only after the new query has run. If the query fails, the
            // table keeps showing the previous rows.
            this.columnsDocumentos.clear();
            double total = 0;
            while (rs.next()) {
                beanCreditosAbonos bean = new beanCreditosAbonos();
                // Instalments start ticked. Plain invoices and down payments start unticked unless
                // the prima format is on, and then every row starts ticked. Abonos start at 0
                // until the amount is distributed again.
                bean.setSeleccion(rs.getInt("no_cuota") > 0 ||formatoImpresionPrima);
                bean.setNoDocumento(rs.getString("NUM_DOCUMENTO"));
                bean.setFechaOperacion(rs.getDate("FECHA_OPERACION"));
                bean.setMonto(Gt.round(rs.getDouble("TOTAL"),2));
                bean.setSaldo(Gt.round(rs.getDouble("SALDO"),2));
                bean.setAbono(0.00);
                bean.setNoCuota(rs.getInt("no_cuota"));
                bean.setIdOperacion(rs.getLong("id_operacion"));
                bean.setIdOperacionCuota(rs.getString("id_operacion_cuota"));
                columnsDocumentos.add(bean);
                // The pending total adds the unrounded balances of every row, ticked or not,
                // including negative ones.
                total += rs.getDouble("SALDO");
            }
            rs.close();
            stmt.close();
            saldoPendiente.setText(GeneralTools.FormatValue("#.##", total));
            UpdateTable();
            calcularSeleccion();
            } catch (SQLException e) {System.out.println(e);}
        }
    }

    /**
     * The model is set again on every call; JTable then rebuilds its columns from the model and
     * drops earlier widths and renderers. That is why they are all applied again here, after each
     * change.
     */
    private void UpdateTable() {
        jTable1.setModel(dataModel);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(20);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(175);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(20);
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(90);
        jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(90);
        jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth(75);
        jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new DateFormatRenderer());
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(ButtonEditor.getRenderer());
        // The button in column 3 opens the document view report for the operation in the table's
        // selected row. The user needs permission option "18", and the report runs on FrameMain's
        // connection.
        jTable1.getColumn(jTable1.getColumnName(3)).setCellEditor(new ButtonEditor(){
        public void actionPerformed(ActionEvent e) {
            Long idOperacion = columnsDocumentos.get(jTable1.getSelectedRow()).getIdOperacion();
            if(s.ValidarOpcion("18", FrameMain.idUsuario, FrameMain.conn, true,false)){
                Map <String, Object> map= new HashMap<String, Object>();
                map.put("IdOperacion", idOperacion);
                ReportManager rp=new ReportManager();
                rp.ExecuteReport("SalidaConsultaDocumento", "Vista", map, FrameMain.conn,0, new Vector());
            }
        }
    });
        // Each rebuild clears the selection. jButton5 needs exactly one selected row, so the user
        // must select it again after any change.
        jTable1.clearSelection();
    }
    /*Cargar combo de bancos*
     */
    private void LoadBancos() {
        this.cmbBanco.addItem("");
        this.IdBanco.addElement("0");
        String sql = "SELECT id_banco,nombre_banco FROM far_bancos wHERE id_banco<>0";
        try {
            Statement stmt = this.conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                IdBanco.addElement(rs.getString("id_banco"));
                cmbBanco.addItem(rs.getString("nombre_banco"));
            }
            rs.close();
            stmt.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The new id is taken before the transaction starts. The insert binds date, amount (commas
     * removed), reference, holder, collector and, only when typed by hand, the receipt number.
     * After that the details are written, paid documents are closed through
     * cancelarDocumentosPagados, and the prompt-payment procedure may run, all before one COMMIT.
     */
    private void GuardarAbonoMaestro(String idCierre) {
        this.IdAbono=Gt.GenerarCodigo(conn,"ID_ABONO", "far_operaciones_abonos_maestro");
        String Banco=IdBanco.get(this.cmbBanco.getSelectedIndex()).toString();
        String sql="insert into far_operaciones_abonos_maestro(ID_ABONO,ID_SUCURSAL,ID_CLIENTE,ID_PROVEEDOR,ES_COMPRA,FECHA_ABONO,MONTO,ID_FORMA_PAGO,ID_BANCO,NUMERO_REFERENCIA,TITULAR_REFERENCIA,COMENTARIO,ID_USUARIO,ID_CIERRE_CAJA,ID_VENDEDOR,FORMATO_PRIMA,NO_RECIBO) values("+
            IdAbono+","+this.IdSucursal+","+this.txtIdCliente.getText()+",0,'No',?,?,"+
            ((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdFormaPago()+","+Banco+",?,?,'','"+FrameMain.idUsuario+"',"+idCierre+",?,"+this.formatoImpresionPrima+","+(noRecibo.isEditable() ? "?" : "null")+")";


        try{
            Gt.START_TRANSACTION();
            PreparedStatement stmt=this.conn.prepareStatement(sql);
            stmt.setString(1, fecha.getText());
            stmt.setString(2, this.txtMonto.getText().replaceAll(",",""));
            stmt.setString(3, this.txtRef.getText());
            stmt.setString(4, txtTitularRef.getText());
            stmt.setString(5, idVendedor.getText());
            if(noRecibo.isEditable()){
                stmt.setString(6, noRecibo.getText().trim());
            }
            stmt.execute();
            stmt.close();
            GuardarAbonoDetalle(IdAbono);
            Gt.cancelarDocumentosPagados(conn, IdAbono, false, FrameMain.idUsuario);
            if(aplicarProntoPago){
                CallableStatement cs = conn.prepareCall("{call CXC_PRONTO_PAGO(?,?)}");
                cs.setLong(1,idOperacionBusqueda);
                cs.setInt(2,IdAbono);
                cs.execute();
                cs.close();
            }
            // The prompt-payment request and the operation filter are cleared only when the save
            // succeeds. If anything in the try fails, the rollback leaves both set.
            aplicarProntoPago = false;
            idOperacionBusqueda = null;
            Gt.COMMIT();
            // After a successful save the form is locked against a second save, and only printing
            // or "Nuevo" stays available.
            btnGuardar.setEnabled(false);
            btnImprimir.setEnabled(true);
            btnSeleccionar.setEnabled(false);
            btnLimpiarSeleccion.setEnabled(false);
            btnProntoPago.setEnabled(false);
            BandCierre = false;

        }catch(Exception ex){
            Gt.ROLLBACK();
            Apm.GetMessage(ex.toString(), 1,"");
            ex.printStackTrace();
        }
    }

    /**
     * Writes one detail row for each document whose abono is non-zero, whether ticked or not.
     * Unticked rows always hold 0 after the distribution. Negative abonos from credit balances are
     * written too. For plain invoices the instalment id is null, and string concatenation turns it
     * into the SQL literal null.
     */
    private void GuardarAbonoDetalle(int IdAbono) throws Exception{
        beanCreditosAbonos bean;
        int j = 0;
        for (int i = 0; i < columnsDocumentos.size(); i++) {
            bean=columnsDocumentos.get(i);
            if(bean.getAbono().doubleValue()!=0.00){
                String sql="insert into far_operaciones_abonos(ID_OPERACION,ID_ABONO,MONTO,ID_OPERACION_CUOTA) values("+bean.getIdOperacion()+","+IdAbono+",'"+bean.getAbono()+"',"+bean.getIdOperacionCuota()+")";
                System.out.println(sql);
                Statement stmt=conn.createStatement();
                    stmt.execute(sql);
                    stmt.close();
            }
            j++;
        }
    }

    /**
     * The content pane has no layout manager, so each component is placed by absolute bounds. The
     * two form panels use XYLayout instead. The Enter-key handlers wired here move focus along
     * payment form, bank, reference, holder, amount and finally the save button.
     */
    private void jbInit() throws Exception {
       this.getContentPane().setLayout(null);
        this.setSize(new Dimension(606, 698));
        this.setTitle("Nuevo Abono");
        this.addWindowListener(new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                    this_windowActivated(e);
            }
        });
        jPanel3.setLayout(xYLayout3);
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel111.setText("No.Documento:");
        jLabel111.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel111.setToolTipText(null);
        noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noDocumento.addKeyListener(new KeyAdapter(){
                public void keyReleased(KeyEvent e) {
                    noDocumento_keyReleased(e);
                }
           });
        // The button labels are HTML, so they can break across two lines and underline a letter
        // under the icon.
        btnProntoPago.setText("<html><center><font><u>P</u>ronto<br>Pago</font></center></html>");
        btnProntoPago.setBounds(new Rectangle(355, 590, 65, 70));
        btnProntoPago.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnProntoPago.setIcon(iconoProntoPago);
        btnProntoPago.setHorizontalTextPosition(SwingConstants.CENTER);
        btnProntoPago.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnProntoPago.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });
        jButtonNuevo.setText("Nuevo");
        jButtonNuevo.setBounds(new Rectangle(5, 590, 65, 70));
        jButtonNuevo.setIcon(Nuevo);

        jButtonNuevo.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonNuevo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButtonNuevo.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonNuevo.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
    jButtonNuevo_actionPerformed(e);
  }
});
        jLabel11.setText("Nº de Recibo:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setLabelPreferedSize(new Dimension(0, 0));
        fecha.setToolTipText("Formato (yyyy/mm/dd)");
        fecha.setTextFieldEditable(false);
        btnLimpiarSeleccion.setText(Gt.underlineString("Desel<br>Todas", 1));
        btnLimpiarSeleccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnLimpiarSeleccion.setMargin(new Insets(1, 2, 1, 2));
        btnLimpiarSeleccion.setBounds(new Rectangle(285, 590, 65, 70));
        btnLimpiarSeleccion.setIcon(limpiarSeleccion);
        btnLimpiarSeleccion.setHorizontalTextPosition(SwingConstants.CENTER);
        btnLimpiarSeleccion.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnLimpiarSeleccion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        btnSeleccionar.setText(Gt.underlineString("Selecc<br>Todas", 1));
        btnSeleccionar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnSeleccionar.setMargin(new Insets(1, 2, 1, 2));
        btnSeleccionar.setBounds(new Rectangle(215, 590, 65, 70));
        btnSeleccionar.setIcon(seleccionarTodas);
        btnSeleccionar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnSeleccionar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnSeleccionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jTabbedPane1.setBounds(new Rectangle(5, 5, 590, 215));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane2.setBounds(new Rectangle(5, 225, 590, 70));
        jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setText("Cliente:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Forma Pago:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Monto:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Registro:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Ref.:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Banco:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.setEditable(false);
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("...");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        cmbFormaPago.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbFormaPago.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cmbFormaPago_actionPerformed(e);
            }
        });
        cmbFormaPago.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    cmbFormaPago_keyReleased(e);
            }
        });
        txtMonto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtMonto.setHorizontalAlignment(SwingConstants.RIGHT);
        txtMonto.addKeyListener(new KeyAdapter(){
                public void keyReleased(KeyEvent e) {
                    txtMonto_keyReleased(e);
            }
        });
        txtRegistro.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtRegistro.setEditable(false);
        txtRef.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtRef.setEditable(false);
        txtRef.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    txtRef_keyReleased(e);
            }
        });
        cmbBanco.setFont(new Font("Tahoma", Font.PLAIN, 13));
        cmbBanco.setEnabled(false);
        cmbBanco.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cmbBanco_actionPerformed(e);
            }
        });
        cmbBanco.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    cmbBanco_keyReleased(e);
            }
        });
        this.jScrollPane1.setBounds(new Rectangle(5, 300, 590, 285));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.jPanel2.setBounds(new Rectangle(425, 590, 170, 70));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        jPanel1.add(noRecibo, new XYConstraints(463, 3, 110, 20));
        jPanel1.add(jLabel11, new XYConstraints(378, 8, 90, 15));
        jPanel1.add(jLabel9, new XYConstraints(8, 8, 70, 15));
        jPanel1.add(jLabel8, new XYConstraints(408, 133, 55, 15));
        jPanel1.add(jLabel10, new XYConstraints(408, 156, 60, 15));
        jPanel1.add(saldoPendiente, new XYConstraints(468, 128, 105, 20));
        jPanel1.add(jButton2, new XYConstraints(548, 53, 25, 20));
        jPanel1.add(btnSeleccion, new XYConstraints(468, 153, 107, 20));
        jPanel1.add(idVendedor, new XYConstraints(98, 53, 95, 20));
        jPanel1.add(jLabel110, new XYConstraints(8, 58, 100, 15));
        jPanel1.add(nombreVendedor, new XYConstraints(193, 53, 350, 20));
        jPanel1.add(txtTitularRef, new XYConstraints(98, 153, 295, 20));
        jPanel1.add(jLabel7, new XYConstraints(8, 158, 75, 15));
        jPanel1.add(cmbBanco, new XYConstraints(98, 103, 295, 20));
        jPanel1.add(txtRef, new XYConstraints(98, 128, 170, 20));
        jPanel1.add(txtRegistro, new XYConstraints(468, 78, 105, 20));
        jPanel1.add(txtMonto, new XYConstraints(468, 103, 105, 20));
        jPanel1.add(cmbFormaPago, new XYConstraints(98, 78, 295, 20));
        jPanel1.add(nombreCliente, new XYConstraints(98, 28, 445, 20));
        jPanel1.add(jLabel6, new XYConstraints(8, 108, 75, 15));
        jPanel1.add(this.fecha, new XYConstraints(98, 3, 110, 20));
        jPanel1.add(jLabel5, new XYConstraints(8, 133, 75, 15));
        jPanel1.add(jLabel4, new XYConstraints(408, 83, 65, 15));
        jPanel1.add(jLabel3, new XYConstraints(408, 108, 55, 15));
        jPanel1.add(jLabel2, new XYConstraints(8, 83, 75, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 33, 70, 15));
        jPanel1.add(jButton1, new XYConstraints(548, 28, 25, 20));
        jTabbedPane1.addTab("Datos Generales", jPanel1);
        jPanel3.add(noDocumento, new XYConstraints(103, 8, 145, 20));
        jPanel3.add(jLabel111, new XYConstraints(8, 13, 100, 15));
        jTabbedPane2.addTab("Filtros", jPanel3);
        getContentPane().add(jButtonNuevo, null);
        getContentPane().add(this.btnProntoPago, null);
        getContentPane().add(jTabbedPane2, null);
        getContentPane().add(jTabbedPane1, null);
        getContentPane().add(btnSeleccionar, null);
        getContentPane().add(btnLimpiarSeleccion, null);
        getContentPane().add(jPanel2, null);
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(btnGuardar,null);
        getContentPane().add(btnImprimir, null);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        btnGuardar.setText("Guardar");
        btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.setMargin(new Insets(2, 2, 2, 2));
        btnGuardar.setIcon(guardar);
        btnGuardar.setBounds(new Rectangle(75, 590, 65, 70));
        btnGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGuardar_actionPerformed(e);
            }
        });
        btnImprimir.setText("Imprimir");
        btnImprimir.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnImprimir.setHorizontalTextPosition(SwingConstants.CENTER);
        btnImprimir.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnImprimir.setMargin(new Insets(2, 2, 2, 2));
        btnImprimir.setIcon(printer);
        btnImprimir.setEnabled(false);
        btnImprimir.setBounds(new Rectangle(145, 590, 65, 70));
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnImprimir_actionPerformed(e);
            }
        });

        jLabel7.setText("Titular:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtTitularRef.setFont(new Font("Tahoma", Font.PLAIN, 13));
        txtTitularRef.setEditable(false);
        txtTitularRef.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                txtTitularRef_keyReleased(e);
            }
        });
        nombreVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreVendedor.setEditable(false);
        jLabel110.setText("Usuario Cobra:");
        jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel110.setToolTipText(null);
        idVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idVendedor.addKeyListener(new KeyAdapter(){
                public void keyReleased(KeyEvent e) {
                    idVendedor_keyReleased(e);
            }
        });
        jButton2.setText("...");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        btnSeleccion.setText("0.00");
        btnSeleccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnSeleccion.setHorizontalAlignment(SwingConstants.RIGHT);
        btnSeleccion.setMargin(new Insets(1, 0, 1, 0));
        btnSeleccion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSeleccion_actionPerformed(e);
            }
        });
        saldoPendiente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        saldoPendiente.setEditable(false);
        saldoPendiente.setText("0.00");
        saldoPendiente.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("Saldo P.:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Selección:");
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("Fecha:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
     }


    /**
     * The customer list writes the id, name and registration into this window's fields; the many
     * new JTextFields only receive values nobody reads. LoadTable runs after setVisible returns,
     * and it reloads for whatever customer the list left behind.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        ListaClientesSalidaFactura lcsf=new ListaClientesSalidaFactura(this,"Lista Clientes", true, this.conn,this.txtIdCliente,this.nombreCliente,
                new JTextField(),new JTextField(),new JTextField(),
                this.txtRegistro,new JTextField(),new JTextField(),new JTextField(),new JTextField(),this.IdSucursal,new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),
                new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField(),new JTextField());
        lcsf.setVisible(true);
        this.LoadTable();
        this.idVendedor.grabFocus();
    }


    /**
     * A payment form that asks for bank data enables the bank, reference and holder. A form tied
     * to a bank account only makes the reference editable and leaves the bank combo and holder as
     * they were. Any other form disables all three, which also turns off the bank checks in
     * btnGuardar.
     */
    private void cmbFormaPago_actionPerformed(ActionEvent e) {
            try {
                if (this.cmbFormaPago.getSelectedIndex() >= 0) {
                    if(((beanFormasPago)cmbFormaPago.getSelectedItem()).getPedirDatosBanco().equals("Si")){
                        this.cmbBanco.setEnabled(true);
                        txtRef.setEditable(true);
                        txtTitularRef.setEditable(true);
                    }else{
                        if(((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdCuentaBancaria() != null){
                            txtRef.setEditable(true);
                        }else{
                            this.cmbBanco.setEnabled(false);
                            txtRef.setEditable(false);
                            txtTitularRef.setEditable(false);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }

    private void this_windowActivated(WindowEvent e) {
    }


    /**
     * Spreads the typed amount over the ticked rows in table order. Text that is not a valid
     * currency counts as 0. Each positive balance smaller than the amount left is paid in full and
     * the rest is carried on; the first balance that is not smaller gets all that remains.
     * Negative balances get 0 here. Any amount beyond all balances is not assigned, so
     * validarMontos will later report a mismatch. Example: 150 over balances 100 and 80 gives
     * abonos 100 and 50.
     */
    public void txtMonto_keyReleased(KeyEvent e) {
        // Callers that only want the distribution pass null, so the Enter check is skipped.
        if(e != null){
            if(e.getKeyCode()==KeyEvent.VK_ENTER){
                this.btnGuardar.grabFocus();
            }
        }
        Double Monto=0.0;
        if(!Gt.IsCurrency(this.txtMonto.getText().replaceAll(",", "")))
            Monto=0.0;
        else
            Monto=Gt.stringToDouble(txtMonto);
        for (int i = 0; i < columnsDocumentos.size(); i++) {
            beanCreditosAbonos bean = columnsDocumentos.get(i);
            if(bean.isSeleccion()){
                if(Monto>bean.getSaldo()&& bean.getSaldo()>=0){
                    Double RestaMonto=Monto;
                    Monto=bean.getSaldo();
                    bean.setAbono(Gt.round(Monto, 2));
                    Double m=RestaMonto-Monto;
                    if(m<=0)
                       Monto=0.00;
                    else
                       Monto=m;
                }else if(bean.getSaldo()<0){
                    bean.setAbono(0.0);
                }else{
                    bean.setAbono(Gt.round(Monto, 2));
                    Monto=0.0;
                }
            }else{
                bean.setAbono(0.0);
            }
        }
        this.UpdateTable();
        double totalFacturaNegativa = 0.0;
        double totalDiferencia = 0.0;
        double totalAbonado = 0.0;
        // Second pass for ticked rows with a negative balance. Their credit is used to pay more of
        // the unpaid rest of ticked positive rows, and the negative row's abono is the part
        // absorbed, with a minus sign. Example: 150 over 100, 80, -30: the first pass gives 100,
        // 50, 0; the credit 30 raises the 80 row to 80, and the negative row gets -30; the total
        // stays 150.
        for (int i = 0; i < columnsDocumentos.size(); i++) {
            beanCreditosAbonos beanNegativo = columnsDocumentos.get(i);
            if(beanNegativo.isSeleccion()){
                if(beanNegativo.getSaldo() < 0){
                    // el saldo negativo se reparte entre los documentos seleccionados con saldo positivo
                    beanNegativo.setAbono(0.0);
                    totalFacturaNegativa = beanNegativo.getSaldo() * -1;
                    for (int j = 0; j < columnsDocumentos.size(); j++) {
                        beanCreditosAbonos bean = columnsDocumentos.get(j);
                        if(bean.getSaldo() > 0 && bean.isSeleccion()){
                            totalDiferencia = bean.getSaldo() - bean.getAbono();
                            totalAbonado = bean.getAbono();
                            if(totalDiferencia >= totalFacturaNegativa){
                                bean.setAbono(Gt.round(totalAbonado + totalFacturaNegativa,2));
                                totalFacturaNegativa = 0;
                            }else{
                                bean.setAbono(Gt.round(totalAbonado + totalDiferencia, 2));
                                totalFacturaNegativa = totalFacturaNegativa - totalDiferencia;
                            }
                            if(totalFacturaNegativa == 0){
                                break;
                            }
                        }
                    }
                    // Any credit the positive rows could not absorb stays on the negative row.
                    // Example: 180 over 100, 80, -30 leaves 30 unused, so this row gets -30 + 30 =
                    // 0.
                    beanNegativo.setAbono((Gt.round(beanNegativo.getSaldo() + totalFacturaNegativa, 2)));
                }
            }
        }
        this.UpdateTable();
    }


    /**
     * Runs the checks in a fixed order and stops at the first failure with a message. Only after
     * every check passes does it get the open cash register and save.
     */
    public void btnGuardar_actionPerformed(ActionEvent e) {
     //obteniendo el valor que se esta editando
        try{
            // Ends any cell edit in progress so its value reaches the model before the totals are
            // checked. When no cell is being edited there is no editor, and the exception is
            // ignored.
            jTable1.getCellEditor().stopCellEditing();
        }catch(Exception e1){}
      if(ConstantesSistema.getUTILIAR_CORRELATIVOS_ABONOS().equals("No") && this.noRecibo.getText().length()==0){
          this.Apm.GetMessage("Debe digitar el Número de recibo!",1,"Error");
          return;
      }
      if(this.nombreCliente.getText().length()==0){
          this.Apm.GetMessage("Debe completar el campo Cliente!",1,"Error");
          return;
      }
      // Index 0 of the payment form combo counts as "nothing selected".
      if(this.cmbFormaPago.getSelectedIndex()==0){
          this.Apm.GetMessage("Debe seleccionar una forma de pago!",1,"Error");
          return;
      }
      if(txtMonto.getText().length()==0){
          this.Apm.GetMessage("Debe completar el campo Monto!",1,"Error");
          return;
      }
      if(!Gt.IsCurrency(txtMonto.getText().replaceAll(",", ""))){
          this.Apm.GetMessage("El campo Monto no es valido!",1,"Error");
          return;
      }
      if(this.cmbBanco.isEnabled()){
          if(this.cmbBanco.getSelectedIndex()==0) {
                  this.Apm.GetMessage("Debe de selecconar el banco.",1, "");
                  return;
              }
          if(this.txtRef.getText().length()==0) {
              this.Apm.GetMessage("Debe de digitar la referecia.",1, "");
              return;
          }
          if(txtTitularRef.getText().length() == 0){
            this.Apm.GetMessage("Debe de digitar el titular.",1, "");
            return;
          }
      }
      // Payment forms tied to a bank account need a reference even when the bank combo is
      // disabled.
      if(((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdCuentaBancaria() != null){
          if(txtRef.getText().length() == 0){
              this.Apm.GetMessage("Debe de digitar el no. de referecia.",1, "");
              return;
          }
      }

      if(idVendedor.getText().length()==0 || nombreVendedor.getText().length() == 0){
          this.Apm.GetMessage("Debe completar el campo Vendedor!",1,"Error");
          return;
      }
      // validarMontos returns true when the amounts do not match, so the abonos must add up
      // exactly to the typed amount at two decimals.
      if(this.validarMontos()){
          this.Apm.GetMessage("El valor del monto no es igual a la suma de los abonos de los documento.",1,"");
          return;
      }
        // The difference is taken between the server date and the picker date. Values over 15 or
        // below 0 go on only if the user confirms the type-4 message.
        int dif = Gt.obtenerDiasDiferencia(Gt.ObtenerFecha(0, conn), fecha.getText(), conn);
        if(dif>15){
            if(!this.Apm.GetMessage("La fecha selecionada del abono es menor a 15 dias de la fecha actual, esta seguro de continuar?",4, ""))
                return;
        }
        if(dif<0){
             if(!this.Apm.GetMessage("La fecha selecionada del abono es mayor a la fecha actual, esta seguro de continuar?",4, ""))
                return;
        }
      // Payment form "101" draws on the customer's advance balance, so the amount may not be
      // larger than that balance.
      if(((beanFormasPago)cmbFormaPago.getSelectedItem()).getIdFormaPago().equals("101")){
          Double saldoAnticipo = Gt.getSaldoAnticipoCliente(conn, txtIdCliente.getText());
          if(saldoAnticipo<Gt.stringToDouble(txtMonto)){
              Ap.getMensajeError("El saldo del clientes es menos al monto. (Disponible="+GeneralTools.FormatValue("#.##", saldoAnticipo));
              return;
          }
      }
      // The cash register is looked up for FrameMain's branch. An id of "0" means none is open and
      // the save stops.
      String idCierre = Gt.loadCierreCaja(conn, FrameMain.IdSucursal);
        if(idCierre.equals("0")){
            FrameMain.Ap.GetMessage("No ha aperturado caja para este usuario: "+FrameMain.idUsuario,1, "");
            return;
        }
      GuardarAbonoMaestro(idCierre);

    }


    private void cmbBanco_actionPerformed(ActionEvent e) {

    }


    private void cmbBanco_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER){
            txtRef.grabFocus();
            txtRef.setSelectionStart(0);
        }
    }

    private void txtRef_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER){
            txtTitularRef.grabFocus();
            txtTitularRef.setSelectionStart(0);
        }
    }

    /**
     * The report receives the saved abono id as a string. Its compiled layout comes from document
     * type "34" for down-payment receipts and "31" otherwise.
     */
    private void btnImprimir_actionPerformed(ActionEvent e) {
        try {
            Map map = new HashMap();
            map.put("idAbono", Integer.toString(IdAbono));
            beansTipoDocumentos beanCxC;
            if(formatoImpresionPrima){
                System.out.println("Imprimiendo prima");
                beanCxC = Gt.loadTipoImpresionDocumento(conn, "34");
            }else{
                beanCxC = Gt.loadTipoImpresionDocumento(conn, "31");
            }
            ReportManager rp = new ReportManager();
            rp.imprimirDocumentoSinImpresor(beanCxC.getJasperPreCompilado(), "Imprimir", map, conn);
        } catch (Exception e1) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Returns true when the sum of all abonos differs from the typed amount. Both sides are
     * compared after formatting with "#.##", so small floating-point remainders do not cause a
     * false mismatch. Example: 100.1 + 49.9 and a typed "150.00" both format to "150". The amount
     * is parsed without a check, so callers must validate it first, as btnGuardar does.
     */
    private boolean validarMontos() {
        double montoTotal = 0;
        for (int i = 0; i < this.columnsDocumentos.size(); i++) {
            montoTotal += columnsDocumentos.get(i).getAbono();
        }
        System.out.println("Total: " + GeneralTools.FormatValue("#.##", Double.parseDouble(this.txtMonto.getText().replaceAll(",", ""))));
        System.out.println("Suma: " + GeneralTools.FormatValue("#.##", montoTotal));
        if(GeneralTools.FormatValue("#.##", Double.parseDouble(this.txtMonto.getText().replaceAll(",", ""))).equals(GeneralTools.FormatValue("#.##", montoTotal))){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Lets another window set the collector. The lookup fills the name and reloads the table on a
     * match, then the payment-form popup opens and the amount is distributed again.
     */
    public void setIdVendedor(String args){
        this.idVendedor.setText(args);
        idVendedor_keyReleased(null);
        this.cmbFormaPago.grabFocus();
        this.cmbFormaPago.showPopup();
        this.txtMonto_keyReleased(null);
     }

    /**
     * Enter only moves focus and does no lookup. Any other key clears the name and searches the id
     * list ignoring case. A match sets the name, ends the loop by pushing i past the end, and
     * reloads the table, also in customer mode.
     */
    private void idVendedor_keyReleased(KeyEvent e) {
        if(e!=null){
            if(e.getKeyCode()==KeyEvent.VK_ENTER){
                this.cmbFormaPago.grabFocus();
                return;
                }
         }
        this.nombreVendedor.setText("");
        for(int i=0;i<this.idVendedorBusqueda.size();i++){
            if(this.idVendedor.getText().equalsIgnoreCase((String)this.idVendedorBusqueda.elementAt(i))){
                this.nombreVendedor.setText((String)this.nombreVendedorBusqueda.elementAt(i));
             i=this.idVendedorBusqueda.size()+1;
             this.LoadTable();
            }
        }
    }

    /**
     * Copies the selection total into the amount, so it pays exactly the ticked balances. The
     * total is formatted with thousands commas, which the amount parsing removes.
     */
    private void btnSeleccion_actionPerformed(ActionEvent e) {
        this.txtMonto.setText(this.btnSeleccion.getText());
        this.txtMonto_keyReleased(null);
        this.UpdateTable();
    }

    /**
     * Adds the balances of the ticked rows, negative ones included, and shows the sum on
     * btnSeleccion.
     */
    private void calcularSeleccion() {
      double monto = 0;
      for (int i = 0; i < columnsDocumentos.size(); i++) {
          beanCreditosAbonos bean = columnsDocumentos.get(i);
          if(bean.isSeleccion()){
              monto += bean.getSaldo();
          }
      }
      btnSeleccion.setText(""+GeneralTools.FormatValue("#,###.00", monto));
    }

    /**
     * The table is reloaded only in seller mode, because only then does the query filter by
     * idVendedor.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
       ListaVendedores lv = new ListaVendedores(this, "", true, conn,this.idVendedor,this.nombreVendedor);
        lv.setVisible(true);
        if(this.esPorVendedor){
            LoadTable();
        }
        this.cmbFormaPago.grabFocus();
    }

    private void txtTitularRef_keyReleased(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER){
            txtMonto.grabFocus();
            txtMonto.setSelectionStart(0);
        }
    }

    /**
     * Unticking goes through the model's setValueAt, which never refuses it. It is done only when
     * the checkbox is editable, meaning the user has permission 203.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        for (int i = 0; i < jTable1.getRowCount(); i++) {
            if (jTable1.isCellEditable(i, 0))
                jTable1.setValueAt(false, i, 0);
        }
        calcularSeleccion();
    }

    /**
     * Ticks every instalment row (no_cuota > 0). Column -1 returns the row's bean.
     * JTable.setValueAt does not check isCellEditable, so this works without permission 203. The
     * mixing rules still apply: if a no_cuota-0 row is ticked, every instalment is refused and an
     * error is shown for each one. A failing row is printed and the loop continues.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        for (int i = 0; i < jTable1.getRowCount(); i++) {
            try {
                if(((beanCreditosAbonos)jTable1.getValueAt(i, -1)).getNoCuota()>0){
                    jTable1.setValueAt(true, i, 0);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        calcularSeleccion();
    }

    private void cmbFormaPago_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER){
            if(this.cmbBanco.isEnabled()){
                this.cmbBanco.grabFocus();
            }else{
                txtMonto.grabFocus();
                txtMonto.setSelectionStart(0);
            }
        }

    }

    private void noDocumento_keyReleased(KeyEvent e) {
        if(e != null){
            if(e.getKeyCode() == KeyEvent.VK_ENTER){
                LoadTable();
                txtMonto_keyReleased(null);
            }
        }
    }

  public boolean cuotaselecionadas(JTable jTable1) {
      for (int i = 0; i < jTable1.getRowCount();) {

      }
      return false;
  }

    /**
     * Prompt payment needs exactly one highlighted row. That row's bean and this frame are passed
     * to AbonoProntoPago.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if(jTable1.getSelectedRows().length<=0){
            Ap.GetMessage("Debe de elegir mas de un documento.", 1, "");
            return;
        }
        if(jTable1.getSelectedRows().length>1){
            Ap.GetMessage("No se pueden elegir mas de un documento.", 1, "");
            return;
        }
        beanCreditosAbonos bean = columnsDocumentos.get(jTable1.getSelectedRow());
        AbonoProntoPago can = new AbonoProntoPago(this,conn,bean);
        can.setVisible(true);
    }

    public Boolean getAplicarProntoPago() {
        return aplicarProntoPago;
    }

    /**
     * Setting this to true makes the next successful save call CXC_PRONTO_PAGO with
     * idOperacionBusqueda.
     */
    public void setAplicarProntoPago(Boolean aplicarProntoPago) {
        this.aplicarProntoPago = aplicarProntoPago;
    }

    public Long getIdOperacionBusqueda() {
        return idOperacionBusqueda;
    }

    /**
     * The value is only used on the next LoadTable and on the next save; setting it does not
     * reload the table.
     */
    public void setIdOperacionBusqueda(Long idOperacionBusqueda) {
        this.idOperacionBusqueda = idOperacionBusqueda;
    }

    public void setTxtMonto(String texto) {
        txtMonto.setText(texto);
    }

    public void setTxtMontoEditable(Boolean band) {
        txtMonto.setEditable(band);
    }

    public void setButtonClienteEnabled(Boolean band) {
        jButton1.setEnabled(band);
    }

    /**
     * The flag is true at construction as well, so pressing "Nuevo" before any save also asks for
     * confirmation. In customer mode the customer list opens straight away, and its LoadTable
     * brings in the new rows.
     */
    private void jButtonNuevo_actionPerformed(ActionEvent e) {
        if(BandCierre ){
               if(Ap.GetMessage("Aun no ha guardado el documento anterior, desea continuar ?", 4, "")){
                   LimpiarCampos();
               }else{
                   return;
               }
            }else{
                LimpiarCampos();
            }
        if(!esPorVendedor)
            jButton1.doClick();
        btnGuardar.setEnabled(true);
        btnImprimir.setEnabled(false);
        btnSeleccionar.setEnabled(true);
        btnLimpiarSeleccion.setEnabled(true);
        btnProntoPago.setEnabled(true);
        BandCierre = true;
    }

    /**
     * Only the date picker is cleared; fechaDelDia keeps the query cut-off. Setting payment form
     * index 0 fires cmbFormaPago_actionPerformed, which resets the bank fields. In customer mode
     * the name is now empty, so LoadTable returns and leaves the old rows until a customer is
     * chosen.
     */
    private void LimpiarCampos() {
            fecha.setText("");
            nombreCliente.setText("");
            txtIdCliente.setText("");
            idVendedor.setText("");
            nombreVendedor.setText("");
            cmbFormaPago.setSelectedIndex(0);
            cmbBanco.setSelectedIndex(0);
            txtRef.setText("");
            txtTitularRef.setText("");
            txtRegistro.setText("");
            txtMonto.setText("");
            saldoPendiente.setText("");
            if(esPorVendedor){
                txtIdCliente.setText("0");
                nombreCliente.setText("N/A");
            }
            LoadTable();
    }

    /**
     * Neither this setter nor setNombreCliente reloads the table; LoadTable must be called or
     * triggered afterwards.
     */
    public void setIdCliente(String idCliente) {
        this.txtIdCliente.setText(idCliente);
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente.setText(nombreCliente);
    }

    /**
     * Sets the amount and distributes it over the current selection at once.
     */
    public void setMonto(String monto) {
        this.txtMonto.setText(monto);
        txtMonto_keyReleased(null);
    }

    /**
     * The null event makes noDocumento_keyReleased return without reloading, so the new filter
     * takes effect on the next LoadTable.
     */
    public void setNoContrato(String noContrato) {
        noDocumento.setText(noContrato);
        this.noDocumento_keyReleased(null);
    }

    public boolean isFormatoImpresionPrima() {
        return formatoImpresionPrima;
    }

    /**
     * Changing the flag does not re-tick rows. It affects the next LoadTable, the saved
     * FORMATO_PRIMA and the print format.
     */
    public void setFormatoImpresionPrima(boolean formatoImpresionPrima) {
        this.formatoImpresionPrima = formatoImpresionPrima;
    }

    public void doClickBtnCliente() {
        jButton1.doClick();
    }

}
