/*
 * Lets a user correct the customer name, DUI, NIT and address stored on one sales operation, then
 * logs the change and refreshes the parent window's table. The constructor builds the form, loads
 * the operation's customer data into shared fields, and sets the save button and homologated
 * checkbox from the loaded country and homologation values. Saving validates the name and address
 * and runs an optional-NIT update of far_operaciones inside a transaction. After a commit it
 * writes a log row, closes the window and asks the parent AdministradorDTE to reload.
 */
package Ventas;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SalidasEditarDTE extends JFrame  {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTextField numReferencia = new JTextField("");
    private JTextField titularReferencia = new JTextField("");
    private JTextField idBanco = new JTextField("0");
    private JTextField clienteLimiteCredito = new JTextField();
    private JTextField idCliente = new JTextField();
    private JTextField Total = new JTextField();
    private JButton jButton1 = new JButton();
    private java.util.Vector VendedorVector = new Vector();
    /**
     * Shared JDBC connection used by every query here; the window only borrows it and never closes
     * it.
     */
    private Connection conn = null;
    /**
     * The operation id is concatenated directly into the load, update and log SQL, so it must hold
     * a numeric id.
     */
    private String idOperacion = "";
    private String IdCliente = "";
    private String diasCreditoCliente ="";
    private String IdUsuario ="";
    private String IdtipoOperacion="";
    private JTabbedPane tabContainer = new JTabbedPane();
    private String idPedidoWeb = null;
    private JLabel labelLayer = new JLabel();
    private String idFormaPagoAnterior = null;

    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JTextField txtNombre = new JTextField();
    private JTextField txtDui = new JTextField();
    private JTextField txtNit = new JTextField();
    private JTextField Nrc = new JTextField();
    private JTextArea txtDireccion = new JTextArea();
    /**
     * Both values are filled only by LoadDatosGeneral and read by the constructor right after it;
     * they stay 0 when no row is found.
     */
    int pais=0;
    int esHomologado=0;
    private JCheckBox jCheckBox1 = new JCheckBox();

    public SalidasEditarDTE(Frame parent,Connection conn,String idOperacion, String IdUsuario,String Idtipo, String IdCliente) {
        try {
            // The parent must be an AdministradorDTE; any other Frame makes this cast throw, the
            // catch below prints it, and the rest of the setup is skipped.
            this.parent=(AdministradorDTE)parent;
            this.conn = conn;
            this.IdUsuario =IdUsuario;
            this.idOperacion = idOperacion;
            this.IdtipoOperacion=Idtipo;
            this.IdCliente= IdCliente;
            // jbInit must run before LoadDatosGeneral because it replaces txtDui and txtNit with
            // formatted fields; text loaded into the earlier instances would be lost.
            jbInit();
            // The NRC value is still loaded into Nrc, but the field and its label are kept hidden.
            jLabel4.setVisible(false);
            Nrc.setVisible(false);
            this.setResizable(false);
            jCheckBox1.setSelected(false);
            LoadDatosGeneral();
           
            
            // Only country id 2 may be edited here; any other value, including the 0 left when no
            // row was loaded, disables the save button.
            if(pais!=2){
                Ap.getMensajeAdvertencia("Es un cliente Extrangero no se puede modificar desde esta pantalla");
                jButton1.setEnabled(false);
            }
            
            // A homologated customer keeps the loaded NIT read-only and shows the checkbox ticked.
            if(esHomologado==1){
                jCheckBox1.setSelected(true);
                this.txtNit.setEditable(false);
            }
            
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch(Exception e) {
               e.printStackTrace();
           }

    }
    /**
     * These initializers run before the constructor body even though they appear after it, so
     * parent, Ap, Gt and the save icon are ready when it runs.
     */
    private AdministradorDTE parent = null;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private SeguridadClase s = new SeguridadClase();
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));

    private void jbInit() throws Exception {
         
        // The DUI mask is eight digits, a dash and one digit; an untouched field shows
        // "________-_" because of the underscore placeholder.
        MaskFormatter mfCC = new MaskFormatter("########-#");  
        mfCC.setPlaceholderCharacter('_');
        
        // The NIT mask is 4-6-3-1 digits; an untouched field reads "____-______-___-_", which
        // guardar checks for.
        MaskFormatter mfCC1 = new MaskFormatter("####-######-###-#");  
        mfCC1.setPlaceholderCharacter('_');
        
        jCheckBox1.setText("Homologado");
        jCheckBox1.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                      
                    }
                });
         
       // These replace the plain text fields created at declaration, before they are added to the
       // panel below.
       txtDui = new JFormattedTextField(mfCC); 
       txtNit = new JFormattedTextField(mfCC1); 
        
        txtDireccion.setLineWrap(true);
        txtDireccion.setWrapStyleWord(false);
        getContentPane().setLayout(null);
        setSize(new Dimension(465, 415));
        setTitle("Edicion de Documento");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        
        tabContainer.setBounds(new Rectangle(5, 5, 450, 300));
        this.labelLayer.setSize(new Dimension(385, 67));
        this.labelLayer.setBounds(new Rectangle(70, 310, 385, 70));
        this.labelLayer.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        
        jLabel1.setText("Nombre: ");
               jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
               jLabel2.setText("Dui: ");
               jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
               jLabel3.setText("Nit: ");
               jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
               jLabel4.setText("Nrc: ");
               jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
               jLabel5.setText("Direccion: ");
               jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
               txtDireccion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        
        jButton1.setText("Guardar");
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setIcon(Save);
        jButton1.setBounds(new Rectangle(5, 315, 60, 65));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              jButton1_actionPerformed(e);
            }
          });
        jPanel1.add(jCheckBox1, new XYConstraints(323, 13, 95, 20));
        jScrollPane1.getViewport().add(txtDireccion, null);
        jPanel1.add(jScrollPane1, new XYConstraints(108, 168, 310, 60));
        jPanel1.add(Nrc, new XYConstraints(108, 133, 95, 20));
        jPanel1.add(txtNit, new XYConstraints(108, 103, 155, 20));
        jPanel1.add(txtDui, new XYConstraints(108, 73, 110, 20));
        jPanel1.add(txtNombre, new XYConstraints(108, 43, 310, 20));
        jPanel1.add(jLabel5, new XYConstraints(23, 168, 70, 15));
        jPanel1.add(jLabel4, new XYConstraints(23, 138, 34, 14));
        jPanel1.add(jLabel3, new XYConstraints(23, 108, 34, 14));
        jPanel1.add(jLabel2, new XYConstraints(23, 78, 27, 16));
        jPanel1.add(jLabel1, new XYConstraints(23, 48, 70, 15));
        tabContainer.addTab("General", jPanel1);
        getContentPane().add(tabContainer, null);
        
        getContentPane().add(jButton1,null);
        getContentPane().add(labelLayer, null);
        
        jScrollPane1.getViewport().add(txtDireccion, null);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The checkbox only displays the ES_HOMOLOGADO flag; the user cannot change it.
        jCheckBox1.setEnabled(false);
        
      
    }
    
    private void formasPago_actionPerformed(ActionEvent e) {
        JComboBox c = (JComboBox)e.getSource();
    }
    private void LoadVendedores() {
       
    }
    private void LoadDatosGeneral(){
        try {
            String sql="";
            // Customer id "1" takes the name, address, DUI and NIT from the operation row itself,
            // with fixed values for id, NRC, homologation (0) and country (2), so it is always
            // editable. Other ids join far_clientes.
            if (this.IdCliente.equals("1")) // Esto es venta a cuenta final
               sql="SELECT 1 AS id_cliente,a.nombre_cliente,a.`DIRECCION_CLIENTE` as direccion,a.`DUI_CLIENTE` as dui,"+
                   "                    a.`NIT_CLIENTE` as nit,'' AS registro,0 AS ES_HOMOLOGADO,2 AS ID_PAIS \n"+
                   "                    from far_operaciones a \n"+
                   "                   where  a.id_operacion= "+idOperacion;
            else 
                sql= "select c.id_cliente,c.nombre_cliente,c.direccion,c.dui,c.nit,c.registro,c.ES_HOMOLOGADO,c.ID_PAIS "+
                  " from far_operaciones a, far_clientes c where a.id_cliente = c.id_cliente and a.id_operacion= "+idOperacion;
            
            Statement stmt = conn.createStatement();
            System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);
            // Normally one row matches; if several did, the last one wins, and with none the
            // fields stay empty and pais stays 0.
            while (rs.next()) {
                txtNombre.setText(rs.getString("nombre_cliente"));
                idCliente.setText(rs.getString("id_cliente"));
                txtDireccion.setText(rs.getString("direccion"));
                txtDui.setText(rs.getString("dui"));
                txtNit.setText(rs.getString("nit"));
                Nrc.setText(rs.getString("registro"));
                pais=rs.getInt("ID_PAIS");
                esHomologado=rs.getInt("ES_HOMOLOGADO");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
              System.out.println(e);
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
       
          // Only exactly empty text is rejected; a name or address made of spaces passes.
          if (this.txtNombre.getText().length() == 0) {
              Ap.GetMessage("Debe de digitar el nombre del cliente.", 1, "");
              return;
          }
            
          if (this.txtDireccion.getText().length() == 0) {
              Ap.GetMessage("Debe de digitar la direccion del cliente.", 1, "");
              return;
          }
            
          // For operation type "202" the click passes validation but nothing is saved and no
          // message appears.
          if(!IdtipoOperacion.equals("202"))guardar();
           
         
        
   }

    private void guardar() {
            String sql="update far_operaciones SET NOMBRE_CLIENTE = ?, DUI_CLIENTE = ?, ";
                   
                   // El NIT solo se actualiza si se digito completo
                   boolean conNit = !txtNit.getText().equals("") && !txtNit.getText().equals("____-______-___-_");
                   // Only an empty field or the bare NIT mask leaves NIT_CLIENTE out of the
                   // update, so a stored NIT is kept when nothing was typed.
                   if(conNit)sql=sql+"NIT_CLIENTE = ?, ";
                   
                   sql=sql+"DIRECCION_CLIENTE = ? WHERE ID_OPERACION = "+idOperacion+"";
                            
            System.out.println(sql);

            try {
                GeneralTools.START_TRANSACTION();
                PreparedStatement stmt = conn.prepareStatement(sql);
                // The running index keeps parameters aligned with the optional column: with a NIT,
                // the address is parameter 4; without, it is parameter 3.
                int i = 1;
                stmt.setString(i++, txtNombre.getText());
                // An untouched DUI mask is stored as empty, not as its placeholder text.
                stmt.setString(i++, txtDui.getText().equals("________-_") ? "" : txtDui.getText());
                if(conNit)stmt.setString(i++, txtNit.getText());
                stmt.setString(i++, txtDireccion.getText());
                stmt.executeUpdate();
                stmt.close();
                // The log row is written after the commit, outside the transaction, so a failed
                // log insert does not undo the edit.
                GeneralTools.COMMIT();
                guardarLog("Edito los datos");
                // The parent table is reloaded only after a successful commit, so it shows the new
                // customer data.
                dispose();
                parent.LoadTable();
            } catch (Exception ex) {
                // On failure the edit is rolled back and the window stays open with the user's
                // input for another try.
                GeneralTools.ROLLBACK();
                Ap.GetMessage(ex.toString(),1, "");
              ex.printStackTrace();
            }
    }

    private void idCierreAnulacion_actionPerformed(ActionEvent e) {
       
    }
    
    public void guardarLog(String Accion) {
        // Operation id and type go into the SQL unquoted as numbers, while user id and action are
        // quoted text; the action must not contain a single quote or the statement breaks.
        String sql = "INSERT INTO far_operaciones_dte_modificaciones_log(ID_OPERACION, ID_USUARIO, ACCION, TIPO_OPERACION) VALUES("+idOperacion+",'"+IdUsuario+"','"+Accion+"',"+IdtipoOperacion+")";
        try {
            Statement st = conn.createStatement();
            st.executeUpdate(sql);
            st.close();
        }
        catch (Exception e) {
            // Errors are only printed; the caller is not told whether the log row was written.
            e.printStackTrace();
        }
    }


    private double obtenerSaldoDisponibleCliente() {
        double saldo = 0;
        try {
            CallableStatement cs = conn.prepareCall("{call OBTENER_SALDO_CLIENTE(?,?,?,?)}");
            cs.setString(1, idCliente.getText());
            cs.setDouble(2, Double.parseDouble(Total.getText().replaceAll(",","")));
            cs.setDouble(3, Double.parseDouble(clienteLimiteCredito.getText().replaceAll(",", "")));
            
            cs.registerOutParameter(4, Types.DOUBLE);
            
            cs.execute();
            saldo = cs.getDouble(4);
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
        return saldo;
    }
    
}
