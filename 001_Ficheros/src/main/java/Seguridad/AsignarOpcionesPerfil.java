/*
 * Lets the user pick a user profile in the left table and tick which active options of one
 * application that profile holds in the right table, then saves the ticks to the profile-option
 * table. The constructor builds the window, loads the profiles, then the profile's assigned option
 * ids, then the option list whose tick column is computed from those ids. A row selection repeats
 * the last two steps in the same order. Both tables read flat vectors through anonymous models,
 * and the hidden idPerfil field carries the selected profile id from selection to loading and
 * saving.
 */
package Seguridad;

import Beans.beansSincronizacionCatalogos;

import Farmacias.FrameMain;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.TextPrompt;

import Traslados.TrasladoCatalogos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AsignarOpcionesPerfil extends JFrame 
{
    private Icon seleccionarTodas = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/preferences.png"));
    private Icon limpiarSeleccion = new ImageIcon(getClass().getResource("/Farmacias/Imagenes/preferences2.png"));
  
    /**
     * Shared by every query and by the save; it is supplied by the caller and never closed here.
     */
    Connection conn = null;
    DefaultTableModel dtm = new DefaultTableModel();
    DefaultTableModel dtm2 = new DefaultTableModel();
    Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField idPerfil = new JTextField();
    private JTextField NombreAplicacion = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private Vector VOptionsId = new Vector();
    private Vector VOptionsUserId = new Vector();
    private Vector VOptionsUser = new Vector();
    private Vector VOptions = new Vector();
    /**
     * Profile table data stored row by row in one flat vector (code, name, code, name…), so
     * profile r occupies indexes 2r and 2r+1.
     */
    Vector columns = new Vector();
    /**
     * Header texts for dataModel, cleared and refilled on each LoadTable call.
     */
    Vector Nombrecolumns = new Vector();
    /**
     * Read-only model over columns with two values per row; the row count is the vector size
     * divided by two, so an odd leftover element would not form a row.
     */
    TableModel dataModel = new AbstractTableModel()
   {
      public int getColumnCount()
      { 
          return 2;
      }       
      public int getRowCount()
      { 
          return columns.size()/(getColumnCount());
      }      
      public Object getValueAt(int row, int col)
      {          
          // Cell (row, col) maps to index row*2+col; row 3, column 1 reads element 7.
          return columns.elementAt(row * (getColumnCount())  + col + 1 - 1);
      }      
      public String getColumnName(int column)
      {          
          return Nombrecolumns.elementAt(column).toString();          
      }     
      public Class getColumnClass(int c)
      { 
          // The column type is taken from row 0's value; both profile columns hold Strings.
          return getValueAt(0, c).getClass();          
      } 
      public boolean isCellEditable(int row, int col)
      {          
    return false;

      }
    // Writes back at the same flat index and notifies the table; nothing calls it through editing,
    // since no cell is editable.
    public void setValueAt(Object aValue, int row, int column) {      
    columns.setElementAt(aValue, row * (getColumnCount()) + column);      
    fireTableCellUpdated(row, column);
  }     
  };
    /**
     * Option table data, three elements per row: tick state (Boolean), option name, option id.
     */
    Vector columns2 = new Vector();
    Vector Nombrecolumns2 = new Vector();
    /**
     * Model over columns2 where only column 0, the tick, is editable; edits land in columns2
     * through setValueAt, which is where the save reads them.
     */
    TableModel dataModel2 = new AbstractTableModel()
   {
      public int getColumnCount()
      { 
          return 3;
      }       
      public int getRowCount()
      { 
          return columns2.size()/(getColumnCount());
      }      
      public Object getValueAt(int row, int col)
      {          
          // Index is row*3+col; row 2, column 1 (the name) reads element 7.
          return columns2.elementAt(row * (getColumnCount())  + col + 1 - 1);
      }      
      public String getColumnName(int column)
      {          
          return Nombrecolumns2.elementAt(column).toString();          
      }     
      public Class getColumnClass(int c)
      {          
          // Column 0 holds the Boolean values returned by validarOpcion, so JTable draws and edits
          // it as a check box; columns 1 and 2 report String.
          return getValueAt(0, c).getClass();          
      } 
      public boolean isCellEditable(int row, int col)
      {          
        if(col==0)
            return true;
        else
            return false;

      }
    public void setValueAt(Object aValue, int row, int column) {      
    // Stores the Boolean produced by the check-box editor or by the select/clear buttons; the save
    // later tests it with toString().equals("true").
    columns2.setElementAt(aValue, row * (getColumnCount()) + column);      
    fireTableCellUpdated(row, column);
  }     
  };       
    private JTabbedPane jTabbedPane2 = new JTabbedPane();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable jTable2 = new JTable();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private JButton jButton1 = new JButton();
    /**
     * Application code that limits both the listed options and the assigned-option query.
     */
    private String idAplicacion = "";
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTable jTable1 = new JTable();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();
    private JPanel jPanel3 = new JPanel();
    private JTextField jTextField1 = new JTextField();
    private JPanel jPanel4 = new JPanel();
    private JTextField jTextField2 = new JTextField();

    public AsignarOpcionesPerfil(Connection conn, String idAplicacion)
    {
    try{
    
      // jbInit only builds widgets and registers listeners and does not touch conn, which is
      // assigned right after it.
      jbInit();
          this.setResizable(false);
      this.conn  = conn;
      this.idAplicacion = idAplicacion;
      // Order matters: loadOpcionesUsuario fills VOptionsUserId before loadOpciones reads it
      // through validarOpcion. At this point idPerfil is still empty, so the assigned-option query
      // runs with an empty profile id.
      LoadTable();
      loadOpcionesUsuario();
      loadOpciones();
    
      Gt.centerFrame(this);
      
      this.setIconImage(GeneralTools.iconoWifin);
      TextPrompt.PlaceHolder("Buscar Perfil", jTextField1);
      TextPrompt.PlaceHolder("Buscar Permisos de Seguridad", jTextField2);
    }catch(Exception e)
    {
    
      // Any setup failure is only printed; the frame is still constructed and may show empty
      // tables.
      e.printStackTrace();
    }
  }
    
    /**
     * Field initializers run before the constructor body wherever they appear in the class, so Ap
     * and Gt exist when the constructor calls Gt.centerFrame; guardar is declared after Gt because
     * it reads Gt.IMAGEN_GUARDAR during initialization.
     */
    ApplicationMessages Ap = new ApplicationMessages();
    GeneralTools Gt = new GeneralTools();
    Icon guardar = new ImageIcon(getClass().getResource(Gt.IMAGEN_GUARDAR)); 
    private void jbInit() throws Exception
    {
        // With a null layout every child placed on the content pane needs explicit bounds, which
        // are set further down.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(842, 503));
        jPanel2.setLayout(xYLayout4);
        this.setTitle("Opciones de Acceso de Perfiles");
        jLabel1.setText("CodUsuario:");
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jLabel2.setText("Nombre:");
        jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        idPerfil.setEditable(false);
        NombreAplicacion.setEditable(false);
        jPanel1.setBounds(new Rectangle(265, 10, 325, 140));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jPanel1.setLayout(xYLayout2);
        jPanel1.add(NombreAplicacion, new XYConstraints(75, 40, 240, 20));
        jPanel1.add(idPerfil, new XYConstraints(75, 15, 105, 20));
        jPanel1.add(jLabel2, new XYConstraints(5, 45, 70, 15));
        jPanel1.add(jLabel1, new XYConstraints(5, 20, 100, 15));
        jPanel3.setLayout(new XYLayout());
        jScrollPane3.getViewport().add(jTable1, null);
        jPanel3.add(jTextField1, new XYConstraints(8, 3, 385, 20));
        // The negative x starts the scroll pane two pixels left of the panel's edge.
        jPanel3.add(jScrollPane3, new XYConstraints(-2, 28, 405, 335));
        jTabbedPane1.addTab("Perfiles", jPanel3);
        this.getContentPane().add(jPanel2, null);
        this.getContentPane().add(jTabbedPane1, null);
        jTabbedPane2.addTab("Opciones de Seguridad", jPanel4);
        this.getContentPane().add(jTabbedPane2, null);
        jPanel4.setLayout(new XYLayout());
        jPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jTextField2.setToolTipText("Buscar por nombre o codigo de seguridad");
        jTextField2.addKeyListener(new java.awt.event.KeyAdapter()
          {
            public void keyReleased(KeyEvent e)
              {
                jTextField2_keyReleased(e);
              }
          });
        jPanel4.add(jTextField2, new XYConstraints(8, 3, 385, 20));
        jScrollPane2.getViewport().add(jTable2, null);
        jPanel4.add(jScrollPane2, new XYConstraints(-2, 28, 405, 335));
        this.getContentPane().add(jPanel1, null);
        this.getContentPane().add(jButton1, null);
        this.getContentPane().add(jButton3, null);
        this.getContentPane().add(jButton2, null);
        // Selecting a profile copies its code and name into the idPerfil and NombreAplicacion
        // fields and reloads the option ticks for it.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener()
          {
            public void valueChanged(ListSelectionEvent e)
              {
                //Ignore extra messages.
                  if (e.getValueIsAdjusting()) return;

                  ListSelectionModel lsm =
                      (ListSelectionModel)e.getSource();
                  if (lsm.isSelectionEmpty()) {
                      System.out.println("No rows are selected.");
                  } else {
                      // getSelectedRows and JTable.getValueAt both work in view indexes, so the
                      // right profile is read even when the search filter hides rows. With several
                      // rows selected, each one is loaded in turn and the last selected row's
                      // profile is what remains.
                      int[] r = jTable1.getSelectedRows();
                      for (int i : r) 
                      {
                        for (int j = 0; j < jTable1.getColumnCount(); j++) 
                        {
                          idPerfil.setText(jTable1.getValueAt(i, 0).toString());  
                          NombreAplicacion.setText(jTable1.getValueAt(i, 1).toString());                               
                        }
                        // Same order as the constructor: assigned ids first, then the option list
                        // that reads them.
                        loadOpcionesUsuario();
                        loadOpciones();
                      }
                  }
              }
          });
        jTextField1.setToolTipText("Buscar perfiles por codigo o nombre");
        jTextField1.addKeyListener(new java.awt.event.KeyAdapter()
          {
            public void keyReleased(KeyEvent e)
              {
                jTextField1_keyReleased(e);
              }
          });
        jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jButton2.setText("<html>Limp.<br>Selec.</html>");
        jButton2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setIcon(limpiarSeleccion);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.setToolTipText("Desmarcar Todas las opciones de Seguridad Visibles");
        // The three buttons sit below the tabs at x 5, 70 and 135, each 60 pixels wide.
        jButton2.setBounds(new Rectangle(135, 400, 60, 70));
        jButton2.addActionListener(new java.awt.event.ActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                jButton2_actionPerformed(e);
              }
          });
        jButton3.setText("<html>Selec.<br>Todo</html>");
        jButton3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setIcon(seleccionarTodas);
        jButton3.setToolTipText("Seleccionar Todas las  Opciones de Seguridad Visibles");
        jButton3.setBounds(new Rectangle(70, 400, 60, 70));
        jButton3.addActionListener(new java.awt.event.ActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                jButton3_actionPerformed(e);
              }
          });
        jButton1.addActionListener(new java.awt.event.ActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                jButton1_actionPerformed(e);
              }
          });
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setIcon(guardar);
        jButton1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jButton1.setMargin(new Insets(2, 2, 2, 2));
        jButton1.setText("Guardar");
        jButton1.setBounds(new Rectangle(5, 400, 60, 70));
        jPanel2.setBorder(BorderFactory.createLineBorder(SystemColor.windowText, 1));
        jPanel2.setBounds(new Rectangle(200, 400, 630, 70));
        jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jTabbedPane1.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane1.setBounds(new Rectangle(5, 5, 410, 390));
        jTabbedPane2.setFont(new Font("Tahoma", Font.PLAIN, 13));
        jTabbedPane2.setBounds(new Rectangle(420, 5, 410, 390));
        idPerfil.setFont(new Font("Tahoma", Font.PLAIN, 13));
        NombreAplicacion.setFont(new Font("Tahoma", Font.PLAIN, 13));
        this.setResizable(false);
        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setSize(new Dimension(200, 200));
        // Hidden, yet idPerfil inside it still holds the selected profile code used by
        // loadOpcionesUsuario and by the save.
        jPanel1.setVisible(false);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    private void LoadTable()
    {
    try
    {
      // Loads every profile, ordered by name, into columns and installs dataModel; the profile
      // list is read only here, during construction.
      Statement stmt = conn.createStatement();      
      ResultSet rs = stmt.executeQuery("select * from  far_usuarios_perfiles oRDER BY nombre_perfil_usuario");  
      // Clearing both vectors first keeps a reload from appending a second copy of the rows and
      // headers.
      columns.removeAllElements();
      Nombrecolumns.removeAllElements();
      
      Nombrecolumns.add("Código");
      Nombrecolumns.add("Nombre");

      while(rs.next())  
      {       
        columns.add(rs.getString("id_PERFIL_USUARIO"));                        
        columns.add(rs.getString("NOMBRE_perfil_USUARIO"));               
      }
      rs.close();
      stmt.close();
    // setModel makes JTable rebuild its columns from the model, so the widths and header renderer
    // below are applied after it.
    jTable1.setModel(dataModel);
      
      jTable1.getColumn(jTable1.getColumnName(0)).setPreferredWidth(100);
      jTable1.getColumn(jTable1.getColumnName(1)).setPreferredWidth(285);

    jTable1.setRowHeight(20);
    jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    
    // One centered grey renderer replaces the default header look for every column.
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setHorizontalAlignment(SwingConstants.CENTER);  
    renderer.setBackground(new Color(224, 223, 227));
    renderer.setFont(new Font("Verdana", Font.BOLD, 10));
    renderer.setBorder(jTable1.getBorder());
    JTableHeader tj = jTable1.getTableHeader();
    tj.setDefaultRenderer(renderer);
    
    }
    catch(SQLException e)
      {
        // The error is printed and shown to the user; setModel is skipped, so the table keeps its
        // previous model.
        System.out.println(e);
        Ap.GetMessage(e.toString(), 1, "");
      }
    } 
    private void loadOpciones()
    {
    try
    {
      // Only options of idAplicacion with activo = 'A' are listed, ordered by name.
      PreparedStatement stmt = conn.prepareStatement("select * from  far_opciones where id_aplicacion = ? and activo = 'A' ORDER BY nombre_opcion");      
      stmt.setString(1, idAplicacion);
      ResultSet rs = stmt.executeQuery();  
      columns2.removeAllElements();
      Nombrecolumns2.removeAllElements();
      Nombrecolumns2.add(" ");
      Nombrecolumns2.add("Nombre de Opcion");
      Nombrecolumns2.add("idOpcion");
      // This check box becomes the editor of the tick column.
      JCheckBox cb =new JCheckBox();
      String idOpcion = "";
      while(rs.next())  
      {       
          idOpcion = rs.getString("id_opcion");
          // The tick is true when this option id is among the profile's assigned ids loaded by
          // loadOpcionesUsuario.
          columns2.add(validarOpcion(idOpcion));
          columns2.add(rs.getString("NOMBRE_opcion"));
          // The id is kept in column 2 so the save can read it and the search can match on it.
          columns2.add(idOpcion);
      }
      rs.close();
      stmt.close();
      // Installing dataModel2 again after the vector changed makes the table pick up the new rows
      // and rebuild its columns, so widths and the editor are set after it.
      jTable2.setModel(dataModel2);
      jTable2.getColumn(jTable2.getColumnName(0)).setPreferredWidth(30);
      jTable2.getColumn(jTable2.getColumnName(1)).setPreferredWidth(355);
      jTable2.getColumn(jTable2.getColumnName(0)).setCellEditor(new DefaultCellEditor(cb));
      jTable2.setRowHeight(20);
      jTable2.setFont(new Font("Tahoma", Font.PLAIN, 13));
      
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);   
      renderer.setBackground(new Color(224, 223, 227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(jTable2.getBorder());
      JTableHeader tj = jTable2.getTableHeader();
      tj.setDefaultRenderer(renderer);      
    }
    catch(SQLException e)
      {
        // A failed load is only printed; columns2 keeps whatever rows were read before the
        // failure.
        System.out.println(e);
      }
    }
    /**
     * Linear scan of VOptionsUserId comparing by string value; with ids "10" and "25" loaded, "25"
     * gives true and "3" gives false.
     */
    private boolean validarOpcion(String idOpcion)
    {
    boolean band  = false;
    for(int i = 0; i < VOptionsUserId.size(); i ++)
    {
      if(VOptionsUserId.elementAt(i).toString().equals(idOpcion))
      {
        band = true;
        break;
      }
    }
    return band;
    }
    private void loadOpcionesUsuario()
    {
    // A new vector replaces the old one before querying, so a failed query leaves it empty rather
    // than holding the previous profile's ids.
    VOptionsUserId = new Vector();
    try
      {
        String codigogrupo = "";        
        
        // Joins options to the profile-option table to get the ids assigned to the selected
        // profile within idAplicacion.
        String sql = "select b.ID_OPCION,b.NOMBRE_OPCION from  far_opciones b,  far_usuarios_perfiles_opciones a "+
                      "WHERE b.ID_OPCION = a.ID_OPCION AND a.ID_PERFIL_USUARIO = ? and b.ID_APLICACION = ? "
                      +"ORDER BY b.NOMBRE_OPCION";
        System.out.println(sql);
        PreparedStatement stmt = conn.prepareStatement(sql); 
        stmt.setString(1, idPerfil.getText());
        stmt.setString(2, idAplicacion);
        ResultSet rs = stmt.executeQuery();
        while(rs.next()) 
        {          
            VOptionsUserId.add(rs.getString("ID_OPCION"));
        }
        rs.close();
        stmt.close();
        // Saving is re-enabled only after a successful load.
        jButton1.setEnabled(true);
      }
      catch (SQLException e) {System.out.println(e);
        // Unloaded options would show unchecked, and saving them would remove the profile's.
        jButton1.setEnabled(false);}      
    }
    private void jButton1_actionPerformed(ActionEvent e)
    {
    // Validamos que este seleccionado un perfil
      if(jTable1.getSelectedRow() < 0)
      {
          Ap.GetMessage("Debe de seleccionar un perfil de usuario.", 1, "");   
          return;        
      }
      String sqlDelete = "";
      String sqlInsert = "";
      int cont = 1;
      PreparedStatement stmtDelete = null;
      PreparedStatement stmtInsert = null;
      boolean insertar = false;
      try
      {   
          // Delete and insert run between GeneralTools.START_TRANSACTION and COMMIT; an exception
          // in either reaches the catch, which calls ROLLBACK.
          GeneralTools.START_TRANSACTION();
          // sqlDelete and sqlInsert hold the same statements as literal text, used only for
          // printing and for the replay after the commit.
          sqlDelete = "delete from far_usuarios_perfiles_opciones where ID_PERFIL_USUARIO = '"+idPerfil.getText()+"' and id_opcion in (select id_opcion from far_opciones where id_aplicacion = 'FAC')";
          // Deletes the profile's rows for options of the 'FAC' application before the inserts.
          stmtDelete =  conn.prepareStatement("delete from far_usuarios_perfiles_opciones where ID_PERFIL_USUARIO = ? and id_opcion in (select id_opcion from far_opciones where id_aplicacion = 'FAC')"); 
          stmtDelete.setString(1, idPerfil.getText());
          stmtDelete.executeUpdate ();
          
          sqlInsert = "insert into far_usuarios_perfiles_opciones(ID_PERFIL_USUARIO,id_opcion)values";
          String sqlInsertParametros = "insert into far_usuarios_perfiles_opciones(ID_PERFIL_USUARIO,id_opcion)values";
          List<String> valoresInsert = new LinkedList<String>();
          // Walks columns2 three elements at a time, element i being the tick and i+2 the option
          // id, so rows hidden by the search filter are saved too.
          for(int i = 0; i < columns2.size(); i += 3)
          {
              if(columns2.elementAt(i).toString().equals("true"))
              {
                  sqlInsert +="(" + idPerfil.getText() + "," +columns2.elementAt(i+2).toString()+"),";
                  // One placeholder pair per ticked row; valoresInsert receives profile id then
                  // option id, matching the pair order.
                  sqlInsertParametros += "(?,?),";
                  valoresInsert.add(idPerfil.getText());
                  valoresInsert.add(columns2.elementAt(i+2).toString());
                  insertar = true;
              }
          }
          System.out.println(sqlInsert);
          if(insertar)
          {
              // Removes the trailing comma; with two ticked options the parameterized text ends in
              // values(?,?),(?,?) and takes four strings.
              sqlInsert = sqlInsert.substring(0, sqlInsert.length() - 1);
              sqlInsertParametros = sqlInsertParametros.substring(0, sqlInsertParametros.length() - 1);
              stmtInsert = conn.prepareStatement(sqlInsertParametros);
              for(int p = 0; p < valoresInsert.size(); p++)
              {
                  stmtInsert.setString(p + 1, valoresInsert.get(p));
              }
              stmtInsert.executeUpdate ();
          }
          // With nothing checked only the delete runs, so every option of the profile is removed.
          GeneralTools.COMMIT();
          // Runs after COMMIT: both text statements are passed to TrasladoCatalogos.insertQuery,
          // the insert only when something was ticked. If this or a later step throws, the catch
          // still calls ROLLBACK after the commit.
          TrasladoCatalogos.insertQuery(conn, sqlDelete, null, null);
          if(insertar)
              TrasladoCatalogos.insertQuery(conn, sqlInsert, null, null);
          Ap.GetMessage("Configuracion de usuario guardada.", 3, "");    
          // Reads the catalog sync settings for FrameMain.IdSucursal; when getUsuarios returns
          // "Si" the TrasladoCatalogos window is opened in front.
          beansSincronizacionCatalogos bean = Gt.obtenerCatalogosSincronizados(conn,FrameMain.IdSucursal);
          
          if(bean.getUsuarios().equals("Si"))
          {
              TrasladoCatalogos tc = new TrasladoCatalogos(conn);
              tc.setVisible(true);
              tc.toFront();
          }
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          GeneralTools.ROLLBACK();
          Ap.GetMessage(ex.toString(), 1, "");
      }
      finally
      {
          // Both statements are closed whether the save succeeded or not; a failure while closing
          // is only printed.
          if(stmtInsert != null)
          {
              try
              {
                  stmtInsert.close();
              }
              catch(SQLException sqlException)
                  {
                      sqlException.printStackTrace(); 
                  }
          } 
          if(stmtDelete != null)
          {
              try
              {
                  stmtDelete.close();
              }
              catch(SQLException sqlException)
                  {
                      sqlException.printStackTrace(); 
                  }
          } 
      }
    }
    /**
     * Unticks every row currently visible; JTable.setValueAt converts view rows to model rows, so
     * rows hidden by the filter keep their state.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
    for (int row = 0; row < jTable2.getRowCount(); row++) 
    {
        jTable2.setValueAt(false, row, 0);            
    }
    }
    /**
     * Ticks every visible row the same way, leaving filtered-out rows unchanged.
     */
    private void jButton3_actionPerformed(ActionEvent e)
    {
    for (int row = 0; row < jTable2.getRowCount(); row++) 
    {
        jTable2.setValueAt(true, row, 0);            
    }
    }
    /**
     * Each key release installs a fresh sorter on the profile table; when the box is blank or only
     * spaces, the sorter has no filter and all profiles show again.
     */
    private void jTextField1_keyReleased(KeyEvent e)
    {
    // con esto obtenemos el modelo sobre el cual vamos a filtrar// no importa el nombre del objeto jTable
    TableRowSorter<TableModel> modeloOrdenado = new TableRowSorter<TableModel>(jTable1.getModel()); 
    //se lo asignamos para que ya tenga el filtro el jTable
    jTable1.setRowSorter(modeloOrdenado); //estos serviran para almacenar los filtros
    List<RowFilter<Object,Object>>listaFiltros = new LinkedList<RowFilter<Object,Object>>(); //obtenemos el texto escrito en un textbox 
    //luego generamos el filtro por medio de expresiones regulares
    if( !jTextField1.getText().trim().equals(""))
    {
    // The typed text goes into the pattern as literal text. Typing "adm" matches "Administrador"
    // regardless of case.
    String regex = "(?i)[\\w]*"+Pattern.quote(jTextField1.getText())+"[\\w]*";
    System.out.println(jTextField1.getText());
    // regexFilter searches within the cell text, so a row passes when the typed text appears
    // anywhere in the name (column 1) or the code (column 0); orFilter keeps a row that matches
    // either.
    RowFilter<Object, Object> nombreFilter = RowFilter.regexFilter (regex,1);//este objeto controla que tipo de filtro debe de aplicarse 
    //en este caso 1 es el nombre y 0 el codigo
    listaFiltros.add(nombreFilter);
    nombreFilter = RowFilter.regexFilter(regex, 0);
    listaFiltros.add(nombreFilter); //lo agregamos al objeto listafiltros en donde estan todos los filtros
    RowFilter<Object,Object> filtroMaestro = RowFilter.orFilter(listaFiltros); //finalmente aplicamos al jTable todos los filtros del listaFiltros, se agrupan y se aplica al modelo 
    modeloOrdenado.setRowFilter ( filtroMaestro ) ;
}
    }
    /**
     * Same filtering for the option table, on the option name (column 1) and the option id (column
     * 2); typing "12" keeps an option with id 120 or with 12 in its name.
     */
    private void jTextField2_keyReleased(KeyEvent e)
    {
    // con esto obtenemos el modelo sobre el cual vamos a filtrar// no importa el nombre del objeto jTable
    TableRowSorter<TableModel> modeloOrdenado = new TableRowSorter<TableModel>(jTable2.getModel()); 
    //se lo asignamos para que ya tenga el filtro el jTable
    jTable2.setRowSorter(modeloOrdenado); //estos serviran para almacenar los filtros
    List<RowFilter<Object,Object>>listaFiltros = new LinkedList<RowFilter<Object,Object>>(); //obtenemos el texto escrito en un textbox 
    //luego generamos el filtro por medio de expresiones regulares
    if( !jTextField2.getText().trim().equals(""))
    {
    // Pattern.quote makes characters such as "." or "(" match literally, and (?i) ignores case.
    String regex = "(?i)[\\w]*"+Pattern.quote(jTextField2.getText())+"[\\w]*";
    RowFilter<Object, Object> nombreFilter = RowFilter.regexFilter (regex,1);//este objeto controla que tipo de filtro debe de aplicarse 
    //en este caso 1 es el nombre y 2 el id de la opcion
    listaFiltros.add(nombreFilter);
    nombreFilter = RowFilter.regexFilter(regex, 2);
    listaFiltros.add(nombreFilter); //lo agregamos al objeto listafiltros en donde estan todos los filtros
    // The sorter works on the table view only; columns2 and the tick states stay untouched.
    RowFilter<Object,Object> filtroMaestro = RowFilter.orFilter(listaFiltros); //finalmente aplicamos al jTable todos los filtros del listaFiltros, se agrupan y se aplica al modelo 
    modeloOrdenado.setRowFilter ( filtroMaestro ) ;
}
    }
    private void jButton4_actionPerformed(ActionEvent e)
    {
     
    }
}
