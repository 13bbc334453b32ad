/*
 * A small dialog that adds a bank with a typed name for the company id given to its constructor.
 * The Ingresar button checks that the name is not empty and calls Insertar, which inserts (company
 * id, name) into aco_bancos. The dialog closes only after a successful insert; on a database error
 * the message is shown, the error is logged, and the dialog stays open for another try.
 */
package Contabilidad;

import Farmacias.FrameMain;
import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarBanco extends JDialog {

    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();
     private JTable jTable1 = null;
     private Connection conn = null;
      Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
     DefaultTableModel dtm = new DefaultTableModel();
       ApplicationMessages Ap = new ApplicationMessages();
     GeneralTools Gt = new  GeneralTools();
     Icon Ok = new ImageIcon(this.getClass().getResource(Gt.IMAGEN_OK));
      Vector<Object> columns = new Vector<Object>();
    Vector<String> Nombrecolumns = new Vector<String>();
     /**
      * Read-only two-column view over the flat columns vector, with cell (r, c) at index 2r+c.
      */
     TableModel dataModel = new AbstractTableModel() {
      public int getColumnCount() {
        return 2;
      }  
      
      public int getRowCount() {
        return columns.size()/2;
      }
      
      public Object getValueAt(int row, int col) {
          return columns.elementAt(2*(row+1-1)+col); 
      }
      
      public String getColumnName(int column) {
          return Nombrecolumns.elementAt(column).toString();
      }
      
      public Class getColumnClass(int c) {
          
          return getValueAt(0, c).getClass();
      }
      
      public boolean isCellEditable(int row, int col) {
          
         return false;
      }
      
      public void setValueAt(Object aValue, int row, int column) {
          columns.add(aValue);
      }
  };
      private JFrame Ventana = new JFrame();
      private String IdEmpresa = "";
    /**
     * jbInit runs before IdEmpresa and conn are assigned; this works only because the layout code
     * uses neither of them.
     */
    public IngresarBanco(Frame parent, String title, boolean modal, Connection conn,String IdEmpresa) {
        super(parent, title, modal);
        try {
            jbInit();
            this.IdEmpresa = IdEmpresa;
            this.conn = conn;
setIconImage(Gt.iconoAcowin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
    this.setSize(new Dimension(325, 126));
        this.setTitle("Nuevo Banco - "+FrameMain.nombreEmpresa.getText());
        this.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(10, 5, 295, 45));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(102, 60, 110, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jPanel1.add(Campo2, new XYConstraints(70, 10, 205, 20));
        jPanel1.add(jLabel3, new XYConstraints(10, 10, 50, 15));
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jPanel1, null);
    }

    /**
     * Binds the stored company id and the current name text as parameters. The statement is closed
     * in finally, and any SQLException is shown, logged, and turned into false.
     */
    public boolean Insertar() {

         try {
        String sql = "INSERT INTO aco_bancos(id_empresa,NOMBRE_banco)VALUES(?,?)";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        stmt.setString(1, IdEmpresa);
        stmt.setString(2, Campo2.getText());
        stmt.executeUpdate();
        } finally {
        stmt.close();
        }
        return true;
        } catch (SQLException e) {
              Ap.GetMessage("Se produjo un Error:\n"+e,1,"Error de Base de Datos");
              Gt.WriteLog(e.toString(), conn);
            return false;
          }

    }
 
    private void jButton1_actionPerformed(ActionEvent e) {
        // Only an empty name is rejected; a name of spaces has a non-zero length and is inserted
        // as typed.
        if (Campo2.getText().length() == 0){
            Ap.GetMessage("El nombre no puede ser vacia !!!",3,"Mensaje de Sistema");
            Campo2.grabFocus();
        }else{
          // dispose runs only when Insertar returns true, so a failed insert leaves the typed name
          // in place.
          if ( Insertar() ){
          this.dispose();
          }
        }
    }

    private void jButton2_actionPerformed(ActionEvent e) {
      Ventana.setEnabled(true);  
      this.dispose();
    }
}
