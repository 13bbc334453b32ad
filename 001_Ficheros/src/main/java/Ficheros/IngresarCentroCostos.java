/*
 * Shows a modal dialog that creates a cost centre from a name and a branch chosen in a combo
 * copied from the caller's combo. The Ingresar button checks the name and calls Insertar, which
 * builds one INSERT into aco_centros_costo. It takes the id from LoadMaxId and resolves the
 * company through a subquery on the branch. The SQL is replicated through TrasladoCatalogos and
 * committed in the same transaction, with a rollback on any failure. After a successful insert the
 * dialog closes and, unless the database is centralised, opens the catalogue transfer window.
 */
package Ficheros;

import Beans.beansSucursales;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarCentroCostos extends JDialog {
    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private Connection conn = null;
    /**
     * Holds the last insert SQL that was executed and replicated; it is set only just before
     * COMMIT.
     */
    private String sql2="";
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Flat two-column model where cell (row, col) is vector index 2*row+col, for example row 2,
     * column 1 reads index 5. setValueAt appends regardless of coordinates.
     */
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() { return 2; }
        public int getRowCount() { return columns.size()/2;}
        public Object getValueAt(int row, int col) { return columns.elementAt(2*(row+1-1)+col); }
        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
        public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
        public boolean isCellEditable(int row, int col) { return false; }
        public void setValueAt(Object aValue, int row, int column){ columns.add(aValue);}
    };
    private JFrame Ventana = new JFrame();
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel1 = new JLabel();
    private JComboBox comboSucursales = new JComboBox();
    /**
     * The branch list is copied from the caller's combo into this dialog's own combo. Constructor
     * exceptions are printed, not thrown.
     */
    public IngresarCentroCostos(Frame parent, String title, boolean modal, Connection conn,JComboBox sucursales) {
        super(parent, title, modal);
        try {
            jbInit();
            setResizable(false);
            Gt.copiarComboBox(comboSucursales,sucursales);
            this.conn=conn;
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        }
        catch (Exception e){ e.printStackTrace();}
    }
    private void jbInit() throws Exception {
        getContentPane().setLayout(null);
        setSize(new Dimension(325, 201));
        setTitle("Nuevo");
        setFont(new Font("Verdana", Font.PLAIN, 11));
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(5, 5, 305, 125));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(160, 135, 150, 30));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(5, 135, 150, 30));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("Sucursal:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(comboSucursales, new XYConstraints(73, 33, 220, 20));
        jPanel1.add(jLabel1, new XYConstraints(8, 38, 55, 15));
        jPanel1.add(Campo2, new XYConstraints(73, 8, 220, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 13, 50, 15));
        getContentPane().add(jButton1, null);
        getContentPane().add(jButton2, null);
        getContentPane().add(jPanel1, null);
        // The close button does nothing, so only Cancelar or a successful insert disposes the
        // dialog.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }
    public boolean Insertar(){
       try{ 
           GeneralTools.START_TRANSACTION();
           // The selected branch id is used three times: in the nested subquery that finds
           // ID_EMPRESA through far_sucursales, as ID_SUCURSAL, and to derive ES_GLOBAL. That flag
           // is the literal true only when the id is "0"; for example, branch "3" gives false, and
           // the company is looked up for branch 3. A null selection throws inside the try and
           // ends in a rollback. The name is escaped by doubling backslashes and quotes, and
           // ACTIVO is always 'A'.
           String sql="insert into aco_centros_costo("+
                "ID_CENTRO_COSTO,"+
                "ID_EMPRESA," +
                "NOMBRE_CENTRO_COSTO,"+
                "ES_GLOBAL,"+
                "ID_SUCURSAL,"+
                "ACTIVO)"+
                "VALUES("
                +LoadMaxId()+","+
                "(select ID_EMPRESA from far_empresas where ID_EMPRESA=(select ID_EMPRESA from far_sucursales where ID_SUCURSAL="+((beansSucursales)comboSucursales.getSelectedItem()).getId()+"))"
                +",'"+Campo2.getText().replace("\\", "\\\\").replace("'", "''")+
                "',"
                +((beansSucursales)comboSucursales.getSelectedItem()).getId().equals("0")+
                ","
                +((beansSucursales)comboSucursales.getSelectedItem()).getId()+
                ",'A')";
          Statement stmt = conn.createStatement();
          try{
              stmt.executeUpdate(sql);
          }finally{
              stmt.close();
          }
          // Unlike the category dialog, replication here runs unconditionally and has no binary
          // parameters. It runs before COMMIT, so its failure also undoes the local insert.
          TrasladoCatalogos.insertQuery(conn, sql, null, null);
          sql2=sql;
          GeneralTools.COMMIT();
          return true;
       }catch(Exception e){
           GeneralTools.ROLLBACK();
           Ap.GetMessage("Se produjo un Error:\n" + e,1, "Error de Base de Datos");
           return false;
        }
    }
    private void jButton1_actionPerformed(ActionEvent e) {
        // Only a zero-length name is refused; spaces alone pass the check.
        if(Campo2.getText().length()==0){
          Ap.GetMessage("¡El nombre no puede ser vacio!",3, "Mensaje de Sistema");
          Campo2.grabFocus();
          return;
        }
        if(Insertar()){
          dispose();
           // The transfer window is shown only when the system is not running on a centralised
           // database.
           if(!ConstantesSistema.getES_BASE_CENTRALIZADA()){
              TrasladoCatalogos tc = new TrasladoCatalogos(conn);
              tc.setVisible(true);
              tc.toFront();
           } 
        }
    }
    private void jButton2_actionPerformed(ActionEvent e) { Ventana.setEnabled(true);dispose();}
    /**
     * Returns the highest ID_CENTRO_COSTO plus one as text, or "1" when the table is empty and MAX
     * yields NULL. The inner finally closes the statement on both success and failure, and errors
     * are rethrown unchecked for Insertar to roll back.
     */
    private String LoadMaxId(){
        try{
            java.sql.Statement stmt=conn.createStatement();
            try{
            String sql = "select max(ID_CENTRO_COSTO)+1 as max from aco_centros_costo;";
            System.out.println(sql);
            String MaxId = "";
            java.sql.ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            { MaxId = rs.getString("max");}
            if (MaxId==null)
            { MaxId = "1";}
            if (MaxId.equals(""))
            { MaxId = "1";}
            rs.close();
            return MaxId;
            }finally{
            stmt.close();
            }
        }
        catch(Exception e)
        {   System.out.println(e);
            throw new RuntimeException(e);
        }
    }
}
