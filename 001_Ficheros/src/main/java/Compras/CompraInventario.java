/*
 * Shows a small chooser for how a purchase enters inventory. On Aceptar it stores the chosen
 * option in the parent DocumentoCompraNuevo and triggers its invoice close, then closes itself.
 */
package Compras;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class CompraInventario  extends JFrame
{

   private JLabel lblSeleccion = new JLabel("Tipo de ingreso a inventario:");
   private JComboBox Seleccion = new JComboBox();
   private JButton btnSeleccion = new JButton("Aceptar");

   private DocumentoCompraNuevo parent = null;
   private ApplicationMessages Ap  = new ApplicationMessages();
   GeneralTools Gt = new GeneralTools();
   
   public boolean seguir = false;

   /**
    * The cast is outside the try, so passing a frame that is not a DocumentoCompraNuevo throws
    * ClassCastException from the constructor.
    */
   public CompraInventario(JFrame parent)
   {
      this.parent = (DocumentoCompraNuevo)parent;      
      
      try
      { jbInit(); }
      catch(Exception e){ }
   }

   private void jbInit() throws Exception
   {
      lblSeleccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
      lblSeleccion.setBounds(new Rectangle(5, 5, 250, 20));
      Seleccion.setBounds(new Rectangle(175, 5, 250, 20));
      btnSeleccion.setBounds(new Rectangle(435, 5, 100, 20));
      Seleccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
      btnSeleccion.setFont(new Font("Tahoma", Font.PLAIN, 13));
      
      Seleccion.addItem("--Seleccione--");
      Seleccion.addItem("Por orden de compra");
      Seleccion.addItem("Por recepciones parciales de compra");
      btnSeleccion.addActionListener( new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            btnSeleccion_actionPerformed();
         }
      });
      // A null layout means the setBounds calls above set the final pixel positions.
      this.getContentPane().setLayout(null);
      this.setSize(new Dimension(553, 64));
      // Centering happens after setSize, so the final window size is used.
      this.Gt.centerFrame(this);
      this.setTitle("Ingreso a Inventario");
      this.getContentPane().add(lblSeleccion, null);
      this.getContentPane().add(Seleccion, null);
      this.getContentPane().add(btnSeleccion, null);
   }
   
   private void btnSeleccion_actionPerformed()
   {
      if(Seleccion.getSelectedIndex() == 0){
        Ap.GetMessage("Debe seleccionar una opción", 2, "Seleccione");
        return;   
      }   
      // The index is stored as text: "1" for purchase order, "2" for partial receptions. It is set
      // before CierreFactura runs, so the value is already in place when that method is called.
      parent.cargarInventario = Integer.toString(Seleccion.getSelectedIndex());
      parent.CierreFactura();
      this.dispose();
   }
   
   
}
