/*
 * Shows a modal form for entering one producer's contact and tax details, and saves them as a
 * single new row in far_productores. Pressing Ingresar checks that the name is filled in. Insertar
 * then asks LoadMaxId for the next id and writes the fourteen text values through a prepared
 * INSERT. The dialog disposes only after a successful insert or on Cancelar. The JDBC connection
 * is passed in by the caller and shared by both database methods, and the window's close button is
 * disabled.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Dialog class holding the form widgets, a two-column read-only table model backed by a flat
 * vector, and the insert logic.
 */
public class IngresarProductor extends JDialog {

    private JButton jButton1 = new JButton();
    private JTable jTable1 = null;
    /**
     * Assigned in the constructor only after jbInit returns, so it stays null if jbInit throws.
     * Both Insertar and LoadMaxId use it without closing it.
     */
    private Connection conn = null;
    Font Tahoma = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11);

    DefaultTableModel dtm = new DefaultTableModel();
    ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Flat store of cell values read by dataModel. Element 2*row+col holds the cell at that row
     * and column.
     */
    Vector columns = new Vector();
    /**
     * Header names looked up by column index, so entries 0 and 1 are read by getColumnName.
     */
    Vector Nombrecolumns = new Vector();

    /**
     * Two-column model whose rows come from pairs in columns and whose headers come from
     * Nombrecolumns. No cell can be edited.
     */
    TableModel dataModel = new AbstractTableModel()
    {
           public int getColumnCount()
           {
               return 2;
           }

           public int getRowCount()
           {
               // Integer division counts only complete pairs: 5 stored elements give 2 rows, and
               // the fifth element is not shown.
               return columns.size()/2;
           }

           // cell values are stored row by row in a flat vector, two per row
           public Object getValueAt(int row,int col)
           {
               // The index reduces to 2*row+col. For row 1, column 1 it reads element 3.
               return columns.elementAt(2*((row+1)-1)+col);
           }

           @Override
           public String getColumnName(int column)
           {
               return Nombrecolumns.elementAt(column).toString();
           }

           public Class getColumnClass(int c)
           {
               // The class is taken from the value in row 0, so this needs at least one complete
               // row in columns.
               return getValueAt(0,c).getClass();
           }

           public boolean isCellEditable(int row,int col)
           {
               return false;
           }

           public void setValueAt(Object aValue,int row,int column)
           {
               // Row and column are ignored and the value is appended to the end of columns, so
               // each call adds one flat element.
               columns.add(aValue);
           }
       };

    private JFrame Ventana = new JFrame();
    private JButton jButton2 = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel16 = new JLabel();
    private JLabel jLabel15 = new JLabel();
    private JLabel jLabel14 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private JTextField Campo15 = new JTextField();
    private JTextField Campo14 = new JTextField();
    private JTextField Campo13 = new JTextField();
    private JTextField Campo12 = new JTextField();
    private JTextField Campo11 = new JTextField();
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

    /**
     * Both icons are resolved relative to the Ficheros package through the class's resource
     * lookup.
     */
    Icon Ok=new ImageIcon(getClass().getResource("Imagenes/Ok.gif"));
    Icon Cerrar=new ImageIcon(getClass().getResource("Imagenes/Cerrar.gif"));

    /**
     * Builds the widgets first, then fixes the size and stores the connection. An exception from
     * jbInit is only printed, leaving the dialog partly built and conn null.
     */
    public IngresarProductor(Frame parent, String title, boolean modal, Connection conn)
    {
        super(parent, title, modal);
        try
        {
            jbInit();
            setResizable(false);
            this.conn = conn;
            this.setIconImage(GeneralTools.iconoWifin);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        // With no layout manager, the panel and both buttons are placed by their explicit
        // setBounds rectangles inside the 355x415 dialog.
        getContentPane().setLayout(null);

        this.setSize(new Dimension(355, 415));
        this.setTitle("Nuevo Productor");
        this.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));

        jButton1.setText("Ingresar");
        jButton1.setBounds(new Rectangle(60, 350, 110, 25));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setIcon(Ok);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });

        jButton2.setText("Cancelar");
        jButton2.setBounds(new Rectangle(180, 350, 105, 25));
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setIcon(Cerrar);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // Inside the panel, XYLayout positions each child by the XYConstraints passed to add: x,
        // y, width, height.
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBounds(new Rectangle(5, 5, 335, 330));
        jLabel16.setToolTipText(null);
        jLabel16.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel16.setText("Cred. Fiscal:");
        jLabel15.setToolTipText(null);
        jLabel15.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel15.setText("Tel Vis.#2:");
        jLabel14.setToolTipText(null);
        jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel14.setText("Visitador#2:");
        jLabel13.setToolTipText(null);
        jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel13.setText("Tel Vis.#1:");
        Campo15.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo14.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel12.setText("@:");
        Campo8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel11.setText("#2:");
        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel10.setText("Nombre:");
        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel9.setText("Secretaria:");
        jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel8.setText("Telefono#1:");
        jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel7.setText("Fax:");
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Sup. Ventas:");
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Gte. General:");
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("Direccion:");
        // Pressing Enter in Campo9, the fax field, calls Campo8_actionPerformed, whose body is
        // empty, so nothing happens.
        Campo9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Campo8_actionPerformed(e);
            }
        });
        Campo9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Campo3 is the multi-line address field. It wraps at word boundaries inside a 235x35
        // scroll pane whose vertical bar is always shown.
        jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        Campo3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Campo3.setLineWrap(true);
        Campo3.setWrapStyleWord(true);
        Campo2.setToolTipText(null);
        Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("Visitador#1:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setToolTipText(null);
        jPanel1.add(jLabel16,
                    new XYConstraints(5, 300, 80, 15));
        jPanel1.add(jLabel15,
                    new XYConstraints(5, 275, 80, 15));
        jPanel1.add(jLabel14,
                    new XYConstraints(5, 250, 80, 15));
        jPanel1.add(jLabel13,
                    new XYConstraints(5, 225, 80, 15));
        jPanel1.add(Campo15,
                    new XYConstraints(90, 295, 145, 20));
        jPanel1.add(Campo14,
                    new XYConstraints(90, 270, 105, 20));
        jPanel1.add(Campo13,
                    new XYConstraints(90, 245, 235, 20));
        jPanel1.add(Campo12,
                    new XYConstraints(90, 220, 105, 20));
        jPanel1.add(Campo11,
                    new XYConstraints(90, 195, 235, 20));
        jPanel1.add(Campo10,
                    new XYConstraints(225, 170, 100, 20));
        jPanel1.add(jLabel12,
                    new XYConstraints(195, 175, 35, 15));
        jPanel1.add(Campo8,
                    new XYConstraints(225, 145, 100, 20));
        jPanel1.add(jLabel11,
                    new XYConstraints(195, 150, 35, 15));
        jPanel1.add(jLabel10,
                    new XYConstraints(5, 10, 50, 15));
        jPanel1.add(jLabel9,
                    new XYConstraints(5, 125, 65, 15));
        jPanel1.add(jLabel8,
                    new XYConstraints(5, 150, 100, 15));
        jPanel1.add(jLabel7,
                    new XYConstraints(5, 175, 50, 15));
        jPanel1.add(jLabel6,
                    new XYConstraints(5, 100, 75, 15));
        jPanel1.add(jLabel5,
                    new XYConstraints(5, 75, 80, 15));
        jPanel1.add(jLabel4,
                    new XYConstraints(5, 40, 60, 15));
        jPanel1.add(Campo9,
                    new XYConstraints(90, 170, 100, 20));
        jPanel1.add(Campo7,
                    new XYConstraints(90, 145, 100, 20));
        jPanel1.add(Campo6,
                    new XYConstraints(90, 120, 235, 20));
        jPanel1.add(Campo5,
                    new XYConstraints(90, 95, 235, 20));
        jPanel1.add(Campo4,
                    new XYConstraints(90, 70, 235, 20));
        jScrollPane2.getViewport().add(Campo3, null);
        jPanel1.add(jScrollPane2,
                    new XYConstraints(90, 30, 235, 35));
        jPanel1.add(Campo2,
                    new XYConstraints(90, 5, 235, 20));
        jPanel1.add(jLabel3,
                    new XYConstraints(5, 200, 80, 15));
        jScrollPane2.getViewport();
        getContentPane().add(jPanel1, null);
        getContentPane().add(jButton2, null);
        getContentPane().add(jButton1, null);

        // The window close button does nothing, so the dialog can be left only through Cancelar or
        // a successful Ingresar.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Returns true once the row has been written. Returns false if the id lookup failed or the
     * INSERT threw an SQLException, in which case the error message has already been passed to Ap.
     */
    public boolean Insertar()
    {
        try
        {
            // A null id means LoadMaxId has already reported its error, so no insert is attempted.
            String maxId = LoadMaxId();
            if (maxId == null)
                return false;
            // Fifteen columns: the id is concatenated into the SQL as text, and the other fourteen
            // map to the ? placeholders in the same order. The placeholder count must stay equal
            // to the column count.
            String sql = "INSERT INTO  far_productores"+
                         "(id_productor,"+
                         "NOMBRE_productor,"+
                         "direccion,"+
                         "gerente_general,"+
                         "supervisor_vendedores,"+
                         "secretaria,"+
                         "telefono1,"+
                         "telefono2,"+
                         "fax,"+
                         "email,"+
                         "visitador1,"+
                         "celular1,"+
                         "visitador2,"+
                         "celular2,"+
                         "credito_fiscal"+
                         ")" +
                         "VALUES" +
                         "(" + maxId+",?,?,?,?,?,?,?,?,?,?,?,?,?,?"+
                         ")";

            PreparedStatement stmt = conn.prepareStatement(sql);
            try
            {
            // Parameter order follows the column list: 1 is the name (Campo2), 2 the address
            // (Campo3), up to 14, the fiscal credit (Campo15). Empty fields are sent as empty
            // strings.
            stmt.setString(1, Campo2.getText());
            stmt.setString(2, Campo3.getText());
            stmt.setString(3, Campo4.getText());
            stmt.setString(4, Campo5.getText());
            stmt.setString(5, Campo6.getText());
            stmt.setString(6, Campo7.getText());
            stmt.setString(7, Campo8.getText());
            stmt.setString(8, Campo9.getText());
            stmt.setString(9, Campo10.getText());
            stmt.setString(10, Campo11.getText());
            stmt.setString(11, Campo12.getText());
            stmt.setString(12, Campo13.getText());
            stmt.setString(13, Campo14.getText());
            stmt.setString(14, Campo15.getText());
            stmt.executeUpdate();
            }
            finally
            {
                // The statement is closed whether executeUpdate succeeds or throws, and any
                // SQLException still reaches the catch below.
                stmt.close();
            }
            return true;
        }
        catch (SQLException e)
        {
             // The SQLException text is appended to the message so the database error is visible,
             // and false keeps the dialog open for another try.
             Ap.GetMessage("Se produjo un Error:\n"+e,1,"Error de Base de Datos");
             return false;
        }

    }

    /**
     * Only an empty name is rejected, so a name of just spaces passes. On rejection focus returns
     * to the name field. The dialog closes only when Insertar returns true, so the entered values
     * survive a failed insert.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (Campo2.getText().length() == 0) {
          Ap.GetMessage("El nombre de el Productor no puede ser vacio !!!",
                        3, "Mensaje de Sistema");
          Campo2.grabFocus();
          return;
        }

        if (Insertar() == true)
            dispose();
    }

    /**
     * Ventana is a separate frame created by this dialog. It is enabled before the dialog is
     * disposed without saving anything.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        Ventana.setEnabled(true);
        dispose();
    }

    /**
     * Bound to Enter in Campo9; the body is empty.
     */
    private void Campo8_actionPerformed(ActionEvent e) {

    }

       /**
        * Works out the next producer id as the current maximum plus one. It is returned as text
        * because it is spliced straight into the INSERT statement. If ids 1 to 7 are stored, the
        * result is "8". On an empty table max() yields NULL, so the id becomes "1". On any
        * exception the error is shown and null is returned.
        */
       private String LoadMaxId()
    {
      try
       {
           Statement stmt = conn.createStatement();
           try
           {
           // The +1 is done in SQL, so the value read back is already the next id, under the alias
           // max.
           String sql = "Select max(id_productor)  + 1 as max from far_productores";
           System.out.println(sql);
           String MaxId = "";

           ResultSet rs = stmt.executeQuery(sql);

           // An aggregate query without GROUP BY returns one row, so the loop stores that single
           // value. With no rows at all, MaxId would keep its initial empty string.
           while (rs.next()) {
             MaxId = rs.getString("max");
           }

           // getString returns null for SQL NULL, which is what max() yields on an empty table.
           if (MaxId == null)
               MaxId = "1";

           // Covers the case where no row was read, so the caller still receives "1".
           if (MaxId.equals(""))
               MaxId = "1";

           // The result set is closed only on the normal path. The statement is closed in the
           // finally block on every path.
           rs.close();
           return MaxId;
           }
           finally
           {
               stmt.close();
           }
       }
       catch(Exception e)
       {
            // Any exception, not only SQLException, ends here. It is printed, passed to Ap, and
            // turned into null, which Insertar reads as failure.
            System.out.println(e);
            Ap.GetMessage("Se produjo un Error:\n"+e,1,"Error de Base de Datos");
            return null;
       }
    }
}
