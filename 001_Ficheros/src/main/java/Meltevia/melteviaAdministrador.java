/*
 * Shows the consignment operations of one branch and one operation type between two dates, with
 * optional filters on document number, form number and client name, and launches actions on the
 * chosen row. The constructor fills the date pickers and calls LoadTable, which queries the shared
 * JDBC connection into the columns list that the anonymous table model displays. Selecting a row
 * copies its operation id and state into IdOperacion and IdEstado, which the edit, void, print and
 * fiscal-document actions then read. Editing, creating and voiding first pass a permission check
 * through SeguridadClase.
 */
package Meltevia;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

import Ventas.SalidaFactura;
import Ventas.SalidaFacturaImportarMeltevia;
import Ventas.SalidaFacturaNuevo;
import Ventas.SalidasComentarioAnulacion;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Filter state and the selected row's identifiers live in fields, so every handler works on the
 * connection, branch and user given to the constructor.
 */
public class melteviaAdministrador extends JFrame {
    private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
    private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JButton jButton1 = new JButton();
    /**
     * Supplied by the caller and used for every query, stored procedure and permission check here;
     * nothing in this frame opens or closes it.
     */
    private Connection conn = null;
    private String IdSucursal = "";
    private JLabel jLabel3 = new JLabel();
    private JTextField noSalida = new JTextField();
    private JButton jButton2 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private ApplicationMessages Ap = new ApplicationMessages();
    private String IdUsuario = "";
    /**
     * Operation id of the last selected row, written only by the selection listener; it keeps its
     * old value after clearSelection, so handlers test getSelectedRow before using it.
     */
    private String IdOperacion = "";
    /**
     * State text of the selected row as produced by the query's CASE (ACTIVA, PENDIENTE or
     * ANULADA); edit and void refuse rows whose value is ANULADA.
     */
    String IdEstado = "";
    String NombreSucursal = "";
    String DiasCredito = "";
    private SeguridadClase s = new SeguridadClase();
    private Vector Opciones = new Vector();
    Icon Editar = new ImageIcon(getClass().getResource("Imagenes/handshake_edit.png"));
    Icon Anular = new ImageIcon(getClass().getResource("Imagenes/handshake_delete.png"));
    Icon Nuevo = new ImageIcon(getClass().getResource("Imagenes/handshake_add.png"));
    Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/printer.png"));
    Icon eliminar = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/document_forbidden.png"));
    private GeneralTools Gt = new GeneralTools();
    private String sql = "";
    private String granContribuyente = "";
    private JButton jButton5 = new JButton();   
    private JLabel jLabel5 = new JLabel();
    /**
     * The constructor always overwrites this default. "500" selects the consignment dialogs and
     * any other value selects the return dialogs, and the value also filters the query.
     */
    private String idTipoOperacion = "500";
    private JTextField nombreCliente = new JTextField();
    private JLabel jLabel6 = new JLabel();

