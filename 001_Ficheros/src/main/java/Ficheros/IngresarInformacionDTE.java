/*
 * Collects one DTE contact entry (a type picked from a combo box filled from the database, a
 * value, a contact name and a position) and appends it to a list the caller passed in. Two
 * constructors serve suppliers and clients; each keeps a single parent window. After a valid entry
 * is added, the dialog tells that parent to refresh and then closes. Type id "1" limits the value
 * to eight typed digits and blocks pasting. Type id "2" needs a valid e-mail or an allowed domain
 * exception.
 */
package Ficheros;

import Beans.beansDTE;
import Beans.beansGenericoString;

import Farmacias.FrameMain;

import Listas.ListaClienteDTE;
import Listas.ListaProveedorDTE;

import Tools.ApplicationMessages;
import Tools.DTETools;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarInformacionDTE extends JDialog {

    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private Connection conn = null;
    Font Tahoma = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11);
    private JFrame Ventana = new JFrame();
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private JComboBox cbxTipoEnvioDTE = new JComboBox();
    private JLabel jLabel2 = new JLabel();
    /**
     * When true the list is emptied before the new entry is added, so it ends up holding exactly
     * one entry.
     */
    private boolean esGenerico = false;
    private JLabel jLabel1 = new JLabel();
    private JTextField txtNombreContacto = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField txtPuesto = new JTextField();
    /**
     * Selects which group of parent references is refreshed after adding; the client constructor
     * never sets it, so it stays false there.
     */
    private Boolean esProveedor = false;
    
    /**
     * Each constructor replaces this with the caller's own list object, so entries added here
     * reach the caller without any copying.
     */
    ArrayList<beansDTE> arreglo = new ArrayList<>();
    /**
     * Each constructor stores only the first non-null of its three parent arguments; if the first
     * two are null the third is stored even when it is null too.
     */
    CatalogoClientes parent = null;
    IngresarCliente parentb = null;
    ListaClienteDTE parentc = null;

    CatalogoProveedores parentp = null;
    IngresarProveedor parentbp = null;
    ListaProveedorDTE parentcp = null;

    public IngresarInformacionDTE(CatalogoProveedores parent, IngresarProveedor parentb, ListaProveedorDTE parentc, String title, boolean modal, Connection conn, ArrayList<beansDTE> arreglo,
            boolean esGenerico, boolean esProveedor) {
        super(parent, title, modal);
        try {
            if (parent != null) {
                parentp = parent;
            } else if (parentb != null) {
                parentbp = parentb;
            } else {
                parentcp = parentc;
            }
            this.esProveedor = esProveedor;
            this.esGenerico = esGenerico;
            this.conn = conn;
            this.arreglo = arreglo;
            jbInit();
            // dt and Gt are declared below this constructor, but all field initializers run before
            // the constructor body, so both are ready here.
            dt.loadTipoEnviosDTE(conn, cbxTipoEnvioDTE);
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try so it still runs when setup threw; an empty combo then disables
        // Agregar and the value field.
        sinTiposDeDato();
    }

    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    DTETools dt = new DTETools();
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    private GeneralTools Gt = new GeneralTools();

    /**
     * Same flow as the supplier constructor without esProveedor, so entries added through it
     * refresh the client parents.
     */
    public IngresarInformacionDTE(CatalogoClientes parent, IngresarCliente parentb, ListaClienteDTE parentc, String title, boolean modal, Connection conn, ArrayList<beansDTE> arreglo, boolean esGenerico) {
        super(parent, title, modal);
        try {
            if (parent != null) {
                this.parent = parent;
            } else if (parentb != null) {
                this.parentb = parentb;
            } else {
                this.parentc = parentc;
            }

            this.esGenerico = esGenerico;
            this.conn = conn;
            this.arreglo = arreglo;
            jbInit();
            dt.loadTipoEnviosDTE(conn, cbxTipoEnvioDTE);
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sinTiposDeDato();
    }

    // DTETools.loadTipoEnviosDTE only prints a failed load, so an empty list is what tells of it
    private void sinTiposDeDato() {
        if (cbxTipoEnvioDTE.getItemCount() == 0) {
            Ap.GetMessage("No se pudieron cargar los tipos de dato.", 3, "Mensaje de Sistema");
            jButton1.setEnabled(false);
            Campo2.setEnabled(false);
        }
    }

    private void jbInit() throws Exception {
        
        // With a null layout the buttons and the panel are placed by absolute bounds; the fields
        // inside the panel use XYLayout coordinates instead.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(429, 205));
        this.setTitle("Nuevo");
        this.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                Campo2_keyTyped(e);
            }
        });
        jLabel3.setText("Dato:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(5, 5, 415, 115));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(315, 145, 105, 25));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.setText("Agregar");
        jButton1.setBounds(new Rectangle(195, 145, 110, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        cbxTipoEnvioDTE.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        cbxTipoEnvioDTE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbxTipoEnvioDTE_actionPerformed(e);
            }
        });
        jLabel2.setText("Tipo de Dato:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel1.setText("Nombre Contacto");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Cargo o Puesto:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(txtPuesto, new XYConstraints(103, 83, 300, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 83, 100, 25));
        jPanel1.add(txtNombreContacto, new XYConstraints(103, 58, 300, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 58, 100, 20));
        jPanel1.add(jLabel2, new XYConstraints(23, 8, 80, 20));
        jPanel1.add(cbxTipoEnvioDTE, new XYConstraints(103, 8, 185, 20));
        jPanel1.add(Campo2, new XYConstraints(103, 33, 300, 20));
        jPanel1.add(jLabel3, new XYConstraints(68, 33, 35, 20));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jPanel1, null);
        // The title-bar close button does nothing, so the dialog closes only through Cancelar or a
        // successful Agregar.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Validates the value for the selected type, then appends a beansDTE built from the combo's id
     * and name plus the three text fields. Each validation failure shows a message and returns
     * early, leaving the list unchanged.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Campo2.getText().length() == 0) {
            Ap.GetMessage("El dato no puede ser vacio.", 3, "Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        }
        // Agregar is disabled when the combo is empty, so a selected item exists when this cast
        // runs.
        if (((beansGenericoString) cbxTipoEnvioDTE.getSelectedItem()).getId().equals("1")) {
            // a phone number must be exactly 8 digits
            if (Campo2.getText().length() != 8 || !Gt.IsNumber(Campo2.getText())) {
                Ap.GetMessage("El formato de numero no es valido.", 3, "Mensaje de Sistema");
                Campo2.grabFocus();
                return;
            }
        }
        if (((beansGenericoString) cbxTipoEnvioDTE.getSelectedItem()).getId().equals("2")) {
            // The check uses the trimmed text, but the entry stored below takes Campo2's text as
            // typed.
            if (!Gt.validarEmail(Campo2.getText().trim())) {
                // Both branches return without adding the entry, so after a domain exception is
                // accepted the user presses Agregar again to store it.
                if (Ap.GetMessage("¿Desea agregar este domino a las excepciones?", 4, "Mensaje")) {
                    if (!agregarExcepcion()) {
                        Ap.GetMessage("El formato del correo no es valido.", 3, "Mensaje de Sistema");
                    }
                    return;
                } else {
                    Ap.GetMessage("El formato del correo no es valido.", 3, "Mensaje de Sistema");
                    Campo2.grabFocus();
                    return;
                }

            }
        }
        // Runs only after every check has passed, so a rejected value never empties the caller's
        // list.
        if (esGenerico) {
            arreglo.clear();
        }
        if (esProveedor) {
            arreglo.add(
                    new beansDTE(((beansGenericoString) cbxTipoEnvioDTE.getSelectedItem()).getId(),
                            ((beansGenericoString) cbxTipoEnvioDTE.getSelectedItem()).getNombre(),
                            Campo2.getText(),
                            txtNombreContacto.getText(),
                            txtPuesto.getText()));
            // Only one supplier reference is non-null, so only that parent refreshes: a list
            // reloads, an entry form reloads its DTE data, or the catalogue reloads.
            if (parentcp != null) {
                parentcp.reload();
            }
            if (parentbp != null) {
                parentbp.loadDatosDTE();
            }
            if (parentp != null) {
                parentp.reload();
            }
        } else {
            arreglo.add(
                    new beansDTE(((beansGenericoString) cbxTipoEnvioDTE.getSelectedItem()).getId(),
                            ((beansGenericoString) cbxTipoEnvioDTE.getSelectedItem()).getNombre(),
                            Campo2.getText(),
                            txtNombreContacto.getText(),
                            txtPuesto.getText()));
            // Same refresh as the supplier branch, applied to whichever client parent this dialog
            // was opened from.
            if (parentc != null) {
                parentc.reload();
            }
            if (parentb != null) {
                parentb.loadDatosDTE();
            }
            if (parent != null) {
                parent.reload();
            }
        }
        dispose();
    }

    /**
     * Closes without touching the list, so the caller's entries stay as they were.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        Ventana.setEnabled(true);
        dispose();
    }

    /**
     * Filters keystrokes only for type id "1": anything other than a digit (char codes 48 to 57)
     * or backspace is consumed.
     */
    private void Campo2_keyTyped(KeyEvent e) {
        if (((beansGenericoString) cbxTipoEnvioDTE.getSelectedItem()).getId().equals("1")) {
            int key = e.getKeyChar();
            boolean numeros = key >= 48 && key <= 57 || key == KeyEvent.VK_BACK_SPACE;
            if (!numeros) {
                e.consume();
            }
            // A length above 7 means eight characters are already present, e.g. "12345678" has
            // length 8, so every further typed key is consumed.
            if (Campo2.getText().length() > 7) {
                e.consume();
            }
        }

    }

    /**
     * Paste is blocked only for type id "1", since pasted text would bypass the keystroke filter
     * in Campo2_keyTyped.
     */
    private void cbxTipoEnvioDTE_actionPerformed(ActionEvent e) {
        if ("1".equals(((beansGenericoString) cbxTipoEnvioDTE.getSelectedItem()).getId())) {
            Gt.bloquearPegar(Campo2, true);
        } else {
            Gt.bloquearPegar(Campo2, false);
        }
        // Clearing on every change keeps a value entered for one type from carrying over to
        // another.
        Campo2.setText("");

    }

    // only users allowed option 922 may register an e-mail domain exception
    private Boolean agregarExcepcion() {
        if (!FrameMain.s.ValidarOpcion("922", FrameMain.idUsuario, conn, true, false)) {
            return false;
        }
        // Returns true only when the permission check and this two-argument validarEmail call both
        // pass; otherwise the caller shows the invalid-format message.
        if (!Gt.validarEmail(Campo2.getText().trim(), true)) {
            return false;
        }
        return true;

    }
}
