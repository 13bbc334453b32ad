/*
 * A window lists the rows of table far_estados_envios and lets the user view, edit, delete or add
 * a shipping state. LoadTable reads every row into a flat vector that an anonymous table model
 * shows as two columns. Selecting a row calls SelectValue to fill the detail fields and sets
 * SelectedItem, which the edit and delete buttons require. The edit and delete buttons swap two
 * confirm buttons that share one spot. Actualizar and Eliminar then run the change in a
 * transaction, record its SQL text through TrasladoCatalogos and reload the table.
 */
package Ficheros;

import Tools.ApplicationMessages;
import Tools.ConstantesSistema;
import Tools.DbErrors;
import Tools.GeneralTools;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoEmpresasEstadosEnvios extends JFrame {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private Connection conn = null;

  public Object[] EncabezadosColumnas = {"Codigo", "Nombre de Cliente"};

  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  /**
   * Set only by the row selection listener and cleared after a delete, an insert or a failed
   * lookup; jButton5 and jButton4 refuse to act while it is false.
   */
  public boolean SelectedItem = false;
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField Campo2 = new JTextField();
  private JTextField Campo1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private JButton jButton3 = new JButton();
  private JButton jButton4 = new JButton();
  private JButton jButton5 = new JButton();
  ApplicationMessages Ap = new ApplicationMessages();
  DbErrors De = new DbErrors();
  GeneralTools Gt = new GeneralTools();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();


  /**
   * Flat list of cell values in row order, two entries per row (code, then name), filled by
   * LoadTable and read by dataModel.
   */
  Vector columns = new Vector();
  /**
   * Header texts for dataModel, indexed by column number; LoadTable refills it on each load.
   */
  Vector Nombrecolumns = new Vector();
  /**
   * Model backed directly by the columns vector, so a reload only has to refill the vectors and
   * set the model again.
   */
  TableModel dataModel = new AbstractTableModel() {

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		// Each row takes two entries, so five entries give two rows; the integer division drops an
		// odd trailing entry.
		return columns.size()/2;
	}


    @Override
	public Object getValueAt(int row, int col) {
      // Maps the cell to its flat position 2*row+col: row 1, column 1 reads entry 3, the name of
      // the second row.
      return columns.elementAt((2 * (row + 1 - 1)) + col );
    }

	public String getColumnName(int column) {
      return Nombrecolumns.elementAt(column).toString();
    }

	public Class getColumnClass(int c) {
      // Takes the class from the first row's value; LoadTable stores strings, so both columns
      // report String.
      return getValueAt(0, c).getClass();
    }

	public boolean isCellEditable(int row, int col) {
      return false;
    }

	public void setValueAt(Object aValue, int row, int column) {
      columns.add(aValue);
    }
  };


  private JPanel jPanel3 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JLabel jLabel4 = new JLabel();
  private JComboBox Campo4 = new JComboBox();

  /**
   * Loads the rows only after jbInit has built the table and panels, since LoadTable sets the
   * model and header on jTable1; any exception is printed and the frame is left partly built.
   */
  public CatalogoEmpresasEstadosEnvios(Connection conn,String IdSucursal) {
   try
    {
	  this.conn = conn;
      jbInit();
      this.setResizable(false);
      LoadTable();
      Gt.centerFrame(this);
      this.setIconImage(Gt.iconoWifin);
    }
    catch(Exception e)    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // With no layout manager, each component below is placed by the absolute bounds given to it.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(638, 258));
    this.setTitle("Catalogo de Envios Empresas");
    jPanel3.setLayout(xYLayout3);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBounds(new Rectangle(330, 5, 295, 110));
    jScrollPane1.setBounds(new Rectangle(5, 5, 320, 215));
    jPanel2.setLayout(xYLayout2);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter() {

        public void mouseClicked(MouseEvent e) {
          jTable1_mouseClicked(e);
        }
      });
    jLabel2.setText("Código:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Nombre:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    jButton1.setEnabled(false);
    jButton2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
    jButton2.setEnabled(false);
    jPanel1.add(Campo4, new XYConstraints(65, 55, 105, 20));
    jPanel1.add(jLabel4, new XYConstraints(10, 60, 50, 15));
    jPanel1.add(Campo2, new XYConstraints(65, 30, 220, 20));
    jPanel1.add(Campo1, new XYConstraints(63, 3, 65, 20));
    jPanel1.add(jLabel3, new XYConstraints(10, 35, 50, 15));
    jPanel1.add(jLabel2, new XYConstraints(10, 10, 50, 15));
    jPanel2.add(jButton5, new XYConstraints(130, 5, 40, 30));
    jPanel2.add(jButton4, new XYConstraints(183, 3, 40, 30));
    jPanel2.add(jButton3, new XYConstraints(73, 3, 40, 30));
    // jButton1 (confirm update) and jButton2 (confirm delete) share the same spot, so the Set*
    // methods decide which one is visible.
    jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30));
    jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30));
    this.getContentPane().add(jPanel3, null);
    this.getContentPane().add(jPanel2, null);
    this.getContentPane().add(jPanel1, null);
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, null);
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton3.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButton3_actionPerformed(e);
        }
      });
    jButton2.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    jButton1.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    jButton4.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButton4_actionPerformed(e);
        }
      });
    jButton5.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButton5_actionPerformed(e);
        }
      });
    Campo2.setEditable(false);
    Campo1.setEditable(false);
    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // Skips the intermediate events sent while a selection is still changing, so the detail
          // lookup runs once per final selection.
          if (e.getValueIsAdjusting()) {
            return;
          }
          ListSelectionModel lsm = (ListSelectionModel) e.getSource();
          if (lsm.isSelectionEmpty()) {
            System.out.println("No rows are selected.");
          } else {
            TableModel model = jTable1.getModel();
            // With several rows selected, only the first one is shown in the detail fields.
            int selectedRow = lsm.getMinSelectionIndex();
            Object data = model.getValueAt(selectedRow,0);
            SelectedItem = true;
            SelectValue(data.toString());
            SetNotEditable();
          }
        }
      });
    // getResource returns null for a missing image path, and the ImageIcon constructor fails on
    // null, so the frame would not finish building.
    Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));
    Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));
    Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));
    Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jButton1.setIcon(Ok);
    jButton2.setIcon(Ok);
    Campo4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Campo4.setEnabled(false);
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel4.setText("Activo:");
    jButton5.setToolTipText("Editar Registro");
    jButton3.setToolTipText("Ingresar Nuevo");
    Campo2.setToolTipText(null);
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel3.setBounds(new Rectangle(330, 120, 295, 45));
    Campo1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    Campo2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setBounds(new Rectangle(330, 170, 295, 50));
    jButton4.setIcon(Delete);
    jButton4.setToolTipText("Eliminar Registro");
    jButton5.setIcon(Edit);
    jButton3.setIcon(New);
    // The first letter of each item is what Actualizar writes to ACTIVO, so "Activo" stores "A"
    // and "Inactivo" stores "I"; the blank item marks no choice.
    Campo4.addItem("");
    Campo4.addItem("Activo");
    Campo4.addItem("Inactivo");
  }

  private void jTable1_mouseClicked(MouseEvent e) {

  }
  /**
   * Rebuilds the list from the database ordered by ID_ESTADO_ENVIO. On an SQL error the message is
   * printed and the vectors keep whatever was read before the failure.
   */
  private void LoadTable() {
    Statement stmt = null;
    ResultSet rs = null;
    try {
         stmt = conn.createStatement();
         rs = stmt.executeQuery("select * from  far_estados_envios oRDER BY ID_ESTADO_ENVIO");
         // Both vectors are emptied first, because every save, delete and insert calls this method
         // again and the rows would otherwise appear twice.
         columns.removeAllElements();
         Nombrecolumns.removeAllElements();
         Nombrecolumns.add("Código");
         Nombrecolumns.add("Nombre");
         while (rs.next()) {

             columns.add(rs.getString("ID_ESTADO_ENVIO"));
             columns.add(rs.getString("NOMBRE_ESTADO_ENVIO"));

          }
          rs.close();
          stmt.close();
          // Setting the model makes the table rebuild its columns from the model, which is why the
          // widths and header renderer are applied again after it on every load.
          jTable1.setModel(dataModel);
          jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(70);
          jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(230);
          jTable1.setRowHeight(20);
          jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
          DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
          renderer.setHorizontalAlignment(SwingConstants.CENTER);
          renderer.setBackground(new Color(224, 223, 227));
          renderer.setFont(new java.awt.Font("Verdana", Font.BOLD, 10));
          renderer.setBorder(jTable1.getBorder());
          JTableHeader tj = jTable1.getTableHeader();
          tj.setDefaultRenderer(renderer);
          // Clearing the selection fires the selection listener with an empty selection, which
          // only prints a note and leaves the detail fields as they were.
          jTable1.clearSelection();
    }
    catch (SQLException e) {
            System.out.println(e);
    }
    finally {
            // Closing an already closed ResultSet or Statement has no effect in JDBC, so this
            // second close after the ones above does no harm.
            closeQuietly(rs, stmt);
    }
  }
  /**
   * Fills the detail fields for one code. If the query finds several rows, the last one read stays
   * in the fields; if it finds none, the fields keep their previous values.
   */
  public void SelectValue(String code) {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
          stmt = conn.prepareStatement("select * FROM  far_estados_envios wHERE ID_ESTADO_ENVIO = ?");
          stmt.setString(1, code);
          rs = stmt.executeQuery();
          while (rs.next()) {
            Campo1.setText(rs.getString("ID_ESTADO_ENVIO"));
            Campo2.setText(rs.getString("NOMBRE_ESTADO_ENVIO"));
            // Only the value "A" counts as active; any other value is shown as Inactivo.
            if (rs.getString("ACTIVO").equals("A"))
              Campo4.setSelectedItem("Activo");
            else
              Campo4.setSelectedItem("Inactivo");
          }
          rs.close();
          stmt.close();
    }
    catch (SQLException e)
    {
          System.out.println(e);
          // After a failed lookup the fields are reset and the selection flag cleared, so edit and
          // delete ask for a new selection.
          CleanDetail();
          Campo1.setText("");
          SelectedItem = false;
    }
    finally {
          closeQuietly(rs, stmt);
    }
  }

  /**
   * Each close is tried on its own, so a failure closing the result set still lets the statement
   * close; null arguments are skipped.
   */
  private void closeQuietly(ResultSet rs, Statement stmt) {
    try { if (rs != null) rs.close(); } catch (SQLException e) { System.out.println(e); }
    try { if (stmt != null) stmt.close(); } catch (SQLException e) { System.out.println(e); }
  }

  private void SetEditableUpdate() {
    // Opens the panel fields for editing and shows the update confirm button in place of the
    // delete one.
    Gt.habilitarCamposFicheros(jPanel1, true);
    jButton1.setEnabled(true);
    jButton2.setEnabled(false);
    jButton1.setVisible(true);
    jButton2.setVisible(false);

  }

  private void SetEditableDelete() {
    // Keeps the fields read-only so the user confirms the delete of the record exactly as shown.
    Gt.habilitarCamposFicheros(jPanel1, false);
    jButton1.setEnabled(false);
    jButton2.setEnabled(true);
    jButton1.setVisible(false);
    jButton2.setVisible(true);

  }

  private void SetNotEditable() {
    Gt.habilitarCamposFicheros(jPanel1, false);
    jButton1.setEnabled(false);
    jButton2.setEnabled(false);
    jButton1.setVisible(false);
    // jButton2 stays visible but disabled here, so the confirm area shows an inactive button until
    // an edit or delete is chosen.
    jButton2.setVisible(true);

  }

  public void CleanDetail() {
    Gt.setDefaultValueCamposFicheros(jPanel1);
  }

  private void jButton5_actionPerformed(ActionEvent e) {
    if (SelectedItem) {
      SetEditableUpdate();
    } else {
      Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
    }
  }

  private void jButton4_actionPerformed(ActionEvent e) {
    if (SelectedItem) {
      SetEditableDelete();
    } else {
      Ap.GetMessage("No ha seleccionado ningun Registro !!!", 2, "Mensaje");
    }
  }

  /**
   * Saves the name and active flag of the shown code. Steps: start the transaction, run the
   * update, record the same change as SQL text through TrasladoCatalogos.insertQuery, commit, then
   * open the TrasladoCatalogos window when the base is not centralized.
   */
  private boolean Actualizar() {
    boolean band = false;
    PreparedStatement stmt = null;
    try {
        GeneralTools.START_TRANSACTION();
        // A code that is not a number throws NumberFormatException here, which the catch turns
        // into a rollback and a false result.
        BigDecimal id = new BigDecimal(Campo1.getText().trim());
        String nombre = Campo2.getText();
        // The blank combo item has no first letter, so substring throws and the save is rolled
        // back instead of writing an empty flag.
        String activo = Campo4.getSelectedItem().toString().substring(0, 1);
        stmt = conn.prepareStatement("UPDATE  far_estados_envios sET NOMBRE_ESTADO_ENVIO = ?, ACTIVO = ? where ID_ESTADO_ENVIO = ?");
        stmt.setString(1, nombre);
        stmt.setString(2, activo);
        stmt.setBigDecimal(3, id);
        // Las comillas simples del nombre se duplican para no romper el literal SQL
        String sql = "UPDATE  far_estados_envios sET NOMBRE_ESTADO_ENVIO ='" + nombre.replace("\\", "\\\\").replace("'", "''") + "', ACTIVO = '" + activo.replace("'", "''") + "' where ID_ESTADO_ENVIO = "+id.toPlainString()+"";
        System.out.println(sql);
        // The prepared statement does the actual update; the text built above is only logged and
        // passed on for the transfer record.
        stmt.executeUpdate();
        stmt.close();
        TrasladoCatalogos.insertQuery(conn,sql,null,null);
        GeneralTools.COMMIT();
        //Si no es una base centralizada
        if (!ConstantesSistema.getES_BASE_CENTRALIZADA()){
            TrasladoCatalogos tc = new TrasladoCatalogos(conn);
            tc.setVisible(true);
            tc.toFront();
        }
        return true;
    }
    catch (Exception e) {
        // Any failure, from parsing, SQL or the transfer record, undoes the whole transaction and
        // returns false to the button handler.
        GeneralTools.ROLLBACK();
        Ap.GetMessage(e.toString(), 1, "");
        return false;
    }
    finally {
        closeQuietly(null, stmt);
    }
  }

  /**
   * Deletes the row with the shown code, using the same transaction, transfer record and transfer
   * window steps as Actualizar.
   */
  private boolean Eliminar() {
    boolean band = false;
    PreparedStatement stmt = null;
    try {
        GeneralTools.START_TRANSACTION();
        BigDecimal id = new BigDecimal(this.Campo1.getText().trim());
        stmt = conn.prepareStatement("delete from  far_estados_envios where ID_ESTADO_ENVIO = ?");
        stmt.setBigDecimal(1, id);
        // toPlainString keeps the code free of exponent notation, so the recorded text matches the
        // value bound to the prepared statement.
        String sql = "delete from  far_estados_envios where ID_ESTADO_ENVIO = " + id.toPlainString() + "";
        System.out.println(sql);
        stmt.executeUpdate();
        stmt.close();
        TrasladoCatalogos.insertQuery(conn,sql,null,null);
        GeneralTools.COMMIT();
        //Si no es una base centralizada
        if (!ConstantesSistema.getES_BASE_CENTRALIZADA()){
            TrasladoCatalogos tc = new TrasladoCatalogos(conn);
            tc.setVisible(true);
            tc.toFront();
        }
        return true;
    }
    catch (Exception e) {
        GeneralTools.ROLLBACK();
        Ap.GetMessage("Error: " + e.toString(), 1, "");
        System.out.println(e);
        return false;
    }
    finally {
        closeQuietly(null, stmt);
    }
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    // Runs only when the confirmation call returns true. The table is reloaded and the form made
    // read-only whether or not the save worked.
    if (Ap.GetMessage("Esta Seguro que desea Actualizar este Registro ?", 4, "Mensaje de Sistema")) {
      if (!Actualizar()) {
        Ap.GetMessage("Se produjo un Error en la Actualizacion !!!", 1, "Mensaje de Sistema");
      }
      LoadTable();
      this.SetNotEditable();
    }
  }

  private void jButton2_actionPerformed(ActionEvent e) {
    if (Ap.GetMessage("Esta Seguro que desea Eliminar este Registro ?", 4, "Mensaje de Sistema")) {
      if (!Eliminar()) {
        Ap.GetMessage("Se produjo un Error en la Eliminacion !!!", 1, "Mensaje de Sistema");
     }
     // After a delete the shown code may no longer exist, so the detail is cleared and the
     // selection flag dropped as well.
     LoadTable();
     this.CleanDetail();
     SelectedItem = false;
     this.SetNotEditable();
    }
  }

  //*******************Insertar Estado del Sistema*******************/
  private void jButton3_actionPerformed(ActionEvent e) {
    // The current frame and connection are passed to the insert form. Once setVisible returns, the
    // detail is cleared and the table reloaded so a new row appears in the list.
    IngresarEmpresaEstadosEnvio Frame = new IngresarEmpresaEstadosEnvio(this,"",true,conn);
    Frame.setVisible(true);
    this.CleanDetail();
    this.Campo1.setText("");
    SelectedItem = false;
    LoadTable();
    this.SetNotEditable();
  }
}
