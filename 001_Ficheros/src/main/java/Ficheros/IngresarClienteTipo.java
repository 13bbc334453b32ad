/*
 * A modal dialog that registers a new client type with a name, a Si/No choice for each of five
 * prices and one default price. Clicking Ingresar runs ValidarCampos, which stops at the first
 * failed check. If every check passes, Insertar takes the next id from LoadMaxId and inserts one
 * row into far_clientes_tipos inside a transaction. Depending on the branch's synchronized-catalog
 * flags, Insertar then passes the same SQL text on for replication. After a successful insert the
 * dialog closes, and the TrasladoCatalogos window opens if either flag is "Si".
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarClienteTipo extends JDialog {
	 
    private JTextField Campo2=new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JTable jTable1 =null;
    private Connection conn=null;

	Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    Icon Ok = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/check2.png"));
      
    Icon Cerrar = new ImageIcon(this.getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    /**
     * Cells are kept in one flat Vector in row-major order, two per row, so row r, column c sits
     * at index r*2+c. With 5 elements, integer division gives 2 rows and the fifth element is
     * never shown. setValueAt ignores its row and column and always appends. getColumnClass reads
     * row 0, so it needs at least one full row in columns, or elementAt throws.
     */
    TableModel dataModel = new AbstractTableModel() {
         public int getColumnCount() { return 2; }
         public int getRowCount() { return (columns.size()/2);}
         public Object getValueAt(int row, int col) {        	 
        	 return columns.elementAt(row*2+col) ;              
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
    private JButton jButton2 = new JButton();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt=new GeneralTools();
    private JLabel jLabel113 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private JLabel jLabel4 = new JLabel();
    private JComboBox cmbPrecio1 = new JComboBox();
    private JComboBox cmbPrecio2 = new JComboBox();
    private JComboBox cmbPrecio3 = new JComboBox();
    private JComboBox cmbPrecio4 = new JComboBox();
    private JComboBox cmbPrecio5 = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private String sql2;
    private JComboBox precioDefault = new JComboBox();
    private JLabel jLabel9 = new JLabel();


    /**
     * jbInit builds the layout and fills precioDefault, then CargarComboBoxPrecios fills the five
     * Si/No combos, and only after that is conn stored. Any exception is printed and not rethrown,
     * so the dialog can still be shown half built.
     */
    public IngresarClienteTipo(Frame parent, String title, boolean modal, Connection conn) {
        super(parent, title, modal);
        try
        {
            jbInit();
            setResizable(false);
            CargarComboBoxPrecios();
            this.conn=conn;
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
   
    private void jbInit() throws Exception
      {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(366, 309));
        this.setTitle("Nuevo Tipo de Cliente");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo2.setBackground(new Color(165, 198, 255));
        jLabel3.setText("Nombre:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
          
          jPanel1.setBounds(new Rectangle(5, 5, 350, 225));
          jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
          jPanel1.setLayout(xYLayout1);
          jButton2.setText("Cancelar");
          jButton2.setBounds(new Rectangle(185, 240, 105, 25));
          jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
          jButton2.setIcon(Cerrar);
          jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
          jButton1.setText("Ingresar");
          jButton1.setBounds(new Rectangle(65, 240, 110, 25));
          jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
          jButton1.setIcon(Ok);
          jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
          jLabel113.setText("Campos Obligatorios");
          jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
          jPanel2.setBorder(BorderFactory.createLineBorder(Color.black,1));
          jPanel2.setBackground(new Color(165, 198, 255));
          jLabel4.setText("Mostrar Precio #1:");
          jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
          cmbPrecio1.setFont(new Font("Tahoma", Font.PLAIN, 13));
          cmbPrecio2.setFont(new Font("Tahoma", Font.PLAIN, 13));
          cmbPrecio3.setFont(new Font("Tahoma", Font.PLAIN, 13));
          cmbPrecio4.setFont(new Font("Tahoma", Font.PLAIN, 13));
          cmbPrecio5.setFont(new Font("Tahoma", Font.PLAIN, 13));
          jLabel5.setText("Mostrar Precio #2:");
          jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
          jLabel6.setText("Mostrar Precio #3:");
          jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
          jLabel7.setText("Mostrar Precio #4:");
          jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
          jLabel8.setText("Mostrar Precio #5:");
          jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
          precioDefault.setFont(new Font("Tahoma", Font.PLAIN, 13));
          jLabel9.setText("Precio Por Default:");
          jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
          jPanel1.add(jLabel9, new XYConstraints(8, 163, 110, 15));
          jPanel1.add(precioDefault, new XYConstraints(118, 158, 150, 20));
          jPanel1.add(jLabel8, new XYConstraints(8, 138, 110, 15));
          jPanel1.add(jLabel7, new XYConstraints(8, 113, 110, 15));
          jPanel1.add(jLabel6, new XYConstraints(8, 88, 110, 15));
          jPanel1.add(jLabel5, new XYConstraints(8, 63, 110, 15));
          jPanel1.add(cmbPrecio5, new XYConstraints(118, 133, 40, 20));
          jPanel1.add(cmbPrecio4, new XYConstraints(118, 108, 40, 20));
          jPanel1.add(cmbPrecio3, new XYConstraints(118, 83, 40, 20));
          jPanel1.add(cmbPrecio2, new XYConstraints(118, 58, 40, 20));
          jPanel1.add(cmbPrecio1, new XYConstraints(118, 33, 40, 20));
          jPanel1.add(jLabel4, new XYConstraints(8, 38, 105, 15));
          jPanel1.add(jPanel2, new XYConstraints(8, 193, 25, 20));
          jPanel1.add(jLabel113, new XYConstraints(38, 198, 255, 15));
          jPanel1.add(Campo2, new XYConstraints(118, 8, 220, 20));
          jPanel1.add(jLabel3, new XYConstraints(8, 13, 50, 15));
          getContentPane().add(jButton1, null);
          getContentPane().add(jButton2, null);
          getContentPane().add(jPanel1, null);
          // The window close button does nothing, so the dialog only goes away through Cancelar or
          // a successful Ingresar, and both of these call dispose.
          this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);    
          
          // Index 0 is a placeholder that ValidarCampos rejects. Indices 1 to 5 match Precio #1 to
          // #5, and Insertar stores the selected index itself as Precio_predeterminado.
          precioDefault.addItem("-- Elija --");
          precioDefault.addItem("Precio #1");
          precioDefault.addItem("Precio #2");
          precioDefault.addItem("Precio #3");
          precioDefault.addItem("Precio #4");
          precioDefault.addItem("Precio #5");
      
      }
    
    /**
     * Each combo gets an empty entry at index 0 that validation refuses, then "Si" and "No".
     * Insertar stores the selected text, so the column receives exactly "Si" or "No".
     */
    private void CargarComboBoxPrecios(){
       cmbPrecio1.addItem("");
       cmbPrecio1.addItem("Si");
       cmbPrecio1.addItem("No");
       cmbPrecio2.addItem("");
       cmbPrecio2.addItem("Si");
       cmbPrecio2.addItem("No");
       cmbPrecio3.addItem("");
       cmbPrecio3.addItem("Si");
       cmbPrecio3.addItem("No");
       cmbPrecio4.addItem("");
       cmbPrecio4.addItem("Si");
       cmbPrecio4.addItem("No");
       cmbPrecio5.addItem("");
       cmbPrecio5.addItem("Si");
       cmbPrecio5.addItem("No");
    }
    
  
    
    /**
     * Returns true only after COMMIT. Any exception, including the RuntimeException from LoadMaxId
     * or a failure while replicating, rolls back the transaction, passes the exception text to
     * Ap.GetMessage and returns false.
     */
    public boolean Insertar()
      {
         try
          {   
    	    GeneralTools.START_TRANSACTION();
    	    beansSincronizacionCatalogos bean;
            String id = LoadMaxId();
    	 // In the name, each backslash is doubled and then each single quote is doubled, so the
    	 // text stays inside its SQL literal; for example O'Neil is written as 'O''Neil'. The
    	 // combo texts go in quoted but unchanged, the id goes in unquoted, and the default-price
    	 // index goes in as a bare number from 1 to 5.
    	 String sql="INSERT INTO  far_clientes_tipos(ID_tipo_cliente, NOMBRE_tipo_cliente, PRECIO1,PRECIO2,PRECIO3,PRECIO4,PRECIO5,Precio_predeterminado)"+
	             "VALUES("+id+",'"+Campo2.getText().replace("\\", "\\\\").replace("'", "''")+"','"+cmbPrecio1.getSelectedItem().toString()+"','"+cmbPrecio2.getSelectedItem().toString()
            +"','"+cmbPrecio3.getSelectedItem().toString()+"','"+cmbPrecio4.getSelectedItem().toString()+"','"+cmbPrecio5.getSelectedItem().toString()+"',"+precioDefault.getSelectedIndex()+")";
             
             Statement stmt=conn.createStatement();
             // The finally block closes the statement even when executeUpdate throws, and the
             // exception still reaches the outer catch.
             try{ stmt.executeUpdate(sql); }finally{ stmt.close(); }
             
             //Replica el registro segun los catalogos sincronizados de la sucursal
             bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
    		  
        	 // The exact INSERT text is handed on. The portal variant also receives the id. Both
        	 // calls run before COMMIT, so if either one throws, the local insert is rolled back
        	 // as well.
        	 if(bean.getTiposClientes().equals("Si"))
        		TrasladoCatalogos.insertQuery(conn,sql,null,null);
        	 
        	 if(bean.getPortalTiposClientes().equals("Si"))
        		TrasladoCatalogos.insertQueryPortal(conn, sql,id,null, null);
        	
      		GeneralTools.COMMIT();
      		// Keeps the text of the committed statement in sql2. This happens only on the success
      		// path.
      		sql2=sql;
        return true;
             
         }catch(Exception e1){
        	 GeneralTools.ROLLBACK();
        	 Ap.GetMessage(e1.toString(),1,"");
            return false;
          }
      }
      
   
    /**
     * The name is checked first, then price combos 1 to 5, and then that a default price was
     * chosen. Each failure shows its message and returns. A missing price selection moves focus to
     * the name field, not to the combo. After that, the chosen default must point at a price
     * marked "Si". Only if every check passes is Insertar called.
     */
    private void ValidarCampos(){
    	if(Campo2.getText().length()==0){
    		Ap.GetMessage("El nombre no puede ser vacio.",3,"Mensaje de Sistema");
    		Campo2.grabFocus();
    		return;
    	}
    	
    	if(cmbPrecio1.getSelectedIndex()==0){
    		Ap.GetMessage("El Precio #1 no puede ser vacio.",3,"Mensaje de Sistema");
    		Campo2.grabFocus();
    		return;
    	}
    	
    	if(cmbPrecio2.getSelectedIndex()==0){
    		Ap.GetMessage("El Precio #2 no puede ser vacio.",3,"Mensaje de Sistema");
    		Campo2.grabFocus();
    		return;
    	}
    	
    	if(cmbPrecio3.getSelectedIndex()==0){
    		Ap.GetMessage("El Precio #3 no puede ser vacio.",3,"Mensaje de Sistema");
    		Campo2.grabFocus();
    		return;
    	}
    	
    	if(cmbPrecio4.getSelectedIndex()==0){
    		Ap.GetMessage("El Precio #4 no puede ser vacio.",3,"Mensaje de Sistema");
    		Campo2.grabFocus();
    		return;
    	}
    	
    	if(cmbPrecio5.getSelectedIndex()==0){
    		Ap.GetMessage("El Precio #5 no puede ser vacio.",3,"Mensaje de Sistema");
    		Campo2.grabFocus();
    		return;
    	}
    	
    	if(precioDefault.getSelectedIndex()==0){
    		Ap.GetMessage("Debe de seleccionar el precio predeterminado a mostrar en la facturacion.",3,"Mensaje de Sistema");
    		precioDefault.grabFocus();
    		return;
    	}
    	
    	// The default index n has to match cmbPrecio n. For example, if Precio #3 is the default
    	// while cmbPrecio3 is "No", the check at index 3 rejects it and nothing is inserted.
    	if(precioDefault.getSelectedIndex()==1){
    		if(!cmbPrecio1.getSelectedItem().toString().equals("Si")){
    			Ap.GetMessage("No puede seleccionar el precio de venta #1 como predeterminado, si no sera mostrado para el tipo de cliente.",1,"");
    			return;
    		}
    	}
    	
    	if(precioDefault.getSelectedIndex()==2){
    		if(!cmbPrecio2.getSelectedItem().toString().equals("Si")){
    			Ap.GetMessage("No puede seleccionar el precio de venta #2 como predeterminado, si no sera mostrado para el tipo de cliente.",1,"");
    			return;
    		}
    	}
    	
    	if(precioDefault.getSelectedIndex()==3){
    		if(!cmbPrecio3.getSelectedItem().toString().equals("Si")){
    			Ap.GetMessage("No puede seleccionar el precio de venta #3 como predeterminado, si no sera mostrado para el tipo de cliente.",1,"");
    			return;
    		}
    	}
    	
    	if(precioDefault.getSelectedIndex()==4){
    		if(!cmbPrecio4.getSelectedItem().toString().equals("Si")){
    			Ap.GetMessage("No puede seleccionar el precio de venta #4 como predeterminado, si no sera mostrado para el tipo de cliente.",1,"");
    			return;
    		}
    	}
    	
    	if(precioDefault.getSelectedIndex()==5){
    		if(!cmbPrecio5.getSelectedItem().toString().equals("Si")){
    			Ap.GetMessage("No puede seleccionar el precio de venta #5 como predeterminado, si no sera mostrado para el tipo de cliente.",1,"");
    			return;
    		}
    	}
    	
    	// On success the dialog is disposed first. Then the flags are read again from the
    	// database, which is a separate query made after the commit. If Insertar fails, the dialog
    	// stays open with its values so they can be corrected.
    	if(Insertar()){
    		dispose();
    		beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
    		  
    		// The TrasladoCatalogos window opens when at least one of the two flags is "Si", which
    		// is the same condition that caused replication in Insertar.
    		if(bean.getTiposClientes().equals("Si")||bean.getPortalTiposClientes().equals("Si")){
	    		 TrasladoCatalogos tc=new TrasladoCatalogos(this.conn);
	    		 tc.setVisible(true);
	                tc.toFront();
    		}
    		 
    	}
    }
    
    private void jButton1_actionPerformed(ActionEvent e) {
        ValidarCampos();
    }

    /**
     * Re-enables Ventana, a JFrame this dialog creates itself rather than the parent frame, and
     * then closes the dialog without inserting anything.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        Ventana.setEnabled(true);
        dispose();
    }

    /**
     * Reads MAX(id_tipo_cliente)+1 as a string. For example, if the largest id is 7, it returns
     * "8". On an empty table MAX gives SQL NULL, getString returns null, and the method returns
     * "1". Any failure is printed and rethrown as RuntimeException so that Insertar rolls back.
     */
    private String LoadMaxId()
    {
        Statement stmt=null;
        ResultSet rs=null;
        try
        {   
            stmt=conn.createStatement();
            String sql="Select max(id_tipo_cliente)  + 1 as max from far_clientes_tipos";
                        
            System.out.println(sql);
             String MaxId="";
             rs=stmt.executeQuery(sql);
             // The aggregate query yields a single row, and the loop keeps the value from the last
             // row read.
             while(rs.next())
             {
               MaxId=rs.getString("max"); 
             }
             if(MaxId==null) {   MaxId="1"; }
             if(MaxId.equals("")) {   MaxId="1"; }
                 
            rs.close();
             stmt.close();
             
            return MaxId;
        
        
        }catch(Exception e)
        {   System.out.println(e);
            throw new RuntimeException(e);
        }finally{
            // The closes are repeated here for the error path. On the success path they run a
            // second time, and closing a JDBC object that is already closed has no effect.
            try{ if(rs!=null) rs.close(); }catch(Exception e){}
            try{ if(stmt!=null) stmt.close(); }catch(Exception e){}
        }
    }

}
