/*
 * Shows a window for creating or editing a branch's correlative: a document type with its first
 * and last number, last printed number, resolution number, authorized series and authorization
 * date. The constructor stores the values passed in, loads the assigned-users grid and the
 * per-type counter grid from the database, builds the layout and, in edit mode, copies the stored
 * values into the fields. Typing in the series, from or to fields rebuilds the series start and
 * end as series|number. Saving checks the fields and the range, writes the correlative through
 * ConfiguracionesClass and replaces its user assignments with the checked rows. For types 998 and
 * 999 it also replaces the per-type counters, then closes the window.
 */
package Configuraciones;

import Beans.beansGenericoString;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The frame's fields double as the form's state. The constructor copies the stored record into
 * private fields, and the two grids read and write the public lists columnsUsuarios and
 * columnsDocs, which the save handler later turns into SQL.
 */
public class CorrelativosSucursal extends JFrame {        
    
    /**
     * Each frame has its own picker, so the date LoadCampos sets and the date save reads come
     * from the same component.
     */
    private JPanelDatePicker calendarPanel= new JPanelDatePicker("yyyy/MM/dd");
 
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  /**
   * Read-only; LoadSucursal fills it with NombreSucursal.
   */
  private JTextField txtSucursal = new JTextField();
  /**
   * Item 0 is the blank entry added by LoadDocumentos, and the save handler rejects index 0. Items
   * are beansGenericoString, and getId gives the type id sent to the database.
   */
  private JComboBox cmbDocumento = new JComboBox();
  private JTextField txtDesde = new JTextField();
  private JTextField txtHasta = new JTextField();  
  private JButton btnGuardar = new JButton();

  private Connection conn = null;
  /**
   * Branch id written with each saved correlative; the constructor sets it from its argument.
   */
  public String IdSucursal = "0";
  public String NombreSucursal = "";
  /**
   * 1 means edit: the constructor calls LoadCampos only for 1, while the save handler treats any
   * value other than 0 as edit.
   */
  private int esEdicion = 0;
  /**
   * Id of the correlative being edited, bound as a string into both grid queries. It is null in
   * create mode, and when an edit is saved it must parse as an integer, because AsignarUsuarios
   * and DocumentoUnicoInsert take an int.
   */
  private String IdCorrelativo = null;
  private String NombreTipoOperacion = "";
  /**
   * Desde, Hasta and NoActual hold the stored range only so LoadCampos can fill the fields; the
   * save handler reads the text fields instead.
   */
  private int Desde = 0;
  private int Hasta = 0;
  private int NoActual = 0;
  Vector doc = new Vector();
  
  GeneralTools Gt = new GeneralTools();
  ApplicationMessages Apm = new ApplicationMessages();
  private JTextField txtNoActual = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private Icon save = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JTextField txtNoAutorizacion = new JTextField();
  private JTextField txtSerieAutorizadaI = new JTextField();
  private JTextField txtSerieAutorizadaF = new JTextField();
  private JLabel jLabel9 = new JLabel();
  private String NoAutorizacion = null;
  private String SerieAutorizadaInicio = null;
  private String SerieAutorizadaFin = null;
  private String SerieAutorizada = null;
  private String Fecha = null;
  /**
   * Read-only box showing either the caja id passed in or the branch name, chosen in the
   * constructor.
   */
  private JTextField caja = new JTextField();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JTextField txtSerieAutorizada = new JTextField();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private JTable jTable2 = new JTable();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTable jTable3 = new JTable();
  /**
   * Stored document type id, used by LoadCampos to pick the combo entry.
   */
  private int IdTipoOperacion = 0;

