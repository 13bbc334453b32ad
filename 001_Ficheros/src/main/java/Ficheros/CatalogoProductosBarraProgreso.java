/*
 * A fixed-size window containing only a progress bar that paints its percentage text. The bar is
 * protected, so subclasses and code in the same package can set its value directly.
 */
package Ficheros;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTable;

public class CatalogoProductosBarraProgreso extends JFrame {
    public CatalogoProductosBarraProgreso() { this(null, "", false); }
    protected JProgressBar jProgressBar1 = new JProgressBar ();
    
    public CatalogoProductosBarraProgreso(Frame parent, String title, boolean modal) {
        super(title);
        try {
            jbInit();
            this.setResizable (false);
        }

        catch(Exception e) { e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setSize (new Dimension(613,96));
        this.getContentPane().setLayout( null );
        jProgressBar1.setBounds(new Rectangle(10, 5, 585, 45));
        // A throwaway JTable supplies the look-and-feel's selection background, so the bar uses
        // the same colour as highlighted table rows.
        jProgressBar1.setStringPainted (true);jProgressBar1.setForeground(new JTable().getSelectionBackground() );
        this.getContentPane().add(jProgressBar1, null);
    }
    
}
