/*
 * A Swing window for entering one remittance: a header (bank, bank address, date, folio), a fixed
 * seven-row detail grid, and running totals of containers and amount. Grid cells live in the flat
 * Vector `columns`, six entries per row, which the anonymous table model reads and writes; each
 * accepted edit calls `sumar`, which re-totals from that Vector. The constructor builds the
 * widgets, fills the bank combo from far_bancos, then seeds the grid. Saving checks the header,
 * takes max+1 as the new id, needs a non-"0" cash-close id, and inserts the header and one detail
 * row per grid row in one transaction. It then prints the report, refreshes the parent list and
 * disposes the window.
 */
package Priladex;

import Farmacias.FrameMain;

import Tools.ConstantesSistema;
import Tools.GeneralTools;
import Tools.ReportManager;
import Tools.TextAreaRenderer3;
import Tools.TextFieldEditor;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Entry form for a new remittance: a header (bank, date, folio) and a fixed seven-row detail grid,
 * saved to far_priladex and far_priladex_detalle.
 */
public class priladexNuevo extends JFrame {
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel2 = new JLabel();
  private JTextField nombreSucursal = new JTextField();
  private JTextField domicilioSucursal = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JComboBox nombreBanco = new JComboBox();
  private JLabel jLabel5 = new JLabel();
  private JTextField domicilioBanco = new JTextField();
  private JTextField totalEnvases = new JTextField();
  private JLabel jLabel11 = new JLabel();
  private JTextField totalEnvio = new JTextField();
  private JLabel jLabel12 = new JLabel();
  private JPanel jPanel8 = new JPanel();
  private XYLayout xYLayout8 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JLabel jLabel13 = new JLabel();
  private JPanelDatePicker fecha = new JPanelDatePicker("yyyy/MM/dd");
  private JScrollPane jScrollPane1 = new JScrollPane();
  private Icon Save = new ImageIcon(getClass().getResource(FrameMain.Gt.IMAGEN_GUARDAR));
  /**
   * Row-major cell store: the value for (row, col) sits at index row * 6 + col, so the seven
   * seeded rows hold 42 entries and row 2, column 4 is index 16.
   */
  Vector columns = new Vector();
  /**
   * Header names, one per model column; getColumnName reads them by index, so all six must be
   * present before the model is attached to the table.
   */
  Vector Nombrecolumns = new Vector();
  private GeneralTools Gt = new GeneralTools();
  /**
   * The column count is fixed at six and the row count is derived from the Vector size, so 42
   * entries give 7 rows.
   */
  TableModel dataModel = new AbstractTableModel() {
      public int getColumnCount() {
          return 6;
      }
      public int getRowCount() {
          return columns.size() / 6;
      }
      public Object getValueAt(int row, int col) {
          // (row + 1 - 1) is just row, so row 1, column 2 reads index 8.
          return columns.elementAt((row + 1 - 1 ) * 6 + col);
      }
      public String getColumnName(int column) {
          return Nombrecolumns.elementAt(column).toString();
      }
      public Class getColumnClass(int c) {
          // Reads row 0, so the grid must hold at least one row; every seeded value is a String,
          // so each column reports String.
          return getValueAt(0, c).getClass();
      }
      // Only the "Tipo" column is read-only; the letters seeded there cannot be changed, while the
      // last column stays editable.
      public boolean isCellEditable(int row, int col) {
            if(col == 1 )
              return false;
            else
                return true;
      }
      public void  setValueAt(Object aValue, int row, int column) {
      // Quantity must be an integer once thousands commas are stripped; a rejected value shows a
      // message and returns early, so the old value stays in columns and the totals are not
      // recomputed.
      if(column == 2){
        if(!FrameMain.Gt.isIntegerByJava(aValue.toString().replaceAll(",","")))
        {
          FrameMain.Ap.GetMessage("El valor ingresado no es valido.",JOptionPane.INFORMATION_MESSAGE,"");
          return;
        }
      }

      // Amount must pass the currency check; the accepted text is stripped of commas, parsed to a
      // double and stored as the "#.##" formatted result from FormatValue rather than as typed.
      if(column == 4){
          if(!Gt.isCurrencyByJava(aValue.toString().replaceAll(",","")))
          {
            FrameMain.Ap.GetMessage("El valor ingresado no es valido.",JOptionPane.INFORMATION_MESSAGE,"");
            return;
          }
          aValue=Gt.FormatValue("#.##",Double.parseDouble(aValue.toString().replaceAll(",","")));
        }

        // The view's column count is used as the stride here; it matches the model's six only
        // while the table shows all six columns.
        columns.setElementAt(aValue, row * jTable1.getColumnCount() + column);
        fireTableCellUpdated(row, column);

        // Totals are rebuilt after every accepted edit, text columns included, so they always
        // reflect the whole Vector.
        sumar();
        }
    };
  private JTable jTable1 = new JTable();
  /**
   * Set from the constructor argument but replaced by a fresh max+1 id in guardar before any
   * insert.
   */
  private String  idRemesa = "";
  /**
   * Bank ids kept in the same order as the combo items, so a combo index doubles as an index here;
   * entry 0 is the blank placeholder.
   */
  private Vector idBanco = new Vector();
  private JLabel jLabel6 = new JLabel();
  private JTextField noFolio = new JTextField();
  private priladexAdministrador parent = null;
  /**
   * The parent is expected to be a priladexAdministrador, since its list is refreshed on save and
   * on close; any exception during setup is only printed, not rethrown.
   */
  public priladexNuevo(java.awt.Frame parent,String id ) {
    try {
      this.parent = (priladexAdministrador)parent;
      this.idRemesa = id;
      nombreSucursal.setText(FrameMain.NombreSucursal);
      domicilioSucursal.setText(ConstantesSistema.getDEPARTAMENTO_SUCURSAL());
      jbInit();
      this.setResizable(false);
      loadBancos();
      LoadTable();
      FrameMain.Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
//Component initialization
  private void jbInit() throws Exception  {
    // Null layout: each panel is placed by absolute bounds, which is why the frame is later made
    // non-resizable.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(710, 421));
    this.setTitle("Nueva Registro");
    // Closing the window reloads the parent's list even when nothing was saved.
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jPanel2.setBounds(new Rectangle(10, 5, 690, 90));
    jPanel2.setLayout(xYLayout2);
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel2.setText("Recibimos de:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreSucursal.setEditable(false);
    nombreSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    domicilioSucursal.setEditable(false);
    domicilioSucursal.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Con Domicilio en:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Para entregar a:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    nombreBanco.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel5.setText("Con Domicilio en:");
    jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    domicilioBanco.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    totalEnvases.setEditable(false);
    totalEnvases.setText("0");
    totalEnvases.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    totalEnvases.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel11.setText("Total de Envases:");
    jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
    totalEnvio.setEditable(false);
    totalEnvio.setText("0.00");
    totalEnvio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    totalEnvio.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel12.setText("Total del Envio:");
    jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
    jPanel8.setBounds(new Rectangle(10, 310, 690, 65));
    jPanel8.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel8.setLayout(xYLayout8);
    jButton1.setText("Guardar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setIcon(Save);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel13.setText("Fecha:");
    jLabel13.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel2.add(noFolio, new XYConstraints(483, 58, 110, 20));
    jPanel2.add(jLabel6, new XYConstraints(383, 63, 100, 15));
    jPanel2.add(jLabel13, new XYConstraints(3, 63, 100, 15));
    jPanel2.add(domicilioBanco, new XYConstraints(483, 33, 195, 20));
    jPanel2.add(jLabel5, new XYConstraints(383, 38, 100, 15));
    jPanel2.add(nombreBanco, new XYConstraints(483, 8, 195, 20));
    jPanel2.add(jLabel4, new XYConstraints(388, 13, 100, 15));
    jPanel2.add(jLabel3, new XYConstraints(3, 38, 100, 15));
    jPanel2.add(domicilioSucursal, new XYConstraints(103, 33, 275, 20));
    jPanel2.add(nombreSucursal,     new XYConstraints(103, 8, 275, 20));
    jPanel2.add(jLabel2,         new XYConstraints(3, 13, 85, 15));
    jPanel2.add(fecha,  new XYConstraints(103, 58, 110, 20));
    jPanel8.add(jButton1,     new XYConstraints(3, 3, 60, 55));
    jPanel8.add(totalEnvio,    new XYConstraints(573, 33, 105, 20));
    jPanel8.add(jLabel12,  new XYConstraints(468, 38, 100, 15));
    jPanel8.add(totalEnvases,  new XYConstraints(573, 8, 105, 20));
    jPanel8.add(jLabel11,  new XYConstraints(468, 13, 100, 15));
    // The date cannot be typed; it changes only through the picker, which keeps the "yyyy/MM/dd"
    // text that guardar inserts as a quoted literal.
    fecha.setTextFieldEditable(false);
    fecha.setTextFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    fecha.setLabelPreferedSize(new Dimension(0, 0));
    fecha.setToolTipText("Formato (yyyy/mm/dd)");
    fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.setBounds(new Rectangle(10, 100, 690, 205));
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jLabel6.setText("No. Folio:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    noFolio.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, null);
    this.getContentPane().add(jPanel8, null);
    this.getContentPane().add(jPanel2, null);
    // The starting date comes from ObtenerFecha with offset 0 over the shared connection.
    fecha.setText(FrameMain.Gt.ObtenerFecha(0,FrameMain.conn));
  }

  public void LoadTable() {
    try {
      // Both Vectors are cleared first so reloading never appends a second set of rows or names.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      Nombrecolumns.add("No. Sellos de Plomo");
      Nombrecolumns.add("Tipo");
      Nombrecolumns.add("Cantidad");
      Nombrecolumns.add("Que Dice Contener");
      Nombrecolumns.add("Monto");
      Nombrecolumns.add("Linea");

      // Each pass adds six entries: seal "", type ("" for row 0, letters A to F for rows 1 to 6),
      // quantity "0", content "", amount "0.00" and line "". Exactly one type branch matches for i
      // below 7; raising the bound would give later rows only five entries and shift every row
      // after them.
      for(int i = 0; i < 7; i++) {
        columns.add("");
        if (i== 0)
          columns.add("");
        if (i== 1)
          columns.add("A");
        if (i== 2)
          columns.add("B");
        if (i== 3)
          columns.add("C");
        if (i== 4)
          columns.add("D");
         if (i== 5)
              columns.add("E");
        if (i== 6)
            columns.add("F");
        columns.add("0");
        columns.add("");
        columns.add("0.00");
        columns.add("");
        }
        // Attached only after seeding, because getColumnClass reads row 0.
        jTable1.setModel(dataModel);

     jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(200);
     jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(50);
     jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(100);
     jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(200);
     jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(120);
     // Columns 0, 2, 3 and 4 get the custom renderer and editor; "Tipo" and "Linea" keep the table
     // defaults.
     jTable1.getColumn(jTable1.getColumnName(0)).setCellRenderer(new TextAreaRenderer3());
     jTable1.getColumn(jTable1.getColumnName(0)).setCellEditor(new TextFieldEditor());
     jTable1.getColumn(jTable1.getColumnName(2)).setCellRenderer(new TextAreaRenderer3());
     jTable1.getColumn(jTable1.getColumnName(2)).setCellEditor(new TextFieldEditor());
     jTable1.getColumn(jTable1.getColumnName(3)).setCellRenderer(new TextAreaRenderer3());
     jTable1.getColumn(jTable1.getColumnName(3)).setCellEditor(new TextFieldEditor());
       jTable1.getColumn(jTable1.getColumnName(4)).setCellRenderer(new TextAreaRenderer3());
       jTable1.getColumn(jTable1.getColumnName(4)).setCellEditor(new TextFieldEditor());
      jTable1.setRowHeight(20);
      jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
      // One renderer object draws every header cell, giving all headers the same centered bold
      // look.
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());
      JTableHeader tj = jTable1.getTableHeader();
      tj.setDefaultRenderer(renderer);

    } catch(Exception e) {
      System.out.println(e);
    }

  }

  private void jButton1_actionPerformed(ActionEvent e) {
    // Ends any edit still in progress so the typed text goes through setValueAt into columns
    // before saving; with no active edit getCellEditor returns null and the exception is ignored.
    try{  jTable1.getCellEditor().stopCellEditing();
    } catch(Exception e1){}

    // Index 0 is the blank item added first in loadBancos.
    if ( nombreBanco.getSelectedIndex() == 0 ){
         FrameMain.Ap.GetMessage("Debe de seleccionar el banco.",JOptionPane.INFORMATION_MESSAGE,"");
         return;
      }
    if ( domicilioBanco.getText().length() == 0 ) {
         FrameMain.Ap.GetMessage("Debe de digitar el domicilio del banco.",JOptionPane.INFORMATION_MESSAGE,"");
         return;
      }
    if ( noFolio.getText().length() == 0 ) {
           FrameMain.Ap.GetMessage("Debe de digitar el numero de folio.",JOptionPane.INFORMATION_MESSAGE,"");
           return;
        }
    guardar();
  }

  private void guardar(){
  // LoadMaxId returns "0" only when its query failed, which is treated as no id.
  idRemesa = LoadMaxId();
  if(idRemesa.equals("0")){
       FrameMain.Ap.GetMessage("No se pudo obtener el numero de registro.", JOptionPane.INFORMATION_MESSAGE, "");
       return;
     }
  String sql = "";
  // A "0" result is reported here as no cash register opened for the current user.
  String idCierre = FrameMain.Gt.loadCierreCaja(FrameMain.conn,FrameMain.IdSucursal);

     if(idCierre.equals("0")){
          FrameMain.Ap.GetMessage("No ha aperturado caja para este usuario: "+FrameMain.idUsuario, JOptionPane.INFORMATION_MESSAGE, "");
          return;
        }
  // user-entered text is bound as parameters
  sql = "insert into far_priladex(id_remesa, id_sucursal, id_banco,fecha, domicilio_banco,total_envases,total_envio, id_cierre_caja, no_folio) " +
        "values (" + idRemesa + ","+ FrameMain.IdSucursal +","+idBanco.elementAt(nombreBanco.getSelectedIndex()) +",'"+fecha.getText()+"',?," +
        totalEnvases.getText().replaceAll(",","") + "," +totalEnvio.getText().replaceAll(",","") + ","+idCierre+",?)";
     PreparedStatement stmt = null;
     PreparedStatement detalle = null;
     try{
       // Header and details share one transaction, so a failure in any insert rolls back all of
       // them together.
       GeneralTools.START_TRANSACTION();
       stmt = FrameMain.conn.prepareStatement(sql);
       stmt.setString(1, domicilioBanco.getText());
       stmt.setString(2, noFolio.getText());
       stmt.executeUpdate();
       stmt.close();

       // i steps six at a time and is the first index of each row: row 3 gives i = 18, quantity at
       // 20 and amount at 22. Quantity and amount are joined into the text; seal, type and content
       // are bound; the "Linea" value is not saved.
       for(int i = 0; i < columns.size(); i+= jTable1.getModel().getColumnCount()){
       sql = "insert into far_priladex_detalle (id_remesa,no_sello_plomo,tipo,cantidad,contenido,monto) values " +
             "("+idRemesa +",?,?," + columns.elementAt(i+2).toString().replaceAll(",","") + ",?," + columns.elementAt(i+4).toString().replaceAll(",","") + ")";
              detalle = FrameMain.conn.prepareStatement(sql);
              detalle.setString(1, String.valueOf(columns.elementAt(i)));
              detalle.setString(2, String.valueOf(columns.elementAt(i+1)));
              detalle.setString(3, String.valueOf(columns.elementAt(i+3)));
              detalle.executeUpdate();
              detalle.close();
       }
       // Nothing after the commit is rolled back; PrintForma catches its own errors, so a failed
       // print still lets the window refresh the parent and close.
       GeneralTools.COMMIT();
         jButton1.setEnabled(false);
         PrintForma();
         // dispose does not fire windowClosing, so the parent list is refreshed here.
         parent.LoadTable();
         this.dispose();
    }catch(Exception e){
       e.printStackTrace();
       GeneralTools.ROLLBACK();
       FrameMain.Ap.GetMessage("No se pudo guardar el registro.", JOptionPane.INFORMATION_MESSAGE, "");
    }finally{
       // Closing a second time is harmless because JDBC close on an already closed statement has
       // no effect.
       try{ if(stmt != null) stmt.close(); }catch(Exception e1){}
       try{ if(detalle != null) detalle.close(); }catch(Exception e1){}
    }

  }

  /**
   * Runs the "remesa" report with the new id under the key "idRemesa", over the shared connection.
   */
  private void PrintForma(){
     try{
      Map map = new HashMap();

      map.put("idRemesa", idRemesa);

      ReportManager rp = new ReportManager();
      rp.ExecuteReport("remesa", "Imprimir", map, FrameMain.conn, 0, new Vector());

    }catch(Exception e) {System.out.println(e);}
  }

  /**
   * Sums quantity and amount over every row. Cells only hold seeded "0"/"0.00" or values that
   * passed setValueAt, so parsing sees accepted numbers; rows with quantities 3 and 2 and amounts
   * 100.50 and 20 give 5 and 120.5.
   */
  private void sumar(){
    int totalEnvases = 0;
    double totalEnvio = 0;

    for(int i = 0; i < columns.size(); i+= jTable1.getModel().getColumnCount()){
        totalEnvases += Integer.parseInt(columns.elementAt(i+2).toString().replaceAll(",",""));
        totalEnvio += Double.parseDouble(columns.elementAt(i+4).toString().replaceAll(",",""));
    }
    this.totalEnvases.setText(Integer.toString(totalEnvases));
    this.totalEnvio.setText(Gt.FormatValue("#.##",totalEnvio));
  }

  /**
   * Loads active banks other than id 0, sorted by name, after a blank entry added to both the
   * combo and idBanco so their indexes stay aligned.
   */
  private void loadBancos(){
   try{
       Statement stmt = FrameMain.conn.createStatement();
       String sql = "";

       sql = "Select * from far_bancos where activo = 'A' and id_banco <> 0 order by nombre_banco";
        System.out.println(sql);
       nombreBanco.addItem("");
       idBanco.add("");
       String codigo = "";
       ResultSet rs = stmt.executeQuery(sql);
       for(;rs.next();){
         codigo = rs.getString("id_banco");
         nombreBanco.addItem(rs.getString("nombre_banco"));
         idBanco.add(codigo);
       }
       rs.close();
      stmt.close();
     }catch(Exception e) {System.out.println(e);}
  }

   /**
    * Next id is the table's highest id_remesa plus one, read from the single aggregate row.
    */
   private String LoadMaxId(){
      try{
         Statement stmt = FrameMain.conn.createStatement();
         String sql = "";
         sql = "Select max(id_remesa) + 1 as max from far_priladex";
         System.out.println(sql);
         String MaxId = "";
         ResultSet rs = stmt.executeQuery(sql);
         for(;rs.next(); ){
           MaxId = rs.getString("max");
         }

         // max() yields NULL when far_priladex has no rows, so numbering starts at 1.
         if ( MaxId == null ) MaxId = "1";
         // An empty string is also treated as the first id.
         if ( MaxId.equals("") ) MaxId = "1";
         rs.close();
         stmt.close();
        return MaxId;
      }catch(Exception e ) { System.out.println(e); return "0";}
  }

  /**
   * Same reload as after a save, so the parent list is current whichever way the window closes.
   */
  private void this_windowClosing(WindowEvent e) {
    parent.LoadTable();
  }
}
