/*
 * Static helpers for the sales screens: one reads the down payment ("prima") of the financing
 * request linked to an invoice operation, the other centers a frame on a chosen monitor and
 * maximizes it.
 */
package Ventas;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SalidaFacturaTools {

    /**
     * Static so both static helpers can show messages.
     */
    private static ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * The subquery maps the invoice operation id to its operation id, then reads the prima of that
     * request; with no row the result stays 0.0, and with several rows the last one wins.
     */
    public static Double obtenerValorPrima(Connection conn, String idOperacion){
        String sql = "SELECT a.prima"
                   + " FROM fin_solicitudes a"
                   + " WHERE id_operacion = (SELECT id_operacion FROM far_operaciones WHERE id_operacion_factura = ?)";

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Double valorPrima = 0.0;

        try{
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, idOperacion);
            rs = stmt.executeQuery();
            while(rs.next()){
                valorPrima = rs.getDouble("prima");
            }
        }catch(Exception e){
            Ap.GetMessage(e.getMessage(), JOptionPane.INFORMATION_MESSAGE, "");
            // After showing the error, it is rethrown unchecked so callers don't get 0.0 for a
            // failed query.
            throw new RuntimeException(e);
        }finally{
            // Each close has its own try so a failure closing the statement doesn't skip closing
            // the result set; these errors are only shown.
            try{
                if(stmt != null)
                stmt.close();
            }catch(Exception ee){
                Ap.GetMessage(ee.getMessage(), JOptionPane.INFORMATION_MESSAGE, "");
            }

            try{
                if(rs != null)
                rs.close();
            }catch(Exception ee){
                Ap.GetMessage(ee.getMessage(), JOptionPane.INFORMATION_MESSAGE, "");
            }
        }

        return valorPrima;
    }
    public static  void showOnScreen( int screen, JFrame frame )
    {
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice[] gd = ge.getScreenDevices();
      GraphicsDevice gd2=null;

      // An index out of range falls back to the first device; only a machine with no screens
      // throws.
      if( screen > -1 && screen < gd.length )
      {
        gd2=gd[screen];
      }
      else if( gd.length > 0 )
      {
        gd2=gd[0];
      }
      else
      {
        throw new RuntimeException( "No Screens Found" );
      }

      Rectangle bounds = new Rectangle(gd2.getDefaultConfiguration().getBounds());

      int screenWidth = gd2.getDisplayMode().getWidth();
      int screenHeight = gd2.getDisplayMode().getHeight();

      // Offsets by the device's origin so multi-monitor positions work: a screen at x=1920 with
      // width 1920 and an 800-wide frame gives x = 1920 + 560 = 2480.
      frame.setLocation( bounds.x+((screenWidth-frame.getPreferredSize().width)/2),bounds.y+((screenHeight-frame.getPreferredSize().height)/2) );
      frame.setVisible(true);
      // Maximizing after placing keeps the frame on the chosen monitor.
      frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }
}
