/*
 * Lists the rows of far_obvevex_produccion for one branch between two dates, optionally narrowed
 * by an ID_OPERACION fragment, and runs actions on the row the user picks. LoadTable refills the
 * shared columns list, and the anonymous dataModel reads that list. The selection listener copies
 * the chosen row into beanSelected and IdOperacion, and the button handlers read those two fields.
 * Annulling marks the header 'N' first; only if that update returns does it call
 * ANULAR_REQUISICION for each detail transaction. Every button except Buscar and Coment. first
 * needs s.ValidarOpcion to return true for its option code.
 */
package Obvevex;

import EllaVex.beansTipoDocumentos;

import Email.envioEmail;

import DraneLix.draneLixAdministrador;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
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
import java.util.ArrayList;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class obvevexProduccionAdministrador extends JFrame {

    /**
     * Start of the date range. Its text, in yyyy/MM/dd form, is bound unchanged as the lower
     * FECHA_OPERACION bound in LoadTable.
     */
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    /**
     * End of the date range, bound unchanged as the upper, inclusive FECHA_OPERACION bound.
     */
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JLabel jLabel3 = new JLabel();
    /**
     * Optional ID filter. Any non-empty text adds a LIKE clause, and every key release reloads the
     * table.
     */
    private JTextField Codigo = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable tablaObvevex = new JTable();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JButton btnComentario = new JButton();
    private JButton jButton3 = new JButton();
    private JButton jButton5 = new JButton();
    private JButton jButton6 = new JButton();
    private JButton jButton1 = new JButton();
    /**
     * Stays null until the constructor assigns it after jbInit. Every query, procedure call and
     * report in this class uses it.
     */
    Connection conn = null;
    private String IdSucursal = "";
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    /**
     * Selected ID as a string. The selection listener sets it, and only the comment window reads
     * it.
     */
    private String IdOperacion = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    private GeneralTools Gt = new GeneralTools();
    ListSelectionModel lsm = null;
    private String granContribuyente = "";

    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/workplace_edit.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/workplace_delete.png"));
    Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/workplace_add.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/printer.png"));
    Icon email = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/mail_attachment.png"));
    Icon iconoComentarios = new ImageIcon(getClass().getResource(ConstantesSistema.getIMAGEN_COMENTARIOS()));
    Icon comprasrecepcion = new ImageIcon(getClass().getResource("/Envios/Imagenes/minibus_white_add.png"));
    /**
     * Last row chosen in the table. Clearing the selection does not reset it, so handlers check
     * getSelectedRow before trusting it.
     */
    private beanObvevexAdministrador beanSelected;
    /**
     * Read once in the constructor. Only the exact value "No" keeps the gross total in LoadTable.
     */
    private String mostrarIVA = "";
    /**
     * Reset to false before Anular and set to true only after its UPDATE returns. It decides
     * whether the detail transactions are annulled.
     */
    private boolean anulacionCorrecta = false;

    /**
     * jbInit builds the widgets first, then the fields are stored. conn and IdSucursal must be set
     * before LoadTable, because its query binds them. The default range comes from Gt.ObtenerFecha
     * with offsets -30 and 0. Any exception is only printed, so the frame can still open half
     * initialised.
     */
    public obvevexProduccionAdministrador(Connection conn, String IdSucursal, String IdUsuario, String NombreSucursal, String granContribuyente) {
        try {

            jbInit();
            setResizable(false);
            this.IdSucursal = IdSucursal;
            this.granContribuyente = granContribuyente;
            this.IdUsuario = IdUsuario;
            this.conn = conn;

            calendarPanel.setText(Gt.ObtenerFecha(-30, conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
            mostrarIVA = ConstantesSistema.getDESGLOSAR_IVA_OBVEVEX();
            LoadTable();
            Gt.centerFrame(this);
            jLabel5.setIcon(FrameMain.layer);
            this.setIconImage(GeneralTools.iconoWifin);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Backing list for dataModel. A model row index is also an index into this list, and LoadTable
     * replaces its contents on every reload.
     */
    ArrayList<beanObvevexAdministrador> columns = new ArrayList<beanObvevexAdministrador>();

    /**
     * Read-only view over columns with four columns: ID, document number, date and a readable
     * state.
     */
    TableModel dataModel = new AbstractTableModel() {

        public int getColumnCount() {
            return colNames.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public Object getValueAt(int row, int col) {
            beanObvevexAdministrador bean = columns.get(row);
            if (col == 0) {
                return bean.getIdRequisicion();
            } else if (col == 1) {
                return bean.getNumDocumento();
            } else if (col == 2) {
                return bean.getFecha();
            } else if (col == 3) {
                // Maps state codes to labels: A becomes Activo, N becomes Anulado, and both C and
                // Q become Utilizado. Any other code, or any column past 3, falls through to an
                // empty string.
                if (bean.getEstado().equals("A")) {
                    return "Activo";
                } else if (bean.getEstado().equals("N")) {
                    return "Anulado";
                } else if ((bean.getEstado().equals("C") || bean.getEstado().equals("Q"))) {
                    return "Utilizado";
                }
            }
            return "";
        }
        String[] colNames = {"ID", "NºDoc.", "Fecha", "Estado"};

        public String getColumnName(int column) {
            return colNames[column];
        }

        // The column type is not declared here. It is taken from the value in row 0.
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        // Left empty because no cell is editable, so any value passed in is dropped.
        public void setValueAt(Object aValue, int row, int column) {
        }
    };

    private void jbInit() throws Exception {

        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        // The content pane and jPanel1 share xYLayout1. Each XYConstraints gives absolute x, y,
        // width and height in pixels.
        this.getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Obvevex");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(new Dimension(570, 455));
        jLabel1.setText("Fecha Inicio:");
        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel2.setText("Fecha Fin:");
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jLabel3.setText("No.Req.:");
        jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        tablaObvevex.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tablaObvevex.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jButton3.setText("Anular");
        jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setTextFieldEditable(false);
        calendarPanel.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setTextFieldEditable(false);
        calendarPanel2.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(jButton2, new XYConstraints(738, 8, 80, 20));
        jPanel1.add(Codigo, new XYConstraints(443, 8, 90, 20));
        jPanel1.add(jLabel3, new XYConstraints(378, 13, 75, 15));
        jPanel1.add(jLabel2, new XYConstraints(193, 13, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(78, 8, 110, 20));
        jPanel1.add(calendarPanel2, new XYConstraints(253, 8, 110, 20));
        jScrollPane1.getViewport().add(tablaObvevex, null);
        this.getContentPane().add(btnComentario, new XYConstraints(265, 355, 60, 70));
        this.getContentPane().add(jLabel5, new XYConstraints(330, 355, 225, 70));
        this.getContentPane().add(jScrollPane1, new XYConstraints(5, 60, 550, 290));
        this.getContentPane().add(jPanel1, new XYConstraints(5, 5, 550, 45));
        this.getContentPane().add(jButton5, new XYConstraints(5, 355, 60, 70));
        this.getContentPane().add(jButton1, new XYConstraints(200, 355, 60, 70));
        this.getContentPane().add(jButton3, new XYConstraints(135, 355, 60, 70));
        this.getContentPane().add(jButton6, new XYConstraints(70, 355, 60, 70));

        // The listener attached to this model below keeps beanSelected and IdOperacion in step
        // with the user's choice.
        ListSelectionModel rowSM = tablaObvevex.getSelectionModel();

        jButton1.setIcon(imprimir);
        jButton3.setIcon(Anular);
        jButton6.setIcon(Editar);

        jButton5.setIcon(comprasrecepcion);

        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);

        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);

        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton1.setText("Imprimir");
        Codigo.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        jButton6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton6_actionPerformed(e);
            }
        });
        jButton5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setMargin(new Insets(2, 2, 2, 2));
        jButton3.setMargin(new Insets(2, 2, 2, 2));
        jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton6.setText("n. Credito");
        jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton5.setText("Vista");
        xYLayout1.setHeight(458);
        xYLayout1.setWidth(565);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still changing are skipped, so the row is
                // read once per completed selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                lsm = (ListSelectionModel) e.getSource();
                // An empty selection, such as after LoadTable's clearSelection, only prints a line
                // and leaves beanSelected and IdOperacion as they were.
                if (lsm.isSelectionEmpty()) {
                    System.out.println("No rows are selected.");
                } else {
                    // The view index is converted to a model index before it indexes columns, so
                    // the lookup still works if the view order differs.
                    int selectedRow = tablaObvevex.convertRowIndexToModel(tablaObvevex.getSelectedRow());
                    beanSelected = columns.get(tablaObvevex.convertRowIndexToModel(tablaObvevex.getSelectedRow()));
                    IdOperacion = columns.get(selectedRow).getIdRequisicion().toString();

                }
            }
        });

        btnComentario.setText("Coment.");
        btnComentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        btnComentario.setHorizontalTextPosition(SwingConstants.CENTER);
        btnComentario.setIcon(iconoComentarios);
        btnComentario.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnComentario.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnComentario_actionPerformed(e);
            }
        });
        jLabel5.setText("jLabel5");
        jLabel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));

        // These HTML labels replace the plain text set earlier on jButton5, jButton6 and jButton3,
        // so they are what the buttons show. Each underlined letter matches the button's mnemonic.
        jButton5.setText("<html><center><font><u>N</u>ueva<br>Requisicion.</font></center></html>");
        jButton5.setMnemonic('N');
        jButton6.setText("<html><center><font><u>E</u>ditar<br>Requsic.</font></center></html>");
        jButton6.setMnemonic('E');
        jButton3.setText("<html><center><font><u>A</u>nular<br>Requisic.</font></center></html>");
        jButton3.setMnemonic('A');
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton2.setMnemonic('B');
        // Replaces the earlier "Imprimir" text on jButton1.
        jButton1.setText(Gt.underlineString("Vista<br>Previa", 1));
        jButton1.setMnemonic('V');

    }

    /**
     * Rebuilds the row list from the database with the current branch, dates and ID filter, then
     * applies column widths and renderers. SQL errors are shown in a message, and the list keeps
     * its previous rows because clear runs only after the query succeeds.
     */
    public void LoadTable() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = " SELECT a.ID_OPERACION,a.FECHA_OPERACION, a.NOMBRE_CLIENTE,"
                    + " a.total_con_iva,  a.ESTADO AS ESTADOFAC,  a.NUM_DOCUMENTO "
                    + " FROM  far_obvevex_produccion a   "
                    + " WHERE a.ID_SUCURSAL = ?"
                    + " AND a.FECHA_OPERACION >= ?"
                    + " AND a.FECHA_OPERACION <= ? ";
            // Placeholders 1 to 3 are always bound. Placeholder 4 exists only when the filter text
            // is non-empty, so the clause and its binding must stay under the same condition.
            boolean filtrarCodigo = Codigo.getText().length() > 0;
            if (filtrarCodigo) {
                sql += "and a.ID_OPERACION LIKE ?";
            }
            // Highest operation ID first.
            sql += " order by a.id_operacion desc";
            System.out.println(sql);
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, IdSucursal);
            stmt.setString(2, calendarPanel.getText());
            stmt.setString(3, calendarPanel2.getText());
            if (filtrarCodigo) {
                // The upper-cased text is wrapped in % on both sides, so it matches anywhere in
                // the ID. For example, "12" matches 12, 312 and 1205.
                stmt.setString(4, "%" + Codigo.getText().toUpperCase() + "%");
            }
            rs = stmt.executeQuery();
            columns.clear();
            while (rs.next()) {
                beanObvevexAdministrador bean = new beanObvevexAdministrador();
                bean.setFecha(rs.getDate("fecha_operacion"));
                bean.setNumDocumento(rs.getString("NUM_DOCUMENTO"));
                bean.setNombreCliente(rs.getString("NOMBRE_cliente"));
                if (mostrarIVA.equals("No")) {
                    bean.setMonto(rs.getDouble("total_con_iva"));
                } else {
                    // When DESGLOSAR_IVA_OBVEVEX is anything other than "No", the stored
                    // amount is net: the gross total is divided by 1 + Gt.IVA. With Gt.IVA at
                    // 0.13, a total of 113.00 becomes 100.00.
                    bean.setMonto(rs.getDouble("total_con_iva") / (1 + Gt.IVA));
                }

                bean.setEstado(rs.getString("ESTADOFAC"));
                bean.setIdRequisicion(rs.getLong("id_operacion"));
                // Filled from NOMBRE_CLIENTE, the same column that sets the client name two lines
                // above.
                bean.setNombreSucursal(rs.getString("NOMBRE_CLIENTE"));

                columns.add(bean);
            }
            rs.close();
            stmt.close();
            tablaObvevex.setModel(dataModel);
            // Preferred widths in pixels, applied to the columns by the names dataModel reports.
            tablaObvevex.getColumn(tablaObvevex.getColumnName(0)).setPreferredWidth(100);
            tablaObvevex.getColumn(tablaObvevex.getColumnName(1)).setPreferredWidth(200);
            tablaObvevex.getColumn(tablaObvevex.getColumnName(2)).setPreferredWidth(153);
            tablaObvevex.getColumn(tablaObvevex.getColumnName(3)).setPreferredWidth(76);
            DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
            DefaultTableCellRenderer rendererCenter = new DefaultTableCellRenderer();
            rendererCenter.setHorizontalAlignment(SwingConstants.CENTER);
            rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
            // Only the document-number column is right-aligned. The other columns use the table's
            // default renderers.
            tablaObvevex.getColumn(tablaObvevex.getColumnName(1)).setCellRenderer(rendererRight);
            tablaObvevex.setRowHeight(20);
            tablaObvevex.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
            // Each reload drops the selection, so actions that need a row report an error until
            // the user picks one again.
            tablaObvevex.clearSelection();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        } finally {
            // Closes the result set and statement a second time if the try block already did. For
            // JDBC objects that are already closed, close has no effect.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                System.out.println(ex);
            }
        }
    }

    /**
     * Both date fields must have text before the query runs. They are not editable, so their text
     * comes only from the picker or the constructor defaults.
     */
    private void jButton2_actionPerformed(ActionEvent e) {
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
     * Opens the report preview for the selected row. The option check comes before the selection
     * check, and mostrarImagenes is false, so Print never uses the image template from this path.
     */
    private void jButton1_actionPerformed(ActionEvent e) {

        if (!s.ValidarOpcion("110", IdUsuario, conn, true, false)) {
            return;
        }

        if (tablaObvevex.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }

        Print(beanSelected.getIdRequisicion(), false);
    }

    /**
     * The selection check comes first, then the option check and a yes/no question. Anular reloads
     * the table and clears the selection, but beanSelected still holds the row, so AnularAsignados
     * works on the same ID.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (tablaObvevex.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }
        if (s.ValidarOpcion("109", IdUsuario, conn, true, false)) {
            if (Ap.GetMessage("Esta Seguro que desea anular esta Salida ?", 4, "Pregunta")) {
                anulacionCorrecta = false;
                Anular("");
                if (anulacionCorrecta) {
                    AnularAsignados();
                }
            }
        }
    }

    /**
     * Sets the header state to 'N' with the given comment. Errors are printed and shown, and the table
     * is reloaded only when the update succeeds.
     */
    private void Anular(String comentario) {
        String sql = "UPDATE  far_obvevex_produccion SET ESTADO = 'N' ,"
                + " comentario_anulacion = ?"
                + " WHERE ID_OPERACION = ?";
        try {
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, comentario);
            // The row to update is the one in beanSelected, not whatever the table shows after a
            // reload.
            stmt.setLong(2, beanSelected.getIdRequisicion());
            stmt.executeUpdate();
            stmt.close();
            // Set only after executeUpdate returns without an exception. An update that touches
            // zero rows still counts as success here.
            anulacionCorrecta = true;
            LoadTable();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Cancels each detail transaction of the selected requisition through ANULAR_REQUISICION, one
     * call per ID_TRANSACCION row. It runs after the header is already marked 'N'. A failing call
     * is printed and shown, and the loop goes on. A null or non-numeric ID throws NumberFormatException,
     * which no catch here handles.
     */
    public void AnularAsignados() {
        try {
            Statement stmt = conn.createStatement();

            // The numeric ID is built into the SQL text. The rows found drive one procedure call
            // each.
            String sql = "SELECT ID_TRANSACCION FROM `far_obvevex_produccion_detalle` "
                    + "WHERE ID_OPERACION = " + beanSelected.getIdRequisicion() + " ";
            System.out.println(sql);

            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next()) {
                // Each call runs while rs is still open on the same connection, and each call
                // handles its own errors.
                EliminarOperacionTransaccion(rs.getString("ID_TRANSACCION"));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Prepares a new CallableStatement for each transaction ID, runs ANULAR_REQUISICION once with
     * the parsed long, and closes it. SQL errors are shown, not rethrown.
     */
    private void EliminarOperacionTransaccion(String idTransaccion) {
        try {
            CallableStatement cs = conn.prepareCall("{call ANULAR_REQUISICION(?)}");
            cs.setLong(1, Long.parseLong(idTransaccion));
            cs.execute();
            cs.close();
        } catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Runs the report for one operation ID, passed as IdOperacion. The template comes from
     * document type "34". If that type has no precompiled name, one is chosen: obvevexImagenes
     * when images are requested; otherwise obvevexSinIva when Gt.requisicionDesglosarIva is true
     * for FrameMain.IdSucursal; otherwise the third name. For example, with images false and that
     * check true, the name is obvevexSinIva.
     */
    protected void Print(Long idRequisicion, boolean mostrarImagenes) {
        try {
            Map map = new HashMap();
            map.put("IdOperacion", idRequisicion);
            ReportManager rp = new ReportManager();
            beansTipoDocumentos bean = Gt.loadTipoImpresionDocumento(conn, "34");
            if (bean.getJasperPreCompilado() == null) {
                // The branch ID comes from the static FrameMain.IdSucursal, not from this frame's
                // IdSucursal field.
                bean.setJasperPreCompilado(mostrarImagenes ? "obvevexImagenes" : Gt.requisicionDesglosarIva(conn, FrameMain.IdSucursal) ? "obvevexSinIva" : "requisicion_Impredisa");
            } else {
                // The two logo streams are added only when a precompiled name is already set. The
                // fallback templates receive no logo parameters.
                map.put("logo", this.getClass().getResource("/Farmacias/Imagenes/logoLemus.jpg").openStream());
                map.put("logo3", this.getClass().getResource("/Requisicion/Imagenes/logoCotizaciones.jpg").openStream());
            }
            rp.ExecuteReport(bean.getJasperPreCompilado(), "Vista", map, conn, 0, new Vector());
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Opens obvevexProduccionNuevo with true, an empty ID and state "A". The edit handler passes
     * false together with the selected row's ID and state.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion("107", IdUsuario, conn, true, false)) {
            obvevexProduccionNuevo pd = new obvevexProduccionNuevo(this, conn, IdSucursal, IdUsuario, true, "", "A");
            pd.setVisible(true);
        }
    }

    /**
     * Also reached on a double-click, with a null event that the body never reads.
     */
    private void jButton6_actionPerformed(ActionEvent e) {
        if (tablaObvevex.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3, "Mensaje");
            return;
        }
        if (s.ValidarOpcion("108", IdUsuario, conn, true, false)) {
            obvevexProduccionNuevo pd = new obvevexProduccionNuevo(this, conn, IdSucursal, IdUsuario, false, beanSelected.getIdRequisicion().toString(), beanSelected.getEstado());
            pd.setVisible(true);
        }
    }

    private void jButton7_actionPerformed(ActionEvent e) {
        envioEmail ee = new envioEmail(this, "", true, beanSelected.getIdRequisicion().toString());
        ee.setVisible(true);
    }

    /**
     * Any key release, including arrow or shift keys, runs the whole query again.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        LoadTable();
    }

    private void jTable1_mouseClicked(MouseEvent e) {
        // The first click of the double-click has already selected the row, so the edit handler
        // sees a selection.
        if (e.getClickCount() == 2) {
            jButton6_actionPerformed(null);
        }
    }

    /**
     * Runs no s.ValidarOpcion check, unlike the other row actions. It hands IdOperacion, set by
     * the selection listener, to the comment window.
     */
    private void btnComentario_actionPerformed(ActionEvent e) {
        if (tablaObvevex.getSelectedRow() < 0) {
            Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!", 3, "Mensaje");
            return;
        }
        draneLixAdministrador comentario = new draneLixAdministrador(conn, IdOperacion, IdUsuario);
        comentario.setVisible(true);
    }

}
