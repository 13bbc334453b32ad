/*
 * Shows a modal dialog that adds one equivalence row for the unit of measure passed in as
 * CodigoProducto, picking the target unit from a combo and a quantity from a text field. The
 * constructor builds the widgets, takes the next correlativo from the table's maximum plus one and
 * fills the combo together with a parallel list of unit ids. Pressing the button, or releasing
 * Enter on it, validates the form and calls Insertar. Insertar runs the INSERT in a transaction
 * and replays the same statement through TrasladoCatalogos when the branch's sync flag for
 * equivalences is "Si". The connection and code must be assigned before the two loaders run, which
 * the constructor does.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarUnidadesMedidasEquivalencias extends JDialog {

    private JButton jButton1 = new JButton();
    private JTable jTable1 = null;
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    DefaultTableModel dtm = new DefaultTableModel();
    private String IdSucursal = "";
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    Vector IdUnidadesMedidas = new Vector();

    /**
     * Reads a flat vector holding two values per row, so row r, column c sits at index r*2+c; row
     * 1, column 0 is element 2, and 5 elements give 2 rows. setValueAt ignores row and column and
     * just appends. getColumnClass reads row 0, so columns needs at least two elements before it
     * is asked.
     */
    TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() {return 2; }
            public int getRowCount() {return columns.size()/2;}
            public Object getValueAt(int row, int col) { return columns.elementAt((row+1-1)*2+col); }
            public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
            public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
            public boolean isCellEditable(int row, int col) {return false;}
            public void setValueAt(Object aValue, int row, int column) {columns.add(aValue);}
    };

    private JFrame Ventana = new JFrame();
    private JTextField Campo15 = new JTextField();
    private JTextField Campo16 = new JTextField();
    private JTextField Campo17 = new JTextField();
    private JTextField Campo18 = new JTextField();
    private JTextField Campo19 = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel10 = new JLabel();
    private JLabel PrecioCosto = new JLabel();
    private JTextField Campo3 = new JTextField();
    private JTextField Campo1 = new JTextField();
    String  CodigoProducto  = "";
    private String sql2 = "";
    private JComboBox nombre = new JComboBox();
    private JLabel jLabel113 = new JLabel();
    ApplicationMessages Ap = new ApplicationMessages();
    private Connection conn = null;
    GeneralTools Gt = new GeneralTools();
    GeneralTools gt=new GeneralTools();
    Icon Ok=new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar=new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));

    /**
     * The title argument is overwritten by setTitle inside jbInit. Any exception during setup is
     * only printed, and the dialog is still constructed.
     */
    public IngresarUnidadesMedidasEquivalencias(Frame parent, String title, boolean modal,Connection conn,String CodigoProducto) {
        super(parent, title, modal);
        try {
            jbInit();
            this.setResizable(false);
            this.CodigoProducto=CodigoProducto;
            this.conn = conn;
            String correlativo = LoadMaxId();
            // Campo1 is never added to a container; it only carries the correlativo from LoadMaxId
            // into the INSERT built by Insertar.
            Campo1.setText(correlativo);
            LoadUnidadesMedidas();
            Gt.centerFrame(this);
            setIconImage(Gt.iconoWifin);
        }catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * The content pane uses absolute bounds, while the panel uses XYLayout constraints. The panel
     * bounds are set twice, and the later 380x110 value leaves the button at y=120 below the
     * panel.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(400, 184));
        this.setTitle("Nueva Equivalencia");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton1.setText("   Ingresar");
        jButton1.setBounds(new Rectangle(125, 120, 135, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                jButton1_keyReleased(e);
            }
        });
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(5, 5, 380, 160));
        jPanel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.add(nombre, new XYConstraints(85, 10, 235, 20));
        jPanel1.add(jLabel113, new XYConstraints(3, 78, 285, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton1, null);
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(5, 5, 380, 110));
        jPanel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Nombre(*):");
        PrecioCosto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        PrecioCosto.setText("Cantidad(*):");
        Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo3.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Campo3_keyReleased(e);
            }
        });
        nombre.setBackground(SystemColor.window);
        nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel113.setText("(*)Campos Obligatorios");
        jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
        jPanel1.add(jLabel10,          new XYConstraints(5, 15, 75, 15));
        jPanel1.add(PrecioCosto,   new XYConstraints(5, 40, 80, 15));
        jPanel1.add(Campo3, new XYConstraints(85, 35, 105, 20));
        this.getContentPane().add(jPanel1, null);
        Campo15.setText("");
        Campo16.setText("");
        Campo17.setText("");
        Campo18.setText("");
        Campo19.setText("");
    }

    /**
     * Builds the statement by concatenation. id_unidad_medida is CodigoProducto, and
     * id_equivalencia is the id at the combo's selected index in IdUnidadesMedidas. Correlativo
     * and cantidad go in unquoted. In the name, backslashes and single quotes are doubled, so Caja
     * 'x' becomes 'Caja ''x'''. Returns true only after COMMIT; any exception rolls back, shows
     * the message, closes the statement and returns false.
     */
    public boolean Insertar(){
        Statement stmt = null;
        try {
            gt.START_TRANSACTION();
            String sql = "INSERT INTO pro_unidades_medidas_equivalencias(id_unidad_medida,id_equivalencia,correlativo,nombre_equivalencia,cantidad)VALUES('"+CodigoProducto+"','"+IdUnidadesMedidas.elementAt(nombre.getSelectedIndex()).toString()+"',"+Campo1.getText()+",'"+nombre.getSelectedItem().toString().replace("\\", "\\\\").replace("'", "''")+"',"+Campo3.getText()+")";
            stmt           = conn.createStatement();
            System.out.println(sql);
            stmt.executeUpdate(sql);
            stmt.close();
            // The flag is read for FrameMain.IdSucursal. The identical SQL string is queued for
            // replication before COMMIT, so a failure there rolls back the local insert too.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
            if(bean.getUnidadesMedidaEquivalencias().equals("Si"))
                TrasladoCatalogos.insertQuery(conn, sql, null, null);
            gt.COMMIT();
            // sql2 is set only after a successful commit, so it holds the last statement that was
            // actually committed.
            sql2 = sql;
        }catch (Exception e) {
            gt.ROLLBACK(); this.Ap.GetMessage(e.toString(),1,"");
            if (stmt != null) { try { stmt.close(); } catch (Exception ex) {} }
            return false;
        }
        return true;
    }

    /**
     * Lists active units, excluding id 0 and the unit being edited, so a unit cannot be made
     * equivalent to itself. CodigoProducto is placed unquoted in the NOT IN list, so it must be
     * numeric text. Errors are only printed, which can leave the combo with just the blank entry.
     */
    private void LoadUnidadesMedidas(){
        try{
            Statement stmt = conn.createStatement();
            String sql = "Select * from pro_unidades_medidas where estado = 'A' and id_unidad_medida not in (0,"+CodigoProducto+") ORDER BY nombre_unidad_medida";
            System.out.println(sql);
            this.nombre.removeAllItems();
            // blank entry at index 0 keeps ids aligned with the combo items
            IdUnidadesMedidas.add("");
            this.nombre.addItem("");
            ResultSet rs  = stmt.executeQuery(sql);
            while(rs.next()){
                IdUnidadesMedidas.add(rs.getString("id_unidad_medida"));
                this.nombre.addItem(rs.getString("nombre_unidad_medida"));
            }
            rs.close();
            stmt.close();
        }
        catch(Exception e){System.out.println(e); }
    }

    /**
     * For a stored maximum of 7 the query returns 8. On an empty table MAX gives NULL, so the
     * result becomes "1". Any SQL failure returns "0" instead.
     */
    private String LoadMaxId(){
        try {
            Statement stmt  = conn.createStatement();
            String sql      = "Select max(CORRELATIVO)  + 1 as max from pro_unidades_medidas_equivalencias";
            System.out.println(sql);
            String MaxId    = "";
            ResultSet rs    = stmt.executeQuery(sql);
            while(rs.next()) MaxId = rs.getString("max");
            if(MaxId==null) MaxId="1";
            if(MaxId.equals(""))  MaxId="1";
            rs.close();
            stmt.close();
            return MaxId;
        }
        catch(Exception e){System.out.println(e);  return "0";}
    }

    /**
     * Checks run in order: index 0 is the blank placeholder, then the quantity must pass
     * IsCurrency, and only then is Insertar attempted. On failure the dialog stays open with focus
     * on the offending field.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(this.nombre.getSelectedIndex()==0){
            Ap.GetMessage("El Proveedor de el Producto no puede ser vacio !!!",3,"Mensaje de Sistema");
            this.nombre.grabFocus();
        }else if(!gt.IsCurrency(Campo3.getText())){
            Ap.GetMessage("El precio de costo no es valido !!!",3,"Mensaje de Sistema");
            Campo3.grabFocus();
        }else if(Insertar()){
            // Ventana is this class's own JFrame, so re-enabling it affects no other window.
            Ventana.setEnabled(true);
            dispose(); 
            // The sync flag is queried again after dispose; when it is "Si", the TrasladoCatalogos
            // window opens so the queued statement can be sent.
            beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
            if(bean.getUnidadesMedidaEquivalencias().equals("Si")){
                    TrasladoCatalogos tc = new TrasladoCatalogos(conn);
                    tc.setVisible(true);
                    tc.toFront();
            }
        }
    }

    /**
     * Closes without inserting, re-enabling Ventana in the same way as the success path.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        Ventana.setEnabled(true);
        dispose();
    }

    private void Campo8_actionPerformed(ActionEvent e) {}

    private void jButton6_actionPerformed(ActionEvent e) {}

    private void jButton7_actionPerformed(ActionEvent e) {}

    private void Campo1_focusLost(FocusEvent e) {
        // The correlativo is digits from LoadMaxId, so upper-casing leaves it unchanged.
        this.Campo1.setText(this.Campo1.getText().toUpperCase());
    }

    private void jButton3_actionPerformed(ActionEvent e) {}

    private void jButton1_keyReleased(KeyEvent e) {
        // doClick fires the same action listener as a mouse click, so Enter on the focused button
        // runs the full validation and insert.
        if(e.getKeyCode()==KeyEvent.VK_ENTER)  jButton1.doClick();
    }

    private void Campo4_actionPerformed(ActionEvent e) {}

    /**
     * Registered on the quantity field in jbInit but empty, so the quantity is checked only when
     * the button is pressed.
     */
    private void Campo3_keyReleased(KeyEvent e) {}

    private void Campo5_keyReleased(KeyEvent e) {}

}
