/*
 * Shows a cash-count window for a till: on the left the counted bills, coins, cheques and
 * priladex, and on the right tables of payment forms, document types, sellers, voids and returns
 * for one record in far_cierres_caja_aperturas. The constructor builds the layout, takes the
 * shared connection and creates five table helpers. When it is given an existing id it loads the
 * day's totals, the stored closing counts and every table. Each keystroke in a count field runs
 * calcularEntregado, which compares what was counted with totalDelDia. Guardar either inserts a
 * new opening row under a fresh id or updates the closing counts of an existing row. Cerrar writes
 * the closing date, time and counts, then emails the report on a background thread, and idCierre
 * decides which of these paths the save, load and print steps take.
 */
package VelneRen;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.mailClass;
import Tools.queryCentral;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The frame is built for one idCierre. An empty id means a new opening is being counted; any other
 * id points at an existing row whose closing counts are edited here.
 */
public class cierreCajaNuevo extends JFrame {
  private JTabbedPane jTabbedPane2 = new JTabbedPane();
  private JPanel panelBillete = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel19 = new JLabel();
  private JLabel jLabel18 = new JLabel();
  private JTextField Monedas = new JTextField();
  private JLabel jLabel17 = new JLabel();
  private JTextField Billetes1 = new JTextField();
  private JLabel jLabel16 = new JLabel();
  private JTextField Billetes5 = new JTextField();
  private JLabel jLabel15 = new JLabel();
  private JTextField Billetes10 = new JTextField();
  private JTextField Billetes20 = new JTextField();
  private JLabel jLabel14 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JTextField cheques = new JTextField();
  private JLabel jLabel111 = new JLabel();
  private JTextField Billetes100 = new JTextField();
  private JTextField Billetes50 = new JTextField();
  private JLabel jLabel110 = new JLabel();
  private JLabel jLabel112 = new JLabel();
  private JTextField priladex = new JTextField();
  private JLabel jLabel113 = new JLabel();
  private JButton jButton3 = new JButton();
  private Icon Guardar = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
  private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer3.png"));
  Icon cerrar = new ImageIcon(getClass().getResource("Imagenes/cashier_delete.png"));
  private Vector codUsuario = new Vector();
  /**
   * The value is concatenated straight into SQL text by every query and update here. It is also
   * the test that decides insert versus update, whether the window stays open after saving, and
   * whether Imprimir is enabled.
   */
  private String idCierre = "";
  /**
   * totalRecibido, fondoInicial and totalDelDia are read-only and filled by loadTotalDelDia.
   * fondoFinal, faltantes and sobrantes are also read-only and are recomputed by calcularEntregado
   * from the editable count fields.
   */
  private JTextField totalRecibido = new JTextField();
  private JTextField fondoInicial = new JTextField();
  private JLabel jLabel114 = new JLabel();
  private JLabel jLabel115 = new JLabel();
  private JTextField totalDelDia = new JTextField();
  private JLabel jLabel116 = new JLabel();
  private JSeparator jSeparator1 = new JSeparator();
  private JSeparator jSeparator2 = new JSeparator();
  private JLabel jLabel117 = new JLabel();
  private JTextField fondoFinal = new JTextField();
  private JSeparator jSeparator3 = new JSeparator();
  private JTextField faltantes = new JTextField();
  private JTextField sobrantes = new JTextField();
  private JLabel jLabel118 = new JLabel();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JTabbedPane jTabbedPane3 = new JTabbedPane();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTabbedPane jTabbedPane4 = new JTabbedPane();
  private JScrollPane jScrollPane3 = new JScrollPane();

  private JScrollPane jScrollPane4 = new JScrollPane();
  private JScrollPane jScrollPane5 = new JScrollPane();
  private JTable tablaFormasPago = new JTable();
  private JTable tablaTipoDocumento = new JTable();
  private JTable tablaVendedores = new JTable();
  private JTable tablaAnulaciones = new JTable();
  private JTable tablaDevoluciones = new JTable();
  private JButton btnFaltanteCaja = new JButton();

  /**
   * The field stays null unless the opener is a cierreCajaAdministrador. Every call to its
   * LoadTable sits inside a try that swallows the exception, so the window works the same way
   * without a parent.
   */
  private cierreCajaAdministrador parent = null;
  private JLabel jLabel1 = new JLabel();
  /**
   * The connection is copied from FrameMain.conn in the constructor. Several methods also use
   * FrameMain.conn directly, so both refer to the same connection as long as FrameMain does not
   * replace it.
   */
  private Connection conn;
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();

  /**
   * Each helper is bound to one JTable and fills it through loadTable(idCierre). Only one of
   * cierreVendedores and cierreVendedoresJDR is created, chosen by the database name test in the
   * constructor.
   */
  private cierreCajaNuevo_TablaFormasPago cierreFormasPago;
  private cierreCajaNuevo_TablaVendedores cierreVendedores;
  private cierreCajaNuevo_TablaVendedoresJDR cierreVendedoresJDR;
  private cierreCajaNuevo_TablaTiposDocumento cierreTipoDocumentos;
  private cierreCajaNuevo_TablaAnulaciones cierreAnulaciones;
  private cierreCajaNuevo_TablaDevoluciones cierreDevoluciones;

