/*
 * A Swing window that creates or edits one row of the pro_lineas_produccion_etapas_actividades
 * table. The constructor stores the parent administrator window, the connection and the record id,
 * builds the layout and fills the "Es Acabado" choices. When the id is non-empty it then loads
 * that row into the fields. The Guardar button checks the stage code, the activity name and the
 * combo choice, and then guardar inserts or updates the row through beanPeltaVio inside a
 * transaction, commits, closes this window and has the parent reload its table. An empty id means
 * a new record and any other id means an edit.
 */
package PeltaVio;

import Beans.beanPeltaVio;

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

import javax.swing.AbstractButton;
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

public class peltaVioNuevo extends JFrame{

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JSeparator jSeparator1 = new JSeparator();
    private JButton jButton1 = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTextField nombreEtapaActividad = new JTextField();
    private JLabel lblnombreEtapaActividad = new JLabel();
    private JTextField idUsuarioCreacion = new JTextField();
    private JLabel lblidUsuarioCreacion = new JLabel();
    private JTextField fechaCreacion = new JTextField();
    private JLabel lblfechaCreacion = new JLabel();
    private JTextField idUsuarioMod = new JTextField();
    private JLabel lblidUsuarioMod = new JLabel();
    private JTextField fechaMod = new JTextField();
    private JLabel lblfechaMod = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JComboBox cbxEsAcabado = new JComboBox();
    private JTextField idEtapa = new JTextField();
    private JLabel lblidEtapa = new JLabel();
    private JTextField txtCodigo = new JTextField();
    private JLabel jLabel5 = new JLabel();
    /**
     * The image is loaded from the Imagenes folder relative to this class, so it must exist there
     * or the window cannot be constructed.
     */
    private Icon imprimir      = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    /**
     * The user id is passed to the bean's insert or update calls.
     */
    private String idUsuario="";
    /**
     * The stage key is never shown or typed in; it must be an integer text because guardar parses
     * it with Integer.parseInt.
     */
    private String codEtapa="";
    /**
     * The stage name is only displayed, in the read-only idEtapa field.
     */
    private String nombreEtapa="";
    private peltaVioAdministrador parent;
    /**
     * The row key to edit; the empty string selects insert mode in both the constructor and
     * guardar.
     */
    private String id="";
    /**
     * The connection comes from the caller and is used for the read and the bean writes; it is
     * never closed here.
     */
    private Connection conn;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    
    private Icon iconoAgregar  = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
    private Icon iconoBorrar  = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();

    /**
     * The fields are assigned before jbInit and LoadTable because LoadTable reads conn and id.
     */
    public peltaVioNuevo(peltaVioAdministrador parent, Connection conn, String id, String idUsuario, String codEtapa, String nombreEtapa) {

           try {

               this.parent = parent;
               this.conn = conn;
               this.idUsuario = idUsuario;
               this.codEtapa = codEtapa;
               this.nombreEtapa = nombreEtapa;
               this.id = id;                                  
               jbInit();
               
               setResizable(false);
                
               this.idEtapa.setText(nombreEtapa);           
               
               // The items must be added before LoadTable runs. A non-editable JComboBox ignores
               // setSelectedItem for a value that is not in its list, so a loaded "Si" or "No"
               // would otherwise be lost. Index 0 is a placeholder that the save check rejects.
               cbxEsAcabado.addItem("- Elija -");
               cbxEsAcabado.addItem("Si");
               cbxEsAcabado.addItem("No");
                            
           
               // A null id would throw here; the catch below only prints it, so the window still
               // appears, unfilled.
               if (!id.equals("")) {               

                  LoadTable();
                  
               }

               Gt.centerFrame(this);

               setIconImage(GeneralTools.iconoWifin);

           } catch (Exception e) {
               e.printStackTrace();
           }
    }

