package Reportes;

import BelleVio.Inventario;

import Farmacias.Sesion;

import Listas.ListaClientesSalidaFactura;
import Listas.ListaClientesSalidaFacturaGranContribuyente;

import Tools.Impresiones;
import Tools.TestSupport;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewerCustom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Test helper of the sales report screens: the sales of May 2043 at CASA MATRIZ they report on (a ticket of 113.00
 * with IVA, 100.00 without, a return of 22.60, an annulled ticket, a ticket in transit (payment form 8) of 40.00 sold from a
 * consignment, an order delivered at home, a quote), written again by each test, and the way a test reads the
 * preview its report opens.
 */
abstract class ReportesPrueba {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
    }

    @BeforeEach
    void datos() throws Exception {
        String[] sql = {
            "REPLACE INTO far_productos_familias (ID_PRODUCTO_FAMILIA, NOMBRE_PRODUCTO_FAMILIA, ID_GRUPO, ACTIVO) VALUES "
                + "(971400, 'R14 GRUPO', NULL, 'A'), (971401, 'R14 FAMILIA', 971400, 'A')",
            "REPLACE INTO far_marcas (ID_MARCA, NOMBRE_MARCA, ACTIVO) VALUES (971401, 'R14 MARCA', 'A')",
            "REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_PRODUCTO_FAMILIA, ID_MARCA, ACTIVO) VALUES "
                + "('R14-CAFE', 'CAFE MOLIDO R14', 971401, 971401, 'A'), ('R14-TE', 'TE VERDE R14', 971401, 971401, 'A')",
            "REPLACE INTO far_clientes (ID_CLIENTE, NOMBRE_CLIENTE, ID_TIPO_CLIENTE, ACTIVO) VALUES (971401, 'CLIENTE REPORTES R14', 1, 'A')",
            "REPLACE INTO far_usuarios (ID_USUARIO, CONTRASENA, NOMBRE_USUARIO, ID_PERFIL_USUARIO, ACTIVO, ES_VENDEDOR, COMISION) VALUES "
                + "('VEN14', 'x', 'VENDEDOR R14', 2, 'A', 'Si', 5)",
            "REPLACE INTO far_empresas_envios (ID_EMPRESA_ENVIO, NOMBRE_EMPRESA_ENVIO, ACTIVO) VALUES (971401, 'MOTO R14', 'A')",
            "REPLACE INTO far_estados_envios (ID_ESTADO_ENVIO, NOMBRE_ESTADO_ENVIO, ACTIVO) VALUES (971401, 'EN RUTA R14', 'A')",
            "DELETE FROM far_operaciones WHERE ID_OPERACION BETWEEN 971401 AND 971409",
            "INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ID_CLIENTE, "
                + "NOMBRE_CLIENTE, ID_FORMA_PAGO, TOTAL_CON_IVA, ESTADO, IVA, TOTAL_GRAVADO, ID_VENDEDOR, ID_CAJA, HORA_OPERACION, "
                + "ID_USUARIO, ID_CIERRE_CAJA, ID_MODALIDAD_ENVIO, ID_EMPRESA_ENVIO, ID_ESTADO_ENVIO, ENVIO_TELEFONO, ID_OPERACION_FACTURA) VALUES "
                + "(971401, '2043-05-10', 1, 11, '71401', 971401, 'CLIENTE REPORTES R14', 1, 113.00, 'A', 0.13, 113.00, 'VEN14', 'CAJA R14', '09:05:00', 'admin', 971401, NULL, NULL, NULL, NULL, 0), "
                + "(971402, '2043-05-11', 1, 5, '71402', 971401, 'CLIENTE REPORTES R14', 1, 22.60, 'A', 0.13, 22.60, 'VEN14', 'CAJA R14', '10:15:00', 'admin', 971401, NULL, NULL, NULL, NULL, 0), "
                + "(971403, '2043-05-12', 1, 11, '71403', 971401, 'CLIENTE REPORTES R14', 1, 50.00, 'N', 0.13, 50.00, 'VEN14', 'CAJA R14', '11:00:00', 'admin', NULL, NULL, NULL, NULL, NULL, 0), "
                + "(971404, '2043-05-13', 1, 100, '71404', 971401, 'CLIENTE REPORTES R14', 1, 80.00, 'A', 0.13, 80.00, 'VEN14', NULL, NULL, 'admin', NULL, 2, 971401, 971401, '2222-1414', 0), "
                + "(971405, '2043-05-14', 1, 11, '71405', 971401, 'CLIENTE REPORTES R14', 8, 40.00, 'A', 0.13, 40.00, 'VEN14', 'CAJA R14', '12:30:00', 'admin', NULL, NULL, NULL, NULL, NULL, 0), "
                + "(971406, '2043-05-09', 1, 500, '71406', 971401, 'CLIENTE REPORTES R14', 1, 200.00, 'A', 0.13, 200.00, 'VEN14', NULL, NULL, 'admin', NULL, NULL, NULL, NULL, NULL, 0)",
            "DELETE FROM far_operaciones_detalle WHERE ID_OPERACION BETWEEN 971401 AND 971409",
            "INSERT INTO far_operaciones_detalle (ID_TRANSACCION, ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_VENDIDAS, "
                + "PRECIO_VENTA, GRAVADA, EXENTA, PRECIO_PROMEDIO, ID_PRODUCTO_FAMILIA, ID_CLIENTE_CONSIGNACION, ID_TRANSACCION_CONSIGNACION) VALUES "
                + "(97140101, 971401, 1, 1, 'R14-CAFE', 2, 56.50, 113.00, 0, 30, 971401, NULL, NULL), "
                + "(97140201, 971402, 1, 1, 'R14-CAFE', 0.4, 56.50, 22.60, 0, 30, 971401, NULL, NULL), "
                + "(97140301, 971403, 1, 1, 'R14-TE', 1, 50, 50.00, 0, 20, 971401, NULL, NULL), "
                + "(97140401, 971404, 1, 1, 'R14-TE', 2, 40, 80.00, 0, 20, 971401, NULL, NULL), "
                + "(97140501, 971405, 1, 1, 'R14-TE', 1, 40, 40.00, 0, 20, 971401, 971401, 97140601), "
                + "(97140601, 971406, 1, 1, 'R14-TE', 5, 40, 200.00, 0, 20, 971401, 971401, 97140601)",
            "REPLACE INTO far_cotizaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, NUM_DOCUMENTO, ID_CLIENTE, NOMBRE_CLIENTE, "
                + "TOTAL_CON_IVA, ESTADO, ID_VENDEDOR, ID_OPERACION_FACTURA) VALUES (971410, '2043-05-08', 1, 'C-71410', 971401, 'CLIENTE REPORTES R14', 300, 'A', 'VEN14', 971401)",
        };
        Informe.sql(sql);
    }

    /** Types the dates into the screen's date fields (calendarPanel and the one named fin). */
    static void fechas(Window w, String fin, String desde, String hasta) throws Exception {
        Sesion.edt(() -> {
            Informe.texto(w, "calendarPanel", desde);
            Informe.texto(w, fin, hasta);
        });
    }

    static void fechas(Window w) throws Exception {
        fechas(w, "calendarPanel2", "2043/05/01", "2043/05/31");
    }

    /** Informe.elegir on the event thread. */
    static void elegir(Window w, String combo, String texto) throws Exception {
        Sesion.edt(() -> Informe.elegir(w, combo, texto));
    }

    /** Clicks the button and gives the text of the preview window the report opens, closing it. */
    static String vista(Window w, String boton) throws Exception {
        Sesion.edt(() -> {
            for (Window v : Window.getWindows()) {
                if (v instanceof JasperViewerCustom) {
                    v.dispose();
                }
            }
        });
        TestSupport.messages();
        Sesion.edt(() -> Sesion.click(w, boton));
        Window vista = Sesion.ventana(JasperViewerCustom.class, 10);
        if (vista == null) {
            throw new AssertionError("no preview: " + TestSupport.messages());
        }
        String texto = Impresiones.texto(Impresiones.reporte(vista));
        Sesion.edt(vista::dispose);
        return texto;
    }

    static String vista(Window w) throws Exception {
        return vista(w, "jButton1");
    }

    /**
     * Clicks the screen's client button (jButton2) and gives the client list of that class it opens; the question asked
     * of a listed client with no answer (another test's) is closed unanswered.
     */
    static <T extends Window> T lista(Window w, Class<T> clase) throws Exception {
        Sesion.despues(() -> Sesion.click(w, "jButton2"));
        T lista = null;
        for (int i = 0; i < 100 && lista == null; i++) {
            ListaClientesSalidaFacturaGranContribuyente pregunta = Sesion.ventana(ListaClientesSalidaFacturaGranContribuyente.class, 0);
            if (pregunta != null) {
                Sesion.edt(pregunta::dispose);
            }
            lista = Sesion.ventana(clase, 0);
            Thread.sleep(100);
        }
        return lista;
    }

    /** Picks the client of that name in the list that the screen's client button opens. */
    static void cliente(Window w, String nombre) throws Exception {
        ListaClientesSalidaFactura l = lista(w, ListaClientesSalidaFactura.class);
        Sesion.edt(() -> {
            JTextField campo = Sesion.campo(l, "Nombre");
            campo.setText(nombre);
            Inventario.tecla(campo, KeyEvent.VK_A);
            Inventario.tecla(campo, KeyEvent.VK_ENTER);
        });
        Inventario.oculta(l, 5);
    }

    /** Opens the screen of the menu item, types the dates of May 2043 and gives the text of its report's preview. */
    static <T extends Window> String reporte(String item, Class<T> pantalla) throws Exception {
        T w = Informe.abrir(item, pantalla);
        fechas(w);
        return vista(w);
    }

    /** For each pair {item of the combo, text}: chooses the item and checks that the report's preview holds the text. */
    static void porTipo(Window w, String combo, String[][] esperado) throws Exception {
        for (String[] e : esperado) {
            elegir(w, combo, e[0]);
            String texto = vista(w);
            if (!texto.contains(e[1])) {
                throw new AssertionError(e[0] + ": " + texto);
            }
        }
    }
}
