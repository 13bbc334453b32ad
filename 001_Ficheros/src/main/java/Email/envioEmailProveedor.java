/*
 * Shows a dialog that emails a purchase operation to its supplier and copies the seller. The
 * constructor builds the form and then runs loadCompra, which prefills both addresses and stores
 * the supplier id, seller id and document number. Pressing Enviar checks that both address fields
 * are non-empty, disables the button and starts an enviarEmail thread. That thread sends the mail
 * with the stored document number and then saves the typed addresses back to the supplier and
 * seller rows.
 */
package Email;

import Farmacias.FrameMain;

import Tools.GeneralTools;
import Tools.mailClass;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class envioEmailProveedor extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField correoProveedor = new JTextField();
    private JTextField correoVendedor = new JTextField();
    private JPasswordField contrasena = new JPasswordField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea contenido = new JTextArea();
    private JButton jButton1 = new JButton();
    private Icon email = new ImageIcon(this.getClass().getResource("/Pedidos/Imagenes/mail_attachment.png"));
    /**
     * Set by the constructor, bound into the lookup query and also passed to the mail call.
     */
    private String idOperacion = "";
    /**
     * Filled by loadCompra and used as the key of the supplier update; it stays "" if no row is
     * found.
     */
    private String idProveedor = "";
    private String idVendedor = "";
    /**
     * The operation's document number, read in loadCompra and passed to the mail call; it stays ""
     * if no row is found.
     */
    private String noOrden = "";
    /**
     * Passed to the mail call; it is placed on the content pane under the button panel.
     */
    private JLabel log = new JLabel();
    /**
     * idOperacion must be assigned before loadCompra runs. Any exception stops the remaining setup
     * steps and is only printed.
     */
    public envioEmailProveedor(Frame parent, String title, boolean modal, String idOperacion) {
        super(parent, title, modal);
        try {
            this.idOperacion = idOperacion;
            jbInit();
            setResizable(false);
            loadCompra();
            FrameMain.Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(540, 336));
        // With a null layout the panels and log label are placed by their setBounds rectangles;
        // inside each panel, XYConstraints give x, y, width and height.
        getContentPane().setLayout(null);
        this.setTitle("Envio de Correo Electronico");
        jPanel1.setBounds(new Rectangle(5, 5, 520, 205));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(5, 215, 520, 65));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setText("Correo Proveedor:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Correo Vendedor:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Contrase\u00f1a:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Contenido:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        correoProveedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        correoVendedor.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        contenido.setWrapStyleWord(true);
        contenido.setFont(new Font("Tahoma", Font.PLAIN, 13));
        contenido.setLineWrap(true);
        jButton1.setText("Enviar");
        jButton1.setIcon(email);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        log.setFont(new Font("Tahoma", Font.PLAIN, 13));
        log.setBounds(new Rectangle(5, 285, 520, 15));
        jScrollPane1.getViewport().add(contenido, null);
        jPanel1.add(jScrollPane1, new XYConstraints(108, 83, 400, 110));
        jPanel1.add(contrasena, new XYConstraints(108, 58, 255, 20));
        jPanel1.add(correoVendedor, new XYConstraints(108, 33, 255, 20));
        jPanel1.add(correoProveedor, new XYConstraints(108, 8, 255, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 88, 100, 15));
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 100, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 100, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 105, 15));
        jPanel2.add(jButton1, new XYConstraints(3, 3, 60, 55));
        getContentPane().add(log, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jPanel1, null);
    }
    private void loadCompra(){
        // The ifnull calls turn a null email into '' for the fields. The inner joins return
        // nothing when the supplier or seller row is missing, which leaves every field and id at
        // its default.
        String sql = "select a.num_documento,a.id_proveedor,a.id_vendedor,ifnull(b.email,'') as email, ifnull(c.email,'') as email_vendedor from far_operaciones a, far_proveedores b, far_usuarios c "+
                     "where a.id_proveedor = b.id_proveedor and a.id_vendedor = c.id_usuario and a.id_operacion = ?"; 
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try{
            stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, this.idOperacion);
            rs = stmt.executeQuery();
            // When several rows match, the last row's values are the ones kept.
            while(rs.next()){
                this.correoProveedor.setText(rs.getString("email"));
                this.correoVendedor.setText(rs.getString("email_vendedor"));
                this.idProveedor = rs.getString("id_proveedor");
                this.idVendedor = rs.getString("id_vendedor");
                this.noOrden = rs.getString("num_documento");
            }
            rs.close();
            stmt.close();
        }catch(Exception e){
            // Errors are shown in a message, and the dialog still opens.
            FrameMain.Ap.GetMessage(e.toString(),JOptionPane.INFORMATION_MESSAGE,"");
        }finally{
            try{ if(rs != null) rs.close(); }catch(Exception ex){}
            try{ if(stmt != null) stmt.close(); }catch(Exception ex){}
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Only empty text is rejected; whitespace alone passes.
        if(correoProveedor.getText().length() == 0){
            FrameMain.Ap.GetMessage("Debe de digitar el correo del proveedor.",JOptionPane.INFORMATION_MESSAGE,"");
            return;
        }
        if(correoVendedor.getText().length() == 0){
            FrameMain.Ap.GetMessage("Debe de digitar el correo del vendedor.",JOptionPane.INFORMATION_MESSAGE,"");
            return;
        }
        enviarEmail ee = new enviarEmail();
        // Disabling before start() keeps a quick second click from starting a second send.
        jButton1.setEnabled(false);
        ee.start();
    }
    /**
     * Saves the supplier address exactly as typed, using the id from loadCompra. Errors are only
     * printed.
     */
    private void actualizarProveedor(){
        String sql = "update far_proveedores set email = ? where id_proveedor = ?";
        try{
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, correoProveedor.getText());
            stmt.setString(2, this.idProveedor);
            stmt.executeUpdate();
            stmt.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Saves the seller address as typed, using the seller id from loadCompra.
     */
    private void actualizarVendedor(){
        String sql = "update far_usuarios set email = ? where id_usuario = ?";
        try{
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, correoVendedor.getText());
            stmt.setString(2, this.idVendedor);
            stmt.executeUpdate();
            stmt.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void sendEmail(){
        mailClass m = new mailClass(FrameMain.conn);
        m.SendMailProveedor(FrameMain.conn,this.idOperacion,correoProveedor.getText().split(","), correoVendedor.getText(), this.ConvertPassword(contrasena.getPassword()), contenido.getText(),noOrden,this.log);
    }
    /**
     * Joins the password characters into a String one by one; an empty field yields "".
     */
    private String ConvertPassword(char[] c){
        String s = "";
        for(int i = 0; i < c.length; i++){
            s = s + String.valueOf(c[i]);
        }
        return s;
    }
    /**
     * Sends on a separate thread so the dialog stays responsive, then updates both stored
     * addresses.
     */
    public class enviarEmail extends Thread{
        enviarEmail(){}
        public void run(){
            jButton1.setEnabled(false);
            sendEmail();
            // Unlike the client case, the supplier address is saved for every id.
            actualizarProveedor();
            actualizarVendedor();
            // Reached only if the earlier steps do not throw.
            jButton1.setEnabled(true);
        }
    }
}
