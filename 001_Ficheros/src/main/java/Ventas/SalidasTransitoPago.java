/*
 * A Swing window that records the payment of one in-transit sales operation, identified by
 * idOperacion. On construction it reads the operation's date, client and document number, and
 * fills the payment-method combo from the database. It keeps parallel vectors of method ids and
 * bank-data flags that are aligned index by index with the combo, with a blank placeholder at
 * index 0. Choosing a method flagged "Si" opens a cheque dialog. Saving needs an open cash
 * closing, updates the operation row, swaps Save for Print and refreshes the parent search list.
 * Closing the window refreshes that list as well.
 */
package Ventas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SalidasTransitoPago extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JComboBox nombreFormaPago = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel110 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Index i holds the id of combo item i, so the combo's selected index can be used directly to
     * look up the id; index 0 is the empty placeholder.
     */
    private Vector idFormaPago = new Vector(); //Vector el cual contendra los id de las formas de pago
    //determinar si la forma de pago pide datos del banco si o no
    private Vector datosBancoFormaPago = new Vector();
    //arreglo de los vendedores de la empresa
    private Vector VendedorVector = new Vector();
    /**
     * Search window that opened this one; the constructor casts the incoming Frame to it, and both
     * saving and closing call its LoadTable to refresh the list.
     */
    private SalidasTransitoBusqueda parent = null;
    private Connection conn = null;
    /**
     * Key of the operation row that is read, updated and passed as the report parameter.
     */
    private String idOperacion = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * These three fields are not added to any panel; they are only handed to the cheque dialog
     * opened when the chosen payment method asks for bank data.
     */
    private JTextField idBanco = new JTextField("0");
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    Icon Save = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_GUARDAR));
    Icon Print = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_IMPRIMIR));
    private JTextField nombreSucursal = new JTextField();
    private JTextField fechaDocumento = new JTextField();
    private JLabel jLabel111 = new JLabel();
    private JTextField nombreCliente = new JTextField();
    private JTextField noDocumento = new JTextField();
    private JLabel jLabel112 = new JLabel();
    private JLabel jLabel113 = new JLabel();
    private JLabel jLabel114 = new JLabel();
    private JButton jButton2 = new JButton();

    /**
     * Any exception here, including a failed cast of parent, is only printed, so the window may be
     * left partly built.
     */
    public SalidasTransitoPago(Frame parent, Connection conn, String idOperacion) {
        try {
            this.parent = (SalidasTransitoBusqueda) parent;
            this.conn = conn;
            this.idOperacion = idOperacion;
            // jbInit runs before loadFormasPago, so the combo's listener is already attached when
            // items are added.
            jbInit();
            this.setResizable(false);
            // Print stays disabled until a save succeeds.
            jButton2.setEnabled(false);
            loadFormasPago(); //cargamos las formas de pago
            LoadDatosGeneral();
            nombreSucursal.setText(FrameMain.NombreSucursal);
            //centramos el panel
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content pane uses absolute bounds (null layout), while the two inner panels place their
     * children with XYLayout constraints.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(400, 257));
        this.setTitle("Cancelacion de documento en transito");
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 385, 145));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        nombreFormaPago.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreFormaPago.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        formasPago_actionPerformed(e);
                    }
                });
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("For.Pago:");
        jLabel110.setText("Sucursal de Abono:");
        jLabel110.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel110.setToolTipText(null);
        jPanel2.setBounds(new Rectangle(155, 155, 235, 65));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setIcon(Save);
        
        jButton1.setBounds(new Rectangle(5, 155, 70, 65));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setEditable(false);
        fechaDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaDocumento.setEditable(false);
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.setEditable(false);
        noDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        noDocumento.setEditable(false);
        noDocumento.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        nombreSucursal3_actionPerformed(e);
                    }
                });
        jLabel112.setText("Fecha Documento:");
        jLabel112.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel112.setToolTipText(null);
        jLabel113.setText("Nombre Cliente:");
        jLabel113.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel113.setToolTipText(null);
        jLabel114.setText("No. Documento:");
        jLabel114.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel114.setToolTipText(null);
        jButton2.setText("Imprimir");
        jButton2.setIcon(Print);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setBounds(new Rectangle(80, 155, 70, 65));
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton2_actionPerformed(e);
                    }
                });
        jPanel1.add(jLabel114, new XYConstraints(3, 63, 140, 15));
        jPanel1.add(jLabel113, new XYConstraints(3, 38, 140, 15));
        jPanel1.add(jLabel112, new XYConstraints(3, 13, 115, 15));
        jPanel1.add(noDocumento, new XYConstraints(113, 58, 255, 20));
        jPanel1.add(nombreCliente, new XYConstraints(113, 33, 255, 20));
        jPanel1.add(jLabel111, new XYConstraints(3, 13, 115, 15));
        jPanel1.add(fechaDocumento, new XYConstraints(113, 8, 95, 20));
        jPanel1.add(nombreSucursal, new XYConstraints(113, 83, 255, 20));
        jPanel1.add(jLabel110, new XYConstraints(3, 88, 140, 15));
        jPanel1.add(jLabel5, new XYConstraints(3, 113, 100, 15));
        jPanel1.add(nombreFormaPago, new XYConstraints(113, 108, 195, 20));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
    }

    /**
     * The item count guard skips the lookup when no payment methods were loaded. The selected
     * index reads the parallel flag vector, e.g. picking item 2 reads datosBancoFormaPago[2], and
     * only the exact text "Si" opens the dialog. The placeholder's flag is "", so reselecting the
     * blank item opens nothing.
     */
    private void formasPago_actionPerformed(ActionEvent e) {
        JComboBox c = (JComboBox) e.getSource();
        if (nombreFormaPago.getItemCount() > 0) {
            if (datosBancoFormaPago.elementAt(nombreFormaPago.getSelectedIndex()).toString().equals("Si")) {
                SalidaFormaPagoCheque sfpc =
                    new SalidaFormaPagoCheque(this, "", true, conn, idBanco, numReferencia, titularReferencia);
                sfpc.setVisible(true);
            }
        }
    }

    /**
     * Joins the operation with its type so the document number is prefixed by the type's
     * abbreviation, e.g. SIGLAS "FAC" and NUM_DOCUMENTO "123" give "FAC 123". If no row matches,
     * the three fields stay empty; if several match, the last one wins. Errors are only printed to
     * the console.
     */
    private void LoadDatosGeneral() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try{        	
        	String sql = "select a.FECHA_OPERACION,a.NOMBRE_CLIENTE,CONCAT(b.SIGLAS,' ', a.NUM_DOCUMENTO) AS NUM_DOCUMENTO from far_operaciones a, far_tipo_operaciones b where a.ID_TIPO_OPERACION = b.ID_tipo_OPERACION and a.id_operacion= ?";
        	stmt = conn.prepareStatement(sql);
        	stmt.setString(1, idOperacion);
        	rs = stmt.executeQuery();
        	while(rs.next()){
        		fechaDocumento.setText(rs.getString("fecha_operacion"));
        		nombreCliente.setText(rs.getString("nombre_cliente"));
        		noDocumento.setText(rs.getString("num_documento"));
        	}
		}catch (Exception e) {System.out.println(e);}
		finally {
			// Each close has its own try, so a failure closing the result set does not prevent the
			// statement from being closed.
			try { if (rs != null) rs.close(); } catch (Exception e) {}
			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
		}
    }

    //cargamos las formas de pago de los documentos
    private void loadFormasPago() {
        try {
        	
            // Only payment methods that are active ('A') and marked for transit are listed,
            // ordered by id. The i-th row therefore becomes combo item i+1, after the placeholder.
            Statement stmt = conn.createStatement();
            String sql =
                "Select ID_FORMA_PAGO,NOMBRE_FORMA_PAGO,PEDIR_DATOS_BANCO from far_formas_pago where activo = 'A' AND TRANSITO = 'Si' order by id_forma_pago";
            System.out.println(sql);
            // The blank entries go into both vectors before the combo gets its first item, so any
            // action event fired when that item is added finds an index-0 flag of "" and does
            // nothing.
            idFormaPago.add("");
            datosBancoFormaPago.add("");
            nombreFormaPago.addItem("");
            String codigo = "";
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                codigo = rs.getString("id_forma_Pago");
                nombreFormaPago.addItem(rs.getString("nombre_forma_pago"));
                idFormaPago.add(codigo);
                datosBancoFormaPago.add(rs.getString("pedir_datos_banco"));                
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    /**
     * The user confirms first, then index 0 (the blank placeholder) is rejected. Only then is the
     * row updated.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
    	if (Ap.GetMessage("Esta seguro de Guardar este documento ?", 4, "")) 
    	{
            //validamos la forma de pago
            if (nombreFormaPago.getSelectedIndex() == 0) {
                Ap.GetMessage("Debe de seleccionar la FORMA DE PAGO (Credito o Contado).", 3,
                              "Mensaje");
                return;
            }
            cancelarDocumentosTransito();
        }
    }
    
    /**
     * Marks the operation as paid in transit. It records the chosen method, the current branch,
     * the open cash closing, the payment date and the modifying user, and sets FECHA_MOD to the
     * database timestamp.
     */
    private void cancelarDocumentosTransito()
    {
    	String idCierre = "0";
		idCierre = Gt.loadCierreCaja(conn,FrameMain.IdSucursal);
    	// A result of "0" is treated as having no open cash register for this branch and user, and
    	// the update is not attempted.
    	if (idCierre.equals("0"))
    	{
    		Ap.GetMessage("No ha aperturado caja para este usuario: "+FrameMain.idUsuario, 1, "");
    		return;
    	}
    	String sql ="update far_operaciones set pago_transito = 'Si', id_forma_pago_transito = ?, id_sucursal_pago_transito = ?, "
    		+"id_cierre_caja_pago_transito = ?, fecha_pago_transito = ?, ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP "
    		+"where id_operacion = ?";
    	// The payment date comes from ConnectionTools for the current branch and is bound as a
    	// string.
    	String fechaPago = String.valueOf(ConnectionTools.ObtenerFechaParaIngreso(0,conn, FrameMain.IdSucursal));
    	PreparedStatement stmt = null;
    	try{    		
    		stmt = conn.prepareStatement(sql);
    		// The combo index maps through the parallel vector, e.g. selected index 3 sends
    		// idFormaPago[3].
    		stmt.setString(1, String.valueOf(idFormaPago.elementAt(nombreFormaPago.getSelectedIndex())));
    		stmt.setObject(2, FrameMain.IdSucursal);
    		stmt.setString(3, idCierre);
    		stmt.setString(4, fechaPago);
    		stmt.setString(5, String.valueOf(FrameMain.idUsuario));
    		stmt.setString(6, idOperacion);
    		stmt.executeUpdate();
    		// After a successful update, Save is turned off so the same document is not saved
    		// twice, and Print is enabled.
    		jButton1.setEnabled(false);
    		jButton2.setEnabled(true);
    		//actualizamos el listado
    		parent.LoadTable();
    	}catch (Exception ex){
    		// On failure, the button states are left unchanged, so the user can try to save again.
    		ex.printStackTrace();
    		Ap.GetMessage("No se pudo guardar el documento: " + ex.getMessage(), 1, "");
    	}
    	finally {
    		try { if (stmt != null) stmt.close(); } catch (Exception ex) {}
    	}
    }

    private void DiasCredito1_actionPerformed(ActionEvent e) {

    }

    /**
     * The parent list is refreshed on close whether or not anything was saved.
     */
    private void this_windowClosing(WindowEvent e) {
        parent.LoadTable();
    }

    private void nombreSucursal3_actionPerformed(ActionEvent e) {

    }

    private void jButton2_actionPerformed(ActionEvent e) {
		PrintFormaImprimir();
    }
    
    /**
     * Runs the "ReciboDocumentoEnTrancito" report through ReportManager in "Imprimir" mode, with
     * idOperacion as its only parameter. Exceptions are only printed.
     */
    private void PrintFormaImprimir(){
	    try {
	    	Map map = new HashMap();
	    	map.put("idOperacion", idOperacion);
	    	ReportManager rp = new ReportManager();
	    	rp.ExecuteReport("ReciboDocumentoEnTrancito", "Imprimir", map, conn, 0, new Vector());
	    } catch (Exception e) {
	        System.out.println(e);
	    }
    }
}
