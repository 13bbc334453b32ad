/*
 * Shows a dialog where a user applies an early-payment discount to one instalment and then hands
 * the discounted amount to the parent credit-payment window. The constructor loads the allowed
 * discount fraction and the document balance through GeneralTools and the given connection, then
 * fills the read-only fields. The percent field's key handler caps the entered percent at the
 * configured maximum and recomputes the amount to pay. The apply button validates that percent,
 * pushes the amount and several flags into the parent, triggers the parent's save and closes the
 * dialog.
 */
package WelnoVel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class AbonoProntoPago extends javax.swing.JDialog {


    /**
     * Helper used for database lookups, number parsing, rounding and "#.##" formatting throughout
     * the dialog.
     */
    private GeneralTools Gt = new GeneralTools();
    /**
     * Static, so one message helper is shared by every instance; it shows the error dialogs raised
     * by validation.
     */
    public static ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Owning window that receives the discounted amount and whose save action is triggered from
     * the apply button.
     */
    private CreditosAbonosNuevo parent;
    /**
     * Holds the instalment and operation ids used to load the percent and balance and to tell the
     * parent which operation to search.
     */
    private beanCreditosAbonos bean = null;
    /**
     * Maximum discount as a fraction, not a percent: every use multiplies it by 100 before
     * comparing or showing it, so 0.05 means 5%.
     */
    double porcentaje;
    /**
     * Balance of the document loaded once in the constructor; every amount-to-pay value is derived
     * from it.
     */
    double saldoDocumento;
    /**
     * Needs a ready connection and a bean with a non-null operation id, since toString is called
     * on it; the percent and balance are read once here and never refreshed while the dialog is
     * open.
     */
    public AbonoProntoPago(CreditosAbonosNuevo parent, final Connection conn,beanCreditosAbonos bean) {
        this.parent = parent;
        this.bean = bean;
        initComponents();
        getContentPane().setLayout(null);
        txtNumeroCuota.setText(bean.getIdOperacionCuota());        
        porcentaje = Gt.obtenerPorcentajeprontoPago(conn,bean.getIdOperacion());
        saldoDocumento = Gt.obtenerSaldoDocumento(conn, Ap, bean.getIdOperacion().toString());
        // When no discount is configured the percent is fixed at 0, since any higher value would
        // be capped back to 0 anyway.
        txtPorcentajeDescuento.setEditable(!(porcentaje==0));
        // Shows the fraction as a percent, e.g. 0.05 is displayed as "5".
        txtPorcentajeDescuento.setText(Gt.FormatValue("#.##", porcentaje*100));
        txtSaldo.setText(saldoDocumento+"");
        // Computes the initial amount to pay from the maximum percent; the handler ignores its
        // event, so null is accepted.
        txtPorcentajeDescuentoKeyReleased(null);
        //Carga la Imagen para cuando se maximiza y minimiza la ventana
        this.setIconImage(Gt.iconoWifin);
    }

    public AbonoProntoPago() {
        
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtNumeroCuota = new JTextField();
        txtPorcentajeDescuento = new JTextField();
        txtSaldo = new JTextField();
        txtMontoPagar = new JTextField();
        btnAplicar = new JButton();

        // Closing the dialog disposes it without calling the apply logic, so the parent is left
        // untouched.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setFont(new Font("Dialog", Font.PLAIN, 13));

        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Cuota a pagar:");

        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Porcentaje:");

        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Saldo a la fecha:");

        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("A pagar:");

        txtNumeroCuota.setEditable(false);
        txtNumeroCuota.setFont(new Font("Tahoma", Font.PLAIN, 13));

        txtPorcentajeDescuento.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Recomputes the amount on every key release, so the field and the amount to pay stay in
        // step while typing.
        txtPorcentajeDescuento.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtPorcentajeDescuentoKeyReleased(evt);
            }
        });

        txtSaldo.setEditable(false);
        txtSaldo.setFont(new Font("Tahoma", Font.PLAIN, 13));

        txtMontoPagar.setEditable(false);
        txtMontoPagar.setFont(new Font("Tahoma", Font.PLAIN, 13));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2)
                        .addComponent(jLabel3)
                        .addComponent(jLabel4))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(txtNumeroCuota, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(txtSaldo, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE)
                            .addComponent(txtMontoPagar, Alignment.LEADING))
                        .addComponent(txtPorcentajeDescuento, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jLabel1)
                        .addComponent(txtNumeroCuota, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(txtPorcentajeDescuento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(txtSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(txtMontoPagar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnAplicar.setFont(new Font("Tahoma", Font.PLAIN, 13));
        btnAplicar.setText("Aplicar Pronto Pago");
        // Routes the button click to the validation and hand-off logic below.
        btnAplicar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAplicarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnAplicar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnAplicar, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>

    /**
     * Checks the percent again before handing off because the field may hold text that the key
     * handler skipped, such as an empty or non-numeric value.
     */
    private void btnAplicarActionPerformed(ActionEvent evt) {                                           
        if(!Gt.isCurrencyByJava(txtPorcentajeDescuento.getText())){
            Ap.getMensajeError("Debe ingresar un porcentaje de descuento valido (menor que "+Gt.FormatValue("#.##", porcentaje*100)+")");
            return;
        }
        // Rounding to two decimals means a tiny value such as 0.004 counts as zero and is
        // rejected; with no configured discount the field is locked at 0, so this branch is always
        // taken.
        if(Gt.round(Gt.stringToDouble(txtPorcentajeDescuento),2)==0){
            Ap.getMensajeError("El documento no tiene descuentos por pronto pago o no hay configuracion de descuento disponible para la forma de pago.");
            return;
        }
        // The parent is reconfigured in a fixed order: flag and search id first, then the table
        // reload, then the amount, so the reload cannot overwrite the amount.
        parent.setAplicarProntoPago(true);
        parent.setIdOperacionBusqueda(bean.getIdOperacion());
        parent.LoadTable();        
        parent.setTxtMonto(txtMontoPagar.getText());
        // Locks the parent's amount and client choice so the discounted payment cannot be changed
        // before saving.
        parent.setTxtMontoEditable(false);
        parent.setButtonClienteEnabled(false);        
        // Runs the parent's amount handler after the new amount is set, so it works on the
        // discounted value before the save is triggered.
        parent.txtMonto_keyReleased(null);
        // Saves in the parent right away; the dialog is disposed only after this call returns.
        parent.btnGuardar_actionPerformed(null);
        dispose();
    }                                          

    /**
     * Runs only when the text parses as a number; otherwise the amount to pay keeps its previous
     * value.
     */
    private void txtPorcentajeDescuentoKeyReleased(KeyEvent evt) {                                                   
        if(Gt.isCurrencyByJava(txtPorcentajeDescuento.getText())){
            // The entered percent may not exceed the configured one. A larger value is replaced
            // with the maximum, and the amount to pay is recalculated from that maximum.
            if(Gt.stringToDouble(txtPorcentajeDescuento)>porcentaje*100){
                Ap.getMensajeError("Debe ingresar un porcentaje de descuento menor que "+Gt.FormatValue("#.##", porcentaje*100)+"");
                txtPorcentajeDescuento.setText(Gt.FormatValue("#.##", porcentaje*100));
            }
            // Amount equals balance minus balance times percent over 100: a balance of 1000 with 5
            // gives 1000 - 50 = 950, and entering 8 against a 5% maximum is first reset to 5,
            // giving 950 again.
            txtMontoPagar.setText(Gt.FormatValue("#.##",saldoDocumento-saldoDocumento*Gt.stringToDouble(txtPorcentajeDescuento)/100)); 
        }
    }

    // Variables declaration - do not modify
    private JButton btnAplicar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JTextField txtMontoPagar;
    private JTextField txtNumeroCuota;
    private JTextField txtPorcentajeDescuento;
    private JTextField txtSaldo;
}
