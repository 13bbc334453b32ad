/*
 * Copies every detail row of one operation into new detail rows under another operation id,
 * recalculating the sale price and taxable amount from the product catalogue.
 */
package Envios;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class enviosTools 
{
	public static void insertProductosFactura(Connection conn,String idOperacion,String idOperacionFactura)
	{
		// A single INSERT ... SELECT does the copy. @cont is reset to 0 by the derived table and
		// numbers the copied rows 1, 2, 3 in correlativo. The sale price is PRECIO_VENTA_1 times
		// 1.13, and gravada is the units received times that price, so 10.00 and 3 units give
		// 11.30 and 33.90. The units received also fill unidades_VENDIDAS.
		try
		{
			//Insertar a far_operaciones_detalle


			String sql = "INSERT INTO far_operaciones_detalle("+
			"ID_OPERACION,ID_SUCURSAL,id_producto,"+
			"correlativo,lote,precio_COMPRA,PRECIO_VENTA,descuento,descuento_general,"+
			"unidades_VENDIDAS,exenta,gravada,id_usuario,fecha_vencimiento,descripcion,"+
			"ID_PRODUCTO_FAMILIA,iva,CODIGO_EQUIVALENTE, "+
			"PRECIO_VENTA_ORIGEN,ID_CLIENTE_CONSIGNACION,id_transaccion_consignacion,fecha_venc_consignacion,garantia,id_orden_trabajo,id_producto_combo, unidades_vendidas_combo)"+
			"SELECT ?,a.ID_SUCURSAL,a.id_producto,@cont:=@cont+1,a.lote,"+
			"a.precio_COMPRA,(c.PRECIO_VENTA_1 * 1.13) AS PRECIO_VENTA,a.descuento,a.descuento_general,a.unidades_recibidas,a.exenta,"+
			"(a.unidades_recibidas * (c.PRECIO_VENTA_1 * 1.13)) AS GRAVADA,a.id_usuario,a.fecha_vencimiento,a.descripcion,a.ID_PRODUCTO_FAMILIA,a.iva,a.CODIGO_EQUIVALENTE, "+
			"a.PRECIO_VENTA_ORIGEN, a.ID_CLIENTE_CONSIGNACION_PEDIDO,a.id_transaccion_consignacion, a.fecha_venc_consignacion,a.garantia,a.id_orden_trabajo,a.id_producto_combo, a.unidades_vendidas_combo FROM far_operaciones_detalle a, far_operaciones b, far_productos c, "+
			"(select @cont:=0) as tcont "+
			"WHERE a.ID_OPERACION = b.ID_OPERACION and a.ID_PRODUCTO = c.ID_PRODUCTO "+
			"AND   a.ID_OPERACION = ?";
			System.out.println(sql);
			// The first placeholder is the target id written into each new row; the second selects
			// the source rows.
			try (PreparedStatement stmt=conn.prepareStatement(sql))
			{
				stmt.setString(1, idOperacionFactura);
				stmt.setString(2, idOperacion);
				stmt.executeUpdate();
			}
		}
		catch(Exception e)
		{
			System.out.println(e);
			// Any failure is rethrown unchecked, so the caller sees it rather than a silent
			// partial result.
			throw new RuntimeException(e);
		}
	}
}
