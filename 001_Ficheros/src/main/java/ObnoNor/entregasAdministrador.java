/*
 * A Swing window that lists the delivery operations (operation type 401) of one production order
 * at one branch, and offers buttons to create, edit, annul and print them. LoadTable runs a
 * parameterized query and flattens each result row into nine consecutive entries of a shared
 * vector, which the anonymous table model reads by position. The selection listener copies the
 * chosen row's operation id and state into fields, and the annul path relies on them. Each of the
 * four buttons first checks a permission option code through SeguridadClase, and closing the
 * window refreshes the delivered-units field of the parent order window.
 */
package ObnoNor;

import Farmacias.FrameMain;

import Permisos.SeguridadClase;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.Historial;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class entregasAdministrador extends JFrame{
   
  
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButton1 = new JButton();
  /**
   * Connection supplied by the caller. It is used for the listing query, the permission checks,
   * the annul procedure, the history record and the report.
   */
  Connection conn = null;
  private JPanel jPanel4 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  private ApplicationMessages Ap = new ApplicationMessages();

  private String idOrdenProduccion = "";
  private SeguridadClase s = new SeguridadClase();
  private Vector Opciones = new Vector();

  Icon nuevo = new ImageIcon(this.getClass().getResource(
      "/BrivoMex/Imagenes/note_pinned_add.png"));
  Icon Editar = new ImageIcon(this.getClass().getResource(
      "/BrivoMex/Imagenes/note_pinned_edit.png"));
  Icon borrar = new ImageIcon(this.getClass().getResource(
      "/BrivoMex/Imagenes/note_pinned_delete.png"));
  Icon vista = new ImageIcon(this.getClass().getResource(
      "/Ventas/Imagenes/printer.png"));
    
    private GeneralTools Gt = new GeneralTools();

    private String sql = "";
    /**
     * Set only when the constructor receives a non-null Frame. Any other Frame type fails the
     * cast, and the constructor's catch then prints the error before jbInit runs.
     */
    private ordenProduccionNuevo parent = null;

    private String granContribuyente = "";

    private JButton jButton3 = new JButton();
    private JButton jButton4 = new JButton();
    private JButton jButton5 = new JButton();
    /**
     * Filled only by the selection listener, from columns 8 and 3 of the selected row. Clearing
     * the selection does not reset them, so they keep the last selected values.
     */
    private String idEntrega = "";
    private String idEstado = "";
    private String idSucursal;
    private JLabel lblLayer = new JLabel();
    /**
     * idOrdenProduccion must be assigned before LoadTable, because it is the second query
     * parameter. The frame is centred after the table is loaded.
     */
    public entregasAdministrador(Frame parent, Connection conn, String idSucursal, String idOrdenProduccion) {
        try {
            if (parent != null)
                this.parent = (ordenProduccionNuevo)parent;
            this.conn = conn;
            this.idSucursal = idSucursal;
            jbInit();
            this.setResizable(false);
            this.idOrdenProduccion = idOrdenProduccion;
            LoadTable();
            Gt.centerFrame(this);
            setIconImage(GeneralTools.iconoWifin);
            lblLayer.setIcon(FrameMain.layer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
  /**
   * Row-major flat storage with nine entries per row; Nombrecolumns holds the nine matching
   * headers.
   */
  Vector columns = new Vector();
  Vector Nombrecolumns = new Vector();

  /**
   * Row count is size / 9, so 27 stored values give 3 rows. A cell is found at index 9 * row +
   * col, so row 2, column 3 is element 21. Column classes are taken from the value in row 0.
   */
  TableModel dataModel = new AbstractTableModel() {

    public int getColumnCount() {
      return 9;
    }

    public int getRowCount() {
      return (columns.size() / 9);
    }

    public Object getValueAt(int row, int col) {
      return columns.elementAt(getColumnCount() * (row + 1 - 1) + col);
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

    // Cells are never editable, so table editing never reaches this method.
    public void setValueAt(Object aValue, int row, int column) {
      columns.add(aValue);
    }
  };

  /**
   * Every component is placed with absolute XY constraints. The buttons sit 70 pixels apart in one
   * row under the table, next to the bordered panel that holds the layer image.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(xYLayout1);
    this.setTitle("Entregas de Productos Terminados");
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }} );
    this.setSize(617, 461);
    jButton1.setText("Editar");
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel4.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jPanel4.setLayout(xYLayout3);
    jPanel4.setPreferredSize(new Dimension(440, 65));
    jPanel4.setMinimumSize(new Dimension(440, 65));
    jPanel4.setMaximumSize(new Dimension(440, 65));

    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jTable1_mouseClicked(e);
      }
    });
    jScrollPane1.getViewport().add(jTable1, null);
    this.getContentPane().add(jScrollPane1, new XYConstraints(5, 10, 720, 340));
    jPanel4.add(lblLayer, new XYConstraints(-1, -1, 435, 65));
    this.getContentPane().add(jPanel4, new XYConstraints(285, 355, 440, 65));
    this.getContentPane().add(jButton1, new XYConstraints(5, 355, 65, 65));
    this.getContentPane().add(jButton3, new XYConstraints(75, 355, 65, 65));
    this.getContentPane().add(jButton4, new XYConstraints(145, 355, 65, 65));
    this.getContentPane().add(jButton5, new XYConstraints(215, 355, 65, 65));

    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton1.setMargin(new Insets(2, 2, 2, 2));
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    xYLayout1.setHeight(461);
    xYLayout1.setWidth(736);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jButton1.setIcon(nuevo);
    // Keeps idEntrega and idEstado in step with the table, so that the annul path can act without
    // reading the model again.
    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
    //Ignore extra messages.
        if (e.getValueIsAdjusting())
        return;
        ListSelectionModel lsm =
        (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
        System.out.println("No rows are selected.");
        } else {
            TableModel model = jTable1.getModel();
          // With several rows selected, the lowest index decides which id and state are kept.
          // Printing instead reads every selected row.
          int selectedRow = lsm.getMinSelectionIndex();
          idEntrega = model.getValueAt(selectedRow, 8).toString();
          idEstado =  model.getValueAt(selectedRow, 3).toString();
        }
        }
        });
    jButton5.setText("Vista");
    jButton5.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton5.setMargin(new Insets(2, 2, 2, 2));
    jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton5.setIcon(vista);
    jButton5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton5_actionPerformed(e);
      }
    });
    jButton4.setText("Anular");
    jButton4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton4.setMargin(new Insets(2, 2, 2, 2));
    jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton4.setIcon(borrar);
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jButton3.setText("Editar");
    jButton3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButton3.setMargin(new Insets(2, 2, 2, 2));
    jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton3.setIcon(Editar);
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });

    //Creación de Accesos directos
    jButton1.setText(Gt.underlineString("Nuevo",1));
    // Alt+N activates the Nuevo button.
    jButton1.setMnemonic('N');
  }

  public void LoadTable() {
    try {

      // Joins operations, operation types, detail lines and branches, so an operation with several
      // detail lines appears once per line. The Bodega value comes from the detail line's branch.
      // Estado 'A' becomes ACTIVA, 'P' becomes PENDIENTE and any other value becomes ANULADA, and
      // the annul check compares against that text.
      sql = "SELECT a.ID_TIPO_OPERACION,a.ID_OPERACION,a.FECHA_OPERACION,b.NOMBRE_TIPO_OPERACION,a.NUM_DOCUMENTO,CONCAT(b.SIGLAS,a.NUM_DOCUMENTO) AS NUM_DOCUMENTO, "+
      "b.NOMBRE_TIPO_OPERACION, c.UNIDADES_RECIBIDAS, d.NOMBRE_SUCURSAL, CASE a.ESTADO WHEN 'A' THEN 'ACTIVA' WHEN 'P' THEN 'PENDIENTE' ELSE 'ANULADA' END AS ESTADOFAC  "+
      "FROM far_operaciones a, far_tipo_operaciones b, far_operaciones_detalle c,  far_sucursales d  "+
      "WHERE a.ID_TIPO_OPERACION = b.ID_TIPO_OPERACION AND   a.ID_SUCURSAL = ?   AND c.ID_SUCURSAL=d.ID_SUCURSAL  AND   a.ID_OPERACION_PRODUCCION = ? "+
      "AND   a.ID_TIPO_OPERACION = 401  AND a.ID_OPERACION = c.ID_OPERACION";
        
    // Newest operations come first.
    sql += " order by a.FECHA_OPERACION DESC ";
    System.out.println(sql);
      PreparedStatement stmt = conn.prepareStatement(sql);
      try {
      stmt.setString(1, idSucursal);
      stmt.setString(2, idOrdenProduccion);
      ResultSet rs = stmt.executeQuery();
      // Both vectors are emptied before refilling. Without this, a reload would append a second
      // copy of every row and every header.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
        Nombrecolumns.add("Fecha");
        Nombrecolumns.add("No.Entrega");
        Nombrecolumns.add("Operacion");
        Nombrecolumns.add("Estado");
        Nombrecolumns.add("U.Entregadas");
        Nombrecolumns.add("Bodega");
        // The two blank headers and the two blank values per row keep the layout at nine columns,
        // which getColumnCount and the divide-by-9 row count assume.
        Nombrecolumns.add("");
        Nombrecolumns.add("");
        Nombrecolumns.add("idRecepcion");

      while (rs.next()) {
          columns.add(rs.getString("fecha_operacion"));
          // Read by position because two result columns are named NUM_DOCUMENTO. Position 6 is the
          // CONCAT of the type's SIGLAS with the document number.
          columns.add(rs.getString(6));
          columns.add(rs.getString("NOMBRE_TIPO_OPERACION"));
          columns.add(rs.getString("ESTADOFAC"));
          columns.add(rs.getString("UNIDADES_RECIBIDAS"));
          columns.add(rs.getString("NOMBRE_SUCURSAL"));
          columns.add("");
          columns.add("");
          // The operation id goes into column 8, where the selection listener and the print action
          // read it.
          columns.add(rs.getString("ID_operacion"));
      }

      rs.close();
      } finally {
        stmt.close();
      }

      // The same model instance is set again on each reload, which rebuilds the table columns, so
      // the widths below are applied again each time. Columns 6 to 8 keep their default widths.
      jTable1.setModel(dataModel);
        jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(75);
        jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(75);
        jTable1.getColumn(jTable1.getColumnName(2)).setPreferredWidth(200);
        jTable1.getColumn(jTable1.getColumnName(3)).setPreferredWidth(60);
        jTable1.getColumn(jTable1.getColumnName(4)).setPreferredWidth(60);
        jTable1.getColumn(jTable1.getColumnName(5)).setPreferredWidth(150);

        jTable1.setRowHeight(20);
        jTable1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable1.getBorder());

      JTableHeader tj = jTable1.getTableHeader();
      // Replaces the header renderer so that header cells are centred, bold and grey.
      tj.setDefaultRenderer(renderer);

      // After a reload, an old selection index could point to a different operation, so the
      // selection is dropped.
      jTable1.clearSelection();
    } catch (SQLException e) {
      System.out.println(e);
      // On a database error the message is shown and the table keeps its current model.
      Ap.GetMessage( e.toString(), 1, "");
    }

  }

  private void jButton2_actionPerformed(ActionEvent e) {
    LoadTable();
  }

  /**
   * Requires permission option 173, then opens the entry window for this branch and order with
   * this window as its parent.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if(!s.ValidarOpcion("173",FrameMain.idUsuario,conn,true,false))
      return;
    entregasAdministradorNueva c = new entregasAdministradorNueva(this, idSucursal, idOrdenProduccion);
    c.setVisible(true);
    jTable1.clearSelection();
  }

  /**
   * Editing needs a selected row and permission option 174, and both checks run before the entry
   * window is built.
   */
  private void jButton3_actionPerformed(ActionEvent e) {
    if (jTable1.getSelectedRow() < 0) {
      Ap.GetMessage("Debe de seleccionar una recepcion a editar.",
                    1, "");
      return;
    }
    
    if(!s.ValidarOpcion("174",FrameMain.idUsuario,conn,true,false))
      return;
    entregasAdministradorNueva c = new entregasAdministradorNueva(this, idSucursal, idOrdenProduccion);
    c.setVisible(true);
    jTable1.clearSelection();
  }
    

  /**
   * Annuls the selected operation through a stored procedure, passing idEntrega as an int and the
   * current user. A non-numeric or empty id throws in parseInt, and that error is shown like a
   * procedure failure. Any failure returns before the history record and the reload, and the
   * finally block closes the statement in every case.
   */
  private void Anular() {
    CallableStatement cs = null;
    try {
      cs = conn.prepareCall("{call VENTAS_ANULAR_DOCUMENTO(?,?,?,?)}");
      cs.setInt(1, Integer.parseInt(idEntrega));
      cs.setString(2, "");
      cs.setInt(3, 0);
      cs.setString(4, FrameMain.idUsuario);
      cs.execute();
      cs.close();
    } catch (Exception e) {
      Ap.GetMessage( e.toString(), 1, "");
        e.printStackTrace();
        return;
    } finally {
      if (cs != null)
        try { cs.close(); } catch (SQLException e) { }
    }
    // The history text is read from the selected row's column 2 (operation name) and column 5
    // (branch name). It must be read before LoadTable, which empties the vector and clears the
    // selection. It is reached only when the procedure call succeeded.
    Historial h = new Historial(conn, "Anulacion de Recepcion de Compra",
                           columns.elementAt(jTable1.getSelectedRow() * jTable1.getColumnCount() + 2).toString(),
                           columns.elementAt(jTable1.getSelectedRow() * jTable1.getColumnCount() + 5).toString(), "0",
                           FrameMain.idUsuario);
    h.start();
      // The reload shows the new ANULADA state and clears the stale selection.
      LoadTable();
      jTable1.clearSelection();
    }
  


  /**
   * The checks run in a fixed order: a row must be selected, it must not already be annulled, the
   * user needs permission option 175, and then the user must confirm. Only after all of these does
   * Anular run.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
      
    if (jTable1.getSelectedRow() < 0) {
      Ap.GetMessage("Debe de seleccionar una recepcion a editar.",
                    1, "");
      return;
    } 
      
    // idEstado holds the CASE text from LoadTable, so this matches rows whose state is neither 'A'
    // nor 'P'.
    if (idEstado.equals("ANULADA")) {
      Ap.GetMessage(
          "La recepcion ya esta anulada.",
                    1, "");
      return;
    }
      
    if(!s.ValidarOpcion("175",FrameMain.idUsuario,conn,true,false))
        return;

        // Message type 4 is used as a yes/no question, and its boolean result decides whether
        // Anular runs.
        if (Ap.GetMessage("Esta seguro que desea anular esta recepcion de compra ?",
                        4,""))
      Anular();
  }

    
    
  /**
   * A double-click follows the full Edit path, including its selection and permission checks. The
   * event argument is not used there, so null is passed.
   */
  private void jTable1_mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2)
      jButton3_actionPerformed(null);
  }

  private void Codigo_keyReleased(KeyEvent e) {
      LoadTable();
  }

  /**
   * Requires permission option 176. It joins the column 8 ids of every selected row with commas;
   * for example, ids 15 and 22 become "15,22", which is passed to the report as IdOperacion. With
   * no row selected, ids is empty, substring(0, -1) throws, and the exception is only printed, so
   * no report opens.
   */
  private void jButton5_actionPerformed(ActionEvent e) {
    if (!s.ValidarOpcion("176",FrameMain.idUsuario,conn,true,false))
      return;
        
        try {
            Map map = new HashMap();
            String ids = "";
            int[] rows = jTable1.getSelectedRows();
            for(int i=0;i<rows.length;i++){
                ids = ids + jTable1.getValueAt(rows[i], 8).toString() + ",";
                    System.out.println(jTable1.getValueAt(rows[i], 8).toString());
            }
            ids = ids.substring(0,ids.length() - 1);
                System.out.println(ids);
                map.put("IdOperacion", ids);
            ReportManager rm = new ReportManager();
      rm.ExecuteReport("produccionOrdenEntrega","Vista",
          map, conn,0,new Vector());
        } catch (Exception e1) {
            System.out.println(e1);
        }
  }

    /**
     * Runs when the user closes the window, which a JFrame hides by default. When a parent order
     * window exists, its produced-units field is recomputed for this order, so deliveries added or
     * annulled here show up there.
     */
    private void this_windowClosing(WindowEvent e) {
        if (parent!=null)
            parent.unidadesRealProducida.setText(parent.obtenerProductosEntregados(conn,idOrdenProduccion));
    }
}
