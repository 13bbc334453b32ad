/*
 * Gives text components a context menu. Each event is first dispatched as usual; only a
 * popup-trigger mouse event whose deepest component under the pointer is a showing, enabled text
 * component then builds a fresh menu for it. The menu items act on that component, and which ones
 * are enabled is fixed from its selection and editability at the moment of the click.
 */
package Tools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Event queue that gives every text field of the program a right-click menu with Cortar, Copiar,
 * Pegar and Seleccionar todo. Installed with
 * Toolkit.getDefaultToolkit().getSystemEventQueue().push(new TCPopupEventQueue()).
 */
public class TCPopupEventQueue extends EventQueue {

    @Override
    protected void dispatchEvent(AWTEvent event) {
        // Dispatching before anything else lets the clicked component and its listeners handle the
        // event unchanged; the menu only follows.
        super.dispatchEvent(event);
        if (!(event instanceof MouseEvent)) {
            return;
        }
        MouseEvent me = (MouseEvent) event;
        // Every mouse event is checked because the popup trigger comes on press on some platforms
        // and on release on others.
        if (!me.isPopupTrigger() || !(me.getSource() instanceof Component)) {
            return;
        }
        Component c = SwingUtilities.getDeepestComponentAt((Component) me.getSource(), me.getX(), me.getY());
        if (!(c instanceof JTextComponent)) {
            return;
        }
        final JTextComponent texto = (JTextComponent) c;
        if (!texto.isShowing() || !texto.isEnabled()) {
            return;
        }
        // Equal ends mean there is only a caret, for example start 4 and end 4, which disables
        // Cortar and Copiar.
        boolean haySeleccion = texto.getSelectionStart() != texto.getSelectionEnd();
        JPopupMenu menu = new JPopupMenu();
        menu.add(new AbstractAction("Cortar") {
            public void actionPerformed(ActionEvent e) {
                texto.cut();
            }
        }).setEnabled(haySeleccion && texto.isEditable());
        menu.add(new AbstractAction("Copiar") {
            public void actionPerformed(ActionEvent e) {
                texto.copy();
            }
        }).setEnabled(haySeleccion);
        menu.add(new AbstractAction("Pegar") {
            public void actionPerformed(ActionEvent e) {
                texto.paste();
            }
        }).setEnabled(texto.isEditable());
        menu.addSeparator();
        menu.add(new AbstractAction("Seleccionar todo") {
            public void actionPerformed(ActionEvent e) {
                texto.requestFocusInWindow();
                texto.selectAll();
            }
        });
        Component origen = (Component) me.getSource();
        // The event point is in the source's coordinates, which differ from the field's when the
        // source is a container: a click at (120, 40) in a panel whose field sits at (100, 30)
        // becomes (20, 10).
        Point p = SwingUtilities.convertPoint(origen, me.getPoint(), texto);
        menu.show(texto, p.x, p.y);
    }
}
