/*
 * Modal dialog that creates a user profile from a single name field. The button handler rejects an
 * empty name, then Insertar opens a transaction, takes the next id from LoadMaxId, inserts the
 * profile through a prepared statement, queues an equivalent literal INSERT with
 * TrasladoCatalogos.insertQuery, and commits before opening a TrasladoCatalogos window. On any
 * failure it rolls back, shows the error and leaves the dialog open.
 */
package Seguridad;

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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarPerfil extends JDialog {
	private Connection conn=null;
	public Object[] EncabezadosColumnas = {
		"Codigo",
		"Nombre de Cliente"
	};

	public Object[][] data;

	DefaultTableModel dtm = new DefaultTableModel();
	Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
	public boolean SelectedItem = false;
	ApplicationMessages Ap = new ApplicationMessages();
	GeneralTools Gt = new GeneralTools();
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JButton jButton1 = new JButton();
	private JTable jTable1 = new JTable();
	private JTextField Campo3 = new JTextField();
	private JLabel jLabel5 = new JLabel();
	private JTextField Campo4 = new JTextField();
	private JLabel jLabel4 = new JLabel();
	public IngresarPerfil(Frame parent,String title,boolean modal,Connection conn) {
		super(parent,title,modal);
		try	{
			this.conn=conn;
			jbInit();

			this.setResizable(false);

			jTable1=jTable1;
			Gt.centerFrame(this);

            setIconImage(GeneralTools.iconoWifin);
		}
        catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception{
		// The content pane has no layout manager, so its children need explicit bounds; the fields
		// inside jPanel1 are placed by XYLayout constraints instead.
		this.getContentPane().setLayout(null);
		this.setSize(new Dimension(328, 126));
		this.setTitle("Nuevo Perfil");
		jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jPanel1.setLayout(xYLayout1);
		jPanel1.setBounds(new Rectangle(5, 5, 305, 40));
		this.getContentPane().add(Campo4, null);
		this.getContentPane().add(jButton1, null);
		jPanel1.add(Campo3, new XYConstraints(73, 8, 220, 20));
		jPanel1.add(jLabel5, new XYConstraints(3, 13, 70, 15));
		this.getContentPane().add(jPanel1, null);
		jLabel4.setText("Contraseña:");
		jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Campo4.setEditable(false);
		jLabel5.setText("Nombre:");
		jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
		Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));
		jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
		this.setResizable(false);
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jButton1.setBounds(new Rectangle(90, 55, 140, 25));
		jButton1.setText("Ingresar");
	}
	private void jTable1_mouseClicked(MouseEvent e){
	}
	private void jButton1_actionPerformed(ActionEvent e) {
		if(Campo3.getText().length()==0){
			Ap.GetMessage("El Nombre no puede ser vacio !!!",3,"Mensaje de Sistema");
			Campo3.grabFocus();
		}else{

            // dispose runs only when Insertar returns true, so after a failure the typed name
            // stays in place for a retry.
            if(Insertar()){
                dispose();
            }

    	}
	}
	public boolean Insertar() {
        try{
            // LoadMaxId runs inside the transaction, and an exception from the id lookup, the
            // insert or insertQuery reaches the ROLLBACK in the catch below.
            GeneralTools.START_TRANSACTION();
                String maxId = LoadMaxId();
                // Literal copy of the same insert, quoted with sqlLiteral and built only for
                // TrasladoCatalogos.insertQuery; the row itself is written by the prepared
                // statement.
                String sql ="INSERT INTO  far_usuarios_perfiles(ID_PERFIL_USUARIO,NOMBRE_PERFIL_USUARIO,ACTIVO)VALUES("
                +maxId+","
                +sqlLiteral(Campo3.getText())+",'A')";
                PreparedStatement stmt = conn.prepareStatement("INSERT INTO  far_usuarios_perfiles(ID_PERFIL_USUARIO,NOMBRE_PERFIL_USUARIO,ACTIVO)VALUES(?,?,'A')");
                try{
                    stmt.setString(1, maxId);
                    stmt.setString(2, Campo3.getText());
                    stmt.executeUpdate();
                }finally{
                    stmt.close();
                }
                TrasladoCatalogos.insertQuery(conn, sql, null, null);
            GeneralTools.COMMIT();
            // Opened after the commit on every successful insert.
            TrasladoCatalogos tc = new TrasladoCatalogos(conn);
            tc.setVisible(true);
            tc.toFront();

            return true;
       }catch (Exception e){

         	GeneralTools.ROLLBACK();
            Ap.GetMessage("Se produjo un Error:\n" +e,1,"Error de Base de Datos");
            return false;

        }
        
	}

	private void Campo2_actionPerformed(ActionEvent e) {

	}
	private static String sqlLiteral(String value){
		return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
	}
	/**
	 * Returns max(id)+1 as text. On an empty table max yields NULL, so the sum is NULL, getString
	 * returns null and the method falls back to "1"; with ids 1 to 4 it returns "5". SQL errors
	 * are rethrown unchecked so Insertar's catch rolls back.
	 */
	private String LoadMaxId(){
        String MaxId="";
        Statement stmt = null;
        try{
            stmt = conn.createStatement();
            String sql="Select max(id_PERFIL_USUARIO)  + 1 as max from far_usuarios_perfiles";
			System.out.println(sql);
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()){
                MaxId=rs.getString("max");
            }
			if(MaxId==null)
				MaxId="1";
			if(MaxId.equals(""))
				MaxId="1";
			rs.close();
			stmt.close();
			return MaxId;
		}catch(Exception e){
			System.out.println(e);
			throw new RuntimeException(e);
		}finally{
			if(stmt!=null){
				try{ stmt.close(); }catch(Exception ex){}
			}
		}
	}
}
