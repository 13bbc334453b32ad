/*
 * Lists discount records in a sortable table and lets the user create, edit, delete and print
 * them. LoadTable queries each discount joined to its type and refills the columns list of beans,
 * which dataModel serves to jTable1, mapping view rows through the sort indexes. Mouse and key
 * releases on the table copy the selection into SelectedRow and idDescuento, while the buttons
 * read the selection straight from the table and use column 0, the discount id, as the key for the
 * DescuentosNuevo dialog, the delete transaction and both reports. The list reloads after add and
 * delete and whenever the window is activated.
 */
package Configuraciones;

import Beans.beansDescuentos;

import Farmacias.FrameMain;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.GeneralTools;
import Tools.ReportManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The connection comes from the caller; every query here except aplicarDescuento runs on it, and
 * nothing in this class closes it.
 */
public class Descuentos extends JFrame
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton btnActualizar = new JButton();
  private JButton btnAgregar = new JButton();
  private JButton btnEditar = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JTable jTable1 = new JTable();
  private  Connection conn = null;
  /**
   * Holds whatever getSelectedRow last returned, so it can be -1 after valueChanged runs with no
   * selection.
   */
  private int SelectedRow = 0;
  GeneralTools Gt = new GeneralTools();
  ApplicationMessages Apm = new ApplicationMessages();
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new Font("Tahoma", Font.PLAIN, 11);
  private String idDescuento = "";
  /**
   * Public flag set in valueChanged; nothing in this class sets it back to false.
   */
  public boolean SelectedItem = false;
  /**
   * Icons load while fields initialise, before the constructor's try block, so a missing image
   * makes getResource return null and the ImageIcon(URL) constructor throws out of the
   * constructor.
   */
  private Icon actualizar = new ImageIcon( getClass().getResource( "/Configuraciones/Imagenes/percent_edit.png" ) );
  private Icon add = new ImageIcon( getClass().getResource( "/Configuraciones/Imagenes/percent_add.png" ) );
  private Icon delete = new ImageIcon( getClass().getResource( "/Configuraciones/Imagenes/percent_delete.png" ) );
  private Icon imprimir = new ImageIcon( getClass().getResource( "/Farmacias/" + Gt.IMAGEN_IMPRIMIR ) );
  private Icon ver = new ImageIcon( getClass().getResource( "/Farmacias/" + Gt.IMAGEN_VISTA_PREVIA ) );

  /**
   * One bean per result row, in query order; getValueAt reaches it through indexes when those are
   * set, so the list can keep query order while the view is sorted.
   */
  ArrayList<beansDescuentos> columns = new ArrayList<beansDescuentos>(); 
  SortableTableModel dataModel = new SortableTableModel()
  {
        // Must stay in step with the six names in getColumnName and the six cases in getValueAt.
        public int getColumnCount()
        {return 6;}

        public int getRowCount()
        {return columns.size();}

        public String getColumnName(int column)
        {
            switch (column)
            {
                case 0:return "Codigo";
                case 1:return "Descripcion";
                case 2:return "Tipo";
                case 3:return "Vigente Desde";
                case 4:return "Vigente Hasta";
                case 5:return "Estado";
                default: return "";
            }
        }

        // Object.class makes the default renderer show each value's toString; the dates are
        // already strings from getString.
        public Class getColumnClass(int c)
        {
            return Object.class;
        }

        // Every cell is read-only, so the table never starts an edit.
        public boolean isCellEditable(int row, int col)
        {
            switch (col)
            {
                default:return false;
            }
        }

        // Translates the view row into a list index; with indexes {2,0,1}, view row 0 shows
        // columns.get(2), which is why callers pass view rows from jTable1 straight in.
        public Object getValueAt(int row, int column)
        {
            int rowIndex = row;
            if (indexes != null)
            {
              rowIndex = indexes[row];
            }
            
           beansDescuentos bean = columns.get(rowIndex);
            switch(column)
            {
              case 0:   return bean.getIdDescuento();
              case 1:   return bean.getDescripcion();
              case 2:   return bean.getNombreTipoDescuento();
              case 3:   return bean.getFechaInicio();
              case 4:   return bean.getFechaFin();
              case 5:   return bean.getActivo();
                    
              default: return new Object();
            }
            
        }

        // Uses row directly as a list index, without going through indexes, then passes the value
        // on to the superclass.
        public void setValueAt(Object aValue, int row, int column)
        {
            beansDescuentos bean = columns.get(row);
            switch(column)
            {
              case 0: bean.setIdDescuento(aValue.toString());
                      break;
              case 1: bean.setDescripcion(aValue.toString());
                      break;
              case 2: bean.setNombreTipoDescuento(aValue.toString());
                      break;
              case 3: bean.setFechaInicio(aValue.toString());
                      break;
              case 4: bean.setFechaFin(aValue.toString());
                      break;
              case 5:   bean.setActivo(aValue.toString());
            }
            super.setValueAt(aValue, row, column);
        }
  };
  private JButton btnActualizar1 = new JButton();
  private JButton btnVistaPrevia = new JButton();

  /**
   * conn is set before LoadTable because the query needs it, and jbInit runs first so the table is
   * in its scroll pane when the model is set; any failure is printed and the frame is still
   * returned.
   */
  public Descuentos(Connection Con)
  {
    try
    {
        this.conn = Con;
        jbInit();
        this.setResizable(false);
        Gt.centerFrame(this);
        LoadTable();
        jLabel1.setIcon(FrameMain.layer);
        setIconImage(Gt.iconoWifin);
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
  }

  /**
   * Replaces the table contents with a fresh read of every discount; on SQLException the error is
   * printed and the model is not told of any change.
   */
  public void LoadTable()
  {
    Statement stmt = null;
    try
    {
      stmt=conn.createStatement();
      // The CASE turns the activo code into display text: 'A' gives 'No Iniciado', 'E' gives 'En
      // Proceso', any other value, null included, gives 'Procesado'; rows come highest id first.
      ResultSet rs = stmt.executeQuery("select a.id_descuento, a.descripcion, b.nombre_tipo_descuento, " +
                                       "       a.fecha_inicio,a.fecha_fin, case a.activo when 'A' THEN 'No Iniciado' "+
                                       "WHEN 'E' THEN 'En Proceso' "+
                                       "ELSE 'Procesado' "+
                                       "END AS ESTADO, b.nombre_tipo_descuento from far_descuentos a, far_descuentos_tipos b "+
                                       "where a.id_tipo_descuento = b.id_tipo_descuento "+
                                       "oRDER BY a.id_descuento desc");

      // Clearing first makes a reload replace the rows rather than append; if the loop fails
      // midway the list keeps only the rows read so far.
      columns.clear();
      while (rs.next())
      {
          beansDescuentos bean = new beansDescuentos();
          bean.setIdDescuento(rs.getString("a.id_descuento"));
          bean.setDescripcion(rs.getString("a.descripcion"));
          bean.setNombreTipoDescuento(rs.getString("b.nombre_tipo_descuento"));
          bean.setFechaInicio(rs.getString("a.fecha_inicio"));
          bean.setFechaFin(rs.getString("a.fecha_fin"));
          // Stores the CASE text, not the raw code, so the Estado column shows the words.
          bean.setActivo(rs.getString("estado"));
          columns.add(bean);
      
      }
      rs.close();
      stmt.close();
      // A list the user sorted is sorted again over the new rows.
      dataModel.fireTableDataChanged();
      jTable1.setModel(dataModel);
      jTable1.setRowHeight(20);
      Gt.ajustarColumnasTablas(jTable1);
    }
    catch(SQLException se)
    {
        System.out.println(se);
    }
    finally
    {
      // Runs after the explicit close too; closing a closed JDBC Statement has no effect.
      if (stmt != null)
      {
        try { stmt.close(); } catch(SQLException se) { }
      }
    }
  }
  
  /**
   * Runs on every mouse or key release over the table. It does nothing when no row is selected,
   * because getSelectedRow returns -1 then.
   */
  public void valueChanged()
  {
    jTable1.getModel();
    SelectedRow = jTable1.getSelectedRow();
    if (SelectedRow < 0) return;
    SelectedItem = true;
    // Read through dataModel so a sorted view still yields the id of the bean shown in that row.
    idDescuento = dataModel.getValueAt(SelectedRow, 0).toString();
  }

  // Component initialization
  private void jbInit() throws Exception
  {
    // Null layout means every component below is placed by absolute bounds inside the fixed 971 by
    // 519 frame, which the constructor makes non-resizable.
    this.getContentPane().setLayout( null );
    this.setSize( new Dimension(971, 519) );
    this.setTitle( "Configuración de Descuentos" );
    this.addWindowListener( new WindowAdapter()
    {
      public void windowActivated(WindowEvent e)
      {
        this_windowActivated(e);
      }
    });
    jScrollPane1.setBounds( new Rectangle(5, 10, 955, 400) );
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Despite its name, this button is labelled Borrar and runs the delete handler; Alt+B triggers
    // it.
    btnActualizar.setText( "<html><center><font><u>B</u>orrar<br>Desc.</font></center></html>" );
    btnActualizar.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    btnActualizar.setMargin(new Insets(2, 2, 2, 2));
    btnActualizar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnActualizar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnActualizar.setIcon(delete);
    btnActualizar.setBounds( new Rectangle(135, 415, 65, 70) );
    btnActualizar.setMnemonic('B');
    btnActualizar.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnActualizar_actionPerformed(e);
      }
    });
    btnAgregar.setText( "<html><center><font><u>N</u>uevo<br>Desc.</font></center></html>" );
    btnAgregar.setMnemonic('N');
    btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    btnAgregar.setIcon(add);
    btnAgregar.setBounds( new Rectangle(5, 415, 60, 70) );
    btnAgregar.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnAgregar_actionPerformed(e);
      }
    });
    btnEditar.setText( "<html><center><font><u>E</u>ditar<br>Desc.</font></center></html>" );
    btnEditar.setMargin(new Insets(2, 2, 2, 2));
    btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnEditar.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    btnEditar.setIcon(actualizar);
    btnEditar.setBounds( new Rectangle(70, 415, 60, 70) );
    btnEditar.setMnemonic('E');
    btnEditar.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnEditar_actionPerformed(e);
      }
    });
    // Both mouse and key releases call valueChanged, so selecting with the arrow keys updates the
    // stored selection as clicking does.
    jTable1.addMouseListener( new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        jTable1_mouseReleased(e);
      }
    });
    jTable1.addKeyListener( new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        jTable1_keyReleased(e);
      }
    });
    btnActualizar1.setText( "<html><center><font><u>I</u>mprim<br>Viñetas</font></center></html>" );
    btnActualizar1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    btnActualizar1.setMargin(new Insets(2, 2, 2, 2));
    btnActualizar1.setHorizontalTextPosition(SwingConstants.CENTER);
    btnActualizar1.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnActualizar1.setIcon(imprimir);
    btnActualizar1.setBounds( new Rectangle(205, 415, 65, 70) );
    btnActualizar1.setMnemonic('I');
    btnActualizar1.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnActualizar1_actionPerformed(e);
      }
    });
    btnVistaPrevia.setText( "<html><u>V</u>ista<br>Previa</html>" );
    btnVistaPrevia.setBounds( new Rectangle(275, 415, 65, 70) );
    btnVistaPrevia.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
    btnVistaPrevia.setMnemonic('V');
    btnVistaPrevia.setHorizontalTextPosition(SwingConstants.CENTER);
    btnVistaPrevia.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnVistaPrevia.setIcon(ver);
    btnVistaPrevia.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnVistaPrevia_actionPerformed(e);
      }
    });
    jLabel1.setText( "" );
    // The label fills the rest of the button row, from x 350 to 960, and shows the FrameMain.layer
    // image set in the constructor.
    jLabel1.setBounds( new Rectangle(350, 415, 610, 70) );
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jScrollPane1.getViewport().add( jTable1,null );
    this.getContentPane().add( btnVistaPrevia, null );
    this.getContentPane().add( btnActualizar1, null );
    this.getContentPane().add( jLabel1, null );
    this.getContentPane().add( jScrollPane1, null );
    this.getContentPane().add( btnAgregar, null );
    this.getContentPane().add( btnEditar, null );
    this.getContentPane().add( btnActualizar, null );

  }

  /**
   * Opens DescuentosNuevo with true and an empty id for a new record, then reloads the list.
   */
  private void btnAgregar_actionPerformed(ActionEvent e)
  {
    DescuentosNuevo desn = new DescuentosNuevo(this,conn,true,"");
    desn.setVisible(true);
    this.LoadTable();
  }

  /**
   * Clearing the selection before reloading keeps a stale row index from pointing at a different
   * discount once rows change; this also refreshes the list when focus returns from a dialog.
   */
  private void this_windowActivated(WindowEvent e)
  {
    jTable1.clearSelection();
    LoadTable();
  }

  private void jTable1_mouseReleased(MouseEvent e)
  {
    valueChanged();
  }

  /**
   * Passes false and the selected id to DescuentosNuevo; no reload follows here, so the refreshed
   * list comes from windowActivated when this frame is activated again.
   */
  private void btnEditar_actionPerformed(ActionEvent e)
  {
      if (jTable1.getSelectedRow() < 0)
      {
          Apm.GetMessage("Debe seleccionar un registro",1,"Error");
        return;
      }
      int first = jTable1.getSelectedRow();
      DescuentosNuevo dn = new DescuentosNuevo(this,conn,false,dataModel.getValueAt(first, 0).toString());
      dn.setVisible(true);
  }

  private void jTable1_keyReleased(KeyEvent e)
  {
    valueChanged();
  }

  /**
   * Removes the selected discount, its detail rows and the discount it set on products, as one
   * transaction.
   */
  private void btnActualizar_actionPerformed(ActionEvent e)
  {
      if (jTable1.getSelectedRow() < 0)
      {
          Apm.GetMessage("Debe seleccionar un registro",1,"Error");
        return;
      }
      PreparedStatement stmt = null;
      try
      {
          // The three statements run between START_TRANSACTION and COMMIT, so a failure in any of
          // them reaches ROLLBACK.
          Gt.START_TRANSACTION();
          String id = dataModel.getValueAt(jTable1.getSelectedRow(), 0).toString();
          String sql1 = "delete from far_descuentos_detalle "+
                        "where id_descuento = ?";
          String sql2 = "delete from far_descuentos "+
                        "where id_descuento = ?";
          // The subquery picks products through the detail rows of this discount, so it only
          // matches while those rows still exist.
          String sql3 = "update far_productos set descuento = 0 where id_producto in ("+
                        " select id_producto "+
                        " from  far_descuentos_detalle "+
                        " where id_descuento = ?)";
          
                        
          // The product update must run before sql1: deleting the detail rows first would empty
          // the subquery and leave the products' discount unchanged; the detail rows then go
          // before their parent row.
          stmt = conn.prepareStatement(sql3);
          stmt.setString(1, id);
          stmt.executeUpdate();
          stmt.close();
          stmt = conn.prepareStatement(sql1);
          stmt.setString(1, id);
          stmt.executeUpdate();
          stmt.close();
          stmt = conn.prepareStatement(sql2);
          stmt.setString(1, id);
          stmt.executeUpdate();
          stmt.close();
          Gt.COMMIT();
      }
      catch(Exception se)
      {
        // Undoes any of the three statements that already ran, then shows the exception text.
        Gt.ROLLBACK();
        FrameMain.Ap.GetMessage(se.toString(),1,"");
      }
      finally
      {
        if (stmt != null)
        {
          try { stmt.close(); } catch(SQLException sqe) { }
        }
      }
      // Reloads whether the delete succeeded or was rolled back, so the table shows what the
      // database holds.
      this.LoadTable();
  }

  /**
   * Sets one product's descuento column; both values are bound as strings, and any failure is
   * shown as a message instead of thrown.
   */
  private void updateProducto(String idProducto,String descuento)
  {
      try
      {
          String sql = "update far_productos set descuento = ? "+
              "where id_producto = ?";
          PreparedStatement stmt = conn.prepareStatement(sql);
          stmt.setString(1, descuento);
          stmt.setString(2, idProducto);
          stmt.executeUpdate();
          stmt.close();
      }
      catch(Exception e)
      {
          FrameMain.Ap.GetMessage(e.toString(),1,"");
      }
  }
  
  /**
   * Queries through FrameMain.conn, the shared connection, rather than the conn this frame was
   * given; errors are shown through FrameMain.Ap.
   */
  public void aplicarDescuento(String idDescuento)
  {
      String sql = "select * from far_descuentos_detalle where id_descuento";
      try
      {
          Statement stmt = FrameMain.conn.createStatement();
          ResultSet rs = stmt.executeQuery(sql);
          while (rs.next())
          {
              
          }
          rs.close();
          stmt.close();
      }
      catch(Exception e)
      {
          FrameMain.Ap.GetMessage(e.toString(),1,"");
      }
  }

  /**
   * Prints the vignette report for the selected discount through ReportManager in "Vista" mode on
   * this frame's connection.
   */
  private void btnActualizar1_actionPerformed(ActionEvent e)
  {
      try
      {
          Map map = new HashMap();
          // Passes the tax as a multiplier, 1 plus Gt.IVA; if Gt.IVA were 0.13 the report would
          // get 1.13.
          map.put("Iva",1.0 + Gt.IVA);
          // With no row selected, getSelectedRow returns -1 and the lookup throws an index
          // exception, which the catch shows as a message.
          map.put("idDescuento",dataModel.getValueAt(jTable1.getSelectedRow(), 0).toString());
          
          ReportManager rp = new ReportManager();
          rp.ExecuteReport("vinetasDescuentosPromociones", "Vista", map, conn, 0, new Vector());
      }
      catch(Exception ex)
      {
          FrameMain.Ap.GetMessage(ex.toString(),1,"");
      }
  }

  /**
   * Previews the "descuentos" report for the selected discount, with the branch name as a
   * parameter; with no selection the index exception is caught and shown as for the print button.
   */
  private void btnVistaPrevia_actionPerformed(ActionEvent e)
  {
      try
      {
          Map map = new HashMap();
          map.put("NombreSucursal",FrameMain.NombreSucursal);
          map.put("idDescuento",dataModel.getValueAt(jTable1.getSelectedRow(), 0).toString());
          
          ReportManager rp = new ReportManager();
          rp.ExecuteReport("descuentos", "Vista", map, conn, 0, new Vector());
      }
      catch(Exception ex)
      {
          FrameMain.Ap.GetMessage(ex.toString(),1,"");
      }
  }
}
