/*
 * Modal dialog that creates an application user: code, password with confirmation, name, profile,
 * home branch, seller flag, commission, DUI and email, plus a tab of per-branch access checkboxes
 * run by CatalogoUsuarios_TableBodegas. The constructor fills the profile and branch combos with a
 * placeholder at index 0 and loads the access table. The button handler validates the form in a
 * fixed order and calls Insertar, which writes the user, its profile detail and its branch
 * accesses in one transaction. Only when the current branch synchronises the user catalog are
 * literal SQL copies queued through TrasladoCatalogos and the transfer window opened.
 */
package Seguridad;

import Beans.beanFarUsuariosPerfilesDet;
import Beans.beansSincronizacionCatalogos;
import Beans.beansSucursales;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarUsuario extends JDialog {

    private Connection conn=null;

    public Object[] EncabezadosColumnas = {
            "Codigo",
            "Nombre de Cliente"
    };

    public Object[][] data;

    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    public boolean SelectedItem = false;
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private JTable jTable1 = new JTable();
    private JTextField Campo3 = new JTextField();
    private JTextField Campo1 = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField Campo4 = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JPasswordField Campo2 = new JPasswordField();
    private JPasswordField Campo6 = new JPasswordField();
    /**
     * Parallel to nombrePerfil: index i holds the id of the profile shown at combo index i, with
     * "" at index 0 matching the placeholder.
     */
    private Vector<String> idPerfil = new Vector<String>();
    private JComboBox nombrePerfil = new JComboBox();
    private JLabel jLabel6 = new JLabel();
    private JTextField comision = new JTextField();
    private JLabel jLabel8 = new JLabel();
    private JComboBox sucursal = new JComboBox();
    private JLabel jLabel9 = new JLabel();
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    private JLabel jLabel10 = new JLabel();
    private JTextField Campo5 = new JTextField();
    private JComboBox<String> esVendedor = new JComboBox<String>();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel12 = new JLabel("DUI:");
    private JTextField dui = new JTextField();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable tablaBodegas = new JTable();
    /**
     * Owns the access rows shown in tablaBodegas; Insertar saves whatever is checked there for the
     * new user code.
     */
    private CatalogoUsuarios_TableBodegas catalogoUsuarioBodegas;
    public IngresarUsuario(Frame parent, String title, boolean modal, Connection conn) {

        super(parent, title, modal);

        try	{

            this.conn=conn;
            jbInit();
            this.setResizable(false);
            jTable1=jTable1;

            // Must run before any selection so idPerfil and nombrePerfil grow in step from index
            // 0.
            loadPerfiles();

            Gt.loadSucursales(conn, sucursal, "- Seleccione -");
            Gt.centerFrame(this);
            // Index 0 is a placeholder that the handler rejects, forcing an explicit Si or No.
            esVendedor.addItem("- Elija -");
            esVendedor.addItem("Si");
            esVendedor.addItem("No");

            catalogoUsuarioBodegas = new CatalogoUsuarios_TableBodegas(conn, tablaBodegas);
            // Loads the branch list before any code is typed; the rows are saved under the real
            // code in Insertar.
            catalogoUsuarioBodegas.loadTable("");

            setIconImage(GeneralTools.iconoWifin);

        }
        catch(Exception e) {

            e.printStackTrace();

        }

    }

    private void jbInit() throws Exception{

        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(343, 498));
        this.setTitle("Nuevo Usuario");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(5, 5, 325, 240));
        jScrollPane1.getViewport().add(tablaBodegas, null);
        jTabbedPane1.addTab("Accesos a Bodegas", jScrollPane1);
        this.getContentPane().add(jTabbedPane1, null);
        this.getContentPane().add(Campo4, null);
        this.getContentPane().add(jButton1, null);
        jPanel1.add(jLabel11, new XYConstraints(3, 158, 85, 15));
        jPanel1.add(esVendedor, new XYConstraints(93, 153, 85, 20));
        jPanel1.add(Campo5, new XYConstraints(93, 203, 220, 20));
        jPanel1.add(jLabel10, new XYConstraints(3, 208, 70, 15));
        jPanel1.add(jLabel9, new XYConstraints(3, 133, 70, 15));
        jPanel1.add(sucursal, new XYConstraints(93, 128, 220, 20));
        jPanel1.add(jLabel8, new XYConstraints(3, 183, 70, 15));
        jPanel1.add(comision, new XYConstraints(93, 178, 85, 20));
        jPanel1.add(jLabel12, new XYConstraints(188, 183, 30, 15));
        jPanel1.add(dui, new XYConstraints(218, 178, 95, 20));
        jPanel1.add(jLabel6, new XYConstraints(3, 108, 70, 15));
        jPanel1.add(nombrePerfil, new XYConstraints(93, 103, 220, 20));
        jPanel1.add(Campo6, new XYConstraints(93, 53, 135, 20));
        jPanel1.add(Campo2, new XYConstraints(93, 28, 135, 20));
        jPanel1.add(jLabel7, new XYConstraints(3, 58, 70, 15));
        jPanel1.add(Campo1, new XYConstraints(93, 3, 135, 20));
        jPanel1.add(Campo3, new XYConstraints(93, 78, 220, 20));
        jPanel1.add(jLabel5, new XYConstraints(3, 83, 70, 15));
        jPanel1.add(jLabel3, new XYConstraints(3, 33, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(3, 8, 50, 15));
        this.getContentPane().add(jPanel1, null);
        Campo6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Enter in either password field goes to Campo2_actionPerformed, whose body is empty, so
        // it triggers nothing.
        Campo6.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Campo2_actionPerformed(e);
                }
            });
        nombrePerfil.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Perfil:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comision.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        dui.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Comision:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        sucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("Sucursal:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Correo @:");
        Campo5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        esVendedor.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    esVendedor_actionPerformed(e);
                }
            });
        jLabel11.setText("Es Vendedor:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane1.setBounds(new Rectangle(5, 250, 325, 180));
        Campo2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Campo2_actionPerformed(e);
                }
            });
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Confirmar:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Contraseña:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo4.setEditable(false);
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Código:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Contraseña:");
        jLabel5.setText("Nombre:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.setResizable(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton1.setBounds(new Rectangle(5, 435, 325, 25));
        jButton1.setText("Ingresar");

    }

    private void jTable1_mouseClicked(MouseEvent e){

    }

    /**
     * Checks run in order and stop at the first failure, each showing a message and moving focus
     * or opening a combo. Rejecting index 0 of the profile, branch and seller combos ensures
     * Insertar reads real entries rather than placeholders.
     */
    private void jButton1_actionPerformed(ActionEvent e) {

        if(GeneralTools.isNullOrEmpty(Campo1.getText())){

            Ap.GetMessage("El Codigo de Usuario no puede ser vacio !!!",3,"Mensaje de Sistema");

            Campo1.grabFocus();

        } else if(Campo2.getPassword().length == 0) {

            Ap.GetMessage("El Password no puede ser vacio !!!",3,"Mensaje de Sistema");

            Campo2.grabFocus();

        } else if(GeneralTools.isNullOrEmpty(Campo3.getText())){

            Ap.GetMessage("El Nombre no puede ser vacio !!!",3,"Mensaje de Sistema");

            Campo3.grabFocus();

        } else if(nombrePerfil.getSelectedIndex() == 0){

            Ap.GetMessage("Debe de seleccionar un perfil.",3,"Mensaje de Sistema");

            nombrePerfil.grabFocus();

        } else if(sucursal.getSelectedIndex() == 0){

            Ap.GetMessage("Debe de seleccionar la sucursal.",3,"Mensaje de Sistema");

            sucursal.showPopup();

        } else if(esVendedor.getSelectedIndex() == 0){

            Ap.GetMessage("Debe de seleccionar si es vendedor o no.",3,"Mensaje de Sistema");

            esVendedor.showPopup();

        } else if(!GeneralTools.isCurrencyByJava(comision.getText())){

            Ap.GetMessage("La comision no es valida.",3,"Mensaje de Sistema");

            nombrePerfil.grabFocus();

        } else

            if(!ConvertPassword(Campo2.getPassword()).equals(ConvertPassword(Campo6.getPassword()))) {

            Ap.GetMessage("Las contraseñas no son iguales !!!",3,"Mensaje de Sistema");

            Campo6.grabFocus();

        } else

            if(!GeneralTools.validarEmail(Campo5.getText())){

            Ap.GetMessage("El email del usuario no es valido.",1,"");

            return;

        } else {
            // The dialog closes only after a successful save; on failure it stays open for
            // correction.
            if(Insertar()){

                dispose();
                // Looks up the branch's catalog settings again after dispose; the same lookup
                // already ran inside Insertar.
                beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
                // Solo se abre el traslado si la sucursal sincroniza el catalogo de usuarios
                if(bean.getUsuarios().equals("Si")){

                    TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                    tc.setVisible(true);
                    tc.toFront();
                }
            }
        }
    }

    public boolean Insertar() {
        try{
            GeneralTools.START_TRANSACTION();
            String valueC = "N";
            String valueA = "N";
            String valueS = "N";
            String valueP = "N";
            String contrasena = ConvertPassword(Campo2.getPassword());
            // The combo index maps straight into idPerfil because loadPerfiles filled both in
            // step; the validation already ruled out index 0.
            String perfil = idPerfil.elementAt(nombrePerfil.getSelectedIndex());
            // The cast relies on the selected branch entry being a beansSucursales; the
            // placeholder at index 0 was rejected earlier.
            String idSucursal = String.valueOf(((beansSucursales)sucursal.getSelectedItem()).getId());
            String vendedor = esVendedor.getSelectedItem().toString();
            // Literal copy passed to TrasladoCatalogos.insertQuery below; text fields go through
            // sqlLiteral while perfil, comision and idSucursal are appended unquoted. The row
            // itself is written by the prepared statement that follows.
            String sql = "INSERT INTO  far_usuarios(ID_USUARIO,CONTRASENA, NOMBRE_USUARIO, id_perfil_usuario,ACTIVO,COMISION,id_sucursal,email,es_vendedor,DUI)VALUES("
            +sqlLiteral(Campo1.getText())+","
            +sqlLiteral(contrasena)+","
            +sqlLiteral(Campo3.getText())+","
            +perfil+",'A',"
            +comision.getText()+","
            +idSucursal + ","
            +sqlLiteral(Campo5.getText()) + ","
            +sqlLiteral(vendedor) + ","
            +sqlLiteral(dui.getText()) + ")";
            PreparedStatement stmt = conn.prepareStatement("INSERT INTO  far_usuarios(ID_USUARIO,CONTRASENA, NOMBRE_USUARIO, id_perfil_usuario,ACTIVO,COMISION,id_sucursal,email,es_vendedor,DUI)VALUES(?,?,?,?,'A',?,?,?,?,?)");
            try{
                stmt.setString(1, Campo1.getText());
                stmt.setString(2, contrasena);
                stmt.setString(3, Campo3.getText());
                stmt.setString(4, perfil);
                stmt.setString(5, comision.getText());
                stmt.setString(6, idSucursal);
                stmt.setString(7, Campo5.getText());
                stmt.setString(8, vendedor);
                stmt.setString(9, dui.getText());
                stmt.executeUpdate();
            }finally{
                stmt.close();
            }
            // Adds the user's profile detail row; Integer.valueOf throws on a non-numeric id,
            // which lands in the catch and rolls back.
            beanFarUsuariosPerfilesDet perfilUsuario = new beanFarUsuariosPerfilesDet();
            perfilUsuario.setIdUsuario(Campo1.getText());
            perfilUsuario.setIdPerfilUsuario(Integer.valueOf(perfil));
            perfilUsuario.insert(conn, FrameMain.idUsuario);

            // Upserts every row of the access table for the new code and returns the literal SQL
            // for that write, or "" when the table has no rows.
            String sqlBodegas = catalogoUsuarioBodegas.insertarActualizarRegistros(conn, Campo1.getText());

            // Literal copies of the user insert and the access upsert are queued only when
            // getUsuarios() is "Si".
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn, FrameMain.IdSucursal);
            if(bean.getUsuarios().equals("Si")){
                TrasladoCatalogos.insertQuery(conn, sql, null, null);
                TrasladoCatalogos.insertQuery(conn, sqlBodegas, null, null);
            }
            GeneralTools.COMMIT();

            return true;
        }catch (Exception e){

            // An exception from the user insert, the profile detail or the access upsert rolls
            // back all of them and returns false.
            GeneralTools.ROLLBACK();
            Ap.GetMessage("Se produjo un Error:\n" +e,1,"Error de Base de Datos");
            return false;

        }
        
    }

    private void Campo2_actionPerformed(ActionEvent e) {

    }

    /**
     * Same quoting as the other dialogs: backslashes and single quotes are doubled, so ab'c
     * becomes 'ab''c'.
     */
    private static String sqlLiteral(String value){
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Joins the characters one by one: {'a','b'} gives "ab", and an empty array gives "".
     */
    private String ConvertPassword(char c[]){

        String s = "";

        for(int i=0;i<c.length;i++)
            s = s + String.valueOf(c[i]);
        return s;

    }

    /**
     * Reads every profile row with no filter on ACTIVO, appending id and name at the same index
     * after the placeholders so combo index i maps to idPerfil index i. On a SQL error the combo
     * keeps only the rows read so far and a message is shown.
     */
    private void loadPerfiles(){

        String sql = "select * from far_usuarios_perfiles";
        idPerfil.add("");
        nombrePerfil.addItem("--Seleccione un Perfil--");
        
        try{

            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){

                idPerfil.add(rs.getString("id_perfil_usuario"));
                nombrePerfil.addItem(rs.getString("nombre_perfil_usuario"));

            }
            
            rs.close();
            stmt.close();

        }catch(Exception e){
            e.printStackTrace();
            Ap.GetMessage("Se produjo un Error:\n" +e,1,"Error de Base de Datos");
        }

    }

    /**
     * "No" fixes the commission at 0.00 and disables the field; "Si" or the placeholder clears and
     * enables it so a value must be typed.
     */
    private void esVendedor_actionPerformed(ActionEvent e) {

        if(esVendedor.getSelectedItem().equals("No")){

            comision.setText("0.00");
            comision.setEnabled(false);

        } else {

            comision.setText("");
            comision.setEnabled(true);

        }

    }

}
