/*
 * Modal search dialog for the model catalogue: it collects a code, a name fragment, a brand and a
 * year, and turns them into a SQL WHERE fragment. The constructor stores the connection, lays out
 * the form, centres the dialog and fills the brand list from active rows of far_marcas. Pressing
 * Enter in a text field or clicking Buscar calls LoadTable on the parent and then closes the
 * dialog. getFiltros reads the current field values, so a caller can ask for the filter after the
 * dialog has been disposed, since disposing does not clear the components.
 */
package Ficheros;

import Beans.beansGenericoString;

import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoModelosBusqueda extends JDialog {
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JTextField idFam = new JTextField();
    private JTextField idMarca = new JTextField();
    private JTextField idModelo = new JTextField();
    private JTextField idColor = new JTextField();
    private JTextField idMedida = new JTextField();
    private JTextField idCaracteristica = new JTextField();
    private JButton jButton1 = new JButton();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel2;
    private Connection conn = null;
    private JTextField codigo = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField estado = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JComboBox nombreMarca = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    private JTextField txtYear = new JTextField();

    /**
     * The parent must be a CatalogoModelos, because both search triggers cast getParent() to that
     * type; any other Frame makes those casts throw ClassCastException.
     */
    public CatalogoModelosBusqueda(Frame parent, String title, boolean modal,
                          Connection conn) {
        super(parent, title, modal);
        try {
            // The connection has to be stored before LoadMarcas runs, which uses it to query
            // brands.
            this.conn = conn;
            jbInit();
            this.setResizable(false);
            // Centring comes after jbInit because jbInit sets the 357x218 size that the centring
            // works from.
            Gt.centerFrame(this);
            LoadMarcas();
            this.setIconImage(GeneralTools.iconoWifin);
            
        } catch (Exception e) {
            // Any failure in setup is only printed, so the dialog can still appear with a partly
            // built form or an empty brand list.
            e.printStackTrace();
        }
    }


    private void jbInit() throws Exception {
        this.setSize(new Dimension(357, 218));
        // With a null layout, each panel is placed by the absolute bounds set below, and the
        // components inside each panel by their XYConstraints.
        this.getContentPane().setLayout(null);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setBounds(new Rectangle(5, 5, 345, 127));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel2.setBounds(new Rectangle(5, 138, 345, 40));
        jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel2.setLayout(xYLayout2);
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Nombre.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The code, name and year fields all share one key handler, so Enter in any of them starts
        // the search the same way the button does.
        Nombre.addKeyListener(new java.awt.event.KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            Nombre_keyReleased(e);
                        }
                    });
        txtYear.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        txtYear.addKeyListener(new java.awt.event.KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            Nombre_keyReleased(e);
                        }
                    });
        jButton1.setText("Buscar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        codigo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        jLabel4.setText("Código:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Marca:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
        jLabel7.setText("Año:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
        nombreMarca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        jPanel1.add(nombreMarca, new XYConstraints(89, 56, 240, 20));
        jPanel1.add(txtYear, new XYConstraints(87, 83, 242, 20));
        jPanel1.add(jLabel6, new XYConstraints(4, 60, 50, 15));
        jPanel1.add(jLabel7, new XYConstraints(6, 86, 63, 15));
        jPanel1.add(jLabel4,
                    new XYConstraints(3, 8, 55, 15));
        jPanel1.add(codigo,
                    new XYConstraints(88, 3, 240, 20));
        jPanel1.add(Nombre, new XYConstraints(88, 28, 240, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 33, 55, 15));
        jPanel2.add(jButton1, new XYConstraints(128, 3, 105, 25));
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jPanel1, null);
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        ((CatalogoModelos)this.getParent()).LoadTable();
        this.dispose();
    }
    
    /**
     * Only the Enter key triggers the search; other keys are ignored, so typing does not query on
     * every keystroke.
     */
    private void Nombre_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER){
            ((CatalogoModelos)this.getParent()).LoadTable();
            this.dispose();
        }
    }

    private void this_windowClosing(WindowEvent e) {
        
    }
    
    /**
     * Brands are loaded once, at construction, ordered by name. Each item keeps ID_MARCA as its id
     * for the filter and NOMBRE_MARCA as its label.
     */
    private void LoadMarcas (){
        Statement stmt = null;
        try{
            stmt = conn.createStatement();
            String sql = "Select * from far_marcas where activo = 'A' ORDER BY NOMBRE_MARCA";
            System.out.println(sql);
            nombreMarca.removeAllItems();
            // The placeholder goes first so that index 0 always means "no brand", which getFiltros
            // depends on.
            nombreMarca.addItem(new beansGenericoString("", "-- Elija --"));
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                nombreMarca.addItem(new beansGenericoString(rs.getString("ID_MARCA"), rs.getString("NOMBRE_MARCA")));
            }
            rs.close();
            stmt.close();
        }
        catch (Exception e){
            // If the query fails, the error is printed and the list keeps only the placeholder, so
            // no brand filter can be chosen.
            System.out.println(e);
        }
        finally {
            if (stmt != null) {
                try { stmt.close(); } catch (Exception ex) { System.out.println(ex); }
            }
        }
    }
    
    /**
     * Clears every field and runs the search at once. Index -1 leaves no brand selected, which
     * getFiltros treats the same as the placeholder. The null event is never read by the handler.
     */
    public void Limpiar(){
        nombreMarca.setSelectedIndex(-1);
        txtYear.setText("");
        codigo.setText("");
        Nombre.setText("");
        jButton1_actionPerformed(null);
    }
    
    /**
     * Returns an empty string when nothing is entered. Otherwise it returns " where 1=1 " followed
     * by one AND clause for each non-blank field, so each condition can be appended without
     * tracking whether it comes first.
     */
    public String getFiltros() {
        String filtros = " where 1=1 ";
        
        // The outer test does not trim, but the year and code tests inside do. For example, a year
        // of "  " alone gives " where 1=1 " with no conditions, not an empty string.
        if (!txtYear.getText().isEmpty() ||
            !codigo.getText().isEmpty() ||
            !Nombre.getText().isEmpty() ||
            nombreMarca.getSelectedIndex()>=1){
            
            // user text is placed inside SQL literals, so single quotes are doubled
            if(!txtYear.getText().trim().isEmpty()){
                filtros += " AND AÑO='"+txtYear.getText().replace("\\", "\\\\").replace("'", "''")+"'";
            }
            
            if(!codigo.getText().trim().isEmpty()){
                filtros += " AND ID_MODELO='"+codigo.getText().replace("\\", "\\\\").replace("'", "''")+"'";
            }
            
            if(!Nombre.getText().isEmpty()){
                // The name uses a substring match without trimming. For example, Nombre "ab'c"
                // adds " AND NOMBRE_MODELO LIKE '%ab''c%'".
                filtros += " AND NOMBRE_MODELO LIKE '%"+Nombre.getText().replace("\\", "\\\\").replace("'", "''")+"%'";
            }
            
            if(nombreMarca.getSelectedIndex()>0){
                // The brand id comes from the selected item built in LoadMarcas, not from user
                // text, so it is not escaped.
                filtros += " AND ID_MARCA='"+((beansGenericoString)nombreMarca.getSelectedItem()).getId()+"'";
            }
            
        } else {
            filtros = "";
        }
        return filtros;
    }
}
