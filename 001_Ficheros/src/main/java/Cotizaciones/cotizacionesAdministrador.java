/*
 * Lists one branch's quotations in a fixed-size Swing window and starts the actions on them: new,
 * edit, void, preview, e-mail, comment and duplicate. LoadTable queries the quotations dated
 * between the two date pickers, optionally narrowed by number or client name, refills the shared
 * columns list and installs dataModel, which reads its rows from that list. A selection listener
 * copies the chosen row into beanSelected and IdOperacion, and the handlers read those fields,
 * which is why most of them first check that a table row is selected. Database work goes through
 * the Connection given to the constructor, and five of the seven actions first ask SeguridadClase
 * for a permission code.
 */
package Cotizaciones;

import EllaVex.beansTipoDocumentos;

import Email.envioEmail;

import DraneLix.draneLixAdministrador;

import Farmacias.FrameMain;
import Farmacias.LogIn;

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
import javax.swing.JCheckBox;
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
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Window that holds the filter panel, the quotation table and the action buttons, all placed at
 * absolute XYLayout positions inside a 980x600 frame that cannot be resized.
 */
public class cotizacionesAdministrador extends JFrame 
{
  /**
   * The text of both pickers goes straight into the BETWEEN range of LoadTable's query, so it must
   * stay in the yyyy/MM/dd form set here; the text fields are made read-only in jbInit.
   */
  private JPanelDatePicker calendarPanel = new JPanelDatePicker("yyyy/MM/dd");
  private JPanelDatePicker calendarPanel2 = new JPanelDatePicker("yyyy/MM/dd");
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Connection shared by queries, permission checks, the print report and the child windows this
   * frame opens; the constructor assigns it.
   */
  Connection conn = null;
  /**
   * Branch id as text; it is written into LoadTable's WHERE clause and parsed with
   * Integer.parseInt when duplicating, so it must hold digits.
   */
  private String IdSucursal = "";
  private JLabel jLabel3 = new JLabel();
  private JTextField Codigo = new JTextField();
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable tablaCotizaciones = new JTable();
  private JButton btnComentario = new JButton();
  private JButton btnDuplicar = new JButton();
  private JButton jButton3 = new JButton();
  private JButton jButton5 = new JButton();
  private JButton jButton6 = new JButton();
  private JButton jButton1 = new JButton();
  private JTextField nombreCliente = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JButton jButton7 = new JButton();
  private JLabel jLabel5 = new JLabel();
  private JCheckBox chkImprimirImagenes = new JCheckBox();
  private String IdUsuario = "";
  /**
   * Selected quotation id as text, set by the selection listener; the comment and duplicate
   * actions read it, and duplicating parses it as an int.
   */
  private String IdOperacion = "";
  private String granContribuyente="";
  Icon Editar = new ImageIcon(getClass().getResource("Imagenes/workplace_edit.png"));
  Icon Anular = new ImageIcon(getClass().getResource("Imagenes/workplace_delete.png"));
  Icon nuevo = new ImageIcon(getClass().getResource("Imagenes/workplace_add.png"));
  Icon imprimir = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/printer.png"));
  Icon email = new ImageIcon(getClass().getResource("/Pedidos/Imagenes/mail_attachment.png"));
  Icon duplicar = new ImageIcon(getClass().getResource("Imagenes/documents_gear.png"));
 Icon iconoComentarios = new ImageIcon(getClass().getResource(ConstantesSistema.getIMAGEN_COMENTARIOS()));

  private ApplicationMessages Ap = new ApplicationMessages();
  /**
   * Bean of the last selected row; it stays null until the first selection, so each handler checks
   * getSelectedRow() before dereferencing it.
   */
  private beanCotizacionesAdministrador beanSelected;
  private SeguridadClase s = new SeguridadClase();

