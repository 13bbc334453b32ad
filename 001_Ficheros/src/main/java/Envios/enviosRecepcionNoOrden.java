/*
 * Looks up a shipping order by document number, sending warehouse and receiving warehouse, checks
 * that it can still be received, and hands it to the receiving screen. The search button drives
 * the whole flow: it validates the inputs, opens or reuses a connection to the sending branch, and
 * loads the order into text fields owned by the caller. It then rejects orders that are annulled,
 * already received or not fully picked, and opens enviosRecepcionNuevo. Every early exit closes
 * the sending-branch connection, while the hand-off passes it on.
 */
package Envios;

import Beans.beansSucursales;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConnectionTools;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class enviosRecepcionNoOrden extends JDialog {
    
    private JLabel jLabel1 = new JLabel();
    private JTextField noOrdenEnvio = new JTextField();
	private boolean BandCombo=true;
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();		
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap=new ApplicationMessages();
    private JLabel jLabel2 = new JLabel();
    private JComboBox sucursalEnvia = new JComboBox();
    private JButton jButton1 = new JButton();
	/**
	 * Placeholders that the constructor replaces with the caller's fields, so loadEnvio writes the
	 * found order id and received flag straight into the parent window.
	 */
	JTextField idOrdenEnvio=new JTextField();
	JTextField recibida=new JTextField();
	JTextField pingEquipo = new JTextField();
	public Connection conn=null;
	/**
	 * Connection to the sending branch: either the same object as conn or one opened in
	 * getConSucursalEnvio, as recorded by desconectarSucursalEnvia.
	 */
	public Connection connSucursalQueEnvia=null;
	
	SeguridadClase s=new SeguridadClase(); 

	private enviosRecepcionAdministrador parent=null;
	private JLabel jLabel3 = new JLabel();
	private JComboBox sucursalRecibe = new JComboBox();
	
	/**
	 * Status column of the last loaded order; a value of "N" makes the search stop with the
	 * annulled message.
	 */
	private String estado="";
	/**
	 * True when connSucursalQueEnvia was opened here and must be closed by this dialog or by the
	 * dialog it is handed to, false when it is conn itself; null before the first connect, which
	 * cerrarConSucursalEnvio treats like false.
	 */
	private Boolean desconectarSucursalEnvia;
	private Boolean estadoCompletoWms;

    public enviosRecepcionNoOrden(Frame parent, String title, boolean modal,Connection conn,String idSucursal,JTextField idOrdenEnvio,JTextField recibida) {
        super(parent, title, modal);
		try {			
			// The parent frame must be an enviosRecepcionAdministrador. Otherwise the cast fails,
			// the catch below reports it, and the combos and layout are never set up.
			this.parent=(enviosRecepcionAdministrador)parent;
			// Both combos are filled before jbInit lays them out; the receiving list holds only
			// idSucursal's warehouses.
			Gt.loadBodegasRecepcionTodas(conn,sucursalEnvia,"- Elija una Bodega -",false);
			Gt.loadBodegasPorSucursal(conn,idSucursal,sucursalRecibe,"- Elija una Bodega -",false);
            jbInit();
			setResizable(false);
			
			this.idOrdenEnvio=idOrdenEnvio;
			this.conn=conn;
			this.recibida=recibida;			
            Gt.centerFrame(this);
			setIconImage(Gt.iconoWifin);
						
        } catch (Exception e) {
            e.printStackTrace();
            Ap.GetMessage("Error al inicializar la ventana: "+e.getMessage(), 1, "Error");
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(346, 175));
        this.getContentPane().setLayout(null);
        jLabel1.setText("No.Orden:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noOrdenEnvio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        noOrdenEnvio.setText("");
        jPanel1.setBounds(new Rectangle(5, 5, 325, 90));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jLabel2.setText("Sucursal Envia:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        sucursalEnvia.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Buscar");
        jButton1.setBounds(new Rectangle(5, 110, 110, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jLabel3.setText("Sucursal Recibe:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        sucursalRecibe.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jPanel1.add(sucursalRecibe, new XYConstraints(103, 58, 210, 20));
        jPanel1.add(jLabel3, new XYConstraints(3, 63, 100, 15));
        jPanel1.add(sucursalEnvia, new XYConstraints(103, 33, 210, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 38, 100, 15));
        jPanel1.add(noOrdenEnvio, new XYConstraints(103, 8, 120, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 80, 15));
		
		// Rejects the same warehouse on both sides by comparing the items' displayed text, then
		// resets the sending combo to index 0, which the search button treats as no choice.
		sucursalEnvia.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				
				if(sucursalEnvia.getSelectedItem().toString().equals(sucursalRecibe.getSelectedItem().toString()) && BandCombo)
				{
					sucursalEnvia.setSelectedIndex(0);
					Ap.GetMessage("Sucursal origen y destino deben ser diferentes", 1, "Error");
					BandCombo=false;
				}				
				BandCombo=true;
			}
		});
		
        this.getContentPane().add(jButton1, null);                   
        this.getContentPane().add(jPanel1, null);
    }
	
	/**
	 * Reuses the local connection when ConnectionTools reports that both branches share it, and
	 * otherwise opens a new one from the sending branch bean. On failure it leaves
	 * connSucursalQueEnvia null, which the search button uses as its stop signal.
	 */
	private void getConSucursalEnvio(){
		try{
			if(ConnectionTools.esConexionIgual(conn,((beansSucursales)sucursalEnvia.getSelectedItem()).getId(),((beansSucursales)sucursalRecibe.getSelectedItem()).getId())){
				connSucursalQueEnvia=conn;
				desconectarSucursalEnvia=false;
			}else{
				connSucursalQueEnvia=LogIn.getcon(((beansSucursales)sucursalEnvia.getSelectedItem()).getConexion());
				desconectarSucursalEnvia=true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			connSucursalQueEnvia=null;
			Ap.GetMessage("No se pudo conectar con la sucursal que envia.", 1, "Error");
		}
	}

	private void cerrar(ResultSet rs, Statement stmt){
		try{ if(rs!=null) rs.close(); }catch(SQLException ex){ ex.printStackTrace(); }
		try{ if(stmt!=null) stmt.close(); }catch(SQLException ex){ ex.printStackTrace(); }
	}

	/**
	 * Closes the sending connection only when it was opened separately, so the shared local
	 * connection is never closed here; clearing the field makes repeated calls harmless.
	 */
	private void cerrarConSucursalEnvio(){
		if(Boolean.TRUE.equals(desconectarSucursalEnvia) && connSucursalQueEnvia!=null){
			try{ connSucursalQueEnvia.close(); }catch(SQLException ex){ ex.printStackTrace(); }
			connSucursalQueEnvia=null;
		}
	}

	
	
	/**
	 * Reads the shipment from the sending branch: operation type 104 with the given sender,
	 * document number and receiver. The fields are cleared first, so a failed or empty search
	 * leaves idOrdenEnvio empty, which the caller reads as not found. If several rows match, the
	 * last row's values remain.
	 */
	private void loadEnvio(){
		String sql="select a.id_operacion, a.recibida, a.estado,"+
				"       (if(suc.aplica_wms, a.id_estado_wms = 3, true) or a.id_requisicion_interna is null) as estado_wms"+
				" from far_operaciones a, far_sucursales suc where a.id_sucursal = suc.id_sucursal and"+
				"   a.id_tipo_operacion = 104 and"+
				"   a.id_sucursal = ? and"+
				"   a.num_documento = ? and"+
				"   a.id_sucursal_recibe = ? ";
		
		PreparedStatement stmt=null;
		ResultSet rs=null;
		estado="";
		estadoCompletoWms=false;
		idOrdenEnvio.setText("");
		recibida.setText("");
		try {
			stmt=connSucursalQueEnvia.prepareStatement(sql); 
			stmt.setString(1, String.valueOf(((beansSucursales)sucursalEnvia.getSelectedItem()).getId()));
			stmt.setString(2, noOrdenEnvio.getText());
			stmt.setString(3, String.valueOf(((beansSucursales)sucursalRecibe.getSelectedItem()).getId()));
            rs = stmt.executeQuery();
			System.out.println(sql);
            while(rs.next()){ 
				estado=rs.getString("estado");
				idOrdenEnvio.setText(rs.getString("id_operacion"));
				recibida.setText(rs.getString("recibida"));
				estadoCompletoWms = rs.getBoolean("estado_wms");
			}
			rs.close();
			stmt.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			idOrdenEnvio.setText("");
			Ap.GetMessage("Error al cargar la orden de envio: "+e1.getMessage(), 1, "Error");
		} finally {
			cerrar(rs, stmt);
		}
	}
   /**
    * Counts active ('A') operations in the local database that point to this shipment and returns
    * true when at least one exists. On an SQL error band keeps its initial true, so the search
    * treats the order as already received and stops.
    */
   private boolean ComprobarExisteRecepcion(){
       boolean band = true;
       PreparedStatement stmt=null;
       ResultSet rs=null;
       try{
           
           String sql="select Count(*) as contador from far_operaciones where id_operacion_envio = ? and id_sucursal_recibe = ? and estado = 'A'";
           System.out.println(sql);
           stmt=conn.prepareStatement(sql); 
           stmt.setString(1, idOrdenEnvio.getText());
           stmt.setString(2, String.valueOf(((beansSucursales)sucursalEnvia.getSelectedItem()).getId()));
            rs = stmt.executeQuery();
            int cont=0;
            while(rs.next()){ 
				cont=rs.getInt("contador");
                if(cont < 1)
                    band = false;
                else
                    band = true;
                    
			}
			rs.close();
			stmt.close();
       }catch(SQLException e){
           System.out.println(e);
       }finally{
           cerrar(rs, stmt);
       }
       
       return band;
   }
	
	/**
	 * The order of steps matters: the sending connection must exist before loadEnvio runs, and the
	 * status checks read the fields that loadEnvio has just filled.
	 */
	private void jButton1_actionPerformed(ActionEvent e) {
		if(Gt.isNullOrEmpty(noOrdenEnvio.getText())){
			noOrdenEnvio.grabFocus();
			Ap.GetMessage("Debe especificar un número de orden.", 1, "");
			return;
		}
		if(sucursalEnvia.getSelectedIndex() == 0){
			sucursalEnvia.grabFocus();
			sucursalEnvia.showPopup();
			Ap.GetMessage("Debe especificar de que sucursal se envia el producto", 1, "");
			return;
		}
		if(sucursalRecibe.getSelectedIndex() == 0){
			sucursalRecibe.grabFocus();
			sucursalRecibe.showPopup();
			Ap.GetMessage("Debe especificar en que sucursal o bodega recibe", 1, "");
			return;
		}
		
		getConSucursalEnvio();
		if(connSucursalQueEnvia==null) return;
		loadEnvio();

		if(idOrdenEnvio.getText().equals("")){
                Ap.GetMessage("No se encontro la orden de envio.",1,"");
                cerrarConSucursalEnvio();
                return;
        }
		if(estado.equals("N")){
			Ap.GetMessage("La orden de envio esta anulada.",1,"");
			cerrarConSucursalEnvio();
			return;
		}
		if(recibida.getText().equals("Si")){
			Ap.GetMessage("La orden de envio ya fue recibida, anular la recepcion anterior de esta orden.",1,"");
			cerrarConSucursalEnvio();
			return;
		}
		// Picking completeness is enforced only when the WMS supply module is enabled.
		if(FrameMain.permisoModulos.isModuloAbastecimientoWms() && !estadoCompletoWms){
			Ap.GetMessage("La orden no tiene picking completo.",1,"");
			cerrarConSucursalEnvio();
			return;
		}
                if(ComprobarExisteRecepcion()){
                    Ap.GetMessage("La orden de envio ya fue recibida.",3,"");
                    cerrarConSucursalEnvio();
                    return;
                }
                // The dialog is disposed before the permission check. If option 111 is granted,
                // enviosRecepcionNuevo receives both connections and the close flag, so ownership
                // of a separately opened sending connection moves to it.
                this.dispose();
                if(s.ValidarOpcion("111",FrameMain.idUsuario,conn,true,false)){
                    enviosRecepcionNuevo a=new enviosRecepcionNuevo(parent,conn,connSucursalQueEnvia,((beansSucursales)sucursalRecibe.getSelectedItem()).getId(),FrameMain.idUsuario,"",false,"","",idOrdenEnvio.getText(),desconectarSucursalEnvia);
		    a.setVisible(true);
                }else{
                    cerrarConSucursalEnvio();
                }
	}
}
