/*
 * Reads and writes the branch configuration tables: printers and till data for each computer,
 * document number ranges, credit profiles with their payment forms, and e-mail addresses. Every
 * method runs its own SQL on the one Connection passed to the constructor. Lookups for "this
 * computer" match nombre_equipo against the local host name. Printer paths have backslashes
 * swapped for '|' before binding, and SQL REPLACE turns them back. Failures are caught and
 * printed, so callers get false, an empty Vector or no effect rather than an exception.
 */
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
	
	/**
	 * Returns true when at least one printer row exists for this branch and the local host name.
	 * It also returns false when the host name cannot be resolved or the query fails.
	 */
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
	
	/**
	 * If noCaja is blank after trimming, the NO_CAJA column is left out of the INSERT and
	 * parameter 6 is never bound. For example, "  " gives five columns, while "3" gives six and
	 * stores "3" untrimmed.
	 */
	public void GuardarNuevoEquipoImpresor(String IdSucursal, String NombreEquipo, String ImpFacturas, String ImpTickets, String noCaja, String esCaja) {
	    // 1. Determinar dinámicamente si incluir la columna NO_CAJA
	    int noCajaAux = noCaja.trim().length();
	    // Las barras invertidas se envían como '|' y se restauran con REPLACE en la base de datos
	    String strFacturas = ImpFacturas.replace('\\', '|');
	    String strTickets = ImpTickets.replace('\\', '|');
	    
	    // 2. Construir el INSERT dinámicamente para incluir NO_CAJA solo si hay valor
	    String camposBase = "ES_CAJA,ID_SUCURSAL,NOMBRE_EQUIPO,IMPRESOR_FACTURAS,IMPRESOR_TICKETS";
	    // Each path reaches the database with '|' in place of '\' and REPLACE turns it back. The
	    // Java literal puts two backslashes into the SQL text. A '|' already present in a path
	    // would also come back as a backslash.
	    String valoresBase = "?,?,?,REPLACE(?,'|','\\\\'),REPLACE(?,'|','\\\\')"; 

	    if (noCajaAux > 0) {
	        // Agregamos los nombres de las columnas y los valores correspondientes
	        camposBase += ",NO_CAJA";
	        valoresBase += ",?";
	    }
	    
	    // 3.- Escribir el insert
	    String sql = "insert into far_sucursales_impresores(" + camposBase + ") values(" + valoresBase + ")";
	    
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, esCaja);
			stmt.setString(2, IdSucursal);
			stmt.setString(3, NombreEquipo);
			stmt.setString(4, strFacturas);
			stmt.setString(5, strTickets);
			if (noCajaAux > 0) stmt.setString(6, noCaja);
			stmt.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns a flat Vector with seven entries per matching row, in this order: facturas, tickets,
	 * serie, es_caja, no_caja, the PANTALLA_DUPLICADA Boolean and TIPO_VISOR_FACTURA. Two rows
	 * therefore give 14 entries, with the Booleans at indexes 5 and 12. No rows or an error gives
	 * an empty Vector.
	 */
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
					// ifnull makes a missing till number arrive as "" instead of null.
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

	
	/**
	 * Matches on the NombreEquipo argument, not on the local host name. TIPO_VISOR_FACTURA is not
	 * touched.
	 */
	public void UpdateImpresoresConfigurados( String IdSucursal, String NombreEquipo, String ImpresorFacturas, String ImpresorTickets, String serie, String esCaja, boolean chkDuplicarPantalla, String numCaja)
	{
		String sql = "update far_sucursales_impresores set IMPRESOR_FACTURAS=REPLACE(?,'|','\\\\'), IMPRESOR_TICKETS=REPLACE(?,'|','\\\\'), serie = ?" 
				+ ",es_caja = ?"
				+ ", no_caja = ?, PANTALLA_DUPLICADA = ? where ID_SUCURSAL=? and NOMBRE_EQUIPO=?";
		System.out.println(sql);
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, ImpresorFacturas.replace('\\', '|'));
			stmt.setString(2, ImpresorTickets.replace('\\', '|'));
			stmt.setString(3, serie);
			stmt.setString(4, esCaja);
			// A blank till number is stored as NULL. esCajaConNumeroAsignado treats NULL as having
			// no number assigned.
			stmt.setString(5, numCaja.trim().length() == 0 ? null : numCaja);
			stmt.setBoolean(6, chkDuplicarPantalla);
			stmt.setString(7, IdSucursal);
			stmt.setString(8, NombreEquipo);
			stmt.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void GuardarCorrelativosDocumento( int IdCorrelativo, String IdSucursal, String IdTipoOperacion, int Desde, int Hasta, String NoAutorizacion, String SerieAutorizadaInicio, String SerieAutorizadaFin, String Fecha, String serieAutorizada)
	{
		String sql= "insert into far_sucursales_correlativos(ID_CORRELATIVO,ID_SUCURSAL,ID_TIPO_OPERACION,DESDE,HASTA,NO_ACTUAL,NO_AUTORIZACION,SERIE_AUTORIZADA_INICIO,SERIE_AUTORIZADA_FIN,FECHA_AUTORIZACION,ID_CAJA,SERIE_AUTORIZADA)"
					+" values(?,?,?,?,?,?,?,?,?,?,?,?)";
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setInt(1, IdCorrelativo);
			stmt.setString(2, IdSucursal);
			stmt.setString(3, IdTipoOperacion);
			stmt.setInt(4, Desde);
			stmt.setInt(5, Hasta);
			// NO_ACTUAL starts one below the first number of the range. For example, Desde 1001
			// stores 1000.
			stmt.setInt(6, Desde - 1);
			stmt.setString(7, NoAutorizacion);
			stmt.setString(8, SerieAutorizadaInicio);
			stmt.setString(9, SerieAutorizadaFin);
			stmt.setString(10, Fecha);
			// ID_CAJA receives the value returned by obtenerNombrePc.
			stmt.setString(11, Gt.obtenerNombrePc());
			stmt.setString(12, serieAutorizada);
			stmt.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void UpdateCorrelativoDocumento( String IdCorrelativo, String IdSucursal, String IdTipoOperacion, int Desde, int Hasta, int NoActual, String NoAutorizacion, String SerieAutorizadaInicio, String SerieAutorizadaFin, String Fecha, String serieAutorizada)
	{
		String sql= "update far_sucursales_correlativos set ID_SUCURSAL=?"
					+", ID_TIPO_OPERACION=?"
					+", DESDE=?"
					+", HASTA=?"
					+", NO_ACTUAL=?"
					+", NO_AUTORIZACION=?"
					+", SERIE_AUTORIZADA_INICIO=?"
					+", SERIE_AUTORIZADA_FIN=?"
					+", FECHA_AUTORIZACION=?"
					+",serie_autorizada = ?"
					+" where ID_CORRELATIVO=?";
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, IdSucursal);
			stmt.setString(2, IdTipoOperacion);
			stmt.setInt(3, Desde);
			stmt.setInt(4, Hasta);
			stmt.setInt(5, NoActual);
			stmt.setString(6, NoAutorizacion);
			stmt.setString(7, SerieAutorizadaInicio);
			stmt.setString(8, SerieAutorizadaFin);
			stmt.setString(9, Fecha);
			stmt.setString(10, serieAutorizada);
			stmt.setString(11, IdCorrelativo);
			stmt.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void GuardarPerfilCrediticio(String IdPerfil, String NombrePerfil)
	{
		String sql= "insert into far_perfiles_crediticios(ID_PERFIL_CREDITICIO,NOMBRE_PERFIL_CREDITICIO) values(?,?)";
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, IdPerfil);
			stmt.setString(2, NombrePerfil);
			stmt.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * fp is a flat Vector with four entries per payment form, lined up with fpId. Index i*4 is not
	 * read: for i = 1 it reads 5 (DIAS_CREDITO), 6 (LIMITE_CREDITO) and 7 (MONTO). fp must hold at
	 * least 4 × fpId.size() entries, or get throws before any insert for that form.
	 */
	public void GuardarPerfilFormasPago(String IdPerfil, Vector fp, Vector fpId)
	{
		JTextField txt = new JTextField();
		
		for(int i=0; i<fpId.size(); i++)
		{
			txt.setText(fp.get((i*4)+3).toString());
			// LIMITE_CREDITO is quoted as text. MONTO loses its thousands commas, so "1,250.00" is
			// written as 1250.00.
			String sql= "insert into far_perfiles_formas_pago(ID_PERFIL_CREDITICIO,ID_FORMA_PAGO,DIAS_CREDITO,LIMITE_CREDITO,MONTO) values("
						+IdPerfil+","
						+fpId.get(i)+","
						+fp.get((i*4)+1)+",'"
						+fp.get((i*4)+2)+"',"
						+txt.getText().replaceAll(",", "")+")";
			
			// Each form is inserted separately, so one failed row is printed and the loop goes on
			// with the next.
			try (Statement stmt = conn.createStatement()) {
				stmt.execute(sql);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes the profile's payment forms first and the profile after, so child rows go before
	 * their parent. Nothing is inserted here.
	 */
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
	
	/**
	 * Removes one number range by id. Any other rows are left alone.
	 */
	public void EliminarCorrelativoDocumento(String IdCorrelativo)
	{
		String sql= "delete from far_sucursales_correlativos where id_correlativo = "+IdCorrelativo;
		
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same deletes, in the same order, as UpdatePerfilFormaPago.
	 */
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
		// The new id is computed just before the insert, from the current maximum.
		String iDCorreo = LoadMaxIdCorreos();
		String sql= "insert into far_correos(ID_CORREO,NOMBRE_CORREO,DIRECCION) values(?,?,?)";	
		
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, iDCorreo);
			stmt.setString(2, NombreCorreo);
			stmt.setString(3, Direccion);
			stmt.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private String LoadMaxIdCorreos()
	{
		// COALESCE gives 1 on an empty table, and a maximum of 7 gives "8". The method also
		// returns "1" if the query fails.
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
		// Report links that point to the address are deleted before the address itself.
		String sql2="delete from far_correos_reportes_automaticos where id_correo = "+IDCorreo;
		String sql= "delete from far_correos where id_correo = "+IDCorreo;	
		
		try (Statement stmt = conn.createStatement()) {
			// Both deletes run between START_TRANSACTION and COMMIT. Any exception leads to
			// ROLLBACK.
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

	/**
	 * Returns true without a query when the branch does not use electronic invoicing.
	 */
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
