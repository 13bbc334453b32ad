/*
 * Takes two hour factors from the user and closes one production order with them. The constructor
 * stores the connection and order id and builds a fixed-size window, and callers may prefill the
 * factors through the two setters. The button checks both texts before guardar converts them to
 * doubles and runs the procedure in a transaction. The frame is disposed and costs are
 * recalculated only after a commit.
 */
package ObnoNor;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Frame that closes a production order through PRODUCCION_CERRAR_ORDEN with the two factors typed
 * here. Both factor fields must pass isCurrencyByJava before saving.
 */
public class ordenProduccionCierreOrden extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField factorHombre = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField factorMaquina = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Connection supplied by the caller, used for the procedure call and the cost recalculation.
     */
    private Connection conn;
    private String idOperacion;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * Exceptions thrown while the window is built are only printed, and the constructor still
     * returns the frame.
     */
    public ordenProduccionCierreOrden(Connection conn, String idOperacion) {
        try {
            this.conn = conn;
            this.idOperacion = idOperacion;
            jbInit();
            this.setResizable(false);
            this.setIconImage(GeneralTools.iconoWifin);
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, the panel and the button are positioned by their bounds. The window
        // is fixed at 280 by 290 pixels and is not resizable.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(280, 290));
        this.setTitle("Cierre de Orden de Produccion");
        jPanel1.setBounds(new Rectangle(10, 10, 260, 70));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        factorHombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Factor Horas Hombre:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        factorMaquina.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Factor Horas Maquina:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Cerrar Orden");
        jButton1.setBounds(new Rectangle(10, 85, 260, 35));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        // XYConstraints take x, y, width and height inside the panel. Labels sit at x 3 and fields
        // at x 138, with each label 5 pixels lower than its field so the text lines up.
        jPanel1.add(jLabel4, new XYConstraints(3, 38, 135, 15));
        jPanel1.add(factorMaquina, new XYConstraints(138, 33, 100, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 13, 135, 15));
        jPanel1.add(factorHombre, new XYConstraints(138, 8, 100, 20));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * The man-hour factor is checked first, so only the first invalid field is reported. Nothing
     * is saved until both checks pass.
     */
    public void jButton1_actionPerformed(ActionEvent e) {
        if (!GeneralTools.isCurrencyByJava(factorHombre.getText())) {
            Ap.GetMessage("El factor de horas hombre no es valido.", 1, "");
            return;
        }
        if (!GeneralTools.isCurrencyByJava(factorMaquina.getText())) {
            Ap.GetMessage("El factor de horas maquina no es valido.", 1, "");
            return;
        }
        guardar();
    }

    /**
     * Expects both fields to hold text accepted by isCurrencyByJava, which the button handler
     * checks before calling this method.
     */
    public void guardar() {
        CallableStatement cs = null;
        try {
            GeneralTools.START_TRANSACTION();
            cs = conn.prepareCall("{call PRODUCCION_CERRAR_ORDEN(?,?,?)}");            
            cs.setInt(1, Integer.parseInt(this.idOperacion));            
            cs.setDouble(2, GeneralTools.stringToDouble(factorHombre.getText()));
            cs.setDouble(3, GeneralTools.stringToDouble(factorMaquina.getText()));
            cs.execute();
            GeneralTools.COMMIT();
            // The frame closes only after a commit. After an exception and rollback it stays open,
            // still holding the typed values.
            dispose();
            Gt.recalcularCostos(conn, idOperacion, true, true);
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.getMessage(), 1, "");
        } finally {
            if (cs != null)
                try {
                    cs.close();
                } catch (Exception e) {
                    Ap.GetMessage(e.getMessage(), 1, "");
                }
        }
    }

    /**
     * Prefills a factor field. The text is checked only when the button is pressed.
     */
    public void setFactorHorasHombre(String val) {
        factorHombre.setText(val);
    }

    public void setFactorHorasMaquina(String val) {
        factorMaquina.setText(val);
    }
}
