/*
 * Presents a form to create or edit one row of far_cotizaciones_comentarios, opened from a
 * draneLixAdministrador window. The constructor builds the layout, fills the operation combo from
 * far_cotizaciones and, when given a non-empty id, reads that row back into the fields. Pressing
 * Guardar runs an integer check in edit mode and then guardar. Inside GeneralTools' transaction,
 * guardar either inserts a bean under a key from LoadMaxId, or updates the existing key and calls
 * deleteAllChilds. It then commits, closes the window and asks the parent to reload its table. The
 * connection and user id given to the constructor serve every query and save.
 */
package DraneLix;

import Beans.beanDraneLix;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class draneLixNuevo extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    /**
     * Icons are resolved relative to this class's package while the field initializers run; a
     * missing resource gives ImageIcon a null URL, which throws before the constructor body
     * starts.
     */
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTabbedPane childContainer = new JTabbedPane();
    /**
     * Stored only to be handed to bean.insert or bean.update as the acting user; the form has a
     * label for it but no field.
     */
    private String idUsuario = "";
    private draneLixAdministrador parent;
    /**
     * Empty string selects the new-record path everywhere (LoadTable skipped, key from LoadMaxId,
     * insert); any other value is the ID_OPERACION_COMENTARIO being edited. It must not be null,
     * since equals is called on it.
     */
    private String id = "";

    private Connection conn;
    private JButton btnAgregar = new JButton();
    private JButton btnBorrar = new JButton();
