/*
 * Shows a dialog, modal if the caller asks, for entering a seller, and saves it as one row of
 * far_vendedores through the connection passed to the constructor. jbInit builds the form and
 * wires the buttons. Pressing Ingresar runs jButton1_actionPerformed, which checks the code, name
 * and commission fields and then calls Insertar to bind the ten form values to a prepared INSERT.
 * The dialog closes only when the insert succeeds or when Cancelar is pressed, because the
 * window's close button is set to do nothing. The code field is upper-cased each time it loses
 * focus.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarVendedor extends JDialog {
    private JButton jButton1 = new JButton();
    private JTable jTable1 = null;
    private Connection conn=null;   
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);    
    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();  
    /**
     * Read-only two-column model over the flat columns vector, where each row takes two
     * consecutive elements. getRowCount is size/2, so five elements give two rows and the fifth is
     * not shown. getValueAt(row, col) reads index col + 2*row, so row 1, col 1 reads element 3.
     * Column titles come from Nombrecolumns.
     */
    TableModel dataModel = new AbstractTableModel()
        {
          public int getColumnCount() { return 2; }
          public int getRowCount() { return columns.size()/2;}
          public Object getValueAt(int row, int col) { return columns.elementAt((col)+2*(row+1-1)); }
          public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
          
           @SuppressWarnings("unchecked")
              public Class getColumnClass(int c) {return getValueAt(0, c).getClass();  }         
          public boolean isCellEditable(int row, int col)
            { return false; }
             
              // Row and column are ignored and the value is appended to the end of columns, so
              // values must be supplied row by row, left cell first, to land where getValueAt
              // reads them.
              public void setValueAt(Object aValue, int row, int column) {    
                columns.add(aValue);
            }              
        };   
    private JFrame Ventana = new JFrame();
    private JButton jButton2 = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea Campo9 = new JTextArea();
    private JTextField Campo8 = new JTextField();
    private JTextField Campo7 = new JTextField();
    private JTextField Campo6 = new JTextField();
    private JTextField Campo5 = new JTextField();
    private JTextField Campo4 = new JTextField();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea Campo3 = new JTextArea();
    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
    Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
    private JTextField Campo10 = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private GeneralTools Gt = new GeneralTools();
    private JLabel jLabel113 = new JLabel();
    private JTextField Campo11 = new JTextField();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel13 = new JLabel();


    /**
     * jbInit runs before conn is stored. If building the form throws, the exception is only
     * printed, conn stays null, and centering and the window icon are skipped.
     */
    public IngresarVendedor(Frame 
    parent,String title, boolean modal, Connection conn) {
        super(parent,title,modal);
        try {                 
            jbInit();    
            this.setResizable(false);    
            this.conn=conn;   
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } 
        catch(Exception e) { e.printStackTrace();  }
    }
    /**
     * The content pane has no layout manager, so the panel and both buttons are placed by
     * setBounds. Inside the panel, XYLayout places each component by x, y, width and height.
     */
    private void jbInit() throws Exception {
        Campo10.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent e) {
                        Campo10_focusLost(e);
                    }
                });
    this.getContentPane().setLayout( null );
    
    this.setSize(new Dimension(315, 415));
        this.setTitle("Nuevo Vendedor");
    this.setFont(new Font("Verdana", Font.PLAIN, 11));
    jButton1.setText("Ingresar");
    jButton1.setBounds(new Rectangle(45, 355, 110, 25));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setIcon(Ok);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButton1_actionPerformed(e);
        }
    });
    
    jButton2.setText("Cancelar");
    jButton2.setBounds(new Rectangle(165, 355, 105, 25));
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setIcon(Cerrar);
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButton2_actionPerformed(e);
        }
    });

    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));    
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBounds(new Rectangle(5, 5, 295, 340));
    jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel10.setText("Nombre(*):");
    jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel9.setText("Municipio:");
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("Departamento:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setText("Dui:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("Celular:");
    jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel5.setText("Teléfono:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Direccion:");
    // Campo9 and Campo3 are multi-line areas that wrap at word boundaries and always show a
    // vertical scroll bar.
    jScrollPane3.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    Campo9.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo9.setWrapStyleWord(true);
    Campo9.setLineWrap(true);
    Campo8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jScrollPane2.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo3.setLineWrap(true);
    Campo3.setWrapStyleWord(true);
    Campo2.setToolTipText(null);
    Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Otros:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo10.setToolTipText(null);
    Campo10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel11.setText("Codigo(*):");
    jLabel113.setText("(*)Campos Obligatorios");
    jLabel113.setFont(new Font("Verdana", Font.BOLD, 10));
    Campo11.setToolTipText(null);
    Campo11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel12.setText("Comisión(*):");
    jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel13.setText("%");
    // Each label sits about five points below its field, which pairs them row by row. For example,
    // Comisión is at y 285 beside Campo11 at y 280, and Teléfono, Celular, Municipio, Departamento
    // and Dui sit beside Campo4 through Campo8.
    jPanel1.add(jLabel13, new XYConstraints(150, 285, 80, 15));
    jPanel1.add(jLabel12, new XYConstraints(5, 285, 80, 15));
    jPanel1.add(Campo11, new XYConstraints(90, 280, 55, 20));
    jPanel1.add(jLabel113, new XYConstraints(18, 313, 255, 15));
    jPanel1.add(jLabel11, new XYConstraints(3, 8, 70, 15));
    jPanel1.add(Campo10, new XYConstraints(90, 5, 85, 20));
    jPanel1.add(jLabel10, new XYConstraints(3, 33, 70, 15));
    jPanel1.add(jLabel9, new XYConstraints(5, 150, 65, 15));
    jPanel1.add(jLabel8, new XYConstraints(5, 175, 100, 15));
    jPanel1.add(jLabel7, new XYConstraints(5, 200, 50, 15));
    jPanel1.add(jLabel6, new XYConstraints(5, 125, 50, 15));
    jPanel1.add(jLabel5, new XYConstraints(5, 100, 60, 15));
    jPanel1.add(jLabel4, new XYConstraints(5, 65, 60, 15));
    jScrollPane3.getViewport().add(Campo9, null);
    jPanel1.add(jScrollPane3, new XYConstraints(90, 220, 195, 55));
    jPanel1.add(Campo8, new XYConstraints(90, 195, 135, 20));
    jPanel1.add(Campo7, new XYConstraints(90, 170, 195, 20));
    jPanel1.add(Campo6, new XYConstraints(90, 145, 195, 20));
    jPanel1.add(Campo5, new XYConstraints(90, 120, 135, 20));
    jPanel1.add(Campo4, new XYConstraints(90, 95, 135, 20));
    jScrollPane2.getViewport().add(Campo3, null);
    jPanel1.add(jScrollPane2, new XYConstraints(90, 55, 195, 35));
    jPanel1.add(Campo2, new XYConstraints(90, 30, 195, 20));
    jPanel1.add(jLabel3, new XYConstraints(5, 240, 50, 15));
    jScrollPane3.getViewport();
    jScrollPane3.getViewport();
    jScrollPane2.getViewport();
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jButton1, null);
        // The title-bar close does not dispose the dialog; only Cancelar or a successful Ingresar
        // does.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
    /**
     * Inserts one seller and reports success as a boolean. On an SQLException, or a commission
     * BigDecimal cannot parse, it shows an error message and returns false, which keeps the dialog
     * open. No transaction or id lookup is used: the id is whatever Campo10 holds.
     */
    public boolean Insertar()
    {
        try
        {
            String sql = "INSERT INTO  far_vendedores(id_vendedor,NOMBRE_vendedor,direccion,telefono,celular,municipio,departamento,dui,otros_datos,comision)"+
                "VALUES(?,?,?,?,?,?,?,?,?,?)";
            // try-with-resources closes the statement whether executeUpdate succeeds or throws.
            // The bind order below must match the column list in sql, from parameter 1 for
            // id_vendedor to 10 for comision.
            try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, Campo10.getText());
            stmt.setString(2, Campo2.getText());
            stmt.setString(3, Campo3.getText());
            stmt.setString(4, Campo4.getText());
            stmt.setString(5, Campo5.getText());
            stmt.setString(6, Campo6.getText());
            stmt.setString(7, Campo7.getText());
            stmt.setString(8, Campo8.getText());
            stmt.setString(9, Campo9.getText());
            // Commas are stripped and the text trimmed before parsing, so "1,250.5 " becomes
            // 1250.5. An empty field throws NumberFormatException, which the catch handles.
            stmt.setBigDecimal(10, new BigDecimal(Campo11.getText().replaceAll(",", "").trim()));
            stmt.executeUpdate();
            return true;
            }
        }catch (SQLException | NumberFormatException e)
        {
            Ap.GetMessage("Se produjo un Error:\n" + e,1,"Error de Base de Datos");
            return false;
        }
    }

    /**
     * Checks run in the order code, name, commission. The first failing check shows a message,
     * moves focus to its field and stops, so Insertar runs only when all three pass. Code and name
     * get only a length test, so text made of spaces passes.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if(Campo10.getText().length()==0)
        {
            Ap.GetMessage("El codigo de el Vendedor no puede ser vacio !!!",3,"Mensaje de Sistema");
            Campo10.grabFocus();
            return;
        }
        if(Campo2.getText().length()==0)
        {
            Ap.GetMessage("El nombre de el Vendedor no puede ser vacio !!!",3,"Mensaje de Sistema");
            Campo2.grabFocus();
            return;
        } 
        // Commas are removed before the check, matching how Insertar strips them before parsing,
        // so 1,000 is checked as 1000.
        if(!Gt.IsCurrency(Campo11.getText().replaceAll(",", "")))
        {
            Ap.GetMessage("Debe de digitar el porcentaje de comision.",3,"Mensaje de Sistema");
            Campo11.grabFocus();
            return;
        }
        // When Insertar returns false it has already shown the error, and the dialog stays open
        // with the entered values.
        if(this.Insertar())
        {
            this.dispose();
        }   
    }

    /**
     * Enables Ventana, a frame this dialog creates itself, and disposes the dialog without writing
     * anything.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        Ventana.setEnabled(true);
        this.dispose();
    }
    /**
     * Returns max(id_vendedor) + 1 as text. It gives "1" when the table is empty and max is null,
     * and "0" after printing the exception when the query fails.
     */
    private String LoadMaxId()
    {
        try
        {
            Statement stmt = conn.createStatement();
            String sql = "Select max(id_vendedor)  + 1 as max from far_vendedores";
           System.out.println(sql);
            String MaxId = "";
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){MaxId=rs.getString("max");}
            if(MaxId==null)MaxId="1";
            if(MaxId.equals(""))MaxId="1";
            rs.close();
            stmt.close();
            return MaxId;
        }catch(Exception e){System.out.println(e);return "0";}
    }

    /**
     * Upper-cases the code in place, so "v01a" becomes "V01A".
     */
    private void Campo10_focusLost(FocusEvent e) {
        Campo10.setText(Campo10.getText().toUpperCase());
    }
}
