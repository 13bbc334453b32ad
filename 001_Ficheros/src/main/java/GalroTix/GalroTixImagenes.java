/*
 * Shows the pictures attached to one work order in a table, enlarges the picture chosen there on a
 * label, and lets the user add, remove and save them. The constructor builds the widgets in jbInit
 * first, then creates the GalroTix_TableImagenes helper over jTableImagenes and loads the order's
 * pictures, so the listeners reach a ready helper only once the dialog is shown. The helper's
 * getColumns list is read by table row index to find the large image. Saving reuses the connection
 * and order id the dialog was opened with.
 */
package GalroTix;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The pictures of a workshop order (far_ordenes_imagenes, GalroTix_TableImagenes): listed, added,
 * removed, and saved in the order listed; the picture chosen in the list is shown large.
 */
public class GalroTixImagenes extends JDialog {
    private Connection conn;
    private String idOrdenTrabajo;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JLabel imagenFoto = new JLabel();
    private JTable jTableImagenes = new JTable();
    private JButton btnAgregar = new JButton();
    private JButton btnBorrar = new JButton();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    /**
     * These icons are fields, so they load before the constructor's try block runs. If a resource
     * is missing, getResource returns null and the ImageIcon constructor fails, and that failure
     * is not caught below.
     */
    private Icon noImagen = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/sinImagen.gif"));
    private Icon agregarFoto = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/photo_scenery_add.png"));
    private Icon borrarFoto = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/photo_scenery_delete.png"));
    private Icon Ok = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_OK));
    private Icon Cerrar = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_ELIMINAR));
    /**
     * This stays null until the constructor has finished jbInit, so no listener may run before
     * construction ends.
     */
    private GalroTix_TableImagenes tableImagenes;

    public GalroTixImagenes(Frame parent, String title, boolean modal, Connection conn, String idOrdenTrabajo) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            this.idOrdenTrabajo = idOrdenTrabajo;
            // The widgets must exist before the helper is created, because the helper is handed
            // jTableImagenes and fills it.
            jbInit();
            setResizable(false);
            tableImagenes = new GalroTix_TableImagenes(conn, jTableImagenes);
            // Loading fills the helper's list, and the table rows are taken to follow that list
            // position for position.
            tableImagenes.loadImagenFromDataBase(idOrdenTrabajo);
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            // A failure is only printed, so the dialog can still open with an empty or partly
            // built table.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The null layout places every widget by absolute bounds inside the fixed 530x410 window,
        // which setResizable(false) keeps from changing.
        getContentPane().setLayout(null);
        setSize(new Dimension(530, 410));
        setTitle("Imagenes de la Orden de Trabajo");
        // mostrar scales every picture to this label's 230x230 size, so changing these bounds
        // changes the displayed size.
        imagenFoto.setBounds(new Rectangle(5, 25, 230, 230));
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setIcon(noImagen);
        JLabel jLabel1 = new JLabel("Imagen:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setBounds(new Rectangle(5, 5, 200, 15));
        JTabbedPane jTabbedPane1 = new JTabbedPane();
        jTabbedPane1.setBounds(new Rectangle(240, 5, 275, 290));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        JScrollPane jScrollPane1 = new JScrollPane(jTableImagenes);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jTabbedPane1.addTab("Imagenes", jScrollPane1);
        // The buttons are 70 px apart and each is 65 wide (x 240 to 515), so they line up under
        // the tabbed pane, which spans x 240 to 515.
        boton(btnAgregar, agregarFoto, "Nueva", 240);
        boton(btnBorrar, borrarFoto, "Borrar", 310);
        boton(jButton1, Ok, "Guardar", 380);
        boton(jButton2, Cerrar, "Cerrar", 450);
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableImagenes.agregarImagen();
            }
        });
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // eliminarImagen is reached only with a row selected; otherwise the user gets an
                // error message.
                if (jTableImagenes.getSelectedRow() < 0) {
                    Ap.getMensajeError("Debe de seleccionar un registro a eliminar.");
                    return;
                }
                tableImagenes.eliminarImagen();
                // After a removal the large picture becomes the first one left, or the empty
                // picture if none remain.
                setDefaultImage();
            }
        });
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        jTableImagenes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events from a mouse drag are skipped, and so is a cleared selection
                // (row -1), which would otherwise index the list with -1.
                if (!e.getValueIsAdjusting() && jTableImagenes.getSelectedRow() >= 0) {
                    mostrar(jTableImagenes.getSelectedRow());
                }
            }
        });
        getContentPane().add(jLabel1, null);
        getContentPane().add(imagenFoto, null);
        getContentPane().add(jTabbedPane1, null);
    }

    /**
     * Stacks the text under the icon and puts the button at a fixed 65x70 box on the row at y 300.
     */
    private void boton(JButton b, Icon icono, String texto, int x) {
        b.setIcon(icono);
        b.setText(texto);
        b.setBounds(new Rectangle(x, 300, 65, 70));
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setMargin(new Insets(1, 2, 1, 2));
        getContentPane().add(b, null);
    }

    private void mostrar(int fila) {
        // The table row is used directly as the index into the helper's list, so the table must
        // not be sorted or filtered apart from that list.
        ImageIcon grande = tableImagenes.getColumns().get(fila).getImagenGrande();
        // Both target sizes are the label's, so the aspect ratio is not kept. For example, a
        // 640x480 picture is stretched to 230x230.
        imagenFoto.setIcon(new ImageIcon(grande.getImage().getScaledInstance(imagenFoto.getWidth(), imagenFoto.getHeight(), 0)));
    }

    /** Shows the order's first picture large (none: the empty picture). */
    public void setDefaultImage() {
        if (tableImagenes.getColumns().isEmpty()) {
            imagenFoto.setIcon(noImagen);
        } else {
            // Row 0 is shown without selecting it in the table.
            mostrar(0);
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        try {
            tableImagenes.guardar(conn, idOrdenTrabajo);
        } catch (Exception ex) {
            // The success message below is reached only when guardar returns without throwing.
            Ap.GetMessage(ex.toString(), 1, "");
            return;
        }
        Ap.GetMessage("Imagenes guardadas.", 2, "Mensaje de Sistema");
    }
}
