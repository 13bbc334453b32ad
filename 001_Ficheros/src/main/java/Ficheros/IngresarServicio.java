/*
 * Collects a service name and description in a fixed-layout dialog and, on Ingresar, inserts them
 * into far_ordenes_trabajo_tipo_servicios inside a transaction opened through GeneralTools. After
 * the local insert, the catalog-sync settings for FrameMain.IdSucursal decide whether the same SQL
 * text is also passed to TrasladoCatalogos.insertQuery. The transaction commits only after both
 * steps, and any exception rolls it back. When the insert succeeds and the Gastos setting is "Si",
 * the handler closes the dialog and opens a TrasladoCatalogos window. Cancelar closes the dialog
 * without writing.
 */
package Ficheros;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Connection;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Esta clase ofrece un cuadro de dialogo para ingresar un nuevo servicio
 * a la base de datos
 */

public class IngresarServicio extends JDialog {
  private JTextField Campo2 = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private JButton jButton2 = new JButton();
  private JButton jButton1 = new JButton();
  private JLabel jLabel113 = new JLabel();
  private JPanel jPanel2 = new JPanel();
  /**
   * Holds the SQL of the last insert, and is set only after COMMIT succeeds in Insertar.
   */
  private String sql2 = "";
  private JLabel jLabel1 = new JLabel();
  private JTextArea txtDescripcion = new JTextArea();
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
   * Same flat-vector model: cell (r, c) is entry 2*r + c, the row count is size/2, and cells
   * cannot be edited.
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

    // Appends the value and ignores row and column, so each call grows the vector by one entry.
    public void setValueAt(Object aValue, int row, int column) {
      columns.add(aValue);
    }
  };
  private JFrame Ventana = new JFrame();
  private GeneralTools Gt = new GeneralTools();

  /**
   * Constructor de la clase
   * @param parent Frame padre
   * @param title Titulo
   * @param modal Por defecto true
   * @param conn Objeto Connection
   */

  public IngresarServicio(Frame parent, String title, boolean modal, Connection conn) {
    super(parent, title, modal);
    try {
      // If jbInit throws, the exception is printed and the remaining steps are skipped, including
      // the assignment of conn below.
      jbInit();
      this.setResizable(false);

      this.conn = conn;
      Gt.centerFrame(this);
      this.setIconImage(GeneralTools.iconoWifin);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(325, 199));
    this.setTitle("Nuevo");
    this.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Campo2.setBackground(new Color(165, 198, 255));
    jLabel3.setText("Nombre:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel1.setBounds(new Rectangle(5, 5, 305, 125));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jButton2.setText("Cancelar");
    jButton2.setBounds(new Rectangle(160, 140, 105, 25));
    jButton2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton2.setIcon(Cerrar);
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jButton1.setText("Ingresar");
    jButton1.setBounds(new Rectangle(40, 140, 110, 25));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setIcon(Ok);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jLabel113.setText("Campos Obligatorios");
    jLabel113.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
    jPanel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jPanel2.setBackground(new Color(165, 198, 255));
    jLabel1.setText("Descripcion:");
    jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtDescripcion.setBackground(new Color(165, 198, 255));
    // The description area sits under the name field; both fields share the blue of the jPanel2
    // swatch beside "Campos Obligatorios", and both are required by the Ingresar handler.
    jPanel1.add(txtDescripcion, new XYConstraints(83, 38, 210, 55));
    jPanel1.add(jLabel1, new XYConstraints(8, 38, 75, 15));
    jPanel1.add(jPanel2, new XYConstraints(3, 93, 25, 20));
    jPanel1.add(jLabel113, new XYConstraints(33, 98, 255, 15));
    jPanel1.add(Campo2, new XYConstraints(83, 8, 210, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 13, 50, 15));
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jPanel1, null);
    // The close box does nothing; the dialog closes only through the dispose calls in the button
    // handlers.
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
        // The transaction is opened before the insert, so the local write and the catalog copy
        // commit or roll back together.
        GeneralTools.START_TRANSACTION();
      // Both values pass through escaparTexto and are wrapped in single quotes; no id column is
      // listed in the insert.
      final String sql = "INSERT INTO far_ordenes_trabajo_tipo_servicios(NOMBRE,DESCRIPCION)" +
          "VALUES(" + "'" + escaparTexto(Campo2.getText()) + "'," + "'" + escaparTexto(txtDescripcion.getText()) + "')";
      Statement stmt = conn.createStatement();
      try {
        stmt.executeUpdate(sql);
      } finally {
        stmt.close();
      }
        // Reads the catalog-sync settings for the current branch; only a Gastos value equal to
        // "Si" sends the same SQL text to TrasladoCatalogos.insertQuery.
        beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
        if(bean.getGastos().equals("Si")){
        TrasladoCatalogos.insertQuery(conn,sql,null,null);
      }
        GeneralTools.COMMIT();
      sql2 = sql;
      return true;
    }catch (Exception e) {
        // Every exception is caught here, including those from the settings lookup and the catalog
        // copy, so a failure in any of them rolls back the local insert and returns false.
        GeneralTools.ROLLBACK();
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
    if(txtDescripcion.getText().length() == 0) {
      Ap.GetMessage("La descripcion no puede ser vacio !!!", 3,
                       "Mensaje de Sistema");
        txtDescripcion.grabFocus();
        return;
    }
    //Ingresar el valor
    if (Insertar()) {
      // The dialog is disposed first, then the settings are read again; when Gastos is "Si", a
      // TrasladoCatalogos window is opened on the same connection.
      dispose();
      beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
      if(bean.getGastos().equals("Si")){
      TrasladoCatalogos tc  =new TrasladoCatalogos(conn);
      tc.setVisible(true);
      tc.toFront();
    }

    }
  }

  private void jButton2_actionPerformed(ActionEvent e) {
    // Enables the Ventana frame held by this dialog, then disposes the dialog without saving.
    Ventana.setEnabled(true);
    dispose();
  }

  /**
   * Doubles each backslash first and then each single quote. For example, a'b\c becomes a''b\\c. A
   * null argument throws NullPointerException.
   */
  private static String escaparTexto(String texto) {
    return texto.replace("\\", "\\\\").replace("'", "''");
  }



}
