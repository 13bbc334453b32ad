package Configuraciones;

import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JTextField;

public final class ConfiguracionesClass 
{
	private Connection conn=null;
	private GeneralTools Gt = new GeneralTools();
	
	public ConfiguracionesClass(Connection C)
	{
		this.conn=C;
	}
	
	public boolean ObtenerEquiposConfigurados( String IdSucursal)
	{
		String sql= "SELECT COUNT(*) AS Total FROM far_sucursales_impresores WHERE id_sucursal = ? AND nombre_equipo = ?";

		try {
			String NombreEquipo = InetAddress.getLocalHost().getHostName();
			
			try (PreparedStatement stmt = conn.prepareStatement(sql)) {
				stmt.setString(1, IdSucursal);
				stmt.setString(2, NombreEquipo);
				try (ResultSet rs = stmt.executeQuery()) {
					if (rs.next()) return (rs.getInt("Total") > 0);//Si devuelve mayor que 0 existe.
				}
			}
		} catch (Exception ex) {
			System.out.println("Error en ObtenerEquiposConfigurados: "+ex.getMessage());
		}
		return false;
	}
	
	public void GuardarNuevoEquipoImpresor(String IdSucursal, String NombreEquipo, String ImpFacturas, String ImpTickets, String noCaja, String esCaja) {
	    // 1. Determinar dinámicamente si incluir la columna NO_CAJA
	    int noCajaAux = noCaja.trim().length();
	    // Las barras invertidas se envían como '|' y se restauran con REPLACE en la base de datos
	    String strFacturas = ImpFacturas.replace('\\', '|');
	    String strTickets = ImpTickets.replace('\\', '|');
	    
	    // 2. Construir el INSERT dinámicamente para incluir NO_CAJA solo si hay valor
	    String camposBase = "ES_CAJA,ID_SUCURSAL,NOMBRE_EQUIPO,IMPRESOR_FACTURAS,IMPRESOR_TICKETS";
	    String valoresBase = "'" + esCaja + "'," +
                             IdSucursal + ",'" + 
	                         NombreEquipo + "'," +
	                         "REPLACE('" + strFacturas + "','|','\\\\'),"+
	                         "REPLACE('" + strTickets + "','|','\\\\')"; 

	    if (noCajaAux > 0) {
	        // Agregamos los nombres de las columnas y los valores correspondientes
	        camposBase += ",NO_CAJA";
	        valoresBase += "," + noCaja; // Sin comillas porque es numérico
	    }
	    
	    // 3.- Escribir el insert
	    String sql = "insert into far_sucursales_impresores(" + camposBase + ") values(" + valoresBase + ")";
	    
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public Vector ObtenerImpresoresConfigurados(String IdSucursal)
	{
		Vector imp= new Vector();
		
		try
		{
			String NombreEquipo = InetAddress.getLocalHost().getHostName();
			
			String sql= "select impresor_facturas,impresor_tickets, serie, es_caja, ifnull(no_caja, '') as no_caja, PANTALLA_DUPLICADA, TIPO_VISOR_FACTURA  from far_sucursales_impresores where id_sucursal="+IdSucursal+" and nombre_equipo='"+NombreEquipo+"'";
			try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
				while (rs.next()) {
					imp.add(rs.getString("impresor_facturas"));
					imp.add(rs.getString("impresor_tickets"));
					imp.add(rs.getString("serie"));
					imp.add(rs.getString("es_caja"));
					imp.add(rs.getString("no_caja"));
					imp.add(rs.getBoolean("PANTALLA_DUPLICADA"));
					imp.add(rs.getString("TIPO_VISOR_FACTURA"));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return imp;
	}

	
	public void UpdateImpresoresConfigurados( String IdSucursal, String NombreEquipo, String ImpresorFacturas, String ImpresorTickets, String serie, String esCaja, boolean chkDuplicarPantalla, String numCaja)
	{
		String sql = "update far_sucursales_impresores set IMPRESOR_FACTURAS=REPLACE('"+ImpresorFacturas.replace('\\', '|')+"','|','\\\\'), IMPRESOR_TICKETS=REPLACE('"+ImpresorTickets.replace('\\', '|')+"','|','\\\\'), serie = '" + serie 
				+ "',es_caja = '" + esCaja + "'"
				+ ", no_caja = "+(numCaja.trim().length() == 0 ? null : numCaja)+", PANTALLA_DUPLICADA = "+chkDuplicarPantalla+" where ID_SUCURSAL="+IdSucursal+" and NOMBRE_EQUIPO='"+NombreEquipo+"'";
		System.out.println(sql);
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void GuardarCorrelativosDocumento( int IdCorrelativo, String IdSucursal, String IdTipoOperacion, int Desde, int Hasta, String NoAutorizacion, String SerieAutorizadaInicio, String SerieAutorizadaFin, String Fecha, String serieAutorizada)
	{
		String sql= "insert into far_sucursales_correlativos(ID_CORRELATIVO,ID_SUCURSAL,ID_TIPO_OPERACION,DESDE,HASTA,NO_ACTUAL,NO_AUTORIZACION,SERIE_AUTORIZADA_INICIO,SERIE_AUTORIZADA_FIN,FECHA_AUTORIZACION,ID_CAJA,SERIE_AUTORIZADA)"
					+" values("
					+IdCorrelativo+","
					+IdSucursal+","
					+IdTipoOperacion+","
					+Desde+","
					+Hasta+","
					+Desde+"-1,'"
					+NoAutorizacion+"','"
					+SerieAutorizadaInicio+"','"
					+SerieAutorizadaFin+"','"
					+Fecha+"','"
					+Gt.obtenerNombrePc()+"','"
					+serieAutorizada+"')";
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void UpdateCorrelativoDocumento( String IdCorrelativo, String IdSucursal, String IdTipoOperacion, int Desde, int Hasta, int NoActual, String NoAutorizacion, String SerieAutorizadaInicio, String SerieAutorizadaFin, String Fecha, String serieAutorizada)
	{
		String sql= "update far_sucursales_correlativos set ID_SUCURSAL="+IdSucursal
					+", ID_TIPO_OPERACION="+IdTipoOperacion
					+", DESDE="+Desde
					+", HASTA="+Hasta
					+", NO_ACTUAL="+NoActual
					+", NO_AUTORIZACION='"+NoAutorizacion
					+"', SERIE_AUTORIZADA_INICIO='"+SerieAutorizadaInicio
					+"', SERIE_AUTORIZADA_FIN='"+SerieAutorizadaFin
					+"', FECHA_AUTORIZACION='"+Fecha+"'"
					+",serie_autorizada = '"+serieAutorizada+"'"
					+" where ID_CORRELATIVO="+IdCorrelativo;
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void GuardarPerfilCrediticio(String IdPerfil, String NombrePerfil)
	{
		String sql= "insert into far_perfiles_crediticios(ID_PERFIL_CREDITICIO,NOMBRE_PERFIL_CREDITICIO) values("
					+IdPerfil+",'"
					+NombrePerfil+"')";
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void GuardarPerfilFormasPago(String IdPerfil, Vector fp, Vector fpId)
	{
		JTextField txt = new JTextField();
		
		for(int i=0; i<fpId.size(); i++)
		{
			txt.setText(fp.get((i*4)+3).toString());
			String sql= "insert into far_perfiles_formas_pago(ID_PERFIL_CREDITICIO,ID_FORMA_PAGO,DIAS_CREDITO,LIMITE_CREDITO,MONTO) values("
						+IdPerfil+","
						+fpId.get(i)+","
						+fp.get((i*4)+1)+",'"
						+fp.get((i*4)+2)+"',"
						+txt.getText().replaceAll(",", "")+")";
			
			try (Statement stmt = conn.createStatement()) {
				stmt.execute(sql);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public void UpdatePerfilFormaPago(String IdPerfil)
	{
		String sql= "delete from far_perfiles_crediticios where id_perfil_crediticio = "+IdPerfil;
		String sql2= "delete from far_perfiles_formas_pago where id_perfil_crediticio = "+IdPerfil;
		
		try (Statement stmt2 = conn.createStatement();
			 Statement stmt = conn.createStatement()) {
			stmt2.execute(sql2);
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void EliminarCorrelativoDocumento(String IdCorrelativo)
	{
		String sql= "delete from far_sucursales_correlativos where id_correlativo = "+IdCorrelativo;
		
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void EliminarPerfilCrediticio(String IdPerfil)
	{
		String sql= "delete from far_perfiles_crediticios where id_perfil_crediticio = "+IdPerfil;
		String sql2= "delete from far_perfiles_formas_pago where id_perfil_crediticio = "+IdPerfil;
		
		try (Statement stmt2 = conn.createStatement();
			 Statement stmt = conn.createStatement()) {
			stmt2.execute(sql2);
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void GuardarNuevoCorreo(String NombreCorreo, String Direccion)
	{
		String iDCorreo = LoadMaxIdCorreos();
		String sql= "insert into far_correos(ID_CORREO,NOMBRE_CORREO,DIRECCION) values("+iDCorreo+",'"+NombreCorreo+"','"+Direccion+"')";	
		
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private String LoadMaxIdCorreos()
	{
		String sql= "SELECT COALESCE(MAX(id_correo) + 1, 1) AS max FROM far_correos";
		try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
			if (rs.next()) return rs.getString("max");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "1";
	}
	
	public void EliminarCorreo( String IDCorreo)
	{
		String sql2="delete from far_correos_reportes_automaticos where id_correo = "+IDCorreo;
		String sql= "delete from far_correos where id_correo = "+IDCorreo;	
		
		try (Statement stmt = conn.createStatement()) {
			Gt.START_TRANSACTION();
			stmt.execute(sql2);
			stmt.clearBatch();/*Reiniciamos el Batch*/
			stmt.execute(sql);
			Gt.COMMIT();
			
		} catch (Exception ex) {
			Gt.ROLLBACK();
			ex.printStackTrace();
		}
	}

	public boolean esCajaConNumeroAsignado(String idSucursal) {
		//Si la sucursal no aplica factura electrónica, devolver verdadero para no exigir número de caja
		if(!ConstantesSistema.getAPLICA_FACTURA_ELECTRONICA_SUCURSAL()) {
			return true;
		}
		
		String sql = "SELECT COUNT(*) AS Total FROM far_sucursales_impresores WHERE id_sucursal = ? AND nombre_equipo = ? "
				+ "AND es_caja = 'sí' AND no_caja IS NOT NULL AND no_caja != ''";

		try {
			String nombreEquipo = InetAddress.getLocalHost().getHostName();
			
			try (PreparedStatement stmt = conn.prepareStatement(sql)) {
				stmt.setString(1, idSucursal);
				stmt.setString(2, nombreEquipo);
				
				try (ResultSet rs = stmt.executeQuery()) {
					if (rs.next()) {
						return rs.getInt("Total") > 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