private JTextField idOperacionComentario = new JTextField();
    private JLabel lblidOperacionComentario = new JLabel();
    private JComboBox idOperacion = new JComboBox();
    private JLabel lblidOperacion = new JLabel();
    private JTextField comentario = new JTextField();
    private JLabel lblcomentario = new JLabel();
    private JLabel lblidUsuario = new JLabel();
    private JTextField fechaCreacion = new JTextField();
    private JLabel lblfechaCreacion = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    
    public draneLixNuevo(draneLixAdministrador parent, Connection conn,String id, String idUsuario) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            
            // Components must exist before the combo is filled and before LoadTable writes into
            // them, so jbInit runs first.
            jbInit();
            loadIdOperacion(conn,idOperacion, "-- Elija --");
            // LoadTable runs only after the combo holds its items, so setSelectedItem has loaded
            // entries to match against.
            if(!id.equals("")){
                LoadTable();
            }
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Null layout means every direct child needs explicit bounds; the top panel instead uses
        // XYLayout, whose XYConstraints are x, y, width, height.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(809, 611));
        this.setTitle( "Nuevo Registro" );
        jPanel1.setBounds(new Rectangle(5, 5, 790, 315));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 495, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setText("Agregar");
        btnAgregar.setIcon(iconoAgregar);
        btnAgregar.setBounds(new Rectangle(75, 495, 65, 70));
        btnAgregar.setMargin(new Insets(2, 2, 2, 2));
        btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAgregar_actionPerformed(e);
            }
        });
        btnBorrar.setText("Borrar");
        btnBorrar.setIcon(iconoBorrar);
        btnBorrar.setBounds(new Rectangle(145, 495, 65, 70));
        btnBorrar.setMargin(new Insets(2, 2, 2, 2));
        btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBorrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBorrar_actionPerformed(e);
            }
        });
        // This bordered label spans x 75 to 795, under Agregar and Borrar. Swing paints children
        // added earlier on top, so those buttons stay visible only because they are added before
        // it below.
        jLabel1.setBounds(new Rectangle(75, 495, 720, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        childContainer.setBounds(new Rectangle(5, 325, 790, 165));
lblidOperacionComentario.setText(":");
        lblidOperacionComentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idOperacionComentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(idOperacionComentario, new XYConstraints(133, 8, 125, 20));
        jPanel1.add(lblidOperacionComentario, new XYConstraints(8, 13, 80, 15));

        lblidOperacion.setText(":");
        lblidOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(idOperacion, new XYConstraints(133, 33, 125, 20));
        jPanel1.add(lblidOperacion, new XYConstraints(8, 38, 80, 15));

        lblcomentario.setText(":");
        lblcomentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        comentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(comentario, new XYConstraints(133, 58, 125, 20));
        jPanel1.add(lblcomentario, new XYConstraints(8, 63, 80, 15));

        lblidUsuario.setText(":");
        lblidUsuario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(lblidUsuario, new XYConstraints(8, 88, 80, 15));

        lblfechaCreacion.setText(":");
        lblfechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(fechaCreacion, new XYConstraints(133, 108, 150, 20));
        jPanel1.add(lblfechaCreacion, new XYConstraints(8, 113, 80, 15));

        // Keep this add order: moving jLabel1 ahead of btnBorrar or btnAgregar would draw the
        // label over them.
        this.getContentPane().add(btnBorrar, null);
        this.getContentPane().add(btnAgregar, null);
        this.getContentPane().add(childContainer, null);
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
     * Looks up the row by the bound id. The loop overwrites the fields for each row returned, so
     * with several matches the last one wins; with none the fields keep their current values.
     * ID_USUARIO is selected but not shown.
     */
    public void LoadTable(){
        try{
            String sql = "select A.ID_OPERACION_COMENTARIO,A.ID_OPERACION,A.COMENTARIO,A.ID_USUARIO,A.FECHA_CREACION from far_cotizaciones_comentarios A where " + 
                         "      A.ID_OPERACION_COMENTARIO = ? ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();            
            while(rs.next()){
                idOperacionComentario.setText(rs.getString("ID_OPERACION_COMENTARIO"));
                idOperacion.setSelectedItem(new beansGenericoString(rs.getString("ID_OPERACION"),""));
                comentario.setText(rs.getString("COMENTARIO"));
                // The creation date is only displayed; guardar never reads this field back.
                fechaCreacion.setText(rs.getString("FECHA_CREACION"));
            } 
            rs.close();
            stmt.close();
         }catch(Exception e){
              Ap.GetMessage(e.toString(), 1, "");
        }   
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // The integer check applies only in edit mode and strips thousands commas first, so
        // "1,234" is tested as "1234" and passes, while "12a" shows the message and stops the
        // save.
        if(!id.equals("") && !Gt.isIntegerByJava(idOperacionComentario.getText().replaceAll(",",""))){
             Ap.GetMessage("El valor para  no es valido.", 1, "");    
             return ;
        }

        guardar();
    }
    
    public void guardar(){
        try{
            // Everything up to COMMIT shares one transaction, so any exception below is undone by
            // the ROLLBACK in the catch.
            GeneralTools.START_TRANSACTION();
            beanDraneLix bean = new beanDraneLix();
            String key = "";
            // A new record takes its key from LoadMaxId; an edit reuses the id the window was
            // opened with.
            if(id.equals("")){
                key = bean.LoadMaxId(conn);
            }else{
                key =id;
            }

            // Integer.parseInt throws NumberFormatException for a non-numeric key or combo id.
            // That exception lands in the catch, which rolls back and shows the message.
            bean.setIdOperacionComentario(Integer.parseInt(key));
            bean.setIdOperacion(Integer.parseInt(((beansGenericoString)idOperacion.getSelectedItem()).getId()));
            bean.setComentario(comentario.getText());
            if(id.equals("")){
                bean.insert(conn,idUsuario);
            }else{
                bean.update(conn,idUsuario);
                // On edit the row is updated first and then its child rows are deleted, all in the
                // same transaction.
                bean.deleteAllChilds(conn,key);
            }
            GeneralTools.COMMIT();
            // The window closes and the parent reloads only after a successful commit; on failure
            // the window stays open with the user's input.
            this.dispose();
            parent.LoadTable();
         }catch(Exception e){
               GeneralTools.ROLLBACK();
               Ap.GetMessage(e.toString(), 1, "");
        }        
    }    
    
    /**
     * Adds the placeholder first, at index 0, so the combo starts on it. Every row from
     * far_cotizaciones follows, using ID_OPERACION both as id and as the visible text. On
     * SQLException the error is only printed, and the combo keeps the placeholder plus any rows
     * read before the failure.
     */
    public void loadIdOperacion(Connection conn, JComboBox combo, String etiquetaPredeterminada) {
        try {
            combo.addItem(new beansGenericoString("", etiquetaPredeterminada));
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT ID_OPERACION as id, ID_OPERACION as nombre from far_cotizaciones");
            while (rs.next()) {
                combo.addItem(new beansGenericoString(rs.getString("id"), rs.getString("nombre")));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }
}
