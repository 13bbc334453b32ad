/*
 * Swing window that lists a branch's active operations between two dates and opens an Entregas
 * window for the one the user picks. The constructor builds the widgets, stores the connection and
 * session values, presets both date bounds and runs the first query. LoadTable puts the results
 * into a flat vector that an anonymous table model reads. The Buscar button, each key release in
 * the document field and a double-click all reuse LoadTable or the Entregas handler. That handler
 * checks the user's permission and passes four cells of the selected row to Entregas.
 */
package RenlaDex;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class entregasAdministrador extends JFrame{
    /**
     * Both pickers use the yyyy/MM/dd pattern, and LoadTable puts their text into the query as
     * quoted literals for the lower and upper bounds.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Caller-supplied connection used for the listing query, the date helpers and the permission
     * check; this class never closes it.
     */
    Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * Concatenated into the query without quotes, so it must hold numeric text or the statement
     * fails to prepare.
     */
    private String IdSucursal ="";
    private JLabel jLabel3 = new JLabel();
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario ="";
    private String IdTipoOperacion ="";
    private String IdOperacion ="";
    private String FechaOperacion ="";
    String documentoImpresion ="";
    String NumDocumento = "";
    String Monto = "";
    String IdEstado ="";
    String NombreSucursal ="";
    String noFicha = "";
    String DiasCredito ="";
    /**
     * Permission checker, consulted only before opening the Entregas window.
     */
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    ListSelectionModel lsm = null;
    private String granContribuyente ="";
    private JLabel jLabel4 = new JLabel();
    private JTextField nombreCliente = new JTextField();
    private Icon notaCreditoMenu     = new ImageIcon(getClass().getResource("/Farmacias/ImagenesMenu/document_exchange.png"));
    private JMenuItem notaCreditoPorDevolucion  = new JMenuItem("Nota de Credito - Por Devolucion",notaCreditoMenu);
    private JMenuItem notaCreditoPorAjustePrecio = new JMenuItem("Nota de Credito - Por Ajuste de Precio",notaCreditoMenu);
    private JMenuItem notaCreditoPoDescuentoFinanciero  = new JMenuItem("Nota de Credito - Por Descuento Financiero",notaCreditoMenu);
    private JPopupMenu menuNotaCredito        = new JPopupMenu();
    private JButton jButton9 = new JButton();
    /**
     * jbInit runs first so the pickers and table exist before their text is set, and the fields
     * are assigned before LoadTable because that method reads conn and IdSucursal from them; any
     * exception is only printed and leaves the window as far as it got.
     */
    public entregasAdministrador(java.sql.Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal, Vector Opciones, String granContribuyente) {
        try {
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.granContribuyente = granContribuyente;
            this.IdUsuario = IdUsuario;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones =Opciones;
            // Keeps the first eight characters of the yyyy/MM/dd text returned by Gt.ObtenerFecha,
            // i.e. yyyy/MM/, and appends 01, so the start bound is day one of that month.
            this.calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0,8) + "01");
            // The end bound is derived from the start text, so the start picker must already be
            // set when this runs.
            this.calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(this.calendarPanel.getText(), conn));
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(GeneralTools.iconoWifin);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    // Table cells stored row after row, 11 values per row
    Vector columns = new Vector();
    /**
     * Header names, rebuilt on every load with exactly 11 entries, one per model column.
     */
    Vector Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() { return 11; }
        // Integer division of the cell count; 33 cells give 3 rows.
        public int getRowCount() { return (columns.size()/11); }
        // The expression reduces to row*11+col, so row 2, column 5 reads element 27.
        public Object getValueAt(int row, int col) { return columns.elementAt(((row+1)-1) * 11 + col); }
        public String getColumnName(int column) { return Nombrecolumns.elementAt(column).toString(); }
        // Takes each column's class from the value in row 0.
        public Class getColumnClass(int c) { Object v = getValueAt(0, c); return v == null ? Object.class : v.getClass(); }
        public boolean isCellEditable(int row, int col) { return false; }
        // Appends the value to the end of the cell vector; since isCellEditable returns false,
        // table editing never reaches it.
        public void setValueAt(Object aValue, int row, int column) { columns.add(aValue); }
    };
    private String impresor ="";
    /**
     * Lays every component out at fixed XYLayout coordinates and wires the button, table and key
     * listeners to the handlers below.
     */
    private void jbInit() throws Exception {
        Icon entregar = new ImageIcon(getClass().getResource("/RenlaDex/Imagenes/box_next.png"));
        jButton2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                jButton2_actionPerformed(e);
            }
        });
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Entregas de Productos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        // Matches the 652 x 463 size given to xYLayout1 at the end of this method.
        this.setSize(652, 463);
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("No. Doc.:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));

        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A double-click runs the same path as the Entregas button, passing a null event that the
        // handler never reads.
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                jTable1_mouseClicked(e);
            }
        });
        
        jTable1.getSelectionModel();
        jButton9.setText("Entregas");
        jButton9.setIcon(entregar);
        jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton9.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton9.setMargin(new Insets(1, 2, 1, 2));
        jButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButton9_actionPerformed(e);
            }
        });
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Cliente:");
        // The date fields cannot be typed into, so they change only through the picker; the search
        // handler still checks them for empty text.
        this.calendarPanel.setTextFieldEditable(false);
        this.calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        // A zero-size label leaves the picker's whole constrained width to its text field.
        this.calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        this.calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        this.calendarPanel.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.calendarPanel2.setTextFieldEditable(false);
        this.calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        this.calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        this.calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        this.calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jPanel1.add(nombreCliente, new XYConstraints(78, 28, 440, 20));
        jPanel1.add(jLabel4, new XYConstraints(3, 33, 75, 15));
        jPanel1.add(jButton2, new XYConstraints(535, 5, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(430, 5, 90, 20));
        jPanel1.add(jLabel3, new XYConstraints(375, 10, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(195, 10, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(this.calendarPanel, new XYConstraints(80, 5, 110, 20));
        jPanel1.add(this.calendarPanel2, new XYConstraints(255, 5, 110, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 70, 635, 275));
        this.getContentPane().add(jPanel4, new XYConstraints(5, 350, 635, 70));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 635, 60));
        jPanel4.add(jButton9, new XYConstraints(8, 3, 65, 55));
        // Every key release, including arrows and Shift, reruns the full query; the client field
        // has no listener, so its filter takes effect only on the next search or key release here.
        Codigo.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e){
                Codigo_keyReleased(e);
            }
        });
        xYLayout1.setHeight(463);
        xYLayout1.setWidth(652);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    }
    /**
     * Queries the operations, rebuilds the cell vector and header names, then resets the model,
     * column widths and header renderer on the table.
     */
    public void LoadTable(){
        try{
                String sql ="";
                // The join with far_operaciones_detalle yields one row per detail line, and
                // DISTINCT folds them back into one row per operation because every selected
                // column comes from the other tables; both date bounds are inclusive.
                sql = "SELECT DISTINCT a.PERMITIR_REIMPRESION,b.DOCUMENTO_IMPRESION,a.TOTAL_CON_IVA AS TOTAL,a.ID_TIPO_OPERACION,a.ID_CLIENTE,a.ID_OPERACION,a.FECHA_OPERACION,b.NOMBRE_TIPO_OPERACION, b.IMPRESOR, "+
                       "e.NOMBRE_SUCURSAL, a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,CASE ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ESTADOFAC,b.SIGLAS "+
                       " FROM far_operaciones a, far_tipo_operaciones b, far_clientes c, far_operaciones_detalle d, far_sucursales e "+
                       "WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION "+
                       "AND a.ID_CLIENTE = c.ID_CLIENTE "+
                       "AND a.ID_TIPO_OPERACION IN(2,3,4,5,9,103,101) "+
                       "and a.ID_SUCURSAL = e.ID_SUCURSAL "+
                       "AND a.ID_OPERACION = d.ID_OPERACION "+
                       "AND d.ID_SUCURSAL = "+IdSucursal+" "+
                       "AND a.ESTADO ='A' AND a.FECHA_OPERACION >= '"+calendarPanel.getText()+"' "+
                       "AND a.FECHA_OPERACION <= '"+calendarPanel2.getText()+"' ";

                // Placeholders are appended in the same order the values are bound below, and the
                // param counter keeps the indexes in step: with both filters the code goes to 1
                // and the client to 2, and with only a client it goes to 1.
                String codigoFiltro = this.Codigo.getText();
                String clienteFiltro = this.nombreCliente.getText();
                if(codigoFiltro.length()>0){
                    sql = sql + "and a.NUM_DOCUMENTO LIKE ? ";
                }
                if(clienteFiltro.length()>0){
                    // ucase on the column plus toUpperCase on the input makes the client match
                    // case-insensitive, while the document number column is compared as stored
                    // against uppercased input.
                    sql = sql + "and ucase(a.nombre_cliente) LIKE ? ";
                }
                // Newest operation ids come first.
                sql = sql+" order by a.id_operacion desc";
                System.out.println(sql);
                PreparedStatement stmt = conn.prepareStatement(sql);
                int param = 1;
                if(codigoFiltro.length()>0){
                    stmt.setString(param++, "%"+codigoFiltro.toUpperCase()+"%");
                }
                if(clienteFiltro.length()>0){
                    stmt.setString(param++, "%"+clienteFiltro.toUpperCase()+"%");
                }
                ResultSet rs = stmt.executeQuery();
                // Old cells are dropped only after the query has succeeded, so the catch below has
                // to clear them itself.
                columns.removeAllElements();
                this.Nombrecolumns.removeAllElements();
                // Header positions match the append order in the loop; the last three columns have
                // blank headers.
                Nombrecolumns.add("Fecha");Nombrecolumns.add("Doc.");Nombrecolumns.add("Sucursal Venta");
                Nombrecolumns.add("Nombre Cliente");Nombrecolumns.add("Impresion");
                Nombrecolumns.add("Id tran");Nombrecolumns.add("Tipo");Nombrecolumns.add("Total");
                Nombrecolumns.add("");Nombrecolumns.add("");Nombrecolumns.add("");
                while(rs.next()){
                    columns.add(rs.getString("fecha_operacion"));
                    // The document cell joins the sigla and the number with a space, and that
                    // combined text is what Entregas receives.
                    columns.add(rs.getString("siglas")+" "+rs.getString("num_documento"));
                    columns.add(rs.getString("NOMBRE_SUCURSAL"));
                    columns.add(rs.getString("NOMBRE_cliente"));
                    columns.add(rs.getString("DOCUMENTO_IMPRESION"));
                    // The operation id sits at offset 5 of each row, which the Entregas handler
                    // relies on together with offsets 0, 1 and 3.
                    columns.add(rs.getString("id_operacion"));
                    columns.add(rs.getString("ID_TIPO_OPERACION"));
                    // Formatted through GeneralTools with the "#.##" pattern before it is stored.
                    columns.add(GeneralTools.FormatValue("#.##", rs.getDouble("TOTAL")));
                    columns.add(rs.getString("IMPRESOR"));
                    // Two blank cells pad each row to the stride of 11 that the model's index
                    // arithmetic expects.
                    columns.add("");
                    columns.add("");
                }

                rs.close();
                stmt.close();
                // Setting the model, and on a reload the structure change fired after it, rebuilds
                // the table columns and clears the selection. Because of that, the widths and
                // header renderer below are reapplied on every load.
                jTable1.setModel(dataModel);
                ((AbstractTableModel)dataModel).fireTableStructureChanged();
                // Only the first four columns get widths; the rest keep the table's default width.
                jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
                jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(125);
                jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(165);
                jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(250);
                jTable1.setRowHeight(20);
                jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(JLabel.CENTER);
                renderer.setBackground(new Color(224,223,227));
                renderer.setFont(new Font("Verdana", Font.BOLD, 10));
                renderer.setBorder(jTable1.getBorder());
                JTableHeader tj = jTable1.getTableHeader();
                tj.setDefaultRenderer(renderer);
        }catch(SQLException e){
            // On a failed query the table is emptied and the error text is shown, so no stale rows
            // remain selectable.
            System.out.println(e);
            columns.removeAllElements();
            ((AbstractTableModel)dataModel).fireTableDataChanged();
            Ap.GetMessage("No se pudo cargar la lista: " + e.getMessage(), 1, "Mensaje");
        }
    }
    
    /**
     * Refuses to search with an empty start or end date, then reloads with the current filters.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
        if(this.calendarPanel.getText().length()==0){
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3,"Mensaje");
            return;
        }
        if(this.calendarPanel2.getText().length()==0){
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3,"Mensaje");
            return;
        }
        LoadTable();
    }

    private void jTable1_mouseClicked(MouseEvent e)
    {
        if(e.getClickCount()==2){
            jButton9_actionPerformed(null);
        }
    }

    /**
     * Live filtering on the document number field.
     */
    private void Codigo_keyReleased(KeyEvent e)
    {
        LoadTable();
    }

    /**
     * Opens Entregas for the selected row, or shows a message when no row is selected or the
     * permission check fails.
     */
    private void jButton9_actionPerformed(ActionEvent e)
    {
        if(jTable1.getSelectedRow()<0){
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,"Mensaje");
            return;
        }
        
        // ValidarOpcion is given the codes "88,89" together with the user and connection; only a
        // true result opens the window.
        if(s.ValidarOpcion("88,89", IdUsuario, conn, true, false)){
        // The cell index is selectedRow*11+offset, as getColumnCount always returns 11, so
        // selected row 2 reads the id from element 27; the table has no sorter, so the view row
        // equals the model row.
        Entregas en = new Entregas(conn,this.IdSucursal,
                                          columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+0).toString(),
                                          columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+1).toString(),
                                          columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+3).toString(),
                                           columns.elementAt(jTable1.getSelectedRow()*jTable1.getColumnCount()+5).toString(),
                                        IdUsuario);
        // The Entregas window is shown on top while this list stays open.
        en.setVisible(true);
        }else
        Ap.GetMessage("Acceso Denegado, Consulte al administrador del sistema.", 1, "");
    }

}
