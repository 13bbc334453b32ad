/*
 * Shows a fixed-layout modal dialog whose text fields collect a new client's data and inserts them
 * as one row of far_clientes through the Connection given to the constructor. The Ingresar button
 * checks that the name and zone fields are not empty. It then calls Insertar, which asks LoadMaxId
 * for the next id and binds fourteen field values in column order. The dialog closes only when
 * that insert succeeds. The zone button opens ListaZonasSubZonas with four of the fields so the
 * zone and subzone can be picked there, and a separate table model with LoadTable can list clients
 * whose name contains the name field's text.
 */
package Ficheros;

import Listas.ListaZonasSubZonas;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class IngresarClienteManual extends JDialog {
    private JButton jButton1 = new JButton();
    private JTable jTable1 =null;
    /**
     * Set by the constructor and used by LoadTable, Insertar, LoadMaxId and the zone picker.
     * Nothing in this class closes it, so the caller keeps ownership of the connection.
     */
    private Connection conn = null;
    Font Tahoma =new Font("Tahoma", Font.PLAIN, 11);
     DefaultTableModel dtm = new DefaultTableModel();
     ApplicationMessages Ap=new ApplicationMessages();
     Vector columns =new Vector();
     /**
      * Header names, one per column. LoadTable refills it with exactly eight names so that
      * getColumnName can index columns 0 to 7.
      */
     Vector Nombrecolumns =new Vector();
     // Rows are stored flattened in "columns", 8 values per row
     TableModel dataModel = new AbstractTableModel() {
       public int getColumnCount() { return 8;}
       // Integer division drops any trailing partial row. For example, 17 stored values give 2
       // rows.
       public int getRowCount() { return columns.size()/8;}
       // Row r, column c sits at index 8*r + c, so row 2, column 3 reads element 19.
       public Object getValueAt(int row,int col) {return columns.elementAt(8 * (row+1-1) + col);}
       public String getColumnName(int column) {return  Nombrecolumns.elementAt(column).toString();}
       // Reads the class from row 0, so it relies on the table having at least one row. LoadTable
       // stores only Strings, because every value passes through Nvl.
       public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
       public boolean isCellEditable(int row,int col) {return false;}
       public void setValueAt(Object aValue,int row,int column){columns.add(aValue);}
   };
    /**
     * A frame created here, separate from the parent passed to the constructor. Both closing paths
     * re-enable it before disposing the dialog.
     */
    private JFrame Ventana =new JFrame();
    private JButton jButton2 = new JButton();
    private JTextField Campo12 = new JTextField();
    private JTextField Campo13 = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel15 = new JLabel();
    private JTextField Campo16 = new JTextField();
    private JLabel jLabel14 = new JLabel();
    private JTextField Campo15 = new JTextField();
    private JLabel jLabel13 = new JLabel();
    private JTextField Campo14 = new JTextField();
    private JButton jButton6 = new JButton();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTextArea Campo11 = new JTextArea();
    private JTextField Campo10 = new JTextField();
    private JLabel jLabel12 = new JLabel();
    private JTextField Campo8 = new JTextField();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField Campo9 = new JTextField();
    private JTextField Campo7 = new JTextField();
    private JTextField Campo6 = new JTextField();
    private JTextField Campo5 = new JTextField();
    private JTextField Campo4 = new JTextField();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTextArea Campo3 = new JTextArea();
    private JTextField Campo2 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel16 = new JLabel();
    private JTextField Campo17 = new JTextField();
    /**
     * Both icons are resolved relative to the Ficheros package, so the Imagenes folder must sit
     * beside this class on the classpath.
     */
    Icon Ok =new ImageIcon(getClass().getResource("Imagenes/Ok.gif"));
    Icon Cerrar =new ImageIcon(getClass().getResource("Imagenes/Cerrar.gif"));
    private GeneralTools Gt=new GeneralTools();
    
    
    public IngresarClienteManual(Frame parent, String title, boolean modal,Connection conn) {
        super(parent, title, modal);
        try {
            // jbInit runs before conn is stored, which works because jbInit builds widgets and
            // runs no query. The listeners read conn only when clicked. If jbInit throws, the
            // remaining steps, including storing conn, are skipped and the error is only printed.
            jbInit();
            setResizable(false);
            this.conn=conn;
            // Centering needs the 357 by 449 size that jbInit sets, so this call must stay after
            // jbInit.
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // With a null layout, the content pane places the panel and the two buttons by the
        // Rectangle bounds given to each. The panel uses XYLayout constraints for its own
        // children.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(357, 449));
        this.setTitle("Nuevo Cliente");
        this.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(55, 390, 110, 25));
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(175, 390, 105, 25));
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(5, 5, 335, 380));
        jPanel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel15.setText("Registro:");
        jLabel15.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel14.setFont(new Font("Verdana", Font.PLAIN, 11));
        jLabel14.setText("Giro:");
        Campo15.setFont(new Font("Verdana", Font.PLAIN, 11));
        jLabel13.setText("Fax:");
        jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo14.setFont(new Font("Verdana", Font.PLAIN, 11));
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jButton6.setText("jButton6");
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Campo11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo11.setLineWrap(true);
        Campo11.setWrapStyleWord(true);
        // The subzone text is not editable by the user. It is one of the fields handed to the zone
        // picker opened by jButton6.
        Campo10.setEditable(false);
        Campo10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel12.setText("SubZona:");
        Campo8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel11.setText("Dui:");
        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel10.setText("Nombre:");
        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel9.setText("Municipio:");
        jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel8.setText("Departamento:");
        jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel7.setText("Zona:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel6.setText("Celular:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("Teléfono:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Direccion:");
        Campo9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Campo8_actionPerformed(e);
            }
        });
        // Like the subzone field, the zone text is read-only. jButton1 refuses to insert while it
        // is empty, so a zone must come from the picker.
        Campo9.setEditable(false);
        Campo9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo7.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Campo3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Campo3.setLineWrap(true);
        Campo3.setWrapStyleWord(true);
        Campo2.setToolTipText(null);
        Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Otros Datos:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setToolTipText(null);
        jLabel16.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel16.setText("Nit:");
        Campo17.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Each XYConstraints holds x, y, width and height in panel pixels. Rows step 25 pixels
        // down, from y=5 for the name to y=340 for the Nit.
        jPanel1.add(Campo17, new XYConstraints(90, 340, 235, 20));
        jPanel1.add(jLabel16, new XYConstraints(5, 345, 80, 15));
        jPanel1.add(jLabel15, new XYConstraints(5, 320, 80, 15));
        jPanel1.add(Campo16, new XYConstraints(90, 315, 100, 20));
        jPanel1.add(jLabel14, new XYConstraints(195, 320, 80, 15));
        jPanel1.add(Campo15, new XYConstraints(230, 315, 95, 20));
        jPanel1.add(jLabel13, new XYConstraints(195, 75, 80, 15));
        jPanel1.add(Campo14, new XYConstraints(230, 70, 95, 20));
        jPanel1.add(jButton6, new XYConstraints(260, 195, 25, 20));
        jScrollPane3.getViewport().add(Campo11, null);
        jPanel1.add(jScrollPane3, new XYConstraints(90, 245, 235, 65));
        jPanel1.add(Campo10, new XYConstraints(90, 220, 170, 20));
        jPanel1.add(jLabel12, new XYConstraints(5, 225, 70, 15));
        jPanel1.add(Campo8, new XYConstraints(90, 170, 235, 20));
        jPanel1.add(jLabel11, new XYConstraints(5, 175, 35, 15));
        jPanel1.add(jLabel10, new XYConstraints(5, 10, 50, 15));
        jPanel1.add(jLabel9, new XYConstraints(5, 125, 65, 15));
        jPanel1.add(jLabel8, new XYConstraints(5, 150, 100, 15));
        jPanel1.add(jLabel7, new XYConstraints(5, 200, 50, 15));
        jPanel1.add(jLabel6, new XYConstraints(5, 100, 75, 15));
        jPanel1.add(jLabel5, new XYConstraints(5, 75, 80, 15));
        jPanel1.add(jLabel4, new XYConstraints(5, 40, 60, 15));
        jPanel1.add(Campo9, new XYConstraints(90, 195, 170, 20));
        jPanel1.add(Campo7, new XYConstraints(90, 145, 235, 20));
        jPanel1.add(Campo6, new XYConstraints(90, 120, 235, 20));
        jPanel1.add(Campo5, new XYConstraints(90, 95, 235, 20));
        jPanel1.add(Campo4, new XYConstraints(90, 70, 100, 20));
        jScrollPane2.getViewport().add(Campo3, null);
        jPanel1.add(jScrollPane2, new XYConstraints(90, 30, 235, 35));
        jPanel1.add(Campo2, new XYConstraints(90, 5, 235, 20));
        jPanel1.add(jLabel3, new XYConstraints(5, 270, 80, 15));
        jScrollPane3.getViewport();
        jScrollPane2.getViewport();
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton2, null);
        this.getContentPane().add(jButton1, null);
        // The window's close control does nothing. Only Cancelar, or Ingresar after a successful
        // insert, disposes the dialog.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Both id holders start empty, and Insertar binds whatever they hold at the moment of the
        // insert.
        Campo12.setText("");
        Campo13.setText("");
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        
    }
    /**
     * The query starts with "where 1=1" so the optional name filter can always be appended with
     * "and". When the name field is empty, no parameter is bound. The filter upper-cases the typed
     * text and wraps it in %, so typing "ana" matches any name whose Ucase contains ANA. Results
     * are ordered by name.
     */
    private void LoadTable(){
        try {
            String sql="select * from far_clientes where 1=1 ";
            if(Campo2.getText().length()>0){
                sql+="and Ucase(nombre_cliente) like ? ";
            }
            sql+=" order by nombre_cliente asc ";
            PreparedStatement stmt=conn.prepareStatement(sql);
            if(Campo2.getText().length()>0){
                stmt.setString(1,"%"+Campo2.getText().toUpperCase()+"%");
            }
            ResultSet rs=stmt.executeQuery();
            // Clearing happens only after executeQuery returns. An SQLException therefore leaves
            // the previous rows and headers in place and is only printed.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("Registro");
            Nombrecolumns.add("Nit");
            Nombrecolumns.add("Giro");
            Nombrecolumns.add("Departamento");
            Nombrecolumns.add("Municipio");
            Nombrecolumns.add("Direccion");
            while(rs.next()){
                // Each result row adds exactly eight values, in the same order as the header names
                // above. This keeps the eight-per-row layout that getValueAt indexes, and Nvl
                // turns SQL nulls into empty strings.
                columns.add(Nvl(rs.getString("id_cliente")));
                columns.add(Nvl(rs.getString("nombre_cliente")));
                columns.add(Nvl(rs.getString("registro")));
                columns.add(Nvl(rs.getString("nit")));
                columns.add(Nvl(rs.getString("giro")));
                columns.add(Nvl(rs.getString("departamento")));
                columns.add(Nvl(rs.getString("municipio")));
                columns.add(Nvl(rs.getString("direccion")));
               
            }
            rs.close();
            stmt.close();
            // Widths are set by looking each column up by its header name, so they depend on the
            // names added above. Only the first four columns get a preferred width.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(150);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(50);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Verdana",Font.PLAIN,11));
            // Replaces the header's default renderer with a centered, bold, grey-backed one that
            // borrows the table's border.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224,223,227));
            renderer.setFont(new Font("Verdana", Font.BOLD, 11));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
        } catch (SQLException e) {System.out.println(e);}
    }
    /**
     * Returns true only after executeUpdate completes. If no id is available, it shows a message
     * and returns false without preparing a statement. Any SQLException shows its text and also
     * returns false. The id goes into the SQL text itself, while the fourteen user values are
     * bound as parameters.
     */
    public boolean Insertar(){
        try {
            String sql="INSERT INTO  far_clientes(id_cliente,NOMBRE_cliente,direccion,telefono,celular,municipio,departamento,dui,id_zona,id_subzona,otros_datos,fax,giro,registro,nit)";
            String MaxId=LoadMaxId();
            if(MaxId==null){
                Ap.GetMessage("No se pudo obtener el código del cliente",1,"Error de Base de Datos");
                return false;
            }
            // Parameter indexes start at the first ? after the id, so they run one behind the
            // column list. Index 1 is NOMBRE_cliente and index 14 is nit.
            sql+="values("+MaxId+",?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            PreparedStatement stmt=conn.prepareStatement(sql);
            try {
            // Mapping by index: Campo2 is the name, Campo3 direccion, Campo4 telefono, Campo5
            // celular, Campo6 municipio, Campo7 departamento and Campo8 dui. Later, Campo11 is
            // otros_datos, Campo14 fax, Campo15 giro, Campo16 registro and Campo17 nit.
            stmt.setString(1,Campo2.getText());
            stmt.setString(2,Campo3.getText());
            stmt.setString(3,Campo4.getText());
            stmt.setString(4,Campo5.getText());
            stmt.setString(5,Campo6.getText());
            stmt.setString(6,Campo7.getText());
            stmt.setString(7,Campo8.getText());
            // Campo12 and Campo13 feed id_zona and id_subzona. They are not shown: the zone
            // button (jButton6) fills them with the ids of the zone and subzone in Campo9 and Campo10.
            stmt.setString(8,Campo12.getText());
            stmt.setString(9,Campo13.getText());
            stmt.setString(10,Campo11.getText());
            stmt.setString(11,Campo14.getText());
            stmt.setString(12,Campo15.getText());
            stmt.setString(13,Campo16.getText());
            stmt.setString(14,Campo17.getText());
            // Every value is bound with setString, blank fields included, so an empty input is
            // sent as an empty string, not as a null.
            stmt.executeUpdate();
            } finally {
                // Closes the statement whether the update succeeds or throws. Any exception then
                // reaches the outer catch, which reports it.
                stmt.close();
            }
            return true;
        } catch (SQLException e) {
            Ap.GetMessage("Se produjo un Error:\n"+e,1,"Error de Base de Datos");
            return false;
        }
    }
    private void jButton1_actionPerformed(ActionEvent e) {
         // Validation runs before any database work. An empty name or an empty zone field shows a
         // message and keeps the dialog open.
         if(Campo2.getText().length()==0){
             Ap.GetMessage("El nombre de el Cliente no puede ser vacio !!!",3,"Mensaje de Sistema");
             Campo2.grabFocus();
             return;
         }
         if(Campo9.getText().length()==0){
             Ap.GetMessage("Debe de especificar la zona y la subzona del cobrador !!!",3,"Mensaje de Sistema");
             Campo2.grabFocus();
             return;
         }
         // When Insertar returns false, the dialog stays open with its data so the user can
         // correct it and retry. Insertar has already shown the error message.
         if(Insertar()){
             Ventana.setEnabled(true);
             dispose();
         }
    }
    

    private void jButton2_actionPerformed(ActionEvent e) {
        // Cancelar discards the entered data without touching the database.
        Ventana.setEnabled(true);
        dispose();
    }

    private void jButton6_actionPerformed(ActionEvent e) {
        // The picker receives four fields in this order: zone id, zone text, subzone id and
        // subzone text. It also gets the shared connection and modal set to true.
        new ListaZonasSubZonas((Frame) getOwner(), "", true, conn, Campo12, Campo9, Campo13, Campo10).setVisible(true);
    }

    private void Campo8_actionPerformed(ActionEvent e) {
        
    }
    /**
     * Returns max(id_cliente) + 1 as text. An empty table yields a null max, which becomes "1". Any
     * failure returns null. The result goes straight into the INSERT text.
     */
    private String LoadMaxId(){
        try {
            Statement stmt=conn.createStatement();
            try {
           String sql="Select max(id_cliente) + 1 as max from far_clientes";
            // Prints the query text to standard output before running it.
            System.out.println(sql);
            String MaxId="";
            ResultSet rs=stmt.executeQuery(sql);
            // The aggregate query yields a single row, and the loop keeps the value from the last
            // row read.
            while(rs.next()){
                MaxId=rs.getString("max");
            }
            if(MaxId==null){
                MaxId="1";
            }
            // MaxId starts as an empty string, so this check covers the case where the result set
            // has no row at all.
            if(MaxId.equals("")){
                MaxId="1";
            }
            rs.close();
            return MaxId;
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            // Any failure is printed and turned into a null return, which Insertar reports to the
            // user.
            System.out.println(e);
            return null;
        }
    }
    /**
     * Maps null to an empty string so table cells are never null and getColumnClass always sees a
     * String.
     */
    private String Nvl(String cadena){
        if(cadena==null){
            return "";
        }
        return cadena;
    }

}
