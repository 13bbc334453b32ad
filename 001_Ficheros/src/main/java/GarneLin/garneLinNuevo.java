/*
 * A Swing window that creates a new row in far_equipos or edits an existing one, holding plate
 * number, brand, model, year and status. The constructor keeps the parent window, the connection
 * and both ids, builds the form, and, when the record id is not empty, fills the fields through
 * LoadTable. Pressing Guardar runs btnGuardarActionPerformed, which checks four text fields and
 * then calls guardar. guardar fills a beanGarneLin, inserts or updates inside a transaction,
 * closes this window and has the parent reload its table. Throughout, an empty id means a new
 * record and any other id means editing that record.
 */
package GarneLin;

import Beans.beanGarneLin;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class garneLinNuevo extends javax.swing.JFrame
{
    private static final long serialVersionUID = 6299963359436387827L;
    
   //<editor-fold defaultstate="collapsed" desc="Declaracion de Variables...">
    // Variables
    private transient Icon guardar = new ImageIcon(this.getClass().getResource("Imagenes/disk_blue.png"));

    /**
     * User id passed to the bean's insert or update, so the row records who created or last
     * changed it.
     */
    private String idUsuario = "";
    
    /**
     * Window whose LoadTable is called after a successful save, so its list shows the change.
     */
    private garneLinAdministrador parent;
    /**
     * Empty string selects insert mode. The constructor calls id.equals, so a null id throws
     * NullPointerException before the window is built.
     */
    private String id = ""; 

    /**
     * Connection supplied by the caller and used for every query and for the bean's writes. This
     * class never closes it.
     */
    private Connection conn;
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();    
    private JButton btnGuardar;
    /**
     * Status choice. Its index and item text are tied to the one-letter ESTADO code by LoadTable
     * and guardar.
     */
    private JComboBox estado;
    private JLabel labelImagen;
    private JLabel lblestado;
    private JLabel lblestado1;
    private JLabel lblestado2;
    private JLabel lblestado3;
    private JLabel lblestado4;
    private JTextField marca;
    private JTextField modelo;
    private JTextField noPlaca;
    private JPanel panelDatos;
    private JTextField year;

    //</editor-fold>   
   
   public garneLinNuevo(garneLinAdministrador parent,Connection conn, String id, String idUsuario)
   {       
       this.parent = parent;
       this.conn = conn;
       this.idUsuario = idUsuario;
       this.id = id;                 
       
       // Must run before LoadTable, because LoadTable writes into the fields created here. If the
       // order were reversed, those fields would still be null.
       initComponents();       
       
       if (!id.equals(""))
           LoadTable();
       
       // By this point pack has run inside initComponents, so the frame already has its final size
       // when it is centred.
       Gt.centerFrame(this);
       this.setIconImage(GeneralTools.iconoWifin);
       labelImagen.setIcon(FrameMain.layer);
   }
   
   

    //<editor-fold defaultstate="collapsed" desc="Generted Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        panelDatos = new JPanel();
        noPlaca = new JTextField();
        marca = new JTextField();
        modelo = new JTextField();
        year = new JTextField();
        lblestado = new JLabel();
        estado = new JComboBox<>();
        lblestado1 = new JLabel();
        lblestado2 = new JLabel();
        lblestado3 = new JLabel();
        lblestado4 = new JLabel();
        btnGuardar = new JButton();
        labelImagen = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Editar Equipo");
        setResizable(false);

        panelDatos.setBorder(BorderFactory.createEtchedBorder());

        lblestado.setText("Número de Placa");

        // The order of items matters. LoadTable maps "A" to index 0, and guardar stores the first
        // letter of the selected text, so "Activo" is saved as "A" and "Inactivo" as "I".
        estado.setModel(new DefaultComboBoxModel<>(new String[]{ "Activo", "Inactivo" }));

        lblestado1.setText("Marca");

        lblestado2.setText("Modelo");

        lblestado3.setText("Año");

        lblestado4.setText("Estado");

        GroupLayout panelDatosLayout = new GroupLayout(panelDatos);
        panelDatos.setLayout(panelDatosLayout);
        panelDatosLayout.setHorizontalGroup(
            panelDatosLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelDatosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDatosLayout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(panelDatosLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(panelDatosLayout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(panelDatosLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(lblestado, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblestado1, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                            .addComponent(lblestado2, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                        .addComponent(lblestado3, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblestado4, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(noPlaca, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                    .addComponent(marca, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                    .addComponent(modelo, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                    .addComponent(year, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                    .addComponent(estado, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelDatosLayout.setVerticalGroup(
            panelDatosLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelDatosLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(panelDatosLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(noPlaca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(marca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(modelo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado2))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(year, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado3))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelDatosLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(estado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblestado4))
                .addContainerGap(24, Short.MAX_VALUE))
        );

        btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13)); 
        btnGuardar.setIcon(guardar);
        btnGuardar.setText("Guardar");
        btnGuardar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGuardar.setMargin(new Insets(1, 2, 1, 2));
        btnGuardar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGuardar.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnGuardarActionPerformed(evt);
            }
        });

        labelImagen.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Fixed 363 x 70 size, matching the 363 width and 70 height the content-pane layout below
        // reserves for this label.
        labelImagen.setMaximumSize(new Dimension(363, 70));
        labelImagen.setMinimumSize(new Dimension(363, 70));
        labelImagen.setPreferredSize(new Dimension(363, 70));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnGuardar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(labelImagen, GroupLayout.PREFERRED_SIZE, 363, GroupLayout.PREFERRED_SIZE))
                    .addComponent(panelDatos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelDatos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(btnGuardar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(labelImagen, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents
    

    /**
     * Looks up the row whose ID_EQUIPO equals id and copies its columns into the form. If several
     * rows matched, the loop would leave the last one's values on screen. If none match, the
     * fields stay empty. Any failure is shown through Ap.GetMessage, and the window stays open.
     */
    public void LoadTable()
    {
        try
        {               
            String sql = "select A.ID_EQUIPO,A.NO_PLACA,A.MARCA,A.MODELO,A.YEAR,A.ESTADO,A.ID_USUARIO_CREACION,A.FECHA_CREACION,A.ID_USUARIO_MOD,A.FECHA_MOD from far_equipos A where " +
                         "      A.ID_EQUIPO = ? ";            
            
            // The try-with-resources closes the statement even when a read fails. The explicit
            // rs.close only releases the result set earlier.
            try (PreparedStatement stmt=conn.prepareStatement(sql))
            {
            stmt.setString(1, id);
            ResultSet rs=stmt.executeQuery();
            while (rs.next())
            {
                noPlaca.setText(rs.getString("NO_PLACA"));
                marca.setText(rs.getString("MARCA"));
                modelo.setText(rs.getString("MODELO"));
                year.setText(rs.getString("YEAR"));
                // Only the code "A" selects Activo, and any other value selects Inactivo. A null
                // ESTADO throws here, after the four text fields were already filled, and ends in
                // the message below.
                estado.setSelectedIndex(rs.getString("ESTADO").equals("A") ? 0 : 1);            
            }
            rs.close();
            }
            
        }
        catch(Exception e)
        {
            Ap.GetMessage(e.toString(), 1,""); 
        }
    }      
    
    
    /**
     * Saves the form as one transaction. Every path ends in either COMMIT or ROLLBACK, so a
     * failure in any step undoes the writes of the earlier steps.
     */
    public void guardar()
    {
        try
        {
             GeneralTools.START_TRANSACTION();
             
             beanGarneLin bean = new beanGarneLin();
             
             String key = "";
             
             // A new record takes its key from bean.LoadMaxId. When editing, the existing id is
             // reused.
             if (id.equals("")) 
                key = bean.LoadMaxId(conn);
             else
                key = id;
             
             // The key must parse as an int, or NumberFormatException jumps to the rollback.
             bean.setIdEquipo(Integer.parseInt(key));
             bean.setNoPlaca(noPlaca.getText());
             bean.setMarca(marca.getText());
             bean.setModelo(modelo.getText());
             // The year field is only checked for emptiness before this point, so non-numeric text
             // fails here. For example, "2019" becomes 2019, while "20a9" throws, rolls back and
             // is reported in a message.
             bean.setYear(Integer.parseInt(year.getText()));
             // Stores only the first character of the selected item, which matches the "A" test in
             // LoadTable.
             bean.setEstado(estado.getSelectedItem().toString().substring(0,1));
                         
             
             // Insert for a new record. For an edit, the row is updated and then deleteAllChilds
             // is called with the same key. Both calls run inside the one transaction, so a
             // failure in either leaves the row as it was.
             if (id.equals("")) 
                bean.insert(conn,idUsuario);
             else
             {
                bean.update(conn,idUsuario);
                bean.deleteAllChilds(conn,key);
             }
            
            // The commit comes before closing and refreshing the parent, so the parent reloads
            // data that is already committed.
            GeneralTools.COMMIT();
            this.dispose();
            parent.LoadTable();
        }
        catch(Exception e)
        {
            GeneralTools.ROLLBACK();
            Ap.GetMessage(e.toString(), 1,"");
        }
    }
        
    
    
   /**
    * Checks plate, brand, model and year in that order. The first empty one gets a message and the
    * focus, and saving stops there. Status needs no check because the combo always has a
    * selection, and year is not checked for being numeric at this point.
    */
   private void btnGuardarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnGuardarActionPerformed
   {//GEN-HEADEREND:event_btnGuardarActionPerformed
             
       if (GeneralTools.isNullOrEmpty(noPlaca.getText())) {Ap.GetMessage("El Número de placa no es valido.", 1, ""); noPlaca.grabFocus(); return;}
       if (GeneralTools.isNullOrEmpty(marca.getText())) {Ap.GetMessage("La marca no es valida.", 1, ""); marca.grabFocus(); return;}
       if (GeneralTools.isNullOrEmpty(modelo.getText())) {Ap.GetMessage("El modelo no es valido.", 1, ""); modelo.grabFocus(); return;}
       if (GeneralTools.isNullOrEmpty(year.getText())) {Ap.GetMessage("El año no es valido.", 1, ""); year.grabFocus(); return;}
               
       
       guardar();
       
   }//GEN-LAST:event_btnGuardarActionPerformed

}
