/*
 * Builds SQL text for stock, cash-closing and inventory-reconciliation reports and returns it for
 * callers to run. The stock builders write the whole statement from the movement tables. The
 * report builders read a template from the querys table by id, then fill it by replacing
 * placeholder words. Values the builders wrap in quotes go through escaparSql first, while the
 * stock builders put branch ids in unquoted, as numbers. Only the template lookups touch the
 * database; the stock builders also print their SQL to standard output.
 */
package Tools;

import Farmacias.FrameMain;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;

public class queryCentral {
    GeneralTools Gt = new GeneralTools();

    /**
     * Makes a value fit inside a single-quoted SQL literal by doubling backslashes and single
     * quotes, so O'Brien becomes O''Brien and a\b becomes a\\b; null comes back as null.
     */
    private static String escaparSql(String valor) {
        return valor == null ? null : valor.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Lists stock of one product per lot and expiry date, ordered by expiry. lote and fecha must
     * not be null: an empty string drops that filter, and fecha keeps only operations strictly
     * before it. idSucursal is compared as a bare number in both the inner and the outer WHERE.
     */
    public static String querystock(String idSucursal, String idProducto, String lote, boolean soloUnaSucursal,
            String fecha) {
        String tipo = "";
        // The same operator goes into both branch filters, so true restricts the result to
        // idSucursal and false returns every branch except it.
        if (soloUnaSucursal) {
            tipo = " = ";
        } else {
            tipo = " <> ";

        }
        // The inner query sums per branch, product, lot and expiry. US adds received units of type
        // E operations and subtracts sold units of type S, each signed by SUMA ('Si' is +1,
        // anything else -1), so an E operation with SUMA 'No' and 5 received units counts -5. UR
        // counts units of type-100 operations that have no invoice (ID_OPERACION_FACTURA 0), are
        // marked reserved and have an item state other than 'E'. consignacion is type-500 units
        // minus units sold from consignment in other operation types. The RIGHT OUTER JOIN keeps
        // branches without movements, and IFNULL turns their totals into 0.
        String sql = "SELECT a.lote,a.FECHA_VENCIMIENTO,b.NOMBRE_SUCURSAL,b.EN_LINEA, b.ID_SUCURSAL, ROUND(IFNULL(SUM(US),0),2) as existenciaS,"
                + "ROUND(IFNULL(SUM(UC-UCV),0),2) as consignacion,"
                + "ROUND(IFNULL(SUM(UR),0),2) AS RESERVADAS "
                + "FROM ( "
                + "SELECT a.id_producto, a.ID_SUCURSAL, a.lote, a.fecha_vencimiento AS fecha_vencimiento, 0 "
                + "AS UE, 0 AS TE,SUM(CASE c.SUMA WHEN 'Si' THEN 1 ELSE -1 END * CASE c.TIPO WHEN 'E' THEN UNIDADES_RECIBIDAS "
                + "ELSE 0 END) - SUM(CASE c.SUMA WHEN 'Si' THEN 1 ELSE -1 END * CASE c.TIPO WHEN 'S' THEN UNIDADES_VENDIDAS ELSE 0 END) "
                + "AS US,"

                + "SUM(CASE b.ID_TIPO_OPERACION = 100 AND b.ID_OPERACION_FACTURA = 0 AND b.RESERVADO = 'Si' AND a.ESTADO_ITEM <> 'E' "
                + "WHEN TRUE THEN UNIDADES_VENDIDAS ELSE 0 END)  AS UR, "
                // consignacion -ventas de consignacion
                + "SUM(CASE b.ID_TIPO_OPERACION WHEN 500 THEN a.UNIDADES_VENDIDAS ELSE 0 END) AS UC, "
                // ventas desde consignacion
                + "SUM(CASE b.ID_TIPO_OPERACION <> 500 AND a.ID_CLIENTE_CONSIGNACION IS NOT NULL AND a.ESTADO_ITEM <> 'E' WHEN TRUE "
                + "THEN a.UNIDADES_VENDIDAS ELSE 0 END) AS UCV, "

                + "prod.ID_PRODUCTO_FAMILIA ID_PRODUCTO_FAMILIA FROM far_operaciones_detalle a,  far_operaciones b, far_tipo_operaciones c, "
                + "far_productos prod "
                + "WHERE a.ID_OPERACION = b.ID_OPERACION "
                + "AND b.ID_TIPO_OPERACION = c.ID_TIPO_OPERACION "

                // filtros adicionales
                + "AND a.ID_PRODUCTO = '" + escaparSql(idProducto) + "' "
                + "AND a.ID_SUCURSAL " + tipo + " " + idSucursal + " "
                + "AND prod.ID_PRODUCTO = a.ID_PRODUCTO "
                + (lote.equals("") ? "" : "AND a.lote = '" + escaparSql(lote) + "' ")
                + (fecha.equals("") ? "" : "AND b.FECHA_OPERACION < '" + escaparSql(fecha) + "' ")

                + "AND b.ID_TIPO_DEVOLUCION = 1 "
                + "AND b.ESTADO = 'A' "

                + "GROUP BY a.id_sucursal,a.id_producto,a.lote,a.fecha_vencimiento"
                + " ) AS a "
                + "RIGHT OUTER JOIN far_sucursales b ON a.ID_SUCURSAL = b.ID_SUCURSAL "
                + " WHERE b.ID_SUCURSAL <> 0 "
                + " AND b.ID_SUCURSAL " + tipo + " " + idSucursal + " "
                + " GROUP BY b.id_sucursal, a.id_producto, a.lote, a.fecha_vencimiento,b.en_linea,b.nombre_sucursal ORDER BY a.fecha_vencimiento ASC";
        System.out.println(sql);
        return sql;
    }

    /**
     * Reads the template stored under id_query 1 and replaces every occurrence of the word
     * idCierreCaja with idCierre. If several rows match, the last one read wins. With no row, or
     * after a failure reported through FrameMain.Ap, the template stays empty and an empty string
     * is returned.
     */
    public static String queryVistaCierreCaja(Connection conn, String idCierre) {
        String query = "";
        try {
            String sql = "select query from querys where id_query = 1";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                query = rs.getString("query");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            FrameMain.Ap.GetMessage(e.toString(), 1, "");
        }
        return query.replaceAll("idCierreCaja", idCierre);
    }

    /**
     * Reads template 5 and replaces each occurrence of the word filtro with a clause that
     * restricts e.FECHA_APERTURA and e.ID_SUCURSAL to the escaped, quoted arguments; for example,
     * idSucursal 3 gives AND e.ID_SUCURSAL = '3'. A failed read is only printed, and the result is
     * then empty.
     */
    public static String queryVistaCierreCaja2(Connection conn, String fechaApertura, String idCierre, String correlativo,
            String idSucursal) {
        String query = "";
        String filtro = "";
        try {
            String sql = "select QUERY from querys where ID_QUERY = 5";
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                query = rs.getString("QUERY");
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }

        filtro = " AND e.FECHA_APERTURA = '" + escaparSql(fechaApertura) + "' AND e.ID_SUCURSAL = '" + escaparSql(idSucursal) + "' ";
        // quoteReplacement keeps any $ or \ in the filter from being read as group references by
        // replaceAll.
        return query.replaceAll("filtro", Matcher.quoteReplacement(filtro));
    }

    /**
     * Fills template 10. Configuration 25 decides whether location data is joined. When it is on,
     * a location filter, a LEFT JOIN to product locations and their types, and an uppercase
     * DESCRIPCION column replace the andIdUbicacion, leftIdUbicacion and descripcion placeholders.
     * When it is off, those placeholders are replaced with empty text and vanish.
     */
    public static String queryConciliacionInventario(Connection conn, 
            String idSucursal,
            String fechaCorte,
            String idFamilia, 
            String idCategoria, 
            String idUbicacion,
            String idProducto,
            String idMarca) {
        String query = "";
        String sqlAndUbicacion = "";
        String sqlJoinUbicacion = "";
        String sqlDescripcion = "";
        GeneralTools Gt = new GeneralTools();
        try {
            String sql = "SELECT query FROM querys WHERE id_query = 10";
            if (Gt.validarConfiguracion(conn, "25")) {
                sqlAndUbicacion = "AND (u.ID_PRODUCTO_UBICACION_TIPO = 'idUbicacion' OR '' = 'idUbicacion')";
                sqlJoinUbicacion = "LEFT JOIN (\n" +
                        "    SELECT DISTINCT \n" +
                        "        ID_PRODUCTO, \n" +
                        "        ID_SUCURSAL, \n" +
                        "        ID_PRODUCTO_UBICACION_TIPO \n" +
                        "    FROM \n" +
                        "        far_productos_ubicacion\n" +
                        ") u ON b.ID_PRODUCTO = u.ID_PRODUCTO AND a.ID_SUCURSAL = u.ID_SUCURSAL \n" +
                        "LEFT JOIN far_productos_ubicaciones_tipos ut ON u.ID_PRODUCTO_UBICACION_TIPO = ut.ID_PRODUCTO_UBICACION_TIPO \n ";
                sqlDescripcion = " UCASE(ut.`DESCRIPCION`) AS DESCRIPCION, ";
            }

            try (Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(sql)) {
                // Only the first row is used; with no row the query stays empty, and every
                // replacement leaves it empty.
                if (rs.next()) {
                    query = rs.getString("query");
                }
            }

            // Sustituir placeholders en la consulta
            query = query.replaceAll("idSucursal", Matcher.quoteReplacement(escaparSql(idSucursal)))
                    .replaceAll("fechaCorte", Matcher.quoteReplacement(escaparSql(fechaCorte)))
                    .replaceAll("idFamilia", Matcher.quoteReplacement(escaparSql(idFamilia)))
                    .replaceAll("idCategoria", Matcher.quoteReplacement(escaparSql(idCategoria)))
                    .replaceAll("idProducto", Matcher.quoteReplacement(escaparSql(idProducto)))
                    .replaceAll("andIdUbicacion", sqlAndUbicacion)
                    .replaceAll("idUbicacion", Matcher.quoteReplacement(escaparSql(idUbicacion)))
                    .replaceAll("leftIdUbicacion", sqlJoinUbicacion)
                    .replaceAll("descripcion", sqlDescripcion)
                    .replaceAll("idMarca", Matcher.quoteReplacement(escaparSql(idMarca)));

        } catch (Exception e) {
            // A failure in the configuration check, the read or the replacements is only logged.
            // Because query is reassigned only after the whole replacement chain, the result is
            // then either empty or the unfilled template.
            System.err.println("Error al construir el query de conciliación de inventario: " + e.getMessage());
            e.printStackTrace();
        }

        return query;
    }

    /**
     * Delegates to the Connection overload, passing the shared FrameMain.conn.
     */
    public static String queryStock(String idSucursal,
            String idProducto,
            boolean soloUnaSucursal,
            boolean busquedaAvanzadaParaObvevex,
            String baseDatos,
            String idFamilia,
            String idCategoria,
            String idLinea,
            boolean esConsultaSucursales,
            String nombreProducto,
            boolean conTransito) {

        return queryStock(FrameMain.conn, idSucursal, idProducto, soloUnaSucursal, busquedaAvanzadaParaObvevex, baseDatos, idFamilia, idCategoria, idLinea, esConsultaSucursales, nombreProducto, conTransito);
    }

    /**
     * Builds a per-branch stock summary: current units, reserved units and, when asked, units in
     * transit. None of the String filters may be null; an empty idProducto, idFamilia, idCategoria
     * or idLinea drops that filter. nombreProducto goes verbatim into the movement WHERE right
     * before GROUP BY, so it must be empty or a full condition that starts with AND and ends with
     * a space. busquedaAvanzadaParaObvevex drops both branch filters, which leaves every branch
     * except ID 0.
     */
    public static String queryStock(Connection conn, String idSucursal,
            String idProducto,
            boolean soloUnaSucursal,
            boolean busquedaAvanzadaParaObvevex,
            String baseDatos,
            String idFamilia,
            String idCategoria,
            String idLinea,
            boolean esConsultaSucursales,
            String nombreProducto,
            boolean conTransito) {

        // tipo becomes = or <> for the branch filters. esConsultaSucursales also removes branches
        // that FAR_SUCURSALES_BLOQUEO_CONSULTAS lists as blocked for idSucursal.
        String tipo = "";
        String sql = "";
        if (soloUnaSucursal) {
            tipo = " = ";
        } else {
            tipo = " <> ";
        }
        // UNION ALL adds initial inventory rows from far_productos_inventarios to the movement
        // rows. So 40 received, 15 sold and an initial 10 give existencias 35. Here US finds the
        // operation type through a correlated subquery and, unlike querystock, applies no SUMA
        // sign. The initial-inventory part has no branch filter, so branches are chosen only in
        // the outer WHERE. EN_TRANSITO comes from the database function obtenerTransito only when
        // conTransito is set. The 0 columns keep the result shape, and NOMBRE_SUCURSAL shows as A
        // (B) when ID_SUCURSAL_BODEGA names branch B.
        sql = "SELECT a.ID_PRODUCTO, a.nombre_producto, CONCAT(b.NOMBRE_SUCURSAL,IFNULL((SELECT CONCAT(' (',x.NOMBRE_SUCURSAL,')') FROM far_sucursales x WHERE x.ID_SUCURSAL = IFNULL(b.ID_SUCURSAL_BODEGA,-1) ),'') ) NOMBRE_SUCURSAL,"
                + "b.EN_LINEA, b.ID_SUCURSAL, b.SUCURSAL_PROPIA, "
                + "      ROUND(IFNULL(SUM(US),0),2) as existencias, "
                // reservadas
                + "      ROUND(IFNULL(SUM(UR),0),2) AS RESERVADAS,  "
                // ventas de mes
                + "       0 as VENTAS_MES, "
                // existencia minima
                + "0 AS EXISTENCIA_MINIMA, "
                // existencia maxima
                + "0 AS EXISTENCIA_MAXIMA, "
                // ordenes de compra pendientes
                + "0 AS PENDIENTES , "
                // en transito
                + "ROUND(IFNULL(SUM(UT),0),2) AS EN_TRANSITO "
                + "FROM ( SELECT "
                + "a.ID_PRODUCTO, d.NOMBRE_PRODUCTO, "
                + "a.ID_SUCURSAL, 0 AS UE, 0 AS TE, "
                // existencias
                + "SUM(CASE (SELECT c.tipo FROM far_tipo_operaciones c WHERE c.id_tipo_operacion = b.id_tipo_operacion) WHEN 'E' THEN UNIDADES_RECIBIDAS ELSE 0 END) - SUM(CASE (SELECT c.tipo FROM far_tipo_operaciones c WHERE c.id_tipo_operacion = b.id_tipo_operacion) WHEN 'S' THEN UNIDADES_VENDIDAS ELSE 0 END) AS US, "
                // reservadas - para ordenes no s inacturar
                + " SUM(CASE b.ID_TIPO_OPERACION = 100 AND b.ID_OPERACION_FACTURA = 0 AND b.RESERVADO = 'Si' AND a.ESTADO_ITEM <> 'E' WHEN TRUE THEN UNIDADES_VENDIDAS ELSE 0 END)  +   0 AS UR,   "
                + (conTransito ? " obtenerTransito(a.ID_PRODUCTO,a.ID_SUCURSAL) AS UT " : "0 AS UT ")
                + "FROM far_operaciones_detalle a,  "
                + "  far_operaciones b,   far_productos d,far_productos_familias fam WHERE 1 = 1 "
                + (idProducto.length() > 0 ? "AND a.ID_PRODUCTO = '" + escaparSql(idProducto) + "' " : "")

                + (busquedaAvanzadaParaObvevex ? ""
                        : "AND a.ID_SUCURSAL " + tipo + " " + idSucursal + " ")
                + "and   a.ID_OPERACION = b.ID_OPERACION "
                + "  AND   a.ID_PRODUCTO = d.ID_PRODUCTO  "
                + "AND   d.ID_PRODUCTO_FAMILIA = fam.ID_PRODUCTO_FAMILIA "
                + "AND   b.ESTADO = 'A' "
                + " AND   b.ID_TIPO_DEVOLUCION = 1 "
                + (idFamilia.length() > 0 ? "AND d.ID_PRODUCTO_FAMILIA = '" + escaparSql(idFamilia) + "' " : "")
                + (idCategoria.length() > 0 ? "AND fam.ID_PRODUCTO_CATEGORIA = '" + escaparSql(idCategoria) + "' " : "")
                + (idLinea.length() > 0 ? "AND d.ID_LINEA = '" + escaparSql(idLinea) + "' " : "")
                + nombreProducto
                + "GROUP BY a.id_sucursal, a.ID_PRODUCTO "
                // consulta de inventarios iniciales
                + "union all SELECT a.ID_PRODUCTO, e.NOMBRE_PRODUCTO, a.ID_SUCURSAL, 0 AS UE, 0 AS TE,         ifnull(a.existencias,0) AS US,  0 AS UR, 0 as UT   FROM far_productos_inventarios a,      far_productos e,      far_productos_familias fam  "
                + " WHERE a.ID_PRODUCTO = e.ID_PRODUCTO  "
                + " AND   e.ID_PRODUCTO_FAMILIA = fam.ID_PRODUCTO_FAMILIA "
                + (idProducto.length() > 0 ? "AND a.ID_PRODUCTO = '" + escaparSql(idProducto) + "' " : "")
                + (idFamilia.length() > 0 ? "AND e.ID_PRODUCTO_FAMILIA = '" + escaparSql(idFamilia) + "' " : "")
                + (idCategoria.length() > 0 ? "AND fam.ID_PRODUCTO_CATEGORIA = '" + escaparSql(idCategoria) + "' " : "")
                + (idLinea.length() > 0 ? "AND e.ID_LINEA = '" + escaparSql(idLinea) + "' " : "")
                + "  GROUP BY a.id_sucursal, a.ID_PRODUCTO\n"
                + "   ) AS a RIGHT OUTER JOIN far_sucursales b ON a.ID_SUCURSAL = b.ID_SUCURSAL "
                + "WHERE b.ID_SUCURSAL <> 0 "
                + (busquedaAvanzadaParaObvevex ? ""
                        : "AND b.ID_SUCURSAL " + tipo + " " + idSucursal + " ")
                + (esConsultaSucursales
                        ? "AND b.ID_SUCURSAL NOT IN (SELECT x.ID_SUCURSAL_BLOQUEADA FROM FAR_SUCURSALES_BLOQUEO_CONSULTAS x WHERE x.ID_SUCURSAL = "
                                + idSucursal + ")"
                        : "")
                + " GROUP BY b.id_sucursal, a.ID_PRODUCTO";
        System.out.println(sql);
        return sql;
    }
}
