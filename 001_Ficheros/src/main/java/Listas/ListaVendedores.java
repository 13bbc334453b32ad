/*
 * Shows a modal lookup dialog that lists active sellers (activo 'A', es_vendedor 'Si') from
 * far_usuarios, at most 100 at a time sorted by name. The filter is applied on every key release
 * in the name field and when Buscar is pressed. LoadTable fills a flat columns vector with id/name
 * pairs, and an anonymous AbstractTableModel serves that vector to the table. Selecting a row
 * writes the id and name into the caller's two text fields, runs LoadOtherValues for that id,
 * pauses and disposes the dialog. Database access goes through the static FrameMain.conn.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaVendedores extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Set from FrameMain.conn in the constructor and used by both queries.
     */
    private Connection conn = null;
    //encabezados de las columnas
    public Object EncabezadosColumnas[]={"Codigo","Nombre"};
    //los datos de cada columna
    public Object data[][];
    //el modelo de table por defecto de java
    DefaultTableModel dtm= new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    public boolean SelectedItem=false;
    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();
    //Variables externas
    public JTextField idVendedor = new JTextField();
    /**
     * After construction idVendedor and nombreVendedor point at the caller's fields, so selection
     * fills those directly.
     */
    public JTextField nombreVendedor = new JTextField();
    public JTextField PrecioVenta = new JTextField();
    public JTextField PrecioCompra = new JTextField();
    public JTextField Existencia = new JTextField();
    //Cargue de la ventana
    private JFrame Ventana = new JFrame();


    /**
     * The layout is built first, then the caller's fields are swapped in and the table is loaded;
     * exceptions are only printed.
     */
    public ListaVendedores(Frame parent, String title, boolean modal, Connection cargaConn, JTextField codigo, JTextField nombre) {
        super(parent, title, modal);
        try
        {
            // The connection is read from the static FrameMain.conn.
            this.conn=FrameMain.conn;
            jbInit();
            this.setResizable(false);
            idVendedor=codigo;
            nombreVendedor=nombre;
            // Nombre is empty at this point, so the first load lists up to 100 sellers with no
            // name filter.
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
           

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Flat row-major store: each seller adds id then name, so element 2*row+col holds cell (row,
     * col).
     */
    Vector columns = new Vector();
    Vector Nombrecolumns= new Vector();
    /**
     * Read-only model over columns; e.g. row 2, col 0 reads element 4.
     */
    TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() { return 2; }
    public int getRowCount() { return columns.size()/2;}
    public Object getValueAt(int row, int col) {return columns.elementAt((2*(row+1-1))+col);}
    public String getColumnName( int column ) {return Nombrecolumns.elementAt(column).toString();}
    // The column type comes from the value in row 0.
    public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
    public boolean isCellEditable(int row, int col) {return false;}
    // Appends instead of replacing; the table never calls this because cells are not editable.
    public void setValueAt(Object aValue, int row, int column) {columns.add(aValue);}
    };

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();
    private void jbInit() throws Exception {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(502, 388));
        this.setTitle("Lista de Vendedores");
        jScrollPane1.setBounds(new Rectangle(10, 45, 475, 305));
        jTable1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        // Selecting a row is the pick action; intermediate drag events are skipped first.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignoramos los eventos intermedios de la seleccion
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm =
                        (ListSelectionModel)e.getSource();
                // An empty selection only logs a message.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // Buscamos la fila seleccionada
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 0);
                    idVendedor.setText(data.toString());
                    nombreVendedor.setText(model.getValueAt(selectedRow, 1).toString());
                    // Runs a second lookup by the chosen id before the dialog closes.
                    LoadOtherValues(data.toString());
                    try
                    {
                        // Pauses 400 ms on the event thread, freezing the UI briefly before
                        // closing.
                        java.lang.Thread.sleep(400);
                        dispose();
                    }
                    catch(Exception e2)
                    {}
                    // Re-enables Ventana and disposes, which ends the modal wait for the caller.
                    Ventana.setEnabled(true);
                    dispose();
                }
            }
        });

        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {jButton1_actionPerformed(e);}
            }
        );
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Each key release reruns the query, so the list narrows as the user types, at the cost of
        // one database round trip per key.
        Nombre.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e)
                {Nombre_keyReleased(e);}
            }
        );
        jPanel1.setBounds(new Rectangle(10, 5, 475, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1,  new XYConstraints(388, 3, 75, 20));
        jPanel1.add(Nombre,  new XYConstraints(58, 3, 325, 20));
        jPanel1.add(jLabel1,  new XYConstraints(5, 10, 105, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
    }

    private void jTable1_mouseClicked(MouseEvent e) {
    
    }
/**
 * Queries far_usuarios by id, using the same active and seller conditions as the list; the SQL is
 * printed first, and errors are only printed.
 */
private void LoadOtherValues(String Id){
    try{
        String sql="Select id_usuario,nombre_usuario from far_usuarios where activo = 'A' and id_usuario = ?  and es_vendedor = 'Si'";
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, Id);
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {

         }
         rs.close();
         stmt.close();
    }
    catch(Exception e)
    {
    System.out.println(e);
}
}

    private void LoadTable(){
        try{
        // "1=1" lets the optional name condition be appended as "and ..."; the parameter is bound
        // only when that condition exists.
        String sql="Select id_usuario,nombre_usuario from far_usuarios where 1=1 and activo = 'A' and es_vendedor = 'Si'";
        if(Nombre.getText().length()>0){
            sql+="and Ucase(nombre_usuario) like ? ";
        }
        // "limit 0,100" means offset 0 and at most 100 rows, after sorting by name.
        sql+=" order by nombre_usuario limit 0,100";
        PreparedStatement stmt = conn.prepareStatement(sql);
        // The finally block closes the statement even if binding or execution throws.
        try {
        if(Nombre.getText().length()>0){
            // E.g. typing "ana" binds "%ANA%" against the upper-cased name, a case-insensitive
            // substring match.
            stmt.setString(1, "%"+Nombre.getText().toUpperCase()+"%");
        }
        ResultSet rs = stmt.executeQuery();
        // Clears the old rows and headers before refilling, so each load replaces the list.
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        Nombrecolumns.add("Código");
        Nombrecolumns.add("Nombre");
        while (rs.next()) {
            columns.add(rs.getString("id_usuario"));
            columns.add(rs.getString("nombre_usuario"));
             }
         rs.close();
         } finally {
             stmt.close();
         }
         // Signalling a structure change rebuilds the columns, so the widths are applied again on every
         // load. No custom header renderer is set here.
         jTable1.setModel(dataModel);
         ((AbstractTableModel)dataModel).fireTableStructureChanged();
         // Widths 100 and 325 fit inside the 475-pixel scroll pane; columns are found by their
         // header names.
         jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
         jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(325);
         jTable1.setRowHeight(20);
         jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        }
        catch(SQLException e)
        {
        // SQL errors are printed, and the table keeps its previous contents.
        System.out.println(e);
        }
    }

    private void this_windowClosing(WindowEvent e) {
      // Closing by the title bar only re-enables Ventana; the caller's fields keep their earlier
      // values.
      Ventana.setEnabled(true);
    }

    /**
     * Reloads with whatever text is currently in Nombre.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    private void Nombre_keyReleased(KeyEvent e) {
        // Same reload as Buscar, triggered on each key release, then a marker is printed to the
        // console.
        LoadTable();
        System.out.println("*** Ok ***");
    }


}
