package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosSalidaOrdenEnvio;

import Tools.TestSupport;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ajusteSalidasAdministradorTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unAjusteDeSalidaNoSacaMasQueLaExistencia() throws Exception {
        Inventario.producto("R3D-AS1", "CAJA DE CLAVOS", 4, 5, 93201);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ajustes de Salida");
        ajusteSalidasAdministrador a = Sesion.ventana(ajusteSalidasAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        ajusteSalidas o = Sesion.ventana(ajusteSalidas.class, 10);
        Sesion.despues(() -> Sesion.click(o, "jButton3"));
        ListaProductosSalidaOrdenEnvio lps = Inventario.ventana(ListaProductosSalidaOrdenEnvio.class, o);
        TestSupport.messages();
        Sesion.edt(() -> {
            JTextField codigo = Sesion.campo(lps, "idProducto");
            codigo.setText("R3D-AS1");
            Inventario.tecla(codigo, KeyEvent.VK_ENTER);
            ((JTextField) Sesion.campo(lps, "Cantidad")).setText("6");
            Sesion.click(lps, "jButton2");
        });
        assertTrue(TestSupport.messages().stream().anyMatch(m -> m.contains("No hay suficientes existencias")));
        assertTrue(lps.isShowing());
        Sesion.edt(() -> {
            ((JTextField) Sesion.campo(lps, "Cantidad")).setText("5");
            Sesion.click(lps, "jButton2");
        });
        Inventario.oculta(lps, 5);
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 5);
        Sesion.edt(() -> Sesion.click(o, "jButton6"));

        String id = Inventario.valor("SELECT ID_OPERACION FROM far_operaciones_detalle WHERE ID_PRODUCTO = 'R3D-AS1' AND ID_OPERACION <> -93201");
        assertEquals("13 A", Inventario.valor("SELECT CONCAT(ID_TIPO_OPERACION, ' ', ESTADO) FROM far_operaciones WHERE ID_OPERACION = " + id));
        assertEquals("5.000000", Inventario.valor("SELECT SUM(UNIDADES_VENDIDAS) FROM far_operaciones_detalle WHERE ID_OPERACION = " + id));
        assertEquals("0", Inventario.valor("SELECT ROUND(obtenerStock(1, 'R3D-AS1'))"));
    }
}
