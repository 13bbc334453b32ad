/*
 * Records a petty-cash expense in a Swing window. It either creates a new row in far_gastos or
 * edits the row picked by idGasto, and it can be locked read-only for viewing. The constructor
 * builds the form, fills the lookup combos from the shared FrameMain connection and, when an id is
 * given, loads the stored row into the fields. Key and action listeners call calcularRetencion to
 * recompute the tax amounts whenever the amount, the fovial or CESC charge, a tax checkbox or the
 * document or expense type changes, and Enter moves focus along the form. Saving validates the
 * inputs, runs one INSERT or UPDATE inside a transaction, closes the window and asks the parent
 * administrator window to reload its table.
 */
package GarneLio;

import Beans.beanGarneLin;
import Beans.beansGenericoString;
import Beans.beansTiposDocumentosGastos;

import Farmacias.FrameMain;

import Listas.ListaProveedoresOrdenCompraF;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class gastosNuevo extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JButton jButton2 = new JButton();
  /**
   * CESC charge, shown beside the CESC label. It is subtracted together with fovial from the
   * amount before IVA is worked out. It starts at "0" so the parse in calcularRetencion succeeds
   * before anything is typed.
   */
  private JTextField sec = new JTextField();
  /**
   * Passed to the provider lookup dialog along with the id and name fields. The retention sign in
   * calcularRetencion is taken from FrameMain.granContribuyente instead.
   */
  public JTextField proveedorGranContribuyente = new JTextField();
  /**
   * Not placed on the panel. Holds the provider id that guardar saves; it is filled by loadGasto
   * or handed to the lookup dialog.
   */
  public JTextField idProveedor = new JTextField();
  public JTextField numDocumento = new JTextField();
  public JTextField nombreProveedor = new JTextField();
  public JTextField monto = new JTextField();
  /**
   * Fovial plus Cotrans charge. A value above zero enables the equipment combo through
   * activarComboEquipo, and the amount is excluded from the IVA base.
   */
  private JTextField fovial = new JTextField();
  private JButton jButton1 = new JButton();
  public JTextField retencion = new JTextField();
  public JTextField APagar = new JTextField();
  public JComboBox nombreTipoGasto = new JComboBox();
  public JComboBox nombreTipoDocumento = new JComboBox();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  /**
   * Sign applied to retencion in the A Pagar total. It is kept as text because it is parsed with
   * Double.parseDouble and saved as tipo_retencion. The starting "0" cancels the retention term
   * until calcularRetencion or loadGasto sets it.
   */
  private String tipoRetencion = "0";
  private JLabel jLabel9 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  public JTextArea comentarios = new JTextArea();
  public JCheckBox jCheckBoxIsr = new JCheckBox();
  public JTextField isr = new JTextField();
  public JTextField iva = new JTextField();
  public JCheckBox jCheckBoxRetencion = new JCheckBox();
  public JCheckBox jCheckBoxIva = new JCheckBox();
  /**
   * Empty means a new expense: the constructor skips loadGasto and guardar inserts. Otherwise it
   * is the key read by loadGasto and matched by the UPDATE.
   */
  public String idGasto = "";
  private JComboBox cajachica = new JComboBox();
  private JLabel jLabel6 = new JLabel();
  private Icon Save = new ImageIcon(this.getClass().getResource("/Ventas/Imagenes/guardar.png"));
  /**
   * Ids kept parallel to the items of nombreTipoGasto, index for index, with "" at index 0 for the
   * placeholder. guardar and obtenerIVA read the id at the combo's selected index, so both lists
   * must be filled and cleared together.
   */
  private Vector<String> idTipoGasto = new Vector<>();
  private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();
  public JFormattedTextField fechaDocumento = new JFormattedTextField();
  /**
   * Receives LoadTable after a successful save. The constructor casts the frame it is given, so
   * that frame must be a gastosAdministrador.
   */
  private gastosAdministrador parent = null;
  /**
   * Rates used for ISR and retention and saved with the row. They start from GeneralTools
   * constants, and loadGasto replaces them with the rates stored on the row being edited.
   */
  private double porcentajeIsr = Gt.ISR;
  private double porcentajeIva = Gt.IVA;
  private double porcentajeRetencion = Gt.RETENCION;
  /**
   * Replaced in the constructor by a masked field. It is editable only while the document type
   * applies IVA, and that flag also decides whether guardar validates and saves the date.
   */
  private JFormattedTextField fechaIva = new JFormattedTextField();
  private JLabel jLabel13 = new JLabel();
  SeguridadClase s = new SeguridadClase();
  /**
   * Kept off the panel. These hold the accounting and fovial expense codes: "G000" for a new row,
   * otherwise the values from loadGasto, written back unchanged on save.
   */
  private JTextField idGastoContable = new JTextField("G000");
  private JTextField idGastoFovial = new JTextField("G000");
  /**
   * Read-only display of the base without IVA. calcularRetencion fills it, but guardar does not
   * save it.
   */
  private JTextField totalSinIva = new JTextField();
  private JLabel jLabel15 = new JLabel();
  private String IdSucursal = "";
  private String idUsuario;
  private JComboBox comboEquipo = new JComboBox();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  /**
   * Seller name, enabled only for expense types whose name contains COMBUSTIBLE.
   */
  private JTextField txtVendedor = new JTextField();

  /**
   * Rate used only for the iva and totalSinIva figures, set per expense type by obtenerIVA. It
   * stays 0.0 until a type with a rate is chosen, so until then iva shows 0.00 and totalSinIva
   * equals the amount minus fovial and CESC.
   */
  private double IVA = 0.0;

  public gastosNuevo(JFrame parent, String idGasto, boolean esConsulta, String IdSucursal,
                     String idUsuario) {
    try {
      this.IdSucursal = IdSucursal;
      this.idGasto = idGasto;
      // A parent that is not a gastosAdministrador throws ClassCastException here. The catch below
      // only prints it, so the rest of the setup is skipped.
      this.parent = (gastosAdministrador)parent;
      this.idUsuario = idUsuario;
      // The masked date fields are created before jbInit because jbInit attaches the key listener
      // to, and adds to the panel, whichever instances the fields hold at that moment.
      MaskFormatter mfCC = new MaskFormatter("##/##/####");
      mfCC.setPlaceholderCharacter('_');
      fechaDocumento = new JFormattedTextField(mfCC);

      MaskFormatter maskFechaIva = new MaskFormatter("##/##/####");
      maskFechaIva.setPlaceholderCharacter('_');
      fechaIva = new JFormattedTextField(maskFechaIva);

      jbInit();
      this.setResizable(false);

      // Combos and the expense type lists are filled before loadGasto, because loadGasto selects
      // entries in them by stored id; an unfilled list would leave those selections empty.
      Gt.loadCajaChicaAbiertasPorSucural(FrameMain.conn, FrameMain.IdSucursal, this.cajachica,
                                         "-- Elija una Opcion --");

      Gt.loadTipoDocumentosGastos(FrameMain.conn, nombreTipoDocumento, "- Seleccione -");
      Gt.cargarEquipos(FrameMain.conn, comboEquipo, "- Elija -");
      loadTipoGastos();
      Gt.centerFrame(this);
      if (idGasto.length() > 0) {
        loadGasto();
      }
      // Read-only mode is applied after loading, so the stored values still reach the fields
      // first.
      if (esConsulta) {
        jButton2.setEnabled(false);
        Gt.habilitarCamposFicheros(jPanel1, false);
        this.setTitle("Consulta de Gasto");
      }
      // Runs last so the equipment combo reflects the fovial value loaded from the row. For a new
      // expense the default "0" leaves the combo disabled.
      activarComboEquipo();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds a fixed layout. The form fields go in jPanel1 at absolute XY positions and the save
   * button in jPanel2, and every key and action listener is wired to the handler methods below.
   * jButton1 is the small provider search button beside the provider name.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(533, 523));
    this.setTitle("Nuevo Gasto");
    jPanel1.setBounds(new Rectangle(5, 5, 515, 425));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setBounds(new Rectangle(5, 430, 515, 65));
    jPanel2.setLayout(xYLayout2);
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel1.setText("Fecha Documento:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    fechaDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    fechaDocumento.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          fecha_keyReleased(e);
        }
      });
    jLabel13.setText("Fecha Iva:");
    jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
    totalSinIva.setEditable(false);
    totalSinIva.setText("0.00");
    totalSinIva.setHorizontalAlignment(SwingConstants.RIGHT);
    totalSinIva.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel15.setText("Total Sin Iva:");
    jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel12.setText("Equipo:");
    jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel14.setText("Vendedor:");
    jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtVendedor.setEnabled(false);
    jLabel10.setText("Fovial + Cotrans:");
    jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreProveedor.setEditable(false);
    nombreTipoDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreTipoDocumento.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          nombreTipoDocumento_actionPerformed(e);
        }
      });
    nombreTipoDocumento.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          nombreTipoDocumento_keyReleased(e);
        }
      });
    monto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    monto.setHorizontalAlignment(SwingConstants.RIGHT);
    monto.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          monto_keyReleased(e);
        }
      });
    fovial.setHorizontalAlignment(SwingConstants.RIGHT);
    fovial.setText("0");
    fovial.setFont(new Font("Tahoma", Font.PLAIN, 13));
    fovial.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          fovial_keyReleased(e);
        }
      });
    nombreTipoGasto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreTipoGasto.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          nombreTipoGasto_keyReleased(e);
        }
      });
      nombreTipoGasto.addActionListener(new ActionListener() {
      @Override
    public void actionPerformed(ActionEvent e){
        nombreTipoGasto_actionPerformed(e);
      }
      });
    jButton1.setText("jButton1");
    jButton1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    retencion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    retencion.setText("0.00");
    retencion.setHorizontalAlignment(SwingConstants.RIGHT);
    APagar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    APagar.setEditable(false);
    APagar.setText("0.00");
    APagar.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel2.setText("Proveedor:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel3.setBounds(new Rectangle(5, 5, 400, 230));
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel3.setText("Tipo Documento:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Gasto de Caja:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel5.setText("Monto Total:");
    jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setText("A Pagar:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText("Guardar");
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setIcon(Save);
    jButton2.setMargin(new Insets(1, 2, 1, 2));
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    sec.setHorizontalAlignment(SwingConstants.RIGHT);
    sec.setText("0");
    sec.setFont(new Font("Tahoma", Font.PLAIN, 13));
    sec.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          sec_keyReleased(e);
        }
      });
    numDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    numDocumento.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            nombreTipoGasto.grabFocus();
          }
        }
      });
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("Num. Documento:");
    jLabel9.setText("Concepto:");
    jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    comentarios.setWrapStyleWord(true);
    comentarios.setLineWrap(true);
    comentarios.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jCheckBoxIsr.setText("I.S.R. (10%):");
    jCheckBoxIsr.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jCheckBoxIsr.setActionCommand("i.s.r. (10%):");
    jCheckBoxIsr.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBox1_actionPerformed(e);
        }
      });
    isr.setFont(new Font("Tahoma", Font.PLAIN, 13));
    isr.setText("0.00");
    isr.setHorizontalAlignment(SwingConstants.RIGHT);
    isr.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          isr_keyReleased(e);
        }
      });
    iva.setFont(new Font("Tahoma", Font.PLAIN, 13));
    iva.setText("0.00");
    iva.setHorizontalAlignment(SwingConstants.RIGHT);
    iva.setEditable(false);
    iva.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          retencion2_actionPerformed(e);
        }
      });
    jCheckBoxRetencion.setText("Retencion:");
    jCheckBoxRetencion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jCheckBoxRetencion.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBox2_actionPerformed(e);
        }
      });
    jCheckBoxIva.setText("I.V.A.");
    jCheckBoxIva.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // IVA starts checked, so a new form computes IVA until a document type that does not apply it
    // is chosen.
    jCheckBoxIva.setSelected(true);
    jCheckBoxIva.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBox3_actionPerformed(e);
        }
      });
    jLabel6.setText("Caja Chica:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setText("CESC:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(txtVendedor, new XYConstraints(128, 158, 370, 20));
    jPanel1.add(jLabel14, new XYConstraints(8, 163, 115, 15));
    jPanel1.add(jLabel12, new XYConstraints(293, 288, 45, 15));
    jPanel1.add(comboEquipo, new XYConstraints(343, 283, 155, 20));
    jPanel1.add(jLabel15, new XYConstraints(8, 213, 105, 15));
    jPanel1.add(totalSinIva, new XYConstraints(128, 208, 85, 20));
    jPanel1.add(jLabel13, new XYConstraints(8, 403, 105, 15));
    jPanel1.add(jLabel11, new XYConstraints(298, 263, 40, 15));
    jPanel1.add(jLabel10, new XYConstraints(238, 238, 125, 15));
    jPanel1.add(sec, new XYConstraints(343, 258, 85, 20));
    jPanel1.add(fovial, new XYConstraints(343, 233, 85, 20));
    jPanel1.add(jLabel6, new XYConstraints(8, 13, 120, 15));
    jPanel1.add(cajachica, new XYConstraints(128, 8, 260, 20));
    jPanel1.add(fechaIva, new XYConstraints(128, 398, 120, 20));
    jPanel1.add(jCheckBoxIva, new XYConstraints(8, 238, 120, 15));
    jPanel1.add(jCheckBoxRetencion, new XYConstraints(8, 263, 115, 15));
    jPanel1.add(iva, new XYConstraints(128, 233, 85, 20));
    jPanel1.add(isr, new XYConstraints(128, 283, 85, 20));
    jPanel1.add(jCheckBoxIsr, new XYConstraints(8, 288, 110, 15));
    jScrollPane1.getViewport().add(comentarios, null);
    jPanel1.add(jScrollPane1, new XYConstraints(128, 333, 365, 60));
    jPanel1.add(jLabel9, new XYConstraints(8, 338, 105, 15));
    jPanel1.add(jLabel8, new XYConstraints(8, 113, 105, 15));
    jPanel1.add(numDocumento, new XYConstraints(128, 108, 85, 20));
    jPanel1.add(jLabel7, new XYConstraints(8, 313, 105, 15));
    jPanel1.add(jLabel5, new XYConstraints(8, 188, 105, 15));
    jPanel1.add(jLabel4, new XYConstraints(8, 138, 105, 15));
    jPanel1.add(jLabel3, new XYConstraints(8, 88, 105, 15));
    jPanel1.add(jLabel2, new XYConstraints(8, 63, 105, 15));
    jPanel1.add(APagar, new XYConstraints(128, 308, 85, 20));
    jPanel1.add(retencion, new XYConstraints(128, 258, 85, 20));
    jPanel1.add(jButton1, new XYConstraints(483, 58, 20, 20));
    jPanel1.add(nombreTipoGasto, new XYConstraints(128, 133, 370, 20));
    jPanel1.add(monto, new XYConstraints(128, 183, 85, 20));
    jPanel1.add(nombreTipoDocumento, new XYConstraints(128, 83, 160, 20));
    jPanel1.add(nombreProveedor, new XYConstraints(128, 58, 350, 20));
    jPanel1.add(fechaDocumento, new XYConstraints(128, 33, 105, 20));
    jPanel1.add(jLabel1, new XYConstraints(8, 38, 120, 15));
    jPanel2.add(jButton2, new XYConstraints(3, 3, 60, 55));
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jPanel1, null);
  }

  /**
   * Reloads the active expense types, sorted by name, into nombreTipoGasto and their ids into
   * idTipoGasto, placeholder first, so position n in the combo matches position n in the vector.
   * Errors are only printed, which leaves whatever was added before the failure.
   */
  public void loadTipoGastos() {
    try {
      Statement stmt = FrameMain.conn.createStatement();
      String sql =
        "SELECT a.ID_TIPO_GASTO, a.NOMBRE_TIPO_GASTO FROM  far_gastos_tipos a WHERE a.ACTIVO = 'A' ORDER BY a.NOMBRE_TIPO_GASTO";
      System.out.println(sql);
      // Clearing both lists before refilling keeps them aligned if the method is called again.
      nombreTipoGasto.removeAllItems();
      idTipoGasto.removeAllElements();
      nombreTipoGasto.addItem("-- Elija un Gasto --");
      idTipoGasto.add("");
      String codigo = "";
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        codigo = rs.getString("ID_TIPO_GASTO");

        nombreTipoGasto.addItem(rs.getString("NOMBRE_TIPO_GASTO"));
        idTipoGasto.add(codigo);
      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Recomputes every derived amount when the amount parses as currency; otherwise it zeroes them
   * all, including the fovial and CESC inputs. Other code also calls it with a null event to force
   * a recomputation, hence the null check before the key code is read.
   */
  private void monto_keyReleased(KeyEvent e) {
    if (Gt.IsCurrency(monto.getText())) {
      calcularRetencion();
    } else {
      retencion.setText("0.00");
      iva.setText("0.00");
      isr.setText("0.00");
      sec.setText("0.00");
      fovial.setText("0.00");
      APagar.setText("0.00");
    }

    if (e != null) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        fovial.grabFocus();
        fovial.setSelectionStart(0);
      }
    }
  }

  /**
   * Derives retention, ISR, IVA, total without IVA and amount to pay from the text of monto,
   * fovial and sec, writing each result back into its field. The final A Pagar step reads the
   * retention and ISR fields written just before it, so the order matters. Callers check only
   * monto first; Double.parseDouble throws NumberFormatException on non-numeric fovial or sec
   * text. Commas are stripped as thousands separators before parsing.
   */
  private void calcularRetencion() {
    // tipoRetencion: -1 resta la retencion del total a pagar, 1 la suma como percepcion
    if (jCheckBoxRetencion.isSelected()) {
      // Retention is taken on the amount without IVA. With porcentajeIva 0.13 and
      // porcentajeRetencion 0.01, an amount of 113.00 gives 113 / 1.13 * 0.01 = 1.00.
      retencion.setText(GeneralTools.FormatValue("#.##",
                                                 Double.parseDouble(monto.getText().replaceAll(",", "")) /
                                                 (1 + porcentajeIva) * porcentajeRetencion));
      // The checkbox label switches between Retencion and Percepcion and shows the rate as a whole
      // percent, so 0.01 displays as 1%.
      if (FrameMain.granContribuyente.equals("Si")) {
        tipoRetencion = "-1";
        jCheckBoxRetencion.setText("Retencion (" + (int)(porcentajeRetencion * 100) + "%):");
      } else {
        tipoRetencion = "1";
        jCheckBoxRetencion.setText("Percepcion (" + (int)(porcentajeRetencion * 100) + "%):");
      }
    } else {
      // Unchecking leaves tipoRetencion as it was, but the zero amount removes the retention term
      // from A Pagar anyway.
      retencion.setText("0.00");
    }

    // The ISR base is the amount without IVA when the IVA box is checked, and the full amount
    // otherwise. With a rate of 0.10, 113.00 gives 10.00 with IVA checked and 11.30 without.
    if (jCheckBoxIsr.isSelected()) {
      if (jCheckBoxIva.isSelected()) {
        isr.setText(GeneralTools.FormatValue("#.##",
                                             Double.parseDouble(monto.getText().replaceAll(",", "")) /
                                             (1 + porcentajeIva) * porcentajeIsr));
      } else {
        isr.setText(GeneralTools.FormatValue("#.##",
                                             Double.parseDouble(monto.getText().replaceAll(",", "")) *
                                             porcentajeIsr));
      }
    } else {
      isr.setText("0.00");
    }

    // IVA uses the per-type IVA field and excludes fovial and CESC from its base. For example,
    // amount 120.00, fovial 5.00, CESC 2.00 and IVA 0.13 give a base of 113.00, iva 13.00 and
    // totalSinIva 100.00.
    if (jCheckBoxIva.isSelected()) {
      iva.setText(GeneralTools.FormatValue("#.##",
                                           (Double.parseDouble(monto.getText().replaceAll(",", "")) -
                                            Double.parseDouble(fovial.getText().replaceAll(",", "")) -
                                            Double.parseDouble(sec.getText().replaceAll(",", ""))) /
                                           (1 + IVA) * IVA));
      totalSinIva.setText(GeneralTools.FormatValue("#.##",
                                                   (Double.parseDouble(monto.getText().replaceAll(",", "")) -
                                                    Double.parseDouble(fovial.getText().replaceAll(",", "")) -
                                                    Double.parseDouble(sec.getText().replaceAll(",", ""))) /
                                                   (1 + IVA)));
    } else {
      // Without IVA, the total is the whole amount with fovial and CESC still included.
      iva.setText("0.00");
      totalSinIva.setText(GeneralTools.FormatValue("#.##",
                                                   Double.parseDouble(monto.getText().replaceAll(",", ""))));
    }
    // A Pagar = amount + retention * tipoRetencion - ISR. For example, 113.00 with retention 1.00
    // and ISR 0 gives 112.00 when tipoRetencion is "-1" and 114.00 when it is "1".
    APagar.setText(GeneralTools.FormatValue("#.##",
                                            Double.parseDouble(monto.getText().replaceAll(",", "")) +
                                            Double.parseDouble(retencion.getText().replaceAll(",", "")) *
                                            Double.parseDouble(tipoRetencion) -
                                            Double.parseDouble(isr.getText().replaceAll(",", ""))));
  }

  /**
   * Opens the provider lookup with the connection, the id, name and large-taxpayer fields, and
   * fresh JTextFields for the outputs this form does not keep. Once setVisible returns, the
   * amounts are recomputed and focus moves to the document type.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    ListaProveedoresOrdenCompraF lp = new ListaProveedoresOrdenCompraF(this, "", true,
      FrameMain.conn, idProveedor, nombreProveedor, new JTextField(), new JTextField(),
      proveedorGranContribuyente, new JTextField());
    lp.setVisible(true);
    monto_keyReleased(null);
    nombreTipoDocumento.grabFocus();

  }

  /**
   * Reads the aplicaIva flag of the selected document type bean. "No" unchecks and locks the IVA
   * box and makes fechaIva read-only, which also makes guardar skip the IVA date check and store
   * an empty fecha_iva; any other value re-enables both. The amounts are then recomputed, and
   * loadGasto relies on this handler firing when it selects the stored type.
   */
  private void nombreTipoDocumento_actionPerformed(ActionEvent e) {
    if (((beansTiposDocumentosGastos)this.nombreTipoDocumento.getSelectedItem()).getAplicaIva().equals("No")) {
      jCheckBoxIva.setSelected(false);
      jCheckBoxIva.setEnabled(false);
      fechaIva.setEditable(false);
    } else {
      jCheckBoxIva.setSelected(true);
      jCheckBoxIva.setEnabled(true);
      fechaIva.setEditable(true);
    }
    monto_keyReleased(null);
  }

  /**
   * Checks the inputs in a fixed order, shows the message of the first check that fails and
   * returns without saving; only when every check passes does guardar run. The petty-cash check
   * applies only while its combo is visible, the IVA date only while fechaIva is editable, and the
   * equipment choice only while a fovial amount above zero has enabled that combo. Index 0 of each
   * combo is its placeholder, so choosing it counts as no selection.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if (cajachica.isVisible() && cajachica.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar la caja chica.",
                    1, "");
      return;
    } else if (!Gt.esFechaValida(fechaDocumento.getText(), "dd/MM/yyyy")) {
      Ap.GetMessage("La fecha no es valida.",
                    1, "");
      return;
    } else if (nombreProveedor.getText().length() == 0) {
      Ap.GetMessage("Debe de seleccionar un proveedor.",
                    1, "");
      return;
    } else if (nombreTipoDocumento.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar un tipo de documento.",
                    1, "");
      return;
    } else if (numDocumento.getText().length() == 0) {
      Ap.GetMessage("El numero del documento no puede ser vacio.",
                    1, "");
      return;
    } else if (nombreTipoGasto.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar el tipo de gasto.",
                    1, "");
      return;
    } else if (!Gt.IsCurrency(monto.getText())) {
      Ap.GetMessage("El monto no es valido.",
                    1, "");
      return;
    } else if (fechaIva.isEditable() && !Gt.esFechaValida(fechaIva.getText(), "dd/MM/yyyy")) {
      Ap.GetMessage("La fecha de Iva nos es valida.",
                    1, "");
      return;
    } else if (comentarios.getText().length() == 0) {
      Ap.GetMessage("Debe de digitar el concepto del gasto.",
                    1, "");
      return;
    } else if (comboEquipo.isEnabled() && comboEquipo.getSelectedIndex() == 0){
      Ap.GetMessage("Debe de seleccionar el equipo.",
                    1, "");
      return;
    }

    guardar();
  }

  /**
   * Builds either an INSERT for a new expense or an UPDATE keyed on idGasto, puts its values in an
   * array whose order matches the placeholders one to one, then binds and runs it inside a
   * transaction. Amounts are saved with commas removed, and both the expense date and the payment
   * date come from fechaDocumento, converted from dd/MM/yyyy to yyyy/MM/dd.
   */
  private void guardar() {
    String sql = "";
    Object[] params;
    if (idGasto.equals("")) {
      String nuevoIdGasto = LoadMaxId();
      // LoadMaxId returns "0" only when its query throws, so this stops before anything is
      // written.
      if (nuevoIdGasto.equals("0")) {
        Ap.GetMessage("No se pudo obtener el correlativo del gasto.", 1, "");
        return;
      }
      String fechaPago = Gt.ConvertirFecha(fechaDocumento.getText(), "dd/MM/yyyy", "yyyy/MM/dd");
      Object idTipoDoc = ((beansTiposDocumentosGastos)nombreTipoDocumento.getSelectedItem()).getId();
      // The type id is taken from the parallel idTipoGasto list at the combo's selected index.
      String tipoGasto = idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex());
      Object idCaja = ((beansGenericoString)this.cajachica.getSelectedItem()).getId();
      // When the document type does not apply IVA, an empty string is saved rather than a date.
      String fechaDeIva = (fechaIva.isEditable() ? Gt.ConvertirFecha(fechaIva.getText(), "dd/MM/yyyy", "yyyy/MM/dd") :
         "");
      // Equipment is saved as SQL NULL unless a fovial amount above zero has enabled the combo.
      Object idEquipo = (comboEquipo.isEnabled() ? ((beanGarneLin)comboEquipo.getSelectedItem()).getIdEquipo():null);
      // Twenty-seven columns but only twenty-six placeholders: id_forma_pago is written as the
      // literal 10, so the parameter list skips it and goes on with the creating user id.
      sql =
        "insert into far_gastos(id_gasto,id_sucursal,fecha_gasto,fecha_pago,num_documento,id_proveedor,id_tipo_documento,id_tipo_gasto,monto,tipo_retencion,retencion,porcentaje_retencion,id_cierre_caja,comentarios,IVA,PORCENTAJE_IVA,ISR,PORCENTAJE_ISR,SEC,FOVIAL,id_gasto_contable,fecha_iva,id_gasto_fovial,id_forma_pago,ID_USUARIO_CREACION,id_equipo,VENDEDOR) values (" +
        "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,10,?,?,?)";
      params = new Object[] {
        nuevoIdGasto, IdSucursal, fechaPago, fechaPago, numDocumento.getText(), idProveedor.getText(),
        idTipoDoc, tipoGasto, monto.getText().replaceAll(",", ""), tipoRetencion,
        retencion.getText().replaceAll(",", ""), porcentajeRetencion, idCaja, comentarios.getText(),
        iva.getText().replaceAll(",", ""), porcentajeIva, isr.getText().replaceAll(",", ""), porcentajeIsr,
        sec.getText().replaceAll(",", ""), fovial.getText().replaceAll(",", ""), idGastoContable.getText(),
        fechaDeIva, idGastoFovial.getText(), idUsuario, idEquipo, txtVendedor.getText()
      };
    } else {
      String fechaPago = Gt.ConvertirFecha(fechaDocumento.getText(), "dd/MM/yyyy", "yyyy/MM/dd");
      Object idCaja = ((beansGenericoString)this.cajachica.getSelectedItem()).getId();
      String fechaDeIva = (fechaIva.isEditable() ? Gt.ConvertirFecha(fechaIva.getText(), "dd/MM/yyyy", "yyyy/MM/dd") :
         "");
      Object idTipoDoc = ((beansTiposDocumentosGastos) nombreTipoDocumento.getSelectedItem()).getId();
      String tipoGasto = idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex());
      Object idEquipo = (comboEquipo.isEnabled() ? ((beanGarneLin)comboEquipo.getSelectedItem()).getIdEquipo():null);
      // Twenty-six placeholders, the last being ID_GASTO in the WHERE clause, while FECHA_MOD
      // comes from the database clock. The array below follows the SET order exactly.
      sql =
        "UPDATE  far_gastos SET FECHA_PAGO = ?,FECHA_GASTO = ?,NUM_DOCUMENTO = ?, ID_SUCURSAL = ?" +
        ", ID_CIERRE_CAJA = ?" +

        ",ID_GASTO_CONTABLE = ?, "+
        "ID_GASTO_FOVIAL = ?, "+
        "FECHA_IVA = ?"+

        ", ID_PROVEEDOR = ?, ID_TIPO_DOCUMENTO = ?, ID_TIPO_GASTO = ?, MONTO = ?, TIPO_RETENCION = ?, " +
        "RETENCION = ?, PORCENTAJE_RETENCION = ?, COMENTARIOS = ?, IVA = ?, PORCENTAJE_IVA = ?, ISR = ?, PORCENTAJE_ISR = ?, " +
        "SEC = ?, FOVIAL = ?,id_equipo = ?, ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP, VENDEDOR = ? " +
        " WHERE ID_GASTO = ?";
      params = new Object[] {
        fechaPago, fechaPago, numDocumento.getText(), IdSucursal, idCaja, idGastoContable.getText(),
        idGastoFovial.getText(), fechaDeIva, idProveedor.getText(), idTipoDoc, tipoGasto,
        monto.getText().replaceAll(",", ""), tipoRetencion, retencion.getText().replaceAll(",", ""),
        porcentajeRetencion, comentarios.getText(), iva.getText().replaceAll(",", ""), porcentajeIva,
        isr.getText().replaceAll(",", ""), porcentajeIsr, sec.getText().replaceAll(",", ""),
        fovial.getText().replaceAll(",", ""), idEquipo, idUsuario, txtVendedor.getText(), idGasto
      };
    }
    try {
      GeneralTools.START_TRANSACTION();
      try (PreparedStatement stmt = FrameMain.conn.prepareStatement(sql)) {
      // JDBC parameters are numbered from 1. Null values are bound with setNull and an explicit
      // type rather than passed to setObject.
      for (int i = 0; i < params.length; i++) {
        if (params[i] == null) {
          stmt.setNull(i + 1, Types.NULL);
        } else {
          stmt.setObject(i + 1, params[i]);
        }
      }
      stmt.executeUpdate();
      stmt.close();
      }
      // The window is disposed and the parent table is reloaded only after the commit succeeds.
      // On any exception the transaction is rolled back and the error text is
      // shown.
      GeneralTools.COMMIT();
      this.dispose();
      parent.LoadTable();
    } catch (Exception e) {
      GeneralTools.ROLLBACK();
      Ap.GetMessage(e.toString(), 1, "");
    }
  }

  /**
   * Computes the next id as the largest id_gasto plus one, read as text. MAX over an empty table
   * yields NULL, which is mapped to "1". Any error returns "0", which guardar treats as failure.
   * The aggregate query returns a single row, so the loop reads one value.
   */
  private String LoadMaxId() {

    try {
      Statement stmt = FrameMain.conn.createStatement();
      String sql = "Select max(id_gasto) + 1 as max from far_gastos ";
      System.out.println(sql);
      String MaxId = "";
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        MaxId = rs.getString("max");
      }
      if (MaxId == null) {
        MaxId = "1";
      }
      if (MaxId.equals("")) {
        MaxId = "1";
      }
      rs.close();
      stmt.close();
      return MaxId;
    } catch (Exception e) {
      System.out.println(e);
      return "0";

    }
  }

  /**
   * Fills the form from the stored row joined to its provider; a provider missing from
   * far_proveedores makes the join return nothing and leaves the form blank. Several steps depend
   * on combo listeners firing as items are selected, so the order below matters.
   */
  private void loadGasto() {
    String sql =
      "SELECT a.id_cierre_caja, a.id_gasto_contable, a.fecha_iva, a.ID_GASTO,a.FECHA_GASTO,a.FECHA_PAGO,a.NUM_DOCUMENTO,a.ID_PROVEEDOR,b.NOMBRE_PROVEEDOR,a.ID_TIPO_DOCUMENTO," +
      "a.ID_TIPO_GASTO,a.MONTO,a.TIPO_RETENCION,a.RETENCION,a.PORCENTAJE_RETENCION," +
      "a.COMENTARIOS,a.IVA,a.PORCENTAJE_IVA,a.ISR,a.PORCENTAJE_ISR,a.SEC,a.FOVIAL, a.id_gasto_fovial, a.ID_EQUIPO,a.VENDEDOR FROM  far_gastos a, far_proveedores b WHERE a.ID_PROVEEDOR = b.ID_PROVEEDOR AND   a.ID_GASTO = ?";
    System.out.println(sql);
    try {
      PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1, idGasto);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        idProveedor.setText(rs.getString("id_Proveedor"));
        // Selecting the stored document type, found through a bean built from its id, fires
        // nombreTipoDocumento_actionPerformed. That handler sets whether fechaIva is editable
        // before the next line checks it.
        nombreTipoDocumento.setSelectedItem(new beansTiposDocumentosGastos(rs.getString("ID_TIPO_DOCUMENTO"), "", 0.0, "No"));
        fechaDocumento.setText(Gt.ConvertirFecha(rs.getString("fecha_pago"), "yyyy/MM/dd", "dd/MM/yyyy"));
        if (fechaIva.isEditable())
          fechaIva.setText(Gt.ConvertirFecha(rs.getString("fecha_iva"), "yyyy/MM/dd", "dd/MM/yyyy"));
        numDocumento.setText(rs.getString("num_documento"));
        // indexOf returns -1 for an id that is no longer among the active types, which clears the
        // selection. A match fires nombreTipoGasto_actionPerformed, which loads IVA for the type
        // before calcularRetencion uses it and may clear the seller field, refilled at the end.
        nombreTipoGasto.setSelectedIndex(idTipoGasto.indexOf(rs.getString(
          "id_tipo_gasto")));
        monto.setText(rs.getString("monto"));
        nombreProveedor.setText(rs.getString("nombre_proveedor"));
        tipoRetencion = rs.getString("tipo_retencion");
        retencion.setText(rs.getString("retencion"));
        // Rates come from the saved row, so editing recomputes with the rates the expense was
        // stored with rather than the current defaults.
        porcentajeRetencion = rs.getDouble("porcentaje_retencion");
        comentarios.setText(rs.getString("comentarios"));
        iva.setText(rs.getString("iva"));
        porcentajeIva = rs.getDouble("porcentaje_iva");
        porcentajeIsr = rs.getDouble("porcentaje_isr");

        idGastoContable.setText(rs.getString("id_gasto_contable"));
        idGastoFovial.setText(rs.getString("id_gasto_fovial"));

        cajachica.setSelectedItem(new beansGenericoString(rs.getString("id_cierre_caja"),
                                                          ""));
        sec.setText(rs.getString("SEC"));
        fovial.setText(rs.getString("FOVIAL"));

        // The checkboxes are inferred from whether each stored amount is above zero, because the
        // query reads no separate flags for them.
        if (rs.getDouble("retencion") > 0) {
          jCheckBoxRetencion.setSelected(true);
        } else
          jCheckBoxRetencion.setSelected(false);

        if (rs.getDouble("iva") > 0) {
          jCheckBoxIva.setSelected(true);
        } else
          jCheckBoxIva.setSelected(false);

        if (rs.getDouble("isr") > 0) {
          jCheckBoxIsr.setSelected(true);
        } else
          jCheckBoxIsr.setSelected(false);

        // Recomputes from the loaded amount, which can also reset tipoRetencion when retention is
        // checked. The stored ISR is then restored and A Pagar recomputed from it, leaving the
        // other figures as calculated.
        calcularRetencion();
        isr.setText(GeneralTools.FormatValue("#.##", rs.getDouble("isr")));
        isr_keyReleased(null);
        
        // Equipment is selected only when the row has one; otherwise the combo keeps its
        // placeholder.
        if(!GeneralTools.isNullOrEmpty(rs.getString("ID_EQUIPO"))){
            comboEquipo.setSelectedItem(new beanGarneLin(rs.getString("ID_EQUIPO"), ""));
        }
        txtVendedor.setText(rs.getString("VENDEDOR"));
      }

      rs.close();
      stmt.close();
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
    }
  }

  private void retencion2_actionPerformed(ActionEvent e) {

  }

  /**
   * IVA checkbox handler. It recomputes only when the amount parses, so toggling the box on an
   * empty form leaves the fields untouched.
   */
  private void jCheckBox3_actionPerformed(ActionEvent e) {
    if (Gt.IsCurrency(monto.getText()))
      calcularRetencion();
  }

  /**
   * Retention checkbox handler, with the same amount guard; calcularRetencion also relabels the
   * box as Retencion or Percepcion.
   */
  private void jCheckBox2_actionPerformed(ActionEvent e) {
    if (Gt.IsCurrency(monto.getText()))
      calcularRetencion();
  }

  /**
   * ISR checkbox handler, with the same amount guard before recomputing.
   */
  private void jCheckBox1_actionPerformed(ActionEvent e) {
    if (Gt.IsCurrency(monto.getText()))
      calcularRetencion();
  }

  private void jCheckBoxSec_actionPerformed(ActionEvent e) {
    calcularRetencion();
  }

  /**
   * Updates the equipment combo and, when both the CESC charge and the amount parse, recomputes;
   * Enter moves on to the concept text. It is only called from its key listener, so the event is
   * never null here.
   */
  private void sec_keyReleased(KeyEvent e) {
    activarComboEquipo();
    if (Gt.IsCurrency(sec.getText()) && Gt.IsCurrency(monto.getText()))
      calcularRetencion();

    if (e.getKeyCode()==KeyEvent.VK_ENTER) {
      comentarios.grabFocus();
      comentarios.setSelectionStart(0);
    }
  }

  /**
   * Every key refreshes the equipment combo because the fovial amount alone decides whether it is
   * enabled; Enter moves on to CESC.
   */
  private void fovial_keyReleased(KeyEvent e) {
    activarComboEquipo();
    if (Gt.IsCurrency(fovial.getText()) && Gt.IsCurrency(monto.getText()))
      calcularRetencion();

    if (e.getKeyCode()==KeyEvent.VK_ENTER) {
      sec.grabFocus();
      sec.setSelectionStart(0);
    }
  }

  /**
   * Enter in the document date opens the provider lookup by clicking its button.
   */
  private void fecha_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      jButton1.doClick();
    }
  }

  /**
   * Enter moves to the document number, continuing the keyboard order of date, provider, document
   * type, number, expense type, amount, fovial, CESC and concept.
   */
  private void nombreTipoDocumento_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      numDocumento.grabFocus();
      numDocumento.setSelectionStart(0);
    }
  }

  /**
   * Lets a hand-typed ISR change A Pagar without running calcularRetencion, which would recompute
   * ISR from the rate and overwrite the typed value; an ISR that does not parse shows 0.00.
   * loadGasto also calls it with null, and the event is never read.
   */
  private void isr_keyReleased(KeyEvent e) {

    if (GeneralTools.isCurrencyByJava(isr.getText())) {
      APagar.setText(GeneralTools.FormatValue("#.##",
                                              Double.parseDouble(monto.getText().replaceAll(",",
        "")) +
                                              Double.parseDouble(retencion.getText().replaceAll(",",
        "")) * Double.parseDouble(tipoRetencion) -
                                              Double.parseDouble(isr.getText().replaceAll(",", ""))));
    } else {
      APagar.setText("0.00");
    }
  }

  private void nombreTipoGasto_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      monto.grabFocus();
      monto.setSelectionStart(0);
    }
  }

  /**
   * Enables equipment selection only for a fovial amount above zero: "12.50" enables it, while
   * "0", "" or "abc" disable it. The catch turns a parse failure into the disabled state as well.
   */
  private void activarComboEquipo() {
    try {
      if (GeneralTools.isCurrencyByJava(fovial.getText()) &&
              Double.parseDouble(fovial.getText().replaceAll(",", "")) > 0) {
          comboEquipo.setEnabled(true);
      }else{
          comboEquipo.setEnabled(false);
      }
    } catch (NumberFormatException ex) {
      comboEquipo.setEnabled(false);
    }
    
  }

    /**
     * Fuel expense types, recognised by COMBUSTIBLE anywhere in the name in any letter case,
     * enable the seller field; any other selection, including the placeholder, clears and disables
     * it. A real type then reloads the IVA rate, while the placeholder keeps the previous rate.
     */
    private void nombreTipoGasto_actionPerformed(ActionEvent e) {
        if(false == String.valueOf(nombreTipoGasto.getSelectedItem()).toUpperCase().matches(".*COMBUSTIBLE.*")){
            txtVendedor.setText("");
        }
        txtVendedor.setEnabled(String.valueOf(nombreTipoGasto.getSelectedItem()).toUpperCase().matches(".*COMBUSTIBLE.*"));
        if(nombreTipoGasto.getSelectedIndex()>0)
          obtenerIVA();
    }

    /**
     * Looks up the type's IVA rate in two steps: first the rate id stored on far_gastos_tipos,
     * then its percentage in aco_porcentajes_iva. If either query returns no row, IVA keeps its
     * previous value, and if any call throws, IVA falls back to 0.13. The caller only runs it for
     * a selected index above 0, so the id belongs to a real type.
     */
    private void obtenerIVA() {
        String sql = "select ID_PORCENTAJE_IVA from far_gastos_tipos where ID_TIPO_GASTO = ?";
        try {
            PreparedStatement ps = FrameMain.conn.prepareStatement(sql);
            ps.setString(1, idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex()));
            ResultSet rs = ps.executeQuery();
            System.out.println(sql);

            if(rs.next()){
                String sql2 = "select PORCENTAJE_IVA from aco_porcentajes_iva where id_iva = ? ";
                PreparedStatement ps2 = FrameMain.conn.prepareStatement(sql2);
                ps2.setInt(1, rs.getInt("ID_PORCENTAJE_IVA"));
                ResultSet rs2 = ps2.executeQuery();
                System.out.println(sql2);
                if(rs2.next()){
                    IVA = rs2.getDouble("PORCENTAJE_IVA");
                }
                rs2.close();
                ps2.close();
            }
            rs.close();
            ps.close();

        } catch (Exception e) {
            IVA = 0.13;
            System.out.print(e);
        }
    }
}
