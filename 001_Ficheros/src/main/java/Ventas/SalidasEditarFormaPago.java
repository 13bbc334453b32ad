/*
 * Edits an existing sales document in far_operaciones: its payment form, vendor, document number,
 * dates, cash-closing codes, sales channel, declaration number and home-delivery details. The
 * constructor builds the two-tab window and fills the lookup combos. LoadDatosGeneral then reads
 * the document and its client by id and copies the values into the controls, with the cargando
 * flag keeping the payment-form listener from opening the bank-data dialog while the stored form
 * is selected. The Guardar button runs jButton1_actionPerformed, which checks credit, permission
 * and delivery rules in turn and calls guardar only if every check passes. guardar updates the
 * operation row and its payment-form rows, updates the linked web order when there is one,
 * commits, closes the window and makes the parent search window reload its table.
 */
package Ventas;

import Beans.beanFormasPago;
import Beans.beansCanalVenta;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import BelleRia.belleRiaTools;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Several text fields (idBanco, numReferencia, titularReferencia, clienteLimiteCredito, idCliente,
 * Total) are never added to a panel, so they only carry values between the load, the bank-data
 * dialog, the checks and the update.
 */
public class SalidasEditarFormaPago extends JFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTextField DiasCredito = new JTextField();
  private JLabel jLabel14 = new JLabel();
  private JComboBox formasPago = new JComboBox();
  private JLabel jLabel5 = new JLabel();
  private JComboBox Vendedor = new JComboBox();
  private JLabel jLabel110 = new JLabel();
  private JButton jButton1 = new JButton();
  /**
   * Runs parallel to the Vendedor combo: index n of both refers to the same user, so a combo index
   * can be turned into a user id by elementAt.
   */
  private Vector VendedorVector = new Vector();
  private Connection conn = null;
  private String idOperacion = "";
  /**
   * Starts as "0" and is overwritten from the loaded row; the same field objects are handed to
   * SalidaFormaPagoCheque and their text is written back by guardar.
   */
  private JTextField idBanco = new JTextField("0");
  private JTextField numReferencia = new JTextField("");
  private JTextField titularReferencia = new JTextField("");
  private JTextField numDocumento = new JTextField();
  private JLabel jLabel15 = new JLabel();
  private JLabel jLabel16 = new JLabel();
  private JPanelDatePicker fechaAnulacion = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
  private JTextField idCierreAnulacion = new JTextField();
  private JTextField idCierre = new JTextField();
  /**
   * Filled from the joined client row and read by the credit checks and by
   * obtenerSaldoDisponibleCliente.
   */
  private JTextField clienteLimiteCredito = new JTextField();
  private JTextField idCliente = new JTextField();
  private JTextField Total = new JTextField();
  private JLabel jLabel17 = new JLabel();
  private JLabel jLabel18 = new JLabel();
  private JLabel jLabel19 = new JLabel();
  private JLabel jLabel111 = new JLabel();
  /**
   * The client's own credit days, shown in DiasCredito whenever payment form "2" is selected.
   */
  private String diasCreditoCliente = "";
  private String IdUsuario = "";
  private JTabbedPane tabContainer = new JTabbedPane();
  private JPanel jPanel3 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JCheckBox cbxEnvio = new JCheckBox();
  private JComboBox cbxEmpresaEnvio = new JComboBox();
  private JTextField txtPersonaRecibe = new JTextField();
  private JTextField txtDireccion = new JTextField();
  private JTextField txtPuntoReferencia = new JTextField();
  private JTextField txtTelefono = new JTextField();
  private JComboBox cbxEstado = new JComboBox();
  private JLabel jLabel9 = new JLabel();
  private JComboBox cbxDepto = new JComboBox();
  private JComboBox cbxMunicipio = new JComboBox();
  private JLabel jLabel10 = new JLabel();
  /**
   * Stays null unless the document has an id_pedido_web; only then does guardar also update the
   * web order.
   */
  private String idPedidoWeb = null;
  private JLabel jLabel11 = new JLabel();
  private JTextField txtNumDeclaracion = new JTextField();
  private JLabel labelLayer = new JLabel();
  private JComboBox idCanalVenta = new JComboBox();
  private JLabel jLabel211 = new JLabel();
  private JDateChooser fechaEntrega = new JDateChooser();
  private JLabel jLabel12 = new JLabel();
  /**
   * Payment form stored on the document when loaded, used to run the credit-balance check only
   * when the user actually changes the form.
   */
  private String idFormaPagoAnterior = null;
  /**
   * True only while LoadDatosGeneral selects the stored payment form, so that programmatic
   * selection does not pop up the bank-data dialog.
   */
  private boolean cargando = false;

  public SalidasEditarFormaPago(Frame parent,Connection conn,String idOperacion,String IdUsuario)
  {
    try
    {
      // The frame passed in must be a SalidasModificacionesBusqueda, because guardar calls its
      // LoadTable after a save; any other Frame throws here and is only printed by the catch
      // below.
      this.parent = (SalidasModificacionesBusqueda)parent;
      this.conn = conn;
      this.IdUsuario = IdUsuario;
      this.idOperacion = idOperacion;
      // The tabs must exist before setEnabledAt is called on them, so jbInit runs first.
      jbInit();
      if(!FrameMain.permisoModulos.isModuloEnviosDomicilio())
        tabContainer.setEnabledAt(1, false);
      setResizable(false);
      // The lookup combos are filled before LoadDatosGeneral so that its setSelectedItem calls
      // find matching entries.
      Gt.loadDepartamentos(conn, cbxDepto, "-- Departamento -- ");
      Gt.loadFormasPagoParaVenta(conn, formasPago);
      Gt.cargarEmpresasEnvios(conn,cbxEmpresaEnvio,"- Elija una Empresa -");
      Gt.cargarEstadoEnvios(conn,cbxEstado,"- Estado -");
      Gt.loadCanalVenta(conn, idCanalVenta);
      // Must run before LoadDatosGeneral, which looks up the stored vendor id in VendedorVector to
      // pick the combo index.
      LoadVendedores();
      LoadDatosGeneral();
      // Users holding option "130" may edit both cash-closing codes; otherwise they stay read-only
      // as set in jbInit.
      if(FrameMain.s.ValidarOpcion("130",FrameMain.idUsuario,conn,false,false))
      {
        idCierre.setEditable(true);
        idCierreAnulacion.setEditable(true);
      }
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
      // Without option "249" the document date is locked; this runs after the load, so the stored
      // date still shows.
      if(!s.ValidarOpcion("249",this.IdUsuario, this.conn, false, false))
      {
        fecha.setButtonEnabled(false);
        fecha.setTextFieldEditable(false);
        fecha.setTextFieldEnabled(false);
      }
      // Without option "624" the annulment date is locked the same way.
      if(!s.ValidarOpcion("624",this.IdUsuario, this.conn, false, false))
      {
        fechaAnulacion.setButtonEnabled(false);
        fechaAnulacion.setTextFieldEditable(false);
        fechaAnulacion.setTextFieldEnabled(false);
      }
      labelLayer.setIcon(FrameMain.layer);
      if(!FrameMain.permisoModulos.isModuloZonaDigital())
      {
        jLabel211.setVisible(false);
        idCanalVenta.setVisible(false);
      }
    }catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * These fields are declared after the constructor but, like all instance initializers, run in
   * textual order before its body, so Gt exists before Save reads Gt.IMAGEN_GUARDAR.
   */
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  private SeguridadClase s = new SeguridadClase();
  Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
  private SalidasModificacionesBusqueda parent = null;


  /**
   * The content pane and the delivery tab use absolute bounds; the General tab uses XYLayout
   * constraints, so positions must be edited in the add calls at the end.
   */
  private void jbInit() throws Exception
  {
    getContentPane().setLayout(null);
    this.setSize(new Dimension(465, 415));
    this.setTitle("Edicion de Documento");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    DiasCredito.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    DiasCredito.setText("0");
    DiasCredito.setEditable(false);
    jLabel14.setText("Dias Crédito:");
    jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    formasPago.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fechaAnulacion.setTextFieldEditable(false);
    fechaAnulacion.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fechaAnulacion.setLabelPreferedSize(new Dimension(0, 0));
    fechaAnulacion.setToolTipText("Formato (yyyy/mm/dd)");
    fechaAnulacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fecha.setTextFieldEditable(false);
    fecha.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fecha.setLabelPreferedSize(new Dimension(0, 0));
    fecha.setToolTipText("Formato (yyyy/mm/dd)");
    fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idCierreAnulacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idCierreAnulacion.setEditable(false);
    idCierreAnulacion.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        idCierreAnulacion_actionPerformed(e);
      }
    });
    idCierreAnulacion.addKeyListener(new java.awt.event.KeyAdapter() {

      public void keyReleased(KeyEvent e) {
        idCierreAnulacion_keyReleased(e);
      }
    });
    idCierre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idCierre.setEditable(false);
    jLabel17.setText("Codigo de Cierre:");
    jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel18.setText("Codigo Cierre (Anulacion):");
    jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel19.setText("Fecha de Anulacion:");
    jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel111.setText("Fecha del Documento:");
    jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel111.setToolTipText(null);

    // The tab area takes the upper 300 pixels; the save button and the image label sit below it at
    // y 310 to 315.
    tabContainer.setBounds(new Rectangle(5, 5, 450, 300));
    jPanel3.setLayout(null);
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel1.setText("Envio Domicilio:");
    jLabel1.setBounds(new Rectangle(5, 15, 100, 15));
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Empresa Envio:");
    jLabel2.setBounds(new Rectangle(5, 40, 95, 15));
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Persona Recibe:");
    jLabel3.setBounds(new Rectangle(5, 65, 95, 15));
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Direccion:");
    jLabel4.setBounds(new Rectangle(5, 90, 80, 15));
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel6.setText("Punto de Referencia:");
    jLabel6.setBounds(new Rectangle(5, 190, 150, 15));
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel7.setText("Telefono:");
    jLabel7.setBounds(new Rectangle(5, 215, 115, 15));
    jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel8.setText("Estado:");
    jLabel8.setBounds(new Rectangle(5, 165, 140, 15));
    jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Toggling the checkbox enables or locks every delivery control through
    // cbxEnvio_actionPerformed.
    cbxEnvio.setBounds(new Rectangle(140, 10, 35, 20));
    cbxEnvio.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        cbxEnvio_actionPerformed(e);
      }
    });
    cbxEmpresaEnvio.setBounds(new Rectangle(140, 35, 300, 20));
    cbxEmpresaEnvio.setEnabled(false);
    txtPersonaRecibe.setBounds(new Rectangle(140, 60, 300, 20));
    txtPersonaRecibe.setEditable(false);
    txtDireccion.setBounds(new Rectangle(140, 85, 300, 20));
    txtDireccion.setEditable(false);
    txtPuntoReferencia.setBounds(new Rectangle(140, 185, 300, 20));
    txtPuntoReferencia.setEditable(false);
    txtTelefono.setBounds(new Rectangle(140, 210, 300, 20));
    txtTelefono.setEditable(false);
    cbxEstado.setBounds(new Rectangle(140, 160, 300, 20));
    cbxEstado.setEnabled(false);
    jLabel9.setText("Departamento:");
    jLabel9.setBounds(new Rectangle(5, 115, 110, 15));
    jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

    cbxDepto.setBounds(new Rectangle(140, 110, 300, 20));
    cbxDepto.setEnabled(false);
    // Changing the department reloads the municipality list for it.
    cbxDepto.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        cbxDepto_actionPerformed(e);
      }
    });
    cbxMunicipio.setBounds(new Rectangle(140, 135, 300, 20));
    cbxMunicipio.setEnabled(false);
    jLabel10.setText("Municipio:");
    jLabel10.setBounds(new Rectangle(5, 140, 120, 15));
    jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel11.setText("Número de Declaración:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtNumDeclaracion.setEditable(false);
    labelLayer.setSize(new Dimension(385, 67));
    labelLayer.setBounds(new Rectangle(70, 310, 385, 70));
    labelLayer.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
    jLabel211.setText("Canal Vta:");
    jLabel211.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fechaEntrega.setBounds(new Rectangle(140, 235, 175, 20));
    jLabel12.setText("Fecha Entrega:");
    jLabel12.setBounds(new Rectangle(5, 240, 115, 15));
    jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Fires on user choices and also on programmatic selection and list changes, which is why the
    // handler checks the item count and the cargando flag.
    formasPago.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        formasPago_actionPerformed(e);
      }
    });
    jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel5.setText("Forma de Pago:");
    Vendedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel110.setText("Nombre Vendedor:");
    jLabel110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel110.setToolTipText(null);
    jButton1.setText("Guardar");
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setIcon(Save);
    jButton1.setBounds(new Rectangle(5, 315, 60, 65));
    jButton1.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    numDocumento.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel16.setText("Numero de Documento:");
    jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Labels sit at x 3 and inputs at x 158; rows are 25 pixels apart, from the date at y 8 down
    // to the sales channel at y 233.
    jPanel1.add(jLabel211,    new XYConstraints(3, 238, 80, 15));
    jPanel1.add(idCanalVenta,     new XYConstraints(158, 233, 270, 20));
    jPanel1.add(txtNumDeclaracion,     new XYConstraints(158, 158, 85, 20));
    jPanel1.add(jLabel11,     new XYConstraints(3, 163, 150, 15));
    jPanel1.add(jLabel111,   new XYConstraints(3, 13, 145, 15));
    jPanel1.add(jLabel19,  new XYConstraints(3, 213, 125, 15));
    jPanel1.add(jLabel18,   new XYConstraints(3, 188, 155, 15));
    jPanel1.add(jLabel17,   new XYConstraints(3, 138, 145, 15));
    jPanel1.add(idCierre,   new XYConstraints(158, 133, 85, 20));
    jPanel1.add(idCierreAnulacion,      new XYConstraints(158, 183, 85, 20));
    jPanel1.add(jLabel16,  new XYConstraints(3, 113, 145, 15));
    jPanel1.add(jLabel15,     new XYConstraints(3, 83, 80, 15));
    jPanel1.add(numDocumento,    new XYConstraints(158, 108, 270, 20));
    jPanel1.add(jLabel110,   new XYConstraints(3, 38, 125, 15));
    jPanel1.add(Vendedor,   new XYConstraints(158, 33, 270, 20));
    jPanel1.add(jLabel5,  new XYConstraints(3, 63, 100, 15));
    jPanel1.add(formasPago,   new XYConstraints(158, 58, 195, 20));
    jPanel1.add(jLabel14,  new XYConstraints(3, 88, 80, 15));
    jPanel1.add(DiasCredito,  new XYConstraints(158, 83, 40, 20));
    jPanel1.add(fecha,  new XYConstraints(158, 8, 110, 20));
    jPanel1.add(fechaAnulacion,  new XYConstraints(158, 208, 110, 20));
    // Added first, so General is tab index 0.
    tabContainer.addTab("General", jPanel1);
    jPanel3.add(jLabel12, null);
    jPanel3.add(fechaEntrega, null);
    jPanel3.add(jLabel10, null);
    jPanel3.add(cbxMunicipio, null);
    jPanel3.add(cbxDepto, null);
    jPanel3.add(jLabel9, null);
    jPanel3.add(cbxEstado, null);
    jPanel3.add(txtTelefono, null);
    jPanel3.add(txtPuntoReferencia, null);
    jPanel3.add(txtDireccion, null);
    jPanel3.add(txtPersonaRecibe, null);
    jPanel3.add(cbxEmpresaEnvio, null);
    jPanel3.add(cbxEnvio, null);
    jPanel3.add(jLabel8, null);
    jPanel3.add(jLabel7, null);
    jPanel3.add(jLabel6, null);
    jPanel3.add(jLabel4, null);
    jPanel3.add(jLabel3, null);
    jPanel3.add(jLabel2, null);
    jPanel3.add(jLabel1, null);
    // Added second, so this is the index 1 tab disabled in the constructor when the home-delivery
    // module is off.
    tabContainer.addTab("Envio Domicilio", jPanel3);
    getContentPane().add(tabContainer, null);
    getContentPane().add(jButton1, null);
    getContentPane().add(labelLayer, null);
  }

  private void formasPago_actionPerformed(ActionEvent e)
  {
    JComboBox c = (JComboBox)e.getSource();
    // The listener can run while the list is cleared and reloaded, so the cast of the selected
    // item is skipped when the list is empty.
    if(formasPago.getItemCount()>0)
    {
      // For form "2" the field shows the client's credit days; for any other form it shows "0". It
      // stays read-only in both cases, so the value always comes from the client row.
      if(((beanFormasPago)formasPago.getSelectedItem()).getIdFormaPago().equals("2"))
      {
      	DiasCredito.setEditable(false);
        DiasCredito.setText(diasCreditoCliente);
      }else{
      	DiasCredito.setEditable(false);
        DiasCredito.setText("0");
      }

      // Only forms whose getPedirDatosBanco is "Si" open the bank-data dialog, and never during
      // the load.
      if(!cargando && ((beanFormasPago)formasPago.getSelectedItem()).getPedirDatosBanco().equals("Si"))
      {
        formasPago.hidePopup();
        // The dialog receives the hidden bank, reference and holder fields, whose text guardar
        // later writes to ID_BANCO, NUMERO_REFERENCIA and TITULAR_REFERENCIA.
        SalidaFormaPagoCheque sfpc = new SalidaFormaPagoCheque(this,"",true,conn,idBanco,numReferencia,titularReferencia);
        sfpc.setVisible(true);
      }
    }
  }

   private void LoadVendedores()
  {
    try
    {
      Statement stmt = conn.createStatement();
      String sql = "Select * from far_usuarios where activo = 'A' order by id_usuario";
      System.out.println(sql);
      // A blank entry at index 0 in both lists keeps them aligned and gives the "no vendor" choice
      // the save rejects.
      Vendedor.addItem("");
      VendedorVector.add("");
      String codigo = "";
      ResultSet rs = stmt.executeQuery(sql);
      while(rs.next())
      {
        // Ids are lowercased here and when the stored vendor is looked up, so the match ignores
        // case.
        codigo = rs.getString("id_usuario").toLowerCase();
        Vendedor.addItem(codigo+" - "+rs.getString("nombre_usuario"));
        VendedorVector.add(codigo);
      }
      rs.close();
      stmt.close();
    }catch(Exception e)
    {
      // Errors are only printed, leaving whatever entries were read before the failure.
      System.out.println(e);
    }
  }

  private void LoadDatosGeneral()
  {
    try
    {
     // Inner join on client and payment form: if either row is missing, no row comes back and the
     // controls keep their defaults.
     String sql ="select a.*,c.nombre_forma_pago,b.gran_contribuyente, b.dias_credito as dias_credito_cliente, b.LIMITE_CREDITO,c.N_CUOTAS from far_operaciones a, far_clientes b, far_formas_pago c "+
                 "where a.id_cliente = b.id_cliente and a.id_forma_pago = c.id_forma_pago and a.id_operacion= ?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, idOperacion);
      ResultSet rs = stmt.executeQuery();
      while(rs.next())
      {
      	// Return documents (type "4") get a different payment-form list from other documents, so
      	// the list is rebuilt before the stored form is selected.
      	formasPago.removeAllItems();
        if(rs.getString("id_tipo_operacion").equals("4"))
        {
          Gt.loadFormasPagoParaDevolucionVenta(conn, formasPago);
        }else{
          Gt.loadFormasPagoParaVenta(conn, formasPago);
        }
        // This value is replaced when the stored form is selected below, because the form listener
        // rewrites DiasCredito.
        DiasCredito.setText(rs.getString("dias_credito"));
        idCliente.setText(rs.getString("id_cliente"));
        clienteLimiteCredito.setText(rs.getString("LIMITE_CREDITO"));
        // Must be set before the form is selected, since the listener copies it into DiasCredito
        // for form "2".
        diasCreditoCliente = rs.getString("dias_credito_cliente");
        // Example: a document stored with a form whose getPedirDatosBanco is "Si" would open the
        // bank dialog on load without this flag.
        cargando = true;
        formasPago.setSelectedItem(new beanFormasPago(rs.getString("id_forma_pago")));
        cargando = false;
        // A stored form with a non-empty N_CUOTAS locks the payment-form combo; the abono check in
        // the save also depends on this enabled state.
        formasPago.setEnabled(GeneralTools.isNullOrEmpty(rs.getString("N_CUOTAS")));
        // Kept after the selection so the save can compare the user's choice with it.
        idFormaPagoAnterior = rs.getString("id_forma_pago");
        numDocumento.setText(rs.getString("num_documento"));
        idBanco.setText(rs.getString("id_banco"));
        Total.setText(rs.getString("total_con_iva"));
        numReferencia.setText(rs.getString("numero_referencia"));
        titularReferencia.setText(rs.getString("titular_referencia"));
        // If the stored vendor is not an active user, indexOf returns -1, which clears the
        // selection, and the save asks for a vendor as with the blank entry.
        Vendedor.setSelectedIndex(VendedorVector.indexOf(rs.getString("id_vendedor").toLowerCase()));
        fecha.setText(rs.getString("fecha_operacion"));
        idCierre.setText(rs.getString("id_cierre_caja"));
        idCierreAnulacion.setText(rs.getString("id_cierre_caja_anulacion"));
        fechaAnulacion.setText(rs.getString("fecha_anulacion"));
        idPedidoWeb = rs.getString("id_pedido_web");
        // Modality 2 ticks the delivery box; any other value leaves it clear and the delivery
        // fields empty.
        cbxEnvio.setSelected(rs.getInt("id_modalidad_envio")==2);
        if(cbxEnvio.isSelected())
        {
          cbxEmpresaEnvio.setSelectedItem(new beansGenericoString(rs.getString("id_empresa_envio"),""));
          txtPersonaRecibe.setText(rs.getString("ENVIO_PERSONA_RECIBE"));
          txtTelefono.setText(rs.getString("ENVIO_TELEFONO"));
          txtDireccion.setText(rs.getString("ENVIO_DIRECCION"));
          txtPuntoReferencia.setText(rs.getString("ENVIO_PUNTO_REFERENCIA"));
          cbxEstado.setSelectedItem(new beansGenericoString(rs.getString("id_estado_envio"),""));
          // Selecting the department fires its listener, which reloads the municipalities, so the
          // municipality must be selected after it.
          cbxDepto.setSelectedItem(new beansGenericoString(rs.getString("ENVIO_DEPARTAMENTO"),""));
          cbxMunicipio.setSelectedItem(new beansGenericoString(rs.getString("ENVIO_MUNICIPIO"),""));
          // setSelected does not fire ActionListeners, so the handler is called directly to unlock
          // the delivery controls.
          cbxEnvio_actionPerformed(null);
        }
        // The declaration number can be edited only for operation type "103"; for other types any
        // stored value is shown read-only.
        txtNumDeclaracion.setEditable(rs.getString("id_tipo_operacion").equals("103"));
        if(rs.getString("NUM_DECLARACION")!=null)
            txtNumDeclaracion.setText(rs.getString("NUM_DECLARACION"));
        // Documents without a channel keep the combo disabled, and guardar then writes null for
        // id_canal_venta.
        if(rs.getString("id_canal_venta")==null)
          idCanalVenta.setEnabled(false);
        else
        {
          idCanalVenta.setEnabled(true);
          idCanalVenta.setSelectedItem(new beansCanalVenta(rs.getInt("id_canal_venta"),""));
        }
        // When estado is "A" the annulment-date button is disabled even if the user holds option
        // "624".
        if("A".equals(rs.getString("estado")))
        {
          fechaAnulacion.setButtonEnabled(false);
        }
      }
      rs.close();
      stmt.close();
    }catch(Exception e)
    {
      // A failed load resets the flag and disables Guardar so a partly filled form cannot be
      // saved.
      cargando = false;
      System.out.println(e);
      Ap.GetMessage(e.toString(),1,"");
      jButton1.setEnabled(false);
    }
  }

  private void jButton1_actionPerformed(ActionEvent e)
  {
    // Checks run in this order and the first failure shows its message and stops the save.
    if(((beanFormasPago)formasPago.getSelectedItem()).getIdFormaPago().equals("2") && (DiasCredito.getText().length()==0 || DiasCredito.getText().equals("0")))
    {
      Ap.GetMessage("Debe de Digitar los dias de Crédito.", 3, "Mensaje");
      return;
    }
    // A blocked document date stops the save before any credit checks.
    if(Gt.esFechaBloqueada(conn, fecha.getText()))
      return;
    if(((beanFormasPago)formasPago.getSelectedItem()).getIdFormaPago().equals("2"))
    {
    	// Commas are stripped before parsing, so "1,500.00" is read as 1500.0; an empty limit or
    	// one equal to 0 blocks form "2".
    	if(GeneralTools.isNullOrEmpty(clienteLimiteCredito.getText()) || Double.parseDouble(clienteLimiteCredito.getText().replaceAll(",",""))==0.0)
      {
    		Ap.GetMessage("El Cliente no tiene limite de credito aprobado.", 1,"");
        return;
      }else{
        // Forms that define installments need option "365"; ValidarOpcion is called here with its
        // third argument true.
        if(((beanFormasPago)formasPago.getSelectedItem()).getNCuotas()!=null)
        {
          if(!s.ValidarOpcion("365",IdUsuario,conn,true,false))
          {
            Ap.GetMessage("No es posible facturar con la forma de pago seleccionada.", 1,"");
            return;
          }
        }
        // Client "0" is always refused here, and client "1" is refused because this branch only
        // runs for form "2".
        if(idCliente.getText().equals("0") || (idCliente.getText().equals("1") && ((beanFormasPago)formasPago.getSelectedItem()).getIdFormaPago().equals("2")))
        {
        	Ap.GetMessage("No puede realizar el cambio a credito por que la factura no se guardo con un ID de cliente", 1,"");
        	return;
        }
        // Keeping form "2" on a document that already had it skips the balance query.
        if(!idFormaPagoAnterior.equals(((beanFormasPago)formasPago.getSelectedItem()).getIdFormaPago()))
        {
          try {
            // revisa si el credito esta excedido
            double saldo = obtenerSaldoDisponibleCliente();
            // The procedure's output is read as the amount over the limit: any value above 0
            // blocks the change.
            if(saldo>0)
            {
              Ap.GetMessage("El limite de credito del cliente esta execedido.", 1,"");
              return;
            }
          }catch(Exception e1){
            Ap.GetMessage(e1.toString(), 1,"");
            e1.printStackTrace();
            return;
          }
        }
    	}
    }
    // Index 0 of the payment-form list is treated as no choice.
    if(formasPago.getSelectedIndex() == 0)
    {
      Ap.GetMessage("Debe de seleccionar la FORMA DE PAGO (Credito o Contado).", 3, "Mensaje");
      return;
    }
    // Rejects both the blank entry at index 0 and the -1 left when the stored vendor was not
    // found.
    if(Vendedor.getSelectedIndex() <= 0)
    {
      Ap.GetMessage("Debe de seleccionar el vendedor.", 3, "Mensaje");
      return;
    }
    // Moving a document off form "2" is refused once it has credit payments; a locked combo skips
    // this query.
    if(formasPago.isEnabled() && !((beanFormasPago)formasPago.getSelectedItem()).getIdFormaPago().equals("2") && Gt.tieneAbonosDeCredito(conn, idOperacion))
    {
      Ap.GetMessage("El documento ya tiene abonos a credito realizado, no se puede cambiar la forma de pago.", 1,"");
      return;
    }
    // Form "100" is always refused with the message below.
    if (((beanFormasPago)formasPago.getSelectedItem()).getIdFormaPago().equals("100")) {
        Ap.GetMessage("No se puede realizar cambios sobre la forma de pago combinada. Debera anular el documento y hacer uno nuevo.", 1, "");
        return;
    }
    // Delivery details are required only when the box is ticked; index 0 of each combo counts as
    // no choice.
    if(cbxEnvio.isSelected())
    {
      if(cbxEmpresaEnvio.getSelectedIndex()==0)
      {
        Ap.GetMessage("Debe de seleccionar la empresa de envio.", 1,"");
        return;
      }
      if(cbxEstado.getSelectedIndex()==0)
      {
        Ap.GetMessage("Debe de seleccionar el estado de envio.", 1,"");
        return;
      }
      if(txtTelefono.getText().length()==0)
      {
        Ap.GetMessage("Debe de digitar el telefono de la persona que recibe.", 1,"");
        return;
      }
      if(txtPersonaRecibe.getText().length()==0)
      {
        Ap.GetMessage("Debe de digitar la persona que recibe.", 1,"");
        return;
      }
      if(txtDireccion.getText().length()==0)
      {
        Ap.GetMessage("Debe de digitar la direccion de envio.", 1,"");
        return;
      }
      if(cbxDepto.getSelectedIndex()==0)
      {
        Ap.GetMessage("Debe de seleccionar el Departamento.", 1,"");
        return;
      }
      if(cbxMunicipio.getSelectedIndex()==0)
      {
        Ap.GetMessage("Debe de seleccionar el Municipio.", 1,"");
        return;
      }
    }
    guardar();
  }

  private void guardar()
  {
    // An empty declaration number leaves NUM_DECLARACION out of the update, so a stored value is
    // kept instead of cleared.
    boolean conDeclaracion = !GeneralTools.isNullOrEmpty(txtNumDeclaracion.getText());
    // Ids from the combos are concatenated in, with the literal NULL for disabled delivery combos;
    // every other value goes through a placeholder, so their order must match the setString calls
    // below.
    String sql = "update far_operaciones sET "+
                 "ID_FORMA_PAGO = "+((beanFormasPago)formasPago.getSelectedItem()).getIdFormaPago()+", "+
                 "DIAS_CREDITO = ?, "+
                 "ID_BANCO = ?, "+
                 "ID_CIERRE_CAJA = ?, "+
                 "ID_CIERRE_CAJA_ANULACION = ?, "+
                 "FECHA_ANULACION = ?, "+
                 "FECHA_OPERACION = ?, "+
                 "FECHA_CONTABLE = ?, "+
                 "FECHA_IVA = ?, "+
                 "NUMERO_REFERENCIA = ?, "+
                 "NUM_DOCUMENTO = ?, "+
                 "id_canal_venta = "+(idCanalVenta.isEnabled()?((beansCanalVenta)idCanalVenta.getSelectedItem()).getId():null)+", "+
                 "TITULAR_REFERENCIA = ?, "+
                 "ID_VENDEDOR = ?, "+
                 "ID_MODALIDAD_ENVIO = "+(cbxEnvio.isSelected()?2:1)+", "+
                 "ID_EMPRESA_ENVIO = "+(cbxEmpresaEnvio.isEnabled()? ((beansGenericoString)cbxEmpresaEnvio.getSelectedItem()).getId():"NULL")+
                 ",ENVIO_PERSONA_RECIBE = ?, "+
                 "ENVIO_TELEFONO = ?,"+
                 "ENVIO_DIRECCION = ?,"+
                 "ENVIO_PUNTO_REFERENCIA = ?, "+
                 "ENVIO_DEPARTAMENTO  = "+(cbxDepto.isEnabled()? ((beansGenericoString)cbxDepto.getSelectedItem()).getId():"NULL")+" , "+
                 "ENVIO_MUNICIPIO  = "+(cbxMunicipio.isEnabled()? ((beansGenericoString)cbxMunicipio.getSelectedItem()).getId():"NULL")+" , "+
                 "ID_ESTADO_ENVIO  = "+(cbxEstado.isEnabled()? ((beansGenericoString)cbxEstado.getSelectedItem()).getId():"NULL")+", "+
                 " ID_USUARIO_MOD = ?, "+
                 "FECHA_MOD = CURRENT_TIMESTAMP "+
                 (conDeclaracion?",NUM_DECLARACION = ? ":"")+
                 "WHERE ID_OPERACION = ?";
    // Every payment-form row of the operation is set to the newly chosen form.
    String sql1 = "update far_operaciones_formas_pago sET ID_FORMA_PAGO = "+((beanFormasPago)formasPago.getSelectedItem()).getIdFormaPago()+" WHERE ID_OPERACION = ?";
    System.out.println(sql);
    PreparedStatement ps = null;
    try
    {
      // Both updates and the web-order update run between START_TRANSACTION and COMMIT, with
      // ROLLBACK on any exception.
      GeneralTools.START_TRANSACTION();
      ps = conn.prepareStatement(sql);
      // The update has 17 fixed placeholders, one more for the declaration number when present,
      // then ID_OPERACION, so i ends at 18 or 19.
      int i = 1;
      ps.setString(i++, DiasCredito.getText());
      ps.setString(i++, idBanco.getText());
      ps.setString(i++, idCierre.getText());
      ps.setString(i++, idCierreAnulacion.getText());
      ps.setString(i++, fechaAnulacion.getText());
      ps.setString(i++, fecha.getText());
      // The one document date is written to FECHA_OPERACION, FECHA_CONTABLE and FECHA_IVA.
      ps.setString(i++, fecha.getText());
      ps.setString(i++, fecha.getText());
      ps.setString(i++, numReferencia.getText());
      ps.setString(i++, numDocumento.getText());
      ps.setString(i++, titularReferencia.getText());
      // The combo index, already checked to be above 0, picks the lowercased user id from the
      // parallel vector.
      ps.setString(i++, String.valueOf(VendedorVector.elementAt(Vendedor.getSelectedIndex())));
      ps.setString(i++, txtPersonaRecibe.getText());
      ps.setString(i++, txtTelefono.getText());
      ps.setString(i++, txtDireccion.getText());
      ps.setString(i++, txtPuntoReferencia.getText());
      ps.setString(i++, IdUsuario);
      // Bound only when the SQL above includes NUM_DECLARACION, keeping ID_OPERACION as the last
      // parameter.
      if(conDeclaracion)
        ps.setString(i++, txtNumDeclaracion.getText());
      ps.setString(i++, idOperacion);
      ps.executeUpdate();
      ps.close();
      PreparedStatement stmt = conn.prepareStatement(sql1);
      stmt.setString(1, idOperacion);
      stmt.executeUpdate();
      stmt.close();
      // The web order gets the delivery state, company and delivery date, or null for a combo that
      // is disabled.
      if(idPedidoWeb != null)
      {
        belleRiaTools.actualizarEstadoEnvioDomicilio(conn,
                                                           null,
                                                           idPedidoWeb, 
                                                           cbxEstado.isEnabled()?((beansGenericoString)cbxEstado.getSelectedItem()).getId():null,
                                                           cbxEmpresaEnvio.isEnabled()?((beansGenericoString)cbxEmpresaEnvio.getSelectedItem()).getId():null,
                                                           fechaEntrega.getDate());
      }
      // Only after the commit is the window closed and the parent's table reloaded; on failure the
      // window stays open with the user's edits.
      GeneralTools.COMMIT();
      this.dispose();
      parent.LoadTable();
    }catch(Exception ex)
    {
      // The statement is closed quietly, and the error text is shown to the user.
      GeneralTools.ROLLBACK();
      try { if(ps != null) ps.close(); } catch(Exception ex2) {}
      Ap.GetMessage(ex.toString(),1,"");
      ex.printStackTrace();
    }
  }

  private void idCierreAnulacion_actionPerformed(ActionEvent e)
  {

  }

  /**
   * Calls OBTENER_SALDO_CLIENTE with the client, the document total and the credit limit, and
   * reads the result from output parameter 4. On failure it throws, so the caller shows the
   * message and stops the save.
   */
  private double obtenerSaldoDisponibleCliente()
  {
    double saldo = 0;
    CallableStatement cs = null;
    try {
      // Parameters 1 to 3 are inputs and 4 is registered as a DOUBLE output before execute.
      cs = conn.prepareCall("{call OBTENER_SALDO_CLIENTE(?,?,?,?)}");
      cs.setString(1, idCliente.getText());
      // Commas are removed before parsing, so a total of "12,345.60" is sent as 12345.6.
      cs.setDouble(2, Double.parseDouble(Total.getText().replaceAll(",","")));
      cs.setDouble(3, Double.parseDouble(clienteLimiteCredito.getText().replaceAll(",","")));
      cs.registerOutParameter(4, Types.DOUBLE);
      cs.execute();
      saldo = cs.getDouble(4);
    }catch(Exception e) {
        // Wrapping any failure in an unchecked exception lets the caller's catch show it and
        // return without saving.
        throw new RuntimeException(e);
    }finally {
      // The statement is closed on both the normal and the failing path.
      try { if(cs != null) cs.close(); } catch(Exception e2) {}
    }
    return saldo;
  }

  private void idCierreAnulacion_keyReleased(KeyEvent e)
  {
    // Typing a closing code of "0" clears the annulment date, so the save then writes an empty
    // FECHA_ANULACION.
    if(idCierreAnulacion.getText().equals("0"))
    {
      fechaAnulacion.setText("");
    }
  }

  private void cbxEnvio_actionPerformed(ActionEvent e)
  {
    // Every delivery combo and text field is switched together; guardar writes NULL for the combos
    // while they are disabled.
    if(cbxEnvio.isSelected())
    {
      cbxEmpresaEnvio.setEnabled(true);
      txtPersonaRecibe.setEditable(true);
      txtTelefono.setEditable(true);
      txtDireccion.setEditable(true);
      txtPuntoReferencia.setEditable(true);
      cbxEstado.setEnabled(true);
      cbxDepto.setEnabled(true);
      cbxMunicipio.setEnabled(true);
    }else{
      cbxEmpresaEnvio.setEnabled(false);
      txtPersonaRecibe.setEditable(false);
      txtTelefono.setEditable(false);
      txtDireccion.setEditable(false);
      txtPuntoReferencia.setEditable(false);
      cbxEstado.setEnabled(false);
      cbxDepto.setEnabled(false);
      cbxMunicipio.setEnabled(false);
    }
  }

  private void cbxDepto_actionPerformed(ActionEvent e)
  {
    // Skips the reload while the department list is empty; otherwise the municipalities of the
    // selected department replace the list, with "-- Municipio --" passed as its placeholder.
    if(cbxDepto.getItemCount()>0)
      Gt.loadMunicipio(conn, cbxMunicipio, cbxDepto, "-- Municipio --");
  }
}
