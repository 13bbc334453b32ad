/*
 * Provides a Swing window for entering, editing or viewing one cash expense row in far_gastos. The
 * constructor fills the branch, document type, equipment and expense type combos. If an id is
 * given, it then loads that expense. While the user types, the key and action handlers recompute
 * withholding, ISR, IVA, the untaxed total and the amount to pay through calcularRetencion. Saving
 * validates the form, builds one INSERT or UPDATE with a parallel parameter list, and runs it
 * inside a transaction before closing and reloading the parent list. The handlers share the rate
 * fields, the tipoRetencion sign, the IVA rate chosen per expense type and the id vector that runs
 * parallel to the expense type combo.
 */
package GarneLio;

import Beans.beanGarneLin;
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
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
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

/**
 * Each event handler reads and writes the form fields directly, so the fields act as the shared
 * state between calculation, loading and saving.
 */
public class gastosCajaGeneralNuevo extends JFrame {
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
    private JTextField sec = new JTextField();
     public JTextField proveedorGranContribuyente = new JTextField();
     public JTextField idProveedor = new JTextField();
    public JTextField numDocumento = new JTextField();
    public JTextField nombreProveedor = new JTextField();
    public JTextField monto = new JTextField();
    private JTextField fovial = new JTextField();
    private JButton jButton1 = new JButton();
    public JTextField retencion = new JTextField();
    public JTextField APagar = new JTextField();
    public JComboBox nombreTipoGasto = new JComboBox();
    public JComboBox nombreTipoDocumento = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    /**
     * Sign applied to the retention amount in the amount to pay. "-1" subtracts it, "1" adds it.
     * Until calcularRetencion or loadGasto sets it, "0" makes any retention count for nothing.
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
     * An empty string means a new expense, so guardar inserts. Any other value is the id that
     * loadGasto reads and that guardar updates.
     */
    public String idGasto = "";
    /**
     * IVA rate for the selected expense type, filled by obtenerIVA. It is used only for the iva
     * amount and the untaxed total. It stays 0 until an expense type is chosen.
     */
    private double IVA = 0;
    private Icon Save = new ImageIcon(getClass().getResource("/Ventas/Imagenes/guardar.png"));
    /**
     * Holds expense type ids in the same order as the nombreTipoGasto items, so index i of the
     * combo maps to element i here. Index 0 is the placeholder with an empty id.
     */
    private Vector<String> idTipoGasto = new Vector();
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    public JFormattedTextField fechaDocumento = new JFormattedTextField();

    /**
     * Set by casting the constructor's frame argument. guardar calls its LoadTable after a
     * successful commit.
     */
    private gastosCajaGeneralAdministrador parent = null;
    /**
     * These three rates start from the GeneralTools defaults. loadGasto replaces them with the
     * rates stored on an existing expense, and guardar saves them back. porcentajeIva sets the
     * base for retention and ISR, but not the iva amount.
     */
    private double porcentajeIsr = Gt.ISR;
    private double porcentajeIva = Gt.IVA;
    private double porcentajeRetencion = Gt.RETENCION;
    /**
     * Whether this field is editable doubles as the "IVA applies" flag. Validation, guardar and
     * loadGasto all check it to decide whether an IVA date is needed.
     */
    private JFormattedTextField fechaIva = new JFormattedTextField();
    private JLabel jLabel13 = new JLabel();
    SeguridadClase s=new SeguridadClase();
    /**
     * These two ids start as "G000" and are never added to the panel. They are saved as they are,
     * or with whatever loadGasto put in them.
     */
    private JTextField idGastoContable = new JTextField("G000");
    private JTextField idGastoFovial = new JTextField("G000");
    private JComboBox nombreSucursal = new JComboBox();
    private JTextField totalSinIva = new JTextField();
    private JLabel jLabel15 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JFormattedTextField fechaContable = new JFormattedTextField();
    private JLabel jLabel12 = new JLabel();
    private String idUsuario;
    private JLabel jLabel6 = new JLabel();
    /**
     * Enabled only while fovial holds a positive amount (see activarComboEquipo). When enabled, a
     * choice other than index 0 is required to save.
     */
    private JComboBox comboEquipo = new JComboBox();
    private JLabel jLabel14 = new JLabel();
    private JTextField txtVendedor = new JTextField();

    /**
     * esConsulta opens the window read-only. idUsuario is recorded as the creator on insert and as
     * the modifier on update. The frame argument must be a gastosCajaGeneralAdministrador;
     * otherwise the cast throws, and the catch only prints the trace, leaving the rest of the
     * setup undone.
     */
    public gastosCajaGeneralNuevo(JFrame parent, String idGasto, boolean esConsulta, String idUsuario) {
      try {
        this.idUsuario = idUsuario;
        Gt.copiarComboBox(nombreSucursal, FrameMain.nombreCambioSucursal);
        // If the current branch is not in the branch id list, indexOf gives -1 and the combo is
        // left with no selection.
        nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
          // Without permission option "128" the user cannot change the branch and stays on the
          // current one.
          if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, FrameMain.conn, false, false)){
              nombreSucursal.setEnabled(false);
          }