  private Vector Opciones = new Vector();
  private GeneralTools Gt = new GeneralTools();
  /**
   * Holds the selection model that fired the latest selection event.
   */
  ListSelectionModel lsm = null;
  /**
   * jbInit must run first so every widget exists; the fields are then assigned, and conn is set
   * before the default dates and the first LoadTable, because both use the connection.
   */
  public cotizacionesAdministrador(Connection conn,String IdSucursal,String IdUsuario,String NombreSucursal,String granContribuyente) 
  {
    try 
    {
      jbInit();
      this.setResizable(false);
      this.IdSucursal=IdSucursal;
      this.granContribuyente=granContribuyente;
      this.IdUsuario=IdUsuario;
      this.conn=conn;
      // The start date gets offset -30 and the end date offset 0 from Gt.ObtenerFecha; they are
      // set before LoadTable because its query reads the picker text.
      this.calendarPanel.setText(Gt.ObtenerFecha(-30, conn));
      this.calendarPanel2.setText(Gt.ObtenerFecha(0, conn));
      LoadTable();
      Gt.centerFrame(this);
      jLabel5.setIcon(FrameMain.layer);
      this.setIconImage(GeneralTools.iconoWifin);
      // The comment button is hidden unless the digital-zone module is enabled in
      // FrameMain.permisoModulos.
      if (!FrameMain.permisoModulos.isModuloZonaDigital())
      {
          btnComentario.setVisible(false);
      }
    } 
    catch (Exception e) {e.printStackTrace();}
  }
  
