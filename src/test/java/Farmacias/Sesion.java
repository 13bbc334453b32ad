package Farmacias;

import Tools.TestSupport;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Test helper: logs in through LogIn, finds the windows the program opens and reads their fields. */
public final class Sesion {
    private Sesion() {
    }

    public interface Accion {
        void run() throws Exception;
    }

    /** Runs on the event thread and waits (a modal dialog it opens must be opened with despues). */
    public static void edt(Accion a) throws Exception {
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.run();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
    }

    /** Runs on the event thread without waiting: for a click that opens a modal dialog. */
    public static void despues(Accion a) {
        SwingUtilities.invokeLater(() -> {
            try {
                a.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object o, String nombre) throws Exception {
        Class<?> c = o.getClass();
        // A field the window's class inherits (the pickers' shared parts) is declared in its superclass.
        while (c.getSuperclass() != null && java.util.Arrays.stream(c.getDeclaredFields()).noneMatch(d -> d.getName().equals(nombre))) {
            c = c.getSuperclass();
        }
        Field f = c.getDeclaredField(nombre);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    public static void click(Object o, String boton) throws Exception {
        ((JButton) campo(o, boton)).doClick();
    }

    /** The shown window of that class, waiting up to segundos for it; null if none. */
    public static <T extends Window> T ventana(Class<T> c, int segundos) throws Exception {
        for (int i = 0; i <= segundos * 10; i++) {
            for (Window w : Window.getWindows()) {
                if (c.isInstance(w) && w.isShowing()) {
                    return c.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Logs in through the login window with the test settings; the FrameMain it opened, or null. */
    public static FrameMain ingresar(String usuario, String clave, int sucursal) throws Exception {
        // The previous session's connection is done with: closing it keeps the tests within the
        // server's connections.
        if (FrameMain.conn != null) {
            FrameMain.conn.close();
        }
        String settings = TestSupport.settings();
        edt(() -> {
            LogIn l = new LogIn(settings);
            l.setVisible(true);
            ((JTextField) campo(l, "usuario")).setText(usuario);
            ((JTextField) campo(l, "contrasena")).setText(clave);
            ((JComboBox<?>) campo(l, "nombreSucursal")).setSelectedIndex(sucursal + 1);
            click(l, "jButton1");
        });
        return ventana(FrameMain.class, 0);
    }

    /** Clicks the menu item with that text in FrameMain's menu bar (without waiting). */
    public static void menu(FrameMain f, String texto) throws Exception {
        for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
            JMenuItem item = buscar(f.getJMenuBar().getMenu(i), texto);
            if (item != null) {
                despues(((AbstractButton) item)::doClick);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + texto);
    }

    /** The item of that text in the menu or its submenus. */
    private static JMenuItem buscar(JMenu m, String texto) {
        for (int j = 0; j < m.getItemCount(); j++) {
            JMenuItem item = m.getItem(j);
            if (item instanceof JMenu) {
                JMenuItem hallado = buscar((JMenu) item, texto);
                if (hallado != null) {
                    return hallado;
                }
            } else if (item != null && item.getText().equals(texto)) {
                return item;
            }
        }
        return null;
    }

    public static void cerrarTodo() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
