/*
 * Background thread that checks, about every two hours, whether the current user passes
 * FrameMain.s.ValidarOpcion for option 166. If so, it looks for products whose stock in some
 * branch is below their minimum or above their maximum. When any exist, the user is asked once
 * whether to open the minimums and maximums report. The loop never ends by itself; any exception,
 * an interrupt during a sleep included, is reported and ends the thread.
 */
package Tools;

import Farmacias.FrameMain;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class validacionMinimosMaximos extends Thread {
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private Connection conn = null;

    public validacionMinimosMaximos(Connection conn) {
        this.conn = conn;
    }

    public void run() {
        try {
            while (true) {
                // The first check waits only 2 seconds; after that each cycle lasts 7,200,000 ms
                // plus 2 seconds plus the time the check takes.
                Thread.sleep(2000);
                if (FrameMain.s.ValidarOpcion("166", FrameMain.idUsuario, conn, false,
                        false)) {
                    validarInventario();
                }

                // cada 2 horas
                Thread.sleep(1000 * 60 * 120);
            }

        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Available units per product and branch are the received units of E operations minus the sold
     * units of S operations. Type-100 operations are skipped, as are products whose ACTIVO is not
     * 'A', product type 3, and products whose minimum plus maximum is 0. DIF_MIN holds the
     * negative shortfall and DIF_MAX the excess: a minimum of 10 with 4 available gives DIF_MIN
     * -6, and a maximum of 50 with 60 available gives DIF_MAX 10.
     */
    public void validarInventario() {
        String sql = "SELECT ID_PRODUCTO, ID_SUCURSAL, DISPONIBLES,  NOMBRE_PRODUCTO, "
                + "NOMBRE_PRODUCTO_FAMILIA,NOMBRE_SUCURSAL, EXISTENCIA_MINIMA, EXISTENCIA_MAXIMA, "
                + "CASE EXISTENCIA_MINIMA > DISPONIBLES WHEN TRUE THEN DISPONIBLES - EXISTENCIA_MINIMA ELSE 0 END AS DIF_MIN, "
                + "CASE EXISTENCIA_MAXIMA < DISPONIBLES WHEN TRUE THEN DISPONIBLES - EXISTENCIA_MAXIMA ELSE 0 END AS DIF_MAX "
                + "FROM( "
                + " SELECT a.ID_PRODUCTO, a.ID_SUCURSAL, "
                + "SUM(CASE c.TIPO WHEN 'E' THEN UNIDADES_RECIBIDAS ELSE 0 END) - SUM(CASE c.TIPO WHEN 'S' THEN UNIDADES_VENDIDAS ELSE 0 END) AS disponibles, "
                + "0.0 AS EN_PEDIDO, "
                + "0.0 AS PENDIENTES_ENTREGA, d.NOMBRE_PRODUCTO,e.NOMBRE_PRODUCTO_FAMILIA, f.EXISTENCIA_MAXIMA, f.EXISTENCIA_MINIMA, g.NOMBRE_SUCURSAL "
                + "FROM far_operaciones_detalle a, far_operaciones b, far_tipo_operaciones c,"
                + "     far_productos d, far_productos_familias e,  far_productos_minimos_maximos f,"
                + "      far_sucursales g "
                + "WHERE a.ID_OPERACION = b.ID_OPERACION "
                + "AND b.ID_TIPO_OPERACION = c.ID_TIPO_OPERACION "
                + "AND a.ID_PRODUCTO = d.ID_PRODUCTO "
                + "AND a.ID_PRODUCTO_FAMILIA = e.ID_PRODUCTO_FAMILIA "
                + "AND d.ID_PRODUCTO = f.ID_PRODUCTO "
                + "AND a.ID_SUCURSAL = f.ID_SUCURSAL "
                + "AND a.ID_SUCURSAL = g.ID_SUCURSAL "
                + "AND b.ID_TIPO_OPERACION <> 100 "
                + "AND b.ID_TIPO_DEVOLUCION = 1 "
                + "AND b.ESTADO = 'A' "

                + " AND d.ACTIVO = 'A' "
                + "AND d.ID_TIPO_PRODUCTO  <> 3 "
                + "AND f.EXISTENCIA_MINIMA + f.EXISTENCIA_MAXIMA > 0 "

                + "GROUP BY e.NOMBRE_PRODUCTO_FAMILIA,a.ID_PRODUCTO,a.ID_SUCURSAL, d.NOMBRE_PRODUCTO,e.NOMBRE_PRODUCTO_FAMILIA, f.EXISTENCIA_MAXIMA,"
                + "f.EXISTENCIA_MINIMA, g.NOMBRE_SUCURSAL "
                + " ) AS TABLA "
                + "WHERE EXISTENCIA_MINIMA > DISPONIBLES OR EXISTENCIA_MAXIMA < DISPONIBLES "
                + "order by NOMBRE_SUCURSAL,NOMBRE_PRODUCTO_FAMILIA,NOMBRE_PRODUCTO";
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            // The loop body runs at most once. The first out-of-range row brings up a single
            // Ap.GetMessage question of type 4, a true answer opens the report, and break ends the
            // scan; with no rows nothing is asked.
            while (rs.next()) {
                if (Ap.GetMessage(
                        "Hay productos que exceden los minimos y maximos, desea ver el reporte ?",
                        4,
                        "Alera de Minimos y Maximos")) {
                    mostrarReporte();
                }
                break;
            }

            rs.close();
            stmt.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }

    }

    /**
     * Passes the report title and FrameMain.NombreSucursal as parameters to ReportManager, with
     * the thread's conn; failures are only printed.
     */
    private void mostrarReporte() {
        try {
            GeneralTools Gt = new GeneralTools();
            Map map = new HashMap();
            map.put("NombreReporte", "Existencias en Inventario");
            map.put("NombreSucursal", FrameMain.NombreSucursal);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ReporteExistenciasMinimasMaximas", "Vista", map, conn, 0,
                    new Vector());

        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

}
