/*
 * Small form that adds a blocked date. The user picks a date in a yyyy/MM/dd date picker, and
 * Guardar inserts it through beanGarvaVia between the GeneralTools transaction calls, then closes
 * the form and reloads the parent garvaViaAdministrador list. The id string chooses the mode: an
 * empty id means a new record, and a non-empty id makes the constructor prefill the picker from
 * far_meses_bloqueados through LoadTable. Any failure during saving rolls back and shows the
 * exception text.
 */
package GarvaVia;

import Beans.beanGarvaVia;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class garvaViaNuevo extends JFrame {
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private String idUsuario = "";
    private garvaViaAdministrador parent;
    /**
     * An empty string means a new record; the constructor and guardar both branch on
     * id.equals("").
     */
    private String id = "";
    /**
     * The picker's text uses the yyyy/MM/dd pattern, the same format garvaViaAdministrador
     * converts to before a delete.
     */
    private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel lblmes = new JLabel();
    private Connection conn;

    public garvaViaNuevo(garvaViaAdministrador parent,Connection conn,String id,String idUsuario) {
      try {
        this.parent = parent;
        this.conn = conn;
        this.idUsuario = idUsuario;
        this.id = id;
        jbInit();
        setResizable(false);
        // Stored data is loaded only for an existing id, so a new record starts with an empty
        // picker.
        if(!id.equals("")) LoadTable();
        Gt.centerFrame(this);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        this.setSize(new Dimension(223, 162));
        this.setTitle("Nuevo Mes");
        jPanel1.setBounds(new Rectangle(5, 5, 205, 40));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 50, 65, 70));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setIcon(imprimir);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        lblmes.setText("Mes:");
        lblmes.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setFont(new Font("Tahoma", Font.PLAIN, 13));
        fecha.setLabelPreferedSize(new Dimension(0, 0));
        fecha.setToolTipText("Formato (yyyy/mm/dd)");
        fecha.setFont(new Font("Verdana", Font.PLAIN, 11));
        // Users cannot type into the field, so the text comes from the picker or from LoadTable
        // and keeps the picker's pattern.
        fecha.setTextFieldEditable(false);
        jPanel1.add(fecha, new XYConstraints(43, 8, 125, 20));
        jPanel1.add(lblmes, new XYConstraints(8, 13, 80, 15));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);

        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });


    }

   public void LoadTable() {
     try{
       String sql = "select A.MES from far_meses_bloqueados A where "+
                    "      A.MES = ? ";
       // id is bound as a parameter. If several rows match, each one overwrites the picker text
       // and the last one wins; if none match, the picker is left unchanged.
       PreparedStatement stmt = conn.prepareStatement(sql);
       stmt.setString(1, id);
       ResultSet rs = stmt.executeQuery();
       while(rs.next())
         {
         fecha.setText( rs.getString("MES") );
       }
       rs.close();stmt.close();
     }catch(Exception e) {Ap.GetMessage(e.toString(), 1, "");}
   }

    private void btnAgregar_actionPerformed(ActionEvent e) {
    }

    private void jButton1_actionPerformed(ActionEvent e) {
      // Because of trim(), a blank string also counts as empty, and nothing is saved.
      if(fecha.getText().trim().length() == 0) {
        Ap.GetMessage("El valor para  no puede ser vacio.", 1, "");
        return;
      }
      guardar();
    }


    public void guardar(){
      try{
        // START_TRANSACTION, COMMIT and ROLLBACK are static GeneralTools calls, not calls on conn.
        // The catch runs ROLLBACK for any exception in this block, including one thrown by dispose
        // or by the parent reload.
        GeneralTools.START_TRANSACTION();
          beanGarvaVia bean = new beanGarvaVia();
          String key = "";
          // key is the existing id when one was given; otherwise it is the picker text.
          if(id.equals("")) key = fecha.getText();
          else key = id;
          bean.setFecha(key);

          // Only a new record is written, stamped with the current user id. When id is set,
          // nothing is written before COMMIT.
          if(id.equals(""))
            {
              bean.setFecha(fecha.getText());
              bean.insert(conn, this.idUsuario);
          }
          GeneralTools.COMMIT();
        // The form closes before the parent reloads, so the list is read after the commit.
        this.dispose();
        parent.LoadTable();
      }catch(Exception e){GeneralTools.ROLLBACK(); Ap.GetMessage(e.toString(), 1, "La Fecha ya existe");}
    }

    private void btnBorrar_actionPerformed(ActionEvent e) {
    }
}
