/*
 * Runs a fixed-size Swing window for creating or editing one row of
 * pro_ordenes_produccion_horas_hombre, which links a production order, a stage-activity and an
 * employee. The constructor builds the form and fills the three combos from the shared connection.
 * When an id is given, LoadTable then selects the stored values. The Guardar button checks the
 * combos and then calls guardar, which writes the row through beanCalbeBex inside a transaction,
 * closes the window and makes the parent reload its list. Choosing an order in cmbProducto reloads
 * the stage-activity combo for that order.
 */
package CalbeBex;

import Beans.beanCalbeBex;
import Beans.beansGenericoString;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class calbeBexNuevo extends JFrame {
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  private JLabel jLabel1 = new JLabel();
  private Icon imprimir = new ImageIcon(getClass().getResource("Imagenes/disk_blue.png"));
  private Icon iconoAgregar = new ImageIcon(getClass().getResource("Imagenes/row_add.png"));
  private Icon iconoBorrar = new ImageIcon(getClass().getResource("Imagenes/row_delete.png"));
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JTextField jTextField2 = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private String idUsuario = "";
  private calbeBexAdministrador parent;
  private String id = ""; //identificador cuando se llame desde las menu de consultar, ademas tomar en cuenta para cuando se llamado desde el boton nuevo
  private Connection conn;
  private JLabel lblidOperacion = new JLabel();
  private JComboBox idEtapaActividad = new JComboBox();
  private JLabel lblidEtapaActividad = new JLabel();
  private JComboBox idEmpleado = new JComboBox();
  private JLabel lblidEmpleado = new JLabel();
  private ApplicationMessages Ap = new ApplicationMessages();
  private GeneralTools Gt = new GeneralTools();
  private JComboBox cmbProducto = new JComboBox();
  private JLabel lblidEmpleado1 = new JLabel();
  /**
   * Order id passed in by the caller, used to filter both the order and stage-activity combos at
   * load; when it is non-empty, the save check for a chosen order is skipped.
   */
  private String idOperacion = "";

  public calbeBexNuevo(calbeBexAdministrador parent,
                                 Connection conn,
                                 String id,
                                 String idUsuario,
                                 String idOperacion) {
    try {
      this.parent = parent;
      this.conn = conn;
      this.idUsuario = idUsuario;
      this.id = id;
      this.idOperacion = idOperacion;
      jbInit();
      

      
      this.setResizable(false);
// The "-- Elija --" label is the placeholder item that the save checks treat as "nothing chosen"
// when it sits at index 0.
Gt.loadOperacionProduccion(conn, cmbProducto,"-- Elija --",idOperacion);
      Gt.loadIdEtapaActividadPorOrden(conn, idEtapaActividad,"-- Elija --",idOperacion);
      loadIdEmpleado(conn, idEmpleado,"-- Elija --");
      
     
      // An empty id means a new record; otherwise the stored values are selected, which must
      // happen after the combos are filled because setSelectedItem can only pick an item already
      // in the list.
      if (!id.equals("")) {
        LoadTable();
      }

      
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // A null layout means every component on the content pane is placed by its explicit bounds,
    // while jPanel1 positions its children with XYConstraints.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(540, 255));
    this.setTitle("Ingresar Horas/Hombre");
    jPanel1.setBounds(new Rectangle(5, 5, 520, 140));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jButton1.setText("Guardar");
    jButton1.setBounds(new Rectangle(5, 150, 65, 70));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setIcon(imprimir);
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setBounds(new Rectangle(75, 150, 450, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    lblidOperacion.setText("Orden de Producción:");
    lblidOperacion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.add(lblidEmpleado1, new XYConstraints(8, 58, 80, 15));
    jPanel1.add(cmbProducto, new XYConstraints(138, 8, 360, 20));
    jPanel1.add(lblidOperacion, new XYConstraints(8, 8, 140, 15));
    jPanel1.add(idEtapaActividad, new XYConstraints(138, 33, 360, 20));
    jPanel1.add(lblidEtapaActividad, new XYConstraints(8, 33, 105, 15));
    jPanel1.add(idEmpleado, new XYConstraints(138, 58, 360, 20));
    jPanel1.add(lblidEmpleado, new XYConstraints(8, 58, 80, 15));
    lblidEtapaActividad.setText("Etapa-Actividad:");
    lblidEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idEtapaActividad.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    lblidEmpleado.setText("Empleado:");
    lblidEmpleado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    // Each selection change in the order combo reloads the stage-activity combo through
    // idOperacion_actionPerformed.
    cmbProducto.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            idOperacion_actionPerformed(e);
          }
    });
    lblidEmpleado1.setText("Empleado:");
    lblidEmpleado1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idEmpleado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    idEmpleado.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    getContentPane().add(jLabel1, null);
    getContentPane().add(jButton1, null);
    getContentPane().add(jPanel1, null);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
    });
  }

 
  /**
   * Looks up the record by id and selects its order, stage-activity and employee; the start and
   * end date-times are fetched but not shown.
   */
  public void LoadTable(){
    try{      
      String sql="select A.ID_HORA_HOMBRE,A.ID_OPERACION,A.ID_ETAPA_ACTIVIDAD,A.ID_EMPLEADO,A.FECHA_HORA_INICIO,A.FECHA_HORA_FIN "+
                 "from pro_ordenes_produccion_horas_hombre A where "+
                 "      A.ID_HORA_HOMBRE = ? ";
                 
      PreparedStatement stmt = conn.prepareStatement(sql) ;
      stmt.setString(1, id);
      ResultSet rs = stmt.executeQuery() ;
      // If no row matches, the loop body never runs and the combos keep their current selection.
      while(rs.next()) 
          {
            // Each temporary bean carries only the stored id with an empty label, so the selection
            // succeeds only if beansGenericoString equality matches list items by id.
            cmbProducto.setSelectedItem(new beansGenericoString(rs.getString("ID_OPERACION"), ""));
            idEtapaActividad.setSelectedItem(new beansGenericoString(rs.getString("ID_ETAPA_ACTIVIDAD"), ""));
            idEmpleado.setSelectedItem(new beansGenericoString(rs.getString("ID_EMPLEADO"), ""));
          }
          rs.close();
          stmt.close();
       
    }catch(Exception e){
      Ap.GetMessage(e.toString(),1,"");
    }
  }


  /**
   * Checks run in the order order, activity, employee; the first combo still at index 0 gets a
   * message and its popup opened, and nothing is saved.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if (idOperacion.equals("") && cmbProducto.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe seleccionar el valor de Orden de Produccin.",1,"");
      cmbProducto.showPopup();
      return;
    }
    if (idEtapaActividad.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe seleccionar el valor de Actividad.",1,"");
      idEtapaActividad.showPopup();
      return; 
    }
    if (idEmpleado.getSelectedIndex() == 0) {
      Ap.GetMessage("Debe seleccionar el valor de Empleado.",1,"");
      idEmpleado.showPopup();
      return;
    }
   guardar();
  }
  
  /**
   * Every step runs between START_TRANSACTION and COMMIT, so a failure anywhere rolls back the
   * whole save.
   */
  public void guardar(){
    try{
      GeneralTools.START_TRANSACTION();
      beanCalbeBex bean = new beanCalbeBex();
      String key="";
      // New records take their key from bean.LoadMaxId, while edits reuse the id they were opened
      // with.
      if (id.equals("")) {
        key = bean.LoadMaxId(conn);
      } else {
        key = id;
      }
      // Integer.parseInt throws on a non-numeric key or on a combo id such as the empty
      // placeholder id, and that exception lands in the catch and causes a rollback.
      bean.setIdHoraHombre(Integer.parseInt(key));
      bean.setIdOperacion(Integer.parseInt(((beansGenericoString)cmbProducto.getSelectedItem()).getId()));
      bean.setIdEtapaActividad(Integer.parseInt(((beansGenericoString)idEtapaActividad.getSelectedItem()).getId()));
      // The employee id stays a string, while the order and stage-activity ids are parsed to int.
      bean.setIdEmpleado(((beansGenericoString)idEmpleado.getSelectedItem()).getId());
      bean.setIdEmpresa(ConstantesSistema.getID_EMPRESA());
      System.out.println(bean.getIdEmpresa());
      
      // An edit updates the row and then calls deleteAllChilds with the same key, all inside the
      // one transaction.
      if (id.equals(""))
        bean.insert(conn,idUsuario);
      else{
        bean.update(conn,idUsuario);
        bean.deleteAllChilds(conn, key);  
      }
      // The window closes and the parent list reloads only after a successful commit; on error the
      // window stays open with a message.
      GeneralTools.COMMIT();
      this.dispose();
      parent.LoadTable();
    }catch(Exception e){
      GeneralTools.ROLLBACK();
      Ap.GetMessage(e.toString(),1,"");
    }
  }

  /**
   * Puts a placeholder with an empty id at index 0, then adds one item per far_usuarios row, using
   * the aliased id and nombre columns.
   */
  public void loadIdEmpleado(Connection conn,JComboBox combo,String etiquetaPredeterminada){
    try {
      combo.addItem(new beansGenericoString("",etiquetaPredeterminada));
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery("SELECT ID_USUARIO as id, NOMBRE_USUARIO as nombre from far_usuarios");
      while (rs.next()) {
        combo.addItem(new beansGenericoString(rs.getString("id"),
                                              rs.getString("nombre")));
      }
      rs.close();
      stmt.close();
    } catch (SQLException e) {
      System.out.println(e);
    }
  }
  
  
  private void btnAgregar_actionPerformed(ActionEvent e) {
  
  }

  private void btnBorrar_actionPerformed(ActionEvent e) {
    
  }

  private void idOperacion_actionPerformed(ActionEvent e) {
    // Index 0 is the placeholder, so the stage-activity list is reloaded only for a real order,
    // using that order's id.
    if (cmbProducto.getSelectedIndex() > 0) {
      Gt.loadIdEtapaActividadPorOrden(conn, idEtapaActividad,"-- Elija --",((beansGenericoString)cmbProducto.getSelectedItem()).getId());
    }
  }
}
