/*
 * Draws table cells as word-wrapping text. A row is painted yellow when its flag in a flat vector
 * supplied at construction is "No" and white otherwise, and the table's selection colours take
 * priority. One instance serves every cell, so each call resets text, font and colours.
 */
package Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class TextAreaRenderer2 extends JTextArea implements TableCellRenderer {

    private Vector columns = new Vector();
    private Color colorIva = new Color(255, 255, 102);
    private Connection conn = null;
    private Vector idCuentasIva = new Vector();

    /**
     * columnas is read as a flat list with 8 entries per row; entry 5 of each row is the flag.
     */
    public TextAreaRenderer2(Vector columnas) {
        super();
        this.columns = columnas;
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(new Font("Tahoma", Font.PLAIN, 13));
    }

    public Component getTableCellRendererComponent(JTable jTable, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {

        String Texto = (String) obj;

        // For row 3 the flag sits at 5 + 3*8 = 29; a vector shorter than that throws
        // ArrayIndexOutOfBoundsException.
        if (columns.elementAt((5) + row * 8).toString().equals("No")) {
            this.setText(Texto);
            this.setFont(new Font("Tahoma", Font.PLAIN, 13));
            this.setBackground(colorIva);
        } else {
            this.setText(Texto);
            this.setFont(new Font("Tahoma", Font.PLAIN, 13));
            this.setBackground(Color.WHITE);
            this.setForeground(Color.BLACK);
        }
            
        // This second block sets the colours that are finally painted, overriding the background
        // chosen above.
        if (isSelected) {
            this.setForeground(jTable.getSelectionForeground());
            this.setBackground(jTable.getSelectionBackground());
        } else if (columns.elementAt((5) + row * 8).toString().equals("No")) {
            this.setText(Texto);
            this.setFont(new Font("Tahoma", Font.PLAIN, 13));
            this.setBackground(colorIva);
            this.setForeground(Color.BLACK);
        } else {
            this.setText(Texto);
            this.setFont(new Font("Tahoma", Font.PLAIN, 13));
            this.setBackground(Color.WHITE);
            this.setForeground(Color.BLACK);
        }
        return this;
    }
}
