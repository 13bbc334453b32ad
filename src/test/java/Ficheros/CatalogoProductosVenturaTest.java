package Ficheros;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Reportes.Informe;

import Tools.TestSupport;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The catalogue of products by brand, model, colour and size, as the menu opens it. */
class CatalogoProductosVenturaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /** Editing a product's colour names it anew from its family, brand, model, colour and size, and saves both with its price (the branch shows prices without IVA). */
    @Test
    void otroColorRenombraYGuardaElProducto() throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO) VALUES (95172, 'CAMISA', 95170)");
            st.executeUpdate("REPLACE INTO far_marcas (ID_MARCA, NOMBRE_MARCA) VALUES (95172, 'MARCA R17')");
            st.executeUpdate("REPLACE INTO far_modelos (ID_MODELO, NOMBRE_MODELO, ID_MARCA) VALUES (95172, 'POLO', 95172)");
            st.executeUpdate("REPLACE INTO far_colores (ID_COLOR, NOMBRE_COLOR) VALUES (95172, 'AZUL R17'), (95173, 'ROJO R17')");
            st.executeUpdate("REPLACE INTO far_medidas (ID_MEDIDA, NOMBRE_MEDIDA) VALUES (95172, 'TALLA M')");
            st.executeUpdate("REPLACE INTO far_caracteristicas (ID_CARACTERISTICA, NOMBRE_CARACTERISTICA) VALUES (95172, 'ALGODON')");
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_MARCA, ID_MODELO, ID_COLOR, ID_MEDIDA, "
                    + "ID_CARACTERISTICA, ID_TIPO_PRODUCTO, ID_UNIDAD_MEDIDA_COMPRA, ID_UNIDAD_MEDIDA_VENTA, PRECIO_VENTA_1, GRAVADO, EDITAR_DESCRIPCION, "
                    + "PERMITIR_FACTURAR_MENOS_COSTO, GARANTIA, ACTIVO) VALUES ('R17VEN', 'CAMISA MARCA R17 POLO AZUL R17 TALLA M', 95172, 95172, "
                    + "95172, 95172, 95172, 95172, 1, 1, 1, 10, 'Si', 'No', 'No', '0', 'A')");
        }
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Catalogo de Productos (Ventura)");
        CatalogoProductosVentura c = Sesion.ventana(CatalogoProductosVentura.class, 10);
        Sesion.edt(() -> {
            Inventario.elegir(Sesion.campo(c, "jTable1"), 0, "R17VEN");
            Sesion.click(c, "jButton5");
            Informe.elegir(c, "nombreColor", "ROJO R17");
            ((JTextField) Sesion.campo(c, "PrecioVenta1")).setText("22.60");
            Sesion.click(c, "jButton1");
        });
        assertEquals("CAMISA MARCA R17 POLO ROJO R17 TALLA M|95173|22.60", Inventario.valor("SELECT CONCAT_WS('|', NOMBRE_PRODUCTO, ID_COLOR, "
                + "FORMAT(PRECIO_VENTA_1, 2)) FROM far_productos WHERE ID_PRODUCTO = 'R17VEN'"), String.valueOf(TestSupport.messages()));
    }
}
