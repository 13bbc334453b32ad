/*
 * Adds one cost line to an operation: the user picks a cost type from a combo filled from
 * pro_costos, types an amount and an optional comment, and the Agregar button inserts a row into
 * PRO_OPERACIONES_COSTOS. LoadCostos fills the combo and vectorIdCosto together, so a combo index
 * is also the index of that cost's id, with a blank placeholder at index 0 in both. The button
 * path runs jButton2_actionPerformed, then AgregarProductos to validate, then cargarVectorFactura
 * to insert, and disposes the dialog on success. Closing by the window button or by Escape goes
 * through this_windowClosing instead.
 */
package Listas;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Dialog that adds one cost line to operation idOperacion. It writes "Si" to volverCargar once the
 * line is inserted and "No" when closed without adding, so the caller can tell whether to reload.
 */
public class ListaProductosSalidaOrdenEnvioCostos extends JDialog implements ActionListener {
    /**
     * Replaced in the constructor by FrameMain.conn; every query in the dialog runs on that shared
     * connection.
     */
    private Connection conn = null;
    public Object[] EncabezadosColumnas = {"Codigo","Nombre"};
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    public boolean SelectedItem = false;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    public JTextField idProveedor = new JTextField();
    public JTextField NombreProveedor = new JTextField();
    private JFrame Ventana = new JFrame();
    String IdSucursal = "";
    public String idTipoOperacion = "";
    public JTextField EsServicio = new JTextField();
    public JTextField volverCargar = new JTextField();
    private SeguridadClase s = new SeguridadClase();
    private String idUsuario = "";
    /**
     * Time of the last key event the Escape dispatcher saw. It starts at construction time, so an
     * Escape pressed within 500 ms of opening the dialog is ignored.
     */
    private long valor = System.currentTimeMillis();
    public JTextField reservadas = new JTextField();
    public Icon noImagen = new ImageIcon(getClass().getResource("Imagenes/sinImagen.png"));
    private Icon find = new ImageIcon(getClass().getResource("Imagenes/find.png"));
    private Icon Add = new ImageIcon(getClass().getResource("/PellaVio/Imagenes/row_add.png"));
    private Icon sucursales = new ImageIcon(getClass().getResource("Imagenes/houses.png"));
    private JLabel jLabel18 = new JLabel();
    /**
     * Operation id, concatenated directly into the INSERT text by cargarVectorFactura.
     */
    public String idOperacion = "";
    /**
     * Number of cost lines the caller says the operation already has; cargarVectorFactura
     * pre-increments it to number the new line.
     */
    public int cantidadItems = 0;
    public JTextField idSucursal = new JTextField();
    private JTextField pingEquipo = new JTextField();
    public String mostrarPrecio1 = null;
    public String mostrarPrecio2 = null;
    public String mostrarPrecio3 = null;
    public String mostrarPrecio4 = null;
    public String mostrarPrecio5 = null;
    public Vector columns = new Vector();
    public int numeroColumnas = 0;

