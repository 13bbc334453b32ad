package BelleVio;

import EltaDex.despachosCodigoBarra;
import EltaDex.despachosPantalla;

import Farmacias.Sesion;

import Tools.TestSupport;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

/** Test helper: products with stock, keys typed into the pickers and their windows closed. */
public final class Inventario {
    /** Today as the program's connections see it (they run at El Salvador's time, -6:00). */
    public static final String HOY = "DATE(CONVERT_TZ(UTC_TIMESTAMP(), '+00:00', '-06:00'))";
    private Inventario() {
    }

    /**
     * A product (type 2, gravado, average cost costo) that has unidades in branch 1, brought in at
     * that cost by an active entry document whose id is the negative of idEntrada.
     */
    public static void producto(String id, String nombre, double costo, double unidades, int idEntrada) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            st.executeUpdate("DELETE FROM far_operaciones_detalle WHERE ID_PRODUCTO = '" + id + "'");
            st.executeUpdate("DELETE FROM far_operaciones WHERE ID_OPERACION = " + -idEntrada);
            st.executeUpdate("REPLACE INTO far_productos (ID_PRODUCTO, NOMBRE_PRODUCTO, ID_TIPO_PRODUCTO, ID_PRODUCTO_FAMILIA, GRAVADO, "
                    + "PRECIO_PROMEDIO, PRECIO_VENTA_1, ACTIVO) VALUES ('" + id + "', '" + nombre + "', 2, 1, 'Si', " + costo + ", 10, 'A')");
            st.executeUpdate("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO) "
                    + "VALUES (" + -idEntrada + ", '2000-01-01', 1, 6, 'E" + idEntrada + "', 'A')");
            st.executeUpdate("INSERT INTO far_operaciones_detalle (ID_OPERACION, CORRELATIVO, ID_SUCURSAL, ID_PRODUCTO, UNIDADES_RECIBIDAS, "
                    + "PRECIO_COMPRA, PRECIO_PROMEDIO, DESCRIPCION) VALUES (" + -idEntrada + ", 1, 1, '" + id + "', " + unidades + ", " + costo
                    + ", " + costo + ", '" + nombre + "')");
        }
    }

    /** The first value of the query, as text (null when it gives no row). */
    public static String valor(String sql) throws Exception {
        try (Connection c = TestSupport.connection(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** A key released in the field, to its listeners, as typing ends it. */
    public static void tecla(JComponent c, int codigo) {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : c.getKeyListeners()) {
            l.keyReleased(e);
        }
    }

    /** Closes the window from its title bar. */
    public static void cerrar(Window w) throws Exception {
        Sesion.edt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    /** The shown window of that class that owner owns, waiting up to 10 seconds for it; null if none. */
    public static <T extends Window> T ventana(Class<T> c, Window owner) throws Exception {
        for (int i = 0; i <= 100; i++) {
            for (Window w : owner.getOwnedWindows()) {
                if (c.isInstance(w) && w.isShowing()) {
                    return c.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Waits up to segundos for the window to show (again). */
    public static void mostrada(Window w, int segundos) throws Exception {
        for (int i = 0; i < segundos * 10 && !w.isShowing(); i++) {
            Thread.sleep(100);
        }
    }

    /** The screen opens a new picker of that class for the next product once the one given (null: none yet) hides: that new one. */
    public static <T extends Window> T siguiente(Class<T> c, T anterior) throws Exception {
        if (anterior != null) {
            oculta(anterior, 5);
        }
        T otra = null;
        for (int i = 0; i < 100 && otra == null; i++) {
            T w = Sesion.ventana(c, 0);
            otra = w != anterior ? w : null;
            Thread.sleep(100);
        }
        return otra;
    }

    /** Closing the picker opened after the one given ends the adding. */
    public static <T extends Window> void cerrarSiguiente(Class<T> c, T anterior) throws Exception {
        T otra = siguiente(c, anterior);
        cerrar(otra);
        oculta(otra, 5);
    }

    /** The file chooser the screen opens, once it shows (10 seconds at most); null if none. */
    public static JFileChooser selector() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Selects the last row of the table whose column shows that text; the row, or -1 if none. */
    public static int elegir(JTable tabla, int columna, String texto) {
        int fila = -1;
        for (int r = 0; r < tabla.getRowCount(); r++) {
            fila = texto.equals(String.valueOf(tabla.getValueAt(r, columna))) ? r : fila;
        }
        if (fila >= 0) {
            tabla.setRowSelectionInterval(fila, fila);
        }
        return fila;
    }

    /** Waits up to segundos for the window to hide. */
    public static void oculta(Window w, int segundos) throws Exception {
        for (int i = 0; i < segundos * 10 && w.isShowing(); i++) {
            Thread.sleep(100);
        }
    }

    /** The serials scanned, in turn, for the first product of the dispatch screen (its double click opens the scanner). */
    public static void escanear(despachosPantalla d, String... series) throws Exception {
        JTable productos = Sesion.campo(d, "jTable1");
        Sesion.edt(() -> productos.setRowSelectionInterval(0, 0));
        Sesion.despues(() -> productos.dispatchEvent(new MouseEvent(productos, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
        despachosCodigoBarra lector = Sesion.ventana(despachosCodigoBarra.class, 10);
        Sesion.edt(() -> {
            for (String serie : series) {
                lector.setText(serie);
                lector.submit();
            }
        });
        oculta(lector, 5);
    }
}
