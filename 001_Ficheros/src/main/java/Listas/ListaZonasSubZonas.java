/*
 * Lets the user pick a zone from a combo box and then a subzone from a table, and writes the
 * choice into four text fields supplied by the caller. The constructor loads zones into the combo
 * and into a parallel code vector, builds the layout, swaps in the caller's fields and fills the
 * table. Changing the zone or pressing Buscar stores that zone's code and name and requeries its
 * subzones. Selecting a row copies the subzone code and name, plus the stored zone code and name,
 * into the caller's fields and then disposes the dialog.
 */
package Listas;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaZonasSubZonas extends JDialog
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object[] EncabezadosColumnas = { "Codigo","Nombre" };
    public Object[][] data;
    DefaultTableModel dtm = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    public boolean SelectedItem =  false;

    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();

    /**
     * These four defaults are replaced in the constructor by the caller's fields, so text the
     * selection listener sets on them shows up in the caller's window.
     */
    public JTextField idZona = new JTextField();
    public JTextField NombreZona = new JTextField();
    public JTextField idSubZona = new JTextField();
    public JTextField NombreSubZona = new JTextField();
     private JFrame Ventana = new JFrame();
    /**
     * Holds zone codes at the same indexes as ZonasCombo's items, with index 0 being the blank
     * entry whose code is "0"; LoadTable and both actions look a code up by the combo's selected
     * index.
     */
    private Vector ZonasCodigoVector = new Vector();
    /**
     * CodigoZona and codigoNombreZona keep the zone last chosen by the combo or Buscar; the
     * selection listener copies them to idZona and NombreZona, so they must be set before a row is
     * chosen.
     */
    private String CodigoZona ="";
    private String codigoNombreZona="";
    
    
    public ListaZonasSubZonas(Frame parent, String title, boolean modal,Connection conn,
                              JTextField idZona,JTextField NombreZona,JTextField idSubZona,JTextField NombreSubZona)
    {
        super(parent, title, modal);
        try
        {
            // The connection must be set before LoadZonas queries it, and LoadZonas runs before
            // jbInit so the combo already has items when jbInit selects index 0.
            this.conn = conn;
            this.LoadZonas();
            jbInit();
            this.setResizable(false);
            // The caller's fields are assigned after jbInit; the listeners read these fields when
            // an event fires, so they see the caller's references.
            this.idZona = idZona;
            this.NombreZona = NombreZona;
            this.idSubZona = idSubZona;
            this.NombreSubZona = NombreSubZona;
            // Loads subzones for the combo's current selection, which at this point is the blank
            // entry with code "0".
            LoadTable();
        }
        catch(Exception e)
        {
            // Any failure during setup is only printed, and the dialog is still created.
            e.printStackTrace();
        }
    }

    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    // columns holds code and name alternately, two entries per row
    TableModel dataModel = new AbstractTableModel(){
            public int getColumnCount(){ return 2; }
            // Each row uses two vector elements, so the row count is half the size; e.g. 6
            // elements give 3 rows.
            public int getRowCount(){ return (columns.size()/2); }
            // Row r, column c is element 2*r+c; e.g. row 1, column 1 reads element 3, the second
            // row's name.
            public Object getValueAt(int row, int col)
            {
                    return columns.elementAt((2*(row+ 1 - 1))+col);
            }

            public String getColumnName(int column)
            {
                    // Header names come from Nombrecolumns, which LoadTable refills with the two
                    // headers on each load.
                    return Nombrecolumns.elementAt(column).toString();
            }
            public Class getColumnClass(int c)
            {
                    return getValueAt(0, c).getClass();
            }
            public boolean isCellEditable(int row, int col)
            { return false; }
            public void setValueAt(Object aValue, int row, int column)
            {   columns.add(aValue);}
   };
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JButton jButton1 = new JButton();
    private JComboBox ZonasCombo = new JComboBox();

    private void jbInit() throws Exception
    {
        // Null layout: each top-level component is placed by absolute bounds, and the panel's
        // children by XYConstraints.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(354, 395));
        this.setTitle("Lista de Zonas y SubZonas");
        jScrollPane1.setBounds(new Rectangle(10, 45, 320, 305));
        jTable1.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e)
                    {
                        jTable1_mouseClicked(e);
                    }
                });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                                    //Ignore extra messages.
                                    if (e.getValueIsAdjusting()) return;
                                    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                                    if (lsm.isSelectionEmpty())
                                    {
                                        System.out.println("No rows are selected.");
                                    }
                                    else
                                    {
                                        TableModel model = jTable1.getModel();
                                        // The table has no sorter, so the selected view row
                                        // indexes the model directly.
                                        int selectedRow = lsm.getMinSelectionIndex();
                                        Object data = model.getValueAt(selectedRow, 0);
                                        idSubZona.setText(data.toString());
                                        NombreSubZona.setText(model.getValueAt(selectedRow, 1).toString());
                                        // The zone code and name come from the last combo or
                                        // Buscar action, not from the subzone row.
                                        idZona.setText(CodigoZona);
                                        NombreZona.setText(codigoNombreZona);
                                        // Pauses 400 ms on the event thread before closing; an
                                        // interruption is ignored.
                                        try{Thread.sleep(400);}catch(Exception e1){}
                                        // Ventana is re-enabled both here and in
                                        // this_windowClosing, so choosing a row and closing the
                                        // window leave it in the same state.
                                        Ventana.setEnabled(true);
                                        dispose();
                                    }
                        }
                });
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButton1_actionPerformed(e);
                    }
                });
        ZonasCombo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        ZonasCombo.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        ZonasCombo_actionPerformed(e);
                    }
                });
        jLabel1.setText("Zona:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(10, 5, 320, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e)
                    {
                        this_windowClosing(e);
                    }
           });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(ZonasCombo,  new XYConstraints(45, 5, 185, 20));
        jPanel1.add(jButton1,  new XYConstraints(235, 5, 75, 20));
        jPanel1.add(jLabel1,  new XYConstraints(5, 10, 105, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
        // Selecting index 0 fires the combo's action listener, which sets CodigoZona to the blank
        // entry's code "0" and runs LoadTable.
        ZonasCombo.setSelectedIndex(0);
    }

    private void jTable1_mouseClicked(MouseEvent e)
    {
    }

    /**
     * Requeries subzones whose id_zona equals the code at the combo's selected index, sorted by
     * name, and rebuilds the flat vector; the code is joined into the SQL text as a string.
     */
    private void LoadTable()
    {
       try
        {
            Statement stmt = conn.createStatement();
            String sql = "select * from Far_subzonas where 1=1 ";
            // Index 0 maps to code "0", so with the blank entry selected the query asks for
            // id_zona = 0.
            sql+="and id_zona = "+ZonasCodigoVector.elementAt(ZonasCombo.getSelectedIndex())+" ";
            sql+="order BY nombre_subzona";
            ResultSet rs = stmt.executeQuery(sql);
            // Both vectors are cleared before filling, so a reload replaces the rows instead of
            // appending to them.
            this.columns.removeAllElements();
            this.Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Código");
            Nombrecolumns.add("Nombre");
            while (rs.next())
            {
                // Code then name, keeping the two-elements-per-row layout that the model reads.
                columns.add(rs.getString("id_subzona"));
                columns.add(rs.getString("nombre_subzona"));
            }
            rs.close();
            stmt.close();
            jTable1.setModel(dataModel);
            // Columns are found by header name, so the two names in Nombrecolumns must stay
            // distinct.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
                jTable1.setRowHeight(20);
                jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
                DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
                                renderer.setHorizontalAlignment(JLabel.CENTER);
                                renderer.setBackground(new java.awt.Color(224, 223, 227));
                                renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
                                renderer.setBorder(jTable1.getBorder());
                JTableHeader tj = jTable1.getTableHeader();
                        tj.setDefaultRenderer(renderer);
        }
       catch (SQLException e)
       {
         // If the query fails, the exception is raised before the vectors are cleared, so the
         // previous rows stay and the error is only printed.
         System.out.println(e);
       }
    }

    /**
     * Closing the window writes no fields back; it only re-enables Ventana.
     */
    private void this_windowClosing(WindowEvent e) {
        Ventana.setEnabled(true);
    }

    /**
     * Buscar repeats the combo action: it stores the selected zone's code and name and reloads its
     * subzones.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        CodigoZona = ZonasCodigoVector.elementAt(ZonasCombo.getSelectedIndex()).toString();
        codigoNombreZona = ZonasCombo.getSelectedItem().toString();
        LoadTable();
    }
    
    /**
     * Fills the combo and ZonasCodigoVector in step from far_zonas, ordered by name, after a blank
     * first entry; e.g. two zones give combo indexes 0 to 2 with codes "0", the first id and the
     * second id.
     */
    public void LoadZonas()
    {
       try
       {
         // The blank entry and its "0" code are added before the query, so they exist even if the
         // query fails.
         ZonasCombo.addItem("");
         ZonasCodigoVector.addElement("0");
         Statement stmt = conn.createStatement();
         ResultSet rs = stmt.executeQuery("select * FROM  far_zonas order by nombre_zona");
         while (rs.next())
         {
           ZonasCodigoVector.addElement(rs.getString("ID_zona"));
           ZonasCombo.addItem(rs.getString("NOMBRE_zona"));
         }
         rs.close();
         stmt.close();
       }
       catch (SQLException e)
       {
         System.out.println(e);
       }
    }

    /**
     * Runs on every combo selection, including the one made at the end of jbInit.
     */
    private void ZonasCombo_actionPerformed(ActionEvent e)
    {
        CodigoZona = ZonasCodigoVector.elementAt(ZonasCombo.getSelectedIndex()).toString();
        codigoNombreZona = ZonasCombo.getSelectedItem().toString();
        LoadTable();
    }
}
