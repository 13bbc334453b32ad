/*
 * Records a movement against a client's advance balance, either adding to it or deducting from it,
 * as one detail line of an existing invoice operation. The constructor fills the transaction
 * choices and shows the current balance read-only. Pressing Guardar validates the inputs, then
 * guardar builds the detail vector and inserts it through Gt.insertarDetalleFactura. Finally it
 * closes the frame and reloads the caller's table when the caller is a SalidaFactura or
 * pedidosNuevo.
 */
package Ventas;

import Farmacias.FrameMain;

import Pedidos.pedidosNuevo;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SalidaFacturaCalvitor extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    /**
     * Index 0 is the placeholder, 1 adds to the balance and 2 deducts; the handlers compare by
     * index, so the item order set in the constructor matters.
     */
    private JComboBox idTransaccion = new JComboBox();
    /**
     * Current advance balance of the client, shown with at most two decimals and not editable; the
     * deduction check parses it back to a number.
     */
    private JTextField saldo = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField monto = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JButton jButton1 = new JButton();
    private Connection conn;
    private String idOperacion;
    private String idCliente;
    /**
     * Passed unchanged to insertarDetalleFactura together with idOperacion.
     */
    private int contador;
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Caller whose table is reloaded after a successful save.
     */
    private JFrame parent;
    private JTextField comentario = new JTextField();
    private JLabel jLabel4 = new JLabel();

    public SalidaFacturaCalvitor(JFrame parent, Connection conn,
                                  String idOperacion, String idCliente,
                                  int contador) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idOperacion = idOperacion;
            this.idCliente = idCliente;
            this.contador = contador;
            jbInit();
            setResizable(false);
            Gt.centerFrame(this);
            idTransaccion.addItem("- Elija -");
            idTransaccion.addItem("Acumular al Saldo");
            idTransaccion.addItem("Descontar al Saldo");
            // The balance comes from Gt.getSaldoAnticipoCliente for this client on the connection
            // the caller supplied.
            saldo.setText(GeneralTools.FormatValue("#.##", Gt.getSaldoAnticipoCliente(conn, idCliente)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(406, 223));
        this.setTitle("Calvitor de Cliente");
        jPanel1.setBounds(new Rectangle(10, 10, 385, 140));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Transaccion:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idTransaccion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        saldo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        saldo.setEditable(false);
        saldo.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jTextField1_actionPerformed(e);
                    }
                });
        jLabel2.setText("Saldo:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        monto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Monto:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(10, 155, 385, 30));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
        comentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Comentario:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(jLabel4, new XYConstraints(8, 88, 75, 15));
        jPanel1.add(comentario, new XYConstraints(98, 83, 275, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 63, 65, 15));
        jPanel1.add(monto, new XYConstraints(98, 58, 140, 20));
        jPanel1.add(jLabel2, new XYConstraints(8, 38, 90, 15));
        jPanel1.add(saldo, new XYConstraints(98, 33, 140, 20));
        jPanel1.add(idTransaccion, new XYConstraints(98, 8, 140, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 13, 125, 15));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a message and returns: a
     * transaction type must be chosen, the amount must be valid currency and the comment must not
     * be empty. For deductions the balance must also be at least the amount, so a balance of 50
     * with an amount of 75 is refused, while adding 75 is accepted.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (idTransaccion.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de elegir el tipo de transaccion.", 1, "");
            return;
        }
        if (!GeneralTools.isCurrencyByJava(monto.getText())) {
            Ap.GetMessage("El monto no es valido.", 1, "");
            return;
        }
        if (comentario.getText().equals("")) {
            Ap.GetMessage("El comentario no puede ser vacio.", 1, "");
            return;
        }
        if (idTransaccion.getSelectedIndex() == 2 &&
            GeneralTools.stringToDouble(saldo) <
            GeneralTools.stringToDouble(monto)) {
            Ap.GetMessage("El Saldo no es suficiente.", 1, "");
            return;
        }
        guardar();
    }

    private void guardar() {
        // Only index 1 or 2 reaches here, so the factor is +1 for adding and -1 for deducting; an
        // amount of 20 deducted is stored as -20.0.
        int factor = idTransaccion.getSelectedIndex() == 1 ? 1 : -1;
        try {
            // Positional vector of twelve entries passed to insertarDetalleFactura. The signed
            // amount fills positions 3, 5 and 8 counting from 0, position 4 is the string "0.00",
            // and the last two entries hold the advance family and the ANTICIPO label.
            Vector vectorFactura = new Vector();
            vectorFactura.removeAllElements();
            vectorFactura.add("1");
            vectorFactura.add(comentario.getText());
            vectorFactura.add("0");
            vectorFactura.add(GeneralTools.stringToDouble(monto) * factor);
            vectorFactura.add("0.00");
            vectorFactura.add(GeneralTools.stringToDouble(monto) * factor);
            vectorFactura.add("");
            vectorFactura.add("");
            vectorFactura.add(GeneralTools.stringToDouble(monto) * factor);
            vectorFactura.add(Double.toString(Gt.IVA));
            vectorFactura.add(Gt.getFamiliaAnticipo(conn));
            vectorFactura.add("ANTICIPO");

            // The frame is disposed only after the insert returns; if the insert throws, the
            // message is shown and the frame stays open so the user can correct the input.
            Gt.insertarDetalleFactura(conn, idOperacion, FrameMain.IdSucursal,
                                      contador, "", "", "0", "0", "0",
                                      vectorFactura, 0d, null, null);
            dispose();
            // The parent is refreshed after the insert so its table includes the new detail line.
            if (parent instanceof SalidaFactura)
                ((SalidaFactura)parent).LoadTable();
            if (parent instanceof pedidosNuevo)
                ((pedidosNuevo)parent).LoadTable();
        } catch (Exception e) {
            Ap.GetMessage(e.getMessage(), 1, "");
        }
    }

    private void jTextField1_actionPerformed(ActionEvent e) {
    }
}
