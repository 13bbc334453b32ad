package Promociones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mix and match combo 94071 (2 shirts and 1 pair of trousers, 10% off) in the quotation 94071 of
 * branch 1, as a quotation opens the dialog when the shirt is added.
 */
class SeleccionProductosMixMatchTest {

    @BeforeEach
    void preparar() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            limpiar(st);
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, "
                    + "PRECIO_VENTA_1, ACTIVO) VALUES ('R4A-MM-A', 'CAMISA R4A', 2, 1, 'Si', 20, 'A'), "
                    + "('R4A-MM-B', 'PANTALON R4A', 2, 1, 'Si', 30, 'A')");
            st.executeUpdate("INSERT INTO far_productos_promociones_validez (ID_PRODUCTO_PROMOCION_VALIDEZ, FECHA_INICIO) VALUES (94071, '2020-01-01')");
            st.executeUpdate("INSERT INTO far_productos_promociones (ID_PRODUCTO_PROMOCION, CODIGO_PROMOCION, ID_TIPO_PROMOCION, "
                    + "DESCRIPCION_PROMOCION, ID_PRODUCTO_PROMOCION_VALIDEZ, PRIORIDAD, TIPO_DESCUENTO, VALOR_DESCUENTO, ESTADO) VALUES "
                    + "(94071, 'MM-R4A', 3, 'COMBO R4A', 94071, 1, 'PORCENTAJE', 10, 'A'), "
                    + "(94072, 'PANT-R4A', 1, 'PANTALON 5% R4A', 94071, 1, 'PORCENTAJE', NULL, 'A')");
            st.executeUpdate("INSERT INTO far_productos_promociones_detalle (ID_PRODUCTO_PROMOCION, ID_PRODUCTO, CANTIDAD, CATEGORIA, "
                    + "PORCENTAJE_DESCUENTO) VALUES (94071, 'R4A-MM-A', 2, 'CAMISA', NULL), (94071, 'R4A-MM-B', 1, 'PANTALON', NULL), "
                    + "(94072, 'R4A-MM-B', 1, NULL, 5)");
            st.executeUpdate("INSERT INTO far_productos_promociones_sucursales (ID_PRODUCTO_PROMOCION, ID_SUCURSAL) VALUES (94071, 1), (94072, 1)");
        }
    }

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            limpiar(st);
        }
        TestSupport.messages();
    }

    private static void limpiar(Statement st) throws Exception {
        st.executeUpdate("DELETE FROM far_cotizaciones_detalle WHERE ID_OPERACION = 94071");
        st.executeUpdate("DELETE FROM far_productos_promociones_detalle WHERE ID_PRODUCTO_PROMOCION IN (94071, 94072)");
        st.executeUpdate("DELETE FROM far_productos_promociones_sucursales WHERE ID_PRODUCTO_PROMOCION IN (94071, 94072)");
        st.executeUpdate("DELETE FROM far_productos_promociones WHERE ID_PRODUCTO_PROMOCION IN (94071, 94072)");
        st.executeUpdate("DELETE FROM far_productos_promociones_validez WHERE ID_PRODUCTO_PROMOCION_VALIDEZ = 94071");
    }

    /** Opens the dialog for so many shirts, saves it and gives the quotation's lines. */
    private static String cotizar(double camisas) throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.despues(() -> new SeleccionProductosMixMatch(FrameMain.conn, "R4A-MM-A", camisas, "94071", 1, "94071", "Si", "1", true, "1")
                .setVisible(true));
        SeleccionProductosMixMatch d = Sesion.ventana(SeleccionProductosMixMatch.class, 10);
        Sesion.edt(() -> Sesion.click(d, "btnGuardar"));
        Inventario.oculta(d, 5);
        return Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', CORRELATIVO, ID_PRODUCTO, UNIDADES_VENDIDAS, PRECIO_VENTA, DESCUENTO, "
                + "GRAVADA, IFNULL(ID_COMBO, '-')) ORDER BY CORRELATIVO SEPARATOR ' | ') FROM far_cotizaciones_detalle WHERE ID_OPERACION = 94071");
    }

    @Test
    void elComboLlevaSuDescuentoYLoQueSobraVaAparte() throws Exception {
        // Three shirts make one combo with the trousers; the third shirt is sold at its price.
        assertEquals("1 R4A-MM-A 2.00000 20.000000 10.0000 36.00 94071 | 2 R4A-MM-B 1.00000 30.000000 10.0000 27.00 94071 | "
                + "3 R4A-MM-A 1.00000 20.000000 0.0000 20.00 -", cotizar(3), TestSupport.messages().toString());
    }

    @Test
    void sinComboCadaProductoLlevaSuPromocionOrdinaria() throws Exception {
        // One shirt makes no combo: the trousers keep their own 5% promotion.
        assertEquals("1 R4A-MM-A 1.00000 20.000000 0.0000 20.00 - | 2 R4A-MM-B 1.00000 30.000000 5.0000 28.50 -", cotizar(1),
                TestSupport.messages().toString());
        assertEquals("94072", Inventario.valor("SELECT ID_PROMOCION FROM far_cotizaciones_detalle WHERE ID_OPERACION = 94071 AND ID_PRODUCTO = 'R4A-MM-B'"));
    }
}