    public melteviaAdministrador(Connection conn, String idTipoOperacion, String IdSucursal,
                                      String IdUsuario, String NombreSucursal, Vector Opciones,
                                      String granContribuyente) {
        try {
            jbInit();
            setResizable(false);
            this.idTipoOperacion = idTipoOperacion;
            this.IdSucursal = IdSucursal;
            this.IdUsuario = IdUsuario;
            this.granContribuyente = granContribuyente;
            this.NombreSucursal = NombreSucursal;
            this.conn = conn;
            this.Opciones = Opciones;
            // Both dates must be set before LoadTable, which writes them straight into the WHERE
            // clause; the start field gets the date returned for -5 and the end field the one for
            // 0.
            calendarPanel.setText(Gt.ObtenerFecha(-5, conn));
            calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
            // Runs only after conn and IdSucursal are assigned, because the query needs both.
            LoadTable();
            Gt.centerFrame(this);            
            jTable1.clearSelection();
            jLabel5.setIcon(FrameMain.layer);
            this.setIconImage(GeneralTools.iconoWifin);
            // Replaces the placeholder text that jbInit gave this button.
            btnFacturacionDirecta.setText(Gt.underlineString("Crear<br>Doc.Fis.",1));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backing rows for dataModel: LoadTable clears and refills it, and the model, the selection
     * listener and the fiscal-document button all index into it by row.
     */
    ArrayList<beanDatos> columns = new ArrayList();

    /**
     * Read-only view over columns: the five headers map in order to the bean getters, and any
     * column index past 4 yields an empty string.
     */
    TableModel dataModel =
            new AbstractTableModel() {
                String[] colNames =
                { "Fecha", "No.Consigna", "Cliente", "Monto", "Estado" };

                public int getColumnCount() {
                    return colNames.length;
                }

                public int getRowCount() {
                    return columns.size();
                }

                public Object getValueAt(int row, int col) {
                    beanDatos bean = columns.get(row);
                    if (col == 0) {
                        return bean.getFecha();
                    } else if (col == 1) {
                        return bean.getNoDocumento();
                    } else if (col == 2) {
                        return bean.getNombreCliente();
                    } else if (col == 3) {
                        return bean.getMontoTotal();
                    } else if (col == 4) {
                        return bean.getEstado();
                    } else {
                        return "";
                    }
                }

                public String getColumnName(int column) {
                    return colNames[column];
                }

                // Takes the class of the value in row 0, so Fecha reports a Date and Monto a
                // Double; a null there falls back to String. LoadTable then sets explicit
                // renderers for those two columns.
                public Class getColumnClass(int c) {

                    return getValueAt(0, c) == null ? String.class :
                           getValueAt(0, c).getClass();
                }

                // Together with the empty setValueAt below, this keeps every cell read-only.
                public boolean isCellEditable(int row, int col) {
                    return false;
                }

                public void setValueAt(Object aValue, int row, int column) {
                }
            };
    private JButton jButton3 = new JButton();
    private JTextField noFormulario = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton4 = new JButton();

    /**
     * Places the widgets at fixed XYLayout coordinates and wires every listener. It runs before
     * the constructor assigns conn, so nothing in here touches the database.
     */
    private void jbInit() throws Exception {
        jButton2.addActionListener(new ActionListener(){
               public void actionPerformed(ActionEvent e) {
                   jButton2_actionPerformed(e);
               }
           });
        getContentPane().setLayout(xYLayout1);
        this.setTitle("Administrador de Meltevia");
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout1);
        this.setSize(732, 555);
        jLabel1.setText("Inicio:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Fin:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setText("Editar");
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jLabel3.setText("No.Salida:");
        jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setText("Buscar");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.
                                                VERTICAL_SCROLLBAR_ALWAYS);
        jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jTable1_mouseClicked(e);
            }
        });
        jButton3.setText("Anular");
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel.setToolTipText("Formato (yyyy/mm/dd)")    ;
        calendarPanel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
        calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
        calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)")    ;
        calendarPanel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        jPanel1.add(jLabel6, new XYConstraints(3, 38, 75, 15));
        jPanel1.add(nombreCliente, new XYConstraints(53, 33, 540, 20));
        jPanel1.add(jLabel4, new XYConstraints(463, 13, 55, 15));
        jPanel1.add(noFormulario, new XYConstraints(518, 8, 75, 20));
        jPanel1.add(noSalida, new XYConstraints(383, 8, 75, 20));
        jPanel1.add(jLabel3, new XYConstraints(318, 13, 70, 15));
        jPanel1.add(jLabel2, new XYConstraints(173, 13, 120, 15));
        jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
        jPanel1.add(calendarPanel, new XYConstraints(53, 8, 110, 20));
        jPanel1.add(calendarPanel2,
                    new XYConstraints(198, 8, 110, 20));
        jPanel1.add(jButton2, new XYConstraints(610, 5, 80, 20));
        getContentPane().add(btnFacturacionDirecta,
                             new XYConstraints(280, 455, 65, 65));
        getContentPane().add(jLabel5,
                             new XYConstraints(350, 455, 365, 65));
        jScrollPane1.getViewport().add(jTable1, null);
        getContentPane().add(jScrollPane1,
                             new XYConstraints(5, 80, 710, 370));
        getContentPane().add(jPanel1,
                             new XYConstraints(5, 5, 710, 70));
        getContentPane().add(jButton4,
                             new XYConstraints(5, 455, 65, 65));
        getContentPane().add(jButton1,
                             new XYConstraints(75, 455, 60, 65));
        getContentPane().add(jButton3,
                             new XYConstraints(140, 455, 65, 65));
        getContentPane().add(jButton5,
                             new XYConstraints(210, 455, 65, 65));
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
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
        jLabel4.setText("No.Form:");
        noFormulario.setFont(new Font("Tahoma", Font.PLAIN, 13));
        // Enter in the form-number field and Enter in the document-number field both reload
        // through the shared Codigo_keyReleased.
        noFormulario.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        // Users cannot type into the date texts directly.
        calendarPanel.setTextFieldEditable(false);
        calendarPanel2.setTextFieldEditable(false);
        noSalida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Codigo_keyReleased(e);
            }
        });
        xYLayout1.setHeight(555);
        xYLayout1.setWidth(732);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            jScrollPane1_keyReleased(e);
          }
        });
        jButton1.setIcon(Editar);
        jButton3.setIcon(Anular);
        noSalida.setFont(new Font("Tahoma", Font.PLAIN, 13));
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while a selection is still being made, so the fields
                // below are written once for each final selection.
                if (e.getValueIsAdjusting())
                return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                System.out.println("No rows are selected.");
                } else {
                TableModel model = jTable1.getModel();
                // Reads the lowest selected index from columns and copies that row's id and state
                // for the action buttons.
                int selectedRow = lsm.getMinSelectionIndex();
                beanDatos bean = columns.get(selectedRow);
                IdOperacion = bean.getIdOperacion();
                IdEstado = bean.getEstado();
                }
            }
            });
        // Placeholder text; the constructor replaces it after jbInit returns.
        btnFacturacionDirecta.setText("jButton12");
        btnFacturacionDirecta.setIcon(facturacionDirecta);
        btnFacturacionDirecta.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnFacturacionDirecta.setHorizontalTextPosition(SwingConstants.CENTER);
        btnFacturacionDirecta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnFacturacionDirecta_actionPerformed(e);
            }
        });
        nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
        nombreCliente.addKeyListener(new KeyAdapter() {
                                      public void keyReleased(KeyEvent e) {
                nombreCliente_keyReleased(e);
                                    }
                                });
        jLabel6.setText("Cliente:");
        jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel5.setText("jLabel5");
        jLabel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jButton5.setText("Imprimir");
        jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton5.setMargin(new Insets(2, 2, 2, 2));
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setIcon(imprimir);
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton5_actionPerformed(e);
            }
        });

        // Each label comes from Gt.underlineString and has a matching mnemonic, so Alt+E, Alt+A,
        // Alt+B and Alt+N press Editar, Anular, Buscar and Nuevo.
        jButton1.setText(Gt.underlineString("Editar", 1));
        jButton1.setMnemonic('E');        
        jButton3.setText(Gt.underlineString("Anular", 1));
        jButton3.setMnemonic('A');
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton3_actionPerformed(e);
            }
        });
        jButton2.setText(Gt.underlineString("Buscar", 1));
        jButton2.setMnemonic('B');        
        // Overrides the "Anular" text set earlier in this method; this button opens the
        // new-document dialog.
        jButton4.setText(Gt.underlineString("Nuevo", 1));
        jButton4.setIcon(Nuevo);
        jButton4.setMnemonic('N');
        
        
        
    }

    /**
     * Rebuilds the row list from far_operaciones joined to operation types and clients. Rows are
     * filtered by branch, operation type and the inclusive date range, with the newest operation
     * id first. Branch, type and dates are concatenated into the SQL text, while the three
     * optional filters become ? parameters. On SQLException the message is shown and the old rows
     * stay, because columns is cleared only after executeQuery returns.
     */
    public void LoadTable() {
        try {
            // In the CASE, ESTADO 'A' becomes ACTIVA and 'P' becomes PENDIENTE. Every other code,
            // including NULL, becomes ANULADA, which is the text the edit and void checks compare
            // against.
            String sql = "SELECT a.ID_TIPO_OPERACION,a.ID_CLIENTE," +
                    "a.ID_OPERACION," +
                    "a.FECHA_OPERACION, b.NOMBRE_TIPO_OPERACION, a.total_con_iva, a.NOMBRE_CLIENTE,a.NUM_DOCUMENTO,a.FACTURA_PROVEEDOR," +
                    "CASE ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC " +
                    " FROM far_operaciones a, far_tipo_operaciones b, far_clientes c " +
                    "WHERE a.ID_SUCURSAL = " + IdSucursal +
                    " AND a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND a.ID_CLIENTE = c.ID_CLIENTE" +
                    " AND a.ID_TIPO_OPERACION = " + idTipoOperacion +
                    " AND a.FECHA_OPERACION >= '" + calendarPanel.getText() +
                    "' AND a.FECHA_OPERACION <= '" + calendarPanel2.getText() +
                    "' ";
            // user-typed filters are bound as parameters
            Vector<String> parametros = new Vector<String>();
            // Each filter is skipped when its field is empty. A filled one is uppercased and
            // wrapped in %, so typing ab12 binds %AB12% and matches any document number containing
            // that text.
            if (noSalida.getText().length() > 0) {
                sql += "and a.NUM_DOCUMENTO LIKE ? ";
                parametros.add("%" + noSalida.getText().toUpperCase() + "%");
            }
            if (noFormulario.getText().length() > 0) {
                sql += "and a.FACTURA_PROVEEDOR LIKE ? ";
                parametros.add("%" + noFormulario.getText().toUpperCase() + "%");
            }
            if (nombreCliente.getText().length() > 0) {
                sql += "and UCASE(c.NOMBRE_CLIENTE) LIKE ? ";
                parametros.add("%" + nombreCliente.getText().toUpperCase() + "%");
            }

            sql += " order by a.ID_OPERACION DESC ";
            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            // Parameters were added in the same order as their placeholders, so list index i binds
            // to JDBC position i + 1. For example, with only the client name filled, %NAME% goes
            // to position 1.
            for (int i = 0; i < parametros.size(); i++) {
                stmt.setString(i + 1, parametros.get(i));
            }
            ResultSet rs = stmt.executeQuery();
            // Cleared here, after the query succeeded, so a failed search keeps the previous list.
            columns.clear();
            beanDatos bean;
            while (rs.next()) {
                bean = new beanDatos();
                bean.setFecha(rs.getDate("fecha_operacion"));
                bean.setNoDocumento(rs.getString("NUM_DOCUMENTO"));
                bean.setEstado(rs.getString("ESTADOFAC"));
                // getDouble returns 0 for a SQL NULL total, so Monto shows zero rather than a
                // blank.
                bean.setMontoTotal(rs.getDouble("total_con_iva") );
                bean.setNombreCliente(rs.getString("nombre_cliente") );
                bean.setIdOperacion( rs.getString("ID_OPERACION"));
                bean.setIdCliente(rs.getString("ID_CLIENTE"));
                columns.add(bean);
            }
            rs.close();
            stmt.close();
            // setModel recreates the table columns from the model, which drops earlier renderers.
            // The currency and date renderers must therefore be set again after every reload.
            jTable1.setModel(dataModel);
            jTable1.getColumn(jTable1.getColumnName(3)).
            setCellRenderer(NumberRenderer.getCurrencyRenderer());
            jTable1.getColumn(jTable1.getColumnName(0)).
            setCellRenderer(new DateFormatRenderer());
            jTable1.setRowHeight(20);
            Gt.ajustarColumnasTablas(jTable1);            
            // Clearing the selection leaves IdOperacion and IdEstado holding the last row's
            // values; the action handlers check getSelectedRow instead.
            jTable1.clearSelection();
        }

        catch (SQLException e) {
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
        }
    }

    /**
     * Search button: both dates must be non-empty. The Enter-key handlers call LoadTable without
     * this check.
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
        jTable1.clearSelection();
    }

    /**
     * Edit action, also reached by a double-click with a null event, which is never read. It
     * requires a selected row whose state is not ANULADA, plus permission option 208. It passes
     * the existing id with false, whereas jButton4 passes an empty id with true.
     */
    private void jButton1_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",
                          3, "Mensaje");
            return;
        }
        if (IdEstado.equals("ANULADA")) {
            Ap.GetMessage("La Orden de Compra esta Anulada !",
                          3, "Mensaje");
            return;
        }
        if (s.ValidarOpcion("208", IdUsuario, conn, true, false)) {
          // "500" routes to melteviaNueva and any other operation type to
          // melteviaNuevaDevolucion; jButton4 uses the same split.
          if (idTipoOperacion.equals("500")) {
              melteviaNueva o = new melteviaNueva(this, conn, IdSucursal, IdUsuario, "",
              new Vector(), granContribuyente, idTipoOperacion, "Edicion de Consignacion", IdOperacion, false);
              o.setVisible(true);
          } else {
              melteviaNuevaDevolucion o = new melteviaNuevaDevolucion(this, conn, IdSucursal, IdUsuario, "",
              new Vector(), granContribuyente, idTipoOperacion, "Edicion de Devolucion de Consigna", IdOperacion, false);
              o.setVisible(true);
              jTable1.clearSelection();
          }
        }
    }

    /**
     * Void action: runs the same selection and state checks as edit, then permission option 209.
     * It then refuses when Gt.esOperacionConsignacionUtilizada reports the operation as already
     * used, and only after that does Anular ask for a reason.
     */
    private void jButton3_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",
                          3, "Mensaje");
            return;
        }
        if (IdEstado.equals("ANULADA")) {
            Ap.GetMessage("La Orden de Compra esta Anulada !",
                          3, "Mensaje");
            return;
        }
        if (s.ValidarOpcion("209", IdUsuario, conn, true, false)) {
         if (Gt.esOperacionConsignacionUtilizada(conn,IdOperacion)) {
             Ap.GetMessage("Hay consignas que ya fueron facturadas o devueltas, no se puede anular este documento.",1,"");
             return;
         }
         Anular();
         jTable1.clearSelection();
        }
    }

    /**
     * Runs the report named consignacion in mode Vista, with the selected operation id under the
     * key IdOperacion; failures are only printed to the console.
     */
    private void PrintForm() {
        try {
            Map map = new HashMap();
            map.put("IdOperacion", IdOperacion);
            ReportManager rm = new ReportManager();
            rm.ExecuteReport("consignacion", "Vista", map, conn,
                             0, new Vector());
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Shows the reason dialog with a text area created here, then reads whatever text that area
     * holds once setVisible returns and uses it as the void comment. The stored procedure receives
     * the numeric operation id, the comment, 0, and the static FrameMain.idUsuario rather than
     * this frame's IdUsuario. Costs are recalculated after the procedure runs, then the list
     * reloads so the row shows its new state.
     */
    private void Anular() {
        try {
            JTextArea CampoComentario = new JTextArea();
            SalidasComentarioAnulacion r = new SalidasComentarioAnulacion(this, "",
                                                                          true,
                                                                          CampoComentario);
            r.setVisible(true);
            CallableStatement cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
            // parseInt throws NumberFormatException on a non-numeric id, and the catch below shows
            // that as a message.
            cs.setInt(1, Integer.parseInt(IdOperacion));
            cs.setString(2, CampoComentario.getText());
            cs.setInt(3, 0);
            cs.setString(4, FrameMain.idUsuario);
            cs.execute();
            cs.close() ;
            Gt.recalcularCostos(conn, IdOperacion, true);
            LoadTable();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(), 1, "");
            e.printStackTrace();
        }
    }

    /**
     * New-document action, gated by option 207 for both types. An empty operation id with true
     * opens the dialog for a fresh document.
     */
    private void jButton4_actionPerformed(ActionEvent e) {
        if (idTipoOperacion.equals("500")) {
           if (s.ValidarOpcion("207", IdUsuario, conn, true, false)) {
            melteviaNueva o = new melteviaNueva(this, conn, IdSucursal,
                IdUsuario, "", new Vector(), granContribuyente,
                idTipoOperacion, "Edicion", "", true);
            o.setVisible(true);
            jTable1.clearSelection();
           }
       } else {
           if (s.ValidarOpcion("207", IdUsuario, conn, true, false)) {
            melteviaNuevaDevolucion o = new melteviaNuevaDevolucion(this, conn, IdSucursal,
                    IdUsuario, "", new Vector(), granContribuyente,
                    idTipoOperacion, "Edicion", "", true);
            o.setVisible(true);
            jTable1.clearSelection();
           }
       }
    }

    /**
     * A double-click delegates to edit with a null event; a single click only changes the
     * selection.
     */
    private void jTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            jButton1_actionPerformed(null);
        }
    }

    /**
     * Shared by the document-number and form-number fields: only Enter reloads, and other keys do
     * nothing.
     */
    private void Codigo_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            LoadTable();
        }
    }

    /**
     * Print action: needs a selected row, then prints the operation stored in IdOperacion.
     */
    private void jButton5_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",
                          3, "Mensaje");
            return;
        }
        PrintForm();
    }

    /**
     * Gated by option 129, then requires a selected row and a yes answer to the confirmation
     * before deleting and reloading.
     */
    private void jButton10_actionPerformed(ActionEvent e) {
        if (s.ValidarOpcion("129",FrameMain.idUsuario,conn,true,false)) {
        if (jTable1.getSelectedRow() < 0) {
            Ap.GetMessage("Debe de seleccionar un registro.",1,"");
            return;
        }
        if (Ap.GetMessage("Esta seguro de eliminar esta orden de envio ?",4,"")){
            Eliminar();
            LoadTable();
        }
        }
    }

    /**
     * Recalculates costs for the operation first and only then calls the delete procedure with its
     * numeric id. Any failure is shown and printed, and the caller reloads the list either way.
     */
    private void Eliminar() {
        try {
            Gt.recalcularCostos(conn, IdOperacion, true);
            CallableStatement cs = conn.prepareCall("{call VENTAS_ELIMINAR_DOCUMENTO(?)}");
            cs.setInt(1,Integer.parseInt(IdOperacion));
            cs.execute();
            cs.close();
        } catch (Exception e) {
            Ap.GetMessage(e.toString(),1,"");
            e.printStackTrace();
        }
            }

    private void jScrollPane1_keyReleased(KeyEvent e) {

    }

    /**
     * Enter in the client-name field reruns the query with the name filter.
     */
    private void nombreCliente_keyReleased(KeyEvent e) {
         if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                 LoadTable();
             }
    }
    
    /**
     * Field initializers, these two included, run before the constructor body, so jbInit can
     * already configure this button and its icon even though they are declared down here.
     */
    Icon facturacionDirecta = new ImageIcon(this.getClass().getResource("Imagenes/form_blue_add.png"));
    private JButton btnFacturacionDirecta = new JButton();
    
    /**
     * The client id and name come from the bean at the selected row, converted to a model index,
     * while the operation id is the one stored by the selection listener.
     */
    private void btnFacturacionDirecta_actionPerformed(ActionEvent e) {
        if (jTable1.getSelectedRow()<0) {
            Ap.GetMessage("Debe de seleccionar un registro.",1,"");
            return;
        }
        beanDatos bean = columns.get(jTable1.convertRowIndexToModel(jTable1.getSelectedRow())) ;
        generarDocFiscal(IdOperacion, bean.getIdCliente(), bean.getNombreCliente() );
    }
    
    /**
     * Builds the invoice window first, then shows the new-document dialog with that window's
     * document-type combo. Only after the dialog returns does it read docFiscal.getIdOperacion()
     * for the importer. The importer is tied to the consignment operation, flagged for direct
     * billing, loads the consigned products and saves. The invoice window then gets the client,
     * looks it up, reloads and is shown.
     */
    public void generarDocFiscal(String idOperacion,String idCliente,String nombreCliente) {

    SalidaFactura docFiscal = 
      new SalidaFactura(null, conn, IdSucursal, IdUsuario, granContribuyente, "2", "0", false);
    SalidaFacturaNuevo sfn = new SalidaFacturaNuevo(new Frame(), "", true, 
                                                      docFiscal.getComboTipoDocumento());
    sfn.setVisible(true) ;              

    SalidaFacturaImportarMeltevia cons = new SalidaFacturaImportarMeltevia(IdSucursal, 
                                      docFiscal.getIdOperacion(), idCliente, nombreCliente, 
                                      0, false,false);    
    cons.setIdOperacionConsigna(idOperacion);
    cons.setFacturacionDirecta(true);
    cons.loadProductosEnConsignacion();
    cons.guardar();
    
    docFiscal.setIdCliente(idCliente);
    docFiscal.buscarCliente(false);   
    docFiscal.LoadTable();
    docFiscal.setVisible(true);
    }

    /**
     * One row of the list as read by LoadTable; idOperacion and idCliente are kept for the actions
     * but are not shown as columns.
     */
    public class beanDatos {
        private Date fecha;
        private String noDocumento;
        private String estado;
        private String nombreCliente;
        private String idOperacion;
        private String idCliente;
        /**
         * Boxed Double, filled by autoboxing the primitive that getDouble returns.
         */
        private Double montoTotal;
        public beanDatos() {
        }

        public Date getFecha() {
            return fecha;
        }

        public void setFecha(Date fecha) {
            this.fecha = fecha;
        }

        public String getNoDocumento() {
            return noDocumento;
        }

        public void setNoDocumento(String noDocumento) {
            this.noDocumento = noDocumento;
        }

        public String getEstado() {
            return estado;
        }

        public void setEstado(String estado) {
            this.estado = estado;
        }

        public String getNombreCliente() {
            return nombreCliente;
        }

        public void setNombreCliente(String nombreCliente) {
            this.nombreCliente = nombreCliente;
        }

        public String getIdOperacion() {
            return idOperacion;
        }

        public void setIdOperacion(String idOperacion) {
            this.idOperacion = idOperacion;
        }

        public String getIdCliente() {
            return idCliente;
        }

        public void setIdCliente(String idCliente) {
            this.idCliente = idCliente;
        }

        public Double getMontoTotal() {
            return montoTotal;
        }

        public void setMontoTotal(Double montoTotal) {
            this.montoTotal = montoTotal;
        }
    }
}
