/*
 * Shows a dialog that emails a quotation, identified by an operation id, to a client and copies
 * the seller. The constructor lays out the form and then runs loadCotizacion, which fills both
 * address fields and stores the client and seller ids. Pressing Enviar checks that both address
 * fields hold text, disables the button and starts an enviarEmail thread. That thread sends the
 * mail through mailClass, then writes the typed addresses back to the client and seller rows using
 * the stored ids, and finally re-enables the button.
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
import javax.swing.JCheckBox;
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

public class envioEmail extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField correoCliente = new JTextField();
    private JTextField correoVendedor = new JTextField();
    private JPasswordField contrasena = new JPasswordField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea contenido = new JTextArea();
    private JButton jButton1 = new JButton();
    /**
     * Loaded from the classpath at construction and used only as the Enviar button's icon.
     */
    private Icon email = new ImageIcon(this.getClass().getResource("/Pedidos/Imagenes/mail_attachment.png"));
    /**
     * Assigned in the constructor and bound into the lookup query; it is also passed to the mail
     * call so it can find the quotation.
     */
    private String idOperacion = "";
    /**
     * Filled by loadCotizacion and used as the key of the client update; it stays "" when the
     * query finds no row.
     */
    private String idCliente = "";
    /**
     * Filled by loadCotizacion and used as the key of the seller update.
     */
    private String idVendedor = "";
    private JCheckBox chkImprimirImagenes = new JCheckBox();
    /**
     * Passed to the mail call; it sits on the content pane below the button panel.
     */
    private JLabel log = new JLabel();
    /**
     * idOperacion must be set before loadCotizacion because the query binds it. An exception in
     * any step skips the steps after it and is only printed.
     */
    public envioEmail(Frame parent, String title, boolean modal,String idOperacion) {
        super(parent, title, modal);
        try {
            this.idOperacion = idOperacion;
            jbInit();
            setResizable(false);
            loadCotizacion();
            FrameMain.Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(540, 338));
        // A null layout places the two panels and the log label by their setBounds rectangles;
        // inside each panel, XYConstraints give x, y, width and height.
        getContentPane().setLayout(null);
        this.setTitle("Envio de Correo Electronico");
        jPanel1.setBounds(new Rectangle(5, 5, 520, 205));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setBounds(new Rectangle(5, 215, 520, 65));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel1.setText("Correo Cliente:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Correo Vendedor:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Contrase\u00f1a:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Contenido:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        correoCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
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
        chkImprimirImagenes.setText("Enviar Cotizacion con Imagenes de Productos");
        chkImprimirImagenes.setActionCommand("Enviar Cotizacion con Imagenes de Productos");
        chkImprimirImagenes.setFont(new Font("Tahoma", Font.PLAIN, 12));
        log.setBounds(new Rectangle(5, 285, 520, 15));
        log.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.getViewport().add(contenido, null);
        jPanel1.add(jScrollPane1, new XYConstraints(108, 83, 400, 85));
        jPanel1.add(contrasena, new XYConstraints(108, 58, 255, 20));
        jPanel1.add(correoVendedor, new XYConstraints(108, 33, 255, 20));
        jPanel1.add(correoCliente, new XYConstraints(108, 8, 255, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 88, 100, 15));
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 100, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 100, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 100, 15));
        jPanel1.add(chkImprimirImagenes, new XYConstraints(108, 178, 400, 15));
        jPanel2.add(jButton1, new XYConstraints(3, 3, 60, 55));
        getContentPane().add(log, null);
        getContentPane().add(jPanel2, null);
        getContentPane().add(jPanel1, null);
    }
    private void loadCotizacion(){
        // The ifnull calls turn a missing email into '' so the fields show empty text. Because of
        // the inner joins, an operation whose client or seller row is absent returns no rows,
        // leaving the fields and ids at their defaults.
        String sql = "select a.id_cliente,a.id_vendedor,ifnull(b.email,'') as email, ifnull(c.email,'') as email_vendedor from far_cotizaciones a, far_clientes b, far_usuarios c "+
                     "where a.id_cliente = b.id_cliente and a.id_vendedor = c.id_usuario and a.id_operacion = ?"; 
        PreparedStatement stmt = null;
        try{
            stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, this.idOperacion);
            ResultSet rs = stmt.executeQuery();
            // If several rows match, each one overwrites the fields, so the last row's values
            // remain.
            while(rs.next()){
                this.correoCliente.setText(rs.getString("email"));
                this.correoVendedor.setText(rs.getString("email_vendedor"));
                this.idCliente = rs.getString("id_Cliente");
                this.idVendedor = rs.getString("id_vendedor");
            }
            rs.close();
            stmt.close();
        }catch(Exception e){
            // A query error is shown to the user, and the dialog still opens with whatever was
            // loaded.
            FrameMain.Ap.GetMessage(e.toString(),JOptionPane.INFORMATION_MESSAGE,"");
        }finally{
            try{ if(stmt != null) stmt.close(); }catch(Exception ex){}
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Only an empty length is rejected; a field holding just spaces passes.
        if(correoCliente.getText().length() == 0){
            FrameMain.Ap.GetMessage("Debe de digitar el correo del cliente.",JOptionPane.INFORMATION_MESSAGE,"");
            return;
        }
        if(correoVendedor.getText().length() == 0){
            FrameMain.Ap.GetMessage("Debe de digitar el correo del vendedor.",JOptionPane.INFORMATION_MESSAGE,"");
            return;
        }
        enviarEmail ee = new enviarEmail();
        // The button is disabled here, before start(), so a second click cannot launch another
        // send before the thread begins.
        jButton1.setEnabled(false);
        ee.start();
    }
    /**
     * Saves the client address exactly as typed, so edits made in the dialog persist. Any error is
     * only printed.
     */
    private void actualizarCliente(){
        String sql = "update far_clientes set email = ? where id_cliente = ?";
        PreparedStatement stmt = null;
        try{
            stmt = FrameMain.conn.prepareStatement(sql);
            stmt.setString(1, correoCliente.getText());
            stmt.setString(2, this.idCliente);
            stmt.executeUpdate();
            stmt.close();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{ if(stmt != null) stmt.close(); }catch(Exception ex){}
        }
    }
    /**
     * Saves the seller address as typed, keyed by the seller id from loadCotizacion.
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
        m.enviarMailCotizacion(FrameMain.conn,this.idOperacion,correoCliente.getText().split(","), correoVendedor.getText(), this.ConvertPassword(contrasena.getPassword()), contenido.getText(),this.chkImprimirImagenes.isSelected(),this.log);
    }
    /**
     * Concatenates the password characters into a String one at a time; an empty field gives "".
     */
    private String ConvertPassword(char[] c){
        String s = "";
        for(int i = 0; i < c.length; i++){
            s = s + String.valueOf(c[i]);
        }
        return s;
    }
    /**
     * Runs the send off the event thread so the dialog stays responsive. The steps run in order,
     * and the address updates happen only after sendEmail returns.
     */
    public class enviarEmail extends Thread{
        enviarEmail(){}
        public void run(){
            jButton1.setEnabled(false);
            sendEmail();
            // A client whose id is "1" keeps its stored address; every other client gets the typed
            // text saved.
            if(!idCliente.equals("1"))
                actualizarCliente();
            actualizarVendedor();
            // Re-enables the button only when all the earlier steps finish without throwing.
            jButton1.setEnabled(true);
        }
    }
}
