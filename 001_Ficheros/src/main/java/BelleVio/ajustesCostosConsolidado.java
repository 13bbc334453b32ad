/*
 * Lists received goods as grouped purchase-cost rows for a date range and writes cost edits back
 * to FAR_OPERACIONES_DETALLE. LoadTable builds a parameterised query from the date pickers, branch
 * combo, cost field and comma-separated product codes, and fills the flat columns Vector that
 * dataModel exposes as twelve columns per row. Editing the cost with or without IVA makes
 * dataModel.setValueAt derive the other cost from the row's IVA rate, then call Actualizar.
 * Actualizar updates every detail line whose transaction id was folded into that row. The branch
 * combo is shared with FrameMain, so its listener is detached when the window closes.
 */
package BelleVio;

import Farmacias.FrameMain;

import Listas.ListaProductos;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.TextAreaRenderer3;
import Tools.TextFieldEditor;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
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
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ajustesCostosConsolidado extends JFrame {
    /**
     * Both pickers use the yyyy/MM/dd pattern, and their text is bound as a plain string to the
     * FECHA_OPERACION range in LoadTable.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Assigned only after jbInit, so nothing in jbInit may query the database. LoadTable and
     * Actualizar both need it set.
     */
    private Connection conn = null;
    private Vector idSucursal = new Vector();
    private JLabel jLabel3 = new JLabel();
    private JTextField idProducto = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    private String idTransaccion = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    Icon Editar = new ImageIcon(this.getClass().getResource("Imagenes/note_edit.png"));
    Icon Anular = new ImageIcon(this.getClass().getResource("Imagenes/note_delete.png"));
    Icon Nuevo = new ImageIcon(this.getClass().getResource("Imagenes/note_add.png"));
    Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/printer.png"));
    private GeneralTools Gt = new GeneralTools();
    private String sql = "";
    private String granContribuyente = "";
    private JButton jButton6 = new JButton();
    private JLabel jLabel4 = new JLabel();
    private JComboBox nombreSucursal = new JComboBox();
    private java.awt.event.ActionListener sucursalListener;
    private JLabel jLabel5 = new JLabel();
    private JTextField costo = new JTextField();
    /**
     * Chooses between "= 3" and "<> 3" on D.ID_TIPO_PRODUCTO in LoadTable, so one frame shows
     * either that product type alone or everything else.
     */
    private boolean mostrarGenericos = false;
    
    /**
     * The order matters: conn and mostrarGenericos must be set before the first LoadTable, because
     * that query reads both. The first load uses whatever the date pickers hold at construction
     * time.
     */
    public ajustesCostosConsolidado(Connection conn, String IdUsuario, boolean mostrarGenericos) {
        try {        
            // The combo is the FrameMain instance itself, not a copy, so its items and selection
            // are shared. Its selected index is aligned with FrameMain.idCambioSucursal, and
            // LoadTable depends on that alignment to read the branch id.
            this.nombreSucursal = FrameMain.nombreCambioSucursal;
            this.nombreSucursal.setSelectedIndex(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal));
            // When ValidarOpcion rejects option "128" for the FrameMain user, the branch stays
            // locked to the current one.
            if(!FrameMain.s.ValidarOpcion("128", FrameMain.idUsuario, conn, false, false)) { 
                this.nombreSucursal.setEnabled(false);
            }
                        
            jbInit();
            this.setIconImage(GeneralTools.iconoWifin);
            this.IdUsuario = IdUsuario;
            this.conn = conn;
            this.mostrarGenericos = mostrarGenericos;
            LoadTable();
            
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Flat row-major store of the grid: cell (row, col) lives at index row*12+col. Each row
     * therefore adds exactly twelve elements, in the order LoadTable adds them.
     */
    Vector columns = new Vector();
    /**
     * Header texts. Position matters because LoadTable looks up TableColumns by these names.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Column layout: 0 product id, 1 description, 2 operation type name, 5 cost without IVA, 6
     * cost with IVA, 7 retaceo, 9 operation type id, 10 IVA rate, 11 comma-joined transaction ids.
     * Columns 3, 4 and 8 always hold empty strings.
     */
    TableModel dataModel = new AbstractTableModel() {
        public int getColumnCount() {
            return 12;
        }

        public int getRowCount() {
            // Integer division of the flat size. 36 elements give 3 rows.
            return columns.size()/12;
        }

        public Object getValueAt(int row, int col) {
            // Same index formula as above. For example, row 2, col 6 reads element 30.
            return columns.elementAt((row+1-1)*12+col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            //Note that the data/cell address is constant,
            //no matter where the cell appears onscreen.
            if (col ==5 || col==6) {
                return true;
            } else {
                return false;
            }
        }


        public void setValueAt(Object aValue, int row, int column) {
            // Re-entering the same text writes nothing to the database.
            if (jTable1.getValueAt(row, column).equals(aValue))
                return; 
            
            // Rows whose operation type id (column 9) is "1" are refused with a message pointing
            // to the purchases administrator, and nothing is stored.
            if (jTable1.getValueAt(row, 9).toString().equals("1")) {
                Ap.GetMessage("No se puede editar los datos de una compra. Si desea modificarlo hagalo desde el administrador de compras.", 1, "");
                return;
            }                    
            
            if (column == 5 || column == 6) {
                // Thousands separators are stripped before the currency check, so "1,250.5" is
                // accepted.
                if (!Gt.IsCurrency(aValue.toString().replaceAll(",", ""))) {
                    Ap.GetMessage("El valor ingresado no es valido.", 1, "");
                    return;
                }
            }                        
            
            if (column == 5) {
                // A cost without IVA yields the cost with IVA as value*(1+IVA). Entering 100 with
                // IVA 0.13 writes "113" into column 6.
                String valor = Gt.FormatValue("#.#####", (Double.parseDouble(aValue.toString().replaceAll(",", ""))*(1+Double.parseDouble(jTable1.getValueAt(row,10).toString()))));
                columns.setElementAt(valor, (row*jTable1.getModel().getColumnCount()+6));
            }
            
            if (column == 6) {
                // The inverse case: a cost with IVA is divided by (1+IVA). Entering 113 with IVA
                // 0.13 writes "100" into column 5.
                String valor = Gt.FormatValue("#.#####", (Double.parseDouble(aValue.toString().replaceAll(",", ""))/(1+Double.parseDouble(jTable1.getValueAt(row,10).toString()))));
                columns.setElementAt(valor, (row*jTable1.getModel().getColumnCount()+5));
            }
            
            // The edited cell is stored as typed, so it may still contain commas. The derived cell
            // was already written above.
            columns.setElementAt(aValue, (row*jTable1.getModel().getColumnCount()+column)); 
            fireTableCellUpdated(row, column);
            // Sends the product id, the transaction-id list, the cost with IVA (column 6) and the
            // retaceo (column 7). Column 6 is sent even when column 5 was edited, because
            // PRECIO_COMPRA holds the cost including IVA; LoadTable derives COSTO_SIN_IVA from it.
            Actualizar(columns.elementAt(row*jTable1.getModel().getColumnCount()).toString(), columns.elementAt(row*jTable1.getModel().getColumnCount()+11).toString(), columns.elementAt(row*jTable1.getModel().getColumnCount()+6).toString().replaceAll(",",""), columns.elementAt(row*jTable1.getModel().getColumnCount()+7).toString().replaceAll(",",""));
        }
    };
    
    private void jbInit() throws Exception {
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        this.getContentPane().setLayout( xYLayout1 );
        this.setTitle("Ajustes de Costos");
        // The combo is owned by FrameMain and outlives this frame. Removing sucursalListener after
        // disposal stops it from calling into a closed window.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
                public void windowClosed(WindowEvent e) {
                    nombreSucursal.removeActionListener(sucursalListener);
                }
            });
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        jPanel1.setBorder(BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
        jPanel1.setLayout( xYLayout1);
        this.setSize(new Dimension(857, 458));
        xYLayout1.setHeight(458);
        xYLayout1.setWidth(857);
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel3.setText("Codigo Producto:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        jTable1.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    jTable1_keyReleased(e);
                }
            });
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new Font("Verdana", Font.PLAIN, 11));
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
        jPanel1.add(costo, new XYConstraints(423, 28, 70, 20));
        jPanel1.add(jLabel5, new XYConstraints(323, 33, 125, 15));
        jPanel1.add(nombreSucursal, new XYConstraints(63, 28, 255, 20));
        jPanel1.add(jLabel4, new XYConstraints(8, 33, 125, 15));
        jPanel1.add(jButton6, new XYConstraints(713, 3, 20, 20));
        jPanel1.add(idProducto, new XYConstraints(423, 3, 285, 20));
        jPanel1.add(jLabel3, new XYConstraints(323, 8, 125, 15));
        jPanel1.add(jLabel2, new XYConstraints(183, 8, 35, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(63, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(208, 3, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(743, 3, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        this.getContentPane().add(jScrollPane1, new XYConstraints(0, 70, 840, 355));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 835, 60));
        ListSelectionModel rowSM = jTable1.getSelectionModel();

        // Dates can only be chosen through the picker, which keeps them in the yyyy/MM/dd form the
        // query compares against.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);

        idProducto.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    Codigo_keyReleased(e);
                }
            });
            
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        idProducto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Remembers the transaction-id list (column 11) of the first selected row in the
        // idTransaccion field. Interim events fired while the selection is still being dragged are
        // skipped.
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting())
                        return;
      
                    ListSelectionModel lsm =
                        (ListSelectionModel)e.getSource();
                    if (lsm.isSelectionEmpty()) {
                        System.out.println("No rows are selected.");
                    } else {
                            
                        TableModel model = jTable1.getModel();
                        int selectedRow = lsm.getMinSelectionIndex();
        
                        idTransaccion = model.getValueAt(selectedRow, 11).toString();
                    }
                }
            });
        
        costo.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Shares the product field's handler, so Enter in the cost filter also reruns the search.
        costo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        
        jLabel5.setText("Costo Producto:");
        jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("Sucursal:");
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreSucursal.addActionListener(sucursalListener = new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nombreSucursal_actionPerformed(e);
            }
        });
        jButton6.setText("jButton6");
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        
        jButton2.setText(Gt.underlineString("Buscar", 1));
        
        jButton2.setMnemonic('B');             
            
        // Enter moves to the next cell instead of the next row. jTable1_keyReleased then opens
        // that cell's editor if it is editable.
        jTable1.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");              
    }
    /**
     * Rebuilds the whole grid from the current filters. The "?" placeholders and the binding order
     * must match: the two dates first, then the cost if present, then one per product code.
     */
    public void LoadTable() {
        try {
            String sql = "SELECT B.IVA, " + 
            "      B.ID_PRODUCTO, D.NOMBRE_PRODUCTO AS DESCRIPCION," + 
            "       ROUND(B.PRECIO_COMPRA,5) AS COSTO," + 
            "       ROUND(B.PRECIO_COMPRA/(1+B.IVA),5) AS COSTO_SIN_IVA," + 
            "       ROUND(B.PRECIO_RETACEO,5) AS RETACEO," + 
            "      GROUP_CONCAT(B.ID_TRANSACCION) AS ID_TRANSACCION," + 
            "      C.NOMBRE_TIPO_OPERACION, C.ID_TIPO_OPERACION " +
            "FROM FAR_OPERACIONES A, FAR_OPERACIONES_DETALLE B, FAR_TIPO_OPERACIONES C, FAR_PRODUCTOS D " + 
            "WHERE A.ID_OPERACION = B.ID_OPERACION AND A.ID_TIPO_OPERACION = C.ID_TIPO_OPERACION AND B.ID_PRODUCTO = D.ID_PRODUCTO " + 
                "AND C.TIPO = 'E' AND A.ESTADO = 'A' AND B.UNIDADES_RECIBIDAS > 0 AND D.ID_TIPO_PRODUCTO "+(mostrarGenericos?"=":"<>")+" 3 AND A.FECHA_OPERACION >= ? " + 
                "AND A.FECHA_OPERACION <= ? ";
                
            // Index 0 applies no branch filter. Any other index adds the matching
            // FrameMain.idCambioSucursal element to the SQL text directly, not as a parameter.
            if (nombreSucursal.getSelectedIndex()>0) {
                sql +="and A.ID_SUCURSAL = " + FrameMain.idCambioSucursal.elementAt(nombreSucursal.getSelectedIndex()) + " ";
            } 
                
            // The cost filter compares the raw PRECIO_COMPRA, which is the cost with IVA, not the
            // value shown in column 5.
            boolean filtrarCosto = Gt.isCurrencyByJava(costo.getText());
            if (filtrarCosto) {
                sql += "and B.PRECIO_COMPRA = ? ";
            }
                
            // Product codes are comma separated and bound as parameters
            String[] codigos = new String[0];
            if (idProducto.getText().length() > 0) {
                // The -1 limit keeps empty pieces. "A1,B2," gives three codes, the last one empty,
                // and three placeholders.
                codigos = idProducto.getText().toUpperCase().split(",", -1);
                StringBuilder marcas = new StringBuilder();
                for (int i = 0; i < codigos.length; i++) {
                    marcas.append(i == 0 ? "?" : ",?");
                }
                sql += "and B.ID_PRODUCTO IN (" + marcas + ")";
            }                
                    
            // Detail lines that share product, price, IVA, retaceo and operation type collapse
            // into one row. GROUP_CONCAT keeps all their transaction ids, so a single edit updates
            // every one of those lines.
            sql += " GROUP by D.NOMBRE_PRODUCTO, D.ID_PRODUCTO, B.PRECIO_COMPRA, B.IVA, B.PRECIO_RETACEO, C.NOMBRE_TIPO_OPERACION";

            System.out.println(sql);

            PreparedStatement stmt = conn.prepareStatement(sql);
            // Parameter counter that follows the placeholder order built above. With a cost filter
            // and two codes, the parameters are 1 and 2 for dates, 3 for cost, and 4 and 5 for
            // codes.
            int indice = 1;
            stmt.setString(indice++, calendarPanel.getText());
            stmt.setString(indice++, calendarPanel2.getText());
            if (filtrarCosto) {
                stmt.setString(indice++, costo.getText().toUpperCase());
            }
            for (int i = 0; i < codigos.length; i++) {
                stmt.setString(indice++, codigos[i]);
            }
            ResultSet rs = stmt.executeQuery();
            // Cleared only after the query has returned. If prepare or execute fails, the previous
            // rows and headers stay on screen.
            columns.removeAllElements();
            Nombrecolumns.removeAllElements();

            Nombrecolumns.add("Codigo");
            Nombrecolumns.add("Descripcion");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("");
            Nombrecolumns.add("Costo s/Iva");
            Nombrecolumns.add("Costo c/Iva");
            Nombrecolumns.add("Retac.s/Iva");
            Nombrecolumns.add("");
            Nombrecolumns.add("Tipo");
            Nombrecolumns.add("Iva");
            Nombrecolumns.add("idTransaccion");
        
            while(rs.next()) {
                // Exactly twelve adds per result row, in column order. Adding or removing one
                // would shift every later row in the flat store.
                columns.add(rs.getString("id_producto"));
                columns.add(rs.getString("descripcion"));
                columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
                columns.add("");
                columns.add("");
                columns.add(Gt.FormatValue("#.#####", rs.getDouble("costo_sin_iva")));
                columns.add(Gt.FormatValue("#.#####", rs.getDouble("costo")));
                columns.add(Gt.FormatValue("#.#####", rs.getDouble("retaceo")));
                columns.add("");
                columns.add(rs.getString("id_TIPO_OPERACION"));
                columns.add(rs.getString("iva"));
                columns.add(rs.getString("ID_transaccion"));
            }
            rs.close();
            stmt.close();
            // The same model instance is reattached on every load, so the table reads the refilled
            // Vectors again.
            jTable1.setModel(dataModel);
        
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth( 60 );                
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth( 200 );                
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth( 60 );                
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth( 200 );                
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth( 75 );                
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth( 75 );                
            jTable1.getColumn(jTable1.getColumnName(6)).setPreferredWidth( 75 );                
            jTable1.getColumn(jTable1.getColumnName(7)).setPreferredWidth( 75 );                
        
            jTable1.setRowHeight(18);                
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererR = new DefaultTableCellRenderer();
        
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            rendererR.setHorizontalAlignment(SwingConstants.RIGHT);

            // Columns 5 to 7 share the custom renderer and text-field editor. Only 5 and 6 are
            // editable, per isCellEditable.
            jTable1.getColumn(jTable1.getColumnName(5)).setCellRenderer(new TextAreaRenderer3());   
            jTable1.getColumn(jTable1.getColumnName(5)).setCellEditor(new TextFieldEditor());
        
            jTable1.getColumn(jTable1.getColumnName(6)).setCellRenderer(new TextAreaRenderer3());   
            jTable1.getColumn(jTable1.getColumnName(6)).setCellEditor(new TextFieldEditor());

            jTable1.getColumn(jTable1.getColumnName(7)).setCellRenderer(new TextAreaRenderer3());   
            jTable1.getColumn(jTable1.getColumnName(7)).setCellEditor(new TextFieldEditor());
        
            renderer.setBackground( new Color( 224, 223, 227 ) );
            renderer.setFont(new Font("Verdana", Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
        
            JTableHeader tj = jTable1.getTableHeader();        
            tj.setDefaultRenderer( renderer );                
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
    
    private void jButton2_actionPerformed(ActionEvent e) {
        // Both dates are required before a search. The product and cost filters may be left empty.
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
            return;
        } 
        if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
            return;
        }        
        LoadTable();
            
    }
    
    /**
     * Writes one cost/retaceo pair to every detail line of one product whose transaction id is in
     * the comma-separated list. Errors are printed, and the grid keeps the value already stored.
     */
    private void Actualizar(String idProducto, String idTransaccion, String precioCosto, String precioRetaceo) {
        // "15,22" gives two placeholders. The ids are bound as parameters 4 and 5, after cost,
        // retaceo and product.
        String[] transacciones = idTransaccion.split(",", -1);
        StringBuilder marcas = new StringBuilder();
        for (int i = 0; i < transacciones.length; i++) {
            marcas.append(i == 0 ? "?" : ",?");
        }
        String sql_2 = "UPDATE FAR_OPERACIONES_DETALLE SET PRECIO_COMPRA = ?, PRECIO_RETACEO = ? WHERE ID_PRODUCTO = ? AND ID_TRANSACCION IN (" + marcas + ")";
        
        System.out.println(sql_2);
        
        try {
            PreparedStatement stmt = conn.prepareStatement(sql_2);
            // The amounts are bound as strings with separators removed, so "1,130.5" is sent as
            // "1130.5".
            stmt.setString(1, precioCosto.replaceAll(",",""));
            stmt.setString(2, precioRetaceo.replaceAll(",",""));
            stmt.setString(3, idProducto);
            for (int i = 0; i < transacciones.length; i++) {
                // Each id is trimmed, so a list like "15, 22" still matches.
                stmt.setString(i + 4, transacciones[i].trim());
            }
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
    /**
     * Shared by the product-code and cost fields. Only Enter triggers a reload.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            LoadTable();
        }
    }
    private void jButton6_actionPerformed(ActionEvent e) {                
        // Opens the product list with the idProducto field as its target. The three new text
        // fields are never added to this frame.
        ListaProductos lp = new ListaProductos(this, "", true, conn, idProducto, new JTextField(), new JTextField(), new JTextField());
        lp.setVisible(true);
        
    }

    private void this_windowClosing(WindowEvent e) {
        try {
            // Commits an edit still open when the window closes, so it reaches setValueAt and
            // Actualizar. When no cell is being edited, getCellEditor returns null, and the
            // resulting exception is swallowed.
            jTable1.getCellEditor().stopCellEditing();    
        } catch (Exception e1) {
        
        }
        
    }

    /**
     * Picking a branch does not reload on its own. LoadTable reads the selection on the next
     * search or Enter.
     */
    private void nombreSucursal_actionPerformed(ActionEvent e) {
    }

    private void jTable1_keyReleased(KeyEvent e) {
        // Runs after the key has already moved the selection, so it opens the editor on the cell
        // just reached.
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
            int row = jTable1.getSelectedRow();
            if (jTable1.isCellEditable(row, jTable1.getSelectedColumn())) {
                jTable1.setRowSelectionInterval(row, row);
                jTable1.setColumnSelectionInterval(jTable1.getSelectedColumn(), jTable1.getSelectedColumn());
                jTable1.editCellAt(row, jTable1.getSelectedColumn());
                java.awt.Component c = jTable1.getEditorComponent();
                        
                // Focuses the editor and sets the selection start to 0, so typing begins at the
                // start of the cell's text.
                if (c instanceof JTextComponent) {
                    JTextField jt = (JTextField)c;
                    c.requestFocus(); 
                    jt.setSelectionStart(0);                            
                }            
            }            
        }
    }
}
