/*
 * Opens a small dialog over despachosPantalla for entering serial numbers into the rows of its
 * jTable2, one row at a time. The dialog shows the selected row's current serial and submits it on
 * Enter or Tab. It passes the serial to the parent's actualizar, writes it into column 0, then
 * moves to the next row, closing after the last one. Ctrl+F or the button hides the dialog and
 * shows a listadoSeriales search. The search is built once with this dialog as its last argument
 * and is refreshed on later calls. setText and submit let other code fill the field and take the
 * same path as Enter.
 */
package EltaDex;

import Farmacias.FrameMain;

import Listados.listadoSeriales;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class despachosCodigoBarra extends JDialog {
		
	private JTextField serie = new JTextField();	
	private JButton botonBuscar;	
    private despachosPantalla parent = null;
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap = new ApplicationMessages();
    private listadoSeriales buscador = null;
    Icon find = new ImageIcon(this.getClass().getResource("Images/find.png"));
	
	public despachosCodigoBarra(Frame parent,String title,boolean modal) {		
		super(parent, title, modal);	
		try {
			// The owner must be a despachosPantalla with a selected row. Otherwise the cast or
			// getValueAt throws, and the exception is only printed.
			this.parent = (despachosPantalla)parent;			
			jbInit();
			this.setResizable(false);
			serie.setText(this.parent.jTable2.getValueAt(this.parent.jTable2.getSelectedRow(), 0).toString());
			serie.grabFocus();
			// The caret sits at the end after setText, so this selects the whole text, and the
			// next scan replaces it.
			serie.setSelectionStart(0);
			Gt.centerFrame(this);
			this.setIconImage(GeneralTools.iconoWifin);
		} catch (Exception e) {	e.printStackTrace();}				
	}
	
	private void jbInit() throws Exception {				
		this.setSize(new Dimension(436, 85));
		this.getContentPane().setLayout(null);
		botonBuscar = new JButton();
		botonBuscar.setIcon(find);
		serie.setBounds(new Rectangle(13, 8, 375, 40));
		serie.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 21));
		serie.setForeground(new Color(90, 148, 0));
		serie.setSelectedTextColor(Color.black);
		// Turning off focus traversal lets Tab reach the key listener instead of moving focus, so
		// Tab submits like Enter.
		serie.setFocusTraversalKeysEnabled(false);
		serie.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				serie_keyReleased(e);
			}
			public void keyPressed(KeyEvent e) {
				serie_keyPressed(e);
			}
		});
		botonBuscar.setBounds(new Rectangle(395, 8, 34, 41));
		botonBuscar.setMnemonic('F');
		botonBuscar.setToolTipText("Ctrl+F");
		this.getContentPane().add(serie, null);
		this.getContentPane().add(botonBuscar);
		botonBuscar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				llamarBuscador();
			}
		});
	}	

	private void serie_keyReleased(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
			enterPresionado();
		}
	}
	
	private void enterPresionado(){
		// This assumes columnsSeriales has the same order as jTable2's rows, so the selected row
		// index picks the matching bean.
		beanDespachosPantallaSeriales bean = parent.columnsSeriales.get(parent.jTable2.getSelectedRow());		
		
		String mensaje = parent.actualizar(bean, serie.getText());
		// A null return from actualizar means the serial was accepted. Any other value is the
		// error text shown to the user.
		if (mensaje == null) {
			try {
				parent.jTable2.setValueAt(serie.getText(),parent.jTable2.getSelectedRow(), 0);
				// If this is not the last row, selection moves down one row and that row's serial
				// is loaded and selected. With three rows, a submit on row 2 selects row 0 and
				// closes the dialog instead.
				if(parent.jTable2.getSelectedRow() != parent.jTable2.getRowCount() -1) {
					parent.jTable2.setRowSelectionInterval(parent.jTable2.getSelectedRow()+1,parent.jTable2.getSelectedRow()+1);
					serie.setText(parent.jTable2.getValueAt(parent.jTable2.getSelectedRow(),0).toString());
					serie.grabFocus();
					serie.setSelectionStart(0);
					// This shows the dialog again in case llamarBuscador hid it.
					this.setVisible(true);									
				}
				else {
					parent.jTable2.setRowSelectionInterval(0,0);
					this.dispose();
				}
			}
			catch(Exception ex) {
				System.out.println("Error al recorrer series");
			}
		}
		else {
			Ap.GetMessage(mensaje, 1, "Error");
		}
	}
	
	public void setText(String text) {
		serie.setText(text);
	}
	
	public void submit() {
		this.enterPresionado();
	}

	private void serie_keyPressed(KeyEvent e) {
		if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_F) {
			llamarBuscador();
	    }	
	}
	
	/**
	 * The search is built only on the first call, from the current row's branch and product. Later
	 * calls only call refresh() on it. The dialog is hidden before the search opens.
	 */
	private void llamarBuscador() {
		beanDespachosPantallaSeriales bean = parent.columnsSeriales.get(parent.jTable2.getSelectedRow());
		
		if(buscador == null) {
			buscador = new listadoSeriales(parent,true,bean.getIdSucursal().intValue(),bean.getIdProducto(),FrameMain.conn,this);
		}
		else {
			buscador.refresh();
		}
		this.setVisible(false);
		buscador.setVisible(true);		
	}
}
