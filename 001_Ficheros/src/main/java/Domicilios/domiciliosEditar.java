/*
 * Edits the home-delivery details of one row in far_operaciones, found by idOperacion. The
 * constructor builds the form, fills the department, shipping-company and status combos, and only
 * then calls LoadDatosGeneral. That order matters because selecting a row's stored values only
 * works on combos that already hold items. The Guardar button checks the required fields while
 * delivery is ticked, and guardar then writes the row inside a GeneralTools transaction. When the
 * operation has a web order, guardar also updates that order's status, commits, closes the window
 * and asks the parent domiciliosAdministrador to reload its table.
 */
package Domicilios;

import Beans.beansGenericoString;

import BelleRia.belleRiaTools;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYLayout;

public class domiciliosEditar extends JFrame
{
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    private Vector VendedorVector = new Vector();
    /**
     * Set from the constructor's Frame by a cast, so the caller must pass a
     * domiciliosAdministrador; guardar calls its LoadTable after a successful save.
     */
    private domiciliosAdministrador parent = null;
    private Connection conn           = null;
    /**
     * Spliced directly into the WHERE clause of both the select and the update, so it must be the
     * bare numeric key text.
     */
    private String idOperacion        = "";
    private ApplicationMessages Ap   = new ApplicationMessages();
    private GeneralTools Gt          = new GeneralTools();
    private JTextField idBanco  = new JTextField("0");
    private JTextField numReferencia  = new JTextField("");
    private JTextField titularReferencia  = new JTextField("");
    Icon Save              = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    private JTextField clienteLimiteCredito  = new JTextField();
    private JTextField idCliente  = new JTextField();
    private JTextField Total  = new JTextField();
    private String diasCreditoCliente = "";
    private String IdUsuario = "";
    private SeguridadClase s = new SeguridadClase();
    private JTabbedPane tabContainer = new JTabbedPane();
    private JPanel jPanel3 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JCheckBox cbxEnvio = new JCheckBox();
    private JComboBox cbxEmpresaEnvio = new JComboBox();
    private JTextField txtPersonaRecibe = new JTextField();
    private JTextField txtDireccion = new JTextField();
    private JTextField txtPuntoReferencia = new JTextField();
    private JTextField txtTelefono = new JTextField();
    private JComboBox cbxEstado = new JComboBox();
    private JLabel jLabel9 = new JLabel();
    private JComboBox cbxDepto = new JComboBox();
    private JComboBox cbxMunicipio = new JComboBox();
    private JLabel jLabel10 = new JLabel();
    /**
     * Stays null unless the loaded row has delivery selected; guardar only calls belleRiaTools
     * when it is non-null.
     */
    private String idPedidoWeb = null;
    private JDateChooser fechaEntrega = new JDateChooser();
    private JLabel jLabel11 = new JLabel();

