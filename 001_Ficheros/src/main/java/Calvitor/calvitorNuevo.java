/*
 * A Swing window for entering one employee administration deduction: date, employee code, amount,
 * number of installments and comment. It works out the installment amount and the employee's
 * pending balance, then inserts or updates a row in per_descuentos_empleado_admon. The constructor
 * loads the cash-closing id and the active employee list before the user types, and fills in the
 * current date. After a successful save it calls PLANILLAS_CANCELAR_DESCUENTOS, refreshes the
 * parent window's table and prints the ticket twice. idDescuento is the shared state: empty means
 * the next save inserts a new row, otherwise it is the CORRELATIVO that an update targets.
 */
package Calvitor;

import Farmacias.FrameMain;

import Listas.ListaEmpleadosAdmon;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.MaskFormatter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The Frame passed to the constructor must be a calvitorAdministrador, because it is cast to that
 * type and its LoadTable is called after every save.
 */
public class calvitorNuevo extends JFrame {
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton2 = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea Comentario = new JTextArea();
  private JTextField Empleado = new JTextField();
  private JTextField NombreEmpleado = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JTextField Monto = new JTextField();
  private JButton jButton1 = new JButton();
  private Connection conn = null;
  private Vector AccionId = new Vector();
  private GeneralTools gt = new GeneralTools();
  private ApplicationMessages ap = new ApplicationMessages();
  /**
   * Flat list of pairs: each even index holds an employee id and the next odd index holds
   * "APELLIDOS, NOMBRE"; for example ["A12", "PEREZ, ANA"].
   */
  private Vector EmpleadosV = new Vector();
  private Icon layer = new ImageIcon(this.getClass().getResource("/Farmacias/Imagenes/layer.png"));
  private JLabel jLabel10 = new JLabel();
  private calvitorAdministrador parent = null;
  private JButton jButton3 = new JButton();
  private JButton jButton4 = new JButton();
  /**
   * Empty string means a new deduction; a non-empty value is the CORRELATIVO used by the UPDATE
   * branch, the stored procedure and both reports.
   */
  private String idDescuento = "";
  private JFormattedTextField fecha = new JFormattedTextField();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JTextField txtNCuotas = new JTextField();
  private JLabel jLabel8 = new JLabel();
  private JTextField txtSaldoPendiente = new JTextField();
  private JTextField txtMontoCuota = new JTextField();
  private JLabel jLabel9 = new JLabel();
  /**
   * Stays "0" until the constructor loads the open cash closing; the value is concatenated into
   * the INSERT as ID_CIERRE_CAJA.
   */
  private String idCierre = "0";
  private JTextField txtCierre = new JTextField();
  GeneralTools Gt = new GeneralTools();
  public calvitorNuevo(Frame parent, Connection conn, String idDescuento) {
    try {
      this.parent = (calvitorAdministrador)parent;
      this.conn = conn;
      this.idDescuento = idDescuento;
      // The masked field has to be created and assigned before jbInit, because jbInit adds
      // this.fecha to the panel; assigning it afterwards would leave the unmasked field on screen.
      MaskFormatter mfCC = new javax.swing.text.MaskFormatter("##/##/####");
      mfCC.setPlaceholderCharacter('_');
      this.fecha = new javax.swing.JFormattedTextField(mfCC);
      jbInit();
 
      setIconImage(GeneralTools.iconoWifin);
      // The closing id is read through FrameMain's shared connection and branch, not through the
      // connection passed in.
      this.idCierre = this.Gt.loadCierreCaja(FrameMain.conn, FrameMain.IdSucursal);
      this.txtCierre.setText(this.idCierre);
      // Loading the employee pairs here lets Empleado_keyReleased resolve names from the first
      // keystroke.
      getEmpleados();
      gt.centerFrame(this);
      // ObtenerFecha returns the date as yyyy/MM/dd, so it is converted to dd/MM/yyyy to fit the
      // ##/##/#### mask.
      this.fecha.setText(this.gt.ConvetirFecha(this.Gt.ObtenerFecha(0, conn), "yyyy/MM/dd", "dd/MM/yyyy"));
      this.fecha.grabFocus();
    }
    catch (Exception e) {
      // Any exception is only printed, and the steps after the failing one are skipped.
      e.printStackTrace();
    }
  }

