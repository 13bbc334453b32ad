package Tools;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws report output choices; the value's text picks the icon and label.
 */
public class ComboBoxRendererFormatosSalidasReportes extends JLabel implements ListCellRenderer {
	   private Font uhOhFont;
	   ImageIcon predeterminado=new ImageIcon(getClass().getResource("Imagenes/printer.png"));
	   ImageIcon excel=new ImageIcon(getClass().getResource("Imagenes/excel.png"));
	   ImageIcon pdf=new ImageIcon(getClass().getResource("Imagenes/pdf.png"));
	   ImageIcon email=new ImageIcon(getClass().getResource("Imagenes/mail.png"));
	   
	   String[] petStrings = { "Predeterminado", "Pdf","Excel","Email"};
	   ImageIcon[] images = {predeterminado,pdf,excel};
	    /*
	     * Set the attributes of the label.
	     */
	   public ComboBoxRendererFormatosSalidasReportes() {
	        setOpaque(true);
	        setHorizontalAlignment(LEFT);
	        setVerticalAlignment(CENTER);
	        setFont(new Font("Tahoma", Font.PLAIN, 13));
	     }
	   
	   /*
	    * This is the only method defined by ListCellRenderer.
	    * We just reconfigure the JLabel each time we're called.
	    */
	   public Component getListCellRendererComponent(
	                                        JList list,
	                                        Object value,
	                                        int index,
	                                        boolean isSelected,
	                                        boolean cellHasFocus) {
		   // The same label is reused for every row, so colours are reset on each call.
		   if (isSelected) {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
		   } else {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
		   }
		    //Set the icon and text for the output format.
	        if(value == null)
	        {
	        	setIcon(null);
	        	setText("");
	        	return this;
	        }
	        if(value.toString().equals("Vista"))
		    {
		    	// Only Vista, Pdf, Excel and Email are recognised. Any other value keeps the icon
		    	// and text from the last row drawn, and a null value is drawn blank.
		    	setIcon(predeterminado);
		    	setText(" Vista Previa");
		    }
	        
	        if(value.toString().equals("Pdf"))
		    {
		    	setIcon(pdf);
		    	setText(" Adobe Pdf");
		    }
	        
	        if(value.toString().equals("Excel"))
		    {
		    	setIcon(excel);
		    	setText(" Microsoft Excel");
		    }
	        if(value.toString().equals("Email"))
		    {
		    	setIcon(email);
		    	setText(" (Nuevo)Enviar Por Correo");
		    }
	        
	       //Return the modified JLabel.
	        return this;
	   }
	   
	   //Set the font and text when no image was found.
	   protected void setUhOhText(String uhOhText, Font normalFont) {
	        if (uhOhFont == null) { //lazily create this font
	            uhOhFont = normalFont.deriveFont(Font.ITALIC);
	        }
	        // The italic version of the first font passed in is cached and reused, even when later
	        // calls pass a different font.
	        setFont(uhOhFont);
	        setText(uhOhText);
	    }
	}
