/*
 * Swing window for creating or editing one production line in pro_lineas_produccion. The
 * constructor builds a fixed layout and, when given a non-empty id, fills the name and audit
 * fields from the database; an empty id means a new row. Pressing Guardar checks that the name is
 * not blank. guardar then writes through beanBrineRen between Gt.START_TRANSACTION and Gt.COMMIT,
 * closes the window and asks the parent administrator window to reload its table. The connection,
 * id and user id given to the constructor are kept in fields and shared by the load and save
 * paths.
 */
package BrineRen;

import Beans.beanBrineRen;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class brineRenNuevo extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JSeparator jSeparator1 = new JSeparator();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTextField nombreLineaProduccion = new JTextField();
    private JLabel lblnombreLineaProduccion = new JLabel();
    private JTextField idUsuarioCreacion = new JTextField();
    private JLabel lblidUsuarioCreacion = new JLabel();
    private JTextField fechaCreacion = new JTextField();
    private JLabel lblfechaCreacion = new JLabel();
    private JTextField idUsuarioMod = new JTextField();
    private JLabel lblidUsuarioMod = new JLabel();
    private JTextField fechaMod = new JTextField();
    private JLabel lblfechaMod = new JLabel();
    private Icon imprimir= new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png")); 
        private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * User id recorded as creator or modifier; it is passed to bean.insert or bean.update on save.
     */
    private String idUsuario = "";
    private brineRenAdministrador parent;
    /**
     * Empty string means a new record. Any other value is the key that is loaded and updated. The
     * constructor calls id.equals, so it must not be null.
     */
    private String id = "";
    private Connection conn;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private Icon iconoAgregar = new ImageIcon(this.getClass().getResource("Imagenes/row_add.png")); 
    private Icon iconoBorrar = new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png")); 
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    /**
     * Any exception during setup is only printed, so the window can still open with an incomplete
     * layout or empty fields.
     */
    public brineRenNuevo(brineRenAdministrador parent, Connection conn, String id,
                                    String idUsuario) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            jbInit();
            this.setResizable(false);
            // Loading happens after jbInit because LoadTable writes into the text fields that
            // jbInit has already configured and placed.
            if (!id.equals(""))
            LoadTable();          
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        // With a null layout, the content pane places the panel, button and label only at the
        // absolute bounds set below. Inside jPanel1, XYLayout positions each child by the x, y,
        // width and height of its XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(346, 263));
        this.setTitle("Ingresar Linea de Producci\u00f3n");
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 330, 150));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 160, 65, 70));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon( imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 160, 260, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblnombreLineaProduccion.setText("Nombre:");
        lblnombreLineaProduccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreLineaProduccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(jSeparator1, new XYConstraints(3, 38, 320, -1));
        jPanel1.add(nombreLineaProduccion, new XYConstraints(98, 8, 220, 20));
        jPanel1.add(lblnombreLineaProduccion, new XYConstraints(8, 8, 70, 15));
        jPanel1.add(idUsuarioCreacion, new XYConstraints(98, 43, 125, 20));
        jPanel1.add(lblidUsuarioCreacion, new XYConstraints(8, 48, 110, 15));
        jPanel1.add(fechaCreacion, new XYConstraints(98, 68, 125, 20));
        jPanel1.add(lblfechaCreacion, new XYConstraints(8, 73, 90, 15));
        jPanel1.add(idUsuarioMod, new XYConstraints(98, 93, 125, 20));
        jPanel1.add(lblidUsuarioMod, new XYConstraints(8, 98, 80, 15));
        jPanel1.add(fechaMod, new XYConstraints(98, 118, 125, 20));
        jPanel1.add(lblfechaMod, new XYConstraints(8, 123, 80, 15));
        lblidUsuarioCreacion.setText("Usuario Crea.:");
        lblidUsuarioCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The audit fields are read-only because their values come only from the database row in
        // LoadTable.
        idUsuarioCreacion.setEditable(false);
        lblfechaCreacion.setText("Fecha Crea.:");
        lblfechaCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaCreacion.setEditable(false);
        lblidUsuarioMod.setText("Usuario Mod.:");
        lblidUsuarioMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioMod.setEditable(false);
        lblfechaMod.setText("Fecha Mod.:");
        lblfechaMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaMod.setEditable(false);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);       
        // The listener forwards to jButton1_actionPerformed, which validates the name before any
        // database work.
        jButton1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });
    }
    /**
     * Reads the row whose ID_LINEA_PRODUCCION matches id and copies the name and audit columns
     * into the fields. If no row matches, the fields stay empty. Errors are shown to the user
     * through Ap instead of being thrown.
     */
    public void LoadTable(){
        PreparedStatement stmt = null;
        try {
            String sql =
                        "select A.ID_LINEA_PRODUCCION,A.NOMBRE_LINEA_PRODUCCION,A.ACTIVO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from pro_lineas_produccion A where       A.ID_LINEA_PRODUCCION = ? ";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            // If the query returned several rows, each one overwrites the fields, so the last row
            // read wins.
            while (rs.next())
            {
                nombreLineaProduccion.setText(rs.getString("NOMBRE_LINEA_PRODUCCION"));
                idUsuarioCreacion.setText(rs.getString("ID_USUARIO_CREACION"));
                fechaCreacion.setText(rs.getString("FECHA_CREACION"));
                idUsuarioMod.setText(rs.getString("ID_USUARIO_MOD"));
                fechaMod.setText(rs.getString("FECHA_MOD"));
            }
            rs.close();
            stmt.close();            
        } catch (Exception e) {
            Ap.GetMessage(e.toString(),1,"");
        } finally {
            try { if (stmt != null) stmt.close(); } catch (Exception ex) { }
        }
    }
    private void jButton1_actionPerformed(ActionEvent e) {
        // Trimming makes a name of only spaces, such as "   ", count as empty and blocks the save.
        if (nombreLineaProduccion.getText().trim().length()==0)
        {
            Ap.GetMessage("El valor para Nombre no puede ser vacio.",1,"");
            return;
        }
        guardar();
    }
    
    /**
     * On any exception, including a key that Integer.parseInt cannot read, the transaction is
     * rolled back, the message is shown and the window stays open, so the user can retry.
     */
    public void guardar(){
        
        try {
            Gt.START_TRANSACTION();            
            beanBrineRen bean = new beanBrineRen();
            String key= "";
            // A new record takes its key from bean.LoadMaxId on the same connection. An edit
            // reuses the loaded id, so the same key is then updated.
            if (id.equals(""))
             key = bean.LoadMaxId(conn);
            else
             key=id;
            bean.setIdLineaProduccion(Integer.parseInt(key));
            bean.setNombreLineaProduccion(nombreLineaProduccion.getText());
            // Every save, new or edited, marks the line as active with "A".
            bean.setActivo("A");            
            if (id.equals(""))
                bean.insert(conn,idUsuario);
            else {
                bean.update(conn,idUsuario);
                // On edit, deleteAllChilds runs in the same transaction as the update; its body is
                // empty, so the line's child rows stay.
                bean.deleteAllChilds(conn,key);
            }
            // The commit runs before dispose and parent.LoadTable, so the parent reloads data that
            // is already committed. If any earlier step fails, neither call is reached.
            Gt.COMMIT();
                dispose();
                parent.LoadTable();
        } catch (Exception e) {
            Gt.ROLLBACK();
           Ap.GetMessage(e.toString(), 1, "");
        }
    }
    private void btnAgregar_actionPerformed(ActionEvent e) {
       
    }
    private void btnBorrar_actionPerformed(ActionEvent e) {
       
    }
}
