/*
 * Form window that creates or edits one money-transfer record, holding its amount and delivered-by
 * text, and then prints its ticket. An empty id means a new record. Any other id makes the
 * constructor load that record through LoadTable and lock the delivered-by field. Guardar
 * validates the amount; guardar then checks for an open cash closing, writes the record inside a
 * transaction, closes this window, reloads the parent list and prints.
 */
package NorveVex;

import Beans.beanFarNorveVex;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class farNorveVexNuevo extends JFrame {
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JLabel jLabel1 = new JLabel();
  private ApplicationMessages Ap =
    new ApplicationMessages();
  private GeneralTools Gt =
    new GeneralTools();
  private Icon imprimir =
    new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JTextField jTextField2 = new JTextField();
  private JLabel jLabel3 = new JLabel();

  private String idUsuario = "";
  /**
   * Owning list window; guardar calls its LoadTable after a successful commit.
   */
  private farNorveVexAdministrador parent;
  /**
   * Transfer id as text. It is empty for a new record, and in guardar it decides between insert
   * and update.
   */
  private String id = "";
  private JTextField valor = new JTextField();
  private JLabel lblvalor = new JLabel();
  private Connection conn;
  private JTextField entregadoPor = new JTextField();
  private JLabel lblvalor1 = new JLabel();

  public farNorveVexNuevo(farNorveVexAdministrador parent,
                              Connection conn, String id,String idUsuario) {
    try {
      this.parent = parent;
      this.conn = conn;
      this.idUsuario = idUsuario;
      this.id = id;
      jbInit();
      setIconImage(GeneralTools.iconoWifin);
      // Only existing records are loaded, and for them the delivered-by field becomes read-only,
      // so an edit can change only the amount.
      if (!id.equals("")) {
        this.LoadTable();
        entregadoPor.setEditable(false);
      }
      Gt.centerFrame(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    // Null layout with absolute bounds; the form panel inside uses XYLayout coordinates instead.
    this.setSize(new Dimension(330, 198));
    this.setTitle("Nuevo Registro");
    jPanel1.setBounds(new Rectangle(5, 5, 315, 70));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton1.setText("Guardar");
    jButton1.setBounds(new Rectangle(5, 80, 65, 70));
    jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setIcon(imprimir);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setBounds(new Rectangle(75, 80, 245, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    lblvalor.setText("Valor:");
    lblvalor.setFont(new Font("Tahoma", Font.PLAIN, 13));
    entregadoPor.setFont(new Font("Tahoma", Font.PLAIN, 13));
    lblvalor1.setText("Entregado Por:");
    lblvalor1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    valor.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel1.add(lblvalor1, new XYConstraints(8, 38, 95, 15));
    jPanel1.add(entregadoPor, new XYConstraints(98, 33, 205, 20));
    jPanel1.add(valor, new XYConstraints(98, 8, 80, 20));
    jPanel1.add(lblvalor, new XYConstraints(8, 13, 80, 15));
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jPanel1, null);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
  }

  public void LoadTable() {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      String sql =
        "select A.ID_ENVIO_DINERO,A.FECHA,A.HORA,A.ID_SUCURSAL,A.ID_CIERRE_CAJA,A.VALOR,A.ID_USUARIO,A.entregado_por from far_envios_dinero A where " +
        "       A.ID_ENVIO_DINERO = ? ";
      stmt = this.conn.prepareStatement(sql);
      // The id is bound as a string parameter rather than concatenated into the SQL. The loop
      // leaves the fields set from the last row returned; with no match they stay empty.
      stmt.setString(1, this.id);
      rs = stmt.executeQuery();
      for (; rs.next(); ) {
        valor.setText(rs.getString("VALOR"));
        entregadoPor.setText(rs.getString("entregado_por"));

      }
    } catch (Exception e) {
      Ap.GetMessage(e.toString(), 1, "");
    } finally {
      // The result set and the statement are closed separately, each ignoring its own close error,
      // so a failure closing one still lets the other close.
      try {
        if (rs != null)
          rs.close();
      } catch (Exception e2) {
      }
      try {
        if (stmt != null)
          stmt.close();
      } catch (Exception e2) {
      }
    }
  }

  private void btnAgregar_actionPerformed(ActionEvent e) {

  }

  private void btnBorrar_actionPerformed(ActionEvent e) {

  }

  private void jButton1_actionPerformed(ActionEvent e) {
    // The amount text must pass the currency check here; otherwise the Double.parseDouble call in
    // guardar would be the first to reject it.
    if(!Gt.isCurrencyByJava(valor.getText())){
      Ap.GetMessage("El valor no es valid.",1,"");
      return;
    }
    this.guardar();
  }

  public void guardar() {
    try {

      // A cash closing id of "0" is treated as no open cash register for the branch. The check
      // runs before the transaction starts, so this early return needs no rollback.
      String idCierre = this.Gt.loadCierreCaja(conn, FrameMain.IdSucursal);
      if (idCierre.equals("0")) {
        Ap.GetMessage("No ha aperturado caja para este usuario: " +
                      FrameMain.idUsuario, 1, "");
        return;
      }

      GeneralTools.START_TRANSACTION();
      beanFarNorveVex bean =
        new beanFarNorveVex();
      String key = "";
      // New records take their key from bean.LoadMaxId, while edits reuse the loaded id. For
      // example, id "" gets a key from LoadMaxId and an insert, and id "15" keeps key 15 and gets
      // an update.
      if (id.equals(""))
        key = bean.LoadMaxId(this.conn);
      else
        key = id;

      bean.setIdEnvioDinero(Integer.parseInt(key));
      bean.setIdSucursal(Integer.parseInt(FrameMain.IdSucursal));
      bean.setIdCierreCaja(Integer.parseInt(idCierre));
      bean.setValor(Double.parseDouble(this.valor.getText()));
      // The record's user comes from FrameMain.idUsuario, while insert and update below receive
      // the idUsuario passed to the constructor.
      bean.setIdUsuario(FrameMain.idUsuario);
      bean.setEntregadoPor(entregadoPor.getText());

      if (this.id.equals(""))
        bean.insert(conn,idUsuario);
      else
        bean.update(conn,idUsuario);


      // The commit comes before dispose and the parent reload, so the reloaded list includes the
      // saved row.
      GeneralTools.COMMIT();
      this.dispose();
      this.parent.LoadTable();
      // Printing has its own catch, so a print failure is reported without rolling back the record
      // already committed.
      try {
              Map map = new HashMap();
              map.put("idEnvioDinero",key);

              ReportManager rp =
                new ReportManager();

              rp.imprimirImpresorSeleccionado("envioDinero","Imprimir",map, this.conn,
                                              0,
                                              new java.util.Vector(),Gt.loadImpresorSeleccionado("IMPRESOR_TICKETS"),"1");
            } catch (Exception e1) {
              Ap.GetMessage(e1.toString(), 1, "");
            }
    } catch (Exception e) {
      // Any earlier failure, whether from parsing, a bean call or the commit, rolls back through
      // the shared GeneralTools transaction and is shown to the user.
      GeneralTools.ROLLBACK();
      Ap.GetMessage(e.toString(), 1, "");
    }
  }
}
