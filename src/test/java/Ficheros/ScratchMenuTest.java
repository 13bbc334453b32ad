package Ficheros;

import Farmacias.FrameMain;
import Farmacias.Sesion;
import Tools.TestSupport;

import java.awt.Window;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class ScratchMenuTest {
    @Test
    void abrirTodo() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
            JMenu m = f.getJMenuBar().getMenu(i);
            if (!m.getText().equals("Ficheros") && !m.getText().equals("Produccion")) continue;
            for (int j = 0; j < m.getItemCount(); j++) {
                JMenuItem it = m.getItem(j);
                TestSupport.messages();
                Sesion.menu(f, it.getText());
                Thread.sleep(2500);
                System.out.println("MENU[" + it.getText() + "] messages=" + TestSupport.messages());
                Sesion.edt(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w != f && w.isShowing()) { System.out.println("   window " + w.getClass().getName()); w.dispose(); }
                    }
                });
            }
        }
    }
}
