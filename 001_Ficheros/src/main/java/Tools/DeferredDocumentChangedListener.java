package Tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener that waits until the user stops typing: every change restarts a timer of the
 * given milliseconds, and only when it runs out are the change listeners told, once, on the event
 * thread.
 */
public class DeferredDocumentChangedListener implements DocumentListener {

    private final Timer timer;
    private final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public DeferredDocumentChangedListener(int milisegundos) {
        timer = new Timer(milisegundos, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ChangeEvent evento = new ChangeEvent(DeferredDocumentChangedListener.this);
                for (ChangeListener l : new ArrayList<ChangeListener>(listeners)) {
                    l.stateChanged(evento);
                }
            }
        });
        timer.setRepeats(false);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void insertUpdate(DocumentEvent e) {
        timer.restart();
    }

    public void removeUpdate(DocumentEvent e) {
        timer.restart();
    }

    public void changedUpdate(DocumentEvent e) {
        timer.restart();
    }
}
