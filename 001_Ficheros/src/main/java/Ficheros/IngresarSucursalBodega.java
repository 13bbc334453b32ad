/*
 * Adds a warehouse row to far_sucursales under a given parent branch. The dialog collects a
 * required name and an initial of up to four characters. Insertar builds an insert that takes its
 * new id_sucursal from LoadMaxId, stores the typed name as both the branch and the warehouse name,
 * and sets ID_SUCURSAL_bodega to the parent branch id. PING_EQUIPO is copied from the parent
 * branch row by a subquery. After the local insert, the same SQL is passed to
 * TrasladoCatalogos.insertQuery. Unless the database is configured as centralized, the handler
 * then opens a TrasladoCatalogos window.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Esta clase ofrece un cuadro de dialogo para ingresar una nueva bodega de una sucursal
 */

public class IngresarSucursalBodega extends JDialog {
  private JTextField Campo2 = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTable jTable1 = null;

  private Connection conn = null;
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  DefaultTableModel dtm = new DefaultTableModel();
  ApplicationMessages Ap = new ApplicationMessages();
  Icon Ok = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/check2.png"));
  Icon Cerrar = new ImageIcon(getClass().getResource("/Ficheros/Imagenes/delete2.png"));
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();
  /**
   * Two-column read-only model over the flat columns vector: cell (r, c) is entry 2*r + c and the
   * row count is size/2.
   */
  TableModel dataModel = new AbstractTableModel() {
    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return columns.size() / 2;
    }

    public Object getValueAt(int row, int col) {
      return columns.elementAt(2 * (row + 1 - 1) + col);
    }

