/*
 * A dialog with two tabs. The first shows the first message as indented JSON, starting at its
 * first '{'. The second shows the second message as plain text under a tab title the caller
 * supplies. The constructor stores the connection and the tab title, builds the layout and fills
 * both text areas. The Cerrar button only disposes the dialog.
 */
package Tools;

import Ventas.AdministradorDTE;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class HistorialEnvios extends JDialog {
    private Connection conn = null;
    public String idPedido  = "";
    private XYLayout xYLayout3 = new XYLayout();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea jTextArea1 = new JTextArea();
    private JTextArea jTextArea2 = new JTextArea();
    private JButton jButton1 = new JButton();
    private String title = "";
    String idOperacion = "";
    String Mensaje = "";
    String Encabezado = "";


    public HistorialEnvios(String Mensaje, String Mensaje1, Connection conn, AdministradorDTE parent, String title, boolean modal,String Encabezado) {
        super(parent, title, modal);
        try {
            this.title = title;
            this.conn = conn;
            // Encabezado must be stored before jbInit runs, because jbInit uses it as the second
            // tab's title. Set later, the tab would get the empty default.
            this.Encabezado = Encabezado;
            jbInit();
            // Both messages must not be null. Calling equals on null throws into the outer catch,
            // which skips centering and leaves the second area unfilled.
            if(Mensaje.equals("")){
                jTextArea1.setText("");
            }
            else{
                try {
                   // Without any '{', substring receives -1 and throws, so the exception text is
                   // shown in place of JSON.
                   int startIndex = Mensaje.indexOf("{"); // El JSON inicia en la primera llave
                   String jsonValido = Mensaje.substring(startIndex);
                   JsonParser parser = new JsonParser();
                   JsonObject json = parser.parse(jsonValido).getAsJsonObject();
                   Gson gson = new GsonBuilder().setPrettyPrinting().create();
                   String formattedJson = gson.toJson(json);
                   jTextArea1.setText(formattedJson);
                  } catch (Exception e) {
                   jTextArea1.setText(e.toString());
                  }
                }
            if(Mensaje1.equals("")){
                jTextArea2.setText("");
            }
            else{
              // The second message is shown exactly as given, with no parsing.
              jTextArea2.setText(Mensaje1);
            }
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * These initializers run before the constructor body, so Gt is set when the constructor uses
     * it.
     */
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private DTETools dt = new DTETools();
    
    /**
     * A missing image resource makes getResource return null and the ImageIcon constructor throw,
     * so the dialog cannot be built.
     */
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));

    String idUsuario = "";
    
    protected File file;
    
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout3);
        this.setSize(483, 357);
        // This overrides the title passed to super, so every instance shows this text whatever the
        // caller passed.
        this.setTitle("Generador de archivo JSON");
        xYLayout3.setWidth(475);
        xYLayout3.setHeight(344);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jTextArea1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jTextArea2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Cerrar");
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
            jScrollPane1.getViewport().add(jTextArea1, null);
            jScrollPane2.getViewport().add(jTextArea2, null);
            jTabbedPane1.addTab("Envios Hacienda.", jScrollPane1);
            jTabbedPane1.addTab(Encabezado,jScrollPane2);
            getContentPane().add(jButton1, new XYConstraints(130,285,215,25));
            getContentPane().add(jTabbedPane1, new XYConstraints(5,5,465,265));
    }
    
    private void jButton1_actionPerformed(ActionEvent e) {
        this.dispose();
    }
}
