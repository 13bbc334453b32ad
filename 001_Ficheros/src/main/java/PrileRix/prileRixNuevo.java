/*
 * Shows a fixed-size form for creating or editing one row of pro_materia_prima_utilizacion. The
 * constructor builds the widgets and, when given a non-empty id, fills them from the database
 * through LoadTable; an empty id means a new record. The Guardar button checks that the name is
 * not blank. It then has guardar copy the form into a beanPrileRix inside a transaction, inserting
 * under a fresh key or updating the existing one. Finally guardar commits, closes the form and
 * asks the parent window to reload. The connection, id and user id given to the constructor are
 * kept in fields and shared by both the load and save paths.
 */
package PrileRix;

import Beans.beanPrileRix;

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
import javax.swing.JComboBox;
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

public class prileRixNuevo extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(this.getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(this.getClass().getResource("Imagenes/row_delete.png"));
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    /**
     * User id handed to the bean's insert or update calls; the form never shows it.
     */
    private String idUsuario = "";
    private prileRixAdministrador parent;
    /**
     * Empty string marks a new record; any other value is the record key, bound as a string in
     * LoadTable and parsed as an int in guardar.
     */
    private String id = "";
    private Connection conn;
    private JTextField nombreMpUtilizacion = new JTextField();
    private JLabel lblnombreMpUtilizacion = new JLabel();
    /**
     * The four audit fields are made read-only in jbInit and are only filled by LoadTable; guardar
     * never reads them, so on a new record they stay blank.
     */
    private JTextField idUsuarioCreacion = new JTextField();
    private JLabel lblidUsuarioCreacion = new JLabel();
    private JTextField fechaCreacion = new JTextField();
    private JLabel lblfechaCreacion = new JLabel();
    private JTextField idUsuarioMod = new JTextField();
    private JLabel lblidUsuarioMod = new JLabel();
    private JTextField fechaMod = new JTextField();
    private JLabel lblfechaMod = new JLabel();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel1 = new JLabel();
    private JLabel lblnombreMpUtilizacion1 = new JLabel();
    /**
     * Only the first letter of the chosen item is stored, so the two item texts must keep distinct
     * first letters.
     */
    private JComboBox otrosCostos = new JComboBox();
    private JSeparator jSeparator1 = new JSeparator();

    public prileRixNuevo(prileRixAdministrador parent, Connection conn, String id,
                                           String idUsuario) {
        try {
            this.parent = parent;
            this.conn = conn;
            this.idUsuario = idUsuario;
            this.id = id;
            // jbInit must run before LoadTable, because the combo only gets its two items there,
            // and setSelectedItem on a non-editable JComboBox ignores a value that is not in its
            // list.
            jbInit();
            this.setResizable(false);
            // An empty id opens a blank form for a new record; any other id loads that record into
            // the fields.
            if (!id.equals("")) {
                this.LoadTable();
            }
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The content pane uses absolute positioning, so every component added to it needs its own
        // setBounds; the inner panel uses XYLayout, where each XYConstraints gives x, y, width and
        // height.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(438, 323));
        this.setTitle("Nuevo Registro");
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 420, 210));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 220, 65, 70));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        lblnombreMpUtilizacion.setText("Nombre Utilización:");
        lblnombreMpUtilizacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreMpUtilizacion.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jPanel1.add(jSeparator1, new XYConstraints(8, 93, 400, 5));
        jPanel1.add(otrosCostos, new XYConstraints(128, 33, 165, 20));
        jPanel1.add(lblnombreMpUtilizacion1, new XYConstraints(3, 38, 80, 15));
        jPanel1.add(nombreMpUtilizacion, new XYConstraints(128, 8, 280, 20));
        jPanel1.add(lblnombreMpUtilizacion, new XYConstraints(3, 13, 130, 15));
        jPanel1.add(idUsuarioCreacion, new XYConstraints(128, 98, 125, 20));
        jPanel1.add(lblidUsuarioCreacion, new XYConstraints(3, 103, 125, 15));
        jPanel1.add(fechaCreacion, new XYConstraints(128, 123, 125, 20));
        jPanel1.add(lblfechaCreacion, new XYConstraints(3, 128, 95, 15));
        jPanel1.add(idUsuarioMod, new XYConstraints(128, 148, 125, 20));
        jPanel1.add(lblidUsuarioMod, new XYConstraints(3, 153, 155, 15));
        jPanel1.add(fechaMod, new XYConstraints(128, 173, 125, 20));
        jPanel1.add(lblfechaMod, new XYConstraints(3, 178, 120, 15));
        lblidUsuarioCreacion.setText("Usuario Creación:");
        lblidUsuarioCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioCreacion.setEditable(false);
        lblfechaCreacion.setText("Fecha Creación:");
        lblfechaCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaCreacion.setEditable(false);
        lblidUsuarioMod.setText("Usuario Modificación:");
        lblidUsuarioMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioMod.setEditable(false);
        lblfechaMod.setText("Fecha Modificación:");
        lblfechaMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Bordered box to the right of the Guardar button; no text is set on it here.
        jLabel1.setBounds(new Rectangle(75, 220, 350, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        lblnombreMpUtilizacion1.setText("Otros:");
        lblnombreMpUtilizacion1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaMod.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fechaMod.setEditable(false);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });

        // Item order sets the default: a new record starts on Materia Prima.
        otrosCostos.addItem("Materia Prima");
        otrosCostos.addItem("Otros Costos");
    }

    /**
     * Reads the row whose ID_MP_UTILIZACION equals id and copies its name, cost type and audit
     * columns into the form.
     */
    public void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "select " + "A.ID_MP_UTILIZACION,A.NOMBRE_MP_UTILIZACION,A.OTROS_COSTOS,A.ACTIVO,A.ID_USUARIO_CREACION," +
                    "A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from pro_materia_prima_utilizacion A where" +
                    "       A.ID_MP_UTILIZACION = ? ";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            rs = stmt.executeQuery();
            // If no row matches, the loop body never runs and the form keeps its blank defaults;
            // if several matched, the last row's values would remain.
            while (rs.next()) {

                nombreMpUtilizacion.setText(rs.getString("NOMBRE_MP_UTILIZACION"));
                // A code of M selects Materia Prima and any other code selects Otros Costos, the
                // reverse of the first-letter encoding in guardar.
                if(rs.getString("OTROS_COSTOS").equals("M")){
                otrosCostos.setSelectedItem("Materia Prima");
                }else{
                 otrosCostos.setSelectedItem("Otros Costos");
                }
                idUsuarioCreacion.setText(rs.getString("ID_USUARIO_CREACION"));
                fechaCreacion.setText(rs.getString("FECHA_CREACION"));
                idUsuarioMod.setText(rs.getString("ID_USUARIO_MOD"));
                fechaMod.setText(rs.getString("FECHA_MOD"));
            }
            rs.close();
            stmt.close();

        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            try { if (rs != null) rs.close(); } catch (Exception ex) {}
            try { if (stmt != null) stmt.close(); } catch (Exception ex) {}
        }
    }

    /**
     * A name of only spaces counts as empty and stops the save before any transaction starts.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (nombreMpUtilizacion.getText().trim().length() == 0){
            Ap.GetMessage("El valor para Nombre no puede ser vacio.", 1, "");
            return;
        }
        guardar();
    }
    
      /**
       * Runs the insert or update and its commit as one transaction, so a failure at any step
       * rolls back everything done since START_TRANSACTION.
       */
      public void guardar() {
       try {
        GeneralTools.START_TRANSACTION();
        beanPrileRix bean = new beanPrileRix();    
          String key = "";
          // The same empty-id test as the constructor chooses between a new key from LoadMaxId and
          // the existing id.
          if (id.equals("")){
        //Insertar
          key  = bean.LoadMaxId(conn);
        }else
        {
          //Actualizar 
            key  = id;
        }
        
        // The key must parse as an int; a non-numeric value throws NumberFormatException, which
        // lands in the catch and rolls back.
        bean.setIdMpUtilizacion(Integer.parseInt(key));
        bean.setNombreMpUtilizacion(nombreMpUtilizacion.getText());
        // For example "Materia Prima".substring(0,1) gives "M" and "Otros Costos" gives "O", which
        // LoadTable later reads back as Otros Costos.
        bean.setOtrosCostos(otrosCostos.getSelectedItem().toString().substring(0,1));
        // Both inserted and updated records are saved with ACTIVO set to "A".
        bean.setActivo("A");

        if (id.equals(""))
            bean.insert(conn,idUsuario);           
        else {
            bean.update(conn,idUsuario);           
            // deleteAllChilds runs after the update, still before COMMIT; its body is empty, so
            // the record's child rows stay.
            bean.deleteAllChilds(conn,key);
        }
        // Commit comes before dispose and the parent reload, so the parent's fresh query sees the
        // saved row.
        GeneralTools.COMMIT();
        this.dispose();
        parent.LoadTable();

        }catch(Exception e){
        // On any failure the work is rolled back and the form stays open with its values, so the
        // user can correct them and press Guardar again.
        GeneralTools.ROLLBACK();
         Ap.GetMessage(e.toString(), 1, "");
        }
        }

    private void btnAgregar_actionPerformed(ActionEvent e) {
     
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
     
    }
}
