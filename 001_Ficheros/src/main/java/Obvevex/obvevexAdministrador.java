/*
 * Shows a searchable, read-only list of far_obvevex records for one branch between two dates, with
 * actions on the selected row. LoadTable builds a parameterised query from the date pickers and
 * the three text filters, fills the shared list columns with one bean per row and installs
 * dataModel, which reads that list. A selection listener keeps beanSelected and IdOperacion
 * pointing at the chosen row. The buttons read that state to open the new or edit dialog, cancel a
 * record, print one of two reports, send email or open comments. The constructor must set the
 * connection, branch and IVA mode before its first LoadTable.
 */
package Obvevex;

import Email.envioEmail;

import DraneLix.draneLixAdministrador;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DateFormatRenderer;
import Tools.GeneralTools;
import Tools.NumberRenderer;
import Tools.ReportManager;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class obvevexAdministrador extends JFrame {
  /**
   * Start and end of the date range; their yyyy/MM/dd text is passed unchanged as the second and
   * third query parameters.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Supplied by the constructor and shared by every query, report and child dialog opened here;
   * nothing in this class closes it.
   */
  Connection conn = null;
  /**
   * Always the first query parameter, so only rows of this branch are ever listed.
   */
  private String IdSucursal = "";
  private JLabel jLabel3 = new JLabel();
  private JTextField Codigo = new JTextField();
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable tablaObvevex = new JTable();
  private String IdUsuario = "";
  /**
   * String form of the selected row's id, written by the selection listener; only the comments
   * button reads it.
   */
  private String IdOperacion = "";
  private Vector Opciones = new Vector();
  ListSelectionModel lsm = null;
  private String granContribuyente = "";
  Icon Editar = new ImageIcon(getClass().getResource("Imagenes/workplace_edit.png"));
  Icon Anular = new ImageIcon(getClass().getResource("Imagenes/workplace_delete.png"));
  Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/workplace_add.png"));
  Icon imprimir = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/printer.png"));
  Icon email = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/mail_attachment.png"));
  private JTextField nombreCliente = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton7 = new JButton();
  private JLabel jLabel5 = new JLabel();
  private JButton btnComentario = new JButton();
  /**
   * Read once in the constructor; the value "No" shows the stored total_con_iva, and any other
   * value divides it by one plus the IVA rate.
   */
  private String mostrarIVA = "";
  private JButton jButton4 = new JButton();
  private JLabel jLabel6 = new JLabel();
  private JTextField sucursal = new JTextField();
  /**
   * Backing list of the table: model row i is element i, and LoadTable clears and refills it on
   * each search.
   */
  ArrayList<beanObvevexAdministrador> columns = new ArrayList<beanObvevexAdministrador>();
  /**
   * Read-only view over columns whose column order follows colNames; getValueAt maps each index to
   * one bean getter.
   */
  TableModel dataModel = new AbstractTableModel() {
    String[] colNames = {"ID", "NºDoc.", "Fecha", "Nombre Cliente", "Sucursal", "Monto", "Estado",
                        "Doc Emitido" };
    
    public int getColumnCount() {
      return colNames.length; }
    
    public int getRowCount() {
        return columns.size();
    }

    // Indexes 0 to 7 return the matching bean field, and any other index returns an empty string.
    public Object getValueAt(int row, int col) {
        beanObvevexAdministrador bean = columns.get(row);
        if (col == 0) {
            return bean.getIdRequisicion();
        } else if (col == 1) {
            return bean.getNumDocumento();
        } else if (col == 2) {
            return bean.getFecha();
        } else if (col == 3) {
            return bean.getNombreCliente();
        } else if (col == 4) {
            return bean.getNombreSucursal();
        } else if (col == 5) {
            return bean.getMonto();
        } else if (col == 6) {
            return bean.getEstado();
        } else if (col == 7) {
            return bean.getDocumentoEmitido();
        } else {
            return "";
        }
    }

   public String getColumnName(int column) { return colNames[column]; }
    // Uses the runtime class of the first row's value, so JTable picks type-based default
    // renderers and sorting for Long, Date or Double columns.
    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
      return false; }

    // Left empty and paired with isCellEditable returning false, so cells can never be changed
    // through the table.
    public void setValueAt(Object aValue, int row, int column) {
    }
  };
  private JButton jButton3 = new JButton();
  private JButton jButton5 = new JButton();
  private JButton jButton6 = new JButton();
  private JButton jButton1 = new JButton();
  private SeguridadClase s = new SeguridadClase();
  /**
   * Set only by the selection listener and not reset when the selection clears, so each action
   * checks getSelectedRow before trusting it.
   */
  private beanObvevexAdministrador beanSelected;
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  Icon iconoComentarios = new ImageIcon(getClass().getResource(ConstantesSistema.getIMAGEN_COMENTARIOS()));
  public obvevexAdministrador(Connection conn, String IdSucursal, 
                                    String IdUsuario, String NombreSucursal, 
                                    String granContribuyente) {
    // Any failure while building or loading is printed and swallowed, so the window can still open
    // with an empty table.
    try {
      // jbInit runs first so the date pickers and filter fields exist before their text is set and
      // read by LoadTable.
      jbInit();
      this.setResizable(false);
      this.IdSucursal = IdSucursal;
      this.granContribuyente = granContribuyente;
      this.IdUsuario = IdUsuario;
      this.conn = conn;
      // The start field gets Gt.ObtenerFecha with offset -30 and the end field offset 0, giving
      // the default search range.
      calendarPanel.setText(Gt.ObtenerFecha(-30, conn));
      calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
      mostrarIVA = ConstantesSistema.getDESGLOSAR_IVA_OBVEVEX();
      // Must follow the assignments above, because LoadTable reads conn, IdSucursal, the date
      // texts and mostrarIVA.
      LoadTable();
      Gt.centerFrame(this);
      jLabel5.setIcon(FrameMain.layer);
      setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the widgets and places each at absolute x, y, width and height through XYConstraints,
   * then wires every listener to its handler method.
   */
  private void jbInit() throws Exception {
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Administrador de Obvevex");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(new Dimension(850, 600));
    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("No.Req.:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setText("Buscar");
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    // Column widths come from the fixed values set in LoadTable rather than from the viewport
    // width.
    tablaObvevex.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // A double click on a row opens it for editing through the edit button handler.
    tablaObvevex.addMouseListener(new MouseAdapter() {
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
    jPanel1.add(sucursal, new XYConstraints(433, 33, 300, 20));
    jPanel1.add(jLabel6, new XYConstraints(373, 38, 60, 15));
    jPanel1.add(jLabel4, new XYConstraints(373, 13, 60, 15));
    jPanel1.add(nombreCliente, new XYConstraints(433, 8, 300, 20));
    jPanel1.add(jButton2, new XYConstraints(738, 8, 80, 20));
    jPanel1.add(Codigo, new XYConstraints(78, 33, 90, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 38, 75, 15));
    jPanel1.add(jLabel2, new XYConstraints(193, 13, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(78, 8, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(253, 8, 110, 20));
    jScrollPane1.getViewport().add(tablaObvevex, null);
    this.getContentPane().add(jButton4, new XYConstraints(265, 475, 60, 70));
    this.getContentPane().add(btnComentario, new XYConstraints(395, 475, 60, 70));
    this.getContentPane().add(jLabel5, new XYConstraints(460, 475, 375, 70));
    getContentPane().add(jScrollPane1, new XYConstraints(5, 80, 830, 390));
    getContentPane().add(jPanel1, new XYConstraints(5, 5, 830, 70));
    this.getContentPane().add(jButton5, new XYConstraints(5, 475, 60, 70));
    this.getContentPane().add(jButton7, new XYConstraints(330, 475, 60, 70));
    this.getContentPane().add(jButton1, new XYConstraints(200, 475, 60, 70));
    this.getContentPane().add(jButton3, new XYConstraints(135, 475, 60, 70));
    this.getContentPane().add(jButton6, new XYConstraints(70, 475, 60, 70));
    ListSelectionModel rowSM = tablaObvevex.getSelectionModel();
    jButton1.setIcon(imprimir);
    jButton3.setIcon(Anular);
    jButton6.setIcon(Editar);
    jButton5.setIcon(nuevo);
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
    jButton1.setMargin(new java.awt.Insets(2, 2, 2, 2));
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
    jButton5.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButton6.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButton3.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButton6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton6.setText("n. Credito");
    jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton5.setText("Vista");
    xYLayout1.setHeight(579);
    xYLayout1.setWidth(849);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    Codigo.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton3_actionPerformed(e);
        }
      });
    // Keeps beanSelected and IdOperacion in step with the selected row, so every button acts on
    // the row the user last picked.
    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          //Ignore extra messages.
          if (e.getValueIsAdjusting()) return;
          lsm =
              (ListSelectionModel)e.getSource();
            if (lsm.isSelectionEmpty()) {
                System.out.println("No rows are selected.");
            } else {
                // The view index is converted to a model index so the lookup in columns stays
                // right if a row sorter is installed; with none it is unchanged.
                int selectedRow =
                    tablaObvevex.convertRowIndexToModel(tablaObvevex.getSelectedRow());
                beanSelected = columns.get(tablaObvevex.convertRowIndexToModel(tablaObvevex.getSelectedRow()));
                IdOperacion = 
                        columns.get(selectedRow).getIdRequisicion().toString();
            }
        }
      });
    jLabel6.setText("Sucursal:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    sucursal.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          sucursal_keyReleased(e);
        }
      });
    jButton4.setIcon(imprimir);
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton4.setText("Imprimir");
    // Replaces the plain "Imprimir" text set just above; the underlined c matches the mnemonic on
    // the next line.
    jButton4.setText("<html><center><font>Vista<br><u>c</u>/Iva</font></center></html>");
    jButton4.setMnemonic('C');

    jButton4.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton4_actionPerformed(e);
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
    jButton7.setText(Gt.underlineString("Enviar<br>eMail", 1));
    jButton7.setIcon(email);
    jButton7.setMargin(new java.awt.Insets(1, 1, 1, 1));
    jButton7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton7.setMnemonic('E');
    jButton7.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton7_actionPerformed(e);
        }
      });
    nombreCliente.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Shares the document-number handler, so each key released in the client field also reruns the
    // search.
    nombreCliente.addKeyListener(new java.awt.event.KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          Codigo_keyReleased(e);
        }
      });
    jLabel4.setText("Cliente:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton5.setText("<html><center><font><u>N</u>ueva<br>Requisicion.</font></center></html>");
    jButton5.setMnemonic('N');
    jButton6.setText("<html><center><font><u>E</u>ditar<br>Requsic.</font></center></html>");
    jButton6.setMnemonic('E');
    jButton3.setText("<html><center><font><u>A</u>nular<br>Requisic.</font></center></html>");
    jButton3.setMnemonic('A');
    jButton2.setText(Gt.underlineString("Buscar",1));
    jButton2.setMnemonic('B');
    jButton1.setText("<html><center><font><u>V</u>ista<br>s/Iva</font></center></html>");
    jButton1.setMnemonic('V');
   
  }
  /**
   * Rebuilds the query and parameter list on each call, reads every matching row into columns,
   * then reinstalls the model and its column setup. Only SQLException is caught, and it is
   * reported without changing the table.
   */
  public void LoadTable(){
      try{
        // DOCUMENTO_EMITIDO joins the prefix and number of the linked operation, or an empty
        // string when none is linked. ESTADO 'A' shows as Activa and any other value as Anulada.
        // The LEFT JOIN keeps records without a client branch and shows an empty name for them.
        String sql = "SELECT a.ID_OPERACION,a.FECHA_OPERACION, a.NOMBRE_CLIENTE, a.total_con_iva, IFNULL((SELECT CONCAT(c.SIGLAS,b.NUM_DOCUMENTO)  FROM far_operaciones b, far_tipo_operaciones c WHERE a.ID_OPERACION_FACTURA = b.ID_OPERACION  AND b.ID_TIPO_OPERACION = c.ID_TIPO_OPERACION ),'') AS DOCUMENTO_EMITIDO, CASE ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ESTADOFAC, a.NUM_DOCUMENTO,IFNULL(d.NOMBRE_CLIENTE_SUCURSAL,'') as NOMBRE_CLIENTE_SUCURSAL FROM  far_obvevex a LEFT JOIN far_clientes_sucursales d ON a.ID_CLIENTE_SUCURSAL = d.ID_CLIENTE_SUCURSAL WHERE a.ID_SUCURSAL = ? AND a.FECHA_OPERACION >= ? AND a.FECHA_OPERACION <= ? ";
        // Valores de la sucursal, las fechas y los filtros escritos por el usuario, en el orden de los parametros
        ArrayList<String> parametros = new ArrayList<String>();
        parametros.add(IdSucursal);
        parametros.add(calendarPanel.getText());
        parametros.add(calendarPanel2.getText());
        // Each non-empty filter appends one LIKE clause and one parameter in the same order. For
        // example, an empty number field with client "ana" gives the parameters branch, start, end
        // and "%ANA%".
        if (Codigo.getText().length()>0){
            sql = sql + "and a.NUM_DOCUMENTO LIKE ?";
            parametros.add("%"+Codigo.getText().toUpperCase()+"%");
        }
        if (nombreCliente.getText().length()>0){
            sql = sql + "and a.nombre_cliente LIKE ?";
            parametros.add("%"+nombreCliente.getText().toUpperCase()+"%");
        }
        if (sucursal.getText().length()>0){
            sql = sql + "and d.NOMBRE_CLIENTE_SUCURSAL LIKE ?";
            parametros.add("%"+sucursal.getText().toUpperCase()+"%");
        }
        // Newest records come first, ordered by descending operation id.
        sql = sql +" order by a.id_operacion desc";
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
        // JDBC parameters are numbered from 1, so list element i binds to placeholder i + 1.
        for (int i = 0; i < parametros.size(); i++) {
            stmt.setString(i + 1, parametros.get(i));
        }
        ResultSet rs = stmt.executeQuery();
        // Cleared only after the query has run, so a failed query leaves the previous rows in
        // place.
        columns.clear();
        while (rs.next()){
          beanObvevexAdministrador bean = new beanObvevexAdministrador();
          bean.setFecha(rs.getDate("fecha_operacion"));
          bean.setNumDocumento(rs.getString("NUM_DOCUMENTO"));
          bean.setNombreCliente(rs.getString("NOMBRE_cliente"));
          // Si el IVA se desglosa, el monto se muestra sin IVA
          if (mostrarIVA.equals("No")){
            bean.setMonto(rs.getDouble("total_con_iva"));
          }
          else{
            // Worked example: with an IVA rate of 0.13, a stored total of 113.00 is shown as
            // 113.00 / 1.13 = 100.00.
            bean.setMonto(rs.getDouble("total_con_iva") / (1 + Gt.IVA));
          }
          bean.setEstado(rs.getString("ESTADOFAC"));
          bean.setDocumentoEmitido(rs.getString("documento_emitido"));
          bean.setIdRequisicion(rs.getLong("id_operacion"));
          bean.setNombreSucursal(rs.getString("NOMBRE_CLIENTE_SUCURSAL"));
          columns.add(bean);
        }
        rs.close();
        } finally {
        // The finally block closes the statement even when reading a row fails; rs is closed only
        // on the normal path.
        stmt.close();
        }
        // Setting the model rebuilds the table's columns, so the widths and renderers below must
        // be applied again after each load.
        this.tablaObvevex.setModel(dataModel);
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(0)).setPreferredWidth(45);
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(1)).setPreferredWidth(70);
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(2)).setPreferredWidth(85);
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(3)).setPreferredWidth(250);
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(4)).setPreferredWidth(240);
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(5)).setPreferredWidth(65);
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(6)).setPreferredWidth(65);
        // Amount uses the currency renderer, date uses DateFormatRenderer, status is centred and
        // the document number is right-aligned.
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(5)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
        DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
        DefaultTableCellRenderer rendererCenter = new DefaultTableCellRenderer();
        rendererCenter.setHorizontalAlignment(SwingConstants.CENTER);
        rendererRight.setHorizontalAlignment(SwingConstants.RIGHT);
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(2)).setCellRenderer(new DateFormatRenderer());
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(6)).setCellRenderer(rendererCenter);
        this.tablaObvevex.getColumn(this.tablaObvevex.getColumnName(1)).setCellRenderer(rendererRight);
        this.tablaObvevex.setRowHeight(20);
        this.tablaObvevex.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // Drops any old selection, which could otherwise point at an index in the replaced list.
        this.tablaObvevex.clearSelection();
      }
      catch(SQLException e){
        Ap.GetMessage(e.toString(), 1, "");        
      }
    

  }

  /**
   * Refuses to search while either date is empty and shows a message. The pickers are not
   * editable, so their text only comes from the picker.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if (this.calendarPanel.getText().length() == 0) {
        Ap.GetMessage("La Fecha de Inicio no puede ser vacia.", 3, 
              "Mensaje");
        return;
    }

    if (this.calendarPanel2.getText().length() == 0) {
        Ap.GetMessage("La Fecha de Fin no puede ser vacia.", 3, 
              "Mensaje");
        return;
    }
    this.LoadTable();
  }

  /**
   * Prints the selected record through the "requisicion" report after the option-110 check passes
   * and a row is selected.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if (!s.ValidarOpcion("110", IdUsuario, conn, true, false)) {
        return;
    }
    if (tablaObvevex.getSelectedRow() < 0) {
        Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 
                         3, "Mensaje");
        return;
    }
    Print(beanSelected.getIdRequisicion(), false);
  }

  /**
   * Same checks as the plain print button, but passes true so Print runs the "requisicionConIva"
   * report.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    if (!s.ValidarOpcion("110", IdUsuario, conn, true, false)) {
        return;
    }
    if (tablaObvevex.getSelectedRow() < 0) {
        Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 
                         3, "Mensaje");
        return;
    }
    Print(beanSelected.getIdRequisicion(), true);
  }
  /**
   * The selection is checked before option 109 and the confirmation prompt, and the cancellation
   * is then stored with an empty comment.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
      if (tablaObvevex.getSelectedRow() < 0) {
          Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 
                        3, "Mensaje");
          return;
      }
      if (s.ValidarOpcion("109", IdUsuario, conn, true, false)) {
            if (Ap.GetMessage("Esta Seguro que desea anular esta Salida ?", 
                             4, "Pregunta")) {
              Anular("");
            }
      }
  }
  /**
   * Sets ESTADO to 'N', which LoadTable lists as 'Anulada', on the row held in beanSelected, then
   * reloads. SQL errors are printed and shown.
   */
  private void Anular(String comentario){
      String sql = "UPDATE  far_obvevex sET ESTADO = 'N' , comentario_anulacion = ? WHERE iD_OPERACION = ?"; 
          try{

            System.out.println(sql);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, comentario);
            stmt.setLong(2, beanSelected.getIdRequisicion());
            stmt.executeUpdate();
            stmt.close();
            LoadTable();
          }
          catch(SQLException e){
            System.out.println(e);
            Ap.GetMessage(e.toString(), 1, "");
          }
  }
  /**
   * Passes the record id under the key "IdOperacion" and chooses the report name from the iva
   * flag. Any exception is reported instead of thrown.
   */
  protected void Print(Long idRequisicion, boolean iva){
      try {
        Map map = new HashMap();
        map.put("IdOperacion", idRequisicion);
        ReportManager rp = new ReportManager();
        if (iva){
            rp.ExecuteReport("requisicionConIva", "Vista", map, conn, 0, new Vector()); 
        }else{
            rp.ExecuteReport("requisicion", "Vista", map, conn, 0, new Vector());
        }     
      }
      catch(Exception e) {
        Ap.GetMessage(e.toString(), 1,
                      "");
      }
  }

  /**
   * Opens the entry dialog with true and an empty id, after the option-107 check passes.
   */
  private void jButton5_actionPerformed(ActionEvent e) {
      if (s.ValidarOpcion("107", IdUsuario, conn, true, false)) {
          obvevexNuevo pd = new obvevexNuevo( this, conn, 
                                                          IdSucursal, IdUsuario, 
                                                          true, "");
          pd.setVisible(true);
      }
  }

  /**
   * Opens the same dialog with false and the selected id, after a row is selected and the
   * option-108 check passes. It never reads its event, so the double-click path can pass null.
   */
  private void jButton6_actionPerformed(ActionEvent e) {
      if (tablaObvevex.getSelectedRow() < 0) {
          Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 
                            3, "Mensaje");
          return;
      }
      if (s.ValidarOpcion("108", IdUsuario, conn, true, false)) {
          obvevexNuevo pd = new obvevexNuevo( this, conn, 
                                                          IdSucursal, IdUsuario,
                                                          false, 
                                                          beanSelected.getIdRequisicion().toString());
          pd.setVisible(true);
      }
  }

  /**
   * Also checks beanSelected for null, then opens the email dialog with the selected record's id.
   */
  private void jButton7_actionPerformed(ActionEvent e) {
    if (tablaObvevex.getSelectedRow() < 0 || beanSelected == null) {
        Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 
                         3, "Mensaje");
        return;
    }
    envioEmail ee = new envioEmail(this, "", true, beanSelected.getIdRequisicion().toString());
    ee.setVisible(true);       
  }

  /**
   * Reruns the full query on every key release in the number or client field, so the list narrows
   * as the user types.
   */
  private void Codigo_keyReleased(KeyEvent e) {
    LoadTable();
  }

  private void jTable1_mouseClicked(MouseEvent e) {
    // Si es el evento de doble click
    if (e.getClickCount() == 2){
        jButton6_actionPerformed(null);
    }
  }

  /**
   * Opens the comments window for IdOperacion, which the selection listener set together with
   * beanSelected.
   */
  private void btnComentario_actionPerformed(ActionEvent e) {
      if (tablaObvevex.getSelectedRow() < 0) {
          Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!", 3, "Mensaje");
          return;
      }
      draneLixAdministrador comentario = new draneLixAdministrador(conn, IdOperacion, IdUsuario);
      comentario.setVisible(true);
  }

  /**
   * Reruns the search on each key release in the client-branch filter.
   */
  private void sucursal_keyReleased(KeyEvent e) {
    LoadTable();
  }
}