    /**
     * jbInit overwrites the title argument with "Lista de Costos", and the conn argument is not
     * read: the connection, user and branch come from FrameMain's static fields. Any exception
     * during setup is only printed, which can leave a partly built dialog.
     */
    public ListaProductosSalidaOrdenEnvioCostos(Frame parent, String title, boolean modal, Connection conn, String idTipoOperacion, JTextField volverCargar, String idOperacion, int cantidadItems) {
        super(parent, title, modal);
        try {
            
            this.conn = FrameMain.conn;
            this.idUsuario = FrameMain.idUsuario;
            this.IdSucursal = FrameMain.IdSucursal;
            this.idSucursal.setText(FrameMain.IdSucursal);
            this.cantidadItems = cantidadItems;
            this.idOperacion = idOperacion;
            this.idTipoOperacion = idTipoOperacion;
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            LoadCostos();
            // From here on the Si/No results are written into the caller's field; until this
            // assignment they would land in the dialog's own volverCargar.
            this.volverCargar = volverCargar;
            this.setIconImage(GeneralTools.iconoWifin);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel11 = new JLabel();
    private JButton jButton2 = new JButton();
    public JTextField Existencia = new JTextField();
    private Vector Unidades = new Vector();
    private Vector vectorFactura = new Vector();


    private void jbInit() throws Exception {
        PrecioCosto.addKeyListener
          (new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            PrecioVenta_keyReleased(e);
          }
        });   
        // With a null layout, the panel and the button are placed by the setBounds calls below,
        // inside the fixed 438 by 235 size.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(438, 235));
        this.setTitle("Lista de Costos");

        reservadas.setFont(new Font("Tahoma", Font.PLAIN, 13));
        reservadas.setEditable(false);
        jLabel18.setText("Nombre:");
        jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 13));

        PrecioCosto.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jButton2.setText("Agregar a Factura");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        Existencia.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Existencia.setEditable(false);
        jLabel11.setText("Costo:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jPanel2.setBounds(new Rectangle(5, 5, 420, 120));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        // Only prints Enter and Ctrl presses to standard output; it changes nothing in the dialog.
        this.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    System.out.println("Enter key pressed");
                if (e.getKeyCode() == KeyEvent.VK_CONTROL)
                    System.out.println("Ctrl key pressed");
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        // These are absolute XYLayout coordinates inside jPanel2: the name combo is on top, the
        // amount field below it, and the comment area at y 53.
        jPanel2.add(nombreCosto, new XYConstraints(78, 3, 330, 20));
        jScrollPane1.getViewport().add(Comentario, null);
        jPanel2.add(jScrollPane1, new XYConstraints(78, 53, 330, 55));
        jPanel2.add(jLabel1, new XYConstraints(3, 53, 70, 14));
        jPanel2.add(jLabel18, new XYConstraints(3, 8, 75, 15));
        jPanel2.add(reservadas, new XYConstraints(223, 133, 75, 20));
        jPanel2.add(Existencia, new XYConstraints(73, 133, 75, 20));
        jPanel2.add(jLabel11, new XYConstraints(3, 33, 70, 15));
        jPanel2.add(PrecioCosto, new XYConstraints(78, 28, 90, 20));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jButton2, null);
        // Through the mnemonic, Alt+A presses the button the same as a click.
        jButton2.setText(Gt.underlineString("Agregar",1));
        jButton2.setMnemonic('A');
        jButton2.setIcon(this.Add);
        jButton2.setHorizontalTextPosition(jButton2.CENTER);
        jButton2.setVerticalTextPosition(jButton2.BOTTOM);
        jButton2.setMargin(new Insets(1, 2, 1, 2));
        jButton2.setBounds(new Rectangle(5, 130, 420, 65));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        nombreCosto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel1.setText("Comentario:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Comentario.setFont(new Font("Tahoma", Font.PLAIN, 13));
        
        new AbstractAction(){
            public void actionPerformed(ActionEvent ae){
            }
        };
                
        // The dispatcher is registered on the global focus manager, so it sees key events from
        // every window. isFocused limits the Escape action to this dialog, and returning false
        // lets each event continue its normal dispatch.
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        final KeyEventDispatcher escDispatcher = new KeyEventDispatcher() {
        public boolean dispatchKeyEvent(KeyEvent e) {
            int key = e.getKeyCode();
            // Escape closes the window, ignoring repeats within half a second
            if ((System.currentTimeMillis() - valor) > 500) {
              if (key == KeyEvent.VK_ESCAPE && isFocused()) {
                this_windowClosing(null);
              }
            }
            valor = System.currentTimeMillis();
            return false;
          }
        };
        manager.addKeyEventDispatcher(escDispatcher);
        // dispose fires windowClosed, so the global dispatcher is removed whenever the dialog
        // closes by either path.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escDispatcher);
            }
        });

        // The stock fields stay in the layout but are hidden.
        Existencia.setVisible(false);
        reservadas.setVisible(false);
    }

    //Propiedades Generales****************************************************
    public void actionPerformed(ActionEvent e) {
    }

    public void keyPressed(KeyEvent evt) {
    }

    public void keyReleased(KeyEvent evt) {
    System.out.println("lii:"+evt.getKeyCode());
    }

    public void keyTyped(KeyEvent evt) {
    }

    /**
     * Shared close path for the window button and for Escape, which passes null. Writing "No"
     * tells the caller that nothing was added.
     */
    private void this_windowClosing(WindowEvent e) {
        this.Existencia.setText("");
        this.idProveedor.setText("");
        this.NombreProveedor.setText("");
        this.Ventana.setEnabled(true);
        this.volverCargar.setText("No");
        this.dispose();
    }

    /**
     * Index 0 is the blank placeholder that LoadCostos adds first.
     */
    private void limpiarPantalla() {
        nombreCosto.setSelectedIndex(0);
        PrecioCosto.setText("");
        Comentario.setText("");
    }

    private void jButton1_actionPerformed(ActionEvent e) {
    }

    /**
     * The button is disabled while AgregarProductos runs and enabled again afterwards, whether or
     * not the insert succeeded.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
            jButton2.setEnabled(false);
            AgregarProductos();
            jButton2.setEnabled(true);
    }

    public void AgregarProductos() {

        // Index 0 is the blank placeholder, so this rejects a missing cost type.
        if (nombreCosto.getSelectedIndex()==0){
            Ap.GetMessage("Debe de Seleccionar el nombre de costo a ingresar", 3,"Mensaje");
            return;
        }
        
        // Commas are treated as thousands separators and stripped before the check, so "1,250.50"
        // is validated as "1250.50"; the same stripping is repeated before the amount is parsed.
        if (!GeneralTools.isCurrencyByJava(PrecioCosto.getText().replaceAll(",",""))) {
            Ap.GetMessage("El precio de venta no es valido.", 3,
                          "Mensaje");
            return;
        }
        String Af = "";

            String Precio =PrecioCosto.getText().replaceAll(",","");
            // The selected index picks the id from vectorIdCosto, which LoadCostos filled in step
            // with the combo; for example, index 2 yields the id of the second cost read.
            if(!cargarVectorFactura(nombreCosto.getSelectedItem().toString(),Precio,
                                vectorIdCosto.get(nombreCosto.getSelectedIndex()).toString(),Comentario.getText()))
                return;

        // Set only once the insert succeeded; a failed one is shown and the dialog stays open.
        volverCargar.setText("Si");
        this.dispose();
    }

    /**
     * Fills vectorFactura as 0 = idCosto, 1 = description, 2 = formatted amount, 3 = comment.
     * CORRELATIVO continues from the caller's item count: with cantidadItems 3 the new row gets 4.
     * The counter rises before the insert runs. Returns false, after showing the error, when the
     * insert fails.
     */
    private boolean cargarVectorFactura(String descripcion,String precio, String idCosto,String comentario) {
        vectorFactura.removeAllElements();
        vectorFactura.add(idCosto);
        vectorFactura.add(descripcion);
        // The amount is parsed to a double and reformatted with the pattern "#.#####" before it is
        // bound as MONTO; this parse runs outside the try below.
        vectorFactura.add(GeneralTools.FormatValue("#.#####",Double.parseDouble(precio)));
        vectorFactura.add(comentario);
        int contador=++cantidadItems;
        
        // ID_OPERACION, ID_COSTO and CORRELATIVO are concatenated into the statement text; only
        // MONTO and COMENTARIO are bound parameters, both as strings.
        String sql = "INSERT INTO PRO_OPERACIONES_COSTOS(ID_OPERACION,ID_COSTO,CORRELATIVO,MONTO,COMENTARIO)"+
                       "         values("+idOperacion+","+vectorFactura.elementAt(0).toString()+","+contador+",?,?)" ;
        
        try{
            PreparedStatement stmt = this.conn.prepareStatement(sql);
            // Commas are stripped again from the formatted amount, so the bound text has no
            // grouping separators.
            stmt.setString(1, vectorFactura.elementAt(2).toString().replaceAll(",",""));
            stmt.setString(2, vectorFactura.elementAt(3).toString());
            stmt.executeUpdate();
            stmt.close();
            return true;
        }catch(Exception ex){ex.printStackTrace(); Ap.GetMessage(ex.toString(),1,""); return false;}

    }

    public JTextField PrecioCosto = new JTextField();
    public JTextField PrecioVentaIvaHidden = new JTextField();
    private JLabel jLabel1 = new JLabel();
    public JComboBox nombreCosto = new JComboBox();
    public JTextArea Comentario = new JTextArea();
    private Image cursorImage = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/zoom_in_custom.png")).getImage();
    private Point hotspot = new Point(0,0);
    private JScrollPane jScrollPane1 = new JScrollPane();
    private String name = "My Cursor";
    double presentacion = 0;
    /**
     * Fills the combo and vectorIdCosto in step, both starting with a blank entry so their indices
     * match. For rows (5, Flete) and (7, Seguro), the combo holds "", Flete, Seguro and the vector
     * holds "", 5, 7; choosing Seguro at index 2 yields id 7. The cost with id_costo 0 is left
     * out. A query failure is only printed, leaving just the entries added before it.
     */
    private void LoadCostos() {
        try {
        Statement stmt = this.conn.createStatement();
        String sql = "select id_costo,nombre_costo from pro_costos where id_costo <> 0 ";
        System.out.println(sql);
        ResultSet rs = stmt.executeQuery(sql);
        nombreCosto.addItem("");
            vectorIdCosto.add("");
            while (rs.next()) {

                nombreCosto.addItem(rs.getString("nombre_costo"));
                vectorIdCosto.add(rs.getString("id_costo"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void Precio2_actionPerformed(ActionEvent e) {

    }

    private void Precio3_actionPerformed(ActionEvent e) {

    }

    private void PrecioVenta_keyReleased(KeyEvent e) {
        // Pressing Enter in the amount field moves focus to the comment area.
        if (e.getKeyCode()==KeyEvent.VK_ENTER)Comentario.grabFocus();
    }

    private void Unidades_keyReleased(KeyEvent e) {

    }

    private void PrecioVentaIva_keyReleased(KeyEvent e) {
     
    }

    private void jTable1_keyReleased(KeyEvent e) {
        if (e.getKeyCode()==KeyEvent.VK_ENTER) PrecioCosto.grabFocus();
    }

    private void idProducto_keyReleased(KeyEvent e) {
       
    }

    private void PrecioVentaIva_focusGained(FocusEvent e) {
       
    }

    private void Descripcion_focusGained(FocusEvent e) {
       
    }

    private void Precio4_actionPerformed(ActionEvent e) {

    }

    private void Precio5_actionPerformed(ActionEvent e) {

    }

    private void imagenFoto_mouseClicked(MouseEvent e) {

    }

    private void jButton3_actionPerformed(ActionEvent e) {

    
      
    }
  /**
   * Cost ids, parallel to the entries in the nombreCosto combo; AgregarProductos reads them with
   * the combo's selected index.
   */
  private Vector vectorIdCosto = new Vector();
}
