/*
 * Finds, per active branch, product lots whose signed received units fall below their signed sold
 * units, and moves sales lines off those lots onto lots that still have a positive balance.
 * Control runs main, then getSucursales, then getLotesEnNegativo for each branch, then
 * corregirProducto for each negative lot, which asks getLotesDisponibles for a target lot. It
 * either splits a line through Gt.insertarDetalleFactura plus an update, or relabels a whole line
 * through actualizarLote. One Connection is passed down every call, and most errors are printed so
 * the remaining rows keep running.
 */
package Tools;

import Beans.beanFarOperacionesDetalle;

import Farmacias.FrameMain;
import Farmacias.LogIn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class CorrecionLotesNegativos {

  /**
   * Error reporter used only by getSucursales; the other methods print stack traces instead.
   */
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();

	public CorrecionLotesNegativos() {
		
	}
	
  public static void main(String[] args) {
  try {
    CorrecionLotesNegativos correcionLotesNegativos = new CorrecionLotesNegativos();
    // When LogIn returns no connection nothing is processed; otherwise the static
    // FrameMain.idUsuario is set before any correction runs and the connection is closed at the
    // end.
    Connection conn = LogIn.getcon(LogIn.getLocalConexion());
    if (conn != null) {
    	FrameMain.idUsuario = "sysadmin";
      correcionLotesNegativos.getSucursales(conn);
      
      conn.close();
    }
  }
  catch (Exception e) {
    e.printStackTrace();
  }
  
}
 
	/**
	 * Prints each matching branch name and corrects that branch before reading the next row.
	 * getLotesEnNegativo catches its own errors, so only a failure reading this result set ends
	 * the loop early, and it is reported through Ap.
	 */
	public void getSucursales(Connection conn ) {
		String sql = "select id_sucursal, nombre_sucursal from far_sucursales " +
        "where activo = 'A' " +
        "and   id_sucursal between 1 and 54 "+
        "and id_sucursal <> 0 ";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.prepareStatement(sql);
			rs = stmt.executeQuery();
			while (rs.next()) {
				System.out.println("*** " + rs.getString("nombre_sucursal") + " ***" );
				getLotesEnNegativo(conn, rs.getString("id_sucursal"));
			}
			
		} catch (Exception e) {
			Ap.GetMessage(e.getMessage(), 1, "");
		}finally{
			if (stmt != null) {
	      try { stmt.close(); } catch (Exception e) { Ap.GetMessage(e.getMessage(), 1, ""); }
			}
			if (rs != null) {
				try { rs.close(); } catch (Exception e) { Ap.GetMessage(e.getMessage(),1,""); }			
			}
		}
		
	}
	
	public void getLotesEnNegativo(Connection conn, String idSucursal) {
    // Groups detail lines by branch, product, lot and expiry. Each sum counts sale units (type
    // 'S') or entry units (type 'E'), with a sign of +1 when suma is 'Si' and -1 otherwise. Only
    // groups whose rounded received minus sold is below zero are kept, for product type 1, return
    // type 1, active operations and not operation type 15, up to 1000 rows.
    String sql = "SELECT a.id_operacion, a.id_transaccion, a.`ID_SUCURSAL`, a.id_producto, top.mostrar_reportes, " +
        "       SUM(if(top.tipo='S', a.unidades_vendidas, 0) * if(top.suma='Si',1,-1)) AS vendidas, " +
        "       SUM(if(top.tipo='E', a.UNIDADES_RECIBIDAS, 0) * if(top.suma='Si',1,-1)) AS recibidas, a.lote, a.fecha_vencimiento " +
        "\nFROM far_operaciones_detalle a, far_productos prod, far_operaciones op, far_tipo_operaciones top " +
        "\nWHERE a.`ID_PRODUCTO` = prod.`ID_PRODUCTO` " +
        "and   a.id_operacion = op.id_operacion " +
        "and   op.id_tipo_operacion = top.id_tipo_operacion " +
        "\nAND   a.id_sucursal = ?" +
        "\nAND   prod.`ID_TIPO_PRODUCTO` = 1 " +
        "AND   op.id_tipo_devolucion = 1 " +
        "and   op.`ESTADO` = 'A' " +
        "and   op.id_tipo_operacion <> 15 " +
        "GROUP BY a.id_sucursal, a.id_producto, a.lote, a.fecha_vencimiento" +
        "\nHAVING round((recibidas - vendidas),2)  < 0 limit 1000";
		
	  
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  
	  try {
	    stmt = conn.prepareStatement(sql);
	    stmt.setString(1, idSucursal);
	    rs = stmt.executeQuery();
	    while (rs.next()) {
	  
        // The shortfall passed on is sold minus received, so it is positive: received 10 and sold
        // 13 gives 3.
        System.out.println("Corrigiendo Producto " + rs.getString("id_producto") + ", Lote:" +  rs.getString("lote") + " - " + rs.getString("fecha_vencimiento") + " diferencia = " + (rs.getDouble("vendidas") - rs.getDouble("recibidas")) + "." );
        corregirProducto(conn,idSucursal, rs.getString("id_producto"),rs.getString("lote"),rs.getString("fecha_vencimiento"), rs.getDouble("vendidas") - rs.getDouble("recibidas") );
	      
	    }
	  }
	  catch (Exception e) {
	    e.printStackTrace();
	  }
	  finally {
	    if (stmt != null) {
	      try { stmt.close(); } catch (Exception e) { e.printStackTrace(); }
	    }
	    if (rs != null) {
	      try { rs.close(); } catch (Exception e) { e.printStackTrace(); }      
	    }
	  }
		
	}
	
	// Moves the sales of a lot with negative stock onto lots that still have units available
	public void corregirProducto(Connection conn, String idSucursal, String idProducto, String Lote, String fechaV, Double diferencia) {
	  
	  // Lists the active sale lines with positive units on the negative lot, newest transaction
	  // first, so the most recent sales are moved before older ones.
	  String sql = "SELECT a.*, top.mostrar_reportes FROM far_operaciones_detalle a, far_operaciones op, far_tipo_operaciones top " +
	      "\nwhere a.id_operacion = op.id_operacion " +
	      "and   op.id_tipo_operacion = top.id_tipo_operacion " +
	      "and   a.id_producto = ? " +
	      "\nand   a.id_sucursal = ? " +
	      "\nAND   a.lote = ? " +
	      "and   a.fecha_vencimiento = ? " +
	      "and   top.tipo = 'S' " +
	      "and   a.unidades_vendidas > 0 " +
	      "and   op.`ESTADO` = 'A' "+
	      "order by a.id_transaccion desc";

	  PreparedStatement stmt = null;
	  Statement stmtUpdate = null;
	  ResultSet rs = null;
	  // Holds the target lot and its expiry date; a null first entry means no lot could take the
	  // units.
	  String[] lote = new String[2];
	  
	  try {
	    stmt = conn.prepareStatement(sql);
	    stmtUpdate = conn.createStatement();
	    stmt.setString(1,idProducto);
	    stmt.setString(2,idSucursal);
	    stmt.setString(3,Lote);
	    stmt.setString(4,fechaV);
	    rs = stmt.executeQuery();
	    // Stops once the shortfall is covered or no sale lines remain. At most one of the three
	    // cases below acts on a row; a row with no available lot is skipped and the next older row
	    // is tried.
	    while (rs.next() && diferencia > 0) {
	      // A line larger than the shortfall is split. A new line with diferencia units goes onto
	      // the found lot, and the same units and their taxed and exempt amounts are subtracted
	      // from the original line.
	      if (rs.getDouble("unidades_vendidas") > diferencia) {
	        lote = getLotesDisponibles(conn,idSucursal,idProducto,diferencia);
	        if (lote[0] != null) {
	          System.out.println("Transaccion Elegida: " + rs.getString("id_transaccion"));
	          // The amount moved keeps the line's discount. With price 10, discount 10 and a
	          // shortfall of 3, the value is 10 * 3 * 0.9 = 27. It goes to gravada or exenta only
	          // when the original line has a positive amount in that column, and is rounded to 6
	          // decimals.
	          Double valorResta = Gt.round((rs.getDouble("gravada") > 0?rs.getDouble("precio_venta") *  diferencia * (1 - rs.getDouble("descuento") / 100):0),6);
	          Double valorExenta = Gt.round((rs.getDouble("exenta") > 0?rs.getDouble("precio_venta") *  diferencia * (1 - rs.getDouble("descuento") / 100):0),6);
	          beanFarOperacionesDetalle beanDetalle = new beanFarOperacionesDetalle();
	          beanDetalle.setIdOperacion(rs.getLong("id_operacion"));
	          beanDetalle.setIdSucursal(rs.getString("id_sucursal"));
	          beanDetalle.setPresentacion(rs.getDouble("presentacion"));
	          beanDetalle.setUnidadesVendidas(diferencia);
	          beanDetalle.setDescripcion(rs.getString("descripcion"));
	          beanDetalle.setDescuento(rs.getDouble("descuento"));
	          beanDetalle.setPrecioVenta(rs.getDouble("precio_venta"));
	          beanDetalle.setExenta(valorExenta);
	          beanDetalle.setGravada(valorResta);
	          beanDetalle.setCodigoEquivalente("");
	          beanDetalle.setPrecioVentaOrigen(rs.getDouble("precio_venta_origen"));
	          beanDetalle.setIva(rs.getDouble("iva"));
	          beanDetalle.setIdProductoFamilia(rs.getString("id_producto_familia"));
	          beanDetalle.setIdProducto(rs.getString("id_producto"));
	          beanDetalle.setIdCentroCosto(rs.getString("id_centro_costo"));
	          beanDetalle.setContador(100);
	          beanDetalle.setLote(lote[0]);
	          beanDetalle.setFechaVencimiento(lote[1]);
	          beanDetalle.setGarantia(rs.getString("garantia"));
	          beanDetalle.setIdCombo(rs.getString("id_combo"));
	          beanDetalle.setNumRef("");
	          beanDetalle.setCantidadCombo(rs.getDouble("unidades_vendidas_combo"));
	          beanDetalle.setCesc(0.0);
	          beanDetalle.setIdUnidadMedidaSalida((rs.getString("ID_UNIDAD_MEDIDA_SALIDA")!=null?rs.getInt("ID_UNIDAD_MEDIDA_SALIDA"):null));
	          beanDetalle.setValAdValoren(rs.getDouble("ADVALOREM"));
	          beanDetalle.setValPrecioAdvaloren(rs.getDouble("PRECIO_ADVALOREM"));
	          beanDetalle.setVendedor("admin");
	          beanDetalle.setIdPromocion(rs.getString("id_promocion"));
	          
	          Gt.insertarDetalleFactura(conn, beanDetalle);
	          
	          // Takes the moved units and amounts off the original row, so the two lines together
	          // keep the original totals. Values are concatenated into the SQL text.
	          sql = "update far_operaciones_detalle set unidades_vendidas = unidades_vendidas - " + diferencia + ",gravada = gravada - " + valorResta + ",exenta = exenta - " + valorExenta + " where id_transaccion = " + rs.getString("id_transaccion");
	          int cant = stmtUpdate.executeUpdate(sql);          
	          System.out.println("Cantidad de Registros: " + cant);
	          // For operations flagged 'V', the document totals are checked again after the split;
	          // a failed check is only printed with the operation id.
	          if (rs.getString("mostrar_reportes").equals("V")) {
	            System.out.println("Validando Sumatoria..");
	            if (!Gt.validarSumatoriasDocumentoVenta(conn, rs.getString("id_operacion"))) {
	              System.out.println("Las sumatorias del pedido no son validas. Debe de abrir el pedido nuevamente y volverlo a guardar.");
	              System.out.println(rs.getString("id_operacion"));
	            }
	            else {
	              System.out.println("Validando Validada Correctamente.");
	            }
	          }
	          // One split covers the whole shortfall, so no further lines are needed.
	          break;
	        }
	      }
	      
	      // A line exactly the size of the shortfall is moved whole by changing its lot and
	      // expiry; no new line is created.
	      if (rs.getDouble("unidades_vendidas") == diferencia) {
	        lote = getLotesDisponibles(conn,idSucursal,idProducto,diferencia);  
	        if (lote[0] != null) {
	          int cant = actualizarLote(conn, lote, rs.getString("id_transaccion"));
	          System.out.println("Cantidad de Registros: " + cant);
	          break;
	        }
	      }
	      
        // A smaller line is moved whole to a lot that can hold that line's units, and the
        // shortfall shrinks by its units. A shortfall of 5 and a line of 2 leave 3 for the next
        // older line. If no lot fits, the shortfall stays the same.
        if (rs.getDouble("unidades_vendidas") < diferencia) {
          lote = getLotesDisponibles(conn,idSucursal,idProducto,rs.getDouble("unidades_vendidas"));  
          if (lote[0] != null) {
            int cant = actualizarLote(conn, lote, rs.getString("id_transaccion"));
            System.out.println("Cantidad de Registros: " + cant);
            diferencia = diferencia - rs.getDouble("unidades_vendidas");
          }
        }
	    }
	    
	  }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (stmtUpdate != null) {
        try { stmtUpdate.close(); } catch (Exception e) { e.printStackTrace(); }
      }
      if (stmt != null) {
        try { stmt.close(); } catch (Exception e) {	e.printStackTrace();}
      }
      if (rs != null) {
        try { rs.close(); } catch (Exception e) { e.printStackTrace(); }			
      }
    }
	}
	
	// Assigns the given lot and expiry date to a detail line
	private int actualizarLote(Connection conn, String[] lote, String idTransaccion) throws Exception {
	  // The statement is closed in finally even when the update throws. The exception then reaches
	  // corregirProducto's catch, which ends the correction for that lot. Returns the number of
	  // rows changed.
	  PreparedStatement stmtLote = conn.prepareStatement("update far_operaciones_detalle set lote = ?,fecha_vencimiento = ? where id_transaccion = ?");
	  try {
	    stmtLote.setString(1, lote[0]);
	    stmtLote.setString(2, lote[1]);
	    stmtLote.setString(3, idTransaccion);
	    return stmtLote.executeUpdate();
	  }
	  finally {
	    stmtLote.close();
	  }
	}
	
	public String[] getLotesDisponibles(Connection conn, String idSucursal, String idProducto, Double diferencia) {
	  // Lists the lots of the product in the branch that have a positive signed balance of
	  // received minus sold, using the same sign rule as getLotesEnNegativo, ordered by expiry
	  // date ascending.
	  String sql = "SELECT opdet.id_transaccion, opdet.id_producto, " +
	      "       sum(if(top.tipo='S', opdet.unidades_vendidas, 0) * if(top.suma='Si',1,-1)) as uv, " +
	      "       sum(if(top.tipo='E', opdet.UNIDADES_RECIBIDAS, 0) * if(top.suma='Si',1,-1)) as ur, " +
	      "       opdet.lote, opdet.fecha_vencimiento " +
	      "\nFROM far_operaciones_detalle opdet, far_operaciones op, far_tipo_operaciones top " +
	      "\nwhere opdet.id_operacion = op.id_operacion " +
	      "and   op.id_tipo_operacion = top.id_tipo_operacion " +
	      "and   op.estado = 'A' " +
	      "and   opdet.id_producto = ? " +
	      "\nand   opdet.id_sucursal = ? " +
	      "and   op.id_tipo_devolucion = 1 " +
	      "\ngroup by opdet.id_sucursal, opdet.id_producto, opdet.lote, opdet.fecha_vencimiento having ur - uv > 0 order by opdet.fecha_vencimiento ";
	  
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  // Both entries stay null unless a lot covers the requested quantity; that is also what
	  // callers get after an error.
	  String[] lote = new String[2];
	  Boolean band = false;
	  String leyenda = "";
	  try {
	    stmt = conn.prepareStatement(sql);
	    stmt.setString(1,idProducto);
	    stmt.setString(2,idSucursal);
	    rs = stmt.executeQuery();
	    while (rs.next()) {
	      
	      // Every positive lot passed before a match is recorded in leyenda. The first lot by
	      // expiry whose balance covers diferencia wins: with lots A(2) and B(4) and a request of
	      // 3, A is listed and B is returned.
	      if (rs.getDouble("ur") - rs.getDouble("uv") > 0) {
	        leyenda += "Lote: " + rs.getString("lote") + " - " + rs.getString("fecha_vencimiento") + "(" + (rs.getDouble("ur") - rs.getDouble("uv")) + ")\n";
	        band= true;
	        if (rs.getDouble("ur") - rs.getDouble("uv") >= diferencia) {
	          lote[0] = rs.getString("lote");
	          lote[1] = rs.getString("fecha_vencimiento");
	          band = false;
	          break;
	        }
	      }
	    }
	    // band stays true only when positive lots existed but none was large enough, so the alert
	    // and the list of balances are printed only in that case.
	    if (band) {
	    	System.out.println("****** ALERTA LOTES EN POSITIVO - NO SE ENCONTRO UNO PARA APLICAR******");
	    	System.out.println(leyenda);
	    }
	  }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (stmt != null) {
        try { stmt.close(); } catch (Exception e) { e.printStackTrace(); }
      }
      if (rs != null) {
        try { rs.close(); } catch (Exception e) { e.printStackTrace(); }			
      }
    }
	  return lote;
	}

}
