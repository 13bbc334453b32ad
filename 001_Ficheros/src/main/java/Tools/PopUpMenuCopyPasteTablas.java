package Tools;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Each table gets its own popup; one pair of cell indexes is shared by every table. The indexes hold
 * the model cell last right-clicked in any table.
 */
public class PopUpMenuCopyPasteTablas {
    private static int rowIndex;
    private static int columnIndex;
    
    
    public static void setMenuCopyPasteTablas(final JTable tabla,Boolean mostrarCopy,Boolean mostrarPaste){
        // Each call builds a popup for the given table only. Each
        // call also adds another mouse listener to the given table.
        final JPopupMenu popup = new JPopupMenu();
        popup.setName("popupMenu");

        JMenuItem menuItemCopy = new JMenuItem();    
        menuItemCopy.setText("Copy");
        menuItemCopy.setName("copy");
        if (mostrarCopy)
            popup.add(menuItemCopy);
        
        JMenuItem menuItemPaste = new JMenuItem();    
        menuItemPaste.setText("Paste");
        menuItemPaste.setName("paste");
        
        if (mostrarPaste){
            popup.addSeparator();
            popup.add(menuItemPaste);
        }
        
        
        menuItemCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // rowIndex and columnIndex hold model indexes, converted from the view when the
                // popup is shown.
                StringSelection stringSelection = new StringSelection (String.valueOf(tabla.getModel().getValueAt(rowIndex , columnIndex)));        
                Clipboard clpbrd = Toolkit.getDefaultToolkit ().getSystemClipboard ();
		clpbrd.setContents (stringSelection, null);
            }
        });
        
        menuItemPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Clipboard clpbrd = Toolkit.getDefaultToolkit ().getSystemClipboard ();
                try {
                    // Pastes clipboard text into the cell. Non-text clipboard content is only
                    // printed as a stack trace.
                    tabla.getModel().setValueAt(clpbrd.getData(DataFlavor.stringFlavor), rowIndex , columnIndex);
                } catch (UnsupportedFlavorException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
			
            }
        });
        
        tabla.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // BUTTON3 is the right mouse button.
                if (e.getButton() == MouseEvent.BUTTON3) {  
                    int viewRow = tabla.rowAtPoint(e.getPoint());
                    int viewColumn = tabla.columnAtPoint(e.getPoint());
                    if (viewRow >= 0 && viewColumn >= 0) {
                        rowIndex = tabla.convertRowIndexToModel(viewRow);
                        columnIndex = tabla.convertColumnIndexToModel(viewColumn);
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                }                    
            }
        });                
 
    }    
}
