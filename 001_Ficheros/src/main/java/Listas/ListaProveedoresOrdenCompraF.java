/*
 * Lets the user pick one of the active suppliers and copies its details into text fields owned by
 * the caller. LoadTable runs a query, filtered by the search text when there is any, and flattens
 * each result row into eight entries of the shared columns vector. It then installs dataModel,
 * which reads that vector back by row and column. Selecting a row, including the automatic
 * selection of the first row after every non-empty load, fires the selection listener; it fills
 * the caller's fields and, when the supplier has no large-taxpayer answer, opens
 * ListaProveedoresGranContribuyente to ask for one. A mouse click on the table, or Enter in the
 * search field, then closes the dialog and leaves the last selected supplier in those fields.
 */
package Listas;

import Ficheros.IngresarProveedor;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.GeneralTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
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
import javax.swing.Icon;
import javax.swing.ImageIcon;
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProveedoresOrdenCompraF extends JDialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private Connection conn = null;
    public Object [] EncabezadosColumnas = {"Codigo","Nombre"};
    public Object [][] data;

    DefaultTableModel dtm= new DefaultTableModel();
    Font Tahoma = new Font("Tahoma",Font.PLAIN,11);
    public boolean SelectedItem = false;

    ApplicationMessages Ap = new ApplicationMessages();
    DbErrors De = new DbErrors();
    GeneralTools Gt = new GeneralTools();

    public JTextField idProveedor = new JTextField();
    public JTextField NombreProveedor = new JTextField();
    private JFrame Ventana = new JFrame();
    public JTextField Contacto = new JTextField();
    public JTextField Telefono = new JTextField();
    public JTextField granContribuyente = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JTextField RegistroProveedor = new JTextField();
    private JButton btnAgregarProveedor = new JButton();
    private JLabel jLabel3 = new JLabel();
    private ListaProveedoresOrdenCompraF parent;
    /**
     * Stays null in the first constructor until after the first LoadTable has run.
     */
    private JTextField nit;
    /**
     * The first constructor never replaces this default, so there the days-of-credit value lands
     * in a field that only this dialog holds.
     */
    public JTextField diasCredito = new JTextField();
	
    
	/**
	 * Resolved relative to this class's package, so the image must sit under Listas/Imagenes on
	 * the class path.
	 */
	Icon comprasrecepcion = new ImageIcon(this.getClass().getResource("Imagenes/edit.png"));


    public ListaProveedoresOrdenCompraF(Frame parent, String title, boolean modal, Connection conn,JTextField idProveedor,
                                        JTextField NombreProveedor,JTextField Contacto,JTextField Telefono,JTextField granContribuyente,
                                        JTextField RegistroProveedor) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            jbInit();
            this.setResizable(false);
            // The caller's fields are assigned before LoadTable because that call selects the
            // first row, and the listener writes into whichever fields are set at that moment.
            this.idProveedor = idProveedor;
            this.NombreProveedor = NombreProveedor;
            this.granContribuyente = granContribuyente;
            this.Contacto = Contacto;
            this.Telefono = Telefono;
            this.RegistroProveedor = RegistroProveedor;
            LoadTable();
            this.nit = new JTextField();
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public ListaProveedoresOrdenCompraF(Frame parent, String title, boolean modal, Connection conn, JTextField idProveedor,
                                        JTextField NombreProveedor, JTextField Contacto, JTextField Telefono, JTextField granContribuyente,
                                        JTextField RegistroProveedor, JTextField nit, JTextField diasCredito) {
        super(parent, title, modal);
        try {
            this.conn = conn;
            jbInit();
            this.setResizable(false);
            this.idProveedor = idProveedor;
            this.NombreProveedor = NombreProveedor;
            this.granContribuyente = granContribuyente;
            this.Contacto = Contacto;
            this.Telefono = Telefono;
            this.RegistroProveedor = RegistroProveedor;
            this.diasCredito = diasCredito;
            this.nit = nit;
            // Here nit is already the caller's field when the first row is selected, so its value
            // is filled as the dialog opens.
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flat store of all cells in row-major order, eight per supplier: columns 0 to 7 are
     * credito_fiscal, name, contact, phone, gran_contribuyente, id, NIT and days of credit.
     */
    Vector columns = new Vector();
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel(){
        public int getColumnCount() { return 8; }
        // The row count is the vector size divided by eight, so 24 entries give 3 rows.
        public int getRowCount() { return  columns.size()/8;}
        // The index works out to row times eight plus col, so row 2, column 3 reads entry 19.
        public Object getValueAt(int row,int col) { return columns.elementAt((row+1-1)*8+col);}
        public String getColumnName(int column)   { return Nombrecolumns.elementAt(column).toString();}
        // The class of each column is taken from that column's value in the first row.
        public Class getColumnClass(int c)        { return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row,int col){return false;}
        public void setValueAt(Object aValue, int row, int column) {columns.add(aValue);}
    };
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JButton jButton1 = new JButton();

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(636, 680));
        this.setTitle("Lista de Proveedores");
        jScrollPane1.setBounds(new Rectangle(10, 45, 615, 525));
        // Turning auto-resize off keeps the preferred widths set in LoadTable, so the columns are
        // not squeezed to fit the viewport.
        jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm =(ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    // An empty selection, as after clearSelection in LoadTable, only logs a line
                    // and leaves the caller's fields as they were.
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // With several rows selected, the lowest index is the one copied.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 0);
                    // Column 0 holds credito_fiscal, which goes to the registration field, while
                    // the supplier id in column 5 goes to idProveedor further down.
                    RegistroProveedor.setText(data.toString());
                    NombreProveedor.setText(model.getValueAt(selectedRow, 1).toString());
                    Contacto.setText(model.getValueAt(selectedRow, 2).toString());
                    Telefono.setText(model.getValueAt(selectedRow, 3).toString());
                    diasCredito.setText(model.getValueAt(selectedRow, 7).toString());
                    // A failure setting the NIT, such as nit still being null during the first
                    // constructor's load, is printed and the remaining fields are still filled.
                    try {
                        nit.setText(model.getValueAt(selectedRow, 6).toString());
                    } catch(Exception ex) {
                        System.out.println(ex.toString());
                    }
                    granContribuyente.setText(model.getValueAt(selectedRow, 4).toString());
                    // An empty large-taxpayer value opens a question for the supplier id in column
                    // 5. Because that dialog is modal, this listener waits until it closes, and
                    // its answer is written straight into granContribuyente.
                    if(granContribuyente.getText().equals("")) {
                        ListaProveedoresGranContribuyente lgc = new ListaProveedoresGranContribuyente(new Frame(), "", true, conn,
                                                                                         model.getValueAt(selectedRow, 5).toString(), granContribuyente);
                        lgc.setVisible(true);
                    }
                    // The id is copied last, after any question dialog has closed.
                    idProveedor.setText(model.getValueAt(selectedRow, 5).toString());
                }
            }
        });
        btnAgregarProveedor.setIcon(comprasrecepcion);
        btnAgregarProveedor.setText(Gt.underlineString("Agregar<br>Proveed.",1));
        btnAgregarProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnAgregarProveedor.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnAgregarProveedor.setHorizontalTextPosition(SwingConstants.CENTER);
        btnAgregarProveedor.setMargin(new Insets(2, 2, 2, 2));
        btnAgregarProveedor.setBounds(new Rectangle(10, 575, 60, 75));
        btnAgregarProveedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAgregarProveedor_actionPerformed(e);
            }
        });
        // jLabel3 is an empty bordered box beside the add button.
        jLabel3.setBounds(new Rectangle(75, 575, 550, 75));
        jLabel3.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
        Codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Codigo.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jLabel2.setText("Registro/Nombre:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Buscar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jPanel1.setBounds(new Rectangle(10, 5, 615, 35));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel1.add(Codigo, new XYConstraints(113, 3, 405, 20));
        jPanel1.add(jLabel2, new XYConstraints(3, 8, 115, 15));
        jPanel1.add(jButton1, new XYConstraints(523, 3, 75, 20));
        this.getContentPane().add(jLabel3, null);
        this.getContentPane().add(btnAgregarProveedor, null);
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jScrollPane1, null);
    }


    /**
     * Rebuilds the whole table from the database on every call; SQL errors are only printed.
     */
    public void LoadTable() {
        try {
            // ifnull turns a missing credito_fiscal or NIT into an empty string, so columns 0 and
            // 6 hold text for the listener. Inactive suppliers and ID_PROVEEDOR 0 never appear.
            String sql = "select id_proveedor,nombre_proveedor, contacto,telefono1, gran_contribuyente," +
                         "ifnull(credito_fiscal,'') as credito_fiscal, ifnull(NIT,'') as nit, DIAS_CREDITO" +
                         " from far_proveedores where ACTIVO = 'A' AND   ID_PROVEEDOR <> 0 ";
            // The same length test guards both the extra clause and the parameter binding below,
            // so the two placeholders are bound only when they exist.
            if(Codigo.getText().length() > 0) {
               sql+= "and (credito_fiscal like ? or" +
                     " Ucase(nombre_proveedor) like ?)";
            }
            sql+= " order by nombre_proveedor ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            if(Codigo.getText().length() > 0) {
               stmt.setString(1, "%" + Codigo.getText() + "%");
               // The name is matched case-insensitively against Ucase(nombre_proveedor), while
               // credito_fiscal is matched as typed; a search for abc binds %abc% and %ABC%.
               stmt.setString(2, "%" + Codigo.getText().toUpperCase() + "%");
            }
            ResultSet rs = stmt.executeQuery();
            System.out.println(sql);
            // Both vectors are cleared before refilling, so each search replaces the rows instead
            // of adding to them.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Registro");
            Nombrecolumns.add("Nombre");
            Nombrecolumns.add("Contacto");
            Nombrecolumns.add("Telefono");
            Nombrecolumns.add("Gran Contribuyente");
            Nombrecolumns.add("Código");
            Nombrecolumns.add("NIT");
            Nombrecolumns.add("DiasCred");
            while (rs.next()) {
               // The order of these eight adds fixes the column indexes used by dataModel and the
               // selection listener, and must stay in step with Nombrecolumns. A supplier with no
               // contact or phone lists them as "", as the listener calls toString on them.
               columns.add(rs.getString("credito_fiscal"));
               columns.add(rs.getString("nombre_proveedor"));
               columns.add(rs.getString("contacto") == null ? "" : rs.getString("contacto"));
               columns.add(rs.getString("telefono1") == null ? "" : rs.getString("telefono1"));
               columns.add(rs.getString("gran_contribuyente"));
               columns.add(rs.getString("id_proveedor"));
               columns.add(rs.getString("NIT"));
               columns.add(rs.getString("DIAS_CREDITO"));

            }
            rs.close();
            stmt.close();
            // Setting the model again makes the table rebuild its columns from Nombrecolumns and
            // pick up the new row count.
            jTable1.setModel(dataModel);
            // Only the first three columns get explicit widths; the rest keep the table's default.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(80);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(390);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(125);
            jTable1.setRowHeight(20);
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Clearing and then selecting row 0 makes the listener fire even if row 0 was already
            // selected. After a non-empty load, the caller's fields therefore show the first
            // supplier of the new result.
            jTable1.clearSelection();
            if(columns.size() >0)  jTable1.setRowSelectionInterval(0,0);
           }
           catch(SQLException e) {
              System.out.println(e);
           }
    }


    /**
     * Closing the window only re-enables the Ventana frame this dialog creates for itself.
     */
    private void this_windowClosing(WindowEvent e) {
        Ventana.setEnabled(true);
    }

    private void jButton1_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    private void Nombre_keyReleased(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
            LoadTable();
        }
    }

    private void Codigo_keyReleased(KeyEvent e) {
        // The down and up arrows move the table selection one row
        // while focus stays in the search field, and stop at the last and first rows.
        if(e.getKeyCode()== KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
            if(e.getKeyCode() == KeyEvent.VK_DOWN) {
                // getSelectedRow gives -1 when nothing is selected, so Down then selects row 0.
                // With 5 rows and row 4 selected, 5 is not below 5, so the selection stays where
                // it is.
                if(jTable1.getSelectedRow()+1<jTable1.getRowCount()) {
                   jTable1.setRowSelectionInterval(jTable1.getSelectedRow()+1,jTable1.getSelectedRow()+1);
                }
            }
            else {
                // Up does nothing at row 0 or when no row is selected.
                if(jTable1.getSelectedRow() > 0)   jTable1.setRowSelectionInterval(jTable1.getSelectedRow()-1,jTable1.getSelectedRow()-1);
            }
        } else {
            // Enter closes with whatever row is already selected. Any other key reruns the
            // search on every release.
            if(e.getKeyCode() == KeyEvent.VK_ENTER) {
              dispose();
            }
            else LoadTable();
        }
    }

    private void btnAgregarProveedor_actionPerformed(ActionEvent e) {
        // Opens the supplier entry form modally, with this dialog as owner, an empty string
        // argument and a text field that nothing else holds.
        IngresarProveedor Frame = new IngresarProveedor(this,"",true,conn,"",new JTextField());
        Frame.setVisible(true);
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        // A click first changes the selection, which runs the listener and fills the caller's
        // fields, so closing here keeps the clicked supplier.
        dispose();
    }
}
