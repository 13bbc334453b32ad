package Tools;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Grey hint text ("Buscar ...") drawn inside an empty text field; it goes away as soon as the
 * field holds text and comes back when it is emptied.
 */
public class TextPrompt extends JLabel implements DocumentListener {

    private final JTextComponent campo;

    public TextPrompt(String texto, JTextComponent campo) {
        super(texto);
        this.campo = campo;
        setFont(campo.getFont());
        setForeground(Color.GRAY);
        setBorder(new EmptyBorder(campo.getInsets()));
        setHorizontalAlignment(JLabel.LEADING);
        campo.setLayout(new BorderLayout());
        campo.add(this);
        campo.getDocument().addDocumentListener(this);
        actualizar();
    }

    /** Puts the hint text in the field. */
    public static TextPrompt PlaceHolder(String texto, JTextComponent campo) {
        return new TextPrompt(texto, campo);
    }

    private void actualizar() {
        setVisible(campo.getDocument().getLength() == 0);
    }

    public void insertUpdate(DocumentEvent e) {
        actualizar();
    }

    public void removeUpdate(DocumentEvent e) {
        actualizar();
    }

    public void changedUpdate(DocumentEvent e) {
    }
}
