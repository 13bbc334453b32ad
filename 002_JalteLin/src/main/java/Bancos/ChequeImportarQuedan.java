/*
 * Looks up a quedan (renlano) by branch and number in that branch's database and shows its
 * supplier, date, amount and documents. On Agregar it imports the quedan's open operations into a
 * parent ChequeVoucher or NotaCargoNuevo, as account lines and as documents to pay. The Buscar
 * path (jButton1_actionPerformed, then LoadTable) fills the read-only fields and idQuedan. The
 * Agregar path (jButton2_actionPerformed, then buscarDocumentos) depends on that search, since it
 * rejects an empty fecha field and queries by idQuedan. Both queries pick their connection the
 * same way and release it through cerrar, and limpiarCampos resets the shared state between steps.
 */
package Bancos;

import Beans.beanAcoChequesDocumentos;

import EllaVex.beanSucursal;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Iva.IvaImportarTools;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ChequeImportarQuedan extends JFrame {

    /**
     * The window's own connection. It is reused when the selected branch is the local one, and it
     * is handed to IvaImportarTools. cerrar never closes it, because the reuse path sets the close
     * flag to false.
     */
    private Connection conn = null;
    public Object[] EncabezadosColumnas = { "Codigo", "Nombre" };
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem = false;
    public JTextField idProveedor = new JTextField();
    public JTextField NombreProveedor = new JTextField();

    /**
     * The constructor passes "- Seleccione -" to the loader, and jButton1_actionPerformed treats
     * index 0 as no branch chosen. Any other item is cast to beanSucursal, whose connection string
     * and branch id pick the database and filter both queries.
     */
    private JComboBox nombreSucursal = new JComboBox();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    /**
     * Its text is parsed as an int in LoadTable, and pressing Enter here starts the search.
     */
    private JTextField noQuedan = new JTextField();
    private JButton jButton1 = new JButton();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton2 = new JButton();
    /**
     * Copied from FrameMain once at construction, then spliced into the aco_cuentas filter of
     * buscarDocumentos, so the account lines belong to that company.
     */
    private String IdEmpresa = "";
    /**
     * Icon shown on the Agregar button (jButton2).
     */
    private Icon delete = new ImageIcon(getClass().getResource("/Bancos/Imagenes/row_add.png"));
    private JLabel jLabel2 = new JLabel();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JTextField nombreProveedor = new JTextField();
    private JLabel jLabel3 = new JLabel();
    /**
     * Read-only. Non-empty text here is the only check jButton2_actionPerformed makes that a
     * quedan was found and accepted.
     */
    private JTextField fecha = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField monto = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea documentos = new JTextArea();
    private JLabel jLabel6 = new JLabel();

    /**
     * Target of the import. When non-null it receives both the account lines and the documents;
     * parentNotaCargo gets account lines only when this is null.
     */
    private ChequeVoucher parentCheque = null;
    /**
     * Set from the last accepted row in LoadTable and reset to "" by limpiarCampos.
     * buscarDocumentos splices it into its SQL text.
     */
    private String idQuedan;
    private NotaCargoNuevo parentNotaCargo;
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();

    /**
     * jbInit builds the components before the frame is centred, and the branch list is filled
     * last. Any exception is only printed, so the window can still open partly initialised.
     */
    public ChequeImportarQuedan(Connection conn, ChequeVoucher parentCheque, 
                                NotaCargoNuevo parentNotaCargo) {
        try {
            this.conn = conn;
            this.IdEmpresa = FrameMain.IdEmpresa;
            this.parentCheque = parentCheque;
            this.parentNotaCargo = parentNotaCargo;
            jbInit();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoAcowin);
            Gt.loadSucursales(conn, nombreSucursal, "- Seleccione -");

            //permite cerrar la ventana presionando ESC
            KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            // The focus manager sends every key event in the application to this dispatcher, so
            // the isActive check limits it to this window. Reacting only to KEY_RELEASED means one
            // Escape press disposes once. Returning false lets the event continue to normal
            // handling.
            final KeyEventDispatcher escape = new KeyEventDispatcher() {
                @Override
                public boolean dispatchKeyEvent(KeyEvent ke) {
                    if (((ChequeImportarQuedan.this.isActive()) && (ke.getKeyCode() == KeyEvent.VK_ESCAPE)) && 
                        (ke.getID() == KeyEvent.KEY_RELEASED)) {
                        ChequeImportarQuedan.this.dispose();
                    }
                    return false;
                }
            };
            kfm.addKeyEventDispatcher(escape);
            // A dispatcher stays registered with the focus manager until it is removed, so both
            // close events take it out again.
            this.addWindowListener(new java.awt.event.WindowAdapter() {
                    // Closing only hides the window (a new one opens each time): released there too.
                    public void windowClosing(WindowEvent e) {
                        kfm.removeKeyEventDispatcher(escape);
                    }
                    public void windowClosed(WindowEvent e) {
                        kfm.removeKeyEventDispatcher(escape);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content pane uses absolute bounds, while the three panels place children by pixel
     * XYConstraints. The Enter-key listener goes on noQuedan and on the three read-only result
     * fields, so Enter in any of them searches.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(557, 334));
        this.setTitle("Importacion de Renlano");
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel3.setLayout(xYLayout3);
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        nombreSucursal_actionPerformed(e);
                    }
                });
        jLabel2.setText("Sucursal:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Agregar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setMargin(new Insets(2, 2, 2, 2));
        jButton2.setIcon(delete);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setBounds(new Rectangle(10, 235, 60, 60));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
        jPanel2.setBounds(new Rectangle(75, 235, 465, 60));
        jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jPanel2.setLayout(xYLayout2);
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        jLabel1.setText("No.Quedan:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noQuedan.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noQuedan.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Nombre_keyReleased(e);
                    }
                });
        jPanel1.setBounds(new Rectangle(10, 5, 530, 65));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        this_windowClosing(e);
                    }
                });
        jPanel1.add(jLabel2, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(88, 8, 425, 20));
        jPanel1.add(jButton1, new XYConstraints(198, 33, 75, 20));
        jPanel1.add(noQuedan, new XYConstraints(88, 33, 105, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 38, 80, 15));
        jScrollPane1.getViewport().add(documentos, null);
        jPanel3.add(jLabel6, new XYConstraints(8, 83, 80, 15));
        jPanel3.add(jScrollPane1, new XYConstraints(88, 78, 425, 65));
        jPanel3.add(jLabel5, new XYConstraints(8, 58, 80, 15));
        jPanel3.add(monto, new XYConstraints(88, 53, 105, 20));
        jPanel3.add(jLabel4, new XYConstraints(8, 33, 80, 15));
        jPanel3.add(fecha, new XYConstraints(88, 28, 105, 20));
        jPanel3.add(jLabel3, new XYConstraints(8, 8, 80, 15));
        jPanel3.add(nombreProveedor, new XYConstraints(88, 3, 425, 20));
        this.getContentPane().add(jPanel3, null);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton2, null);
        noQuedan.grabFocus();
        // The bounds can be set after adding, because a null layout reads each child's bounds only
        // when painting.
        jPanel3.setBounds(new Rectangle(10, 75, 530, 155));
        nombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreProveedor.setEditable(false);
        nombreProveedor.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Nombre_keyReleased(e);
                    }
                });
        jLabel3.setText("Proveedor:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setEditable(false);
        fecha.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Nombre_keyReleased(e);
                    }
                });
        jLabel4.setText("Fecha:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        monto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        monto.setEditable(false);
        monto.addKeyListener(new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        Nombre_keyReleased(e);
                    }
                });
        jLabel5.setText("Monto:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        documentos.setFont(new Font("Tahoma", Font.PLAIN, 13));
        documentos.setLineWrap(true);
        documentos.setWrapStyleWord(true);
        documentos.setEditable(false);
        jLabel6.setText("Documentos:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreProveedor.grabFocus();
        fecha.grabFocus();
        monto.grabFocus();
    }

    private void jTable1_mouseClicked(MouseEvent e) {
    }

    /**
     * Picks the branch connection, then runs one grouped query for the quedan with this number in
     * the selected branch. The fields are cleared first, and each accepted row fills them. A void
     * or paid quedan, or no match, is reported through Ap.GetMessage instead. Parsing and SQL
     * errors are reported the same way, and the statement and any connection opened here are
     * released in finally.
     */
    private void LoadTable() {
        Connection connSucursal = null;
        Boolean bandDesconectarConn = true;
        PreparedStatement stmt = null;
        try {

            // When the branch's connection string equals the local one, this.conn is reused and
            // flagged not to be closed. Otherwise a separate connection is opened through
            // LogIn.getcon and later closed by cerrar.
            if (LogIn.getLocalConexion().equals(((beanSucursal) nombreSucursal.getSelectedItem()).getConexion())) {
				connSucursal = this.conn;
				bandDesconectarConn = false;
			} else {
				connSucursal = LogIn.getcon(((beanSucursal) nombreSucursal.getSelectedItem()).getConexion());
			}

            // group_concat joins each detail's siglas and supplier invoice into one
            // comma-separated documentos string per quedan. date_format gives dd/mm/yyyy text for
            // fecha. The pagado column comes from obtenerEstadoQuedan and is compared with "Si"
            // below.
            String sql =
                "select a.id_quedan, date_format(a.fecha_quedan,'%d/%m/%Y') as fecha, a.monto, obtenerEstadoQuedan(a.id_quedan) as pagado, a.estado, " +
                "      e.nombre_proveedor, group_concat(d.siglas,c.factura_proveedor) as documentos " +
                "from far_renlano a, far_renlano_detalle b, far_operaciones c, far_tipo_operaciones d, far_proveedores e " +
                "where a.id_quedan = b.id_quedan and b.id_operacion = c.id_operacion and c.id_tipo_operacion = d.id_tipo_operacion and " +
                      "a.id_proveedor = e.id_proveedor and a.id_sucursal = ? and a.num_documento = ? " +
                "group by a.id_quedan, a.fecha_quedan, a.monto, a.estado, e.nombre_proveedor";
            stmt = connSucursal.prepareStatement(sql);
            stmt.setString(1, ((beanSucursal) nombreSucursal.getSelectedItem()).getIdSucursal());
            // Leading zeros are dropped, so "0012" finds number 12. Text such as "12a" or "  "
            // throws NumberFormatException, which the catch reports.
            stmt.setInt(2, Integer.parseInt(noQuedan.getText()));
            ResultSet rs = stmt.executeQuery();

            // Clearing before reading means a failed or empty lookup leaves no earlier quedan in
            // the fields. It also leaves fecha empty, so Agregar stays blocked.
            limpiarCampos();
            boolean bandFound = false;
            // Rows are grouped per id_quedan. If several renlano share the number in one branch,
            // the last row read fills the fields. A void or paid row stops the loop and keeps
            // whatever an earlier row already filled in.
            while (rs.next()) {
                bandFound = true;
                if (rs.getString("estado").equals("N")) {
                    Ap.GetMessage("El quedan se encuentra anulado.", 1, "");
                    break;
                }
                if (rs.getString("pagado").equals("Si")){
                    Ap.GetMessage("El quedan ya se encuentra pagado.", 1, "");
                    break;
                }
                fecha.setText(rs.getString("fecha"));
                documentos.setText(rs.getString("documentos"));
                nombreProveedor.setText(rs.getString("nombre_proveedor"));
                monto.setText(Gt.FormatValue("#.##", rs.getDouble("monto")));
                idQuedan = rs.getString("id_quedan");
                // Moves focus to Agregar, the next step once a quedan is shown.
                jButton2.grabFocus();
            }
            if (!bandFound)
                Ap.GetMessage("El quedan no se encuentra.", 1, "");

            rs.close();
        } catch (SQLException | NumberFormatException e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // Runs on success and on error alike, so the branch connection opened above is always
            // handed to cerrar.
            cerrar(stmt, connSucursal, bandDesconectarConn);
        }
    }

    /**
     * Also resets idQuedan and empties fecha, the field jButton2_actionPerformed checks, so both
     * import inputs go back to "nothing chosen". It is called on branch change, before each search
     * and after a finished import.
     */
    private void limpiarCampos(){
        fecha.setText("");
        documentos.setText("");
        nombreProveedor.setText("");
        monto.setText("");
        noQuedan.grabFocus();
        idQuedan = "";
    }
    
    private void this_windowClosing(WindowEvent e) {
    }
    
    /**
     * The two checks run in this order, so a missing branch is reported before a missing number.
     * Only a non-zero index with non-empty text reaches LoadTable; whitespace-only text passes
     * here and fails in parseInt.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (nombreSucursal.getSelectedIndex()==0){
            Ap.GetMessage("Debe de seleccionar la sucursal.", 1, "");
            return;
        }
        
        if (noQuedan.getText().length()==0){
            Ap.GetMessage("Debe de digitar el no. de quedan.", 1, "");
            return;
        }
        
        LoadTable();
    }

    /**
     * An empty fecha means no search has accepted a quedan since the last clear, so nothing is
     * imported.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (fecha.getText().equals("")){
            Ap.GetMessage("No ha Elegido ningun quedan.", 1, "");
            return;
        }
        try{
            buscarDocumentos(idQuedan);
        }catch (Exception ex){
            Ap.GetMessage(ex.toString(), 1, "");
        }
    }
    
    /**
     * Pressing Enter in the quedan field, or in the read-only result fields, runs the same
     * search as the Buscar button.
     */
    private void Nombre_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            jButton1_actionPerformed(null);
    }
    
    private void Nombre1_keyReleased(KeyEvent e) {
    }
        
    /**
     * The inner query takes each active operation (estado 'A') of the quedan and puts its balance
     * in DEBE when the operation type sums, or in HABER otherwise. It picks the account from the
     * supplier's company record for payment form 2, or from the branch's payment-form mapping for
     * any other form. The outer query keeps only accounts of IdEmpresa and drops zero balances. It
     * orders by operation, debit rows before credit rows, then by account. Each row becomes one
     * account line, one document bean and the current supplier data.
     */
    private void buscarDocumentos(String idQuedan) {
        Connection connSucursal = null;
        Boolean bandDesconectarConn = true;
        Statement stmt = null;
        try {

            if (LogIn.getLocalConexion().equals(((beanSucursal) nombreSucursal.getSelectedItem()).getConexion())) {
				connSucursal = this.conn;
				bandDesconectarConn = false;
			} else {
				connSucursal = LogIn.getcon(((beanSucursal) nombreSucursal.getSelectedItem()).getConexion());
			}
            
            stmt = connSucursal.createStatement();
            // Worked case: a summing operation with balance 150.00 yields DEBE 150.00 and HABER
            // 0.00, while a non-summing one with balance 40.00 yields DEBE 0.00 and HABER 40.00. A
            // balance of 0.00 makes DEBE + HABER equal 0, so that operation is filtered out.
            String sql1 =
                "SELECT * " + 
                "FROM (SELECT a.fecha_operacion, b.nombre_proveedor, null as id_operacion_cuota, " +
                "      CONCAT(c.siglas,a.FACTURA_PROVEEDOR) as num_documento, a.id_sucursal, 0 AS ORDEN, a.ID_OPERACION, " +
                "      case a.id_forma_pago when 2 then provemp.ID_CUENTA else (select x.id_cuenta from far_formas_pago_contabilidad x where x.id_sucursal = a.id_sucursal and x.id_forma_pago = a.id_forma_pago) end as id_cuenta, " +                
                "      CONCAT('ABONO A CUENTA/',c.siglas,a.FACTURA_PROVEEDOR,'/',b.NOMBRE_PROVEEDOR) AS COMENTARIO, " + 
                "      if(c.suma='Si', obtenerSaldoDocumento(a.id_operacion), 0.00) as DEBE, " +
                "      if(c.suma='No', obtenerSaldoDocumento(a.id_operacion), 0.00) AS HABER, " +
                "      b.id_proveedor, b.CREDITO_FISCAL, b.nit, b.giro, b.gran_contribuyente " + 
                "FROM far_operaciones a, far_proveedores b, far_tipo_operaciones c, far_renlano_detalle d, far_sucursales suc, far_proveedores_empresas provemp " + 
                "WHERE a.ID_PROVEEDOR = b.ID_PROVEEDOR and " + 
                "      a.id_tipo_operacion = c.id_tipo_operacion and " +
                "      a.id_operacion = d.id_operacion and " +
                "      a.id_sucursal = suc.id_sucursal and " + 
                "      b.id_proveedor = provemp.id_proveedor and " +
                "      suc.id_empresa = provemp.id_empresa AND " +
                "      a.id_quedan = " + idQuedan + " " +
                "AND   a.ESTADO = 'A' " +
                "GROUP BY a.ID_OPERACION,a.ID_PROVEEDOR " +
                ") AS a, aco_cuentas b " +
                "WHERE a.ID_CUENTA = b.ID_CUENTA " +
                "AND a.DEBE + a.HABER <> 0 " +
                "AND b.ID_EMPRESA = " + IdEmpresa + " " +
                "ORDER BY a.ORDEN,a.ID_OPERACION,CASE a.DEBE > 0 WHEN TRUE THEN 1 ELSE 2 END,a.ID_CUENTA";

            System.out.println(sql1);
            ResultSet rs = stmt.executeQuery(sql1);
            IvaImportarTools tools = new IvaImportarTools(conn);
            String idProveedor = "";
            String nombreProveedor = "";
            String registroProveedor = "";
            String nitProveedor = "";
            String giroProveedor = "";
            String granContribuyente = "";            
            // Each column read by name must exist in the combined row. nombre_cuenta and
            // id_codigo_cuenta are not in the inner select, so they come from the aco_cuentas
            // columns that SELECT * brings in.
            while (rs.next() != false) {

                if (parentCheque != null) {
                    ChequeVoucherBean bean = new ChequeVoucherBean();
                    bean.setIdCuenta(rs.getString("id_cuenta"));
                    bean.setConcepto(
                        rs.getString("comentario").replaceAll(",", "").replace("\\", "\\\\").replaceAll("'", "''"));
                    // For every row one of DEBE and HABER is 0.00, so their sum is the non-zero
                    // side. A row with 150.00 in DEBE becomes type D with amount 150.00, and a row
                    // with 40.00 in HABER becomes type H with amount 40.00.
                    if (rs.getDouble("debe") > 0){
                        bean.setTipo("D");
                    } else{
                        bean.setTipo("H");
                    }
                    bean.setMonto(rs.getDouble("debe") + rs.getDouble("haber"));
                    bean.setNombreCuenta(rs.getString("nombre_cuenta"));
                    bean.setIdCodigoCuenta(rs.getInt("id_codigo_cuenta"));
                    bean.setIdOperacion(rs.getString("id_operacion"));
                    parentCheque.columnsCuentas.add(bean);
                }else{
                    NotaCargoCuentasBean beanNotaCargo = new NotaCargoCuentasBean();
                    beanNotaCargo.setIdCuenta(rs.getString("id_cuenta"));
                    beanNotaCargo.setConcepto(
                        rs.getString("comentario").replaceAll(",", "").replace("\\", "\\\\").replaceAll("'", "''"));
                    if (rs.getDouble("debe") > 0){
                        beanNotaCargo.setTipo("D");
                    } else{
                        beanNotaCargo.setTipo("H");
                    }
                    beanNotaCargo.setMonto(rs.getDouble("debe") + rs.getDouble("haber"));
                    beanNotaCargo.setNombreCuenta(rs.getString("nombre_cuenta"));
                    beanNotaCargo.setIdCodigoCuenta(rs.getInt("id_codigo_cuenta"));
                    beanNotaCargo.setIdOperacion(rs.getString("id_operacion"));
                    parentNotaCargo.columnsNotaCargo.add(beanNotaCargo);
                }

                // One bean is built per row. When both parents are set, the same instance is added
                // to both lists.
                beanAcoChequesDocumentos beanDocumentos = new beanAcoChequesDocumentos();
                beanDocumentos.setFechaDocumento(rs.getString("fecha_operacion"));
                beanDocumentos.setNoDocumento(rs.getString("num_documento"));
                beanDocumentos.setNombreProveedor(rs.getString("nombre_proveedor"));
                beanDocumentos.setMonto(rs.getDouble("debe") + rs.getDouble("haber"));
                beanDocumentos.setIdSucursal(rs.getLong("id_sucursal"));
                beanDocumentos.setIdOperacion(rs.getString("id_operacion"));
                // The query always selects null for this column, so the imported documents carry
                // no instalment id.
                beanDocumentos.setIdOperacionCuota(rs.getString("id_operacion_cuota"));
                if (parentCheque != null)
                    parentCheque.columnsDocumentosPorPagar.add(beanDocumentos);
                if (parentNotaCargo != null)
                    parentNotaCargo.columnsDocumentosPorPagar.add(beanDocumentos);

                // Only the last row's supplier data is kept for the payee.
                idProveedor = rs.getString("id_proveedor");
                nombreProveedor = rs.getString("nombre_proveedor");
                nitProveedor = rs.getString("nit");
                registroProveedor = rs.getString("credito_fiscal");
                giroProveedor = rs.getString("giro");
                granContribuyente = rs.getString("gran_contribuyente");
            }
            // With no rows, the supplier strings are still "" when they reach validarProveedor
            // below.
            rs.close();
            if (parentCheque != null) {
                // The supplier is validated through the window's own connection, not the branch
                // connection.
                idProveedor = tools.validarProveedor("","",registroProveedor,nitProveedor,nombreProveedor,giroProveedor,granContribuyente);
                // The payee is set from the id returned by validarProveedor, not the id_proveedor
                // read from the rows. The documents table is refreshed both before and after the
                // accounting entry is generated.
                parentCheque.setNombreCheque(idProveedor,nombreProveedor);
                parentCheque.fireTableUpdateDocumentosPorPagar();
                parentCheque.generarAsientoContable();
                parentCheque.fireTableUpdateDocumentosPorPagar();
            }
            if (parentNotaCargo != null) {
                parentNotaCargo.setNombreCheque(tools.validarProveedor("","",registroProveedor,nitProveedor,nombreProveedor,giroProveedor,granContribuyente),nombreProveedor);
                parentNotaCargo.fireTableUpdateDocumentosPorPagar();
                parentNotaCargo.generarAsientosContables();
                parentNotaCargo.fireTableUpdateDocumentosPorPagar();
            }

            // Clearing both the number and the result fields makes a second Agregar fail the fecha
            // check until a new search is made.
            noQuedan.setText("");
            limpiarCampos();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            cerrar(stmt, connSucursal, bandDesconectarConn);
        }
    }
    
    /**
     * buscarDocumentos connects through whichever branch is selected when Agregar is pressed.
     * Clearing here means a quedan found in one branch cannot be imported through another branch's
     * connection.
     */
    private void nombreSucursal_actionPerformed(ActionEvent e) {
        limpiarCampos();
    }

    /**
     * The statement is closed whenever it exists, but the connection only when the flag is true,
     * which is the case when it was opened through LogIn.getcon. Close errors are swallowed so
     * this cleanup never throws out of a finally block. Example: for the local branch the flag is
     * false, so only the statement is closed and this.conn stays open.
     */
    private void cerrar(Statement stmt, Connection connSucursal, Boolean bandDesconectarConn) {
        try {
            if (stmt != null)
                stmt.close();
        } catch (SQLException e) {
        }
        try {
            if (bandDesconectarConn && connSucursal != null)
                connSucursal.close();
        } catch (SQLException e) {
        }
    }
}
