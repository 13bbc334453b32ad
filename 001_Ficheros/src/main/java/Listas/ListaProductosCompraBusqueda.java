/*
 * Shows a product search dialog whose table lists active products with their brand, filtered by
 * words typed in Nombre and by a brand text. It keeps the caller's product code and name fields in
 * step with the highlighted row. The constructor first works out which column serves as the
 * product code, then runs the first load, and then hooks both text fields so that edits reload the
 * table. Arrow keys move the highlight, and Enter or a left click closes the dialog with that row
 * already copied out. Closing the window with its frame button blanks the copied values instead.
 */
package Listas;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.DbErrors;
import Tools.DeferredDocumentChangedListener;
import Tools.GeneralTools;
import Tools.TCPopupEventQueue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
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
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ListaProductosCompraBusqueda extends JDialog {

    private JScrollPane jScrollPane1 = new JScrollPane();

    private JTable jTable1 = new JTable();

    private Connection conn=null;

    public Object[] EncabezadosColumnas = {"Codigo","Nombre"}; 

    public Object [][] data;
    
    DefaultTableModel dtm = new DefaultTableModel() ;

    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);

    public boolean SelectedItem=false;

    private JPanel jPanel1 = new JPanel();

    private XYLayout xYLayout1 = new XYLayout();

    private JLabel jLabel1 = new JLabel();

    private JTextField Nombre = new JTextField();

    private JButton jButton1 = new JButton();
    
    public JTextField idProducto = new JTextField();

    public JTextField nombreProducto = new JTextField();

    public JTextField PrecioVenta = new JTextField();

    public JTextField PrecioCompra = new JTextField();

    public JTextField Existencia = new JTextField();

    private JFrame Ventana = new JFrame();
    private JLabel jLabel2 = new JLabel();
    private JTextField nombreMarca = new JTextField();
    /**
     * This column name is spliced into the SQL text and also used to read each result. The
     * constructor replaces it with the value returned by Gt.tipoLecturaProducto.
     */
    private String ID_PRODUCTO = "ID_PRODUCTO";
    
    
    /**
     * The order of steps matters: ID_PRODUCTO must be resolved before the first LoadTable, because
     * it names the code column both in the SQL and when reading results. That lookup uses the conn
     * argument, while the queries use FrameMain.conn, which is stored at the start. The first load
     * runs before the document listeners are attached.
     */
    public ListaProductosCompraBusqueda(Frame parent, String title, boolean modal, Connection conn, JTextField idProducto, JTextField nombreProducto,JTextField PrecioVenta,JTextField PrecioCompra)   {

        super(parent, title, modal);

        try {

            this.conn=FrameMain.conn;
            this.PrecioCompra=PrecioCompra;
            this.PrecioVenta=PrecioVenta;

            jbInit();

            this.setResizable(false);
            this.idProducto=idProducto;
            this.nombreProducto=nombreProducto;

          Gt.centerFrame(this);
          this.setIconImage(Tools.GeneralTools.iconoWifin);
          ID_PRODUCTO = Gt.tipoLecturaProducto(conn, FrameMain.IdSucursal);
          LoadTable();
            
            
            
            // Escuchas
            DeferredDocumentChangedListener listener = new DeferredDocumentChangedListener(500);
            // Text changes in Nombre or nombreMarca reach LoadTable through this listener, created
            // with 500. The key handlers never reload by themselves.
            listener.addChangeListener(new ChangeListener(){
                    public void stateChanged(ChangeEvent e){
                        LoadTable();
                    }
            });

            Nombre.getDocument().addDocumentListener(listener);
            nombreMarca.getDocument().addDocumentListener(listener);
            /**
             * Activa Copiar, Cortar, Pegar, Seleccionar todo y Seleccionar texto
             * en JTextField y JTable
             */
             if (!(Toolkit.getDefaultToolkit().getSystemEventQueue() instanceof TCPopupEventQueue))
                 Toolkit.getDefaultToolkit().getSystemEventQueue().push(new TCPopupEventQueue());               
             Tools.PopUpMenuCopyPasteTablas.setMenuCopyPasteTablas(jTable1, true, false);  
            
        }

        catch(Exception e) {

                e.printStackTrace();

        }

    }

    ApplicationMessages Ap  = new ApplicationMessages();

    DbErrors De = new DbErrors();

    GeneralTools Gt = new GeneralTools();

    /**
     * Flat cell storage, three entries per row: code, name and brand.
     */
    Vector columns = new  Vector();

    Vector Nombrecolumns = new  Vector();

    TableModel dataModel = new AbstractTableModel() {

            public int getColumnCount() { return 3; }

            public int getRowCount()    { return columns.size()/3;}

            public Object getValueAt(int row, int col)   {

                // The index reduces to 3*row + col; row 2, column 2 (the brand) reads entry 8.
                int renglon=(3*((row+1) -1)) + ((col+1) -1);

                return columns.elementAt(renglon);

            }

      public String getColumnName(int column) {

            return Nombrecolumns.elementAt(column).toString();

            }

            public Class getColumnClass(int c) {

                    return getValueAt(0, c).getClass();

            }

            public boolean isCellEditable(int row, int col) {

                    return false;

            }

            public void setValueAt(Object aValue, int row, int column) {

                    columns.add(aValue);

            }

    };


    private void jbInit() throws Exception {
        this.getContentPane().setLayout( null );
        this.setSize(new Dimension(884, 498));
        this.setTitle("Lista de Productos");
        jScrollPane1.setBounds(new Rectangle(10, 50, 865, 410));
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });

        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            // Each settled selection copies the code and name into the caller's fields without
            // closing the dialog. Closing is left to Enter, a left click or the window's close
            // button.
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // When several rows are selected, the lowest selected index is used.
                    int selectedRow = lsm.getMinSelectionIndex();
                    Object data = model.getValueAt(selectedRow, 0);
                    idProducto.setText(data.toString());

                    nombreProducto.setText(model.getValueAt(selectedRow, 1).toString());

                    Ventana.setEnabled(true);

                }
            }
        });
        jLabel2.setText("Marca: ");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Key releases in the brand field go to the same arrow and Enter handling as Nombre.
        nombreMarca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                nombreMarca_keyReleased(e);
            }
        });
        jButton1.setText("Buscar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel1.setText("Nombre:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.setFont(new Font("Tahoma", Font.PLAIN, 13));
        Nombre.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Nombre_keyReleased(e);
            }
        });
        jPanel1.setBounds(new Rectangle(10, 5, 865, 40));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.add(nombreMarca, new XYConstraints(513, 8, 260, 20));
        jPanel1.add(jLabel2, new XYConstraints(468, 13, 50, 15));
        jPanel1.add(jButton1, new XYConstraints(778, 8, 75, 20));
        jPanel1.add(Nombre, new XYConstraints(63, 8, 385, 20));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 65, 15));
        this.getContentPane().add(jPanel1, null);
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, null);

    }

