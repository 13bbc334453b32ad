package Cotizaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Tools.TestSupport;

import Ventas.SalidaFactura;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A quotation loaded into a sale. Needs the real Ventas.SalidaFactura (issue "Sales"): run after it
 * has landed. The sale is opened as melteviaAdministrador opens it, and the quotation loaded with the
 * loader the sales documents open (cotizacionesCargaVenta) into the sale's document.
 */
class cotizacionesVentaTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    @Test
    void unaCotizacionSeCargaAUnaVenta() throws Exception {
        Inventario.producto("O11-Q2", "CINCEL O11", 2, 20, 95402);
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        String id = cotizacionesNuevoTest.cotizacion(f, "PEDRO VENTA O11", "O11-Q2", "3", "27.00").getIdCotizacion();
        SalidaFactura[] venta = new SalidaFactura[1];
        Sesion.edt(() -> {
            venta[0] = new SalidaFactura(null, FrameMain.conn, FrameMain.IdSucursal, FrameMain.idUsuario, "No", "2", "0", false);
            venta[0].setVisible(true);
        });
        String idVenta = venta[0].getIdOperacion();
        Sesion.despues(() -> new cotizacionesCargaVenta(new JFrame(), idVenta, new java.util.Vector(), 0, "2", "Si", "Si", "No", "No", "No", "1",
                                                        new JTextField()).setVisible(true));
        cotizacionesCargaVenta carga = Sesion.ventana(cotizacionesCargaVenta.class, 10);
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(carga, "tipoDocumento")).setSelectedIndex(1);
            ((JTextField) Sesion.campo(carga, "noDocumento")).setText(id);
            Sesion.click(carga, "jButton1");
        });
        Inventario.oculta(carga, 10);
        Sesion.edt(venta[0]::LoadTable);
        assertEquals("O11-Q2 3 27.00", Inventario.valor("SELECT CONCAT_WS(' ', ID_PRODUCTO, ROUND(UNIDADES_VENDIDAS), GRAVADA) FROM far_operaciones_detalle "
                + "WHERE ID_OPERACION = " + idVenta), TestSupport.messages().toString());
    }
}