  public domiciliosEditar(Frame parent, Connection conn,String idOperacion,String IdUsuario ) 
  {
    try 
    {
        // A parent of any other Frame type throws ClassCastException here, and the catch below
        // only prints it, leaving the window without its layout or data.
        this.parent      = (domiciliosAdministrador)parent;
        this.conn        = conn;
        this.IdUsuario   = IdUsuario;
        this.idOperacion = idOperacion;
        jbInit();
        this.setResizable(false);
        // These loaders must run before LoadDatosGeneral, which selects stored ids among the items
        // they add.
        Gt.loadDepartamentos(conn, cbxDepto, "-- Departamento -- ");
        Gt.cargarEmpresasEnvios(conn, cbxEmpresaEnvio, "- Elija una Empresa -");
        Gt.cargarEstadoEnvios(conn, cbxEstado, "- Estado -");
        LoadDatosGeneral();
        Gt.centerFrame(this);
        this.setIconImage(GeneralTools.iconoWifin);
    } 
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }
  /**
   * Lays out every control with absolute bounds on a null layout, so moving a field means editing
   * its Rectangle and usually its label's too. The delivery controls start disabled or read-only
   * until cbxEnvio_actionPerformed turns them on.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout( null );
    this.setSize(new Dimension(465, 413));
    this.setTitle("Edicion de Documento");
    tabContainer.setBounds(new Rectangle(5, 5, 450, 300));
    jPanel3.setLayout(null);
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel1.setText("Envio Domicilio:");
    jLabel1.setBounds(new Rectangle(5, 15, 100, 15));
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Empresa Envio:");
    jLabel2.setBounds(new Rectangle(5, 40, 95, 15));
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Persona Recibe:");
    jLabel3.setBounds(new Rectangle(5, 65, 95, 15));
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Direccion:");
    jLabel4.setBounds(new Rectangle(5, 90, 80, 15));
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Punto de Referencia:");
    jLabel6.setBounds(new Rectangle(5, 190, 150, 15));
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setText("Telefono:");
    jLabel7.setBounds(new Rectangle(5, 215, 115, 15));
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("Estado:");
    jLabel8.setBounds(new Rectangle(5, 165, 140, 15));
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    cbxEnvio.setBounds(new Rectangle(140, 10, 35, 20));
    cbxEnvio.setEnabled(false);
    cbxEnvio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbxEnvio_actionPerformed(e);
      }
    });
    cbxEmpresaEnvio.setBounds(new Rectangle(140, 35, 300, 20));
    cbxEmpresaEnvio.setEnabled(false);
    txtPersonaRecibe.setBounds(new Rectangle(140, 60, 300, 20));
    txtPersonaRecibe.setEditable(false);
    txtDireccion.setBounds(new Rectangle(140, 85, 300, 20));
    txtDireccion.setEditable(false);
    txtPuntoReferencia.setBounds(new Rectangle(140, 185, 300, 20));
    txtPuntoReferencia.setEditable(false);
    txtTelefono.setBounds(new Rectangle(140, 210, 300, 20));
    txtTelefono.setEditable(false);
    cbxEstado.setBounds(new Rectangle(140, 160, 300, 20));
    cbxEstado.setEnabled(false);
    jLabel9.setText("Departamento:");
    jLabel9.setBounds(new Rectangle(5, 115, 110, 15));
    jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    cbxDepto.setBounds(new Rectangle(140, 110, 300, 20));
    cbxDepto.setEnabled(false);
    // Department changes reload the municipality list, including the changes made when
    // LoadDatosGeneral selects the stored department.
    cbxDepto.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbxDepto_actionPerformed(e);
      }
    });
    cbxMunicipio.setBounds(new Rectangle(140, 135, 300, 20));
    cbxMunicipio.setEnabled(false);
    jLabel10.setText("Municipio:");
    jLabel10.setBounds(new Rectangle(5, 140, 120, 15));
    jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    fechaEntrega.setBounds(new Rectangle(140, 235, 180, 20));
    jLabel11.setText("Fecha Entrega:");
    jLabel11.setBounds(new Rectangle(5, 240, 115, 15));
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel2.setBounds(new Rectangle(70, 310, 385, 65));
    jPanel2.setLayout(xYLayout2);
    jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
    jPanel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText("Guardar");
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setIcon(Save);
    jButton1.setBounds(new Rectangle(5, 310, 60, 65));
    jButton1.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel3.add(jLabel11, null);
    jPanel3.add(fechaEntrega, null);
    jPanel3.add(jLabel10, null);
    jPanel3.add(cbxMunicipio, null);
    jPanel3.add(cbxDepto, null);
    jPanel3.add(jLabel9, null);
    jPanel3.add(cbxEstado, null);
    jPanel3.add(txtTelefono, null);
    jPanel3.add(txtPuntoReferencia, null);
    jPanel3.add(txtDireccion, null);
    jPanel3.add(txtPersonaRecibe, null);
    jPanel3.add(cbxEmpresaEnvio, null);
    jPanel3.add(cbxEnvio, null);
    jPanel3.add(jLabel8, null);
    jPanel3.add(jLabel7, null);
    jPanel3.add(jLabel6, null);
    jPanel3.add(jLabel4, null);
    jPanel3.add(jLabel3, null);
    jPanel3.add(jLabel2, null);
    jPanel3.add(jLabel1, null);
    tabContainer.addTab("Envio Domicilio", jPanel3);
    this.getContentPane().add(tabContainer, null);
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jButton1, null);
   
  }
  
  /**
   * Reads the operation joined with its client and payment form, and copies the delivery columns
   * into the form only when id_modalidad_envio is 2. If no row matches, the form keeps its
   * defaults and idPedidoWeb stays null. If more than one row matched, the last one would win.
   */
  private void LoadDatosGeneral() 
  {
	    try 
	    {
				String sql = "select a.*,c.nombre_forma_pago,b.gran_contribuyente, b.dias_credito as dias_credito_cliente, b.LIMITE_CREDITO, a.id_pedido_web " +
						"from far_operaciones a, far_clientes b, far_formas_pago c "
	                 + "where a.id_cliente = b.id_cliente "
	                 + "and a.id_forma_pago = c.id_forma_pago "
		             + "and a.id_operacion= " + idOperacion; 
				
		        Statement stmt = this.conn.createStatement();
		        ResultSet rs   = stmt.executeQuery(sql);
		        while(rs.next()) 
		        {
		        	cbxEnvio.setSelected(rs.getInt("id_modalidad_envio") == 2);
		        	// JCheckBox.setSelected fires no ActionEvent, so the enable or disable handler
		        	// is called by hand to match the stored modality.
		        	cbxEnvio_actionPerformed(null);
		        	if(cbxEnvio.isSelected())
		        	{
		        		// JComboBox.setSelectedItem only changes the selection when an item in the
		        		// list equals this new bean; otherwise the combo keeps its current entry.
		        		cbxEmpresaEnvio.setSelectedItem(new beansGenericoString(rs.getString("id_empresa_envio"), ""));
		        		txtPersonaRecibe.setText(rs.getString("ENVIO_PERSONA_RECIBE"));
		        		txtTelefono.setText(rs.getString("ENVIO_TELEFONO"));
		        		txtDireccion.setText(rs.getString("ENVIO_DIRECCION"));
		        		txtPuntoReferencia.setText(rs.getString("ENVIO_PUNTO_REFERENCIA"));
		        		cbxEstado.setSelectedItem(new beansGenericoString(rs.getString("id_estado_envio"), ""));
		        		// The department must be selected before the municipality: its action
		        		// event reloads cbxMunicipio for that department, and only then can the
		        		// stored municipality be found.
		        		cbxDepto.setSelectedItem(new beansGenericoString(rs.getString("ENVIO_DEPARTAMENTO"), ""));
		        		cbxMunicipio.setSelectedItem(new beansGenericoString(rs.getString("ENVIO_MUNICIPIO"), ""));
		        		
		        		idPedidoWeb = rs.getString("id_pedido_web");
		        		fechaEntrega.setDate(rs.getDate("fecha_posible_entrega"));
		        	}
		        	
		        	
		        }       
		      	rs.close();
		      	stmt.close(); 
		}
	    catch(Exception e) 
		{
	       System.out.println(e);
	       // Disables Guardar after a failed load, so a half-filled form cannot overwrite the row.
	       jButton1.setEnabled(false);
	       Ap.GetMessage(e.toString(),1,"");
		} 
	    
  }

