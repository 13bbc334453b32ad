/*
 * Shows a modal dialog that loads branches into a combo box and, on Agregar, appends a five-value
 * record for the chosen branch to a vector the caller owns. It signals the outcome through a
 * caller-owned text field: "Si" after an add and "No" when the window is closed. loadSucursales
 * fills two parallel lists, the combo box with names and idSucursal with ids. Both start with a
 * placeholder entry, so combo index i always matches idSucursal element i.
 */
package Listas;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaSucursales extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * After construction this is the caller's vector, and guardar appends records to it.
     */
    private Vector columns = new Vector();
    /**
     * The caller's field, set to "Si" or "No" to report whether a branch was added.
     */
    private JTextField volverCargar = new JTextField();

    private Connection conn=null;
    /**
     * Branch ids kept parallel to the combo entries; element 0 is "" for the placeholder.
     */
    private Vector idSucursal = new Vector();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();

    /**
     * Loads the branches before laying out the components, which works because the combo box
     * already exists as a field; load errors are only printed.
     */
    public ListaSucursales(Frame parent, String title, boolean modal, Connection cargaConn, Vector columnsContainer, JTextField validatorInsert) {
        super(parent, title, modal);
        try
        {
            this.conn=cargaConn;
            this.columns=columnsContainer;
            this.volverCargar=validatorInsert;
            loadSucursales();
            jbInit();
            this.setResizable(false);
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(355, 147));
        this.getContentPane().setLayout( null );
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(10, 5, 330, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jLabel1.setText("Sucursal:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel2.setBounds(new Rectangle(10, 45, 330, 65));
        jPanel2.setLayout(xYLayout2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton1.setText("Agregar");
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMargin(new Insets(1, 2, 1, 2));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel1.add(nombreSucursal,  new XYConstraints(63, 3, 250, 20));
        jPanel1.add(jLabel1,  new XYConstraints(5, 10, 85, 15));
        jPanel2.add(jButton1,  new XYConstraints(5, 5, 55, 50));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
    }

    private void loadSucursales (){
        Statement stmt;
        ResultSet rs;
        String sql ="select id_sucursal,nombre_sucursal from far_sucursales";
        try{
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            // The placeholder goes into both lists together so the indexes stay aligned; e.g. the
            // second branch in the result set lands at index 2 in both.
            idSucursal.add("");
            nombreSucursal.addItem("-- Eliga una Sucursal --");
            while (rs.next()){
                idSucursal.add(rs.getString("id_sucursal"));
                nombreSucursal.addItem(rs.getString("nombre_sucursal"));
            }
            rs.close();
            stmt.close();
        }
        catch(Exception ex)
        {
          // On failure only the stack trace is printed, and the combo keeps whatever entries were
          // added before the error.
          ex.printStackTrace();
        }
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        // Index 0 is the placeholder, so nothing is saved until a real branch is chosen.
        if (nombreSucursal.getSelectedIndex()==0){
             Ap.GetMessage("Debe de seleccionar un retaceo a agregar", 1, "");
             return;
        }
        guardar();
    }

    private void guardar(){
        // Appends exactly five values per call in a fixed order: name, three empty strings, then
        // id. A reader of the vector must take them in that order.
        columns.add(nombreSucursal.getSelectedItem().toString());//nombre Sucursal
        columns.add("");//columfacturasucursal
        columns.add("");//Telefono
        columns.add("");//BoLista
        // The id is found by the same index as the combo selection, relying on the aligned lists.
        columns.add(idSucursal.elementAt(nombreSucursal.getSelectedIndex()).toString());//idSucursal
        // dispose does not fire windowClosing, so this "Si" is not overwritten by the closing
        // handler.
        volverCargar.setText("Si");
        this.dispose();
    }

    private void this_windowClosing(WindowEvent e) {
        // Runs only when the user closes the window, marking that nothing was added.
        volverCargar.setText("No");
    }
}
