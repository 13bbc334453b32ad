/*
 * Edits the cash counted at one cash register closing, which is a row of
 * far_cierres_caja_aperturas keyed by idCierre. The constructor builds the form and applies the
 * permission and configuration flags. It then loads the stored counts (loadDatos), loads the
 * expected amount for the day into the hidden totalDelDia field (loadTotalDelDia) and computes the
 * counted total with its shortage or surplus (calcularEntregado). Key and focus events on the
 * amount fields repeat that calculation, and the text fields themselves are the only copy of the
 * values. Guardar first runs the checks in jButton1_actionPerformed, then guardar writes the
 * UPDATE, refreshes the parent table, prints a ticket and closes the window.
 */
package VelneRen;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.queryCentral;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window for editing one closing row. The constructor casts its JFrame argument to
 * cierreCajaAdministrador, and both saving and closing call that parent's LoadTable, so the parent
 * must be of that type.
 */
public class cierreCajaEditar
    extends JFrame {
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JPanel panelBillete = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel19 = new JLabel();
    /**
     * Output only: starts at "0.00" and is rewritten by every calcularEntregado call with the sum
     * of all counted amounts.
     */
    private JTextField Total = new JTextField();
    private JLabel jLabel18 = new JLabel();
    private JTextField Monedas = new JTextField();
    private JLabel jLabel17 = new JLabel();
    /**
     * The Billetes100 to Billetes1 fields hold numbers of bills, not amounts. calcularEntregado
     * multiplies each one by the value in its name, while guardar stores the count itself in the
     * matching CIERRE_ column.
     */
    private JTextField Billetes1 = new JTextField();
    private JLabel jLabel16 = new JLabel();
    private JTextField Billetes5 = new JTextField();
    private JLabel jLabel15 = new JLabel();
    private JTextField Billetes10 = new JTextField();
    private JTextField Billetes20 = new JTextField();
    private JTextField Billetes50 = new JTextField();
    private JTextField Billetes100 = new JTextField();
    private JLabel jLabel5 = new JLabel();
    /**
     * Holds an amount, not a count. It is added as it stands, checked before saving and stored as
     * CIERRE_CHEQUES.
     */
    private JTextField cheques = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    /**
     * sobrantes and faltante are outputs of calcularEntregado, and guardar reads them back into
     * SOBRANTES and FALTANTES. sobrantes and its label are only ever set invisible in this class,
     * and faltante is shown only when the permission check in the constructor passes.
     */
    private JTextField sobrantes = new JTextField();
    private JTextField faltante = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    /**
     * An amount field whose display, loading, share of the total and saving all depend on
     * editarRemesa.
     */
    private JTextField priladex = new JTextField();
    private JLabel jLabel14 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Ap shows every error message in this class with type 1. The single type 4 call, in
     * jButton1_actionPerformed, returns a boolean that decides whether the save goes on.
     */
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Icon Guardar = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
    private Vector codUsuario = new Vector();
    /**
     * ID_CIERRE_CAJA of the row being edited, used by every query here. guardar parses it as a
     * BigDecimal, so a save needs numeric text. An empty value together with cerrar triggers the
     * open-closings check before saving.
     */
    private String idCierre = "";
    /**
     * Refreshed through LoadTable after a successful save and again when the user closes the
     * window.
     */
    private cierreCajaAdministrador parent = null;
    private String idUsuario = "";
    /**
     * When true, a save also runs the unprocessed-document check and the received-seal check, and
     * writes fecha_cierre and hora_cierre.
     */
    private boolean cerrar = false;
    /**
     * totalDelDia, fondoInicial and totalRecibido are never added to any panel. They only hold the
     * figures from loadTotalDelDia, and calcularEntregado reads totalDelDia as the expected
     * amount.
     */
    private JTextField totalDelDia = new JTextField();
    private JTextField fondoInicial = new JTextField();
    private JTextField totalRecibido = new JTextField();
    private SeguridadClase s = new SeguridadClase();
    private JButton jButton2 = new JButton();
    /**
     * Package-private and false until the constructor reads configuration "23". Besides loading
     * and summing priladex, it adds the CIERRE_PRILADEX placeholder to the UPDATE in guardar.
     */
    boolean editarRemesa = false;

    /**
     * Order matters here. editarRemesa must be set before loadDatos, because loadDatos fills
     * priladex only when that flag is on. loadTotalDelDia must run before calcularEntregado,
     * because the difference is taken against totalDelDia. Any exception is only printed, so the
     * window can open half loaded.
     */
    public cierreCajaEditar(JFrame parent, String idCierre, String idUsuario, boolean cerrar) {
        try {
            // jbInit runs first because it creates every component and hides the faltante label,
            // the faltante field and the Faltantes button. The permission check below can only
            // turn them back on.
            this.jbInit();
            this.setResizable(false);
            this.idUsuario = idUsuario;
            // Throws ClassCastException for any other JFrame. The catch below only prints it, so
            // idCierre, cerrar and the loaded data would stay unset.
            this.parent = (cierreCajaAdministrador) parent;
            this.idCierre = idCierre;
            this.cerrar = cerrar;
            // Checks option "1048" for this user on the shared connection. A true result reveals
            // the shortage row and the Faltantes button; a false one leaves them hidden.
            if (this.s.ValidarOpcion("1048", idUsuario, FrameMain.conn, false, false)) {
                this.jLabel4.setVisible(true);
                this.faltante.setVisible(true);
                this.jButton2.setVisible(true);
            }
            // Centering relies on the 341 by 419 size set in jbInit.
            this.Gt.centerFrame(this);
            // Configuration "23" decides whether priladex is shown, loaded, added to the total and
            // saved.
            if (this.Gt.validarConfiguracion(FrameMain.conn, "23")) {
                this.editarRemesa = true;
                this.jLabel6.setVisible(true);
                this.priladex.setVisible(true);
            } else {
                this.jLabel6.setVisible(false);
                this.priladex.setVisible(false);
            }
            this.loadDatos();
            this.loadTotalDelDia();
            this.calcularEntregado();
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The content pane has no layout manager, so jTabbedPane2 and jPanel1 are placed by their
        // setBounds rectangles. Inside those panels, XYLayout places each child at the x, y, width
        // and height of its XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(341, 419));
        // Closing through the window frame still refreshes the parent table, even when nothing was
        // saved. dispose() in guardar does not raise windowClosing, so a save refreshes the table
        // only once.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cierreCajaEditar.this.this_windowClosing(e);
            }
        });
        this.jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jTabbedPane2.setBounds(new Rectangle(5, 5, 325, 310));
        this.panelBillete.setLayout(this.xYLayout1);
        this.panelBillete.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel19.setText("Total:");
        // Not editable: the user cannot type a total, only counts and amounts that produce it.
        this.Total.setEditable(false);
        this.Total.setText("0.00");
        this.Total.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Total.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel18.setText("Modenas:");
        // Monedas recomputes both on focus and on key release, so the total is current as soon as
        // the field is entered.
        this.Monedas.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                cierreCajaEditar.this.Monedas_focusGained(e);
            }
        });
        this.Monedas.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                cierreCajaEditar.this.Monedas_keyReleased(e);
            }
        });
        // Each input starts at "0". If loadDatos finds no row, calcularEntregado and the save
        // checks still see parseable text.
        this.Monedas.setText("0");
        this.Monedas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Monedas.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel17.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel17.setText("Billetes 1:");
        this.Billetes1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                cierreCajaEditar.this.Billetes1_focusGained(e);
            }
        });
        this.Billetes1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                cierreCajaEditar.this.Billetes1_keyReleased(e);
            }
        });
        this.Billetes1.setText("0");
        this.Billetes1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Billetes1.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel16.setText("Billetes 5:");
        this.Billetes5.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                cierreCajaEditar.this.Billetes5_focusGained(e);
            }
        });
        this.Billetes5.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                cierreCajaEditar.this.Billetes5_keyReleased(e);
            }
        });
        this.Billetes5.setText("0");
        this.Billetes5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Billetes5.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel15.setText("Billetes 10:");
        this.Billetes10.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                cierreCajaEditar.this.Billetes10_focusGained(e);
            }
        });
        this.Billetes10.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                cierreCajaEditar.this.Billetes10_keyReleased(e);
            }
        });
        this.Billetes10.setText("0");
        this.Billetes10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Billetes10.setHorizontalAlignment(SwingConstants.RIGHT);

        this.Billetes20.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                cierreCajaEditar.this.Billetes20_focusGained(e);
            }
        });
        this.Billetes20.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                cierreCajaEditar.this.Billetes20_keyReleased(e);
            }
        });
        this.Billetes20.setHorizontalAlignment(SwingConstants.RIGHT);
        this.Billetes20.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.Billetes20.setText("0");
        this.Billetes50.setText("0");
        this.Billetes50.setScrollOffset(1);
        this.Billetes50.setHorizontalAlignment(SwingConstants.RIGHT);
        this.Billetes50.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                cierreCajaEditar.this.Billetes50_keyReleased(e);
            }
        });
        this.Billetes50.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                cierreCajaEditar.this.Billetes50_focusGained(e);
            }
        });
        this.Billetes100.setText("0");
        this.Billetes100.setHorizontalAlignment(SwingConstants.RIGHT);
        this.Billetes100.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                cierreCajaEditar.this.Billetes100_keyReleased(e);
            }
        });
        this.Billetes100.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                cierreCajaEditar.this.Billetes100_focusGained(e);
            }
        });
        this.jLabel14.setText("Billetes 20:");
        this.jLabel14.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The bottom panel starts at y 320, just below the tabbed pane, which ends at 5 + 310 =
        // 315.
        this.jPanel1.setBounds(new Rectangle(5, 320, 325, 70));
        this.jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        this.jPanel1.setLayout(this.xYLayout2);
        this.jButton1.setText("Guardar");
        this.jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jButton1.setIcon(this.Guardar);
        this.jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButton1.setMargin(new Insets(2, 2, 2, 2));
        this.jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Guardar does not write at once: jButton1_actionPerformed validates the fields and runs
        // the closing checks before it calls guardar.
        this.jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cierreCajaEditar.this.jButton1_actionPerformed(e);
            }
        });
        this.jLabel6.setText("Priladex :");
        this.jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.priladex.setHorizontalAlignment(SwingConstants.RIGHT);
        this.priladex.setText("0");
        this.priladex.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.priladex.setHorizontalAlignment(SwingConstants.RIGHT);
        this.priladex.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                cierreCajaEditar.this.priladex_focusGained(e);
            }
        });
        this.priladex.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                cierreCajaEditar.this.priladex_keyReleased(e);
            }
        });
        this.jButton2.setText("Faltantes");
        this.jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cierreCajaEditar.this.jButton2_actionPerformed(e);
            }
        });
        this.jLabel5.setText("Cheques :");
        this.jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.cheques.setHorizontalAlignment(SwingConstants.RIGHT);
        // Hidden by default; the constructor reveals it together with faltante and jButton2.
        this.jLabel4.setVisible(false);
        this.jLabel4.setText("Faltantes:");
        this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.sobrantes.setVisible(false);
        this.sobrantes.setEditable(false);
        this.sobrantes.setText("0.00");
        this.sobrantes.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.sobrantes.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel3.setVisible(false);
        this.jLabel3.setText("Sobrantes:");
        this.jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.faltante.setVisible(false);
        this.faltante.setEditable(false);
        this.jButton2.setVisible(false);
        this.faltante.setText("0.00");
        this.faltante.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.faltante.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel2.setText("Billetes 50:");
        this.jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.jLabel1.setText("Billetes 100:");
        this.jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // cheques has no key listener and an empty focus handler. Its value enters Total and the
        // difference only when another field or a save triggers calcularEntregado.
        this.cheques.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
            }
        });
        this.cheques.setText("0");
        this.cheques.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.cheques.setHorizontalAlignment(SwingConstants.RIGHT);
        // Field rows go 25 pixels apart, from Billetes100 at y 3 to priladex at y 203. Each field
        // sits at x 103 with its label at x 18, five pixels lower.
        this.panelBillete.add(this.priladex, new XYConstraints(103, 203, 105, 20));
        this.panelBillete.add(this.jLabel6, new XYConstraints(18, 208, 65, 15));
        this.panelBillete.add(this.jLabel5, new XYConstraints(18, 183, 65, 15));
        this.panelBillete.add(this.cheques, new XYConstraints(103, 178, 105, 20));
        this.panelBillete.add(this.jLabel3, new XYConstraints(18, 233, 70, 15));
        this.panelBillete.add(this.jLabel4, new XYConstraints(18, 258, 70, 15));
        this.panelBillete.add(this.faltante, new XYConstraints(103, 253, 105, 20));
        this.panelBillete.add(this.sobrantes, new XYConstraints(103, 228, 105, 20));
        this.panelBillete.add(this.jLabel2, new XYConstraints(18, 33, 80, 15));
        this.panelBillete.add(this.jLabel1, new XYConstraints(18, 8, 80, 15));
        this.panelBillete.add(this.Billetes100, new XYConstraints(103, 3, 105, 20));
        this.panelBillete.add(this.Billetes50, new XYConstraints(103, 28, 105, 20));
        this.panelBillete.add(this.jLabel19, new XYConstraints(18, 233, 85, 15));
        this.panelBillete.add(this.Total, new XYConstraints(103, 228, 105, 20));
        this.panelBillete.add(this.jLabel18, new XYConstraints(18, 158, 85, 15));
        this.panelBillete.add(this.Monedas, new XYConstraints(103, 153, 105, 20));
        this.panelBillete.add(this.jLabel17, new XYConstraints(18, 133, 85, 15));
        this.panelBillete.add(this.Billetes1, new XYConstraints(103, 128, 105, 20));
        this.panelBillete.add(this.jLabel16, new XYConstraints(18, 108, 85, 15));
        this.panelBillete.add(this.Billetes5, new XYConstraints(103, 103, 105, 20));
        this.panelBillete.add(this.jLabel15, new XYConstraints(18, 83, 85, 15));
        this.panelBillete.add(this.Billetes10, new XYConstraints(103, 78, 105, 20));
        this.panelBillete.add(this.Billetes20, new XYConstraints(103, 53, 105, 20));
        this.panelBillete.add(this.jLabel14, new XYConstraints(18, 58, 85, 15));
        this.panelBillete.add(this.jButton2, new XYConstraints(223, 248, 75, 20));
        // One tab, "Billete", holds every input and output field.
        this.jTabbedPane2.addTab("Billete", this.panelBillete);
        this.jPanel1.add(this.jButton1, new XYConstraints(10, 5, 55, 50));
        this.getContentPane().add(this.jPanel1, null);
        this.getContentPane().add(this.jTabbedPane2, null);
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

    private void Billetes20_focusGained(FocusEvent e) {
    }

    /**
     * Recomputes the counted total and the shortage or surplus from the current field text. Bill
     * fields hold counts and are multiplied by their face value. Monedas, cheques and priladex hold
     * amounts and are added as they are. Example: 3 of 100, 2 of 20 and Monedas 4.50 gives 344.50.
     * A field that fails IsCurrency adds nothing. Priladex count only when editarRemesa is set.
     */
    private void calcularEntregado() {
        // The total starts from zero on every call, so nothing carries over from an earlier
        // recalculation.
        double totalEntregado = 0.00;
        // Total and faltante are reset before parsing, so a failure leaves "0.00" in both.
        // sobrantes is not reset here and keeps its previous text in that case.
        this.faltante.setText("0.00");
        this.Total.setText("0.00");
        try {
            // IsCurrency gets the raw text, and commas are removed only for parsing. For example,
            // a count of 3 in Billetes100 adds 300, and text that fails IsCurrency adds nothing.
            if (this.Gt.IsCurrency(this.Billetes100.getText())) {
                totalEntregado = totalEntregado + Double.parseDouble(this.Billetes100.getText().replaceAll(",", "")) * 100;
            }
            if (Gt.IsCurrency(this.Billetes50.getText())) {
                totalEntregado = totalEntregado + Double.parseDouble(this.Billetes50.getText().replaceAll(",", "")) * 50;
            }
            if (Gt.IsCurrency(this.Billetes20.getText())) {
                totalEntregado = totalEntregado + Double.parseDouble(this.Billetes20.getText().replaceAll(",", "")) * 20;
            }
            if (Gt.IsCurrency(this.Billetes10.getText())) {
                totalEntregado = totalEntregado + Double.parseDouble(this.Billetes10.getText().replaceAll(",", "")) * 10;
            }
            if (Gt.IsCurrency(this.Billetes5.getText())) {
                totalEntregado = totalEntregado + Double.parseDouble(this.Billetes5.getText().replaceAll(",", "")) * 5;
            }
            if (Gt.IsCurrency(this.Billetes1.getText())) {
                totalEntregado = totalEntregado + Double.parseDouble(this.Billetes1.getText().replaceAll(",", "")) * 1;
            }
            if (Gt.IsCurrency(this.Monedas.getText())) {
                totalEntregado = totalEntregado + Double.parseDouble(this.Monedas.getText().replaceAll(",", ""));
            }
            if (Gt.IsCurrency(this.cheques.getText())) {
                totalEntregado = totalEntregado + Double.parseDouble(this.cheques.getText().replaceAll(",", ""));
            }
            // With editarRemesa off, priladex is hidden and its text is ignored, even if it is
            // non-zero.
            if (this.editarRemesa) {
                if (Gt.IsCurrency(this.priladex.getText())) {
                    totalEntregado = totalEntregado + Double.parseDouble(this.priladex.getText().replaceAll(",", ""));
                }
            }

            this.Total.setText(GeneralTools.FormatValue("#.##", totalEntregado));
            // Expected minus counted. Example: totalDelDia 600 and a counted 344.50 give 255.50,
            // so faltante gets 255.50 and sobrantes 0. A counted 650 gives -50, so faltante gets 0
            // and sobrantes 50. Equal amounts set both to zero.
            double diferencia = GeneralTools.stringToDouble(this.totalDelDia) - totalEntregado;
            // At most one of faltante and sobrantes is non-zero after a successful call, because
            // the sign of diferencia chooses which one gets the amount.
            this.faltante.setText(GeneralTools.FormatValue("#.##", diferencia >= 0 ? diferencia : 0.00));
            this.sobrantes.setText(GeneralTools.FormatValue("#.##", diferencia < 0 ? (diferencia * -1) : 0.00));
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Fills the count fields from the stored closing row. Priladex is filled only when editarRemesa
     * is set. On error the message is shown and the fields keep their initial "0".
     */
    private void loadDatos() {
        // Reads the stored counts of the single row selected by idCierre.
        String sql =
            "select CIERRE_100 ,CIERRE_50 , CIERRE_20 , CIERRE_10 , CIERRE_5 , CIERRE_1 , CIERRE_CHEQUES , \n" +
            "CIERRE_MONEDAS , CIERRE_PRILADEX,FALTANTES  from far_cierres_caja_aperturas where ID_CIERRE_CAJA = " +
            idCierre;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = FrameMain.conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            // With no matching row the loop body never runs and the fields keep their "0"
            // defaults. With more than one row, the last row read wins.
            while (rs.next()) {
                this.Billetes100.setText(rs.getString("CIERRE_100"));
                this.Billetes50.setText(rs.getString("CIERRE_50"));
                this.Billetes20.setText(rs.getString("CIERRE_20"));
                this.Billetes10.setText(rs.getString("CIERRE_10"));
                this.Billetes5.setText(rs.getString("CIERRE_5"));
                this.Billetes1.setText(rs.getString("CIERRE_1"));
                this.cheques.setText(rs.getString("CIERRE_CHEQUES"));
                this.Monedas.setText(rs.getString("CIERRE_MONEDAS"));
                // The stored priladex value is ignored when editarRemesa is off, so the field
                // keeps "0".
                if (this.editarRemesa) {
                    this.priladex.setText(rs.getString("CIERRE_PRILADEX"));
                }
            }
            rs.next();
        } catch (Exception e) {
            this.Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // The result set and the statement are closed in separate try blocks, so a failure
            // closing one still lets the other close.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // The checks run in a fixed order. The first invalid field shows its message and stops, so
        // nothing is saved and the remaining fields are not checked. Commas are removed before
        // each test.
        if (!this.Gt.IsCurrency(this.Billetes100.getText().replaceAll(",", ""))) {
            this.Ap.GetMessage("Los billetes de 100 no son validos.", 1, "");
            return;
        }
        if (!this.Gt.IsCurrency(this.Billetes50.getText().replaceAll(",", ""))) {
            this.Ap.GetMessage("Los billetes de 50 no son validos.", 1, "");
            return;
        }
        if (!this.Gt.IsCurrency(this.Billetes20.getText().replaceAll(",", ""))) {
            this.Ap.GetMessage("Los billetes de 20 no son validos.", 1, "");
            return;
        }
        if (!this.Gt.IsCurrency(this.Billetes10.getText().replaceAll(",", ""))) {
            this.Ap.GetMessage("Los billetes de 10 no son validos.", 1, "");
            return;
        }

        if (!this.Gt.IsCurrency(this.Billetes5.getText().replaceAll(",", ""))) {
            this.Ap.GetMessage("Los billetes de 5 no son validos.", 1, "");
            return;
        }
        if (!this.Gt.IsCurrency(this.Billetes1.getText().replaceAll(",", ""))) {
            this.Ap.GetMessage("Los billetes de 1 no son validos.", 1, "");
            return;
        }
        if (!this.Gt.IsCurrency(this.Monedas.getText().replaceAll(",", ""))) {
            this.Ap.GetMessage("Las Monedas no son validos.", 1, "");
            return;
        }
        // priladex has no check here. guardar reads it through stringToDouble rather than
        // BigDecimal.
        if (!this.Gt.IsCurrency(this.cheques.getText().replaceAll(",", ""))) {
            this.Ap.GetMessage("La cantidad en cheques no es valida.", 1, "");
            return;
        }
        // Applies only when idCierre is empty and cerrar is set. Any row found by
        // existeCierresAbiertos blocks the save outright.
        if (idCierre.equals("") && cerrar) {
            if (existeCierresAbiertos()) {
                this.Ap.GetMessage("Existen aperturas de caja para este usuario que no han sido cerrados. para crear uno nuevo debe de cerrar todas las aperturas de este usuario.",
                                   1, "");
                return;
            }
        }
        // existenDocumentosSinProcesarEnCorte always runs first. The question is asked only when
        // it returns true and cerrar is set, and a false answer from the type 4 message cancels
        // the save.
        if (this.Gt.existenDocumentosSinProcesarEnCorte(FrameMain.conn, this.idCierre) && this.cerrar &&
            !this.Ap.GetMessage("Existen documentos sin guardar o sin numero de documento, Desean continuar?", 4, "")) {
            return;
        }
        // Unlike the previous check, this one offers no option to continue: when cerrar is set and
        // the call returns true, the save stops.
        if (DTETools.tieneSelloRecibidoOperacionesCierre(FrameMain.conn, this.idCierre) && this.cerrar) {
            this.Ap.GetMessage("Existen Documentos sin sello de recibido debe revisar los mismos antes de cerrar.", 1, "");
            return;
        }
        // Reached only after every field is valid and every closing check has passed or been
        // accepted.
        guardar();
    }

    /**
     * The UPDATE has ten fixed placeholders, then the optional priladex one, then fecha_cierre and
     * hora_cierre when cerrar is set, and ID_CIERRE_CAJA always last. The setter calls below must
     * follow the same order. With both flags on there are 13 parameters; with neither there are
     * 11.
     */
    private void guardar() {
        // Example: editarRemesa on and cerrar off give ten fixed placeholders, priladex at
        // position 11 and ID_CIERRE_CAJA at position 12.
        String sql = "";
        sql = "update  far_cierres_caja_aperturas set CIERRE_100 = ?, CIERRE_50 = ?, CIERRE_20 = ?, CIERRE_10 = ?, " +
            "CIERRE_5 = ?, CIERRE_1 = ?, CIERRE_CHEQUES = ?, CIERRE_MONEDAS = ? " +
            ", FALTANTES = ? " +
            ", SOBRANTES  = ? ";
        if (this.editarRemesa) {
            sql = sql + " ,CIERRE_PRILADEX = ? ";
        }
        if (this.cerrar) {
            sql = sql + ", fecha_cierre = ?, " +
                " hora_cierre = ? ";
        }
        sql = sql + " WHERE ID_CIERRE_CAJA = ?";
        PreparedStatement stmt = null;
        try {
            stmt = FrameMain.conn.prepareStatement(sql);
            int i = 1;
            // Text that BigDecimal cannot parse throws NumberFormatException. The catch below
            // shows it, nothing is updated and the window stays open.
            stmt.setBigDecimal(i++, new BigDecimal(this.Billetes100.getText().replaceAll(",", "").trim()));
            stmt.setBigDecimal(i++, new BigDecimal(this.Billetes50.getText().replaceAll(",", "").trim()));
            stmt.setBigDecimal(i++, new BigDecimal(this.Billetes20.getText().replaceAll(",", "").trim()));
            stmt.setBigDecimal(i++, new BigDecimal(this.Billetes10.getText().replaceAll(",", "").trim()));
            stmt.setBigDecimal(i++, new BigDecimal(this.Billetes5.getText().replaceAll(",", "").trim()));
            stmt.setBigDecimal(i++, new BigDecimal(this.Billetes1.getText().replaceAll(",", "").trim()));
            // Commas are removed before BigDecimal parsing.
            stmt.setBigDecimal(i++, new BigDecimal(this.cheques.getText().replaceAll(",", "").trim()));
            stmt.setBigDecimal(i++, new BigDecimal(this.Monedas.getText().replaceAll(",", "").trim()));
            // Runs again just before faltante and sobrantes are read, so the stored difference
            // matches the current field text rather than the result of the last key or focus
            // event.
            this.calcularEntregado();
            stmt.setDouble(i++, GeneralTools.stringToDouble(this.faltante.getText()));
            stmt.setDouble(i++, GeneralTools.stringToDouble(this.sobrantes.getText()));
            if (this.editarRemesa) {
                stmt.setDouble(i++, GeneralTools.stringToDouble(this.priladex.getText()));
            }
            if (this.cerrar) {
                // fecha_cierre is the string form of ObtenerFecha(0, conn). hora_cierre is the
                // text of ObtenerFechaHora from its eleventh character on, trimmed.
                stmt.setString(i++, String.valueOf(this.Gt.ObtenerFecha(0, FrameMain.conn)));
                stmt.setString(i++, GeneralTools.ObtenerFechaHora(0, FrameMain.conn).substring(10).trim());
            }
            // Set last because the WHERE clause is the last placeholder in every form of the
            // statement.
            stmt.setBigDecimal(i++, new BigDecimal(this.idCierre.trim()));
            System.out.println(sql);
            stmt.executeUpdate();
            // After a successful update: refresh the parent table, print the ticket, then close.
            // PrintForma catches its own errors, so a print failure still closes the window with
            // the update already made.
            this.parent.LoadTable();
            this.PrintForma();
            this.dispose();
        } catch (Exception ex) {
            this.Ap.GetMessage(ex.toString(), 1, "");
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * True when the query returns at least one row. Any exception is printed and false is
     * returned, so a failed query does not block the save in jButton1_actionPerformed.
     */
    private boolean existeCierresAbiertos() {
        boolean band = false;
        // Filters by fecha_cierre and the current sucursal. The id_caja filter, matched against
        // obtenerNombrePc(), is added only when the caja type of that sucursal is "2" or "3". The
        // type is found by position: the index of IdSucursal in idCambioSucursal is read from
        // idTipoCajaCambioSucursal, so both lists must stay in the same order.
        String sql =
            "select * from  far_cierres_caja_aperturas where fecha_cierre = ''" + " and id_sucursal = " +
            FrameMain.IdSucursal + " " +
            (!FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).
             toString().equals("2") &&
             !FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).
             toString().equals("3") ? " " : "AND id_caja = '" + GeneralTools.obtenerNombrePc() + "' ");

        System.out.println(sql);
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = FrameMain.conn.createStatement();
            rs = stmt.executeQuery(sql);
            System.out.println(sql);
            // Each row only sets the flag, so one row is enough for true.
            while (rs.next()) {
                band = true;
            }
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
        return band;
    }

    /**
     * Every key release recomputes, so Total and the difference follow typing character by
     * character.
     */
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

    private void this_windowClosing(WindowEvent e) {
        // Refreshes the parent without saving anything from this window.
        this.parent.LoadTable();
    }

    private void Billetes50_keyReleased(KeyEvent e) {
        calcularEntregado();
    }

    /**
     * Same recalculation on key release as the other amount fields.
     */
    private void Billetes100_keyReleased(KeyEvent e) {
        calcularEntregado();
    }

    /**
     * Focusing Billetes50, Billetes100, Monedas or priladex recomputes. The other bill fields
     * recompute only on key release.
     */
    private void Billetes50_focusGained(FocusEvent e) {
        calcularEntregado();
    }

    private void Billetes100_focusGained(FocusEvent e) {
        calcularEntregado();
    }

    /**
     * Expected amount for the day: c.total comes from the view query that queryVistaCierreCaja
     * returns, joined by ID. The second column rebuilds the opening money from the ENTREGADO
     * counts times their value, plus MONEDAS and CHEQUES. Example: 2 of 50, 1 of 20 and MONEDAS 5
     * give 125.
     */
    private void loadTotalDelDia() {
        String sql =
            "SELECT c.total,        (a.ENTREGADO_100 * 100) + (a.ENTREGADO_50 * 50) + (a.ENTREGADO_20 * 20) + (a.ENTREGADO_10*10) + (a.ENTREGADO_5*5) + a.ENTREGADO_1 + a.MONEDAS  + a.CHEQUES AS TOTAL_ENTREGADO from (" +
            queryCentral.queryVistaCierreCaja(FrameMain.conn, this.idCierre) + ") as c, far_cierres_caja_aperturas a " +
            "where c.id_cierre_caja " + "= a.id_cierre_caja and   a.id_cierre_caja = " + this.idCierre;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        System.out.println(sql);
        double total = 0,
            totalEntregado = 0.0;
        try {
            stmt = FrameMain.conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            // total is summed over every row, while totalEntregado is overwritten, so only the
            // last row's opening amount counts.
            while (rs.next()) {
                total = total + rs.getDouble("total");
                totalEntregado = rs.getDouble("total_entregado");
            }
        } catch (Exception e) {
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
        // Example: total 500 and an opening amount of 125 give totalDelDia 625. After an error
        // both stay 0, so totalDelDia is 0 and every counted amount shows as surplus.
        this.totalRecibido.setText(GeneralTools.FormatValue("#.##", total));
        this.fondoInicial.setText(GeneralTools.FormatValue("#.##", totalEntregado));
        this.totalDelDia.setText(GeneralTools.FormatValue("#.##", total + totalEntregado));
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        // Passes this window, the connection, FrameMain.idUsuario (not this.idUsuario), idCierre,
        // an empty string, the current time text and the faltante amount with commas removed. That
        // amount is whatever the last calcularEntregado call left in the field.
        new ProcesoCierreTurnoFaltantes(this, FrameMain.conn, FrameMain.idUsuario, this.idCierre, "",
                                        GeneralTools.ObtenerFechaHora(0, FrameMain.conn).substring(10).trim(),
                                        Double.valueOf(this.faltante.getText().replace(",", "")).doubleValue()).
            setVisible(true);
    }

    /**
     * Runs only after the UPDATE has succeeded. It passes idCierre, the printing user and document
     * type "3" to the "salidaRemesaTicket" report. Errors are only printed, so the saved row is
     * unaffected.
     */
    private void PrintForma() {
        try {

            /**
             * Llamado al Reporte Recibo de salida de remesa.
             */
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("idCierre", this.idCierre);
            map.put("usuarioImprime", this.idUsuario);
            map.put("tipoDocumento", "3");
            ReportManager rp = new ReportManager();
            rp.ExecuteReport("salidaRemesaTicket", "Imprimir", map, FrameMain.conn, 0, new Vector());
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Recomputes on entry, as Monedas, Billetes50 and Billetes100 do.
     */
    private void priladex_focusGained(FocusEvent e) {
        calcularEntregado();
    }

    private void Monedas_focusGained(FocusEvent e) {
        calcularEntregado();
    }

    /**
     * Recomputes as the user types. When editarRemesa is off the field is hidden and
     * calcularEntregado skips its value.
     */
    private void priladex_keyReleased(KeyEvent e) {
        calcularEntregado();
    }
}
