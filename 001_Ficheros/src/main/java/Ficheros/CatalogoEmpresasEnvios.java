/*
 * Shows the far_empresas_envios rows in a two-column table and lets the user inspect, edit or
 * delete one through a detail panel. Selecting a row runs SelectValue, which fills the code, name
 * and active fields and sets SelectedItem. The edit and delete buttons only switch modes while
 * that flag is set, and each mode reveals one of two confirm buttons placed on the same spot.
 * Confirming runs Actualizar or Eliminar, which execute a parameterized statement, pass an
 * equivalent literal SQL text to TrasladoCatalogos.insertQuery and commit through GeneralTools.
 * LoadTable then refills the flat columns vector behind the table model, and the new-record button
 * reloads the same way after opening IngresarEmpresaEnvio.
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

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class CatalogoEmpresasEnvios extends JFrame {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable();
  /**
   * Supplied by the constructor and used by every query and statement here; nothing in this frame
   * closes it.
   */
  private Connection conn = null;
  public Object[] EncabezadosColumnas = { "Codigo", "Nombre de Cliente" };
  public Object[][] data;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font ("Tahoma",Font.PLAIN,11);
  /**
   * True once a row's detail has been loaded; it gates the edit and delete buttons, and it is
   * reset after a delete, after a new entry or when SelectValue hits an SQL error.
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
  ApplicationMessages Ap = new ApplicationMessages ();
  DbErrors De = new DbErrors ();
  GeneralTools Gt = new GeneralTools();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
 
  /**
   * Row-major flat storage: each record adds its code and then its name, so record r sits at
   * indexes 2r and 2r+1.
   */
  Vector columns = new Vector ();
  /**
   * Header texts, refilled by LoadTable before the model is attached.
   */
  Vector Nombrecolumns = new Vector ();
  /**
   * Reads straight from the two vectors, so LoadTable only has to refill them and set the model
   * again.
   */
  TableModel dataModel = new AbstractTableModel () { 
            public int getColumnCount() { 
              return 2; 
            } 
            public int getRowCount() { 
              // Six entries give three rows; an odd trailing entry would be dropped by the integer
              // division.
              return columns.size () / 2; 
            } 
            public Object getValueAt (int row, int col) { 
              // row + 1 - 1 is just row: row 2, column 1 reads index 2*2+1 = 5, the name of the
              // third record.
              return columns.elementAt (2 * (row + 1 - 1) + col); 
            } 
            public String getColumnName (int column) { 
              return Nombrecolumns.elementAt (column).toString (); 
            } 
            public Class getColumnClass (int c) { 
              return getValueAt (0, c).getClass (); 
            } 
            // Cells are read-only; changes go through the detail fields and the confirm buttons.
            public boolean isCellEditable (int row, int col) { 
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
    * Constructor con parametro
    * @param conn
    * @param IdSucursal
    */
   public CatalogoEmpresasEnvios (Connection conn,String IdSucursal)
   {
     try
     {
       this.conn = conn;
       // jbInit must run before LoadTable, which sets the model and header renderer on the table
       // that jbInit placed in the scroll pane; an exception in either is only printed, leaving
       // the frame partly built.
       jbInit ();
       setResizable (false);
       LoadTable ();
       Gt.centerFrame(this);
       setIconImage( GeneralTools.iconoWifin );
     }
     catch (Exception e)
     {
       e.printStackTrace ();
     }
   }
  
  /**
   * Inicializacion del frame
   * @throws Exception
   */
  private void jbInit () throws Exception
  {
    // With a null layout every child needs explicit bounds; jPanel2 and jPanel3 get theirs further
    // down.
    getContentPane ().setLayout (null);
    setSize (new Dimension (638, 258));
    setTitle ("Catalogo de Envios Empresas");
    jPanel3.setLayout(xYLayout3);
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    jPanel1.setBounds(new Rectangle(330, 5, 295, 110));
    jScrollPane1.setBounds(new Rectangle(5, 5, 320, 215));
    jPanel2.setLayout(xYLayout2);
    // Keeps the 70 and 230 pixel widths set in LoadTable instead of stretching the columns to the
    // viewport.
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.addMouseListener (new MouseAdapter ()
    {
        public void mouseClicked (MouseEvent e)
        {
          jTable1_mouseClicked (e);
        }
    });
    jLabel2.setText ("Código:");
    jLabel2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel3.setText ("Nombre:");
    jLabel3.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jButton1.setFont(new Font("Verdana", Font.PLAIN, 11));
    // Both confirm buttons start disabled; only the edit and delete modes enable one of them.
    jButton1.setEnabled(false);
    jButton2.setFont(new Font("Verdana", Font.PLAIN, 11));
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
    // jButton1 and jButton2 share the same bounds, so the mode methods toggle their visibility to
    // show only one.
    jPanel3.add(jButton1, new XYConstraints(125, 5, 40, 30));
    jPanel3.add(jButton2, new XYConstraints(125, 5, 40, 30));
    getContentPane ().add (jPanel3, null);
    getContentPane ().add (jPanel2, null);
    getContentPane ().add (jPanel1, null);
    jScrollPane1.getViewport ().add (jTable1, null);
    getContentPane ().add (jScrollPane1, null);
     
    ListSelectionModel rowSM = jTable1.getSelectionModel ();
    jButton3.addActionListener(new java.awt.event.ActionListener() 
    { public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    jButton2.addActionListener (new java.awt.event.ActionListener() 
    { public void actionPerformed(ActionEvent e)
      {
        jButton2_actionPerformed(e);
      }
    });
    jButton1.addActionListener (new java.awt.event.ActionListener() 
    { public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jButton4.addActionListener(new java.awt.event.ActionListener() 
    { public void actionPerformed(ActionEvent e)
      {
        jButton4_actionPerformed(e);
      }
    });
    jButton5.addActionListener(new java.awt.event.ActionListener() 
    { public void actionPerformed(ActionEvent e)
      {
        jButton5_actionPerformed(e);
      }
    });
    // Code and name stay read-only until edit mode.
    Campo2.setEditable(false);
    Campo1.setEditable(false);
    rowSM.addListSelectionListener(new ListSelectionListener() 
    {
      public void valueChanged (ListSelectionEvent e) {
        // Ignores intermediate events while a click or drag is still changing the selection, so
        // the detail query runs once per settled choice.
        if (e.getValueIsAdjusting ()) return;

        ListSelectionModel lsm = (ListSelectionModel)e.getSource ();
        // The clearSelection call in LoadTable lands here, and it only prints, so the detail
        // fields and SelectedItem keep their previous values.
        if (lsm.isSelectionEmpty ()) {
          System.out.println ("No rows are selected.");
        } 
        else
        {
	        TableModel model = jTable1.getModel();
          int selectedRow = lsm.getMinSelectionIndex ();
          // Column 0 holds ID_EMPRESA_ENVIO, the key that SelectValue queries by.
          Object data = model.getValueAt (selectedRow, 0);
	        SelectedItem = true;
	        SelectValue(data.toString());
	        // Drops any pending edit or delete mode when another row is picked.
	        SetNotEditable();
        }
      }
    });
    Icon Delete = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_ELIMINAR));		
    Icon Edit = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_EDITAR));		
    Icon New = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_NUEVO));		
    Icon Ok = new ImageIcon(getClass().getResource(Gt.FICHEROS_IMAGEN_OK));		
    // With the horizontal bar off, the 300 pixels of column widths have to fit inside the
    // 320-pixel scroll pane.
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jButton1.setIcon(Ok);
    jButton2.setIcon(Ok);
    Campo4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo4.setEnabled(false);
    jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jLabel4.setText("Activo:");
    jButton5.setToolTipText("Editar Registro");
    jButton3.setToolTipText("Ingresar Nuevo");
    Campo2.setToolTipText(null);
    jPanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel3.setBounds(new Rectangle(330, 120, 295, 45));
    Campo1.setFont(new Font("Tahoma", Font.PLAIN, 13));
    Campo2.setFont(new Font("Tahoma", Font.PLAIN, 13));
    jPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel2.setBounds(new Rectangle(330, 170, 295, 50));
    jButton4.setIcon(Delete);
    jButton4.setToolTipText("Eliminar Registro");
    jButton5.setIcon(Edit);
    jButton3.setIcon(New);
    // Index 0 is blank, so a fresh panel shows no status; SelectValue always picks one of the
    // other two.
    Campo4.addItem("");
    Campo4.addItem("Activo");
    Campo4.addItem("Inactivo");
    
  }
  /**
   * Seleccion de un registro de la Tabla
   * @param e
   */
  private void jTable1_mouseClicked (MouseEvent e)
  {
  }
  /**
   * Carga el Contenido de las Empresas de Envio
   */  
  private void LoadTable ()
  {
    Statement stmt = null;
    try
    {
      stmt = conn.createStatement();
      // Ordering by ID keeps rows in key order across reloads.
      ResultSet rs = stmt.executeQuery ("select * from  far_empresas_envios oRDER BY ID_EMPRESA_ENVIO");
      // Both vectors are emptied before refilling, so reloads after an update, delete or insert
      // don't duplicate rows.
      columns.removeAllElements ();
      Nombrecolumns.removeAllElements ();
      Nombrecolumns.add ("Código");
      Nombrecolumns.add ("Nombre");
      while (rs.next ()) 
      {
        columns.add (rs.getString ("ID_EMPRESA_ENVIO"));
        columns.add (rs.getString ("NOMBRE_EMPRESA_ENVIO"));
      }
      rs.close ();
      stmt.close ();
      // Setting the model again makes the table re-read the column count, the names and the rows.
      jTable1.setModel (dataModel); 
      jTable1.getColumn (jTable1.getColumnName (0)).setPreferredWidth (70);
      jTable1.getColumn (jTable1.getColumnName (1)).setPreferredWidth (230);
      jTable1.setRowHeight (20);
      jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      renderer.setBackground (new Color (224, 223, 227));
      renderer.setFont (new Font ("Verdana",Font.BOLD,10));
      renderer.setBorder (jTable1.getBorder ());
      JTableHeader tj = jTable1.getTableHeader ();
      tj.setDefaultRenderer (renderer);
      // Clearing the selection reaches the listener's empty branch, not SelectValue.
      jTable1.clearSelection ();
    }
    catch (SQLException e)
    {
        System.out.println (e);
    }
    finally
    {
      // JDBC treats closing an already closed Statement as a no-op, so this close matters only
      // when an exception skipped the one above.
      try { if (stmt != null) stmt.close (); } catch (SQLException e) { }
    }
  }

  /**
   * Selecciona el Valor Destinado
   * @param code
   */
  public void SelectValue (String code)
  {
    try
    {
      // The code is bound as a parameter; if no row matches, the loop body never runs and the
      // fields keep what they showed before.
      PreparedStatement stmt = conn.prepareStatement("select * FROM  far_empresas_envios wHERE ID_EMPRESA_ENVIO = ?");
      stmt.setString (1, code);
      ResultSet rs = stmt.executeQuery ();
      while (rs.next ())
      {
        Campo1.setText (rs.getString ("ID_EMPRESA_ENVIO"));
        Campo2.setText (rs.getString ("NOMBRE_EMPRESA_ENVIO"));
        // Any ACTIVO value other than A shows Inactivo.
        if(rs.getString ("ACTIVO").equals("A"))
          Campo4.setSelectedItem("Activo");
        else
          Campo4.setSelectedItem("Inactivo");  
      }
      rs.close ();
      stmt.close ();    
    }
    catch (SQLException e)
    {
  	// On an SQL failure the panel is cleared and SelectedItem reset, so edit and delete refuse to
  	// proceed.
  	System.out.println(e);
      CleanDetail ();
      SelectedItem = false;
    }
  }
  
  /**
   * Activa la edicion de los campos para actualizar
   */
  private void SetEditableUpdate ()
  {
    Gt.habilitarCamposFicheros(jPanel1, true);

    // Shows only the update confirm button; jButton2 is hidden and disabled, so a delete cannot be
    // confirmed from this mode.
    jButton1.setEnabled (true);
    jButton2.setEnabled (false);
    jButton1.setVisible (true);
    jButton2.setVisible (false);
  }
  
  /**
   * Activa la edicion de un registro para eliminarlo
   */
  private void SetEditableDelete ()
  {
      // Fields stay locked here; the user only confirms deletion of the record shown.
      Gt.habilitarCamposFicheros(jPanel1, false);

    jButton1.setEnabled (false);
    jButton2.setEnabled (true);
    jButton1.setVisible (false);
    jButton2.setVisible (true);
  }
  private void SetNotEditable ()
  {
      Gt.habilitarCamposFicheros(jPanel1, false);

    // Both confirm buttons are disabled; jButton2 stays visible, so a greyed-out button holds the
    // spot.
    jButton1.setEnabled (false);
    jButton2.setEnabled (false);
    jButton1.setVisible (false);
    jButton2.setVisible (true);
  }
  
  /**
   * Limpia los campos
   */
  public void CleanDetail()
  {
      Gt.setDefaultValueCamposFicheros(jPanel1);
  }
  /**
   * Pasa a modo de Edicion
   * @param e
   */
  private void jButton5_actionPerformed (ActionEvent e)
  {
    // Edit mode needs a loaded record; otherwise a message is shown and nothing changes.
    if (SelectedItem)
    {
      SetEditableUpdate ();
    }
    else    
      Ap.GetMessage ("No ha seleccionado ningun Registro !!!",2,"Mensaje");
  }

  /**
   * Pasa a modo de edicion para eliminar
   * @param e
   */
  private void jButton4_actionPerformed (ActionEvent e)
  {
    if (SelectedItem)
      SetEditableDelete ();
    else
      Ap.GetMessage ("No ha seleccionado ningun Registro !!!",2,"Mensaje");
  }

  /**
   * Actualiza registro
   * @return
   */
  private boolean Actualizar ()
  {
    boolean band = false;
    PreparedStatement  stmt = null;
    try
    {
    	// Every step up to COMMIT sits in one try, so a failure while reading the fields, updating
    	// or calling insertQuery reaches ROLLBACK.
    	GeneralTools.START_TRANSACTION();
    
      String nombre = Campo2.getText ();
      // Takes the first letter of the combo item: Activo gives A and Inactivo gives I. The blank
      // item makes substring throw, which the catch turns into a rollback and an error message.
      String activo = Campo4.getSelectedItem().toString().substring(0,1);
      String id = Campo1.getText ();
      // en el texto que se traslada, las comillas simples de los valores se duplican para que no rompan el literal SQL
      String sql = "UPDATE  far_empresas_envios sET NOMBRE_EMPRESA_ENVIO ="+ literalSql(nombre) +
                   ", ACTIVO = "+ literalSql(activo) +" where ID_EMPRESA_ENVIO = "+ literalSql(id) +"";
      System.out.println(sql);
      stmt = conn.prepareStatement ("UPDATE  far_empresas_envios sET NOMBRE_EMPRESA_ENVIO = ?, ACTIVO = ? where ID_EMPRESA_ENVIO = ?");
      stmt.setString (1, nombre);
      stmt.setString (2, activo);
      stmt.setString (3, id);
      stmt.executeUpdate();
      stmt.close ();
      // Receives the literal text rather than the parameterized one; for id 7, name O'Neil and
      // Activo, that text ends NOMBRE_EMPRESA_ENVIO ='O''Neil', ACTIVO = 'A' where
      // ID_EMPRESA_ENVIO = '7'.
      TrasladoCatalogos.insertQuery (conn, sql, null, null);
    	
    	GeneralTools.COMMIT();   

    	// The TrasladoCatalogos window opens after the commit, and only when the database is not
    	// centralized.
    	if(!ConstantesSistema.getES_BASE_CENTRALIZADA())
      {
    		TrasladoCatalogos tc = new TrasladoCatalogos (conn);
    		tc.setVisible (true);
        tc.toFront ();    
    	}
      
    	return true;
    }
    catch( Exception e1 )
    {
  	  GeneralTools.ROLLBACK();
      Ap.GetMessage(e1.toString(),1,"");
      // Closes the statement only when an exception skipped the close inside the try.
      try { if (stmt != null) stmt.close (); } catch (SQLException e2) { }
      return false;    	
    }
  }
  
  /**
   * Eliminar Registro
   * @return
   */
  private boolean Eliminar ()
  {
    boolean band = false;
    PreparedStatement  stmt = null;
    try
    {
    	GeneralTools.START_TRANSACTION();
      
      String id = Campo1.getText ();
      // Pairs the texts the same way as Actualizar: id 7 gives delete from  far_empresas_envios
      // where ID_EMPRESA_ENVIO = '7', while the executed statement binds the id as a parameter.
      String sql = "delete from  far_empresas_envios where ID_EMPRESA_ENVIO = "+ literalSql(id) +"";
      System.out.println(sql);
      stmt = conn.prepareStatement ("delete from  far_empresas_envios where ID_EMPRESA_ENVIO = ?");
      stmt.setString (1, id);
      stmt.executeUpdate();
      stmt.close ();
      TrasladoCatalogos.insertQuery (conn, sql, null, null);
      
      GeneralTools.COMMIT();
      
      // Same rule as in Actualizar: the transfer window appears only on a non-centralized
      // database, after the commit.
      if(!ConstantesSistema.getES_BASE_CENTRALIZADA())
    	{    	          
	    	TrasladoCatalogos tc = new TrasladoCatalogos (conn);
	    	tc.setVisible (true);
	      tc.toFront ();	    	  
    	}
      
      return true;
    }
    catch( Exception e )
    {
      GeneralTools.ROLLBACK();
      Ap.GetMessage("Error: "+e.toString(),1,"");
      try { if (stmt != null) stmt.close (); } catch (SQLException e2) { }
      System.out.println(e);	    	
      return false;
    }
  }
  
  /**
   * Devuelve el valor como literal SQL entre comillas simples
   * @param valor
   * @return
   */
  private static String literalSql (String valor)
  {
    // Doubles each backslash and single quote and wraps the result, so a'b becomes 'a''b'.
    return "'" + valor.replace("\\", "\\\\").replace("'", "''") + "'";
  }

  /**
   * Actualizar registro
   * @param e
   */
  private void jButton1_actionPerformed (ActionEvent e)
  {
    // Proceeds only when Ap.GetMessage with type 4 returns true. The table reloads whether or not
    // the update succeeded, and SelectedItem stays set, so the same record can be edited again.
    if (Ap.GetMessage ("Esta Seguro que desea Actualizar este Registro ?",4,"Mensaje de Sistema"))
    {
      if (!Actualizar())
      {
        Ap.GetMessage ("Se produjo un Error en la Actualizacion !!!",1,"Mensaje de Sistema");
      }
      LoadTable ();
      SetNotEditable ();
    }
  }
  /**
   * Eliminar Registro
   * @param e
   */
  private void jButton2_actionPerformed (ActionEvent e)
  {
    if (Ap.GetMessage ("Esta Seguro que desea Eliminar este Registro ?",4,"Mensaje de Sistema"))
    {
      if (!Eliminar())
      {
        Ap.GetMessage ("Se produjo un Error en la Eliminacion !!!",1,"Mensaje de Sistema");
      }
      LoadTable ();
      // The flag and panel are reset even when Eliminar returned false, so the user has to pick a
      // row again.
      SelectedItem = false;
      CleanDetail (); 
      SetNotEditable ();
    }  
  }
  /**
   * Ingresar Nuevo Registro
   * @param e
   */
  private void jButton3_actionPerformed (ActionEvent e)
  {
    // IngresarEmpresaEnvio gets this frame and the shared connection. Once setVisible returns, the
    // panel is cleared, the flag is dropped and the table is reloaded.
    IngresarEmpresaEnvio  Frame = new IngresarEmpresaEnvio(this,"",true, conn);
    Frame.setVisible(true);
      CleanDetail();
      Campo1.setText("");    
      SelectedItem = false;
      LoadTable ();
      SetNotEditable ();
  }
}
