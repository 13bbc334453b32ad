/*
 * A dialog that shows a response message as indented JSON and lets the user write the shown text
 * to a file in a chosen folder. The constructor builds the layout, then cuts the message at its
 * first '{', parses it with Gson and shows the pretty-printed result. If that fails, it shows the
 * exception text instead. The folder button stores the chosen directory in file, and the generate
 * button passes the text area's current contents, the title field and that folder's path to
 * generarArchivo with the extension "json".
 */
package Tools;

import Ventas.AdministradorDTE;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class GenerarJson extends JDialog {
    private Connection conn = null;
    public String idPedido  = "";
    private XYLayout xYLayout3 = new XYLayout();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea jTextArea1 = new JTextArea();
    private JButton jButton1 = new JButton();
    private JTextField txtRuta = new JTextField();
    private JButton btnSelecRuta = new JButton();
    private JButton btnGenerarJSON = new JButton();


    private String title = "";
    
    public GenerarJson(String Mensaje, AdministradorDTE parent, String title, boolean modal) {
        super(parent, title, modal);
        try {
            this.title = title;
            jbInit();
            // Mensaje must not be null, because equals on null would throw into the outer catch.
            // An empty message leaves the area blank.
            if(Mensaje.equals("")){
                jTextArea1.setText("");
            }
            else{
                try {
                   // Text before the first brace is dropped. For "Respuesta: {"a":1}" the brace is
                   // at index 11, so parsing starts there. With no '{', indexOf gives -1 and
                   // substring throws, so the catch shows that exception's text.
                   int startIndex = Mensaje.indexOf("{"); // El JSON inicia en la primera llave
                   String jsonValido = Mensaje.substring(startIndex);
                   JsonParser parser = new JsonParser();
                   // getAsJsonObject throws when the text parses to an array or a primitive, which
                   // also lands in the catch below.
                   JsonObject json = parser.parse(jsonValido).getAsJsonObject();
                   Gson gson = new GsonBuilder().setPrettyPrinting().create();
                   String formattedJson = gson.toJson(json);
                   jTextArea1.setText(formattedJson);
                  } catch (Exception e) {
                   jTextArea1.setText(e.toString());
                  }
                }
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * These initializers run before the constructor body even though they are declared after it,
     * so Gt and the icon are already set when the constructor uses them.
     */
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    private DTETools dt = new DTETools();
    
    /**
     * If the image path is not on the classpath, getResource returns null and the ImageIcon
     * constructor throws, so the dialog cannot be created.
     */
    Icon Save = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR));

    String idUsuario = "";
    
    /**
     * The directory chosen with btnSelecRuta. It stays null until the user approves a choice.
     */
    protected File file;
    
    private void jbInit() throws Exception {
        getContentPane().setLayout(xYLayout3);
        this.setSize(483, 357);
        // This replaces the title given to super, so the window always shows this text. The title
        // field still holds the caller's value, which is what generarArchivo receives.
        this.setTitle("Generador de archivo JSON");
        xYLayout3.setWidth(475);
        xYLayout3.setHeight(357);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jTextArea1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Cerrar");
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        txtRuta.setEditable(false);
        btnSelecRuta.setText("...");
        btnSelecRuta.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnSelecRuta.addActionListener(new java.awt.event.ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   btnSelecRuta_actionPerformed(e);
               }
           });
        btnGenerarJSON.setText("Generar Archivo .JSON");
        btnGenerarJSON.setSize(new Dimension(240, 25));
        btnGenerarJSON.addActionListener(new java.awt.event.ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   btnGenerarJSON_actionPerformed(e);
               }
           });
        jScrollPane1.getViewport().add(jTextArea1, null);
        jTabbedPane1.addTab("Respuesta Hacienda.", jScrollPane1);
        getContentPane().add(btnGenerarJSON, new XYConstraints(250, 300, 215, 25));
        getContentPane().add(btnSelecRuta, new XYConstraints(440, 275, 25, 20));
        getContentPane().add(txtRuta, new XYConstraints(5, 275, 430, 20));
        getContentPane().add(jButton1, new XYConstraints(5,300,215,25));
        getContentPane().add(jTabbedPane1, new XYConstraints(5,5,465,265));
    }
    
    private void jButton1_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    private void btnSelecRuta_actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        // Only folders can be picked. txtRuta shows just the folder's last name part, not the full
        // path.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        // Cancelling keeps the previous file and its name in txtRuta.
        file = fileChooser.getSelectedFile();
        if(file != null)
            txtRuta.setText(file.getName());
    }

    private void btnGenerarJSON_actionPerformed(ActionEvent e) {
        // Both checks matter. For a root folder such as C:\, getName is empty, so file is set but
        // txtRuta stays empty and generation is refused.
        if ( file == null || txtRuta.getText().length() < 1){
            Ap.GetMessage("Debe seleccionar una ruta.",3,"Mensaje del sistema");
            return;
        }
        // The text area is editable, so what is written is whatever it holds at click time,
        // including user edits or an exception message shown in place of JSON.
        dt.generarArchivo(jTextArea1.getText(),title,file.getAbsolutePath(),true,"json");
    }

}