  /**
   * Stores every argument before anything else runs, because loadUser and loadDocUnico bind
   * IdCorrelativo and LoadCampos reads the stored range, series and date. Any exception while
   * building the frame is printed, and the frame is left as far as it got.
   */
  public CorrelativosSucursal(Connection conn,String IdSucursal,String NombreSucursal,int IdTipoOperacion, int esEdicion,String IdCorrelativo,
                              String NombreTipoOperacion,int Desde,int Hasta,int NoActual,String NoAutorizacion,String SerieAutorizadaInicio,
                              String SerieAutorizadaFin,String Fecha, String idCaja, String SerieAutorizada) {
    try {
      this.conn = conn;
      this.IdSucursal = IdSucursal;
      this.NombreSucursal = NombreSucursal;
      this.esEdicion = esEdicion;
      this.IdCorrelativo = IdCorrelativo;
      this.NombreTipoOperacion = NombreTipoOperacion;
      this.Desde = Desde;
      this.Hasta = Hasta;
      this.NoActual = NoActual;
      this.NoAutorizacion = NoAutorizacion;
      this.SerieAutorizada = SerieAutorizada;
      this.SerieAutorizadaInicio = SerieAutorizadaInicio;
      this.SerieAutorizadaFin = SerieAutorizadaFin;      
      this.SerieAutorizada = SerieAutorizada;
      this.Fecha = Fecha;
      this.IdTipoOperacion = IdTipoOperacion;
      
      // Runs before jbInit: it sets jTable1's model, which jbInit then puts into the first tab's
      // scroll pane.
      loadUser();
      
      // FrameMain keeps parallel lists: the position of the current branch in idCambioSucursal
      // gives its caja type in idTipoCajaCambioSucursal. Type "2" shows the caja id passed in; any
      // other type shows the branch name.
      if (FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("2")){
        this.caja.setText(idCaja);
      }
      else{
        this.caja.setText(FrameMain.NombreSucursal);
      }
      jbInit();
      setResizable(false);
      // Only caja type "3" leaves the user grid enabled, so only then can assignments be changed
      // before saving.
      if (!FrameMain.idTipoCajaCambioSucursal.get(FrameMain.idCambioSucursal.indexOf(FrameMain.IdSucursal)).toString().equals("3")){
        jTable1.setEnabled(false);
      }
      else{
        jTable1.setEnabled(true);
      }
      
      // Runs after jbInit, so jTable3 already sits in the Documento Unico tab when its model is
      // set.
      loadDocUnico(); 
      
      Gt.centerFrame(this);
      setIconImage(GeneralTools.iconoWifin);
      // The combo listener is already registered by jbInit, so adding the blank first item selects
      // it and fires cmbDocumento_actionPerformed. That call disables the Documento Unico tab
      // until a type 998 or 999 is chosen.
      LoadDocumentos();
      LoadSucursal();
      // Edit mode loads last, so the combo already holds its items when LoadCampos picks the
      // stored type. If that changes the selection, the listener runs again and sets the tab for
      // the stored type.
      if (esEdicion==1) LoadCampos();

    } catch (Exception e) {
         e.printStackTrace();
    }
  }