  /**
   * Validation only applies while delivery is ticked; an unticked box goes straight to guardar.
   * Each check stops at the first missing value and shows one message. Index 0 of each combo
   * counts as "nothing chosen".
   */
  private void jButton1_actionPerformed(ActionEvent e) 
  {
	  if(cbxEnvio.isSelected())
	  {
		  if(cbxEmpresaEnvio.getSelectedIndex()== 0)
		  {
			  Ap.GetMessage("Debe de seleccionar la empresa de envio.", 1, "");
			  return;
		  }
		  
		  if(cbxEstado.getSelectedIndex()== 0)
		  {
			  Ap.GetMessage("Debe de seleccionar el estado de envio.", 1, "");
			  return;
		  }
		  
		  if(txtTelefono.getText().length() == 0)
		  {
			  Ap.GetMessage("Debe de digitar el telefono de la persona que recibe.", 1, "");
			  return;
		  }
		  
		  if(txtPersonaRecibe.getText().length() == 0)
		  {
			  Ap.GetMessage("Debe de digitar la persona que recibe.", 1, "");
			  return;
		  }
		  
		  if(txtDireccion.getText().length() == 0)
		  {
			  Ap.GetMessage("Debe de digitar la direccion de envio.", 1, "");
			  return;
		  }
		  
		  if(cbxDepto.getSelectedIndex()== 0)
		  {
			  Ap.GetMessage("Debe de seleccionar el Departamento.", 1, "");
			  return;
		  }
		  
		  if(cbxMunicipio.getSelectedIndex()== 0)
		  {
			  Ap.GetMessage("Debe de seleccionar el Municipio.", 1, "");
			  return;
		  }
	  }
	  guardar();
  }

