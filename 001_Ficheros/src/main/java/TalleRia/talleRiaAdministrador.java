/*
 * Shows the production stages of one production line in a read-only sortable grid. From there the
 * user can create, edit, delete or annul a stage, or open its activities. The constructor stores
 * the connection, user and line, builds the fixed-position layout in jbInit, then calls LoadTable.
 * LoadTable queries the line's stages into the columns list that the anonymous table model reads
 * from, and sums their percentages into the header field. Delete and annul call LoadTable
 * afterwards so grid and total stay in step. On closing, the frame warns when that total is not
 * exactly 100.
 */
package TalleRia;

import Beans.beanTalleRia;

import PeltaVio.peltaVioAdministrador;

import SortTable.SortableTableModel;

import Tools.ApplicationMessages;
import Tools.DoubleCellRenderer;
import Tools.GeneralTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class talleRiaAdministrador extends JFrame 
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton btnBorrar = new JButton();
  private JButton btnAgregar = new JButton();
  private JButton btnEditar = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JTable jTable1 = new JTable();
  private JButton jButton1 = new JButton();
  /**
   * Shared with the create, edit and activity windows opened from this frame, and used by
   * LoadTable and the stage beans for every query.
   */
  private Connection conn = null;
  private String idUsuario = "";
  /**
   * Bound as the only parameter of the stage query, so the grid only ever lists stages of this one
   * line.
   */
  private String idLinea = "";
  private String nombreLinea = "";
  private int SelectedRow = 0;
  DefaultTableModel dtm = new DefaultTableModel();
  Font Tahoma = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11);
  private String idDescuento = "";
  public boolean SelectedItem = false;
  /**
   * Written by the table model's getValueAt on every cell read; it holds the index into columns of
   * the bean last looked up, not the view row.
   */
  private int rowIndex;
  private Icon actualizar = new ImageIcon(this.getClass().getResource("Imagenes/edit.png"));
  private Icon add = new ImageIcon(this.getClass().getResource("Imagenes/add2.png"));
  private Icon anular = new ImageIcon(this.getClass().getResource("Imagenes/delete2.png"));
  private Icon imprimir = new ImageIcon(this.getClass().getResource("Imagenes/printer.png"));  
  private Icon delete = new ImageIcon(this.getClass().getResource("Imagenes/garbage.png"));
  private JButton btnAnular = new JButton();
  
  /**
   * Backing rows for dataModel, one bean per stage; LoadTable clears and refills it, so it always
   * mirrors the last query.
   */
  ArrayList<beanTalleRia> columns = new ArrayList<beanTalleRia>();
  /**
   * Fixed ten-column read-only model over columns; the column indexes here must match the switch
   * cases in getColumnName, getColumnClass and getValueAt, and the widths set in LoadTable.
   */
  SortableTableModel dataModel = new SortableTableModel()
  {
      public int getColumnCount()
      {
          return 10;
      }

      public int getRowCount()
      {
          return columns.size();
      }

      public String getColumnName(int column)
      {
          switch (column)
          {
              case 0: return "Cod.";
              case 1: return "Nombre Etapa";
              case 2: return "%";
              case 3: return "Horas";
              case 4: return "Orden";
              case 5: return "Estado";
              case 6: return "Usuario Crea.";
              case 7: return "Fecha Crea.";  
              case 8: return "Usuario Mod.";
              case 9: return "Fecha Mod."; 
              default: return "";
          }
      }

      // Numeric classes for code, percentage, hours and order let JTable pick number handling for
      // those cells, while every other column is treated as plain text.
      public Class getColumnClass(int c)
      {
        switch (c)
          {
              case 0: return Integer.class;
              case 1: return String.class;
              case 2: return Double.class;
              case 3: return Double.class;
              case 4: return Integer.class;
              case 5: return String.class;
              case 6: return String.class;
              case 7: return String.class;  
              case 8: return String.class;
              case 9: return String.class; 
              default: return Object.class;
          }
      }

      public boolean isCellEditable(int row, int col)
      {
          return false;
      }

      public Object getValueAt(int row, int column)
      {
          // When the sortable base model has an indexes array, the view row is mapped through it,
          // so view row 0 can show for example the bean at columns index 4; without it, rows
          // appear in query order.
          rowIndex = row;

          if (indexes != null)
              rowIndex = indexes[row];

          beanTalleRia bean = columns.get(rowIndex);

          switch (column)
          {          
              case 0: return (Integer)bean.getIdEtapa();
              case 1: return bean.getNombreEtapa();
              case 2: return (Double)bean.getPorcentaje();
              case 3: return (Double)bean.getTiempoEstimado();
              case 4: return bean.getOrden();  
              case 5: return bean.getActivo();
              case 6: return bean.getIdUsuarioCreacion();
              case 7: return bean.getFechaCreacion();
              case 8: return bean.getIdUsuarioMod();   
              case 9: return bean.getFechaMod();  
              default: return new Object();
          }
      }

      public void setValueAt(Object aValue, int row, int column)
      {
          beanTalleRia bean = columns.get(row);

          switch (column)
          {
          case 0: bean.setIdEtapa(Integer.parseInt((aValue.toString())));
          case 1: bean.setNombreEtapa((aValue.toString()));
          case 2: bean.setNombreLineaProduccion((aValue.toString()));
          case 3: bean.setPorcentaje(Double.parseDouble(aValue.toString()));
          case 4: bean.setTiempoEstimado(Double.parseDouble(aValue.toString()));
          case 5: bean.setActivo(aValue.toString());
          case 6: bean.setIdUsuarioCreacion(aValue.toString());
          case 7: bean.setFechaCreacion(String.valueOf(aValue.toString()));  
          case 8: bean.setIdUsuarioMod(aValue.toString());
          case 9: bean.setFechaMod(String.valueOf(aValue.toString())); 
          }

          // Notifies the table's listeners so the changed cell repaints.
          fireTableCellUpdated(row, column);
      }
  };
  private ApplicationMessages Ap = new ApplicationMessages();
  GeneralTools Gt = new GeneralTools();
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JTextField txtIdLinea = new JTextField();
  private JTextField txtNombreLinea = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField porcentaje = new JTextField();
  private JLabel jLabel4 = new JLabel();

  public talleRiaAdministrador(Connection conn,String idUsuario, String idLinea, String NombreLinea) 
  {
    try 
    {
      this.conn = conn;          
      this.idUsuario = idUsuario;
      this.idLinea = idLinea;
      this.nombreLinea = NombreLinea;
      this.txtIdLinea.setText(idLinea);
      this.txtNombreLinea.setText(NombreLinea);        
      // jbInit must run before centerFrame because it sets the frame size that centering is
      // computed from; LoadTable then fills the grid and the percentage field.
      jbInit();
      this.setResizable(false);
      Gt.centerFrame(this);      
      LoadTable();
      setIconImage(GeneralTools.iconoWifin);  
    }
    catch(Exception e) 
    {
      // Any failure while building the window is only printed, so the frame can still be
      // constructed partly initialised.
      e.printStackTrace();
    }
  }   
 
    public void LoadTable()
    {
     PreparedStatement stmt = null;
     ResultSet rs = null;
     try
     {        
     // Stages are joined to their line to get the line name, listed by stage ID descending (order
     // by column 1) and capped at 3000 rows. ACTIVO 'A' shows as Activa; any other value,
     // including null, shows as Anulada.
     String sql = "select a.ID_ETAPA,a.ID_LINEA_PRODUCCION,c.NOMBRE_LINEA_PRODUCCION,a.NOMBRE_ETAPA,a.PORCENTAJE," +
     "a.ORDEN,a.TIEMPO_ESTIMADO," +
     "CASE a.ACTIVO WHEN 'A' THEN 'Activa' ELSE 'Anulada' END AS ACTIVO,a.ID_USUARIO_CREACION," +
     "a.FECHA_CREACION,a.ID_USUARIO_MOD,a.FECHA_MOD from pro_lineas_produccion_etapas a , pro_lineas_produccion c where a.ID_LINEA_PRODUCCION = c.ID_LINEA_PRODUCCION AND c.ID_LINEA_PRODUCCION = ? order by 1 DESC limit 3000";  
     stmt = conn.prepareStatement(sql);
     stmt.setString(1, this.idLinea);
     rs = stmt.executeQuery();    
     // Cleared only after the query has succeeded, so a failing query leaves the previous rows in
     // the grid.
     columns.clear();
     double totalPorcentaje = 0;   
     while(rs.next())
     {
         beanTalleRia bean = new beanTalleRia();
         bean.setIdEtapa(rs.getInt("ID_ETAPA"));
         bean.setOrden(rs.getInt("orden"));
         bean.setIdLineaProduccion(rs.getInt("ID_LINEA_PRODUCCION"));
         bean.setNombreLineaProduccion(rs.getString("NOMBRE_LINEA_PRODUCCION"));         
         bean.setNombreEtapa(rs.getString("NOMBRE_ETAPA"));
         bean.setPorcentaje(rs.getDouble("PORCENTAJE"));
         bean.setTiempoEstimado(rs.getDouble("TIEMPO_ESTIMADO"));
         bean.setActivo(rs.getString("ACTIVO"));
         bean.setIdUsuarioCreacion(rs.getString("ID_USUARIO_CREACION"));
         bean.setFechaCreacion(rs.getString("FECHA_CREACION"));
         bean.setIdUsuarioMod(rs.getString("ID_USUARIO_MOD"));
         bean.setFechaMod(rs.getString("FECHA_MOD")); 
         columns.add(bean);      
         // The total covers every returned stage, annulled ones included, because the query does
         // not filter on ACTIVO. For example, stages of 30, 45.5 and 24.5 give 100.
         totalPorcentaje = totalPorcentaje + bean.getPorcentaje();
     }  
     this.porcentaje.setText(Gt.FormatValue("#.##",totalPorcentaje));
      // Setting the model makes JTable rebuild its columns, which resets widths and renderers;
      // that is why they are all applied again below on every reload.
      this.jTable1.setModel(dataModel);
      this.jTable1.getColumn(this.jTable1.getColumnName(0)).setPreferredWidth(35);
      this.jTable1.getColumn(this.jTable1.getColumnName(1)).setPreferredWidth(270);
      this.jTable1.getColumn(this.jTable1.getColumnName(2)).setPreferredWidth(50);
      // Percentage and hours columns are drawn with two decimal places by DoubleCellRenderer.
      this.jTable1.getColumn(this.jTable1.getColumnName(2)).setCellRenderer(new DoubleCellRenderer(".00"));
      this.jTable1.getColumn(this.jTable1.getColumnName(3)).setPreferredWidth(100);
      this.jTable1.getColumn(this.jTable1.getColumnName(3)).setCellRenderer(new DoubleCellRenderer(".00"));
      this.jTable1.getColumn(this.jTable1.getColumnName(4)).setPreferredWidth(70);
      this.jTable1.getColumn(this.jTable1.getColumnName(5)).setPreferredWidth(100);    
      this.jTable1.getColumn(this.jTable1.getColumnName(6)).setPreferredWidth(100);
      this.jTable1.getColumn(this.jTable1.getColumnName(7)).setPreferredWidth(100);
      this.jTable1.getColumn(this.jTable1.getColumnName(8)).setPreferredWidth(100);
      this.jTable1.getColumn(this.jTable1.getColumnName(9)).setPreferredWidth(100);
      this.jTable1.setRowHeight(20);    
      this.jTable1.setFont(new Font("Tahoma", Font.PLAIN, 13));
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER); 
      renderer.setBackground(new Color(224,223,227));
      renderer.setFont(new Font("Verdana", Font.BOLD, 10));
      renderer.setBorder(this.jTable1.getBorder());
      JTableHeader tj = this.jTable1.getTableHeader();
      Gt.setTableSorted(this.jTable1,tj,0);        
      // After a reload the same view row may hold a different stage, so the selection is dropped
      // and the user has to pick a row again before any action.
      this.jTable1.clearSelection();                   
      }
      catch (SQLException e)
    { System.out.println(e); Ap.GetMessage(e.toString(),1,""); }
    finally
    {
      try
      {
        // Result set and statement are closed on both success and failure; a close error is only
        // printed.
        if (rs != null) rs.close();
        if (stmt != null) stmt.close();
      }
      catch (SQLException e2)
      { System.out.println(e2); }
    }
  }
  
  private void jbInit() throws Exception 
  {
    // A null layout means every component below is placed by its own setBounds, so the frame size
    // and these rectangles must be changed together.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(666, 494));
    this.setTitle("Administrador de Etapas de Producci\u00f3n");
    // Closing is not cancelled here; the listener only runs the percentage check in
    // this_windowClosing.
    this.addWindowListener(new WindowAdapter() 
    {
    public void windowClosing(WindowEvent e) 
    {
      this_windowClosing(e);
    }
    });
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jScrollPane1.setBounds(new Rectangle(5, 75, 645, 310));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    btnBorrar.setText(Gt.underlineString("Borrar",1));
    btnBorrar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnBorrar.setMargin(new Insets(2, 2, 2, 2));
    btnBorrar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnBorrar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnBorrar.setIcon(delete);
    btnBorrar.setBounds(new Rectangle(585, 390, 65, 70));
    btnBorrar.setMnemonic('B');
    btnBorrar.addActionListener(new ActionListener() 
    {
    public void actionPerformed(ActionEvent e) 
    {
     btnBorrar_actionPerformed(e);
    }
    });
    btnAgregar.setText(Gt.underlineString("Nuevo",1));
    btnAgregar.setMnemonic('N');
    btnAgregar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAgregar.setMargin(new Insets(2, 2, 2, 2));
    btnAgregar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAgregar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnAgregar.setIcon(add);
    btnAgregar.setBounds(new Rectangle(5, 390, 60, 70));
    btnAgregar.addActionListener(new ActionListener() 
    {
    public void actionPerformed(ActionEvent e) 
    {
     btnAgregar_actionPerformed(e);
    }
    });   
    btnEditar.setText(Gt.underlineString("Editar",1));
    btnEditar.setMargin(new Insets(2, 2, 2, 2));
    btnEditar.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnEditar.setHorizontalTextPosition(SwingConstants.CENTER);
    btnEditar.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnEditar.setIcon(actualizar);
    btnEditar.setBounds(new Rectangle(70, 390, 60, 70));
    btnEditar.setMnemonic('E');
    btnEditar.addActionListener(new ActionListener() 
    {
    public void actionPerformed(ActionEvent e) 
    {
     btnEditar_actionPerformed(e);
    }
    });    
    btnAnular.setText(Gt.underlineString("Anular",3));
    btnAnular.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    btnAnular.setMargin(new Insets(2, 2, 2, 2));
    btnAnular.setHorizontalTextPosition(SwingConstants.CENTER);
    btnAnular.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnAnular.setIcon(anular);
    btnAnular.setBounds(new Rectangle(135, 390, 65, 70));
    btnAnular.setMnemonic('U');
    btnAnular.addActionListener(new ActionListener() 
    {
    public void actionPerformed(ActionEvent e) 
    {
     btnAnular_actionPerformed(e);
    }
    });
    jButton1.setText("Actividad");
    jButton1.setBounds(new Rectangle(205, 390, 65, 70));
    jButton1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jButton1.setMargin(new Insets(1, 2, 1, 2));
    jButton1.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButton1_actionPerformed(e);
          }
        });
    // The header panel uses XYLayout, so its labels and read-only fields are positioned by the
    // XYConstraints given when they are added.
    jPanel1.setBounds(new Rectangle(5, 5, 645, 65));
    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jPanel1.setLayout(xYLayout1);
    txtIdLinea.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtIdLinea.setEditable(false);
    txtNombreLinea.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    txtNombreLinea.setEditable(false);
    jLabel2.setText("Cod. Linea:");
    jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Nombre Linea:");
    jLabel3.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    porcentaje.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    porcentaje.setEditable(false);
    jLabel4.setText("Porcentaje:");
    jLabel4.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
    jLabel1.setText("");
    jLabel1.setBounds(new Rectangle(275, 390, 305, 70));
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jPanel1.add(jLabel4, new XYConstraints(208, 13, 105, 15));
    jPanel1.add(porcentaje, new XYConstraints(278, 8, 85, 20));
    jPanel1.add(jLabel3, new XYConstraints(8, 38, 105, 15));
    jPanel1.add(jLabel2, new XYConstraints(8, 13, 105, 15));
    jPanel1.add(txtNombreLinea, new XYConstraints(98, 33, 525, 20));
    jPanel1.add(txtIdLinea, new XYConstraints(98, 8, 85, 20));
    this.getContentPane().add(jPanel1, null);
    this.getContentPane().add(jButton1, null);
    this.getContentPane().add(btnAnular, null);
    this.getContentPane().add(jLabel1, null);
    // The table goes into the scroll pane's viewport, which supplies the header row and vertical
    // scrolling.
    jScrollPane1.getViewport().add(jTable1, null);    
    this.getContentPane().add(jScrollPane1, null); 
    this.getContentPane().add(btnAgregar,null); 
    this.getContentPane().add(btnEditar,null); 
    this.getContentPane().add(btnBorrar,null);  
  }    

  private void btnAgregar_actionPerformed(ActionEvent e) 
  {
   // An empty stage ID is what distinguishes creating a stage from editing one, which passes the
   // selected stage's ID.
   talleRiaNuevo desn = new talleRiaNuevo(this,conn,"",idUsuario,idLinea,nombreLinea);
   desn.setVisible(true);
  }

  private void btnEditar_actionPerformed(ActionEvent e) 
  {
  // Every row action first checks for a selection, since getSelectedRow returns -1 when no row is
  // selected.
  if(jTable1.getSelectedRow() < 0)
    {
      Ap.GetMessage("Debe seleccionar un registro",1,"Error");
      return;
    } 
    int y = jTable1.getSelectedRow();  
    // Column 0 of the selected row holds the stage ID; JTable.getValueAt takes the view row, which
    // the model maps to the right bean even when sorted.
    talleRiaNuevo dn = new talleRiaNuevo(this,conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),
                                        this.idUsuario,this.idLinea,nombreLinea); 
    dn.setVisible(true);                                                                         
   }
   
  private void btnBorrar_actionPerformed(ActionEvent e) 
  {
    if(jTable1.getSelectedRow() < 0)
    {
      Ap.GetMessage("Debe seleccionar un registro",1,"Error");
      return;
    }   
    // GetMessage with type 4 asks for confirmation and returns false when the user declines, which
    // aborts the delete.
    if(!Ap.GetMessage("Esta seguro de eliminar este registro?",4,"Confirmaci\u00f3n"))
    {
      return;
    }
    try
    {     
      // A fresh bean carrying only the stage ID from column 0 of the selected row is used; the
      // row's other values are not copied into it.
      beanTalleRia bean = new beanTalleRia();
      bean.setIdEtapa(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
      // The stage's child records are removed first, then the stage itself. Only after both
      // succeed is the grid reloaded so the total percentage is recomputed.
      bean.deleteAllChilds(conn,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString());
      bean.delete(conn);
      LoadTable();
    }
    catch(Exception e2)
    {
      // Any failure from parsing the ID or from the database calls is shown to the user, and the
      // grid is left unreloaded.
      Ap.GetMessage(e2.toString(),1,"");
    }
  }
   
  private void btnAnular_actionPerformed(ActionEvent e) 
  {
    if(jTable1.getSelectedRow() < 0)
    {
      Ap.GetMessage("Debe seleccionar un registro",1,"Error");
      return;
    }   
    if(!Ap.GetMessage("Esta seguro de anular este registro?",4,"Confirmaci\u00f3n"))
    {
      return;
    }
    try
    {     
      beanTalleRia bean = new beanTalleRia();
      // Same pattern as delete: the selected row's column 0 supplies the ID, and on success
      // LoadTable refreshes the Estado column and the total.
      bean.setIdEtapa(Integer.parseInt(jTable1.getValueAt(jTable1.getSelectedRow(),0).toString()));
      bean.anular(conn);
      LoadTable();
    }
    catch(Exception e2)
    {
      Ap.GetMessage(e2.toString(),1,"");
    }
  }

  private void btnVista_actionPerformed(ActionEvent e) 
  {      
    try
    {        
      HashMap para = new HashMap();
    }
    catch(Exception e2)
    {
      Ap.GetMessage(e2.toString(),1,"");
    }
  }

    private void jButton1_actionPerformed(ActionEvent e)
    {
      if(jTable1.getSelectedRow() < 0)
      {
        Ap.GetMessage("Debe seleccionar un registro",1,"Error");
        return;
      }   
      int y = jTable1.getSelectedRow();
      // Opens the activity window for the selected stage, passing its ID from column 0 and its
      // name from column 1.
      peltaVioAdministrador plpea = new peltaVioAdministrador(conn,idUsuario,jTable1.getValueAt(jTable1.getSelectedRow(),0).toString(),
                                                                                                                     jTable1.getValueAt(jTable1.getSelectedRow(),1).toString());
      plpea.setVisible(true);
    }

    private void this_windowClosing(WindowEvent e)
    {
      // The warning compares with exactly 100, so a total like 99.5 or 100.5 triggers the message;
      // it does not stop the window from closing.
      if(Gt.stringToDouble(porcentaje) != 100)
      {
        Ap.GetMessage("El total del porcentaje del las etapas no completa el 100%.",1,"");  
      }  
    }
  
}