/**************************************************************************************************

    FUNCIONES Y PROCEDIMIENTOS AGREGADOS.

**************************************************************************************************/
        private void LoadTable() {

            // Rebuilds the results from Nombre and nombreMarca. SQLExceptions are printed; when
            // one is raised before the refill, the previous rows stay on screen.
            try {

                // Brands are left-joined, so products without a brand still appear, with an empty
                // brand from ifnull. When ValidarOpcion for option 346 returns false for the
                // current user, only rows with ES_GASTO = 'Si' are kept.
                String sql="select a."+ID_PRODUCTO+", a.nombre_producto, ifnull(mc.nombre_marca,'') AS nombre_marca "
                        + "FROM far_productos a "
                        + "LEFT OUTER JOIN far_marcas mc ON a.id_marca = mc.id_marca "
                        + "WHERE a.activo = 'A'"
                        +(FrameMain.s.ValidarOpcion("346", FrameMain.idUsuario, conn, false, false)?"":"and a.ES_GASTO = 'Si' ");

                Vector<String> parametros = new Vector<String>();

                if ( Nombre.getText().trim().length() > 0 )   {

                    sql+= "and (";
                    // Spaces are turned into commas, so both split the input into words. Repeated
                    // spaces produce empty words whose pattern %% matches everything.
                    String nombre[] =Nombre.getText().replace(' ',',').split(",");

                    // Every word must match (AND between words) in at least one of name, code or
                    // ESPECIFICACIONES (OR within a word), so the same pattern is bound three
                    // times. For 'amox 500' six values are added: %AMOX% three times, then %500%
                    // three times.
                    for ( int i=0; i<nombre.length; i++ ) {
                        if ( i>0 )            sql+=" AND ";

                        String patron = "%"+nombre[i].toUpperCase()+"%";
                        sql+="(Ucase(a.nombre_producto) like ? ";
                        // The code column is compared without Ucase, against the upper-cased
                        // pattern.
                        sql+=" or a."+ID_PRODUCTO+" like ? ";
                        sql+=" or Ucase (a.ESPECIFICACIONES) LIKE ? )";
                        parametros.add(patron);
                        parametros.add(patron);
                        parametros.add(patron);
                    }

                    sql+=") ";

                }
                // The brand filter applies whenever the field is not empty, even if it holds only
                // spaces. Its text is neither trimmed nor upper-cased, and its value is added
                // after all word values, which matches its place in the SQL.
                if ( nombreMarca.getText().length() > 0 ) {
                    sql+=" and mc.nombre_marca like ? ";
                    parametros.add("%"+nombreMarca.getText()+"%");
                }

                // At most 250 rows, ordered by product name.
                sql+=" order by a.nombre_producto limit 250";

                System.out.println(sql);

                PreparedStatement stmt = conn.prepareStatement(sql);
                try {

                for ( int i=0; i<parametros.size(); i++ ) {
                    stmt.setString(i+1, parametros.get(i));
                }

                ResultSet rs=stmt.executeQuery();

                // The vectors are cleared only after executeQuery has succeeded.
                columns.removeAllElements();

                Nombrecolumns.removeAllElements();

                Nombrecolumns.add("Código");
                Nombrecolumns.add("Nombre");
                Nombrecolumns.add("Marca");

                while ( rs.next() ) {

                    // The code is read by the resolved column name, so ID_PRODUCTO has to match a
                    // column label of the result.
                    columns.add(rs.getString(ID_PRODUCTO));
                    columns.add(rs.getString("nombre_producto"));
                    columns.add(rs.getString("nombre_marca"));                            

                }

                rs.close();
                } finally {
                    stmt.close();
                }

                // Reinstalling the model makes the table re-read its size and headers and recreate
                // its columns. The widths below therefore have to be set after this call.
                jTable1.setModel(dataModel);
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(325);
                jTable1.setRowHeight(20);
                jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));

                // The header renderer is replaced on every load: centred text, a light grey
                // background and bold Verdana at size 10.
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                //Estilo de los encabezados de la tabla

                renderer.setHorizontalAlignment(SwingConstants.CENTER);
                renderer.setBackground(new Color(224, 223, 227));
                renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
                renderer.setBorder(jTable1.getBorder());
                JTableHeader tj = jTable1.getTableHeader();
                tj.setDefaultRenderer(renderer);
                
                jTable1.clearSelection();   
                // Selecting row 0 fires the selection listener, so after every load that has
                // results the caller's fields already hold the first product. With no rows, they
                // keep their previous values.
                if (jTable1.getRowCount() > 0)
                    jTable1.setRowSelectionInterval(0, 0);                
                
            } catch (SQLException e) {
                System.out.println(e);
            }

        }

    /**
     * Closing through the window frame blanks both caller fields, so a dialog closed this way
     * leaves no product chosen.
     */
    private void this_windowClosing(WindowEvent e) {
        idProducto.setText("");
        nombreProducto.setText("");
        Ventana.setEnabled(true);

    }

    private void jButton1_actionPerformed(ActionEvent e) {

        LoadTable();

    }

    /**
     * Down moves the highlight one row and stops at the last row; Up stops at row 0. With nothing
     * selected (index -1), Down picks row 0 when rows exist and Up does nothing. Enter closes the
     * dialog, keeping the row the selection listener has already copied.
     */
    private void Nombre_keyReleased(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP){           
            if(e.getKeyCode() == KeyEvent.VK_DOWN){
                if(jTable1.getSelectedRow() < jTable1.getRowCount() - 1)
                    jTable1.setRowSelectionInterval(jTable1.getSelectedRow()+1, jTable1.getSelectedRow()+1);                            
            }else{                             
                if(jTable1.getSelectedRow() > 0)
                    jTable1.setRowSelectionInterval(jTable1.getSelectedRow()-1, jTable1.getSelectedRow()-1);                            
            }
                
            // Brings the newly selected row into the visible part of the scroll pane.
            scrollToVisible(jTable1, jTable1.getSelectedRow(), 0);
        }
        else if(e.getKeyCode() == KeyEvent.VK_ENTER)
            dispose();        
        
    }
    /**
     * A left click closes the dialog; the press has already selected the row and copied it out.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if(e.getButton() == MouseEvent.BUTTON1)
            dispose();        
    }

    private void nombreMarca_keyReleased(KeyEvent e) {
        Nombre_keyReleased(e);
    }
    /**
     * Scrolls the viewport that holds the table just far enough to show the given cell. It returns
     * without doing anything when the table's parent is not a JViewport.
     */
    public void scrollToVisible(JTable table, int rowIndex, int vColIndex) {

       if (!(table.getParent() instanceof JViewport)) {
           return;
       }
       JViewport viewport = (JViewport)table.getParent();

       // This rectangle is relative to the table where the
       // northwest corner of cell (0,0) is always (0,0).
       Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);

       // The location of the view relative to the table
       Point pt = viewport.getViewPosition();

       // Translate the cell location so that it is relative
       // to the view, assuming the northwest corner of the
       // view is (0,0)
       rect.setLocation(rect.x-pt.x, rect.y-pt.y);

       // Scroll the area into view
       viewport.scrollRectToVisible(rect);
    }
}
