package Ventas;

import BelleVio.Inventario;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import Listas.ListaProductosSalidaConCodigo;

import Tools.TestSupport;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Test helper: a sale made through its screen, as the menu opens it. */
public final class Venta {
    private Venta() {
    }

    /** The company's IVA (a fraction; null leaves it unset, as the shipped data has it), read at the next login. */
    public static void iva(String porcentaje) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("UPDATE aco_empresas SET PORCENTAJE_IVA = " + porcentaje + " WHERE ID_EMPRESA = 1");
        }
    }

    /** The till of branch 1 opened today (id 98000), or closed again, as the sales need one open. */
    public static void caja(boolean abierta) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_cierres_caja_aperturas WHERE ID_CIERRE_CAJA = 98000");
            if (abierta) {
                st.executeUpdate("INSERT INTO far_cierres_caja_aperturas (ID_CIERRE_CAJA, ID_SUCURSAL, FECHA_APERTURA, FECHA_CIERRE) "
                        + "VALUES (98000, 1, DATE_FORMAT(CURDATE(), '%Y/%m/%d'), '')");
            }
        }
    }

    /** The value of the query once it reads esperado (what the program does after a save goes on), waiting up to 30 seconds. */
    public static String esperar(String sql, String esperado) throws Exception {
        String valor = Inventario.valor(sql);
        for (int i = 0; i < 300 && !esperado.equals(valor); i++) {
            Thread.sleep(100);
            valor = Inventario.valor(sql);
        }
        return valor;
    }

    /** Opens Facturacion from the menu and takes the document type named tipo in the dialog it opens first. */
    public static SalidaFactura abrir(FrameMain f, String tipo) throws Exception {
        Sesion.menu(f, "Facturacion");
        return tipo(tipo);
    }

    /** Takes the document type named tipo in the dialog a new sale opens first (Facturacion, its Nuevo); the sale's screen. */
    static SalidaFactura tipo(String tipo) throws Exception {
        SalidaFacturaNuevoContrasenia d = Sesion.ventana(SalidaFacturaNuevoContrasenia.class, 10);
        Sesion.edt(() -> {
            JComboBox<?> combo = Sesion.campo(d, "jCombo");
            combo.setSelectedItem(tipo);
            Inventario.tecla(combo, KeyEvent.VK_ENTER);
        });
        Inventario.oculta(d, 10);
        return Sesion.ventana(SalidaFactura.class, 10);
    }

    /** Adds the products (code, units, code, units...) through the screen's product picker (lps, opened by jButton3), then closes it. */
    public static void agregar(java.awt.Window v, String... productos) throws Exception {
        agregar(v, null, productos);
    }

    /** The same, each line at descuento % off (null leaves the discount the screen gave the picker). */
    public static void agregar(java.awt.Window v, Double descuento, String... productos) throws Exception {
        ListaProductosSalidaConCodigo lps = Sesion.campo(v, "lps");
        Sesion.despues(() -> Sesion.click(v, "jButton3"));
        for (int i = 0; i < productos.length; i += 2) {
            String producto = productos[i], unidades = productos[i + 1];
            Inventario.mostrada(lps, 10);
            Sesion.edt(() -> {
                lps.idProducto.setText(producto);
                Inventario.tecla(lps.idProducto, KeyEvent.VK_ENTER);
                lps.Cantidad.setText(unidades);
                if (descuento != null) {
                    lps.Descuento.setText(String.valueOf(descuento));
                }
                lps.jButton2.doClick();
            });
        }
        Inventario.mostrada(lps, 10);
        Inventario.cerrar(lps);
        Inventario.oculta(lps, 10);
    }

    /** Types the client's registration number as the cashier does (Enter). */
    static void cliente(SalidaFactura v, String registro) throws Exception {
        Sesion.edt(() -> {
            JTextField campo = Sesion.campo(v, "noRegistroCliente");
            campo.setText(registro);
            Inventario.tecla(campo, KeyEvent.VK_ENTER);
        });
    }

    /** Guardar; with efectivo, the cash received typed in the change dialog it opens. Waits until the sale has its number. */
    public static void guardar(SalidaFactura v, String efectivo) throws Exception {
        Sesion.despues(() -> Sesion.click(v, "jButton6"));
        if (efectivo != null) {
            SalidaFacturaVueltoEfectivo d = Sesion.ventana(SalidaFacturaVueltoEfectivo.class, 10);
            Sesion.edt(() -> {
                JTextField campo = Sesion.campo(d, "efectivo");
                campo.setText(efectivo);
                Inventario.tecla(campo, KeyEvent.VK_ENTER);
            });
        }
        JTextField numero = Sesion.campo(v, "noDocumento");
        JButton guardar = Sesion.campo(v, "jButton6");
        for (int i = 0; i < 300 && numero.getText().isEmpty(); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 100 && guardar.isEnabled(); i++) {
            Thread.sleep(100);
        }
    }

    /** Busqueda de Ventas from the menu, the sale's row selected. */
    static SalidasModificacionesBusqueda buscar(FrameMain f, String id) throws Exception {
        Sesion.menu(f, "Busqueda de Ventas");
        SalidasModificacionesBusqueda b = Sesion.ventana(SalidasModificacionesBusqueda.class, 10);
        Sesion.edt(() -> {
            JTable tabla = Sesion.campo(b, "jTable1");
            for (int i = 0; i < tabla.getRowCount(); i++) {
                if (id.equals(b.columns.get(i)[7])) {
                    tabla.setRowSelectionInterval(i, i);
                }
            }
        });
        return b;
    }

    /** Anular on the sale in Busqueda de Ventas, with a comment; the messages shown until one holds texto (30 seconds at most). */
    static String anular(FrameMain f, String id, String texto) throws Exception {
        SalidasModificacionesBusqueda b = buscar(f, id);
        Sesion.despues(() -> Sesion.click(b, "jButton3"));
        SalidasComentarioAnulacionPorFecha c = Sesion.ventana(SalidasComentarioAnulacionPorFecha.class, 10);
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(c, "Comentario1")).setText("VENTA ERRADA");
            Sesion.click(c, "jButton1");
        });
        String mensajes = "";
        for (int i = 0; i < 300 && !mensajes.contains(texto); i++) {
            Thread.sleep(100);
            mensajes += TestSupport.messages();
        }
        Sesion.edt(b::dispose);
        return mensajes;
    }
}
