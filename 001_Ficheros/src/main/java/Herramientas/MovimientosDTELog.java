/*
 * Shows a read-only, scrolling log of the changes recorded for one operation. The constructor lays
 * out the text area and the Aceptar button in jbInit. It then calls loadComentario, which queries
 * the given connection for the log rows that match the operation id and type and puts the combined
 * text into the area, and finally centers the dialog. Aceptar only disposes the dialog.
 */
package Herramientas;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MovimientosDTELog  extends JDialog{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea Comentario1 = new JTextArea();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt = new GeneralTools();
    private ApplicationMessages Ap= new ApplicationMessages();
    /**
     * idOperacion and tipoOperacion go straight through as the two query parameters; layout errors
     * are printed and not rethrown.
     */
    public MovimientosDTELog(Frame parent, String title, boolean modal, Connection conn, String idOperacion, String tipoOperacion) {
      super(parent, title, modal);
      
      try {
        jbInit();
        loadComentario(conn, idOperacion, tipoOperacion);
        Gt.centerFrame(this);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    private void jbInit() throws Exception {
      getContentPane().setLayout(null);
      setSize(new Dimension(531, 290));
      setTitle("Log");
      jScrollPane1.setBounds(new Rectangle(10, 5, 500, 215));
      jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      // Word wrapping folds each long log line within the 500-pixel view, so only the vertical bar
      // set above is needed.
      Comentario1.setWrapStyleWord(true);
      Comentario1.setLineWrap(true);
      Comentario1.setFont(new Font("Tahoma", Font.PLAIN , 13));
      // The text comes only from the query, so the user cannot edit it.
      Comentario1.setEditable(false);
      jButton1.setText("Aceptar");
      jButton1.setBounds(new Rectangle(175, 230, 175, 25));
      jButton1.setFont(new Font("Tahoma", Font.PLAIN , 13));
      jButton1.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton1_actionPerformed(e);
        }
      });
      // The text area becomes the scroll pane's view through its viewport.
      jScrollPane1.getViewport().add(Comentario1, null);
      getContentPane().add(jButton1, null);
      getContentPane().add(jScrollPane1, null);
        Comentario1.grabFocus();
    }
    private void jButton1_actionPerformed(ActionEvent e) {
        this.dispose();
    }
    
    private void loadComentario(Connection conn, String idOperacion, String tipoOperacion){
    // GROUP_CONCAT joins the rows with an empty separator, so any comma inside ACCION is kept.
    // Each entry ends in a newline, so rows "El usuario 5 X" and "El usuario 7 Y"
    // become two lines. With no matching rows GROUP_CONCAT yields NULL, which IFNULL turns into an
    // empty text.
    String sql = "select IFNULL(group_Concat('El usuario ',ID_USUARIO,' ', ACCION, '\\n' SEPARATOR ''),'') AS accion "+
                    " from far_operaciones_dte_modificaciones_log where id_operacion = ? and tipo_operacion = ?";
   PreparedStatement stmt = null;
   try {
      System.out.println(sql);
      stmt = conn.prepareStatement(sql);
      // Both values are bound as strings, for example id "1234" and type "1", so the query
      // compares them as text.
      stmt.setString(1, idOperacion);
      stmt.setString(2, tipoOperacion);
      ResultSet rs = stmt.executeQuery();
      System.out.println(stmt);
      // An aggregate query with no GROUP BY returns exactly one row, so this loop sets the text
      // once; when there are no log rows that text is empty.
      while (rs.next()) {
          Comentario1.setText(rs.getString("accion"));
      }
      rs.next();
      stmt.close();
    }
    catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
      e.printStackTrace();
    }
    finally {
      // The finally block closes the statement on every path, including when executeQuery throws.
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
