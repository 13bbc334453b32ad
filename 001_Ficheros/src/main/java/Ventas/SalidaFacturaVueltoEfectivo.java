/*
 * Dialog that takes the cash handed over for a sale and shows the change, computed as cash minus
 * the document total. The caller passes the total as text, together with a JTextField it owns that
 * serves as a result flag. The dialog writes "true" into that field when the amount is accepted
 * and "false" when it is cancelled, so the caller can read the outcome after the dialog closes. On
 * acceptance, when the parent window is a SalidaFactura, the cash and change strings are copied
 * into its efectivo and vuelto fields. The title-bar close does nothing, so only the two buttons
 * end the dialog.
 */
package Ventas;

import Pedidos.pedidosCancelacion;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SalidaFacturaVueltoEfectivo extends JDialog {

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField idBanco = new JTextField();
    private JTextField total = new JTextField();
    private JLabel jLabel15 = new JLabel();
    protected JTextField efectivo = new JTextField();
    private JTextField vuelto = new JTextField();
    private JLabel jLabel16 = new JLabel();
    private JLabel jLabel17 = new JLabel();
    private JButton btnAceptar = new JButton();
    private JButton btnCancelar = new JButton();
    private Vector vectorBancos = new Vector();
    private Connection conn = null;
    private GeneralTools Gt = new GeneralTools();
    /**
     * Set only when the parent window is a SalidaFactura; acceptance copies the amounts into it
     * only in that case.
     */
    private SalidaFactura parentFactura;
    private pedidosCancelacion parentPedidos;
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * The constructor replaces this with the caller's field; the result flag is written to
     * whichever field this holds at that moment.
     */
    private JTextField continuar = new JTextField("true");
    /**
     * Cash starts equal to the total, so change opens at 0. Commas are stripped before parsing, so
     * "1,250.50" reads as 1250.50. A total that does not parse is caught and printed, and the
     * change is left empty.
     */
    public SalidaFacturaVueltoEfectivo(Frame parent, String title, boolean modal, Connection conn, String totalDocumento, JTextField continuar) {
        super(parent, title, modal);
        try {
            // Guardamos la referencia a la ventana que llamo al dialogo
            if (parent instanceof SalidaFactura) {
                this.parentFactura = (SalidaFactura)parent;
            }
            if (parent instanceof pedidosCancelacion) {
                this.parentPedidos = (pedidosCancelacion)parent;
            }            
            this.conn = conn;
            // jbInit sets the cash field to "0", so the texts below must be assigned after it or
            // that reset would overwrite the document total.
            jbInit();
            setResizable(false);
            total.setText(totalDocumento);
            efectivo.setText(totalDocumento);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            efectivo.setSelectionStart(0);
            efectivo.grabFocus();
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            // This assignment comes after the other setup steps, so if one of them throws, the
            // catch below leaves the internal default field in place.
            this.continuar = continuar;
            vuelto.setText(GeneralTools.FormatValue("#.##", Double.parseDouble(efectivo.getText().replaceAll(",", "")) - Double.parseDouble(total.getText().replaceAll(",", ""))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setSize(new Dimension(311, 226));
        // Null layout: the buttons and the panel are placed by absolute bounds inside a fixed 311
        // x 226 dialog.
        getContentPane().setLayout(null);
        jPanel1.setBounds(new Rectangle(5, 5, 295, 140));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // XYLayout places each child at the x, y, width and height given in its XYConstraints
        // below.
        jPanel1.setLayout(xYLayout1);
        total.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 20));
        total.setEditable(false);
        total.setHorizontalAlignment(SwingConstants.RIGHT);
        // Total and change are not editable, but they still receive key events while focused, so
        // Enter in either of them also runs the validation.
        total.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                DiasCredito_keyReleased(e);
            }
        });
        jLabel15.setText("Total:");
        jLabel15.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 20));
        jLabel15.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabel15.setHorizontalAlignment(SwingConstants.LEFT);
        efectivo.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 20));
        // Temporary value; the constructor replaces it with the document total.
        efectivo.setText("0");
        efectivo.setHorizontalAlignment(SwingConstants.RIGHT);
        efectivo.setForeground(new Color(49, 82, 0));
        efectivo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                DiasCredito_keyReleased(e);
            }
        });
        vuelto.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 20));
        vuelto.setEditable(false);
        vuelto.setHorizontalAlignment(SwingConstants.RIGHT);
        vuelto.setForeground(new Color(198, 0, 0));
        vuelto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                DiasCredito_keyReleased(e);
            }
        });
        jLabel16.setText("Efectivo:");
        jLabel16.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 20));
        jLabel16.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabel16.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel17.setText("Vuelto:");
        jLabel17.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 20));
        jLabel17.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabel17.setHorizontalAlignment(SwingConstants.LEFT);
        btnAceptar.setText("Aceptar");
        btnAceptar.setBounds(new Rectangle(5, 150, 145, 35));
        btnAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAceptar_actionPerformed(e);
            }
        });
        btnCancelar.setText("Cancelar");
        btnCancelar.setBounds(new Rectangle(155, 150, 145, 35));
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancelar_actionPerformed(e);
            }
        });
        jPanel1.add(jLabel17, new XYConstraints(13, 93, 105, 25));
        jPanel1.add(jLabel16, new XYConstraints(13, 13, 105, 25));
        jPanel1.add(vuelto, new XYConstraints(108, 88, 170, 35));
        jPanel1.add(efectivo, new XYConstraints(108, 8, 170, 35));
        jPanel1.add(jLabel15, new XYConstraints(13, 53, 105, 25));
        jPanel1.add(total, new XYConstraints(108, 48, 170, 35));
        getContentPane().add(btnCancelar, null);
        getContentPane().add(btnAceptar, null);
        getContentPane().add(jPanel1, null);
    }

    /**
     * Change is recomputed only when the cash text is a valid amount. Otherwise the last value
     * stays, and Enter does not accept it. For example, cash 20 and total 15.50 give 4.50.
     */
    private void DiasCredito_keyReleased(KeyEvent e) {
        if (Gt.IsCurrency(efectivo.getText().replaceAll(",", ""))) {
            vuelto.setText(GeneralTools.FormatValue("#.##", Double.parseDouble(efectivo.getText().replaceAll(",", "")) - Double.parseDouble(total.getText().replaceAll(",", ""))));
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            validarMonto();
        }
    }

    private void btnAceptar_actionPerformed(ActionEvent e) {
        validarMonto();
    }

    /**
     * Accepts only when the cash text is a valid amount and the change is not negative. For
     * example, cash 10 against a total of 15.50 gives -5.50, which is refused with a message and
     * leaves the dialog open.
     */
    private void validarMonto() {
        if (!Gt.IsCurrency(efectivo.getText().replaceAll(",", ""))){
            Ap.GetMessage("El efectivo no es un monto valido.", 1, "");
            return;
        }
        // Reads the change field as displayed instead of recomputing it, so it checks the value
        // from the last valid keystroke or from the constructor.
        if (GeneralTools.stringToDouble(vuelto) < 0){
            Ap.GetMessage("El vuelto es negativo, no se puede continuar.", 1, "");
            return;
        } else {
            // Seteamos el vuelto
            if (parentFactura != null){
                parentFactura.efectivo.setText("0.00");
                parentFactura.vuelto.setText("0.00");
            }
            if (parentPedidos != null){
            }            
            if (parentFactura != null){
                // The strings are copied as displayed, with any commas, not as parsed numbers.
                parentFactura.efectivo.setText(efectivo.getText());
                parentFactura.vuelto.setText(vuelto.getText());
            }
            // Tells the caller to proceed; it is set before dispose, so the value is already in
            // place when a modal caller resumes.
            continuar.setText("true");
            this.dispose();            
        }        
    }

    /**
     * Writes "false" into the caller's flag before closing, so the caller can tell a cancel from
     * an acceptance.
     */
    private void btnCancelar_actionPerformed(ActionEvent e) {
        // Indicamos que no se debe continuar
        continuar.setText("false");
        this.dispose();
    }

}
