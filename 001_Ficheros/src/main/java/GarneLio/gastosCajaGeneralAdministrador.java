/*
 * Lists the stored expense (gasto) records of one branch whose payment date falls in a chosen
 * range and whose payment form is 1, with optional filters on document number, supplier name and
 * equipment, and opens creation, editing, viewing and annulment of those records. The constructor
 * builds the widgets, stores the connection and branch, presets the range to the current month and
 * runs the first query. LoadTable fills a flat value vector that an anonymous table model reads as
 * nine-column rows, and a selection listener copies the chosen row's expense id and state into
 * fields. Each action button first checks a numbered permission option through SeguridadClase
 * before it opens gastosCajaGeneralNuevo or calls the annul procedure, and annulment reloads the
 * table when it finishes.
 */
package GarneLio;

import Beans.beanGarneLin;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class gastosCajaGeneralAdministrador extends JFrame {

    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private String IdSucursal = "";
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private String IdUsuario = "";
    private String IdTipoOperacion = "";
    /**
     * Set by the table's selection listener from column 8 of the selected row; jButton3 and Anular
     * act on this value, not on the table directly.
     */
    private String idGasto = "";
    private String FechaOperacion = "";
    /**
     * Both pickers use the yyyy/MM/dd format, and their text is bound unchanged as the lower and
     * upper bounds of the payment-date filter, so the shown format is the one sent to the
     * database.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    String NombreProveedor = "";
    String NumDocumento = "";
    String IdProveedor = "";
    /**
     * Set by the selection listener from the state column (index 5) of the selected row.
     */
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private JLabel jLabel3 = new JLabel();
    private String sql="";
    private String granContribuyente="";
    private JTextField nombreProveedor= new JTextField();
    private JLabel jLabel5= new JLabel();
    private JTextField NoDoc= new JTextField();
    private JLabel jLabel4= new JLabel();
    Icon Nuevo=new ImageIcon(getClass().getResource("Imagenes/wallet_closed_add.png"));  
    Icon Editar=new ImageIcon(getClass().getResource("Imagenes/wallet_closed_edit.png"));  
    Icon Anular=new ImageIcon(getClass().getResource("Imagenes/wallet_closed_delete.png"));  
    Icon consultar=new ImageIcon(getClass().getResource("Imagenes/view.png"));  
    private ApplicationMessages Ap = new ApplicationMessages();
    Connection conn = null;
    private GeneralTools Gt = new GeneralTools();
    private SeguridadClase s = new SeguridadClase();
    private Vector<String> Opciones = new Vector<String>();
    private JButton btnConsultar= new JButton();
    private JComboBox comboEquipo= new JComboBox();
    private JLabel jLabel6= new JLabel();
    
    /**
     * jbInit runs before any field is assigned, so the widgets exist while conn is still null;
     * LoadTable must come after the assignments because it prepares its statement on conn. Any
     * exception here is only printed, leaving a partly initialised frame.
     */
    public gastosCajaGeneralAdministrador(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal,Vector<String> Opciones,String granContribuyente) {
        try {
            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente=granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // Keeps the first eight characters of the server date, the yyyy/MM/ part, and appends
            // 01, which gives the first day of the current month; the end date is then derived
            // from that start by GeneralTools.
            calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0,8)+"01");//primer dia del mes
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(),conn));
            Gt.cargarEquipos(FrameMain.conn, comboEquipo,"- Todos -");
            LoadTable();
            Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Row-major store: each row takes nine consecutive elements in the order LoadTable adds them,
     * so cell (r, c) is element r*9+c; for example row 2, column 8 (the expense id) is element 26.
     */
    Vector<Object> columns = new Vector();
    /**
     * Header texts, rebuilt on every load; index 8 has an empty header and holds the expense id.
     */
    Vector<String> Nombrecolumns = new Vector();
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() {
            return 9;
        }

        public int getRowCount() {
            // Integer division by the fixed column count; for example 27 elements give 3 rows.
            return columns.size() / 9;
        }

        public Object getValueAt(int row, int col) {
            return columns.elementAt(row * 9 + col);
        }

        public String getColumnName(int column) {
            return Nombrecolumns.elementAt(column).toString();
        }

        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();

        }

        // Cells are read-only; records change only through the dialogs and the annul procedure,
        // followed by a reload.
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void setValueAt(Object aValue, int row, int column) {
            columns.add(aValue);
        }
    };

    /**
     * Builds and places every widget with absolute XY coordinates and wires all listeners; it
     * reads none of the fields set from constructor arguments, so it can run before they are
     * assigned.
     */
    private void jbInit() throws Exception {
        jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setIcon(Editar);
        jButton4.setText(Gt.underlineString("Editar<br>Gasto",1));
        jButton4.setMnemonic('E');
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton4_actionPerformed(e);
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        getContentPane().setLayout(xYLayout1);
        setTitle("Administrador de Gastos");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        setSize(new Dimension(832, 579));
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jButton3.setText("Anular");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));  
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");  
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));  
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");  
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(jLabel6, new XYConstraints(343, 33, 70, 15));
        jPanel1.add(comboEquipo, new XYConstraints(443, 28, 145, 20));
        jPanel1.add(jLabel5, new XYConstraints(8, 33, 70, 15));
        jPanel1.add(nombreProveedor, new XYConstraints(73, 28, 255, 20));
        jPanel1.add(jLabel4, new XYConstraints(343, 8, 50, 15));
        jPanel1.add(NoDoc, new XYConstraints(443, 3, 205, 20));
        jPanel1.add(jLabel2, new XYConstraints(188, 8, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(73, 3, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(218, 3, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(653, 3, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(btnConsultar, new XYConstraints(215, 480, 65, 65));
        getContentPane().add(jLabel3, new XYConstraints(285, 480, 540, 65));
        getContentPane().add(jScrollPane1, new XYConstraints(5, 75, 820, 400));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 820, 65));
        getContentPane().add(jButton1, new XYConstraints(5, 480, 65, 65));
        getContentPane().add(jButton3, new XYConstraints(145, 480, 65, 65));
        getContentPane().add(jButton4, new XYConstraints(75, 480, 65, 65));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        ListSelectionModel rowSm = jTable1.getSelectionModel();
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel4.setText("No. Doc:");
        NoDoc.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The key handler is empty, so typing does not refresh the table; the text filters take
        // effect on the next Buscar or equipment change.
        NoDoc.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        // The date fields cannot be typed into, so their text comes from the picker; jButton2
        // still checks that neither is empty.
        calendarPanel.setTextFieldEditable(false);//CUADRO DE TEXTO BLOQUEADO
        calendarPanel2.setTextFieldEditable(false);//CUADRO DE TEXTO BLOQUEADO
        xYLayout1.setHeight(579);
        xYLayout1.setWidth(833);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Nuevo);
        jButton3.setIcon(Anular);
        // Runs on every completed selection change and keeps idGasto and IdEstado in step with the
        // selected row, so annulment acts on the row the user sees. An empty selection only prints
        // a message and leaves both fields holding their last values.
        rowSm.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm =
                        (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    TableModel model = jTable1.getModel();
                    // With several rows selected the lowest index is used, and it is applied to
                    // the model directly, whereas the edit and view buttons read through the table
                    // view.
                    int selectedRow = lsm.getMinSelectionIndex();
                    idGasto = model.getValueAt(selectedRow, 8).toString();          
                    IdEstado = model.getValueAt(selectedRow, 5).toString();
                }
            }
        });
        jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel6.setText("Equipo:");
        btnConsultar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnConsultar.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnConsultar.setMargin(new Insets(2, 2, 2, 2));
        btnConsultar.setHorizontalTextPosition(SwingConstants.CENTER);
        btnConsultar.setIcon(consultar);
        btnConsultar.setText(Gt.underlineString("Consult.<br>Gasto",1));
        btnConsultar.setMnemonic('C');
        btnConsultar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnConsultar_actionPerformed(e);
            }
        });
        comboEquipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comboEquipo_actionPerformed(e);
            }
        });
        jLabel3.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProveedor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        nombreProveedor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel5.setText("Proveedor:");
        // These replace the plain texts given to the same buttons earlier in this method, since
        // the last setText wins.
        jButton1.setText(Gt.underlineString("Nuevo<br>Gasto",1));        
        jButton1.setMnemonic('N');
        jButton3.setText(Gt.underlineString("Anular<br>Gasto",1));        
        jButton3.setMnemonic('A');
        jButton2.setText(Gt.underlineString("Buscar",1));
        jButton2.setMnemonic('B');
    }
     /**
      * Rebuilds the table from the current picker dates and filter fields; it runs at
      * construction, on Buscar, on equipment change and after annulment. The SQL text and the
      * bound parameters are built under the same conditions, so placeholder order must stay:
      * branch, start date, end date, then document number and supplier name only when those fields
      * are non-empty.
      */
     public void LoadTable() {
        try {
            // The joins drop any expense whose supplier, document type, expense type or cash
            // closure has no matching row. The equipment id is inserted into the SQL text itself,
            // and combo index 0 means no equipment filter.
            sql="SELECT a.ID_GASTO,DATE_FORMAT(a.FECHA_GASTO,'%d/%m/%Y') AS FECHA_GASTO,DATE_FORMAT(a.FECHA_PAGO,'%d/%m/%Y') AS FECHA_PAGO," + 
            "        b.NOMBRE_PROVEEDOR, CONCAT(c.sigLAS,' ', a.NUM_DOCUMENTO) AS NUM_DOCUMENTO," +
            "        a.MONTO, a.ACTIVO, d.NOMBRE_TIPO_GASTO," +
            "        CASE a.ACTIVO WHEN 'A' THEN 'ACTIVO' ELSE 'ANULADO' END AS ESTADO," +
            "e.ID_USUARIO, a.ID_CIERRE_CAJA_GENERAL " +
            "FROM  far_gastos a, far_proveedores b,  far_gastos_tipos_documentos c,  far_gastos_tipos d, far_cierres_caja_aperturas e " +
            " WHERE a.ID_PROVEEDOR = b.ID_PROVEEDOR AND " +
            "  a.ID_TIPO_DOCUMENTO = c.ID_TIPO_DOCUMENTO AND " +
            "  a.ID_TIPO_GASTO = d.ID_TIPO_GASTO and " +
            "  a.id_cierre_caja_general = e.id_cierre_caja AND " +
            "  a.ID_SUCURSAL = ? AND " +
            "  a.FECHA_PAGO >= ? AND  " +
            "  a.FECHA_PAGO <= ? and " +
            "  a.id_forma_pago = 1 "+
            (comboEquipo.getSelectedIndex()>0?"and a.id_equipo = "+ ((beanGarneLin)comboEquipo.getSelectedItem()).getIdEquipo() + " ":"");
            // Each optional clause here has a matching setString below guarded by the same test; a
            // new filter needs both, kept in the same relative order.
            if (NoDoc.getText().length()>0) sql+= "and a.NUM_DOCUMENTO LIKE ? ";  
            if (nombreProveedor.getText().length()>0) sql+= "and b.NOMBRE_PROVEEDOR LIKE ? "; 
            sql+= " order by a.FECHA_PAGO DESC ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            try {
            int param = 1;
            stmt.setString(param++, IdSucursal);
            stmt.setString(param++, calendarPanel.getText());
            stmt.setString(param++, calendarPanel2.getText());
            // Input is upper-cased and wrapped in %, so typing ab1 binds %AB1% and matches any
            // document number containing that text.
            if (NoDoc.getText().length()>0) stmt.setString(param++, "%"+NoDoc.getText().toUpperCase()+"%");
            if (nombreProveedor.getText().length()>0) stmt.setString(param++, "%"+nombreProveedor.getText().toUpperCase()+"%");
            ResultSet rs = stmt.executeQuery();
            // The old rows are cleared only after the query has run. If it throws SQLException,
            // the table keeps its previous contents and the error is shown.
            columns.removeAllElements();            
            Nombrecolumns.removeAllElements();            
            Nombrecolumns.add("Fec.Doc");
            Nombrecolumns.add("Fec.Cont.");
            Nombrecolumns.add("No.Doc");
            Nombrecolumns.add("Proveedor");            
            Nombrecolumns.add("Monto");            
            Nombrecolumns.add("Estado");            
            Nombrecolumns.add("No.Caja");   
            Nombrecolumns.add("Usuario");   
            Nombrecolumns.add("");            
            // Appends exactly nine values per row in header order: the first cell gets FECHA_PAGO,
            // the second FECHA_GASTO, and the last is the raw ID_GASTO that the selection listener
            // and the edit and view buttons read at index 8.
            while (rs.next()) {
                columns.add(rs.getString("FECHA_PAGO"));
                columns.add(rs.getString("FECHA_GASTO"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                columns.add(rs.getString("NOMBRE_PROVEEDOR"));
                // The amount goes through GeneralTools.FormatValue with the pattern #.##, so the
                // cell holds that result instead of the raw number.
                columns.add(GeneralTools.FormatValue("#.##",rs.getDouble("monto")));
                columns.add(rs.getString("Estado"));
                columns.add(rs.getString("ID_CIERRE_CAJA_general"));
                columns.add(rs.getString("ID_USUARIO"));
                columns.add(rs.getString("ID_GASTO"));
            }
            rs.close();
            } finally {
                stmt.close();
            }
            jTable1.setModel(dataModel);
            // Only the first six columns get preferred widths; No.Caja, Usuario and the id column
            // keep their defaults.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(280);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(75);
            //ancho de columnas
            jTable1.setRowHeight(20); //altura de filas
            jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // A new header renderer is built on each load, centring bold labels on a grey
            // background and reusing the table's border.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(new Color(224, 223, 227));
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            tj.setDefaultRenderer(renderer);
            // Clearing the selection fires no row copy, so idGasto and IdEstado keep their last
            // values; the buttons guard with their own getSelectedRow check.
            jTable1.clearSelection();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }


    /**
     * Buscar: both dates must be non-empty before the query runs; the text filters and equipment
     * may be left empty.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
        if (calendarPanel.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");
        } else if (calendarPanel2.getText().length() == 0) {
            Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");
        } else {
            LoadTable();
        }
    }
    /**
     * Requires option 95; the dialog gets an empty id and false, which distinguishes creation from
     * the edit and view calls below.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion("95", IdUsuario, conn, true, false)) {
            gastosCajaGeneralNuevo g=new gastosCajaGeneralNuevo(this,"",false,IdUsuario);
            g.setVisible(true);
        }
    }

    /**
     * Annul: requires a selected row, an open general cash closure for idGasto, option 96 and a
     * confirmation, checked in that order; the first failing check shows its message or returns
     * and nothing is annulled.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow()<0){
                Ap.GetMessage("Debe de seleccionar un gasto.", 1, "");
                return;
            }
        if (Gt.esCajaGeneralCerradaGastos(conn,idGasto)){
                Ap.GetMessage("La caja chica esta cerrada, no se puede editar este documento.", 1, "");
                return;
            }
        if (s.ValidarOpcion("96", IdUsuario, conn, true, false)) {
            if (Ap.GetMessage("Esta Seguro que desea anular este gasto ?", 4, "Pregunta")) 
                Anular();
        }
    }
    /**
     * Calls the stored procedure GASTOS_ANULAR with idGasto as an integer. A non-numeric id, a
     * database error or anything the procedure raises is caught and shown, and the table is
     * reloaded in every case, even after a failure.
     */
    private void Anular() {        
        try {
            CallableStatement cs =conn.prepareCall("{call GASTOS_ANULAR(?)}");
            try {
            cs.setInt(1,Integer.parseInt(idGasto));
            cs.execute();
            } finally {
            cs.close();
            }
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1,"");
            e.printStackTrace();
        }
        LoadTable();
    }
    /**
     * Edit: the same selection and closure checks as annulment, then option 237. The id passed on
     * is read from view column 8 of the selected row rather than from idGasto.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow()<0){
                Ap.GetMessage("Debe de seleccionar un gasto.", 1, "");
                return;
            }
        if (Gt.esCajaGeneralCerradaGastos(conn,idGasto)){
                Ap.GetMessage("La caja chica esta cerrada, no se puede editar este documento.", 1, "");
                return;
            }
        
        if (s.ValidarOpcion("237", IdUsuario, conn, true, false)) {
            gastosCajaGeneralNuevo g=new gastosCajaGeneralNuevo(this,jTable1.getValueAt(jTable1.getSelectedRow(), 8).toString(),false,IdUsuario);
            g.setVisible(true);
        }
    }
    /**
     * A double click runs the edit path; passing null is harmless because that handler never reads
     * its event.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            jButton4_actionPerformed(null);
        }
    }
    private void Codigo_keyReleased(KeyEvent e) {
    }

    private void cajachica_actionPerformed(ActionEvent e) {
        LoadTable();
    }

    /**
     * View: needs a selected row and option 238 but, unlike edit and annul, no closure check; the
     * dialog gets the same id as edit with true as its third argument.
     */
    private void btnConsultar_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow()<0){
                Ap.GetMessage("Debe de seleccionar un gasto.", 1, "");
                return;
            }
        if (s.ValidarOpcion("238", IdUsuario, conn, true, false)) {
            gastosCajaGeneralNuevo g=new gastosCajaGeneralNuevo(this,jTable1.getValueAt(jTable1.getSelectedRow(), 8).toString(),true,IdUsuario);
            g.setVisible(true);
        }
    }

    private void comboEquipo_actionPerformed(ActionEvent e) {
        if (comboEquipo.getItemCount()>1){
            LoadTable();
        }
        
    }
}