  /**
   * Builds an UPDATE in which the modality is 2 when ticked and 1 otherwise. Each disabled combo
   * writes SQL NULL, and each enabled combo splices its bean id into the text. The four text
   * fields and the date are bound as parameters 1 to 5, in the same order as the question marks.
   * For example, with the box unticked the statement sets ID_MODALIDAD_ENVIO = 1 and the four id
   * columns to NULL, but still writes the text fields as they stand.
   */
  private void guardar() 
  {
	  String sql = "update far_operaciones sET ID_MODALIDAD_ENVIO = "+(cbxEnvio.isSelected()?2:1)+", " +
			  		"ID_EMPRESA_ENVIO = "+(cbxEmpresaEnvio.isEnabled()?((beansGenericoString)cbxEmpresaEnvio.getSelectedItem()).getId():"NULL")+"," +
			  		"ENVIO_PERSONA_RECIBE = ?, " +
			  		"ENVIO_TELEFONO = ?," +
			  		"ENVIO_DIRECCION = ?," +
			  		"ENVIO_PUNTO_REFERENCIA = ?, " +
			  		"ENVIO_DEPARTAMENTO  = "+(cbxDepto.isEnabled()?((beansGenericoString)cbxDepto.getSelectedItem()).getId():"NULL")+" , " +
			  		"ENVIO_MUNICIPIO  = "+(cbxMunicipio.isEnabled()?((beansGenericoString)cbxMunicipio.getSelectedItem()).getId():"NULL")+" , " +
			  		"ID_ESTADO_ENVIO  = "+(cbxEstado.isEnabled()?((beansGenericoString)cbxEstado.getSelectedItem()).getId():"NULL")+"," +
			  		"fecha_posible_entrega = ? " +
				    "WHERE ID_OPERACION = " +idOperacion;
	   System.out.println(sql);
	   PreparedStatement stmt = null;
	   try  
	   {    			
		   
		   GeneralTools.START_TRANSACTION();		    		    
		   stmt = this.conn.prepareStatement(sql);
		   
		   stmt.setString(1, txtPersonaRecibe.getText());
		   stmt.setString(2, txtTelefono.getText());
		   stmt.setString(3, txtDireccion.getText());
		   stmt.setString(4, txtPuntoReferencia.getText());
		   // setObject with Types.DATE lets an empty date chooser, whose getDate returns null,
		   // store NULL in fecha_posible_entrega.
		   stmt.setObject(5, fechaEntrega.getDate(),java.sql.Types.DATE);
		   stmt.executeUpdate();
		   stmt.close();
		   
		   // Runs before COMMIT, so an exception from the web-order update falls into the catch
		   // and takes the ROLLBACK path as well. It passes the status as the string "NULL" when
		   // the combo is disabled, but passes the company name as Java null.
		   if(idPedidoWeb != null)
		   {
			   belleRiaTools.actualizarEstadoEnvioDomicilio(conn, null, idPedidoWeb, (cbxEstado.isEnabled()?((beansGenericoString)cbxEstado.getSelectedItem()).getId():"NULL"),(cbxEmpresaEnvio.isEnabled()?((beansGenericoString)cbxEmpresaEnvio.getSelectedItem()).getNombre():null),fechaEntrega.getDate());
		   }
		   GeneralTools.COMMIT();
		   // The window is disposed before the parent reloads, so the refreshed table reflects the
		   // committed row.
		   dispose();
		   parent.LoadTable();    		   
	   }
	   catch(Exception ex)
	   {  
           GeneralTools.ROLLBACK();     		 
		   // Closes the statement only if prepareStatement got far enough to create it; errors
		   // from closing are printed and ignored so the user still sees the original message.
		   if(stmt != null) try { stmt.close(); } catch(Exception ce) { ce.printStackTrace(); }
		   Ap.GetMessage(ex.toString(),1,"");
		   ex.printStackTrace();	   
	   }	
	
  }
  

  /**
   * Keeps all seven delivery inputs in step with the checkbox. Text fields change editability and
   * combos change enabled state. Their enabled state also decides in guardar whether a real id or
   * NULL is written.
   */
  private void cbxEnvio_actionPerformed(ActionEvent e) 
  {
	  if(cbxEnvio.isSelected())
	  {
		  cbxEmpresaEnvio.setEnabled(true);
		  txtPersonaRecibe.setEditable(true);
		  txtTelefono.setEditable(true);
		  txtDireccion.setEditable(true);
		  txtPuntoReferencia.setEditable(true);
		  cbxEstado.setEnabled(true);
		  cbxDepto.setEnabled(true);
		  cbxMunicipio.setEnabled(true);
	  }
	  else
	  {
		  cbxEmpresaEnvio.setEnabled(false);
		  txtPersonaRecibe.setEditable(false);
		  txtTelefono.setEditable(false);
		  txtDireccion.setEditable(false);
		  txtPuntoReferencia.setEditable(false);
		  cbxEstado.setEnabled(false);
		  cbxDepto.setEnabled(false);
		  cbxMunicipio.setEnabled(false);
	  }
  }

  private void cbxDepto_actionPerformed(ActionEvent e) 
  {
	  // The guard skips reloading while the department combo is still empty, for example during
	  // its own initial fill.
	  if(cbxDepto.getItemCount() > 0)
		  Gt.loadMunicipio(this.conn,this.cbxMunicipio,this.cbxDepto, "-- Municipio --");
  }
  

}
