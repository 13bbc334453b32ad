/*
 * Starts the application: main loads a configuration (from the location given as the first
 * argument, or the default when there is none), lets it override the four static theme colors,
 * installs the JTattoo look and feel, and then the constructor opens the login window. The order
 * matters because setLookAndFeel reads the color fields into the theme properties, and the look
 * and feel must be installed before any window is built so its components pick it up.
 */
package Farmacias;

import Tools.GeneralTools;

import com.jtattoo.plaf.acryl.AcrylLookAndFeel;
import com.jtattoo.plaf.smart.SmartLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.UIManager;

/**
 * <p>Description: 
 * Esta clase se encarga de
 * desplegar la ventana de ingreso al sistema y
 * guarda algunas variables que se requieren para el manejo de los
 * colores, la propiedad "laf" indica el estilo
 * del look&feel del sistema
 *
 * </p>
 *
 */

public class FrameInicial {
    /**
     * Builds the login frame with the configuration location, which is null when main got no
     * argument, and centers it on screen.
     */
    public FrameInicial() {
        Frame frame = new LogIn(urlWebConfig);
        Dimension frameSize;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        frameSize = frame.getSize();
        // The size is clamped to the screen first so the centering offsets are never negative; for
        // example, an 800x600 frame on a 1280x1024 screen lands at (240, 212).
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        frame.setLocation( (screenSize.width - frameSize.width) / 2,
                          (screenSize.height - frameSize.height) / 2);
        // Closing the login window ends the whole program.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }

    /**
     * These are public and static so other windows can read the same colors; each is a
     * space-separated color string that the theme properties accept, and main may replace it
     * before the theme is built.
     */
    public static String colorSeleccion = "247 220 68";                          //Color de seleccion
    public static String colorSeleccionDark = "247 220 68";                      //Color oscuro de seleccion
    public static String colorMarco = "1 60 90";                                 //Color de marco
    public static String colorMarcoDark = "1 51 78";                             //Color de borde de marco

    private static Properties prop = null;
    /**
     * Stays null unless main receives a first argument.
     */
    private static String urlWebConfig;

    public static void main(String[] args) {
        // Both branches load the configuration; only the location passed differs.
        if (args != null && args.length > 0 && args[0] != null) {
            urlWebConfig = args[0];
            prop = GeneralTools.cargarConfiguracion(urlWebConfig);
        }
        else {
            prop = GeneralTools.cargarConfiguracion(null);
        }
        
        // A key replaces its default only when the configuration defines it, so a partial
        // configuration keeps the remaining defaults.
        if(prop != null){
            if(prop.getProperty("colorSeleccion") != null){
                colorSeleccion = prop.getProperty("colorSeleccion");
            }
            if(prop.getProperty("colorSeleccionDark") != null){
                colorSeleccionDark = prop.getProperty("colorSeleccionDark");
            }
            if(prop.getProperty("colorMarco") != null){
                colorMarco = prop.getProperty("colorMarco");
            }
            if(prop.getProperty("colorMarcoDark") != null){
                colorMarcoDark = prop.getProperty("colorMarcoDark");
            }
            System.out.println(colorSeleccion);
        }
        
        // Passing null, when no configuration loaded, leaves the plain Acryl theme.
        setLookAndFeel(prop != null ? prop.getProperty("laf") : null);
        new FrameInicial();
    }

    /**
     * Configura el estilo del look&feel de la aplicacion
     * @param laf nombre del estilo; "Smart" aplica el tema Smart, cualquier otro valor deja Acryl
     */
    public static void setLookAndFeel(String laf ){
        // Acryl is always installed first; Smart is installed on top only when asked for, using
        // the same property set plus focus colors. Any exception is caught and ignored, so the
        // application continues with whatever look and feel was last set.
        try {
          UIManager.put("ComboBox.disabledForeground", Color.BLACK);
          Properties props = new Properties();
          props.put("logoString", "EMPRESA EJEMPLO");
          props.put("licenseKey", "INSERT YOUR LICENSE KEY HERE");
          props.put("menuOpaque", "on");

          props.put("selectionForegroundColor", "0 0 0");
          props.put("selectionBackgroundColor", colorSeleccion);    //Color de seleccion
          props.put("menuSelectionBackgroundColor", colorSeleccion);
          props.put("menuSelectionForegroundColor", "0 0 0");
          props.put("controlColor", colorSeleccion);
          props.put("controlColorLight", colorSeleccion);
          props.put("controlColorDark", colorSeleccionDark);
          props.put("buttonColor", "218 230 254");
          props.put("buttonColorLight", "255 255 255");
          props.put("buttonColorDark", "244 242 232");
          props.put("rolloverColor", "153 0 0");
          props.put("rolloverColorLight", colorSeleccion);
          props.put("rolloverColorDark", colorSeleccionDark);
          props.put("windowTitleForegroundColor", "255 255 255");
          props.put("windowTitleBackgroundColor", "153 0 0");
          props.put("windowTitleColorLight", colorMarco);
          props.put("windowTitleColorDark", colorMarcoDark);
          props.put("windowBorderColor", colorMarcoDark);

          props.put("windowInactiveTitleColorLight", colorMarco);
          props.put("windowInactiveTitleColorDark", colorMarcoDark);
          props.put("windowInactiveBorderColor", colorMarcoDark);

          AcrylLookAndFeel.setCurrentTheme(props);
          // The disabled combo box color is set both before and after the theme is loaded.
          UIManager.put("ComboBox.disabledForeground", Color.BLACK);
          UIManager.setLookAndFeel("com.jtattoo.plaf.acryl.AcrylLookAndFeel");

          // The match is exact and case-sensitive, so "smart" keeps Acryl.
          if ( laf !=  null && "Smart".equals( laf ) ) {
            props.put("focusCellColor", colorSeleccion);
            props.put("focusColor", colorSeleccion);
            props.put("windowInactiveTitleForegroundColor", "255 255 255");
            SmartLookAndFeel.setCurrentTheme(props);
            UIManager.setLookAndFeel("com.jtattoo.plaf.smart.SmartLookAndFeel");
          }

        }
        catch (Exception e) {
          
        }
      }
}
