/*
 * Lists the production-receipt operations (operation type 301) of one branch in a Swing window,
 * between two dates and optionally filtered by order and document number. The window lets the user
 * create, edit, void, print and delete those operations. The constructor builds the widgets
 * through jbInit, stores the connection and user data, and presets the date range before the first
 * LoadTable. LoadTable fills the flat `columns` vector that dataModel reads, nine values per row.
 * The row-selection listener copies the selected row into string fields such as IdOperacion and
 * IdEstado, and every button handler reads those fields after checking a permission code through
 * SeguridadClase.ValidarOpcion.
 */
package Produccion;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * A frame with no dialog owner. Its state is the branch and user identifiers given at construction
 * plus the values of the currently selected row.
 */
public class ingresoProduccionAdministrador extends JFrame
{
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    private Connection conn = null;
    private JPanel jPanel4 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    /**
     * Concatenated straight into LoadTable's WHERE clause, so it must hold a numeric branch id.
     */
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField NoOrden = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    /**
     * Passed to each permission check except the delete check, which reads FrameMain.idUsuario
     * instead.
     */
    private String IdUsuario = "";
    /**
     * Set by the selection listener from hidden column 7. An empty value means no row is selected,
     * and the edit and void handlers test for that.
     */
    private String IdTipoOperacion = "";
    /**
     * Hidden column 6 of the selected row. Anular, PrintForm and Eliminar use it as the target
     * operation id.
     */
    private String IdOperacion = "";
    private String FechaOperacion = "";
    String NombreProveedor = "";
    String NumDocumento = "";
    String IdProveedor = "";
    /**
     * Holds the displayed state text (ACTIVA, PENDIENTE or ANULADA) from column 3, not the
     * database code, so the handlers compare it with "ANULADA".
     */
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    Icon Editar = new ImageIcon(this.getClass().getResource("Imagenes/factory_edit.png"));
    Icon Anular = new ImageIcon(this.getClass().getResource("Imagenes/factory_delete.png"));
    Icon Nuevo = new ImageIcon(this.getClass().getResource("Imagenes/factory_add.png"));
    Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/printer.png"));
    Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
    private GeneralTools Gt = new GeneralTools();
    /**
     * Nothing in this class assigns this field, because LoadTable and Anular declare their own
     * local sql. The ingresoProduccion dialogs therefore receive this empty string.
     */
    private String sql = "";
    private String granContribuyente="";
    private JButton jButton5 = new JButton();
    private JButton jButton10 = new JButton();        
    /**
     * The start date is the first day of the current month: substring(0, 8) keeps the "yyyy/MM/"
     * part of the server date and "01" is appended. The end date comes from
     * Gt.ObtenerFechaUltimoMes applied to that start text. Any exception is only printed, so the
     * frame can be left partly set up.
     */
    public ingresoProduccionAdministrador(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal, Vector Opciones, String granContribuyente)
    {
        try
        {
            jbInit();
            this.setResizable(false);
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            calendarPanel.setText(Gt.ObtenerFecha(0, conn).substring(0, 8)+"01");
            calendarPanel2.setText(Gt.ObtenerFechaUltimoMes(calendarPanel.getText(),conn));
            LoadTable();
            Gt.centerFrame(this);
            this.setIconImage(Gt.iconoWifin);
            // Clearing the selection fires the selection listener, which leaves all the row fields
            // empty at start.
            this.jTable1.clearSelection();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
            
    /**
     * Row-major storage for the table: row r, column c sits at index r * 9 + c. LoadTable appends
     * exactly nine values per result row to keep that alignment.
     */
    Vector columns = new Vector();
    /**
     * Header names in column order. LoadTable refills it before every load.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * A read-only view over `columns`. For example, row 2, column 3 is element 2 * 9 + 3 = 21. The
     * row count is size / 9 with integer division.
     */
    TableModel dataModel = new AbstractTableModel()
    {
        public int getColumnCount()
        {
            return 9;
        }
        public int getRowCount()
        {
            return columns.size() / 9;
        }
        public Object getValueAt(int row, int col)
        {
            return columns.elementAt((row + 1 - 1) * 9 + col);
        }
        public String getColumnName(int column)
        {
            return Nombrecolumns.elementAt(column).toString();
        }
        public Class getColumnClass(int c)
        {
            // The column type comes from the first row, so it needs at least one row. A null
            // value there gives Object.
            Object v = getValueAt(0, c);
            return v == null ? Object.class : v.getClass();
        }
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }
        // Appends the value to the end of `columns`, whatever row and column are given. The table
        // never edits cells because isCellEditable returns false.
        public void setValueAt(Object aValue, int row, int column)
        {
            columns.add(aValue);
        }

    };
    private JButton jButton3 = new JButton();
    private JTextField NoDoc = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton4 = new JButton();
    /**
     * Creates and places all the widgets with absolute XYConstraints and wires each button, text
     * field and table event to its handler.
     */
    private void jbInit() throws Exception
    {
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton2_actionPerformed(e);
            }
        });
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Ingreso de Productos Terminados");
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(732, 458));
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }
        });
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel4.setLayout(xYLayout3);
        jLabel3.setText("No. Orden:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                jTable1_mouseClicked(e);
            }
        });
        jButton3.setText("Anular");
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(jLabel4, new XYConstraints(460, 10, 50, 15));
        jPanel1.add(NoDoc, new XYConstraints(515, 5, 75, 20));
        jPanel1.add(NoOrden, new XYConstraints(380, 5, 75, 20));
        jPanel1.add(jLabel3, new XYConstraints(315, 10, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(160, 10, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 10, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(45, 5, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(190, 5, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(610, 5, 80, 20));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1, new XYConstraints(5, 55, 710, 290));
        getContentPane().add(jPanel4, new XYConstraints(5, 350, 710, 70));
        getContentPane().add(jPanel1, new XYConstraints(5, 5, 710, 45));
        jPanel4.add(jButton10, new XYConstraints(633, 3, 65, 55));
        jPanel4.add(jButton5, new XYConstraints(218, 5, 65, 55));
        jPanel4.add(jButton4, new XYConstraints(5, 5, 65, 55));
        jPanel4.add(jButton3, new XYConstraints(145, 5, 65, 55));
        jPanel4.add(jButton1, new XYConstraints(75, 5, 65, 55));
        jButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton3_actionPerformed(e);
            }
        });
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton4_actionPerformed(e);
            }
        });
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setMargin(new Insets(2, 2, 2, 2));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton4.setText("Anular");
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel4.setText("No. Doc:");
        NoDoc.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NoDoc.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                Codigo_keyReleased(e);
            }
        });
        // The date texts can only be changed through the pickers, so they always keep the
        // yyyy/MM/dd format that LoadTable puts into its SQL.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        // NoDoc and NoOrden share Codigo_keyReleased, so Enter in either field reruns the search.
        NoOrden.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                Codigo_keyReleased(e);
            }
        });
        xYLayout1.setHeight(458);
        xYLayout1.setWidth(732);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jButton1.setIcon(Editar);
        jButton3.setIcon(Anular);
        NoOrden.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Keeps the row fields in step with the table selection. Events that are still adjusting
        // are skipped, so a drag triggers only one update.
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty())
                {
                    System.out.println("No rows are selected.");
                    // All fields go back to "", which makes the edit and void handlers refuse to
                    // act until a row is chosen.
                    IdOperacion = ""; IdTipoOperacion = ""; FechaOperacion = ""; NumDocumento = "";
                    NombreProveedor = ""; IdProveedor = ""; IdEstado = "";
                }
                else
                {
                    TableModel model = jTable1.getModel();
                    // With no sorter installed, the view row index equals the model row index, so
                    // it can be read straight from dataModel.
                    int selectedRow = lsm.getMinSelectionIndex();
                    
                    // Column map: 0 date, 1 NUM_DOCUMENTO, 3 state text, 4 operation type name, 6
                    // ID_OPERACION, 7 ID_TIPO_OPERACION.
                    IdOperacion = model.getValueAt(selectedRow, 6).toString(); 
                    IdTipoOperacion = model.getValueAt(selectedRow, 7).toString();
                    FechaOperacion = model.getValueAt(selectedRow, 0).toString();
                    NumDocumento = model.getValueAt(selectedRow, 1).toString();
                    NombreProveedor = model.getValueAt(selectedRow, 4).toString();
                    IdProveedor = model.getValueAt(selectedRow, 7).toString();
                    IdEstado = model.getValueAt(selectedRow, 3).toString();
                }
            }
        });
        jButton10.setText("Eliminar");
        jButton10.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton10.setMargin(new Insets(1, 2, 1, 2));
        jButton10.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton10.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton10.setIcon(eliminar);
        jButton10.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton10_actionPerformed(e);
            }
        });
        jButton5.setText("Imprimir");
        jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setIcon(imprimir);
        jButton5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton5_actionPerformed(e);
            }
        });
        // The first character is underlined to match each button's mnemonic, for example Alt+E for
        // Editar.
        jButton1.setText(Gt.underlineString("Editar", 1));
        jButton1.setMnemonic('E');
        jButton3.setText(Gt.underlineString("Anular", 1));
        jButton3.setMnemonic('A');
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton2.setMnemonic('B');
        jButton4.setText(Gt.underlineString("Nuevo", 1));
        jButton4.setIcon(Nuevo);
        jButton4.setMnemonic('N');
        
    }
    /**
     * Reads type-301 operations of the branch within the picker dates and reloads `columns` and
     * the headers. The CASE turns state code A into ACTIVA, P into PENDIENTE and any other code
     * into ANULADA.
     */
    public void LoadTable()
    {
        try
        {
            String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_PROVEEDOR,a.ID_OPERACION,a.FECHA_OPERACION,b.NOMBRE_TIPO_OPERACION,c.NOMBRE_PROVEEDOR,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR," +
                    "CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC " +
                    " FROM far_operaciones a, far_tipo_operaciones b, far_proveedores c WHERE a.ID_SUCURSAL = " + IdSucursal + " AND " +
                    "a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_PROVEEDOR = c.ID_PROVEEDOR AND a.ID_TIPO_OPERACION IN (301) " +
                    "AND a.FECHA_OPERACION >= '" + calendarPanel.getText() + "' AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() + "' ";
            // Search text is bound as parameters
            Vector filtros = new Vector();
            // Each filter is upper-cased and wrapped in % to match a substring. Parameters are
            // bound in the same order the clauses are added, so when both fields are filled,
            // NoOrden is parameter 1 and NoDoc is parameter 2.
            if (NoOrden.getText().length() > 0)    { sql += "and a.NUM_DOCUMENTO LIKE ?"; filtros.add("%" + NoOrden.getText().toUpperCase() + "%"); }
            if (NoDoc.getText().length() > 0)    { sql += "and a.FACTURA_PROVEEDOR LIKE ?"; filtros.add("%" + NoDoc.getText().toUpperCase() + "%"); }
            sql += " order by a.ID_OPERACION DESC ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            for (int i = 0; i < filtros.size(); i++)
                stmt.setString(i + 1, filtros.elementAt(i).toString());
            ResultSet rs = stmt.executeQuery();
            // The old rows are dropped only after the query succeeds. If the query throws an
            // SQLException, the table keeps its previous contents.
            columns.removeAllElements();Nombrecolumns.removeAllElements();
            Nombrecolumns.add("Fecha Orden");
            Nombrecolumns.add("No.Orden");
            Nombrecolumns.add("No.Doc");
            Nombrecolumns.add("Estado");
            Nombrecolumns.add("Transacción");
            Nombrecolumns.add("Nombre Proveedor");
            Nombrecolumns.add("Num.Doc");
            // Blank headers for the id columns 7 and 8.
            Nombrecolumns.add("");Nombrecolumns.add("");
            // Values are appended in the column order of Nombrecolumns. Changing this order also
            // changes the indexes used by the selection listener and by Eliminar.
            while (rs.next())
            {                
                columns.add(rs.getString("fecha_operacion"));
                columns.add(rs.getString("NUM_DOCUMENTO"));
                columns.add(rs.getString("factura_proveedor"));
                columns.add(rs.getString("ESTADOFAC"));
                columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
                columns.add(rs.getString("NOMBRE_PROVEEDOR"));
                columns.add(rs.getString("ID_OPERACION"));
                columns.add(rs.getString("ID_TIPO_OPERACION"));
                columns.add(rs.getString("ID_proveedor"));
            }
            rs.close();
            stmt.close();    
            jTable1.setModel(dataModel);
            // getColumn looks columns up by header name. Only columns 0 to 5 are sized here, and
            // their names are unique, unlike the two blank ones.
            jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(65);
            jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(75);
            jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(200);
            jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(75);
            jTable1.setRowHeight(20);
            jTable1.setFont(new Font("Tahoma",Font.PLAIN,13));
            
            // A single renderer gives every header cell a centered, bold, grey style.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            renderer.setBackground(new Color(224,223,227));
            
            renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));    
            renderer.setBorder(jTable1.getBorder());
            JTableHeader tj = jTable1.getTableHeader();
            
            tj.setDefaultRenderer(renderer);
            // Clearing the selection also resets IdOperacion and the other fields through the
            // selection listener.
            jTable1.clearSelection();
        }
        catch (SQLException e)
        {
            System.out.println(e);
            // Message type 1 is the same one used for the other error reports in this class.
            Ap.GetMessage(e.toString(), 1, "");
        }
    }
    /**
     * The search button runs only when both dates are present. The Enter key in the text fields
     * bypasses these checks.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
        if (calendarPanel.getText().length() == 0)
        {Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, "Mensaje");return;}
        if (calendarPanel2.getText().length() == 0)
        {Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, "Mensaje");return;}
        LoadTable();
    }
    
    /**
     * Editing needs a selected row that is not voided and permission "146". The dialog is opened
     * with the edit flag set to true and the operation id. The table is reloaded after setVisible
     * returns.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        if (IdTipoOperacion.length() == 0)
        {Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");return;}
        if (IdEstado.equals("ANULADA"))
        {Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje");return;}
        if (!s.ValidarOpcion("146", IdUsuario, conn, true, false))
        return;
        ingresoProduccion o  = new ingresoProduccion(this,"",true,conn,IdSucursal,IdUsuario,NombreSucursal,Opciones,true,IdOperacion,sql,jTable1,granContribuyente);
        o.setVisible(true);
        LoadTable();
    }

    /**
     * Voiding needs a selected, non-voided row, permission "147" and a yes answer to the type-4
     * question.
     */
    private void jButton3_actionPerformed(ActionEvent e)
    {
        if (IdTipoOperacion.length() == 0)
        {Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");return;}
        if (IdEstado.equals("ANULADA"))
        {Ap.GetMessage("La Orden de Compra esta Anulada !", 3, "Mensaje");return;}
        if (!s.ValidarOpcion("147", IdUsuario, conn, true, false))
        return;
        if (Ap.GetMessage("Esta Seguro que desea anular esta orden de compra ?", 4, "Pregunta"))
        {
           Anular();
        }
    }
    /**
     * Sets ESTADO to 'N', which LoadTable's CASE displays as ANULADA. It then calls
     * reordenarInventario and recalculates costs for the same operation. An SQLException from the
     * update skips every later step.
     */
    private void Anular()
    {
        String sql = "UPDATE far_operaciones sET ESTADO = 'N' WHERE ID_OPERACION = " + IdOperacion +"";
        try
        {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            reordenarInventario(IdOperacion);
            // Before LoadTable, whose cleared selection empties IdOperacion.
            Gt.recalcularCostos(conn, IdOperacion, true);
            LoadTable();
        }
        catch (SQLException e)
        {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }        
        
    }

    /**
     * Requires permission "145". The dialog is opened with the edit flag set to false and an empty
     * operation id, meaning a new record.
     */
    private void jButton4_actionPerformed(ActionEvent e)
    {
        if (!s.ValidarOpcion("145", IdUsuario, conn, true, false))
        return;
        ingresoProduccion o  = new ingresoProduccion(this,"",true,conn,IdSucursal,IdUsuario,NombreSucursal,Opciones,false,"",sql,jTable1,granContribuyente);
        o.setVisible(true);
    }

    /**
     * A double click opens the edit action only when the selected row's operation type equals "7".
     * Passing null works because jButton1_actionPerformed never reads its event.
     */
    private void jTable1_mouseClicked(MouseEvent e)
    {
        if (e.getClickCount()==2 && IdTipoOperacion.equals("7"))
        {            
            jButton1_actionPerformed(null);
        }
    }

    /**
     * Only the Enter key triggers a reload, so typing in the filter fields does not query the
     * database on every key.
     */
    private void Codigo_keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            LoadTable();
        }
    }
    /**
     * Queries the detail rows of the given operation and then closes the result set and statement.
     * Any exception is caught and dropped, so Anular goes on to the cost recalculation.
     */
    private void reordenarInventario(String idOperacion)
    {
        String sql = "select * from far_operaciones_detalle where id_operacion = " + idOperacion;
        try
        {
            Statement stmt = conn.createStatement();
            
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next())
            {
            }
            rs.close();
            stmt.close();            
        }
        catch(Exception e)
        {
            
        }
    }

    /**
     * Printing requires permission "148" and prints whatever IdOperacion holds at that moment.
     */
    private void jButton5_actionPerformed(ActionEvent e)
    {
        if (!s.ValidarOpcion("148", IdUsuario, conn, true, false))
        return;
        PrintForm();
    }
    /**
     * Runs the "ProduccionIngreso" report with IdOperacion as its only parameter. Any exception is
     * only printed to the console.
     */
    private void PrintForm()
    {
        try
        {
            Map map = new HashMap();
            map.put("IdOperacion", IdOperacion);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("ProduccionIngreso","Vista",map,conn,0,new Vector());
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

   
    /**
     * Deletion checks permission "129" against FrameMain.idUsuario. It tests the table selection
     * directly rather than IdTipoOperacion. It reloads the table only after Eliminar returns.
     */
    private void jButton10_actionPerformed(ActionEvent e)
    {
        if(s.ValidarOpcion("129", FrameMain.idUsuario, conn, true, false))
        {
            if(jTable1.getSelectedRow()<0)
            {
                Ap.GetMessage("Debe de seleccionar un registro.", 1, "");
                return;
            }
            if(Ap.GetMessage("Esta seguro de eliminar esta recepcion de envio ?", 4, ""))
            {
                Eliminar();
                LoadTable();
            }
        }
    }
    /**
     * Recalculates costs first, then calls the VENTAS_ELIMINAR_DOCUMENTO procedure. If IdOperacion
     * is not a number, Integer.parseInt throws and the catch shows the error and returns, so no
     * history record is written.
     */
    private void Eliminar()
    {
        Gt.recalcularCostos(conn, IdOperacion, true);
        
        try
        {
            CallableStatement cs = conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
            cs.setInt(1, Integer.parseInt(IdOperacion));
            cs.execute();
            cs.close();
        }
        catch (Exception e)
        {
            Ap.GetMessage(e.toString(), 1, "");
            e.printStackTrace();
            return;
        }
        
        // This must run before LoadTable clears the selection. It logs the selected row's No.Doc
        // (offset 2) and Estado (offset 3); for row 1, those are elements 9 + 2 = 11 and 9 + 3 =
        // 12.
        Historial h = new Historial(conn, "Eliminacion de Venta", 
        columns.elementAt((jTable1.getSelectedRow()*jTable1.getColumnCount())+2).toString(), 
        columns.elementAt((jTable1.getSelectedRow()*jTable1.getColumnCount())+3).toString(), "0", IdUsuario);
        h.start();
    }
 }
