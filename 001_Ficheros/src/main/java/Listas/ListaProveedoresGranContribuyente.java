/*
 * Asks whether one supplier is a large taxpayer and saves the answer. The combo box starts blank;
 * the Guardar button, or Enter in the combo, checks that Si or No was chosen. Then guardar writes
 * that text into far_proveedores.gran_contribuyente for the supplier id given to the constructor,
 * copies it into the caller's text field and closes the dialog.
 */
package Listas;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProveedoresGranContribuyente extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();
    private JButton jButton1 = new JButton();
    private Connection conn = null;
    /**
     * Supplier id text, placed unquoted after the equals sign in the update's where clause.
     */
    private String idProveedor = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    JTextField granContribuyente = new JTextField();

    public ListaProveedoresGranContribuyente(Frame parent, String title, boolean modal,
                               Connection conn, String idProveedor, JTextField granContribuyente) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            // Keeping the caller's field lets guardar show the saved answer in the form that
            // opened this dialog.
            this.granContribuyente = granContribuyente;
            this.idProveedor = idProveedor;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.setSize(new Dimension(299, 124));
        // With no layout manager, the button and panel are placed by their setBounds rectangles
        // inside the 299 by 124 window.
        this.getContentPane().setLayout(null);
        jPanel1.setBounds(new Rectangle(5, 5, 275, 40));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("El Cliente es Gran Contribuyente ?");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jComboBox1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jComboBox1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                jComboBox1_keyReleased(e);
            }
        });
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(90, 55, 100, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel1.add(jComboBox1, new XYConstraints(205, 5, 55, 20));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 210, 15));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        // The blank entry at index 0 is the not-yet-answered state that the save handler rejects;
        // Si sits at index 1 and No at index 2.
        jComboBox1.addItem("");
        jComboBox1.addItem("Si");
        jComboBox1.addItem("No");
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        if(jComboBox1.getSelectedIndex() == 0) {
            Ap.GetMessage("Debe de seleccionar si el proveedor es gran contribuyente o no.", 1, "");
            return;
        }
        guardar();
    }
    private void guardar() {
        // The stored value is the chosen item's text, so the column receives exactly Si or No.
        String sql = "update far_proveedores set gran_contribuyente = '" + jComboBox1.getSelectedItem() +
                                                   "' where id_proveedor = " + idProveedor;
        try
        {
            Statement stmt = conn.createStatement();
            try {
                stmt.executeUpdate(sql);
            } finally {
                // The finally block closes the statement whether or not the update throws.
                stmt.close();
            }
            // The caller's field is set and the dialog closed only after the update returns; if
            // anything throws, the trace is printed and the dialog stays open for another try.
            granContribuyente.setText(jComboBox1.getSelectedItem().toString());
            this.dispose();}
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }
    private void jComboBox1_keyReleased(KeyEvent e) {
        // Pressing Enter in the combo box saves through
        // the same check as the button.
        if(e.getKeyCode() == KeyEvent.VK_ENTER ) {
            // The event argument is null here, which the handler never reads.
            jButton1_actionPerformed(null);
        }
    }
}
