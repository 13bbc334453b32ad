/*
 * Shows the stored comment text of one active expense record in a fixed-size, non-editable text
 * area inside a dialog. The four-argument constructor builds the layout, queries far_gastos
 * through FrameMain.conn for the given id and puts the result in the text area before centring the
 * dialog.
 */
package GarneLio;

import Farmacias.FrameMain;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class gastosVerComentario extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea comentario = new JTextArea();
    private String com="";
    private String IdGasto="";
    /**
     * Builds nothing; only the four-argument constructor lays out and fills the dialog.
     */
    public gastosVerComentario() {
    }
    public gastosVerComentario(Frame parent,String title, boolean modal,String IdGasto) {
        super(parent,title, modal);
        this.IdGasto=IdGasto;
        try {
            jbInit();
            setResizable(false);
            comentario.setText(LoadComentario(IdGasto));
            FrameMain.Gt.centerFrame(this);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Keeps the value from the last matching row in com and returns it. With no match (inactive or
     * unknown id), or after an exception, which is only printed, it returns the earlier value of
     * com, initially empty.
     */
    private String LoadComentario(String IdGasto) {
        try{
                String sql="Select COMENTARIOS from  far_gastos where activo = 'A' and ID_GASTO=?";
                System.out.println(sql);
                PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
                try {
                stmt.setString(1, IdGasto);
                ResultSet rs=stmt.executeQuery();
                try {
                while(rs.next()){
                    com = rs.getString("COMENTARIOS");
                }
                } finally {
                rs.close();
                }
                } finally {
                stmt.close();
                }
            } catch (Exception e){
                System.out.println(e);
            }
        return com;
    }


    private void jbInit() throws Exception {
        this.setSize(new Dimension(453, 235));
        // Null layout: the scroll pane is placed with explicit bounds inside the 453 by 235
        // dialog.
        this.getContentPane().setLayout( null );
        this.setTitle("Comentario");
        jScrollPane1.setBounds(new Rectangle(5, 10, 435, 180));
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        comentario.setFont(new Font("Tahoma", Font.PLAIN, 13));
        comentario.setEditable(false);
        jScrollPane1.getViewport().add(comentario, null);
        getContentPane().add(jScrollPane1, null);
    }
}