        this.idGasto = idGasto;
        this.parent = (gastosCajaGeneralAdministrador) parent;

        // The three date fields are replaced with masked instances here, before jbInit. jbInit
        // must therefore run after this point, so that the panel shows and listens to the masked
        // fields and not the plain ones created by the field initializers.
        MaskFormatter mfCC = new MaskFormatter("##/##/####");
        mfCC.setPlaceholderCharacter('_');
        fechaDocumento = new JFormattedTextField(mfCC);

        MaskFormatter maskFechaIva = new MaskFormatter("##/##/####");
        maskFechaIva.setPlaceholderCharacter('_');
        fechaIva = new JFormattedTextField(maskFechaIva);

        MaskFormatter maskFechaContable = new MaskFormatter("##/##/####");
        maskFechaContable.setPlaceholderCharacter('_');
        fechaContable = new JFormattedTextField(maskFechaContable);
        // Defaults the accounting date to the date the database reports, converted from yyyy/MM/dd
        // to the dd/MM/yyyy mask format.
        fechaContable.setText(Gt.ConvertirFecha(Gt.ObtenerFecha(0,FrameMain.conn),"yyyy/MM/dd","dd/MM/yyyy"));
        jbInit();
        setResizable(false);
        // All combos are filled before loadGasto, so that the stored document type, equipment and
        // expense type ids have items to select.
        Gt.loadTipoDocumentosGastos(FrameMain.conn, nombreTipoDocumento, "- Seleccione -");
        Gt.cargarEquipos(FrameMain.conn, comboEquipo, "- Elija -");

        this.loadTipoGastos();

        Gt.centerFrame(this);
        if (idGasto.length() > 0) {
              loadGasto();
            }
        if(esConsulta){
          this.jButton2.setEnabled(false);
          Gt.habilitarCamposFicheros(jPanel1,false);
          setTitle("Consulta de Gasto");
        }
        