  /**
   * The whole body sits in one try. An exception at any step is only printed, and the window is
   * left with whatever was set up before the failure.
   */
  public cierreCajaNuevo(JFrame parent, String idCierre, String idUsuario,
                         boolean cajero) {
    try {

      // Components must exist before anything below touches them, and the helpers receive these
      // JTables.
      jbInit();
      this.setResizable(false);

      // The connection must be assigned before the helpers are created, because they are
      // constructed with it.
      conn = FrameMain.conn;

      // A parent of another frame type makes the cast throw; the empty catch leaves the field
      // null. A null parent casts without error.
      try { this.parent = (cierreCajaAdministrador)parent; } catch ( Exception e ) { }

      this.idCierre = idCierre;

      Gt.centerFrame(this);

      cierreFormasPago = new cierreCajaNuevo_TablaFormasPago(conn, tablaFormasPago);
      // The test needs "jdr" at a position after the first character. For example, a name with
      // "jdr" at index 3 selects the JDR helper, while a name that starts with "jdr" returns 0 and
      // selects the standard one.
      if (LogIn.getBaseDatos().indexOf("jdr") > 0){
        cierreVendedoresJDR =  new cierreCajaNuevo_TablaVendedoresJDR(conn, tablaVendedores);
      }else {
    cierreVendedores =  new cierreCajaNuevo_TablaVendedores(conn, tablaVendedores);
      }
  cierreTipoDocumentos = new cierreCajaNuevo_TablaTiposDocumento(conn, tablaTipoDocumento);
  cierreAnulaciones = new cierreCajaNuevo_TablaAnulaciones(conn, tablaAnulaciones);
  cierreDevoluciones = new cierreCajaNuevo_TablaDevoluciones(conn, tablaDevoluciones);

      // loadTotalDelDia must run before loadCierreCaja, because loadCierreCaja ends with
      // calcularEntregado, and that reads totalDelDia to derive faltantes and sobrantes.
      if ( idCierre.length() > 0 ) {
        loadTotalDelDia();
        loadCierreCaja();
      cierreFormasPago.loadTable(idCierre);
      // This repeats the constructor's database test so that loadTable is called on whichever
      // vendor helper was actually created.
      if (LogIn.getBaseDatos().indexOf("jdr") > 0){
          cierreVendedoresJDR.loadTable(idCierre); 
      }else {
          cierreVendedores.loadTable(idCierre);
      }

      cierreTipoDocumentos.loadTable(idCierre);

      cierreAnulaciones.loadTable(idCierre);

      cierreDevoluciones.loadTable(idCierre);
      }


   this.setIconImage(GeneralTools.iconoWifin);
   jLabel1.setIcon(FrameMain.layer);
      // The Faltante button is shown only when configuration key "12" checks true for this
      // connection.
      if (Gt.validarConfiguracion(conn, "12")) {
    btnFaltanteCaja.setVisible(true);
  }else{
          btnFaltanteCaja.setVisible(false);
    }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * The content pane uses a null layout, so every top-level component is placed by absolute
   * bounds. The counting panel uses XYLayout with XYConstraints instead.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(830, 576));
    // Closing the window through the title bar refreshes the parent's table, as a successful save
    // does.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });  jTabbedPane2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jTabbedPane2.setBounds(new Rectangle(5, 5, 325, 465));
    panelBillete.setLayout(xYLayout1);
    panelBillete.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel19.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel19.setText("Sobrantes de Caja:");
    jLabel18.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel18.setText("(+) Modenas:");
    Monedas.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Monedas_focusGained(e);
      }
    });
    Monedas.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Monedas_keyReleased(e);
      }
    });
    // Count fields start at "0" so that calcularEntregado and the IsCurrency checks see a number
    // even for a denomination the user never touches.
    Monedas.setText("0");
    Monedas.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Monedas.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel17.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel17.setText("(+) Billetes 1:");
    Billetes1.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes1_focusGained(e);
      }
    });
    Billetes1.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes1_keyReleased(e);
      }
    });
    Billetes1.setText("0");
    Billetes1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Billetes1.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel16.setText("(+) Billetes 5:");
    Billetes5.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes5_focusGained(e);
      }
    });
    Billetes5.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes5_keyReleased(e);
      }
    });
    Billetes5.setText("0");
    Billetes5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Billetes5.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel15.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel15.setText("(+) Billetes 10:");
    Billetes10.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes10_focusGained(e);
      }
    });
    Billetes10.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes10_keyReleased(e);
      }
    });
    Billetes10.setText("0");
    Billetes10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Billetes10.setHorizontalAlignment(SwingConstants.RIGHT);
    // Most count fields, plus cheques, route focus to Billetes20_focusGained, the only focus
    // handler here with a body. Their per-field focus handlers are empty, so gaining focus does
    // the same thing for each of them.
    Billetes20.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    Billetes100.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    Billetes50.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    Billetes10.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    Billetes5.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    Billetes1.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    Monedas.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    cheques.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    // Every *_keyReleased handler here just calls calcularEntregado, so any key-release listener
    // on a count field triggers a full recomputation.
    priladex.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes20_keyReleased(e);
      }
    });
    Billetes20.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes20_keyReleased(e);
      }
    });
    Billetes20.setHorizontalAlignment(SwingConstants.RIGHT);
    Billetes20.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Billetes20.setText("0");
    jLabel14.setText("(+) Billetes 20:");
    jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(135, 475, 130, 65));
    jPanel1.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
    jPanel1.setLayout(xYLayout2);
    jPanel1.setSize(new Dimension(130, 70));
    jButton1.setText("Guardar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setIcon(Guardar);
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setBounds(new Rectangle(5, 475, 60, 70));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setText("Imprimir");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setIcon(imprimir);
    // Imprimir is disabled at start. Only a successful save or close of an existing idCierre
    // enables it, so a report is printed only for a stored record.
    jButton2.setEnabled(false);
    jButton2.setMargin(new Insets(2, 2, 2, 2));
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.setBounds(new Rectangle(270, 475, 60, 70));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    // cheques and priladex reuse the Monedas handlers, so typing in them also recomputes the
    // totals.
    cheques.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Monedas_focusGained(e);
      }
    });
    cheques.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Monedas_keyReleased(e);
      }
    });
    cheques.setText("0");
    cheques.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    cheques.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel111.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel111.setText("(+) Cheques:");
    Billetes100.setHorizontalAlignment(SwingConstants.RIGHT);
    Billetes100.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Billetes100.setText("0");
    Billetes100.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    Billetes100.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes20_keyReleased(e);
      }
    });
    Billetes50.setHorizontalAlignment(SwingConstants.RIGHT);
    Billetes50.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Billetes50.setText("0");
    Billetes50.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Billetes20_focusGained(e);
      }
    });
    Billetes50.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Billetes20_keyReleased(e);
      }
    });
    Billetes50.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Billetes22_actionPerformed(e);
      }
    });
    jLabel110.setText("(+) Billetes 100:");
    jLabel110.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel112.setText("(+) Billetes 50:");
    jLabel112.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    priladex.setText("0");
    priladex.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    priladex.setHorizontalAlignment(SwingConstants.RIGHT);
    priladex.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        Monedas_focusGained(e);
      }
    });
    priladex.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        Monedas_keyReleased(e);
      }
    });
    jLabel113.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel113.setText("(-) Priladex del dia:");
    jButton3.setText("Cerrar");
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setMargin(new Insets(1, 2, 1, 2));
    jButton3.setIcon(cerrar);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setBounds(new Rectangle(70, 475, 60, 70));
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    // These six result fields are not editable, so their text only ever comes from loadTotalDelDia
    // and calcularEntregado.
    totalRecibido.setEditable(false);
    totalRecibido.setText("0.00");
    totalRecibido.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    totalRecibido.setHorizontalAlignment(SwingConstants.RIGHT);
    fondoInicial.setEditable(false);
    fondoInicial.setText("0.00");
    fondoInicial.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fondoInicial.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel114.setText("(+) Fondo Inicial:");
    jLabel114.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel115.setText("(+) Total Recibido:");
    jLabel115.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    totalDelDia.setEditable(false);
    totalDelDia.setText("0.00");
    totalDelDia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    totalDelDia.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel116.setText("(=) Total del Dia:");
    jLabel116.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel117.setText("(-) Fondo Final:");
    jLabel117.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fondoFinal.setEditable(false);
    fondoFinal.setText("0.00");
    fondoFinal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fondoFinal.setHorizontalAlignment(SwingConstants.RIGHT);
    faltantes.setEditable(false);
    faltantes.setText("0.00");
    faltantes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    faltantes.setHorizontalAlignment(SwingConstants.RIGHT);
    sobrantes.setEditable(false);
    sobrantes.setText("0.00");
    sobrantes.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    sobrantes.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel118.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel118.setText("Faltantes de Caja:");
    jTabbedPane1.setBounds(new Rectangle( 335, 5, 485, 265));
    jTabbedPane3.setBounds(new Rectangle(335, 275, 485, 270));
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    btnFaltanteCaja.setText("Faltante");
    btnFaltanteCaja.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnFaltanteCaja_actionPerformed(e);
      }
    });
    jLabel1.setSize(new Dimension(130, 70));
    // Labels sit at x=8 and fields at x=128, 105 wide, in rows 25 pixels apart. The rows run top
    // to bottom in the same order as the arithmetic shown by the labels: fondoInicial,
    // totalRecibido and totalDelDia, then the bills, coins, cheques, priladex, fondoFinal,
    // faltantes and sobrantes.
    panelBillete.add(btnFaltanteCaja, new XYConstraints(238, 378, 75, 20));
    panelBillete.add(jLabel118, new XYConstraints(8, 383, 110, 15));
    panelBillete.add(sobrantes, new XYConstraints(128, 403, 105, 20));
    panelBillete.add(faltantes, new XYConstraints(128, 378, 105, 20));
    panelBillete.add(jSeparator3, new XYConstraints(128, 368, 105, 2));
    panelBillete.add(fondoFinal, new XYConstraints(128, 338, 105, 20));
    panelBillete.add(jLabel117, new XYConstraints(8, 343, 130, 15));
    panelBillete.add(jSeparator2, new XYConstraints(128, 303, 105, 2));
    panelBillete.add(jSeparator1, new XYConstraints(128, 88, 105, 2));
    panelBillete.add(jLabel116, new XYConstraints(8, 63, 130, 15));
    panelBillete.add(totalDelDia, new XYConstraints(128, 58, 105, 20));
    panelBillete.add(jLabel115, new XYConstraints(8, 38, 130, 15));
    panelBillete.add(jLabel114, new XYConstraints(8, 13, 115, 15));
    panelBillete.add(fondoInicial, new XYConstraints(128, 8, 105, 20));
    panelBillete.add(totalRecibido, new XYConstraints(128, 33, 105, 20));
    panelBillete.add(jLabel113, new XYConstraints(8, 318, 120, 15));
    panelBillete.add(priladex, new XYConstraints(128, 313, 105, 20));
    panelBillete.add(jLabel112, new XYConstraints(8, 128, 105, 15));
    panelBillete.add(jLabel110, new XYConstraints(8, 103, 105, 15));
    panelBillete.add(Billetes50, new XYConstraints(128, 123, 105, 20));
    panelBillete.add(Billetes100, new XYConstraints(128, 98, 105, 20));
    panelBillete.add(jLabel111, new XYConstraints(8, 278, 85, 15));
    panelBillete.add(cheques, new XYConstraints(128, 273, 105, 20));
    panelBillete.add(jLabel19, new XYConstraints(8, 408, 115, 15));
    panelBillete.add(jLabel18, new XYConstraints(8, 253, 85, 15));
    panelBillete.add(Monedas, new XYConstraints(128, 248, 105, 20));
    panelBillete.add(jLabel17, new XYConstraints(8, 228, 85, 15));
    panelBillete.add(Billetes1, new XYConstraints(128, 223, 105, 20));
    panelBillete.add(jLabel16, new XYConstraints(8, 203, 85, 15));
    panelBillete.add(Billetes5, new XYConstraints(128, 198, 105, 20));
    panelBillete.add(jLabel15, new XYConstraints(8, 178, 85, 15));
    panelBillete.add(Billetes10, new XYConstraints(128, 173, 105, 20));
    panelBillete.add(Billetes20, new XYConstraints(128, 148, 105, 20));
    panelBillete.add(jLabel14, new XYConstraints(8, 153, 85, 15));
    jScrollPane4.getViewport().add(tablaAnulaciones, null);
    jTabbedPane3.addTab("Anulaciones", jScrollPane4);
    jScrollPane5.getViewport().add(tablaDevoluciones, null);
    jTabbedPane3.addTab("Devoluciones", jScrollPane5);
    jScrollPane1.getViewport().add(tablaFormasPago, null);
    jTabbedPane1.addTab("Formas de Pago", jScrollPane1);
    jScrollPane2.getViewport().add(tablaTipoDocumento, null);
    jTabbedPane1.addTab("Tipo Documento", jScrollPane2);

    jScrollPane3.getViewport().add(tablaVendedores, null);
    jTabbedPane1.addTab("Vendedores", jScrollPane3);
    this.getContentPane().add(jTabbedPane3, null);
    this.getContentPane().add(jTabbedPane1, null);
    // The label is placed at -1,-1 at the panel's full size, so its icon fills the bordered box.
    // The icon itself is set in the constructor.
    jPanel1.add(jLabel1, new XYConstraints( -1, -1, 130, 70));
    this.getContentPane().add(jPanel1, null);
    jTabbedPane2.addTab("panelBillete", panelBillete);
    this.getContentPane().add(jTabbedPane2, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jButton3, null);
    this.getContentPane().add(jButton2, null);
  }

  private void Billetes5Vuelto_focusGained(FocusEvent e) {

  }

  private void Billetes5Vuelto_keyReleased(KeyEvent e) {

  }

  private void Billetes1Vuelto_focusGained(FocusEvent e) {

  }

  private void Billetes1Vuelto_keyReleased(KeyEvent e) {

  }

  private void MonedasVuelto_focusGained(FocusEvent e) {

  }

  private void MonedasVuelto_keyReleased(KeyEvent e) {

  }

  private void Billetes10Vuelto_focusGained(FocusEvent e) {

  }

  private void Billetes10Vuelto_keyReleased(KeyEvent e) {

  }

  private void Billetes20Vuelto_focusGained(FocusEvent e) {

  }

  private void Billetes20Vuelto_keyReleased(KeyEvent e) {

  }

  private void Billetes1_focusGained(FocusEvent e) {

  }
  private void Billetes5_focusGained(FocusEvent e) {

  }

  private void Billetes10_focusGained(FocusEvent e) {

  }

  /**
   * Recomputes fondoFinal, faltantes and sobrantes from what was typed in. Bill fields hold counts
   * and are multiplied by their face value. Monedas, cheques and priladex hold amounts. Every
   * field has commas removed before parsing. A field that fails IsCurrency adds nothing rather than
   * stopping the total. Runs on key release in the input fields and at the end of loadCierreCaja.
   */
  private void calcularEntregado(){

    double totalEntregado = 0;

    try{

      if (Gt.IsCurrency(Billetes100.getText())) {
        totalEntregado += Double.parseDouble(Billetes100.getText().replaceAll(",", ""))*100;
      }

      if (Gt.IsCurrency(Billetes50.getText())) {
        totalEntregado += Double.parseDouble(Billetes50.getText().replaceAll(",", ""))*50;
      }

      if (Gt.IsCurrency(Billetes20.getText())) {
        totalEntregado += Double.parseDouble(Billetes20.getText().replaceAll(",", ""))*20;
      }

      if (Gt.IsCurrency(Billetes10.getText())) {
        totalEntregado += Double.parseDouble(Billetes10.getText().replaceAll(",", ""))*10;
      }

      if  (Gt.IsCurrency(Billetes5.getText())) {
        totalEntregado += Double.parseDouble(Billetes5.getText().replaceAll(",", ""))*5;
      }

      if (Gt.IsCurrency(Billetes1.getText())) {
        totalEntregado += Double.parseDouble(Billetes1.getText().replaceAll(",", ""))*1;
      }

      if (Gt.IsCurrency(Monedas.getText())){
        totalEntregado +=  Double.parseDouble(Monedas.getText().replaceAll(",", ""));
      }


      if ( Gt.IsCurrency(cheques.getText())){
        totalEntregado += Double.parseDouble(cheques.getText().replaceAll(",", ""));
      }

      // fondoFinal is set before priladex are added, so it holds bills, coins and cheques only.
      // Priladex still count toward what was delivered when comparing against totalDelDia.
      fondoFinal.setText(GeneralTools.FormatValue("#.##",totalEntregado));

      if ( Gt.IsCurrency(priladex.getText()) ) {
        totalEntregado += Double.parseDouble(priladex.getText().replaceAll(",","")); 
      }

      // A positive difference is a shortage. A negative one is a surplus, shown as a positive
      // amount. The other field is set to 0. Example: totalDelDia is 500.00, and 2 bills of 100
      // plus 5 of 50 give 450.00. Priladex of 30.00 bring that to 480.00, so faltantes is 20.00 and
      // sobrantes is 0.
      double diferencia = (GeneralTools.stringToDouble(totalDelDia) - totalEntregado);

      faltantes.setText(GeneralTools.FormatValue("#.##", diferencia >= 0 ? diferencia : 0 ));
      sobrantes.setText(GeneralTools.FormatValue("#.##", diferencia < 0 ? diferencia*-1 : 0 ));

    } catch ( Exception e ) {
      System.out.println(e);
    }
  }

  /**
   * This is the Guardar handler. The fields are checked in a fixed order with commas removed, and
   * the first invalid one shows its own message and stops the save.
   */
  private void jButton1_actionPerformed(ActionEvent e) {

    if (!Gt.IsCurrency(Billetes100.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 100 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes50.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 50 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes20.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 20 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes10.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 10 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes5.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 5 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes1.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 1 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Monedas.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Las Monedas no son validos.", 1, "");
      return;
    }
    if (!Gt.IsCurrency(cheques.getText().replaceAll(",", ""))) {
      Ap.GetMessage("La cantidad en cheques no es valida.", 1, "");
      return;
    }
    if (!Gt.IsCurrency(priladex.getText().replaceAll(",", ""))) {
      Ap.GetMessage("La cantidad en priladex no es valida.", 1, "");
      return;
    }

    // Only a new opening is blocked by rows that are still open. Saving an existing idCierre skips
    // this check.
    if ( idCierre.equals("")  && existeCierresAbiertos()) {
      Ap.GetMessage("Existen aperturas de caja para este usuario que no han sido cerrados. para crear uno nuevo debe de cerrar todas las aperturas de este usuario.",1,"");
      return;
    }

    //avisa si la suma supera el monto maximo asignado a la sucursal

  double suma = GeneralTools.stringToDouble(Billetes100) * 100 + GeneralTools.stringToDouble(Billetes50) * 50 +    GeneralTools.stringToDouble(Billetes20) * 20   + GeneralTools.stringToDouble(Billetes10) * 10 +    GeneralTools.stringToDouble(Billetes5) * 5   + GeneralTools.stringToDouble(Billetes1)  + GeneralTools.stringToDouble(Monedas) + GeneralTools.stringToDouble(cheques);

  double max = Gt.LoadMaxCaja(FrameMain.conn, FrameMain.IdSucursal);

  // This only warns: guardar runs whether or not the sum exceeds the limit. A LoadMaxCaja result
  // of 0 means no limit is checked. In this sum Monedas is added as an amount, as it is
  // everywhere else.
  if ( Gt.LoadMaxCaja(FrameMain.conn, FrameMain.IdSucursal) != 0) {

    if ( suma > max ) {
      Ap.GetMessage("El monto de la apertura supera el máximo asignado para la sucursal.",1,"");
    }
  }

      // guardar runs here whether or not the limit warning was shown.
      guardar();

  }

  /**
   * This inserts a new opening when idCierre is empty and otherwise updates the closing counts of
   * that row. The row stays open either way, because fecha_cierre is not given a date here.
   */
  private void guardar(){

    String sql = "";
    // A fresh id is fetched only for an insert. For an update maxId stays empty, so the "0" test
    // below cannot stop it.
    String maxId = idCierre.equals("") ? LoadMaxId() : "";
    if (maxId.equals("0")) {
      Ap.GetMessage("No se pudo obtener el id de la apertura.",1,"");
      return;
    }
    // The insert stores the six bill counts in the entregado_* columns and empty strings for
    // fecha_cierre and hora_cierre. existeCierresAbiertos matches fecha_cierre = '', so the new
    // row counts as open until cerrar writes a date. The time is everything after the first ten
    // characters of ObtenerFechaHora, trimmed. id_caja gets the PC name, which is the value
    // existeCierresAbiertos filters on for some branch types.
    if (idCierre.equals(""))
      sql = "insert into  far_cierres_caja_aperturas(id_cierre_caja,fecha_apertura,hora_apertura,fecha_cierre,hora_cierre,entregado_100,entregado_50,entregado_20,entregado_10,entregado_5,entregado_1,monedas,id_usuario,cheques,priladex,ID_SUCURSAL,id_caja)values("
          + maxId + ",'" + Gt.ObtenerFecha(0,FrameMain.conn) + "','" + GeneralTools.ObtenerFechaHora(0,FrameMain.conn).substring(10).trim() +
          "','','',?,?,?,?,?,?," +
          GeneralTools.stringToDouble(Monedas) + ",'" + FrameMain.idUsuario +
          "'," + GeneralTools.stringToDouble(cheques)+ "," + GeneralTools.stringToDouble(priladex) + "," + FrameMain.IdSucursal +",'"+GeneralTools.obtenerNombrePc()+"')";
    else
   sql = "update  far_cierres_caja_aperturas set CIERRE_100 = ?, CIERRE_50 = ?" + 
          ", CIERRE_20 = ?, CIERRE_10 = ?" +
          ", CIERRE_5 = ?, CIERRE_1 = ?" + 
          ", CIERRE_CHEQUES = ?" + 
          ", CIERRE_MONEDAS = ?" + 
          ", CIERRE_PRILADEX = ? " + 
          ( (Gt.validarConfiguracion(conn, "22")) ? 
          ", FALTANTES = " + (GeneralTools.stringToDouble(faltantes.getText()))  + ", " +
          "SOBRANTES = " + (GeneralTools.stringToDouble(sobrantes.getText())) + " " : " " ) + 
          "WHERE ID_CIERRE_CAJA = " + idCierre;

    // Placeholders bind by position. Both statements start with the six bill counts (100, 50, 20,
    // 10, 5, 1). Only the update has positions 7 to 9, and their order follows its SET list:
    // cheques, then Monedas, then priladex. Reordering that SET list without the binds below writes
    // amounts into the wrong columns. The insert binds just six, because Monedas, cheques and
    // priladex are concatenated into its text.
    PreparedStatement stmt = null;
    try {

      stmt = this.conn.prepareStatement(sql);

      // The bill counts are passed as typed, because decimal strips the commas itself.
      stmt.setBigDecimal(1, decimal(Billetes100.getText()));
      stmt.setBigDecimal(2, decimal(Billetes50.getText()));
      stmt.setBigDecimal(3, decimal(Billetes20.getText()));
      stmt.setBigDecimal(4, decimal(Billetes10.getText()));
      stmt.setBigDecimal(5, decimal(Billetes5.getText()));
      stmt.setBigDecimal(6, decimal(Billetes1.getText()));
      if (!idCierre.equals("")) {
        stmt.setBigDecimal(7, decimal(cheques.getText().replaceAll(",","")));
        stmt.setBigDecimal(8, decimal(Monedas.getText().replaceAll(",","")));
        stmt.setBigDecimal(9, decimal(priladex.getText().replaceAll(",","")));
      }

      stmt.executeUpdate();

      // The parent is refreshed only after executeUpdate succeeds. A null parent throws here, and
      // the empty catch absorbs it.
      try {
        parent.LoadTable();
      }catch ( Exception e ) { }

      Ap.GetMessage("Datos guardados con exito.", 3, "");
      // After an update the window stays open and Imprimir is enabled. After an insert the window
      // is disposed.
      if ( !idCierre.equals("") ) jButton2.setEnabled(true);
      else dispose();
    }
    catch (Exception ex) {
       // Any failure, whether SQL or a NumberFormatException from decimal, is shown to the user as
       // text and the window stays open.
       Ap.GetMessage(ex.toString(),1,"");
      ex.printStackTrace();
    }
    finally {
      // The statement is closed on every path, and an error while closing is ignored.
      try { if ( stmt != null ) stmt.close(); } catch ( Exception e ) { }
    }

  }

  /**
   * Expects a decimal number after trimming. Commas are removed here, so callers may pass text
   * with or without them. Text that cannot be parsed throws
   * NumberFormatException, which the caller's catch shows as a message.
   */
  private static BigDecimal decimal(String text) {
    return new BigDecimal(text.trim().replaceAll(",", ""));
  }

  private void Billetes20_keyReleased(KeyEvent e) {
    calcularEntregado();
  }

  private void Billetes10_keyReleased(KeyEvent e) {
    calcularEntregado();
  }

  private void Billetes5_keyReleased(KeyEvent e) {
    calcularEntregado();
  }

  private void Billetes1_keyReleased(KeyEvent e) {
    calcularEntregado();
  }

  private void Monedas_keyReleased(KeyEvent e) {
    calcularEntregado();
  }

  /**
   * The next id is max(id_cierre_caja) + 1. An empty table yields null, which maps to "1". On
   * error it returns "0", which stops the save.
   */
  private String LoadMaxId(){
    try{
        Statement stmt = this.conn.createStatement();

        String sql = "Select max(id_cierre_caja) + 1 as max from  far_cierres_caja_aperturas";
System.out.println(sql);
        String MaxId = "";

        ResultSet rs = stmt.executeQuery(sql);

        // The aggregate returns a single row, so the loop reads at most one value.
        while (rs.next()) {
          MaxId = rs.getString("max");
      }

        if (MaxId == null) {
        MaxId = "1";
      }
        // An empty string is treated like null, so the first id becomes "1".
        if (MaxId.equals("")) {
        MaxId = "1";
      }

        rs.close();
        stmt.close();

      return MaxId;
    }
    catch (Exception e) {
      System.out.println(e);
      return "0";
    }
  }

  /**
   * This refreshes the parent's table when the window closes. Without a parent the exception is
   * swallowed.
   */
  private void this_windowClosing(WindowEvent e) {
    try{
    parent.LoadTable();

    }catch (Exception e1){}
  }

  /**
   * Returns true if any row in this branch still has an empty fecha_cierre. When the branch's till
   * type is "2" or "3", the query also limits the rows to this PC's id_caja. For example, with
   * type "1" an open row from another PC in the same branch blocks a new opening; with type "2" it
   * does not.
   */
  private boolean existeCierresAbiertos(){

    boolean band = false;

    // idCambioSucursal and idTipoCajaCambioSucursal are read as parallel lists. The position of
    // IdSucursal in the first picks that branch's type in the second.
    String sql = "select * from  far_cierres_caja_aperturas where fecha_cierre = '' and id_sucursal = " + FrameMain.IdSucursal + " " +  ( (!FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("2") && !FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("3") ) ? " " : "AND id_caja = '" + GeneralTools.obtenerNombrePc() + "' ");
System.out.println(sql);
    try {
      Statement stmt = this.conn.createStatement();

      ResultSet rs = stmt.executeQuery(sql);
System.out.println(sql);
      // Any returned row sets the flag, so one open row is enough.
      while (rs.next()) {
          band = true;
        }
        rs.close();
        stmt.close();
    } catch(Exception e){
      System.out.println(e);
    }

    return band;
  }

  /**
   * Copies the stored closing counts of idCierre back into the editable fields. Bills are written
   * as whole numbers, and Monedas, cheques and priladex are formatted with "#.##".
   */
  private void loadCierreCaja(){

    String sql = "select * from far_cierres_caja_aperturas where id_cierre_caja = " + idCierre;

    Statement stmt = null;
    ResultSet rs = null;

    try {

      stmt = conn.createStatement();

      rs = stmt.executeQuery(sql);

      while ( rs.next() ) {

        // getInt and getDouble return 0 for SQL NULL, so a row whose cierre_* columns were never
        // written shows zeros. If no row matches, the fields keep their text.
        Billetes100.setText ( Integer.toString (rs.getInt("cierre_100")) );
        Billetes50.setText ( Integer.toString(rs.getInt("cierre_50")) );
        Billetes20.setText ( Integer.toString(rs.getInt("cierre_20")) );
        Billetes10.setText ( Integer.toString(rs.getInt("cierre_10")) );
        Billetes5.setText ( Integer.toString(rs.getInt("cierre_5")) );
        Billetes1.setText ( Integer.toString(rs.getInt("cierre_1")) );
        Monedas.setText ( GeneralTools.FormatValue("#.##", rs.getDouble("cierre_monedas")) );

        cheques.setText ( GeneralTools.FormatValue("#.##", rs.getDouble("cierre_cheques")) );
        priladex.setText ( GeneralTools.FormatValue("#.##", rs.getDouble("cierre_PRILADEX")) );

      }

      rs.close();
      stmt.close();

    } catch ( Exception ex ) {
      ex.printStackTrace();
    }

    // The recomputation runs even if the query failed, so the result fields always reflect
    // whatever the count fields now hold.
    calcularEntregado();

  }

  /**
   * Builds the ReporteCierreCajaAperturas2 report for idCierre from the same view query used by
   * loadTotalDelDia and the closing email. The branch name is passed as NombreEmpresa, and any
   * error is only printed.
   */
  private void jButton2_actionPerformed(ActionEvent e) {

    try {
      Map map = new HashMap();
      map.put("query",queryCentral.queryVistaCierreCaja(FrameMain.conn, idCierre));
      map.put("idCierre",idCierre);
   map.put("NombreEmpresa", FrameMain.NombreSucursal);
      ReportManager rp = new ReportManager();
      rp.ExecuteReport("ReporteCierreCajaAperturas2", "Vista", map, FrameMain.conn, 0, new Vector());
    } catch (Exception e1) {
      System.out.println(e1);
    }

  }

  private void Monedas_focusGained(FocusEvent e) {

  }

  private void Billetes22_actionPerformed(ActionEvent e) {

  }

  /**
   * This is the Cerrar handler. It runs the same field checks as Guardar, then two document
   * checks, before calling cerrar. Unlike Guardar, it does not compare against the branch's
   * maximum amount.
   */
  private void jButton3_actionPerformed(ActionEvent e) {

    if (!Gt.IsCurrency(Billetes100.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 100 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes50.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 50 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes20.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 20 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes10.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 10 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes5.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 5 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Billetes1.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Los billetes de 1 no son validos.", 1, "");
      return;
    }

    if (!Gt.IsCurrency(Monedas.getText().replaceAll(",", ""))) {
      Ap.GetMessage("Las Monedas no son validos.", 1, "");
      return;
    }
    if (!Gt.IsCurrency(cheques.getText().replaceAll(",", ""))) {
      Ap.GetMessage("La cantidad en cheques no es valida.", 1, "");
      return;
    }
    if (!Gt.IsCurrency(priladex.getText().replaceAll(",", ""))) {
      Ap.GetMessage("La cantidad en priladex no es valida.", 1, "");
      return;
    }

    if ( idCierre.equals("")  && existeCierresAbiertos()) {
      Ap.GetMessage("Existen aperturas de caja para este usuario que no han sido cerrados. para crear uno nuevo debe de cerrar todas las aperturas de este usuario.",1,"");
      return;
    }

    // Here the user is only warned, and the close can continue. The message type 4 returns the
    // user's answer, and a false answer stops the close.
    if ( Gt.existenDocumentosSinProcesarEnCorte(FrameMain.conn, idCierre) ) {
      if ( !Ap.GetMessage("Existen documentos sin guardar o sin numero de documento, Desean continuar?",4,"") ) 
        return;
    }

  // Documents without a received seal block the close outright, with no option to continue.
  if (DTETools.tieneSelloRecibidoOperacionesCierre(FrameMain.conn, idCierre)){
      Ap.GetMessage("Existen Documentos sin sello de recibido debe revisar los mismos antes de cerrar.",1,"");
     return;
   }

    cerrar();

  }

  private void cerrar(){

    Gt.validarConfiguracion(conn, "22");

    String sql = "";

     // Unlike guardar's update, this also sets fecha_cierre and hora_cierre, so the row stops
     // matching the open-row query in existeCierresAbiertos. The nine placeholders are in the same
     // order as guardar's update: six bill counts, then cheques, Monedas and priladex. FALTANTES
     // and SOBRANTES are written only when key "22" checks true.
     sql = "update  far_cierres_caja_aperturas set fecha_cierre = '" +
          Gt.ObtenerFecha(0,FrameMain.conn) + "', hora_cierre = '" +
          GeneralTools.ObtenerFechaHora(0,FrameMain.conn).substring(10).trim() + 
"', CIERRE_100 = ?, CIERRE_50 = ?" + 
          ", CIERRE_20 = ?, CIERRE_10 = ?" +
          ", CIERRE_5 = ?, CIERRE_1 = ?" + 
          ", CIERRE_CHEQUES = ?" + 
          ", CIERRE_MONEDAS = ?" + 
          ", CIERRE_PRILADEX = ?  " + 
           ( (Gt.validarConfiguracion(conn, "22")) ?
          ", FALTANTES = " + (GeneralTools.stringToDouble(faltantes.getText()))  + ", " +
          "SOBRANTES    = " + (GeneralTools.stringToDouble(sobrantes.getText())) + " " : " " ) + 
          "WHERE ID_CIERRE_CAJA = " + idCierre;

    PreparedStatement stmt = null;
    try {

      stmt = this.conn.prepareStatement(sql);

      stmt.setBigDecimal(1, decimal(Billetes100.getText()));
      stmt.setBigDecimal(2, decimal(Billetes50.getText()));
      stmt.setBigDecimal(3, decimal(Billetes20.getText()));
      stmt.setBigDecimal(4, decimal(Billetes10.getText()));
      stmt.setBigDecimal(5, decimal(Billetes5.getText()));
      stmt.setBigDecimal(6, decimal(Billetes1.getText()));
      stmt.setBigDecimal(7, decimal(cheques.getText().replaceAll(",","")));
      stmt.setBigDecimal(8, decimal(Monedas.getText().replaceAll(",","")));
      stmt.setBigDecimal(9, decimal(priladex.getText().replaceAll(",","")));

      stmt.executeUpdate();

      // The email thread starts only after executeUpdate succeeds. It runs alongside the rest of
      // this method, so a failure inside it is not reported here.
      callEmail call = new callEmail();
      call.start();

      try {
        parent.LoadTable();
      } catch ( Exception e ) { }

      Ap.GetMessage("Datos guardados con exito.", 3, "");
      // An existing idCierre keeps the window open with Imprimir enabled, the same as after
      // guardar's update.
      if ( !idCierre.equals("") ) jButton2.setEnabled(true);
      else dispose();
    }
    catch (Exception ex) {
       Ap.GetMessage(ex.toString(),1,"");
      ex.printStackTrace();
    }
    finally {
      try { if ( stmt != null ) stmt.close(); } catch ( Exception e ) { }
    }

  }

  /**
   * Fills the three top fields by joining the report view query for idCierre with that row of
   * far_cierres_caja_aperturas. Example: view rows with totals 300.00 and 200.00, and an opening
   * of 2 bills of 100 plus 50.00 in coins, give totalRecibido 500.00, fondoInicial 250.00 and
   * totalDelDia 750.00.
   */
  private void loadTotalDelDia(){

    String sql = "SELECT c.total, " +
       "(a.ENTREGADO_100 * 100) + (a.ENTREGADO_50 * 50) + (a.ENTREGADO_20 * 20) + (a.ENTREGADO_10*10) + (a.ENTREGADO_5*5) + a.ENTREGADO_1 + a.MONEDAS  + a.CHEQUES AS TOTAL_ENTREGADO " +
       "from (" + queryCentral.queryVistaCierreCaja(conn, idCierre) + ") as c, far_cierres_caja_aperturas a where c.id_cierre_caja = a.id_cierre_caja and a.id_cierre_caja = " + idCierre;
  PreparedStatement stmt = null;
  ResultSet rs = null;

  System.out.println(sql);

  double total = 0;
  double totalEntregado = 0;


  try {

   stmt = conn.prepareStatement(sql);
   rs = stmt.executeQuery();

   while ( rs.next() ) {
     // total is summed over all view rows, while totalEntregado is simply overwritten, since every
     // row carries the same opening value.
     total += rs.getDouble("total");
     totalEntregado = rs.getDouble("total_entregado");
   }

  } catch ( Exception e ) {
    // On failure the message is shown, and the fields below still get set from whatever was read,
    // 0.00 when nothing was.
    Ap.GetMessage(e.getMessage(),1,"");
  } finally {
   if ( stmt != null ) {
     try {
       stmt.close();
     } catch ( Exception e ) {
       Ap.GetMessage(e.getMessage(),1,"");
     }
   }
   if ( rs != null ) {
     try { 
       rs.close();
     } catch ( Exception e ) {
       Ap.GetMessage(e.getMessage(),1,"");
     }
   }
  }
  
  totalRecibido.setText(GeneralTools.FormatValue("#.##",total));
  fondoInicial.setText(GeneralTools.FormatValue("#.##", totalEntregado));
  totalDelDia.setText(GeneralTools.FormatValue("#.##",total+totalEntregado));

  }

  /**
   * Works on any JTextField that registers it, because the field comes from the event source
   * instead of a fixed member.
   */
  private void Billetes20_focusGained(FocusEvent e) {

   JTextField f = (JTextField) e.getSource();
   f.setSelectionStart(0);   //We focus, so select the zero

  }

  /**
   * Opens the shortage process for this idCierre with the current user, the current time part of
   * ObtenerFechaHora and the amount now shown in faltantes, parsed with Double.valueOf.
   */
  private void btnFaltanteCaja_actionPerformed(ActionEvent e) {

    new ProcesoCierreTurnoFaltantes(this, conn, FrameMain.idUsuario, idCierre, "", GeneralTools.ObtenerFechaHora(0,FrameMain.conn).substring(10).trim(), Double.valueOf(faltantes.getText()).doubleValue() ).setVisible(true);

  }

  /**
   * This sends the closing report by email off the event thread. It reads idCierre and conn from
   * the enclosing window, so it uses the values they hold when run executes.
   */
  public class callEmail extends Thread {

    public void run(){

      mailClass m = new mailClass(FrameMain.conn);

      Map map = new HashMap();

      map.put("idCierre",idCierre);
      map.put("query",queryCentral.queryVistaCierreCaja(conn, idCierre));
      // The start date, end date and range all use today's date, so the report covers the single
      // day of the close.
      map.put("FechaInicio", Gt.ObtenerFecha(0,FrameMain.conn));
      map.put("FechaFin", Gt.ObtenerFecha(0,FrameMain.conn));
      map.put("RangoFecha", Gt.ObtenerFecha(0,FrameMain.conn) + "-" + Gt.ObtenerFecha(0,FrameMain.conn));
      // IdSucursal is passed as a ready-made SQL fragment that the report query appends to filter
      // on the branch.
      map.put("IdSucursal", "AND a.ID_SUCURSAL = " + FrameMain.IdSucursal + " ");
      map.put("NombreSucursal",  FrameMain.NombreSucursal);
  
      m.enviarEmailAutomaticoCierre(FrameMain.conn, map, "Reportes de Corte Diario", "Anexo de Cierre de Caja", "CC" );

    }
  
  }

}