  /** Inicializar componentes */
  private void jbInit() throws Exception {
    // With a null layout the buttons and the status label are placed by setBounds, while the
    // fields inside jPanel1 use XYLayout coordinates.
    getContentPane().setLayout(null);
    setSize(new Dimension(401, 375));
    Icon agregar = new ImageIcon(this.getClass().getResource("Imagenes/money2_add.png"));
    setTitle("Descuento de Administración");
    jPanel1.setBounds(new Rectangle(0, 5, 375, 260));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jButton2.setText("...");
       jButton2.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  jButton2_actionPerformed(e);
              }
          });
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    Comentario.setWrapStyleWord(true);
    Comentario.setLineWrap(true);
    Comentario.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Comentario.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyReleased(KeyEvent e) {
              Comentario_keyReleased(e);
          }
      });
    
    Empleado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Empleado.addKeyListener(new java.awt.event.KeyAdapter() {
              public void keyPressed(KeyEvent e) {
                     Empleado_keyPressed(e);
                 }

                 public void keyReleased(KeyEvent e) {
                     Empleado_keyReleased(e);
                 }
             });
    NombreEmpleado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    NombreEmpleado.setEditable(false);
    jLabel5.setText("Comentario:");
    jLabel5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Nombre:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setText("Empleado:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel2.setToolTipText(null);
    jLabel1.setText("Fecha:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel6.setText("Monto:");
    jLabel6.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Monto.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        Monto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                Monto_keyReleased(e);
            }
        });
    jButton1.setText(gt.underlineString("Guardar<br>Decto.", 1));
    jButton1.setBounds(new Rectangle(70, 270, 60, 65));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setMnemonic('G');
    jButton1.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  jButton1_actionPerformed(e);
              }
          });
    jLabel10.setText("jLabel10");
    jLabel10.setBounds(new Rectangle(200, 270, 180, 65));
    jLabel10.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabel10.setIcon(FrameMain.layer);
    jButton3.setText(gt.underlineString("Nuevo<br>Decto.", 1));
    jButton3.setBounds(new Rectangle(5, 270, 60, 65));
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setMargin(new Insets(1, 2, 1, 2));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setIcon(agregar);
    // Nuevo and Vista Previa stay disabled until a save succeeds, because both depend on an
    // idDescuento that has been stored.
    jButton3.setEnabled(false);
    jButton3.setMnemonic('N');
    jButton3.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  jButton3_actionPerformed(e);
              }
          });
    jButton4.setText(gt.underlineString("Vista<center>Previa", 1));
    jButton4.setBounds(new Rectangle(135, 270, 60, 65));
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton4.setMargin(new Insets(1, 2, 1, 2));
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setEnabled(false);
    jButton4.setMnemonic('V');
    jButton4.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  jButton4_actionPerformed(e);
              }
          });
    this.fecha.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        this.fecha.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                fecha_keyReleased(e);
            }
        });
    jLabel4.setText("Turno Descuento: ");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.jLabel7.setText("Cuotas a descontar: ");
    this.jLabel7.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.txtNCuotas.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                txtNCuotas_keyReleased(e);
            }
        });
    this.jLabel8.setText("Saldo pendiente:");
    this.jLabel8.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    this.txtSaldoPendiente.setEditable(false);
    this.txtMontoCuota.setEditable(false);
    this.jLabel9.setText("Cuota: ");
    this.jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jScrollPane1.getViewport();
  // txtCierre only displays the closing id loaded in the constructor.
  jPanel1.add(this.txtCierre, new XYConstraints(133, 3, 85, 20));
    jPanel1.add(this.jLabel9, new XYConstraints(243, 128, 55, 20));
    jPanel1.add(this.txtMontoCuota, new XYConstraints(298, 128, 60, 20));
    jPanel1.add(this.txtSaldoPendiente, new XYConstraints(133, 153, 80, 20));
    jPanel1.add(this.jLabel8, new XYConstraints(3, 153, 115, 20));
    jPanel1.add(this.txtNCuotas, new XYConstraints(133, 128, 80, 20));
    jPanel1.add(this.jLabel7, new XYConstraints(3, 128, 130, 20));
    jPanel1.add(this.jLabel4, new XYConstraints(3, 3, 120, 20));
    jPanel1.add(this.fecha, new XYConstraints(133, 28, 85, 20));
   
    jPanel1.add(Monto, new XYConstraints(133, 103, 80, 20));
    jPanel1.add(jLabel6, new XYConstraints(3, 103, 70, 20));
    jPanel1.add(jButton2, new XYConstraints(218, 53, 25, 20));
    jScrollPane1.getViewport().add(Comentario, null);
    jPanel1.add(jScrollPane1, new XYConstraints(133, 178, 225, 70));
    jPanel1.add(Empleado, new XYConstraints(133, 53, 85, 20));
    jPanel1.add(NombreEmpleado, new XYConstraints(133, 78, 225, 20));
    jPanel1.add(jLabel5, new XYConstraints(3, 178, 95, 20));
    jPanel1.add(jLabel3, new XYConstraints(3, 78, 70, 20));
    jPanel1.add(jLabel2, new XYConstraints(3, 53, 120, 20));
    jPanel1.add(jLabel1, new XYConstraints(3, 28, 70, 20));
    getContentPane().add(jButton4, null);
    getContentPane().add(jButton3, null);
    getContentPane().add(jLabel10, null);
    getContentPane().add(jButton1, null);
    getContentPane().add(jPanel1, null);
  }

  /**
   * The list window gets the Empleado and NombreEmpleado fields so it can fill them. Once
   * setVisible returns, the pending balance is loaded for whatever employee and date the fields
   * then hold.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
      ListaEmpleadosAdmon a = new ListaEmpleadosAdmon(new Frame(),"",true,conn,Empleado,NombreEmpleado,new javax.swing.JTextField(),new javax.swing.JTextField(),new javax.swing.JTextField());
      a.setVisible(true);
      loadSaldoCliente();
      this.Monto.grabFocus();
  }
  /**
   * Appends one id/name pair per active employee. Calling it again would append duplicate pairs,
   * and on an SQLException the vector keeps only the rows read so far.
   */
  public void getEmpleados(){
     String sql = "select ID_EMPLEADO, APELLIDOS_EMPLEADO, NOMBRE_EMPLEADO from per_empleados_admon where activo = 1";
     try{
         Statement stmt = conn.createStatement();
         ResultSet rs = stmt.executeQuery(sql);
         while(rs.next()){
           EmpleadosV.add(rs.getString("id_empleado"));
           EmpleadosV.add(rs.getString("apellidos_empleado") + ", " + rs.getString("nombre_empleado"));
         }
         rs.close();
         stmt.close();
     }catch(SQLException e){
         System.out.println(e);
     }
 }

  private void Empleado_keyPressed(KeyEvent e) {
  }

  /**
   * F1 opens the employee list. Any other key scans the even indexes for an id equal to the
   * upper-cased text. With ["A12", "PEREZ, ANA"], typing "a12" matches index 0 and shows index 1.
   * When nothing matches, the name is cleared, which later blocks saving.
   */
  private void Empleado_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_F1){
      jButton2.doClick();
    }else{
    boolean band = true;
    for (int i=0; i < EmpleadosV.size(); i+=2) {
          if (EmpleadosV.elementAt(i).toString().equals(Empleado.getText().toUpperCase())){
            this.NombreEmpleado.setText(EmpleadosV.elementAt(i+1).toString());
            band = false;
            break;
          }
      }
      if (band)
          this.NombreEmpleado.setText("");
    }
  }

  /**
   * The checks run in order and the first one that fails shows its message and nothing is saved.
   * An empty NombreEmpleado stands for an unknown employee, because only a lookup match or the
   * list window fills it.
   */
  private void jButton1_actionPerformed(ActionEvent e) {

    if (!this.gt.esFechaValida(fecha.getText(), "dd/MM/yyyy")){
      ap.GetMessage("El codigo del Empleado no es valido.", 2, "Mensaje");
    }else if(NombreEmpleado.getText().length() == 0){
      ap.GetMessage("El codigo del Empleado no es valido.", 2, "Mensaje");
    }else if(Monto.getText().length() == 0 || !this.gt.IsCurrency(Monto.getText())){
        ap.GetMessage("El monto del descuento no es valido.", 2, "Mensaje");
    }else if(!this.gt.isIntegerByJava(this.txtNCuotas.getText())){
        ap.GetMessage("Debe ingrear un numero de cuotas valido", 2, "Mensaje");
        return;
    } else{
      // sin un monto de cuota valido no se guarda el descuento
      if(!GeneralTools.isCurrencyByJava(this.txtMontoCuota.getText())){
          ap.GetMessage("Monto de la cuota no es valido.", 2, "Mensaje");
          return;
      }
      String sql = "";
      String[] params;
      // Starts as the current id so the update path keeps it; only the insert path replaces it.
      String nuevoId = this.idDescuento;
      if (this.idDescuento.equals("")) {
        // The new CORRELATIVO is computed as max+1 in the application rather than by the database.
        nuevoId = LoadMaxId();
        // Numeric values are concatenated after removing thousands commas, so "1,200.50" becomes
        // 1200.50. Employee, date and comment are bound as the three placeholders. Class 5, LIMITE
        // 'Si', aplicar_en 1 and id_empresa 1 are fixed.
        sql =  "INSERT INTO per_descuentos_empleado_admon(CORRELATIVO,ID_EMPLEADO,ID_CLASE_DESCUENTO,FECHA_APLICACION,COMENTARIO,CANTIDAD,CUOTAS,LIMITE,MONTO_CUOTA,ID_CIERRE_CAJA,aplicar_en,ID_USUARIO,id_empresa,id_sucursal)VALUES(" + 
          nuevoId + "," + 
          "?,5,?,?," + Monto.getText().replaceAll(",", "") + "," + 
          this.txtNCuotas.getText().replaceAll(",", "") + ",'Si'," + this.txtMontoCuota.getText().replaceAll(",", "") + "," + this.idCierre + ",1,'" + FrameMain.idUsuario + "',1," + FrameMain.IdSucursal + ")";
        // The order must match the three ? in the INSERT: employee, date converted back to
        // yyyy/MM/dd, comment.
        params = new String[] {Empleado.getText(), gt.ConvetirFecha(fecha.getText(), "dd/MM/yyyy","yyyy/MM/dd"), Comentario.getText()};
      } else {
        // The update never changes the employee or the date; only the comment is bound and the
        // three amounts are concatenated.
        sql =  "UPDATE per_descuentos_empleado_admon SET COMENTARIO = ?, " +
                                                                    "CANTIDAD = " + Monto.getText().replaceAll(",", "") + ", " + 
                                                                    "CUOTAS = " + this.txtNCuotas.getText().replaceAll(",", "") + ", " +
                                                                    "MONTO_CUOTA = " + this.txtMontoCuota.getText().replaceAll(",", "") + " " +
                                                                    "WHERE CORRELATIVO = " + idDescuento;
        params = new String[] {Comentario.getText()};
      }
      PreparedStatement stmt = null;
      CallableStatement cs = null;
      try {
        stmt = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
          stmt.setString(i + 1, params[i]);
        }
        stmt.executeUpdate();
        stmt.close();
        // The id is kept only after executeUpdate succeeds. Disabling Guardar then stops a second
        // click from inserting the same deduction again.
        this.idDescuento = nuevoId;
        this.jButton4.setEnabled(true);
        this.jButton3.setEnabled(true);
        this.jButton1.setEnabled(false);
        cs = conn.prepareCall("{call PLANILLAS_CANCELAR_DESCUENTOS(?)}");
        // The id is passed as an int, so it must be numeric; the "0" that LoadMaxId returns on
        // error still parses.
        cs.setInt(1, Integer.parseInt(this.idDescuento));
        cs.execute();
        cs.close();
        // The parent table is refreshed before printing, and printing runs for "1" and then "2".
        parent.LoadTable();
        this.PrintForma("1");
        this.PrintForma("2");
      } catch (SQLException e1) {
          e1.printStackTrace();
          ap.GetMessage("Se produjo un error.", 2, "Error");
      } finally {
        // These closes repeat the ones in the try block for the error path; under JDBC, closing an
        // already closed statement has no effect.
        try { if (stmt != null) stmt.close(); } catch (SQLException e2) { }
        try { if (cs != null) cs.close(); } catch (SQLException e2) { }
      }
    }
  }

  /**
   * Reads max(correlativo)+1; with 41 as the highest the result is "42". An empty table gives
   * NULL, which becomes "1", and any exception returns "0".
   */
  public String LoadMaxId() {
    try {
      Statement stmt = conn.createStatement();
      String sql = "Select max(correlativo) + 1 as max from per_descuentos_empleado_admon";
      System.out.println(sql);
      String MaxId = "";
      ResultSet rs = stmt.executeQuery(sql);
      while (rs.next()) {
        MaxId = rs.getString("max");
      }
      if(MaxId == null || MaxId.equals(""))
        MaxId = "1";
      rs.close();
      stmt.close();
      return MaxId;
    } catch (Exception e) {
      System.out.println(e);
      return "0";
    }
  }

  /**
   * Enter moves focus to the installment count. Any other key recomputes the installment when both
   * amount and count have text, and clears it otherwise.
   */
  private void Monto_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER){
      this.txtNCuotas.grabFocus();
      this.txtNCuotas.setSelectionStart(0);
    }else if (!this.txtNCuotas.getText().equals("") && !Monto.getText().equals(""))
          calcularCuota();
        else
          this.txtMontoCuota.setText("");
  }

  /**
   * keyReleased fires after the Enter has already inserted a newline, so that character is removed
   * before the save button is clicked. As a result, Enter in the comment always submits instead of
   * starting a new line.
   */
  private void Comentario_keyReleased(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      int pos = this.Comentario.getCaretPosition();
      if (pos > 0 && this.Comentario.getText().charAt(pos - 1) == '\n')
        this.Comentario.replaceRange("", pos - 1, pos);
      this.jButton1.grabFocus();
      this.jButton1.doClick();
    }
  }

  /**
   * Preview of the ReporteDescuentoDetalle report for the deduction that was just saved, passed
   * under the IdDescuento key.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    ReportManager rm = new ReportManager();
    java.util.Map map = new HashMap();
    map.put("IdDescuento", this.idDescuento);
    rm.ExecuteReport("ReporteDescuentoDetalle", "Vista", map, conn, 0, new java.util.Vector());
  }

  private void fecha_keyReleased(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
      this.Empleado.grabFocus();
    }
  }

  /**
   * After confirmation, every entry field except the date is cleared and idDescuento is reset to
   * "", so the next save takes the INSERT path again. The buttons also return to their initial
   * states.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    if(ap.GetMessage("Esta seguro de generar un nuevo descuentos", 4, "")){
      this.Empleado.setText("");
      this.NombreEmpleado.setText("");
      this.Monto.setText("");
      this.Comentario.setText("");
      this.jButton1.setEnabled(true);
      this.jButton3.setEnabled(false);
      this.jButton4.setEnabled(false);
      this.fecha.grabFocus();
      this.idDescuento = "";
      this.txtNCuotas.setText("");
      this.txtMontoCuota.setText("");
      this.txtSaldoPendiente.setText("");
    }
  }

  /**
   * The installment is recalculated on every key release, and Enter then moves focus to the
   * comment.
   */
  private void txtNCuotas_keyReleased(KeyEvent e) {
    if (!Monto.getText().equals("") && !this.txtNCuotas.getText().equals("")){
      calcularCuota();
    } else{
      this.txtMontoCuota.setText("");
    }
    if(e.getKeyCode() == KeyEvent.VK_ENTER){
        this.Comentario.grabFocus();
        this.Comentario.setSelectionStart(0);
    }
  }
  /**
   * Amount divided by count, with commas stripped. For example, "1,200" and "4" give 300.0, and
   * 1000 / 3 shows 333.3333333333333. A count of 0 gives Infinity (or NaN for 0/0), which clears
   * the field. A non-integer count such as "2.5" throws NumberFormatException and also clears it.
   */
  private void calcularCuota() {
    try {
      double cuota = Double.valueOf(this.Monto.getText().replaceAll(",", "")).doubleValue() / Integer.valueOf(this.txtNCuotas.getText().replaceAll(",", "")).intValue();
      // cero cuotas no dan un monto de cuota
      this.txtMontoCuota.setText(Double.isInfinite(cuota) || Double.isNaN(cuota) ? "" : String.valueOf(cuota));
    } catch (NumberFormatException ex) {
      this.txtMontoCuota.setText("");
    }
  }
  public void loadSaldoCliente(){
    // Asks the database function for the balance of the employee in Empleado as of the date in
    // fecha, converted to yyyy/MM/dd.
    String sql="SELECT planillasObtenerSaldoEmpleado(?,?) saldo";
    PreparedStatement st = null;
    try {
      System.out.println(sql);
      st=this.conn.prepareStatement(sql);
      st.setString(1, this.Empleado.getText());
      st.setString(2, gt.ConvetirFecha(this.fecha.getText(),"dd/MM/yyyy", "yyyy/MM/dd"));
      ResultSet rs=st.executeQuery();
      // If no row comes back, the field keeps its previous value.
      if (rs.next())
        this.txtSaldoPendiente.setText(rs.getString("saldo"));
      rs.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try { if (st != null) st.close(); } catch (SQLException e2) { }
    }
  }
  /**
   * Prints the salidaAnticipoTicket report on the printer configured as IMPRESOR_TICKETS. The
   * deduction id goes under the idAnticipo key, and tipoDocumento is the "1" or "2" passed by the
   * save. Errors are only printed to the console.
   */
  private void PrintForma(String tipoDocumento) {
      try {
      Map map = new HashMap();

      map.put("idAnticipo", this.idDescuento);
      map.put("tipoDocumento",tipoDocumento);
      ReportManager rp= new ReportManager();
        // Only logs the configured printer; the next call looks it up again.
        System.out.print(this.Gt.loadImpresorSeleccionado("IMPRESOR_TICKETS"));
        rp.imprimirImpresorSeleccionado("salidaAnticipoTicket", "vista", map, this.conn, 0,
                    new Vector(), this.Gt.loadImpresorSeleccionado("IMPRESOR_TICKETS"),"");                  

    }
     catch (Exception e) {
       System.out.println(e);
  }
  }}
