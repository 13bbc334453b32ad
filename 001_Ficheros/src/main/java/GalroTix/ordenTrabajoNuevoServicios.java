/*
 * A modal dialog that adds or edits one service line of the owning ordenTrabajoNuevo window. The
 * constructor picks the mode from selectedRow: -1 starts with empty fields, while a row index
 * copies cells 0 to 6 of the owner's jTable2 into the fields. On Agregar the price is checked
 * first. In add mode the values are appended to the owner's columnsServicios, the owner reloads,
 * and the fields are cleared for the next entry. In edit mode the cells are written back, the
 * owner reloads and the dialog closes. Enter in each field moves focus along the form, so it can
 * be filled from the keyboard.
 */
package GalroTix;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ordenTrabajoNuevoServicios extends JDialog {
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel8 = new JLabel();
    private JTextField nts = new JTextField();
    private JLabel jLabel7 = new JLabel();
    private JTextField modelo = new JTextField();
    private JButton jButton1 = new JButton();
    private JLabel jLabel6 = new JLabel();
    private JTextField marca = new JTextField();
    private JTextField descripcion = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JTextField idOperacion = new JTextField();
    private JTextField noDocumento = new JTextField();
    private JTextField idProducto = new JTextField();
    private JTextField idCliente = new JTextField();
    private JTextField idFamilia = new JTextField();
    /**
     * Owning work order window: its jTable2 is read for the prefill and written on edit, and its
     * columnsServicios list grows on add.
     */
    private ordenTrabajoNuevo parent=null;
    private JTextField garantiaUtilizada = new JTextField();
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools();
    /**
     * Icon for the Agregar button, loaded from a resource path relative to the GalroTix package.
     */
    private Icon nuevaSerie=new ImageIcon(getClass().getResource("Imagenes/barcode_add.png"));
    private JTextField servtag = new JTextField();
    private JLabel jLabel9 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea falla = new JTextArea();
    private JLabel jLabel10 = new JLabel();
    /**
     * -1 means add mode; any value of 0 or more is the row of the owner's jTable2 being edited. It
     * is set once in the constructor and read by the button handler.
     */
    private int selectedRow=-1;
    private JTextField precio = new JTextField();
    private JLabel jLabel11 = new JLabel();
    public ordenTrabajoNuevoServicios(Frame parent, String title, boolean modal,int selectedRow) {
        super(parent, title, modal);
        try {
            // The cast needs the owner frame to be an ordenTrabajoNuevo; any exception in this
            // block is only printed, and the steps after it are skipped.
            this.parent =(ordenTrabajoNuevo)parent;
            this.selectedRow=selectedRow;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            descripcion.grabFocus();
            // Cells 0 to 6 hold descripcion, marca, modelo, nts, servtag, falla and precio, the
            // same order the button handler writes back. Each cell must be non-null because
            // toString is called on it.
            if(selectedRow>=0)
            {
                descripcion.setText(this.parent.jTable2.getValueAt(selectedRow,0).toString());
                marca.setText(this.parent.jTable2.getValueAt(selectedRow,1).toString());
                modelo.setText(this.parent.jTable2.getValueAt(selectedRow,2).toString());
                nts.setText(this.parent.jTable2.getValueAt(selectedRow,3).toString());
                servtag.setText(this.parent.jTable2.getValueAt(selectedRow,4).toString());
                falla.setText(this.parent.jTable2.getValueAt(selectedRow,5).toString());
                precio.setText(this.parent.jTable2.getValueAt(selectedRow,6).toString());
            }
            this.setIconImage(GeneralTools.iconoWifin);
        }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }
    /**
     * Builds the form. The content pane has no layout manager, so the tab pane and button are
     * placed by setBounds, while the inner panel uses XYLayout, where each XYConstraints gives x,
     * y, width and height.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(447, 373));
        this.getContentPane().setLayout(null);
        jTabbedPane2.setBounds(new Rectangle(5, 5, 430, 270));
        jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel8.setText("NTS:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nts.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Enter moves focus descripcion, marca, modelo, nts,
        // servtag, falla, then the button.
        nts.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    nts_keyReleased(e);
                }
            });
        jLabel7.setText("Modelo:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        modelo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        modelo.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    modelo_keyReleased(e);
                }
            });
        jButton1.setText("Agregar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setBounds(new Rectangle(5, 280, 430, 60));
        jButton1.setIcon(nuevaSerie);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jLabel6.setText("Marca:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        marca.setFont(new Font("Tahoma", Font.PLAIN, 13));
        marca.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    marca_keyReleased(e);
                }
            });
        descripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        descripcion.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    // The descripcion field's Enter handler is named fecha1_keyReleased; it moves
                    // focus to marca.
                    fecha1_keyReleased(e);
                }
            });
        jLabel5.setText("Descripcion:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        servtag.setFont(new Font("Tahoma", Font.PLAIN, 13));
        servtag.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    servtag_keyReleased(e);
                }
            });
        jLabel9.setText("Servtag:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // With horizontal scrolling off and word wrap on below, long fault text wraps inside the
        // 320-pixel-wide area instead of scrolling sideways.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        falla.setFont(new Font("Tahoma", Font.PLAIN, 13));
        falla.setWrapStyleWord(true);
            falla.setLineWrap(true);
        falla.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    falla_keyReleased(e);
                }
            });
        jLabel10.setText("Falla:");
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        precio.setFont(new Font("Tahoma", Font.PLAIN, 13));
        precio.addKeyListener(new KeyAdapter() {
            // precio reuses the servtag handler, so Enter in precio also sends focus to falla.
            public void keyReleased(KeyEvent e) {servtag_keyReleased(e);
            }
        });
        jLabel11.setText("Precio:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.getViewport().add(falla, null);
        // Inputs are stacked 25 pixels apart, from descripcion at y 3 down to precio at y 128,
        // with labels at x 3 and inputs at x 93; the falla area starts at y 153 and is 75 pixels
        // tall.
        jPanel2.add(jLabel11, new XYConstraints(3, 133, 60, 15));
        jPanel2.add(precio, new XYConstraints(93, 128, 85, 20));
        jPanel2.add(jLabel10, new XYConstraints(3, 158, 95, 15));
        jPanel2.add(jScrollPane1, new XYConstraints(93, 153, 320, 75));
        jPanel2.add(jLabel9, new XYConstraints(3, 108, 60, 15));
        jPanel2.add(servtag, new XYConstraints(93, 103, 85, 20));
        jPanel2.add(jLabel8, new XYConstraints(3, 83, 65, 15));
        jPanel2.add(nts, new XYConstraints(93, 78, 320, 20));
        jPanel2.add(jLabel7, new XYConstraints(3, 58, 90, 15));
        jPanel2.add(modelo, new XYConstraints(93, 53, 95, 20));
        jPanel2.add(jLabel6, new XYConstraints(3, 33, 65, 15));
        jPanel2.add(marca, new XYConstraints(93, 28, 320, 20));
        jPanel2.add(descripcion, new XYConstraints(93, 3, 320, 20));
        jPanel2.add(jLabel5, new XYConstraints(3, 8, 90, 15));
        jTabbedPane2.addTab("Nuevo Servicio", jPanel2);
        this.getContentPane().add(jTabbedPane2, null);
        this.getContentPane().add(jButton1, null);
    }
    private void fecha1_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            marca.grabFocus();
        }
    }

    /**
     * Handles Agregar for both modes. The price check runs first, so a bad price blocks both
     * adding and editing and leaves the dialog open.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(!GeneralTools.isCurrencyByJava(precio.getText()))
        {
            Ap.GetMessage("El precio no es valido.",1,"");
            return;
        }
       // selectedRow, fixed in the constructor, picks add (-1) or edit (0 or more).
       if(selectedRow<0)
       {
            // Agregar un servicio nuevo
            if(descripcion.getText().length()>0)
            {
                // Values are appended flat: the seven field values in jTable2's column order, then
                // five empty strings. Each added service therefore puts twelve entries into
                // columnsServicios.
                parent.columnsServicios.add(descripcion.getText());
                parent.columnsServicios.add(marca.getText());
                parent.columnsServicios.add(modelo.getText());
                parent.columnsServicios.add(nts.getText());
                parent.columnsServicios.add(servtag.getText());
                parent.columnsServicios.add(falla.getText());
                parent.columnsServicios.add(precio.getText());
                parent.columnsServicios.add("");
                parent.columnsServicios.add("");
                parent.columnsServicios.add("");
                parent.columnsServicios.add("");
                parent.columnsServicios.add("");
                // The owner reloads only after all twelve entries have been appended.
                parent.loadTableServicios();
                // Add mode keeps the dialog open: the fields are cleared and focus returns to
                // descripcion for the next service.
                Limpiar();
                descripcion.grabFocus();
            }
                else
                {
                    // Only add mode requires a description; the edit branch writes whatever the
                    // fields hold, empty text included.
                    Ap.GetMessage("Debe de agregar por lo menos la descripcion del servicio.",1,"");
                }
       }
       else
       {
           // Edit mode writes only cells 0 to 6 of the chosen row, leaving any later columns as
           // they were, then reloads the owner and closes.
           parent.jTable2.setValueAt(descripcion.getText(),selectedRow,0);
           parent.jTable2.setValueAt(marca.getText(),selectedRow,1);
           parent.jTable2.setValueAt(modelo.getText(),selectedRow,2);
           parent.jTable2.setValueAt(nts.getText(),selectedRow,3);
           parent.jTable2.setValueAt(servtag.getText(),selectedRow,4);
           parent.jTable2.setValueAt(falla.getText(),selectedRow,5);
           parent.jTable2.setValueAt(precio.getText(),selectedRow,6);
           parent.loadTableServicios();
           this.dispose();
       }
       
    }
    /**
     * Clears the form after an add. It also empties noDocumento, idOperacion, idFamilia,
     * idProducto and garantiaUtilizada, which are never placed on the panel. precio is not
     * cleared, so the last price stays in the field for the next service.
     */
    private void Limpiar()
    {
        marca.setText("");
        noDocumento.setText("");
        idOperacion.setText("");
        idFamilia.setText("");
        idProducto.setText("");
        descripcion.setText("");
        modelo.setText("");
        garantiaUtilizada.setText("");
        servtag.setText("");
        falla.setText("");
        nts.setText("");
    }

    private void marca_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            modelo.grabFocus();
        }
    }

    private void modelo_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            nts.grabFocus();
        }
    }

    private void nts_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            servtag.grabFocus();
        }
    }

    private void servtag_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            falla.grabFocus();
        }
    }

    /**
     * Enter in falla ends the form: the inserted newline is removed and focus moves to the Agregar
     * button.
     */
    private void falla_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER)
        {
            // Quita el salto de linea que inserto la tecla Enter
            int pos = falla.getCaretPosition();
            // keyReleased runs after the text area has already inserted the newline, so the
            // newline sits just before the caret. With the caret at 12, the range 11 to 12 is
            // removed.
            falla.replaceRange("", pos - 1, pos);
            jButton1.grabFocus();
        }
    }
}
