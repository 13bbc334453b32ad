/*
 * Creates or edits one row of pro_destinos_produccion through a small fixed-size form. The
 * constructor stores the calling administrator window, the shared connection, the record id and
 * the acting user, builds the form, and fills it through LoadTable only when the id is non-empty.
 * Pressing Guardar checks that the name is not blank and then calls guardar. guardar writes
 * through beanEltaNo inside one GeneralTools transaction, inserting when the id is empty and
 * updating otherwise. On commit it closes the form and reloads the parent's list; on any exception
 * it rolls back and shows the error.
 */
package EltaNo;

import Beans.beanEltaNo;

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

public class eltaNoNuevo extends JFrame {

    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    /**
     * Acting user passed to bean.insert or bean.update when saving.
     */
    private String idUsuario = "";
    /**
     * Administrator window whose LoadTable is called after a successful commit so its list shows
     * the saved row.
     */
    private eltaNoAdministrador parent;
    /**
     * An empty string selects create mode and anything else selects edit mode. The constructor
     * uses it to decide whether to call LoadTable, and guardar uses it to choose between a new key
     * with insert and this key with update.
     */
    private String id = "";
    /**
     * Connection supplied by the caller and never closed here; both the read in LoadTable and
     * every write in guardar use it.
     */
    private Connection conn;
    private JTextField nombreDestinoProduccion = new JTextField();
    private JLabel lblnombreDestinoProduccion = new JLabel();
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
    private JSeparator jSeparator1 = new JSeparator();

    /**
     * id must not be null, because id.equals is called on it. Any exception during construction,
     * including a failing LoadTable query setup, is only printed, and the frame is still returned
     * to the caller.
     */
    public eltaNoNuevo(eltaNoAdministrador form, Connection connection,String id, String idUsuario) {
        try {
            parent = form;
            conn = connection;
            this.idUsuario = idUsuario;
            this.id = id;
            jbInit();
            setResizable(false);
            if(!id.equals("")) {
                LoadTable();
            }
            // Runs after jbInit, so the frame already has its fixed 387x254 size when it is
            // centred.
            Gt.centerFrame(this);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // A null layout means every direct child is placed by its setBounds rectangle. Inside
        // jPanel1, XYLayout places each field at the (x, y, width, height) of its XYConstraints.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(387, 254));
        this.setTitle("Nuevo Registro");
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setBounds(new Rectangle(5, 5, 365, 140));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 150, 65, 70));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        // The caption sits centred under the icon.
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        // Bordered 300x70 box beside the save button; nothing in this form sets its text.
        jLabel1.setBounds(new Rectangle(75, 150, 300, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jPanel1.add(jSeparator1, new XYConstraints(8, 28, 345, -1));
        jPanel1.add(nombreDestinoProduccion, new XYConstraints(103, 3, 250, 20));
        jPanel1.add(lblnombreDestinoProduccion, new XYConstraints(8, 8, 80, 15));
        jPanel1.add(idUsuarioCreacion, new XYConstraints(103, 33, 125, 20));
        jPanel1.add(lblidUsuarioCreacion, new XYConstraints(8, 38, 110, 15));
        jPanel1.add(fechaCreacion, new XYConstraints(103, 58, 125, 20));
        jPanel1.add(lblfechaCreacion, new XYConstraints(8, 63, 80, 15));
        jPanel1.add(idUsuarioMod, new XYConstraints(103, 83, 125, 20));
        jPanel1.add(lblidUsuarioMod, new XYConstraints(8, 88, 80, 15));
        jPanel1.add(fechaMod, new XYConstraints(103, 108, 125, 20));
        jPanel1.add(lblfechaMod, new XYConstraints(8, 113, 80, 15));
        lblnombreDestinoProduccion.setText("Nombre:");
        lblnombreDestinoProduccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreDestinoProduccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        lblidUsuarioCreacion.setText("Usuario Crea.:");
        lblidUsuarioCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idUsuarioCreacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // The audit fields are read-only; only LoadTable writes them, and guardar never reads
        // them.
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
        fechaMod.setEditable(false);        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });

     
    }
    
    public void LoadTable() {
        try {
            
            // The id is bound as a string parameter, not concatenated into the SQL.
            String sql = "select A.ID_DESTINO_PRODUCCION,A.NOMBRE_DESTINO_PRODUCCION,A.ACTIVO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from pro_destinos_produccion A where       A.ID_DESTINO_PRODUCCION = ? ";
            
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            
            // Each matching row overwrites the fields, so the last row wins. If no row matches,
            // the fields keep their empty text and the form behaves like a blank edit.
            while (rs.next()) {
                          
                 nombreDestinoProduccion.setText(rs.getString("NOMBRE_DESTINO_PRODUCCION"));               
                                idUsuarioCreacion.setText(rs.getString("ID_USUARIO_CREACION"));               
                                fechaCreacion.setText(rs.getString("FECHA_CREACION"));               
                                idUsuarioMod.setText(rs.getString("ID_USUARIO_MOD"));               
                                fechaMod.setText(rs.getString("FECHA_MOD"));
            }

            rs.close();
            stmt.close();
            
        } catch (Exception e) {
            // Query errors are reported in a message box instead of being thrown, so the
            // constructor carries on and centres the frame.
            Ap.GetMessage(e.toString(), 1,"");
        }
    }
    
    private void jButton1_actionPerformed(ActionEvent e) {
        // Trimming rejects names made only of spaces. For example, "   " trims to length 0, so the
        // message is shown and guardar is not called.
        if(nombreDestinoProduccion.getText().trim().length() == 0) {
            Ap.GetMessage("El valor para Nombre no puede ser vacio.", 1, "");
            return;
        }        guardar();
    }

    public void guardar() {
        try {
            // Every write up to COMMIT belongs to this transaction, so any exception in the bean
            // calls reaches ROLLBACK and leaves nothing half-saved.
            GeneralTools.START_TRANSACTION();
            beanEltaNo bean = new beanEltaNo();
            String key = "";
            if(id.equals("")) {
                // In create mode the key comes from LoadMaxId. The key must parse as an int on the
                // next step, otherwise NumberFormatException leads to rollback and a message.
                key = bean.LoadMaxId(conn);
            } else {
                key = id;
            }
                        bean.setIdDestinoProducion(Integer.parseInt(key));               
                            bean.setNombreDestinoProduccion(nombreDestinoProduccion.getText());
                                        // Both create and edit always store the record as active
                                        // ("A").
                                        bean.setActivo("A");
                        if(id.equals("")) {
                bean.insert(conn,idUsuario);            } else {
                bean.update(conn,idUsuario);
                // In edit mode the update runs first and the child rows for the same key are
                // deleted afterwards, all in the same transaction.
                bean.deleteAllChilds(conn, key);            }

            GeneralTools.COMMIT();
            // The parent reloads only after the commit, so its query sees the saved row.
            this.dispose();
            parent.LoadTable();
        } catch (Exception e) {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(),1,"");
        }
    }
    
    private void btnAgregar_actionPerformed(ActionEvent e) {

    }

    private void btnBorrar_actionPerformed(ActionEvent e) {

    }

}
