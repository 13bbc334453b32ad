/*
 * Widens or moves a combo box's drop-down each time it is about to open, so the size follows the
 * items the combo holds at that moment. Register it on a JComboBox as a PopupMenuListener; its two
 * flags stay fixed after construction. Only the about-to-open event does any work.
 */
package Tools;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Listener for a combo box's drop-down: with popupWider the list opens as wide as its longest item
 * (never narrower than the combo), so long names are not cut; with popupAbove it opens above the
 * combo instead of below.
 */
public class BoundsPopupMenuListener implements PopupMenuListener {

    private boolean popupWider;
    private boolean popupAbove;

    public BoundsPopupMenuListener(boolean popupWider, boolean popupAbove) {
        this.popupWider = popupWider;
        this.popupAbove = popupAbove;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        JComboBox combo = (JComboBox) e.getSource();
        // Under the basic look and feels, accessible child 0 of a combo is its popup. Under any
        // other look and feel this returns early and the popup opens unchanged.
        Object hijo = combo.getAccessibleContext().getAccessibleChild(0);
        if (!(hijo instanceof BasicComboPopup)) {
            return;
        }
        BasicComboPopup popup = (BasicComboPopup) hijo;
        JList lista = popup.getList();
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, lista);
        if (scroll == null) {
            return;
        }
        Dimension tamano = scroll.getPreferredSize();
        if (popupWider) {
            int ancho = lista.getPreferredSize().width;
            // When there are more items than visible rows the list scrolls, so the scroll bar's
            // width is added and the widest item is not hidden under it.
            if (combo.getItemCount() > combo.getMaximumRowCount()) {
                ancho += scroll.getVerticalScrollBar().getPreferredSize().width;
            }
            tamano.width = Math.max(combo.getWidth(), ancho);
            scroll.setPreferredSize(tamano);
            scroll.setMaximumSize(tamano);
        }
        // getLocationOnScreen throws when the combo is not on screen, hence the isShowing check.
        // The popup's bottom edge is then placed on the combo's top edge.
        if (popupAbove && combo.isShowing()) {
            Point p = combo.getLocationOnScreen();
            popup.setLocation(p.x, p.y - popup.getPreferredSize().height);
        }
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
