/*
 * Shows a table cell as a progress bar. One bar is set up once with a fixed range, and each render
 * call reloads its text and value from the cell, then returns that same component for Swing to
 * paint.
 */
package Traslados;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JProgressBarRenderer extends JProgressBar implements TableCellRenderer {
    public JProgressBarRenderer(int MIN, int MAX){
        super();
        setMaximum(MAX);
        setMinimum(MIN);
        setOpaque(true);
        setStringPainted(true);
        setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // Borrows the selection colour of a throwaway JTable so the filled part matches a selected
        // row.
        setForeground((new JTable()).getSelectionBackground());
    }
    
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isselected, boolean hasfocus, int row, int column) {
      // A String sets the label text and resets the bar to its minimum.
      if ( value instanceof String ) {
        setString(value.toString());
        setValue(getMinimum());
      } else if ( value instanceof JProgressBar ) {
        setString(null);
        // A bar value only contributes its number; its own range and text are ignored.
        setValue(((JProgressBar)value).getValue());
      }else{
     setString(null);
     // Any other value must print as an integer, such as the Integer progress stored by the table
     // model.
     setValue(Integer.parseInt(value.toString()));
      }
        
        return this;
    }
}