  /**
   * Row beans behind dataModel; LoadTable clears and refills it, and the selection listener
   * indexes it by model row.
   */
  ArrayList<beanCotizacionesAdministrador> columns = new ArrayList<beanCotizacionesAdministrador>();
  /**
   * Read-only model over columns with six fixed headings; row count follows the list size, so
   * refilling the list and calling setModel refreshes the table.
   */
  TableModel dataModel = new AbstractTableModel() 
  {
        String[] colNames = {"No.Cotiz.","Fecha","Nombre Cliente","Monto","Estado","% Facturado"};
        

        public int getColumnCount() { return colNames.length; }

        public int getRowCount() { return columns.size();}

        // Maps the column index to a bean getter; an index outside 0 to 5 falls through to an
        // empty string.
        public Object getValueAt(int row, int col) 
        {   
            beanCotizacionesAdministrador bean = columns.get(row);
           if (col == 0) {return bean.getIdCotizacion();}
           else if (col == 1) {return bean.getFecha();}
           else if (col == 2) {return bean.getNombreCliente();}
           else if (col == 3) {return bean.getMonto();}
           else if (col == 4) {return bean.getEstado();}
           else if (col == 5) {return bean.getPorcentajeFacturado();}
           return "";
        }
        
        public String getColumnName(int column){return colNames[column];}
        // Column type is taken from the value in row 0, e.g. Long for the number column, which
        // decides the default renderer for the column.
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row, int col) {return false;}
        // Ignores edits; with isCellEditable returning false, users cannot change any cell.
        public void setValueAt(Object aValue, int row, int column){}
    };
  /**
   * Builds and positions the widgets and wires every listener; the constructor calls it before any
   * field that depends on the connection is set.
   */
  private void jbInit() throws Exception 
  {
    jButton2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
        }
     });
    getContentPane().setLayout(xYLayout1);
    this.setTitle("Administrador de Cotizaciones");
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    this.setSize(980, 600);
    jLabel1.setText("Fecha Inicio:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Fecha Fin:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("No.Cot.:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText("Buscar");
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    tablaCotizaciones.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          jTable1_mouseClicked(e);
        }
      });
    this.jButton3.setText("Anular");
    this.jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel.setTextFieldEditable(false);
    this.calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    this.calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    this.calendarPanel.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel2.setTextFieldEditable(false);
    this.calendarPanel2.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    this.calendarPanel2.setLabelPreferedSize(new Dimension(0, 0));
    this.calendarPanel2.setToolTipText("Formato (yyyy/mm/dd)");
    this.calendarPanel2.setFont(new Font("Verdana", Font.PLAIN, 11));
    jPanel1.add(jLabel4, new XYConstraints(373, 13, 60, 15));
    jPanel1.add(nombreCliente, new XYConstraints(423, 8, 285, 20));
    jPanel1.add(jButton2, new XYConstraints(873, 8, 80, 20));
    jPanel1.add(Codigo, new XYConstraints(768, 8, 90, 20));
    jPanel1.add(jLabel3, new XYConstraints(713, 13, 75, 15));
    jPanel1.add(jLabel2, new XYConstraints(193, 13, 120, 15));
    jPanel1.add(jLabel1, new XYConstraints(3, 13, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(78, 8, 110, 20));
    jPanel1.add(calendarPanel2, new XYConstraints(253, 8, 110, 20));
    jScrollPane1.getViewport().add(tablaCotizaciones, null);
    this.getContentPane().add(btnDuplicar, new XYConstraints(395, 475, 65, 70));
    this.getContentPane().add(btnComentario, new XYConstraints(330, 475, 60, 70));
    this.getContentPane().add(chkImprimirImagenes, new XYConstraints(5, 550, 485, 15));
    this.getContentPane().add(jLabel5, new XYConstraints(465, 475, 505, 70));
    this.getContentPane().add(jScrollPane1,  new XYConstraints(5, 80, 965, 390));
    this.getContentPane().add(jPanel1,   new XYConstraints(5, 5, 965, 70));
    this.getContentPane().add(jButton5,  new XYConstraints(5, 475, 60, 70));
    this.getContentPane().add(jButton7, new XYConstraints(265, 475, 60, 70));
    this.getContentPane().add(jButton1, new XYConstraints(200, 475, 60, 70));
    this.getContentPane().add(jButton3, new XYConstraints(135, 475, 60, 70));
    this.getContentPane().add(jButton6,   new XYConstraints(70, 475, 60, 70));
    ListSelectionModel rowSM = tablaCotizaciones.getSelectionModel();
    this.jButton1.setIcon(imprimir);
    this.jButton3.setIcon(Anular);
    this.jButton6.setIcon(Editar);
    this.jButton5.setIcon(nuevo);
    this.jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    
    jButton1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
        }
     });
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setText("Imprimir");
    // Each key release in the number field calls LoadTable, so every keystroke reruns the full
    // query.
    Codigo.addKeyListener(new KeyAdapter() { public void keyReleased(KeyEvent e){ Codigo_keyReleased(e);} });
    jButton6.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
                    jButton6_actionPerformed(e);
        }
     });
    jButton5.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
                    jButton5_actionPerformed(e);
        }
     });
    jButton5.setMargin(new Insets(2, 2, 2, 2));
    jButton6.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // These texts are later replaced in this method by the underlined two-line labels set with
    // underlineString.
    jButton6.setText("n. Credito");
    jButton5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton5.setText("Vista");
    xYLayout1.setHeight(600);
    xYLayout1.setWidth(983);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    this.Codigo.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton3.addActionListener(new ActionListener()
                                 {
        public void actionPerformed(ActionEvent e)
                   {jButton3_actionPerformed(e);}
    });
    // Keeps beanSelected and IdOperacion in step with the table selection for every action
    // handler.
    rowSM.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e) 
      {
          // Intermediate events during a drag are skipped, so the fields are updated once, when
          // the selection settles.
          if (e.getValueIsAdjusting()) 
          {
              return;
          }
          
          lsm = (ListSelectionModel)e.getSource();
          if (lsm.isSelectionEmpty()) 
              {
              System.out.println("No rows are selected.");
              } 
          else 
              {
              // convertRowIndexToModel turns the view row into the columns index; without a sorter
              // the two are equal, e.g. view row 3 reads columns.get(3).
              int selectedRow = tablaCotizaciones.convertRowIndexToModel(tablaCotizaciones.getSelectedRow());
              beanSelected = columns.get(tablaCotizaciones.convertRowIndexToModel(tablaCotizaciones.getSelectedRow()));
              IdOperacion = columns.get(selectedRow).getIdCotizacion().toString();
              }
          }
      });
    this.btnDuplicar.setIcon(duplicar);
    this.btnDuplicar.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnDuplicar.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnDuplicar.setMargin(new Insets(2, 2, 2, 2));
    this.btnDuplicar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // Overwritten by the next line's underlined label.
    this.btnDuplicar.setText("Vista");
    btnDuplicar.setText(Gt.underlineString("Duplicar<br>Cotizac.", 1));
    btnDuplicar.setMnemonic('D');
    btnDuplicar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
                    btnDuplicar_actionPerformed(e);
        }
    });
    this.btnComentario.setText("Coment.");
    this.btnComentario.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.btnComentario.setHorizontalTextPosition(SwingConstants.CENTER);
    this.btnComentario.setIcon(iconoComentarios);
    this.btnComentario.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.btnComentario.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
                    btnComentario_actionPerformed(e);
        }
    });
    chkImprimirImagenes.setText("Mostar imagenes en la vista previa de la Cotización");
    this.jLabel5.setText("jLabel5");
    this.jLabel5.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    this.jButton7.setText(Gt.underlineString("Enviar<br>eMail", 1));
    this.jButton7.setIcon(email);
    this.jButton7.setMargin(new Insets(1, 1, 1, 1));
    this.jButton7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    this.jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
    this.jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.jButton7.setMnemonic('E');
    this.jButton7.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
                    jButton7_actionPerformed(e);
        }
    });
    this.nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // The client field shares the number field's handler, so typing a name also reloads the table
    // on each key release.
    this.nombreCliente.addKeyListener(new KeyAdapter() { public void keyReleased(KeyEvent e){ Codigo_keyReleased(e);} });
    this.jLabel4.setText("Cliente:");
    this.jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton5.setText(Gt.underlineString("Nueva<br>Cotizac.", 1));
    jButton5.setMnemonic('N');
    jButton6.setText(Gt.underlineString("Editar<br>Cotizac.", 1));
    jButton6.setMnemonic('E');
    jButton3.setText(Gt.underlineString("Anular<br>Cotizac.", 1));
    jButton3.setMnemonic('A');
    jButton2.setText(Gt.underlineString("Buscar", 1));
    jButton2.setMnemonic('B');
    jButton1.setText(Gt.underlineString("Vista<br>Previa", 1));
    jButton1.setMnemonic('V');
  }

  /**
   * Runs the quotation query for the branch and date range, rebuilds columns and reapplies widths
   * and renderers; on an SQLException it shows the message and leaves the list as it was before
   * the failure.
   */
  public void LoadTable()
  {
    try 
    {
      // Per quotation, the first subquery joins its invoice through ID_OPERACION_FACTURA into the
      // type's SIGLAS plus document number, giving '' when none is linked. The second adds
      // gravada+exenta+no_sujetas of active ('A') sale lines tied to this quotation's detail lines
      // and divides by total_con_iva; e.g. 50 billed on a 200 total gives 0.25, shown as a
      // percent. The outer IFNULL turns a NULL quotient into 0, and any ESTADO other than 'A' is
      // shown as 'Anulada'.
      String sql="SELECT a.ID_OPERACION,a.FECHA_OPERACION, a.NOMBRE_CLIENTE, a.total_con_iva,"+
                 "       IFNULL((SELECT CONCAT(c.SIGLAS,b.NUM_DOCUMENTO) FROM far_operaciones b, far_tipo_operaciones c WHERE a.ID_OPERACION_FACTURA = b.ID_OPERACION AND b.ID_TIPO_OPERACION = c.ID_TIPO_OPERACION ),'') AS DOCUMENTO_EMITIDO, "+
                 "       IFNULL(((SELECT ifnull(sum(dvta.gravada+dvta.exenta+dvta.no_sujetas),0) \n"+
                 "                FROM far_operaciones_detalle dvta, far_operaciones vta FORCE INDEX(PRIMARY), far_cotizaciones_detalle cotdet \n"+
                 "                WHERE dvta.id_operacion = vta.id_operacion\n"+
                 "                AND   dvta.id_transaccion_cotizacion = cotdet.id_transaccion  " +
                 "                AND   vta.estado = 'A' "+
                 "                and   cotdet.id_operacion = a.id_operacion )) / a.total_con_iva        ,0) AS facturado,"+
                 "       CASE ESTADO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ESTADOFAC "+
                 " FROM  far_cotizaciones a WHERE a.ID_SUCURSAL = "+IdSucursal+" AND a.FECHA_OPERACION between '"+this.calendarPanel.getText()+"' and '"+this.calendarPanel2.getText()+"' ";
     
      // search filters are bound as parameters
      if (Codigo.getText().length()>0){sql+="and a.ID_OPERACION LIKE ?";}
      // Each filter clause starts with "and" right after the trailing space of the date condition;
      // their order must match the binding order below.
      if (this.nombreCliente.getText().length()>0){sql+="and a.nombre_cliente LIKE ?";}  
      sql+=" order by a.id_operacion desc";
      System.out.println(sql);
      PreparedStatement stmt = conn.prepareStatement(sql);
      // Counter for the placeholders; if only the client name is filled, it is bound at index 1.
      int param = 1;
      // Values are wrapped in % and upper-cased, so "12" matches any id containing 12, such as 12,
      // 112 or 1203.
      if (Codigo.getText().length()>0){stmt.setString(param++, "%"+Codigo.getText().toUpperCase()+"%");}
      if (this.nombreCliente.getText().length()>0){stmt.setString(param++, "%"+nombreCliente.getText().toUpperCase()+"%");}
      ResultSet rs = stmt.executeQuery();
         // Cleared before refilling so rows from the previous search do not pile up.
         columns.clear();
         while (rs.next()){
           beanCotizacionesAdministrador bean=new beanCotizacionesAdministrador();
           bean.setFecha(rs.getDate("fecha_operacion"));
           bean.setNombreCliente(rs.getString("NOMBRE_cliente"));
           bean.setMonto(rs.getDouble("total_con_iva"));
           bean.setEstado(rs.getString("ESTADOFAC"));
           bean.setDocumentoEmitido(rs.getString("documento_emitido"));
           bean.setIdCotizacion(rs.getLong("id_operacion"));
           bean.setPorcentajeFacturado(rs.getDouble("facturado"));
           columns.add(bean);
         }
      rs.close();
      stmt.close();
      // setModel rebuilds the table's columns, so the widths and renderers below must be applied
      // after it on every load.
      tablaCotizaciones.setModel(dataModel);
      Gt.ajustarColumnasTablas(tablaCotizaciones);
      tablaCotizaciones.getColumn(tablaCotizaciones.getColumnName(2)).setPreferredWidth(500);
      tablaCotizaciones.getColumn(tablaCotizaciones.getColumnName(3)).setCellRenderer(NumberRenderer.getCurrencyRenderer());
      tablaCotizaciones.getColumn(tablaCotizaciones.getColumnName(5)).setCellRenderer(NumberRenderer.getPercentRenderer());
      tablaCotizaciones.getColumn(tablaCotizaciones.getColumnName(1)).setCellRenderer(new DateFormatRenderer());
      tablaCotizaciones.setRowHeight(20);
      tablaCotizaciones.setFont(new Font("Tahoma", Font.PLAIN, 13));
      // After a reload no row is selected, so the handlers' selection check fails until the user
      // picks a row again.
      tablaCotizaciones.clearSelection();
    }
    catch (SQLException e){Ap.GetMessage(e.toString(),1, "");}
  }

  /**
   * Search requires both dates; an empty picker stops the search with a message before LoadTable
   * runs.
   */
  private void jButton2_actionPerformed(ActionEvent e) 
  {
    if (calendarPanel.getText().length()==0) {Ap.GetMessage("La Fecha de Inicio no puede ser vacia.",3,"Mensaje");return;}
    if (calendarPanel2.getText().length()==0) {Ap.GetMessage("La Fecha de Fin no puede ser vacia.",3,"Mensaje");return;}
     LoadTable();
  }

  /**
   * Preview needs permission 110 and a selected row; the checkbox chooses the report that shows
   * product images.
   */
  private void jButton1_actionPerformed(ActionEvent e) 
  {
     if (!s.ValidarOpcion("110", IdUsuario, conn, true, false)){return;}
     if (tablaCotizaciones.getSelectedRow()<0){Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");return;}
     Print(beanSelected.getIdCotizacion(),chkImprimirImagenes.isSelected());
  }

  /**
   * Void needs a selected row, permission 109 and a yes to the confirmation dialog; it then voids
   * with an empty comment.
   */
  private void jButton3_actionPerformed(ActionEvent e)
  {
      if (tablaCotizaciones.getSelectedRow() < 0)
      {
          Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,
                        "Mensaje");
          return;
      }
      if (s.ValidarOpcion("109", IdUsuario, conn, true, false))
      {
          if (Ap.GetMessage("Esta Seguro que desea anular esta Salida ?", 4,
                            "Pregunta"))
          {
              Anular("");
          }
      }
  }

  /**
   * Sets the selected quotation's ESTADO to 'N', which LoadTable shows as 'Anulada', stores the
   * comment, then reloads the table to show the new state.
   */
  private void Anular(String comentario)
  {
      String sql = "UPDATE  far_cotizaciones sET ESTADO = 'N' , comentario_anulacion = '" + comentario+"' "+
                   "WHERE iD_OPERACION = " +
                   beanSelected.getIdCotizacion() + "";
      try 
      {
          System.out.println(sql);
          Statement stmt = conn.createStatement();
          stmt.executeUpdate(sql);
          stmt.close();
          LoadTable();
      }
      catch (SQLException e){Ap.GetMessage(e.toString(),1, "");}
  }
  
  
  /**
   * Fills the report parameters and runs either the plain or the images report for the given
   * quotation; any exception, such as a missing logo resource, is shown as a message.
   */
  protected void Print(Long idCotizacion,boolean mostrarImagenes)
  {
      try
      {
          Map<String, Object> map = new HashMap<String, Object>();
          map.put("IdOperacion", idCotizacion);
          // When the login database name equals this literal, an idfamilia parameter holding an
          // extra SQL condition on the product family is added.
          if (LogIn.getBaseDatos().equals("d1446_rquimica"))
          {
              map.put("idfamilia", " AND b.ID_PRODUCTO_FAMILIA NOT IN (126) ");
          }
          ReportManager rp = new ReportManager();
          // Document types 34 and 36 give the report names for the plain and image versions; if
          // the stored name is null, the built-in names on the next lines are used.
          beansTipoDocumentos beanCotizacion = Gt.loadTipoImpresionDocumento(conn, "34");
          beansTipoDocumentos beanCotizacionImagenes = Gt.loadTipoImpresionDocumento(conn, "36");
         
          if (beanCotizacion.getJasperPreCompilado() ==null){beanCotizacion.setJasperPreCompilado("cotizacion");}
          if (beanCotizacionImagenes.getJasperPreCompilado() ==null){beanCotizacionImagenes.setJasperPreCompilado("cotizacionImagenes");}   
         
          //imprimir logo
          map.put("logo", getClass().getResource("/Farmacias/Imagenes/logoLemus.jpg").openStream());
          map.put("logo3", getClass().getResource("/Cotizaciones/Imagenes/logoCotizaciones.jpg").openStream());
          // mostrarImagenes picks which of the two loaded report names is run.
          rp.ExecuteReport(mostrarImagenes?beanCotizacionImagenes.getJasperPreCompilado():beanCotizacion.getJasperPreCompilado(), "Vista", map, conn, 0, new Vector<>());
      }
      catch (Exception e){Ap.GetMessage(e.toString(),1, "");}
  }
  
  /**
   * New quotation needs permission 107; the child window gets true and an empty id.
   */
  private void jButton5_actionPerformed(ActionEvent e)
  {
      if (s.ValidarOpcion("107",IdUsuario, conn,true,false)) 
      {
          cotizacionesNuevo pd = new cotizacionesNuevo(this,conn,IdSucursal,IdUsuario,true,"");
          pd.setVisible(true);   
      }
  }

  /**
   * Edit needs a selected row and permission 108, and opens the child window with false and the
   * selected quotation's id.
   */
  private void jButton6_actionPerformed(ActionEvent e)
  {
      if (tablaCotizaciones.getSelectedRow() < 0)
      {
          Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,
                        "Mensaje");
          return;
      }
      if (s.ValidarOpcion("108", IdUsuario, conn, true, false))
      {
          cotizacionesNuevo pd =
              new cotizacionesNuevo(this, conn, IdSucursal, IdUsuario, false, beanSelected.getIdCotizacion().toString());
          pd.setVisible(true);
      }
  }
  
  private void jButton7_actionPerformed(ActionEvent e)
     {
       // E-mail checks the table's current selection before using beanSelected.
       if (tablaCotizaciones.getSelectedRow()<0){Ap.GetMessage("Debe de Seleccionar un elemento de la lista !",3,"Mensaje");return;}
       // The mail dialog gets only the selected quotation's id as text.
       envioEmail ee = new envioEmail(this,"",true,beanSelected.getIdCotizacion().toString());
       ee.setVisible(true);
     }
  
  private void Codigo_keyReleased(KeyEvent e)
  {
      LoadTable();
  }

  /**
   * A double click on a row runs the edit handler; null is passed as the event because that
   * handler never reads it.
   */
  private void jTable1_mouseClicked(MouseEvent e)
  {
      if (e.getClickCount() == 2)
      {
          jButton6_actionPerformed(null);
      }
  }
  
  /**
   * Needs a selected row and opens the comment window for IdOperacion, the id copied by the
   * selection listener.
   */
  private void btnComentario_actionPerformed(ActionEvent e)
  {
      if (tablaCotizaciones.getSelectedRow()<0){Ap.GetMessage("¡Debe de Seleccionar un elemento de la lista!",3,"Mensaje");return;}
      draneLixAdministrador comentario = new draneLixAdministrador(conn,IdOperacion,IdUsuario);
      comentario.setVisible(true);
  }
  
    /**
     * Duplicating needs a selected row and permission 107. A new-quotation window is built first
     * because its getIdCotizacion supplies the target id for the stored procedure, which copies
     * the selected quotation with branch, user and Gt.IVA. Only after the call runs do
     * LoadDatosGeneral and LoadTable fill that window with the copied data, and then it is shown.
     */
    private void btnDuplicar_actionPerformed(ActionEvent e)
    {
        if (tablaCotizaciones.getSelectedRow() < 0)
        {
            Ap.GetMessage("Debe de Seleccionar un elemento de la lista !", 3,
                          "Mensaje");
            return;
        }
        if (s.ValidarOpcion("107", IdUsuario, conn, true, false))
        {
            try
            {
                cotizacionesNuevo pd = new cotizacionesNuevo(this, conn, IdSucursal, IdUsuario, true, "");
                CallableStatement cs = conn.prepareCall("{call COTIZACIONES_DUPLICAR(?,?,?,?,?)}");
                // Both ids are parsed with Integer.parseInt, so an id beyond the int range throws
                // NumberFormatException, which the catch below reports.
                cs.setInt(1, Integer.parseInt(IdOperacion));
                cs.setInt(2, Integer.parseInt(IdSucursal));
                // Takes the user from FrameMain.idUsuario, not from this window's IdUsuario field.
                cs.setString(3, FrameMain.idUsuario);
                cs.setDouble(4, Gt.IVA);
                cs.setInt(5, Integer.parseInt(pd.getIdCotizacion()));
                cs.execute();
                System.out.print (cs);
                cs.close();
                pd.LoadDatosGeneral();
                pd.LoadTable();
                pd.setVisible(true);
            }
            catch (Exception ex)
            {
                // Any failure, from SQL or from parsing, is printed and shown as a message; the
                // new window built above is not made visible in that case.
                ex.printStackTrace();
                Ap.GetMessage(ex.getMessage(), 1,"");
            }

        }
    }
}
