/*
 * A dialog that edits the further images of one product, with the product's main image shown
 * beside them. A CatalogoProductos_TableImagenes object, built over jTableImagenes, holds the
 * list: it loads it from the database and does the adding and removing. Saving runs that object's
 * guardar inside a transaction. The list guardar returns, with one SQL text and image per entry,
 * is then passed to the sync targets the bean enables, and the transfer window is opened. The main
 * image bytes passed in are only ever displayed.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;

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

/**
 * The further images of a product (far_productos_imagenes) beside its main one: listed, added,
 * removed, and saved in the order listed; the catalogues sync them as they sync the product.
 */
public class CatalogoProductosImagenes extends JDialog {
    private Connection conn;
    private String idProducto;
    /**
     * The bytes of the main image, used only for display; null shows the placeholder.
     */
    private byte[] imagenNormal;
    /**
     * May be null, in which case saving skips the sync step entirely.
     */
    private beansSincronizacionCatalogos beanSincronizacion;
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private JLabel imagenFoto = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTableImagenes = new JTable();
    private JButton btnAgregar = new JButton();
    private JButton btnBorrar = new JButton();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.gif"));
    private ImageIcon agregarFoto = new ImageIcon(getClass().getResource("Imagenes/photo_scenery_add.png"));
    private ImageIcon borrarFoto = new ImageIcon(getClass().getResource("Imagenes/photo_scenery_delete.png"));
    private Icon Ok = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_OK));
    private Icon Cerrar = new ImageIcon(getClass().getResource(GeneralTools.FICHEROS_IMAGEN_ELIMINAR));
    /**
     * Created in the constructor after jbInit, because it needs jTableImagenes; the button
     * listeners only reach it when clicked, after construction.
     */
    private CatalogoProductos_TableImagenes catalogoTableImagenes;

    public CatalogoProductosImagenes(Frame parent, String title, boolean modal, Connection conn, String idProducto,
                                     byte[] imagenNormal, beansSincronizacionCatalogos beanSincronizacion) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            this.idProducto = idProducto;
            this.imagenNormal = imagenNormal;
            this.beanSincronizacion = beanSincronizacion;
            jbInit();
            setResizable(false);
            catalogoTableImagenes = new CatalogoProductos_TableImagenes(conn, jTableImagenes);
            catalogoTableImagenes.loadImagenFromDataBase(idProducto);
            catalogoTableImagenes.fireTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            // If loading fails, the buttons that need the table object or the database are
            // disabled, which leaves only Cerrar usable.
            e.printStackTrace();
            btnAgregar.setEnabled(false);
            btnBorrar.setEnabled(false);
            jButton1.setEnabled(false);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(530, 410));
        this.setTitle("Imagenes del Producto");
        imagenFoto.setBounds(new Rectangle(5, 25, 230, 230));
        imagenFoto.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imagenFoto.setHorizontalAlignment(SwingConstants.CENTER);
        imagenFoto.setIcon(noImagen);
        JLabel jLabel1 = new JLabel("Imagen Principal:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setBounds(new Rectangle(5, 5, 200, 15));
        jTabbedPane1.setBounds(new Rectangle(240, 5, 275, 290));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.getViewport().add(jTableImagenes, null);
        jTabbedPane1.addTab("Imagenes", jScrollPane1);
        // Four buttons in a row at y = 300, 70 px apart and 65 wide, from x = 240 to x = 450;
        // boton also adds each one to the content pane.
        boton(btnAgregar, agregarFoto, "Nueva", 240);
        boton(btnBorrar, borrarFoto, "Borrar", 310);
        boton(jButton1, Ok, "Guardar", 380);
        boton(jButton2, Cerrar, "Cerrar", 450);
        btnAgregar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Adding needs no selection; the table object handles the whole step.
                catalogoTableImagenes.agregarImagen();
            }
        });
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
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
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(imagenFoto, null);
        this.getContentPane().add(jTabbedPane1, null);
    }

    /**
     * Gives each button the same size, font and icon-over-text layout, and adds it to the content
     * pane at the x given.
     */
    private void boton(JButton b, Icon icono, String texto, int x) {
        b.setIcon(icono);
        b.setText(texto);
        b.setBounds(new Rectangle(x, 300, 65, 70));
        b.setFont(new Font("Tahoma", Font.PLAIN, 13));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setMargin(new Insets(1, 2, 1, 2));
        this.getContentPane().add(b, null);
    }

    /** Shows the product's main image (the one its catalogue holds) beside the further ones. */
    public void setDefaultImage() {
        if (imagenNormal == null) {
            imagenFoto.setIcon(noImagen);
        } else {
            // The decoded image is scaled to the label's current size, 230 by 230 from jbInit,
            // whatever its own proportions.
            imagenFoto.setIcon(new ImageIcon(new ImageIcon(imagenNormal).getImage().getScaledInstance(imagenFoto.getWidth(), imagenFoto.getHeight(), 0)));
        }
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
        // Removal needs a selected row; the table object does the removal itself.
        if (jTableImagenes.getSelectedRow() < 0) {
            Ap.getMensajeError("Debe de seleccionar un registro a eliminar.");
            return;
        }
        catalogoTableImagenes.eliminarImagen();
    }

    /** Saves the images listed, in their order, and hands them to the catalogue sync. */
    private void jButton1_actionPerformed(ActionEvent e) {
        ArrayList<CatalogoProductos_TableImagenes.dataListImagenes> lista;
        try {
            // On failure the transaction is rolled back and the method returns, so nothing is sent
            // for sync and no success message appears.
            GeneralTools.START_TRANSACTION();
            lista = catalogoTableImagenes.guardar(conn, idProducto);
            GeneralTools.COMMIT();
        } catch (Exception ex) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(ex.toString(), 1, "");
            return;
        }
        try {
            // Sync happens only if at least one target is set to "Si"; each saved entry then goes
            // to each enabled target together with its image bytes.
            if (beanSincronizacion != null && (beanSincronizacion.getProductos().equals("Si") || beanSincronizacion.getPortalProductos().equals("Si"))) {
                for (CatalogoProductos_TableImagenes.dataListImagenes d : lista) {
                    if (beanSincronizacion.getProductos().equals("Si")) {
                        TrasladoCatalogos.insertQuery(conn, d.getSql(), d.getImagen(), null);
                    }
                    if (beanSincronizacion.getPortalProductos().equals("Si")) {
                        TrasladoCatalogos.insertQueryPortal(conn, d.getSql(), "", d.getImagen(), null);
                    }
                }
                TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                tc.setVisible(true);
                tc.toFront();
            }
        } catch (Exception ex) {
            Ap.GetMessage(ex.toString(), 1, "");
        }
        Ap.GetMessage("Imagenes guardadas.", 2, "Mensaje de Sistema");
    }
}
