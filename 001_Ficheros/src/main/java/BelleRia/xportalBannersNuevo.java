/*
 * Window that creates or edits one row of xportal_banners, with an image, a banner type and an
 * optional button text and URL. The constructor fills the type combo from belleRiaTools, builds
 * the layout and, when id is not empty, loads the stored image name and extension. The small
 * button beside the image field picks a file, which sets f and opens the stream is. The checkbox
 * turns the URL and button-text fields on or off. Guardar checks the fields, then guardar() writes
 * through beanXportalBanners inside a GeneralTools transaction, uploads by FTP for a new banner,
 * commits, closes the window and reloads the parent list.
 */
package BelleRia;

import Beans.beanXportalBanners;
import Beans.beansGenericoString;

import Portal.beanConfiguraciones;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.apache.commons.net.ftp.FTPClient;

public class xportalBannersNuevo extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private String idUsuario = "";
    /**
     * The parent's LoadTable is called after a successful save so that its list shows the change.
     */
    private xportalBannersAdministrador parent;
    /**
     * An empty string marks a new banner; otherwise it is the id_banners of the row being edited
     * and is used as the key.
     */
    private String id = "";
    /**
     * The connection is supplied by the caller and used for every query here; this window never
     * closes it.
     */
    private Connection connServerWeb;
    private JTextField banImageName = new JTextField();
    private JLabel lblbanImageName = new JLabel();
    private JTextField banImageExt = new JTextField();
    private JLabel lblbanImageExt = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JButton jButton2 = new JButton();
    /**
     * The stream opened on the chosen file; guardar hands it to the bean as the image blob and
     * closes it afterwards.
     */
    private InputStream is = null;
    /**
     * For a new banner, f is always set at save time, because only jButton2 fills banImageName for
     * a new record and validation requires that field.
     */
    private File f = null;
    private Icon imprimir = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_GUARDAR));
    private beanConfiguraciones beanConfig;
    private JComboBox tipoBanner = new JComboBox();
    private JLabel lblbanImageExt4 = new JLabel();
    private JTextField textoBoton = new JTextField();
    private JLabel lblbanImageExt5 = new JLabel();
    private JCheckBox agregarUrl = new JCheckBox();
    private JLabel lblbanImageExt6 = new JLabel();
    private JTextField url = new JTextField();
    private JLabel lblbanImageExt7 = new JLabel();

    public xportalBannersNuevo(xportalBannersAdministrador parent, Connection connServerWeb, String id,
                               String idUsuario, beanConfiguraciones beanConfig) {
        try {
            this.parent = parent;
            this.connServerWeb = connServerWeb;
            this.idUsuario = idUsuario;
            this.beanConfig = beanConfig;
            this.id = id;
            // The combo is filled before jbInit builds the form, using the template id from
            // beanConfig; a failure here skips jbInit and LoadTable and is only printed.
            belleRiaTools.getTiposBanners(connServerWeb, tipoBanner, beanConfig.getIdPLantilla());
            jbInit();
            if (!id.equals(""))
                LoadTable();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(521, 292));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 500, 170));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 180, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 180, 430, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblbanImageName.setText("Imagen:");
        lblbanImageName.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        banImageName.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        banImageName.setEditable(false);
        jPanel1.add(lblbanImageExt7, new XYConstraints(8, 138, 120, 15));
        jPanel1.add(url, new XYConstraints(138, 133, 320, 20));
        jPanel1.add(lblbanImageExt6, new XYConstraints(8, 88, 130, 15));
        jPanel1.add(agregarUrl, new XYConstraints(138, 83, 20, 20));
        jPanel1.add(lblbanImageExt5, new XYConstraints(8, 113, 120, 15));
        jPanel1.add(textoBoton, new XYConstraints(138, 108, 320, 20));
        jPanel1.add(lblbanImageExt4, new XYConstraints(8, 13, 120, 15));
        jPanel1.add(tipoBanner, new XYConstraints(138, 8, 320, 20));
        jPanel1.add(jButton2, new XYConstraints(463, 33, 20, 20));
        jPanel1.add(banImageName, new XYConstraints(138, 33, 320, 20));
        jPanel1.add(lblbanImageName, new XYConstraints(8, 38, 115, 15));
        jPanel1.add(banImageExt, new XYConstraints(138, 58, 70, 20));
        jPanel1.add(lblbanImageExt, new XYConstraints(8, 63, 80, 15));
        lblbanImageExt.setText("Extension:");
        lblbanImageExt.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        lblbanImageExt4.setText("Tipo de Banner:");
        lblbanImageExt4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        textoBoton.setEditable(false);
        lblbanImageExt5.setText("Texto del Boton:");
        lblbanImageExt5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        agregarUrl.setText("jCheckBox1");
        agregarUrl.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    agregarUrl_actionPerformed(e);
                }
            });
        lblbanImageExt6.setText("Agregar Hipervinculo:");
        lblbanImageExt6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        url.setEditable(false);
        lblbanImageExt7.setText("Url Hipervinculo:");
        lblbanImageExt7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        banImageExt.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        banImageExt.setEditable(false);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
    }

    /**
     * Reads only the image name and extension of the row whose id_banners equals id; type, URL and
     * button text are not loaded. If no row matches, the fields stay empty, and a database error
     * is shown as a message.
     */
    public void LoadTable() {
        try {
            String sql = "select A.id_banners,A.ban_image_name,A.ban_image_ext from xportal_banners A where " +
                "      A.id_banners = ? ";
            PreparedStatement stmt = connServerWeb.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                banImageName.setText(rs.getString("ban_image_name"));
                banImageExt.setText(rs.getString("ban_image_ext"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Both image fields are checked first; the button text and URL are required only while the
     * checkbox is ticked. The button text is not trimmed, so text made only of spaces passes,
     * while a URL made only of spaces is rejected.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (banImageName.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para  no puede ser vacio.", 1, "");
            return;
        }
        if (banImageExt.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para  no puede ser vacio.", 1, "");
            return;
        }
        if(agregarUrl.isSelected()){
        if(textoBoton.getText().equals("")){
            Ap.GetMessage("Debe de digitar el texto del boton del hipervinculo o url.", 1, "");
            return;
        }
        if(url.getText().trim().equals("")){
            Ap.GetMessage("Debe de digitar el hipervinculo o url.", 1, "");
            return;}}
        guardar();
    }

    public void guardar() {
        FTPClient conFtp = null;
        try {
            GeneralTools.START_TRANSACTION();
            beanXportalBanners bean = new beanXportalBanners();
            String key = "";
            // LoadMaxId supplies the key for a new row; parseInt throws if the key is not numeric,
            // which rolls the transaction back.
            if (id.equals(""))
                key = bean.LoadMaxId(connServerWeb);
            else
                key = id;
            bean.setIdBanners(Integer.parseInt(key));
            // With key 7 and extension png the stored name is banner_7.png, so the original file
            // name shown in banImageName is not kept.
            bean.setBanImageName("banner_" + key + "." + banImageExt.getText());
            bean.setBanImageExt(banImageExt.getText());
            bean.setBanImageBlob(is);
            bean.setUrl(url.getText());
            // The selected item must be a beansGenericoString; with an empty combo it is null, the
            // call throws, and the catch rolls back.
            bean.setIdTipoBanner(((beansGenericoString)tipoBanner.getSelectedItem()).getId());
            bean.setTexto(textoBoton.getText());
            conFtp = new FTPClient();
            // The FTPClient created on the line before is replaced by the connection that
            // getFtpConnection returns; a JTextArea that is never shown is passed as its text
            // target.
            conFtp = belleRiaTools.getFtpConnection(beanConfig, new JTextArea());
            // Only a new banner uploads its image, named banner_<key> in the banners folder. An
            // edit with a new image updates the row and deletes its child records but uploads
            // nothing; an edit without one keeps the stored row as it is.
            if (id.equals("")) {
                bean.insert(connServerWeb, idUsuario);
                // The image is reopened from f for the upload because the stream is has already
                // been given to the bean as the database blob.
                InputStream stream = new FileInputStream(f);
                try {
                    // A failed upload only shows a warning; the inserted row is still committed
                    // below.
                    if (!uploadImageFtp.uploadImage(conFtp, beanConfig.getFolderBanners(), "banner_" + key, stream, banImageExt.getText()))
                        Ap.GetMessage("El banner se guardo, pero no se pudo subir la imagen al servidor FTP.", 1, "");
                } finally {
                    stream.close();
                }
            } else if (is != null) {
                bean.update(connServerWeb, idUsuario);
                bean.deleteAllChilds(connServerWeb, key);
            }
            if (is != null)
                is.close();
            // The FTP disconnect comes before the commit, so an exception from it goes to the
            // catch and rolls back the rows even if the file is already uploaded.
            conFtp.disconnect();
            GeneralTools.COMMIT();
            this.dispose();
            // The list is reloaded only after the commit, so it reads the committed data.
            parent.LoadTable();
        } catch (Exception e) {
            // On any failure the transaction is rolled back, the FTP session is closed if it is
            // still open, and the window stays open so the user can try again.
            GeneralTools.ROLLBACK();
            try {
                if (conFtp != null && conFtp.isConnected())
                    conFtp.disconnect();
            } catch (Exception e2) {
            }
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }

    private void jButton2_actionPerformed(ActionEvent e) {
        try {
            JFileChooser jfc = new JFileChooser();
            // The filter offers every file suffix that ImageIO can read; the chooser's "all files"
            // option is not removed.
            jfc.addChoosableFileFilter(new FileNameExtensionFilter("Image files",
                                                                   ImageIO.getReaderFileSuffixes()));
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
            f = jfc.getSelectedFile();
            String RealPath = "";
            // A cancelled chooser returns above, so `is` and the fields keep whatever the
            // previous choice set.
            if (f == null)
                return;
            RealPath = f.getAbsolutePath();
            // The stream from an earlier choice is closed before a new one is opened, so choosing
            // several times does not leave files open.
            if (is != null)
                is.close();
            is = new FileInputStream(f);
            banImageName.setText(f.getName());
            // The extension is the text after the last dot: photo.large.jpg gives jpg. A name with
            // no dot gives lastIndexOf -1, so the substring starts at 0 and the whole name becomes
            // the extension.
            banImageExt.setText(f.getName().substring(f.getName().lastIndexOf(".") + 1));
        } catch (Exception e1) {
            Ap.GetMessage(e1.toString(), 1, "");
        }
    }

    /**
     * Unticking the box also clears both fields, so guardar stores empty URL and button text
     * instead of values the user can no longer see.
     */
    private void agregarUrl_actionPerformed(ActionEvent e) {
        if(agregarUrl.isSelected()){
            url.setEditable(true);
            textoBoton.setEditable(true);
            }
        else{
            url.setEditable(false);
            textoBoton.setEditable(false);
            url.setText("");
            textoBoton.setText("");}
    }
}
