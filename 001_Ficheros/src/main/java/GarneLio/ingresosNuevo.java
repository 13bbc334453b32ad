/*
 * A Swing window for entering a new income record. The user sets a date, picks a client through a
 * lookup dialog, and fills in a form number, an income type, an amount and a description. Saving
 * checks each field, requires an open cash closure for the branch, and may warn about the cash
 * limit. It then takes the next id as the highest existing id plus one, inserts the row inside a
 * transaction, prints a report, closes the window and asks the parent window to reload its table.
 * The database connection and the branch and user ids are static fields on FrameMain, shared with
 * the rest of the program.
 */
package GarneLio;

import Farmacias.FrameMain;

import Listas.ListaClientes;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class ingresosNuevo extends JFrame  {
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private XYLayout xYLayout2 = new XYLayout();
  private JLabel jLabel1 = new JLabel();
  public JTextField nombreCliente = new JTextField();
  public JTextField monto = new JTextField();
  public JComboBox nombreTipoIngreso = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JButton jButton2 = new JButton();
  private GeneralTools Gt = new GeneralTools();
  private ApplicationMessages Ap = new ApplicationMessages();
  private Icon Save = new ImageIcon(getClass().getResource("/Ventas/Imagenes/guardar.png"));
  /**
   * Holds income-type ids in the same order as the items of nombreTipoIngreso, so a combo index
   * maps directly to an id. Index 0 holds "" for the placeholder item.
   */
  private Vector idTipoIngreso = new Vector();
  public JTextField idCliente = new JTextField();
  public JTextField numDocumento = new JTextField();
  private JLabel jLabel8 = new JLabel();
  private String tipoRetencion = "0";
  /**
   * Set in the constructor by casting the JFrame it receives. guardar calls LoadTable on it after
   * a successful save.
   */
  private ingresosAdministrador parent = null;
  private JScrollPane jScrollPane1 = new JScrollPane();
  public JTextArea descripcion = new JTextArea();
  public JDateChooser fecha = new JDateChooser();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JTabbedPane jTabbedPane2 = new JTabbedPane();
  private JButton jButton1 = new JButton();

  public ingresosNuevo(JFrame parent) {
    try {
      // The cast runs before jbInit. If the frame passed in is not an ingresosAdministrador, the
      // exception skips every later step and is only printed, so the window is never laid out.
      this.parent  = (ingresosAdministrador)parent;
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // With a null layout, the content pane places the tabs, the panel and the save button only by
    // the setBounds rectangles given below.
    getContentPane().setLayout(null);
    this.setSize(new Dimension(515, 388));
    this.setTitle("Nuevo Ingreso");
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setBounds(new Rectangle(70, 285, 435, 65));
    jPanel2.setLayout(xYLayout2);
    jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText,1));
    jLabel1.setText("Fecha Documento:");
    jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
    nombreCliente.setEditable(false);
    monto.setFont(new Font("Tahoma", Font.PLAIN, 13));
    monto.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          monto_keyReleased(e);
        }
      });
    nombreTipoIngreso.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel2.setText("Cliente:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel3.setBounds(new Rectangle(5, 5, 400, 230));
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabel4.setText("Tipo de Ingreso:");
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel5.setText("Monto:");
    jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setText("Guardar");
    jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton2.setIcon(Save);
    jButton2.setMargin(new Insets(1, 2, 1, 2));
    jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton2.setBounds(new Rectangle(5, 285, 60, 65));
    jButton2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    numDocumento.setFont(new Font("Tahoma", Font.PLAIN, 13));
    numDocumento.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          monto_keyReleased(e);
        }
      });
    jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel8.setText("Num. Formulario:");
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    descripcion.setFont(new Font("Tahoma", Font.PLAIN, 13));
    descripcion.setLineWrap(true);
    descripcion.setWrapStyleWord(true);
    // Sets how JDateChooser displays and parses typed dates, e.g. 05/03/2021 in day/month/year
    // order.
    fecha.setDateFormatString("dd/MM/yyyy");
    jTabbedPane1.setBounds(new Rectangle(5, 180, 500, 100));
    jTabbedPane2.setBounds(new Rectangle(5, 5, 500, 170));
    jButton1.setText("jButton1");
    // jButton1 sits next to the client name field and opens the client lookup. The client cannot
    // be chosen any other way, because the name field starts out read-only.
    jButton1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    jPanel1.add(jButton1, new XYConstraints(463, 33, 25, 20));
    jPanel1.add(fecha, new XYConstraints(118, 8, 160, 20));
    jPanel1.add(jLabel8,  new XYConstraints(8, 63, 105, 15));
    jPanel1.add(numDocumento, new XYConstraints(118, 58, 85, 20));
    jPanel1.add(jLabel5,  new XYConstraints(8, 113, 105, 15));
    jPanel1.add(jLabel4,  new XYConstraints(8, 88, 105, 15));
    jPanel1.add(jLabel2,  new XYConstraints(8, 38, 105, 15));
    jPanel1.add( nombreTipoIngreso,  new XYConstraints(118, 83, 280, 20));
    jPanel1.add(monto,   new XYConstraints(118, 108, 85, 20));
    jPanel1.add(nombreCliente,  new XYConstraints(118, 33, 340, 20));
    jPanel1.add(jLabel1, new XYConstraints(8, 13, 110, 15));
    jTabbedPane2.addTab("Datos Generales",jPanel1);
    getContentPane().add(jTabbedPane2, null);
    jScrollPane1.getViewport().add(descripcion, null);
    jTabbedPane1.addTab("Comentarios",jScrollPane1);
    getContentPane().add(jTabbedPane1, null);
    getContentPane().add(jPanel2, null);

    getContentPane().add(jButton2, null);
  }
  /**
   * Refills the income-type combo from active rows of far_ingresos_tipos, sorted by name. Both
   * lists are cleared first, so calling it again does not add duplicates. Any SQL error is only
   * printed, which can leave just the placeholder in place.
   */
  public void loadTipoGastos(){
    try{
      Statement stmt = FrameMain.conn.createStatement();
      String sql = "Select a.ID_TIPO_INGRESO, a.NOMBRE_TIPO_INGRESO "+
                   "FROM  far_ingresos_tipos a "+
                   "WHERE a.ACTIVO = 'A' ORDER BY a.NOMBRE_TIPO_INGRESO";
      System.out.println(sql);
      nombreTipoIngreso.removeAllItems();
      idTipoIngreso.removeAllElements();
      // Adding a placeholder to both lists keeps them aligned. The query row at position n lands
      // at index n+1 in each list.
      nombreTipoIngreso.addItem("-- Elija un Ingreso --");
      idTipoIngreso.add("");
      String codigo ="";
      ResultSet rs = stmt.executeQuery(sql);
      while(rs.next()){
        codigo = rs.getString("ID_TIPO_INGRESO");
        nombreTipoIngreso.addItem(rs.getString("NOMBRE_TIPO_INGRESO"));
        idTipoIngreso.add(codigo);
    }
      rs.close();
      stmt.close();
  }
  catch(Exception e){
    System.out.println(e);
  }
}

  private void monto_keyReleased(KeyEvent e) {
  }

  /**
   * Opens ListaClientes with idCliente and nombreCliente and then reads whatever id it left there.
   * Id "1" makes the name field editable and focuses it, so a name can be typed by hand. Any other
   * id locks the name and moves focus to the form number.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    ListaClientes lc = new ListaClientes(new Frame(),"",true,FrameMain.conn,idCliente,nombreCliente);
    lc.setVisible(true);
    if(idCliente.getText().equals("1")){
      nombreCliente.setEditable(true);
      nombreCliente.setSelectionStart(0);
      nombreCliente.grabFocus();
    }
    else{
      nombreCliente.setEditable(false);
      numDocumento.grabFocus();
    }
  }

  private void nombreTipoDocumento_actionPerformed(ActionEvent e) {

  }

  /**
   * Checks run in a fixed order: date, client name, form number, income type, amount, description.
   * The first check that fails shows its message and stops the save.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if(fecha.getDate() == null){
      Ap.GetMessage("La fecha no es valida.",1,"");
      return;
    }
    else if(nombreCliente.getText().length() == 0){
      Ap.GetMessage("Debe de digitar el nombre del cliente.",1,"");
      return;
    }
    else if(numDocumento.getText().length() == 0){
      Ap.GetMessage("El numero del formulario no puede ser vacio.",1,"");
         return;
     }
     else if(nombreTipoIngreso.getSelectedIndex() == 0){
      Ap.GetMessage("Debe de seleccionar el tipo de ingreso.",1,"");
      return;
    }
    else if(!GeneralTools.isCurrencyByJava(monto.getText().replaceAll(",",""))){
      Ap.GetMessage("El monto no es valido.",1,"");
      return;
    }
    else if(descripcion.getText().length() == 0){
      Ap.GetMessage("Debe de digitar la descripcion del ingreso.",1,"");
      return;
     }
     /******** Se verifica si existe un cierre de caja ********* */
     String idCierre = Gt.loadCierreCaja(FrameMain.conn,FrameMain.IdSucursal);
     // Gt.loadCierreCaja returns "0" when the current user has no open cash register for this
     // branch, and nothing can be saved then. Any other value is the closure id stored with the
     // new row.
     if(idCierre.equals("0")){
       Ap.GetMessage("No ha aperturado caja para este usuario: "+FrameMain.idUsuario,1,"");
       return;
     }
     // The cash-limit check only runs when the branch has a nonzero maximum. Even if the amount
     // would go over it, the user only gets a warning and the save still goes ahead.
     if(Gt.LoadMaxCaja(FrameMain.conn,FrameMain.IdSucursal)!= 0.00){
       if(Gt.montoCajaV(FrameMain.conn,FrameMain.IdSucursal,idCierre,monto.getText())){
        FrameMain.Ap.GetMessage("El monto en la caja supera el máximo asignado para la sucursal debe realizar una remesa.",1,"");
       }
     }
    guardar(idCierre);
  }
  /**
   * Inserts one far_ingresos row tied to the given cash closure. After it commits, it prints the
   * receipt, closes this window and refreshes the parent.
   */
  private void guardar(String idCierre){
    String idIngreso = LoadMaxId();
    // LoadMaxId returns "0" only when its query failed, so that value stops the save before any
    // transaction starts.
    if(idIngreso.equals("0")){
      Ap.getMensajeError("No se pudo obtener el correlativo del ingreso.");
      return;
    }
    String sql = "insert into far_ingresos(id_INGRESO,id_sucursal,fecha_ingreso,"+
                 "                         num_documento,id_cliente,nombre_cliente,id_tipo_ingreso,monto,"+
                 "                         descripcion,id_cierre_caja) values (?,?,?,?,?,?,?,?,?,?)";
    System.out.println(sql);
    PreparedStatement stmt = null;
    try{
      // Any exception after this point, including one thrown after COMMIT by dispose or LoadTable,
      // goes to the catch block. That block calls ROLLBACK, closes the statement and shows the
      // error.
      GeneralTools.START_TRANSACTION();
      stmt = FrameMain.conn.prepareStatement(sql);
      stmt.setString(1,idIngreso);
      stmt.setString(2,FrameMain.IdSucursal);
      stmt.setString(3,GeneralTools.convertDateToString(fecha.getDate()));
      stmt.setString(4,numDocumento.getText());
      stmt.setString(5,idCliente.getText());
      stmt.setString(6,nombreCliente.getText());
      // The selected combo index picks the matching id from idTipoIngreso. Index 0 cannot reach
      // this line, because the validation in jButton2_actionPerformed rejects it.
      stmt.setString(7,idTipoIngreso.elementAt(nombreTipoIngreso.getSelectedIndex()).toString());
      // GeneralTools.stringToDouble is given the text field itself rather than its text.
      stmt.setDouble(8,GeneralTools.stringToDouble(monto));
      stmt.setString(9,descripcion.getText());
      stmt.setString(10,idCierre);
      stmt.executeUpdate();
      stmt.close();
      GeneralTools.COMMIT();
      // print catches its own exceptions, so a failed report does not stop the window from closing
      // or the parent table from reloading.
      print(idIngreso);
      this.dispose();
      parent.LoadTable();
    }
    catch(Exception e){
      GeneralTools.ROLLBACK();
      try{
        if(stmt != null) stmt.close();
      }
      catch(Exception ex){
        System.out.println(ex);
      }
      Ap.getMensajeError(e.toString());
      e.printStackTrace();
      }
  }
  /**
   * Runs the "otrosIngresos" report, passing the new record's id under the key idIngreso. Any
   * failure is only printed.
   */
  private void print(String idIngreso){
    try{
    Map<String,Object> map  = new HashMap<String,Object>();
    map.put("idIngreso" ,idIngreso);
    ReportManager rp = new ReportManager();
    rp.ExecuteReport("otrosIngresos","Imprimir",map,FrameMain.conn,0,new Vector());
    }
    catch(Exception e){
      System.out.println(e);
    }
  }

  /**
   * Returns the next id as MAX(id_ingreso)+1 in string form, e.g. "42" when the highest existing
   * id is 41. An empty table makes MAX null, which becomes "1". Any exception returns "0", which
   * guardar treats as failure.
   */
  private String LoadMaxId(){
    try {
      Statement stmt = FrameMain.conn.createStatement();
      String sql = "Select max(id_ingreso) + 1 as max from far_ingresos ";
      System.out.println(sql);
      String MaxId ="";
      ResultSet rs = stmt.executeQuery(sql);
      // The aggregate query yields a single row, so the loop stores one value.
      while(rs.next()){
        MaxId = rs.getString("max");
      }
      if(MaxId == null){
        MaxId="1";
      }
      if(MaxId.equals("")){
        MaxId = "1";
      }
      rs.close();
      stmt.close();
      return MaxId;
    }
    catch (Exception x){
      System.out.println(x);
      return "0";
    }
  }
}
