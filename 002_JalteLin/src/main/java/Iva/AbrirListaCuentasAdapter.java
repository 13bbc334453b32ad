/*
 * Key listener that, on release of F12 in a text field, opens a modal ListaCuentas dialog tied to
 * that field, to the panelContable1 of the IvaContribuyentesNuevo it was built with, and to
 * FrameMain.IdEmpresa.
 */
package Iva;

import Farmacias.FrameMain;
import Contabilidad.ListaCuentas;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

class AbrirListaCuentasAdapter extends KeyAdapter {
    final IvaContribuyentesNuevo nuevo;
    private Frame duenio;

    AbrirListaCuentasAdapter(IvaContribuyentesNuevo nuevo) {
        this.nuevo = nuevo;
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F12) {
            // The owner Frame is created on the first F12 and reused for every later dialog from
            // this listener.
            if (duenio == null) duenio = new Frame();
            // The event source is cast to JTextField, so this listener only works on text fields.
            ListaCuentas l =
                new ListaCuentas(duenio, "", true, nuevo.panelContable1,
                                 (JTextField)e.getSource(), new JTextField(),
                                 FrameMain.IdEmpresa);
            l.setVisible(true);
        }
    }
}