  /**
   * Fills the combo with a blank entry, then one id/name entry per operation type whose
   * columna_correlativo is not empty. The blank entry is added before the query, so it is there
   * even when the query fails; errors are only printed.
   */
  private void LoadDocumentos() {
    String sql = "SELECT id_tipo_operacion,nombre_tipo_operacion FROM far_tipo_operaciones WHERE columna_correlativo<>''";
    try {
      cmbDocumento.addItem(new beansGenericoString("",""));
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {

        cmbDocumento.addItem(new beansGenericoString(rs.getString("id_tipo_operacion"),rs.getString("nombre_tipo_operacion")));

      }
      rs.close();
      stmt.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void LoadSucursal() {
    this.txtSucursal.setText(NombreSucursal);
  }

  /**
   * Locks the type, from and to fields, so an edit changes only the last printed number,
   * resolution, series and date. It fills every field from the values given to the constructor.
   */
  private void LoadCampos() {
    this.cmbDocumento.setEnabled(false);
    // Builds a bean holding only the type id with an empty name, to select the stored type among
    // the combo items.
    this.cmbDocumento.setSelectedItem(new beansGenericoString(String.valueOf(IdTipoOperacion),""));
    this.txtDesde.setEditable(false);
    this.txtHasta.setEditable(false);
    this.txtDesde.setText(String.valueOf(Desde));
    this.txtHasta.setText(String.valueOf(Hasta));
    // jbInit leaves this field read-only because in create mode it follows Desde; edit mode
    // unlocks it.
    this.txtNoActual.setEditable(true);
    this.txtNoActual.setText(String.valueOf(NoActual));
    this.txtNoAutorizacion.setText(NoAutorizacion);
    this.txtSerieAutorizada.setText(SerieAutorizada);    
    this.txtSerieAutorizadaI.setText(SerieAutorizadaInicio);
    this.txtSerieAutorizadaF.setText(SerieAutorizadaFin);
    this.txtSerieAutorizada.setText(SerieAutorizada);
    this.calendarPanel.setText(Fecha);
  }

  /**
   * Lays out the frame with absolute bounds: the form panel on the left using XYLayout positions
   * (x, y, width, height), the save button under it and the two grid tabs on the right. It also
   * registers every listener, so it must run before LoadDocumentos adds combo items.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(834, 348));
    this.setTitle("Correlativos Sucursal");
    jLabel1.setText("Sucursal:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Documento:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText("Desde:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Hasta:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 5, 380, 265));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    txtSucursal.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtSucursal.setEditable(false);
    cmbDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    cmbDocumento.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            cmbDocumento_actionPerformed(e);
          }
        });
    txtDesde.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // Keys released in from, to and series all rebuild the series start and end; from also drives
    // the last printed number in create mode.
    txtDesde.addKeyListener(new KeyAdapter() {

          public void keyReleased(KeyEvent e) {
            txtDesde_keyReleased(e);
          }
        });
    txtHasta.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtHasta.addKeyListener(new KeyAdapter() {

          public void keyReleased(KeyEvent e) {
            txtHasta_keyReleased(e);
          }
        });
    btnGuardar.setText("Guardar");
    btnGuardar.setFont(new Font("Tahoma", Font.PLAIN, 13));
    btnGuardar.setIcon(save);
    btnGuardar.setBounds(new Rectangle(5, 280, 380, 30));
    btnGuardar.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            btnGuardar_actionPerformed(e);
          }
        });
    calendarPanel.setTextFont(new Font("Tahoma", Font.PLAIN, 13));
    calendarPanel.setLabelPreferedSize(new Dimension(0, 0));
    calendarPanel.setToolTipText("Formato (yyyy/mm/dd)");
    calendarPanel.setFont(new Font("Verdana", Font.PLAIN, 11));
    txtNoActual.setEditable(false);
    jLabel5.setText("Ultimo Impreso:");
    jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel6.setText("No. Resoluci\u00f3n:");
    jLabel6.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel7.setText("Serie Desde/Hasta:");
    jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("Fecha Autoriza.:");
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtNoAutorizacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtSerieAutorizadaI.setFont(new Font("Tahoma", Font.PLAIN, 13));
    // Series start and end are read-only and start at "0". generarSeries overwrites them as the
    // user types, and LoadCampos sets them in edit mode.
    txtSerieAutorizadaI.setText("0");
    txtSerieAutorizadaI.setEditable(false);
    txtSerieAutorizadaF.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtSerieAutorizadaF.setText("0");
    txtSerieAutorizadaF.setEditable(false);
    jLabel9.setText("-");
    jLabel9.setFont(new Font("Verdana", Font.PLAIN, 12));
    caja.setFont(new Font("Tahoma", Font.PLAIN, 13));
    caja.setEditable(false);
    // A key released in the caja box runs the same handler as from, rebuilding the series.
    caja.addKeyListener(new KeyAdapter() {

          public void keyReleased(KeyEvent e) {
            txtDesde_keyReleased(e);
          }
        });
    jLabel11.setText("Caja:");
    jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel10.setText("Serie Autorizada:");
    jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtSerieAutorizada.setFont(new Font("Tahoma", Font.PLAIN, 13));
    txtSerieAutorizada.addKeyListener(new KeyAdapter() {

          public void keyReleased(KeyEvent e) {
            txtSerieAutorizadaI1_keyReleased(e);
          }
        });
    jTabbedPane1.setBounds(new Rectangle(395, 5, 415, 300));
    jPanel2.setLayout(null);
    jPanel3.setLayout(null);
    jScrollPane1.setBounds(new Rectangle(0, 0, 410, 270));
    jScrollPane2.setBounds(new Rectangle(0, 0, 410, 270));
    jPanel1.add(txtSerieAutorizada, new XYConstraints(123, 183, 105, 20));
    jPanel1.add(jLabel10, new XYConstraints(8, 188, 105, 15));
    jPanel1.add(jLabel11, new XYConstraints(8, 58, 75, 15));
    jPanel1.add(caja, new XYConstraints(123, 58, 230, 20));
    jPanel1.add(jLabel9, new XYConstraints(233, 208, 10, 20));
    jPanel1.add(txtSerieAutorizadaF, new XYConstraints(248, 208, 105, 20));
    jPanel1.add(txtSerieAutorizadaI, new XYConstraints(123, 208, 105, 20));
    jPanel1.add(txtNoAutorizacion, new XYConstraints(123, 158, 230, 20));
    jPanel1.add(jLabel8, new XYConstraints(8, 238, 100, 15));
    jPanel1.add(jLabel7, new XYConstraints(8, 213, 120, 15));
    jPanel1.add(jLabel6, new XYConstraints(8, 163, 115, 15));
    jPanel1.add(jLabel5, new XYConstraints(8, 138, 100, 15));
    jPanel1.add(txtNoActual, new XYConstraints(123, 133, 105, 20));
    jPanel1.add(txtHasta, new XYConstraints(123, 108, 105, 20));
    jPanel1.add(txtDesde, new XYConstraints(123, 83, 105, 20));
    jPanel1.add(cmbDocumento, new XYConstraints(123, 33, 230, 20));
    jPanel1.add(txtSucursal, new XYConstraints(123, 8, 230, 20));
    jPanel1.add(jLabel1, new XYConstraints(8, 8, 75, 15));
    jPanel1.add(jLabel2, new XYConstraints(8, 33, 75, 15));
    jPanel1.add(jLabel3, new XYConstraints(8, 88, 75, 15));
    jPanel1.add(jLabel4, new XYConstraints(8, 113, 75, 15));
    jPanel1.add(calendarPanel, new XYConstraints(123, 233, 105, 20));
    // The date text cannot be typed, so its value comes from the picker or from LoadCampos.
    calendarPanel.setTextFieldEditable(false);
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel2.add(jScrollPane1, null);
    // Tab order matters: cmbDocumento_actionPerformed enables and disables index 1, which is
    // Documento Unico.
    jTabbedPane1.addTab("Usuarios Asignados", jPanel2);
    jScrollPane2.getViewport().add(jTable3, null);
    jPanel3.add(jScrollPane2, null);
    jTabbedPane1.addTab("Documento Unico", jPanel3);
    this.getContentPane().add(jTabbedPane1, null);
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(btnGuardar, null);

  }


  /**
   * Rows behind the user grid, one per user read by loadUser; AsignarUsuarios writes the rows
   * whose select flag is set.
   */
  public ArrayList<beanUsuario> columnsUsuarios = new ArrayList<beanUsuario>();
  /**
   * Grid model over columnsUsuarios with columns code, name and an assign checkbox.
   */
  public SortableTableModel dataModelUsuarios =
      new SortableTableModel() {

        public int getColumnCount() {
          return 3;
        }

        public int getRowCount() {
          return columnsUsuarios.size();
        }

        public String getColumnName(int column) {

          switch (column) {

          case 0:
            return "Codigo";
          case 1:
            return "Nombre";          
          case 2:
            return "Asignar";
          }

          return "";
        }

        // Returning Boolean for column 2 makes JTable draw and edit that column as a checkbox.
        public Class getColumnClass(int c) {

          switch (c) {
          case 0:
            return String.class;
          case 1:
            return String.class;
          case 2:
            return Boolean.class;
          default:
            return beanUsuario.class;
          }

        }

        public boolean isCellEditable(int row, int col) {
          // Only the "Asignar" column can be edited.
          if (col == 2) {
            return true;
          } else {
            return false;
          }
        }

        // indexes comes from SortableTableModel. When it is set, the displayed row is mapped
        // through it to the list position, so a sorted view still reads the right bean.
        public Object getValueAt(int row, int column) {
          int rowIndex = row;
          if (indexes != null)
              rowIndex = indexes[row];
          beanUsuario bean = columnsUsuarios.get(rowIndex);

          switch (column) {

          case 0:
            return bean.getCodigo();
          case 1:
            return bean.getNombre();
          case 2:
            return bean.isSelect();
          default:
            return bean;
          }
        }


        // Commas are stripped before converting. For column 2, any text other than true (ignoring
        // case) gives false. A failed conversion is swallowed, yet the cell is still reported as
        // updated, so the grid redraws the old value.
        public void setValueAt(Object aValue, int row, int column) {
          try {
            int rowIndex = row;
            if (indexes != null)
                rowIndex = indexes[row];
            beanUsuario bean = columnsUsuarios.get(rowIndex);

            switch (column) {
            case 0:
              bean.setCodigo(aValue.toString().replaceAll(",", ""));
              break;
            case 1:
              bean.setNombre(aValue.toString().replaceAll(",", ""));
              break;
            case 2:
              bean.setSelect(Boolean.parseBoolean(aValue.toString().replaceAll(",", "")));
              break;
            default:
            }
          } catch (Exception e) {
          }
          fireTableCellUpdated(row, column);
        }
      };

  /**
   * Rows behind the single-document grid, one per type with APLICA_DOCUMENTO_UNICO set;
   * DocumentoUnicoInsert writes each one of them.
   */
  public ArrayList<beanDocUnico> columnsDocs = new ArrayList<beanDocUnico>();
  /**
   * Grid model over columnsDocs with name and last printed counter. Unlike the user model, it
   * reads rows by display index directly, without indexes.
   */
  public SortableTableModel dataModelDocs = 
      new SortableTableModel() {

        public int getColumnCount() {
          return 2;
        }

        public int getRowCount() {
          return columnsDocs.size();
        }

        public String getColumnName(int column) {

          switch (column) {

          case 0:
            return "Nombre";          
          case 1:
            return "Ultimo Impreso";
          }

          return "";
        }

        // Returning Integer for column 1 makes JTable treat the counter as a number when showing
        // and editing it.
        public Class getColumnClass(int c) {

          switch (c) {
          case 0:
            return String.class;
          case 1:
            return Integer.class;
          default:
            return beanDocUnico.class;
          }

        }

        public boolean isCellEditable(int row, int col) {
          // Only the "Ultimo Impreso" column can be edited.
          if (col == 1) {            
            return true;
          } else {
            return false;
          }
        }

        public Object getValueAt(int row, int column) {
          beanDocUnico bean = columnsDocs.get(row);

          switch (column) {

          case 0:
            return bean.getNombre();          
          case 1:
            return bean.getCantidad();
          default:
            return bean;
          }
        }


        // For column 1, commas are stripped before Integer.parseInt, so "1,200" stores 1200. Text
        // that still fails to parse leaves the counter unchanged.
        public void setValueAt(Object aValue, int row, int column) {
          try {
            beanDocUnico bean = columnsDocs.get(row);

            switch (column) {
            case 0:
              bean.setNombre(aValue.toString().replaceAll(",", ""));
              break;
            case 1:
              bean.setCantidad(Integer.parseInt(aValue.toString().replaceAll(",", "")));
              break;
            default:
            }
          } catch (Exception e) {
          }
          fireTableCellUpdated(row, column);
        }
      };

  /**
   * Checks run in order and stop at the first failure with a message. First a type must be chosen;
   * from, to and last printed must be filled in and pass Gt.IsNumber; resolution, series start,
   * series end and date must not be empty. Both modes then require from ≤ to and from ≤ last
   * printed ≤ to. For example, from 1, to 500 and last printed 0 is rejected as out of range,
   * while last printed 1 is accepted.
   */
  private void btnGuardar_actionPerformed(ActionEvent e) {
    if (cmbDocumento.getSelectedIndex()==0){
      Apm.GetMessage("Debe seleccionar un documento!.", 1, "Error");
      return;
    }
    if (txtDesde.getText().length()==0){
      Apm.GetMessage("Debe completar el campo Desde!", 1, "Error");
      return;
    }
    if (txtHasta.getText().length()==0){
      Apm.GetMessage("Debe completar el campo Hasta!", 1, "Error");
      return;
    }
    if (txtNoActual.getText().length()==0){
      Apm.GetMessage("Debe completar el campo No. Actual!", 1, "Error");
      return;
    }
    if (!Gt.IsNumber(txtDesde.getText())){
      Apm.GetMessage("Valor de Desde debe ser número entero!", 1, "Error");
      return;
    }
    if (!Gt.IsNumber(txtHasta.getText())){
      Apm.GetMessage("Valor de Hasta debe ser número entero!", 1, "Error");
      return;
    }
    if (!Gt.IsNumber(txtNoActual.getText())){
      Apm.GetMessage("Valor de No. Actual debe ser número entero!", 1, "Error");
      return;
    }
    
    if (txtNoAutorizacion.getText().length()==0){
      Apm.GetMessage("Debe completar el campo No. Autorización!", 1, "Error");
      return;
    }
    if (txtSerieAutorizadaI.getText().length()==0){
      Apm.GetMessage("Debe completar el campo Serie Autorizada Inicio!", 1, "Error");
      return;
    }
    if (txtSerieAutorizadaF.getText().length()==0){
      Apm.GetMessage("Debe completar el campo Serie Autorizada Fin!", 1, "Error");
      return;
    }
    if (calendarPanel.getText().length()==0){
      Apm.GetMessage("Debe completar el campo Fecha Autorización!", 1, "Error");
      return;
    }
    // Create mode: a new id comes from Gt.GenerarCodigo for id_correlativo in
    // far_sucursales_correlativos and is used for the correlative, its users and its counters. The
    // last printed number is range-checked here, but it is not among the values passed to
    // GuardarCorrelativosDocumento.
    if (esEdicion == 0) {
      if (Integer.parseInt(txtDesde.getText()) > Integer.parseInt(txtHasta.getText())) {
        Apm.GetMessage("Valor de Hasta no puede ser menor al Valor de Desde!", 1,
                       "Error");
      } else {
        if (Integer.parseInt(txtNoActual.getText()) >= Integer.parseInt(txtDesde.getText()) &&
            Integer.parseInt(txtNoActual.getText()) <= Integer.parseInt(txtHasta.getText())) {
          ConfiguracionesClass cc = new ConfiguracionesClass(conn);
          int IdCorrelativo = Gt.GenerarCodigo(conn, "id_correlativo", "far_sucursales_correlativos");
          cc.GuardarCorrelativosDocumento(IdCorrelativo, IdSucursal,
                                          ((beansGenericoString)cmbDocumento.getSelectedItem()).getId(),
                                          Integer.parseInt(txtDesde.getText()),
                                          Integer.parseInt(txtHasta.getText()),
                                          txtNoAutorizacion.getText(),
                                          txtSerieAutorizadaI.getText(),
                                          txtSerieAutorizadaF.getText(),
                                          calendarPanel.getText().toString(),
                                          txtSerieAutorizada.getText());
          // AsignarUsuarios and DocumentoUnicoInsert rethrow failures as RuntimeException, so on
          // error the success message and dispose below are skipped and the window stays open.
          AsignarUsuarios(IdCorrelativo);
          
          // Only type ids "998" and "999" also store per-type counters, the same ids for which
          // cmbDocumento_actionPerformed enables the Documento Unico tab.
          if (((beansGenericoString)cmbDocumento.getSelectedItem()).getId().equals("998") ||
              ((beansGenericoString)cmbDocumento.getSelectedItem()).getId().equals("999") ){
            DocumentoUnicoInsert(IdCorrelativo);
          }
          
          Apm.GetMessage("Correlativos Guardados con Exito!", 3, "Información");
          this.dispose();
        } else {
          Apm.GetMessage("Valor de No. Actual no encuentra dentro del rango!", 1,
                         "Error");
        }

      }
    } else {
      // Edit mode repeats the range checks, then updates the existing record by IdCorrelativo and
      // passes the last printed number too. IdCorrelativo must parse as an integer for the user
      // and counter rewrites.
      if (Integer.parseInt(txtDesde.getText()) > Integer.parseInt(txtHasta.getText())) {
        Apm.GetMessage("Valor de Hasta no puede ser menor al Valor de Desde!", 1,
                       "Error");
      } else {
        if (Integer.parseInt(txtNoActual.getText()) >= Integer.parseInt(txtDesde.getText()) &&
          Integer.parseInt(txtNoActual.getText()) <= Integer.parseInt(txtHasta.getText())) {
          ConfiguracionesClass cc = new ConfiguracionesClass(conn);
          cc.UpdateCorrelativoDocumento(this.IdCorrelativo, IdSucursal,
                                  ((beansGenericoString)cmbDocumento.getSelectedItem()).getId(),
                                  Integer.parseInt(txtDesde.getText()),
                                  Integer.parseInt(txtHasta.getText()),
                                  Integer.parseInt(txtNoActual.getText()),
                                  txtNoAutorizacion.getText(),
                                  txtSerieAutorizadaI.getText(),
                                  txtSerieAutorizadaF.getText(),
                                  calendarPanel.getText().toString(),
                                  txtSerieAutorizada.getText());          
          
          AsignarUsuarios(Integer.valueOf(this.IdCorrelativo));
          

          if (((beansGenericoString)cmbDocumento.getSelectedItem()).getId().equals("998") ||
              ((beansGenericoString)cmbDocumento.getSelectedItem()).getId().equals("999") ){
            DocumentoUnicoInsert(Integer.valueOf(this.IdCorrelativo));
          }
          Apm.GetMessage("Correlativos Editados con Exito!", 3, "Información");
         this.dispose(); 
        }
        else{
          Apm.GetMessage("Valor de No. Actual no encuentra dentro del rango!", 1,
                         "Error");
        }
      }
    }
  }

  /**
   * Rebuilds the series first. Then, in create mode, the last printed number copies from through
   * Integer.parseInt, so "007" becomes "7". An empty or non-numeric from makes parseInt throw,
   * after the series fields were already rebuilt.
   */
  private void txtDesde_keyReleased(KeyEvent e) {
    generarSeries();   
    if (esEdicion == 0) {this.txtNoActual.setText(Integer.toString(Integer.parseInt(txtDesde.getText())));}        
  }

  private void txtSerieAutorizadaI1_keyReleased(KeyEvent e) {
      generarSeries();      
  }

  /**
   * Joins the typed series and each end of the range with a bar: series A, from 1 and to 500 give
   * A|1 and A|500.
   */
  private void generarSeries() {    
      this.txtSerieAutorizadaI.setText(this.txtSerieAutorizada.getText()+"|"+this.txtDesde.getText());
      this.txtSerieAutorizadaF.setText(this.txtSerieAutorizada.getText()+"|"+this.txtHasta.getText());
  }

  private void txtHasta_keyReleased(KeyEvent e) {
    generarSeries();
  }
  
  
   /**
    * Loads every user with an asignado flag that is true when
    * far_usuarios_por_documentos_correlativos holds at least one row for that user and
    * IdCorrelativo. In create mode IdCorrelativo is null, and an equality with NULL matches no
    * row, so every user starts unassigned. SQL errors are printed and leave the list as far as it
    * was read; the model and header setup below run either way.
    */
   public void loadUser() {
    
    try {
        
      String sql = "SELECT b.nombre_usuario,b.id_usuario,IF((SELECT COUNT(id_usuario_correlativo) FROM far_usuarios_por_documentos_correlativos a WHERE " +
                   "a.id_usuario = b.id_usuario and a.id_correlativo =?) = 0,FALSE,TRUE) asignado " +
                   "FROM  far_usuarios b  " ;        

      System.out.println(sql);
        
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, IdCorrelativo);
      ResultSet rs = stmt.executeQuery();              
                
      while (rs.next()) {
        beanUsuario beans = new beanUsuario();
        beans.setCodigo(rs.getString("id_usuario"));
        beans.setNombre(rs.getString("nombre_usuario"));
        beans.setSelect(rs.getBoolean("asignado"));
        
        columnsUsuarios.add(beans);
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
        System.out.println(e.toString());
    }
    
    // The code column gets preferred width 0, leaving most of the width to name and assign.
    jTable1.setModel(dataModelUsuarios);   
    
    jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(0);
    jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(150);
    jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
    
    jTable1.setRowHeight(20);
    jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
      
    renderer.setHorizontalAlignment(JLabel.CENTER);
    rendererRight.setHorizontalAlignment(JLabel.RIGHT);   
      
    renderer.setBackground(new Color(224,223,227));
    renderer.setFont(new Font("Verdana",Font.BOLD,10));
    renderer.setBorder(jTable1.getBorder());
        
    // Header cells use the renderer built above: centered, grey background, bold Verdana 10.
    JTableHeader tj = jTable1.getTableHeader();
    tj.setDefaultRenderer(renderer);
    
  }


   /**
    * Fills columnsDocs from the query below and binds jTable3 to dataModelDocs, with the same
    * header styling as the user grid.
    */
   public void loadDocUnico() {
    
    try {
        
      String sql = "SELECT a.`ID_TIPO_OPERACION`, a.`NOMBRE_TIPO_OPERACION`, IFNULL(b.`CORRELATIVO`, 0) Correlativo\n" + 
                   "FROM far_tipo_operaciones a\n" + 
                   "LEFT JOIN `far_correlativos_documentos_unicos` b ON a.`ID_TIPO_OPERACION` = b.`ID_TIPO_OPERACION`\n" + 
                   "AND b.`ID_CORRELATIVO` = ?\n" +
                   "WHERE a.`APLICA_DOCUMENTO_UNICO` = TRUE ";
                   
      // The condition on b sits in the join, so every type is listed once, with this correlative's
      // counter or 0. In create mode IdCorrelativo is null, which matches no counter.
      System.out.println(sql);
        
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, this.IdCorrelativo);
      ResultSet rs = stmt.executeQuery();              
                
      while (rs.next()) {
        beanDocUnico beans = new beanDocUnico();
        beans.setCodiDocumento(rs.getString("id_tipo_operacion"));
        beans.setNombre(rs.getString("nombre_tipo_operacion"));
        // IFNULL in the query makes a type with no stored counter load as 0.
        beans.setCantidad(rs.getInt("Correlativo"));
               
        columnsDocs.add(beans);
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
        System.out.println(e.toString());
    }
    
    jTable3.setModel(dataModelDocs);   
    
    jTable3.getColumn(jTable3.getColumnName(0)).setPreferredWidth(0);
    jTable3.getColumn(jTable3.getColumnName(1)).setPreferredWidth(50);    
    
    jTable3.setRowHeight(20);
    jTable3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    DefaultTableCellRenderer rendererRight = new DefaultTableCellRenderer();
      
    renderer.setHorizontalAlignment(JLabel.CENTER);
    rendererRight.setHorizontalAlignment(JLabel.RIGHT);   
      
    renderer.setBackground(new Color(224,223,227));
    renderer.setFont(new Font("Verdana",Font.BOLD,10));
    renderer.setBorder(jTable3.getBorder());
        
    JTableHeader tj = jTable3.getTableHeader();
    tj.setDefaultRenderer(renderer);
  }
  
  /**
   * Replaces the user assignments of correlative code: it deletes all its rows, then inserts one
   * row per checked user in a single multi-row statement. With users 5 and 9 checked and code 12,
   * the statement ends values('5',12),('9',12), and substring cuts the trailing comma. With no
   * user checked, insertar stays false and only the delete runs. Any failure shows a message and
   * is rethrown as RuntimeException, and both statements are closed in finally.
   */
  private void AsignarUsuarios(int code) {

      boolean insertar = false;
      
      PreparedStatement stmtDelete = null;
      PreparedStatement stmtInsert = null;
      
      try {
  
            String sqlDelete =
                "delete from far_usuarios_por_documentos_correlativos where id_correlativo = ? " ;      
              
            stmtDelete = conn.prepareStatement(sqlDelete);                      
            stmtDelete.setInt(1, code);
            stmtDelete.executeUpdate();

                  
            String sqlInsert =
                "insert into far_usuarios_por_documentos_correlativos(id_usuario,id_correlativo)values" ;
            
            Iterator opcionesIterator = columnsUsuarios.iterator();

            while (opcionesIterator.hasNext()) {

                beanUsuario bean = (beanUsuario)opcionesIterator.next();
                if (bean.isSelect()){
                    
                    sqlInsert +=  "('" + bean.getCodigo() + "'," + code +"),";
                    insertar = true;
                }
                
                System.out.println(sqlInsert);
            }            

            System.out.println(sqlInsert);
            if (insertar){
  
                stmtInsert = conn.prepareStatement(sqlInsert.substring(0,sqlInsert.length()-1));                        
                System.out.println(sqlInsert);
                stmtInsert.executeUpdate();
                
            }
  
      } catch(Exception e1){
          e1.printStackTrace();
          Apm.GetMessage("Error al guardar los usuarios asignados!", 1, "Error");
          throw new RuntimeException(e1);
      } finally {
          cerrar(stmtDelete);
          cerrar(stmtInsert);
      }
  }

  /**
   * Closes a statement if one was created. A close error is printed, not thrown, so each finally
   * block still reaches its second close when the first close fails.
   */
  private void cerrar(Statement stmt) {
      try {
          if (stmt != null) stmt.close();
      } catch (SQLException e) {
          e.printStackTrace();
      }
  }
  
  /**
   * Replaces the per-type counters of correlative code the same way. It writes every row of
   * columnsDocs, counter 0 included, with the type id and counter quoted as text. For code 12 and
   * one row with type 5 and counter 30, the values part is (12, '5','30'). Failures show a message
   * and are rethrown as RuntimeException.
   */
  private void DocumentoUnicoInsert(int code){
      
      PreparedStatement stmtDelete = null;
      PreparedStatement stmtInsert = null;
      
      try {
  
            String sqlDelete =
                "delete from far_correlativos_documentos_unicos where id_correlativo = ? " ;      
              
            stmtDelete = conn.prepareStatement(sqlDelete);                      
            stmtDelete.setInt(1, code);
            stmtDelete.executeUpdate();

                  
            String sqlInsert =
                "insert into far_correlativos_documentos_unicos(id_correlativo,id_tipo_operacion,correlativo)values" ;
            
            Iterator opcionesIterator = columnsDocs.iterator();

            while (opcionesIterator.hasNext()) {

                beanDocUnico bean = (beanDocUnico)opcionesIterator.next();
                  
                sqlInsert +=  "(" + code + ", '" + bean.getCodiDocumento() + "','" + bean.getCantidad() + "'),";
                
            }            
            
            stmtInsert = conn.prepareStatement(sqlInsert.substring(0,sqlInsert.length()-1));                        
            System.out.println(sqlInsert);
            stmtInsert.executeUpdate();  
      } catch(Exception e1){
          e1.printStackTrace();
          Apm.GetMessage("Error al guardar los correlativos de documento unico!", 1, "Error");
          throw new RuntimeException(e1);
      } finally {
          cerrar(stmtDelete);
          cerrar(stmtInsert);
      }
  }

  private void btnBuscar_actionPerformed(ActionEvent e) {
  }

  /**
   * Runs whenever the combo selection fires, including when LoadDocumentos adds the blank first
   * item. Ids "998" and "999" enable the Documento Unico tab and its grid; every other id, the
   * blank one included, disables both.
   */
  private void cmbDocumento_actionPerformed(ActionEvent e) {
    System.out.println(((beansGenericoString)cmbDocumento.getSelectedItem()).getId().toString());
    
    if (((beansGenericoString)cmbDocumento.getSelectedItem()).getId().equals("998") ||
      ((beansGenericoString)cmbDocumento.getSelectedItem()).getId().equals("999") ){
        
        jTable3.setEnabled(true);
        jTabbedPane1.setEnabledAt(1, true);        
      }
      else{        
        jTable3.setEnabled(false);
        jTabbedPane1.setEnabledAt(1, false);  
      }        
  }
  
  /**
   * One user row: codigo is the id_usuario from far_usuarios, and Select marks whether the user is
   * assigned to this correlative.
   */
  public class beanUsuario {
          private String codigo;
          private String Nombre;          
          private boolean Select;

          public beanUsuario() {
              super();
          }
          
          public void setCodigo(String codigo) {
              this.codigo = codigo;
          }

          public String getCodigo() {
              return codigo;
          }

          public void setNombre(String Nombre) {
              this.Nombre = Nombre;
          }

          public String getNombre() {
              return Nombre;
          }
          public void setSelect(boolean Select) {
              this.Select = Select;
          }

          public boolean isSelect() {
              return Select;
          }
      }
  /**
   * One single-document row: codiDocumento is the operation type id written by
   * DocumentoUnicoInsert, and Cantidad is the counter shown and edited in column 1.
   */
  public class beanDocUnico {
          private String codigo;
          private String codiDocumento;
          private String Nombre;          
          private int Cantidad;

          public beanDocUnico() {
              super();
          }
          
          public void setCodigo(String codigo) {
              this.codigo = codigo;
          }

          public String getCodigo() {
              return codigo;
          }

          public void setNombre(String Nombre) {
              this.Nombre = Nombre;
          }

          public String getNombre() {
              return Nombre;
          }
          public void setCantidad(int Cantidad) {
              this.Cantidad = Cantidad;
          }

          public int getCantidad() {
              return Cantidad;
          }

        public void setCodiDocumento(String codiDocumento) {
            this.codiDocumento = codiDocumento;
        }

        public String getCodiDocumento() {
            return codiDocumento;
        }
    }  
}
