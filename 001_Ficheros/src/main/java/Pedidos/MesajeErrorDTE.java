/*
 * A modal dialog that shows a message, normally an error response, as pretty-printed JSON. The
 * constructor takes the text from the first opening brace onward, parses it with Gson as a JSON
 * object and shows it indented. If that fails, the exception text is shown instead. Cerrar
 * disposes the dialog.
 */
package Pedidos;

import Beans.beanFarOperacionesFormasPago;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class MesajeErrorDTE extends JDialog {
    public static SeguridadClase s = new SeguridadClase();
    private pedidosCancelacionAdministrador parent =null;
    public String idPedido="";
    private ApplicationMessages Ap=new ApplicationMessages();
    private GeneralTools Gt=new GeneralTools();
    Icon Save=new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));
    private transient ArrayList <beanFarOperacionesFormasPago> listFormasPago=new ArrayList<beanFarOperacionesFormasPago>();
    String idUsuario="";
    private XYLayout xYLayout3 = new XYLayout();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea jTextArea1 = new JTextArea();
    private JButton jButton1 = new JButton();

    public MesajeErrorDTE(String Mensaje) {
        // The owner is a new, hidden JDialog, and the dialog is modal.
        super(new JDialog(),true);
        try {
                jbInit();
                // Mensaje must be non-null: equals on null throws, and the outer catch only prints
                // it, so the centering is skipped.
                if(Mensaje.equals("")){
                    jTextArea1.setText("");
                } else {
                    try{
                        // For Error 400: {"a":1} the brace is at index 11, and the parsed text is
                        // {"a":1}. With no brace, indexOf gives -1, substring throws, and the
                        // inner catch shows that exception. JSON that is not an object likewise
                        // fails at getAsJsonObject.
                        int startIndex = Mensaje.indexOf("{"); // Encuentra la posicion donde comienza el JSON
                        String jsonValido = Mensaje.substring(startIndex); // Extrae el JSON valido
                        JsonParser parser = new JsonParser();
                        JsonObject json = parser.parse(jsonValido).getAsJsonObject();
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        String formattedJson = gson.toJson(json); 
                        jTextArea1.setText(formattedJson);
                    }catch(Exception e){
                        jTextArea1.setText(e.toString());
                    }
                }
                Gt.centerFrame(this);

        } catch(Exception e) {
            e.printStackTrace();
        }
        
    }
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout3);
        this.setSize(483, 336);  
        // A default title is set only while the title is still empty.
        if(this.getTitle().equals(""))
            this.setTitle("Mesaje de Error DTE ");
        xYLayout3.setWidth(475);
        xYLayout3.setHeight(332);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The text area does not wrap, so long JSON lines are reached with the horizontal scroll
        // bar.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Cerrar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jScrollPane1.getViewport().add(jTextArea1, null);
        jTabbedPane1.addTab("Respuesta Hacienda.", jScrollPane1);
        this.getContentPane().add(jButton1, new XYConstraints(5, 275, 465, 25));
        this.getContentPane().add(jTabbedPane1, new XYConstraints(5, 5, 465, 265));
    }

    private void jButton1_actionPerformed(ActionEvent e) {
         this.dispose();
    }
}