       private void jbInit() throws Exception {
        // The content pane has no layout manager, so the button, the status label and the panel
        // are placed by their absolute bounds. Inside jPanel1, the XYLayout constraints give x, y,
        // width and height; for example, the Codigo field sits at x 133, y 53, 130 by 20.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(390, 348));
        this.setTitle("Nuevo Registro");
        jPanel1.setBounds(new Rectangle(5, 5, 375, 230));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 245, 65, 70));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(AbstractButton.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setBounds(new Rectangle(75, 245, 305, 70));
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black,1));
        lblidEtapa.setText("Etapa:");
        lblidEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Codigo:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapa.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idEtapa.setEditable(false);
        jPanel1.add(jLabel5, new XYConstraints(8, 58, 90, 15));
        jPanel1.add(txtCodigo, new XYConstraints(133, 53, 130, 20));
        jPanel1.add(cbxEsAcabado, new XYConstraints(133, 78, 90, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 83, 120, 15));
        jPanel1.add(jSeparator1, new XYConstraints(8, 108, 355, 2));
        jPanel1.add(idEtapa, new XYConstraints(133, 3, 230, 20));
        jPanel1.add(lblidEtapa, new XYConstraints(8, 8, 80, 15));
        jPanel1.add(nombreEtapaActividad, new XYConstraints(133, 28, 230, 20));
        jPanel1.add(lblnombreEtapaActividad, new XYConstraints(8, 33, 120, 15));
        jPanel1.add(idUsuarioCreacion, new XYConstraints(128, 118, 125, 20));
        jPanel1.add(lblidUsuarioCreacion, new XYConstraints(3, 123, 95, 15));
        jPanel1.add(fechaCreacion, new XYConstraints(128, 143, 125, 20));
        jPanel1.add(lblfechaCreacion, new XYConstraints(3, 148, 80, 15));
        jPanel1.add(idUsuarioMod, new XYConstraints(128, 168, 125, 20));
        jPanel1.add(lblidUsuarioMod, new XYConstraints(3, 173, 80, 15));
        jPanel1.add(fechaMod, new XYConstraints(128, 193, 125, 20));
        jPanel1.add(lblfechaMod, new XYConstraints(3, 198, 80, 15));
        lblnombreEtapaActividad.setText("Nombre Actividad:");
        lblnombreEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        lblidUsuarioCreacion.setText("Usuario Crea.:");
        lblidUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioCreacion.setEditable(false);
        lblfechaCreacion.setText("Fecha Crea.:");
        lblfechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaCreacion.setEditable(false);
        lblidUsuarioMod.setText("Usuario Mod.:");
        lblidUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        idUsuarioMod.setEditable(false);
        lblfechaMod.setText("Fecha Mod.:");
        lblfechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Es Acabado:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaMod.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        fechaMod.setEditable(false);

        
                this.getContentPane().add(jLabel1, null);
                this.getContentPane().add(jButton1, null);
                this.getContentPane().add(jPanel1, null);
              
                
                
                // The anonymous listener only forwards to jButton1_actionPerformed, where the
                // checks run before any database work.
                jButton1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton1_actionPerformed(e);
                    }
                });                
                
                
    }
    
    /**
     * Fills the form from the row whose ID_ETAPA_ACTIVIDAD equals id, with id bound as a string
     * parameter. If no row matches, the fields keep their current contents. If several rows match,
     * each pass overwrites the fields, so the last row wins.
     */
    public void LoadTable() {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
                         
            String sql ="select A.CODIGO,A.ID_ETAPA_ACTIVIDAD,A.ID_ETAPA,A.NOMBRE_ETAPA_ACTIVIDAD,A.ACTIVO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD,A.ES_ACABADO from pro_lineas_produccion_etapas_actividades A where " +
                        "      A.ID_ETAPA_ACTIVIDAD = ? ";
           
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, id);

            rs = stmt.executeQuery();
                        
            while (rs.next()) {
                
              idEtapa.setText(nombreEtapa);
              txtCodigo.setText(rs.getString("CODIGO"));
              nombreEtapaActividad.setText(rs.getString("NOMBRE_ETAPA_ACTIVIDAD"));
              idUsuarioCreacion.setText(rs.getString("ID_USUARIO_CREACION"));
              fechaCreacion.setText(rs.getString("FECHA_CREACION"));
              idUsuarioMod.setText(rs.getString("ID_USUARIO_MOD"));
              fechaMod.setText(rs.getString("FECHA_MOD"));
              // If ES_ACABADO is neither "Si" nor "No", the selection stays on the placeholder. If
              // it is null, the selection is cleared to index -1. Either way, saving stays blocked
              // until the user picks a value.
              cbxEsAcabado.setSelectedItem(rs.getString("ES_ACABADO"));
              
            }

            rs.close();
            stmt.close();

        } catch (Exception e) {

            // Query failures are shown through ApplicationMessages rather than thrown, so the
            // window stays open with whatever was filled.
            Ap.GetMessage(e.toString(), 1, "");

        } finally {
            // The finally block closes the result set and statement again in case the query threw
            // before the normal close; JDBC close on an already closed object has no effect.
            try { if (rs != null) rs.close(); } catch (Exception ex) {}
            try { if (stmt != null) stmt.close(); } catch (Exception ex) {}
        }

    }

    /**
     * The checks run in order and stop at the first failure, showing its message. Only codEtapa,
     * the activity name and the combo are checked; the Codigo field may be empty.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        
        if( !Gt.isIntegerByJava(codEtapa) )
        {
          Ap.GetMessage("El valor para Etapa no es valido.",1,"");
          return;
        }
        if( nombreEtapaActividad.getText().trim().length() == 0 )
        {
          Ap.GetMessage("El valor para Nombre Actividad no puede ser vacio.",1,"");
          return;
        }
        // Both the placeholder (index 0) and no selection (index -1) are refused here.
        if( cbxEsAcabado.getSelectedIndex() <= 0 )
        {
          Ap.GetMessage("Debe elegir un valor para Es Acabado.",1,"");
          return;
        }
        guardar();

    }
    
    /**
     * Writes the form as one transaction. For a new record the key comes from bean.LoadMaxId, and
     * for an edit the existing id is reused. Either way the key is parsed with Integer.parseInt,
     * so a non-numeric key throws and is rolled back. Any exception from the bean calls also
     * triggers the rollback and an error message, and the window stays open for another attempt.
     */
    public void guardar()
    {
        try 
        {
            
             GeneralTools.START_TRANSACTION();  
             
             beanPeltaVio bean = new beanPeltaVio();    
             
             String key = "";
             
             if(id.equals(""))
             {
                // In insert mode the key is taken from the bean's LoadMaxId result on this
                // connection.
                key =  bean.LoadMaxId( conn );
             }
             else
             {
                key = id;
             }
             
             bean.setIdEtapaActividad(Integer.parseInt(key));
             bean.setIdEtapa(Integer.parseInt(codEtapa));
             bean.setNombreEtapaActividad(nombreEtapaActividad.getText());
             bean.setCodigo(txtCodigo.getText());
             // Every saved row is marked with "A" in ACTIVO regardless of its earlier value.
             bean.setActivo("A");
             // The stored value is the combo text itself, "Si" or "No", which LoadTable later
             // matches back with setSelectedItem.
             bean.setEsAcabado(cbxEsAcabado.getSelectedItem().toString());
             
             if(id.equals(""))
             {
                 bean.insert(conn,idUsuario);
             }
             else
             {
                 // In edit mode the row is updated and then deleteAllChilds is called with the
                 // same key. Both calls sit inside the one transaction, so a failure in either
                 // rolls back both.
                 bean.update(conn,idUsuario);
                 bean.deleteAllChilds(conn, key);                 
             }

            
            // The window is closed and the parent list reloaded only after the commit succeeds.
            GeneralTools.COMMIT();
            this.dispose();
            parent.LoadTable();
            
        } 
        catch (Exception e) 
        {
            
            GeneralTools.ROLLBACK();  
            Ap.GetMessage(e.toString(), 1, "");
            
        }
        
    }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }

}
