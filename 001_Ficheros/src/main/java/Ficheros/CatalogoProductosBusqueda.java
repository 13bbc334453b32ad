/*
 * Shows a small fixed-size form of search filters and writes the chosen values back into text
 * fields that the caller owns, so the caller reads them after the modal dialog returns. The
 * constructor swaps the caller's fields in before jbInit lays them out, then fills the family
 * combo through Gt and preselects it from idFam. Buscar, or Enter in codigo, Nombre or upc, ends
 * in dispose. Only Buscar doubles apostrophes in Nombre, and the constructor undoes that doubling
 * when the dialog opens again.
 */
package Ficheros;

import Beans.beansGenericoString;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;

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

/**
 * Modal search-filter dialog. It works on text fields owned by the caller. Typed values land in
 * them directly. The family id and status are copied into idFam and estado when Buscar or Enter
 * closes it.
 */
public class CatalogoProductosBusqueda extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JTextField idFam = new JTextField();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt = new GeneralTools();
    private JComboBox nombreFamilia = new JComboBox();
    private JLabel jLabel2;
    private JLabel jLabel3 = new JLabel();
    private Connection conn = null;
    private JTextField codigo = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JComboBox estadoBusqueda = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JTextField estado = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JTextField upc = new JTextField();

    public CatalogoProductosBusqueda() {
    }

    public CatalogoProductosBusqueda(Frame parent, String title, boolean modal, Connection conn,
                                     JTextField codigo, JTextField Nombre, JTextField idFam, JTextField estado, JTextField upc) {
        super(parent, title, modal);
        try {

            // The caller's fields replace the defaults created at declaration. This must happen
            // before jbInit, which attaches listeners to and lays out whatever objects these
            // fields hold at that moment.
            this.Nombre = Nombre;
            this.conn = conn;

            this.codigo = codigo;
            this.estado = estado;
            this.idFam = idFam;
            this.upc = upc;

            jbInit();
            setResizable(false);
            Gt.centerFrame(this);

            Gt.loadFamiliasProductos(conn, nombreFamilia, "-Todos-");
            // JComboBox selects an existing item equal to this new bean. If none matches, the
            // selection stays as loaded, so the outcome depends on how beansGenericoString
            // compares instances.
            nombreFamilia.setSelectedItem(new beansGenericoString(idFam.getText(), ""));

            setIconImage(GeneralTools.iconoWifin);
            // Reverses the doubling done on Buscar so a reopened dialog shows the name as typed.
            // For example, O''Brien becomes O'Brien; the pattern is two literal apostrophes.
            Nombre.setText(Nombre.getText().replaceAll("''", "\'"));


        } catch (Exception e) {
            // Any failure is only printed, and the dialog is still returned in whatever state
            // setup reached.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {


        // The content pane has no layout manager, so the two panels are placed by their bounds,
        // and the 328x236 size must leave room for both.
        this.setSize(new Dimension(328, 236));
        this.getContentPane().setLayout(null);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 310, 140));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 155, 310, 40));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // codigo, Nombre and upc all route key releases to the same handler, so Enter in any of
        // them submits.
        Nombre.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        nombreFamilia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Familia:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        codigo.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        jLabel4.setText("Código:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        estadoBusqueda.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Estado:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("UPC:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        upc.setFont(new Font("Tahoma", Font.PLAIN, 13));
        upc.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        jPanel1.add(upc, new XYConstraints(53, 28, 240, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 33, 55, 15));
        jPanel1.add(jLabel5, new XYConstraints(3, 108, 55, 15));
        jPanel1.add(estadoBusqueda, new XYConstraints(53, 103, 165, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 8, 55, 15));
        jPanel1.add(codigo, new XYConstraints(53, 3, 240, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 83, 55, 15));
        jPanel1.add(nombreFamilia, new XYConstraints(53, 78, 240, 20));
        jPanel1.add(Nombre, new XYConstraints(53, 53, 240, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 58, 55, 15));
        jPanel2.add(jButton1, new XYConstraints(101, 5, 105, 25));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);

        // Status has no all-values item. The first item added becomes the selection, so a search
        // sent without touching this combo carries A.
        estadoBusqueda.addItem(new beansGenericoString("A", "Activo"));
        estadoBusqueda.addItem(new beansGenericoString("I", "Inactivo"));

    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Each apostrophe is doubled, so O'Brien reaches the caller as O''Brien. The Enter path
        // skips this step and leaves Nombre as typed.
        Nombre.setText(Nombre.getText().replaceAll("'", "''"));
        // The cast needs every item placed in nombreFamilia to be a beansGenericoString.
        idFam.setText(((beansGenericoString) nombreFamilia.getSelectedItem()).getId());
        estado.setText(((beansGenericoString) estadoBusqueda.getSelectedItem()).getId());
        dispose();
    }

    /**
     * Key code 10 is Enter. Like Buscar it copies family and status into idFam and estado, then
     * closes the dialog.
     */
    private void Nombre_keyReleased(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            idFam.setText(((beansGenericoString) nombreFamilia.getSelectedItem()).getId());
            estado.setText(((beansGenericoString) estadoBusqueda.getSelectedItem()).getId());
            dispose();
        }

    }

    /**
     * Closing the window runs nothing here. The fields keep what was typed, and idFam and
     * estado are not updated.
     */
    private void this_windowClosing(WindowEvent e) {
    }


}
