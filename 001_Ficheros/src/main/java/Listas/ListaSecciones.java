/*
 * Shows a modal lookup dialog that lists sections from Far_secciones in a two-column table, which
 * can be filtered by name, and writes the picked code and name into two text fields the caller
 * supplies. The constructor stores the connection, builds the layout, swaps in the caller's fields
 * and then runs LoadTable. LoadTable fills the flat columns vector with id/name pairs, and the
 * anonymous AbstractTableModel reads that vector as rows. Selecting a row copies both values into
 * the caller's fields, pauses briefly and disposes the dialog. The Buscar button reruns the query
 * with the current text.
 */
package Listas;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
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

public class ListaSecciones extends JDialog {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    /**
     * Connection handed in by the caller; every query here uses it, and this class never closes
     * it.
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
    public JTextField idProveedor = new JTextField();
    /**
     * After construction these point at the caller's fields, so writing to them is how the pick is
     * returned.
     */
    public JTextField NombreProveedor = new JTextField();
    //Cargue de la ventana
    private JFrame Ventana = new JFrame();


    /**
     * Exceptions from building or loading are only printed, so the dialog is still constructed and
     * may show an empty table.
     */
    public ListaSecciones(Frame parent, String title, boolean modal, Connection cargaConn, JTextField codigo, JTextField nombre) {
        super(parent, title, modal);
        try
        {
            this.conn=cargaConn;
            jbInit();
            this.setResizable(false);
            // The fields are swapped in before LoadTable and before any selection can happen, so
            // the listener always writes into the caller's components.
            idProveedor=codigo;
            NombreProveedor=nombre;
            // The Nombre field is still empty here, so the first load has no filter and lists
            // every section.
            LoadTable();
            this.setIconImage(GeneralTools.iconoWifin);
            

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Flat row-major store: each row adds two consecutive elements, id then name; e.g.
     * ["01","Ventas","02","Caja"] is two rows.
     */
    Vector columns = new Vector();
    /**
     * Header labels, cleared and re-added on each load.
     */
    Vector Nombrecolumns= new Vector();
    /**
     * Read-only model over the columns vector; cell (row, col) sits at index 2*row+col, e.g. row
     * 1, col 1 maps to index 3.
     */
    TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() { return 2; }
    // Integer division by 2; LoadTable always adds values in pairs, so the size is even.
    public int getRowCount() { return columns.size()/2;}
    // 2*(row+1-1) reduces to 2*row, the start of that row's pair.
    public Object getValueAt(int row, int col) {return columns.elementAt((2*(row+1-1))+col);}
    public String getColumnName( int column ) {return Nombrecolumns.elementAt(column).toString();}
    // The column type is taken from the value in row 0.
    public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
    // Cells are not editable, so a click only changes the selection, and the selection listener
    // treats that as the pick.
    public boolean isCellEditable(int row, int col) {return false;}
    // Appends to the backing vector instead of replacing a cell; the table never calls this
    // because no cell is editable.
    public void setValueAt(Object aValue, int row, int column) {columns.add(aValue);}
    };

    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField Nombre = new JTextField();
    private JButton jButton1 = new JButton();
    private void jbInit() throws Exception {
        // With a null layout, each child is placed by its own setBounds call below.
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(354, 395));
        this.setTitle("Lista de Secciones");
        jScrollPane1.setBounds(new Rectangle(10, 45, 320, 305));
        jTable1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        // Selecting a row is the confirm action; no separate OK button exists.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignoramos los eventos intermedios de la seleccion
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm =
                        (ListSelectionModel)e.getSource();
                // An empty selection only logs a message, and the dialog stays open.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // Buscamos la fila seleccionada
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Column 0 holds id_Seccion and column 1 holds nombre_seccion.
                    Object data = model.getValueAt(selectedRow, 0);
                    idProveedor.setText(data.toString());
                    NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());
                    try
                    {
                        // Sleeps 400 ms on the event thread before closing, so the UI is frozen
                        // for that time; an interruption is ignored.
                        java.lang.Thread.sleep(400);
                    }
                    catch(Exception e2)
                    {}
                    // Re-enables the Ventana frame, as the closing handler also does.
                    Ventana.setEnabled(true);
                    // Disposing ends the modal wait, so the caller resumes with its fields already
                    // filled.
                    dispose();
                }
            }
        });

        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Reruns LoadTable, which picks up the current text in Nombre as the filter.
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {jButton1_actionPerformed(e);}
            }
        );
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel1.setBounds(new Rectangle(10, 5, 320, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new WindowAdapter() {

            // Closing by the title bar leaves the caller's fields unchanged.
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(jButton1,  new XYConstraints(235, 5, 75, 20));
        jPanel1.add(Nombre,  new XYConstraints(60, 5, 170, 20));
        jPanel1.add(jLabel1,  new XYConstraints(5, 10, 105, 15));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
    }

    /**
     * Does nothing; picking a row is handled by the selection listener.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
    
    }

    /**
     * The query starts with "where 1=1" so the optional name clause can always be appended as "and
     * ...". The parameter is bound only when that clause was added, which keeps the placeholder
     * count and the bindings in step.
     */
    private void LoadTable(){
        try{
        String sql="select * from Far_secciones where 1=1 ";
        if(Nombre.getText().length()>0){
            sql+="and Ucase(nombre_seccion) like ? ";
        }
        sql+=" order by nombre_seccion ";
        PreparedStatement stmt = conn.prepareStatement(sql);
        if(Nombre.getText().length()>0){
            // Upper-cases the text and wraps it in wildcards for a case-insensitive substring
            // match; e.g. "caj" becomes "%CAJ%", which matches "Caja".
            stmt.setString(1, "%"+Nombre.getText().toUpperCase()+"%");
        }
        ResultSet rs = stmt.executeQuery();
        // Clears the previous results first so repeated searches do not accumulate rows.
        columns.removeAllElements();
        Nombrecolumns.removeAllElements();
        Nombrecolumns.add("Código");
        Nombrecolumns.add("Nombre");
        while (rs.next()) {
            columns.add(rs.getString("id_Seccion"));
            columns.add(rs.getString("nombre_seccion"));
             }
         rs.close();
         stmt.close();
         // Column widths are looked up through the current header names "Código" and "Nombre"; 40
         // plus 230 fits inside the 320-pixel scroll pane.
         jTable1.setModel(dataModel);
         jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(40);
         jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
         jTable1.setRowHeight(20);
         jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
         // Header renderer: centered bold Verdana text on a grey background, using the table's own
         // border.
         DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(new Color(224,223,227)); //fondo del encabezado de la tabla
        renderer.setFont(new Font("Verdana", Font.BOLD, 10));// estilo del encabezado de la tabla
        renderer.setBorder(jTable1.getBorder());
        JTableHeader tj=jTable1.getTableHeader();
        tj.setDefaultRenderer(renderer);
        }
        catch(SQLException e)
        {
        // SQL errors are only printed, and the table keeps whatever it showed before.
        System.out.println(e);
        }
    }

    private void this_windowClosing(WindowEvent e) {
      Ventana.setEnabled(true);
    }

    /**
     * Same reload as typing a filter and confirming it.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        LoadTable();
    }


}
