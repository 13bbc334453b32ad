/*
 * Lets the user search recent sales documents and pick one sold line to report as a damaged unit
 * to the ordenTrabajoNuevo window that opened it. The constructor builds the form and runs an
 * unfiltered search. Pressing Enter in the document or client field reruns LoadTable, which fills
 * the flat columns vector that the table model reads. The button checks the selected row, the
 * fault text and the quantity, then appends fifteen values to the parent's columnsAveriados, asks
 * the parent to reload, and closes this window.
 */
package GalroTix;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ordenTrabajoNuevoFactura extends JFrame {
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel3 = new JLabel();
    private JTextField noDoc = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton jButton6 = new JButton();
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JTextArea falla = new JTextArea();
    Connection conn = null;
    private String IdSucursal = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    private String idOperacionCambio = "";
    private String IdOperacion = "";
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String Monto = "";
    String IdEstado = "";
    String NombreSucursal = "";
    String noFicha = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    ListSelectionModel lsm = null;
    private String granContribuyente = "";
    Icon editar = new ImageIcon(getClass().getResource("Imagenes/clipboard_next.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/clipboard_delete.png"));
    Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/clipboard_add.png"));


    private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    private Icon garantia = new ImageIcon(getClass().getResource("Imagenes/certificate.png"));
    private ordenTrabajoNuevo parent = null;
    private Icon nuevaSerie = new ImageIcon(getClass().getResource("Imagenes/barcode_add.png"));
    private JLabel jLabel1 = new JLabel();
    private JTextField cantidadProducto = new JTextField();

    /**
     * The Frame passed in must be an ordenTrabajoNuevo, because the cast stores it as the window
     * that receives the chosen line. jbInit runs first since LoadTable reads the two filter fields
     * and installs the model on jTable1.
     */
    public ordenTrabajoNuevoFactura(Frame parent) {
        try {
            jbInit();
            this.setResizable(false);
            this.parent = (ordenTrabajoNuevo)parent;
            LoadTable();
            this.setIconImage(GeneralTools.iconoWifin);
            Gt.centerFrame(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every table cell sits in this one flat vector, row after row, 11 values per row, so a row
     * only exists once all 11 of its values have been added.
     */
    Vector columns=new Vector();
    /**
     * Header captions, read by index; LoadTable adds 12, of which the model uses the first 11.
     */
    Vector Nombrecolumns=new Vector();
    double unidadesV = 0;

    TableModel dataModel=new AbstractTableModel(){
        public int getColumnCount(){return 11;}
        // Integer division turns the flat list into a row count, for example 33 values give 3
        // rows.
        public int getRowCount(){return columns.size()/11;}
        public Object getValueAt(int row,int col){
            // Cell (row, col) is element row*11+col; for example row 2, column 3 is element 25,
            // the sold units of the third row.
            return columns.elementAt(row*11+col+1-1);}
        public String getColumnName(int column){return Nombrecolumns.elementAt(column).toString();}

        // The class comes from the row 0 value, so the Cant. column reports Double and the others
        // String.
        public Class getColumnClass(int c){return getValueAt(0,c).getClass();}

        public boolean isCellEditable(int row,int col){
            return false;
        }
        public void setValueAt(Object aValue,int row,int column){

            columns.add(aValue);

        }
    };
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Busqueda de Factura");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(804, 542));
        jLabel3.setText("No. Doc.:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        ListSelectionModel rowSM= jTable1.getSelectionModel();
        // Keeps the last selected row's values in the form's fields whenever the table selection
        // settles.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model =jTable1.getModel();
                    // With a multiple selection only the lowest selected index is used.
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Cells 5, 6, 0, 1, 4 and 3 are copied into IdOperacion, idOperacionCambio,
                    // FechaOperacion, NumDocumento, NombreProveedor and IdEstado in that order; in
                    // LoadTable's layout these hold product id, family id, client, document,
                    // operation id and sold units.
                    IdOperacion=model.getValueAt(selectedRow,5).toString();
                    idOperacionCambio=model.getValueAt(selectedRow,6).toString();
                    FechaOperacion=model.getValueAt(selectedRow,0).toString();
                    NumDocumento=model.getValueAt(selectedRow,1).toString();
                    NombreProveedor=model.getValueAt(selectedRow,4).toString();
                    IdEstado=model.getValueAt(selectedRow,3).toString();
                }
            }
        });
        jLabel1.setText("Unidades Averiadas:");
        jLabel1.setFont(new Font("Tahoma",Font.PLAIN,13));
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        falla.setLineWrap(true);
        falla.setFont(new Font("Tahoma", Font.PLAIN, 13));
        falla.setWrapStyleWord(true);
        
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Enter in the client field runs the same search as Enter in the document field.
        nombreCliente.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
        jLabel4.setText("Cliente:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setIcon(nuevaSerie);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton6.setText("Vista");
        // The text set here replaces the "Vista" caption from the line above.
        jButton6.setText(Gt.underlineString("Nuevo", 1));
        // Alt+N triggers the button from the keyboard.
        jButton6.setMnemonic('N');
        jButton6.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton6_actionPerformed(e);
                }
            });
        jPanel1.add(jLabel4, new XYConstraints(163, 8, 75, 15));
        jPanel1.add(nombreCliente, new XYConstraints(213, 3, 565, 20));
        jPanel1.add(noDoc, new XYConstraints(63, 3, 90, 20));
        jPanel1.add(jLabel3, new XYConstraints(8, 8, 75, 15));
        jScrollPane1.getViewport().add(jTable1, null);
        jTabbedPane1.addTab("Descripcion de Falla", falla);
        // These components go on the content pane with absolute XY positions: results table,
        // quantity field, fault tab and the full-width button at the bottom.
        this.getContentPane().add(cantidadProducto,
                                  new XYConstraints(120, 310, 120, 20));
        this.getContentPane().add(jLabel1, new XYConstraints(5, 315, 135, 15));
        this.getContentPane().add(jTabbedPane1,
                                  new XYConstraints(5, 340, 785, 105));
        this.getContentPane().add(jScrollPane1,
                                  new XYConstraints(5, 45, 785, 260));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 790, 35));
        this.getContentPane().add(jButton6,
                                  new XYConstraints(5, 450, 785, 55));
        noDoc.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
        xYLayout1.setHeight(542);
        xYLayout1.setWidth(804);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        noDoc.setFont(new Font("Tahoma", Font.PLAIN, 13));

    }

    /**
     * Runs the search and refills the table; with both filters empty it lists the 200 most recent
     * lines of active sales documents.
     */
    public void LoadTable(){
        try{
            // Only operations whose type is 'S' and whose state is 'A' are listed, product 'G01'
            // is left out, and GARANTIA_UTILIZADA is the number of days from the sale date to
            // today.
            String sql = "select a.id_operacion,c.id_producto,c.id_producto_familia,IFNULL(c.DESCRIPCION,'') AS DESCRIPCION " + 
            ",c.precio_venta,DATEDIFF(CURDATE(),a.FECHA_OPERACION) GARANTIA_UTILIZADA, " +
            "concat(b.siglas,a.num_documento) as documento, " + 
            "date_format(a.fecha_operacion,'%d/%m/%y') as fecha_operacion, " + 
            "ifnull(a.nombre_cliente,'SIN CLIENTE') AS NOMBRE_CLIENTE, " +
            "c.id_producto_familia, c.precio_promedio, c.precio_promedio_retaceo, c.unidades_vendidas "+
            "from far_operaciones a, far_tipo_operaciones b,  " + 
            "far_productos d, far_operaciones_detalle c where a.id_tipo_operacion = b.id_tipo_operacion " + 
            "and a.id_operacion = c.id_operacion and c.id_producto = d.id_producto and b.tipo = 'S' AND c.ID_PRODUCTO <> 'G01' " + 
            "and a.estado = 'A' " +
            (noDoc.getText().length() > 0 ? "AND a.NUM_DOCUMENTO = ? " : "")   +
            (nombreCliente.getText().length() > 0 ? "AND UCASE(a.NOMBRE_CLIENTE) LIKE ? " : "") +
            "order by a.fecha_operacion desc limit 0,200";

            System.out.println(sql);
            PreparedStatement stmt = FrameMain.conn.prepareStatement(sql);
            // Filter values are bound in the same order as their placeholders
            int paramIndex = 1;
            // The binding tests the same text lengths as the SQL builder, so each value lands on
            // its own placeholder; when both are set the document is 1 and the name is 2.
            if (noDoc.getText().length() > 0)
                stmt.setString(paramIndex++, noDoc.getText());
            if (nombreCliente.getText().length() > 0)
                stmt.setString(paramIndex++, "%" + nombreCliente.getText().toUpperCase() + "%");
            ResultSet rs = stmt.executeQuery();


            // Clears the previous results so a new search never adds to the old one.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Cliente");
            Nombrecolumns.add("No.Doc");
            Nombrecolumns.add("Producto");
            Nombrecolumns.add("Cant.");
            // The hidden columns 4 to 10 get empty captions.
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");



            // The values are added in the model's column order: client, document, description and
            // sold units (as Double, which the quantity check parses), then operation id, product
            // id, family, warranty days, sale price and the two average prices.
            while(rs.next()){
                columns.add(rs.getString("nombre_cliente"));
                columns.add(rs.getString("documento"));
                columns.add(rs.getString("descripcion"));
                columns.add(new Double(rs.getDouble("unidades_vendidas")));
                columns.add(rs.getString("id_operacion"));
                columns.add(rs.getString("id_producto"));
                columns.add(rs.getString("id_producto_familia"));
                columns.add(rs.getString("garantia_utilizada"));
                columns.add(rs.getString("precio_venta"));
                columns.add(rs.getString("precio_promedio"));
                columns.add(rs.getString("precio_promedio_retaceo"));

            }
            rs.close();
            stmt.close();

        // Setting the model again after each fill makes the table take up the new rows; widths are
        // set only for the four named columns.
        jTable1.setModel(dataModel);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(100);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(240);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(385);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(40);
        jTable1.setRowHeight(20);
        jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));


        // A bold, centered, grey header renderer used for every header cell.
        DefaultTableCellRenderer renderer= new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(JLabel.CENTER);
        renderer.setBackground(new Color(  224, 223, 227));
        renderer.setFont(new Font("Tahoma",Font.BOLD,13));
        renderer.setBorder(jTable1.getBorder());

        JTableHeader tj= jTable1.getTableHeader();
        tj.setDefaultRenderer(renderer);
        // After a reload the table has no selection, so the button asks for a row again.
        jTable1.clearSelection();



        }catch(SQLException e){
            System.out.println(e);
            columns.removeAllElements();
            ((AbstractTableModel)dataModel).fireTableDataChanged();
            jTable1.clearSelection();
            Ap.GetMessage("No se pudo realizar la busqueda de facturas.",1,"");
        }

    }

    /**
     * Enter is the only key that triggers a search; other keys just edit the field.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ENTER){
            LoadTable();
        }
    }

    /**
     * Checks the selected row, the fault text and the quantity in that order, stopping at the
     * first failure with a message.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
       if(jTable1.getSelectedRow()<0){
         Ap.GetMessage("Debe de seleccionar un producto a agregar.",1,"");
         return;

        }

        if(falla.getText().length()==0){
           Ap.GetMessage("Debe de digitar la falla.",1,"");
           return;
        }
        
        // The quantity has to pass GeneralTools.IsNumber before parseDouble runs below.
        if(!Gt.IsNumber(cantidadProducto.getText())){
            Ap.GetMessage("Debe de seleccionar la cantidad de unidade averiadas.",1,"");
            return;            
        }
        
        double unidades = Double.parseDouble(cantidadProducto.getText());
        // The limit is read from the Cant. column of the selected row; for example 3 damaged units
        // against 2.0 sold is refused, while 2 is accepted.
        double unidadesV = Double.parseDouble(jTable1.getValueAt(jTable1.getSelectedRow(),3).toString());
        if(unidades > unidadesV){
            Ap.GetMessage("Las unidades averidadas no pueden ser mayor a las vendidas.",1,"");
            return;
        }

        // Fifteen values are appended to the parent's columnsAveriados in this fixed order for
        // each damaged line. The first one is the product id joined to the current time in
        // milliseconds, so picking the same product twice still gives two different keys.
        parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),5)+"-"+System.currentTimeMillis());
         parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),2));
         parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),1));
         parent.columnsAveriados.add(falla.getText());
         // The warranty flag is "Si" when the document text (series letters plus number) contains
         // "AE", for example "AE1020", and "No" otherwise.
         if(jTable1.getValueAt(jTable1.getSelectedRow(),1).toString().indexOf("AE")>=0)
          parent.columnsAveriados.add("Si");
         else
          parent.columnsAveriados.add("No"); 
         // After the status text "En Tienda" come sale price, warranty days, family, product id
         // and operation id, then the fixed "1", the two average prices and the typed damaged
         // quantity.
         parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),8));
         parent.columnsAveriados.add("En Tienda");
         parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),7));
         parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),6));
         parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),5));
         parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),4));
         parent.columnsAveriados.add("1");
         parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),9));
         parent.columnsAveriados.add(jTable1.getValueAt(jTable1.getSelectedRow(),10));
        parent.columnsAveriados.add(cantidadProducto.getText());
         // The parent is asked to reload after all fifteen values are in place.
         parent.loadTable();
         // The inputs are cleared and an unfiltered search is run before the window is closed.
         falla.setText("");
         noDoc.setText("");
         nombreCliente.setText("");
         LoadTable();
         dispose();
        
    }
}
