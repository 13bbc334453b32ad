/*
 * Stand-in for calendar2.gnu.gui.datepicker.JPanelDatePicker (a date-picker library served by no
 * registry): a date field in the pattern the constructor gets, and a button that opens a calendar
 * (com.toedter's JCalendar) to pick a day, which is written to the field in that pattern.
 */
package calendar2.gnu.gui.datepicker;

import com.toedter.calendar.JCalendar;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelDatePicker extends JPanel {
    private final SimpleDateFormat format;
    private final JTextField text = new JTextField();
    private final JButton button = new JButton("...");
    private final JLabel label = new JLabel();

    public JPanelDatePicker(String pattern) {
        super(new BorderLayout());
        format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        button.setMargin(new Insets(0, 2, 0, 2));
        button.addActionListener(e -> pick());
        add(text, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        add(label, BorderLayout.WEST);
    }

    /** Opens the calendar on the field's date (today when the field holds none) and writes the day picked. */
    private void pick() {
        JCalendar calendar = new JCalendar();
        try {
            calendar.setDate(format.parse(text.getText()));
        } catch (ParseException e) {
            calendar.setDate(new Date());
        }
        Window owner = SwingUtilities.getWindowAncestor(this);
        JDialog dialog = new JDialog(owner, JDialog.DEFAULT_MODALITY_TYPE);
        JButton ok = new JButton("Aceptar");
        ok.addActionListener(e -> {
            text.setText(format.format(calendar.getDate()));
            dialog.dispose();
        });
        dialog.add(calendar, BorderLayout.CENTER);
        dialog.add(ok, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    public String getText() { return text.getText(); }
    public void setText(String value) { text.setText(value); }

    public void setFont(Font font) {
        super.setFont(font);
        if (text != null) setTextFont(font);
    }

    public void setTextFont(Font font) { text.setFont(font); }
    public void setLabelPreferedSize(Dimension size) { label.setPreferredSize(size); }
    public void setTextFieldEditable(boolean editable) { text.setEditable(editable); }
    public void setTextFieldEnabled(boolean enabled) { text.setEnabled(enabled); }
    public void setButtonEnabled(boolean enabled) { button.setEnabled(enabled); }
    public boolean getButtonEnabled() { return button.isEnabled(); }

    public void setToolTipText(String tip) {
        super.setToolTipText(tip);
        text.setToolTipText(tip);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        text.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    public void grabFocus() { text.grabFocus(); }
}