      // Runs last, so the equipment combo's state matches the fovial value that the form or the
      // loaded expense ends with.
      activarComboEquipo();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Lays out the form with absolute positions: a null layout on the content pane and
     * XYConstraints of x, y, width and height inside the panels. It also wires the Enter-key
     * chain: accounting date, branch, document date, supplier lookup, document type, document
     * number, expense type, amount, fovial, sec, concept.
     */
    private void jbInit() throws Exception {
    getContentPane().setLayout( null );
    setSize(new Dimension(533, 553));
    this.setTitle("Nuevo Gasto");
    jPanel1.setBounds(new Rectangle(5, 5, 515, 450));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setBounds(new Rectangle(5, 460, 515, 65));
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
    nombreSucursal.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                nombreSucursal_keyReleased(e);
            }
        });
    totalSinIva.setEditable(false);
    totalSinIva.setText("0.00");
    totalSinIva.setHorizontalAlignment(SwingConstants.RIGHT);
    totalSinIva.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel15.setText("Total Sin Iva:");
    jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel16.setText("Sucursal:");
    jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
    fechaContable.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                fechaContable_keyReleased(e);
            }
        });
    jLabel12.setText("Fecha Contable:");
    jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Equipo:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel14.setText("Vendedor:");
    jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
            public void actionPerformed(ActionEvent e) {
                nombreTipoGasto_actionPerformed(e);
            }
        });
    // The supplier lookup button is a 20x20 square next to the supplier name, so its placeholder
    // text does not show at that size.
    jButton1.setText("jButton1");
    jButton1.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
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
    jButton2.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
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
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    nombreTipoGasto.grabFocus();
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
    // IVA is checked by default, so a new expense gets IVA taken out of the amount until the
    // document type or the user clears it.
    jCheckBoxIva.setSelected(true);
    jCheckBoxIva.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBox3_actionPerformed(e);
            }
        });
    jLabel11.setText("CESC:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(txtVendedor, new XYConstraints(128, 183, 375, 20));
    jPanel1.add(jLabel14, new XYConstraints(8, 188, 85, 15));
    jPanel1.add(comboEquipo, new XYConstraints(343, 308, 155, 20));
    jPanel1.add(jLabel6, new XYConstraints(293, 313, 45, 15));
    jPanel1.add(jLabel12, new XYConstraints(8, 13, 120, 15));
    jPanel1.add(fechaContable, new XYConstraints(128, 8, 105, 20));
    jPanel1.add(jLabel16, new XYConstraints(8, 38, 120, 15));
    jPanel1.add(jLabel15, new XYConstraints(8, 238, 105, 15));
    jPanel1.add(totalSinIva, new XYConstraints(128, 233, 85, 20));
    jPanel1.add(nombreSucursal, new XYConstraints(128, 33, 260, 20));
    jPanel1.add(jLabel13, new XYConstraints(8, 428, 105, 15));
    jPanel1.add(jLabel11, new XYConstraints(298, 288, 40, 15));
    jPanel1.add(jLabel10, new XYConstraints(238, 263, 125, 15));
    jPanel1.add(sec, new XYConstraints(343, 283, 95, 20));
    jPanel1.add(fovial, new XYConstraints(343, 258, 95, 20));
    jPanel1.add(fechaIva, new XYConstraints(128, 423, 110, 20));
    jPanel1.add(jCheckBoxIva, new XYConstraints(8, 263, 120, 15));
    jPanel1.add(jCheckBoxRetencion, new XYConstraints(8, 288, 115, 15));
    jPanel1.add(iva, new XYConstraints(128, 258, 85, 20));
    jPanel1.add(isr, new XYConstraints(128, 308, 85, 20));
    jPanel1.add(jCheckBoxIsr, new XYConstraints(8, 313, 110, 15));
    jScrollPane1.getViewport().add(comentarios, null);
    jPanel1.add(jScrollPane1, new XYConstraints(128, 358, 370, 60));
    jPanel1.add(jLabel9, new XYConstraints(8, 363, 105, 15));
    jPanel1.add(jLabel8, new XYConstraints(8, 138, 105, 15));
    jPanel1.add(numDocumento, new XYConstraints(128, 133, 105, 20));
    jPanel1.add(jLabel7, new XYConstraints(8, 338, 105, 15));
    jPanel1.add(jLabel5, new XYConstraints(8, 213, 105, 15));
    jPanel1.add(jLabel4, new XYConstraints(8, 163, 105, 15));
    jPanel1.add(jLabel3, new XYConstraints(8, 113, 105, 15));
    jPanel1.add(jLabel2, new XYConstraints(8, 88, 105, 15));
    jPanel1.add(APagar, new XYConstraints(128, 333, 85, 20));
    jPanel1.add(retencion, new XYConstraints(128, 283, 85, 20));
    jPanel1.add(jButton1, new XYConstraints(483, 83, 20, 20));
    jPanel1.add(nombreTipoGasto, new XYConstraints(128, 158, 375, 20));
    jPanel1.add(monto, new XYConstraints(128, 208, 110, 20));
    jPanel1.add(nombreTipoDocumento, new XYConstraints(128, 108, 160, 20));
    jPanel1.add(nombreProveedor, new XYConstraints(128, 83, 350, 20));
    jPanel1.add(fechaDocumento, new XYConstraints(128, 58, 105, 20));
    jPanel1.add(jLabel1, new XYConstraints(8, 63, 120, 15));
    jPanel2.add(jButton2, new XYConstraints(3, 3, 60, 55));
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jPanel1, null);
    }

  /**
   * Enables equipment entry only when fovial parses to a positive number once commas are removed.
   * For example, "1,250.00" gives 1250 and enables the combo. "0", an empty field or non-numeric
   * text disables it.
   */
  private void activarComboEquipo() {
    try {
      if(GeneralTools.isCurrencyByJava(fovial.getText())){
        if(Double.parseDouble(fovial.getText().replaceAll(",", ""))>0)
          comboEquipo.setEnabled(true);
        else comboEquipo.setEnabled(false);
      }else
        comboEquipo.setEnabled(false);
    }catch (NumberFormatException e) {
      comboEquipo.setEnabled(false);
    }
  }

  /**
   * Reloads the expense type combo with active types (ACTIVO = 'A') sorted by name, refilling
   * idTipoGasto in step with it. On a database error it only prints the exception, so the combo
   * may be left with just the placeholder.
   */
  public void loadTipoGastos() {

    try {
      Statement stmt = FrameMain.conn.createStatement();
      String sql = "SELECT a.ID_TIPO_GASTO, a.NOMBRE_TIPO_GASTO FROM  far_gastos_tipos a WHERE a.ACTIVO = 'A' ORDER BY a.NOMBRE_TIPO_GASTO";
      System.out.println(sql);
      nombreTipoGasto.removeAllItems();
      this.idTipoGasto.removeAllElements();

      // The placeholder takes index 0 with an empty id, which keeps the combo and the id vector
      // aligned. The save validation treats index 0 as "nothing chosen".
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
   * With a valid amount, every derived field is recomputed. Otherwise, all amounts, including the
   * typed fovial and sec, go back to "0.00", so a later recompute cannot parse stale text.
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
    // e is null when called from code rather than a key press.
    if(e!=null)
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          fovial.grabFocus();
          fovial.setSelectionStart(0);
      }
  }

  /**
   * Works from the amount in monto, with commas removed. Retention is monto / (1 + porcentajeIva)
   * * porcentajeRetencion. ISR is taken from the same base when IVA is checked, otherwise from the
   * full amount. IVA is (monto - fovial - sec) / (1 + IVA) * IVA. The amount to pay is monto +
   * retention * tipoRetencion - ISR. For example, with both IVA rates at 0.13, retention at 0.01,
   * ISR at 0.10, monto 113 and fovial and sec at 0: untaxed 100, IVA 13, retention 1, ISR 10, and
   * to pay 113 - 1 - 10 = 102.
   */
  private void calcularRetencion() {

    // monto must parse as a number, and so must fovial and sec when IVA is checked; otherwise
    // parseDouble throws to the caller. Every caller checks monto first.
    if (jCheckBoxRetencion.isSelected()) {
      retencion.setText(GeneralTools.FormatValue("#.##",(Double.parseDouble(monto.getText().replaceAll(",","")) / (1 + porcentajeIva)) * porcentajeRetencion));
      // The sign and label come from FrameMain.granContribuyente, not from the supplier's field.
      // "Si" makes the retention a deduction; any other value makes it a perception that is added
      // on.
      if(FrameMain.granContribuyente.equals("Si")){
        tipoRetencion = "-1";
        jCheckBoxRetencion.setText("Retencion (" + (int) (porcentajeRetencion * 100) + "%):");
      } else {
        tipoRetencion = "1";
        jCheckBoxRetencion.setText("Percepcion (" + (int) (porcentajeRetencion * 100) + "%):");
      }
    } else {
      retencion.setText("0.00");
    }
    if (jCheckBoxIsr.isSelected()) {

        if (jCheckBoxIva.isSelected()) {
            isr.setText(GeneralTools.FormatValue("#.##",(Double.parseDouble(monto.getText().replaceAll(",","")) / (1 + porcentajeIva)) * porcentajeIsr));
        } else {
            isr.setText(GeneralTools.FormatValue("#.##",(Double.parseDouble(monto.getText().replaceAll(",",""))) * porcentajeIsr));
        }
    } else {
      isr.setText("0.00");
    }

    if (jCheckBoxIva.isSelected()) {
      // Fovial and sec are taken out before splitting off IVA, so those amounts carry no IVA. The
      // untaxed total on the next line uses the same base.
      iva.setText(GeneralTools.FormatValue("#.##",((Double.parseDouble(monto.getText().replaceAll(",","")) - Double.parseDouble(fovial.getText().replaceAll(",","")) - Double.parseDouble(sec.getText().replaceAll(",",""))) / (1 + IVA)) * IVA));
      totalSinIva.setText(GeneralTools.FormatValue("#.##",(Double.parseDouble(monto.getText().replaceAll(",","")) - Double.parseDouble(fovial.getText().replaceAll(",","")) - Double.parseDouble(sec.getText().replaceAll(",",""))) / (1 + IVA)));
    } else {
      iva.setText("0.00");
      // With IVA off, the untaxed total is simply the full amount, fovial and sec included.
      totalSinIva.setText(GeneralTools.FormatValue("#.##",Double.parseDouble(monto.getText().replaceAll(",",""))));
    }
    // When retention is unchecked, the retention amount is 0, so the old tipoRetencion has no
    // effect on the amount to pay.
    APagar.setText(GeneralTools.FormatValue("#.##",Double.parseDouble(monto.getText().replaceAll(",","")) + (Double.parseDouble(retencion.getText().replaceAll(",","")) * Double.parseDouble(tipoRetencion)) - Double.parseDouble(isr.getText().replaceAll(",",""))));
  }

  /**
   * The supplier list writes into idProveedor, nombreProveedor and proveedorGranContribuyente. The
   * other outputs go to throwaway fields that are never read. The call with a null event then
   * recomputes the amounts without the Enter-key handling.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    ListaProveedoresOrdenCompraF lp = new ListaProveedoresOrdenCompraF(this, "", true, FrameMain.conn, idProveedor, nombreProveedor, new JTextField(), new JTextField(), proveedorGranContribuyente, new JTextField());
    lp.setVisible(true);
    this.monto_keyReleased(null);
    nombreTipoDocumento.grabFocus();
  }

  /**
   * A document type whose aplicaIva is "No" forces IVA off and locks the IVA date, and guardar
   * then saves an empty IVA date. The recompute afterwards zeroes all amounts if monto is not yet
   * a valid amount.
   */
  private void nombreTipoDocumento_actionPerformed(ActionEvent e) {
    if (((beansTiposDocumentosGastos) nombreTipoDocumento.getSelectedItem()).getAplicaIva().equals("No")) {
      jCheckBoxIva.setSelected(false);
      jCheckBoxIva.setEnabled(false);
      fechaIva.setEditable(false);
    } else {
      jCheckBoxIva.setSelected(true);
      jCheckBoxIva.setEnabled(true);
      fechaIva.setEditable(true);
    }
    this.monto_keyReleased(null);
  }

  /**
   * Runs the checks in order and stops at the first failure with a message, so nothing is written
   * until all pass. The IVA date is checked only when the document type allows IVA. The equipment
   * is required only while fovial is positive.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if (!Gt.esFechaValida(fechaContable.getText(),"dd/MM/yyyy")) {
        Ap.GetMessage("La fecha contable no es valida.", 1, "");
        return;
    }

    if (!Gt.esFechaValida(fechaDocumento.getText(),"dd/MM/yyyy")) {
        Ap.GetMessage("La fecha no es valida.", 1, "");
        return;
    }
    if (nombreProveedor.getText().length() == 0) {
      Ap.GetMessage("Debe de seleccionar un proveedor.", 1, "");return;
    }

    if (nombreTipoDocumento.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar un tipo de documento.", 1, "");return;
    }

    if (numDocumento.getText().length() == 0) {
      Ap.GetMessage("El numero del documento no puede ser vacio.", 1, "");return;
    }

    if (nombreTipoGasto.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe de seleccionar el tipo de gasto.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(monto.getText())) {
      Ap.GetMessage("El monto no es valido.", 1, "");return;
    }

    if(fechaIva.isEditable() && !Gt.esFechaValida(fechaIva.getText(),"dd/MM/yyyy")){
        Ap.GetMessage("La fecha de Iva nos es valida.", 1, "");
        return;
    }

    if (comentarios.getText().length() == 0) {
      Ap.GetMessage("Debe de digitar el concepto del gasto.", 1, "");
      return;
    }

    if (comboEquipo.isEnabled() && comboEquipo.getSelectedIndex()==0) {
      Ap.GetMessage("Debe de seleccionar el equipo.", 1, "");
      return;
    }
    
    guardar();
  }

  /**
   * Builds the SQL and a parameter list whose order must match the placeholders one for one: 22
   * for the insert and 21 for the update. Branch, document type, expense type, cash closure and
   * equipment ids are joined into the SQL text; everything else is bound. The accounting date goes
   * to fecha_gasto and the document date to fecha_pago on both paths.
   */
  private void guardar() {

    String sql = "";
    List<Object> params = new ArrayList<Object>();
    String numDoc = numDocumento.getText();
    String concepto = comentarios.getText();
    String vendedor = txtVendedor.getText();
    // When IVA does not apply, an empty string is bound for fecha_iva instead of a converted date.
    String fechaIvaTexto = fechaIva.isEditable() ? Gt.ConvertirFecha(fechaIva.getText(),"dd/MM/yyyy","yyyy/MM/dd") : "";
    try {
    if (idGasto.equals("")) {
      // LoadMaxId returns "0" only on a database error, so that value stops the save.
      String nuevoIdGasto = LoadMaxId();
      if (nuevoIdGasto.equals("0")) {
        Ap.GetMessage("No se pudo obtener el correlativo del gasto.", 1, "");
        return;
      }
        // An insert needs an open cash closure for the current branch. "0" from loadCierreCaja
        // means none is open.
        String idCierre = Gt.loadCierreCaja(FrameMain.conn, FrameMain.IdSucursal);
        if(idCierre.equals("0")){
             FrameMain.Ap.GetMessage("No ha aperturado caja para este usuario: "+FrameMain.idUsuario,1,"");
             return;
        }
      // id_forma_pago is always 1 and id_cierre_caja always null on insert. The same iva amount is
      // bound to both IVA and TOTAL_IVA.
      sql = "insert into far_gastos(id_gasto,id_sucursal,fecha_gasto,fecha_pago,num_documento,id_proveedor,id_tipo_documento,id_tipo_gasto,monto,tipo_retencion,retencion,porcentaje_retencion,id_cierre_caja_general,comentarios,IVA,PORCENTAJE_IVA,ISR,PORCENTAJE_ISR,SEC,FOVIAL,id_gasto_contable,fecha_iva,id_gasto_fovial,id_forma_pago,id_cierre_caja,ID_USUARIO_CREACION,id_equipo,VENDEDOR,TOTAL_IVA) values (?," + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + ",?,?,?,?," + ((beansTiposDocumentosGastos)nombreTipoDocumento.getSelectedItem()).getId() + "," + idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex()) + ",?,?,?,?," + idCierre + ",?,?,?,?,?,?,?,?,?,?,1,null,?,"+(comboEquipo.isEnabled()?((beanGarneLin)comboEquipo.getSelectedItem()).getIdEquipo():null)+",?, ?)";
      params.add(numero(nuevoIdGasto));
      params.add(Gt.ConvertirFecha(fechaContable.getText(),"dd/MM/yyyy","yyyy/MM/dd"));
      params.add(Gt.ConvertirFecha(fechaDocumento.getText(),"dd/MM/yyyy","yyyy/MM/dd"));
      params.add(numDoc);
      params.add(idProveedor.getText());
      params.add(numero(monto.getText()));
      params.add(numero(tipoRetencion));
      params.add(numero(retencion.getText()));
      params.add(Double.valueOf(porcentajeRetencion));
      params.add(concepto);
      params.add(numero(iva.getText()));
      params.add(Double.valueOf(porcentajeIva));
      params.add(numero(isr.getText()));
      params.add(Double.valueOf(porcentajeIsr));
      params.add(numero(sec.getText()));
      params.add(numero(fovial.getText()));
      params.add(idGastoContable.getText());
      params.add(fechaIvaTexto);
      params.add(idGastoFovial.getText());
      params.add(idUsuario);
      params.add(vendedor);
      params.add(numero(iva.getText()));
    } else {
      // The update has no cash closure or creator columns, so those keep their inserted values.
      // FECHA_MOD is set by the database clock.
      sql = "UPDATE  far_gastos SET FECHA_PAGO = ?,FECHA_GASTO = ?,NUM_DOCUMENTO = ?, ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + ", ID_GASTO_CONTABLE = ?, ID_GASTO_FOVIAL = ?, FECHA_IVA = ?, ID_PROVEEDOR = ?, ID_TIPO_DOCUMENTO = " + ((beansTiposDocumentosGastos)nombreTipoDocumento.getSelectedItem()).getId() + ", ID_TIPO_GASTO = " + idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex()) + ", MONTO = ?, TIPO_RETENCION = ?, RETENCION = ?, PORCENTAJE_RETENCION = ?, COMENTARIOS = ?, IVA = ?, PORCENTAJE_IVA = ?, ISR = ?, PORCENTAJE_ISR = ?, SEC = ?, FOVIAL = ?, id_equipo = "+(comboEquipo.isEnabled()?((beanGarneLin)comboEquipo.getSelectedItem()).getIdEquipo():null)+", ID_USUARIO_MOD = ?, FECHA_MOD = CURRENT_TIMESTAMP, ID_EQUIPO="+(comboEquipo.getSelectedIndex()>0&&comboEquipo.isEnabled()?((beanGarneLin)comboEquipo.getSelectedItem()).getIdEquipo():"null")+",VENDEDOR=?  WHERE ID_GASTO = ?";
      params.add(Gt.ConvertirFecha(fechaDocumento.getText(),"dd/MM/yyyy","yyyy/MM/dd"));
      params.add(Gt.ConvertirFecha(fechaContable.getText(),"dd/MM/yyyy","yyyy/MM/dd"));
      params.add(numDoc);
      params.add(idGastoContable.getText());
      params.add(idGastoFovial.getText());
      params.add(fechaIvaTexto);
      params.add(numero(idProveedor.getText()));
      params.add(numero(monto.getText()));
      params.add(numero(tipoRetencion));
      params.add(numero(retencion.getText()));
      params.add(Double.valueOf(porcentajeRetencion));
      params.add(concepto);
      params.add(numero(iva.getText()));
      params.add(Double.valueOf(porcentajeIva));
      params.add(numero(isr.getText()));
      params.add(Double.valueOf(porcentajeIsr));
      params.add(numero(sec.getText()));
      params.add(numero(fovial.getText()));
      params.add(idUsuario);
      params.add(vendedor);
      params.add(numero(idGasto));
    }
    } catch (NumberFormatException e) {
      Ap.GetMessage(e.toString(), 1, "");
      return;
    }
    PreparedStatement stmt = null;
    try {
      GeneralTools.START_TRANSACTION();
      stmt = FrameMain.conn.prepareStatement(sql);
      for (int i = 0; i < params.size(); i++) {
        Object p = params.get(i);
        // Null entries are bound with setNull as NUMERIC; all other values are bound with
        // setObject, which keeps BigDecimal, Double or String types.
        if (p == null) {
          stmt.setNull(i + 1, Types.NUMERIC);
        } else {
          stmt.setObject(i + 1, p);
        }
      }
      System.out.println(sql);
      stmt.executeUpdate();
      stmt.close();
      // The window closes and the parent list is reloaded only after COMMIT.
      GeneralTools.COMMIT();
      dispose();
      parent.LoadTable();
    } catch (Exception e) {
      // On failure the statement is closed and the transaction rolled back, and the window stays
      // open, so the user can correct the form and save again.
      if (stmt != null) {
        try {
          stmt.close();
        } catch (Exception ex) {
          System.out.println(ex);
        }
      }
      GeneralTools.ROLLBACK();
      Ap.GetMessage(e.toString(), 1, "");
    }
  }

  /**
   * Removes thousands separators and surrounding spaces before parsing, so "1,234.50" becomes
   * 1234.50. A null text gives null, which guardar binds as a NUMERIC null.
   */
  private static BigDecimal numero(String texto) {
    return texto == null ? null : new BigDecimal(texto.replaceAll(",", "").trim());
  }

  /**
   * Returns the next expense id as max(id_gasto) + 1, for example "42" when the highest is 41. An
   * empty table makes max null, which becomes "1". Any exception returns "0", which the caller
   * treats as failure.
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
   * Fills the form from the stored expense joined to its supplier, so an expense whose supplier
   * row is missing loads nothing. Setting the combos fires their handlers, and the order below
   * depends on that. Any error is shown as a message, and the fields keep what was set before it.
   */
  private void loadGasto() {
    String sql = "SELECT a.id_cierre_caja, a.id_gasto_contable, a.fecha_iva, a.ID_GASTO,a.FECHA_GASTO,a.FECHA_PAGO,a.NUM_DOCUMENTO,a.ID_PROVEEDOR,b.NOMBRE_PROVEEDOR,a.ID_TIPO_DOCUMENTO,a.ID_TIPO_GASTO,a.MONTO,a.TIPO_RETENCION,a.RETENCION,a.PORCENTAJE_RETENCION,a.COMENTARIOS,a.IVA,a.PORCENTAJE_IVA,a.ISR,a.PORCENTAJE_ISR,a.SEC,a.FOVIAL, a.id_gasto_fovial, a.ID_EQUIPO,a.VENDEDOR FROM  far_gastos a, far_proveedores b WHERE a.ID_PROVEEDOR = b.ID_PROVEEDOR AND   a.ID_GASTO = " + idGasto;
    System.out.println(sql);
    try {
      Statement stmt = FrameMain.conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        fechaDocumento.setText(Gt.ConvertirFecha(rs.getString("fecha_pago"),"yyyy/MM/dd","dd/MM/yyyy"));
        fechaContable.setText(Gt.ConvertirFecha(rs.getString("fecha_gasto"),"yyyy/MM/dd","dd/MM/yyyy"));
        numDocumento.setText(rs.getString("num_documento"));
        idProveedor.setText(rs.getString("id_Proveedor"));
        // Selecting the document type runs its action handler, which decides whether fechaIva is
        // editable. That has to happen before the next check reads it. The recompute that the
        // handler fires here is overwritten by the values loaded afterwards.
        nombreTipoDocumento.setSelectedItem(new beansTiposDocumentosGastos(rs.getString("ID_TIPO_DOCUMENTO"), "", 0.0,"No"));
        if (fechaIva.isEditable()) {
          fechaIva.setText(Gt.ConvertirFecha(rs.getString("fecha_iva"),"yyyy/MM/dd","dd/MM/yyyy"));
        }
        // Selecting the expense type fires its handler, which loads the IVA rate for the type that
        // calcularRetencion uses below.
        nombreTipoGasto.setSelectedIndex(this.idTipoGasto.indexOf(rs.getString("id_tipo_gasto")));
        monto.setText(rs.getString("monto"));
        nombreProveedor.setText(rs.getString("nombre_proveedor"));
        this.tipoRetencion = rs.getString("tipo_retencion");
        retencion.setText(rs.getString("retencion"));
        porcentajeRetencion = rs.getDouble("porcentaje_retencion");
        comentarios.setText(rs.getString("comentarios"));
        iva.setText(rs.getString("iva"));
        porcentajeIva = rs.getDouble("porcentaje_iva");
        porcentajeIsr = rs.getDouble("porcentaje_isr");
        idGastoContable.setText(rs.getString("id_gasto_contable"));
        idGastoFovial.setText(rs.getString("id_gasto_fovial"));
        sec.setText(rs.getString("SEC"));
        fovial.setText(rs.getString("FOVIAL"));

        // Each checkbox follows whether its stored amount is above zero. setSelected fires no
        // ActionEvent, so these lines do not trigger a recompute on their own.
        if (rs.getDouble("retencion") > 0) {
          jCheckBoxRetencion.setSelected(true);
        } else {
          jCheckBoxRetencion.setSelected(false);
        }

        if (rs.getDouble("iva") > 0) {
          jCheckBoxIva.setSelected(true);
        } else {
          jCheckBoxIva.setSelected(false);
        }

        if (rs.getDouble("isr") > 0) {
          jCheckBoxIsr.setSelected(true);
        } else {
          jCheckBoxIsr.setSelected(false);
        }
        // Recomputes from the loaded amount, fovial and sec, then puts back the stored ISR, which
        // may have been typed by hand, and recalculates only the amount to pay from it.
        calcularRetencion();
        isr.setText(GeneralTools.FormatValue("#.##",rs.getDouble("isr")));
        isr_keyReleased(null);
        if(!GeneralTools.isNullOrEmpty(rs.getString("ID_EQUIPO")))
          comboEquipo.setSelectedItem(new beanGarneLin(rs.getString("ID_EQUIPO"), ""));
        
        txtVendedor.setText(rs.getString("VENDEDOR"));
      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
    Ap.GetMessage(e.toString(),1,"");
    }
  }
    private void retencion2_actionPerformed(ActionEvent e) {
    }

  /**
   * The three checkbox handlers recompute only when monto holds a valid amount, so toggling a box
   * on an empty form leaves the derived fields as they are.
   */
  private void jCheckBox3_actionPerformed(ActionEvent e){
    if (Gt.IsCurrency(monto.getText()))
      calcularRetencion();
  }

  private void jCheckBox2_actionPerformed(ActionEvent e){
    if (Gt.IsCurrency(monto.getText()))
      calcularRetencion();
  }

  private void jCheckBox1_actionPerformed(ActionEvent e){
    if (Gt.IsCurrency(monto.getText()))
      calcularRetencion();
  }
    private void jCheckBoxSec_actionPerformed(ActionEvent e) {
      calcularRetencion();
    }

    /**
     * Recomputes only when both sec and monto are valid. The event must not be null, because the
     * Enter check reads its key code.
     */
    private void sec_keyReleased(KeyEvent e) {
      activarComboEquipo();
      if (Gt.IsCurrency(sec.getText()) && Gt.IsCurrency(monto.getText()))
        calcularRetencion();
      
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          comentarios.grabFocus();
          comentarios.setSelectionStart(0);
      }
    }

    /**
     * Toggles the equipment combo while fovial is typed and recomputes once fovial and monto are
     * both valid. Enter moves on to sec.
     */
    private void fovial_keyReleased(KeyEvent e) {
      activarComboEquipo();
      if (Gt.IsCurrency(fovial.getText()) && Gt.IsCurrency(monto.getText()))
        calcularRetencion();
      
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          sec.grabFocus();
          sec.setSelectionStart(0);
      }
    }

    /**
     * Enter on the document date opens the supplier lookup by clicking the hidden-label button.
     */
    private void fecha_keyReleased(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          jButton1.doClick();
      }
    }

    private void nombreTipoDocumento_keyReleased(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          this.numDocumento.grabFocus();
          numDocumento.setSelectionStart(0);
      }
    }

    /**
     * Handles a manually entered ISR by recalculating only the amount to pay from monto, retention
     * and this ISR. The other fields stay unchanged. The event is ignored, so loadGasto can pass
     * null.
     */
    private void isr_keyReleased(KeyEvent e) {
        if(GeneralTools.isCurrencyByJava(isr.getText()))
            APagar.setText(GeneralTools.FormatValue("#.##",Double.parseDouble(monto.getText().replaceAll(",","")) + (Double.parseDouble(retencion.getText().replaceAll(",","")) * Double.parseDouble(tipoRetencion)) - Double.parseDouble(isr.getText().replaceAll(",",""))));
        else
            APagar.setText("0.00");
    }

    private void nombreTipoGasto_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            monto.grabFocus();
            monto.setSelectionStart(0);
        }
    }

    private void fechaContable_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            nombreSucursal.grabFocus();
        }
    }

    private void nombreSucursal_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            fechaDocumento.grabFocus();
        }
    }

    /**
     * The vendor field is enabled only for expense types whose name contains "COMBUSTIBLE" in any
     * case; for any other type it is cleared. The IVA rate is looked up only for a real type, not
     * the index-0 placeholder.
     */
    private void nombreTipoGasto_actionPerformed(ActionEvent e) {
        if(!String.valueOf(nombreTipoGasto.getSelectedItem()).toUpperCase().matches(".*COMBUSTIBLE.*"))
          txtVendedor.setText("");
        txtVendedor.setEnabled(String.valueOf(nombreTipoGasto.getSelectedItem()).toUpperCase().matches(".*COMBUSTIBLE.*"));
      if(nombreTipoGasto.getSelectedIndex()>0)
        obtenerIVA();
    }

    /**
     * Finds the rate in two steps: the expense type gives ID_PORCENTAJE_IVA, which is then looked
     * up in aco_porcentajes_iva. If either query finds no row, IVA keeps its previous value. Any
     * exception sets IVA to 0.13.
     */
    private void obtenerIVA() {
        String sql = "select ID_PORCENTAJE_IVA from far_gastos_tipos where ID_TIPO_GASTO = '"+idTipoGasto.elementAt(nombreTipoGasto.getSelectedIndex())+"'";
        try {
            Statement st = FrameMain.conn.createStatement();
            ResultSet rs = st.executeQuery(sql);
            System.out.println(sql);
            if (rs.next()) {
                String sql2 = "select PORCENTAJE_IVA from aco_porcentajes_iva where id_iva = " + rs.getInt("ID_PORCENTAJE_IVA") + " ";
                Statement st2 = FrameMain.conn.createStatement();
                ResultSet rs2 = st2.executeQuery(sql2);
                System.out.println(sql2);
                if (rs2.next())
                    IVA = rs2.getDouble("PORCENTAJE_IVA");
                rs2.close();
                st2.close();
            }
            rs.close();
            st.close();
        } catch (Exception e) {
            IVA = 0.13;
            System.out.print(e);
        }
    }
}
