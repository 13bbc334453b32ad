/*
 * Shows modal Swing dialogs for errors, warnings, information and yes/no questions, each with its
 * own icon. Every dialog uses the single shared static Frame f as its parent, not this instance.
 * GetMessage picks the kind of dialog by a numeric type, while each getMensaje method shows one
 * kind. Question dialogs turn the user's answer into a boolean. GetBdMessage turns a database
 * error code into an error dialog.
 */
package Tools;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

//Clase para controlar los mensajes que se le presentarán al usuario

public class ApplicationMessages  extends Frame {
	  
    /**
     * Relative resource names resolve against this class's package, so the icons are read from an
     * Images folder beside it on the classpath.
     */
    private ImageIcon error=new ImageIcon(getClass().getResource("Images/error.png"));
    private ImageIcon warning=new ImageIcon(getClass().getResource("Images/warning.png"));
    private ImageIcon information=new ImageIcon(getClass().getResource("Images/information.png"));
    private ImageIcon help=new ImageIcon(getClass().getResource("Images/help.png"));
    /**
     * Static, so all instances share one parent frame for their dialogs; it is not made visible
     * here.
     */
    private static Frame f = new Frame();

    /**
     * Tipo 1 to 3 show a message and return true. Tipo 4 asks a question and returns true only for
     * Yes. Any other Tipo shows nothing and returns false.
     */
    public boolean GetMessage(String Mensaje,int Tipo,String TituloVentana){
        int val=0;
        if( Tipo == 1) {//Error
            JOptionPane.showMessageDialog(f,Mensaje,"Error",JOptionPane.ERROR_MESSAGE,error);
            return true;
        }
        if( Tipo == 2) {//Advertencia
            JOptionPane.showMessageDialog(f,Mensaje,"Advertencia",JOptionPane.WARNING_MESSAGE,warning);
            return true;
        }
        if( Tipo == 3) {//Informacion
            JOptionPane.showMessageDialog(f,Mensaje,"Informacion",JOptionPane.INFORMATION_MESSAGE,information);
            return true;
        }
        if( Tipo == 4) {//Confirmacion
            val = JOptionPane.showConfirmDialog(f,Mensaje, 
                                                "Confirmación", 
                                                JOptionPane.YES_NO_OPTION, 
                                                JOptionPane.QUESTION_MESSAGE,
                                                help);
 
            // Closing the dialog without answering gives CLOSED_OPTION, which counts as No.
            if (val == JOptionPane.YES_OPTION)
                return true;
            else
                return false;
        }

        return false;
    }
    
    /**
     * Error dialog for a failed database statement, by the MySQL error code of its SQLException:
     * 1062 a duplicate key, 1451 a row that others refer to; any other code is shown as it is.
     */
    public void GetBdMessage(int codigoError){
        if (codigoError == 1062)
            getMensajeError("El Registro que esta Tratando de Ingresar Ya Existe !!!");
        else if (codigoError == 1451)
            getMensajeError("El Registro que esta Tratando de Actualizar o Eliminar, Tiene Registro Relacionados !!!");
        else
            getMensajeError("Error de base de datos (" + codigoError + ").");
    }

     public void  getMensajeError(String Mensaje){
          JOptionPane.showMessageDialog(f,Mensaje,"Error",JOptionPane.ERROR_MESSAGE,error);
    }

    public void  getMensajeAdvertencia(String Mensaje){
          JOptionPane.showMessageDialog(f,Mensaje,"Advertencia",JOptionPane.WARNING_MESSAGE,warning);
    }

      public void  getMensajeInformacion(String Mensaje){
          JOptionPane.showMessageDialog(f,Mensaje,"Información",JOptionPane.INFORMATION_MESSAGE,information);
    }

      public boolean  getMensajePregunta(String Mensaje){
          int val=0;
          val = JOptionPane.showConfirmDialog(f,Mensaje, 
                                                "Confirmación", 
                                                JOptionPane.YES_NO_OPTION, 
                                                JOptionPane.QUESTION_MESSAGE,
                                                help);
                // As in GetMessage, only YES_OPTION gives true, so closing the window reads as No.
                if (val == JOptionPane.YES_OPTION)
                        return true;
                else
                        return false;
    }
      
      public boolean getMensajePreguntaNoPredeter(String Mensaje){
        // Crear las opciones de botones
        Object[] options = {"Sí", "No"};

        // Crear el JOptionPane
        JOptionPane pane = new JOptionPane(
            Mensaje, 
            JOptionPane.QUESTION_MESSAGE, 
            JOptionPane.YES_NO_OPTION,
            null,
            options,
            options[1]  // Establecer "No" como predeterminado
        );

        // Crear el cuadro de diálogo
        JDialog dialog = pane.createDialog(f, "Confirmación");
        
        // Prevenir que se seleccione ningún botón como predeterminado
        SwingUtilities.invokeLater(() -> {
            // This is queued before setVisible because that call blocks until the modal dialog
            // closes. The event queue that the dialog keeps running executes it while the dialog
            // is on screen.
            JRootPane rootPane = dialog.getRootPane();
            rootPane.setDefaultButton(null);
        });

        dialog.setVisible(true);

        // getValue holds the chosen option string, or a non-matching value if the window was
        // closed, so only an explicit Sí returns true.
        Object selectedValue = pane.getValue();
        return "Sí".equals(selectedValue);
    }

	
   
}
