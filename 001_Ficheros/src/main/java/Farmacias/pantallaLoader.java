/*
 * Shows a small busy window with a message and animates trailing arrows on it from a background
 * thread. The public loading thread appends one to five arrows, changing once a second while the
 * window is visible. The close button is set to do nothing, and closing only interrupts that
 * thread.
 */
package Farmacias;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class pantallaLoader extends JFrame {
	private JLabel jLabel1 = new JLabel();
	/**
	 * Not started here; the caller must start it after the window is shown, because the loop exits
	 * at once while the window is hidden.
	 */
	public loading load = new loading();
	private JLabel jLabel2 = new JLabel();
	private ApplicationMessages Ap = new ApplicationMessages();
	private GeneralTools Gt = new GeneralTools();
	private String texto;
	
	public pantallaLoader(String texto) {
		try {
			this.texto = texto;
			jbInit();
			this.setResizable(false);
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			Gt.centerFrame(this);
			this.setIconImage(GeneralTools.iconoWifin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		getContentPane().setLayout(null);
		this.setSize(new Dimension(432, 109));
		this.addWindowListener(new java.awt.event.WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}

		});
		jLabel1.setText(texto+"");
		jLabel1.setBounds(new Rectangle(49, 10, 300, 20));
		jLabel1.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 12));
		jLabel2.setText("Esta operacion puede tardar algunos segundos");
		jLabel2.setBounds(new Rectangle(47, 40, 305, 15));
		jLabel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
		getContentPane().add(jLabel2, null);
		getContentPane().add(jLabel1, null);
	}
	
	private void this_windowClosing(WindowEvent e) {
		// The interrupt only cuts the current one-second sleep short; the exception is swallowed
		// and the loop keeps running while the window stays visible.
		load.interrupt();
	}
	
	public class loading extends Thread{
		public void run(){
			int cont = 0;
			while(pantallaLoader.this.isVisible()){
				try{
					loading.sleep(1*1000);
				}
				catch(Exception e){
					
				}
				System.out.println(cont);
				// cont cycles from 0 to 4. With cont at 2 the label reads texto followed by three
				// arrows, and after 4 it wraps back to 0.
				if(cont == 0){
					jLabel1.setText(texto+" >");
				}
				if(cont == 1){
					jLabel1.setText(texto+" > >");
				}
				if(cont == 2){
					jLabel1.setText(texto+" > > >");
				}
				if(cont == 3){
					jLabel1.setText(texto+" > > > >");
				}
				if(cont == 4){
					jLabel1.setText(texto+" > > > > >");
				}
				cont++;
				if(cont > 4){
					cont = 0;
				}
			}
		}
	}

}