    public String getColumnName(int column) {
      return Nombrecolumns.elementAt(column).toString();
    }

    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    // Appends the value and ignores row and column instead of replacing a cell.
    public void setValueAt(Object aValue, int row, int column) {
      columns.add(aValue);
    }
  };
  private JFrame Ventana = new JFrame();
  private JButton jButton2 = new JButton();
  private JButton jButton1 = new JButton();
  private GeneralTools Gt = new GeneralTools();
  private JLabel jLabel113 = new JLabel();
  /**
   * Set to the SQL of the last local insert, before the catalog copy runs.
   */
  private String sql2 = "";
  /**
   * Parent branch id, inserted unquoted as ID_SUCURSAL_bodega and quoted in the subquery that
   * copies PING_EQUIPO.
   */
  private String idSucursal;
  private String nombreSucursal;
  private JTextField inicial = new JTextField();
  private JLabel jLabel1 = new JLabel();

  /**
   * Constructor de la clase
   * @param parent Objeto Jframe
   * @param title Titulo
   * @param modal Por defecto true
   * @param conn Objeto Connection
   * @param idSucursal id de la sucursal a la que pertenece la bodega
   * @param nombreSucursal  nombre de la sucursal
   */

  public IngresarSucursalBodega(Frame parent, String title, boolean modal,  Connection conn,
                                String idSucursal,String nombreSucursal) {
    super(parent, title, modal);
    try {
      // jbInit runs before the fields are assigned; if it throws, idSucursal, nombreSucursal and
      // conn stay null.
      jbInit();
      this.setResizable(false);
      this.idSucursal = idSucursal;
      this.nombreSucursal = nombreSucursal;
      this.conn = conn;
      Gt.centerFrame(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(325, 183));
    this.setTitle("Nuevo");
    this.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Nombre(*):");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 5, 305, 105));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jButton2.setText("Cancelar");
    jButton2.setBounds(new Rectangle(160, 120, 105, 25));
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setIcon(Cerrar);
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton1.setText("Ingresar");
    jButton1.setBounds(new Rectangle(40, 120, 110, 25));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setIcon(Ok);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel113.setText("(*)Campos Obligatorios");
    jLabel113.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
    // Limits the initial's length while the user types; see inicial_keyTyped.
    inicial.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        inicial_keyTyped(e);
      }
    });
    jLabel1.setText("Inicial:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.add(jLabel1, new XYConstraints(8, 38, 70, 15));
    jPanel1.add(inicial, new XYConstraints(83, 33, 70, 20));
    jPanel1.add(jLabel113, new XYConstraints(28, 78, 255, 15));
    jPanel1.add(Campo2, new XYConstraints(83, 8, 210, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 13, 70, 15));
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jPanel1, null);
    // The close box does nothing; only the button handlers close the dialog.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
  }

  /**
   *
   * Este método inserta un registro en la base de datos
   * de acuerdo a los datos ingresados en el cuadro de dialogo
   * @return boolean. Si la transaccion es satisfactoria retorna true
   * de lo contrario false
   */

  public boolean Insertar() {
    try {
      // LoadMaxId runs while this string is built, so its query executes before the insert. A
      // failure there is thrown as a RuntimeException and reported by the catch below. In the
      // typed text, backslashes and single quotes are doubled before quoting.
      final String sql = "INSERT INTO far_sucursales(id_sucursal,nombre_sucursal,NOMBRE_BODEGA,"+
        "ID_SUCURSAL_bodega,PING_EQUIPO,INICIAL)" + "VALUES(" + this.LoadMaxId() + ",'" +
        Campo2.getText().replace("\\", "\\\\").replace("'", "''") + "','" + Campo2.getText().replace("\\", "\\\\").replace("'", "''") + "'," + idSucursal +
        ",(select a.ping_equipo from far_sucursales a where a.id_sucursal = '" + idSucursal +"')" +
        ",'"+inicial.getText().replace("\\", "\\\\").replace("'", "''")+"')";
        Statement stmt = conn.createStatement();
        try {
          System.out.println(sql);
          stmt.executeUpdate(sql);
        } finally {
          stmt.close();
        }
        // sql2 is set once the local insert has run. If insertQuery then throws, the local insert
        // has already executed but Insertar still returns false.
        this.sql2 = sql;
        TrasladoCatalogos.insertQuery(conn,sql, null,null);
      return true;
    } catch (Exception e) {
      Ap.GetMessage("Se produjo un Error:\n" + e, 1, "Error de Base de Datos");
      return false;
    }
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    /**
     * Validacion de datos
     */
    if(Campo2.getText().length() == 0) {
      Ap.GetMessage("El nombre no puede ser vacio !!!", 3,
                       "Mensaje de Sistema");
      Campo2.grabFocus();
      return;
    }
    //Ingresar el valor
    if (Insertar()) {
      dispose();
        // The TrasladoCatalogos window opens only when getES_BASE_CENTRALIZADA() returns false.
        if(!ConstantesSistema.getES_BASE_CENTRALIZADA()){
        TrasladoCatalogos tc  =new TrasladoCatalogos(conn);
          tc.setVisible(true);
          tc.toFront();
        }
    }
  }

  private void jButton2_actionPerformed(ActionEvent e) {
    Ventana.setEnabled(true);
    dispose();
  }

  /**
   * Returns the largest id_sucursal plus one as text, for example "13" when the maximum is 12, or
   * "1" when the table is empty and the aggregate is NULL. Unlike a null return, any exception is
   * printed and rethrown as a RuntimeException.
   */
  private String LoadMaxId() {
    try {
      Statement stmt = conn.createStatement();
      String sql =
          "Select max(id_sucursal)  + 1 as max from far_sucursales";
      System.out.println(sql);
      String MaxId = "";
      ResultSet rs = stmt.executeQuery(sql);
      // The aggregate yields one row; the last value read is kept.
      while (rs.next()) {
        MaxId = rs.getString("max");

      }
      if (MaxId == null) {
        MaxId = "1";
      }
      if (MaxId.equals("")) {
        MaxId = "1";
      }
      rs.close();
      stmt.close();
      return MaxId;

    } catch (Exception e) {
      System.out.println(e);
      throw new RuntimeException(e);
    }
  }

  // Limita la inicial a 4 caracteres
  private void inicial_keyTyped(KeyEvent e) {
    // Consumes the typed key when the field already holds exactly 4 characters, so typing stops
    // there; for example, ABCD followed by E stays ABCD.
    int longitud = inicial.getText().length();
    if(longitud == 4){
    e.consume();
    }
  }

  }
